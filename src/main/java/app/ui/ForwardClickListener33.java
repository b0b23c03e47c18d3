/*
 * Forwards a tap on another view to the bottom sheet's accounts spinner through performClick, so
 * that spinner opens as if tapped.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener33 implements View.OnClickListener {

    public final BottomSheetScreen xf;

    public ForwardClickListener33(BottomSheetScreen xParent) {
        // Store a reference to the parent

        xf = xParent;
    }
    @Override
    public void onClick(View view) {
        xf.accountsSpinner.performClick();
    }
}
