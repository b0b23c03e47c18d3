/*
 * Robolectric tests drive the loyalty screens against the app's backend: a customer outside the
 * programme enrols, points are redeemed for cash into an account, and points are redeemed for
 * airtime. Each test signs in with Backend.signIn, blanks the session's savedPin, types the PIN
 * through enterPin and then polls with Backend.await for the asynchronous results. openPoints is
 * shared by both redemption tests and returns only once the points have loaded. The After hook
 * resets the static AirtimeFragment.linkedMode between tests.
 */
package app.ui;

import static app.ui.JobSteps.enterPin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ke.co.hfgroup.android.AirtimeActivity;
import ke.co.hfgroup.android.Backend;
import ke.co.hfgroup.android.HubsTest;
import ke.co.hfgroup.android.LoyaltyActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.RedeemCashActivity;
import ke.co.hfgroup.android.TransactionStatusActivity;

/** Loyalty (job 81) for customer 254722000002, who starts outside the programme. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyJobsTest {

    /**
     * Credentials of the customer outside the programme, separate from the TransferJobsTest
     * customer used by the redemption tests.
     */
    static final String MSISDN = "254722000002", PIN = "4321";

    @Test
    public void aCustomerOutsideTheProgrammeAcceptsTheTermsEnrolsAndSeesThePoints() throws Exception {
        Backend.signIn(MSISDN, PIN);
        // savedPin is blanked before the activity is built, so the PIN is typed through enterPin
        // in each step below.
        TransferJobsTest.app().getSession().savedPin = "";
        LoyaltyActivity activity = Robolectric.buildActivity(LoyaltyActivity.class).setup().get();
        JobSteps.assertPictured(activity.getWindow().getDecorView(), R.id.image);
        LoyaltyFragment points = activity.pointsFragment;
        enterPin(activity, PIN);
        // For this customer a dialog appears once loading ends; the enrol link is visible while
        // the points and cash link stay hidden.
        Backend.await(() -> points.activeDialog != null && points.activeDialog.isShowing());
        assertEquals(View.VISIBLE, points.enrollLink.getVisibility());
        assertFalse(points.myPoints.isShown() || points.cashLink.isShown());
        points.activeDialog.dismiss();

        points.enrollLink.performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        // OK without ticking the terms checkbox must leave the dialog open; only after checking it
        // does OK go on to ask for the PIN.
        terms.findViewById(R.id.action_ok).performClick();
        assertTrue(terms.isShowing());
        ((CheckBox) terms.findViewById(R.id.checkbox_terms)).setChecked(true);
        terms.findViewById(R.id.action_ok).performClick();
        enterPin(activity, PIN);
        // First waits for a new dialog to replace the terms dialog, then for that dialog's summary
        // to start with "Welcome".
        Backend.await(() -> points.activeDialog != terms && ShadowDialog.getLatestDialog() != terms);
        Backend.await(() -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.summary)).getText().toString().startsWith("Welcome"));

        // onRefresh reloads the screen, which asks for the PIN again; afterwards the points layout
        // shows 100 points with the cash link, and the enrol link is gone.
        points.onRefresh();
        enterPin(activity, PIN);
        Backend.await(() -> points.pointsLayout.getVisibility() == View.VISIBLE);
        assertEquals("100", points.myPoints.getText().toString());
        assertTrue(points.myPoints.isShown() && points.cashLink.isShown());
        assertEquals(View.GONE, points.enrollLink.getVisibility());
    }

    /** Robolectric keeps statics from test to test: the next one starts outside points mode, as a new process does. */
    @After
    public void leavePointsMode() {
        AirtimeFragment.linkedMode = false;
    }

    /** The loyalty screen of customer 254711000001, signed in already, with the points loaded after the PIN. */
    static LoyaltyFragment openPoints() throws Exception {
        TransferJobsTest.app().getSession().savedPin = "";
        LoyaltyActivity loyalty = Robolectric.buildActivity(LoyaltyActivity.class).setup().get();
        LoyaltyFragment points = loyalty.pointsFragment;
        enterPin(loyalty, TransferJobsTest.PIN);
        // Polls until cashPoints is positive, so callers can take it as a loaded balance to
        // compare against.
        Backend.await(() -> points.cashPoints > 0);
        return points;
    }

    @Test
    public void pointsRedeemedForCashReachTheAccount() throws Exception {
        String msisdn = TransferJobsTest.MSISDN, pin = TransferJobsTest.PIN;
        // The account balance is read before any redemption so the credit can be checked at the
        // end.
        double before = TransferJobsTest.balance(msisdn, pin);
        Backend.signIn(msisdn, pin);
        LoyaltyFragment points = openPoints();
        LoyaltyActivity loyalty = (LoyaltyActivity) points.getActivity();
        points.cashLink.performClick();

        // Robolectric only records the intent started by cashLink, so the next activity is built
        // from that intent by hand.
        RedeemCashActivity activity = Robolectric.buildActivity(RedeemCashActivity.class, shadowOf(loyalty).getNextStartedActivity()).setup().get();
        RedeemCashFragment form = activity.redeemCashFragment;
        Backend.await(() -> form.accountSpinner.getAdapter() != null);
        // The redeem form's static pointValue must match the points loaded on the loyalty screen.
        assertEquals(points.cashPoints, (long) RedeemCashFragment.pointValue);
        assertFalse(activity.findViewById(R.id.profile_image).isShown());
        form.amountField.setText("20");
        form.submitLayout.performClick();
        // Submitting opens a confirmation dialog; its OK leads to the PIN prompt.
        form.dialog.findViewById(R.id.action_ok).performClick();
        enterPin(activity, pin);
        TransactionStatusActivity status = TransferJobsTest.awaitStatus(activity);
        assertFalse(status.findViewById(R.id.tag_image).isShown());

        // Redeeming KES 20 is reported as 200 points, 10 points per shilling here; the message is
        // also the failure text.
        assertTrue(status.summaryView.getText().toString(), status.summaryView.getText().toString().startsWith("You have redeemed 200 points"));
        // The balance must rise by exactly 20; the 0.001 delta absorbs double rounding.
        assertEquals(before + 20, TransferJobsTest.balance(msisdn, pin), 0.001);
    }

    @Test
    public void pointsRedeemedForAirtimeFallByTheAirtimeRate() throws Exception {
        Backend.signIn(TransferJobsTest.MSISDN, TransferJobsTest.PIN);
        LoanJobsTest.loadHome();
        LoyaltyFragment points = openPoints();
        long before = points.cashPoints;
        HubsTest.tap(points.airtimeLink);
        AirtimeActivity activity = Robolectric.buildActivity(AirtimeActivity.class, shadowOf(points.getActivity()).getNextStartedActivity()).setup().get();
        AirtimeFragment form = activity.frg;
        // The amount list must be loaded before tapping the field, which opens durationDialog
        // listing the amounts.
        Backend.await(() -> form.durations.size() > 0);
        form.amountField.performClick();
        View amounts = form.durationDialog.getWindow().getDecorView();
        Backend.await(() -> HubsTest.shownText(amounts, "KES 50") != null);
        HubsTest.tap(HubsTest.shownText(amounts, "KES 50"));
        form.submitButton.performClick();
        AirtimeActivity.confirmScreen.findViewById(R.id.proceed).performClick();
        enterPin(activity, TransferJobsTest.PIN);
        TransactionStatusActivity status = TransferJobsTest.awaitStatus(activity);
        // KES 50 of airtime costs 250 points, 5 per shilling, unlike the 10 per shilling of the
        // cash redemption.
        assertTrue(status.summaryView.getText().toString(), status.summaryView.getText().toString().startsWith("You have redeemed 250 points for KES 50.00 airtime"));
        // A fresh openPoints reloads the balance, which must be exactly 250 below the earlier
        // value.
        assertEquals(before - 250, openPoints().cashPoints);
    }
}
