/*
 * Click listener for the cash transfers screen; its click handler does nothing.
 */
package app.ui;

import android.view.View;

public class NoOpClickListener9 implements View.OnClickListener {
    public NoOpClickListener9(CashTransfersFragment fragment) {
    }

    @Override
    public void onClick(View v) {
    }
}
