/*
 * Click handler that passes digit 9 to ActionScreen.appendPinDigit for the screen it was created
 * with.
 */
package app.ui;

import android.view.View;

public class DialogActionClickListener implements View.OnClickListener {
    public final ActionScreen owner;

    public DialogActionClickListener(ActionScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ActionScreen.appendPinDigit(owner, 9);
    }
}
