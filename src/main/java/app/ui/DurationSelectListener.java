/*
 * Copies the chosen duration row into StandingOrderFragment2: its id, parsed as a long, into
 * duration, and its label and extra entries into transactionRef and pendingRef.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

public class DurationSelectListener implements AdapterView.OnItemSelectedListener {
    public final StandingOrderFragment2 owner;

    public DurationSelectListener(StandingOrderFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        // The position indexes owner.durations, so that list must match the spinner's rows; an id
        // that is not a whole number makes Long.parseLong throw NumberFormatException.
        HashMap<String, String> selected = owner.durations.get(position);
        owner.duration = Long.parseLong(selected.get(AppConstants.keyId));
        owner.transactionRef = selected.get(AppConstants.keyLabel);
        owner.pendingRef = selected.get(AppConstants.keyExtra);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
    }
}
