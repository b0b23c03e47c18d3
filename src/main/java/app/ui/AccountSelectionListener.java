/*
 * Makes the account picked in the spinner the session's default account and saves it. The chosen
 * account map is turned into JSON, encrypted with AesCipher, hex-encoded and committed to
 * preferences under PS_DEFAULT_ACCOUNT.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import app.log.UiHelper;
import app.net.AesCipher;

public class AccountSelectionListener implements AdapterView.OnItemSelectedListener {
    public final MobiLoanRequestFragment owner;

    public AccountSelectionListener(MobiLoanRequestFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        Object account = UiHelper.getListItem(this.owner.app, position);
        // The in-memory default is set before the try block, so it is updated even when an
        // exception stops the preference write below.
        this.owner.app.getSession().defaultAccount = (HashMap<String, String>) account;
        String accountJson = UiHelper.mapToJson((HashMap<String, String>) account);
        try {
            AesCipher cipher = new AesCipher(this.owner.app, true);
            byte[] encryptedAccount = cipher.encrypt(accountJson);
            String encodedAccount = AesCipher.toHex(encryptedAccount);
            this.owner.prefsEditor.putString("PS_DEFAULT_ACCOUNT", encodedAccount);
            this.owner.prefsEditor.commit();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
