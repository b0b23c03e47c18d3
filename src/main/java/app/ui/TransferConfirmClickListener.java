/*
 * Validates a funds-transfer form on click and builds the confirmation text shown before sending.
 * It resolves the recipient account and a separate display string, then copies the name, amount,
 * narration and other inputs into fragment fields and TransferFragment statics. It checks them in
 * a fixed order, where the first failure shows a long toast and stops. transferType decides the
 * bank checks, extra fields, currency and message shape, and sessions whose countryCode is "254"
 * get a fee line. Type 6 then starts a background task; every other type opens the confirmation
 * dialog.
 */
package app.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import app.bank.helper.BankHelper;
import app.log.UiHelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import ke.co.hfgroup.android.R;

public class TransferConfirmClickListener implements View.OnClickListener {
    public final TransferFragment fragment;
    /**
     * Display text remembered across clicks on this listener, so a later click can still show the
     * account text after recipientAccount has been replaced by the recipient id.
     */
    private String storedAccountDisplay;

    public TransferConfirmClickListener(TransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onClick(View v) {
        // Together with the next check, the click continues only when isFiltered is true and
        // bankAccounts is non-empty; any other combination shows the activate dialog and returns.
        if (fragment.app.getSession().bankAccounts.isEmpty() && fragment.app.getSession().isFiltered) {
            AppUtils.showActivateDialog(fragment.getActivity());
            return;
        }

        if (!fragment.app.getSession().isFiltered) {
            AppUtils.showActivateDialog(fragment.getActivity());
            return;
        }


        String recipientAccountDisplay;
        // With no save-account choice, the display depends on recipientId: -2 builds it from
        // recipientName and the typed account, any other non-zero id uses the cached text, and 0
        // shows recipientAccount as it is.
        if (AppConstants.noSelection.equals(fragment.saveAccount)) {
            if (fragment.recipientId == -2) {
                // recipientName still holds its value from before this click at this point,
                // because it is read from the input only further down.
                recipientAccountDisplay = UiHelper.newBuilder("account ").append(TransferFragment.recipientName)
                        .append(" ").append(fragment.recipientAccountInput.getText().toString()).toString();
            } else if (fragment.recipientId != 0) {
                // The cache is refreshed when it is empty or when recipientAccount is not yet the
                // id string. Example: recipientAccount "Savings 0123" with id 42 caches "Savings
                // 0123" and sets recipientAccount to "42"; on the next click "42" equals the id,
                // so the cached text is kept.
                if (storedAccountDisplay == null || !TransferFragment.recipientAccount.equals(String.valueOf(fragment.recipientId))) {
                    storedAccountDisplay = TransferFragment.recipientAccount;
                }
                recipientAccountDisplay = storedAccountDisplay;
                // The display text is kept first, because recipientAccount is then overwritten
                // with the id.
                TransferFragment.recipientAccount = String.valueOf(fragment.recipientId);
            } else {
                recipientAccountDisplay = TransferFragment.recipientAccount;
            }
        } else {
            // With a save-account choice made, the typed account becomes both the shared
            // recipientAccount and the text shown.
            TransferFragment.recipientAccount = fragment.recipientAccountInput.getText().toString();
            recipientAccountDisplay = TransferFragment.recipientAccount;
        }

        // Read from the input on each click, after the account display has been built, and shared
        // through the static field.
        TransferFragment.recipientName = fragment.recipientNameInput.getText().toString();
        // formattedAmount receives the amount field's text. It is printed after the currency in the
        // confirmation.
        fragment.formattedAmount = fragment.amountInput.getText().toString();

        // Types 8, 5, 7 and 13 need a bank before the recipient checks. Types 4 and 6 are checked
        // after them.
        if (fragment.transferType == 8 || fragment.transferType == 5 || fragment.transferType == 7 || fragment.transferType == 13) {
            // Checked before the recipient fields, so for these types a missing bank is reported
            // even when the account or name is also empty.
            if (TransferFragment.selectedBank == null) {
                UiHelper.showToast(fragment, "Please select the destination bank", Toast.LENGTH_LONG);
                return;
            }

            // Overwritten further down for every type before the message is built.
            fragment.currency = AppUtils.getCurrencyCode(fragment.app);

        }

        // An empty recipient account is reported first; type 4 gets a message about a mobile
        // number, and all other types are asked for the account.
        if (TransferFragment.recipientAccount.equals("")) {

            if (fragment.transferType == 4) {
                UiHelper.showToast(fragment, "Please choose the recipient mobile number", Toast.LENGTH_LONG);
            } else {
                UiHelper.showToast(fragment, "Please enter the recipient account", Toast.LENGTH_LONG);

            }
        } else if (TransferFragment.recipientName.equals("")) {
            UiHelper.showToast(fragment, "Please enter the recipient name", Toast.LENGTH_LONG);
        } else {

            // Reached only once the account and name are non-empty, so for types 4 and 6 those
            // messages come before the bank message.
            if (fragment.transferType == 4 || fragment.transferType == 6) {
                if (TransferFragment.selectedBank == null) {
                    UiHelper.showToast(fragment, "Please select the destination bank", Toast.LENGTH_LONG);
                    return;
                }

                fragment.currency = AppUtils.getCurrencyCode(fragment.app);

            }

            // Only an exactly empty amount is rejected; this method never parses the text as a
            // number.
            if (fragment.formattedAmount.equals("")) {
                UiHelper.showToast(fragment, "Please enter amount", Toast.LENGTH_LONG);
            } else if (!AppUtils.validate_name_with_apostrophe(TransferFragment.recipientName)) {
                UiHelper.showToast(fragment, "Please enter a valid recipient name", Toast.LENGTH_LONG);
            } else {

                // Types 11, 5, 6, 13 and 3 require a narration. narrationText receives the same text.
                if (fragment.transferType == 11 || fragment.transferType == 5 || fragment.transferType == 6 || fragment.transferType == 13 || fragment.transferType == 3) {
                    fragment.reference = fragment.narrationInput.getText().toString();
                    TransferFragment.narrationText = fragment.narrationInput.getText().toString();

                    // An empty narration returns here, before the type 7 block or the message is
                    // reached.
                    if (fragment.reference.equals("")) {
                        UiHelper.showToast(fragment, "Please enter narration", Toast.LENGTH_LONG);
                        return;
                    }
                }

                // Type 7 gathers a reference, address, city and a spinner currency. The checks
                // stop at the first failure, and currency holds the chosen one.
                if (fragment.transferType == 7) {
                    TransferFragment.recipientAddress = fragment.addressInput.getText().toString();
                    TransferFragment.recipientCity = fragment.cityInput.getText().toString();
                    fragment.currency = (String) fragment.currencySpinner.getSelectedItem();
                    // For type 7, narrationText comes from the reference input instead, since type
                    // 7 is not in the narration list above.
                    TransferFragment.narrationText = fragment.referenceInput.getText().toString();
                    if (TransferFragment.narrationText.equals("")) {
                        UiHelper.showToast(fragment, "Please enter the reference", Toast.LENGTH_LONG);
                        return;
                    } else if (!AppUtils.validate_name_with_apostrophe(TransferFragment.narrationText)) {
                        UiHelper.showToast(fragment, "Please enter a valid reference", Toast.LENGTH_LONG);
                        return;
                    } else if (!AppUtils.is_valid_name(TransferFragment.recipientAddress)) {
                        UiHelper.showToast(fragment, "Please enter a valid address", Toast.LENGTH_LONG);
                        return;
                    } else if (!AppUtils.validate_name_with_apostrophe(TransferFragment.recipientCity)) {
                        UiHelper.showToast(fragment, "Please enter a valid city name", Toast.LENGTH_LONG);
                        return;
                    } else if (fragment.currency.equals("")) {
                        UiHelper.showToast(fragment, "Please choose the currency", Toast.LENGTH_LONG);
                        return;
                    }

                } else {
                    // All other types use the app's currency code.
                    fragment.currency = AppUtils.getCurrencyCode(fragment.app);
                }

                // The text always starts with "Transfer", the currency and the raw amount text.
                // Types 7, 8, 5 and 13 end with the bank name in brackets, and type 7 adds the
                // bank category. Types 4 and 6 end at the recipient, and all other types use
                // describeTransferSource.
                String confirmInfo;
                if (fragment.transferType == 7) {

                    StringBuilder b = UiHelper.newBuilder("Transfer ");
                    b.append(fragment.currency).append(" ").append(fragment.formattedAmount).append(" ");
                    UiHelper.appendSourceAccount(fragment.app, fragment.sourceType, b, "  to ");
                    UiHelper.appendAll(b, TransferFragment.recipientName, " - ", recipientAccountDisplay, " ( ");
                    // selectedBank is non-null here, because types 7, 8, 5 and 13 returned earlier
                    // when no bank was chosen.
                    confirmInfo = UiHelper.appendAndBuild(b.append(TransferFragment.selectedBank.name).append(" - "),
                            TransferFragment.selectedBank.category, " )");
                } else if (fragment.transferType == 8) {
                    StringBuilder b = UiHelper.newBuilder("Transfer ");
                    b.append(fragment.currency).append(" ").append(fragment.formattedAmount).append(" ");
                    UiHelper.appendSourceAccount(fragment.app, fragment.sourceType, b, "  to ");
                    UiHelper.appendAll(b, TransferFragment.recipientName, " - ", recipientAccountDisplay, " ( ");
                    confirmInfo = UiHelper.appendAndBuild(b, TransferFragment.selectedBank.name, " )");
                } else if (fragment.transferType == 4) {
                    StringBuilder b = UiHelper.newBuilder("Transfer ");
                    b.append(fragment.currency).append(" ").append(fragment.formattedAmount).append(" ");
                    UiHelper.appendSourceAccount(fragment.app, fragment.sourceType, b, "  to ");
                    confirmInfo = UiHelper.appendAndBuild(b, TransferFragment.recipientName, " - ", recipientAccountDisplay);
                } else if (fragment.transferType == 5) {
                    StringBuilder b = UiHelper.newBuilder("Transfer ");
                    b.append(fragment.currency).append(" ").append(fragment.formattedAmount).append(" ");
                    UiHelper.appendSourceAccount(fragment.app, fragment.sourceType, b, "  to ");
                    UiHelper.appendAll(b, TransferFragment.recipientName, " - ", recipientAccountDisplay, " ( ");
                    confirmInfo = UiHelper.appendAndBuild(b, TransferFragment.selectedBank.name, " )");
                } else if (fragment.transferType == 13) {
                    StringBuilder b = UiHelper.newBuilder("Transfer ");
                    b.append(fragment.currency).append(" ").append(fragment.formattedAmount).append(" ");
                    UiHelper.appendSourceAccount(fragment.app, fragment.sourceType, b, "  to ");
                    UiHelper.appendAll(b, TransferFragment.recipientName, " - ", recipientAccountDisplay, " ( ");
                    confirmInfo = UiHelper.appendAndBuild(b, TransferFragment.selectedBank.name, " )");
                } else if (fragment.transferType == 6) {
                    StringBuilder b = UiHelper.newBuilder("Transfer ");
                    b.append(fragment.currency).append(" ").append(fragment.formattedAmount).append(" ");
                    UiHelper.appendSourceAccount(fragment.app, fragment.sourceType, b, "  to ");
                    confirmInfo = UiHelper.appendAndBuild(b, TransferFragment.recipientName, " - ", recipientAccountDisplay);
                } else {
                    StringBuilder b = UiHelper.newBuilder("Transfer ");
                    // Example for a type such as 3 or 11: amount "500" and display "0123" give
                    // "Transfer " + currency + " 500 " + source description + " to 0123".
                    confirmInfo = b.append(fragment.currency).append(" ").append(fragment.formattedAmount).append(" ").append(BankHelper.describeTransferSource(fragment.sourceType, fragment.app.getSession())).
                            append(" to ").append(recipientAccountDisplay).toString();
                }
                // Only sessions with countryCode "254" get a fee line; isSelected picks the card
                // fee over the transaction fee, and both are looked up for "IFT" with the amount
                // text.
                if (fragment.app.getSession().countryCode.equals("254")) {
                    double transferCharge;
                    if (fragment.app.getSession().isSelected) {
                        transferCharge = BankHelper.calculateCardFee(fragment.getActivity(), "IFT", fragment.formattedAmount);
                    } else {
                        transferCharge = BankHelper.calculateTransactionFee(fragment.getActivity(), "IFT", fragment.formattedAmount, fragment.app);
                    }

                    // A charge of exactly 0 prints FREE instead of an amount.
                    if (transferCharge == 0) {
                        confirmInfo = UiHelper.concat(confirmInfo, "\n\nTransaction cost: FREE");
                    } else {
                        // The formatter uses US symbols whatever the device locale; the cast
                        // depends on getInstance returning a DecimalFormat.
                        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                        StringBuilder b = UiHelper.newFeeBuilder(formatter, ',', confirmInfo, "\n\nYou will be charged a fee of ");
                        UiHelper.appendFee(fragment.app, b, " ", formatter, transferCharge);
                        confirmInfo = b.append(".").toString();
                    }
                }
                // every branch uses the same confirmation layout
                if (fragment.transferType != 6 && (fragment.transferType != 4 || TransferFragment.selectedBank.code.equals("HF1"))
                        || TransferFragment.pesalinkRegistered) {
                    if (fragment.transferType != 8 && fragment.transferType != 5 && fragment.transferType != 6
                            && fragment.transferType != 13 && fragment.transferType != 11 && fragment.transferType != 10) {
                        fragment.confirmLayoutId = R.layout.dialog_view_confirmation_alt_2;
                    } else {
                        fragment.confirmLayoutId = R.layout.dialog_view_confirmation_alt_2;
                    }
                } else {
                    fragment.confirmLayoutId = R.layout.dialog_view_confirmation_alt_2;
                }

                // Type 6 runs AccountsLoadTask on the thread pool with the recipient account. The
                // confirmInfo built here is not handed to it.
                if (fragment.transferType == 6) {
                    fragment.new AccountsLoadTask(TransferFragment.recipientAccount).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // Every type except 6 opens the dialog with the built text and a null second
                    // argument.
                    fragment.showConfirmDialog(confirmInfo, null);
                }

            }

        }

    }
}
