package app.ui;

import android.view.View;

public class ItemActionListener implements View.OnClickListener {
    public final HomeFragment host;
    public final OfferModel item;

    public ItemActionListener(HomeFragment fragment, OfferModel item) {
        this.host = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Only a quantity of exactly 1 opens the biller directly; any other value, including 0,
        // asks for the bill account first.
        if (this.item.quantity == 1) {
            HomeFragment.openBiller(host, this.item);
        } else {
            HomeFragment.showBillDialog(host, this.item);
        }
    }
}
