/*
 * Runs a foreign-currency buy from one fragment. onActivityCreated binds the host activity's
 * views, sets the labels from the static selectedCurrency, reads rate limits and wires the
 * listeners. Once a confirm dialog is accepted, the passcode screen opens; onActivityResult then
 * calls checkPlayServices, which either starts BuyForexTask directly or hands off to Play task
 * listeners. A 301 reply starts authTimer and waits for smsReceiver, whose auth code goes through
 * startSubmit into a second BuyForexTask. The static fields finalKey, cust_ref, xrate and
 * selectedCurrency are shared by every instance and must be set before the screen is built or
 * submitted.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.bank.helper.BankHelper;
import app.device.InstallationId;
import app.log.UiHelper;
import app.net.AesCipher;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import ke.co.hfgroup.android.ConfirmationActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;

import org.json.JSONObject;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

/**
 * Fragment class for FX BuyForex transaction
 */
public class ConfirmDialogFragment2 extends Fragment {

    public Typeface light, regular, bold;
    public Spinner accounts_spinner;
    /**
     * Feeds the account-type spinner items; each item's index becomes its extra value in
     * onActivityCreated.
     */
    public String[] typeNames = {"Select Account Type", "Currency Account", "Savings Account"};
    /**
     * Parallel to currencyValues: index i of both arrays forms one spinner item, so the two arrays
     * must keep the same length.
     */
    public String[] currencyNames = {"Select Currency Type", "US Dollar ($)", "Euro (€)", "British Pound (£)"};
    public String[] currencyValues = {"Select Currency Type", "1", "2", "3"};
    public String amount = "";
    public String serviceCode;
    public String currencyName = "";
    /**
     * Static and read once in onActivityCreated to choose the button text, amount label and icon,
     * so it must be set before the fragment's activity is created.
     */
    public static String selectedCurrency = "";
    public String negotiated_rate = "";
    public String negotiated_min = "";
    public String negotiated_max = "";
    /**
     * Filled from the svc_auth_ref of a 301 reply and sent back with the next request, which links
     * the code-bearing retry to the first call.
     */
    public String service_auth_ref = "";
    /**
     * Holds the value app.getSelectedAccount() returned after a successful passcode screen; both
     * request variants send it.
     */
    public String service_auth_code = "";

    public TextView target_source_holder, amount_label, exchangeRateLabel;
    public ArrayList<HashMap<String, String>> typeItems = new ArrayList<>();
    public ArrayList<HashMap<String, String>> currencyItems = new ArrayList<>();
    /**
     * Comma-separated limit entries of the form PREFIX*first*second, read from preferences or the
     * user profile and split apart by parseRateLimits.
     */
    public String rateLimits = "";
    public String negotiation_msg = "";
    public String negotiation_flag = "";
    /**
     * Derived from userProfile.negEnabled equal to "1"; it does not select the request type, which
     * transaction_type does.
     */
    public boolean negotiated = false;
    public ImageView service_image;
    public TextView accountNumber;
    public TextView title;
    public TextView link_submit_txt;
    public RelativeLayout link_submit, spinner_accounts_holder;
    public EditText amountView;
    public MyApplication app;
    public int status_code;
    public AlertDialog confirmDialog, dealerDialog;
    public LinearLayout tutorial_holder;
    public EditText dealer_code, dealer_rate, dealer_ref;
    public TextView dealer_code_label, dealer_rate_label, dealer_ref_label;
    public TextView dealer_code_line, dealer_rate_line, dealer_ref_line;
    public TextView tutorialView;
    public AppCompatRadioButton negotiated_btn;
    public AppCompatRadioButton regular_btn;
    public ProgressDialog mProgressDialog;
    /**
     * Reset to false when a 301 starts the wait and set to true by smsReceiver, so authTimer can
     * tell whether the code arrived.
     */
    public boolean smsReceived = false;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefs_editor;
    /**
     * "1" sends the regular buy request; any other value sends the negotiated request with the
     * negotiated_* fields.
     */
    public String transaction_type = "1";
    public UserProfile userProfile;
    public String targetAccount = "", targetAccountName = "";
    /**
     * These six limits are filled by parseRateLimits from the USD, GBP and EURO entries and stay 0
     * if parsing fails first.
     */
    public double low_rate = 0;
    public double high_rate = 0;
    public double low_rate_suppl = 0;
    public double high_rate_suppl = 0;
    public double limit_sell = 0;
    public double limit_buy = 0;
    public String compressTypeName = "";
    /**
     * An empty value makes the next BuyForexTask generate a fresh token, which is then reused
     * until startSubmit clears it again.
     */
    public static String finalKey = "";
    public static String xrate = "";
    public static String cust_ref = "";

