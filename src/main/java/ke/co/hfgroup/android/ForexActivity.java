/*
 * Opens the currencies screen. It tints the status bar and builds an auto-managed GoogleApiClient
 * for the AppInvite API, then asks for a pending invitation with the result going to
 * ForexEventListener. Next it inflates transactions_activity, styles the toolbar, places a
 * ForexFragment with empty arguments in fragment_holder and logs "open_forex_section". Connection
 * failures come back to this activity as the listener.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import app.ui.ForexEventListener;
import app.ui.ForexFragment;
import app.ui.AppUtils;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;
import com.google.android.gms.appinvite.AppInvite;

public class ForexActivity extends AppCompatActivity implements
		GoogleApiClient.OnConnectionFailedListener {

	public ActionBar actionBar;

	public ForexActivity() {
		new ArrayList<String>();
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		String message = "onConnectionFailed:" + connectionResult;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int currentApiVersion = Build.VERSION.SDK_INT;
		if (currentApiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(
					getResources().getColor(R.color.client_default_color_darker));
		}

		Typeface font = Typeface.createFromAsset(getAssets(),
			"fonts/Roboto-Light.ttf");

		// Client tied to this activity's lifecycle
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(
			this);
		// Auto-manage ties connect and disconnect to this activity's lifecycle and routes failures
		// to onConnectionFailed on the same object.
		builder.enableAutoManage(this, this);

		builder.addApi(AppInvite.API);
		GoogleApiClient mGoogleApiClient = builder.build();
		// false asks the API not to launch a deep link on its own; the result is handled only by
		// ForexEventListener.
		AppInvite.AppInviteApi.getInvitation(mGoogleApiClient, this, false).setResultCallback(
			new ForexEventListener(this));

		// The toolbar lookups below depend on this layout, so they must follow it, although the
		// font above was loaded earlier.
		setContentView(R.layout.transactions_activity);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setBackgroundResource(android.R.color.transparent);
		TextView appTitle = (TextView) toolbar
			.findViewById(R.id.toolbar_title);
		appTitle.setTypeface(font);
		appTitle.setText("Currencies");

		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		ForexFragment fragment = new ForexFragment();
		// An empty Bundle gives the fragment a non-null arguments object even with nothing in it.
		fragment.setArguments(new Bundle());

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_holder, fragment);
		ft.commit();
		AppUtils.logEvent(this, "open_forex_section");
	}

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

}
