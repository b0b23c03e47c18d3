/*
 * Keeps atmRadio opposite to the toggled button. Turning the button on calls
 * SessionState2.useAgentCode first; turning it off only rechecks atmRadio.
 */
package app.ui;

import android.widget.CompoundButton;

public class ToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final SessionState2 owner;

    public ToggleCheckedListener(SessionState2 owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            SessionState2.useAgentCode(owner);
        }
        owner.atmRadio.setChecked(!b);
    }
}
