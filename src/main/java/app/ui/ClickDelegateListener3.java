/*
 * Forwards a click to the airtime fragment's account spinner through performClick, so tapping this
 * view opens that spinner.
 */
package app.ui;

import android.view.View;

public class ClickDelegateListener3 implements View.OnClickListener {
    public final AirtimeFragment owner;

    public ClickDelegateListener3(AirtimeFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        this.owner.accountSpinner.performClick();
    }
}
