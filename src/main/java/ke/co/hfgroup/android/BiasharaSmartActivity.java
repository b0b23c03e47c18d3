/*
 * Hosts a ProductsFragment under a toolbar titled "Biashara Smart" in white, using a custom
 * up-arrow icon. The home item closes the activity.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import app.ui.ProductsFragment;

public class BiasharaSmartActivity extends AppCompatActivity {
	
	public ActionBar ab;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
		}
		setContentView(R.layout.transactions_activity);
		Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(myToolbar);
		ab = getSupportActionBar();
		ab.setHomeButtonEnabled(true);
		// Replaces the default up indicator with the app's own ic_up drawable.
		ab.setHomeAsUpIndicator(
				getResources().getDrawable(R.drawable.ic_up));
		ab.setHomeAsUpIndicator(
				getResources().getDrawable(R.drawable.ic_up));
		
		// The HTML font tag makes the title text white whatever the theme's title colour is.
		ab.setTitle(Html.fromHtml("<font color='#ffffff'>" + "Biashara Smart" + "</font>"));

		Fragment fragment = new ProductsFragment();
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// replace leaves only this fragment in fragment_holder, so repeated calls do not stack
		// copies.
		ft.replace(
				R.id.fragment_holder, fragment);
		ft.commit();
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Light.ttf");
		SharedPreferences prefs = getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// finish() returns to whichever activity started this one.
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	

}
