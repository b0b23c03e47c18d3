package app.ui;

import android.view.View;

/**
 * Adds digit 2 to the owner's PIN entry through SendMoneyFragment.submitDigit.
 */
public class ModeClickListener2 implements View.OnClickListener {

    public final SendMoneyFragment owner;

    public ModeClickListener2(SendMoneyFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        owner.submitDigit(2);
    }
}
