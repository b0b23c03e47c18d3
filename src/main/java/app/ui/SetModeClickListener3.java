package app.ui;

import android.view.View;

public class SetModeClickListener3 implements View.OnClickListener {
    public final RraPaymentFragment owner;

    public SetModeClickListener3(RraPaymentFragment outer) {
        owner = outer;
    }

    @Override
    public void onClick(View view) {
        // This button always passes digit 2 to addPinDigit for this fragment.
        RraPaymentFragment.addPinDigit(owner, 2);
    }
}
