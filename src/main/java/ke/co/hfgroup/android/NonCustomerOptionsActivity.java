/*
 * Shows a Get Started screen with two tappable rows: one for existing account holders, wired to
 * RegisterClickListener, and one for non-customers, wired to OpenAccountClickListener. onCreate
 * colours the status bar and toolbar and loads the Roboto Light and Thin fonts from assets. It
 * then looks up each row's views and sets their fonts, listeners and fixed texts.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.OpenAccountClickListener;
import app.ui.RegisterClickListener;
import androidx.appcompat.app.ActionBar;

public class NonCustomerOptionsActivity extends AppCompatActivity {
	
	/**
	 * cardTitle, cardSummary and cardLink make up the open-account row; the mobi views make up the
	 * mobile-banking row.
	 */
	public TextView cardSummary;

	// Shared preferences
	public SharedPreferences preferences;
	public ActionBar actionBar;
	/**
	 * The light face is used for the summaries and the toolbar title, the thin face for the row
	 * titles.
	 */
	public Typeface lightTypeface;
	public Typeface thinTypeface;
	
	// Item titles
	public TextView mobiTitle;
	public TextView cardTitle;
	// Item summaries
	public TextView mobiSummary;
	// Item links
	public RelativeLayout mobiLink;
	public RelativeLayout cardLink;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Update status bar
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Only on API 21 and above, where a window can colour its status bar.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(R.color.theme_color_blue_darker));
		}
		
		setContentView(R.layout.get_started);
		MyApplication mApplication = (MyApplication) getApplication();
		// Shared preferences
		preferences = getSharedPreferences("lukalaKOCELAHFMeBankPrefs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		int bankImageWidth = getResources().getInteger(R.integer.down_sample_headline_image_width);	
		// Load fonts light & thin
		lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
		// createFromAsset throws at runtime if either font file is missing from assets.
		thinTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		// The title goes on the toolbar's own toolbar_title TextView, so the custom font applies
		// to it.
		TextView tvTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		tvTitle.setTypeface(lightTypeface);
		toolbar.setBackgroundResource(R.color.theme_color_blue);
		tvTitle.setText("Get Started");
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		ImageView mybankImage = (ImageView) findViewById(R.id.link_mobi_image);
		ImageView cardImage = (ImageView) findViewById(R.id.link_card_image);
		// Items 
		mobiTitle			= (TextView) findViewById(R.id.title_mobi);
		cardTitle			= (TextView) findViewById(R.id.title_card);
		mobiSummary			= (TextView) findViewById(R.id.summary_mobi);
		cardSummary			= (TextView) findViewById(R.id.summary_card);
		mobiLink			= (RelativeLayout) findViewById(R.id.link_mobi);
		cardLink			= (RelativeLayout) findViewById(R.id.link_card);

		cardSummary.setTypeface(lightTypeface);
		mobiSummary.setTypeface(lightTypeface);
		cardTitle.setTypeface(thinTypeface);
		mobiTitle.setTypeface(thinTypeface);		
		// Tapping the mobile-banking row goes to RegisterClickListener and tapping the card row
		// goes to OpenAccountClickListener; each is built with this activity.
		mobiLink.setOnClickListener(new RegisterClickListener(this));
		cardLink.setOnClickListener(new OpenAccountClickListener(this));
		
		// These texts are fixed strings in code, not string resources.
		mobiTitle.setText("GET MOBILE BANKING");
		cardTitle.setText("OPEN ACCOUNT");
		mobiSummary.setText("I HAVE A XYZ ACCOUNT");
		cardSummary.setText("I'M NOT A XYZ CUSTOMER");
	}
	
	@Override
	@TargetApi(11)
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the Up/Home item is consumed, by finishing this screen and returning true; every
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
