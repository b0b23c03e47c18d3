/*
 * Click handler for one keypad key: each tap passes the digit 2 to the static
 * ActionScreen.appendPinDigit for its owner.
 */
package app.ui;

import android.view.View;

public class ActionClickListener5 implements View.OnClickListener {
    public final ActionScreen owner;

    public ActionClickListener5(ActionScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ActionScreen.appendPinDigit(owner, 2);
    }
}
