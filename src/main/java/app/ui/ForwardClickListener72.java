/*
 * Clicking the bound view opens the owner's account spinner through its performClick.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener72 implements View.OnClickListener{
    public final TopUpFragment owner;

    public ForwardClickListener72(TopUpFragment f){
        owner= f;
    }

    @Override
    public void onClick(View v){
        owner.accountSpinner.performClick();
    }
}
