package app.ui;

import android.view.View;

public class ActionClickListener25 implements View.OnClickListener {
    public final SendMoneyFragment owner;

    public ActionClickListener25(SendMoneyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Sets the session's own number as recipient on the owning fragment.
        owner.setSelfAsRecipient();
    }
}
