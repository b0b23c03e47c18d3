/*
 * On click, hands the static destination's link and title to the activity's shareDetails. Any
 * exception is caught and reported to the user in a long toast rather than propagating.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import ke.co.hfgroup.android.DestinationDetailsActivity;

/**
 * This listener is triggered when the user tries to open a given link
 */
public class LinkOpenClickListener implements View.OnClickListener
{
    public final DestinationDetailsActivity activity;

    public LinkOpenClickListener(DestinationDetailsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        try
        {
            activity.shareDetails(DestinationDetailsActivity.destination.link, DestinationDetailsActivity.destination.title);
        }
        catch(Exception e)
        {
            Toast.makeText(activity.context, "Sorry an error occurred while opening that link", Toast.LENGTH_LONG).show();
        }
    }
}
