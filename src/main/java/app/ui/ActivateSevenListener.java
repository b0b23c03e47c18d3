/*
 * On click, passes the owning amount input fragment and the digit 7 to the static
 * AmountInputFragment.addPinDigit. The listener keeps no other state.
 */
package app.ui;

import android.view.View;

public class ActivateSevenListener  implements View.OnClickListener {
    public final AmountInputFragment owner;

    public ActivateSevenListener(AmountInputFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AmountInputFragment.addPinDigit(this.owner, 7);
    }
}
