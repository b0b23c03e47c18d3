/*
 * Adapts a list of AccountOption values for a spinner and shows only each option's code. getView
 * and getDropDownView each inflate their own layout once per row and cache that row's text views
 * in a holder stored as the view's tag. A convertView is therefore expected to come from the same
 * method's layout. Both fonts are loaded from assets once, in the constructor, and shared by every
 * row.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ke.co.hfgroup.android.R;

/**
 * Spinner adapter that shows each AccountOption's code in upper case. The closed view and the dropdown
 * rows use different layouts and holders.
 */
public class DurationSpinnerAdapter3 extends BaseAdapter {
    public Context context;
    /**
     * The constructor replaces this list with its argument, and getCount and getItem index into it
     * directly, so it must be non-null once the adapter is in use.
     */
    public ArrayList<AccountOption> items = new ArrayList<>();
    public Typeface lightTypeface;
    public Typeface regularTypeface;

    /**
     * Cache for a dropdown row's views; only getDropDownView creates and reads it.
     */
    public class DropDownHolder {
        public TextView separator;
        public TextView title;
    }

    /**
     * Cache for the closed view's views; summary is hidden on every bind.
     */
    public class ItemHolder {
        public TextView summary;
        public TextView title;
    }

    public DurationSpinnerAdapter3(Context context, ArrayList<AccountOption> items) {
        this.context = context;
        this.items = items;
        this.lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        this.regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        int i = 0;
        while (items != null && i < items.size()) {
            i++;
        }
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Row ids are the positions themselves, so an item's id changes if items is reordered.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder itemHolder;
        // A new row is inflated and its holder stored as the tag. A recycled row reuses that tag,
        // which avoids repeating the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.spinner_duration_view, parent, false);
            ItemHolder itemHolderTemp = new ItemHolder();
            itemHolder = itemHolderTemp;
            itemHolder.title = (TextView) convertView.findViewById(R.id.title);
            itemHolder.summary = (TextView) convertView.findViewById(R.id.summary);
            convertView.setTag(itemHolder);
        } else {
            ItemHolder itemHolder2 = (ItemHolder) convertView.getTag();
            itemHolder = itemHolder2;
        }
        AccountOption codeEntry = this.items.get(position);
        // Summary is hidden on every bind, so the closed spinner shows only the title line.
        itemHolder.summary.setVisibility(View.GONE);
        itemHolder.title.setTypeface(this.lightTypeface);
        // For example, a code "fd3" shows as "FD3"; a null code would throw a NullPointerException
        // here.
        itemHolder.title.setText(codeEntry.code.toUpperCase());
        return convertView;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        DropDownHolder dropDownHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.period_dropdown_item_layout, parent, false);
            DropDownHolder dropDownHolderTemp = new DropDownHolder();
            dropDownHolder = dropDownHolderTemp;
            dropDownHolder.title = (TextView) convertView.findViewById(R.id.title);
            dropDownHolder.separator = (TextView) convertView.findViewById(R.id.separator);
            convertView.setTag(dropDownHolder);
        } else {
            DropDownHolder dropDownHolder2 = (DropDownHolder) convertView.getTag();
            dropDownHolder = dropDownHolder2;
        }
        AccountOption codeEntry = this.items.get(position);
        dropDownHolder.title.setTypeface(this.regularTypeface);
        dropDownHolder.title.setText(codeEntry.code.toUpperCase());
        // The row is made non-focusable on every bind, including rows that are reused.
        convertView.setFocusable(false);
        // Only the first dropdown row shows its separator. Visibility is set on every bind because
        // a recycled row can move between positions.
        if (position == 0) {
            dropDownHolder.separator.setVisibility(View.VISIBLE);
        } else {
            dropDownHolder.separator.setVisibility(View.GONE);
        }
        return convertView;
    }
}
