/*
 * On each spinner selection, takes the selected item's key-value map, makes it the session's
 * default account, saves it as hex cipher text under PS_DEFAULT_ACCOUNT, and copies its accNum and
 * accName onto the owning confirm dialog's fields and account number view.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import app.log.UiHelper;
import app.net.AesCipher;

public class AccountSelectionListener2 implements AdapterView.OnItemSelectedListener {
    public final ConfirmDialogFragment2 owner;

    public AccountSelectionListener2(ConfirmDialogFragment2 buyForexFragment) {
        owner = buyForexFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> av, View v, int i, long l) {
        final HashMap<String, String> pairs = UiHelper.getListItem(owner.app, i);

        owner.app.getSession().defaultAccount = pairs;

        String thisAcc = UiHelper.mapToJson(pairs);


        // encrypt and save this as the default account:
        try {
            // Any exception here is caught and dropped, so the session and target fields below are
            // still set even when saving fails.
            AesCipher cipher = new AesCipher(owner.app, true);
            String cipherTxt = AesCipher.toHex(cipher.encrypt(thisAcc));
            owner.prefs_editor.putString("PS_DEFAULT_ACCOUNT", cipherTxt);
            owner.prefs_editor.commit();

        } catch (Exception ex) {

        }


        owner.targetAccount = pairs.get("accNum");
        owner.targetAccountName = pairs.get("accName");
        // Only the masked number is shown; the full number stays in targetAccount.
        owner.accountNumber.setText(AppUtils.maskAccountNumber(pairs.get("accNum")));


    }

    @Override
    public void onNothingSelected(AdapterView<?> av) {

    }
}
