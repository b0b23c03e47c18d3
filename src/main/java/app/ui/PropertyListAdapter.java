/*
 * ListView adapter showing one row per property: upper-cased title and location, the currency
 * followed by the comma-formatted price, and an image loaded by Picasso. Rows are recycled through
 * a view holder stored in each row's tag. Tapping a row opens PropertyDetailsActivity with that
 * property's fields as intent extras.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import ke.co.hfgroup.android.PropertyDetailsActivity;
import ke.co.hfgroup.android.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class PropertyListAdapter extends BaseAdapter {
    public Context context;
    /**
     * Holds the caller's list by reference, so getCount and getView always read the caller's
     * current contents.
     */
    public ArrayList<Property> properties;
    public Typeface typeface;

    /**
     * Caches a row's four child views so that recycled rows skip findViewById.
     */
    public class PropertyViewHolder {
        public TextView titleView;
        public TextView amountView;
        public TextView placeView;
        public ImageView imageView;

        public PropertyViewHolder() {
        }
    }

    public PropertyListAdapter(Context context, ArrayList<Property> properties, DecimalFormat formatter) {
        this.context = context;
        this.properties = properties;
        // The font is loaded once per adapter and applied only when a row is first inflated.
        this.typeface = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Roboto-Light.ttf");
        new DecimalFormat("#,###");
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.properties.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return this.properties.get(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override // android.widget.Adapter
    public View getView(final int position, View view, ViewGroup parent) {
        PropertyViewHolder holder;
        try {
            if (view != null) {
                // A recycled row already carries the holder set in its tag when it was inflated in
                // the branch below.
                holder = (PropertyViewHolder) view.getTag();
            } else {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
                holder = new PropertyViewHolder();
                view = inflater.inflate(R.layout.properties_layout, (ViewGroup) null);
                holder.imageView = (ImageView) view.findViewById(R.id.img);
                holder.titleView = (TextView) view.findViewById(R.id.title);
                holder.amountView = (TextView) view.findViewById(R.id.amount);
                holder.placeView = (TextView) view.findViewById(R.id.place);
                holder.titleView.setTypeface(this.typeface);
                holder.amountView.setTypeface(this.typeface);
                holder.placeView.setTypeface(this.typeface);
                view.setTag(holder);
            }
            // A null title or location throws NullPointerException; the catch below then returns
            // the row as filled so far.
            holder.titleView.setText(this.properties.get(position).title.toUpperCase());
            TextView textView = holder.amountView;
            // Shows the currency, a space, then the price as formatted by
            // AppUtils.formatAmountWithCommas.
            textView.setText(this.properties.get(position).currency + " " + AppUtils.formatAmountWithCommas(this.properties.get(position).price));
            String imgUrl = this.properties.get(position).imageUrl;
            holder.placeView.setText(this.properties.get(position).location.toUpperCase());
            // image request: fitted to the view and center-cropped before loading into it
            RequestCreator request = Picasso.get().load(imgUrl).fit().centerCrop();
            // With a null callback, the success or failure of the image load is not reported back.
            request.into(holder.imageView, null);
            // A new listener replaces the one from the row's previous position on every bind;
            // position is final, so the listener refers to the row bound now.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // The list is read when the click happens, so the extras come from whatever
                    // property sits at that position then.
                    Intent intent = new Intent(PropertyListAdapter.this.context, PropertyDetailsActivity.class);
                    intent.putExtra("imgUrl", PropertyListAdapter.this.properties.get(position).imageUrl);
                    intent.putExtra("img", PropertyListAdapter.this.properties.get(position).image);
                    intent.putExtra("title", PropertyListAdapter.this.properties.get(position).title);
                    intent.putExtra("desc", PropertyListAdapter.this.properties.get(position).description);
                    intent.putExtra("loc", PropertyListAdapter.this.properties.get(position).location);
                    intent.putExtra("phone", PropertyListAdapter.this.properties.get(position).phone);
                    intent.putExtra("price", PropertyListAdapter.this.properties.get(position).price);
                    intent.putExtra("cur", PropertyListAdapter.this.properties.get(position).currency);
                    intent.putExtra("mail", PropertyListAdapter.this.properties.get(position).mail);
                    intent.putExtra("lat", PropertyListAdapter.this.properties.get(position).lat);
                    intent.putExtra("lng", PropertyListAdapter.this.properties.get(position).lng);
                    PropertyListAdapter.this.context.startActivity(intent);
                }
            });
        } catch (Exception e) {
        }
        // Any exception during binding is swallowed, and the view is still returned; it stays null
        // if inflation itself threw.
        return view;
    }
}
