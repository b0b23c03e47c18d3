/*
 * Backspace for the PIN keypad. It drops the last character of pinEntered and removes the last
 * child view of pinHolder. Each step runs only when non-empty, so a tap on an empty PIN does
 * nothing.
 */
package app.ui;

import android.view.View;
import android.view.ViewManager;
import android.widget.LinearLayout;

public class KeypadDeleteListener implements View.OnClickListener {
    public final SendMoneyFragment owner;

    public KeypadDeleteListener(SendMoneyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.pinEntered.length() > 0){
            owner.pinEntered = owner.pinEntered.substring(0, owner.pinEntered.length() - 1);
        }
        if (owner.pinHolder.getChildCount() > 0){
            LinearLayout holder = owner.pinHolder;
            View toRemove = holder.getChildAt(holder.getChildCount() - 1);
            ((ViewManager)toRemove.getParent()).removeView(toRemove);
        }
    }
}
