/*
 * Click handler that forwards each click to the accountsSpinner of the StandingOrderFragment2 it
 * holds by calling performClick, so tapping this view acts like tapping the spinner.
 */
package app.ui;

import android.view.View;

public class ProfileImageClickListener implements View.OnClickListener {

    public final StandingOrderFragment2 standingOrderFragment;

    public ProfileImageClickListener(StandingOrderFragment2 standingOrderFragment) {
        this.standingOrderFragment = standingOrderFragment;
    }

    @Override
    public void onClick(View view) {
        standingOrderFragment.accountsSpinner.performClick();
    }

}
