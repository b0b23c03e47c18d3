package app.ui;

import android.app.AlertDialog;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ke.co.hfgroup.android.R;

/**
 * Click handler for the confirm dialog. If the profile holds a saved PIN it sends at once.
 * Otherwise it builds the keypad dialog and wires each key to its listener on the fragment.
 */
public class PinDialogOpener implements View.OnClickListener {
    public final SecureMessageFragment fragment;

    public PinDialogOpener(SecureMessageFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View view) {
        // The confirm dialog closes first on both paths, so it never stays behind the keypad or
        // behind a send.
        fragment.confirmDialog.dismiss();
        // a saved PIN skips the keypad dialog
        if (!fragment.app.getSession().savedPin.equals("")) {
            fragment.pinEntered = fragment.app.getSession().savedPin;
            fragment.sendMessage();
        } else {
            // Clears digits from any earlier attempt so the keypad starts with an empty PIN.
            fragment.pinEntered = "";
            int digitWidth = fragment.getResources().getInteger(R.integer.down_sample_headline_image_width);
            int API_LEVEL = Build.VERSION.SDK_INT;
            // The wrapper applies the Holo light, no-action-bar dialog style whatever the host
            // activity's theme is.
            ContextThemeWrapper wrapper = new ContextThemeWrapper(fragment.getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
            LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
            // Inflated without a parent because the builder attaches the view, so the root's
            // layout params from XML are not applied.
            View pinLayout = inflater.inflate(R.layout.passcode_layout, null);
            // The views are stored on the fragment rather than in locals, so they outlive this
            // method and can be reached through the fragment.
            fragment.phoneNumberText = (TextView) pinLayout.findViewById(R.id.phone_number);
            fragment.enterPinLabel = (TextView) pinLayout.findViewById(R.id.enter_pin_label);
            fragment.phoneNumberText.setLineSpacing(0, 1.1f);
            fragment.pinContainer = (LinearLayout) pinLayout.findViewById(R.id.pin_holder);
            // Each cast assumes the view type in the layout. A mismatch throws ClassCastException
            // when the dialog opens.
            fragment.digit1 = (TextView) pinLayout.findViewById(R.id.number_1);
            fragment.digit2 = (TextView) pinLayout.findViewById(R.id.number_2);
            fragment.digit3 = (TextView) pinLayout.findViewById(R.id.number_3);
            fragment.digit4 = (TextView) pinLayout.findViewById(R.id.number_4);
            fragment.digit5 = (TextView) pinLayout.findViewById(R.id.number_5);
            fragment.digit6 = (TextView) pinLayout.findViewById(R.id.number_6);
            fragment.digit7 = (TextView) pinLayout.findViewById(R.id.number_7);
            fragment.digit8 = (TextView) pinLayout.findViewById(R.id.number_8);
            fragment.digit9 = (TextView) pinLayout.findViewById(R.id.number_9);
            fragment.digit0 = (TextView) pinLayout.findViewById(R.id.number_0);
            ImageView numberDelete = (ImageView) pinLayout.findViewById(R.id.number_delete_image);
            fragment.extraDigit1 = (TextView) pinLayout.findViewById(R.id.number_extras_1);
            fragment.extraDigit2 = (TextView) pinLayout.findViewById(R.id.number_extras_2);
            fragment.extraDigit3 = (TextView) pinLayout.findViewById(R.id.number_extras_3);
            fragment.extraDigit4 = (TextView) pinLayout.findViewById(R.id.number_extras_4);
            fragment.extraDigit5 = (TextView) pinLayout.findViewById(R.id.number_extras_5);
            fragment.extraDigit6 = (TextView) pinLayout.findViewById(R.id.number_extras_6);
            fragment.extraDigit7 = (TextView) pinLayout.findViewById(R.id.number_extras_7);
            fragment.extraDigit8 = (TextView) pinLayout.findViewById(R.id.number_extras_8);
            fragment.extraDigit9 = (TextView) pinLayout.findViewById(R.id.number_extras_9);
            fragment.extraDigit0 = (TextView) pinLayout.findViewById(R.id.number_extras_0);
            fragment.digit1Holder = (LinearLayout) pinLayout.findViewById(R.id.number_1_holder);
            fragment.digit2Holder = (LinearLayout) pinLayout.findViewById(R.id.number_2_holder);
            fragment.digit3Holder = (LinearLayout) pinLayout.findViewById(R.id.number_3_holder);
            fragment.digit4Holder = (LinearLayout) pinLayout.findViewById(R.id.number_4_holder);
            fragment.digit5Holder = (LinearLayout) pinLayout.findViewById(R.id.number_5_holder);
            fragment.digit6Holder = (LinearLayout) pinLayout.findViewById(R.id.number_6_holder);
            fragment.digit7Holder = (LinearLayout) pinLayout.findViewById(R.id.number_7_holder);
            fragment.digit8Holder = (LinearLayout) pinLayout.findViewById(R.id.number_8_holder);
            fragment.digit9Holder = (LinearLayout) pinLayout.findViewById(R.id.number_9_holder);
            LinearLayout digitGoHolder = (LinearLayout) pinLayout.findViewById(R.id.go_holder);
            fragment.digit0Holder = (LinearLayout) pinLayout.findViewById(R.id.number_0_holder);
            fragment.deleteHolder = (LinearLayout) pinLayout.findViewById(R.id.number_delete_holder);
            fragment.goButton = (Button) pinLayout.findViewById(R.id.go_button);
            // The main digits use the medium face; the small extras under them use the light face.
            fragment.digit1.setTypeface(fragment.mediumTypeface);
            fragment.digit2.setTypeface(fragment.mediumTypeface);
            fragment.digit3.setTypeface(fragment.mediumTypeface);
            fragment.digit4.setTypeface(fragment.mediumTypeface);
            fragment.digit5.setTypeface(fragment.mediumTypeface);
            fragment.digit6.setTypeface(fragment.mediumTypeface);
            fragment.digit7.setTypeface(fragment.mediumTypeface);
            fragment.digit8.setTypeface(fragment.mediumTypeface);
            fragment.digit9.setTypeface(fragment.mediumTypeface);
            fragment.digit0.setTypeface(fragment.mediumTypeface);
            fragment.extraDigit1.setTypeface(fragment.lightTypeface);
            fragment.extraDigit2.setTypeface(fragment.lightTypeface);
            fragment.extraDigit3.setTypeface(fragment.lightTypeface);
            fragment.extraDigit4.setTypeface(fragment.lightTypeface);
            fragment.extraDigit5.setTypeface(fragment.lightTypeface);
            fragment.extraDigit6.setTypeface(fragment.lightTypeface);
            fragment.extraDigit7.setTypeface(fragment.lightTypeface);
            fragment.extraDigit8.setTypeface(fragment.lightTypeface);
            fragment.extraDigit9.setTypeface(fragment.lightTypeface);
            fragment.extraDigit0.setTypeface(fragment.lightTypeface);
            fragment.phoneNumberText.setTypeface(fragment.lightTypeface);
            fragment.enterPinLabel.setTypeface(fragment.regularTypeface);
            // The label text is set here and replaces whatever the layout holds.
            fragment.enterPinLabel.setText("Enter Mobi PIN");
            // The holder, not the inner text, takes the click, so the whole key area responds.
            // This is the only place that maps keys to listeners.
            fragment.digit1Holder.setOnClickListener(new ScreenClickListener(fragment));
            fragment.digit2Holder.setOnClickListener(new ModeClickListener5(fragment));
            fragment.digit3Holder.setOnClickListener(new SetModeClickListener(fragment));
            fragment.digit4Holder.setOnClickListener(new DelegatingClickListener2(fragment));
            fragment.digit5Holder.setOnClickListener(new Digit5Listener(fragment));
            fragment.digit6Holder.setOnClickListener(new ActionClickListener6(fragment));
            fragment.digit7Holder.setOnClickListener(new OptionsClickListener(fragment));
            fragment.digit8Holder.setOnClickListener(new AmountPresetClickListener(fragment));
            fragment.digit9Holder.setOnClickListener(new ForwardClickListener52(fragment));
            fragment.digit0Holder.setOnClickListener(new Digit0Listener(fragment));
            fragment.deleteHolder.setOnClickListener(new DeleteDigitListener2(fragment));
            fragment.goButton.setOnClickListener(new DismissClickListener11(fragment));
            // setView must come before create(), or the dialog is built without the keypad.
            builder.setView(pinLayout);
            fragment.pinDialog = builder.create();
            WindowManager.LayoutParams lp = fragment.pinDialog.getWindow().getAttributes();
            // Dims the screen behind the dialog and hides the status bar while the keypad shows.
            fragment.pinDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            fragment.pinDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            fragment.pinDialog.getWindow().setAttributes(lp);
            // Kept on the fragment so the dialog can be dismissed from outside this method.
            fragment.pinDialog.show();
        }
    }
}
