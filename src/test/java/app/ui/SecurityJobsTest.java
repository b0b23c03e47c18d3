/*
 * Robolectric tests that drive two security-question flows from start to finish against the
 * Backend helper. In the first, a signed-in customer sets answers from the profile screen and
 * authorises them with a confirmation, the PIN and an SMS code. In the second, a forgotten PIN is
 * recovered from the passcode screen by answering a question, receiving a PIN by SMS and setting a
 * new one. Each next screen is built from the intent the previous screen started. Results are
 * detected by polling the newest dialog's text and the app's shared preferences.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ke.co.hfgroup.android.Backend;
import ke.co.hfgroup.android.HFCActivateActivity;
import ke.co.hfgroup.android.HFCSecurityQuestionsActivity;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.ProfileActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.SetSecurityQuestionsActivity;
import ke.co.hfgroup.android.WelcomeActivity;

@RunWith(RobolectricTestRunner.class)
public class SecurityJobsTest {

    /**
     * Opens the same private preferences file the screens write to, so assertions see the values
     * they committed.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Returns null while there is no dialog, while the newest one has been dismissed, or when it
     * lacks a view with this id. Polling predicates such as "SUCCESS".equals(dialogText(...))
     * therefore stay false rather than throwing until the result dialog shows.
     */
    static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Casts whatever view has the id to TextView, so an id belonging to another kind of view
        // would throw ClassCastException here.
        TextView view = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void aCustomerWithoutQuestionsSetsThreeFromTheProfileWithPinAndSmsCode() throws Exception {
        String msisdn = "254722000002";
        // Signs this customer in with the PIN that enterPin types later in the flow.
        Backend.signIn(msisdn, "4321");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.resetPinLink.performClick();
        // The click may start the next screen asynchronously, so the test peeks until an intent
        // exists. It then consumes that intent with getNextStartedActivity, which removes it from
        // the queue.
        Backend.await(() -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent open = shadowOf(profile).getNextStartedActivity();
        assertEquals(SetSecurityQuestionsActivity.class.getName(), open.getComponent().getClassName());

        // Building from the started intent hands the new screen the extras the profile screen put
        // in it.
        SetSecurityQuestionsActivity questions = Robolectric.buildActivity(SetSecurityQuestionsActivity.class, open).setup().get();
        assertEquals("Your first school?", questions.questionField1.getText().toString());
        JobSteps.assertPictured(questions.getWindow().getDecorView(), R.id.image_spinner_accounts);
        JobSteps.assertArrowsInHolders(questions.getWindow().getDecorView());
        JobSteps.assertBelow(questions.answerField5, questions.skipButton, questions.nextButton);
        TextView question = questions.chequeSpinner.getSelectedView().findViewById(R.id.title);
        JobSteps.assertReads(question);
        // Only answers 1, 3 and 5 are filled, which gives the three answers the flow is expected
        // to accept. Fields 2 and 4 stay empty.
        questions.answerField1.setText("Kisumu Boys");
        questions.answerField3.setText("Simba");
        questions.answerField5.setText("Ugali");
        questions.nextButton.performClick();
        ((AppCompatCheckBox) questions.confirmScreen.findViewById(R.id.checkbox)).setChecked(true);
        questions.confirmScreen.findViewById(R.id.proceed).performClick();
        JobSteps.enterPin(questions, "4321");
        // The SMS is delivered only after the screen holds a non-empty serviceAuthRef, that is,
        // once the PIN step has returned a reference to match the code against.
        Backend.await(() -> !questions.serviceAuthRef.equals(""));
        JobSteps.deliverSms(msisdn);
        Backend.await(() -> "SUCCESS".equals(dialogText(R.id.title)));
        assertEquals("Your security questions have been saved.", dialogText(R.id.summary));
        // The saved answers are persisted in preferences, so finding one typed answer in the
        // stored string shows the save reached the device.
        assertTrue(prefs().getString("PREFS_USER_SET_SECURITY_QUESTION", "").contains("Simba"));
    }

    @Test
    public void aForgottenPinIsResetByTheSecurityQuestionsAndANewPinSetWithTheSmsPin() throws Exception {
        String msisdn = "254711000001";
        // Correct answers are keyed by question id as a string. Only ids 1, 2 and 4 are known, so
        // the first question shown (first school) is deliberately answered wrongly below.
        Map<String, String> answers = new HashMap<>();
        answers.put("1", "Hillside Primary");
        answers.put("2", "Njeri");
        answers.put("4", "Nyeri");
        Backend.signIn(msisdn, "1234");
        // The number typed on the activation screen (ActivationFragment.submitPhone keeps it).
        prefs().edit().putString("PS_USER_PHONE_NUMBER_TEMP", msisdn).commit();

        PasscodeActivity passcode = Robolectric.buildActivity(PasscodeActivity.class).setup().get();
        passcode.forgotPasswordText.performClick();
        Backend.await(() -> shadowOf(passcode).peekNextStartedActivity() != null);
        Intent open = shadowOf(passcode).getNextStartedActivity();
        assertEquals(HFCSecurityQuestionsActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<HFCSecurityQuestionsActivity> questionScreen = Robolectric.buildActivity(HFCSecurityQuestionsActivity.class, open).setup();
        SecurityQuestionFragment question = questionScreen.get().securityQuestionFragment;
        assertEquals("Your first school?", question.questionText.getText().toString());
        // This is a wrong answer for the first question. It must produce the "Wrong Answer"
        // dialog, and dismissing that dialog with OK moves to another question.
        question.currentPinInput.setText("Nairobi Primary");
        question.submitButton.performClick();
        Backend.await(() -> "Wrong Answer".equals(dialogText(R.id.title)));
        ShadowDialog.getLatestDialog().findViewById(R.id.action_ok).performClick();
        assertEquals("Town you were born in?", question.questionText.getText().toString());
        // Guards that the new question's id is one the map knows, so setText below never receives
        // null.
        assertNotNull(answers.get(question.questionId));
        question.currentPinInput.setText(answers.get(question.questionId));
        question.submitButton.performClick();
        Backend.await(() -> shadowOf(questionScreen.get()).peekNextStartedActivity() != null);
        Intent activate = shadowOf(questionScreen.get()).getNextStartedActivity();
        assertEquals(HFCActivateActivity.class.getName(), activate.getComponent().getClassName());
        // Tears the question screen down before the activation screen is built, as leaving it
        // would.
        questionScreen.pause().stop().destroy();

        // Remembers the first SMS so the poll below can tell when a second, different message has
        // arrived.
        String sms = Backend.lastSms(msisdn).getString("sms");
        assertTrue(sms, sms.startsWith("Welcome to HF Mobile Banking. Your secret PIN is"));
        HFCActivateActivity pinScreen = Robolectric.buildActivity(HFCActivateActivity.class, activate).setup().get();
        FormFragment2 form = pinScreen.formFragment2;
        assertEquals("PIN RECEIVED", form.currentPinField.getHint().toString());
        // The PIN received by SMS is read from the same message's "code" field.
        form.currentPinField.setText(Backend.lastSms(msisdn).getString("code"));
        form.newPinField.setText("1234");
        form.confirmPinField.setText("1234");
        form.submitButton.performClick();
        // Any exception while reading the last SMS counts as "not yet", so the poll keeps waiting
        // instead of failing.
        Backend.await(() -> {
            try {
                return !Backend.lastSms(msisdn).getString("sms").equals(sms);
            } catch (Exception e) {
                return false;
            }
        });
        // Delivers the second SMS, which the activation screen needs before it opens the welcome
        // screen.
        JobSteps.deliverSms(msisdn);
        Backend.await(() -> shadowOf(pinScreen).peekNextStartedActivity() != null);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(pinScreen).getNextStartedActivity().getComponent().getClassName());
        // After activation the permanent phone number equals the one typed earlier, and the
        // logged-in flag is set.
        assertEquals(msisdn, prefs().getString("PS_USER_PHONE_NUMBER", ""));
        assertTrue(prefs().getBoolean("PS_USER_LOGGED_IN", false));
    }
}
