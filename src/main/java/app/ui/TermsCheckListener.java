/*
 * Gates leaving the calculators dialog on the terms checkbox. An unchecked box shows a long toast
 * and keeps the dialog open. A checked box dismisses the dialog and starts the link flow with 722.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import ke.co.hfgroup.android.CalculatorsActivity;

public class TermsCheckListener implements View.OnClickListener {
    public final CalculatorsActivity activity;
    public final CheckBox checkBox;

    public TermsCheckListener(CalculatorsActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        if (!this.checkBox.isChecked()) {
            Toast.makeText(this.activity, "Please accept terms and conditions to proceed", Toast.LENGTH_LONG).show();
        } else {
            this.activity.dialog.dismiss();
            CalculatorsActivity.launchLinkFlow(this.activity, 722);
        }
    }
}
