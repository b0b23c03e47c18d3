/*
 * Acts as the PIN pad's backspace: each click drops the last character of the host's PIN string
 * and removes the last dot view from the PIN holder.
 */
package app.ui;

import android.view.View;
import android.view.ViewManager;

public class BackspaceClickListener2 implements View.OnClickListener {
    public final ActionScreen host;

    public BackspaceClickListener2(ActionScreen fragment) {
        host = fragment;
    }

    @Override
    public void onClick(View view) {
        // Both checks guard the empty case, so extra clicks on an empty PIN do nothing.
        if (host.pin.length() > 0) {
            host.pin = host.pin.substring(0, host.pin.length() - 1);
        }
        if (host.pinHolder.getChildCount() > 0) {
            // This child's parent is pinHolder itself, so the removal goes through pinHolder.
            View currentView = host.pinHolder.getChildAt(host.pinHolder.getChildCount() - 1);
            ((ViewManager) currentView.getParent()).removeView(currentView);
        }
    }
}
