/*
 * Reacts to a toggle on ActionScreen: turning it on opens the contacts list, while turning it off
 * sets the shared static recipientType to 3 and clears the account input.
 */
package app.ui;

import android.widget.CompoundButton;

public class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener
{
    public final ActionScreen screen;

    public ToggleCheckListener(ActionScreen actionScreen)
    {
        screen = actionScreen;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if (flag)
        {
            screen.openContactsList();
            return;
        } else
        {
            ActionScreen.recipientType = 3;
            screen.accountInput.setText("");
            return;
        }
    }
}
