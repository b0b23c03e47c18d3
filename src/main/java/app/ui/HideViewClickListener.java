/*
 * Each click passes the value 8, with the owning fragment, to StandingOrderFragment.addPinDigit.
 */
package app.ui;

import android.view.View;

public class HideViewClickListener implements View.OnClickListener {
    public final StandingOrderFragment owner;

    public HideViewClickListener(StandingOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        StandingOrderFragment.addPinDigit(owner, 8);
    }
}
