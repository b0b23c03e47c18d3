/*
 * On click, dismisses the UnlockTargetFragment's confirmation dialog first and then runs the
 * passcode check through the fragment's static verifyPasscode helper.
 */
package app.ui;

import android.view.View;

public class DialogDismissListener5 implements View.OnClickListener
{
    public final UnlockTargetFragment fragment;

    public DialogDismissListener5(UnlockTargetFragment unlockTargetFragment)
    {
        fragment = unlockTargetFragment;
    }

    public void onClick(View view)
    {
        fragment.confirmDialog.dismiss();
        UnlockTargetFragment.verifyPasscode(fragment);
    }
}
