package app.ui;

import android.view.View;

public class ConfirmTopUpClickListener implements View.OnClickListener {
    public final TopUpFragment3 owner;

    public ConfirmTopUpClickListener(TopUpFragment3 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Leaves the whole top-up confirmation to the owner's showConfirmDialog.
        owner.showConfirmDialog();
    }
}
