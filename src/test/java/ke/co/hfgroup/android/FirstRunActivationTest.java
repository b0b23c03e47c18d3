/*
 * Drives the first-run flow against the backend: intro and loading pages, the phone-number
 * activation screen, the one-time-PIN form, the welcome screen and Home. Other tests cover number
 * formats, another country's code, unknown numbers, a second phone, the terms link and the card
 * tile. Codes are read back through Backend.lastSms and handed to the app as an SMS Retriever
 * broadcast, so the app's own receiver completes activation. The @After method restores the static
 * selected country after each test.
 */
package ke.co.hfgroup.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.google.android.gms.common.api.Status;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.bank.helper.BankHelper;
import app.ui.ActivationFragment;
import app.ui.FormFragment2;
import app.ui.JobSteps;

@RunWith(RobolectricTestRunner.class)
public class FirstRunActivationTest {

    static final String MSISDN = "254722000002";

    /**
     * Peeks without consuming, so a later getNextStartedActivity still returns the same intent. It
     * returns null while nothing has been started.
     */
    static String started(Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Hands an SMS to the app as the SMS Retriever does: the SMS_RETRIEVED broadcast its receiver reads. */
    static void deliverSms(String retrieverText) {
        // The action and extra keys are the SMS Retriever API's. A RESULT_SUCCESS status makes the
        // receiver treat the text as a delivered message.
        Intent sms = new Intent("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        sms.putExtra("com.google.android.gms.auth.api.phone.EXTRA_STATUS", Status.RESULT_SUCCESS);
        sms.putExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE", retrieverText);
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
    }

    /** Sets the PIN on the one-time PIN form with the code the bank sends; returns the screen it opens. */
    static Intent setPin(Activity pinScreen, FormFragment2 form) throws Exception {
        form.currentPinField.setText("4321");
        form.newPinField.setText("4321");
        form.confirmPinField.setText("4321");
        // The last SMS is recorded before submitting, so the wait below ends only once the submit
        // has made the backend send a new code.
        String before = Backend.lastSms(MSISDN).getString("sms");
        form.submitButton.performClick();
        Backend.await(() -> {
            // A failed fetch counts as not yet, so polling continues up to await's 15-second limit
            // instead of failing at once.
            try {
                return !Backend.lastSms(MSISDN).getString("sms").equals(before);
            } catch (Exception e) {
                return false;
            }
        });

        // The backend's retriever field, not its plain sms field, is what goes into the broadcast.
        deliverSms(Backend.lastSms(MSISDN).getString("retriever"));
        Backend.await(() -> started(pinScreen) != null);
        Intent next = shadowOf(pinScreen).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("PS_USER_LOGGED_IN", false));
        assertEquals(MSISDN, prefs.getString("PS_USER_PHONE_NUMBER", ""));
        return next;
    }

    @Test
    public void aFirstRunGoesFromTheIntroThroughActivationAndTheOneTimeCodeToHomeWithTheAccounts() throws Exception {
        Backend.start();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.skip).performClick();
        assertEquals(LoadingActivity.class.getName(), started(intro));

        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        assertEquals("MAKE", loading.headingView.getText().toString());
        loading.findViewById(R.id.next).performClick();
        // Next moves the pager to page index 1; skip then leaves the pages for activation.
        assertEquals(1, loading.pager.getCurrentItem());
        loading.findViewById(R.id.skip).performClick();
        assertEquals(ActivationActivity.class.getName(), started(loading));

        // The permission is granted before setup so the activation screen is created with it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivationActivity activation = Robolectric.buildActivity(ActivationActivity.class, shadowOf(loading).getNextStartedActivity()).setup().get();
        ActivationFragment phone = activation.activationFragment;
        phone.phoneInput.setText("0722000002");
        phone.submitButton.performClick();
        Backend.await(() -> phone.resultDialog != null && phone.resultDialog.isShowing());
        TextView activate = phone.resultDialog.findViewById(R.id.action_ok);
        // The dialog's summary text is the assertion message, so a refusal shows the bank's
        // reason.
        assertEquals(((TextView) phone.resultDialog.findViewById(R.id.summary)).getText().toString(), "ACTIVATE", activate.getText().toString());
        activate.performClick();
        assertEquals(HFCActivateActivity.class.getName(), started(activation));

        HFCActivateActivity pinScreen = Robolectric.buildActivity(HFCActivateActivity.class, shadowOf(activation).getNextStartedActivity()).setup().get();
        Intent welcomeIntent = setPin(pinScreen, pinScreen.formFragment2);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, welcomeIntent).setup().get();
        assertEquals("Your app has been activated.", welcome.subtitleText.getText().toString());
        welcome.findViewById(R.id.skip).performClick();
        assertEquals(HomeActivity.class.getName(), started(welcome));

