/*
 * On click, dismisses the screen's confirmDialog and then calls the screen's checkPasscode, in
 * that order.
 */
package app.ui;

import android.view.View;

    public class DialogDismissListener10 implements  View.OnClickListener {
        public final TopUpFragment3 screen;

        public DialogDismissListener10(TopUpFragment3 screen) {
            this.screen = screen;
        }

        @Override
        public void onClick(View v) {
            screen.confirmDialog.dismiss();
            screen.checkPasscode();
        }
    }
