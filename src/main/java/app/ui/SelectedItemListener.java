/*
 * Records the chosen duration in the account search fragment. The position indexes durationList,
 * which supplies selectedMonths from the keyId entry and selectedDuration from keyLabel.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

public class SelectedItemListener implements AdapterView.OnItemSelectedListener {
    public final AccountSearchFragment owner;

    public SelectedItemListener(AccountSearchFragment accountSearchFragment) {
        this.owner = accountSearchFragment;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        HashMap<String, String> map = this.owner.durationList.get(position);
        // Long.parseLong throws NumberFormatException when keyId is not a decimal number, leaving
        // both fields unchanged.
        this.owner.selectedMonths = Long.parseLong(map.get(AppConstants.keyId));
        this.owner.selectedDuration = map.get(AppConstants.keyLabel);
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
