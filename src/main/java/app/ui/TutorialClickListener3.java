/*
 * Opens tutorial details for entry 8, titled "Track Account Activity", through the static
 * TutorialsActivity.startDetails, with the held activity as the launching screen.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.TutorialsActivity;

public class TutorialClickListener3 implements View.OnClickListener
{
    public final TutorialsActivity activity;

    public TutorialClickListener3(final TutorialsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view)
    {
        TutorialsActivity.startDetails(this.activity, 8, "Track Account Activity");
    }
}
