/*
 * Runs a loan-repayment screen: it loads the user's session and accounts, takes an amount,
 * confirms it in a dialog, and posts the repayment to the server on a background task. A repayment
 * reply with status 301 is not final; the task stores the returned service reference and waits up
 * to 30 seconds for an authorization code broadcast. When the code arrives, the receiver starts a
 * second request that carries it; if it does not arrive, a timeout dialog appears. Any other
 * status dismisses the progress dialog, opens the transaction status screen through its static
 * fields, and logs an analytics event. The fragment fields (_statusCode, _amount, _recipientAcc,
 * _svcAuthRef) carry state between these steps.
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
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
import ke.co.hfgroup.android.TransactionStatusActivity;

import org.json.JSONObject;

import widget.BezelImageView;

/**
 * Fragment for repaying a loan from a selected account, confirmed with a passcode
 * and an authorization code.
 */
public class AccountScreen extends Fragment {

    /**
     * Created in onActivityCreated and reused by every LoanRepayTask, so it can stay on screen
     * across the 301 round trip until the auth timer or a final reply dismisses it.
     */
    public ProgressDialog _progressDialog;

    public RelativeLayout _submitLayout;
    public RelativeLayout _profileLayout;
    public TextView _submitLabel;
    public BezelImageView _defaultImage;
    public BezelImageView _profileImage;
    public Typeface _lightTypeface, _regularTypeface, _mediumTypeface;
    public MyApplication _app;
    public EditText _amountField;
    public double _amount;
    public Spinner _spinnerAccounts;
    public AlertDialog _dialog;
    public int _statusCode,_apiStatusCode;
    public boolean _authReceived = false;
    /**
     * Static, so the token is shared by all instances of this fragment. LoanRepayTask generates it
     * only when it is empty, and onAuthCodeReceived and openTransactionStatus reset it to empty,
     * so the next request gets a fresh one.
     */
    public static String _cachedAuthCode = "";
    /**
     * Filled from the svc_auth_ref of a 301 reply and sent back on the next repayment request, so
     * the follow-up call carrying the auth code refers to the same pending operation.
     */
    public String _svcAuthRef = "";
    public SharedPreferences.Editor _editor;
    public SharedPreferences _prefs;
    public int _profileImageWidth, _profileImageHeight;
    public String _recipientAcc = "", _loanAcc = "";
    public String _loanProduct;
    final Stack<String> _navStack = new Stack();

