/*
 * Shows spending categories from a SparseArray of ButtonStyle entries, one row per entry in index
 * order. Each row gets the label as its title, an amount built from the app prefix and the ratio
 * formatted with the given DecimalFormat, a transaction count taken from timestamp, and iconRes as
 * the circle background. Rows are recycled through a view holder stored in the row's tag.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;

import app.log.UiHelper;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

public class SpendingCategoryAdapter extends BaseAdapter {

    /**
     * Items shown by this instance, as given to its constructor.
     */
    public SparseArray<ButtonStyle> categories = new SparseArray<ButtonStyle>();
    public MyApplication app;
    public Context context;
    public Typeface regularTypeface;
    public Typeface lightTypeface;
    public int itemLayoutId;
    public DecimalFormat decimalFormat;

    /**
     * Builds an instance of <code>SpendingCategoryAdapter</code>.
     *
     * @param context  <code>Context</code> instance.
     * @param contacts items to display in the list.
     */
    public SpendingCategoryAdapter(Context context, MyApplication app, SparseArray<ButtonStyle> contacts,
                                   DecimalFormat decimalFormat) {
        this.context = context;
        this.categories = contacts;
        this.app = app;
        this.decimalFormat = decimalFormat;
        itemLayoutId = R.layout.spending_category_item_layout;

        // Fetch desired image dimensions
        Resources res = context.getResources();
        res.getInteger(R.integer.down_sample_headline_image_width);
        res.getInteger(R.integer.down_sample_headline_image_width);

        // The fonts are loaded once and shared by every row.
        regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");


        if (categories != null) {
            categories.size();

        }

    }


    @Override
    public int getCount() {
        return categories.size();
    }

    /**
     * SparseArray.get treats position as a key, while getView reads by index with valueAt; the two
     * agree only when the keys run from 0 to size minus 1.
     */
    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(itemLayoutId, parent, false);

            holder = new ContactViewHolder();
            holder.circleView = (TextView) convertView.findViewById(R.id.circle);
            holder.summaryView = (TextView) convertView.findViewById(R.id.summary);
            holder.amountView = (TextView) convertView.findViewById(R.id.amount);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }

        holder.amountView.setTypeface(regularTypeface);
        holder.summaryView.setTypeface(lightTypeface);
        holder.titleView.setTypeface(regularTypeface);

        // valueAt takes an index, so rows follow the array's ascending key order.
        ButtonStyle details = categories.valueAt(position);
        holder.titleView.setText(details.label);

        // The amount text starts with whatever appendAppPrefixed adds, then the ratio formatted by
        // decimalFormat; appendFormattedAndSet puts the result into amountView.
        final StringBuilder b = new StringBuilder();
        UiHelper.appendAppPrefixed(app, b, " ");
        UiHelper.appendFormattedAndSet(decimalFormat, details.ratio, b, holder.amountView);

        // timestamp is shown as a count: exactly 1 gives "1 transaction", and any other value,
        // including 0, is plural; for example, 1200 gives "1,200 transactions" with the default
        // locale's grouping.
        if (details.timestamp == 1) {
            holder.summaryView.setText(String.format("%,d", details.timestamp) + " transaction");
        } else {
            holder.summaryView.setText(String.format("%,d", details.timestamp) + " transactions");
        }

        holder.circleView.setBackgroundResource(details.iconRes);


        return convertView;
    }

    /**
     * The row id is the position, not the SparseArray key.
     */
    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    public class ContactViewHolder {
        public TextView summaryView;
        public TextView amountView;
        public TextView titleView;
        public TextView circleView;

    }
}
