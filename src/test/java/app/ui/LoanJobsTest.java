/*
 * Walks customers through the loan and wallet screens under Robolectric. Backend.signIn picks the
 * customer before each test, each screen is built from the Intent the one before it started, and
 * PIN requests are answered through JobSteps. Outcomes are read from static fields that
 * HFCLoanProfileActivity and TransactionStatusActivity fill in. openOverview reloads those
 * statics, so a test reads a balance, acts, then reopens the overview to compare. NAME_ASCENDING,
 * with the letter prefixes, fixes the order the jobs run in. Tests that need another customer sign
 * in again after the @Before default.
 */
package app.ui;

import static app.ui.JobSteps.confirm;
import static app.ui.JobSteps.enterPin;
import static app.ui.JobSteps.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ke.co.hfgroup.android.Backend;
import ke.co.hfgroup.android.BankingActivity;
import ke.co.hfgroup.android.HFCLoanProfileActivity;
import ke.co.hfgroup.android.HFCSchoolFeesUserRecipientsActivity;
import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.HubsTest;
import ke.co.hfgroup.android.LoanTopUpActivity;
import ke.co.hfgroup.android.MKActivity;
import ke.co.hfgroup.android.MkServicesActivity;
import ke.co.hfgroup.android.MkAccountStatementActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.RepayMobiloanActivity;
import ke.co.hfgroup.android.RequestLoanActivity;
import ke.co.hfgroup.android.RequestMobiloanActivity;
import ke.co.hfgroup.android.RequestMobiloanUserInfoActivity;
import ke.co.hfgroup.android.SalaryAdvanceRequestMobiloanActivity;
import ke.co.hfgroup.android.TransactionStatusActivity;

