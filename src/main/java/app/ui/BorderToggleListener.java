/*
 * Click handler that sets the background of the host fragment's border view. It reads the terms
 * checkbox state at the moment of the click, not when the listener is built.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.R;

public class BorderToggleListener implements View.OnClickListener {
    public final ButtonHostFragment owner;

    public BorderToggleListener(ButtonHostFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        // Both states currently use the same border drawable
        if (!owner.termsCheckBox.isChecked()) {
            owner.borderView.setBackgroundResource(R.drawable.rectangle_with_blue_border_2);
        } else {
            owner.borderView.setBackgroundResource(R.drawable.rectangle_with_blue_border_2);
        }
    }
}
