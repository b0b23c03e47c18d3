/*
 * Turns a list of DealModel entries into deal rows, reusing row views through a view holder kept
 * in each view's tag. Each bind loads the first option URL into the image with Picasso, fills the
 * text fields and attaches new click listeners. Tapping a row stores the deal in
 * OfferDetailsActivity.offer, opens that activity and logs an analytics event. The share area
 * opens a chooser for sending the deal's destination as text.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import ke.co.hfgroup.android.OfferDetailsActivity;
import ke.co.hfgroup.android.R;
import com.squareup.picasso.Picasso;

public class DealsAdapter extends BaseAdapter {
	public Context context;
	public ArrayList<DealModel> deals = new ArrayList<DealModel>();
	public FirebaseAnalytics analytics;
	public Typeface typeface;

	public DealsAdapter(Context context, ArrayList<DealModel> deals) {

		this.context = context;
		// The caller's list is kept by reference, not copied, so changes to it appear after
		// notifyDataSetChanged.
		this.deals = deals;
		this.analytics = FirebaseAnalytics.getInstance(context);

		Resources resources = context.getResources();
		int headlineWidth = resources.getInteger(R.integer.down_sample_headline_image_width);
		Typeface lightText = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
	}

	@Override
	public int getCount() {

		return deals.size();
	}

	@Override
	public Object getItem(int position) {
		return deals.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions are used as ids, so an id changes whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;

		final DealViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.deal_item_layout, parent, false);
			holder = new DealViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.image);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.discount = (TextView) view.findViewById(R.id.discount);
			holder.priceInfo = (TextView) view.findViewById(R.id.price_info);
			holder.getDealLabel = (TextView) view.findViewById(R.id.link_get_deal_label);
			holder.shareLabel = (TextView) view.findViewById(R.id.link_share_label);
			final RelativeLayout mGetDeal = (RelativeLayout) view.findViewById(R.id.link_get_deal);
			holder.shareLayout = (RelativeLayout) view.findViewById(R.id.link_share_deal);
			// The holder is stored in the tag so recycled views skip the findViewById lookups.
			view.setTag(holder);
		} else {
			holder = (DealViewHolder) view.getTag();
		}
		final DealModel deal = deals.get(position);

		holder.title.setTypeface(typeface);
		holder.discount.setTypeface(typeface);
		holder.priceInfo.setTypeface(typeface);
		holder.shareLabel.setTypeface(typeface);
		holder.getDealLabel.setTypeface(typeface);

		// The first option is treated as the image URL; an empty list, a null or an empty string
		// means no image is shown.
		if (!deal.options.isEmpty() && deal.options.get(0) != null && !deal.options.get(0).equals("")) {
			Picasso.get().load(deal.options.get(0)).into(holder.image, null);
		} else {
			// Cancelling matters for recycled rows, because a load still pending for the row's
			// previous deal would otherwise finish into this image.
			Picasso.get().cancelRequest(holder.image);
			holder.image.setImageDrawable(null);
		}

		holder.title.setText(deal.name);
		holder.priceInfo.setText(Html.fromHtml(deal.detail));
		holder.discount.setText(deal.extra);

		// Listeners are set on every bind so they capture this row's deal, not the deal the view
		// was first built for.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// The offer is passed through a static field set before the activity starts.
					// If the options list is empty, get(0) throws here and the catch shows a toast
					// instead.
					OfferDetailsActivity.offer=new ContentSettings(2, deal.name,deal.reference, deal.options.get(0),deal.code, deal.extra, deal.label, deal.label,"Visit partner site");

					Intent intent = new Intent(context, OfferDetailsActivity.class);

					context.startActivity(intent);
					//create analytics event

					Bundle params = new Bundle();
					params.putString("title", deal.name);
					params.putString("link",deal.code);
					// The event is logged after the start call, so if starting fails the event is
					// skipped.
					params.putString("item_opened_from", "Section");

					analytics.logEvent("open_promo_banner", params);
				} catch (Exception ex) {
					Toast.makeText(context, "Sorry, a problem occurred while opening.", Toast.LENGTH_LONG).show();
				}
			}
		});

		holder.shareLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					String destination = deal.destination;

					sendIntent.putExtra(Intent.EXTRA_SUBJECT, deal.name + " - " + deal.extra);
					sendIntent.putExtra(Intent.EXTRA_TEXT, destination);
					// The shared text is the deal's destination, and the subject is "name -
					// extra".
					context.startActivity(Intent.createChooser(sendIntent, "Spread the cheer"));
				} catch (Exception ex) {
					Toast.makeText(context, "Sorry, a problem occurred while opening.", Toast.LENGTH_LONG).show();
				}
			}
		});

		return view;
	}

	public class DealViewHolder {
		public ImageView image;
		public TextView title, priceInfo, discount, getDealLabel, shareLabel;
		public RelativeLayout shareLayout;
	}
}
