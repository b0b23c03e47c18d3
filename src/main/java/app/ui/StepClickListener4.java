package app.ui;

import android.view.View;

public class StepClickListener4 implements View.OnClickListener {
    public final ChoiceController owner;

    public StepClickListener4(ChoiceController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Keypad key 4 appends the digit 4 to the PIN.
        ChoiceController.addPinDigit(owner, 4);
    }
}
