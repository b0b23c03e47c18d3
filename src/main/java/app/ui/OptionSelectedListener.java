/*
 * Copies the chosen savings option into FixedSavingsFragment: the id entry, parsed as a long, into
 * durationMonths, the label into savedTag and the extra entry into rateTable.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

public class OptionSelectedListener implements AdapterView.OnItemSelectedListener {
    public final FixedSavingsFragment owner;

    public OptionSelectedListener(FixedSavingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        // The position indexes savingsConfigs, whose order must match the spinner's rows; an id
        // that is not a whole number throws NumberFormatException.
        HashMap<String, String> selected = owner.savingsConfigs.get(position);
        owner.durationMonths = Long.parseLong(selected.get(AppConstants.keyId));
        owner.savedTag = selected.get(AppConstants.keyLabel);
        owner.rateTable = selected.get(AppConstants.keyExtra);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
    }
}
