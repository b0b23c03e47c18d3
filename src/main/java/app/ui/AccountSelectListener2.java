/*
 * When an account is picked, stores its row as the session's default account, then saves it to
 * preferences under PS_DEFAULT_ACCOUNT as hex-encoded AesCipher output.
 */
package app.ui;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import app.log.UiHelper;
import app.net.AesCipher;

public class AccountSelectListener2 implements AdapterView.OnItemSelectedListener{
    public final BottomSheetScreen owner;

    public AccountSelectListener2(BottomSheetScreen f){
        owner= f;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
        // The row comes from UiHelper by position, not from the parent adapter.
        HashMap<String,String> map= UiHelper.getListItem(owner.app, position);
        // Set before saving, so the session keeps the choice even if saving fails.
        owner.app.getSession().defaultAccount = map;
        //.. then persist default account ..
        String json= UiHelper.mapToJson(map);

        // Any failure while preparing or writing the stored value is logged.
        try{
            AesCipher cipher= new AesCipher(owner.app, true);
            byte[] secret = cipher.encrypt(json);
            String trimmed= AesCipher.toHex(secret);

            owner.prefsEditor.putString("PS_DEFAULT_ACCOUNT", trimmed);
            // commit writes synchronously on the selection callback's thread.
            owner.prefsEditor.commit();
        }catch(Exception e){
            Log.e("AccountSelectListener2", "Could not save default account", e);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent){

    }
}
