/*
 * Forwards a click on its view to the owner fragment's durations spinner, opening its list of
 * choices.
 */
package app.ui;

import android.view.View;

public class ProxyClickListener3 implements View.OnClickListener {
    public final NyumbaYanguFragment owner;

    public ProxyClickListener3(NyumbaYanguFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.durationsSpinner.performClick();
    }
}