        // awaitHome waits until Home's startup loads and their tasks have ended before the account
        // count is read.
        Backend.awaitHome(Robolectric.buildActivity(HomeActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get());
        Backend.await(() -> "1 Account".contentEquals(HomeActivity.accountsCountText.getText()));
        assertEquals("PETER OTIENO OUMA", HomeActivity.profileNameText.getText().toString());
        assertTrue(prefs.getBoolean("PS_USER_KEY_SYNCED", false));
    }

    @Test
    public void aNumberTypedWithItsCountryCodeOrWithoutTheZeroIsActivated() throws Exception {
        Backend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivationActivity activation = null;
        TextView activate = null;
        for (String typed : new String[] {"254722000002", "722000002", "+254 722 000 002"}) {
            activation = Robolectric.buildActivity(ActivationActivity.class).setup().get();
            ActivationFragment phone = activation.activationFragment;
            phone.phoneInput.setText(typed);
            phone.submitButton.performClick();
            Backend.await(() -> phone.resultDialog != null && phone.resultDialog.isShowing());
            activate = phone.resultDialog.findViewById(R.id.action_ok);
            assertEquals(typed + ": " + ((TextView) phone.resultDialog.findViewById(R.id.summary)).getText(), "ACTIVATE", activate.getText().toString());
        }
        activate.performClick();
        HFCActivateActivity pinScreen = Robolectric.buildActivity(HFCActivateActivity.class, shadowOf(activation).getNextStartedActivity()).setup().get();
        setPin(pinScreen, pinScreen.formFragment2);
    }

    @Test
    public void aNumberTypedWithAnotherCountrysCodeIsActivatedInThatCountry() throws Exception {
        Backend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivationActivity activation = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        ActivationFragment phone = activation.activationFragment;
        // The country code starts at 254. Typing +250 switches the country to Rwanda and takes the
        // manual activation path, where the delivered SMS leads straight to Welcome without the
        // PIN form.
        assertEquals("254", phone.countryCodeInput.getText().toString());
        phone.phoneInput.setText("+250 788 000 006");
        phone.submitButton.performClick();
        Backend.await(() -> ActivationFragment.showManualActivation);
        assertEquals("Rwanda", phone.countryView.getText().toString());
        assertEquals("250", phone.countryCodeInput.getText().toString());

        deliverSms(Backend.lastSms("250788000006").getString("retriever"));
        Backend.await(() -> started(activation) != null);
        assertEquals(WelcomeActivity.class.getName(), started(activation));
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        assertEquals("250788000006", prefs.getString("PS_USER_PHONE_NUMBER", ""));
        assertEquals("250", prefs.getString("PS_USER_DIALING_CODE", ""));
    }

    @After
    public void kenyaChosenAgain() {
        // selectedCountry is static, so it is reset to Kenya after every test; otherwise the tests
        // after the Rwanda one would start with code 250.
        ActivationFragment.selectedCountry = BankHelper.getKenyaCountry();
    }

    @Test
    public void aNumberTheBankDoesNotKnowIsToldItCannotBeVerified() throws Exception {
        // Backend.activate starts the backend for this class; the number typed below is a
        // different one, which the bank does not know.
        Backend.activate(MSISDN, "4321");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivationFragment phone = Robolectric.buildActivity(ActivationActivity.class).setup().get().activationFragment;
        phone.phoneInput.setText("0799000009");
        phone.submitButton.performClick();
        Backend.await(() -> phone.resultDialog != null && phone.resultDialog.isShowing());
        assertEquals("We were unable to verify your phone number.", ((TextView) phone.resultDialog.findViewById(R.id.summary)).getText().toString());
        assertEquals("OK", ((TextView) phone.resultDialog.findViewById(R.id.action_ok)).getText().toString());

        // The register path must refuse the same unknown number with the same message.
        NonCustomerOptionsActivity options = Robolectric.buildActivity(NonCustomerOptionsActivity.class).setup().get();
        options.mobiLink.performClick();
        FormFragment2 form = Robolectric.buildActivity(RegisterMobileBankingActivity.class, shadowOf(options).getNextStartedActivity()).setup().get().formFragment2;
        form.currentPinField.setText("1111");
        form.newPinField.setText("1111");
        form.confirmPinField.setText("1111");
        form.submitButton.performClick();
        Backend.await(() -> form.resultDialog != null && form.resultDialog.isShowing());
        assertEquals("We were unable to verify your phone number.", ((TextView) form.resultDialog.findViewById(R.id.summary)).getText().toString());
    }

