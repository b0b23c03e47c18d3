/*
 * Click handler that dismisses the owner's confirmation dialog before calling
 * SessionState2.checkPinAndSubmit, so the dialog is already closed when that check runs.
 */
package app.ui;

import android.view.View;

public class ConfirmDismissListener3
    implements android.view.View.OnClickListener
{

    public final SessionState2 owner;

    public ConfirmDismissListener3(SessionState2 owner1)
    {
        owner = owner1;
    }

    public void onClick(View view)
    {
        owner.confirmDialog.dismiss();
        SessionState2.checkPinAndSubmit(owner);
    }
}
