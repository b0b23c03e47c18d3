/*
 * Collects a transfer recipient's account number and name, checks them, and then either hands them
 * to the funds transfer screen or registers them as a payee. Views are looked up in onCreateView
 * and wired in onActivityCreated, so those two must run in that order; fonts are loaded earlier,
 * in onCreate. The recipient kind is kept in the static recipientType: selectKcbBank,
 * selectOtherBank and the country check set it, and onResume and the submit handler read it. When
 * MvisaPayeeActivity.startMode is 3, submitting needs a PIN, taken from the session or typed on a
 * keypad dialog, and AddPayeeTask sends the request off the UI thread and shows the outcome in a
 * dialog.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.renlelix.contacts.ContactsListActivity;

import java.util.ArrayList;
import java.util.Stack;

import ke.co.hfgroup.android.FundsTransferActivity;
import ke.co.hfgroup.android.InitializeExtFundsTransferActivity;
import ke.co.hfgroup.android.MvisaPayeeActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.UserRecipientsActivity;

import org.json.JSONObject;

import widget.BezelImageView;

import app.log.UiHelper;
import app.net.AesCipher;
import androidx.fragment.app.Fragment;
import com.squareup.picasso.Picasso;

/**
 * Allows user to enter either a new account or a mvisa mobile number
 */
public class ActionScreen extends Fragment {
    public TextView enterPinLabel;
    /**
     * Supplies the drawable for each PIN dot; appendPinDigit pops one per digit and refills the
     * stack with six drawables whenever it is empty.
     */
    public Stack<Integer> pinDots = new Stack<>();
    /**
     * Receives one dot view per typed digit; it is only assigned when the PIN dialog is built, so
     * appendPinDigit needs that dialog to exist first.
     */
    public LinearLayout pinHolder;
    /**
     * These keypad views stay null until the submit handler inflates the PIN dialog layout.
     */
    public TextView digit1;public TextView digit2;public TextView digit3;public TextView digit4;
    public TextView digit5;public TextView digit6;public TextView digit7;public TextView digit8;
    public TextView digit9;public TextView digit0;
    public TextView extraDigit1;public TextView extraDigit2;public TextView extraDigit3;
    public TextView extraDigit4;public TextView extraDigit5;public TextView extraDigit6;
    public TextView extraDigit7;public TextView extraDigit8;public TextView extraDigit9;
    public TextView extraDigit0;
    public LinearLayout digit1Holder;public LinearLayout digit2Holder;public LinearLayout digit3Holder;
    public LinearLayout digit4Holder;public LinearLayout digit5Holder;public LinearLayout digit6Holder;
    public LinearLayout digit7Holder;public LinearLayout digit8Holder;public LinearLayout digit9Holder;
    public LinearLayout digit0Holder;public LinearLayout deleteHolder;
    public Button goButton;

    /**
     * Static, so the value is shared by every instance and outlives a recreated fragment; this
     * class assigns only 3 and 8, and it tests for 4, 8 and 9.
     */
    public static int recipientType = 3;
    public AlertDialog pinDialog;
    /**
     * Built one digit at a time by appendPinDigit or copied from the session's saved PIN; set back
     * to empty after every add-payee attempt and before the keypad opens.
     */
    public String pin = "";
    public BezelImageView bankImage;
    public RelativeLayout selectBankHolder;
    public TextView selectBankLabel;
    public TextView phoneNumberLabel;
    public AppCompatRadioButton radioBankKcb;
    public AppCompatRadioButton radioBankOther;
    public TextView radioBankLabel;
    public TextView linkSubmitLabel;
    public EditText accountInput;
    public EditText nameInput;
    public TextView recipientAccLine;
    public TextView recipientNameLine;
    public TextView merchantLine;
    public CheckBox pickFromContact;
    public LinearLayout bankHolder;
    public RelativeLayout recipientTypeHolder;
    public Spinner recipientTypeSpinner;
    public RelativeLayout linkSubmit;
    public MyApplication app;
    public AlertDialog messageDialog;
    /**
     * This class only reads it and never assigns it; the submit check requires it whenever
     * recipientType is 8 or the other-bank radio is checked.
     */
    public ServiceItem selectedBank;
    public String recipientAccount;
    public String recipientName;
    /**
     * Read and cleared in onResume; this class never sets it to true.
     */
    public boolean pendingRefresh = false;

