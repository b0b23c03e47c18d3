/*
 * On click, dismisses the screen's dialog and clears the static authToken. It then sends the
 * default request when channel is 2, and otherwise calls checkPasscodeAndSubmit.
 */
package app.ui;

import android.view.View;

    public class ResetAndSubmitListener implements View.OnClickListener {
        public final FormScreen screen;

        public ResetAndSubmitListener(FormScreen screen) {
            this.screen = screen;
        }

        @Override
        public void onClick(View v) {
            screen.dialog.dismiss();
            // authToken is static, so this clears it for every FormScreen instance.
            FormScreen.authToken = "";
            if(screen.channel == 2) {
                screen.sendDefaultRequest();
            } else {
                FormScreen.checkPasscodeAndSubmit(screen);
            }
        }
    }
