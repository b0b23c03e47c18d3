/*
 * Shows the signed-in user's account balances as one expandable row per entry in
 * DashboardActivity.accountList, with a KES total for type "1" accounts. onActivityCreated runs
 * AccountsLoadTask to load the user session, then wires the retry and add-card taps. A balance
 * refresh or card deactivation first sets requestAction and opens the passcode screen with request
 * code 522. onActivityResult then stores the returned session id and runs AccountRequestTask,
 * which fetches or deactivates in the background and rebuilds the rows through populateBalances.
 * State is shared through static fields: pendingFetch, selectedCard, the loading and retry
 * layouts, and fields on other screens' classes that receive the chosen account before a statement
 * screen opens.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.bank.helper.BankHelper;
import app.log.UiHelper;
import app.net.AesCipher;
import ke.co.hfgroup.android.AddTargetSavingsActivity;
import ke.co.hfgroup.android.DashboardActivity;
import ke.co.hfgroup.android.FixedSavingsStatementActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.NyumbaYanguStatementActivity;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.TargetSavingsStatementActivity;

import org.json.JSONException;
import org.json.JSONObject;

import widget.BezelImageView;
import androidx.fragment.app.Fragment;

/**
 * Most view fields are bound in onCreateView and wired in onActivityCreated, so every method that
 * touches them assumes both have run on the current view hierarchy.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public  class BalancesFragment extends Fragment {

    /**
     * Dismissed in onActivityResult, when non-null, just before the request task starts after a
     * correct passcode.
     */
    public AlertDialog pendingDialog;
    /**
     * This is static and is consumed by onResume, which resets it before starting a statement request.
     */
    public static boolean pendingFetch = false;
    /**
     * Built in onActivityCreated as a Locale.US format with a comma grouping separator, and null
     * before that.
     */
    public DecimalFormat amountFormat;
    public TextView cardBalancesHeader, accountBalancesHeader, loansBalancesHeader,
            accountTotalAmount, separator1, separator2;
    public LinearLayout accountBalancesLayout, cardBalancesLayout, addCardLayout, loansLayout;
    public RelativeLayout contentHolder;
    /**
     * Static, so each new instance's onCreateView overwrites them; onDestroyView clears them only
     * while they still hold that instance's own views.
     */
    public static LinearLayout loadingLayout, retryLayout;
    public TextView retryText1, retryText2;
    public SharedPreferences preferences;
    public Typeface mediumFont, lightFont, semiBoldFont, regularFont;
    /**
     * requestAction holds "CARDDEACT" or "NETWTH" and picks the branch in the retry button,
     * onPreExecute, doInBackground and onPostExecute; sessionId is filled from the passcode result
     * and sent with each request.
     */
    public String requestAction, sessionId = "";
    public MyApplication app;
    /**
     * requestCardDeactivation does nothing while this is null; otherwise its accNum and accName
     * are sent, and on success this same map is removed from the account list.
     */
    public static HashMap<String, String> selectedCard = null;
    public TextView addCardLabel, loansTotalAmount;
    /**
     * Number of type "5" entries seen by the last populateBalances, compared with
     * CircleLayoutFragment.numTargets when the add-card row is tapped.
     */
    public int targetSavingsCount = 0;
    /**
     * Kept as a field so both button listeners can dismiss the dialog they belong to.
     */
    public AlertDialog resultDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstance) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(ke.co.hfgroup.android.R.layout.balances_fragment, parent, false);


        // Header
        cardBalancesHeader = (TextView) rootView.findViewById(ke.co.hfgroup.android.R.id.card_balances_header);
        accountBalancesHeader = (TextView) rootView.findViewById(ke.co.hfgroup.android.R.id.account_balances_header);
        loansBalancesHeader = (TextView) rootView.findViewById(ke.co.hfgroup.android.R.id.loans_balances_header);
        accountTotalAmount = (TextView) rootView.findViewById(ke.co.hfgroup.android.R.id.account_total_amount);
        loansTotalAmount = (TextView) rootView.findViewById(ke.co.hfgroup.android.R.id.loans_total_amount);
        separator1 = (TextView) rootView.findViewById(ke.co.hfgroup.android.R.id.separator_1);
        separator2 = (TextView) rootView.findViewById(ke.co.hfgroup.android.R.id.separator_2);

        // Data holders
        accountBalancesLayout = (LinearLayout)
                rootView.findViewById(ke.co.hfgroup.android.R.id.layout_account_balances);
        cardBalancesLayout = (LinearLayout)
                rootView.findViewById(ke.co.hfgroup.android.R.id.layout_card_balances);
        loansLayout = (LinearLayout)
                rootView.findViewById(ke.co.hfgroup.android.R.id.layout_loans);
        LinearLayout layoutPortfolio = (LinearLayout)
                rootView.findViewById(ke.co.hfgroup.android.R.id.layout_accounts);
        contentHolder = (RelativeLayout)
                rootView.findViewById(ke.co.hfgroup.android.R.id.content_holder);
        addCardLayout = (LinearLayout)
                rootView.findViewById(ke.co.hfgroup.android.R.id.layout_add_card);
        addCardLabel = (TextView)
                rootView.findViewById(ke.co.hfgroup.android.R.id.label_add_card);

        // Loading/Retry layouts
        loadingLayout = (LinearLayout)
                rootView.findViewById(ke.co.hfgroup.android.R.id.loading_layout);
        // These assignments replace whatever layouts an earlier instance left in the static
        // fields.
        retryLayout = (LinearLayout)
                rootView.findViewById(ke.co.hfgroup.android.R.id.retry_layout);
        retryText1 = (TextView)
                rootView.findViewById(ke.co.hfgroup.android.R.id.retry_text_1);
        retryText2 = (TextView)
                rootView.findViewById(ke.co.hfgroup.android.R.id.retry_text_2);


        // No listeners are attached here; onActivityCreated wires them once all these fields are
        // bound.
        return rootView;
    }

    @Override
    public void onDestroyView() {
        View root = getView();
        // The identity checks stop this instance from clearing layouts that a newer instance has
        // already stored in the shared static fields, while still releasing views of a hierarchy
        // being torn down.
        if (root != null && loadingLayout == root.findViewById(ke.co.hfgroup.android.R.id.loading_layout)) {
            loadingLayout = null;
        }
        if (root != null && retryLayout == root.findViewById(ke.co.hfgroup.android.R.id.retry_layout)) {
            retryLayout = null;
        }
        super.onDestroyView();
    }

    /**
     * The null check covers the static layout having been cleared by onDestroyView; any other
     * exception is logged rather than thrown.
     */
    public void setLoadingVisible(boolean show) {
        try {
            if (loadingLayout != null) {
                if (show) {
                    loadingLayout.setVisibility(View.VISIBLE);
                } else {
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            UiHelper.logConcatException("exception --> ", e);
        }
    }

    @Override
    public void onCreate(Bundle sis) {
        super.onCreate(sis);

        // getActivity() is non-null here because onCreate runs only once the fragment is attached.
        lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        semiBoldFont  = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        // Montserrat
        lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Light.ttf");
        // These run after the Roboto assignments above, so the fields end up holding the
        // Montserrat faces that every later setTypeface call uses.
        mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Medium.ttf");
        semiBoldFont  = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-SemiBold.ttf");
        regularFont  = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");
    }

    @Override
    public void onResume() {
        super.onResume();
        // requestStatement reads the session through app, so it must be set before the pending
        // fetch below runs.
        if (app == null) {
            app = (MyApplication) getActivity().getApplication();
        }



        // The flag is cleared before requestStatement opens the passcode screen. Returning from
        // that screen triggers onResume again, and a still-set flag would reopen it in a loop.
        if (pendingFetch) {
            pendingFetch = false;
            requestStatement();
        }
    }

    /**
     * Shows a result dialog offering to retry the last request.
     */
    public final void showResultDialog(String heading, String text) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        android.app.AlertDialog.Builder builder;
        // The dialog is themed through a ContextThemeWrapper, so the Holo light dialog style
        // applies whatever the activity's own theme is.
        builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View dialogLayout = layoutInflater.inflate(
                ke.co.hfgroup.android.R.layout.dialog_view_results, null);
        TextView messageText = (TextView) dialogLayout.findViewById(ke.co.hfgroup.android.R.id.summary);
        TextView header = (TextView) dialogLayout.findViewById(ke.co.hfgroup.android.R.id.title);
        TextView okbtn = (TextView) dialogLayout
                .findViewById(ke.co.hfgroup.android.R.id.action_ok);
        TextView cancelBtn = (TextView) dialogLayout
                .findViewById(ke.co.hfgroup.android.R.id.action_cancel);
        UiHelper.setThreeTexts(text, messageText, header, heading, okbtn, "RETRY");
        cancelBtn.setText("CANCEL");

        header.setTypeface(mediumFont);
        messageText.setTypeface(lightFont);
        okbtn.setTypeface(semiBoldFont);
        cancelBtn.setTypeface(semiBoldFont);

        resultDialog = UiHelper.createLineSpacedDialog(messageText,
                0, 1.3f, builder, dialogLayout);


        Window window = resultDialog.getWindow();
        WindowManager.LayoutParams wlp = resultDialog.getWindow()
                .getAttributes();
        // The dialog is centred and FLAG_DIM_BEHIND is cleared, so the screen behind is not
        // darkened.
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Back or a tap outside closes the dialog without retrying.
        resultDialog.setCancelable(true);
        resultDialog.setCanceledOnTouchOutside(true);

        okbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
                // The retry repeats whichever action last set requestAction, and both paths go
                // through the passcode screen again before any network call.
                if (requestAction == "CARDDEACT") {
                    requestCardDeactivation();
                } else {
                    requestStatement();
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
            }
        });
        resultDialog.show();
    }

    /**
     * Only records the intent; the deactivation call itself starts in onActivityResult once the
     * passcode screen returns RESULT_OK.
     */
    public final void requestCardDeactivation() {
        if (selectedCard != null) {
            requestAction = "CARDDEACT";
            openPasscode();
        }
    }

    public final void requestStatement() {
        requestAction = "NETWTH";
        // Precondition: app and its session's default account must be available, because this line
        // reads defaultAccount's accNum.
        UiHelper.newBuilder("Fetch statement for account ")
                .append(app.getSession().defaultAccount.get("accNum")).toString();
        openPasscode();
    }

    public final void openPasscode() {
        Intent passcodeIntent = new
                Intent(getActivity(), PasscodeActivity.class);

        // Request code 522 must match the check in onActivityResult, which starts the pending
        // request once the passcode succeeds.
        this.startActivityForResult(passcodeIntent, 522, null);
        // The slide animation applies to the passcode screen just launched, so this call must
        // follow the start call.
        getActivity().overridePendingTransition(ke.co.hfgroup.android.R.anim.right_slide_in,
                ke.co.hfgroup.android.R.anim.right_slide_out);
    }

    /**
     * Inflates one row for the given account map and appends it to accountBalancesLayout only as
     * the last step. The map must contain accName and type, and any balance present must parse as
     * a double. Otherwise an exception is thrown before addView, so no row appears;
     * populateBalances catches it per account.
     */
    public final void addAccountRow(final HashMap<String, String> account) {
        final View tempView = LayoutInflater.from(getActivity()).inflate(ke.co.hfgroup.android.R.layout.account_balance_item_layout, accountBalancesLayout, false);
        final EditText accountName = (EditText) tempView.findViewById(ke.co.hfgroup.android.R.id.account_name);
        final TextView accountBalanceAmount = (TextView) tempView.findViewById(ke.co.hfgroup.android.R.id.amount);
        final EditText accountNumber = (EditText) tempView.findViewById(ke.co.hfgroup.android.R.id.account_num);
        BezelImageView profileImage = (BezelImageView) tempView.findViewById(ke.co.hfgroup.android.R.id.profile_image);
        RelativeLayout linkButton = (RelativeLayout) tempView.findViewById(ke.co.hfgroup.android.R.id.link_submit);
        TextView linkLabel = (TextView) tempView.findViewById(ke.co.hfgroup.android.R.id.link_submit_label);
        TextView accountLabel = (TextView) tempView.findViewById(ke.co.hfgroup.android.R.id.account_label);
        TextView accountNameLabel = (TextView) tempView.findViewById(ke.co.hfgroup.android.R.id.account_name_label);
        TextView accountNumberLabel = (TextView) tempView.findViewById(ke.co.hfgroup.android.R.id.account_number_label);

        final TextView mCopyOption = (TextView) tempView.findViewById(ke.co.hfgroup.android.R.id.statement);
        final LinearLayout llCopyOption = (LinearLayout) tempView.findViewById(ke.co.hfgroup.android.R.id.ll_statement);

        final RelativeLayout rlNormalView = (RelativeLayout) tempView.findViewById(ke.co.hfgroup.android.R.id.rl_normal_view);
        final RelativeLayout rlExpandedView = (RelativeLayout) tempView.findViewById(ke.co.hfgroup.android.R.id.rl_expanded_view);


        TextView mAccBalHeading = (TextView) tempView.findViewById(ke.co.hfgroup.android.R.id.account_balances_header_1);
        TextView mAccTotalAmount = (TextView) tempView.findViewById(ke.co.hfgroup.android.R.id.account_total_amount_1);
        final TextView mBookBalanceLable = (TextView) tempView.findViewById(ke.co.hfgroup.android.R.id.book_balance_label);
        final TextView mBookBalance = (TextView) tempView.findViewById(ke.co.hfgroup.android.R.id.book_balance);
        final TextView title = (TextView) tempView.findViewById(ke.co.hfgroup.android.R.id.title1);
        // Each row starts collapsed, and the book balance stays hidden until the checks below
        // decide otherwise.
        rlNormalView.setVisibility(View.VISIBLE);
        rlExpandedView.setVisibility(View.GONE);
        mBookBalance.setVisibility(View.GONE);
        mBookBalanceLable.setVisibility(View.GONE);

        mBookBalance.setTypeface(semiBoldFont);
        mBookBalanceLable.setTypeface(lightFont);
        accountBalanceAmount.setTypeface(semiBoldFont);
        accountNumber.setTypeface(semiBoldFont);
        accountName.setTypeface(semiBoldFont);
        linkLabel.setTypeface(lightFont);
        mAccTotalAmount.setTypeface(semiBoldFont);
        mAccBalHeading.setTypeface(lightFont);
        title.setTypeface(semiBoldFont);

        //Icon Label Fonts
        accountLabel.setTypeface(lightFont);
        accountNameLabel.setTypeface(lightFont);
        accountNumberLabel.setTypeface(lightFont);
        mCopyOption.setTypeface(regularFont);

        //setTextColor
        accountBalanceAmount.setTextColor(getResources().getColor(
                ke.co.hfgroup.android.R.color.title_color_1));
        accountNumber.setTextColor(getResources().getColor(
                ke.co.hfgroup.android.R.color.title_color_1));
        accountName.setTextColor(getResources().getColor(
                android.R.color.black));
        linkLabel.setTextColor(getResources().getColor(
                ke.co.hfgroup.android.R.color.title_color_1));
        mBookBalance.setTextColor(getResources().getColor(
                ke.co.hfgroup.android.R.color.title_color_1));
        // toUpperCase throws if accName is missing, which abandons this row.
        title.setText(account.get("accName").toUpperCase());
        accountName.setText(account.get("accName").toUpperCase());
        accountNumber.setText("A/C " + account.get("accNum"));
        String currencyCode;
        // Uses the account's own accCur when non-empty and falls back to
        // AppUtils.getCurrencyCode(app) otherwise, so a blank accCur behaves like a missing one.
        if (account.get("accCur") != null && !account.get("accCur").equals("")) {
            currencyCode = account.get("accCur");
            UiHelper.logConcat("Currency: ", currencyCode);
        } else {
            currencyCode = AppUtils.getCurrencyCode(app);
        }
        String balance = "";
        if (account.get(AccountsHolder.balanceKey) != null && !account.get(AccountsHolder.balanceKey).equals("")) {
            // The same balance fills the collapsed amount and the expanded total.
            // Double.parseDouble throws on non-numeric text such as "N/A", and the row is then
            // skipped.
            accountBalanceAmount.setText(UiHelper.concatBuilder(currencyCode, " ").append(
                    AppUtils.formatMoney(AppUtils.formatDecimal(Double.parseDouble(account.get(AccountsHolder.balanceKey)))))
                    .toString());
            mAccTotalAmount.setText(currencyCode+" "+
                    AppUtils.formatMoney(AppUtils.formatDecimal(Double.parseDouble(account.get(AccountsHolder.balanceKey)))));

            balance = " --> " + account.get(AccountsHolder.balanceKey);
        }
        // Book balance is only shown when present and non-zero
        if ((account.get("bkbal") != null) && (!account.get("bkbal").equals(""))) {
            mBookBalance.setVisibility(View.VISIBLE);
            mBookBalanceLable.setVisibility(View.VISIBLE);
            balance = " --> " + account.get("bkbal");
            mBookBalance.setText(currencyCode + " " +
                    AppUtils.formatMoney(AppUtils.formatDecimal(Double.parseDouble(account.get("bkbal")))));
            double bkbal = Double.parseDouble(account.get("bkbal"));

            // All three comparisons test numeric zero. For example, "0.00" parses to 0.0 and hides
            // both book-balance views again, while "12.50" leaves them visible.
            if ((bkbal == 0) || (bkbal == 0.0) || (bkbal == 0.00000)) {
                mBookBalance.setVisibility(View.GONE);
                mBookBalanceLable.setVisibility(View.GONE);
            }
        } else {
            mBookBalance.setVisibility(View.GONE);
            mBookBalanceLable.setVisibility(View.GONE);
        }

        // Between them, the two listeners keep exactly one of the collapsed and expanded panels
        // visible, and the title is shown only with the collapsed panel.
        rlNormalView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (rlNormalView.getVisibility() == View.GONE) {
                    rlNormalView.setVisibility(View.VISIBLE);
                    rlExpandedView.setVisibility(View.GONE);
                    title.setVisibility(View.VISIBLE);
                } else {
                    rlExpandedView.setVisibility(View.VISIBLE);
                    rlNormalView.setVisibility(View.GONE);
                    title.setVisibility(View.GONE);
                }

            }
        });
        rlExpandedView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (rlExpandedView.getVisibility() == View.GONE) {
                    rlNormalView.setVisibility(View.GONE);
                    rlExpandedView.setVisibility(View.VISIBLE);
                    title.setVisibility(View.GONE);
                } else {
                    rlExpandedView.setVisibility(View.GONE);
                    rlNormalView.setVisibility(View.VISIBLE);
                    title.setVisibility(View.VISIBLE);
                }


            }
        });

        // Statement option for supported account types
        switch (account.get("type")) {
            // Only types "1", "5", "6" and "7" get the statement link. A missing type makes the
            // switch throw before the row is added.
            case "1":
                llCopyOption.setVisibility(View.VISIBLE);
                break;
            case "5":
                llCopyOption.setVisibility(View.VISIBLE);
                break;
            case "7":
                llCopyOption.setVisibility(View.VISIBLE);
                break;
            case "6":
                llCopyOption.setVisibility(View.VISIBLE);
                break;
            default:
                llCopyOption.setVisibility(View.GONE);
                break;
        }
        llCopyOption.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each supported type passes the chosen account to its statement screen through
                // static fields on another class, set before that screen is started. Type "1"
                // needs the host to be a DashboardActivity because of the cast, and other types do
                // nothing.
                String accountType = account.get("type");
                switch (accountType) {
                    case "1":

                        HashMap<String, String> accountDetails = account;
                        StatementFragment2.accountInfo = accountDetails;
                        ((DashboardActivity) getActivity()).openAnalytics();
                        break;
                    case "5":

                        TargetSavingsFragment2.accountNumber = account.get("accNum");
                        TargetSavingsFragment2.accountName = account.get("accName");
                        Intent intent = new Intent(getActivity(), TargetSavingsStatementActivity.class);
                        startActivity(intent, null);
                        break;
                    case "7":
                        AccountSearchFragment.selectedAccountNumber = account.get("accNum");
                        AccountSearchFragment.selectedAccountName = account.get("accName");
                        Intent intent0 = new Intent(getActivity(), NyumbaYanguStatementActivity.class);
                        startActivity(intent0, null);
                        break;
                    case "6":
                        AccountSettingsFragment.savedText = account.get("accNum");
                        AccountSettingsFragment.savedText2 = account.get("accName");
                        Intent intent1 = new Intent(getActivity(), FixedSavingsStatementActivity.class);
                        startActivity(intent1, null);
                        break;

                }
            }

        });
        // Rows appear in the order populateBalances iterates the list.
        accountBalancesLayout.addView(tempView);
    }

    /**
     * Rebuilds the whole balance list from DashboardActivity.accountList and must run on the UI
     * thread after onCreateView. An empty list shows the retry layout. Otherwise every entry gets
     * a row, the type "1" balances are summed into the total, and the type "5" entries are counted
     * for the add-card limit.
     */
    public final void populateBalances() {
        accountBalancesLayout.removeAllViews();
        loadingLayout.setVisibility(View.GONE);
        accountBalancesHeader.setVisibility(View.GONE);
        cardBalancesHeader.setVisibility(View.GONE);
        loansBalancesHeader.setVisibility(View.GONE);
        boolean loadedAccounts;
        if (DashboardActivity.accountList.isEmpty() == false) {
            addCardLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.GONE);
            accountBalancesLayout.removeAllViews();
            cardBalancesLayout.removeAllViews();
            double accountTotals = 0.0;
            targetSavingsCount = 0;
            loadedAccounts = false;
            // Populate the accounts
            for (HashMap<String, String> account : DashboardActivity.accountList) {
                try {
                    // The type is read from "type" first and "accType" second, trimmed, and left
                    // empty when neither key exists.
                    String typeStr = "";
                    if (account.get("type") != null) {
                        typeStr = account.get("type").trim();
                    } else if (account.get("accType") != null) {
                        typeStr = account.get("accType").trim();
                    }
                    String balStr = "";
                    if (account.get(AccountsHolder.balanceKey) != null) {
                        balStr = account.get(AccountsHolder.balanceKey).trim();
                    }
                    // Example: type "1" balances "1000" and "250.5" plus one type "5" entry give
                    // accountTotals 1250.5, targetSavingsCount 1 and loadedAccounts true. A type
                    // "1" entry with an empty balance makes Double.valueOf throw before the sum
                    // changes, so it neither adds to the total nor gets a row.
                    if (typeStr.equals("1")) {
                        accountTotals += Double.valueOf(balStr);
                        loadedAccounts = true;
                    } else if (typeStr.equals("5")) {
                        targetSavingsCount++;
                    }
                    // Kept inside the try, so a failing entry skips only its own row and the loop
                    // continues.
                    addAccountRow(account);
                } catch (Exception e) {
                    UiHelper.logConcatException("Exception: ", e);
                }
            }

            // The total is always prefixed with KES, even though each row uses its own currency
            // code.
            String accountTotalsString = AppUtils.formatDecimal(accountTotals);
            accountTotalAmount.setText(UiHelper.concatBuilder("KES", " ").append(AppUtils.formatMoney(
                    String.valueOf(accountTotalsString)))
                    .toString());
        } else {
            if (retryLayout != null) {
                retryLayout.setVisibility(View.VISIBLE);
            }
            loadedAccounts = false;
        }

        // The accounts header appears only when at least one type "1" balance was parsed
        // successfully.
        if (loadedAccounts) {
            accountBalancesHeader.setVisibility(View.VISIBLE);
            separator1.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle sis) {
        super.onActivityCreated(sis);
        app = (MyApplication) getActivity().getApplication();
        // The returned analytics instance is not kept; the call only makes sure it exists for
        // later logging.
        FirebaseAnalytics.getInstance(getActivity());
        this.preferences = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);

        preferences.edit();

        // Setup the amount formatting
        amountFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = amountFormat.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        amountFormat.setDecimalFormatSymbols(symbols);


        separator1.setVisibility(View.GONE);
        separator2.setVisibility(View.GONE);


        // AccountsLoadTask is constructed here because its ProgressDialog needs an attached
        // activity. Using the thread-pool executor lets it run alongside other AsyncTasks instead
        // of queuing behind them on the serial executor.
        AccountsLoadTask accTask = new AccountsLoadTask();
        int sdk = Build.VERSION.SDK_INT;
        accTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Tapping retry goes through the passcode screen and then the NETWTH fetch.
        retryLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestStatement();
            }
        });

        addCardLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: with numTargets 3 and three type "5" accounts counted, the dialog says
                // "up to 3" instead of opening the add screen.
                if (targetSavingsCount < CircleLayoutFragment.numTargets) {
                    Intent intent = new Intent(getActivity(), AddTargetSavingsActivity.class);
                    startActivity(intent, null);
                } else {
                    String message = UiHelper.newBuilder("Dear customer, you can only have up to ").append(CircleLayoutFragment.numTargets).append(" target savings accounts.").toString();
                    AppUtils.showDialog(getContext(), "TARGET SAVINGS", message);
                }
            }
        });

        contentHolder.setVisibility(View.GONE);

        loansLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardBalancesLayout.getVisibility() == View.GONE) {
                    cardBalancesLayout.setVisibility(View.GONE);
                } else {
                    cardBalancesLayout.setVisibility(View.GONE);
                }
            }
        });


        // Logged once per onActivityCreated, meaning each time this fragment's activity is
        // created.
        AppUtils.logEvent(getActivity(), "account_statement");
    }

    public void showLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only request code 522 from openPasscode is handled. The request task starts only when the
     * result is RESULT_OK and app.getSelectedAccount() returns a non-empty string, which becomes
     * sessionId. A cancelled passcode starts nothing but leaves requestAction as it was.
     */
    @Override
    public void onActivityResult(int request, int result, Intent data) {
        if (request == 522) {
            if (app == null) {
                app = (MyApplication) getActivity().getApplication();
            }

            if (result == Activity.RESULT_OK) {
                if (app != null && app.getSelectedAccount() != null) {
                    if (app.getSelectedAccount().length() > 0) {
                        // Passcode is correct
                        this.sessionId = app.getSelectedAccount();

                        if (pendingDialog != null) {
                            pendingDialog.dismiss();
                        }

                        AccountRequestTask accTask = new AccountRequestTask();
                        int sdk = Build.VERSION.SDK_INT;
                        accTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
        }
    }

    /**
     * Shows a "Loading..." dialog, runs BankHelper.loadUserSession off the UI thread, then
     * dismisses the dialog and applies the typefaces. Its Boolean result is always null and
     * onPostExecute does not read it.
     */
    public class AccountsLoadTask extends AsyncTask<String, Void, Boolean> {

        /**
         * The dialog is built when the task is constructed, so getActivity() must already be available at
         * that point.
         */
        public ProgressDialog progressDialog = new ProgressDialog(getActivity());
        public AccountsLoadTask(){

        }

        @Override
        public void onPreExecute() {
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(String... params) {
            BankHelper.loadUserSession(getActivity(), app);
            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            try {
                // Checking isShowing avoids dismissing a dialog that is already closed. Any other
                // failure, such as views no longer bound, is logged rather than thrown.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                applyTypefaces();
            } catch (Exception e) {
                UiHelper.logConcatException("exception --> ", e);
            }
        }
    }

    /**
     * Runs the action in requestAction once the passcode is accepted. status stays 0 unless the
     * server's status is read, and only 1 counts as success in onPostExecute.
     */
    public class AccountRequestTask extends AsyncTask<String, Void, Boolean> {

        public ProgressDialog progressDialog;
        public String message;
        public int status = 0;

        public AccountRequestTask() {
        }

        @Override
        public void onPreExecute() {
            // Only card deactivation shows the blocking dialog; the NETWTH fetch uses the inline
            // loading layout instead.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Processing...");
            if (requestAction == "CARDDEACT") {
                progressDialog.show();
            } else {
                // The list is emptied before fetching, so if the fetch fails populateBalances
                // finds it empty and shows the retry layout.
                DashboardActivity.accountList.clear();
                loadingLayout.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(View.GONE);

                separator1.setVisibility(View.GONE);
                separator2.setVisibility(View.GONE);
            }
        }

        @Override
        public Boolean doInBackground(String... params) {
            AesCipher cipher = new AesCipher(app, true);
            try {
                if (requestAction == "CARDDEACT") {
                    // A null selectedCard throws here and lands in the generic catch, leaving
                    // status 0, so onPostExecute shows the result dialog with the generic message.
                    String mobileNo = selectedCard.get("accNum").trim();
                    String networkId = selectedCard.get("accName").trim();
                    JSONObject jsonObj = ApiClient.postCardPayment(getActivity(), cipher,
                            app, requestAction, app.getSession().installationId, app.getSession().subscriberId,
                            app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"),
                            sessionId, mobileNo,
                            0.00, mobileNo, networkId, "0", "0",
                            1, AppUtils.generateTimestampToken(cipher), "", "", "", 1);
                    status = jsonObj.getInt("status");
                    message = jsonObj.getString("message");
                } else {
                    // Session accounts are keyed by accNum, so a later entry with the same accNum
                    // replaces an earlier one. The map is serialized to JSON, encrypted,
                    // hex-encoded and sent as the final argument.
                    HashMap<String, HashMap<String, String>> accountItem0 = new HashMap<String, HashMap<String, String>>();
                    for(HashMap<String, String> item : app.getSession().bankAccounts) {
                        accountItem0.put(item.get("accNum"), item);
                    }

                    JSONObject jsonObject = new JSONObject(accountItem0);
                    String message1 = AesCipher.toHex(cipher.encrypt(jsonObject.toString()));

                    JSONObject jsonObj = ServiceRequests.fetchAccounts(getActivity(), cipher,
                            app, "NETWTH", app.getSession().installationId, app.getSession().subscriberId,
                            app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"),
                            sessionId,
                            app.getSession().phoneNumber, message1);
                    status = jsonObj.getInt("status");
                    message = jsonObj.getString("status_desc");
                    // Only status 1 replaces DashboardActivity.accountList with the decrypted
                    // acct_bal list. The list is assigned here on the background thread and read
                    // by populateBalances on the UI thread after this method returns.
                    if (status == 1) {
                        String encryptedAccounts = jsonObj.getString("acct_bal");
                        ArrayList<HashMap<String, String>> decryptedAccounts = BankHelper.decryptAccountList(encryptedAccounts, cipher);
                        DashboardActivity.accountList = decryptedAccounts;
                    }
                }
            } catch (IOException e) {
                // Every failure sets the same generic message. status keeps whatever value was
                // last assigned, which is 0 unless the server status had already been read.
                message = "Sorry, we could not process your request.";
            } catch (JSONException je) {
                message = "Sorry, we could not process your request.";
            } catch (Exception e) {
                message = "Sorry, we could not process your request.";
            }
            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // On card success, remove drops the first map equal in content to selectedCard
                // before the rows are rebuilt. Otherwise the result dialog offers a RETRY that
                // reruns requestCardDeactivation.
                if (requestAction == "CARDDEACT") {
                    if (status == 1) {
                        DashboardActivity.accountList.remove(selectedCard);
                        populateBalances();
                    } else {
                        showResultDialog("Sorry", message);
                    }
                } else {
                    // The NETWTH path rebuilds the rows whatever the status, relying on the list
                    // cleared in onPreExecute to bring up the retry layout after a failure.
                    populateBalances();
                }
            } catch (Exception e) {
                UiHelper.logConcatException("exception --> ", e);
            }
        }
    }

    /**
     * Called from AccountsLoadTask.onPostExecute on the UI thread, so it needs the fonts from
     * onCreate and the views from onCreateView.
     */
    private void applyTypefaces() {
        accountBalancesHeader.setTypeface(lightFont);
        cardBalancesHeader.setTypeface(lightFont);
        loansBalancesHeader.setTypeface(lightFont);
        accountTotalAmount.setTypeface(semiBoldFont);
        loansTotalAmount.setTypeface(lightFont);
        addCardLabel.setTypeface(lightFont);

        retryText1.setTypeface(mediumFont);
        retryText2.setTypeface(lightFont);

        DashboardActivity.accountList.isEmpty();
    }
}
