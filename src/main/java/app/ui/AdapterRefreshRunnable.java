/*
 * Rebuilds the account list adapter from the given list and attaches it to the fragment's list
 * view; an empty list leaves the current adapter and list view untouched.
 */
package app.ui;

import java.util.ArrayList;

public class AdapterRefreshRunnable implements Runnable {
    public final AccountListFragment fragment;
    public final ArrayList items;

    public AdapterRefreshRunnable(AccountListFragment accountListFragment, ArrayList accounts) {
        fragment = accountListFragment;
        items = accounts;
    }

    @Override
    public void run() {
        if (!items.isEmpty()) {
            fragment.adapter = new AccountListAdapter2(fragment.getActivity(), items);
            fragment.listView.setAdapter(fragment.adapter);
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
