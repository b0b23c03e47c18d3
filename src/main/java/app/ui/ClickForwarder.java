package app.ui;

import android.view.View;

public class ClickForwarder implements View.OnClickListener {
    public final UnlockTargetFragment2 host;

    public ClickForwarder(UnlockTargetFragment2 hostvar) {
        this.host = hostvar;
    }

    /**
     * Forwards the click to host.actionButton, so both views share one handler.
     */
    public void onClick(View v) {
        host.actionButton.performClick();
    }
}
