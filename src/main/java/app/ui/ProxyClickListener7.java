/*
 * Passes a click on the attached view on to the fragment's account spinner, so its choice list
 * opens.
 */
package app.ui;

import android.view.View;

public class ProxyClickListener7 implements View.OnClickListener {
    private final TopUpFragment fragment;

    public ProxyClickListener7(TopUpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.accountSpinner.performClick();
    }
}
