/*
 * Shows one product's details, picked by the "POS" argument from ProductsFragment.cachedItems. The
 * framework calls onCreate first, which loads fonts from assets, then onCreateView, which inflates
 * the layout and stores its views in fields. onActivityCreated needs both: it applies the fonts,
 * fills each info section or hides it when its text is missing, colours the name and labels by
 * product id, loads the image and wires the contact action. onResume only restores the app
 * reference.
 */
package app.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import app.log.UiHelper;

import java.util.ArrayList;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.ProductContactMeActivity;
import ke.co.hfgroup.android.R;

import com.squareup.picasso.Picasso;

public class ProductDetailsFragment extends Fragment {

	/**
	 * Set in onActivityCreated and read later by the click handler on the interested holder.
	 */
	public ProductItem 				product;
	public TextView 					accountValue;
	public Typeface 					lightTypeface;
	public Typeface 					regularTypeface;
    public TextView                    loanValue;
    public ImageView                   productImage;
    public TextView                    productName;
    public LinearLayout                interestedHolder;
    public TextView                    deviceValue;
    public TextView                    websiteValue;
    public TextView                    bundlesValue;
    public TextView                    extraValue;
    public TextView                    loanLabel;
    public TextView                    accountLabel;
    public TextView                    websiteLabel;
    public TextView                    deviceLabel;
    public TextView                    bundlesLabel;
    /**
     * Each separator is shown or hidden together with its section's value and label.
     */
    public TextView                    loanSeparator;
    public TextView                    accountsSeparator;
    public TextView                    deviceSeparator;
    public TextView                    websiteSeparator;
    public TextView                    bundlesSeparator;
    /**
     * itemNumber1 to itemNumber5 get the regular font; all six are hidden whether or not their
     * section has content.
     */
    public TextView                    itemNumber1;
    public TextView                    itemNumber2;
    public TextView                    itemNumber3;
    public TextView                    itemNumber4;
    public TextView                    itemNumber5;
    public TextView                    itemNumber6;

