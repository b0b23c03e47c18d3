package app.ui;

import android.app.AlertDialog;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import app.log.UiHelper;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

/**
 * Toggles between regular and negotiated rates. When negotiatedFlag is false, regular stays
 * selected and a notice dialog is shown instead.
 */
public class ToggleRegisterClickListener implements View.OnClickListener {
	public ToggleRegisterClickListener(BuyForexFragment activity) {
		super();
		this.fragment = activity;
	}

	public final BuyForexFragment fragment;
	
	@Override
	public void onClick(View v) {
		// Without negotiatedFlag the choice is forced back to regular, type "1".
		if (!fragment.negotiatedFlag) {
    		fragment.transactionType = "1";
		     fragment.regularRadio.setChecked(true);
		     fragment.negotiatedRadio.setChecked(false);
		     AlertDialog.Builder dialogBuilder;
			// The Holo dialog theme exists only from Honeycomb, so earlier versions use the
			// builder's default theme.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        	ContextThemeWrapper context = new ContextThemeWrapper(fragment.g(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
	        	dialogBuilder = new AlertDialog.Builder(context);
	    	}else
	    		dialogBuilder = new AlertDialog.Builder(fragment.g());
			
			final LayoutInflater inflater = fragment.t();
			final View dialogView = inflater.inflate(R.layout.dialog_view_register, null);
			final TextView title = (TextView) dialogView.findViewById(R.id.title);
			final TextView verficationLabel = (TextView) dialogView.findViewById(R.id.summary);
			
			final TextView okButton = (TextView) dialogView.findViewById(R.id.action_ok);
			final TextView cancelButton = (TextView) dialogView.findViewById(R.id.action_cancel);
			
			final CheckBox termsCheckBox = (CheckBox) dialogView.findViewById(R.id.checkbox_terms);
			// The shared dialog layout has a terms checkbox that this notice does not use.
			termsCheckBox.setVisibility(View.GONE);
			
	         String action = MyApplication.formatText("Service coming soon");
	         verficationLabel.setText(action);
	         verficationLabel.setTextColor(fragment.A().getColor(R.color.client_default_color));
	         
	         title.setText("NEGOTIATED RATES");
	         okButton.setText("OK");
	         cancelButton.setText("CANCEL");
	         
	         title.setTypeface(fragment.regularFont);
	  		 verficationLabel.setTypeface(fragment.lightFont);
	  		 okButton.setTypeface(fragment.regularFont);
	  		 cancelButton.setTypeface(fragment.regularFont);
	  		 termsCheckBox.setTypeface(fragment.lightFont);

	         // The summary text gets a line-spacing multiplier of 1.3.
	         fragment.confirmDialog = UiHelper.createLineSpacedDialog(verficationLabel, 0, (float) 1.3, dialogBuilder, dialogView);

	         
				// The window is read only after the dialog exists. It is centred and the dim flag
				// cleared, so the screen behind stays undimmed.
				Window window = fragment.confirmDialog.getWindow();
			    WindowManager.LayoutParams wlp = fragment.confirmDialog.getWindow().getAttributes();

			    wlp.gravity = Gravity.CENTER;
			    window.setAttributes(wlp);
			    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

	         // Back and outside taps close the dialog, as both buttons do.
	         fragment.confirmDialog.setCancelable(true);
	         fragment.confirmDialog.setCanceledOnTouchOutside(true);
	         okButton.setOnClickListener(new DialogDismissListener4 (fragment));
	         cancelButton.setOnClickListener(new DismissDialogListener3(fragment));
	         fragment.confirmDialog.show();
			
		} else {
			// Negotiated mode, type "2", shows the dealer reference, code and rate rows. It
			// empties them and the amount so earlier values do not remain.
			fragment.transactionType = "2";
		     fragment.regularRadio.setChecked(false);
		     fragment.negotiatedRadio.setChecked(true);
		     fragment.tutorialHolder.setVisibility(View.VISIBLE);
			fragment.dealerRefLabel.setVisibility(View.VISIBLE);
		    fragment.dealerCodeLabel.setVisibility(View.VISIBLE);
		    fragment.dealerRateLabel.setVisibility(View.VISIBLE);
		    
		    
		    fragment.dealerRefField.setVisibility(View.VISIBLE);
		    fragment.dealerCodeField.setVisibility(View.VISIBLE);
		    fragment.dealerRateField.setVisibility(View.VISIBLE);
		    
		    fragment.dealerRefLine.setVisibility(View.VISIBLE);
		    fragment.dealerCodeLine.setVisibility(View.VISIBLE);
		    fragment.dealerRateLine.setVisibility(View.VISIBLE);
		    
		    fragment.dealerRefField.setText("");
		    fragment.dealerCodeField.setText("");
		    fragment.dealerRateField.setText("");
		    fragment.amountInput.setText("");
	    	// Focus moves to the first dealer field.
	    	fragment.dealerRefField.requestFocus();
			
		}
	}

}
