package app.ui;

import android.view.View;
import android.widget.Toast;

import app.log.UiHelper;
import com.facebook.FacebookSdk;

/**
 * Checks the amount against the currency limit before showing the confirm dialog. Type "1" uses
 * the listed exchange rate; any other type first requires the dealer reference, code and rate, and
 * uses the dealer rate instead.
 */
public class AmountConfirmClickListener implements View.OnClickListener
{
    public final BuyForexFragment owner;

    public AmountConfirmClickListener(BuyForexFragment owner)
    {
        this.owner = owner;
    }

    public void onClick(View view)
    {
        // transactionType must be non-null here.
        if (owner.transactionType.equals("1"))
        {
            // Display confirmation dialog
            owner.amountValue = owner.amountInput.getText().toString().replaceAll(",", "");
            // Commas are stripped before this point, so "1,500" is handled as 1500.
            String amountReference = "";

            if (owner.amountValue.equals(""))
            {
                UiHelper.showToastWithContext("Enter amount", 0);
                return;
            }
            else
            {
                try
                {
                    double amount = Double.parseDouble(owner.amountValue);

                    // Service codes 8 and 11 are capped by usdMax, 9 and 12 by sellRateMax, and
                    // every other code by buyRateMax. An amount equal to the limit passes.
                    if (!BuyForexFragment.serviceCode.equals("8") && !BuyForexFragment.serviceCode.equals("11"))
                    {
                        if (!BuyForexFragment.serviceCode.equals("9") && !BuyForexFragment.serviceCode.equals("12"))
                        {
                            if (amount > owner.buyRateMax)
                            {
                                Toast.makeText(FacebookSdk.getApplicationContext(), "The maximum amount is " + owner.buyRateMax + " Sterling Pounds.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        else
                        {
                            if (amount > owner.sellRateMax)
                            {
                                Toast.makeText(FacebookSdk.getApplicationContext(), "The maximum amount is " + owner.sellRateMax + " Euros.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    else if (amount > owner.usdMax)
                    {
                        Toast.makeText(FacebookSdk.getApplicationContext(), "The maximum amount is " + owner.usdMax + " US Dollars.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                catch (Exception e)
                {
                    UiHelper.logConcatException(" --> ", e);
                }

                // The KES figure in the dialog comes from the entered amount and the listed
                // exchange rate text.
                amountReference = owner.multiplyRates(owner.amountValue, BuyForexFragment.exchangeRateText);

                owner.showConfirmDialog("Confirm", UiHelper.newBuilder("Buy ").append(AppUtils.formatDecimal(Double.parseDouble(owner.amountValue))).append(" ").append(owner.currencyName).append(" (").append(AppUtils.formatDecimal(Double.parseDouble(amountReference))).append(" KES). This amount will be deducted from your account ").append(owner.accountName).append(" - ").append(AppUtils.maskAccountNumber(owner.accountNumber)).append(".").toString());
            }
        }
        else
        {
            // negotiatedRate takes the dealer reference, negotiatedMinimum the dealer code, and
            // negotiatedMaximum the dealer rate.
            owner.negotiatedRate = owner.dealerReferenceInput.getText().toString();
            owner.negotiatedMinimum = owner.dealerCodeInput.getText().toString();
            owner.negotiatedMaximum = owner.dealerRateInput.getText().toString();

            // The fields are checked in the order reference, code, rate, then amount; only the
            // first empty one is reported.
            if (owner.negotiatedRate.equals(""))
            {
                UiHelper.showToastWithContext("Enter dealer reference", 0);
                return;
            }

            if (owner.negotiatedMinimum.equals(""))
            {
                UiHelper.showToastWithContext("Enter dealer code", 0);
                return;
            }

            if (owner.negotiatedMaximum.equals(""))
            {
                UiHelper.showToastWithContext("Enter dealer rate", 0);
                return;
            }

            // Display confirmation dialog
            owner.amountValue = owner.amountInput.getText().toString().replaceAll(",", "");
            String amountReference = "";

            if (owner.amountValue.equals(""))
            {
                UiHelper.showToastWithContext("Enter amount", 0);
                return;
            }
            else
            {
                try
                {
                    double amount = Double.parseDouble(owner.amountValue);

                    // Same limit rules as the type "1" branch: 8 and 11 use usdMax, 9 and 12 use
                    // sellRateMax, the rest use buyRateMax.
                    if (!BuyForexFragment.serviceCode.equals("8") && !BuyForexFragment.serviceCode.equals("11"))
                    {
                        if (!BuyForexFragment.serviceCode.equals("9") && !BuyForexFragment.serviceCode.equals("12"))
                        {
                            if (amount > owner.buyRateMax)
                            {
                                Toast.makeText(FacebookSdk.getApplicationContext(), "The maximum amount is " + owner.buyRateMax + " Sterling Pounds.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        else
                        {
                            if (amount > owner.sellRateMax)
                            {
                                Toast.makeText(FacebookSdk.getApplicationContext(), "The maximum amount is " + owner.sellRateMax + " Euros.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    else if (amount > owner.usdMax)
                    {
                        Toast.makeText(FacebookSdk.getApplicationContext(), "The maximum amount is " + owner.usdMax + " US Dollars.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                catch (Exception e)
                {
                    UiHelper.logConcatException(" --> ", e);
                }

                // Here the dealer rate entered by the user replaces the listed exchange rate.
                amountReference = owner.multiplyRates(owner.amountValue, owner.negotiatedMaximum);

                owner.showConfirmDialog("Confirm", UiHelper.newBuilder("Buy ").append(AppUtils.formatDecimal(Double.parseDouble(owner.amountValue))).append(" ").append(owner.currencyName).append(" (").append(AppUtils.formatDecimal(Double.parseDouble(amountReference))).append(" KES). This amount will be deducted from your account ").append(owner.accountName).append(" - ").append(AppUtils.maskAccountNumber(owner.accountNumber)).append(".").toString());
            }
        }
    }
}
