/*
 * Forwards a click to the owner's reasonsSpinner through performClick, which opens its choice list
 * from another view.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener15 implements View.OnClickListener
{
    public final AccountSettingsFragment owner;

    public ForwardClickListener15(final AccountSettingsFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view)
    {
        this.owner.reasonsSpinner.performClick();
    }
}
