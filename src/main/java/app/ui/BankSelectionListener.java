/*
 * Writes the chosen spinner row's id and label into the savings fragment's duration and
 * periodLabel fields.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

public class BankSelectionListener implements AdapterView.OnItemSelectedListener {
    public final SavingsFragment2 fragment;

    public BankSelectionListener(SavingsFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long arg3) {
        // The spinner position indexes accountRows directly, so the rows must match the adapter's
        // order.
        HashMap<String, String> map = this.fragment.accountRows.get(pos);
        // A missing or non-numeric id entry throws NumberFormatException.
        this.fragment.duration = Integer.parseInt(map.get(AppConstants.keyId));
        this.fragment.periodLabel = map.get(AppConstants.keyLabel);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
