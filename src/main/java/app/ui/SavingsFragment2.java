/*
 * Runs one savings request whose kind is chosen by the static productCode: "MKTST" or "MKFST"
 * deposits to savings, "MKTSA" opens a target savings account, and any other code opens a fixed
 * savings account. onCreateView and onActivityCreated pick the layout, show the fields that code
 * needs, fill the duration spinner from the app config and wire the listeners. The submit button
 * leads to showConfirmation, which validates the input and parses the amounts into fields; PROCEED
 * hands off to PasscodeClickListener9, and a result for request 522 brings back a PIN that
 * submitTransaction sends through SubmitSavingsTask. The task stores the server status in
 * resultCode and opens TransactionStatusActivity through that activity's static fields.
 * productCode must be set before the view is created, because every branch calls equals on it.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.TransactionStatusActivity;

import org.json.JSONObject;

import widget.BezelImageView;

import app.net.AesCipher;
import app.log.UiHelper;
import app.bank.helper.BankHelper;

import androidx.fragment.app.Fragment;

public class SavingsFragment2 extends Fragment {
    /**
     * Static, so it is shared by every instance and must be assigned before the fragment is shown;
     * a null value throws in onCreateView.
     */
    public static String productCode;
    public TextView sourceLabel;

    public MyApplication app;
    public SharedPreferences preferences;
    /**
     * Holds the PIN for the pending request. onActivityResult fills it, and it is reset to empty
     * once the task finishes, whether or not the request succeeded.
     */
    public String pin = "";
    /**
     * Status of the last request: the server's status value, or 4 when the request throws; 1 is
     * treated as success.
     */
    public int resultCode;

    public UserProfile accountData;
    public EditText amountInput;
    public TextView amountLine;
    public TextView userNameLabel;
    public TextView userNumberLabel;
    public BezelImageView profileImage;
    public BezelImageView defaultProfileImage;
    public RadioButton mpesaRadio;
    public RadioButton mkRadio;
    public LinearLayout sourceHolder;

    public AlertDialog confirmDialog;
    /**
     * Starts at 0. showConfirmation refuses a target savings request while it is still 0, and the
     * value is sent unchanged with the request.
     */
    public int duration;
    public TextView submitLabel;
    public RelativeLayout submitLayout;
    public int imageWidth;
    public int imageHeight;

    public EditText targetAmountInput;
    public TextView targetAmountLine;
    public Spinner durationSpinner;
    /**
     * Starts at 2 and is sent unchanged with every request.
     */
    public int frequency;
    /**
     * Both amounts are parsed in showConfirmation and read by SubmitSavingsTask on its background
     * thread; targetAmount is 0.0 for every code except "MKTSA".
     */
    public double targetAmount;
    public double initialAmount;
    public RelativeLayout durationInfoHolder;

    public Typeface regularFont;
    public Typeface lightFont;
    public Typeface mediumFont;
    /**
     * Appended to the confirmation message as the period; the constructor sets it to empty.
     */
    public String periodLabel;
    /**
     * Rows for the duration spinner, each a map holding an id under AppConstants.keyId and a label
     * under AppConstants.keyLabel.
     */
    public ArrayList<HashMap<String, String>> accountRows;

    public SavingsFragment2() {
        new Stack<String>();
        accountData = new UserProfile();
        pin = "";
        duration = 0;
        frequency = 2;
        periodLabel = "";
        accountRows = new ArrayList();
    }

    /**
     * The task copies pin at construction, so clearing the field later does not change a request
     * that has already started.
     */
    public final void submitTransaction() {
        new SubmitSavingsTask(this.pin).execute(new Integer[0]);
    }

    /**
     * Checks run in order, and the first failure shows a toast and stops: an empty amount, then,
     * for "MKTSA", an empty target amount and a zero duration. Amounts are parsed with the "#,###"
     * pattern so that grouping separators are accepted. The confirmation dialog is built and shown
     * only when every check passes.
     */
    public final void showConfirmation() {
        DecimalFormat format = new DecimalFormat("#,###");
        String initialAmountStr = this.amountInput.getText().toString();
        String summary = "";

        if (initialAmountStr.equals("")) {
            Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
        } else {
            if (productCode.equals("MKTSA")) {
                String targetAmountStr = this.targetAmountInput.getText().toString();

                if (targetAmountStr.equals("")) {
                    Toast.makeText(getActivity(), "Please enter the target amount", Toast.LENGTH_LONG).show();
                    return;
                }

                targetAmount = UiHelper.parseGroupedDouble(format, targetAmountStr, "");
                if (duration == 0) {
                    Toast.makeText(getActivity(), "Please enter duration", Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                targetAmount = 0.0;
            }

            initialAmount = UiHelper.parseGroupedDouble(format, initialAmountStr, "");

            String message = "";

            if (productCode.equals("MKTST") || productCode.equals("MKFST")) {
                StringBuilder builder = UiHelper.newBuilder("Deposit ");
                UiHelper.appendAppPrefixed(this.app, builder, " ");
                // StringBuilder.append(double) writes the value as a double, so an amount of 5,000
                // appears as 5000.0.
                builder.append(initialAmount);
                builder.append(" to your savings account");
                message = builder.toString();
                summary = "Deposit to Savings";
            } else if (productCode.equals("MKTSA")) {
                StringBuilder builder = UiHelper.newBuilder("Open a target savings account of ");
                UiHelper.appendAppPrefixed(this.app, builder, " ");
                builder.append(targetAmount);
                builder.append(" with an initial amount of ");
                UiHelper.appendAppPrefixed(this.app, builder, " ");
                builder.append(initialAmount);
                builder.append(" for a period of ");
                builder.append(periodLabel);
                message = builder.toString();
                summary = "Open Target Savings";
            } else {
                StringBuilder builder = UiHelper.newBuilder("Open a fixed savings account of ");
                UiHelper.appendAppPrefixed(this.app, builder, " ");
                builder.append(initialAmount);
                builder.append(" for ");
                builder.append(periodLabel);
                message = builder.toString();
                summary = "Open Fixed Savings";
            }

            int sdkVersion = Build.VERSION.SDK_INT;
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
            View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_view_confirmation, null);
            TextView messageView = (TextView) dialogView.findViewById(R.id.title);
            TextView messageView2 = (TextView) dialogView.findViewById(R.id.summary);
            TextView actionOk = (TextView) dialogView.findViewById(R.id.action_ok);
            TextView actionCancel = (TextView) dialogView.findViewById(R.id.action_cancel);

            UiHelper.setThreeTexts(message, messageView2, messageView, summary, actionOk, "PROCEED");

            actionCancel.setVisibility(View.GONE);
            messageView.setTypeface(this.regularFont);
            messageView2.setTypeface(this.lightFont);
            actionOk.setTypeface(this.mediumFont);
            actionCancel.setTypeface(this.mediumFont);
            actionCancel.setVisibility(View.GONE);

            // Stored in a field, replacing any dialog left from an earlier tap.
            this.confirmDialog = UiHelper.createLineSpacedDialog(messageView2, 0.0f, 1.3f, alertBuilder, dialogView);

            Window window = this.confirmDialog.getWindow();
            WindowManager.LayoutParams params = this.confirmDialog.getWindow().getAttributes();
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

            window.setAttributes(params);
            // Clearing the dim flag keeps the screen behind the dialog from being darkened.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Back or a touch outside closes the dialog without submitting anything.
            this.confirmDialog.setCancelable(true);
            this.confirmDialog.setCanceledOnTouchOutside(true);

            // PROCEED is handed to PasscodeClickListener9; this method sends nothing itself.
            actionOk.setOnClickListener(new PasscodeClickListener9(this));

            this.confirmDialog.show();
        }
    }

    /**
     * Hides the soft keyboard and clears focus only when the activity has a focused view, and does
     * nothing otherwise. The fragment must be attached, because getActivity is dereferenced first.
     */
    public static void hideKeyboard(SavingsFragment2 savingsFragment2) {
        InputMethodManager imm = (InputMethodManager) savingsFragment2.getActivity().getSystemService("input_method");

        if (savingsFragment2.getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(savingsFragment2.getActivity().getCurrentFocus().getWindowToken(), 0);
            savingsFragment2.getActivity().getCurrentFocus().clearFocus();
        }
    }

    /**
     * Static entry that SubmitSavingsTask uses to reach launchTransactionStatus with the status
     * type, message and amount.
     */
    public static void openTransactionStatus(SavingsFragment2 fragment, int statusType, String statusMsg, double amount, String unused) {
        fragment.launchTransactionStatus(statusType, statusMsg, amount);
    }

    /**
     * Loads the light, regular and medium Roboto faces from assets; onActivityCreated and
     * showConfirmation apply them, so they must exist before either runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getResources().getInteger(R.integer.down_sample_image_width_news_slider);
        this.lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        this.regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        this.mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }

    /**
     * The top-up codes "MKTST" and "MKFST" use the top-up layout, and every other code uses the
     * general savings layout. Both layouts must contain each view looked up below, because
     * onActivityCreated dereferences all of them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView;

        if (productCode.equals("MKTST") ||
                productCode.equals("MKFST")) {
            rootView = (ViewGroup) inflater.inflate(R.layout.mk_savings_topup_fragment, container, false);
        } else {
            rootView = (ViewGroup) inflater.inflate(R.layout.mk_savings_fragment, container, false);
        }

        this.durationInfoHolder = (RelativeLayout) rootView.findViewById(R.id.duration_info_holder);
        this.amountInput = (EditText) rootView.findViewById(R.id.amount);
        this.targetAmountInput = (EditText) rootView.findViewById(R.id.target_amount);
        this.targetAmountLine = (TextView) rootView.findViewById(R.id.target_amount_line);
        this.amountLine = (TextView) rootView.findViewById(R.id.amount_line);
        this.userNameLabel = (TextView) rootView.findViewById(R.id.user_account_name);
        this.userNumberLabel = (TextView) rootView.findViewById(R.id.user_account_num);


        RelativeLayout infoHolder = (RelativeLayout) rootView.findViewById(R.id.profile_account_header);

        profileImage = (BezelImageView) rootView.findViewById(R.id.profile_image);
        defaultProfileImage = (BezelImageView) rootView.findViewById(R.id.profile_image_default);

        RelativeLayout profileImageHolder = (RelativeLayout) rootView.findViewById(R.id.profile_image_holder);
        mpesaRadio = (RadioButton) rootView.findViewById(R.id.radio_source_mpesa);
        mkRadio = (RadioButton) rootView.findViewById(R.id.radio_source_mk);
        sourceHolder = (LinearLayout) rootView.findViewById(R.id.source_holder);

        sourceLabel = (TextView) rootView.findViewById(R.id.source_label);

        submitLabel = (TextView) rootView.findViewById(R.id.link_submit_label);
        submitLayout = (RelativeLayout) rootView.findViewById(R.id.link_submit);

        durationSpinner = (Spinner) rootView.findViewById(R.id.spinner_durations);

        return rootView;
    }

    /**
     * Needs onCreateView to have run, because it styles and configures the views found there,
     * filling them from the account config and session details.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.app = (MyApplication) getActivity().getApplication();
        // Private mode: only this app reads these preferences.
        this.preferences = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        this.preferences.edit();
        this.imageWidth = getResources().getInteger(R.integer.down_sample_profile_image_width);
        this.imageHeight = getResources().getInteger(R.integer.down_sample_profile_image_height);

        this.amountInput.setTypeface(this.lightFont);
        this.targetAmountInput.setTypeface(this.lightFont);
        this.userNameLabel.setTypeface(this.regularFont);
        this.userNumberLabel.setTypeface(this.lightFont);
        this.sourceLabel.setTypeface(this.lightFont);
        this.mpesaRadio.setTypeface(this.lightFont);
        this.mkRadio.setTypeface(this.lightFont);
        this.submitLabel.setTypeface(this.lightFont);

        // The app config supplies the period lists parsed below.
        this.accountData = BankHelper.getAppConfig(getActivity());
        // Top-up hides the target amount and duration and moves the amount field and its line with
        // new margins; "MKTSA" shows all fields; other codes show duration but not the target
        // amount.
        if (productCode.equals("MKTST") || productCode.equals("MKFST")) {
            this.amountInput.setHint("AMOUNT");

            this.targetAmountInput.setVisibility(View.GONE);
            this.durationInfoHolder.setVisibility(View.GONE);
            this.targetAmountLine.setVisibility(View.GONE);
            this.sourceHolder.setVisibility(View.VISIBLE);

            ViewGroup.MarginLayoutParams amountInputLayoutParams = (ViewGroup.MarginLayoutParams) this.amountInput.getLayoutParams();
            ViewGroup.MarginLayoutParams amountLineLayoutParams = (ViewGroup.MarginLayoutParams) this.amountLine.getLayoutParams();
            amountInputLayoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.top_margin_larger), 0, 0);
            amountLineLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.service_edit_text_left_padding), 0, getResources().getDimensionPixelSize(R.dimen.service_edit_text_left_padding), getResources().getDimensionPixelSize(R.dimen.left_margin_extra_large));

        } else if (productCode.equals("MKTSA")) {
            this.amountInput.setHint("INITIAL TOPUP");

            this.targetAmountInput.setVisibility(View.VISIBLE);
            this.durationInfoHolder.setVisibility(View.VISIBLE);
            this.targetAmountLine.setVisibility(View.VISIBLE);
            this.sourceHolder.setVisibility(View.VISIBLE);
        } else {
            this.amountInput.setHint("AMOUNT");

            this.targetAmountInput.setVisibility(View.GONE);
            this.targetAmountLine.setVisibility(View.GONE);
            this.durationInfoHolder.setVisibility(View.VISIBLE);
            this.sourceHolder.setVisibility(View.VISIBLE);
        }
        this.userNameLabel.setText(this.app.getSession().displayName);
        this.userNumberLabel.setText(this.app.getSession().phoneNumber);

        // With no stored image path the default profile image is left as it is; otherwise the
        // picture is decoded downsampled to imageWidth by imageHeight.
        if (!this.app.getSession().profileImagePath.equals("")) {
            this.profileImage.setImageBitmap(AppUtils.loadSampledBitmap(this.app.getSession().profileImagePath, this.imageWidth, this.imageHeight));
            this.profileImage.setVisibility(View.VISIBLE);
            this.defaultProfileImage.setVisibility(View.GONE);
        }


        try {
            String[] accountEntries;
            HashMap<String, String> accountMap;

            // Cleared first so that repeated calls do not duplicate rows.
            this.accountRows.clear();

            // Target savings reads targetSavePeriods and other codes read fixedSavePeriods. Each
            // list holds comma-separated entries of the form id*label, so "3*3 Months,6*6 Months"
            // gives two rows: id "3" with label "3 Months", and id "6" with label "6 Months".
            if (productCode.equals("MKTSA")) {
                String accountsText = this.accountData.targetSavePeriods;

                String tempMsg = ">>>>>>>>" + accountsText;
                accountEntries = this.accountData.targetSavePeriods.split(",");
                for (String entry : accountEntries) {
                    // The asterisk is escaped because split takes a regular expression, here and
                    // in the branch below. An entry without an asterisk throws at parts[1]; the
                    // catch logs it and keeps the rows added before it, so an empty list, which
                    // splits into one empty entry, yields no rows.
                    String[] parts = entry.split("\\*");
                    accountMap = new HashMap();

                    accountMap.put(AppConstants.keyId, parts[0]);
                    accountMap.put(AppConstants.keyLabel, parts[1]);
                    this.accountRows.add(accountMap);
                }

            } else {
                String accountsText = this.accountData.targetSavePeriods;

                String tempMsg = ">>>>>>>>" + accountsText;

                accountEntries = this.accountData.fixedSavePeriods.split(",");
                for (String entry : accountEntries) {
                    String[] parts = entry.split("\\*");
                    accountMap = new HashMap();

                    accountMap.put(AppConstants.keyId, parts[0]);
                    accountMap.put(AppConstants.keyLabel, parts[1]);
                    this.accountRows.add(accountMap);
                }
            }
        } catch (Exception ex) {
            UiHelper.describeError(">>>>>>>>>>exception>>>>>>>>>>>", ex);
        }

        DurationSpinnerAdapter2 accountDataAdapter = new DurationSpinnerAdapter2(getActivity(), this.app, this.accountRows, R.color.lightPurple);
        this.durationSpinner.setAdapter(accountDataAdapter);
        accountDataAdapter.notifyDataSetChanged();

        durationSpinner.setOnItemSelectedListener(new BankSelectionListener(this));

        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmation();
            }
        });
        amountInput.addTextChangedListener(new ThousandsSeparatorWatcher6(this));
        targetAmountInput.addTextChangedListener(new ThousandsSeparatorWatcher7(this));
        mpesaRadio.setOnClickListener(new ModeClickListener4(this));
        mkRadio.setOnClickListener(new OptionSelectListener2(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The application is fetched again if it is missing, because the launch and task code read
        // app.
        if (this.app == null) {
            this.app = (MyApplication) getActivity().getApplication();
        }
    }

    /**
     * Status data reaches TransactionStatusActivity through its static fields, so they are set
     * before the activity starts. Without an attached activity the application context starts it,
     * which needs FLAG_ACTIVITY_NEW_TASK. Success is judged here by resultCode, not statusType:
     * when resultCode is 1, MkAccountFragment.reloadOnResume is set and the host activity
     * finishes. A target savings success therefore arrives with statusType 70001 but resultCode 1.
     */
    public final void launchTransactionStatus(int statusType, String statusMsg, double amount) {
        TransactionStatusActivity.trxType = statusType;
        TransactionStatusActivity.statusSummary = statusMsg;
        TransactionStatusActivity.description = statusMsg;
        TransactionStatusActivity.selectedTagId = "";
        TransactionStatusActivity.statusLabelText = "REQUEST RECEIVED";
        TransactionStatusActivity.amountValue = amount;
        TransactionStatusActivity.serviceCode = productCode;
        TransactionStatusActivity.tagIndex = 1;
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), TransactionStatusActivity.class), null);
        } else {
            this.app.startActivity(new Intent(this.app, TransactionStatusActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        if (this.resultCode == 1) {
            MkAccountFragment.reloadOnResume = true;
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 522 is handled. With RESULT_OK and a non-empty value from
        // getSelectedAccount, that value becomes the PIN and the request is sent; a null or empty
        // value, or any other result, does nothing.
        if (requestCode == 522) {
            if (this.app == null) {
                this.app = (MyApplication) getActivity().getApplication();
            }

            if (resultCode == Activity.RESULT_OK) {
                if (this.app != null
                        && this.app.getSelectedAccount() != null
                        && this.app.getSelectedAccount().length() > 0) {
                    this.pin = this.app.getSelectedAccount();
                    submitTransaction();
                }
            }
        }
    }

    /**
     * Must be created on the UI thread with the fragment attached, because the constructor builds
     * a ProgressDialog on getActivity. doInBackground returns null on both paths, and
     * onPostExecute reads resultCode and statusMessage instead of its argument.
     */
    public class SubmitSavingsTask extends AsyncTask<Integer, Integer, Boolean> {
        public ProgressDialog progressDialog;
        public String pin;
        public String statusMessage;

        public SubmitSavingsTask(String pin) {
            this.progressDialog = new ProgressDialog(getActivity());
            this.pin = pin;
        }

        @Override
        public Boolean doInBackground(Integer... params) {
            try {
                // A new AesCipher is built for each request. The call sends the product code,
                // session identifiers, phone number, PIN, both amounts, duration and frequency.
                JSONObject result = ServiceRequests.submitPaymentWithCoords(getActivity(), new AesCipher(SavingsFragment2.this.app, true), SavingsFragment2.this.app, productCode, SavingsFragment2.this.app.getSession().installationId,
                        SavingsFragment2.this.app.getSession().subscriberId, SavingsFragment2.this.app.getSession().phoneNumber, this.pin, initialAmount, targetAmount, duration, frequency);
                // A reply without "status" or "message" throws JSONException and takes the failure
                // path below.
                resultCode = result.getInt("status");
                this.statusMessage = result.getString("message");

                int currentResult = SavingsFragment2.this.resultCode;
                return null;
            } catch (Exception e) {
                // Any failure is reported as status 4, with a connection hint added when no
                // network is available.
                resultCode = 4;
                this.statusMessage = "An error occurred.";

                if (!AppUtils.isNetworkConnected(getActivity())) {
                    this.statusMessage = "An error occurred. Kindly check your internet connection";
                }
                return null;
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            try {
                // The progress dialog is dismissed first so that it does not stay up over the
                // status screen.
                if (this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
                if (getActivity() != null) {
                    hideKeyboard(SavingsFragment2.this);
                }
                // Only a successful request saves the PIN into the session and restarts the timer.
                if (resultCode == 1) {
                    app.getSession().savedPin = pin;
                    app.restartTimer();
                }
                SavingsFragment2.this.pin = "";
                // A target savings success is reported with status type 70001. Every other outcome
                // passes resultCode as the type, so failures arrive as 4 and other successes as 1.
                if (resultCode == 1 && productCode.equals("MKTSA")) {
                    openTransactionStatus(SavingsFragment2.this, 70001, statusMessage, initialAmount, "");
                } else {
                    openTransactionStatus(SavingsFragment2.this, SavingsFragment2.this.resultCode, this.statusMessage, SavingsFragment2.this.initialAmount, "");
                }
            } catch (Exception localException) {
                // On any exception the PIN is still cleared and the error is logged.
                SavingsFragment2.this.pin = "";
                UiHelper.describeError(">>>>>>>>>>exception>>>>>>>>>>>", localException);
            }
        }

        @Override
        public void onPreExecute() {
            // Touches outside the progress dialog do not close it while the request runs.
            this.progressDialog.setMessage("Processing...");
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.show();
        }
    }
}
