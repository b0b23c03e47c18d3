package app.ui;

import android.view.View;

/**
 * Keypad handler fixed to digit 8 on the owning BillFragment.
 */
public class HideClickListener implements View.OnClickListener {
    public final BillFragment owner;

    public HideClickListener(BillFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.appendPinDigit(8);
    }
}
