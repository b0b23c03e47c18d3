/*
 * Opens the target savings statement for one account. The account number and name are read from
 * accountMap under "accNum" and "accName" into static fields on TargetSavingsFragment2, and then
 * TargetSavingsStatementActivity is started.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

import ke.co.hfgroup.android.TargetSavingsStatementActivity;

public class StatementClickListener3 implements View.OnClickListener {
    public final TargetSavingsFragment2 fragment;
    public final HashMap accountMap;

    public StatementClickListener3(TargetSavingsFragment2 fragment, HashMap accountMap) {
        this.fragment = fragment;
        this.accountMap = accountMap;
    }

    @Override
    public void onClick(View v) {
        // A missing key yields null; a value that is not a String throws ClassCastException.
        TargetSavingsFragment2.accountNumber = (String) accountMap.get("accNum");
        TargetSavingsFragment2.accountName = (String) accountMap.get("accName");

        Intent mini = new Intent(fragment.getActivity(), TargetSavingsStatementActivity.class);
        fragment.startActivity(mini, null);
    }
}
