/*
 * Runs a PIN change screen that also activates the account. It validates the three PIN fields,
 * then verifies the phone number by sending a pre-activation request and waiting up to 30 seconds
 * for an SMS that carries an authorization code. It then sends an activation request with that
 * code. The code arrives either through a receiver registered between onResume and onPause or
 * through the SMS consent result in onActivityResult; both set smsReceived and call
 * activateWithCode. The PINs, phone number and transaction type sit in static fields shared by
 * every instance and read by both background tasks, and a successful activation clears the back
 * stack into the welcome screen.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.Status;

import java.io.IOException;

import app.activation.ActivationParser;
import app.bank.helper.BankHelper;
import app.device.InstallationId;
import app.log.UiHelper;
import app.net.AesCipher;
import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.WelcomeActivity;

import org.json.JSONException;
import org.json.JSONObject;
import androidx.fragment.app.Fragment;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

public class FormFragment2 extends Fragment {

    public AlertDialog resultDialog;
    /**
     * Static, so it outlives any one fragment; PreActivationTask sends whatever value it holds,
     * while ActivationTask sets it to 3 before its own request, so any later pre-activation in the
     * same process also sends 3.
     */
    public static int transactionType;
    public static String customerRef = "";
    public static String phoneNumber = "";
    public static String sessionToken;
    /**
     * submitPinChange fills these three from the fields and trims them; both tasks send
     * currentPin, and only ActivationTask also sends newPin.
     */
    public static String currentPin = "";
    public static String newPin = "";
    public static String confirmPin = "";

    public static int retryCount = 0;
    public static String pendingPin = "";
    /**
     * When non-empty at onActivityCreated it is put into the current PIN field and then cleared,
     * so it applies to one screen only.
     */
    public static String prefilledPin = "";
    public static String currentPinLabel = "Current PIN";
    /**
     * Shown upper-cased as the current PIN hint, so the starting value appears as "CURRENT PIN".
     */
    public static String pinHintText = currentPinLabel;

    public TextView currentPinLine, newPinLine, confirmPinLine, welcomeNote, infoText, submitLabel;
    /**
     * Created in onActivityCreated, and ActivationTask shows it in onPreExecute, so an activation
     * must not start before that callback has run.
     */
    public ProgressDialog progressDialog;

    /**
     * Set by showVerifyingDialog and closed by the timeout timer, a failed pre-activation, the end
     * of activation or a declined consent.
     */
    public AlertDialog verificationDialog;
    /**
     * Emptied on every valid submission and sent with the activation request.
     */
    public String pendingAuthToken = "";
    /**
     * Holds the message of the last activation response; openWelcome passes it on to the welcome
     * screen.
     */
    public String serverMessage = "";

    public EditText currentPinField, newPinField, confirmPinField;
    public LinearLayout submitButton;
    public Typeface lightTypeface, regularTypeface, mediumTypeface;

    public MyApplication app;
    /**
     * Opened in onActivityCreated; both tasks restore keys from it before they build their cipher.
     */
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;

    /**
     * Thin static wrappers, so callers outside an instance method can reach the dialog and
     * activation methods of a given fragment.
     */
    public static void showResultDialogFor(FormFragment2 f, String t, String m, String b, boolean rt) {
        f.showResultDialog(t, m, b, rt);
    }

    public static void runPreActivation(FormFragment2 f) {
        f.startPreActivation();
    }

    public static void showVerifying(FormFragment2 f) {
        f.showVerifyingDialog();
    }

    /**
     * Reads and checks the three fields, then picks how phone verification starts, based on the
     * installed Google Play services version.
     */
    public static void submitPinChange(FormFragment2 f) {
        currentPin = f.currentPinField.getText().toString();
        newPin = f.newPinField.getText().toString();
        confirmPin = f.confirmPinField.getText().toString();

        // The emptiness check runs before trimming, so whitespace-only input counts as filled;
        // each empty field gets a red underline, and a single toast covers them all.
        if (currentPin.equals("") || newPin.equals("") || confirmPin.equals("")) {
            if (currentPin.equals("")) f.currentPinLine.setBackgroundResource(R.color.red_text_color);
            if (newPin.equals("")) f.newPinLine.setBackgroundResource(R.color.red_text_color);
            if (confirmPin.equals("")) f.confirmPinLine.setBackgroundResource(R.color.red_text_color);
            Toast.makeText(f.getActivity(), "Please fill all the fields", Toast.LENGTH_LONG).show();

        } else {
            currentPin = currentPin.trim(); newPin = newPin.trim(); confirmPin = confirmPin.trim();

            // Checked after trimming: "123" has length 3 and is rejected, "1234" passes, and a new
            // PIN of only spaces trims to "" and fails here.
            if (newPin.length() < 4) {
                f.newPinLine.setBackgroundResource(R.color.red_text_color);
                Toast.makeText(f.getActivity(), "New Pin is short", Toast.LENGTH_LONG).show();
                return;
            }

            // On a mismatch only the confirm field is cleared, so the user keeps the new PIN and
            // types the confirmation again.
            if (!newPin.equals(confirmPin)) {
                f.newPinLine.setBackgroundResource(R.color.red_text_color);
                Toast.makeText(f.getActivity(), "There is a mismatch in your new pin. Please try again.", Toast.LENGTH_LONG).show();
                f.confirmPinField.setText("");
            } else {
                // Reset for each new attempt, because ActivationTask sends this token with the
                // code.
                f.pendingAuthToken = "";
                long v = 0;
                try {
                    // If the Play services package is not found, the exception is swallowed and v
                    // stays 0, which takes the direct pre-activation branch below.
                    v = f.getActivity().getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                }

                UiHelper.logConcatLong(">>>>>>>>>>>>>>>>>>>>>>v::", v);

                // Older Google Play services: send the request without waiting for the SMS
                if (v < 10200000L) {
                    f.startPreActivation();
                } else {
                    // The SMS retriever is started first; both listeners get this fragment, and
                    // the failure listener runs on the main thread.
                    Task task = UiHelper.startSmsRetriever(f.getActivity());
                    task.addOnSuccessListener(new TaskResultCallback(f));
                    RequestFailureListener failureListener = new RequestFailureListener(f);
                    task.addOnFailureListener(TaskExecutors.MAIN_THREAD, failureListener);
                }
            }
        }
    }

    /**
     * Second step of the flow: sends the activation request with the code from the SMS. The
     * outcome is carried from doInBackground to onPostExecute in the status and message fields.
     */
    public class ActivationTask extends AsyncTask<String, Void, Boolean> {
        public int status;
        public String message;
        public String authCode;

        public ActivationTask(String authCode) {
            this.authCode = authCode;
        }

        @Override
        public void onPreExecute() {
            // Uses the dialog created in onActivityCreated; a task started before then would fail
            // here.
            progressDialog.setMessage("Processing...");
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(String... p1) {
            String simSeralNumber, subscriberId;
            try {
                simSeralNumber = InstallationId.getInstallationId(getActivity());
                subscriberId = AppUtils.getSubscriberIdentifier(getActivity(), app);
                // The phone number is set as the session alias before any request is built.
                app.getSession().setAlias(phoneNumber);
                getActivity();
                // Both keys are restored into app before the cipher, which is built from app, is
                // created.
                AppUtils.restoreAppKey(app, preferences);
                getActivity();
                SharedPreferences.Editor editor = preferencesEditor;
                AppUtils.restoreUserKey(app, preferences);
                AesCipher cipher = new AesCipher(app, true);

                String authCodeLog = ">>>>>> here serviceAuthCode::::" + authCode;
                // Fixed here, overwriting the shared static field for every later use.
                transactionType = 3;

                JSONObject json = ServiceRequests.activateProduct(getActivity(), cipher, app, transactionType, simSeralNumber, subscriberId, phoneNumber, currentPin, newPin, customerRef, pendingAuthToken, authCode);

                // serverMessage is copied as well, so openWelcome can show the server's text after
                // a success.
                status = json.getInt("status");
                message = json.getString("message");
                serverMessage = json.getString("message");

                // Only status 1 reads the account fields; if any of them is missing, the
                // JSONException turns the whole result into status 4 with the generic message.
                if (status == 1) {
                    String accounts = json.getString("accounts");
                    String topAmt = json.getString("top");
                    String name = json.getString("cust_details");
                    // The split is on a literal '*': "NAME*REST" becomes "NAME", and a value with
                    // no '*' is kept whole.
                    String[] str = name.split("\\*");
                    name = str[0];
                    AppUtils.loginUser(
                            preferencesEditor,
                            app,
                            phoneNumber,
                            accounts,
                            name,
                            topAmt,
                            subscriberId,
                            BankHelper.getKenyaCountry());

                    AppUtils.resetActivationFlags(getActivity());
                    app.getSession().setDisplayName(name);
                }

            } catch (JSONException e) {
                // Every failure branch sets status 4 and the same message, so onPostExecute shows
                // the "Failed" dialog with that text.
                status = 4;
                message = "Sorry an error occurred while processing request";
            } catch (IOException e) {
                UiHelper.logConcatException("APP 0>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                status = 4;
                message = "Sorry an error occurred while processing request";
            } catch (Exception e) {
                UiHelper.logConcatException("APP 1>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                status = 4;
                message = "Sorry an error occurred while processing request";
                UiHelper.logConcatException("APP 2>>>>>>>>>>>>>>>>>>>>>>>>>>", e);

            }
            return (null);
        }

        @Override
        public void onPostExecute(Boolean unused) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (verificationDialog.isShowing()) {
                    verificationDialog.dismiss();
                }

                if (status == 1) {
                    FormFragment2.this.openWelcome();
                } else {
                    showResultDialogFor(FormFragment2.this, "Failed", message, "OK", false);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * First step of the flow: sends the pre-activation request. Status 1 or 801 starts the 30
     * second wait for the code, and any other status ends the flow with an error dialog.
     */
    public class PreActivationTask extends AsyncTask<String, Void, Boolean> {
        public int status;

        public PreActivationTask() {

        }

        @Override
        public void onPreExecute() {
            // The verifying dialog is up before the request leaves, and it stays open while the
            // timer runs.
            showVerifying(FormFragment2.this);
        }

        /**
         * Starts empty, and status starts at 0, so a failed request that never reads the status is
         * treated as rejected.
         */
        public String message = "";

        @Override
        public Boolean doInBackground(String... p1) {
            String isdn, subscriberId;
            try {
                isdn = InstallationId.getInstallationId(getActivity());
                subscriberId = AppUtils.getSubscriberIdentifier(getActivity(), app);
                app.getSession().setAlias(phoneNumber);
                getActivity();
                AppUtils.restoreAppKey(app, preferences);
                getActivity();
                SharedPreferences.Editor editor = preferencesEditor;
                AppUtils.restoreUserKey(app, preferences);
                AesCipher cipher = new AesCipher(app, true);

                JSONObject json = ServiceRequests.sendProductRequest(getActivity(), cipher, app, transactionType, "MBACTPRE", isdn, subscriberId, phoneNumber, currentPin, "254");

                status = json.getInt("status");
                message = json.getString("message");

            } catch (IOException e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>> 1 ", e);
                message = "We were unable to verify your phone number";
            } catch (JSONException e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>> 2 ", e);
                message = "We were unable to verify your phone number";
            } catch (Exception e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>> 3 ", e);
                message = "We were unable to verify your phone number";
            }
            return (null);
        }

        @Override
        public void onPostExecute(Boolean unused) {
            try {
                // Both codes count as accepted; cancel followed by start restarts the full 30
                // second window even if an earlier one is still running.
                if ((status == 1) || (status == 801)) {
                    timeoutTimer.cancel();
                    timeoutTimer.start();

                } else {
                    // On rejection the verifying dialog is replaced by an "Oops" dialog with the
                    // server or error message.
                    verificationDialog.dismiss();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    showResultDialogFor(FormFragment2.this, "Oops", message, "OK", false);
                }
            } catch (Exception e) {
                UiHelper.logConcatException(">>>>>>>>>>>>>> pact pre ", e);
            }
        }

    }

    /**
     * Resets smsReceived so the new timer window can report a timeout, and runs on the thread pool
     * executor where it is available.
     */
    public final void startPreActivation() {
        smsReceived = false;
        PreActivationTask t = new PreActivationTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            t.execute();
        }
    }

    /**
     * The clear-task flags make the new activity the only one in its task, so back does not return
     * here; below API 11 no flags are added.
     */
    public final void openHome() {
        Intent h = new Intent(getActivity(), HomeActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            h.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        this.startActivity(h, null);
    }

    /**
     * Same launch as openHome, with the server's activation message passed as the "message" extra.
     */
    public final void openWelcome() {
        Intent h = new Intent(getActivity(), WelcomeActivity.class);
        h.putExtra("message",serverMessage);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            h.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        this.startActivity(h, null);
    }

    /**
     * Lasts 30000 ms in total; ticks every 1500 ms do nothing, so only onFinish matters, 30
     * seconds after each start.
     */
    public CountDownTimer timeoutTimer = new CountDownTimer(30000L, 1500L) {

        @Override
        public void onTick(long p1) {
        }

        @Override
        public void onFinish() {
            // The timeout dialog appears only when no code has arrived and the verifying dialog is
            // still showing, so an earlier dismissal or a received code suppresses it.
            if (!smsReceived) {
                try {
                    if (verificationDialog != null && verificationDialog.isShowing()) {
                        verificationDialog.dismiss();
                        showTimeoutDialog();
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * False from each startPreActivation, and true once a code arrives by either route.
     */
    public boolean smsReceived = false;
    /**
     * Registered in onResume and unregistered in onPause, so codes are only received while the
     * fragment is resumed.
     */
    public BroadcastReceiver smsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context p1, Intent p2) {
            // Set before reading the extra, so even a failing extraction keeps the timeout dialog
            // from appearing.
            smsReceived = true;
            try {
                String authCode = p2.getStringExtra("HFSVCAUTHCODE");
                String authCodeLog = ">>>>>>>>>>.serviceAuthCode ::: " + authCode;
                activateWithCode(authCode);
            } catch (Exception e) {
                UiHelper.logConcatException("Exception smsReceiver>>>>>>>>>>", e);
            }

        }
    };

    /**
     * The constructor only builds the consent receiver object and keeps no reference to it.
     */
    public FormFragment2() {
        // SMS user consent receiver; it is created but never registered
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only a retrieval status code of 0 launches the consent intent; its result comes
                // back to onActivityResult under request code 230.
                if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(intent.getAction())) {
                    Bundle extras = intent.getExtras();
                    Status smsRetrieverStatus = (Status) extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");

                    if (smsRetrieverStatus.getStatusCode() == 0) {
                        Intent consentIntent = (Intent) extras.getParcelable("com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT");
                        try {
                            startActivityForResult(consentIntent, 230, null);
                        } catch (ActivityNotFoundException e) {

                        }
                    }
                }
            }
        };
    }

    /**
     * Uses execute(), which on newer platform versions runs on the shared serial executor, unlike
     * the thread pool used for pre-activation.
     */
    public final void activateWithCode(String authCode) {
        new ActivationTask(authCode).execute();
    }

    /**
     * Shows the phone number with a "+" prefix. Back can cancel the dialog but an outside touch
     * cannot; it is stored in verificationDialog so the timer and tasks can close it.
     */
    public final void showVerifyingDialog() {
        ContextThemeWrapper cntw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(cntw);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_activation_progress, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView summary = (TextView) view.findViewById(R.id.summary);
        TextView phone = (TextView) view.findViewById(R.id.phone_number);

        title.setText("Phone Number Verification");
        summary.setText(MyApplication.toHtmlText("Please wait as we verify your phone number"));
        phone.setText(MyApplication.toHtmlText("+" + phoneNumber));

        title.setTypeface(regularTypeface);
        summary.setTypeface(lightTypeface);

        verificationDialog = UiHelper.createLineSpacedDialog(summary, 0.0f, 1.3f, builder, view);

        Window window = verificationDialog.getWindow();
        WindowManager.LayoutParams lp = verificationDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        // Dim is cleared, so the screen behind stays undimmed.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


        verificationDialog.setCancelable(true);
        verificationDialog.setCanceledOnTouchOutside(false);
        verificationDialog.show();
    }

    /**
     * RETRY closes the dialog and calls startPreActivation, which resets smsReceived, shows a new
     * verifying dialog and sends a new request; CANCEL only closes it.
     */
    public final void showTimeoutDialog() {
        ContextThemeWrapper cntw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(cntw);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_view, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView summary = (TextView) view.findViewById(R.id.summary);
        TextView ok = (TextView) view.findViewById(R.id.action_ok);
        TextView cancel = (TextView) view.findViewById(R.id.action_cancel);

        UiHelper.setThreeTexts("Seems like we did not receive the Authorization Code in time.", summary, title, "Oops!", ok, "RETRY");
        cancel.setText("CANCEL");

        title.setTypeface(regularTypeface);
        summary.setTypeface(lightTypeface);
        ok.setTypeface(lightTypeface);
        cancel.setTypeface(lightTypeface);

        // Replaces any earlier reference held in resultDialog.
        resultDialog = UiHelper.createLineSpacedDialog(summary, 0.0f, 1.4f, builder, view);

        Window window = resultDialog.getWindow();
        WindowManager.LayoutParams lp = resultDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        resultDialog.setCancelable(true);
        resultDialog.setCanceledOnTouchOutside(true);

        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p1) {
                resultDialog.dismiss();
                startPreActivation();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p1) {
                resultDialog.dismiss();
            }
        });


        resultDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only looks up the views; fonts, texts and listeners are applied in onActivityCreated,
        // which relies on these fields.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.hfc_change_pin, container, false);
        currentPinField = rootView.findViewById(R.id.current_pin);
        newPinField = rootView.findViewById(R.id.new_pin);
        confirmPinField = rootView.findViewById(R.id.new_pin_confirm);

        currentPinLine = rootView.findViewById(R.id.current_pin_line);
        newPinLine = rootView.findViewById(R.id.new_pin_line);
        confirmPinLine = rootView.findViewById(R.id.new_pin_confirm_line);

        welcomeNote = rootView.findViewById(R.id.txt_welcome_note);
        infoText = rootView.findViewById(R.id.txt4);
        submitLabel = rootView.findViewById(R.id.link_submit_label);

        submitButton = rootView.findViewById(R.id.link_submit);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded here so they exist before onActivityCreated and the dialog methods apply them.
        lightTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        app = (MyApplication) getActivity().getApplication();
        progressDialog = new ProgressDialog(getActivity());
        // Opened in private mode; the tasks read their keys from this file.
        preferences = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        currentPinField.setTypeface(lightTypeface);
        newPinField.setTypeface(lightTypeface);
        confirmPinField.setTypeface(lightTypeface);
        submitLabel.setTypeface(lightTypeface);
        infoText.setTypeface(lightTypeface);
        welcomeNote.setTypeface(lightTypeface);

        currentPinField.setHint(pinHintText.toUpperCase());
        welcomeNote.setText(AppUtils.getGreeting());
        infoText.setText("Welcome to Acme Mobile! Kindly change your PIN to have a secure digital experience.");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            infoText.setLetterSpacing(0.11f);
        }
        infoText.setLineSpacing(0, 1.2f);

        // With a prefilled current PIN, focus moves straight to the new PIN field.
        if (!prefilledPin.equals("")) {
            currentPinField.setText(prefilledPin);
            newPinField.requestFocus();
        } else {
            currentPinField.requestFocus();
        }

        prefilledPin = "";

        currentPinField.addTextChangedListener(new ErrorClearingTextWatcher(this));
        newPinField.addTextChangedListener(new WhiteBackgroundWatcher2(this));
        confirmPinField.addTextChangedListener(new ResetBackgroundWatcher3(this));

        // The click goes through the static submitPinChange with this instance.
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FormFragment2.submitPinChange(FormFragment2.this);
            }
        });

        // Keeps the soft keyboard hidden when the screen opens, even though a field has focus.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * The cancel button is hidden. When rt is true, OK also opens the home screen, but closing the
     * dialog by back or an outside touch only dismisses it.
     */
    public final void showResultDialog(String t, String m, String b, boolean rt) {

        ContextThemeWrapper cntw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(cntw);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_view_results, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView summary = (TextView) view.findViewById(R.id.summary);
        TextView ok = (TextView) view.findViewById(R.id.action_ok);
        TextView cancel = (TextView) view.findViewById(R.id.action_cancel);

        UiHelper.setThreeTexts(m, summary, title, t, ok, b);
        cancel.setVisibility(View.GONE);

        title.setTypeface(regularTypeface);
        summary.setTypeface(lightTypeface);
        ok.setTypeface(mediumTypeface);
        cancel.setTypeface(mediumTypeface);

        resultDialog = UiHelper.createLineSpacedDialog(summary, 0.0f, 1.3f, builder, view);

        Window window = resultDialog.getWindow();
        WindowManager.LayoutParams lp = resultDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        resultDialog.setCancelable(true);
        resultDialog.setCanceledOnTouchOutside(true);

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View p1) {
                resultDialog.dismiss();
                if (rt) {
                    openHome();
                }
            }
        });

        resultDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Fills in app if it is not set yet, before either request code is handled.
        if (app == null) {
            app = (MyApplication) getActivity().getApplication();
        }

        if (requestCode == 522) {
            if (app == null) {
                app = (MyApplication) getActivity().getApplication();
            }

        } else if (requestCode == 230) {
            String resultCodeLog = ">>>>>>>>>>show resultCode:::: " + resultCode;
            // With consent granted, the full SMS text is parsed for the code; smsReceived is set
            // before activation so the running timer will not show the timeout dialog.
            if (resultCode == Activity.RESULT_OK) {
                String otpMessage = data.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
                String otpMessageLog = ">>>>>>>>>> message hapa::::" + otpMessage;
                String authCode = ActivationParser.parseActivation(otpMessage).code;

                UiHelper.logConcatll(">>>>>>>>>>passed activationCode::::",authCode);
                smsReceived = true;
                activateWithCode(authCode);

            } else {
                // A declined or cancelled consent just closes the verifying dialog; the timer then
                // finds it hidden and stays silent.
                if (verificationDialog != null) verificationDialog.dismiss();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; each pause removes the receiver that the resume
        // added.
        getActivity().unregisterReceiver(smsReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter("KCBPACTVPREMessage.intent.MAIN");
        // From API 33 the receiver is marked not exported; on older versions only senders holding
        // the permission from AppUtils.authCodePermission can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(smsReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(smsReceiver, intentFilter, AppUtils.authCodePermission(getActivity()), null);
        }

        if (app == null) {
            app = (MyApplication) getActivity().getApplication();
        }
    }
}
