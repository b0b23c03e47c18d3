/*
 * Spinner listener that makes the chosen row the session's default account and saves it to
 * preferences. The row's map is read through UiHelper.getListItem and stored on the session. It is
 * then turned into JSON, encrypted with AesCipher, hex-encoded and written through the owner's
 * shared preferences editor.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import app.log.UiHelper;

import app.net.AesCipher;

public class DefaultAccountSelectListener implements AdapterView.OnItemSelectedListener {
    public final TopUpMobiloanFragment owner;

    public DefaultAccountSelectListener(TopUpMobiloanFragment owner) {
        this.owner = owner;
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view,
                               int position, long i) {

        // Position indexes the same list the spinner shows, so both must keep the same order.
        HashMap<String, String> accountDetails = UiHelper.getListItem(owner.app, position);
        owner.app.getSession().defaultAccount = accountDetails;

        String defaultAccountDetails = UiHelper.mapToJson(accountDetails);


        // If any step here throws, the session keeps the new default but the stored preference
        // keeps its previous value.
        try {
            AesCipher cipher = new AesCipher(owner.app, true);
            byte[] enc = cipher.encrypt(defaultAccountDetails);
            String encrypted = AesCipher.toHex(enc);
            owner.prefsEditor.putString("PS_DEFAULT_ACCOUNT", encrypted);
            // commit writes synchronously on the calling thread.
            owner.prefsEditor.commit();
        } catch (Exception ignored) {

        }

    }


    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }
}
