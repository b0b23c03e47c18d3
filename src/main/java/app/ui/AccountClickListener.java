package app.ui;

import android.view.View;

public class AccountClickListener implements View.OnClickListener {
    public final HomeFragment owner;

    public AccountClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Opens the offers through HomeFragment.openOffers with the owning fragment.
        HomeFragment.openOffers(owner);
    }
}
