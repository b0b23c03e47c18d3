/*
 * Copies one savings account's details from a map into static fields and then opens the unlock
 * fixed savings screen.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

import ke.co.hfgroup.android.UnlockFixedSavingsActivity;

public class UnlockClickListener implements View.OnClickListener {

    public final HashMap ovs;
    public final AccountSettingsFragment host;

    public UnlockClickListener(AccountSettingsFragment targetSavingsFragment, HashMap details) {
        this.host = targetSavingsFragment;
        this.ovs = details;
    }

    @Override
    public void onClick(View v) {

        // Values are cast to String from a raw map, so an absent key sets the field to null and a
        // non-String value throws ClassCastException.
        TargetSavingsFragment2.selectedAccountNumber = (String) ovs.get("accNum");
        TargetSavingsFragment2.selectedAccountName = (String) ovs.get("accName");
        TargetSavingsFragment2.selectedTarget = (String) ovs.get(AccountsHolder.targetKey);
        TargetSavingsFragment2.maturityDate = (String) ovs.get("date");
        AccountSettingsFragment.savedText3 = (String) ovs.get(AccountsHolder.statusKey);

        // Launched only after all five statics have been assigned.
        Intent myIntent = new Intent(host.getActivity(), UnlockFixedSavingsActivity.class);
        host.startActivity(myIntent, null);
    }
}
