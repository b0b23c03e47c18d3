package app.ui;

import android.view.View;

/**
 * Each tap goes to the fragment's static account-dialog helper, which is given this owner.
 */
public class ProfileClickListener implements View.OnClickListener {
    public final ChoiceController owner;

    public ProfileClickListener(ChoiceController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ChoiceController.showAccountDialog(this.owner);
    }
}
