/*
 * Handles the withdraw button. It checks the agent code and amount fields, builds a sentence for
 * an ATM or agent withdrawal and, for country code 254, adds a fee line when the fee is non-zero.
 * It then shows the text in a centered confirmation dialog. The agent code, the emptied
 * accountType and the dialog are written to the shared SessionState2, which is also handed to
 * ConfirmDismissListener3 for the PROCEED button.
 */
package app.ui;

import android.app.AlertDialog;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import app.bank.helper.BankHelper;
import app.log.UiHelper;
import ke.co.hfgroup.android.R;

/**
 * Withdraw click listener
 */
public class WithdrawClickListener5 implements View.OnClickListener {
    public final SessionState2 target;

    public WithdrawClickListener5(SessionState2 target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // With no bank accounts and a filtered session, only the activation dialog is shown and
        // nothing else runs.
        if (target.app.getSession().bankAccounts.isEmpty() && target.app.getSession().isFiltered) {
            AppUtils.showActivateDialog(target.getActivity());
        } else {
            // Stored before validation, so the agent code stays on the target even when a toast
            // rejects the input; accountType is emptied on each attempt.
            target.extraData = target.recipientField.getText().toString();
            target.accountType = "";
            String extraData = target.amountField.getText().toString();
            // Agent code is checked before amount, so one click shows at most one toast. Only
            // exactly empty text is rejected; spaces pass.
            if (target.extraData.equals("")) {
                Toast.makeText(target.getActivity(), "Please the agent code", Toast.LENGTH_LONG).show();
            } else if (extraData.equals("")) {
                Toast.makeText(target.getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
            } else {
                String message;
                // Agent type 3 words it as an ATM withdrawal without the agent code, while any
                // other type adds the agent code after " at agent ". Both end with the payment
                // source described from withdrawMode.
                if (target.agentType == 3) {
                    StringBuilder br = UiHelper.newBuilder("Withdraw ");
                    UiHelper.appendAppValues(target.app, br, " ", extraData, " at an ATM ");
                    br.append(BankHelper.describePaymentSource(target.withdrawMode, target.app.getSession()));
                    message = br.toString();
                } else {
                    StringBuilder br = UiHelper.newBuilder("Withdraw ");
                    UiHelper.appendAppValues(target.app, br, " ", extraData, " at agent ");
                    br.append(target.extraData);
                    br.append(" ");
                    br.append(BankHelper.describePaymentSource(target.withdrawMode, target.app.getSession()));
                    message = br.toString();
                }

                // ABW is the default, and ATW is used only for country 254 with the ATM radio
                // checked. Outside 254 no fee is computed, so the code goes unused.
                String serviceCode = "ABW";
                if (target.app.getSession().countryCode.equals("254") && target.atmRadio.isChecked()) {
                    serviceCode = "ATW";
                }
                if (target.app.getSession().countryCode.equals("254")) {
                    double totalCharge;
                    // isSelected chooses the card-fee calculation; otherwise the transaction-fee
                    // calculation, which also takes the app.
                    if (target.app.getSession().isSelected) {
                        totalCharge = BankHelper.calculateCardFee(target.getActivity(), serviceCode, extraData);
                    } else {
                        totalCharge = BankHelper.calculateTransactionFee(target.getActivity(), serviceCode, extraData, target.app);
                    }

                    // A fee of exactly 0.0 adds nothing; a fee such as 30.0 adds a paragraph
                    // starting "You will be charged a fee of", formatted in US locale with ','
                    // passed as the grouping separator, ending in a full stop.
                    if (totalCharge != 0.0D) {
                        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                        StringBuilder pr = UiHelper.setGroupingAndConcat(formatter, ',', message, "\n\nYou will be charged a fee of ");
                        UiHelper.appendFormattedAmount(target.app, pr, " ", formatter, totalCharge);
                        pr.append(".");
                        message = pr.toString();
                    }
                }

                int sdk = Build.VERSION.SDK_INT;
                ContextThemeWrapper mContextThemeWrapper = new ContextThemeWrapper(target.getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                android.app.AlertDialog.Builder delDialog = new android.app.AlertDialog.Builder(mContextThemeWrapper);
                LayoutInflater inflater = target.getActivity().getLayoutInflater();
                View layout = inflater.inflate(R.layout.dialog_view_confirmation, null);
                TextView title = (TextView) layout.findViewById(R.id.title);
                TextView details = (TextView) layout.findViewById(R.id.summary);
                TextView action = (TextView) layout.findViewById(R.id.action_ok);
                TextView cancel = (TextView) layout.findViewById(R.id.action_cancel);
                UiHelper.setThreeTexts(message, details, title, "Withdraw Cash", action, "PROCEED");
                cancel.setVisibility(View.GONE);
                title.setTypeface(target.fontRegular);
                details.setTypeface(target.fontLight);
                action.setTypeface(target.fontMedium);
                cancel.setTypeface(target.fontMedium);
                cancel.setVisibility(View.GONE);
                // Kept on the target, which is passed to ConfirmDismissListener3 below, so that
                // listener can reach the same dialog.
                target.confirmDialog = UiHelper.createLineSpacedDialog(details, 0.0F, 1.3F, delDialog, layout);
                Window window = target.confirmDialog.getWindow();
                WindowManager.LayoutParams wlp = target.confirmDialog.getWindow().getAttributes();
                // 17 is Gravity.CENTER, so the dialog sits in the middle of the screen.
                wlp.gravity = 17;
                window.setAttributes(wlp);
                // 2 is FLAG_DIM_BEHIND; clearing it keeps the screen behind the dialog from
                // dimming.
                window.clearFlags(2);
                // Back or a touch outside closes the dialog with no further action.
                target.confirmDialog.setCancelable(true);
                target.confirmDialog.setCanceledOnTouchOutside(true);
                // Only PROCEED continues the withdrawal, through ConfirmDismissListener3.
                action.setOnClickListener(new ConfirmDismissListener3(target));
                target.confirmDialog.show();
            }
        }
    }
}
