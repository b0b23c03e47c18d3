/*
 * Closes the host's dialog and then sends the message, so the dialog is gone before sendMessage
 * runs.
 */
package app.ui;

import android.view.View;

public class DismissClickListener11 implements View.OnClickListener {

    public final SecureMessageFragment host;

    public DismissClickListener11(SecureMessageFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.dialog.dismiss();
        host.sendMessage();
    }
}
