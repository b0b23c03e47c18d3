/*
 * Reacts to a spinner pick by reading the matching row from the session's account list and setting
 * the owner's serviceId to 2 or 1, depending on that row's accType.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

public class AccountSpinnerListener3 implements AdapterView.OnItemSelectedListener {
    public final TopUpFragment owner;

    public AccountSpinnerListener3(TopUpFragment owner) {
        this.owner = owner;
    }

    public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
        final HashMap<String, String> map = owner.app.getSession().copyAccountsWithMpesa()
                .get(position);
        // Rows whose accType is "15" only change serviceId. All other rows also go to
        // selectAccount. A row with no accType throws here.
        if (map.get("accType").equals("15")) {
            owner.serviceId = 2;
        } else {
            owner.serviceId = 1;
            owner.selectAccount(map);
        }

    }

    public void onNothingSelected(AdapterView<?> arg0) {

    }
}
