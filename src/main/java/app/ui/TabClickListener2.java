package app.ui;

import android.view.View;

public class TabClickListener2 implements View.OnClickListener {

    public final BillFragment owner;

    public TabClickListener2(BillFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Each click appends the digit 1 through BillFragment.appendPinDigit.
        BillFragment.appendPinDigit(owner, 1);
    }
}
