/*
 * Dialog button handler that reaches through the given RegisterTask to its fragment and dismisses
 * that fragment's dialog, whichever button index arrives.
 */
package app.ui;

import android.content.DialogInterface;

public class DismissDialogListener17 implements DialogInterface.OnClickListener {

    public final OpenAccountFragment2.RegisterTask xCount;

    public DismissDialogListener17(OpenAccountFragment2.RegisterTask xReg) {
        xCount = xReg;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        xCount.fragment.dialog.dismiss();
    }
}
