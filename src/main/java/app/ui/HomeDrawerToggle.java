/*
 * Drawer toggle that links the toolbar's navigation button to a DrawerLayout; its open and close
 * callbacks only defer to the base class.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import ke.co.hfgroup.android.HomeActivity;

public class HomeDrawerToggle extends ActionBarDrawerToggle
{
    /**
     * The HomeActivity argument is not stored; i and j are passed on as the base toggle's open and
     * close description string resources.
     */
    public HomeDrawerToggle(HomeActivity homeActivity, Activity activity, DrawerLayout drawerlayout, Toolbar toolbar, int i, int j)
    {
        super(activity, drawerlayout, toolbar, i, j);
    }

    @Override
    public void onDrawerOpened(View view)
    {
        super.onDrawerOpened(view);
    }

    @Override
    public void onDrawerClosed(View view)
    {
        super.onDrawerClosed(view);
    }
}
