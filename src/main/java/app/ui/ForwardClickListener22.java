/*
 * Clicking the bound view opens the owner's account spinner through its performClick.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener22 implements View.OnClickListener{
    public final RedeemCashFragment owner;

    public ForwardClickListener22(RedeemCashFragment f){
        owner= f;
    }

    @Override
    public void onClick(View v){
        owner.accountSpinner.performClick();
    }
}
