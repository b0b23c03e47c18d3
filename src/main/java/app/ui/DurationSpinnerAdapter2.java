/*
 * Adapts a list of label maps for a spinner. The closed view shows an item's label upper-cased in
 * the light font and the given text colour, with its summary line hidden. The dropdown rows show
 * the same label in the regular font. Both views recycle rows through a holder kept in the row's
 * tag, each layout with its own holder type.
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
import java.util.HashMap;
import java.util.List;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import androidx.core.content.ContextCompat;

public class DurationSpinnerAdapter2 extends BaseAdapter {
    public Context                      context;
    public List<HashMap<String, String>> items                  = new ArrayList<>();
    public Typeface                     regularTypeface;
    public Typeface                     lightTypeface;
    /**
     * A colour resource id, resolved through ContextCompat.getColor on each bind, not a colour
     * value.
     */
    public int                          textColor;

    public DurationSpinnerAdapter2(Context context, MyApplication app,
            ArrayList<HashMap<String, String>> items, int textColor)
    {
        this.context = context;
        // The caller's list itself is kept, not a copy, so its later changes appear once the
        // adapter is notified.
        this.items = items;
        // Fonts are read from assets once here and reused by every bind.
        regularTypeface = Typeface.createFromAsset(context.getAssets(),  "fonts/Roboto-Regular.ttf");
        lightTypeface = Typeface.createFromAsset(context.getAssets(),  "fonts/Roboto-Light.ttf");
        this.textColor = textColor;

        if (this.items != null)
        {
            int count = items.size();
        }
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so an id does not stay with its item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        // Only a fresh row is inflated and given a holder; a recycled row brings its holder in its
        // tag, so the view lookups are skipped.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_duration_view, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.summaryView = (TextView) convertView.findViewById(R.id.summary);
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();

        HashMap<String, String> item = items.get(position);
        holder.summaryView.setVisibility(View.GONE);
        holder.titleView.setTypeface(lightTypeface);
        holder.titleView.setTextColor(ContextCompat.getColor(context,
                textColor));
        // Each item needs a value under AppConstants.keyLabel, because it is upper-cased without a
        // null check.
        holder.titleView.setText(item.get(AppConstants.keyLabel).toUpperCase());

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        DropDownViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.period_dropdown_item_layout, parent, false);
            holder = new DropDownViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        }
        else
            holder = (DropDownViewHolder) convertView.getTag();

        HashMap<String, String> item = items.get(position);

        holder.titleView.setTypeface(regularTypeface);
        holder.titleView.setText(item.get(AppConstants.keyLabel).toUpperCase());
        convertView.setFocusable(false);

        return convertView;
    }

    public class ViewHolder {
        public TextView titleView = null;
        public TextView summaryView = null;
    }

    public class DropDownViewHolder {
        public TextView titleView;
    }
}
