/*
 * Handles a tap on the pay button of a BillFragment2 school payment. It checks that the session
 * can pay, settles the recipient reference, checks the school, the payment type, every dynamic
 * field and the amount, then either shows a confirmation text or opens the passcode screen. All
 * state is read from and written to the fragment's fields and BillFragment2's static fields. The
 * fragment must therefore fill dynamicFields, savedAccount, recipientId and the inputs before a
 * tap. The collected values end up in bankCode, paymentRef, paymentCode and loanTypeName, which
 * the prompt text below is built from.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import app.log.UiHelper;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;

public class PaymentClickListener5 implements View.OnClickListener {
    public final BillFragment2 fragment;

    public PaymentClickListener5(BillFragment2 billFragment) {
        this.fragment = billFragment;
    }

    @Override
    public void onClick(View view) {
        // Payment goes on only when the session is filtered and has at least one bank account;
        // both other cases show the activation dialog instead.
        if (this.fragment.app.getSession().bankAccounts.isEmpty() && this.fragment.app.getSession().isFiltered) {
            AppUtils.showActivateDialog(this.fragment.getActivity());
        } else if (!this.fragment.app.getSession().isFiltered) {
            AppUtils.showActivateDialog(this.fragment.getActivity());
        } else {
            // A saved account equal to noSelection means the recipient comes from recipientId;
            // otherwise the typed account becomes both recipientAccount and recipientRef.
            if (AppConstants.noSelection.equals(this.fragment.savedAccount)) {
                if (this.fragment.recipientId == -2) {
                    // Id -2 builds the reference from the typed account. sourceAccount here still
                    // holds the value stored before this tap, because it is only refreshed below;
                    // for example, source 0712 and input 55 give "account 0712 55".
                    this.fragment.recipientRef = UiHelper.newBuilder("account ").append(BillFragment2.sourceAccount).append(" ").append(this.fragment.accountInput.getText().toString()).toString();
                } else if (this.fragment.recipientId == 0) {
                    this.fragment.recipientRef = BillFragment2.recipientAccount;
                } else {
                    // The prefix keeps the old recipientAccount before the field is replaced by
                    // the recipient id; a second tap finds the id there and keeps the prefix.
                    if (!BillFragment2.recipientAccount.equals(String.valueOf(this.fragment.recipientId))) {
                        this.fragment.recipientRef = BillFragment2.recipientAccount;
                    }
                    BillFragment2.recipientAccount = String.valueOf(this.fragment.recipientId);
                }
            } else {
                BillFragment2.recipientAccount = this.fragment.accountInput.getText().toString();
                this.fragment.recipientRef = BillFragment2.recipientAccount;
            }
            // Inputs are copied into fragment fields before any check, so they hold this tap's
            // values even when a check below stops the payment.
            BillFragment2.sourceAccount = this.fragment.value1Input.getText().toString();
            this.fragment.amountText = this.fragment.amountInput.getText().toString();
            String valueOf = String.valueOf(this.fragment.selectBankText.getText().toString());
            String value2Text = this.fragment.value2Input.getText().toString();
            String str = ">>>>>>>>> cashTransferType :::: " + this.fragment.transferType;
            this.fragment.transactionNote = AppUtils.getCurrencyCode(this.fragment.app);
            // An empty label or the placeholder text means no school was picked, and the payment
            // stops with a prompt.
            if (valueOf.equals("") || valueOf.equals("SELECT RECIPIENT SCHOOL")) {
                Toast.makeText(this.fragment.getActivity(), "Please select the recipient school", Toast.LENGTH_LONG).show();
                return;
            }
            if (this.fragment.paymentTypeCodeText == null || this.fragment.paymentTypeCodeText.equals("")) {
                Toast.makeText(this.fragment.getActivity(), "Please select the payment type", Toast.LENGTH_LONG).show();
                return;
            }
            // bankCode is reset on each tap so that segments from an earlier tap are not kept.
            this.fragment.bankCode = "";
            // The reverse key order makes the loop visit the field with the largest key first, and
            // that order decides which value becomes paymentRef and which becomes paymentCode.
            Map treeMap = new TreeMap(Collections.reverseOrder());
            treeMap.putAll(this.fragment.dynamicFields);
            String fieldSegments = "";
            for (Map.Entry value : (Set<Map.Entry>) treeMap.entrySet()) {
                AccountInfo2 paymentItem = (AccountInfo2) value.getValue();
                if (paymentItem.value == null || paymentItem.value.equals("")) {
                    // The first field without a value stops the payment with a prompt
                    String nickname = paymentItem.label;
                    // The label is shown with its first letter upper case and the rest lower case,
                    // e.g. "ADMISSION NUMBER" gives "Please enter the Admission number".
                    Toast.makeText(this.fragment.getActivity(), UiHelper.newBuilder("Please enter the ").append(nickname.substring(0, 1).toUpperCase()).append(nickname.substring(1).toLowerCase()).toString(), Toast.LENGTH_LONG).show();
                    return;
                }
                // Each field adds a segment label*name*value preceded by a pipe, so two fields
                // give "|L1*n1*v1|L2*n2*v2", with empty text before the first pipe.
                this.fragment.bankCode = new StringBuilder(String.valueOf(this.fragment.bankCode)).append("|").append(paymentItem.label).append("*").append(paymentItem.getName()).append("*").append(paymentItem.value).toString();
                fieldSegments = UiHelper.concat3(fieldSegments, "|", new StringBuilder(String.valueOf(paymentItem.label)).append("*").append(paymentItem.getName()).append("*").append(paymentItem.value).toString());
                String str3 = "::::: " + fieldSegments;
                String str4 = "::::: " + this.fragment.bankCode;
            }
            this.fragment.paymentRef = "";
            this.fragment.paymentCode = "";
            // Element 0 is not read. Elements 1 and 2 are the first two visited fields, and the
            // third star-separated piece of each is its value. With fewer than two elements both
            // stay empty.
            String[] split = fieldSegments.split("\\|");
            if (split.length == 2) {
                this.fragment.paymentRef = split[1].split("\\*")[2].trim();
            } else if (split.length >= 3) {
                this.fragment.paymentRef = split[1].split("\\*")[2].trim();
                this.fragment.paymentCode = split[2].split("\\*")[2].trim();
            }
            str = UiHelper.newBuilder("::::: ").append(this.fragment.paymentRef).toString();
            str = "::::: " + this.fragment.paymentCode;
            str = "::::: " + split.length;
            // loanTypeName joins whichever of the two values are present, e.g. ref 123 and code
            // TERM1 give "123, TERM1"; when both are empty it is empty.
            if (this.fragment.paymentRef.equals("")) {
                this.fragment.loanTypeName = this.fragment.paymentCode;
            } else if (this.fragment.paymentCode.equals("")) {
                this.fragment.loanTypeName = this.fragment.paymentRef;
            } else {
                this.fragment.loanTypeName = new StringBuilder(String.valueOf(this.fragment.paymentRef)).append(", ").append(this.fragment.paymentCode).toString();
            }
            // Method 3 needs no amount, while the other methods need a non-empty amount or show
            // the amount prompt. A method other than 1, 2 or 3 does nothing.
            if (BillFragment2.paymentMethod.equals("3") || !this.fragment.amountText.equals("")) {
                if (BillFragment2.paymentMethod.equals("1")) {
                    StringBuilder builder = UiHelper.newBuilder("Pay ");
                    builder.append(this.fragment.transactionNote);
                    builder.append(" ");
                    builder.append(this.fragment.amountText);
                    builder.append(" ");
                    int cashMode = this.fragment.cashMode;
                    // Text from appendIdAndSuffix for cashMode goes between the amount and the
                    // item description, and the school code is appended straight after
                    // recipientRef.
                    UiHelper.appendIdAndSuffix(this.fragment.app, cashMode, builder, " for ");
                    this.fragment.showProceedDialog(builder.append(this.fragment.loanTypeName).append(" - ").append(this.fragment.recipientRef).append(BillFragment2.selectedSchool.code.trim()).toString());
                } else if (BillFragment2.paymentMethod.equals("2")) {
                    valueOf = UiHelper.newBuilder("Pay ").append(this.fragment.transactionNote).append(" ").append(this.fragment.amountText).append(" from MPESA for ").append(this.fragment.loanTypeName).append(" - ").append(this.fragment.recipientRef).append(BillFragment2.selectedSchool.code.trim()).toString();
                    this.fragment.showProceedDialog(valueOf);
                } else if (BillFragment2.paymentMethod.equals("3")) {
                    if (this.fragment.app.getSession().bankAccounts.isEmpty()) {
                        AppUtils.showActivateDialog(this.fragment.getActivity());
                    } else {
                        this.fragment.charges = "1";
                        // Method 3 sets charges and asks for the passcode; request code 522
                        // identifies that result when it comes back to the fragment.
                        this.fragment.startActivityForResult(new Intent(this.fragment.getActivity(), PasscodeActivity.class), 522, null);
                        this.fragment.getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                    }
                }
            } else {
                Toast.makeText(this.fragment.getActivity(), "Please enter the amount", Toast.LENGTH_LONG).show();
            }
        }
    }
}
