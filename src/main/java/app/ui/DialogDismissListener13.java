package app.ui;

import android.content.DialogInterface;

public class DialogDismissListener13 implements DialogInterface.OnClickListener {
    public final SessionState.DeleteTask dialog;

    public DialogDismissListener13(SessionState.DeleteTask deleteTask) {
        this.dialog = deleteTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only closes the owning fragment's result dialog; nothing else happens on this button.
        this.dialog.owner.resultDialog.dismiss();
    }
}
