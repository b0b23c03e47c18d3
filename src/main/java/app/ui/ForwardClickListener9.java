/*
 * Forwards a click to the fragment's accounts_spinner through performClick, so tapping this view
 * acts like tapping the spinner itself.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener9 implements View.OnClickListener {

    public final ConfirmDialogFragment2 fragment;

    public ForwardClickListener9(ConfirmDialogFragment2 confirmDialogFragment2) {
        this.fragment = confirmDialogFragment2;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.fragment.accounts_spinner.performClick();
    }
}
