/*
 * Validates AirtimeFragment's airtime purchase form and, when every check passes, builds a
 * confirmation panel inside AirtimeActivity.confirmScreen. It asks for activation unless the
 * session is filtered and has bank accounts. It then checks the phone number, the network, the
 * amount and, in linked mode, a chosen duration, showing a toast and stopping at the first
 * failure. The confirmation text names the amount or the duration value, the normalised number
 * and, for country code 254, any non-zero fee. Proceed and cancel are handled by
 * DismissViewClickListener and AirtimeRemoveListener, both given the inflated panel.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import app.bank.helper.BankHelper;
import app.log.UiHelper;
import ke.co.hfgroup.android.AirtimeActivity;
import ke.co.hfgroup.android.R;

public class PurchaseClickListener implements View.OnClickListener {
    public final AirtimeFragment owner;

    public PurchaseClickListener(AirtimeFragment fragment) {
        this.owner = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Together the two checks let the purchase go on only when isFiltered is true and
        // bankAccounts is not empty; every other combination shows the activation dialog.
        if (this.owner.app.getSession().bankAccounts.isEmpty() && this.owner.app.getSession().isFiltered) {
            AppUtils.showActivateDialog(this.owner.getActivity());
        } else if (!this.owner.app.getSession().isFiltered) {
            AppUtils.showActivateDialog(this.owner.getActivity());
        } else {
            AirtimeFragment airtimeFragment = this.owner;
            // sessionRef holds the number as typed here and is replaced by the normalised one
            // below.
            airtimeFragment.sessionRef = airtimeFragment.recipientField.getText().toString();
            String amount = this.owner.amountField.getText().toString();
            if (this.owner.sessionRef.equals("")) {
                UiHelper.showToast(this.owner, "Please enter the destination phone number", 1);
            } else {
                // A number starting with 254 must have 12 characters, as 254712345678 does; any
                // other number must have 10, as 0712345678 does. A failed check shows a toast and
                // returns.
                if (this.owner.sessionRef.startsWith("254")) {
                    if (this.owner.sessionRef.length() != 12) {
                        UiHelper.showToast(this.owner, "Please enter valid phone number", 1);
                        return;
                    }
                } else if (this.owner.sessionRef.length() != 10) {
                    UiHelper.showToast(this.owner, "Please enter valid phone number", 1);
                    return;
                }
                AirtimeFragment airtimeFragment2 = this.owner;
                // Normalisation uses the session's countryCode and runs only after the length
                // check passes.
                airtimeFragment2.sessionRef = AppUtils.normalizePhoneNumber(airtimeFragment2.sessionRef, this.owner.app.getSession().countryCode);
                if (this.owner.selectedNetwork.equals("")) {
                    UiHelper.showToast(this.owner, "Please select the network operator", 1);
                } else if (AirtimeFragment.linkedMode && this.owner.selectedDuration == null) {
                    UiHelper.showToast(this.owner, "Please enter amount", 1);
                } else if (amount.equals("")) {
                    UiHelper.showToast(this.owner, "Please enter amount", 1);
                } else if (this.owner.app.getSession().countryCode.equals("250") && this.owner.selectedNetwork.equals("")) {
                    UiHelper.showToast(this.owner, "Please select the network operator", 1);
                } else {
                    String confirmMessage;
                    // In linked mode the duration's key must parse as a number, or parseDouble
                    // throws; the result is unused, and the message names the duration's value
                    // instead of the typed amount.
                    if (AirtimeFragment.linkedMode) {
                        Double.parseDouble(this.owner.selectedDuration.key);
                        confirmMessage = "Buy " + this.owner.selectedDuration.value + " for " + this.owner.sessionRef;
                    } else {
                        // Otherwise the message reads Buy, the currency amount, airtime for, the
                        // number and the payment source described from the fragment's mode.
                        StringBuilder builder = UiHelper.newBuilder("Buy ");
                        UiHelper.appendCurrencyAmount(this.owner.app, builder, " ", amount, " airtime for ");
                        confirmMessage = builder.append(this.owner.sessionRef).append(" ").append(BankHelper.describePaymentSource(this.owner.mode, this.owner.app.getSession())).toString();
                    }
                    // Fees apply only for country code 254: a card fee when the session's
                    // isSelected is true, otherwise a transaction fee, both for code ATS and the
                    // typed amount. A zero fee leaves the message unchanged.
                    if (this.owner.app.getSession().countryCode.equals("254")) {
                        double calculateCardFee = this.owner.app.getSession().isSelected ? BankHelper.calculateCardFee(this.owner.getActivity(), "ATS", amount) : BankHelper.calculateTransactionFee(this.owner.getActivity(), "ATS", amount, this.owner.app);
                        if (calculateCardFee != 0.0d) {
                            DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                            // The fee line is appended after a blank line and formatted in the US
                            // locale with ',' grouping.
                            StringBuilder builder = UiHelper.newBuilderWithSeparator(decimalFormat, ',', confirmMessage, "\n\nYou will be charged a fee of ");
                            UiHelper.appendFormattedAmount(this.owner.app, builder, " ", decimalFormat, calculateCardFee);
                            confirmMessage = builder.append("").toString();
                        }
                    }
                    String titleString = AirtimeFragment.linkedMode ? "Redeem Simba Points" : "Buy Airtime";
                    // The confirm screen is shown and the form beneath it is disabled before the
                    // panel is added, so the form cannot be edited while the panel is open.
                    AirtimeActivity.confirmScreen.setVisibility(View.VISIBLE);
                    AppUtils.setViewEnabledRecursive(this.owner.topContainer, false);
                    View createDialog = LayoutInflater.from(this.owner.getActivity()).inflate(R.layout.dialog_view_confirmation_alt_2, AirtimeActivity.confirmScreen, false);
                    LinearLayout topLayout = (LinearLayout) createDialog.findViewById(R.id.type);
                    LinearLayout cancelLayout = (LinearLayout) createDialog.findViewById(R.id.cancel);
                    LinearLayout proceedLayout = (LinearLayout) createDialog.findViewById(R.id.proceed);
                    // The type section of the layout is hidden for airtime.
                    topLayout.setVisibility(View.GONE);
                    TextView title = (TextView) createDialog.findViewById(R.id.title);
                    TextView summary = (TextView) createDialog.findViewById(R.id.summary);
                    TextView okButton = (TextView) createDialog.findViewById(R.id.action_ok);
                    TextView cancelButton = (TextView) createDialog.findViewById(R.id.action_cancel);
                    TextView checkText = (TextView) createDialog.findViewById(R.id.chktxt);
                    AppCompatRadioButton radioButton2 = (AppCompatRadioButton) createDialog.findViewById(R.id.radio_pesalink);
                    AppCompatRadioButton radioButton3 = (AppCompatRadioButton) createDialog.findViewById(R.id.radio_rtgs);
                    AppCompatRadioButton radioButton4 = (AppCompatRadioButton) createDialog.findViewById(R.id.radio_eft);
                    LinearLayout layout2 = (LinearLayout) createDialog.findViewById(R.id.linkpesalink);
                    LinearLayout layout3 = (LinearLayout) createDialog.findViewById(R.id.linkrtgs);
                    LinearLayout layout4 = (LinearLayout) createDialog.findViewById(R.id.linkeft);
                    UiHelper.setThreeTexts(confirmMessage, summary, title, titleString, okButton, "PROCEED");
                    cancelButton.setVisibility(View.GONE);
                    title.setTypeface(this.owner.regularFont);
                    summary.setTypeface(this.owner.lightFont);
                    okButton.setTypeface(this.owner.regularFont);
                    cancelButton.setTypeface(this.owner.regularFont);
                    cancelButton.setVisibility(View.VISIBLE);
                    summary.setLineSpacing(0.0f, 1.3f);
                    // The whole proceed and cancel layouts receive the clicks, not just their text
                    // views, and both listeners get the inflated panel.
                    proceedLayout.setOnClickListener(new DismissViewClickListener(this.owner, createDialog));
                    cancelLayout.setOnClickListener(new AirtimeRemoveListener(this.owner, createDialog));
                    AirtimeActivity.confirmScreen.addView(createDialog);
                }
            }
        }
    }
}
