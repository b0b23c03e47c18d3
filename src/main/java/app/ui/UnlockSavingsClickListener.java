/*
 * Click handler that copies one savings account's number, name, target and maturity date from its
 * value map into the savings fragment's static fields, then starts the unlock activity.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

import ke.co.hfgroup.android.UnlockTargetSavingsActivity;

public class UnlockSavingsClickListener implements View.OnClickListener {
    public final TargetSavingsFragment2 fragment;
    public final HashMap values;

    @Override
    public void onClick(View v) {
        // The statics are set before the activity starts, so they hold this row's values when it
        // opens; a missing key stores null.
        TargetSavingsFragment2.selectedAccountNumber = (String) (this.values.get("accNum"));
        TargetSavingsFragment2.selectedAccountName = (String) (this.values.get("accName"));
        TargetSavingsFragment2.selectedTarget = (String) (this.values.get(AccountsHolder.targetKey));
        TargetSavingsFragment2.maturityDate = (String) (this.values.get("date"));
        Intent intent = new Intent(fragment.getActivity(), UnlockTargetSavingsActivity.class);
        fragment.startActivity(intent, null);
    }

    public UnlockSavingsClickListener(TargetSavingsFragment2 targetfrag, HashMap map) {
        fragment = targetfrag;
        values = map;
    }
}
