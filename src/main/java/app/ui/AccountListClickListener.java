/*
 * Opens ForexStatementActivity for the tapped row of the adapter's account list. The item's type
 * field is what goes out under the accNum extra, so the adapter's accounts must be in the same
 * order as the list rows.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import ke.co.hfgroup.android.ForexStatementActivity;

public class AccountListClickListener implements AdapterView.OnItemClickListener {
    public final AccountListFragment fragment;
    public final AccountListAdapter2 adapter;

    public AccountListClickListener(AccountListFragment fragment, AccountListAdapter2 adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(fragment.getActivity(), ForexStatementActivity.class);
        intent.putExtra("accNum", adapter.accounts.get(position).type);
        fragment.startActivity(intent);
    }
}
