/*
 * Robolectric end-to-end tests of one customer's money movements. They cover transfers to a saved
 * or a typed account, mobile-money sends and deposits, an agent withdrawal, removal of a saved
 * recipient, and linking or delinking the phone for instant transfers. Balances are read before
 * and after through a balance enquiry sent directly with ApiClient, so amounts are checked at the
 * backend rather than on screen. Screens started with open are tracked in a static list; cover
 * pauses one when the next screen starts, and closeScreens pauses the rest after each test. Tests
 * run in name order because the z test deletes the recipient the first test pays.
 */
package app.ui;

import static app.ui.JobSteps.deliverSms;
import static app.ui.JobSteps.enterPin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.net.AesCipher;
import ke.co.hfgroup.android.Backend;
import ke.co.hfgroup.android.BankingActivity;
import ke.co.hfgroup.android.HFCFundsTransferActivity;
import ke.co.hfgroup.android.HFCStkPushActivity;
import ke.co.hfgroup.android.HFCUserRecipientsActivity;
import ke.co.hfgroup.android.MPESAActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.TransactionStatusActivity;
import ke.co.hfgroup.android.UserRecipientsActivity;
import ke.co.hfgroup.android.WithdrawActivity;

/**
 * Transfers of customer 254711000001 (jobs D). Methods run by name: the z test removes the saved
 * recipient the first transfer pays.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TransferJobsTest {

    /**
     * The large-transfer test expects the default balance of OTHER to rise by the amount paid to
     * the PETER_ACC row.
     */
    static final String MSISDN = "254711000001", PIN = "1234", OTHER = "254722000002", OTHER_PIN = "4321",
            PETER_ACC = "0100200002001";

    static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Runs before each test. It resets savedPin to empty, and the linking tests later wait for
     * savedPin to equal PIN as the sign that linking has finished.
     */
    @Before
    public void signIn() {
        Backend.signIn(MSISDN, PIN);
        app().getSession().savedPin = "";
    }

    /**
     * Static and shared across the class's tests; closeScreens empties it after each test.
     */
    static final List<ActivityController<?>> screens = new ArrayList<>();

    /** Starts a screen as the app does; closeScreens pauses it after the test, as leaving it would. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start and resume, as a normal launch would.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Pauses a screen another one now covers, as Android does. */
    static void cover(Activity covered) {
        // Pauses the covered screen, then drops it from the list so closeScreens does not pause it
        // a second time.
        for (ActivityController<?> screen : screens)
            if (screen.get() == covered)
                screen.pause();
        screens.removeIf(screen -> screen.get() == covered);
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens)
            screen.pause();
        screens.clear();
    }

    /** The balance of a customer's default account, as the backend tells the app's balance request. */
    static double balance(String msisdn, String pin) throws Exception {
        return balance(msisdn, pin, null);
    }

    /** The balance of the given account of the customer's (the default account's if null). */
    static double balance(String msisdn, String pin, String account) throws Exception {
        // Signing in switches the session to this customer. Tests that read another customer's
        // balance call signIn() afterwards to return to MSISDN.
        Backend.signIn(msisdn, pin);
        MyApplication app = app();
        AesCipher cipher = new AesCipher(app, true);
        // With no account given, the account number comes from the "accNum" entry of the session's
        // default account.
        String acc = account != null ? account : app.getSession().defaultAccount.get("accNum");
        JSONObject json = ApiClient.sendTransfer(app, cipher, app, "BALENQ", app.getSession().installationId, app.getSession().subscriberId,
                app.getSession().phoneNumber, acc, pin, acc, 0, "", 1, AppUtils.generateTimestampToken(cipher), "", "", "", 1);
        // Pulls the amount after " is " and a three-letter currency code. For example, "... is KES
        // 12,500.00 ..." yields group "12,500.00", which becomes 12500.0 once the commas are
        // removed. If nothing matches, the assertion fails and shows the whole response.
        Matcher m = Pattern.compile(" is [A-Z]{3} ([\\d,.]+) ").matcher(json.getString("message"));
        assertTrue(json.toString(), m.find());
        return Double.parseDouble(m.group(1).replace(",", ""));
    }

    /** The transfer screen's recipient list, as Home opens it, once the saved recipients have loaded. */
    static HFCUserRecipientsActivity openSavedRecipients() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // filteredItems is static and outlives screens and tests. Clearing it makes the wait below
        // pass only on items this screen has loaded, not on stale ones.
        BillerAccountsFragment2.filteredItems.clear();
        HFCUserRecipientsActivity list = open(HFCUserRecipientsActivity.class, null);
        Backend.await(() -> !BillerAccountsFragment2.filteredItems.isEmpty());
        return list;
    }

    /**
     * Forces the ListView to create its rows, then finds the index whose item code equals the
     * account and returns the row at that index. This assumes row order matches filteredItems, and
     * an absent account runs off the end with IndexOutOfBoundsException.
     */
    static View recipientRow(HFCUserRecipientsActivity list, String account) {
        BillerAccountsFragment2 saved = (BillerAccountsFragment2) list.getSupportFragmentManager().getFragments().get(0);
        shadowOf(saved.listView).populateItems();
        int row = 0;
        while (!BillerAccountsFragment2.filteredItems.get(row).code.equals(account))
            row++;
        return saved.listView.getChildAt(row);
    }

    /**
     * Only the next queued intent is inspected, so the wait passes only once the status screen is
     * at the head of the host's started-activity queue. That intent is then consumed to build the
     * status screen.
     */
    static TransactionStatusActivity awaitStatus(Activity host) throws Exception {
        Backend.await(() -> {
            Intent next = shadowOf(host).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(TransactionStatusActivity.class.getName());
        });
        return Robolectric.buildActivity(TransactionStatusActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aLargeTransferToASavedRecipientAtTheBankAsksForTheSmsCodeAndMovesTheMoney() throws Exception {
        // Both balances are read first, each balance call signing in as that customer, and
        // signIn() then restores the session for MSISDN.
        double mine = balance(MSISDN, PIN), theirs = balance(OTHER, OTHER_PIN);
        signIn();

        HFCUserRecipientsActivity list = openSavedRecipients();
        JobSteps.assertTakesNoRoom(list.findViewById(R.id.fragment_holder));
        recipientRow(list, PETER_ACC).performClick();
        // Pauses the list as the transfer screen now covers it, and stops tracking it.
        cover(list);
        Intent next = shadowOf(list).getNextStartedActivity();
        HFCFundsTransferActivity activity = open(HFCFundsTransferActivity.class, next);
        TransferFragment form = (TransferFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        Backend.await(() -> form.accountsSpinner.getAdapter() != null);
        JobSteps.assertPictured(form.getView(), R.id.image_spinner_accounts);
        JobSteps.assertArrowsInHolders(form.getView());

        // A large amount, which per the test name makes the flow ask for an SMS code. The code is
        // delivered only once form.authRef is non-empty.
        form.amountInput.setText("120000");
        form.narrationInput.setText("Rent May");
        form.submitLink.performClick();
        // confirmScreen is a static field on the activity class, so it is reached through the
        // class rather than the instance.
        HFCFundsTransferActivity.confirmScreen.findViewById(R.id.proceed).performClick();
        enterPin(activity, PIN);
        Backend.await(() -> !form.authRef.isEmpty());
        deliverSms(MSISDN);
        TransactionStatusActivity status = awaitStatus(activity);

        assertEquals(1, TransactionStatusActivity.trxType);
        assertTrue(status.summaryView.getText().toString(), status.summaryView.getText().toString().contains("was successful"));
        // The debit equals the amount exactly, within 0.001, so no transfer fee is expected on
        // this path.
        assertEquals(mine - 120000, balance(MSISDN, PIN), 0.001);
        assertEquals(theirs + 120000, balance(OTHER, OTHER_PIN), 0.001);
    }

    @Test
    public void aTransferTypedOnTheNewTabGoesToTheTypedAccount() throws Exception {
        HFCUserRecipientsActivity list = openSavedRecipients();
        ((ViewGroup) list.tabLayout.getChildAt(0)).getChildAt(1).performClick();
        // The second attached fragment is the typed-account transfer form.
        TransferFragment form = (TransferFragment) list.getSupportFragmentManager().getFragments().get(1);
        Backend.await(() -> form.accountsSpinner.getAdapter() != null);
        form.recipientAccountInput.setText("0100300003001");
        form.recipientNameInput.setText("Amina Hassan");
        form.amountInput.setText("700");
        form.narrationInput.setText("Stock");
        form.submitLink.performClick();
        HFCUserRecipientsActivity.confirmScreen.findViewById(R.id.proceed).performClick();
        enterPin(list, PIN);
        TransactionStatusActivity status = awaitStatus(list);
        // The summary must show the account holder's name as the backend returns it, not as typed,
        // and the account masked down to its last four digits.
        assertTrue(status.summaryView.getText().toString(), status.summaryView.getText().toString().contains("your transfer to Amina Hassan Ali (******3001)"));
    }

    @Test
    @Config(qualifiers = "h960dp")
    public void sendingToAMobileMoneyNumberDebitsTheAccount() throws Exception {
        double mine = balance(MSISDN, PIN);
        signIn();
        // Loads the home screen before the mobile-money screen opens.
        LoanJobsTest.loadHome();
        MPESAActivity activity = open(MPESAActivity.class, null);
        MpesaFragment form = activity.sendMoneyFragment;
        Backend.await(() -> form.spinnerAccounts.getAdapter() != null);
        assertFalse(form.imgPlaceholderGreen.isShown());
        JobSteps.assertPictured(form.getView(), R.id.image_spinner_accounts, R.id.img4);
        JobSteps.assertArrowsInHolders(form.getView());
        JobSteps.assertTakesNoRoom(form.getView().findViewById(R.id.container));

        form.recipientAccount.setText("0700123456");
        form.amountInput.setText("500");
        form.linkLayoutSubmit.performClick();
        // The confirmation lists a fee of KES 10 plus telco charges of KES 5, which is why the
        // debit checked below is 500 + 15.
        assertTrue(((TextView) MPESAActivity.confirmScreen.findViewById(R.id.summary)).getText().toString().endsWith("fee is KES 10.\nTelco charges are KES 5."));
        MPESAActivity.confirmScreen.findViewById(R.id.proceed).performClick();
        enterPin(activity, PIN);
        TransactionStatusActivity status = awaitStatus(activity);

        assertEquals(1, TransactionStatusActivity.trxType);
        // The locally typed number 0700123456 must appear in international form, 254700123456.
        assertTrue(status.summaryView.getText().toString(), status.summaryView.getText().toString().contains("JOHN KAMAU 254700123456"));
        assertEquals(mine - 500 - 15, balance(MSISDN, PIN), 0.001);
    }

    @Test
    @Config(qualifiers = "h960dp")
    public void aSecondLargeMobileMoneySendWhoseCodeNeverComesOffersARetry() throws Exception {
        // Uses a separate customer and resets its saved PIN, because this test does not run the
        // class's default sign-in state for it.
        Backend.signIn("254733000003", "2468");
        app().getSession().savedPin = "";
        LoanJobsTest.loadHome();
        MPESAActivity activity = open(MPESAActivity.class, null);
        MpesaFragment form = activity.sendMoneyFragment;
        Backend.await(() -> form.spinnerAccounts.getAdapter() != null);
        // Sends the same large amount twice. Each round waits for form.status 301 with the backend
        // pool quiet, but only the first round receives its SMS code and reaches the status
        // screen.
        for (int send = 1; send <= 2; send++) {
            form.recipientAccount.setText("0700123456");
            form.amountInput.setText("100000");
            form.linkLayoutSubmit.performClick();
            MPESAActivity.confirmScreen.findViewById(R.id.proceed).performClick();
            enterPin(activity, "2468");
            Backend.await(() -> form.status == 301 && Backend.poolIsQuiet());
            if (send == 1) {
                deliverSms("254733000003");
                awaitStatus(activity);
            }
        }
        // Advances the main looper by 31 seconds of simulated time with the second code still
        // undelivered, so the form's timeout handling can run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        assertFalse(form.progressDialog.isShowing());
        assertTrue(form.timeoutDialog != null && form.timeoutDialog.isShowing());
    }

    @Test
    public void aDepositFromMobileMoneyNeedsNoPinAndCreditsTheDefaultAccount() throws Exception {
        double mine = balance(MSISDN, PIN);
        signIn();
        HFCStkPushActivity activity = open(HFCStkPushActivity.class, null);
        CashTransferFragment form = (CashTransferFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        // A click listener on the submit link is used as the sign that the form has finished
        // loading.
        Backend.await(() -> form.submitLink.hasOnClickListeners());
        JobSteps.assertPictured(form.getView(), R.id.image_spinner_accounts);
        JobSteps.assertArrowsInHolders(form.getView());

        form.amountInput.setText("1000");
        form.submitLink.performClick();
        // No enterPin call follows the confirmation, because this deposit needs no PIN.
        HFCStkPushActivity.confirmScreen.findViewById(R.id.proceed).performClick();
        TransactionStatusActivity status = awaitStatus(activity);

        assertEquals(1, TransactionStatusActivity.trxType);
        assertTrue(status.summaryView.getText().toString(), status.summaryView.getText().toString().contains("from mobile money"));
        // The default account must be credited by exactly the deposited 1000.
        assertEquals(mine + 1000, balance(MSISDN, PIN), 0.001);
    }

    /** The Pay tab's Transfer Cash tile: the saved recipients list, once loaded. */
    static UserRecipientsActivity openTransferCash() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        BankingActivity banking = open(BankingActivity.class, null);
        JobSteps.tab(banking, ServicesFragment.class).optionLink5.performClick();
        UserRecipientsActivity list = open(UserRecipientsActivity.class, shadowOf(banking).getNextStartedActivity());
        Backend.await(() -> list.pagerAdapter != null);
        return list;
    }

    @Test
    public void theTransferCashListOffersATransferToATypedNumberOnlyWhenNoSavedRecipientHasIt() throws Exception {
        UserRecipientsActivity list = openTransferCash();
        Backend.await(() -> JobSteps.tab(list, RecipientListFragment.class) != null);
        RecipientListFragment saved = JobSteps.tab(list, RecipientListFragment.class);
        // The recipients pager must take up more than half of the window's height.
        assertTrue(list.findViewById(R.id.view_pager).getHeight() > list.getWindow().getDecorView().getHeight() / 2);
        assertEquals(View.GONE, saved.transferHolder.getVisibility());
        assertEquals(View.GONE, saved.cancelImage.getVisibility());

        // Typing a number that no saved recipient has reveals the transfer offer for that number.
        saved.searchEdit.setText("0799000009");
        assertEquals(View.VISIBLE, saved.transferHolder.getVisibility());
        assertEquals("Transfer cash to 0799000009", saved.transferSummary.getText().toString());
    }

    @Test
    public void theTransferCashListOffersLinkToAnUnlinkedPhoneAndDelinkOnceLinked() throws Exception {
        UserRecipientsActivity list = openTransferCash();
        assertTrue(list.linkItem.isVisible());
        assertFalse(list.delinkItem.isVisible());

        shadowOf(list).clickMenuItem(R.id.menu_item_link);
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.checkbox_terms)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.action_ok).performClick();
        enterPin(list, PIN);
        // Linking has finished once the session's savedPin equals the PIN typed.
        Backend.await(() -> PIN.equals(app().getSession().savedPin));
        assertTrue(list.delinkItem.isVisible());
        assertFalse(list.linkItem.isVisible());
    }

    @Test
    public void zRemovingASavedRecipientDeletesItAtTheBank() throws Exception {
        HFCUserRecipientsActivity list = openSavedRecipients();
        ListView rows = ((BillerAccountsFragment2) list.getSupportFragmentManager().getFragments().get(0)).listView;
        View letter = rows.getChildAt(0).findViewById(R.id.image_alt);
        // The first row's letter image must be square and narrower than a quarter of the list. The
        // failure message reports the measured sizes.
        assertTrue(letter.getWidth() + "x" + letter.getHeight() + " in " + rows.getWidth(), letter.getWidth() == letter.getHeight() && letter.getWidth() < rows.getWidth() / 4);
        // Opens the row's options, picks the first option and confirms it, then waits until
        // PETER_ACC leaves the loaded items.
        recipientRow(list, PETER_ACC).findViewById(R.id.options_link).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.holder_option_1).performClick();
        JobSteps.confirm();
        Backend.await(() -> BillerAccountsFragment2.filteredItems.stream().noneMatch(item -> item.code.equals(PETER_ACC)));

        // Reopening reloads the list from the backend, so the account's absence shows that it was
        // deleted at the bank, not only on screen.
        openSavedRecipients();
        assertTrue(BillerAccountsFragment2.filteredItems.stream().noneMatch(item -> item.code.equals(PETER_ACC)));
    }

    @Test
    public void anAgentWithdrawalDebitsTheAccountAndGivesAToken() throws Exception {
        double mine = balance(MSISDN, PIN);
        signIn();
        WithdrawActivity activity = open(WithdrawActivity.class, null);
        SessionState2 form = activity.sessionState2;
        Backend.await(() -> form.submitLayout.hasOnClickListeners());
        // The profile image must not be visible on the withdrawal form.
        assertFalse(form.profileImage.isShown());

        form.recipientField.setText("123456");
        form.amountField.setText("1000");
        form.submitLayout.performClick();
        JobSteps.confirm();
        enterPin(activity, PIN);
        TransactionStatusActivity status = awaitStatus(activity);

        assertEquals(1, TransactionStatusActivity.trxType);
        assertTrue(status.summaryView.getText().toString(), status.summaryView.getText().toString().contains("agent withdrawal westlands mobile agent (token "));
        // Checked with <= so that a charge on top of the 1000 is allowed, since the test does not
        // fix its size.
        assertTrue(balance(MSISDN, PIN) <= mine - 1000);
    }

    @Test
    public void linkingThePhoneForInstantTransfersNeedsTheTermsAndThePinAndDelinkingUndoesIt() throws Exception {
        HFCUserRecipientsActivity list = openSavedRecipients();
        shadowOf(list).clickMenuItem(R.id.menu_item_link);
        Dialog terms = ShadowDialog.getLatestDialog();
        // Pressing OK before ticking the terms must be refused with a toast, and must not proceed
        // to the PIN.
        terms.findViewById(R.id.action_ok).performClick();
        assertEquals("Please accept terms and conditions to proceed", ShadowToast.getTextOfLatestToast());
        ((CheckBox) terms.findViewById(R.id.checkbox_terms)).setChecked(true);
        terms.findViewById(R.id.action_ok).performClick();
        enterPin(list, PIN);
        Backend.await(() -> PIN.equals(app().getSession().savedPin));

        // Reopening the list lets it read the link state again, which the static
        // pesalinkRegistered flag then reflects.
        list = openSavedRecipients();
        assertTrue(TransferFragment.pesalinkRegistered);
        assertTrue(list.delinkMenuItem.isVisible());
        assertFalse(list.linkMenuItem.isVisible());

        shadowOf(list).clickMenuItem(R.id.menu_item_delink);
        Dialog delink = ShadowDialog.getLatestDialog();
        delink.findViewById(R.id.action_ok).performClick();
        // instanceof is false when the dialog has no title view, so the poll keeps waiting instead
        // of throwing.
        Backend.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.title) instanceof TextView
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString().equals("Success"));
        // Reopening once more after delinking should clear the static flag.
        openSavedRecipients();
        assertFalse(TransferFragment.pesalinkRegistered);
    }
}