/** Loan jobs of customer 254733000003 in the order a customer meets them: overview, top up, repay in full, borrow again. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoanJobsTest {

    /**
     * Default customer for tests that do not sign in someone else.
     */
    static final String MSISDN = "254733000003", PIN = "2468";

    /**
     * Runs before every test, so each one starts signed in as the default customer. A test that
     * calls Backend.signIn itself replaces that customer.
     */
    @Before
    public void signIn() {
        Backend.signIn(MSISDN, PIN);
    }

    static HFCLoanProfileActivity openOverview() throws Exception {
        return openOverview(PIN);
    }

    /**
     * Takes the PIN as a parameter for callers that sign in another customer.
     */
    static HFCLoanProfileActivity openOverview(String pin) throws Exception {
        HFCLoanProfileActivity activity = Robolectric.buildActivity(HFCLoanProfileActivity.class).setup().get();
        enterPin(activity, pin);
        // loanAdapter is set once the loans have loaded. Tests then read the static loanLimit,
        // hfLoanBalance and loanMaps that this load filled.
        Backend.await(() -> activity.loanAdapter != null);
        return activity;
    }

    static <T extends Activity> T open(Class<T> type, String product) {
        // The "loan_product" extra picks which loan the screen acts on. Tests pass "2" for the
        // repay and statement screens and "4" for the salary advance.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("loan_product", product);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void awaitStatus(Activity host) throws Exception {
        Backend.await(() -> {
            // Peeks without removing the Intent. A caller that waits twice must remove the first
            // status Intent itself, or the second wait returns at once.
            Intent next = shadowOf(host).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(TransactionStatusActivity.class.getName());
        });
    }

    /** A finger dragged on the window from (x, from) to (x, to) as touch events; held still `hold` ms before lifting, the list does not fling on. */
    static void drag(View window, float x, float from, float to, long hold) {
        // Every event shares one down time t. The moves are stamped 20 ms apart, so the list works
        // out a speed from real time steps.
        long t = SystemClock.uptimeMillis();
        // Coordinates are in the window, which is why events go to the root view rather than the
        // list.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        // Ten equal steps along y. From 500 to 100, step 1 is at 460 and step 10 at 100.
        for (int i = 1; i <= 10; i++)
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        // A still move at the end point, after a gap of `hold` ms, brings the speed to zero before
        // lifting. With hold 400, that move is at t+600 and the lift at t+620.
        if (hold > 0)
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 200 + hold, MotionEvent.ACTION_MOVE, x, to, 0));
        // The lift always comes 20 ms after the last move. A hold of 0 leaves it 20 ms after step
        // 10.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 220 + hold, MotionEvent.ACTION_UP, x, to, 0));
        // Idling the main looper runs the scroll and layout work the touches queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Three drags up over the list's part on screen, as a finger scrolls it (the page too, where it scrolls). */
    static void dragUp(View list) {
        Rect seen = new Rect();
        // Stops early once the list has no visible part, because getGlobalVisibleRect returns
        // false then. At most three drags are sent.
        for (int i = 0; i < 3 && list.getGlobalVisibleRect(seen); i++)
            drag(list.getRootView(), seen.centerX(), seen.bottom - 10, seen.top + 10, 0);
    }

    /** In landscape the page scrolls too: three drags up over the list's part on screen bring the second row's REPAY into view. */
    @Test
    @Config(qualifiers = "land")
    public void a_aFingerScrollsTheLoanListToTheSecondRowWithoutTheSingleLoanScreen() throws Exception {
        HFCLoanProfileActivity activity = openOverview();
        shadowOf(Looper.getMainLooper()).idle();
        // Neither the single-loan submit nor the statement holder may show. The overview must list
        // the loans rather than open one loan's screen.
        assertFalse(activity.findViewById(R.id.sf_link_submit).isShown() || activity.findViewById(R.id.ll_statement).isShown());
        ListView list = activity.loansListView;
        dragUp(list);
        Rect seen = new Rect();
        // Turns adapter position 1 into a child index. If the first visible row is 0, the child is
        // 1; if it is 1, the child is 0.
        View repay = list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.ll_btn);
        // The REPAY button must be on screen after the drags, or the tap below would miss it.
        assertTrue(repay.getGlobalVisibleRect(seen));
        HubsTest.tap(repay);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The null check turns a missing start into a plain mismatch with the expected class name,
        // instead of a NullPointerException.
        assertEquals(RepayMobiloanActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }

    @Test
    public void a_theLoanOverviewShowsTheLimitAndTheOpenLoan() throws Exception {
        HFCLoanProfileActivity activity = openOverview();
        assertTrue(HFCLoanProfileActivity.loanLimit > 0);
        assertEquals(View.VISIBLE, activity.allLoansView.getVisibility());
        assertTrue(HFCLoanProfileActivity.hfLoanBalance > 0);
        assertFalse(activity.loansListViewExceptWhizz.isShown());
        assertFalse(activity.activateLayout.isShown());
        assertFalse(activity.hfLoanLabel.isShown() || activity.loanTitleText.isShown());
        // populateItems makes the ListView create its rows, so the row checks below have children
        // to inspect.
        shadowOf(activity.loansListView).populateItems();
        boolean advance = false;
        for (int i = 0; i < activity.loansListView.getChildCount(); i++) {
            View row = activity.loansListView.getChildAt(i);
            // Each row shows exactly one of the small title and the expanded status label, never
            // both and never neither.
            assertTrue(row.findViewById(R.id.small_view_title).isShown() != row.findViewById(R.id.expanded_loan_status_label).isShown());
            if (((TextView) row.findViewById(R.id.loan_title)).getText().toString().startsWith("SALARY ADVANCE")) {
                advance = true;
                // A salary advance row hides its due date.
                assertFalse(row.findViewById(R.id.loan_due_date).isShown());
            }
        }
        // Fails unless at least one salary advance row was found.
        assertTrue(advance);
    }

    @Test
    public void a_topUpPutsTheWholeBalanceOnTheInstalmentsItsSummaryShows() throws Exception {
        // The balance is read before the top-up so the credit can be checked against it
        // afterwards.
        double mine = TransferJobsTest.balance(MSISDN, PIN);
        HFCLoanProfileActivity overview = openOverview();
        // Home must load first, because it saves the loan tariffs the top-up form relies on.
        loadHome();
        shadowOf(overview.loansListView).populateItems();
        View topUp = null;
        for (int i = 0; i < overview.loansListView.getChildCount(); i++) {
            View row = overview.loansListView.getChildAt(i);
            boolean quickLoan = !((TextView) row.findViewById(R.id.loan_title)).getText().toString().startsWith("SALARY ADVANCE");
            // Only quick-loan rows show both extra buttons. A salary advance row must not show
            // both, and its top-up is never picked.
            assertEquals(quickLoan, row.findViewById(R.id.ll_btn_2).isShown() && row.findViewById(R.id.ll_btn_3).isShown());
            if (quickLoan)
                topUp = row.findViewById(R.id.ll_btn_2);
        }
        topUp.performClick();
        LoanTopUpActivity activity = Robolectric.buildActivity(LoanTopUpActivity.class, shadowOf(overview).getNextStartedActivity()).setup().get();
        TopUpMobiloanFragment form = activity.topUpMobiloanFragment;
        // The reasons spinner gets its adapter once the form's data has loaded. Picking earlier
        // would select nothing.
        Backend.await(() -> form.reasonsSpinner.getAdapter() != null);
        assertFalse(activity.findViewById(R.id.profile_image).isShown());
        form.amountInput.setText("30500");
        pick(form.durationsSpinner, 2);
        pick(form.reasonsSpinner, 2);
        activity.findViewById(R.id.link_submit).performClick();
        String terms = ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.summary)).getText().toString();
        // Captures the instalment as shown, commas and dots included, for example "10,166.67".
        Matcher instalment = Pattern.compile("Monthly Installments: KES ([\\d,.]+)").matcher(terms);
        assertTrue(terms, instalment.find());
        confirm();
        enterPin(activity, PIN);
        awaitStatus(activity);
        // trxType 1 marks success. The summary is the assertion message, so a failure shows what
        // the bank said.
        assertEquals(TransactionStatusActivity.statusSummary, 1, TransactionStatusActivity.trxType);
        overview = openOverview();
        // The new balance must equal three instalments. "10,166.67" becomes 10166.67, times 3
        // gives 30500.01, which lies within the 0.05 allowed.
        assertEquals(3 * Double.parseDouble(instalment.group(1).replace(",", "")), HFCLoanProfileActivity.hfLoanBalance, 0.05);
        long due = new java.text.SimpleDateFormat("dd/MM/yyyy").parse(overview.loanMaturity).getTime();
        // The literal is long because 80 × 86400000 = 6,912,000,000, which overflows an int. The
        // maturity must fall more than 80 days from now.
        assertTrue(overview.loanMaturity, due > System.currentTimeMillis() + 80 * 86400000L);
        // The account gains 30500 less 610. A balance of 5,000 before must read 34,890 after.
        assertEquals(mine + 30500 - 610, TransferJobsTest.balance(MSISDN, PIN), 0.001);
    }

    @Test
    public void b_repayingTheWholeBalanceClosesTheLoan() throws Exception {
        openOverview();
        // The balance is taken from the overview just loaded, so the amount typed covers whatever
        // is owed at that moment.
        double owed = HFCLoanProfileActivity.hfLoanBalance;
        RepayMobiloanActivity activity = open(RepayMobiloanActivity.class, "2");
        AccountScreen screen = activity.accountScreen;
        Backend.await(() -> screen._spinnerAccounts.getAdapter() != null);
        assertFalse(activity.findViewById(R.id.profile_image).isShown());
        // Rounded up to whole shillings, so the payment never falls short. A balance of 30500.01
        // is typed as "30501".
        screen._amountField.setText(String.valueOf((long) Math.ceil(owed)));
        screen._submitLayout.performClick();
        confirm();
        enterPin(activity, PIN);
        awaitStatus(activity);
        assertEquals(1, TransactionStatusActivity.trxType);
        assertTrue(TransactionStatusActivity.statusSummary, TransactionStatusActivity.statusSummary.contains("fully repaid"));
        // The limit is kept before the overview reloads the statics. Repaying in full must raise
        // it.
        double limit = HFCLoanProfileActivity.loanLimit;
        openOverview();
        assertEquals(0, HFCLoanProfileActivity.hfLoanBalance, 0.001);
        assertTrue(HFCLoanProfileActivity.loanLimit > limit);
    }

    /** Lets Home load the bank's start-up data, the loan tariffs among it. */
    static void loadHome() throws Exception {
        Backend.awaitHome(Robolectric.buildActivity(HomeActivity.class).setup().get());
        // The same preferences file every test here reads. Its name is used exactly as the app
        // stores it.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", 0);
        // The default "" keeps the wait going until Home has saved a tariff list that contains
        // "MLRQ1".
        Backend.await(() -> prefs.getString("PS_SERVICES_TARIFFS", "").contains("MLRQ1"));
    }

    /** Opens the banking hub and the given tab (1 BORROW, 2 SAVE), as the user taps it. */
    static <T extends Fragment> T hubTab(Class<T> type, int tab) throws Exception {
        BankingActivity banking = Robolectric.buildActivity(BankingActivity.class).setup().get();
        // Switching the pager page makes the banking hub create that tab's fragment. The loop
        // below waits for it.
        banking.viewPager.setCurrentItem(tab);
        Object[] found = new Object[1];
        Backend.await(() -> {
            // The fragment manager's list is scanned again on each poll. If several fragments
            // match, the last one wins.
            for (Fragment f : banking.getSupportFragmentManager().getFragments())
                if (type.isInstance(f))
                    found[0] = f;
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    @Test
    public void c_aNewLoanFromTheBorrowTabIsCreditedWithinTheLimit() throws Exception {
        double mine = TransferJobsTest.balance(MSISDN, PIN);
        openOverview();
        loadHome();
        LoanRepayFragment borrow = hubTab(LoanRepayFragment.class, 1);
        // The request link gets its listener only after the tab has loaded. A click before that
        // would do nothing.
        Backend.await(() -> borrow.requestLink1.hasOnClickListeners());
        borrow.requestLink1.performClick();
        Intent next = shadowOf(borrow.getActivity()).getNextStartedActivity();
        RequestMobiloanActivity activity = Robolectric.buildActivity(RequestMobiloanActivity.class, next).setup().get();
        MobiLoanRequestFragment form = activity.mobiLoanRequestFragment;
        Backend.await(() -> form.reasonsSpinner.getAdapter() != null);
        assertEquals(View.VISIBLE, form.durationsSpinnerHolder.getVisibility());
        assertFalse(activity.findViewById(R.id.profile_image).isShown());
        form.amountInput.setText("40000");
        pick(form.durationsSpinner, 2);
        pick(form.reasonsSpinner, 1);
        form.submitButton.performClick();
        String terms = ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.summary)).getText().toString();
        // DOTALL lets ".*" cross line breaks, so the appraisal fee and the instalment may sit on
        // separate lines of the summary.
        Matcher instalment = Pattern.compile("Appraisal Fee KES 1000\\.00.*Monthly Installments: KES ([\\d,.]+)", Pattern.DOTALL).matcher(terms);
        assertTrue(terms, instalment.find());
        confirm();
        enterPin(activity, PIN);
        awaitStatus(activity);
        assertEquals(TransactionStatusActivity.statusSummary, 1, TransactionStatusActivity.trxType);
        assertTrue(TransactionStatusActivity.statusSummary, TransactionStatusActivity.statusSummary.contains("40,000.00 has been credited"));
        openOverview();
        // Three instalments must make up the new balance, within 0.02.
        assertEquals(3 * Double.parseDouble(instalment.group(1).replace(",", "")), HFCLoanProfileActivity.hfLoanBalance, 0.02);
        // The credit is 40000 less the 1000 appraisal fee the summary showed. A balance of 2,000
        // before must read 41,000.
        assertEquals(mine + 40000 - 1000, TransferJobsTest.balance(MSISDN, PIN), 0.001);
    }

    @Test
    public void e_theLoanStatementListsTheLoanAccountEntries() throws Exception {
        openOverview();
        // Taken before the statement opens, so awaitLoadEnd only counts a dialog shown after this
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        MkAccountStatementActivity activity = open(MkAccountStatementActivity.class, "2");
        AccountStatementFragment statement = activity.statementFragment;
        // The items are put in the list as the load's progress dialog goes.
        JobSteps.awaitLoadEnd(before, () -> statement.adapter.getCount() > 0);
        // The newest entry must belong to the quick loan. toString is passed as the message so a
        // failure shows the entry.
        assertTrue(statement.statementItems.get(0).toString(), statement.statementItems.get(0).label.contains("Quick Loan"));
    }

    @Test
    public void f_aSalaryAdvanceIsCreditedWithinItsLimit() throws Exception {
        openOverview();
        // The limit extra is given by hand instead of being read from the overview. The amount of
        // 10000 stays within it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SalaryAdvanceRequestMobiloanActivity.class)
                .putExtra("loan_product", "4").putExtra("limit", "30000");
        SalaryAdvanceRequestMobiloanActivity activity = Robolectric.buildActivity(SalaryAdvanceRequestMobiloanActivity.class, intent).setup().get();
        BottomSheetScreen form = activity.bottomSheetScreen;
        Backend.await(() -> form.reasonsSpinner.getAdapter() != null);
        assertEquals(View.VISIBLE, form.durationsHolder.getVisibility());
        assertFalse(activity.findViewById(R.id.profile_image).isShown());
        form.amountInput.setText("10000");
        pick(form.durationsSpinner, 1);
        pick(form.reasonsSpinner, 1);
        form.submitHolder.performClick();
        confirm();
        enterPin(activity, PIN);
        awaitStatus(activity);
        assertEquals(TransactionStatusActivity.statusSummary, 1, TransactionStatusActivity.trxType);
        // The service code shows which request the screen sent.
        assertEquals("SLRYMLRQ", TransactionStatusActivity.serviceCode);
        assertTrue(TransactionStatusActivity.statusSummary, TransactionStatusActivity.statusSummary.contains("Salary Advance of KES 10,000.00"));
        openOverview();
        double advance = 0;
        // Scans every loan and keeps the last whose product is "4". With none, advance stays 0 and
        // the assertion fails.
        for (java.util.Map<String, String> loan : HFCLoanProfileActivity.loanMaps)
            if (loan.get("loan_product").equals("4"))
                advance = Double.parseDouble(loan.get("loan_balance"));
        assertEquals(10000, advance, 0.001);
    }

    @Test
    public void g_anUnregisteredCustomerRegistersForLoans() throws Exception {
        // Switches to a customer who is not registered for loans, replacing the @Before sign-in.
        Backend.signIn("254722000002", "4321");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeFragment hub = Backend.awaitHome(home);
        Backend.await(() -> hub.topServiceLink4.hasOnClickListeners());
        hub.topServiceLink4.performClick();
        HFCLoanProfileActivity overview = Robolectric.buildActivity(HFCLoanProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        enterPin(overview, "4321");
        // The overview shows its not-registered view only after the PIN has been answered and the
        // loans have loaded.
        Backend.await(() -> overview.notRegisteredView.getVisibility() == View.VISIBLE);
        overview.activateLayout.performClick();
        Intent next = shadowOf(overview).getNextStartedActivity();
        RequestMobiloanUserInfoActivity activity = Robolectric.buildActivity(RequestMobiloanUserInfoActivity.class, next).setup().get();
        ButtonHostFragment form = activity.buttonHostFragment;
        Backend.await(() -> form.accountsSpinner.getAdapter() != null);
        pick(form.educationSpinner, 3);
        pick(form.occupationSpinner, 1);
        pick(form.sourceSpinner, 1);
        form.amountInput.setText("60000");
        // Clears earlier starts, so the null check below sees only what the refused submit
        // started.
        shadowOf(activity).clearNextStartedActivities();
        form.actionButton.performClick();
        assertEquals("Please accept terms and conditions to proceed", ShadowToast.getTextOfLatestToast());
        // With the terms unticked, the submit must start nothing: no passcode screen and no other
        // screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        form.termsCheckBox.performClick();
        form.actionButton.performClick();
        enterPin(activity, "4321");
        SharedPreferences prefs = activity.getSharedPreferences("lukalaKOCELAHFMeBankPrefs", 0);
        // The preference flag turning true shows the registration was saved. The overview built
        // next reads it.
        Backend.await(() -> prefs.getBoolean("PS_REGISTERED_FOR_LOANS", false));
        HFCLoanProfileActivity after = Robolectric.buildActivity(HFCLoanProfileActivity.class).setup().get();
        enterPin(after, "4321");
        Backend.await(() -> after.loanAdapter != null);
        // A newly registered customer must start with a limit of 5000.
        assertEquals(5000.0, HFCLoanProfileActivity.loanLimit, 0.001);
    }

    @Test
    public void h_aLoanEnquiryTellsTheBankTheAmountAndDurationTyped() throws Exception {
        RequestLoanFragment form = Robolectric.buildActivity(RequestLoanActivity.class).setup().get().requestLoanFragment;
        form.amountInput.setText("75000");
        form.durationInput.setText("6");
        String answer = answer(form);
        // The bank's answer repeats the amount with grouping and the duration in months: 75000 and
        // 6 become "75,000 over 6 months".
        assertTrue(answer, answer.endsWith(" about a loan of 75,000 over 6 months."));
    }

    /** Submits the loan enquiry form and returns the bank's answer the result dialog shows. */
    static String answer(RequestLoanFragment form) throws Exception {
        form.submitButton.performClick();
        // The result dialog is created only once the bank has answered, so the wait checks both
        // that it exists and that it shows.
        Backend.await(() -> form.resultDialog != null && form.resultDialog.isShowing());
        return shadowOf(form.resultDialog).getMessage().toString();
    }

    @Test
    public void h_aLoanEnquiryReachesTheBankAndKeepsTheContact() throws Exception {
        RequestLoanActivity activity = Robolectric.buildActivity(RequestLoanActivity.class).setup().get();
        RequestLoanFragment form = activity.requestLoanFragment;
        form.amountInput.setText("2500000");
        form.durationInput.setText("120");
        form.nameInput.setText("Amina Hassan Ali");
        form.phoneInput.setText("0733000003");
        form.emailInput.setText("amina@mail.example");
        String answer = answer(form);
        assertTrue(answer, answer.startsWith("Thank you Amina. Your loan request has been received"));
        SharedPreferences prefs = activity.getSharedPreferences("lukalaKOCELAHFMeBankPrefs", 0);
        // The email typed on the form must be kept in the app's preferences.
        assertEquals("amina@mail.example", prefs.getString("PS_USER_EMAIL_ADDRESS", ""));
    }

    @Test
    public void i_theWalletLoanAccountShowsItsPosition() throws Exception {
        Backend.signIn("254711000001", "1234");
        MKActivity activity = Robolectric.buildActivity(MKActivity.class).setup().get();
        MkAccountFragment account = activity.standingOrdersFragment;
        // The text shown before the load is captured, so the wait can tell when real figures have
        // replaced it.
        String placeholder = account.accountAmountView.getText().toString();
        Backend.await(() -> {
            // PINs are answered inside the wait, because the loads may ask for one several times
            // before the summary appears.
            JobSteps.answerPins(activity, "1234");
            return account.summaryHolder.getVisibility() == View.VISIBLE && !placeholder.equals(account.accountAmountView.getText().toString());
        });
        // The amount must read as "KES" and digits with two decimals and no grouping. "KES
        // 1500.00" matches; "KES 1,500.00" does not.
        assertTrue(account.accountAmountView.getText().toString(), account.accountAmountView.getText().toString().matches("KES \\d+\\.\\d\\d"));
        assertEquals("BORROW", account.loanActionTitle.getText().toString());
        JobSteps.assertPictured(activity.getWindow().getDecorView(), R.id.image, R.id.image_acc_summary);
    }

    @Test
    public void j_moneyIsMovedFromMobileMoneyToTheWallet() throws Exception {
        Backend.signIn("254711000001", "1234");
        // The static service code is set before the screen is built, because the fragment reads it
        // while setting up its form.
        MkServicesFragment.serviceCode = "MKM2B";
        MkServicesActivity activity = Robolectric.buildActivity(MkServicesActivity.class).setup().get();
        MkServicesFragment form = (MkServicesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        Backend.await(() -> form.submitButton.hasOnClickListeners());
        // The mobile money radio and the duration spinner stay hidden for this service.
        assertFalse(form.mpesaRadio.isShown());
        assertFalse(form.durationSpinner.isShown());
        assertFalse(activity.findViewById(R.id.profile_image).isShown());
        form.amountInput.setText("500");
        form.submitButton.performClick();
        confirm();
        Backend.await(() -> {
            // Passcode screens are answered as they come until the status screen is started.
            JobSteps.answerPins(activity, "1234");
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(TransactionStatusActivity.class.getName());
        });
        assertEquals(TransactionStatusActivity.statusSummary, 1, TransactionStatusActivity.trxType);
        assertTrue(TransactionStatusActivity.statusSummary, TransactionStatusActivity.statusSummary.contains("Deposit of KES 500.00 done."));
    }

    @Test
    public void k_partOfTheLoanIsRepaidFromMobileMoneyWithoutAPin() throws Exception {
        openOverview();
        double owed = HFCLoanProfileActivity.hfLoanBalance;
        RepayMobiloanActivity activity = open(RepayMobiloanActivity.class, "2");
        AccountScreen screen = activity.accountScreen;
        Backend.await(() -> screen._spinnerAccounts.getAdapter() != null);
        int mpesa = 0;
        // Counts up to the first account whose accType is "15". That index is used as the spinner
        // position, so the spinner must list the accounts in the same order. With no such account,
        // get runs past the end and throws.
        while (!"15".equals(((java.util.Map) screen._app.getSession().copyAccountsWithMpesa().get(mpesa)).get("accType")))
            mpesa++;
        pick(screen._spinnerAccounts, mpesa);
        screen._amountField.setText("1000");
        screen._submitLayout.performClick();
        confirm();
        // The status screen is awaited straight after the confirmation, with no enterPin. A
        // passcode request here would leave the test waiting.
        awaitStatus(activity);
        assertEquals(TransactionStatusActivity.statusSummary, 1, TransactionStatusActivity.trxType);
        openOverview();
        // Paying 1000 must lower the balance by exactly that, within 0.01.
        assertEquals(owed - 1000, HFCLoanProfileActivity.hfLoanBalance, 0.01);
    }

    /** Signs in the wallet customer, lets Home load and waits for the wallet account's position. */
    static MKActivity openWallet() throws Exception {
        Backend.signIn("254711000001", "1234");
        // Home is loaded first so its start-up data is saved before the wallet screen reads it.
        loadHome();
        MKActivity home = Robolectric.buildActivity(MKActivity.class).setup().get();
        MkAccountFragment account = home.standingOrdersFragment;
        String placeholder = account.accountAmountView.getText().toString();
        Backend.await(() -> {
            JobSteps.answerPins(home, "1234");
            return account.summaryHolder.getVisibility() == View.VISIBLE && !placeholder.equals(account.accountAmountView.getText().toString());
        });
        return home;
    }

    /** Opens the wallet and taps its loan action once the bank's summary shows it (BORROW or REPAY). */
    static MkServicesFragment walletLoanAction(String action) throws Exception {
        MKActivity home = openWallet();
        // The wallet's loan action reads BORROW or REPAY depending on whether a wallet loan is
        // open. The tap waits until it shows the expected one.
        Backend.await(() -> action.equals(home.standingOrdersFragment.loanActionTitle.getText().toString()));
        home.standingOrdersFragment.loanActionLayout.performClick();
        // The services screen is built from the Intent the wallet started, so the service code the
        // wallet chose carries over.
        MkServicesActivity activity = Robolectric.buildActivity(MkServicesActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        MkServicesFragment form = (MkServicesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        Backend.await(() -> form.submitButton.hasOnClickListeners());
        return form;
    }

    static void submitWalletForm(MkServicesFragment form) throws Exception {
        form.submitButton.performClick();
        confirm();
        Backend.await(() -> {
            // The loop answers every passcode request until the status screen is started, however
            // many are asked for.
            JobSteps.answerPins(form.getActivity(), "1234");
            Intent next = shadowOf(form.getActivity()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(TransactionStatusActivity.class.getName());
        });
        assertEquals(TransactionStatusActivity.statusSummary, 1, TransactionStatusActivity.trxType);
    }

    @Test
    public void l_aTheWalletRepayScreenOpensEmptyWhenThereIsNoWalletLoan() throws Exception {
        openWallet();
        // The borrow tab can only be opened once the wallet has loaded.
        LoanRepayFragment borrow = hubTab(LoanRepayFragment.class, 1);
        Backend.await(() -> borrow.repayLink2.hasOnClickListeners());
        borrow.repayLink2.performClick();
        MkServicesActivity activity = Robolectric.buildActivity(MkServicesActivity.class, shadowOf(borrow.getActivity()).getNextStartedActivity()).setup().get();
        MkServicesFragment form = (MkServicesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        // The repay service is chosen even though this test's name says no wallet loan is open
        // yet. It sorts before the test that borrows one.
        assertEquals("MKLPS", MkServicesFragment.serviceCode);
        // With nothing owed, the amount field is left empty rather than prefilled.
        assertEquals("", form.amountInput.getText().toString());
    }

    @Test
    public void l_aWalletLoanIsCreditedToTheWallet() throws Exception {
        MkServicesFragment form = walletLoanAction("BORROW");
        assertEquals("MKLRS", MkServicesFragment.serviceCode);
        form.amountInput.setText("1000");
        submitWalletForm(form);
        assertTrue(TransactionStatusActivity.statusSummary, TransactionStatusActivity.statusSummary.contains("Mobile Loan of KES 1,000.00 has been credited"));
    }

    @Test
    public void m_theWalletLoanIsRepaidFromMobileMoneyWhenTheCustomerChoosesIt() throws Exception {
        MkServicesFragment form = walletLoanAction("REPAY");
        assertEquals("MKLPS", MkServicesFragment.serviceCode);
        // The amount is prefilled with what is owed. Commas are removed before comparing, so
        // "1,000.00" reads as "1000.00".
        assertEquals("1000.00", form.amountInput.getText().toString().replace(",", ""));
        // Picks mobile money as the source. The summary must then say the payment came from mobile
        // money.
        form.mpesaRadio.performClick();
        submitWalletForm(form);
        assertTrue(TransactionStatusActivity.statusSummary, TransactionStatusActivity.statusSummary.contains("from mobile money has been received"));
        assertTrue(TransactionStatusActivity.statusSummary, TransactionStatusActivity.statusSummary.contains("fully repaid"));
    }

    /** Job 60: a customer not on the wallet taps its status on the BORROW tab, registers (MKREG), and the next tap opens the wallet. */
    @Test
    public void n_aCustomerNotOnTheWalletRegistersFromTheBorrowTabAndThenOpensIt() throws Exception {
        Backend.signIn("254722000002", "4321");
        LoanRepayFragment borrow = hubTab(LoanRepayFragment.class, 1);
        Backend.await(() -> borrow.statusLink2.hasOnClickListeners());
        borrow.statusLink2.performClick();
        // Registering asks for agreement to the terms in a dialog. Its checkbox must be ticked
        // before confirming.
        Backend.await(() -> borrow.dialog != null && borrow.dialog.isShowing());
        ((android.widget.CheckBox) borrow.dialog.findViewById(R.id.checkbox_terms)).setChecked(true);
        confirm();
        SharedPreferences prefs = borrow.getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", 0);
        // The pending flag shows the registration was sent.
        Backend.await(() -> prefs.getBoolean("PS_MK_REGISTRATION_PENDING", false));

        // The same link, tapped again, must now open the wallet instead of the registration
        // dialog.
        borrow.statusLink2.performClick();
        Backend.await(() -> shadowOf(borrow.getActivity()).peekNextStartedActivity() != null);
        assertEquals(MKActivity.class.getName(), shadowOf(borrow.getActivity()).getNextStartedActivity().getComponent().getClassName());
        // Opening the wallet must also mark the customer as logged in to it.
        assertTrue(prefs.getBoolean("PS_USER_LOGGED_IN_MK", false));
    }

    /** A school-fees loan refused for a wrong PIN is sent again from the same form, with the same payment type, and is borrowed. */
    @Test
    public void o_aSchoolFeesLoanRefusedForAWrongPinIsBorrowedWhenSentAgainFromTheSameForm() throws Exception {
        Backend.signIn(SchoolFeesTest.MSISDN, SchoolFeesTest.PIN);
        // An empty saved PIN makes each screen ask for the PIN, so the wrong PIN below is really
        // sent.
        TransferJobsTest.app().getSession().savedPin = "";
        BillFragment2 form = SchoolFeesTest.fillInstitutionForm();
        Activity activity = form.getActivity();
        HubsTest.tap(form.otherBankRadio);
        form.submitButton.performClick();
        enterPin(activity, SchoolFeesTest.PIN);
        // The loan confirmation view is read from a static on the recipients screen. The wait
        // below ends once it holds the loan amount field.
        View loan = HFCSchoolFeesUserRecipientsActivity.confirmScreen;
        Backend.await(() -> loan.findViewById(R.id.etLoanAmount) != null);
        ((EditText) loan.findViewById(R.id.etLoanAmount)).setText("10000");
        HubsTest.tap(loan.findViewById(R.id.action_ok));
        // "9999" is deliberately wrong, so the bank refuses the loan.
        enterPin(activity, "9999");
        awaitStatus(activity);
        // Removes the first status Intent. awaitStatus only peeks, so without this the second wait
        // would return at once.
        shadowOf(activity).getNextStartedActivity();
        assertTrue(TransactionStatusActivity.statusSummary, TransactionStatusActivity.statusSummary.startsWith("Incorrect PIN"));

        form.submitButton.performClick();
        enterPin(activity, SchoolFeesTest.PIN);
        awaitStatus(activity);
        // Closes the screens this test opened before checking the final status.
        new TransferJobsTest().closeScreens();
        assertEquals(TransactionStatusActivity.statusSummary, 1, TransactionStatusActivity.trxType);
        // The success summary must name the institution and the student number entered on the
        // form.
        assertTrue(TransactionStatusActivity.statusSummary, TransactionStatusActivity.statusSummary.contains("City University for S1234"));
    }
}
