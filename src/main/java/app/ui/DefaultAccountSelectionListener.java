/*
 * When the user picks an account in the spinner, this listener makes that account the session
 * default and stores it encrypted, as hex, in the fragment's preferences. It then copies the
 * account's number and name onto the fragment and shows the number masked. onNothingSelected keeps
 * the earlier default.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import app.log.UiHelper;
import app.net.AesCipher;

public class DefaultAccountSelectionListener implements AdapterView.OnItemSelectedListener {
    private final SellForexFragment accountFragment;
    public DefaultAccountSelectionListener(SellForexFragment sellForexFragment) {
            this.accountFragment = sellForexFragment;
    }
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long selId) {
        // The map is read by position from the list held through the app, not from adapterView, so
        // pos must index that same list.
        HashMap selectedAccount = (HashMap)UiHelper.getListItem(accountFragment.app, pos);
        accountFragment.app.getSession().defaultAccount = selectedAccount;
        String selAccString = UiHelper.mapToJson(selectedAccount);
        // If encrypting or saving fails, the exception is swallowed, so the session default and
        // the fields below are still updated.
        try {
            AesCipher cipher = new AesCipher(accountFragment.app, true);
            selAccString = AesCipher.toHex(cipher.encrypt(selAccString));
            accountFragment.prefsEditor.putString("PS_DEFAULT_ACCOUNT", selAccString);
            accountFragment.prefsEditor.commit();
        } catch (Exception e) {}
        // These reads cast the values under accNum and accName to String; if a key is missing, the
        // value is null.
        accountFragment.selectedAccountNumber = (String)selectedAccount.get("accNum");
        accountFragment.selectedAccountName = (String)selectedAccount.get("accName");
        accountFragment.accountNumberView.setText(AppUtils.maskAccountNumber((String)selectedAccount.get("accNum")));
    }
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
