/*
 * Runs a screen that sells foreign currency from a chosen bank account into a main account, either
 * at the regular rate or on dealer-negotiated terms. onActivityCreated binds the views, reads the
 * per-currency limits and negotiation settings, and fills the account spinner from the application
 * session. The OK button of showConfirmDialog opens the passcode screen. A successful passcode
 * result stores authToken, and checkPlayServices then either sends at once or waits for an SMS
 * authorization code. SellRequestTask posts the request in the background: a status of 301 starts
 * a 30-second wait for smsReceiver, which resends with the code, and other statuses open
 * ConfirmationActivity.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.bank.helper.BankHelper;
import app.device.InstallationId;
import app.log.UiHelper;
import app.net.AesCipher;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import ke.co.hfgroup.android.ConfirmationActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;

import org.json.JSONObject;

public class SellForexFragment extends Fragment {

    public TextView titleView, sourceAccountLabel, amountLabel, accountNumberView, submitLabel, exchangeRateView, sourceAccountLine, mainAccountLabel, mainAccountNumberView, dealerRefLabel, dealerCodeLabel, dealerRateLabel, dealerRefLine, dealerCodeLine, dealerRateLine;
    public AppCompatRadioButton regularRadio, negotiatedRadio;
    public LinearLayout tutorialHolder;
    public TextView tutorialText;

    public EditText amountField, dealerRefField, dealerCodeField, dealerRateField;
    public RelativeLayout submitButton, accountSpinnerHolder;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    /**
     * Selects the request type in SellRequestTask. "1" sends FXFTSELL, and any other value sends
     * FXNEGFTSELL along with negotiatedRef, negotiatedTerm and negotiatedNote. resetViews puts it
     * back to "1".
     */
    public String sellMode = "1";

    /**
     * Static, so one value is shared by every instance. It is only read in this class:
     * onActivityCreated shows it, and both request calls use it as the destination account.
     */
    public static String mainAccountNumber = "";
    /**
     * An empty value makes SellRequestTask generate a fresh timestamp token before sending;
     * otherwise the cached token is reused. sendWithAuthCode clears it, so the resend that carries
     * the SMS code always gets a new token.
     */
    public static String cachedSessionId = "";
    public static String currencyCode = "";
    public static String exchangeRateText = "";

    /**
     * Set from app.getSelectedAccount() only after the passcode screen returns RESULT_OK, and read
     * by both request calls through getAuthToken.
     */
    public String authToken = "";

    /**
     * Parsed with Double.parseDouble in doInBackground, so it must hold a plain decimal such as
     * "1500.50". Grouping separators or an empty string throw, which lands in the catch and ends
     * as status 4.
     */
    public String amountText = "";

    public UserProfile tradeSettings;

    public String negotiatedRef = "", negotiatedTerm = "", negotiatedNote = "";

    public String currencyName = "";

    public ProgressDialog imp_progressDialog;

    public String selectedAccountNumber = "", selectedAccountName = "";

    public Spinner accountSpinner;
    /**
     * Holds the status from the last response, or 4 when the request threw. onPostExecute and
     * goToConfirmation branch on it.
     */
    public int lastStatus;

    public AlertDialog timeoutDialog, confirmDialog;

    /**
     * The receiver sets it and a 301 response clears it. The timer's onFinish shows the timeout
     * dialog only while it is still false.
     */
    public boolean smsReceived = false;
    /**
     * Taken from svc_auth_ref of a 301 response and sent with every later request, so the resend
     * with the SMS code carries the reference the server issued.
     */
    public String serviceAuthRef = "";

    /**
     * Index 0 of each list is a placeholder prompt. currencyNames and currencyCodes are paired by
     * index in onActivityCreated, so both must keep the same length and order.
     */
    public String[] accountTypes = {"Select Account Type", "Currency Account", "Savings Account"};
    public String[] currencyNames = {"Select Currency Type", "US Dollar ($)", "Euro (\u00a3)", "British Pound (\u00a3)"};
    public String[] currencyCodes = {"Select Currency Type", "1", "2", "3"};

    public ArrayList<HashMap<String, String>> accountTypeItems = new ArrayList<>();
    public ArrayList<HashMap<String, String>> currencyItems = new ArrayList<>();

    /**
     * The request code for PasscodeActivity, and the only code onActivityResult acts on.
     */
    private static final int openPasscodeValue = 522;

    public ImageView currencyImage;

    public Typeface lightFont, regularFont, boldFont;
    public String limitsText = "";
    public String negotiationMessage = "";
    public String negotiationCode = "";
    public boolean isNegotiated;
    /**
     * Filled by parseLimits. A currency keeps 0 (or its earlier value) when the limits text is
     * empty or its entry cannot be parsed.
     */
    public double gbpMin = 0, gbpMax = 0, euroMin = 0, euroMax = 0, usdMin = 0, usdMax = 0;
    public MyApplication app;

    //SMS retriever***************************************************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Loads the typefaces from the app assets. Only the light, regular and bold faces are
        // kept, and onActivityCreated relies on them being set here first.
        super.onCreate(savedInstanceState);

        lightFont   = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Light.ttf");
        regularFont   = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Thin.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Light-Italic.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Light-Italic.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-SemiBold.ttf");
        boldFont   = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Bold.ttf");

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the auth-code broadcast is only handled
        // while the fragment is resumed.
        getActivity().unregisterReceiver(smsReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        if(app == null){
            app = (MyApplication)getActivity().getApplication();
        }

        // Only broadcasts with this action reach smsReceiver.
        IntentFilter intentFilter = new IntentFilter("HFForexMessage.intent.MAIN");
        AppUtils.registerAuthReceiver(getActivity(), smsReceiver, intentFilter);
    }

    public BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            // Set before sending, so the timer finishing during the resend does not show the
            // timeout dialog.
            smsReceived = true;

            try {

                // The code arrives in the HFSVCAUTHCODE extra and goes unchanged to
                // sendWithAuthCode, which starts a new SellRequestTask.
                String msAuthCode = intent.getStringExtra("HFSVCAUTHCODE");

                String logMessage = "phone no; fetch profile:>>>>>>>>>>>>>>>>>>>>>>>" + msAuthCode;

                // Call service with Auth Code:
                sendWithAuthCode(msAuthCode);

            } catch (Exception e) {
                UiHelper.logConcatException("Exception smsReceiver", e);
            }

        }
    };
    //SMS retriever***************************************************************

    public final void parseLimits(){
        // Expects comma-separated entries that start with GBP, EURO or USD, each with
        // asterisk-separated fields where index 1 is the minimum and index 2 the maximum. For
        // example, "USD*100*5000,GBP*50*2000,EURO*80*3000" gives usdMin 100 and usdMax 5000. A
        // repeated prefix keeps the last entry.
        try{
            String[] strings = limitsText.split(",");

            ArrayList<String> configArray = new ArrayList<String>();
            String gbpSplit = "", usdSplit = "", euroSplit = "";

            for(String s : strings){
                configArray.add(s);

                if(s.startsWith("GBP")){
                    gbpSplit = s;
                }

                if(s.startsWith("EURO")){
                    euroSplit = s;
                }

                if(s.startsWith("USD")){
                    usdSplit = s;
                }

            }

            // A currency with no entry splits an empty string into one element, so reading index 1
            // throws. Parsing runs USD, then GBP, then EURO, so a missing GBP entry leaves the USD
            // values set and the GBP and EURO values untouched.
            String[] usdParts = usdSplit.split("\\*");
            String[] gbpParts = gbpSplit.split("\\*");
            String[] euroParts = euroSplit.split("\\*");

            String usdLimits = " , "+usdParts[1];

            // Uses the default-locale NumberFormat, so the decimal and grouping separators in the
            // limits follow the device locale.
            NumberFormat format = NumberFormat.getInstance();
            usdMin = format.parse(usdParts[1]).doubleValue();
            usdMax = format.parse(usdParts[2]).doubleValue();
            gbpMin = format.parse(gbpParts[1]).doubleValue();
            gbpMax = format.parse(gbpParts[2]).doubleValue();
            euroMin = format.parse(euroParts[1]).doubleValue();
            euroMax = format.parse(euroParts[2]).doubleValue();

            String gbpLimits = " , "+gbpParts[1];
            String euroLimits = " , "+euroParts[1];

            String gbpString = "Max " + gbpMax + ", Min " + gbpMin;
            String euroString = "Max " + euroMax + ", Min " + euroMin;
            String usdString = "Max " + usdMax + ", Min " + usdMin;

        }catch(Exception e){
            UiHelper.logConcatException("Exception --> ", e);
        }

    }

    /**
     * The result comes back in onActivityResult under openPasscodeValue. The slide animation is
     * applied to the host activity.
     */
    public final void openPasscode() {
        startActivityForResult(new Intent(getActivity(), PasscodeActivity.class), openPasscodeValue, null);

        (getActivity()).overridePendingTransition(R.anim.right_slide_in,
                R.anim.right_slide_out);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {

        switch (reqCode) {

            case openPasscodeValue:

                // onActivityResult can arrive before onResume has set app, so it is fetched here
                // when null.
                if(app == null)
                    app = (MyApplication)getActivity().getApplication();

                // Nothing is sent unless the passcode screen returned RESULT_OK and the
                // application holds a non-empty selected account.
                if (resultCode == Activity.RESULT_OK) {

                    if (app != null && app.getSelectedAccount() != null) {
                        if (app.getSelectedAccount().length() > 0) {

                            // Stored before checkPlayServices, because the request task reads
                            // authToken when it runs.
                            authToken = app.getSelectedAccount();

                            checkPlayServices();

                        }

                    }
                }

                break;

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fx_sell_forex_fragment, container, false);

        return viewGroup;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        app = (MyApplication)getActivity().getApplication();

        imp_progressDialog = new ProgressDialog(getActivity());
        prefs  = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Limits saved in preferences take precedence. When that string is empty, the limits in
        // tradeSettings are used instead.
        tradeSettings = BankHelper.getAppConfig(getActivity());
        limitsText = prefs.getString(AppConstants.prefLimits,"");

        titleView = (TextView) (getActivity()).findViewById(R.id.title);
        sourceAccountLabel = (TextView) (getActivity()).findViewById(R.id.source_acc_label);
        amountLabel = (TextView) (getActivity()).findViewById(R.id.amount_label);

        accountNumberView = (TextView) (getActivity()).findViewById(R.id.account_number);
        amountField = (EditText) (getActivity()).findViewById(R.id.amount);
        accountSpinner = (Spinner) (getActivity()).findViewById(R.id.spinner_accounts);

        sourceAccountLine = (TextView) (getActivity()).findViewById(R.id.source_acc_line);
        currencyImage = (ImageView) (getActivity()).findViewById(R.id.image_service_2);

        tutorialHolder =(LinearLayout)(getActivity()).findViewById(R.id.tutorial_holder);
        tutorialText = (TextView)(getActivity()).findViewById(R.id.text_tutorial);
        tutorialText.setTypeface(regularFont);

        accountSpinnerHolder = (RelativeLayout)(getActivity()).findViewById(R.id.spinner_accounts_holder);
        RelativeLayout accountTypeHolder = (RelativeLayout)(getActivity()).findViewById(R.id.spinner_account_type_holder);
        RelativeLayout currencyTypeHolder = (RelativeLayout)(getActivity()).findViewById(R.id.spinner_currency_type_holder);

        exchangeRateView = (TextView)(getActivity()).findViewById(R.id.exchangerate);
        exchangeRateView.setText(exchangeRateText);

        mainAccountNumberView = (TextView)(getActivity()).findViewById(R.id.main_account_number);
        mainAccountLabel = (TextView) (getActivity()).findViewById(R.id.main_acc_label);
        mainAccountNumberView.setText(mainAccountNumber);

        submitLabel = (TextView)(getActivity()).findViewById(R.id.link_submit_label);
        // A default that the branches below overwrite. An unrecognized currencyCode keeps "SELL
        // POUNDS" and leaves currencyName empty.
        submitLabel.setText("SELL POUNDS");
        submitButton = (RelativeLayout)(getActivity()).findViewById(R.id.link_submit);

        UiHelper.newBuilder(" --> ").append(mainAccountNumber).toString();
        String currencyCodeLog = " --> " + currencyCode;
        String exchangeRateLog = " --> " + exchangeRateText;

        LinearLayout transactionTypeHolder = (LinearLayout) (getActivity()).findViewById(R.id.type_holder);
       regularRadio = (AppCompatRadioButton) (getActivity()).findViewById(R.id.radio_regular);
       negotiatedRadio = (AppCompatRadioButton) (getActivity()).findViewById(R.id.radio_negotiated);
        dealerRefLabel = (TextView) (getActivity()).findViewById(R.id.dealer_ref_label);
        dealerRefField = (EditText) (getActivity()).findViewById(R.id.dealer_ref);
        dealerRefLine = (TextView) (getActivity()).findViewById(R.id.dealer_ref_line);
        dealerCodeLabel = (TextView) (getActivity()).findViewById(R.id.dealer_code_label);
        dealerCodeField = (EditText) (getActivity()).findViewById(R.id.dealer_code);
        dealerCodeLine = (TextView) (getActivity()).findViewById(R.id.dealer_code_line);
        dealerRateLabel = (TextView) (getActivity()).findViewById(R.id.dealer_rate_label);
        dealerRateField = (EditText) (getActivity()).findViewById(R.id.dealer_rate);
        dealerRateLine = (TextView) (getActivity()).findViewById(R.id.dealer_rate_line);

        // Each currency is matched by two codes, and both show the same labels and icon.
        if(currencyCode.equals("8") || currencyCode.equals("11")){
        //USD
            submitLabel.setText("SELL DOLLARS");
            titleView.setText("RATE");
            amountLabel.setText("AMOUNT (USD)");
            currencyName = "US Dollars";
            currencyImage.setImageResource(R.drawable.dollar_ic);

        }else if(currencyCode.equals("9") || currencyCode.equals("12")){
            //EURO
            submitLabel.setText("SELL EUROS");
            titleView.setText("RATE");
            amountLabel.setText("AMOUNT (EUROS)");
            currencyName = "Euros";
            currencyImage.setImageResource(R.drawable.euro_ic);

        }else if(currencyCode.equals("10") || currencyCode.equals("13")){
            //GBP
            submitLabel.setText("SELL POUNDS");
            titleView.setText("RATE");
            amountLabel.setText("AMOUNT (GBP)");
            currencyName = "Sterling Pounds";
            currencyImage.setImageResource(R.drawable.pound_ic);

        }

        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        String limitsLog = " limits --> " + limitsText;
        if(!limitsText.equals("")){

            parseLimits();

        }else{

            limitsText = tradeSettings.limits;
            UiHelper.newBuilder(" limits --> ").append(limitsText).toString();

            if(!limitsText.equals("")){
                parseLimits();
            }

        }

        negotiationCode = tradeSettings.negEnabled;
        UiHelper.newBuilder(" neg_msg --> ").append(negotiationCode).toString();

        // Only the exact value "1" enables negotiation.
        isNegotiated = negotiationCode.equals("1") ? true : false;
        negotiationMessage = tradeSettings.negMsg;
        UiHelper.newBuilder(" neg_msg --> ").append(negotiationMessage).toString();

        tutorialText.setText(negotiationMessage);

        // Runs before the text watcher is attached on 392, so clearing the amount field here does
        // not reach GroupingTextWatcher2.
        resetViews();

        regularRadio.setOnClickListener(new BackClickListener(this));
        negotiatedRadio.setOnClickListener(new TransactionTypeToggleListener(this));

        amountField.addTextChangedListener(new GroupingTextWatcher2(this));

        titleView.setTypeface(boldFont);
        sourceAccountLabel.setTypeface(boldFont);
        amountLabel.setTypeface(boldFont);
        accountNumberView.setTypeface(lightFont);
        submitLabel.setTypeface(regularFont);
        amountField.setTypeface(lightFont);
        exchangeRateView.setTypeface(lightFont);
        mainAccountNumberView.setTypeface(lightFont);
         mainAccountLabel.setTypeface(boldFont);
        regularRadio.setTypeface(lightFont);
        negotiatedRadio.setTypeface(lightFont);
        dealerRefLabel.setTypeface(boldFont);
        dealerCodeLabel.setTypeface(boldFont);
        dealerRateLabel.setTypeface(boldFont);
        dealerRefField.setTypeface(lightFont);
        dealerCodeField.setTypeface(lightFont);
        dealerRateField.setTypeface(lightFont);

        // The account picker is shown only when the session has more than one account. With a
        // single account, only the masked default account number is visible.
        int slotCount = app.getSession().bankAccounts.size();
        if (slotCount > 1) {

            sourceAccountLabel.setVisibility(View.VISIBLE);
            accountSpinnerHolder.setVisibility(View.VISIBLE);
            sourceAccountLine.setVisibility(View.VISIBLE);

        } else {

            sourceAccountLabel.setVisibility(View.GONE);
            accountSpinnerHolder.setVisibility(View.GONE);
            sourceAccountLine.setVisibility(View.GONE);

        }

        accountNumberView.setText(
                AppUtils.maskAccountNumber(app.getSession().defaultAccount.get("accNum"))
        );

        BaseAdapter adapter = new AccountSpinnerAdapter(getActivity(), app, app.getSession().getBankAccounts(), R.color.fx_deep_blue, false);
        accountSpinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Selects the spinner row whose account number equals the default account's and records
        // its number and name. With no match, both stay empty strings; with duplicates, the last
        // match wins. The selection listener is attached only after this loop.
        for(int i = 0; i < app.getSession().bankAccounts.size(); i++){

            HashMap<String, String> account = app.getSession().bankAccounts.get(i);

            if (account.get("accNum").equals(app.getSession().defaultAccount.get("accNum"))) {
                accountSpinner.setSelection(i);
                selectedAccountNumber = account.get("accNum");
                selectedAccountName = account.get("accName");
            }

        }

        accountSpinner.setOnItemSelectedListener(new DefaultAccountSelectionListener(this));

        // Each item map stores the label under sourceLabel. For account types, sourceExtra holds
        // the position index; for currencies, it holds the paired code from currencyCodes.
        for(int i = 0; i < accountTypes.length; i++){
            HashMap<String, String> item = new HashMap<>();
            item.put(AppConstants.sourceId, AppConstants.sourceId);
            item.put(AppConstants.sourceLabel, accountTypes[i]);
            item.put(AppConstants.sourceExtra, String.valueOf(i));
            accountTypeItems.add(item);
        }

        new SpinnerAdapter(getActivity(), accountTypeItems, android.R.color.black, R.color.grey).notifyDataSetChanged();

        for(int i = 0; i < currencyNames.length; i++){
            HashMap<String, String> item = new HashMap<>();
            item.put(AppConstants.sourceId, AppConstants.sourceId);
            item.put(AppConstants.sourceLabel, currencyNames[i]);
            item.put(AppConstants.sourceExtra, currencyCodes[i]);
            currencyItems.add(item);
        }

        new SpinnerAdapter(getActivity(), currencyItems, android.R.color.black, R.color.grey).notifyDataSetChanged();

        accountSpinnerHolder.setOnClickListener(new OpenKeyboardClickListener(this));

        submitButton.setOnClickListener(new SellClickListener(this));

    }

    /**
     * Returns the form to regular mode. It sets sellMode to "1", hides the tutorial and all dealer
     * fields, clears every input and puts focus on the amount.
     */
    public final void resetViews(){

        sellMode = "1";
        regularRadio.setChecked(true);
        negotiatedRadio.setChecked(false);

        tutorialHolder.setVisibility(View.GONE);
        dealerRefLabel.setVisibility(View.GONE);
        dealerCodeLabel.setVisibility(View.GONE);
        dealerRateLabel.setVisibility(View.GONE);
        dealerRefField.setVisibility(View.GONE);
        dealerCodeField.setVisibility(View.GONE);
        dealerRateField.setVisibility(View.GONE);

        dealerRefLine.setVisibility(View.GONE);
        dealerCodeLine.setVisibility(View.GONE);
        dealerRateLine.setVisibility(View.GONE);

        dealerRefField.setText("");
        dealerCodeField.setText("");
        dealerRateField.setText("");
        amountField.setText("");
       amountField.requestFocus();

    }

    /**
     * Static wrappers that take the fragment as an argument and reach its instance members.
     */
    public static void resetForm(SellForexFragment linkAccountFragment){
        linkAccountFragment.resetViews();
    }

    public static String getAuthToken(SellForexFragment mpesaFragment){
        return mpesaFragment.authToken;
    }

    public static void startWithoutAuthCode(SellForexFragment fragment){
        fragment.sendWithoutAuthCode();
    }

    public static void hideKeyboard(SellForexFragment linkAccountFragment){
        InputMethodManager keyboard = (InputMethodManager)
                linkAccountFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    /**
     * Clearing cachedSessionId makes the code-bearing request generate a new timestamp token.
     */
    public final void sendWithAuthCode(String authCode){

        cachedSessionId = "";

        new SellRequestTask(authCode).execute();
    }


    /**
     * Leaves cachedSessionId as it is, so an existing token is reused and a new one is made only
     * when it is empty.
     */
    public final void sendWithoutAuthCode() {

        new SellRequestTask("").execute();

    }

    /**
     * Stores the status on the fragment and returns the stored value.
     */
    public static int setLastStatus(SellForexFragment linkAccountFragment, int status) {
        linkAccountFragment.lastStatus = status;
        return linkAccountFragment.lastStatus;
    }

    /**
     * One task per send. doInBackground builds and posts the request and sets lastStatus and
     * message, and onPostExecute routes on lastStatus. The Boolean result is always null and is
     * not read.
     */
    public class SellRequestTask extends AsyncTask<Integer, Object, Boolean> {

        public String message, authCode;

        public SellRequestTask(String _authCode) {
            this.authCode = _authCode;
        }

        @SuppressLint("WrongThread")
        @Override
        public Boolean doInBackground(Integer... params) {

            try {

                // Two cipher instances: the one built with the true flag goes to the API call, and
                // the other only generates the timestamp token.
                AesCipher cipher = new AesCipher(app, true);
                AesCipher timeTokenCipher = new AesCipher(app);
                JSONObject response;

                if ((cachedSessionId.equals(""))) {
                    cachedSessionId = AppUtils.generateTimestampToken(timeTokenCipher);
                }

                double amount = Double.parseDouble(amountText);
                String deviceId = InstallationId.getInstallationId(getActivity());
                String identifier = AppUtils.getSubscriberIdentifier(getActivity(), app);

                String accountKey = selectedAccountNumber;

                String authCodeLog = "serviceAuthCode --> " + authCode;
                String authRefLog = "serviceAuthRef --> " + serviceAuthRef;

                // Both calls send the same account, token, destination, amount, auth reference and
                // code. The negotiated call adds the three dealer values.
                if(sellMode.equals("1")){
                    response = ApiClient.sendTransfer(getActivity(), cipher, app, "FXFTSELL", deviceId, identifier, app.getSession().phoneNumber, selectedAccountNumber, getAuthToken(SellForexFragment.this), mainAccountNumber, amount, serviceAuthRef, authCode);
                }else{

                    response = ApiClient.negotiateSelling(getActivity(), cipher, app, "FXNEGFTSELL", deviceId, identifier, app.getSession().phoneNumber, selectedAccountNumber, getAuthToken(SellForexFragment.this), mainAccountNumber, amount, negotiatedRef, negotiatedTerm, negotiatedNote, serviceAuthRef, authCode);

                }

                // A missing status or message key throws, which the catch turns into status 4 with
                // a generic message.
                int status = response.getInt("status");
                setLastStatus(SellForexFragment.this, status);

                message = response.getString("message");

                // Only a 301 response updates serviceAuthRef. If svc_auth_ref is absent, the
                // previous reference is kept.
                if(lastStatus == 301) {
                    if (response.has("svc_auth_ref"))
                        serviceAuthRef = response.getString("svc_auth_ref");
                }

            } catch (Exception e) {
                // 4 marks a failure on the device side. The message is replaced with a connection
                // hint when no network is available.
                setLastStatus(SellForexFragment.this, 4);

                message = "An error occurred.";

                String exceptionMessage = ">>>>>>>>>>>>>>>>ERROR>>>";
                UiHelper.logConcatException(exceptionMessage, e);

                if (!AppUtils.isNetworkConnected(getActivity())) {
                    message = "An error occurred. Kindly check your internet connection";
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {

            try {

                // Has the Auth Code been sent?
                if (lastStatus == 301) {

                    // Start timer and check for incoming SMS:
                    smsReceived = false;
                    // Cancelling first restarts a full 30-second window if a timer is already
                    // running. The progress dialog stays shown during the wait.
                    timeoutTimer.cancel();
                    timeoutTimer.start();

                }else{

                    // Every status except 301 ends the wait, so the progress dialog is closed
                    // here.
                    if(imp_progressDialog.isShowing())
                        imp_progressDialog.dismiss();

                    hideKeyboard(SellForexFragment.this);

                    // 404 shows the session-timeout dialog instead of opening the confirmation
                    // screen.
                    if(lastStatus == 404){

                        AppUtils.showSessionTimeoutDialog(SellForexFragment.this.getActivity());

                    }else {
                        if(lastStatus != 1 && lastStatus != 901){

                            app.getSession().pendingTransaction = "";

                        }else {

                            app.getSession().pendingTransaction = "";

                        }

                        // The amount is passed as 0, so ConfirmationActivity.amountValue is always
                        // 0 from this screen.
                        goToConfirmation(message, 0, lastStatus);

                    }

                }

            } catch (Exception e) {
                UiHelper.logConcatException(">>>>>>>exception>>>>", e);
            }
        }

        @Override
        public void onPreExecute() {

            imp_progressDialog.setMessage("Processing...");
            imp_progressDialog.setCanceledOnTouchOutside(false);
            imp_progressDialog.show();

        }

    }

    /**
     * Passes the result through static fields on ConfirmationActivity, which must be set before it
     * starts. For status 1 or 901 it sets AccountListFragment.pageState and finishes the host
     * activity; other statuses leave this screen open so the user can try again.
     */
    public final void goToConfirmation(String infoMessage, double amountTotalValue, int lastStatus) {

        ConfirmationActivity.statusCode = lastStatus;
        ConfirmationActivity.summaryText = infoMessage;

        ConfirmationActivity.resultText = infoMessage;
        ConfirmationActivity.extraInfo = "";

        ConfirmationActivity.statusLabelText = "Selling";
        ConfirmationActivity.amountValue = amountTotalValue;
        ConfirmationActivity.errorCode = 0;

        ConfirmationActivity.pendingAction = "FXFTSELL";

        startActivity(new Intent(getActivity(), ConfirmationActivity.class), null);

        if (lastStatus == 1 || lastStatus == 901)
        {
            AccountListFragment.pageState = AppConstants.statusZero;

            (getActivity()).finish();
        }

    }

    /**
     * OKAY dismisses the dialog and then opens the passcode screen, which leads to the send.
     * CANCEL, back or a touch outside only dismiss it, so nothing is sent.
     */
    public final void showConfirmDialog(String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_view_confirmation, null);

        // Initialize dialog fields
        TextView titleView = (TextView) dialogView.findViewById(R.id.title);
        TextView summary = (TextView) dialogView.findViewById(R.id.summary);
        TextView yesView = (TextView) dialogView.findViewById(R.id.action_ok);
        TextView cancelView = (TextView) dialogView.findViewById(R.id.action_cancel);

        // Setup views
        UiHelper.setThreeTexts(message, summary, titleView, title, yesView, "OKAY");

        cancelView.setText("CANCEL");

        titleView.setTypeface(regularFont);
        summary.setTypeface(lightFont);
        yesView.setTypeface(regularFont);
        cancelView.setTypeface(regularFont);

        cancelView.setVisibility(View.VISIBLE);

        // Setup dialog
        confirmDialog = UiHelper.createLineSpacedDialog(summary, 0f, 1.30f, builder, dialogView);

        Window window = confirmDialog.getWindow();

        WindowManager.LayoutParams params =   confirmDialog.getWindow()
                .getAttributes();
        params.gravity = Gravity.CENTER;

        window.setAttributes(params);
        // Clears the dim behind the dialog, so the form stays fully visible under it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);

        // Setup actions
        yesView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                confirmDialog.dismiss();

                openPasscode();

            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                confirmDialog.dismiss();

            }
        });

        confirmDialog.show();

    }

    /**
     * Shown by the timer when no authorization code arrived in time. RETRY is handled by
     * ResetAccountClickListener and CANCEL by ExitDialogListener. The builder uses the Holo light
     * dialog theme.
     */
    public final void showTimeoutDialog() {

        int currentApiVersion = android.os.Build.VERSION.SDK_INT;

        Context ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_view_confirmation, null);

        // Initialize dialog fields
        TextView titleView = (TextView) dialogView.findViewById(R.id.title);
        TextView summary = (TextView) dialogView.findViewById(R.id.summary);
        TextView yesView = (TextView) dialogView.findViewById(R.id.action_ok);
        TextView cancelView = (TextView) dialogView.findViewById(R.id.action_cancel);

        // Setup views
        String message = "Seems like we did not receive the Authorization Code in time.";

        UiHelper.setThreeTexts(message, summary, titleView, "Oops!", yesView, "RETRY");

        cancelView.setText("CANCEL");

        titleView.setTypeface(regularFont);
        summary.setTypeface(lightFont);
        yesView.setTypeface(lightFont);
        cancelView.setTypeface(lightFont);

        // Setup dialog
        timeoutDialog = UiHelper.createLineSpacedDialog(summary, 0f, 1.4f, builder, dialogView);

        Window window =  timeoutDialog.getWindow();

        WindowManager.LayoutParams params =  timeoutDialog.getWindow()
                .getAttributes();
        params.gravity = Gravity.CENTER;

        window.setAttributes(params);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        timeoutDialog.setCancelable(true);
        timeoutDialog.setCanceledOnTouchOutside(true);

        yesView.setOnClickListener(new ResetAccountClickListener(SellForexFragment.this));

        cancelView.setOnClickListener(new ExitDialogListener(this));

        timeoutDialog.show();

    }

    /**
     * Reads the version code of the installed Play services package. If the package is not found,
     * the version stays 0 and the request is sent without a code.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void checkPlayServices(){

        long version = 0;

        try {
            version = getActivity().getPackageManager().getPackageInfo("com.google.android.gms", 0 ).versionCode;
        } catch (PackageManager.NameNotFoundException e) {}

        UiHelper.logConcatLong(">>>>>>>>>>>>>>>>>>>>>>v::", version);

        // Older Play services: send without waiting for an SMS code
        if(version < 10200000){
            // Below the threshold, the request goes out at once with an empty auth code and no SMS
            // wait.
            sendWithoutAuthCode();

        }else {

            // Otherwise a Play services task is started. Success is handled by
            // SuccessVoidListener, and failure goes to FailureIgnoreListener on the main thread.
            Task<Void> task = UiHelper.getPlayServicesTask(getActivity());

            task.addOnSuccessListener(new SuccessVoidListener(this));

            FailureIgnoreListener failureListener = new FailureIgnoreListener(this);
            task.addOnFailureListener(TaskExecutors.MAIN_THREAD, failureListener);

        }

    }


    /**
     * Multiplies the amount by the rate and returns the double as text. For example, rate "2.5"
     * and amount "100" give "250.0". Non-numeric input throws NumberFormatException to the caller.
     */
    public final String computeTotal(String rate, String amountText){

        double rateValue = Double.parseDouble(rate);
        double amount = Double.parseDouble(amountText);

        return String.valueOf(amount *  rateValue);

    }

    /**
     * Runs for 30000 ms with 1500 ms ticks. onTick does nothing, so only onFinish matters.
     */
    public CountDownTimer timeoutTimer = new CountDownTimer(30000, 1500) {

        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {

            if(!smsReceived) {

                try {
                    // The timeout dialog appears only if the progress dialog is still showing,
                    // which means no other status has ended the wait. Any exception here is
                    // swallowed.
                    if (imp_progressDialog != null && (imp_progressDialog.isShowing())) {
                        imp_progressDialog.dismiss();

                        showTimeoutDialog();
                    }
                } catch (Exception e) {}

            }

        }

    };


}
