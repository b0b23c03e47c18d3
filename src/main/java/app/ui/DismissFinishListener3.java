/*
 * On click, closes the loan status fragment's timeout dialog and then finishes the activity that
 * hosts it.
 */
package app.ui;

import android.view.View;

public class DismissFinishListener3 implements View.OnClickListener {
    public final LoanStatusFragment fragment;

    public DismissFinishListener3(LoanStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.timeoutDialog.dismiss();
        this.fragment.getActivity().finish();
    }
}
