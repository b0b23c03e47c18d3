/*
 * Collects a standing order (amount, frequency, start date and period) for a savings account,
 * turns it into a '*'-separated request string with a confirmation summary, and sends it to the
 * STDO_CR service in a background task. After onActivityCreated loads the session in SetupTask,
 * setUpViews attaches adapters and listeners. confirmStandingOrder validates the form and opens
 * the confirmation dialog, and checkPasscode and verifyPlayServices lead to sendRequest. A 301
 * response keeps the progress dialog open, starts a 30-second timer and waits for a broadcast
 * whose code is resent through requestWithAuthCode. Any other response ends in the status screen
 * or the session-timeout dialog. The static cachedKey token is shared by every task until
 * startTransaction or requestWithAuthCode clears it.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Stack;

import ke.co.hfgroup.android.HFCLoanProfileActivity;
import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.SavingsTabsActivity;
import ke.co.hfgroup.android.TransactionStatusActivity;

import org.json.JSONObject;

import widget.BezelImageView;

import app.bank.helper.BankHelper;
import app.log.UiHelper;
import app.net.AesCipher;

/**
 * Keeps the form widgets and the request state in public fields, and offers static helpers that
 * take the fragment as an argument, so listener classes in the package and the inner tasks can
 * read and drive it through one reference.
 */
