/*
 * On click, dismisses the fragment's timeout dialog, clears the static
 * MobiLoanRequestFragment.requestHeaders and shows the passcode screen again.
 */
package app.ui;

import android.view.View;

public class PinConfirmClickListener implements View.OnClickListener
{
    public final MobiLoanRequestFragment fragment;
    
    public PinConfirmClickListener(final MobiLoanRequestFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(final View view) {
        this.fragment.timeoutDialog.dismiss();
        MobiLoanRequestFragment.requestHeaders = "";
        this.fragment.showPasscodeScreen();
    }
}
