package app.ui;

import android.view.View;

    public class ResetAndSubmitListener implements View.OnClickListener {
        public final TopUpFragment2 screen;

        public ResetAndSubmitListener(TopUpFragment2 screen) {
            this.screen = screen;
        }

        @Override
        public void onClick(View v) {
            screen.dialog.dismiss();
            // The stored auth token is cleared before resubmitting. Channel 2 sends the default
            // request; other channels pass the passcode check first.
            TopUpFragment2.authToken = "";
            if(screen.channel == 2) {
                screen.sendDefaultRequest();
            } else {
                TopUpFragment2.checkPasscodeAndSubmit(screen);
            }
        }
    }
