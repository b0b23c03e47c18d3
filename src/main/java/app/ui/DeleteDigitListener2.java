/*
 * Backspace for the secure-message PIN. Each click drops the last entered character and the last
 * indicator view in the pin container.
 */
package app.ui;

import android.view.View;
import android.view.ViewManager;

public class DeleteDigitListener2   implements View.OnClickListener {
    public final SecureMessageFragment owner;

    public DeleteDigitListener2(SecureMessageFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        SecureMessageFragment secureMessageFragment;
        if (this.owner.pinEntered.length() > 0) {
            secureMessageFragment = this.owner;
            secureMessageFragment.pinEntered = secureMessageFragment.pinEntered.substring(0, this.owner.pinEntered.length() - 1);
        }
        // The two removals are checked separately, so a string and a container that are out of
        // step are each trimmed on their own. For example, "123" with three views becomes "12"
        // with two views after one click.
        if (this.owner.pinContainer.getChildCount() > 0) {
            secureMessageFragment = this.owner;
            View v1 = secureMessageFragment.pinContainer.getChildAt(this.owner.pinContainer.getChildCount() - 1);
            ((ViewManager) v1.getParent()).removeView(v1);
        }
    }
}
