/*
 * Drives the forex screens end to end under Robolectric. A customer signs in through Backend and
 * opens the forex list from Home. Each screen's passcode request is answered with
 * JobSteps.enterPin before its form is filled and submitted. The helpers chain as openAccounts,
 * then tapOnFirstRow, then started, so a test gets the Intent the list fired and builds the next
 * screen from it. NAME_ASCENDING fixes the run order: both a-tests run before the b-, c- and
 * d-tests that tap the first row of a list.
 */
package app.ui;

import static app.ui.JobSteps.deliverSms;
import static app.ui.JobSteps.enterPin;
import static app.ui.JobSteps.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import ke.co.hfgroup.android.Backend;
import ke.co.hfgroup.android.ConfirmationActivity;
import ke.co.hfgroup.android.FXBuyingActivity;
import ke.co.hfgroup.android.FXSellingActivity;
import ke.co.hfgroup.android.FXCreateAccountActivity;
import ke.co.hfgroup.android.ForexAccountCreationActivity;
import ke.co.hfgroup.android.ForexStatementActivity;
import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.HubsTest;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.WelcomeScreenForexActivity;

/** Forex accounts, opening, buying and statement (jobs 76-78, 80) of customer 254722000002, who starts with none; selling (job 79) and an account added from the list by 254711000001, who has two accounts to be paid into. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ForexJobsTest {

    /**
     * Customer and PIN for the tests that open and buy forex. The selling and statement tests use
     * a second customer, written inline.
     */
    static final String MSISDN = "254722000002", PIN = "4321";

    /**
     * Holds the latest list screen's controller. The test that adds an account can then pause and
     * resume the list around the form. Each openAccounts call overwrites it.
     */
    static ActivityController<ForexAccountCreationActivity> listScreen;

    /** Lets Home load (it saves the forex limits) and opens the forex list from Home's forex tile. */
    static AccountListFragment openAccounts(String msisdn, String pin) throws Exception {
        // Signing in comes first, because Home and every screen after it act for the signed-in
        // customer.
        Backend.signIn(msisdn, pin);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // awaitHome returns once Home has loaded. Only then is the forex tile clicked, so the
        // forex limits are already saved.
        Backend.awaitHome(home).forexLink.performClick();
        // The list screen is built from the Intent that Home actually started, not from a
        // hand-made one. Whatever extras Home puts on it reach the list.
        listScreen = Robolectric.buildActivity(ForexAccountCreationActivity.class, started(home, ForexAccountCreationActivity.class)).setup();
        ForexAccountCreationActivity activity = listScreen.get();
        // The list asks for the PIN before it loads any accounts, so the fragment is returned only
        // after the PIN has been answered.
        enterPin(activity, pin);
        return activity.accountListFragment;
    }

    /** Waits for the host to start the given screen (skipping the passcode screens it started before). */
    static Intent started(Activity host, Class<?> screen) throws Exception {
        // One-element array because the lambda can only capture effectively final locals; it
        // carries the match out of Backend.await.
        Intent[] found = new Intent[1];
        Backend.await(() -> {
            // getNextStartedActivity removes each Intent it returns. Earlier starts, such as
            // passcode screens, are used up and dropped until the wanted class comes up.
            Intent next = shadowOf(host).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(screen.getName())) found[0] = next;
            return found[0] != null;
        });
        // The return is never null, because Backend.await only returns after the lambda has seen a
        // match.
        return found[0];
    }

    /** Fills the new forex account form, confirms it with the PIN and the SMS code, and waits for the confirmation screen. */
    static void openForexAccount(FXCreateAccountActivity activity, int currency, String amount, String msisdn, String pin) throws Exception {
        ForexAccountFragment form = activity.fragment;
        // The account type always goes at spinner position 1. Only the currency position varies
        // between callers.
        pick(form.accountTypeSpinner, 1);
        pick(form.currencySpinner, currency);
        form.amountInput.setText(amount);
        form.submitButton.performClick();
        // The submit click only opens the alert dialog. Its OK button is what sends the request
        // that then asks for the PIN.
        form.alertDialog.findViewById(R.id.action_ok).performClick();
        enterPin(activity, pin);
        // authId is set once the backend has accepted the request. Until then no SMS code exists
        // to deliver, so deliverSms would fetch a stale or missing message.
        Backend.await(() -> form.authId != null);
        deliverSms(msisdn);
        // Waits for the confirmation screen so that callers can read ConfirmationActivity's static
        // status and summary right after.
        started(activity, ConfirmationActivity.class);
    }

    @Test
    public void aCustomerWithForexAccountsAddsOneFromTheListAndTheListReloadsWithIt() throws Exception {
        // A second customer who already holds forex accounts, so the list has rows to count.
        AccountListFragment list = openAccounts("254711000001", "1234");
        Backend.await(() -> list.adapter != null);
        int before = list.accounts.size();
        // The last adapter position is the add-account row. getView builds that row afresh, and
        // clicking it starts FXCreateAccountActivity.
        list.listView.getAdapter().getView(list.listView.getAdapter().getCount() - 1, null, list.listView).performClick();
        // The list is paused while the form is in front, as it would be on a device. Its resume
        // then sets off the reload the test checks.
        listScreen.pause();
        FXCreateAccountActivity activity = Robolectric.buildActivity(FXCreateAccountActivity.class, started(list.getActivity(), FXCreateAccountActivity.class)).setup().get();
        openForexAccount(activity, 2, "50", "254711000001", "1234");
        assertTrue(activity.isFinishing());
        listScreen.resume();
        // On resume the list asks for the PIN again. It must be answered, or the list never
        // reloads.
        enterPin(list.getActivity(), "1234");
        // The reload counts if the list holds exactly one more account than before. With 2
        // accounts before the add, the wait ends at 3.
        Backend.await(() -> list.accounts.size() == before + 1);
    }

    @Test
    public void aCustomerWithoutForexAccountsOpensOneWithTheSmsCodeAndThenSeesIt() throws Exception {
        AccountListFragment none = openAccounts(MSISDN, PIN);
        // A customer with no forex account is sent on from the list to the welcome screen, not
        // shown rows.
        Intent welcome = started(none.getActivity(), WelcomeScreenForexActivity.class);
        WelcomeScreenForexActivity intro = Robolectric.buildActivity(WelcomeScreenForexActivity.class, welcome).setup().get();
        intro.findViewById(R.id.submit_link).performClick();

        // The welcome screen's submit link starts the form directly, so its next started Intent is
        // the form's.
        FXCreateAccountActivity activity = Robolectric.buildActivity(FXCreateAccountActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        JobSteps.assertPictured(activity.fragment.currencySpinner.getAdapter().getDropDownView(1, null, activity.fragment.currencySpinner), R.id.img);
        openForexAccount(activity, 1, "100", MSISDN, PIN);
        // A status code of 1 is what every success check in these tests expects.
        assertEquals(1, ConfirmationActivity.statusCode);
        assertTrue(ConfirmationActivity.summaryText, ConfirmationActivity.summaryText.startsWith("Your USD account "));
        AccountListFragment list = openAccounts(MSISDN, PIN);
        Backend.await(() -> list.adapter != null && !list.accounts.isEmpty());
        // Currency position 1 on the form gives a first account whose currency field holds "8" and
        // whose label reads US DOLLARS.
        assertEquals("8", list.accounts.get(0).currency);
        android.widget.TextView label = list.adapter.getView(0, null, list.listView).findViewById(R.id.tvPoundsLabel);
        assertEquals("US DOLLARS - CURRENT", label.getText().toString());
        JobSteps.assertPictured(label.getRootView(), R.id.imgviewStatement);
        // The name field carries the amount text. Commas are removed before parsing, so "1,000.00"
        // would read as 1000.0; here the opening deposit of 100 must read 100.0.
        assertEquals(100.0, Double.parseDouble(list.accounts.get(0).name.replace(",", "")), 0.001);

        // The first row is tapped by its statement link after the list has been dragged into
        // place.
        tapOnFirstRow(list, R.id.tvstatement);
        Intent byStatement = started(list.getActivity(), ForexStatementActivity.class);
        ForexStatementActivity statement = Robolectric.buildActivity(ForexStatementActivity.class, byStatement).setup().get();
        enterPin(statement, PIN);
        Backend.await(() -> statement.statementFragment.statementLayout.getChildCount() > 0);
        assertEquals(1, statement.statementFragment.entries.size());
        // A statement with one entry keeps the amount label hidden.
        assertFalse(statement.statementFragment.amountLabelView.isShown());
        assertEquals("USD", statement.statementFragment.currencyCode);
    }

    @Test
    public void dTheStatementIsSharedFromTheAppsOwnFiles() throws Exception {
        ForexStatementActivity activity = loadedDollarStatement();
        StatementFragment statement = activity.statementFragment;
        JobSteps.allowStorage(activity);
        activity.findViewById(R.id.share_statement).performClick();
        // Waits for three things at once: a written PDF path, a dialog created, and that dialog
        // showing. JobSteps.confirm presses the latest dialog, so confirming earlier would press
        // the wrong one.
        Backend.await(() -> !statement.pdfPath.isEmpty() && statement.dialog != null && statement.dialog.isShowing());
        JobSteps.confirm();
        assertEquals("content", JobSteps.sharedFile(activity).getScheme());
        // The file must lie under the app's cache folder, which the content Uri above is served
        // from.
        assertTrue(statement.pdfPath, statement.pdfPath.startsWith(activity.getCacheDir().getPath()));
    }

    @Test
    public void dLeavingThePinScreenAfterTappingTheShownPeriodAgainKeepsTheStatementOpen() throws Exception {
        ForexStatementActivity activity = loadedDollarStatement();
        StatementFragment statement = activity.statementFragment;
        // Taps the period already shown. That tap asks for the PIN again, through a passcode
        // screen started for a result.
        statement.link3View.performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        PasscodeActivity passcode = Robolectric.buildActivity(PasscodeActivity.class, request.intent).setup().get();
        // Back on the passcode screen leaves it with whatever result code onBackPressed sets. That
        // code is handed to the statement screen with no data.
        passcode.onBackPressed();
        shadowOf(activity).receiveResult(request.intent, shadowOf(passcode).getResultCode(), null);
        // Backing out of the PIN must not finish the statement screen behind it.
        assertFalse(activity.isFinishing());
    }

    /** Opens the dollar account's statement behind the PIN and waits for its entries. */
    static ForexStatementActivity loadedDollarStatement() throws Exception {
        Intent intent = fromDollarAccount("254711000001", "1234", R.id.tvstatement, ForexStatementActivity.class);
        ForexStatementActivity activity = Robolectric.buildActivity(ForexStatementActivity.class, intent).setup().get();
        enterPin(activity, "1234");
        // At least one child in the statement layout marks the entries as loaded.
        Backend.await(() -> activity.statementFragment.statementLayout.getChildCount() > 0);
        return activity;
    }

    /** Opens the forex list from Home and taps a link's word on the dollar account's row. */
    static Intent fromDollarAccount(String msisdn, String pin, int word, Class<?> screen) throws Exception {
        AccountListFragment list = openAccounts(msisdn, pin);
        Backend.await(() -> list.adapter != null);
        // The list is waited on before tapping, because the first row exists only once the adapter
        // is set.
        tapOnFirstRow(list, word);
        return started(list.getActivity(), screen);
    }

    /** A finger drags the list up by its height and holds still before lifting, so the list stops there; then it taps the word on the first row. */
    static void tapOnFirstRow(AccountListFragment list, int word) {
        Rect seen = new Rect();
        // The list's visible part on screen bounds the drag. A list taller than the window is
        // dragged only across what shows.
        list.listView.getGlobalVisibleRect(seen);
        // Starts 10 pixels inside each edge. For a list showing from 100 to 900, the drag runs
        // from 890 up to 110 and is held 400 ms before lifting.
        LoanJobsTest.drag(list.listView.getRootView(), seen.centerX(), seen.bottom - 10, seen.top + 10, 400);
        // getChildAt(0) is the first row on screen after the drag, not adapter position 0.
        HubsTest.tap(list.listView.getChildAt(0).findViewById(word));
    }

    /** Confirms the dialog, enters the PIN and hands over the one-time code if the backend asks for one. */
    static void confirmAndAwait(Activity host, String msisdn, String pin, java.util.function.IntSupplier status) throws Exception {
        JobSteps.confirm();
        enterPin(host, pin);
        // A status of 0 means the backend has not answered yet. Any other value ends the wait.
        Backend.await(() -> status.getAsInt() != 0);
        // Only status 301 asks for the SMS code. Any other non-zero status goes straight on to
        // wait for the confirmation screen.
        if (status.getAsInt() == 301) deliverSms(msisdn);
        started(host, ConfirmationActivity.class);
    }

    @Test
    public void bBuyingDollarsAtTheListedRateIsConfirmed() throws Exception {
        // The dollar account is the first row of this customer's list. The buy link on that row
        // opens the buying screen.
        Intent intent = fromDollarAccount(MSISDN, PIN, R.id.tvBuyPounds, FXBuyingActivity.class);
        FXBuyingActivity activity = Robolectric.buildActivity(FXBuyingActivity.class, intent).setup().get();
        ConfirmDialogFragment2 form = activity.fragment;
        // The tutorial text must stay hidden on the form.
        assertFalse(form.tutorialView.isShown());
        form.amountView.setText("10");
        form.link_submit.performClick();
        String summary = ((android.widget.TextView) form.dealerDialog.findViewById(R.id.summary)).getText().toString();
        assertTrue(summary, summary.startsWith("Buy 10") && summary.contains("US Dollars"));
        confirmAndAwait(activity, MSISDN, PIN, () -> form.status_code);
        assertEquals(ConfirmationActivity.summaryText, 1, ConfirmationActivity.statusCode);
        assertTrue(ConfirmationActivity.summaryText, ConfirmationActivity.summaryText.startsWith("Bought USD 10"));
    }

    @Test
    public void bBuyingDollarsTypedKeyByKeyKeepsAZeroCentAndRefusesALoneSeparator() throws Exception {
        Intent intent = fromDollarAccount(MSISDN, PIN, R.id.tvBuyPounds, FXBuyingActivity.class);
        ConfirmDialogFragment2 form = Robolectric.buildActivity(FXBuyingActivity.class, intent).setup().get().fragment;
        // append, not setText, so the separator arrives as a typed key would.
        form.amountView.append(".");
        form.link_submit.performClick();
        assertEquals("Enter a valid amount", ShadowToast.getTextOfLatestToast());
        // A rejected amount must not open the dealer dialog; the toast alone answers it.
        assertEquals(null, form.dealerDialog);
        form.amountView.setText("");
        // Typing key by key checks that the zero after the separator survives. "10.05" must not
        // turn into "10.5" along the way.
        for (char key : "10.05".toCharArray())
            form.amountView.append(String.valueOf(key));
        assertEquals("10.05", form.amountView.getText().toString());
        form.link_submit.performClick();
        String summary = ((android.widget.TextView) form.dealerDialog.findViewById(R.id.summary)).getText().toString();
        assertTrue(summary, summary.startsWith("Buy 10.05 "));
    }

    @Test
    public void cSellingDollarsAboveTheLimitIsRefusedAndWithinItPaidIntoThePickedAccount() throws Exception {
        Intent intent = fromDollarAccount("254711000001", "1234", R.id.tvSellPounds, FXSellingActivity.class);
        FXSellingActivity activity = Robolectric.buildActivity(FXSellingActivity.class, intent).setup().get();
        SellForexFragment form = activity.fragment;
        assertFalse(form.tutorialText.isShown());
        // The cast to long truncates before adding 1. A usdMax of 5000.75 gives "5001", which is
        // above the limit.
        form.amountField.setText(String.valueOf((long) form.usdMax + 1));
        form.submitButton.performClick();
        // No dialog means the amount over the limit was refused before any confirmation.
        assertEquals(null, form.confirmDialog);
        // Position 1 picks the second account to be paid into. The summary must end with that
        // account's masked number.
        pick(form.accountSpinner, 1);
        form.amountField.setText("20");
        form.submitButton.performClick();
        String summary = ((android.widget.TextView) form.confirmDialog.findViewById(R.id.summary)).getText().toString();
        // "******1002." is the picked account's masked number, with the sentence's full stop after
        // it.
        assertTrue(summary, summary.endsWith("******1002."));
        confirmAndAwait(activity, "254711000001", "1234", () -> form.lastStatus);
        assertEquals(ConfirmationActivity.summaryText, 1, ConfirmationActivity.statusCode);
        assertTrue(ConfirmationActivity.summaryText, ConfirmationActivity.summaryText.startsWith("Sold USD 20"));
    }
}
