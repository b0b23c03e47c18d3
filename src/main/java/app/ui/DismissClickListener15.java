/*
 * Calls dismiss on the given TransferFragment's resultDialog each time the view it is set on is
 * clicked.
 */
package app.ui;

import android.view.View;

public class DismissClickListener15 implements View.OnClickListener
{
    public final TransferFragment fragment;

    public DismissClickListener15(TransferFragment transferFrag)
    {
        fragment = transferFrag;
    }

    @Override
    public void onClick(View v)
    {
        fragment.resultDialog.dismiss();
    }
}
