/*
 * Builds one banner page. onCreate loads two Roboto typefaces from assets, and onCreateView
 * inflates the layout and finds the image and text views. onActivityCreated fills them from the
 * offer at the given position and wires up taps. A tap hands the offer to OfferDetailsActivity
 * through its static field, starts that screen and logs an analytics event. Setup errors are
 * swallowed, which can leave the banner without its image or tap handling.
 */
package app.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.OfferDetailsActivity;
import ke.co.hfgroup.android.R;

import androidx.fragment.app.Fragment;

/**
 * Shows one promo banner from HomeFragment.offers, chosen by the "OFFERPOSITION" argument. Tapping
 * it opens the offer details.
 */
public class OfferBannerFragment extends Fragment {

    public ImageView                imageView;
    public TextView descriptionView;
    public Typeface                 lightTypeface;
    public Typeface                 regularTypeface;
    public ContentSettings          offer;
    public FirebaseAnalytics        analytics;
    public int                      offerPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading assets needs the host activity, which is attached by the time onCreate runs.
        lightTypeface =                 Typeface.createFromAsset(getActivity().getAssets(),  "fonts/Roboto-Light.ttf");
        regularTypeface =               Typeface.createFromAsset(getActivity().getAssets(),  "fonts/Roboto-Regular.ttf");
    }

    public static void onOfferTapped(OfferBannerFragment fragment)
    {
        fragment.openOfferDetails();
    }

    public final void openOfferDetails()
    {
        try
        {
            // The offer goes into the static field before the activity starts so the new screen
            // can read it.
            OfferDetailsActivity.offer = offer;
            Intent i = new Intent(getActivity(), OfferDetailsActivity.class);
            getActivity().startActivity(i);

            Bundle bundle = new Bundle();

            // The event records the offer's title, its subtitle under the "link" key, and Home as
            // the screen it was opened from.
            bundle.putString("title", offer.title);
            bundle.putString("link", offer.subtitle);
            bundle.putString("item_opened_from", "Home");
            analytics.logEvent("open_promo_banner", bundle);
        }

        catch(Exception e)
        {
            Toast.makeText(getActivity(), "Sorry, a problem occurred while opening.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.home_offer_layout, container, false);
        imageView = (ImageView) v.findViewById(R.id.image);
        descriptionView = (TextView) v.findViewById(R.id.description);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(getActivity());
        MyApplication app = (MyApplication) getActivity().getApplication();

        // The light face stays only if the setup below fails before the regular face is applied.
        descriptionView.setTypeface(lightTypeface);

        try
        {
            // A missing arguments bundle or a position outside HomeFragment.offers throws here and
            // skips all the setup below, including both click listeners.
            offerPosition = getArguments().getInt("OFFERPOSITION");
            offer = HomeFragment.offers.get(offerPosition);
            descriptionView.setTypeface(regularTypeface);

            Picasso.get().load(offer.url).into(imageView, null);
            //Populate the Text
            descriptionView.setText(offer.getMessage());
            // The message is set and then hidden, so the banner shows only the image.
            descriptionView.setVisibility(View.GONE);

            // Listeners are attached only after offer and analytics are set, so a tap through them
            // finds both in place.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onOfferTapped(OfferBannerFragment.this);
                }
            });

            // The root view gets the same handler, so a tap outside the image also opens the
            // offer.
            getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onOfferTapped(OfferBannerFragment.this);
                }
            });
        } catch (Exception e) {

        }


    }
}
