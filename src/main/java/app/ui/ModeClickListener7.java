/*
 * Each click on the attached view passes digit 2 to BillsListFragment.appendPinDigit for the
 * owning fragment.
 */
package app.ui;

import android.view.View;

public class ModeClickListener7 implements View.OnClickListener {
    public final BillsListFragment owner;

    public ModeClickListener7(BillsListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        BillsListFragment.appendPinDigit(owner, 2);
    }
}
