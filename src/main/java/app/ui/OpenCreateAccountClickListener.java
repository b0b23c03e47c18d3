package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.FXCreateAccountActivity;

/**
 * Opens the account creation screen from the account list.
 */
public class OpenCreateAccountClickListener implements View.OnClickListener {
    public final AccountListFragment owner;

    public OpenCreateAccountClickListener(AccountListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Builds the intent from the fragment's getActivity() value, so it has to be non-null when clicked.
        Intent intent = new Intent(owner.getActivity(),
                FXCreateAccountActivity.class);
        owner.startActivity(intent, null);
    }
}
