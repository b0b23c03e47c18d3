/*
 * Forwards each spinner selection to the owning cash-redeem fragment, which saves the chosen
 * account as its default; UiHelper looks up the row's account map by position.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import app.log.UiHelper;

import java.util.HashMap;

public class AccountSpinnerListener4 implements AdapterView.OnItemSelectedListener 
{
	public final RedeemCashFragment owner;	

	
	public AccountSpinnerListener4(RedeemCashFragment father)
	{
		this.owner = father;

	}
	
	
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
			long arg3) 
	{
        HashMap<String, String> selectedAccount = UiHelper.getListItem(this.owner.app, position);
        this.owner.saveDefaultAccount(selectedAccount);
	}
	

	public void onNothingSelected(AdapterView<?> arg0) {
		// Do nothing
	}	
}
