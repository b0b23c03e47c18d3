/*
 * Click handler that passes digit 1 to the owning ActionScreen through its static appendPinDigit.
 */
package app.ui;

import android.view.View;

public class ReloadClickListener implements View.OnClickListener {

    public final ActionScreen owner;

    public ReloadClickListener(ActionScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ActionScreen.appendPinDigit(owner, 1);
    }
}
