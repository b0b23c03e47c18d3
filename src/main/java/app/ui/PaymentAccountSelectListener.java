/*
 * When a spinner row is picked, makes that account the session default and also saves it as JSON,
 * encrypted and hex-encoded, under the PS_DEFAULT_ACCOUNT preference for later launches.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import app.log.UiHelper;
import app.net.AesCipher;

import java.util.HashMap;

public class PaymentAccountSelectListener  implements AdapterView.OnItemSelectedListener 
{
	public final AccountSearchFragment owner;

	
	public PaymentAccountSelectListener(AccountSearchFragment father)
	{
		this.owner = father;
	}
	
	
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) 
	{
		HashMap<String, String> selectedAccount  = UiHelper.getListItem(owner.app, arg2);
        // The session is updated before encryption, so it holds the new account even if saving
        // below fails.
        this.owner.app.getSession().defaultAccount = selectedAccount;
		        
        String accStr = UiHelper.mapToJson(selectedAccount);
        
        //Save last selected default account, for next time
        try {
        	// Any failure while encrypting or committing is swallowed, and the stored preference
        	// keeps its previous value.
        	AesCipher aes1 = new AesCipher(this.owner.app, true);
	        byte[] accByte = aes1.encrypt(accStr);
	        String accHex = AesCipher.toHex(accByte);
	     
	        this.owner.prefsEditor.putString("PS_DEFAULT_ACCOUNT", accHex);
	        this.owner.prefsEditor.commit();
        
        }
        catch (Exception cipherEx) {
        }		        	 
        
        
	}
	
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
}
