/*
 * Click handler that dials the phone number in the activity's contactInfo. Any exception thrown
 * while dialing, including one from a missing contactInfo, is caught and shown as a long toast
 * instead of crashing the screen.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import ke.co.hfgroup.android.ToolsActivity;

public class CallClickListener2 implements View.OnClickListener
{
    public final ToolsActivity activity;

    public CallClickListener2(final ToolsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view)
    {
        try
        {
            this.activity.dialPhone(this.activity.contactInfo.phone);
        }
        catch(final Exception ex)
        {
            Toast.makeText(this.activity, "Sorry, a problem occurred while trying to make call",
                Toast.LENGTH_LONG).show();
        }
    }
}
