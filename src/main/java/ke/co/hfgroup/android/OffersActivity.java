/*
 * Lists offers fetched from the server. onCreate sets up the toolbar and binds an OffersAdapter to
 * the offers list, then starts LoadOffersTask. The task builds a search string from static filter
 * fields on DealsActivity, calls ServiceRequests.fetchOffers in the background and parses the data
 * field with AppUtils.parse_News. Back on the main thread it either replaces the adapter's list or
 * shows an error dialog. The adapter and the task share the offers list, so it is changed in place
 * and then followed by notifyDataSetChanged.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.AppConstants;
import app.ui.AppUtils;
import app.ui.ApiClient;
import app.ui.ServiceRequests;
import app.ui.ContentSettings;
import app.ui.DismissDialogListener4;
import app.ui.HomeFragment;
import app.ui.OffersAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class OffersActivity extends AppCompatActivity {

	public static ActionBar actionBar;
    public OffersAdapter adapter;
    /**
     * Backing list of the adapter. It is cleared and refilled rather than replaced, so the adapter
     * keeps seeing the same object.
     */
    public ArrayList<ContentSettings> offers = new ArrayList<ContentSettings>();
	public ListView listView;
    public MyApplication app;
    public AlertDialog dialog;
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        app = (MyApplication) this.getApplication();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
// let the window draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
            window.setStatusBarColor(this.getResources().getColor(R.color.client_default_color_darker));
        }
		setContentView(R.layout.offers_activity);
        final Typeface lightFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setTypeface(lightFont);
        toolbar.setBackgroundResource(android.R.color.transparent);
        title.setText("Offers & Promos");
        setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The custom toolbar text stays fixed, while the action bar title comes from
        // HomeFragment.offersHeader.
        actionBar.setTitle(HomeFragment.offersHeader);

        getResources().getInteger(R.integer.down_sample_inline_image_width_news_slider);
        listView = (ListView) findViewById(android.R.id.list);
        adapter = new OffersAdapter(this,offers);
        listView.setAdapter(adapter);
        // Two separate tasks start here: one on the thread pool, the other through execute on the
        // default serial executor. Each shows its own progress dialog, and each successful one
        // replaces the list, so the last to finish sets what is shown.
        LoadOffersTask task = new LoadOffersTask();
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        LoadOffersTask task1 = new LoadOffersTask();
        task1.execute();

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
    /**
     * One load cycle: progress dialog, background fetch, then either a list update or an error
     * dialog. Results travel through the fields statusCode, loadedOffers and errorMessage, not
     * through the return value.
     */
    public class LoadOffersTask extends AsyncTask<String, String, Boolean> {
        public final OffersActivity activity = OffersActivity.this;

        public ProgressDialog progressDialog = new ProgressDialog(OffersActivity.this);
        public ArrayList<ContentSettings> loadedOffers = new ArrayList<ContentSettings>();
        /**
         * Stays 0 if the request throws, which sends onPostExecute into the error branch.
         */
        public int statusCode;
        public String errorMessage = "";

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            // Runs on the main thread before the fetch, so each run starts from an empty result
            // list.
            loadedOffers.clear();
        }
        @Override
        public Boolean doInBackground(String... arg) {
            try {
                String searchString = "";
                // A search string is sent only when some filter differs from its default (0, 0,
                // -1, -1). For example, lastFetchTime 5 with the rest at default gives 5, 0, -1
                // and -1 joined by AppConstants.wildcard; all defaults give an empty string.
                if (DealsActivity.lastFetchTime != 0 || DealsActivity.lastUpdateTime != 0 || DealsActivity.selectedDealId != -1 || DealsActivity.selectedOfferId != -1)
                    searchString = DealsActivity.lastFetchTime + AppConstants.wildcard + DealsActivity.lastUpdateTime + AppConstants.wildcard + DealsActivity.selectedDealId + AppConstants.wildcard + DealsActivity.selectedOfferId;
                String searchLog = "...........search: " + searchString + ".......cat " + DealsActivity.lastFetchTime
                        + "......v " + DealsActivity.lastUpdateTime + ".....price " + DealsActivity.selectedDealId + " - " + DealsActivity.selectedOfferId;

                JSONObject response = ServiceRequests.fetchOffers(OffersActivity.this, app, 1, searchString);
                // Status 1 means success, with the offers under data; any other status makes the
                // server's status_desc the error text.
                statusCode = response.getInt("status");
                // parse response data (if status is 1)
                if (statusCode == 1) {
                    String dataOffers = response.getString("data");
                    loadedOffers.addAll(AppUtils.parse_News(dataOffers));
                } else {
                    errorMessage = response.getString("status_desc");
                }

            } catch (Exception ex) {
                String errorLog = "APP>>>>>>>>>>>>>>>>>>>>>>>>>>" + ex;
                errorMessage = "An error occurred while processing your request. Please try again.";
                // The generic message is swapped for a connectivity hint when no network is
                // detected at the time of failure.
                if (!AppUtils.isNetworkConnected(OffersActivity.this)) {
                    errorMessage = "An error occurred while processing your request. Please check network connectivity and try again";
                }
            }

            // The Boolean result is always null; onPostExecute decides by statusCode instead.
            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            try {
                // Dismissal sits in a try, so a failure while closing the dialog cannot stop the
                // list update or the error dialog below.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception ignored) {
            }
            if (statusCode == 1) {
                offers.clear();
                offers.addAll(loadedOffers);
                adapter.notifyDataSetChanged();
            } else {
                dialog = new AlertDialog.Builder(OffersActivity.this).create();
                dialog.setTitle("Failed to load");
                dialog.setMessage(errorMessage);
                // The OK button's listener receives this task.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DismissDialogListener4(this));
                dialog.show();
            }
        }
    }

}
