/*
 * Turns a click on its view into a simulated click on the top-up fragment's accounts spinner,
 * which opens its list.
 */
package app.ui;

import android.view.View;

public class SearchClickDelegate implements View.OnClickListener {
    public final TopUpMobiloanFragment host;

    public SearchClickDelegate(TopUpMobiloanFragment fragment) {
        host = fragment;
    }

    @Override
    public void onClick(View view) {
        host.accountsSpinner.performClick();
    }
}
