/*
 * Loan overview screen: on creation it sends the user to a passcode screen, passes the value it
 * returns as the PIN to a background loan-status request, and turns the reply into loan cards plus
 * limit, balance and repayment figures. The background task fills shared state that the click
 * handlers read later: the display list, the loan records, the credit scores and several static
 * amounts and account strings. The handlers use that state to choose between borrowing, repaying
 * and statement screens and to pick the loan_product code they pass on. The reply status picks
 * what is shown: the loan list, a no-loans view, a not-registered view, an error dialog, or a
 * forgot-PIN dialog that starts a security-question lookup. Static helpers that take the activity
 * as an argument give the nested tasks access to its fields.
 */
package ke.co.hfgroup.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.bank.helper.BankHelper;

import app.ui.AccountRecord;
import app.ui.ApiClient;
import app.ui.ServiceRequests;
import app.ui.AppConstants;
import app.ui.AppUtils;
import app.ui.CreditScore;
import app.ui.GlobalLoan;
import app.ui.LoanListAdapter;

import app.device.InstallationId;
import app.log.UiHelper;
import app.net.AesCipher;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import widget.BezelImageView;

public class HFCLoanProfileActivity extends AppCompatActivity {

    /**
     * Static, so it outlives this activity instance; it is replaced with BankHelper.parseLoans of
     * the loansarr text after each successful fetch, and stays null until the first one.
     */
    public static ArrayList<HashMap<String, String>> loanMaps;
    public String[] loanDueTexts;
    public String[] loanAccountTexts;
    /**
     * creditScoreValues and loanProductCodes are reallocated on each successful fetch; slot i
     * holds entry i's credit_score and loan_product, or null when that key is missing.
     */
    public String[] creditScoreValues;
    public String[] loanAmountTexts;
    public String[] loanProductCodes;
    /**
     * Static and shared by every instance; cleared and refilled in reply order on each successful
     * fetch, with one CreditScore per credscores_arr entry. sfViewDetailsLink reads index 0.
     */
    public static ArrayList<CreditScore> creditScores=new ArrayList<>();
    /**
     * One AccountRecord per loansarr entry, in reply order, cleared before each successful refill.
     * The school fees handlers read index 0 only.
     */
    public ArrayList<AccountRecord> loanItems=new ArrayList<>();
    public LoanListAdapter loanAdapter;
    /**
     * loanLimit is the credit_score of the product "2" entry in credscores_arr, or 0 when there is
     * none. hfLoanBalance is reset to 0 on each fetch and set from the product "2" loans entry.
     * amountRepaid is only overwritten when the amount_repaid key arrives.
     */
    public static double loanLimit,hfLoanBalance,amountRepaid;
    /**
     * loanType becomes AppConstants.optionFirst when the reply has loansarr and is compared
     * against optionZero in sfViewDetailsLink. requestType is chosen by the two detail handlers
     * and read by the repay and submit handlers.
     */
    public static int loanType,requestType;
    /**
     * Written by the fetch from the product "2" loan_account, and overwritten with the first loan
     * record's number by the school fees handlers, so its value depends on which of these ran
     * last.
     */
    public static String loanAccountNumber="";
    public static String[] pendingLabels;
    public static boolean isPinVerified=false;
    /**
     * Regenerated from a new AesCipher before each request. If generation fails inside
     * SecurityQuestionsTask, the value left by the previous request is sent.
     */
    public static String sessionToken="";
    public FirebaseAnalytics analytics;
    public ActionBar supportActionBar;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Picks loan_product "1" instead of "2" for the statement and repay screens. sfViewDetailsLink
     * sets it true and viewDetailsLink sets it false.
     */
    public boolean isSchoolFeesLoan;
    public MyApplication app;
    /**
     * Shared by LoanFetchTask and StatusCheckTask; SecurityQuestionsTask builds its own.
     */
    public ProgressDialog progressDialog;
    /**
     * resultDialog always points at the dialog built most recently by one of the three dialog
     * builders, and their button listeners dismiss it through this field.
     */
    public AlertDialog pinDialog, resultDialog;
    public String pin = "";
    /**
     * Written by LoanFetchTask and read by its onPostExecute and by StatusCheckTask. statusCode is
     * only written when the reply carries statuscode, so otherwise it keeps the value from an
     * earlier reply.
     */
    public int responseStatus,statusCode;
    /**
     * transactionPin is reset to "" in submitPin before every fetch and sent through
     * getTransactionPin. customerNumber and customerId are filled by SecurityQuestionsTask from
     * the session.
     */
    public String transactionPin = "", customerNumber,customerId;
    /**
     * Holds the datarr text of the security-question reply; it is written to preferences whether
     * or not a new value arrived.
     */
    public String securityQuestionsData;
    /**
     * Static strings set from the product "2" loans entry only when their keys are present;
     * canTopUp starts as "0".
     */
    public static String initialInstalment="",canTopUp="0";
    public TextView toolbarTitle;
    public ImageView backButton;
    public TextView loanTitleText, loanAmountText,loanRepayTitleText,loanRepayAmountText;
    public TextView borrowText, repayText, loanDueDateText, loanAccountText;
    public String[] creditScoreTexts,loanStatusTexts;
    public ImageView borrowImageView,repayImageView;
    public Typeface lightTypeface,mediumTypeface,regularTypeface,boldTypeface;
    public Typeface semiBoldTypeface;
    public RelativeLayout normalLayout;
    public LinearLayout dualLoanLayout;
    public TextView hfLoanLabel,dualLoanLimitLabel,loanLimitText,submitLinkLabel,visitDetailsText;
    public LinearLayout submitLink,viewDetailsLink;
    public TextView sfLabel,sfDualLoanLimitLabel,sfLoanLimitText,sfSubmitLinkLabel,sfVisitDetailsText;
    public LinearLayout sfSubmitLink,sfViewDetailsLink;
    public ScrollView scrollView;
    public LinearLayout noLoansView,allLoansView;
    public ListView loansListView;
    public TextView welcomeLabel,salutationLabel,notRegisteredDescription,activationText;
    public LinearLayout notRegisteredView,activateLayout;
    public TextView notRegisteredTitle;

    /**
     * Feeds LoanListAdapter. Each successful fetch appends optional limit cards first and then
     * every loansarr entry. onPreExecute clears it together with historyItems and pendingItems.
     */
    public ArrayList<GlobalLoan> displayItems=new ArrayList<>();
    public ArrayList<Object> pendingItems=new ArrayList<>();
    public ArrayList<GlobalLoan>historyItems=new ArrayList<>();
    /**
     * creditLimit and lastSeen go out with every loan-status request; they start at 0.00 and 0.
     */
    public double creditLimit=0.00;
    public long lastSeen=0;
    public ListView loansListViewExceptWhizz;
    public LinearLayout allLoansExceptWhizzLayout;
    public LinearLayout extraContentLayout,whizzStmtLayout,whizzStmtLayout1;
    public TextView whizzStatementText,whizzStatementText1;


    /**
     * Static accessors that take the activity explicitly; the nested tasks call them with
     * HFCLoanProfileActivity.this. Each setter stores the value and then returns it.
     */
    public static void showMessage(HFCLoanProfileActivity act, String title, String message, String ok) {
        act.showMessageDialog(title, message, ok);
    }
    public static MyApplication getApp(HFCLoanProfileActivity act) { return act.app; }

    public static SharedPreferences getPrefs(HFCLoanProfileActivity act) { return act.prefs; }

    public static ArrayList getDisplayItems(HFCLoanProfileActivity act) { return act.displayItems; }

    public static double getCreditLimit(HFCLoanProfileActivity act) { return act.creditLimit; }

    public static long getLastSeen(HFCLoanProfileActivity act) { return act.lastSeen; }

    public static String getTransactionPin(HFCLoanProfileActivity act) { return act.transactionPin; }

    public static int getResponseStatus(HFCLoanProfileActivity act) { return act.responseStatus; }

    public static int setResponseStatus(HFCLoanProfileActivity act, int value) { act.responseStatus = value; return value; }

    public static int setStatusCode(HFCLoanProfileActivity act, int value) { act.statusCode = value; return value; }

    public static String[] setCreditScoreTexts(HFCLoanProfileActivity act, String[] values) { act.creditScoreTexts = values; return values; }

    public static String[] setLoanStatusTexts(HFCLoanProfileActivity act, String[] values) { act.loanStatusTexts = values; return values; }

    public static String[] setLoanAmountTexts(HFCLoanProfileActivity act, String[] values) { act.loanAmountTexts = values; return values; }

    public static String[] setLoanDueTexts(HFCLoanProfileActivity act, String[] values) { act.loanDueTexts = values; return values; }

    public static String[] setLoanAccountTexts(HFCLoanProfileActivity act, String[] values) { act.loanAccountTexts = values; return values; }

    public static String[] getCreditScoreValues(HFCLoanProfileActivity act) { return act.creditScoreValues; }

    public static String[] setCreditScoreValues(HFCLoanProfileActivity act, String[] values) { act.creditScoreValues = values; return values; }

    public static String[] getLoanProductCodes(HFCLoanProfileActivity act) { return act.loanProductCodes; }

    public static String[] setLoanProductCodes(HFCLoanProfileActivity act, String[] values) { act.loanProductCodes = values; return values; }

