/*
 * Records on the host fragment which source a spinner selection points to. Every selection sets
 * owner.selectedIndex, but only positions above 0 also set the static
 * ButtonHostFragment.selectedSource, from the sourceLabel entry of sources at that position, so
 * position 0 leaves the previous source in place.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

public class SpinnerSelectionListener3 implements AdapterView.OnItemSelectedListener {
    public final ButtonHostFragment owner;

    public SpinnerSelectionListener3(ButtonHostFragment buttonHostFragment) {
        owner = buttonHostFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> av, View v, final int i, long l) {
        if (i > 0) {
            ButtonHostFragment.selectedSource = owner.sources.get(i)
                    .get(AppConstants.sourceLabel);

            owner.selectedIndex = i;
        } else {
            owner.selectedIndex = i;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> av) {

    }

}
