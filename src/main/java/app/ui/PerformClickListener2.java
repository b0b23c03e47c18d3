/*
 * Forwards a click to the owner's termSpinner through performClick, so tapping this view opens the
 * spinner as if the spinner itself were tapped.
 */
package app.ui;

import android.view.View;

public class PerformClickListener2 implements View.OnClickListener
{
    public final BillFragment2 owner;

    public PerformClickListener2(final BillFragment2 owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view)
    {
        this.owner.termSpinner.performClick();
    }
}
