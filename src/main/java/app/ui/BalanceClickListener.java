/*
 * Handles the balance button. With no linked bank accounts it shows the activation dialog and
 * stops; with a saved PIN it submits that PIN straight away; otherwise it clears the reference and
 * opens PasscodeActivity for a result, with a slide transition.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;

public class BalanceClickListener implements View.OnClickListener {
    public final BalanceFragment fragment;

    public BalanceClickListener(BalanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.app.getSession().bankAccounts.isEmpty()) {
            AppUtils.showActivateDialog(fragment.getActivity());
            return;
        }
        // Only a non-empty saved PIN skips the passcode screen.
        if (!fragment.app.getSession().savedPin.equals("")) {
           fragment.pin=fragment.app.getSession().savedPin;
            fragment.submitPin();
        } else {
           fragment.reference = "";
           new StringBuilder().append("Check balance for account ").append(fragment.app.getSession().defaultAccount.get("accNum")).toString();
           // ask for the passcode, the result arrives with request code 522
           fragment.startActivityForResult(new Intent(fragment.getActivity(), PasscodeActivity.class), 522, null);
           fragment.getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);

        }
    }
}
