package app.ui;

import static app.ui.JobSteps.deliverSms;
import static app.ui.JobSteps.enterPin;
import static app.ui.JobSteps.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ke.co.hfgroup.android.Backend;
import ke.co.hfgroup.android.ConfirmationActivity;
import ke.co.hfgroup.android.FXCreateAccountActivity;
import ke.co.hfgroup.android.ForexAccountCreationActivity;
import ke.co.hfgroup.android.ForexStatementActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.WelcomeScreenForexActivity;

/** Forex accounts, opening and statement (jobs 76, 77, 80) of customer 254722000002, who starts with none. */
@RunWith(RobolectricTestRunner.class)
public class ForexJobsTest {

    static final String MSISDN = "254722000002", PIN = "4321";

    static AccountListFragment openAccounts() {
        Backend.signIn(MSISDN, PIN);
        ForexAccountCreationActivity activity = Robolectric.buildActivity(ForexAccountCreationActivity.class).setup().get();
        enterPin(activity, PIN);
        return activity.accountListFragment;
    }

    /** Waits for the host to start the given screen (skipping the passcode screens it started before). */
    static Intent started(Activity host, Class<?> screen) throws Exception {
        Intent[] found = new Intent[1];
        Backend.await(() -> {
            Intent next = shadowOf(host).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(screen.getName())) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void aCustomerWithoutForexAccountsOpensOneWithTheSmsCodeAndThenSeesIt() throws Exception {
        AccountListFragment none = openAccounts();
        Intent welcome = started(none.getActivity(), WelcomeScreenForexActivity.class);
        WelcomeScreenForexActivity intro = Robolectric.buildActivity(WelcomeScreenForexActivity.class, welcome).setup().get();
        intro.findViewById(R.id.submit_link).performClick();

        FXCreateAccountActivity activity = Robolectric.buildActivity(FXCreateAccountActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        ForexAccountFragment form = activity.fragment;
        pick(form.accountTypeSpinner, 1);
        pick(form.currencySpinner, 1);
        form.amountInput.setText("100");
        form.submitButton.performClick();
        form.alertDialog.findViewById(R.id.action_ok).performClick();
        enterPin(activity, PIN);
        Backend.await(() -> form.authId != null);
        deliverSms(MSISDN);
        started(activity, ConfirmationActivity.class);
        assertEquals(1, ConfirmationActivity.statusCode);
        assertTrue(ConfirmationActivity.summaryText, ConfirmationActivity.summaryText.startsWith("Your USD account "));
        AccountListFragment list = openAccounts();
        Backend.await(() -> !list.accounts.isEmpty());
        assertEquals("USD", list.accounts.get(0).currency);
        assertEquals(100.0, Double.parseDouble(list.accounts.get(0).name.replace(",", "")), 0.001);

        Intent byStatement = new Intent(list.getActivity(), ForexStatementActivity.class).putExtra("accNum", list.accounts.get(0).type);
        ForexStatementActivity statement = Robolectric.buildActivity(ForexStatementActivity.class, byStatement).setup().get();
        enterPin(statement, PIN);
        Backend.await(() -> !statement.statementFragment.entries.isEmpty());
        assertEquals(1, statement.statementFragment.entries.size());
        assertEquals("USD", statement.statementFragment.currencyCode);
    }
}
