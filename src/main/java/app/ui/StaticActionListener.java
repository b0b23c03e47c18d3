/*
 * Tap handler that calls the static LoyaltyFragment.openWebsiteFor with the fragment it holds; all
 * the work happens in that method.
 */
package app.ui;

import android.view.View;

public class StaticActionListener implements View.OnClickListener {
    public final LoyaltyFragment owner;

    public StaticActionListener(LoyaltyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        LoyaltyFragment.openWebsiteFor(owner);
    }
}
