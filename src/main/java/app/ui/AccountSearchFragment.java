/*
 * Shows a savings screen inside a tabbed host activity. onCreate loads fonts and onCreateView
 * stores the layout's views in fields. onActivityCreated runs LoadProfileTask, and when that task
 * finishes it calls bindViews, which sets up text, spinners and listeners and then opens a
 * passcode screen. A successful passcode result starts FetchSavingsTask with the returned value as
 * its pin, and the response status kept in requestState decides what happens next: account cards
 * are added, a 30-second wait for a broadcast code begins, a session-timeout dialog appears, or a
 * retry alert is shown. The broadcast receiver is registered only between onResume and onPause,
 * and it reruns the fetch when the code arrives.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Stack;

import ke.co.hfgroup.android.AddNyumbaYanguActivity;
import ke.co.hfgroup.android.HFCLoanProfileActivity;
import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.SavingsTabsActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bank.helper.BankHelper;
import app.log.UiHelper;
import app.net.AesCipher;
import widget.BezelImageView;

/**
 * Fields are public and many helpers are static methods that take the fragment as ref, so the
 * listener objects built with this fragment as an argument can read and change its state directly.
 * View fields stay null until onCreateView has run, and bindViews and the fetch task both depend
 * on them.
 */
public class AccountSearchFragment extends Fragment   {

    public BezelImageView profileImage;
    public EditText amountInput;
    public EditText reasonInput;
    public EditText targetAmountInput;
    /**
     * Last values parsed from the amount and target inputs. validateAndConfirm overwrites them
     * only when the matching text is non-empty, so a cleared field keeps its earlier number until
     * validation returns. logTransaction later reports amount after each fetch.
     */
    public double amount;
    public double targetAmount;
    public ScrollView scrollView;
    public RelativeLayout durationsHolder;
    public RelativeLayout spinnerAccountsHolder;
    public RelativeLayout spinnerReasonsHolder;
    public LinearLayout targetSavingsLayout;
    public LinearLayout addTargetSavingsLayout;
    public LinearLayout loadingLayout;
    public LinearLayout notesLayout;
    public ScrollView tutorialScroll;
    public AppCompatCheckBox termsCheckBox;
    public TextView tutorialText;
    public BezelImageView defaultProfileImage;
    public RelativeLayout profileAccountHeader;
    public TextView submitLabel;
    public RelativeLayout submitLayout;
    public AlertDialog emailDialog;
    public AlertDialog confirmDialog;
    public TextView durationLine;

    public String reason;
    /**
     * Status of the last fetch, which onPostExecute branches on: 1 means success, 301 means
     * waiting for a broadcast code, 404 means session timeout, and 4 is set locally when the
     * request throws.
     */
    public int requestState;
    /**
     * Value returned by the passcode screen, passed as the pin to FetchSavingsTask. It survives a
     * 301 response so the broadcast-triggered rerun can reuse it, and it is reset to empty after
     * any other response.
     */
    public String authRef = "";
    public TextView addCardLabel;
    /**
     * Filled only when the fetch answers with status 301.
     */
    public String svcAuthRef;

    /**
     * Month count picked in the duration spinner. Zero means none has been picked, and
     * validateAndConfirm refuses to continue while it is zero.
     */
    public long selectedMonths = 0;

    public ProgressDialog progressDialog;
    public AlertDialog currentDialog;

    /**
     * Static, so it is shared across fragment instances. Each fetch clears it first and, on
     * success, may replace it with a new decrypted list, so callers must not keep references to an
     * old list.
     */
    public static ArrayList<HashMap<String, String>> accountList = new ArrayList<HashMap<String, String>>();
    Stack<String> requestQueue = new Stack<String>();
    public Typeface mediumFont;
    public Typeface boldFont;
    /**
     * Static token that is reused across fetches. doInBackground builds a new one only when this
     * is empty, and the retry button and onAuthCodeReceived empty it so that the next request gets
     * a fresh token.
     */
    public static String authToken = "";
    public static String lastSavedCode = "";
    public static String cachedRecipient = "";
    public static String cachedPhone = "";
    public static String cachedAccount = "";
    public static String selectedAccountNumber = "", selectedAccountName = "";

    /**
     * Taken from the response's nmtargets value when that key is present. Otherwise it keeps its
     * earlier value.
     */
    public static int targetCount;
    /**
     * Set to true by the receiver and to false when a 301 response restarts the wait. The timer
     * reads it to decide whether to show the retry alert.
     */
    public boolean authReceived = false;
    public int profileImageWidth;
    public int profileImageHeight;
    /**
     * Number of type "7" accounts that got a card in the last successful fetch.
     */
    public int activeAccountCount = 0;

    public ArrayList<HashMap<String, String>> durationList = new ArrayList<HashMap<String, String>>();
    public Spinner accountsSpinner;
    public Spinner durationsSpinner;
    public Spinner reasonsSpinner;

