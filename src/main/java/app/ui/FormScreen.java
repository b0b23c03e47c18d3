/*
 * Runs a top-up screen as a fragment. After the session loads in the background, setupViews fills
 * the account spinner and wires the inputs, confirmPayment checks the amount and shows a
 * confirmation dialog, and TopUpTask sends the request once a PIN is known from the session or
 * from PasscodeActivity. TopUpTask posts the transfer through ApiClient and writes paymentStatus,
 * statusCode and the response message into fields that its UI-thread callback then reads. A status
 * of 301 keeps the progress dialog open, stores svc_auth_ref and starts a 30-second timer while
 * authReceiver waits for a broadcast carrying an authorization code, which starts a second
 * TopUpTask with that code. Any other status dismisses the progress dialog and logs an analytics
 * event; 404 shows a session-timeout dialog, and every other result goes to
 * TransactionStatusActivity through its static fields.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Stack;

import app.bank.helper.BankHelper;
import app.log.UiHelper;
import app.net.AesCipher;
import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.SavingsTabsActivity;
import ke.co.hfgroup.android.TransactionStatusActivity;

import org.json.JSONObject;

import widget.BezelImageView;
import androidx.fragment.app.Fragment;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

/**
 * Form screen that allows customer top-up their Nyumba Yangu account.
 */
public class FormScreen extends Fragment {

    /**
     * Static, so every instance shares one token; TopUpTask generates it only when empty, and
     * handleAuthCode and openTransactionStatus reset it so the next request gets a fresh one.
     */
    public static String authToken = "";
    public MyApplication app;
    /**
     * Opened in onActivityCreated; the editor is used only by saveDefaultAccount to persist the
     * default account.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    /**
     * Created in onActivityCreated and shown by TopUpTask.onPreExecute, so no request may start
     * before that callback has run.
     */
    public ProgressDialog progressDialog;
    /**
     * Armed only after a 301 status, and the request flow reads only its finish.
     */
    public CountDownTimer timeoutTimer;

    public EditText amountField;
    public RelativeLayout submitButton, spinnerHolder, profileAccountHeader;
    public TextView submitLabel;
    public Typeface regularTypeface, mediumTypeface, lightTypeface;
    public Spinner accountSpinner;
    public BezelImageView profileImage, defaultProfileImage;

    /**
     * Read from resources in onActivityCreated and used as the target size when down-sampling the
     * profile bitmap.
     */
    public int profileImageWidth, profileImageHeight;
    public double amount = 0;
    /**
     * svcAuthRef holds svc_auth_ref from the last 301 response and is sent with the next request;
     * pinCode holds the PIN for the pending request and is cleared once a non-301 result arrives.
     */
    public String svcAuthRef = "", pinCode = "";
    /**
     * statusCode is overwritten only when a response has "statuscode", so a missing key keeps the
     * previous value; paymentType is 1 or 2 as set by saveDefaultAccount; channel 2 changes the
     * confirmation wording.
     */
    public int statusCode = 0, paymentStatus, paymentType = 1, channel = 1;
    /**
     * Set true by authReceiver and back to false each time a 301 re-arms the timer; the timer's
     * finish reads it to decide whether a code arrived in time.
     */
    public boolean authReceived = false;
    public AlertDialog dialog, confirmDialog;

    public FormScreen() {
        new Stack<>();
        // 30000 ms in total with 1500 ms ticks; onTick does nothing, so only onFinish has an
        // effect.
        timeoutTimer = new CountDownTimer(30000, 1500) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // Requires both that no code arrived and that the progress dialog is still up, so
                // a finished or already dismissed request gets no timeout dialog.
                if (!authReceived) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            showAuthTimeoutDialog();
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        };

