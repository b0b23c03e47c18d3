/*
 * Shows one property's details from intent extras and wires actions to them. onCreate reads string
 * extras into fields and fills the title, HTML description and price views. It loads the image
 * with Picasso and attaches click handlers for call, email, share and map location. It also wires
 * a loan calculator link that stores the price in shared preferences, and a buy-home link that
 * reuses the email action. Email and share text is built from the same fields at click time.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.AppUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.google.android.gms.maps.model.LatLng;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

public class PropertyDetailsActivity extends AppCompatActivity {

	public TextView   titleView, descriptionView;
	public ImageView imageView,callButton,emailButton,shareButton,locationButton;
	public TextView   priceView;

	public LinearLayout loanCalcLayout, buyHomeLayout;
	
	public ActionBar actionBar;
	/**
	 * Set from intent extras in onCreate. Any missing extra stays null, and a null title makes
	 * toUpperCase throw.
	 */
	public String imageUrl, title, description, location,phone,price,currency,email,longitude,latitude;
	public SharedPreferences preferences ;
	/**
	 * One editor is kept for the activity's lifetime; the loan calculator click writes through it.
	 */
	public SharedPreferences.Editor prefEditor ;
	
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);

		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.darker_shade_tint));
		}

		setContentView(R.layout.property_details);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Light.ttf");
		Typeface typeface2 = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Regular.ttf");
		// A transparent toolbar background lets the content behind it show through.
		toolbar.setBackgroundResource(android.R.color.transparent);
		
		 TextView tt = (TextView) toolbar.findViewById(R.id.toolbar_title);
			tt.setTypeface(typeface);
			tt.setText("Property Details");
			setSupportActionBar(toolbar);

		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		// Private-mode preferences that the loan calculator click writes the price into under the
		// "amount" key.
		preferences = getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
		prefEditor = preferences.edit(); 
		
		imageView = (ImageView) findViewById(R.id.img);
		callButton = (ImageView) findViewById(R.id.call);
		emailButton = (ImageView) findViewById(R.id.email);
		shareButton = (ImageView) findViewById(R.id.share);
		locationButton = (ImageView) findViewById(R.id.location);
		
		priceView = (TextView) findViewById(R.id.price);
		titleView = (TextView) findViewById(R.id.title);
		descriptionView = (TextView) findViewById(R.id.description);
		
		loanCalcLayout = (LinearLayout) findViewById(R.id.loancal);
		buyHomeLayout = (LinearLayout) findViewById(R.id.buyhome);
		
		
		titleView.setTypeface(typeface2);
		descriptionView.setTypeface(typeface);
		priceView.setTypeface(typeface);
		priceView.setTextColor(this.getResources().getColor(R.color.orange_alt));
		
		LatLng latlng = new LatLng(0.4, 37.85);
		
		// Extras read by key: imgUrl, title, desc, loc, phone, price, cur, mail, lat and lng. lat
		// and lng stay unparsed strings passed straight to showLocation.
		imageUrl = getIntent().getStringExtra("imgUrl");
		String img = getIntent().getStringExtra("img");
		title = getIntent().getStringExtra("title");
		description = getIntent().getStringExtra("desc");
		location = getIntent().getStringExtra("loc");
		phone =   getIntent().getStringExtra("phone");
		price =  getIntent().getStringExtra("price");
		currency =  getIntent().getStringExtra("cur");
		email =  getIntent().getStringExtra("mail");
		latitude =  getIntent().getStringExtra("lat");
		longitude =  getIntent().getStringExtra("lng");

		// toUpperCase with no argument uses the default locale.
		titleView.setText((title).toUpperCase());
		// The description extra is treated as HTML markup, not plain text.
		descriptionView.setText(Html.fromHtml(description));
		priceView.setText((price));
		
		// No extra spacing, with a 1.3 line height multiplier.
		descriptionView.setLineSpacing(0, (float) 1.3);
	
		// load the image, fitted and center-cropped
		RequestCreator request = Picasso.get().load(imageUrl);
		// fit waits for the ImageView's measured size and resizes to it. centerCrop fills the view
		// and crops the overflow. The null callback means no completion notice is received.
		request.fit().centerCrop();
		request.into(imageView, null);

		callButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				//make call
				callNumber(phone);

			}
		});
		
		emailButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
					launchEmail(PropertyDetailsActivity.this);
			}
		});
		
	shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
					//share
				launchShare(PropertyDetailsActivity.this);
			}
		});
	
	locationButton.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
				//show location
			showLocation(latitude, longitude);
		}
	});
	
	
	loanCalcLayout.setOnClickListener(new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			// Stores the raw price string, not the comma-formatted one. commit writes
			// synchronously, so the value is saved before CalculatorsActivity starts.
			String amt = price;
			prefEditor.putString("amount", amt);
			prefEditor.commit();
			Intent mpesaIntent = new Intent(PropertyDetailsActivity.this,CalculatorsActivity.class);
		    startActivity(mpesaIntent);
			
			
		}
	});
	// Sends the same enquiry email as the email button.
	buyHomeLayout.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			launchEmail(PropertyDetailsActivity.this);
		}
	});
	}
	
	/**
	 * Static forwarders to the instance methods, used by the click listeners.
	 */
	public static void launchEmail(PropertyDetailsActivity activity){
		activity.sendEmail();
	}
	
	
	public static  void launchShare(PropertyDetailsActivity activity) {
		
		activity.shareProperty();
	}

	


	@TargetApi(11)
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
	
	
	public final void sendEmail() {
		final String recipient = email;
		
		    String indexLetter = "I am interested in this property " + title + " "+currency + " " +AppUtils.formatAmountWithCommas(price)
		    		+" located in "+ location; 
		    
			Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
			
			sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{recipient});
			sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Hi Zentra");
			sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, indexLetter);
			sendIntent.setType("message/rfc822");
			startActivity(Intent.createChooser(sendIntent, "Choose an Email client :"));
		
	}

	
	


	public final void shareProperty(){
		
				// Unlike the email body, this includes imageUrl so receivers get the picture link.
				// It goes out as plain text to any app that accepts ACTION_SEND.
				String indexLetter = "Take a look at this property "+title + " "+imageUrl + " "+currency + " "+AppUtils.formatAmountWithCommas(price)
			    		+" located in "+ location;
						Intent share = new Intent(Intent.ACTION_SEND);
						share.setType("text/plain");
						share.putExtra(Intent.EXTRA_TEXT, indexLetter);
						startActivity(Intent.createChooser(share, "Share Using"));
				
	}
	
	
	public final void showLocation(String lat, String lng) {
		// For lat "1.5" and lng "2.5" the URI is "geo:1.5,2.5". A null extra is concatenated as
		// the text "null". setPackage limits resolution to that single maps package.
		Uri gmmIntentUri = Uri.parse("geo:"+lat+","+lng);
		Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
		mapIntent.setPackage("com.google.android.apps.maps");
		startActivity(mapIntent);
	}

	public final void callNumber(String number) {

		// ACTION_CALL places the call without a dial screen. The call starts only when CALL_PHONE
		// is already granted; otherwise the tap does nothing and no permission request is made
		// here.
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:"+number));

		int hasCallPermission = ContextCompat.checkSelfPermission(PropertyDetailsActivity.this,Manifest.permission.CALL_PHONE);
		if (hasCallPermission == PackageManager.PERMISSION_GRANTED)
			startActivity(callIntent);

	}

}
