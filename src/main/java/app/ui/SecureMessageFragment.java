/*
 * Lets the user write a secure message, confirm it, and send it to the server as an "INBX" request
 * together with the entered PIN, then shows the outcome. Lifecycle order matters: onCreate loads
 * the typefaces, onCreateView finds the input, summary and send views, and onActivityCreated wires
 * the listeners that use both. The send button stores the trimmed text in the static message and
 * opens a confirmation dialog whose PROCEED button hands off to PinDialogOpener. Digits collect in
 * pinEntered through addPinDigit, and sendMessage runs SendMessageTask, whose result dialog can
 * lead home through openHome.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.device.InstallationId;
import app.log.UiHelper;
import app.net.AesCipher;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Stack;

import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.fragment.app.Fragment;

public class SecureMessageFragment extends Fragment {
    public TextView statusLabel1;
    public TextView statusLabel2;

    public TextView keyLabel1;
    public TextView keyLabel2;
    public TextView keyLabel3;
    public TextView keyLabel4;
    public TextView keyLabel5;
    public TextView keyLabel6;
    public TextView keyLabel7;
    public TextView keyLabel8;

    public LinearLayout keyRow1;
    public LinearLayout keyRow2;
    public LinearLayout keyRow3;
    public LinearLayout keyRow4;
    public LinearLayout keyRow5;
    public LinearLayout keyRow6;
    public LinearLayout keyRow7;
    public LinearLayout keyRow8;
    public LinearLayout keyRow9;
    public LinearLayout keyRow10;
    public LinearLayout keyRow11;

    public TextView optionLabel1;
    public TextView optionLabel2;
    public TextView optionLabel3;
    public TextView optionLabel4;
    public TextView optionLabel5;
    public TextView optionLabel6;
    public TextView optionLabel7;
    public TextView optionLabel8;
    public TextView optionLabel9;
    public TextView optionLabel10;
    public TextView optionLabel11;
    public TextView optionLabel12;

    /**
     * addPinDigit inflates one dot view into this container for each digit, so it must be set
     * before any digit is added.
     */
    public LinearLayout pinContainer;

    /**
     * Drawable ids for the PIN dots, used as a stack. addPinDigit refills it with six ids when it
     * is empty and pops one per digit, so the dots cycle dot7, dot1, dot2, dot3, dot4, dot6, and
     * the seventh digit starts again at dot7.
     */
    public Stack<Integer> pinStack = new Stack<Integer>();
    /**
     * Digits are appended as text, so entering 1, 2, 3 gives "123"; SendMessageTask sends this
     * string as the PIN.
     */
    public String pinEntered = "";

    public AlertDialog dialog;
    public AlertDialog confirmDialog;
    public AlertDialog resultDialog;

    public MyApplication app;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Static so SendMessageTask can read it as SecureMessageFragment.message; the send button
     * stores the trimmed input here before confirmation.
     */
    public static String message="";
    public Button closeButton;

    public EditText messageInput;
    public Button sendButton;
    public Typeface lightTypeface, regularTypeface, mediumTypeface;
    public FirebaseAnalytics analytics;
    public TextView summaryOptions;

    /**
     * Static entry point to showResultFor, used from SendMessageTask.
     */
    public static void showResult(SecureMessageFragment fragment, String title, String summary, String okText, boolean goHome) {
        fragment.showResultFor(title, summary, okText, goHome);
    }

    /**
     * Static accessor that SendMessageTask uses to log events after a send.
     */
    public static FirebaseAnalytics getAnalytics(SecureMessageFragment fragment) {
        return fragment.analytics;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Typefaces are created here so they exist before onActivityCreated(Bundle) and the dialogs apply them.
        lightTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }

    @Override
    public void onResume() {
        // flag the lifecycle callback as handled
        super.onResume();

        // Only fills app when it is still null. onActivityCreated(Bundle) assigns it unconditionally anyway.
        if (app == null) {
            app = (MyApplication) getActivity().getApplication();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views found here are dereferenced in onActivityCreated(Bundle), so they must be set before it runs.
        ViewGroup ll = (ViewGroup) inflater.inflate(R.layout.secured_messaging, container, false);
        messageInput = (EditText) ll.findViewById(R.id.message);
        summaryOptions = (TextView) ll.findViewById(R.id.summary_options);
        sendButton = (Button) ll.findViewById(R.id.send_button);

        return ll;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // flag the lifecycle callback as handled
        super.onActivityCreated(savedInstanceState);
        // The app and prefsEditor set here are used later by SendMessageTask and SaveWelcomeTask,
        // so sending must follow this callback.
        analytics = FirebaseAnalytics.getInstance(getActivity());
        app = (MyApplication) getActivity().getApplication();
        prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        // One editor is kept for the fragment's lifetime and shared with SaveWelcomeTask, which
        // commits through it.
        prefsEditor = prefs.edit();

        // lightTypeface was loaded in onCreate, which runs before this callback.
        summaryOptions.setTypeface(lightTypeface);

        messageInput.addTextChangedListener(new InputEmptyWatcher(this));
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                message = messageInput.getText().toString();
                // The empty check runs before trimming, so text made only of spaces passes it and
                // becomes an empty message after the trim.
                if (message.equals("")){
                    Toast.makeText(getActivity(),"Please enter the message",Toast.LENGTH_LONG).show();
                }else{
                    message = message.trim();
                    String summary = message;
                    Context ctx;
                    int sdk = Build.VERSION.SDK_INT;
                    // Honeycomb and later get the Holo light dialog theme without an action bar;
                    // older versions fall back to the traditional theme.
                    if (sdk >= Build.VERSION_CODES.HONEYCOMB)
                        ctx = new ContextThemeWrapper(getActivity(),android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                    else
                        ctx = new ContextThemeWrapper(getActivity(), AlertDialog.THEME_TRADITIONAL);
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    View confView = getActivity().getLayoutInflater().inflate(R.layout.dialog_view_confirmation, null);
                    TextView title = confView.findViewById(R.id.title);
                    TextView summ = confView.findViewById(R.id.summary);
                    TextView okButton = confView.findViewById(R.id.action_ok);
                    TextView cancelButton = confView.findViewById(R.id.action_cancel);
                    String messageTitle = "Send Message";
                    String okText = "PROCEED";
                    UiHelper.setThreeTexts(summary, summ, title, messageTitle, okButton, okText);
                    cancelButton.setVisibility(View.GONE);
                    title.setTypeface(regularTypeface);
                    summ.setTypeface(lightTypeface);
                    okButton.setTypeface(mediumTypeface);
                    cancelButton.setTypeface(mediumTypeface);
                    cancelButton.setVisibility(View.GONE);

                    confirmDialog = UiHelper.createLineSpacedDialog(summ, 0, 1.3f, builder, confView);
                    Window w = confirmDialog.getWindow();
                    // The dialog is centered and its window does not dim what is behind it; it can
                    // be cancelled with back or by touching outside.
                    WindowManager.LayoutParams lp = confirmDialog.getWindow().getAttributes();
                    lp.gravity = Gravity.CENTER;
                    w.setAttributes(lp);
                    w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    confirmDialog.setCancelable(true);
                    confirmDialog.setCanceledOnTouchOutside(true);


                    // PROCEED hands control to PinDialogOpener with this fragment; the
                    // confirmation dialog does not send anything itself.
                    okButton.setOnClickListener(new PinDialogOpener(SecureMessageFragment.this));
                    confirmDialog.show();
                }
            }
        });

        // Keeps the soft keyboard hidden when the screen first shows.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }



    /**
     * A new SendMessageTask is built on each call because an AsyncTask instance can execute only
     * once.
     */
    public final void sendMessage() {
        SendMessageTask sendMsg = new SendMessageTask();
        sendMsg.execute();
    }

    /**
     * Marks the welcome screen as shown in the background and, without waiting for that write,
     * starts HomeActivity as the root of a new task, clearing this task's activities.
     */
    public final void openHome() {
        SaveWelcomeTask red = new SaveWelcomeTask();
        // On Honeycomb and later AsyncTask.execute runs tasks one at a time, so the thread pool
        // executor lets this write run in parallel with other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            red.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            red.execute();
        Intent ia = new Intent(getActivity(), HomeActivity.class);
        ia.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(ia, null);
    }

    /**
     * Builds the same centered, non-dimming dialog as the send confirmation, with only an OK
     * button; goHome is final because the OK listener captures it.
     */
    public final void showResultFor(String title, String summary, String okText, final boolean  goHome) {
        Context ctx;
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.HONEYCOMB)
            ctx = new ContextThemeWrapper(getActivity(),android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        else
            ctx = new ContextThemeWrapper(getActivity(), AlertDialog.THEME_TRADITIONAL);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        View confView = getActivity().getLayoutInflater().inflate(R.layout.dialog_view_results, null);
        TextView ttl = confView.findViewById(R.id.title);
        TextView summ = confView.findViewById(R.id.summary);
        TextView okButton = confView.findViewById(R.id.action_ok);
        TextView cancelButton = confView.findViewById(R.id.action_cancel);
        UiHelper.setThreeTexts(summary, summ, ttl, title, okButton, okText);
        cancelButton.setVisibility(View.GONE);
        ttl.setTypeface(regularTypeface);
        summ.setTypeface(lightTypeface);
        okButton.setTypeface(mediumTypeface);
        cancelButton.setTypeface(mediumTypeface);

        resultDialog = UiHelper.createLineSpacedDialog(summ, 0, 1.3f, builder, confView);
        Window w = resultDialog.getWindow();
        WindowManager.LayoutParams lp = resultDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        w.setAttributes(lp);
        w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        resultDialog.setCancelable(true);
        resultDialog.setCanceledOnTouchOutside(true);


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first; OK then leaves for HomeActivity through openHome
                // only when goHome is true.
                resultDialog.dismiss();
                if (goHome)
                    openHome();
            }
        });
        resultDialog.show();
    }

    /**
     * Appends the digit to pinEntered and adds one dot image to pinContainer, taking the dot
     * drawable from pinStack.
     */
    public static void addPinDigit(SecureMessageFragment fragment, int digit) {
        fragment.pinEntered = fragment.pinEntered + String.valueOf(digit);
        LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
        View pinView = inflater.inflate(R.layout.passcode_pin_entry, fragment.pinContainer, false);
        ImageView pinIcon = (ImageView) pinView.findViewById(R.id.pin_entry);
        // The stack is refilled only when it is empty, so the six dot images repeat in the same
        // order for every group of six digits.
        if (fragment.pinStack.isEmpty()) {

            fragment.pinStack.add(R.drawable.dot6);
            fragment.pinStack.add(R.drawable.dot4);
            fragment.pinStack.add(R.drawable.dot3);
            fragment.pinStack.add(R.drawable.dot2);
            fragment.pinStack.add(R.drawable.dot1);
            fragment.pinStack.add(R.drawable.dot7);
        }
        int res = fragment.pinStack.pop();
        pinIcon.setImageResource(res);
        fragment.pinContainer.addView(pinView);
    }

    /**
     * commit writes synchronously, so the flag is saved off the main thread through the fragment's
     * shared prefsEditor.
     */
    public class SaveWelcomeTask extends AsyncTask {
        @Override
        public Object doInBackground(Object[] params) {
            prefsEditor.putBoolean("PS_WELCOME_SCREEN_SHOWN", true);
            prefsEditor.commit();
            return null;
        }

    }
    /**
     * Sends the message with the PIN and reports the outcome; status 1 means success, and 4 is set
     * locally when the request or its reply fails.
     */
    public class SendMessageTask extends AsyncTask {

        public int status = 0;
        /**
         * Holds the server reply text. Inside the task, an unqualified message means this field,
         * so the outgoing text is read as SecureMessageFragment.message.
         */
        public String message;
        /**
         * Built with getActivity() when the task is constructed, so the fragment must be attached at that
         * point.
         */
        public ProgressDialog progressDialog = new ProgressDialog(getActivity());

        @Override
        public void onPreExecute() {
            progressDialog.setMessage("Sending...");
            progressDialog.show();
        }
        @Override
        public Object doInBackground(Object[] params) {
            try {
                String deviceId = InstallationId.getInstallationId(getActivity());
                String mno = AppUtils.getSubscriberIdentifier(getActivity(), app);
                // The default account's accNum is passed in two argument positions. A null
                // defaultAccount throws here and is reported as the generic registering failure.
                JSONObject finalResult = ServiceRequests.sendNarratedRequest(
                        getActivity(),
                        new AesCipher(app, true),
                        app,
                        "INBX",
                        deviceId, mno,
                        app.getSession().phoneNumber,
                        app.getSession().defaultAccount.get("accNum"),  pinEntered,
                        app.getSession().defaultAccount.get("accNum"), SecureMessageFragment.message
                );

                // A reply without status or message throws JSONException, which maps to status 4
                // and the sending-problem text.
                status = finalResult.getInt("status");
                message = finalResult.getString("message");


            } catch (JSONException e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                status = 4;
                message = "We experienced a problem while sending request";
            } catch (Exception e) {
                // Any other exception also sets status 4, with different text.
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                status = 4;
                message = "We experienced a problem while registering";
            }
            return null;
        }
        @Override
        public void onPostExecute(Object  result) {
            // A failure here means no result dialog appears, so the message is shown as a toast instead.
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                Bundle bundle = new Bundle();
                bundle.putString("service", "INBX");
                // Only status 1 shows Success and leads home on OK; every other value, including 0
                // and 4, shows Oops and keeps the user on this screen.
                if (status == 1) {
                    showResult(SecureMessageFragment.this, "Success", message, "OK", true);
                    getAnalytics(SecureMessageFragment.this).logEvent("secure_message_sent", bundle);
                } else {
                    showResult(SecureMessageFragment.this, "Oops", message, "OK", false);
                    getAnalytics(SecureMessageFragment.this).logEvent("transaction_failed", bundle);
                }
            } catch (Exception ex) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", ex);
                Toast.makeText(app, message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
