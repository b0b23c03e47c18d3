/*
 * Forwards each click to the owner's accounts spinner through performClick, so tapping this view
 * acts as if the spinner itself were tapped.
 */
package app.ui;

import android.view.View;

public class ProxyClickListener8 implements View.OnClickListener {

   public final TopUpMobiloanFragment owner;

    public ProxyClickListener8(TopUpMobiloanFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
               owner.accountsSpinner.performClick();

    }
}
