/*
 * On click, closes the redeem cash fragment's timeout dialog and then finishes the hosting
 * activity, leaving that screen entirely.
 */
package app.ui;

import android.view.View;

public class DismissFinishClickListener implements View.OnClickListener {
    public final RedeemCashFragment owner;

    public DismissFinishClickListener(RedeemCashFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.timeoutDialog.dismiss();
        owner.getActivity().finish();
    }
}
