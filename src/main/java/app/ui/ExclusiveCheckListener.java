/*
 * Checked-change handler for a StandingOrderFragment2 button that clears the owner's yesRadio and
 * hides the frequency row along with its divider line.
 */
package app.ui;

import android.view.View;
import android.widget.CompoundButton;

public class ExclusiveCheckListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    public final StandingOrderFragment2 owner;

    public ExclusiveCheckListener(StandingOrderFragment2 standingorderfragment2)
    {
        owner = standingorderfragment2;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        // Only the change to checked acts; a change to unchecked does nothing, so the frequency
        // row is not shown again here.
        if(flag)
        {
            owner.yesRadio.setChecked(false);
            owner.frequencyHolder.setVisibility(View.GONE);
            owner.frequencyLine.setVisibility(View.GONE);
        }
    }
}
