/*
 * Opens the bottom sheet's account spinner by forwarding a click on another view to it, as if the
 * spinner itself had been tapped.
 */
package app.ui;

import android.view.View;

public class ButtonClickForwarder2 implements View.OnClickListener {
    public final BottomSheetScreen owner;

    public ButtonClickForwarder2(BottomSheetScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.accountsSpinner.performClick();
    }
}
