/*
 * Turns a spinner selection into a call to saveSelectedAccount on the fragment, passing the map
 * found at the selected position.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import app.log.UiHelper;

public class ListItemSelectionListener implements AdapterView.OnItemSelectedListener {
    private final BillFragment2 fragment;

    public ListItemSelectionListener(BillFragment2 billFragment2) {
        this.fragment = billFragment2;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long selId) {
        // The item comes from the list held through the app, so position must follow that list's
        // order; clearing the selection does nothing.
        HashMap selectedAccount = (HashMap)UiHelper.getListItem(fragment.app, position);
        fragment.saveSelectedAccount(selectedAccount);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
