/*
 * Runs the change-PIN screen: it checks three PIN fields, sends the change request on a background
 * task and reacts to the server status. On status 301 the returned reference is kept and a
 * 30-second timer starts. If an authorization code arrives by broadcast first, a second request is
 * sent with that code. If the timer ends first, a retry dialog appears. On success the login state
 * is saved and the user can go on to HomeActivity.
 */
package app.ui;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.AesCipher;
import app.bank.helper.BankHelper;
import app.device.InstallationId;
import app.log.UiHelper;
import com.google.android.gms.tasks.TaskExecutors;
import androidx.fragment.app.Fragment;
import com.google.android.gms.tasks.Task;

public class ChangePinFragment extends Fragment {
    /**
     * These static fields are shared by all instances and outlive any single fragment. The
     * background task reads the PINs from here, not from the views.
     */
    public static String prefilledPin;
    public static String currentPin;
    public static String newPin;
    public static String confirmPin;
    public static String lastError;
    public static int serviceMode;
    public static String hintText;
    public static String sessionRef;
    public static String wrongPinMessage;
    public static String timeoutMessage;
    public static String currentPinHint;
    public static String phoneNumber;
    public Typeface lightFont, regularFont, mediumFont;

    public MyApplication app;

    public EditText newPinField, currentPinField, confirmPinField;
    public TextView submitLabel;
    public TextView newPinLine, currentPinLine, confirmPinLine;
    public LinearLayout submitButton;

    public ProgressDialog progressDialog;

    public AlertDialog resultDialog;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    static {
        prefilledPin = "";
        currentPin = "";
        newPin = "";
        confirmPin = "";
        lastError = "";
        wrongPinMessage = "The current pin entered is wrong. Please enter your current Mobi pin";
        currentPinHint = "Current PIN";
        sessionRef = "";
        phoneNumber = "";
        hintText = currentPinHint;
        timeoutMessage = wrongPinMessage;
    }

    public static void showResultOn(ChangePinFragment fragment, String title, String message, String actionTitle, boolean shouldFinishActivity) {
        fragment.showResultDialog(title, message, actionTitle, shouldFinishActivity);
    }

    /**
     * Sends the request again with an empty authorization code, the same way the first attempt
     * does.
     */
    public static void retryAuthOn(ChangePinFragment fragment) {
        fragment.v0();
    }

    @Override
    public void onPause() {
        super.onPause();
        // This undoes the registration made in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, so the two calls must stay in matching
        // lifecycle callbacks.
        getActivity().unregisterReceiver(authReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (app == null) {
            app = (MyApplication) getActivity().getApplication();
        }
        // The receiver listens for this single action; the intent's extra carries the
        // authorization code.
        IntentFilter f = new IntentFilter("HFPcpMessage.intent.MAIN");
        // From Android 13 a runtime receiver declares whether it is exported, and here it is not.
        // Older versions instead limit senders to apps holding the permission that AppUtils
        // supplies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(authReceiver, f, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(authReceiver, f, AppUtils.authCodePermission(getActivity()), null);
        }
    }

