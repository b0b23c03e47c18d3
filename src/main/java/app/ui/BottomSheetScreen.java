/*
 * Collects a loan request (amount, duration, reason and account), shows its cost, then sends it to
 * the server through a passcode step and an authorization-code step. onActivityCreated starts
 * PreloadTask, which loads the session and then calls bindViews to fill the spinners and wire the
 * listeners; each edit of the amount reloads the duration choices through loadDurations.
 * submitLoanRequest validates the form and shows a confirmation dialog whose PROCEED opens the
 * passcode screen, and onActivityResult then starts LoanRequestTask. A 301 reply waits up to 30
 * seconds for authReceiver to deliver a code that resubmits the request; other replies go to the
 * transaction status screen.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Stack;

import app.bank.helper.BankHelper;
import app.log.UiHelper;
import app.net.AesCipher;
import ke.co.hfgroup.android.HFCLoanProfileActivity;
import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.TransactionStatusActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import widget.BezelImageView;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import androidx.fragment.app.Fragment;

public class BottomSheetScreen extends Fragment {

    /**
     * Status of the last server reply, or 4 when the request threw; onPostExecute,
     * openTransactionStatus and logRequestEvent all branch on it. 1 and 901 are treated as
     * success, 301 as awaiting an authorization code and 404 as an expired session.
     */
    public int lastStatus;
    public Typeface lightFont, regularFont, mediumFont;

    public Stack<TextView> masks = new Stack<>();

    public MyApplication app;

    public EditText amountInput,reasonInput;
    public TextView submitLabel,durationLine;
    public RelativeLayout submitHolder,accountsHolder,durationsHolder, reasonsHolder, accountHeader;
    public BezelImageView defaultProfileImage;
    public BezelImageView profileImage;

    public AlertDialog confirmationDialog, retryDialog;

    public UserProfile userProfile;

    /**
     * Filled from the optional "statuscode" field of a reply and passed to the status screen as
     * errorCode; a reply without that field leaves the previous value in place.
     */
    public int statusCode = 0;

    public String loanProduct;
    public String limitText="0";
    /**
     * Upper bound on the requested amount, parsed in onCreateView from the limit extra;
     * submitLoanRequest shows showLoanLimitDialog instead of the confirmation for any amount above
     * it.
     */
    public double loanLimit = 0;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public ProgressDialog progressDialog;
    /**
     * Cleared when a 301 reply starts the wait and set by authReceiver when a code arrives;
     * authTimer offers the retry dialog only while it is still false.
     */
    public boolean authReceived = false;
    /**
     * authRef holds svc_auth_ref from a 301 reply and is sent with every later request, including
     * the one carrying the code. msisdn is set from the selected account after the passcode step
     * and cleared once a non-301 reply is handled. reasonLabel is sent to the server;
     * durationLabel feeds the confirmation text and the placeholder check.
     */
    public String authRef = "", msisdn = "", reasonLabel = "", durationLabel = "";
    public double amount;
    public long selectedDuration = 0;
    public long selectedReason = 0;
    /**
     * Static, so one token is shared by every instance of this screen. LoanRequestTask creates it
     * only when empty, so a retry after a timeout reuses the same token; openTransactionStatus and
     * submitAuthCode clear it so the next request gets a new one.
     */
    public static String sessionId = "";
    /**
     * One map per duration option with keyId and keyLabel entries. loadDurations rebuilds it in
     * place, refreshDurations shows it through a new adapter, and the duration listener reads it
     * by spinner position, so list order must match spinner order.
     */
    public ArrayList<HashMap<String, String>> durationItems = new ArrayList<HashMap<String, String>>();
    public Spinner accountsSpinner, durationsSpinner, reasonsSpinner;
    /**
     * Parsed with Integer.parseInt in submitLoanRequest, so it must hold digits only;
     * onActivityCreated sets it.
     */
    public String minimumAmount = "";
    public int profileImageWidth, profileImageHeight;
    /**
     * Row 0 is a title row and the rows after it are the reason choices;
     * CategoryItemSelectedListener reads it by spinner position.
     */
    public ArrayList<HashMap<String, String>> reasonItems = new ArrayList<HashMap<String,String>>();
    /**
     * Set in submitLoanRequest by a BankHelper fee call, shown in the multi-month confirmation
     * text and sent to the server as a string by LoanRequestTask.
     */
    public double monthlyInstallment =0 ;

    /**
     * Loads the three Roboto typefaces from assets; bindViews and every dialog here apply them, so
     * they must exist before those run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources resources = getResources();
        int imageWidth = resources.getInteger(R.integer.down_sample_image_width_news_slider);

        lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }

    @Override
    public void onResume() {
        // marks the lifecycle call as handled
        super.onResume();

        // Only fills app when it is still unset.
        if (app == null) {
            app = (MyApplication) getActivity().getApplication();
        }

        // Registers authReceiver for the auth-code broadcast on every resume, and onPause removes
        // it, so codes are handled only while this fragment is resumed. On Android 13 and later
        // the receiver is registered as not exported; on earlier versions only senders holding the
        // permission from AppUtils.authCodePermission can reach it.
        IntentFilter inte = new IntentFilter("HFMlrqMessage.intent.MAIN");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(authReceiver, inte, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(authReceiver, inte, AppUtils.authCodePermission(getActivity()), null);
        }
    }

    @Override
    public void onPause() {
        // marks the lifecycle call as handled
        super.onPause();

        // Must stay paired with the registration in onResume, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(authReceiver);
    }

    /**
     * Non-cancelable dialog that only Okay closes. The limit is printed with Java's default double
     * formatting, so a limit of 50000 reads "KES 50000.0".
     */
    public final void showLoanLimitDialog(){
        AlertDialog loanLimitDialog = new AlertDialog.Builder(getActivity()).create();
        loanLimitDialog.setTitle("LOAN LIMIT");
        loanLimitDialog.setMessage("You can only borrow upto KES "+loanLimit);

        loanLimitDialog.setCancelable(false);

        loanLimitDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                "Okay",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                        loanLimitDialog.dismiss();

                    }
                });
        loanLimitDialog
                .show();
    }

    /**
     * Starts PasscodeActivity for a result under PIN_REQUEST_CODE; onActivityResult continues the
     * request only when that activity returns RESULT_OK.
     */
    public final void openPasscodeScreen() {

            Intent scanIntent = new Intent(getActivity(), PasscodeActivity.class);

            startActivityForResult(scanIntent, PIN_REQUEST_CODE, null);
            getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the form and caches the views that bindViews and submitLoanRequest use later;
        // the spinners stay empty until PreloadTask calls bindViews.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.request_mobiloan_fragment, container, false);

        RelativeLayout recipientInfoHolder = (RelativeLayout) view.findViewById(R.id.recipient_info_holder);
        amountInput = (EditText) view.findViewById(R.id.amount);
        reasonInput = (EditText) view.findViewById(R.id.reason);
        // The free-text reason field stays hidden; the reason comes from reasonsSpinner instead.
        reasonInput.setVisibility(View.GONE);
        durationLine = (TextView) view.findViewById(R.id.duration_line);

        accountHeader = (RelativeLayout) view.findViewById(R.id.profile_account_header);
        defaultProfileImage = (BezelImageView) view.findViewById(R.id.profile_image_default);

        profileImage = (BezelImageView) view.findViewById(R.id.profile_image);

        durationsHolder = (RelativeLayout) view.findViewById(R.id.spinner_durations_holder);

        RelativeLayout profileImageHolder = (RelativeLayout) view.findViewById(R.id.profile_image_holder);


        submitLabel = (TextView) view.findViewById(R.id.link_submit_label);
        submitHolder = (RelativeLayout) view.findViewById(R.id.link_submit);

        accountsHolder = (RelativeLayout) view.findViewById(R.id.spinner_accounts_holder);
        reasonsHolder = (RelativeLayout) view.findViewById(R.id.spinner_reasons_holder);

        accountsSpinner = (Spinner) view.findViewById(R.id.spinner_accounts);
        durationsSpinner = (Spinner) view.findViewById(R.id.spinner_durations);
        reasonsSpinner = (Spinner) view.findViewById(R.id.spinner_reasons);

        Intent  intent = getActivity().getIntent();

        // loan_product decides the branch in loadDurations, submitLoanRequest, LoanRequestTask and
        // openTransactionStatus, where "4" and "2" are the values tested.
        String loanProduct = intent.getStringExtra("loan_product");
        String limit = intent.getStringExtra("limit");

        this.loanProduct = loanProduct;

        this.limitText = limit;

        // The host intent must carry a limit extra. Commas are removed before parsing, so "50,000"
        // becomes 50000.0.
        loanLimit = Double.parseDouble(limitText.replaceAll(",", ""));

        UiHelper.logConcat( " Fragment Limit --> ",limit);

        return view;
    }

    /**
     * Called from PreloadTask only after the session has loaded, because it reads the session's
     * bank accounts and default account. loadDurations(0) fills the first duration list, which for
     * products other than "4" also shows the enter-amount toast. The duration row is shown only
     * when HFCLoanProfileActivity.requestType is 0.
     */
    public void bindViews() {
        amountInput.setTypeface(lightFont);
        reasonInput.setTypeface(lightFont);

        submitLabel.setTypeface(lightFont);

        loadDurations(0);

        if (HFCLoanProfileActivity.requestType == 0){

            durationsHolder.setVisibility(View.VISIBLE);
            durationLine.setVisibility(View.VISIBLE);

        } else {

            durationsHolder.setVisibility(View.GONE);
            durationLine.setVisibility(View.GONE);

        }

        accountsHolder.setVisibility(View.GONE);

        // With no bank accounts the app restarts at HomeActivity in a cleared task. The holder and
        // submit listeners after this block are still attached.
        if (app.getSession().bankAccounts.isEmpty()) {
            Intent restartIntent = new Intent(getActivity(), HomeActivity.class);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                getActivity().overridePendingTransition(0, 0);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }

            startActivity(restartIntent, null);
        } else {
            // An empty path keeps the default image; otherwise the bitmap is downsampled to the
            // sizes read in onActivityCreated.
            if (!app.getSession().profileImagePath.equals("")) {
                profileImage.setImageBitmap(AppUtils.loadSampledBitmap(app.getSession().profileImagePath, profileImageWidth,
                        profileImageHeight));

                profileImage.setVisibility(View.VISIBLE);
                defaultProfileImage.setVisibility(View.GONE);
            }

            AccountAdapter accountsAdapter = new AccountAdapter(getActivity(), app, app.getSession().getBankAccounts(),
                    R.color.client_default_color);

            accountsSpinner.setAdapter(accountsAdapter);
            accountsAdapter.notifyDataSetChanged();

            // Preselects the row whose accNum equals that of the session's default account; if
            // several rows match, the last one stays selected.
            for (int i = 0; i < app.getSession().bankAccounts.size(); i++) {
                if (app.getSession().bankAccounts.get(i).get("accNum")
                        .equals(app.getSession().defaultAccount.get("accNum"))) {
                    accountsSpinner.setSelection(i);
                }
            }

            accountsSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onNothingSelected(AdapterView<?> parent) {}

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Makes the chosen row the session default; LoanRequestTask sends its accNum
                    // with the request.
                    app.getSession().defaultAccount = app.getSession().bankAccounts.get(position);
                }
            });

            // Header and image clicks go to accountsHolder, whose listener below opens
            // accountsSpinner, so all three open the same list.
            accountHeader.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    accountsHolder.performClick();
                }
            });

            profileImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    accountsHolder.performClick();
                }
            });

            refreshDurations();

            durationsSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onNothingSelected(AdapterView<?> parent) {}

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The option's keyId is parsed as a long; an id of 0 makes submitLoanRequest
                    // stop with "Please enter duration".
                    selectedDuration = Long.valueOf(durationItems.get(position).get(AppConstants.keyId));

                    durationLabel = durationItems.get(position).get(AppConstants.keyLabel);
                }
            });

            // reasons
            HashMap<String, String> reasonsTitle = new HashMap<String, String>();
            HashMap<String, String> reason1 = new HashMap<String, String>();
            HashMap<String, String> reason2 = new HashMap<String, String>();
            HashMap<String, String> reason3 = new HashMap<String, String>();

            // Business and Personal both carry source id 1 and Other carries 2. Validation only
            // needs a non-zero id, and the label is what LoanRequestTask sends.
            reasonsTitle.put(AppConstants.sourceId, String.valueOf(1));
            reasonsTitle.put(AppConstants.sourceLabel, "Reason for the loan ?");
            UiHelper.putIconEntry(R.drawable.ic_buy_goods, reasonsTitle, AppConstants.sourceIcon, "4", "0");

            reason1.put(AppConstants.sourceId, String.valueOf(1));
            reason1.put(AppConstants.sourceLabel, "Business");
            UiHelper.putIconEntry(R.drawable.ic_buy_goods, reason1, AppConstants.sourceIcon, "4", "1");

            reason2.put(AppConstants.sourceId, String.valueOf(1));
            reason2.put(AppConstants.sourceLabel, "Personal");
            UiHelper.putIconEntry(R.drawable.ic_buy_goods, reason2, AppConstants.sourceIcon, "4", "2");

            reason3.put(AppConstants.sourceId, String.valueOf(2));
            reason3.put(AppConstants.sourceLabel, "Other");
            UiHelper.putIconEntry(R.drawable.ic_send_mpesa, reason3, AppConstants.sourceIcon, "4", "3");

            reasonItems.add(reasonsTitle);
            reasonItems.add(reason1);
            reasonItems.add(reason2);
            reasonItems.add(reason3);

            // Starts at the title row's label until the user picks a reason.
            reasonLabel = reasonItems.get(0).get(AppConstants.sourceLabel);

            OptionSpinnerAdapter cityAdapter = new OptionSpinnerAdapter(getActivity(), app,
                    reasonItems, R.color.client_default_color, R.color.client_default_color);

            reasonsSpinner.setAdapter(cityAdapter);
            cityAdapter.notifyDataSetChanged();

            reasonsSpinner.setOnItemSelectedListener(new CategoryItemSelectedListener());
        }

        accountsHolder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                accountsSpinner.performClick();
            }
        });

        durationsHolder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                durationsSpinner.performClick();
            }
        });
        reasonsHolder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                reasonsSpinner.performClick();
            }
        });

        submitHolder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                submitLoanRequest();
            }
        });

        amountInput.addTextChangedListener(new AmountTextWatcher4());

    }

    /**
     * Turns a reason spinner position into selectedReason and reasonLabel. Position 0 is the title
     * row, so it resets selectedReason to 0 and submitLoanRequest then stops with "Please select
     * loan reason".
     */
    private class CategoryItemSelectedListener implements OnItemSelectedListener {
        @Override
        public void onNothingSelected(AdapterView<?> adapter) {}

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0) {
                selectedReason = 0;
                reasonLabel = "Selected Reason for the loan ?";
            } else {
                selectedReason = Long.valueOf(reasonItems.get(position).get(AppConstants.sourceId));
                reasonLabel = reasonItems.get(position).get(AppConstants.sourceLabel);
            }
        }
    }

    /**
     * Builds a new adapter over the shared durationItems on every call, so the spinner redraws
     * after loadDurations has changed the list.
     */
    public final void refreshDurations() {
        DurationSpinnerAdapter durationsAdapter = new DurationSpinnerAdapter(getActivity(), app, durationItems,
                R.color.client_default_color);

        durationsSpinner.setAdapter(durationsAdapter);
        durationsAdapter.notifyDataSetChanged();
    }

    /**
     * Shows "Loading..." while BankHelper.loadUserSession runs off the main thread, then dismisses
     * it and calls bindViews on the main thread. Exceptions thrown while binding are caught in
     * onPostExecute and go no further.
     */
    public class PreloadTask extends AsyncTask<String, Boolean, Boolean> {

        public ProgressDialog loadingDialog;

        public PreloadTask() {
            loadingDialog = new ProgressDialog(getActivity());
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.setMessage("Loading...");
            loadingDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... args) {
            BankHelper.loadUserSession(getActivity(), app);

            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                bindViews();
            } catch (Exception e) {}
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // marks the lifecycle call as handled
        super.onActivityCreated(savedInstanceState);

        // The order of these steps matters: progressDialog must exist before any LoanRequestTask
        // runs, and the profile image sizes must be set before PreloadTask reaches bindViews.
        app = (MyApplication) getActivity().getApplication();

        userProfile = BankHelper.getAppConfig(getActivity());

        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        progressDialog = new ProgressDialog(getActivity());

        String parameters = userProfile.minimumLoanAmount;

        // Fixed minimum of 1000 that submitLoanRequest compares the amount against.
        minimumAmount = "1000";


        Resources resources = getResources();
        profileImageWidth = resources.getInteger(R.integer.down_sample_profile_image_width);
        profileImageHeight = resources.getInteger(R.integer.down_sample_profile_image_height);
        new PreloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        AppUtils.logEvent(getActivity(), "request_mobiloan");
    }

    /**
     * A status of 1 or 901 logs request_mobiloan with the amount as the value; every other status
     * logs transaction_failed for service MLRQ.
     */
    public void logRequestEvent(int code, double a) {
        FirebaseAnalytics sfa = FirebaseAnalytics.getInstance(getActivity());

        if (code != 1 && code != 901) {
            UiHelper.logEventWithBundle("service", "MLRQ", sfa, "transaction_failed");
        } else {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.VALUE, String.valueOf(a));
            UiHelper.putAndLogEvent(app, params, FirebaseAnalytics.Param.CURRENCY, sfa,
                    "request_mobiloan", params);
        }
    }

    /**
     * Passes the result to TransactionStatusActivity through its static fields, which must be set
     * before the activity starts. Product "4" reports service SLRYMLRQ and, on status 1 or 901,
     * replaces the server text with a fixed queued message; other products report MLRQ with the
     * server text. On 1 or 901 the host activity finishes, so going back from the status screen
     * skips this form.
     */
    public final void openTransactionStatus(String description, double a) {

        // Clearing the token makes the next LoanRequestTask create a new sessionId.
        sessionId = "";

        if (loanProduct.equals("4")) {

            TransactionStatusActivity.trxType = lastStatus;
            TransactionStatusActivity.statusSummary = description;
            TransactionStatusActivity.description = (lastStatus == 1 || lastStatus == 901)
                    ? "Dear Customer, the loan request has been queued for processing. Please await confirmation SMS"
                    : description;
            TransactionStatusActivity.selectedTagId = "";
            TransactionStatusActivity.statusLabelText = "REQUEST PROCESSED";
            TransactionStatusActivity.amountValue = a;
            TransactionStatusActivity.errorCode = statusCode;
            TransactionStatusActivity.serviceCode = "SLRYMLRQ";
            TransactionStatusActivity.tagIndex = 1;

            Intent detailIntent = new Intent(getActivity(), TransactionStatusActivity.class);
            startActivity(detailIntent, null);
        } else {

            TransactionStatusActivity.trxType = lastStatus;
            TransactionStatusActivity.statusSummary = description;
            TransactionStatusActivity.description = description;
            TransactionStatusActivity.selectedTagId = "";
            TransactionStatusActivity.statusLabelText = "REQUEST PROCESSED";
            TransactionStatusActivity.amountValue = a;
            TransactionStatusActivity.errorCode = statusCode;
            TransactionStatusActivity.serviceCode = "MLRQ";
            TransactionStatusActivity.tagIndex = 1;

            Intent detailIntent = new Intent(getActivity(), TransactionStatusActivity.class);
            startActivity(detailIntent, null);
        }

        if(lastStatus==1 || lastStatus==901){
            getActivity().finish();
        }
    }

    /**
     * Sends the first-stage request with an empty auth code and the msisdn that onActivityResult
     * set; from API 11 it runs on the thread pool executor.
     */
    public final void startAuthRequest() {
        LoanRequestTask fundsTask = new LoanRequestTask(msisdn, "");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            fundsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            fundsTask.execute();
        }
    }

    /**
     * Runs the checks in this order: amount present and non-zero, duration label not the
     * placeholder, minimum amount, non-zero duration id, non-zero reason, loan limit. The first
     * failing check shows a toast or dialog and returns. Grouping separators are removed first, so
     * "12,500" with a comma separator parses as 12500.0.
     */
    public final void submitLoanRequest() {
        String rawAmount = UiHelper.replaceGroupingSeparator(
                new DecimalFormat("#,###"), UiHelper.getTextValue(amountInput), "");

        if(!rawAmount.equals("")) {

            amount = Double.parseDouble(rawAmount);
        }

        if (rawAmount.equals("")){
            Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
            return;
        }

        if (amount == 0) {
            Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
            return;
        }

        if (durationLabel.equals("SELECT DURATION") || durationLabel.equals("Select Duration")) {
            Toast.makeText(getActivity(), "Please select duration", Toast.LENGTH_LONG).show();
            return;
        }

        // Below-minimum amounts get a non-cancelable dialog, for example 800 against the minimum
        // of 1000.
        int min = Integer.parseInt(minimumAmount);
        if (amount < min) {

            AlertDialog minimumDialog = new AlertDialog.Builder(getActivity()).create();
            minimumDialog.setTitle("LOAN LIMIT");
            minimumDialog.setMessage("You can only borrow a minimum of KES " + minimumAmount);

            minimumDialog.setCancelable(false);

            minimumDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                    "Okay",
                    new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {


                        minimumDialog.dismiss();
                    }
                    });
            minimumDialog
                    .show();
            return;
        }

        if (selectedDuration == 0) {
            Toast.makeText(getActivity(), "Please enter duration", Toast.LENGTH_LONG).show();
            return;
        }

        if (selectedReason == 0){
            Toast.makeText(getActivity(), "Please select loan reason", Toast.LENGTH_LONG).show();
            return;
        }

        // Any amount above loanLimit opens the limit dialog and ends the submission, for example
        // 60000 against a limit of 50000.
        if (prefs.getBoolean("PS_REGISTERED_FOR_LOANS", false)){
            if (amount > loanLimit) {
                showLoanLimitDialog();
                return;
            }
        } else if (amount > loanLimit) {
            showLoanLimitDialog();
            return;
        }

        final double transactionFee;

        UiHelper.newBuilder(">>>>>>>>> transactionFee  --> MLRQ").append(selectedDuration).toString();
        // The fee key is "MLRQ" plus the duration id, for example "MLRQ3". Product "4" takes the
        // installment from calculateTransactionFee and charges a flat 10%, so 5000 costs 500 and
        // 4500 is paid out. Other products use calculateTransferFee for a one-period duration, and
        // calculateLoanFee plus calculateProcessingFee for longer ones.
        if (loanProduct.equals("4")) {

            monthlyInstallment = BankHelper.calculateTransactionFee(
                    getActivity(),
                    UiHelper.newBuilder("MLRQ").append(selectedDuration).toString(), rawAmount,
                    app);

            transactionFee = (amount * (10/100.0));

        } else {

            if (selectedDuration == 1) {
                monthlyInstallment = BankHelper.calculateTransactionFee(
                        getActivity(),
                        UiHelper.newBuilder("MLRQ").append(selectedDuration).toString(), rawAmount,
                        app);

                transactionFee = BankHelper.calculateTransferFee(getActivity(),
                        UiHelper.newBuilder("MLRQ").append(selectedDuration).toString(), rawAmount, app, selectedDuration);
            } else {

                monthlyInstallment = BankHelper.calculateLoanFee(
                        getActivity(),
                        UiHelper.newBuilder("MLRQ").append(selectedDuration).toString(), rawAmount,
                        app, selectedDuration);
                UiHelper.newBuilder(">>>>>>>>> monthlyInstallment ").append(monthlyInstallment).toString();


                transactionFee = BankHelper.calculateProcessingFee(getActivity(),
                        UiHelper.newBuilder("MLRQ").append(selectedDuration).toString(), rawAmount, app, selectedDuration);
            }
        }

        String feeLog = ">>>>>>>>> transactionFee " + transactionFee;

        String productLog = ">>>>>>>>> LOAN PRODUCT " + loanProduct;

        // Builds the confirmation text from the amount, the duration label, the fee and the amount
        // minus the fee. Durations longer than one period label the fee "Appraisal Fee" and add
        // the monthly installment; with 5000 and a fee of 500 the text says 4500 will be sent.
        String amtString;
        if (loanProduct.equals("4")) {

            StringBuilder builder = UiHelper.newBuilder("Borrow ");
            UiHelper.appendCurrency(app, builder, " ");
            amtString = builder.append(AppUtils.formatDecimal(amount)).append(" for ").append(durationLabel)
                    .append("\nTotal cost ").append(AppUtils.getCurrencyCode(app)).append(" ")
                    .append(AppUtils.formatDecimal(transactionFee)).append(".\n ")
                    .append(AppUtils.formatDecimal(amount-transactionFee))
                    .append(" will be sent to your account. ").toString();

        } else {

            if (selectedDuration == 1) {

                StringBuilder builder = UiHelper.newBuilder("Borrow ");
                UiHelper.appendCurrency(app, builder, " ");
                amtString = builder.append(AppUtils.formatDecimal(amount)).append(" for ").append(durationLabel)
                        .append("\nTotal cost ").append(AppUtils.getCurrencyCode(app)).append(" ")
                        .append(AppUtils.formatDecimal(transactionFee)).append(".\n ")
                        .append(AppUtils.formatDecimal(amount-transactionFee))
                        .append(" will be sent to your account. ").toString();

            } else {

                StringBuilder builder = UiHelper.newBuilder("Borrow ");
                UiHelper.appendCurrency(app, builder, " ");
                amtString = builder.append(AppUtils.formatDecimal(amount)).append(" for ").append(durationLabel)
                        .append("\nAppraisal Fee ").append(AppUtils.getCurrencyCode(app)).append(" ")
                        .append(AppUtils.formatDecimal(transactionFee)).append(".\n ")
                        .append(AppUtils.formatDecimal(amount-transactionFee))
                        .append(" will be sent to your account. \nMonthly Installments: KES ")
                        .append(AppUtils.formatDecimal(monthlyInstallment)).toString();

            }
        }

        if (app.getSession().countryCode.equals("254")
                && BankHelper.calculateTransferFee(getActivity(),
                        UiHelper.newBuilder("MLRQ").append(selectedDuration).toString(), rawAmount, app, selectedDuration) != 0d) {

            DecimalFormat df =
                    (DecimalFormat) NumberFormat
                            .getInstance(Locale.US);

            DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();

            symbols.setGroupingSeparator(',');
            df.setDecimalFormatSymbols(symbols);
        }

        // The dialog is built only from API 11; on older versions submission ends here with no
        // dialog. It is centered, not dimmed and cancelable. PROCEED goes to DismissListener and
        // the passcode screen, and REJECT only closes the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper);

            LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            View dialogLayout = layoutInflater.inflate(R.layout.dialog_view_confirmation, null);

            TextView title = (TextView) dialogLayout.findViewById(R.id.title);
            TextView summary = (TextView) dialogLayout.findViewById(R.id.summary);
            TextView positiveButton = (TextView) dialogLayout.findViewById(R.id.action_ok);
            TextView negativeButton = (TextView) dialogLayout.findViewById(R.id.action_cancel);

            UiHelper.setThreeTexts(amtString, summary, title, "Request Loan", positiveButton, "PROCEED");

            negativeButton.setText("REJECT");

            title.setTypeface(regularFont);
            summary.setTypeface(lightFont);
            positiveButton.setTypeface(mediumFont);
            negativeButton.setTypeface(mediumFont);

            negativeButton.setVisibility(View.VISIBLE);

            confirmationDialog = UiHelper.createLineSpacedDialog(
                    summary, 0f, 1.3f, alertDialogBuilder, dialogLayout);

            Window window = confirmationDialog.getWindow();
            WindowManager.LayoutParams wlp = confirmationDialog.getWindow()
                    .getAttributes();

            wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            window.setAttributes(wlp);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            confirmationDialog.setCancelable(true);
            confirmationDialog.setCanceledOnTouchOutside(true);

            positiveButton.setOnClickListener(new DismissListener());

            negativeButton.setOnClickListener(new DismissClickListener());

            confirmationDialog.show();
        }
    }

    /**
     * Makes one server call per run. An empty authCode means the first stage, and a code from
     * authReceiver means the second. Product "4" posts service SLRYMLRQ and "2" posts MLRQ; any
     * other product leaves the response empty, so reading "status" throws and the catch reports
     * status 4.
     */
    public class LoanRequestTask extends AsyncTask<Integer, Boolean, Boolean> {
        public String msisdn;
        public String authCode;
        public String message;

        public LoanRequestTask(String msisdn, String authCode) {
            this.msisdn = msisdn;
            this.authCode = authCode;
        }

        @Override
        protected void onPreExecute() {
            // The same dialog stays up through a 301 wait; onPostExecute dismisses it for other
            // statuses, and authTimer dismisses it on timeout.
            progressDialog.setMessage("Processing...");
            progressDialog.setCanceledOnTouchOutside(false);

            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Integer... unused) {
            try {
                AesCipher aesCipher = new AesCipher(app, true);

                // Creates the token only when empty, so a RETRY after a timeout sends the same
                // sessionId as the first attempt.
                if (sessionId.equals("")) {
                    sessionId = AppUtils.generateTimestampToken(aesCipher);
                }

                String installmentLog = "monthlyInstallment>>>>" + monthlyInstallment;

                JSONObject response = new JSONObject();

                if (loanProduct.equals("4")) {


                    response = ApiClient.postLoanProduct(getActivity(), aesCipher,
                            app, "SLRYMLRQ",
                            app.getSession().installationId,
                            app.getSession().subscriberId,
                            app.getSession().phoneNumber,
                            app.getSession().defaultAccount.get("accNum"), msisdn,
                            app.getSession().phoneNumber, amount, selectedDuration, sessionId, authRef,
                            authCode, reasonLabel, loanProduct, Double.toString(monthlyInstallment));

                } else {

                    if (loanProduct.equals("2")) {

                        response = ApiClient.postLoanProduct(getActivity(), aesCipher,
                                app, "MLRQ"
                                , app.getSession().installationId,
                                app.getSession().subscriberId,
                                app.getSession().phoneNumber,
                                app.getSession().defaultAccount.get("accNum"), msisdn,
                                app.getSession().phoneNumber, amount, selectedDuration, sessionId, authRef,
                                authCode, reasonLabel, loanProduct, Double.toString(monthlyInstallment));

                    }
                }

                lastStatus = response.getInt("status");

                message = response.getString("message");

                if (response.has("statuscode")) {
                    statusCode = response.getInt(
                            "statuscode");
                }

                // 301: the server waits for an authorization code
                if (lastStatus == 301) {
                    // Kept in the outer field so that submitAuthCode's request sends the same
                    // reference back.
                    authRef = response.getString("svc_auth_ref");
                } else if (lastStatus == 1) {
                    BankHelper.recordServiceUse(getActivity(), "MLRQ");
                }
            } catch (Exception e) {
                lastStatus = 4;
                message = "An error occurred.";

                if (!AppUtils.isNetworkConnected(getActivity())) {
                    message = "An error occurred. Kindly check your internet connection";
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Boolean unused) {
            try {
                // On 301 the progress dialog stays up, authReceived is cleared and authTimer
                // restarts from its full 30 seconds, since cancel followed by start resets the
                // countdown.
                if (lastStatus == 301) {
                    authReceived = false;
                    authTimer.cancel();
                    authTimer.start();
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    InputMethodManager inputManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getActivity().getCurrentFocus() != null) {
                        inputManager.hideSoftInputFromWindow(getActivity()
                                        .getCurrentFocus().getWindowToken(),
                                0);

                        getActivity().getCurrentFocus().clearFocus();
                    }

                    // Clears the outer msisdn only. The task's own msisdn is still stored as
                    // lastMsisdn below on status 1.
                    BottomSheetScreen.this.msisdn = "";

                    // 404 shows the session timeout dialog instead of the status screen. Every
                    // non-301 status, including 404, is then logged by logRequestEvent.
                    if (lastStatus == 404) {
                        AppUtils.showSessionTimeoutDialog(getActivity());
                    } else {
                        if (lastStatus == 1) {
                            app.getSession().lastMsisdn = msisdn;
                            app.restartTimer();
                        }

                        openTransactionStatus(message, amount);
                    }

                    logRequestEvent(lastStatus, amount);
                }
            } catch (Exception e) {}
        }
    }

    /**
     * One-shot 30-second wait for the auth code; the 1.5-second ticks do nothing. On finish, if no
     * code has arrived and the progress dialog is still showing, it closes that dialog and offers
     * a retry.
     */
    public CountDownTimer authTimer = new CountDownTimer(30000, 1500) {

        @Override
        public void onTick(long millisUntilFinished) {}

        @Override
        public void onFinish() {
            if (!authReceived) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();

                        showAuthTimeoutDialog();
                    }
                } catch (Exception e) {}
            }
        }

    };

    /**
     * Built only from API 11. RETRY runs DismissClickListener2, which sends the first-stage
     * request again. CANCEL runs DismissAndFinishListener2, which only closes the dialog.
     */
    public final void showAuthTimeoutDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper);

            LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            View dialogLayout = layoutInflater.inflate(R.layout.dialog_view, null);

            TextView title = (TextView) dialogLayout.findViewById(R.id.title);
            TextView summary = (TextView) dialogLayout.findViewById(R.id.summary);
            TextView okayButton = (TextView) dialogLayout.findViewById(R.id.action_ok);
            TextView retryButton = (TextView) dialogLayout.findViewById(R.id.action_cancel);

            String amtString = "Seems like we did not receive the Authorization Code in time.";

            UiHelper.setThreeTexts(amtString, summary, title, "Oops!", okayButton, "RETRY");

            retryButton.setText("CANCEL");

            title.setTypeface(regularFont);
            summary.setTypeface(lightFont);
            okayButton.setTypeface(lightFont);
            retryButton.setTypeface(lightFont);

            retryDialog = UiHelper.createLineSpacedDialog(summary, 0f, 1.4f,
                    alertDialogBuilder, dialogLayout);

            Window window = retryDialog.getWindow();
            WindowManager.LayoutParams wlp = retryDialog.getWindow().getAttributes();


            wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            window.setAttributes(wlp);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            retryDialog.setCancelable(true);
            retryDialog.setCanceledOnTouchOutside(true);

            okayButton.setOnClickListener(new DismissClickListener2());

            retryButton.setOnClickListener(new DismissAndFinishListener2());

            retryDialog.show();
        }
    }

    /**
     * PROCEED handler: restarts the app timer, hides the keyboard, opens the passcode screen and
     * closes the confirmation dialog.
     */
    private class DismissListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            app.restartTimer();

            // Check if no view has focus:
            View cView = getActivity().getCurrentFocus();
            if (cView != null) {
                InputMethodManager inputManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getActivity()
                                .getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                getActivity().getCurrentFocus().clearFocus();
            }

            openPasscodeScreen();

            if (confirmationDialog != null && confirmationDialog.isShowing()) {
                confirmationDialog.dismiss();
            }
        }
    }

    /**
     * REJECT handler: closes the confirmation dialog and leaves the form values as they are.
     */
    private class DismissClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            if (confirmationDialog != null && confirmationDialog.isShowing()) {
                confirmationDialog.dismiss();
            }
        }
    }

    /**
     * RETRY handler: restarts the app timer, hides the keyboard and calls startAuthRequest again
     * with the same msisdn and sessionId.
     */
    private class DismissClickListener2 implements OnClickListener {
        @Override
        public void onClick(View view) {
            app.restartTimer();

            // Check if no view has focus:
            View cView = getActivity().getCurrentFocus();
            if (cView != null) {
                InputMethodManager inputManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getActivity()
                                .getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                getActivity().getCurrentFocus().clearFocus();
            }

            startAuthRequest();

            if (retryDialog != null && retryDialog.isShowing()) {
                retryDialog.dismiss();
            }
        }
    }

    /**
     * CANCEL handler: only dismisses the retry dialog, leaving the fragment and its values in
     * place.
     */
    private class DismissAndFinishListener2 implements OnClickListener {
        @Override
        public void onClick(View view) {
            if (retryDialog != null && retryDialog.isShowing()) {
                retryDialog.dismiss();
            }
        }
    }

    /**
     * Sets authReceived before submitting, so the timer will not offer a retry even if the
     * submission throws. The code comes from the HFSVCAUTHCODE extra.
     */
    public BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            authReceived = true;

            try {
                submitAuthCode(intent.getStringExtra("HFSVCAUTHCODE"));
            } catch (Exception e) {}
        }
    };

    /**
     * Clears sessionId so the code-bearing request gets a new token, and reuses the msisdn and
     * authRef from the first stage. It uses execute() rather than the thread pool.
     */
    public final void submitAuthCode(String authCode) {
        sessionId = "";
        new LoanRequestTask(this.msisdn, authCode).execute();
    }

    /**
     * The request code shared by openPasscodeScreen and onActivityResult.
     */
    private static final int PIN_REQUEST_CODE = 522;

    /**
     * Continues only for passcode results that return RESULT_OK with a non-empty selected account,
     * which becomes msisdn. The installed Play services version is read, and a missing package
     * leaves it at 0. Versions below 10200000 call startAuthRequest directly; otherwise the task
     * from UiHelper.getPlayClient gets RefreshCallback2 for success and PaymentCallback for
     * failure on the main thread.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PIN_REQUEST_CODE) {
            if (app == null) {
                app = (MyApplication) getActivity().getApplication();
            }

            if (resultCode == Activity.RESULT_OK
                    && app != null
                    && app.getSelectedAccount() != null
                    && app.getSelectedAccount().length() > 0) {
                this.msisdn = app.getSelectedAccount();

                long versionCode = 0;

                try {
                    PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(
                            "com.google.android.gms", 0);
                    versionCode = pinfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {}

                UiHelper.logConcatLong(">>>>>>>>>>>>>>>>>>>>>>v::", versionCode);

                if (versionCode < 10200000) {
                    startAuthRequest();
                } else {
                    Task authTask = UiHelper.getPlayClient(getActivity());
                    authTask.addOnSuccessListener(new RefreshCallback2(this));

                    PaymentCallback mPaymentCallback;

                    mPaymentCallback = new PaymentCallback(this);

                    authTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, mPaymentCallback);
                }
            }
        }
    }

    /**
     * Chooses a duration JSON array from AppConstants, parses it into durationItems and redraws
     * the spinner. Product "4" always gets the month list. Other products get: below 1000 none,
     * with a toast when the amount is 0; 1000 to 30000 month; 30001 to 100000 quarter; 100001 to
     * 250000 half year; 250001 and above year, with a toast above 1,000,000. For example, 45000
     * loads the quarter list.
     */
    public final void loadDurations(int amount) {
        String jsonArray = "";

        if (loanProduct.equals("4")) {
            jsonArray = AppConstants.durationsMonth;
        } else {

            if (amount >= 0 && amount < 1000) {
                jsonArray = AppConstants.durationsNone;

                if (amount == 0) {
                    Toast.makeText(getActivity(), "Please enter an amount that "
                            + "is 1000 and above before selecting the duration", Toast.LENGTH_SHORT).show();
                }

            } else if (amount >= 1000 && amount <= 30000) {
                jsonArray = AppConstants.durationsMonth;
            } else if (amount >= 30001 && amount <= 100000) {
                jsonArray = AppConstants.durationsQuarter;
            } else if (amount >= 100001 && amount <= 250000) {
                jsonArray = AppConstants.durationsHalfYear;
            } else if (amount >= 250001 && amount <= 1000000) {
                jsonArray = AppConstants.durationsYear;
            } else if (amount > 1000000) {
                Toast.makeText(getActivity(), "Amount should not exceed 1,000,000", Toast.LENGTH_SHORT).show();
                jsonArray = AppConstants.durationsYear;

            }
        }

        UiHelper.logConcat("--> ", jsonArray);

        // Clearing before parsing means a parse failure leaves an empty list rather than the
        // previous options.
        durationItems.clear();

        try {
            JSONArray durationOptions = new JSONArray(jsonArray);

            for (int i = 0; i < durationOptions.length(); i++) {
                JSONObject durationObject = durationOptions.getJSONObject(i);
                HashMap<String, String> durationItem = new HashMap<String, String>();

                durationItem.put(AppConstants.keyId,
                        durationObject.getString(AppConstants.keyId));
                durationItem.put(AppConstants.keyLabel,
                        durationObject.getString(AppConstants.keyLabel));

                durationItems.add(i, durationItem);
            }

        } catch (Exception e) {
        }

        refreshDurations();
    }

    /**
     * After every edit it strips grouping separators and parses the amount as an int, then reloads
     * durations. Empty or unparsable text, such as a value beyond the int range, gives 0, which
     * loads the empty list and shows the toast; "12,500" gives 12500 and the month list.
     */
    private class AmountTextWatcher4 implements TextWatcher {
        public void afterTextChanged(Editable s) {
            String newValue = UiHelper.replaceGroupingSeparator(new DecimalFormat("#,###"),
                    UiHelper.getTextValue(amountInput), "");
            int amount = 0;

            if (!newValue.isEmpty()) {
                try {
                    amount = Integer.valueOf(newValue);
                } catch (Exception e) {}
            }

            loadDurations(amount);
        }

        public void beforeTextChanged(CharSequence s, int start,int before, int after) {}
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    }

}
