/*
 * Handles the confirm tap on the bills list. It closes the confirm dialog and then either pays at
 * once with a PIN saved in the session or builds and shows a PIN keypad dialog. The keypad views
 * are stored in the fragment's fields, and every listener created here is bound to the fragment,
 * not to this class. Those listeners therefore read and change fragment state. Each keypad row
 * gets its own listener object.
 */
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

public class PinDialogOpener2 implements View.OnClickListener {
	public final BillsListFragment owner;

	public PinDialogOpener2(BillsListFragment billsListFragment) {
        this.owner = billsListFragment;
	}

	@Override
    public void onClick(View v) {
        BillsListFragment billsListFragment = this.owner;
        // The confirm dialog is dismissed before either branch runs, so it is closed whether the
        // payment goes straight through or the keypad opens.
        billsListFragment.confirmDialog.dismiss();
		// A PIN kept in the session is submitted directly, otherwise the PIN keypad is shown
		if (!billsListFragment.app.getSession().savedPin.equals("")) {
			// The saved PIN is copied into pinInput before submitPayment is called, and the early
			// return means no keypad is built.
			billsListFragment.pinInput = billsListFragment.app.getSession().savedPin;
			billsListFragment.submitPayment();
			return;
		}
		// Reached only when the session holds no saved PIN.
		billsListFragment.resetPinInput();
        int screenDimension = billsListFragment.getResources().getInteger(R.integer.down_sample_headline_image_width);
        int version = Build.VERSION.SDK_INT;
        // Wrapping the activity in a Holo light dialog theme with no action bar makes the builder
        // create its dialog in that theme.
        ContextThemeWrapper context = new ContextThemeWrapper(billsListFragment.getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflated with a null parent; the AlertDialog supplies the container when setView is
        // called below.
        View layout = billsListFragment.getActivity().getLayoutInflater().inflate(R.layout.passcode_layout, null);
        // Basics
        billsListFragment.accountNameLabel = (TextView) layout.findViewById(R.id.phone_number);
        // accountNameLabel, set just above, holds the phone-number view, and accountNumLabel holds
        // the prompt view.
        billsListFragment.accountNumLabel = (TextView) layout.findViewById(R.id.enter_pin_label);
        // Holder
        billsListFragment.pinLayout = (LinearLayout) layout.findViewById(R.id.pin_holder);
        //Number View
        billsListFragment.totalAmountLabel = (TextView) layout.findViewById(R.id.number_1);
        // The digit views go into fields whose names do not describe them. totalAmountLabel holds
        // key 1, totalChargeLabel 2, subtitleLabel 3, dateLabel 4, dateValue 5, referenceLabel 6,
        // referenceValue 7, feeLabel 8, feeAmount 9 and footerLabel 0.
        billsListFragment.totalChargeLabel = (TextView) layout.findViewById(R.id.number_2);
        billsListFragment.subtitleLabel = (TextView) layout.findViewById(R.id.number_3);
        billsListFragment.dateLabel = (TextView) layout.findViewById(R.id.number_4);
        billsListFragment.dateValue = (TextView) layout.findViewById(R.id.number_5);
        billsListFragment.referenceLabel = (TextView) layout.findViewById(R.id.number_6);
        billsListFragment.referenceValue = (TextView) layout.findViewById(R.id.number_7);
        billsListFragment.feeLabel = (TextView) layout.findViewById(R.id.number_8);
        billsListFragment.feeAmount = (TextView) layout.findViewById(R.id.number_9);
        billsListFragment.footerLabel = (TextView) layout.findViewById(R.id.number_0);
        // The delete image stays local; its holder, buttonRow, is what gets the click listener.
        ImageView numberImageDelete = (ImageView) layout.findViewById(R.id.number_delete_image);
        // Extra Views
        billsListFragment.footerText = (TextView) layout.findViewById(R.id.number_extras_1);
        // The extra views 1 to 9 and then 0 go, in that order, to footerText, headerLabel,
        // noticeLabel, noticeText, balanceLabel, balanceValue, chargeLabel, chargeValue, dueLabel
        // and dueAmount.
        billsListFragment.headerLabel = (TextView) layout.findViewById(R.id.number_extras_2);
        billsListFragment.noticeLabel = (TextView) layout.findViewById(R.id.number_extras_3);
        billsListFragment.noticeText = (TextView) layout.findViewById(R.id.number_extras_4);
        billsListFragment.balanceLabel = (TextView) layout.findViewById(R.id.number_extras_5);
        billsListFragment.balanceValue = (TextView) layout.findViewById(R.id.number_extras_6);
        billsListFragment.chargeLabel = (TextView) layout.findViewById(R.id.number_extras_7);
        billsListFragment.chargeValue = (TextView) layout.findViewById(R.id.number_extras_8);
        billsListFragment.dueLabel = (TextView) layout.findViewById(R.id.number_extras_9);
        billsListFragment.dueAmount = (TextView) layout.findViewById(R.id.number_extras_0);
        // Holders
        billsListFragment.accountNameRow = (LinearLayout) layout.findViewById(R.id.number_1_holder);
        // Row holders follow the same pattern. accountNameRow is key 1's row, accountNumRow 2,
        // totalAmountRow 3, totalChargeRow 4, billsRow 5, detailsRow 6, feeRow 7, referenceRow 8,
        // noticeRow 9 and footerRow 0.
        billsListFragment.accountNumRow = (LinearLayout) layout.findViewById(R.id.number_2_holder);
        billsListFragment.totalAmountRow = (LinearLayout) layout.findViewById(R.id.number_3_holder);
        billsListFragment.totalChargeRow = (LinearLayout) layout.findViewById(R.id.number_4_holder);
        billsListFragment.billsRow = (LinearLayout) layout.findViewById(R.id.number_5_holder);
        billsListFragment.detailsRow = (LinearLayout) layout.findViewById(R.id.number_6_holder);
        billsListFragment.feeRow = (LinearLayout) layout.findViewById(R.id.number_7_holder);
        billsListFragment.referenceRow = (LinearLayout) layout.findViewById(R.id.number_8_holder);
        billsListFragment.noticeRow = (LinearLayout) layout.findViewById(R.id.number_9_holder);
        LinearLayout goHolder = (LinearLayout) layout.findViewById(R.id.go_holder);
        billsListFragment.footerRow = (LinearLayout) layout.findViewById(R.id.number_0_holder);
        // buttonRow is the delete key's holder; it is bound to KeypadBackspaceListener further
        // down.
        billsListFragment.buttonRow = (LinearLayout) layout.findViewById(R.id.number_delete_holder);
        // Buttons
        billsListFragment.confirmButton = (Button) layout.findViewById(R.id.go_button);
        //Numeric
        billsListFragment.totalAmountLabel.setTypeface(billsListFragment.mediumFont);
        // Digit views use the medium font, and the extra views below use the light font.
        billsListFragment.totalChargeLabel.setTypeface(billsListFragment.mediumFont);
        billsListFragment.subtitleLabel.setTypeface(billsListFragment.mediumFont);
        billsListFragment.dateLabel.setTypeface(billsListFragment.mediumFont);
        billsListFragment.dateValue.setTypeface(billsListFragment.mediumFont);
        billsListFragment.referenceLabel.setTypeface(billsListFragment.mediumFont);
        billsListFragment.referenceValue.setTypeface(billsListFragment.mediumFont);
        billsListFragment.feeLabel.setTypeface(billsListFragment.mediumFont);
        billsListFragment.feeAmount.setTypeface(billsListFragment.mediumFont);
        billsListFragment.footerLabel.setTypeface(billsListFragment.mediumFont);
        //Extras
        billsListFragment.footerText.setTypeface(billsListFragment.lightFont);
        billsListFragment.headerLabel.setTypeface(billsListFragment.lightFont);
        billsListFragment.noticeLabel.setTypeface(billsListFragment.lightFont);
        billsListFragment.noticeText.setTypeface(billsListFragment.lightFont);
        billsListFragment.balanceLabel.setTypeface(billsListFragment.lightFont);
        billsListFragment.balanceValue.setTypeface(billsListFragment.lightFont);
        billsListFragment.chargeLabel.setTypeface(billsListFragment.lightFont);
        billsListFragment.chargeValue.setTypeface(billsListFragment.lightFont);
        billsListFragment.dueLabel.setTypeface(billsListFragment.lightFont);
        billsListFragment.dueAmount.setTypeface(billsListFragment.lightFont);
        //Labels
        billsListFragment.accountNameLabel.setTypeface(billsListFragment.lightFont);
        // The phone-number line uses the light font and shows the session's phone number; the
        // prompt line uses the regular font.
        billsListFragment.accountNumLabel.setTypeface(billsListFragment.regularFont);
        billsListFragment.accountNameLabel.setText(billsListFragment.app.getSession().phoneNumber);
        billsListFragment.accountNumLabel.setText("Enter Mobi PIN");
        //Numeric
        billsListFragment.accountNameRow.setOnClickListener(new ActionClickListener24(billsListFragment));
        // Clicks are taken on the row holders, not on the digit text views. This is the only place
        // that sets which listener class sits on which row.
        billsListFragment.accountNumRow.setOnClickListener(new ModeClickListener7(billsListFragment));
        billsListFragment.totalAmountRow.setOnClickListener(new MultipleBillsDigitClickListener3(billsListFragment));
        billsListFragment.totalChargeRow.setOnClickListener(new ModeClickListener(billsListFragment));
        billsListFragment.billsRow.setOnClickListener(new KeypadClickListener(billsListFragment));
        billsListFragment.detailsRow.setOnClickListener(new ActivateClickListener(billsListFragment));
        billsListFragment.feeRow.setOnClickListener(new SelectionClickListener(billsListFragment));
        billsListFragment.referenceRow.setOnClickListener(new NumberClickListener2(billsListFragment));
        billsListFragment.noticeRow.setOnClickListener(new OptionClickListener2(billsListFragment));
        billsListFragment.footerRow.setOnClickListener(new SourceSelectListener(billsListFragment));
        // The delete holder gets KeypadBackspaceListener, and the go button gets
        // ConfirmDismissListener.
        billsListFragment.buttonRow.setOnClickListener(new KeypadBackspaceListener(billsListFragment));
        billsListFragment.confirmButton.setOnClickListener(new ConfirmDismissListener(billsListFragment));
        builder.setView(layout);
        // The built dialog is kept in the fragment's pinDialog field before its window is adjusted
        // and shown.
        billsListFragment.pinDialog = builder.create();
        // The attributes are read before the flags are added and written back afterwards.
        // FLAG_DIM_BEHIND darkens what is behind the dialog, and FLAG_FULLSCREEN hides the status
        // bar while the dialog shows.
        WindowManager.LayoutParams lp = billsListFragment.pinDialog.getWindow().getAttributes();
        billsListFragment.pinDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        billsListFragment.pinDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        billsListFragment.pinDialog.getWindow().setAttributes(lp);
        // The dialog is shown only after every view and listener is set, so no key can be tapped
        // before it is wired.
        billsListFragment.pinDialog.show();
	}

}
