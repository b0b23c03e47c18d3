/*
 * When the recipient spinner selects an item, it fetches the account map for that position through
 * UiHelper and saves it as the fragment's default account. When nothing is selected, it does
 * nothing.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import app.log.UiHelper;

import java.util.HashMap;

public class RecipientSelectListener implements AdapterView.OnItemSelectedListener {
    public final TopUpFragment3 host;

    public RecipientSelectListener(TopUpFragment3 fragment) {
        host = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        HashMap accountDetails = (HashMap) UiHelper.getListItem(host.app, position);
        host.saveDefaultAccount(accountDetails);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
