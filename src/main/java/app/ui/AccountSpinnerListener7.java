/*
 * Maps an account picked on the standing-order screen to the owner's periodType and
 * transactionType, then refreshes the screen through updateVisibility. The position indexes the
 * session's copyAccountsWithMpesa list, so the spinner must list accounts in that same order.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

public class AccountSpinnerListener7 implements AdapterView.OnItemSelectedListener {
    public final StandingOrderFragment2 owner;

    public AccountSpinnerListener7(StandingOrderFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        HashMap<String, String> item = owner.app.getSession().copyAccountsWithMpesa().get(i);
        String type = item.get("accType");
        // accType "15" gives period 2 and type "2", and "300" gives period 1 and type "3"; only
        // other types also save the item as the default account. A null accType throws here.
        if (type.equals("15")) {
            owner.periodType = 2;
            owner.transactionType = "2";
        } else if (type.equals("300")) {
            owner.periodType = 1;
            owner.transactionType = "3";
        } else {
            owner.periodType = 1;
            owner.transactionType = "1";
            StandingOrderFragment2.saveDefaultAccount(owner, item);
        }
        owner.updateVisibility();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
