/*
 * Shows one tutorial page in a WebView, chosen through the static section and title fields that a
 * caller must set before starting this activity. onCreate builds a toolbar whose custom view holds
 * the title and a progress bar, then runs ContentLoadTask on the thread pool. The task shows a
 * dialog, fetches the tutorial for the session's country code and section, and on status 1 loads
 * the returned DATA string as a URL through WebPageClient, which shows the progress bar until the
 * page finishes. Any other status shows the service message in a toast and closes the activity.
 */
package ke.co.hfgroup.android;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ui.ApiClient;
import app.ui.ServiceRequests;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tutorial details activity.
 */
@SuppressLint("SetJavaScriptEnabled")
public class TutorialDetailsActivity extends AppCompatActivity {
    /**
     * Shared by all instances and read on the background thread, so it must be assigned before the
     * activity starts.
     */
    public static int section;
    /**
     * Shown in the action bar title and read once in onCreate; stays empty if the caller sets
     * nothing.
     */
    public static String title = "";
    public MyApplication application;
    public ActionBar actionBar;
    public ProgressBar progressBar;
    /**
     * Stays null until a fetch succeeds, which is why onKeyDown checks it before use.
     */
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar colouring needs API 21 or later, so older devices keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
        }

        setContentView(R.layout.view_web_link);
        this.application = (MyApplication) getApplication();

        Toolbar toolbar = findViewById(R.id.toolbar);
        super.setSupportActionBar(toolbar);
        this.actionBar = getSupportActionBar();
        this.actionBar.setDisplayHomeAsUpEnabled(true);
        this.actionBar.setDisplayShowCustomEnabled(true);
        this.actionBar.setDisplayShowTitleEnabled(false);
        this.actionBar.setHomeButtonEnabled(true);

        // The custom view fills the action bar and sits left and vertically centred, replacing the
        // hidden default title.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.LEFT);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

        View view = getLayoutInflater().inflate(R.layout.custom_view_action_bar_web_link, null);
        // Kept in a field so WebPageClient can show and hide it once a page starts loading.
        this.progressBar = view.findViewById(R.id.progress_bar);
        this.actionBar.setCustomView(view, params);

        TextView actionBarTitle = view.findViewById(R.id.action_bar_title);
        actionBarTitle.setText(title);
        actionBarTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"));

        (new ContentLoadTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, Back steps back a page and consumes the event instead of
        // leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView != null) {
            if (this.webView.canGoBack()) {
                this.webView.goBack();
                return true;
            }
        }
        // With no WebView or no history left, Back closes the activity and still passes the event
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override // options menu
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate arrives as android.R.id.home and closes the screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the application reference if it is null when the activity resumes.
        if (this.application == null) {
            this.application = (MyApplication) getApplication();
        }

    }


    /**
     * Asynchronous Communication with API Endpoint
     */
    @SuppressLint("StaticFieldLeak")
    public class ContentLoadTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Created in the constructor, shown in onPreExecute and dismissed in onPostExecute.
         */
        public ProgressDialog progressDialog;

        /**
         * Only 1 counts as success; the default 0 remains when the request throws before STATUS is
         * read, which leads to the toast-and-finish path.
         */
        public int status; // status from service
        public String message; // messages from service
        public String content = "";


        /**
         * ASYNC TASK
         * Constructor
         */
        private ContentLoadTask() {
            // The task is built in onCreate on the UI thread, so the dialog is bound to this
            // activity.
            this.progressDialog = new ProgressDialog(TutorialDetailsActivity.this);
        }

        @SuppressLint("DefaultLocale")
        @Override
        public Boolean doInBackground(String... params) {
            try {

                // make network request
                JSONObject result = ServiceRequests.fetchTutorials(
                        TutorialDetailsActivity.this, application.getSession().countryCode, section);

                // getInt and getString throw JSONException when a key is missing, which drops into
                // the catch below.
                this.status = result.getInt("STATUS");
                this.message = result.getString("STATUS_MESSAGE");
                if (this.status == 1)
                    this.content = result.getString("DATA");
            } catch (JSONException e) {
                // Both catches set the same text; status keeps whatever value it had when the
                // exception occurred.
                this.message = "An error occurred while fetching tariff guide";
            } catch (Exception e) {
                this.message = "An error occurred while fetching tariff guide";
            }
            // The Boolean result is ignored; onPostExecute decides from the status field instead.
            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            try {
                this.progressDialog.dismiss();
                // On success the DATA string is treated as a URL, not as HTML to render.
                if (this.status == 1) {
                    webView = findViewById(R.id.webview);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setWebViewClient(new WebPageClient(progressBar));
                    webView.loadUrl(this.content);
                } else {
                    Toast.makeText(TutorialDetailsActivity.this, this.message, Toast.LENGTH_LONG).show();
                    TutorialDetailsActivity.this.finish();
                }
            } catch (Exception ex) {
            }
        }

        @Override
        public void onPreExecute() {
            // Clears content before each run so an earlier result is not shown again.
            this.content = "";
            this.progressDialog.setMessage("Loading...");
            this.progressDialog.show();
        }
    }

    /**
     * Web Page Client Implementation
     */
    public class WebPageClient extends WebViewClient {
        public ProgressBar progressBar;

        public WebPageClient(ProgressBar progressBar) {
            this.progressBar = progressBar;
            // The bar becomes visible as soon as the client is attached and stays until
            // onPageFinished hides it.
            this.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            this.progressBar.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(
                WebView view, String url) {
            // Loads every followed link inside the same WebView; returning true stops the system
            // from opening it elsewhere.
            view.loadUrl(url);
            return true;
        }
    }

}
