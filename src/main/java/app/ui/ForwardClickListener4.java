/*
 * On click, forwards the press to the host's actionButton, so both views run the same click
 * handling.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener4 implements View.OnClickListener {
    public final ButtonHostFragment host;
    public ForwardClickListener4(ButtonHostFragment host) {
        this.host = host;
    }

    public void onClick(View view) {
        this.host.actionButton.performClick();
    }
}
