/*
 * Click handler that passes digit 5 to SecureMessageFragment.addPinDigit for the fragment it was
 * created with.
 */
package app.ui;

import android.view.View;

public class Digit5Listener implements View.OnClickListener {
    public final SecureMessageFragment owner;

    public Digit5Listener(SecureMessageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SecureMessageFragment.addPinDigit(owner, 5);
    }
}
