/*
 * Shows the dialog passed in at construction on every click; the same dialog instance is reused
 * each time.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import ke.co.hfgroup.android.DestinationDetailsActivity;

public class ShowDialogClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public ShowDialogClickListener( DestinationDetailsActivity activity,  AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick( View v) {
        this.dialog.show();
    }
}
