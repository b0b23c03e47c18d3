/*
 * Drives the account-opening and register-interest screens under Robolectric against Backend, then
 * checks the bank's dialog, the saved preferences and the screen opened next. openAccount is the
 * shared path: it starts Backend, fills and sends the form, waits for a new SMS to the number,
 * delivers that code through JobSteps and returns the dialog, so each test only reads the message.
 * The already-a-customer test goes on into activation by building ActivationActivity from the
 * intent the dialog button started. Results are read from the app's private preferences file,
 * which the flows write.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ke.co.hfgroup.android.ActivationActivity;
import ke.co.hfgroup.android.Backend;
import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.OpenAccountActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.RegisterInterestActivity;

@RunWith(RobolectricTestRunner.class)
public class OpenAccountJobTest {

    /** Fills in the account opening form, sends it and hands the app the code sent by SMS; returns the dialog with the bank's answer. */
    static AlertDialog openAccount(String name, String msisdn, String id) throws Exception {
        // Started first because every later step, lastSms included, talks to the backend.
        Backend.start();
        OpenAccountActivity host = Robolectric.buildActivity(OpenAccountActivity.class).setup().get();
        OpenAccountFragment form = (OpenAccountFragment) host.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        // The email field is in the layout, but this form must keep it hidden.
        assertFalse(host.findViewById(R.id.email).isShown());
        form.nameField.setText(name);
        // The form takes the local form of the number: the three-digit country prefix is dropped
        // and a 0 put in front, so 254700555123 becomes 0700555123.
        form.phoneField.setText("0" + msisdn.substring(3));
        form.idField.setText(id);
        // The last SMS is captured before submitting so the wait below can tell a new message from
        // one an earlier test left for the same number.
        String before = Backend.lastSms(msisdn).getString("sms");
        form.submitButton.performClick();
        // Polls until the last SMS differs from the captured one; a failed lookup counts as not
        // yet, so the wait goes on instead of failing.
        Backend.await(() -> {
            try {
                return !Backend.lastSms(msisdn).getString("sms").equals(before);
            } catch (Exception e) {
                return false;
            }
        });

        // The dialog only appears after the code sent by SMS is handed to the app.
        JobSteps.deliverSms(msisdn);
        Backend.await(() -> form.alertDialog != null && form.alertDialog.isShowing());
        // Every caller, the already-a-customer case included, gets a dialog titled Success, so
        // only the message tells the outcomes apart.
        assertEquals("Success", shadowOf(form.alertDialog).getTitle().toString());
        return form.alertDialog;
    }

    @Test
    public void aNewCustomerOpensAnAccountWithTheCodeSentBySms() throws Exception {
        String msisdn = "254700555123";
        AlertDialog done = openAccount("Grace Akinyi Otieno", msisdn, "B7654321");
        String message = shadowOf(done).getMessage().toString();
        assertTrue(message, message.startsWith("Dear Grace Akinyi Otieno, your account "));
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        assertEquals(msisdn, prefs.getString("PS_USER_PHONE_NUMBER", ""));
        // The account flag must hold AppConstants.selectedSecond once the account is open; 0 is
        // only the default when the key is absent.
        assertEquals(AppConstants.selectedSecond, prefs.getInt("PS_USER_HAS_ACC_KEY", 0));
    }

    @Test
    public void aNameWithAnAccentedLetterOpensTheAccountToo() throws Exception {
        // Only the common part of the message is checked, since the accented letter must not stop
        // the request.
        AlertDialog done = openAccount("Wambui Müller", "254700555126", "B7654326");
        assertTrue(shadowOf(done).getMessage().toString().contains(", your account "));
    }

    @Test
    public void aCustomerWhoAlreadyHoldsAnAccountIsToldSoAndProceedsToActivateThatNumber() throws Exception {
        // An earlier activation screen is set to code 250 first, so seeing Kenya later shows the
        // country comes from the number passed on, not from the last choice.
        ActivationFragment earlier = Robolectric.buildActivity(ActivationActivity.class).setup().get().activationFragment;
        earlier.countryCodeInput.setText("250");
        assertEquals("Rwanda", earlier.countryView.getText().toString());
        AlertDialog done = openAccount("Jane Wanjiku Mwangi", "254711000001", "23456781");
        assertEquals("Dear Jane Wanjiku Mwangi, you already hold an account with us. Proceed to activate the app for 254711000001.",
                shadowOf(done).getMessage().toString());

        // The permission is granted before the dialog button starts the activation screen, which
        // asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the click's posted work, so the started intent is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The activation screen is built from the intent the button started, so it gets the number
        // from it: 254711000001 shows as Kenya with local part 711000001.
        ActivationFragment phone = Robolectric.buildActivity(ActivationActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get().activationFragment;
        assertEquals("Kenya", phone.countryView.getText().toString());
        assertEquals("711000001", phone.phoneInput.getText().toString());
        phone.submitButton.performClick();
        Backend.await(() -> phone.resultDialog != null && phone.resultDialog.isShowing());
        assertEquals("ACTIVATE", ((TextView) phone.resultDialog.findViewById(R.id.action_ok)).getText().toString());
    }

    @Test
    public void registeringInterestLeavesTheDetailsWithTheBankAndGoesHome() throws Exception {
        Backend.start();
        RegisterInterestActivity host = Robolectric.buildActivity(RegisterInterestActivity.class).setup().get();
        OpenAccountFragment2 form = host.openAccountFragment2;
        form.nameInput.setText("Grace Akinyi Otieno");
        form.phoneInput.setText("0700555124");
        form.emailInput.setText("grace@mail.example");
        form.idInput.setText("B7654322");
        form.submitButton.performClick();
        Backend.await(() -> form.dialog != null && form.dialog.isShowing());

        assertEquals("Success", shadowOf(form.dialog).getTitle().toString());
        assertTrue(shadowOf(form.dialog).getMessage().toString().contains("account opening request has been received"));
        // Confirming starts Home; the looper is idled so that intent is recorded before it is
        // read.
        form.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        // The email typed on this second form is kept in the same preferences file.
        assertEquals("grace@mail.example", prefs.getString("PS_USER_EMAIL_ADDRESS", ""));
    }
}
