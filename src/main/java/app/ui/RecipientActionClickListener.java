/*
 * For one list row, rounds the row account's amount by the row's rate and then opens the user bill
 * for that same item.
 */
package app.ui;

import android.view.View;

public class RecipientActionClickListener implements View.OnClickListener {
    public final HomeFragment fragment;
    public final ListItem item;

    public RecipientActionClickListener(HomeFragment fragment, ListItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override public void onClick(View v) {
        item.account.roundAmount(item.rate);
        HomeFragment.openUserBill(fragment, item);
    }
}
