package app.ui;

import android.view.View;

public class ActionListener implements View.OnClickListener {
    public final BillFragment owner;

    public ActionListener(BillFragment fragment) {
        this.owner = fragment;
    }

    /**
     * Each click passes 3 to BillFragment.appendPinDigit for this fragment.
     */
    @Override
    public void onClick(View v) {
        BillFragment.appendPinDigit(this.owner, 3);
    }
}
