/*
 * Dialog button handler used after account registration. It reaches the registering fragment
 * through owner.owner, so that chain, its dialog and its activity must be non-null when the button
 * is pressed.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import ke.co.hfgroup.android.HFCActivateActivity;
import ke.co.hfgroup.android.OpenAccountFragmentAlt;

/**
 * Closes the owner's dialog and hands the phone number to FormFragment2 through its static
 * field, then starts HFCActivateActivity.
 */
public class ActivateAccountListener
    implements android.content.DialogInterface.OnClickListener
{

    public final OpenAccountFragmentAlt.RegisterAccountTask owner;

    public ActivateAccountListener(OpenAccountFragmentAlt.RegisterAccountTask registeraccounttask)
    {
        owner = registeraccounttask;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        owner.owner.dialog.dismiss();
        // The phone number is copied into the static field before the activity is started.
        FormFragment2.phoneNumber = OpenAccountFragmentAlt.phoneNumber;
        Intent intent = new Intent(owner.owner.getActivity(), HFCActivateActivity.class);
        intent.addFlags(0x10018000);
        // The OK result carrying the intent goes to the parent activity when there is one,
        // otherwise to the current activity.
        if(owner.owner.getActivity().getParent() == null)
            owner.owner.getActivity().setResult(Activity.RESULT_OK, intent);
        else
            owner.owner.getActivity().getParent().setResult(Activity.RESULT_OK, intent);
        owner.owner.getActivity().startActivity(intent);
    }
}
