/*
 * On click, dismisses the owning loan request fragment's confirmation dialog and then shows its
 * passcode screen, in that order.
 */
package app.ui;

import android.view.View;

public class ClickDismissListener implements View.OnClickListener {

    public final MobiLoanRequestFragment owner;


    public ClickDismissListener(MobiLoanRequestFragment self)
    {
        owner = self;

    }

    @Override
    public void onClick(View v)
    {
	owner.confirmationDialog.dismiss();
        owner.showPasscodeScreen();

    }
}
