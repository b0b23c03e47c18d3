/*
 * Guards the school-fees terms dialog. With termsBox checked, it closes the activity's dialog and
 * starts a link request with code 722. Unchecked, it leaves the dialog open and shows a long
 * toast.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import ke.co.hfgroup.android.HFCSchoolFeesUserRecipientsActivity;

public class TermsAcceptListener implements View.OnClickListener {

    public final HFCSchoolFeesUserRecipientsActivity activity;
    public final CheckBox termsBox;

    public TermsAcceptListener(HFCSchoolFeesUserRecipientsActivity activity, CheckBox termsBox) {
        this.activity = activity;
        this.termsBox = termsBox;
    }

    @Override
    public void onClick(View view) {
        // The box is read on each click, so the user can check it and press again.
        if (termsBox.isChecked()) {
            activity.dialog.dismiss();
            activity.startLinkRequest(722);
        } else
            Toast.makeText(activity, "Please accept terms and conditions to proceed", Toast.LENGTH_LONG).show();

    }
}
