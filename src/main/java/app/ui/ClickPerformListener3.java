/*
 * On click, opens the owning fragment's stoFrequencySpinner by calling its performClick, as a
 * direct tap would.
 */
package app.ui;

import android.view.View;

public class ClickPerformListener3 implements View.OnClickListener {
    public final NyumbaYanguFragment owner;

    public ClickPerformListener3(NyumbaYanguFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        this.owner.stoFrequencySpinner.performClick();
    }
}
