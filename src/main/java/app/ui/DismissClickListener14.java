/*
 * Dismisses the fragment's confirmationDialog on click and does nothing else, so the user stays on
 * the current screen.
 */
package app.ui;

import android.view.View;

public class DismissClickListener14 implements View.OnClickListener {
    public final ConfirmDialogFragment fragment;

    public DismissClickListener14(ConfirmDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.confirmationDialog.dismiss();
    }
}
