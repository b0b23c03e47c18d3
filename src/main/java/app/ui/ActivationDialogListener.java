/*
 * Dialog button handler used by the open-account task. It closes the fragment's alert dialog and
 * resets the static flags on ActivationFragment so that only the phone number is pending. It then
 * starts the activation screen in a fresh task.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import ke.co.hfgroup.android.ActivationActivity;

public class ActivationDialogListener implements DialogInterface.OnClickListener {
    public final OpenAccountFragment.OpenAccountTask owner;

    public ActivationDialogListener(OpenAccountFragment.OpenAccountTask task) {
        this.owner = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.fragment.alertDialog.dismiss();
        // These statics are written before startActivity, so they already hold these values when
        // the new screen is created.
        ActivationFragment.pendingAccountCheck = false;
        ActivationFragment.pendingPinCheck = false;
        ActivationFragment.closeOnSkip = false;
        ActivationFragment.hasPendingPhone = true;
        ActivationFragment.pendingPhone = OpenAccountFragment.phoneNumber;
        Intent intent = new Intent(owner.fragment.getActivity(), ActivationActivity.class);
        int sdkInt = Build.VERSION.SDK_INT;
        // Start activation in a fresh task without transition animation
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Because CLEAR_TASK is combined with NEW_TASK, the activities already in the task are
        // removed, and Back does not return here.
        owner.fragment.startActivity(intent, null);
    }
}
