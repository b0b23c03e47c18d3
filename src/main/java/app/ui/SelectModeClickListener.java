/*
 * Each click on the attached view passes the value 3 to AmountInputFragment.addPinDigit for the
 * owning amount input fragment.
 */
package app.ui;

import android.view.View;

public class SelectModeClickListener implements View.OnClickListener {
    public final AmountInputFragment owner;

    public SelectModeClickListener(AmountInputFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AmountInputFragment.addPinDigit(owner, 3);
    }
}
