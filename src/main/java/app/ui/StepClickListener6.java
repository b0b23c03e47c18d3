/*
 * Passes the fixed digit 5 to the send-money fragment's submitDigit on every click.
 */
package app.ui;

import android.view.View;

public class StepClickListener6 implements View.OnClickListener {
    public final SendMoneyFragment fragment;

    public StepClickListener6(SendMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onClick(View v) {
        fragment.submitDigit(5);
    }
}
