/*
 * Closes the owner's authDialog and empties the static cachedAuth, and only then calls
 * SessionState2.checkPinAndSubmit with the owner.
 */
package app.ui;

import android.view.View;

public class ResetDialogClickListener implements View.OnClickListener {

    public final SessionState2 owner;

    public ResetDialogClickListener(SessionState2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.authDialog.dismiss();
        SessionState2.cachedAuth = "";
        SessionState2.checkPinAndSubmit(this.owner);
    }

}
