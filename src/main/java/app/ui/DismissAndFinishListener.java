/*
 * On click, dismisses the confirm dialog and then finishes the hosting activity, so the dialog is
 * closed before the screen goes away.
 */
package app.ui;

import android.view.View;

public class DismissAndFinishListener implements View.OnClickListener {
    public final ConfirmDialogFragment2 target;

    public DismissAndFinishListener(ConfirmDialogFragment2 target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        this.target.confirmDialog.dismiss();
        this.target.getActivity().finish();
    }
}
