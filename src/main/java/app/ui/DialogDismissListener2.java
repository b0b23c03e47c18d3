/*
 * Click handler for a dialog on the home screen. It closes the dialog it was given, then calls
 * AppUtils.openPlayStore with the activity.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import ke.co.hfgroup.android.HomeActivity;

public class DialogDismissListener2 implements View.OnClickListener {
    public final HomeActivity activity;
    public final AlertDialog dialog;

    public DialogDismissListener2(HomeActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The dialog is closed before openPlayStore runs, so it is gone whatever that call does.
        dialog.dismiss();
        AppUtils.openPlayStore(activity);
    }
}
