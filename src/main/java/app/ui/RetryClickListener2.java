/*
 * Retry handler for the fragment's timeout dialog: it closes the dialog and clears the static
 * session token, then resubmits directly when serviceId is 2 or goes through checkPasscode
 * otherwise.
 */
package app.ui;

import android.view.View;

public class RetryClickListener2 implements View.OnClickListener {

    public final TopUpFragment fragment;

    public RetryClickListener2(TopUpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.timeoutDialog.dismiss();
        TopUpFragment.sessionToken = "";
        if (fragment.serviceId == 2) {
            fragment.submitDefaultRequest();
        } else {
            TopUpFragment.checkPasscode(fragment);
        }
    }
}
