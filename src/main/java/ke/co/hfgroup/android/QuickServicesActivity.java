/*
 * Shows a form where the user picks one of twelve bank service requests and an account, fills in
 * only the fields that request needs, and sends it to the server. onCreate builds the views, the
 * request-type and leaves lists, and the click handlers. The next button checks the input for the
 * current requestType, stores the typed values in shared fields and calls verifyPinAndSubmit. That
 * method gets the PIN from the auth mode, from the session's saved PIN, or from PasscodeActivity,
 * whose reply arrives in onActivityResult. submitRequest then starts one of four AsyncTasks chosen
 * by requestType. Each task reads the shared fields on a background thread, writes responseStatus
 * and responseDesc, and shows a success or error dialog on the UI thread.
 */
package ke.co.hfgroup.android;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import app.log.UiHelper;
import app.net.AesCipher;
import app.ui.AccountSpinnerAdapter;
import app.ui.ApiClient;
import app.ui.AppConstants;
import app.ui.FontSpinnerAdapter;
import app.ui.QuickServiceSpinnerListener;
import app.ui.ServiceTypeSelectedListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickServicesActivity extends AppCompatActivity {

    /**
     * The application object, set in onCreate and read by every task for the session values and
     * the cipher.
     */
    public MyApplication app;
    public AlertDialog pinDialog;
    /**
     * Loaded once in onCreate and reused by applyTypefaces, the toolbar title and both result
     * dialogs.
     */
    public Typeface lightTypeface, regularTypeface, mediumTypeface;
    /**
     * Holds the most recent result dialog so that its own button listeners can dismiss it; each
     * showSuccessDialog or showErrorDialog call replaces it.
     */
    public AlertDialog resultDialog;

    /**
     * One map per request type, in spinner order; it is filled in onCreate and handed to the
     * request-type spinner adapter.
     */
    public ArrayList<HashMap<String, String>> requestTypes = new ArrayList<>();
    /**
     * Written by whichever task ran last. A value of 1 selects the success dialog and any other
     * value the error dialog, so the default 0 means error before any reply arrives.
     */
    public int responseStatus;
    /**
     * Text from the server's status_desc, or the fixed apology when a task's call throws.
     */
    public String responseDesc;
    /**
     * Holds a resource id, not a colour; it is passed to setPopupBackgroundResource.
     */
    public int popupBackgroundRes;
    /**
     * Also a resource id; it is resolved with getResources().getColor wherever a real colour is
     * needed, as for the spinner icons.
     */
    public int accentColor;
    /**
     * Drives both the checks in the next button handler and the choice of task in submitRequest,
     * using the ids 1 to 12 in the order of requestTypes; onCreate starts it at 1.
     */
    public int requestType;
    /**
     * Set only for requestType 2 and read by StopChequeTask through getChequeNumber.
     */
    public String chequeNumber = "";
    /**
     * Filled only for requestType 7; SubmitRequestTask parses it with Double.valueOf.
     */
    public String amount;
    /**
     * Filled only for requestType 7 and sent by SubmitRequestTask through getDate.
     */
    public String date;
    /**
     * Code sent by SubmitRequestTask, chosen from requestType in the next button handler; for
     * example type 7 gives "5" and type 12 gives "1".
     */
    public String requestCode;
    /**
     * Carries the single typed value a request needs: the recipient account for type 7, the card
     * number for 8, 10 and 11, the username for 9, and the message for 12.
     */
    public String targetValue;

    public TextView recipientAccountLine, amountLine, dateLine, messageLine, leavesLine;
    public TextView chequeNumberLine;
    public EditText chequeNumberInput, recipientAccountInput, amountInput, dateInput, messageInput;
    public LinearLayout skipButton, nextButton;

    /**
     * Request code that onActivityResult compares against to recognise the PasscodeActivity reply.
     */
    private final int REQUEST_PIN = 522;
    /**
     * Set to 1 here; a value of 2 makes verifyPinAndSubmit send "0" as the pin without asking the
     * user.
     */
    public int authMode = 1;
    /**
     * Filled by verifyPinAndSubmit or onPinEntered and read by every task; submitRequest will not
     * run while it is empty.
     */
    public String pin = "";
    public Spinner chequeSpinner, accountsSpinner, leavesSpinner;
    public ActionBar actionBar;
    public ImageView typeIcon, accountsSpinnerIcon, leavesSpinnerIcon;
    public RelativeLayout chequeHolder, accountsHolder, leavesHolder;
    /**
     * Static, so it is shared by all instances and outlives this activity. onCreate resets it to
     * the first leaves option, and ChequeBookTask sends whatever it holds at send time.
     */
    public static String selectedLeavesCode;

    /**
     * The two leaf counts offered for a cheque book, shown by the leaves spinner.
     */
    public ArrayList<HashMap<String, String>> leavesOptions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21 and takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, so both calls sit behind the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.theme_color_2));
        }
        // setContentView must come before every findViewById below; otherwise those lookups return
        // null.
        setContentView(R.layout.quick_services);

        // The typefaces are loaded before any view uses them, since applyTypefaces and the dialogs
        // read these fields.
        lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_color_2));
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(this.lightTypeface);
        toolbarTitle.setText("REQUESTS");

        // The toolbar must be installed as the action bar before getSupportActionBar returns it.
        // The up arrow enabled here is handled in onOptionsItemSelected.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // This local app shadows the field. The account listener below captures the local, while
        // the tasks use the field assigned next.
        MyApplication app = (MyApplication) getApplication();

        this.app = app;

        // Both values are resource ids and are resolved to colours where they are used.
        popupBackgroundRes = R.color.theme_color_blue_shade_1;
        accentColor = R.color.client_default_color;

        accountsSpinnerIcon = (ImageView) findViewById(R.id.image_spinner_accounts);
        leavesSpinnerIcon = (ImageView) findViewById(R.id.image_spinner_leaves);
        leavesSpinnerIcon.setColorFilter(getResources().getColor(accentColor));
        accountsSpinnerIcon.setColorFilter(getResources().getColor(accentColor));

        this.typeIcon = (ImageView)findViewById(R.id.mytyp);
        this.typeIcon.setColorFilter(this.getResources().getColor(R.color.color_white));

        skipButton = (LinearLayout) findViewById(R.id.skip);
        nextButton = (LinearLayout) findViewById(R.id.next);

        this.chequeNumberInput = (EditText) findViewById(R.id.cheque_number);
        this.chequeNumberLine = (TextView) findViewById(R.id.cheque_number_line);

        recipientAccountInput = (EditText) findViewById(R.id.recipient_account);

        recipientAccountLine = (TextView) findViewById(R.id.recipient_account_line);


        this.amountInput = (EditText) findViewById(R.id.amount);
        this.amountLine = (TextView) findViewById(R.id.amount_line);

        this.dateInput = (EditText) findViewById(R.id.date);
        this.dateLine = (TextView) findViewById(R.id.date_line);

        this.messageInput = (EditText) findViewById(R.id.message);
        this.messageLine = (TextView) findViewById(R.id.message_line);

        this.leavesLine = (TextView) findViewById(R.id.spinner_leaves_line);

        chequeSpinner = (Spinner) findViewById(R.id.spinner_cheque);
        accountsSpinner = (Spinner) findViewById(R.id.spinner_accounts);
        leavesSpinner = (Spinner) findViewById(R.id.spinner_leaves);

        chequeHolder = (RelativeLayout) findViewById(R.id.spinner_cheque_holder);
        accountsHolder = (RelativeLayout) findViewById(R.id.spinner_accounts_holder);
        leavesHolder = (RelativeLayout) findViewById(R.id.spinner_leaves_holder);

        // Sets the layout for requestType 1: only the leaves spinner row stays visible, and every
        // text input and its underline is hidden.
        chequeNumberInput.setVisibility(View.GONE);
        chequeNumberLine.setVisibility(View.GONE);
        leavesHolder.setVisibility(View.VISIBLE);
        leavesLine.setVisibility(View.VISIBLE);
        recipientAccountInput.setVisibility(View.GONE);
        recipientAccountLine.setVisibility(View.GONE);
        amountInput.setVisibility(View.GONE);
        amountLine.setVisibility(View.GONE);
        dateInput.setVisibility(View.GONE);
        dateLine.setVisibility(View.GONE);
        messageInput.setVisibility(View.GONE);
        messageLine.setVisibility(View.GONE);
        this.requestType = 1;

        // Each holder passes its clicks on to its spinner, so tapping anywhere on the row opens
        // the dropdown.
        chequeHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chequeSpinner.performClick();
            }
        });
        accountsHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountsSpinner.performClick();
            }
        });
        leavesHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leavesSpinner.performClick();
            }
        });

        // The adapter and the listener below read the same getBankAccounts list, so a spinner
        // position points to the same account in both.
        BaseAdapter sourceAccountAdapter = new AccountSpinnerAdapter(this, app, app.getSession().getBankAccounts(), accentColor, true);

        // setPopupBackgroundResource was added in API 16, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            accountsSpinner.setPopupBackgroundResource(popupBackgroundRes);
        }

        accountsSpinner.setAdapter(sourceAccountAdapter);
        sourceAccountAdapter.notifyDataSetChanged();

        accountsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the chosen account in the session. Every task reads "accNum" from
                // defaultAccount when it sends, so this selection decides the source account.
                HashMap<String, String> account = app.getSession().getBankAccounts().get(position);
                app.getSession().defaultAccount = account;
            }

            // Leaves the previous defaultAccount in place when the selection is cleared.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The variable names do not match the labels they receive, so go by the label and id put
        // into each map.
        HashMap<String, String> optionAvailableAirtime = new HashMap<>();
        HashMap<String, String> optionBuyGoods = new HashMap<>();
        HashMap<String, String> optionSendCashViaMpesa = new HashMap<>();
        HashMap<String, String> optionMobileBankTransfer = new HashMap<>();
        HashMap<String, String> optionWithdraw = new HashMap<>();
        HashMap<String, String> optionSendCash = new HashMap<>();
        HashMap<String, String> optionBuyAirtime = new HashMap<>();
        HashMap<String, String> optionPayBills = new HashMap<>();
        HashMap<String, String> optionKPLCPrepaid = new HashMap<>();
        HashMap<String, String> optionMyFloat = new HashMap<>();
        HashMap<String, String> optionAirtimeFloat = new HashMap<>();


        // Ids run from 1 to 12 in list order and match the requestType values in the next button
        // handler; for example id 2, STOP CHEQUE, is the type that asks for a cheque number.
        optionAvailableAirtime.put(AppConstants.sourceId, String.valueOf(1));
        optionAvailableAirtime.put(AppConstants.sourceLabel, "REQUEST CHEQUE BOOK");
        UiHelper.putTwoEntries(R.drawable.ic_buy_goods, optionAvailableAirtime, AppConstants.sourceExtra,
                "4", "CHCKBKREQ");

        optionBuyGoods.put(AppConstants.sourceId, String.valueOf(2));
        optionBuyGoods.put(AppConstants.sourceLabel, "STOP CHEQUE");
        UiHelper.putTwoEntries(R.drawable.ic_send_mpesa, optionBuyGoods, AppConstants.sourceExtra,
                "4", "STPCHK");

        optionSendCashViaMpesa.put(AppConstants.sourceId, String.valueOf(3));
        optionSendCashViaMpesa.put(AppConstants.sourceLabel, "CHEQUE STATUS");
        // This entry is registered with "CUSTREQ", while CheckStatusTask, which serves type 3,
        // sends "CHKSTS".
        UiHelper.putTwoEntries(R.drawable.ic_send_mpesa, optionSendCashViaMpesa, AppConstants.sourceExtra,
                "4", "CUSTREQ");

        optionMobileBankTransfer.put(AppConstants.sourceId, String.valueOf(4));
        optionMobileBankTransfer.put(AppConstants.sourceLabel, "APPLY FOR ATM CARD");
        UiHelper.putTwoEntries(R.drawable.ic_send_mpesa, optionMobileBankTransfer, AppConstants.sourceExtra,
                "4", "CUSTREQ");

        optionWithdraw.put(AppConstants.sourceId, String.valueOf(5));
        optionWithdraw.put(AppConstants.sourceLabel, "APPLY FOR CREDIT CARD");
        UiHelper.putTwoEntries(R.drawable.ic_send_mpesa, optionWithdraw, AppConstants.sourceExtra,
                "4", "CUSTREQ");

        optionSendCash.put(AppConstants.sourceId, String.valueOf(6));
        optionSendCash.put(AppConstants.sourceLabel, "APPLY FOR PREPAID CARD");
        UiHelper.putTwoEntries(R.drawable.ic_send_mpesa, optionSendCash, AppConstants.sourceExtra,
                "4", "CUSTREQ");

        optionBuyAirtime.put(AppConstants.sourceId, String.valueOf(7));
        optionBuyAirtime.put(AppConstants.sourceLabel, "APPLY FOR STANDING ORDER");
        UiHelper.putTwoEntries(R.drawable.ic_send_mpesa, optionBuyAirtime, AppConstants.sourceExtra,
                "4", "CUSTREQ");

        optionPayBills.put(AppConstants.sourceId, String.valueOf(8));
        optionPayBills.put(AppConstants.sourceLabel, "CHANGE CARD PIN");
        UiHelper.putTwoEntries(R.drawable.ic_send_mpesa, optionPayBills, AppConstants.sourceExtra,
                "4", "CUSTREQ");

        optionKPLCPrepaid.put(AppConstants.sourceId, String.valueOf(9));
        optionKPLCPrepaid.put(AppConstants.sourceLabel, "CHANGE INTERNET BANKING PIN");
        UiHelper.putTwoEntries(R.drawable.ic_send_mpesa, optionKPLCPrepaid, AppConstants.sourceExtra,
                "4", "CUSTREQ");

        optionMyFloat.put(AppConstants.sourceId, String.valueOf(10));
        optionMyFloat.put(AppConstants.sourceLabel, "BLOCK CARD");
        UiHelper.putTwoEntries(R.drawable.ic_send_mpesa, optionMyFloat, AppConstants.sourceExtra,
                "4", "CUSTREQ");

        optionAirtimeFloat.put(AppConstants.sourceId, String.valueOf(11));
        optionAirtimeFloat.put(AppConstants.sourceLabel, "UNBLOCK CARD");
        UiHelper.putTwoEntries(R.drawable.ic_send_mpesa, optionAirtimeFloat, AppConstants.sourceExtra,
                "4", "CUSTREQ");

        // The twelfth type, whose field the next button handler reads from messageInput.
        HashMap<String, String> generalEnquiry = new HashMap<>();
        generalEnquiry.put(AppConstants.sourceId, String.valueOf(12));
        generalEnquiry.put(AppConstants.sourceLabel, "GENERAL ENQUIRY");
        UiHelper.putTwoEntries(R.drawable.ic_send_mpesa, generalEnquiry, AppConstants.sourceExtra,
                "4", "CUSTREQ");

        // The order in which maps are added fixes the spinner positions: position p carries id p +
        // 1.
        requestTypes.add(optionAvailableAirtime);
        requestTypes.add(optionBuyGoods);
        requestTypes.add(optionSendCashViaMpesa);
        requestTypes.add(optionMobileBankTransfer);
        requestTypes.add(optionWithdraw);
        requestTypes.add(optionSendCash);
        requestTypes.add(optionBuyAirtime);
        requestTypes.add(optionPayBills);
        requestTypes.add(optionKPLCPrepaid);
        requestTypes.add(optionMyFloat);
        requestTypes.add(optionAirtimeFloat);
        requestTypes.add(generalEnquiry);

        // get(0) needs requestTypes to be non-empty. At this point it holds all twelve request
        // types, the cheque book entry first.
        String requestTypesDefault = requestTypes.get(0).get("4");

        // The request types are shown with a white text colour resource; the selection listener is
        // handed this activity.
        BaseAdapter extraServicesAdapter = new FontSpinnerAdapter(this, app, requestTypes,  R.color.color_white);

        chequeSpinner.setAdapter(extraServicesAdapter);
        extraServicesAdapter.notifyDataSetChanged();

        chequeSpinner.setOnItemSelectedListener(new ServiceTypeSelectedListener(QuickServicesActivity.this));

        // Two leaf-count options for a cheque book, built the same way as the request types and
        // passed "100" and "50" as their codes.
        HashMap<String, String> optionBuyFor = new HashMap<>();
        HashMap<String, String> optionBuyForOthers = new HashMap<>();
        HashMap<String, String> optionPayBill = new HashMap<>();

        optionBuyFor.put(AppConstants.sourceId, String.valueOf(1));
        optionBuyFor.put(AppConstants.sourceLabel, "100 LEAVES");
        UiHelper.putTwoEntries(R.drawable.ic_buy_goods, optionBuyFor, AppConstants.sourceExtra,"4", "100");

        optionBuyForOthers.put(AppConstants.sourceId, String.valueOf(2));
        optionBuyForOthers.put(AppConstants.sourceLabel, "50 LEAVES");
        UiHelper.putTwoEntries(R.drawable.ic_send_mpesa, optionBuyForOthers, AppConstants.sourceExtra,"4", "50");

        leavesOptions.add(optionBuyFor);
        leavesOptions.add(optionBuyForOthers);

        // The first option is the starting choice, so a cheque-book request sent without touching
        // the leaves spinner uses it.
        selectedLeavesCode = leavesOptions.get(0).get("4");

        BaseAdapter extraServicesAdapter2 = new FontSpinnerAdapter(this, app, leavesOptions,  R.color.client_default_color);

        leavesSpinner.setAdapter(extraServicesAdapter2);
        extraServicesAdapter2.notifyDataSetChanged();

        // The leaves spinner's listener also receives this activity, just as the request-type
        // spinner's listener does.
        leavesSpinner.setOnItemSelectedListener(new QuickServiceSpinnerListener(QuickServicesActivity.this));

        // Checks the input for the current requestType and stores the typed values in fields the
        // tasks read later, then asks for the PIN. Any failed check shows a toast and returns
        // before verifyPinAndSubmit is called.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cheque-book request needs no typed input; the leaves choice and the account
                // come from the spinners.
                if(requestType == 1){
                    verifyPinAndSubmit(QuickServicesActivity.this);
                }else if(requestType == 2){
                    // A blank cheque number stops the request here; a non-blank one is read later
                    // by StopChequeTask through getChequeNumber.
                    chequeNumber = UiHelper.getTrimmedText(chequeNumberInput);
                    if(chequeNumber.equals("")){
                        Toast.makeText(getApplicationContext(), "Enter cheque number", Toast.LENGTH_SHORT).show();
                    }else{
                        verifyPinAndSubmit(QuickServicesActivity.this);
                    }
                }else{
                    // From here each type only sets requestCode and, where needed, reads and
                    // checks its field. A type outside 1 to 12 also ends up at verifyPinAndSubmit,
                    // with requestCode left as it was.
                    if(requestType == 3){
                        // Type 3 is sent by CheckStatusTask, which sends targetValue and not this
                        // code.
                        requestCode = "0";
                    }
                    if(requestType == 4){
                        requestCode = "2";
                    }
                    if(requestType == 5){
                        requestCode = "3";
                    }
                    if(requestType == 6){
                        requestCode = "4";
                    }
                    if(requestType == 7){
                        requestCode = "5";
                        // All three fields are required. The amount is later parsed with
                        // Double.valueOf, so "1500" is sent as 1500.0, while "1,500" makes the
                        // task show the generic failure text.
                        amount = UiHelper.getTrimmedText(amountInput);
                        date = UiHelper.getTrimmedText(dateInput);
                        targetValue = UiHelper.getTrimmedText(recipientAccountInput);
                        if(amount.equals("") || date.equals("") || targetValue.equals("")){
                            Toast.makeText(getApplicationContext(), "Enter all fields", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if(requestType == 8){
                        requestCode = "6";
                        // The card number is typed into the cheque number box and must be exactly
                        // 16 characters long; for example, 15 digits give "Invalid card number".
                        int cardLength;
                        targetValue = UiHelper.getTrimmedText(chequeNumberInput);
                        cardLength = targetValue.length();
                        if(targetValue.equals("")){
                            Toast.makeText(getApplicationContext(), "Enter card number", Toast.LENGTH_SHORT).show();
                            return;
                        }else if(cardLength != 16){
                            Toast.makeText(getApplicationContext(), "Invalid card number", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if(requestType == 9){
                        requestCode = "7";
                        // The username also comes from the cheque number box; only emptiness is
                        // checked.
                        targetValue = UiHelper.getTrimmedText(chequeNumberInput);
                        if(targetValue.equals("")){
                            Toast.makeText(getApplicationContext(), "Enter internet username", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if(requestType == 10){
                        requestCode = "8";
                        int cardLength;
                        // Same empty and 16-character checks as type 8, here for blocking a card.
                        targetValue = UiHelper.getTrimmedText(chequeNumberInput);
                        cardLength = targetValue.length();
                        if(targetValue.equals("")){
                            Toast.makeText(getApplicationContext(), "Enter card number", Toast.LENGTH_SHORT).show();
                            return;
                        }else if(cardLength != 16){
                            Toast.makeText(getApplicationContext(), "Invalid card number", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if(requestType == 11){
                        requestCode = "9";
                        int cardLength;
                        // Same checks again, for unblocking a card.
                        targetValue = UiHelper.getTrimmedText(chequeNumberInput);
                        cardLength = targetValue.length();
                        if(targetValue.equals("")){
                            Toast.makeText(getApplicationContext(), "Enter card number", Toast.LENGTH_SHORT).show();
                            return;
                        }else if(cardLength != 16){
                            Toast.makeText(getApplicationContext(), "Invalid card number", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if(requestType == 12){
                        requestCode = "1";
                        // The general enquiry text goes from messageInput into targetValue.
                        targetValue = UiHelper.getTrimmedText(messageInput);
                        if(targetValue.equals("")){
                            Toast.makeText(getApplicationContext(), "Enter message", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Reached only after the current type's checks have passed; types 3 to 6 have
                    // no checks and come straight here.
                    verifyPinAndSubmit(QuickServicesActivity.this);
                }
            }
        });

        // Closes the screen without sending anything.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must run after the inputs have been looked up and the typefaces loaded; otherwise it
        // would act on null fields.
        applyTypefaces();
    }


    /**
     * The home id belongs to the up arrow enabled in onCreate, which closes the screen just as the
     * skip button does; other items go to the superclass.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Gives the five text inputs the light typeface; the spinners and dialogs get their typefaces
     * elsewhere.
     */
    public void applyTypefaces() {
        chequeNumberInput.setTypeface(this.lightTypeface);
        recipientAccountInput.setTypeface(this.lightTypeface);
        amountInput.setTypeface(this.lightTypeface);
        dateInput.setTypeface(this.lightTypeface);
        messageInput.setTypeface(this.lightTypeface);
    }

    /**
     * Runs on the UI thread once pin has been set. An empty pin only shows a toast, which leaves
     * the form ready for another try.
     */
    public final void submitRequest() {
        if(pin.equals("")){
            Toast.makeText(this.getApplicationContext(), "Please enter pin", Toast.LENGTH_LONG).show();
            return;
        }
        // Dismisses the PIN dialog if one is held; the null check covers the case where none was
        // shown.
        if (pinDialog != null) {
            pinDialog.dismiss();
        }

        // The built text is discarded.
        UiHelper.newBuilder(">>>>>>>>>>>>> ").append(pin).toString();
        // Types 1, 2 and 3 each have their own task, and every other value goes to
        // SubmitRequestTask. On API 11 and later, THREAD_POOL_EXECUTOR runs the task in parallel
        // instead of on the default serial executor.
        if(requestType == 1){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ChequeBookTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else{
                new ChequeBookTask().execute();
            }
        }else if(requestType == 2){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new StopChequeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else{
                new StopChequeTask().execute();
            }
        }else if(requestType == 3){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new CheckStatusTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else{
                new CheckStatusTask().execute();
            }
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new SubmitRequestTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else{
                new SubmitRequestTask().execute();
            }
        }
    }

    /**
     * Handles only the PasscodeActivity reply. The PIN is taken from app.getSelectedAccount(), and
     * data is not read. A cancelled or empty result sends nothing and leaves the form unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UiHelper.logConcatMixed("------Req code: ", requestCode, "; Res code: ", resultCode);
        if (requestCode == REQUEST_PIN) {
            // Re-reads the application if the field is null, before it is used.
            if (this.app == null) {
                this.app = (MyApplication) getApplication();
            }
            if (resultCode == RESULT_OK) {
                if (this.app != null && this.app.getSelectedAccount() != null && this.app.getSelectedAccount().length() > 0) {
                    onPinEntered(this.app.getSelectedAccount());
                }
            }
        }
    }

    /**
     * Shows a result dialog that cannot be cancelled; both OK and EXIT dismiss it and close the
     * activity, since the request has finished.
     */
    public final void showSuccessDialog(String title, String message) {
        ContextThemeWrapper themeWrapper = null;
        AlertDialog.Builder builder = null;
        // The Holo light dialog theme exists from API 11; older versions build the dialog with the
        // activity's own theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            themeWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            builder = new AlertDialog.Builder(themeWrapper);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_view_results, null);
        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.title);
        TextView dialogSummary = (TextView) dialogView.findViewById(R.id.summary);
        TextView actionOK = (TextView) dialogView.findViewById(R.id.action_ok);
        TextView actionCancel = (TextView) dialogView.findViewById(R.id.action_cancel);

        // The message, title and OK label are set with their views through UiHelper.setThreeTexts;
        // the cancel label is set directly on the next line.
        UiHelper.setThreeTexts(message, dialogSummary, dialogTitle, title, actionOK, "OK");
        actionCancel.setText("EXIT");

        dialogTitle.setTypeface(this.regularTypeface);
        dialogSummary.setTypeface(this.lightTypeface);
        actionOK.setTypeface(this.mediumTypeface);
        actionCancel.setTypeface(this.mediumTypeface);

        // The dialog is built by UiHelper.createLineSpacedDialog before the window settings below,
        // because those settings need its window.
        resultDialog = UiHelper.createLineSpacedDialog(dialogSummary, 0, (float) 1.3, builder, dialogView);
        Window dialogWindow = resultDialog.getWindow();
        WindowManager.LayoutParams layoutParams = resultDialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);
        // Removes the dim layer, so the form behind the dialog is not darkened.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The Back key and taps outside the dialog are ignored, so the user must press one of the
        // two buttons.
        resultDialog.setCancelable(false);
        resultDialog.setCanceledOnTouchOutside(false);

        actionOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
                finish();
            }
        });
        actionCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
                finish();
            }
        });
        resultDialog.show();
    }

    /**
     * Uses the same layout as the success dialog, but its first button is labelled RETRY.
     */
    public final void showErrorDialog(String title, String message) {
        ContextThemeWrapper themeWrapper = null;
        AlertDialog.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            themeWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            builder = new AlertDialog.Builder(themeWrapper);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_view_results, null);
        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.title);
        TextView dialogSummary = (TextView) dialogView.findViewById(R.id.summary);
        TextView actionOK = (TextView) dialogView.findViewById(R.id.action_ok);
        TextView actionCancel = (TextView) dialogView.findViewById(R.id.action_cancel);

        // RETRY only dismisses the dialog, keeping the filled form and the stored field values for
        // another press of next; EXIT closes the activity.
        UiHelper.setThreeTexts(message, dialogSummary, dialogTitle, title, actionOK, "RETRY");
        actionCancel.setText("EXIT");

        dialogTitle.setTypeface(this.regularTypeface);
        dialogSummary.setTypeface(this.lightTypeface);
        actionOK.setTypeface(this.mediumTypeface);
        actionCancel.setTypeface(this.mediumTypeface);

        resultDialog = UiHelper.createLineSpacedDialog(dialogSummary, 0, (float) 1.3, builder, dialogView);
        Window dialogWindow = resultDialog.getWindow();
        WindowManager.LayoutParams layoutParams = resultDialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        resultDialog.setCancelable(false);
        resultDialog.setCanceledOnTouchOutside(false);

        actionOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
            }
        });
        actionCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
                finish();
            }
        });
        resultDialog.show();
    }

    /**
     * Static, taking the activity as a parameter. It picks the PIN source in this order: authMode
     * 2 sends "0", then a non-empty savedPin from the session, and only if neither applies it
     * opens PasscodeActivity, whose reply reaches onActivityResult. The first two paths submit at
     * once on the calling thread.
     */
    public static void verifyPinAndSubmit(QuickServicesActivity act) {
        if (act.authMode == 2) {
            act.pin = "0";
            act.submitRequest();
        } else {
            // savedPin must not be null here, because equals is called on it.
            if (!act.app.getSession().savedPin.equals("")) {
                act.pin = act.app.getSession().savedPin;
                act.submitRequest();
            } else {
                Intent intent = new Intent(act, PasscodeActivity.class);
                act.startActivityForResult(intent, act.REQUEST_PIN);
                // Applies the slide animation to the activity transition just started.
                act.overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            }
        }
    }

    /**
     * Continues after the passcode screen: stores the pin and then takes the same path as the
     * direct cases in verifyPinAndSubmit.
     */
    public void onPinEntered(String pin) {
        this.pin = pin;
        submitRequest();
    }

    /**
     * Sends "CUSTREQ" through ApiClient.submitTransaction for every type other than 1, 2 and 3,
     * carrying targetValue, the parsed amount, requestCode and date; a progress dialog covers the
     * call.
     */
    public class SubmitRequestTask extends AsyncTask<String, Void, Boolean> {

        private ProgressDialog progressDialog;
        private ArrayList<HashMap<String, String>> returns = new ArrayList<>();

        /**
         * The constructor is private, but the enclosing class can still call it. It is built on
         * the UI thread in submitRequest, so the ProgressDialog is created on that thread.
         */
        private SubmitRequestTask() {
            progressDialog = new ProgressDialog(QuickServicesActivity.this);
        }

        /**
         * Runs off the UI thread and reports its outcome through the outer responseStatus and
         * responseDesc fields, not through its return value. It makes a new AesCipher for each
         * call and passes it to ApiClient along with the session ids, the default account number
         * and the pin.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            JSONObject result;
            int appCode;
            try {
                AesCipher cipher = new AesCipher(app, true);
                result = ApiClient.submitTransaction(QuickServicesActivity.this, cipher,
                        app, "CUSTREQ", app.getSession().installationId,
                        app.getSession().subscriberId, app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"),
                        pin, targetValue, Double.valueOf(QuickServicesActivity.getAmount(QuickServicesActivity.this)), requestCode,
                        QuickServicesActivity.getDate(QuickServicesActivity.this));
                // Both "status" and "status_desc" must be present in the reply; a missing key
                // throws JSONException, and the generic text then replaces the description.
                responseStatus = result.getInt("status");
                responseDesc = result.getString("status_desc");
                appCode = responseStatus;
            } catch (IOException e) {
                responseDesc = "Sorry, we could not process your request.";
            } catch (JSONException e) {
                responseDesc = "Sorry, we could not process your request.";
            }catch(Exception e){
                responseDesc = "Sorry, we could not process your request.";
            }
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground, so the fields written there are visible; the
         * null argument is ignored. Status 1 shows the success dialog and any other value the
         * error dialog. Exceptions raised while showing them are only logged.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            try{
                if (this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
                // This comparison uses the outer field, which also holds the previous request's
                // status when this call did not set it.
                if (responseStatus == 1) {
                    showSuccessDialog("Success", responseDesc);
                } else {
                    showErrorDialog("Sorry", responseDesc);
                }
            }catch(Exception e){
                UiHelper.logConcatException("APP>>>>>>>>>>>4",e);
            }
        }

        /**
         * Shows the progress dialog on the UI thread before the background work starts.
         */
        @Override
        protected void onPreExecute() {
            this.progressDialog.setMessage("Processing...");
            this.progressDialog.show();
        }
    }

    /**
     * Sends "CHCKBKREQ" through ApiClient.sendExtraRequest with selectedLeavesCode; otherwise it
     * follows the same dialog and field hand-off as SubmitRequestTask.
     */
    public class ChequeBookTask extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog progressDialog;
        private ArrayList<HashMap<String, String>> returns = new ArrayList<>();

        private ChequeBookTask() {
            progressDialog = new ProgressDialog(QuickServicesActivity.this);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            JSONObject result;
            int appCode;
            try {
                AesCipher cipher = new AesCipher(app, true);
                // The session phone number is passed twice, as the sender and as the target, with
                // an amount of 0.0. selectedLeavesCode is read at this moment, off the UI thread.
                result = ApiClient.sendExtraRequest(QuickServicesActivity.this, cipher, app, "CHCKBKREQ", app.getSession().installationId,
                        app.getSession().subscriberId, app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"),
                        pin, app.getSession().phoneNumber, 0.0, selectedLeavesCode);
                responseStatus = result.getInt("status");
                responseDesc = result.getString("status_desc");
                appCode = responseStatus;
            } catch (IOException e) {
                responseDesc = "Sorry, we could not process your request.";
            } catch (JSONException e) {
                responseDesc = "Sorry, we could not process your request.";
            }catch(Exception e){
                responseDesc = "Sorry, we could not process your request.";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try{
                if (this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
                if (responseStatus == 1) {
                    showSuccessDialog("Success", responseDesc);
                } else {
                    showErrorDialog("Sorry", responseDesc);
                }
            }catch(Exception e){
                UiHelper.logConcatException("APP>>>>>>>>>>>4",e);
            }
        }

        @Override
        protected void onPreExecute() {
            this.progressDialog.setMessage("Processing...");
            this.progressDialog.show();
        }
    }

    /**
     * Sends "STPCHK" for type 2; it has the same structure as ChequeBookTask.
     */
    public class StopChequeTask extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog progressDialog;
        private ArrayList<HashMap<String, String>> returns = new ArrayList<>();

        private StopChequeTask() {
            progressDialog = new ProgressDialog(QuickServicesActivity.this);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            JSONObject result;
            int appCode;
            try {
                AesCipher cipher = new AesCipher(app, true);
                // The last argument is the cheque number stored by the next button, read through
                // getChequeNumber.
                result = ApiClient.sendAmountRequest(QuickServicesActivity.this, cipher, app, "STPCHK", app.getSession().installationId,
                        app.getSession().subscriberId, app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"),
                        pin, app.getSession().phoneNumber, 0.0, QuickServicesActivity.getChequeNumber(QuickServicesActivity.this));
                responseStatus = result.getInt("status");
                responseDesc = result.getString("status_desc");
                appCode = responseStatus;
            } catch (IOException e) {
                responseDesc = "Sorry, we could not process your request.";
            } catch (JSONException e) {
                responseDesc = "Sorry, we could not process your request.";
            }catch(Exception e){
                responseDesc = "Sorry, we could not process your request.";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try{
                if (this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
                if (responseStatus == 1) {
                    showSuccessDialog("Success", responseDesc);
                } else {
                    showErrorDialog("Sorry", responseDesc);
                }
            }catch(Exception e){
                UiHelper.logConcatException("APP>>>>>>>>>>>4",e);
            }
        }

        @Override
        protected void onPreExecute() {
            this.progressDialog.setMessage("Processing...");
            this.progressDialog.show();
        }
    }

    /**
     * Sends "CHKSTS" for type 3, using the same dialog and field hand-off as the other tasks.
     */
    public class CheckStatusTask extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog progressDialog;
        private ArrayList<HashMap<String, String>> returns = new ArrayList<>();

        private CheckStatusTask() {
            progressDialog = new ProgressDialog(QuickServicesActivity.this);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            JSONObject result;
            int appCode;
            try {
                AesCipher cipher = new AesCipher(app, true);
                // Passes targetValue as the last argument; requestCode is not sent by this task.
                result = ApiClient.sendAmountRequest(QuickServicesActivity.this, cipher, app, "CHKSTS", app.getSession().installationId,
                        app.getSession().subscriberId, app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"),
                        pin, app.getSession().phoneNumber, 0.0, targetValue);
                responseStatus = result.getInt("status");
                responseDesc = result.getString("status_desc");
                appCode = responseStatus;
            } catch (IOException e) {
                responseDesc = "Sorry, we could not process your request.";
            } catch (JSONException e) {
                responseDesc = "Sorry, we could not process your request.";
            }catch(Exception e){
                responseDesc = "Sorry, we could not process your request.";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try{
                if (this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
                if (responseStatus == 1) {
                    showSuccessDialog("Success", responseDesc);
                } else {
                    showErrorDialog("Sorry", responseDesc);
                }
            }catch(Exception e){
                UiHelper.logConcatException("APP>>>>>>>>>>>4",e);
            }
        }

        @Override
        protected void onPreExecute() {
            this.progressDialog.setMessage("Processing...");
            this.progressDialog.show();
        }
    }

    /**
     * Static accessors that the tasks use to read the form values. They return whatever the next
     * button last stored, so values remain on the same instance between requests.
     */
    public static String getChequeNumber(QuickServicesActivity theActivity) {
        return theActivity.chequeNumber;
    }
    public static String getAmount(QuickServicesActivity theActivity) {
        return theActivity.amount;
    }
    public static String getDate(QuickServicesActivity theActivity) {
        return theActivity.date;
    }
}
