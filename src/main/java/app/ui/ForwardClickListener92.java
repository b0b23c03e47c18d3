/*
 * Clicking the bound view opens the owner's accountsSpinner through its performClick.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener92 implements View.OnClickListener{
    public final TransferFragment owner;
    public ForwardClickListener92(TransferFragment f){
        owner= f;
    }
    @Override
    public void onClick(View v){
        owner.accountsSpinner.performClick();
    }
}
