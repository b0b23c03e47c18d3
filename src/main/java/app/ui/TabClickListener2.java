/*
 * Click handler bound to a SendMoneyFragment; it forwards each tap to that fragment's submitDigit
 * method.
 */
package app.ui;

import android.view.View;

public class TabClickListener2 implements View.OnClickListener {

    public final SendMoneyFragment owner;

    public TabClickListener2(SendMoneyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Each click appends the digit 1 through SendMoneyFragment.submitDigit.
        owner.submitDigit(1);
    }
}
