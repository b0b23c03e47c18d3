package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ke.co.hfgroup.android.Backend;
import ke.co.hfgroup.android.OpenAccountActivity;
import ke.co.hfgroup.android.R;

@RunWith(RobolectricTestRunner.class)
public class OpenAccountJobTest {

    @Test
    public void aNewCustomerOpensAnAccountWithTheCodeSentBySms() throws Exception {
        Backend.start();
        String msisdn = "254700555123";
        OpenAccountActivity host = Robolectric.buildActivity(OpenAccountActivity.class).setup().get();
        OpenAccountFragment form = (OpenAccountFragment) host.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        form.nameField.setText("Grace Akinyi Otieno");
        form.phoneField.setText("0700555123");
        form.idField.setText("B7654321");
        String before = Backend.lastSms(msisdn).getString("sms");
        form.submitButton.performClick();
        Backend.await(() -> {
            try {
                return !Backend.lastSms(msisdn).getString("sms").equals(before);
            } catch (Exception e) {
                return false;
            }
        });

        JobSteps.deliverSms(msisdn);
        Backend.await(() -> form.alertDialog != null && form.alertDialog.isShowing());
        AlertDialog done = form.alertDialog;
        assertEquals("Success", shadowOf(done).getTitle().toString());
        String message = shadowOf(done).getMessage().toString();
        assertTrue(message, message.startsWith("Dear Grace Akinyi Otieno, your account "));
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        assertEquals(msisdn, prefs.getString("PS_USER_PHONE_NUMBER", ""));
        assertEquals(AppConstants.selectedSecond, prefs.getInt("PS_USER_HAS_ACC_KEY", 0));
    }
}
