package ke.co.hfgroup.android;

import a.a.k.n;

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

import b.e.a.a.e.n.e_2;

import org.json.JSONObject;

public class InitializeBillersActivity extends n implements
		e_2.c_2 {

	/**
	 * Static, so these values are shared by every instance. openNextScreen reads paymentMode and
	 * openUserAccounts.
	 */
	public static boolean loaded = false;
	public static int retryCount = 0;


	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	public MyApplication application;
	public static boolean showBillers = true;
	public static boolean openUserAccounts = true;
	
	public static int paymentMode = 1;

	public a.a.k.a_2 actionBar;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The status bar colour calls need API 21.
		if (Build.VERSION.SDK_INT >= 21) {			
		    Window window = getWindow();			 
		    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		    window.setStatusBarColor(a.g.f.a_2.a(this, R.color.theme_color_blue_darker));
		}
		
		e_2.a_2 httpClientBuilder = new e_2.a_2(this);
    	httpClientBuilder.a(this, this);
    	httpClientBuilder.a((b.e.a.a.e.n.a_2) b.e.a.a.b.a_2.c);
    	
    	e_2 httpClient = httpClientBuilder.a();
    	
    	b.e.a.a.b.a_2.d.a(httpClient, this, false).a(
    		new BillerInitListener(this)
    	);
		
		setContentView(R.layout.initiliaze_billers_fragment);
		
		application = (MyApplication) getApplication();
		
		final Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Light.ttf");
		final Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		final TextView mTitle = (TextView)toolbar.findViewById(R.id.toolbar_title);
        mTitle.setTypeface(typeface);
		toolbar.setBackgroundResource(R.color.theme_color_blue);
		mTitle.setText("Pay Bill");
        a(toolbar);
        
        actionBar = o();
    	actionBar.c(true);
    	actionBar.a("Pay Bill");
		
		// This preferences file caches the merchant and user-bill JSON between runs.
		prefs = getSharedPreferences(
				"lukalaKOCELAHFMeBankPrefs",
				android.content.Context.MODE_PRIVATE);
		
		prefsEditor = prefs.edit();
		
		final ListView searchResList = (ListView) findViewById(android.R.id.list);
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
		final RelativeLayout filterSearchTextHolder = (RelativeLayout) findViewById(R.id.filter_search_text_holder);
		// The list and filter stay hidden behind the spinner; after the task this activity always
		// moves to another screen.
		searchResList.setVisibility(View.GONE);
		filterSearchTextHolder.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		
		
		final AsyncTask<String, Void, Boolean> loadBtask = new BillersLoadTask();
		
		// Runs on the thread pool, so it does not wait behind other AsyncTasks on the default
		// serial executor.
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
			// Runs on the UI thread. It empties the shared account list and reads the cached JSON,
			// "" when absent.
			BillSelection.filteredAccounts.clear();
			this.merchantsJson = prefs.getString("PS_MERCHANTS", "");
			this.userBillsJson = prefs.getString("PS_USER_BILLS", "");
			
			
		}
		
		@Override
		public Boolean doInBackground(final String... param) {
			
			try {
				
				final JSONObject initiliazed = ApiClient.fetchBillers(InitializeBillersActivity.this, application, 1);
				
				// Only status 1 changes the cache. Each key is optional. filteredAccounts is
				// refilled only when "userbills" is present; otherwise it stays empty from
				// onPreExecute.
				if (initiliazed.getInt("status") == 1) {
				
					if (initiliazed.has("billrs")) {
						merchantsJson = initiliazed.getString("billrs");
						prefsEditor.putString("PS_MERCHANTS", this.merchantsJson);
					}
				
					
					
					if (initiliazed.has("userbills")) {
						userBillsJson = initiliazed.getString("userbills");
						prefsEditor.putString("PS_USER_BILLS", this.userBillsJson);
						
						BillSelection.filteredAccounts.clear();
						BillSelection.filteredAccounts.addAll(AppUtils.parseUtilityBills(this.userBillsJson));
					}
					
				
					// commit writes synchronously, which is acceptable here because this runs off
					// the UI thread.
					prefsEditor.commit();
					
				
				}
				
			} catch (final Exception e) {
			}
			
			// Always null; onPostExecute does not read the result. Any exception above leaves the
			// cache unchanged.
			return null;
		}
		
		@Override
		public void onPostExecute(final Boolean result) {
			
			// The next screen opens whether or not the fetch succeeded.
			continueAfterLoad(InitializeBillersActivity.this);
			
			
		}

	}
	
	public static void continueAfterLoad(InitializeBillersActivity activity) {
		
		activity.openNextScreen();
		
	}
	
	public final void openNextScreen() {
		
		// paymentMode 3 opens PayMultipleBillsActivity. Any other value opens
		// UserBillerAccountsActivity, after copying the openUserAccounts flag into it. This
		// activity is not finished, so it stays on the back stack.
		if (paymentMode == 3)
			startActivity(new Intent(InitializeBillersActivity.this, PayMultipleBillsActivity.class));
		else {
			
			UserBillerAccountsActivity.openUserAccounts = openUserAccounts;
			startActivity(new Intent(InitializeBillersActivity.this, UserBillerAccountsActivity.class));
		}

	}

	@Override
	public void a(b.e.a.a.e.b_2 result) {
		String message = "onConnectionFailed:" + result;
	}

}
