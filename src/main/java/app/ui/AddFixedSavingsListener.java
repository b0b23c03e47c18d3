/*
 * On click, opens AddFixedSavingsActivity while the fragment's savingsAccountCount is below the
 * static numberOfSavingsAccounts limit. Otherwise it shows a dialog that states that limit.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.AddFixedSavingsActivity;

    public class AddFixedSavingsListener implements View.OnClickListener {
        public final AccountSettingsFragment screen;

        public AddFixedSavingsListener(AccountSettingsFragment screen) {
            this.screen = screen;
        }

        @Override
        public void onClick(View v) {
            // The comparison is strict. With a limit of 3, counts 0 to 2 open the activity and a
            // count of 3 shows the dialog.
            if (screen.savingsAccountCount < AccountSettingsFragment.numberOfSavingsAccounts) {
                Intent toActivity = new Intent(screen.getContext(), AddFixedSavingsActivity.class);
                screen.startActivity(toActivity, null);
            } else {
                AppUtils.showDialog(screen.getActivity(), "FIXED SAVINGS", new StringBuilder().append("Dear customer, you can only have up to ").append(AccountSettingsFragment.numberOfSavingsAccounts).append(" fixed savings accounts.").toString());
            }
        }
    }
