/*
 * Reacts to an account picked in a spinner. An account whose "accType" is "15" only sets the
 * owner's channel to 2. Any other account sets channel 1, becomes the session's default account,
 * and is saved encrypted in the owner's preferences.
 */
package app.ui;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import app.log.UiHelper;
import app.net.AesCipher;

import java.util.HashMap;

public class AccountSelectListener implements AdapterView.OnItemSelectedListener {
    public final ConfirmDialogFragment owner;

    public AccountSelectListener(ConfirmDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        // The spinner position indexes the list from copyAccountsWithMpesa, so the adapter's rows
        // must follow that list's order, and each map must hold an "accType" entry.
        HashMap<String, String> acct = owner.app.getSession().copyAccountsWithMpesa().
                get(position);

        String accTag = acct.get("accType");
        if (accTag.equals("15"))
        {
            owner.channel = 2;
        }
        else
        {
            owner.channel = 1;

            // The session default is set before the save, so it stays changed even if encryption
            // or the write fails.
            owner.app.getSession().defaultAccount = acct;
            String acctData = UiHelper.mapToJson(acct);
            // Store the selected account under PS_DEFAULT_ACCOUNT
            try
            {
                final AesCipher cipher = new AesCipher(owner.app, true);
                byte[] cipherText = cipher.encrypt(acctData);
                // The encrypted bytes are hex-encoded so they fit in a string preference.
                String saveData = AesCipher.toHex(cipherText);
                owner.prefsEditor.putString("PS_DEFAULT_ACCOUNT", saveData);
                owner.prefsEditor.commit();
            }

            catch (Exception e)
            {
                Log.e("AccountSelectListener", "Could not save default account", e);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
    }
}
