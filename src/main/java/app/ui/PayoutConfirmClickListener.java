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

import app.log.UiHelper;
import ke.co.hfgroup.android.R;

/**
 * This is triggered when a user has clicked on the confirm button on a payout
 */
public class PayoutConfirmClickListener implements View.OnClickListener
{
    public final WuReceiveFragment owner;

    public PayoutConfirmClickListener(WuReceiveFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        // Without an activation code, the user is sent to activation and none of the fields are
        // checked.
        if (owner.app.getSession().bankAccounts.isEmpty())
        {
            AppUtils.showActivateDialog(owner.getActivity());
            return;
        }

        // Fetch the MTCN
        WuReceiveFragment.transactionRef = owner.recipientAccountField.getText().toString();

        // Read recipient name
        owner.recipientNameLabel.getText().toString();

        // Fetch the amount as entered by the user
        String rawAmount = owner.amountField.getText().toString();

        // Check that an amount is provided
        if(rawAmount.equals(""))
        {
            // Checks run in order: amount, MTCN, its length, country, then terms. Only the first
            // failure is shown, and no dialog opens.
            Toast.makeText(owner.getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
            return;
        }

        // Check that an MTCN was provided
        if(WuReceiveFragment.transactionRef.equals(""))
        {
            Toast.makeText(owner.getActivity(), "Please enter the MTCN", Toast.LENGTH_LONG).show();
            return;
        }

        // Check that the MTCN is 10 characters long
        if(WuReceiveFragment.transactionRef.length() != 10)
        {
            // The MTCN length must be exactly 10. The text is not trimmed, so a trailing space
            // makes it invalid.
            Toast.makeText(owner.getActivity(), "Please enter a valid MTCN", Toast.LENGTH_LONG).show();
            return;
        }


        // Check that an originating country was selected
        if(WuReceiveFragment.selectedCountry == null)
        {
            Toast.makeText(owner.getActivity(), "Please select the originating country", Toast.LENGTH_LONG).show();
            return;
        }

        // Check that the terms and conditions have been accepted
        if(!owner.termsCheckBox.isChecked())
        {
            Toast.makeText(owner.getActivity(), "Please accept terms and conditions to proceed", Toast.LENGTH_LONG).show();
            return;
        }

        // Show dialog prompting user to confirm the account and amount
        StringBuilder combinedDetails = UiHelper.newBuilder("Please confirm the payout details are correct\n\n");
        // The credited account always comes from the session's accName and accNum, with the number
        // masked.
        combinedDetails.append("Account to Credit  ").append(owner.app.getSession().defaultAccount.get("accName") + " " + AppUtils.maskAccountNumber(owner.app.getSession().defaultAccount.get("accNum")) + "\n");
        combinedDetails.append("MTCN  ").append(WuReceiveFragment.transactionRef);
        combinedDetails.append("\nReceive Amount  ");
        UiHelper.appendAppPrefixedAmount(owner.app, combinedDetails, " ", rawAmount, "\nOriginating country  ");
        // The summary ends with the country name followed by a newline.
        String summaryText = UiHelper.appendAndBuild(combinedDetails, WuReceiveFragment.selectedCountry.accountType, "\n");

        int currentapiVersion = Build.VERSION.SDK_INT;
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(owner.getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

        // Create custom dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        LayoutInflater layoutInflater = owner.getActivity().getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.dialog_view_confirmation, null);

        // Access layout items
        TextView heading = (TextView) dialogView.findViewById(R.id.title);
        TextView summary = (TextView) dialogView.findViewById(R.id.summary);
        TextView proceed = (TextView) dialogView.findViewById(R.id.action_ok);
        TextView cancel = (TextView) dialogView.findViewById(R.id.action_cancel);

        // Update details
        UiHelper.setThreeTexts(summaryText, summary, heading, "Confirm Payout", proceed, "PROCEED");

        // Hide cancel button
        cancel.setVisibility(View.GONE);

        heading.setTypeface(owner.regularFont);
        summary.setTypeface(owner.lightFont);

        proceed.setTypeface(owner.mediumFont);
        cancel.setTypeface(owner.mediumFont);

        // Hide cancel button
        cancel.setVisibility(View.GONE);

        // Create line spaced dialog
        owner.confirmDialog = UiHelper.createLineSpacedDialog(summary, 0f, 1.3f, builder, dialogView);

        // Keep the dialog window centred
        Window window = owner.confirmDialog.getWindow();
        // The window attributes are changed on the dialog built above, so this must come after it
        // is created.
        WindowManager.LayoutParams lp = owner.confirmDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        // Disable dimming of the background
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // The cancel button is hidden, so a back press or a touch outside is the only way to close
        // without proceeding.
        owner.confirmDialog.setCancelable(true);
        owner.confirmDialog.setCanceledOnTouchOutside(true);

        // Set click listener for action Ok button
        proceed.setOnClickListener(new DismissAndRunClickListener(owner));

        // Nothing is submitted here; anything further happens only through the PROCEED listener.
        owner.confirmDialog.show();
    }
}
