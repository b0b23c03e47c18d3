/*
 * Lets the user load cash onto a payment card, either their own or another one, from one of their
 * bank accounts. onCreate reads the card number, alias and own-card flag from the arguments. After
 * the activity is created, ProfileRefreshTask reloads the user session in the background and then
 * calls setupViews to fill the form, the saved-card suggestions and the source-account spinner.
 * Submitting goes through startPinFlow and submitLoad into SubmitLoadTask. A 301 reply waits for
 * an authorization code broadcast to authReceiver, which resubmits, while authTimer gives up after
 * 30 seconds. The final status is handed to TransactionStatusActivity through its static fields,
 * and cards from successful loads are stored encrypted in shared preferences.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

import app.bank.helper.BankHelper;
import app.log.UiHelper;
import app.net.AesCipher;
import ke.co.hfgroup.android.CardsActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.TransactionStatusActivity;

import org.json.JSONObject;

import widget.BezelImageView;
import androidx.fragment.app.Fragment;

public class LoadCardFragment extends Fragment {
    public MyApplication app;
    public AlertDialog confirmDialog;
    public AlertDialog pinDialog;
    public AlertDialog authDialog;
    /**
     * Parsed once in submitLoad and reused by submitWithAuthCode, so a resubmission after
     * authorization sends the same amount.
     */
    public double loadAmount;
    /**
     * Written by SubmitLoadTask on its background thread and read in onPostExecute and
     * openTransactionStatus; 4 marks a local exception rather than a server reply.
     */
    public int statusCode;
    public ProgressDialog progressDialog;
    public boolean userTyping;
    public SharedPreferences prefs;
    public DecimalFormat amountFormat;
    public SharedPreferences.Editor prefsEditor;
    public Spinner accountSpinner;
    public int imageWidth;
    public int imageHeight;
    public RelativeLayout submitButton;
    public TextView submitLabel;
    public AutoCompleteTextView recipientAccount;
    public EditText amountInput;
    public EditText nameInput;
    public AmountTextWatcher amountWatcher;
    public RelativeLayout accountHeader;
    public BezelImageView profileImage;
    public BezelImageView defaultProfileImage;
    public String serviceType;
    public String sourceAccount;
    public int accountType = 1;
    public Typeface regularFont;
    public Typeface lightFont;
    public Typeface mediumFont;
    /**
     * Makes authReceiver act on at most one broadcast per pending authorization; a new 301 reply
     * resets it to false.
     */
    public boolean authReceived = false;
    /**
     * Empty means no authorization is pending, and authReceiver ignores broadcasts while it is
     * empty. submitLoad clears it, a 301 reply fills it from svc_auth_ref, and every request sends
     * it.
     */
    public String serviceAuthRef = "";
    public String receiptText = "";

    /**
     * Starts from the arguments and is cleared as soon as the user edits an unmasked recipient
     * number; it picks the analytics event name after a successful load.
     */
    public boolean ownCard = true;
    public String cardNumber = "";
    public String cardAlias = "";
    public AccountListAdapter savedCardsAdapter;
    /**
     * Each entry holds the keys accNum and accName; setupViews rebuilds the list from preferences
     * and saveCard appends to it.
     */
    public ArrayList<HashMap<String, String>> savedCards = new ArrayList();
    public String recipientRef = "";
    /**
     * Empty means no PIN is available yet; "0" is used when the session is not filtered; it is
     * cleared after every final result.
     */
    public String pinValue = "";
    public String transactionId = "";

    public LoadCardFragment() {
        new Stack<String>();
    }

    /**
     * The argument keys written here must match the ones onCreate reads back.
     */
    public static LoadCardFragment newInstance(String cardNumber, String cardAlias, boolean ownCard) {
        LoadCardFragment fragment = new LoadCardFragment();
        Bundle args = new Bundle();
        args.putString("CARDNUMBER", cardNumber);
        args.putString("CARDALIAS", cardAlias);
        args.putBoolean("LOADINGMYCARD", ownCard);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created through
        // newInstance or this throws.
        cardNumber = getArguments().getString("CARDNUMBER");
        cardAlias = getArguments().getString("CARDALIAS");

        ownCard = getArguments().getBoolean("LOADINGMYCARD");

        // The three typefaces are loaded once here and reused by setupViews and the timeout
        // dialog.
        lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");

        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");

        mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only looks views up; their contents and listeners are attached later in setupViews,
        // after the session refresh finishes.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.card_load_cash_fragment, container, false);

        RelativeLayout accountSpinnerHolder = (RelativeLayout) rootView.findViewById(R.id.spinner_accounts_holder);

        accountSpinner = (Spinner) rootView.findViewById(R.id.spinner_accounts);

        amountInput = (EditText) rootView.findViewById(R.id.amount);

        recipientAccount = (AutoCompleteTextView) rootView.findViewById(R.id.recipient_acc);
        nameInput = (EditText) rootView.findViewById(R.id.recipient_name);

        accountHeader = (RelativeLayout) rootView.findViewById(R.id.profile_account_header);
        profileImage = (BezelImageView) rootView.findViewById(R.id.profile_image);
        defaultProfileImage = (BezelImageView) rootView.findViewById(R.id.profile_image_default);

        RelativeLayout ivHolder = (RelativeLayout) rootView.findViewById(R.id.profile_image_holder);

        submitLabel = (TextView) rootView.findViewById(R.id.link_submit_label);
        submitButton = (RelativeLayout) rootView.findViewById(R.id.link_submit);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app = (MyApplication) getActivity().getApplication();
        progressDialog = new ProgressDialog(getActivity());
        imageWidth = getResources().getInteger(R.integer
                .down_sample_profile_image_width);
        imageHeight = getResources().getInteger(R.integer
                .down_sample_profile_image_height);
        // These preferences hold the encrypted saved cards under PS_SAVED_CARDS and the encrypted
        // default account under PS_DEFAULT_ACCOUNT.
        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The watcher is bound to the recipient card field, not the amount field, and is only
        // attached by setupViews when no masked own card is shown.
        amountWatcher = new AmountTextWatcher(recipientAccount);
        // The "#,###" pattern groups thousands, so 12500 is shown as "12,500"; submitLoad reads
        // the amount back with this same format object.
        amountFormat = new DecimalFormat("#,###");
        // Runs on the thread pool rather than the default serial executor that SubmitLoadTask's
        // execute() uses; setupViews only runs once this task completes.
        new ProfileRefreshTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Takes one of three paths. A filtered session with a cached PIN submits at once. A filtered
     * session without one opens PasscodeActivity with request code 522, and onActivityResult
     * continues from there. An unfiltered session submits with PIN "0".
     */
    public void startPinFlow() {
        if (app.getSession().isFiltered) {
            if (!app.getSession().savedPin.equals("")) {
                pinValue = app.getSession().savedPin;
                submitLoad();
            } else {
                Intent pinIntent = new Intent(getActivity(), PasscodeActivity.class);
                startActivityForResult(pinIntent, 522, null);
                getActivity().overridePendingTransition(R.anim
                        .right_slide_in, R.anim.right_slide_out);
            }
        } else {
            pinValue = "0";
            submitLoad();
        }
    }

    @TargetApi(11)
    public final void submitLoad() {
        if (pinValue.equals("")) {
            Toast.makeText(getActivity(), "Please enter pin", Toast
                    .LENGTH_LONG).show();
        } else {
            // Closes any PIN dialog still open before the request starts.
            if (pinDialog != null) {
                pinDialog.dismiss();
            }
            String amountText = UiHelper.getTextValue(amountInput);
            loadAmount = UiHelper.parseGroupedDouble(amountFormat, amountText, "");
            // Clearing the reference marks this as a fresh request, so authReceiver ignores
            // broadcasts until a new 301 reply sets it again.
            serviceAuthRef = "";
            // The service code depends on the card number: CRCARDLCASH when
            // AppUtils.isCollectionBank accepts it, otherwise CARDLCASH; both are recorded as
            // CARDLCASH usage after success.
            if (AppUtils.isCollectionBank(cardNumber)) {
                serviceType = "CRCARDLCASH";
            } else {
                serviceType = "CARDLCASH";
            }
            // The first submission carries an empty authorization code; only submitWithAuthCode
            // supplies one.
            new SubmitLoadTask(pinValue, loadAmount, sourceAccount, "").execute();
        }
    }

    /**
     * Registered in onResume and unregistered in onPause, so broadcasts arrive only while the
     * fragment is resumed.
     */
    public BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Drops broadcasts when nothing is pending or when a code was already taken for the
            // current reference.
            if (serviceAuthRef.equals("") || authReceived) {
                return;
            }
            authReceived = true;
            try {
                // Any exception here is swallowed after authReceived is set, so the progress
                // dialog stays up until authTimer finishes.
                String authCode = intent.getStringExtra("HFSVCAUTHCODE");
                submitWithAuthCode(authCode);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Clears cachedToken so doInBackground generates a fresh token, but keeps serviceAuthRef so
     * the request carries the pending reference together with the code. The PIN, amount and source
     * account are the values from the first attempt.
     */
    public final void submitWithAuthCode(String authCode) {
        cachedToken = "";
        new SubmitLoadTask(pinValue, loadAmount, sourceAccount, authCode).execute();
    }

    /**
     * Static, so it is shared by every instance. It is generated lazily in doInBackground and
     * cleared on resubmission and in openTransactionStatus.
     */
    public static String cachedToken = "";

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        getActivity().unregisterReceiver(authReceiver);
    }

    /**
     * Runs for 30 seconds and ticks every 1.5 seconds with nothing done on a tick. onPostExecute
     * cancels and restarts it on each 301 reply.
     */
    public CountDownTimer authTimer = new CountDownTimer(30000, 1500) {
        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            // The timeout dialog appears only if no code arrived and the processing dialog is
            // still showing; that dialog is dismissed first.
            if (!authReceived) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        showAuthTimeoutDialog();
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    public final void normalizeNumber(String enteredText) {
        enteredText = enteredText.replace(" ", "");
        int textLength = enteredText.length();
    }

    /**
     * Builds a custom dialog with RETRY and CANCEL actions; what each action does is handled by
     * the listener classes, which receive this fragment.
     */
    public final void showAuthTimeoutDialog() {
        final AlertDialog.Builder builder;

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
        LayoutInflater inflaterX = getActivity().getLayoutInflater();
        View dialogView = inflaterX.inflate(R.layout
                .dialog_view, null);
        TextView titleTv = (TextView) dialogView
                .findViewById(R.id.title);
        TextView summaryTv = (TextView) dialogView
                .findViewById(R.id.summary);
        TextView okTv = (TextView) dialogView
                .findViewById(R.id.action_ok);
        TextView cancelTv = (TextView) dialogView
                .findViewById(R.id.action_cancel);
        String summary = "Seems like we did not receive the Authorization Code in time.";
        String title = "Oops!";
        String okText = "RETRY";
        UiHelper.setThreeTexts(summary, summaryTv, titleTv, title, okTv, okText);
        cancelTv.setText("CANCEL");
        titleTv.setTypeface(regularFont);
        summaryTv.setTypeface(lightFont);
        okTv.setTypeface(lightFont);
        cancelTv.setTypeface(lightFont);
        float lineSpacingExtra = (float) 0;
        // A multiplier of 1.4 spreads the summary text's lines; the extra spacing is zero.
        float lineSpacingMultiplier = (float) 1.4;
        authDialog = UiHelper.createLineSpacedDialog(summaryTv, lineSpacingExtra, lineSpacingMultiplier,
                builder, dialogView);

        Window window = authDialog.getWindow();
        WindowManager.LayoutParams wlp = authDialog.getWindow().getAttributes();

        wlp.gravity = Gravity.CENTER | Gravity.CENTER;
        window.setAttributes(wlp);
        // Clearing the dim flag leaves the screen behind the dialog undimmed.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        authDialog.setCancelable(true);
        authDialog.setCanceledOnTouchOutside(true);
        // Both handlers get this fragment, so they can reach its fields and authDialog.
        okTv.setOnClickListener(new DismissDialogListener12(this));
        cancelTv.setOnClickListener(new CloseDialogClickListener2(this));
        authDialog.show();
    }

    /**
     * Called from ProfileRefreshTask.onPostExecute once the session is loaded. savedCards is
     * cleared before it is refilled, so repeated calls do not duplicate saved cards, but the text
     * watchers are added again on each call.
     */
    public void setupViews() {
        recipientAccount.setTypeface(lightFont);
        nameInput.setTypeface(lightFont);
        amountInput.setTypeface(lightFont);
        submitLabel.setTypeface(lightFont);
        submitButton.setOnClickListener(new CardLoadClickListener2(this));
        String savedCardsStr = prefs.getString("PS_SAVED_CARDS", "");
        savedCards.clear();
        try {
            // Decrypts the hex string written by saveCard. An empty or unreadable value throws
            // here and is caught, leaving savedCards empty.
            AesCipher aesCipher = new AesCipher(app, true);
            String decryptedString = new String(
                    aesCipher.decrypt(savedCardsStr)).trim();
            JSONObject savedCardsJson = new JSONObject(decryptedString);

            // saveCard keys the stored JSON by card number, so each number appears at most once.
            for (Iterator<String> iter = savedCardsJson.keys();
                 iter.hasNext(); ) {

                HashMap<String, String> cardMap = new HashMap<>();
                JSONObject cardJson = savedCardsJson
                        .getJSONObject(iter.next());
                String cardNumberStr = cardJson.getString("accNum");
                String nameStr = cardJson.getString("accName");
                cardMap.put("accNum", cardNumberStr);
                cardMap.put("accName", nameStr);
                savedCards.add(cardMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The form is filled only when the session is not filtered or has at least one bank
        // account; otherwise only the amount watcher below is attached.
        if (!app.getSession().isFiltered ||
                !app.getSession().bankAccounts.isEmpty()) {
            if (!ownCard && savedCards.isEmpty()) {
            }
            nameInput.setText(cardAlias);

            if (!app.getSession().profileImagePath.equals(""))
            {
                profileImage.setImageBitmap(AppUtils.loadSampledBitmap(app
                        .getSession().profileImagePath,
                        imageWidth,
                        imageHeight));
                profileImage.setVisibility(View.VISIBLE);
                defaultProfileImage.setVisibility(View.GONE);
            }
            // An own card of 16 or more characters is shown masked with focus moved to the amount.
            // The card-number watcher is not attached in this branch, so the masked value is never
            // regrouped.
            if (ownCard && cardNumber.length() >= 16) {
                recipientAccount.setText(AppUtils.maskCardNumber
                        (cardNumber));
                recipientAccount.setEnabled(true);
                nameInput.setEnabled(true);
                amountInput.requestFocus();
            } else {
                recipientAccount.setEnabled(true);
                nameInput.setEnabled(true);
                // For any other card, typing into the field is regrouped into blocks of four and
                // clears ownCard.
                recipientAccount.addTextChangedListener(amountWatcher);
            }
            savedCardsAdapter = new AccountListAdapter(this, savedCards);
            recipientAccount.setAdapter(savedCardsAdapter);

            AccountSpinnerAdapter3 adapter = new AccountSpinnerAdapter3
                    (getActivity(), app, app.getSession().getBankAccounts(),
                            R.color.button_color_12_shade_2);
            accountSpinner.setAdapter(adapter);

            adapter.notifyDataSetChanged();

            // Selects the spinner position whose accNum equals the default account's. With several
            // matches the last one wins; with none the spinner keeps its current selection.
            for (int position = 0; position < app.getSession().bankAccounts.size();
                 position++) {
                if (app.getSession().bankAccounts.get(position).get("accNum")
                        .equals(app.getSession().defaultAccount
                                .get("accNum"))) {
                    accountSpinner.setSelection(position);
                }
            }
            accountSpinner.setOnItemSelectedListener(new SpinnerSelectionListener5(this));
            accountHeader.setOnClickListener(new ForwardClickListener21(this));
            profileImage.setOnClickListener(new ButtonClickListener2
                    (this));
            defaultProfileImage.setOnClickListener(new
                    ButtonClickListener2(this));
        }
        amountInput.addTextChangedListener(new GroupingFormatWatcher(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the application object if it is not set yet, because the receiver registration
        // below needs the activity regardless.
        if (app == null) {
            app = (MyApplication) getActivity()
                    .getApplication();
        }
        // The action string must match the one the authorization code is broadcast with. From API
        // 33 the receiver is not exported, so broadcasts from other apps do not reach it. This
        // registration is paired with the unregister in onPause.
        IntentFilter authFilter = new IntentFilter("HFCardLCashMessage.intent.MAIN");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(authReceiver, authFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before API 33 only senders holding the permission returned by
            // AppUtils.authCodePermission can reach the receiver.
            getActivity().registerReceiver(authReceiver, authFilter, AppUtils.authCodePermission(getActivity()), null);
        }
    }

    /**
     * Takes a map shaped like the savedCards entries; it only updates the fields used by the next
     * submission and leaves the views untouched.
     */
    public void setRecipient(HashMap<String, String> cardMap) {
        cardNumber = cardMap.get("accNum");
        cardAlias = cardMap.get("accName");
    }

    /**
     * Shows its own progress dialog, refreshes the session through BankHelper in the background
     * and always returns null, so onPostExecute ignores its argument.
     */
    public class ProfileRefreshTask extends AsyncTask<String, Void, Boolean> {
        public ProgressDialog progress = new ProgressDialog(getActivity());

        @Override
        public void onPreExecute() {
            progress.setMessage("Loading...");
            progress.show();
        }

        @Override
        public Boolean doInBackground(String... args) {
            BankHelper.loadUserSession(getActivity(), app);
            return null;
        }

        @Override
        public void onPostExecute(Boolean success) {
            try {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                // Exceptions from setupViews are swallowed here without any message to the user.
                setupViews();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Regroups the card number typed into the recipient field into blocks of four digits while
     * keeping the cursor in place.
     */
    public class AmountTextWatcher implements TextWatcher {
        public EditText cardField;

        /**
         * True when the edit about to happen removes exactly one space, that is, a backspace over
         * a separator.
         */
        public boolean deletingSpace;

        public AmountTextWatcher(EditText cardField2) {
            cardField = cardField2;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            String enteredText = cardField.getText().toString();
            if (enteredText.contains("x") || enteredText.contains("*")) {

            } else {
                // For "1234 5678" with a backspace on the space, start is 4 and count is 1, so the
                // replaced text is " " and the flag becomes true.
                deletingSpace = " "
                        .equals(s.subSequence(start, start + count)
                                .toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            String enteredText = cardField.getText().toString();
            if (enteredText.contains("x") || enteredText.contains("*")) {
                // masked numbers are not reformatted
                nameInput.setText(cardAlias);
            } else {
                userTyping = false;
                // Any edit of an unmasked number turns the load into a load of another card.
                ownCard = false;
                normalizeNumber(enteredText);
                int textLength = enteredText.length();
                if (textLength == 4 || textLength == 9) {

                } else if (textLength > 0) {
                }

                // The watcher is removed so the setText below does not re-enter it, and it is
                // added back at the end.
                cardField
                        .removeTextChangedListener(this);
                int cursorPosition = cardField.getSelectionStart();
                String formattedCardNumber = formatCardNumber
                        (s);
                cardField.setText
                        (formattedCardNumber);
                // Moves the cursor by the change in length. Typing "12345" with the cursor at 5
                // gives "1234 5", which is one character longer, so the cursor goes to 6.
                cardField.setSelection(cursorPosition + (
                        formattedCardNumber.length()
                                - s.length()));
                // Formatting puts a deleted space back, so the cursor is stepped one left. For
                // example, "12345678" with the cursor at 4 becomes "1234 5678", the cursor moves
                // to 5 and then back to 4, so the backspace only moves the cursor.
                if (deletingSpace) {
                    cardField
                            .setSelection(cardField
                                    .getSelectionStart() - 1);
                    deletingSpace = false;
                }
                cardField
                        .addTextChangedListener(this);
            }
        }

    }

    // Groups the digits in blocks of four separated by spaces
    public final String formatCardNumber(CharSequence s) {
        // Drops every non-digit character; index counts only digits, starting at 0, so a space
        // goes before digits 4, 8 and so on. "12345678901" becomes "1234 5678 901", and empty
        // input gives "".
        StringBuilder tmp = new StringBuilder();
        int index = -1;
        for (int i = 0; i < s.length(); i++) {
            if (Character.isDigit(s.charAt(i))) {
                index++;
                if (index % 4 == 0 && index > 0) {
                    tmp.append(" ");
                }
                tmp.append(s.charAt(i));
            }
        }
        return tmp.toString();
    }

    /**
     * Appends to savedCards, then rebuilds a map keyed by accNum, so a repeated number is stored
     * once with its latest name. The whole set is encrypted, hex-encoded and committed
     * synchronously, while the in-memory list may still hold the repeat.
     */
    public final void saveCard(String cardNumber, String cardName) {
        HashMap<String, String> cardMap = new HashMap<>();
        cardMap.put("accNum", cardNumber);
        cardMap.put("accName", cardName);
        savedCards.add(cardMap);
        HashMap<String, HashMap<String, String>> savedCardsMap = new HashMap();
        for (HashMap<String, String> card : savedCards) {
            savedCardsMap.put(card.get("accNum"), card);
        }
        String jsonString = UiHelper.mapToJson(savedCardsMap);
        try {
            AesCipher aesCipher = new AesCipher(app, true);
            byte[] encryptedBytes = aesCipher.encrypt(jsonString);
            String accountsStr = AesCipher.toHex(encryptedBytes);
            prefsEditor.putString("PS_SAVED_CARDS", accountsStr);
            prefsEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures the PIN, amount, source account and authorization code when it is built;
     * serviceType, cardNumber, cardAlias and serviceAuthRef are read from the fragment when it
     * runs.
     */
    public class SubmitLoadTask extends AsyncTask<Integer, Void, Boolean> {
        public String pin;
        public double amount;
        public String sourceAccount;
        public String message;
        public AesCipher cipher;
        public String authCode;
        public String reference;


        public SubmitLoadTask(String pin, double amount, String source, String authCode) {
            this.pin = pin;
            this.amount = amount;
            this.sourceAccount = source;
            this.authCode = authCode;
            // The same cipher generates the request token and decrypts the 902 receipt reference.
            cipher = new AesCipher(app, true);
        }

        @Override
        public void onPreExecute() {
            progressDialog.setMessage("Processing...");
            // The dialog cannot be dismissed by touch; the timer and onPostExecute both depend on
            // whether it is still showing.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(Integer... args) {
            try {
                // The token is reused across requests until a resubmission or a final result
                // clears it.
                if (cachedToken.equals("")) {
                    cachedToken = AppUtils.generateTimestampToken(cipher);
                }
                // An empty alias is replaced by the card number, so the saved card always has a
                // name; this changes the fragment's field.
                if (cardAlias.equals("")) {
                    cardAlias = cardNumber;
                }
                JSONObject respObj = ApiClient.postCardPayment(getActivity(), cipher, app, serviceType, app.getSession().installationId, app.getSession().subscriberId, app.getSession().phoneNumber,
                        app.getSession().defaultAccount.get("accNum"),
                        pin, sourceAccount, amount, cardNumber, cardAlias, "", "", 10, cachedToken, serviceAuthRef, authCode, getReceiptText(), accountType);
                statusCode = respObj.getInt("status");
                message = respObj.getString("message");
                // A 301 reply stores the authorization reference and re-arms authReceived, so the
                // next matching broadcast is accepted.
                if (statusCode == 301) {
                    authReceived = false;
                    serviceAuthRef = respObj.getString("svc_auth_ref");
                } else if (statusCode == 1 || statusCode == 902) {
                    transactionId = respObj.getString("trxid");
                    reference = respObj.getString("ref");
                    if (serviceType.equals("CARDLCASH") || serviceType.equals("CRCARDLCASH")) {
                        BankHelper.recordServiceUse(getActivity(), "CARDLCASH");
                    }
                    saveCard(cardNumber, cardAlias);
                }
            } catch (Exception e) {
                // Any failure, whether network, JSON or a missing key, becomes status 4; the
                // message mentions the connection only when no network is detected.
                statusCode = 4;
                message = "An error occurred.";
                if (!AppUtils.isNetworkConnected(getActivity
                        ())) {
                    message = "An error occurred. Kindly check your internet connection";
                }
            }
            // Results travel through fields rather than the return value.
            return null;
        }

        @Override
        public void onPostExecute(Boolean responseMap) {
            try {
                // Status 404 drops the progress dialog and shows the session-timeout dialog.
                if (statusCode == 404) {
                    dismissProgress();
                    AppUtils.showSessionTimeoutDialog(getActivity());
                } else if (statusCode == 301) {
                    // wait for the authorization code broadcast
                    authTimer.cancel();
                    authTimer.start();
                } else if (statusCode == 902) {
                    // A 902 reply only stores the decrypted receipt text; no status screen opens
                    // and pinValue is kept.
                    dismissProgress();
                    String encryptedText = reference;
                    receiptText = new String(cipher.decrypt(encryptedText)).trim();
                    getActivity();
                    getReceiptText();
                } else {
                    dismissProgress();
                    // Only a successful load caches the PIN in the session, so the next
                    // startPinFlow can skip the passcode screen.
                    if (statusCode == 1) {
                        app.getSession().savedPin = pin;
                        app.restartTimer();
                        CardsActivity.cardsChanged = true;
                    }
                    pinValue = "";
                    openTransactionStatus(message, amount);
                }
            } catch (Exception e) {
            }
        }

    }

    public void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Hands the result to TransactionStatusActivity through its static fields, which must be set
     * before the activity starts; resultCode is a snapshot of statusCode.
     */
    public final void openTransactionStatus(String message, double amount) {
        int resultCode = statusCode;
        cachedToken = "";
        // String.valueOf on a double gives text such as "12500.0", which is sent as the analytics
        // value.
        String formattedAmount = String.valueOf(amount);
        TransactionStatusActivity.trxType = resultCode;
        TransactionStatusActivity.statusSummary = message;
        TransactionStatusActivity.description = message;
        TransactionStatusActivity.selectedTagId = transactionId;
        TransactionStatusActivity.statusLabelText = "LOADED CARD";
        TransactionStatusActivity.amountValue = amount;
        TransactionStatusActivity.serviceCode = "CARDLCASH";
        TransactionStatusActivity.tagIndex = 10;
        Intent intent = new Intent(getActivity(), TransactionStatusActivity.class);
        startActivity(intent, null);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        if (resultCode == 1) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.VALUE, formattedAmount);
            params.putString(FirebaseAnalytics.Param.CURRENCY, AppUtils.getCurrencyCode(app));
            ButtonStyle acct = TagTransactionFragment.selectedAccount;
            // The expense category is added only when an account is selected in
            // TagTransactionFragment.
            if (acct != null) {
                params.putString("expense_category", acct.label);
            }
            if (ownCard) {
                mFirebaseAnalytics.logEvent("load_own_card", params);
            } else {
                mFirebaseAnalytics.logEvent("load_other_card", params);
            }
        } else {
            UiHelper.logEventWithBundle("service", "CARDLCASH",
                    mFirebaseAnalytics, "transaction_failed");
        }
        // The host activity closes only on success, so after a failure the user returns to the
        // filled form.
        if (resultCode == 1) {
            getActivity().finish();
        }
    }

    public String getReceiptText() {
        return receiptText;
    }

    /**
     * Type "3" gives accountType 1 and type "2" gives 2, both without touching the default
     * account. Any other type keeps accountType 1, becomes the session default and is stored
     * encrypted under PS_DEFAULT_ACCOUNT.
     */
    public final void setDefaultAccount(HashMap<String, String> account) {
        if (account.get("type").equals("3")) {
            accountType = 1;
        } else if (account.get("type").equals("2")) {
            accountType = 2;
        } else {
            accountType = 1;
            app.getSession().defaultAccount = account;
            String jsonString = UiHelper.mapToJson(account);
            try {
                AesCipher aesCipher = new AesCipher(app, true);
                byte[] encryptedBytes = aesCipher.encrypt(jsonString);
                String accountsStr = AesCipher.toHex(encryptedBytes);
                prefsEditor.putString("PS_DEFAULT_ACCOUNT", accountsStr);
                prefsEditor.commit();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UiHelper.logValues("------Req code: ", requestCode, "; Res code: ", resultCode);
        // 522: PIN entered in PasscodeActivity
        if (requestCode == 522) {
            if (app == null) {
                app = (MyApplication) getActivity().getApplication();
            }
            if (resultCode == Activity.RESULT_OK) {
                // The entered PIN is read from app.getSelectedAccount(); a null or empty value
                // submits nothing.
                if (app != null && app.getSelectedAccount() != null && app.getSelectedAccount().length() > 0) {
                    pinValue = app.getSelectedAccount();
                    submitLoad();
                }
            }
        }
    }
}
