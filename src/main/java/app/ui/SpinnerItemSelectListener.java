/*
 * When an account is picked in the spinner, fetches the matching row through UiHelper.getListItem
 * using the owner's app and the position. The row is then passed to
 * CashTransferFragment.saveDefaultAccount.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import app.log.UiHelper;

import java.util.HashMap;

public class SpinnerItemSelectListener implements AdapterView.OnItemSelectedListener {
    public final CashTransferFragment owner;

    public SpinnerItemSelectListener(CashTransferFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        HashMap<String, String> selected = UiHelper.getListItem(owner.app, position);
        owner.saveDefaultAccount(selected);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
    }
}
