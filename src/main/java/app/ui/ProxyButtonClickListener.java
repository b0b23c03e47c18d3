package app.ui;

import android.view.View;

/**
 * Passes the click on to the accounts spinner so its list opens.
 */
public class ProxyButtonClickListener implements View.OnClickListener {
    public final TargetSavingsFragment3 owner;

    public ProxyButtonClickListener(TargetSavingsFragment3 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.accountsSpinner.performClick();
    }
}
