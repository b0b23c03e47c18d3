/*
 * Shows one deal taken from the static currentDeal field, which another screen must set before
 * starting this activity. onCreate fills the title, summary and image from that deal and attaches
 * click listeners to the email, share, call and link views, each given this activity. launchEmail
 * and launchShare build send intents from the same deal's name and code and let the user choose an
 * app.
 */
package ke.co.hfgroup.android;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ui.DealCallClickListener;
import app.ui.DealDetailsClickListener;
import app.ui.DealDetailsClickListener2;
import app.ui.HomeFragment;
import app.ui.OpenPromoLinkListener;
import app.ui.DealModel;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

public class DealDetailsActivity extends AppCompatActivity {
	public Typeface lightFont, regularFont;
	public ActionBar actionBar;
    public LinearLayout emailLink, shareLink, callLink;
    public TextView titleView, summaryView, linkView;
    public ImageView eventImage;
    public FirebaseAnalytics analytics;

	public MyApplication app;

    /**
     * Static and read in onCreate without a null check, so it must be assigned before the activity
     * starts.
     */
    public static DealModel currentDeal;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = null;

		// Status bar colouring needs API 21, so older devices keep the default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        window = getWindow();
	        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
		}

		this.setContentView(R.layout.deal_details_activity);

        analytics = FirebaseAnalytics.getInstance(this);
        app = (MyApplication) getApplication();
        
        int call_logo_image_size = this.getResources().getInteger(R.integer.down_sample_headline_image_width);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();

		actionBar.setDisplayHomeAsUpEnabled(true);
        // The toolbar title is the shared offers header text held by HomeFragment.
        actionBar.setTitle(HomeFragment.offersHeader);

		lightFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
		regularFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		Typeface mediumFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");

		emailLink = (LinearLayout) this.findViewById(R.id.link_email);
		shareLink = (LinearLayout) this.findViewById(R.id.link_share);
		callLink = (LinearLayout) this.findViewById(R.id.link_call);

        titleView = (TextView) this.findViewById(R.id.event_title);
        summaryView = (TextView) this.findViewById(R.id.event_summary);
        linkView = (TextView) this.findViewById(R.id.link);
        eventImage = (ImageView) this.findViewById(R.id.full_event_image);

		titleView.setTypeface(regularFont);
		summaryView.setTypeface(lightFont);
		linkView.setTypeface(regularFont);

		emailLink.setOnClickListener(new DealDetailsClickListener(this));
		shareLink.setOnClickListener(new DealDetailsClickListener2(this));
		callLink.setOnClickListener(new DealCallClickListener(this));
		linkView.setOnClickListener(new OpenPromoLinkListener(this));

        titleView.setText(currentDeal.name);
        // The summary shows the deal's destination value, not a separate description.
        summaryView.setText(currentDeal.getDestination());

        // The first option is used as an image URL only when the list is non-empty and that entry
        // is neither null nor empty; Picasso loads it into the view with no callback.
        if (!currentDeal.options.isEmpty() && currentDeal.options.get(0) != null && !currentDeal.options.get(0).equals("")) {
            Picasso.get().load(currentDeal.options.get(0)).into(eventImage, null);
        }
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow closes the screen; other items fall through to the superclass.
		case android.R.id.home:
			finish();

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

    @Override
	public void onResume() {
		super.onResume();

		// Restores the application reference if it is missing when the screen comes back.
		if (app == null) {
			app = (MyApplication) getApplication();
		}
	}

    public final void launchEmail() {
        String emailTo = "customer.service@mail.example";
        String emailSubject = currentDeal.name;
        String emailContents = currentDeal.name + " - " + currentDeal.code;

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailTo });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailContents);
        // The message/rfc822 type narrows the chooser to apps that handle email.
        emailIntent.setType("message/rfc822");

        startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
    }

    public final void launchShare() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        // The shared text is the deal's name and code joined by a hyphen with no spaces.
        String creationMessage = currentDeal.name + "-" + currentDeal.code;

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Banking App");
        shareIntent.putExtra(Intent.EXTRA_TEXT, creationMessage);

        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }
}
