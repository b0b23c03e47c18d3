/*
 * On click, sets the savings fragment's account type to MKRTS and asks it to show a confirmation
 * for unlocking Target Savings.
 */
package app.ui;

import android.view.View;

public class TargetSavingsClickListener2 implements View.OnClickListener{


    public final SavingsFragment fragment;

    public TargetSavingsClickListener2(SavingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        fragment.accountType = "MKRTS";
        fragment.showConfirmation("Please confirm", "Unlock Target Savings");

    }
}
