/*
 * Copies the picked duration entry into the fragment's duration, durationLabel and selectedAccount
 * fields when the dropdown selection changes; clearing the selection leaves them as they were.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

public class DropdownSelectionListener implements AdapterView.OnItemSelectedListener {
    public final NyumbaYanguFragment owner;

    public DropdownSelectionListener(NyumbaYanguFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        HashMap<String, String> duration = this.owner.durations.get(position);
        // The id entry must parse as a long; a missing or non-numeric value makes Long.parseLong
        // throw NumberFormatException, and nothing here catches it.
        this.owner.duration = Long.parseLong(duration.get(AppConstants.keyId));
        this.owner.durationLabel = duration.get(AppConstants.keyLabel);
        this.owner.selectedAccount = duration.get(AppConstants.keyExtra);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
