/*
 * Drives a funds-transfer form whose behaviour is set by a numeric transferType from the fragment
 * arguments. After PreloadTask loads the user session in the background, setupViews shapes the
 * form. A confirmation overlay is then placed in the host activity's static confirmScreen, and
 * requestPinOrSubmit gets a pin, either cached or from PasscodeActivity through onActivityResult.
 * submitTransfer maps the type to a service code, and TransferTask sends the request and acts on
 * the returned status. A 301 status starts a 30-second authTimer while authReceiver, registered
 * only between onResume and onPause, waits for a broadcast code that resends the request. Much of
 * the flow state, such as the selected bank, recipient and timestamp token, lives in public static
 * fields that outlive each instance.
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
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.renlelix.contacts.ContactsListActivity;
import com.renlelix.views.LockableScrollView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import ke.co.hfgroup.android.HFCFundsTransferActivity;
import ke.co.hfgroup.android.HFCUserRecipientsActivity;
import ke.co.hfgroup.android.InitializeExtFundsTransferActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.TransactionStatusActivity;

import org.json.JSONObject;

import widget.BezelImageView;

import app.bank.helper.BankHelper;
import app.log.UiHelper;
import app.loader.HistoryLoader;
import app.net.AesCipher;

/**
 * Implements the raw LoaderCallbacks type, so onLoadFinished receives a plain Object and casts it
 * to a list of ListItem.
 */
public class TransferFragment extends Fragment implements LoaderManager.LoaderCallbacks {
    /**
     * Checked and cleared in onResume; while true, the next resume copies the static recipient and
     * bank values back into the inputs and may switch transferType according to the bank code.
     */
    public static boolean refreshOnResume = false;
    /**
     * Static copy of the PS_USER_PESALINK_REGISTERED preference; reread each time
     * showConfirmDialog runs and set to true after a successful PLNK transfer.
     */
    public static boolean pesalinkRegistered = false;
    /**
     * Static; while true, the confirmation overlay refuses to proceed until the terms checkbox is
     * ticked, unless the user is registered or the type is 3.
     */
    public static boolean termsRequired = false;
    /**
     * Created in onActivityCreated and shown by TransferTask.onPreExecute; after a 301 response it
     * stays on screen, and authTimer checks it before showing the timeout dialog.
     */
    public ProgressDialog transferProgress;
    public String formattedAmount;
    public LockableScrollView scrollView;
    /**
     * Transfer kind as used by submitTransfer: 3 IFT, 4 phone (IFTMSISDN or PLNKA2P), 5 PLNKA2A, 6
     * PLNKA2P, 7 SWIFT, 8 MB2BB, 10 EFT, 11 RTGS, 13 PLNKA2C; any other value is sent as IFT.
     */
    public int transferType;
    /**
     * Zero means a new recipient, whose fields and mode options stay editable; any other value
     * locks the mode options, and -2 also masks the shown account and forces saveAccount to
     * AppConstants.ownAccountCode when sending.
     */
    public long recipientId;
    /**
     * setupViews sets it for display, and submitTransfer overwrites it from transferType before
     * each send; TransferTask and showTransactionStatus read that last value.
     */
    public String serviceCode;
    public ImageView accountsDropdownImage;
    /**
     * Assigned in onActivityCreated; onResume and onActivityResult fetch it again when it is still
     * null.
     */
    public MyApplication app;
    /**
     * Target width and height for downsampling the profile bitmap, read from integer resources in
     * onActivityCreated.
     */
    public int profileImageWidth;
    public int profileImageHeight;
    public Typeface lightFont;
    public Typeface regularFont;
    public Typeface mediumFont;
    /**
     * Holds whichever dialog was built last, either the auth-timeout dialog or the result dialog.
     */
    public AlertDialog resultDialog;
    public EditText amountInput;
    public EditText recipientAccountInput;
    public EditText recipientNameInput;
    public EditText addressInput;
    public EditText cityInput;

    /**
     * Static SWIFT recipient details; setupViews copies them into the inputs, and TransferTask
     * sends them as the address and city fields of the type 7 target string.
     */
    public static String recipientAddress = "";
    public static String recipientCity = "";
    /**
     * Static list rebuilt in onLoadFinished: the user's non-default accounts first, then the
     * loaded items.
     */
    public static ArrayList<ListItem> transferTargets = new ArrayList<>();
    /**
     * Static list backing CurrencyAdapter; it is refilled only when the type is 7.
     */
    public static ArrayList<String> currencies = new ArrayList<>();
    public EditText referenceInput;
    public EditText narrationInput;
    public TextView summaryText;
    public TextView addressLine;
    public TextView cityLine;
    public TextView referenceLine;
    public TextView selectBankText;
    public TextView selectBankMobileText;
    public TextView rtgsLabel;
    public RelativeLayout profileHeader;
    public BezelImageView defaultProfileImage;
    public LinearLayout profileInfoHolder;
    public RelativeLayout accountsHolder;
    public RelativeLayout submitLink;
    public TextView submitLabel;
    public TextView bankLabel;
    public Spinner accountsSpinner;
    public AppCompatRadioButton ownBankRadio;
    public AppCompatRadioButton otherBankRadio;
    public AppCompatRadioButton mobileRadio;
    public AppCompatRadioButton rtgsRadio;
    public RelativeLayout selectBankHolder;
    public RelativeLayout selectBankMobileHolder;
    public RelativeLayout rtgsHolder;
    public LinearLayout bankHolder;
    public LinearLayout radioHolder;
    public RelativeLayout ownBankHolder;
    public RelativeLayout otherBankHolder;
    public RelativeLayout mobileHolder;
    public TextView ownBankLabel;
    public TextView otherBankLabel;
    public TextView mobileLabel;
    public RadioButton chargesBenRadio;
    public RadioButton chargesShaRadio;
    /**
     * Static token that TransferTask generates when it is empty and reuses on later requests until
     * showTransactionStatus or submitWithAuthCode clears it.
     */
    public static String timestampToken = "";
    /**
     * Static recipient values read by setupViews, onResume and TransferTask; executeTransfer also
     * passes recipientAccount as the task's narration argument.
     */
    public static String recipientAccount = "";
    public static String recipientName = "";
    public static String narrationText = "";
    /**
     * Static bank choice. openBankSelection and selectMobileTransfer clear it, onActivityCreated
     * requires it for types 4, 7 and 8, and TransferTask reads its code, name, branch and category
     * when it builds the target string.
     */
    public static ServiceItem selectedBank;
    /**
     * Dismissed by submitTransfer, if set, before the amount is read.
     */
    public AlertDialog pinDialog;
    /**
     * Layout inflated for the confirmation overlay; it must contain every id that
     * showConfirmDialog looks up, such as type, cancel, proceed, checkbox, chktxt, the three
     * radios and spinner_accounts.
     */
    public int confirmLayoutId;
    public static boolean selectionPending = false;
    /**
     * Static SWIFT intermediary. setupViews closes the screen when it is null and
     * selectedBank.position is not 1, and TransferTask sends an empty id and name when it is null.
     */
    public static ServiceItem intermediaryBank;
    /**
     * Set to false after a successful PLNK transfer.
     */
    public boolean showPesalinkPrompt;
    /**
     * Grouping format "#,###" built in onActivityCreated; for example it formats 1500000 as
     * 1,500,000, and submitTransfer reads the amount text back through it.
     */
    public DecimalFormat amountFormat;
    /**
     * 1 by default; selectSourceAccount sets 2 for accounts of type "2", which makes
     * requestPinOrSubmit send pin "0" and keeps a successful transfer from caching the pin.
     */
    public int sourceType = 1;
    /**
     * Reset when a 301 response starts the timer and set by authReceiver; the timer's onFinish
     * shows the timeout dialog only while it is still false.
     */
    public boolean authCodeReceived = false;
    /**
     * Authorization reference taken from a 301 response and sent with the resend; submitTransfer
     * empties it so a new transfer does not carry an old one.
     */
    public String authRef = "";
    /**
     * Decrypted ref from a 902 response; every later TransferTask request sends it.
     */
    public String decryptedRef = "";
    /**
     * 1 selects HFCUserRecipientsActivity as host and any other value HFCFundsTransferActivity; it
     * decides whose static confirmScreen and transferScreen receive the overlays.
     */
    public int activityType = 1;
    /**
     * From the SAVEACC argument and sent with each transfer. When it equals noSelection and
     * recipientAccount is known, setupViews locks the recipient inputs.
     */
    public String saveAccount = AppConstants.noSelection;
    public String reference = "";
    /**
     * Charge option sent in the type 7 target string; setupViews resets it to BEN for SWIFT.
     */
    public String chargesType = "BEN";
    /**
     * Sent with every request and placed before the amount in the confirmation text and on the
     * status screen.
     */
    public String currency = "";
    /**
     * Optional statuscode from the server, passed on as TransactionStatusActivity.errorCode; it
     * keeps its previous value when a response lacks it.
     */
    public int responseCode = 0;
    public ArrayList<ListItem> loadedItems = new ArrayList<>();
    /**
     * Parsed from amountInput by submitTransfer and handed to the task.
     */
    public double transferAmount;
    public String requestFlag = AppConstants.successFlag;
    /**
     * Opened in onActivityCreated; after a successful transfer the editor is replaced by a fresh
     * edit() before the registration flag is written.
     */
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    public BezelImageView profileImage;
    /**
     * Last server status: 1 success, 301 authorization code needed, 404 session timeout, 901 and
     * 902 other results carrying a transaction id, and 4 for a local failure.
     */
    public int transferStatus;
    public Spinner currencySpinner;
    public RelativeLayout parentView;
    public TextView narrationLine;
    /**
     * Sent as the task's service parameter. It is filled from the cached session pin, the passcode
     * screen or "0" for sourceType 2, and emptied after each final result.
     */
    public String pin = "";
    /**
     * trxid from a 1, 901 or 902 response, handed to TransactionStatusActivity.
     */
    public String transactionId = "";
    public CurrencyAdapter currencyAdapter;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; newInstance
     * passes the inputs as arguments instead.
     */
    public TransferFragment() {
        new Stack<>();
    }

