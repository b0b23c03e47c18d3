package app.ui;

import android.view.View;

    public class ConfirmListener implements View.OnClickListener {
        public final UnlockTargetFragment2 screen;

        public ConfirmListener(UnlockTargetFragment2 screen) {
            this.screen = screen;
        }

        @Override
        public void onClick(View v) {
            // Delegates to the fragment's static confirmAmount for the screen this listener was
            // made for.
            UnlockTargetFragment2.confirmAmount(screen);
        }
    }
