/*
 * Dialog button handler for the stock history task's error dialog. It dismisses that dialog and
 * then finishes the activity showing the stock details fragment.
 */
package app.ui;

import android.content.DialogInterface;

public class ExitDialogOkListener implements DialogInterface.OnClickListener {
    public final StockDetailsFragment.StockHistoryTask task;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.fragment.errorDialog.dismiss();
        task.fragment.getActivity().finish();
    }

    public ExitDialogOkListener(StockDetailsFragment.StockHistoryTask histask) {
        task = histask;
    }
}
