/*
 * Builds the sell screen, using the same fx_activity layout and toolbar setup as the buy screen
 * with the title "Sell". It logs "buy_airtime" to Firebase and AppUtils. It copies the sellrate,
 * currency and accNum extras into SellForexFragment's static fields before creating and committing
 * that fragment. The static confirmScreen is hidden on back press and released in onDestroy only
 * if it still points at this activity's view.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.SellForexFragment;
import app.ui.AppUtils;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class FXSellingActivity extends AppCompatActivity {

	public ActionBar actionBar;
	public FirebaseAnalytics analytics;
	public static LinearLayout confirmScreen;
	public SellForexFragment fragment;

	public FXSellingActivity() {
		new ArrayList<String>();
	}

	/**
	 * Depends on analytics having been assigned in onCreate first; before that the field is null.
	 */
	public void logEvent(String event) {
		Bundle bundle = new Bundle();
		analytics.logEvent(event, bundle);
	}

	@Override
	public void onBackPressed() {
		// Finishes without calling super, so back closes the screen rather than popping a fragment
		// back stack.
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
					ContextCompat.getColor(FXSellingActivity.this,
						R.color.darker_shade_tint));
		}

		setContentView(R.layout.fx_activity);
		Typeface font = Typeface.createFromAsset(getAssets(),
			"fonts/Roboto-Light.ttf");
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setBackgroundResource(android.R.color.transparent);
		TextView appTitle = (TextView) toolbar
			.findViewById(R.id.toolbar_title);
		appTitle.setTypeface(font);
		appTitle.setText("Sell");

		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		analytics = FirebaseAnalytics.getInstance(FXSellingActivity.this);
		String event = "buy_airtime";
		logEvent(event);
		AppUtils.logEvent(FXSellingActivity.this, event);

		// Fetch The Parameters
		Intent intent = getIntent();
		// The "sellrate" extra is what ends up in SellForexFragment.exchangeRateText. A missing extra
		// yields null.
		String buyrate = intent.getStringExtra("sellrate");
		String currency = intent.getStringExtra("currency");
		String customer_id = intent.getStringExtra("accNum");

		String summary= " "+buyrate+" , ";
		summary+=currency+" , ";
		summary+=customer_id;

		// The three statics are set before the fragment instance exists; missing extras become
		// null values.
		SellForexFragment.exchangeRateText = buyrate;
		SellForexFragment.currencyCode = currency;
		SellForexFragment.mainAccountNumber = customer_id;

		// Looked up only after setContentView has inflated the layout.
		confirmScreen = (LinearLayout) findViewById(R.id.confirmScreen);

		fragment = new SellForexFragment();

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		ft.replace(R.id.fragment_holder, fragment);

		ft.commit();
	}


	@Override
	protected void onDestroy() {
		// An identity check against this activity's own view: if a newer instance has already
		// stored its view in the static field, the field is left alone.
		if (confirmScreen == findViewById(R.id.confirmScreen)) {
			confirmScreen = null;
		}
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Request code 7 is the only case, and it returns without acting on the grant result.
			case 7: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				}
				return;
			}

		}
	}


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The up arrow enabled in onCreate finishes the activity; true marks the item as
			// handled.
			case android.R.id.home:
				finish();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

}
