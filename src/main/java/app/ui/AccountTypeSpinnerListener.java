/*
 * Sets the account screen's _sourceType from the selected account's accType, looking the position
 * up in the session's copyAccountsWithMpesa list.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

public class AccountTypeSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final AccountScreen owner;

    public AccountTypeSpinnerListener(AccountScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        HashMap<String, String> item = owner._app.getSession().copyAccountsWithMpesa().get(i);
        String type = item.get("accType");
        // Type "15" only sets source type 2; every other type sets 1 and is also passed to
        // onAccountSelected.
        if (type.equals("15")) {
            owner._sourceType = 2;
        } else {
            owner._sourceType = 1;
            owner.onAccountSelected(item);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
