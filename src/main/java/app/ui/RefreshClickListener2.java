/*
 * On click, calls HomeFragment's static openDeals helper for the fragment this listener was
 * created with.
 */
package app.ui;

import android.view.View;

public class RefreshClickListener2 implements View.OnClickListener
{
    public final HomeFragment fragment;

    public RefreshClickListener2(HomeFragment homeFragment)
    {
        fragment = homeFragment;
    }

    public void onClick(View view)
    {
        HomeFragment.openDeals(fragment);
    }
}
