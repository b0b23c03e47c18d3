/*
 * Robolectric tests that drive the quick-request, secure-message and push-alert screens as a user
 * would. A sign-in runs before every test; the tests then open an activity, tap through pickers
 * and PIN entry, and check the success dialog, the selected picker row or the stored state.
 * dialogText reads only the newest dialog, so each check sees whichever dialog opened last. The
 * push test follows one message from the messaging service through the alerts list, back to home,
 * and on to the transaction status screen.
 */
package ke.co.hfgroup.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.renlelix.fcm.MyFirebaseMessagingService;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.ui.AccountsJobsTest;
import app.ui.AlertsFragment;
import app.ui.JobSteps;
import app.ui.SecureMessageFragment;

@RunWith(RobolectricTestRunner.class)
public class RequestsAndAlertsTest {

    /**
     * The cast throws ClassCastException if the test runs with an application class other than
     * MyApplication.
     */
    static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Gives "" when no dialog exists, the newest one is hidden or it lacks the view. An await such
     * as equals("Success") can therefore be tested again and again before the dialog appears
     * without a null check. A view with this id that is not a TextView throws ClassCastException.
     */
    static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    @Before
    public void signIn() {
        // Runs before each test with the shared test credentials. Tests that need another account
        // sign in again as their first step.
        Backend.signIn(AccountsJobsTest.MSISDN, AccountsJobsTest.PIN);
    }

    @Test
    @Config(qualifiers = "h960dp")
    public void aGeneralEnquiryGoesToTheBankAfterThePin() throws Exception {
        Backend.signIn("254711000001", "1234");
        // Empties the session's saved PIN before the flow starts. The test keys the PIN in itself
        // at enterPin.
        app().getSession().savedPin = "";
        ToolsActivity tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
        tools.findViewById(R.id.requests_link).performClick();
        // Built from the intent the tools screen started on the click, so the requests screen gets
        // the same extras it would get in the app.
        QuickServicesActivity requests = Robolectric.buildActivity(QuickServicesActivity.class, shadowOf(tools).getNextStartedActivity()).setup().get();
        HubsTest.tap(requests.chequeHolder);
        HubsTest.tap(HubsTest.shownText(JobSteps.newestWindowWith(R.id.title).getRootView(), "GENERAL ENQUIRY"));
        // Picking GENERAL ENQUIRY must set requestType to 12 before the layout checks below run.
        Backend.await(() -> requests.requestType == 12);
        JobSteps.assertPictured(requests.getWindow().getDecorView(), R.id.image_spinner_accounts);
        JobSteps.assertArrowsInHolders(requests.getWindow().getDecorView());
        TextView type = requests.chequeSpinner.getSelectedView().findViewById(R.id.title);
        JobSteps.assertReads(type);
        JobSteps.assertBelow(requests.accountsHolder, requests.skipButton, requests.nextButton);
        HubsTest.tap(requests.accountsHolder);
        // The accounts list shows masked numbers. The matched text's parent row holds the title
        // that is tapped to pick the account ending 1002.
        View secondNumber = HubsTest.shownText(JobSteps.newestWindowWith(R.id.checkbox_account).getRootView(), "******1002");
        HubsTest.tap(((View) secondNumber.getParent()).findViewById(R.id.title));
        // Position 1 is the second account, the one just picked.
        Backend.await(() -> requests.accountsSpinner.getSelectedItemPosition() == 1);
        // Picking the account also updates the session's default account to the full number behind
        // "******1002".
        assertEquals("0100100001002", app().getSession().defaultAccount.get("accNum"));
        requests.messageInput.setText("Please call me about my account");
        requests.nextButton.performClick();
        AccountsJobsTest.enterPin(requests, "1234");
        Backend.await(() -> dialogText(R.id.title).equals("Success"));
        // The summary is passed as the failure message, so a wrong reply shows its own text.
        assertTrue(dialogText(R.id.summary), dialogText(R.id.summary).startsWith("Your request has been received"));
    }

