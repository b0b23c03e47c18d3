/*
 * Clicking the bound view opens the owner's account spinner through its performClick.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener102 implements View.OnClickListener{
    public final BillFragment2 owner;

    public ForwardClickListener102(BillFragment2 f){
        owner= f;
    }

    @Override
    public void onClick(View v){
        owner.accountSpinner.performClick();
    }
}