    /**
     * Runs from PreloadTask.onPostExecute once the session has loaded, so the views bound in
     * onCreateView and the arguments read in onActivityCreated must already be set.
     */
    public static void setupViews(TransferFragment fragment) {
        fragment.recipientAccountInput.setTypeface(fragment.lightFont);
        fragment.recipientNameInput.setTypeface(fragment.lightFont);
        fragment.referenceInput.setTypeface(fragment.lightFont);
        fragment.addressInput.setTypeface(fragment.lightFont);
        fragment.cityInput.setTypeface(fragment.lightFont);
        fragment.amountInput.setTypeface(fragment.lightFont);
        fragment.summaryText.setTypeface(fragment.lightFont);
        fragment.submitLabel.setTypeface(fragment.lightFont);
        fragment.ownBankRadio.setTypeface(fragment.lightFont);
        fragment.otherBankRadio.setTypeface(fragment.lightFont);
        fragment.mobileRadio.setTypeface(fragment.lightFont);
        fragment.ownBankLabel.setTypeface(fragment.lightFont);
        fragment.otherBankLabel.setTypeface(fragment.lightFont);
        fragment.mobileLabel.setTypeface(fragment.lightFont);
        fragment.selectBankText.setTypeface(fragment.lightFont);
        fragment.selectBankMobileText.setTypeface(fragment.lightFont);
        fragment.narrationInput.setTypeface(fragment.lightFont);
        fragment.bankLabel.setTypeface(fragment.lightFont);
        fragment.rtgsLabel.setTypeface(fragment.lightFont);
        fragment.submitLink.setOnClickListener(new TransferConfirmClickListener(fragment));
        fragment.sourceType = 1;
        // The account block runs unless the session is filtered and has no bank accounts; in that
        // case the spinner gets no adapter and the profile views get no listeners.
        if (!fragment.app.getSession().isFiltered || !fragment.app.getSession().bankAccounts.isEmpty()) {
            // The stored profile picture replaces the default image only when a path is saved.
            if (!fragment.app.getSession().profileImagePath.equals("")) {
                fragment.profileImage.setImageBitmap(AppUtils.loadSampledBitmap(fragment.app.getSession().profileImagePath,
                        fragment.profileImageWidth, fragment.profileImageHeight));
                fragment.profileImage.setVisibility(View.VISIBLE);
                fragment.defaultProfileImage.setVisibility(View.GONE);
            }
            BaseAdapter spinnerArrayAdapter = new AccountSpinnerAdapter(fragment.getActivity(), fragment.app,
                    fragment.app.getSession().getBankAccounts(), R.color.button_color_12_shade_2, true);
            fragment.accountsSpinner.setAdapter(spinnerArrayAdapter);
            spinnerArrayAdapter.notifyDataSetChanged();
            // Selects the spinner row whose accNum equals the default account's. If several rows
            // match, the last one stays selected; if none matches, the spinner keeps its first
            // row.
            for (int i = 0; i < fragment.app.getSession().bankAccounts.size(); i++) {
                if (fragment.app.getSession().bankAccounts.get(i).get("accNum").equals(fragment.app.getSession().defaultAccount.get("accNum"))) {
                    fragment.accountsSpinner.setSelection(i);
                }
            }
            fragment.accountsSpinner.setOnItemSelectedListener(new MapSelectionListener(fragment));
            fragment.profileHeader.setOnClickListener(new ForwardClickListener92(fragment));
            fragment.profileImage.setOnClickListener(new TransferAccountsClickListener(fragment));
            fragment.defaultProfileImage.setOnClickListener(new ForwardClickListener92(fragment));
        }

        fragment.summaryText.setVisibility(View.GONE);
        fragment.radioHolder.setVisibility(View.VISIBLE);
        // SWIFT shows the reference, address, city and currency inputs and refills them from the
        // static recipient fields.
        if (fragment.transferType == 7) {
            // A SWIFT bank whose position is not 1 needs an intermediary bank; without one the
            // user is told and the activity is closed.
            if (selectedBank.position != 1) {
                if (intermediaryBank == null) {
                    Toast.makeText(fragment.getActivity(), "Please choose an intermediary bank", Toast.LENGTH_LONG).show();
                    fragment.getActivity().finish();
                }
            }

            fragment.serviceCode = "SWIFT";
            fragment.getActivity().setTitle("SWIFT");
            fragment.referenceInput.setVisibility(View.VISIBLE);
            fragment.addressInput.setVisibility(View.VISIBLE);
            fragment.cityInput.setVisibility(View.VISIBLE);
            fragment.referenceLine.setVisibility(View.VISIBLE);
            fragment.addressLine.setVisibility(View.VISIBLE);
            fragment.cityLine.setVisibility(View.VISIBLE);
            fragment.currencySpinner.setVisibility(View.VISIBLE);
            fragment.chargesType = "BEN";
            fragment.chargesBenRadio.setChecked(true);
            fragment.chargesShaRadio.setChecked(false);
            fragment.recipientAccountInput.setText(recipientAccount);
            fragment.recipientNameInput.setText(recipientName.toUpperCase());
            fragment.addressInput.setText(recipientAddress);
            fragment.cityInput.setText(recipientCity);
            fragment.recipientNameInput.setText(recipientName);

        } else if (fragment.transferType == 8 ||
                fragment.transferType == 5 ||
                fragment.transferType == 6 ||
                fragment.transferType == 13 ||
                fragment.transferType == 4) {
            // Types 8, 5, 6, 13 and 4 start on the other-bank option with the SWIFT inputs hidden;
            // a known recipient sees the bank name in place of the option radios.
            fragment.ownBankRadio.setChecked(false);
            fragment.rtgsRadio.setChecked(false);
            fragment.otherBankRadio.setChecked(true);

            fragment.referenceInput.setVisibility(View.GONE);
            fragment.addressInput.setVisibility(View.GONE);
            fragment.cityInput.setVisibility(View.GONE);
            fragment.referenceLine.setVisibility(View.GONE);
            fragment.addressLine.setVisibility(View.GONE);
            fragment.cityLine.setVisibility(View.GONE);
            fragment.currencySpinner.setVisibility(View.GONE);

            fragment.recipientAccountInput.setText(recipientAccount);
            fragment.recipientNameInput.setText(recipientName.toUpperCase());
            if (fragment.recipientId != 0) {
                fragment.summaryText.setText(selectedBank.name);
                fragment.summaryText.setVisibility(View.VISIBLE);
                fragment.radioHolder.setVisibility(View.GONE);
            }
        } else if (fragment.transferType == 3) {
            // Own-bank transfers hide the SWIFT inputs and leave both recipient inputs editable.
            fragment.serviceCode = "IFT";
            fragment.referenceInput.setVisibility(View.GONE);
            fragment.referenceInput.setVisibility(View.GONE);
            fragment.addressInput.setVisibility(View.GONE);
            fragment.cityInput.setVisibility(View.GONE);
            fragment.referenceLine.setVisibility(View.GONE);
            fragment.addressLine.setVisibility(View.GONE);
            fragment.cityLine.setVisibility(View.GONE);
            fragment.currencySpinner.setVisibility(View.GONE);

            // For recipientId -2 only the shown text is masked by AppUtils.maskAccountNumber;
            // recipientAccount keeps the full number for sending.
            if (fragment.recipientId == -2) {
                fragment.recipientAccountInput.setText(AppUtils.maskAccountNumber(recipientAccount));
            } else {
                fragment.recipientAccountInput.setText(recipientAccount);
            }
            fragment.recipientNameInput.setText(recipientName.toUpperCase());
            fragment.recipientNameInput.setEnabled(true);
            fragment.recipientAccountInput.setEnabled(true);

        } else {
            // Every other type falls back to the internal IFT form.
            fragment.serviceCode = "IFT";
            fragment.referenceInput.setVisibility(View.GONE);
            fragment.referenceInput.setVisibility(View.GONE);
            fragment.addressInput.setVisibility(View.GONE);
            fragment.cityInput.setVisibility(View.GONE);
            fragment.referenceLine.setVisibility(View.GONE);
            fragment.addressLine.setVisibility(View.GONE);
            fragment.cityLine.setVisibility(View.GONE);
            fragment.currencySpinner.setVisibility(View.GONE);

            if (fragment.recipientId == -2) {
                fragment.recipientAccountInput.setText(AppUtils.maskAccountNumber(recipientAccount));
            } else {
                fragment.recipientAccountInput.setText(recipientAccount);
            }
            fragment.recipientNameInput.setText(recipientName.toUpperCase());
            fragment.recipientNameInput.setEnabled(true);
            fragment.recipientAccountInput.setEnabled(true);
            fragment.recipientAccountInput.setHint("RECIPIENT ACCOUNT");
            fragment.recipientNameInput.setHint("RECIPIENT NAME");

            // selectInternalTransfer sets transferType to 3 and clears the account, name and
            // amount inputs, so the texts set just above are emptied; the next block can put the
            // account back.
            fragment.selectInternalTransfer();
        }

        // A prefilled recipient with saveAccount equal to noSelection is locked: both recipient
        // inputs are disabled and the account text is written again, masked for -2.
        if (AppConstants.noSelection.equals(fragment.saveAccount) && !"".equals(recipientAccount)) {
            fragment.recipientNameInput.setEnabled(false);
            fragment.recipientAccountInput.setEnabled(false);
            if (fragment.recipientId == -2) {
                fragment.recipientAccountInput.setText(AppUtils.maskAccountNumber(recipientAccount));
            } else {
                fragment.recipientAccountInput.setText(recipientAccount);
            }
        }

        // A known recipient keeps its transfer mode, so the mode options are disabled and focus
        // goes straight to the amount; a new recipient starts on the account input.
        if (fragment.recipientId != 0) {
            fragment.amountInput.requestFocus();
            fragment.ownBankRadio.setEnabled(false);
            fragment.otherBankRadio.setEnabled(false);
            fragment.rtgsRadio.setChecked(false);
            fragment.mobileRadio.setEnabled(false);

            fragment.ownBankHolder.setEnabled(false);
            fragment.otherBankHolder.setEnabled(false);
            fragment.mobileHolder.setEnabled(false);

            fragment.rtgsHolder.setEnabled(false);
        } else {
            fragment.recipientAccountInput.requestFocus();
        }

        // Each listener is given this fragment so it can work on the fragment's fields and
        // methods.
        fragment.ownBankHolder.setOnClickListener(new ProceedClickListener2(fragment));
        fragment.ownBankRadio.setOnClickListener(new ToggleTabListener(fragment));
        fragment.otherBankHolder.setOnClickListener(new ModeOptionClickListener(fragment));
        fragment.rtgsHolder.setOnClickListener(new RadioSelectListener(fragment));
        fragment.otherBankRadio.setOnClickListener(new TabClickListener(fragment));
        fragment.rtgsRadio.setOnClickListener(new PeriodOptionClickListener(fragment));
        fragment.mobileHolder.setOnClickListener(new ActionClickListener3(fragment));
        fragment.mobileRadio.setOnClickListener(new ActionClickListener3(fragment));

        fragment.chargesBenRadio.setOnClickListener(new TransferTypeClickListener(fragment));
        fragment.chargesShaRadio.setOnClickListener(new ShaSelectionListener(fragment));

        fragment.amountInput.addTextChangedListener(new ThousandsSeparatorTextWatcher(fragment));

        fragment.selectBankHolder.setOnClickListener(new BillClickListener(fragment));
        fragment.rtgsHolder.setOnClickListener(new RadioSelectionListener(fragment));
        fragment.selectBankMobileHolder.setOnClickListener(new ActionClickListener18(fragment));
        fragment.accountsHolder.setOnClickListener(new ForwardClickListener30(fragment));

        // The SWIFT currency list is rebuilt each time; currencies is static, so it is cleared
        // first to keep repeated setups from adding duplicates.
        if (fragment.transferType == 7) {

            currencies.clear();
            if (fragment.transferType == 7) {
                currencies.add("AUD");
                currencies.add("CAD");
                currencies.add("CHF");
                currencies.add("EUR");
                currencies.add("GBP");
                currencies.add("KES");
                currencies.add("USD");
            } else {
                currencies.add("KES");
            }

            // CurrencyAdapter is an inner class, so this static method creates it through
            // fragment.new.
            fragment.currencyAdapter = fragment.new CurrencyAdapter(fragment.getActivity(), currencies);
            fragment.currencySpinner.setAdapter(fragment.currencyAdapter);
            fragment.currencyAdapter.notifyDataSetChanged();

        }

        // In every case the profile info block is hidden and the account chooser shown.
        fragment.profileInfoHolder.setVisibility(View.GONE);
        fragment.accountsHolder.setVisibility(View.VISIBLE);

    }

