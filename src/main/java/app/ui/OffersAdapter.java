/*
 * List adapter for promotional offers. Each row shows an offer image loaded with Picasso and the
 * offer's title. A tap opens OfferDetailsActivity and logs an analytics event. The tapped offer
 * reaches the next screen through the static OfferDetailsActivity.offer field, not through Intent
 * extras.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ke.co.hfgroup.android.OfferDetailsActivity;
import ke.co.hfgroup.android.R;

public class OffersAdapter extends BaseAdapter {

    public ArrayList<ContentSettings> offers;
    public Context context;
    public FirebaseAnalytics analytics;

    public OffersAdapter(final Context context, final ArrayList<ContentSettings> items) {
        super();
        this.offers = new ArrayList<ContentSettings>();
        this.context = context;
        // Keeps the caller's list object and replaces the empty list created just above.
        this.offers = items;
        this.analytics = FirebaseAnalytics.getInstance(context);
        context.getResources().getInteger(R.integer.down_sample_headline_image_width);
        Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
    }

    @Override
    public int getCount() {
        return this.offers.size();
    }

    @Override
    public Object getItem(final int n) {
        return this.offers.get(n);
    }

    @Override
    public long getItemId(final int n) {
        return n;
    }

    @Override
    public View getView(final int n, View inflate, final ViewGroup viewGroup) {
        ViewHolder tag;
        // A new row inflates offer_item_layout and caches the title and image views in a
        // ViewHolder tag. A recycled row reuses that holder.
        if (inflate == null) {
            inflate = LayoutInflater.from(this.context).inflate(R.layout.offer_item_layout, viewGroup, false);
            tag = new ViewHolder();
            tag.title = (TextView) inflate.findViewById(R.id.title);
            tag.image = (ImageView) inflate.findViewById(R.id.img);
            inflate.setTag(tag);
        } else {
            tag = (ViewHolder)inflate.getTag();
        }
        final ContentSettings offer = this.offers.get(n);
        // The image is requested again on every bind, so a recycled ImageView is pointed at this
        // offer's url.
        Picasso.get().load(offer.url).into(tag.image, null);
        tag.title.setText(offer.title);
        // A new listener is made on each bind and captures this row's offer, so a recycled row
        // never opens the offer it showed before.
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                try {
                    // The static field is set before startActivity, so it already holds this offer
                    // when the new screen starts.
                    OfferDetailsActivity.offer = offer;
                    final Intent intent = new Intent(OffersAdapter.this.context, OfferDetailsActivity.class);
                    OffersAdapter.this.context.startActivity(intent);
                    // The event is logged only after startActivity returns. Its link parameter
                    // carries the offer's subtitle.
                    final Bundle bundle = new Bundle();
                    bundle.putString("title", offer.title);
                    bundle.putString("link", offer.subtitle);
                    bundle.putString("item_opened_from", "Section");
                    OffersAdapter.this.analytics.logEvent("open_promo_banner", bundle);
                }
                catch (Exception ex) {
                    Toast.makeText(OffersAdapter.this.context, "Sorry, a problem occurred while opening.", Toast.LENGTH_LONG).show();
                }
            }
        });
        return inflate;
    }

    public class ViewHolder
    {
        public TextView title;
        public ImageView image;
    }
}
