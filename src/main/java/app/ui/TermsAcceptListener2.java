/*
 * Confirm handler for a terms dialog. While the check box is unticked it only shows a toast and
 * leaves the dialog open. Once the box is ticked, it dismisses the dialog and calls the static
 * UserRecipientsActivity.verifyPasscode with the value 722.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import ke.co.hfgroup.android.UserRecipientsActivity;

public class TermsAcceptListener2 implements View.OnClickListener {
    public final UserRecipientsActivity activity;
    public final CheckBox checkBox;

    public TermsAcceptListener2(UserRecipientsActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        if (!checkBox.isChecked()) {
            Toast.makeText(activity, "Please accept terms and conditions to proceed",
                    Toast.LENGTH_LONG).show();
        } else {
            activity.dialog.dismiss();
            UserRecipientsActivity.verifyPasscode(activity, 722);
        }
    }
}
