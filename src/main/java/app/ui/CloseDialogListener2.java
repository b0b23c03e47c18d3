/*
 * Dismisses the result dialog before finishing the hosting activity, so closing the result also
 * leaves the whole form screen.
 */
package app.ui;

import android.view.View;

public class CloseDialogListener2 implements View.OnClickListener {
    public final FormFragment owner;

    public CloseDialogListener2(FormFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.resultDialog.dismiss();
        owner.getActivity().finish();
    }
}
