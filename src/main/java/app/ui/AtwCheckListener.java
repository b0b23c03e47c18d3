/*
 * Checking the ATW radio writes "ATW" and agent type 3 into the shared session state and hides the
 * recipient fields.
 */
package app.ui;

import android.widget.CompoundButton;

public class AtwCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SessionState2 host;

    public AtwCheckListener(SessionState2 host) {
        this.host = host;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.host.transactionType = "ATW";
            this.host.agentType = 3;
            this.host.setRecipientVisibility(false);
        }
        // This runs on both check and uncheck, so the KCB radio always ends up in the opposite
        // state to this one.
        this.host.kcbRadio.setChecked(!isChecked);
    }
}
