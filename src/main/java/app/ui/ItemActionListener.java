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
        // Only a quantity of exactly 1 takes the single-offer path; any other value, including 0,
        // goes to selectOffer.
        if (this.item.quantity == 1) {
            HomeFragment.selectSingleOffer(host, this.item);
        } else {
            HomeFragment.selectOffer(host, this.item);
        }
    }
}
