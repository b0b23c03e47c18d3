package app.ui;

import android.view.View;

public class ButtonClickDelegate implements View.OnClickListener {
    public final TopUpFragment3 host;

    public ButtonClickDelegate(TopUpFragment3 hostvar) {
        this.host = hostvar;
    }

    /**
     * Replays the click on host.submitButton, so this view runs the button's handler.
     */
    public void onClick(View v) {
        host.submitButton.performClick();
    }
}
