/*
 * Handles the confirm tap by closing the owner's confirmDialog and then calling
 * OptionsScreen.proceedWithPin.
 */
package app.ui;

import android.view.View;

public class PayFeesConfirmClickListener implements View.OnClickListener {
    public final OptionsScreen fragment;

    public PayFeesConfirmClickListener(OptionsScreen fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before the PIN step starts, not after it.
        fragment.confirmDialog.dismiss();
        OptionsScreen.proceedWithPin(fragment);
    }
}
