/*
 * Click handler that opens the fragment's accounts spinner by simulating a tap, letting another
 * view trigger the dropdown.
 */
package app.ui;

import android.view.View;

public class ForwardClickListener29 implements View.OnClickListener {
    public final NyumbaYanguFragment owner;

    public ForwardClickListener29(NyumbaYanguFragment outer) {
        owner = outer;
    }

    @Override
    public void onClick(View view) {
        owner.accountsSpinner.performClick();
    }
}
