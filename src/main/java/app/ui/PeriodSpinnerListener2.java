/*
 * Reacts to the standing-order frequency spinner. It stores the chosen option's label in
 * owner.frequency and changes periodField's hint to match the unit: DAILY asks for days, MONTHLY
 * and END OF MONTH for months, and YEARLY for years.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

public class PeriodSpinnerListener2 implements AdapterView.OnItemSelectedListener {
    public final StandingOrderFragment2 owner;

    public PeriodSpinnerListener2(StandingOrderFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 is skipped, leaving frequency and the hint unchanged. A label that matches
        // none of the four strings is stored but keeps the previous hint.
        if (position > 0) {
            HashMap<String, String> meter = owner.frequencyOptions.get(position);
            owner.frequency = meter.get(AppConstants.sourceLabel);

            if (owner.frequency.equals("DAILY")) {
                owner.periodField.setHint("PERIOD (IN DAYS)");
            } else if (owner.frequency.equals("MONTHLY")) {
                owner.periodField.setHint("PERIOD (IN MONTHS)");
            } else if (owner.frequency.equals("END OF MONTH")) {
                owner.periodField.setHint("PERIOD (IN MONTHS)");
            } else if (owner.frequency.equals("YEARLY")) {
                owner.periodField.setHint("PERIOD (IN YEARS)");
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
