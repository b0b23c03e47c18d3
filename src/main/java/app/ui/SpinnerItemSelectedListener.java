/*
 * Saves the account picked in a spinner as the fragment's default. The selected position is looked
 * up through UiHelper.getListItem, and the resulting map is passed to saveDefaultAccount.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import app.log.UiHelper;

/**
 * Item selected listener for spinner
 */
public class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final UnlockTargetFragment target;

    public SpinnerItemSelectedListener(UnlockTargetFragment target) {
        this.target = target;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
        // Looks the item up by spinner position, not row id; clearing the selection saves nothing.
        HashMap<String, String> item = UiHelper.getListItem(target.app, index);
        target.saveDefaultAccount(item);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
