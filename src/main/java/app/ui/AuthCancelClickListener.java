/*
 * Cancel button of the NyumbaYanguFragment dialog: it dismisses the dialog, then finishes the
 * hosting activity.
 */
package app.ui;

import android.view.View;

public class AuthCancelClickListener implements View.OnClickListener {
    public final NyumbaYanguFragment owner;

    public AuthCancelClickListener(NyumbaYanguFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dialog.dismiss();
        owner.getActivity().finish();
    }
}
