/*
 * Dialog button handler that dismisses the errorDialog of the DealsFragment reached through the
 * load task's owner. The button index is ignored.
 */
package app.ui;

import android.content.DialogInterface;

    public class DismissDialogListener14 implements  DialogInterface.OnClickListener {
        public final DealsFragment.DealsLoadTask dialogHost;

        public DismissDialogListener14(DealsFragment.DealsLoadTask dialogHost) {
            this.dialogHost = dialogHost;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialogHost.owner.errorDialog.dismiss();
        }
    }
