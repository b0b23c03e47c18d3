/*
 * Forwards a click to the confirm dialog's reasons spinner, so tapping this view opens that
 * spinner's choices.
 */
package app.ui;

import android.view.View;

public class ClickDelegateListener implements View.OnClickListener {
    public final ConfirmDialogFragment target;

    public ClickDelegateListener(ConfirmDialogFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        this.target.reasonsSpinner.performClick();
    }
}
