package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ke.co.hfgroup.android.Backend;
import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.OpenAccountActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.RegisterInterestActivity;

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
        form.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        assertEquals("grace@mail.example", prefs.getString("PS_USER_EMAIL_ADDRESS", ""));
    }
}
