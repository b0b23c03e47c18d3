/*
 * Clicking the bound view calls DealsFragment.showFilterOptions for the owning fragment.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener62 implements View.OnClickListener{
    public final DealsFragment owner;

    public ForwardClickListener62(DealsFragment f){
        owner= f;
    }

    @Override
    public void onClick(View v){
        DealsFragment.showFilterOptions(owner);
    }
}
