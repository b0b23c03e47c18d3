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

/**
 * Validates the transfer form, builds the confirmation text and shows it. For type 6 it starts an
 * account lookup instead.
 */
public class TransferConfirmClickListener implements View.OnClickListener {
    public final FundsTransferFragment fragment;

    public TransferConfirmClickListener(FundsTransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onClick(View v) {
        // Both checks end at the activate dialog. A holder that is not filtered, or is filtered
        // with no bank accounts, stops here.
        if (fragment.app.getAccountsHolder().bankAccounts.isEmpty() && fragment.app.getAccountsHolder().isFiltered) {
            AppUtils.showActivateDialog(fragment.getActivity());
            return;
        }

        if (!fragment.app.getAccountsHolder().isFiltered) {
            AppUtils.showActivateDialog(fragment.getActivity());
            return;
        }


        String recipientAccountDisplay;
        // With no saved selection, id -2 displays the name and typed number. Another non-zero id
        // displays the stored account, and id 0 uses it unchanged.
        if (fragment.saveAcc == AppConstants.noSelection) {
            if (fragment.recipientId == -2) {
                recipientAccountDisplay = UiHelper.newBuilder("account ").append(FundsTransferFragment.recipientName)
                        .append(" ").append(fragment.recipientAccInput.getText().toString()).toString();
            } else if (fragment.recipientId != 0) {
                recipientAccountDisplay = FundsTransferFragment.recipientAccount;
                // The display text is captured first, because recipientAccount is then overwritten
                // with the id.
                FundsTransferFragment.recipientAccount = String.valueOf(fragment.recipientId);
            } else {
                recipientAccountDisplay = FundsTransferFragment.recipientAccount;
            }
        } else {
            // With a saved selection, the typed account is used both as the value and for display.
            FundsTransferFragment.recipientAccount = fragment.recipientAccInput.getText().toString();
            recipientAccountDisplay = FundsTransferFragment.recipientAccount;
        }

        FundsTransferFragment.recipientName = fragment.recipientNameInput.getText().toString();
        // currency receives the amount field's text. It is printed after narration in the
        // confirmation.
        fragment.currency = fragment.amountInput.getText().toString();

        // Types 8 and 5 need a bank before the recipient checks. Types 4 and 6 are checked after
        // them.
        if (fragment.transferType == 8 || fragment.transferType == 5) {
            if (FundsTransferFragment.selectedBank == null) {
                UiHelper.showToast(fragment, "Please select the destination bank", Toast.LENGTH_LONG);
                return;
            }

            fragment.narration = AppUtils.getCurrencyCode(fragment.app);

        }

        // Type 4 addresses a mobile number, so its prompt differs.
        if (FundsTransferFragment.recipientAccount.equals("")) {

            if (fragment.transferType == 4) {
                UiHelper.showToast(fragment, "Please choose the recipient mobile number", Toast.LENGTH_LONG);
            } else {
                UiHelper.showToast(fragment, "Please enter the recipient account", Toast.LENGTH_LONG);

            }
        } else if (FundsTransferFragment.recipientName.equals("")) {
            UiHelper.showToast(fragment, "Please enter the recipient name", Toast.LENGTH_LONG);
        } else {

            if (fragment.transferType == 4 || fragment.transferType == 6) {
                if (FundsTransferFragment.selectedBank == null) {
                    UiHelper.showToast(fragment, "Please select the destination bank", Toast.LENGTH_LONG);
                    return;
                }

                fragment.narration = AppUtils.getCurrencyCode(fragment.app);

            }

            if (fragment.currency.equals("")) {
                UiHelper.showToast(fragment, "Please enter amount", Toast.LENGTH_LONG);
            } else if (!AppUtils.isValidNameWithApostrophe(FundsTransferFragment.recipientName)) {
                UiHelper.showToast(fragment, "Please enter a valid recipient name", Toast.LENGTH_LONG);
            } else {

                // Types 11, 5, 6, 13 and 3 require a narration. paymentRef receives the same text.
                if (fragment.transferType == 11 || fragment.transferType == 5 || fragment.transferType == 6 || fragment.transferType == 13 || fragment.transferType == 3) {
                    fragment.unusedText = fragment.narrationInput.getText().toString();
                    FundsTransferFragment.paymentRef = fragment.narrationInput.getText().toString();

                    if (fragment.unusedText.equals("")) {
                        UiHelper.showToast(fragment, "Please enter narration", Toast.LENGTH_LONG);
                        return;
                    }
                }

                // Type 7 gathers a reference, address, city and a spinner currency. The checks
                // stop at the first failure, and narration holds the chosen currency.
                if (fragment.transferType == 7) {
                    FundsTransferFragment.recipientAddress = fragment.recipientAddressInput.getText().toString();
                    FundsTransferFragment.recipientCity = fragment.recipientCityInput.getText().toString();
                    fragment.narration = (String) fragment.currencySpinner.getSelectedItem();
                    FundsTransferFragment.paymentRef = fragment.recipientRefInput.getText().toString();
                    if (FundsTransferFragment.paymentRef.equals("")) {
                        UiHelper.showToast(fragment, "Please enter the reference", Toast.LENGTH_LONG);
                        return;
                    } else if (!AppUtils.isValidNameWithApostrophe(FundsTransferFragment.paymentRef)) {
                        UiHelper.showToast(fragment, "Please enter a valid reference", Toast.LENGTH_LONG);
                        return;
                    } else if (!AppUtils.isValidPersonName(FundsTransferFragment.recipientAddress)) {
                        UiHelper.showToast(fragment, "Please enter a valid address", Toast.LENGTH_LONG);
                        return;
                    } else if (!AppUtils.isValidNameWithApostrophe(FundsTransferFragment.recipientCity)) {
                        UiHelper.showToast(fragment, "Please enter a valid city name", Toast.LENGTH_LONG);
                        return;
                    } else if (fragment.narration.equals("")) {
                        UiHelper.showToast(fragment, "Please choose the currency", Toast.LENGTH_LONG);
                        return;
                    }

                } else {
                    // All other types use the app's currency code as narration.
                    fragment.narration = AppUtils.getCurrencyCode(fragment.app);
                }

                String confirmInfo;
                // Types 7, 8, 5 and 13 end with the bank name in parentheses. Type 7 also adds the
                // branch.
                if (fragment.transferType == 7) {

                    StringBuilder b = UiHelper.newBuilder("Transfer ");
                    b.append(fragment.narration).append(" ").append(fragment.currency).append(" ");
                    UiHelper.appendSourceAccount(fragment.app, fragment.accountType, b, "  to ");
                    UiHelper.appendAll(b, FundsTransferFragment.recipientName, " - ", recipientAccountDisplay, " ( ");
                    confirmInfo = UiHelper.appendAndBuild(b.append(FundsTransferFragment.selectedBank.bankName).append(" - "),
                            FundsTransferFragment.selectedBank.branchName, " )");
                } else if (fragment.transferType == 8) {
                    StringBuilder b = UiHelper.newBuilder("Transfer ");
                    b.append(fragment.narration).append(" ").append(fragment.currency).append(" ");
                    UiHelper.appendSourceAccount(fragment.app, fragment.accountType, b, "  to ");
                    UiHelper.appendAll(b, FundsTransferFragment.recipientName, " - ", recipientAccountDisplay, " ( ");
                    confirmInfo = UiHelper.appendAndBuild(b, FundsTransferFragment.selectedBank.bankName, " )");
                } else if (fragment.transferType == 4) {
                    // Types 4 and 6 show only the recipient name and account, with no bank.
                    StringBuilder b = UiHelper.newBuilder("Transfer ");
                    b.append(fragment.narration).append(" ").append(fragment.currency).append(" ");
                    UiHelper.appendSourceAccount(fragment.app, fragment.accountType, b, "  to ");
                    confirmInfo = UiHelper.appendAndBuild(b, FundsTransferFragment.recipientName, " - ", recipientAccountDisplay);
                } else if (fragment.transferType == 5) {
                    StringBuilder b = UiHelper.newBuilder("Transfer ");
                    b.append(fragment.narration).append(" ").append(fragment.currency).append(" ");
                    UiHelper.appendSourceAccount(fragment.app, fragment.accountType, b, "  to ");
                    UiHelper.appendAll(b, FundsTransferFragment.recipientName, " - ", recipientAccountDisplay, " ( ");
                    confirmInfo = UiHelper.appendAndBuild(b, FundsTransferFragment.selectedBank.bankName, " )");
                } else if (fragment.transferType == 13) {
                    StringBuilder b = UiHelper.newBuilder("Transfer ");
                    b.append(fragment.narration).append(" ").append(fragment.currency).append(" ");
                    UiHelper.appendSourceAccount(fragment.app, fragment.accountType, b, "  to ");
                    UiHelper.appendAll(b, FundsTransferFragment.recipientName, " - ", recipientAccountDisplay, " ( ");
                    confirmInfo = UiHelper.appendAndBuild(b, FundsTransferFragment.selectedBank.bankName, " )");
                } else if (fragment.transferType == 6) {
                    StringBuilder b = UiHelper.newBuilder("Transfer ");
                    b.append(fragment.narration).append(" ").append(fragment.currency).append(" ");
                    UiHelper.appendSourceAccount(fragment.app, fragment.accountType, b, "  to ");
                    confirmInfo = UiHelper.appendAndBuild(b, FundsTransferFragment.recipientName, " - ", recipientAccountDisplay);
                } else {
                    // Remaining types, such as 3 and 11, describe the source through BankHelper
                    // and name only the recipient account.
                    StringBuilder b = UiHelper.newBuilder("Transfer ");
                    confirmInfo = b.append(fragment.narration).append(" ").append(fragment.currency).append(" ").append(BankHelper.describeTransferSource(fragment.accountType, fragment.app.getAccountsHolder())).
                            append(" to ").append(recipientAccountDisplay).toString();
                }
                // A fee line is added only when the holder's reference is "254". isSelected
                // chooses the card fee over the transaction fee, and both use "IFT".
                if (fragment.app.getAccountsHolder().reference.equals("254")) {
                    double transferCharge;
                    if (fragment.app.getAccountsHolder().isSelected) {
                        transferCharge = BankHelper.calculateCardFee(fragment.getActivity(), "IFT", fragment.currency);
                    } else {
                        transferCharge = BankHelper.calculateTransactionFee(fragment.getActivity(), "IFT", fragment.currency, fragment.app);
                    }

                    if (transferCharge == 0) {
                        confirmInfo = UiHelper.concat(confirmInfo, "\n\nTransaction cost: FREE");
                    } else {
                        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                        StringBuilder b = UiHelper.newFeeBuilder(formatter, ',', confirmInfo, "\n\nYou will be charged a fee of ");
                        UiHelper.appendFee(fragment.app, b, " ", formatter, transferCharge);
                        confirmInfo = b.append(".").toString();
                    }
                }
                // every branch uses the same confirmation layout
                if (fragment.transferType != 6 && (fragment.transferType != 4 || FundsTransferFragment.selectedBank.bankCode.equals("HF1"))
                        || FundsTransferFragment.pesalinkRegistered) {
                    if (fragment.transferType != 8 && fragment.transferType != 5 && fragment.transferType != 6
                            && fragment.transferType != 13 && fragment.transferType != 11 && fragment.transferType != 10) {
                        fragment.layoutRes = R.layout.dialog_view_confirmation_alt_2;
                    } else {
                        fragment.layoutRes = R.layout.dialog_view_confirmation_alt_2;
                    }
                } else {
                    fragment.layoutRes = R.layout.dialog_view_confirmation_alt_2;
                }

                // Type 6 runs AccountLookupTask on the thread pool with the recipient account. The
                // confirmInfo built here is not handed to it.
                if (fragment.transferType == 6) {
                    fragment.new AccountLookupTask(FundsTransferFragment.recipientAccount).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    fragment.showConfirmDialog(confirmInfo, null);
                }

            }

        }

    }
}
