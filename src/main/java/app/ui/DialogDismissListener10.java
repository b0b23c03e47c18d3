package app.ui;

import android.view.View;

    public class DialogDismissListener10 implements  View.OnClickListener {
        public final DialogScreen screen;

        public DialogDismissListener10(DialogScreen screen) {
            this.screen = screen;
        }

        @Override
        public void onClick(View v) {
            // The confirmation dialog is closed first, then the passcode check runs.
            screen.confirmationDialog.dismiss();
            DialogScreen.checkPasscode(screen);
        }
    }
