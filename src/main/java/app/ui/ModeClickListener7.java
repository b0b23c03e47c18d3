package app.ui;

import android.view.View;

public class ModeClickListener7 implements View.OnClickListener {
    public final PayMultipleBillsFragment owner;

    public ModeClickListener7(PayMultipleBillsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Appends digit 2 to the PIN being entered on the owner.
        PayMultipleBillsFragment.appendPinDigit(owner, 2);
    }
}
