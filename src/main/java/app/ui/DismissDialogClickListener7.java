/*
 * Dismisses the dialog held by the security questions activity when the bound view is clicked, and
 * does nothing else.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.SetSecurityQuestionsActivity;

public class DismissDialogClickListener7 implements View.OnClickListener {
    public final SetSecurityQuestionsActivity activity;

    public DismissDialogClickListener7(SetSecurityQuestionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
