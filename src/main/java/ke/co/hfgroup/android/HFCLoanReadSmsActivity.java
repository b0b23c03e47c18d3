/*
 * Runs the loan entry step. It hides the borrow and repay controls, gets a passcode either from
 * the session's saved PIN or from a PasscodeActivity result (request 522), and posts a loan
 * request on a background task. The response status decides what happens next. Status 301 stores
 * the returned reference and starts a 30-second wait for a broadcast carrying an auth code,
 * falling back to a manual-entry dialog; either path resubmits through submitAuthCode. Status 1 or
 * 901 keeps the PIN in the session and moves on, and other statuses show the server message. The
 * static fields keep their values at class level across instances.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import androidx.core.content.ContextCompat;

import android.annotation.TargetApi;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.bank.helper.BankHelper;

import app.log.UiHelper;

import app.net.AesCipher;

import app.ui.ApiClient;
import app.ui.AppConstants;
import app.ui.AppUtils;
import app.ui.ButtonHostFragment;
import app.ui.DismissAndFinishListener3;
import app.ui.FinishOnClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class HFCLoanReadSmsActivity extends AppCompatActivity {

    {
        // lists allocated on construction but never kept
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
    }

    public SharedPreferences prefs;
    public Typeface fontLight, fontMedium, fontRegular;
    public ActionBar delegate;
    public MyApplication app;

    public TextView loanTitle, loanAmount, repayTitle, repayAmount, borrowLabel, repayLabel, accountsLine;
    public ImageView borrowImage, repayImage;

    /**
     * Set to 0 by a borrow tap and to 1 by a repay tap before any navigation happens.
     */
    public static int loanAction;

    public ProgressDialog progressDialog;
    public int statusCode;

    /**
     * authRef holds svc_auth_ref from a 301 response and goes back with the next request. passcode
     * is the PIN sent with each request and is emptied after every non-301 result.
     */
    public String authRef = "", passcode = "";
    /**
     * Despite its name, this holds the token from AppUtils.generateTimestampToken for the request
     * in flight. It is emptied by reset and before an auth-code resubmit.
     */
    public static String lastResponse = "";

    /**
     * Set true when the code broadcast arrives and set false each time a 301 restarts the timer.
     * The timer's onFinish reads it to decide whether manual entry is needed.
     */
    public boolean receivedSms = false;

    /**
     * Cleared by home and back. A borrow tap opens RequestMobiloanUserInfoActivity only while this
     * is true and hasPasscode is false.
     */
    public static boolean loanFlowActive;

    /**
     * startTime and amount are sent unchanged with every request; nothing in this class alters
     * them from 0.
     */
    public long startTime = 0;

    public double amount = 0;

    /**
     * Reset to "{}" on every ensurePasscode call, so each request starts with an empty JSON
     * object.
     */
    public static String extraData = "";
    public String loanProduct;

    /**
     * When true, a borrow tap reruns the passcode and request flow instead of opening another
     * screen.
     */
    public boolean hasPasscode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (MyApplication) getApplication();

        // setStatusBarColor exists from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.darker_shade_tint));
        }

        setContentView(R.layout.hfc_loan_profile);

        fontLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        fontMedium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        fontRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView myTitle = toolbar.findViewById(R.id.toolbar_title);
        myTitle.setTypeface(fontLight);
        myTitle.setText("LOANS");
        toolbar.setBackgroundResource(android.R.color.transparent);

        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar has run, so this
        // order keeps delegate non-null for the next call.
        delegate = getSupportActionBar();
        delegate.setDisplayHomeAsUpEnabled(true);

        loanTitle = findViewById(R.id.loan_title);
        loanAmount = findViewById(R.id.loan_amount);
        repayTitle = findViewById(R.id.loan_title_repay);
        repayAmount = findViewById(R.id.loan_amount_repay);
        borrowLabel = findViewById(R.id.txt_borrow);
        repayLabel = findViewById(R.id.txt_repay);
        borrowImage = findViewById(R.id.img_borrow);
        repayImage = findViewById(R.id.img_repay);
        accountsLine = findViewById(R.id.spinner_accounts_line);

        accountsLine.setVisibility(View.GONE);

        loanTitle.setTypeface(fontLight);
        loanAmount.setTypeface(fontMedium);
        repayTitle.setTypeface(fontLight);
        repayAmount.setTypeface(fontMedium);
        borrowLabel.setTypeface(fontLight);
        repayLabel.setTypeface(fontLight);

        // One dialog is shared by both tasks and the timer. onPreExecute shows it; a non-301
        // result or timer expiry dismisses it.
        progressDialog = new ProgressDialog(this);
        prefs = this.getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefs.edit();

        // The loan figures and the borrow and repay controls start hidden, with zero amounts
        // preset.
        loanTitle.setVisibility(View.GONE);
        loanAmount.setVisibility(View.GONE);
        repayTitle.setVisibility(View.GONE);
        repayAmount.setVisibility(View.GONE);

        loanAmount.setText("KES 0.00");
        repayAmount.setText("KES 0.00");

        repayImage.setVisibility(View.GONE);
        repayLabel.setVisibility(View.GONE);
        borrowImage.setVisibility(View.GONE);
        borrowLabel.setVisibility(View.GONE);

        // Null when the extra is absent. It is sent with the registered-user request and forwarded
        // to the repay screen.
        loanProduct = getIntent().getStringExtra("loan_product");

        borrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loanAction = 0;
                if (hasPasscode)
                    reset();
                else if (loanFlowActive) {
                    Intent intent = new Intent(HFCLoanReadSmsActivity.this, RequestMobiloanUserInfoActivity.class);
                    startActivity(intent);
                }
            }
        });

        repayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loanAction = 1;
                Intent intent = new Intent(HFCLoanReadSmsActivity.this, RequestMobiloanActivity.class);
                intent.putExtra("loan_product", loanProduct);
                startActivity(intent);
            }
        });

        // Starts the passcode and request flow as soon as the screen is built.
        load();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                // Both exits clear the flag, so a later borrow tap does not open the user-info
                // screen.
                loanFlowActive = false;
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        loanFlowActive = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-fetched here because the receiver's submit path reads app.
        if (app == null)
            app = (MyApplication) getApplication();
        IntentFilter iff = new IntentFilter("HFMlrqMessage.intent.MAIN");
        // The receiver is registered here and removed in onPause, so codes arrive only while the
        // screen is in front. From API 33 it is registered as not exported; earlier versions limit
        // senders to holders of the permission from AppUtils.authCodePermission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            this.registerReceiver(this.smsReceiver, iff, Context.RECEIVER_NOT_EXPORTED);
        else
            this.registerReceiver(this.smsReceiver, iff, AppUtils.authCodePermission(this), null);
    }

    public BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Set before submitting so the timer's onFinish skips the manual-entry dialog.
            receivedSms = true;

            String code;
            try {
                // The code travels in the HFSVCAUTHCODE extra. Any exception while reading or
                // submitting it is caught inside the receiver.
                code = intent.getStringExtra("HFSVCAUTHCODE");
                submitAuthCode(HFCLoanReadSmsActivity.this, code);
            } catch (Exception e) {
            }

        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume so register and unregister stay balanced.
        unregisterReceiver(smsReceiver);
    }

    /**
     * Clears the token, refreshes app and reruns the passcode check, which ends in a new request.
     */
    public final void reset() {
        lastResponse = "";
        app = (MyApplication) getApplication();
        ensurePasscode();
    }

    public void load() {
        ensurePasscode();
    }

    /**
     * A non-empty saved PIN is used directly and sent at once. Otherwise PasscodeActivity opens
     * with request 522, and onActivityResult continues the flow. savedPin is dereferenced here, so
     * it must not be null.
     */
    public final void ensurePasscode() {
        extraData = "{}";
        if (!app.getSession().savedPin.equals("")) {
            passcode = app.getSession().savedPin;
            fetchLoanStatus();
        } else {
            Intent intent = new Intent(this, PasscodeActivity.class);
            startActivityForResult(intent, 522);
            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
        switch (requestCode) {
            // For request 6, a grant runs the pre-check. A denial, or an empty result array from a
            // cancelled prompt, closes the screen.
            case 6:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    runPreCheck();
                } else {
                    this.finish();
                }
                break;
        }
    }

    public void runPreCheck() {
        new PreCheckTask().execute();
    }

    /**
     * First leg of the exchange, sent with an empty auth code.
     */
    public final void fetchLoanStatus() {
        new LoanRequestTask(passcode, "").execute();
    }

    /**
     * Static entry used by the broadcast receiver and the manual dialog; it delegates to the given
     * instance.
     */
    public static void submitAuthCode(HFCLoanReadSmsActivity activity, String authCode) {
        activity.requestWithAuthCode(authCode);
    }

    /**
     * Second leg: reuses the current passcode and the authRef stored by the earlier 301 response.
     */
    public final void requestWithAuthCode(String authCode) {
        lastResponse = "";
        new LoanRequestTask(passcode, authCode).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Continues the flow started by ensurePasscode. Only RESULT_OK with a non-empty selected
        // account leads to a request; any other result leaves the screen as it is.
        if (requestCode == 522) {

            if (app == null)
                app = (MyApplication) getApplication();

            if (resultCode == RESULT_OK) {

                if (app != null) {
                    if (app.getSelectedAccount() != null && app.getSelectedAccount().length() > 0) {
                        setPasscode(app.getSelectedAccount());
                    }
                }
            }
        }
    }

    /**
     * Stores the value and sends the first request with it.
     */
    public void setPasscode(String account) {
        this.passcode = account;
        fetchLoanStatus();
    }

    /**
     * Takes passcode and authCode at construction, so the background run uses those copies.
     * Results flow back through the activity's statusCode and authRef and through this task's
     * message and registered fields.
     */
    public class LoanRequestTask extends AsyncTask<Integer, String, Boolean> {

        public final HFCLoanReadSmsActivity activity = HFCLoanReadSmsActivity.this;

        /**
         * This passcode shadows the activity's field. In onPostExecute the bare name refers to
         * this copy, so the PIN saved to the session is the one that was sent, even after the
         * activity's field is emptied.
         */
        public String passcode, message, authCode;
        public boolean registered;

        public LoanRequestTask(String passcode, String authCode) {
            this.passcode = passcode;
            this.authCode = authCode;
        }

        @Override
        public Boolean doInBackground(Integer... integers) {

            try {
                AesCipher aesCipher = new AesCipher(app, true);

                // The token is kept in the static lastResponse and sent as a request parameter.
                lastResponse = AppUtils.generateTimestampToken(aesCipher);

                // The flag (default false) picks the call: "MLRSC" through sendExtendedRequest
                // with loanProduct, or "MLRG" through postLoanExtraRequest with a USSD string.
                registered = prefs.getBoolean("PS_REGISTERED_FOR_LOANS", false);

                JSONObject responseJson;

                if (registered) {
                    responseJson = ApiClient.sendExtendedRequest(
                            HFCLoanReadSmsActivity.this,
                            aesCipher,
                            app,
                            "MLRSC",
                            app.getSession().installationId,
                            app.getSession().subscriberId,
                            app.getSession().phoneNumber,
                            app.getSession().defaultAccount.get("accNum"),
                            passcode,
                            app.getSession().phoneNumber,
                            amount,
                            startTime,
                            lastResponse,
                            authRef,
                            authCode,
                            "",
                            extraData,
                            loanProduct);
                } else {

                    // Joins the two fragments with a star; for example, parts "A" and "B" give
                    // "A*B".
                    String ussd_part_2 = ButtonHostFragment.ussdInitialString + "*" + ButtonHostFragment.ussdClosingString;

                    responseJson = ApiClient.postLoanExtraRequest(
                            HFCLoanReadSmsActivity.this,
                            aesCipher,
                            app,
                            "MLRG",
                            app.getSession().installationId,
                            app.getSession().subscriberId,
                            app.getSession().phoneNumber,
                            app.getSession().defaultAccount.get("accNum"),
                            passcode,
                            app.getSession().phoneNumber,
                            amount,
                            startTime,
                            lastResponse,
                            authRef,
                            authCode,
                            ussd_part_2,
                            extraData);
                }

                // A missing key makes getInt or getString throw, and a null response throws too.
                // Either lands in the catch below as status 4.
                statusCode = responseJson.getInt("status");
                message = responseJson.getString("message");
                // 301 stores the reference needed for the auth-code resubmit; 1 records a use
                // under "MLRQ".
                if (statusCode == 301) {
                    authRef = responseJson.getString("svc_auth_ref");
                } else if (statusCode == 1) {

                    BankHelper.recordServiceUse(HFCLoanReadSmsActivity.this, "MLRQ");
                }

            } catch (Exception e) {
                // Any failure becomes status 4. When the device is offline the message reads "An
                // error occurred. Kindly check your internet connection".
                statusCode = 4;
                message = "An error occurred.";
                if (!AppUtils.isNetworkConnected(HFCLoanReadSmsActivity.this))
                    message = message + " Kindly check your internet connection";
            }

            // The result value is unused; the outcome is passed through fields instead.
            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            try {

                // On 301 the progress dialog stays up while the timer waits for the code.
                if (statusCode == 301) {
                    receivedSms = false;
                    restartTimer();
                } else {

                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    // Every final result empties the activity's passcode, so the next request
                    // needs a fresh one.
                    HFCLoanReadSmsActivity.this.passcode = "";

                    if (statusCode == 404) {
                        AppUtils.showSessionTimeoutDialog(HFCLoanReadSmsActivity.this);
                    } else if (statusCode == 1 || statusCode == 901) {

                        // This is the task's copy, since the activity's field was just emptied.
                        app.getSession().savedPin = passcode;
                        app.restartTimer();

                        // Registered users go to the loan profile and this screen closes. Others
                        // see the server message and close via FinishOnClickListener.
                        if (registered) {
                            Intent intent = new Intent(HFCLoanReadSmsActivity.this, HFCLoanProfileActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            AlertDialog dialog = new AlertDialog.Builder(HFCLoanReadSmsActivity.this).create();
                            dialog.setTitle("Message");
                            dialog.setMessage(message);
                            dialog.setCancelable(false);
                            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Okay", new FinishOnClickListener(this, dialog, true));
                            dialog.show();
                        }

                    } else {

                        // Any other status, including the local status 4, shows the message with
                        // DismissAndFinishListener3.
                        AlertDialog dialog = new AlertDialog.Builder(HFCLoanReadSmsActivity.this).create();
                        dialog.setTitle("Message");
                        dialog.setMessage(message);
                        dialog.setCancelable(false);
                        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Okay", new DismissAndFinishListener3(this, dialog, false));
                        dialog.show();
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onPreExecute() {
            progressDialog.setMessage("Processing...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Does no background work. onPostExecute reacts to whatever statusCode the activity already
     * holds, which is 0 if no request has run, leading to a plain dismiss.
     */
    public class PreCheckTask extends AsyncTask<Integer, String, Boolean> {
        @Override
        public Boolean doInBackground(Integer... integers) {
            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            try {
                if (statusCode != 301) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (statusCode == 404)
                        AppUtils.showSessionTimeoutDialog(HFCLoanReadSmsActivity.this);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onPreExecute() {
            progressDialog.setMessage("Processing...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Cancelling first makes each call restart the full 30-second countdown.
     */
    public void restartTimer() {
        timer.cancel();
        timer.start();
    }

    /**
     * Lasts 30000 ms with 1500 ms ticks; the ticks do nothing.
     */
    public CountDownTimer timer = new CountDownTimer(30000, 1500) {

        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {

            if (!receivedSms) {
                try {
                    // The manual dialog appears only while the request's progress dialog is still
                    // showing, meaning the code is still awaited.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        showActivationDialog();
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Builds the manual auth-code entry dialog. A valid entry follows the same submitAuthCode path
     * as the broadcast receiver.
     */
    public final void showActivationDialog() {

        final String title = AppConstants.authTitle;
        final String summary = AppConstants.authMessage;
        final String btnPositive = AppConstants.proceedLabel;

        AlertDialog dialog = null;
        AlertDialog.Builder builder = null;
        final AlertDialog.Builder builder2;

        // Uses the Holo light dialog theme from API 11; older versions use the activity's own
        // theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder2 = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
            builder = builder2;
        } else {
            builder2 = new AlertDialog.Builder(this);
            builder = builder2;
        }

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_view_manual_activation, null);

        TextView dialogTitle = dialogView.findViewById(R.id.title);
        TextView dialogSummary = dialogView.findViewById(R.id.summary);
        final TextView dialogActive = dialogView.findViewById(R.id.activation_code_line);
        final EditText dialogEtActive = dialogView.findViewById(R.id.activation_code);
        TextView dialogBtnPos = dialogView.findViewById(R.id.action_ok);
        TextView dialogBtnNeg = dialogView.findViewById(R.id.action_cancel);

        dialogEtActive.setHint(AppConstants.codeKey);
        dialogTitle.setText(title);
        dialogSummary.setText(summary);
        dialogBtnPos.setText(btnPositive);
        dialogBtnNeg.setVisibility(View.GONE);
        dialogTitle.setTypeface(fontMedium);
        dialogSummary.setTypeface(fontLight);
        dialogBtnPos.setTypeface(fontRegular);
        dialogBtnNeg.setTypeface(fontRegular);
        dialogBtnNeg.setVisibility(View.GONE);

        float line_spacing = 1.3f;

        // UiHelper receives the summary view, the spacing values 0f and 1.3f, the builder and the
        // inflated layout, and returns the dialog.
        dialog = UiHelper.createLineSpacedDialog(dialogSummary, 0f, line_spacing, builder, dialogView);

        final AlertDialog d = dialog;

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();

        // Centres the dialog and removes the dimmed background behind it.
        wlp.gravity = Gravity.CENTER;

        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Back can cancel the dialog, but a touch outside cannot.
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(false);

        dialogBtnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Input is trimmed, so "  " becomes "" and is rejected: the line turns red and the
                // dialog stays open. Any non-empty code closes the dialog and resubmits.
                String code = dialogEtActive.getText().toString().trim();

                if (code.equals("")) {
                    dialogActive.setBackgroundResource(R.color.red_text_color);
                    return;
                } else {
                    d.dismiss();
                    submitAuthCode(HFCLoanReadSmsActivity.this, code);
                }
            }
        });

        d.show();

        // Any edit restores the line colour after a rejected attempt.
        dialogEtActive.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dialogActive.setBackgroundResource(R.color.theme_color_9);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

}
