/*
 * Shows a progress bar while the billers and the user's saved bills load, then opens a payment
 * screen and finishes. onCreate starts the App Invite lookup, sets up the toolbar and preferences,
 * hides the list and the filter, and starts BillersLoadTask on the thread pool. The task reads the
 * cached JSON from preferences and fetches fresh data. It stores what it gets and refills
 * BillSelection.filteredAccounts, falling back to the cached bills on failure. onPostExecute then
 * calls openNextScreen, which chooses the next activity from the static paymentMode.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;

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

import androidx.appcompat.widget.Toolbar;

import app.ui.ApiClient;
import app.ui.AppUtils;
import app.ui.BillSelection;
import app.ui.BillerInitListener;

import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONObject;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;

public class InitializeBillersActivity extends AppCompatActivity implements
		GoogleApiClient.OnConnectionFailedListener {

	public static boolean loaded = false;
	public static int retryCount = 0;


	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	public MyApplication application;
	/**
	 * openUserAccounts is copied into UserBillerAccountsActivity.returnToHome when that screen is
	 * opened.
	 */
	public static boolean showBillers = true;
	public static boolean openUserAccounts = true;
	
	/**
	 * A value of 3 routes to PayMultipleBillsActivity. Any other value routes to
	 * UserBillerAccountsActivity.
	 */
	public static int paymentMode = 1;

	public ActionBar actionBar;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {			
		    Window window = getWindow();			 
		    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		    window.setStatusBarColor(ContextCompat.getColor(this, R.color.theme_color_blue_darker));
		}
		
		GoogleApiClient.Builder httpClientBuilder = new GoogleApiClient.Builder(this);
    	// The client is tied to this activity's lifecycle. The invitation result is handed to
    	// BillerInitListener.
    	httpClientBuilder.enableAutoManage(this, this);
    	httpClientBuilder.addApi((Api) AppInvite.API);
    	
    	GoogleApiClient httpClient = httpClientBuilder.build();
    	
    	AppInvite.AppInviteApi.getInvitation(httpClient, this, false).setResultCallback(
    		new BillerInitListener(this)
    	);
		
		setContentView(R.layout.initiliaze_billers_fragment);
		
		application = (MyApplication) getApplication();
		
		final Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Light.ttf");
		final Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		// The title is set both on the custom toolbar_title view and on the action bar.
		final TextView mTitle = (TextView)toolbar.findViewById(R.id.toolbar_title);
        mTitle.setTypeface(typeface);
		toolbar.setBackgroundResource(R.color.theme_color_blue);
		mTitle.setText("Pay Bill");
        setSupportActionBar(toolbar);
        
        actionBar = getSupportActionBar();
    	actionBar.setDisplayHomeAsUpEnabled(true);
    	actionBar.setTitle("Pay Bill");
		
		prefs = getSharedPreferences(
				"lukalaKOCELAHFMeBankPrefs",
				android.content.Context.MODE_PRIVATE);
		
		// The background task uses this single editor, and its changes are written only by the
		// commit in doInBackground.
		prefsEditor = prefs.edit();
		
		final ListView searchResList = (ListView) findViewById(android.R.id.list);
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
		final RelativeLayout filterSearchTextHolder = (RelativeLayout) findViewById(R.id.filter_search_text_holder);
		// The list and the filter stay hidden, and no code on this screen shows them again,
		// because openNextScreen finishes the activity after loading.
		searchResList.setVisibility(View.GONE);
		filterSearchTextHolder.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		
		
		final AsyncTask<String, Void, Boolean> loadBtask = new BillersLoadTask();
		
		// THREAD_POOL_EXECUTOR lets the task run without waiting behind other AsyncTasks on the
		// default serial executor.
		loadBtask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem aItem) {
		
		switch (aItem.getItemId()) {
			
			case android.R.id.home:
				finish();
				return true;
				
			default:
				return super.onOptionsItemSelected(aItem);
		
		}
		
	}

	public class BillersLoadTask extends AsyncTask<String, Void, Boolean> {
		
		public String merchantsJson;
		public String userBillsJson;
		
		@Override
	    public void onPreExecute() {
			// This runs on the main thread before doInBackground. It empties the shared bills list
			// and reads the cached JSON, and a missing key reads as empty.
			BillSelection.filteredAccounts.clear();
			this.merchantsJson = prefs.getString("PS_MERCHANTS", "");
			this.userBillsJson = prefs.getString("PS_USER_BILLS", "");
			
			
		}
		
		@Override
		public Boolean doInBackground(final String... param) {
			
			try {
				
				final JSONObject initiliazed = ApiClient.fetchBillers(InitializeBillersActivity.this, application, 1);
				
				// Only a status of 1 updates the cache and the list. Any other status leaves
				// filteredAccounts as emptied in onPreExecute.
				if (initiliazed.getInt("status") == 1) {
				
					if (initiliazed.has("billrs")) {
						merchantsJson = initiliazed.getString("billrs");
						prefsEditor.putString("PS_MERCHANTS", this.merchantsJson);
					}
				
					
					
					if (initiliazed.has("userbills")) {
						userBillsJson = initiliazed.getString("userbills");
						prefsEditor.putString("PS_USER_BILLS", this.userBillsJson);
						
						// The shared list is rebuilt from the fresh userbills JSON, which replaces
						// whatever an earlier run put there.
						BillSelection.filteredAccounts.clear();
						BillSelection.filteredAccounts.addAll(AppUtils.parse_UtilityBills(this.userBillsJson));
					}
					
				
					// commit writes synchronously, which is acceptable here because this is a
					// background thread.
					prefsEditor.commit();
					
				
				}
				
			} catch (final Exception e) {
				try {
					// If the fetch or the parse throws, the bills cached in preferences refill the
					// list. That happens only when the cache is non-empty, and a parse failure
					// there is ignored.
					if (!this.userBillsJson.isEmpty()) {
						BillSelection.filteredAccounts.clear();
						BillSelection.filteredAccounts.addAll(AppUtils.parse_UtilityBills(this.userBillsJson));
					}
				} catch (final Exception ignored) {
				}
			}
			
			return null;
		}
		
		@Override
		public void onPostExecute(final Boolean result) {
			
			// This runs whether the fetch succeeded or failed, so the screen always moves on after
			// one attempt.
			continueAfterLoad(InitializeBillersActivity.this);
			
			
		}

	}
	
	/**
	 * The static helper receives the activity and calls its openNextScreen.
	 */
	public static void continueAfterLoad(InitializeBillersActivity activity) {
		
		activity.openNextScreen();
		
	}
	
	public final void openNextScreen() {
		
		// paymentMode 3 opens PayMultipleBillsActivity. Any other value opens
		// UserBillerAccountsActivity, after copying the openUserAccounts flag into it. This
		// activity is then finished, so it does not stay on the back stack.
		if (paymentMode == 3)
			startActivity(new Intent(InitializeBillersActivity.this, PayMultipleBillsActivity.class));
		else {
			
			// The flag is set before startActivity, so UserBillerAccountsActivity can read it when
			// it starts.
			UserBillerAccountsActivity.returnToHome = openUserAccounts;
			startActivity(new Intent(InitializeBillersActivity.this, UserBillerAccountsActivity.class));
		}
		finish();

	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		String message = "onConnectionFailed:" + result;
	}

}
