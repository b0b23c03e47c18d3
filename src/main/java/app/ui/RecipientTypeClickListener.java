/*
 * Handles picking the mobile option in a recipient-type popup. It checks the mobile radio button
 * and clears the other two, records transfer type 6 on the TransferState and sets the shared
 * static pesalinkPending flag. It then hides and removes the popup from whichever activity overlay
 * holds it, chosen by activityType, and only after that has the state select a mobile recipient
 * and enable the form.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatRadioButton;

import ke.co.hfgroup.android.FundsTransferActivity;
import ke.co.hfgroup.android.UserRecipientsActivity;

public class RecipientTypeClickListener implements View.OnClickListener
{
    public final TransferState fragment;
    public final AppCompatRadioButton firstButton;
    public final AppCompatRadioButton secondButton;
    public final AppCompatRadioButton mobileButton;
    public final View popupView;

    public RecipientTypeClickListener(TransferState paramFundsTransferFragment2, AppCompatRadioButton paramAppCompatRadioButton1, AppCompatRadioButton paramAppCompatRadioButton2, AppCompatRadioButton paramAppCompatRadioButton3, View paramView)
    {
        fragment = paramFundsTransferFragment2;
        firstButton = paramAppCompatRadioButton1;
        secondButton = paramAppCompatRadioButton2;
        mobileButton = paramAppCompatRadioButton3;
        popupView = paramView;
    }

    public void onClick(View v)
    {
        // Clearing the other two buttons by hand leaves only the mobile button checked after the
        // click.
        firstButton.setChecked(false);
        secondButton.setChecked(false);
        mobileButton.setChecked(true);
        fragment.transferType = 6;
        TransferState.pesalinkPending = true;
        // activityType 1 means the popup sits in UserRecipientsActivity's overlay; any other value
        // means FundsTransferActivity's. It must be hidden and removed from the overlay it was
        // added to.
        if (fragment.activityType == 1)
        {
            UserRecipientsActivity.transferScreen.setVisibility(View.GONE);
            UserRecipientsActivity.transferScreen.removeView(popupView);
        }
        else
        {
            FundsTransferActivity.transferScreen.setVisibility(View.GONE);
            FundsTransferActivity.transferScreen.removeView(popupView);
        }
        // The popup is already gone by this point, so the selection and the enabled form appear on
        // a screen without the overlay.
        fragment.selectMobileRecipient();
        fragment.enableForm();
    }
}
