/*
 * Copies the chosen spinner entry from the fragment's areas list, looked up by the selected
 * position, into the static ActionFragment.selectedArea and areaName fields.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

public class AccountSelectListener6 implements AdapterView.OnItemSelectedListener
{
    public final ActionFragment fragment;
    
    public AccountSelectListener6(final ActionFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        final AccountOption codeEntry = this.fragment.areas.get(position);
        // An entry whose own position is 0 clears both fields to empty strings; otherwise
        // selectedArea takes the entry's name and areaName its code.
        if (codeEntry.position == 0) {
            ActionFragment.selectedArea = "";
            ActionFragment.areaName = "";
        }
        else {
            ActionFragment.selectedArea = codeEntry.name;
            ActionFragment.areaName = codeEntry.code;
        }
    }
    
    @Override
    public void onNothingSelected(final AdapterView<?> adapterView) {
    }
}
