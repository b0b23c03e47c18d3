/*
 * Click handler that only dismisses the confirmation dialog of the MobiLoanRequestFragment given
 * to its constructor.
 */
package app.ui;

import android.view.View;

public class DismissListener4 implements View.OnClickListener {

    public final MobiLoanRequestFragment xParent;

    public DismissListener4(MobiLoanRequestFragment xk) {
        xParent = xk;
    }

    @Override
    public void onClick(View view) {
        xParent.confirmationDialog.dismiss();
    }
}
