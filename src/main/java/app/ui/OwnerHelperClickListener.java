/*
 * Click handler that passes its HomeFragment to the static HomeFragment.handleHelpClick, whatever
 * view was clicked.
 */
package app.ui;

import android.view.View;

public class OwnerHelperClickListener
    implements android.view.View.OnClickListener
{

    public final HomeFragment owner;

    public OwnerHelperClickListener(HomeFragment owner1)
    {
        owner = owner1;
    }

    public void onClick(View view)
    {
        HomeFragment.handleHelpClick(owner);
    }
}
