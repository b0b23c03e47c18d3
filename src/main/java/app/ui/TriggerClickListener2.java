/*
 * Forwards a tap on its view to performClick on the owning AccountScreen's account spinner, which
 * makes the spinner show its list.
 */
package app.ui;

import android.view.View;

public class TriggerClickListener2 implements View.OnClickListener {

    public final AccountScreen owner;

    public TriggerClickListener2(AccountScreen fragment) {
        super();
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        //open the accounts spinner
        owner._spinnerAccounts.performClick();
    }
}
