/*
 * Forwards a click to the fragment's accounts spinner through performClick, which opens that
 * spinner as if it were tapped.
 */
package app.ui;

import android.view.View;

public class ActionClickListener2 implements View.OnClickListener {
    public final MpesaFragment owner;

    public ActionClickListener2(MpesaFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.spinnerAccounts.performClick();
    }
}
