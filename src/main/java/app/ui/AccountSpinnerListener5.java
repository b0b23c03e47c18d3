/*
 * Stores the account chosen in a spinner as the session's default account and persists it: the
 * selected list item map is serialized to JSON, encrypted with AesCipher, hex-encoded and
 * committed under PS_DEFAULT_ACCOUNT.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import app.log.UiHelper;
import app.net.AesCipher;

import java.util.HashMap;

public class AccountSpinnerListener5 implements android.widget.AdapterView.OnItemSelectedListener {
    public final ButtonHostFragment host;
    public AccountSpinnerListener5(ButtonHostFragment host) {
        this.host=host;
    }
    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        HashMap<String,String> acc;

        acc = UiHelper.getListItem(host.app, position);
        host.app.getSession().defaultAccount=acc;
        String accStr = UiHelper.mapToJson(acc);
        // Any exception here ends the step quietly: the session already holds the new account, but
        // the stored preference keeps its previous value.
        try {
            AesCipher ciph = new AesCipher(host.app, true);
            byte[] acc64 = ciph.encrypt(accStr);
            String acc64Str = AesCipher.toHex(acc64);
            host.prefsEditor.putString("PS_DEFAULT_ACCOUNT", acc64Str);
            host.prefsEditor.commit();
        } catch(Exception ex){
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
    }

}
