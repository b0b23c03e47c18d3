/*
 * Confirm handler for choosing a primary account: it finds the selected account in the owner's
 * list, then either saves it at once when the session holds a saved PIN or asks for a passcode
 * first.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;

public class SelectTokenClickListener implements View.OnClickListener {
    public final PrimaryAccountFragment owner;

    public SelectTokenClickListener(PrimaryAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Scans the whole list, so when several items are selected the last one wins; if none is
        // selected, pendingAccount keeps any value from an earlier tap.
        for (int i = 0; i < owner.accounts.size(); i++) {
            AccountItem item = owner.accounts.get(i);
            if (item.isSelected()) {
                owner.pendingAccount = item;
            }
        }

        // With no pending account, the tap does nothing.
        if (owner.pendingAccount != null) {
            if (!owner.app.getSession().savedPin.equals("")) {
                owner.selectedAccountNumber = owner.app.getSession().savedPin;
                owner.saveSelectedAccount();
            } else {
                // PasscodeActivity opens for a result under request code 522, using the
                // right-slide animation.
                owner.startActivityForResult(new Intent(owner.getActivity(), PasscodeActivity.class), 522, null);
                owner.getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            }
        }
    }
}
