/*
 * Closes the options screen's retry dialog, empties the shared cached auth response, then calls
 * the static proceedWithPin with the owning screen.
 */
package app.ui;

import android.view.View;

public class DismissAndResetClickListener implements View.OnClickListener {
    public final OptionsScreen owner;

    public DismissAndResetClickListener(OptionsScreen owner1) {
        owner = owner1;
    }

    @Override
    public void onClick(View v) {
        owner.retryDialog.dismiss();
        OptionsScreen.cachedAuthResponse = "";
        OptionsScreen.proceedWithPin(owner);
    }
}