    /**
     * Opens HomeActivity as a new task and clears the existing one, so Back does not return to
     * this screen. CLEAR_TASK only works together with NEW_TASK and exists from Honeycomb on.
     */
    public final void t0() {
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent, null);
    }

    /**
     * Shows the timeout dialog with RETRY and CANCEL; authTimer calls it when no code arrived
     * while the progress dialog was still showing.
     */
    public final void u0() {

        ContextThemeWrapper ctw;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        } else {
            ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_view, null);

        final TextView title = (TextView) dialogView.findViewById(R.id.title);
        final TextView summary = (TextView) dialogView.findViewById(R.id.summary);
        final TextView okLabel = (TextView) dialogView.findViewById(R.id.action_ok);

        TextView cancelLabel = (TextView) dialogView.findViewById(R.id.action_cancel);

        UiHelper.setThreeTexts("Seems like we did not receive the Authorization Code in time.", summary, title, "Oops!", okLabel, "RETRY");

        cancelLabel.setText("CANCEL");

        title.setTypeface(regularFont);
        summary.setTypeface(lightFont);
        okLabel.setTypeface(lightFont);
        cancelLabel.setTypeface(lightFont);

        resultDialog = UiHelper.createLineSpacedDialog(summary, 0, 1.40f, builder, dialogView);

        final Window window = resultDialog.getWindow();

        WindowManager.LayoutParams wlp = resultDialog.getWindow().getAttributes();

        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        // The dialog is centred and does not dim the screen behind it; tapping outside it or
        // pressing Back dismisses it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        resultDialog.setCancelable(true);
        resultDialog.setCanceledOnTouchOutside(true);

        okLabel.setOnClickListener(new ResetDismissListener(this));

        cancelLabel.setOnClickListener(new DismissAndFinishListener4(this));
        resultDialog.show();

    }

    /**
     * Starts the first request with an empty authorization code, which is what the server receives
     * when no code is available yet.
     */
    public final void v0() {
        new PinChangeTask("").execute();
    }

    @Override
    public View onCreateView(LayoutInflater lf, ViewGroup parent, Bundle savedInstanceState) {


        // Only the views are bound here; fonts, listeners and preferences are set up in
        // onActivityCreated, once the activity exists.
        ViewGroup v = (ViewGroup) lf.inflate(R.layout.change_pin, parent, false);
        currentPinField = (EditText) v.findViewById(R.id.current_pin);
        newPinField = (EditText) v.findViewById(R.id.new_pin);
        confirmPinField = (EditText) v.findViewById(R.id.new_pin_confirm);

        currentPinLine = (TextView) v.findViewById(R.id.current_pin_line);
        newPinLine = (TextView) v.findViewById(R.id.new_pin_line);
        confirmPinLine = (TextView) v.findViewById(R.id.new_pin_confirm_line);
        submitLabel = (TextView) v.findViewById(R.id.link_submit_label);
        submitButton = (LinearLayout) v.findViewById(R.id.link_submit);

        return v;
    }

    /**
     * Sends the second-stage request with the code delivered to authReceiver; svcAuthRef from the
     * 301 reply goes with it.
     */
    public final void changePin(String authCode) {

        new PinChangeTask(authCode).execute();
    }

    /**
     * Although static, it is called with the fragment. It copies the field texts into the shared
     * static PIN fields that PinChangeTask later reads.
     */
    public static void validateAndSubmit(ChangePinFragment f) {


        currentPin = f.currentPinField.getText().toString();
        newPin = f.newPinField.getText().toString();
        confirmPin = f.confirmPinField.getText().toString();


        // Emptiness is checked on the raw text, before trimming. Every empty field has its
        // underline turned red, and then a single toast is shown.
        if (currentPin.equals("") || newPin.equals("") || confirmPin.equals("")) {

            if (currentPin.equals("")) {
                f.currentPinLine.setBackgroundResource(R.color.red_text_color);

            }

            if (newPin.equals("")) {
                f.newPinLine.setBackgroundResource(R.color.red_text_color);

            }

            if (confirmPin.equals("")) {
                f.confirmPinLine.setBackgroundResource(R.color.red_text_color);

            }


            Toast.makeText(f.getActivity(), "Please fill all the fields", Toast.LENGTH_LONG).show();
            return;
        }

        currentPin = currentPin.trim();
        newPin = newPin.trim();
        confirmPin = confirmPin.trim();

        // Length is checked after trimming, so " 123 " counts as 3 digits and is rejected.
        if (newPin.length() < 4) {
            f.newPinLine.setBackgroundResource(R.color.red_text_color);
            Toast.makeText(f.getActivity(), "Pin should at least have 4 digits", Toast.LENGTH_LONG).show();
        } else if (!newPin.equals(confirmPin)) {
            f.newPinLine.setBackgroundResource(R.color.red_text_color);

            Toast.makeText(f.getActivity(), "Please confirm password again", Toast.LENGTH_LONG).show();
            f.confirmPinField.setText("");
        } else {


            // A new attempt resets the reference and the received flag, so values from an earlier
            // 301 round do not carry over.
            f.svcAuthRef = "";
            f.authReceived = false;


            // This stays 0 if Google Play services is not installed, which sends the flow down the
            // direct path below.
            long versionCode = 0L;
            try {
                PackageInfo pinfo = f.getActivity().getPackageManager().getPackageInfo("com.google.android.gms", 0);
                versionCode = pinfo.versionCode;

            } catch (PackageManager.NameNotFoundException e) {

            }

            UiHelper.logConcatLong(">>>>>>>>>>>>>>>>>>>>>>v::", versionCode);

            // older Play services: submit directly without the SMS retriever
            if (versionCode < 10200000L) {
                f.v0();
            } else {
                // On this path the request is not sent here; what happens next depends on the
                // success listener and on the failure listener, which runs on the main thread.
                Task task = UiHelper.startSmsRetriever(f.getActivity());

                task.addOnSuccessListener(new RetrieverStartedListener(f));


                FailureIgnoringListener2 failureListener = new FailureIgnoringListener2(f);
                task.addOnFailureListener(TaskExecutors.MAIN_THREAD, failureListener);


            }


        }

    }

    /**
     * Shows a dialog with a single button; when shouldFinishActivity is true, the button also
     * sends the user to HomeActivity through t0.
     */
    public final void showResultDialog(String title, String message, String actionTitle, final boolean shouldFinishActivity) {

        ContextThemeWrapper ctw;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        } else {
            ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_view_results, null);

        final TextView titleView = (TextView) dialogView.findViewById(R.id.title);
        final TextView summary = (TextView) dialogView.findViewById(R.id.summary);
        final TextView okLabel = (TextView) dialogView.findViewById(R.id.action_ok);
        TextView cancelLabel = (TextView) dialogView.findViewById(R.id.action_cancel);

        UiHelper.setThreeTexts(message, summary, titleView, title, okLabel, actionTitle);

        // The results layout has a cancel label, but it is hidden, so only one action is left.
        cancelLabel.setVisibility(View.GONE);

        titleView.setTypeface(regularFont);
        summary.setTypeface(lightFont);
        okLabel.setTypeface(mediumFont);
        cancelLabel.setTypeface(mediumFont);


        resultDialog = UiHelper.createLineSpacedDialog(summary, 0, 1.30f, builder, dialogView);


        final Window window = resultDialog.getWindow();
        WindowManager.LayoutParams wlp = resultDialog.getWindow().getAttributes();

        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        resultDialog.setCancelable(true);
        resultDialog.setCanceledOnTouchOutside(true);

        okLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                resultDialog.dismiss();
                if (shouldFinishActivity) {
                    t0();
                }
            }
        });

        resultDialog.show();

    }

    /**
     * One request to the change-PIN service. statusCode and resultMessage carry the outcome from
     * doInBackground to onPostExecute; the Boolean result is not used.
     */
    public class PinChangeTask extends AsyncTask<String, Object, Boolean> {

        public String authCode = "";

        public String resultMessage;
        public int statusCode;

        public PinChangeTask(String authCode) {

            this.authCode = authCode;

        }

        @Override
        public Boolean doInBackground(String... params) {


            try {

                // This runs off the main thread: session loading, identifier lookups and the
                // network call all happen here.
                BankHelper.loadUserSession(getActivity(), app);

                String clid = InstallationId.getInstallationId(getActivity());


                String phoneIdLog = "check 1 phoneid: " + clid;
                String imsi = AppUtils.getSubscriberIdentifier(getActivity(), app);
                String imsiLog = "check 1 imsi: " + imsi;

                AesCipher cipher = new AesCipher(app, true);


                // Sends the static PINs, phone number, session reference and service mode,
                // together with this fragment's svcAuthRef and this task's authCode.
                JSONObject result = ServiceRequests.changePin(
                        getActivity(),
                        cipher,
                        app,
                        serviceMode,
                        clid,
                        imsi,
                        phoneNumber,
                        currentPin,
                        newPin,
                        sessionRef,
                        svcAuthRef,
                        authCode);


                int status = result.getInt("status");
                statusCode = status;


                String message = result.getString("message");

                this.resultMessage = message;

                // Statuses handled: 301 asks for a code and supplies the reference for the next
                // call, 503 shows timeoutMessage, and 1 means success. Any other value keeps the
                // server's message.
                if (status == 301) {

                    String reference = result.getString("svc_auth_ref");

                    // Stored on the fragment so the follow-up request started by authReceiver can
                    // send it back.
                    svcAuthRef = reference;

                } else if (status == 503) {

                    resultMessage = timeoutMessage;
                } else if (status == 1) {

                    String accounts = result.getString("accounts");

                    // If saving throws, the catch below replaces status 1 with 4, and the user
                    // sees the generic error instead of success.
                    saveLoginState(ChangePinFragment.this, phoneNumber, accounts, imsi);
                    AppUtils.resetActivationFlags(getActivity());
                }


            } catch (JSONException e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                // Every failure maps to status 4, which onPostExecute shows as an "Oops" dialog
                // with the generic message.
                statusCode = 4;

                this.resultMessage = "Sorry an error occurred while processing request";

            } catch (IOException e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                statusCode = 4;

                this.resultMessage = "Sorry an error occurred while processing request";

            } catch (Exception e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                statusCode = 4;

                this.resultMessage = "Sorry an error occurred while processing request";

            }
            return null;
        }

        @Override
        public void onPostExecute(Boolean feed) {

            // Exceptions raised while updating the UI here are caught and dropped.
            try {


                // 301: an authorization code is expected, wait for it
                if (statusCode == 301) {

                    // Calling cancel and then start restarts the full 30 seconds on each 301, and
                    // the progress dialog stays up while waiting.
                    authTimer.cancel();
                    authTimer.start();
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // Only status 1 leads on to HomeActivity when OK is tapped; any other status
                    // keeps the user on this screen.
                    if (statusCode == 1) {
                        showResultOn(ChangePinFragment.this, "Success", resultMessage, "OK", true);

                    } else {
                        showResultOn(ChangePinFragment.this, "Oops", resultMessage, "OK", false);
                    }

                }


            } catch (Exception e) {
            }
        }

        @Override
        public void onPreExecute() {
            // The progress dialog is dismissed only in onPostExecute (for non-301 results) or by
            // authTimer, so during a 301 round it stays visible through both requests.
            progressDialog.setMessage("Processing...");
            progressDialog.show();
        }
    }

    /**
     * Marks the code as received first, so authTimer's onFinish will not show the retry dialog,
     * and then sends the second request with the code.
     */
    public BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context c, Intent intent) {

            authReceived = true;
            try {

                String authCode = intent.getStringExtra("HFSVCAUTHCODE");

                changePin(authCode);
            } catch (Exception e) {
            }


        }
    };


    /**
     * The accounts string is passed through cipher.decrypt only to pick a default account. That
     * account is run through cipher.encrypt and toHex before storing, while the accounts string is
     * saved exactly as received. commit() writes synchronously on the calling background thread.
     */
    public static void saveLoginState(ChangePinFragment f, String phone, String accounts, String imsi) throws JSONException {
        // save session in shared prefs.
        AesCipher cipher = new AesCipher(f.app, true);
        String decryptedAccounts = new String(cipher.decrypt(accounts)).trim();
        JSONObject accountsJSON = new JSONObject(decryptedAccounts);


        String defaultAccount = AesCipher.toHex(cipher.encrypt(AppUtils.pickDefaultAccount(accountsJSON)));

        String accts = ">>>>>ACCS 112334>>>>>>" + defaultAccount + ">>";
        f.prefsEditor.putBoolean("PS_USER_LOGGED_IN", true);
        f.prefsEditor.putString("PS_USER_PHONE_NUMBER", phone);
        f.prefsEditor.putString("PS_USER_ACCOUNTS", accounts);
        f.prefsEditor.putString("PS_DEFAULT_ACCOUNT", defaultAccount);
        f.prefsEditor.putString("PS_SIMCARD_IMSI", imsi);
        f.prefsEditor.commit();


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This setup happens here, not in onCreateView, because the app object, progress dialog
        // and preferences all need the activity.
        app = (MyApplication) getActivity().getApplication();
        progressDialog = new ProgressDialog(getActivity());


        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        currentPinField.setTypeface(lightFont);
        newPinField.setTypeface(lightFont);
        confirmPinField.setTypeface(lightFont);
        submitLabel.setTypeface(lightFont);

        currentPinField.setHint(hintText.toUpperCase());
        // A prefilled current PIN is used only once: focus moves to the new-PIN field, and
        // prefilledPin is cleared below so a later visit starts empty.
        if (!prefilledPin.equals("")) {
            currentPinField.setText(prefilledPin);
            newPinField.requestFocus();

        } else {
            currentPinField.requestFocus();
        }

        prefilledPin = "";

        currentPinField.addTextChangedListener(new ResetBackgroundTextWatcher(this));
        newPinField.addTextChangedListener(new AmountFieldErrorClearWatcher(this));
        confirmPinField.addTextChangedListener(new ClearErrorTextWatcher2(this));

        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                ChangePinFragment.this.validateAndSubmit(ChangePinFragment.this);

            }
        });

        // Keeps the keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }


    /**
     * These are per-instance values shared by validateAndSubmit, PinChangeTask, authReceiver and
     * authTimer.
     */
    public boolean authReceived = false;
    public String svcAuthRef = "";

    /**
     * The tick every 1.5 seconds does nothing; only onFinish has an effect.
     */
    public CountDownTimer authTimer = new CountDownTimer(30000, 1500) { // 30 seconds countdown

        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            // The retry dialog appears only if no code has arrived and the progress dialog is
            // still showing, that is, while the 301 wait is still open.
            if (!authReceived) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        u0();
                    }
                } catch (Exception e) {
                }

            }

        }
    };
}
