package app.ui;

import android.view.View;

public class AccountClickListener implements View.OnClickListener {
    public final HomeFragment owner;

    public AccountClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Passes the click to HomeFragment.handleAccountClick with the owning fragment.
        HomeFragment.handleAccountClick(owner);
    }
}
