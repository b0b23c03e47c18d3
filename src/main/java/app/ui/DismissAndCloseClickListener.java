/*
 * Dismisses the fragment's timeoutDialog and then finishes its host activity, so the user leaves
 * the screen entirely.
 */
package app.ui;

import android.view.View;

public class DismissAndCloseClickListener implements View.OnClickListener {
    public final MobiLoanRequestFragment activity;

    public DismissAndCloseClickListener(MobiLoanRequestFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.timeoutDialog.dismiss();
        activity.getActivity().finish();
    }
}
