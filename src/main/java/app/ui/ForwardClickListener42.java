/*
 * Clicking the bound view opens the owner's recipientExtraSpinner through its performClick.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener42 implements View.OnClickListener{
    public final BillPaymentFragment owner;

    public ForwardClickListener42(BillPaymentFragment f){
        owner= f;
    }

    @Override
    public void onClick(View v){
        owner.recipientExtraSpinner.performClick();
    }
}
