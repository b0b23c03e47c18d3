package app.ui;

import android.view.View;

/**
 * Dismisses owner.dialog, then calls finish on owner.getActivity(); the dialog must already exist.
 */
public class DismissAndExitListener2 implements View.OnClickListener {
    public final FormScreen owner;

    public DismissAndExitListener2(FormScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.dialog.dismiss();
        this.owner.getActivity().finish();
    }
}
