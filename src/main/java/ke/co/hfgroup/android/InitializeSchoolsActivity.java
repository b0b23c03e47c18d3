/*
 * Shows a loading spinner while the user's schools are fetched, then opens UserSchoolsActivity, or
 * shows an error and closes if the fetch throws. onCreate hides the list and filter bar and shows
 * the progress bar. If the static list SchoolAccountsFragment2.schools already has entries, it
 * opens the next screen at once; otherwise it runs SchoolsLoadTask. The task empties that shared
 * list on the UI thread and fetches JSON on a worker thread. It stores the "message" and optional
 * "schools" strings in shared preferences and refills the list from the parsed message.
 * onPostExecute then either reports failure and finishes, or calls openUserSchools through the
 * static proceed helper.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.ui.AppUtils;
import app.ui.PaymentDetails;
import app.ui.SchoolAccountsFragment2;
import app.ui.ApiClient;
import app.ui.ServiceRequests;

import java.util.ArrayList;

import org.json.JSONObject;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

/**
 * Loads the user's schools, then opens the schools list.
 */
public class InitializeSchoolsActivity
        extends AppCompatActivity {
    /**
     * The action bar and the preferences editor are kept in fields because the inner task writes
     * through preferencesEditor from its worker thread after onCreate has returned.
     */
    public ActionBar actionBar;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public MyApplication app;

    public InitializeSchoolsActivity() {

    }

    @Override
    public void onCreate(
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar colouring needs API 21 or later, so older devices keep the default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window =
                    this.getWindow();

            window.addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(
                    ContextCompat.getColor(
                            this,
                            R.color.theme_color_blue_darker
                    ));

        }

        // Typeface.createFromAsset reads the font file again each time the activity is created.
        Typeface robotoLight =
                Typeface.createFromAsset(this.getAssets(),
                        "fonts/Roboto-Light.ttf");

        // The lookups below assume this layout holds toolbar, list, progressBar and
        // filter_search_text_holder; findViewById returns null for a missing id, and the following
        // calls would then throw.
        this.setContentView(R.layout.initiliaze_billers_fragment);

        app = (MyApplication) this.getApplication();

        Toolbar toolbar =
                (Toolbar) this.findViewById(R.id.toolbar);
        TextView toolbarTitle =
                (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(robotoLight);
        toolbar.setBackgroundResource(R.color.theme_color_blue);
        toolbarTitle.setText("School Fees");

        this.setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was just given a
        // toolbar.
        actionBar =
                this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The same preferences file name is used by IntroActivity and LoadingActivity, so keys
        // written here are visible there.
        preferences =
                this.getSharedPreferences("lukalaKOCELAHFMeBankPrefs",
                        Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        ListView list =
                (ListView) this.findViewById(android.R.id.list);
        ProgressBar progress =
                (ProgressBar) this.findViewById(R.id.progressBar);
        RelativeLayout filterHolder =
                (RelativeLayout) this.findViewById(R.id.filter_search_text_holder);

        // The list and filter stay hidden and the spinner stays up, because this screen is left as
        // soon as loading ends.
        list.setVisibility(View.GONE);
        filterHolder.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);

        // A non-empty static list from an earlier load skips the network call and goes straight to
        // the next screen.
        if (
                !SchoolAccountsFragment2.schools.isEmpty()) {

            this.openUserSchools();

        } else {

            SchoolsLoadTask initTask =
                    new SchoolsLoadTask();
            // From API 11 on, AsyncTask.execute queues tasks on a single serial thread, so the
            // thread pool executor is used to avoid waiting behind other app tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                initTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                initTask.execute();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(
            MenuItem item) {
        int itemId =
                item.getItemId();
        switch (itemId) {
            // The toolbar's up arrow only finishes this activity and returns to whatever started
            // it.
            case android.R.id.home:

                this.finish();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Both branches start UserSchoolsActivity the same way, so navigation does not depend on how
     * many schools were loaded.
     */
    public final void openUserSchools() {

        String msg =
                ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>sch  size: " + SchoolAccountsFragment2.schools.size();

        if (
                !SchoolAccountsFragment2.schools.isEmpty()) {

            Intent i =
                    new Intent(this,
                            UserSchoolsActivity.class);
            this.startActivity(i);

        } else {

            Intent i =
                    new Intent(this,
                            UserSchoolsActivity.class);
            this.startActivity(i);
        }
    }

    /**
     * A non-static inner class, so it holds a reference to this activity and reads app and
     * preferencesEditor from it.
     */
    public class SchoolsLoadTask
            extends AsyncTask<String, String, Boolean> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the shared list is empty for the
            // whole load, and an empty result leaves it empty.
            SchoolAccountsFragment2.schools.clear();
        }

        protected Boolean doInBackground(
                String... args) {

            // Any exception, including a missing status or message key, is caught here, and
            // onPostExecute then reports the failure instead of navigating.
            try {

                // The network call runs on the worker thread; it is passed this activity, the
                // application object and the literal 1.
                JSONObject schoolsJson =
                        ApiClient.fetchSchools(
                                InitializeSchoolsActivity.this,
                                app,
                                1);

                int status =
                        schoolsJson.getInt("status");

                // Only status 1 stores and parses data; any other status skips it and falls
                // through to return null, which onPostExecute treats as success with an empty
                // list.
                if (
                        status == 1) {

                    String message =
                            schoolsJson.getString("message");

                    // The raw message string is stored even when it is empty, replacing any
                    // earlier value for PS_USER_SCHOOLS.
                    preferencesEditor.putString("PS_USER_SCHOOLS",
                            message);

                    // PS_SCHOOLS is written only when the key is present, so an older stored value
                    // survives a response that lacks it.
                    if (
                            schoolsJson.has("schools")) {
                        String message2 =
                                schoolsJson.getString("schools");

                        preferencesEditor.putString("PS_SCHOOLS",
                                message2);
                    }

                    // commit writes synchronously and blocks, which is acceptable here because
                    // this runs off the UI thread.
                    preferencesEditor.commit();

                    // An empty message skips parsing, so the list stays empty from onPreExecute.
                    if (
                            !message.equals("")) {
                        // Cleared again so the list holds exactly the parsed entries, with no
                        // leftovers added between onPreExecute and here.
                        SchoolAccountsFragment2.schools.clear();
                        ArrayList<PaymentDetails> schools =
                                AppUtils.parse_AppInitJson(message);
                        SchoolAccountsFragment2.schools.addAll(schools);
                    }

                }

            } catch (Exception ee) {

                String error = "APP>>>>>>>>>>>>>>>>>>>>>>>>>>" + ee;
                return Boolean.FALSE;
            }

            // A null result means the load did not throw; onPostExecute only checks for FALSE, so
            // null and any status value both lead to navigation.
            return null;
        }

        @Override
        protected void onPostExecute(
                Boolean result) {

            // Runs on the UI thread after the load. A failed load shows an error and closes this
            // screen; otherwise it moves on to the schools screen.
            if (Boolean.FALSE.equals(result)) {
                Toast.makeText(InitializeSchoolsActivity.this,
                        "Unable to load schools. Please try again.",
                        Toast.LENGTH_LONG).show();
                InitializeSchoolsActivity.this.finish();
                return;
            }
            proceed(InitializeSchoolsActivity.this);
        }

    }

    /**
     * A static entry point that forwards to openUserSchools on the given activity; the task uses
     * it from onPostExecute.
     */
    public static void proceed(InitializeSchoolsActivity instance) {
        instance.openUserSchools();
    }
}
