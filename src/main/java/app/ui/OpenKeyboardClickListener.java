/*
 * Clicking the bound view opens the owner's account spinner through its performClick.
 */
package app.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class OpenKeyboardClickListener implements View.OnClickListener{
    public final SellForexFragment owner;

    public OpenKeyboardClickListener(SellForexFragment f){
        owner= f;
    }

    @Override
    public void onClick(View v){
        owner.accountSpinner.performClick();
        // INPUT_METHOD_SERVICE is a static Context constant, read here through the activity
        // instance.
        InputMethodManager inputMethodManager= (InputMethodManager)owner.getActivity().getSystemService(owner.getActivity().INPUT_METHOD_SERVICE);
    }
}
