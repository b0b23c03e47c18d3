/*
 * Checks the redeem amount, works out the loyalty points it costs, and shows a one-button
 * confirmation dialog describing the deposit. The amount is parsed with a "#,###" format into
 * owner.amount and divided by the user's redeem cash rate. The message names the session's default
 * account, which AccountSelectionListener2 sets, and masks its number. PROCEED is handled by
 * DismissRefreshClickListener.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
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

import app.log.UiHelper;
import ke.co.hfgroup.android.R;

public class RedeemConfirmListener implements View.OnClickListener {
    public final RedeemCashFragment owner;

    public RedeemConfirmListener(RedeemCashFragment f) {
        owner = f;
    }

    @Override
    public void onClick(View v) {
        String thisAmount = owner.amountField.getText().toString();
        // Only an empty field is rejected here; any other text goes to parseGroupedDouble
        // unchanged.
        if (thisAmount.equals("")) {
            Toast.makeText(owner.getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
        } else {
            DecimalFormat formatter = new DecimalFormat("#,###");
            owner.amount = UiHelper.parseGroupedDouble(formatter, thisAmount, "");
            // For example, amount 5000 at rate 2 gives 2500 points, shown as "2,500", since the
            // formatter groups thousands and shows no decimals.
            double loyaltyPoints = owner.amount / owner.userData.redeemCashRate;
            StringBuilder append = UiHelper.newBuilder("Redeem  ");
            append.append(formatter.format(loyaltyPoints));
            append.append(" points for ");
            UiHelper.appendAppPrefixed(owner.app, append, " ");
            // The amount itself is appended as a raw double, such as 5000.0, unlike the formatted
            // points. defaultAccount must already be set, or this line throws.
            String message = append.append(owner.amount).append(". This amount will be deposited into your account ")
                    .append(owner.app.getSession().defaultAccount.get("accName")).append(" ")
                    .append(AppUtils.maskAccountNumber(owner.app.getSession().defaultAccount.get("accNum")))
                    .append(".").toString();
            int version = Build.VERSION.SDK_INT;
            Context context = new ContextThemeWrapper(owner.getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = owner.getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_view_confirmation, null);
            TextView titleView = (TextView) view.findViewById(R.id.title);
            TextView summaryView = (TextView) view.findViewById(R.id.summary);
            TextView actionOk = (TextView) view.findViewById(R.id.action_ok);
            TextView actionCancel = (TextView) view.findViewById(R.id.action_cancel);
            UiHelper.setThreeTexts(message, summaryView, titleView, "Redeem Cash", actionOk, "PROCEED");
            // With cancel hidden, tapping outside the dialog or going back, both enabled below, is
            // the only way to close it without proceeding.
            actionCancel.setVisibility(View.GONE);
            titleView.setTypeface(owner.regularFont);
            summaryView.setTypeface(owner.lightFont);
            actionOk.setTypeface(owner.lightFont);
            actionCancel.setTypeface(owner.lightFont);
            actionCancel.setVisibility(View.GONE);
            owner.dialog = UiHelper.createLineSpacedDialog(summaryView, 0.0f, 1.3f, builder, view);
            Window window = owner.dialog.getWindow();
            WindowManager.LayoutParams params = owner.dialog.getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            // The dialog is centred, and the screen behind it is not dimmed.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            owner.dialog.setCancelable(true);
            owner.dialog.setCanceledOnTouchOutside(true);
            actionOk.setOnClickListener(new DismissRefreshClickListener(owner));
            owner.dialog.show();
        }
    }
}
