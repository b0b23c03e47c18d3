/*
 * Dialog button handler that dismisses the alert dialog of the fragment reached through the owning
 * phone-verification task. It does nothing else.
 */
package app.ui;

import android.content.DialogInterface;

public class DismissDialogListener19  implements DialogInterface.OnClickListener {
    public final OpenAccountFragment.VerifyPhoneTask owner;

    public DismissDialogListener19(OpenAccountFragment.VerifyPhoneTask verifyPhoneTask) {
        this.owner = verifyPhoneTask;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.owner.fragment.alertDialog.dismiss();
    }
}