        // Listens for the authorization-code broadcast while the fragment is resumed and hands the
        // code to handleAuthCode.
        authReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Set before the extra is read, so the pending timer treats the code as received
                // even if handling throws.
                authReceived = true;
                try {
                    String authCode = intent.getStringExtra("HFSVCAUTHCODE");
                    handleAuthCode(authCode);
                } catch (Exception ex) {
                }
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the registration in onResume, so the receiver is active only between resume and
        // pause.
        getActivity().unregisterReceiver(authReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (app == null) {
            app = (MyApplication) getActivity().getApplication();
        }
        IntentFilter filter = new IntentFilter("HFMlrpMessage.intent.MAIN");
        // From API 33 a runtime receiver must state whether it is exported; here it is not, so
        // outside apps cannot reach it, while older versions instead require senders to hold the
        // permission from AppUtils.authCodePermission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(authReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(authReceiver, filter, AppUtils.authCodePermission(getActivity()), null);
        }
    }

    /**
     * Check GMS version.
     */
    public final void checkGmsVersion() {
        // Stays 0 when the package is not installed, which falls below the minimum and sends the
        // request directly.
        long versionNumber = 0;
        final int minimveVersionCode = 10200000;
        try {
            PackageInfo info = getActivity().getPackageManager()
                    .getPackageInfo("com.google.android.gms", 0);
            versionNumber = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        UiHelper.logConcatLong(">>>>>>>>>>>>>>>>>>>>>>v::", versionNumber);

        // Example: a versionCode of 9000000 is below 10200000, so sendRequest runs at once;
        // otherwise the Task from UiHelper.buildRequest is left to RefreshOnSuccessListener, with
        // failures delivered on the main thread to LoadErrorListener.
        if (versionNumber < minimveVersionCode) {
            sendRequest();
        } else {
            Task task = UiHelper.buildRequest(getActivity());
            task.addOnSuccessListener(new RefreshOnSuccessListener(this));
            LoadErrorListener errorListener = new LoadErrorListener(this);
            task.addOnFailureListener(TaskExecutors.MAIN_THREAD, errorListener);
        }
    }

    /**
     * Shown by the timer when no authorization code arrived within 30 seconds; RETRY goes to
     * ResetAndSubmitListener and CANCEL to DismissAndExitListener2.
     */
    public final void showAuthTimeoutDialog() {
        AlertDialog.Builder builder;
        // Holo light dialog theme from Honeycomb on, the default theme before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(
                    new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_view, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView summary = (TextView) view.findViewById(R.id.summary);
        TextView okButton = (TextView) view.findViewById(R.id.action_ok);
        TextView cancelButton = (TextView) view.findViewById(R.id.action_cancel);

        summary.setText("Seems like we did not receive the Authorization Code in time.");
        title.setText("Oops!");
        okButton.setText("RETRY");
        cancelButton.setText("CANCEL");

        title.setTypeface(regularTypeface);
        summary.setTypeface(lightTypeface);
        okButton.setTypeface(lightTypeface);
        cancelButton.setTypeface(lightTypeface);

        // Built by UiHelper with 1.4 line spacing on the summary; the dialog field keeps the
        // reference.
        dialog = UiHelper.createLineSpacedDialog(summary, 0, 1.4f, builder, view);

        Window window = dialog.getWindow();
        // Centers the dialog and removes the dimming behind it.
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        okButton.setOnClickListener(new ResetAndSubmitListener(this));
        cancelButton.setOnClickListener(new DismissAndExitListener2(this));

        dialog.show();
    }

    /**
     * Send a request with a default PIN code.
     */
    public final void sendDefaultRequest() {
        // Passes "0" in place of the PIN and an empty authorization code.
        new TopUpTask("0", "").execute();
    }

    /**
     * Send a request.
     */
    public final void sendRequest() {
        // Uses the current pinCode with an empty code, the first attempt of a flow before any code
        // has arrived.
        new TopUpTask(pinCode, "").execute();
    }

    /**
     * Confirm Payment
     */
    public final void confirmPayment() {
        String amountText = UiHelper.getTextValue(amountField);

        ///// strip grouping separator //////////////
        amountText = UiHelper.replaceGroupingSeparator(new DecimalFormat("#,###"), amountText, "");

        // Unparseable text sets amount to 0, which the zero check below rejects with the same
        // toast; empty text leaves amount unchanged but is caught by the first branch.
        if (!amountText.equals("")) {
            try {
                amount = Double.parseDouble(amountText);
            } catch (NumberFormatException e) {
                amount = 0;
            }
        }

        if (amountText.equals("")) {
            Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
        } else if (amount == 0 || amount == 0.0) {
            Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
        } else {
            String servicePlanDescription = "";
            // Channel 2 omits the source account; any other channel names the masked accNum of the
            // session's default account.
            if (channel == 2) {
                StringBuilder sbOne = new StringBuilder(80);
                sbOne.append("Top up your Nyumba Yangu Account for ");
                sbOne.append(AccountSearchFragment.selectedAccountName).append(" ").append(AccountSearchFragment.selectedAccountNumber).append(" with ");
                UiHelper.appendAppPrefixed(app, sbOne, " ");
                // append(double) prints the decimal part, so an amount of 1500 reads "1500.0" in
                // the summary.
                sbOne.append(this.amount).append(" from M-PESA ");
                servicePlanDescription = sbOne.toString();
            } else {
                StringBuilder sbOne = new StringBuilder(80);
                sbOne.append("Top up your Nyumba Yangu Account for ");
                sbOne.append(AccountSearchFragment.selectedAccountName).append(" ").append(AccountSearchFragment.selectedAccountNumber).append(" with ");
                UiHelper.appendAppPrefixed(app, sbOne, " ");
                sbOne.append(this.amount).append(" from account  ")
                        .append(AppUtils.maskAccountNumber(app.getSession().defaultAccount.get("accNum")));
                servicePlanDescription = sbOne.toString();
            }

            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                builder = new AlertDialog.Builder(
                        new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
            } else {
                builder = new AlertDialog.Builder(getActivity());
            }
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_view_confirmation, null);

            TextView title = (TextView) view.findViewById(R.id.title);
            TextView summary = (TextView) view.findViewById(R.id.summary);
            TextView okButton = (TextView) view.findViewById(R.id.action_ok);
            TextView cancelButton = (TextView) view.findViewById(R.id.action_cancel);

            summary.setText(MyApplication.toHtmlText(servicePlanDescription));
            summary.setTextColor(getResources().getColor(R.color.banking_service_label));
            title.setText("Top Up");
            okButton.setText("PROCEED");
            // Only PROCEED is offered; the dialog closes by back press or an outside touch because
            // it is cancelable.
            cancelButton.setVisibility(View.GONE);

            title.setTypeface(regularTypeface);
            summary.setTypeface(lightTypeface);
            okButton.setTypeface(mediumTypeface);
            cancelButton.setTypeface(mediumTypeface);
            cancelButton.setVisibility(View.GONE);

            confirmDialog = UiHelper.createLineSpacedDialog(summary, 0, 1.3f, builder, view);

            Window window = confirmDialog.getWindow();
            WindowManager.LayoutParams wlp = confirmDialog.getWindow().getAttributes();
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            confirmDialog.setCancelable(true);
            confirmDialog.setCanceledOnTouchOutside(true);

            okButton.setOnClickListener(new DialogConfirmListener2(this));
            confirmDialog.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Only looks up views here; typefaces and listeners are applied later by setupViews, after
        // the session has loaded.
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.top_up_fragment, container, false);

        amountField = (EditText) rootView.findViewById(R.id.amount);
        profileAccountHeader = (RelativeLayout) rootView.findViewById(R.id.profile_account_header);
        defaultProfileImage = (BezelImageView) rootView.findViewById(R.id.profile_image_default);
        profileImage = (BezelImageView) rootView.findViewById(R.id.profile_image);
        RelativeLayout profileImageHolder = (RelativeLayout) rootView.findViewById(R.id.profile_image_holder);
        submitLabel = (TextView) rootView.findViewById(R.id.link_submit_label);
        submitButton = (RelativeLayout) rootView.findViewById(R.id.link_submit);
        accountSpinner = (Spinner) rootView.findViewById(R.id.spinner_accounts);
        spinnerHolder = (RelativeLayout) rootView.findViewById(R.id.spinner_accounts_holder);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getResources().getInteger(R.integer.down_sample_image_width_news_slider);
        // Fonts load in onCreate, before setupViews and the dialogs apply them.
        lightTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }

    /**
     * Called from authReceiver; clearing authToken makes the new task generate a fresh token, and
     * the stored pinCode and svcAuthRef go out with the received code.
     */
    public final void handleAuthCode(String authCode) {
        authToken = "";
        new TopUpTask(pinCode, authCode).execute();
    }

    /**
     * Runs on the UI thread from PreloadTask.onPostExecute, after the session has loaded.
     */
    public static void setupViews(FormScreen screen) {
        screen.amountField.setTypeface(screen.lightTypeface);
        screen.submitLabel.setTypeface(screen.lightTypeface);

        // With no bank accounts, HomeActivity starts with new-task and clear-task flags, replacing
        // the current task without animation; the submit listener is still attached below.
        if (screen.app.getSession().bankAccounts.isEmpty()) {
            Intent homeScreenIntent = new Intent(screen.getActivity(), HomeActivity.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                screen.getActivity().overridePendingTransition(0, 0);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                homeScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
            screen.startActivity(homeScreenIntent, null);
        } else {
            // An empty path leaves the default placeholder image showing.
            if (!screen.app.getSession().profileImagePath.equals("")) {
                screen.profileImage.setImageBitmap(AppUtils.loadSampledBitmap(screen.app.getSession().profileImagePath,
                        screen.profileImageWidth, screen.profileImageHeight));
                screen.profileImage.setVisibility(View.VISIBLE);
                screen.defaultProfileImage.setVisibility(View.GONE);
            }

            BaseAdapter accountAdapter = new AccountAdapter(screen.getActivity(), screen.app,
                    screen.app.getSession().getBankAccounts(), R.color.button_color_2_shade_2);

            screen.accountSpinner.setAdapter(accountAdapter);
            accountAdapter.notifyDataSetChanged();

            // Selects the spinner entry whose accNum matches the default account; with duplicates
            // the last match wins, and with none the spinner stays on its first item.
            for (int size = 0; size < screen.app.getSession().bankAccounts.size(); size++) {
                if (screen.app.getSession().bankAccounts.get(size).get("accNum")
                        .equals(screen.app.getSession().defaultAccount.get("accNum"))) {
                    screen.accountSpinner.setSelection(size);
                }
            }
            screen.accountSpinner.setOnItemSelectedListener(new AccountSelectedListener2(screen));
            screen.profileAccountHeader.setOnClickListener(new ForwardPerformClickListener(screen));
            screen.profileImage.setOnClickListener(new ForwardClickListener26(screen));
            screen.spinnerHolder.setOnClickListener(new TopUpProxyClickListener2(screen));
        }

        screen.submitButton.setOnClickListener(new PaymentClickListener2(screen));
        screen.amountField.addTextChangedListener(new AmountTextWatcher11(screen));
    }

    /**
     * TransactionStatusActivity reads its input from static fields, so they are all set before the
     * activity starts.
     */
    public final void openTransactionStatus(String message, double amount) {
        authToken = "";
        TransactionStatusActivity.trxType = paymentStatus;
        TransactionStatusActivity.statusSummary = message;
        TransactionStatusActivity.description = message;
        TransactionStatusActivity.selectedTagId = "";
        TransactionStatusActivity.statusLabelText = "REQUEST RECEIVED";
        TransactionStatusActivity.amountValue = amount;
        TransactionStatusActivity.errorCode = statusCode;
        TransactionStatusActivity.serviceCode = "MLRQ";

        TransactionStatusActivity.tagIndex = 1;

        Intent transactionIntent = new Intent(getActivity(), TransactionStatusActivity.class);
        startActivity(transactionIntent, null);

        // Status 1 or 901 also finishes the host activity and flags SavingsTabsActivity for
        // restart.
        if (paymentStatus == 1 || paymentStatus == 901) {
            getActivity().finish();
            SavingsTabsActivity.needsRestart = true;
        }
    }

    /**
     * The map must contain "type", or equals throws on null; example: type "2" gives paymentType 2
     * and leaves the session default unchanged.
     */
    public final void saveDefaultAccount(final HashMap<String, String> accountMap) {
        if (accountMap.get("type").equals("3")) {
            paymentType = 1;
        } else if (accountMap.get("type").equals("2")) {
            paymentType = 2;
        } else {
            // Only types other than "3" and "2" become the session default and are persisted: the
            // map is turned into JSON, encrypted with AesCipher, hex-encoded and stored under
            // PS_DEFAULT_ACCOUNT; if this fails, the session already holds the new map but the
            // stored value stays as before.
            paymentType = 1;
            app.getSession().defaultAccount = accountMap;
            String defaultAccountMap = UiHelper.mapToJson(accountMap);
            try {
                AesCipher cipher = new AesCipher(app, true);
                byte[] encrypted = cipher.encrypt(defaultAccountMap);
                String encodedK = AesCipher.toHex(encrypted);
                prefsEditor.putString("PS_DEFAULT_ACCOUNT", encodedK);
                // commit writes synchronously on the calling thread.
                prefsEditor.commit();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Top-up request async task.
     */
    public class TopUpTask extends AsyncTask<Integer, Integer, Boolean> {

        /**
         * accountRef receives the PIN passed by the caller; responseMessage is written in the
         * background and read in onPostExecute.
         */
        public String accountRef, authCode, responseMessage;

        public TopUpTask(String accountRef, String authCode) {
            this.accountRef = accountRef;
            this.authCode = authCode;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Processing...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                AesCipher cipher = new AesCipher(app, true);
                // One token is reused across requests until handleAuthCode or
                // openTransactionStatus clears it.
                if (authToken.equals("")) {
                    authToken = AppUtils.generateTimestampToken(cipher);
                }
                // Sends the session identifiers, the default account as source,
                // AccountSearchFragment's selected account number as target, and the amount,
                // paymentType and channel.
                JSONObject paymentObject = ApiClient.sendAmountSourcedTransfer(
                        getActivity(), cipher, app, "NYS_TP", app.getSession().installationId,
                        app.getSession().subscriberId, app.getSession().phoneNumber,
                        app.getSession().defaultAccount.get("accNum"),
                        accountRef, AccountSearchFragment.selectedAccountNumber, amount,
                        "", 1, authToken, svcAuthRef, authCode, "", paymentType, channel);
                // These fields are written off the UI thread; onPostExecute reads them only after
                // doInBackground returns.
                setPaymentStatus(FormScreen.this, paymentObject.getInt("status"));
                responseMessage = paymentObject.getString("message");
                if (paymentObject.has("statuscode")) {
                    statusCode = paymentObject.getInt("statuscode");
                }
                // On 301 the returned svc_auth_ref is kept for the follow-up request; on 1 the
                // service use is recorded.
                if (paymentStatus == 301) {
                    svcAuthRef = paymentObject.getString("svc_auth_ref");

                } else if (paymentStatus == 1) {
                    BankHelper.recordServiceUse(getActivity(), "MLRP");
                }
            } catch (Exception ex) {
                // Any failure, including a missing JSON key, becomes status 4 with a generic
                // message, and the internet hint is added when no network is connected.
                setPaymentStatus(FormScreen.this, 4);
                responseMessage = "An error occurred.";
                if (!AppUtils.isNetworkConnected(getActivity())) {
                    responseMessage = "An error occurred. Kindly check your internet connection";
                }
            }
            // Always returns null; results travel through the fields instead.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean status) {
            try {
                // On 301 the progress dialog stays up; cancel before start restarts the full 30
                // seconds rather than leaving an earlier countdown running.
                if (paymentStatus == 301) {
                    authReceived = false;
                    timeoutTimer.cancel();
                    timeoutTimer.start();
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    InputMethodManager inputManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getActivity().getCurrentFocus() != null) {
                        inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                        getActivity().getCurrentFocus().clearFocus();
                    }
                    // Cleared after every non-301 result, so the next submit must take the PIN
                    // again from the session or the passcode screen.
                    pinCode = "";
                    if (paymentStatus == 404) {
                        AppUtils.showSessionTimeoutDialog(getActivity());
                    } else {
                        if (paymentStatus == 1) {
                            // On success the PIN just used is saved to the session, so later
                            // submits skip the passcode screen.
                            app.getSession().savedPin = accountRef;
                            app.restartTimer();
                        }
                        openTransactionStatus(responseMessage, amount);
                    }
                    // Logged for every non-301 result, 404 included.
                    trackPaymentResult(FormScreen.this, paymentStatus, amount);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Stores the status on the screen and returns it unchanged, so it can be used inline.
     */
    public static int setPaymentStatus(FormScreen screen, int status) {
        screen.paymentStatus = status;
        return status;
    }

    /**
     * A saved PIN goes straight to the version check; otherwise PasscodeActivity starts with
     * request code 522, which onActivityResult matches.
     */
    public static void checkPasscodeAndSubmit(FormScreen screen) {
        if (!screen.app.getSession().savedPin.equals("")) {
            screen.pinCode = screen.app.getSession().savedPin;
            screen.checkGmsVersion();
        } else {
            Intent passcodeIntent = new Intent(screen.getActivity(), PasscodeActivity.class);
            screen.startActivityForResult(passcodeIntent, 522, null);

            screen.getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        }
    }

    public static void resendRequest(FormScreen screen) {
        screen.sendRequest();
    }

    /**
     * Status 1 logs the amount under "repay_mobiloan" with a currency that UiHelper adds; any
     * other status logs "transaction_failed" for service MLRP.
     */
    public static void trackPaymentResult(FormScreen screen, int status, double amount) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(screen.getActivity());
        if (status == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("value", String.valueOf(amount));
            UiHelper.putCurrencyAndLog(screen.app, bundle, "currency", analytics, "repay_mobiloan", bundle);
        } else {
            UiHelper.logSingleParamEvent("service", "MLRP", analytics, "transaction_failed");
        }
    }

    public class PreloadTask extends AsyncTask<String, String, Boolean> {
        /**
         * Created when the task object is built, so the fragment must be attached to its activity
         * at that point.
         */
        public ProgressDialog loadingDialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            loadingDialog.setMessage("Loading...");
            loadingDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Loads the session off the UI thread; setupViews in onPostExecute depends on it.
            BankHelper.loadUserSession(getActivity(), app);
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                setupViews(FormScreen.this);
            } catch (Exception ex) {
            }
        }
    }

    public static void onAmountSubmit(FormScreen screen) {
        screen.confirmPayment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 522) {
            if (app == null) {
                app = (MyApplication) getActivity().getApplication();
            }
            if (resultCode == Activity.RESULT_OK) {
                // The PIN comes from app.getSelectedAccount; a null or empty value sends nothing.
                if (app != null && app.getSelectedAccount() != null && app.getSelectedAccount().length() > 0) {
                    pinCode = app.getSelectedAccount();
                    checkGmsVersion();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets app, preferences, the progress dialog and image sizes before the preload starts,
        // since TopUpTask and setupViews rely on them.
        app = (MyApplication) getActivity().getApplication();
        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        progressDialog = new ProgressDialog(getActivity());

        profileImageWidth = getResources().getInteger(R.integer.down_sample_profile_image_width);
        profileImageHeight = getResources().getInteger(R.integer.down_sample_profile_image_height);

        // From Honeycomb on, the thread-pool executor runs the preload in parallel instead of
        // queueing it behind other AsyncTasks on the default serial executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new PreloadTask().execute();
        } else {
            new PreloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Assigned in the constructor and registered or unregistered with the resume and pause
     * callbacks.
     */
    public BroadcastReceiver authReceiver;
}
