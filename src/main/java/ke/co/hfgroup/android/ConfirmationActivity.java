/*
 * Shows the result screen for an operation and can also fetch the user's security question data.
 * The screen is driven by static fields (statusCode, errorCode, statusLabelText, summaryText):
 * onCreate picks the status bar colour from statusCode, loads fonts and calls updateStatus to fill
 * the views. The proceed and cancel links both go through returnHome, which finishes the screen
 * or, when the stored restart flag is 1, clears that flag and starts HomeActivity in a fresh task.
 * loadStatus runs ConfirmationTask on a background thread; it stores the fetched question data in
 * SharedPreferences, then either opens HFCSecurityQuestionsActivity or shows a message through
 * showResultDialog.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;

import android.annotation.TargetApi;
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
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.device.InstallationId;
import app.log.UiHelper;
import app.net.AesCipher;
import app.ui.ApiClient;
import app.ui.ServiceRequests;
import app.ui.AppUtils;
import app.ui.ConfirmClickListener3;
import app.ui.ConfirmClickListener4;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmationActivity extends AppCompatActivity {
    public TextView statusText;
    public TextView statusAmount;
    public TextView statusLabel;
    public TextView statusSummary;
    /**
     * Static fields are shared by every instance and last as long as the process, not the
     * activity. updateStatus reads them once from onCreate, so changing them later does not redraw
     * an open screen.
     */
    public static String summaryText;
    public static int statusCode;
    public static int errorCode;
    public String accountId;
    public String customerNumber;
    public String sessionToken;
    public static String pendingAction;
    public static String statusLabelText = "";
    public static String resultText = "";
    public static double amountValue;
    public static String extraInfo;
    public ImageView statusImage;
    public LinearLayout proceedLink;
    public LinearLayout cancelLink;
    public AlertDialog resultDialog;
    public MyApplication app;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Set by ConfirmationTask from the "datarr" key. If a response lacks that key, the earlier
     * value (null at first) is what gets written to prefs.
     */
    public String securityQuestionData;
    public Typeface lightFont;
    public Typeface regularFont;
    public Typeface semiBoldFont;
    public Typeface boldFont;
    public Typeface thinFont;
    public TextView okayButton;
    public TextView cancelButton;
    /**
     * Copy of PREFS_RESTART_ACTIVITY_STATUS taken in onCreate. Only the value 1 makes returnHome
     * rebuild the task stack.
     */
    public int restartStatus = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only 901 gets theme_color_2_darker. The codes 1, 80001 and 70001, and any other code
        // such as 90001 or 5, all get client_default_color_darker.
        if (statusCode == 1 || statusCode == 80001 || statusCode == 70001) { //Status cases
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
                }
            }
        } else if (statusCode == 901) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(getResources().getColor(R.color.theme_color_2_darker));
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
                }
            }
        }

        // Must run before the findViewById calls below, which search this inflated layout.
        setContentView(R.layout.confirmation_activity);

        //Initialize Firebase Analytics
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //initialize myapplication
        app = (MyApplication) getApplication();


        prefs = getSharedPreferences("lukalaKOCELAHFMeBankPrefs",
                Context.MODE_PRIVATE);
        // One editor serves the whole activity and is shared by ConfirmationTask and returnHome.
        // Each writer calls commit, which writes synchronously.
        prefsEditor = prefs.edit();

        LinearLayout rootTopUpLayout = (LinearLayout) findViewById(R.id.status_layout);
        statusImage = (ImageView) findViewById(R.id.status_image);
        proceedLink = (LinearLayout) findViewById(R.id.linkProceed);
        cancelLink = (LinearLayout) findViewById(R.id.linkCancel);

        statusText = (TextView) findViewById(R.id.status);
        statusLabel = (TextView) findViewById(R.id.status_label);
        statusAmount = (TextView) findViewById(R.id.status_amount);
        statusSummary = (TextView) findViewById(R.id.status_summary);
        okayButton = (TextView) findViewById(R.id.status_okay);
        cancelButton = (TextView) findViewById(R.id.status_cancel);
        TextView amtSeperator = (TextView) findViewById(R.id.status_amount_separator);

        lightFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        regularFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        semiBoldFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");

        //montserrat fonts
        lightFont = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.ttf");
        regularFont = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        semiBoldFont = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
        semiBoldFont = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-SemiBold.ttf");
        boldFont = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
        thinFont = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Thin.ttf");

        // The views take the typefaces assigned last, so the Montserrat faces are used and
        // semiBoldFont is the SemiBold face.
        statusAmount.setTypeface(thinFont);
        statusLabel.setTypeface(boldFont);
        statusText.setTypeface(thinFont);
        statusSummary.setTypeface(semiBoldFont);
        okayButton.setTypeface(lightFont);
        cancelButton.setTypeface(lightFont);

        statusSummary.setLineSpacing(0, 1.4f);

        // Needs the views, fonts and app set above, because the failure branch of updateStatus
        // goes through app.getSession().
        updateStatus(summaryText);

        // Read after updateStatus has drawn the screen. A missing key gives 0, so returnHome will
        // only finish.
        restartStatus = prefs.getInt("PREFS_RESTART_ACTIVITY_STATUS", 0);


        // Both links call returnHome, so proceed and cancel leave the screen in the same way.
        proceedLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                returnHome(ConfirmationActivity.this);

            }
        });
        cancelLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                returnHome(ConfirmationActivity.this);

            }
        });


    }

    @Override
    @TargetApi(11)
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow finishes directly and leaves the restart flag in prefs untouched,
            // unlike the links that use returnHome.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Gets the application object again if the field is null, for code that runs after the
        // activity resumes.
        if (app == null) {
            app = (MyApplication) getApplication();
        }

    }

    public void openSecurityQuestions() {

        Intent intent = new Intent(this, HFCSecurityQuestionsActivity.class);
        startActivity(intent);

        // Finishing after the launch takes this screen off the back stack, so Back from the
        // questions screen does not return here.
        ConfirmationActivity.this.finish();
    }

    /**
     * Fills the status views from the static fields. A known success or pending code shows
     * statusLabelText with its icon; any other code is drawn as a failure. It ends by binding the
     * okay button and the image, so those listeners are set on every path.
     */
    public final void updateStatus(String summary) {
        //Format text
        DecimalFormat myFormatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = myFormatter.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        myFormatter.setDecimalFormatSymbols(symbols);

        if (statusCode == 1 && !resultText.equals("")) {

        } else if (statusCode == 901 && !resultText.equals("")) {

        } else if (statusCode == 80001 && !resultText.equals("")) {

        }

        // The codes 1, 80001, 901 and 90001 all show loan_redesign_icon3, and 70001 shows
        // ic_success. Every one of these hides the amount.
        if (statusCode == 1) {
            statusLabel.setText(statusLabelText);
            statusImage.setImageResource(R.drawable.loan_redesign_icon3);
            statusAmount.setVisibility(View.GONE);
        } else if (statusCode == 80001) {
            statusLabel.setText(statusLabelText);
            statusImage.setImageResource(R.drawable.loan_redesign_icon3);
            statusAmount.setVisibility(View.GONE);
        } else if (statusCode == 70001) {
            statusLabel.setText(statusLabelText);
            statusAmount.setVisibility(View.GONE);

            statusImage.setImageResource(R.drawable.ic_success);
        } else if (statusCode == 901) {
            statusLabel.setText(statusLabelText);
            statusAmount.setVisibility(View.GONE);
            statusImage.setImageResource(R.drawable.loan_redesign_icon3);

        } else if (statusCode == 90001) {
            statusLabel.setText(statusLabelText);
            statusAmount.setVisibility(View.GONE);
            statusImage.setImageResource(R.drawable.loan_redesign_icon3);

        }else{
            // Failure path for any code not listed above. For example, statusCode 5 shows
            // "FAILED", hides the status line and the amount, and clears the saved session PIN, so
            // it must be entered again.
            statusAmount.setVisibility(View.GONE);
            statusLabel.setText("FAILED");
            statusText.setVisibility(View.GONE);

            statusImage.setImageResource(R.drawable.ic_status_failed);

            // When errorCode is 122, the okay button reads "FORGOT PIN ?". What the button does is
            // still decided by ConfirmClickListener3.
            if(errorCode == 122){
                //forgot pin
                okayButton.setText("FORGOT PIN ?");
            }

            //clear the session pin
            app.getSession().savedPin = "";
        }

        statusSummary.setText(summary);

        // Each call replaces the earlier listeners. Both listeners receive this activity.
        okayButton.setOnClickListener(new ConfirmClickListener3(this));

        statusImage.setOnClickListener(new ConfirmClickListener4(this));

    }


    /**
     * Starts the question fetch. It can be called again; each call creates a new ConfirmationTask
     * with its own progress dialog.
     */
    public void loadStatus(boolean showProgress) {
        AsyncTask<String, Void, Boolean> task;
        task = new ConfirmationTask(showProgress);
        int sdk = Build.VERSION.SDK_INT;
        // THREAD_POOL_EXECUTOR lets this run alongside other AsyncTasks, instead of waiting behind
        // them on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /*
     * AsyncTask class: Performs this task asynchronously on a
     * background thread so as not to block the UI thread.
     */
    public class ConfirmationTask extends AsyncTask<String, Void, Boolean> {
        public ProgressDialog progressDialog;
        public AesCipher request;
        /**
         * This field hides the activity's static statusCode. Inside the task, statusCode refers to
         * the server result, and the screen's status is left unchanged.
         */
        public int statusCode;
        public String statusDescription = "";

        /**
         * The dialog is built with the activity as its context, so the task must be created while
         * the activity is alive.
         */
        public ConfirmationTask(boolean showProgress) {
            progressDialog = new ProgressDialog(ConfirmationActivity.this);
        }


        /**
         * Runs off the UI thread. It reads the session phone number and country code, device and
         * subscriber identifiers, and a timestamp token, then sends them to
         * ServiceRequests.fetchUserSecurity. All results go into the task's fields for
         * onPostExecute.
         */
        @Override
        public Boolean doInBackground(String... params) {


            //Populate required fields if any
            customerNumber = app.getSession().phoneNumber;
            accountId = app.getSession().countryCode;
            String deviceId = InstallationId.getInstallationId(ConfirmationActivity.this);
            String simSerialNumber = AppUtils.getSubscriberIdentifier(ConfirmationActivity.this, app);

            String appKey;
            String userKey;
            // The stored keys are loaded into app before the AesCipher is built from app below.
            AppUtils.restoreAppKey(app, getPrefs(ConfirmationActivity.this));
            AppUtils.restoreUserKey(app, getPrefs(ConfirmationActivity.this));
            request = new AesCipher(app, true);

            // If the token cannot be made, sessionToken keeps its earlier value (null the first
            // time) and the request is still sent.
            try {
                sessionToken = AppUtils.generateTimestampToken(request);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            JSONObject jsonResponse = null;

            try {

                jsonResponse = ServiceRequests.fetchUserSecurity(ConfirmationActivity.this, request, app,
                        deviceId, simSerialNumber, customerNumber, "0", accountId, sessionToken);

                // "status" and "status_desc" are required, and a missing one throws JSONException.
                // When "message" is present, it replaces status_desc as the text shown.
                statusCode = jsonResponse.getInt("status");
                statusDescription = jsonResponse.getString("status_desc");
                if (jsonResponse.has("message")) {
                    statusDescription = jsonResponse.getString("message");
                }
                if (jsonResponse.has("datarr")) {
                    securityQuestionData = jsonResponse.getString("datarr");
                }

                //save questions to prefs
                prefsEditor.putString("PREFS_USER_SET_SECURITY_QUESTION", securityQuestionData);
                // The write uses commit, so it finishes on this background thread before
                // onPostExecute runs.
                prefsEditor.commit();

            } catch (IOException e) {
                // Every failure sets status 5. The message asks the user to check connectivity
                // only when AppUtils reports no network. A null response also ends up in the
                // generic catch below.
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);

                statusCode = 5;

                statusDescription = "An error occurred while processing your request. Please try again.";

                if (!AppUtils.isNetworkConnected(ConfirmationActivity.this)) {
                    statusDescription = "An error occurred while processing your request. Please check network connectivity and try again";
                }

            } catch (JSONException e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);

                statusCode = 5;

                statusDescription = "An error occurred while processing your request. Please try again.";

                if (!AppUtils.isNetworkConnected(ConfirmationActivity.this)) {
                    statusDescription = "An error occurred while processing your request. Please check network connectivity and try again";
                }

            } catch (Exception e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);

                statusCode = 5;

                statusDescription = "An error occurred while processing your request. Please try again.";

                if (!AppUtils.isNetworkConnected(ConfirmationActivity.this)) {
                    statusDescription = "An error occurred while processing your request. Please check network connectivity and try again";
                }

            }

            // onPostExecute decides only from the fields, so the null result is never read.
            return null;
        }


        /**
         * Runs on the UI thread before doInBackground, so the dialog is showing for the whole
         * request.
         */
        @Override
        public void onPreExecute() {


            progressDialog.setMessage("Loading...");

            progressDialog.show();


        }

        /**
         * Runs on the UI thread. It closes the progress dialog and then acts on the task's
         * statusCode.
         */
        @Override
        public void onPostExecute(Boolean result) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }


                // Example: status 715 or 1 opens the security questions and finishes this screen.
                // Status 5 from a caught error reaches the final branch and shows "Oops" with the
                // stored description.
                if (statusCode == 715) {

                    openSecurityQuestions();
                } else if (statusCode == 1) {
                    openSecurityQuestions();


                } else if (statusCode == 1004 || statusDescription.equals("CUSTOMER_BLOCKED")) {//user blocked

                } else {

                    showDialog(ConfirmationActivity.this, "Oops", statusDescription, "OKAY");
                }


            } catch (Exception jse) {
                // Any exception during dismissal or navigation ends the method silently, with no
                // message to the user.
                return;
            }
        }

    }



    /**
     * Shows a result dialog with a title, a message and a single OK action.
     */
    public final void showResultDialog(String title, String message, String okText) {
        //Custom dialog theme
        int sdk = Build.VERSION.SDK_INT;
        // The Holo light dialog theme is applied through a wrapper, so only this dialog uses it
        // and the activity's theme is unchanged.
        ContextThemeWrapper contextWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

        final AlertDialog.Builder builder = new AlertDialog.Builder(contextWrapper);
        View resultsDialogLayout = getLayoutInflater().inflate(R.layout.dialog_view_results, null);

        TextView titleTV = (TextView) resultsDialogLayout.findViewById(R.id.title);
        TextView msgTV = (TextView) resultsDialogLayout.findViewById(R.id.summary);
        TextView okTV = (TextView) resultsDialogLayout.findViewById(R.id.action_ok);
        TextView cancelTV = (TextView) resultsDialogLayout.findViewById(R.id.action_cancel);

        UiHelper.setThreeTexts(message, msgTV, titleTV, title, okTV, okText);

        cancelTV.setVisibility(View.GONE);

        titleTV.setTypeface(regularFont);
        msgTV.setTypeface(lightFont);
        okTV.setTypeface(regularFont);
        cancelTV.setTypeface(regularFont);

        // Each call builds a new dialog and overwrites resultDialog. The OK listener dismisses
        // whichever dialog the field holds at that moment.
        resultDialog = UiHelper.createLineSpacedDialog(msgTV, 0.0f, 1.3f, builder, resultsDialogLayout);

        Window window = resultDialog.getWindow();
        WindowManager.LayoutParams wlp = resultDialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        // Clearing FLAG_DIM_BEHIND keeps the screen behind the centred dialog at full brightness.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // The dialog also closes with Back or a touch outside it, not only with OK.
        resultDialog.setCancelable(true);
        resultDialog.setCanceledOnTouchOutside(true);

        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //dismiss dialog
                resultDialog.dismiss();
            }
        });


        resultDialog.show();

    }

    /**
     * The outcome depends only on restartStatus; both statusCode branches take the same steps.
     * With restartStatus 1, the flag is reset to 0 and HomeActivity replaces the whole task;
     * otherwise the activity just finishes.
     */
    public static void returnHome(ConfirmationActivity activity) {
        if (statusCode == 1 || statusCode == 901) {
            if (activity.restartStatus == 1) {

                // The flag is committed before HomeActivity starts, so the new task reads 0 from
                // prefs.
                activity.prefsEditor.putInt("PREFS_RESTART_ACTIVITY_STATUS", 0);
                activity.prefsEditor.commit();

                Intent returnIntent = new Intent(activity, HomeActivity.class);
                int sdk = Build.VERSION.SDK_INT;


                // NEW_TASK together with CLEAR_TASK removes every activity in the current task, so
                // Back from HomeActivity cannot reach this screen.
                returnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);

                activity.startActivity(returnIntent);

                activity.finish();
            } else {
                activity.finish();
            }
        } else {
            if (activity.restartStatus == 1) {

                activity.prefsEditor.putInt("PREFS_RESTART_ACTIVITY_STATUS", 0);
                activity.prefsEditor.commit();

                Intent returnIntent = new Intent(activity, HomeActivity.class);
                int sdk = Build.VERSION.SDK_INT;


                returnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);

                activity.startActivity(returnIntent);

                activity.finish();
            } else {
                activity.finish();
            }
        }
    }

    /**
     * Static entry point used by the inner task. It forwards to the instance method on the given
     * activity.
     */
    public static void showDialog(ConfirmationActivity instance, String title, String msg, String okText) {
        instance.showResultDialog(title, msg, okText);
    }

    /**
     * Returns the activity's prefs field, which is null until onCreate has run.
     */
    public static SharedPreferences getPrefs(ConfirmationActivity instance){
        return instance.prefs;
    }

}
