/*
 * Validates and confirms a mobile money send from MpesaFragment. It first requires an activated
 * session, then checks the recipient number, the amount and, for some country codes, a chosen
 * network. It builds a confirmation text from the amount, the transfer source, a network label
 * and, for country code 254, fee lines. It then shows that text in a view added to MPESAActivity's
 * static confirmScreen while the fragment's own form is disabled. The proceed and cancel handlers
 * receive the confirmation view so they can remove it.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import app.bank.helper.BankHelper;
import app.log.UiHelper;
import ke.co.hfgroup.android.MPESAActivity;
import ke.co.hfgroup.android.R;

public class SendMoneyClickListener implements View.OnClickListener {
    public final MpesaFragment owner;

    public SendMoneyClickListener(MpesaFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        // The two branches together show the activation dialog unless isFiltered is true and
        // bankAccounts is non-empty; only that case goes on to validation.
        if (owner.app.getSession().bankAccounts.isEmpty() && owner.app.getSession().isFiltered) {
            AppUtils.showActivateDialog(owner.getActivity());
        } else {
            if (!owner.app.getSession().isFiltered) {
                AppUtils.showActivateDialog(owner.getActivity());
            } else {
                // The typed number is stored on the owner, so later steps and the confirmation
                // handlers read the validated or normalised form.
                owner.recipientNumber = owner.recipientAccount.getText()
                        .toString();

                String localAmount = owner.amountInput.getText()
                        .toString();


                if (owner.recipientNumber.equals("")) {
                    Toast.makeText(
                            owner.getActivity(),
                            "Please enter the phone number you wish to send to",
                            Toast.LENGTH_LONG).show();
                    return;
                } else {

                    // A number already starting with 254 must be exactly 12 characters, for
                    // example "254712345678"; any other length stops with a toast.
                    if (owner.recipientNumber.startsWith("254")) {
                        if (owner.recipientNumber.length() != 12) {
                            Toast.makeText(owner.getActivity(),
                                    "Please enter valid phone number",
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else {
                        // A 10-character number such as "0712345678" is passed to
                        // normalizePhoneNumber with prefix "254" and must come back 12 characters
                        // long. Other lengths are left as typed.
                        if (owner.recipientNumber.length() == 10) {

                            owner.recipientNumber = AppUtils
                                    .normalizePhoneNumber(
                                            owner.recipientNumber,
                                            "254");

                            if (owner.recipientNumber.length() != 12) {
                                Toast.makeText(
                                        owner.getActivity(),
                                        "Please enter valid phone number",
                                        Toast.LENGTH_LONG).show();
                                return;

                            }
                        }
                    }
                }

                // Only emptiness of the amount is checked here.
                if (localAmount.equals("")) {
                    Toast.makeText(owner.getActivity(), "Please enter amount",
                            Toast.LENGTH_LONG).show();
                    return;

                }

                // For country codes 250, 256 and 255 the user must have picked a network, held in
                // the static MpesaFragment.networkCode.
                if (owner.app.getSession().countryCode.equals("250")
                        || owner.app.getSession().countryCode.equals("256")
                        || owner.app.getSession().countryCode.equals("255")) {
                    if (MpesaFragment.networkCode.equals("")) {
                        Toast.makeText(
                                owner.getActivity(),
                                "Please select the network operator",
                                Toast.LENGTH_LONG).show();
                        return;

                    }

                } else {

                    // Every other country code forces networkCode to "2"; the field is static, so
                    // the value stays set for later reads.
                    MpesaFragment.networkCode = "2";

                }

                // Label placed before the number in the confirmation. For 250, 256 and 255 it is
                // chosen by comparing networkCode with fixed codes, and unmatched codes fall back
                // to "number". Other country codes keep this default.
                String columnTitle = "MPESA number";

                if (owner.app.getSession().countryCode.equals("250")) {
                    if (MpesaFragment.networkCode.equals(
                            "167")) {
                        columnTitle = "Airtel number";
                    } else if (MpesaFragment.networkCode
                            .equals("MTN")) {
                        columnTitle = "MTN number";
                    } else if (MpesaFragment.networkCode
                            .equals("TGO")) {
                        columnTitle = "Tigo number";
                    } else {
                        columnTitle = "number";
                    }
                } else if (owner.app.getSession().countryCode.equals("256")) {
                    if (MpesaFragment.networkCode.equals(
                            "28")) {
                        columnTitle = "Airtel number";
                    } else if (MpesaFragment.networkCode
                            .equals("MTN")) {
                        columnTitle = "MTN number";
                    } else {
                        columnTitle = "number";
                    }
                } else if (owner.app.getSession().countryCode.equals("255")) {
                    if (MpesaFragment.networkCode.equals(
                            "amcashin")) {
                        columnTitle = "Airtel number";
                    } else if (MpesaFragment.networkCode
                            .equals("vmcashin")) {
                        columnTitle = "MPESA number";
                    } else if (MpesaFragment.networkCode
                            .equals("tpcashin")) {
                        columnTitle = "TIGO number";
                    } else {
                        columnTitle = "number";
                    }
                }


                String confirmTitle = "Send to M-PESA";

                // Produces "Send ", the amount wrapped with app values by appendAppValues, the
                // transfer source text for the owner's paymentMode, then " to ", the label and the
                // number.
                StringBuilder builder = UiHelper.newBuilder("Send ");
                UiHelper.appendAppValues(owner.app, builder, " ", localAmount, " ");
                String confirmMessage = builder.append(BankHelper.describeTransferSource(owner.paymentMode, owner.app.getSession())).append(" to ").append(columnTitle).append(" ").append(owner.recipientNumber).toString();


                // Fees are added only for country code 254; isSelected decides whether the
                // card-fee or the transaction-fee helper runs.
                if (owner.app.getSession().countryCode.equals("254")) {
                    if (owner.app.getSession().isSelected) {
                        BankHelper.calculateCardFee(
                                owner.getActivity(), "MPS", localAmount);
                    } else {
                        BankHelper.calculateTransactionFee(
                                owner.getActivity(), "MPS", localAmount, owner.app);
                    }


                    // The commission lookup returns a LatLngPoint whose longitude holds the card
                    // fee and latitude the telco fee.
                    LatLngPoint feeDetails = BankHelper.findCommissionRange(owner.getActivity(), "MPS", localAmount);
                    double cardFee = feeDetails.longitude;
                    double telcoFee = feeDetails.latitude;
                    // The fee text is appended only when at least one fee is non-zero; both
                    // amounts are formatted with US locale and ',' grouping.
                    if (cardFee != 0 || telcoFee != 0) {

                        DecimalFormat commissionFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                        StringBuilder feeMessage = UiHelper.setGroupingAndConcat(commissionFormat, ',', confirmMessage, "\n\nACME fee is ");
                        UiHelper.appendAppPrefixed(owner.app, feeMessage, " ");
                        feeMessage.append(commissionFormat.format(cardFee));
                        feeMessage.append(".\nTelco charges are ");
                        UiHelper.appendAppPrefixed(owner.app, feeMessage, " ");
                        confirmMessage = feeMessage.append(commissionFormat.format(telcoFee)).append(".").toString();


                    }
                }

                // These four country codes use a generic confirmation title in place of the
                // default.
                if (owner.app.getSession().countryCode.equals("250")
                        || owner.app.getSession().countryCode.equals("256")
                        || owner.app.getSession().countryCode.equals("255")
                        || owner.app.getSession().countryCode.equals("257")) {
                    confirmTitle = "Send Money";
                }

                // The confirmation overlay is shown and the fragment's top view is disabled
                // recursively, so the form underneath cannot be used while it is up.
                MPESAActivity.confirmScreen.setVisibility(View.VISIBLE);
                AppUtils.setViewEnabledRecursive(
                        owner.topView, false);

                // Inflated against confirmScreen for layout parameters but not attached; it is
                // added at the end, after all texts and listeners are set.
                final View confirmSendView = LayoutInflater.from(owner.getActivity())
                        .inflate(R.layout.dialog_view_confirmation_alt_2,
                                MPESAActivity.confirmScreen,
                                false);

                LinearLayout confirmSendTypeHolder = (LinearLayout) confirmSendView
                        .findViewById(R.id.type);
                LinearLayout proceedConfirmButton = (LinearLayout) confirmSendView
                        .findViewById(R.id.proceed);
                LinearLayout cancelConfirmButton = (LinearLayout) confirmSendView
                        .findViewById(R.id.cancel);
                confirmSendTypeHolder.setVisibility(View.GONE);


                TextView confirmSendTitle = (TextView) confirmSendView
                        .findViewById(R.id.title);
                TextView confirmSendSummary = (TextView) confirmSendView
                        .findViewById(R.id.summary);

                TextView proceedText = (TextView) confirmSendView
                        .findViewById(R.id.action_ok);
                TextView cancelText = (TextView) confirmSendView
                        .findViewById(R.id.action_cancel);
                TextView checkText = (TextView) confirmSendView.findViewById(R.id.chktxt);

                AppCompatRadioButton pesalinkRadio = (AppCompatRadioButton) confirmSendView.findViewById(R.id.radio_pesalink);
                AppCompatRadioButton eftRadio = (AppCompatRadioButton) confirmSendView.findViewById(R.id.radio_eft);
                AppCompatRadioButton rtgsRadio = (AppCompatRadioButton) confirmSendView.findViewById(R.id.radio_rtgs);

                LinearLayout pesalinkholder = (LinearLayout) confirmSendView.findViewById(R.id.linkpesalink);
                LinearLayout eftlayout = (LinearLayout) confirmSendView.findViewById(R.id.linkeft);
                LinearLayout rtgslayout = (LinearLayout) confirmSendView.findViewById(R.id.linkrtgs);


                UiHelper.setThreeTexts(confirmMessage, confirmSendSummary, confirmSendTitle, confirmTitle, proceedText, "PROCEED");
                cancelText.setVisibility(View.GONE);
                confirmSendTitle.setTypeface(owner.regularFont);
                confirmSendSummary.setTypeface(owner.lightFont);
                proceedText.setTypeface(owner.regularFont);
                cancelText.setTypeface(owner.regularFont);


                cancelText.setVisibility(View.VISIBLE);

                confirmSendSummary.setLineSpacing(0, 1.3f);


                // Both handlers get the inflated view so they can take it off confirmScreen when
                // tapped.
                proceedConfirmButton
                        .setOnClickListener(new RemoveViewClickListener(owner, confirmSendView));
                cancelConfirmButton.setOnClickListener(new MpesaDismissClickListener(owner, confirmSendView));
                MPESAActivity.confirmScreen.addView(confirmSendView);

            }
        }

    }
}
