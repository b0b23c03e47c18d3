/*
 * Closes the owning BottomSheetScreen's confirmation dialog when its view is tapped, so that
 * dialog must already exist.
 */
package app.ui;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {

    public final BottomSheetScreen owner;

    public DismissClickListener(BottomSheetScreen fragment) {
        super();
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        //dismiss the confirmation dialog
        owner.confirmationDialog.dismiss();
    }

}
