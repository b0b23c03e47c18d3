/*
 * Stores the picked loan duration in the owner. The spinner position indexes durationOptions, and
 * that map supplies the numeric id and its label.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

public class PickerSelectListener implements AdapterView.OnItemSelectedListener {
    public final MobiLoanRequestFragment owner;

    public PickerSelectListener(MobiLoanRequestFragment owner) {
        this.owner = owner;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        HashMap<String, String> map = this.owner.durationOptions.get(position);
        // keyId must be a decimal long, or Long.parseLong throws NumberFormatException before
        // either field is changed.
        this.owner.selectedDuration = Long.parseLong(map.get(AppConstants.keyId));
        this.owner.durationLabel = map.get(AppConstants.keyLabel);
    }

    /**
     * With nothing selected, the last stored duration and label are kept.
     */
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
