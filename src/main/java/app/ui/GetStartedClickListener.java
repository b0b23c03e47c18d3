/*
 * Click handler holding a GetStartedActivity; it keeps no state of its own, so one instance can
 * serve any number of views on that activity.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.GetStartedActivity;

public class GetStartedClickListener implements View.OnClickListener
{
    public final GetStartedActivity activity;

    public GetStartedClickListener(final GetStartedActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view)
    {
        // Delegates to openActivation of the activity given at construction.
        activity.openActivation();
    }
}
