/*
 * On click, passes the owning standing order fragment to the static
 * StandingOrderFragment.showAccountDialog. Nothing else happens here.
 */
package app.ui;

import android.view.View;

public class ProfileClickListener implements View.OnClickListener {
    public final StandingOrderFragment owner;

    public ProfileClickListener(StandingOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        StandingOrderFragment.showAccountDialog(this.owner);
    }
}
