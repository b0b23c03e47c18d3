package app.ui;

import android.view.View;

public class DismissAndExitListener implements View.OnClickListener {
    public final TransferState owner;

    public DismissAndExitListener(TransferState owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Dismisses the dialog first, then calls finish() on owner.getActivity().
        owner.dialog.dismiss();
        owner.getActivity().finish();
    }
}
