/*
 * Fragment that shows one deal from HomeFragment.deals, picked by the DEALPOSITION argument.
 * onCreate loads two fonts, and onCreateView inflates the layout and finds its views.
 * onActivityCreated fetches analytics, applies the fonts, looks up and binds the deal and wires
 * taps to openDeal. A deal of type 2 shows a link panel and opens the deals list; any other type
 * shows the deal panel and opens the details screen.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.log.UiHelper;
import ke.co.hfgroup.android.DealDetailsActivity;
import ke.co.hfgroup.android.DealsActivity;
import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import androidx.fragment.app.Fragment;
import com.squareup.picasso.Picasso;

public class DealFragment extends Fragment
{
    
    public Typeface  lightFont;
    public Typeface  regularFont;


    public    ImageView imageView;
    
    public RelativeLayout dealLayout;
    public RelativeLayout linkLayout;
    public TextView titleView;
    public TextView discountView;
    public TextView priceView;
    public TextView linkLabel;

    /**
     * Set in onActivityCreated; bindDeal and openDeal read it and fail if that step has not run.
     */
    public DealModel deal;
    public int dealPosition;	
    public FirebaseAnalytics analytics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.home_deal_layout, container, false);

        imageView = (ImageView) rootView.findViewById(R.id.image);

        titleView = (TextView) rootView.findViewById(R.id.title);
        discountView = (TextView) rootView.findViewById(R.id.discount);
        priceView = (TextView) rootView.findViewById(R.id.price_info);

        dealLayout = (RelativeLayout) rootView.findViewById(R.id.deal_layout);
        linkLayout = (RelativeLayout) rootView.findViewById(R.id.link_layout);
        linkLabel = (TextView) rootView.findViewById(R.id.link_view_all_label);

        return rootView;
    }	

    @Override
    public void onCreate(Bundle b)
    {
        super.onCreate(b);
	
        lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
	
    }

    public final void bindDeal()
    {
        // Type 2 is the link tile: the deal content is hidden and the link panel shown instead.
        if (deal.type == 2){
            dealLayout.setVisibility(View.GONE);
            linkLayout.setVisibility(View.VISIBLE);	    
        }
        else{
            dealLayout.setVisibility(View.VISIBLE);
            linkLayout.setVisibility(View.GONE);

            // Picasso loads the first option as the image URL only when the list is non-empty and
            // that entry is neither null nor empty.
            if (!deal.options.isEmpty() && (deal.options.get(0) != null) && !deal.options.get(0).equals("")){
                String imageURI = deal.options.get(0);
                Context ctxt = getActivity();
                Picasso imageRequester = Picasso.get();
                imageRequester.load(imageURI).into(imageView,null);	
            }

            titleView.setText(deal.name); 
            priceView.setText(Html.fromHtml(deal.detail));
            discountView.setText(deal.extra);
        }

    }

    /**
     * Opens the target of the owner's current deal and logs an analytics event; any exception in a
     * branch is caught and shown as a toast.
     */
    public static void openDeal(final DealFragment owner)
    {
        // Type 2 opens the deals list and logs through the host cast to HomeActivity; a host of
        // another type ends in the toast.
        if (owner.deal.getType() == 2){

            try{
                Intent intent = new Intent(owner.getActivity(), DealsActivity.class);
                owner.startActivity(intent,null);
                ((HomeActivity)owner.getActivity()).logEvent("open_deals_section");

            }catch (Exception e){
                Toast.makeText(owner.getActivity(), "Sorry, a problem occurred while opening offers.", Toast.LENGTH_LONG).show();

            }
        }
        else{
            try{
                // The deal reaches the details screen through a static field, set before the
                // activity starts.
                DealDetailsActivity.currentDeal = owner.deal;
                Intent intent = new Intent(owner.getActivity(), DealDetailsActivity.class);
                owner.getActivity().startActivity(intent);
		
                // The event carries the deal name, its code as the link and Home as the source.
                Bundle params = new Bundle();
                params.putString("title",owner.deal.name);
                params.putString("link",owner.deal.code);
                params.putString("item_opened_from","Home");
                // analytics is set in onActivityCreated. A click before that point throws, and the toast
                // below is shown.
                owner.analytics.logEvent("open_promo_banner",params);

            }catch (Exception e){
                Toast.makeText(owner.getActivity(), "Sorry, a problem occurred while opening.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {

        super.onActivityCreated(savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(getActivity());

        MyApplication app = (MyApplication) getActivity().getApplication();
	
        // Assumes the fonts were already created in onCreate.
        titleView.setTypeface(lightFont);
        discountView.setTypeface(lightFont);
        priceView.setTypeface(lightFont);

        linkLabel.setTypeface(regularFont);
        // A failure in this block is only logged; listeners not yet attached stay unset.
        try{
            final DealFragment instance = this;
            Bundle bundle = getArguments();
            // A missing DEALPOSITION key reads as 0; null arguments throw into the catch.
            dealPosition = bundle.getInt("DEALPOSITION");
            // An out-of-range position also throws and is logged below.
            deal = HomeFragment.deals.get(dealPosition);

            bindDeal();

            // Both the image and the root view open the deal, so either tap behaves the same.
            imageView.setOnClickListener(new View.OnClickListener()
            {
		    public void onClick(View v)
		    {
                        openDeal(instance);
		    }
            });


            getView().setOnClickListener(new View.OnClickListener()
            { 
			
		    public void onClick(View v)
		    {
                        openDeal(instance);
		    }
            });

        }catch (Exception e){
            UiHelper.logConcatException(">>>>>>>>>......",e);
        }
    }
}
