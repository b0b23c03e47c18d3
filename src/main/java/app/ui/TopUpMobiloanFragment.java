/*
 * Runs a loan top-up form: it loads the user session, fills the account, duration and reason
 * spinners, checks the typed amount against limits, shows a fee summary, and submits after a
 * passcode check. Setup runs in order: onCreate loads fonts, onCreateView binds views, and
 * onActivityCreated starts LoadDataTask, whose onPostExecute calls setupViews. On submit the path
 * is validateAndConfirm, openPasscode, onActivityResult, then SubmitLoanTask. When the server
 * answers status 301, the progress dialog stays up while authReceiver waits for a broadcast code
 * and authTimer offers a retry after 30 seconds. Instance fields and the static sessionKey carry
 * state between these steps.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.bank.helper.BankHelper;
import app.log.UiHelper;
import app.net.AesCipher;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Stack;

import ke.co.hfgroup.android.HFCLoanProfileActivity;
import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.TransactionStatusActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import widget.BezelImageView;

import androidx.fragment.app.Fragment;

/**
 * Fields are read across lifecycle callbacks, AsyncTask callbacks and listeners. onCreate and
 * onCreateView must both have run before setupViews, since it uses the fonts and views they set.
 */
public class TopUpMobiloanFragment extends Fragment {

    private Typeface lightFont, regularFont, mediumFont, boldFont;
    private UserProfile userProfile;
    public AlertDialog confirmationDialog, retryDialog;
    private SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    private TextView submitLabel;
    private RelativeLayout linkSubmitButton,accountsSpinnerHolder,reasonsSpinnerHolder;
    public EditText amountInput;
    private EditText reasonInput;
    private RelativeLayout durationsSpinnerHolder;
    /**
     * Set to false when a 301 response asks for an authorization code, and to true when any auth
     * broadcast arrives. authTimer reads it to decide whether to show the retry dialog.
     */
    private boolean authReceived = false;
    MyApplication app;
    /**
     * Starts empty and is replaced by the svc_auth_ref of a 301 response. Every later submission
     * sends it back with the request.
     */
    private String svcAuthRef = "";
    private ProgressDialog progressDialog;
    /**
     * Taken from app.getSelectedAccount() after the passcode screen returns OK. Each
     * SubmitLoanTask copies it when built, and onPostExecute clears this field once a non-301
     * answer arrives.
     */
    private String sessionToken = "";
    public String loanReason = "";
    /**
     * Static, so it outlives any single fragment instance. SubmitLoanTask generates it only when
     * it is empty. submitWithAuthCode and openTransactionStatus clear it, so a retry after a
     * timeout reuses the same key.
     */
    public static String sessionKey = "";
    /**
     * Zero means nothing valid is chosen, and validateAndConfirm rejects either being zero.
     * durationId comes from the chosen item's id. reasonId is the spinner position, so the prompt
     * entry at position 0 counts as unselected.
     */
    public long durationId = 0;
    public long reasonId = 0;
    private int profileImageWidth;
    private int profileImageHeight;

    public Spinner accountsSpinner,durationsSpinner,reasonsSpinner;
    /**
     * Label of the chosen duration, shown in the summary. validateAndConfirm rejects the two
     * placeholder spellings.
     */
    public String selectedDuration = "";
    /**
     * Refilled by loadDurations from the JSON set for the typed amount. The duration spinner's
     * listener indexes it by position.
     */
    public ArrayList<HashMap<String, String>> durations = new ArrayList<HashMap<String, String>>();
    private BezelImageView defaultProfileImage,profileImage;
    private RelativeLayout profileAccountHeader;
    /**
     * Set to "1000" in onActivityCreated and read with Integer.parseInt in validateAndConfirm, so
     * it must hold an integer string.
     */
    private String minimumAmount = "";
    /**
     * Parsed from the input in validateAndConfirm before the confirmation dialog opens.
     * SubmitLoanTask sends it, and it is also passed to the status screen and analytics.
     */
    private double amount;
    private TextView durationLine;
    /**
     * Written by SubmitLoanTask on the background thread, then read in its onPostExecute and in
     * openTransactionStatus. The value 4 marks a local failure such as an exception or a bad
     * response.
     */
    private int responseStatus;
    Stack<String> urlStack = new Stack<String>();
    /**
     * Reset to 0 at the start of each submission and set only when the response has a statuscode
     * key. It is handed to TransactionStatusActivity as errorCode.
     */
    private int statusCode = 0;
    /**
     * Built in setupViews with a prompt entry first and three choices after it, so a list index
     * equals reasonId.
     */
    public ArrayList<HashMap<String, String>> reasons = new ArrayList<HashMap<String, String>>();
    private TextView topUpLimitText,label;
    private String loanProduct;
    double monthlyInstallment = 0;
    /**
     * Static. onCreateView sets it to loanLimit minus hfLoanBalance from HFCLoanProfileActivity.
     * For example, 50,000 minus 20,000 leaves 30,000 available to top up.
     */
    private static double loanLimitBalance;



