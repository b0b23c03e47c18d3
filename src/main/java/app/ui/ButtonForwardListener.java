/*
 * Forwards a click to the options screen's account spinner, which opens it as if the spinner
 * itself were tapped.
 */
package app.ui;

import android.view.View;

public class ButtonForwardListener implements View.OnClickListener {
    public final OptionsScreen target;

    public ButtonForwardListener(OptionsScreen target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        this.target.accountSpinner.performClick();
    }
}
