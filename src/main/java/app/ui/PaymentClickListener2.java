package app.ui;

import android.view.View;

public class PaymentClickListener2 implements View.OnClickListener {
    public final TopUpFragment2 owner;

    public PaymentClickListener2(TopUpFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Submits the entered amount through the fragment's static helper.
        TopUpFragment2.onAmountSubmit(owner);
    }
}