    /**
     * Runs after onCreateView, so the views already exist when LoadDataTask later calls
     * setupViews. The minimum amount is fixed at 1000 here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        app = (MyApplication) getActivity().getApplication();
        userProfile = BankHelper.getAppConfig(getActivity());
        // In the code shown, these preferences are read only for the PS_REGISTERED_FOR_LOANS flag
        // in validateAndConfirm.
        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        progressDialog = new ProgressDialog(getActivity());
        String loanMin = userProfile.minimumLoanAmount;
        minimumAmount = "1000";
        profileImageWidth = getResources().getInteger(R.integer.down_sample_profile_image_width);
        profileImageHeight = getResources().getInteger(R.integer.down_sample_profile_image_height);
        // From Honeycomb on, the task goes on the thread pool so it does not queue behind other
        // AsyncTasks on the default serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new LoadDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new LoadDataTask().execute();
        }
        AppUtils.logEvent(getActivity(), "request_mobiloan");
    }

    /**
     * Loads the user session off the main thread, then wires the form in onPostExecute on the main
     * thread, with a loading dialog covering the wait. doInBackground returns null, so the Boolean
     * result carries nothing.
     */
    private class LoadDataTask extends AsyncTask<String, Void, Boolean>
    {

        ProgressDialog loadingDialog = new ProgressDialog(getActivity());

        @Override
        protected Boolean doInBackground(String... params) {
            // setupViews reads app.getSession() for the bank accounts and the profile image path,
            // so this load has to finish before setupViews runs.
            BankHelper.loadUserSession(getActivity(), app);
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // setupViews reads views bound in onCreateView and fonts loaded in
                // onCreate(Bundle). Exceptions here are swallowed, so a failure leaves the form partly
                // wired.
                setupViews();
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.setMessage("Loading...");
            loadingDialog.show();
        }
    }

    /**
     * Wires the whole form once the session has loaded. It applies fonts, fills the duration list,
     * and sets the duration row's visibility. It fills the account, duration and reason spinners
     * and adds the tap targets that open them. It also hooks up the submit button and the amount
     * watcher. With no bank accounts it sends the user to HomeActivity instead of filling the
     * spinners.
     */
    private void setupViews() {


        amountInput.setTypeface(lightFont);
        reasonInput.setTypeface(lightFont);

        submitLabel.setTypeface(lightFont);
        topUpLimitText.setTypeface(boldFont);

        label.setTypeface(regularFont);
        // Called with 0, so the list starts from the none set and the "1000 and above" toast shows
        // once as the form opens.
        loadDurations(0);

        // The duration row is shown only when HFCLoanProfileActivity.requestType is 0.
        if (HFCLoanProfileActivity.requestType == 0) {
            durationsSpinnerHolder.setVisibility(View.VISIBLE);
            durationLine.setVisibility(View.VISIBLE);
        } else {
            durationsSpinnerHolder.setVisibility(View.GONE);
            durationLine.setVisibility(View.GONE);
        }

        // The account picker is hidden unconditionally, but the account spinner is still filled
        // and its selection still sets the session's default account.
        accountsSpinnerHolder.setVisibility(View.GONE);

            if (app.getSession().bankAccounts.isEmpty()) {

                // With no accounts, HomeActivity starts with NEW_TASK and CLEAR_TASK, which
                // replaces the current task, and none of the spinners below are filled.
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                    getActivity().overridePendingTransition(0, 0);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                startActivity(intent, null);

            } else {

                String imagePath = app.getSession().profileImagePath;

                // An empty path keeps the default image. Otherwise the stored image is downsampled
                // to the sizes read in onActivityCreated before it is shown.
                if (!imagePath.equals("")) {
                    Bitmap scaledBitmap = AppUtils.loadSampledBitmap(app.getSession().profileImagePath, profileImageWidth, profileImageHeight);
                    profileImage.setImageBitmap(scaledBitmap);
                    profileImage.setVisibility(View.VISIBLE);
                    defaultProfileImage.setVisibility(View.GONE);
                }


                BaseAdapter accountsSpinnerAdapter = new AccountSpinnerAdapter3(getActivity(), app, app.getSession().getBankAccounts(), R.color.client_default_color);
                accountsSpinner.setAdapter(accountsSpinnerAdapter);
                accountsSpinnerAdapter.notifyDataSetChanged();

                // Selects the entry whose accNum equals the session's default account. The loop
                // does not stop at a match, so the last matching entry wins.
                for (int c = 0; c < app.getSession().bankAccounts.size(); c++) {
                    if (app.getSession().bankAccounts.get(c).get("accNum").equals(app.getSession().defaultAccount.get("accNum"))) {
                        accountsSpinner.setSelection(c);
                    }
                }

               // Keeps session.defaultAccount in step with the spinner, because SubmitLoanTask
               // reads accNum from it. An index error is swallowed and leaves the previous account
               // in place.
               accountsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
                        try {
                            app.getSession().defaultAccount = app.getSession().bankAccounts.get(position);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }

                });


                profileAccountHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                    }
                });

                profileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                    }
                });

                // Binds the duration spinner to the entries that loadDurations(0) parsed from the
                // none set.
                refreshDurations();

                // If the id does not parse as a long, the exception is swallowed. selectedDuration
                // already holds the new label, but durationId keeps its old value.
                durationsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
                        try {
                            HashMap<String, String> item = durations.get(position);
                            selectedDuration = item.get(AppConstants.keyLabel);
                            durationId = Long.valueOf(item.get(AppConstants.keyId)).longValue();

                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }

                });

                /*Loan Reasons hashmap*/
                HashMap<String, String> reason = new HashMap<>();
                HashMap<String, String> reason2 = new HashMap<>();
                HashMap<String, String> reason3 = new HashMap<>();
                HashMap<String, String> reason4 = new HashMap<>();
                // Position 0 holds the prompt text, so reasonId 0 means no reason is chosen.
                // Business, Personal and Other sit at positions 1 to 3.
                reason.put(AppConstants.sourceId, String.valueOf(1));
                reason.put(AppConstants.sourceLabel, "Reason for the loan ?");
                UiHelper.putTwoEntries(R.drawable.ic_buy_goods, reason, AppConstants.sourceExtra, "4", "0");

                reason2.put(AppConstants.sourceId, String.valueOf(1));
                reason2.put(AppConstants.sourceLabel, "Business");
                UiHelper.putTwoEntries(R.drawable.ic_buy_goods, reason2, AppConstants.sourceExtra, "4", "1");

                reason3.put(AppConstants.sourceId, String.valueOf(1));
                reason3.put(AppConstants.sourceLabel, "Personal");
                UiHelper.putTwoEntries(R.drawable.ic_buy_goods, reason3, AppConstants.sourceExtra, "4", "2");

                reason4.put(AppConstants.sourceId, String.valueOf(2));
                reason4.put(AppConstants.sourceLabel, "Other");
                UiHelper.putTwoEntries(R.drawable.ic_send_mpesa, reason4, AppConstants.sourceExtra, "4", "3");

                reasons.add(reason);
                reasons.add(reason2);
                reasons.add(reason3);
                reasons.add(reason4);

                // Starts with the prompt label as the reason until the user picks another entry.
                loanReason = reasons.get(0).get(AppConstants.sourceLabel);
                BaseAdapter reasonSpinnerAdapter = new OptionSpinnerAdapter(getActivity(), app, reasons, R.color.client_default_color, R.color.client_default_color);
                reasonsSpinner.setAdapter(reasonSpinnerAdapter);
                reasonSpinnerAdapter.notifyDataSetChanged();


            // The request sends the entry's label text as loanReason. reasonId is the raw
            // position, which validateAndConfirm checks against zero.
            reasonsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
                    try {

                        loanReason = reasons.get(position).get(AppConstants.sourceLabel);
                        reasonId = position;

                    } catch (Exception e) {
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }

            });

        }


        // Each holder hides the soft keyboard before opening its spinner, so the dropdown is not
        // covered. The three holder listeners differ only in which spinner they open.
        accountsSpinnerHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    View view = getActivity().getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }

                accountsSpinner.performClick();
            }
        });

        durationsSpinnerHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    View view = getActivity().getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }

                durationsSpinner.performClick();
            }
        });

        reasonsSpinnerHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    View view = getActivity().getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }

                reasonsSpinner.performClick();
            }
        });

        // This button only validates and shows the confirmation. The request itself goes out after
        // the passcode screen returns.
        linkSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndConfirm();
            }
        });

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Commas are stripped and the value is cut to int: "45,000" gives 45000 and
                    // the quarter set, and "1500.9" gives 1500. A value beyond the int range
                    // saturates at Integer.MAX_VALUE and falls in the top band. Clearing the field
                    // throws NumberFormatException and falls back to 0, which repeats the toast.
                    loadDurations((int) Double.parseDouble(s.toString().replaceAll(",", "")));
                } catch (NumberFormatException e) {
                    loadDurations(0);
                }
            }
        });
    }

    /**
     * Builds a fresh adapter over the durations field so the spinner shows the list as it stands.
     * loadDurations calls it on every change to the amount.
     */
    private void refreshDurations()
    {
        BaseAdapter durationsSpinnerAdapter = new DurationSpinnerAdapter(getActivity(), app, durations, R.color.client_default_color);
        durationsSpinner.setAdapter(durationsSpinnerAdapter);
        durationsSpinnerAdapter.notifyDataSetChanged();
    }

    /**
     * Picks the JSON duration set for the amount's band, then replaces the contents of the
     * durations field with its id and label pairs. The local string named durations hides the
     * field, so the field is reached through this.
     */
    public void loadDurations(int amount) {

        String description = String.valueOf(amount);
        String durations = "";
        refreshDurations();

        // Amount bands choose the duration set: below 1000 none; 1000 to 30,000 month; 30,001 to
        // 100,000 quarter; 100,001 to 250,000 half year; 250,001 to 1,000,000 year; above
        // 1,000,000 a toast plus the year set.
        if (amount >= 0 && amount < 1000) {
            durations = AppConstants.durationsNone;
            // The toast shows only for exactly 0, which is also what empty or unparseable text
            // becomes. Amounts from 1 to 999 get the none set without a message.
            if (amount == 0) {
                CharSequence text = "Please enter an amount that is 1000 and above before selecting the duration";
                int duration = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(getActivity(), text, duration);
                toast.show();
            }
        } else if (amount >= 1000 && amount <= 30000) {
            durations = AppConstants.durationsMonth;
        } else if (amount >= 30001 && amount <= 100000) {
            durations = AppConstants.durationsQuarter;
        } else if (amount >= 100001 && amount <= 250000) {
            durations = AppConstants.durationsHalfYear;
        } else if (amount >= 250001 && amount <= 1000000) {
            durations = AppConstants.durationsYear;
        } else if (amount > 1000000) {
            // Above 1,000,000 the toast warns, but the year set is still loaded.
            // validateAndConfirm applies the limit checks later.
            Toast.makeText(getActivity(), "Amount should not exceed 1,000,000", Toast.LENGTH_SHORT).show();

            durations = AppConstants.durationsYear;
        }
        UiHelper.logConcat("--> ", durations);
        // The list is cleared before parsing. A failed parse leaves it empty, or holding only the
        // items read before the failure. A negative amount matches no band, leaves the string
        // empty, makes the JSONArray constructor throw, and so ends with an empty list.
        this.durations.clear();

        try {
            JSONArray durationsHolder = new JSONArray(durations);
            for (int c = 0; c < durationsHolder.length(); c++) {
                JSONObject duration = durationsHolder.getJSONObject(c);
                HashMap<String, String> item = new HashMap<String, String>();
                item.put(AppConstants.keyId, duration.getString(AppConstants.keyId));
                item.put(AppConstants.keyLabel, duration.getString(AppConstants.keyLabel));
                // c always equals the current size here, so each item is appended in order.
                this.durations.add(c, item);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Binds every view that setupViews and validateAndConfirm use later, and shows the top-up
     * limit. The free-text reason box is hidden because the reason comes from the spinner.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.topup_mobiloan_fragment, container, false);
        RelativeLayout recipientInfoHolder = (RelativeLayout) layout.findViewById(R.id.recipient_info_holder);
        amountInput = (EditText) layout.findViewById(R.id.amount);
        reasonInput = (EditText) layout.findViewById(R.id.reason);
        reasonInput.setVisibility(View.GONE);
        durationLine = (TextView) layout.findViewById(R.id.duration_line);

        profileAccountHeader = (RelativeLayout) layout.findViewById(R.id.profile_account_header);
        defaultProfileImage = (BezelImageView) layout.findViewById(R.id.profile_image_default);
        profileImage = (BezelImageView) layout.findViewById(R.id.profile_image);
        durationsSpinnerHolder = (RelativeLayout) layout.findViewById(R.id.spinner_durations_holder);
        RelativeLayout profileImageHolder = (RelativeLayout) layout.findViewById(R.id.profile_image_holder);
        submitLabel = (TextView) layout.findViewById(R.id.link_submit_label);
        linkSubmitButton = (RelativeLayout) layout.findViewById(R.id.link_submit);
        accountsSpinnerHolder = (RelativeLayout)layout.findViewById(R.id.spinner_accounts_holder);
        reasonsSpinnerHolder = (RelativeLayout) layout.findViewById(R.id.spinner_reasons_holder);
        accountsSpinner = (Spinner)layout.findViewById(R.id.spinner_accounts);
        durationsSpinner = (Spinner)layout.findViewById(R.id.spinner_durations);
        reasonsSpinner = (Spinner)layout.findViewById(R.id.spinner_reasons);
        topUpLimitText = (TextView) layout.findViewById(R.id.topuplimit);
        label = (TextView) layout.findViewById(R.id.label);
        // Sent unchanged with each request. It is null when the host intent has no loan_product
        // extra.
        loanProduct = getActivity().getIntent().getStringExtra("loan_product");
        loanLimitBalance = HFCLoanProfileActivity.loanLimit - HFCLoanProfileActivity.hfLoanBalance;
        topUpLimitText.setText("TOP UP LIMIT: KES " + AppUtils.formatMoney(AppUtils.formatDecimal(loanLimitBalance)));
        return layout;
    }

    /**
     * Loads the four Roboto fonts from assets once. setupViews and both dialogs apply them, so
     * they must be loaded before any of those run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        int screenWidth = getResources().getInteger(R.integer.down_sample_image_width_news_slider);
        lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        boldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
    }

    @Override
    public void onResume() {
        super.onResume();

        if (app == null) {
            app = (MyApplication) getActivity().getApplication();
        }


        // Each registration here is paired with the unregisterReceiver in onPause(). unregisterReceiver
        // throws if the receiver is not registered, so the two must stay matched. On API 33+
        // RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts.
        IntentFilter filter = new IntentFilter("HFMlrqMessage.intent.MAIN");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(authReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below API 33, the permission from AppUtils.authCodePermission limits delivery to
            // senders that hold it.
            getActivity().registerReceiver(authReceiver, filter, AppUtils.authCodePermission(getActivity()), null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(authReceiver);
    }

    /**
     * Starts the passcode screen with request code 522, which onActivityResult matches. In the
     * code shown, its only caller is PROCEED in the confirmation dialog.
     */
    public void openPasscode()
    {
        Intent intent = new Intent(getActivity(), PasscodeActivity.class);
        startActivityForResult(intent, 522, null);
        getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    /**
     * A submission starts only for request 522 with RESULT_OK and a non-empty selected account.
     * Any other result does nothing, so the user stays on the form.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent returnIntent) {
        if (requestCode == 522) {
            if (app == null) {
                app = (MyApplication) getActivity().getApplication();
            }
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (app != null && app.getSelectedAccount() != null && app.getSelectedAccount().length() > 0) {
                        // The selected-account string becomes the session token for this
                        // submission and is copied into each SubmitLoanTask built from it.
                        sessionToken = app.getSelectedAccount();

                        // If Play services is not installed, pv stays 0 and the request is sent
                        // directly.
                        long pv = 0;
                        try {
                            pv = getActivity().getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                        UiHelper.logConcatLong(">>>>>>>>>>>>>>>>>>>>>>v::", pv);
                        // Older Play services submit at once; newer ones go through the task callbacks
                        if (pv < 10200000L) {
                            submitRequest();
                        } else {
                            Task rcTask = UiHelper.getPlayTask(getActivity());
                            // this is the fragment, and it is handed to both FinishCallback and
                            // TaskFailureListener. The failure listener is attached on the
                            // main-thread executor.
                            rcTask.addOnSuccessListener(new FinishCallback(this));
                            TaskFailureListener rcTaskFailureListener = new TaskFailureListener(this);
                            rcTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, rcTaskFailureListener);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Registered only between onResume and onPause. It receives the authorization-code broadcast
     * and resubmits the request with that code.
     */
    private BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // This is set before the extra is read, so the timer does not show the timeout dialog
            // once any broadcast arrived in the current wait, even if the code extra is missing.
            authReceived = true;
            try
            {
                // A missing extra yields null, which is passed on as the auth code.
                String authPin = intent.getStringExtra("HFSVCAUTHCODE");
                submitWithAuthCode(authPin);
            }
            catch(Exception e)
            {
                //do nothing
            }
        }
    };

    /**
     * Clears sessionKey so the resubmission generates a new one, then sends the current
     * sessionToken with the received code. It uses execute(), unlike submitRequest, which chooses
     * the thread pool.
     */
    private void submitWithAuthCode(String authCode)
    {
        sessionKey = "";

        new SubmitLoanTask(sessionToken, authCode).execute();
    }

    /**
     * Counts 30 seconds from each 301 response. Ticks every 1.5 seconds do nothing; only onFinish
     * acts.
     */
    private CountDownTimer authTimer = new CountDownTimer(30000, 1500)
    {
        public void onTick(long millisUntilFinished)
        {
            //do nothing
        }

        public void onFinish()
        {
            if (!authReceived)
            {
                try
                {
                    // The dialog is still up because onPostExecute leaves it showing on 301. If it
                    // was dismissed in the meantime, no retry is offered.
                    if ((progressDialog != null) && (progressDialog.isShowing()))
                    {
                        progressDialog.dismiss();
                        showAuthTimeoutDialog();
                    }
                }
                catch (Exception e)
                {
                    // do nothing
                }
            }
        }
    };

    /**
     * First submission after the passcode. No auth code exists yet, so an empty string is sent.
     */
    void submitRequest() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new TopUpMobiloanFragment.SubmitLoanTask(sessionToken, "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new TopUpMobiloanFragment.SubmitLoanTask(sessionToken, "").execute();
        }
    }

    /**
     * Sends one top-up request in doInBackground and acts on the answer in onPostExecute. It keeps
     * its own copy of the session token, so clearing the fragment's field does not affect a task
     * already built.
     */
    private class SubmitLoanTask extends AsyncTask<Integer, Void, Boolean>
    {

        private String sessionToken, authCode;
        private String responseMessage;

        public SubmitLoanTask(String sessionToken, String authCode)
        {
            this.sessionToken = sessionToken;
            this.authCode = authCode;
        }

        @Override
        protected Boolean doInBackground(Integer... params)
        {
            try
            {
                statusCode = 0;
                AesCipher aesCipher = new AesCipher(app, true);
                // A key generated here survives a 301 wait and a retry. Only an empty key triggers
                // generation of a new one.
                if (sessionKey.equals(""))
                {
                    sessionKey = AppUtils.generateTimestampToken(aesCipher);
                }
                JSONObject jsonObject = null;
                String amountText = "Amount>>>>" + amount;

                // The response must carry status and message. A null response or a missing key
                // throws and lands in the catch as status 4.
                jsonObject = ApiClient.postLoanProduct(getActivity(), aesCipher, app,
                        "MLTOPUP", app.getSession().installationId, app.getSession().subscriberId, app.getSession().phoneNumber,
                        app.getSession().defaultAccount.get("accNum"), sessionToken, app.getSession().phoneNumber, amount,
                        durationId, sessionKey, svcAuthRef, authCode, loanReason,loanProduct , String.valueOf(monthlyInstallment));


                responseStatus = jsonObject.getInt("status");

                responseMessage = jsonObject.getString("message");
                if (jsonObject.has("statuscode")){
                    statusCode = jsonObject.getInt("statuscode");
                }
                // On 301, authReceived is reset so the timer can show the retry dialog, and
                // svc_auth_ref is stored for the next submission.
                if (responseStatus == 301){
                    authReceived = false;
                    svcAuthRef = jsonObject.getString("svc_auth_ref");
                }
                else if (responseStatus == 1){
                    BankHelper.recordServiceUse(getActivity(), "MLRQ");
                }
            }
            catch (Exception e)
            {
                // Any exception here is reported as status 4. The message mentions the connection
                // only when the device reports no network.
                responseStatus = 4;
                responseMessage = "An error occurred.";
                if (! AppUtils.isNetworkConnected(getActivity()))
                {
                    responseMessage = "An error occurred. Kindly check your internet connection";
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            try {
                // On 301 the progress dialog stays up and the timer restarts. Cancelling first
                // keeps a countdown from an earlier 301 from finishing early.
                if (responseStatus == 301) {

                    {
                        authTimer.cancel();
                        authTimer.start();
                    }
                } else {
                    // Dismissed here on every non-301 answer. The only other dismissal is in
                    // authTimer.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Closes the keyboard and clears focus before the next screen opens.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getActivity().getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                        getActivity().getCurrentFocus().clearFocus();
                    }

                    // A final answer clears the fragment's token, so the next request needs a new
                    // passcode entry.
                    TopUpMobiloanFragment.this.sessionToken = "";

                    // Status 404 shows the session-timeout dialog instead of the status screen,
                    // but the event is still logged below.
                    if (responseStatus == 404) {
                        AppUtils.showSessionTimeoutDialog(getActivity());
                    } else {
                        if (responseStatus == 1) {
                            // sessionToken here is the task's own field, which still holds the
                            // token even though the fragment's copy was just cleared.
                            app.getSession().savedPin = sessionToken;

                            app.restartTimer();
                        }
                        openTransactionStatus(responseMessage, amount);
                    }

                    // Runs for every non-301 answer, including 404 and local failures.
                    logTransactionEvent(responseStatus, amount);
                }
            } catch (Exception e) {
                //do nothing
            }

        }

        /**
         * Shows the shared progress dialog, which outside touches cannot close. It stays up until
         * a final answer or the auth timeout.
         */
        @Override
        protected void onPreExecute()
        {
            progressDialog.setMessage("Processing...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Offers a retry after 30 seconds without an authorization code. RETRY resends with the
     * fragment's sessionToken, an empty auth code and the unchanged sessionKey. The 301 path
     * cleared neither value.
     */
    private void showAuthTimeoutDialog()
    {
        AlertDialog.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        LayoutInflater layout = getActivity().getLayoutInflater();
        View view = layout.inflate(R.layout.dialog_view, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView summary = (TextView) view.findViewById(R.id.summary);
        TextView actionOK = (TextView) view.findViewById(R.id.action_ok);
        TextView actionCancel = (TextView) view.findViewById(R.id.action_cancel);
        UiHelper.setThreeTexts("Seems like we did not receive the Authorization Code in time.", summary, title, "Oops!", actionOK, "RETRY");
        actionCancel.setText("CANCEL");

        title.setTypeface(regularFont);
        summary.setTypeface(lightFont);
        actionOK.setTypeface(lightFont);
        actionCancel.setTypeface(lightFont);

        retryDialog = UiHelper.createLineSpacedDialog(summary, 0.0f, 1.4f, builder, view);
        Window window = retryDialog.getWindow();
        WindowManager.LayoutParams wlp = retryDialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        // No dim behind the dialog; back or an outside touch closes it without sending anything.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        retryDialog.setCancelable(true);
        retryDialog.setCanceledOnTouchOutside(true);

        actionOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                retryDialog.dismiss();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new SubmitLoanTask(sessionToken, "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new SubmitLoanTask(sessionToken, "").execute();
                }
            }
        });

        actionCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                retryDialog.dismiss();
            }
        });
        retryDialog.show();
    }


    /**
     * Checks the amount and selections in a fixed order and shows the first failure as a toast or
     * dialog. Otherwise it builds a fee summary and opens the confirmation dialog. It sets the
     * amount and monthlyInstallment fields that SubmitLoanTask later sends.
     */
    public void validateAndConfirm()
    {
        DecimalFormat df = new DecimalFormat("#,###");
        // Commas are stripped first, and an empty field stops here.
        String amountHolder = amountInput.getText().toString().replaceAll(",", "");
        if (amountHolder.equals("")) {
            Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
            return;
        }
        double processingFee;
        double transactionFee = Double.parseDouble(amountHolder);
        processingFee = Double.parseDouble(amountHolder);
        // For 10,000 entered, vat is 200 and netAmount is 9,800. Both feed the summary for
        // durations other than 1.
        double vat = processingFee * (2.0/100.0);
        double netAmount = (98.0/100.0) * processingFee;

        String strter = amountHolder;

        DecimalFormatSymbols dottedFormaterSymbols = df.getDecimalFormatSymbols();

        // Removes the default locale's grouping character as well as commas before the value is
        // stored in amount.
        strter = strter.replace(String.valueOf(dottedFormaterSymbols.getGroupingSeparator()), "");
        String strNew = strter.replaceAll(",", "");
        if (!strNew.equals("")) {
            amount = Double.parseDouble(strNew);
        }

        if (strNew.equals("")) {
            Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
            return;
        } else if (amount == 0 || amount == 0) {
            Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
            return;
        } else if (selectedDuration.equals("SELECT DURATION") || selectedDuration.equals("Select Duration")) {
            Toast.makeText(getActivity(), "Please select duration", Toast.LENGTH_LONG).show();
            return;
        }

        // The remaining checks run in order: over the remaining top-up limit, below the 1000
        // minimum, no duration, then no reason. With 30,000 left, 35,000 shows Check Limit, while
        // 800 passes that check and shows the minimum dialog.
        if (amount > loanLimitBalance) {
            String loanLimitMessage = "Dear customer, the amount entered should be within your loan limit. \nYour current loan limit balance is KES " + loanLimitBalance + "";
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("Check Limit");
            alertDialog.setMessage(loanLimitMessage);
            alertDialog.setCancelable(false);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Okay",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        } else if (amount < Integer.parseInt(minimumAmount)) {
            String loanLimitMessage = "You can only borrow a minimum of KES " + minimumAmount;
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("LOAN LIMIT");
            alertDialog.setMessage(loanLimitMessage);
            alertDialog.setCancelable(false);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Okay",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();

        }else if (durationId == 0) {
            Toast.makeText(getActivity(), "Please enter duration", Toast.LENGTH_LONG).show();
        } else if (reasonId == 0) {
            Toast.makeText(getActivity(), "Please select loan reason", Toast.LENGTH_LONG).show();
        } else {
            // Whatever PS_REGISTERED_FOR_LOANS holds, an amount above the full loanLimit shows the
            // limit dialog and stops.
            if (prefs.getBoolean("PS_REGISTERED_FOR_LOANS", false)) {
                if (amount > HFCLoanProfileActivity.loanLimit) {
                    showLoanLimitDialog();
                    return;
                }
            } else if (amount > HFCLoanProfileActivity.loanLimit) {

                showLoanLimitDialog();
                return;
            }
            // processingFee still holds the entered amount here, so 20,000 of balance plus 10,000
            // gives 30,000. amountHolder becomes its plain string, such as "30000.0", for the fee
            // lookups.
            double initialBalance = HFCLoanProfileActivity.hfLoanBalance + processingFee;
            amountHolder = String.valueOf(initialBalance).replaceAll(",", "");
            UiHelper.newBuilder(">>>>>>>>> transactionFee  --> MLRQ").append(durationId).toString();
            // Fee codes are "MLRQ" followed by the duration id, for example "MLRQ1". Duration 1
            // and the others call different BankHelper methods. Each branch sets
            // monthlyInstallment, which is shown and sent with the request, and processingFee,
            // which only the duration 1 summary shows.
            if (durationId == 1) {
                //check transaction fee
                monthlyInstallment = BankHelper.calculateTransactionFee(getActivity(), UiHelper.newBuilder("MLRQ").append(durationId).toString(), amountHolder, app);
                processingFee = BankHelper.calculateTransferFee(getActivity(), UiHelper.newBuilder("MLRQ").append(durationId).toString(), amountHolder, app, durationId);

            } else {
                monthlyInstallment = BankHelper.calculateLoanFee(getActivity(), UiHelper.newBuilder("MLRQ").append(durationId).toString(), amountHolder, app, durationId);
                UiHelper.newBuilder(">>>>>>>>> monthlyInstallment ").append(monthlyInstallment).toString();
                processingFee = BankHelper.calculateProcessingFee(getActivity(), UiHelper.newBuilder("MLRQ").append(durationId).toString(), amountHolder, app, durationId);
            }

            String fees = ">>>>>>>>> transactionFee " + processingFee;


            String trnsactionfee = ">>>>>>>>> LOAN PRODUCT " + loanProduct;

            String summary = "";

            // The two summaries differ. Duration 1 shows processingFee as the appraisal fee and
            // the full entered amount as sent. Other durations use the 2% / 98% split.
            if (durationId == 1) {

                StringBuilder sb;
                sb = new StringBuilder("Borrow ");
                UiHelper.appendAppPrefixed(app, sb, " ");
                sb.append(AppUtils.formatAmount(amount));

                sb.append(" for ").append(selectedDuration);
                sb.append(" \n\nAppraisal Fee ").append(AppUtils.getCurrencyCode(app)).append(" ").append(AppUtils.formatAmount(processingFee)).append(". \n\n ");
                sb.append(AppUtils.getCurrencyCode(app)).append(" ")
                        .append(AppUtils.formatAmount(transactionFee))
                        .append(" will be sent to      \nyour account.\n\n  Monthly Installments: ");
                UiHelper.appendAppPrefixed(app, sb, " ");
                sb.append(AppUtils.formatAmount(monthlyInstallment));
                sb.append(" \n\n Total Loan Balance: ").append(AppUtils.getCurrencyCode(app)).append(" ").append(AppUtils.formatAmount(initialBalance));
                summary = sb.toString();

            } else {

                StringBuilder sb;
                sb = new StringBuilder("Borrow ");

                UiHelper.appendAppPrefixed(app, sb, " ");
                sb.append(AppUtils.formatAmount(amount));
                sb.append(" for ").append(selectedDuration);
                sb.append("\n\nAppraisal Fee ").append(AppUtils.getCurrencyCode(app)).append(" ");
                sb.append(AppUtils.formatAmount(vat)).append(".\n\n ");
                sb.append(AppUtils.getCurrencyCode(app)).append(" ")
                        .append(AppUtils.formatAmount(netAmount))
                        .append(" will be sent to  \n                 your account.\n\n Monthly Installments: ");
                UiHelper.appendAppPrefixed(app, sb, " ");
                sb.append(AppUtils.formatAmount(monthlyInstallment));
                sb.append("\n\n Total Loan Balance: ").append(AppUtils.getCurrencyCode(app)).append(" ").append(AppUtils.formatAmount(initialBalance));
                summary = sb.toString();

            }

            if (app.getSession().countryCode.equals("254")) {
                if (BankHelper.calculateTransactionFee(getActivity(), UiHelper.newBuilder("MLRQ").append(durationId).toString(), amountHolder, app) != 0) {
                    DecimalFormat currencyFormatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    DecimalFormatSymbols currencyFormatterSymbols = currencyFormatter.getDecimalFormatSymbols();
                    currencyFormatterSymbols.setGroupingSeparator(',');
                    currencyFormatter.setDecimalFormatSymbols(currencyFormatterSymbols);
                }
            }

            AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
            } else {
                builder = new AlertDialog.Builder(getActivity());
            }
            LayoutInflater layout = getActivity().getLayoutInflater();
            View view = layout.inflate(R.layout.dialog_view_confirmation_centered, null);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView summaryTextView = (TextView) view.findViewById(R.id.summary);
            TextView actionOK = (TextView) view.findViewById(R.id.action_ok);
            TextView actionCancel = (TextView) view.findViewById(R.id.action_cancel);
            UiHelper.setThreeTexts(summary, summaryTextView, title, "Top Up Loan", actionOK, "PROCEED");

            actionCancel.setText("REJECT");

            title.setTypeface(regularFont);
            summaryTextView.setTypeface(lightFont);
            actionOK.setTypeface(mediumFont);
            actionCancel.setTypeface(mediumFont);
            actionCancel.setVisibility(View.VISIBLE);
            // Back or an outside touch simply closes the dialog and sends nothing.
            confirmationDialog = UiHelper.createLineSpacedDialog(summaryTextView, 0.0f, 1.3f, builder, view);
            Window window = confirmationDialog.getWindow();
            WindowManager.LayoutParams wlp = confirmationDialog.getWindow().getAttributes();
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            confirmationDialog.setCancelable(true);
            confirmationDialog.setCanceledOnTouchOutside(true);

            // PROCEED leads to the passcode screen. The request is sent from onActivityResult once
            // that screen returns.
            actionOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmationDialog.dismiss();
                    openPasscode();
                }
            });

            actionCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmationDialog.dismiss();
                }
            });
            confirmationDialog.show();
        }

    }

    /**
     * Not cancelable, so only Okay closes it.
     */
    private void showLoanLimitDialog() {
        String loanLimitMessage = "You can only borrow upto KES " + HFCLoanProfileActivity.loanLimit;
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle("LOAN LIMIT");
        alertDialog.setMessage(loanLimitMessage);
        alertDialog.setCancelable(false);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Okay",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }


    /**
     * Passes the result to TransactionStatusActivity through its static fields, which are written
     * before the activity starts. It also clears sessionKey so the next request gets a new one.
     * For status 1 or 901 the host activity finishes; other statuses leave the form open for
     * another try.
     */
    private void openTransactionStatus(String message, double amount) {

        sessionKey = "";
        // In the code shown, the amount argument is always the fragment's amount field.
        TransactionStatusActivity.trxType = responseStatus;
        TransactionStatusActivity.statusSummary = message;
        TransactionStatusActivity.description = message;
        TransactionStatusActivity.selectedTagId = "";
        TransactionStatusActivity.statusLabelText = "REQUEST PROCESSED";
        TransactionStatusActivity.amountValue = amount;
        TransactionStatusActivity.errorCode = statusCode;
        TransactionStatusActivity.serviceCode = "MLRQ";
        TransactionStatusActivity.tagIndex = 1;
        Intent intent = new Intent(getActivity(), TransactionStatusActivity.class);

        startActivity(intent, null);
        if (responseStatus == 1 || responseStatus == 901)
        {
            getActivity().finish();
        }
    }

    /**
     * Status 1 or 901 counts as success and logs request_mobiloan with the amount as value. Every
     * other status, including 4 and 404, logs transaction_failed for MLRQ.
     */
    private void logTransactionEvent(int responseStatus, double amount)
    {
        FirebaseAnalytics fba = FirebaseAnalytics.getInstance(getActivity());
        if (responseStatus == 1 || responseStatus == 901){
            Bundle bundle = new Bundle();
            bundle.putString("value", String.valueOf(amount));
            UiHelper.putAndLogEvent(app, bundle, "currency", fba, "request_mobiloan", bundle);
        }else {
            UiHelper.logEventWithBundle("service", "MLRQ", fba, "transaction_failed");
        }
    }
}
