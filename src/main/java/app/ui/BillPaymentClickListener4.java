package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.BillPaymentActivity;

/**
 * This listener is triggered when the bill payment menu option is opened
 */

public class BillPaymentClickListener4 implements View.OnClickListener
{
    public final ServicesFragment owner;

    public BillPaymentClickListener4(ServicesFragment owner)
    {
        this.owner = owner;
    }

    /**
     * The bill payment screen reads these static fields, and they keep their values between
     * openings, so each open resets them to the buy-goods biller with a blank account, a blank
     * reference and no schedule.
     */
    public void onClick(View view)
    {
        // Reset all existing values for the bill payment fragment class
        ActionFragment.selectedBiller = AppUtils.createBuyGoodsBiller();
        ActionFragment.recipientAccount = "";
        ActionFragment.billReference = "";
        ActionFragment.scheduledDays = 0;
        ActionFragment.serviceCode = AppConstants.defaultSelection;

        // Open activity
        Intent intent = new Intent(owner.getActivity(), BillPaymentActivity.class);
        owner.startActivity(intent, null);
    }
}
