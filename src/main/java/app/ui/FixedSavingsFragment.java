/*
 * Collects an amount, a duration and a reason for a new fixed savings account, confirms the
 * request in a dialog, authorizes it and submits it on a background task. onActivityCreated starts
 * LoadDataTask, which loads the user session off the main thread and then calls populateForm.
 * populateForm parses the config string into the duration options and the amount limits, and wires
 * the spinners and click listeners. A submit tap runs showConfirmation, then requestAuthorization,
 * then ensurePlayServices, then SubmitTransactionTask. A 301 response makes the task wait up to 30
 * seconds for a code broadcast that authReceiver turns into a second submission. The static
 * sessionKey and the authCode and authReference fields carry state across these steps.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import ke.co.hfgroup.android.HFCLoanProfileActivity;
import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.SavingsTabsActivity;
import ke.co.hfgroup.android.TargetSavingsActivity;
import ke.co.hfgroup.android.TransactionStatusActivity;

import org.json.JSONObject;

import widget.BezelImageView;

import app.bank.helper.BankHelper;
import app.log.UiHelper;
import app.net.AesCipher;
import androidx.fragment.app.Fragment;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

public class FixedSavingsFragment extends Fragment {
    /**
     * Static, so it is shared by every instance. doInBackground generates it lazily when empty and
     * keeps it across the 301 round trip. onAuthCodeReceived and openStatusScreen clear it, so the
     * submission after either of them gets a new token.
     */
    public static String sessionKey = "";
    /**
     * Index 0 is the minimum and index 1 the maximum fixed amount, parsed by populateForm from the
     * limits part of the config; showConfirmation reads both indices.
     */
    public static ArrayList<Double> transactionLimits = new ArrayList();
    public Spinner accountsSpinner;
    public RelativeLayout accountsHolder;
    public MyApplication app;
    public RelativeLayout accountHeader;
    public BezelImageView profileImage, defaultProfileImage;
    public RelativeLayout durationsHolder, reasonsHolder;
    public RelativeLayout submitLayout;
    public TextView submitLabel, durationLine, targetTitle;
    public Spinner durationsSpinner, reasonsSpinner;
    public Typeface lightTypeface, regularTypeface, mediumTypeface;
    public ProgressDialog progressDialog;
    public EditText amountField, reasonField, targetAmountField;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public AlertDialog confirmationDialog;
    /**
     * authCode holds the passcode, taken from the session's saved PIN or from the passcode
     * screen's result, and is cleared after every final response; authReference is the value of
     * "svc_auth_ref" from a 301 response and is sent back on later submissions.
     */
    public String authCode = "", authReference = "";
    /**
     * Set by authReceiver when a code broadcast arrives and reset on each 301 response, so
     * authTimer only shows the timeout dialog when no code came during the current wait.
     */
    public boolean authReceived = false;
    /**
     * Written on the background thread in doInBackground and read on the main thread in
     * onPostExecute and openStatusScreen. The values handled here are 1 (success), 301 (await a
     * code), 404 (session timeout), 901 (also finishes the screen) and 4 (local failure).
     */
    public int responseStatus;
    public int profileImageWidth;
    public int profileImageHeight;
    /**
     * Only overwritten when a response carries "statuscode", so a value from an earlier response
     * stays otherwise; it is passed to the status screen as the error code.
     */
    public int serverStatusCode = 0;
    public int channelType = 1;
    /**
     * Stays 0 until a duration is picked in the durations spinner; showConfirmation refuses to
     * continue while it is 0.
     */
    public long durationMonths  = 0;
    Stack<String> historicalScene = new Stack();
    public double fixedAmount, targetAmount;
    public String reasonText;
    /**
     * One map per duration option, holding keyId for the months, keyLabel for the label and
     * keyExtra for the rate table. The durations spinner adapter is built over this list, so
     * spinner positions index it directly.
     */
    public ArrayList<HashMap<String, String>> savingsConfigs = new ArrayList<HashMap<String, String>>();
    public AlertDialog alertDialog;
    /**
     * Rate table of the selected duration, a "#"-separated list of "threshold-rate" entries that
     * showConfirmation scans to pick the interest rate.
     */
    public String rateTable = "";
    public String savedTag;
    private ArrayList<String> messageParts = new ArrayList<String>();

    /**
     * A tap on the profile image opens the accounts spinner's dropdown.
     */
    View.OnClickListener onProxyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            accountsSpinner.performClick();
        }
    };

    /**
     * Opens the profile screen with request code 523; onActivityResult acts only on 522, so
     * nothing comes back from this screen.
     */
    View.OnClickListener onForwardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivityForResult(new Intent(getActivity(), HFCLoanProfileActivity.class), 523, null);
            getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        }
    };

    View.OnClickListener onClickDelegateListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            accountsSpinner.performClick();
        }
    };

    View.OnClickListener onDurationsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            durationsSpinner.performClick();
        }
    };

    View.OnClickListener onReasonsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            reasonsSpinner.performClick();
        }
    };

    View.OnClickListener onActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showConfirmation();
        }
    };
    /**
     * Waits 30 seconds for the authorization code and ignores ticks. onPostExecute cancels and
     * restarts it on every 301, so each new 301 gets a full wait. On finish it only acts if no
     * code arrived and the processing dialog is still up.
     */
    public CountDownTimer authTimer = new CountDownTimer(30000,1500) {
        public void onTick(long millisUntilFinished) {}
        public void onFinish() {
            if (!authReceived) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        showAuthTimeoutDialog();
                    }
                } catch (Exception e){}
            }
        }
    };
    /**
     * Marks the code as received before handling it, so a timer that finishes later leaves the
     * dialog alone. It then resubmits with the code read from the "HFSVCAUTHCODE" extra.
     */
    public BroadcastReceiver authReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            authReceived = true;
            try {
                String incomingMessage = intent.getStringExtra("HFSVCAUTHCODE");
                onAuthCodeReceived(incomingMessage);
            } catch (Exception e){}
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getResources().getInteger(R.integer.down_sample_image_width_news_slider);
        // The three typefaces are loaded from assets once per fragment creation and shared by the
        // form fields and both dialogs.
        lightTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (app == null) {
            app = (MyApplication) getActivity().getApplication();
        }
        // Registration here is paired with the unregister in onPause. From API 33 the receiver is
        // not exported, so only broadcasts from inside the app reach it. On older versions senders
        // must hold the permission that AppUtils.authCodePermission returns.
        IntentFilter filter = new IntentFilter("HFMlrqMessage.intent.MAIN");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(authReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(authReceiver, filter, AppUtils.authCodePermission(getActivity()), null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only binds views here; adapters and click listeners are attached later by populateForm,
        // once the session has loaded.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.add_fixed_savings_fragment, container, false);

        RelativeLayout recipientInfoHolder = (RelativeLayout)rootView.findViewById(R.id.recipient_info_holder);
        targetTitle = (TextView)rootView.findViewById(R.id.target_title);
        amountField = (EditText) rootView.findViewById(R.id.amount);
        targetAmountField = (EditText) rootView.findViewById(R.id.target_amount);
        reasonField = (EditText) rootView.findViewById(R.id.reason);
        durationLine = (TextView)rootView.findViewById(R.id.duration_line);
        accountHeader = (RelativeLayout) rootView.findViewById(R.id.profile_account_header);
        defaultProfileImage = (BezelImageView) rootView.findViewById(R.id.profile_image_default);
        profileImage = (BezelImageView) rootView.findViewById(R.id.profile_image);
        durationsHolder = (RelativeLayout) rootView.findViewById(R.id.spinner_durations_holder);
        RelativeLayout profileImageHolder = (RelativeLayout) rootView.findViewById(R.id.profile_image_holder);
        submitLabel = (TextView) rootView.findViewById(R.id.link_submit_label);
        submitLayout = (RelativeLayout) rootView.findViewById(R.id.link_submit);
        accountsHolder = (RelativeLayout) rootView.findViewById(R.id.spinner_accounts_holder);
        reasonsHolder = (RelativeLayout)rootView.findViewById(R.id.spinner_reasons_holder);
        accountsSpinner = (Spinner) rootView.findViewById(R.id.spinner_accounts);
        durationsSpinner = (Spinner) rootView.findViewById(R.id.spinner_durations);
        reasonsSpinner = (Spinner) rootView.findViewById(R.id.spinner_reasons);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views exist when LoadDataTask later calls populateForm.
        // The progress dialog made here is shared by SubmitTransactionTask and authTimer.
        app = (MyApplication) getActivity().getApplication();
        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        progressDialog = new ProgressDialog(getActivity());
        profileImageWidth = getResources().getInteger(R.integer.down_sample_profile_image_width);
        profileImageHeight = getResources().getInteger(R.integer.down_sample_profile_image_height);

        LoadDataTask task = new LoadDataTask();
        // On API 11+ the thread-pool executor is used, so the load does not queue behind other
        // AsyncTasks on the default serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new String[]{});
        } else {
            task.execute(new String[] {});
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 522 is the passcode screen started by requestAuthorization; its entered value is read
        // back through app.getSelectedAccount(). A cancelled or empty result does nothing and
        // leaves the form as it was.
        if (requestCode == 522) {
            if (app == null) {
                app = (MyApplication) getActivity().getApplication();
            }
            if (resultCode == getActivity().RESULT_OK) {
                if (app != null && app.getSelectedAccount() != null && app.getSelectedAccount().length() > 0) {
                    authCode = app.getSelectedAccount();
                    ensurePlayServices();
                }
            }
        }
    }

    // Reuses the stored authorization code, otherwise asks for the passcode first
    public void requestAuthorization() {
        // Within this class, savedPin is only set after a successful submission, so the first
        // submission goes through the passcode screen.
        if (!app.getSession().savedPin.equals("")) {
            authCode = app.getSession().savedPin;
            ensurePlayServices();
        } else {
            startActivityForResult(new Intent(getActivity(), PasscodeActivity.class), 522, null);
            getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        }
    }

    /**
     * Reads the installed Play services version, which is 0 when the package is missing. Below
     * 10200000 it submits at once. Otherwise it only attaches success and failure listeners to the
     * task from UiHelper.getPlayServicesTask, passing this fragment to both, and submits nothing
     * itself.
     */
    public final void ensurePlayServices() {
        long v = 0;
        try {
            // versionCode is an int, widened to long for the comparison below.
            v = getActivity().getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            //just in case there's no playservices on user's device
        }
        UiHelper.logConcatLong(">>>>>>>>>>>>>>>>>>>>>>v::", v);
        if (v < 10200000L) {
            submitWithPendingAuth();
        } else {
            Task aliveTask = UiHelper.getPlayServicesTask(getActivity());
            aliveTask.addOnSuccessListener(new VoidSuccessListener(this));
            LoggingFailureListener failureListener = new LoggingFailureListener(this);
            aliveTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, failureListener);
        }
    }

    /**
     * Shown by authTimer when no code arrived in time. RETRY dismisses the dialog and resubmits
     * with the same authCode and an empty received code. CANCEL finishes the host activity.
     */
    public final void showAuthTimeoutDialog() {
        AlertDialog.Builder builder;
        // On API 11+ the builder is themed with a Holo light dialog style without an action bar;
        // older versions use the activity's own theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Context context = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            builder = new AlertDialog.Builder(context);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_view, null);
        TextView dialogTitle = (TextView) dialoglayout.findViewById(R.id.title);
        TextView dialogBody = (TextView) dialoglayout.findViewById(R.id.summary);
        TextView actionYes = (TextView) dialoglayout.findViewById(R.id.action_ok);
        TextView actionNo = (TextView) dialoglayout.findViewById(R.id.action_cancel);
        UiHelper.setThreeTexts("Seems like we did not receive the Authorization Code in time.", dialogBody,
                dialogTitle, "Oops!", actionYes, "RETRY");
        actionNo.setText("CANCEL");

        dialogTitle.setTypeface(regularTypeface);
        dialogBody.setTypeface(lightTypeface);
        actionYes.setTypeface(lightTypeface);
        actionNo.setTypeface(lightTypeface);

        alertDialog = UiHelper.createLineSpacedDialog(dialogBody, 0.0f, 1.4f, builder, dialoglayout);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams wlp = alertDialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        // The dialog is centred and shown without dimming the screen behind it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);

        actionYes.setOnClickListener(new OnTimeoutOkListener());
        actionNo.setOnClickListener(new OnDismissAndFinishListener());

        alertDialog.show();
    }

    private class OnTimeoutOkListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            alertDialog.dismiss();
            submitWithPendingAuth();
        }
    }

    private class OnDismissAndFinishListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            alertDialog.dismiss();
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
        }
    }

    /**
     * Submits with "0" in place of the passcode and with no received code.
     */
    public final void submitWithDefaultAuth() {
        new SubmitTransactionTask("0", "").execute();
    }

    public final void submitWithPendingAuth() {
        new SubmitTransactionTask(authCode, "").execute();
    }

    /**
     * Clearing sessionKey makes doInBackground generate a fresh token for this second submission.
     * The passcode, the code from the broadcast and the stored authReference are all sent with it.
     */
    public final void onAuthCodeReceived(String messageBody) {
        sessionKey = "";
        String authToken = messageBody;
        new FixedSavingsFragment.SubmitTransactionTask(authCode, authToken).execute();
    }

    /**
     * Checks run in this order: empty amount, zero duration, amount below the minimum, amount
     * above the maximum. The first one that fails shows a toast and returns before the dialog is
     * built.
     */
    public final void showConfirmation() {
        AlertDialog.Builder builder;
        DecimalFormat format = new DecimalFormat("#,###");
        String amount = UiHelper.getTrimmedText(amountField);
        String target = targetAmountField.getText().toString().trim();
        reasonText = UiHelper.getTrimmedText(reasonField);
        String durationText;

        // The amount text goes through the same UiHelper.replaceGroupingSeparator call the amount
        // watcher uses before it is parsed as a double.
        String amountText = UiHelper.replaceGroupingSeparator(format, amount.toString(), "");
        String targetAmountText = UiHelper.replaceGroupingSeparator(format, "0", "");
        if (!amountText.equals("")) {
            // fixedAmount only changes when there is text; the empty case returns just below.
            fixedAmount = Double.parseDouble(amountText);
        }
        if (!targetAmountText.equals("")) {
            targetAmount = Double.parseDouble(targetAmountText);
        }

        if (amountText.equals("")) {
            Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
            return;
        } else if (durationMonths == 0) {
            Toast.makeText(getActivity(), "Please enter duration", Toast.LENGTH_LONG).show();
            return;
        }
        // transactionLimits must hold at least two entries here. Index 1 is read with no bounds
        // check and no catch, so a limits part that parsed fewer values throws out of this click.
        String limitsLog = ">>>>>>>>> mkTrxLimits size ::: "+transactionLimits.size()+" >>>> "
                +transactionLimits.get(0)+" >>>>>> "+transactionLimits.get(1);
        // Example: with limits [1000.0, 5000000.0], an amount of 500 gets the "KES 1,000 or more"
        // toast and 6000000 gets the "not be more than" toast.
        if (fixedAmount < transactionLimits.get(0)) {
            Toast.makeText(getActivity(), "The fixed amount should be KES "+format.format(transactionLimits.get(0))+" or more", Toast.LENGTH_LONG).show();
            return;
        } else if (fixedAmount > transactionLimits.get(1)) {
            Toast.makeText(getActivity(), "The fixed amount should not be more than KES "+format.format(transactionLimits.get(1)), Toast.LENGTH_LONG).show();
            return;
        }

        // A duration of 1 gives "1 month" and 6 gives "6 months".
        if (durationMonths > 1) {
            durationText = durationMonths+" months";
        } else {
            durationText = durationMonths+" month";
        }

        StringBuilder message = UiHelper.newBuilder("Open a fixed saving account for ");
        message.append(reasonText);
        message.append(" of ");

        UiHelper.appendAppPrefixed(app, message, " ");
        double rate = 0.0;

        message.append(AppUtils.formatDecimal(fixedAmount));
        message.append(" for a period of ");
        message.append(durationText);
        message.append(" earning an interest of ");

        String configs = rateTable;
        double amt = fixedAmount;

        String rateTableDebug = ">>>>>>>>>>>>> :::: "+configs;
        // Entries are tried in order, and the first one whose threshold is at most the amount
        // gives the rate, so the table has to list thresholds from highest to lowest. Example:
        // "100000-9.5#10000-8#0-7" with 50000 skips the first entry and gives 8. With no matching
        // entry the rate stays 0.0. rateTable is set together with durationMonths, so the
        // zero-duration check above returns before it can still be empty here.
        for (String config: configs.split("\\#")) {
            String[] parts = config.split("-");
            if (amt >= Double.parseDouble(parts[0])) {
                rate = Double.parseDouble(parts[1]);
                break;
            }
        }

        message.append(rate);
        message.append("%");

        String messageText = message.toString();

        // Runs after the message text is built, so the dialog shows the plain reason while the
        // reasonText sent to the server is what UiHelper.appendTwoAndGet builds from the reason
        // and "*".
        reasonText = UiHelper.appendTwoAndGet(new StringBuilder(), reasonText,"*");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Context context = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            builder = new AlertDialog.Builder(context);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_view_confirmation, null);
        TextView dialogTitle = (TextView) dialoglayout.findViewById(R.id.title);
        TextView dialogBody = (TextView) dialoglayout.findViewById(R.id.summary);
        TextView actionYes = (TextView) dialoglayout.findViewById(R.id.action_ok);
        TextView actionNo = (TextView) dialoglayout.findViewById(R.id.action_cancel);

        // The body is rendered from HTML through MyApplication.toHtmlText.
        dialogBody.setText(MyApplication.toHtmlText(messageText));
        dialogBody.setTextColor(getResources().getColor(R.color.banking_service_label));
        dialogTitle.setText("Fixed Saving");
        actionYes.setText("PROCEED");
        actionNo.setText("REJECT");

        dialogTitle.setTypeface(regularTypeface);
        dialogBody.setTypeface(lightTypeface);
        actionYes.setTypeface(mediumTypeface);
        actionNo.setTypeface(mediumTypeface);

        actionNo.setVisibility(View.VISIBLE);

        confirmationDialog = UiHelper.createLineSpacedDialog(dialogBody, 0.0f, 1.3f, builder, dialoglayout);
        Window window = confirmationDialog.getWindow();
        WindowManager.LayoutParams wlp = confirmationDialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        confirmationDialog.setCancelable(true);
        confirmationDialog.setCanceledOnTouchOutside(true);

        // PROCEED dismisses and starts authorization; REJECT only dismisses, so the form keeps its
        // input.
        actionYes.setOnClickListener(new OnConfirmClickListener());
        actionNo.setOnClickListener(new OnDismissClickListener());

        confirmationDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // This must stay paired with the registration in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(authReceiver);
    }

    private class OnConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            confirmationDialog.dismiss();
            requestAuthorization();
        }
    }

    private class OnDismissClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            confirmationDialog.dismiss();
        }
    }

    /**
     * Each instance carries the passcode and the received code for one request. The task's Boolean
     * result is always null; the outcome travels through the fragment's responseStatus,
     * serverStatusCode and authReference fields and the task's responseMessage.
     */
    public class SubmitTransactionTask extends AsyncTask<Integer, Integer, Boolean> {
        public String responseMessage, receivedAuthCode, authCodeArg;

        public SubmitTransactionTask(String arg_authCode, String arg_authReceivedCode) {
            authCodeArg = arg_authCode;
            receivedAuthCode = arg_authReceivedCode;
        }

        @Override
        protected void onPreExecute() {
            // The dialog stays up through a 301 response. It is dismissed only on a final response
            // or by authTimer.
            progressDialog.setMessage("Processing...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                AesCipher aesCipher = new AesCipher(app, true);
                // An existing key is kept, so the follow-up submission in a 301 exchange reuses
                // the token unless onAuthCodeReceived cleared it first.
                if (sessionKey.equals("")) {
                    sessionKey = AppUtils.generateTimestampToken(aesCipher);
                }
                String paymentMode = "FXD_CR";
                // The account number sent is read from the session's defaultAccount. The phone
                // number is passed twice, once as the subscriber's number and once in a later
                // argument.
                JSONObject responseObject = ApiClient.createSavingsAccount(getActivity(), aesCipher, app,
                        paymentMode, app.getSession().installationId, app.getSession().subscriberId,
                        app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"),
                        authCodeArg, app.getSession().phoneNumber, fixedAmount, durationMonths, sessionKey,
                        authReference, receivedAuthCode, reasonText, targetAmount, channelType);

                responseStatus = responseObject.getInt("status");
                responseMessage = responseObject.getString("message");

                if(responseObject.has("statuscode")) {
                    serverStatusCode = responseObject.getInt("statuscode");
                }
                // On 301 the server asks for a separate code: authReceived is reset so the timer
                // measures a fresh wait, and the reference is kept for the next submission. On
                // success the "MLRQ" service use is recorded.
                if (responseStatus == 301) {
                    authReceived = false;
                    authReference = responseObject.getString("svc_auth_ref");
                } else if (responseStatus == 1) {
                    BankHelper.recordServiceUse(getActivity(), "MLRQ");
                }
            } catch (Exception e) {
                // Any failure, whether network, a missing JSON key or a null session value,
                // becomes status 4 with a generic message. The message also mentions the
                // connection when no network is found.
                responseStatus = 4;
                responseMessage = "An error occurred.";
                if (!AppUtils.isNetworkConnected(getActivity())) {
                    responseMessage = "An error occurred. Kindly check your internet connection";
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // On 301 nothing is closed; the flow continues when authReceiver gets the code or
                // when authTimer runs out.
                if (responseStatus == 301) {
                    authTimer.cancel();
                    authTimer.start();
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // The keyboard is hidden and focus cleared before another screen or dialog is
                    // shown.
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(getActivity().getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                        getActivity().getCurrentFocus().clearFocus();
                    }
                    // Cleared after every final response, so the next submission needs the saved
                    // PIN or a new passcode.
                    authCode = "";
                    if (responseStatus == 404) {
                        AppUtils.showSessionTimeoutDialog(getActivity());
                    } else {
                        // The passcode that succeeded becomes the saved PIN, so
                        // requestAuthorization skips the passcode screen next time.
                        if (responseStatus == 1) {
                            app.getSession().savedPin = authCodeArg;
                            app.restartTimer();
                        }
                        openStatusScreen(responseMessage, fixedAmount);
                    }
                    // Runs for every final status, including 404; only 301 skips it.
                    logAnalytics(responseStatus, fixedAmount);
                }
            } catch (Exception e){}
        }
    }

    /**
     * Hands its data to TransactionStatusActivity through static fields set before the start.
     * Status 1 or 901 also finishes the host activity and flags the savings screens to reload.
     */
    public final void openStatusScreen(String message, double trxAmount) {
        sessionKey = "";
        TransactionStatusActivity.trxType = responseStatus;
        TransactionStatusActivity.statusSummary = message;
        TransactionStatusActivity.description = message;
        TransactionStatusActivity.selectedTagId = "";
        TransactionStatusActivity.statusLabelText = "REQUEST PROCESSED";
        TransactionStatusActivity.amountValue  = trxAmount;
        TransactionStatusActivity.errorCode = serverStatusCode;
        TransactionStatusActivity.serviceCode = "MLRQ";
        TransactionStatusActivity.tagIndex = 1;
        startActivity(new Intent(getActivity(), TransactionStatusActivity.class), null);
        int status = responseStatus;
        if (status == 1 || status == 901) {
            getActivity().finish();
            SavingsTabsActivity.needsRestart = true;
            TargetSavingsActivity.reloadOnResume = true;
        }
    }

    /**
     * Status 1 logs "request_mobiloan" with the amount as its value; every other status logs
     * "transaction_failed" with service "MLRQ".
     */
    public void logAnalytics(int trxType, double value) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getActivity());
        String eventType = "";
        if (trxType == 1) {
            eventType = "request_mobiloan";
            Bundle paramBundle = new Bundle();
            paramBundle.putString("value", String.valueOf(value));
            UiHelper.putAndLogEvent(app, paramBundle, "currency", analytics, eventType, paramBundle);
        } else {
            eventType = "transaction_failed";
            String param = "MLRQ";
            UiHelper.logEventWithBundle("service", param, analytics, eventType);
        }
    }

    /**
     * Loads the user session on a worker thread, then builds the form on the main thread. The
     * loading dialog is created with the task, so getActivity() must be non-null when the task is
     * constructed.
     */
    public class LoadDataTask extends AsyncTask<String, Integer, Boolean> {
        public ProgressDialog loadingDialog = new ProgressDialog(getActivity());

        public LoadDataTask() {}

        @Override
        protected void onPreExecute() {
            loadingDialog.setMessage("Loading...");
            loadingDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            BankHelper.loadUserSession(getActivity(), app);
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Any exception from populateForm is swallowed here, which can leave the form partly
            // wired with no message to the user.
            try {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                populateForm();
            } catch (Exception e){}
        }

    }

    /**
     * Parses AccountSettingsFragment.fixedSavingsConfigs as "limits^durations". The limits part is "x:min*max",
     * and the durations part is "x:id*label*rateTable,...". A malformed part is logged and leaves
     * its list partly or fully empty.
     */
    public void populateForm() {
        amountField.setTypeface(lightTypeface);
        reasonField.setTypeface(lightTypeface);
        targetAmountField.setTypeface(lightTypeface);
        submitLabel.setTypeface(lightTypeface);

        savingsConfigs.clear();
        try{
            String debug = ">>>>>> targetSavingsConfigs ::::  "+TargetSavingsFragment2.targetSavingsConfigs;
            // split(":")[1] keeps only the text between the first and second colon, and entries
            // are split on "," and then "*". Because of this, no label or rate table may contain
            // ":", "," or "*". Example: the entry "6*6 months*0-9" gives id "6", label "6 months"
            // and extra "0-9".
            String prefsData = AccountSettingsFragment.fixedSavingsConfigs.split("\\^")[1].split("\\:")[1];
            String[] accs = prefsData.split(",");
            for (String acc : accs) {
                String[] accParts = acc.split("\\*");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(AppConstants.keyId, accParts[0]);
                map.put(AppConstants.keyLabel, accParts[1]);
                map.put(AppConstants.keyExtra, accParts[2]);
                savingsConfigs.add(map);
            }
        } catch (Exception e) {
            UiHelper.logConcatException(">>>>>>>>>>exception>>>>>>>>>>>", e);
        }
        // Example: a limits part of "L:1000*5000000" gives [1000.0, 5000000.0]. A bad number stops
        // parsing but keeps the values already added.
        transactionLimits.clear();
        try{
            String debug = ">>>>>>>> targetSavingsConfigs  here :::: "+TargetSavingsFragment2.targetSavingsConfigs;
            String prefsData = AccountSettingsFragment.fixedSavingsConfigs.split("\\^")[0].split("\\:")[1];
            String[] accs = prefsData.split("\\*");
           for (String s : accs) {
                double val = Double.parseDouble(s);
                String limitsDebug = ">>>>>>>> limits :::: "+val;
                transactionLimits.add(val);
            }
        } catch (Exception e) {
            UiHelper.logConcatException(">>>>>>>>>>exception>>>>>>>>>>>", e);
        }
        // Whatever this branch sets, both views are made visible again right after the title is
        // set.
        if (HFCLoanProfileActivity.requestType == 0) {
            durationsHolder.setVisibility(View.GONE);
            durationLine.setVisibility(View.VISIBLE);
        } else {
            durationsHolder.setVisibility(View.GONE);
            durationLine.setVisibility(View.GONE);
        }


        targetTitle.setText("FIXED SAVINGS");
        durationLine.setVisibility(View.VISIBLE);
        durationsHolder.setVisibility(View.VISIBLE);
        accountsHolder.setVisibility(View.VISIBLE);

        // With no bank accounts, the home screen is started in a new task that clears the current
        // one. The click listeners and the amount watcher below are still attached.
        if (app.getSession().bankAccounts.isEmpty()) {
            Intent accountAdditionImtent = new Intent(getActivity(), HomeActivity.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                getActivity().overridePendingTransition(0,0);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                accountAdditionImtent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
            startActivity(accountAdditionImtent, null);
        } else {
            // The profile picture is decoded down-sampled to the width and height read in
            // onActivityCreated, and replaces the default image.
            if (!app.getSession().profileImagePath.equals("")) {
                Bitmap bitmapImage = AppUtils.loadSampledBitmap(app.getSession().profileImagePath, profileImageWidth, profileImageHeight);
                profileImage.setImageBitmap(bitmapImage);
                profileImage.setVisibility(View.VISIBLE);
                defaultProfileImage.setVisibility(View.GONE);
            }

            BaseAdapter accountSpinnerAdapter = new AccountSpinnerAdapter3(getActivity(),
                    app, app.getSession().getBankAccounts(), R.color.client_default_color);
            accountsSpinner.setAdapter(accountSpinnerAdapter);
            accountSpinnerAdapter.notifyDataSetChanged();

            //Select the appropriate item
            for (int i = 0; i < app.getSession().bankAccounts.size(); i++) {
                if (app.getSession().bankAccounts.get(i).get("accNum").equals(app.getSession().defaultAccount.get("accNum"))) {
                    accountsSpinner.setSelection(i);
                }
            }

            accountsSpinner.setOnItemSelectedListener(new AccountSelectListener());
            accountHeader.setOnClickListener(onForwardClickListener);
            profileImage.setOnClickListener(onProxyClickListener);


            //set up durations spinner
            BaseAdapter opSpinnerAdapter = new DurationSpinnerAdapter(getActivity(),
                    app, savingsConfigs, R.color.client_default_color);
            durationsSpinner.setAdapter(opSpinnerAdapter);
            opSpinnerAdapter.notifyDataSetChanged();

            durationsSpinner.setOnItemSelectedListener(new OptionSelectedListener());
        }

        accountsHolder.setOnClickListener(onClickDelegateListener);
        durationsHolder.setOnClickListener(onDurationsClickListener);
        reasonsHolder.setOnClickListener(onReasonsClickListener);
        submitLayout.setOnClickListener(onActionClickListener);

        amountField.addTextChangedListener(new AmountFormatWatcher());
    }

    /**
     * Passes the chosen spinner position to the application with setAccountIndex.
     */
    public class AccountSelectListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            app.setAccountIndex(pos);
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    /**
     * Example: the option with id "6" sets durationMonths to 6 and rateTable to its extra. An id
     * that is not numeric throws NumberFormatException from this callback.
     */
    public class OptionSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            durationMonths = Long.parseLong(savingsConfigs.get(pos).get(AppConstants.keyId));
            rateTable = savingsConfigs.get(pos).get(AppConstants.keyExtra);
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    /**
     * Formats the amount with grouping separators and caps it at 11 digits, once each typed
     * change is in the field. The field takes whole amounts only.
     */
    private class AmountFormatWatcher implements TextWatcher {
        /**
         * Set while the watcher rewrites the field, because setText below fires afterTextChanged
         * again; without this guard the watcher would keep calling itself.
         */
        boolean mEditing;
        DecimalFormat format;

        public AmountFormatWatcher() {
            mEditing = false;
            format = new DecimalFormat("#,###");
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mEditing) {
                return;
            }
            mEditing = true;
            String digitsOnly = UiHelper.replaceGroupingSeparator(format, s.toString(), "");
            // Example: 12 digits such as "123456789012" are cut to "12345678901".
            if(digitsOnly.length() > 11) {
                //do not add any more digits
                digitsOnly = digitsOnly.substring(0, 11);
            }
            String cashAmountText = UiHelper.formatCurrencyText(format, digitsOnly, s);

            amountField.setText(cashAmountText);
            // setText moves the caret, so it is put back at the end of the formatted text for
            // further typing.
            Selection.setSelection(amountField.getText(), cashAmountText.length());

            mEditing = false;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
    }

}
