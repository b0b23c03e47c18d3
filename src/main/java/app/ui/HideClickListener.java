package app.ui;

import android.view.View;

/**
 * Keypad handler fixed to digit 8 on the owning SendMoneyFragment.
 */
public class HideClickListener implements View.OnClickListener {
    public final SendMoneyFragment owner;

    public HideClickListener(SendMoneyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.submitDigit(8);
    }
}
