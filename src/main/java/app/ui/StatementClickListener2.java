/*
 * Opens the statement screen for one account. It copies accNum and accName from the params map
 * into static fields of AccountSearchFragment before NyumbaYanguStatementActivity starts. A key
 * missing from the map stores null.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

import ke.co.hfgroup.android.NyumbaYanguStatementActivity;

public class StatementClickListener2 implements View.OnClickListener {
    public final AccountSearchFragment host;
    public final HashMap params;

    public StatementClickListener2(AccountSearchFragment host, HashMap params) {
        this.host = host;
        this.params = params;
    }

    @Override
    public void onClick(View view) {
        AccountSearchFragment.selectedAccountNumber = (String) params.get("accNum");
        AccountSearchFragment.selectedAccountName = (String) params.get("accName");
        Intent intent = new Intent(host.getActivity(), NyumbaYanguStatementActivity.class);
        host.startActivity(intent, null);
    }
}
