/*
 * Shows a numeric PIN pad that builds the typed PIN in pin and adds one indicator view per digit
 * to pinHolder, and offers a forgot-password link. Its state is held in public fields and reached
 * through the static helpers appendDigit, getSharedPrefs and showMessage, so code holding an
 * instance can use it. Tapping the link starts ResetPasswordTask. The task reads the stored phone
 * number, fetches security questions from the server in the background and caches them in
 * preferences. It then either opens HFCSecurityQuestionsActivity or shows the outcome in a
 * single-button result dialog.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.device.InstallationId;
import app.log.UiHelper;
import app.net.AesCipher;
import app.ui.ApiClient;
import app.ui.ServiceRequests;
import app.ui.AppUtils;
import app.ui.PasscodeBackspaceListener;
import app.ui.PasscodeClickListener;
import app.ui.PasscodeClickListener2;
import app.ui.PasscodeClickListener3;
import app.ui.PasscodeClickListener4;
import app.ui.PasscodeClickListener5;
import app.ui.PasscodeClickListener6;
import app.ui.PasscodeClickListener7;
import app.ui.PasscodeClickListener8;
import app.ui.PasscodeClickListener11;
import app.ui.PasscodeClickListener12;
import app.ui.PasscodeSubmitClickListener;

import java.io.IOException;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class PasscodeActivity extends AppCompatActivity {

    /**
     * Digits typed so far, kept as a string so leading zeros survive; appendDigit grows it by one
     * character per key press.
     */
    public String pin = "";
    public LinearLayout pinHolder,digit1Holder, digit2Holder, digit3Holder, digit4Holder,digit5Holder, digit6Holder, digit7Holder, digit8Holder, digit9Holder,goHolder, digit0Holder, deleteHolder;
    public TextView digit1Text, digit2Text, digit3Text, digit4Text,digit5Text, digit6Text, digit7Text, digit8Text, digit9Text, digit0Text;
    /**
     * These are filled by ResetPasswordTask on its background thread: phoneNumber from
     * preferences, customerRef from the session's country code, deviceInfo from the timestamp
     * token and securityQuestions from the response's datarr field.
     */
    public String phoneNumber = "";
    public String customerRef = "", deviceInfo = "", securityQuestions = "";
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public Typeface mediumTypeface, lightTypeface;
    public TextView enterPinLabel;
    public TextView forgotPasswordText;
    /**
     * Cast from getApplication in onCreate; it holds the session that supplies the forgot-password
     * flag, the alias and the country code.
     */
    public MyApplication application;
    /**
     * Holds the last dialog built by showResultDialog, so the OK action's listener can dismiss it.
     */
    public AlertDialog resultDialog;

    public PasscodeActivity() {
        new Stack<String>();
    }

    /**
     * Static accessor that lets the inner task read the preferences opened in onCreate; it returns
     * null if called before onCreate has run.
     */
    public static SharedPreferences getSharedPrefs(PasscodeActivity passcodeActivity) {
        return passcodeActivity.preferences;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.theme_color_blue_darker));
        }
        application = (MyApplication) getApplication();
        // Resets the selected account to empty each time this screen is created.
        application.setSelectedAccount("");
        preferences = getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        // The editor is taken once here and reused later by ResetPasswordTask to cache the
        // security questions.
        preferencesEditor = preferences.edit();
        lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        setContentView(R.layout.passcode_layout_alt);
        enterPinLabel = (TextView) findViewById(R.id.enter_pin_label);
        forgotPasswordText = (TextView) findViewById(R.id.txt_forgot_password);
       // The session flag decides whether the underlined link is shown; the click listener below
       // is attached in both cases, but a GONE view cannot be tapped.
       if (!application.getSession().hideForgotPassword) {
            forgotPasswordText.setTypeface(lightTypeface);
            forgotPasswordText.setPaintFlags(forgotPasswordText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            forgotPasswordText.setVisibility(View.VISIBLE);
        } else {
            forgotPasswordText.setVisibility(View.GONE);
        }
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                submitPasswordReset(false);
            }
        });
        pinHolder = (LinearLayout) findViewById(R.id.pin_holder);
        digit1Text = (TextView) findViewById(R.id.number_1);
        digit2Text = (TextView) findViewById(R.id.number_2);
        digit3Text = (TextView) findViewById(R.id.number_3);
        digit4Text = (TextView) findViewById(R.id.number_4);
        digit5Text = (TextView) findViewById(R.id.number_5);
        digit6Text = (TextView) findViewById(R.id.number_6);
        digit7Text = (TextView) findViewById(R.id.number_7);
        digit8Text = (TextView) findViewById(R.id.number_8);
        digit9Text = (TextView) findViewById(R.id.number_9);
        digit0Text = (TextView) findViewById(R.id.number_0);

        digit1Holder = (LinearLayout) findViewById(R.id.number_1_holder);
        digit2Holder = (LinearLayout) findViewById(R.id.number_2_holder);
        digit3Holder = (LinearLayout) findViewById(R.id.number_3_holder);
        digit4Holder = (LinearLayout) findViewById(R.id.number_4_holder);
        digit5Holder = (LinearLayout) findViewById(R.id.number_5_holder);
        digit6Holder = (LinearLayout) findViewById(R.id.number_6_holder);
        digit7Holder = (LinearLayout) findViewById(R.id.number_7_holder);
        digit8Holder = (LinearLayout) findViewById(R.id.number_8_holder);
        digit9Holder = (LinearLayout) findViewById(R.id.number_9_holder);
        goHolder = (LinearLayout) findViewById(R.id.go_holder);
        digit0Holder = (LinearLayout) findViewById(R.id.number_0_holder);
        deleteHolder = (LinearLayout) findViewById(R.id.number_delete_holder);
        digit1Text.setTypeface(lightTypeface);
        digit2Text.setTypeface(lightTypeface);
        digit3Text.setTypeface(lightTypeface);
        digit4Text.setTypeface(lightTypeface);
        digit5Text.setTypeface(lightTypeface);
        digit6Text.setTypeface(lightTypeface);
        digit7Text.setTypeface(lightTypeface);
        digit8Text.setTypeface(lightTypeface);
        digit9Text.setTypeface(lightTypeface);
        digit0Text.setTypeface(lightTypeface);
        enterPinLabel.setTypeface(mediumTypeface);
        enterPinLabel.setText("Enter PIN");
        // Each key holder gets its own listener instance constructed with this activity; the
        // delete and go holders get the backspace and submit listeners.
        digit1Holder.setOnClickListener(new PasscodeClickListener2(this));
        digit2Holder.setOnClickListener(new PasscodeClickListener3(this));
        digit3Holder.setOnClickListener(new PasscodeClickListener4(this));
        digit4Holder.setOnClickListener(new PasscodeClickListener5(this));
        digit5Holder.setOnClickListener(new PasscodeClickListener6(this));
        digit6Holder.setOnClickListener(new PasscodeClickListener7(this));
        digit7Holder.setOnClickListener(new PasscodeClickListener8(this));
        digit8Holder.setOnClickListener(new PasscodeClickListener11(this));
        digit9Holder.setOnClickListener(new PasscodeClickListener12(this));
        digit0Holder.setOnClickListener(new PasscodeClickListener(this));
        deleteHolder.setOnClickListener(new PasscodeBackspaceListener(this));
        goHolder.setOnClickListener(new PasscodeSubmitClickListener(this));

    }
    public void openSecurityQuestions() {
        this.startActivity(new Intent(this, HFCSecurityQuestionsActivity.class));
    }

    /**
     * Static wrapper around showResultDialog; ResetPasswordTask uses it to report a status that is
     * neither success nor blocked.
     */
    public static void showMessage(PasscodeActivity passcodeActivity, String title, String message, String actionLabel) {
        passcodeActivity.showResultDialog(title, message, actionLabel);
    }

    /**
     * Runs on the thread pool executor, so the task is not queued behind other AsyncTasks on the
     * default serial executor; the flag is passed on to the task's constructor.
     */
    public void submitPasswordReset(boolean z) {
        new PasscodeActivity.ResetPasswordTask(z).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    public final void showResultDialog(String title, String message, String actionLabel) {
        View customView;
        TextView titleTextView, descriptionTextView, actionPositiveTextView, actionNegativeTextView;

        // The builder is themed with the Holo light no-action-bar dialog style, whatever the
        // activity's own theme is.
        ContextThemeWrapper themedContext = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

        AlertDialog.Builder resultDetails = new AlertDialog.Builder(themedContext);
        LayoutInflater inflater = getLayoutInflater();
        customView = inflater.inflate(R.layout.dialog_view_results, null);
        titleTextView = customView.findViewById(R.id.title);
        descriptionTextView = customView.findViewById(R.id.summary);
        actionPositiveTextView = customView.findViewById(R.id.action_ok);
        actionNegativeTextView = customView.findViewById(R.id.action_cancel);
        // UiHelper fills in the title, message and positive label; the cancel action is then
        // hidden so the dialog shows a single button.
        UiHelper.setDialogTexts(message, descriptionTextView, titleTextView, title, actionPositiveTextView, actionLabel);
        actionNegativeTextView.setVisibility(View.GONE);
        titleTextView.setTypeface(mediumTypeface);
        descriptionTextView.setTypeface(lightTypeface);
        actionPositiveTextView.setTypeface(mediumTypeface);
        actionNegativeTextView.setTypeface(mediumTypeface);

        // UiHelper builds the dialog from the inflated view; the dialog is then centred and the
        // dimming behind it removed.
        resultDialog = UiHelper.createDialog(descriptionTextView, 0.0F, 1.3F, resultDetails, customView);
        Window window = resultDialog.getWindow();
        WindowManager.LayoutParams wlp = resultDialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Besides the OK action, the back key or a tap outside the dialog also closes it.
        resultDialog.setCancelable(true);
        resultDialog.setCanceledOnTouchOutside(true);
        actionPositiveTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resultDialog.dismiss();
            }
        });
        resultDialog.show();
    }

    /**
     * Appends one digit and one indicator view, so pinHolder's child count matches pin's length:
     * after 4 then 7, pin is "47" and two indicators show. The label is hidden from the first
     * digit on, since the length is at least 1 after appending.
     */
    public static void appendDigit(PasscodeActivity passcodeActivity, int digit) {
        passcodeActivity.pin += String.valueOf(digit);
        passcodeActivity.pinHolder.addView(LayoutInflater.from(passcodeActivity).inflate(R.layout.passcode_pin_entry_alt, passcodeActivity.pinHolder, false));
        if (passcodeActivity.pin.length() > 0) {
            passcodeActivity.enterPinLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Reports its outcome through statusCode and statusMessage rather than through the return
     * value: doInBackground sets them, and onPostExecute reads them on the UI thread to decide
     * what to show.
     */
    public class ResetPasswordTask extends AsyncTask<String, Void, Boolean> {
        public int statusCode;
        public AesCipher apiRequest;
        public String statusMessage = "";
        public ProgressDialog progressDialog;

        public ResetPasswordTask(boolean z) {
            // Created with the activity as context; onPreExecute shows it and onPostExecute
            // dismisses it.
            this.progressDialog = new ProgressDialog(PasscodeActivity.this);
        }

        // Fetches the user's security questions and caches them in preferences.
        @Override
        public Boolean doInBackground(String... params) {
            // The number comes from a temporary preference key, with an empty string if it is
            // absent, and becomes the session alias before any request is made.
            phoneNumber = preferences.getString("PS_USER_PHONE_NUMBER_TEMP", "");
            application.getSession().setAlias(phoneNumber);
            customerRef = application.getSession().countryCode;
            String installationId = InstallationId.getInstallationId(PasscodeActivity.this);
            String subscriberId = AppUtils.getSubscriberIdentifier(PasscodeActivity.this, application);
            // Both keys are restored from preferences into the application before the AesCipher is
            // constructed with that application.
            AppUtils.restoreAppKey(application, PasscodeActivity.getSharedPrefs(PasscodeActivity.this));
            AppUtils.restoreUserKey(application, PasscodeActivity.getSharedPrefs(PasscodeActivity.this));
            this.apiRequest = new AesCipher(application, true);
            try {
                // If the token fails, deviceInfo keeps its previous value and the request below
                // still goes ahead.
                deviceInfo = AppUtils.generateTimestampToken(this.apiRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                JSONObject response = ServiceRequests.fetchUserSecurity(PasscodeActivity.this, this.apiRequest, application,
                        installationId, subscriberId, phoneNumber, "0", customerRef, deviceInfo);
                // status is read first; status_desc is then replaced by message when the response
                // carries one, so message takes priority.
                this.statusCode = response.getInt("status");
                this.statusMessage = response.getString("status_desc");
                if (response.has("message")) {
                    this.statusMessage = response.getString("message");
                }
                if (response.has("datarr")) {
                    securityQuestions = response.getString("datarr");
                }
                // This is written even when datarr is absent, in which case preferences receive
                // whatever securityQuestions already held. commit blocks until the write finishes,
                // which happens here on the background thread.
                preferencesEditor.putString("PREFS_USER_SET_SECURITY_QUESTION", securityQuestions);
                preferencesEditor.commit();
            } catch (IOException e) {
                UiHelper.logException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                // Every failure path sets status 5, which onPostExecute shows in the message
                // dialog; the text asks the user to check connectivity only when no network is
                // detected.
                this.statusCode = 5;
                this.statusMessage = "An error occurred while processing your request. Please try again.";
                if (!AppUtils.isNetworkConnected(PasscodeActivity.this)) {
                    this.statusMessage = "An error occurred while processing your request. Please check network connectivity and try again";
                }
            } catch (JSONException e) {
                UiHelper.logException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                this.statusCode = 5;
                this.statusMessage = "An error occurred while processing your request. Please try again.";
                if (!AppUtils.isNetworkConnected(PasscodeActivity.this)) {
                    this.statusMessage = "An error occurred while processing your request. Please check network connectivity and try again";
                }
            } catch (Exception e) {
                UiHelper.logException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                this.statusCode = 5;
                this.statusMessage = "An error occurred while processing your request. Please try again.";
                if (!AppUtils.isNetworkConnected(PasscodeActivity.this)) {
                    this.statusMessage = "An error occurred while processing your request. Please check network connectivity and try again";
                }
            }
            // onPostExecute ignores this value and works from the fields.
            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            try {
                if (this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
                // Status 715 or 1 opens the security questions screen. Status 1004 or a
                // CUSTOMER_BLOCKED message shows nothing. Any other status, such as 5 from a
                // failed request, shows statusMessage in an Oops dialog.
                if (this.statusCode == 715 || this.statusCode == 1) {
                    openSecurityQuestions();
                } else {
                    if (this.statusCode == 1004 || this.statusMessage.equals("CUSTOMER_BLOCKED")) {
                    } else {
                        showMessage(PasscodeActivity.this, "Oops", this.statusMessage, "OKAY");
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the spinner is visible for the whole
            // request.
            this.progressDialog.setMessage("Loading...");
            this.progressDialog.show();
        }
    }
}
