/*
 * Fragment screen for the loan service: it binds six link views, styles them once the user session
 * has loaded in the background, and runs a pin-protected loan transaction and a phone-number
 * registration flow. onCreate loads the fonts, onCreateView binds the views, and onActivityCreated
 * gets the application, analytics and preferences before PreloadTask calls setupViews, so those
 * three steps must run in that order. A transaction starts from chooseAccount or
 * submitWithAccount. It takes its pin from the session or, through onActivityResult, from
 * PasscodeActivity, and runs in ProcessTransactionTask, whose outcome opens
 * TransactionStatusActivity. Registration goes from showRegisterDialog through RegisterTask to
 * showMessageDialog, whose retry button starts it again. Each alert dialog these methods build is
 * stored in the shared dialog field, replacing the one before.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import app.bank.helper.BankHelper;
import app.device.InstallationId;
import app.log.UiHelper;
import app.net.AesCipher;
import ke.co.hfgroup.android.MKActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.TransactionStatusActivity;

import org.json.JSONException;
import org.json.JSONObject;
import androidx.fragment.app.Fragment;

/**
 * State lives in public fields so the static helpers below, which take the fragment as a
 * parameter, can read and write it.
 */
public class LoanRepayFragment extends Fragment {
    /**
     * Request code for PasscodeActivity. It is matched in onActivityResult to submit the
     * returned pin.
     */
    private static final int PASSCODE_ACTIVITY_RESULT_CODE = 522;

    /**
     * Loaded once in onCreate. Every dialog and setupViews depends on them.
     */
    public Typeface lightFont, regularFont, mediumFont;
    /**
     * Application object that holds the session. It is set in onActivityCreated and fetched again
     * in onResume and onActivityResult if it is still null.
     */
    public MyApplication app;
    public FirebaseAnalytics analytics;
    /**
     * Holds the most recently built alert dialog; each builder method overwrites it, and the
     * button listeners dismiss whatever it holds at the moment they are clicked.
     */
    public AlertDialog dialog;
    /**
     * Dismissed by submitPin, when non-null, before the transaction task starts.
     */
    public AlertDialog pinDialog;
    public RelativeLayout  statusLink1, statusLink2;
    public LinearLayout requestLink1, requestLink2, repayLink1, repayLink2;
    public TextView title1, title2, statusLabel1, statusLabel2, requestLabel1, requestLabel2, repayLabel1, repayLabel2;
    /**
     * Amount sent in the transfer request, passed to the status screen and logged to analytics; it
     * is 0.0 until assigned.
     */
    public double amount;
    /**
     * pin is the value submitPin sends. It must be non-empty and is cleared after every
     * transaction finishes. lastStatus is set to Failure through setLastStatus when a transaction
     * fails.
     */
    public String pin = "", lastStatus;
    /**
     * Sent as the last argument of the transfer request.
     */
    public int paymentType = 1;
    /**
     * Account map picked in chooseAccount. submitWithAccount copies it into the session, and the
     * transfer reads its accNum from there.
     */
    public HashMap<String, String> selectedAccount = new HashMap<>();
    /**
     * Static, so the latest transaction result is shared by every instance of this fragment. The
     * task writes it on the worker thread and reads it in onPostExecute.
     */
    public static String statusMessage;
    public static int statusCode;
    /**
     * Opened in onActivityCreated. saveLoggedInUser and markRegistrationPending commit through the
     * editor, so both need onActivityCreated to have run.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    ArrayList<ArrayList> loanItems = new ArrayList<>();

    Stack<Fragment> backStack = new Stack<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The value is read here but not used
        getResources().getInteger(R.integer.down_sample_image_width_news_slider);
        lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }

    @Override
    public void onResume() {
        // Marks the lifecycle call as handled for the base fragment
        super.onResume();
        if (app== null) {
            app = (MyApplication)getActivity().getApplication();
        }
    }

    /**
     * Makes selectedAccount the session's source account, then sends the status request with the
     * saved pin, or asks for the passcode first when none is saved.
     */
    public final void submitWithAccount() {
        // The transfer task reads the account number from this session field, not from
        // selectedAccount.
        app.getSession().defaultAccount = selectedAccount;
        // savedPin is stored after a transaction returns status 1 or 3, so from then on the
        // passcode screen is skipped and the saved pin is sent directly.
        if (!app.getSession().savedPin.equals("")) {
            pin = app.getSession().savedPin;
            submitPin();
        } else {
            openPasscode();
        }
    }

