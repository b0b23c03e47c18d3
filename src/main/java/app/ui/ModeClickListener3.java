/*
 * Connects one button of an ActionScreen to the shared digit-entry routine, passing along the
 * screen it was built with.
 */
package app.ui;

import android.view.View;

public class ModeClickListener3 implements View.OnClickListener {
    public final ActionScreen owner;

    public ModeClickListener3(ActionScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Each tap appends the digit 6 through ActionScreen.appendPinDigit.
        ActionScreen.appendPinDigit(owner, 6);
    }
}
