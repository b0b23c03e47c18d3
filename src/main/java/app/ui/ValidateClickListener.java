package app.ui;

import android.view.View;

public class ValidateClickListener implements View.OnClickListener {
    public final TargetSavingsFragment owner;

    public ValidateClickListener(TargetSavingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Leaves both validation and confirmation to TargetSavingsFragment.validateAndConfirm.
        TargetSavingsFragment.validateAndConfirm(owner);
    }
}
