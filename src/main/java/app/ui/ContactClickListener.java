/*
 * Click handler that asks its HomeFragment to open bill payment on every tap.
 */
package app.ui;

import android.view.View;

public class ContactClickListener implements View.OnClickListener {
    public final HomeFragment owner;

    public ContactClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.openBillPayment();
    }
}
