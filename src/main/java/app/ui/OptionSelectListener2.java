/*
 * Sets the owner's frequency to 1 and checks mkRadio while unchecking mpesaRadio, keeping the pair
 * exclusive by hand.
 */
package app.ui;

import android.view.View;

public class OptionSelectListener2 implements View.OnClickListener {
    public final SavingsFragment2 owner;

    public OptionSelectListener2(SavingsFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.frequency = 1;
        owner.mkRadio.setChecked(true);
        owner.mpesaRadio.setChecked(false);
    }
}
