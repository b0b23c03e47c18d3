/*
 * Turns a click on the attached view into a click on the reasons spinner of a
 * StandingOrderFragment2, opening its list.
 */
package app.ui;

import android.view.View;

public class SecondaryClickRelay implements View.OnClickListener {
    public final StandingOrderFragment2 fragment;

    public SecondaryClickRelay(StandingOrderFragment2 frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View v) {
        fragment.reasonsSpinner.performClick();
    }
}
