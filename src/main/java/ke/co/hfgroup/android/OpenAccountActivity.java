/*
 * Hosts the account-opening form. onCreate builds a Google API client for App Invites and asks for
 * any pending invitation, handing the result to OpenAccountCallback. It then sets up the toolbar
 * and adds an OpenAccountFragment into the fragment holder. The client is auto-managed, so it
 * connects and disconnects with this activity's lifecycle and reports unresolved connection
 * failures to onConnectionFailed.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import app.ui.OpenAccountCallback;
import app.ui.OpenAccountFragment;

import java.util.ArrayList;

public class OpenAccountActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
	private ArrayList<Object> items = new ArrayList<Object>();
	public ActionBar actionBar;

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// A connection failure is logged; nothing else reacts to it.
		String failureLog = "onConnectionFailed:" + result;
		Log.w("OpenAccountActivity", failureLog);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			// let the window draw the system bar backgrounds
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// finally change the color
			window.setStatusBarColor(this.getResources().getColor(R.color.client_default_color_darker));
		}
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(OpenAccountActivity.this);
		// enableAutoManage ties the client to this activity and names it as the failure listener,
		// so no manual connect or disconnect calls are needed.
		builder.enableAutoManage(this, this);
		builder.addApi(AppInvite.API);

		GoogleApiClient mGoogleApiClient =  builder.build();
		// Passing false fetches the invitation without launching its deep link automatically;
		// OpenAccountCallback decides what to do with the result.
		AppInvite.AppInviteApi.getInvitation(mGoogleApiClient, OpenAccountActivity.this, false)
				.setResultCallback(new OpenAccountCallback(this));




		setContentView(R.layout.transactions_activity);
        final Typeface lightFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setTypeface(lightFont);
		title.setText("Open Northwind Account");
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// The form itself lives in the fragment, which is added into fragment_holder of the
		// transactions_activity layout.
		OpenAccountFragment openAccountFragment = new OpenAccountFragment();
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.fragment_holder, openAccountFragment);
		fragmentTransaction.commit();

		InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only if a view already holds focus; otherwise nothing happens.
		if (getCurrentFocus() != null) {
			input.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			getCurrentFocus().clearFocus();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The up arrow closes this screen; other items fall through to the default handling.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
