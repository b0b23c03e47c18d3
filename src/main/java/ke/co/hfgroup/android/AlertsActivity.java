/*
 * Shows the alerts screen. On creation it colours the status bar and toolbar, titles the screen
 * "Alerts" and places one AlertsFragment in alerts_fragment_holder. The back key and the toolbar
 * up button both return to HomeActivity with the same flags, so either way the user lands on the
 * existing home screen rather than a new copy stacked on top.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.AlertsFragment;

public class AlertsActivity extends AppCompatActivity {
	
	public ActionBar ab;
	public SharedPreferences prefs;

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onBackPressed() {
		// super.onBackPressed() is not called, so this activity is not finished here. CLEAR_TOP
		// with SINGLE_TOP clears the activities above an existing HomeActivity in the task, this
		// one included, and hands the intent to that instance.
		Intent intent = new Intent(this, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStatusBarColor exists only from Lollipop, so older devices keep the default status
		// bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
		}
		setContentView(R.layout.alerts);
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Light.ttf");
		Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
		myToolbar.setBackgroundResource(R.color.client_default_color);
		TextView ttv = (TextView) myToolbar.findViewById(R.id.toolbar_title);
		ttv.setTypeface(tf);
		ttv.setText("Alerts");
		setSupportActionBar(myToolbar);
		ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle(("Alerts"));
		prefs = getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
		prefs.edit();
		// On recreation the fragment manager restores the AlertsFragment already added, so
		// returning here avoids stacking a second copy.
		if (savedInstanceState != null) {
			return;
		}
		try {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				if (extras.getBoolean("C_SHOW_BREAKING_NEWS", false)) {
					String summary = extras
							.getString("C_BREAKING_NEWS_SUMMARY");
					String url = extras.getString("C_BREAKING_NEWS_URL");
					String title = extras.getString("C_BREAKING_NEWS_TITLE");
					String postdate =  extras
							.getString("C_BREAKING_NEWS_DATE");
				}
				// Removing the flag means a later read of getIntent() no longer finds it set. Any
				// exception in this block is swallowed so the fragment below is still added.
				getIntent().removeExtra("C_SHOW_BREAKING_NEWS");
			}
		} catch (Exception e) {
		}
		Fragment homeFragment = new AlertsFragment();
		homeFragment.setArguments(new Bundle());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace leaves only this fragment in the holder, whatever was there before.
		ft.replace(R.id.alerts_fragment_holder, homeFragment);
		ft.commit();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The toolbar up button uses the same flags as onBackPressed, so both paths behave alike.
		case android.R.id.home:
			Intent intent = new Intent(this, HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
