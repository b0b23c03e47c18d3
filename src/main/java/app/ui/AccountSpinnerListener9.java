/*
 * When the user picks an account in the bill payment spinner, the account map at the same position
 * in the application's list is stored as the fragment's selected account.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import app.log.UiHelper;

public class AccountSpinnerListener9 implements AdapterView.OnItemSelectedListener {
    public final BillPaymentFragment fragment;

    public AccountSpinnerListener9(BillPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        HashMap<String, String> account = UiHelper.getListItem(fragment.app, position);
        fragment.storeSelectedAccount(account);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
