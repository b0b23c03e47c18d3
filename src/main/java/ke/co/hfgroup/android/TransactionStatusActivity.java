/*
 * Shows the outcome of a transaction on a full-screen status view, driven by public static fields
 * such as trxType, statusSummary, amountValue, serviceCode and selectedTagId that must be set
 * before the activity starts. onCreate tints the status bar, binds views and fonts, and calls
 * renderStatus, which picks the label, image, amount text and whether the expense-tag section
 * appears. Tagging flows through submitTag into TagTask, which posts the chosen category and then
 * either updates the header, flags account screens for reload and logs an analytics event, or
 * offers a retry dialog. LoadStatusTask fetches security-question data and opens the security
 * questions screen on success. navigateOnClose either finishes or restarts HomeActivity on a fresh
 * task, depending on a persisted restart flag.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.AccountFragment;
import app.ui.ApiClient;
import app.ui.ServiceRequests;
import app.ui.AppUtils;
import app.ui.ButtonStyle;
import app.ui.CircleLayoutFragment;
import app.ui.StatusClickListener;
import app.ui.TagTransactionFragment;
import app.ui.TransactionStatusClickListener;
import app.device.InstallationId;
import app.log.UiHelper;
import app.net.AesCipher;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionStatusActivity extends AppCompatActivity {

    /**
     * Static inputs set before launch; onCreate passes statusSummary and amountValue straight to
     * renderStatus.
     */
    public static String statusSummary;
    public static double amountValue;
    /**
     * Overwritten by renderStatus with the summary text; showTagSection and submitTag copy it into
     * TagTransactionFragment.accountNumber.
     */
    public static String description;
    public static String serviceCode;

    /**
     * Only read in the failure branch of renderStatus, where 122 sets the action text to a
     * forgotten-PIN prompt.
     */
    public static int errorCode;

    /**
     * One-shot flag consumed in onCreate, which resets it and blanks the stored GCM_* notification
     * values.
     */
    public static boolean showTrxResponse;
    /**
     * Shown in the amount view instead of a formatted amount when the stored GCM_SVCCODE is
     * SND_NOTIF.
     */
    public static String notificationMessage = "";
    public static String headlineId = "";
    public static boolean notificationMode;

    public TextView statusLabel;
    public ImageView statusImage;

    public LinearLayout statusLayout;

    public TextView amountView;
    public TextView summaryView;
    public TextView actionView;
    /**
     * Upper-cased into the status label for every non-failure trxType; failures show a fixed
     * FAILED label instead.
     */
    public static String statusLabelText = "";
    public RelativeLayout tagLayout;
    public ImageView tagImage;
    public TextView tagHeader;
    /**
     * An empty string means no tag is chosen, which hides the tag section and stops submitTag from
     * starting TagTask.
     */
    public static String selectedTagId = "";
    /**
     * One-shot replacement for the currency code in the amount text; renderStatus clears it after
     * use.
     */
    public static String amountPrefix = "";

    /**
     * Consumed in onResume, which clears it and calls submitTag, so one flag produces one tag
     * request when the activity comes back to the front.
     */
    public static boolean pendingTagRefresh = false;

    /**
     * Holds the latest dialog from either dialog builder; the button listeners dismiss it through
     * this field.
     */
    public AlertDialog resultDialog;
    public Typeface lightTypeface;
    public Typeface regularTypeface;
    public Typeface mediumTypeface;

    /**
     * Selects the status-bar colour, the status branch in renderStatus, whether the tag section
     * can appear, and the close path in navigateOnClose.
     */
    public static int trxType;

    public MyApplication app;

    public String customerId;
    public String requestToken;
    public String sessionKey;
    public String securityQuestionData;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    public FirebaseAnalytics analytics;

    /**
     * Passed to AppUtils.getCategory to pick the default category when the tag section is shown.
     */
    public static int tagIndex = 1;

    /**
     * Loaded from PREFS_RESTART_ACTIVITY_STATUS in onCreate; a value of 1 makes navigateOnClose
     * restart HomeActivity and write 0 back.
     */
    public int restartFlag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        int colorPrimary;

        // Only 901 gets the theme_color_2 shade; 1, 80001, 70001 and every other value use the
        // darker client default colour.
        switch (trxType) {
            case 1:
            case 80001:
            case 70001:
                colorPrimary = R.color.client_default_color_darker;
                break;
            case 901:
                colorPrimary = R.color.theme_color_2_darker;
                break;
            default:
                colorPrimary = R.color.client_default_color_darker;
                break;
        }

        // setStatusBarColor exists only from Lollipop, so older devices keep the default bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(colorPrimary));
        }

        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.transaction_status_activity);

        analytics = FirebaseAnalytics.getInstance(this);

        app = (MyApplication) getApplication();
        prefs = this.getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();


        statusLayout = (LinearLayout) this.findViewById(R.id.status_layout);
        statusImage = (ImageView) this.findViewById(R.id.status_image);
        statusLabel = (TextView) this.findViewById(R.id.status_label);
        amountView = (TextView) this.findViewById(R.id.status_amount);
        summaryView = (TextView) this.findViewById(R.id.status_summary);
        actionView = (TextView) this.findViewById(R.id.status_action);

        TextView status_amount_separator = (TextView) this.findViewById(R.id.status_amount_separator);

        tagLayout = (RelativeLayout) this.findViewById(R.id.tag_transaction_layout);
        tagImage = (ImageView) this.findViewById(R.id.tag_image);
        ImageView tagExpand = (ImageView) this.findViewById(R.id.tag_image_expand);
        RelativeLayout tagCircleContainer = (RelativeLayout) this.findViewById(R.id.tag_circle_holder);
        tagHeader = (TextView) this.findViewById(R.id.tag_header);

        // The three fonts are kept in fields because both dialog builders reuse them rather than
        // loading the assets again.
        lightTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Light.ttf");
        regularTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Regular.ttf");
        mediumTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Medium.ttf");

        amountView.setTypeface(regularTypeface);
        statusLabel.setTypeface(regularTypeface);
        summaryView.setTypeface(lightTypeface);
        actionView.setTypeface(lightTypeface);
        tagHeader.setTypeface(lightTypeface);

        summaryView.setLineSpacing(0, 1.4f);

        // Runs after prefs and app are assigned because renderStatus reads GCM_SVCCODE from prefs
        // and, on failure, clears the session's pending transaction.
        renderStatus(statusSummary, amountValue);


        // Read only for navigateOnClose; a missing key defaults to 0, which gives a plain finish.
        this.restartFlag = this.prefs.getInt("PREFS_RESTART_ACTIVITY_STATUS", 0);

        // The stored notification values are blanked only after renderStatus has read GCM_SVCCODE,
        // so this screen still renders in notification mode but a later one will not.
        if (showTrxResponse) {
            showTrxResponse = false;
            SharedPreferences gcmPrefs = this.getSharedPreferences("lukalaKOCELAHFMeBankPrefs",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor gcmEditor = gcmPrefs.edit();
            gcmEditor.putBoolean("GCM_SHOWTRXRESP", false);
            gcmEditor.putString("GCM_MESSAGE", "");
            gcmEditor.putString("GCM_SVCCODE", "");
            gcmEditor.putString("GCM_TRXID", "");
            gcmEditor.putString("GCM_TRXSTATUS", "");
            gcmEditor.putString("GCM_TRXAMT", "");
            gcmEditor.putString("GCM_TRXCUR", "");
            // commit writes synchronously, so the cleared values are on disk before onCreate
            // returns.
            gcmEditor.commit();
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Finishes directly, so the restartFlag check and HomeActivity restart in
                // navigateOnClose do not apply to the Up button.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reacquires the application object if the field is empty, since renderStatus and both
        // tasks dereference app.
        if (this.app == null) {
            this.app = (MyApplication) getApplication();
        }
        if (pendingTagRefresh) {
            // The flag is cleared before submitTag runs so that a second resume does not repeat
            // the same request.
            pendingTagRefresh = false;
            submitTag();
        }
    }

    /**
     * This method closes the current activity.
     */
    public final void navigateOnClose() {
        // Every branch finishes this activity; they differ only in whether HomeActivity is first
        // restarted on a cleared task. The 80001/70001 branch and the default branch behave the
        // same.
        switch (trxType) {
            case 1:
            case 901:

                UiHelper.newBuilder(" Service code --> ").append(serviceCode).toString();

                // serviceCode must be non-null for trxType 1 and 901, since equals is called on
                // it. SND_NOTIF always restarts HomeActivity, regardless of restartFlag, and
                // leaves the stored flag untouched.
                if (serviceCode.equals("SND_NOTIF")) {
                    UiHelper.newBuilder(" Service code 2 --> ").append(serviceCode).toString();
                    Intent intent = new Intent(this, HomeActivity.class);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        // NEW_TASK together with CLEAR_TASK empties the back stack, so
                        // HomeActivity becomes the only activity and Back cannot return here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    }
                    startActivity(intent);
                    this.finish();

                } else {

                    if (restartFlag == 1) {
                        // The stored flag is reset before the restart so the next status screen
                        // finishes normally instead of restarting HomeActivity again.
                        this.prefsEditor.putInt("PREFS_RESTART_ACTIVITY_STATUS", 0);
                        this.prefsEditor.commit();

                        Intent intent = new Intent(this, HomeActivity.class);


                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        }
                        startActivity(intent);
                        this.finish();
                    } else {
                        // A plain finish returns to whichever activity is below this one in the
                        // stack.
                        finish();
                    }

                }

                break;
            case 80001:
            case 70001:
                if (this.restartFlag == 1) {

                    this.prefsEditor.putInt("PREFS_RESTART_ACTIVITY_STATUS", 0);
                    this.prefsEditor.commit();


                    Intent intent = new Intent(this, HomeActivity.class);


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    }
                    startActivity(intent);
                    this.finish();
                } else {
                    finish();
                }

                break;
            default:

                if (this.restartFlag == 1) {

                    this.prefsEditor.putInt("PREFS_RESTART_ACTIVITY_STATUS", 0);
                    this.prefsEditor.commit();


                    Intent intent = new Intent(this, HomeActivity.class);


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    }
                    startActivity(intent);
                    this.finish();
                } else {
                    finish();
                }

                break;
        }
    }


    /**
     * This method closes the current activity and starts the security questions
     * activity.
     */
    public void startSecurityQuestions() {
        // Finishing here keeps Back on the security questions screen from returning to this status
        // view.
        startActivity(new Intent(this, HFCSecurityQuestionsActivity.class));
        finish();
    }

    /**
     * Builds a centred two-button retry dialog for a failed tag request; RETRY resubmits and
     * CANCEL only dismisses.
     */
    public final void showTagErrorDialog() {

        AlertDialog.Builder builder;
        // From Honeycomb on, the builder is wrapped in the Holo light dialog theme without an
        // action bar; older devices use the activity theme.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            ContextThemeWrapper cw = new ContextThemeWrapper(this,
                    android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            builder = new AlertDialog.Builder(cw);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        View dialogLayout = getLayoutInflater().inflate(
                R.layout.dialog_view_results, null);

        TextView resultTitle = (TextView) dialogLayout.findViewById(R.id.title);
        TextView resultSummary = (TextView) dialogLayout.findViewById(R.id.summary);

        TextView actionOk = (TextView) dialogLayout.findViewById(R.id.action_ok);
        TextView actionCancel = (TextView) dialogLayout
                .findViewById(R.id.action_cancel);

        String content = "An error occurred while tagging transaction.";

        // Adds the connectivity hint only when AppUtils reports no network, giving one of two
        // messages.
        if (!AppUtils.isNetworkConnected(this)) {
            content = content + " Kindly check your internet connection.";
        }

        UiHelper.setThreeTexts(content, resultSummary, resultTitle, "Sorry", actionOk, "RETRY");

        actionCancel.setText("CANCEL");

        resultTitle.setTypeface(this.regularTypeface);
        resultSummary.setTypeface(this.lightTypeface);
        actionOk.setTypeface(this.mediumTypeface);
        actionCancel.setTypeface(this.mediumTypeface);

        // Stored in the field so the click listeners, which run later, can dismiss this exact
        // dialog.
        this.resultDialog = UiHelper.createLineSpacedDialog(resultSummary, 0, 1.3f, builder,
                dialogLayout);

        Window w = this.resultDialog.getWindow();
        Window w2 = this.resultDialog.getWindow();
        WindowManager.LayoutParams wlp = this.resultDialog.getWindow().getAttributes();

        // Centres the dialog and removes the dim behind it so the status view stays fully visible.
        wlp.gravity = Gravity.CENTER;

        w.setAttributes(wlp);

        w2.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Back and outside taps close the dialog without retrying, the same as CANCEL.
        this.resultDialog.setCancelable(true);
        this.resultDialog.setCanceledOnTouchOutside(true);


        actionOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
                // submitTag checks selectedTagId and selectedAccount again, so a retry is silently
                // skipped if either has been cleared.
                submitTag();
            }
        });

        actionCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resultDialog.dismiss();

            }
        });

        this.resultDialog.show();
    }


    public void submitTag() {

        // TagTransactionFragment.accountNumber must be non-null; when empty it falls back to the
        // summary that renderStatus stored in description.
        if (TagTransactionFragment.accountNumber.equals("")) {
            TagTransactionFragment.accountNumber = TransactionStatusActivity.description;
        }

        // Both a non-empty tag id and a chosen category are required; otherwise nothing is sent
        // and no message is shown.
        if (!selectedTagId.equals("") && TagTransactionFragment.selectedAccount != null) {
            new TagTask().execute();
        }

    }

    public final void updateTagView(boolean data) {

        // A false flag shows "Tag Expense" as the header, except for trxType 80001, which always
        // shows the category label. TagTask passes true after a successful save.
        if (!data && TransactionStatusActivity.trxType != 80001) {
            tagHeader.setText("Tag Expense");
        } else {
            tagHeader.setText(TagTransactionFragment.selectedAccount.label);

        }

        // selectedAccount must be non-null here; its position value is used directly as the
        // drawable resource for the tag icon.
        tagImage.setImageResource(TagTransactionFragment.selectedAccount.position);
    }

    public final void showTagSection(boolean show) {

        if (show) {
            // Seeds the shared TagTransactionFragment state with the default category, the summary
            // as account number and serviceCode as account name before the section becomes
            // visible. renderStatus assigns description first, so the current summary is what gets
            // copied.
            TagTransactionFragment.selectedAccount = AppUtils.getCategory(tagIndex);
            TagTransactionFragment.accountNumber = description;
            TagTransactionFragment.accountName = serviceCode;
            updateTagView(false);
            tagLayout.setVisibility(View.VISIBLE);

            // Opens TagTransactionActivity to change the category; the result comes back through
            // the shared static state, not through an activity result.
            tagLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(
                            TransactionStatusActivity.this,
                            TagTransactionActivity.class);
                    startActivity(intent);

                }
            });

        } else {
            tagLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Sends the chosen tag to the server in the background. statusCode 1 counts as success; any
     * other value, including the 4 set on an exception, leads to the retry dialog.
     */
    public class TagTask extends AsyncTask<Integer, Integer, Boolean> {

        public ProgressDialog pDialog;
        public int statusCode;

        public TagTask() {
            // Built in the constructor, on the calling thread, and shown in onPreExecute before
            // the background work starts.
            this.pDialog = new ProgressDialog(TransactionStatusActivity.this);
        }

        @Override
        public Boolean doInBackground(Integer... params) {
            try {

                // The category's sort order is sent as a string, e.g. 3 becomes "3".
                String sortOrder = String.valueOf(TagTransactionFragment.selectedAccount.sortOrder);

                AesCipher helper = new AesCipher(app, true);
                // Sends the TRXTAG request with session identifiers, the default account number,
                // the selected tag id, the category sort order and the account number that
                // submitTag filled in.
                JSONObject data = 
                        ServiceRequests.sendNarratedPayment(TransactionStatusActivity.this, 
                                helper, 
                                app, 
                        "TRXTAG",
                        app.getSession().installationId,
                        app.getSession().subscriberId, 
                        app.getSession().phoneNumber, 
                        app.getSession().defaultAccount.get("accNum"),
                        app.getSession().phoneNumber, 
                        app.getSession().phoneNumber, 
                        TransactionStatusActivity.selectedTagId, 
                        sortOrder, 
                        TagTransactionFragment.accountNumber, "");

                // A missing status key or a null response throws and is handled by the catch
                // below.
                statusCode = data.getInt("status");

            } catch (Exception e) {
                statusCode = 4;
            }

            // The return value is unused; onPostExecute reads the statusCode field instead.
            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                // Only dismisses if the progress dialog is still showing, which avoids dismissing
                // a dialog that has already gone.
                if (this.pDialog.isShowing()) {
                    this.pDialog.dismiss();
                }
                if (statusCode == 1) {
                    updateTagView(true);

                    Toast.makeText(TransactionStatusActivity.this,
                            "Changes saved successfully", Toast.LENGTH_LONG).show();

                    // Only for trxType 80001 with a current account: flags the circle and account
                    // screens to reload and stores the category's sort order as that account's
                    // quantity.
                    if (TransactionStatusActivity.trxType == 80001) {
                        if (AccountFragment.currentAccount != null) {

                            CircleLayoutFragment.needsRefresh = true;

                            AccountFragment.reloadPending = true;
                            AccountFragment.currentAccount.setQuantity(TagTransactionFragment.selectedAccount.sortOrder);
                        }
                    }

                    // The analytics event is logged only after a successful save.
                    logTagEvent(TagTransactionFragment.selectedAccount);

                } else {
                    showTagErrorDialog();
                }
            } catch (Exception e) {
            }

        }

        @Override
        public void onPreExecute() {
            pDialog.setMessage("Tagging...");
            pDialog.show();
        }

    }

    /**
     * Logs a tag_transaction event with the service code and the category label as parameters.
     */
    public final void logTagEvent(ButtonStyle category) {

        Bundle params = new Bundle();

        params.putString("service", serviceCode);
        params.putString("expense_category", category.label);

        this.analytics.logEvent("tag_transaction", params);

    }

    public final void renderStatus(String summary, double amount) {
        // US-locale grouping with ',' and NumberFormat's default fraction digits: 1234567.5
        // formats as "1,234,567.5" and 2500.0 as "2,500".
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();

        symbols.setGroupingSeparator(',');
        formatter.setDecimalFormatSymbols(symbols);

        // Set summary
        description = summary;

        // The tag section appears only for trxType 1, 901 or 80001 with a non-empty selectedTagId.
        // Other types, including 70001, 90001 and failures, hide it.
        if (trxType == 1 && !selectedTagId.equals("")) {
            showTagSection(true);
        } else if (trxType == 901 && !selectedTagId.equals("")) {
            showTagSection(true);
        } else if (trxType == 80001 && !selectedTagId.equals("")) {
            showTagSection(true);
        } else {
            showTagSection(false);
        }

        // trxType 1, 80001 and 70001 show the success image, with 70001 hiding the amount. 901 and
        // 90001 show the in-progress image. Any other value falls through to the failure branch.
        if (trxType == 1) { // Success
            this.statusLabel.setText(statusLabelText.toUpperCase());
            statusLayout.setBackgroundResource(R.color.client_default_color);
            this.statusImage.setImageResource(R.drawable.ic_success);
            amountView.setVisibility(View.VISIBLE);
        } else if (trxType == 80001) { // Success
            this.statusLabel.setText(statusLabelText.toUpperCase());
            statusLayout.setBackgroundResource(R.color.client_default_color);
            this.statusImage.setImageResource(R.drawable.ic_success);
            amountView.setVisibility(View.VISIBLE);
        } else if (trxType == 70001) { // Success, amount hidden
            this.statusLabel.setText(statusLabelText.toUpperCase());
            amountView.setVisibility(View.GONE);
            statusLayout.setBackgroundResource(R.color.client_default_color);
            this.statusImage.setImageResource(R.drawable.ic_success);
        } else if (trxType == 901) { // Pending
            this.statusLabel.setText(statusLabelText.toUpperCase());
            amountView.setVisibility(View.VISIBLE);
            statusLayout.setBackgroundResource(R.color.client_default_color);
            this.statusImage.setImageResource(R.drawable.transaction_in_progress);

        } else if (trxType == 90001) { // Pending
            this.statusLabel.setText(statusLabelText.toUpperCase());
            amountView.setVisibility(View.VISIBLE);
            statusLayout.setBackgroundResource(R.color.client_default_color);
            this.statusImage.setImageResource(R.drawable.transaction_in_progress);
        } else { // Failure
            // The failure branch ignores statusLabelText, hides the amount and clears the
            // session's pending transaction.
            amountView.setVisibility(View.GONE);
            this.statusLabel.setText("FAILED");
            statusLayout.setBackgroundResource(R.color.client_default_color);
            this.statusImage.setImageResource(R.drawable.ic_failure);

            if (errorCode == 122) {
                actionView.setText("FORGOT PIN ?");
            }
            this.app.getSession().pendingTransaction = "";
        }

        // Notification mode depends on the stored GCM_SVCCODE rather than serviceCode. It hides
        // the tag section even if it was shown above and puts notificationMessage where the amount
        // would be.
        if (!prefs.getString("GCM_SVCCODE", "").equals("SND_NOTIF")) {
            // Set amount
            if (TransactionStatusActivity.amountPrefix.equals("")) {
                // With no prefix, the text is the currency code, a space and the formatted amount,
                // e.g. 2500.0 gives "<code> 2,500".
                amountView.setText(AppUtils.getCurrencyCode(this.app)
                    + " " + formatter.format(amount));
            } else {
                // With prefix "Points" and 1500.0, the text is "Points 1,500"; the prefix is then
                // cleared so it applies to only one render.
                amountView.setText(amountPrefix.concat(" ").concat(
                        formatter.format(amount)));
                amountPrefix = "";
            }
        } else {
            showTagSection(false);
            amountView.setText(notificationMessage);
            statusImage.setImageResource(R.drawable.ic_notification_resized);
        }
        summaryView.setText(summary);

        // Set action hint if any
        this.actionView.setOnClickListener(new StatusClickListener(
                TransactionStatusActivity.this));

        // Both listeners receive this activity, so their click handling can call back into it.
        statusImage.setOnClickListener(new TransactionStatusClickListener(
                TransactionStatusActivity.this));
    }

    /**
     * Uses the thread-pool executor, so this task can run alongside other AsyncTasks instead of
     * queuing behind them.
     */
    public void startLoadTask(boolean loadCurrent) {
        (new LoadStatusTask(loadCurrent)).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads the user's security-question data. statusCode and statusDesc carry the outcome from
     * the background thread to onPostExecute.
     */
    public class LoadStatusTask extends AsyncTask<String, String, Boolean> {

        public ProgressDialog pDialog;
        public int statusCode;
        public String statusDesc = "";

        public AesCipher helper;

        public LoadStatusTask(boolean current) {
            this.pDialog = new ProgressDialog(TransactionStatusActivity.this);
        }

        @Override
        public void onPreExecute() {
            pDialog.setMessage("Loading...");
            pDialog.show();
        }

        @Override
        public Boolean doInBackground(String... arg0) {

            // These activity fields are written from the background thread, using the session's
            // phone number and country code.
            customerId = app.getSession().phoneNumber;
            sessionKey = app.getSession().countryCode;
            String dev = InstallationId
                    .getInstallationId(TransactionStatusActivity.this);
            String imsi = AppUtils.getSubscriberIdentifier(
                    TransactionStatusActivity.this, app);

            // The app and user keys are restored from prefs into app before the AesCipher is built
            // from it.
            AppUtils.restoreAppKey(app, TransactionStatusActivity.this.prefs);

            AppUtils.restoreUserKey(app,
                    TransactionStatusActivity.this.prefs);

            helper = new AesCipher(app, true);

            try {
                // If token generation fails, the error is only printed and the request is still
                // sent with the previous requestToken value.
                requestToken = AppUtils.generateTimestampToken(helper);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            try {
                JSONObject response = ServiceRequests.fetchUserSecurity(TransactionStatusActivity.this, 
                        helper, app, dev, imsi, customerId, "0", sessionKey, requestToken);
                statusCode = response.getInt("status");

                // status_desc is required and throws if absent; a message field, when present,
                // replaces it as the text shown to the user.
                statusDesc = response.getString("status_desc");

                if (response.has("message")) {
                    statusDesc = response.getString("message");
                }

                if (response.has("datarr")) {
                    securityQuestionData = response.getString("datarr");
                }

                // Written even when datarr is absent, in which case securityQuestionData keeps its
                // previous value.
                prefsEditor.putString(
                        "PREFS_USER_SET_SECURITY_QUESTION",
                        securityQuestionData);
                prefsEditor.commit();


            } catch (IOException e) {
                // All three handlers set status 5 and choose between two messages based on
                // connectivity, so every failure ends in the Oops dialog.
                UiHelper.logError("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                statusCode = 5;
                statusDesc = "An error occurred while processing your request. Please try again.";
                if (!AppUtils
                        .isNetworkConnected(TransactionStatusActivity.this)) {
                    statusDesc = "An error occurred while processing your request. Please check network connectivity and try again";
                }
            } catch (JSONException e) {
                UiHelper.logError("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                statusCode = 5;
                statusDesc = "An error occurred while processing your request. Please try again.";
                if (!AppUtils
                        .isNetworkConnected(TransactionStatusActivity.this)) {
                    statusDesc = "An error occurred while processing your request. Please check network connectivity and try again";
                }
            } catch (Exception e) {
                UiHelper.logError("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                statusCode = 5;
                statusDesc = "An error occurred while processing your request. Please try again.";
                if (!AppUtils
                        .isNetworkConnected(TransactionStatusActivity.this)) {
                    statusDesc = "An error occurred while processing your request. Please check network connectivity and try again";
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            try {
                if (this.pDialog.isShowing()) {
                    this.pDialog.dismiss();
                }

                // 715 or 1 opens the security questions screen and finishes this one. 1004, or a
                // CUSTOMER_BLOCKED description, shows nothing. Any other status shows statusDesc
                // in a single-button dialog.
                if (statusCode == 715 || statusCode == 1) {

                    startSecurityQuestions();
                } else if (statusCode == 1004
                        || statusDesc.equals("CUSTOMER_BLOCKED")) {
                    // No dialog for blocked customers
                } else {
                    showResultDialog("Oops", statusDesc, "OKAY");
                }
            } catch (Exception e) {

            }

        }

    }

    /**
     * Displays a result dialog to the user.
     * 
     * @param title The dialog title.
     * @param body The message to be displayed.
     * @param action The label of the confirm button.
     */

    public final void showResultDialog(String title, String body, String action) {

        AlertDialog.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            ContextThemeWrapper cw = new ContextThemeWrapper(this,
                    android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            builder = new AlertDialog.Builder(cw);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        View dialogLayout = getLayoutInflater().inflate(
                R.layout.dialog_view_results, null);

        TextView resultTitle = (TextView) dialogLayout.findViewById(R.id.title);
        TextView resultSummary = (TextView) dialogLayout.findViewById(R.id.summary);

        TextView actionOk = (TextView) dialogLayout.findViewById(R.id.action_ok);
        TextView actionCancel = (TextView) dialogLayout
                .findViewById(R.id.action_cancel);

        UiHelper.setThreeTexts(body, 
                resultSummary, 
                resultTitle, 
                title, 
                actionOk, 
                action);

        // The cancel button is hidden, so this is a single-button dialog; its OK button only
        // dismisses.
        actionCancel.setVisibility(View.GONE);

        resultTitle.setTypeface(this.regularTypeface);
        resultSummary.setTypeface(this.lightTypeface);
        actionOk.setTypeface(this.regularTypeface);
        actionCancel.setTypeface(this.regularTypeface);

        // Stored in the shared field, replacing any earlier dialog reference; the OK listener
        // dismisses through it.
        this.resultDialog = UiHelper.createLineSpacedDialog(resultSummary, 0, 1.3f, builder,
                dialogLayout);
        Window w = this.resultDialog.getWindow();
        Window w2 = this.resultDialog.getWindow();
        WindowManager.LayoutParams wlp = this.resultDialog.getWindow().getAttributes();

        // Centred with no dim behind it, matching the tag error dialog.
        wlp.gravity = Gravity.CENTER;

        w.setAttributes(wlp);

        w2.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Back and outside taps close the dialog too, with the same result as OK.
        this.resultDialog.setCancelable(true);
        this.resultDialog.setCanceledOnTouchOutside(true);

        actionOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resultDialog.dismiss();

            }
        });

        this.resultDialog.show();
    }

}
