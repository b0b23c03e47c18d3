/*
 * Dialog button handler that first dismisses the dashboard's dialog, then copies the dashboard's
 * mvisaNumber to the system clipboard as a plain-text clip. The dashboard is reached through the
 * owning load task's dashboard field.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;

public class CopyCardNumberListener implements DialogInterface.OnClickListener {
    public final DashboardFragment.DashboardLoadTask owner;

    public CopyCardNumberListener(DashboardFragment.DashboardLoadTask owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.dashboard.dialog.dismiss();
        String mvisaNumber = this.owner.dashboard.mvisaNumber;
        ((ClipboardManager) owner.dashboard.getActivity().getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("mVisa Number", mvisaNumber));
    }
}
