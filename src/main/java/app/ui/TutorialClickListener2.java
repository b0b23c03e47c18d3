/*
 * Opens tutorial details through TutorialsActivity.startDetails, passing the activity, the fixed
 * index 7 and a fixed title string.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.TutorialsActivity;

public class TutorialClickListener2 implements View.OnClickListener
{
    public final TutorialsActivity activity;

    public TutorialClickListener2(TutorialsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        TutorialsActivity.startDetails(activity, 7, "Open a Northbank Account");
    }
}
