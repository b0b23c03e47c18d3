/*
 * Confirm handler that closes the confirmation dialog and then either submits at once using the
 * session's saved PIN or asks for a passcode first.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;

public class PasscodeClickListener9 implements View.OnClickListener {
    public final SavingsFragment2 owner;

    public PasscodeClickListener9(SavingsFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.confirmDialog.dismiss();

        if (!owner.app.getSession().savedPin.equals("")) {
            owner.pin = owner.app.getSession().savedPin;
            owner.submitTransaction();
        } else {
            // With no saved PIN, PasscodeActivity opens for a result under request code 522, using
            // the right-slide animation.
            owner.startActivityForResult(new Intent(owner.getActivity(), PasscodeActivity.class), 522, null);
            owner.getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        }
    }
}
