/*
 * Shows the latest headlines under a News toolbar. onCreate first starts an auto-managed Google
 * API client and asks AppInvite for a pending invitation, with the result going to
 * NewsCallbackListener. It then sets the layout and toolbar, resets the shared
 * NewsActivity.searchCategories to one News record and puts HeadlinesFragment.newInstance(0, 4) in
 * the fragment holder. The Up button closes the screen.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.api.GoogleApiClient;

import app.ui.ItemRecord;
import app.ui.NewsCallbackListener;

import java.util.ArrayList;
import androidx.appcompat.app.ActionBar;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.common.ConnectionResult;

public class NewsOpenArticleActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    public ActionBar actionBar;

    public NewsOpenArticleActivity() {
        new ArrayList<>();
    }

    @Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// The connection failure is only formatted, not reported
		String errorMessage = "onConnectionFailed:" + connectionResult;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Update status bar
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The flag lets the window paint the system bar; setting the status bar colour needs
			// API 21, hence the version check.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
		}

        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and sends unresolved connection failures to onConnectionFailed.
        builder.enableAutoManage(this, this);
        builder.addApi(AppInvite.API);

        // Build the API client
        GoogleApiClient mGoogleApiLazyLoader = builder.build();

        // false tells AppInvite not to launch the invitation's deep link itself;
        // NewsCallbackListener receives the result.
        AppInvite.AppInviteApi.getInvitation(mGoogleApiLazyLoader,
                NewsOpenArticleActivity.this, false).setResultCallback(new NewsCallbackListener(this));

		//setting the view
		setContentView(R.layout.airtime_activity);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setBackgroundResource(R.color.client_default_color);
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("News");

        ItemRecord itemRecord = new ItemRecord(102, 1, "News", 1, 1, 1, 1, 1);
        itemRecord.note = "";

        // searchCategories is static and shared. This screen replaces its contents with a single
        // News entry before adding the headlines fragment.
        NewsActivity.searchCategories.clear();
        NewsActivity.searchCategories.add(itemRecord);

        // Add latest headlines fragment
        HeadlinesFragment headlinesFragment = HeadlinesFragment.newInstance(0, 4);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_holder, headlinesFragment);
        transaction.commit();
	}

	@Override
	@TargetApi(11)
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the Up/Home item is consumed here, and returning true stops further handling. Every
		// other item goes to the superclass.
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
