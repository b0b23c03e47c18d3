/*
 * Forwards the click to the owner's accountSpinner through performClick, so tapping this view
 * opens that spinner.
 */
package app.ui;

import android.view.View;

public class ProxyClickListener14 implements View.OnClickListener {

    public final UnlockTargetFragment owner;

    public ProxyClickListener14(UnlockTargetFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.accountSpinner.performClick();
    }

}