    public ConfirmDialogFragment2() {
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is only live while the fragment
        // is resumed and no auth code is handled in the background.
        getActivity().unregisterReceiver(smsReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only light, regular and bold are kept in fields; the later setTypeface calls use those
        // three.
        light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Light.ttf");
        regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface medium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface thin = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Thin.ttf");
        Typeface medItalics = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Light-Italic.ttf");
        Typeface lightItalics = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Light-Italic.ttf");
        Typeface semiBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-SemiBold.ttf");
        bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Bold.ttf");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resolved lazily because onResume can run again after the fragment was recreated, before
        // onActivityCreated has been repeated.
        if (app == null) app = (MyApplication) getActivity().getApplication();
        registerIntents();
    }

    /**
     * Receives the auth-code broadcast; flagging smsReceived first stops a running authTimer from
     * showing the timeout dialog when it finishes.
     */
    public BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            smsReceived = true;

            try {

                // A broadcast without this extra yields null, which still goes to startSubmit as
                // the task's auth code.
                String authCode = intent.getStringExtra("HFSVCAUTHCODE");
                String ll = "phone no; fetch profile:>>>>>>>>>>>>>>>>>>>>>>>" + authCode;

                startSubmit(authCode);

            } catch (Exception e) {
                UiHelper.logConcatException("Exception smsReceiver", e);
            }

        }
    };

    /**
     * Listens only for the one action string below; each onResume registers the receiver anew.
     */
    private void registerIntents() {

        String intent = "HFForexMessage.intent.MAIN";
        IntentFilter mainFilter = new IntentFilter(intent);
        AppUtils.registerAuthReceiver(getActivity(), smsReceiver, mainFilter);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Views are looked up later through getActivity().findViewById in onActivityCreated, which
        // works once this layout is attached to the activity's hierarchy.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fx_buyforex_fragment, container, false);
        return rootView;
    }

    /**
     * Parses both strings as doubles and returns the product as text, e.g. rate "120.5" and amount
     * "10" give "1205.0"; non-numeric input throws NumberFormatException.
     */
    public final String multiplyRates(String rate, String amount) {
        double r = Double.parseDouble(rate);
        double am = Double.parseDouble(amount);

        return String.valueOf(r * am);
    }


    /**
     * Splits rateLimits on commas and keeps the last entry starting with each of USD, GBP and
     * EURO, then splits each on '*' and parses fields 1 and 2 with the default locale's
     * NumberFormat. For "USD*100*200,GBP*140*150,EURO*125*135", limit_buy=100, limit_sell=200,
     * low_rate=140, high_rate=150, low_rate_suppl=125 and high_rate_suppl=135. A missing prefix
     * leaves an empty string whose split has no index 1; the exception is caught and logged, and
     * fields assigned before it keep their new values.
     */
    public final void parseRateLimits() {
        try {
            String[] results = rateLimits.split(",");
            ArrayList<String> rateLimitsArray = new ArrayList<>();
            String refRate1 = "";
            String refRate2 = "";
            String refRate3 = "";
            for (String result1 : results) {
                rateLimitsArray.add(result1);
                if (result1.startsWith("GBP")) refRate2 = result1;
                if (result1.startsWith("EURO")) refRate3 = result1;
                if (result1.startsWith("USD")) refRate1 = result1;
            }
            String refRateSplit1[] = refRate1.split("\\*");
            String refRateSplit2[] = refRate2.split("\\*");
            String refRateSplit3[] = refRate3.split("\\*");


            String temp = "";
            temp += " , " + refRateSplit1[1];

            NumberFormat nf = NumberFormat.getInstance();

            limit_buy = nf.parse(refRateSplit1[1]).doubleValue();

            limit_sell = nf.parse(refRateSplit1[2]).doubleValue();
            low_rate = nf.parse(refRateSplit2[1]).doubleValue();
            high_rate = nf.parse(refRateSplit2[2]).doubleValue();

            low_rate_suppl = nf.parse(refRateSplit3[1]).doubleValue();
            high_rate_suppl = nf.parse(refRateSplit3[2]).doubleValue();

            temp = " , " + refRateSplit2[1];

            temp = " , " + refRateSplit3[1];

            String tempMin = "Max " + limit_sell + ", Min " + limit_buy;

            String tempMax = "Max " + high_rate + ", Min " + low_rate;

            String tempMax2 = "Max " + high_rate_suppl + ", Min " + low_rate_suppl;


        } catch (Exception e) {

            UiHelper.logConcatException("Exception --> ", e);

        }
    }

    /**
     * Guide to the next screen
     */
    public final void openPasscode() {
        Intent passcodeIntent = new Intent(getActivity(), PasscodeActivity.class);
        // Request code 522 is the only one onActivityResult acts on, so the two must stay equal.
        startActivityForResult(passcodeIntent, 522, null);
        getActivity().overridePendingTransition(R.anim.right_slide_in,
                R.anim.right_slide_out);

    }

    /**
     * Finds the installed versionCode of the Google Play services package, with 0 when it is
     * absent. Below 10200000 it starts the buy request at once with an empty auth code. Otherwise
     * it attaches success and failure listeners to the task from UiHelper.getPlayTask, with
     * failures delivered on the main thread.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void checkPlayServices() {
        long version = 0;
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo("com.google.android.gms", 0);
            version = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Play services missing: version stays 0
        }
        UiHelper.logConcatLong(">>>>>>>>>>>>>>>>>>>>>>v::", version);

        if (version < 10200000) {

            fetchQuoteWithoutAuth();
        } else {

            Task task = UiHelper.getPlayTask(getActivity());
            task.addOnSuccessListener(new ValueCallbackListener(this));
            FailureIgnoringListener failureListener = new FailureIgnoringListener(this);
            task.addOnFailureListener(TaskExecutors.MAIN_THREAD, failureListener);

        }
    }

    public final void fetchQuoteWithoutAuth() {
        // An empty code sends the request without an SMS auth code; a 301 reply then starts the
        // wait for one.
        new BuyForexTask("").execute();
    }

    /**
     * Puts the form back into regular mode: transaction_type "1", radio buttons flipped, all nine
     * dealer views hidden and cleared, and focus on the amount. It needs the views bound in
     * onActivityCreated, otherwise it throws NullPointerException.
     */
    public final void resetForm() {
        transaction_type = "1";
        regular_btn.setChecked(true);
        negotiated_btn.setChecked(false);
        tutorial_holder.setVisibility(View.GONE);
        dealer_ref_label.setVisibility(View.GONE);
        dealer_code_label.setVisibility(View.GONE);
        dealer_rate_label.setVisibility(View.GONE);
        dealer_ref.setVisibility(View.GONE);
        dealer_code.setVisibility(View.GONE);
        dealer_rate.setVisibility(View.GONE);
        dealer_ref_line.setVisibility(View.GONE);
        dealer_code_line.setVisibility(View.GONE);
        dealer_rate_line.setVisibility(View.GONE);
        dealer_ref.setText("");
        dealer_code.setText("");
        dealer_rate.setText("");
        amountView.setText("");
        amountView.requestFocus();
    }

    /**
     * Shown by authTimer when no code arrives within 30 seconds; RETRY goes to
     * ClearSessionClickListener and CANCEL to DismissAndFinishListener, and both get this
     * fragment.
     */
    public final void showAuthTimeoutDialog() {
        int sdk = Build.VERSION.SDK_INT;
        ContextThemeWrapper cw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        AlertDialog.Builder builder = new AlertDialog.Builder(cw);

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.dialog_view_confirmation, null);
        TextView title_txt = view.findViewById(R.id.title);
        TextView summary_txt = view.findViewById(R.id.summary);
        TextView ok_btn = view.findViewById(R.id.action_ok);
        TextView cancel_btn = view.findViewById(R.id.action_cancel);

        UiHelper.setDialogTexts("Seems like we did not receive the Authorization Code in time.", summary_txt, title_txt, "Oops!", ok_btn,
                "RETRY");
        cancel_btn.setText("CANCEL");

        title_txt.setTypeface(regular);
        summary_txt.setTypeface(light);
        ok_btn.setTypeface(light);
        cancel_btn.setTypeface(light);

        // Stored in confirmDialog so the listeners created with this fragment can reach it.
        confirmDialog = UiHelper.createLineSpacedDialog(summary_txt, 00.0F, 1.4f, builder, view);
        Window window = confirmDialog.getWindow();
        WindowManager.LayoutParams wlp = confirmDialog.getWindow().getAttributes();

        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);

        ok_btn.setOnClickListener(new ClearSessionClickListener(this));
        cancel_btn.setOnClickListener(new DismissAndFinishListener(this));
        confirmDialog.show();
    }

    /**
     * Clearing finalKey makes doInBackground generate a new token for this code-bearing request
     * instead of reusing the one from the first call.
     */
    public final void startSubmit(String code) {

        finalKey = "";
        new BuyForexTask(code).execute();

    }

    /**
     * Builds a centred, non-dimming dialog whose OKAY dismisses it and opens the passcode screen;
     * CANCEL only dismisses, so nothing is sent.
     */
    public final void showConfirmDialog(String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getLayoutInflater();

        View view = inflater.inflate(R.layout.dialog_view_confirmation, null);
        TextView title_txt = view.findViewById(R.id.title);
        TextView summary_txt = view.findViewById(R.id.summary);
        TextView ok_btn = view.findViewById(R.id.action_ok);
        TextView cancel_btn = view.findViewById(R.id.action_cancel);

        UiHelper.setDialogTexts(message, summary_txt, title_txt, title, ok_btn, "OKAY");
        cancel_btn.setText("CANCEL");

        title_txt.setTypeface(regular);
        summary_txt.setTypeface(light);
        ok_btn.setTypeface(regular);
        cancel_btn.setTypeface(regular);
        cancel_btn.setVisibility(View.VISIBLE);
        dealerDialog = UiHelper.createLineSpacedDialog(summary_txt, 00.0F, 1.3f, builder, view);
        Window window = dealerDialog.getWindow();
        WindowManager.LayoutParams wlp = dealerDialog.getWindow().getAttributes();

        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dealerDialog.setCancelable(true);
        dealerDialog.setCanceledOnTouchOutside(true);

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dealerDialog.dismiss();
                openPasscode();
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dealerDialog.dismiss();
            }
        });
        dealerDialog.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Acts only on request 522 with RESULT_OK and a non-empty selected account; in any other
        // case the flow stops silently and nothing is sent.
        if (requestCode == 522) {
            if (app == null) app = (MyApplication) getActivity().getApplication();
            if (resultCode == Activity.RESULT_OK) {
                if (app != null && app.getSelectedAccount() != null && app.getSelectedAccount().length() > 0) {
                    service_auth_code = app.getSelectedAccount();
                    checkPlayServices();
                }
            }
        }

    }

    /**
     * Hands the outcome to ConfirmationActivity through its static fields, so they must be
     * assigned before startActivity. Status 1 or 901 also sets AccountListFragment.pageState to
     * statusZero and finishes the host activity. Any other status leaves this screen open behind
     * the confirmation so the user can try again.
     */
    public final void openConfirmation(String message, double amount, int status) {
        ConfirmationActivity.statusCode = status;
        ConfirmationActivity.summaryText = message;
        ConfirmationActivity.resultText = message;
        ConfirmationActivity.extraInfo = "";
        ConfirmationActivity.statusLabelText = "Buying";
        ConfirmationActivity.amountValue = amount;
        ConfirmationActivity.errorCode = 0;
        ConfirmationActivity.pendingAction = "FXFTBUY";
        Intent i = new Intent(getActivity(), ConfirmationActivity.class);
        startActivity(i, null);

        if (status == 1 || status == 901) {
            AccountListFragment.pageState = AppConstants.statusZero;
            getActivity().finish();
        }
    }

    /**
     * Sends one buy request per execute: onPreExecute shows the progress dialog, doInBackground
     * fills status_code and result, and onPostExecute picks between waiting for an SMS code, the
     * session-timeout dialog and the confirmation screen.
     */
    public class BuyForexTask extends AsyncTask<Integer, Integer, Boolean> {

        public String result;
        public String authCode;
        /**
         * Stays 0 when the amount cannot be parsed, because parseDouble throws before this field
         * is assigned.
         */
        private double enteredAmount = 0;


        public BuyForexTask(String code) {
            authCode = code;
        }

        @Override
        @SuppressLint("WrongThread")
        public Boolean doInBackground(Integer... values) {
            try {
                AesCipher hfCipher = new AesCipher(app, true);
                AesCipher hfPasswordCipher = new AesCipher(app);

                // Generated only when empty, so the token is shared between calls until
                // startSubmit clears it.
                if (finalKey.equals("")) finalKey = AppUtils.generateTimestampToken(hfPasswordCipher);

                double amount_num = Double.parseDouble(amount);
                enteredAmount = amount_num;

                String udid = InstallationId.getInstallationId(getActivity());

                String phoneNo = AppUtils.getSubscriberIdentifier(getActivity(), app);
                String ll = "serviceAuthCode --> " + authCode;
                String ll2 = "serviceAuthRef --> " + service_auth_ref;

                JSONObject successResponse;
                // transaction_type "1" sends FXFTBUY with the regular arguments; any other value
                // sends FXNEGFTBUY, which also carries negotiated_rate, negotiated_min and
                // negotiated_max.
                if (transaction_type.equals("1"))
                    successResponse = ApiClient.sendAuthorizedRequest(getActivity(), hfCipher, app, "FXFTBUY", udid, phoneNo, app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"), service_auth_code, cust_ref, amount_num, service_auth_ref, authCode);

                else
                    successResponse = ApiClient.postDealRequest(getActivity(), hfCipher, app, "FXNEGFTBUY", udid, phoneNo, app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"), service_auth_code, cust_ref, amount_num, negotiated_rate, negotiated_min, negotiated_max, service_auth_ref, authCode);

                status_code = successResponse.getInt("status");
                result = successResponse.getString("message");

                // A 301 reply means an SMS code is needed; its svc_auth_ref is kept for the
                // follow-up call, and without that key the previous value stays.
                if (status_code == 301 && successResponse.has("svc_auth_ref"))
                    service_auth_ref = successResponse.getString("svc_auth_ref");


            } catch (Exception e) {
                // Any failure, whether parsing, network or JSON, becomes status 4 with a generic
                // message, and a clearer one when there is no network, so onPostExecute opens the
                // confirmation screen with it.
                status_code = 4;
                result = "An error occurred.";

                UiHelper.logConcatException(">>>>>>>>>>>>>>>>ERROR>>>", e);

                if (!AppUtils.isNetworkConnected(getActivity())) result = "An error occurred. Kindly check your internet connection";

            }

            return null;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {

            try {
                // On 301 the progress dialog stays up; cancel then start restarts the full
                // 30-second countdown even if an earlier wait was running.
                if (status_code == 301) {
                    smsReceived = false;
                    authTimer.cancel();
                    authTimer.start();

                } else {

                    if (mProgressDialog.isShowing()) mProgressDialog.dismiss();

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // 404 goes to the session-timeout dialog instead of the confirmation screen;
                    // each other status, including the error status 4, reaches openConfirmation.
                    if (status_code == 404) {
                        AppUtils.showSessionTimeoutDialog(getActivity());
                    } else {
                        double amount = enteredAmount;

                        if (status_code == 1 || status_code == 901) app.getSession().pendingReference = "";
                        else app.getSession().pendingReference = "";

                        // The confirmation is opened with the entered amount, or 0 if it could not be parsed.
                        openConfirmation(result, amount, status_code);
                    }

                }
            } catch (Exception e) {
                UiHelper.logConcatException(">>>>>>>exception>>>>",e);
            }
        }


        /**
         * mProgressDialog is created in onActivityCreated, so a task executed before then throws
         * here on the main thread.
         */
        @Override
        public void onPreExecute() {
            mProgressDialog.setMessage("Processing...");
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

    }

    // Offers a retry when the SMS auth code has not arrived in time
    public CountDownTimer authTimer = new CountDownTimer(30000, 1500) {
        // Ticks every 1.5 s over 30 s, but only onFinish does any work.
        public void onTick(long millisUntilFinished) {
            // not used
        }

        public void onFinish() {
            // For example, a 301 at t=0 and a broadcast at t=12 s set smsReceived, so the finish
            // at t=30 s does nothing; without the broadcast, and with the dialog still showing, it
            // swaps the progress dialog for the retry dialog.
            if (!smsReceived) {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        showAuthTimeoutDialog();
                    }
                } catch (Exception e) {

                }

            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are looked up through the activity because the layout is attached by the time
        // this callback runs.
        app = ((MyApplication) getActivity().getApplication());
        mProgressDialog = new ProgressDialog(getActivity());

        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefs_editor = prefs.edit();
        userProfile = BankHelper.getAppConfig(getActivity());
        // Limits stored in preferences take priority; userProfile.limits is only used when the
        // stored value is empty.
        rateLimits = prefs.getString(AppConstants.prefLimits, "");

        title = (TextView) getActivity().findViewById(R.id.title);
        target_source_holder = (TextView) getActivity().findViewById(R.id.source_acc_label);
        amount_label = (TextView) getActivity().findViewById(R.id.amount_label);
        accountNumber = (TextView) getActivity().findViewById(R.id.account_number);
        amountView = (EditText) getActivity().findViewById(R.id.amount);
        String ll = " --> " + cust_ref;
        String ll2 = " --> " + selectedCurrency;
        String ll6 = " --> " + xrate;

        accounts_spinner = (Spinner) getActivity().findViewById(R.id.spinner_accounts);

        service_image = (ImageView) getActivity().findViewById(R.id.image_service_2);
        spinner_accounts_holder = (RelativeLayout) getActivity().findViewById(R.id.spinner_accounts_holder);
        RelativeLayout spinner_account_type_holder = (RelativeLayout) getActivity().findViewById(R.id.spinner_account_type_holder);
        RelativeLayout spinner_currency_type_holder = (RelativeLayout) getActivity().findViewById(R.id.spinner_currency_type_holder);
        link_submit_txt = (TextView) getActivity().findViewById(R.id.link_submit_label);
        link_submit = (RelativeLayout) getActivity().findViewById(R.id.link_submit);
        exchangeRateLabel = (TextView) getActivity().findViewById(R.id.exchangerate);
        // xrate is static and must be set before this screen opens; it is shown as it is.
        exchangeRateLabel.setText(xrate);
        LinearLayout type_holder = (LinearLayout) getActivity().findViewById(R.id.type_holder);

        regular_btn = (AppCompatRadioButton) getActivity().findViewById(R.id.radio_regular);
        negotiated_btn = (AppCompatRadioButton) getActivity().findViewById(R.id.radio_negotiated);

        dealer_ref_label = (TextView) getActivity().findViewById(R.id.dealer_ref_label);
        dealer_ref = (EditText) getActivity().findViewById(R.id.dealer_ref);
        dealer_ref_line = (TextView) getActivity().findViewById(R.id.dealer_ref_line);
        dealer_code_label = (TextView) getActivity().findViewById(R.id.dealer_code_label);
        dealer_code = (EditText) getActivity().findViewById(R.id.dealer_code);
        dealer_code_line = (TextView) getActivity().findViewById(R.id.dealer_code_line);
        dealer_rate_label = (TextView) getActivity().findViewById(R.id.dealer_rate_label);
        dealer_rate = (EditText) getActivity().findViewById(R.id.dealer_rate);
        dealer_rate_line = (TextView) getActivity().findViewById(R.id.dealer_rate_line);

        tutorial_holder = (LinearLayout) getActivity().findViewById(R.id.tutorial_holder);

        tutorialView = (TextView) getActivity().findViewById(R.id.text_tutorial);
        tutorialView.setTypeface(regular);

        // Each currency has two accepted codes; a code outside these six leaves the layout's
        // default texts and icon, and currencyName stays empty.
        if (selectedCurrency.equals("8") || selectedCurrency.equals("11")) {

            link_submit_txt.setText("BUY DOLLARS");
            title.setText("RATE");
            amount_label.setText("AMOUNT (USD)");
            currencyName = "US Dollars";
            service_image.setImageResource(R.drawable.dollar_ic);
        } else if (selectedCurrency.equals("9") || selectedCurrency.equals("12")) {
            link_submit_txt.setText("BUY EUROS");
            title.setText("RATE");
            amount_label.setText("AMOUNT (EUROS)");
            currencyName = "Euros";
            service_image.setImageResource(R.drawable.euro_ic);
        } else if (selectedCurrency.equals("10") || selectedCurrency.equals("13")) {
            link_submit_txt.setText("BUY POUNDS");
            title.setText("RATE");
            amount_label.setText("AMOUNT (GBP)");
            currencyName = "Sterling Pounds";
            service_image.setImageResource(R.drawable.pound_ic);
        }
        // Keeps the keyboard hidden when the screen opens, even though resetForm later gives the
        // amount field focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ll = " limits --> " + rateLimits;
        if (!rateLimits.equals("")) parseRateLimits();
        else {
            rateLimits = userProfile.limits;
            ll = " limits --> " + rateLimits;
            if (!rateLimits.equals(""))
                parseRateLimits();
        }

        negotiation_flag = userProfile.negEnabled;
        ll = " neg_msg --> " + negotiation_flag;

        negotiated = negotiation_flag.equals("1");

        negotiation_msg = userProfile.negMsg;
        String key = "";
        String number = "";
        // Collects every digit of the message in order, e.g. "Call 0700 123" gives "0700123"; a
        // null or empty message leaves key empty.
        if (negotiation_msg != null && !negotiation_msg.isEmpty()) {
            for (char c : negotiation_msg.toCharArray()) {
                if (Character.isDigit(c)) {
                    number += c;
                }
            }

            ll = "  " + number;

            key = number;
        }

        ll = " number --> " + key;
        String ll3 = " neg_msg --> " + negotiation_msg;

        tutorialView.setText(negotiation_msg);
        // Runs after all the dealer views and radio buttons are bound, since resetForm touches
        // each of them.
        resetForm();

        regular_btn.setOnClickListener(new ForwardingClickListener(this));
        negotiated_btn.setOnClickListener(new ToggleRegisterClickListener(this));

        amountView.addTextChangedListener(new AmountTextWatcher3(this));

        title.setTypeface(bold);
        target_source_holder.setTypeface(bold);
        amount_label.setTypeface(bold);
        accountNumber.setTypeface(light);
        link_submit_txt.setTypeface(regular);
        amountView.setTypeface(light);

        exchangeRateLabel.setTypeface(light);
        regular_btn.setTypeface(light);
        negotiated_btn.setTypeface(light);
        dealer_ref_label.setTypeface(bold);
        dealer_code_label.setTypeface(bold);
        dealer_rate_label.setTypeface(bold);
        dealer_ref.setTypeface(light);
        dealer_code.setTypeface(light);
        dealer_rate.setTypeface(light);

        // Shows the default account masked; the spinner below lists all accounts of the session.
        accountNumber.setText(AppUtils.maskAccountNumber(app.getSession().defaultAccount.get("accNum")));

        BaseAdapter adapter = new AccountSpinnerAdapter(getActivity(), app, app.getSession().getBankAccounts(), R.color.fx_deep_blue, false);
        accounts_spinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Selects the spinner row whose accNum equals the default account's; if more than one
        // matches, the last wins, and with no match the adapter's first row stays selected.
        for (int i = 0; i < app.getSession().bankAccounts.size(); i++) {
            if (app.getSession().bankAccounts.get(i).get("accNum").equals(app.getSession().defaultAccount.get("accNum"))) {
                accounts_spinner.setSelection(i);
            }
        }

        accounts_spinner.setOnItemSelectedListener(new AccountSelectionListener2(this));

        // Each type item's extra is its index as text, so "Savings Account" carries "2".
        for (int i = 0; i < typeNames.length; i++) {
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put(AppConstants.sourceId, AppConstants.sourceId);
            hm.put(AppConstants.sourceLabel, typeNames[i]);
            hm.put(AppConstants.sourceExtra, String.valueOf(i));
            typeItems.add(hm);
        }

        SpinnerAdapter adapterType = new SpinnerAdapter(getActivity(), typeItems, android.R.color.black,  R.color.grey);
        adapterType.notifyDataSetChanged();

        // Currency extras come from currencyValues at the same index, e.g. "Euro (€)" carries "2".
        for (int i = 0; i < currencyNames.length; i++) {
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put(AppConstants.sourceId, AppConstants.sourceId);
            hm.put(AppConstants.sourceLabel, currencyNames[i]);
            hm.put(AppConstants.sourceExtra, currencyValues[i]);
            currencyItems.add(hm);
        }

        SpinnerAdapter adapterCurrency = new SpinnerAdapter(getActivity(), currencyItems, android.R.color.black,  R.color.grey);
        adapterCurrency.notifyDataSetChanged();

        // Submission starts from link_submit; AmountConfirmClickListener receives this fragment
        // and so can reach its amount and mode fields.
        spinner_accounts_holder.setOnClickListener(new ForwardClickListener9(this));
        link_submit.setOnClickListener(new AmountConfirmClickListener(this));
    }
}
