/*
 * Dialog button handler that only dismisses the options dialog of the fragment that owns the
 * delete-account task, so the fragment stays open.
 */
package app.ui;

import android.content.DialogInterface;

public class DismissNegativeListener implements DialogInterface.OnClickListener {
    public final SchoolAccountsFragment2.DeleteAccountTask task;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.fragment.optionsDialog.dismiss();
    }

    public DismissNegativeListener(SchoolAccountsFragment2.DeleteAccountTask deletetask) {
        task = deletetask;
    }
}
