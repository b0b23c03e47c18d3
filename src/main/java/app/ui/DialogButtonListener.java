/*
 * Dialog button handler for the dashboard load task; a click dismisses the dashboard's dialog and
 * shares its mvisaNumber through shareVisaNumber.
 */
package app.ui;

import android.content.DialogInterface;

public class DialogButtonListener implements DialogInterface.OnClickListener{
        public final DashboardFragment.DashboardLoadTask owner;

        public DialogButtonListener(DashboardFragment.DashboardLoadTask owner) {
            this.owner = owner;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            owner.dashboard.dialog.dismiss();
            owner.dashboard.shareVisaNumber(owner.dashboard.mvisaNumber);
        }
    }
