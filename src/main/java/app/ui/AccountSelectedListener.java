/*
 * Runs when an account is picked from a spinner. It makes that account the session's default,
 * saves it to preferences and shows its masked number. The list item at the chosen position is
 * read through UiHelper, turned into JSON, encrypted with AesCipher and hex-encoded before it is
 * written under "PS_DEFAULT_ACCOUNT".
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import app.log.UiHelper;
import app.net.AesCipher;

public class AccountSelectedListener implements AdapterView.OnItemSelectedListener {

    public final ForexAccountFragment owner;

    public AccountSelectedListener(ForexAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        HashMap<String, String> account = UiHelper.getListItem(owner.app, position);

        // The session default is set before the encryption block. An exception inside that block
        // is caught and execution continues, so this in-memory choice stays in place either way.
        owner.app.getSession().defaultAccount = account;

        String defaultAccountString = UiHelper.mapToJson(account);

        // Encrypt
        try {
            AesCipher cipher = new AesCipher(owner.app, true);
            byte[] entryString = cipher.encrypt(defaultAccountString);
            String oneWayEncrypted = AesCipher.toHex(entryString);

            // Save to preferences
            owner.prefsEditor.putString("PS_DEFAULT_ACCOUNT", oneWayEncrypted);

            owner.prefsEditor.commit();
        } catch (Exception e) {
        }


        // "accNum" becomes the transaction reference and, masked, the shown number. Both steps run
        // after the save attempt whether or not it succeeded.
        owner.transactionRef =  account.get("accNum");

        owner.accountNumberText.setText(AppUtils.maskAccountNumber(account.get("accNum")));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // ignore
    }
}
