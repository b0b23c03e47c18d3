/*
 * Switches a TransferState form into the mode for transferType 13 when its view is clicked. It
 * checks only secondRadio among the three radios passed in, and only otherBankRadio among the
 * form's own. It hides container and removes it from whichever activity's static transferScreen
 * matches activityType. It then copies the type into UserRecipientsActivity.serviceType and resets
 * the fields. Next it shows the bank picker and narration views, hides the mobile bank holder and
 * sets the card-number hint. Last, it opens bank selection and enables the form.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatRadioButton;

import ke.co.hfgroup.android.FundsTransferActivity;
import ke.co.hfgroup.android.UserRecipientsActivity;

public class RecipientTypeListener implements View.OnClickListener {
    public final TransferState fragment;
    public final AppCompatRadioButton firstRadio, secondRadio, thirdRadio ;
    public final View container;
    
    public RecipientTypeListener(TransferState fragment, AppCompatRadioButton firstradio, AppCompatRadioButton secondRadio, AppCompatRadioButton thirdRadio, View container) {
        this.fragment = fragment;
        this.firstRadio = firstradio;
        this.secondRadio = secondRadio; 
        this.thirdRadio = thirdRadio;       
        this.container = container;
    }
    
    @Override
    public void onClick(View view) {  
        firstRadio.setChecked(false);
        secondRadio.setChecked(true);
        thirdRadio.setChecked(false);        
        fragment.transferType = 13;
        // activityType 1 means the container sits in UserRecipientsActivity's screen; any other
        // value is treated as FundsTransferActivity's.
        if (fragment.activityType == 1) {
            UserRecipientsActivity.transferScreen.setVisibility(View.GONE);
            UserRecipientsActivity.transferScreen.removeView(container);
            
        } else {
            FundsTransferActivity.transferScreen.setVisibility(View.GONE);
            FundsTransferActivity.transferScreen.removeView(container);
        }        
        fragment.transferType = 13;
		// serviceType is a static field, so UserRecipientsActivity sees this value without holding
		// a reference to the form.
		UserRecipientsActivity.serviceType = fragment.transferType;
        fragment.kcbRadio.setChecked(false);
        fragment.mobileRadio.setChecked(false);
        fragment.otherBankRadio.setChecked(true);
        
        // resetFields runs before the bank views are shown and the picker is opened; enableForm
        // comes last, after all visibility and hint changes.
        fragment.resetFields();
        fragment.selectBankHolder.setVisibility(View.VISIBLE);
        fragment.narrationField.setVisibility(View.VISIBLE);
		fragment.narrationLine.setVisibility(View.VISIBLE);
        fragment.selectBankMobileHolder.setVisibility(View.GONE);
        fragment.selectBankText.setText("SELECT BANK");
        fragment.recipientAccountField.setHint("CARD  NUMBER");
        fragment.narrationField.setVisibility(View.VISIBLE);
        fragment.narrationLine.setVisibility(View.VISIBLE);        
        fragment.openBankSelection();
        fragment.enableForm();
	}	
}
