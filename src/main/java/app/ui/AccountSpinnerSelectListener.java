/*
 * Picking an account in the target savings spinner makes it the session default at once and also
 * persists it: the account map is turned into JSON, encrypted with the app's cipher, hex-encoded
 * and committed under PS_DEFAULT_ACCOUNT.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import app.net.AesCipher;
import app.log.UiHelper;

public class AccountSpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    public final TargetSavingsFragment2 owner;

    public AccountSpinnerSelectListener(TargetSavingsFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        HashMap<String, String> account = UiHelper.getListItem(owner.app, position);
        // The session keeps the new default even when encrypting or saving below fails, since
        // those errors are ignored.
        owner.app.getSession().defaultAccount = account;
        try {
            AesCipher cipher = new AesCipher(owner.app, true);
            owner.prefsEditor.putString("PS_DEFAULT_ACCOUNT", AesCipher.toHex(cipher.encrypt(UiHelper.mapToJson(account))));
            owner.prefsEditor.commit();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
