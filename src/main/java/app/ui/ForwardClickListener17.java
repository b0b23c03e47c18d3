/*
 * Forwards any tap to the owner's actionButton through performClick, so that button's own listener
 * handles it.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener17 implements View.OnClickListener {
    public final ButtonHostFragment owner;

    public ForwardClickListener17(ButtonHostFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.actionButton.performClick();
    }
}
