/*
 * Saves the account a user picks from a spinner on the SessionState2 host.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import app.log.UiHelper;

import java.util.HashMap;

public class SpinnerSelectionListener2 implements AdapterView.OnItemSelectedListener {

    public final SessionState2 host;

    public SpinnerSelectionListener2(SessionState2 host) {
        this.host = host;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The item is fetched from host.app by position and cast to HashMap. An item that is not a
        // HashMap throws ClassCastException.
        HashMap selectedAccount = (HashMap) UiHelper.getListItem(this.host.app, position);
        this.host.saveSelectedAccount(selectedAccount);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
