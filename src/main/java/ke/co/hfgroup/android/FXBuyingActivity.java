/*
 * Builds the buy screen: it tints the status bar, inflates fx_activity, styles the toolbar title
 * as "Buy" and turns on the up arrow. It logs "buy_airtime" both through Firebase and through
 * AppUtils. It then copies the intent's rate, currency and account extras into
 * ConfirmDialogFragment2's static fields and commits a new instance of that fragment. The static
 * confirmScreen is set in onCreate, hidden on back press and cleared on destroy only when it still
 * belongs to this instance.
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

import app.ui.AppUtils;
import app.ui.ConfirmDialogFragment2;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

/**
 * Hosts ConfirmDialogFragment2 in fragment_holder. The rate, currency and account number from the
 * launching intent are handed over through static fields on the fragment class.
 */
public class FXBuyingActivity extends AppCompatActivity {

	public ActionBar actionBar;
	public FirebaseAnalytics analytics;
	public static LinearLayout confirmScreen;
	public ConfirmDialogFragment2 fragment;

	public FXBuyingActivity() {
		new ArrayList<String>();
	}

	/**
	 * Sends the event with an empty parameter bundle; analytics is only assigned in onCreate, so
	 * this must not run before getInstance has been called.
	 */
	public void logEvent(String event) {
		Bundle bundle = new Bundle();
		analytics.logEvent(event, bundle);
	}

	@Override
	public void onBackPressed() {
		// Finishes directly instead of calling super, so back closes the activity rather than
		// popping a fragment back stack.
		confirmScreen.setVisibility(View.GONE);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Because the field is static, a newer instance may already have replaced it; clearing
		// only this activity's own view keeps the newer reference and stops the static from
		// holding this destroyed activity.
		if (confirmScreen != null && confirmScreen.getContext() == this) {
			confirmScreen = null;
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyApplication app = (MyApplication) this.getApplication();
		int currentApiVersion = Build.VERSION.SDK_INT;
		// setStatusBarColor exists only from API 21 (Lollipop), hence the check.
		if (currentApiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(
					ContextCompat.getColor(FXBuyingActivity.this,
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
		appTitle.setText("Buy");

		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		analytics = FirebaseAnalytics.getInstance(FXBuyingActivity.this);
		String event = "buy_airtime";
		logEvent(event);
		AppUtils.logEvent(FXBuyingActivity.this, event);

		// Fetch The Parameters
		Intent intent = getIntent();
		String buyrate = intent.getStringExtra("buyrate");
		String currency = intent.getStringExtra("currency");
		String customer_id = intent.getStringExtra("accNum");

		String summary= " "+buyrate+" , ";
		summary+=currency+" , ";
		summary+=customer_id;

		// Assigned before the fragment is created and committed below; a missing extra stores
		// null.
		ConfirmDialogFragment2.xrate = buyrate;
		ConfirmDialogFragment2.selectedCurrency = currency;
		ConfirmDialogFragment2.cust_ref = customer_id;

		confirmScreen = (LinearLayout) findViewById(R.id.confirmScreen);

		fragment = new ConfirmDialogFragment2();

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		ft.replace(R.id.fragment_holder, fragment);

		ft.commit();
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Only request code 7 is matched, and it returns without acting on the grant; other
			// codes fall through with nothing done.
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
			case android.R.id.home:
				finish();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

}
