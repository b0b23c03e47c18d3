/*
 * Copies one account's number, name, target and maturity date from the params map into static
 * fields of TargetSavingsFragment2, then starts UnlockTargetSavingsActivity from the host
 * fragment's activity.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

import ke.co.hfgroup.android.UnlockTargetSavingsActivity;

public class UnlockClickListener2 implements View.OnClickListener {
    public final AccountSearchFragment host;
    public final HashMap params;

    public UnlockClickListener2(AccountSearchFragment host, HashMap params) {
        this.host = host;
        this.params = params;
    }

    @Override
    public void onClick(View view) {
        // The static fields are set before the activity starts; a missing key stores null, and a
        // non-String value throws ClassCastException at the cast.
        TargetSavingsFragment2.selectedAccountNumber = (String) params.get("accNum");
        TargetSavingsFragment2.selectedAccountName = (String) params.get("accName");
        TargetSavingsFragment2.selectedTarget = (String) params.get(AccountsHolder.targetKey);
        TargetSavingsFragment2.maturityDate = (String) params.get("date");
        Intent intent = new Intent(host.getActivity(), UnlockTargetSavingsActivity.class);
        host.startActivity(intent, null);
    }
}
