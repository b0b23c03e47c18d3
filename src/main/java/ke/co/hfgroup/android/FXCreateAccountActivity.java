/*
 * Builds the account-creation screen in the fx_activity layout. It styles the toolbar title with
 * Montserrat-Medium and the cre_acc string, enables the up arrow and logs "buy_airtime" through
 * Firebase and AppUtils. It then places a ForexAccountFragment in fragment_holder. Unlike the buy
 * and sell screens, it passes no intent extras to its fragment.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.ForexAccountFragment;
import app.ui.AppUtils;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class FXCreateAccountActivity extends AppCompatActivity {

	public ActionBar actionBar;
	public FirebaseAnalytics analytics;
	public static LinearLayout confirmScreen;
	public ForexAccountFragment fragment;

	public FXCreateAccountActivity() {
		new ArrayList<String>();
	}

	/**
	 * Uses the instance created in onCreate; calling this earlier would dereference a null
	 * analytics field.
	 */
	public void logEvent(String event) {
		Bundle bundle = new Bundle();
		analytics.logEvent(event, bundle);
	}

	@Override
	public void onBackPressed() {
		// Skips super.onBackPressed, so back always finishes the activity outright.
		confirmScreen.setVisibility(View.GONE);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyApplication app = (MyApplication) this.getApplication();
		int currentApiVersion = Build.VERSION.SDK_INT;
		if (currentApiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(
					ContextCompat.getColor(FXCreateAccountActivity.this,
							R.color.darker_shade_tint));
		}

		setContentView(R.layout.fx_activity);
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/Montserrat-Medium.ttf");
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setBackgroundResource(android.R.color.transparent);
		TextView appTitle = (TextView) toolbar
				.findViewById(R.id.toolbar_title);
		appTitle.setTypeface(font);
		// Title comes from a string resource here, while the buy and sell screens set literal
		// text.
		appTitle.setText(R.string.cre_acc);

		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		analytics = FirebaseAnalytics.getInstance(this);
		String event = "buy_airtime";
		logEvent(event);
		AppUtils.logEvent(this, event);

		// Must run after setContentView, since the layout holds the view.
		confirmScreen = (LinearLayout) findViewById(R.id.confirmScreen);

		fragment = new ForexAccountFragment();

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		ft.replace(R.id.fragment_holder, fragment);

		ft.commit();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Handles the up arrow enabled above by finishing; returning true consumes the
			// selection.
			case android.R.id.home:
				finish();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

}
