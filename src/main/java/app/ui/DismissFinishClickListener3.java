package app.ui;

import android.view.View;

/**
 * Click listener that dismisses the dialog and finishes the activity
 */
public class DismissFinishClickListener3 implements View.OnClickListener {
    public final CashTransferFragment target;

    public DismissFinishClickListener3(CashTransferFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Dismisses the retry dialog first, then finishes the activity returned by getActivity().
        target.retryDialog.dismiss();
        target.getActivity().finish();
    }
}
