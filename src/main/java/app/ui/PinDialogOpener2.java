package app.ui;

import android.app.AlertDialog;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ke.co.hfgroup.android.R;

/**
 * Click handler that closes the confirmation dialog, then either pays at once with the PIN kept in
 * the session or builds and shows the PIN keypad dialog.
 */
public class PinDialogOpener2 implements View.OnClickListener {
	public final BillsListFragment owner;

	public PinDialogOpener2(BillsListFragment billsListFragment) {
        this.owner = billsListFragment;
	}

	@Override
    public void onClick(View v) {
        BillsListFragment billsListFragment = this.owner;
        // Dismissed first on both paths, so the confirmation never stays open behind the keypad or
        // during payment.
        billsListFragment.confirmDialog.dismiss();
		// A PIN kept in the session is submitted directly, otherwise the PIN keypad is shown
		if (!billsListFragment.app.getSession().savedPin.equals("")) {
			// savedPin must not be null, because equals is called on it above. The saved PIN is
			// copied into pinInput before submitPayment is called.
			billsListFragment.pinInput = billsListFragment.app.getSession().savedPin;
			billsListFragment.submitPayment();
			// Returning here skips every keypad step below, so no PIN dialog is created when a PIN
			// is saved.
			return;
		}
		billsListFragment.resetPinInput();
        int screenDimension = billsListFragment.getResources().getInteger(R.integer.down_sample_headline_image_width);
        int version = Build.VERSION.SDK_INT;
        // The dialog gets its own Holo light theme without an action bar, whatever theme the host
        // screen uses.
        ContextThemeWrapper context = new ContextThemeWrapper(billsListFragment.getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflated with a null parent, so layout_ attributes on the root of passcode_layout are
        // not applied. Views found in it go into fragment fields rather than locals, because the
        // key listeners set below receive only the fragment.
        View layout = billsListFragment.getActivity().getLayoutInflater().inflate(R.layout.passcode_layout, null);
        // Basics
        billsListFragment.phoneNumberView = (TextView) layout.findViewById(R.id.phone_number);
        billsListFragment.enterPinLabel = (TextView) layout.findViewById(R.id.enter_pin_label);
        // Holder
        billsListFragment.pinHolder = (LinearLayout) layout.findViewById(R.id.pin_holder);
        //Number View
        billsListFragment.numberView1 = (TextView) layout.findViewById(R.id.number_1);
        billsListFragment.numberView2 = (TextView) layout.findViewById(R.id.number_2);
        billsListFragment.numberView3 = (TextView) layout.findViewById(R.id.number_3);
        billsListFragment.numberView4 = (TextView) layout.findViewById(R.id.number_4);
        billsListFragment.numberView5 = (TextView) layout.findViewById(R.id.number_5);
        billsListFragment.numberView6 = (TextView) layout.findViewById(R.id.number_6);
        billsListFragment.numberView7 = (TextView) layout.findViewById(R.id.number_7);
        billsListFragment.numberView8 = (TextView) layout.findViewById(R.id.number_8);
        billsListFragment.numberView9 = (TextView) layout.findViewById(R.id.number_9);
        billsListFragment.numberView0 = (TextView) layout.findViewById(R.id.number_0);
        ImageView numberImageDelete = (ImageView) layout.findViewById(R.id.number_delete_image);
        // Extra Views
        billsListFragment.extraLabel1 = (TextView) layout.findViewById(R.id.number_extras_1);
        billsListFragment.extraLabel2 = (TextView) layout.findViewById(R.id.number_extras_2);
        billsListFragment.extraLabel3 = (TextView) layout.findViewById(R.id.number_extras_3);
        billsListFragment.extraLabel4 = (TextView) layout.findViewById(R.id.number_extras_4);
        billsListFragment.extraLabel5 = (TextView) layout.findViewById(R.id.number_extras_5);
        billsListFragment.extraLabel6 = (TextView) layout.findViewById(R.id.number_extras_6);
        billsListFragment.extraLabel7 = (TextView) layout.findViewById(R.id.number_extras_7);
        billsListFragment.extraLabel8 = (TextView) layout.findViewById(R.id.number_extras_8);
        billsListFragment.extraLabel9 = (TextView) layout.findViewById(R.id.number_extras_9);
        billsListFragment.extraLabel0 = (TextView) layout.findViewById(R.id.number_extras_0);
        // Holders
        billsListFragment.numberHolder1 = (LinearLayout) layout.findViewById(R.id.number_1_holder);
        billsListFragment.numberHolder2 = (LinearLayout) layout.findViewById(R.id.number_2_holder);
        billsListFragment.numberHolder3 = (LinearLayout) layout.findViewById(R.id.number_3_holder);
        billsListFragment.numberHolder4 = (LinearLayout) layout.findViewById(R.id.number_4_holder);
        billsListFragment.numberHolder5 = (LinearLayout) layout.findViewById(R.id.number_5_holder);
        billsListFragment.numberHolder6 = (LinearLayout) layout.findViewById(R.id.number_6_holder);
        billsListFragment.numberHolder7 = (LinearLayout) layout.findViewById(R.id.number_7_holder);
        billsListFragment.numberHolder8 = (LinearLayout) layout.findViewById(R.id.number_8_holder);
        billsListFragment.numberHolder9 = (LinearLayout) layout.findViewById(R.id.number_9_holder);
        LinearLayout goHolder = (LinearLayout) layout.findViewById(R.id.go_holder);
        billsListFragment.numberHolder0 = (LinearLayout) layout.findViewById(R.id.number_0_holder);
        billsListFragment.deleteHolder = (LinearLayout) layout.findViewById(R.id.number_delete_holder);
        // Buttons
        billsListFragment.goButton = (Button) layout.findViewById(R.id.go_button);
        //Numeric
        billsListFragment.numberView1.setTypeface(billsListFragment.mediumFont);
        billsListFragment.numberView2.setTypeface(billsListFragment.mediumFont);
        billsListFragment.numberView3.setTypeface(billsListFragment.mediumFont);
        billsListFragment.numberView4.setTypeface(billsListFragment.mediumFont);
        billsListFragment.numberView5.setTypeface(billsListFragment.mediumFont);
        billsListFragment.numberView6.setTypeface(billsListFragment.mediumFont);
        billsListFragment.numberView7.setTypeface(billsListFragment.mediumFont);
        billsListFragment.numberView8.setTypeface(billsListFragment.mediumFont);
        billsListFragment.numberView9.setTypeface(billsListFragment.mediumFont);
        billsListFragment.numberView0.setTypeface(billsListFragment.mediumFont);
        //Extras
        billsListFragment.extraLabel1.setTypeface(billsListFragment.lightFont);
        billsListFragment.extraLabel2.setTypeface(billsListFragment.lightFont);
        billsListFragment.extraLabel3.setTypeface(billsListFragment.lightFont);
        billsListFragment.extraLabel4.setTypeface(billsListFragment.lightFont);
        billsListFragment.extraLabel5.setTypeface(billsListFragment.lightFont);
        billsListFragment.extraLabel6.setTypeface(billsListFragment.lightFont);
        billsListFragment.extraLabel7.setTypeface(billsListFragment.lightFont);
        billsListFragment.extraLabel8.setTypeface(billsListFragment.lightFont);
        billsListFragment.extraLabel9.setTypeface(billsListFragment.lightFont);
        billsListFragment.extraLabel0.setTypeface(billsListFragment.lightFont);
        //Labels
        billsListFragment.phoneNumberView.setTypeface(billsListFragment.lightFont);
        billsListFragment.enterPinLabel.setTypeface(billsListFragment.regularFont);
        billsListFragment.phoneNumberView.setText(billsListFragment.app.getSession().phoneNumber);
        billsListFragment.enterPinLabel.setText("Enter Mobi PIN");
        //Numeric
        billsListFragment.numberHolder1.setOnClickListener(new ActionClickListener24(billsListFragment));
        // Each holder, from holder 1 above onward, gets its own listener class. The digit a key
        // enters is decided by that class, not by the holder id, so moving one line re-maps the
        // keypad.
        billsListFragment.numberHolder2.setOnClickListener(new ModeClickListener7(billsListFragment));
        billsListFragment.numberHolder3.setOnClickListener(new MultipleBillsDigitClickListener3(billsListFragment));
        billsListFragment.numberHolder4.setOnClickListener(new ModeClickListener(billsListFragment));
        billsListFragment.numberHolder5.setOnClickListener(new KeypadClickListener(billsListFragment));
        billsListFragment.numberHolder6.setOnClickListener(new ActivateClickListener(billsListFragment));
        billsListFragment.numberHolder7.setOnClickListener(new SelectionClickListener(billsListFragment));
        billsListFragment.numberHolder8.setOnClickListener(new NumberClickListener2(billsListFragment));
        billsListFragment.numberHolder9.setOnClickListener(new OptionClickListener2(billsListFragment));
        billsListFragment.numberHolder0.setOnClickListener(new SourceSelectListener(billsListFragment));
        // Backspace is bound to the delete holder, not to the delete image looked up earlier.
        billsListFragment.deleteHolder.setOnClickListener(new KeypadBackspaceListener(billsListFragment));
        billsListFragment.goButton.setOnClickListener(new ConfirmDismissListener(billsListFragment));
        builder.setView(layout);
        // pinDialog is replaced every time the keypad opens, so the field always points at the
        // latest dialog.
        billsListFragment.pinDialog = builder.create();
        WindowManager.LayoutParams lp = billsListFragment.pinDialog.getWindow().getAttributes();
        // Flags are added after create(), when the window exists, and before show(), so the dialog
        // opens with them.
        billsListFragment.pinDialog.getWindow().addFlags(2);
        billsListFragment.pinDialog.getWindow().addFlags(1024);
        billsListFragment.pinDialog.getWindow().setAttributes(lp);
        // show() is the last step, after every view and listener is in place.
        billsListFragment.pinDialog.show();
	}

}
