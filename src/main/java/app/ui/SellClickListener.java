/*
 * Validates a forex sell request on click and shows a confirmation with the KES amount to be
 * deposited. In mode "1" only the amount is read, and the total uses the shared exchangeRateText.
 * In any other mode three dealer fields must be filled first, and the dealer rate replaces the
 * shared rate. Both paths strip commas, reject empty or unparsable amounts and cap the amount per
 * currency code.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import app.core.AppContext;
import app.log.UiHelper;

public class SellClickListener implements View.OnClickListener {
    public final SellForexFragment sellScreen;

    public SellClickListener (SellForexFragment self) {
        sellScreen = self;
    }
    @Override
    public void onClick(View v) {

        // Any sellMode other than exactly "1", an empty one included, takes the dealer branch.
        if (sellScreen.sellMode.equals("1")) {
            sellScreen.amountText = sellScreen.amountField.getText().toString();
            // Commas are removed before parsing, so "1,250.50" becomes "1250.50"; amountText keeps
            // this value on the fragment even when a later check fails.
            sellScreen.amountText = sellScreen.amountText.replaceAll(",", "");

            // Only the empty string is caught here; text such as "." or "abc" fails in parseDouble
            // and gets the valid-amount toast.
            if (sellScreen.amountText.equals("")) {
                UiHelper.showToastWithContext( "Enter amount", Toast.LENGTH_SHORT);
            } else {
                try {
                    double amount = Double.parseDouble(sellScreen.amountText);
                    // Codes "8" and "11" are capped by usdMax, "9" and "12" by euroMax, and every
                    // other code by gbpMax. Example: code "12" with amount 2500 and euroMax 2000
                    // shows the euro limit and returns. An amount equal to the cap passes, because
                    // the test is strictly greater.
                    if (SellForexFragment.currencyCode.equals("8") || SellForexFragment.currencyCode.equals("11")) {
                        if (amount > sellScreen.usdMax) {
                            Toast.makeText(AppContext.getContext(), ("The maximum amount is " + sellScreen.usdMax + " US dollars"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else if (SellForexFragment.currencyCode.equals("9") || SellForexFragment.currencyCode.equals("12")) {
                        if (amount > sellScreen.euroMax) {
                            Toast.makeText(AppContext.getContext(), ("The maximum amount is " + sellScreen.euroMax + " Euros"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else if (amount > sellScreen.gbpMax) {
                        Toast.makeText(AppContext.getContext(), ("The maximum amount is " + sellScreen.gbpMax + " Sterling Pounds"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    UiHelper.logConcatException(" --> ", e);
                    UiHelper.showToastWithContext( "Enter a valid amount", Toast.LENGTH_SHORT);
                    return;
                }

                // The cleaned amount and the shared rate text go to computeTotal; the amount is
                // parsed again below, which succeeds because the same text parsed above.
                String kes = sellScreen.computeTotal(sellScreen.amountText, SellForexFragment.exchangeRateText);
                // The message reads "Sell <amount> <currency>. KES <total> will be deposited into
                // your account <name> - <masked number>.", with both numbers passed through
                // formatDecimal.
                String confirmInfo = UiHelper.newBuilder("Sell ").
                        append(AppUtils.formatDecimal(Double.parseDouble(sellScreen.amountText))).append(" ")
                        .append(sellScreen.currencyName)
                        .append(". KES ").append(AppUtils.formatDecimal(Double.parseDouble(kes)))
                        .append(" will be deposited into your account ")
                        .append(sellScreen.selectedAccountName).append(" - ")
                        .append(AppUtils.maskAccountNumber(sellScreen.selectedAccountNumber)).append(".").toString();
                sellScreen.showConfirmDialog("Confirm", confirmInfo);
            }

        } else {
            // The three dealer texts are stored on the fragment before validation, so they hold
            // the latest input even when a check fails.
            sellScreen.negotiatedRef = sellScreen.dealerRefField.getText().toString();
            sellScreen.negotiatedTerm = sellScreen.dealerCodeField.getText().toString();
            sellScreen.negotiatedNote = sellScreen.dealerRateField.getText().toString();

            // Checked in the order reference, code, rate; only the first empty field is reported.
            if (sellScreen.negotiatedRef.equals("")) {
                UiHelper.showToastWithContext( "Enter dealer reference", Toast.LENGTH_SHORT);
            } else if (sellScreen.negotiatedTerm.equals("")) {
                UiHelper.showToastWithContext( "Enter dealer code", Toast.LENGTH_SHORT);
            } else if (sellScreen.negotiatedNote.equals("")) {
                UiHelper.showToastWithContext( "Enter dealer rate", Toast.LENGTH_SHORT);
            } else {
                // From here on the amount handling is the same as in mode "1": commas stripped,
                // empty text rejected, then the same caps per currency.
                sellScreen.amountText = sellScreen.amountField.getText().toString();
                sellScreen.amountText = sellScreen.amountText.replaceAll(",", "");

                if (sellScreen.amountText.equals("")) {
                    UiHelper.showToastWithContext( "Enter amount", Toast.LENGTH_SHORT);
                } else {
                    try {
                        double amount = Double.parseDouble(sellScreen.amountText);
                        if (SellForexFragment.currencyCode.equals("8") || SellForexFragment.currencyCode.equals("11")) {
                            if (amount > sellScreen.usdMax) {
                                Toast.makeText(AppContext.getContext(), ("The maximum amount is " + sellScreen.usdMax + " US dollars"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else if (SellForexFragment.currencyCode.equals("9") || SellForexFragment.currencyCode.equals("12")) {
                            if (amount > sellScreen.euroMax) {
                                Toast.makeText(AppContext.getContext(), ("The maximum amount is " + sellScreen.euroMax + " Euros"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else if (amount > sellScreen.gbpMax) {
                            Toast.makeText(AppContext.getContext(), ("The maximum amount is " + sellScreen.gbpMax + " Sterling Pounds"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        UiHelper.logConcatException(" --> ", e);
                        UiHelper.showToastWithContext( "Enter a valid amount", Toast.LENGTH_SHORT);
                        return;
                    }

                    // The dealer rate text takes the place of exchangeRateText; above, it was only
                    // checked for being non-empty.
                    String kes = sellScreen.computeTotal(sellScreen.amountText, sellScreen.negotiatedNote);
                    String confirmInfo = UiHelper.newBuilder("Sell ").
                            append(AppUtils.formatDecimal(Double.parseDouble(sellScreen.amountText))).
                            append(" ").append(sellScreen.currencyName)
                            .append(". KES ").append(AppUtils.formatDecimal(Double.parseDouble(kes)))
                            .append(" will be deposited into your account ")
                            .append(sellScreen.selectedAccountName).append(" - ")
                            .append(AppUtils.maskAccountNumber(sellScreen.selectedAccountNumber)).append(".").toString();
                    sellScreen.showConfirmDialog("Confirm", confirmInfo);
                }
            }
        }
    }
    }
