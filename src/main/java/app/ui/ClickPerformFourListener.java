/*
 * Routes a click to the action fragment's account spinner through performClick, opening its list
 * of choices.
 */
package app.ui;

import android.view.View;

public class ClickPerformFourListener  implements View.OnClickListener {
    public final ActionFragment owner;

    public ClickPerformFourListener(ActionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.accountSpinner.performClick();
    }
}
