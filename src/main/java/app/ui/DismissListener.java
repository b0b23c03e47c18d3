/*
 * On each click, closes the bottom sheet screen's confirmation dialog and then opens its passcode
 * screen, in that order.
 */
package app.ui;

import android.view.View;

public class DismissListener implements View.OnClickListener {
    public final BottomSheetScreen target;

    public DismissListener(BottomSheetScreen target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        this.target.confirmationDialog.dismiss();
        this.target.openPasscodeScreen();
    }
}
