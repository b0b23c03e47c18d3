/*
 * Click handler that dismisses the AlertDialog it was built with, the same dialog on every click.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import ke.co.hfgroup.android.HomeActivity;

public class DialogDismissClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public DialogDismissClickListener(HomeActivity homeActivity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
