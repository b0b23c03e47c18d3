/*
 * Backspace for the StandingOrderFragment PIN entry. Each tap drops the last character of pinInput
 * and removes the last child of pinHolder, and each step is guarded by its own non-empty check, so
 * an empty entry is left untouched.
 */
package app.ui;

import android.view.View;
import android.view.ViewManager;

public class DeleteDigitListener implements View.OnClickListener {
    public final StandingOrderFragment owner;

    public DeleteDigitListener(StandingOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.pinInput.length() > 0) {
            owner.pinInput = owner.pinInput.substring(0, owner.pinInput.length() - 1);
        }

        if (owner.pinHolder.getChildCount() > 0) {
            View childView = owner.pinHolder.getChildAt(owner.pinHolder.getChildCount() - 1);
            ((ViewManager) childView.getParent()).removeView(childView);
        }
    }
}
