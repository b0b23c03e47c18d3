/*
 * Click handler that opens the owner's frequency spinner by simulating a tap on it, so another
 * view can bring up the dropdown.
 */
package app.ui;

import android.view.View;

public class DelegateClickListener4 implements View.OnClickListener {
    public final StandingOrderFragment2 owner;

    public DelegateClickListener4(StandingOrderFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.frequencySpinner.performClick();
    }
}
