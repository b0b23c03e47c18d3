/*
 * Keypad handler that sends the digit 6 to the send money fragment through its submitDigit method.
 */
package app.ui;

import android.view.View;

public class SectionClickListener implements View.OnClickListener {
    public final SendMoneyFragment host;

    public SectionClickListener(SendMoneyFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onClick(View v) {
        host.submitDigit(6);
    }
}
