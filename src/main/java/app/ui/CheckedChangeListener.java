/*
 * Turns on the frequency section of the standing order form when this button becomes checked: it
 * unchecks the owner's "no" radio and shows the frequency views. Unchecking does nothing here.
 */
package app.ui;

import android.view.View;
import android.widget.CompoundButton;

public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	public final StandingOrderFragment2 owner;

	public CheckedChangeListener(StandingOrderFragment2 f) {
		owner = f;
	}

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            owner.noRadio.setChecked(false);

            owner.frequencyHolder.setVisibility(View.VISIBLE);
            owner.frequencyLine.setVisibility(View.VISIBLE);
        }
    }
}