public class StandingOrderFragment2 extends Fragment {
    /**
     * Token shared by every instance and task. doInBackground fills it only when it is empty, so
     * resends reuse the same token. requestWithAuthCode and startTransaction reset it to empty so
     * the next request makes a new one.
     */
    public static String cachedKey = "";
    /**
     * Request body built by submitStandingOrder and sent unchanged by StandingOrderTask. It stays
     * empty until a confirmation dialog has been built at least once.
     */
    public String stoRequest = "";
    /**
     * Set outside this class by the date flow. submitStandingOrder rejects both an empty value and
     * the placeholder 'START DATE', and later overwrites the field with its short display form.
     */
    public String startDate = "";
    public String maturityDate = "";
    /**
     * Label of the chosen frequency. submitStandingOrder compares it with DAILY, MONTHLY, END OF
     * MONTH and YEARLY.
     */
    public String frequency = "";
    /**
     * Code sent in the request: DAILY gives 1, MONTHLY 2, YEARLY 3 and END OF MONTH 4. Any other
     * label leaves the previous value in place.
     */
    public String frequencyCode = "";
    public String frequencyLabel = "";
    public String amountText = "";
    public String startDateDisplay = "";
    public String endDate = "";
    /**
     * Both charges are parsed from the config string in setUpViews and stay 0 if parsing fails.
     * With both at 0 the confirmation summary leaves out the charges lines.
     */
    public int setupCharges = 0;
    public int processingFee = 0;
    public String transactionType = "";
    /**
     * Cleared before each send and set by authReceiver. The timeout timer shows the retry prompt
     * only while this is still false.
     */
    public boolean authReceived = false;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public MyApplication app;
    public Typeface lightTypeface;
    public Typeface regularTypeface;
    public AlertDialog confirmDialog;
    public AlertDialog retryDialog;
    public TextView submitLabel;
    public RelativeLayout submitButton;
    public RelativeLayout accountsHolder;
    public RelativeLayout reasonsHolder;
    public TextView accountLine;
    public TextView reasonLine;
    public Spinner accountsSpinner;
    public Spinner durationsSpinner;
    public Spinner reasonsSpinner;
    public Spinner frequencySpinner;
    public TextView durationLine;
    public TextView frequencyLine;
    public EditText amountField;
    public EditText reasonField;
    public EditText targetAmountField;
    public RelativeLayout accountSpinnerHolder;
    public RelativeLayout frequencyHolder;
    public TextView accountSourceText;
    public Spinner accountSpinner;
    public EditText reminderDateField;
    public DatePickerDialog datePickerDialog;
    public TextView reminderDateLine;
    public TextView requestTitle;
    public RelativeLayout accountHeader;
    public BezelImageView defaultAvatar;
    public BezelImageView avatar;
    public int imageWidth;
    public int imageHeight;
    public RelativeLayout durationsHolder;
    /**
     * Reference taken from a 301 response and passed back with the follow-up request that carries
     * the authorization code.
     */
    public String svcAuthRef = "";
    /**
     * PIN for the next send, taken from the saved session PIN or from the passcode screen. It is
     * cleared once a response other than 301 comes back.
     */
    public String passcode = "";
    /**
     * Optional 'statuscode' from the response, handed to the status screen as its error code. When
     * a response lacks the key, the value from an earlier response is kept.
     */
    public int remoteStatusCode = 0;
    public AppCompatRadioButton yesRadio;
    public AppCompatRadioButton noRadio;
    public EditText standingAmountField;
    public EditText periodField;
    /**
     * Sent with every request. No code in this class changes it from 1.
     */
    public int periodType = 1;
    /**
     * Standing order amount parsed in submitStandingOrder. It is used as the request amount, the
     * amount on the status screen and the analytics value.
     */
    public double initialAmount;
    /**
     * Sent as the duration of every request. No code in this class assigns it.
     */
    public long duration = 0L;
    public double targetAmount;
    /**
     * Status of the last send. doInBackground sets it, using 4 for any exception. onPostExecute,
     * startTransaction and logAnalyticsEvent read it.
     */
    public int statusCode;
    public String savingsAccount = "";
    /**
     * The 'type' extra of the launching intent. The value 'target' selects the target savings
     * branch of submitStandingOrder; any other value selects the other branch.
     */
    public String requestType = "";
    public String authPayload;
    public String transactionRef;
    public String pendingRef;
    /**
     * Backing list for the durations spinner. No code in this class adds to it.
     */
    public ArrayList<HashMap<String, String>> durations = new ArrayList<>();
    /**
     * setUpViews fills this with five rows, the first being the heading row.
     */
    public ArrayList<HashMap<String, String>> frequencyOptions = new ArrayList<>();
    public ProgressDialog progressDialog;
    /**
     * Waits 30 seconds for the authorization code after a 301 response. onTick does nothing; only
     * onFinish acts.
     */
    public CountDownTimer timeoutTimer = new CountDownTimer(30000, 1500) {
        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            // If the broadcast arrived in time, authReceived is true and the finish is ignored.
            if (!authReceived) {
                try {
                    // The progress dialog is swapped for the retry prompt only if it is still
                    // showing. Exceptions here, such as those from a detached fragment, are
                    // swallowed.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        showAuthTimeoutDialog();
                    }
                } catch (Exception ignored) {}
            }
        }
    };
    // Receives the authorization code sent back for the pending request
    public BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Set before the request so that the pending timer finish cannot show the retry
            // prompt, even if the lines below throw.
            authReceived = true;
            try {
                // getStringExtra returns null when the extra is missing, and that null is passed
                // on as the auth code.
                String authCode = intent.getStringExtra("HFSVCAUTHCODE");
                requestWithAuthCode(authCode);
            } catch (Exception ignored) {}
        }
    };

    static {
        new ArrayList<>();
    }

    public StandingOrderFragment2() {
        new Stack<>();
        new ArrayList<>();
    }

    /**
     * This accessor, like the others below, lets the inner task and the package listeners read
     * fields through the fragment reference.
     */
    public static long getDuration(StandingOrderFragment2 fragment) {
        return fragment.duration;
    }

    /**
     * Runs from SetupTask.onPostExecute after the session has loaded. It relies on onCreateView
     * having bound every view field and on app being set. If there are no bank accounts, it opens
     * the home screen instead of wiring the account, avatar, date and duration controls. The
     * holder, submit, amount and frequency wiring below runs in both cases.
     */
    public static void setUpViews(StandingOrderFragment2 fragment) {
        fragment.amountField.setTypeface(fragment.lightTypeface);
        fragment.reasonField.setTypeface(fragment.lightTypeface);
        fragment.targetAmountField.setTypeface(fragment.lightTypeface);
        fragment.reminderDateField.setTypeface(fragment.lightTypeface);
        fragment.submitLabel.setTypeface(fragment.lightTypeface);
        fragment.yesRadio.setTypeface(fragment.lightTypeface);
        fragment.noRadio.setTypeface(fragment.lightTypeface);
        fragment.requestTitle.setTypeface(fragment.lightTypeface);
        fragment.standingAmountField.setTypeface(fragment.lightTypeface);
        fragment.periodField.setTypeface(fragment.lightTypeface);
        fragment.yesRadio.setOnCheckedChangeListener(new CheckedChangeListener(fragment));
        fragment.noRadio.setOnCheckedChangeListener(new ExclusiveCheckListener(fragment));
        int m = 0;
        try {
            // the third config section holds the setup and processing charges
            String[] configSections = AccountSearchFragment.nyumbaSavingsConfigs.split("\\^");
            String configLog = ">>>>>>>>" + configSections;
            // Takes the third '^' section, then the part after its first ':', then splits that on
            // '*'. Each fee is the sum of two values. For example, '10*5*20*0' gives setup charges
            // of 15 and a processing fee of 20.
            String[] chargesData = configSections[2].split("\\:")[1].split("\\*");
            // A missing part or a non-numeric value throws. The exception is logged below, and
            // both charges keep their earlier values.
            int setupFees = Integer.valueOf(chargesData[0]).intValue() + Integer.valueOf(chargesData[1]).intValue();
            int procFees = Integer.valueOf(chargesData[2]).intValue() + Integer.valueOf(chargesData[3]).intValue();
            String setupLog = ">>>>>>>>" + setupFees;
            fragment.setupCharges = setupFees;
            fragment.processingFee = procFees;
        } catch (Exception exception) {
            UiHelper.logConcatException(">>>>>>>>>>exception>>>>>>>>>>>", exception);
        }
        // The result depends on transactionType, which stays empty unless saveDefaultAccount has
        // set it.
        fragment.updateVisibility();
        // The three lines after this if/else make the duration row, its line and the accounts
        // holder visible in every case, so their final state does not depend on this branch.
        if (HFCLoanProfileActivity.requestType == 0) {
            fragment.durationsHolder.setVisibility(View.GONE);
            fragment.durationLine.setVisibility(View.VISIBLE);
        } else {
            fragment.durationsHolder.setVisibility(View.GONE);
            fragment.durationLine.setVisibility(View.GONE);
        }
        fragment.durationLine.setVisibility(View.VISIBLE);
        fragment.durationsHolder.setVisibility(View.VISIBLE);
        fragment.accountsHolder.setVisibility(View.VISIBLE);

        // set accounts array
        if (fragment.app.getSession().bankAccounts.isEmpty()) {
            // With no accounts, the user is sent to the home screen in a new task that clears the
            // back stack, and the account, avatar and duration wiring in the else branch is
            // skipped.
            Intent intent = new Intent(fragment.getActivity(), HomeActivity.class);
            fragment.getActivity().overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            fragment.startActivity(intent, null);
        } else {

            // set profile image
            if (!fragment.app.getSession().profileImagePath.equals("")) {
                // The image is decoded at the down-sampled size read in onActivityCreated. When no
                // path is saved, the default avatar stays in place.
                fragment.avatar.setImageBitmap(AppUtils.loadSampledBitmap(fragment.app.getSession().profileImagePath,
                        fragment.imageWidth, fragment.imageHeight));
                fragment.avatar.setVisibility(View.VISIBLE);
                fragment.defaultAvatar.setVisibility(View.GONE);
            }

            fragment.reminderDateField.setOnClickListener(new DatePickerClickListener2(fragment));

            // account spinner
            AccountSpinnerAdapter3 accountAdapter = new AccountSpinnerAdapter3(fragment.getActivity(), fragment.app,
                    fragment.app.getSession().copyAccountsWithMpesa(), R.color.client_default_color);

            fragment.accountsSpinner.setAdapter(accountAdapter);
            accountAdapter.notifyDataSetChanged();

            // The loop bound comes from bankAccounts, but each row is read from
            // copyAccountsWithMpesa, the list the spinner shows. Every match calls setSelection,
            // so the last match is the one kept.
            for (int p = 0; p < fragment.app.getSession().bankAccounts.size(); p++) {
                if (((String) ((HashMap) fragment.app.getSession().copyAccountsWithMpesa().get(p)).get("accNum"))
                        .equals(fragment.app.getSession().defaultAccount.get("accNum"))) {
                    fragment.accountsSpinner.setSelection(p);
                }
            }

            fragment.accountsSpinner.setOnItemSelectedListener(new AccountSelectedListener3(fragment));

            // the source account spinner is only filled when there are several accounts
            int accountsCount = fragment.app.getSession().bankAccounts.size();
            if (accountsCount > 1) {
                AccountSpinnerAdapter3 mainAccountAdapter = new AccountSpinnerAdapter3(fragment.getActivity(), fragment.app,
                        fragment.app.getSession().copyAccountsWithMpesa(),
                        R.color.client_default_color);

                fragment.accountSpinner.setAdapter(mainAccountAdapter);
                mainAccountAdapter.notifyDataSetChanged();
                // m starts at 0 from its declaration. Unlike the loop above, this loop reads
                // bankAccounts directly.
                for (; m < fragment.app.getSession().bankAccounts.size(); m++) {
                    if (fragment.app.getSession().bankAccounts.get(m).get("accNum")
                            .equals(fragment.app.getSession().defaultAccount.get("accNum"))) {
                        fragment.accountSpinner.setSelection(m);
                    }
                }

                fragment.accountSpinner.setOnItemSelectedListener(new AccountSpinnerListener7(fragment));
            }

            // Header and avatar taps go to listener classes that receive this fragment.
            fragment.accountHeader.setOnClickListener(new ButtonProxyClickListener(fragment));
            fragment.avatar.setOnClickListener(new ProfileImageClickListener(fragment));

            BaseAdapter durationsAdapter = new DurationSpinnerAdapter2(fragment.getActivity(), fragment.app, fragment.durations,
                    R.color.client_default_color);
            fragment.durationsSpinner.setAdapter(durationsAdapter);
            durationsAdapter.notifyDataSetChanged();
            fragment.durationsSpinner.setOnItemSelectedListener(new DurationSelectListener(fragment));
        }

        // Each holder sends its taps to its own listener class built with this fragment. The
        // submit button's taps go to ActionClickListener15.
        fragment.accountsHolder.setOnClickListener(new OptionClickListener(fragment));
        fragment.durationsHolder.setOnClickListener(new ForwardClickListener8(fragment));
        fragment.reasonsHolder.setOnClickListener(new SecondaryClickRelay(fragment));
        fragment.frequencyHolder.setOnClickListener(new DelegateClickListener4(fragment));
        fragment.accountSpinnerHolder.setOnClickListener(new PerformClickListener3(fragment));
        fragment.submitButton.setOnClickListener(new ActionClickListener15(fragment));

        fragment.amountField.addTextChangedListener(new ThousandsFormatWatcher2(fragment));

        // A Spinner keeps only one item-selected listener, so PeriodSpinnerListener2 replaces
        // this one at the end of the method.
        fragment.frequencySpinner.setOnItemSelectedListener(new PeriodSpinnerListener2(fragment));

        // Frequency Array
        HashMap<String, String> frequency1 = new HashMap<>();
        HashMap<String, String> frequency2 = new HashMap<>();
        HashMap<String, String> frequency3 = new HashMap<>();
        HashMap<String, String> frequency4 = new HashMap<>();
        HashMap<String, String> frequency5 = new HashMap<>();
        // Each entry holds an id, the label shown and later compared in submitStandingOrder, an
        // icon, and two extra values written by UiHelper.putTwoEntries. The first entry is the
        // heading row.
        frequency1.put(AppConstants.sourceId, String.valueOf(1));
        frequency1.put(AppConstants.sourceLabel, "STANDING ORDER FREQUENCY");
        UiHelper.putTwoEntries(R.drawable.ic_buy_goods, frequency1, AppConstants.sourceExtra, "" + 4, "" + 0);

        frequency2.put(AppConstants.sourceId, String.valueOf(1));
        frequency2.put(AppConstants.sourceLabel, "DAILY");
        UiHelper.putTwoEntries(R.drawable.ic_buy_goods, frequency2, AppConstants.sourceExtra, "" + 4, "" + 1);

        frequency3.put(AppConstants.sourceId, String.valueOf(2));
        frequency3.put(AppConstants.sourceLabel, "MONTHLY");
        UiHelper.putTwoEntries(R.drawable.ic_send_mpesa, frequency3, AppConstants.sourceExtra, "" + 4, "" + 4);

        frequency4.put(AppConstants.sourceId, String.valueOf(2));
        frequency4.put(AppConstants.sourceLabel, "END OF MONTH");
        UiHelper.putTwoEntries(R.drawable.ic_send_mpesa, frequency4, AppConstants.sourceExtra, "" + 4, "" + 6);

        frequency5.put(AppConstants.sourceId, String.valueOf(1));
        frequency5.put(AppConstants.sourceLabel, "YEARLY");
        UiHelper.putTwoEntries(R.drawable.ic_buy_goods, frequency5, AppConstants.sourceExtra, "" + 4, "" + 12);

        // The add order is the spinner order: index 0 is the heading, then DAILY, MONTHLY, END OF
        // MONTH and YEARLY. The list is appended to without being cleared, so a second run of
        // setUpViews doubles it.
        fragment.frequencyOptions.add(frequency1);
        fragment.frequencyOptions.add(frequency2);
        fragment.frequencyOptions.add(frequency3);
        fragment.frequencyOptions.add(frequency4);
        fragment.frequencyOptions.add(frequency5);

        OptionSpinnerAdapter optionSpinnerAdapter = new OptionSpinnerAdapter(fragment.getActivity(), fragment.app,
                fragment.frequencyOptions, R.color.client_default_color, R.color.client_default_color);
        fragment.frequencySpinner.setAdapter(optionSpinnerAdapter);
        optionSpinnerAdapter.notifyDataSetChanged();

        fragment.frequencySpinner.setOnItemSelectedListener(new PeriodSpinnerListener2(fragment));
    }

    /**
     * Resends with the current passcode. Because cachedKey is kept between sends, the earlier
     * token is reused unless something has cleared it.
     */
    public static void resendRequest(StandingOrderFragment2 fragment) {
        fragment.sendRequest();
    }

    public static String getSavingsAccount(StandingOrderFragment2 fragment) {
        return fragment.savingsAccount;
    }

    public static double getTargetAmount(StandingOrderFragment2 fragment) {
        return fragment.targetAmount;
    }

    /**
     * A saved session PIN skips the passcode screen. Otherwise the screen's result comes back to
     * onActivityResult under request code 522, which continues to verifyPlayServices.
     */
    public static void checkPasscode(StandingOrderFragment2 fragment) {
        if (!fragment.app.getSession().savedPin.equals("")) {
            fragment.passcode = fragment.app.getSession().savedPin;
            fragment.verifyPlayServices();
        } else {
            Intent myIntent = new Intent(fragment.getActivity(), PasscodeActivity.class);
            fragment.startActivityForResult(myIntent, 522, null);
            fragment.getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        }
    }

    /**
     * Entry point for package listeners. It runs the validation and opens the confirmation dialog
     * without sending anything.
     */
    public static void confirmStandingOrder(StandingOrderFragment2 fragment) {
        fragment.submitStandingOrder();
    }

    /**
     * Unregisters the receiver that onResume registers, so codes are handled only while the
     * fragment is resumed. A broadcast sent while paused does not reach this fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(authReceiver);
    }

    /**
     * Registers authReceiver for the message action on every resume, pairing with the unregister
     * in onPause. app is filled here too in case it is still null.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (app == null) {
            app = (MyApplication) getActivity().getApplication();
        }
        IntentFilter m = new IntentFilter(
                "HFMlrqMessage.intent.MAIN");
        AppUtils.registerAuthReceiver(getActivity(), authReceiver, m);
    }

    /**
     * Reads the installed Google Play services version code, using 0 if the package is missing.
     * Below 10200000 it sends at once. Otherwise it sends nothing itself and hands the result of
     * UiHelper.getPlayTask to SuccessListener, with ErrorCallback on the main thread.
     */
    public final void verifyPlayServices() {
        long playServices = 0;
        try {
            playServices = getActivity().getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {

        }
        UiHelper.logConcatLong(">>>>>>>>>>>>>>>>>>>>>>v::", playServices);
        if (playServices < 10200000L) {
            sendRequest();
        } else {
            Task securityProviderTask =
                    UiHelper.getPlayTask(getActivity());
            securityProviderTask.addOnSuccessListener(new SuccessListener(this));
            ErrorCallback errorCallback = new ErrorCallback(this);
            securityProviderTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, errorCallback);
        }
    }

    /**
     * An empty transactionType leaves every view as laid out. Otherwise the block below sets the
     * defaults, and cases '1', '2' and '3' override them. Case '1' repeats the defaults, and any
     * other value keeps them.
     */
    public final void updateVisibility() {
        if (!transactionType.equals("")) {
            reasonField.setVisibility(View.GONE);
            reasonLine.setVisibility(View.GONE);
            durationsHolder.setVisibility(View.GONE);
            durationLine.setVisibility(View.GONE);
            frequencyHolder.setVisibility(View.VISIBLE);
            frequencyLine.setVisibility(View.VISIBLE);
            reminderDateField.setVisibility(View.VISIBLE);
            reminderDateLine.setVisibility(View.VISIBLE);
            accountSourceText.setVisibility(View.GONE);
            accountSpinnerHolder.setVisibility(View.GONE);
            accountLine.setVisibility(View.GONE);
            switch (transactionType) {
                case "1":
                    reasonField.setVisibility(View.GONE);
                    reasonLine.setVisibility(View.GONE);
                    durationsHolder.setVisibility(View.GONE);
                    durationLine.setVisibility(View.GONE);
                    frequencyHolder.setVisibility(View.VISIBLE);
                    frequencyLine.setVisibility(View.VISIBLE);
                    reminderDateField.setVisibility(View.VISIBLE);
                    reminderDateLine.setVisibility(View.VISIBLE);
                    accountSourceText.setVisibility(View.GONE);
                    accountSpinnerHolder.setVisibility(View.GONE);
                    accountLine.setVisibility(View.GONE);

                    String iftString = "IFT     :::::::" + transactionType;

                    break;

                case "2":

                    reasonField.setVisibility(View.VISIBLE);
                    reasonLine.setVisibility(View.VISIBLE);
                    durationsHolder.setVisibility(View.GONE);
                    durationLine.setVisibility(View.GONE);
                    frequencyHolder.setVisibility(View.GONE);
                    frequencyLine.setVisibility(View.GONE);
                    reminderDateField.setVisibility(View.GONE);
                    reminderDateLine.setVisibility(View.GONE);
                    accountSourceText.setVisibility(View.GONE);
                    accountSpinnerHolder.setVisibility(View.GONE);
                    accountLine.setVisibility(View.GONE);

                    String mpesaString = "MPESA   :::::::" + transactionType;

                    break;

                // Case '3' shows the reason and frequency rows and hides the duration and date
                // rows. The account views stay hidden from the block above.
                case "3":
                    reasonField.setVisibility(View.VISIBLE);
                    reasonLine.setVisibility(View.VISIBLE);
                    durationsHolder.setVisibility(View.GONE);
                    durationLine.setVisibility(View.GONE);
                    frequencyHolder.setVisibility(View.VISIBLE);
                    frequencyLine.setVisibility(View.VISIBLE);
                    reminderDateField.setVisibility(View.GONE);
                    reminderDateLine.setVisibility(View.GONE);

                    String payWayString = "STO     :::::::" + transactionType;

                    break;
            }

        }

    }

    /**
     * Builds the retry prompt the timer shows when no code arrived in 30 seconds. RETRY goes to
     * DismissSessionListener and CANCEL to CancelTimeoutListener, each given this fragment.
     */
    public final void showAuthTimeoutDialog() {

        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View dialogLayout = inflater.inflate(R.layout.dialog_view, null);

        TextView title = (TextView) dialogLayout.findViewById(R.id.title);
        TextView summary = (TextView) dialogLayout.findViewById(R.id.summary);
        TextView okText = (TextView) dialogLayout.findViewById(R.id.action_ok);
        TextView cancelText = (TextView) dialogLayout.findViewById(R.id.action_cancel);

        UiHelper.setThreeTexts("Seems like we did not receive the Authorization Code in time.", summary, title, "Oops!", okText, "RETRY");
        cancelText.setText("CANCEL");
        title.setTypeface(regularTypeface);
        summary.setTypeface(lightTypeface);
        okText.setTypeface(lightTypeface);
        cancelText.setTypeface(lightTypeface);

        retryDialog = UiHelper.createLineSpacedDialog(summary, 0.0f, 1.4f, builder, dialogLayout);

        Window window = retryDialog.getWindow();

        WindowManager.LayoutParams wlp = retryDialog.getWindow()
                .getAttributes();

        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        // Clearing the dim flag keeps the screen behind the prompt from being darkened.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Closing by back or by an outside tap runs neither button's listener.
        retryDialog.setCancelable(true);
        retryDialog.setCanceledOnTouchOutside(true);

        okText.setOnClickListener(new DismissSessionListener(this));

        cancelText.setOnClickListener(new CancelTimeoutListener(this));

        retryDialog.show();

    }

    /**
     * Sends with the fixed passcode '0' and no auth code. Like the other senders, it resets
     * authReceived first.
     */
    public final void sendInitialRequest() {
        authReceived = false;
        StandingOrderTask mTask = new StandingOrderTask("0", "");
        mTask.execute();
    }

    /**
     * Resetting authReceived lets the timer of a new 301 response show the retry prompt again.
     */
    public final void sendRequest() {
        authReceived = false;
        StandingOrderTask mTask = new StandingOrderTask(passcode, "");
        mTask.execute();
    }

    /**
     * Checks amount, frequency, start date and period in that order and stops with a toast at the
     * first gap. It then derives the codes, dates and unit word, builds stoRequest and a summary,
     * and shows the confirmation dialog. The two branches differ only in the target maturity
     * check, the last flag of stoRequest and the summary wording.
     */
    public final void submitStandingOrder() {

        DecimalFormat decim = new DecimalFormat("#,###");

        String amount = standingAmountField.getText().toString();

        if (amount.equals("")) {
            Toast.makeText(getActivity(), "Please enter standing order amount", Toast.LENGTH_LONG).show();
            return;
        } else {
            amountText = amount;
            // Integer.parseInt accepts only whole digits, so input such as '1,000' or '10.5'
            // throws NumberFormatException out of this method.
            double standingAmount = Integer.parseInt(amountText);
            initialAmount = standingAmount;
        }


        String request = frequency;

        // An unknown label leaves frequencyCode and frequencyLabel as an earlier submit left them,
        // or empty on the first submit.
        if (frequency.equals("")) {
            Toast.makeText(getActivity(), "Please select standing order frequency", Toast.LENGTH_LONG).show();
            return;
        } else {
            switch (request) {
                case "DAILY":
                    frequencyCode = "1";
                    frequencyLabel = "daily";
                    break;
                case "MONTHLY":
                    frequencyCode = "2";
                    frequencyLabel = "monthly";
                    break;
                case "END OF MONTH":
                    // END OF MONTH shares the 'monthly' wording with MONTHLY but sends code 4.
                    frequencyCode = "4";
                    frequencyLabel = "monthly";
                    break;
                case "YEARLY":
                    frequencyCode = "3";
                    frequencyLabel = "yearly";
                    break;
                default:
                    break;
            }
        }

        if (startDate.equals("START DATE") || startDate.equals("")) {
            Toast.makeText(getActivity(), "Please select the start date", Toast.LENGTH_LONG).show();
            return;
        }

        String period = periodField.getText().toString();

        if (period.equals("")) {
            Toast.makeText(getActivity(), "Please enter the period", Toast.LENGTH_LONG).show();
            return;
        } else {
            // The maturity date is computed from the raw start date, the period and the frequency
            // code before either date is put in display form. After this block both fields hold
            // the display strings, which stoRequest and the target check then use. A period that
            // is not a whole number makes Integer.valueOf throw.
            maturityDate = AppUtils.addDuration(startDate, Integer.valueOf(period), frequencyCode);
            startDateDisplay = AppUtils.formatShortDate(startDate);
            endDate = AppUtils.formatShortDate(maturityDate);
            startDate = startDateDisplay;
            maturityDate = endDate;

        }
        // The unit word defaults from the period, giving 'year' for '1' and 'years' otherwise.
        // DAILY changes it to 'days', and both monthly kinds to 'months'. For example, period '3'
        // with YEARLY gives 'years', and period '3' with DAILY gives 'days'.
        String periodicity = period.equals("1") ? "year" : "years";
        switch (frequency) {
            case "DAILY":
                periodicity = "days";
                break;
            case "END OF MONTH":
                periodicity = "months";
                break;
            case "MONTHLY":
                periodicity = "months";
                break;
            default:
                break;
        }

        // Only this branch checks the end date against TargetSavingsFragment2.maturityDate before
        // building the request.
        if (requestType.equals("target")) {

            UiHelper.newBuilder(">>>>>>>>").append(TargetSavingsFragment2.maturityDate).toString();
            // The same static string is parsed twice: with a full timestamp pattern for the
            // comparison and with a date-only pattern for the message text. If a parse fails, the
            // current time is used instead.
            String dateStr = TargetSavingsFragment2.maturityDate;
            SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            Date dateObj = new Date();
            try {
                dateObj = curFormater.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat postFormater = new SimpleDateFormat("yyyy-MM-dd");
            String newDateStr = postFormater.format(dateObj);
            String s2 = ">>>>>>   " + newDateStr + "\n\n";
            // convert maturity to formatted date
            String dateStr2 = TargetSavingsFragment2.maturityDate;
            SimpleDateFormat curFormater2 = new SimpleDateFormat("yyyy-MM-dd");
            Date dateObj2 = new Date();
            try {
                dateObj2 = curFormater2.parse(dateStr2);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat postFormater2 = new SimpleDateFormat("MMM dd, yyyy");
            String newDateStr2 = postFormater2.format(dateObj2);
            String s3 = ">>>>>>   " + newDateStr2 + "\n\n";
            // maturityDate is parsed with the 'MMM dd, yyyy' pattern and rewritten as yyyy-MM-dd.
            // If it does not match that pattern, the current time stands in.
            String matDate = maturityDate;
            SimpleDateFormat curFormater3 = new SimpleDateFormat("MMM dd, yyyy");
            Date dateObj3 = new Date();
            try {
                dateObj3 = curFormater3.parse(matDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat postFormater3 = new SimpleDateFormat("yyyy-MM-dd");
            String newDateStr3 = postFormater3.format(dateObj3);
            String s4 = ">>>>>>   " + newDateStr3 + "\n\n";
            String s5 = ">>>>>>>>" + newDateStr;
            String s6 = ">>>>>>>>" + newDateStr3;

            // Both dates are parsed back from yyyy-MM-dd strings, so the comparison works at day
            // precision. An end date on the target maturity day passes; one day later is rejected.
            SimpleDateFormat tooFormater = new SimpleDateFormat("yyyy-MM-dd");
            Date dateObj4 = new Date();
            Date dateObj5 = new Date();
            try {
                dateObj4 = tooFormater.parse(newDateStr3);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                dateObj5 = tooFormater.parse(newDateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (dateObj4.compareTo(dateObj5) > 0) {
                Toast.makeText(getActivity(), "The standing order period should not exceed the maturity date, " + newDateStr2 + ".", Toast.LENGTH_SHORT).show();
                return;
            }

            UiHelper.newBuilder("periodperiodperiodsto ::: ").append(maturityDate).append("       startstartstart:::: ")
                    .append(startDate).toString();
            // The body is the prefix '0*0*0*1*', the amount, the frequency code and the start
            // date, each followed by '*', and then the end date and the '*0*1' suffix passed to
            // UiHelper.appendAndBuild.
            stoRequest = UiHelper.appendAndBuild(new StringBuilder().append("0*0*0*1*").append(amountText).append("*").append(frequencyCode).append("*")
                    .append(startDate).append("*"), maturityDate, "*0*1");
            UiHelper.newBuilder(">>>>>>>>>>>>>>>>>>>>>>>").append(stoRequest).toString();

            final StringBuilder displayText = new StringBuilder();
            displayText.append("A target savings standing order of ");
            UiHelper.appendCurrencyAmount(app, displayText, " ", amount, " to be paid ");
            displayText.append(frequencyLabel);
            displayText.append(" as from ");
            UiHelper.appendParts(displayText, startDateDisplay, " for a period of ", period, " ");
            String summary = UiHelper.appendAndBuild(displayText, periodicity, " will be set up.");

            // The charges lines are added only when at least one charge is nonzero. With both at
            // 0, the summary ends at 'will be set up.'
            if (setupCharges != 0 || processingFee != 0) {
                StringBuilder chargesTemp = UiHelper.newBuilder("\n\nSet Up Charges: ");
                UiHelper.appendCurrency(app, chargesTemp, " ");
                chargesTemp.append(setupCharges);
                chargesTemp.append(".\nProcessing Fee Charges: ");
                UiHelper.appendCurrency(app, chargesTemp, " ");
                summary = UiHelper.concat(summary, chargesTemp.append(processingFee).append(".").toString());
            }



            authPayload += "*" + authPayload;
            Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.CustomAlertDialog);

            AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);

            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_confirmation, null);

            // Get the layout's views
            LinearLayout okLayout = (LinearLayout) dialogView.findViewById(R.id.link_action_ok);
            LinearLayout cancelLayout = (LinearLayout) dialogView.findViewById(R.id.link_action_cancel);

            TextView okText = (TextView) dialogView.findViewById(R.id.action_ok);
            TextView cancelText = (TextView) dialogView.findViewById(R.id.action_cancel);

            TextView title = (TextView) dialogView
                    .findViewById(R.id.title);
            EditText summaryText = (EditText) dialogView
                    .findViewById(R.id.summary);

            // Only summary_title shows the text; the plain summary field is hidden.
            summaryText.setVisibility(View.GONE);
            EditText summaryTextTitle = (EditText) dialogView
                    .findViewById(R.id.summary_title);
            title.setText("Standing Order");


            // The summary goes through MyApplication.toHtmlText before it is shown.
            summaryTextTitle.setText(MyApplication.toHtmlText(summary));
            title.setTypeface(regularTypeface);
            okText.setTypeface(lightTypeface);
            cancelText.setTypeface(lightTypeface);
            summaryText.setTypeface(lightTypeface);
            summaryTextTitle.setTypeface(lightTypeface);
            builder.setView(dialogView);
            this.confirmDialog = builder.create();
            Window window = this.confirmDialog.getWindow();
            WindowManager.LayoutParams wlp = this.confirmDialog.getWindow()
                    .getAttributes();

            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);

            // gets rid of the dialog frame
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            this.confirmDialog.setCancelable(true);
            this.confirmDialog.setCanceledOnTouchOutside(true);
            this.confirmDialog.setTitle("");

            // OK goes to DialogDismissClickListener2 and cancel to DismissClickListener9. This
            // method does not send the request itself.
            okLayout.setOnClickListener(new DialogDismissClickListener2(this));

            cancelLayout.setOnClickListener(new DismissClickListener9(this));

            confirmDialog.show();

        } else {

            UiHelper.newBuilder("periodperiodperiodsto ::: ").append(maturityDate).append("       startstartstart:::: ")
                    .append(startDate).toString();
            // Same layout as the target branch except that the final flag is '*0*0'. No check
            // against the target maturity is made here.
            stoRequest = UiHelper.appendAndBuild(new StringBuilder().append("0*0*0*1*").append(amountText).append("*").append(frequencyCode).append("*")
                    .append(startDate).append("*"), maturityDate, "*0*0");
            UiHelper.newBuilder(">>>>>>>>>>>>>>>>>>>>>>>").append(stoRequest).toString();
            final StringBuilder displayText = new StringBuilder();
            displayText.append("A Nyumba Yangu standing order of ");
            UiHelper.appendCurrencyAmount(app, displayText, " ", amount, " to be paid ");
            displayText.append(frequencyLabel);
            displayText.append(" as from ");
            UiHelper.appendParts(displayText, startDateDisplay, " for a period of ", period, " ");
            String summary = UiHelper.appendAndBuild(displayText, periodicity, " will be set up.");

            if (setupCharges != 0 || processingFee != 0) {
                StringBuilder chargesTemp = UiHelper.newBuilder("\n\nSet Up Charges: ");
                UiHelper.appendCurrency(app, chargesTemp, " ");
                chargesTemp.append(setupCharges);
                chargesTemp.append(".\nProcessing Fee Charges: ");
                UiHelper.appendCurrency(app, chargesTemp, " ");
                summary = UiHelper.concat(summary, chargesTemp.append(processingFee).append(".").toString());
            }



            authPayload += "*" + authPayload;
            Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.CustomAlertDialog);

            AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);

            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_confirmation, null);

            // Get the layout's views
            LinearLayout okLayout = (LinearLayout) dialogView.findViewById(R.id.link_action_ok);
            LinearLayout cancelLayout = (LinearLayout) dialogView.findViewById(R.id.link_action_cancel);

            TextView okText = (TextView) dialogView.findViewById(R.id.action_ok);
            TextView cancelText = (TextView) dialogView.findViewById(R.id.action_cancel);

            TextView title = (TextView) dialogView
                    .findViewById(R.id.title);
            EditText summaryText = (EditText) dialogView
                    .findViewById(R.id.summary);

            summaryText.setVisibility(View.GONE);
            EditText summaryTextTitle = (EditText) dialogView
                    .findViewById(R.id.summary_title);
            title.setText("Standing Order");


            summaryTextTitle.setText(MyApplication.toHtmlText(summary));
            title.setTypeface(regularTypeface);
            okText.setTypeface(lightTypeface);
            cancelText.setTypeface(lightTypeface);
            summaryText.setTypeface(lightTypeface);
            summaryTextTitle.setTypeface(lightTypeface);
            builder.setView(dialogView);
            this.confirmDialog = builder.create();
            Window window = this.confirmDialog.getWindow();
            WindowManager.LayoutParams wlp = this.confirmDialog.getWindow()
                    .getAttributes();

            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);

            // gets rid of the dialog frame
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            this.confirmDialog.setCancelable(true);
            this.confirmDialog.setCanceledOnTouchOutside(true);
            this.confirmDialog.setTitle("");

            okLayout.setOnClickListener(new DialogDismissClickListener2(this));

            cancelLayout.setOnClickListener(new DismissClickListener9(this));

            confirmDialog.show();

        }


    }

    /**
     * Sets the field and returns the same value, so a caller can assign and test it in one
     * expression.
     */
    public static int setStatusCode(StandingOrderFragment2 fragment, int statusCode) {
        fragment.statusCode = statusCode;
        return statusCode;
    }

    /**
     * Loads the light and regular fonts used across the form and the dialogs. The integer lookup
     * and the medium font keep no result.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getResources().getInteger(R.integer.down_sample_image_width_news_slider);
        lightTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }

    /**
     * Only binds the widget fields. Adapters and listeners are attached later by setUpViews, once
     * the session has loaded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.standing_order_fragment, container, false);

        RelativeLayout recipientInfoHolder = (RelativeLayout) rootView.findViewById(R.id.recipient_info_holder);
        amountField = (EditText) rootView.findViewById(R.id.amount);
        targetAmountField = (EditText) rootView.findViewById(R.id.target_amount);
        reasonField = (EditText) rootView.findViewById(R.id.reason);
        reasonLine = (TextView) rootView.findViewById(R.id.reason_line);
        durationLine = (TextView) rootView.findViewById(R.id.duration_line);
        accountHeader = (RelativeLayout) rootView.findViewById(R.id.profile_account_header);
        defaultAvatar = (BezelImageView) rootView.findViewById(R.id.profile_image_default);
        avatar = (BezelImageView) rootView.findViewById(R.id.profile_image);
        durationsHolder = (RelativeLayout) rootView.findViewById(R.id.spinner_durations_holder);
        frequencyHolder = (RelativeLayout) rootView.findViewById(R.id.sto_frequency_holder);

        frequencyLine = (TextView) rootView.findViewById(R.id.sto_frequency_line);
        frequencySpinner = (Spinner) rootView.findViewById(R.id.spinner_sto_frequency);

        reminderDateField = (EditText) rootView.findViewById(R.id.sto_reminder_date);
        reminderDateLine = (TextView) rootView.findViewById(R.id.sto_reminder_date_line);

        accountSourceText = (TextView) rootView.findViewById(R.id.txt_hf_account_source);
        accountLine = (TextView) rootView.findViewById(R.id.hf_account_line);
        accountSpinnerHolder = (RelativeLayout) rootView.findViewById(R.id.hf_account_spinner_holder);
        accountSpinner = (Spinner) rootView.findViewById(R.id.spinner_hf_account_accounts);

        RelativeLayout profileImageHolder = (RelativeLayout) rootView.findViewById(R.id.profile_image_holder);

        submitLabel = (TextView) rootView.findViewById(R.id.link_submit_label);
        submitButton = (RelativeLayout) rootView.findViewById(R.id.link_submit);

        accountsHolder = (RelativeLayout) rootView.findViewById(R.id.spinner_accounts_holder);
        reasonsHolder = (RelativeLayout) rootView.findViewById(R.id.spinner_reasons_holder);

        accountsSpinner = (Spinner) rootView.findViewById(R.id.spinner_accounts);
        durationsSpinner = (Spinner) rootView.findViewById(R.id.spinner_durations);
        reasonsSpinner = (Spinner) rootView.findViewById(R.id.spinner_reasons);

        requestTitle = (TextView) rootView.findViewById(R.id.sto_request_title);
        yesRadio = (AppCompatRadioButton) rootView.findViewById(R.id.radio_yes);
        noRadio = (AppCompatRadioButton) rootView.findViewById(R.id.radio_no);
        standingAmountField = (EditText) rootView.findViewById(R.id.sto_amount);
        periodField = (EditText) rootView.findViewById(R.id.sto_period);


        return rootView;
    }

    /**
     * Sets app, the preferences, the progress dialog and the avatar size, and reads savings_acc
     * and type from the launching intent. It then starts SetupTask on the thread pool, so
     * setUpViews runs only after loadUserSession finishes.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app = (MyApplication) getActivity().getApplication();
        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        progressDialog = new ProgressDialog(getActivity());

        imageWidth = getResources().getInteger(
                R.integer.down_sample_profile_image_width);
        imageHeight = getResources().getInteger(
                R.integer.down_sample_profile_image_height);

        Intent intent = getActivity().getIntent();
        savingsAccount = intent.getStringExtra("savings_acc");
        requestType = intent.getStringExtra("type");
        SetupTask setupTask = new SetupTask();
        setupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});

    }

    /**
     * Passes the result to TransactionStatusActivity through its static fields, which must be set
     * before the activity starts. Status 1 or 901 also finishes the host activity and marks
     * SavingsTabsActivity for a restart.
     */
    public final void startTransaction(String msg, double txnAmount) {
        // Clearing the token makes the next request generate a new one.
        cachedKey = "";
        TransactionStatusActivity.trxType = statusCode;
        TransactionStatusActivity.statusSummary = msg;
        TransactionStatusActivity.description = msg;
        TransactionStatusActivity.selectedTagId = "";
        TransactionStatusActivity.statusLabelText = "REQUEST PROCESSED";
        TransactionStatusActivity.amountValue = txnAmount;
        TransactionStatusActivity.errorCode = remoteStatusCode;
        TransactionStatusActivity.serviceCode = "MLRQ";
        TransactionStatusActivity.tagIndex = 1;

        Intent iObj = new Intent(getActivity(), TransactionStatusActivity.class);

        startActivity(iObj, null);

        if (statusCode == 1 || statusCode == 901) {
            getActivity().finish();
            SavingsTabsActivity.needsRestart = true;
        }
    }

    /**
     * Makes the account the session default, sets transactionType to '1', and stores the account
     * as JSON, encrypted with AesCipher and hex-encoded, under PS_DEFAULT_ACCOUNT. If encryption
     * fails, the exception is ignored: the session holds the new default but the stored copy is
     * not written.
     */
    public static void saveDefaultAccount(StandingOrderFragment2 fragment, HashMap<String, String> thisAccount) {
        fragment.transactionType = "1";
        fragment.app.getSession().defaultAccount = thisAccount;
        String thisAccJSON = UiHelper.mapToJson(thisAccount);
        try {
            String result = AesCipher.toHex(new AesCipher(fragment.app, true).encrypt(thisAccJSON));

            fragment.prefsEditor.putString("PS_DEFAULT_ACCOUNT", result);
            fragment.prefsEditor.commit();
        } catch (Exception ignored) {
        }
    }

    /**
     * Status 1 logs request_mobiloan with the amount as its value, plus a currency parameter added
     * by UiHelper.putAndLogEvent. Any other status logs transaction_failed with service MLRQ.
     */
    public static void logAnalyticsEvent(StandingOrderFragment2 fragment, int statusCode, double loanAmount) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(fragment.getActivity());

        if (statusCode == 1) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.VALUE, String.valueOf(loanAmount));
            UiHelper.putAndLogEvent(fragment.app, bundle, FirebaseAnalytics.Param.CURRENCY, mFirebaseAnalytics, "request_mobiloan", bundle);
        } else {
            UiHelper.logEventWithBundle(
                    "service",
                    "MLRQ",
                    mFirebaseAnalytics,
                    "transaction_failed");

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result of the passcode screen
        if (requestCode == 522) {
            if (app == null) {
                app = (MyApplication) getActivity().getApplication();
            }
            // Continues only on an OK result where app.getSelectedAccount returns a non-empty
            // value, which is then used as the passcode.
            if (resultCode == getActivity().RESULT_OK) {
                if (app != null && app.getSelectedAccount() != null && app.getSelectedAccount().length() > 0) {
                    passcode = app.getSelectedAccount();
                    verifyPlayServices();

                }
            }
        }
    }

    /**
     * Called from authReceiver with the broadcast code. The token is cleared so the follow-up
     * builds a new one, and the svcAuthRef kept from the 301 response goes with it.
     */
    public final void requestWithAuthCode(String authCode) {
        cachedKey = "";
        StandingOrderTask mTask = new StandingOrderTask(passcode, authCode);
        mTask.execute();
    }

    /**
     * Sends the standing order request to the service.
     */
    public class StandingOrderTask extends AsyncTask<Integer, Void, Boolean> {

        /**
         * Holds the server message, or a fixed error text, for the status screen.
         */
        public String message;
        /**
         * The passcode is captured when the task is built, so clearing the fragment's field later
         * does not change a running task.
         */
        public String passcode;
        public String authCode;

        public StandingOrderTask(String passcode, String authCode) {
            this.passcode = passcode;
            this.authCode = authCode;
        }

        /**
         * Runs off the main thread and reads fragment fields directly. It reports only through
         * statusCode, message, remoteStatusCode and svcAuthRef, and always returns null.
         */
        @Override
        protected Boolean doInBackground(Integer... params) {
            try {

                AesCipher cipher = new AesCipher(app, true);

                // A token is made only when the static field is empty, so resends reuse it until
                // it is cleared.
                if (cachedKey.equals("")) {
                    cachedKey = AppUtils.generateTimestampToken(cipher);
                }
                String durStr = "Duration>>>>" + getDuration(StandingOrderFragment2.this) + " >>>>> savingsAcc >>>>> " + getSavingsAccount(StandingOrderFragment2.this);
                String target = "targetAmount>>>>" + getTargetAmount(StandingOrderFragment2.this) + " >>>>> initial amount >>>>> " + initialAmount;
                // Posts STDO_CR with the session identity, default account, passcode, savings
                // account, amount, duration, token, auth reference and code, stoRequest, target
                // amount and period type.
                JSONObject serverResponse = ApiClient.postSavingsAccount(getActivity(), cipher, app, "STDO_CR", app.getSession().installationId, app.getSession().subscriberId, app.getSession().phoneNumber,
                        app.getSession().defaultAccount.get("accNum"), passcode, getSavingsAccount(StandingOrderFragment2.this), initialAmount, getDuration(StandingOrderFragment2.this),
                        cachedKey, svcAuthRef, authCode, stoRequest, getTargetAmount(StandingOrderFragment2.this), periodType);

                statusCode = serverResponse.getInt("status");
                message = serverResponse.getString("message");

                if (serverResponse.has("statuscode")) {
                    remoteStatusCode = serverResponse.getInt("statuscode");
                }
                // A 301 response carries svc_auth_ref, which is kept for the follow-up request
                // that carries the code. Status 1 records the service use.
                if (statusCode == 301) {
                    svcAuthRef = serverResponse.getString("svc_auth_ref");
                } else {

                    if (statusCode == 1) {
                        BankHelper.recordServiceUse(getActivity(), "MLRQ");
                    }
                }

            } catch (Exception e) {

                // Any failure, including a missing status or message key, becomes status 4. When
                // the device is offline, the message mentions the internet connection.
                statusCode = 4;
                message = "An error occurred.";
                if (!AppUtils.isNetworkConnected(getActivity())) {
                    message = "An error occurred. Kindly check your internet connection";
                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            try {

                // On 301 the progress dialog stays open. The timer is cancelled before it is
                // started again, so a countdown left from an earlier 301 does not also finish.
                if (statusCode == 301) {
                    // wait for the authorization code broadcast
                    try {

                        timeoutTimer.cancel();
                        timeoutTimer.start();

                    } catch (Exception ignored) {
                    }
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getActivity().getCurrentFocus() != null) {
                        inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                        getActivity().getCurrentFocus().clearFocus();
                    }
                    // Only the fragment's field is cleared. The passcode stored below is the
                    // task's own field, so on status 1 the PIN that was sent is saved in the
                    // session.
                    StandingOrderFragment2.this.passcode = "";
                    // A 404 status shows the session-timeout dialog instead of the status screen.
                    // Analytics is logged either way.
                    if (statusCode == 404) {
                        AppUtils.showSessionTimeoutDialog(getActivity());

                    } else {

                        if (statusCode == 1) {

                            app.getSession().savedPin = passcode;

                            app.restartTimer();

                        }


                        startTransaction(message, initialAmount);

                    }

                    logAnalyticsEvent(StandingOrderFragment2.this, statusCode, initialAmount);
                }

            } catch (Exception ignored) {

            }
        }

        /**
         * Shows the fragment's shared progress dialog, which stays open across a 301 response
         * until a final response arrives or the timer closes it.
         */
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Processing...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Loads the user session off the main thread and then wires the form on the main thread. It
     * uses its own loading dialog, separate from the fragment's progressDialog.
     */
    public class SetupTask extends AsyncTask<String, Void, Boolean> {
        public ProgressDialog progressDialog = new ProgressDialog(getActivity());

        @Override
        protected Boolean doInBackground(String... params) {

            BankHelper.loadUserSession(getActivity(), app);

            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // An exception thrown in setUpViews is swallowed here and leaves the form partly
                // wired.
                setUpViews(StandingOrderFragment2.this);
            } catch (Exception ignored) {
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }
    }
}
