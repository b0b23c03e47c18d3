/*
 * Validates the amount a user types for a currency purchase and, if it passes, asks the owning
 * dialog fragment to show a confirmation message. Each click reads the input fields and limits
 * from the owner and writes the cleaned amount back onto it. Outside transaction type "1" it also
 * writes the three dealer fields back. It then picks a rate: the static xrate for transaction type
 * "1", otherwise the dealer rate the user typed. Every failed check shows a toast and returns, so
 * showConfirmDialog is reached only with a parsable amount within its currency's limit.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import app.log.UiHelper;
import com.facebook.FacebookSdk;

public class AmountConfirmClickListener implements View.OnClickListener
{
    public final ConfirmDialogFragment2 owner;

    public AmountConfirmClickListener(ConfirmDialogFragment2 owner)
    {
        this.owner = owner;
    }

    public void onClick(View view)
    {
        // Type "1" converts with the fragment-wide rate. Any other value first requires the three
        // dealer fields and then converts with the typed rate.
        if (owner.transaction_type.equals("1"))
        {
            // Display confirmation dialog
            owner.amount = owner.amountView.getText().toString().replaceAll(",", "");
            // Holds the converted total from multiplyRates, which is parsed again as a double when
            // the message is built.
            String amountReference = "";

            // Commas are stripped before this check, so input made only of commas also lands in
            // this branch.
            if (owner.amount.equals(""))
            {
                UiHelper.showToastWithContext("Enter amount", 0);
                return;
            }
            else
            {
                try
                {
                    // Text such as "1.2.3" makes parseDouble throw, and the catch below turns that
                    // into the "Enter a valid amount" toast.
                    double amount = Double.parseDouble(owner.amount);

                    // Codes "8" and "11" are checked against limit_sell, and codes "9" and "12"
                    // against high_rate_suppl. Every other code is checked against high_rate.
                    // Example: code "9" with amount 6000 and high_rate_suppl 5000 shows the Euros
                    // toast and stops.
                    if (!ConfirmDialogFragment2.selectedCurrency.equals("8") && !ConfirmDialogFragment2.selectedCurrency.equals("11"))
                    {
                        if (!ConfirmDialogFragment2.selectedCurrency.equals("9") && !ConfirmDialogFragment2.selectedCurrency.equals("12"))
                        {
                            // The comparison is strictly greater, so an amount equal to the limit
                            // is accepted.
                            if (amount > owner.high_rate)
                            {
                                Toast.makeText(FacebookSdk.getApplicationContext(), "The maximum amount is " + owner.high_rate + " Sterling Pounds.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        else
                        {
                            if (amount > owner.high_rate_suppl)
                            {
                                Toast.makeText(FacebookSdk.getApplicationContext(), "The maximum amount is " + owner.high_rate_suppl + " Euros.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    else if (amount > owner.limit_sell)
                    {
                        Toast.makeText(FacebookSdk.getApplicationContext(), "The maximum amount is " + owner.limit_sell + " US Dollars.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                catch (Exception e)
                {
                    // Any exception thrown by the parse or the limit checks ends here, with a log
                    // entry and a toast, and no dialog is shown.
                    UiHelper.logConcatException(" --> ", e);
                    UiHelper.showToastWithContext("Enter a valid amount", 0);
                    return;
                }

                // The result must be numeric text, because it goes through Double.parseDouble
                // again in the message below.
                amountReference = owner.multiplyRates(owner.amount, ConfirmDialogFragment2.xrate);

                // The message shows the foreign amount, its converted KES total and the masked
                // debit account. Acting on the user's answer is left to showConfirmDialog.
                owner.showConfirmDialog("Confirm", UiHelper.newBuilder("Buy ").append(AppUtils.formatDecimal(Double.parseDouble(owner.amount))).append(" ").append(owner.currencyName).append(" (").append(AppUtils.formatDecimal(Double.parseDouble(amountReference))).append(" KES). This amount will be deducted from your account ").append(owner.targetAccountName).append(" - ").append(AppUtils.maskAccountNumber(owner.targetAccount)).append(".").toString());
            }
        }
        else
        {
            // The three dealer fields are copied onto the owner before they are validated, so they
            // stay set even when a later check returns.
            owner.negotiated_rate = owner.dealer_ref.getText().toString();
            owner.negotiated_min = owner.dealer_code.getText().toString();
            owner.negotiated_max = owner.dealer_rate.getText().toString();

            // The fields are checked in the order reference, code, rate, and only the first empty
            // one is reported.
            if (owner.negotiated_rate.equals(""))
            {
                UiHelper.showToastWithContext("Enter dealer reference", 0);
                return;
            }

            if (owner.negotiated_min.equals(""))
            {
                UiHelper.showToastWithContext("Enter dealer code", 0);
                return;
            }

            if (owner.negotiated_max.equals(""))
            {
                UiHelper.showToastWithContext("Enter dealer rate", 0);
                return;
            }

            // Display confirmation dialog
            owner.amount = owner.amountView.getText().toString().replaceAll(",", "");
            String amountReference = "";

            if (owner.amount.equals(""))
            {
                UiHelper.showToastWithContext("Enter amount", 0);
                return;
            }
            else
            {
                try
                {
                    // The same parse and per-currency limit rules apply as in the type "1" branch.
                    double amount = Double.parseDouble(owner.amount);

                    if (!ConfirmDialogFragment2.selectedCurrency.equals("8") && !ConfirmDialogFragment2.selectedCurrency.equals("11"))
                    {
                        if (!ConfirmDialogFragment2.selectedCurrency.equals("9") && !ConfirmDialogFragment2.selectedCurrency.equals("12"))
                        {
                            if (amount > owner.high_rate)
                            {
                                Toast.makeText(FacebookSdk.getApplicationContext(), "The maximum amount is " + owner.high_rate + " Sterling Pounds.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        else
                        {
                            if (amount > owner.high_rate_suppl)
                            {
                                Toast.makeText(FacebookSdk.getApplicationContext(), "The maximum amount is " + owner.high_rate_suppl + " Euros.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    else if (amount > owner.limit_sell)
                    {
                        Toast.makeText(FacebookSdk.getApplicationContext(), "The maximum amount is " + owner.limit_sell + " US Dollars.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                catch (Exception e)
                {
                    UiHelper.logConcatException(" --> ", e);
                    UiHelper.showToastWithContext("Enter a valid amount", 0);
                    return;
                }

                // This branch uses negotiated_max, the text read from dealer_rate, as the rate in
                // place of xrate.
                amountReference = owner.multiplyRates(owner.amount, owner.negotiated_max);

                // The message layout is identical to the type "1" branch; only the converted total
                // differs.
                owner.showConfirmDialog("Confirm", UiHelper.newBuilder("Buy ").append(AppUtils.formatDecimal(Double.parseDouble(owner.amount))).append(" ").append(owner.currencyName).append(" (").append(AppUtils.formatDecimal(Double.parseDouble(amountReference))).append(" KES). This amount will be deducted from your account ").append(owner.targetAccountName).append(" - ").append(AppUtils.maskAccountNumber(owner.targetAccount)).append(".").toString());
            }
        }
    }
}
