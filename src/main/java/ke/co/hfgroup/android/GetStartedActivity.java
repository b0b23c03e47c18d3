/*
 * Lets a new user pick one of two linking rows, each handing its click to its own listener built
 * with this activity. A card login writes a logged-in flag to private shared preferences, then
 * fetches an app key and a user key from the server on a background thread while a progress dialog
 * shows. A status of 1 marks the welcome screen as shown and restarts the task at the home screen.
 * Any other status, including status 5 set when the request or parsing fails, shows a one-button
 * result dialog with the server's or a local message. The static cardLoginPending flag makes the
 * next creation of this activity run the card-login save by itself.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.log.UiHelper;
import app.ui.ActivationFragment;
import app.ui.ApiClient;
import app.ui.AppUtils;
import app.ui.GetStartedClickListener2;
import app.ui.GetStartedClickListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import androidx.appcompat.app.ActionBar;

public class GetStartedActivity extends AppCompatActivity {
    
    /**
     * Read and cleared in onCreate, so when set before this activity starts, creation runs the
     * card-login save and key fetch once; being static, it outlives any one instance.
     */
    public static boolean cardLoginPending = false;
    /**
     * Both background tasks and onActivationSuccess write through this single editor, committing
     * synchronously with commit().
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    
    /**
     * Holds the latest result dialog so the confirm button's listener can dismiss it; each
     * showResultDialog call replaces it.
     */
    public AlertDialog dialog;

    public ActionBar actionBar;

    public TextView titleMobi;
    public TextView titleCard;
    public TextView summaryMobi;
    public TextView summaryCard;
    public RelativeLayout linkMobi, linkCard;

    /**
     * Loaded in onCreate from bundled font assets; showResultDialog reads these, so it depends on
     * onCreate having run first.
     */
    public Typeface typefaceThin;
    public Typeface typefaceLight;
    public Typeface typefaceRegular;
    public Typeface typefaceMedium;
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if(requestCode == 10){
            String logMessage = ">>>>>>......." + resultCode;
        }
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar colour call exists only from Lollipop on, so older devices keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.theme_color_blue_darker));
        }

        typefaceThin = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        typefaceLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        typefaceRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        typefaceMedium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");

        setContentView(R.layout.get_started);

        MyApplication application = (MyApplication) getApplication();
        // The editor made here is the one both tasks use, and onCreate creates it before it can
        // start SaveCardLoginTask below.
        prefs = getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        ImageView linkMobiIcon = (ImageView) findViewById(R.id.link_mobi_image);
        ImageView linkCardIcon = (ImageView) findViewById(R.id.link_card_image);

        titleMobi = (TextView) findViewById(R.id.title_mobi);
        titleCard = (TextView) findViewById(R.id.title_card);
        summaryMobi = (TextView) findViewById(R.id.summary_mobi);
        summaryCard = (TextView) findViewById(R.id.summary_card);
        linkMobi = (RelativeLayout) findViewById(R.id.link_mobi);
        linkCard = (RelativeLayout) findViewById(R.id.link_card);

        summaryCard.setTypeface(typefaceLight);
        summaryMobi.setTypeface(typefaceLight);
        titleCard.setTypeface(typefaceThin);
        titleMobi.setTypeface(typefaceThin);

        getResources().getInteger(R.integer.down_sample_headline_image_width);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setBackgroundResource(R.color.theme_color_blue);

        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(typefaceLight);
        toolbarTitle.setText("Get Started");

        // Install the toolbar as the action bar
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Get Started");
        
        linkMobi.setOnClickListener(new GetStartedClickListener(this));
        linkCard.setOnClickListener(new GetStartedClickListener2(this));
        
        // The flag is cleared before the task starts, so a later recreation of the activity does
        // not save and fetch a second time.
        if (cardLoginPending) {
            cardLoginPending = false;
            new SaveCardLoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }
    
    
    /**
     * Resets three static fields of ActivationFragment before launching activation: no close on
     * skip and no pending phone, with the pending phone emptied.
     */
    public final void openActivation() {
        ActivationFragment.closeOnSkip = false;
        ActivationFragment.hasPendingPhone = false;
        ActivationFragment.pendingPhone = "";
        Intent i = new Intent(this, ActivationActivity.class);
        startActivity(i);
    }
    
    
    /**
     * Uses the thread pool executor rather than AsyncTask's default serial one, so the fetch does
     * not wait behind other queued tasks.
     */
    public final void fetchKeys() {
        new FetchKeysTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void saveCardLogin() {
        new SaveCardLoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    /**
     * Saves the card-login flag off the main thread, then calls fetchKeys from onPostExecute,
     * which runs on the main thread, so FetchKeysTask and the ProgressDialog its field initialiser
     * builds are created there.
     */
    public class SaveCardLoginTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... aurl) {
            
            prefsEditor.putBoolean("PS_USER_LOGGED_IN_CARD", true);
            prefsEditor.commit();
            
            return null;

        }

        @Override
        protected void onPostExecute(Boolean result) {

            fetchKeys();
            
        }

    }
    
    
    /**
     * status and message are written in doInBackground and read in onPostExecute; AsyncTask runs
     * those two calls in that order.
     */
    public class FetchKeysTask extends AsyncTask<String, String, Boolean> {
        
        public int status;
        public String message = "";
        public ProgressDialog progressDialog = new ProgressDialog(GetStartedActivity.this);
        
        @Override
        protected void onPreExecute(){
            
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            
        }

        @Override
        protected Boolean doInBackground(String... aurl) {

            try {

                MyApplication application = ((MyApplication) getApplication());
                // The response must hold status, status_desc, appk and userk; if appk is missing,
                // status is first set from the response, then overwritten with 5 by the
                // JSONException branch, so keys are stored only when all four exist.
                JSONObject response = ApiClient.postEncryptedRequest(GetStartedActivity.this,"0", "0","0","0","254");

                status = response.getInt("status");
                message = response.getString("status_desc");

                // An optional message field replaces status_desc as the text the error dialog
                // shows.
                if (response.has("message")) {

                    message = response.getString("message");

                }

                String appK = response.getString("appk");
                String userK = response.getString("userk");

                // Surrounding whitespace is removed before storing, so the saved keys hold only
                // the text between it.
                appK = appK.trim();
                userK = userK.trim();

                prefsEditor.putString("PS_APP_KEY", appK);
                prefsEditor.putString("PS_USER_KEY", userK);
                prefsEditor.commit();

                String logMessage = "APP>>>>>>>>>>>>>>>>>>>>>>>>>>" + userK;

            } catch (IOException ex) {

                UiHelper.logError("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", ex);

                // 5 is not 1, so onPostExecute shows the error dialog instead of going home; the
                // connectivity check only swaps in a message asking the user to check the network.
                status = 5;
                message = "An error occurred while processing your request. Please try again.";

                if (!AppUtils.isNetworkConnected(GetStartedActivity.this)) {

                    message = "An error occurred while processing your request. Please check network connectivity and try again";

                }

            }
            catch (JSONException ex) {

                UiHelper.logError("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", ex);

                status = 5;
                message = "An error occurred while processing your request. Please try again.";

                if (!AppUtils.isNetworkConnected(GetStartedActivity.this)) {

                    message = "An error occurred while processing your request. Please check network connectivity and try again";

                }

            }
            catch (Exception ex) {

                // Catches every other exception, runtime ones included, with the same status and
                // message handling as the two branches above.
                UiHelper.logError("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", ex);

                status = 5;
                message = "An error occurred while processing your request. Please try again.";

                if (!AppUtils.isNetworkConnected(GetStartedActivity.this)) {

                    message = "An error occurred while processing your request. Please check network connectivity and try again";

                }

            }

            return null;

        }

        @Override
        protected void onPostExecute(Boolean result) {

            try {

                // Dismissed before either branch, so neither the home screen nor the error dialog
                // opens with the progress dialog still up.
                if (progressDialog.isShowing()){

                    progressDialog.dismiss();

                }

                // Only status 1 counts as success; a server status other than 1, or status 5 from
                // a caught failure, both end in the Oops dialog.
                if (status == 1)  {
                    
                    onActivationSuccess();
                    
                }
                else{

                    String logMessage = ">>>>" + status + ">>>>>>>>>>>" + message;
                    showResultDialog("Oops", message, "OKAY");

                }

            }
            catch (Exception ex) {}

        }

    }
        
        /**
         * Builds a centred, cancelable dialog from dialog_view_results with its cancel button
         * hidden, so the single confirm button, labelled buttonText, is the only action and
         * dismisses it.
         */
        public final void showResultDialog(String title, String message, String buttonText) {
            
            ContextThemeWrapper ctw = null;

            // Holo light dialog theme from Honeycomb on; older devices get the light no-title
            // theme instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ctw = new ContextThemeWrapper(GetStartedActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            } else {
                ctw = new ContextThemeWrapper(GetStartedActivity.this, android.R.style.Theme_Light_NoTitleBar);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(ctw);

            View view = getLayoutInflater().inflate(R.layout.dialog_view_results, null);

            TextView titleTv = (TextView) view.findViewById(R.id.title);
            TextView summaryTv = (TextView) view.findViewById(R.id.summary);
            TextView confirmTv = (TextView) view.findViewById(R.id.action_ok);
            TextView cancelTv = (TextView) view.findViewById(R.id.action_cancel);

            //Load data into dialog
            UiHelper.setThreeTexts(message, summaryTv, titleTv, title, confirmTv, buttonText);

            cancelTv.setVisibility(View.GONE);

            //Set typeface
            titleTv.setTypeface(typefaceRegular);
            summaryTv.setTypeface(typefaceLight);
            confirmTv.setTypeface(typefaceMedium);
            cancelTv.setTypeface(typefaceMedium);

            dialog = UiHelper.createLineSpacedDialog(summaryTv, 0.0f, 1.3f, builder, view);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();

            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
            window.clearFlags(2);
            
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            confirmTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    
                    dialog.dismiss();
                    
                }
            });

            dialog.show();
            
        }
        
        /**
         * Records the welcome screen as shown, then starts HomeActivity in a cleared task, so this
         * screen and earlier ones are removed and back cannot return here.
         */
        public final void onActivationSuccess() {
            prefsEditor.putBoolean("PS_WELCOME_SCREEN_SHOWN", true);
            prefsEditor.commit();
            Intent intent = new Intent(GetStartedActivity.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }

}
