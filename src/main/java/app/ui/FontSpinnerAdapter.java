/*
 * Spinner adapter over a list of string maps that shows each entry's AppConstants.sourceLabel
 * value in upper case. The closed spinner view uses the light Roboto face and the caller's colour
 * resource, and dropdown rows use the regular face. Both typefaces are loaded from assets once in
 * the constructor and shared by every row. Each view kind caches its child views in its own holder
 * class, which is stored as the view's tag.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.core.content.ContextCompat;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

public class FontSpinnerAdapter extends BaseAdapter {
    public Typeface regularTypeface;
    public Typeface lightTypeface;
    public List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
    public Context context;
    /**
     * Colour resource id for the closed view's title, resolved through ContextCompat on every
     * bind.
     */
    public int colorRes;

    public FontSpinnerAdapter(Context c, MyApplication app, ArrayList<HashMap<String, String>> items, int titleColorRes) {
        this.context = c;
        this.items = items;
        // Loading the fonts once here lets every row reuse the same Typeface objects instead of
        // reading the asset files per bind.
        regularTypeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Regular.ttf");
        lightTypeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Light.ttf");
        colorRes = titleColorRes;

        if (items == null) {
        } else {
            items.size();
        }
    }

    @Override
    public int getCount() {
        // items must be non-null by the time the spinner asks for the count.
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public long getItemId(int positon) {
        // The position doubles as the row id, so an id follows its position rather than its entry
        // when the list changes.
        return positon;
    }

    public class ViewHolder {

        public TextView titleView;
        public ImageView iconView;
    }

    public class DropDownHolder {

        public TextView titleView;
        public ImageView iconView;

    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        // A recycled view already carries its ViewHolder in the tag, so child lookups happen only
        // when a new row is inflated.
        if (convertView == null) {
            vh = new ViewHolder();
            LayoutInflater vi = LayoutInflater.from(context);
            convertView = vi.inflate(R.layout.spinner_quick_service_view_alt, parent, false);

            vh.titleView = (TextView) convertView.findViewById(R.id.title);
            vh.iconView = (ImageView) convertView.findViewById(R.id.image_dropdown);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        HashMap<String, String> menu = items.get(pos);

        vh.titleView.setTypeface(lightTypeface);

        vh.iconView.setVisibility(View.GONE);
        // The appearance of the selected view
        vh.titleView.setTextColor(ContextCompat.getColor(context, colorRes));
        // Each map must hold a non-null label under this key, otherwise toUpperCase throws.
        vh.titleView.setText(menu.get(AppConstants.sourceLabel).toUpperCase());

        return convertView;
    }

    @Override
    public View getDropDownView(final int pos, View convertView, ViewGroup parent) {
        final DropDownHolder vh;
        if (convertView == null) {
            vh = new DropDownHolder();
            LayoutInflater vi = LayoutInflater.from(context);

            convertView = vi.inflate(R.layout.spinner_dropdown_quick_service_item_layout_alt, parent, false);
            vh.titleView = (TextView) convertView.findViewById(R.id.title);
            vh.iconView = (ImageView) convertView.findViewById(R.id.img);

            convertView.setTag(vh);
        } else {
            vh = (DropDownHolder) convertView.getTag();
        }

        HashMap<String, String> menu = items.get(pos);

        vh.titleView.setTypeface(regularTypeface);

        vh.titleView.setText(menu.get(AppConstants.sourceLabel).toUpperCase());

        // The extra value must parse as an integer drawable id, otherwise Integer.valueOf throws
        // NumberFormatException.
        vh.iconView.setImageResource(Integer.valueOf(menu.get(AppConstants.sourceExtra)));
        vh.iconView.setVisibility(View.GONE);

        // Keeps the row from taking focus, so it does not take clicks meant for the dropdown list.
        convertView.setFocusable(false);
        return convertView;
    }
}