    public ArrayList<HashMap<String, String>> durationOptions = new ArrayList<HashMap<String, String>>();
    public String selectedDuration;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Raw config strings from the last successful fetch. They are static, so they outlive the
     * fragment.
     */
    public static String targetSavingsConfigs = "";
    public static String nyumbaSavingsConfigs = "";
    /**
     * Filled by parseSavingsConfigs from the fourth '^' segment of the savings config.
     */
    public String recipientName = "";
    public Typeface regularFont;
    public Typeface lightFont;
    public MyApplication app;
    /**
     * Fires once, 30 seconds after start; the ticks do nothing. The retry alert appears only if no
     * authorisation broadcast has arrived; a showing progress dialog is dismissed first.
     */
    public CountDownTimer authTimer = new CountDownTimer(30000, 1500) {
        public void onTick(long millisUntilFinished) {}
        public void onFinish() {
            if (!authReceived) {
                try {
                    if ((progressDialog != null) && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showAlertDialog(
                            "Oops!", "Seems like we did not receive the Authorization Code in time.",
                            "RETRY", "CANCEL"
                    );
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Builds a one-button notice that puts the given message in the title and a fixed summary text
     * in the body. The dialog is kept in currentDialog, which shares that field with
     * showAlertDialog.
     */
    public final void showComingSoonDialog(String message) {
        AlertDialog.Builder b = null;
        // The Holo light dialog theme exists from API 11 (Honeycomb) onward. Older versions build
        // the dialog from the plain activity context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ContextThemeWrapper ctw =
                new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            b = new AlertDialog.Builder(ctw);
        } else {
            b = new AlertDialog.Builder(getActivity());
        }
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout =
            inflater.inflate(R.layout.dialog_coming_soon_alt, null);
        TextView titleView = (TextView)
                dialogLayout.findViewById(R.id.title);
        TextView dialogSummaryTextView = (TextView)
                dialogLayout.findViewById(R.id.summary);
        TextView dialogOkTextView = (TextView)
                dialogLayout.findViewById(R.id.action_ok);
        TextView dialogCancelTextView = (TextView)
                dialogLayout.findViewById(R.id.action_cancel);
        CheckBox dialogTsCsCheck = (CheckBox)
                dialogLayout.findViewById(R.id.checkbox_terms);
        // Only OK is visible. The terms checkbox and CANCEL are hidden, although CANCEL still gets
        // a dismiss listener below.
        dialogTsCsCheck.setVisibility(View.GONE);
        dialogSummaryTextView.setText(MyApplication.toHtmlText("Service coming soon"));
        titleView.setText(message);
        dialogOkTextView.setText("OK");
        dialogCancelTextView.setText("CANCEL");
        dialogCancelTextView.setVisibility(View.GONE);
        titleView.setTypeface(regularFont);
        dialogSummaryTextView.setTypeface(lightFont);
        dialogOkTextView.setTypeface(regularFont);
        dialogCancelTextView.setTypeface(regularFont);
        dialogTsCsCheck.setTypeface(lightFont);

        currentDialog = UiHelper.createLineSpacedDialog(
                    dialogSummaryTextView, 0,
                    1.3F, b, dialogLayout
        );
        Window window = currentDialog.getWindow();
        WindowManager.LayoutParams wlp = currentDialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The back key closes this dialog, but a touch outside it does not.
        currentDialog.setCancelable(true);
        currentDialog.setCanceledOnTouchOutside(false);
        dialogOkTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                currentDialog.dismiss();
            }
        });
        dialogCancelTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                currentDialog.dismiss();
            }
        });
        currentDialog.show();
    }

    /**
     * Receives the broadcast that carries the authorisation code after a 301 response and hands
     * the code to onAuthCodeReceived, which reruns the fetch.
     */
    public BroadcastReceiver authReceiver = new BroadcastReceiver(){
        public void onReceive(Context context, Intent intent){
            // The flag is set before the extra is read, so the timer's retry alert is suppressed
            // even if reading or handling the code throws. Any such exception is dropped.
            authReceived = true;
            try {
                String svcAuthToken = intent.getStringExtra("HFSVCAUTHCODE");
                onAuthCodeReceived(svcAuthToken);
            } catch (Exception e) {}
        }
    };

    /**
     * Unregisters the receiver registered in onResume. The two calls must stay paired, because
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(authReceiver);
    }

    /**
     * app is set lazily here as well, because onResume can run before code that needs it.
     * Registering on every resume matches the unregister on every pause.
     */
    public void onResume() {
        super.onResume();
        if (app == null) {
            app = (MyApplication) getActivity().getApplication();
        }
        IntentFilter filter = new IntentFilter("HFMlrqMessage.intent.MAIN");
        AppUtils.registerAuthReceiver(getActivity(), authReceiver, filter);
    }

    /**
     * Reads the savings config string stored by the fetch task. Segments are split on '^', and
     * each value is the text after a ':'.
     */
    public final void parseSavingsConfigs() {
        try {
            // Segments are separated by '^'; the third holds '*'-separated numbers after a ':'
            String[] segments = nyumbaSavingsConfigs.split("\\^");
            String segmentsLog = ">>>>>>>>" + segments;
            // For a third segment k:10*20*30, the three parts are 10, 20 and 30. If there are
            // fewer than three parts, or a part is not an integer, the method throws into the
            // catch below before recipientName is touched.
            String[] minMaxAndInterval = segments[2].split("\\:")[1].split("\\*");
            int maxNyumbaAmount =
                    Integer.valueOf(minMaxAndInterval[0]).intValue() +
                            Integer.valueOf(minMaxAndInterval[1]).intValue() +
                            Integer.valueOf(minMaxAndInterval[2]).intValue();
            // For a fourth segment n:Z, recipientName becomes Z.
            recipientName = segments[3].split("\\:")[1];
            String maxAmountLog = ">>>>>>>>" + maxNyumbaAmount;
        } catch (Exception e) {
            // Failures are logged and swallowed here, so a malformed config does not reach the
            // fetch task's own catch and does not turn a successful fetch into state 4.
            UiHelper.logConcatException(">>>>>>>>>>exception>>>>>>>>>>>", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fonts are created once per fragment and must exist before bindViews, addAccountCard
        // or any dialog sets typefaces. Each createFromAsset call needs the font file to be
        // present under assets/fonts.
        super.onCreate(savedInstanceState);
        getResources().getInteger(R.integer.down_sample_image_width_news_slider);
        lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        boldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
    }

    /**
     * Reads the three inputs, rejects empty or zero amounts and a missing duration with a toast,
     * and then shows a PROCEED/REJECT dialog that summarises the request. The PROCEED and REJECT
     * actions are handled by listener objects that receive this fragment.
     */
    public final void validateAndConfirm() {
        DecimalFormat decimalFormatter = new DecimalFormat("#,###");
        String tmpAmount = UiHelper.getTrimmedText(amountInput);
        String tmpTargetAmount = UiHelper.getTrimmedText(targetAmountInput);
        reason = UiHelper.getTrimmedText(reasonInput);

        // Only the amount has its grouping separators removed before parsing, matching the
        // thousands-separator watcher attached to amountInput in bindViews. The target amount is
        // parsed as typed.
        tmpAmount = UiHelper.replaceGroupingSeparator(decimalFormatter, tmpAmount, "");
        // Parsing happens before the empty checks, and Double.parseDouble throws
        // NumberFormatException on text it cannot read. Nothing in this method catches that
        // exception.
        if (!tmpAmount.equals("")) {
            amount = Double.parseDouble(tmpAmount);
        }
        if (!tmpTargetAmount.equals("")) {
            targetAmount = Double.parseDouble(tmpTargetAmount);
        }

        // Validate amount
        if (tmpAmount.equals("")) {
            Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
            return;
        }
        if (tmpTargetAmount.equals("")) {
            Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
            return;
        }
        // A parsed zero, such as 0 or 0.00, is refused in the same way as empty text.
        if ((amount == 0) || (amount == 0)) {
            Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
            return;
        }
        if ((targetAmount == 0) || (targetAmount == 0)) {
            Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
            return;
        }
        // selectedMonths starts at 0 from the prompt option in bindViews, so the user must pick a
        // real duration before the confirmation can appear.
        if (selectedMonths == 0) {
            Toast.makeText(getActivity(), "Please enter duration", Toast.LENGTH_LONG).show();
            return;
        }
        String duration = "";
        // For example, 6 gives "6 months." and 1 gives "1 month.".
        if (selectedMonths > 1) {
            duration =  selectedMonths + " months.";
        } else {
            duration =  selectedMonths + " month.";
        }
        // The summary text is assembled from the target amount, the reason, the duration and the
        // initial deposit, each passed in that order to the helpers below.
        StringBuilder summaryBuilder = UiHelper.newBuilder("Set a target savings account of ");
        UiHelper.appendAppPrefixed(app, summaryBuilder, " ");
        summaryBuilder.append(AppUtils.formatDecimal(targetAmount));
        summaryBuilder.append(" for ");
        UiHelper.appendFour(
                summaryBuilder, reason, " for a period of ", duration,
                "Initial deposit amount is "
        );
        UiHelper.appendAppPrefixed(app, summaryBuilder, " ");
        summaryBuilder.append(AppUtils.formatDecimal(amount));
        String summary = summaryBuilder.toString();
        // This reassignment comes after the summary is built, so the dialog shows the reason as
        // typed while the field keeps the form built with "*".
        reason = UiHelper.appendTwoAndGet(new StringBuilder(), reason, "*");

        AlertDialog.Builder b = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ContextThemeWrapper ctw =
                new ContextThemeWrapper(
                    getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar
                );
            b = new AlertDialog.Builder(ctw);
        } else {
            b = new AlertDialog.Builder(getActivity());
        }
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout =
            inflater.inflate(R.layout.dialog_view_confirmation, null);
        TextView titleView = (TextView) dialogLayout.findViewById(R.id.title);
        TextView dialogSummaryTextView = (TextView)
                dialogLayout.findViewById(R.id.summary);
        TextView dialogOkTextView = (TextView)
                dialogLayout.findViewById(R.id.action_ok);
        TextView dialogCancelTextView = (TextView)
                dialogLayout.findViewById(R.id.action_cancel);

        // The summary goes through toHtmlText, so the text is shown as HTML rather than as a raw
        // string.
        dialogSummaryTextView.setText(MyApplication.toHtmlText(summary));
        dialogSummaryTextView.setTextColor(getResources().getColor(R.color.banking_service_label));
        titleView.setText("Target Saving");
        dialogOkTextView.setText("PROCEED");
        dialogCancelTextView.setText("REJECT");
        titleView.setTypeface(regularFont);
        dialogSummaryTextView.setTypeface(lightFont);
        dialogOkTextView.setTypeface(mediumFont);
        dialogCancelTextView.setTypeface(mediumFont);
        dialogCancelTextView.setVisibility(View.VISIBLE);

        confirmDialog = UiHelper.createLineSpacedDialog(
                    dialogSummaryTextView, 0,
                    1.3F, b, dialogLayout
        );
        Window window = confirmDialog.getWindow();
        WindowManager.LayoutParams wlp = confirmDialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        confirmDialog.setCancelable(true);
        // Unlike the coming-soon notice, this dialog can also be closed by touching outside it,
        // which acts like a rejection with no listener run.
        confirmDialog.setCanceledOnTouchOutside(true);
        dialogOkTextView.setOnClickListener(new DismissAndContinueListener(this));
        dialogCancelTextView.setOnClickListener(new DialogDismissListener9(this));
        confirmDialog.show();
    }

    /**
     * Hides the soft keyboard from whichever view has focus and clears that focus. It is static so
     * that inner tasks and listeners can call it with the fragment.
     */
    public static void hideKeyboard(AccountSearchFragment ref) {
        InputMethodManager imm =
            (InputMethodManager) ref.getActivity()
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        // When no view has focus there is no window token to use, so nothing is done.
        if (ref.getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(
                    ref.getActivity().getCurrentFocus().getWindowToken(),
                    0
            );
            ref.getActivity().getCurrentFocus().clearFocus();
        }
    }

    /**
     * Asks for an email address in a dialog and, once the address passes AppUtils.isValidEmail,
     * opens the add-savings activity with the address attached as the "email" extra.
     */
    public final void showUpdateEmailDialog() {
        AlertDialog.Builder b = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ContextThemeWrapper ctw =
                new ContextThemeWrapper(getActivity(), R.style.CustomAlertDialog);
            b = new AlertDialog.Builder(ctw);
        } else {
            b = new AlertDialog.Builder(getActivity());
        }
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_update_email, null);
        TextView titleView = (TextView) dialogLayout.findViewById(R.id.title);
        final LinearLayout okLink = (LinearLayout) dialogLayout.findViewById(R.id.link_action_ok);
        LinearLayout cancelLink = (LinearLayout) dialogLayout.findViewById(R.id.link_action_cancel);
        TextView okTextView = (TextView) dialogLayout.findViewById(R.id.action_ok);
        TextView cancelTextView = (TextView) dialogLayout.findViewById(R.id.action_cancel);
        final EditText emailInput = (EditText) dialogLayout.findViewById(R.id.summary);
        EditText titleInput = (EditText) dialogLayout.findViewById(R.id.summary_title);
        titleView.setTypeface(regularFont);
        okTextView.setTypeface(lightFont);
        cancelTextView.setTypeface(lightFont);
        emailInput.setTypeface(lightFont);
        titleInput.setTypeface(regularFont);

        b.setView(dialogLayout);
        emailDialog = b.create();
        Window window = emailDialog.getWindow();
        WindowManager.LayoutParams wlp = emailDialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        // A ColorDrawable of colour 0 is fully transparent, so only the inflated layout's own
        // background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        emailDialog.setCancelable(true);
        emailDialog.setCanceledOnTouchOutside(true);
        emailDialog.setTitle("");
        okLink.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                String email = UiHelper.getTrimmedText(emailInput);
                // An empty address keeps the dialog open. A toast explains the problem and the
                // keyboard is hidden so that the toast is visible.
                if (email.equals("")) {
                    Toast.makeText(
                            getActivity(), "Please enter your email address", Toast.LENGTH_LONG
                    ).show();
                    hideKeyboard(AccountSearchFragment.this);
                    return;
                }
                if (!AppUtils.isValidEmail(email)) {
                    Toast.makeText(
                            getActivity(), "Please enter a valid email address", Toast.LENGTH_LONG
                    ).show();
                    hideKeyboard(AccountSearchFragment.this);
                    return;
                }
                // The activity starts before the dialog is dismissed. An address that fails either
                // check never reaches this point.
                Intent intent = new Intent(getActivity(), AddNyumbaYanguActivity.class);
                intent.putExtra("email", email);
                startActivity(intent, null);
                emailDialog.dismiss();
            }
        });
        cancelLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                emailDialog.dismiss();
            }
        });
        emailDialog.show();
    }

    /**
     * Binds the layout's views to fields and does nothing else. Listeners, fonts and text are
     * applied later in bindViews, after LoadProfileTask finishes.
     */
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment machinery adds the returned view to its
        // container itself.
        ViewGroup v =
                (ViewGroup)
                        inflater.inflate(R.layout.nyumba_yangu_display_fragment,
                                container, false);
        RelativeLayout recipientInfoHolder = (RelativeLayout) v.findViewById(R.id.recipient_info_holder);
        amountInput = (EditText) v.findViewById(R.id.amount);
        targetAmountInput = (EditText) v.findViewById(R.id.target_amount);
        reasonInput = (EditText) v.findViewById(R.id.reason);
        scrollView = (ScrollView) v.findViewById(R.id.scroll_view);
        addTargetSavingsLayout = (LinearLayout) v.findViewById(R.id.layout_add_target_savings);
        tutorialScroll = (ScrollView) v.findViewById(R.id.idNyumbaYanguTutorial);

        targetSavingsLayout = (LinearLayout) v.findViewById(R.id.target_savings_layout);
        loadingLayout = (LinearLayout)  v.findViewById(R.id.loading_layout);
        durationLine = (TextView)  v.findViewById(R.id.duration_line);
        addCardLabel = (TextView)  v.findViewById(R.id.label_add_card);
        profileAccountHeader = (RelativeLayout) v.findViewById(R.id.profile_account_header);
        defaultProfileImage = (BezelImageView) v.findViewById(R.id.profile_image_default);
        profileImage = (BezelImageView) v.findViewById(R.id.profile_image);
        durationsHolder = (RelativeLayout) v.findViewById(R.id.spinner_durations_holder);
        RelativeLayout profileImageHolder = (RelativeLayout) v.findViewById(R.id.profile_image_holder);
        submitLabel = (TextView) v.findViewById(R.id.link_submit_label);
        submitLayout = (RelativeLayout) v.findViewById(R.id.link_submit);
        spinnerAccountsHolder = (RelativeLayout) v.findViewById(R.id.spinner_accounts_holder);
        spinnerReasonsHolder = (RelativeLayout) v.findViewById(R.id.spinner_reasons_holder);
        accountsSpinner = (Spinner) v.findViewById(R.id.spinner_accounts);
        durationsSpinner = (Spinner) v.findViewById(R.id.spinner_durations);
        reasonsSpinner = (Spinner) v.findViewById(R.id.spinner_reasons);
        notesLayout = (LinearLayout) v.findViewById(R.id.nyumbaYanguNotes);
        termsCheckBox = (AppCompatCheckBox) v.findViewById(R.id.checkTsCs);
        tutorialText = (TextView) v.findViewById(R.id.tutorial);
        return v;
    }

    // Async Task to access the web
    public class FetchSavingsTask extends AsyncTask<Integer, Integer, Boolean> {

        /**
         * Message shown by the retry alert. It comes from the response, or from the catch block
         * when the request throws.
         */
        public String errorMessage;
        public String pin;
        /**
         * Only the pin is kept. It is sent as the pin argument of the request.
         */
        public FetchSavingsTask(String pin, String fname) {
            this.pin = pin;
        }

        /**
         * Sends the fetch request off the main thread and records the outcome in the outer
         * fragment's fields rather than in the return value. onPostExecute reads requestState, so
         * the order of those writes matters.
         */
        protected Boolean doInBackground(Integer... urls) {
            try {
                AesCipher aesHttp = new AesCipher(app, true);
                // The static token is generated only once and then reused until something clears
                // it.
                if (authToken.equals("")) {
                    authToken =  AppUtils.generateTimestampToken(aesHttp);
                }
                String runningLog = "running here>>>>" + app.getSession().defaultAccount.get("accNum");
                String phoneIdLog = "phoneID>>>>>>>" + app.getSession().installationId;
                String imsiLog = "IMSI>>>>>>>" + app.getSession().subscriberId;
                String phoneNumberLog = "phoneNumber>>>>>" + app.getSession().phoneNumber;
                String defaultAccountLog = "defaultAccount>>>>>" + app.getSession().defaultAccount.get("accNum");
                String pinLog = "pin>>>>>>>" + pin;
                String phoneNumberLog2 = "phoneNumber>>>>>" + app.getSession().phoneNumber;
                String recipientLog = "recipientAcc>>>>>" + app.getSession().phoneNumber;
                String typeLog = "TypeDefault>>>>" + 1;
                String categoryLog = "Categ`oryDefault>>>>>>" + 1;
                String categoryLog2 = "CategoryDefault>>>>>>>>>" + "SVC";
                AesCipher requestCipher = new AesCipher(app, true);
                // Request parameters come from the session: installation id, subscriber id, phone
                // number twice, and the default account number. The pin is taken from the passcode
                // result, followed by the fixed values 1, 1 and "SVC".
                JSONObject authObj = ServiceRequests.fetchByCategory(
                        getActivity(), requestCipher, app, "NYSFTCH",
                        app.getSession().installationId,
                        app.getSession().subscriberId,
                        app.getSession().phoneNumber,
                        app.getSession().defaultAccount.get("accNum"),
                        pin,
                        app.getSession().phoneNumber,
                        1,
                        1,
                        "SVC",
                        ""
                );
                // A response without status or message throws here and becomes state 4 through the
                // catch block.
                requestState = authObj.getInt("status");
                errorMessage = authObj.getString("message");
                // The list is cleared on every response, so a failed or non-1 response leaves
                // accountList empty and no stale accounts appear.
                accountList.clear();
                if (requestState == 1) {
                    String encryptedAccounts = authObj.getString("acct_bal");
                    // nmtargets arrives as a string and is parsed as an int. A non-numeric value
                    // throws, which also ends in state 4.
                    if (authObj.has("nmtargets")) {
                        String tmpTargetCount = authObj.getString("nmtargets");
                        targetCount = Integer.parseInt(tmpTargetCount);
                    }
                    // An empty acct_bal leaves the list empty. Otherwise the decrypted list
                    // replaces the static list object.
                    if (!encryptedAccounts.equals("")) {
                        String accountsLog = ">>>>>acct_bal:::::" + encryptedAccounts;
                        accountList =
                                BankHelper.decryptAccountList(encryptedAccounts, requestCipher);
                    }
                    // The config is split on '^' and then on ':' and ','. A string with fewer than
                    // two '^' segments, or no ':' in the second one, throws and turns the whole
                    // response into state 4, even though the status was 1.
                    if (authObj.has("targetsavingsconfigs")) {
                        targetSavingsConfigs = authObj.getString("targetsavingsconfigs");
                        String[] segments = targetSavingsConfigs.split("\\^");
                        String firstSegmentLog = ">>>>>>>>" + segments[0];
                        String[] minMaxAndInterval = segments[1].split("\\:");
                        String[] margins = minMaxAndInterval[1].split("\\,");
                        String marginsLog = ">>>>>>>>" + minMaxAndInterval[1];
                    }
                    // Parse errors in this config are caught inside parseSavingsConfigs, so they
                    // do not change requestState.
                    if (authObj.has("nyumbayangusavingsconfigs")) {
                        nyumbaSavingsConfigs = authObj.getString("nyumbayangusavingsconfigs");
                        parseSavingsConfigs();
                    }
                }
                // Status 301 keeps the reference for the pending code. Only a status-1 response
                // records the service use through BankHelper.
                if (requestState == 301) {
                    svcAuthRef = authObj.getString("svc_auth_ref");
                } else if (requestState == 1) {
                    BankHelper.recordServiceUse(getActivity(), "MLRQ");
                }
            } catch (Exception e) {
                // Any exception in the request or in parsing lands here. The error message
                // mentions the internet connection when AppUtils reports no network.
                requestState = 4;
                errorMessage = "An error occurred.";
                if (!AppUtils.isNetworkConnected(getActivity())) {
                    errorMessage =
                            "An error occurred. Kindly check your internet connection";
                }
            }
            // The Boolean result is unused; onPostExecute relies on requestState alone.
            return null;
        }

        /**
         * Runs on the main thread and updates the UI according to requestState. Apart from 301,
         * every state hides the keyboard, clears authRef and logs an analytics event.
         */
        protected void onPostExecute(Boolean result) {
            try {
                // cancel followed by start restarts the full 30 seconds even if an earlier wait
                // was still running, and resetting authReceived first lets the timer's retry alert
                // fire again.
                if (requestState == 301) {
                    authReceived = false;
                    authTimer.cancel();
                    authTimer.start();
                } else {
                    hideKeyboard(AccountSearchFragment.this);
                    // authRef is cleared so that a later broadcast cannot reuse an old passcode
                    // value.
                    authRef = "";
                    if (requestState == 404) {
                        // For 404, and for any status other than 1, 4 and 301, the loading layout
                        // set by onPreExecute stays visible.
                        AppUtils.showSessionTimeoutDialog(getActivity());
                    } else if (requestState == 1) {
                        // The content is shown again and the host activity is asked to refresh.
                        // The host must be SavingsTabsActivity; if it is not, the cast throws into
                        // the outer catch and no cards are added.
                        scrollView.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                        targetSavingsLayout.setVisibility(View.VISIBLE);
                        addTargetSavingsLayout.setVisibility(View.VISIBLE);
                        notesLayout.setVisibility(View.VISIBLE);
                        tutorialScroll.setVisibility(View.VISIBLE);
                        ((SavingsTabsActivity) getActivity()).refreshFragment();
                        activeAccountCount = 0;
                        // Each entry has its own try, so one malformed account, such as one
                        // without a type, is skipped without stopping the others.
                        for (HashMap accountDetails : accountList) {
                            try {
                                String accType = (String) accountDetails.get("type");
                                String accNameLog = "accountsss: " + (String) accountDetails.get("accName");
                                String accBal =
                                        (String) accountDetails.get(
                                                AccountsHolder.balanceKey
                                        );
                                String accCur =
                                        (String)
                                                accountDetails
                                                        .get("accCur");
                                // Type "1" accounts are skipped on purpose. Only type "7" accounts
                                // are counted and get a card, and any other type is ignored.
                                if (accType.equals(
                                        "1"
                                )) {
                                    continue;
                                } else if (accType.equals(
                                        "7"
                                )) {
                                    activeAccountCount++;
                                    addAccountCard(AccountSearchFragment.this, accountDetails);
                                }
                            } catch (Exception e) {
                                String m = "Exception: " + e;
                            }
                        }
                    } else if (requestState == 4) {
                        // After the alert is built, the content layouts are made visible again
                        // behind it. Its RETRY button reopens the passcode screen and CANCEL
                        // finishes the host activity.
                        showAlertFor(
                                AccountSearchFragment.this,
                                "Oops!", errorMessage, "RETRY", "CANCEL"
                        );
                        scrollView.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                        targetSavingsLayout.setVisibility(View.VISIBLE);
                        tutorialScroll.setVisibility(View.VISIBLE);
                        addTargetSavingsLayout.setVisibility(View.VISIBLE);
                        notesLayout.setVisibility(View.VISIBLE);
                    }
                    // The failure event is logged for 404 and 4 as well as for any other non-1
                    // state.
                    logTransaction(AccountSearchFragment.this, requestState, amount);
                }
            } catch (Exception e) {
                // Any UI exception here, such as detached views or a wrong host type, is logged
                // and dropped.
                UiHelper.logConcatException(">>>>>>>exception>>>>", e);
            }
        }

        /**
         * Hides the content and shows the loading layout while the request runs. States 1 and 4
         * restore the content in onPostExecute.
         */
        protected void onPreExecute() {
            scrollView.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            targetSavingsLayout.setVisibility(View.GONE);
            tutorialScroll.setVisibility(View.GONE);
            addTargetSavingsLayout.setVisibility(View.GONE);
            notesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Request code 522 is the only one that onActivityResult acts on. The slide animation applies
     * to the transition into the passcode screen.
     */
    public final void openPasscode() {
        startActivityForResult(new Intent(getActivity(), PasscodeActivity.class), 522, null);
        getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    /**
     * Only a RESULT_OK return from the passcode screen starts a fetch. A cancelled passcode leaves
     * the screen in whatever state bindViews left it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 522) {
            if (app == null) {
                app = (MyApplication) getActivity().getApplication();
            }
            if (resultCode == Activity.RESULT_OK) {
                // An empty or null selected-account value from the app means no fetch starts, even
                // when the result is OK.
                if ((app != null) && (app.getSelectedAccount() != null) && (app.getSelectedAccount().length() > 0)) {
                    authRef = app.getSelectedAccount();
                    new FetchSavingsTask(
                            authRef,
                            ""
                    ).execute();
                }
            }
        }
    }

    /**
     * Called from the receiver with the broadcast code. The token is cleared so that the rerun
     * builds a new one, and the saved authRef is passed again as the pin.
     */
    public final void onAuthCodeReceived(String authCode) {
        authToken = "";
        new FetchSavingsTask(
                authRef,
                authCode
        ).execute();
    }

    /**
     * Loads the user session in the background and then binds the views. This ordering lets
     * bindViews rely on the session's bank accounts and default account.
     */
    public class LoadProfileTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * The dialog is created when the task is constructed, so the task must be built while the
         * fragment is attached to an activity.
         */
        public ProgressDialog loadingDialog = new ProgressDialog(getActivity());

        public LoadProfileTask(AccountSelectListener3 accountSelectListener3) {
        }

        /**
         * BankHelper.loadUserSession runs off the main thread, and its outcome is not checked
         * here.
         */
        protected Boolean doInBackground(String... urls) {
            BankHelper.loadUserSession(getActivity(), app);
            return null;
        }

        /**
         * The loading dialog is dismissed before binding. Exceptions thrown while binding are
         * dropped, which can leave the screen only partly set up.
         */
        protected void onPostExecute(Boolean result) {
            try {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                bindViews(AccountSearchFragment.this);
            } catch (Exception e) { }
        }

        protected void onPreExecute() {
            loadingDialog.setMessage("Loading...");
            loadingDialog.show();
        }
    }

    /**
     * Sets up app, preferences, the shared progress dialog and the down-sampled profile image
     * size, and then starts the session load that leads to bindViews. The views from onCreateView
     * already exist at this point.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app = (MyApplication) getActivity().getApplication();
        // The same preferences file is later read by bindViews for the duration list.
        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        progressDialog = new ProgressDialog(getActivity());
        profileImageWidth = getResources().getInteger(R.integer.down_sample_profile_image_width);
        profileImageHeight = getResources().getInteger(R.integer.down_sample_profile_image_height);
        // From API 11 the default AsyncTask executor is serial, so the thread pool is used to keep
        // this load from waiting behind other queued tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new LoadProfileTask(null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else {
            new LoadProfileTask(null).execute();
        }
    }

    /**
     * Static entry point for listeners that hold only the fragment reference.
     */
    public static void confirmSubmit(AccountSearchFragment ref) {
        ref.validateAndConfirm();
    }

    /**
     * Applies fonts and spans, fills the duration and account spinners from preferences and the
     * session, and attaches every click listener. At the end it opens the passcode screen, which
     * leads to the savings fetch.
     */
    public static void bindViews(AccountSearchFragment ref) {
        ref.amountInput.setTypeface(ref.lightFont);
        ref.reasonInput.setTypeface(ref.lightFont);
        ref.addCardLabel.setTypeface(ref.lightFont);
        ref.targetAmountInput.setTypeface(ref.lightFont);
        ref.submitLabel.setTypeface(ref.lightFont);
        ref.termsCheckBox.setTypeface(ref.lightFont);
        ref.tutorialText.setTypeface(ref.boldFont);
        ref.termsCheckBox.setLetterSpacing((float) 0.05);
        ref.tutorialText.setLetterSpacing((float) 0.05);

        ref.termsCheckBox.setOnClickListener(new CheckedColorListener(ref));

        SpannableStringBuilder ssbTnragreementCheckBox = new SpannableStringBuilder();
        ssbTnragreementCheckBox.append("For you to proceed, kindly check to accept the Nyumba Yangu ");
        ssbTnragreementCheckBox.append("Terms and Conditions");
        // "Terms and Conditions" is exactly 20 characters, so the span range length()-20 to
        // length() covers that phrase and nothing before it.
        ssbTnragreementCheckBox.setSpan(
            new TermsLinkSpan2(ref), ssbTnragreementCheckBox.length() - 20, ssbTnragreementCheckBox.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        ssbTnragreementCheckBox.setSpan(
            new ForegroundColorSpan(ref.getResources().getColor(R.color.theme_color_2)),
            ssbTnragreementCheckBox.length() - 20,
            ssbTnragreementCheckBox.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        ref.termsCheckBox.setText(
            ssbTnragreementCheckBox
        );
        // LinkMovementMethod is what lets the clickable span receive taps inside the checkbox
        // label.
        ref.termsCheckBox.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableStringBuilder ssbTutorial = new SpannableStringBuilder();
        ssbTutorial.append("Nyumba Yangu ");
        ssbTutorial.append("savings enables \nyou to start saving for your \nhome and enjoy Government \nTax relief.");
        // The second appended string is 85 characters including its three newlines, so the range
        // length()-85 to length() covers exactly that string and leaves the first phrase unstyled.
        ssbTutorial.setSpan(
            new NoUnderlineClickableSpan(ref), ssbTutorial.length() - 85, ssbTutorial.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        ssbTutorial.setSpan(
            new ForegroundColorSpan(ref.getResources().getColor(R.color.text_black)),
            ssbTutorial.length() - 85,
            ssbTutorial.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        ref.tutorialText.setText(
            ssbTutorial
        );
        ref.tutorialText.setMovementMethod(LinkMovementMethod.getInstance());

        // Update the durations
        String durationsStr = ref.prefs.getString("PS_MOBILOAN_DURATIONS_STR", "");
        // The list is cleared before it is refilled, so repeated binds do not stack entries. An
        // empty or malformed preference string makes the JSONArray constructor throw, and the list
        // then stays empty.
        ref.durationList.clear();
        try {
            JSONArray durations = new JSONArray(durationsStr);
            // Set the durations
            for (int i = 0; i < 1; i++) {
                // Only the first array element is read, and it is inserted at position 0. A
                // missing id or label key throws into the catch below.
                JSONObject duration = durations.getJSONObject(i);
                HashMap<String, String> item = new HashMap<String, String>();
                item.put(AppConstants.keyId, duration.getString(AppConstants.keyId));
                item.put(AppConstants.keyLabel, duration.getString(AppConstants.keyLabel));
                // Add to position
                ref.durationList.add(0, item);
            }
        } catch (Exception ex) {
            UiHelper.logConcatException("1>>>>>>>>>>exception>>>>>>>>>>>", ex);
        }
        if (HFCLoanProfileActivity.requestType == 0) {
            ref.durationsHolder.setVisibility(View.GONE);
            ref.durationLine.setVisibility(View.VISIBLE);
        } else {
            ref.durationsHolder.setVisibility(View.GONE);
            ref.durationLine.setVisibility(View.GONE);
        }
        ref.durationLine.setVisibility(View.VISIBLE);
        ref.durationsHolder.setVisibility(View.VISIBLE);

        ref.spinnerAccountsHolder.setVisibility(View.GONE);
        // With no bank accounts the user is sent to HomeActivity and the spinner setup is skipped.
        // The listeners below are still attached and the passcode screen still opens.
        if (ref.app.getSession().bankAccounts.isEmpty()) {
            Intent intent = new Intent(ref.getActivity(), HomeActivity.class);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                ref.getActivity().overridePendingTransition(0, 0);
            }
            ref.startActivity(intent, null);
        } else {
            final int imageWidth = ref.profileImageWidth;
            final int imageHeight = ref.profileImageHeight;
            // The bitmap is loaded only when a stored image path exists, at the width and height
            // read in onActivityCreated.
            if (!ref.app.getSession().profileImagePath.equals("")) {
                ref.profileImage.setImageBitmap(
                        AppUtils.loadSampledBitmap(
                                ref.app.getSession().profileImagePath,
                                imageWidth,
                                imageHeight
                        )
                );
                ref.profileImage.setVisibility(View.GONE);
                ref.defaultProfileImage.setVisibility(View.GONE);
            }

            // Initialize Account Spinner
            AccountSpinnerAdapter3 adapter =
                new AccountSpinnerAdapter3(
                    ref.getActivity(), ref.app, ref.app.getSession().getBankAccounts(),
                    R.color.client_default_color
                );
            ref.accountsSpinner.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Selects the account whose accNum matches the default account. If several match, the
            // last match wins; if none match, the spinner keeps its initial position.
            for (int i = 0; i < ref.app.getSession().bankAccounts.size(); i++) {
                if (
                    (ref.app.getSession().bankAccounts.get(i)
                            .get("accNum")).equals(ref.app.getSession().defaultAccount.get("accNum"))
                ) {
                  ref.accountsSpinner.setSelection(i);
                }
            }
            ref.accountsSpinner.setOnItemSelectedListener(new PaymentAccountSelectListener(ref));
            ref.profileAccountHeader.setOnClickListener(new ForwardClickListener12(ref));
            ref.profileImage.setOnClickListener(new PrimaryClickRelay(ref));

            DurationSpinnerAdapter2 adapter1 =
                new DurationSpinnerAdapter2(
                    ref.getActivity(), ref.app, ref.durationList, R.color.client_default_color
                );
            ref.durationsSpinner.setAdapter(adapter1);
            adapter1.notifyDataSetChanged();
            ref.durationsSpinner.setOnItemSelectedListener(
                new SelectedItemListener(ref)
            );

            // Populate duration months
            HashMap<String, String> promptOption = new HashMap<String, String>(); // Default
            HashMap<String, String> oneMonthOption = new HashMap<String, String>();
            HashMap<String, String> twoMonthsOption = new HashMap<String, String>();
            HashMap<String, String> threeMonthsOption = new HashMap<String, String>();
            HashMap<String, String> sixMonthsOption = new HashMap<String, String>();
            // Each option gets an id, a label and, through putTwoEntries, a month count under key
            // "4". For example, the prompt gets "0", and the options after it get "1", "2", "3"
            // and "6".
            promptOption.put(AppConstants.sourceId, String.valueOf(1));
            promptOption.put(AppConstants.sourceLabel, "Saving Duration ?");
            UiHelper.putTwoEntries(R.drawable.ic_buy_goods, promptOption, AppConstants.sourceExtra, "4", "0");
            oneMonthOption.put(AppConstants.sourceId, String.valueOf(1));
            oneMonthOption.put(AppConstants.sourceLabel, "1 MONTH");
            UiHelper.putTwoEntries(R.drawable.ic_buy_goods, oneMonthOption, AppConstants.sourceExtra, "4", "1");
            twoMonthsOption.put(AppConstants.sourceId, String.valueOf(1));
            twoMonthsOption.put(AppConstants.sourceLabel, "2 MONTHS");
            UiHelper.putTwoEntries(R.drawable.ic_buy_goods, twoMonthsOption, AppConstants.sourceExtra, "4", "2");
            threeMonthsOption.put(AppConstants.sourceId, String.valueOf(2));
            threeMonthsOption.put(AppConstants.sourceLabel, "3 MONTHS");
            UiHelper.putTwoEntries(R.drawable.ic_send_mpesa, threeMonthsOption, AppConstants.sourceExtra, "4", "3");
            sixMonthsOption.put(AppConstants.sourceId, String.valueOf(2));
            sixMonthsOption.put(AppConstants.sourceLabel, "6 MONTHS");
            UiHelper.putTwoEntries(R.drawable.ic_send_mpesa, sixMonthsOption, AppConstants.sourceExtra, "4", "6");
            ref.durationOptions.add(promptOption);
            ref.durationOptions.add(oneMonthOption);
            ref.durationOptions.add(twoMonthsOption);
            ref.durationOptions.add(threeMonthsOption);
            ref.durationOptions.add(sixMonthsOption);
            // Reading the prompt's "4" entry gives 0, so nothing counts as chosen until the
            // duration listener stores a real month count.
            ref.selectedMonths = Long.parseLong(ref.durationOptions.get(0).get("4"));
            OptionSpinnerAdapter adapter2 =
                new OptionSpinnerAdapter(
                    ref.getActivity(), ref.app, ref.durationOptions,
                    R.color.client_default_color, R.color.client_default_color
                );
            // Both spinners use this same adapter over durationOptions. PeriodSelectListener on
            // the duration spinner is what updates selectedMonths.
            ref.reasonsSpinner.setAdapter(adapter2);
            ref.durationsSpinner.setAdapter(adapter2);
            adapter2.notifyDataSetChanged();
            ref.durationsSpinner.setOnItemSelectedListener(new PeriodSelectListener(ref));
        }
        // Tapping each holder area is routed through a listener built with the fragment, so the
        // whole row reacts, not only the spinner inside it.
        ref.spinnerAccountsHolder.setOnClickListener(new ForwardClickListener20(ref));
        ref.durationsHolder.setOnClickListener(new ForwardClickListener24(ref));
        ref.spinnerReasonsHolder.setOnClickListener(new ConfirmClickListener5(ref));

        ref.submitLayout.setOnClickListener(new MenuClickListener2(ref));
        ref.amountInput.addTextChangedListener(
                new ThousandsSeparatorWatcher2(ref));

        // The passcode screen opens on every bind, and its OK result starts FetchSavingsTask. The
        // listener attached after this call still takes effect because the passcode screen opens
        // asynchronously.
        ref.openPasscode();
        ref.addTargetSavingsLayout.setOnClickListener(new TermsCheckListener2(ref));
    }

    /**
     * Inflates one card for a savings account, fills its number, name and progress bar from the
     * map, and appends it to targetSavingsLayout. The card's action links get listeners that hold
     * the same map.
     */
    public static void addAccountCard(AccountSearchFragment ref, HashMap details) {
        View card =
                LayoutInflater.from(ref.getActivity())
                        .inflate(R.layout.nyumba_yangu_item_layout,
                                ref.targetSavingsLayout, false);

        // Adding any card hides the tutorial, the add-target row and the notes. This overrides the
        // visible state that onPostExecute set for status 1 just before the loop.
        ref.tutorialScroll.setVisibility(View.GONE);
        ref.addTargetSavingsLayout.setVisibility(View.GONE);
        ref.notesLayout.setVisibility(View.GONE);

        RelativeLayout rel1 = (RelativeLayout) card.findViewById(R.id.rel1);
        RelativeLayout rel2 = (RelativeLayout) card.findViewById(R.id.rel2);
        TextView accNumTextView = (TextView) card.findViewById(R.id.title);
        TextView accBalTextView = (TextView) card.findViewById(R.id.amount);
        TextView amountText2 = (TextView) card.findViewById(R.id.amount_2);
        TextView accNameTextView = (TextView) card.findViewById(R.id.my);
        RelativeLayout topupLink = (RelativeLayout) card.findViewById(R.id.link_top_up);
        RelativeLayout unlockLink = (RelativeLayout) card.findViewById(R.id.link_unlock);
        RelativeLayout statementLink = (RelativeLayout) card.findViewById(R.id.link_statement);
        TextView topupLabel = (TextView) card.findViewById(R.id.link_top_up_label);
        TextView unlockLabel = (TextView) card.findViewById(R.id.link_unlock_label);
        TextView reviewLabel = (TextView) card.findViewById(R.id.link_statement_label);
        TextView bodyText = (TextView) card.findViewById(R.id.acc_bal_label);
        TextView bodyText2 = (TextView) card.findViewById(R.id.acc_bal_value);
        TextView budgetSeparator = (TextView) card.findViewById(R.id.budget_total_separator);
        // Title and amount views keep their space in the layout but are not shown, so the card's
        // layout does not shift.
        accNumTextView.setVisibility(View.INVISIBLE);
        accBalTextView.setVisibility(View.INVISIBLE);
        amountText2.setVisibility(View.INVISIBLE);
        TextView monthlyBudget = (TextView) card.findViewById(R.id.expenses_total);
        TextView monthlyBudgetTotal = (TextView) card.findViewById(R.id.budget_total);
        TextView budgetIndicator = (TextView) card.findViewById(R.id.budgets_indicator);
        LinearLayout budgetTodayIndicator =
            (LinearLayout) card.findViewById(R.id.budgets_today_indicator);

        monthlyBudget.setTypeface(ref.lightFont);
        monthlyBudgetTotal.setTypeface(ref.regularFont);
        amountText2.setTypeface(ref.regularFont);
        amountText2.setTypeface(ref.lightFont);
        accNumTextView.setTypeface(ref.lightFont);
        accNameTextView.setTypeface(ref.lightFont);
        topupLabel.setTypeface(ref.lightFont);
        unlockLabel.setTypeface(ref.lightFont);
        reviewLabel.setTypeface(ref.lightFont);
        bodyText.setTypeface(ref.lightFont);
        bodyText2.setTypeface(ref.lightFont);

        bodyText.setText(
                "ACC NUM: " +
                        (String) details.get("accNum")
        );
        accNameTextView.setText(
                ((String) details.get("accName")).toUpperCase()
        );
        rel2.setVisibility(View.VISIBLE);
        bodyText2.setVisibility(View.GONE);

        // Compute budgets
        double totalBudget = 0;
        double totalBudgetThisCycle = 0;
        double expensesBudget = 0;
        // A missing or empty target or balance counts as 0. Any other non-numeric text makes
        // Double.parseDouble throw, which the caller's per-entry catch absorbs, so no card is
        // added for that account.
        if ((details.get("target") != null) && !((String) details.get("target")).equals("")) {
            totalBudget = Double.parseDouble((String) details.get("target"));
        }
        if ((details.get(AccountsHolder.balanceKey) != null) && !((String) details.get(AccountsHolder.balanceKey)).equals("")) {
            totalBudgetThisCycle = Double.parseDouble((String) details.get(AccountsHolder.balanceKey));
        }
        // The saved amount shown on the card is the balance itself.
        expensesBudget = totalBudgetThisCycle;
        monthlyBudgetTotal.setText(AppUtils.getCurrencyCode(ref.app) + " " + AppUtils.formatMoney(AppUtils.formatDecimal(totalBudget)));
        monthlyBudget.setText(AppUtils.getCurrencyCode(ref.app) + " " + AppUtils.formatMoney(AppUtils.formatDecimal(expensesBudget)));

        double expensesPercentage = 100;
        // With no target, the total and separator are hidden and the progress weight is fixed at
        // 100.
        if (totalBudget == 0) {
            monthlyBudgetTotal.setVisibility(View.GONE);
            budgetSeparator.setVisibility(View.GONE);
            LinearLayout.LayoutParams param =
                (LinearLayout.LayoutParams) budgetIndicator.getLayoutParams();
            param.weight = (float) expensesPercentage;
            budgetIndicator.setLayoutParams(param);
            Calendar calendar = Calendar.getInstance();
            // The day's share of the month is computed as float division. For example, day 15 of a
            // 30-day month gives 15 / 30 * 100 = 50.
            float daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            float thisMonthPercentage = calendar.
                    get(Calendar.DAY_OF_MONTH) / daysInMonth * 100;
            LinearLayout.LayoutParams param1 =
                (LinearLayout.LayoutParams) budgetTodayIndicator.getLayoutParams();
            param1.weight = thisMonthPercentage;
            budgetTodayIndicator.setLayoutParams(param1);
            // With the savings percentage fixed at 100, the month percentage can at most equal 100
            // on the last day, so this branch always picks the red background.
            if (thisMonthPercentage > expensesPercentage) {
                budgetIndicator
                        .setBackgroundResource(R.drawable
                                .card_bg_rect_loan_header_green_green);
            } else {
                budgetIndicator
                        .setBackgroundResource(R.drawable
                                .card_bg_rect_loan_header_budgets_red);
            }
        } else {
            // For example, a balance of 50000 against a target of 200000 gives 25. A balance above
            // the target is capped at 100 so the bar cannot overflow its weight.
            expensesPercentage = (expensesBudget / totalBudget) * 100;
            if (expensesPercentage >= 100) {
                expensesPercentage = 100;
            }
            LinearLayout.LayoutParams param =
                (LinearLayout.LayoutParams) budgetIndicator.getLayoutParams();
            param.weight = (float) expensesPercentage;
            budgetIndicator.setLayoutParams(param);
            Calendar calendar = Calendar.getInstance();
            float daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            float thisMonthPercentage =
                calendar.get(Calendar.DAY_OF_MONTH) / daysInMonth * 100;
            LinearLayout.LayoutParams param1 =
                (LinearLayout.LayoutParams) budgetTodayIndicator.getLayoutParams();
            param1.weight = thisMonthPercentage;
            budgetTodayIndicator.setLayoutParams(param1);
            // The bar is green when the month has progressed further than the savings. On day 15
            // of 30 (50) with 25 saved, it is green; with 60 saved, it is red.
            if (thisMonthPercentage > expensesPercentage) {
                budgetIndicator.setBackgroundResource(R.drawable.card_bg_rect_loan_header_green_green);
            } else {
                budgetIndicator.setBackgroundResource(R.drawable.card_bg_rect_loan_header_budgets_red);
            }
            monthlyBudgetTotal.setVisibility(View.VISIBLE);
            budgetSeparator.setVisibility(View.VISIBLE);
        }

        // Each link listener receives the account map, so an action taken from a card applies to
        // that card's account.
        topupLink.setOnClickListener(new AccountSelectListener3(ref, details));
        unlockLink.setOnClickListener(new UnlockClickListener2(ref, details));
        statementLink.setOnClickListener(new StatementClickListener2(ref, details));

        // Cards are appended, and targetSavingsLayout is not cleared here, so each successful
        // fetch adds its cards after any already present.
        ref.targetSavingsLayout.addView(card);
    }

    /**
     * Static relay so that inner classes can show the alert through the fragment reference. Its
     * arguments are passed on in the same order.
     */
    public static void showAlertFor(
        AccountSearchFragment ref, String summary, String title, String okStr,
        String cancelStr
    ) {
        ref.showAlertDialog(summary, title, okStr, cancelStr);
    }

    /**
     * Shows a two-button alert that serves as the retry prompt for both the timer and a failed
     * fetch. Its OK button restarts the passcode flow, and its cancel button closes the host
     * activity.
     */
    public final void showAlertDialog(
            String summary, String title, String okStr, String cancelStr
    ) {
        // Prepare the alert box
        AlertDialog.Builder b = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ContextThemeWrapper ctw =
                new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            b = new AlertDialog.Builder(ctw);
        } else {
            b = new AlertDialog.Builder(getActivity());
        }
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_view, null);
        TextView titleView = (TextView) dialogLayout.findViewById(R.id.title);
        TextView dialogSummaryTextView = (TextView)
                dialogLayout.findViewById(R.id.summary);
        TextView dialogOkTextView = (TextView)
                dialogLayout.findViewById(R.id.action_ok);
        TextView dialogCancelTextView = (TextView)
                dialogLayout.findViewById(R.id.action_cancel);
        UiHelper.setThreeTexts(title, dialogSummaryTextView, titleView, summary, dialogOkTextView, okStr);
        dialogCancelTextView.setText(cancelStr);
        titleView.setTypeface(regularFont);
        dialogSummaryTextView.setTypeface(lightFont);
        dialogOkTextView.setTypeface(lightFont);
        dialogCancelTextView.setTypeface(lightFont);

        currentDialog =
            UiHelper.createLineSpacedDialog(
                    dialogSummaryTextView, 0,
                    1.4F, b, dialogLayout
            );
        Window window = currentDialog.getWindow();
        WindowManager.LayoutParams wlp = currentDialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        currentDialog.setCancelable(true);
        currentDialog.setCanceledOnTouchOutside(true);
        dialogOkTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing the static token means the next fetch, started after the passcode
                // screen, builds a new one.
                currentDialog.dismiss();
                authToken = "";
                openPasscode();
            }
        });
        dialogCancelTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                currentDialog.dismiss();
                // Cancelling finishes the whole host activity, not just the dialog.
                getActivity().finish();
            }
        });
        currentDialog.show();
    }

    /**
     * Stores the state on the fragment and returns it, so a caller can assign and test the value
     * in one expression.
     */
    public static int setRequestState(AccountSearchFragment ref, int state) {
        ref.requestState = state;
        return state;
    }

    /**
     * Sends one analytics event per finished fetch. A state of 1 is reported as a request carrying
     * the amount field's value, and any other state as a failed transaction.
     */
    public static void logTransaction(
        AccountSearchFragment ref, int state, double amount
    ) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ref.getActivity());
        if (state == 1) {
            Bundle params = new Bundle();
            // The amount reported is whatever validateAndConfirm last parsed, which is 0.0 if no
            // confirmation has run yet.
            params.putString("value", String.valueOf(amount));
            UiHelper.putAndLogEvent(ref.app, params, 
                FirebaseAnalytics.Param.CURRENCY, mFirebaseAnalytics, 
                "request_mobiloan", params
            );
        } else {
            // Every non-1 state, including 404 and 4, is logged under the same failure event name.
            UiHelper.logEventWithBundle(
                "service", "MLRQ", mFirebaseAnalytics,
                "transaction_failed"
            );                    
        }
    }
}
