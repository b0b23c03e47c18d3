/*
 * Closes the owning fragment's confirmDialog on any click; it changes nothing else.
 */
package app.ui;

import android.view.View;

public class DismissDialogListener7 implements View.OnClickListener {
    public final NyumbaYanguFragment owner;

    public DismissDialogListener7(NyumbaYanguFragment owner) {
        this.owner = owner;

    }

    @Override
    public void onClick(View view) {
        owner.confirmDialog.dismiss();
    }
}
