/*
 * Click handler that moves the activation activity's pager back to its first page, index 0,
 * whichever view was clicked.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.HfActivationActivity;

public class ResetPagerListener
    implements android.view.View.OnClickListener
{

    public final HfActivationActivity activity;

    public ResetPagerListener(HfActivationActivity hfActivationActivity)
    {
        activity = hfActivationActivity;
    }

    public void onClick(View view)
    {
        activity.pager.setCurrentItem(0);
    }
}
