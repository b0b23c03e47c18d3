package app.ui;

import android.view.View;

// Finishes activity after dismissing the dialog
public class DialogCancelFinishListener implements View.OnClickListener {
    public final AirtimeFragment screen;

    public DialogCancelFinishListener(final AirtimeFragment host) {
        screen = host;
    }

    /**
     * The auth dialog is dismissed first, and then finish() ends the host screen.
     */
    @Override
    public void onClick(View v) {
        // Dismiss dialog
        screen.authDialog.dismiss();
        // Close activity
        screen.getActivity().finish();
    }
}
