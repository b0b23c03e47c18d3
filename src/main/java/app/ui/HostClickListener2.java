/*
 * Hands a click on the bound view to the static DealsFragment.showSortOptions, passing along the
 * owning fragment.
 */
package app.ui;

import android.view.View;

public class HostClickListener2 implements View.OnClickListener
{
    public final DealsFragment owner;

    public HostClickListener2(DealsFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        DealsFragment.showSortOptions(owner);
    }
}
