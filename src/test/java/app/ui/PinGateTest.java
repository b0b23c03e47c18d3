/*
 * Robolectric tests that drive the balance enquiry screen through its PIN prompt and check what
 * the app shows for each server answer: a wrong PIN leads to a FAILED status screen, the right PIN
 * leads to a BALANCE status screen, and a session the server no longer holds leads to a dialog
 * offering activation. Each test starts signed in through the @Before method. It then presses
 * submit, enters a PIN with JobSteps.enterPin, polls with Backend.await and reads the activities
 * the host started from its Robolectric shadow. Both tests use nextScreen to step over passcode
 * screens in that started-activity queue.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ke.co.hfgroup.android.ActivationActivity;
import ke.co.hfgroup.android.Backend;
import ke.co.hfgroup.android.BalanceEnquiryActivity;
import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.SplashActivity;
import ke.co.hfgroup.android.TransactionStatusActivity;

@RunWith(RobolectricTestRunner.class)
public class PinGateTest {

    /**
     * Customer number used to sign in before each test; the timeout test activates a different
     * number so this customer loses its session on the server.
     */
    static final String MSISDN = "254711000001";

    /**
     * Runs before every test, so each one starts signed in with PIN 1234, the PIN the first test
     * later submits as the correct one.
     */
    @Before
    public void signIn() {
        Backend.signIn(MSISDN, "1234");
    }

    /**
     * Returns null when there is no dialog or no view with that id, so it can be polled inside
     * Backend.await before any dialog exists without throwing.
     */
    static String text(Dialog dialog, int id) {
        TextView view = dialog == null ? null : (TextView) dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** The next screen the host opened after the passcode screen, left in place for getNextStartedActivity. */
    static Intent nextScreen(Activity host) {
        // Only a PasscodeActivity at the head of the queue is consumed; the first other screen is
        // peeked and left queued. With a queue of [PasscodeActivity, TransactionStatusActivity],
        // the passcode entry is removed and the status intent is returned but stays queued. An
        // empty queue, or one holding only passcode screens, gives null.
        Intent next;
        while ((next = shadowOf(host).peekNextStartedActivity()) != null
                && next.getComponent().getClassName().equals(PasscodeActivity.class.getName()))
            shadowOf(host).getNextStartedActivity();
        return next;
    }

    /**
     * Submits a wrong PIN, then opens a notification through the splash and home screens, then
     * submits the right PIN on the same fragment.
     */
    @Test
    public void theBalanceAsksForThePinAndTheServerRefusesAWrongOne() throws Exception {
        BalanceEnquiryActivity host = Robolectric.buildActivity(BalanceEnquiryActivity.class).setup().get();
        BalanceFragment balance = host.balanceFragment;
        // Submitting needs the account list, so the test waits until the accounts spinner has an
        // adapter.
        Backend.await(() -> balance.accountsSpinner.getAdapter() != null);

        balance.submitLayout.performClick();
        JobSteps.enterPin(host, "9999");
        // nextScreen has already removed any passcode screens, so the getNextStartedActivity below
        // returns the result screen itself.
        Backend.await(() -> nextScreen(host) != null);
        Intent result = shadowOf(host).getNextStartedActivity();
        assertEquals(TransactionStatusActivity.class.getName(), result.getComponent().getClassName());
        TransactionStatusActivity refused = Robolectric.buildActivity(TransactionStatusActivity.class, result).setup().get();
        assertEquals("FAILED", refused.statusLabel.getText().toString());
        assertEquals("Incorrect PIN. You have 2 attempts left.", refused.summaryView.getText().toString());
        assertEquals("FORGOT PIN ?", refused.actionView.getText().toString());
        // The splash screen is started with title, body and svc_code extras. The loop below drains
        // the home screen's started activities until it finds a TransactionStatusActivity, and it
        // fails with a NullPointerException if the queue runs out first.
        Robolectric.buildActivity(SplashActivity.class, new Intent(host, SplashActivity.class).putExtra("title", "Transfer")
                .putExtra("body", "You sent KES 500").putExtra("svc_code", "IFT")).setup();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent push = shadowOf(home).getNextStartedActivity();
        while (!push.getComponent().getClassName().equals(TransactionStatusActivity.class.getName()))
            push = shadowOf(home).getNextStartedActivity();
        TransactionStatusActivity pushed = Robolectric.buildActivity(TransactionStatusActivity.class, push).setup().get();
        // The action button on the pushed status screen must close that screen.
        pushed.actionView.performClick();
        assertTrue(pushed.isFinishing());
        // Empties whatever the home screen still has queued.
        while (shadowOf(home).getNextStartedActivity() != null)
            ;

        // The second submission reuses the same fragment, this time with the signed-in PIN.
        balance.submitLayout.performClick();
        JobSteps.enterPin(host, "1234");
        Backend.await(() -> nextScreen(host) != null);
        TransactionStatusActivity shown = Robolectric.buildActivity(TransactionStatusActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("BALANCE", shown.statusLabel.getText().toString());
        // Every visible text on the balance screen must pass JobSteps.assertReads.
        for (TextView words : new TextView[] {shown.statusLabel, shown.amountView, shown.summaryView, shown.actionView})
            JobSteps.assertReads(words);
        shown.actionView.performClick();
        assertTrue(shown.isFinishing());
        // After the accepted PIN the session holds it as savedPin.
        assertEquals("1234", balance.app.getSession().savedPin);
    }

    @Test
    public void aRequestTheServerAnswersWithASessionTimeoutOffersActivationAgain() throws Exception {
        BalanceEnquiryActivity host = Robolectric.buildActivity(BalanceEnquiryActivity.class).setup().get();
        BalanceFragment balance = host.balanceFragment;
        Backend.await(() -> balance.accountsSpinner.getAdapter() != null);
        // Meanwhile this device was activated for another customer, so the server no longer
        // holds a session for this one.
        Backend.activate("254722000002", "4321");

        balance.submitLayout.performClick();
        JobSteps.enterPin(host, "1234");
        // The title is polled through text, which returns null until a dialog exists, so the
        // equals check stays false instead of throwing.
        Backend.await(() -> "Seems like your session has timed out".equals(text(ShadowDialog.getLatestDialog(), R.id.title)));
        Dialog timeout = ShadowDialog.getLatestDialog();
        assertEquals("ACTIVATE", text(timeout, R.id.action_ok));
        // Pressing ACTIVATE must start ActivationActivity; nextScreen steps over any passcode
        // screen queued before it.
        timeout.findViewById(R.id.action_ok).performClick();
        Intent next = nextScreen(host);
        assertNotNull(next);
        assertEquals(ActivationActivity.class.getName(), next.getComponent().getClassName());
    }
}
