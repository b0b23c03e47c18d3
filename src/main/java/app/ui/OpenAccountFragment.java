/*
 * Collects a customer's name, ID number and phone number, verifies the phone with the bank
 * service, then waits for an authorization code before registering the account. Submitting stores
 * the inputs in static fields and runs VerifyPhoneTask, which decrypts credentials returned by the
 * service, stores them in the application and requests account opening. On status 1 a 30-second
 * timer starts; a code arriving by broadcast, or typed into the manual dialog when the timer ends
 * with the progress dialog still up, starts OpenAccountTask. That task sends the OPENACC request,
 * saves the account status in preferences, shows the outcome and logs an analytics event.
 * onActivityCreated must run before either task, because it creates the progress dialog and the
 * preferences editor they use.
 */
package app.ui;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

import androidx.fragment.app.Fragment;
import app.bank.helper.BankHelper;
import app.device.InstallationId;
import app.log.UiHelper;
import app.net.AesCipher;
import app.net.RsaCipher;

import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenAccountFragment extends Fragment {

    /**
     * The three form values are static, so they outlive a single fragment instance: the submit
     * click writes them, both tasks read them and onActivityCreated puts them back into the
     * fields.
     */
    public static String fullName = "";

    public static String phoneNumber = "";

    public static String idNumber = "";

    public Typeface regularFont;

    public Typeface lightFont;

    public Typeface mediumFont;

    public EditText nameField;

    public EditText idField;

    public EditText phoneField;

    public RelativeLayout submitButton;

    public TextView submitLabel;

    public ProgressDialog progressDialog;

    public SharedPreferences preferences;

    public SharedPreferences.Editor preferencesEditor;

    public MyApplication application;

    public AlertDialog alertDialog;

    /**
     * Set by the broadcast receiver and cleared on each submit; if it is still false when the
     * timer ends, the manual entry dialog is offered.
     */
    public boolean authCodeReceived = false;

    public TextView idLine;

    public TextView nameLine;

    public TextView phoneLine;

    /**
     * Runs 30 000 ms with 1 500 ms ticks whose callback does nothing; only onFinish matters, and
     * it is started by VerifyPhoneTask on status 1.
     */
    public CountDownTimer timeoutTimer = new CountDownTimer(30000, 1500) {

        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            try {
                if (!authCodeReceived) {
                    try {
                        // The progress dialog is cancelable, so a user who closed it during the
                        // wait never gets the manual prompt; the check also keeps a second prompt
                        // from appearing.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            showManualActivationDialog();
                        }
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception ignored2) {
            }
        }
    };

    /**
     * Active only between onResume and onPause; it listens for the action registered there and
     * hands the code extra to the same path the manual dialog uses.
     */
    public BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is set before the extra is read, so even if extraction or registration
            // throws, the timer will not also open the manual dialog.
            authCodeReceived = true;
            try {
                String bundle = intent.getStringExtra("HFSVCAUTHCODE");
                onAuthCodeReceived(bundle);
            } catch (Exception ignored) {
            }

        }

    };

    public OpenAccountFragment() {
    }

    /**
     * A fresh task is built on every call because an AsyncTask instance can run only once; execute
     * uses the default serial executor, unlike the verify task.
     */
    public final void registerAccount(String authCode) {
        OpenAccountTask openAccountTask = new OpenAccountTask(authCode);
        openAccountTask.execute(new String[0]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.open_account, container, false);
        nameField = rootView.findViewById(R.id.name);
        phoneField = rootView.findViewById(R.id.phone_number);
        idField = rootView.findViewById(R.id.id_number);
        submitButton = rootView.findViewById(R.id.link_submit);
        submitLabel = rootView.findViewById(R.id.link_submit_label);
        nameLine = rootView.findViewById(R.id.name_line);
        idLine = rootView.findViewById(R.id.id_number_line);
        phoneLine = rootView.findViewById(R.id.phone_number_line);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fonts are loaded once from assets and reused by the form fields and the manual
        // activation dialog.
        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        analytics = FirebaseAnalytics.getInstance(getActivity());
    }


    public FirebaseAnalytics analytics;

    /**
     * Maps the task status to an analytics event: 101 logs an authorized opening, 1 an
     * unauthorized one, and anything else, such as the 4 set on request failure, logs a failure
     * with an empty bundle.
     */
    public final void logAccountEvent(int status) {
        Bundle bundle = new Bundle();
        if (status == 101) {
            bundle.putString("account_authorized", "yes");
            analytics.logEvent("opened_authorized_account", bundle);
        } else if (status == 1) {
            bundle.putString("account_authorized", "no");
            analytics.logEvent("opened_unauthorized_account", bundle);
        } else {
            analytics.logEvent("open_account_failed", bundle);
        }
    }

    @Override
    public void onResume() {
        // marks the lifecycle callback as handled
        super.onResume();
        // onActivityCreated also sets this; the null check covers a resume that finds it unset.
        if (application == null) {
            application = (MyApplication) getActivity().getApplication();
        }
        IntentFilter intentFilter = new IntentFilter("HFOpenAccMessage.intent.MAIN");
        // On API 33 and above the receiver is registered as not exported so only this app's
        // broadcasts reach it; below that, senders must hold the permission AppUtils returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(authReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(authReceiver, intentFilter, AppUtils.authCodePermission(getActivity()), null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Balanced with the registration in onResume; unregistering a receiver that is not
        // registered throws, so the two must stay paired.
        getActivity().unregisterReceiver(authReceiver);
    }

    /**
     * Common entry for codes from the broadcast receiver and from the manual dialog; each call
     * starts a new registration request.
     */
    private void onAuthCodeReceived(String authCode) {
        registerAccount(authCode);
    }

    /**
     * commit writes synchronously; this runs from onPostExecute on the main thread.
     */
    private void saveAccountStatus(int status) {
        this.preferencesEditor.putInt("PS_USER_HAS_ACC_KEY", status);
        this.preferencesEditor.commit();
    }

    /**
     * Sends the OPENACC request built from the static form values and the supplied auth code, then
     * shows a success or failure dialog according to the returned status.
     */
    public class OpenAccountTask extends AsyncTask {
        /**
         * Two names for the enclosing fragment, available to the dialog listeners that receive
         * this task.
         */
        public final OpenAccountFragment fragment = OpenAccountFragment.this, outer = OpenAccountFragment.this;

        public String authCode;

        /**
         * Fallback text put into the *ACC placeholder when the response carries no accNum.
         */
        public String accountNumber = "your account number";

        public String message;

        public int status;

        public OpenAccountTask(String authCode) {
            this.authCode = authCode;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is usually still up from phone verification when the code arrives by
            // broadcast; after the manual dialog path it was dismissed, so it is shown again.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                JSONObject contentJSON;
                String installationId = InstallationId.getInstallationId(OpenAccountFragment.this.getActivity());
                String msisdn = AppUtils.getSubscriberIdentifier(OpenAccountFragment.this.getActivity(), application);
                contentJSON = ServiceRequests.sendEventRequest(OpenAccountFragment.this.getActivity(), new AesCipher(application, true),
                        "OPENACC", installationId, msisdn, phoneNumber, fullName, idNumber, authCode);
                // Both keys are required; a missing one throws JSONException and the task ends
                // with status 4.
                status = contentJSON.getInt("status");
                message = contentJSON.getString("message");
                // Only status 1 reads cust_info, and the account number is taken only when accNum
                // is present.
                if (status == 1) {
                    JSONObject jsonObject = contentJSON.getJSONObject("cust_info");
                    if (jsonObject.has("accNum")) {
                        accountNumber = jsonObject.getString("accNum");
                    }
                }
                // remember the registered phone number
                if (this.status == 101 || this.status == 1) {
                    preferencesEditor.putString("PS_USER_PHONE_NUMBER", phoneNumber);
                    preferencesEditor.commit();
                }
            } catch (JSONException e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                message = "We experienced a problem while registering";

                // Every failure, JSON or otherwise, ends as status 4 with a generic message, which
                // onPostExecute and logAccountEvent treat as a failure.
                status = 4;
            } catch (Exception e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                message = "We experienced a problem while registering";

                status = 4;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Status 101 gets a PROCEED button, status 1 gets activation instructions and an
                // OK button, and any other status gets a cancelable Sorry dialog.
                if (status == 101) {
                    HomeFragment.refreshAfterBill = true;
                    // this user now has an account
                    saveAccountStatus(AppConstants.selectedFirst);
                    // inform user of success
                    alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle("Success");
                    alertDialog.setMessage(message);
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "PROCEED",
                            new ActivationDialogListener(this));
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                } else if (status == 1) {
                    HomeFragment.refreshAfterBill = true;
                    // this user now has an account
                    saveAccountStatus(AppConstants.selectedSecond);
                    // Display message
                    String message1 = message + "<strong><br/><br/>To activate account: <br/><br/></strong><i>"
                            + AppConstants.mpesaInstructionsAccount + "</i>";
                    // String.replace swaps every occurrence; for example "Pay to *ACC" with accNum
                    // 12345 becomes "Pay to 12345", including any placeholder inside the appended
                    // instructions.
                    message1 = message1.replace("*ACC", accountNumber);
                    // inform user of success
                    alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle("Success");
                    // Html.fromHtml renders the strong, br and i tags added above instead of
                    // showing them as text.
                    alertDialog.setMessage(Html.fromHtml(message1));
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                            new DismissFragmentDialogListener(this));
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                } else {
                    // Unlike the two success dialogs, the failure dialog stays cancelable.
                    alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle("Sorry");
                    alertDialog.setMessage(message);
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DismissNestedDialogListener(this));
                    alertDialog.show();
                }
                // Logging shares the try block with the dialogs, so an exception while building a
                // dialog also skips the analytics event.
                logAccountEvent(status);
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Verifies the phone number: requests encrypted credentials, decrypts them, stores them in the
     * application, then asks the service to open the account and waits for an auth code on status
     * 1.
     */
    public class VerifyPhoneTask extends AsyncTask {
        public final OpenAccountFragment fragment = OpenAccountFragment.this;

        /**
         * Starts at 4, so any path that never reads a status from the service is reported as a
         * failure.
         */
        public int status = 4;

        public String message;

        @Override
        protected void onPreExecute() {
            // This progress dialog stays up through the auth code wait that follows a successful
            // verification.
            progressDialog.setMessage("Processing...");

            progressDialog.show();
            InputMethodManager inputManager = (InputMethodManager) OpenAccountFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (phoneField != null) {
                inputManager.hideSoftInputFromWindow(phoneField.getWindowToken(), 0);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {

            try {
                String imsi = InstallationId.getInstallationId(OpenAccountFragment.this.getActivity());
                String msisdn = AppUtils.getSubscriberIdentifier(OpenAccountFragment.this.getActivity(), application);

                // The "appk" field of the response is read as a hex string of RSA ciphertext.
                JSONObject json = ServiceRequests.sendCcpRequest(OpenAccountFragment.this.getActivity(), "0", "0", phoneNumber, "0",
                        "254", "");

                // This local shadows the message field, which is why the field is written as
                // this.message further down.
                String message = json.getString("appk");
                if (message != null) {
                    // The key resource holds two serialized BigIntegers, modulus first and
                    // exponent second, which are rebuilt into an RSA public key.
                    InputStream publicKeyInputStream = RsaCipher.class.getResourceAsStream("/assets/public.key");
                    BufferedInputStream bufferedKeyInputStream = new BufferedInputStream(publicKeyInputStream);
                    // create input stream
                    ObjectInputStream inputStream = new ObjectInputStream(bufferedKeyInputStream);

                    PublicKey publicKey = null;
                    try {
                        // read RSA modulus
                        BigInteger modulus = (BigInteger) inputStream.readObject();
                        // read RSA exponent
                        BigInteger exponent = (BigInteger) inputStream.readObject();
                        // recreate RSA public key object
                        RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(modulus, exponent);
                        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                        publicKey = keyFactory.generatePublic(rsaPublicKeySpec);
                    } catch (Exception e) {
                        // Wrapped so the outer catch for Exception records the generic
                        // verification failure message.
                        throw new RuntimeException("Spurious serialisation error", e);
                    } finally {
                        // close input stream
                        inputStream.close();
                    }

                    // Decrypts with PKCS#1 v1.5 padding in decrypt mode using the public key
                    // rebuilt above.
                    Cipher decryptCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    decryptCipher.init(Cipher.DECRYPT_MODE, publicKey);

                    // decode the hex string into bytes

                    int len = message.length();
                    byte[] messageBytes = null;
                    // Each pair of hex digits becomes one byte; for example "0aff" gives two bytes
                    // 10 and -1, an odd final digit is dropped, and fewer than two characters
                    // leave the array null.
                    if (len >= 2) {
                        messageBytes = new byte[len / 2];
                        int charCount1 = 0;
                        for (int i = 0; i < len / 2; i++) {
                            charCount1 = i * 2;
                            // parse each pair of hex digits into one byte
                            messageBytes[i] = (byte) Integer.parseInt(
                                    message.substring(charCount1, charCount1 + 2), 16);
                        }
                    }

                    byte[] decryptedBytes = decryptCipher.doFinal(messageBytes);
                    // Decoded with the platform default charset.
                    String decryptedString = new String(decryptedBytes);
                    if (!decryptedString.equals("")) {
                        // The plaintext must split into exactly two fields, user ID then passcode;
                        // any other count leaves status at 4.
                        String[] credentialFields = decryptedString.split(AppConstants.escapedWildcard);
                        if (credentialFields.length == 2) {
                            application.setUserId(credentialFields[0]);
                            application.setPasscode(credentialFields[1]);

                            // Sends the normalized phone number in two argument positions with
                            // country code 254, encrypted with the credentials just stored in the
                            // application.
                            json = ServiceRequests.openAccount(OpenAccountFragment.this.getActivity(), new AesCipher(application, true),
                                    2, imsi, msisdn, phoneNumber, phoneNumber, "254");

                            // Status 1 here means the wait for an auth code begins; any other
                            // value is shown as a failure.
                            status = json.getInt("status");
                            this.message = json.getString("message");
                        }

                    }
                }

            } catch (IOException e) {
                // All three catches log and set the same message while status stays 4.
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                this.message = "We were unable to verify your phone number";

            } catch (JSONException e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                this.message = "We were unable to verify your phone number";

            } catch (Exception e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                this.message = "We were unable to verify your phone number";
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {

                // Cancelling before starting restarts the full 30 seconds if a previous countdown
                // was still running.
                if (status == 1) {
                    timeoutTimer.cancel();
                    timeoutTimer.start();
                } else {
                    progressDialog.dismiss();

                    // Status 1002 gets a fixed message; otherwise a missing network connection
                    // replaces the server's message.
                    if (status == 1002) {
                        message = "We were unable to verify your phone number.";
                    } else if (!AppUtils.isNetworkConnected(getActivity())) {
                        this.message = "Please check network connectivity and try again";
                    }

                    alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle("Sorry");
                    // Setting Dialog Message
                    alertDialog.setMessage(message);
                    // Setting OK Button
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DismissDialogListener19(this));
                    // The failure dialog ends the flow; the user must press submit again to retry.
                    alertDialog.show();
                }
            } catch (Exception ignored) {
            }

        }
    }

    /**
     * Opens dialog for user to enter activation code
     */
    public final void showManualActivationDialog() {
        String title = AppConstants.authTitle;
        String message = AppConstants.authMessage;
        String positiveText = AppConstants.proceedLabel;
        int sdkVersion = Build.VERSION.SDK_INT;
        // The dialog is built on this Holo light no action bar theme through a context wrapper.
        int invalidResource = android.R.style.Theme_Holo_Light_Dialog_NoActionBar;

        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), invalidResource);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctw);

        LayoutInflater layInf = getActivity().getLayoutInflater();
        int customLayout = R.layout.dialog_view_manual_activation;
        View dialogView = layInf.inflate(customLayout, null);

        TextView titleTv = dialogView.findViewById(R.id.title);
        TextView messageTv = dialogView.findViewById(R.id.summary);
        final EditText authField = dialogView.findViewById(R.id.activation_code);
        final TextView positiveTv = dialogView.findViewById(R.id.action_ok);
        final TextView negativeTv = dialogView.findViewById(R.id.action_cancel);

        authField.setHint(AppConstants.codeKey);
        titleTv.setText(title);
        messageTv.setText(message);
        positiveTv.setText(positiveText);
        // Only the proceed action is offered; the cancel label stays hidden.
        negativeTv.setVisibility(View.GONE);

        titleTv.setTypeface(regularFont);
        messageTv.setTypeface(lightFont);
        positiveTv.setTypeface(mediumFont);
        negativeTv.setTypeface(mediumFont);
        negativeTv.setVisibility(View.GONE);

        UiHelper uiHelper = null;
        final AlertDialog dialog = uiHelper.createLineSpacedDialog(messageTv, 0, 1.3f, dialogBuilder, dialogView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Centers the dialog and removes background dimming.
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.setCancelable(true);
        // Back can still close the dialog, but touches outside it cannot.
        dialog.setCanceledOnTouchOutside(false);

        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = authField.getText().toString().trim();

                // An empty or whitespace-only code marks the field invalid and leaves the dialog
                // open.
                if (code.equals("")) {
                    authField.setBackgroundResource(R.drawable.card_bg_edit_text_invalid_msisdn);
                } else {
                    dialog.dismiss();
                    // The typed code follows the same registration path as a broadcast code.
                    onAuthCodeReceived(code);
                }
            }

        });
        dialog.show();
        // Attached after show; any edit swaps the background back, clearing the invalid marking.
        authField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int activateBg = R.drawable.card_bg_edit_text_activate;
                authField.setBackgroundResource(activateBg);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // marks the lifecycle callback as handled
        super.onActivityCreated(savedInstanceState);
        // Created here because both tasks and the timer dereference this dialog; neither task may
        // run before this method.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        application = (MyApplication) getActivity().getApplication();
        // The editor created from these preferences is shared by the tasks and
        // SetWelcomeShownTask.
        preferences = getActivity().getSharedPreferences(
                "lukalaKOCELAHFMeBankPrefs",
                Context.MODE_PRIVATE);
        this.preferencesEditor = this.preferences.edit();
        nameField.setTypeface(lightFont);
        idField.setTypeface(lightFont);
        phoneField.setTypeface(lightFont);
        submitLabel.setTypeface(lightFont);
        // Refills the form from the static values kept by the last submit.
        nameField.setText(fullName);
        phoneField.setText(phoneNumber);
        idField.setText(idNumber);
        nameField.addTextChangedListener(new FieldErrorClearWatcher(this));
        idField.addTextChangedListener(new ClearErrorTextWatcher(this));
        phoneField.addTextChangedListener(new WhiteBackgroundWatcher(this));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullName = nameField.getText().toString();
                phoneNumber = phoneField.getText().toString();
                idNumber = idField.getText().toString();
                // Nothing is trimmed, so spaces count as input; each empty field has its underline
                // turned red and no request is sent.
                if (fullName.equals("") || phoneNumber.equals("") || idNumber.equals("")) {
                    if (fullName.equals("")) {
                        nameLine.setBackgroundResource(R.color.red_text_color);
                    }
                    if (idNumber.equals("")) {
                        idLine.setBackgroundResource(R.color.red_text_color);
                    }
                    if (phoneNumber.equals("")) {
                        phoneLine.setBackgroundResource(R.color.red_text_color);
                    }

                } else {
                    // The normalized number replaces the static value, so both tasks and the saved
                    // preference use it.
                    phoneNumber = BankHelper.normalizePhoneNumber(phoneNumber, "254");
                    // Cleared so a code from an earlier attempt cannot suppress this attempt's
                    // manual prompt.
                    authCodeReceived = false;
                    VerifyPhoneTask phoneTask = new VerifyPhoneTask();
                    int sdkInt = Build.VERSION.SDK_INT;
                    // Runs on the thread pool executor, in parallel with other tasks, unlike
                    // registerAccount's serial execute.
                    phoneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                }
            }
        });
        // Keeps the soft keyboard hidden when this screen appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    /**
     * Marks the welcome screen as shown in the background and starts HomeActivity without waiting
     * for that write to finish.
     */
    public final void openHomeActivity() {
        SetWelcomeShownTask whichSignIn = new SetWelcomeShownTask();
        int sdkInt = Build.VERSION.SDK_INT;
        whichSignIn.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        Intent intentNxt = new Intent(getActivity(), HomeActivity.class);
        int sdkInt2 = Build.VERSION.SDK_INT;
        // NEW_TASK with CLEAR_TASK removes the current activity stack, so back does not return to
        // this form.
        intentNxt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intentNxt,null);
    }

    public class SetWelcomeShownTask extends AsyncTask {

        /**
         * Runs the synchronous commit off the main thread.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            preferencesEditor.putBoolean("PS_WELCOME_SCREEN_SHOWN", true);
            preferencesEditor.commit();
            return null;
        }
    }
}
