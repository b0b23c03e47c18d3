/*
 * Click handler that dismisses the parent's timeout dialog, blanks the static cachedToken and then
 * reopens the PIN dialog through the static showPinDialog.
 */
package app.ui;

import android.view.View;

public class ClearDialogListener implements View.OnClickListener {

    public final AmountInputFragment xParent;

    public ClearDialogListener(AmountInputFragment xf) {
        xParent = xf;
    }

    @Override
    public void onClick(View view) {
        xParent.timeoutDialog.dismiss();
        AmountInputFragment.cachedToken = "";
        AmountInputFragment.showPinDialog(xParent);
    }
}
