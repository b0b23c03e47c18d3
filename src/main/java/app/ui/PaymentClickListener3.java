/*
 * Tapping the holder forwards to accountsSpinner, so its dropdown list opens as if the spinner
 * itself were tapped.
 */
package app.ui;

import android.view.View;

public class PaymentClickListener3 implements View.OnClickListener {
    public final TopUpMobiloanFragment fragment;

    public PaymentClickListener3(TopUpMobiloanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View arg0) {
        this.fragment.accountsSpinner.performClick();
    }
}