    public Typeface robotoLight;
    public Typeface robotoRegular;
    public Typeface robotoMedium;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded here so the typefaces already exist when onActivityCreated and the PIN dialog
        // apply them; the fragment must be attached for getActivity() to return an activity.
        robotoLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        robotoRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        robotoMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }

    /**
     * When the user returns from the recipient list, we want that to reflect here
     */
    @Override
    public void onResume(){
        super.onResume();
        // The flag is cleared before the refresh runs, so each time it is set the fields are
        // refilled only once.
        if(pendingRefresh){
            pendingRefresh = false;
            // For type 4 the name and account come from TransferState, and the name is shown in
            // upper case.
            if(recipientType == 4){
                nameInput.setText(TransferState.recipientName.toUpperCase());
                accountInput.setText(TransferState.recipientAccount);
            }
            else if(recipientType == 8){
                if(selectedBank!=null){
                    selectBankLabel.setText(selectedBank.code.toUpperCase());
                    // An empty extra skips the image load, so bankImage keeps whatever image it
                    // already shows.
                    if(!selectedBank.extra.equals("")){
                        Picasso imageRequester = Picasso.get();
                        imageRequester.load(selectedBank.extra)
                                .into(bankImage, null);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only looks up views here; listeners and fonts are attached in onActivityCreated, once
        // the application object can be fetched.
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.funds_transfer_enter_fragment, container, false);
        recipientAccLine = (TextView) v.findViewById(R.id.recipient_acc_line);
        recipientNameLine = (TextView) v.findViewById(R.id.recipient_name_line);
        merchantLine = (TextView) v.findViewById(R.id.merchant_line);
        radioBankLabel = (TextView)v.findViewById(R.id.radio_bank_label);
        accountInput = (EditText) v.findViewById(R.id.recipient_acc);
        nameInput = (EditText) v.findViewById(R.id.recipient_name);
        radioBankKcb = (AppCompatRadioButton) v.findViewById(R.id.radio_bank_kcb);
        radioBankOther = (AppCompatRadioButton) v.findViewById(R.id.radio_bank_other);
        pickFromContact = (CheckBox) v.findViewById(R.id.checkbox_pick_from_contact);
        bankImage = (BezelImageView) v.findViewById(R.id.bank_image);
        selectBankHolder = (RelativeLayout) v.findViewById(R.id.select_bank_holder);
        selectBankLabel = (TextView) v.findViewById(R.id.select_bank);
        linkSubmitLabel = (TextView)v.findViewById(R.id.link_submit_label);
        linkSubmit = (RelativeLayout)v.findViewById(R.id.link_submit);
        bankHolder = (LinearLayout)v.findViewById(R.id.bank_holder);
        recipientTypeHolder = (RelativeLayout)v.findViewById(R.id.recipient_type_holder);
        recipientTypeSpinner = (Spinner)v.findViewById(R.id.spinner_recipient_types);
        return v;
    }
    /**
     * Appends a digit to the PIN and shows a dot for it
     */
    public static void appendPinDigit(ActionScreen activity, int digit){
        activity.pin = activity.pin + String.valueOf(digit);
        LayoutInflater inflater = activity.getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.passcode_pin_entry, activity.pinHolder, false);
        ImageView pinEntry = (ImageView) v.findViewById(R.id.pin_entry);
        // Stack pop returns the last pushed item, so after a refill the dots come out as dot7,
        // dot1, dot2, dot3, dot4, dot6; the seventh digit empties the stack, and the next digit
        // triggers a refill.
        if(activity.pinDots.isEmpty()){
            activity.pinDots.add(R.drawable.dot6);
            activity.pinDots.add(R.drawable.dot4);
            activity.pinDots.add(R.drawable.dot3);
            activity.pinDots.add(R.drawable.dot2);
            activity.pinDots.add(R.drawable.dot1);
            activity.pinDots.add(R.drawable.dot7);
        }
        pinEntry.setImageResource(activity.pinDots.pop());
        activity.pinHolder.addView(v);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app = (MyApplication)getActivity().getApplication();
        nameInput.setTypeface(robotoLight);
        accountInput.setTypeface(robotoLight);
        pickFromContact.setTypeface(robotoLight);
        radioBankKcb.setTypeface(robotoLight);
        radioBankOther.setTypeface(robotoLight);
        selectBankLabel.setTypeface(robotoLight);
        radioBankLabel.setTypeface(robotoLight);
        linkSubmitLabel.setTypeface(robotoLight);

        // Checks run in this order: bank, account, name, name characters. The first failing check
        // turns its underline red and returns; only the bank, account and name checks also show a
        // toast.
        linkSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recipientAccount = accountInput.getText().toString();
                recipientName = nameInput.getText().toString();
                //Ensure that a valid bank has been selected if the number is not for same bank
                if(recipientType == 8 || radioBankOther.isChecked()){
                    if(selectedBank == null){
                        merchantLine.setBackgroundResource(R.color.red_text_color);
                        Toast.makeText(getActivity(), "Please select the destination  bank", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                //Ensure that recipient information has been filled in
                if (recipientAccount == null || recipientAccount.equals("")) {
                    recipientAccLine.setBackgroundResource(R.color.red_text_color);
                    Toast.makeText(getActivity(), "Please enter the recipient account number", Toast.LENGTH_LONG).show();
                    return;
                }
                if (recipientName == null || recipientName.equals("")) {
                    recipientNameLine.setBackgroundResource(R.color.red_text_color);
                    Toast.makeText(getActivity(), "Please select the recipient name", Toast.LENGTH_LONG).show();
                    return;
                }

                //Ensure that the name contains no special chars or numbers
                if(!AppUtils.validate_name_with_apostrophe(recipientName)){
                    recipientNameLine.setBackgroundResource(R.color.red_text_color);
                    return;
                }
                // Trimming happens only after the checks, so the values passed on have no
                // surrounding spaces.
                recipientAccount = recipientAccount.trim();
                recipientName = recipientName.trim();
                // Mode 3 registers a payee and needs a PIN; any other mode passes the recipient
                // straight to FundsTransferActivity.
                if ((MvisaPayeeActivity.startMode == 3)) {
                    // A PIN saved earlier in the session skips the keypad, and the request starts
                    // at once.
                    if (!app.getSession().savedPin.equals("")) {
                        pin = app.getSession().savedPin;
                        startAddPayee();
                    } else {
                        // Cleared so that keypad entry starts from an empty PIN.
                        pin = "";
                        getResources().getInteger(R.integer.down_sample_headline_image_width);
                        // The keypad dialog is built only on API level 11 and above; on older
                        // levels this branch shows nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            ContextThemeWrapper newTheme = new ContextThemeWrapper(getActivity(),
                                    android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                            AlertDialog.Builder passcodeDialog = new AlertDialog.Builder(newTheme);
                            LayoutInflater inflater = getActivity().getLayoutInflater();
                            View v = inflater.inflate(R.layout.passcode_layout, null);
                            phoneNumberLabel = (TextView) v.findViewById(R.id.phone_number);
                            enterPinLabel = (TextView) v.findViewById(R.id.enter_pin_label);
                            phoneNumberLabel.setLineSpacing(0,1.1f);
                            pinHolder = (LinearLayout) v.findViewById(R.id.pin_holder);
                            digit1 = (TextView) v.findViewById(R.id.number_1);
                            digit2 = (TextView) v.findViewById(R.id.number_2);
                            digit3 = (TextView) v.findViewById(R.id.number_3);
                            digit4 = (TextView) v.findViewById(R.id.number_4);
                            digit5 = (TextView) v.findViewById(R.id.number_5);
                            digit6 = (TextView) v.findViewById(R.id.number_6);
                            digit7 = (TextView) v.findViewById(R.id.number_7);
                            digit8 = (TextView) v.findViewById(R.id.number_8);
                            digit9 = (TextView) v.findViewById(R.id.number_9);
                            digit0 = (TextView) v.findViewById(R.id.number_0);
                            ImageView digitDelete = (ImageView) v.findViewById(R.id.number_delete_image);
                            extraDigit1 = (TextView) v.findViewById(R.id.number_extras_1);
                            extraDigit2 = (TextView) v.findViewById(R.id.number_extras_2);
                            extraDigit3 = (TextView) v.findViewById(R.id.number_extras_3);
                            extraDigit4 = (TextView) v.findViewById(R.id.number_extras_4);
                            extraDigit5 = (TextView) v.findViewById(R.id.number_extras_5);
                            extraDigit6 = (TextView) v.findViewById(R.id.number_extras_6);
                            extraDigit7 = (TextView) v.findViewById(R.id.number_extras_7);
                            extraDigit8 = (TextView) v.findViewById(R.id.number_extras_8);
                            extraDigit9 = (TextView) v.findViewById(R.id.number_extras_9);
                            extraDigit0 = (TextView) v.findViewById(R.id.number_extras_0);
                            digit1Holder = (LinearLayout) v.findViewById(R.id.number_1_holder);
                            digit2Holder = (LinearLayout) v.findViewById(R.id.number_2_holder);
                            digit3Holder = (LinearLayout) v.findViewById(R.id.number_3_holder);
                            digit4Holder = (LinearLayout) v.findViewById(R.id.number_4_holder);
                            digit5Holder = (LinearLayout) v.findViewById(R.id.number_5_holder);
                            digit6Holder = (LinearLayout) v.findViewById(R.id.number_6_holder);
                            digit7Holder = (LinearLayout) v.findViewById(R.id.number_7_holder);
                            digit8Holder = (LinearLayout) v.findViewById(R.id.number_8_holder);
                            digit9Holder = (LinearLayout) v.findViewById(R.id.number_9_holder);
                            LinearLayout goHolder = (LinearLayout) v.findViewById(R.id.go_holder);
                            digit0Holder = (LinearLayout) v.findViewById(R.id.number_0_holder);
                            deleteHolder = (LinearLayout) v.findViewById(R.id.number_delete_holder);
                            goButton = (Button) v.findViewById(R.id.go_button);
                            digit1.setTypeface(robotoMedium);
                            digit2.setTypeface(robotoMedium);
                            digit3.setTypeface(robotoMedium);
                            digit4.setTypeface(robotoMedium);
                            digit5.setTypeface(robotoMedium);
                            digit6.setTypeface(robotoMedium);
                            digit7.setTypeface(robotoMedium);
                            digit8.setTypeface(robotoMedium);
                            digit9.setTypeface(robotoMedium);
                            digit0.setTypeface(robotoMedium);
                            extraDigit1.setTypeface(robotoLight);
                            extraDigit2.setTypeface(robotoLight);
                            extraDigit3.setTypeface(robotoLight);
                            extraDigit4.setTypeface(robotoLight);
                            extraDigit5.setTypeface(robotoLight);
                            extraDigit6.setTypeface(robotoLight);
                            extraDigit7.setTypeface(robotoLight);
                            extraDigit8.setTypeface(robotoLight);
                            extraDigit9.setTypeface(robotoLight);
                            extraDigit0.setTypeface(robotoLight);
                            phoneNumberLabel.setTypeface(robotoLight);
                            enterPinLabel.setTypeface(robotoRegular);
                            enterPinLabel.setText("Enter Mobi PIN");

                            //Keypad handlers
                            digit1Holder.setOnClickListener(new ReloadClickListener(ActionScreen.this));
                            digit2Holder.setOnClickListener(new ActionClickListener5(ActionScreen.this));
                            digit3Holder.setOnClickListener(new ApproveClickListener(ActionScreen.this));
                            digit4Holder.setOnClickListener(new ActionClickListener11(ActionScreen.this));
                            digit5Holder.setOnClickListener(new ReportClickListener(ActionScreen.this));
                            digit6Holder.setOnClickListener(new ModeClickListener3(ActionScreen.this));
                            digit7Holder.setOnClickListener(new ActionListener2(ActionScreen.this));
                            digit8Holder.setOnClickListener(new HideOnClickListener(ActionScreen.this));
                            digit9Holder.setOnClickListener(new DialogActionClickListener(ActionScreen.this));
                            digit0Holder.setOnClickListener(new ZeroOptionClickListener(ActionScreen.this));
                            deleteHolder.setOnClickListener(new BackspaceClickListener2(ActionScreen.this));
                            goButton.setOnClickListener(new DialogDismissClickListener3(ActionScreen.this));
                            // set the dialog layout
                            passcodeDialog.setView(v);
                            pinDialog = passcodeDialog.create();
                            //dim the background and show the dialog full screen
                            WindowManager.LayoutParams lp = pinDialog.getWindow().getAttributes();
                            pinDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            pinDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            pinDialog.getWindow().setAttributes(lp);
                            pinDialog.show();
                        }
                    }
                } else {
                    try {
                        //Pass the recipient details on to the transfer screen
                        TransferState.intermediaryBank = null;
                        FundsTransferActivity.selection = AppConstants.defaultSelection;
                        FundsTransferActivity.serviceType = recipientType;
                        TransferState.recipientName = recipientName;
                        TransferState.recipientAccount = recipientAccount;
                        FundsTransferActivity.referenceId = 0;
                        TransferState.recipientAddress = "";
                        TransferState.recipientCity = "";
                        Intent amountIntent = new Intent(getActivity(), FundsTransferActivity.class);
                        startActivity(amountIntent, null);
                        // Finishing this activity means Back from the transfer screen does not
                        // return here; any exception while starting is ignored.
                        getActivity().finish();
                    }catch (Exception ignored){}
                }
            }
        });

        // Bank picking, text changes, the radio buttons and the contact checkbox are all handled
        // by separate listener classes that hold this fragment.
        selectBankHolder.setOnClickListener(new DeleteClickListener(this));

        accountInput.addTextChangedListener(new DefaultColorWatcher(this));

        nameInput.addTextChangedListener(new ColorResetTextWatcher(this));

        radioBankKcb.setOnClickListener(new ShareClickListener(this));

        radioBankOther.setOnClickListener(new SubmitClickListener2(this));

        pickFromContact.setOnCheckedChangeListener(new ToggleCheckListener(this));

        // Two recipient-type choices, account number and mobile number, feed the spinner through
        // RecipientTypeAdapter.
        ArrayList<String> list = new ArrayList<>();

        list.add("RECIPIENT TYPE: ACCOUNT NUMBER");
        list.add("RECIPIENT TYPE: MOBILE NUMBER");

        RecipientTypeAdapter dataAdapter = new RecipientTypeAdapter(getActivity(), app, list);

        recipientTypeSpinner.setAdapter(dataAdapter);

        dataAdapter.notifyDataSetChanged();

        recipientTypeSpinner.setOnItemSelectedListener(new CurrencySpinnerListener(this));

        // For these three country codes the bank choice is hidden and the type is forced to 3, and
        // that value is copied to UserRecipientsActivity.serviceType.
        if (app.getSession().countryCode.equals("257") || app.getSession().countryCode.equals("255") || app.getSession().countryCode.equals("256")) {
            bankHolder.setVisibility(View.GONE);
            recipientType = 3;
            UserRecipientsActivity.serviceType = recipientType;
        } else {
            // Because recipientType is static, a 9 left from an earlier screen also hides the bank
            // choice here.
            if(recipientType == 9){
                bankHolder.setVisibility(View.GONE);
            }else{
                bankHolder.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Allows the user to pick a contact for the fields
     */
    public final void openContactsList(){
        // Sets static flags on ContactsListActivity before launching it: pick mode 3, single
        // selection and no search. Any exception from the launch is ignored.
        try {
            ContactsListActivity.pickMode = 3;
            ContactsListActivity.multiSelect = false;
            ContactsListActivity.searchMode = false;
            Intent contactsIntent = new Intent(getActivity(), ContactsListActivity.class);
            startActivity(contactsIntent, null);
        }catch (Exception ignored){

        }
    }

    /**
     * Selects the own bank & hides the bank picker
     */
    public final void selectKcbBank(){
        // Uses type 3, keeps the two radio buttons mutually exclusive, hides the bank picker and
        // clears any red marking on the merchant line.
        recipientType = 3;
        UserRecipientsActivity.serviceType = recipientType;
        radioBankKcb.setChecked(true);
        radioBankOther.setChecked(false);
        recipientTypeHolder.setVisibility(View.GONE);
        selectBankHolder.setVisibility(View.GONE);
        merchantLine.setBackgroundResource(R.color.client_default_color);
        bankImage.setImageResource(R.drawable.transaction_details_agent);
    }

    /**
     * Attempts to open the initialize ext transfer screen & hide irrelevant aspects
     * As soon as the user clicks on this bank
     */
    public final void selectOtherBank(){
        // Uses type 8, resets the bank label and image so that no earlier choice is shown, and
        // opens InitializeExtFundsTransferActivity straight away.
        recipientType = 8;
        UserRecipientsActivity.serviceType = recipientType;
        radioBankKcb.setChecked(false);
        radioBankOther.setChecked(true);
        recipientTypeHolder.setVisibility(View.GONE);
        selectBankHolder.setVisibility(View.VISIBLE);
        selectBankLabel.setText("SELECT BANK");
        bankImage.setImageResource(R.drawable.transaction_details_agent);
        merchantLine.setBackgroundResource(R.color.client_default_color);
        Intent bankIntent = new Intent(getActivity(), InitializeExtFundsTransferActivity.class);
        startActivity(bankIntent, null);
    }

    /**
     * Opens the initialize ext transfer screen
     */
    public final void openInitializeTransfer(){
        // Opens the same screen as selectOtherBank but changes no type, radio or label state.
        Intent bankIntent = new Intent(getActivity(), InitializeExtFundsTransferActivity.class);
        startActivity(bankIntent, null);
    }

    /**
     * Start request to add the payee
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void startAddPayee(){
        // An empty PIN stops here with a toast, and the dialog stays open so the user can keep
        // typing.
        if(pin.equals("")){
            Toast.makeText(getActivity(), "Please enter pin", Toast.LENGTH_LONG).show();
            return;
        }

        // pinDialog is null when the saved-PIN path skipped the keypad, hence the check.
        if(pinDialog != null){
            pinDialog.dismiss();
        }
        // From API level 11, plain execute() runs tasks one after another, so the thread pool
        // executor lets this task run without queuing behind others.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new AddPayeeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            //noinspection deprecation
            new AddPayeeTask().execute();
        }
    }

    /**
     * Performs the add payee trip in background
     */
    public class AddPayeeTask extends AsyncTask<Integer, Void, Boolean> {
        public final ActionScreen screen = ActionScreen.this;

        public ProgressDialog progressDialog;
        /**
         * Holds the server's status value; 1 means success, and 4 is set locally when the request
         * throws.
         */
        public int statusCode;
        public String status;
        public String message;

        public AddPayeeTask() {
            // Builds the progress dialog with the fragment's activity, so the task must be created
            // while the fragment is attached and on the UI thread.
            progressDialog = new ProgressDialog(getActivity());
        }

        @Override
        public Boolean doInBackground(Integer... params) {
            try{
                AesCipher encrypter = new AesCipher(app, true);
                String serverTime = AppUtils.generateTimestampToken(encrypter);

                // Sends an MVISAADDPAYEE request that carries the session's installation,
                // subscriber, phone and default account number, the PIN, and the recipient account
                // and name; the amount is 0.0 and the timestamp token comes from the same cipher.
                JSONObject jsonObject =  ServiceRequests.sendPayment(getActivity(), encrypter, app, "MVISAADDPAYEE", app.getSession().installationId,
                        app.getSession().subscriberId, app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"), pin, recipientAccount,
                        0.0, 10, recipientName, "", serverTime, "", "");
                // A missing status or message key throws, which leads to the generic failure
                // below.
                statusCode = jsonObject.getInt("status");
                message = jsonObject.getString("message");
                // Only status 1 marks the dashboard for refresh and adds the new payee to
                // DashboardFragment.userRecords as a type-3 ListItem.
                if(statusCode ==1){
                    //Refresh on next visit
                    SessionState.refreshNeeded = true;
                    DashboardFragment.userRecords.add(new ListItem(3, recipientName, recipientAccount));
                    status = "Success";
                }else{
                    status = "Failure";
                }
                return null;
            }catch(Exception ex){
                // Any exception is reported as status 4; the message turns to a connection hint
                // when no network is detected.
                statusCode = 4;
                status = "Failure";
                message = "A problem occurred while processing request";
                if(!AppUtils.isNetworkConnected(getActivity())){
                    message = "An error occurred. Kindly check your internet connection";
                }
                return null;
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The PIN is saved to the session only after a success, so a later add in the same
                // session skips the keypad; restartTimer is also called then.
                if(statusCode == 1){
                    //Temporarily store the pin for this session
                    app.getSession().savedPin = pin;
                    app.restartTimer();
                }
                // Cleared on every outcome, so a retry after a failure needs the PIN to be entered
                // again.
                pin = "";
                messageDialog = new AlertDialog.Builder(getActivity()).create();
                messageDialog.setTitle(status);
                messageDialog.setMessage(message);
                // The single Okay button is handled by DialogConfirmClickListener, which is built
                // with this task.
                messageDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Okay", new DialogConfirmClickListener(this));
                messageDialog.show();
            }catch(Exception ex){
                // Any exception while showing the dialogs is logged and not rethrown.
                UiHelper.logConcatException(">>>>>>>exception>>>>", ex);
            }
        }

        @Override
        public void onPreExecute() {
            progressDialog.setMessage("Adding...");
            progressDialog.show();
        }
    }
}
