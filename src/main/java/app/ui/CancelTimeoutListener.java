/*
 * Click handler for the retry dialog's cancel action: it dismisses the owning fragment's retry
 * dialog, then finishes the hosting activity.
 */
package app.ui;

import android.view.View;

public class CancelTimeoutListener implements View.OnClickListener {
    public final StandingOrderFragment2 owner;

    public CancelTimeoutListener(StandingOrderFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.retryDialog.dismiss();
        owner.getActivity().finish();
    }
}
