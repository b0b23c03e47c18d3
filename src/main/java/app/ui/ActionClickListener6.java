/*
 * Click handler that calls SecureMessageFragment.addPinDigit with digit 6 for the fragment it was
 * built with.
 */
package app.ui;

import android.view.View;

public class ActionClickListener6 implements View.OnClickListener {
    public final SecureMessageFragment owner;

    public ActionClickListener6(SecureMessageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SecureMessageFragment.addPinDigit(owner, 6);
    }
}
