/*
 * Feeds a list with statement groups, one row per BillItem. Each row's month header is filled but
 * hidden. The row's detail area is rebuilt on every bind, with one inflated line per
 * TransactionData that shows the amount with its currency, the account, a short date and a
 * direction arrow. Whole rows are recycled through a ViewHolder kept in the view's tag, but detail
 * lines are inflated again on each bind. The list passed in is held by reference, not copied.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import ke.co.hfgroup.android.R;

/**
 * One row per BillItem: a hidden month header plus one detail line per TransactionData in
 * that group.
 */
public class StatementListAdapter extends BaseAdapter {
    /**
     * The backing list; getCount, getItem and getItemId all read it directly by position.
     */
    private ArrayList<BillItem> items;
    private Context context;
    private Typeface lightFont;
    private Typeface mediumFont;
    private Typeface regularFont;
    private DecimalFormat numberFormat;

    public StatementListAdapter(Context context, ArrayList<BillItem> items) {

        super();

        this.context = context;
        this.items = items;

        numberFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = numberFormat.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        numberFormat.setDecimalFormatSymbols(symbols);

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
        // The id is just the position, so an id does not stay with its item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
        // The three typefaces are loaded from assets on every getView call. Because the whole bind
        // sits in one try, any exception stops binding and returns convertView in whatever state
        // it reached.
        lightFont = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Light.ttf");

        mediumFont = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Medium.ttf");

        regularFont = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Regular.ttf");


        ViewHolder holder = null;
        //Inflate xml layout and set inflated views
        if (convertView == null) {

            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.trans_main_row, null);

            holder.date = (TextView) convertView
                    .findViewById(R.id.date);

            holder.detailHolder = (LinearLayout) convertView.findViewById(R.id.detail_holder);
            // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.date.setLetterSpacing(0.15F);
            }

            holder.date.setTypeface(mediumFont);

            convertView.setTag(holder);


        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // remark is used as the source for the month-year header, which is then set to GONE, so it
        // takes no space in the row.
        holder.date.setText(AppUtils.formatMonthYearLong(items.get(position).remark));
        holder.date.setVisibility(View.GONE);


        // One detail row per entry of this group
        final ArrayList<TransactionData> payList = items.get(position).payments;
        // Recycled rows still hold the previous group's lines; without this clear, lines from
        // earlier binds would pile up.
        holder.detailHolder.removeAllViews();
        for (int idx = 0; idx < payList.size(); idx++) {

            LayoutInflater li = LayoutInflater.from(context);

            // The container is passed for layout params, but the view is not attached here because
            // addView below attaches it.
            final View detailView = li.inflate(R.layout.trans_target_detail_row, holder.detailHolder, false);

            TextView summary =  (TextView) detailView.findViewById(R.id.summary);
            TextView amount = (TextView) detailView.findViewById(R.id.amount);
            TextView trans_date= (TextView) detailView.findViewById(R.id.date);
            ImageView img = (ImageView) detailView.findViewById(R.id.img);

            amount.setTypeface(regularFont);
            trans_date.setTypeface(lightFont);
            summary.setTypeface(lightFont);

            // The text is the currency, one space, then the amount as AppUtils.formatDecimal
            // renders it.
            String entry = payList.get(idx).currency + " " +  AppUtils.formatDecimal(payList.get(idx).amount);
            amount.setText(entry);

            summary.setText(payList.get(idx).account);

            // description is parsed as a yyyyMMdd value and reformatted to day plus short month
            // name. Text that does not parse is shown unchanged; both cases are upper-cased below.
            String _tdt = payList.get(idx).description; //tran_date
            Date d = new Date();

            SimpleDateFormat dfRaw = new SimpleDateFormat("yyyyMMdd");
            try {
                d = dfRaw.parse(_tdt);
                _tdt= DateFormat.format("dd MMM", d.getTime()).toString();
            } catch (ParseException pe) {}

            trans_date.setText(_tdt.toUpperCase());

            // A '+' anywhere in reference selects the down arrow; any other reference, including
            // an empty one, gets the up arrow.
            if (payList.get(idx).reference.contains("+")) {
                img.setImageResource(R.drawable.down_arrow_2);
            } else {
                img.setImageResource(R.drawable.ic_up_arrow);
            }

            holder.detailHolder.addView(detailView);

            }

        } catch(Exception ex)
        {

        }

        return convertView;
    }

    /**
     * Caches one row's header view and its detail container; it is only created in getView.
     */
    private class ViewHolder {

        TextView date;

        LinearLayout detailHolder;


    }

}
