/*
 * Spinner adapter over a list of string maps. Each row's text is the AppConstants.sourceLabel
 * entry, upper-cased. Row 0 acts as a header: isEnabled blocks picking it, and both view methods
 * colour it apart from the other rows. getView draws the closed spinner with the light typeface
 * and the two colour resources passed to the constructor. getDropDownView draws the open rows with
 * the regular typeface and fixed colours. Both methods reuse rows through a holder kept in the
 * view's tag.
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

public class OptionSpinnerAdapter extends BaseAdapter {
    public List<HashMap<String, String>> items = new ArrayList();
    public Context context;
    public int firstColorRes;
    public Typeface lightTypeface;
    public int normalColorRes;
    public Typeface regularTypeface;

    public class DropDownHolder {
        public TextView title;
        public ImageView image;

        private DropDownHolder() {
        }
    }

    public class ViewHolder {
        public TextView title;
        public ImageView arrow;

        private ViewHolder() {
        }
    }

    public OptionSpinnerAdapter(Context context, MyApplication app, ArrayList<HashMap<String, String>> items, int normalColor, int firstColorText) {
        this.context = context;
        this.items = items;
        this.regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        this.lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        this.normalColorRes = normalColor;
        this.firstColorRes = firstColorText;
        if (this.items != null) {
            this.items.size();
        }
    }

    /**
     * Only position 0 is disabled, so the first entry is shown but cannot be chosen from the open
     * list.
     */
    public boolean isEnabled(int position) {
        return position != 0;
    }

    /**
     * The constructor stores the list reference it receives, so a null list makes this throw
     * NullPointerException.
     */
    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Ids are the positions themselves, so they change if the list is reordered.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        DropDownHolder holder;
        // A row is inflated only when no recycled view is given. Its holder is stored in the tag
        // and read back on reuse, so recycled views must come from this same method.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.spinner_dropdown_quick_service_item_layout_alt, parent, false);
            holder = new DropDownHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.image = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (DropDownHolder) convertView.getTag();
        }
        // The colour is set on every call because a recycled view keeps the previous row's colour.
        // Row 0 gets client_default_color and every other row gets android_white.
        if (position == 0) {
            holder.title.setTextColor(this.context.getResources().getColor(R.color.client_default_color));
        } else {
            holder.title.setTextColor(this.context.getResources().getColor(R.color.android_white));
        }
        HashMap<String, String> map = this.items.get(position);
        holder.title.setTypeface(this.regularTypeface);
        holder.title.setText(map.get(AppConstants.sourceLabel).toUpperCase());
        // sourceExtra must hold a decimal integer resource id, or Integer.valueOf throws
        // NumberFormatException. This happens even though the image is hidden on the next line.
        holder.image.setImageResource(Integer.valueOf(map.get(AppConstants.sourceExtra)).intValue());
        // The icon is hidden and takes no space.
        holder.image.setVisibility(View.GONE);
        convertView.setFocusable(false);
        return convertView;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.spinner_quick_service_view_alt, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.arrow = (ImageView) convertView.findViewById(R.id.image_dropdown);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, String> map = this.items.get(position);
        // These colours are the resource ids given to the constructor: firstColorRes for row 0 and
        // normalColorRes for the rest.
        if (position == 0) {
            holder.title.setTextColor(ContextCompat.getColor(this.context, this.firstColorRes));
        } else {
            holder.title.setTextColor(ContextCompat.getColor(this.context, this.normalColorRes));
        }
        holder.title.setTypeface(this.lightTypeface);
        holder.arrow.setVisibility(View.GONE);
        // A missing sourceLabel entry yields null, and toUpperCase then throws
        // NullPointerException.
        holder.title.setText(map.get(AppConstants.sourceLabel).toUpperCase());
        return convertView;
    }
}
