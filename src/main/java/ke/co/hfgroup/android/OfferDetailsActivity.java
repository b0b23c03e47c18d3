/*
 * Shows one offer in detail. onCreate styles the window and toolbar, fills the title, description,
 * link and optional discount views from the static offer field, and loads the offer image with
 * Picasso. The static offer must be assigned before this activity starts, since onCreate and the
 * share action both read it without a null check. The options menu adds a share action that sends
 * the offer title and subtitle as plain text, and the up button finishes the activity.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;

import app.ui.ContentSettings;
import app.ui.OpenOfferLinkListener;

import com.google.firebase.analytics.FirebaseAnalytics;

public class OfferDetailsActivity extends AppCompatActivity {
	

	public ActionBar actionBar;
	public ImageView imageView;
	public TextView titleView, linkView, descriptionView,discountView;
	public Typeface lightFont, regularFont;
	public MyApplication app;
    public FirebaseAnalytics analytics;
    /**
     * Set by the screen that opens this activity; being static, it holds the last offer assigned.
     */
    public static ContentSettings offer = null;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Status bar colouring needs API 21, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
// let the window draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
            window.setStatusBarColor(this.getResources().getColor(R.color.client_default_color_darker));
        }
        lightFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        regularFont = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Regular.ttf");
        Typeface mediumFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");

        setContentView(R.layout.offer_details_activity);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar.setBackgroundResource(android.R.color.transparent);
        title.setTypeface(lightFont);
        title.setText("Offers & Deals");
        analytics = FirebaseAnalytics.getInstance(this);
        app =(MyApplication)getApplication() ;

        getResources().getInteger(R.integer.down_sample_headline_image_width);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Offers & Promos");

        titleView = (TextView) findViewById(R.id.event_title);
        discountView = (TextView) findViewById(R.id.event_discount);
		descriptionView = (TextView) findViewById(R.id.event_description);
		linkView = (TextView) findViewById(R.id.link);

		imageView = (ImageView) findViewById(R.id.full_event_image);


        titleView.setTypeface(regularFont);
		descriptionView.setTypeface(lightFont);
		linkView.setTypeface(lightFont);
		discountView.setTypeface(regularFont);

        // increase spacing for description
        descriptionView.setLineSpacing(0,  1.5f);

        linkView.setTextColor(getResources().getColor(R.color.theme_color_2));
        // Tapping the link is handled by OpenOfferLinkListener, which receives this activity.
        linkView.setOnClickListener(new OpenOfferLinkListener(this));
        titleView.setText(offer.title);
        // The description body is taken from the offer's iconUrl field and rendered as HTML, so
        // its tags become styled text.
        descriptionView.setText(Html.fromHtml(offer.iconUrl));
        linkView.setText(offer.footer);


        Picasso downloader = Picasso.get();
        // With a null callback, load success or failure is not reported here.
        downloader.load(offer.url).into(imageView, null);
        // The discount line shows only for offers whose code is 2; for any other code GONE removes
        // its space from the layout.
        if(offer.code == 2) {
            discountView.setVisibility(View.VISIBLE);
            discountView.setText(offer.getMessage());
        }else {
            discountView.setVisibility(View.GONE);
        }

    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.full_event_activity, menu);
		return true;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;

		case R.id.menu_item_share:

			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
            // Share text is the title and subtitle joined by a dash, followed by a fixed handle.
            String offerShareMsg = offer.title+"-"+ offer.subtitle
                    + " "+ "@NorthwindBank";
			share.putExtra(Intent.EXTRA_SUBJECT, "Northwind App");
			share.putExtra(Intent.EXTRA_TEXT, offerShareMsg);
			startActivity(Intent.createChooser(share, "Share via"));

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	@Override
	public void onResume() {
		super.onResume();

		// Restores the application reference if it is missing when the activity returns to the
		// foreground.
		if(app==null){
			app = (MyApplication) this.getApplication();
		}
	}
}
