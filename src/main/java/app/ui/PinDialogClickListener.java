/*
 * Handles the confirm tap on a standing-order screen. It closes the owner's confirmation dialog,
 * then either submits a stored PIN directly or builds a PIN keypad dialog. All state lives on the
 * owner StandingOrderFragment: this listener reassigns its view fields to the new dialog's views,
 * and the key listeners receive the owner. When the session has a saved PIN, no dialog is shown;
 * pinInput is set from the session and submitPin runs at once.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ke.co.hfgroup.android.R;

public class PinDialogClickListener implements View.OnClickListener {
    public final StandingOrderFragment owner;

    public PinDialogClickListener(StandingOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.confirmDialog.dismiss();
        // An empty saved PIN means the user must type one, so the owner's PIN input is cleared
        // before the keypad appears.
        if (owner.app.getSession().savedPin.equals("")) {
            owner.clearPinInput();

            Resources r = owner.getResources();
            int rowHeight = r.getInteger(R.integer.down_sample_headline_image_width);
            int API_VERSION = Build.VERSION.SDK_INT;
            // The Holo light dialog theme without an action bar is applied through a
            // ContextThemeWrapper, so only this builder is themed.
            ContextThemeWrapper themedContext = new ContextThemeWrapper(owner.getActivity(),
                    android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(themedContext);

            View view = owner.getActivity().getLayoutInflater().inflate(R.layout.passcode_layout, null);

            // The owner's view fields are overwritten on each tap, so they always refer to the
            // newest keypad dialog.
            owner.infoView = (TextView) view.findViewById(R.id.phone_number);
            owner.enterPinLabel = (TextView) view.findViewById(R.id.enter_pin_label);
            owner.infoView.setLineSpacing(0, 1.1f);

            owner.pinHolder = (LinearLayout) view.findViewById(R.id.pin_holder);
            //top row
            owner.headerLabel = (TextView) view.findViewById(R.id.number_1);
            // The owner fields keep their own names rather than the key ids: headerLabel through
            // errorLabel are bound, in order, to the digit keys number_1 to number_9 and then
            // number_0.
            owner.detailLabel = (TextView) view.findViewById(R.id.number_2);
            owner.noteLabel = (TextView) view.findViewById(R.id.number_3);

            //second row
            owner.dateLabel = (TextView) view.findViewById(R.id.number_4);
            owner.actionLabel = (TextView) view.findViewById(R.id.number_5);
            owner.feeLabel = (TextView) view.findViewById(R.id.number_6);

            //third row
            owner.totalLabel = (TextView) view.findViewById(R.id.number_7);
            owner.statusLabel = (TextView) view.findViewById(R.id.number_8);
            owner.hintLabel = (TextView) view.findViewById(R.id.number_9);
            owner.errorLabel = (TextView) view.findViewById(R.id.number_0);
            //delete image
            ImageView backspaceButton = (ImageView) view.findViewById(R.id.number_delete_image);
            //extras fields
            //top row
            owner.balanceLabel = (TextView) view.findViewById(R.id.number_extras_1);
            // The extras labels pair with the digit keys in the same order, number_extras_1
            // through number_extras_0.
            owner.accountLabel = (TextView) view.findViewById(R.id.number_extras_2);
            owner.reviewLabel = (TextView) view.findViewById(R.id.number_extras_3);

            //second row
            owner.sourceLabel = (TextView) view.findViewById(R.id.number_extras_4);
            owner.targetLabel = (TextView) view.findViewById(R.id.number_extras_5);
            owner.frequencyLabel = (TextView) view.findViewById(R.id.number_extras_6);

            //third row
            owner.startLabel = (TextView) view.findViewById(R.id.number_extras_7);
            owner.endLabel = (TextView) view.findViewById(R.id.number_extras_8);
            owner.subtitleLabel = (TextView) view.findViewById(R.id.number_extras_9);
            owner.footerLabel = (TextView) view.findViewById(R.id.number_extras_0);

            // Holders number_1_holder to number_9_holder, then number_0_holder and the delete
            // holder, are the tappable key areas. The listeners below attach to these, not to the
            // labels.
            owner.topRow = (LinearLayout) view.findViewById(R.id.number_1_holder);
            owner.middleRow = (LinearLayout) view.findViewById(R.id.number_2_holder);
            owner.bottomRow = (LinearLayout) view.findViewById(R.id.number_3_holder);

            owner.optionsRow = (LinearLayout) view.findViewById(R.id.number_4_holder);
            owner.summaryRow = (LinearLayout) view.findViewById(R.id.number_5_holder);
            owner.pinContainer = (LinearLayout) view.findViewById(R.id.number_6_holder);

            owner.keypadRow = (LinearLayout) view.findViewById(R.id.number_7_holder);
            owner.headerRow = (LinearLayout) view.findViewById(R.id.number_8_holder);
            owner.footerRow = (LinearLayout) view.findViewById(R.id.number_9_holder);
            LinearLayout cancel = (LinearLayout) view.findViewById(R.id.go_holder);

            owner.detailRow = (LinearLayout) view.findViewById(R.id.number_0_holder);
            owner.buttonRow = (LinearLayout) view.findViewById(R.id.number_delete_holder);
            owner.cancelButton = (Button) view.findViewById(R.id.go_button);

            // Digit labels use the medium face and extras labels the light face, so the owner's
            // fonts must already be loaded when this click arrives.
            owner.headerLabel.setTypeface(owner.fontMedium);
            owner.detailLabel.setTypeface(owner.fontMedium);
            owner.noteLabel.setTypeface(owner.fontMedium);

            owner.dateLabel.setTypeface(owner.fontMedium);
            owner.actionLabel.setTypeface(owner.fontMedium);
            owner.feeLabel.setTypeface(owner.fontMedium);

            owner.totalLabel.setTypeface(owner.fontMedium);
            owner.statusLabel.setTypeface(owner.fontMedium);
            owner.hintLabel.setTypeface(owner.fontMedium);

            owner.errorLabel.setTypeface(owner.fontMedium);

            owner.balanceLabel.setTypeface(owner.fontLight);
            owner.accountLabel.setTypeface(owner.fontLight);
            owner.reviewLabel.setTypeface(owner.fontLight);

            owner.sourceLabel.setTypeface(owner.fontLight);
            owner.targetLabel.setTypeface(owner.fontLight);
            owner.frequencyLabel.setTypeface(owner.fontLight);

            owner.startLabel.setTypeface(owner.fontLight);
            owner.endLabel.setTypeface(owner.fontLight);
            owner.subtitleLabel.setTypeface(owner.fontLight);
            owner.footerLabel.setTypeface(owner.fontLight);

            owner.infoView.setTypeface(owner.fontLight);
            owner.enterPinLabel.setTypeface(owner.fontRegular);
            // The prompt wording depends on whether the session is linked.
            owner.enterPinLabel.setText(owner.app.getSession().isLinked ? "Enter Mobi PIN" : "Enter KCB M-PESA PIN");

            //wire the keypad keys to their click listeners
            owner.topRow.setOnClickListener(new PinDigitClickListener(owner));
            owner.middleRow.setOnClickListener(new ChoiceClickListener2(owner));
            owner.bottomRow.setOnClickListener(new TabClickListener3(owner));
            owner.optionsRow.setOnClickListener(new StepClickListener4(owner));
            owner.summaryRow.setOnClickListener(new StandingOrderDigitClickListener5(owner));

            owner.pinContainer.setOnClickListener(new IsClickListener(owner));
            owner.keypadRow.setOnClickListener(new ListClickListener(owner));
            owner.headerRow.setOnClickListener(new HideViewClickListener(owner));
            owner.footerRow.setOnClickListener(new HostClickListener(owner));
            owner.detailRow.setOnClickListener(new DelegateClickListener2(owner));
            owner.buttonRow.setOnClickListener(new DeleteDigitListener(owner));
            owner.cancelButton.setOnClickListener(new DismissAndRetryListener(owner));
            alertDialogBuilder.setView(view);
            // Stored on the owner as pendingDialog, replacing any earlier reference.
            owner.pendingDialog = alertDialogBuilder.create();
            WindowManager.LayoutParams params = owner.pendingDialog.getWindow().getAttributes();
            // Dims the screen behind the dialog and requests fullscreen before showing it.
            owner.pendingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            owner.pendingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            owner.pendingDialog.getWindow().setAttributes(params);
            owner.pendingDialog.show();
        } else {
            // A saved PIN skips the keypad: it is copied into pinInput and submitted immediately.
            owner.pinInput = owner.app.getSession().savedPin;
            owner.submitPin();
        }
    }
}
