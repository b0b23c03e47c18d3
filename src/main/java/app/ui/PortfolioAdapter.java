/*
 * Backs an expandable list of holdings. Each group row is a Merchant showing its name, share
 * count, current value and percent change with a colored gain, and its children are that
 * Merchant's options. Each child row shows the group's description, not anything read from the
 * option.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import app.log.UiHelper;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

public class PortfolioAdapter extends BaseExpandableListAdapter {
    public Context context;
    public MyApplication app;
    public ArrayList<Merchant> stocks;
    public DecimalFormat amountFormat;
    public Typeface lightTypeface;
    public Typeface thinTypeface;

    public PortfolioAdapter(Context context, MyApplication app, ArrayList<Merchant> stocks, DecimalFormat amountFormat) {
        this.context = context;
        this.app = app;
        this.stocks = stocks;
        this.amountFormat = amountFormat;
        // Both typefaces are read from assets once here and reused by every group row, rather than
        // loaded on each bind.
        lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        thinTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
    }

    @Override
    public int getGroupCount() {
        return stocks.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with an empty options list has no children, so expanding it shows nothing.
        return stocks.get(groupPosition).options.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return stocks.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return stocks.get(groupPosition).options.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a null convertView inflates the platform's one-line layout; a recycled row is
            // reused as is.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(stocks.get(groupPosition).description);
        return convertView;
    }

    @Override
    public View getGroupView(int position, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.stock_item_layout, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.stock_name);
        TextView summaryView = (TextView) convertView.findViewById(R.id.stock_summary);
        TextView valueView = (TextView) convertView.findViewById(R.id.stock_value);
        TextView value2View = (TextView) convertView.findViewById(R.id.stock_value_2);
        TextView gainView = (TextView) convertView.findViewById(R.id.stock_gain);
        ImageView statsImageView = (ImageView) convertView.findViewById(R.id.stats_image);
        nameView.setTypeface(lightTypeface);
        valueView.setTypeface(lightTypeface);
        gainView.setTypeface(lightTypeface);
        summaryView.setTypeface(thinTypeface);
        // The second value field is hidden on every bind, so stock_value_2 never shows in this
        // list.
        value2View.setVisibility(View.GONE);

        // expiresAt holds the share count, balance the cost per share and maxAmount the current
        // price per share.
        Merchant stock = stocks.get(position);
        // Example: 10 shares bought at 50 and now priced at 55 give cost 500, current 550 and a
        // changePercent of (550 - 500) / 500 * 100 = 10.
        double cost = stock.expiresAt * stock.balance;
        double current = stock.expiresAt * stock.maxAmount;
        // A zero cost, as with zero shares or a zero buy price, yields 0 instead of dividing by
        // zero, and that lands in the neutral branch below.
        double changePercent = cost == 0 ? 0 : (current - cost) / cost * 100.0;
        nameView.setText(stock.merchantName);
        summaryView.setText(stock.expiresAt + " SHARES");
        StringBuilder builder = new StringBuilder();
        // The app prefix and a space go in first, then the current value formatted with the
        // caller's amountFormat.
        UiHelper.appendAppPrefixed(app, builder, " ");
        valueView.setText(builder.append(amountFormat.format(current)).toString());
        // String.format without a locale uses the device default, so the percent's decimal
        // separator can differ from amountFormat's.
        gainView.setText(String.format("%.2f", changePercent) + "%");
        // This is made visible on every bind because a recycled row may still be invisible from a
        // zero-change row.
        statsImageView.setVisibility(View.VISIBLE);
        if (changePercent > 0) {
            gainView.setTextColor(context.getResources().getColor(R.color.stock_positive));
            statsImageView.setImageResource(R.drawable.stock_stats_positive);
        } else if (changePercent < 0) {
            gainView.setTextColor(context.getResources().getColor(R.color.stock_negative));
            statsImageView.setImageResource(R.drawable.stock_stats_negative);
        } else {
            gainView.setTextColor(context.getResources().getColor(R.color.theme_color_2));
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            statsImageView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
