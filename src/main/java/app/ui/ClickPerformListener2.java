/*
 * Simulates a click on the top-up fragment's account spinner, so tapping the bound view opens its
 * list.
 */
package app.ui;

import android.view.View;

public class ClickPerformListener2 implements View.OnClickListener {
    public final TopUpFragment3 owner;

    public ClickPerformListener2(TopUpFragment3 owner1) {
        owner = owner1;
    }

    @Override
    public void onClick(View v) {
        owner.accountSpinner.performClick();
    }
}
