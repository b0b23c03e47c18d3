/*
 * Lets a signed-in user answer three of five security questions and send the answers to the bank's
 * service. onCreate reads RSA-encrypted question data from shared preferences, decrypts it with a
 * bundled public key and fills five question fields. The Next button checks the answers, builds a
 * JSON payload and shows a confirmation view with a terms checkbox. Sending starts from
 * requestPin, which gets a PIN and calls startAuthFlow, which may start the SMS retriever before
 * SubmitTask posts the payload. If the server asks for an authorization code, a 30-second timer
 * and a broadcast receiver wait for it, and a second SubmitTask resends the payload with that
 * code.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import app.bank.helper.BankHelper;

import app.net.AesCipher;
import app.net.RsaCipher;
import app.ui.AirtimeFragment;
import app.ui.ApiClient;
import app.ui.ServiceRequests;
import app.ui.AppConstants;
import app.ui.AppUtils;
import app.ui.bank.common.CancelConfirmClickListener;
import app.ui.DismissDialogClickListener7;
import app.ui.FontSpinnerAdapter;
import app.ui.QuestionsSavedCallback;
import app.ui.SecurityQuestionSelectionListener;
import app.ui.SecurityQuestionsDismissListener;
import app.ui.SecurityQuestionsDismissListener2;
import app.ui.SecurityQuestionsFailureListener;
import app.ui.TermsCheckClickListener;
import app.ui.TermsClickableSpan;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;
import androidx.appcompat.app.ActionBar;

public class SetSecurityQuestionsActivity extends AppCompatActivity {
    /**
     * Shared across instances because it is static. onCreate sets it once the questions load, and
     * startAuthFlow clears it before each send.
     */
    public static String requestType;
    /**
     * Static token that SubmitTask fills on its background thread before each request. The confirm
     * dialog's OK button and submitWithAuthCode clear it.
     */
    public static String sessionToken = "";
    public LinearLayout nextButton;
    public LinearLayout skipButton;
    public Spinner chequeSpinner;
    public AlertDialog pinDialog;
    public ActionBar actionBar;
    public AlertDialog dialog;
    /**
     * Set to false when a reply asks for an authorization code and set to true as soon as the
     * broadcast arrives. The timer's onFinish shows the timeout dialog only while it is still
     * false.
     */
    public boolean authReceived;
    public Spinner accountsSpinner;
    public EditText amountField;
    public EditText recipientAccountField;
    public int statusCode;
    public SharedPreferences.Editor prefsEditor;
    public Toolbar toolbar;
    public Typeface answerFont;
    public TextView amountLine;
    public EditText chequeNumberField;
    public RelativeLayout leavesSpinnerHolder;
    public EditText questionField;
    public EditText instructionsField;
    public Spinner leavesSpinner;
    public EditText dateField;
    public ScrollView questionsScroll;
    /**
     * Reference returned by the server with status 301 and sent back with the follow-up request.
     * startAuthFlow resets it to empty, so a new attempt starts without an old reference.
     */
    public String serviceAuthRef;
    public EditText questionField2;
    public EditText questionField3;
    public EditText questionField4;
    public EditText questionField5;
    public EditText answerField1;
    public EditText answerField2;
    public EditText answerField3;
    public EditText answerField4;
    public EditText answerField5;
    public TextView chequeNumberLine;
    public TextView recipientAccountLine;
    public TextView dateLine;
    public TextView messageLine;
    public TextView leavesSpinnerLine;
    public RelativeLayout chequeSpinnerHolder;
    public RelativeLayout accountsSpinnerHolder;
    public String pin;
    public int selectedIndex;
    public EditText messageField;
    public LinearLayout confirmScreen;
    /**
     * Hex string of RSA-encrypted question data read from preferences in onCreate. An empty value
     * skips question loading entirely.
     */
    public String encryptedQuestions;
    /**
     * JSON array text built by the Next button and sent as the body of every SubmitTask. Empty
     * until Next succeeds.
     */
    public String questionsPayload;
    public String selectedCode;
    public String selectedName;
    public String selectedValue;
    public Typeface regularFont;
    public Typeface semiBoldFont;
    /**
     * One map per decrypted question, holding type, title, icon and id keys, used as the data for
     * the question spinner adapter.
     */
    public ArrayList<HashMap<String, String>> questionList = new ArrayList<>();
    /**
     * Question texts in decrypted order. This list and questionIds are filled together in one
     * loop, so the same index refers to the same question in both.
     */
    public ArrayList<String> questionTexts;
    public ArrayList<String> questionIds;
    /**
     * The five raw answers in field order, including empty ones, so that index i lines up with
     * questionTexts index i when the payload is built.
     */
    public ArrayList<String> answers;
    /**
     * Used only for its size. Next requires exactly three entries.
     */
    public ArrayList<String> filledAnswers;
    /**
     * Runs for 30 s with 1.5 s ticks. Ticks do nothing, so only onFinish matters, and
     * restartAuthTimer cancels any running countdown before starting again.
     */
    public CountDownTimer authTimer;
    /**
     * The constructor sets this to 1. A value of 2 makes requestPin send the fixed PIN "0" without
     * asking the user.
     */
    public int authMode;
    public MyApplication app;
    public SharedPreferences prefs;
    public EditText questionField1;
    public Typeface lightFont;
    public Typeface mediumFont;

    public SetSecurityQuestionsActivity() {
        new ArrayList<>();
        this.serviceAuthRef = "";
        this.authReceived = false;
        this.authMode = 1;
        this.pin = "";
        this.encryptedQuestions = "";
        this.questionsPayload = "";
        new HashMap<>();
        this.questionTexts = new ArrayList<String>();
        this.filledAnswers = new ArrayList<String>();
        this.questionIds = new ArrayList<String>();
        this.answers = new ArrayList<String>();
        // Receives the authorization code broadcast while the activity is between onResume and
        // onPause. It marks the code as received before anything can throw, so the timeout dialog
        // stays hidden even if the resend fails; exceptions are swallowed.
        this.authReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                SetSecurityQuestionsActivity.this.authReceived = true;
                try {
                    final String serviceAuthCode = intent.getStringExtra("HFSVCAUTHCODE");
                    String s = "phone no; fetch profile:>>>>>>>>>>>>>>>>>>>>>>> serviceAuthCode::: " + serviceAuthCode;
                    SetSecurityQuestionsActivity.this.submitWithAuthCode(serviceAuthCode);
                } catch (final Exception ex) {
                }
            }
        };
        // The countdown is not started here. restartAuthTimer starts it only after a reply with
        // status 301.
        this.authTimer = new CountDownTimer(30000L, 1500L) {
            @Override
            public void onFinish() {
                if (!SetSecurityQuestionsActivity.this.authReceived) {
                    try {
                        // The timeout dialog appears only while the progress dialog is still
                        // showing. If the progress dialog was already dismissed, expiry has no
                        // visible effect.
                        if (SetSecurityQuestionsActivity.this.progressDialog != null && SetSecurityQuestionsActivity.this.progressDialog.isShowing()) {
                            SetSecurityQuestionsActivity.this.progressDialog.dismiss();
                            SetSecurityQuestionsActivity.this.showTimeoutDialog();
                        }
                    } catch (final Exception ignored) { }
                }
            }

            @Override
            public void onTick(final long millisUntilFinished) {
            }
        };
    }

    public ImageView accountsSpinnerIcon;
    public ProgressDialog progressDialog;
    public BroadcastReceiver authReceiver;
    public ImageView leavesSpinnerIcon;
    public ImageView typeIcon;

    /**
     * Writes the status onto the activity and returns the same value, so a caller can store and
     * test it in one expression.
     */
    public static int setStatus(final SetSecurityQuestionsActivity activity, final int status) {
        activity.statusCode = status;
        return status;
    }

    public static void runSubmitRequest(final SetSecurityQuestionsActivity activity) {
        activity.submitRequest();
    }

    public static String getServiceAuthRef(final SetSecurityQuestionsActivity activity) {
        return activity.serviceAuthRef;
    }

    /**
     * Assumes progressDialog is not null, which holds once onCreate has run.
     */
    public static void dismissProgress(final SetSecurityQuestionsActivity activity) {
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }

    public static void hideKeyboardFrom(final SetSecurityQuestionsActivity activity) {
        activity.hideKeyboard();
    }

    /**
     * Handles the return from the passcode screen started by requestPin with request code 522.
     * Only RESULT_OK with a non-empty app.getSelectedAccount() continues, and that value is handed
     * to onPinEntered as the PIN. app is re-read in case the field is null.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        String s = "------Req code: " + requestCode + "; Res code: " + resultCode;
        if (requestCode == 522) {
            if (this.app == null) {
                this.app = (MyApplication) this.getApplication();
            }
            if (resultCode == Activity.RESULT_OK) {
                if (this.app != null && this.app.getSelectedAccount() != null && this.app.getSelectedAccount().length() > 0) {
                    this.onPinEntered(this.app.getSelectedAccount());
                }
            }
        }
    }

    /**
     * Sets up the window, fonts, toolbar and views, hides the fields this screen does not use,
     * wires the listeners, and then loads and decrypts the stored questions. Any failure during
     * decryption or parsing is caught and printed, which leaves the question fields unfilled.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().addFlags(Integer.MIN_VALUE);
            this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.theme_color_2));
        }
        this.setContentView(R.layout.secuity_services);
        this.lightFont = Typeface.createFromAsset(this.getAssets(), "fonts/Montserrat-Light.ttf");
        this.regularFont = Typeface.createFromAsset(this.getAssets(), "fonts/Montserrat-Regular.ttf");
        this.mediumFont = Typeface.createFromAsset(this.getAssets(), "fonts/Montserrat-Medium.ttf");
        final Typeface lightFont = Typeface.createFromAsset(this.getAssets(), "fonts/Montserrat-Light.ttf");
        final Typeface mediumFont = Typeface.createFromAsset(this.getAssets(), "fonts/Montserrat-Medium.ttf");
        this.semiBoldFont = Typeface.createFromAsset(this.getAssets(), "fonts/Montserrat-SemiBold.ttf");
        this.answerFont = Typeface.createFromAsset(this.getAssets(), "fonts/Montserrat-Regular.ttf");
        final Typeface boldFont = Typeface.createFromAsset(this.getAssets(), "fonts/Montserrat-Bold.ttf");
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.toolbar.setBackgroundColor(this.getResources().getColor(R.color.theme_color_2));
        final TextView toolbarTitle = (TextView) this.toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(this.answerFont);
        toolbarTitle.setText((CharSequence) "SET SECURITY QUESTION");
        this.setSupportActionBar(this.toolbar);
        this.actionBar = this.getSupportActionBar();
        this.actionBar.setDisplayHomeAsUpEnabled(true);
        this.app = (MyApplication) this.getApplication();
        BankHelper.getAppConfig(this);
        // The same preferences file is read here and written by the Next button. The editor is
        // kept in a field so Next can reuse it.
        this.prefs = this.getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        this.prefsEditor = this.prefs.edit();
        this.encryptedQuestions = this.prefs.getString("PREFS_USER_SECURITY_QUESTIONS", "");
        String s = ">>>>>>>>> security_question:::: 1 " + this.encryptedQuestions;
        // Created once and shared by SubmitTask, the timer and dismissProgress. They only show it,
        // dismiss it or check whether it is showing.
        this.progressDialog = new ProgressDialog((Context) this);
        this.confirmScreen = (LinearLayout) this.findViewById(R.id.confirmScreen);
        this.questionsScroll = (ScrollView) this.findViewById(R.id.layout_questions);
        final LinearLayout formLayout = (LinearLayout) this.findViewById(R.id.layout_dynamic_fields);
        this.accountsSpinnerIcon = (ImageView) this.findViewById(R.id.image_spinner_accounts);
        this.leavesSpinnerIcon = (ImageView) this.findViewById(R.id.image_spinner_leaves);
        this.leavesSpinnerIcon.setColorFilter(this.getResources().getColor(R.color.client_default_color));
        this.accountsSpinnerIcon.setColorFilter(this.getResources().getColor(R.color.client_default_color));
        this.typeIcon = (ImageView) this.findViewById(R.id.mytyp);
        this.typeIcon.setColorFilter(this.getResources().getColor(R.color.color_white));
        this.skipButton = (LinearLayout) this.findViewById(R.id.skip);
        this.nextButton = (LinearLayout) this.findViewById(R.id.next);
        this.chequeNumberField = (EditText) this.findViewById(R.id.cheque_number);
        this.chequeNumberLine = (TextView) this.findViewById(R.id.cheque_number_line);
        this.recipientAccountField = (EditText) this.findViewById(R.id.recipient_account);
        this.recipientAccountLine = (TextView) this.findViewById(R.id.recipient_account_line);
        this.amountField = (EditText) this.findViewById(R.id.amount);
        this.amountLine = (TextView) this.findViewById(R.id.amount_line);
        this.dateField = (EditText) this.findViewById(R.id.date);
        this.dateLine = (TextView) this.findViewById(R.id.date_line);
        this.messageField = (EditText) this.findViewById(R.id.message);
        this.messageLine = (TextView) this.findViewById(R.id.message_line);
        this.leavesSpinnerLine = (TextView) this.findViewById(R.id.spinner_leaves_line);
        this.chequeSpinner = (Spinner) this.findViewById(R.id.spinner_cheque);
        this.accountsSpinner = (Spinner) this.findViewById(R.id.spinner_accounts);
        this.leavesSpinner = (Spinner) this.findViewById(R.id.spinner_leaves);
        this.chequeSpinnerHolder = (RelativeLayout) this.findViewById(R.id.spinner_cheque_holder);
        this.accountsSpinnerHolder = (RelativeLayout) this.findViewById(R.id.spinner_accounts_holder);
        this.leavesSpinnerHolder = (RelativeLayout) this.findViewById(R.id.spinner_leaves_holder);
        this.questionField = (EditText) this.findViewById(R.id.question);
        this.instructionsField = (EditText) this.findViewById(R.id.instructions);
        this.questionField1 = (EditText) this.findViewById(R.id.question1);
        this.questionField2 = (EditText) this.findViewById(R.id.question2);
        this.questionField3 = (EditText) this.findViewById(R.id.question3);
        this.questionField4 = (EditText) this.findViewById(R.id.question4);
        this.questionField5 = (EditText) this.findViewById(R.id.question5);
        this.answerField1 = (EditText) this.findViewById(R.id.answer1);
        this.answerField2 = (EditText) this.findViewById(R.id.answer2);
        this.answerField3 = (EditText) this.findViewById(R.id.answer3);
        this.answerField4 = (EditText) this.findViewById(R.id.answer4);
        this.answerField5 = (EditText) this.findViewById(R.id.answer5);

        // The cheque, recipient, amount, date and message fields play no part on this screen. They
        // are hidden and take no space.
        this.chequeNumberField.setVisibility(View.GONE);
        this.chequeNumberLine.setVisibility(View.GONE);
        this.leavesSpinnerHolder.setVisibility(View.GONE);
        this.leavesSpinnerLine.setVisibility(View.GONE);
        this.recipientAccountField.setVisibility(View.GONE);
        this.recipientAccountLine.setVisibility(View.GONE);
        this.amountField.setVisibility(View.GONE);
        this.amountLine.setVisibility(View.GONE);
        this.dateField.setVisibility(View.GONE);
        this.dateLine.setVisibility(View.GONE);
        this.messageField.setVisibility(View.GONE);
        this.messageLine.setVisibility(View.GONE);
        this.questionField.setTypeface(this.mediumFont);
        this.instructionsField.setTypeface(this.semiBoldFont);
        this.questionField1.setTypeface(this.semiBoldFont);
        this.questionField2.setTypeface(this.semiBoldFont);
        this.questionField3.setTypeface(this.semiBoldFont);
        this.questionField4.setTypeface(this.semiBoldFont);
        this.questionField5.setTypeface(this.semiBoldFont);
        this.answerField1.setTypeface(this.answerFont);
        this.answerField2.setTypeface(this.answerFont);
        this.answerField3.setTypeface(this.answerFont);
        this.answerField4.setTypeface(this.answerFont);
        this.answerField5.setTypeface(this.answerFont);

        // Each holder forwards taps to its spinner, so the whole row opens the dropdown and not
        // only the spinner itself.
        this.chequeSpinnerHolder.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SetSecurityQuestionsActivity.this.chequeSpinner.performClick();
            }
        });
        this.accountsSpinnerHolder.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SetSecurityQuestionsActivity.this.accountsSpinner.performClick();
            }
        });
        this.leavesSpinnerHolder.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SetSecurityQuestionsActivity.this.leavesSpinner.performClick();
            }
        });
        // The selected position indexes the session's bank account list directly, so the spinner's
        // adapter order must match that list. The chosen map becomes the session's defaultAccount,
        // whose "accNum" SubmitTask sends.
        this.accountsSpinner.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                final HashMap<String, String> acc = SetSecurityQuestionsActivity.this.app.getSession().getBankAccounts().get(position);
                SetSecurityQuestionsActivity.this.app.getSession().defaultAccount = acc;
            }

            @Override
            public void onNothingSelected(final AdapterView<?> adapterView) {
            }
        });
        // Checks the answers, builds questionsPayload, stores it, swaps the form for the
        // confirmation screen and inflates the confirmation view into it. Every rejection shows a
        // toast and returns before any state changes.
        this.nextButton.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                hideKeyboardFrom(SetSecurityQuestionsActivity.this);

                JSONArray detailsArray = new JSONArray();
                final String answer1 = answerField1.getText().toString();
                final String answer2 = answerField2.getText().toString();
                final String answer3 = answerField3.getText().toString();
                final String answer4 = answerField4.getText().toString();
                final String answer5 = answerField5.getText().toString();

                // Each answer may be at most 15 characters: a 15-character answer passes and a
                // 16-character one stops here. The live watcher from addLengthLimit only warns, so
                // this check is the one that blocks.
                if (answer1.length() > 15) {
                    Toast.makeText(SetSecurityQuestionsActivity.this, "Ensure your answers are less than 15 characters long ", Toast.LENGTH_LONG).show();
                    return;
                }
                if (answer2.length() > 15) {
                    Toast.makeText(SetSecurityQuestionsActivity.this, "Ensure your answers are less than 15 characters long ", Toast.LENGTH_LONG).show();
                    return;
                }
                if (answer3.length() > 15) {
                    Toast.makeText(SetSecurityQuestionsActivity.this, "Ensure your answers are less than 15 characters long ", Toast.LENGTH_LONG).show();
                    return;
                }
                if (answer4.length() > 15) {
                    Toast.makeText(SetSecurityQuestionsActivity.this, "Ensure your answers are less than 15 characters long ", Toast.LENGTH_LONG).show();
                    return;
                }
                if (answer5.length() > 15) {
                    Toast.makeText(SetSecurityQuestionsActivity.this, "Ensure your answers are less than 15 characters long ", Toast.LENGTH_LONG).show();
                    return;
                }

                // Both lists are cleared first, so pressing Next again after a rejection starts
                // from fresh lists and does not carry over old entries.
                filledAnswers.clear();
                answers.clear();

                answers.add(answer1);
                answers.add(answer2);
                answers.add(answer3);
                answers.add(answer4);
                answers.add(answer5);

                // Only the number of filled answers is checked below
                if (!answer1.equals("")) {
                    filledAnswers.add(answer1);
                }
                if (!answer2.equals("")) {
                    filledAnswers.add(answer1);
                }
                if (!answer3.equals("")) {
                    filledAnswers.add(answer1);
                }
                if (!answer4.equals("")) {
                    filledAnswers.add(answer1);
                }
                if (!answer5.equals("")) {
                    filledAnswers.add(answer1);
                }
                // For example, answers "a", "", "b", "", "c" give three filled entries and pass.
                // Two or four filled entries are rejected.
                if (filledAnswers.size() != 3) {
                    Toast.makeText(SetSecurityQuestionsActivity.this, "Ensure you answer 3 questions", Toast.LENGTH_LONG).show();
                    return;
                }
                String summary = "";
                // For each non-empty answer, the question text and answer are added to the summary
                // shown to the user. A JSON object with key "1" for the question id, "2" for the
                // question text and "3" for the answer is added to the array.
                for (int i = 0; i < questionTexts.size(); i++) {
                    if (!answers.get(i).equals("")) {
                        summary = summary + "\n" + questionTexts.get(i).toUpperCase() + ":" + "    " + "\n"
                                + "Answer :" + "   " + "<b><u>" + answers.get(i) + "</u></b>" + "\n";

                        JSONObject detailsJson = new JSONObject();
                        try {

                            detailsJson.put("1", questionIds.get(i));
                            detailsJson.put("2", questionTexts.get(i));
                            detailsJson.put("3", answers.get(i));

                            detailsArray.put(detailsJson);

                            // Reassigned on every pass with the whole array so far, so after the
                            // loop it holds all three filled questions in field order.
                            questionsPayload = detailsArray.toString();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                String r = " All the data we have :::::" + questionsPayload;
                confirmScreen.setVisibility(View.VISIBLE);
                questionsScroll.setVisibility(View.GONE);
                toolbar.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                // The payload is stored under PREFS_USER_SET_SECURITY_QUESTION, which is not the
                // key onCreate reads the encrypted questions from. commit writes synchronously
                // before the confirmation view is built.
                prefsEditor.putString("PREFS_USER_SET_SECURITY_QUESTION", questionsPayload);
                prefsEditor.commit();

                final SetSecurityQuestionsActivity activity = SetSecurityQuestionsActivity.this;
                activity.confirmScreen.setVisibility(View.VISIBLE);
                activity.questionsScroll.setVisibility(View.GONE);
                activity.toolbar.setVisibility(View.GONE);
                activity.nextButton.setVisibility(View.GONE);
                final boolean first = AirtimeFragment.linkedMode;
                activity.hideKeyboard();
                final LayoutInflater inflater = LayoutInflater.from((Context) activity);
                // The third argument false means the view is only inflated against the given
                // parent's layout params and not attached. The addView at the end of this method
                // attaches it.
                final View view = inflater.inflate(R.layout.dialog_view_confirmation_security_alt_2_sec_qns, AirtimeActivity.confirmScreen, false);
                final LinearLayout cancelLayout = (LinearLayout) view.findViewById(R.id.type);
                final LinearLayout enterPinLayout = (LinearLayout) view.findViewById(R.id.cancel);
                final LinearLayout membershipLayout = (LinearLayout) view.findViewById(R.id.proceed);
                // Of the three views looked up by id, the one held in cancelLayout is hidden, the
                // one held in enterPinLayout gets the cancel listener and the one held in
                // membershipLayout gets the proceed listener.
                cancelLayout.setVisibility(View.GONE);
                final TextView TextViewTitle = (TextView) view.findViewById(R.id.title);
                final TextView summaryView = (TextView) view.findViewById(R.id.summary);
                final TextView TextViewOk = (TextView) view.findViewById(R.id.action_ok);
                final TextView cancel = (TextView) view.findViewById(R.id.action_cancel);

                final AppCompatRadioButton pesalinkRadio = (AppCompatRadioButton) view.findViewById(R.id.radio_pesalink);
                final AppCompatRadioButton rtgsRadio = (AppCompatRadioButton) view.findViewById(R.id.radio_rtgs);
                final AppCompatRadioButton eftRadio = (AppCompatRadioButton) view.findViewById(R.id.radio_eft);
                final LinearLayout pesalinkLink = (LinearLayout) view.findViewById(R.id.linkpesalink);
                final LinearLayout rtgsLink = (LinearLayout) view.findViewById(R.id.linkrtgs);
                final LinearLayout eftLink = (LinearLayout) view.findViewById(R.id.linkeft);
                final AppCompatCheckBox checkBox = (AppCompatCheckBox) view.findViewById(R.id.checkbox);


            SpannableStringBuilder tcText = new SpannableStringBuilder("I agree to ").append("Terms and Conditions");
            tcText.setSpan(new TermsClickableSpan(SetSecurityQuestionsActivity.this, checkBox), tcText.length() - 20, tcText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tcText.setSpan(
                    new ForegroundColorSpan(SetSecurityQuestionsActivity.this.getResources().getColor(R.color.theme_color_2)),
                    tcText.length() - 20,
                    tcText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            checkBox.setText(tcText, TextView.BufferType.SPANNABLE);
            // LinkMovementMethod is needed for the clickable span to receive taps inside the
            // checkbox text.
            checkBox.setMovementMethod(LinkMovementMethod.getInstance());


                summaryView.setText(MyApplication.toHtmlText(summary));
                TextViewTitle.setText((CharSequence) "Security Question");
                TextViewOk.setText((CharSequence) "PROCEED");
                // The cancel text is hidden and then shown again a few lines below, so it ends up
                // visible.
                cancel.setVisibility(View.GONE);
                TextViewTitle.setTypeface(SetSecurityQuestionsActivity.this.regularFont);
                summaryView.setTypeface(SetSecurityQuestionsActivity.this.lightFont);
                TextViewOk.setTypeface(SetSecurityQuestionsActivity.this.regularFont);
                cancel.setTypeface(SetSecurityQuestionsActivity.this.regularFont);
                cancel.setVisibility(View.VISIBLE);
                summaryView.setLineSpacing(0.0f, 1.3f);

                // The proceed listener gets the checkbox and the inflated view, so it can read the
                // terms state when tapped.
                membershipLayout.setOnClickListener((View.OnClickListener) new TermsCheckClickListener(SetSecurityQuestionsActivity.this, checkBox, view));

                enterPinLayout.setOnClickListener((View.OnClickListener) new CancelConfirmClickListener(SetSecurityQuestionsActivity.this, view));

                activity.confirmScreen.addView(view);
            }

        });
        // Skip closes the screen without sending anything or touching preferences.
        this.skipButton.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SetSecurityQuestionsActivity.this.finish();
            }
        });
        this.applyFonts();

        // The stored questions are hex-encoded RSA data, opened with the bundled public key
        final String encString = this.encryptedQuestions;
        if (!encString.equals("")) {
            try {
                // The key file holds two serialized BigIntegers, the modulus and then the
                // exponent, in that order. Any read or key-building error is rethrown as a
                // RuntimeException, which the outer catch handles.
                final InputStream inputStream = RsaCipher.class.getResourceAsStream("/assets/public.key");
                final BufferedInputStream bis = new BufferedInputStream(inputStream);
                final ObjectInputStream ois = new ObjectInputStream(bis);
                PublicKey pub;
                try {
                    final BigInteger modulus = (BigInteger) ois.readObject();
                    final BigInteger exponent = (BigInteger) ois.readObject();
                    final RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(modulus, exponent);
                    final KeyFactory fact = KeyFactory.getInstance("RSA");
                    pub = fact.generatePublic(rsaPublicKeySpec);
                } catch (final Exception e) {
                    throw new RuntimeException("Spurious serialisation error", e);
                } finally {
                    ois.close();
                }
                // Decrypting with the public key reverses data that was encrypted with the
                // matching private key, using PKCS#1 v1.5 padding.
                final Cipher encryptCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                encryptCipher.init(Cipher.DECRYPT_MODE, pub);
                byte[] input = null;
                // Two hex digits become one byte. For example "ff0a" gives len 2, with "ff" parsed
                // as 255 and cast to −1, and "0a" parsed as 10. With an odd length the last digit
                // is ignored.
                if (encString.length() >= 2) {
                    final int len = encString.length() / 2;
                    input = new byte[len];
                    for (int i = 0; i < len; ++i) {
                        input[i] = (byte) Integer.parseInt(encString.substring(i * 2, i * 2 + 2), 16);
                    }
                }
                final byte[] cipherText = encryptCipher.doFinal(input);
                final String jsonStr = new String(cipherText);
                final String t2 = ">>>>>>>>> security_question:::: " + jsonStr;
                // The decrypted text must be a JSON array whose objects carry the question id
                // under "1" and the text under "2". optString returns "" for a missing key, so a
                // missing key does not throw.
                final JSONArray detailsJsonArray = new JSONArray(jsonStr);
                // All three lists are cleared together so that their indexes stay aligned.
                this.questionList.clear();
                this.questionTexts.clear();
                this.questionIds.clear();
                for (int i = 0; i < detailsJsonArray.length(); ++i) {
                    final HashMap<String, String> questionRow = new HashMap<String, String>();
                    final JSONObject questionDetails = detailsJsonArray.getJSONObject(i);
                    final String questionId = questionDetails.optString("1");
                    final String question = questionDetails.optString("2");
                    final String t3 = "--> Question --> " + question + ",    Index --> " + questionId;
                    // Each row is tagged with item type 14, a fixed icon, a request code under key
                    // "4" and the question id under key "5", for the spinner adapter to read.
                    questionRow.put(AppConstants.ITEM_TYPE, String.valueOf(14));
                    questionRow.put(AppConstants.ITEM_TITLE, question);
                    questionRow.put(AppConstants.ITEM_ICON, String.valueOf(R.drawable.ic_send_mpesa));
                    questionRow.put("4", "CUSTREQ");
                    questionRow.put("5", questionId);

                    this.questionList.add(questionRow);
                    this.questionTexts.add(question);
                    this.questionIds.add(questionId);
                }
                // The count is passed as text, but populateQuestions always reads exactly five
                // entries.
                this.populateQuestions(String.valueOf(detailsJsonArray.length()));
                final String t4 = "--> JSON Array --> " + String.valueOf(detailsJsonArray.length());
                // Set only after the questions have loaded, so it stays unset when decryption
                // fails.
                SetSecurityQuestionsActivity.requestType = "PSUSRSQA";
                // The spinner is filled from questionList. Its selection listener receives this
                // activity.
                final BaseAdapter chequeSpinnerAdapter = new FontSpinnerAdapter(this, this.app, this.questionList, R.color.color_white);
                this.chequeSpinner.setAdapter(chequeSpinnerAdapter);
                chequeSpinnerAdapter.notifyDataSetChanged();
                this.chequeSpinner.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) new SecurityQuestionSelectionListener(this));
            } catch (final Exception e2) {
                e2.printStackTrace();
                final String t5 = ">>>>>>>>> excepetion :::: " + e2;
            }
        }
    }

    @Override
    @TargetApi(11)
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Both the toolbar's up button, which is enabled in onCreate, and this menu id close the
        // activity.
        if (item.getItemId() == 16908332) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Must stay paired with the registration in onResume, because unregistering a receiver that is
     * not registered throws IllegalArgumentException. A code broadcast sent while the activity is
     * paused is not received.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.unregisterReceiver(this.authReceiver);
    }

    /**
     * Registers the code receiver on every resume. On Android 13 and above it is registered as not
     * exported. Older versions instead require the sender to hold the permission named by
     * AppUtils.authCodePermission.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.app == null) {
            this.app = (MyApplication) this.getApplication();
        }
        final IntentFilter authFilter = new IntentFilter("HFSetSecurityMessage.intent.MAIN");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(this.authReceiver, authFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(this.authReceiver, authFilter, AppUtils.authCodePermission(this), null);
        }
    }

    /**
     * Does nothing when no view has focus. Otherwise it closes the soft keyboard for that view's
     * window and clears its focus.
     */
    public final void hideKeyboard() {
        final InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (this.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            this.getCurrentFocus().clearFocus();
        }
    }

    /**
     * Sets the light font on the five fields that onCreate hides.
     */
    public void applyFonts() {
        this.chequeNumberField.setTypeface(this.lightFont);
        this.recipientAccountField.setTypeface(this.lightFont);
        this.amountField.setTypeface(this.lightFont);
        this.dateField.setTypeface(this.lightFont);
        this.messageField.setTypeface(this.lightFont);
    }

    /**
     * Shown by the timer's onFinish when no code has arrived. Its retry and cancel buttons get
     * separate listeners, and the dialog can be dismissed by back or by tapping outside it.
     */
    public final void showTimeoutDialog() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder((Context) new ContextThemeWrapper((Context) this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
        final View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_view, null);
        final TextView TextViewTitle = (TextView) dialogView.findViewById(R.id.title);
        final TextView summaryView = (TextView) dialogView.findViewById(R.id.summary);
        final TextView TextViewOk = (TextView) dialogView.findViewById(R.id.action_ok);
        final TextView cancel = (TextView) dialogView.findViewById(R.id.action_cancel);
        summaryView.setText((CharSequence) "Seems like we did not receive the Authorization Code in time.");
        TextViewTitle.setText((CharSequence) "Oops!");
        TextViewOk.setText((CharSequence) "RETRY");
        cancel.setText((CharSequence) "CANCEL");
        TextViewTitle.setTypeface(this.regularFont);
        summaryView.setTypeface(this.lightFont);
        TextViewOk.setTypeface(this.lightFont);
        cancel.setTypeface(this.lightFont);
        summaryView.setLineSpacing(0.0f, 1.4f);
        dialogBuilder.setView(dialogView);
        this.dialog = dialogBuilder.create();
        final Window window = this.dialog.getWindow();
        final WindowManager.LayoutParams wlp = this.dialog.getWindow().getAttributes();
        wlp.gravity = 17;
        window.setAttributes(wlp);
        window.clearFlags(2);
        this.dialog.setCancelable(true);
        this.dialog.setCanceledOnTouchOutside(true);
        TextViewOk.setOnClickListener((View.OnClickListener) new SecurityQuestionsDismissListener(this));
        cancel.setOnClickListener((View.OnClickListener) new SecurityQuestionsDismissListener2(this));
        this.dialog.show();
    }

    /**
     * Cancelling first means a second 301 reply restarts the full 30 s and does not leave two
     * countdowns running.
     */
    public void restartAuthTimer() {
        this.authTimer.cancel();
        this.authTimer.start();
    }

    /**
     * Needs a non-empty pin. Otherwise it only shows a toast. It then dismisses any PIN dialog,
     * clears the auth reference and request type, and chooses a send path from the installed
     * Google Play services version code.
     */
    public final void startAuthFlow() {
        if (this.pin.equals("")) {
            Toast.makeText((Context) this, (CharSequence) "Please enter pin", Toast.LENGTH_LONG).show();
            return;
        }
        if (this.pinDialog != null) {
            this.pinDialog.dismiss();
        }
        if (this.pinDialog != null) {
            this.pinDialog.dismiss();
        }
        this.serviceAuthRef = "";
        requestType = "";
        long verCode;
        // A device without Google Play services gets version code 0, which takes the direct-send
        // branch below.
        try {
            final PackageInfo pi = this.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            verCode = pi.versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            verCode = 0L;
        }
        String s = ">>>>>>>>>>>>>>>>>>>>>>v::" + verCode;
        // Below this Play services version code the request is sent straight away. Otherwise an
        // SMS retriever task is started first, with a success callback and a failure listener.
        if (verCode < 10200000L) {
            this.submitRequest();
        } else {
            final Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
            task.addOnSuccessListener(new QuestionsSavedCallback(this));
            final SecurityQuestionsFailureListener failureListener = new SecurityQuestionsFailureListener(this);
            task.addOnFailureListener(TaskExecutors.MAIN_THREAD, failureListener);
        }
    }

    /**
     * Runs on the thread pool, so it does not wait behind other AsyncTasks. The amount is always
     * 0.0 and the auth code empty for this first request.
     */
    public final void submitRequest() {
        final SubmitTask submitTask = new SubmitTask(this.pin, 0.0, this.questionsPayload, "");
        submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
    }

    /**
     * Needs at least five entries in questionTexts, because indexes 0 to 4 are read whatever count
     * is passed. The count is parsed but not used beyond that.
     */
    public final void populateQuestions(final String numberSecurityQuestions) {
        final String t1 = " numberSecurityQuestions --> " + numberSecurityQuestions;
        final int questions = Integer.valueOf(numberSecurityQuestions);
        this.questionField1.setText((CharSequence) this.questionTexts.get(0));
        this.questionField2.setText((CharSequence) this.questionTexts.get(1));
        this.questionField3.setText((CharSequence) this.questionTexts.get(2));
        this.questionField4.setText((CharSequence) this.questionTexts.get(3));
        this.questionField5.setText((CharSequence) this.questionTexts.get(4));

        // Each call adds another watcher. Calling this twice for the same field would show the
        // warning twice.
        addLengthLimit(this.answerField1);
        addLengthLimit(this.answerField2);
        addLengthLimit(this.answerField3);
        addLengthLimit(this.answerField4);
        addLengthLimit(this.answerField5);
    }

    /**
     * The entry point after a PIN is known. It stores the PIN for every later SubmitTask and
     * starts the send.
     */
    public void onPinEntered(final String pin) {
        this.pin = pin;
        this.startAuthFlow();
    }

    /**
     * Resends the same PIN and payload with the received code. The kept serviceAuthRef is read
     * inside SubmitTask. execute uses AsyncTask's default serial executor, unlike submitRequest.
     */
    public final void submitWithAuthCode(final String serviceAuthCode) {
        SetSecurityQuestionsActivity.sessionToken = "";
        new SubmitTask(this.pin, 0.0, this.questionsPayload, serviceAuthCode).execute(new Integer[0]);
    }

    public final void addLengthLimit(final EditText editText) {
        editText.addTextChangedListener((TextWatcher) new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Fires on each change while the text is longer than 15. It warns and closes the
                // keyboard but does not trim the text.
                if (s.length() > 15) {
                    Toast.makeText(SetSecurityQuestionsActivity.this, "Ensure your answer is less than 15 characters long ", Toast.LENGTH_LONG).show();
                    hideKeyboardFrom(SetSecurityQuestionsActivity.this);
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
    }

    /**
     * Used for failure results. Only the OK button is shown, and the dialog can be dismissed by
     * back or by tapping outside it.
     */
    public final void showResultDialog(final String title, final String message, final String okButton) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder((Context) new ContextThemeWrapper((Context) this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
        final View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_view_results, null);
        final TextView TextViewTitle = (TextView) dialogView.findViewById(R.id.title);
        final TextView summaryView = (TextView) dialogView.findViewById(R.id.summary);
        final TextView TextViewOk = (TextView) dialogView.findViewById(R.id.action_ok);
        final TextView cancel = (TextView) dialogView.findViewById(R.id.action_cancel);
        summaryView.setText((CharSequence) message);
        TextViewTitle.setText((CharSequence) title);
        TextViewOk.setText((CharSequence) okButton);
        cancel.setVisibility(View.GONE);
        TextViewTitle.setTypeface(this.regularFont);
        summaryView.setTypeface(this.lightFont);
        TextViewOk.setTypeface(this.mediumFont);
        cancel.setTypeface(this.mediumFont);
        summaryView.setLineSpacing(0.0f, 1.3f);
        dialogBuilder.setView(dialogView);
        this.dialog = dialogBuilder.create();
        final Window window = this.dialog.getWindow();
        final WindowManager.LayoutParams wlp = this.dialog.getWindow().getAttributes();
        wlp.gravity = 17;
        window.setAttributes(wlp);
        window.clearFlags(2);
        this.dialog.setCancelable(true);
        this.dialog.setCanceledOnTouchOutside(true);
        TextViewOk.setOnClickListener((View.OnClickListener) new DismissDialogClickListener7(this));
        this.dialog.show();
    }

    /**
     * Shown after a successful save. It cannot be dismissed by back or by tapping outside, so the
     * user must press a button, and both buttons close the activity.
     */
    public final void showConfirmDialog(final String title, final String message, final String TextViewOk, final String TextViewCancel) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder((Context) new ContextThemeWrapper((Context) this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
        final View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_view_security, null);
        final TextView TextViewTitle = (TextView) dialogView.findViewById(R.id.title);
        final TextView summaryView = (TextView) dialogView.findViewById(R.id.summary);
        final TextView TextViewOk2 = (TextView) dialogView.findViewById(R.id.action_ok);
        final TextView TextViewCancel2 = (TextView) dialogView.findViewById(R.id.action_cancel);
        summaryView.setText((CharSequence) message);
        TextViewTitle.setText((CharSequence) title);
        TextViewOk2.setText((CharSequence) TextViewOk);
        TextViewCancel2.setText((CharSequence) TextViewCancel);
        TextViewTitle.setTypeface(this.regularFont);
        summaryView.setTypeface(this.lightFont);
        TextViewOk2.setTypeface(this.lightFont);
        TextViewCancel2.setTypeface(this.lightFont);
        summaryView.setLineSpacing(0.0f, 1.4f);
        dialogBuilder.setView(dialogView);
        this.dialog = dialogBuilder.create();
        final Window window = this.dialog.getWindow();
        final WindowManager.LayoutParams wlp = this.dialog.getWindow().getAttributes();
        wlp.gravity = 17;
        window.setAttributes(wlp);
        window.clearFlags(2);
        this.dialog.setCancelable(false);
        this.dialog.setCanceledOnTouchOutside(false);
        // OK also clears the static session token before closing. Cancel does not.
        TextViewOk2.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SetSecurityQuestionsActivity.this.dialog.dismiss();
                SetSecurityQuestionsActivity.sessionToken = "";
                SetSecurityQuestionsActivity.this.finish();
            }
        });
        TextViewCancel2.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SetSecurityQuestionsActivity.this.dialog.dismiss();
                SetSecurityQuestionsActivity.this.finish();
            }
        });
        this.dialog.show();
    }

    // Uses the cached PIN when there is one, otherwise asks for it on the passcode screen
    public static void requestPin(final SetSecurityQuestionsActivity activity) {
        // Tries three sources in order: the fixed PIN when authMode is 2, then the session's saved
        // PIN, then the passcode screen. The passcode screen result returns through
        // onActivityResult with code 522.
        if (activity.authMode == 2) {
            activity.pin = "0";
            activity.startAuthFlow();
        } else if (!activity.app.getSession().savedPin.equals("")) {
            activity.pin = activity.app.getSession().savedPin;
            activity.startAuthFlow();
        } else {
            activity.startActivityForResult(new Intent(activity, PasscodeActivity.class), 522);
            activity.overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        }
    }

    /**
     * Sends the payload in the background and reacts on the UI thread. Results go through the
     * outer activity's shared fields statusCode, serviceAuthRef and authReceived, not through the
     * task's return value, which is always null.
     */
    public class SubmitTask extends AsyncTask {
        public String resultMessage;
        public String pin;
        public double amount;
        public String payload;
        public String authCode;
        public AesCipher request;

        public SubmitTask(final String pin, final double amount, final String payload, final String authCode) {
            this.pin = pin;
            this.amount = amount;
            this.payload = payload;
            this.authCode = authCode;
            // A new cipher helper is built for each task. It is used both to make the session
            // token and to make the request.
            this.request = new AesCipher(app, true);
        }

        @Override
        public Object doInBackground(final Object[] params) {
            try {
                // The token is created first and stored in the static field, so the same value is
                // passed in the request below.
                SetSecurityQuestionsActivity.sessionToken = AppUtils.generateTimestampToken(this.request);
                final String s = " --> " + this.payload;
                // Reads the account number from session defaultAccount. A null defaultAccount or a
                // failed call ends in the catch with status 4. The value 12 and authMode are
                // passed through as given.
                final JSONObject responseJson = ServiceRequests.transferFunds(SetSecurityQuestionsActivity.this, this.request, SetSecurityQuestionsActivity.this.app, SetSecurityQuestionsActivity.this.app.getSession().installationId, SetSecurityQuestionsActivity.this.app.getSession().subscriberId, SetSecurityQuestionsActivity.this.app.getSession().phoneNumber, SetSecurityQuestionsActivity.this.app.getSession().defaultAccount.get("accNum"), this.pin, this.payload, this.amount, "", 12, SetSecurityQuestionsActivity.sessionToken, getServiceAuthRef(SetSecurityQuestionsActivity.this), this.authCode, "", SetSecurityQuestionsActivity.this.authMode);
                setStatus(SetSecurityQuestionsActivity.this, responseJson.getInt("status"));
                this.resultMessage = responseJson.getString("message");
                // Status 301 means the server wants an authorization code: its svc_auth_ref is
                // kept for the resend. For 1, 901 and 902, getString throws when "ref" is absent,
                // so such a reply is turned into status 4 by the catch.
                if (statusCode == 301) {
                    SetSecurityQuestionsActivity.this.serviceAuthRef = responseJson.getString("svc_auth_ref");
                    final String t1 = ">>>>>>>>>>>>>> serviceAuthRef :::: " + getServiceAuthRef(SetSecurityQuestionsActivity.this);
                } else if (statusCode == 1 || statusCode == 901 || statusCode == 902) {
                    responseJson.getString("ref");
                }
            } catch (final Exception e) {
                // Any failure maps to status 4 with a generic message. The message mentions the
                // internet connection only when the network check reports no connection.
                setStatus(SetSecurityQuestionsActivity.this, 4);
                this.resultMessage = "An error occurred.";
                if (!AppUtils.isNetworkConnected((Context) SetSecurityQuestionsActivity.this)) {
                    this.resultMessage = "An error occurred. Kindly check your internet connection";
                }
            }
            return null;
        }

        /**
         * Dispatches on the status the background step stored. Status 301 leaves the progress
         * dialog showing while the auth timer runs. Statuses without a branch, such as 901, only
         * dismiss it. Exceptions here are swallowed.
         */
        @Override
        public void onPostExecute(final Object result) {
            try {
                if (SetSecurityQuestionsActivity.this.statusCode == 404) {
                    dismissProgress(SetSecurityQuestionsActivity.this);
                    AppUtils.showSessionTimeoutDialog(SetSecurityQuestionsActivity.this);
                } else if (SetSecurityQuestionsActivity.this.statusCode == 301) {
                    SetSecurityQuestionsActivity.this.authReceived = false;
                    SetSecurityQuestionsActivity.this.restartAuthTimer();
                } else if (SetSecurityQuestionsActivity.this.statusCode == 902) {
                    if (SetSecurityQuestionsActivity.this.progressDialog.isShowing()) {
                        SetSecurityQuestionsActivity.this.progressDialog.dismiss();
                    }
                } else {
                    if (SetSecurityQuestionsActivity.this.progressDialog.isShowing()) {
                        SetSecurityQuestionsActivity.this.progressDialog.dismiss();
                    }
                    // On success the PIN is kept in the session for later requests and the app's
                    // timer is restarted. On status 4 the saved PIN is cleared so the next attempt
                    // asks for it again.
                    if (SetSecurityQuestionsActivity.this.statusCode == 1) {
                        SetSecurityQuestionsActivity.this.app.getSession().savedPin = this.pin;
                        SetSecurityQuestionsActivity.this.app.restartTimer();
                        SetSecurityQuestionsActivity.this.showConfirmDialog("SUCCESS", this.resultMessage, "OKAY", "CANCEL");
                    } else if (SetSecurityQuestionsActivity.this.statusCode == 4) {
                        SetSecurityQuestionsActivity.this.app.getSession().savedPin = "";
                        SetSecurityQuestionsActivity.this.showResultDialog("Oops", this.resultMessage, "OKAY");
                    } else if (SetSecurityQuestionsActivity.this.statusCode == 404) {
                        SetSecurityQuestionsActivity.this.app.getSession().savedPin = "";
                        SetSecurityQuestionsActivity.this.showResultDialog("Oops", this.resultMessage, "OKAY");
                    }
                }
            } catch (final Exception ignored) {
            }
        }

        /**
         * Runs on the UI thread before doInBackground. The progress dialog stays up through a 301
         * wait until a later result or the timer dismisses it.
         */
        @Override
        public void onPreExecute() {
            SetSecurityQuestionsActivity.this.progressDialog.setMessage((CharSequence) "Processing...");
            SetSecurityQuestionsActivity.this.progressDialog.setCanceledOnTouchOutside(false);
            SetSecurityQuestionsActivity.this.progressDialog.show();
        }
    }
}
