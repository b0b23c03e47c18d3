/*
 * Opens the NyumbaYangu screen's account spinner when the attached view is clicked, by calling
 * performClick on it.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener31 implements View.OnClickListener {
    public final NyumbaYanguFragment owner;

    public ForwardClickListener31(NyumbaYanguFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.accountsSpinner.performClick();
    }
}
