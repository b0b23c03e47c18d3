/*
 * Handles the pay-fees button on OptionsScreen. After an account check it reads the school code,
 * amount and student name, validates them, and shows a toast for the first failure. It then builds
 * a summary sentence. For country code "254" a card or transaction fee is computed and appended
 * when it is non-zero. The summary appears in a confirmation dialog kept in
 * fragment.confirmDialog, and its PROCEED button is handled by PayFeesConfirmClickListener.
 */
package app.ui;

import android.app.AlertDialog;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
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

public class PayFeesClickListener implements View.OnClickListener {
    public final OptionsScreen fragment;

    public PayFeesClickListener(OptionsScreen fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        // The activation prompt appears only when the session has no bank accounts and isFiltered
        // is also true. With no accounts but isFiltered false, the payment continues.
        if (fragment.app.getSession().bankAccounts.isEmpty() && fragment.app.getSession().isFiltered) {
            AppUtils.showActivateDialog(fragment.getActivity());
            return;
        }

        // schoolCode and studentRef are static and are written before validation, so they hold the
        // latest input even when a check below fails.
        OptionsScreen.schoolCode = fragment.regNoInput.getText().toString();
        String amount = fragment.amountInput.getText().toString();
        OptionsScreen.studentRef = fragment.studentNameInput.getText().toString();
        if (amount.equals("")) {
            Toast.makeText(fragment.getActivity(), "Please enter the amount", Toast.LENGTH_LONG).show();
        } else if (OptionsScreen.schoolCode.equals("")) {
            Toast.makeText(fragment.getActivity(), "Please enter the student "+OptionsScreen.selectedPayment.category, Toast.LENGTH_LONG).show();
        } else if (!AppUtils.validate_name_with_apostrophe(OptionsScreen.studentRef)) {
            Toast.makeText(fragment.getActivity(), "Please enter a valid student name", Toast.LENGTH_LONG).show();
        } else {
            StringBuilder msg = new StringBuilder();
            msg.append("Pay school fees ");
            UiHelper.appendAppValues(fragment.app, msg, " ", amount, " ");
            int mode = fragment.paymentMode;
            UiHelper.appendIdAndSuffix(fragment.app, mode, msg, " to ");
            String summaryText = msg.append(OptionsScreen.selectedPayment.name).append(" for ").append(OptionsScreen.studentRef).append(" - ").append(OptionsScreen.selectedPayment.category).append(" ").append(OptionsScreen.schoolCode).toString();
            /* fee */
            if (fragment.app.getSession().countryCode.equals("254")) {
                double fee = 0;
                // isSelected selects the card fee calculation; otherwise the transaction fee is
                // calculated, which also takes the app.
                if (fragment.app.getSession().isSelected) {
                    fee = BankHelper.calculateCardFee(fragment.getActivity(), "LKARO", amount);
                } else {
                    fee = BankHelper.calculateTransactionFee(fragment.getActivity(), "LKARO", amount, fragment.app);
                }
                // A fee of zero adds no fee sentence to the summary.
                if (fee != 0) {
                    // The US locale with ',' grouping formats the fee text the same way on any
                    // device locale.
                    DecimalFormat decim = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    StringBuilder feeMsg = UiHelper.setGroupingAndConcat(decim, ',', summaryText, "\n\nYou will be charged a fee of ");
                    UiHelper.appendFormattedAmount(fragment.app, feeMsg, " ", decim, fee);
                    summaryText = feeMsg.append(".").toString();
                }
            }

            int sdk = Build.VERSION.SDK_INT;
            ContextThemeWrapper cw = new ContextThemeWrapper(fragment.getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            AlertDialog.Builder a_operators = new AlertDialog.Builder(cw);
            LayoutInflater inflater_operator = fragment.getActivity().getLayoutInflater();
            final View dialogView = inflater_operator.inflate(R.layout.dialog_view_confirmation, null);
            TextView dialogTitle = dialogView.findViewById(R.id.title);
            TextView summary = dialogView.findViewById(R.id.summary);
            TextView action_ok = (TextView) dialogView.findViewById(R.id.action_ok);
            TextView action_cancel = (TextView) dialogView.findViewById(R.id.action_cancel);
            UiHelper.setThreeTexts(summaryText, summary, dialogTitle, "Pay Fees", action_ok, "PROCEED");
            // Only the PROCEED button is offered. The dialog is dismissed by the back button or a
            // touch outside, both enabled below.
            action_cancel.setVisibility(View.GONE);


            dialogTitle.setTypeface(fragment.regularFont);
            summary.setTypeface(fragment.lightFont);
            action_ok.setTypeface(fragment.mediumFont);
            action_cancel.setTypeface(fragment.mediumFont);
            action_cancel.setVisibility(View.GONE);
            fragment.confirmDialog = UiHelper.createAlert(summary, 0.0F, 1.3F, a_operators, dialogView);
            Window window = fragment.confirmDialog.getWindow();
            WindowManager.LayoutParams x = fragment.confirmDialog.getWindow().getAttributes();
            x.gravity = Gravity.CENTER;
            window.setAttributes(x);
            // The dialog is centered and the background behind it is not dimmed.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            fragment.confirmDialog.setCancelable(true);
            fragment.confirmDialog.setCanceledOnTouchOutside(true);

            action_ok.setOnClickListener(new PayFeesConfirmClickListener(fragment));
            fragment.confirmDialog.show();
        }
    }
}
