/*
 * Spinner adapter that shows a list of AccountInfo entries by their accountType text, with one
 * layout for the closed spinner and another for the drop-down rows. Both view methods use the
 * view-holder pattern: a newly inflated row gets a holder stored as its tag, and a recycled row
 * reuses that tag instead of repeating the findViewById lookups. The two typefaces are loaded once
 * in the constructor and shared by every row.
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

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

public class CountryCodeAdapter extends BaseAdapter {

    public class DropDownHolder {
        public TextView title;
        public TextView separator;
    }

    public class ItemHolder {
        public TextView title;

    }
    public Context context;
    public ArrayList<AccountInfo> items = new ArrayList<>();
    public Typeface regularTypeface;
    public Typeface lightTypeface;


    /**
     * The list is kept by reference, so later changes to it show up here once the spinner asks for
     * the count again.
     */
    public CountryCodeAdapter(Context context, MyApplication app, ArrayList<AccountInfo> items) {
        this.context = context;
        this.items = items;
        this.regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        this.lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        if (this.items != null) {
            this.items.size();
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        DropDownHolder dropDownHolder;
        // A null convertView means there is no recycled row; inflating with attachToRoot false
        // leaves attaching the row to the parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.country_dropdown_item_layout, parent, false);
            dropDownHolder = new DropDownHolder();
            dropDownHolder.title = (TextView) convertView.findViewById(R.id.title);
            dropDownHolder.separator = (TextView) convertView.findViewById(R.id.separator);
            convertView.setTag(dropDownHolder);
        } else {
            dropDownHolder = (DropDownHolder) convertView.getTag();
        }
        AccountInfo item = this.items.get(position);
        dropDownHolder.title.setTypeface(this.regularTypeface);
        // Drop-down rows show the type in upper case with the regular font, so "savings" becomes
        // "SAVINGS"; the closed view keeps the original case.
        dropDownHolder.title.setText(item.accountType.toUpperCase());
        // Only the first row shows its separator; GONE must be set on the others because a
        // recycled row may still carry the VISIBLE state from position 0.
        if (position == 0) {
            dropDownHolder.separator.setVisibility(View.VISIBLE);
        } else {
            dropDownHolder.separator.setVisibility(View.GONE);
        }
        convertView.setFocusable(false);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder itemHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.spinner_country_code_view, parent, false);
            ItemHolder itemHolder2 = new ItemHolder();
            itemHolder2.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(itemHolder2);
            itemHolder = itemHolder2;
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }
        AccountInfo item = this.items.get(position);
        itemHolder.title.setTypeface(this.lightTypeface);
        // The closed spinner shows the selected item's accountType unchanged, in the light font.
        itemHolder.title.setText(item.accountType);
        return convertView;
    }
}
