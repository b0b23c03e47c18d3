/*
 * Reacts to a spinner choice in FixedSavingsFragment by looking up the account at the chosen
 * position in the session's copyAccountsWithMpesa list. An account whose accType is "15" only sets
 * channelType to 2. Any other account sets channelType to 1, becomes the session's defaultAccount
 * and is stored in preferences as the hex of its AES-encrypted JSON.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import app.log.UiHelper;
import app.net.AesCipher;

public class AccountSelectListener4 implements AdapterView.OnItemSelectedListener {
    public final FixedSavingsFragment owner;

    public AccountSelectListener4(FixedSavingsFragment f) {
        this.owner = f;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        HashMap<String, String> m = (HashMap) this.owner.app.getSession().copyAccountsWithMpesa().get(position);
        // The position must index the same list the spinner was built from; the early return
        // leaves defaultAccount and the stored preference as they were.
        if (m.get("accType").equals("15")) {
            this.owner.channelType = 2;
            return;
        }
        this.owner.channelType = 1;
        this.owner.app.getSession().defaultAccount = m;
        String writeValueAsString = UiHelper.mapToJson(m);
        try {
            AesCipher cipher = new AesCipher(this.owner.app, true);
            // The local named decrypt holds the hex of the encrypted JSON; commit writes it
            // synchronously under PS_DEFAULT_ACCOUNT.
            String decrypt = AesCipher.toHex(cipher.encrypt(writeValueAsString));
            this.owner.prefsEditor.putString("PS_DEFAULT_ACCOUNT", decrypt);
            this.owner.prefsEditor.commit();
        } catch (Exception ignored) {
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
