/*
 * Adapts a list of ProductItem into rows for a spinner, showing each item's title upper-cased in
 * the light Roboto font and the client default color. The constructor chooses between the normal
 * and alternate layouts for both the item and the drop-down rows. It also sets whether the first
 * drop-down row shows a separator. getView and getDropDownView each reuse recycled rows through a
 * holder stored as the view's tag.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

public class ProductListAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<ProductItem> items;
    public int itemLayout;
    public int dropDownLayout;
    /**
     * When true, only the drop-down row at position 0 shows its separator view.
     */
    public boolean showSeparator;
    /**
     * The light font is used for both views; the regular font loaded in the constructor is not
     * stored.
     */
    public Typeface typeface;

    public ProductListAdapter(Context context, MyApplication application, ArrayList<ProductItem> items, boolean alternate, boolean shouldShowSeparator) {
        this.items = new ArrayList<>();
        this.context = context;
        // The caller's list is kept, replacing the empty one made above, so later changes to it
        // show up in getCount and the rows.
        this.items = items;
        Resources resources = context.getResources();

        int thumbnailWidth = resources.getInteger(R.integer.down_sample_headline_image_width);
        int thumbnailHeight = resources.getInteger(R.integer.down_sample_headline_image_width);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        int itemCount = 0;
        if (items != null) {
            itemCount = items.size();
        }
        this.showSeparator = shouldShowSeparator;
        // Alternate selects the _alt variants of both layouts.
        if (alternate) {
            this.itemLayout = R.layout.apply_product_item_layout_alt;
            this.dropDownLayout = R.layout.spinner_dropdown_item_layout_alt;
        } else {
            this.itemLayout = R.layout.apply_product_item_layout;
            this.dropDownLayout = R.layout.spinner_dropdown_item_layout;
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        DropDownHolder holder;
        // A new row is inflated only when none is recycled, and its holder is stored as the tag so
        // reused rows skip findViewById. A recycled row must come from this method, since its tag
        // is cast to DropDownHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(dropDownLayout, parent, false);
            holder = new DropDownHolder();
            holder.nameView = convertView.findViewById(R.id.name);
            holder.separatorView = convertView.findViewById(R.id.separator);
            convertView.setTag(holder);
        } else {
            holder = (DropDownHolder) convertView.getTag();
        }
        holder.nameView.setTypeface(typeface);
        holder.nameView.setTextColor(context.getResources().getColor(R.color.client_default_color));
        ProductItem item = this.items.get(position);
        holder.nameView.setText(item.title.toUpperCase());
        // The separator is set on every bind because rows are reused; otherwise a row first used
        // at position 0 could keep it visible at another position.
        if (showSeparator && position == 0) {
            holder.separatorView.setVisibility(View.VISIBLE);
        } else {
            holder.separatorView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when items are reordered.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // Uses the same recycling as the drop-down view, with ItemHolder holding only the name
        // view.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(itemLayout, parent, false);
            holder = new ItemHolder();
            holder.nameView = convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        holder.nameView.setTextColor(context.getResources().getColor(R.color.client_default_color));
        holder.nameView.setTypeface(typeface);
        ProductItem item = this.items.get(position);
        holder.nameView.setText(item.title.toUpperCase());

        return convertView;
    }

    public class DropDownHolder {
        public TextView nameView;
        public TextView separatorView;
    }

    public class ItemHolder {
        public TextView nameView;
    }
}
