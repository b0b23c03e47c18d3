/*
 * Dismisses the statement fragment's dialog on click; the dialog field is dereferenced directly,
 * so it must be set before any click.
 */
package app.ui;

import android.view.View;

public class DismissDialogClickListener8 implements View.OnClickListener {
    public final StatementFragment dialogFragment;

    public DismissDialogClickListener8(StatementFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override public void onClick(View v) {
        dialogFragment.dialog.dismiss();
    }
}
