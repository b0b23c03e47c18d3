/*
 * Forwards a tap on the view it is attached to into the owning AmountInputFragment's static
 * account-picker method.
 */
package app.ui;

import android.view.View;

public class ActionClickListener21 implements View.OnClickListener {

    public final AmountInputFragment owner;

    public ActionClickListener21(AmountInputFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        AmountInputFragment.showAccountPicker(owner);
    }
}
