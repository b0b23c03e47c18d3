/*
 * Opens the bottom sheet's reasons spinner when this view is clicked, by calling performClick on
 * the spinner.
 */
package app.ui;

import android.view.View;

public class SecondaryClickForwarder implements View.OnClickListener {

    public final BottomSheetScreen owner;

    public SecondaryClickForwarder(BottomSheetScreen f) {
        owner = f;
    }

    @Override
    public void onClick(View v) {
        owner.reasonsSpinner.performClick();
    }
}
