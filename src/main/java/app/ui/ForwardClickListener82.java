/*
 * Clicking the bound view opens the owner's account spinner through its performClick.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener82 implements View.OnClickListener{
    public final UnlockTargetFragment owner;

    public ForwardClickListener82(UnlockTargetFragment f){
        owner= f;
    }

    @Override
    public void onClick(View v){
        owner.accountSpinner.performClick();
    }
}
