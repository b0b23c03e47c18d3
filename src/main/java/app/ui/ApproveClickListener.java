/*
 * Passes the value 3 to the owner's static appendPinDigit on each click. The clicked view is
 * ignored.
 */
package app.ui;

import android.view.View;

public class ApproveClickListener implements View.OnClickListener {
        public final ActionScreen owner;

        public ApproveClickListener(ActionScreen owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            ActionScreen.appendPinDigit( owner, 3 );
        }
    }
