/*
 * Click handler that forwards the tap to the account spinner with performClick. This opens its
 * dropdown as if the spinner itself were tapped.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener14 implements View.OnClickListener {
    public final NyumbaYanguFragment owner;

    public ForwardClickListener14(NyumbaYanguFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.hfAccountSpinner.performClick();
    }
}
