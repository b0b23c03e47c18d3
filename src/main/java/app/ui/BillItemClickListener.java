/*
 * Click handler bound to one ListItem of HomeFragment; a tap passes the owner and that item to
 * HomeFragment.openUserBill.
 */
package app.ui;

import android.view.View;

public class BillItemClickListener implements View.OnClickListener {
    public final HomeFragment owner;
    public final ListItem item;

    public BillItemClickListener(HomeFragment owner, ListItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        HomeFragment.openUserBill(owner, item);
    }
}
