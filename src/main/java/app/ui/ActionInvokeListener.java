/*
 * Forwards any click to AirtimeFragment.refreshSelfRecipient with the fragment given at
 * construction, ignoring the clicked view.
 */
package app.ui;

import android.view.View;

public class ActionInvokeListener implements View.OnClickListener {
    public final AirtimeFragment owner;

    public ActionInvokeListener(AirtimeFragment owner) {
        this.owner = owner;

    }

    @Override
    public void onClick(View view) {
        AirtimeFragment.refreshSelfRecipient(owner);
    }
}
