package app.ui;

import android.view.View;

/**
 * Adds digit 2 to the owner's PIN entry through BillFragment.appendPinDigit.
 */
public class ModeClickListener2 implements View.OnClickListener {

    public final BillFragment owner;

    public ModeClickListener2(BillFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        BillFragment.appendPinDigit(owner, 2);
    }
}
