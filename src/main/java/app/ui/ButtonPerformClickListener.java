/*
 * Opens the action fragment's account spinner by simulating a click on it whenever the bound view
 * is clicked.
 */
package app.ui;

import android.view.View;

public class ButtonPerformClickListener implements View.OnClickListener {
    public final ActionFragment owner;

    public ButtonPerformClickListener(ActionFragment owner1) {
        owner = owner1;
    }

    @Override
    public void onClick(View v) {
        owner.accountSpinner.performClick();
    }
}
