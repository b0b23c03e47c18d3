/*
 * Forwards a click to the fragment's account spinner through performClick, so the spinner opens as
 * if tapped directly.
 */
package app.ui;

import android.view.View;

public class ServicesClickListener implements View.OnClickListener {
    public final BillFragment2 fragment;

    public ServicesClickListener(BillFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override public void onClick(View v) {
        fragment.accountSpinner.performClick();
    }
}
