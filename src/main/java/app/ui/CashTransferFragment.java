/*
 * Runs one money-transfer screen: it binds the form views, reads the transfer kind and recipient
 * from its arguments, loads the user session in the background and then lays out the form for the
 * chosen numeric transferType. onCreateView must run before onActivityCreated, which reads the
 * arguments and amount limits and starts LoadingTask; LoadingTask's onPostExecute calls
 * applyTypefaces, which attaches every listener and mode-specific layout. submitTransfer maps
 * transferType to a service code and runs TransferTask, whose status decides what follows: 301
 * waits up to 30 s for an authorization code broadcast that restarts the task through
 * startAuthorizedTransfer, 902 stores a decrypted reply, and other statuses go to
 * showTransactionStatus. State is shared with other screens through static fields here
 * (selectedBank, amountText, authCode, bankSelectPending) and static fields on the activities it
 * opens.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import com.renlelix.contacts.ContactsListActivity;
import com.renlelix.views.LockableScrollView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import app.bank.helper.BankHelper;
import app.log.UiHelper;
import app.loader.HistoryLoader;
import app.net.AesCipher;

import ke.co.hfgroup.android.HFCStkPushActivity;
import ke.co.hfgroup.android.HFCUserRecipientsActivity;
import ke.co.hfgroup.android.InitializeExtFundsTransferActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.TransactionStatusActivity;

import org.json.JSONObject;

import widget.BezelImageView;
import androidx.fragment.app.Fragment;
import com.facebook.FacebookSdk;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.facebook.appevents.AppEventsLogger;

/**
 * Raw LoaderCallbacks: onLoadFinished casts its untyped result to a List and merges it with the
 * session's bank accounts.
 */
