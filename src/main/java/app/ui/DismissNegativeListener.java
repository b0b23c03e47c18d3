package app.ui;

import android.content.DialogInterface;

public class DismissNegativeListener implements DialogInterface.OnClickListener {
    public final DeleteAccountTask task;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes only the options dialog; this button runs nothing else.
        task.fragment.optionsDialog.dismiss();
    }

    public DismissNegativeListener(DeleteAccountTask deletetask) {
        task = deletetask;
    }
}
