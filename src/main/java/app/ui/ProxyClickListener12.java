/*
 * Passes a click on to the fragment's accountSpinner through performClick, so tapping this view
 * opens that spinner.
 */
package app.ui;

import android.view.View;

public class ProxyClickListener12 implements View.OnClickListener {
    public final AirtimeFragment fragment;

    public ProxyClickListener12(AirtimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.accountSpinner.performClick();
    }
}
