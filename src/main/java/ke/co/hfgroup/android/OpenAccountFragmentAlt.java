/*
 * Runs the account-opening screen: the user enters a name, phone number and ID number, the submit
 * handler checks them, and a background RegisterAccountTask sends an encrypted "OPENACC" request,
 * then shows a success or failure dialog and logs the outcome to analytics. The skip link instead
 * runs FetchAppKeysTask, which stores server keys in preferences and, on status 1, opens the home
 * screen. A broadcast receiver registered in onResume and a manual-entry dialog both lead into
 * registerAccount. Google or Facebook sign-in can prefill the name, and loginMode sends each
 * activity result to the right provider. onActivityCreated must run before any click or task,
 * because it creates the preferences editor, the progress dialog and the application reference
 * that later code uses without null checks.
 */
package ke.co.hfgroup.android;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.bank.helper.BankHelper;
import app.device.InstallationId;
import app.log.UiHelper;
import app.net.AesCipher;
import app.ui.AccountDialogDismissListener;
import app.ui.AccountTextWatcher;
import app.ui.ActivateAccountListener;
import app.ui.AppConstants;
import app.ui.AppUtils;
import app.ui.ApiClient;
import app.ui.ServiceRequests;
import app.ui.ClearBackgroundTextWatcher;
import app.ui.HomeFragment;
import app.ui.OnboardingClickListener;
import app.ui.OpenAccountCallback2;
import app.ui.OpenAccountListener;
import app.ui.OpenAccountListener2;
import app.ui.ResetBackgroundWatcher2;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenAccountFragmentAlt extends Fragment implements
        View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {
    public String accountNumber;

    public FirebaseAnalytics firebaseAnalytics;
    public Typeface robotoLight;
    public Typeface robotoRegular;
    public Typeface robotoMedium;

    /**
     * Static, so the entered phone number and the field reference outlive a fragment instance;
     * onResume and onActivityCreated write it back into the new view.
     */
    public static EditText phoneNumberField;
    public EditText nameField;
    public EditText idNumberField;
    /**
     * The three static values are filled by the submit handler and read by RegisterAccountTask on
     * its worker thread; they also refill the fields whenever the fragment is recreated.
     */
    public static String phoneNumber = "";
    public static String idNumber = "";
    public static String fullName = "";
    public RelativeLayout submitLayout;
    public LinearLayout skipLayout;
    public TextView submitLabel;
    public TextView nameLine;
    public TextView phoneLine;
    public TextView idNumberLine;
    /**
     * A single fragment-wide progress dialog, shared by RegisterAccountTask and the timer's
     * onFinish; FetchAppKeysTask uses its own separate dialog instead.
     */
    public ProgressDialog progressDialog;
    public AlertDialog dialog;

    public MyApplication application;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public String appKey;
    public String userKey;
    public URL serviceUrl;
    public String sessionId;
    /**
     * Sent as the channel value in every OPENACC request.
     */
    public String channelCode = "1";

    public String authCode;
    public String emailAddress;
    public String userId;
    public String firstName;
    public String firstNameOptional = "";
    public String lastName = "";
    public String pictureLink;

    public CallbackManager loginCallbackManager;

    // Client used to interact with Google APIs.
    public GoogleApiClient googleApiClient;
    public AccessToken loginCallback;
    public String authToken;
    /**
     * Written by the broadcast receiver and read by the timer, so a code that has already arrived
     * keeps the manual dialog from opening.
     */
    public boolean authCodeReceived = false;

    public LinearLayout facebookButton;
    public LinearLayout googleButton;

    /**
     * 2 after the Google button is tapped and 3 after the Facebook button; onActivityResult reads
     * it to decide which provider handles the result.
     */
    public int loginMode;

    /*
     * When a broadcast carrying the activation code arrives, use it to
     * activate immediately.
     */
    public BroadcastReceiver authReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            authCodeReceived = true;

            try {
                // The code is read from the "HFSVCAUTHCODE" extra; any exception from reading it
                // or from starting registration is discarded.
                String authCode = intent.getStringExtra("HFSVCAUTHCODE");
                registerAccount(authCode);
            } catch (Exception e) {
            }
        }

    };

    public OpenAccountFragmentAlt() {
        /*
         * Implements timer - after the set number of seconds, if activation code is
         * still not received, show manual activation dialog.
         */
        new CountDownTimer(30000, 1500) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Opens the manual dialog only when no code broadcast has arrived and the shared
                // progress dialog is still showing, which means a request is still waiting; any
                // exception here is swallowed.
                if (!authCodeReceived) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            showManualActivationDialog();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in onResume, using the same receiver instance.
        getActivity().unregisterReceiver(authReceiver);
    }

    /**
     * Clearing the field first means the attached text watcher runs once on empty text and again
     * on the new name.
     */
    public final void setName(String name) {
        nameField.setText("");
        nameField.setText(name);
    }

    /**
     * Maps the registration status to an analytics event: 101 gives "opened_authorized_account", 1
     * gives "opened_unauthorized_account", and every other value, including the error status 4 set
     * in RegisterAccountTask, gives "open_account_failed".
     */
    public final void logAccountResult(int status) {
        Bundle bundle = new Bundle();

        if (status == 101) {
            bundle.putString("account_authorized", "yes");
            firebaseAnalytics.logEvent("opened_authorized_account", bundle);
        } else if (status == 1) {
            bundle.putString("account_authorized", "no");
            firebaseAnalytics.logEvent("opened_unauthorized_account", bundle);
        } else {
            firebaseAnalytics.logEvent("open_account_failed", bundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (application == null) {
            application = (MyApplication) getActivity().getApplication();
        }

        // Puts the static number back into the field, so a number entered before the fragment was
        // recreated shows up again.
        phoneNumberField.setText(phoneNumber);

        IntentFilter intentFilter = new IntentFilter(
                "HFOpenAccMessage.intent.MAIN");

        // The receiver listens for the "HFOpenAccMessage.intent.MAIN" action; it is registered on
        // every resume and removed in onDestroy.
        AppUtils.registerAuthReceiver(getActivity(), authReceiver, intentFilter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The three typefaces are loaded here because onActivityCreated and both dialogs set them
        // on views, and onCreate always runs before those.
        robotoLight = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Light.ttf");
        robotoRegular = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Regular.ttf");
        robotoMedium = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Medium.ttf");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only binds the views; fonts, saved values, watchers and click handlers are attached
        // later in onActivityCreated, once the activity is available.
        View view = inflater.inflate(R.layout.open_account_alt, container,
                false);

        nameField = (EditText) view.findViewById(R.id.name);
        phoneNumberField = (EditText) view.findViewById(R.id.phone_number);
        idNumberField = (EditText) view.findViewById(R.id.id_number);

        submitLayout = (RelativeLayout) view.findViewById(R.id.link_submit);
        skipLayout = (LinearLayout) view.findViewById(R.id.lineskip);

        submitLabel = (TextView) view.findViewById(R.id.link_submit_label);

        nameLine = (TextView) view.findViewById(R.id.name_line);
        idNumberLine = (TextView) view.findViewById(R.id.id_number_line);
        phoneLine = (TextView) view.findViewById(R.id.phone_number_line);

        facebookButton = (LinearLayout) view.findViewById(R.id.facebook);
        googleButton = (LinearLayout) view.findViewById(R.id.glus);

        return view;
    }

    public void logEvent(String event) {
        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent(event, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Mode 2 is set when the Google button is tapped; any other mode, including the initial 0,
        // passes the result to the Facebook callback manager created in onActivityCreated.
        if (loginMode == 2) {
            // 99 is the request code that onClick uses to start the Google sign-in intent.
            if (requestCode == 99) {
                GoogleSignInResult result = Auth.GoogleSignInApi
                        .getSignInResultFromIntent(data);

                if (result.isSuccess()) {
                    // Signed in successfully, fill in the name.
                    GoogleSignInAccount acct = result.getSignInAccount();

                    try {
                        String personName = acct.getDisplayName();
                        String personEmail = acct.getEmail();
                        String personPhoto = acct.getPhotoUrl() == null ? "" : acct.getPhotoUrl().toString();
                        String personId = acct.getId();
                        // Only the given name plus family name reaches the form, through setName;
                        // the other profile values read here are not used.
                        String realName = acct.getGivenName() + " "
                                + acct.getFamilyName();
                        String googlePlusName = acct.getDisplayName();

                        setName(realName);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    // Sign-in failed.
                    Toast.makeText(getActivity(), "error occurred",
                            Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // The Facebook manager delivers the login outcome to the OpenAccountCallback2
            // registered in onActivityCreated.
            loginCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /*
     * Show dialog to manually enter the activation code.
     */
    public final void showManualActivationDialog() {
        String title = AppConstants.authTitle;
        String message = AppConstants.authMessage;
        String actionOkLabel = AppConstants.proceedLabel;

        int device = Build.VERSION.SDK_INT;
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(),
                android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

        AlertDialog.Builder builder;
        final AlertDialog dialog;

        // On API 11 and above the builder takes the Holo light dialog theme through the wrapper;
        // older devices use the activity's own theme.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(wrapper);
        }

        View dialogView = getActivity()
                .getLayoutInflater()
                .inflate(R.layout.dialog_view_manual_activation, null);

        TextView titleLabel = (TextView) dialogView.findViewById(R.id.title);
        TextView summaryLabel = (TextView) dialogView
                .findViewById(R.id.summary);
        final TextView codeField = (EditText) dialogView
                .findViewById(R.id.activation_code);

        TextView okLabel = (TextView) dialogView
                .findViewById(R.id.action_ok);
        TextView cancelLabel = (TextView) dialogView
                .findViewById(R.id.action_cancel);

        codeField.setHint(AppConstants.codeKey);
        titleLabel.setText(title);
        summaryLabel.setText(message);
        okLabel.setText(actionOkLabel);

        // The dialog has only a proceed action, so the cancel label stays hidden.
        cancelLabel.setVisibility(View.GONE);

        titleLabel.setTypeface(robotoRegular);
        summaryLabel.setTypeface(robotoLight);
        okLabel.setTypeface(robotoMedium);
        cancelLabel.setTypeface(robotoMedium);

        cancelLabel.setVisibility(View.GONE);

        dialog = UiHelper.createLineSpacedDialog(summaryLabel, 0f, 1.3f,
                builder, dialogView);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        // Clearing the dim flag leaves the screen behind the centred dialog undimmed.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Back can close the dialog, but a tap outside it cannot, so the code entry is not lost by
        // accident.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);


        okLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The typed code is trimmed, and an empty result marks the field invalid and
                // returns before registerAccount is called.
                String userCode = codeField.getText().toString().trim();
                if (userCode.equals("")) {
                    codeField
                            .setBackgroundResource(R.drawable.card_bg_edit_text_invalid_msisdn);
                    return;
                }

                registerAccount(userCode);
            }
        });

        dialog.show();

        // Any edit to the code field puts the normal background back after it was marked invalid.
        codeField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                codeField
                        .setBackgroundResource(R.drawable.card_bg_edit_text_activate);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }


    /**
     * Saves that the welcome screen has been shown; commit writes to disk synchronously, which is
     * why it runs off the main thread.
     */
    public class WelcomeScreenTask extends AsyncTask<String, Boolean, Boolean> {

        @Override
        protected Boolean doInBackground(String... arg0) {
            prefsEditor.putBoolean("PS_WELCOME_SCREEN_SHOWN", true);
            prefsEditor.commit();

            return null;
        }
    }

    /**
     * Fetches app and user keys from the server, stores them in preferences, then opens home on
     * status 1 or shows the server or error message otherwise.
     */
    public class FetchAppKeysTask extends AsyncTask<String, Boolean, Boolean> {
        /**
         * Its own progress dialog, separate from the fragment's, so the fetch and registration
         * flows never dismiss each other's dialog.
         */
        ProgressDialog progressDialog;
        int status;
        String statusDesc = "";

        public FetchAppKeysTask() {
            progressDialog = new ProgressDialog(getActivity());
        }

        @Override
        protected Boolean doInBackground(String... param) {
            JSONObject jsonObj = null;

            String countryCode = "254";

            try {
                MyApplication application = (MyApplication) getActivity().getApplication();

                // Location, density and platform are all sent as "0", and the country code is
                // fixed at "254".
                String lat = "0";
                String lng = "0";
                String density = "0";
                String devPlatformParam = "0";

                jsonObj = ApiClient.postEncryptedRequest(getActivity(), lat,
                        lng, density, devPlatformParam, countryCode);

                status = jsonObj.getInt("status");
                statusDesc = jsonObj.getString("status_desc");

                // A "message" field, when present, replaces "status_desc" as the text shown to the
                // user on failure.
                if (jsonObj.has("message")) {
                    statusDesc = jsonObj.getString("message");
                }

                // The keys are read whatever the status is, so a reply without "appk" or "userk"
                // throws JSONException and ends up as status 5 with the generic error text.
                String serverAppKey = jsonObj.getString("appk");
                String serverUserKey = jsonObj.getString("userk");

                serverAppKey = serverAppKey.trim();
                serverUserKey = serverUserKey.trim();

                prefsEditor.putString("PS_APP_KEY", serverAppKey);
                prefsEditor.putString("PS_USER_KEY", serverUserKey);
                prefsEditor.commit();

            } catch (IOException e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);

                // Each failure path sets status 5 with a retry message, and swaps in a
                // network-check message when there is no connection.
                status = 5;
                statusDesc = "An error occurred while processing your request. Please try again.";

                if (!AppUtils.isNetworkConnected(getActivity())) {
                    statusDesc = "An error occurred while processing your request. Please check network connectivity and try again";
                }
            } catch (JSONException e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);

                status = 5;
                statusDesc = "An error occurred while processing your request. Please try again.";

                if (!AppUtils.isNetworkConnected(getActivity())) {
                    statusDesc = "An error occurred while processing your request. Please check network connectivity and try again";
                }
            } catch (Exception e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);

                status = 5;
                statusDesc = "An error occurred while processing your request. Please try again.";

                if (!AppUtils.isNetworkConnected(getActivity())) {
                    statusDesc = "An error occurred while processing your request. Please check network connectivity and try again";
                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // Runs on the UI thread; any exception while dismissing or showing dialogs is
                // discarded.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Only status 1 counts as success; 5 from the catch blocks and any other server
                // status show the "Oops" dialog with statusDesc.
                if (status == 1) {
                    openHome();
                } else {
                    showResultDialog("Oops",
                            statusDesc, "OKAY");
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {

            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }
    }


    /**
     * From API 11 the task runs on the thread pool executor, so it runs alongside other AsyncTasks
     * rather than waiting in the default serial queue.
     */
    public final void fetchAppKeys() {
        FetchAppKeysTask task = new FetchAppKeysTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    public final void openHome() {
        // The welcome flag is saved on a background thread while this method goes straight on to
        // start the home activity.
        WelcomeScreenTask task = new WelcomeScreenTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }

        Intent dashIntent = new Intent(getActivity(), HomeActivity.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // NEW_TASK combined with CLEAR_TASK removes the existing task, so back cannot return
            // to this screen; the flags are only added on API 11 and above.
            dashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }

        super.startActivity(dashIntent);
    }

    /**
     * Sends the registration request in the background, then shows one of three dialogs according
     * to the status and logs it; 101 and 1 count as success, and any exception becomes status 4.
     */
    public class RegisterAccountTask extends AsyncTask<String, Boolean, Boolean> {
        /**
         * Gives other code the enclosing fragment; the dialog button listeners are handed this
         * task instance.
         */
        public final OpenAccountFragmentAlt owner = OpenAccountFragmentAlt.this;
        private int status;
        private String message;

        public RegisterAccountTask(String code) {
        }

        @Override
        protected Boolean doInBackground(String... param) {
            try {
                String key = InstallationId.getInstallationId(getActivity());
                String networkCode = AppUtils.getSubscriberIdentifier(
                        getActivity(), application);
                // The session alias is set to the normalized phone number before the request goes
                // out.
                application.getSession().setAlias(phoneNumber);

                getActivity();
                // The stored app and user keys are copied from preferences onto the application
                // before the cipher is built from that application.
                AppUtils.restoreAppKey(application, prefs);
                getActivity();
                SharedPreferences.Editor editor = prefsEditor;
                AppUtils.restoreUserKey(application, prefs);

                AesCipher aesCipher = new AesCipher(application, true);

                // Name, phone and ID come from the static fields that the submit handler filled;
                // key is the installation id and networkCode is the subscriber identifier.
                JSONObject jsonObj = ServiceRequests.sendEventRequest(getActivity(), aesCipher,
                        "OPENACC",
                        key, networkCode,
                        phoneNumber, fullName, idNumber, channelCode);

                status = jsonObj.getInt("status");

                // A reply without "message" throws JSONException here, which turns the whole
                // attempt into status 4.
                message = jsonObj.getString("message");

                if (status == 1) {
                    String encryptedAccountNumber = jsonObj.getString("cust_info");

                    byte[] accNumberBytes = aesCipher.decrypt(encryptedAccountNumber);

                    String accInfo = new String(accNumberBytes).trim();

                    JSONObject jsonObject = new JSONObject(accInfo);

                    if (jsonObject.has("accNum")) {
                        jsonObject.getString("accNum");
                    }
                }

                // Both success statuses save the phone number to preferences.
                if (status == 101 || status == 1) {
                    prefsEditor.putString("PS_USER_PHONE_NUMBER", phoneNumber);
                    prefsEditor.commit();
                }

            } catch (JSONException e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>> 1", e);

                status = 4;
                message = "We experienced a problem while registering";
            } catch (IOException e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>> 2", e);

                status = 4;
                message = "We experienced a problem while registering";
            } catch (Exception e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>> 3 ", e);

                status = 4;
                message = "We experienced a problem while registering";
            }

            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }


                // Status 101: stores AppConstants.selectedFirst under "PS_USER_HAS_ACC_KEY" and
                // shows a non-cancellable dialog whose PROCEED button goes to
                // OnboardingClickListener.
                if (status == 101) {

                    // Set on both success paths.
                    HomeFragment.refreshAfterBill = true;
                    prefsEditor.putInt("PS_USER_HAS_ACC_KEY", AppConstants.selectedFirst);
                    prefsEditor.commit();

                    dialog = new AlertDialog.Builder(getActivity())
                            .create();

                    dialog.setTitle("Success");
                    dialog.setMessage(message);

                    dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            "PROCEED", new OnboardingClickListener(this));

                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);

                    dialog.show();
                } else if (status == 1) {

                    HomeFragment.refreshAfterBill = true;

                    prefsEditor.putInt("PS_USER_HAS_ACC_KEY", AppConstants.selectedSecond);
                    prefsEditor.commit();

                    dialog = new AlertDialog.Builder(getActivity())
                            .create();
                    dialog.setTitle("Success");
                    dialog.setMessage(Html.fromHtml(message));

                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                            new ActivateAccountListener(this));
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);

                    dialog.show();

                    logEvent("open_account_success");
                    AppUtils.logEvent(getActivity(),
                            "open_account_success");
                } else {
                    dialog = new AlertDialog.Builder(getActivity())
                            .create();
                    dialog.setTitle("Sorry");
                    dialog.setMessage(message);

                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                            new AccountDialogDismissListener(this));

                    dialog.show();

                    logEvent("open_account_failure");
                    AppUtils.logEvent(getActivity(),
                            "open_account_failure");
                }

                // Runs after any of the three branches, so each attempt is logged once by status;
                // an exception thrown earlier in the block skips it.
                logAccountResult(status);
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            // Shows the shared dialog only when it is not already up, so an active "Processing..."
            // dialog is not reset.
            if (!progressDialog.isShowing()) {
                progressDialog.setMessage("Processing...");
                progressDialog.show();
            }
        }
    }

    /**
     * Called for Google API connection failures because onActivityCreated passes this fragment to
     * enableAutoManage.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    public final void registerAccount(String code) {
        // Uses plain execute, so registration tasks run one at a time on AsyncTask's default
        // serial executor.
        new RegisterAccountTask(code).execute();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The shared progress dialog can be closed with back but not by a tap outside it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        application = (MyApplication) getActivity().getApplication();
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // prefsEditor is created once here and reused by every task and handler, so nothing that
        // commits preferences may run before this method.
        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs",
                Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        nameField.setTypeface(robotoLight);
        idNumberField.setTypeface(robotoLight);
        phoneNumberField.setTypeface(robotoLight);
        submitLabel.setTypeface(robotoLight);

        // The static values put back what was entered in an earlier instance of the fragment.
        nameField.setText(fullName);
        phoneNumberField.setText(phoneNumber);
        idNumberField.setText(idNumber);


        nameField.addTextChangedListener(new ResetBackgroundWatcher2(this));

        idNumberField.addTextChangedListener(new ClearBackgroundTextWatcher(this));

        phoneNumberField.addTextChangedListener(new AccountTextWatcher(this));

        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static fields are overwritten on every submit, including when validation
                // then fails.
                fullName = nameField.getText().toString();
                phoneNumber = phoneNumberField.getText().toString();
                idNumber = idNumberField.getText().toString();


                // When any field is empty, every empty field has its underline turned red and the
                // submit stops there.
                if (fullName.equals("") || phoneNumber.equals("") || idNumber.equals("")) {
                    if (fullName.equals(""))
                        nameLine
                                .setBackgroundResource(R.color.red_text_color);
                    if (idNumber.equals(""))
                        idNumberLine
                                .setBackgroundResource(R.color.red_text_color);
                    if (phoneNumber.equals(""))
                        phoneLine
                                .setBackgroundResource(R.color.red_text_color);

                    return;
                }

                // The number is normalized with country code "254" before the checks below.
                phoneNumber = BankHelper.normalizePhoneNumber(phoneNumber, "254");

                if (idNumber.length() < 8) {
                    Toast.makeText(getActivity(), "Enter a valid Kenyan ID number",
                            Toast.LENGTH_SHORT).show();
                    idNumberLine
                            .setBackgroundResource(R.color.red_text_color);
                }

                // After normalization the number must start with "2547" and be exactly 12
                // characters; for example "254712345678" passes, while "25471234567" (11
                // characters) shows "Invalid phone number".
                if (!phoneNumber.startsWith("2547")) {
                    phoneLine
                            .setBackgroundResource(R.color.red_text_color);
                    Toast.makeText(getActivity(), "Enter a valid Kenyan phone number",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                if (phoneNumber.length() != 12) {
                    phoneLine
                            .setBackgroundResource(R.color.red_text_color);
                    Toast.makeText(getActivity(), "Invalid phone number", Toast.LENGTH_SHORT).show();
                    return;
                }

                registerAccount("0");
            }
        });

        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchAppKeys();
            }
        });

        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        new OpenAccountListener(this);
        new OpenAccountListener2(this);

        loginCallbackManager = CallbackManager.Factory.create();
        // Facebook login results reach OpenAccountCallback2 through this manager once
        // onActivityResult forwards them.
        LoginManager.getInstance().registerCallback(loginCallbackManager, new OpenAccountCallback2(this));

        /*
         * Build sign in option for Google.
         */

        GoogleSignInOptions.Builder gso = new GoogleSignInOptions.
                Builder(GoogleSignInOptions.
                DEFAULT_SIGN_IN);
        // The sign-in request asks for profile, account id and email.
        gso.requestProfile();
        gso.requestId();

        /*
         * Also add email scope.
         */
        gso.requestEmail();

        GoogleSignInOptions googleSignInOptions = gso.build();
        try {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this.getActivity());
            // Auto-manage ties the client's connection to the activity's lifecycle and sends
            // failures to onConnectionFailed; if building throws, the error is printed and
            // googleApiClient stays unset.
            builder.enableAutoManage(this.getActivity(), this);
            builder.addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions);
            googleApiClient = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        facebookButton.setOnClickListener(this);
        googleButton.setOnClickListener(this);

        // The page view is logged both to the fragment's analytics instance and through AppUtils.
        logEvent("open_account_page");
        AppUtils.logEvent(getActivity(),
                "open_account_page");
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.glus) {
            loginMode = 2;

            GoogleSignInApi apiClient = Auth.GoogleSignInApi;

            // The sign-in result comes back to onActivityResult with request code 99, where
            // loginMode 2 selects Google handling.
            startActivityForResult(apiClient.getSignInIntent(googleApiClient), 99);
        } else if (viewId == R.id.facebook) {
            loginMode = 3;

            // Asks Facebook for the "email" and "public_profile" read permissions.
            LoginManager.getInstance().
                    logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
        }
    }

    /**
     * Shows a centred one-button dialog with the given title, body and button label; it is stored
     * in the dialog field, and tapping outside or pressing back closes it.
     */
    public final void showResultDialog(String title, String content,
                                       String labelStr) {
        int device = Build.VERSION.SDK_INT;
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(),
                android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

        AlertDialog.Builder builder;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(wrapper);
        }

        View dialogView = getActivity().getLayoutInflater().inflate(
                R.layout.dialog_view_results, null);

        TextView titleLabel = (TextView) dialogView.findViewById(R.id.title);
        TextView summaryLabel = (TextView) dialogView
                .findViewById(R.id.summary);
        TextView okLabel = (TextView) dialogView.findViewById(R.id.action_ok);
        TextView cancelLabel = (TextView) dialogView
                .findViewById(R.id.action_cancel);

        // Fills the title, summary and button label in a single helper call.
        UiHelper.setThreeTexts(content, summaryLabel, titleLabel, title,
                okLabel, labelStr);

        cancelLabel.setVisibility(View.GONE);

        titleLabel.setTypeface(robotoRegular);
        summaryLabel.setTypeface(robotoLight);
        okLabel.setTypeface(robotoMedium);
        cancelLabel.setTypeface(robotoMedium);

        dialog = UiHelper.createLineSpacedDialog(summaryLabel, 0f, 1.3f,
                builder, dialogView);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        okLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only dismisses; no further step follows the result dialog.
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
