/*
 * Forwards a click on its view to the nyumba yangu fragment's reasons spinner, opening it as if
 * tapped directly.
 */
package app.ui;

import android.view.View;

public class ButtonForwardListener2 implements View.OnClickListener {
    public final NyumbaYanguFragment owner;

    public ButtonForwardListener2(NyumbaYanguFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.reasonsSpinner.performClick();
    }
}
