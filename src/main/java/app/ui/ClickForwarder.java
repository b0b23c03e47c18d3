package app.ui;

import android.view.View;

public class ClickForwarder implements View.OnClickListener {
    public final UnlockTargetFragment host;

    public ClickForwarder(UnlockTargetFragment hostvar) {
        this.host = hostvar;
    }

    /**
     * Forwards the click to host.submitLayout, so both views share one handler.
     */
    public void onClick(View v) {
        host.submitLayout.performClick();
    }
}
