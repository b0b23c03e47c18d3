/*
 * Stores the chosen duration row's id, parsed as a long, and its label in TopUpMobiloanFragment.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final TopUpMobiloanFragment owner;

    public SpinnerSelectionListener(TopUpMobiloanFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        // Any failure, such as a position outside durations or a missing or non-numeric id, is
        // caught and ignored, so both fields keep their earlier values.
        try {
            HashMap<String, String> selected = owner.durations.get(position);
            owner.durationId = Long.parseLong(selected.get(AppConstants.keyId));
            owner.selectedDuration = selected.get(AppConstants.keyLabel);
        } catch (Exception e) {
            String s = String.valueOf(e);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
    }
}
