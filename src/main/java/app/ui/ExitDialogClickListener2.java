/*
 * Dialog button handler for the submit task. It ignores which button was pressed, dismisses the
 * outer fragment's result dialog and finishes its activity.
 */
package app.ui;

import android.content.DialogInterface;

public class ExitDialogClickListener2 implements DialogInterface.OnClickListener {
    public final ContactMeFragment.SubmitRequestTask dialogOwner;

    public ExitDialogClickListener2(ContactMeFragment.SubmitRequestTask owner) {
        this.dialogOwner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialogOwner.outer.resultDialog.dismiss();
        dialogOwner.outer.getActivity().finish();
    }
}
