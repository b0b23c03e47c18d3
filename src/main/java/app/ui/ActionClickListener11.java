/*
 * Forwards a click on its view to ActionScreen.appendPinDigit with the owning screen and the value
 * 4.
 */
package app.ui;

import android.view.View;

public class ActionClickListener11 implements View.OnClickListener {
    public final ActionScreen owner;

    public ActionClickListener11(ActionScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ActionScreen.appendPinDigit(owner, 4);
    }
}
