/*
 * Robolectric tests that walk one customer through target, home and fixed savings: opening,
 * top-up, statements, standing order and withdrawal, then wallet savings for another customer.
 * NAME_ASCENDING runs the tests in the order of their letter prefixes, and later tests act on the
 * newest account earlier ones created, so asserted balances build up across tests. Examples are
 * 1,000 opened plus 2,500 topped up giving 3,500.00, and 50,000 plus 5,000 giving 55,000.00. The
 * helpers navigate to a list, wait for it while answering PIN prompts inside each Backend.await
 * poll, and open the last row's link. The next helper checks and builds whatever screen the host
 * started. awaitStatus waits for the status screen, whose static trxType and statusSummary the
 * tests then read.
 */
package app.ui;

import static app.ui.JobSteps.answerPins;
import static app.ui.JobSteps.confirm;
import static app.ui.JobSteps.enterPin;
import static app.ui.JobSteps.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import ke.co.hfgroup.android.AddFixedSavingsActivity;
import ke.co.hfgroup.android.AddNyumbaYanguActivity;
import ke.co.hfgroup.android.AddTargetSavingsActivity;
import ke.co.hfgroup.android.Backend;
import ke.co.hfgroup.android.FixedSavingsStatementActivity;
import ke.co.hfgroup.android.HubsTest;
import ke.co.hfgroup.android.MkSavingsActivity;
import ke.co.hfgroup.android.NyumbaYanguStandingOrderActivity;
import ke.co.hfgroup.android.NyumbaYanguStatementActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.SavingsTabsActivity;
import ke.co.hfgroup.android.TargetSavingsActivity;
import ke.co.hfgroup.android.TargetSavingsStatementActivity;
import ke.co.hfgroup.android.TopUpFixedSavingsActivity;
import ke.co.hfgroup.android.TopUpNyumbaYanguActivity;
import ke.co.hfgroup.android.TopUpTargetSavingsActivity;
import ke.co.hfgroup.android.TransactionStatusActivity;
import ke.co.hfgroup.android.UnlockFixedSavingsActivity;
import ke.co.hfgroup.android.UnlockTargetSavingsActivity;

