package app.ui;

import android.view.View;

public class ActionClickListener25 implements View.OnClickListener {
    public final BillFragment owner;

    public ActionClickListener25(BillFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Delegates to the static refresh, passing the owning fragment explicitly.
        BillFragment.refreshSelfRecipient(owner);
    }
}
