/*
 * ListView adapter that renders a caller-owned list of ParsedTransaction rows. Each row shows a
 * day and month parsed as yyyyMMdd from the item's currency field, and a credit or debit indicator
 * chosen by the name field. It also shows a title and summary split from the dash-separated key,
 * and the balance formatted with the supplied DecimalFormat. Views are reused through a holder
 * kept in each row's tag.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.log.UiHelper;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

public class TransactionListAdapter extends BaseAdapter {
    public Context context;
    /**
     * Replaced by the constructor's list, which must be non-null because getCount and getView read
     * it without a check.
     */
    public ArrayList<ParsedTransaction> items = new ArrayList<>();
    public Typeface lightTypeface;
    public Typeface regularTypeface;
    public Typeface mediumTypeface;
    /**
     * The caller's format, used only for the amount column; getView's local date formatter shadows
     * this name.
     */
    public DecimalFormat formatter;

    public class TransactionViewHolder {
        public TextView dayText;
        public TextView monthText;
        public TextView amountText;
        public TextView balanceText;
        public TextView summaryText;
        public TextView titleText;
        public ImageView indicatorImage;

        public TransactionViewHolder() {
        }
    }

    /**
     * Loads three fonts from assets once per adapter, so binding a row does no asset reads.
     */
    public TransactionListAdapter(Context context, MyApplication app, ArrayList<ParsedTransaction> items, DecimalFormat formatter) {
        this.context = context;
        this.items = items;
        Resources res = context.getResources();
        res.getInteger(R.integer.down_sample_headline_image_width);
        res.getInteger(R.integer.down_sample_headline_image_width);
        this.lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        this.regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        this.mediumTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        if (items != null) {
            items.size();
        }
        this.formatter = formatter;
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
        return (long) position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TransactionViewHolder holder;
        if (view == null) {
            // Inflated against the parent with attachToRoot false, so the row gets the list's
            // layout params without being added to it.
            view = LayoutInflater.from(this.context).inflate(R.layout.transaction_item_layout, parent, false);
            holder = new TransactionViewHolder();
            holder.titleText = (TextView) view.findViewById(R.id.title);
            holder.summaryText = (TextView) view.findViewById(R.id.summary);
            holder.dayText = (TextView) view.findViewById(R.id.date);
            holder.monthText = (TextView) view.findViewById(R.id.date_2);
            holder.amountText = (TextView) view.findViewById(R.id.amount);
            holder.balanceText = (TextView) view.findViewById(R.id.amount_2);
            holder.indicatorImage = (ImageView) view.findViewById(R.id.credit_indicator);
            view.setTag(holder);
        } else {
            holder = (TransactionViewHolder) view.getTag();
        }
        holder.summaryText.setTypeface(this.lightTypeface);
        holder.dayText.setTypeface(this.mediumTypeface);
        holder.monthText.setTypeface(this.lightTypeface);
        holder.amountText.setTypeface(this.regularTypeface);
        holder.balanceText.setTypeface(this.lightTypeface);
        holder.titleText.setTypeface(this.regularTypeface);
        ParsedTransaction item = this.items.get(position);
        String row1 = "";
        String row2 = "";
        ArrayList<String> row3 = new ArrayList<>();
        String theDate = item.currency;
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat formatter = UiHelper.createDateFormat("yyyyMMdd");
        try {
            Date today = formatter.parse(theDate);
            cal.setTime(today);
            CharSequence day = DateFormat.format("dd", today.getTime());
            CharSequence month = DateFormat.format("MMM", today.getTime());
            row3.add(day.toString());
            row3.add(month.toString());
        } catch (ParseException ex) {
            // If parsing fails, the raw string becomes the day and the still-empty row2 the month,
            // so row3 always has both entries read below.
            row3.add(theDate);
            row3.add(row2);
        }
        // Only an exact "+" in name counts as a credit; any other value, including an empty one,
        // shows the debit indicator.
        if (item.name.equals("+")) {
            holder.indicatorImage.setImageResource(R.drawable.credit_indicator_7);
        } else {
            holder.indicatorImage.setImageResource(R.drawable.debit_indicator_7);
        }
        String row12 = item.key;
        // Without a dash, the title is CREDIT or DEBIT by the same sign rule, and the whole key is
        // the summary.
        if (!row12.contains("-")) {
            if (item.name.equals("+")) {
                row1 = "CREDIT";
            } else {
                row1 = "DEBIT";
            }
            row2 = item.key;
        } else {
            try {
                // For "POS PURCHASE - SHOP" the title is POS PURCHASE and the summary SHOP; any
                // text after a second dash is dropped.
                String[] details = row12.split("-");
                // the title is only taken once both parts are present
                String first = details[0].trim();
                row2 = details[1].trim();
                row1 = first;
            } catch (Exception ex2) {
                // A key like "ABC-" splits into one element, so details[1] throws; the title stays
                // empty and the whole key becomes the summary.
                UiHelper.logConcatException(">>>>exception: ", ex2);
                row2 = item.key;
            }
        }
        holder.titleText.setText(row1.toUpperCase());
        holder.summaryText.setText(row2.toUpperCase());
        holder.dayText.setText(row3.get(0));
        TextView textView = holder.monthText;
        // The short month name is upper-cased, for example Mar becomes MAR.
        textView.setText(row3.get(1).toUpperCase());
        // item.balance fills the amount column through the caller's formatter, while item.label
        // goes unformatted into the second amount column.
        holder.amountText.setText(this.formatter.format(item.balance));
        holder.balanceText.setText(item.label);
        return view;
    }
}
