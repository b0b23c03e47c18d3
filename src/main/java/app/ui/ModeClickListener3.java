package app.ui;

import android.view.View;

public class ModeClickListener3 implements View.OnClickListener {
    public final EnterRecipientFragment owner;

    public ModeClickListener3(EnterRecipientFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Each tap appends the digit 6 through EnterRecipientFragment.appendPinDigit.
        EnterRecipientFragment.appendPinDigit(owner, 6);
    }
}
