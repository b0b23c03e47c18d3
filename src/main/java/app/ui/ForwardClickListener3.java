/*
 * Passes a click on its view to the fragment's accountsSpinner via performClick, opening the
 * spinner as if it were tapped directly.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener3 implements View.OnClickListener {
    public final AccountSettingsFragment fragment;
   
    
    public ForwardClickListener3(AccountSettingsFragment fragment) {
        this.fragment = fragment;	
    }	
    
    @Override
    public void onClick(View view) {  
        fragment.accountsSpinner.performClick();
    }
}
