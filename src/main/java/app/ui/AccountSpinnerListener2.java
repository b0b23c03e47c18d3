/*
 * Reacts to a spinner selection by reading the option map at the chosen position in
 * host.durationOptions and writing its id and label into the host's durationMonths and
 * pendingMessage fields.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

public class AccountSpinnerListener2 implements AdapterView.OnItemSelectedListener {
    public AccountSpinnerListener2(AccountSettingsFragment accountSettingsFragment) {
		this.host = accountSettingsFragment;
	}
	public final AccountSettingsFragment host;
	
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
    	 
    	 HashMap<String,String> item = host.durationOptions.get(position);
		

		// The id text must parse as a long: "6" gives 6, while a non-numeric or null value throws
		// and leaves both fields unchanged.
		host.durationMonths = Long.parseLong(item.get(AppConstants.keyId));
		host.pendingMessage = item.get(AppConstants.keyLabel);
    }
    
    @Override
  public void onNothingSelected(AdapterView<?> arg0) 
  {
  	
  }
    
    
}
