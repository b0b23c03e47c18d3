/*
 * Tapping the account header opens the fragment's account spinner as if the spinner itself were
 * tapped.
 */
package app.ui;

import android.view.View;

public class AccountHeaderClickListener implements View.OnClickListener {
    public final AirtimeFragment owner;

    public AccountHeaderClickListener(AirtimeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.accountSpinner.performClick();
    }
}