    @Test
    @Config(qualifiers = "h960dp")
    public void theAccountPickedForARequestShowsOnTheClosedPicker() throws Exception {
        Backend.signIn("254711000001", "1234");
        ToolsActivity tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
        tools.findViewById(R.id.requests_link).performClick();
        QuickServicesActivity requests = Robolectric.buildActivity(QuickServicesActivity.class, shadowOf(tools).getNextStartedActivity()).setup().get();
        HubsTest.tap(requests.accountsHolder);
        View secondNumber = HubsTest.shownText(JobSteps.newestWindowWith(R.id.checkbox_account).getRootView(), "******1002");
        HubsTest.tap(((View) secondNumber.getParent()).findViewById(R.id.title));
        Backend.await(() -> requests.accountsSpinner.getSelectedItemPosition() == 1);
        View picked = requests.accountsSpinner.getSelectedView();
        // The closed spinner's selected view must show both the holder's name and the masked
        // number of the picked account.
        assertTrue(HubsTest.shownText(picked, "JANE WANJIKU MWANGI") != null && HubsTest.shownText(picked, "******1002") != null);
    }

    @Test
    public void aSecureMessageGoesToTheBankAfterThePin() throws Exception {
        app().getSession().savedPin = "";
        SecureMessageActivity screen = Robolectric.buildActivity(SecureMessageActivity.class).setup().get();
        SecureMessageFragment form = screen.secureMessageFragment;
        form.messageInput.setText("Please send me my card PIN by post");
        form.sendButton.performClick();
        // The send first asks for confirmation in a "Send Message" dialog. Its OK button leads to
        // PIN entry.
        assertEquals("Send Message", dialogText(R.id.title));
        ShadowDialog.getLatestDialog().findViewById(R.id.action_ok).performClick();
        JobSteps.keyIn(AccountsJobsTest.PIN);
        Backend.await(() -> dialogText(R.id.title).equals("Success"));
        assertTrue(dialogText(R.id.summary), dialogText(R.id.summary).startsWith("Your message has been received"));
    }

    @Test
    public void aPushedTransactionResultIsListedInTheAlerts() throws Exception {
        // A push payload of the transaction-result kind: status, amount and currency ride along
        // with the title and body.
        Map<String, String> data = new HashMap<>();
        data.put("TYPE", "TRXRESPv2");
        data.put("title", "Payment received");
        data.put("body", "You have received KES 500.00 from JOHN");
        data.put("svc_code", "IFT");
        data.put("trxid", "TX1");
        data.put("status", "1");
        data.put("amt", "500");
        data.put("cur", "KES");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Calls the service's handler directly. The "bank@fcm" string is only the builder's
        // required address and plays no part in the checks.
        service.onMessageReceived(new RemoteMessage.Builder("bank@fcm").setData(data).build());

        AlertsActivity alerts = Robolectric.buildActivity(AlertsActivity.class).setup().get();
        AlertsFragment list = (AlertsFragment) alerts.getSupportFragmentManager().findFragmentById(R.id.alerts_fragment_holder);
        assertTrue(list.adapter.getCount() > 0);
        // The list is non-empty and the empty-state view is gone, so the pushed result was stored
        // as an alert.
        assertEquals(View.GONE, list.noAlertsView.getVisibility());

        alerts.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(alerts).getNextStartedActivity().getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent shown = shadowOf(home).getNextStartedActivity();
        // Skips every other intent HomeActivity started until the one for
        // TransactionStatusActivity. The loop also stops at null when the queue runs dry.
        while (shown != null && !shown.getComponent().getClassName().equals(TransactionStatusActivity.class.getName()))
            shown = shadowOf(home).getNextStartedActivity();
        TransactionStatusActivity status = Robolectric.buildActivity(TransactionStatusActivity.class, shown).setup().get();
        assertEquals("You have received KES 500.00 from JOHN", status.summaryView.getText().toString());
        // The amount text joins cur and amt from the payload ("KES" + " " + "500"), not the
        // "500.00" in the body.
        assertEquals("KES 500", status.amountView.getText().toString());
        // The default of true makes the check fail if the key was never written. It must be false
        // once the result has been shown.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", 0).getBoolean("GCM_SHOWTRXRESP", true));
    }
}
