/*
 * Spinner adapter for duration choices, each a string map whose keyLabel entry gives the
 * upper-cased text. getView binds the closed spinner in the light font and caller-supplied color,
 * with the summary hidden. getDropDownView binds each list row in the regular font. Both reuse
 * recycled views through tag holders, and both show a toast when a row's map has just one entry.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import androidx.core.content.ContextCompat;

public class DurationSpinnerAdapter extends BaseAdapter {
    public Context context;
    /**
     * Backing list; the constructor replaces this default with the caller's list, so positions
     * index straight into that list.
     */
    public List<HashMap<String, String>> items = new ArrayList<>();
    public Typeface lightTypeface;
    /**
     * Color resource id, resolved with ContextCompat.getColor each time the selected view is
     * bound.
     */
    public int colorRes;
    public Typeface regularTypeface;

    public DurationSpinnerAdapter(Context context, MyApplication application, ArrayList<HashMap<String, String>> itemsList, int textColorCode) {
        super();

        this.context = context;
        this.items = itemsList;

        regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        colorRes = textColorCode;

        if (this.items != null) {
            items.size();
        }
    }

    /**
     * Cached child views of the selected-item layout, stored in the view's tag so findViewById
     * runs only when a view is inflated.
     */
    public class ItemHolder {
        public TextView title, summary;
    }

    public class DropDownHolder {
        public TextView title;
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
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemHolder holder;

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            view = inflater.inflate(R.layout.spinner_duration_view_2, viewGroup, false);

            holder = new ItemHolder();
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.summary = (TextView) view.findViewById(R.id.summary);
            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }

        // Any exception while binding is caught, and the view is returned with whatever was set
        // before the exception.
        try {
            HashMap<String, String> product = items.get(i);
            // A map with exactly one entry shows the toast each time this row is bound, and its
            // label is still set below.
            if (product.size() == 1){
                Toast.makeText(context, "Please enter an amount that is 1000 and above before selecting the duration", Toast.LENGTH_SHORT).show();
            }

            holder.summary.setVisibility(View.GONE);
            holder.title.setTypeface(lightTypeface);

            holder.title.setTextColor(ContextCompat.getColor(context, colorRes));

            holder.title.setText(product.get(AppConstants.keyLabel).toUpperCase());
        } catch (Exception e) {
            String exception = "--> " + String.valueOf(e);
        }

        return view;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup dropDownView) {
        DropDownHolder holder;

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            view = inflater.inflate(R.layout.period_dropdown_item_layout, dropDownView, false);
            holder = new DropDownHolder();
            holder.title = (TextView) view.findViewById(R.id.title);
            view.setTag(holder);
        } else {
            holder = (DropDownHolder) view.getTag();
        }

        // Unlike getView, no try block guards this binding, so a missing keyLabel entry throws out
        // of this method.
        HashMap<String, String> product = items.get(position);
        if (product.size() == 1){
            Toast.makeText(context, "Please enter an amount that is 1000 and above before selecting the duration", Toast.LENGTH_SHORT).show();
        }
        holder.title.setTypeface(regularTypeface);
        holder.title.setText(product.get(AppConstants.keyLabel).toUpperCase());

        view.setFocusable(false);

        return view;
    }
}
