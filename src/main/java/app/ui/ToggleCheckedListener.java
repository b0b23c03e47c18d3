package app.ui;

import android.widget.CompoundButton;

public class ToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final WithdrawFragment owner;

    public ToggleCheckedListener(WithdrawFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // atmRadio always ends up opposite to this button. Switching to agent happens only when
        // this button becomes checked.
        if (b) {
            WithdrawFragment.switchToAgent(owner);
        }
        owner.atmRadio.setChecked(!b);
    }
}
