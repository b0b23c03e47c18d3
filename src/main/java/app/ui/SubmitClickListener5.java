/*
 * Click handler that calls validateAndConfirm on the NyumbaYanguFragment given at construction;
 * the clicked view is ignored.
 */
package app.ui;

import android.view.View;

public class SubmitClickListener5 implements View.OnClickListener {
    public final NyumbaYanguFragment owner;

    public SubmitClickListener5(NyumbaYanguFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.validateAndConfirm();
    }
}