    @Test
    public void activatingTheCustomerOnAnotherPhoneSignsThisPhoneOut() throws Exception {
        // This phone is signed in, then the same customer is activated under the device id
        // "another-phone". The next request from this phone must then get the session-timed-out
        // dialog.
        Backend.signIn(MSISDN, "4321");
        Backend.activate(MSISDN, "4321", "another-phone");
        ((MyApplication) RuntimeEnvironment.getApplication()).getSession().savedPin = "";
        BalanceEnquiryActivity balance = Robolectric.buildActivity(BalanceEnquiryActivity.class).setup().get();
        Backend.await(() -> balance.balanceFragment.accountsSpinner.getAdapter() != null);
        balance.balanceFragment.submitLayout.performClick();
        app.ui.AccountsJobsTest.enterPin(balance, "4321");
        Backend.await(() -> {
            // getLatestDialog is null until some dialog has been shown, hence the guard before
            // findViewById.
            TextView title = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.title);
            return title != null && title.getText().toString().equals("Seems like your session has timed out");
        });
    }

    @Test
    public void theActivationScreensTermsLinkShowsTheBanksTerms() throws Exception {
        Backend.start();
        ActivationActivity activation = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        Spanned terms = (Spanned) activation.termsText.getText();
        // The first ClickableSpan of the terms text is clicked as a tap on the link would do; with
        // no span, index 0 throws.
        terms.getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(activation.termsText);
        Intent open = shadowOf(activation).getNextStartedActivity();
        assertEquals(TermsActivity.class.getName(), open.getComponent().getClassName());

        TermsActivity screen = Robolectric.buildActivity(TermsActivity.class, open).setup().get();
        // The terms text arrives from the backend after the screen opens, so it is awaited rather
        // than read at once.
        Backend.await(() -> screen.termsView.getText().toString().startsWith("These terms govern your use of"));
    }

    @Test
    public void getMobileBankingActivatesTheNumberGivenOnTheActivationScreen() throws Exception {
        Backend.start();
        // The temporary number is stored as the activation screen would store it. The registration
        // PIN form is then expected to activate that number, which setPin checks in the stored
        // login.
        RuntimeEnvironment.getApplication().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE)
                .edit().putString("PS_USER_PHONE_NUMBER_TEMP", MSISDN).commit();
        NonCustomerOptionsActivity options = Robolectric.buildActivity(NonCustomerOptionsActivity.class).setup().get();
        options.mobiLink.performClick();
        assertEquals(RegisterMobileBankingActivity.class.getName(), started(options));
        RegisterMobileBankingActivity pinScreen = Robolectric.buildActivity(RegisterMobileBankingActivity.class, shadowOf(options).getNextStartedActivity()).setup().get();
        setPin(pinScreen, pinScreen.formFragment2);
    }

    @Test
    public void theCardTileOfGetStartedFetchesTheKeysAndOpensHome() throws Exception {
        Backend.start();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        GetStartedActivity getStarted = Robolectric.buildActivity(GetStartedActivity.class).setup().get();
        JobSteps.assertPictured(getStarted.getWindow().getDecorView(), R.id.link_mobi_image, R.id.link_card_image);
        // A tap on the card tile must fetch the app key and open Home. The card login flag and a
        // non-empty PS_APP_KEY confirm both.
        HubsTest.tap(getStarted.titleCard);
        Backend.await(() -> started(getStarted) != null);
        assertEquals(HomeActivity.class.getName(), started(getStarted));
        assertTrue(prefs.getBoolean("PS_USER_LOGGED_IN_CARD", false));
        assertFalse(prefs.getString("PS_APP_KEY", "").isEmpty());
    }
}
