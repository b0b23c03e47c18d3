/*
 * Robolectric tests that drive the dashboard, spending list, budget, balance enquiry and statement
 * screens against Backend as a signed-in customer would, checking what each screen shows and what
 * it stores. Most tests go through openDashboard, which clears the saved PIN, starts the
 * dashboard, answers its passcode request through enterPin and waits for account rows to appear.
 * enterPin needs a passcode request already queued on the host, so callers wait for it first.
 * started then pops later intents until it finds the screen to build next. Results are read from
 * static fields such as DashboardActivity.totalsByMonth, buttonStyles and
 * CircleLayoutFragment.needsRefresh, which carry over between tests.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ke.co.hfgroup.android.AccountActivityListActivity;
import ke.co.hfgroup.android.AnalyticsActivity;
import ke.co.hfgroup.android.Backend;
import ke.co.hfgroup.android.BalanceEnquiryActivity;
import ke.co.hfgroup.android.DashboardActivity;
import ke.co.hfgroup.android.HubsTest;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.SetBudgetsActivity;
import ke.co.hfgroup.android.SpendingActivity;
import ke.co.hfgroup.android.StatementFilterActivity;
import ke.co.hfgroup.android.TagTransactionActivity;
import ke.co.hfgroup.android.TransactionStatusActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountsJobsTest {

    /**
     * Default customer, signed in before every test; PIN is also the value typed at each passcode
     * screen and expected in the session once accepted.
     */
    public static final String MSISDN = "254722000002";
    public static final String PIN = "4321";

    /**
     * Indexed by digit value: enterPin maps each character with c - '0', so '4' gives index 4 and
     * number_4_holder; any character outside '0'-'9' falls outside the array and throws.
     */
    static final int[] DIGITS = {R.id.number_0_holder, R.id.number_1_holder, R.id.number_2_holder, R.id.number_3_holder,
            R.id.number_4_holder, R.id.number_5_holder, R.id.number_6_holder, R.id.number_7_holder, R.id.number_8_holder,
            R.id.number_9_holder};

    /** Answers the passcode screen the host opened for a result, as the user does. */
    public static void enterPin(Activity host, String pin) {
        // Pops the host's next for-result request, so each call consumes one request and fails if
        // the host has not started the passcode screen yet.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PasscodeActivity.class.getName(), request.intent.getComponent().getClassName());
        // Built from the host's own intent so the passcode screen sees the same extras the host
        // sent.
        PasscodeActivity passcode = Robolectric.buildActivity(PasscodeActivity.class, request.intent).setup().get();
        for (char c : pin.toCharArray())
            passcode.findViewById(DIGITS[c - '0']).performClick();
        // Go is pressed only after every digit has been clicked, as on the real keypad.
        passcode.findViewById(R.id.go_holder).performClick();
        // Hands the passcode screen's result code and intent back to the host as its activity
        // result, completing the round trip the host started.
        shadowOf(host).receiveResult(request.intent, shadowOf(passcode).getResultCode(), shadowOf(passcode).getResultIntent());
    }

    /** The next activity the host started of this type, waiting for it (others started meanwhile are passed over). */
    static Intent started(Activity host, Class<?> type) throws Exception {
        // A one-element array so the lambda can record the match, since it cannot assign a local
        // variable.
        Intent[] found = new Intent[1];
        Backend.await(() -> {
            // Pops started intents until one names the wanted class or the queue is empty; intents
            // of other types popped on the way are dropped. The loop's update step runs once more
            // after a match, so one further intent is popped too.
            for (Intent next = shadowOf(host).getNextStartedActivity(); next != null && found[0] == null; next = shadowOf(host).getNextStartedActivity())
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName()))
                    found[0] = next;
            // True once a match has been popped, which lets Backend.await stop waiting.
            return found[0] != null;
        });
        return found[0];
    }

    static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        // Same preference file the app writes; tests read keys such as PS_STATEMENT_PERIOD from it
        // to check what a screen saved.
        return app().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
    }

    @Before
    public void signIn() {
        // Tests that need a different customer call Backend.signIn again, which replaces this
        // sign-in.
        Backend.signIn(MSISDN, PIN);
    }

    /** Opens the dashboard as Home does (cleared PIN), enters the PIN and waits for the accounts. */
    static DashboardActivity openDashboard() throws Exception {
        return openDashboard(Robolectric.buildActivity(DashboardActivity.class));
    }

    static DashboardActivity openDashboard(ActivityController<DashboardActivity> controller) throws Exception {
        return openDashboard(controller, PIN);
    }

    static DashboardActivity openDashboard(ActivityController<DashboardActivity> controller, String pin) throws Exception {
        // An empty saved PIN makes the dashboard ask for the passcode; after a correct entry the
        // tests expect the session to hold the PIN again.
        app().getSession().savedPin = "";
        DashboardActivity dashboard = controller.setup().get();
        // Must come before enterPin, which fails unless a passcode request is already queued on
        // the dashboard.
        JobSteps.awaitPasscode(dashboard);
        enterPin(dashboard, pin);
        // A child in accountBalancesLayout means the accounts have loaded, so callers can read the
        // fragments' data.
        Backend.await(() -> dashboard.accountsFragment.accountBalancesLayout.getChildCount() > 0);
        return dashboard;
    }

    @Test
    public void theDashboardListsTheAccountsAndTheMonthsSpending() throws Exception {
        DashboardActivity dashboard = openDashboard();
        assertEquals(View.VISIBLE, dashboard.accountsFragment.accountBalancesHeader.getVisibility());
        assertTrue(dashboard.accountsFragment.accountTotalAmount.getText().toString().startsWith("KES "));
        assertEquals(PIN, app().getSession().savedPin);
        // At least two months of totals must have been loaded.
        assertTrue(DashboardActivity.totalsByMonth.size() >= 2);

        CircleLayoutFragment spending = dashboard.budgetFragment;
        assertNotNull(spending.lineChartImageLink.getDrawable());
        assertNotNull(spending.pieChartImageLink.getDrawable());
        // Tapping the line-chart link fills the line chart; the pie check compares by identity, so
        // tapping the pie link must install a new data object, not just change the old one.
        HubsTest.tap(spending.lineChartImageLink);
        assertNotNull(spending.lineChart.getData());
        Object pie = spending.pieChart.getData();
        HubsTest.tap(spending.pieChartImageLink);
        assertNotSame(pie, spending.pieChart.getData());
    }

    @Test
    public void theDashboardListsTheUsdAccountAndFilesABillUnderBillsAndUtilities() throws Exception {
        // A second customer whose accounts include a USD account; signing in again replaces the
        // default customer.
        Backend.signIn("254711000001", "1234");
        DashboardActivity dashboard = openDashboard(Robolectric.buildActivity(DashboardActivity.class), "1234");
        boolean usd = false;
        // OR-ing over every row makes usd true if any row shows that account number.
        for (int i = 0; i < dashboard.accountsFragment.accountBalancesLayout.getChildCount(); i++)
            usd |= ((TextView) dashboard.accountsFragment.accountBalancesLayout.getChildAt(i).findViewById(R.id.account_num))
                    .getText().toString().equals("A/C 0100100001840");
        assertTrue(usd);
        // Stays empty if no entry starts with "City Power", so the assertion then fails with an
        // empty label; otherwise the entry's quantity is the key into buttonStyles and gives its
        // category label.
        String bill = "";
        for (ArrayList<MarketRecord> month : DashboardActivity.transactionsByMonth.values())
            for (MarketRecord entry : month)
                if (entry.label.startsWith("City Power"))
                    bill = DashboardActivity.buttonStyles.get(entry.quantity).label;
        assertEquals("Bills & Utilities", bill);
    }

    @Test
    public void theSpendingScreenChartsTheDashboardsSpendingByCategoryForThePickedPeriod() throws Exception {
        openDashboard();
        // Every month the dashboard loaded is summed; the three-month chart is expected to match
        // this total and the sum of its slices.
        double spent = 0;
        for (double month : DashboardActivity.totalsByMonth.values())
            spent += month;
        SpendingActivity spending = Robolectric.buildActivity(SpendingActivity.class).setup().get();
        assertEquals("Three Months", spending.periodAdapter.getItem(2).label);
        // Position 2 is "Three Months", which the chart reports as periodId 3.
        spending.actionBar.setSelectedNavigationItem(2);
        // Running queued main-thread work lets the selection callback add the chart fragment
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> charts = spending.getSupportFragmentManager().getFragments();
        // The fragment for the latest selection is the last one in the manager's list.
        SpendingChartFragment chart = (SpendingChartFragment) charts.get(charts.size() - 1);
        assertEquals(3, chart.periodId);
        assertTrue(spent > 0);
        assertEquals(spent, chart.totalSpent, 0.001);
        assertEquals(spent, chart.chart.getData().getDataSet().getYValueSum(), 0.001);
        // The list has one row more than the chart has labels.
        assertEquals(chart.labels.size() + 1, chart.listView.getAdapter().getCount());
        TextView period = spending.findViewById(R.id.toolbar).findViewById(android.R.id.text1);
        assertEquals("Three Months", period.getText().toString());
        // The title view must be at least one line tall plus its padding, so the period name is
        // not clipped; the message shows both heights.
        assertTrue(period.getHeight() + " < " + period.getLineHeight(), period.getHeight() >= period.getLineHeight() + period.getPaddingTop() + period.getPaddingBottom());
    }

    @Test
    public void theSpendingChartPaintsEachSliceInItsCategorysColour() throws Exception {
        openDashboard();
        SpendingActivity spending = Robolectric.buildActivity(SpendingActivity.class).setup().get();
        spending.actionBar.setSelectedNavigationItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> charts = spending.getSupportFragmentManager().getFragments();
        SpendingChartFragment chart = (SpendingChartFragment) charts.get(charts.size() - 1);
        assertTrue(chart.categories.size() > 0);
        // Slice i must use category i's normalColor; the slice's label is the failure message.
        for (int i = 0; i < chart.categories.size(); i++)
            assertEquals(chart.labels.get(i), ContextCompat.getColor(spending, chart.categories.valueAt(i).normalColor),
                    chart.chart.getData().getDataSet().getColor(i));
    }

    @Test
    public void aWrongPinOnTheDashboardOffersForgotPinAndRetryAsksAgain() throws Exception {
        // As in openDashboard, but a wrong PIN is entered, so the accounts never load on the first
        // try.
        app().getSession().savedPin = "";
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        JobSteps.awaitPasscode(dashboard);
        enterPin(dashboard, "9999");
        // The failed PIN is reported in budgetFragment's resultDialog, not on a separate screen.
        Backend.await(() -> dashboard.budgetFragment.resultDialog != null && dashboard.budgetFragment.resultDialog.isShowing());
        View dialog = dashboard.budgetFragment.resultDialog.getWindow().getDecorView();
        assertEquals("FORGOT PIN ?", ((TextView) dialog.findViewById(R.id.action_cancel)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.summary)).getText().toString().startsWith("Incorrect PIN"));

        // The OK action retries: the dashboard asks for the passcode again and the correct PIN
        // then loads the accounts.
        dialog.findViewById(R.id.action_ok).performClick();
        JobSteps.awaitPasscode(dashboard);
        enterPin(dashboard, PIN);
        Backend.await(() -> dashboard.accountsFragment.accountBalancesLayout.getChildCount() > 0);
    }

    /**
     * Kept static so a test can pause and resume the dashboard behind the spending list; each
     * openSpendingList call replaces it.
     */
    static ActivityController<DashboardActivity> dashboardController;

    static AccountActivityListActivity openSpendingList() throws Exception {
        dashboardController = Robolectric.buildActivity(DashboardActivity.class);
        DashboardActivity dashboard = openDashboard(dashboardController);
        // The total-expense holder opens the spending list; started then finds that intent among
        // any others the dashboard started.
        dashboard.budgetFragment.totalExpenseHolder.performClick();
        Intent next = started(dashboard, AccountActivityListActivity.class);
        return Robolectric.buildActivity(AccountActivityListActivity.class, next).setup().get();
    }

    @Test
    public void theSpendingListShowsTheFetchedDebits() throws Exception {
        AccountFragment entries = openSpendingList().transactions_fragment;
        assertTrue(entries.filteredEntries.size() > 0);
        // The adapter has one more item than the filtered entries.
        assertEquals(entries.filteredEntries.size() + 1, entries.listView.getAdapter().getCount());
        // Lays out the rows so getChildAt works; the first row after the headers is the first
        // entry.
        shadowOf(entries.listView).populateItems();
        View row = entries.listView.getChildAt(entries.listView.getHeaderViewsCount());
        // Both the category image and the timeline circle must sit beside the row's summary text.
        JobSteps.assertCircleBeside(row.findViewById(R.id.image_alt), row.findViewById(R.id.summary));
        JobSteps.assertCircleBeside(row.findViewById(R.id.timeline_circle), row.findViewById(R.id.summary));
    }

    @Test
    public void aSearchLaunchOnTheSpendingListShowsOnlyTheMatchingTransactions() throws Exception {
        openSpendingList();
        // "Mobile money" must match every loaded entry and "school fees" none, in which case the
        // list is hidden.
        for (String query : new String[] {"Mobile money", "school fees"}) {
            Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
            // A new list screen per query, started by an ACTION_SEARCH intent whose query extra
            // the screen keeps in its query field.
            AccountActivityListActivity found = Robolectric.buildActivity(AccountActivityListActivity.class, search).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            AccountFragment entries = found.transactions_fragment;
            assertEquals(query, found.query);
            assertEquals(query.equals("Mobile money") ? entries.allEntries : new ArrayList<>(), entries.filteredEntries);
            assertEquals(query.equals("Mobile money"), entries.listView.isShown());
        }
    }

    @Test
    public void aTransactionFromTheSpendingListIsTaggedWithTheChosenCategory() throws Exception {
        AccountActivityListActivity list = openSpendingList();
        shadowOf(list.transactions_fragment.listView).populateItems();
        // Clicks list position 1, which opens that transaction's status screen.
        shadowOf(list.transactions_fragment.listView).performItemClick(1);
        Intent next = started(list, TransactionStatusActivity.class);
        ActivityController<TransactionStatusActivity> controller = Robolectric.buildActivity(TransactionStatusActivity.class, next);
        TransactionStatusActivity status = controller.setup().get();
        assertEquals(View.VISIBLE, status.tagLayout.getVisibility());

        status.tagLayout.performClick();
        TagTransactionActivity tag = Robolectric.buildActivity(TagTransactionActivity.class,
                started(status, TagTransactionActivity.class)).setup().get();
        TagTransactionFragment grid = (TagTransactionFragment) tag.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        shadowOf(grid.gridView).populateItems();
        // The third grid cell's style is kept before clicking it, to compare with what the status
        // screen shows later.
        ButtonStyle chosen = grid.items.get(2);
        grid.gridView.performItemClick(grid.gridView.getChildAt(2), 2, 2);
        // Done closes the tag screen; saving happens only when the status screen resumes below.
        tag.doneLayout.performClick();
        assertTrue(tag.isFinishing());

        // Pausing and resuming the status screen makes it apply the chosen tag, which ends with
        // the "Changes saved successfully" toast.
        controller.pause().resume();
        Backend.await(() -> "Changes saved successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(chosen.label, status.tagHeader.getText().toString());
        // The chosen category's sortOrder is stored as the transaction's quantity, the same value
        // the dashboard uses as a key into buttonStyles.
        assertEquals(chosen.sortOrder, AccountFragment.currentAccount.quantity);
        // Resuming the dashboard must clear needsRefresh after the tag change.
        dashboardController.pause().resume();
        assertFalse(CircleLayoutFragment.needsRefresh);
    }

    @Test
    public void aBudgetSavedOnTheBudgetScreenComesBackWithTheSpending() throws Exception {
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class);
        DashboardActivity dashboard = openDashboard(controller);
        dashboard.budgetFragment.createBudgetHolder.performClick();
        Intent next = started(dashboard, SetBudgetsActivity.class);
        SetBudgetsActivity budgets = Robolectric.buildActivity(SetBudgetsActivity.class, next).setup().get();
        BudgetFragment fragment = budgets.budgetFragment;
        Backend.await(() -> fragment.adapter != null);
        shadowOf(fragment.listView).populateItems();
        // The first budget row's amount field has the id recipient_acc.
        EditText amount = fragment.listView.getChildAt(0).findViewById(R.id.recipient_acc);
        amount.setText("2500");
        // Calls the focus-loss listener directly, as leaving the field would, so the typed 2500 is
        // taken up before saving.
        amount.getOnFocusChangeListener().onFocusChange(amount, false);
        // The first row's category key, used to read that budget back from buttonStyles.
        int category = fragment.budgets.get(0).sortOrder;
        fragment.saveButton.performClick();
        Backend.await(() -> budgets.isFinishing());
        assertEquals("Budget saved successfully", ShadowToast.getTextOfLatestToast());
        // Resuming the dashboard must clear needsRefresh after the save.
        controller.pause().resume();
        assertFalse(CircleLayoutFragment.needsRefresh);

        // The saved PIN is still set, so this new dashboard loads without a passcode, and its load
        // brings the budget back as the category weight: 2500.
        DashboardActivity again = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Backend.await(() -> again.accountsFragment.accountBalancesLayout.getChildCount() > 0);
        assertEquals(2500.0, DashboardActivity.buttonStyles.get(category).weight, 0.001);
    }

    @Test
    public void aBudgetSavedWhileItsFieldHasFocusKeepsTheTypedAmount() throws Exception {
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class);
        DashboardActivity dashboard = openDashboard(controller);
        dashboard.budgetFragment.createBudgetHolder.performClick();
        SetBudgetsActivity budgets = Robolectric.buildActivity(SetBudgetsActivity.class, started(dashboard, SetBudgetsActivity.class)).setup().get();
        BudgetFragment fragment = budgets.budgetFragment;
        Backend.await(() -> fragment.adapter != null);
        shadowOf(fragment.listView).populateItems();
        EditText amount = fragment.listView.getChildAt(0).findViewById(R.id.recipient_acc);
        // Unlike the previous test the field keeps focus, so the save itself must pick up the
        // typed 1800.
        amount.requestFocus();
        amount.setText("1800");
        int category = fragment.budgets.get(0).sortOrder;
        fragment.saveButton.performClick();
        Backend.await(() -> budgets.isFinishing());
        controller.pause().resume();

        DashboardActivity again = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Backend.await(() -> again.accountsFragment.accountBalancesLayout.getChildCount() > 0);
        assertEquals(1800.0, DashboardActivity.buttonStyles.get(category).weight, 0.001);
    }

    @Test
    public void aBalanceEnquiryShowsTheBalanceOnTheResultScreen() throws Exception {
        // Clearing the saved PIN makes submit ask for the passcode.
        app().getSession().savedPin = "";
        BalanceEnquiryActivity activity = Robolectric.buildActivity(BalanceEnquiryActivity.class).setup().get();
        BalanceFragment balance = activity.balanceFragment;
        Backend.await(() -> balance.accountsSpinner.getAdapter() != null);
        // The profile image stays hidden on this form.
        assertFalse(balance.profileImage.isShown());
        balance.submitLayout.performClick();
        enterPin(activity, PIN);
        Intent next = started(activity, TransactionStatusActivity.class);
        // The enquiry screen closes once it has started the status screen.
        assertTrue(activity.isFinishing());
        TransactionStatusActivity status = Robolectric.buildActivity(TransactionStatusActivity.class, next).setup().get();
        // A balance enquiry shows the BALANCE label and a summary, with the amount line hidden.
        assertEquals("BALANCE", status.statusLabel.getText().toString());
        assertTrue(status.summaryView.getText().toString(), status.summaryView.getText().toString().contains("the balance of"));
        assertEquals(View.GONE, status.amountView.getVisibility());
        // The enquiry records its last-use time under this preference key.
        assertTrue(prefs().contains("PS_LAST_TIME_OPTION_8"));
    }

    @Test
    public void aWrongPinShowsTheFailureAndTheRightPinStillWorks() throws Exception {
        app().getSession().savedPin = "";
        BalanceEnquiryActivity activity = Robolectric.buildActivity(BalanceEnquiryActivity.class).setup().get();
        BalanceFragment balance = activity.balanceFragment;
        Backend.await(() -> balance.accountsSpinner.getAdapter() != null);
        balance.submitLayout.performClick();
        // A wrong PIN leads to a FAILED status screen while the enquiry screen stays open and the
        // session PIN stays empty.
        enterPin(activity, "9999");
        TransactionStatusActivity status = Robolectric.buildActivity(TransactionStatusActivity.class,
                started(activity, TransactionStatusActivity.class)).setup().get();
        assertEquals("FAILED", status.statusLabel.getText().toString());
        assertTrue(status.summaryView.getText().toString(), status.summaryView.getText().toString().startsWith("Incorrect PIN"));
        assertFalse(activity.isFinishing());
        assertEquals("", app().getSession().savedPin);

        // Submitting again asks for the passcode again; the correct PIN then closes the screen and
        // stores the PIN.
        balance.submitLayout.performClick();
        enterPin(activity, PIN);
        Backend.await(() -> activity.isFinishing());
        assertEquals(PIN, app().getSession().savedPin);
    }

    /**
     * Takes a step that reloads the statement and waits for that load to end: its progress dialog
     * shown and dismissed, and the months it found shown anew. Until then its task is still filling
     * the entries and months.
     */
    static void reload(StatementFragment2 statement, Runnable step) throws Exception {
        // The dialog showing before the step, so awaitLoadEnd can tell the new progress dialog
        // apart from it.
        Dialog before = ShadowDialog.getLatestDialog();
        step.run();
        // The load has ended when the container holds one view per month and there is at least
        // one.
        JobSteps.awaitLoadEnd(before, () -> statement.statementContainer.getChildCount() > 0
                && statement.statementContainer.getChildCount() == statement.months.size());
    }

    @Test
    public void theStatementGroupsEntriesByMonthAndSharesThePdf() throws Exception {
        app().getSession().savedPin = "";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Takes an account whose type is "1"; if several match, the last one wins. It is set on
        // the static field before the screen is built so the statement loads for it.
        for (HashMap<String, String> account : app().getSession().bankAccounts)
            if ("1".equals(account.get("type")))
                StatementFragment2.accountInfo = account;
        ActivityController<AnalyticsActivity> controller = Robolectric.buildActivity(AnalyticsActivity.class);
        AnalyticsActivity activity = controller.setup().get();
        StatementFragment2 statement = activity.statementFragment2;
        JobSteps.awaitPasscode(activity);
        // The filter bar stays hidden until the PIN has been answered and entries have loaded.
        assertFalse(statement.filterLayout.isShown());
        enterPin(activity, PIN);
        Backend.await(() -> statement.statementContainer.getChildCount() > 0
                && statement.statementContainer.getChildCount() == statement.months.size());
        assertTrue(statement.filterLayout.isShown());
        assertFalse(statement.amtLabel.isShown());
        SectionGroup month = statement.months.get(0);
        // Month titles are a capitalised month name, a space and a four-digit year; the title is
        // the failure message.
        assertTrue(month.title, month.title.matches("[A-Z][a-z]+ \\d{4}"));
        assertTrue(statement.moneyOutView.getText().toString().startsWith("KES "));
        assertEquals(PIN, app().getSession().savedPin);
        // True if any loaded entry's account text starts with the given prefix.
        java.util.function.Predicate<String> listed = n -> statement.entries.stream().anyMatch(e -> e.account.startsWith(n));
        assertTrue(listed.test("Rent transfer"));
        JobSteps.assertSmallSquare(statement.statementContainer.findViewById(R.id.img));

        // The six-month link stores period 5 in preferences and in the static statementPeriod, and
        // the reload drops the "Cash deposit Moi" entry.
        reload(statement, statement.sixMonthsLink::performClick);
        Backend.await(() -> prefs().getInt("PS_STATEMENT_PERIOD", 1) == 5);
        assertEquals(5, StatementFragment2.statementPeriod);
        assertFalse(listed.test("Cash deposit Moi"));

        statement.filterClick.performClick();
        StatementFilterActivity filter = Robolectric.buildActivity(StatementFilterActivity.class,
                started(activity, StatementFilterActivity.class)).setup().get();
        shadowOf(filter.listView).populateItems();
        // The filter screen's fourth row sets period 6 and closes the filter screen; the statement
        // picks it up on its next resume.
        filter.listView.getChildAt(3).performClick();
        assertTrue(filter.isFinishing());
        // Resuming the analytics screen reloads the statement with the filtered period.
        reload(statement, () -> controller.pause().resume());
        assertEquals(6, StatementFragment2.statementPeriod);
        assertTrue(listed.test("Rent transfer") && !listed.test("Cash deposit Moi"));

        // The share button is a static field on AnalyticsActivity.
        AnalyticsActivity.shareButton.performClick();
        // Sharing first writes the PDF, then shows a dialog with an OK action.
        Backend.await(() -> !statement.pdfPath.isEmpty() && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.action_ok) != null);
        byte[] pdf = Files.readAllBytes(new File(statement.pdfPath).toPath());
        // The file must start with the four bytes "%PDF", the standard PDF header.
        assertEquals("%PDF", new String(pdf, 0, 4, StandardCharsets.ISO_8859_1));
        ShadowDialog.getLatestDialog().findViewById(R.id.action_ok).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Skips other started intents until the chooser, whose wrapped intent must be ACTION_SEND.
        while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction()))
            chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
