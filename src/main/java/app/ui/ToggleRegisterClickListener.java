/*
 * Handles a tap on the regular/negotiated rate toggle of ConfirmDialogFragment2, choosing by the
 * fragment's negotiated flag, which the click itself never changes. When negotiated is false, it
 * sets transaction_type to "1", checks the regular button and shows a centred "NEGOTIATED RATES"
 * dialog saying the service is coming soon. When it is true, it sets "2", checks the negotiated
 * button, and reveals and clears the dealer fields so they can be filled in.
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
import android.widget.CheckBox;
import android.widget.TextView;

import app.log.UiHelper;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

public class ToggleRegisterClickListener implements View.OnClickListener {
	public ToggleRegisterClickListener(ConfirmDialogFragment2 activity) {
		super();
		this.fragment = activity;
	}

	public final ConfirmDialogFragment2 fragment;
	
	@Override
	public void onClick(View v) {
		if (!fragment.negotiated) {
    		fragment.transaction_type = "1";
		     // Both buttons are set explicitly so exactly one appears checked whatever the tap
		     // changed.
		     fragment.regular_btn.setChecked(true);
		     fragment.negotiated_btn.setChecked(false);
		     AlertDialog.Builder dialogBuilder;
			// From Honeycomb on, the builder is wrapped in the Holo light no-action-bar dialog
			// theme; older versions use the activity's own theme.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        	ContextThemeWrapper context = new ContextThemeWrapper(fragment.getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
	        	dialogBuilder = new AlertDialog.Builder(context);
	    	}else
	    		dialogBuilder = new AlertDialog.Builder(fragment.getActivity());
			
			final LayoutInflater inflater = fragment.getLayoutInflater();
			// Inflated without a parent because the view becomes the dialog's content.
			final View dialogView = inflater.inflate(R.layout.dialog_view_register, null);
			final TextView title = (TextView) dialogView.findViewById(R.id.title);
			final TextView verficationLabel = (TextView) dialogView.findViewById(R.id.summary);
			
			final TextView okButton = (TextView) dialogView.findViewById(R.id.action_ok);
			final TextView cancelButton = (TextView) dialogView.findViewById(R.id.action_cancel);
			
			final CheckBox termsCheckBox = (CheckBox) dialogView.findViewById(R.id.checkbox_terms);
			// The terms checkbox in the shared layout is hidden for this notice.
			termsCheckBox.setVisibility(View.GONE);
			
	         CharSequence action = MyApplication.toHtmlText("Service coming soon");
	         verficationLabel.setText(action);
	         verficationLabel.setTextColor(fragment.getResources().getColor(R.color.client_default_color));
	         
	         title.setText("NEGOTIATED RATES");
	         okButton.setText("OK");
	         cancelButton.setText("CANCEL");
	         
	         title.setTypeface(fragment.regular);
	  		 verficationLabel.setTypeface(fragment.light);
	  		 okButton.setTypeface(fragment.regular);
	  		 cancelButton.setTypeface(fragment.regular);
	  		 termsCheckBox.setTypeface(fragment.light);

	         // Stored on the fragment before the button listeners are created, since both
	         // listeners receive the fragment.
	         fragment.confirmDialog = UiHelper.createLineSpacedDialog(verficationLabel, 0, (float) 1.3, dialogBuilder, dialogView);

	         
				Window window = fragment.confirmDialog.getWindow();
			    WindowManager.LayoutParams wlp = fragment.confirmDialog.getWindow().getAttributes();

			    wlp.gravity = Gravity.CENTER;
			    window.setAttributes(wlp);
			    // Centred, and without dimming the screen behind it.
			    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

	         // The back key and a touch outside both close the dialog, as well as the two buttons.
	         fragment.confirmDialog.setCancelable(true);
	         fragment.confirmDialog.setCanceledOnTouchOutside(true);
	         okButton.setOnClickListener(new DialogDismissListener4 (fragment));
	         cancelButton.setOnClickListener(new DismissDialogListener3(fragment));
	         fragment.confirmDialog.show();
			
		} else {
			fragment.transaction_type = "2";
		     fragment.regular_btn.setChecked(false);
		     fragment.negotiated_btn.setChecked(true);
		     fragment.tutorial_holder.setVisibility(View.VISIBLE);
			fragment.dealer_ref_label.setVisibility(View.VISIBLE);
		    fragment.dealer_code_label.setVisibility(View.VISIBLE);
		    fragment.dealer_rate_label.setVisibility(View.VISIBLE);
		    
		    
		    fragment.dealer_ref.setVisibility(View.VISIBLE);
		    fragment.dealer_code.setVisibility(View.VISIBLE);
		    fragment.dealer_rate.setVisibility(View.VISIBLE);
		    
		    fragment.dealer_ref_line.setVisibility(View.VISIBLE);
		    fragment.dealer_code_line.setVisibility(View.VISIBLE);
		    fragment.dealer_rate_line.setVisibility(View.VISIBLE);
		    
		    fragment.dealer_ref.setText("");
		    fragment.dealer_code.setText("");
		    fragment.dealer_rate.setText("");
		    // The amount is cleared too, so switching to negotiated rates always starts from empty
		    // dealer and amount fields.
		    fragment.amountView.setText("");
	    	// Focus goes to the dealer reference, the first of the newly shown fields.
	    	fragment.dealer_ref.requestFocus();
			
		}
	}

}
