/*
 * Relays a spinner selection on the options screen: the picked position is resolved to an account
 * map through UiHelper.getListItem and handed to the owner's handleAccountSelected, while clearing
 * the selection does nothing.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import app.log.UiHelper;

import java.util.HashMap;

public class AccountSelectionListener3 implements AdapterView.OnItemSelectedListener {
    public final OptionsScreen owner;

    public AccountSelectionListener3(OptionsScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        HashMap<String, String> selectedAccount = UiHelper.getListItem(owner.app, i);
        owner.handleAccountSelected(selectedAccount);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
