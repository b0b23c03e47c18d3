/*
 * Fragment for four mobile money services, chosen by the static serviceCode: a loan request, a
 * loan repayment, and a transfer in each direction. onActivityCreated sets up the form for that
 * code. The submit button leads to showConfirmation, which validates the amount and shows a
 * dialog. Once an auth code comes back through onActivityResult, startTransaction runs SubmitTask,
 * and its result is handed to TransactionStatusActivity through static fields. The amount, status
 * and authCode fields carry state between these steps, in that order.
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

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Stack;

import app.bank.helper.BankHelper;
import app.log.UiHelper;
import app.net.AesCipher;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.TransactionStatusActivity;

import org.json.JSONObject;

import widget.BezelImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class MkServicesFragment extends Fragment {

    public TextView amountLine;

    public EditText amountInput;

    /**
     * Parsed in showConfirmation from the typed text without separators; SubmitTask sends it and
     * openTransactionStatus shows it.
     */
    public double amount;
    /**
     * Holds the "status" from the server response, or 4 when the request throws; 1 triggers the
     * success handling in SubmitTask and openTransactionStatus.
     */
    public int status;

    /**
     * Filled from the application's selected account in onActivityResult, passed to SubmitTask as
     * its reference, and cleared again in onPostExecute.
     */
    public String authCode = "";
    /**
     * Appended to "MLRQ" to form the fee lookup key, so the default 1 gives "MLRQ1"; a value of 0
     * blocks a loan request in showConfirmation.
     */
    public int duration = 1;

    public AlertDialog confirmDialog;

    public TextView accountName;
    public TextView accountNumber;
    public RelativeLayout profileHeader;
    public BezelImageView defaultProfileImage;
    public BezelImageView profileImage;
    public int profileImageWidth;
    public int profileImageHeight;

    /**
     * Sent with each submission; in showConfirmation, the value 2 switches the repayment message
     * to the other source wording.
     */
    public int paymentSource = 2;

    public RadioButton mpesaRadio;
    public RadioButton kcbRadio;
    public LinearLayout sourceHolder;

    public TextView sourceLabel;
    public TextView submitLabel;
    public RelativeLayout submitButton;

    public MyApplication app;
    public SharedPreferences prefs;

    /**
     * Static, so it must be set before onActivityCreated runs, which calls equals on it; it is
     * also copied into TransactionStatusActivity.
     */
    public static String serviceCode;

    /**
     * Inserted into the loan request confirmation text after "payable in a period of".
     */
    public String durationLabel = "one month";

    public RelativeLayout durationInfoHolder;
    public Spinner durationSpinner;

    /**
     * Set only for the loan request code; zero blocks the request in the same way as a zero
     * duration.
     */
    public double loanFee = 0;

    public Typeface lightFont;
    public Typeface regularFont;
    public Typeface mediumFont;

    public MkServicesFragment() {
        new ArrayList<>();
        new Stack<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getResources().getInteger(R.integer.down_sample_image_width_news_slider);

        // Loaded from app assets once per fragment instance, then applied to the form in
        // onActivityCreated and to the dialog in showConfirmation.
        lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.mk_services_fragment, container, false);

        durationInfoHolder = (RelativeLayout) root.findViewById(R.id.duration_info_holder);

        amountInput = (EditText) root.findViewById(R.id.amount);
        amountLine = (TextView) root.findViewById(R.id.amount_line);
        accountName = (TextView) root.findViewById(R.id.user_account_name);
        accountNumber = (TextView) root.findViewById(R.id.user_account_num);
        profileHeader = (RelativeLayout) root.findViewById(R.id.profile_account_header);

        defaultProfileImage = (BezelImageView) root.findViewById(R.id.profile_image_default);
        profileImage = (BezelImageView) root.findViewById(R.id.profile_image);

        RelativeLayout profileImageHolder = (RelativeLayout) root.findViewById(R.id.profile_image_holder);

        mpesaRadio = (RadioButton) root.findViewById(R.id.radio_source_mpesa);
        kcbRadio = (RadioButton) root.findViewById(R.id.radio_source_mk);
        sourceHolder = (LinearLayout) root.findViewById(R.id.source_holder);
        sourceLabel = (TextView) root.findViewById(R.id.source_label);

        submitLabel = (TextView) root.findViewById(R.id.link_submit_label);
        submitButton = (RelativeLayout) root.findViewById(R.id.link_submit);

        durationSpinner = (Spinner) root.findViewById(R.id.spinner_durations);

        return root;
    }

    /**
     * Runs once the view exists: applies fonts and colours, fills in the
     * account header and attaches the listeners.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        app = (MyApplication) getActivity().getApplication();

        FirebaseAnalytics.getInstance(getActivity());

        // The preferences file is opened in private mode, so only this app can read it.
        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefs.edit();

        profileImageWidth = getResources().getInteger(R.integer.down_sample_profile_image_width);
        profileImageHeight = getResources().getInteger(R.integer.down_sample_profile_image_height);

        amountInput.setTypeface(lightFont);
        accountName.setTypeface(regularFont);
        accountNumber.setTypeface(lightFont);
        mpesaRadio.setTypeface(lightFont);
        kcbRadio.setTypeface(lightFont);
        sourceLabel.setTypeface(lightFont);
        submitLabel.setTypeface(lightFont);

        boolean knownService = true;

        // A null serviceCode throws here, so callers must assign it before showing this fragment.
        if(serviceCode.equals("MKLRS")) {
            sourceHolder.setVisibility(View.GONE);
        }
        else if(serviceCode.equals("MKLPS")) {
            // The repayment code is the only one where the user chooses a payment source, so only
            // it shows the source picker.
            sourceHolder.setVisibility(View.VISIBLE);

            // Prefills the outstanding loan amount only when a loaded summary holds an active loan.
            if(MkAccountFragment.accountSummary != null && MkAccountFragment.accountSummary.group != null) {
                amountInput.setText(MkAccountFragment.accountSummary.group.getBalance());
            }
        }
        else if(serviceCode.equals("MKM2B")) {
            sourceHolder.setVisibility(View.GONE);
        }
        else if(serviceCode.equals("MKB2M")) {
            sourceHolder.setVisibility(View.GONE);
        }
        else {
            Toast.makeText(getActivity(), "Sorry, an error occurred", Toast.LENGTH_LONG).show();

            getActivity().finish();

            knownService = false;
        }

        // the listeners below are attached even for an unknown service code
        if(knownService) {
            durationInfoHolder.setVisibility(View.GONE);

            accountName.setText(app.getSession().displayName);
            accountNumber.setText(app.getSession().phoneNumber);

            // equals is called on the path itself, so the session must hold a non-null path; the
            // default image stays visible when the path is empty.
            if(!app.getSession().profileImagePath.equals("")) {
                profileImage.setImageBitmap(AppUtils.loadSampledBitmap(app.getSession().profileImagePath, profileImageWidth, profileImageHeight));

                profileImage.setVisibility(View.VISIBLE);

                defaultProfileImage.setVisibility(View.GONE);
            }

            // Both API branches set the same popup background, text colours, line and border
            // resources.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                durationSpinner.setPopupBackgroundResource(R.color.button_color_4_shade_1);

                amountInput.setTextColor(ContextCompat.getColor(getActivity(), R.color.theme_color_blue));
                amountInput.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.theme_color_blue));

                submitLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.theme_color_blue));

                amountLine.setBackgroundResource(R.color.theme_color_blue);

                submitButton.setBackgroundResource(R.drawable.rectangle_with_blue_border);

                profileHeader.setBackgroundResource(R.color.theme_color_blue);
            }
            else {
                durationSpinner.setPopupBackgroundResource(R.color.button_color_4_shade_1);

                amountInput.setTextColor(ContextCompat.getColor(getActivity(), R.color.theme_color_blue));
                amountInput.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.theme_color_blue));

                submitLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.theme_color_blue));

                amountLine.setBackgroundResource(R.color.theme_color_blue);

                submitButton.setBackgroundResource(R.drawable.rectangle_with_blue_border);

                profileHeader.setBackgroundResource(R.color.theme_color_blue);
            }
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmitClicked(MkServicesFragment.this);
            }
        });

        amountInput.addTextChangedListener(new AmountTextWatcher14(this));

        mpesaRadio.setOnClickListener(new SelectOptionListener(this));

        kcbRadio.setOnClickListener(new SelectOptionListener2(this));
    }

    /**
     * Static entry point for the submit button; it shows the confirmation only, and the
     * transaction starts later from onActivityResult.
     */
    public static void onSubmitClicked(MkServicesFragment f) {
        f.showConfirmation();
    }

    /**
     * The status screen reads its data from static fields, so every field must be assigned before
     * startActivity.
     */
    public static void openTransactionStatus(MkServicesFragment f, String message, double amount, String reference) {
        TransactionStatusActivity.trxType = f.status;
        TransactionStatusActivity.statusSummary = message;
        TransactionStatusActivity.description = message;
        TransactionStatusActivity.selectedTagId = "";
        TransactionStatusActivity.statusLabelText = "REQUEST RECEIVED";
        TransactionStatusActivity.amountValue = amount;
        TransactionStatusActivity.serviceCode = serviceCode;
        TransactionStatusActivity.tagIndex = 1;

        f.startActivity(new Intent(f.getActivity(), TransactionStatusActivity.class), null);

        // When status is 1, the account screen is flagged to reload and this activity is finished,
        // so going back from the status screen skips the form.
        if(f.status == 1) {
            MkAccountFragment.reloadOnResume = true;

            f.getActivity().finish();
        }
    }

    public static void hideKeyboard(MkServicesFragment f) {
        InputMethodManager inputManager = (InputMethodManager) f.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Nothing is done when no view has focus, because there is no window token to hide the
        // keyboard from.
        if(f.getActivity().getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(f.getActivity().getCurrentFocus().getWindowToken(), 0);

            f.getActivity().getCurrentFocus().clearFocus();
        }
    }

    public static double getAmount(MkServicesFragment f) {
        return f.amount;
    }

    public static int getStatus(MkServicesFragment f) {
        return f.status;
    }

    /**
     * Returns the value just stored, so the call can be chained in an expression.
     */
    public static int setStatus(MkServicesFragment f, int status) {
        f.status = status;

        return f.status;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 522 with RESULT_OK and a non-empty selected account starts a
        // transaction; any other result leaves the form as it is.
        if(requestCode == 522) {
            // app is fetched again here in case this result arrives before onActivityCreated has
            // set it.
            if(app == null) {
                app = (MyApplication) getActivity().getApplication();
            }

            if(resultCode == Activity.RESULT_OK) {
                if(app != null) {
                    if(app.getSelectedAccount() != null && app.getSelectedAccount().length() > 0) {
                        authCode = app.getSelectedAccount();

                        startTransaction();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(app == null) {
            app = (MyApplication) getActivity().getApplication();
        }
    }

    /**
     * A new task is built on each call, because an AsyncTask instance can be executed only once.
     */
    public final void startTransaction() {
        SubmitTask t = new SubmitTask(authCode);

        t.execute();
    }

    /**
     * Runs the submission off the UI thread and shows a progress dialog while it runs.
     * doInBackground fills status and message, and onPostExecute reports them on the UI thread.
     */
    public class SubmitTask extends AsyncTask<Integer, Void, Boolean> {
        public ProgressDialog progressDialog;

        public String reference;

        public String message;

        public SubmitTask(String authCode) {
            // The dialog is created in the constructor, so the task must be built on the UI thread
            // while the fragment is attached.
            progressDialog = new ProgressDialog(getActivity());

            reference = authCode;
        }

        @Override
        public void onPreExecute() {
            progressDialog.setMessage("Processing...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(Integer... integers) {
            try {
                AesCipher c = new AesCipher(app, true);

                JSONObject resJsonObject = ServiceRequests.submitPaymentWithAmount(getActivity(), c, app, serviceCode, app.getSession().installationId,
                        app.getSession().subscriberId, app.getSession().phoneNumber, reference, amount, duration, paymentSource);

                // getInt and getString throw when a key is missing, which sends the task into the
                // catch with status 4.
                int status = resJsonObject.getInt("status");

                setStatus(MkServicesFragment.this, status);

                message = resJsonObject.getString("message");

                if(MkServicesFragment.getStatus(MkServicesFragment.this) == 1) {
                    // Use of the service is recorded only for the two loan codes, and only on
                    // status 1.
                    if(serviceCode.equals("MKLRS") || serviceCode.equals("MKLPS")) {
                        BankHelper.recordServiceUse(getActivity(), serviceCode);
                    }
                }
            }
            catch (Exception ex) {
                setStatus(MkServicesFragment.this, 4);

                message = "An error occurred.";

                if(!AppUtils.isNetworkConnected(getActivity())) {
                    message = "An error occurred. Kindly check your internet connection";
                }
            }

            // The Boolean result carries nothing; onPostExecute works from the status and message
            // fields instead.
            return null;
        }

        @Override
        public void onPostExecute(Boolean logStatus) {
            try {
                if(progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                hideKeyboard(MkServicesFragment.this);

                if(MkServicesFragment.getStatus(MkServicesFragment.this) == 1) {
                    // On status 1, the auth code used as reference is stored in the session and
                    // the session timer is restarted.
                    app.getSession().savedPin = reference;

                    app.restartTimer();
                }

                // Cleared in every path that gets here, so the next submission needs a new auth
                // code.
                authCode = "";

                openTransactionStatus(MkServicesFragment.this, message, MkServicesFragment.getAmount(MkServicesFragment.this), "");
            }
            catch (Exception ex) {
                Toast.makeText(app, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    public final void showConfirmation() {
        String message = "";
        String title = "";

        DecimalFormat formatter = new DecimalFormat("#,###");

        String amountStr = amountInput.getText().toString();

        // Only an empty field is caught here; text that is still not numeric after the separators
        // are removed throws NumberFormatException from parseDouble below.
        if(amountStr.equals("")) {
            Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();

            return;
        }

        if(serviceCode.equals("MKLRS")) {
            // The fee is looked up by the key "MLRQ" plus the duration, so a duration of 3 uses
            // "MLRQ3".
            loanFee = BankHelper.calculateTransactionFee(getActivity(), UiHelper.newBuilder("MLRQ").append(duration).toString(), amountStr, app);
        }
        if(serviceCode.equals("MKLRS") && (duration == 0 || loanFee == 0)) {
            Toast.makeText(getActivity(), "Please select the duration of the loan", Toast.LENGTH_LONG).show();

            return;
        }

        // The separators are stripped using the default-locale symbols of a "#,###" format, so
        // "1,500" becomes "1500" and amount becomes 1500.0.
        amountStr = UiHelper.replaceGroupingSeparator(formatter, amountStr, "");

        amount = Double.parseDouble(amountStr);

        if(serviceCode.equals("MKLRS")) {
            title = "Request Loan";

            StringBuilder messageBuilder = UiHelper.newBuilder("Borrow  ");
            UiHelper.appendAppPrefixed(app, messageBuilder, " ");

            // amount is appended as a double, so 1500 appears as "1500.0" in the message.
            message = UiHelper.appendTwoAndGet(messageBuilder.append(amount).append(" payable in a period of "), durationLabel,
            ". The money will be deposited into your KCB M-PESA account.");

            // This local recomputes the same fee and shadows the field; the fee line is added only
            // when it is non-zero.
            double loanFee = BankHelper.calculateTransactionFee(getActivity(), UiHelper.newBuilder("MLRQ").append(duration).toString(),
                    amountStr, app);

            if(loanFee != 0) {
                // The fee is formatted with US locale symbols and ',' as the grouping separator,
                // whatever the device locale is.
                DecimalFormat loanFeeFormatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);

                StringBuilder feeBuilder = UiHelper.setGroupingAndConcat(loanFeeFormatter, ',', message, "\n\nYou will be charged a fee of ");
                UiHelper.appendFormattedAmount(app, feeBuilder, " ", loanFeeFormatter, loanFee);

                message = feeBuilder.append(".").toString();
            }
        }
        else if(serviceCode.equals("MKLPS")) {
            title = "Repay Loan";

            String source = "KCB M-PESA account";

            // The default source label is kept for any paymentSource other than 2.
            if(paymentSource == 2) {
                source = "MPESA";
            }

            StringBuilder messageBuilder = UiHelper.newBuilder("Repay ");
            UiHelper.appendAppPrefixed(app, messageBuilder, " ");

            message = messageBuilder.append(amount).append(" using your ").append(source).append(".").toString();
        }
        else if(serviceCode.equals("MKM2B")) {
            title = "Deposit from MPESA";

            StringBuilder messageBuilder = UiHelper.newBuilder("Send ");
            UiHelper.appendAppPrefixed(app, messageBuilder, " ");

            message = messageBuilder.append(amount).append(" from your MPESA to your KCB M-PESA account .").toString();
        }
        else if(serviceCode.equals("MKB2M")) {
            title = "Withdraw to MPESA";

            StringBuilder messageBuilder = UiHelper.newBuilder("Send ");
            UiHelper.appendAppPrefixed(app, messageBuilder, " ");

            message = messageBuilder.append(amount).append(" from your KCB M-PESA account to your MPESA.").toString();
        }

        // The dialog is built with a light Holo dialog theme without an action bar, through a
        // wrapped context.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar));

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.dialog_view_confirmation, null);

        TextView titleView = (TextView) dialogView.findViewById(R.id.title);
        TextView messageView = (TextView) dialogView.findViewById(R.id.summary);

        TextView actionOkView = (TextView) dialogView.findViewById(R.id.action_ok);
        TextView actionCancelView = (TextView) dialogView.findViewById(R.id.action_cancel);

        UiHelper.setThreeTexts(message, messageView, titleView, title, actionOkView, "PROCEED");

        actionCancelView.setVisibility(View.GONE);

        titleView.setTypeface(regularFont);
        messageView.setTypeface(lightFont);

        actionOkView.setTypeface(mediumFont);
        actionCancelView.setTypeface(mediumFont);

        actionCancelView.setVisibility(View.GONE);

        confirmDialog = UiHelper.createLineSpacedDialog(messageView, 0, 1.3f, builder, dialogView);

        Window dialogWindow = confirmDialog.getWindow();
        WindowManager.LayoutParams lp = confirmDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        // The window is centred and the dim behind it is cleared, so the form stays fully visible
        // under the dialog.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);

        // PROCEED hands off to the passcode listener, which leads on to onActivityResult and
        // startTransaction.
        actionOkView.setOnClickListener(new PasscodeClickListener10(this));

        confirmDialog.show();
    }
}
