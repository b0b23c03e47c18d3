package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import app.log.UiHelper;

/**
 * The row comes from the session's bank accounts rather than the adapter, so that list must match the
 * spinner positions.
 */
public class AccountSelectListener5 implements AdapterView.OnItemSelectedListener {
    public final TransferState owner;

    public AccountSelectListener5(TransferState owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View itemView, int position, long id) {
        HashMap<String, String> selectedAccount = (HashMap) UiHelper.getListItem(owner.app, position);
        owner.saveSelectedAccount(selectedAccount);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
