package app.ui;

import android.view.View;

public class CloseClickListener implements View.OnClickListener {
    public final ConfirmDialogFragment owner;

    public CloseClickListener(ConfirmDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, then finish is called on owner.getActivity().
        owner.timeoutDialog.dismiss();
        owner.getActivity().finish();
    }
}
