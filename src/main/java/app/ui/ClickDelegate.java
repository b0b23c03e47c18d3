/*
 * Lets a click on another view open the durations spinner of the account settings screen, by
 * calling performClick on that spinner.
 */
package app.ui;

import android.view.View;

public class ClickDelegate implements View.OnClickListener {
    public final AccountSettingsFragment owner;

    public ClickDelegate(AccountSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.durationsSpinner.performClick();
    }
}
