/*
 * Lets another view open the top-up fragment's account spinner by turning each click into
 * performClick on that spinner.
 */
package app.ui;

import android.view.View;

/**
 * Forwards clicks to the account spinner
 */
public class TopUpProxyClickListener3 implements View.OnClickListener {
    public final TopUpFragment3 target;

    public TopUpProxyClickListener3(TopUpFragment3 target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        target.accountSpinner.performClick();
    }
}
