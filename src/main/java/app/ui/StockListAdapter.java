/*
 * List adapter that shows Merchant entries as rows. Count and items come straight from the held
 * list, and each item id is its position. getView reuses recycled rows through a ViewHolder kept
 * in the row's tag. It applies two typefaces that the constructor loads once from assets. It fills
 * in the name, the account number, minAmount and the fee as a percentage. The fee's sign picks the
 * gain color and the stats image.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.log.UiHelper;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.StocksActivity;

    public class StockListAdapter extends BaseAdapter {
        public Context context;
        public MyApplication app;
        /**
         * The constructor replaces this with the caller's list and keeps that list itself, so
         * later edits to it change what the adapter returns. A null list makes getCount throw.
         */
        public ArrayList<Merchant> stocks = new ArrayList<Merchant>();
        public int layoutId;
        public Typeface lightTypeface;
        public Typeface thinTypeface;

        public StockListAdapter(Context context, MyApplication app, ArrayList<Merchant> stocks) {
            this.context = context;
            this.stocks = stocks;
            this.app = app;

            this.layoutId = R.layout.stock_item_layout;
            Resources res = context.getResources();

            int imageWidth = res.getInteger(R.integer.down_sample_headline_image_width);
            imageWidth = res.getInteger(R.integer.down_sample_headline_image_width);

            Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
            // Both typefaces are loaded once per adapter and then shared by every row.
            this.lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
            this.thinTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
            if (this.stocks != null) {
                this.stocks.size();
            }
        }
        @Override
        public int getCount() {
            return this.stocks.size();
        }

        @Override
        public Object getItem(int position) {
            // A position outside the list throws IndexOutOfBoundsException.
            return this.stocks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift when the list is reordered.
            return position;
        }

        /**
         * Caches a row's child views, so findViewById runs only when a row is inflated.
         */
        public class ViewHolder {
            public TextView nameView;
            public TextView summaryView;
            public TextView valueView;
            public TextView value2View;
            public TextView gainView;
            public ImageView statsImageView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View row;

            if (convertView == null) {
                // No recycled view, inflate from layout
                row = LayoutInflater.from(context)
                        .inflate(layoutId, parent, false);
                // The holder is stored in the row's tag, so a recycled row gets its views back
                // without new lookups.
                viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) row.findViewById(R.id.stock_name);
                viewHolder.summaryView = (TextView) row.findViewById(R.id.stock_summary);
                viewHolder.valueView = (TextView) row.findViewById(R.id.stock_value);
                viewHolder.value2View = (TextView) row.findViewById(R.id.stock_value_2);
                viewHolder.gainView = (TextView) row.findViewById(R.id.stock_gain);
                viewHolder.statsImageView = (ImageView) row.findViewById(R.id.stats_image);

                row.setTag(viewHolder);
            } else {
                row = convertView;
                // Assumes every recycled row was inflated here and carries a ViewHolder tag.
                viewHolder = (ViewHolder) row.getTag();
            }
            // Typefaces and visibilities are set on every bind, because a recycled row may still
            // show an earlier item's state.
            viewHolder.nameView.setTypeface(lightTypeface);
            viewHolder.valueView.setTypeface(lightTypeface);
            viewHolder.gainView.setTypeface(lightTypeface);
            viewHolder.value2View.setTypeface(lightTypeface);
            viewHolder.summaryView.setTypeface(thinTypeface);
            if (StocksActivity.showHeader) {
                viewHolder.value2View.setVisibility(View.GONE);
                viewHolder.valueView.setVisibility(View.VISIBLE);
                viewHolder.gainView.setVisibility(View.VISIBLE);
                // Resets the image to visible, because a zero-fee item bound earlier may have left
                // it INVISIBLE.
                viewHolder.statsImageView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.value2View.setVisibility(View.GONE);
                viewHolder.valueView.setVisibility(View.VISIBLE);
                viewHolder.gainView.setVisibility(View.VISIBLE);
                viewHolder.statsImageView.setVisibility(View.VISIBLE);
            }
            Merchant stock = this.stocks.get(position);
            viewHolder.nameView.setText(stock.merchantName);
            // With a null accountNumber the summary is cleared.
            if (stock.accountNumber != null) {
                viewHolder.summaryView.setText(stock.accountNumber);
            } else {
                viewHolder.summaryView.setText("");
            }
            // String concatenation shows minAmount using Java's default text for its type.
            viewHolder.valueView.setText("" + stock.minAmount);
            // A fee of 2.5 is shown as "2.5%".
            viewHolder.gainView.setText("" + stock.fee + "%");
            StringBuilder builder = new StringBuilder();
            // value2View gets whatever appendAppPrefixed writes into the builder, followed by
            // minAmount.
            UiHelper.appendAppPrefixed(app, builder, " ");
            viewHolder.value2View.setText(builder.append(stock.minAmount).toString());
            // The fee's sign picks the style. A positive fee uses the positive color and image, a
            // negative fee the negative ones. Zero uses the theme color and hides the image with
            // INVISIBLE, so its space stays.
            if (stock.fee > 0) {
                viewHolder.gainView.setTextColor(context.getResources().getColor(R.color.stock_positive));
                viewHolder.statsImageView.setImageResource(R.drawable.stock_stats_positive);
            } else if (stock.fee < 0) {
                viewHolder.gainView.setTextColor(context.getResources().getColor(R.color.stock_negative));
                viewHolder.statsImageView.setImageResource(R.drawable.stock_stats_negative);
            } else {
                viewHolder.gainView.setTextColor(context.getResources().getColor(R.color.theme_color_2));
                viewHolder.statsImageView.setVisibility(View.INVISIBLE);
            }

            return row;
        }
    }
