/*
 * Copies the chosen duration into the target savings screen. It reads the map at the selected
 * position from durationList, parses key "1" as durationMonths and stores key "2" as pendingText.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

public class SpinnerSelectListener2 implements AdapterView.OnItemSelectedListener {
    public final TargetSavingsFragment2 owner;

    public SpinnerSelectListener2 (TargetSavingsFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View view, int position, long itemId) {
        HashMap<String, String> slot = owner.durationList.get(position);
        // Long.parseLong throws NumberFormatException if the value is not a whole number. An entry
        // like the placeholder {"1":"0"} gives 0 months.
        owner.durationMonths = Long.parseLong(slot.get(AppConstants.keyId));
        owner.pendingText = slot.get(AppConstants.keyLabel);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapter) {

    }
}