    /**
     * Switches to another-bank mode. Type 11 checks the RTGS option and any other type the
     * other-bank option; both then show the narration input, clear the recipient inputs and open
     * the bank chooser.
     */
    public static void selectOtherBankTransfer(TransferFragment fragment) {
        // flowType is static on HFCUserRecipientsActivity, so the current type is shared with it
        // before the chooser opens.
        HFCUserRecipientsActivity.flowType = fragment.transferType;
        if (fragment.transferType == 11) {
            fragment.ownBankRadio.setChecked(false);
            fragment.mobileRadio.setChecked(false);
            fragment.otherBankRadio.setChecked(false);
            fragment.rtgsRadio.setChecked(true);
            fragment.narrationInput.setVisibility(View.VISIBLE);
            fragment.narrationLine.setVisibility(View.VISIBLE);
        } else {
            fragment.ownBankRadio.setChecked(false);
            fragment.mobileRadio.setChecked(false);
            fragment.otherBankRadio.setChecked(true);
            fragment.narrationInput.setVisibility(View.VISIBLE);
            fragment.narrationLine.setVisibility(View.VISIBLE);
        }
        fragment.resetRecipientFields();
        fragment.selectBankHolder.setVisibility(View.GONE);
        fragment.selectBankMobileHolder.setVisibility(View.GONE);
        fragment.selectBankText.setText("SELECT BANK");
        fragment.recipientAccountInput.setHint("RECIPIENT ACCOUNT");
        fragment.openBankSelection();
    }

    /**
     * transferType is set to 3 before resetRecipientFields, so that call restores an editable
     * account input and checks the own-bank option.
     */
    public final void selectInternalTransfer() {
        transferType = 3;
        HFCUserRecipientsActivity.flowType = transferType;
        ownBankRadio.setChecked(true);
        otherBankRadio.setChecked(false);
        mobileRadio.setChecked(false);

        resetRecipientFields();
        selectBankHolder.setVisibility(View.GONE);
        selectBankMobileHolder.setVisibility(View.GONE);
        narrationInput.setVisibility(View.GONE);
        narrationLine.setVisibility(View.GONE);
    }

    /**
     * Shown by authTimer when 30 seconds pass after a 301 response with no code; RETRY goes to
     * DialogConfirmListener3 and CANCEL to DismissAndFinishListener13.
     */
    public final void showAuthTimeoutDialog() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        ContextThemeWrapper cv = new ContextThemeWrapper(getActivity(),
                android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(cv);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_view, null);
        TextView title = (TextView) dialogView.findViewById(R.id.title);
        TextView summary = (TextView) dialogView.findViewById(R.id.summary);
        TextView actionOk = (TextView) dialogView.findViewById(R.id.action_ok);
        TextView actionCancel = (TextView) dialogView.findViewById(R.id.action_cancel);
        UiHelper.setThreeTexts("Seems like we did not receive the Authorization Code in time.",
                summary, title,
                "Oops!", actionOk, "RETRY");
        actionCancel.setText("CANCEL");
        title.setTypeface(regularFont);
        summary.setTypeface(lightFont);
        actionOk.setTypeface(lightFont);
        actionCancel.setTypeface(lightFont);

        resultDialog = UiHelper.createLineSpacedDialog(summary, 0, 1.4f, dialogBuilder, dialogView);
        Window window = resultDialog.getWindow();

        WindowManager.LayoutParams wlp = resultDialog.getWindow().getAttributes();

        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        resultDialog.setCancelable(true);
        resultDialog.setCanceledOnTouchOutside(true);

        actionOk.setOnClickListener(new DialogConfirmListener3(this));

        actionCancel.setOnClickListener(new DismissAndFinishListener13(this));

