/*
 * Products landing screen that shows three banking categories, a recommendations card and an
 * offers entry. onCreate loads the fonts and onCreateView binds the views. onActivityCreated then
 * fills in text and images, wires the clicks and applies the fonts, so it depends on both earlier
 * steps. It also consumes a pending offers payload from preferences: when a flag and a JSON string
 * are stored, it parses the string into the static offerItems list. Both stored values are cleared
 * on every run, whether or not they were used.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ke.co.hfgroup.android.OffersActivity;
import ke.co.hfgroup.android.R;

import androidx.fragment.app.Fragment;
import app.log.UiHelper;

import com.squareup.picasso.Picasso;

public class ProductsFragment2 extends Fragment {

	public TextView personalTitle;

	public TextView businessTitle;

	public TextView biasharaTitle;

	public TextView personalSummary;

	public TextView businessSummary;

	public TextView biasharaSummary;

	public TextView viewOffersLabel;
	public TextView recommendationsLabel;
	public TextView allProductsLabel;
	public TextView recommendedName1;
	public TextView recommendedName2;
	public TextView recommendedName3;

	public RelativeLayout personalLink;

	public RelativeLayout businessLink;

	public RelativeLayout biasharaLink;

	public ImageView personalImage;

	public ImageView businessImage;

	public ImageView biasharaImage;

	public Typeface lightTypeface;
	public Typeface regularTypeface;

	public RelativeLayout offersHolder;

	public TextView offersLabel;

	/**
	 * Static offer list that is rebuilt only when a pending offers payload is found; otherwise it
	 * keeps whatever earlier runs left in it.
	 */
	public static ArrayList<ContentSettings> offerItems = new ArrayList<ContentSettings>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.kcb_products_activity, container, false);

		// The whole offers area is the tap target that opens OffersActivity.
		offersHolder = (RelativeLayout) layout.findViewById(R.id.offers_holder);

		LinearLayout productRecommendationsCard = (LinearLayout) layout.findViewById(R.id.product_recommendations);

		ImageView offersIcon = (ImageView) layout.findViewById(R.id.image_offers);

		offersLabel = (TextView) layout.findViewById(R.id.offers_label);
		recommendedName1 = (TextView) layout.findViewById(R.id.product_name_recommended_1);
		recommendedName2 = (TextView) layout.findViewById(R.id.product_name_recommended_2);
		recommendedName3 = (TextView) layout.findViewById(R.id.product_name_recommended_3);
		ImageView recommendedImage1 = (ImageView) layout.findViewById(R.id.product_image_recommended_1);
		ImageView recommendedImage2 = (ImageView) layout.findViewById(R.id.product_image_recommended_2);
		ImageView recommendedImage3 = (ImageView) layout.findViewById(R.id.product_image_recommended_3);

		RelativeLayout recommended1 = (RelativeLayout) layout.findViewById(R.id.product_recommended_1);
		RelativeLayout recommended2 = (RelativeLayout) layout.findViewById(R.id.product_recommended_2);
		RelativeLayout recommended3 = (RelativeLayout) layout.findViewById(R.id.product_recommended_3);

		personalTitle = (TextView) layout.findViewById(R.id.title_personal_banking);
		businessTitle = (TextView) layout.findViewById(R.id.title_business_banking);
		biasharaTitle = (TextView) layout.findViewById(R.id.title_biashara_smart);

		personalSummary = (TextView) layout.findViewById(R.id.summary_personal_banking);
		businessSummary = (TextView) layout.findViewById(R.id.summary_business_banking);
		biasharaSummary = (TextView) layout.findViewById(R.id.summary_biashara_smart);

		personalImage = (ImageView) layout.findViewById(R.id.image_personal_banking);
		businessImage = (ImageView) layout.findViewById(R.id.image_business_banking);
		biasharaImage = (ImageView) layout.findViewById(R.id.image_biashara_smart);

		personalLink = (RelativeLayout) layout.findViewById(R.id.link_personal_banking);
		businessLink = (RelativeLayout) layout.findViewById(R.id.link_business_banking);
		biasharaLink = (RelativeLayout) layout.findViewById(R.id.link_biashara_smart);

		viewOffersLabel = (TextView) layout.findViewById(R.id.view_offers_label);
		recommendationsLabel = (TextView) layout.findViewById(R.id.product_recommendations_label);
		allProductsLabel = (TextView) layout.findViewById(R.id.all_products_label);

		return layout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final int newWidth = getResources().getInteger(R.integer.down_sample_image_width_news_slider);
		// Fonts are loaded from assets once per fragment creation: light for summaries and labels,
		// regular for titles and recommended names.
		lightTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
		regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		@SuppressWarnings("unused")
		Typeface semiBoldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// mark the lifecycle callback as called
		super.onActivityCreated(savedInstanceState);

		offersHolder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent openIntent = new Intent(getActivity(), OffersActivity.class);
				startActivity(openIntent, null);
			}
		});

		String thumb_url;
		ImageView thumb_target;
		Picasso ir;

		// Picasso fetches each category image in the background into its view; the null callback
		// means results are not reported. All three categories load the same image address.
		thumb_url = "https://www.bank.example/images/logo.png";
		thumb_target = personalImage;
		ir = Picasso.get();
		ir.load(thumb_url).into(thumb_target, null);

		thumb_url = "https://www.bank.example/images/logo.png";
		thumb_target = businessImage;
		ir = Picasso.get();
		ir.load(thumb_url).into(thumb_target, null);

		thumb_url = "https://www.bank.example/images/logo.png";
		thumb_target = biasharaImage;
		ir = Picasso.get();
		ir.load(thumb_url).into(thumb_target, null);

		personalTitle.setText("Personal Banking");
		businessTitle.setText("Business Banking");
		biasharaTitle.setText("Biashara Smart");

		personalSummary.setText("The banking partner suited to your lifestyle");
		businessSummary.setText("For quick and convenient financial tools and business guidance");
		biasharaSummary.setText("For quick and convenient financial tools and business guidance");

		// Each category row gets its own click listener, which takes this fragment.
		personalLink.setOnClickListener(new ProductsOpenListener(this));
		businessLink.setOnClickListener(new BusinessBankingClickListener(this));
		biasharaLink.setOnClickListener(new OpenSmartListener(this));

		try {
			// Pending offers are stored in the preferences file as a JSON string plus a fetch
			// flag.
			SharedPreferences settings = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			String products_ad = settings.getString("GCM_PRODUCTS_AD_JSON", "");

			boolean fetch_products = settings.getBoolean("GCM_FETCH_PRODUCTS_AD_JSON", false);
			// Both keys are cleared and committed before parsing, so a payload is consumed only
			// once; a later parse failure does not leave it for another try.
			editor.putString("GCM_PRODUCTS_AD_JSON", "");
			editor.putBoolean("GCM_FETCH_PRODUCTS_AD_JSON", false);
			editor.commit();

			// Offers are replaced only when the flag is set and the string is non-empty; the list
			// is cleared first and then filled in array order.
			if (fetch_products && !products_ad.equals("")) {
				offerItems.clear();
				org.json.JSONArray products = new org.json.JSONArray(products_ad);
				for (int i = 0; i < products.length(); i++) {
					org.json.JSONObject product = products.getJSONObject(i);
					// Each array entry must hold string keys "1" through "6"; a missing key
					// throws, which stops the loop and is only logged.
					ContentSettings contentItem = new ContentSettings(1, product.getString("1"), product.getString("2"), product.getString("3"), product.getString("4"), product.getString("5"), product.getString("6"), product.getString("6"), "Read more...");
					offerItems.add(contentItem);
				}
			}

		} catch (Exception e) {
			// Any exception here, from bad JSON or a missing key, is logged, and the screen goes
			// on to apply fonts and labels.
			UiHelper.logConcatException("FULL>>>>>>>>ERROR", e);
		}

		biasharaTitle.setTypeface(regularTypeface);
		personalTitle.setTypeface(regularTypeface);
		businessTitle.setTypeface(regularTypeface);

		offersLabel.setTypeface(regularTypeface);
		personalSummary.setTypeface(lightTypeface);
		businessSummary.setTypeface(lightTypeface);
		biasharaSummary.setTypeface(lightTypeface);

		viewOffersLabel.setTypeface(lightTypeface);
		recommendationsLabel.setTypeface(lightTypeface);
		allProductsLabel.setTypeface(lightTypeface);

		recommendedName1.setTypeface(regularTypeface);
		recommendedName2.setTypeface(regularTypeface);
		recommendedName3.setTypeface(regularTypeface);

		viewOffersLabel.setText("Offers");
		recommendationsLabel.setText("Recommended for You");
		allProductsLabel.setText("All Products");
	}
}
