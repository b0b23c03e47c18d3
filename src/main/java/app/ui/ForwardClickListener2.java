/*
 * Forwards a tap on its view to performClick on the owning OptionsScreen's account spinner, which
 * makes the spinner show its list.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener2 implements View.OnClickListener {

    public final OptionsScreen owner;

    public ForwardClickListener2(OptionsScreen fragment) {
        super();
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        //open the accounts spinner
        owner.accountSpinner.performClick();
    }

}