    /**
     * Lasts 30 seconds in total and ticks every 1.5 seconds; the ticks do nothing, so only
     * onFinish matters.
     */
    public CountDownTimer _authTimer = new CountDownTimer(30000, 1500) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // If the broadcast set _authReceived during the 30 seconds, the timeout is ignored.
            if (!_authReceived) {
                try {
                    // The timeout dialog appears only while the processing dialog is still up. If
                    // the progress dialog is already gone, nothing is shown. Any exception, such
                    // as one from a detached fragment, is swallowed.
                    if (_progressDialog != null && _progressDialog.isShowing()) {
                        _progressDialog.dismiss();
                        showTimeoutDialog();
                    }
                } catch (Exception ex) {
                }
            }
        }

    };
    public AlertDialog _timeoutDialog;

    /**
     * Listens for the intent filtered in onResume and passes its HFSVCAUTHCODE extra to
     * onAuthCodeReceived, which sends the authorized repayment.
     */
    public BroadcastReceiver _authReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The flag is set before the extra is read, so even a broadcast with an unreadable
            // code stops the timeout dialog.
            _authReceived = true;

            try {
                String authCode = intent.getStringExtra("HFSVCAUTHCODE");

                onAuthCodeReceived(authCode);

            } catch (Exception ex) {

            }

        }
    };
    /**
     * A value of 2 builds a confirmation message naming the loan account from
     * HFCLoanProfileActivity; any other value names the default bank account. The value is also
     * sent with the request. It starts at 1.
     */
    public int _sourceType = 1;

    @Override
    public void onPause() {
        super.onPause();
        // onResume hands this receiver to AppUtils.registerAuthReceiver; the two calls must stay
        // paired across pause and resume, because unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        getActivity().unregisterReceiver(_authReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int qrCodeImageSize = getResources().getInteger(R.integer.down_sample_image_width_news_slider);

        // The three typefaces are loaded here because the dialogs and populateAccounts apply them
        // later and would get null if this step moved after them.
        _lightTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        _regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        _mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");

    }

    @Override
    public void onResume() {
        super.onResume();

        if (_app == null) {
            _app = (MyApplication) getActivity().getApplication();
        }


        // The receiver hears only broadcasts with this action, so the sender of the auth code must
        // use the same string.
        IntentFilter filter = new IntentFilter("HFMlrpMessage.intent.MAIN");

        AppUtils.registerAuthReceiver(getActivity(), _authReceiver, filter);


    }

    /**
     * Request code 522 is the value onActivityResult checks, so both must change together.
     */
    public final void openPasscode() {

        Intent passcodeIntent = new Intent(this.getActivity(), PasscodeActivity.class);
        startActivityForResult(passcodeIntent, 522, null);

        getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);

    }

    /**
     * Builds and shows the timeout dialog with a RETRY action and a CANCEL action. The dialog is
     * kept in _timeoutDialog, and it can be dismissed by tapping outside it.
     */
    public final void showTimeoutDialog() {


        final int sdk = android.os.Build.VERSION.SDK_INT;

        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(),
                android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctw);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View convertView = inflater.inflate(R.layout.dialog_view, null);


        TextView titleTextView = (TextView) convertView.findViewById(R.id.title);
        TextView summaryTextView = (TextView) convertView.findViewById(R.id.summary);
        TextView textViewOkButton = (TextView) convertView.findViewById(R.id.action_ok);
        TextView textViewCancelButton = (TextView) convertView.findViewById(R.id.action_cancel);

        UiHelper.setThreeTexts(
                "Seems like we did not receive the Authorization Code in time.",
                summaryTextView, titleTextView, "Oops!", textViewOkButton, "RETRY");

        textViewCancelButton.setText("CANCEL");

        titleTextView.setTypeface(_regularTypeface);
        summaryTextView.setTypeface(_lightTypeface);
        textViewOkButton.setTypeface(_lightTypeface);
        textViewCancelButton.setTypeface(_lightTypeface);

        _timeoutDialog = UiHelper.createLineSpacedDialog(summaryTextView, 0, 1.4f, alertDialogBuilder, convertView);

        Window window = _timeoutDialog.getWindow();

        WindowManager.LayoutParams wlp = _timeoutDialog.getWindow().getAttributes();

        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the centered dialog undimmed.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        _timeoutDialog.setCancelable(true);
        _timeoutDialog.setCanceledOnTouchOutside(true);

        // RETRY and CANCEL take separate listeners, each given this fragment.
        textViewOkButton.setOnClickListener(new DialogDismissClickListener4(this));
        textViewCancelButton.setOnClickListener(new DismissAndFinishListener14(this));

        _timeoutDialog.show();
    }

    /**
     * Sets the loan account from the static value in HFCLoanProfileActivity and posts a request
     * with account "0" and an empty auth code.
     */
    public final void useDefaultLoanAccount() {

        _loanAcc = HFCLoanProfileActivity.loanAccountNumber;

        LoanRepayTask hfLoanRepayTask = new LoanRepayTask("0", "");
        hfLoanRepayTask.execute();

    }

    /**
     * Takes the loan account from the session phone number and posts with the account chosen on
     * the passcode screen; the empty auth code means this is the first request, which may be
     * answered with 301.
     */
    public final void submitRepayment() {

        _loanAcc = _app.getSession().phoneNumber;
        LoanRepayTask hfLoanRepayTask = new LoanRepayTask(_recipientAcc, "");
        hfLoanRepayTask.execute();

    }

    /**
     * Reads and checks the amount, then shows the repayment summary. Nothing is sent here; the
     * request starts only from the PROCEED listener.
     */
    public final void confirmRepayment() {

        String amountText;

        DecimalFormat decimalFormat = new DecimalFormat("#,###");

        amountText = UiHelper.getTextValue(_amountField);

        // Grouping separators from the "#,###" format are replaced with an empty string, so typed
        // text such as "12,500" can reach parseDouble as "12500" and give 12500.0.
        amountText = UiHelper.replaceGroupingSeparator(decimalFormat, amountText, "");

        // Non-numeric text makes parseDouble throw NumberFormatException, which this method does
        // not catch. Empty text leaves _amount at its previous value, but the next check returns
        // on empty text first.
        if (!amountText.equals("")) {
            _amount = Double.parseDouble(amountText);
        }

        if (amountText.equals("")) {
            Toast.makeText(getActivity(),
                    "Please enter amount", Toast.LENGTH_LONG).show();
            return;
        } else if (_amount == 0) {
            Toast.makeText(getActivity(),
                    "Please enter amount", Toast.LENGTH_LONG).show();
            return;
        } else if (_amount == 0) {
            Toast.makeText(getActivity(),
                    "Please enter amount", Toast.LENGTH_LONG).show();
            return;
        } else {


            String msg;

            String sourceTypeMessage = ">>>>>>>>>>  source_type :::" + _sourceType;

            // With _sourceType 2 and an amount of 500, for example, the message reads "Repay for
            // loan account :  <loan number> " followed by the currency and "500.0", because the
            // double is appended as is.
            if (_sourceType == 2) {
                StringBuilder builder = new StringBuilder("Repay for loan account :  ");
                builder.append(HFCLoanProfileActivity.loanAccountNumber);
                builder.append(" ");
                UiHelper.appendCurrency(_app, builder, " ");
                msg = builder.append(_amount).append(" from M-PESA ").toString();
            } else {
                StringBuilder builder = new StringBuilder("Repay loan: ");
                UiHelper.appendCurrency(_app, builder, " ");
                // Masks the default account number and names the account, so the session must
                // already hold a default account or get() returns null.
                msg = builder.append(_amount).append(" using account ")
                        .append(_app.getSession().defaultAccount.get("accName"))
                        .append(" ").append(AppUtils.maskAccountNumber(_app.getSession().defaultAccount.get("accNum")))
                        .toString();
            }

            final int sdk = android.os.Build.VERSION.SDK_INT;

            ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(),
                    android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctw);

            LayoutInflater inflater = getActivity().getLayoutInflater();
            View convertView = inflater.inflate(R.layout.dialog_view_confirmation, null);


            TextView titleTextView = (TextView) convertView.findViewById(R.id.title);
            TextView summaryTextView = (TextView) convertView.findViewById(R.id.summary);
            TextView textViewOkButton = (TextView) convertView.findViewById(R.id.action_ok);
            TextView textViewCancelButton = (TextView) convertView.findViewById(R.id.action_cancel);

            UiHelper.setThreeTexts(msg, summaryTextView, titleTextView, "Repay Loan", textViewOkButton, "PROCEED");

            textViewCancelButton.setVisibility(View.GONE);

            titleTextView.setTypeface(_regularTypeface);
            summaryTextView.setTypeface(_lightTypeface);
            textViewOkButton.setTypeface(_mediumTypeface);
            textViewCancelButton.setTypeface(_mediumTypeface);

            textViewCancelButton.setVisibility(View.GONE);

            // Sets the summary line spacing to 1.3 and keeps the dialog in _dialog so other
            // listeners can reach it.
            _dialog = UiHelper.createLineSpacedDialog(summaryTextView, 0, 1.3f, alertDialogBuilder, convertView);

            Window window = _dialog.getWindow();

            WindowManager.LayoutParams wlp = _dialog.getWindow().getAttributes();

            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            _dialog.setCancelable(true);
            _dialog.setCanceledOnTouchOutside(true);

            // Only PROCEED is wired; the cancel view is hidden, and the dialog closes by back
            // press or by tapping outside.
            textViewOkButton.setOnClickListener(new PaymentOptionClickListener2(this));

            _dialog.show();

        }
    }

    /**
     * Clears the shared token so the new task generates a fresh one, then resends the repayment
     * with the same recipient and the received code. The _svcAuthRef from the 301 reply is still
     * set.
     */
    public final void onAuthCodeReceived(String authCode) {

        _cachedAuthCode = "";

        LoanRepayTask hfLoanRepayTask = new LoanRepayTask(_recipientAcc, authCode);
        hfLoanRepayTask.execute();
    }

    /**
     * Set by onAccountSelected: type "2" gives 2, and every other type gives 1. It is sent with
     * each repayment.
     */
    public int _paymentType = 1;
    public RelativeLayout _spinnerAccountsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.repay_mobiloan_fragment, container, false);

        _amountField = (EditText) v.findViewById(R.id.amount);
        _profileLayout = (RelativeLayout) v.findViewById(R.id.profile_account_header);
        _defaultImage = (BezelImageView) v.findViewById(R.id.profile_image_default);
        _profileImage = (BezelImageView) v.findViewById(R.id.profile_image);
        final RelativeLayout imageHolderLayout = (RelativeLayout) v.findViewById(R.id.profile_image_holder);
        _submitLabel = (TextView) v.findViewById(R.id.link_submit_label);
        _submitLayout = (RelativeLayout) v.findViewById(R.id.link_submit);
        _spinnerAccounts = (Spinner) v.findViewById(R.id.spinner_accounts);
        _spinnerAccountsLayout = (RelativeLayout) v.findViewById(R.id.spinner_accounts_holder);

        // Read from the host activity's intent; it is null when the extra is absent and is passed
        // to the server as is.
        _loanProduct = getActivity().getIntent().getStringExtra("loan_product");

        return v;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Creates the session handle, preferences editor and shared progress dialog before loading
        // accounts, because populateAccounts and onAccountSelected use them.
        _app = (MyApplication) getActivity().getApplication();
        _prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        _editor = _prefs.edit();

        _progressDialog = new ProgressDialog(getActivity());

        _profileImageWidth = getResources().getInteger(R.integer.down_sample_profile_image_width);
        _profileImageHeight = getResources().getInteger(R.integer.down_sample_profile_image_height);


        // load accounts
        LoadAccountsTask loadAccounts = new LoadAccountsTask();
        // THREAD_POOL_EXECUTOR lets the session load run in parallel with other AsyncTasks instead
        // of waiting behind them on the default serial executor.
        loadAccounts.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        AppUtils.logEvent(this.getActivity(), "repay_mobiloan");

    }
    /**
     * Loads the user session off the main thread behind its own progress dialog, then fills the
     * account views on the main thread.
     */
    public class LoadAccountsTask extends AsyncTask<String, Boolean, Boolean> {

        /**
         * Shadows the outer _progressDialog, so this loading dialog and the repayment dialog are
         * separate objects.
         */
        private ProgressDialog _progressDialog = new ProgressDialog(getActivity());

        protected void onPreExecute() {

            _progressDialog.setMessage("Loading...");
            _progressDialog.show();

        }

        /**
         * Always returns null; onPostExecute ignores the result and relies on the session state
         * set by BankHelper.
         */
        protected Boolean doInBackground(final String... args) {
            BankHelper.loadUserSession(getActivity(), _app);
            return null;
        }

        protected void onPostExecute(final Boolean success) {


            try {
                if (_progressDialog.isShowing()) {
                    _progressDialog.dismiss();
                }

                // Errors from the view setup are swallowed, so a failure here leaves the screen
                // without its listeners and shows no message.
                populateAccounts();

            } catch (Exception e) {
            }
        }

    }
    /**
     * With no bank accounts, the task is cleared and HomeActivity is started. Otherwise it shows
     * the profile image, fills the account spinner, preselects the default account and wires the
     * click listeners.
     */
    public void populateAccounts() {

        _amountField.setTypeface(_lightTypeface);

        _submitLabel.setTypeface(_lightTypeface);

        // An empty account list sends the user to HomeActivity; FLAG_ACTIVITY_CLEAR_TASK removes
        // this screen from the back stack.
        if (_app.getSession().bankAccounts.isEmpty()) {

            Intent i = new Intent(getActivity(), HomeActivity.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getActivity().overridePendingTransition(0, 0);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            startActivity(i, null);

       } else {

            // The sampled photo replaces the default image only when a path is stored; with an
            // empty path the default image stays visible.
            if (!_app.getSession().profileImagePath.equals("")) {

                _profileImage.setImageBitmap(AppUtils.loadSampledBitmap(
                                _app.getSession().profileImagePath, _profileImageWidth, _profileImageHeight )
                );

                _profileImage.setVisibility(View.VISIBLE);
                _defaultImage.setVisibility(View.GONE);

            }

            AccountAdapter accountAdapter = new AccountAdapter(
                    getActivity(), _app,
                    _app.getSession().copyAccountsWithMpesa(),
                    R.color.button_color_2_shade_2);

            _spinnerAccounts.setAdapter(accountAdapter);

            accountAdapter.notifyDataSetChanged();

            // Compares each entry's accNum with the default account's and selects the matching
            // index. If numbers repeat, the last match wins.
            for (int a = 0; a < _app.getSession().bankAccounts.size(); a++) {

                String accNum = (String) ((HashMap) _app.getSession().copyAccountsWithMpesa().get(a)).get("accNum");

                String accNum2 = _app.getSession().defaultAccount.get("accNum");

                if (accNum.equals(accNum2)) {
                    _spinnerAccounts.setSelection(a);
                }
            }

            _spinnerAccounts.setOnItemSelectedListener(new AccountTypeSpinnerListener(AccountScreen.this));

            _profileLayout.setOnClickListener(new ProxyClickListener(AccountScreen.this));

            _profileImage.setOnClickListener(new TriggerClickListener(AccountScreen.this));

            _spinnerAccountsLayout.setOnClickListener(new TriggerClickListener2(AccountScreen.this));

        }

        // The submit listener and amount watcher are attached in both branches, including the one
        // that has just started HomeActivity.
        _submitLayout.setOnClickListener(new ItemActionClickListener(AccountScreen.this));

        _amountField.addTextChangedListener(new AmountTextWatcher2(AccountScreen.this));


    }
    /**
     * Clears the shared token and passes the result through static fields of
     * TransactionStatusActivity, which must be set before startActivity. Status 1 and 901 also
     * finish the host activity.
     */
    public final void openTransactionStatus(String statusInfo, double amount) {

        _cachedAuthCode = "";

        TransactionStatusActivity.trxType = _statusCode;
        TransactionStatusActivity.statusSummary = statusInfo;
        TransactionStatusActivity.description = statusInfo;
        TransactionStatusActivity.selectedTagId = "";
        TransactionStatusActivity.statusLabelText = "REQUEST RECEIVED";
        TransactionStatusActivity.amountValue = amount;
        TransactionStatusActivity.errorCode = _apiStatusCode;
        TransactionStatusActivity.serviceCode = "MLRQ";
        TransactionStatusActivity.tagIndex = 1;


        Intent i = new Intent(getActivity(), TransactionStatusActivity.class);
        startActivity(i, null);

        // For status 1 or 901, the host activity is finished so that back from the status screen
        // skips it; for any other status, the host activity stays open.
        if (_statusCode == 1 || _statusCode == 901) {

            getActivity().finish();
        }

    }
    /**
     * Sends one repayment request. An empty _authCode marks a first attempt, and a non-empty one
     * marks the follow-up after the broadcast. The results are written to the outer fields for
     * onPostExecute.
     */
    public class LoanRepayTask extends AsyncTask<Integer, String, Boolean> {

        private String _accountNum = "", _authCode = "";
        private String _errMsg;

        public LoanRepayTask(String accountNum, String authCode) {
            this._accountNum = accountNum;
            this._authCode = authCode;
        }

        protected void onPreExecute() {

            _progressDialog.setMessage("Processing...");

            _progressDialog.setCanceledOnTouchOutside(false);

            _progressDialog.show();

        }

        @Override
        protected Boolean doInBackground(Integer... arg0) {

            try {

                AesCipher cipher = new AesCipher(_app, true);

                // The token is generated only once per flow, so the first request and its
                // authorized follow-up share it unless something clears it in between.
                if (_cachedAuthCode.equals("")) {
                    _cachedAuthCode = AppUtils.generateTimestampToken(cipher);
                }

                String msg = ">>>>>>> hf loan recipientAcc ::: " + _loanAcc;

                msg = ">>>>>>> hf loan product ::: " + _loanProduct;

                // Sends service code "MLRP" with the session identifiers, default account, chosen
                // account, loan account, amount, both auth values, payment type, source type and
                // loan product.
                JSONObject reply = ApiClient.repayLoan(
                        getActivity(), cipher, _app, "MLRP",
                        _app.getSession().installationId,
                        _app.getSession().subscriberId,
                        _app.getSession().phoneNumber,
                        _app.getSession().defaultAccount.get("accNum"),
                        _accountNum, _loanAcc, _amount,
                        "",
                        1, _cachedAuthCode, _svcAuthRef, _authCode, "",
                        _paymentType,
                        _sourceType,
                        _loanProduct);
                // A reply without "status" or "message" throws JSONException, which leads to the
                // catch block and status 4.
                int status = (Integer) reply.getInt("status");
                _statusCode = status;

                _errMsg = reply.getString("message");

                // "statuscode" is optional; when it is absent, _apiStatusCode keeps its value from
                // the previous request.
                if (reply.has("statuscode")) {
                    _apiStatusCode = reply.getInt("statuscode");
                }

                // Status 301 stores the reference for the authorized retry; status 1 records use
                // of the service.
                if (_statusCode == 301) {
                    _svcAuthRef = reply.getString("svc_auth_ref");
                } else if (_statusCode == 1) {

                    BankHelper.recordServiceUse(getActivity(), "MLRP");

                }

            } catch (Exception ex) {
                // Any failure becomes status 4 with a generic message. The message mentions the
                // internet connection when AppUtils reports no network.
                _statusCode = 4;
                _errMsg = "An error occurred.";

                if (!AppUtils.isNetworkConnected(getActivity())) {
                    _errMsg = "An error occurred. Kindly check your internet connection";
                }

            }
            return null;
        }

        protected void onPostExecute(Boolean success) {

            try {
                // On 301 the progress dialog stays up. The timer restarts after _authReceived is
                // reset, so a code received on an earlier attempt cannot stop this timeout.
                if (_statusCode == 301) {
                    _authTimer.cancel();
                    _authReceived = false;
                    _authTimer.start();
                } else {

                    if (_progressDialog.isShowing()) {
                        _progressDialog.dismiss();
                    }

                    InputMethodManager inputManager = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                    if (AccountScreen.this.getActivity().getCurrentFocus() != null) {
                        inputManager.hideSoftInputFromWindow(AccountScreen.this.getActivity().getCurrentFocus().getWindowToken(), 0);

                        AccountScreen.this.getActivity().getCurrentFocus().clearFocus();
                    }

                    // Resetting the recipient means a new flow needs the passcode screen again
                    // before submitRepayment can use an account.
                    _recipientAcc = "";

                    // Status 404 shows the session timeout dialog instead of the status screen; it
                    // is still tracked as a failure below.
                    if (_statusCode == 404) {

                        AppUtils.showSessionTimeoutDialog(getActivity());

                    } else {

                        // Only status 1 stores _accountNum in the session and restarts the app
                        // timer.
                        if (_statusCode == 1) {

                            _app.getSession().savedPin = _accountNum;
                            _app.restartTimer();

                        }

                        openTransactionStatus(_errMsg, _amount);

                    }

                    // Every final status, including 404, is logged to analytics; the 301 status is
                    // not logged.
                    trackRepayment(_statusCode, _amount);

                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Reads the "type" entry of the selected account. A map without "type" throws
     * NullPointerException. Types other than "3" and "2" also become the session default account
     * and are saved to preferences.
     */
    public final void onAccountSelected(HashMap<String, String> map) {

        if (map.get("type").equals("3")) {
            _paymentType = 1;
        } else if (map.get("type").equals("2")) {
            _paymentType = 2;
        } else {
            _paymentType = 1;

            // The session default is replaced before encryption, so if encryption fails the
            // in-memory default changes but nothing is written.
            _app.getSession().defaultAccount = map;

            String accStr = UiHelper.mapToJson(map);

            try {
                AesCipher cipher = new AesCipher(_app, true);
                byte[] ciphered = cipher.encrypt(accStr);
                String hex = AesCipher.toHex(ciphered);

                // The account map is stored as JSON, AES-encrypted and hex-encoded under
                // PS_DEFAULT_ACCOUNT. commit() writes synchronously on the calling thread.
                _editor.putString("PS_DEFAULT_ACCOUNT", hex);

                _editor.commit();

            } catch (Exception e) {
            }

        }

    }


    /**
     * Status 1 and 901 count as success, the same two statuses that finish the host activity in
     * openTransactionStatus.
     */
    public void trackRepayment(int status, double amount) {

        FirebaseAnalytics _firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        boolean success = ( status == 1 || status == 901 ) ;

        if ( success ) {

            Bundle bundle = new Bundle();
            // The amount is logged as the string form of the double, for example "500.0".
            bundle.putString(FirebaseAnalytics.Param.VALUE, String.valueOf(amount));

            UiHelper.putAndLogEvent(_app, bundle,
                    FirebaseAnalytics.Param.CURRENCY, _firebaseAnalytics, "repay_mobiloan", bundle);

        } else {

            UiHelper.logEventWithBundle("service", "MLRP", _firebaseAnalytics, "transaction_failed");

        }

    }


    /**
     * Runs after the passcode screen; it continues only for request 522, RESULT_OK, and a
     * non-empty selected account from the application.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 522) {

            if (_app == null) {
                _app = (MyApplication) getActivity().getApplication();
            }

            if (resultCode == Activity.RESULT_OK) {

                if (_app != null) {

                    if (_app.getSelectedAccount() != null) {

                        if (_app.getSelectedAccount().length() > 0) {

                            _recipientAcc = _app.getSelectedAccount();

                            long version = 0;

                            try {
                                // If the Google Play services package is not installed, version
                                // stays 0 and the repayment is sent directly.
                                version = getActivity().getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
                            } catch (PackageManager.NameNotFoundException e) {
                            }

                            UiHelper.logConcatLong(">>>>>>>>>>>>>>>>>>>>>>v::", version);

                            // Below 10200000 the request goes straight to submitRepayment;
                            // otherwise it waits on the Play task from UiHelper and its success
                            // and failure listeners.
                            if (version < 10200000) {
                                submitRepayment();
                            } else {

                                Task task = UiHelper.getPlayTask(getActivity());

                                task.addOnSuccessListener(new AuthSuccessListener(AccountScreen.this));
                                task.addOnFailureListener(TaskExecutors.MAIN_THREAD, new IgnoreFailureListener2(AccountScreen.this));

                            }

                        }

                    }

                }

            }

        }

    }


}
