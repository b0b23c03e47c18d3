package app.ui;

import android.view.View;

/**
 * Keypad handler fixed to digit 1 on the owning ChoiceController.
 */
public class PinDigitClickListener implements View.OnClickListener {
    public final ChoiceController owner;

    public PinDigitClickListener(ChoiceController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.addPinDigit(1);
    }
}
