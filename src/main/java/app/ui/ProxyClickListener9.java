/*
 * Forwards a click to the owning top-up fragment's accountSpinner, so the bound view opens the
 * account list.
 */
package app.ui;

import android.view.View;

public class ProxyClickListener9 implements View.OnClickListener
{
    public final TopUpFragment owner;

    public ProxyClickListener9(TopUpFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        owner.accountSpinner.performClick();
    }
}
