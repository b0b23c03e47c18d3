package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import ke.co.hfgroup.android.AnalyticsActivity;
import ke.co.hfgroup.android.Backend;
import ke.co.hfgroup.android.BalanceEnquiryActivity;
import ke.co.hfgroup.android.DashboardActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.TransactionStatusActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountsJobsTest {

    static final String MSISDN = "254722000002";
    static final String PIN = "4321";

    static final int[] DIGITS = {R.id.number_0_holder, R.id.number_1_holder, R.id.number_2_holder, R.id.number_3_holder,
            R.id.number_4_holder, R.id.number_5_holder, R.id.number_6_holder, R.id.number_7_holder, R.id.number_8_holder,
            R.id.number_9_holder};

    /** Answers the passcode screen the host opened for a result, as the user does. */
    static void enterPin(Activity host, String pin) {
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PasscodeActivity.class.getName(), request.intent.getComponent().getClassName());
        PasscodeActivity passcode = Robolectric.buildActivity(PasscodeActivity.class, request.intent).setup().get();
        for (char c : pin.toCharArray())
            passcode.findViewById(DIGITS[c - '0']).performClick();
        passcode.findViewById(R.id.go_holder).performClick();
        shadowOf(host).receiveResult(request.intent, shadowOf(passcode).getResultCode(), shadowOf(passcode).getResultIntent());
    }

    static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
    }

    @Before
    public void signIn() {
        Backend.signIn(MSISDN, PIN);
    }

    @Test
    public void theDashboardListsTheAccountsAndTheMonthsSpending() throws Exception {
        app().getSession().savedPin = "";
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Backend.await(() -> shadowOf(dashboard).peekNextStartedActivityForResult() != null);
        enterPin(dashboard, PIN);
        Backend.await(() -> dashboard.accountsFragment.accountBalancesLayout.getChildCount() > 0);
        assertEquals(View.VISIBLE, dashboard.accountsFragment.accountBalancesHeader.getVisibility());
        assertTrue(dashboard.accountsFragment.accountTotalAmount.getText().toString().startsWith("KES "));
        assertEquals(PIN, app().getSession().savedPin);
        assertTrue(DashboardActivity.totalsByMonth.size() >= 2);
    }

    @Test
    public void aBalanceEnquiryShowsTheBalanceOnTheResultScreen() throws Exception {
        app().getSession().savedPin = "";
        BalanceEnquiryActivity activity = Robolectric.buildActivity(BalanceEnquiryActivity.class).setup().get();
        BalanceFragment balance = activity.balanceFragment;
        Backend.await(() -> balance.accountsSpinner.getAdapter() != null);
        balance.submitLayout.performClick();
        enterPin(activity, PIN);
        Backend.await(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransactionStatusActivity.class.getName(), next.getComponent().getClassName());
        TransactionStatusActivity status = Robolectric.buildActivity(TransactionStatusActivity.class, next).setup().get();
        assertEquals("BALANCE", status.statusLabel.getText().toString());
        assertTrue(status.summaryView.getText().toString(), status.summaryView.getText().toString().contains("the balance of"));
        assertEquals(View.GONE, status.amountView.getVisibility());
        assertTrue(prefs().contains("PS_LAST_TIME_OPTION_8"));
    }

    @Test
    public void theStatementGroupsEntriesByMonthAndSharesThePdf() throws Exception {
        app().getSession().savedPin = "";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        for (HashMap<String, String> account : app().getSession().bankAccounts)
            if ("1".equals(account.get("type")))
                StatementFragment2.accountInfo = account;
        AnalyticsActivity activity = Robolectric.buildActivity(AnalyticsActivity.class).setup().get();
        StatementFragment2 statement = activity.statementFragment2;
        Backend.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        enterPin(activity, PIN);
        Backend.await(() -> statement.statementContainer.getChildCount() > 0);
        SectionGroup month = statement.months.get(0);
        assertTrue(month.title, month.title.matches("[A-Z][a-z]+ \\d{4}"));
        assertTrue(statement.moneyOutView.getText().toString().startsWith("KES "));
        assertEquals(PIN, app().getSession().savedPin);

        AnalyticsActivity.shareButton.performClick();
        Backend.await(() -> !statement.pdfPath.isEmpty() && ShadowDialog.getLatestDialog() != null);
        byte[] pdf = Files.readAllBytes(new File(statement.pdfPath).toPath());
        assertEquals("%PDF", new String(pdf, 0, 4, StandardCharsets.ISO_8859_1));
        ShadowDialog.getLatestDialog().findViewById(R.id.action_ok).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }
}
