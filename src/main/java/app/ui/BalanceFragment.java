/*
 * Runs a balance enquiry screen: once the host activity exists, a background task loads the user
 * session and then the account spinner, profile image and click handlers are set up. A pin
 * delivered through onActivityResult starts BalanceTask, which sends a BALENQ request on a worker
 * thread and stores statusCode, errorCode and the message in fields read later on the UI thread. A
 * 301 reply stores svc_auth_ref and waits up to 30 seconds for a broadcast carrying the
 * authorization code, which resends the request with that code. Any other outcome goes to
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
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateFormat;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import app.log.UiHelper;
import app.bank.helper.BankHelper;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.TransactionStatusActivity;

import org.json.JSONObject;

import app.net.AesCipher;
import widget.BezelImageView;
import androidx.fragment.app.Fragment;

public class BalanceFragment extends Fragment
{
    public MyApplication app;
    public ProgressDialog progressDialog;
    /**
     * statusCode and errorCode are written by BalanceTask.doInBackground on a worker thread and
     * read in onPostExecute and openBalanceStatus. Status 1 means success, 301 means an
     * authorization code is awaited, 404 brings up the session timeout dialog, and 4 is set
     * locally when the request throws.
     */
    public int statusCode;
    public int errorCode;
    public int downSampleWidth;
    public int downSampleHeight;
    public Typeface robotoLight;
    public Typeface robotoRegular;
    public TextView submitLabel;
    public Spinner accountsSpinner;
    public RelativeLayout accountHeader;
    public RelativeLayout submitLayout;
    public AlertDialog pinDialog;
    public BezelImageView profileImage;
    public BezelImageView defaultImage;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Sent with every request; onAccountSelected sets it to 2 only for accounts of type "2", and
     * it is 1 in every other case.
     */
    public int authMode;
    public AlertDialog authDialog;
    public BroadcastReceiver authReceiver;
    /**
     * Cleared on each 301 reply and set by authReceiver, so the timer shows the timeout dialog
     * only when no code arrived within the 30-second window.
     */
    public boolean authReceived;
    /**
     * Holds svc_auth_ref from the last 301 reply and is passed to every later request, including
     * the one that carries the code.
     */
    public String authRef;
    public String reference;
    public String pin;
    public CountDownTimer timeoutTimer;
    public static String savedPin = "";
    
    public BalanceFragment()
    {
        this.authMode = 1;
        this.authReceived = false;
        this.authRef = "";
        new ArrayList<>();
        this.reference = "";
        this.pin = "";
        // Runs for 30000 ms with ticks every 1500 ms that do nothing, so only onFinish matters. It
        // also requires progressDialog to be showing, because that dialog stays up through a 301
        // reply and is dismissed once a later reply is handled. Any exception while dismissing or
        // building the dialog is swallowed.
        this.timeoutTimer = new CountDownTimer(30000L, 1500L) {
            public void onTick(final long millisUntilFinished) {
            }
            
            public void onFinish() {
                if (!BalanceFragment.this.authReceived) {
                    try {
                        if (BalanceFragment.this.progressDialog != null && BalanceFragment.this.progressDialog.isShowing()) {
                            BalanceFragment.this.progressDialog.dismiss();
                            BalanceFragment.this.showAuthTimeout();
                        }
                    }
                    catch (Exception ex) {}
                }
            }
        };
        // Marks the code as received before resending, so a pending timer will not show the
        // timeout dialog. It then reruns the enquiry with the HFSVCAUTHCODE extra.
        this.authReceiver = new BroadcastReceiver() {
            public void onReceive(final Context context, final Intent intent) {
                BalanceFragment.this.authReceived = true;
                try {
                    final String stringExtra = intent.getStringExtra("HFSVCAUTHCODE");
                    BalanceFragment.this.submitAuthCode(stringExtra);
                }
                catch (Exception ex) {}
            }
        };
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.robotoLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        this.robotoRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }
    
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final ViewGroup rootView = (ViewGroup)layoutInflater.inflate(R.layout.balance_enquiry_fragment, viewGroup, false);
        this.accountsSpinner = (Spinner)rootView.findViewById(R.id.spinner_accounts);
        this.accountHeader = (RelativeLayout)rootView.findViewById(R.id.profile_account_header);
        this.submitLayout = (RelativeLayout)rootView.findViewById(R.id.link_submit);
        this.submitLabel = (TextView)rootView.findViewById(R.id.link_submit_label);
        this.profileImage = (BezelImageView)rootView.findViewById(R.id.profile_image);
        this.defaultImage = (BezelImageView)rootView.findViewById(R.id.profile_image_default);
        final RelativeLayout relativeLayout = (RelativeLayout)rootView.findViewById(R.id.profile_image_holder);
        return rootView;
    }
    
    @Override
    public void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        this.app = (MyApplication)getActivity().getApplication();
        this.progressDialog = new ProgressDialog(getActivity());
        this.downSampleWidth = getResources().getInteger(R.integer.down_sample_profile_image_width);
        this.downSampleHeight = getResources().getInteger(R.integer.down_sample_profile_image_height);
        this.prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        this.prefsEditor = this.prefs.edit();
        // Running on the thread pool executor keeps the preload from queuing behind other
        // AsyncTasks on the default serial executor. Its onPostExecute builds the account views
        // once the session is loaded.
        final AsyncTask<String, Void, Boolean> task = new PreloadTask();
        final int sdkInt = Build.VERSION.SDK_INT;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (this.app == null) {
            this.app = (MyApplication)getActivity().getApplication();
        }
        // Registration here is paired with unregisterReceiver in onPause, so a code broadcast
        // reaches the fragment only while it is resumed. On Android 13 and later the receiver is
        // not exported; on older versions only senders holding the permission from
        // AppUtils.authCodePermission can reach it.
        final IntentFilter intentFilter = new IntentFilter("HFBalenqMessage.intent.MAIN");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(this.authReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        else {
            getActivity().registerReceiver(this.authReceiver, intentFilter, AppUtils.authCodePermission(getActivity()), null);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Relies on onResume having registered the receiver; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(this.authReceiver);
    }
    
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        UiHelper.logConcatMixed("------Req code: ", requestCode, "; Res code: ", resultCode);
        // Only request code 522 is handled. With RESULT_OK and a non-empty value from
        // app.getSelectedAccount(), that value becomes the pin and the enquiry is submitted at
        // once.
        if (requestCode == 522) {
            if (this.app == null) {
                this.app = (MyApplication)getActivity().getApplication();
            }
            if (resultCode == Activity.RESULT_OK && this.app != null && this.app.getSelectedAccount() != null && this.app.getSelectedAccount().length() > 0) {
                this.pin = this.app.getSelectedAccount();
                this.submitPin();
            }
        }
    }
    
    public final void submitPin() {
        // An empty pin only shows a toast. Otherwise any open pinDialog is closed and a first
        // BalanceTask runs with amount 0.0 and an empty authorization code.
        if (this.pin.equals("")) {
            Toast.makeText(getActivity(), "Please enter pin", Toast.LENGTH_LONG).show();
            return;
        }
        if (this.pinDialog != null) {
            this.pinDialog.dismiss();
        }
        new BalanceTask(this.pin, 0.0, this.reference, "").execute(new Integer[0]);
    }
    
    public final void submitAuthCode(final String authCode) {
        // Resends with the same pin and reference plus the broadcast code; the task reads authRef
        // from the earlier 301 reply itself.
        new BalanceTask(this.pin, 0.0, this.reference, authCode).execute(new Integer[0]);
    }
    
    public final void showAuthTimeout() {
        final int sdkInt = Build.VERSION.SDK_INT;
        final ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        final AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_view, null);
        final TextView titleView = (TextView)view.findViewById(R.id.title);
        final TextView summaryView = (TextView)view.findViewById(R.id.summary);
        final TextView okView = (TextView)view.findViewById(R.id.action_ok);
        final TextView cancelView = (TextView)view.findViewById(R.id.action_cancel);
        UiHelper.setDialogTexts("Seems like we did not receive the Authorization Code in time.", summaryView, titleView, "Oops!", okView, "RETRY");
        cancelView.setText("CANCEL");
        titleView.setTypeface(this.robotoRegular);
        summaryView.setTypeface(this.robotoLight);
        okView.setTypeface(this.robotoLight);
        cancelView.setTypeface(this.robotoLight);
        this.authDialog = UiHelper.buildDialog(summaryView, 0.0F, 1.4F, builder, view);
        final Window window = this.authDialog.getWindow();
        final WindowManager.LayoutParams attributes = this.authDialog.getWindow().getAttributes();
        // Gravity 17 is Gravity.CENTER, and clearing flag 2, FLAG_DIM_BEHIND, leaves the screen
        // behind the dialog undimmed.
        attributes.gravity = 17;
        window.setAttributes(attributes);
        window.clearFlags(2);
        this.authDialog.setCancelable(true);
        this.authDialog.setCanceledOnTouchOutside(true);
        okView.setOnClickListener(new DismissAndResetListener(this));
        cancelView.setOnClickListener(new DismissFinishListener(this));
        this.authDialog.show();
    }
    
    /**
     * Called from PreloadTask after the session loads. The submit button is wired even when there
     * are no accounts, but the spinner, profile image and header listeners are set only when the
     * session has at least one bank account.
     */
    public static void setupAccountViews(final BalanceFragment fragment) {
        fragment.submitLabel.setTypeface(fragment.robotoLight);
        fragment.submitLayout.setOnClickListener(new BalanceClickListener(fragment));
        if (!fragment.app.getSession().bankAccounts.isEmpty()) {
            final boolean noImage = fragment.app.getSession().profileImagePath.equals("");
            // A non-empty profileImagePath is loaded downsampled to the sizes read in
            // onActivityCreated and shown in place of the default image.
            if (!noImage) {
                fragment.profileImage.setImageBitmap(AppUtils.loadSampledBitmap(fragment.app.getSession().profileImagePath, fragment.downSampleWidth, fragment.downSampleHeight));
                fragment.profileImage.setVisibility(View.VISIBLE);
                fragment.defaultImage.setVisibility(View.GONE);
            }
            final MyApplication application = fragment.app;
            final BaseAdapter adapter = new AccountSpinnerAdapter3(fragment.getActivity(), application, application.getSession().getBankAccounts(), R.color.theme_color_4);
            fragment.accountsSpinner.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Preselects the row whose accNum equals the default account's; if several rows match,
            // the last one wins, and with no match the spinner keeps its initial row. Example:
            // accounts A, B and C with default B select index 1.
            for (int i = 0; i < fragment.app.getSession().bankAccounts.size(); i++) {
                if (fragment.app.getSession().bankAccounts.get(i).get("accNum").equals(fragment.app.getSession().defaultAccount.get("accNum"))) {
                    fragment.accountsSpinner.setSelection(i);
                }
            }
            fragment.accountsSpinner.setOnItemSelectedListener(new BalanceAccountSelectListener(fragment));
            fragment.accountHeader.setOnClickListener(new PerformClickListener4(fragment));
            fragment.defaultImage.setOnClickListener(new PerformClickListener5(fragment));
            fragment.profileImage.setOnClickListener(new ClickForwarder2(fragment));
        }
    }
    
    public final void onAccountSelected(final HashMap<String, String> account) {
        // Accounts of type "3" and "2" only change authMode. Any other type becomes the session's
        // default account and is saved under PS_DEFAULT_ACCOUNT, serialized and AES-encrypted as
        // hex, with encryption or storage errors ignored.
        if (account.get("type").equals("3")) {
            this.authMode = 1;
        }
        else if (account.get("type").equals("2")) {
            this.authMode = 2;
        }
        else {
            this.authMode = 1;
            this.app.getSession().defaultAccount = account;
            final String serialized = UiHelper.serializeMap(account);
            try {
                final String encrypted = AesCipher.toHex(new AesCipher(this.app, true).encrypt(serialized));
                this.prefsEditor.putString("PS_DEFAULT_ACCOUNT", encrypted);
                this.prefsEditor.commit();
            }
            catch (Exception ex) {}
        }
    }
    
    public static void openBalanceStatus(final BalanceFragment fragment, final String message, final double amount, final String label) {
        // Status 1 is reported as trxType 70001, and any other status is passed through unchanged,
        // for example 4 after a local error. All outcome data is placed in
        // TransactionStatusActivity's static fields before the activity is started.
        final int status = fragment.statusCode;
        if (status == 1) {
            TransactionStatusActivity.trxType = 70001;
        }
        else {
            TransactionStatusActivity.trxType = status;
        }
        TransactionStatusActivity.statusSummary = message;
        TransactionStatusActivity.description = message;
        TransactionStatusActivity.selectedTagId = "";
        TransactionStatusActivity.statusLabelText = "BALANCE";
        TransactionStatusActivity.errorCode = fragment.errorCode;
        TransactionStatusActivity.amountValue = amount;
        TransactionStatusActivity.serviceCode = "BALENQ";
        TransactionStatusActivity.tagIndex = 1;
        fragment.startActivity(new Intent(fragment.getActivity(), TransactionStatusActivity.class), null);
        final int resultStatus = fragment.statusCode;
        final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(fragment.getActivity());
        // Success logs an account_balance event with the amount and currency, adding
        // expense_category only when TagTransactionFragment.selectedAccount is set. Any other
        // status logs a transaction_failed event for BALENQ.
        if (resultStatus == 1) {
            final Bundle bundle = new Bundle();
            bundle.putString("value", String.valueOf(amount));
            bundle.putString("currency", AppUtils.getCurrencyCode(fragment.app));
            final ButtonStyle category = TagTransactionFragment.selectedAccount;
            if (category != null) {
                bundle.putString("expense_category", category.label);
            }
            analytics.logEvent("account_balance", bundle);
        }
        else {
            UiHelper.logEventWithParam("service", "BALENQ", analytics, "transaction_failed");
        }
        final int finalStatus = fragment.statusCode;
        // The host activity finishes only on status 1 or 901, after the status screen has been
        // started; other failures leave this screen open.
        if (finalStatus == 1 || finalStatus == 901) {
            fragment.getActivity().finish();
        }
    }
    
    public class PreloadTask extends AsyncTask<String, Void, Boolean>
    {
        /**
         * Created when the task is constructed in onActivityCreated, where getActivity() is
         * already in use.
         */
        public ProgressDialog progress = new ProgressDialog(BalanceFragment.this.getActivity());
        
        protected Boolean doInBackground(final String... array) {
            BankHelper.loadUserSession(BalanceFragment.this.getActivity(), BalanceFragment.this.app);
            return null;
        }
        
        protected void onPreExecute() {
            this.progress.setMessage("Loading...");
            this.progress.show();
        }
        
        protected void onPostExecute(final Boolean result) {
            try {
                if (this.progress.isShowing()) {
                    this.progress.dismiss();
                }
                setupAccountViews(BalanceFragment.this);
            }
            catch (Exception ex) {}
        }
    }
    
    public class BalanceTask extends AsyncTask<Integer, Void, Boolean>
    {
        /**
         * Carries the pin handed in by submitPin and submitAuthCode; on success it is stored as
         * the session's savedPin.
         */
        public String accountNumber;
        public String accountRef;
        public String authCode;
        public String responseMessage;
        public double amount;
        
        public BalanceTask(final String accountNumber, final double amount, final String accountRef, final String authCode) {
            this.accountNumber = accountNumber;
            this.amount = amount;
            this.accountRef = accountRef;
            this.authCode = authCode;
        }
        
        protected Boolean doInBackground(final Integer... array) {
            try {
                final AesCipher aesCipher = new AesCipher(BalanceFragment.this.app, true);
                final MyApplication application = BalanceFragment.this.app;
                final String generateTimestampToken = AppUtils.generateTimestampToken(aesCipher);
                // The reference given to the constructor is replaced here, so the request always
                // uses the accNum of the current default account.
                this.accountRef = BalanceFragment.this.app.getSession().defaultAccount.get("accNum");
                final JSONObject sendTransfer = ApiClient.sendTransfer(BalanceFragment.this.getActivity(), aesCipher, BalanceFragment.this.app, "BALENQ", BalanceFragment.this.app.getSession().installationId, BalanceFragment.this.app.getSession().subscriberId, BalanceFragment.this.app.getSession().phoneNumber, BalanceFragment.this.app.getSession().defaultAccount.get("accNum"), this.accountNumber, this.accountRef, this.amount, "", 1, generateTimestampToken, BalanceFragment.this.authRef, this.authCode, "", BalanceFragment.this.authMode);
                // status and message must be present: a missing key throws into the catch, which
                // reports status 4. statuscode is optional and defaults to 0.
                BalanceFragment.this.statusCode = sendTransfer.getInt("status");
                BalanceFragment.this.errorCode = sendTransfer.optInt("statuscode");
                this.responseMessage = sendTransfer.getString("message");
                // 301: an authorization code is expected via broadcast
                if (BalanceFragment.this.statusCode == 301) {
                    BalanceFragment.this.authRef = sendTransfer.getString("svc_auth_ref");
                }
                else if (BalanceFragment.this.statusCode == 1) {
                    // On success the display name comes from cust_name when present, or else
                    // AppUtils.extractCustomerName derives it from the message and the current
                    // name. The medium-format date of this enquiry is saved under
                    // PS_LAST_TIME_OPTION_8.
                    final Date time = new Date();
                    final String format = DateFormat.getMediumDateFormat(BalanceFragment.this.getActivity()).format(time);
                    new ProductRecord(1L, 6, "Balance", this.responseMessage, format);
                    BalanceFragment.this.getActivity();
                    final MyApplication currentApp = BalanceFragment.this.app;
                    if (sendTransfer.has("cust_name")) {
                        BalanceFragment.this.app.getSession().setDisplayName(sendTransfer.getString("cust_name"));
                    }
                    else {
                        BalanceFragment.this.app.getSession().setDisplayName(AppUtils.extractCustomerName(this.responseMessage, BalanceFragment.this.app.getSession().displayName));
                    }
                    final String customerName = BalanceFragment.this.app.getSession().displayName;
                    final SharedPreferences sharedPreferences = BalanceFragment.this.getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
                    final SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
                    prefsEditor.putString("PS_LAST_TIME_OPTION_8", format);
                    prefsEditor.commit();
                }
            }
            catch (Exception ex) {
                // Any failure, including a JSON or network error, becomes status 4 with a generic
                // message, which gains an internet hint when no connection is detected.
                BalanceFragment.this.statusCode = 4;
                this.responseMessage = "An error occurred.";
                if (!AppUtils.isNetworkConnected(BalanceFragment.this.getActivity())) {
                    this.responseMessage = "An error occurred. Kindly check your internet connection";
                }
            }
            return null;
        }
        
        protected void onPreExecute() {
            // The fragment-wide dialog is reused; after a 301 reply it stays showing while the
            // code is awaited, and the timer checks it.
            BalanceFragment.this.progressDialog.setMessage("Processing...");
            BalanceFragment.this.progressDialog.show();
        }
        
        protected void onPostExecute(final Boolean result) {
            try {
                // 404 closes the progress dialog and shows the session timeout dialog. 301 leaves
                // the progress dialog showing, clears authReceived and restarts the 30-second
                // timer; calling cancel before start resets a countdown still running from an
                // earlier 301.
                if (BalanceFragment.this.statusCode == 404) {
                    BalanceFragment.this.progressDialog.dismiss();
                    AppUtils.showSessionTimeoutDialog(BalanceFragment.this.getActivity());
                }
                else if (BalanceFragment.this.statusCode == 301) {
                    BalanceFragment.this.authReceived = false;
                    BalanceFragment.this.timeoutTimer.cancel();
                    BalanceFragment.this.timeoutTimer.start();
                }
                else {
                    // Every other status closes the progress dialog and opens the status screen;
                    // only status 1 saves the pin to the session and restarts the application
                    // timer.
                    if (BalanceFragment.this.progressDialog.isShowing()) {
                        BalanceFragment.this.progressDialog.dismiss();
                    }
                    openBalanceStatus(BalanceFragment.this, this.responseMessage, this.amount, "Amount Transferred");
                    if (BalanceFragment.this.statusCode == 1) {
                        BalanceFragment.this.app.getSession().savedPin = this.accountNumber;
                        BalanceFragment.this.app.restartTimer();
                    }
                }
            }
            catch (Exception ex) {}
        }
    }
}
