/*
 * Dialog button handler that dismisses the dialog held by the owning offers task's activity,
 * rather than the dialog interface passed to the callback.
 */
package app.ui;

import android.content.DialogInterface;

import ke.co.hfgroup.android.OffersActivity;

public class DismissDialogListener4 implements DialogInterface.OnClickListener {
    public final OffersActivity.LoadOffersTask owner;

    public DismissDialogListener4(OffersActivity.LoadOffersTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.activity.dialog.dismiss();
    }
}
