/*
 * Clicking the bound view triggers the owner's actionButton through its performClick.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener32 implements View.OnClickListener{
    public final ButtonHostFragment owner;

    public ForwardClickListener32(ButtonHostFragment f){
        owner= f;
    }

    @Override
    public void onClick(View v){
        owner.actionButton.performClick();
    }
}
