/*
 * Closes the owning account-settings fragment's confirmDialog whenever the bound view is clicked.
 */
package app.ui;

import android.view.View;

public class DismissClickListener8 implements View.OnClickListener
{
    public final AccountSettingsFragment owner;

    public DismissClickListener8(AccountSettingsFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        owner.confirmDialog.dismiss();
    }
}
