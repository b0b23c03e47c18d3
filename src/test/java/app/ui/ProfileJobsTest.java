/*
 * Robolectric tests of the profile screen's change-PIN and reset-app actions for one signed-in
 * customer. changePin walks the whole chain from the profile link through the change PIN form. It
 * checks that a new SMS was sent, passes the SMS back with JobSteps.deliverSms, and expects a
 * success dialog. The change test runs it twice so that the PIN ends at 4321, the value the
 * @Before method signs in with. The reset test checks what the profile shows, then what the stored
 * preferences hold after confirming the reset.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ke.co.hfgroup.android.ActivationActivity;
import ke.co.hfgroup.android.Backend;
import ke.co.hfgroup.android.ChangePinActivity;
import ke.co.hfgroup.android.ProfileActivity;
import ke.co.hfgroup.android.R;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Customer signed in before each test; also the key for reading this customer's last SMS from
     * Backend.
     */
    static final String MSISDN = "254722000002";

    @Before
    public void signIn() {
        Backend.signIn(MSISDN, "4321");
    }

    /**
     * Returns null when there is no dialog, when the latest dialog is no longer showing, or when
     * it has no such view, so a dismissed earlier dialog cannot satisfy a wait.
     */
    static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView view = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Profile -> CHANGE PIN -> current/new/confirm -> PCP -> one-time code by SMS -> PCP with the code. */
    static void changePin(String from, String to) throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.changePinLink.performClick();
        Intent open = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChangePinActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<ChangePinActivity> screen = Robolectric.buildActivity(ChangePinActivity.class, open).setup();
        ChangePinActivity host = screen.get();
        ChangePinFragment form = host.changePinFragment;
        form.currentPinField.setText(from);
        form.newPinField.setText(to);
        form.confirmPinField.setText(to);
        // The last SMS text is captured before submitting, so the comparison after the wait proves
        // a new message arrived rather than rereading an old one.
        String before = Backend.lastSms(MSISDN).getString("sms");
        form.submitButton.performClick();
        // The wait ends once the form's svcAuthRef is no longer the empty string.
        Backend.await(() -> !form.svcAuthRef.equals(""));
        assertFalse(before.equals(Backend.lastSms(MSISDN).getString("sms")));
        // Hands the SMS to the app so the second request of the chain can carry the code.
        JobSteps.deliverSms(MSISDN);
        Backend.await(() -> "Success".equals(dialogText(R.id.title)));
        assertEquals("Your PIN has been changed.", dialogText(R.id.summary));
        // Tears the change PIN screen down so a second call builds a fresh one.
        screen.pause().stop().destroy();
    }

    @Test
    public void theCustomerChangesThePinWithTheCodeSentBySms() throws Exception {
        // Changes 4321 to 8642, activates with the new PIN, then changes back, leaving the
        // customer on the PIN signIn uses.
        changePin("4321", "8642");
        Backend.activate(MSISDN, "8642");
        changePin("8642", "4321");
    }

    @Test
    public void theProfileShowsTheCustomerAndResetAppClearsTheSignIn() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Peter Otieno Ouma", profile.nameView.getText().toString());
        assertEquals(MSISDN, profile.phoneNumberView.getText().toString());
        assertFalse(profile.profileImage.isShown());
        assertFalse(profile.backgroundImage.isShown());

        profile.resetAppLink.performClick();
        // Reset asks first in a dialog whose confirm button reads RESET.
        assertEquals("RESET", dialogText(R.id.action_ok));
        ShadowDialog.getLatestDialog().findViewById(R.id.action_ok).performClick();
        // The activation screen may be started after the click returns, so the test polls for it.
        Backend.await(() -> shadowOf(profile).peekNextStartedActivity() != null);
        assertEquals(ActivationActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // getBoolean defaults to true here, so a missing sign-in flag also fails the check; the
        // phone number must be stored as empty while the accounts entry must still exist.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        assertFalse(prefs.getBoolean("PS_USER_LOGGED_IN", true));
        assertEquals("", prefs.getString("PS_USER_PHONE_NUMBER", null));
        assertNotNull(prefs.getString("PS_USER_ACCOUNTS", null));
    }
}
