/*
 * Passes a click on the view it is attached to on to ButtonHostFragment's linkButton, which then
 * runs its own click handler.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener18 implements View.OnClickListener {
    public final ButtonHostFragment owner;

    public ForwardClickListener18(ButtonHostFragment bankLinkActivity) {
        this.owner = bankLinkActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.owner.linkButton.performClick();
    }
}
