/*
 * Adapts a list of MarketRecord entries to rows of the trans_detail_loan_row layout for a list
 * view. getView reuses rows through the ViewHolder stored in each row's tag, then picks one of
 * three layouts from the record's quantity: -1 and -2 mark two special row kinds, and any other
 * value gives a transaction row. Every layout shows the amount as location, a space and the price
 * formatted with amountFormat, through UiHelper.appendFormattedAndSet. The records, the account
 * map and the format all come from the caller, and transactions must not be null once the list
 * asks for its count.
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

import app.log.UiHelper;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Stack;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

public class TransactionAdapter extends BaseAdapter {

    public ArrayList<MarketRecord> transactions = new ArrayList<>();
    public Context context;
    public MyApplication app;
    /**
     * Maps a trimmed account key, taken from the first '*' part of a BPS record's imageUrl, to the
     * text stored as that record's symbol.
     */
    public HashMap<String, String> accountMap = new HashMap<>();
    /**
     * Loaded once from bundled assets in the constructor instead of on every row.
     */
    public Typeface lightFont, regularFont;
    public DecimalFormat amountFormat;

    public TransactionAdapter(Context context, MyApplication app, ArrayList<MarketRecord> transactions,
                              HashMap<String, String> accounts, DecimalFormat amountFormat) {
        new Stack<>();
        this.context = context;
        this.transactions = transactions;
        this.accountMap = accounts;
        this.app = app;
        Resources resources = context.getResources();
        resources.getInteger(R.integer.down_sample_headline_image_width);
        resources.getInteger(
                R.integer.down_sample_headline_image_width);
        Typeface mediumFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        lightFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        if (transactions != null) {
            transactions.size();
        }
        this.amountFormat = amountFormat;
    }

    @Override
    public int getCount() {
        return transactions.size();
    }

    @Override
    public Object getItem(int position) {
        return transactions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever records are inserted or removed ahead of a
        // row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        // A recycled row already carries its holder, so findViewById runs only when a row is first
        // inflated.
        if (row == null) { // Inflate views and create view holders
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.trans_detail_loan_row, parent, false);
            holder = new ViewHolder();
            holder.dateView = (TextView) row.findViewById(R.id.date);
            holder.summaryView = (TextView) row.findViewById(R.id.summary);
            holder.amountView = (TextView) row.findViewById(R.id.amount);
            holder.imageView = row.findViewById(R.id.img);
            row.setTag(holder);
        } else { // Use cached holders
            holder = (ViewHolder) row.getTag();
        }

        // Typefaces, visibilities and texts are set again on every bind, because a recycled row
        // keeps whatever the previous record set. The later call leaves dateView in the regular
        // font.
        holder.summaryView.setTypeface(lightFont);
        holder.dateView.setTypeface(lightFont);
        holder.amountView.setTypeface(lightFont);
        holder.dateView.setTypeface(regularFont);
        holder.imageView.setVisibility(View.GONE);

        MarketRecord transaction = transactions.get(position);
        // A -1 row shows only the first line from splitDayAndMonth and the amount; the summary is
        // hidden.
        if (transaction.quantity == -1) {
            ArrayList<String> lines = AppUtils.splitDayAndMonth(transaction.currency);
            holder.dateView.setText(lines.get(0).toUpperCase());
            UiHelper.appendFormattedAndSet(this.amountFormat, transaction.price,
                    new StringBuilder().append(transaction.location).append(" "),
                    holder.amountView);
            holder.summaryView.setVisibility(View.GONE);
        } else if (transaction.quantity == -2) {
            holder.summaryView.setVisibility(View.VISIBLE);
            String isoDate = transaction.currency;
            ArrayList<String> mshwariText = new ArrayList<String>();

            // For a -2 row, currency holds the timestamp. On success both entries are the date as
            // dd/MM/yyyy; on ParseException the raw text is shown with an empty second entry.
            // Either way two entries are added, so get(0) below always has a value.
            SimpleDateFormat inputFormat = UiHelper.createDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            try {
                Date date = inputFormat.parse(isoDate);
                Calendar condDate = Calendar.getInstance();
                condDate.setTime(date);
                String ordinalSuffix = AppUtils.getOrdinalSuffix(condDate.get(Calendar.DAY_OF_MONTH));
                mshwariText.add(DateFormat.format("dd/MM/yyyy", date.getTime()).toString());
                mshwariText.add(DateFormat.format("dd/MM/yyyy", date.getTime()).toString());
            } catch (ParseException pe) {
                String eDebug = ">>>>>>>>>" + pe;
                mshwariText.add(isoDate);
                mshwariText.add("");
            }
            UiHelper.appendFormattedAndSet(this.amountFormat, transaction.price,
                    new StringBuilder().append(transaction.location).append(" "),
                    holder.amountView);
            holder.summaryView.setText(transaction.label.toUpperCase());
            holder.dateView.setText(mshwariText.get(0).toUpperCase());
        } else {
            holder.summaryView.setVisibility(View.VISIBLE);
            // The counterpart reads SELF for an ATS record, or for an MPS record whose description
            // equals the session's phone number; otherwise the description is shown. A null name
            // or description throws here.
            String transactionLabel = UiHelper.concat3(
                    AppUtils.getTransactionTypeLabel(transaction.name, transaction.imageUrl),
                    "  -  ",
                    transaction.name.equals("ATS") ||
                            (transaction.name.equals("MPS") && transaction.description.equals(app.getSession().phoneNumber)) ? "SELF" : transaction.description);
            ArrayList<String> dateLines = AppUtils.splitDayAndMonthDateTime(transaction.currency);
            holder.summaryView.setText(transactionLabel.toUpperCase());
            holder.dateView.setText(dateLines.get(0).toUpperCase());
            UiHelper.appendFormattedAndSet(this.amountFormat, transaction.price,
                    new StringBuilder().append(transaction.location).append(" "),
                    holder.amountView);
            // A BPS imageUrl is split on '*'. For "1234*x" the key "1234" is looked up, and its
            // value, or null if absent, is written into the record's symbol, so binding a row
            // changes its record.
            if (transaction.name.equals("BPS")) {
                String parameter = "\\*";
                String units[] = transaction.imageUrl.split(parameter);
                transaction.symbol = accountMap.get(units[0].trim());
            } else if (transaction.description.equals(app.getSession().phoneNumber) ||
                    transaction.name.equals("MPS") || transaction.name.equals("ATO") ||
                    transaction.name.equals("IFTMSISDN")) {

            } else if (transaction.name.equals("LKARO")) {
                String parameter = "\\*";
                String units[] = transaction.imageUrl.split(parameter);
                if (units.length > 1) {
                    String unit = units[1];
                }
            }
        }
        return row;
    }

    /**
     * Caches the four child views of one row; each row keeps its holder in its tag.
     */
    public class ViewHolder {
        public TextView dateView;
        public TextView amountView;
        public ImageView imageView;
        public TextView summaryView;
    }
}
