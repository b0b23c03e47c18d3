/*
 * Lets another view open the form screen's account spinner by turning each click into performClick
 * on that spinner.
 */
package app.ui;

import android.view.View;

/**
 * Forwards clicks to the account spinner
 */
public class TopUpProxyClickListener2 implements View.OnClickListener {
    public final FormScreen target;

    public TopUpProxyClickListener2(FormScreen target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        target.accountSpinner.performClick();
    }
}
