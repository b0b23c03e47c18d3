/*
 * Spinner selection listener that copies the value under key "4" of the chosen leaves option into
 * a static field of the quick services activity.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import ke.co.hfgroup.android.QuickServicesActivity;

public class QuickServiceSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final QuickServicesActivity activity;

    public QuickServiceSpinnerListener(QuickServicesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
        // The position indexes the options list directly, so the list must be in the spinner
        // adapter's order.
        QuickServicesActivity.selectedLeavesCode = this.activity.leavesOptions.get(position).get("4");
    }

    /**
     * Clearing the selection leaves the previous code in place.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
