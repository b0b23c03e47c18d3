/*
 * Closes the forex screen from a dialog button. It dismisses the fragment's stored errorDialog,
 * not the dialog argument, and then finishes the host activity.
 */
package app.ui;

import android.content.DialogInterface;

public class ConfirmExitClickListener implements DialogInterface.OnClickListener {
    public final ForexFragment2.ForexLoadTask owner;

    public ConfirmExitClickListener(ForexFragment2.ForexLoadTask owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int i) {
        owner.fragment.errorDialog.dismiss();
        owner.fragment.getActivity().finish();
    }
}
