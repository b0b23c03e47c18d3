/*
 * On click, sets the savings fragment's account type to MKRFS and then asks it to show an unlock
 * fixed savings confirmation.
 */
package app.ui;

import android.view.View;

public class UnlockSavingsListener implements View.OnClickListener {

    public final SavingsFragment owner;


    public UnlockSavingsListener(SavingsFragment self)
    {
        owner = self;
    }

        @Override
        public void onClick(View v)
        {
            owner.accountType = "MKRFS";
            owner.showConfirmation("Please confirm","Unlock Fixed Savings");
        }	
	
}