    public static ArrayList getLoanItems(HFCLoanProfileActivity act) { return act.loanItems; }

    /**
     * These accessors work on the salary-advance fields declared further down, which the fetch
     * fills through them after parsing.
     */
    public static String setAccountNumber(HFCLoanProfileActivity act, String value) { act.accountNumber = value; return value; }

    public static String setAccountName(HFCLoanProfileActivity act, String value) { act.accountName = value; return value; }

    public static String getSalaryAccountNumber(HFCLoanProfileActivity act) { return act.salaryAccountNumber; }

    public static String setLoanStatus(HFCLoanProfileActivity act, String value) { act.loanStatus = value; return value; }

    public static String setLoanCategory(HFCLoanProfileActivity act, String value) { act.loanCategory = value; return value; }

    public static Double setBalanceAmount(HFCLoanProfileActivity act, Double value) { act.balanceAmount = value; return value; }

    public static Double setLimitAmount(HFCLoanProfileActivity act, Double value) { act.limitAmount = value; return value; }

    public static String setSalaryAccountNumber(HFCLoanProfileActivity act, String value) { act.salaryAccountNumber = value; return value; }

    public static boolean setExpanded(HFCLoanProfileActivity act, boolean value) { act.isExpanded = value; return value; }

    public static String getAccountNumber(HFCLoanProfileActivity act) { return act.accountNumber; }

    public static String getAccountName(HFCLoanProfileActivity act) { return act.accountName; }

    public static String getLoanStatus(HFCLoanProfileActivity act) { return act.loanStatus; }

    public static void finishActivity(HFCLoanProfileActivity act) { act.finish(); }

