/*
 * Opens the fixed savings statement for one account. accNum and accName from the captured details
 * map go into static AccountSettingsFragment fields, then FixedSavingsStatementActivity starts
 * with no extras.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

import ke.co.hfgroup.android.FixedSavingsStatementActivity;

public class StatementClickListener  implements View.OnClickListener {
    public final HashMap details;
    public final AccountSettingsFragment owner;

    public StatementClickListener(AccountSettingsFragment owner, HashMap details) {
        this.owner = owner;
        this.details = details;
    }

    @Override
    public void onClick(View v) {
        // Each value must be a String, or the cast throws ClassCastException. A missing key stores
        // null.
        AccountSettingsFragment.savedText = (String) details.get("accNum");
        AccountSettingsFragment.savedText2 = (String) details.get("accName");
        Intent intent = new Intent(owner.getActivity(), FixedSavingsStatementActivity.class);
        owner.startActivity(intent, null);
    }
}
