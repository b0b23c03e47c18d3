/*
 * Dialog button handler created by the stocks load task, which reaches the enclosing fragment
 * through the task's outer reference.
 */
package app.ui;

import android.content.DialogInterface;

/**
 * Dismisses the error dialog and ends
 * the parent activity.
 */
public class DismissAndFinishListener8 implements DialogInterface.OnClickListener {
    public final PersonalizeStocksFragment.StocksLoadTask owner;

    public DismissAndFinishListener8(PersonalizeStocksFragment.StocksLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is closed first, then the host activity finishes, so one tap leaves the
        // screen.
        owner.outer.errorDialog.dismiss();
        owner.outer.getActivity().finish();
    }
}
