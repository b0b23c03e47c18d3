package app.ui;

import android.view.View;

public class ConfirmTopUpClickListener implements View.OnClickListener {
    public final DialogScreen owner;

    public ConfirmTopUpClickListener(DialogScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Leaves the whole top-up confirmation to DialogScreen.confirmTopUp.
        DialogScreen.confirmTopUp(owner);
    }
}
