/*
 * Records the reason picked in a spinner on a BottomSheetScreen. Position 0 only sets
 * selectedReason and leaves reasonLabel as it was; clearing the selection changes nothing.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

public class CategoryItemSelectedListener implements AdapterView.OnItemSelectedListener {

    public final BottomSheetScreen screen;

    public CategoryItemSelectedListener(BottomSheetScreen bottomSheetScreen) {
        this.screen = bottomSheetScreen;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (position > 0) {
            // Rows above 0 need a map at the same index in reasonItems; the label comes from its
            // AppConstants.sourceLabel key, and null is stored if that key is absent.
            HashMap<String, String> reasonItem = this.screen.reasonItems.get(position);
            this.screen.reasonLabel = reasonItem.get(AppConstants.sourceLabel);
            this.screen.selectedReason = position;
            return;
        }
        this.screen.selectedReason = position;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
