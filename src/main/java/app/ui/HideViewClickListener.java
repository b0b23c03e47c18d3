package app.ui;

import android.view.View;

/**
 * Each click calls addPinDigit with the value 8 on the owning fragment.
 */
public class HideViewClickListener implements View.OnClickListener {
    public final ChoiceController owner;

    public HideViewClickListener(ChoiceController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ChoiceController.addPinDigit(owner, 8);
    }
}