        resultDialog.show();
    }

    /**
     * Configures ContactsListActivity through its static fields before starting it, because these
     * settings are not carried in the intent; any exception from the start is ignored.
     */
    public final void openContacts() {
        try {
            ContactsListActivity.pickMode = 3;
            ContactsListActivity.multiSelect = false;
            ContactsListActivity.searchMode = false;
            Intent i = new Intent(getActivity(), ContactsListActivity.class);
            startActivity(i, null);
        } catch (Exception e) {
        }

    }

    /**
     * selectedBank is cleared before the chooser opens, so a bank from an earlier choice cannot
     * carry over if the user returns without choosing.
     */
    public final void openBankSelection() {
        selectBankText.setText("SELECT BANK");
        selectedBank = null;
        Intent i = new Intent(getActivity(), InitializeExtFundsTransferActivity.class);
        startActivity(i, null);
    }


    /**
     * Clears the recipient, amount and bank texts and sets how the account input behaves from
     * transferType: type 4 makes it open contacts on tap, and every other type restores typing.
     */
    public final void resetRecipientFields() {
        recipientAccountInput.setText("");
        recipientNameInput.setText("");
        amountInput.setText("");
        selectBankText.setText("");
        selectBankMobileText.setText("");
        if (transferType == 4) {
            recipientAccountInput.setHint("RECIPIENT NUMBER");
            // Without focus the keyboard does not open, so a tap on the field opens contacts
            // instead.
            recipientAccountInput.setFocusable(false);
            recipientAccountInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openContacts();
                }
            });

        } else {
            // The listener is removed and focus restored, so a field that was switched to type 4
            // earlier becomes editable again.
            recipientAccountInput.setHint("RECIPIENT ACCOUNT");
            recipientAccountInput.setOnClickListener(null);
            recipientAccountInput.setFocusable(true);
            recipientAccountInput.setFocusableInTouchMode(true);
            recipientAccountInput.setClickable(true);
            recipientAccountInput.setText("");
        }

        // Type 3 also puts the option radios back on own bank.
        if (transferType == 3) {
            otherBankRadio.setChecked(false);
            ownBankRadio.setChecked(true);
        }
    }

    /**
     * Switches to sending to a phone: selectedBank is replaced by AppUtils.createPesalinkBank and
     * contacts open to pick the number, while transferType itself is left unchanged.
     */
    public final void selectMobileTransfer() {
        selectedBank = null;

        HFCUserRecipientsActivity.flowType = transferType;
        mobileRadio.setChecked(true);
        ownBankRadio.setChecked(false);
        otherBankRadio.setChecked(true);
        selectBankText.setText("");
        resetRecipientFields();

        selectBankHolder.setVisibility(View.GONE);
        selectBankMobileHolder.setVisibility(View.GONE);

        selectBankMobileText.setText("SELECT BANK");
        narrationInput.setVisibility(View.VISIBLE);
        narrationLine.setVisibility(View.VISIBLE);

        selectedBank = AppUtils.createPesalinkBank();
        openContacts();
    }

    /**
     * Builds the confirmation overlay in the host activity's confirmScreen and blocks the form
     * until proceed or cancel; nominatedAccounts must be non-null whenever transferType is 6 at
     * the account step.
     */
    public final void showConfirmDialog(final String message, final ArrayList<HashMap<String, String>> nominatedAccounts) {

        final ArrayList<HashMap<String, String>> acc_list = new ArrayList<>();
        // The form and scrolling are locked while the overlay is up; both the proceed and cancel
        // paths call enableScrolling to undo this.
        AppUtils.setViewEnabledRecursive(parentView, false);
        scrollView.setScrollingEnabled(false);

        if (activityType == 1) {
            //create a view for confirmation
            HFCUserRecipientsActivity.confirmScreen.setVisibility(View.VISIBLE);
        } else {
            HFCFundsTransferActivity.confirmScreen.setVisibility(View.VISIBLE);
        }

        LayoutInflater inflaterConfirm = LayoutInflater.from(getActivity());
        final View confirmView = activityType == 1 ? inflaterConfirm.inflate(confirmLayoutId, HFCUserRecipientsActivity.confirmScreen, false) :
                inflaterConfirm.inflate(confirmLayoutId, HFCFundsTransferActivity.confirmScreen, false);

        LinearLayout typeSelection = (LinearLayout) confirmView.findViewById(R.id.type);
        LinearLayout cancelHolder = (LinearLayout) confirmView.findViewById(R.id.cancel);
        LinearLayout proceedHolder = (LinearLayout) confirmView.findViewById(R.id.proceed);
        final RelativeLayout accountHolder = (RelativeLayout) confirmView.findViewById(R.id.spinner_accounts_holder);
        accountHolder.setVisibility(View.GONE);
        final Spinner accountSpinner = (Spinner) confirmView.findViewById(R.id.spinner_accounts);
        final CheckBox checkbox = (CheckBox) confirmView.findViewById(R.id.checkbox);
        checkbox.setChecked(false);

        TextView title = (TextView) confirmView.findViewById(R.id.title);
        TextView summary = (TextView) confirmView.findViewById(R.id.summary);
        TextView actionOk = (TextView) confirmView.findViewById(R.id.action_ok);
        TextView actionCancel = (TextView) confirmView.findViewById(R.id.action_cancel);
        final TextView chkTextView = (TextView) confirmView.findViewById(R.id.chktxt);

        final AppCompatRadioButton radioButtonPesalink = (AppCompatRadioButton) confirmView.findViewById(R.id.radio_pesalink);
        final AppCompatRadioButton radioButtonRtgs = (AppCompatRadioButton) confirmView.findViewById(R.id.radio_rtgs);
        final AppCompatRadioButton radioButtonEft = (AppCompatRadioButton) confirmView.findViewById(R.id.radio_eft);

        final LinearLayout linkPesalinkLayout = (LinearLayout) confirmView.findViewById(R.id.linkpesalink);
        final LinearLayout linkRtgsLayout = (LinearLayout) confirmView.findViewById(R.id.linkrtgs);
        final LinearLayout linkEftLayout = (LinearLayout) confirmView.findViewById(R.id.linkeft);

        // Rereading the flag each time means a registration saved by an earlier transfer hides the
        // terms checkbox.
        pesalinkRegistered = preferences.getBoolean("PS_USER_PESALINK_REGISTERED", false);

        // Types outside 8, 10, 5, 6 and 13 get no type choice. Example: type 4 arrives here and
        // leaves as 6, so submitTransfer later maps it to PLNKA2P and the nominated-account
        // spinner below is used.
        if (transferType != 8 && transferType != 10 && transferType != 5 && transferType != 6 && transferType != 13) {
            typeSelection.setVisibility(View.GONE);
            linkPesalinkLayout.setVisibility(View.GONE);
            linkRtgsLayout.setVisibility(View.GONE);
            linkEftLayout.setVisibility(View.GONE);
            if (transferType == 4 || transferType == 6) {
                transferType = 6;
            }
        } else if (transferType == 5) {
            // Type 5 starts on the PLNK account option; the three radios switch transferType
            // between 5, 11 and 10, and only the first can require the terms checkbox.
            typeSelection.setVisibility(View.GONE);

            linkPesalinkLayout.setVisibility(View.GONE);
            linkRtgsLayout.setVisibility(View.GONE);
            linkEftLayout.setVisibility(View.GONE);

            radioButtonPesalink.setChecked(true);
            radioButtonRtgs.setChecked(false);
            radioButtonEft.setChecked(false);

            transferType = 5;

            radioButtonPesalink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioButtonPesalink.setChecked(true);
                    radioButtonRtgs.setChecked(false);
                    radioButtonEft.setChecked(false);
                    transferType = 5;
                    if (pesalinkRegistered) {
                        chkTextView.setVisibility(View.GONE);
                        checkbox.setVisibility(View.GONE);
                        termsRequired = false;
                    } else {
                        chkTextView.setVisibility(View.VISIBLE);
                        checkbox.setVisibility(View.VISIBLE);
                        checkbox.setChecked(true);
                        termsRequired = true;

                        SpannableStringBuilder ss = ((UiHelper) null).buildSpannable("You will be registered on Pesalink. ", "You hereby accept Terms and Conditions");

                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View textView) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.bank.example"));
                                    TransferFragment.this.startActivity(intent, null);
                                } catch (Exception e) {
                                    ((UiHelper) null).showToast(TransferFragment.this, "Sorry, a problem occurred while opening. ", Toast.LENGTH_LONG);
                                }
                            }
                        };
                        // 38 is the length of "You hereby accept Terms and Conditions", so the
                        // link and colour cover the last 38 characters of the builder.
                        ss.setSpan(clickableSpan, ss.length() - 38, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.button_color_1)), ss.length() - 38, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        chkTextView.setText(ss);
                        chkTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            });


            radioButtonRtgs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioButtonPesalink.setChecked(false);
                    radioButtonRtgs.setChecked(true);
                    radioButtonEft.setChecked(false);
                    // Choosing RTGS sets type 11 and hides the checkbox, so termsRequired no
                    // longer blocks proceeding.
                    transferType = 11;
                    chkTextView.setVisibility(View.GONE);
                    checkbox.setVisibility(View.GONE);
                    termsRequired = false;
                }
            });

            radioButtonEft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioButtonPesalink.setChecked(false);
                    radioButtonRtgs.setChecked(false);
                    radioButtonEft.setChecked(true);
                    // Choosing EFT sets type 10 and likewise drops the terms requirement.
                    transferType = 10;
                    chkTextView.setVisibility(View.GONE);
                    checkbox.setVisibility(View.GONE);
                    termsRequired = false;
                }
            });
        } else {
            // The remaining types 8, 10, 6 and 13 also show no type choice.
            typeSelection.setVisibility(View.GONE);
            linkPesalinkLayout.setVisibility(View.GONE);
            linkRtgsLayout.setVisibility(View.GONE);
            linkEftLayout.setVisibility(View.GONE);
        }

        // Types 5, 6 and 13 require the terms checkbox until the user is registered; the box
        // starts ticked, so proceeding works unless the user unticks it.
        if ((transferType == 5 || transferType == 6 || transferType == 13) && !pesalinkRegistered) {
            checkbox.setVisibility(View.VISIBLE);
            chkTextView.setVisibility(View.VISIBLE);
            checkbox.setChecked(true);
            termsRequired = true;

            SpannableStringBuilder ss = ((UiHelper) null).buildSpannable("You will be registered on Pesalink. ", "You hereby accept Terms and Conditions");

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.bank.example"));
                        TransferFragment.this.startActivity(intent, null);
                    } catch (Exception e) {
                        ((UiHelper) null).showToast(TransferFragment.this, "Sorry, a problem occurred while opening. ", Toast.LENGTH_LONG);
                    }
                }
            };
            ss.setSpan(clickableSpan, ss.length() - 38, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.button_color_1)), ss.length() - 38, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            chkTextView.setText(ss);
            chkTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Type 6 lists the nominated accounts found for the recipient; tapping the holder opens
        // the spinner.
        if (transferType == 6) {
            accountHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    accountSpinner.performClick();
                }
            });
            // An empty list leaves the spinner hidden and selectedBank unchanged.
            if (!nominatedAccounts.isEmpty()) {
                accountHolder.setVisibility(View.VISIBLE);
                for (HashMap<String, String> eachAcc : nominatedAccounts) {
                    HashMap<String, String> value = new HashMap<>();
                    // Each entry must carry accBnkId and accBnkNm, the keys AccountsLoadTask
                    // fills; they are copied under AppConstants.targetId and targetLabel for
                    // QuickServiceAdapter.
                    String id = eachAcc.get("accBnkId").trim();
                    String name = eachAcc.get("accBnkNm").trim();
                    value.put(AppConstants.targetId, id);
                    value.put(AppConstants.targetLabel, name);
                    acc_list.add(value);
                }
                // The first account is written into selectedBank at once, and each later spinner
                // choice overwrites the code and name of the same static object.
                selectedBank.code = nominatedAccounts.get(0).get("accBnkId");
                selectedBank.name = nominatedAccounts.get(0).get("accBnkNm");
                BaseAdapter bankAdapter = new QuickServiceAdapter(getActivity(), app, acc_list, R.color.color_white);
                accountSpinner.setAdapter(bankAdapter);
                bankAdapter.notifyDataSetChanged();

                accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                        HashMap<String, String> sel = acc_list.get(position);
                        selectedBank.code = sel.get(AppConstants.targetId);
                        selectedBank.name = sel.get(AppConstants.targetLabel);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            }
        }
        UiHelper.setThreeTexts(message, summary, title, "CONFIRM", actionOk, "PROCEED");
        actionCancel.setVisibility(View.GONE);
        title.setTypeface(regularFont);
        summary.setTypeface(lightFont);
        actionOk.setTypeface(regularFont);
        actionCancel.setTypeface(regularFont);
        actionCancel.setVisibility(View.VISIBLE);
        summary.setLineSpacing(0, 1.3f);


        // Proceed is refused only when terms are required, the user is not registered, the box is
        // unticked and the type is not 3; otherwise the pin step starts and the overlay is
        // removed.
        proceedHolder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (termsRequired && !pesalinkRegistered && !checkbox.isChecked() && transferType != 3) {
                    ((UiHelper) null).showToast(TransferFragment.this, "Please accept terms and conditions to proceed", Toast.LENGTH_LONG);
                } else {
                    requestPinOrSubmit(TransferFragment.this);
                    enableScrolling();

                    if (activityType == 1) {
                        HFCUserRecipientsActivity.confirmScreen.setVisibility(View.GONE);
                        HFCUserRecipientsActivity.confirmScreen.removeView(confirmView);
                    } else {
                        HFCFundsTransferActivity.confirmScreen.setVisibility(View.GONE);
                        HFCFundsTransferActivity.confirmScreen.removeView(confirmView);
                    }
                }
            }
        });
        // Cancel unlocks the form and removes this overlay without sending anything.
        cancelHolder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                enableScrolling();
                if (activityType == 1) {
                    HFCUserRecipientsActivity.confirmScreen.setVisibility(View.GONE);
                    HFCUserRecipientsActivity.confirmScreen.removeView(confirmView);
                } else {
                    HFCFundsTransferActivity.confirmScreen.setVisibility(View.GONE);
                    HFCFundsTransferActivity.confirmScreen.removeView(confirmView);
                }


            }
        });

        // The overlay is attached only after all its handlers are in place.
        if (activityType == 1) {
            HFCUserRecipientsActivity.confirmScreen.addView(confirmView);
        } else {
            HFCFundsTransferActivity.confirmScreen.addView(confirmView);
        }


    }

    /**
     * Reverses the lock set by showConfirmDialog; onCreateView also calls it so the form starts
     * enabled.
     */
    public void enableScrolling() {
        AppUtils.setViewEnabledRecursive(parentView, true);
        scrollView.setScrollingEnabled(true);
    }


    /**
     * Checks the pin, reads the amount, picks the service code and starts the request, either at
     * once or after a Play services task.
     */
    @TargetApi(11)
    public final void submitTransfer() {
        String newPin = pin;

        // An empty pin is refused only for filtered sessions; for other sessions it is sent as it
        // is.
        if (newPin.equals("") && app.getSession().isFiltered) {
            UiHelper.showToast(this, "Please enter pin", Toast.LENGTH_LONG);
        } else {
            if (pinDialog != null) {
                pinDialog.dismiss();
            }
            String amountResult = UiHelper.getTextValue(amountInput);
            // The amount is read again on every submit, so a retry after the passcode screen uses
            // the current input.
            transferAmount = UiHelper.parseGroupedDouble(amountFormat, amountResult, "");
            // Clearing authRef keeps a new transfer from sending a reference left over from an
            // earlier 301.
            authRef = "";

            // map the transfer type to the service code sent to the server
            if (transferType == 7) {
                serviceCode = "SWIFT";
            } else if (transferType == 5) {
                serviceCode = "PLNKA2A";
            } else if (transferType == 13) {
                serviceCode = "PLNKA2C";
            } else if (transferType == 6) {
                serviceCode = "PLNKA2P";
            } else if (transferType == 8) {
                serviceCode = "MB2BB";
            } else if (transferType == 4) {
                // Type 4 splits on the chosen bank: "HF1" goes as IFTMSISDN, any other bank as
                // PLNKA2P. selectedBank is non-null here because onActivityCreated(Bundle) closes the screen for
                // type 4 without one.
                if (selectedBank.code.equals("HF1")) {
                    serviceCode = "IFTMSISDN";
                } else {
                    serviceCode = "PLNKA2P";
                }
            } else if (transferType == 3) {
                serviceCode = "IFT";
            } else if (transferType == 10) {
                serviceCode = "EFT";
            } else if (transferType == 11) {
                serviceCode = "RTGS";
            } else {
                serviceCode = "IFT";
            }
            // Reads the installed Google Play services versionCode; if that package is missing,
            // the value stays 0.
            long getPlayServVersion = 0;
            try {
                PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo("com.google.android.gms", 0);
                getPlayServVersion = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e1) {
            }
            UiHelper.logConcatLong(">>>>>>>>>>>>>>>>>>>>>>v::", getPlayServVersion);
            // Example: versionCode 9000000 is below 10200000, so the transfer starts at once;
            // newer installs first wait on the task from UiHelper.getPlayTask, whose outcome goes
            // to VoidSuccessListener2 or, on the main thread, to ErrorCallbackAdapter.
            if (getPlayServVersion < 10200000) {
                executeTransfer();
            } else {
                Task playTask = UiHelper.getPlayTask(getActivity());
                playTask.addOnSuccessListener(new VoidSuccessListener2(this));
                ErrorCallbackAdapter errorListener = new ErrorCallbackAdapter(this);
                playTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, errorListener);

            }
        }

    }

    /**
     * Starts the request with the pin, the parsed amount, recipientAccount in the task's narration
     * slot and an empty auth code.
     */
    public final void executeTransfer() {
        AsyncTask task = new TransferTask(pin, transferAmount, recipientAccount, "");
        int currentApiVersion = Build.VERSION.SDK_INT;
        // executeOnExecutor exists from API 11, so older devices fall back to execute.
        if (currentApiVersion >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
        } else {
            task.execute(new Integer[0]);
        }
    }


    /**
     * Pairs with the registration in onResume; unregisterReceiver throws when the receiver is not
     * registered, so the two calls must stay matched.
     */
    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(authReceiver);
    }


    /**
     * Registers authReceiver again on each resume, and once per refreshOnResume request copies the
     * static recipient and bank values back into the inputs.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (app == null) {
            app = (MyApplication) this.getActivity().getApplication();
        }
        if (refreshOnResume) {
            // The flag is cleared first so the refresh runs once per request.
            refreshOnResume = false;
            if (transferType == 4 || transferType == 6) {
                // Phone numbers are normalised with the session countryCode before they are shown
                // and later sent.
                recipientAccount = BankHelper.normalizePhoneNumber(recipientAccount, app.getSession().countryCode);
                if (recipientName != null) {
                    recipientNameInput.setText(recipientName.toUpperCase());
                }
                if (recipientAccount != null) {
                    recipientAccountInput.setText(recipientAccount);
                }
                if (selectedBank != null) {
                    selectBankText.setText(selectedBank.name.toUpperCase());
                    selectBankMobileText.setText(selectedBank.name.toUpperCase());
                }
            } else if (transferType == 8 || transferType == 5) {
                if (selectedBank != null) {
                    selectBankText.setText(selectedBank.name.toUpperCase());
                    selectBankMobileText.setText(selectedBank.name.toUpperCase());
                    // Bank code "0" turns the transfer into type 8, any other code into type 5.
                    // Example: a type 5 form whose bank has code "0" becomes 8, which
                    // submitTransfer sends as MB2BB.
                    if (selectedBank.code.equals("0")) {
                        transferType = 8;
                    } else {
                        transferType = 5;
                    }
                }
            } else if (transferType == 13) {
                // selectedBank must be non-null in this branch and the next; type 13 moves to 8
                // for code "0" and otherwise stays 13.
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
            recipientAccountInput.requestFocus();
        }


        if (transferType != 11 && transferType != 13 && transferType != 6 && transferType != 5) {
            narrationInput.setVisibility(View.VISIBLE);
            narrationLine.setVisibility(View.VISIBLE);
        } else {
            narrationInput.setVisibility(View.VISIBLE);
            narrationLine.setVisibility(View.VISIBLE);
        }

        // The action string must match the broadcast that carries the authorization code.
        IntentFilter filter = new IntentFilter("HFFtMessage.intent.MAIN");
        AppUtils.registerAuthReceiver(getActivity(), authReceiver, filter);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three fonts are loaded from assets once, and setupViews and the dialogs reuse them.
        lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public Loader<List<ListItem>> onCreateLoader(int id, Bundle args) {
        // Every loader id gets a HistoryLoader, whose results arrive in onLoadFinished.
        return new HistoryLoader(getActivity(), 1);
    }

    @Override
    public void onLoadFinished(Loader loader, Object listItems) {
        // An empty result keeps the old lists. Otherwise transferTargets is rebuilt. Example:
        // accounts A, B (default) and C plus two loaded items give [A, C, item1, item2].
        List<ListItem> accts = (List<ListItem>) listItems;
        if (accts.size() > 0) {
            loadedItems.clear();
            loadedItems.addAll(accts);

            transferTargets.clear();
            for (HashMap<String, String> each : app.getSession().bankAccounts) {
                // Each account map needs accNum and accName; the default account is left out of
                // the targets.
                if (!each.get("accNum").equals(app.getSession().defaultAccount.get("accNum"))) {

                    String accName = each.get("accName").trim();
                    String id = each.get("accNum").trim();
                    String desc = "";
                    ListItem item = new ListItem(1, accName, id, desc);
                    transferTargets.add(item);
                }
            }
            transferTargets.addAll(loadedItems);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }


    /**
     * Runs after onCreateView, so the views are bound. It reads the arguments written by
     * newInstance, prepares preferences and the amount format, closes the activity when a
     * bank-based type has no selectedBank, and starts PreloadTask, which calls setupViews.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app = (MyApplication) this.getActivity().getApplication();

        Bundle args = getArguments();
        transferType = args.getInt("CASHTRANSFERTYPE");
        recipientId = args.getLong("USERRECIPIENTID");
        saveAccount = args.getString("SAVEACC");
        activityType = args.getInt("ACTVYTYPE");

        String alias = ">>>>>>>ty>>>>>>>> " + transferType;

        alias = ">>>>>>>saveAcc>> " + saveAccount;

        // Type 3 starts on the own-bank option, and every other type on other-bank.
        if (transferType == 3) {
            rtgsRadio.setChecked(false);
            otherBankRadio.setChecked(false);
            ownBankRadio.setChecked(true);
        } else {
            otherBankRadio.setChecked(true);
            ownBankRadio.setChecked(false);
            rtgsRadio.setChecked(false);
        }
        accountsDropdownImage.setColorFilter(getActivity().getResources().getColor(R.color.client_default_color));

        transferProgress = new ProgressDialog(getActivity());

        profileImageWidth = getResources().getInteger(R.integer.down_sample_profile_image_width);
        profileImageHeight = getResources().getInteger(R.integer.down_sample_profile_image_height);

        // Private mode: only this app reads these preferences.
        preferences = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        editor = preferences.edit();

        amountFormat = new DecimalFormat("#,###");

        // The early return also skips PreloadTask, so setupViews never runs for this instance.
        if (transferType == 7 && selectedBank == null) {
            getActivity().finish();
            return;
        }

        if (transferType == 8 || transferType == 4) {
            if (selectedBank == null) {
                getActivity().finish();
                return;
            }

        }

        // 254 is Kenya's country code
        if (app.getSession().countryCode.equals("254")) {
            bankHolder.setVisibility(View.VISIBLE);
        } else {
            bankHolder.setVisibility(View.GONE);
        }


        // Logs internal_funds_transfer whenever this setup reaches this point, whatever the type.
        AppUtils.logEvent(getActivity(), "internal_funds_transfer");
        // PreloadTask ignores its constructor argument; it loads the session off the main thread
        // and then runs setupViews.
        AsyncTask<String, Void, Boolean> submitTask = new PreloadTask(null);
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion >= Build.VERSION_CODES.HONEYCOMB) {
            submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } else {
            submitTask.execute(new String[0]);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only finds and stores the views; setupViews attaches the behaviour later, once the
        // session has loaded.
        final View rootView = inflater.inflate(R.layout.hfc_fundstransfer_fragment, container, false);
        scrollView = (LockableScrollView) rootView.findViewById(R.id.scrollView);
        LinearLayout fundsTransferView = (LinearLayout) rootView.findViewById(R.id.service_request_layout);
        parentView = (RelativeLayout) rootView.findViewById(R.id.parentView);
        LinearLayout confirmScreen = (LinearLayout) rootView.findViewById(R.id.confirmScreen);
        amountInput = (EditText) rootView.findViewById(R.id.amount);
        recipientAccountInput = (EditText) rootView.findViewById(R.id.recipient_acc);

        accountsDropdownImage = (ImageView) rootView.findViewById(R.id.image_spinner_accounts);

        recipientNameInput = (EditText) rootView.findViewById(R.id.recipient_name);
        recipientNameInput.setTextColor(getActivity().getResources().getColor(R.color.client_default_color));
        referenceInput = (EditText) rootView.findViewById(R.id.recipient_ref);
        addressInput = (EditText) rootView.findViewById(R.id.recipient_address);
        cityInput = (EditText) rootView.findViewById(R.id.recipient_city);

        narrationInput = (EditText) rootView.findViewById(R.id.narration);
        //narration_line
        narrationLine = (TextView) rootView.findViewById(R.id.narration_line);

        TextView recipientAcctHeader = (TextView) rootView.findViewById(R.id.amount_line);
        TextView recipientAcctNumberHeader = (TextView) rootView.findViewById(R.id.recipient_acc_line);
        TextView recipientNameHeader = (TextView) rootView.findViewById(R.id.recipient_name_line);
        referenceLine = (TextView) rootView.findViewById(R.id.recipient_ref_line);
        addressLine = (TextView) rootView.findViewById(R.id.recipient_address_line);
        cityLine = (TextView) rootView.findViewById(R.id.recipient_city_line);
        bankLabel = (TextView) rootView.findViewById(R.id.radio_bank_label);
        rtgsLabel = (TextView) rootView.findViewById(R.id.radio_bank_rtgs_label);

        summaryText = (TextView) rootView.findViewById(R.id.summary);
        ImageView drawableRight = (ImageView) rootView.findViewById(R.id.image_dropdown);

        profileHeader = (RelativeLayout) rootView.findViewById(R.id.profile_account_header);
        defaultProfileImage = (BezelImageView) rootView.findViewById(R.id.profile_image_default);
        profileImage = (BezelImageView) rootView.findViewById(R.id.profile_image);
        RelativeLayout profileImageHolder = (RelativeLayout) rootView.findViewById(R.id.profile_image_holder);

        chargesBenRadio = (RadioButton) rootView.findViewById(R.id.radio_charges_ben);
        chargesShaRadio = (RadioButton) rootView.findViewById(R.id.radio_charges_sha);
        currencySpinner = (Spinner) rootView.findViewById(R.id.spinner_currency);

        profileInfoHolder = (LinearLayout) rootView.findViewById(R.id.profile_info_holder);
        accountsHolder = (RelativeLayout) rootView.findViewById(R.id.spinner_accounts_holder);

        submitLabel = (TextView) rootView.findViewById(R.id.link_submit_label);
        submitLink = (RelativeLayout) rootView.findViewById(R.id.link_submit);
        accountsSpinner = (Spinner) rootView.findViewById(R.id.spinner_accounts);

        selectBankHolder = (RelativeLayout) rootView.findViewById(R.id.select_bank_holder);
        selectBankMobileHolder = (RelativeLayout) rootView.findViewById(R.id.select_bank_holder_mobile);
        rtgsHolder = (RelativeLayout) rootView.findViewById(R.id.radio_bank_rtgs_holder);
        // The RTGS option and the mobile bank chooser start hidden.
        rtgsHolder.setVisibility(View.GONE);
        selectBankMobileHolder.setVisibility(View.GONE);
        selectBankText = (TextView) rootView.findViewById(R.id.select_bank);
        selectBankMobileText = (TextView) rootView.findViewById(R.id.select_bank_mobile);
        bankHolder = (LinearLayout) rootView.findViewById(R.id.bank_holder);
        radioHolder = (LinearLayout) rootView.findViewById(R.id.radio_holder);
        ownBankRadio = (AppCompatRadioButton) rootView.findViewById(R.id.radio_bank_kcb);
        otherBankRadio = (AppCompatRadioButton) rootView.findViewById(R.id.radio_bank_other);
        mobileRadio = (AppCompatRadioButton) rootView.findViewById(R.id.radio_mobile);
        rtgsRadio = (AppCompatRadioButton) rootView.findViewById(R.id.radio_bank_rtgs);

        ownBankHolder = (RelativeLayout) rootView.findViewById(R.id.radio_bank_kcb_holder);
        otherBankHolder = (RelativeLayout) rootView.findViewById(R.id.radio_bank_other_holder);
        mobileHolder = (RelativeLayout) rootView.findViewById(R.id.radio_mobile_holder);

        ownBankLabel = (TextView) rootView.findViewById(R.id.radio_bank_kcb_label);
        otherBankLabel = (TextView) rootView.findViewById(R.id.radio_bank_other_label);
        mobileLabel = (TextView) rootView.findViewById(R.id.radio_mobile_label);

        // Ensures the form starts enabled and scrollable.
        enableScrolling();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles request 522, the passcode screen opened by requestPinOrSubmit; other request
        // codes and cancelled results do nothing.
        UiHelper.logRequestResult("------Req code: ", requestCode, "; Res code: ", resultCode);

        switch (requestCode) {
            case 522:
                if (app == null) {
                    app = (MyApplication) this.getActivity().getApplication();
                }
                if (resultCode == Activity.RESULT_OK) {
                    // A non-empty value from app.getSelectedAccount() becomes the pin, and the
                    // submit runs again.
                    if (app != null && app.getSelectedAccount() != null && app.getSelectedAccount().length() > 0) {
                        pin = app.getSelectedAccount();
                        submitTransfer();
                    }

                }
        }
    }

    /**
     * Resends with the authorization code. Clearing timestampToken makes TransferTask create a new
     * token, while authRef from the 301 response is kept; this uses execute, the serial executor,
     * rather than the thread pool.
     */
    public final void submitWithAuthCode(String authCode) {
        timestampToken = "";
        AsyncTask task = new TransferTask(pin, transferAmount, recipientAccount, authCode);
        task.execute(new Integer[0]);
    }

    public final void selectSourceAccount(HashMap<String, String> account) {
        // Maps the account type to sourceType: "3" gives 1, "2" gives 2, and any other type gives
        // 1 and becomes the session's default account; the map must have a type key.
        if (account.get("type").equals("3")) {
            sourceType = 1;
        } else if (account.get("type").equals("2")) {
            sourceType = 2;
        } else {
            sourceType = 1;
            app.getSession().defaultAccount = account;
            String accountText = UiHelper.mapToString(account);
            try {
                // The account map is turned into text, encrypted with AesCipher and hex-encoded;
                // commit writes synchronously, and any failure leaves the stored value as it was.
                String encoded = AesCipher.toHex(new AesCipher(app, true).encrypt(accountText));
                editor.putString("PS_DEFAULT_ACCOUNT", encoded);
                editor.commit();
            } catch (Exception e) {
            }
        }
    }

    public final void showTransactionStatus(String message, double amount) {
        // Clearing the token makes the next transfer request a fresh one.
        timestampToken = "";
        // Passes the result through TransactionStatusActivity's static fields, which must be set
        // before the activity starts.
        TransactionStatusActivity.trxType = transferStatus;
        TransactionStatusActivity.statusSummary = message;
        TransactionStatusActivity.description = message;
        TransactionStatusActivity.selectedTagId = transactionId;
        TransactionStatusActivity.statusLabelText = "CASH TRANSFERRED";
        TransactionStatusActivity.amountValue = amount;
        TransactionStatusActivity.errorCode = responseCode;
        TransactionStatusActivity.serviceCode = "IFT";
        TransactionStatusActivity.tagIndex = 10;
        TransactionStatusActivity.amountPrefix = currency;
        startActivity(new Intent(getActivity(), TransactionStatusActivity.class), null);
        int status = transferStatus;
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getActivity());
        // Status 1 logs an event named after serviceCode: swift, rtgs or eft, with any other code
        // logged as internal_funds_transfer. Any other status logs transaction_failed with the
        // service code.
        if (status == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("value", String.valueOf(amount));
            bundle.putString("currency", AppUtils.getCurrencyCode(app));
            // The expense category comes from TagTransactionFragment.selectedAccount when one is
            // set.
            ButtonStyle category = TagTransactionFragment.selectedAccount;
            if (category != null) {
                bundle.putString("expense_category", category.label);
            }
            if (serviceCode.equals("SWIFT")) {
                analytics.logEvent("swift", bundle);
            } else if (serviceCode.equals("RTGS")) {
                analytics.logEvent("rtgs", bundle);
            } else if (serviceCode.equals("EFT")) {
                analytics.logEvent("eft", bundle);
            } else {
                analytics.logEvent("internal_funds_transfer", bundle);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("service", serviceCode);
            analytics.logEvent("transaction_failed", bundle);
        }
        // Statuses 1 and 901 end the flow; for other statuses the form stays open with its amount.
        if (transferStatus == 1 || transferStatus == 901) {
            amountInput.setText("");
            getActivity().finish();
        }
    }

    /**
     * Replaces the confirmation overlay with the send-to choice (account, card or phone) in the
     * host's transferScreen. transferType is set to 5 before any choice, and each radio listener
     * receives all the radios and the view so it can update them together.
     */
    public static void showTransferTypeOptions(TransferFragment fragment) {
        View view;
        if (fragment.activityType == 1) {
            HFCUserRecipientsActivity.confirmScreen.setVisibility(View.GONE);
            HFCUserRecipientsActivity.transferScreen.setVisibility(View.VISIBLE);
            view = LayoutInflater.from(fragment.getActivity())
                    .inflate(R.layout.transfer_type_layout, HFCUserRecipientsActivity.transferScreen, false);
        } else {
            HFCFundsTransferActivity.confirmScreen.setVisibility(View.GONE);
            HFCFundsTransferActivity.transferScreen.setVisibility(View.VISIBLE);
            view = LayoutInflater.from(fragment.getActivity())
                    .inflate(R.layout.transfer_type_layout, HFCFundsTransferActivity.transferScreen, false);
        }
        AppCompatRadioButton accountRadio = (AppCompatRadioButton) view.findViewById(R.id.radio_account);
        AppCompatRadioButton cardRadio = (AppCompatRadioButton) view.findViewById(R.id.radio_card);
        AppCompatRadioButton phoneRadio = (AppCompatRadioButton) view.findViewById(R.id.radio_phone);
        LinearLayout sendAccount = (LinearLayout) view.findViewById(R.id.sendAccount);
        LinearLayout sendCard = (LinearLayout) view.findViewById(R.id.sendCard);
        LinearLayout sendPhone = (LinearLayout) view.findViewById(R.id.sendPhone);
        sendAccount.setVisibility(View.VISIBLE);
        sendCard.setVisibility(View.VISIBLE);
        sendPhone.setVisibility(View.VISIBLE);
        accountRadio.setChecked(false);
        phoneRadio.setChecked(false);
        cardRadio.setChecked(false);
        fragment.transferType = 5;
        accountRadio.setOnClickListener(new RecipientTypeClickListener3(fragment, accountRadio, phoneRadio, cardRadio, view));
        cardRadio.setOnClickListener(new RadioGroupSelectListener(fragment, accountRadio, cardRadio, phoneRadio, view));
        phoneRadio.setOnClickListener(new RecipientTypeClickListener4(fragment, accountRadio, cardRadio, phoneRadio, view));
        if (fragment.activityType == 1) {
            HFCUserRecipientsActivity.transferScreen.addView(view);
        } else {
            HFCFundsTransferActivity.transferScreen.addView(view);
        }
    }


    /**
     * Runs one transfer request in the background and handles the server status on the main
     * thread; it reads and writes fragment fields such as transferStatus, authRef and
     * timestampToken directly.
     */
    public class TransferTask extends AsyncTask<Integer, Void, Boolean> {
        public AesCipher crypto;
        public double amount;
        public String serviceParams;
        public String narrationParam;
        public String authCode;
        public String message;
        public String ref;

        /**
         * The third argument is stored as narrationParam and the fourth as the authorization code;
         * the cipher is built from the application.
         */
        public TransferTask(String servicePin, double amt, String narration, String auth) {
            serviceParams = servicePin;
            amount = amt;
            narrationParam = narration;
            authCode = auth;
            crypto = new AesCipher(app, true);
        }

        @Override
        protected Boolean doInBackground(Integer... intArray) {
            String intermediaryId = "";

            try {
                // A token is generated only when empty, so one token is reused until something
                // clears it.
                if (timestampToken.equals("")) {
                    timestampToken = AppUtils.generateTimestampToken(crypto);
                }

                // target parameters are joined with '*'
                String tgtParams = serviceCode + "*" + recipientName;
                // SWIFT sends fourteen fields. Example with no intermediary:
                // SWIFT*NAME*code*name*category*country*position***address*city*BEN*USD*narration,
                // where the empty intermediary id and name leave three stars in a row.
                if (transferType == 7) {
                    String intermediaryName;
                    if (intermediaryBank != null) {
                        intermediaryId = intermediaryBank.code;
                        intermediaryName = intermediaryBank.name;
                    } else {
                        intermediaryName = "";
                    }

                    tgtParams = serviceCode + "*" + recipientName + "*" +
                            selectedBank.code + "*" + selectedBank.name + "*" +
                            selectedBank.category + "*" + selectedBank.countryCode + "*" +
                            selectedBank.position + "*" + intermediaryId + "*" + intermediaryName + "*"
                            + recipientAddress + "*" + recipientCity + "*" + chargesType + "*" +
                            currency + "*" + narrationText;
                } else if (transferType == 8) {
                    // Nine fields. It ends with selectedBank.code and has no category, unlike the
                    // branches below.
                    tgtParams = serviceCode + "*"
                            + recipientName + "*"
                            + selectedBank.branchCode + "*"
                            + selectedBank.name + "*"
                            + app.getSession().phoneNumber + "*"
                            + currency + "*"
                            + narrationText + "*"
                            + saveAccount + "*"
                            + selectedBank.code;
                } else if (transferType == 5 || transferType == 6 || transferType == 13) {
                    // Types 5, 6, 13, 4 and 11 send the same ten fields; types 3, 10 and any
                    // others keep the two-field form serviceCode*recipientName.
                    tgtParams = serviceCode + "*"
                            + recipientName + "*"
                            + selectedBank.branchCode + "*"
                            + selectedBank.name + "*"
                            + app.getSession().phoneNumber + "*"
                            + currency + "*"
                            + narrationText + "*"
                            + saveAccount + "*"
                            + selectedBank.code + "*"
                            + selectedBank.category;
                } else if (transferType == 4) {
                    tgtParams = serviceCode + "*"
                            + recipientName + "*"
                            + selectedBank.branchCode + "*"
                            + selectedBank.name + "*"
                            + app.getSession().phoneNumber + "*"
                            + currency + "*"
                            + narrationText + "*"
                            + saveAccount + "*"
                            + selectedBank.code + "*"
                            + selectedBank.category;
                } else if (transferType == 11) {
                    tgtParams = serviceCode + "*"
                            + recipientName + "*"
                            + selectedBank.branchCode + "*"
                            + selectedBank.name + "*"
                            + app.getSession().phoneNumber + "*"
                            + currency + "*"
                            + narrationText + "*"
                            + saveAccount + "*"
                            + selectedBank.code + "*"
                            + selectedBank.category;
                }

                // recipientId -2 changes saveAccount on the fragment itself, not just for this
                // request.
                if (recipientId == -2) {
                    saveAccount = AppConstants.ownAccountCode;
                }
                // The source is the session default account's accNum; serviceParams carries the
                // pin, and narrationParam carries the value executeTransfer passed.
                JSONObject json = ServiceRequests.transferFunds(getActivity(), crypto, app, serviceCode, app.getSession().installationId, app.getSession().subscriberId,
                        app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"), serviceParams,
                        narrationParam, amount, currency, tgtParams,
                        saveAccount, 10, timestampToken,
                        authRef, authCode, decryptedRef, requestFlag, sourceType);

                // status and message are required, and a missing one throws into the catch block;
                // statuscode is optional.
                transferStatus = json.getInt("status");
                message = json.getString("message");
                if (json.has("statuscode")) {
                    responseCode = json.getInt("statuscode");
                }

                // 301 asks for an authorization code, so svc_auth_ref is kept for the resend; 1,
                // 901 and 902 carry trxid and ref.
                if (transferStatus == 301) {
                    authRef = json.getString("svc_auth_ref");
                } else if (transferStatus == 1 ||
                        transferStatus == 901 ||
                        transferStatus == 902) {
                    transactionId = json.getString("trxid");
                    ref = json.getString("ref");
                    // MB2BB, IFTMSISDN and IFT are all recorded as use of IFT.
                    if (serviceCode.equals("MB2BB") || serviceCode.equals("IFTMSISDN") || serviceCode.equals("IFT")) {
                        BankHelper.recordServiceUse(getActivity(), "IFT");
                    }
                }

                // A userk value is stored only for the MSTPSSFTCHS service code.
                if (serviceCode.equals("MSTPSSFTCHS") && json.has("userk")) {
                    String userKey = json.getString("userk").trim();
                    AppUtils.saveUserKey(getActivity(), userKey);
                }


            } catch (Exception e) {
                // Any failure, such as a missing field or a network error, becomes status 4; the
                // message asks the user to check the connection when the device is offline.
                transferStatus = 4;
                message = "An error occurred.";
                UiHelper.logConcatException(">>>>>>>>>>>>>>>>ERROR>>>", e);
                if (!AppUtils.isNetworkConnected(getActivity())) {
                    message = "An error occurred. Kindly check your internet connection";
                }

            }
            return null;

        }

        @Override
        protected void onPostExecute(Boolean worked) {
            try {
                if (transferStatus == 404) {
                    dismissProgress(TransferFragment.this);
                    AppUtils.showSessionTimeoutDialog(getActivity());
                } else if (transferStatus == 301) {
                    // For 301 the progress dialog stays up. The timer is cancelled and started
                    // again, so a repeated 301 restarts the full 30 seconds, and authCodeReceived
                    // is reset for the new wait.
                    authCodeReceived = false;
                    authTimer.cancel();
                    authTimer.start();
                } else if (transferStatus == 902) {
                    dismissProgress(TransferFragment.this);
                    // 902 decrypts ref into decryptedRef, which later requests send, then calls
                    // onTransferDone without opening the status screen.
                    decryptedRef = new String(crypto.decrypt(ref)).trim();
                    onTransferDone();

                } else {
                    dismissProgress(TransferFragment.this);
                    if (transferStatus == 1) {
                        // On success the pin is cached in the session for later transfers, except
                        // for sourceType 2, whose pin is the fixed "0".
                        if (sourceType != 2) {
                            app.getSession().savedPin = serviceParams;
                        }
                        app.restartTimer();
                        editor = preferences.edit();
                        // A successful PLNK transfer marks the user as registered in the static
                        // flag and in preferences, so later confirmations skip the terms checkbox.
                        if (serviceCode.equals("PLNKA2A") ||
                                serviceCode.equals("PLNKA2C") ||
                                serviceCode.equals("PLNKA2P")) {
                            showPesalinkPrompt = false;
                            pesalinkRegistered = true;
                            editor.putBoolean("PS_USER_PESALINK_REGISTERED", pesalinkRegistered);
                            editor.commit();
                        }

                    }
                    // Every status that reaches this branch, errors included, empties the pin and
                    // opens the status screen.
                    pin = "";
                    showTransactionStatus(message, amount);
                }


            } catch (Exception e) {
                UiHelper.logConcatException(">>>>>>>exception>>>>", e);
            }


        }

        @Override
        protected void onPreExecute() {
            transferProgress.setMessage("Processing...");
            // Touching outside does not close the dialog; it stays until a result arrives or the
            // auth timeout removes it.
            transferProgress.setCanceledOnTouchOutside(false);
            transferProgress.show();
        }

    }

    /**
     * Dismisses only while showing, so a second call does nothing.
     */
    public static void dismissProgress(TransferFragment fragment) {
        if (fragment.transferProgress.isShowing()) {
            fragment.transferProgress.dismiss();
        }
    }

    /**
     * sourceType 2 sends "0", a cached session pin is reused, and otherwise PasscodeActivity opens
     * with request code 522, whose result comes back through onActivityResult to submitTransfer.
     */
    public static void requestPinOrSubmit(TransferFragment fragment) {
        if (fragment.sourceType == 2) {
            fragment.pin = "0";
            fragment.submitTransfer();
        } else {
            if (!fragment.app.getSession().savedPin.equals("")) {
                fragment.pin = fragment.app.getSession().savedPin;
                fragment.submitTransfer();
            } else {
                Intent mainIntent = new Intent(fragment.getActivity(), ke.co.hfgroup.android.PasscodeActivity.class);
                fragment.startActivityForResult(mainIntent, 522, null);
                fragment.getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            }
        }


    }

    /**
     * Called after a 902 result and empty here; it is public and not final, so a subclass can
     * supply the follow-up.
     */
    public void onTransferDone() {
    }

    /**
     * Example: currency KES, formattedAmount 1,500, source S and serviceName NAME give "Transfer
     * KES 1,500 S  to NAME", with two spaces before "to".
     */
    public final void showTransferConfirm(String serviceName, ArrayList<HashMap<String, String>> acList) {
        String source = BankHelper.describeTransferSource(sourceType, app.getSession());
        String confirmTxt = "Transfer ";
        confirmTxt = UiHelper.newBuilder(confirmTxt)
                .append(currency).append(" ")
                .append(formattedAmount).append(" ").append(source)
                .append("  to ").append(serviceName).toString();
        showConfirmDialog(confirmTxt, acList);
    }

    /**
     * Single-button dialog: title and resultText fill the header and body, actionTitle labels the
     * button and the cancel button is hidden.
     */
    public final void showResultDialog(String title, String resultText, String actionTitle) {
        int currentApiVersion = Build.VERSION.SDK_INT;
        ContextThemeWrapper cv = new ContextThemeWrapper(getActivity(),
                android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(cv);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_view_results, null);
        TextView titleText = (TextView) dialogView.findViewById(R.id.title);
        TextView summaryView = (TextView) dialogView.findViewById(R.id.summary);
        TextView actionOk = (TextView) dialogView.findViewById(R.id.action_ok);
        TextView actionCancel = (TextView) dialogView.findViewById(R.id.action_cancel);


        UiHelper.setThreeTexts(resultText,
                summaryView, titleText,
                title, actionOk, actionTitle);

        actionCancel.setVisibility(View.GONE);
        titleText.setTypeface(regularFont);
        summaryView.setTypeface(lightFont);
        actionOk.setTypeface(mediumFont);
        actionCancel.setTypeface(mediumFont);

        resultDialog = UiHelper.createLineSpacedDialog(summaryView, 0, 1.3f, dialogBuilder, dialogView);
        Window window = resultDialog.getWindow();

        WindowManager.LayoutParams wlp = resultDialog.getWindow().getAttributes();

        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        resultDialog.setCancelable(true);
        resultDialog.setCanceledOnTouchOutside(true);

        actionOk.setOnClickListener(new DismissClickListener15(this));
        resultDialog.show();
    }


    /**
     * These bundle keys must match the ones read in onActivityCreated(Bundle).
     */
    public static TransferFragment newInstance(int paramsType, long recipientId, String saveAcc, int atype) {
        // Arguments travel in a Bundle, so they survive recreation of the fragment, unlike the
        // static fields.
        TransferFragment myFragment = new TransferFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("CASHTRANSFERTYPE", paramsType);
        bundle.putLong("USERRECIPIENTID", recipientId);
        bundle.putString("SAVEACC", saveAcc);
        bundle.putInt("ACTVYTYPE", atype);

        myFragment.setArguments(bundle);

        return myFragment;
    }

    /**
     * Shows currency codes: the closed spinner uses spinner_currency with TextView1, and the open
     * list uses spinner_dropdown_currency with text1 and text2 hidden.
     */
    public class CurrencyAdapter extends ArrayAdapter<String> {

        public CurrencyAdapter(Context context, List<String> users) {
            super(context, R.layout.spinner_currency, users);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            String user = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.spinner_dropdown_currency, null);
            }
            // Lookup view for data population
            TextView tvName = (TextView) convertView.findViewById(android.R.id.text1);
            TextView tvHome = (TextView) convertView.findViewById(android.R.id.text2);
            // Populate the data into the template view using the data object
            tvName.setText(user);
            tvHome.setVisibility(View.GONE);

            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            String user = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.spinner_currency, null);
            }
            // Lookup view for data population
            TextView tvName = (TextView) convertView.findViewById(R.id.TextView1);
            // Populate the data into the template view using the data object
            tvName.setText(user);

            return convertView;
        }


    }

    /**
     * Looks up a recipient with the PLNKLKP service, sending the account number in the narration
     * slot with amount 0.0, currency KES and saveAccount NO; on success the nominated accounts and
     * customer name go to showTransferConfirm.
     */
    public class AccountsLoadTask extends AsyncTask<Integer, Void, Boolean> {
        public String recipientAcc;
        public ArrayList<HashMap<String, String>> acc_list = new ArrayList<>();
        public String accountName, resultText, message;
        public int statusCode;
        public AesCipher crypto;
        public ProgressDialog progressDialog;

        public AccountsLoadTask(String accNum) {
            recipientAcc = accNum;
            crypto = new AesCipher(app, true);
        }

        @Override
        protected Boolean doInBackground(Integer... param) {
            try {
                // Each lookup makes its own token and leaves the shared timestampToken untouched.
                String timeStamp = AppUtils.generateTimestampToken(crypto);
                JSONObject json = ServiceRequests.transferFunds(getActivity(), crypto, app, "PLNKLKP", app.getSession().installationId, app.getSession().subscriberId, app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"), "0",
                        recipientAcc, 0.0, "KES", "",
                        "NO", 10, timeStamp, "", "",
                        "", "", 1);


                statusCode = json.getInt("status");
                message = json.getString("message");

                if (statusCode == 1) {
                    resultText = "Success";

                    String encryptedAccounts = json.getString("accounts");
                    String encryptedCusts = json.getString("cust_info");

                    // accounts and cust_info arrive encrypted and are decrypted to JSON text
                    // before they are parsed.
                    String acc_response = new String(crypto.decrypt(encryptedAccounts)).trim();
                    String cust_response = new String(crypto.decrypt(encryptedCusts)).trim();

                    JSONObject aJson = new JSONObject(acc_response);
                    JSONObject cJson = new JSONObject(cust_response);

                    Iterator<String> keys = aJson.keys();

                    // Each value in the accounts object is one bank entry; only accBnkId and
                    // accBnkNm are kept, the keys showConfirmDialog reads for type 6.
                    while (keys.hasNext()) {
                        HashMap<String, String> value = new HashMap<>();

                        JSONObject aluJson = aJson.getJSONObject(keys.next());

                        value.put("accBnkId", aluJson.getString("accBnkId"));
                        value.put("accBnkNm", aluJson.getString("accBnkNm"));

                        acc_list.add(value);

                    }

                    // accCustName becomes the serviceName shown after "to" in the confirmation
                    // text.
                    accountName = cJson.getString("accCustName");

                } else {
                    resultText = "Failure";
                }

            } catch (Exception e) {
                // The dialog shows resultText as its title and message as its body, so when the
                // device is offline the connection hint appears as the title.
                statusCode = 4;
                resultText = "Failure";
                message = "An error occurred.";
                UiHelper.logConcatException(">>>>>>>>>>>>>>>>ERROR>>>", e);
                if (!AppUtils.isNetworkConnected(getActivity())) {
                    resultText = "An error occurred. Kindly check your internet connection";
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean worked) {
            try {
                // progressDialog is created in onPreExecute, so it exists by the time this runs.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (statusCode == 1) {
                    showTransferConfirm(accountName, acc_list);
                } else {
                    showResultDialog(resultText, message, "OKAY");
                }

            } catch (Exception e) {
                UiHelper.logConcatException(">>>>>>>exception>>>>", e);
            }

        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Processing...");
            progressDialog.show();
        }
    }

    /**
     * Loads the user session off the main thread behind a Loading dialog, then runs setupViews on
     * the main thread.
     */
    public class PreloadTask extends AsyncTask<String, Void, Boolean> {

        /**
         * The dialog is built when the task is constructed, so getActivity() must be non-null at
         * that point, as it is in onActivityCreated.
         */
        public ProgressDialog progressDialog = new ProgressDialog(getActivity());

        public PreloadTask(TransferConfirmClickListener unused) {
        }

        @Override
        protected Boolean doInBackground(String... values) {
            BankHelper.loadUserSession(getActivity(), app);
            return null;
        }

        @Override
        protected void onPostExecute(Boolean worked) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Exceptions from setupViews are caught and ignored here, so setup stops at the
                // failing step without a message.
                setupViews(TransferFragment.this);
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

    }


    /**
     * Waits thirty seconds for the authorization code and does nothing on each 1.5-second tick;
     * onFinish shows the timeout dialog only if no code arrived and the transfer progress dialog
     * is still visible, dismissing that dialog first.
     */
    public CountDownTimer authTimer = new CountDownTimer(30000L, 1500L) {
        public void onFinish() {
            if (authCodeReceived == false) {
                try {
                    if (transferProgress != null && transferProgress.isShowing()) {
                        transferProgress.dismiss();
                        showAuthTimeoutDialog();
                    }
                } catch (Exception e) {

                }
            }
        }

        public void onTick(long millisUntilFinished) {

        }
    };


    /**
     * Receives the authorization-code broadcast while the fragment is resumed. It sets
     * authCodeReceived first so a timer that finishes later skips the timeout dialog, then resends
     * with the HFSVCAUTHCODE extra; any exception is ignored.
     */
    public BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            authCodeReceived = true;
            try {
                String authCode = intent.getStringExtra("HFSVCAUTHCODE");
                submitWithAuthCode(authCode);

            } catch (Exception e) {
            }
        }
    };


}
