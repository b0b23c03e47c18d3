/*
 * Clicking the bound view opens the owner's durations spinner through its performClick.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener13 implements View.OnClickListener{
    public final FixedSavingsFragment owner;

    public ForwardClickListener13(FixedSavingsFragment f){
        owner= f;
    }

    @Override
    public void onClick(View v){
        owner.durationsSpinner.performClick();
    }
}