    /**
     * Data of the loan_product "4" entry, pushed here through the setters at the end of each
     * successful fetch. loanStatus starts as "", so advanceSalaryStatementLink opens the request
     * screen before any fetch has finished. loanMaturity comes from the product "2" entry.
     */
    public String accountName,accountNumber,loanCategory,salaryAccountNumber,loanStatus="",loanMaturity="";
    /**
     * Boxed values that stay null until the first successful fetch assigns them.
     */
    public Double balanceAmount,limitAmount;
    public LinearLayout statementLayout,advanceSalaryStatementLink;
    public RelativeLayout normalViewLayout, expandedViewLayout;
    /**
     * Set true when the reply contains loansarr; onPostExecute uses it to choose between the two
     * list layouts.
     */
    public boolean isExpanded;
    public TextView loanItemStatement,loanItemStatement1;
    public TextView accountTotalAmount1, accountBalancesHeader1, titleText1;
    public TextView otherLoansText,loanPreviewLabel,advancedLoanPreviewLabel,accountNameLabel,advancedSalaryAccountNameLabel,accountNumberLabel,
            salaryAdvanceAccountNumLabel,descriptionText,advancedSalaryDescription,previewText,loanPreviewAmount,salaryAdvancePreviewAmount;
    public EditText accountNameInput, accountNumInput,salaryAdvanceAccountNumInput;
    public LinearLayout tableLayout,tableLayout1;




    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The application object holds the session used for the salutation, the saved PIN and the
        // request parameters.
        app = (MyApplication) getApplication();
        // Colouring the status bar needs API 21, hence the version check; older devices keep the
        // theme colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.darker_shade_tint));
        }
        setContentView(R.layout.hfc_loan_profile);
        // The Montserrat loads below reassign the same four fields, so all views end up with
        // Montserrat faces; semiBoldTypeface exists only in Montserrat.
        lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.ttf");
        mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
        semiBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-SemiBold.ttf");
        regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(android.R.color.transparent);

        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(semiBoldTypeface);
        toolbarTitle.setText("LOANS");

        setSupportActionBar(toolbar);

        supportActionBar = getSupportActionBar();
        // The up arrow is turned off; the custom backButton finishes the activity instead.
        supportActionBar.setDisplayHomeAsUpEnabled(false);

        backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setVisibility(View.VISIBLE);

        loanTitleText = (TextView) findViewById(R.id.loan_title);
        loanAmountText = (TextView) findViewById(R.id.loan_amount);
        loanRepayTitleText = (TextView) findViewById(R.id.loan_title_repay);
        loanRepayAmountText = (TextView) findViewById(R.id.loan_amount_repay);
        borrowText = (TextView) findViewById(R.id.txt_borrow);
        repayText = (TextView) findViewById(R.id.txt_repay);
        loanDueDateText = (TextView) findViewById(R.id.txt_loan_due_date);
        loanAccountText = (TextView) findViewById(R.id.txt_loan_account);

        borrowImageView = (ImageView) findViewById(R.id.img_borrow);
        repayImageView = (ImageView) findViewById(R.id.img_repay);

        normalLayout=(RelativeLayout) findViewById(R.id.normal_layout);
        dualLoanLayout=(LinearLayout) findViewById(R.id.ll_dual_loan_layout);
        RelativeLayout rlHfLoan = (RelativeLayout) findViewById(R.id.rlHfLoan);
        ImageView hfBorrowImage = (ImageView) findViewById(R.id.hf_img_borrow);

        hfLoanLabel = (TextView) findViewById(R.id.hf_loan_label);
        dualLoanLimitLabel = (TextView) findViewById(R.id.dual_loan_limit_label);
        loanLimitText = (TextView) findViewById(R.id.loan_limit);
        submitLink = (LinearLayout) findViewById(R.id.link_submit);
        submitLinkLabel = (TextView) findViewById(R.id.link_submit_label);
        viewDetailsLink= (LinearLayout) findViewById(R.id.link_view_details);
        visitDetailsText = (TextView) findViewById(R.id.tvVisitDets);

        RelativeLayout rlSfLoan = (RelativeLayout) findViewById(R.id.rlSchoolFeesLoan);
        ImageView sfBorrowImage = (ImageView) findViewById(R.id.img_sf_borrow);

        sfLabel = (TextView) findViewById(R.id.sf_label);
        sfDualLoanLimitLabel = (TextView) findViewById(R.id.sf_dual_loan_limit_label);
        sfLoanLimitText = (TextView) findViewById(R.id.sf_loan_limit);
        sfSubmitLink = (LinearLayout) findViewById(R.id.sf_link_submit);
        sfSubmitLinkLabel = (TextView) findViewById(R.id.sf_link_submit_label);
        sfViewDetailsLink= (LinearLayout) findViewById(R.id.sf_link_view_details);
        sfVisitDetailsText = (TextView) findViewById(R.id.sf_tvVisitDets);

        noLoansView=(LinearLayout) findViewById(R.id.no_loans_view);
        allLoansView = (LinearLayout) findViewById(R.id.all_loans_view);
        loansListView = (ListView) findViewById(R.id.loans_list_view);

        loanTitleText.setTypeface(lightTypeface);
        loanAmountText.setTypeface(mediumTypeface);
        loanRepayTitleText.setTypeface(lightTypeface);
        loanRepayAmountText.setTypeface(lightTypeface);
        borrowText.setTypeface(lightTypeface);
        repayText.setTypeface(lightTypeface);
        loanDueDateText.setTypeface(lightTypeface);
        loanAccountText.setTypeface(lightTypeface);
        hfLoanLabel.setTypeface(mediumTypeface);
        dualLoanLimitLabel.setTypeface(lightTypeface);
        loanLimitText.setTypeface(boldTypeface);
        submitLinkLabel.setTypeface(lightTypeface);
        visitDetailsText.setTypeface(lightTypeface);
        sfLabel.setTypeface(mediumTypeface);
        sfDualLoanLimitLabel.setTypeface(lightTypeface);
        sfLoanLimitText.setTypeface(boldTypeface);
        sfSubmitLinkLabel.setTypeface(lightTypeface);
        sfVisitDetailsText.setTypeface(lightTypeface);


        notRegisteredView = (LinearLayout) findViewById(R.id.not_registered_view);
        activateLayout = (LinearLayout) findViewById(R.id.ll_not_registered_activate);
        RelativeLayout rlNotRegistered = (RelativeLayout) findViewById(R.id.rl_not_registered);
        ImageView notRegisteredImage = (ImageView) findViewById(R.id.not_registered_icon);
        notRegisteredTitle = (TextView) findViewById(R.id.not_registered_title);
        welcomeLabel = (TextView) findViewById(R.id.not_registered_welcome_label);
        salutationLabel=(TextView) findViewById(R.id.not_registered_salutation_label);
        notRegisteredDescription = (TextView) findViewById(R.id.not_registered_description_text);
        activationText = (TextView) findViewById(R.id.not_registered_activation_text);

        loansListViewExceptWhizz=(ListView) findViewById(R.id.loans_list_view_except_whizz_loan);
        allLoansExceptWhizzLayout=(LinearLayout) findViewById(R.id.all_loans_except_whizz_loan);
        extraContentLayout=(LinearLayout) findViewById(R.id.extra_content);
        whizzStmtLayout=(LinearLayout) findViewById(R.id.ll_whizz_stmt);
        whizzStmtLayout1=(LinearLayout) findViewById(R.id.ll_whizz_stmt1);
        whizzStatementText=(TextView) findViewById(R.id.ll_whizz_stmt_statement);
        whizzStatementText1=(TextView) findViewById(R.id.ll_whizz_stmt_statement1);
        scrollView=(ScrollView) findViewById(R.id.scrollView);

        notRegisteredTitle.setTypeface(lightTypeface);
        welcomeLabel.setTypeface(semiBoldTypeface);
        salutationLabel.setTypeface(lightTypeface);
        notRegisteredDescription.setTypeface(lightTypeface);
        activationText.setTypeface(regularTypeface);

        whizzStatementText.setTypeface(lightTypeface);
        whizzStatementText1.setTypeface(lightTypeface);

        // Only the first space-separated part of the display name is used. Example: "sAMPLE USER"
        // splits into "sAMPLE", the loop turns it into "Sample", and the label reads "Hi Sample,".
        // A name that starts with a space gives an empty first part and the label "Hi ,".
        if(!getApp(this).getSession().displayName.equals("")) {
            String[] parts = getApp(this).getSession().displayName.split(" ");
            String firstName = parts[0];
            String displayName;
            if (firstName == null) {
                displayName = null;
            } else {
                // capitalise the first letter of each word and lower-case the rest
                StringBuilder builder = new StringBuilder(firstName);
                int length = builder.length();
                boolean atWordStart = true;
                // Any non-whitespace character at a word start is title-cased; later characters in
                // the word are lower-cased. A whitespace character marks the next character as a
                // word start.
                for (int i = 0; i < length; i++) {
                    char c = builder.charAt(i);
                    if (atWordStart) {
                        if (!Character.isWhitespace(c)) {
                            builder.setCharAt(i, Character.toTitleCase(c));
                            atWordStart = false;
                        }
                    } else if (Character.isWhitespace(c)) {
                        atWordStart = true;
                    } else {
                        builder.setCharAt(i, Character.toLowerCase(c));
                    }
                }
                displayName = builder.toString();
            }
            salutationLabel.setText("Hi " + displayName + ",");
        }else{
            salutationLabel.setText("Hi,");
        }

        // Every content view stays hidden until onPostExecute of the fetch picks the one to show.
        noLoansView.setVisibility(View.GONE);
        allLoansView.setVisibility(View.GONE);
        notRegisteredView.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);

        // Created before the passcode screen returns, because LoanFetchTask.onPreExecute shows
        // this dialog.
        progressDialog = new ProgressDialog(this);

        // Defaults for the detail layout: the secondary repay lines are hidden and the left action
        // is labelled STATEMENT.
        loanRepayAmountText.setVisibility(View.GONE);
        loanRepayTitleText.setVisibility(View.GONE);
        borrowText.setText("STATEMENT");
        loanAmountText.setText("");

        // The editor is kept in a field because SecurityQuestionsTask writes the security-question
        // data through it.
        prefs = getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        analytics = FirebaseAnalytics.getInstance(this);

        // The event is logged twice: once through the local logEvent with an empty bundle, and
        // once through AppUtils.logEvent.
        logEvent("loan_profile");

        AppUtils.logEvent(this, "loan_profile");

        // Request code 522 is matched in onActivityResult, which calls submitPin with the returned
        // value. No loan data is fetched until that result arrives.
        Intent pinIntent = new Intent(this, PasscodeActivity.class);
        startActivityForResult(pinIntent, 522);

        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity(HFCLoanProfileActivity.this);
            }
        });

        // This layout sits in the not-registered view that a 601 reply shows, and opens the
        // registration information screen.
        this.activateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(HFCLoanProfileActivity.this,RequestMobiloanUserInfoActivity.class);
                startActivity(intent);
            }
        });
        // The statement screen gets product "1" for the school fees loan and "2" otherwise.
        borrowImageView.setImageResource(R.drawable.ic_loan_statement);
        borrowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent statementIntent=new Intent(HFCLoanProfileActivity.this,MkAccountStatementActivity.class);
                if(isSchoolFeesLoan){
                    statementIntent.putExtra("loan_product","1");
                }else {
                    statementIntent.putExtra("loan_product","2");
                }
                startActivity(statementIntent);

            }
        });

        // whizzStmtLayout opens the product "2" statement and whizzStmtLayout1 the product "4"
        // statement.
        whizzStmtLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent statementIntent=new Intent(HFCLoanProfileActivity.this,MkAccountStatementActivity.class);
                statementIntent.putExtra("loan_product","2");
                startActivity(statementIntent);

            }
        });

        whizzStmtLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent statementIntent=new Intent(HFCLoanProfileActivity.this,MkAccountStatementActivity.class);
                statementIntent.putExtra("loan_product","4");
                startActivity(statementIntent);

            }
        });
        repayImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //requestType is set when loan details are opened. 0-loan limit  1-loan balance
                String requestTypeText = ">>>>>> REQUEST_TYPE ::: "+requestType;

                // With requestType 0 and loanLimit 0 the grow-limit dialog appears; with loanLimit
                // 5000 the request screen opens. The request always carries product "2", even in
                // school fees mode, while repayment follows isSchoolFeesLoan.
                if(requestType==0) {
                    if (loanLimit==0 ||loanLimit==0.00 ||loanLimit==0.0) {
                      showGrowLimitDialog();
                    }else {
                        Intent requestLoanIntent = new Intent(HFCLoanProfileActivity.this, RequestMobiloanActivity.class);
                        requestLoanIntent.putExtra("loan_product","2");
                        startActivity(requestLoanIntent);
                    }
                }else{
                    Intent repayLoanIntent=new Intent(HFCLoanProfileActivity.this,RepayMobiloanActivity.class);
                    if(isSchoolFeesLoan){
                        repayLoanIntent.putExtra("loan_product","1");
                    }else{
                        repayLoanIntent.putExtra("loan_product","2");
                    }
                    startActivity(repayLoanIntent);
                }

            }
        });

        // Needs at least one entry in loanItems, or get(0) throws IndexOutOfBoundsException. It
        // stores the first record's number in the static loanAccountNumber before opening
        // repayment for product "1".
        sfSubmitLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loanAccountNumber=loanItems.get(0).number;
                String accountText = ">>>>>> loan_account >>>>>>>."+loanAccountNumber;

                Intent repayLoanIntent=new Intent(HFCLoanProfileActivity.this,RepayMobiloanActivity.class);
                repayLoanIntent.putExtra("loan_product","1");
                startActivity(repayLoanIntent);
            }
        });
        // Switches from the dual-card layout to the detail layout in school fees mode, using the
        // first loan record as that loan.
        sfViewDetailsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dualLoanLayout.setVisibility(View.GONE);
                normalLayout.setVisibility(View.VISIBLE);
                loanAccountNumber=loanItems.get(0).number;
                isSchoolFeesLoan=true;
                String accountText = ">>>>>> loan_account >>>>>>>."+loanAccountNumber;
                toolbarTitle.setText("SCHOOL FEES LOAN");
                supportActionBar = getSupportActionBar();
                supportActionBar.setDisplayHomeAsUpEnabled(false);
                backButton.setVisibility(View.VISIBLE);
                // optionZero selects the limit view, which parses the loanBalance of the first
                // credit score. Any other loanType shows the balance, due date and account from
                // the first loan record. A non-numeric value throws NumberFormatException on the
                // UI thread.
                if(loanType==AppConstants.optionZero) {
                    requestType=0;
                    loanTitleText.setText("LOAN LIMIT");
                    loanAmountText.setText("KES "+ AppUtils.formatMoney(AppUtils.formatDecimal(Double.parseDouble(creditScores.get(0).loanBalance))));
                    repayText.setText("BORROW");
                    repayImageView.setImageResource(R.drawable.ic_borrow_loan);
                    loanRepayAmountText.setVisibility(View.VISIBLE);
                    loanRepayTitleText.setVisibility(View.VISIBLE);
                    loanRepayTitleText.setText("Grow your bank deposit and pay your loan");
                    loanRepayAmountText.setText("early to increase your limit.");
                    loanDueDateText.setVisibility(View.GONE);
                    loanAccountText.setVisibility(View.GONE);

                }
                else{
                    requestType=1;
                    loanTitleText.setText("LOAN BALANCE");
                    loanAmountText.setText("KES " +AppUtils.formatMoney(AppUtils.formatDecimal(Double.parseDouble(loanItems.get(0).name))));
                    repayText.setText("REPAY");
                    repayImageView.setImageResource(R.drawable.ic_repay_loan);
                    loanRepayAmountText.setVisibility(View.VISIBLE);
                    loanRepayTitleText.setVisibility(View.VISIBLE);
                    loanRepayTitleText.setText("Grow your bank deposit and pay your loan");
                    loanRepayAmountText.setText("early to increase your limit.");
                    loanDueDateText.setText("Due on : "+ AppUtils.formatOrdinalDate(loanItems.get(0).nickname));
                    loanAccountText.setText("Loan Account : "+ loanItems.get(0).number);
                }


            }
        });
        // Unlike the repay icon, this link always uses product "2" for both borrowing and
        // repaying.
        submitLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //requestType is set when loan details are opened. 0-loan limit  1-loan balance
                if(requestType==0) {
                    if (loanLimit==0 ||loanLimit==0.00 ||loanLimit==0.0) {
                       showGrowLimitDialog();
                    }else {
                        Intent requestLoanIntent = new Intent(HFCLoanProfileActivity.this, RequestMobiloanActivity.class);
                        requestLoanIntent.putExtra("loan_product","2");
                        startActivity(requestLoanIntent);
                    }
                }else{
                    Intent repayLoanIntent=new Intent(HFCLoanProfileActivity.this,RepayMobiloanActivity.class);
                    repayLoanIntent.putExtra("loan_product","2");
                    startActivity(repayLoanIntent);
                }

            }
        });
        // Opens the detail layout in the standard loan mode, filled from the static values that
        // the last fetch left behind.
        viewDetailsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dualLoanLayout.setVisibility(View.GONE);
                normalLayout.setVisibility(View.VISIBLE);
                isSchoolFeesLoan=false;
                toolbarTitle.setText("ACME LOAN");
                supportActionBar = getSupportActionBar();
                supportActionBar.setDisplayHomeAsUpEnabled(false);
                backButton.setVisibility(View.VISIBLE);

                //requestType: 0-loan limit  1-loan balance
                 if(hfLoanBalance==0 || hfLoanBalance==0.00){
                    requestType=0;
                    loanTitleText.setText("LOAN LIMIT");
                    loanAmountText.setText("KES "+ AppUtils.formatMoney(AppUtils.formatDecimal(loanLimit)));
                    repayText.setText("BORROW");
                    repayImageView.setImageResource(R.drawable.ic_borrow_loan);
                     loanRepayAmountText.setVisibility(View.VISIBLE);
                     loanRepayTitleText.setVisibility(View.VISIBLE);
                     loanRepayTitleText.setText("Grow your bank deposit and pay your loan");
                     loanRepayAmountText.setText("early to increase your limit.");
                    loanDueDateText.setVisibility(View.GONE);
                    loanAccountText.setVisibility(View.GONE);

                }else{
                    requestType=1;
                    loanTitleText.setText("LOAN BALANCE");
                    loanAmountText.setText("KES "+AppUtils.formatMoney(AppUtils.formatDecimal(hfLoanBalance)));
                    repayText.setText("REPAY");
                    repayImageView.setImageResource(R.drawable.ic_repay_loan);
                    loanDueDateText.setText("Due on : "+ AppUtils.formatOrdinalDate(loanMaturity));
                    loanAccountText.setText("Loan Account : "+ loanAccountNumber);
                }

                // A zero amountRepaid shows the grow-limit hint. Any other value replaces the hint
                // with the formatted repaid amount.
                if(amountRepaid==0 || amountRepaid==0.00){
                    loanRepayAmountText.setVisibility(View.GONE);
                    loanRepayTitleText.setVisibility(View.GONE);
                    loanRepayAmountText.setVisibility(View.VISIBLE);
                    loanRepayTitleText.setVisibility(View.VISIBLE);
                    loanRepayTitleText.setText("Grow your bank deposit and pay your loan");
                    loanRepayAmountText.setText("early to increase your limit.");

                }else{
                    loanRepayAmountText.setVisibility(View.VISIBLE);
                    loanRepayTitleText.setVisibility(View.VISIBLE);
                    loanRepayTitleText.setText("AMOUNT REPAID");
                    loanRepayAmountText.setText("KES "+ AppUtils.formatMoney(AppUtils.formatDecimal(amountRepaid)));
                }
            }
        });

        //ADVANCE LOAN
        this.accountNameInput = (EditText) findViewById(R.id.account_name);
        this.loanPreviewAmount = (TextView) findViewById(R.id.loan_preview_amount);
        this.salaryAdvancePreviewAmount = (TextView) findViewById(R.id.txtSalaryAdvancePreviewAmount);
        this.accountNumInput = (EditText) findViewById(R.id.account_num);
        this.salaryAdvanceAccountNumInput = (EditText) findViewById(R.id.txtSalaryAdvanceAccountNum);
        BezelImageView profileImage = (BezelImageView)findViewById(R.id.profile_image);
        this.loanPreviewLabel = (TextView) findViewById(R.id.loan_preview_label);
        this.advancedLoanPreviewLabel = (TextView) findViewById(R.id.txtAdvancedLoanPreviewLabel);
        this.accountNameLabel = (TextView) findViewById(R.id.account_name_label);
        this.advancedSalaryAccountNameLabel = (TextView) findViewById(R.id.txtAdvancedSalaryAccountNameLabel);
        this.accountNumberLabel = (TextView) findViewById(R.id.account_number_label);
        this.salaryAdvanceAccountNumLabel = (TextView) findViewById(R.id.txtSalaryAdvanceAccountNumLabel);
        this.loanItemStatement=(TextView) findViewById(R.id.loan_item_statement);
        this.loanItemStatement1=(TextView) findViewById(R.id.loan_item_statement1);
        statementLayout=(LinearLayout)findViewById(R.id.ll_statement);
        advanceSalaryStatementLink=(LinearLayout)findViewById(R.id.linkAdvanceSalaryStatement);
        this.normalViewLayout = (RelativeLayout) findViewById(R.id.rl_normal_view);
        this.expandedViewLayout = (RelativeLayout) findViewById(R.id.rl_expanded_view);
        this.accountBalancesHeader1 = (TextView) findViewById(R.id.account_balances_header_1);
        this.accountTotalAmount1 = (TextView) findViewById(R.id.account_total_amount_1);
        this.titleText1 = (TextView) findViewById(R.id.title1);
        RelativeLayout previewLayout = (RelativeLayout) findViewById(R.id.rl_preview);
        this.previewText = (TextView) findViewById(R.id.preview_text);
        this.tableLayout = (LinearLayout) findViewById(R.id.ll_table);
        this.tableLayout1 = (LinearLayout) findViewById(R.id.ll_table1);
        this.descriptionText = (TextView) findViewById(R.id.description_text);
        this.advancedSalaryDescription = (TextView) findViewById(R.id.txtAdvancedSalaryDescription);
        this.otherLoansText = (TextView) findViewById(R.id.other_loans);

        // The advance loan area starts in its expanded form. INVISIBLE hides the two tables but
        // keeps their space in the layout, unlike GONE.
        this.normalViewLayout.setVisibility(View.GONE);
        this.expandedViewLayout.setVisibility(View.VISIBLE);
        this.loanPreviewAmount.setTypeface(semiBoldTypeface);
        this.salaryAdvancePreviewAmount.setTypeface(semiBoldTypeface);
        this.accountNumInput.setTypeface(semiBoldTypeface);
        this.salaryAdvanceAccountNumInput.setTypeface(semiBoldTypeface);
        this.accountNameInput.setTypeface(semiBoldTypeface);
        this.previewText.setTypeface(lightTypeface);
        this.otherLoansText.setTypeface(semiBoldTypeface);
        this.accountTotalAmount1.setTypeface(semiBoldTypeface);
        this.accountBalancesHeader1.setTypeface(lightTypeface);
        this.titleText1.setTypeface(semiBoldTypeface);
        this.loanPreviewLabel.setTypeface(lightTypeface);
        this.advancedLoanPreviewLabel.setTypeface(lightTypeface);
        this.accountNameLabel.setTypeface(lightTypeface);
        this.advancedSalaryAccountNameLabel.setTypeface(lightTypeface);
        this.accountNumberLabel.setTypeface(lightTypeface);
        this.salaryAdvanceAccountNumLabel.setTypeface(lightTypeface);
        this.loanItemStatement.setTypeface(regularTypeface);
        this.loanItemStatement1.setTypeface(regularTypeface);
        this.descriptionText.setTypeface(lightTypeface);
        this.advancedSalaryDescription.setTypeface(lightTypeface);
        tableLayout.setVisibility(View.INVISIBLE);
        tableLayout1.setVisibility(View.INVISIBLE);
        this.descriptionText.setVisibility(View.VISIBLE);
        this.otherLoansText.setVisibility(View.VISIBLE);
        this.otherLoansText.setText("OTHER LOANS");
        loanPreviewAmount.setTextColor(getResources().getColor(R.color.title_color_1));
        accountNumInput.setTextColor(getResources().getColor(R.color.title_color_1));
        accountNameInput.setTextColor(getResources().getColor(android.R.color.black));
        previewText.setText("We have other loan facilities for you, kindly visit www.acmebank.example");

        // This grow-limit text is the default title; onPostExecute sets it again or replaces it
        // with the fixed loan title when only one limit card is shown.
        titleText1.setText(getString(R.string.grow_limit_text));
        titleText1.setTypeface(lightTypeface);

        //STATEMENT 1
        this.statementLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Same zero-limit rule as the repay and submit handlers; here the static loanLimit
                // is read through the class name.
                if (HFCLoanProfileActivity.loanLimit == 0 || HFCLoanProfileActivity.loanLimit==0.00||HFCLoanProfileActivity.loanLimit==0.0) {
                   showGrowLimitDialog();
                } else {
                    Intent requestLoanIntent = new Intent(HFCLoanProfileActivity.this, RequestMobiloanActivity.class);
                    requestLoanIntent.putExtra("loan_product","2");
                    startActivity(requestLoanIntent);
                }
            }
        });

        //STATEMENT 2
        this.advanceSalaryStatementLink.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {

                String statusText = ">>>>>>><>>>>>>>>"+loanStatus;

                // A loanStatus of "0" from the product "4" loans entry only shows a toast. Any
                // other value, including the initial "", opens the request screen for product "4".
                if (loanStatus.equals("0")) {
                    Toast.makeText(getApplicationContext(), "Kindly be patient your loan status will be approved", Toast.LENGTH_SHORT).show();
                } else {
                    Intent requestLoanAdvIntent = new Intent(HFCLoanProfileActivity.this, RequestMobiloanActivity.class);
                    requestLoanAdvIntent.putExtra("loan_product","4");
                    startActivity(requestLoanAdvIntent);
                }
            }
        });


    }



    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean onOptionsItemSelected(MenuItem item) {
        // With home-as-up disabled the home item should not normally appear, but if it is
        // delivered it finishes the screen like the back button does.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Looks up the user's security-question data on a thread-pool thread, stores it in
     * preferences, and on success moves to the security questions screen.
     */
    public class SecurityQuestionsTask extends AsyncTask<String, Void, Boolean> {

        /**
         * The task's own progress dialog and statusCode shadow the activity fields of the same
         * names.
         */
        public ProgressDialog progressDialog;
        public int statusCode;
        public String statusDescription = "";
        public AesCipher requestApi;

        public SecurityQuestionsTask(boolean isResetRequest) {
            progressDialog = new ProgressDialog(HFCLoanProfileActivity.this);
        }

        @Override
        public void onPreExecute() {
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(String... params) {
            // Writes the activity's customerNumber and customerId fields from the session phone
            // number and country code.
            customerNumber = getApp(HFCLoanProfileActivity.this).getSession().phoneNumber;
            customerId = getApp(HFCLoanProfileActivity.this).getSession().countryCode;
            String deviceId = InstallationId.getInstallationId(HFCLoanProfileActivity.this);
            String subscriberId = AppUtils.getSubscriberIdentifier(HFCLoanProfileActivity.this,
                    getApp(HFCLoanProfileActivity.this));
            // The app and user keys are restored from preferences before the AesCipher is built
            // from the application object.
            AppUtils.restoreAppKey(getApp(HFCLoanProfileActivity.this),
                    getPrefs(HFCLoanProfileActivity.this));
            SharedPreferences.Editor editor = prefsEditor;
            AppUtils.restoreUserKey(getApp(HFCLoanProfileActivity.this),
                    getPrefs(HFCLoanProfileActivity.this));
            // A fixed pin of "0" is sent with this lookup.
            String pin = "0";
             requestApi = new AesCipher(getApp(HFCLoanProfileActivity.this), true);
            // A failed token generation is only printed; the request still goes out with whatever
            // sessionToken held.
            try {
                sessionToken = AppUtils.generateTimestampToken(requestApi);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                JSONObject responseObject = ServiceRequests.fetchUserSecurity(HFCLoanProfileActivity.this,
                        requestApi, getApp(HFCLoanProfileActivity.this),
                        deviceId, subscriberId, customerNumber, pin, customerId, sessionToken);
                // getInt and getString throw JSONException when status or status_desc is missing,
                // which leads to status 5 below. A message key overrides status_desc.
                statusCode = responseObject.getInt("status");
                statusDescription = responseObject.getString("status_desc");
                if (responseObject.has("message"))
                    statusDescription = responseObject.getString("message");
                if (responseObject.has("datarr"))
                    securityQuestionsData = responseObject.getString("datarr");
                // commit writes synchronously, which is acceptable here because this runs off the
                // UI thread.
                prefsEditor.putString("PREFS_USER_SET_SECURITY_QUESTION", securityQuestionsData);
                prefsEditor.commit();
            } catch (IOException e) {
                UiHelper.describeError("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                statusCode = 5;
                statusDescription = "An error occurred while processing your request. Please try again.";
                if (!AppUtils.isNetworkConnected(HFCLoanProfileActivity.this)) {
                    statusDescription = "An error occurred while processing your request. Please check network connectivity and try again";
                }
            } catch (JSONException e) {

                UiHelper.describeError("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                statusCode = 5;
                statusDescription = "An error occurred while processing your request. Please try again.";
                if (!AppUtils.isNetworkConnected(HFCLoanProfileActivity.this)) {
                    statusDescription = "An error occurred while processing your request. Please check network connectivity and try again";
                }
            } catch (Exception e) {
                UiHelper.describeError("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                statusCode = 5;
                statusDescription = "An error occurred while processing your request. Please try again.";
                if (!AppUtils.isNetworkConnected(HFCLoanProfileActivity.this)) {
                    statusDescription = "An error occurred while processing your request. Please check network connectivity and try again";
                }
            }
            // The Boolean result is always null; onPostExecute decides from statusCode and
            // statusDescription.
            return null;
        }

        @Override
        public void onPostExecute(Boolean success) {
            try {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // 715 or 1 opens the questions screen; 1004 or CUSTOMER_BLOCKED closes the
                // progress dialog and shows nothing; any other status shows its description in a
                // message dialog.
                if (statusCode == 715 || statusCode == 1) {
                    openSecurityQuestions();
                } else if (statusCode == 1004 || statusDescription.equals("CUSTOMER_BLOCKED")) {

                } else {
                    showMessage(HFCLoanProfileActivity.this, "Oops", statusDescription, "OKAY");
                }
            } catch (Exception e) {
            }
        }

    }
    /**
     * Finishing here removes this screen, so leaving the questions screen does not return to it.
     */
    public void openSecurityQuestions(){
        Intent securityQuestionsIntent = new Intent(HFCLoanProfileActivity.this, HFCSecurityQuestionsActivity.class);
        startActivity(securityQuestionsIntent);
        finish();
    }
    /**
     * Runs on the thread pool; the flag only reaches the task's constructor.
     */
    public void fetchSecurityQuestions(boolean update){
        new SecurityQuestionsTask(update)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    //START ADVANCE LOAN FUNCTIONS

    //SHOW RESULTS
    public final void showResultDialog(String title, String message) {
        // Shows a message whose OK button also clears the saved PIN, restarts the session timer
        // and finishes the activity, so every error shown through it ends the screen. Cancel is
        // hidden, but tapping outside only dismisses it.
        ContextThemeWrapper cw = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(cw);
        LayoutInflater li = getLayoutInflater();
        View alertDialogView = li.inflate(R.layout.dialog_view_results, null);

        final TextView dialogActionOk, dialogActionCancel;
        final TextView dialogSummary, dialogTitle;

        dialogTitle = (TextView) alertDialogView.findViewById(R.id.title);
        dialogSummary = (TextView) alertDialogView.findViewById(R.id.summary);
        dialogActionOk = (TextView) alertDialogView.findViewById(R.id.action_ok);
        dialogActionCancel = (TextView) alertDialogView.findViewById(R.id.action_cancel);

        dialogSummary.setText(MyApplication.toHtmlText(message));
        dialogTitle.setText(title);
        dialogTitle.setTextColor(getColor(R.color.client_default_color_darker));
        dialogActionOk.setTextColor(getColor(R.color.client_default_color_darker));
        dialogActionOk.setText("OK");
        dialogActionCancel.setText("CANCEL");

        //set fonts
        dialogTitle.setTypeface(mediumTypeface);
        dialogSummary.setTypeface(lightTypeface);
        dialogActionOk.setTypeface(semiBoldTypeface);
        dialogActionCancel.setTypeface(semiBoldTypeface);

        dialogActionCancel.setVisibility(View.GONE);

        // The dialog is built by UiHelper from the builder and view, with spacing values 0.0 and
        // 1.3 for the summary. It is centred and shown without dimming the screen behind it.
        resultDialog = UiHelper.createLineSpacedDialog(dialogSummary, 0.0f, 1.3f, alertDialogBuilder, alertDialogView);
        Window window = resultDialog.getWindow();
        WindowManager.LayoutParams wlp = resultDialog.getWindow().getAttributes();

        wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        resultDialog.setCancelable(true);
        resultDialog.setCanceledOnTouchOutside(true);

        dialogActionOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApp(HFCLoanProfileActivity.this).getSession().savedPin = "";
                getApp(HFCLoanProfileActivity.this).restartTimer();
                resultDialog.dismiss();
                finish();
            }
        });

        dialogActionCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
            }
        });

        resultDialog.show();
    }


    //SHOW MESSAGE DIALOG
    public final void showMessageDialog(String title, String message, String ok) {
        // Same layout and placement as showResultDialog, but OK only dismisses, so the screen
        // stays open. The three texts are set through UiHelper.setThreeTexts.
        ContextThemeWrapper cw = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(cw);
        LayoutInflater li = getLayoutInflater();
        View alertDialogView = li.inflate(R.layout.dialog_view_results, null);

        final TextView dialogActionOk, dialogActionCancel;
        final TextView dialogSummary, dialogTitle;

        dialogTitle = (TextView) alertDialogView.findViewById(R.id.title);
        dialogSummary = (TextView) alertDialogView.findViewById(R.id.summary);
        dialogActionOk = (TextView) alertDialogView.findViewById(R.id.action_ok);
        dialogActionCancel = (TextView) alertDialogView.findViewById(R.id.action_cancel);

        UiHelper.setThreeTexts(message, dialogSummary, dialogTitle, title, dialogActionOk, ok);
        dialogActionCancel.setVisibility(View.GONE);
        //set fonts
        dialogTitle.setTypeface(mediumTypeface);
        dialogSummary.setTypeface(lightTypeface);
        dialogActionOk.setTypeface(mediumTypeface);
        dialogActionCancel.setTypeface(mediumTypeface);

        resultDialog = UiHelper.createLineSpacedDialog(dialogSummary, 0.0f, 1.3f, alertDialogBuilder, alertDialogView);
        Window window = resultDialog.getWindow();
        WindowManager.LayoutParams wlp = resultDialog.getWindow().getAttributes();

        wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        resultDialog.setCancelable(true);
        resultDialog.setCanceledOnTouchOutside(true);

        dialogActionOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
            }
        });

        resultDialog.show();
    }

    //SUBMIT PIN
    public void submitPin(String input) {

        this.pin = input;
        if (pin.equals("") && getApp(this).getSession().isFiltered) {
            Toast.makeText(getApplicationContext(),
                    "Please enter pin", Toast.LENGTH_LONG).show();
        } else {
            // pinDialog is only dismissed when it exists; nothing else in this class creates it.
            if (pinDialog != null)
                pinDialog.dismiss();

            transactionPin = "";
            new LoanFetchTask(pin, transactionPin)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    //LOAN STATUS CHECK
    public class LoanFetchTask extends AsyncTask<Integer, Void, Boolean> {

        /**
         * pin here is the task's own copy, which shadows the activity's pin; onPostExecute saves
         * this copy to the session.
         */
        public String pin, statusMessage, secondaryPin;

        public LoanFetchTask(String pinValue, String secondaryPinValue) {

            super();
            this.pin = pinValue;
            this.secondaryPin = secondaryPinValue;

        }

        @Override
        public void onPreExecute() {

            progressDialog.setMessage("Processing...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // The lists are cleared on the UI thread before the background work starts filling
            // them again.
            displayItems.clear();
            historyItems.clear();
            pendingItems.clear();

        }

        @SuppressWarnings("unchecked")
        @Override
        public Boolean doInBackground(Integer... params) {

            try {

                // A new cipher and timestamp token are made for every request.
                AesCipher requestApi = new AesCipher(getApp(HFCLoanProfileActivity.this), true);
                sessionToken = AppUtils.generateTimestampToken(requestApi);

                // Sends the product code "MLS" together with the session installation id,
                // subscriber id and phone number, the default account's accNum, the PIN, the phone
                // number again, the credit limit, the last-seen value, the token, the transaction
                // PIN and the secondary PIN.
                JSONObject responseObject = ApiClient.getLoanStatus(HFCLoanProfileActivity.this, requestApi,
                        getApp(HFCLoanProfileActivity.this), "MLS",
                        getApp(HFCLoanProfileActivity.this).getSession().installationId,
                        getApp(HFCLoanProfileActivity.this).getSession().subscriberId,
                        getApp(HFCLoanProfileActivity.this).getSession().phoneNumber,
                        getApp(HFCLoanProfileActivity.this)
                                .getSession().defaultAccount.get("accNum"),
                        pin, getApp(HFCLoanProfileActivity.this).getSession().phoneNumber
                        , getCreditLimit(HFCLoanProfileActivity.this), getLastSeen(HFCLoanProfileActivity.this)
                        , sessionToken, getTransactionPin(HFCLoanProfileActivity.this),
                        secondaryPin);

                // A missing status or message key throws here, which ends in the catch block with
                // status 4 and a generic message.
                setResponseStatus(HFCLoanProfileActivity.this, responseObject.getInt("status"));
                if (responseObject.has("statuscode"))
                    setStatusCode(HFCLoanProfileActivity.this, responseObject.getInt("statuscode"));
                statusMessage = responseObject.getString("message");
                if (getResponseStatus(HFCLoanProfileActivity.this) == 1
                        || getResponseStatus(HFCLoanProfileActivity.this) == 615) {
                    // Both arrays have room for at least two entries and for every element of
                    // credscores_arr.
                    JSONArray scoresArray = responseObject.optJSONArray("credscores_arr");
                    // Examples: three score entries allocate 3 slots; one entry or a missing array
                    // allocates 2.
                    int scoreCount = scoresArray == null ? 2 : Math.max(2, scoresArray.length());
                    setCreditScoreValues(HFCLoanProfileActivity.this, new String[scoreCount]);
                    setLoanProductCodes(HFCLoanProfileActivity.this, new String[scoreCount]);
                    // The static creditScores list is cleared here, so every open instance sees
                    // only the newest reply.
                    HFCLoanProfileActivity.creditScores.clear();
                    getLoanItems(HFCLoanProfileActivity.this).clear();
                    if (responseObject.has("credscores_arr")) {
                        JSONArray resultsArray = responseObject.getJSONArray("credscores_arr");
                        //populate creditScores items
                        for (int i = 0; i < resultsArray.length(); i++) {
                            JSONObject resultObject = resultsArray.getJSONObject(i);
                            String ci="";
                            String lp="";

                            // A missing key leaves a null slot in the array, while the CreditScore
                            // object gets "" for it.
                            if (resultObject.has("credit_score")) {
                                getCreditScoreValues(HFCLoanProfileActivity.this)[i] = resultObject.optString("credit_score");
                                ci=resultObject.optString("credit_score");
                            }

                            if (resultObject.has("loan_product")) {
                                getLoanProductCodes(HFCLoanProfileActivity.this)[i] = resultObject.optString("loan_product");
                                lp =resultObject.optString("loan_product");

                            }
                            CreditScore creditScoreObj=new CreditScore(ci, lp);
                            creditScores.add(creditScoreObj);

                            //get credit scores
                            String creditScore = "Credit Score: " + getCreditScoreValues(HFCLoanProfileActivity.this)[i];
                            String loanType = "Loan Product: " + getLoanProductCodes(HFCLoanProfileActivity.this)[i];

                        }
                    }

                    // These label arrays are reset to two empty slots on every successful fetch.
                    HFCLoanProfileActivity.this.setCreditScoreTexts(HFCLoanProfileActivity.this, new String[2]);
                    HFCLoanProfileActivity.this.pendingLabels = new String[2];
                    HFCLoanProfileActivity.this.setLoanStatusTexts(HFCLoanProfileActivity.this, new String[2]);
                    HFCLoanProfileActivity.this.setLoanAmountTexts(HFCLoanProfileActivity.this, new String[2]);
                    HFCLoanProfileActivity.this.setLoanDueTexts(HFCLoanProfileActivity.this, new String[2]);
                    HFCLoanProfileActivity.this.setLoanAccountTexts(HFCLoanProfileActivity.this, new String[2]);

                    // These locals shadow the fields of the same names; the setters below copy
                    // them into the fields once parsing has finished.
                    Double limitAmount = 0.0;

                    //loan data
                    Double balanceAmount = 0.0;

                    //advance salary data
                    String accountNumber = "", accountName = "";
                    String accountNumberSalary = "";


                    if (getResponseStatus(HFCLoanProfileActivity.this) == 1
                            || getResponseStatus(HFCLoanProfileActivity.this) == 615) {

                        String responseText = ">>>>>>>><>>>>>>>>"+responseObject;
                        // getJSONArray throws when credscores_arr or loansarr is absent, so a
                        // success reply without either goes to the catch block with status 4.
                        JSONArray resultsArray = responseObject.getJSONArray("credscores_arr");
                        JSONArray resultsArray1 = responseObject.getJSONArray("loansarr");
                        // Reset before the scan, so a reply without a product "2" entry leaves a
                        // zero balance and the product "2" limit card is added.
                        hfLoanBalance = 0;
                        JSONObject resultObject = new JSONObject();
                        if (!resultsArray1.equals("[]")) {
                            for (int i = 0; i < resultsArray1.length(); i++) {
                                resultObject = (JSONObject) resultsArray1.get(i);

                                String productText = ">>>>>>>>>>>>"+resultObject.getString("loan_product");

                                // When several product "2" entries arrive, each key is overwritten
                                // by the later entry.
                                if (resultObject.getString("loan_product").equals("2")) {
                                    // amountRepaid, loanAccountNumber, canTopUp and initialInstalment
                                    // are static and are only written when their
                                    // key arrives. A missing key keeps whatever an earlier fetch
                                    // in the same process left there.
                                    if (resultObject.has("loan_balance"))
                                        hfLoanBalance = Double.parseDouble(resultObject.getString("loan_balance"));
                                    if(resultObject.has("loan_maturity"))
                                        loanMaturity=resultObject.getString("loan_maturity");
                                    if(resultObject.has("loan_account"))
                                        loanAccountNumber=resultObject.getString("loan_account");
                                    if(resultObject.has("canTopup"))
                                        canTopUp=resultObject.getString("canTopup");
                                    if(resultObject.has("initialInstalment"))
                                        initialInstalment=resultObject.getString("initialInstalment");
                                    if(resultObject.has("amount_repaid"))
                                        amountRepaid=Double.parseDouble(resultObject.getString("amount_repaid"));

                                } else if (resultObject.getString("loan_product").equals("4")) {

                                    if (resultObject.has("loan_balance"))
                                        balanceAmount = Double.parseDouble(resultObject.getString("loan_balance"));


                                        if(resultObject.has("loan_maturity"))
                                            accountNumberSalary = resultObject.getString("loan_maturity");
                                        if(resultObject.has("loan_account"))
                                            accountNumber = resultObject.getString("loan_account");
                                        if(resultObject.has("amount_repaid"))
                                            accountName = resultObject.getString("amount_repaid");
                                        if(resultObject.has("loan_product"))
                                            loanCategory=resultObject.getString("loan_product");
                                        // Here loanStatus is the activity field that
                                        // advanceSalaryStatementLink reads, not a local.
                                        if(resultObject.has("loanStatus"))
                                            loanStatus = resultObject.getString("loanStatus");
                                    }

                                String statusText = ">>>>>>>>>>>>>"+loanStatus;
                            }}

                        // cs and cs1 default to "0", so a product with no score entry gets a zero
                        // limit.
                        String cs="0",cs1="0";

                        JSONObject resultObject1 = new JSONObject();
                        if (!resultsArray.equals("[]")) {
                            for (int i = 0; i < resultsArray.length(); i++) {
                                resultObject1 = (JSONObject) resultsArray.get(i);

                                // Unlike the first loop, getString throws when an entry lacks
                                // loan_product or credit_score, which fails the whole fetch. With
                                // duplicate products the last entry wins.
                                if (resultObject1.getString("loan_product").equals("2")) {
                                    cs = resultObject1.getString("credit_score");
                                } else if (resultObject1.getString("loan_product").equals("4")) {
                                    cs1 = resultObject1.getString("credit_score");
                                }
                            }
                        }

                        // Example: a product "2" score of "5000" gives loanLimit 5000.0. A
                        // non-numeric score throws NumberFormatException and ends in the status 4
                        // path.
                        loanLimit=Double.parseDouble(cs);
                        String limitText = ">>>>>>>>>>>>>>>"+loanLimit;
                        // The product "2" limit card carries the limit as its first text and the
                        // repaid amount in the position used for the repaid value.
                        String hfLoanBal=String.valueOf(amountRepaid);
                        String cs2=String.valueOf(loanLimit);

                        // The limit card for product "2" is offered only while there is no
                        // outstanding product "2" balance. It goes first in displayItems and
                        // passes true in the flag position where loan entries pass false.
                        if(hfLoanBalance==0 || hfLoanBalance==0.00){

                            String whizzLoanText = " ::::: --> 1 "+cs2;
                            GlobalLoan hfLoanItem = new GlobalLoan(cs2, "2", loanAccountNumber, hfLoanBal, loanMaturity, "ACME WHIZZ LOAN", true,"","");
                            getDisplayItems(HFCLoanProfileActivity.this).add(hfLoanItem);
                        }

                        responseObject.has("salaryloanmap");

                        // cs1 becomes limitAmount; a non-numeric value throws, as with the product
                        // "2" score.
                        setLimitAmount(HFCLoanProfileActivity.this, Double.parseDouble(cs1));

                        setBalanceAmount(HFCLoanProfileActivity.this, balanceAmount);
                        setSalaryAccountNumber(HFCLoanProfileActivity.this, accountNumberSalary);
                        setAccountNumber(HFCLoanProfileActivity.this, accountNumber);
                        setAccountName(HFCLoanProfileActivity.this, accountName);

                        // The product "4" card is added only when its balance is zero. Example: a
                        // reply whose only loan is product "2" with loan_balance "1500" skips the
                        // product "2" card, adds this card, then appends the loan, giving two
                        // items.
                        if(balanceAmount==0 ||balanceAmount==0.00){

                            GlobalLoan advLoanItem = new GlobalLoan(cs1, "4", getAccountNumber(HFCLoanProfileActivity.this), getAccountName(HFCLoanProfileActivity.this),getSalaryAccountNumber(HFCLoanProfileActivity.this), "SALARY ADVANCE LOAN", true,"","");
                            getDisplayItems(HFCLoanProfileActivity.this).add(advLoanItem);
                        }

                        // Every loansarr entry, including ones already summarised above, becomes
                        // both an AccountRecord and a list card, in the same order in both lists.
                        if(responseObject.has("loansarr")){
                            setExpanded(HFCLoanProfileActivity.this, true);
                            loanType = AppConstants.optionFirst;
                            JSONArray loanItemsArray = responseObject.getJSONArray("loansarr");
                            String countText = " ::::: --> "+loanItemsArray.length();

                            for (int i = 0; i < loanItemsArray.length(); i++) {
                                JSONObject itemObject = loanItemsArray.getJSONObject(i);
                                // This local loanStatus shadows the field, so per-entry statuses
                                // go only into the cards. A missing accName makes the card name
                                // "LOAN".
                                String lb="",lp="",la="",ar="",lm="",an="",loanStatus="",ip="";
                                if(itemObject.has("loan_balance")){
                                    lb=itemObject.optString("loan_balance");
                                }
                                if(itemObject.has("loan_product")){
                                    lp=itemObject.optString("loan_product");
                                }
                                if(itemObject.has("loan_account")){
                                    la=itemObject.optString("loan_account");
                                }
                                if(itemObject.has("amount_repaid")){
                                    ar=itemObject.optString("amount_repaid");
                                }
                                if(itemObject.has("loan_maturity")){
                                    lm=itemObject.optString("loan_maturity");
                                }
                                if(itemObject.has("accName")){
                                    an=itemObject.optString("accName");
                                }else{
                                    an="LOAN";
                                }
                                if(itemObject.has("loanStatus")){
                                    loanStatus=itemObject.optString("loanStatus");
                                }
                                if(itemObject.has("loanTerm")){
                                    ip=itemObject.optString("loanTerm");
                                }

                                //set loan items
                                AccountRecord loanObj=new AccountRecord(lb, lp, la, ar,lm);
                                loanItems.add(loanObj);

                                GlobalLoan loanItem = new GlobalLoan(lb, lp, la, ar, lm, an, false,loanStatus,ip);
                                getDisplayItems(HFCLoanProfileActivity.this).add(loanItem);

                                String indexText = " ::::: --> "+i;
                            }
                            // The raw loansarr text is parsed again into maps for the static
                            // loanMaps.
                            loanMaps=BankHelper.parseLoans(responseObject.getString("loansarr"));
                        }else{
                            setExpanded(HFCLoanProfileActivity.this, false);
                        }


                    }
                }

            } catch (Exception e) {
                setResponseStatus(HFCLoanProfileActivity.this, 4);
                statusMessage = "An error occurred.";
                UiHelper.describeError(" 123 >>>>>>>>>>>>>>>>ERROR>>>  ::: ", e);

                if (!AppUtils.isNetworkConnected(HFCLoanProfileActivity.this)) {
                    statusMessage = "An error occurred. Kindly check your internet connection";
                }
            }
            // The result is always null; onPostExecute works from responseStatus and the shared
            // lists.
            return null;

        }

        @Override
        public void onPostExecute(Boolean success) {

            try {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Clearing the activity's pin does not affect the session save below, which uses
                // the task's own pin field.
                HFCLoanProfileActivity.this.pin = "";

                // 404 shows the session-timeout dialog and 601 the not-registered view. Any other
                // status except 1 and 615 shows a dialog: the forgot-PIN dialog for statusCode
                // 122, otherwise the result dialog, which finishes the screen.
                if (responseStatus == 404) {

                    AppUtils.showSessionTimeoutDialog(HFCLoanProfileActivity.this);
                } else if (responseStatus == 601) {
                    noLoansView.setVisibility(View.GONE);
                    notRegisteredView.setVisibility(View.VISIBLE);
                    allLoansView.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);

                } else if (responseStatus != 1 && responseStatus != 615) {
                    if (statusCode == 122) {
                        showForgotPinDialog("Message",statusMessage);
                    } else {
                        showResultDialog("Message", statusMessage);
                    }
                } else {

                    String itemsText = ">>>>>>>>>>>>>>"+displayItems;

                    // Only a successful reply stores the PIN in the session and restarts the
                    // timer.
                    getApp(HFCLoanProfileActivity.this).getSession().savedPin = pin;
                    getApp(HFCLoanProfileActivity.this).restartTimer();

                    // The detail layouts are hidden and the no-loans view is the default; the
                    // branches below switch to the list when there is something to show.
                    dualLoanLayout.setVisibility(View.GONE);
                    normalLayout.setVisibility(View.GONE);

                    noLoansView.setVisibility(View.VISIBLE);
                    notRegisteredView.setVisibility(View.GONE);
                    allLoansView.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                    // Both preview figures show the product "2" limit, whatever cards are listed.
                    loanPreviewAmount.setText("KES "+ AppUtils.formatMoney(AppUtils.formatDecimal(loanLimit)));
                    loanPreviewLabel.setText("LOAN LIMIT");
                    accountBalancesHeader1.setText("LOAN LIMIT");
                    accountTotalAmount1.setText("KES "+ AppUtils.formatMoney(AppUtils.formatDecimal(loanLimit)));


                    // Decision: no items gives the no-loans view. Expanded shows the list without
                    // the extra content. Not expanded shows the list with the extra content,
                    // except that a single item with a zero product "2" balance falls back to the
                    // no-loans view under the fixed loan title.
                    if (!displayItems.isEmpty()) {

                        if (isExpanded) {
                            loanAdapter = new LoanListAdapter(HFCLoanProfileActivity.this, displayItems);
                            loansListView.setAdapter(loanAdapter);
                            // One adapter over displayItems backs both list views, so they always
                            // show the same cards.
                            loansListViewExceptWhizz.setAdapter(loanAdapter);
                            loanAdapter.notifyDataSetChanged();

                            scrollView.setVisibility(View.VISIBLE);
                            allLoansView.setVisibility(View.VISIBLE);
                            noLoansView.setVisibility(View.GONE);
                            notRegisteredView.setVisibility(View.GONE);
                            extraContentLayout.setVisibility(View.GONE);
                            allLoansExceptWhizzLayout.setVisibility(View.GONE);
                            whizzStmtLayout.setVisibility(View.GONE);

                            titleText1.setText(getString(R.string.grow_limit_text));
                            titleText1.setTypeface(lightTypeface);
                        }
                        else {
                            loanAdapter = new LoanListAdapter(HFCLoanProfileActivity.this, displayItems);
                            loansListView.setAdapter(loanAdapter);
                            loansListViewExceptWhizz.setAdapter(loanAdapter);
                            loanAdapter.notifyDataSetChanged();

                            scrollView.setVisibility(View.VISIBLE);
                            allLoansView.setVisibility(View.VISIBLE);
                            noLoansView.setVisibility(View.GONE);
                            notRegisteredView.setVisibility(View.GONE);
                            extraContentLayout.setVisibility(View.VISIBLE);
                            allLoansExceptWhizzLayout.setVisibility(View.GONE);
                            whizzStmtLayout.setVisibility(View.GONE);

                            titleText1.setText(getString(R.string.grow_limit_text));
                            titleText1.setTypeface(lightTypeface);

                            // Example: one limit card with hfLoanBalance 0 takes the else branch,
                            // hides the list and shows the no-loans view. A nonzero balance keeps
                            // the list that was just set up.
                            if (displayItems.size() == 1){

                                if(hfLoanBalance!=0 && hfLoanBalance!=0.00){

                                    loanAdapter = new LoanListAdapter(HFCLoanProfileActivity.this, displayItems);
                                    loansListView.setAdapter(loanAdapter);
                                    loansListViewExceptWhizz.setAdapter(loanAdapter);
                                    loanAdapter.notifyDataSetChanged();

                                    scrollView.setVisibility(View.VISIBLE);
                                    allLoansView.setVisibility(View.VISIBLE);
                                    noLoansView.setVisibility(View.GONE);
                                    notRegisteredView.setVisibility(View.GONE);
                                    extraContentLayout.setVisibility(View.VISIBLE);
                                    allLoansExceptWhizzLayout.setVisibility(View.GONE);
                                    whizzStmtLayout.setVisibility(View.GONE);

                                    titleText1.setText(getString(R.string.grow_limit_text));
                                    titleText1.setTypeface(lightTypeface);

                                }else{
                                    scrollView.setVisibility(View.GONE);
                                    allLoansView.setVisibility(View.GONE);
                                    noLoansView.setVisibility(View.VISIBLE);
                                    extraContentLayout.setVisibility(View.VISIBLE);
                                    allLoansExceptWhizzLayout.setVisibility(View.GONE);
                                    notRegisteredView.setVisibility(View.GONE);
                                    whizzStmtLayout.setVisibility(View.GONE);

                                    titleText1.setText("ACME WHIZZ LOAN");
                                    titleText1.setTypeface(semiBoldTypeface);
                                }

                            }

                        }

                    } else {

                        // Nothing to list: only the no-loans view and the extra content stay
                        // visible, under the fixed loan title.
                        scrollView.setVisibility(View.GONE);
                        allLoansView.setVisibility(View.GONE);
                        noLoansView.setVisibility(View.VISIBLE);
                        extraContentLayout.setVisibility(View.VISIBLE);
                        allLoansExceptWhizzLayout.setVisibility(View.GONE);
                        notRegisteredView.setVisibility(View.GONE);
                        whizzStmtLayout.setVisibility(View.GONE);

                        titleText1.setText("ACME WHIZZ LOAN");
                        titleText1.setTypeface(semiBoldTypeface);

                    }
                }

            } catch (Exception e) {
                // Failures while updating views are only logged, so the views keep the state set
                // before the exception.
                UiHelper.describeError(">>>>>>>exception>>>>", e);
            }

        }

    }

    //FORGOT PIN DIALOG
    public final void showForgotPinDialog(String title, String message) {
        // Shown when a failed fetch carries statusCode 122. Both buttons clear the saved PIN; OK
        // starts the security-question lookup and Cancel closes the screen.
        ContextThemeWrapper cw = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(cw);
        LayoutInflater li = getLayoutInflater();
        View alertDialogView = li.inflate(R.layout.dialog_view_results, null);

        final TextView dialogActionOk, dialogActionCancel;
        final TextView dialogSummary, dialogTitle;

        dialogTitle = (TextView) alertDialogView.findViewById(R.id.title);
        dialogSummary = (TextView) alertDialogView.findViewById(R.id.summary);
        dialogActionOk = (TextView) alertDialogView.findViewById(R.id.action_ok);
        dialogActionCancel = (TextView) alertDialogView.findViewById(R.id.action_cancel);

        dialogSummary.setText(MyApplication.toHtmlText(message));
        dialogTitle.setText(title);
        dialogTitle.setTextColor(getColor(R.color.client_default_color_darker));
        dialogActionOk.setTextColor(getColor(R.color.client_default_color_darker));
        dialogActionOk.setText("FORGOT PIN?");
        dialogActionCancel.setText("CANCEL");

        //set fonts
        dialogTitle.setTypeface(mediumTypeface);
        dialogSummary.setTypeface(lightTypeface);
        dialogActionOk.setTypeface(semiBoldTypeface);
        dialogActionCancel.setTypeface(semiBoldTypeface);

        dialogActionCancel.setVisibility(View.VISIBLE);

        resultDialog = UiHelper.createLineSpacedDialog(dialogSummary, 0.0f, 1.3f, alertDialogBuilder, alertDialogView);
        Window window = resultDialog.getWindow();
        WindowManager.LayoutParams wlp = resultDialog.getWindow().getAttributes();

        wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        resultDialog.setCancelable(true);
        resultDialog.setCanceledOnTouchOutside(true);

        dialogActionOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
                getApp(HFCLoanProfileActivity.this).getSession().savedPin = "";
                // The dialog is dismissed before the lookup so the lookup's progress dialog is not
                // hidden behind it.
                fetchSecurityQuestions(false);
            }
        });

        dialogActionCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
                getApp(HFCLoanProfileActivity.this).getSession().savedPin = "";
                finish();
            }
        });

        resultDialog.show();
    }

    //START SERVICE CHECK TASK

    public class StatusCheckTask extends AsyncTask<Integer, Void, Boolean> {


        @Override
        public void onPreExecute() {
            progressDialog.setMessage("Processing...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }

        @Override
        public Boolean doInBackground(Integer... params) {
            return null;
        }

        @Override
        public void onPostExecute(Boolean success) {

            try {
                // When responseStatus is 301 the progress dialog shown in onPreExecute is left on
                // screen. Otherwise it is dismissed, and 404 also shows the session-timeout
                // dialog.
                if (responseStatus != 301) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (responseStatus == 404) {

                        AppUtils.showSessionTimeoutDialog(HFCLoanProfileActivity.this);
                    }

                }

            } catch (Exception e) {}

        }

    }

    //END SERVICE CHECK TASK



    //END ADVANCE LOAN FUNCTIONS

    public void runStatusCheck() {
        // execute runs on the default serial executor, unlike the other tasks here, which use the
        // thread pool.
        new StatusCheckTask()
                .execute();
    }


   @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the passcode request 522 is handled; other request codes are ignored.
        String resultText = "------Req code: " + requestCode + "; Res code: " + resultCode;
        if (requestCode == 522) {
            // The app reference is fetched again in case the field is null when the result
            // arrives.
            if (app == null)
                app = (MyApplication) getApplication();
            // The fetch starts only when the passcode screen returns RESULT_OK and the application
            // has a non-empty selected account, which is used as the PIN. Cancelling leaves every
            // content view hidden.
            if (resultCode == Activity.RESULT_OK && app != null && app.getSelectedAccount() != null &&
                    app.getSelectedAccount().length() > 0) {
                submitPin(app.getSelectedAccount());
            }
        }
       }

    @Override
    public void onBackPressed() {
        // Plain back behaviour; the custom back button and the home item finish the activity in
        // the same way.
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case 6: {
                // Only request code 6 is handled, and only when the first permission was granted;
                // that result starts the status check.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    runStatusCheck();
                }
            }

        }
    }

    public final void showGrowLimitDialog(){
        // The dialog cannot be cancelled by back or by tapping outside, so only its Okay button
        // closes it.
        final AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle("GROW YOUR LIMIT");
        alert.setMessage("Dear customer, grow your bank deposit and pay your loan early to increase your limit.");
        alert.setCancelable(false);
        alert.setButton(DialogInterface.BUTTON_POSITIVE, "Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                alert.dismiss();
            }
        });
        alert.show();
    }
    public void logEvent(String title) {
        // Events are logged to Firebase Analytics with an empty parameter bundle, so only the
        // event name is recorded.
        Bundle bundle = new Bundle();
        analytics.logEvent(title, bundle);

    }
}
