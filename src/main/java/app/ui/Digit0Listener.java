/*
 * Click handler that passes digit 0 to SecureMessageFragment.addPinDigit for the fragment it was
 * created with.
 */
package app.ui;

import android.view.View;

public class Digit0Listener implements View.OnClickListener {
    public final SecureMessageFragment owner;

    public Digit0Listener(SecureMessageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SecureMessageFragment.addPinDigit(owner, 0);
    }
}
