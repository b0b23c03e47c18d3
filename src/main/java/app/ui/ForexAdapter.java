/*
 * Feeds a list of Currency entries to a list view, one row each. Each row shows the code in a
 * medium typeface and the rate and limit in a light one. Rows are inflated once and reused through
 * a ForexViewHolder kept as the view tag. Every bind formats both numbers through one shared
 * two-decimal formatter.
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

public class ForexAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<Currency> rates = new ArrayList<Currency>();
    public int layoutRes;
    public Typeface boldTypeface;
    public Typeface lightTypeface;

    /**
     * The pattern 0.00 always prints exactly two decimals and at least one integer digit. For
     * example, 1234.5 shows as 1234.50 and 0.456 as 0.46.
     */
    public DecimalFormat formatter;

    /**
     * Caches the five text views of one inflated row, so recycled rows skip the findViewById
     * lookups.
     */
    public class ForexViewHolder {
        public TextView name;
        public TextView buying;
        public TextView selling;
        public TextView buyingLabel;
        public TextView sellingLabel;
    }

    /**
     * The three typefaces are loaded from the app's assets once here rather than for each row.
     */
    public ForexAdapter(Context context, MyApplication app, ArrayList<Currency> rates) {

        this.context = context;
        this.rates = rates;
        layoutRes = R.layout.forex_item_layout;

        Resources resource = context.getResources();
        boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");

        if (this.rates != null) this.rates.size();

        formatter = new DecimalFormat("0.00");

        DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(',');

        formatter.setDecimalFormatSymbols(symbols);


    }

    @Override
    public int getCount() {
        // Reads rates without a null check, so the list must be present before the adapter is
        // attached.
        return rates.size();
    }

    @Override
    public Object getItem(int position) {
        return rates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        final ForexViewHolder holder;
        // A null convertView means there is no row to reuse, so a new one is inflated and its
        // holder stored as the tag. Otherwise the holder from the earlier inflation is taken back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            holder = new ForexViewHolder();

            holder.name = (TextView) convertView.findViewById(R.id.forex_name);
            holder.buying = (TextView) convertView.findViewById(R.id.forex_buying);
            holder.selling = (TextView) convertView.findViewById(R.id.forex_selling);
            holder.buyingLabel = (TextView) convertView.findViewById(R.id.forex_buying_label);
            holder.sellingLabel = (TextView) convertView.findViewById(R.id.forex_selling_label);

            convertView.setTag(holder);
        } else {
            holder = (ForexViewHolder) convertView.getTag();
        }

        holder.name.setTypeface(boldTypeface);
        holder.buying.setTypeface(lightTypeface);
        holder.selling.setTypeface(lightTypeface);
        holder.buyingLabel.setTypeface(lightTypeface);
        holder.sellingLabel.setTypeface(lightTypeface);

        final Currency item = rates.get(position);

        holder.name.setText(item.code);
        // The buying column shows item.rate and the selling column shows item.limit. The two label
        // views only get their typeface set here.
        holder.buying.setText(formatter.format(item.rate));
        holder.selling.setText(formatter.format(item.limit));

        return convertView;
    }

}
