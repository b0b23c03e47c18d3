/*
 * Each click passes the fixed value 8 to ActionScreen.appendPinDigit for the target screen.
 */
package app.ui;

import android.view.View;

public class HideOnClickListener implements View.OnClickListener {
    public final ActionScreen target;

    public HideOnClickListener(ActionScreen target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        ActionScreen.appendPinDigit(this.target, 8);
    }
}
