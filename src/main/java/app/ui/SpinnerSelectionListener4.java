/*
 * Saves the account picked in a spinner as the fragment's default: it fetches the String map at
 * the chosen position and hands it to saveDefaultAccount.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import app.log.UiHelper;

public class SpinnerSelectionListener4 implements AdapterView.OnItemSelectedListener {

    private final UnlockTargetFragment fragment;

    public SpinnerSelectionListener4(UnlockTargetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
        HashMap<String, String> selectedMap = UiHelper.getListItem(fragment.app, position);
        // When the selection is cleared nothing runs, so the last saved default stays in place.
        fragment.saveDefaultAccount(selectedMap);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
