/*
 * Records the chosen frequency label on the host and changes the period input's hint to the
 * matching unit.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

public class PeriodSpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {
    public final NyumbaYanguFragment host;
    public PeriodSpinnerListener(NyumbaYanguFragment host) {
        this.host=host;
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped and leaves both the frequency and the hint unchanged.
        if (position > 0) {
            HashMap<String, String> d = host.frequencies.get(position);
            // The label is read under the AppConstants.sourceLabel key. A value other than the
            // four handled ones still becomes host.frequency but keeps the current hint. Example:
            // "END OF MONTH" asks for months, like "MONTHLY".
            host.frequency = d.get(AppConstants.sourceLabel);
            if (host.frequency.equals("DAILY")) {
                host.stoPeriodInput.setHint("PERIOD (IN DAYS)");
            } else if (host.frequency.equals("MONTHLY")) {
                host.stoPeriodInput.setHint("PERIOD (IN MONTHS)");
            } else if (host.frequency.equals("END OF MONTH")){
                host.stoPeriodInput.setHint("PERIOD (IN MONTHS)");
            } else if (host.frequency.equals("YEARLY")){
                host.stoPeriodInput.setHint("PERIOD (IN YEARS)");
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
