/*
 * Opens the durations spinner on click only when an amount has been typed; otherwise it shows a
 * short toast asking for the amount first.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

public class DurationsHolderClickListener implements View.OnClickListener {
    public final TopUpMobiloanFragment fragment;

    public DurationsHolderClickListener(TopUpMobiloanFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onClick(View v) {
        // Only an exactly empty field is rejected; whitespace or amounts below 1000 still open the
        // spinner.
        if (fragment.amountInput.getText().toString().equals("")) {
            Toast.makeText(fragment.getActivity(), "Please enter an amount that is 1000 and above before selecting the duration", Toast.LENGTH_SHORT).show();
        } else {
            fragment.durationsSpinner.performClick();
        }
    }
}
