/*
 * Collects an initial deposit, a target amount, a title and an optional standing order, checks
 * them against limits parsed from configuration strings held in AccountSearchFragment, and posts
 * an "NYS_CR" savings request on a background task. onActivityCreated starts LoadAccountsTask, and
 * its completion calls setupViews, which parses the configuration and binds the spinners and
 * listeners. validateAndConfirm builds the star-separated transactionPayload and shows a
 * confirmation dialog. The passcode comes from the session or from PasscodeActivity (request 522),
 * then checkPlayServices submits either at once or through a Play task. A 301 response stores
 * authRef and waits up to 30 seconds for a broadcast carrying the auth code, which resubmits
 * through submitWithAuthCode; the static cachedConfig token is reused across submissions until it
 * is cleared.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import app.bank.helper.BankHelper;
import app.log.UiHelper;
import app.net.AesCipher;
import ke.co.hfgroup.android.HFCLoanProfileActivity;
import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.SavingsTabsActivity;
import ke.co.hfgroup.android.TransactionStatusActivity;

import org.json.JSONObject;

import widget.BezelImageView;

public class NyumbaYanguFragment extends Fragment {

    public MyApplication app;
    public SharedPreferences prefs;
    /**
     * Used by saveSelectedAccount to commit the encrypted default account.
     */
    public SharedPreferences.Editor prefsEditor;
    /**
     * Created in onActivityCreated; SubmitTask shows it, and it is dismissed on a final response
     * or when the auth timeout fires.
     */
    public ProgressDialog progressDialog;
    /**
     * Filled from the session's savedPin or from the PasscodeActivity result, and reset to ""
     * after every response except 301.
     */
    public String passcode = "";
    /**
     * Copied from the optional "statuscode" response field and handed to TransactionStatusActivity
     * as errorCode.
     */
    public int statusCode = 0;
    /**
     * Sent as the last argument of postSavingsAccount.
     */
    public int channelType = 1;
    /**
     * Sent to postSavingsAccount as the duration argument of the request.
     */
    public long duration = 0L;
    public String durationLabel = "";
    /**
     * Filled by setupViews from the second section of targetSavingsConfigs; each map holds the id,
     * label and extra parts of one item.
     */
    public ArrayList<HashMap<String, String>> durations = new ArrayList<>();
    public EditText reminderDateInput, targetAmountInput;
    public TextView reminderDateLine;
    public DatePickerDialog datePicker;

    public Stack<Double> mkTrxAmount = new Stack<>();
    /**
     * dialog holds the auth-timeout dialog and confirmDialog holds the pre-submit confirmation.
     */
    public AlertDialog dialog, confirmDialog;
    public Typeface lightTypeface, regularTypeface, mediumTypeface;

    public EditText amountInput;
    public TextView reasonLine, durationLine;
    public RelativeLayout accountHeader;
    public BezelImageView profileImageDefault, profileImage;

    // Layout views
    public RelativeLayout accountsHolder, durationsHolder, reasonsHolder;
    public TextView submitLabel;
    public EditText reasonInput;
    public RelativeLayout submitButton;
    public Spinner accountsSpinner, durationsSpinner, reasonsSpinner;
    public int profileImageWidth, profileImageHeight;
    /**
     * Static, so one list is shared by every instance and cleared and refilled on each setupViews;
     * validateAndConfirm reads index 0 as the minimum initial deposit and index 1 as the maximum.
     */
    public static ArrayList<Double> limits = new ArrayList<>();
    /**
     * initialAmount and targetAmount are parsed in validateAndConfirm and keep their previous
     * values when a field is left empty.
     */
    public double initialAmount;
    public double targetAmount;
    public double standingOrderAmount;
    /**
     * Holds the trimmed reason text during validation and is then rewritten as "title*title" after
     * the payload is built.
     */
    public String title;
    /**
     * Holds the "status" field of the last response: 301 waits for an auth code, 1 is a completed
     * request, 404 shows the session timeout dialog, and 4 is set locally on any exception.
     */
    public int requestType;

    /**
     * Set by authReceiver; the timeout timer shows its dialog only while this is false.
     */
    public boolean authReceived = false;
    /**
     * Taken from "svc_auth_ref" on a 301 response and sent with every later submission.
     */
    public String authRef = "";
    /**
     * Both charge fields are sums of two configuration values each, parsed in setupViews; they are
     * shown in the confirmation only when either is non-zero.
     */
    public int setupCharges = 0;
    public int processingFees = 0;

    /**
     * Static token shared across instances: SubmitTask generates it only when empty, and
     * showTransactionStatus and submitWithAuthCode reset it so the next request gets a fresh one.
     */
    public static String cachedConfig = "";

    public LinearLayout stoHolder;
    public TextView stoRequestTitle;
    public AppCompatRadioButton yesRadio, noRadio;
    /**
     * Nine star-separated fields built in validateAndConfirm and posted by SubmitTask.
     */
    public String transactionPayload = "";
    /**
     * Read from the host activity's intent in onCreateView.
     */
    public String email = "";
    /**
     * Standing order extras
     */
    public String startDate = "";
    /**
     * endDate is derived in validateAndConfirm from startDate, the period count and frequencyCode.
     */
    public String endDate = "";
    /**
     * frequency holds the chosen label (for example "DAILY"); validateAndConfirm maps it to
     * frequencyCode and frequencyName.
     */
    public String frequency = "";
    public String frequencyCode = "";
    public String frequencyName = "";
    public String standingOrderAmountText = "";
    /**
     * Read from the fourth configuration section; "0" hides the standing order holder.
     */
    public String chargesFlag = "";

    /**
     * Becomes "1" once saveSelectedAccount runs.
     */
    public String accountSelected = "";
    public String selectedAccount;
    /**
     * Only the value "1" makes validateAndConfirm run the standing order checks and build the
     * standing order payload.
     */
    public String stoEnabled = "0";

    public TextView hfAccountSourceText, hfAccountLine;
    public RelativeLayout hfAccountHolder;
    public Spinner hfAccountSpinner;
    public ArrayList<HashMap<String, String>> accounts = new ArrayList<>();

    public EditText stoAmountInput, stoPeriodInput;
    public TextView stoAmountLine, stoPeriodLine;
    public RelativeLayout stoFrequencyHolder;
    public TextView stoFrequencyLine;
    public Spinner stoFrequencySpinner;
    /**
     * Built in setupViews with a heading entry first, then DAILY, MONTHLY, END OF MONTH and
     * YEARLY.
     */
    public ArrayList<HashMap<String, String>> frequencies = new ArrayList<>();

    /**
     * Runs for 30 seconds with ticks that do nothing; it is started when a 301 response asks for
     * an auth code, and onFinish shows the retry dialog only if no code has arrived and the
     * progress dialog is still up.
     */
    public CountDownTimer timeoutTimer = new CountDownTimer(30 * 1000, 1500) {
        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            if (!authReceived) {
                try {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            showTimeoutDialog();
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
    };

    /**
     * Registered in onResume and unregistered in onPause; it reads the "HFSVCAUTHCODE" extra,
     * marks the auth as received so the timeout stays silent, and resubmits with that code.
     */
    public BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            authReceived = true;
            try {
                String authTokenMessage = intent.getStringExtra("HFSVCAUTHCODE");
                submitWithAuthCode(authTokenMessage);
            } catch (Exception ignored) {
            }
        }
    };

    /**
     * Loads the three Roboto typefaces from assets; setupViews and both dialogs use them, so they
     * must exist before those run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources resources = getResources();
        resources.getInteger(R.integer.down_sample_image_width_news_slider);
        lightTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }

    /**
     * Inflates the form and keeps references to every input, line, holder and spinner that
     * setupViews later configures.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.nyumba_yangu_fragment, container, false);

        RelativeLayout recipientInfoHolder = (RelativeLayout) rootView.findViewById(R.id.recipient_info_holder);
        amountInput = (EditText) rootView.findViewById(R.id.amount);
        targetAmountInput = (EditText) rootView.findViewById(R.id.target_amount);
        reasonInput = (EditText) rootView.findViewById(R.id.reason);
        reasonLine = (TextView) rootView.findViewById(R.id.reason_line);
        durationLine = (TextView) rootView.findViewById(R.id.duration_line);

        accountHeader = (RelativeLayout) rootView.findViewById(R.id.profile_account_header);
        profileImageDefault = (BezelImageView) rootView.findViewById(R.id.profile_image_default);
        profileImage = (BezelImageView) rootView.findViewById(R.id.profile_image);

        durationsHolder = (RelativeLayout) rootView.findViewById(R.id.spinner_durations_holder);
        stoFrequencyHolder = (RelativeLayout) rootView.findViewById(R.id.sto_frequency_holder);
        stoFrequencyLine = (TextView) rootView.findViewById(R.id.sto_frequency_line);
        stoFrequencySpinner = (Spinner) rootView.findViewById(R.id.spinner_sto_frequency);
        reminderDateInput = (EditText) rootView.findViewById(R.id.sto_reminder_date);
        reminderDateLine = (TextView) rootView.findViewById(R.id.sto_reminder_date_line);

        hfAccountSourceText = (TextView) rootView.findViewById(R.id.txt_hf_account_source);
        hfAccountLine = (TextView) rootView.findViewById(R.id.hf_account_line);
        hfAccountHolder = (RelativeLayout) rootView.findViewById(R.id.hf_account_spinner_holder);
        hfAccountSpinner = (Spinner) rootView.findViewById(R.id.spinner_hf_account_accounts);

        RelativeLayout profileImageHolder = (RelativeLayout) rootView.findViewById(R.id.profile_image_holder);
        submitLabel = (TextView) rootView.findViewById(R.id.link_submit_label);
        submitButton = (RelativeLayout) rootView.findViewById(R.id.link_submit);

        accountsHolder = (RelativeLayout) rootView.findViewById(R.id.spinner_accounts_holder);
        reasonsHolder = (RelativeLayout) rootView.findViewById(R.id.spinner_reasons_holder);
        accountsSpinner = (Spinner) rootView.findViewById(R.id.spinner_accounts);
        durationsSpinner = (Spinner) rootView.findViewById(R.id.spinner_durations);
        reasonsSpinner = (Spinner) rootView.findViewById(R.id.spinner_reasons);

        stoRequestTitle = (TextView) rootView.findViewById(R.id.sto_request_title);
        yesRadio = (AppCompatRadioButton) rootView.findViewById(R.id.radio_yes);
        noRadio = (AppCompatRadioButton) rootView.findViewById(R.id.radio_no);
        stoAmountInput = (EditText) rootView.findViewById(R.id.sto_amount);
        stoPeriodInput = (EditText) rootView.findViewById(R.id.sto_period);
        stoAmountLine = (TextView) rootView.findViewById(R.id.sto_amount_line);
        stoPeriodLine = (TextView) rootView.findViewById(R.id.sto_period_line);
        stoHolder = (LinearLayout) rootView.findViewById(R.id.sto_holder_1);
        // Kept hidden until setupViews reads the charges flag.
        stoHolder.setVisibility(View.GONE);

        Intent intent = getActivity().getIntent();
        // If the extra is missing this is null, and string concatenation in validateAndConfirm
        // then writes it into the payload as "null".
        email = intent.getStringExtra("email");
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The application object holds the session (accounts, default account, saved pin) that the
        // rest of the fragment reads.
        app = (MyApplication) getActivity().getApplication();

        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        progressDialog = new ProgressDialog(getActivity());

        Resources resources = getResources();
        profileImageWidth = resources.getInteger(R.integer.down_sample_profile_image_width);
        profileImageHeight = resources.getInteger(R.integer.down_sample_profile_image_height);

        // setupViews depends on the session loaded by this task, so view setup waits for its
        // onPostExecute; on HONEYCOMB and later it runs on the thread pool instead of the serial
        // executor.
        LoadAccountsTask loadAccountsTask = new LoadAccountsTask();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
            loadAccountsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            loadAccountsTask.execute();
    }

    /**
     * Hands the result to TransactionStatusActivity through its static fields, then starts it.
     */
    public final void showTransactionStatus(String status, double responseTrxAmount) {
        // Submission complete
        cachedConfig = "";
        TransactionStatusActivity.trxType = requestType;
        TransactionStatusActivity.statusSummary = status;
        TransactionStatusActivity.description = status;
        TransactionStatusActivity.selectedTagId = "";
        TransactionStatusActivity.statusLabelText = "REQUEST PROCESSED";

        TransactionStatusActivity.amountValue = responseTrxAmount;
        TransactionStatusActivity.errorCode = statusCode;
        TransactionStatusActivity.serviceCode = "MLRQ";
        TransactionStatusActivity.tagIndex = 1;

        Intent trxIntent = new Intent(getActivity(), TransactionStatusActivity.class);
        startActivity(trxIntent, null);

        // For statuses 1, 901 and 80001 the host activity is closed and SavingsTabsActivity is
        // flagged to restart.
        if (requestType == 1 || requestType == 901 || requestType == 80001) {
            getActivity().finish();
            SavingsTabsActivity.needsRestart = true;
        }
    }

    /**
     * Builds a Holo-themed, undimmed dialog shown when the auth code has not arrived in time, with
     * RETRY and CANCEL actions.
     */
    public final void showTimeoutDialog() {
        // Submission timed out
        ContextThemeWrapper ctw = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        }

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(ctw);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_view, null);
        TextView textLogo = (TextView) dialogView.findViewById(R.id.title);
        TextView text1 = (TextView) dialogView.findViewById(R.id.summary);
        TextView actionOkay = (TextView) dialogView.findViewById(R.id.action_ok);
        TextView actionCancel = (TextView) dialogView.findViewById(R.id.action_cancel);

        String dialogMessage = "Seems like we did not receive the Authorization Code in time.";
        float line_spacing = 0.0f;
        float lineSpacingMultiplier = 1.4f;

        String toPay = "Oops!";
        String toDialPay = "RETRY";
        // Passes the message, the "Oops!" title and the RETRY label to UiHelper in that argument
        // order.
        UiHelper.setThreeTexts(dialogMessage, text1, textLogo, toPay, actionOkay, toDialPay);
        actionCancel.setText("CANCEL");

        textLogo.setTypeface(regularTypeface);
        text1.setTypeface(lightTypeface);
        actionOkay.setTypeface(lightTypeface);
        actionCancel.setTypeface(lightTypeface);

        dialog = UiHelper.createLineSpacedDialog(text1, line_spacing, lineSpacingMultiplier, alertBuilder, dialogView);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        actionOkay.setOnClickListener(new DismissClickListener10(this));
        actionCancel.setOnClickListener(new AuthCancelClickListener(this));
        dialog.show();
    }

    /**
     * Reads the installed version code of com.google.android.gms; if the package is absent,
     * NameNotFoundException leaves the code at 0.
     */
    public final void checkPlayServices() {
        long playServicesVersionCode = 0;
        try {
            PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo("com.google.android.gms", 0);
            playServicesVersionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        UiHelper.logConcatLong(">>>>>>>>>>>>>>>>>>>>>>v::", playServicesVersionCode);

        // Below 10200000, including the not-installed case, the request goes out at once;
        // otherwise the Play task's success and failure listeners take over.
        if (playServicesVersionCode < 10200000) {
            submitTransaction();
        } else {
            Task playTask = UiHelper.getPlayClient(getActivity());
            playTask.addOnSuccessListener(new LoadSuccessListener(NyumbaYanguFragment.this));
            playTask.addOnFailureListener(new ExceptionListener(NyumbaYanguFragment.this));
        }
    }

    /**
     * Uses the passcode saved in the session if there is one, otherwise asks for it.
     */
    public void requestPasscode() {
        if (!app.getSession().savedPin.equals("")) {
            passcode = app.getSession().savedPin;
            checkPlayServices();
        } else {
            // Request code 522 is matched in onActivityResult, which then continues to
            // checkPlayServices.
            startActivityForResult(new Intent(getActivity(), PasscodeActivity.class), 522, null);
            getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        }
    }

    /**
     * Makes the given account the selected one and stores it encrypted as the default account.
     */
    public void saveSelectedAccount(HashMap account) {
        accountSelected = "1";
        app.getSession().defaultAccount = account;
        String accountText = UiHelper.mapToString(account);
        // Encryption or write failures are swallowed, so the session default changes even when the
        // preference is not written.
        try {
            // The account map is turned into a string, encrypted, hex-encoded and committed
            // synchronously under "PS_DEFAULT_ACCOUNT".
            String encryptedAccount = AesCipher.toHex(new AesCipher(app, true).encrypt(accountText));
            prefsEditor.putString("PS_DEFAULT_ACCOUNT", encryptedAccount);
            prefsEditor.commit();
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs after LoadAccountsTask: parses the configuration strings into durations, charges, flag
     * and limits, then binds spinners, listeners and the fixed frequency list.
     */
    public void setupViews() {
        amountInput.setTypeface(lightTypeface);
        targetAmountInput.setTypeface(lightTypeface);
        reasonInput.setTypeface(lightTypeface);
        reminderDateInput.setTypeface(lightTypeface);
        submitLabel.setTypeface(lightTypeface);
        yesRadio.setTypeface(lightTypeface);
        noRadio.setTypeface(lightTypeface);
        stoRequestTitle.setTypeface(lightTypeface);
        stoAmountInput.setTypeface(lightTypeface);
        stoPeriodInput.setTypeface(lightTypeface);

        durations.clear();
        try {
            // Sections are separated by "^" and each holds "name:value"; the value of the second
            // section is a comma list of id*label*extra items, so "1*L1*E1,2*L2*E2" yields two
            // duration maps.
            String[] configParts = AccountSearchFragment.targetSavingsConfigs.split("\\^");
            String durationItems = configParts[1].split("\\:")[1]; // second section holds the durations
            String[] items = durationItems.split(",");
            for (String item : items) {
                String[] parts = item.split("\\*");
                HashMap<String, String> duration = new HashMap<>();
                duration.put(AppConstants.keyId, parts[0]);
                duration.put(AppConstants.keyLabel, parts[1]);
                duration.put(AppConstants.keyExtra, parts[2]);
                durations.add(duration);
            }
        } catch (Exception ex) {
            UiHelper.logConcatException(">>>>>>>>>>exception>>>>>>>>>>>", ex);
        }

        try {
            String[] configParts = AccountSearchFragment.nyumbaSavingsConfigs.split("\\^");
            // The value of the third section holds four star-separated integers: "10*20*30*40"
            // gives setupCharges 30 (10+20) and processingFees 70 (30+40).
            String[] charges = configParts[2].split("\\:")[1].split("\\*"); // third section holds the charges
            int charges1 = Integer.valueOf(charges[0]) + Integer.valueOf(charges[1]);
            int charges2 = Integer.valueOf(charges[2]) + Integer.valueOf(charges[3]);
            this.setupCharges = charges1;
            this.processingFees = charges2;
            this.chargesFlag = configParts[3].split("\\:")[1];
        } catch (Exception ex) {
            UiHelper.logConcatException(">>>>>>>>>>exception>>>>>>>>>>>", ex);
        }

        // Only visibility differs between these branches; stoEnabled is "0" in both.
        if (chargesFlag.equals("0")) {
            stoHolder.setVisibility(View.GONE);
            stoEnabled = "0";
        } else {
            stoHolder.setVisibility(View.VISIBLE);
            stoEnabled = "0";
        }

        yesRadio.setOnCheckedChangeListener(new YesRadioListener(this));
        noRadio.setOnCheckedChangeListener(new NoRadioListener(this));

        limits.clear();
        try {
            String[] split = AccountSearchFragment.nyumbaSavingsConfigs.split("\\^");
            // The value of the first section lists star-separated limits; with fewer than two
            // entries, limits.get in validateAndConfirm throws IndexOutOfBoundsException.
            String[] limitsItems = split[0].split("\\:")[1].split("\\*"); // first section holds the deposit limits
            for (String limitItem : limitsItems) {
                double limit = Double.parseDouble(limitItem);
                limits.add(limit);
            }
        } catch (Exception ex) {
            UiHelper.logConcatException(">>>>>>>>>>exception>>>>>>>>>>>", ex);
        }

        if (HFCLoanProfileActivity.requestType == 0) {
            durationsHolder.setVisibility(View.GONE);
            durationLine.setVisibility(View.VISIBLE);
        } else {
            durationsHolder.setVisibility(View.GONE);
            durationLine.setVisibility(View.GONE);
        }

        // Makes the duration line, durations holder and accounts holder visible whatever the
        // branch above chose.
        durationLine.setVisibility(View.VISIBLE);
        durationsHolder.setVisibility(View.VISIBLE);
        accountsHolder.setVisibility(View.VISIBLE);

        // An empty account list sends the user to HomeActivity in a cleared task; the spinner
        // setup below is then skipped, but the holder listeners and frequency spinner are still
        // set.
        if (app.getSession().bankAccounts.isEmpty()) {
            Intent goHome = new Intent(getActivity(), HomeActivity.class);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                getActivity().overridePendingTransition(0, 0);
            }
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                goHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
            // App is not signed in, send to Home screen
            startActivity(goHome, null);
        } else {
            // App is signed in, continue
            String profileImagePath = app.getSession().profileImagePath;
            if (!profileImagePath.equals("")) {
                // The image is decoded down-sampled to the width and height read from resources in
                // onActivityCreated.
                Bitmap decodedBitmap = AppUtils.loadSampledBitmap(app.getSession().profileImagePath, profileImageWidth, profileImageHeight);
                profileImage.setImageBitmap(decodedBitmap);
                profileImage.setVisibility(View.VISIBLE);
                profileImageDefault.setVisibility(View.GONE);
            }

            reminderDateInput.setOnClickListener(new ReminderDateClickListener(this));
            // The accounts spinner lists the session accounts as returned by
            // copyAccountsWithMpesa.
            AccountSpinnerAdapter3 spinner3Adapter = new AccountSpinnerAdapter3(getActivity(), app, app.getSession().copyAccountsWithMpesa(), R.color.client_default_color);

            accountsSpinner.setAdapter(spinner3Adapter);
            spinner3Adapter.notifyDataSetChanged();

            //set selected account on spinner in adapter
            for (int i = 0; i < app.getSession().bankAccounts.size(); i++) {
                // The loop bound comes from bankAccounts while positions are read from the
                // copyAccountsWithMpesa list; the last position whose accNum equals the default
                // account's is selected.
                String sAccountNumber = app.getSession().copyAccountsWithMpesa().get(i).get("accNum");
                if (sAccountNumber.equals(app.getSession().defaultAccount.get("accNum"))) {
                    accountsSpinner.setSelection(i);
                }
            }
            accountsSpinner.setOnItemSelectedListener(new PaymentTypeListener(NyumbaYanguFragment.this));

            int HFAccountCountCheck = app.getSession().bankAccounts.size();
            // The source account spinner gets an adapter only with two or more bank accounts; with
            // exactly one it stays empty.
            if (HFAccountCountCheck != 0 && HFAccountCountCheck > 1) {
                AccountSpinnerAdapter3 spinner2Adapter =  new AccountSpinnerAdapter3(getActivity(), app, app.getSession().getBankAccounts(), R.color.client_default_color);
                hfAccountSpinner.setAdapter(spinner2Adapter);
                spinner2Adapter.notifyDataSetChanged();
                for (int i = 0; i < app.getSession().bankAccounts.size(); i++) {
                    String sAccountNumber = app.getSession().bankAccounts.get(i).get("accNum");
                    if (sAccountNumber.equals(app.getSession().defaultAccount.get("accNum"))) {
                        hfAccountSpinner.setSelection(i);
                    }
                }
                hfAccountSpinner.setOnItemSelectedListener(new HfAccountSelectListener(NyumbaYanguFragment.this));
            }

            accountHeader.setOnClickListener(new ForwardClickListener29(NyumbaYanguFragment.this));
            profileImage.setOnClickListener(new ForwardClickListener31(NyumbaYanguFragment.this));

            // set the durations spinner
            DurationSpinnerAdapter2 durationsSpinnerAdapter = new DurationSpinnerAdapter2(getActivity(), app, durations, R.color.client_default_color);
            durationsSpinner.setAdapter(durationsSpinnerAdapter);
            durationsSpinnerAdapter.notifyDataSetChanged();
            durationsSpinner.setOnItemSelectedListener(new DropdownSelectionListener(NyumbaYanguFragment.this));

        }

        // These listeners are attached on both the signed-in and the not-signed-in paths.
        accountsHolder.setOnClickListener(new FormProxyClickListener(NyumbaYanguFragment.this));
        durationsHolder.setOnClickListener(new ProxyClickListener3(this));
        reasonsHolder.setOnClickListener(new ButtonForwardListener2(this));
        stoFrequencyHolder.setOnClickListener(new ClickPerformListener3(this));
        hfAccountHolder.setOnClickListener(new ForwardClickListener14(NyumbaYanguFragment.this));
        submitButton.setOnClickListener(new SubmitClickListener5(this));

        amountInput.addTextChangedListener(new AmountFormatWatcher5(NyumbaYanguFragment.this));

        // Inside this method the local map named frequency shadows the String field frequency, so
        // the field is untouched here.
        HashMap<String, String> frequency = new HashMap<>();
        HashMap<String, String> frequency1 = new HashMap<>();
        HashMap<String, String> frequency2 = new HashMap<>();
        HashMap<String, String> frequency3 = new HashMap<>();
        HashMap<String, String> frequency4 = new HashMap<>();
        frequency.put(AppConstants.sourceId, String.valueOf(1));
        frequency.put(AppConstants.sourceLabel, "STANDING ORDER FREQUENCY");
        // Each entry gets an icon and the two extra values passed to putTwoEntries; the first
        // entry is the "STANDING ORDER FREQUENCY" heading.
        UiHelper.putTwoEntries(R.drawable.ic_buy_goods, frequency, AppConstants.sourceExtra, "4", "0");
        frequency1.put(AppConstants.sourceId, String.valueOf(1));
        frequency1.put(AppConstants.sourceLabel, "DAILY");
        UiHelper.putTwoEntries(R.drawable.ic_buy_goods, frequency1, AppConstants.sourceExtra, "4", "1");
        frequency3.put(AppConstants.sourceId, String.valueOf(2));
        frequency3.put(AppConstants.sourceLabel, "MONTHLY");
        UiHelper.putTwoEntries(R.drawable.ic_send_mpesa, frequency3, AppConstants.sourceExtra, "4", "4");
        frequency4.put(AppConstants.sourceId, String.valueOf(2));
        frequency4.put(AppConstants.sourceLabel, "END OF MONTH");
        UiHelper.putTwoEntries(R.drawable.ic_send_mpesa, frequency4, AppConstants.sourceExtra, "4", "6");
        frequency2.put(AppConstants.sourceId, String.valueOf(1));
        frequency2.put(AppConstants.sourceLabel, "YEARLY");
        UiHelper.putTwoEntries(R.drawable.ic_buy_goods, frequency2, AppConstants.sourceExtra, "4", "12");

        // Insertion order fixes spinner positions: heading, DAILY, MONTHLY, END OF MONTH, YEARLY.
        frequencies.add(frequency);
        frequencies.add(frequency1);
        frequencies.add(frequency3);
        frequencies.add(frequency4);
        frequencies.add(frequency2);

        OptionSpinnerAdapter optionSpinnerAdapter = new OptionSpinnerAdapter(getActivity(), app, frequencies, R.color.client_default_color, R.color.client_default_color);
        stoFrequencySpinner.setAdapter(optionSpinnerAdapter);
        optionSpinnerAdapter.notifyDataSetChanged();
        stoFrequencySpinner.setOnItemSelectedListener(new PeriodSpinnerListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so auth codes only arrive while the fragment is
        // resumed.
        getActivity().unregisterReceiver(authReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (app == null) {
            app = (MyApplication) getActivity().getApplication();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("HFMlrqMessage.intent.MAIN");
        // Registers authReceiver for "HFMlrqMessage.intent.MAIN" through AppUtils.
        AppUtils.registerAuthReceiver(getActivity(), authReceiver, filter);
    }

    /**
     * Run the submission process. This method is called as part of the passcode check process
     */
    public final void submitTransaction() {
        // Sends the current passcode with empty remarks.
        SubmitTask submitTask = new SubmitTask(passcode, "");
        submitTask.execute();
    }

    public final void submitDefault() {
        // Sends "0" in place of the passcode, with empty remarks.
        SubmitTask submitTask = new SubmitTask("0", "");
        submitTask.execute();
    }

    public final void submitWithAuthCode(String authMessage) {
        SubmitTask submitTask = new SubmitTask(passcode, authMessage);
        // The token is cleared before the task runs, so the resubmission generates a new one;
        // authRef from the 301 response and the broadcast text go along as remarks.
        cachedConfig = "";
        submitTask.execute();

    }

    /**
     * Validates the form and shows the confirmation dialog
     */
    public final void validateAndConfirm() {
        // The "#,###" format strips grouping separators from input and formats the limits in
        // messages: "12,500" becomes "12500" and parses to 12500.0.
        DecimalFormat df = new DecimalFormat("#,###");
        String amountText = UiHelper.getTrimmedText(amountInput);
        String targetAmountText = UiHelper.getTrimmedText(targetAmountInput);
        title = UiHelper.getTrimmedText(reasonInput);
        amountText = UiHelper.replaceGroupingSeparator(df, amountText.toString(), "");
        targetAmountText = UiHelper.replaceGroupingSeparator(df, targetAmountText.toString(), "");
        // Both values are parsed before the empty checks; non-numeric text such as "1.2.3" throws
        // NumberFormatException, which is not caught here.
        if (!amountText.equals("")) {
            initialAmount = Double.parseDouble(amountText);
        }
        if (!targetAmountText.equals("")) {
            targetAmount = Double.parseDouble(targetAmountText);
        }

        if (amountText.equals("")) {
            Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
            return;
        }

        if (targetAmountText.equals("")) {
            Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
            return;
        }

        // A zero initial or target amount is rejected before the limit checks.
        if (initialAmount == 0 || initialAmount == 0.00) {
            Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
            return;
        }

        if (targetAmount == 0 || targetAmount == 0.00) {
            Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
            return;
        }

        // With limits [1000, 50000], an initial deposit of 500 fails here and 60000 fails the next
        // check, while 1000 and 50000 pass.
        if (initialAmount < limits.get(0)) {
            Toast.makeText(getActivity(), "The initial deposit should be KES " + df.format(limits.get(0)) + " or more", Toast.LENGTH_LONG).show();
            return;
        }

        if (initialAmount > limits.get(1)) {
            Toast.makeText(getActivity(), "The initial amount should not be more than KES " + df.format(limits.get(1)), Toast.LENGTH_LONG).show();
            return;
        }

        // Equal initial and target amounts are allowed; only a larger initial deposit is rejected.
        if (initialAmount > targetAmount) {
            Toast.makeText(getActivity(), "The initial deposit cannot be more than the Nyumba Yangu target amount", Toast.LENGTH_LONG).show();
            return;
        }

        StringBuilder msg = new StringBuilder();

        msg.append("Open a Nyumba Yangu account, ");
        msg.append(title);
        msg.append(" with a target amount of ");
        UiHelper.appendAppPrefixed(app, msg, " ");
        msg.append(AppUtils.formatDecimal(targetAmount));
        msg.append(". Your initial deposit is ");
        UiHelper.appendAppPrefixed(app, msg, " ");
        msg.append(AppUtils.formatDecimal(initialAmount));
        msg.append(".");

        // Standing order fields are checked and added to the payload only when stoEnabled is "1".
        if (stoEnabled.equals("1")) {
            String stoAmountText = UiHelper.getTrimmedText(stoAmountInput);
            stoAmountText = UiHelper.replaceGroupingSeparator(df, stoAmountText.toString(), "");
            if (!stoAmountText.equals("")) {
                standingOrderAmount = Double.parseDouble(stoAmountText);
            }
            if (stoAmountText.equals("")) {
                Toast.makeText(getActivity(), "Please enter standing order amount", Toast.LENGTH_LONG).show();
                return;
            }

            // The standing order amount is compared only with the target amount, not with the
            // deposit limits or zero.
            if (standingOrderAmount > targetAmount) {
                Toast.makeText(getActivity(), "Standing order amount cannot be more than Nyumba Yangu target amount", Toast.LENGTH_LONG).show();
                return;
            }

            standingOrderAmountText = stoAmountText;

            // An empty frequency means none was chosen; the switch maps DAILY to 1, MONTHLY to 2,
            // END OF MONTH to 4 and YEARLY to 3, and any other label leaves frequencyCode
            // unchanged.
            if (frequency.equals("")) {
                Toast.makeText(getActivity(), "Please select standing order frequency", Toast.LENGTH_LONG).show();
                return;
            }
            switch (frequency) {
                case "DAILY":
                    frequencyCode = "1";
                    frequencyName = "daily";
                    break;
                case "MONTHLY":
                    frequencyCode = "2";
                    frequencyName = "monthly";
                    break;
                case "END OF MONTH":
                    frequencyCode = "4";
                    frequencyName = "monthly";
                    break;
                case "YEARLY":
                    frequencyCode = "3";
                    frequencyName = "yearly";
                    break;
            }
            // The "START DATE" placeholder text counts as no date chosen.
            if (startDate.equals("START DATE") || startDate.equals("")) {
                Toast.makeText(getActivity(), "Please select the start date", Toast.LENGTH_LONG).show();
                return;
            }
            String numberOfPeriodsText = stoPeriodInput.getText().toString();
            if (numberOfPeriodsText.equals("")) {
                Toast.makeText(getActivity(), "Please enter the period", Toast.LENGTH_LONG).show();
                return;
            }
            // Non-integer period text throws NumberFormatException here.
            int numberOfPeriods = Integer.valueOf(numberOfPeriodsText);

            // endDate is computed from the raw startDate, the period count and frequencyCode.
            endDate = AppUtils.addDuration(startDate, numberOfPeriods, frequencyCode);

            String startDateFormatted = AppUtils.formatShortDate(startDate);
            String endDateFormatted = AppUtils.formatShortDate(endDate);

            // The unit defaults to "years", singular only for the exact text "1"; DAILY and the
            // monthly choices then override it with a plural, so "1" with DAILY reads "1 days".
            String period = "years";
            if (numberOfPeriodsText.equals("1")) {
                period = "year";
            }
            switch (frequency) {
                case "DAILY":
                    period = "days";
                    break;
                case "MONTHLY":
                    period = "months";
                    break;
                case "END OF MONTH":
                    period = "months";
                    break;
            }

            StringBuilder  standingOrderMessageBuilder = new StringBuilder();
            standingOrderMessageBuilder.append("\n\nA Nyumba Yangu standing order of ");
            UiHelper.appendAppValues(app, standingOrderMessageBuilder, " ", stoAmountText, " to be paid ");
            UiHelper.appendFour(standingOrderMessageBuilder, frequencyName, " as from ", startDateFormatted, " for a period of ");
            standingOrderMessageBuilder.append(numberOfPeriodsText);
            standingOrderMessageBuilder.append(" ");
            standingOrderMessageBuilder.append(period);
            standingOrderMessageBuilder.append(" will be set up.");

            String standingOrderMessage = standingOrderMessageBuilder.toString();
            // From here the date fields hold the short formatted values, and those go into the
            // payload.
            startDate = startDateFormatted;
            endDate = endDateFormatted;

            // title*title*email*standing order flag*amount*frequency code*start date*end date*target amount
            transactionPayload = title + "*" + title + "*" + email + "*"+stoEnabled+"*" + standingOrderAmountText + "*" + frequencyCode + "*" + startDate + "*" + endDate + "*" + targetAmount;
            msg.append(standingOrderMessage);
            // Charges appear only in the standing order branch and only when either charge is
            // non-zero.
            if (setupCharges != 0 || processingFees != 0) {
                StringBuilder  chargesBuilder = new StringBuilder();
                chargesBuilder.append("\n\nSet Up Charges: ");
                UiHelper.appendAppPrefixed(app, chargesBuilder, " ");
                chargesBuilder.append(setupCharges);

                chargesBuilder.append(".\nProcessing Fee Charges: ");
                UiHelper.appendAppPrefixed(app, chargesBuilder, " ");
                chargesBuilder.append(processingFees);
                chargesBuilder.append(".");
                String charge = chargesBuilder.toString();
                msg = new StringBuilder(UiHelper.concat(msg.toString(), charge));
            }
        } else {
            // Without a standing order, the amount, frequency code and both date slots are filled
            // with "0".
            transactionPayload = title + "*" + title + "*" + email + "*"+stoEnabled+"*" + "0" + "*" + "0" + "*" + "0" + "*" + "0" + "*" + targetAmount;
        }

        // The payload above already used the single title; only the title field is doubled.
        title = title + "*" + title;
        ContextThemeWrapper ctw = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            ctw = new ContextThemeWrapper(getActivity(), R.style.CustomAlertDialog);
        }
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(ctw);

        String message = msg.toString();
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_confirmation, null);
        LinearLayout okTextView = (LinearLayout) dialogView.findViewById(R.id.link_action_ok);
        LinearLayout cancelTextView = (LinearLayout) dialogView.findViewById(R.id.link_action_cancel);
        TextView actionOkay = (TextView) dialogView.findViewById(R.id.action_ok);
        TextView actionCancel = (TextView) dialogView.findViewById(R.id.action_cancel);
        TextView txtLogo = (TextView) dialogView.findViewById(R.id.title);
        EditText txtSummary = (EditText) dialogView.findViewById(R.id.summary);
        txtSummary.setVisibility(View.GONE);
        EditText textBlack = (EditText) dialogView.findViewById(R.id.summary_title);
        txtLogo.setText("Add Nyumba Yangu");
        // The assembled message is rendered as HTML text in the summary field.
        textBlack.setText(MyApplication.toHtmlText(message));

        txtLogo.setTypeface(regularTypeface);
        actionOkay.setTypeface(lightTypeface);
        actionCancel.setTypeface(lightTypeface);
        txtSummary.setTypeface(lightTypeface);
        textBlack.setTypeface(lightTypeface);

        alertBuilder.setView(dialogView);

        confirmDialog = alertBuilder.create();
        Window window = confirmDialog.getWindow();
        WindowManager.LayoutParams wLp = confirmDialog.getWindow().getAttributes();
        wLp.gravity = Gravity.CENTER;
        window.setAttributes(wLp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setTitle("");
        okTextView.setOnClickListener(new NavigationClickListener2(this));
        cancelTextView.setOnClickListener(new DismissDialogListener7(this));
        confirmDialog.show();
    }

    /**
     * Posts the request on a background thread; the constructor stores its first argument in
     * accountNumber and its second in remarks.
     */
    public class SubmitTask extends AsyncTask<Integer, Integer, Boolean> {
        public String message;
        public String accountNumber;
        public String remarks;

        public SubmitTask(String pin, String remarks) {
            accountNumber = pin;
            this.remarks = remarks;
        }

        @Override
        protected Boolean doInBackground(Integer... integers) {
            try {
                AesCipher cipher = new AesCipher(app, true);

                // The token is generated only when the shared cachedConfig is empty, so retries
                // reuse it.
                if (cachedConfig.equals("")) {
                    cachedConfig = AppUtils.generateTimestampToken(cipher);
                }
                // Sends the default account number, accountNumber, the amounts, duration, token,
                // authRef, remarks and payload.
                JSONObject locJO = ApiClient.postSavingsAccount(getActivity(), cipher, app, "NYS_CR",
                        app.getSession().installationId, app.getSession().subscriberId, app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"),
                        accountNumber, app.getSession().phoneNumber, NyumbaYanguFragment.this.initialAmount, NyumbaYanguFragment.this.duration, cachedConfig, authRef, remarks, transactionPayload, targetAmount, channelType);

                requestType = locJO.getInt("status");
                message = locJO.getString("message");
                if (locJO.has("statuscode"))
                    statusCode = locJO.getInt("statuscode");

                // 301 keeps authRef for the next submission; 1 records use of the "MLRQ" service.
                if (requestType == 301) {
                    // Auth required
                    authRef = locJO.getString("svc_auth_ref");
                    return true;
                } else if (requestType == 1) {
                    // Request is complete
                    BankHelper.recordServiceUse(getActivity(), "MLRQ");
                }
            } catch (Exception e) {
                // Any exception becomes status 4 with a generic message, plus a connection hint
                // when the network is down.
                requestType = 4;
                message = "An error occurred.";
                if (!AppUtils.isNetworkConnected(getActivity())) {
                    message = "An error occurred. Kindly check your internet connection";
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBool) {
            try {
                // onPostExecute branches on requestType, not on the returned Boolean; for 301 the
                // progress dialog stays up and the timer restarts, and cancel resets a timer
                // already running.
                if (requestType == 301) {
                    // Auth required, wait for the authorization code
                    timeoutTimer.cancel();
                    timeoutTimer.start();
                } else {
                    // Every other status ends the request: dismiss progress, hide the keyboard and
                    // clear the passcode.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // Hide the soft keyboard
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getActivity().getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                        getActivity().getCurrentFocus().clearFocus();
                    }

                    // Reset the passcode
                    passcode = "";
                    if (requestType == 404) {
                        AppUtils.showSessionTimeoutDialog(getActivity());
                    } else {
                        // On success the pin used is saved in the session and the session timer
                        // restarts; any other status except 404 still opens the status screen.
                        if (requestType == 1) {
                            app.getSession().savedPin = accountNumber;
                            app.restartTimer();
                        }
                        showTransactionStatus(message, initialAmount);
                    }

                    // Analytics are logged for every non-301 result, including 404.
                    logTransactionEvent(requestType, initialAmount);
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Processing...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }


    public class LoadAccountsTask extends AsyncTask<String, Void, Boolean> {

        /**
         * This field shadows the fragment's progressDialog and is created with the task, so
         * getActivity() must be non-null then.
         */
        public ProgressDialog progressDialog = new ProgressDialog(getActivity());

        @Override
        protected Boolean doInBackground(String... params) {
            // Loads the session on the background thread; setupViews then runs on the main thread,
            // and any exception it throws is swallowed.
            BankHelper.loadUserSession(getActivity(), app);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBool) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                setupViews();
            } catch (Exception ignored) {
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }
    }

    public void logTransactionEvent(int mlrqStatus, double responseTrxAmount) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Status 1 logs a "nyumba_yangu" event with the amount as "value"; any other status logs
        // "transaction_failed" for service "NYS_CR".
        if (mlrqStatus == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("value", String.valueOf(responseTrxAmount));
            UiHelper.putAndLogEvent(app, bundle, "currency", mFirebaseAnalytics, "nyumba_yangu", bundle);
        } else {
            // Request failed
            UiHelper.logEventWithBundle("service", "NYS_CR", mFirebaseAnalytics, "transaction_failed");
        }
    }

    @Override
    public void onActivityResult(int request, int response, Intent data) {
        if (request == 522) {
            if (app == null) {
                app = (MyApplication) getActivity().getApplication();
            }
            if (response == Activity.RESULT_OK) {
                if (app != null) {
                    // After PasscodeActivity returns OK, a non-empty value from getSelectedAccount
                    // becomes the passcode and the flow continues; an empty value or a cancel
                    // stops here.
                    if ((app.getSelectedAccount() != null) && app.getSelectedAccount().length() > 0) {
                        passcode = app.getSelectedAccount();
                        checkPlayServices();
                    }
                }
            }
        }
    }

}
