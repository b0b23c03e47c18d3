/*
 * Handles the confirm click of the secure message screen. It closes the confirm dialog, then
 * either sends at once with the session's saved PIN or builds a keypad dialog for entering one.
 * The dialog's views are stored in fields of the fragment, and every key listener is built with
 * that same fragment, so the listeners and the fragment share those views. pinEntered on the
 * fragment is the shared PIN state: it is set to the saved PIN before sendMessage, or reset to
 * empty before the keypad opens.
 */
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

public class PinDialogOpener implements View.OnClickListener {
    public final SecureMessageFragment fragment;

    public PinDialogOpener(SecureMessageFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View view) {
        // The confirm dialog is dismissed first on both paths, so it never stays behind the keypad
        // or lingers after sending.
        fragment.confirmDialog.dismiss();
        // a saved PIN skips the keypad dialog
        if (!fragment.app.getSession().savedPin.equals("")) {
            // pinEntered is set before sendMessage is called, so anything the send reads from
            // pinEntered already holds the saved PIN.
            fragment.pinEntered = fragment.app.getSession().savedPin;
            fragment.sendMessage();
        } else {
            // Cleared so that digits from an earlier attempt do not carry into this one.
            fragment.pinEntered = "";
            int digitWidth = fragment.getResources().getInteger(R.integer.down_sample_headline_image_width);
            int API_LEVEL = Build.VERSION.SDK_INT;
            // The Holo light dialog theme without an action bar is applied through a
            // ContextThemeWrapper around the activity, instead of the activity's own theme.
            ContextThemeWrapper wrapper = new ContextThemeWrapper(fragment.getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
            LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
            // Inflated with a null parent, so the layout parameters on the root of passcode_layout
            // are not applied, and the dialog window sizes the view instead.
            View pinLayout = inflater.inflate(R.layout.passcode_layout, null);
            // All lookups must run before the typeface and listener calls below, which dereference
            // these fields. If an id is missing from passcode_layout, findViewById returns null
            // and those calls throw a NullPointerException.
            fragment.statusLabel1 = (TextView) pinLayout.findViewById(R.id.phone_number);
            fragment.statusLabel2 = (TextView) pinLayout.findViewById(R.id.enter_pin_label);
            fragment.statusLabel1.setLineSpacing(0, 1.1f);
            fragment.pinContainer = (LinearLayout) pinLayout.findViewById(R.id.pin_holder);
            // keyLabel1 to keyLabel8, optionLabel1 and optionLabel2 hold the ten digit labels,
            // number_1 through number_9 and number_0. optionLabel3 to optionLabel12 hold the
            // number_extras texts.
            fragment.keyLabel1 = (TextView) pinLayout.findViewById(R.id.number_1);
            fragment.keyLabel2 = (TextView) pinLayout.findViewById(R.id.number_2);
            fragment.keyLabel3 = (TextView) pinLayout.findViewById(R.id.number_3);
            fragment.keyLabel4 = (TextView) pinLayout.findViewById(R.id.number_4);
            fragment.keyLabel5 = (TextView) pinLayout.findViewById(R.id.number_5);
            fragment.keyLabel6 = (TextView) pinLayout.findViewById(R.id.number_6);
            fragment.keyLabel7 = (TextView) pinLayout.findViewById(R.id.number_7);
            fragment.keyLabel8 = (TextView) pinLayout.findViewById(R.id.number_8);
            fragment.optionLabel1 = (TextView) pinLayout.findViewById(R.id.number_9);
            fragment.optionLabel2 = (TextView) pinLayout.findViewById(R.id.number_0);
            ImageView numberDelete = (ImageView) pinLayout.findViewById(R.id.number_delete_image);
            fragment.optionLabel3 = (TextView) pinLayout.findViewById(R.id.number_extras_1);
            fragment.optionLabel4 = (TextView) pinLayout.findViewById(R.id.number_extras_2);
            fragment.optionLabel5 = (TextView) pinLayout.findViewById(R.id.number_extras_3);
            fragment.optionLabel6 = (TextView) pinLayout.findViewById(R.id.number_extras_4);
            fragment.optionLabel7 = (TextView) pinLayout.findViewById(R.id.number_extras_5);
            fragment.optionLabel8 = (TextView) pinLayout.findViewById(R.id.number_extras_6);
            fragment.optionLabel9 = (TextView) pinLayout.findViewById(R.id.number_extras_7);
            fragment.optionLabel10 = (TextView) pinLayout.findViewById(R.id.number_extras_8);
            fragment.optionLabel11 = (TextView) pinLayout.findViewById(R.id.number_extras_9);
            fragment.optionLabel12 = (TextView) pinLayout.findViewById(R.id.number_extras_0);
            // keyRow1 to keyRow9 are the holders for digits 1 to 9, keyRow10 for 0 and keyRow11
            // for delete. The click listeners go on these holders, so a tap anywhere on a key
            // counts, not only a tap on its label.
            fragment.keyRow1 = (LinearLayout) pinLayout.findViewById(R.id.number_1_holder);
            fragment.keyRow2 = (LinearLayout) pinLayout.findViewById(R.id.number_2_holder);
            fragment.keyRow3 = (LinearLayout) pinLayout.findViewById(R.id.number_3_holder);
            fragment.keyRow4 = (LinearLayout) pinLayout.findViewById(R.id.number_4_holder);
            fragment.keyRow5 = (LinearLayout) pinLayout.findViewById(R.id.number_5_holder);
            fragment.keyRow6 = (LinearLayout) pinLayout.findViewById(R.id.number_6_holder);
            fragment.keyRow7 = (LinearLayout) pinLayout.findViewById(R.id.number_7_holder);
            fragment.keyRow8 = (LinearLayout) pinLayout.findViewById(R.id.number_8_holder);
            fragment.keyRow9 = (LinearLayout) pinLayout.findViewById(R.id.number_9_holder);
            LinearLayout digitGoHolder = (LinearLayout) pinLayout.findViewById(R.id.go_holder);
            fragment.keyRow10 = (LinearLayout) pinLayout.findViewById(R.id.number_0_holder);
            fragment.keyRow11 = (LinearLayout) pinLayout.findViewById(R.id.number_delete_holder);
            // closeButton holds the view with id go_button. DismissClickListener11 is attached to
            // it below.
            fragment.closeButton = (Button) pinLayout.findViewById(R.id.go_button);
            // The ten digit labels get the medium typeface and the extras texts the light one.
            // statusLabel1 is light and the prompt label is regular.
            fragment.keyLabel1.setTypeface(fragment.mediumTypeface);
            fragment.keyLabel2.setTypeface(fragment.mediumTypeface);
            fragment.keyLabel3.setTypeface(fragment.mediumTypeface);
            fragment.keyLabel4.setTypeface(fragment.mediumTypeface);
            fragment.keyLabel5.setTypeface(fragment.mediumTypeface);
            fragment.keyLabel6.setTypeface(fragment.mediumTypeface);
            fragment.keyLabel7.setTypeface(fragment.mediumTypeface);
            fragment.keyLabel8.setTypeface(fragment.mediumTypeface);
            fragment.optionLabel1.setTypeface(fragment.mediumTypeface);
            fragment.optionLabel2.setTypeface(fragment.mediumTypeface);
            fragment.optionLabel3.setTypeface(fragment.lightTypeface);
            fragment.optionLabel4.setTypeface(fragment.lightTypeface);
            fragment.optionLabel5.setTypeface(fragment.lightTypeface);
            fragment.optionLabel6.setTypeface(fragment.lightTypeface);
            fragment.optionLabel7.setTypeface(fragment.lightTypeface);
            fragment.optionLabel8.setTypeface(fragment.lightTypeface);
            fragment.optionLabel9.setTypeface(fragment.lightTypeface);
            fragment.optionLabel10.setTypeface(fragment.lightTypeface);
            fragment.optionLabel11.setTypeface(fragment.lightTypeface);
            fragment.optionLabel12.setTypeface(fragment.lightTypeface);
            fragment.statusLabel1.setTypeface(fragment.lightTypeface);
            fragment.statusLabel2.setTypeface(fragment.regularTypeface);
            fragment.statusLabel2.setText("Enter Mobi PIN");
            // Each holder gets its own listener class, and all of them share the fragment. keyRow1
            // through keyRow9 map in order from ScreenClickListener to ForwardClickListener52,
            // keyRow10 (digit 0) maps to Digit0Listener and keyRow11 (delete) maps to
            // DeleteDigitListener2. Swapping two of these lines changes which key does what.
            fragment.keyRow1.setOnClickListener(new ScreenClickListener(fragment));
            fragment.keyRow2.setOnClickListener(new ModeClickListener5(fragment));
            fragment.keyRow3.setOnClickListener(new SetModeClickListener(fragment));
            fragment.keyRow4.setOnClickListener(new DelegatingClickListener2(fragment));
            fragment.keyRow5.setOnClickListener(new Digit5Listener(fragment));
            fragment.keyRow6.setOnClickListener(new ActionClickListener6(fragment));
            fragment.keyRow7.setOnClickListener(new OptionsClickListener(fragment));
            fragment.keyRow8.setOnClickListener(new AmountPresetClickListener(fragment));
            fragment.keyRow9.setOnClickListener(new ForwardClickListener52(fragment));
            fragment.keyRow10.setOnClickListener(new Digit0Listener(fragment));
            fragment.keyRow11.setOnClickListener(new DeleteDigitListener2(fragment));
            fragment.closeButton.setOnClickListener(new DismissClickListener11(fragment));
            builder.setView(pinLayout);
            // The created dialog is stored on the fragment, replacing any earlier dialog
            // reference, and its window is configured before it is shown.
            fragment.dialog = builder.create();
            WindowManager.LayoutParams lp = fragment.dialog.getWindow().getAttributes();
            // FLAG_DIM_BEHIND dims the screen behind the dialog, and FLAG_FULLSCREEN hides the
            // status bar while the dialog window is in front.
            fragment.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            fragment.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            fragment.dialog.getWindow().setAttributes(lp);
            // Shown only after its views, listeners and window flags are all set.
            fragment.dialog.show();
        }
    }
}
