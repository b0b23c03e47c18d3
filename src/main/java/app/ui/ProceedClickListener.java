/*
 * Enrollment button handler. If the session is not filtered it shows the activate dialog;
 * otherwise it stores pendingAction "LENR" and opens the terms dialog.
 */
package app.ui;

import android.view.View;

public class ProceedClickListener implements View.OnClickListener {
    public final LoyaltyFragment owner;

    public ProceedClickListener(LoyaltyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (!owner.app.getSession().isFiltered) {
            AppUtils.showActivateDialog(owner.getActivity());
        } else {
            owner.pendingAction = "LENR";
            owner.showTermsEnrollDialog();
        }
    }
}