    public final void chooseAccount() {
        // Labels are built in list order, so the index tapped in the dialog picks the matching
        // account map.
        final ArrayList<HashMap<String, String>> accounts = app.getSession().bankAccounts;
        String[] labels = new String[accounts.size()];
        for (int i = 0; i < accounts.size(); i++) {
            // Each label is the account name, a dash, then the masked account number.
            labels[i] = UiHelper.newBuilder(accounts.get(i).get("accName")).append(" - ")
                    .append(AppUtils.maskAccountNumber(accounts.get(i).get("accNum"))).toString();
        }
        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        builder.setTitle("Select Account");
        builder.setItems(labels, new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface d, int which) {
                selectedAccount = accounts.get(which);
                submitWithAccount();
            }
        });
        dialog = builder.create();
        // Touching outside closes the list without a choice, leaving selectedAccount and the
        // session unchanged.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void openMkActivity(){
        Intent i = new Intent(getActivity(), MKActivity.class);
        startActivity(i, null);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void startRegistration() {
        // RegisterTask runs on the shared thread pool. Below HONEYCOMB nothing is started and no
        // progress or result dialog appears.
        RegisterTask registerTask = new RegisterTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            registerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public final void openPasscode() {
        Intent i = new Intent(getActivity(), PasscodeActivity.class);
        // This request code routes the result back to the PASSCODE_ACTIVITY_RESULT_CODE case in
        // onActivityResult.
        startActivityForResult(i, PASSCODE_ACTIVITY_RESULT_CODE, null);
        // Applies the slide animation to the activity transition that was just started.
        getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    public final void showRegisterDialog() {
        String msgBase = "Register my mobile number ";
        String message = UiHelper.newBuilder(msgBase)
                .append(app.getSession().phoneNumber).toString();

        int Rm = android.os.Build.VERSION.SDK_INT;
        // The whole dialog is built only on JELLY_BEAN_MR1 and above; on older versions the method
        // does nothing.
        if (Rm >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctw);
            LayoutInflater inflater = (getActivity().getLayoutInflater());
            View dialogView = inflater.inflate(R.layout.dialog_view_register, null);

            final TextView titleHeader = (TextView) dialogView.findViewById(R.id.title);
            final TextView summaryHeader = (TextView) dialogView.findViewById(R.id.summary);
            final TextView positiveButton = (TextView) dialogView.findViewById(R.id.action_ok);
            final TextView negativeButton = (TextView) dialogView.findViewById(R.id.action_cancel);
            final CheckBox accept = (CheckBox) dialogView.findViewById(R.id.checkbox_terms);

            String titleText = "Register for Example Bank";
            String positiveText = "REGISTER";
            UiHelper.setThreeTexts(message, summaryHeader, titleHeader, titleText
                            , positiveButton, positiveText);
            negativeButton.setText("CANCEL");
            titleHeader.setTypeface(regularFont);
            summaryHeader.setTypeface(lightFont);
            positiveButton.setTypeface(mediumFont);
            negativeButton.setTypeface(mediumFont);
            accept.setTypeface(lightFont);

            // createLineSpacedDialog builds the dialog from the inflated view using the summary's
            // line spacing. The window is then centred and its dim-behind flag cleared.
            dialog = UiHelper.createLineSpacedDialog(summaryHeader, 0.0f, 1.3f, alertDialogBuilder, dialogView );
            Window window = dialog.getWindow();
            int pos = Gravity.CENTER;
            WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
            wlp.gravity = pos;
            window.setAttributes(wlp);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            positiveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Registration starts only when the terms box is checked. Otherwise a toast
                    // asks for it and the dialog stays open.
                    if(!accept.isChecked())
                        Toast.makeText(getActivity(), "Please accept terms and conditions to proceed", Toast.LENGTH_LONG).show();
                    else {
                        dialog.dismiss();
                        startRegistration();// Step to launch the process of registration
                    }
                }
            });

            negativeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // The checkbox text is filled in after show(), while the dialog is already visible.
            dialog.show();
            //Make Terms and Conditions clickable
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("I agree to ");
            builder.append("Terms and Conditions");

            // Tapping the link unchecks the box, so the user must tick it again after reading the
            // terms. It then opens the page with ACTION_VIEW, and any exception there shows a
            // toast instead.
            ClickableSpan termsClickListener = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    accept.setChecked(false);
                    try{
                        Intent termsPageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.bank.example"));
                        startActivity(termsPageIntent, null);
                    }
                    catch (Exception e){
                        Toast.makeText(getActivity(), "Sorry, a problem occurred while opening.", Toast.LENGTH_LONG).show();
                    }
                }
            };
            builder.setSpan(termsClickListener, builder.length() - 20, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //Span to set text color for some of the characters
            final ForegroundColorSpan orangeForegroundSpan = new ForegroundColorSpan(getResources().getColor(R.color.button_color_1));
            // The same range gets the accent colour, so only the link phrase is coloured.
            builder.setSpan(orangeForegroundSpan, builder.length()-20, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            accept.setText(builder);
            // LinkMovementMethod is what lets the ClickableSpan receive taps inside the checkbox
            // text.
            accept.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Loads the user session on a worker thread, then styles the views and attaches the link
     * listeners back on the main thread.
     */
    public class PreloadTask extends AsyncTask<String, Void, Boolean> {
        @Override
        public Boolean doInBackground(String... params) {
            BankHelper.loadUserSession(getActivity(), app);
            // The result is always null; onPostExecute ignores it.
            return null;
        }

        @Override
        public void onPostExecute(Boolean result){
            try {
                // setupViews reads the view fields assigned in onCreateView and the fonts
                // from onCreate, so it must run after both.
                setupViews(LoanRepayFragment.this);
            }catch (Exception e){}
        }

    }

    /**
     * Asks the server for the customer linked to this installation and phone number. Status 1
     * stores the customer and opens MKActivity, 601 offers registration, and any other status
     * shows the message.
     */
    public class LoadCustomerTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Built in the field initializer with getActivity(), so the task must be created while the
         * fragment is attached.
         */
        public ProgressDialog progressDialog = new ProgressDialog(getActivity());
        public int responseStatusCode;
        public String message;

        @Override
        public void onPreExecute(){
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(String... params) {
            try {
                String imei = InstallationId.getInstallationId(getActivity());
                String mobileNo = AppUtils.getSubscriberIdentifier(getActivity(), app);
                JSONObject responseJson = ServiceRequests.sendFcdRequest(getActivity(), new AesCipher( app, true),
                        app, imei, mobileNo, app.getSession().phoneNumber,
                        app.getSession().phoneNumber, app.getSession().countryCode);
                // status and message are read before any check. If either key is missing, the JSON
                // catch sets the generic message.
                responseStatusCode = responseJson.getInt("status");
                message = responseJson.getString("message");
                if (responseStatusCode == 1) {
                    JSONObject customer = responseJson.getJSONObject("cust_info");
                    String name;
                    // The session's display name is used only when the session is filtered and the
                    // name is neither empty nor "Me"; otherwise the server's name is used. For
                    // example, a filtered session whose display name is "Me" stores the server
                    // name.
                    if(app.getSession().isFiltered && !app.getSession().displayName.equals("") &&
                            !app.getSession().displayName.equals("Me")) {
                        name = app.getSession().displayName;
                    } else {
                        name = customer.getString("name");
                    }

                    // commit() writes synchronously, here on the worker thread, before isLinked is
                    // set.
                    saveLoggedInUser(LoanRepayFragment.this, name);
                    app.getSession().isLinked = true;
                }
            } catch (IOException ex) {
                // A failure before status is read leaves responseStatusCode at 0, so onPostExecute
                // shows this generic message in the error dialog. A failure after a status 1 was
                // read still leads to MKActivity.
                UiHelper.logConcatException("APP4>>>>>>>>>>>>>>>>>>>>>>>>>>", ex);

                message = "An error occurred during processing of your request";
            } catch (JSONException ex) {
                UiHelper.logConcatException("APP5>>>>>>>>>>>>>>>>>>>>>>>>>>", ex);

                message = "An error occurred during processing of your request";
            } catch (Exception ex){
                UiHelper.logConcatException("APP6>>>>>>>>>>>>>>>>>>>>>>>>>>", ex);

                message = "An error occurred during processing of your request";
            }
            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Status 1 opens MKActivity and 601 shows the registration dialog. Any other
                // value, including 0 after a failure, shows the message in a single-button dialog.
                if (responseStatusCode == 1) {
                    openMkActivity();
                } else if (responseStatusCode == 601) {
                    promptRegistration(LoanRepayFragment.this);
                } else {
                    showResultDialogFor(LoanRepayFragment.this, "Sorry", message, "OKAY");
                }
            }catch (Exception e){}
        }
    }

    /**
     * Submits an MKREG activation request for the session phone number. Status 1 flags the
     * registration as pending in preferences and shows a success dialog; anything else shows a
     * retry dialog.
     */
    public class RegisterTask extends AsyncTask<String, Void, Boolean> {
        public ProgressDialog progressDialog = new ProgressDialog(getActivity());
        public int responseStatusCode;
        public String message;

        @Override
        public void onPreExecute(){
            super.onPreExecute();
            progressDialog.setMessage("Registering...");
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(String... params) {
            try {
                ///Get Data
                String imei = InstallationId.getInstallationId(getActivity());
                String mobileNo = AppUtils.getSubscriberIdentifier(getActivity(), app);

                ///Invoke Request
                JSONObject responseJson = ServiceRequests.submitActivationCode(getActivity(), new AesCipher( app, true),
                        app, 2, "MKREG", imei,
                        mobileNo, app.getSession().phoneNumber,
                        app.getSession().phoneNumber, app.getSession().phoneNumber, app.getSession().countryCode);
                // Failures are handled as in LoadCustomerTask: an exception before this read
                // leaves the status at 0, and the retry dialog appears with the generic message.
                responseStatusCode = responseJson.getInt("status");
                message = responseJson.getString("message");

                if(1==responseStatusCode){
                    // The pending flag is committed on the worker thread before any dialog, so it
                    // is kept even if onPostExecute throws.
                    markRegistrationPending(LoanRepayFragment.this);
                }

            } catch (IOException ex) {
                UiHelper.logConcatException("APP7>>>>>>>>>>>>>>>>>>>>>>>>>>", ex);
                message = "An error occurred during processing of your request";
            } catch (JSONException ex) {
                UiHelper.logConcatException("APP8>>>>>>>>>>>>>>>>>>>>>>>>>>", ex);
                message = "An error occurred during processing of your request";
            } catch (Exception ex){
                UiHelper.logConcatException("APP9>>>>>>>>>>>>>>>>>>>>>>>>>>", ex);
                message = "An error occurred during processing of your request";
            }
            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            try {
                progressDialog.dismiss();

                if (responseStatusCode == 1) {
                    String responseMessage = message;
                    // Passing true gives a single Okay button that only dismisses. The failure
                    // case passes false, so RETRY calls startRegistration again and SKIP FOR NOW
                    // just closes.
                    showMessageDialogFor(LoanRepayFragment.this, true,"Success", responseMessage, "Okay", "");

                } else {
                    String responseMessage = message;
                    showMessageDialogFor(LoanRepayFragment.this, false, "Oops", responseMessage, "RETRY", "SKIP FOR NOW");
                }
            }catch (Exception e){}
        }
    }

    /**
     * Sends the transaction with the current pin field. submitWithAccount and onActivityResult
     * both fill pin before calling it.
     */
    public final void submitPin() {

        // An empty pin stops here with a toast, and no request is sent.
        if(pin.equals("")){
            Toast.makeText(getActivity(), "Please enter pin", Toast.LENGTH_LONG).show();
            return;
        }
        //Close pin dialog
        if(pinDialog != null)
            pinDialog.dismiss();
        //Call web-service
        ProcessTransactionTask  processTransactionTask = new ProcessTransactionTask("MLS", pin);
        // execute() uses AsyncTask's default serial executor, unlike the thread-pool runs used for
        // preload and registration.
        processTransactionTask.execute();
    }

    /**
     * Sends the transfer for serviceCode with the given pin and records the server result in the
     * static statusCode and statusMessage.
     */
    public class ProcessTransactionTask extends AsyncTask<Integer, Void, Boolean> {
        public ProgressDialog progressDialog = new ProgressDialog(getActivity());
        /**
         * The task keeps its own copy of the pin, so onPostExecute can clear the fragment's pin
         * field and still save this value to the session on success.
         */
        public String pinValue, serviceCode;

        public ProcessTransactionTask(String serviceCode, String pinValue){
            this.pinValue = pinValue;
            this.serviceCode = serviceCode;
        }

        @Override
        public void onPreExecute(){
            progressDialog.setMessage("Processing...");
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(Integer... param) {
            try{
                // One cipher instance serves both the timestamp token and the request.
                AesCipher aesCihper = new AesCipher(app, true);
                //Generate Timestamp
                String sessionToken = AppUtils.generateTimestampToken(aesCihper);

                //Submit request
                JSONObject responseJson = ApiClient.sendTransfer(getActivity(), aesCihper,
                        app, serviceCode, app.getSession().installationId,
                        app.getSession().subscriberId, app.getSession().phoneNumber,
                        app.getSession().defaultAccount.get("accNum"), pinValue, app.getSession().phoneNumber,
                        amount, "", 1, sessionToken, "", "", "", paymentType);

                statusCode = responseJson.getInt("status");
                statusMessage = responseJson.getString("message");

                // Only status 1 and 3 count as accepted. Any other server status, 404 included,
                // sets lastStatus to Failure.
                if(statusCode != 1 && statusCode != 3){
                    setLastStatus(LoanRepayFragment.this, "Failure");
                }

            }catch(Exception ex){
                // Any exception, whether from the request, the cipher or the JSON, is reported as
                // status 4, the same code the failure branch below passes to the status screen.
                // The message adds the connection hint only when no network is detected.
                statusCode=4;
                setLastStatus(LoanRepayFragment.this, "Failure");
                statusMessage="An error occurred.";
                if (!AppUtils.isNetworkConnected(getActivity())) {
                    statusMessage="An error occurred. Kindly check your internet connection";
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            try{
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The keyboard is hidden and the pin field cleared whatever the outcome, so the
                // next attempt starts from the saved session pin or the passcode screen.
                hideKeyboard(LoanRepayFragment.this);
                pin = "";

                // Status 404 shows the session-timeout dialog and opens no status screen.
                if(statusCode == 404){
                    AppUtils.showSessionTimeoutDialog(getActivity());
                }else if(statusCode == 1 || statusCode == 1 || statusCode == 3) {
                    app.getSession().savedPin = pinValue;
                    app.restartTimer();
                    showTransactionStatus(LoanRepayFragment.this, 70001, statusMessage, amount,"");
                }else{
                    showTransactionStatus(LoanRepayFragment.this, 4, statusMessage, amount,"");
                }
                // Runs for every outcome, 404 included, after the screen or dialog has been
                // started.
                logTransactionEvent(statusCode, amount, serviceCode);

            }catch (Exception e){}
        }
    }

    /**
     * Passes its values through static fields on TransactionStatusActivity, which must be set
     * before the activity starts. The callers here pass the server message as referenceNo, so it
     * fills both the summary and the description.
     */
    public final void launchTransactionStatus(int status, String referenceNo, double amount){
        TransactionStatusActivity.trxType = status;
        TransactionStatusActivity.statusSummary = referenceNo;
        TransactionStatusActivity.description = referenceNo;
        TransactionStatusActivity.selectedTagId = "";
        TransactionStatusActivity.statusLabelText = "MYKASH LOAN";
        TransactionStatusActivity.amountValue = amount;
        TransactionStatusActivity.serviceCode = "MLS";
        TransactionStatusActivity.tagIndex = 1;

        Intent i = new Intent(getActivity(), TransactionStatusActivity.class);
        startActivity(i, null);
    }

    /**
     * Single-button result dialog: the negative button is hidden and the positive one only
     * dismisses. It is built only on JELLY_BEAN_MR1 and above.
     */
    public final void presentResult(String titleHeader1, String titleHeader2, String positiveText) {
        int Rm = android.os.Build.VERSION.SDK_INT;
        if (Rm >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctw);
            LayoutInflater inflater = (getActivity().getLayoutInflater());
            View dialogView = inflater.inflate(R.layout.dialog_view_results, null);

            final TextView titleHeader = (TextView) dialogView.findViewById(R.id.title);
            final TextView summaryHeader = (TextView) dialogView.findViewById(R.id.summary);
            final TextView positiveButton = (TextView) dialogView.findViewById(R.id.action_ok);
            final TextView negativeButton = (TextView) dialogView.findViewById(R.id.action_cancel);

            UiHelper.setThreeTexts(titleHeader2, summaryHeader, titleHeader, titleHeader1, positiveButton, positiveText);

            negativeButton.setVisibility(View.GONE);

            titleHeader.setTypeface(regularFont);
            summaryHeader.setTypeface(lightFont);
            positiveButton.setTypeface(mediumFont);
            negativeButton.setTypeface(mediumFont);

            dialog = UiHelper.createLineSpacedDialog(summaryHeader, 0.0f, 1.3f, alertDialogBuilder, dialogView );
            Window window = dialog.getWindow();
            int pos = Gravity.CENTER;
            WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
            wlp.gravity = pos;
            window.setAttributes(wlp);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            positiveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Message dialog for registration results. With hideCancelButton false the positive button
     * dismisses and restarts registration; with true it only dismisses and the cancel button is
     * hidden. Nothing is shown below JELLY_BEAN_MR1.
     */
    public final void showMessageDialog(boolean hideCancelButton, String titleHeader1, String titleHeader2,
                                   String positiveText, String negativeText) {
        int Rm = android.os.Build.VERSION.SDK_INT;
        if (Rm >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctw);
            LayoutInflater inflater = (getActivity().getLayoutInflater());
            View dialogView = inflater.inflate(R.layout.dialog_view, null);

            final TextView titleHeader = (TextView) dialogView.findViewById(R.id.title);
            final TextView summaryHeader = (TextView) dialogView.findViewById(R.id.summary);
            final TextView positiveButton = (TextView) dialogView.findViewById(R.id.action_ok);
            final TextView negativeButton = (TextView) dialogView.findViewById(R.id.action_cancel);

            UiHelper.setThreeTexts(titleHeader2, summaryHeader, titleHeader, titleHeader1, positiveButton, positiveText);
            negativeButton.setText(negativeText);
            titleHeader.setTypeface(regularFont);
            summaryHeader.setTypeface(lightFont);
            positiveButton.setTypeface(mediumFont);
            negativeButton.setTypeface(mediumFont);
            if (hideCancelButton) {
                negativeButton.setVisibility(View.GONE);
            }

            dialog = UiHelper.createLineSpacedDialog(summaryHeader, 0.0f, 1.3f, alertDialogBuilder, dialogView );

            Window window = dialog.getWindow();
            int pos = Gravity.CENTER;
            WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
            wlp.gravity = pos;
            window.setAttributes(wlp);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            positiveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                    if(hideCancelButton == false)
                        startRegistration();
                }
            });

            negativeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Marks the user as logged in and stores the name. commit() blocks until the write completes;
     * the caller here is LoadCustomerTask's worker thread.
     */
    public static void saveLoggedInUser(LoanRepayFragment fragment, String name) {
        fragment.prefsEditor.putBoolean("PS_USER_LOGGED_IN_MK", true);
        fragment.prefsEditor.putString("PS_USER_NAME", name);
        fragment.prefsEditor.commit();
    }

    /**
     * Does nothing when no view has focus. Otherwise it hides the keyboard for that view's window
     * and clears its focus.
     */
    public static void hideKeyboard(LoanRepayFragment fragment){
        InputMethodManager imm = (InputMethodManager)fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = fragment.getActivity().getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus().getWindowToken(), 0);
            fragment.getActivity().getCurrentFocus().clearFocus();
        }
    }

    public static void promptRegistration(LoanRepayFragment page) {
        page.showRegisterDialog();
    }

    /**
     * Needs the fonts from onCreate and the views from onCreateView, and is called from
     * PreloadTask after the session loads. Letter spacing needs LOLLIPOP, so older versions keep
     * the default spacing. Each of the six links then gets its own listener that holds this
     * fragment.
     */
    public static void setupViews(LoanRepayFragment fragment){
        fragment.requestLabel1.setTypeface(fragment.lightFont);
        fragment.repayLabel1.setTypeface(fragment.lightFont);
        fragment.requestLabel2.setTypeface(fragment.lightFont);
        fragment.repayLabel2.setTypeface(fragment.lightFont);
        fragment.statusLabel1.setTypeface(fragment.lightFont);
        fragment.statusLabel2.setTypeface(fragment.lightFont);
        fragment.title1.setTypeface(fragment.regularFont);
        fragment.title2.setTypeface(fragment.regularFont);

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            fragment.title1.setLetterSpacing(0.2f);
            fragment.title2.setLetterSpacing(0.2f);

            fragment.requestLabel1.setLetterSpacing(0.1f);
            fragment.repayLabel1.setLetterSpacing(0.1f);
            fragment.requestLabel2.setLetterSpacing(0.1f);
            fragment.repayLabel2.setLetterSpacing(0.1f);
            fragment.statusLabel1.setLetterSpacing(0.1f);
            fragment.statusLabel2.setLetterSpacing(0.1f);
        }

        fragment.statusLink1.setOnClickListener(new ContinueClickListener(fragment));
        fragment.requestLink1.setOnClickListener(new MobiloanClickListener(fragment));
        fragment.repayLink1.setOnClickListener(new RepayClickListener(fragment));

        fragment.statusLink2.setOnClickListener(new ServiceClickListener(fragment));
        fragment.requestLink2.setOnClickListener(new OpenServicesListener2(fragment));
        fragment.repayLink2.setOnClickListener(new MkServicesClickListener(fragment));
    }

    /**
     * Set after a status 1 RegisterTask response and committed synchronously from the worker
     * thread.
     */
    public static void markRegistrationPending(LoanRepayFragment fragment) {
        fragment.prefsEditor.putBoolean("PS_MK_REGISTRATION_PENDING", true);
        fragment.prefsEditor.commit();
    }

    public static void showMessageDialogFor(LoanRepayFragment page, boolean hideCancelButton, String titleHeader1, String titleHeader2,
                       String positiveText, String negativeText) {
        page.showMessageDialog(hideCancelButton, titleHeader1, titleHeader2, positiveText, negativeText);
    }

    public static void showResultDialogFor(LoanRepayFragment fragment, String titleHeader1, String titleHeader2, String positiveText) {
        fragment.presentResult(titleHeader1, titleHeader2, positiveText);
    }

    /**
     * Stores and returns message; the callers here ignore the return value.
     */
    public static String setLastStatus(LoanRepayFragment fragment, String message) {
        fragment.lastStatus = message;
        return message;
    }

    public static void showTransactionStatus(LoanRepayFragment fragment, int status, String referenceNo, double amount, String msisdn) {
        fragment.launchTransactionStatus(status, referenceNo, amount);
    }

    public final void logTransactionEvent(int status, double amount, String serviceCode) {
        // Only status 1 logs mobiloan_status with the amount as text and the currency code. Every
        // other status, including 3 and 4, logs transaction_failed with the service code.
        if(status==1){
            Bundle bundle = new Bundle();
            bundle.putString("value", String.valueOf(amount));
            bundle.putString("currency", AppUtils.getCurrencyCode(app));
            analytics.logEvent("mobiloan_status", bundle);

        }else{
            Bundle bundle = UiHelper.createBundle("service",
                        serviceCode);
            analytics.logEvent("transaction_failed", bundle);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the passcode request code is handled. The entered pin comes back through
        // app.getSelectedAccount(), not the result intent, and is submitted only when the result
        // is OK and the value is non-empty; a cancelled passcode screen sends nothing.
        switch (requestCode) {
            case PASSCODE_ACTIVITY_RESULT_CODE:
                if(app == null)
                    app = (MyApplication) getActivity().getApplication();
                if (resultCode == Activity.RESULT_OK) {
                    if (app != null && app.getSelectedAccount() != null && app.getSelectedAccount().length() > 0){
                        pin = app.getSelectedAccount();
                        submitPin();
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Marks the lifecycle call as handled for the base fragment
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views are bound before PreloadTask later calls
        // setupViews.
        app = (MyApplication)getActivity().getApplication();
        analytics = FirebaseAnalytics.getInstance(getActivity());
        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        PreloadTask preloadTask = new PreloadTask();
        // Below HONEYCOMB the preload never runs, so the views are never styled or given
        // listeners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            preloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Styling and listeners wait for PreloadTask.
        View fv = inflater.inflate(R.layout.mobiloan_fragment_alt, container, false);

        statusLink1 = (RelativeLayout)fv.findViewById(R.id.link_status_1);
        statusLink2 = (RelativeLayout)fv.findViewById(R.id.link_status_2);
        title1 = (TextView)fv.findViewById(R.id.title_1);
        title2 = (TextView)fv.findViewById(R.id.title_2);
        statusLabel1 = (TextView)fv.findViewById(R.id.link_status_label_1);
        statusLabel2 = (TextView)fv.findViewById(R.id.link_status_label_2);

        requestLink1 = (LinearLayout)fv.findViewById(R.id.link_request_1);
        requestLink2 = (LinearLayout)fv.findViewById(R.id.link_request_2);
        requestLabel1 = (TextView)fv.findViewById(R.id.label_request_1);
        requestLabel2 = (TextView)fv.findViewById(R.id.label_request_2);
        repayLabel1 = (TextView)fv.findViewById(R.id.label_repay_1);
        repayLabel2 = (TextView)fv.findViewById(R.id.label_repay_2);
        repayLink1 = (LinearLayout)fv.findViewById(R.id.link_repay_1);
        repayLink2 = (LinearLayout)fv.findViewById(R.id.link_repay_2);

        return fv;
    }
}
