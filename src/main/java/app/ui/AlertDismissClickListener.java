package app.ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * Simple click listener for dismissing a dialog alert
 */
public final class AlertDismissClickListener implements View.OnClickListener {
    /**
     * Dismisses this dialog whatever view was clicked.
     */
    public final AlertDialog dialog;

    public AlertDismissClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
