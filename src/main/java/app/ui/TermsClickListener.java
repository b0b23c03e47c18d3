/*
 * Gate for proceeding from a terms dialog in HFCUserRecipientsActivity: while the checkbox is
 * unchecked it shows a long toast asking for acceptance and stops there. Once the box is checked
 * it dismisses the activity's dialog and continues through the static passcode step with the value
 * 722.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import ke.co.hfgroup.android.HFCUserRecipientsActivity;

public class TermsClickListener implements View.OnClickListener
{
    public final HFCUserRecipientsActivity activity;
    public final CheckBox checkBox;

    public TermsClickListener(HFCUserRecipientsActivity hfcuserrecipientsactivity, CheckBox checkbox)
    {
        activity = hfcuserrecipientsactivity;
        checkBox = checkbox;
    }

    public void onClick(View view)
    {
        if (!checkBox.isChecked())
        {
            Toast.makeText(activity, "Please accept terms and conditions to proceed", Toast.LENGTH_LONG).show();
            return;
        } else
        {
            activity.dialog.dismiss();
            HFCUserRecipientsActivity.proceedWithPasscode(activity, 722);
            return;
        }
    }
}
