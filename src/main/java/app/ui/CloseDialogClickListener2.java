/*
 * Dismisses the owner's authDialog and then finishes its host activity, so one tap leaves the
 * whole screen.
 */
package app.ui;

import android.view.View;

public class CloseDialogClickListener2 implements View.OnClickListener {

    public final LoadCardFragment owner;

    public CloseDialogClickListener2(LoadCardFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.authDialog.dismiss();
        owner.getActivity().finish();
    }
}
