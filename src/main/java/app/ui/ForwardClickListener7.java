/*
 * Tap handler that calls performClick on the owner's accountSpinner, so tapping this view opens
 * the spinner as if the spinner itself had been tapped.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener7 implements View.OnClickListener {
    public final SessionState2 owner;

    public ForwardClickListener7(SessionState2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.accountSpinner.performClick();
    }
}
