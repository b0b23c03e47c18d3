/*
 * Shows the target and fixed savings links and runs the balance and status queries behind them.
 * After the view is built, onActivityCreated starts FontInitTask, which loads the user session off
 * the main thread and only then styles the labels and attaches the link listeners. After
 * showConfirmation's PROCEED, verifyPasscode uses the saved PIN or waits for the passcode screen's
 * result in onActivityResult. loadAccountStatus then runs TargetSavingsTask for "MKPOSTARGET" or
 * "MKPOSFIXED" and ProgressStatusTask for any other accountType. Both tasks report through
 * openTransactionStatus, which fills TransactionStatusActivity's static fields before starting it.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import app.bank.helper.BankHelper;
import app.log.UiHelper;
import app.net.AesCipher;
import app.device.InstallationId;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.TransactionStatusActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.fragment.app.Fragment;

public class SavingsFragment extends Fragment {

    /**
     * Request code for PasscodeActivity; onActivityResult acts only on results carrying it.
     */
    private static final int ACTIVITY_QUERY_STATUS = 522;
    public TextView targetOpenLabel, targetUnlockLabel, targetTopupLabel, targetStatusLabel, fixedOpenLabel, fixedUnlockLabel, fixedStatusLabel, title1, title2;
    public RelativeLayout targetStatusLayout, targetTopupLayout, fixedStatusLayout;
    public LinearLayout fixedOpenLayout, fixedUnlockLayout, targetUnlockLayout, targetOpenLayout;
    public AlertDialog confirmDialog;
    public Typeface fontLight, fontRegular, fontMedium;
    public MyApplication app;
    public SharedPreferences prefs;
    private List<String> basketDeals = new ArrayList<>();
    /**
     * passcode comes from the saved PIN or the passcode screen and is sent with each query;
     * accountType selects the task and request, and the default "MKPOS" goes to
     * ProgressStatusTask.
     */
    public String passcode = "", accountType = "MKPOS";
    private Stack<View> sliderPages = new Stack<>();

    public SavingsFragment() {

    }

    /**
     * A non-empty saved PIN is reused and the query runs at once; otherwise the passcode screen
     * opens for a result, and the query continues in onActivityResult.
     */
    public static void verifyPasscode(SavingsFragment fragment) {
        if (!fragment.app.getSession().savedPin.equals("")) {
            fragment.passcode = fragment.app.getSession().savedPin;
            fragment.loadAccountStatus();
        } else {
            Intent intent = new Intent(fragment.getActivity(), PasscodeActivity.class);
            fragment.startActivityForResult(intent, ACTIVITY_QUERY_STATUS, null);
            // overridePendingTransition must follow the launch call to replace that launch's
            // transition with the slide animation.
            fragment.getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources resources = getResources();
        int displayWidth = resources.getInteger(R.integer.down_sample_image_width_news_slider);


        // Fonts are loaded once per fragment here because the labels, the confirmation dialog and
        // FontInitTask use them later.
        fontLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        fontRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        fontMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");

    }

    @Override
    public void onResume() {
        super.onResume();
        // app is filled lazily because the tasks and verifyPasscode dereference it.
        if (app == null)
            app = (MyApplication) getActivity().getApplication();

    }

    public final void loadAccountStatus() {

        // The two savings types share one request that returns both balances; every other
        // accountType goes to the product request in ProgressStatusTask.
        if (accountType.equals("MKPOSTARGET") || accountType.equals("MKPOSFIXED")) {
            TargetSavingsTask targetTask = new TargetSavingsTask();
            // On Honeycomb and later, the thread-pool executor lets the task run in parallel with
            // other AsyncTasks instead of queuing behind them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                targetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else targetTask.execute();
        } else {
            ProgressStatusTask balanceTask = new ProgressStatusTask();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                balanceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else balanceTask.execute();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Every view field is null until this runs, so FontInitTask, started in onActivityCreated
        // after this, can use them.
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.save_fragment_alt, container, false);

        title1 = (TextView) rootView.findViewById(R.id.title_1);
        title2 = (TextView) rootView.findViewById(R.id.title_2);

        targetOpenLayout = (LinearLayout) rootView.findViewById(R.id.link_target_savings_open);
        targetUnlockLayout = (LinearLayout) rootView.findViewById(R.id.link_target_savings_unlock);
        targetTopupLayout = (RelativeLayout) rootView.findViewById(R.id.link_target_savings_topup);
        targetStatusLayout = (RelativeLayout) rootView.findViewById(R.id.link_target_savings_status);
        fixedStatusLayout = (RelativeLayout) rootView.findViewById(R.id.link_fixed_savings_status);

        targetStatusLabel = (TextView) rootView.findViewById(R.id.link_target_savings_status_label);
        fixedStatusLabel = (TextView) rootView.findViewById(R.id.link_fixed_savings_status_label);
        targetTopupLabel = (TextView) rootView.findViewById(R.id.link_target_savings_topup_label);

        fixedOpenLayout = (LinearLayout) rootView.findViewById(R.id.link_fixed_savings_open);
        fixedUnlockLayout = (LinearLayout) rootView.findViewById(R.id.link_fixed_savings_unlock);

        targetOpenLabel = (TextView) rootView.findViewById(R.id.link_target_savings_open_label);
        targetUnlockLabel = (TextView) rootView.findViewById(R.id.link_target_savings_unlock_label);
        fixedOpenLabel = (TextView) rootView.findViewById(R.id.link_fixed_savings_open_label);
        fixedUnlockLabel = (TextView) rootView.findViewById(R.id.link_fixed_savings_unlock_label);

        return rootView;
    }

    public static void hideKeyboard(SavingsFragment fragment) {
        InputMethodManager inputManager = (InputMethodManager) fragment.getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);

        View v = fragment.getActivity().getCurrentFocus();

        // Nothing focused means no keyboard to hide, and calling getWindowToken on null would
        // throw.
        if (v == null)
            return;

        inputManager.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus().
                getWindowToken(), 0);
        fragment.getActivity().getCurrentFocus().clearFocus();
    }

    /**
     * Builds a centred, undimmed one-button dialog with the caller's title and message; PROCEED
     * starts the passcode check.
     */
    public final void showConfirmation(String title, String message) {

        AlertDialog.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Context ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            builder = new AlertDialog.Builder(ctw);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }

        View confirmView = getActivity().getLayoutInflater().inflate(R.layout.dialog_view_confirmation, null);
        TextView confirmTitle = (TextView) confirmView.findViewById(R.id.title);
        TextView confirmExplain = (TextView) confirmView.findViewById(R.id.summary);
        TextView confirmOk = (TextView) confirmView.findViewById(R.id.action_ok);
        TextView confirmCancel = (TextView) confirmView.findViewById(R.id.action_cancel);

        UiHelper.setThreeTexts(message, confirmExplain, confirmTitle, title, confirmOk, "PROCEED");

        confirmCancel.setVisibility(View.GONE);

        confirmTitle.setTypeface(fontRegular);
        confirmExplain.setTypeface(fontLight);
        confirmOk.setTypeface(fontMedium);
        confirmCancel.setTypeface(fontMedium);

        confirmCancel.setVisibility(View.GONE);

        // The dialog is kept in confirmDialog so the PROCEED handler below can dismiss it.
        confirmDialog = UiHelper.createLineSpacedDialog(confirmExplain, 0, 1.3f,
                builder, confirmView);
        Window window = confirmDialog.getWindow();
        WindowManager.LayoutParams wlp = confirmDialog.getWindow().getAttributes();

        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);

        confirmOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first leaves no dialog over the passcode screen or the progress
                // dialog that follows.
                confirmDialog.dismiss();
                verifyPasscode(SavingsFragment.this);

            }
        });


        confirmDialog.show();
    }

    /**
     * TransactionStatusActivity reads its inputs from static fields, so all are set before
     * startActivity; the message fills both description and statusSummary, selectedTagId is
     * cleared so an earlier value does not remain, and serviceCode is the current accountType.
     */
    public final void openTransactionStatus(int action, String successMessage,
                                            double payableTotal, String title) {
        TransactionStatusActivity.trxType = action;
        TransactionStatusActivity.description = successMessage;
        TransactionStatusActivity.statusSummary = successMessage;
        TransactionStatusActivity.selectedTagId = "";
        TransactionStatusActivity.statusLabelText = title;
        TransactionStatusActivity.amountValue = payableTotal;
        TransactionStatusActivity.serviceCode = accountType;
        TransactionStatusActivity.tagIndex = 1;

        Intent i = new Intent(getActivity(), TransactionStatusActivity.class);
        startActivity(i, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the passcode request is handled; a RESULT_OK with a null or empty value from
        // app.getSelectedAccount() starts no query.
        if (requestCode == ACTIVITY_QUERY_STATUS) {

            // app may not be set yet when the result arrives, so it is filled here before use.
            if (app == null)
                app = (MyApplication) getActivity().getApplication();

            if (resultCode == Activity.RESULT_OK) {
                if (app != null && app.getSelectedAccount() != null && app.getSelectedAccount().length() > 0) {

                    // The value from getSelectedAccount becomes the passcode for the query.
                    passcode = app.getSelectedAccount();

                    loadAccountStatus();

                }
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // app and prefs are set before FontInitTask starts, since its background step passes app
        // to BankHelper.loadUserSession.
        app = (MyApplication) getActivity().getApplication();
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        prefs = getActivity().getSharedPreferences(
                "lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        FontInitTask fontLoader = new FontInitTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            fontLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else fontLoader.execute();
    }

    /**
     * Loads the user session in the background, then on the main thread styles the labels and
     * attaches the link listeners, so the links respond to taps only after the session has loaded.
     */
    public class FontInitTask extends AsyncTask<String, String, Boolean> {

        @Override
        public Boolean doInBackground(String... params) {

            BankHelper.loadUserSession(getActivity(), app);

            // The Boolean result is always null, and onPostExecute never reads it.
            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {

            fixedOpenLabel.setTypeface(fontLight);
            fixedUnlockLabel.setTypeface(fontLight);
            targetOpenLabel.setTypeface(fontLight);
            targetUnlockLabel.setTypeface(fontLight);
            targetTopupLabel.setTypeface(fontLight);
            targetStatusLabel.setTypeface(fontLight);
            fixedStatusLabel.setTypeface(fontLight);

            title1.setTypeface(fontRegular);
            title2.setTypeface(fontRegular);

            // setLetterSpacing exists only from Lollipop, so older devices keep default spacing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                title1.setLetterSpacing((float) 0.2);
                title2.setLetterSpacing((float) 0.2);
                fixedOpenLabel.setLetterSpacing((float) 0.1);
                fixedUnlockLabel.setLetterSpacing((float) 0.1);
                targetOpenLabel.setLetterSpacing((float) 0.1);
                targetUnlockLabel.setLetterSpacing((float) 0.1);
                targetTopupLabel.setLetterSpacing((float) 0.1);
                targetStatusLabel.setLetterSpacing((float) 0.1);
                fixedStatusLabel.setLetterSpacing((float) 0.1);
            }


            // Each link gets a listener holding this fragment, through which it reaches the
            // fragment's fields and methods.
            targetOpenLayout.setOnClickListener(new OpenTargetListener(SavingsFragment.this));
            targetUnlockLayout.setOnClickListener(new TargetSavingsClickListener2(SavingsFragment.this));
            targetTopupLayout.setOnClickListener(new OpenSavingsListener(SavingsFragment.this));
            targetStatusLayout.setOnClickListener(new MkPostClickListener(SavingsFragment.this));
            fixedOpenLayout.setOnClickListener(new OpenSavingsListener2(SavingsFragment.this));
            fixedUnlockLayout.setOnClickListener(new UnlockSavingsListener(SavingsFragment.this));
            fixedStatusLayout.setOnClickListener(new FixedPosListener(SavingsFragment.this));

        }
    }

    /**
     * Queries both savings types in one request and reports the balance for whichever of
     * "MKPOSTARGET" or "MKPOSFIXED" accountType names.
     */
    public class TargetSavingsTask extends AsyncTask<String, String, Boolean> {

        /**
         * Created with the task, so the task must be built while the fragment is attached to an
         * activity.
         */
        public ProgressDialog progressDialog = new ProgressDialog(getActivity());
        public int status;
        /**
         * The balances and maturity date start as "", and an empty balance later means the user
         * has no such account.
         */
        public String message, fixedBalance = "", targetBalance = "", maturityDate = "";

        @Override
        public Boolean doInBackground(String... params) {

            try {

                String deviceIdentifier = InstallationId.getInstallationId(getActivity());
                // The request takes the installation id, the subscriber identifier, the session
                // phone number, the passcode and the country code, with an AesCipher built from
                // app.
                String phone = AppUtils.getSubscriberIdentifier(getActivity(), app);

                AesCipher cipher = new AesCipher(app, true);

                JSONObject submissionData = ApiClient.sendMarketPosRequest(getActivity(), cipher, app, deviceIdentifier, phone, app.getSession().phoneNumber, passcode,
                        app.getSession().countryCode);

                status = submissionData.getInt("status");
                message = submissionData.getString("message");

                // Only the first entry of each array is read; a missing key or an empty array
                // leaves that balance "".
                if (status == 1) {
                    if (submissionData.has("mkfixedsavingaccs")) {
                        JSONArray fixedArray = submissionData.getJSONArray("mkfixedsavingaccs");
                        if (fixedArray.length() > 0) {
                            JSONObject troveHolding = fixedArray.getJSONObject(0);
                            fixedBalance = troveHolding.getString("mkbalance");

                        }
                    }
                    if (submissionData.has("mktargetsavingaccs")) {
                        JSONArray targetArray = submissionData.getJSONArray("mktargetsavingaccs");
                        if (targetArray.length() > 0) {
                            JSONObject targetHolding = targetArray.getJSONObject(0);
                            targetBalance = targetHolding.getString("mkbalance");
                            String targetAmount = targetHolding.getString("mkamount");
                            maturityDate = targetHolding.getString("mkmaturitydate");
                        }
                    }
                }

            } catch (JSONException | IOException e) {
                // On any failure, status keeps its default 0, so onPostExecute takes neither the
                // 404 nor the 1 branch and shows the failure screen with this message.
                message = "An error occurred";
            } catch (Exception e) {
                message = "An error occurred";
            }

            return null;
        }

        @Override
        public void onPostExecute(final Boolean success) {


            try {

                // The progress dialog is closed before any result is shown.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                // Status 404 shows the session timeout dialog and opens no status screen.
                if (status == 404) {
                    AppUtils.showSessionTimeoutDialog(getActivity());

                } else if (status == 1) {

                    // Saving the passcode as the session PIN lets the next verifyPasscode skip the
                    // passcode screen; restartTimer is called on each success.
                    app.getSession().savedPin = passcode;
                    app.restartTimer();

                    // With a target balance of "500", the text ends with the currency code, 500,
                    // then "due to mature on" and the date from AppUtils.formatDateIso; an empty
                    // balance gives the no-account message instead.
                    if (accountType.equals("MKPOSTARGET")) {
                        if (!targetBalance.equals(""))
                            message = "Dear " + app.getSession().displayName + ", your target savings account balance is " + AppUtils.getCurrencyCode(app) + " " + targetBalance + " due to mature on " + AppUtils.formatDateIso(maturityDate);
                        else
                            message = "Dear " + app.getSession().displayName + ", you do not have a target savings account";
                        openTransactionStatus(70001, message, 0, "TARGET SAVINGS");
                    } else if (accountType.equals("MKPOSFIXED")) {
                        if (!fixedBalance.equals(""))
                            message = "Dear " + app.getSession().displayName + ", your fixed savings account balance is " + AppUtils.getCurrencyCode(app) + " " + fixedBalance;
                        else
                            message = "Dear " + app.getSession().displayName + ", you do not have a fixed savings account";
                        openTransactionStatus(70001, message, 0, "FIXED SAVINGS");
                    }

                } else {
                    showStatus(SavingsFragment.this, 4, message, 0, "FAILURE");

                }


            } catch (Exception e) {

            }

        }

        /**
         * The progress dialog ignores touches outside, so it stays up until onPostExecute
         * dismisses it.
         */
        @Override
        public void onPreExecute() {
            progressDialog.setMessage("Processing...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

    }

    ;

    /**
     * Sends the product request for the current accountType and shows its message as in progress
     * on status 1, or as a failure otherwise.
     */
    public class ProgressStatusTask extends AsyncTask<String, String, Boolean> {

        public ProgressDialog progressDialog = new ProgressDialog(getActivity());
        public int status;
        public String message;

        @Override
        public Boolean doInBackground(String... params) {

            try {

                String deviceIdentifier = InstallationId.getInstallationId(getActivity());
                String phone = AppUtils.getSubscriberIdentifier(getActivity(), app);

                AesCipher cipher = new AesCipher(app, true);

                // Unlike the savings request, this one carries accountType and no country code.
                JSONObject submissionData = ApiClient.sendProductRequest(getActivity(), cipher, app, accountType, deviceIdentifier, phone, app.getSession().phoneNumber, passcode);

                status = submissionData.getInt("status");
                message = submissionData.getString("message");

            } catch (IOException | JSONException e) {
                // Failures force status 4, so onPostExecute shows the generic message as a
                // failure.
                status = 4;
                message = "An error occurred";
            } catch (Exception e) {
                status = 4;
                message = "An error occurred";
            }

            return null;
        }

        @Override
        public void onPostExecute(final Boolean success) {


            try {

                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // The keyboard is hidden before the status screen opens.
                hideKeyboard(SavingsFragment.this);

                // There is no 404 branch here: every status other than 1 opens the failure screen
                // with action 4.
                if (status == 1) {

                    app.getSession().savedPin = passcode;
                    app.restartTimer();

                    openTransactionStatus(70001, message, 0, "IN PROGRESS");
                } else {
                    openTransactionStatus(4, message, 0, "FAILURE");

                }

            } catch (Exception e) {

            }

        }

        @Override
        public void onPreExecute() {
            progressDialog.setMessage("Processing...");
            progressDialog.show();
        }


    }

    ;

    /**
     * Static entry point that forwards to openTransactionStatus on the given fragment.
     */
    public static void showStatus(SavingsFragment fragment, int action, String successMessage, double payableTotal, String title) {
        fragment.openTransactionStatus(action, successMessage, payableTotal, title);

    }

}
