package app.ui;

import android.view.View;

public class MenuClickListener implements View.OnClickListener {
    public final RraPaymentFragment owner;

    public MenuClickListener(RraPaymentFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        // This always appends the fixed digit 8.
        RraPaymentFragment.addPinDigit(owner, 8);
    }
}
