/*
 * Handles the dialog button shown by the account registration task: it dismisses the owning
 * fragment's dialog and starts the activation flow for the phone number just registered. Static
 * flags on ActivationFragment are set first, so the flow opens with that pending phone and skips
 * the account and PIN checks. The activity starts with NEW_TASK and CLEAR_TASK, which clears the
 * existing back stack.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import ke.co.hfgroup.android.ActivationActivity;
import ke.co.hfgroup.android.OpenAccountFragmentAlt;

public class OnboardingClickListener implements DialogInterface.OnClickListener {
	public final OpenAccountFragmentAlt.RegisterAccountTask owner;

	public OnboardingClickListener(OpenAccountFragmentAlt.RegisterAccountTask t) {
		owner = t;
	}

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // owner.owner is the fragment that holds the task, and that fragment owns both the dialog
        // and the context for the intent.
        owner.owner.dialog.dismiss();

        ActivationFragment.pendingAccountCheck = false;
        ActivationFragment.pendingPinCheck = false;

        ActivationFragment.closeOnSkip = false;
        ActivationFragment.hasPendingPhone = true;

        ActivationFragment.pendingPhone = OpenAccountFragmentAlt.phoneNumber;

        Intent largeDownloadIntent = new Intent(owner.owner.getActivity(), ActivationActivity.class);

        largeDownloadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        owner.owner.startActivity(largeDownloadIntent);
    }
}