	/**
	 * Index into ProductsFragment.cachedItems, read from the "POS" argument.
	 */
	public int position = 0;
	/**
	 * Assigned in onActivityCreated; onResume fills it only if it is still null.
	 */
	public MyApplication app;

	
    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public ProductDetailsFragment() {
 		new ArrayList<>();
 	}
     

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       // Inflated with attachToRoot false because the fragment manager adds the returned view to
       // the container itself.
       ViewGroup     rootView = (ViewGroup) inflater.inflate(R.layout.biashara_product_details_fragment, container,  false);
       
       
        // Views are kept in fields because onActivityCreated fills them after this method returns.
        productName = rootView.findViewById(R.id.product_name);
        loanValue = rootView.findViewById(R.id.loan);
        accountValue = rootView.findViewById(R.id.account);
        websiteValue = rootView.findViewById(R.id.website);
        deviceValue = rootView.findViewById(R.id.device);
        bundlesValue = rootView.findViewById(R.id.bundles);
        extraValue = rootView.findViewById(R.id.extra);
        productImage = rootView.findViewById(R.id.product_image);
        loanLabel = rootView.findViewById(R.id.loan_label);
        accountLabel = rootView.findViewById(R.id.account_label);
        websiteLabel = rootView.findViewById(R.id.website_label);
        deviceLabel = rootView.findViewById(R.id.device_label);
        bundlesLabel = rootView.findViewById(R.id.bundles_label);
        itemNumber1 = rootView.findViewById(R.id.item_number_1);
        itemNumber2 = rootView.findViewById(R.id.item_number_2);
        itemNumber3 = rootView.findViewById(R.id.item_number_3);
        itemNumber4 = rootView.findViewById(R.id.item_number_4);
        itemNumber5 = rootView.findViewById(R.id.item_number_5);
        itemNumber6 = rootView.findViewById(R.id.item_number_6);
        TextView interestedText = rootView.findViewById(R.id.interested_text);
        interestedHolder = rootView.findViewById(R.id.interested_holder);
        loanSeparator = rootView.findViewById(R.id.loan_separator);
        accountsSeparator = rootView.findViewById(R.id.accounts_separator);
        websiteSeparator = rootView.findViewById(R.id.website_separator);
        deviceSeparator = rootView.findViewById(R.id.device_separator);
        bundlesSeparator = rootView.findViewById(R.id.bundles_separator);
		
		
       return rootView;
   }


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			

	   	int displayWidth = getResources().getInteger(R.integer.down_sample_image_width_news_slider);
		// Fonts load here, before onCreateView and onActivityCreated, so they are ready when
		// onActivityCreated applies them; createFromAsset throws if the asset path does not exist.
		lightTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
		Typeface mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
		regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
	}


	@Override
	public void onResume() {
		super.onResume();
		
		if (this.app == null) {
			this.app = (MyApplication)getActivity().getApplication();
		}		
		

	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
		// getArguments returns null when no bundle was set, so the fragment must be created with
		// arguments; getInt returns 0 when "POS" is absent.
		Bundle args = getArguments();
		this.position = args.getInt("POS");
		
		this.app = (MyApplication)getActivity().getApplication();				
		
		// position must be a valid index into cachedItems, or get throws.
		this.product = ProductsFragment.cachedItems.get(position);

		//Set label and field typefaces
		loanValue.setTypeface(lightTypeface); 
        accountValue.setTypeface(lightTypeface); 
        websiteValue.setTypeface(lightTypeface);
        deviceValue.setTypeface(lightTypeface); 
        bundlesValue.setTypeface(lightTypeface);
        extraValue.setTypeface(lightTypeface);
        loanLabel.setTypeface(lightTypeface);
        accountLabel.setTypeface(lightTypeface);
        websiteLabel.setTypeface(lightTypeface);
        deviceLabel.setTypeface(lightTypeface);
        bundlesLabel.setTypeface(lightTypeface);

        itemNumber1.setTypeface(regularTypeface);
        itemNumber2.setTypeface(regularTypeface);
        itemNumber3.setTypeface(regularTypeface);
        itemNumber4.setTypeface(regularTypeface);
        itemNumber5.setTypeface(regularTypeface);

        productName.setTypeface(lightTypeface);

		// A section shows only when its text is non-null and non-empty: its HTML is rendered with
		// Html.fromHtml and the value, label and separator are shown together; otherwise all three
		// are hidden.
		if (product.loanInfo != null && !product.loanInfo.equals("")) {
			loanValue.setText(Html.fromHtml(product.loanInfo));
			loanValue.setVisibility(View.VISIBLE);
            loanLabel.setVisibility(View.VISIBLE);
            loanSeparator.setVisibility(View.VISIBLE);
	        itemNumber1.setVisibility(View.GONE);

		}
		else { 
            loanValue.setVisibility(View.GONE);
            loanLabel.setVisibility(View.GONE);
			loanSeparator.setVisibility(View.GONE);
	        itemNumber1.setVisibility(View.GONE);

			}
		
		

		// Follows the same show-or-hide rule as the loan section.
		if (product.accountInfo != null && !product.accountInfo.equals("")) {
			accountValue.setText(Html.fromHtml(product.accountInfo));
            accountValue.setVisibility(View.VISIBLE);
            accountLabel.setVisibility(View.VISIBLE);
 			accountsSeparator.setVisibility(View.VISIBLE);
 	        itemNumber2.setVisibility(View.GONE);

		}
		else { 
            accountValue.setVisibility(View.GONE);
            accountLabel.setVisibility(View.GONE);
			accountsSeparator.setVisibility(View.GONE);
	        itemNumber2.setVisibility(View.GONE);
		}
		

		if (product.websiteInfo != null && !product.websiteInfo.equals("")) {
			websiteValue.setText(Html.fromHtml(product.websiteInfo));
            websiteValue.setVisibility(View.VISIBLE);
            websiteLabel.setVisibility(View.VISIBLE);
			websiteSeparator.setVisibility(View.VISIBLE);
	        itemNumber3.setVisibility(View.GONE);

		}
		else { 
            websiteValue.setVisibility(View.GONE);
            websiteLabel.setVisibility(View.GONE);
			websiteSeparator.setVisibility(View.GONE);
	        itemNumber3.setVisibility(View.GONE);

		}


		if (product.deviceInfo != null && !product.deviceInfo.equals("")) {
			deviceValue.setText(Html.fromHtml(product.deviceInfo));
            deviceValue.setVisibility(View.VISIBLE);
            deviceLabel.setVisibility(View.VISIBLE);
			deviceSeparator.setVisibility(View.VISIBLE);
	        itemNumber4.setVisibility(View.GONE);

		}
		else { 
            deviceValue.setVisibility(View.GONE);
            deviceLabel.setVisibility(View.GONE);
			deviceSeparator.setVisibility(View.GONE);
	        itemNumber4.setVisibility(View.GONE);

		}
		

		if (product.bundlesInfo != null && !product.bundlesInfo.equals("")) {
			bundlesValue.setText(Html.fromHtml(product.bundlesInfo));
            bundlesValue.setVisibility(View.VISIBLE);
            bundlesLabel.setVisibility(View.VISIBLE);
			bundlesSeparator.setVisibility(View.VISIBLE);
	        itemNumber5.setVisibility(View.GONE);

		}
		else { 
            bundlesValue.setVisibility(View.GONE);
            bundlesLabel.setVisibility(View.GONE);
			bundlesSeparator.setVisibility(View.GONE);
	        itemNumber5.setVisibility(View.GONE);

		}

		// Extra info has no label or separator; when present, its visibility stays as the layout
		// sets it, and only missing text hides it.
		if (product.extraInfo != null && !product.extraInfo.equals("")) {
			extraValue.setText(Html.fromHtml(product.extraInfo));
	        itemNumber6.setVisibility(View.GONE);

		}
		else { 
            extraValue.setVisibility(View.GONE);
	        itemNumber6.setVisibility(View.GONE);

		}
		
		// Ids 1 to 5 choose a tier label and colour; any other id keeps this default colour and an
		// empty label.
		int color = R.color.digest_item_color_position_0;
		String label = "";

		if (product.id == 1) {
			label = "LITE";
			color = R.color.button_color_2;
		}
		else if (product.id == 2){ 
			label = "MEDIUM";
			color = R.color.button_color_4;
		}
		else if (product.id == 3) {
			label = "Pro1";
			color = R.color.button_color_5;
		}
		else if (product.id == 4) {
			label = "Pro2";
			color = R.color.client_default_color;
		}
		else if (product.id == 5) {
			label = "Pro3";
			color = R.color.button_color_1;
		}

		// For id 3 the bold part reads "@Pro1" and the background uses button_color_5.
		productName.setText(Html.fromHtml("BIASHAR<strong>" + "@" + label + "</strong>"));
		productName.setBackgroundResource(color);

		// color holds a resource id, so setBackgroundResource takes it directly while setTextColor
		// needs it resolved through getResources().getColor.
		loanLabel.setTextColor(getResources().getColor(color));
        accountLabel.setTextColor((getResources().getColor(color)));
        websiteLabel.setTextColor(getResources().getColor(color));
        deviceLabel.setTextColor(getResources().getColor(color));
        bundlesLabel.setTextColor(getResources().getColor(color));


		// Display Image for Product
		int displayScale = getResources().getInteger(R.integer.down_sample_headline_image_width);		
		// Only a non-empty URL loads the image. A null imageUrl is skipped like an empty one.
		if (product.subtitle != null && !product.subtitle.equals("")) {
			// Picasso fetches the subtitle value as an image URL off the main thread and sets the
			// image into productImage when it arrives; no callback is given.
			Picasso.get().load(product.subtitle).into(productImage, null);
		}				

		// The handler reads product at click time, using the product set earlier in this method.
		interestedHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both titles reach the contact screen through static fields, so they are set
				// before startActivity.
				ContactMeFragment.selectedProductId = UiHelper.newBuilder("Biashara ").append(product.title).toString();
				ProductContactMeActivity.title = UiHelper.newBuilder("Apply for Biashara ").append(product.title).toString();
				Intent productContactMeActivity = new Intent(getActivity(), ProductContactMeActivity.class);
				ProductDetailsFragment.this.startActivity(productContactMeActivity, null);
			}

		});
	}


}
