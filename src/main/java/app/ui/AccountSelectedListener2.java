/*
 * When the user picks an account in a form's spinner, the account map at the same position in the
 * application's list is saved as the form's default account.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import app.log.UiHelper;

public class AccountSelectedListener2 implements AdapterView.OnItemSelectedListener {
    public final FormScreen screen;

    public AccountSelectedListener2(FormScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        HashMap<String, String> account = UiHelper.getListItem(screen.app, position);
        screen.saveDefaultAccount(account);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
