/*
 * Closes the result dialog and empties the static pendingPin, and only then calls
 * FormFragment2.submitPinChange with the owner.
 */
package app.ui;

import android.view.View;

public class DismissClickListener17 implements View.OnClickListener {

    public final FormFragment2 owner;

    public DismissClickListener17(FormFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.resultDialog.dismiss();
        FormFragment2.pendingPin = "";
        FormFragment2.submitPinChange(this.owner);
    }

}
