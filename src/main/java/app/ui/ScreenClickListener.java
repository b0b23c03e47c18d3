/*
 * Click handler that passes the digit 1 to SecureMessageFragment.addPinDigit, together with the
 * fragment given at construction.
 */
package app.ui;

import android.view.View;

    public class ScreenClickListener implements  View.OnClickListener {
        public final SecureMessageFragment screen;

        public ScreenClickListener(SecureMessageFragment screen) {
            this.screen = screen;
        }

        @Override
        public void onClick(View v) {
            SecureMessageFragment.addPinDigit(screen,1);
        }
    }
