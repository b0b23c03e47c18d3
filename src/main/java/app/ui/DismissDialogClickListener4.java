/*
 * Closes the owning top-up fragment's confirmation dialog when its view is clicked, so that dialog
 * must exist before the click.
 */
package app.ui;

import android.view.View;

public class DismissDialogClickListener4 implements View.OnClickListener {
    public final TopUpMobiloanFragment fragment;

    public DismissDialogClickListener4(TopUpMobiloanFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onClick(View v) {
        fragment.confirmationDialog.dismiss();
    }
}
