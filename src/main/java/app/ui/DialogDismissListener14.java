/*
 * Closes the AlertDialog passed to its constructor whenever the view it is registered on is
 * clicked, and changes no other state.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

public final class DialogDismissListener14 implements View.OnClickListener {
    public final AlertDialog dialog;

    // Constructor
    public DialogDismissListener14(AlertDialog dialog) {
        this.dialog = dialog;
    }

    // Implement OnClickListener interface method
    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
