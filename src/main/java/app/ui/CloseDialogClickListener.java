/*
 * Closes the confirmation dialog held by a BillFragment2 when the attached view is clicked, and
 * does nothing else.
 */
package app.ui;

import android.view.View;

public class CloseDialogClickListener implements View.OnClickListener
{
    public final BillFragment2 fragment;

    public CloseDialogClickListener(BillFragment2 billFragment2)
    {
        fragment = billFragment2;
    }

    public void onClick(View view)
    {
        fragment.confirmDialog.dismiss();
    }
}
