/*
 * Stores the spinner choice on the BottomSheetScreen: the map at the selected position in
 * durationItems supplies a numeric id and a label.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

public class OptionSelectListener3 implements AdapterView.OnItemSelectedListener
{
    public final BottomSheetScreen fragment;
    
    public OptionSelectListener3(final BottomSheetScreen fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        final HashMap<String, String> durationItem = this.fragment.durationItems.get(position);
        // Long.parseLong throws NumberFormatException if the keyId value is missing or not a whole
        // number, and selectedDuration is then left unchanged.
        this.fragment.selectedDuration = Long.parseLong(durationItem.get(AppConstants.keyId));
        this.fragment.durationLabel = durationItem.get(AppConstants.keyLabel);
    }
    
    @Override
    public void onNothingSelected(final AdapterView<?> adapterView) {
    }
}
