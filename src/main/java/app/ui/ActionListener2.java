/*
 * Click handler that passes the digit 7 to ActionScreen.appendPinDigit, together with the screen
 * given at construction.
 */
package app.ui;

import android.view.View;

    public class ActionListener2 implements View.OnClickListener {
        public final ActionScreen screen;

        public ActionListener2(ActionScreen screen) {
            this.screen = screen;
        }

        @Override
        public void onClick(View v) {
            ActionScreen.appendPinDigit(screen, 7);
        }
    }
