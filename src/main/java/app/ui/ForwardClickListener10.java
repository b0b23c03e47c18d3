/*
 * Turns a click on the attached view into a click on the fragment's account spinner, which opens
 * its choice list.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener10 implements View.OnClickListener {

    private final SessionState2 fragment;

    public ForwardClickListener10(SessionState2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.accountSpinner.performClick();
    }
}
