/*
 * Closes the host fragment's retry dialog, then finishes the activity that holds the fragment, so
 * the whole screen is left.
 */
package app.ui;

import android.view.View;

public class DismissAndFinishListener12 implements View.OnClickListener {
    public final UnlockTargetFragment host;

    public DismissAndFinishListener12(UnlockTargetFragment fragment) {
        host = fragment;
    }

    @Override
    public void onClick(View view) {
        host.retryDialog.dismiss();
        host.getActivity().finish();
    }
}
