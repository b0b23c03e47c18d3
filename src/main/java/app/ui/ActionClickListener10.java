/*
 * Passes a click on its view to the owning send-money fragment as the digit 4, so the fragment
 * handles the keypad entry itself.
 */
package app.ui;

import android.view.View;

public class ActionClickListener10 implements View.OnClickListener {
    public final SendMoneyFragment owner;

    public ActionClickListener10(SendMoneyFragment sendMoneyFragment) {
        super();
        this.owner = sendMoneyFragment;
    }

    public void onClick(View v) {
        this.owner.submitDigit(4);
    }
}
