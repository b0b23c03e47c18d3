/*
 * Runs a school-fees payment screen. After the activity is created, PrepareTask loads the session
 * in the background and bindSchoolDetails fills school, student and account views from the static
 * selectedPayment. Each submission runs SubmitTask, which posts the payment and leaves its outcome
 * in the shared statusCode field for onPostExecute. A 301 reply keeps the progress dialog up and
 * restarts a 30-second authTimer: authReceiver either delivers the code and resubmits, or the
 * timer expires and shows a retry dialog. Final outcomes reach onPaymentResult, which passes them
 * to TransactionStatusActivity through static fields and logs analytics.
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Stack;

import androidx.fragment.app.Fragment;
import app.bank.helper.BankHelper;
import app.log.UiHelper;
import app.net.AesCipher;
import ke.co.hfgroup.android.BillersActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.TransactionStatusActivity;

import org.json.JSONObject;

import widget.BezelImageView;

public class OptionsScreen extends Fragment {

    /**
     * Sends one payment request in the background. Its result reaches the main thread through the
     * outer statusCode field, not the returned Boolean, which is always null. The cipher is built
     * from app, so the task must be created only after onActivityCreated has set app.
     */
    public class SubmitTask extends AsyncTask<Integer, Void, Boolean> {

        public double amount;
        public AesCipher cipher;
        public String extraData;
        /**
         * Server message, or a fixed error text when the request throws; passed on unchanged to
         * onPaymentResult.
         */
        public String message;
        public String pinCode;
        /**
         * Set from the response "ref" on status 1 or 902; on 902 it holds the encrypted value that
         * onPostExecute decrypts into sessionToken.
         */
        public String reference;
        public String schoolCodeValue;
        public String studentRefValue;

        public SubmitTask(String pinCode, double amount, String schoolCodeValue, String studentRefValue, String extraData) {

            this.pinCode = pinCode;
            this.amount = amount;
            this.schoolCodeValue = schoolCodeValue;
            this.studentRefValue = studentRefValue;
            this.extraData = extraData;

            cipher = new AesCipher(app, true);
        }

        @Override
        public void onPreExecute() {

            // Uses the fragment's shared progressDialog, so authTimer.onFinish can later tell
            // whether a 301 wait is still on screen.
            progressDialog.setMessage("Processing...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(Integer... params) {

            try {
                String defaultSelection;
                JSONObject response;
                String secondaryReference;

                // cachedAuthResponse is static and generated only when empty, so a resubmission
                // reuses the same token until submitWithAuthCode or onPaymentResult clears it.
                if (cachedAuthResponse.equalsIgnoreCase("")) {
                    cachedAuthResponse = AppUtils.generateTimestampToken(cipher);
                }

                // noSelection is sent only when the stored reference is non-empty and equals this
                // school code. For example, reference "S01" with school code "S01" sends
                // noSelection, while school code "S02" or an empty reference sends
                // defaultSelection.
                defaultSelection = AppConstants.noSelection;

                if (selectedPayment.reference.equals("") || !selectedPayment.reference.equals(schoolCodeValue)) {
                    defaultSelection = AppConstants.defaultSelection;
                }
                // Joins school code and student reference with a caret, so "S01" and "4521" become
                // "S01^4521". The tag name joins the school code and payee name with an asterisk.
                secondaryReference = schoolCodeValue + "^" + studentRefValue;

                final String tagName = schoolCodeValue + "*" + selectedPayment.name;

                response = ServiceRequests.schoolPayment(OptionsScreen.this.getActivity(), cipher, app, serviceName, app.getSession().installationId, app.getSession().subscriberId, app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"), pinCode, secondaryReference, amount, selectedPayment, 7, tagName, app.getSession().phoneNumber, defaultSelection, cachedAuthResponse, authRef, extraData, getSessionToken(OptionsScreen.this), paymentMode);

                // Status 301 reads svc_auth_ref, and statuses 1 and 902 read trxid and ref. A
                // missing key throws into the catch below, which turns the outcome into status 4.
                statusCode = response.getInt("status");
                message = response.getString("message");
                if (statusCode == 301) {
                    authRef = response.getString("svc_auth_ref");
                } else if (statusCode == 1 || statusCode == 902) {
                    transactionId = response.getString("trxid");
                    reference = response.getString("ref");
                    // The service use is recorded only for the LKARO service name, which
                    // submitPayment and bindSchoolDetails set.
                    if (serviceName.equals("LKARO")) {
                        BankHelper.recordServiceUse(getActivity(), serviceName);
                    }
                }
            } catch (Exception e) {
                // Any failure ends as status 4. The message mentions the internet connection only
                // when the device reports no network.
                statusCode = 4;
                message = "An error occurred.";

                if (!AppUtils.isNetworkConnected(getActivity())) {
                    message = "An error occurred. Kindly check your internet connection";
                } //end if
            }
            return null;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {

            try {
                // 404 means the session timed out: the progress dialog is closed and the timeout
                // dialog is shown, with no transaction status screen.
                if (statusCode == 404) {
                    dismissProgress(OptionsScreen.this);
                    AppUtils.showSessionTimeoutDialog(getActivity());
                } else if (statusCode == 301) {
                    // For 301 the progress dialog is left showing. Cancel then start gives
                    // authReceiver a fresh 30-second window before onFinish shows the retry
                    // dialog.
                    authTimer.cancel();
                    authTimer.start();
                } else if (statusCode == 902) {
                    dismissProgress(OptionsScreen.this);
                    // For 902 the returned reference is decrypted and trimmed into sessionToken,
                    // which every later SubmitTask request sends.
                    sessionToken = (new String(cipher.decrypt(reference))).trim();
                    getActivity();
                    getSessionToken(OptionsScreen.this);
                    onPaymentResult(message, amount);
                } else {
                    dismissProgress(OptionsScreen.this);
                    // Only status 1 stores the entered PIN in the session, so proceedWithPin can
                    // reuse it later, and calls app.restartTimer(). The pin field is cleared for
                    // every outcome that reaches this branch.
                    if (statusCode == 1) {
                        app.getSession().savedPin = pinCode;
                        app.restartTimer();
                    } //end if
                    pin = "";
                    onPaymentResult(message, amount);
                }
            } catch (Exception e) {
                // Errors while handling the result close the dialog and show a generic toast; any
                // error raised while doing that is ignored.
                try {
                    dismissProgress(OptionsScreen.this);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "An error occurred.", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ignored) {
                }
            } //end catch
        }
    } //end class

    /**
     * Loads the user session off the main thread, then binds the school details on the main
     * thread. It owns its own progress dialog, created when the task is constructed, so the
     * fragment must already be attached to its activity.
     */
    public class PrepareTask extends AsyncTask<String, Void, Boolean> {

        public final ProgressDialog progressDialog = new ProgressDialog(OptionsScreen.this.getActivity());

        @Override
        public void onPreExecute() {

            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(String... params) {

            BankHelper.loadUserSession(getActivity(), app);
            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {

            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Any exception while binding is swallowed, which can leave the views partly
                // filled.
                bindSchoolDetails(OptionsScreen.this);
            } catch (Exception e) {}
        }
    } //end class

    //  Views ++
    public EditText amountInput, studentNameInput, regNoInput;
    public TextView schoolNameView, schoolAccountView;
    public BezelImageView defaultProfileImage, profileImage;
    public RelativeLayout accountHeader, submitLayout;
    public TextView submitLabel;
    public Spinner accountSpinner;

    //  Dialogs ++
    public AlertDialog retryDialog, confirmDialog, pinDialog;
    /**
     * Grouping pattern with no fraction digits: 12500 formats as "12,500". submitPayment parses
     * the amount text with it.
     */
    public DecimalFormat amountFormat;
    /**
     * These fields are static, so every instance shares them and they outlive the fragment.
     * cachedAuthResponse is the reusable auth token, and schoolCode and studentRef are read as the
     * references for each submission.
     */
    public static String cachedAuthResponse = "", schoolCode = "", studentRef = "";
    /**
     * Payment being made. onActivityCreated finishes the activity when it is null, and
     * bindSchoolDetails and SubmitTask read it without further checks.
     */
    public static PaymentDetails selectedPayment;
    /**
     * paymentMode is 2 for type "2" accounts, which submit with PIN "0", and 1 otherwise.
     * statusCode carries each SubmitTask outcome to the main thread.
     */
    public int profileImageWidth, profileImageHeight, paymentMode = 1, statusCode;
    public ProgressDialog progressDialog;
    public MyApplication app;
    public double amount;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public Typeface lightFont, regularFont, mediumFont;

    /**
     * Set to false before each submitPayment and to true when authReceiver fires, so an expiring
     * authTimer stays silent once a code has arrived.
     */
    public boolean authReceived = false;
    /**
     * authRef holds the server's svc_auth_ref from a 301 reply and is sent back on the next
     * request. submitPayment clears it for a fresh payment, while submitWithAuthCode keeps it.
     */
    public String authRef = "", pin = "", transactionId = "", serviceName = "LKARO", sessionToken = "";

    /**
     * Waits 30 seconds for the authorization code, ticking every 1.5 seconds with no work per
     * tick; only onFinish acts.
     */
    public CountDownTimer authTimer = new CountDownTimer(30000, 1500) {
        @Override
        public void onTick(long millis) {
        }

        @Override
        public void onFinish() {

            if (!authReceived) {
                try {
                    // The retry dialog appears only if the 301 progress dialog is still up, so a
                    // request that has already finished shows nothing.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        showAuthTimeoutDialog();
                    }
                } catch (Exception e) {
                } //end catch
            } //end if
        }
    };

    public BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            // Marks the code as received before resubmitting, so the timer's onFinish stays silent
            // even if the resubmission throws. A missing extra passes null as the code.
            authReceived = true;
            try {
                String authCode = intent.getStringExtra("HFSVCAUTHCODE");
                submitWithAuthCode(authCode);
            } catch (Exception exception) {
            } //end catch
        }
    };

    public OptionsScreen() {
        new Stack<>();
        new Stack<>();
    }

    /**
     * Builds and shows the retry dialog after the authorization wait runs out. Retry and Cancel
     * are handled by the two listener classes attached below.
     */
    public final void showAuthTimeoutDialog() {

        View view;
        TextView title;
        view = getActivity().getLayoutInflater().inflate(R.layout.dialog_view, null);
        title = view.findViewById(R.id.title);

        final TextView summary, actionRetry, actionCancel;

        summary = view.findViewById(R.id.summary);
        actionRetry = view.findViewById(R.id.action_ok);
        actionCancel = view.findViewById(R.id.action_cancel);


        UiHelper.setThreeTexts("Seems like we did not receive the Authorization Code in time.", summary, title, "Oops!", actionRetry, "RETRY");
        actionCancel.setText("CANCEL");

        title.setTypeface(regularFont);
        summary.setTypeface(lightFont);
        actionRetry.setTypeface(lightFont);
        actionCancel.setTypeface(lightFont);

        // Uses the Holo light dialog theme without an action bar on API 11 and later, and the
        // plain light theme before that.
        retryDialog = UiHelper.createLineSpacedDialog(summary, 0, 1.4f, new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.style.Theme_Holo_Light_Dialog_NoActionBar : android.R.style.Theme_Light)), view);

        Window dialogWindow = retryDialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);
        // Centres the dialog and removes the dimming behind it.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        retryDialog.setCancelable(true);
        retryDialog.setCanceledOnTouchOutside(true);

        actionRetry.setOnClickListener(new DismissAndResetClickListener(this));
        actionCancel.setOnClickListener(new CloseAndFinishListener(this));

        retryDialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        app = (MyApplication) getActivity().getApplication();

        progressDialog = new ProgressDialog(getActivity());

        profileImageWidth = getResources().getInteger(R.integer.down_sample_profile_image_width);
        profileImageHeight = getResources().getInteger(R.integer.down_sample_profile_image_height);

        // Opens a private preferences file. The editor is kept so handleAccountSelected can store
        // the chosen default account.
        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        amountFormat = new DecimalFormat("#,###");

        // Without a selected payment there is nothing to bind, so the screen closes instead of
        // loading the session.
        if (selectedPayment == null) {
            getActivity().finish();
        } else {
            // Runs on the thread pool, so it does not queue behind other AsyncTasks on the default
            // serial executor.
            new PrepareTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } //end if
    }

    /**
     * Requires a non-empty PIN and closes any PIN dialog. It then starts a new payment attempt
     * with the parsed amount, clearing authRef and authReceived so no earlier authorization
     * carries over.
     */
    public final void submitPayment() {

        if (pin.equals("")) {
            Toast.makeText(getActivity(), "Please enter pin", Toast.LENGTH_LONG).show();
            return;
        }

        if (pinDialog != null) {
            pinDialog.dismiss();
        }

        // The amount is parsed from the grouped input text with amountFormat. The stored value is
        // reused by submitWithAuthCode.
        amount = UiHelper.parseGroupedDouble(amountFormat, UiHelper.getTextValue(amountInput), "");
        authRef = "";
        authReceived = false;
        serviceName = "LKARO";

        new SubmitTask(pin, amount, schoolCode, studentRef, "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Resubmits the same PIN and amount with the received code as extra data, after clearing
     * cachedAuthResponse so a fresh token is generated. It uses execute, the default serial
     * executor, unlike submitPayment.
     */
    public final void submitWithAuthCode(String code) {
        cachedAuthResponse = "";
        new SubmitTask(pin, amount, schoolCode, studentRef, code).execute();
    }

    /**
     * On status 1, sets flags on BillersActivity, SchoolAccountsFragment2 and BillsListFragment
     * and zeroes the paid item's balance and timestamp, so bindSchoolDetails no longer prefills
     * that amount. It then finishes the activity. Every status is copied into
     * TransactionStatusActivity's static fields before that screen starts.
     */
    public final void onPaymentResult(String result, double amount) {

        cachedAuthResponse = "";
        if (statusCode == 1) {
            BillersActivity.shouldFinish = true;
            SchoolAccountsFragment2.dataChanged = true;
            BillsListFragment.pendingRefresh = true;
            selectedPayment.balance = 0d;
            selectedPayment.setTimestamp(0L);
            getActivity().finish();
        } //end if
        TransactionStatusActivity.trxType = statusCode;
        TransactionStatusActivity.statusSummary = result;
        TransactionStatusActivity.description = result;
        TransactionStatusActivity.selectedTagId = transactionId;
        TransactionStatusActivity.statusLabelText = "PAID FEES";
        TransactionStatusActivity.amountValue = amount;
        TransactionStatusActivity.serviceCode = "LKARO";
        TransactionStatusActivity.tagIndex = 7;
        startActivity(new Intent(getActivity(), TransactionStatusActivity.class), null);

        // Status 1 logs a lipa_karo event with the amount, the currency and, if a tag account is
        // selected, its label. Any other status logs transaction_failed with the service name.
        int status = statusCode;
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        if (status == 1) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.VALUE, String.valueOf(amount));
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, AppUtils.getCurrencyCode(app));

            if (TagTransactionFragment.selectedAccount != null) {
                bundle.putString("expense_category", TagTransactionFragment.selectedAccount.label);
            }

            firebaseAnalytics.logEvent("lipa_karo", bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("service", serviceName);
            firebaseAnalytics.logEvent("transaction_failed", bundle);
        } //end else

        if (statusCode == 1) {
            getActivity().finish();
        } //end if
    } //end method

    /**
     * Closes the shared progress dialog only if it is showing. progressDialog must already exist,
     * which onActivityCreated ensures.
     */
    public static void dismissProgress(OptionsScreen optionsScreen) {
        if (optionsScreen.progressDialog.isShowing()) {
            optionsScreen.progressDialog.dismiss();
        }
    }

    public static String getSessionToken(OptionsScreen optionsScreen) {
        return optionsScreen.sessionToken;
    }

    /**
     * Stores the code and returns the same value, so it can be used inside an expression.
     */
    public static int setStatusCode(OptionsScreen optionsScreen, int code) {
        optionsScreen.statusCode = code;
        return code;
    }

    /**
     * Chooses how the PIN is obtained. Mode 2 submits with the fixed PIN "0", and a PIN saved
     * after an earlier status 1 payment is reused. Otherwise the passcode screen opens with
     * request code 522, which onActivityResult handles.
     */
    public static void proceedWithPin(OptionsScreen optionsScreen) {

        if (optionsScreen.paymentMode == 2) {
            optionsScreen.pin = "0";
            optionsScreen.submitPayment();
        } else if (!optionsScreen.app.getSession().savedPin.equals("")) {
            optionsScreen.pin = optionsScreen.app.getSession().savedPin;
            optionsScreen.submitPayment();
        } else {
            optionsScreen.startActivityForResult(new Intent(optionsScreen.getActivity(), PasscodeActivity.class), 522, null);
            optionsScreen.getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        } //end else
    }

    /**
     * Looks up the views that bindSchoolDetails fills. Binding waits for PrepareTask to finish,
     * not just for the views to be created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView;

        rootView = inflater.inflate(R.layout.school_fees_payment, container, false);
        amountInput = rootView.findViewById(R.id.amount);
        regNoInput = rootView.findViewById(R.id.student_reg_no);
        studentNameInput = rootView.findViewById(R.id.student_name);
        schoolNameView = rootView.findViewById(R.id.school_name);
        schoolAccountView = rootView.findViewById(R.id.school_acc_number);
        accountHeader = rootView.findViewById(R.id.profile_account_header);
        profileImage = rootView.findViewById(R.id.profile_image);
        defaultProfileImage = rootView.findViewById(R.id.profile_image_default);
        RelativeLayout profileImageLayout = rootView.findViewById(R.id.profile_image_holder);
        ImageView schoolImage = rootView.findViewById(R.id.school_image);
        submitLabel = rootView.findViewById(R.id.link_submit_label);
        submitLayout = rootView.findViewById(R.id.link_submit);
        accountSpinner = rootView.findViewById(R.id.spinner_accounts);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        UiHelper.logConcatMixed("------Req code: ", requestCode, "; Res code: ", resultCode);
        // Only the passcode request 522 is handled, and app is fetched again if it is still
        // missing before the PIN is read.
        if (requestCode == 522) {
            if (app == null) {
                app = (MyApplication) getActivity().getApplication();
            }

            if (resultCode == Activity.RESULT_OK) {
                // The PIN is taken from app.getSelectedAccount(). A result other than RESULT_OK,
                // or a null or empty value, submits nothing.
                if (app != null && app.getSelectedAccount() != null && app.getSelectedAccount().length() > 0) {
                    pin = app.getSelectedAccount();
                    submitPayment();
                } //end if
            } //end if
        } //end if
    } //end method

    /**
     * Listens for the authorization-code broadcast while the fragment is resumed. On Android 13
     * and later the receiver is not exported; earlier versions require the sender to hold the
     * permission from AppUtils.authCodePermission.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (app == null) {
            app = (MyApplication) getActivity().getApplication();
        } //end if
        IntentFilter localFilter = new IntentFilter("HFLkaroMessage.intent.MAIN");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(authReceiver, localFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(authReceiver, localFilter, AppUtils.authCodePermission(getActivity()), null);
        } //end if
    }

    /**
     * Unregisters the receiver registered in onResume. The two calls must stay paired, because
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(authReceiver);
    }

    /**
     * Loads the three Roboto typefaces from assets once, before any view exists, for
     * bindSchoolDetails and the retry dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }

    /**
     * Fills the screen once the session is loaded. It sets fonts and the pay listener, resets
     * serviceName and paymentMode, sets up the account section, and then copies the payee details
     * from selectedPayment.
     */
    public static void bindSchoolDetails(OptionsScreen optionsScreen) {

        optionsScreen.submitLabel.setTypeface(optionsScreen.lightFont);
        optionsScreen.regNoInput.setTypeface(optionsScreen.lightFont);
        optionsScreen.studentNameInput.setTypeface(optionsScreen.lightFont);
        optionsScreen.schoolNameView.setTypeface(optionsScreen.regularFont);
        optionsScreen.schoolAccountView.setTypeface(optionsScreen.regularFont);
        optionsScreen.amountInput.setTypeface(optionsScreen.lightFont);
        optionsScreen.submitLayout.setOnClickListener(new PayFeesClickListener(optionsScreen));
        optionsScreen.serviceName = "LKARO";
        optionsScreen.paymentMode = 1;
        // The account spinner and profile area are set up unless the session is filtered and has
        // no bank accounts.
        if (!optionsScreen.app.getSession().isFiltered || !optionsScreen.app.getSession().bankAccounts.isEmpty()) {

            if (!optionsScreen.app.getSession().profileImagePath.equals("")) {

                optionsScreen.profileImage.setImageBitmap(AppUtils.loadSampledBitmap(optionsScreen.app.getSession().profileImagePath, optionsScreen.profileImageWidth, optionsScreen.profileImageHeight));
                optionsScreen.profileImage.setVisibility(View.VISIBLE);
                optionsScreen.defaultProfileImage.setVisibility(View.GONE);
            } //end if

            BaseAdapter myAdapter = new AccountSpinnerAdapter3(optionsScreen.getActivity(), optionsScreen.app, optionsScreen.app.getSession().getBankAccounts(), R.color.theme_color_4);
            optionsScreen.accountSpinner.setAdapter(myAdapter);
            myAdapter.notifyDataSetChanged();

            // Selects the spinner row whose accNum equals the default account's. If several rows
            // match, the last one wins; with no match the adapter's initial row stays selected.
            for (int k = 0; k < optionsScreen.app.getSession().bankAccounts.size(); k++) {
                if (optionsScreen.app.getSession().bankAccounts.get(k).get("accNum").equals(optionsScreen.app.getSession().defaultAccount.get("accNum"))) {
                    optionsScreen.accountSpinner.setSelection(k);
                } //end if
            } //end for

            optionsScreen.accountSpinner.setOnItemSelectedListener(new AccountSelectionListener3(optionsScreen));
            optionsScreen.accountHeader.setOnClickListener(new ButtonForwardListener(optionsScreen));
            optionsScreen.profileImage.setOnClickListener(new SubmitClickListener(optionsScreen));
            optionsScreen.defaultProfileImage.setOnClickListener(new ForwardClickListener2(optionsScreen));
        } //end if

        optionsScreen.schoolNameView.setText(selectedPayment.name);
        optionsScreen.regNoInput.setText("");
        optionsScreen.regNoInput.setHint(selectedPayment.category.toUpperCase());
        optionsScreen.schoolAccountView.setText(selectedPayment.code);

        // A stored reference is prefilled, the student name field is shown and focus moves to the
        // amount. Without a reference, the reference field gets focus for typing.
        if (!selectedPayment.reference.equals("")) {
            optionsScreen.studentNameInput.setVisibility(View.VISIBLE);
            optionsScreen.regNoInput.setText(selectedPayment.reference);
            optionsScreen.regNoInput.clearFocus();
            optionsScreen.amountInput.requestFocus();
        } else {
            optionsScreen.regNoInput.requestFocus();
        } //end if

        if (!selectedPayment.notes.equals("")) {
            optionsScreen.studentNameInput.setText(selectedPayment.notes);
        } //end if

        // A non-zero balance prefills the amount through String.valueOf(double), so 1500.0 becomes
        // "1500.0".
        if (selectedPayment.balance != 0) {
            optionsScreen.amountInput.setText(String.valueOf(selectedPayment.balance));
        } //end if

        // The amount watcher is attached after the prefill, so setting the text above does not
        // trigger it.
        optionsScreen.amountInput.addTextChangedListener(new SecondAmountTextWatcher(optionsScreen));
    } //end method

    /**
     * Maps the chosen account to a payment mode. Type "3" gives mode 1 and type "2" gives mode 2.
     * Any other type gives mode 1 and makes the account the session's default. The map must
     * contain "type", or the comparison throws.
     */
    public final void handleAccountSelected(HashMap<String, String> account) {

        if (account.get("type").equals("3")) {
            paymentMode = 1;
        } else if (account.get("type").equals("2")) {
            paymentMode = 2;
        } else {
            paymentMode = 1;
            app.getSession().defaultAccount = account;
            // The default account is stored as JSON, encrypted with AesCipher and hex-encoded,
            // under PS_DEFAULT_ACCOUNT; commit writes it synchronously. If encryption fails, the
            // session default has already changed but the preference keeps its old value.
            String json = UiHelper.mapToJson(account);
            try {
                AesCipher aesCipher = new AesCipher(app, true);
                String encodedData = AesCipher.toHex(aesCipher.encrypt(json));

                prefsEditor.putString("PS_DEFAULT_ACCOUNT", encodedData);
                prefsEditor.commit();
            } catch (Exception exception) {
            } //end catch
        } //end else
    }
}
