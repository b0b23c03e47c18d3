/*
 * Handles the load-card button. It reads the recipient, name and amount fields from the host
 * fragment and settles which card number to use. It stops with a toast when the amount is empty or
 * the card number fails the length or validity check. For valid input it builds a confirmation
 * message, adding the card-load fee when the session country code is "254" and the fee is
 * non-zero. It then shows a one-button dialog, kept on the host, whose PROCEED button runs
 * CardConfirmListener.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import app.bank.helper.BankHelper;
import app.log.UiHelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import ke.co.hfgroup.android.R;

public class CardLoadClickListener2 implements View.OnClickListener {

    /**
     * The fragment whose input fields are read and whose sourceAccount, recipientRef, cardNumber
     * and confirmDialog fields this listener writes.
     */
    public final LoadCardFragment host;

    public CardLoadClickListener2(LoadCardFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {

        // A session with no bank accounts that is also filtered gets the activation dialog
        // instead, and none of the host fields below are touched.
        if (host.app.getSession().bankAccounts.isEmpty() && host.app.getSession().isFiltered) {
            AppUtils.showActivateDialog(host.getActivity());
            return;
        }
        host.sourceAccount = host.recipientAccount.getText().toString();


        host.recipientRef = host.nameInput.getText().toString();
        String amountEntered = host.amountInput.getText().toString();


            // The typed recipient text replaces cardNumber only for another person's card, and
            // only when it holds no 'x' or '*', so a masked number shown in the field never
            // overwrites the number already kept in host.cardNumber.
            if (!host.ownCard && !host.sourceAccount.contains("x") && !host.sourceAccount.contains("*"))
                host.cardNumber = host.sourceAccount;



        // Spaces are stripped before checking, so "1234 5678 9012 3456" becomes 16 digits and
        // passes the length test, while 15 or 17 digits stop with a toast.
        host.cardNumber = host.cardNumber.replace(" ", "");

        if (amountEntered.equals("")) {
            Toast.makeText(host.getActivity(),
                    "Please enter amount", Toast.LENGTH_LONG).show();
            return;
        } else if (host.cardNumber.equals("") || host.cardNumber.length() != 16) {

                Toast.makeText(host.getActivity(),
                        "Please enter a valid card number recipient acc", Toast.LENGTH_LONG).show();
                return;

        } else if (!AppUtils.isValidCardNumber(host.cardNumber)) {

                // Length alone is not enough: a 16-digit number must also pass
                // AppUtils.isValidCardNumber.
                Toast.makeText(host.getActivity(), "Please enter a valid card number recipient acc",
                        Toast.LENGTH_LONG).show();
                return;
        }

            // The message names the amount as typed, the default account's name with its number
            // masked, and the card number masked.
            StringBuilder confirmationBuilder = UiHelper.newBuilder("Load ");
            UiHelper.appendCurrencyText(host.app, confirmationBuilder, " ", amountEntered, " from account ");
            confirmationBuilder
                    .append(host.app.getSession().defaultAccount
                            .get("accName"))
                    .append(" ")
                    .append(AppUtils
                            .maskAccountNumber(host.app
                                    .getSession().defaultAccount.get("accNum")))
                    .append(" to card ")
                    .append(AppUtils
                            .maskCardNumber(host.cardNumber));

            String confirmMessage = confirmationBuilder.toString();

            if (host.app.getSession().countryCode.equals("254")) {
                double payableTotal = 0;

                // The session's isSelected flag picks which fee calculation runs; both take the
                // raw entered amount string and the service code "CARDLCASH".
                if (host.app.getSession().isSelected) {
                    payableTotal = BankHelper.calculateCardFee(host.getActivity(), "CARDLCASH",
                            amountEntered);
                } else {
                    payableTotal = BankHelper.calculateTransactionFee(host.getActivity(), "CARDLCASH",
                            amountEntered, host.app);
                }
                if (payableTotal != 0) {

                    // A US-locale formatter, with ',' handed in as the grouping separator, formats
                    // the fee so the text does not change with the device locale.
                    final DecimalFormat formatter = (DecimalFormat) NumberFormat
                            .getInstance(Locale.US);
                    StringBuilder feeBuilder = UiHelper.setGroupingAndConcat(formatter, ',', confirmMessage, "\n\nYou will be charged a fee of ");
                    UiHelper.appendCurrencyFee(host.app, feeBuilder, " ", formatter, payableTotal);
                    confirmMessage = feeBuilder.append(".").toString();


                }
            }

            AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                Context ctw = new ContextThemeWrapper(host.getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                builder = new AlertDialog.Builder(ctw);
            } else {
                builder = new AlertDialog.Builder(host.getActivity());
            }

            View confirmView = host.getActivity().getLayoutInflater().inflate(R.layout.dialog_view_confirmation, null);
            TextView confirmTitle = (TextView) confirmView.findViewById(R.id.title);
            TextView confirmExplain = (TextView) confirmView.findViewById(R.id.summary);
            TextView confirmOk = (TextView) confirmView.findViewById(R.id.action_ok);
            TextView confirmCancel = (TextView) confirmView.findViewById(R.id.action_cancel);

            UiHelper.setThreeTexts(confirmMessage,
                    confirmExplain, confirmTitle, "Load Card", confirmOk, "PROCEED");

            // Only PROCEED is shown; the dialog is closed with back or a touch outside, both
            // allowed below.
            confirmCancel.setVisibility(View.GONE);

            confirmTitle.setTypeface(host.regularFont);
            confirmExplain.setTypeface(host.lightFont);
            confirmOk.setTypeface(host.mediumFont);
            confirmCancel.setTypeface(host.mediumFont);

            confirmCancel.setVisibility(View.GONE);

            // The dialog is kept on host, where code that holds only the fragment can reach it.
            host.confirmDialog = UiHelper
                    .createLineSpacedDialog(confirmExplain, 0, 1.3f,
                            builder, confirmView);
            Window window = host.confirmDialog.getWindow();
            WindowManager.LayoutParams wlp = host.confirmDialog
                    .getWindow().getAttributes();

            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
            // Clearing FLAG_DIM_BEHIND leaves the screen behind the centred dialog undimmed.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            host.confirmDialog.setCancelable(true);
            host.confirmDialog.setCanceledOnTouchOutside(true);

            confirmOk.setOnClickListener(new CardConfirmListener(host));


            host.confirmDialog.show();

    }
}
