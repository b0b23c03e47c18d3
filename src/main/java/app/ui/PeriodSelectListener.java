/*
 * Turns the period chosen in the spinner into AccountSearchFragment state: months from the row's
 * "4" entry and the duration text from its source label.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

public class PeriodSelectListener implements AdapterView.OnItemSelectedListener {
    public final AccountSearchFragment owner;

    public PeriodSelectListener(AccountSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        // Position 0 counts as no period chosen: selectedMonths becomes 0 and selectedDuration keeps its
        // earlier value.
        if (position > 0) {
            // Rows are read from durationOptions at the spinner position, so that list must also
            // hold a row at index 0 to keep later indexes aligned; a non-numeric "4" entry throws
            // NumberFormatException.
            HashMap<String, String> selected = owner.durationOptions.get(position);
            owner.selectedMonths = Long.parseLong(selected.get("4"));
            owner.selectedDuration = selected.get(AppConstants.sourceLabel);
        }

        else {
            owner.selectedMonths = position;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
    }
}
