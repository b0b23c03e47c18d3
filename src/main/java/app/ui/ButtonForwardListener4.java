/*
 * Click handler that opens the action fragment's account spinner by simulating a click on it,
 * letting another view trigger the dropdown.
 */
package app.ui;

import android.view.View;

public class ButtonForwardListener4 implements View.OnClickListener {
    public final ActionFragment owner;

    public ButtonForwardListener4(ActionFragment outer) {
        owner = outer;
    }

    @Override
    public void onClick(View view) {
        owner.accountSpinner.performClick();
    }
}
