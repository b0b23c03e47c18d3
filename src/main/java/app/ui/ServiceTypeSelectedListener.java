/*
 * Reconfigures QuickServicesActivity's form each time a service type is picked. The row at the
 * chosen position in activity.requestTypes gives a numeric type under the key
 * AppConstants.sourceId. That number is stored in activity.requestType and picks one branch of
 * visibility settings for the cheque number, leaves, recipient account, amount, date and message
 * views and their matching Line views. Several branches also set amount, date and targetValue to
 * "0". Types 2 and 9 and the fallback branch reuse chequeNumberInput, each with its own hint and
 * input type.
 */
package app.ui;

import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import ke.co.hfgroup.android.QuickServicesActivity;

public class ServiceTypeSelectedListener implements AdapterView.OnItemSelectedListener {

    public final QuickServicesActivity activity;

    public ServiceTypeSelectedListener(QuickServicesActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes requestTypes directly, so the spinner's items must follow the order of
        // that list.
        HashMap<String, String> item = activity.requestTypes.get(position);
        String name = item.get("4");
        // Integer.parseInt throws NumberFormatException when the value is null or not a whole
        // number, and nothing here catches it.
        activity.requestType = Integer.parseInt(item.get(AppConstants.sourceId));

        // Type 1 shows only the leaves holder and its line. It leaves amount, date, targetValue
        // and the cheque input's hint and type unchanged.
        if (activity.requestType == 1) {
            activity.chequeNumberInput.setVisibility(View.GONE);
            activity.chequeNumberLine.setVisibility(View.GONE);
            activity.leavesHolder.setVisibility(View.VISIBLE);
            activity.leavesLine.setVisibility(View.VISIBLE);
            activity.recipientAccountInput.setVisibility(View.GONE);
            activity.recipientAccountLine.setVisibility(View.GONE);
            activity.amountInput.setVisibility(View.GONE);
            activity.amountLine.setVisibility(View.GONE);
            activity.dateInput.setVisibility(View.GONE);
            activity.dateLine.setVisibility(View.GONE);
            activity.messageInput.setVisibility(View.GONE);
            activity.messageLine.setVisibility(View.GONE);
        } else if (activity.requestType==2) {
            activity.chequeNumberInput.setHint("Cheque Number");
            activity.chequeNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            activity.chequeNumberInput.setVisibility(View.VISIBLE);
            activity.chequeNumberLine.setVisibility(View.VISIBLE);
            activity.leavesHolder.setVisibility(View.GONE);
            activity.leavesLine.setVisibility(View.GONE);
            activity.recipientAccountInput.setVisibility(View.GONE);
            activity.recipientAccountLine.setVisibility(View.GONE);
            activity.amountInput.setVisibility(View.GONE);
            activity.amountLine.setVisibility(View.GONE);
            activity.dateInput.setVisibility(View.GONE);
            activity.dateLine.setVisibility(View.GONE);
            activity.messageInput.setVisibility(View.GONE);
            activity.messageLine.setVisibility(View.GONE);
        } else if (activity.requestType==3||activity.requestType==4 || activity.requestType==5 || activity.requestType==6 ) {
            activity.amount = "0";
            activity.date = "0";
            activity.targetValue = "0";
            activity.chequeNumberInput.setVisibility(View.GONE);
            activity.chequeNumberLine.setVisibility(View.GONE);
            activity.leavesHolder.setVisibility(View.GONE);
            activity.leavesLine.setVisibility(View.GONE);
            activity.recipientAccountInput.setVisibility(View.GONE);
            activity.recipientAccountLine.setVisibility(View.GONE);
            activity.amountInput.setVisibility(View.GONE);
            activity.amountLine.setVisibility(View.GONE);
            activity.dateInput.setVisibility(View.GONE);
            activity.dateLine.setVisibility(View.GONE);
            activity.messageInput.setVisibility(View.GONE);
            activity.messageLine.setVisibility(View.GONE);
        } else if (activity.requestType==7) {
            activity.chequeNumberInput.setVisibility(View.GONE);
            activity.chequeNumberLine.setVisibility(View.GONE);
            activity.leavesHolder.setVisibility(View.GONE);
            activity.leavesLine.setVisibility(View.GONE);
            activity.recipientAccountInput.setVisibility(View.VISIBLE);
            activity.recipientAccountLine.setVisibility(View.VISIBLE);
            activity.amountInput.setVisibility(View.VISIBLE);
            activity.amountLine.setVisibility(View.VISIBLE);
            activity.dateInput.setVisibility(View.VISIBLE);
            activity.dateLine.setVisibility(View.VISIBLE);
            activity.messageInput.setVisibility(View.GONE);
            activity.messageLine.setVisibility(View.GONE);
        }else if (activity.requestType==12) {
            activity.amount = "0";
            activity.date = "0";
            activity.targetValue="0";

            activity.chequeNumberInput.setVisibility(View.GONE);
            activity.chequeNumberLine.setVisibility(View.GONE);
            activity.leavesHolder.setVisibility(View.GONE);
            activity.leavesLine.setVisibility(View.GONE);
            activity.recipientAccountInput.setVisibility(View.GONE);
            activity.recipientAccountLine.setVisibility(View.GONE);
            activity.amountInput.setVisibility(View.GONE);
            activity.amountLine.setVisibility(View.GONE);
            activity.dateInput.setVisibility(View.GONE);
            activity.dateLine.setVisibility(View.GONE);
            activity.messageInput.setVisibility(View.VISIBLE);
            activity.messageLine.setVisibility(View.VISIBLE);
        }else if (activity.requestType==9) {
            activity.amount = "0";
            activity.date = "0";
            activity.targetValue="0";

            activity.chequeNumberInput.setHint("Enter Username");
            activity.chequeNumberInput.setInputType(InputType.TYPE_CLASS_TEXT);
            activity.chequeNumberInput.setVisibility(View.VISIBLE);
            activity.chequeNumberLine.setVisibility(View.VISIBLE);
            activity.leavesHolder.setVisibility(View.GONE);
            activity.leavesLine.setVisibility(View.GONE);
            activity.recipientAccountInput.setVisibility(View.GONE);
            activity.recipientAccountLine.setVisibility(View.GONE);
            activity.amountInput.setVisibility(View.GONE);
            activity.amountLine.setVisibility(View.GONE);
            activity.dateInput.setVisibility(View.GONE);
            activity.dateLine.setVisibility(View.GONE);
            activity.messageInput.setVisibility(View.GONE);
            activity.messageLine.setVisibility(View.GONE);
        } else {
            activity.amount = "0";
            activity.date = "0";
            activity.targetValue="0";

            activity.chequeNumberInput.setHint("Enter Card Number");
            activity.chequeNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            activity.chequeNumberInput.setVisibility(View.VISIBLE);
            activity.chequeNumberLine.setVisibility(View.VISIBLE);
            activity.leavesHolder.setVisibility(View.GONE);
            activity.leavesLine.setVisibility(View.GONE);
            activity.recipientAccountInput.setVisibility(View.GONE);
            activity.recipientAccountLine.setVisibility(View.GONE);
            activity.amountInput.setVisibility(View.GONE);
            activity.amountLine.setVisibility(View.GONE);
            activity.dateInput.setVisibility(View.GONE);
            activity.dateLine.setVisibility(View.GONE);
            activity.messageInput.setVisibility(View.GONE);
            activity.messageLine.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing changes when the selection clears, so the last configured form stays.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
