/*
 * Keypad button handler that passes the digit 7 to the fragment's submitDigit on every click.
 */
package app.ui;

import android.view.View;

public class KeypadDigit7Listener implements View.OnClickListener {
    public final SendMoneyFragment owner;

    public KeypadDigit7Listener(SendMoneyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.submitDigit(7);
    }
}
