/*
 * Works as backspace for PIN entry: it drops the last character of the owner's pin string and
 * removes the last child view from pinHolder. The two checks are separate, so each side is trimmed
 * only when it is non-empty. With an empty pin and an empty holder, a tap does nothing.
 */
package app.ui;

import android.view.View;
import android.view.ViewManager;
import android.widget.LinearLayout;

public class BackspaceClickListener implements View.OnClickListener {
    public final AmountInputFragment owner;

    public BackspaceClickListener(AmountInputFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.pin.length() > 0) {
            // Delete last character from pin
            owner.pin = owner.pin.substring(0, owner.pin.length() - 1);
        }

        if (owner.pinHolder.getChildCount() > 0) {
            // Delete last character from visual pin
            LinearLayout pinHolder = owner.pinHolder;
            View lastChild = pinHolder.getChildAt(pinHolder.getChildCount() - 1);
            ((ViewManager) lastChild.getParent()).removeView(lastChild);
        }
    }
}