/** Savings jobs of customer 254733000003 in the order a customer meets them. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SavingsJobsTest {

    /**
     * Customer and PIN of the savings journey; PIN answers every prompt through answerPins or
     * enterPin.
     */
    static final String MSISDN = "254733000003", PIN = "2468";

    @Before
    public void signIn() {
        Backend.signIn(MSISDN, PIN);
    }

    /**
     * Each poll first answers any pending PIN prompt, so the wait also gets past the PIN gate. It
     * ends when responseCode is 1 and the target list layout is visible.
     */
    static TargetSavingsFragment2 openTargets(SavingsTabsActivity activity) throws Exception {
        TargetSavingsFragment2 targets = activity.fixedSavingsFragment;
        activity.findViewById(R.id.link_qoutes).performClick();
        Backend.await(() -> {
            answerPins(activity, PIN);
            return targets.responseCode == 1 && targets.targetsLayout.getVisibility() == View.VISIBLE;
        });
        return targets;
    }

    /**
     * Consumes the host's next started intent, fails unless it names the expected class, and
     * returns that activity built through setup.
     */
    static <T extends Activity> T next(Activity host, Class<T> type) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Polls until the next started screen is TransactionStatusActivity, answering PIN prompts on
     * each pass; peek leaves the intent queued.
     */
    static void awaitStatus(Activity host) throws Exception {
        Backend.await(() -> {
            answerPins(host, PIN);
            Intent next = shadowOf(host).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(TransactionStatusActivity.class.getName());
        });
    }

    @Test
    public void a_aTargetSavingsAccountIsOpenedAndListed() throws Exception {
        SavingsTabsActivity tabs = Robolectric.buildActivity(SavingsTabsActivity.class).setup().get();
        assertEquals("Nyumba Yangu", ((TextView) tabs.newQuoteLink.getChildAt(0)).getText().toString());
        assertEquals("Target Savings", ((TextView) tabs.quotesLink.getChildAt(0)).getText().toString());
        TargetSavingsFragment2 targets = openTargets(tabs);
        // The count is kept so that the list reloaded after opening can be checked to hold exactly
        // one more target.
        int before = targets.visibleTargetCount;
        assertFalse(targets.profileImage.isShown());
        targets.addTargetLayout.performClick();
        AddTargetSavingsActivity activity = next(tabs, AddTargetSavingsActivity.class);
        ConfirmDialogFragment form = activity.confirmDialogFragment;
        Backend.await(() -> form.durationsSpinner.getAdapter() != null);
        assertFalse(activity.findViewById(R.id.profile_image).isShown());
        form.amountField.setText("1000");
        form.targetAmountField.setText("20000");
        form.reasonField.setText("School fees");
        pick(form.durationsSpinner, 1);
        form.submitButton.performClick();
        // JobSteps.confirm answers the confirmation step after submit; awaitStatus then handles
        // the PIN and the server call.
        confirm();
        awaitStatus(activity);
        // The server's summary is the failure message, so a wrong trxType shows what the server
        // said.
        assertEquals(TransactionStatusActivity.statusSummary, 1, TransactionStatusActivity.trxType);
        // A fresh tabs screen is built so the list is fetched again rather than read from the
        // screen already open.
        SavingsTabsActivity again = Robolectric.buildActivity(SavingsTabsActivity.class).setup().get();
        TargetSavingsFragment2 after = openTargets(again);
        assertEquals(before + 1, after.visibleTargetCount);
    }

    /** Opens the target savings tab and presses one of the newest target's links. */
    static <T extends Activity> T fromNewestTarget(int link, Class<T> type) throws Exception {
        SavingsTabsActivity tabs = Robolectric.buildActivity(SavingsTabsActivity.class).setup().get();
        TargetSavingsFragment2 targets = openTargets(tabs);
        // The last child of the list is treated as the newest target, the one the earlier tests
        // created.
        View row = targets.targetsLayout.getChildAt(targets.targetsLayout.getChildCount() - 1);
        row.findViewById(link).performClick();
        return next(tabs, type);
    }

    @Test
    public void b_aTargetSavingsAccountIsToppedUp() throws Exception {
        TopUpTargetSavingsActivity activity = fromNewestTarget(R.id.link_top_up, TopUpTargetSavingsActivity.class);
        TopUpFragment form = activity.topUpFragment;
        Backend.await(() -> form.accountSpinner.getAdapter() != null);
        assertFalse(activity.findViewById(R.id.profile_image).isShown());
        JobSteps.assertReads(form.accountSpinner.getSelectedView().findViewById(R.id.user_account));
        // Opens the account spinner, then reaches the first account title through the root view of
        // the newest window holding a checkbox_account view.
        HubsTest.tap(form.accountSpinner);
        TextView firstAccount = JobSteps.newestWindowWith(R.id.checkbox_account).getRootView().findViewById(R.id.title);
        JobSteps.assertReads(firstAccount);
        HubsTest.tap(firstAccount);
        form.amountField.setText("2500");
        form.submitButton.performClick();
        confirm();
        awaitStatus(activity);
        assertEquals(TransactionStatusActivity.statusSummary, 1, TransactionStatusActivity.trxType);
        // 3,500.00 is the 1,000 opening amount from test a plus the 2,500 typed here, against the
        // 20,000 target.
        assertTrue(TransactionStatusActivity.statusSummary, TransactionStatusActivity.statusSummary.contains("Balance 3,500.00 of 20,000.00"));
    }

    @Test
    public void c_partOfALockedTargetIsWithdrawnAsConfirmed() throws Exception {
        UnlockTargetSavingsActivity activity = fromNewestTarget(R.id.link_unlock, UnlockTargetSavingsActivity.class);
        UnlockTargetFragment form = activity.unlockTargetFragment;
        Backend.await(() -> form.accountSpinner.getAdapter() != null);
        assertFalse(activity.findViewById(R.id.profile_image).isShown());
        form.amountField.setText("1000");
        form.submitLayout.performClick();
        // Pressing submit sets serviceCode before any confirmation; the full-balance close in test
        // m expects TGT_PR_CLS instead.
        assertEquals("TGT_UN", form.serviceCode);
        confirm();
        awaitStatus(activity);
        assertEquals(TransactionStatusActivity.statusSummary, 1, TransactionStatusActivity.trxType);
        // Withdraws 1,000 of the 3,500 balance; the summary must name the amount and must not
        // mention a penalty.
        assertTrue(TransactionStatusActivity.statusSummary, TransactionStatusActivity.statusSummary.contains("KES 1,000.00 from your") && !TransactionStatusActivity.statusSummary.contains("penalty"));
    }

    /** Opens the newest target's statement behind the PIN and waits for its entries. */
    static TargetSavingsStatementActivity loadedTargetStatement() throws Exception {
        // The statement sits behind one PIN prompt, answered once before waiting for the adapter.
        TargetSavingsStatementActivity activity = fromNewestTarget(R.id.link_statement, TargetSavingsStatementActivity.class);
        enterPin(activity, PIN);
        Backend.await(() -> activity.termDepositStatementFragment.statementAdapter != null);
        return activity;
    }

    /** Opens the newest home savings statement, answering its PIN screens, and waits for its entries. */
    static NyumbaYanguStatementActivity loadedHomeStatement() throws Exception {
        NyumbaYanguStatementActivity activity = fromNewestHome(R.id.link_statement, NyumbaYanguStatementActivity.class);
        // answerPins runs on every poll because this statement can prompt again while loading.
        Backend.await(() -> {
            answerPins(activity, PIN);
            return activity.transferTabFragment.statementAdapter != null;
        });
        return activity;
    }

    @Test
    public void d_theTargetStatementListsItsDepositsAndLoadsATappedPeriod() throws Exception {
        TargetSavingsStatementActivity activity = loadedTargetStatement();
        TermDepositStatementFragment statement = activity.termDepositStatementFragment;
        assertFalse(statement.transactionStatus.isShown());
        StringBuilder lines = new StringBuilder();
        // Every month's entries are flattened into one line each, so the assertion message shows
        // the whole statement when the check fails.
        for (BillItem month : statement.statementGroups)
            for (TransactionData entry : month.payments)
                lines.append(entry.name).append(' ').append(entry.description).append(' ').append(entry.account).append('\n');
        assertTrue(lines.toString(), lines.toString().contains("Deposit from"));
        assertTrue(lines.toString(), !lines.toString().contains("Sales deposit"));

        // The current adapter is kept so the wait below can detect the reload by identity, once a
        // different adapter is set.
        StatementListAdapter shown = statement.statementAdapter;
        statement.link3.performClick();
        enterPin(activity, PIN);
        Backend.await(() -> statement.statementAdapter != shown);
        // link3 must select statementPeriod 5; the field is static, so it is read through the
        // class.
        assertEquals(5, TermDepositStatementFragment.statementPeriod);
    }

    @Test
    public void d_theTargetStatementIsSharedFromTheAppsOwnFilesThenReloadsATappedPeriod() throws Exception {
        TargetSavingsStatementActivity activity = loadedTargetStatement();
        TermDepositStatementFragment statement = activity.termDepositStatementFragment;
        JobSteps.allowStorage(activity);
        activity.findViewById(R.id.share_statement).performClick();
        Backend.await(() -> statement.alertDialog != null && statement.alertDialog.isShowing());
        confirm();
        // The share must go out as a content URI, and the PDF must be written under the app's
        // cache directory.
        assertEquals("content", JobSteps.sharedFile(activity).getScheme());
        assertTrue(statement.pdfPath, statement.pdfPath.startsWith(activity.getCacheDir().getPath()));

        StatementListAdapter shown = statement.statementAdapter;
        statement.link2.performClick();
        enterPin(activity, PIN);
        Backend.await(() -> statement.statementAdapter != shown);
        // link2 must select statementPeriod 2.
        assertEquals(2, TermDepositStatementFragment.statementPeriod);
    }

    @Test
    public void e_aHomeSavingsAccountIsOpenedAndListed() throws Exception {
        SavingsTabsActivity tabs = Robolectric.buildActivity(SavingsTabsActivity.class).setup().get();
        AccountSearchFragment home = tabs.nyumbaYanguFragment;
        Backend.await(() -> {
            answerPins(tabs, PIN);
            // The home savings list is ready when requestState is 1 and the add layout is visible.
            return home.requestState == 1 && home.addTargetSavingsLayout.getVisibility() == View.VISIBLE;
        });
        int before = home.activeAccountCount;
        assertFalse(home.profileImage.isShown());
        // The terms box is ticked before pressing add; the email dialog is then filled and
        // confirmed, which starts AddNyumbaYanguActivity.
        home.termsCheckBox.performClick();
        home.addTargetSavingsLayout.performClick();
        ((android.widget.EditText) home.emailDialog.findViewById(R.id.summary)).setText("amina@mail.example");
        home.emailDialog.findViewById(R.id.link_action_ok).performClick();
        AddNyumbaYanguActivity activity = next(tabs, AddNyumbaYanguActivity.class);
        NyumbaYanguFragment form = activity.nyumbaYanguFragment;
        // The wait also requires the standing-order frequency holder to be GONE, and the checks
        // below find the frequency, account and duration spinners all hidden.
        Backend.await(() -> form.durationsSpinner.getAdapter() != null && form.stoFrequencyHolder.getVisibility() == View.GONE);
        assertFalse(activity.findViewById(R.id.profile_image).isShown());
        assertFalse(form.stoFrequencySpinner.isShown());
        assertFalse(form.hfAccountSpinner.isShown());
        form.amountInput.setText("2000");
        form.targetAmountInput.setText("500000");
        form.reasonInput.setText("First home");
        assertFalse(form.durationsSpinner.isShown());
        form.submitButton.performClick();
        confirm();
        awaitStatus(activity);
        assertEquals(TransactionStatusActivity.statusSummary, 1, TransactionStatusActivity.trxType);
        SavingsTabsActivity again = Robolectric.buildActivity(SavingsTabsActivity.class).setup().get();
        AccountSearchFragment after = again.nyumbaYanguFragment;
        Backend.await(() -> {
            answerPins(again, PIN);
            // After an opening this list is ready once loading ends, not when the add layout
            // shows.
            return after.requestState == 1 && after.loadingLayout.getVisibility() == View.GONE;
        });
        assertEquals(before + 1, after.activeAccountCount);
    }

    /**
     * Same navigation as fromNewestTarget, but over the home savings list, taking its last row as
     * the newest.
     */
    static <T extends Activity> T fromNewestHome(int link, Class<T> type) throws Exception {
        SavingsTabsActivity tabs = Robolectric.buildActivity(SavingsTabsActivity.class).setup().get();
        AccountSearchFragment home = tabs.nyumbaYanguFragment;
        Backend.await(() -> {
            answerPins(tabs, PIN);
            return home.requestState == 1 && home.loadingLayout.getVisibility() == View.GONE;
        });
        View row = home.targetSavingsLayout.getChildAt(home.targetSavingsLayout.getChildCount() - 1);
        row.findViewById(link).performClick();
        return next(tabs, type);
    }

    @Test
    public void f_aHomeSavingsAccountIsToppedUp() throws Exception {
        TopUpNyumbaYanguActivity activity = fromNewestHome(R.id.link_top_up, TopUpNyumbaYanguActivity.class);
        FormScreen form = activity.formScreen;
        Backend.await(() -> form.accountSpinner.getAdapter() != null);
        assertFalse(activity.findViewById(R.id.profile_image).isShown());
        form.amountField.setText("3000");
        form.submitButton.performClick();
        confirm();
        awaitStatus(activity);
        assertEquals(TransactionStatusActivity.statusSummary, 1, TransactionStatusActivity.trxType);
        // 5,000.00 is the 2,000 opening amount from test e plus the 3,000 typed here, against the
        // 500,000 target.
        assertTrue(TransactionStatusActivity.statusSummary, TransactionStatusActivity.statusSummary.contains("Balance 5,000.00 of 500,000.00"));
    }

    @Test
    public void g_theHomeSavingsStatementListsItsDeposits() throws Exception {
        NyumbaYanguStatementActivity activity = loadedHomeStatement();
        TransferTabFragment statement = activity.transferTabFragment;
        assertFalse(statement.statusText.isShown());
        StringBuilder lines = new StringBuilder();
        for (BillItem month : statement.statementGroups)
            for (TransactionData entry : month.payments)
                lines.append(entry.name).append(' ').append(entry.description).append(' ').append(entry.account).append('\n');
        assertTrue(lines.toString(), lines.toString().contains("Deposit from"));
        assertTrue(lines.toString(), !lines.toString().contains("Sales deposit"));
    }

    @Test
    public void g_theHomeSavingsStatementReloadsForAnotherPeriod() throws Exception {
        NyumbaYanguStatementActivity activity = loadedHomeStatement();
        TransferTabFragment statement = activity.transferTabFragment;
        StatementListAdapter shown = statement.statementAdapter;
        // The list is laid out before, during and after the reload. The paused executor holds the
        // AsyncTask work so the middle layout happens while the reload is pending. runAll then
        // releases the work, and overrideExecutor(null) restores the default executor for later
        // tests.
        statement.listView.layout(0, 0, 480, 1600);
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        statement.secondLink.performClick();
        enterPin(activity, PIN);
        // The list is laid out while the reload is still on its way.
        statement.listView.layout(0, 0, 480, 1600);
        background.runAll();
        ShadowPausedAsyncTask.overrideExecutor(null);
        Backend.await(() -> statement.statementAdapter != shown);
        statement.listView.layout(0, 0, 480, 1600);
        // secondLink must select statementPeriod 2, and the reloaded statement must not be empty.
        assertEquals(2, TransferTabFragment.statementPeriod);
        assertFalse(statement.statementGroups.isEmpty());
    }

    @Test
    public void h_aMonthlyStandingOrderIsSetForATarget() throws Exception {
        // The standing order is opened from the newest target row, not from a home savings row.
        NyumbaYanguStandingOrderActivity activity = fromNewestTarget(R.id.link_sto, NyumbaYanguStandingOrderActivity.class);
        StandingOrderFragment2 form = activity.standingOrderFragment2;
        Backend.await(() -> form.frequencySpinner.getAdapter() != null);
        assertFalse(activity.findViewById(R.id.profile_image).isShown());
        form.standingAmountField.setText("1500");
        pick(form.frequencySpinner, 2);
        form.reminderDateField.performClick();
        // The start date is three days after today; Calendar.add carries over month and year ends.
        java.util.Calendar start = java.util.Calendar.getInstance();
        start.add(java.util.Calendar.DAY_OF_MONTH, 3);
        form.datePickerDialog.updateDate(start.get(java.util.Calendar.YEAR), start.get(java.util.Calendar.MONTH), start.get(java.util.Calendar.DAY_OF_MONTH));
        form.datePickerDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper by the date selection before the period is typed and
        // submitted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        form.periodField.setText("2");
        form.submitButton.performClick();
        confirm();
        awaitStatus(activity);
        assertEquals(TransactionStatusActivity.statusSummary, 1, TransactionStatusActivity.trxType);
        // The summary must contain the 1,500 typed as the standing amount.
        assertTrue(TransactionStatusActivity.statusSummary, TransactionStatusActivity.statusSummary.contains("1,500.00"));
    }

    @Test
    public void i_aHomeSavingsWithdrawalIsPaidOut() throws Exception {
        UnlockTargetSavingsActivity activity = fromNewestHome(R.id.link_unlock, UnlockTargetSavingsActivity.class);
        UnlockTargetFragment form = activity.unlockTargetFragment;
        Backend.await(() -> form.accountSpinner.getAdapter() != null);
        form.amountField.setText("1000");
        form.submitLayout.performClick();
        confirm();
        awaitStatus(activity);
        assertEquals(TransactionStatusActivity.statusSummary, 1, TransactionStatusActivity.trxType);
        // First home is the reason typed when the home savings account was opened in test e.
        assertTrue(TransactionStatusActivity.statusSummary, TransactionStatusActivity.statusSummary.contains("KES 1,000.00 from your First home"));
    }

    /** Opens the fixed deposits from the savings screen and waits for their list. */
    static AccountSettingsFragment openFixed(SavingsTabsActivity tabs) throws Exception {
        // The fixed savings link starts TargetSavingsActivity, whose list listed then waits for.
        tabs.findViewById(R.id.link_fixed_savings).performClick();
        return listed(next(tabs, TargetSavingsActivity.class));
    }

    /**
     * The list fragment is looked up in fragment_holder. It is ready when responseStatus is 1 and
     * the add layout is visible.
     */
    static AccountSettingsFragment listed(TargetSavingsActivity host) throws Exception {
        AccountSettingsFragment fixed = (AccountSettingsFragment) host.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        Backend.await(() -> {
            answerPins(host, PIN);
            return fixed.responseStatus == 1 && fixed.addTargetLayout.getVisibility() == View.VISIBLE;
        });
        return fixed;
    }

    @Test
    public void j_aFixedDepositIsOpenedAndListed() throws Exception {
        SavingsTabsActivity tabs = Robolectric.buildActivity(SavingsTabsActivity.class).setup().get();
        tabs.findViewById(R.id.link_fixed_savings).performClick();
        // The controller is kept so the host can be paused while the form is open and resumed
        // afterwards.
        ActivityController<TargetSavingsActivity> host = Robolectric.buildActivity(TargetSavingsActivity.class, shadowOf(tabs).getNextStartedActivity()).setup();
        AccountSettingsFragment fixed = listed(host.get());
        int before = fixed.savingsAccountCount;
        fixed.addTargetLayout.performClick();
        host.pause();
        AddFixedSavingsActivity activity = next(fixed.getActivity(), AddFixedSavingsActivity.class);
        FixedSavingsFragment form = activity.fixedSavingsFragment;
        Backend.await(() -> form.durationsSpinner.getAdapter() != null);
        form.amountField.setText("50000");
        form.reasonField.setText("Emergency fund");
        pick(form.durationsSpinner, 0);
        form.submitLayout.performClick();
        confirm();
        awaitStatus(activity);
        assertEquals(TransactionStatusActivity.statusSummary, 1, TransactionStatusActivity.trxType);
        host.resume();
        // After a completed opening, resuming the list host must finish it and start a fresh
        // TargetSavingsActivity, whose list must hold one more deposit.
        assertTrue(host.get().isFinishing());
        assertEquals(before + 1, listed(next(host.get(), TargetSavingsActivity.class)).savingsAccountCount);
    }

    @Test
    public void j_theFixedDepositAmountIsGroupedAsItIsTyped() throws Exception {
        AccountSettingsFragment fixed = openFixed(Robolectric.buildActivity(SavingsTabsActivity.class).setup().get());
        fixed.addTargetLayout.performClick();
        FixedSavingsFragment form = next(fixed.getActivity(), AddFixedSavingsActivity.class).fixedSavingsFragment;
        Backend.await(() -> form.durationsSpinner.getAdapter() != null);
        // Characters are typed through an InputConnection one at a time, so any formatting applied
        // on each change runs as it would during typing; 50000 must end up as 50,000.
        InputConnection keyboard = form.amountField.onCreateInputConnection(new EditorInfo());
        for (char digit : "50000".toCharArray())
            keyboard.commitText(String.valueOf(digit), 1);
        assertEquals("50,000", form.amountField.getText().toString());
    }

    static <T extends Activity> T fromNewestFixed(int link, Class<T> type) throws Exception {
        AccountSettingsFragment fixed = openFixed(Robolectric.buildActivity(SavingsTabsActivity.class).setup().get());
        // The last row is taken as the newest fixed deposit.
        View row = fixed.targetSavingsLayout.getChildAt(fixed.targetSavingsLayout.getChildCount() - 1);
        row.findViewById(link).performClick();
        return next(fixed.getActivity(), type);
    }

    @Test
    public void k_aFixedDepositIsToppedUp() throws Exception {
        TopUpFixedSavingsActivity activity = fromNewestFixed(R.id.link_top_up, TopUpFixedSavingsActivity.class);
        TopUpFragment3 form = activity.dialogScreen;
        Backend.await(() -> form.accountSpinner.getAdapter() != null);
        assertFalse(activity.findViewById(R.id.profile_image).isShown());
        form.amountInput.setText("5000");
        form.submitButton.performClick();
        confirm();
        awaitStatus(activity);
        assertEquals(TransactionStatusActivity.statusSummary, 1, TransactionStatusActivity.trxType);
        // 55,000.00 is the 50,000 opening amount from test j plus the 5,000 typed here.
        assertTrue(TransactionStatusActivity.statusSummary, TransactionStatusActivity.statusSummary.contains("Balance 55,000.00. Ref"));
    }

    @Test
    public void k_aFixedDepositTopUpOfOnlyADecimalPointAsksForTheAmount() throws Exception {
        TopUpFixedSavingsActivity activity = fromNewestFixed(R.id.link_top_up, TopUpFixedSavingsActivity.class);
        TopUpFragment3 form = activity.dialogScreen;
        Backend.await(() -> form.accountSpinner.getAdapter() != null);
        // An amount of only a decimal point must be refused with the toast rather than submitted.
        form.amountInput.setText(".");
        form.submitButton.performClick();
        assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void k_theFixedDepositListsTargetFormReadsGroupedAmountsAndAsksForAnAmountForADecimalPoint() throws Exception {
        AccountSettingsFragment fixed = openFixed(Robolectric.buildActivity(SavingsTabsActivity.class).setup().get());
        // The list screen's own form rejects "." for the target, accepts "20,000" as 20000 once
        // the grouping comma is dropped, then rejects "." for the amount.
        fixed.amountInput.setText("1000");
        fixed.targetAmountInput.setText(".");
        fixed.submitLayout.performClick();
        assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast());
        fixed.targetAmountInput.setText("20,000");
        fixed.submitLayout.performClick();
        assertEquals(20000, fixed.targetAmount, 0);
        fixed.amountInput.setText(".");
        fixed.submitLayout.performClick();
        assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void l_theFixedDepositStatementListsItsDeposits() throws Exception {
        FixedSavingsStatementActivity activity = fromNewestFixed(R.id.link_statement, FixedSavingsStatementActivity.class);
        RechargeFragment statement = activity.rechargeFragment;
        // answerPins runs on every poll until the statement adapter is set.
        Backend.await(() -> {
            answerPins(activity, PIN);
            return statement.transactionAdapter != null;
        });
        assertFalse(statement.transactionStatusView.isShown());
        StringBuilder lines = new StringBuilder();
        for (BillItem month : statement.groups)
            for (TransactionData entry : month.payments)
                lines.append(entry.name).append(' ').append(entry.description).append(' ').append(entry.account).append('\n');
        assertTrue(lines.toString(), lines.toString().contains("Deposit from"));
    }

    @Test
    public void m_aFixedDepositIsBrokenEarlyForItsWholeBalance() throws Exception {
        UnlockFixedSavingsActivity activity = fromNewestFixed(R.id.link_unlock, UnlockFixedSavingsActivity.class);
        UnlockTargetFragment form = activity.unlockTargetFragment;
        Backend.await(() -> form.accountSpinner.getAdapter() != null);
        // No amount is typed: the whole 55,000.00 balance is withdrawn and the account is closed.
        form.submitLayout.performClick();
        assertEquals("TGT_PR_CLS", form.serviceCode);
        confirm();
        awaitStatus(activity);
        assertEquals(TransactionStatusActivity.statusSummary, 1, TransactionStatusActivity.trxType);
        assertTrue(TransactionStatusActivity.statusSummary, TransactionStatusActivity.statusSummary.contains("KES 55,000.00 from your") && TransactionStatusActivity.statusSummary.contains("The account is closed"));
    }

    @Test
    public void n_aWalletTargetSavingsIsOpenedFromTheSaveTab() throws Exception {
        // Signs in as another customer, replacing the sign-in done by the @Before method.
        Backend.signIn("254711000001", "1234");
        LoanJobsTest.loadHome();
        // Tab index 2 of the home hub holds the SavingsFragment; its open layout is usable once it
        // has a click listener.
        SavingsFragment save = LoanJobsTest.hubTab(SavingsFragment.class, 2);
        Backend.await(() -> save.targetOpenLayout.hasOnClickListeners());
        save.targetOpenLayout.performClick();
        MkSavingsActivity activity = next(save.getActivity(), MkSavingsActivity.class);
        SavingsFragment2 form = (SavingsFragment2) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        Backend.await(() -> form.durationSpinner.getAdapter() != null);
        assertFalse(activity.findViewById(R.id.profile_image).isShown());
        form.amountInput.setText("1000");
        form.targetAmountInput.setText("12000");
        pick(form.durationSpinner, 1);
        form.submitLayout.performClick();
        confirm();
        Backend.await(() -> {
                // This customer's PIN is 1234, not the PIN constant.
                answerPins(activity, "1234");
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(TransactionStatusActivity.class.getName());
        });
        // For this flow the expected trxType is 70001 rather than 1.
        assertEquals(TransactionStatusActivity.statusSummary, 70001, TransactionStatusActivity.trxType);
        assertTrue(TransactionStatusActivity.statusSummary, TransactionStatusActivity.statusSummary.contains("matures on"));
    }

    @Test
    public void o_theWalletSavingsDepositAsksForNoDuration() throws Exception {
        // Signs in as the wallet customer again for the deposit form.
        Backend.signIn("254711000001", "1234");
        SavingsFragment save = LoanJobsTest.hubTab(SavingsFragment.class, 2);
        Backend.await(() -> save.targetTopupLayout.hasOnClickListeners());
        save.targetTopupLayout.performClick();
        MkSavingsActivity activity = next(save.getActivity(), MkSavingsActivity.class);
        SavingsFragment2 form = (SavingsFragment2) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        Backend.await(() -> form.durationSpinner.getAdapter() != null);
        // The deposit form opened from the top-up link must keep the duration spinner hidden.
        assertFalse(form.durationSpinner.isShown());
        assertFalse(activity.findViewById(R.id.profile_image).isShown());
    }
}
