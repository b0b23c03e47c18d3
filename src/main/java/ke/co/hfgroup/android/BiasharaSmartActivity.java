package ke.co.hfgroup.android;

import a.a.k.a_2;
import a.a.k.n;
import a.j.a.d_2;
import a.j.a.s;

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

/**
 * Hosts ProductsFragment under a "Biashara Smart" title.
 */
public class BiasharaSmartActivity extends n {
	
	public a_2 ab;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
		}
		setContentView(R.layout.transactions_activity);
		Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
		a(myToolbar);
		ab = o();
		ab.g(true);
		ab.c(
				getResources().getDrawable(R.drawable.ic_up));
		ab.c(
				getResources().getDrawable(R.drawable.ic_up));
		
		// The font tag makes the title render white whatever the theme text colour is.
		ab.a(Html.fromHtml("<font color='#ffffff'>" + "Biashara Smart" + "</font>"));

		d_2 fragment = new ProductsFragment();
		s ft = h()
				.a();
		ft.a(
				R.id.fragment_holder, fragment);
		ft.a();
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Light.ttf");
		SharedPreferences prefs = getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up finishes this screen, returning to whichever activity opened it.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	

}
