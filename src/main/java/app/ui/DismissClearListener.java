/*
 * Dismisses the alert dialog, clears the shared static cachedToken to an empty string, then runs
 * checkPlayServices on the forex account screen again. Because of this order, the check starts
 * with no cached token.
 */
package app.ui;

import android.view.View;

public class DismissClearListener implements View.OnClickListener {
    public final ForexAccountFragment owner;

    public DismissClearListener (ForexAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.alertDialog.dismiss();
        ForexAccountFragment.cachedToken = "";
        owner.checkPlayServices();
    }
}
