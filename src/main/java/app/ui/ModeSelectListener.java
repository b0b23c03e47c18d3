/*
 * Sends digit 9 to the send-money fragment through submitDigit whenever the bound view is clicked.
 */
package app.ui;

import android.view.View;

public class ModeSelectListener implements View.OnClickListener {
    public final SendMoneyFragment target;

    public ModeSelectListener(SendMoneyFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        target.submitDigit(9);
    }
}
