/*
 * On a tap in the account's transaction list, loads the chosen entry into static fields of
 * TransactionStatusActivity and opens that screen. The entry's timestamp is passed through
 * AesCipher and hex-encoded to form selectedTagId.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.net.AesCipher;
import ke.co.hfgroup.android.TransactionStatusActivity;

public class TransactionItemClickListener implements
		AdapterView.OnItemClickListener {
	public TransactionItemClickListener(AccountFragment host2) {
		super();
		this.host = host2;
	}

	public final AccountFragment host;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// A settings sortOrder of -1 turns row taps off completely.
		if(AccountFragment.settings.sortOrder == -1)
            return;
        
        // List positions are shifted down by one: position 1 reads filteredEntries index 0, and
        // position 0 gives index -1.
        int location = position - 1;
		try {
			AesCipher cipher = new AesCipher( host.app, true);
			AccountFragment.currentAccount = host.filteredEntries.get(location);                
	        // The timestamp is converted to a string, given to cipher.encrypt, and the result is
	        // turned into text with AesCipher.toHex.
	        String enc = AesCipher.toHex(cipher.encrypt(String.valueOf(AccountFragment.currentAccount.timestamp)));
	        
	        TransactionStatusActivity.trxType = 80001;
	        TransactionStatusActivity.statusSummary = AccountFragment.currentAccount.label;
	        TransactionStatusActivity.description = AccountFragment.currentAccount.label;
	        TransactionStatusActivity.selectedTagId = enc;
			TransactionStatusActivity.statusLabelText = AppUtils.getTransactionTypeLabel(AccountFragment.currentAccount.name,AccountFragment.currentAccount.imageUrl);
	        TransactionStatusActivity.amountValue = AccountFragment.currentAccount.price;
	        TransactionStatusActivity.serviceCode = AccountFragment.currentAccount.name;
	        TransactionStatusActivity.tagIndex = AccountFragment.currentAccount.quantity;
	        
	        // The Intent has no extras; every value is handed over through the static fields set
	        // just above.
	        Intent intent = new Intent(host.getActivity(), TransactionStatusActivity.class);				
			host.startActivity(intent, null);
			
		} catch (Exception e) {
			return;
		}
		
	}
	

}
