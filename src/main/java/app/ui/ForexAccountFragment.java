/*
 * Screen for opening a foreign-currency account. It fills three spinners (source account, account
 * type and currency), loads per-currency amount limits, and sends an FXCREATE request through
 * CreateAccountTask on a background thread. A request can take two rounds: status 301 means the
 * server is waiting for an authorization code, which arrives as a broadcast caught by smsReceiver
 * and is resubmitted through createAccount, while authTimer offers a retry dialog if no code comes
 * within 30 seconds. A code can also come back from PasscodeActivity through onActivityResult.
 * Final outcomes other than 404 go to ConfirmationActivity through its static fields, and statuses
 * 1 and 901 also close the host activity.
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import app.bank.helper.BankHelper;
import app.device.InstallationId;
import app.log.UiHelper;
import app.net.AesCipher;
import ke.co.hfgroup.android.ConfirmationActivity;
import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.WelcomeScreenForexActivity;

import org.json.JSONObject;
import androidx.fragment.app.Fragment;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

public class ForexAccountFragment extends Fragment {

    public AlertDialog alertDialog;
    public AlertDialog confirmDialog;
    public TextView titleText;
    public TextView sourceAccountLabel;
    public TextView accountTypeLabel;
    public TextView currencyTypeLabel;
    public TextView amountLabel;
    public TextView accountNumberText;
    public EditText amountInput;
    public Spinner accountSpinner;
    public Spinner accountTypeSpinner;
    public Spinner currencySpinner;
    public TextView submitLabel;
    public MyApplication app;

    public Typeface lightFont;
    public Typeface regularFont;
    public Typeface boldFont;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public ProgressDialog progressDialog;
    /**
     * Request code for PasscodeActivity; onActivityResult acts only on results that carry this
     * code.
     */
    private static final int EXIT_REQUEST = 522;
    public RelativeLayout accountsHolder;
    public RelativeLayout accountTypeHolder;
    public RelativeLayout currencyHolder;
    /**
     * Static, so the token outlives any one instance of this fragment. doInBackground generates a
     * token only when this is empty; createAccount clears it so each SMS-triggered submit gets a
     * fresh token, while startCreateTask reuses whatever token is already held.
     */
    public static String cachedToken = "";
    /**
     * Authorization code sent with the request. createAccount and onActivityResult fill it, and
     * onPostExecute empties it after any final (non-301) response.
     */
    public String authCode = "";
    /**
     * Parsed by Double.parseDouble in doInBackground; an empty or non-numeric value makes the
     * request fail locally with status 4.
     */
    public String amountValue = "";
    public String extraValue = "";
    public String currencyType = "";
    public String pendingValue = "";
    public String authId;
    public String accountId;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes the background write
     * visible on the main thread. 4 marks a local failure, 301 a pending authorization and 404 an
     * expired session.
     */
    public int lastStatus;
    public RelativeLayout submitButton;
    public UserProfile config;
    /**
     * Cleared when a 301 arrives and set by smsReceiver; authTimer shows the timeout dialog only
     * while this is still false.
     */
    public boolean smsReceived = false;
    public String currencyName = "";
    public String selectedAccountNumber = "";
    public String selectedAccountName = "";
    public String transactionRef = "";
    /**
     * Index 0 is a prompt entry. Each account-type spinner entry stores its index here as its
     * extra value, so Current Account carries 1 and Savings Account carries 2.
     */
    public String[] accountTypes = {
            "Select Account Type",
            "Current Account",
            "Savings Account"
    };

    /**
     * Parallel to currencyCodes: onActivityCreated reads both arrays by the same index for this
     * array's full length, so the two must keep the same length and order.
     */
    public String[] currencyTypes = {
            "Select Currency Type",
            "US Dollar ($)",
            "Euro (€)",
            "Sterling Pound (£)"
    };

    /**
     * Code sent for each currency. updateCurrencyLabel maps 1 to US dollars, 2 to euros and
     * anything else to pounds.
     */
    public String[] currencyCodes = {
            "Select Currency Type",
            "1",
            "2",
            "3"
    };

    public ArrayList<HashMap<String, String>> accountTypeItems = new ArrayList<>();
    public ArrayList<HashMap<String, String>> currencyItems = new ArrayList<>();
    public String limitsText = "";
    /**
     * Per-currency limits filled by parseLimits; they stay 0 when no limits text is found or
     * parsing stops before reaching them.
     */
    public double gbpMin = 0;
    public double gbpMax = 0;
    public double euroMin = 0;
    public double euroMax = 0;
    public double usdMin = 0;
    public double usdMax = 0;
    /**
     * Static flag read and reset by showConfirmation: when true, a completed request opens
     * HomeActivity instead of returning to the account list.
     */
    public static boolean returnToHome = false;

    // Waits for the SMS authorization code; offers a retry if none arrives in time.
    public CountDownTimer authTimer = new CountDownTimer(30000L, 1500L) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // The progress dialog is still showing only while no final response has arrived, so a
            // timer that finishes after the request has ended shows nothing.
            if (!smsReceived){
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        showAuthTimeoutDialog();
                    }
                }catch (Exception e){

                }
            }
        }
    };

    public BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Set before anything else, so authTimer's onFinish stays quiet even if the resubmit
            // below throws.
            smsReceived = true;
            try {
                // The code travels in the HFSVCAUTHCODE extra; if that extra is absent this is
                // null, and null is what gets stored as authCode.
                String otp = intent.getStringExtra("HFSVCAUTHCODE");

                // Resubmits the request with the received code; each broadcast that arrives starts
                // another CreateAccountTask.
                createAccount(otp);

                String s5 = "phone no; fetch profile:>>>>>>>>>>>>>>>>>>>>>>>" + otp;
            } catch (Exception e2) {
                UiHelper.logConcatException("Exception smsReceiver", e2);
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so codes are heard only while this screen is
        // in the foreground.
        getActivity().unregisterReceiver(this.smsReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (app == null){
            app = (MyApplication) getActivity().getApplication();
        }

        IntentFilter filter = new IntentFilter("HFForexMessage.intent.MAIN");
        // From Android 13 the receiver is registered as not exported, so only this app's own
        // broadcasts reach it; older versions instead require the sender to hold the permission
        // from AppUtils.authCodePermission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(this.smsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(this.smsReceiver, filter, AppUtils.authCodePermission(getActivity()), null);
        }
    }

    // Limits come as comma separated entries of the form CODE*min*max.
    public final void parseLimits() {
        try {
            // Trace: USD*100*10000,GBP*50*5000,EURO*80*8000 gives usdMin 100, usdMax 10000, gbpMin
            // 50, gbpMax 5000, euroMin 80, euroMax 8000. If the same prefix appears twice, the
            // later entry wins.
            String[] limitItems = limitsText.split(",");
            ArrayList<String> items = new ArrayList<>();
            String usd = "";
            String gbp = "";
            String euro = "";
            for (String value : limitItems) {
                items.add(value);
                if (value.startsWith("GBP")) {
                    gbp = value;
                }
                if (value.startsWith("EURO")) {
                    euro = value;
                }
                if (value.startsWith("USD")) {
                    usd = value;
                }
            }
            // A currency with no entry keeps an empty string, which splits to one element. Reading
            // index 1 then throws, and the catch below leaves that limit and every limit assigned
            // after it unchanged; for example, a missing USD entry leaves all six at their old
            // values.
            String[] usdLimits = usd.split("\\*");
            String[] gbpLimits = gbp.split("\\*");
            String[] euroLimits = euro.split("\\*");
            String str5 = " , " + usdLimits[1];
            // NumberFormat follows the device locale and parses only the leading part of the text
            // it can read.
            NumberFormat format = NumberFormat.getInstance();
            usdMin = format.parse(usdLimits[1]).doubleValue();
            usdMax = format.parse(usdLimits[2]).doubleValue();
            gbpMin = format.parse(gbpLimits[1]).doubleValue();
            gbpMax = format.parse(gbpLimits[2]).doubleValue();
            euroMin = format.parse(euroLimits[1]).doubleValue();
            euroMax = format.parse(euroLimits[2]).doubleValue();
            String str7 = " , " + gbpLimits[1];
            String str8 = " , " + euroLimits[1];
            String usdLabel = "Max " + usdMax + ", Min " + usdMin;
            String gbpLabel = "Max " + gbpMax + ", Min " + gbpMin;
            String euroLabel = "Max " + euroMax + ", Min " + euroMin;
        } catch (Exception e2) {
            UiHelper.logConcatException("Exception --> ", e2);
        }
    }

    @Override
    public void onCreate(Bundle bun) {
        super.onCreate(bun);

        // getActivity() is already attached in onCreate, so its assets can be read here;
        // lightFont, regularFont and boldFont are later used by onActivityCreated and
        // showAuthTimeoutDialog.
        lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Light.ttf");
        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Thin.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Light-Italic.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Light-Italic.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-SemiBold.ttf");
        boldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Bold.ttf");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle savedInstanceState) {
        // The layout is inflated here, but onActivityCreated looks up its views through the
        // activity.
        return (ViewGroup) inflater.inflate(R.layout.fx_fragment, vg, false);
    }

    /**
     * Starts the passcode screen for a result; onActivityResult then resubmits, using the returned
     * selected-account value as the authorization code.
     */
    public final void openPasscode() {
        startActivityForResult(new Intent(getActivity(), PasscodeActivity.class), EXIT_REQUEST, null);
        // Called straight after the start call, which is when overridePendingTransition applies
        // the slide animation.
        getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void checkPlayServices() {
        // Version code of Google Play services. A missing package counts as 0 and so takes the
        // direct path below.
        long v = 0;
        try {
            v = getActivity().getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
        } catch (PackageManager.NameNotFoundException not) {
            v = 0;
        }
        String s = ">>>>>>>>>>>>>>>>>>>>>>v::";
        UiHelper.logConcatLong(s, v);
        // Below 10200000 the request is sent at once; otherwise what follows is left to the
        // listeners attached to the Play Services task.
        if (v < 10200000) {
            startCreateTask();
        } else {
            Task gmsTask = UiHelper.getPlayServicesTask(getActivity());
            gmsTask.addOnSuccessListener(new ProgressListener(this));
            gmsTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, new FailureIgnoringTwoListener(this));
        }
    }

    public final void startCreateTask(){
        // Sends with the current authCode and keeps any cached token, unlike createAccount.
        new CreateAccountTask("").execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == EXIT_REQUEST) {
            if (app == null) {
                app = (MyApplication) getActivity().getApplication();
            }
            // A cancelled passcode screen, or an empty or null value, sends nothing.
            if (resultCode == Activity.RESULT_OK && app != null && app.getSelectedAccount() != null && app.getSelectedAccount().length() > 0) {
                authCode = app.getSelectedAccount();
                startCreateTask();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app = (MyApplication) getActivity().getApplication();
        // Shared by CreateAccountTask and authTimer. It must exist before any submit, because
        // onPreExecute shows it without a null check.
        progressDialog = new ProgressDialog(getActivity());

        config = BankHelper.getAppConfig(getActivity());
        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Stored limits take priority; the app configuration is used only when nothing is stored.
        limitsText = prefs.getString(AppConstants.prefLimits, "");

        titleText = (TextView) getActivity().findViewById(R.id.title);
        sourceAccountLabel = (TextView) getActivity().findViewById(R.id.source_acc_label);
        accountTypeLabel = (TextView) getActivity().findViewById(R.id.account_type_label);
        currencyTypeLabel = (TextView) getActivity().findViewById(R.id.currency_type_label);
        amountLabel = (TextView) getActivity().findViewById(R.id.amount_label);
        accountNumberText = (TextView) getActivity().findViewById(R.id.account_number);
        amountInput = (EditText) getActivity().findViewById(R.id.amount);
        accountSpinner = (Spinner) getActivity().findViewById(R.id.spinner_accounts);
        accountTypeSpinner = (Spinner) getActivity().findViewById(R.id.spinner_account_type);
        currencySpinner = (Spinner) getActivity().findViewById(R.id.spinner_currency_type);
        accountsHolder = (RelativeLayout) getActivity().findViewById(R.id.spinner_accounts_holder);
        accountTypeHolder = (RelativeLayout) getActivity().findViewById(R.id.spinner_account_type_holder);
        currencyHolder = (RelativeLayout) getActivity().findViewById(R.id.spinner_currency_type_holder);

        submitLabel = (TextView) getActivity().findViewById(R.id.link_submit_label);
        submitButton = (RelativeLayout) getActivity().findViewById(R.id.link_submit);

        // Keeps the soft keyboard closed when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        String prefce = " limits --> " + limitsText;
        if (!limitsText.equals("")) {
            parseLimits();
        } else {
            limitsText = config.limits;
            String s2 = UiHelper.newBuilder(" limits --> ").append(limitsText).toString();
            if (!limitsText.equals("")) {
                parseLimits();
            }
        }

        amountInput.addTextChangedListener(new AmountTextWatcher16(this));

        titleText.setTypeface(regularFont);
        sourceAccountLabel.setTypeface(boldFont);
        accountTypeLabel.setTypeface(boldFont);
        currencyTypeLabel.setTypeface(boldFont);
        amountLabel.setTypeface(boldFont);
        accountNumberText.setTypeface(lightFont);
        submitLabel.setTypeface(regularFont);
        amountInput.setTypeface(lightFont);
        // Shows the default account number masked; the default account map must hold an accNum
        // entry.
        accountNumberText.setText(AppUtils.maskAccountNumber(app.getSession().defaultAccount.get("accNum")));

        AccountSpinnerAdapter spinnerAdapter
                = new AccountSpinnerAdapter(
                getActivity(), app,
                app.getSession().getBankAccounts(),
                R.color.fx_deep_blue,
                false);
        accountSpinner.setAdapter(spinnerAdapter);
        spinnerAdapter.notifyDataSetChanged();

        // Selects the spinner row whose account number equals the default account's. If several
        // rows match, the last one wins; if none match, row 0 stays selected and the selected
        // account fields stay empty.
        for (int i = 0; i < app.getSession().bankAccounts.size(); i++) {
            HashMap<String, String> currentAccountMap = app.getSession().bankAccounts.get(i);
            // Every account map needs an accNum entry, or this comparison throws.
            if (currentAccountMap.get("accNum").equals(app.getSession().defaultAccount.get("accNum"))) {
                selectedAccountNumber = currentAccountMap.get("accNum");
                selectedAccountName = currentAccountMap.get("accName");
                accountSpinner.setSelection(i);
            }
        }

        accountSpinner.setOnItemSelectedListener(new AccountSelectedListener(this));

        // Each account-type entry carries its array index as its extra value; for example, Savings
        // Account gets 2.
        for (int i3 = 0; i3 < accountTypes.length; i3++) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put(AppConstants.sourceId, AppConstants.sourceId);
            item.put(AppConstants.sourceLabel, accountTypes[i3]);
            item.put(AppConstants.sourceExtra, String.valueOf(i3));
            accountTypeItems.add(item);
        }

        SpinnerAdapter sourceAdapter = new SpinnerAdapter(getActivity(), accountTypeItems, android.R.color.black, R.color.grey);

        accountTypeSpinner.setAdapter(sourceAdapter);
        sourceAdapter.notifyDataSetChanged();

        accountTypeSpinner.setOnItemSelectedListener(new AccountTypeSelectListener(this));

        // Each currency entry carries the code at the same index as its extra value; for example,
        // the euro entry gets 2.
        for (int i3 = 0; i3 < currencyTypes.length; i3++) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put(AppConstants.sourceId, AppConstants.sourceId);
            item.put(AppConstants.sourceLabel, currencyTypes[i3]);
            item.put(AppConstants.sourceExtra, currencyCodes[i3]);
            currencyItems.add(item);
        }

        SpinnerAdapter currencyAdapter = new SpinnerAdapter(getActivity(), currencyItems, android.R.color.black, R.color.grey);

        currencySpinner.setAdapter(currencyAdapter);
        currencyAdapter.notifyDataSetChanged();

        currencySpinner.setOnItemSelectedListener(new CurrencySelectListener(this));

        accountsHolder.setOnClickListener(new TriggerClickListener3(this));

        accountTypeHolder.setOnClickListener(new ButtonForwardListener3(this));

        currencyHolder.setOnClickListener(new ClickPerformListener(this));

        submitButton.setOnClickListener(new ConfirmAmountClickListener(this));
    }

    /**
     * Entry point for a received authorization code: it clears the cached token so a new one is
     * generated, stores the code and starts a fresh request.
     */
    public final void createAccount(String authValue) {
        cachedToken = "";
        authCode = authValue;
        new CreateAccountTask(authValue).execute();
    }

    /**
     * Sends one FXCREATE request. Its results pass back through the outer fragment's fields and
     * the message field, not through the AsyncTask result, which is always null.
     */
    public class CreateAccountTask extends AsyncTask {
        public String message;

        public CreateAccountTask(String t) {

        }

        @Override
        @SuppressLint("WrongThread")
        public Object doInBackground(Object... params) {
            try {
                // Two ciphers are built: the one created with true goes to the request, and the
                // other is used only to generate the token.
                AesCipher cipher = new AesCipher(app, true);
                AesCipher cipher2 = new AesCipher(app);
                if (cachedToken.equals("")) {
                    cachedToken = AppUtils.generateTimestampToken(cipher2);
                }

                // Throws NumberFormatException on an empty amount, which lands in the catch and
                // reports status 4.
                double amt = Double.parseDouble(amountValue);
                String deviceId = InstallationId.getInstallationId(getActivity());
                String subscriberId = AppUtils.getSubscriberIdentifier(getActivity(), app);
                String currencyLog = " --> currencyType --> " + currencyType;
                String accountLog = " --> account ID --> " + accountId;
                JSONObject response;

                // The request reads the authCode field, not the constructor argument, so callers
                // must set authCode before executing.
                response = ApiClient.postFxAccount
                        (getActivity(), cipher, app,
                                "FXCREATE",
                                deviceId, subscriberId,
                                app.getSession().phoneNumber,
                                transactionRef,
                                authCode,
                                transactionRef,
                                amt, currencyType,
                                accountId
                        );

                // status and message are required; a response without them falls into the catch
                // and reports status 4.
                lastStatus = response.getInt("status");
                message = response.getString("message");
                if (lastStatus == 301) {
                    // authID is read only when the authorization is pending.
                    authId = response.getString("authID");
                }
            } catch (Exception e) {
                lastStatus = 4;
                message = "An error occurred.";
                UiHelper.logConcatException(">>>>>>>>>>>>>>>>ERROR>>>", e);
                // The network check changes only the message text; the status stays 4.
                if (!AppUtils.isNetworkConnected(getActivity())) {
                    message = "An error occurred. Kindly check your internet connection";
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            String statusMessage = UiHelper.newBuilder("Status>>>>>>>>>").append(lastStatus).toString();
            try {
                // 301: authorization pending, keep waiting for the SMS code
                if (lastStatus == 301) {
                    // Resets the flag and restarts the countdown from the full 30 seconds,
                    // cancelling any countdown left from an earlier 301. The progress dialog stays
                    // up while the code is awaited.
                    smsReceived = false;
                    authTimer.cancel();
                    authTimer.start();
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Clears the code so a later submit cannot reuse it.
                    authCode = "";
                    if (lastStatus == 404) {
                        // 404 is treated as an expired session and shows no confirmation.
                        AppUtils.showSessionTimeoutDialog(getActivity());
                    } else {
                        if (lastStatus == 1 || lastStatus == 901) {
                            app.getSession().pendingRequest = "";
                        } else {
                            app.getSession().pendingRequest = "";
                        }
                        // The amount shown on the confirmation is always 0 from this path.
                        showConfirmation(message, 0, lastStatus);
                    }
                }
            } catch (Exception e2) {
                UiHelper.logConcatException(">>>>>>>exception>>>>", e2);
            }
        }

        @Override
        public void onPreExecute() {
            // Not cancelable, so the user cannot dismiss it while a request or the SMS wait is
            // running.
            progressDialog.setMessage("Processing...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Results reach ConfirmationActivity through its static fields, and all of them are set before
     * the activity is started.
     */
    public final void showConfirmation(String message, double fare, int status) {
        ConfirmationActivity.statusCode = status;
        ConfirmationActivity.summaryText = message;
        ConfirmationActivity.resultText = message;
        ConfirmationActivity.extraInfo = "";
        ConfirmationActivity.statusLabelText = "Create Forex Account";
        ConfirmationActivity.amountValue = fare;
        ConfirmationActivity.errorCode = 0;
        ConfirmationActivity.pendingAction = "MLRQ";
        startActivity(new Intent(getActivity(), ConfirmationActivity.class), null);
        // Statuses 1 and 901 end the flow: the welcome screen, if still open, and the host
        // activity are both finished.
        if (status == 1 || status == 901) {
            // The flag is one-shot: it is reset here, so only the next completed request goes to
            // HomeActivity.
            if (returnToHome) {
                returnToHome = false;
                if (WelcomeScreenForexActivity.currentActivity != null)
                    WelcomeScreenForexActivity.currentActivity.finish();
                getActivity().finish();
                startActivity(new Intent(getActivity(), HomeActivity.class), null);
            } else {
                if (WelcomeScreenForexActivity.currentActivity != null)
                    WelcomeScreenForexActivity.currentActivity.finish();
                // Without returnToHome, the account list's page state is set to statusZero before
                // the host closes.
                AccountListFragment.pageState = AppConstants.statusZero;
                getActivity().finish();
            }
        }
    }

    /**
     * Sets the amount heading and currencyName. Any code other than 1 or 2, including the prompt
     * text, selects pounds.
     */
    public final void updateCurrencyLabel(String code) {
        String s = ">>>>>>>>>>> in here selected 1 --> " + code;
        if (code.equals("1")) {
            amountLabel.setText("AMOUNT (USD)");
            currencyName = "US Dollars";
        } else if (code.equals("2")) {
            amountLabel.setText("AMOUNT (EUROS)");
            currencyName = "Euros";
        } else {
            amountLabel.setText("AMOUNT (GBP)");
            currencyName = "Pounds";
        }
    }

    public final void showAuthTimeoutDialog() {
        int currentApi = Build.VERSION.SDK_INT;
        ContextThemeWrapper ctw = null;

        // The Holo light dialog theme is applied only from Honeycomb on.
        if (currentApi >= Build.VERSION_CODES.HONEYCOMB) {
            ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        View viewGroup = getActivity().getLayoutInflater().inflate(R.layout.dialog_view_confirmation, null);
        TextView title = (TextView) viewGroup.findViewById(R.id.title);
        TextView summary = (TextView) viewGroup.findViewById(R.id.summary);
        TextView positiveButton = (TextView) viewGroup.findViewById(R.id.action_ok);
        TextView negativeButton = (TextView) viewGroup.findViewById(R.id.action_cancel);

        String msg = "Seems like we did not receive the Authorization Code in time.";

        UiHelper.setThreeTexts(msg, summary, title, "Oops!", positiveButton, "RETRY");
        negativeButton.setText("CANCEL");
        title.setTypeface(regularFont);
        summary.setTypeface(lightFont);
        positiveButton.setTypeface(lightFont);
        negativeButton.setTypeface(lightFont);
        alertDialog = UiHelper.createLineSpacedDialog(summary, 0, 1.4f, builder, viewGroup);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams wlp = alertDialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        // Removes the dim behind the dialog, so the screen underneath stays fully visible.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Back or an outside touch also closes the dialog, and in that case neither button
        // listener runs.
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);

        // Both the retry and cancel actions go to listeners that receive this fragment.
        positiveButton.setOnClickListener(new DismissClearListener(this));

        negativeButton.setOnClickListener(new DismissAndFinishListener11(this));
        alertDialog.show();
    }
}
