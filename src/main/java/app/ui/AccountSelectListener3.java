/*
 * Click handler for one row of an account search list. It copies the row's account number and name
 * into static fields of AccountSearchFragment, then starts the top-up activity, so the selection
 * is already stored when that activity starts.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

import ke.co.hfgroup.android.TopUpNyumbaYanguActivity;

public class AccountSelectListener3 implements View.OnClickListener {
    public final AccountSearchFragment host;
    public final HashMap accountData;

    public AccountSelectListener3(AccountSearchFragment fragment, HashMap map) {
        this.host = fragment;
        this.accountData = map;
    }

    @Override
    public void onClick(View v) {
        // The map must hold String values under "accNum" and "accName". A missing key stores null,
        // and any other value type throws ClassCastException.
        AccountSearchFragment.selectedAccountNumber = (String)accountData.get("accNum");
        AccountSearchFragment.selectedAccountName = (String)accountData.get("accName");
        Intent intent = new Intent(host.getActivity(), TopUpNyumbaYanguActivity.class);
        host.startActivity(intent, null);
    }
}
