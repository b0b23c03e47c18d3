/*
 * Spinner adapter over a list of school fee items whose first entry is a header that cannot be
 * selected. getView draws the closed spinner row, with a dropdown arrow and a color chosen by
 * position. getDropDownView draws the open list with uppercase names and no icon. When getView
 * renders the item currently selected in its parent, it also copies that item's name into the bill
 * fragment's shared payment type text view.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

/**
 * Schools spinner adapter
 */
public class SchoolFeesSpinnerAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor's list, which every method indexes into; position 0 is treated
     * as the header throughout.
     */
    public List<SchoolFee> items = new ArrayList<>();
    public Context context;
    /**
     * Color resource ids resolved with ContextCompat when drawing; selectedColor tints the header
     * row and defaultColor every other row.
     */
    public int defaultColor, selectedColor;

    /**
     * semiBoldFont holds the light Roboto face, mediumFont the regular one and boldFont the medium
     * one, all loaded from the assets fonts folder.
     */
    public Typeface semiBoldFont;
    public Typeface mediumFont;
    public Typeface boldFont;

    /**
     * Row views for the closed spinner, stored in the view tag so recycled rows skip findViewById.
     */
    public class SpinnerViewHolder {
        public TextView titleView;
        public ImageView dropdownIcon;
        public ImageView dropupIcon;
    }

    /**
     * Row views for the open dropdown list, stored in the view tag the same way.
     */
    public class DropDownViewHolder {
        public TextView titleView;
        public ImageView iconView;
    }

    public SchoolFeesSpinnerAdapter(Context context, MyApplication application, ArrayList<SchoolFee> items, int defaultColor, int selectedColor) {
        this.context = context;
        this.items = items;

        semiBoldFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        mediumFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        boldFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");


        this.defaultColor = defaultColor;
        this.selectedColor = selectedColor;
        if (this.items != null) {
            int k = this.items.size();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Disabling position 0 stops the header from being picked in the dropdown list; every other
     * position is selectable.
     */
    @Override
    public boolean isEnabled(int position) {
        if (position == 0) {
            return false;
        }
        return true;
    }

    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent) {
        DropDownViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_dropdown_school_fees_layout, parent, false);
            holder = new DropDownViewHolder();

            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.iconView = (ImageView) convertView.findViewById(R.id.img);

            convertView.setTag(holder);
        } else {
            holder = (DropDownViewHolder) convertView.getTag();
        }
        // The header gets the boldFont face at 12sp; other rows get the mediumFont face in the
        // same color.
        if (position == 0) {//first item is a header
            holder.titleView.setTextColor(context.getResources().getColor(R.color.client_default_color));
            holder.titleView.setTypeface(boldFont);
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.client_default_color));
            holder.titleView.setTypeface(mediumFont);
        }

        SchoolFee item = items.get(position);
        holder.titleView.setText(item.name.toUpperCase());

        // The icon is hidden for every dropdown row, and each row is made non-focusable.
        holder.iconView.setVisibility(View.GONE);
        convertView.setFocusable(false);
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SpinnerViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_school_fees_view, parent, false);
            holder = new SpinnerViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.dropdownIcon = (ImageView) convertView.findViewById(R.id.image_dropdown);
            holder.dropupIcon = (ImageView) convertView.findViewById(R.id.image_dropup);

            convertView.setTag(holder);
        } else {
            holder = (SpinnerViewHolder) convertView.getTag();
        }

        SchoolFee item = items.get(position);
        if (position == 0) {//first item is a header
            holder.titleView.setTextColor(ContextCompat.getColor(context, selectedColor));
            holder.titleView.setText("SELECT: ");
            holder.titleView.setTypeface(mediumFont);
            holder.dropdownIcon.setVisibility(View.VISIBLE);
            holder.dropupIcon.setVisibility(View.GONE);
        } else {
            holder.titleView.setTextColor(ContextCompat.getColor(context, defaultColor));
            holder.titleView.setTypeface(mediumFont);
            holder.dropdownIcon.setVisibility(View.VISIBLE);
        }
        // This font and the text below replace those set in either branch above, so the header row
        // also shows its item's name; only color and icons end up depending on position.
        holder.titleView.setTypeface(semiBoldFont);
        holder.titleView.setText(item.name);
        // Only the row that matches the parent spinner's selected position writes to the shared
        // payment type view; with item 2 selected, binding position 2 copies item 2's name there.
        if (parent instanceof AdapterView && position == ((AdapterView<?>) parent).getSelectedItemPosition()) {
            BillFragment2.paymentTypeText.setText(item.name);
        }

        return convertView;
    }
}
