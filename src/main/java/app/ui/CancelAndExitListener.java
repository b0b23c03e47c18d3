package app.ui;

import android.view.View;

/**
 * Dismisses owner.confirmDialog, then calls finish on owner.getActivity(); the dialog must exist.
 */
public class CancelAndExitListener implements View.OnClickListener {
    public final BillFragment2 owner;

    public CancelAndExitListener(BillFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.confirmDialog.dismiss();
        owner.getActivity().finish();
    }
}