public class CashTransferFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    /**
     * One-shot flag checked by onResume; when set, onResume clears it and applies selectedBank and
     * amountText to the form, so it must be set before this fragment resumes.
     */
    public static boolean bankSelectPending;
    public static boolean pesalinkRegistered;
    public static boolean selectionMade;
    /**
     * Shared across instances; an empty value makes TransferTask generate a timestamp token, and
     * both startAuthorizedTransfer and showTransactionStatus reset it to "" so each submission
     * gets a fresh token.
     */
    public static String authCode = "";
    /**
     * Despite its use as text, this value is what the form puts into the recipient account field,
     * and onResume normalizes it as a phone number for types 4 and 6.
     */
    public static String amountText = String.valueOf(0);
    /**
     * Cleared by openBankSelection and selectMobileMode; onResume reads its code, where "0"
     * switches types 5, 8 and 13 to type 8.
     */
    public static ServiceItem selectedBank;
    public static boolean refreshRequired;
    /**
     * Required for type 7 whenever selectedBank.position is not 1; applyTypefaces shows a toast
     * and finishes the activity when it is null.
     */
    public static ServiceItem intermediaryBank;
    /**
     * Rebuilt in onLoadFinished as the non-default session accounts followed by the loaded
     * recipients.
     */
    public static ArrayList<ListItem> accountList = new ArrayList<>();
    /**
     * Filled only for type 7 in applyTypefaces, cleared first so repeated setup does not add the
     * currencies twice.
     */
    public static ArrayList<String> currencyList = new ArrayList<>();

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public FirebaseAnalytics analytics;
    public Typeface regularFont;
    public Typeface lightFont;
    public DecimalFormat amountFormat;
    /**
     * Set from app.getSelectedAccount() when request 522 returns OK, passed to TransferTask as the
     * account number, and cleared after a final result.
     */
    public String requestReference;
    public String transactionId;
    public String transferCode;
    public long recipientId;
    /**
     * Numeric transfer kind that submitTransfer maps to a service code, e.g. 3 to "IFT", 11 to
     * "RTGS", 7 to "SWIFT"; unmapped values fall back to "IFT".
     */
    public int transferType;
    /**
     * Value 1 makes showTransferTypeOptions use and fill HFCUserRecipientsActivity's screens; any
     * other value uses HFCStkPushActivity's confirm screen.
     */
    public int activityType = 1;
    /**
     * When equal to AppConstants.noSelection, applyTypefaces locks the recipient fields.
     */
    public String saveAccount = AppConstants.noSelection;
    public boolean pesalinkPending;
    /* Views */
    public RelativeLayout rootLayout;
    public RelativeLayout kcbHolder;
    public RelativeLayout otherBankHolder;
    public RelativeLayout mobileHolder;
    public RelativeLayout selectBankHolder;
    public RelativeLayout selectBankMobileHolder;
    public RelativeLayout rtgsHolder;
    public RelativeLayout submitLink;
    public EditText amountInput;
    public EditText recipientAccountInput;
    public EditText recipientNameInput;
    public EditText referenceInput;
    public EditText addressInput;
    public EditText cityInput;
    public EditText narrationInput;
    public TextView otherBankLabel;
    public TextView mobileLabel;
    public TextView narrationLabel;
    public TextView referenceLabel;
    public TextView userProfile;
    public TextView addressLabel;
    public TextView cityLabel;
    public TextView summaryText;
    public TextView submitLabel;
    public TextView selectBankText;
    public TextView selectBankMobileText;
    public ImageView accountDropdownIcon;
    public RelativeLayout profileHeader;
    public BezelImageView defaultProfileImage;
    public BezelImageView profileImage;
    public LinearLayout bankHolder;
    public LinearLayout radioHolder;
    public MyApplication app;
    public AppCompatRadioButton kcbRadio;
    public AppCompatRadioButton otherBankRadio;
    public AppCompatRadioButton mobileRadio;
    public AppCompatRadioButton rtgsRadio;
    public RadioButton chargesByBenRadio;
    public RadioButton chargesBySha;
    public TextView kcbLabel;
    public TextView rtgsLabel;
    public Spinner accountSpinner;
    public Spinner currencySpinner;
    public CurrencyAdapter currencyAdapter;
    public LinearLayout profileInfoHolder;
    public RelativeLayout accountSpinnerHolder;
    public ProgressDialog progressDialog;
    public UserProfile userProfileInfo;
    public int profileImageWidth;
    public int profileImageHeight;

    public AlertDialog retryDialog;

    /**
     * Parsed from amountInput by submitTransfer and reused by startAuthorizedTransfer, so the
     * authorized retry sends the same amount.
     */
    public double amountValue;
    public String narrationText = "";
    /**
     * Comma-separated entries whose first entry holds '*'-separated parts; onActivityCreated takes
     * part 1 as the minimum and part 2 as the maximum.
     */
    public String limitsConfig = "";
    public String minAmount = "";
    public String maxAmount = "";
    /**
     * Sent with every transfer request; saveDefaultAccount sets it to 2 only for accounts of type
     * "2", otherwise 1.
     */
    public int accountType = 1;

    public ArrayList<ListItem> recipientList = new ArrayList<>();
    public String channelCode = AppConstants.CHANNEL_CODE;

    public int transferMode;
    public String recipientType;
    public String ownerCode;
    /**
     * Cleared by submitTransfer, filled from "svc_auth_ref" when the server answers 301, and sent
     * with the next request so the authorized retry refers to the pending one.
     */
    public String svcAuthRef = "";

    public BroadcastReceiver authReceiver;
    /**
     * Set by authReceiver and cleared when a 301 reply starts the wait; authTimer shows the retry
     * dialog only while it is still false.
     */
    public boolean authReceived = false;
    /**
     * Created once per fragment; TransferTask cancels and restarts it on each 301 reply so only
     * one 30 s countdown runs.
     */
    public CountDownTimer authTimer;

    /**
     * Filled by decrypting the reference of a 902 reply and sent back with every later request
     * through getDecryptedMessage; empty until then.
     */
    public String decryptedMessage = "";

    /**
     * Server status of the last request, or 4 when the request threw; onPostExecute and
     * showTransactionStatus branch on it.
     */
    public int resultCode;

    public LockableScrollView scrollView;

    /* ##################*** CONSTRUCTOR METHODS START ***###################### */

    public CashTransferFragment() {
        new Stack<>();
        requestReference = "";
        transactionId = "";
        // Runs 30 s with 1.5 s ticks that do nothing; only onFinish matters.
        authTimer = new CountDownTimer(30000L, 1500L) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Timeout path: the dialog is replaced by the retry prompt only if no code arrived
                // and the progress dialog is still up, i.e. the wait was not already ended.
                if (!authReceived) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            showAuthTimeoutDialog();
                        }
                    } catch (Exception e) {
                        // possible java.lang.IllegalStateException; if dialog is null
                    }
                }
            }
        };
        // Receives the authorization code broadcast registered in onResume; marking authReceived
        // first stops the pending timer from showing the timeout dialog.
        authReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                authReceived = true;
                try {
                    // The code travels in the "HFSVCAUTHCODE" extra and becomes the remarks
                    // argument of the new TransferTask.
                    String receivedCode = intent.getStringExtra("HFSVCAUTHCODE");
                    startAuthorizedTransfer(receivedCode);
                } catch (Exception e) {
                    // ignore malformed broadcasts
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fonts load from the app's assets; lightFont and regularFont are used later by
        // applyTypefaces and showAuthTimeoutDialog.
        lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }

    /* ##################*** UI LIFE CYCLE METHODS START ***###################### */

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The cast assumes the hosting activity's Application is MyApplication.
        app = (MyApplication) getActivity().getApplication();

        userProfileInfo = BankHelper.getAppConfig(getActivity());

        // getArguments() must be non-null with these keys; missing ints read as 0 and a missing
        // "SAVEACC" leaves saveAccount null.
        transferType = getArguments().getInt("CASHTRANSFERTYPE");
        recipientId = getArguments().getLong("USERRECIPIENTID");
        saveAccount = getArguments().getString("SAVEACC");
        activityType = getArguments().getInt("ACTVYTYPE");

        FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext());
        AppEventsLogger.activateApp(getActivity().getApplication());

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(getActivity());

        logAnalyticsEvent("deposit");
        AppUtils.logEvent(getActivity(), "deposit");

        // Radio buttons exist here because onCreateView has already bound them; type 3 starts with
        // kcbRadio checked, every other type with otherBankRadio.
        if (transferType == 3) {
            rtgsRadio.setChecked(false);
            otherBankRadio.setChecked(false);
            kcbRadio.setChecked(true);
        } else {
            otherBankRadio.setChecked(true);
            kcbRadio.setChecked(false);
            rtgsRadio.setChecked(false);
        }

        accountDropdownIcon.setColorFilter(getActivity().getResources().getColor(R.color.client_default_color));

        // Shared by TransferTask and the auth timer; it stays visible through a 301 wait and is
        // dismissed on the final result or timeout.
        progressDialog = new ProgressDialog(getActivity());
        profileImageWidth = getResources().getInteger(R.integer.down_sample_profile_image_width);
        profileImageHeight = getResources().getInteger(R.integer.down_sample_profile_image_height);
        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Grouping pattern used by submitTransfer to read the amount, so "12,500" parses to 12500.
        amountFormat = new DecimalFormat("#,###");

        limitsConfig = userProfileInfo.limits;

        // Example: limits "A*100*50000,B*..." gives minAmount "100" and maxAmount "50000"; a first
        // entry with fewer than three parts throws ArrayIndexOutOfBoundsException.
        if (!limitsConfig.equals("")) {
            String[] cfg = limitsConfig.split(",");
            cfg = cfg[0].split("\\*");
            minAmount = cfg[1];
            maxAmount = cfg[2];
            UiHelper.newBuilder("Max ").append(maxAmount).append(", Min ").append(minAmount).toString();
        } else {
            // Defaults used when the profile carries no limits.
            minAmount = "10";
            maxAmount = "70000";
        }

        // SWIFT setup in applyTypefaces reads selectedBank, so the screen closes when none has
        // been chosen.
        if (transferType == 7) {

            if (selectedBank == null) {
                getActivity().finish();
                return;
            }
        }

        //Do not proceed if no bank has been selected for these transfer types
        if ((transferType == 8 || transferType == 4) && selectedBank == null) {
            getActivity().finish();
            return;
        }

        if (app.getSession().countryCode.equals("254")) {
            bankHolder.setVisibility(View.VISIBLE);
        } else {
            bankHolder.setVisibility(View.GONE);
        }

        bankHolder.setVisibility(View.VISIBLE);

        /* Load user session, then set up the views */
        LoadingTask loadingTask = new LoadingTask();
        // The session load runs on the thread pool; the views and listeners are set up only when
        // it finishes.
        loadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        UiHelper.logConcatMixed("------Req code: ", requestCode, "; Res code: ", resultCode);

        switch (requestCode) {
            // Request 522 returns the account chosen on another screen through MyApplication; only
            // an OK result with a non-empty account submits, using it as requestReference.
            case 522:

                if (app == null) {
                    app = (MyApplication) getActivity().getApplication();
                }

                if (resultCode == Activity.RESULT_OK) {

                    if (app != null && app.getSelectedAccount() != null &&
                            app.getSelectedAccount().length() > 0) {

                        requestReference = app.getSelectedAccount();
                        submitTransfer();
                    }
                }

                break;


            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (app == null) {
            app = (MyApplication) getActivity().getApplication();
        }


        // Runs after returning from bank or contact selection, applying the shared selection to
        // the form once.
        if (bankSelectPending) {
            bankSelectPending = false;

            if (transferType == 4 || transferType == 6) {

                // Example: for types 4 and 6 the entered text is normalized with the session
                // country code before it fills the recipient field.
                amountText = BankHelper.normalizePhoneNumber(amountText, app.getSession().countryCode);
                recipientNameInput.setText(String.valueOf(0).toUpperCase());

                if (amountText != null)

                    recipientAccountInput.setText(amountText);

                if (selectedBank != null) {
                    selectBankText.setText(selectedBank.name.toUpperCase());
                    selectBankMobileText.setText(selectedBank.name.toUpperCase());
                }


            } else if (transferType == 8 || transferType == 5) {

                if (selectedBank != null) {
                    selectBankText.setText(selectedBank.name.toUpperCase());
                    selectBankMobileText.setText(selectedBank.name.toUpperCase());

                    // Bank code "0" turns the transfer into type 8 (MB2BB); any other code makes
                    // it type 5 (PLNKA2A).
                    if (selectedBank.code.equals("0")) {
                        transferType = 8;
                    } else {
                        transferType = 5;
                    }
                }
            } else if (transferType == 13) {

                selectBankText.setText(selectedBank.name.toUpperCase());
                selectBankMobileText.setText(selectedBank.name.toUpperCase());

                if (selectedBank.code.equals("0")) {
                    transferType = 8;
                } else {
                    transferType = 13;
                }
            } else if (transferType == 11) {

                selectBankText.setText(selectedBank.name.toUpperCase());
                selectBankMobileText.setText(selectedBank.name.toUpperCase());
                transferType = 11;

            }

            // Focus returns to the recipient field after a selection is applied.
            recipientAccountInput.requestFocus();
        }

        /* Show narration field only for RTGS and PesaLink transfers */
        if (transferType == 11 ||
                transferType == 13 ||
                transferType == 6 ||
                transferType == 5) {
            narrationInput.setVisibility(View.VISIBLE);
            narrationLabel.setVisibility(View.VISIBLE);
        } else {
            narrationInput.setVisibility(View.GONE);
            narrationLabel.setVisibility(View.GONE);
        }

        /* Register broadcast receiver for auth code* */
        IntentFilter intentFilter = new IntentFilter("HFFtMessage.intent.MAIN");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        // Registration happens on every onResume and is paired with the unregister in onPause. Broadcasts
        // sent while the fragment is paused are not received, so the 30 s timer will then show the
        // retry dialog.
        AppUtils.registerAuthReceiver(getActivity(), authReceiver, intentFilter);
    }


    @Override
    public void onPause() {

        super.onPause();

        /* Unregister the broadcast receiver* */
        getActivity().unregisterReceiver(authReceiver);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view field; all later setup in onActivityCreated and applyTypefaces assumes
        // these are non-null.
        View mainView = inflater.inflate(R.layout.hfc_stkpush_fragment, container, false);

        scrollView = (LockableScrollView) mainView.findViewById(R.id.scrollView);

        LinearLayout serviceRequestScreen = (LinearLayout) mainView.findViewById(R.id.service_request_layout);
        rootLayout = (RelativeLayout) mainView.findViewById(R.id.parentView);

        LinearLayout confirmViews = (LinearLayout) mainView.findViewById(R.id.confirmScreen);
        amountInput = (EditText) mainView.findViewById(R.id.amount);
        recipientAccountInput = (EditText) mainView.findViewById(R.id.recipient_acc);
        accountDropdownIcon = (ImageView) mainView.findViewById(R.id.image_spinner_accounts);
        recipientNameInput = (EditText) mainView.findViewById(R.id.recipient_name);
        recipientNameInput.setTextColor(getActivity().getResources().getColor(R.color.client_default_color));
        referenceInput = (EditText) mainView.findViewById(R.id.recipient_ref);
        addressInput = (EditText) mainView.findViewById(R.id.recipient_address);
        cityInput = (EditText) mainView.findViewById(R.id.recipient_city);
        narrationInput = (EditText) mainView.findViewById(R.id.narration);
        narrationLabel = (TextView) mainView.findViewById(R.id.narration_line);
        TextView amountInputLine = (TextView) mainView.findViewById(R.id.amount_line);
        TextView recipientInputLine = (TextView) mainView.findViewById(R.id.recipient_acc_line);
        TextView recipientNameLine = (TextView) mainView.findViewById(R.id.recipient_name_line);
        referenceLabel = (TextView) mainView.findViewById(R.id.recipient_ref_line);
        addressLabel = (TextView) mainView.findViewById(R.id.recipient_address_line);
        cityLabel = (TextView) mainView.findViewById(R.id.recipient_city_line);
        userProfile = (TextView) mainView.findViewById(R.id.radio_bank_label);
        rtgsLabel = (TextView) mainView.findViewById(R.id.radio_bank_rtgs_label);
        summaryText = (TextView) mainView.findViewById(R.id.summary);
        ImageView dropdownIcon = (ImageView) mainView.findViewById(R.id.image_dropdown);
        profileHeader = (RelativeLayout) mainView.findViewById(R.id.profile_account_header);
        defaultProfileImage = (BezelImageView) mainView.findViewById(R.id.profile_image_default);
        profileImage = (BezelImageView) mainView.findViewById(R.id.profile_image);
        RelativeLayout profileHolder = (RelativeLayout) mainView.findViewById(R.id.profile_image_holder);
        chargesByBenRadio = (RadioButton) mainView.findViewById(R.id.radio_charges_ben);
        chargesBySha = (RadioButton) mainView.findViewById(R.id.radio_charges_sha);
        currencySpinner = (Spinner) mainView.findViewById(R.id.spinner_currency);


        profileInfoHolder = (LinearLayout) mainView.findViewById(R.id.profile_info_holder);
        accountSpinnerHolder = (RelativeLayout) mainView.findViewById(R.id.spinner_accounts_holder);
        submitLabel = (TextView) mainView.findViewById(R.id.link_submit_label);
        submitLink = (RelativeLayout) mainView.findViewById(R.id.link_submit);
        accountSpinner = (Spinner) mainView.findViewById(R.id.spinner_accounts);
        selectBankHolder = (RelativeLayout) mainView.findViewById(R.id.select_bank_holder);
        selectBankMobileHolder = (RelativeLayout) mainView.findViewById(R.id.select_bank_holder_mobile);
        rtgsHolder = (RelativeLayout) mainView.findViewById(R.id.radio_bank_rtgs_holder);
        // The RTGS option and the mobile bank selector start hidden; other code shows the
        // selectors as modes change.
        rtgsHolder.setVisibility(View.GONE);
        selectBankMobileHolder.setVisibility(View.GONE);
        selectBankText = (TextView) mainView.findViewById(R.id.select_bank);
        selectBankMobileText = (TextView) mainView.findViewById(R.id.select_bank_mobile);
        bankHolder = (LinearLayout) mainView.findViewById(R.id.bank_holder);
        radioHolder = (LinearLayout) mainView.findViewById(R.id.radio_holder);
        kcbRadio = (AppCompatRadioButton) mainView.findViewById(R.id.radio_bank_kcb);
        otherBankRadio = (AppCompatRadioButton) mainView.findViewById(R.id.radio_bank_other);
        mobileRadio = (AppCompatRadioButton) mainView.findViewById(R.id.radio_mobile);
        rtgsRadio = (AppCompatRadioButton) mainView.findViewById(R.id.radio_bank_rtgs);
        kcbHolder = (RelativeLayout) mainView.findViewById(R.id.radio_bank_kcb_holder);
        otherBankHolder = (RelativeLayout) mainView.findViewById(R.id.radio_bank_other_holder);
        mobileHolder = (RelativeLayout) mainView.findViewById(R.id.radio_mobile_holder);
        kcbLabel = (TextView) mainView.findViewById(R.id.radio_bank_kcb_label);
        otherBankLabel = (TextView) mainView.findViewById(R.id.radio_bank_other_label);
        mobileLabel = (TextView) mainView.findViewById(R.id.radio_mobile_label);


        // Re-enables touch on every view under rootLayout and unlocks the scroll view.
        enableScrolling();

        return mainView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /* ##################*** UI LIFE CYCLE METHODS END ***###################### */


    /* ##################*** CUSTOM HELPER METHODS START ***###################### */

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void submitTransfer() {

        // The amount text is parsed with amountFormat, the "" argument being passed as the
        // fallback; "1,500" yields 1500.0.
        String amountStr = UiHelper.getTextValue(amountInput);
        amountValue = UiHelper.parseGroupedDouble(amountFormat, amountStr, "");

        // Clearing the reference makes this a fresh submission rather than a follow-up to an
        // earlier 301 reply.
        svcAuthRef = "";

        if (transferType == 7) {

            transferCode = "SWIFT";

        } else if (transferType == 5) {

            transferCode = "PLNKA2A";

        } else if (transferType == 13) {

            transferCode = "PLNKA2C";

        } else if (transferType == 6) {

            transferCode = "PLNKA2P";

        } else if (transferType == 8) {

            transferCode = "MB2BB";

        } else if (transferType == 4) {

            // Type 4 picks its code from the selected bank: code "HF1" gives "IFTMSISDN", any
            // other "PLNKA2P"; selectedBank must be non-null here.
            if (selectedBank.code.equals("HF1")) {
                transferCode = "IFTMSISDN";
            } else {
                transferCode = "PLNKA2P";
            }

        } else if (transferType == 3) {

            transferCode = "IFT";

        } else if (transferType == 10) {

            transferCode = "EFT";

        } else if (transferType == 11) {

            transferCode = "RTGS";

        } else {

            transferCode = "IFT";
        }

        // No authorization code is passed here; it arrives later through startAuthorizedTransfer
        // if the server answers 301.
        TransferTask transferTask =
                new TransferTask(requestReference, amountValue, amountText, "");

        transferTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Called once the view tree exists, as it walks rootLayout and uses scrollView.
     */
    public void enableScrolling() {

        //Traverse views defined and enable click listeners
        AppUtils.setViewEnabledRecursive(rootLayout, true);
        //Enable scrolling for scroll view
        scrollView.setScrollingEnabled(true);
    }

    /* ##################*** CUSTOM HELPER METHODS END ***###################### */

    /* ##################*** LISTENER METHODS START ***###################### */

    public static int setResultCode(CashTransferFragment fragment, int code) {
        fragment.resultCode = code;
        return code;
    }

    public static void startMobileMode(CashTransferFragment fragment) {
        fragment.selectMobileMode();
    }

    public static void launchContacts(CashTransferFragment fragment) {
        fragment.openContacts();
    }

    public static String getDecryptedMessage(CashTransferFragment fragment) {
        return fragment.decryptedMessage;
    }

    /**
     * Guard avoids dismissing a dialog that is not showing.
     */
    public static void dismissProgress(CashTransferFragment fragment) {
        if (fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
    }

    public static SharedPreferences.Editor getPrefsEditor(CashTransferFragment fragment) {
        return fragment.prefsEditor;
    }

    public static void launchBankSelection(CashTransferFragment fragment) {
        fragment.openBankSelection();
    }

    /**
     * Main setup step, called from LoadingTask.onPostExecute after the session loads: besides
     * fonts, it fills the account spinner, shapes the form for transferType, pre-fills the
     * recipient from amountText and attaches every listener.
     */
    public static void applyTypefaces(CashTransferFragment fragment) {
        fragment.recipientAccountInput.setTypeface(fragment.lightFont);
        fragment.recipientNameInput.setTypeface(fragment.lightFont);
        fragment.referenceInput.setTypeface(fragment.lightFont);
        fragment.addressInput.setTypeface(fragment.lightFont);
        fragment.cityInput.setTypeface(fragment.lightFont);
        fragment.amountInput.setTypeface(fragment.lightFont);
        fragment.summaryText.setTypeface(fragment.lightFont);
        fragment.submitLabel.setTypeface(fragment.lightFont);
        fragment.kcbRadio.setTypeface(fragment.lightFont);
        fragment.otherBankRadio.setTypeface(fragment.lightFont);
        fragment.mobileRadio.setTypeface(fragment.lightFont);
        fragment.kcbLabel.setTypeface(fragment.lightFont);
        fragment.otherBankLabel.setTypeface(fragment.lightFont);
        fragment.mobileLabel.setTypeface(fragment.lightFont);
        fragment.selectBankText.setTypeface(fragment.lightFont);
        fragment.selectBankMobileText.setTypeface(fragment.lightFont);
        fragment.narrationInput.setTypeface(fragment.lightFont);
        fragment.userProfile.setTypeface(fragment.lightFont);
        fragment.rtgsLabel.setTypeface(fragment.lightFont);

        /*** Apply onclick listeners */

        fragment.submitLink.setOnClickListener(new DepositClickListener(fragment));

        fragment.accountType = 1;

        // The account spinner and profile image are set up only when the session is unfiltered or
        // has bank accounts.
        if (!fragment.app.getSession().isFiltered || !fragment.app.getSession().bankAccounts.isEmpty()) {

            if (!fragment.app.getSession().profileImagePath.equals("")) {
                fragment.profileImage.setImageBitmap(AppUtils.loadSampledBitmap(
                        fragment.app.getSession().profileImagePath,
                        fragment.profileImageWidth, fragment.profileImageHeight));
                fragment.profileImage.setVisibility(View.VISIBLE);
                fragment.defaultProfileImage.setVisibility(View.GONE);
            }

            MyApplication app = fragment.app;
            BaseAdapter adapter = new AccountSpinnerAdapter(fragment.getActivity(), app, app.getSession().getBankAccounts(),
                    R.color.button_color_12_shade_2, true);

            fragment.accountSpinner.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            /* Select default account if necessary* */
            for (int i = 0; i < fragment.app.getSession().bankAccounts.size(); i++) {

                if (fragment.app.getSession().bankAccounts.get(i).get("accNum")
                        .equals(fragment.app.getSession().defaultAccount.get("accNum"))) {
                    fragment.accountSpinner.setSelection(i);
                }
            }

            fragment.accountSpinner.setOnItemSelectedListener(new SpinnerItemSelectListener(fragment));

            fragment.profileHeader.setOnClickListener(new ForwardClickListener6(fragment));
            fragment.profileImage.setOnClickListener(new ProxyClickListener5(fragment));
            fragment.defaultProfileImage.setOnClickListener(new ActionButtonClickListener(fragment));
        }


        fragment.summaryText.setVisibility(View.GONE);

        fragment.radioHolder.setVisibility(View.VISIBLE);

        int transferType = fragment.transferType;

        if (transferType == 7) {


            // A missing intermediary shows a toast and finishes the activity, but the rest of this
            // setup still runs.
            if (selectedBank.position != 1) {
                if (intermediaryBank == null) {

                    Toast.makeText(fragment.getActivity(), "Please choose an intermediary bank", Toast.LENGTH_LONG).show();
                    fragment.getActivity().finish();

                }
            }

            fragment.transferCode = "SWIFT";
            fragment.getActivity().setTitle("SWIFT");

            fragment.referenceInput.setVisibility(View.VISIBLE);
            fragment.addressInput.setVisibility(View.VISIBLE);
            fragment.cityInput.setVisibility(View.VISIBLE);
            fragment.referenceLabel.setVisibility(View.VISIBLE);
            fragment.addressLabel.setVisibility(View.VISIBLE);
            fragment.cityLabel.setVisibility(View.VISIBLE);
            fragment.currencySpinner.setVisibility(View.VISIBLE);
            fragment.chargesByBenRadio.setChecked(true);
            fragment.chargesBySha.setChecked(false);
            fragment.recipientAccountInput.setText(amountText);
            fragment.recipientNameInput.setText(String.valueOf(0).toUpperCase());
            fragment.addressInput.setText("");
            fragment.cityInput.setText("");

            fragment.recipientNameInput.setText(String.valueOf(0));


        } else if (transferType == 8 || transferType == 5 || transferType == 6 ||
                transferType == 13 || transferType == 4) {

            /* Select Other Bank* */
            fragment.kcbRadio.setChecked(false);
            fragment.rtgsRadio.setChecked(false);
            fragment.otherBankRadio.setChecked(true);

            fragment.referenceInput.setVisibility(View.GONE);
            fragment.addressInput.setVisibility(View.GONE);
            fragment.cityInput.setVisibility(View.GONE);
            fragment.referenceLabel.setVisibility(View.GONE);
            fragment.addressLabel.setVisibility(View.GONE);
            fragment.cityLabel.setVisibility(View.GONE);
            fragment.currencySpinner.setVisibility(View.GONE);
            fragment.recipientAccountInput.setText(amountText);
            fragment.recipientNameInput.setText(String.valueOf(0).toUpperCase());

            // A known recipient (non-zero id) shows the bank name as a summary instead of the mode
            // radios.
            if (fragment.recipientId != 0L) {
                fragment.summaryText.setText(selectedBank.name);
                fragment.summaryText.setVisibility(View.VISIBLE);
                fragment.radioHolder.setVisibility(View.GONE);
            }

        } else if (transferType == 3) {

            fragment.transferCode = "IFT";
            fragment.referenceInput.setVisibility(View.GONE);
            fragment.referenceInput.setVisibility(View.GONE);
            fragment.addressInput.setVisibility(View.GONE);
            fragment.cityInput.setVisibility(View.GONE);
            fragment.referenceLabel.setVisibility(View.GONE);
            fragment.addressLabel.setVisibility(View.GONE);
            fragment.cityLabel.setVisibility(View.GONE);
            fragment.currencySpinner.setVisibility(View.GONE);

            // Recipient id -2 shows the account masked through maskAccountNumber instead of in
            // full.
            if (fragment.recipientId == -2L) {
                fragment.recipientAccountInput.setText(AppUtils.maskAccountNumber(amountText));
            } else {
                fragment.recipientAccountInput.setText(amountText);
            }


            fragment.recipientNameInput.setText(String.valueOf(0).toUpperCase());
            fragment.recipientNameInput.setEnabled(true);

            fragment.recipientAccountInput.setEnabled(true);

        } else {

            fragment.transferCode = "IFT";
            fragment.referenceInput.setVisibility(View.GONE);
            fragment.referenceInput.setVisibility(View.GONE);
            fragment.addressInput.setVisibility(View.GONE);
            fragment.cityInput.setVisibility(View.GONE);
            fragment.referenceLabel.setVisibility(View.GONE);
            fragment.addressLabel.setVisibility(View.GONE);
            fragment.cityLabel.setVisibility(View.GONE);
            fragment.currencySpinner.setVisibility(View.GONE);

            if (fragment.recipientId == -2L) {
                fragment.recipientAccountInput.setText(AppUtils.maskAccountNumber(amountText));
            } else {
                fragment.recipientAccountInput.setText(amountText);
            }


            fragment.recipientNameInput.setText(String.valueOf(0).toUpperCase());
            fragment.recipientNameInput.setEnabled(true);

            fragment.recipientAccountInput.setEnabled(true);
            fragment.recipientAccountInput.setHint("RECIPIENT ACCOUNT");
            fragment.recipientNameInput.setHint("RECIPIENT NAME");

            // selectIftMode switches transferType to 3 and resetRecipientFields clears the
            // recipient and amount texts set above.
            fragment.selectIftMode();

        }


        // With no saved account choice and recipient text present, the recipient fields are locked
        // and refilled, masked for id -2.
        if (AppConstants.noSelection.equals(fragment.saveAccount) && amountText != "") {

            fragment.recipientNameInput.setEnabled(false);

            fragment.recipientAccountInput.setEnabled(false);

            if (fragment.recipientId == -2L) {
                fragment.recipientAccountInput.setText(AppUtils.maskAccountNumber(amountText));
            } else {
                fragment.recipientAccountInput.setText(amountText);
            }
        }

        // A preselected recipient moves focus to the amount and disables switching between
        // transfer modes.
        if (fragment.recipientId != 0L) {

            fragment.amountInput.requestFocus();
            fragment.kcbRadio.setEnabled(false);
            fragment.otherBankRadio.setEnabled(false);
            fragment.rtgsRadio.setChecked(false);
            fragment.mobileRadio.setEnabled(false);
            fragment.kcbHolder.setEnabled(false);
            fragment.otherBankHolder.setEnabled(false);
            fragment.mobileHolder.setEnabled(false);
            fragment.rtgsHolder.setEnabled(false);

        } else {
            /* Set focus to account field */
            fragment.recipientAccountInput.requestFocus();
        }

        fragment.kcbHolder.setOnClickListener(new PaymentTypeClickListener(fragment));
        fragment.kcbRadio.setOnClickListener(new TransferTypeClickListener2(fragment));
        fragment.otherBankHolder.setOnClickListener(new ResetOptionClickListener(fragment));
        fragment.rtgsHolder.setOnClickListener(new SelectPaymentClickListener(fragment));
        fragment.otherBankRadio.setOnClickListener(new RadioSelectListener2(fragment));
        fragment.rtgsRadio.setOnClickListener(new RtgsModeClickListener(fragment));
        fragment.mobileHolder.setOnClickListener(new OwnerClickListener(fragment));
        fragment.mobileRadio.setOnClickListener(new ActionClickListener23(fragment));
        fragment.chargesByBenRadio.setOnClickListener(new BeneficiarySelectListener2(fragment));
        fragment.chargesBySha.setOnClickListener(new ShaOptionClickListener(fragment));


        // Formats the amount with thousands separators as it is typed, matching the "#,###" parse
        // in submitTransfer.
        fragment.amountInput.addTextChangedListener(new ThousandsSeparatorWatcher(fragment));

        fragment.selectBankHolder.setOnClickListener(new ActionClickListener8(fragment));
        fragment.rtgsHolder.setOnClickListener(new SelectTabClickListener3(fragment));
        fragment.selectBankMobileHolder.setOnClickListener(new ActionClickListener20(fragment));
        fragment.accountSpinnerHolder.setOnClickListener(new ProxyClickListener13(fragment));

        // Only SWIFT transfers get a currency choice; the inner else cannot run since the outer
        // test already requires type 7.
        if (fragment.transferType == 7) {

            currencyList.clear();

            if (fragment.transferType == 7) {

                currencyList.add("AUD");
                currencyList.add("CAD");
                currencyList.add("CHF");
                currencyList.add("EUR");
                currencyList.add("GBP");
                currencyList.add("KES");
                currencyList.add("USD");
            } else {

                currencyList.add("KES");
            }

            // Qualified creation is needed because CurrencyAdapter is an inner class tied to this
            // fragment.
            fragment.currencyAdapter = fragment.new CurrencyAdapter(fragment.getActivity(), currencyList);
            fragment.currencySpinner.setAdapter(fragment.currencyAdapter);
            fragment.currencyAdapter.notifyDataSetChanged();
        }


        // The account spinner replaces the profile info block for every transfer type.
        fragment.profileInfoHolder.setVisibility(View.GONE);
        fragment.accountSpinnerHolder.setVisibility(View.VISIBLE);
    }

    /**
     * Publishes the current type to the recipients screen, checks the RTGS radio for type 11 or
     * the other-bank radio otherwise, clears the form and opens bank selection, whose result
     * onResume applies later.
     */
    public static void selectBankTransferMode(CashTransferFragment fragment) {
        HFCUserRecipientsActivity.flowType = fragment.transferType;

        if (fragment.transferType == 11) {
            fragment.kcbRadio.setChecked(false);
            fragment.mobileRadio.setChecked(false);
            fragment.otherBankRadio.setChecked(false);
            fragment.rtgsRadio.setChecked(true);
            fragment.narrationInput.setVisibility(View.VISIBLE);
            fragment.narrationLabel.setVisibility(View.VISIBLE);
        } else {
            fragment.kcbRadio.setChecked(false);
            fragment.mobileRadio.setChecked(false);
            fragment.otherBankRadio.setChecked(true);
            fragment.narrationInput.setVisibility(View.VISIBLE);
            fragment.narrationLabel.setVisibility(View.VISIBLE);
        }

        fragment.resetRecipientFields();
        fragment.selectBankHolder.setVisibility(View.GONE);
        fragment.selectBankMobileHolder.setVisibility(View.GONE);
        fragment.selectBankText.setText("SELECT BANK");
        fragment.recipientAccountInput.setHint("RECIPIENT ACCOUNT");
        fragment.openBankSelection();
    }

    /**
     * Builds the account/card/phone chooser; transferType becomes 5 before any choice, so a
     * transfer without a choice is treated as type 5.
     */
    public static void showTransferTypeOptions(CashTransferFragment fragment) {
        View transferTypeView;

        if (fragment.activityType == 1) {
            HFCUserRecipientsActivity.confirmScreen.setVisibility(View.GONE);
            HFCUserRecipientsActivity.transferScreen.setVisibility(View.VISIBLE);
            transferTypeView = LayoutInflater.from(fragment.getActivity())
                    .inflate(R.layout.transfer_type_layout, HFCUserRecipientsActivity.transferScreen, false);
        } else {
            HFCStkPushActivity.confirmScreen.setVisibility(View.GONE);
            transferTypeView = LayoutInflater.from(fragment.getActivity())
                    .inflate(R.layout.transfer_type_layout, HFCUserRecipientsActivity.transferScreen, false);
        }

        AppCompatRadioButton accountRadio = (AppCompatRadioButton) transferTypeView.findViewById(R.id.radio_account);
        AppCompatRadioButton cardRadio = (AppCompatRadioButton) transferTypeView.findViewById(R.id.radio_card);
        AppCompatRadioButton phoneRadio = (AppCompatRadioButton) transferTypeView.findViewById(R.id.radio_phone);
        LinearLayout sendAccount = (LinearLayout) transferTypeView.findViewById(R.id.sendAccount);
        LinearLayout sendCard = (LinearLayout) transferTypeView.findViewById(R.id.sendCard);
        LinearLayout sendPhone = (LinearLayout) transferTypeView.findViewById(R.id.sendPhone);
        sendAccount.setVisibility(View.VISIBLE);
        sendCard.setVisibility(View.VISIBLE);
        sendPhone.setVisibility(View.VISIBLE);
        accountRadio.setChecked(false);
        phoneRadio.setChecked(false);
        cardRadio.setChecked(false);

        fragment.transferType = 5;

        // Each listener gets all three radios and the chooser view so it can uncheck the others
        // and act on the view.
        accountRadio.setOnClickListener(new RecipientTypeClickListener2(fragment, accountRadio, phoneRadio,
                cardRadio, transferTypeView));
        cardRadio.setOnClickListener(new BankTypeClickListener(fragment, accountRadio, phoneRadio,
                cardRadio, transferTypeView));
        phoneRadio.setOnClickListener(new RadioSelectionClickListener(fragment, accountRadio, phoneRadio,
                cardRadio, transferTypeView));

        // The chooser is attached only when the recipients activity hosts this screen.
        if (fragment.activityType == 1) {
            HFCUserRecipientsActivity.transferScreen.addView(transferTypeView);
        }
    }

    /**
     * Currency list for the SWIFT spinner; both views reuse convertView when given and inflate a
     * layout otherwise.
     */
    public class CurrencyAdapter extends ArrayAdapter<String> {

        public CurrencyAdapter(Context ctx, List<String> currencies) {
            super(ctx, R.layout.spinner_currency, currencies);
        }


        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {

            if (cnvtView == null) {
                cnvtView = View.inflate(getContext(), R.layout.spinner_dropdown_currency, null);
            }

            TextView mainText = (TextView) cnvtView.findViewById(android.R.id.text1);
            TextView subText = (TextView) cnvtView.findViewById(android.R.id.text2);

            mainText.setText(getItem(position));
            // Dropdown rows use a two-line layout but show only the currency code.
            subText.setVisibility(View.GONE);

            return cnvtView;
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {

            if (cnvtView == null) {
                cnvtView = View.inflate(getContext(), R.layout.spinner_currency, null);
            }

            TextView text_value = (TextView) cnvtView
                    .findViewById(R.id.TextView1);

            text_value.setText(getItem(pos));

            return cnvtView;
        }
    }


    /**
     * Account type "3" and "2" only set accountType; any other type also becomes the session
     * default and is persisted encrypted.
     */
    public final void saveDefaultAccount(HashMap<String, String> sessionAccount) {

        if (sessionAccount.get("type").equals("3")) {
            accountType = 1;
        } else if (sessionAccount.get("type").equals("2")) {
            accountType = 2;
        } else {
            accountType = 1;

            /* Save default account */
            app.getSession().defaultAccount = sessionAccount;
            // The map goes to JSON, then AES encryption, then hex, and is committed under
            // "PS_DEFAULT_ACCOUNT"; if encryption fails the session default is already changed but
            // nothing is stored.
            String sessionAccountJson = UiHelper.mapToJson(sessionAccount);

            try {

                AesCipher aesCipher = new AesCipher(app, true);
                byte[] cipherBytes = aesCipher.encrypt(sessionAccountJson);

                String hexString = AesCipher.toHex(cipherBytes);

                prefsEditor.putString("PS_DEFAULT_ACCOUNT", hexString);
                prefsEditor.commit();

            } catch (Exception e2) {
                // the default account is simply not persisted
            }
        }
    }

    public final void startAuthorizedTransfer(String authorizationCode) {

        // Clearing authCode makes TransferTask generate a fresh token for this retry.
        authCode = "";

        TransferTask transferTask =
                new TransferTask(requestReference, amountValue, amountText, authorizationCode);

        // Unlike submitTransfer, this uses execute(), which queues on AsyncTask's serial executor.
        transferTask.execute();
    }


    public final void showAuthTimeoutDialog() {
        int apiLevel = Build.VERSION.SDK_INT;

        // A Holo light dialog theme is applied through the wrapper before building.
        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(),
                android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

        // Create an alert builder
        final AlertDialog.Builder builder = new AlertDialog.Builder(ctw);

        // get the custom dialog view
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_view, null);

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView summary = (TextView) view.findViewById(R.id.summary);

        TextView okButton = (TextView) view.findViewById(R.id.action_ok);
        TextView cancelButton = (TextView) view.findViewById(R.id.action_cancel);

        String timeoutText = "Seems like we did not receive the Authorization Code in time.";

        UiHelper.setThreeTexts(timeoutText, summary, title, "Oops!", okButton,
                "RETRY");
        cancelButton.setText("CANCEL");


        title.setTypeface(regularFont);
        summary.setTypeface(lightFont);
        okButton.setTypeface(lightFont);
        cancelButton.setTypeface(lightFont);


        // The summary text gets 1.4× line spacing inside the custom dialog view.
        retryDialog = UiHelper.createLineSpacedDialog(summary, 0f, 1.4f, builder, view);

        Window window = retryDialog.getWindow();
        WindowManager.LayoutParams wlayoutParams = retryDialog.getWindow().getAttributes();

        wlayoutParams.gravity = Gravity.CENTER;

        window.setAttributes(wlayoutParams);
        // Cleared dim flag leaves the screen behind the dialog undimmed.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Cancel the dialog on touching outside the view;
        retryDialog.setCancelable(true);
        retryDialog.setCanceledOnTouchOutside(true);

        okButton.setOnClickListener(new DialogCancelListener(this));

        cancelButton.setOnClickListener(new DismissFinishClickListener3(this));

        retryDialog.show();
    }

    public void logAnalyticsEvent(String eventName) {
        // Events are logged with an empty parameter bundle.
        Bundle params = new Bundle();

        analytics.logEvent(eventName, params);
    }

    /**
     * Hook run after a 902 reply once the decrypted message is stored; currently does nothing.
     */
    public void onTransferSuccess() {

    }

/*LoaderCallbacks
  =================================================
*/

    @Override
    public Loader<List<ListItem>> onCreateLoader(int id, Bundle args) {

        //Set Loader for ID = 1 to Load Data from HistoryLoader
        return new HistoryLoader(getActivity(), 1);
    }

    /**
     * A non-empty result replaces recipientList and rebuilds accountList; an empty one leaves both
     * unchanged.
     */
    @Override
    public void onLoadFinished(Loader loader, Object result) {
        List data = (List) result;
        if (data.size() > 0) {

            recipientList.clear();
            recipientList.addAll(data);

            accountList.clear();

            for (HashMap<String, String> sessionAccount :
                    app.getSession().bankAccounts) {

                // Example: with three session accounts, one of them the default, and two loaded
                // recipients, accountList ends with the two other accounts followed by the two
                // recipients.
                if (!sessionAccount.get("accNum").equals(app.getSession().defaultAccount.get("accNum"))) {

                    String accountId = sessionAccount.get("accName").trim();

                    String accountNoText = sessionAccount.get("accNum").trim();

                    // Session accounts enter the list as type-1 items with trimmed name and
                    // number.
                    ListItem itemItem = new ListItem(1,
                            accountId, accountNoText, "");
                    accountList.add(itemItem);
                }

            }

            accountList.addAll(recipientList);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Clears recipient, name, amount and bank labels, then sets the recipient field's input style
     * for the current transferType.
     */
    public final void resetRecipientFields() {
        recipientAccountInput.setText("");
        recipientNameInput.setText("");
        amountInput.setText("");

        selectBankText.setText("");
        selectBankMobileText.setText("");

        if (transferType == 4) {
            // For type 4 the field cannot be typed into; tapping it opens the contact picker
            // instead.
            recipientAccountInput.setHint("RECIPIENT NUMBER");
            // Prevent manual editing and disable focus
            recipientAccountInput.setFocusable(false);
            // Handle click event
            recipientAccountInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchContacts(CashTransferFragment.this);
                }
            });
        } else {
            recipientAccountInput.setHint("RECIPIENT ACCOUNT");
            // Remove any click listener and re-enable editing
            recipientAccountInput.setOnClickListener(null);
            recipientAccountInput.setFocusable(true);
            recipientAccountInput.setFocusableInTouchMode(true);
            recipientAccountInput.setClickable(true);
            recipientAccountInput.setText("");
        }

        if (transferType == 3) {
            otherBankRadio.setChecked(false);
            kcbRadio.setChecked(true);
        }
    }


    /* ##################*** LISTENER METHODS END ***###################### */

/* 
* AsyncTask Constructors
* =================================================
*/

    public class LoadingTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Created with the task, so the task must be constructed while the fragment is attached to
         * an activity.
         */
        public ProgressDialog loadingDialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {

            this.loadingDialog.setMessage("Loading...");
            this.loadingDialog.show();

        }

        @Override
        protected Boolean doInBackground(String... params) {

            // Runs off the main thread; the result is ignored and null is returned.
            BankHelper.loadUserSession(getActivity(), app);

            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Exceptions from dismissing the dialog or from applyTypefaces are swallowed, which
            // leaves the form without listeners.
            try {

                if (this.loadingDialog.isShowing()) {
                    this.loadingDialog.dismiss();
                }

                /* Set up the views and listeners */
                applyTypefaces(CashTransferFragment.this);

            } catch (Exception e) {
                //possible java.lang.IllegalArgumentException: View not attached to window manager
            }

        }
    }

    /**
     * Sends one transfer request off the main thread and routes the reply by status code; the
     * constructor arguments are account number, amount, destination and remarks.
     */
    public class TransferTask extends AsyncTask<Integer, Boolean, Boolean> {

        public String resultMessage;
        public String referenceNumber;
        public String accountNumber;
        public double transferAmount;
        public String destination;
        public String remarks;
        public AesCipher aesObj;

        public TransferTask(String accountNumber, double transferAmount, String destination, String
                remarks) {

            this.accountNumber = accountNumber;
            this.transferAmount = transferAmount;
            this.destination = destination;
            this.remarks = remarks;
            // The cipher is built once per task and used both to create the token and to decrypt a
            // 902 reference.
            aesObj = new AesCipher(app, true);
        }

        @Override
        protected void onPreExecute() {

            // The shared progressDialog stays open through a 301 reply until the auth code arrives
            // or the timer fires.
            progressDialog.setMessage("Processing...");
            progressDialog.setCanceledOnTouchOutside(false);

            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Integer... uri) {

            try {

                // An empty authCode gets a timestamp token; a retry from startAuthorizedTransfer
                // also starts from "".
                if (authCode.equals("")) {

                    authCode = AppUtils.generateTimestampToken(aesObj);
                }

                String bankCode = transferCode + "*0";
                transferCode = "M2B";
                saveAccount = AppConstants.ownAccountCode;
                accountNumber = "0";

                JSONObject jsonResponse = ServiceRequests.transferFunds(getActivity(), aesObj, app, transferCode,
                        app.getSession()
                                .installationId, app.getSession().subscriberId, app
                                .getSession().phoneNumber, app
                                .getSession().defaultAccount.get("accNum"), accountNumber,
                        destination, transferAmount,
                        narrationText, "M2B", saveAccount, 10,
                        authCode, svcAuthRef, remarks, getDecryptedMessage(CashTransferFragment.this), channelCode,
                        accountType);

                // Status is stored first so the branches below and onPostExecute can use it.
                setResultCode(CashTransferFragment.this, jsonResponse.getInt("status"));

                resultMessage = jsonResponse.getString("message");

                // 301 asks for an authorization code and supplies the reference the retry must
                // send; 1, 901 and 902 carry a transaction id and reference.
                if (resultCode == 301) {
                    svcAuthRef = jsonResponse.getString("svc_auth_ref");
                } else if (resultCode == 1
                        || resultCode == 901
                        || resultCode == 902) {

                    transactionId = jsonResponse.getString("trxid");

                    referenceNumber = jsonResponse.getString("ref");


                    if (transferCode.equals("MB2BB") ||
                            transferCode.equals("IFTMSISDN") ||
                            transferCode.equals("IFT")) {

                        BankHelper.recordServiceUse(getActivity(), "IFT");
                    }
                }

                // A "userk" value is saved only for the "MSTPSSFTCHS" code.
                if (transferCode.equals("MSTPSSFTCHS") && jsonResponse.has("userk")) {

                    String userKey = jsonResponse.getString("userk").trim();
                    AppUtils.saveUserKey(getActivity(), userKey);
                }

            } catch (Exception e) {

                // Any failure becomes status 4 with a generic message, extended when no network
                // connection is found.
                setResultCode(CashTransferFragment.this, 4);

                resultMessage = "An error occurred.";
                UiHelper.logConcatException(">>>>>>>>>>>>>>>>ERROR>>>", e);

                if (!AppUtils.isNetworkConnected(getActivity())) {
                    resultMessage = "An error occurred. Kindly check your internet connection";
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            try {

                // Status 404 ends the session flow with the timeout dialog.
                if (resultCode == 404) {

                    /* Session timeout code; display timeout dialog */
                    dismissProgress(CashTransferFragment.this);
                    AppUtils.showSessionTimeoutDialog(getActivity());
                } else if (resultCode == 301) {

                    /* Wait for the authorization code broadcast */
                    authReceived = false;
                    authTimer.cancel();
                    authTimer.start();
                } else if (resultCode == 902) {
                    dismissProgress(CashTransferFragment.this);
                    // The 902 reference is decrypted and kept in decryptedMessage, which every
                    // later request sends back.
                    decryptedMessage =
                            new String(aesObj.decrypt(referenceNumber)).trim();
                    onTransferSuccess();


                } else {
                    dismissProgress(CashTransferFragment.this);
                    if (resultCode == 1) {

                        // Status 1 records the account and restarts the app's timer.
                        app.getSession().lastAccount = accountNumber;
                        app.restartTimer();

                        prefsEditor = prefs.edit();

                        // A successful PLNKA2A, PLNKA2C or PLNKA2P transfer marks the user as
                        // registered in memory and in preferences.
                        if (transferCode.equals("PLNKA2A") ||
                                transferCode.equals("PLNKA2C") ||
                                transferCode.equals("PLNKA2P")) {

                            pesalinkPending = false;
                            pesalinkRegistered = true;
                            prefsEditor.putBoolean("PS_USER_PESALINK_REGISTERED", true);
                            prefsEditor.commit();
                        }

                    }

                    // Clearing the reference means the next submission needs a new account from
                    // request 522.
                    requestReference = "";
                    showTransactionStatus(resultMessage, transferAmount);
                }
            } catch (Exception e) {

                UiHelper.logConcatException(">>>>>>>exception>>>>", e);
            }

        }
    }

    /**
     * Passes the outcome to TransactionStatusActivity through its static fields, which must all be
     * set before startActivity, then logs analytics and closes the activity on success or
     * in-progress.
     */
    public final void showTransactionStatus(String resultMessage, double transactionAmount) {

        authCode = "";

        // Chained assignment stores the status both in the activity field and in the local used
        // for the 901 check.
        int status = TransactionStatusActivity.trxType = resultCode;
        TransactionStatusActivity.statusSummary = resultMessage;
        TransactionStatusActivity.description = resultMessage;
        TransactionStatusActivity.selectedTagId = transactionId;

        TransactionStatusActivity.statusLabelText = "CASH DEPOSIT";
        TransactionStatusActivity.amountValue = transactionAmount;
        TransactionStatusActivity.serviceCode = "IFT";
        TransactionStatusActivity.tagIndex = 10;
        TransactionStatusActivity.amountPrefix = narrationText;

        // Status 901 is shown as in progress with trxType 90001 instead of the raw status.
        if (status == 901) {
            TransactionStatusActivity.statusLabelText = "IN PROGRESS";
            TransactionStatusActivity.trxType = 90001;
        }

        startActivity(new Intent(getActivity(), TransactionStatusActivity.class), null);

        /* Firebase App Analytics Service */
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        // Status 1 logs an event named after transferCode with amount, currency and, when one is
        // selected, the category label; anything else logs "transaction_failed".
        if (resultCode == 1) {

            Bundle params = new Bundle();

            params.putString("value", String.valueOf(transactionAmount));
            params.putString("currency", AppUtils.getCurrencyCode(app));

            ButtonStyle category = TagTransactionFragment.selectedAccount;
            if (category != null) {
                params.putString("expense_category", category.label);
            }


            if (transferCode.equals("SWIFT")) {

                firebaseAnalytics.logEvent("swift", params);

            } else if (transferCode.equals("RTGS")) {

                firebaseAnalytics.logEvent("rtgs", params);
            } else if (transferCode.equals("EFT")) {

                firebaseAnalytics.logEvent("eft", params);
            } else {

                firebaseAnalytics.logEvent("internal_funds_transfer", params);
            }

        } else {

            Bundle params = new Bundle();
            params.putString("service", transferCode);

            firebaseAnalytics.logEvent("transaction_failed", params);
        }

        // Any status other than 1 or 901 counts as failure and keeps the screen open.
        if (resultCode != 1 && resultCode != 901) {

            logAnalyticsEvent("deposit_failure");
            AppUtils.logEvent(getActivity(), "deposit_failure");

        } else {

            amountInput.setText("");

            // Both branches finish the activity; the first also resets FormFragment2.retryCount
            // from 1 to 0.
            if (FormFragment2.retryCount == 1) {

                FormFragment2.retryCount = 0;

                getActivity().finish();
            } else {

                getActivity().finish();
            }

            logAnalyticsEvent("deposit_success");
            AppUtils.logEvent(getActivity(), "deposit_success");
        }

    }

    public final void openContacts() {
        try {
            // The picker reads these static settings when it starts, so they must be set before
            // startActivity.
            ContactsListActivity.pickMode = 3;
            ContactsListActivity.multiSelect = false;
            ContactsListActivity.searchMode = false;
            startActivity(new Intent(getActivity(), ContactsListActivity.class), null);
        } catch (Exception e) {
            // possible error; skip
        }
    }

    public final void openBankSelection() {
        // Clearing selectedBank makes any later read see only the bank picked in the opened
        // screen.
        selectBankText.setText("SELECT BANK");
        selectedBank = null;
        startActivity(new Intent(getActivity(), InitializeExtFundsTransferActivity.class), null);
    }

    public final void selectIftMode() {
        // Switches to type 3, publishes it to the recipients screen and hides the bank selectors
        // and narration that type 3 does not use.
        transferType = 3;
        HFCUserRecipientsActivity.flowType = transferType;
        kcbRadio.setChecked(true);
        otherBankRadio.setChecked(false);
        mobileRadio.setChecked(false);
        resetRecipientFields();
        selectBankHolder.setVisibility(View.GONE);
        selectBankMobileHolder.setVisibility(View.GONE);
        narrationInput.setVisibility(View.GONE);
        narrationLabel.setVisibility(View.GONE);
    }

    public final void selectMobileMode() {

        // Clears the bank before the form is reset, then sets the bank from createPesalinkBank
        // after the reset and opens the contact picker.
        selectedBank = null;
        HFCUserRecipientsActivity.flowType = transferType;
        mobileRadio.setChecked(true);
        kcbRadio.setChecked(false);
        otherBankRadio.setChecked(true);
        selectBankText.setText("");
        resetRecipientFields();
        selectBankHolder.setVisibility(View.GONE);
        selectBankMobileHolder.setVisibility(View.GONE);
        selectBankMobileText.setText("SELECT BANK");
        narrationInput.setVisibility(View.VISIBLE);
        narrationLabel.setVisibility(View.VISIBLE);

        selectedBank = AppUtils.createPesalinkBank();

        openContacts();
    }


}
