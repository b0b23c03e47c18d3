package app.ui;

import android.view.View;

public class ValidateClickListener implements View.OnClickListener {
    public final AccountSettingsFragment owner;

    public ValidateClickListener(AccountSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Leaves both validation and confirmation to the owner's showConfirmation.
        owner.showConfirmation();
    }
}
