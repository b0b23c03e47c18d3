/*
 * Copies the savings option chosen in ConfirmDialogFragment into its durationMonths, label and
 * interestRate fields, reading the map at the selected position of savingsConfigs.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

public class OptionSelectListener implements AdapterView.OnItemSelectedListener {
    public final ConfirmDialogFragment owner;

    public OptionSelectListener(ConfirmDialogFragment fragment) {
        this.owner = fragment;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        HashMap<String, String> map = this.owner.savingsConfigs.get(position);
        // The keyId value must be a whole number: "12" gives 12, and anything else throws
        // NumberFormatException.
        this.owner.durationMonths = Long.parseLong(map.get(AppConstants.keyId));
        this.owner.label = map.get(AppConstants.keyLabel);
        this.owner.interestRate = map.get(AppConstants.keyExtra);
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
