package app.ui;

import android.view.View;

    public class ConfirmListener implements View.OnClickListener {
        public final UnlockTargetFragment screen;

        public ConfirmListener(UnlockTargetFragment screen) {
            this.screen = screen;
        }

        @Override
        public void onClick(View v) {
            // Delegates to confirmUnlock of the screen this listener was made for.
            screen.confirmUnlock();
        }
    }
