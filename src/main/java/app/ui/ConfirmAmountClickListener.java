/*
 * Validates a foreign-currency account opening request and, when it passes, shows a confirmation
 * dialog. The click reads the typed amount without commas, checks that account type, currency and
 * amount are set, then compares the amount with the per-currency minimum held on the fragment. A
 * passing request has its currency code rewritten according to accountId, and a summary built from
 * the fragment's fields goes into a centred, non-dimming dialog whose buttons get ResetListener
 * and DismissDialogListener15. Each failed check shows a toast and returns before anything other
 * than amountValue changes.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import app.core.AppContext;
import app.log.UiHelper;
import ke.co.hfgroup.android.R;

public class ConfirmAmountClickListener implements View.OnClickListener {
    public final ForexAccountFragment owner;

    public ConfirmAmountClickListener(ForexAccountFragment outer) {
        owner = outer;
    }

    @Override
    public void onClick(View view) {
        // Grouping commas are stripped so that "1,500.50" parses as 1500.5 below.
        owner.amountValue = owner.amountInput.getText().toString().replaceAll(",", "");
        // An empty value or the spinner's placeholder text both count as no selection; the checks
        // run in order, so only the first missing field is reported.
        if (owner.extraValue.equals("") || owner.extraValue.equals("Select Account Type")) {
            UiHelper.showToastWithContext("Select Account Type", 0);
        } else if (owner.currencyType.equals("") || owner.currencyType.equals("Select Currency Type")) {
            UiHelper.showToastWithContext("Select Currency Type", 0);
        } else if (owner.amountValue.equals("")) {
            UiHelper.showToastWithContext("Enter amount", 0);
        } else {
            try {
                // A non-numeric amount is logged and the user is asked to enter a valid amount.
                double minimumAmount = Double.parseDouble(owner.amountValue);
                // Codes 1 and 4 share the dollar minimum, 2 and 5 the euro minimum; any other code
                // falls through to the pound minimum.
                if (owner.currencyType.equals("1") || owner.currencyType.equals("4")) {
                    if (minimumAmount < owner.usdMin) {
                        Toast.makeText(AppContext.getContext(), "The minimum initial deposit is " + owner.usdMin + " US dollars", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (owner.currencyType.equals("2") || owner.currencyType.equals("5")) {
                    if (minimumAmount < owner.euroMin) {
                        Toast.makeText(AppContext.getContext(), "The minimum initial deposit is " + owner.euroMin + " Euros", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (minimumAmount < owner.gbpMin) {
                    Toast.makeText(AppContext.getContext(), "The minimum initial deposit is " + owner.gbpMin + " Sterling Pounds", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e) {
                UiHelper.logConcatException(" --> ", e);
                UiHelper.showToastWithContext("Enter a valid amount", 0);
                return;
            }
            // Rewrites the currency code by account: accountId "1" keeps 1 or 2 and turns anything
            // else into 3; any other accountId turns 1 into 4, 2 into 5 and anything else into 6.
            // For example "4" under accountId "1" becomes "3". The field itself is overwritten, so
            // a second click maps the already mapped value.
            if (owner.accountId.equals("1")) {
                if (owner.currencyType.equals("1")) {
                    owner.currencyType = "1";
                } else if (owner.currencyType.equals("2")) {
                    owner.currencyType = "2";
                } else {
                    owner.currencyType = "3";
                }
            } else if (owner.currencyType.equals("1")) {
                owner.currencyType = "4";
            } else if (owner.currencyType.equals("2")) {
                owner.currencyType = "5";
            } else {
                owner.currencyType = "6";
            }
            // The amount is parsed again and formatted by AppUtils, and the source account number
            // is masked before it is shown.
            String confirmMessage = UiHelper.newBuilder("Create a ").append(owner.pendingValue).append(" ").append(owner.extraValue).append(" with an initial deposit of ").append(AppUtils.formatDecimal(Double.parseDouble(owner.amountValue))).append(" ").append(owner.currencyName).append(" from account ").append(owner.selectedAccountName).append(" - ").append(AppUtils.maskAccountNumber(owner.selectedAccountNumber)).toString();
            AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
            View dialogView = owner.getLayoutInflater().inflate(R.layout.dialog_view_confirmation, null);
            TextView title = (TextView) dialogView.findViewById(R.id.title);
            TextView summary = (TextView) dialogView.findViewById(R.id.summary);
            TextView positive = (TextView) dialogView.findViewById(R.id.action_ok);
            TextView negative = (TextView) dialogView.findViewById(R.id.action_cancel);
            UiHelper.setThreeTexts(confirmMessage, summary, title, "Confirm", positive, "OKAY");
            negative.setText("CANCEL");
            title.setTypeface(owner.regularFont);
            summary.setTypeface(owner.lightFont);
            positive.setTypeface(owner.regularFont);
            negative.setTypeface(owner.regularFont);
            negative.setVisibility(View.VISIBLE);
            // The helper builds the dialog with a 1.3 line spacing multiplier on the summary text;
            // the result is stored on the fragment.
            owner.alertDialog = UiHelper.createLineSpacedDialog(summary, 0.0f, 1.3f, builder, dialogView);
            Window window = owner.alertDialog.getWindow();
            WindowManager.LayoutParams params = owner.alertDialog.getWindow().getAttributes();
            // Gravity 17 equals Gravity.CENTER, so the dialog sits in the middle of the screen.
            params.gravity = 17;
            window.setAttributes(params);
            // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            owner.alertDialog.setCancelable(true);
            owner.alertDialog.setCanceledOnTouchOutside(true);
            positive.setOnClickListener(new ResetListener(owner));
            negative.setOnClickListener(new DismissDialogListener15(owner));
            owner.alertDialog.show();
        }
    }
}
