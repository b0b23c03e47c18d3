/*
 * Shows one stored security question, takes the user's answer, sends it to the server and opens
 * activation when the server accepts it. onActivityCreated reads an RSA-encrypted hex string from
 * shared preferences, and loadQuestions decrypts it into parallel id and text lists and displays
 * one entry. onSubmitClicked packs the answer into answerPayload and shows a progress dialog. It
 * then either runs AnswerVerifyTask at once or starts the SMS retriever; a code broadcast reaching
 * authReceiver is sent by AccountLoadTask. authReceived, progressAlert and the dialog field are
 * shared by these paths and by authCodeTimer, whose onFinish shows the timeout dialog only while
 * no code has arrived.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;

import javax.crypto.Cipher;

import app.bank.helper.BankHelper;
import app.device.InstallationId;
import app.log.UiHelper;
import app.net.AesCipher;
import app.net.RsaCipher;

import ke.co.hfgroup.android.HFCActivateActivity;
import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import androidx.fragment.app.Fragment;

public class SecurityQuestionFragment extends Fragment {

    public static String defaultAnswerHint= "Provide your answer ?";
    /**
     * onActivityCreated puts this into the answer field as its hint.
     */
    public static String answerHint = defaultAnswerHint;
    /**
     * onSubmitClicked overwrites this from the answer field on every submit, and the empty check
     * runs on it.
     */
    public static String answerText = "";
    /**
     * Used once: if non-empty, onActivityCreated puts it in the answer field and then sets it back
     * to "".
     */
    public static String prefilledAnswer = "";
    /**
     * Holds the typed answer; onSubmitClicked reads it and the empty-answer check colours
     * currentPinLine.
     */
    public EditText currentPinInput;
    public EditText newPinInput;
    public EditText newPinConfirmInput;
    public TextView currentPinLine;
    public TextView newPinLine;
    public TextView newPinConfirmLine;
    public TextView welcomeNote;
    public TextView questionText;
    public TextView submitLabel;
    public LinearLayout submitButton;
    /**
     * Set by authReceiver before it submits the code, so authCodeTimer's onFinish skips the
     * timeout dialog once a code has arrived.
     */
    public boolean authReceived = false;
    /**
     * Static and shared by both tasks: submitAuthCode clears it, and each task then regenerates it
     * from its AesCipher before posting.
     */
    public static String deviceToken="";
    public ProgressDialog progressDialog;
    public String serverMessage;
    /**
     * dialog holds the last result, message or timeout dialog, and showResultDialog's OK listener
     * dismisses whatever it holds when clicked. progressAlert is the processing dialog from
     * onSubmitClicked, which the tasks and the timer dismiss.
     */
    public AlertDialog dialog, progressAlert;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public Typeface regularTypeface, mediumTypeface, lightTypeface;

    /**
     * Both tasks set this to 1 before posting and pass it to onSuccess, which ignores it.
     */
    public static int resultCode;
    /**
     * Sent unchanged as a request argument by both tasks.
     */
    public static String sessionId;
    public MyApplication app;

    /**
     * onSubmitClicked always resets this to "", and the tasks read it through getQuestionPayload
     * when they post.
     */
    public String questionPayload = "";
    /**
     * Built by onSubmitClicked as a JSON array holding one object with keys "1" (question id), "2"
     * (question text) and "3" (answer).
     */
    public String answerPayload = "";

    /**
     * Hex string read from the PREFS_USER_SET_SECURITY_QUESTION preference; it is "" when the
     * preference is absent.
     */
    public String savedQuestionFlag = "";
    /**
     * The selected question; loadQuestions overwrites both on every loop pass and then sets them
     * to the entry at the requested index.
     */
    public String questionId="", questionTextValue="";
    /**
     * questionTexts and questionIds are parallel, so the same position in each describes one
     * question.
     */
    public ArrayList<String> questionTexts = new ArrayList<String>();
    public ArrayList<String> questionIds = new ArrayList<String>();

    /**
     * Reads the RSA public key from the /assets/public.key resource as two serialized BigIntegers,
     * modulus first and then exponent. It decrypts the hex-decoded flag, parses the plaintext as a
     * JSON array of objects, fills the lists and shows entry index. Any failure falls into the
     * outer catch, which enables submit only when questionId is non-empty. An index past the end
     * has already let the loop set questionId to the last entry's id, so submit is still enabled
     * in that case.
     */
    public final void loadQuestions(String savedQuestionFlag, int index) {
        try {
            InputStream inputStream = RsaCipher.class.getResourceAsStream("/assets/public.key");
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            ObjectInputStream objectInputStream = new ObjectInputStream(bufferedInputStream);
            PublicKey lKey;
            try {
                BigInteger modulus = (BigInteger) objectInputStream.readObject();
                BigInteger exponent = (BigInteger) objectInputStream.readObject();
                RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus, exponent);
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                lKey = keyFactory.generatePublic(keySpec);

            } catch (Exception e) {
                // The wrapped exception still lands in the outer catch; the finally clause closes
                // the object stream whether or not reading succeeded.
                throw new RuntimeException("Spurious serialisation error", e);
            } finally {
                objectInputStream.close();
            }

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, lKey);

            // hex string to bytes
            byte[] data = null;
            // Two hex digits make one byte: "0a1b2c" gives the three bytes 0x0A, 0x1B, 0x2C. Odd
            // lengths drop the last digit (5 digits give 2 bytes). A null or one-character flag
            // leaves data null, and doFinal then throws into the catch.
            if (savedQuestionFlag != null && savedQuestionFlag.length() >= 2) {
                data = new byte[savedQuestionFlag.length() / 2];
                for (int i = 0; i < data.length; i++) {
                    data[i] = (byte) Integer.parseInt(savedQuestionFlag.substring(2 * i, 2 * i + 2), 16);
                }
            }
            byte[] SavedpinBlock = cipher.doFinal(data);
            // Decodes the plaintext with the platform default charset.
            String myQuestions = new String(SavedpinBlock);

            questionTexts.clear();
            questionIds.clear();
            // Each element must be an object; optString yields "" when "1" or "2" is missing, so
            // such entries still take up a place in both lists.
            JSONArray jsonarray = new JSONArray(myQuestions);

            for (int k = 0; k < jsonarray.length(); k++) {
                JSONObject jb = jsonarray.getJSONObject(k);
                questionId = jb.optString("1");
                questionTextValue = jb.optString("2");
                questionTexts.add(questionTextValue);
                questionIds.add(questionId);
            }
            // index must be within the list; onActivityCreated passes 0.
            questionText.setText(questionTexts.get(index));
            questionTextValue = questionTexts.get(index);
            questionId = questionIds.get(index);
            submitButton.setEnabled(true);

        } catch (Exception ex) {
            ex.printStackTrace();
            submitButton.setEnabled(!questionId.equals(""));
        }
    }

    /**
     * Runs for 30 seconds; the 1.5-second ticks do nothing, so only onFinish matters.
     */
    public CountDownTimer authCodeTimer = new CountDownTimer(1000*30, 1500) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // The timeout dialog replaces the progress dialog only while that dialog is still
            // showing; if a task has already dismissed it, nothing happens. Exceptions here are
            // swallowed.
            if (!authReceived) {
                try {
                    if (progressAlert != null && progressAlert.isShowing()) {
                        progressAlert.dismiss();
                        showTimeoutDialog();
                    }
                } catch (Exception ex){}
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Must pair with the registration in onResume(). Unregistering a receiver that isn't registered
        // throws.
        getActivity().unregisterReceiver(authReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (app == null)
            app = (MyApplication) getActivity().getApplication();
        // The action must match the one used by the code that broadcasts the authorization code.
        IntentFilter intFilt = new IntentFilter("KCBPACTVPREMessage.intent.MAIN");
        // The receiver is registered as not exported, so only broadcasts sent from
        // inside this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(authReceiver, intFilt, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before API 33 the receiver is limited by the permission that
            // AppUtils.authCodePermission returns. The null handler makes onReceive run on the
            // main thread, which submitAuthCode's AsyncTask.execute needs.
            getActivity().registerReceiver(authReceiver, intFilt, AppUtils.authCodePermission(getActivity()), null);
        }
    }

    public final void startVerifyTask() {

        AnswerVerifyTask verifyTask = new AnswerVerifyTask();
        // Runs on the shared thread pool rather than the default serial executor, so it does not
        // wait behind other AsyncTasks queued on that executor.
        verifyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds a one-button dialog from dialog_view_results, centred and with no dim behind it. OK
     * dismisses it and goes home only when goToHomeScreen is true; every call in this class passes
     * false.
     */
    public final void showResultDialog(String alertTitle, String alertMessage, String actionText1, final boolean goToHomeScreen) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_view_results, null);

        TextView txtTitle = (TextView) dialogView.findViewById(R.id.title);
        TextView txtSummary = (TextView) dialogView.findViewById(R.id.summary);
        TextView actionOK = (TextView) dialogView.findViewById(R.id.action_ok);
        TextView actionCancel = (TextView) dialogView.findViewById(R.id.action_cancel);

        Dialog alert;
        UiHelper.setThreeTexts(alertMessage, txtSummary, txtTitle, alertTitle, actionOK, actionText1);
        actionCancel.setVisibility(View.GONE);

        txtTitle.setTypeface(regularTypeface);
        txtSummary.setTypeface(lightTypeface);
        actionOK.setTypeface(mediumTypeface);
        actionCancel.setTypeface(mediumTypeface);

        // Stored in the dialog field before the listener is attached, because the listener
        // dismisses through that field when clicked.
        dialog = UiHelper.createLineSpacedDialog(txtSummary, 0, 1.3f, builder, dialogView);
        alert = dialog;

        Window window = alert.getWindow();
        WindowManager.LayoutParams wlp = alert.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); //this removes the dim

        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(true);

        actionOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (goToHomeScreen)
                    goHome();
            }
        });

        alert.show();
    }

    /**
     * Same layout as showResultDialog, but OK is handled by ClearDialogClickListener. That listener
     * receives the fragment, not the dialog.
     */
    public final void showMessageDialog(String alertTitle, String alertMessage, String actionText1) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_view_results, null);

        TextView txtTitle = (TextView) dialogView.findViewById(R.id.title);
        TextView txtSummary = (TextView) dialogView.findViewById(R.id.summary);
        TextView actionOK = (TextView) dialogView.findViewById(R.id.action_ok);
        TextView actionCancel = (TextView) dialogView.findViewById(R.id.action_cancel);

        Dialog alert;
        UiHelper.setThreeTexts(alertMessage, txtSummary, txtTitle, alertTitle, actionOK, actionText1);
        actionCancel.setVisibility(View.GONE);

        txtTitle.setTypeface(regularTypeface);
        txtSummary.setTypeface(lightTypeface);
        actionOK.setTypeface(mediumTypeface);
        actionCancel.setTypeface(mediumTypeface);

        dialog = UiHelper.createLineSpacedDialog(txtSummary, 0, 1.3f, builder, dialogView);
        alert = dialog;

        Window window = alert.getWindow();
        WindowManager.LayoutParams wlp = alert.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); //this removes the dim

        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(true);

        actionOK.setOnClickListener(new ClearDialogClickListener(this));

        alert.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lightTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.hfc_display_security_questions,
                container, false);

        currentPinInput = (EditText) rootView.findViewById(R.id.current_pin);
        newPinInput = (EditText) rootView.findViewById(R.id.new_pin);
        newPinConfirmInput = (EditText) rootView.findViewById(R.id.new_pin_confirm);
        currentPinLine = (TextView) rootView.findViewById(R.id.current_pin_line);
        newPinLine = (TextView) rootView.findViewById(R.id.new_pin_line);
        newPinConfirmLine = (TextView) rootView.findViewById(R.id.new_pin_confirm_line);
        welcomeNote = (TextView) rootView.findViewById(R.id.txt_welcome_note);
        questionText = (TextView) rootView.findViewById(R.id.txt4);

        submitLabel = (TextView) rootView.findViewById(R.id.link_submit_label);
        submitButton = (LinearLayout) rootView.findViewById(R.id.link_submit);

        return rootView;
    }

    /**
     * Offers RETRY and CANCEL after the 30-second wait ends without a code. Each button's listener
     * receives the fragment; the dialog goes into the shared dialog field.
     */
    public final void showTimeoutDialog() {
        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_view, null);

        TextView txtTitle = (TextView) dialogView.findViewById(R.id.title);
        TextView txtSummary = (TextView) dialogView.findViewById(R.id.summary);
        TextView actionOK = (TextView) dialogView.findViewById(R.id.action_ok);
        TextView actionCancel = (TextView) dialogView.findViewById(R.id.action_cancel);

        AlertDialog alert;
        UiHelper.setThreeTexts("Seems like we did not receive the Authorization Code in time.", txtSummary, txtTitle, "Oops!", actionOK, "RETRY");
        actionCancel.setText("CANCEL");

        txtTitle.setTypeface(regularTypeface);
        txtSummary.setTypeface(lightTypeface);
        actionOK.setTypeface(lightTypeface);
        actionCancel.setTypeface(lightTypeface);

        dialog = UiHelper.createLineSpacedDialog(txtSummary, 0, 1.4f, builder, dialogView);
        alert = dialog;

        Window window = alert.getWindow();
        WindowManager.LayoutParams wlp = alert.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); //this removes the dim

        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(true);

        actionOK.setOnClickListener(new ClearDialogClickListener4(this));

        actionCancel.setOnClickListener(new CloseActivityClickListener2(this));

        alert.show();
    }

    /**
     * Clears the shared token, then runs AccountLoadTask on the default serial executor;
     * AsyncTask.execute must be called on the main thread.
     */
    public final void submitAuthCode(String authCode) {
        deviceToken="";
        AccountLoadTask loadTask = new AccountLoadTask(authCode);
        loadTask.execute();
    }

    public BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Flagged before the code is read, so even a failed read stops the timeout dialog.
            authReceived = true;
            try {
                // The extra may be null; it is passed on unchanged as the code to send.
                String authenticationCode = intent.getStringExtra("HFSVCAUTHCODE");
                submitAuthCode(authenticationCode);
            } catch (Exception e) {}
        }
    };

    /**
     * Sends the answer together with the received authorization code. On status 1 it saves
     * accounts and customer details, then hands over to onSuccess. Its constructor needs app, and
     * onPreExecute needs the progressDialog created in onActivityCreated.
     */
    public class AccountLoadTask extends AsyncTask<String, Boolean, Boolean> {
        /**
         * status stays 0 until doInBackground sets it; onPostExecute treats every value except 1
         * as failure.
         */
        public String authCode;
        public String message;
        public int status;

        public AesCipher session;

        public AccountLoadTask(String authCode) {
            this.authCode = authCode;
            // The cipher session is built on the calling thread, so app must already be set by
            // onActivityCreated or onResume.
            session = new AesCipher(app, true);
        }

        @Override
        public void onPreExecute() {
            progressDialog.setMessage("Processing...");
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(String ... xtra) {
            try {
                String deviceId = InstallationId.getInstallationId(getActivity());
                String simInfo = AppUtils.getSubscriberIdentifier(getActivity(), app);
                // The token is rebuilt right before the request from this task's session.
                deviceToken = AppUtils.generateTimestampToken(session);
                getActivity();
                // Both stored keys are loaded from prefs into app before ApiClient.postRequest,
                // which receives app.
                AppUtils.restoreAppKey(app, prefs);
                getActivity();
                AppUtils.restoreUserKey(app, prefs);
                resultCode = 1;

                // Unlike AnswerVerifyTask, this call sends the received authorization code and the
                // identifiers held in app's session.
                JSONObject dataObj = ApiClient.postRequest(getActivity(), session, app, app.getSession().installationId, app.getSession().subscriberId, app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"),
                        sessionId, getAnswerPayload(SecurityQuestionFragment.this), 0.0, "", 12, deviceToken,
                        getQuestionPayload(SecurityQuestionFragment.this), authCode, "", 0);

                status = dataObj.getInt("status");
                message = dataObj.getString("message");

                serverMessage = dataObj.getString("message");
                if(status == 1) {
                    String acc = dataObj.getString("accounts");
                    String top = dataObj.getString("top");
                    String custDetails = dataObj.getString("cust_details");

                    // split takes a regex, so "*" is escaped; "A*B" gives "A", and text without
                    // "*" is kept whole.
                    String[] custdetailsPs = custDetails.split("\\*");
                    String final_custDetails = custdetailsPs[0];

                    // Saves the accounts, customer details and the "top" value for the logged-in
                    // user, then resets the activation flags.
                    AppUtils.loginUser(prefsEditor, app, "", acc, final_custDetails, top, simInfo, BankHelper.getKenyaCountry());

                    AppUtils.resetActivationFlags(getActivity());

                    app.getSession().setDisplayName(final_custDetails);

                }
            } catch (JSONException e) {
                // Every failure sets status to 4 with one fixed message, so onPostExecute shows
                // the Failed dialog with that text.
                status = 4;
                message = "Sorry an error occurred while processing request";
            } catch (IOException e) {
                UiHelper.logConcatException("APP 0>>>>>>>>>>>>>>>>>>>>>>>>>>", e);

                status = 4;
                message = "Sorry an error occurred while processing request";
            } catch (Exception e) {
                UiHelper.logConcatException("APP 1>>>>>>>>>>>>>>>>>>>>>>>>>>", e);

                status = 4;
                message = "Sorry an error occurred while processing request";
                UiHelper.logConcatException("APP 2>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
            }
            // The return value is always null; onPostExecute branches only on status.
            return null;
        }

        @Override
        public void onPostExecute(final Boolean success) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // progressAlert is set by onSubmitClicked; if it is null this throws, and the
                // catch below only logs it.
                if (progressAlert.isShowing())
                    progressAlert.dismiss();

                if (status == 1) {
                    // Status 1 goes to onSuccess, which starts activation; any other status shows
                    // the server or fallback message.
                    onSuccess(SecurityQuestionFragment.this, resultCode, AppState.gmsRegion);
                } else {
                    showResultDialog("Failed", message, "OK", false);
                }
            } catch (Exception ex){
                UiHelper.logConcatException(" --> ", ex);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app = (MyApplication) getActivity().getApplication();

        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        //getting savedQuestionFlag
        savedQuestionFlag = prefs.getString("PREFS_USER_SET_SECURITY_QUESTION", "");

        progressDialog = new ProgressDialog(getActivity());
        // These two lines reopen the same preferences file and editor, replacing the objects
        // assigned just above.
        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        currentPinInput.setTypeface(lightTypeface);
        newPinInput.setTypeface(lightTypeface);
        newPinConfirmInput.setTypeface(lightTypeface);
        submitLabel.setTypeface(lightTypeface);
        questionText.setTypeface(lightTypeface);
        welcomeNote.setTypeface(lightTypeface);

        currentPinInput.setHint(answerHint);
        welcomeNote.setText(AppUtils.getGreeting());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // setLetterSpacing exists only from API 21.
            questionText.setLetterSpacing(0.11f);
        }
        questionText.setLineSpacing(0, 1.2f);

        // A prefilled answer moves focus to the next input; otherwise the answer field gets focus.
        if(!prefilledAnswer.equals("")) {
            currentPinInput.setText(prefilledAnswer);
            newPinInput.requestFocus();
        } else {
            currentPinInput.requestFocus();
        }

        prefilledAnswer="";

        currentPinInput.addTextChangedListener(new ClearBackgroundWatcher(SecurityQuestionFragment.this));
        newPinInput.addTextChangedListener(new ClearErrorTextWatcher3(this));
        newPinConfirmInput.addTextChangedListener(new ErrorClearWatcher(this));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClicked(SecurityQuestionFragment.this);
            }
        });
        // Keeps the soft keyboard hidden when this screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        loadQuestions(savedQuestionFlag, 0);
    }

    /**
     * Static and given the fragment, so listener classes holding only a fragment reference can
     * call it. An empty answer marks the line red, shows a toast and sends nothing.
     */
    public static void onSubmitClicked(final SecurityQuestionFragment fragment) {
        answerText = fragment.currentPinInput.getText().toString();
        if (answerText.equals("")) {
            if(answerText.equals("")){
                fragment.currentPinLine.setBackgroundResource(R.color.red_text_color);
            }
            Toast.makeText(fragment.getActivity(), "Please provide your answer.", Toast.LENGTH_LONG).show();
        }else{
            try {
                // Produces an array with a single object holding the question id, its text and the
                // answer; a JSON error is only printed, which leaves the previous answerPayload in
                // place.
                JSONArray jsonArray = new JSONArray();

                JSONObject jo = new JSONObject();
                jo.put("1", fragment.questionId);
                jo.put("2", fragment.questionTextValue);
                jo.put("3", answerText);

                jsonArray.put(jo);

                fragment.answerPayload = jsonArray.toString();

            } catch (Exception ex){
                ex.printStackTrace();
            }

            fragment.questionPayload = "";
            ContextThemeWrapper ctw = new ContextThemeWrapper(fragment.getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            AlertDialog.Builder builder = new AlertDialog.Builder(ctw);

            LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.dialog_activation_progress, null);

            TextView txtTitle = (TextView) dialogView.findViewById(R.id.title);
            TextView txtSummary = (TextView) dialogView.findViewById(R.id.summary);
            TextView phoneBreak = (TextView) dialogView.findViewById(R.id.phone_number);

            Dialog alert;
            txtTitle.setText("Processing");
            txtSummary.setText(MyApplication.toHtmlText("Please wait as we process your request"));
            // The summary view is hidden; the visible wait text goes into the phone_number view
            // instead.
            txtSummary.setVisibility(View.GONE);
            phoneBreak.setText(MyApplication.toHtmlText("Please wait as we process your request"));

            txtTitle.setTypeface(fragment.regularTypeface);
            txtSummary.setTypeface(fragment.lightTypeface);

            fragment.progressAlert = UiHelper.createLineSpacedDialog(txtSummary, 0, 1.3f, builder, dialogView);
            alert = fragment.progressAlert;

            Window window = alert.getWindow();
            WindowManager.LayoutParams wlp = alert.getWindow().getAttributes();
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); //this removes the dim

            // Back cancels the dialog, but a touch outside does not.
            alert.setCancelable(true);
            alert.setCanceledOnTouchOutside(false);

            alert.show();

            // Reads the Google Play services version code; it stays 0 when the package is missing,
            // which takes the direct-verify branch.
            long versionCode = 0;
            try {
                PackageInfo gmsPackageInfo = fragment.getActivity().getPackageManager().getPackageInfo("com.google.android.gms", 0);
                versionCode = gmsPackageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }

            UiHelper.logConcatLong(">>>>>>>>>>>>>>>>>>>>>>v::", versionCode);
            // Below 10200000 the answer is verified at once; otherwise the SMS retriever is
            // started, with the success listener added on the default executor and the failure
            // listener on the main thread.
            if (versionCode < 10200000) {
                fragment.startVerifyTask();
            } else {
                Task locationResult = UiHelper.startSmsRetriever(fragment.getActivity());

                locationResult.addOnSuccessListener(new SmsRetrieverStartListener(fragment));
                DropErrorListener onCompleteListener = new DropErrorListener(fragment);
                locationResult.addOnFailureListener(TaskExecutors.MAIN_THREAD, onCompleteListener);
            }
        }
    }

    /**
     * Ignores resultCode and gmsRegion and always launches activation.
     */
    public static void onSuccess(SecurityQuestionFragment fragment, int resultCode, String gmsRegion) {
        fragment.launchActivation();
    }

    /**
     * Sets FormFragment2's static fields before starting HFCActivateActivity so the next screen
     * finds them. The dialing code falls back to "254" when the preference is missing.
     */
    public final void launchActivation() {
        FormFragment2.transactionType = 1;
        FormFragment2.customerRef = prefs.getString("PS_USER_DIALING_CODE", "254");
        FormFragment2.phoneNumber = app.getSession().phoneNumber;
        FormFragment2.pinHintText = "PIN RECEIVED";
        FormFragment2.sessionToken = "The one time pin entered is wrong. Please enter the one time that was sent to you";
        FormFragment2.prefilledPin="";

        Intent appActivate1 = new Intent(getActivity(), HFCActivateActivity.class);
        // These flags start the activation screen in a new task, clear the existing task and skip
        // the animation.
        appActivate1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // The result goes to the parent activity when this activity is embedded in one, otherwise
        // to this activity.
        if (getActivity().getParent() == null) {
            getActivity().setResult(Activity.RESULT_OK, appActivate1);
        } else {
            getActivity().getParent().setResult(Activity.RESULT_OK, appActivate1);
        }
        getActivity().startActivity(appActivate1);
    }

    public final void goHome() {
        // Clears the task and starts HomeActivity; only showResultDialog's OK calls this, when
        // goToHomeScreen is true.
        Intent appHome = new Intent(getActivity(), HomeActivity.class);
        appHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(appHome, null);
    }

    /**
     * Sends the answer without an authorization code and picks a dialog from status and
     * statuscode, both 0 when the request fails.
     */
    public class AnswerVerifyTask extends AsyncTask<String, Boolean, Boolean> {

        public int status;
        public int statusCode;

        public String message="";

        @Override
        public Boolean doInBackground(String... givenPin) {
            try {
                // This task builds its cipher session in the background and sends this device's
                // installation id and subscriber identifier, read just below.
                AesCipher session = new AesCipher(app, true);
                deviceToken = AppUtils.generateTimestampToken(session);
                String deviceId = InstallationId.getInstallationId(getActivity());
                String simInfo = AppUtils.getSubscriberIdentifier(getActivity(), app);

                AppUtils.restoreAppKey(app, prefs);
                AppUtils.restoreUserKey(app, prefs);

                resultCode = 1;
                JSONObject dataObj = ApiClient.postRequest(getActivity(), session, app, deviceId, simInfo, app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"),
                        sessionId, getAnswerPayload(SecurityQuestionFragment.this), 0.0, "", 12, deviceToken,
                        getQuestionPayload(SecurityQuestionFragment.this), "", "", 0);
                // status is set before statuscode is read, so a reply with status 1 and no
                // statuscode still reaches onSuccess, even though message then holds the error
                // text.
                status = dataObj.getInt("status");
                statusCode = dataObj.getInt("statuscode");
                message = dataObj.getString("message");
            } catch (JSONException e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>> 2 ", e);
                message = "We were unable to verify your phone number";
            } catch (Exception e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>> 3 ", e);
                message = "We were unable to verify your phone number";
            }

            return null;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(final Boolean success) {
            try {

                if(progressAlert != null) {
                    progressAlert.dismiss();
                }
                // Status 1 starts activation. Status code 5009 shows the retry message through
                // ClearDialogClickListener, and 50010 reports too many attempts. Everything else
                // shows message in a Failed dialog, and exceptions are ignored.
                if (status == 1) {
                    onSuccess(SecurityQuestionFragment.this, resultCode, AppState.gmsRegion);
                } else if(statusCode==5009) {
                    showMessageDialog("Wrong Answer", "You have entered the wrong answer for the provided question. Proceed to click 'OK' to answer a different question. Note that you have one more attempt left.", "OK");
                } else if(statusCode==50010) {
                    showResultDialog("Wrong Answer", "You've exceeded the number of attempts to answer security questions. Kindly call customer care for assistance.", "OK", false);
                } else {
                    if(progressAlert != null || progressAlert.isShowing()) {
                        progressAlert.dismiss();
                    }
                    showResultDialog("Failed", message, "OK", false);
                }
            } catch (Exception ex) {}
        }
    }

    /**
     * Read by both tasks on their background threads when they build the request.
     */
    public static String getQuestionPayload(SecurityQuestionFragment fragment) {
        return fragment.questionPayload;
    }

    /**
     * Static entry to startVerifyTask for code that holds only the fragment.
     */
    public static void triggerVerify(SecurityQuestionFragment fragment) {
        fragment.startVerifyTask();
    }

    /**
     * Returns the JSON built by the last successful onSubmitClicked.
     */
    public static String getAnswerPayload(SecurityQuestionFragment fragment) {
        return fragment.answerPayload;
    }
}
