/*
 * On click, clears the cached card-load token, hands the selected account's number and name to the
 * card-load activity through its static fields, then starts that activity.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.CardLoadCashActivity;

public class CardLoadClickListener implements View.OnClickListener {
	public final AccountFragment2 owner;


    public CardLoadClickListener(AccountFragment2 owner) {
        this.owner = owner;
    }


	public void onClick(View v) {
		LoadCardFragment.cachedToken = "";		
		// selectedAccount must be non-null here; a missing key leaves the matching static field
		// null.
		CardLoadCashActivity.accountNumber = owner.selectedAccount.get("accNum"); 
		CardLoadCashActivity.accountName = owner.selectedAccount.get("accName"); 

        Intent cl = new Intent(owner.getActivity(), CardLoadCashActivity.class);
        owner.startActivity(cl, null);	
	}
}
