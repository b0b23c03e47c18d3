/*
 * Opens the standing-order screen for a target savings account. An account reference of "0" shows
 * a coming-soon notice instead. Otherwise the account's number, name, detail and date are copied
 * from the map into static fields on the fragment. The number is then passed to the new activity
 * together with type "target".
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import app.log.UiHelper;

import java.util.HashMap;

import ke.co.hfgroup.android.NyumbaYanguStandingOrderActivity;

public class StandingOrderClickListener implements View.OnClickListener {
    public final TargetSavingsFragment2 host;
    public final HashMap accountDetails;

    public StandingOrderClickListener(TargetSavingsFragment2 fragment, HashMap selectedAccount) {
        host = fragment;
        accountDetails = selectedAccount;
    }

    @Override
    public void onClick(View view) {
        UiHelper.newBuilder(">>>>>>>>").append(host.accountRef).toString();
        // accountRef is read from the host at click time, while the account map was fixed when the
        // listener was built.
        if(host.accountRef.equals("0")){

            host.showComingSoon("STANDING ORDER");
        }else {

            // Values are cast to String, so a missing key leaves the static field null and a
            // non-String value throws ClassCastException.
            TargetSavingsFragment2.selectedAccountNumber = (String) accountDetails.get("accNum");
            UiHelper.newBuilder(">>>").append(TargetSavingsFragment2.selectedAccountNumber).toString();
            TargetSavingsFragment2.selectedAccountName = (String) accountDetails.get("accName");
            TargetSavingsFragment2.selectedAccountDetail = (String) accountDetails.get(AccountsHolder.detailKey);
            TargetSavingsFragment2.maturityDate = (String) accountDetails.get("date");
            Intent standingOrderIntent = new Intent(host.getActivity(), NyumbaYanguStandingOrderActivity.class);
            standingOrderIntent.putExtra("savings_acc", TargetSavingsFragment2.selectedAccountNumber);
            standingOrderIntent.putExtra("type", "target");
            host.startActivity(standingOrderIntent, null);
        }
    }

}
