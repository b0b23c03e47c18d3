/*
 * Dialog button handler that reaches the open-account fragment through the task's outer reference
 * and dismisses that fragment's alert dialog.
 */
package app.ui;

import android.content.DialogInterface;

public class DismissNestedDialogListener implements DialogInterface.OnClickListener {
    public final OpenAccountFragment.OpenAccountTask owner;

    public DismissNestedDialogListener(OpenAccountFragment.OpenAccountTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.outer.alertDialog.dismiss();
    }
}
