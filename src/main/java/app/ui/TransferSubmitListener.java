/*
 * Handles the transfer form's submit. Session state is checked first. The recipient account and
 * name are then copied into TransferState's static fields, the amount into currencyCode and a
 * currency code into purpose. Per-type checks follow, each stopping at the first failure with a
 * toast, and per-type confirmation wording is built; types without their own branch get a generic
 * wording. When the session country code is "254", a fee is looked up and added to the text.
 * Because TransferState's fields are static, values written during a failed submit remain for the
 * next one.
 */
package app.ui;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import app.bank.helper.BankHelper;
import app.log.UiHelper;
import ke.co.hfgroup.android.R;

/**
 * Checks the transfer form, stores the recipient in TransferState's static fields and
 * builds the confirmation text. It then either starts a TransferTask (type 6) or shows the
 * confirmation dialog.
 */
public class TransferSubmitListener implements View.OnClickListener {

    public final TransferState owner;
    /**
     * Confirmation text for a saved recipient with a nonzero id. It is kept across clicks on this
     * listener because the first click overwrites recipientAccount with the id.
     */
    private String storedAccountDisplay;

    public TransferSubmitListener(TransferState owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Only a filtered session with at least one bank account gets past these two checks. An
        // empty filtered session returns here; an unfiltered one shows the same dialog below and
        // skips the rest.
        if(this.owner.app.getSession().bankAccounts.isEmpty() && this.owner.app.getSession().isFiltered){
            AppUtils.showActivateDialog(this.owner.getActivity());
            return;
        }
        String account = "";
        if (!this.owner.app.getSession().isFiltered){
            AppUtils.showActivateDialog(this.owner.getActivity());
        } else {
            // When saveAccount equals noSelection, the recipient comes from recipientId; otherwise
            // the typed account field becomes both the stored and the displayed account.
            if (AppConstants.noSelection.equals(this.owner.saveAccount)) {
                // Id -2 builds the display from the recipientName already held in TransferState,
                // which is refreshed from the form only further down; e.g. "Jane" and a field of
                // "0123" give "account Jane 0123".
                if (this.owner.recipientId == -2L) {
                    account = UiHelper.newBuilder("account ").append(TransferState.recipientName).append(" ").append(this.owner.recipientAccountField.getText().toString()).toString();
                } else if (this.owner.recipientId != 0L) {
                    // Worked case: with recipientAccount "Jane - 0123" and id 55, the first click
                    // caches "Jane - 0123" and sets recipientAccount to "55". A second click finds
                    // "55" equal to the id and keeps the cached text. recipientAccount must be
                    // non-null here.
                    if (storedAccountDisplay == null || !TransferState.recipientAccount.equals(String.valueOf(this.owner.recipientId))) {
                        storedAccountDisplay = TransferState.recipientAccount;
                    }
                    account = storedAccountDisplay;
                    TransferState.recipientAccount = String.valueOf(this.owner.recipientId);
                } else {
                    // Id 0 shows recipientAccount as it is.
                    account = TransferState.recipientAccount;
                }
            } else {
                TransferState.recipientAccount = this.owner.recipientAccountField.getText().toString();
                account = TransferState.recipientAccount;
            }
            TransferState.recipientName = this.owner.recipientNameField.getText().toString();
            // currencyCode holds the amount field's raw text; the empty check and the fee lookups
            // below read it.
            this.owner.currencyCode = this.owner.amountField.getText().toString();
            // Types 8, 5, 11, 7 and 13 need a bank before any other check. Returning here leaves
            // recipientAccount and recipientName already overwritten.
            if (this.owner.transferType == 8 || this.owner.transferType == 5 || this.owner.transferType == 11
                    || this.owner.transferType == 7 || this.owner.transferType == 13) {
                if (TransferState.selectedBank == null) {
                    UiHelper.showToast(this.owner, "Please select the destination bank", Toast.LENGTH_LONG);
                    return;
                }
                // These types take purpose from the app's currency code here; type 7 replaces it
                // later from its spinner.
                this.owner.purpose = AppUtils.getCurrencyCode(this.owner.app);
            }
            // The empty-account message depends only on type: type 4 asks for a mobile number and
            // every other type asks for an account.
            if (TransferState.recipientAccount.equals("")) {
                if (this.owner.transferType == 4) {
                    UiHelper.showToast(this.owner, "Please choose the recipient mobile number", Toast.LENGTH_LONG);
                } else {
                    UiHelper.showToast(this.owner, "Please enter the recipient account", Toast.LENGTH_LONG);
                }
            } else if (TransferState.recipientName.equals("")) {
                UiHelper.showToast(this.owner, "Please enter the recipient name", Toast.LENGTH_LONG);
            } else {
                // Types 4 and 6 check the bank only after the account and name pass, unlike the
                // group checked above.
                if (this.owner.transferType == 4 || this.owner.transferType == 6) {
                    if (TransferState.selectedBank == null) {
                        UiHelper.showToast(this.owner, "Please select the destination bank", Toast.LENGTH_LONG);
                        return;
                    }
                    this.owner.purpose = AppUtils.getCurrencyCode(this.owner.app);
                }
                // The amount is checked before the name's validity, so when both are wrong only
                // the amount toast appears.
                if (this.owner.currencyCode.equals("")) {
                    UiHelper.showToast(this.owner, "Please enter amount", Toast.LENGTH_LONG);
                } else if (!AppUtils.validate_name_with_apostrophe(TransferState.recipientName)) {
                    UiHelper.showToast(this.owner, "Please enter a valid recipient name", Toast.LENGTH_LONG);
                } else {
                    // These types store the narration as both pendingRecipient and reference, so
                    // an empty narration stops here with both fields already written.
                    if (this.owner.transferType == 11 || this.owner.transferType == 5 || this.owner.transferType == 6
                     || this.owner.transferType == 13) {
                        this.owner.pendingRecipient = this.owner.narrationField.getText().toString();
                        TransferState.reference = this.owner.narrationField.getText().toString();
                        if(this.owner.pendingRecipient.equals("")){
                            UiHelper.showToast(this.owner, "Please enter narration", Toast.LENGTH_LONG);
                            return;
                        }
                    }
                    // Type 7 checks in this order: reference empty, reference valid, address
                    // valid, city valid, then currency chosen. Its purpose comes from the currency
                    // spinner instead of the app's currency code.
                    if (this.owner.transferType == 7) {
                        TransferState.recipientAddress = this.owner.addressField.getText().toString();
                        TransferState.recipientCity = this.owner.cityField.getText().toString();
                        this.owner.purpose = (String) this.owner.currencySpinner.getSelectedItem();
                        TransferState.reference = this.owner.referenceField.getText().toString();
                        if(TransferState.reference.equals("")){
                            UiHelper.showToast(this.owner, "Please enter the reference", Toast.LENGTH_LONG);
                            return;
                        } else if(!AppUtils.validate_name_with_apostrophe(TransferState.reference)){
                            UiHelper.showToast(this.owner, "Please enter a valid reference", Toast.LENGTH_LONG);
                            return;
                        } else if(!AppUtils.is_valid_name(TransferState.recipientAddress)){
                            UiHelper.showToast(this.owner, "Please enter a valid address", Toast.LENGTH_LONG);
                            return;
                        } else if (!AppUtils.validate_name_with_apostrophe(TransferState.recipientCity)) {
                            UiHelper.showToast(this.owner, "Please enter a valid city name", Toast.LENGTH_LONG);
                            return;
                        }
                        if(this.owner.purpose.equals("")){
                            UiHelper.showToast(this.owner, "Please choose the currency", Toast.LENGTH_LONG);
                            return;
                        }
                    } else {
                        // Every type other than 7 ends with purpose from the app's currency code,
                        // overwriting any earlier value.
                        this.owner.purpose = AppUtils.getCurrencyCode(this.owner.app);
                    }
                    UiHelper.newBuilder(">>>>>>>>> cashTransferType :::: ").append(this.owner.transferType).toString();
                    String action = null;
                    // Types 7, 8, 5 and 13 name the recipient, account and bank, and type 7 adds
                    // the bank category. Types 4 and 6 name only the recipient and account. Every
                    // other type uses BankHelper's source text and the account. The branches that
                    // read selectedBank belong to types that the checks above require to have one.
                    if (this.owner.transferType == 7) {
                        StringBuilder textBuilder = UiHelper.newBuilder("Transfer ");
                        textBuilder.append(this.owner.purpose).append(" ");
                        textBuilder.append(this.owner.currencyCode).append(" ");
                        UiHelper.appendIdAndSuffix(this.owner.app, this.owner.accountType, textBuilder, "  to ");
                        UiHelper.appendFour(textBuilder, TransferState.recipientName, " - ", account, " ( ");
                        textBuilder.append(TransferState.selectedBank.name).append(" - ");
                        action = UiHelper.appendTwoAndGet(textBuilder, TransferState.selectedBank.category, " )");
                    } else if (this.owner.transferType == 8) {
                        StringBuilder textBuilder = UiHelper.newBuilder("Transfer ");
                        textBuilder.append(this.owner.purpose).append(" ");
                        textBuilder.append(this.owner.currencyCode).append(" ");
                        UiHelper.appendIdAndSuffix(this.owner.app, this.owner.accountType, textBuilder, "  to ");
                        UiHelper.appendFour(textBuilder, TransferState.recipientName, " - ", account, " ( ");
                        action = UiHelper.appendTwoAndGet(textBuilder, TransferState.selectedBank.name, " )");
                    } else if (this.owner.transferType == 4) {
                        StringBuilder textBuilder = UiHelper.newBuilder("Transfer ");
                        textBuilder.append(this.owner.purpose).append(" ");
                        textBuilder.append(this.owner.currencyCode).append(" ");
                        UiHelper.appendIdAndSuffix(this.owner.app, this.owner.accountType, textBuilder, "  to ");
                        action = UiHelper.appendThreeAndGet(textBuilder, TransferState.recipientName, " - ", account);
                    } else if (this.owner.transferType == 5) {
                        StringBuilder textBuilder = UiHelper.newBuilder("Transfer ");
                        textBuilder.append(this.owner.purpose).append(" ");
                        textBuilder.append(this.owner.currencyCode).append(" ");
                        UiHelper.appendIdAndSuffix(this.owner.app, this.owner.accountType, textBuilder, "  to ");
                        UiHelper.appendFour(textBuilder, TransferState.recipientName, " - ", account, " ( ");
                        action = UiHelper.appendTwoAndGet(textBuilder, TransferState.selectedBank.name, " )");
                    } else if (this.owner.transferType == 13) {
                        StringBuilder textBuilder = UiHelper.newBuilder("Transfer ");
                        textBuilder.append(this.owner.purpose).append(" ");
                        textBuilder.append(this.owner.currencyCode).append(" ");
                        UiHelper.appendIdAndSuffix(this.owner.app, this.owner.accountType, textBuilder, "  to ");
                        UiHelper.appendFour(textBuilder, TransferState.recipientName, " - ", account, " ( ");
                        action = UiHelper.appendTwoAndGet(textBuilder, TransferState.selectedBank.name, " )");
                    }
                    else if (this.owner.transferType == 6) {
                        StringBuilder textBuilder = UiHelper.newBuilder("Transfer ");
                        textBuilder.append(this.owner.purpose).append(" ");
                        textBuilder.append(this.owner.currencyCode).append(" ");
                        UiHelper.appendIdAndSuffix(this.owner.app, this.owner.accountType, textBuilder, "  to ");
                        action = UiHelper.appendThreeAndGet(textBuilder, TransferState.recipientName, " - ", account);
                    } else {
                        // E.g. purpose "ABC", amount "500" and account "0123" give "Transfer ABC
                        // 500 ", then BankHelper's source text, then " to 0123".
                        action = UiHelper.newBuilder("Transfer ").append(this.owner.purpose).append(" ").append(this.owner.currencyCode).append(" ").append(BankHelper.describeTransferSource(this.owner.accountType, this.owner.app.getSession())).append(" to ").append(account).toString();
                    }

                    // The fee starts as the card fee when the session isSelected, or else the
                    // "RTGS" transaction fee. It is then replaced by the first match of: kcbRadio
                    // checked ("IFT"), rtgsRadio checked ("RTGS"), then type 5, 13 or 6. A checked
                    // radio wins over the type; e.g. type 5 with kcbRadio checked is charged the
                    // "IFT" fee.
                    if (this.owner.app.getSession().countryCode.equals("254")) {
                        double amount;
                        if (this.owner.app.getSession().isSelected) {
                            amount = BankHelper.calculateCardFee(this.owner.getActivity(), "RTGS", this.owner.currencyCode);
                            UiHelper.logConcatDouble("1 --> ", amount);
                        } else {
                            amount = BankHelper.calculateTransactionFee(this.owner.getActivity(), "RTGS", this.owner.currencyCode, this.owner.app);
                            UiHelper.logConcatDouble("2 --> ", amount);
                        }

                        if (this.owner.kcbRadio.isChecked()) {
                            amount = BankHelper.calculateTransactionFee(this.owner.getActivity(), "IFT", this.owner.currencyCode, this.owner.app);
                            UiHelper.logConcatDouble("3 --> ", amount);
                        } else if (this.owner.rtgsRadio.isChecked()) {
                            amount = BankHelper.calculateTransactionFee(this.owner.getActivity(), "RTGS", this.owner.currencyCode, this.owner.app);
                            UiHelper.logConcatDouble("4 --> ", amount);
                        } else if (this.owner.transferType == 5) {
                            amount = BankHelper.calculateTransactionFee(this.owner.getActivity(), "PLNKA2A", this.owner.currencyCode, this.owner.app);
                            UiHelper.logConcatDouble("5 --> ", amount);
                        } else if (this.owner.transferType == 13) {
                            amount = BankHelper.calculateTransactionFee(this.owner.getActivity(), "PLNKA2C", this.owner.currencyCode, this.owner.app);
                            UiHelper.logConcatDouble("6 --> ", amount);
                        } else if (this.owner.transferType == 6) {
                            amount = BankHelper.calculateTransactionFee(this.owner.getActivity(), "PLNKA2P", this.owner.currencyCode, this.owner.app);
                            UiHelper.logConcatDouble("7 --> ", amount);
                        }

                        // A zero fee leaves the text without a fee sentence. Otherwise the fee is
                        // formatted with a US-locale DecimalFormat given ',' for grouping and
                        // appended after a blank line.
                        if (amount != 0) {
                            DecimalFormat feesFormatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                            StringBuilder confirmBuilder = UiHelper.setGroupingAndConcat(feesFormatter, ',', action, "\n\nYou will be charged a fee of ");
                            UiHelper.appendFormattedAmount(this.owner.app, confirmBuilder, " ", feesFormatter, amount);
                            confirmBuilder.append(".");
                            action = confirmBuilder.toString();
                        }
                    }
                    if ((this.owner.transferType != 6 && (this.owner.transferType != 4
                            || TransferState.selectedBank.code.equals("HF1"))) || TransferState.pesalinkRegistered) {
                        if (this.owner.transferType != 8 && this.owner.transferType != 5 && this.owner.transferType != 6
                                && this.owner.transferType != 13 && this.owner.transferType != 11 && this.owner.transferType != 10) {
                            this.owner.itemLayoutId = R.layout.dialog_view_confirmation_alt_2;
                        } else {
                            this.owner.itemLayoutId = R.layout.dialog_view_confirmation_alt_2;
                        }
                    } else {
                        this.owner.itemLayoutId = R.layout.dialog_view_confirmation_alt_2;
                    }

                    // Type 6 does not show the confirmation here. It starts LookupTask with
                    // recipientAccount and no parameters.
                    if (this.owner.transferType == 6) {
                        AsyncTask pesalinkTask = this.owner.new LookupTask(TransferState.recipientAccount);
                        // From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the
                        // thread pool executor lets this lookup run alongside other tasks; older
                        // versions use execute.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            pesalinkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
                        } else {
                            pesalinkTask.execute(new Integer[0]);
                        }
                    } else {
                        this.owner.showConfirmation(action, null);
                    }
                }
            }
        }
    }

}
