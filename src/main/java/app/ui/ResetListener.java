/*
 * On click, dismisses the fragment's alertDialog and then calls openPasscode on the same fragment.
 */
package app.ui;

import android.view.View;

    public class ResetListener implements  View.OnClickListener {
        public final ForexAccountFragment screen;

        public ResetListener(ForexAccountFragment screen) {
            this.screen = screen;
        }

        @Override
        public void onClick(View v) {
            screen.alertDialog.dismiss();
            screen.openPasscode();
        }
    }
