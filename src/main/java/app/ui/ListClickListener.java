package app.ui;

import android.view.View;

public class ListClickListener implements View.OnClickListener {
    public final ChoiceController owner;

    public ListClickListener(ChoiceController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Each click adds the digit 7 through ChoiceController.addPinDigit.
        ChoiceController.addPinDigit(owner, 7);
    }
}
