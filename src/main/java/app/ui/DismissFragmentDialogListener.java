/*
 * Dialog button handler for an OpenAccountTask: it dismisses the alert dialog of that task's
 * fragment, then calls the fragment's openHomeActivity.
 */
package app.ui;

import android.content.DialogInterface;

public class DismissFragmentDialogListener implements DialogInterface.OnClickListener {
    public final OpenAccountFragment.OpenAccountTask owner;

    public DismissFragmentDialogListener(OpenAccountFragment.OpenAccountTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.fragment.alertDialog.dismiss();
        owner.fragment.openHomeActivity();
    }
}
