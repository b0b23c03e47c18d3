/*
 * Builds one list row per account for a BaseAdapter, showing the account's currency, number,
 * balance and a rounded rate, and wiring three links that open statement, buy and sell screens.
 * getView inflates a row or reuses a recycled one, keeps a ViewHolder in the view's tag, looks up
 * every child view again, applies fonts and text, and then picks labels and an icon from the
 * account's currency code. The adapter reads straight from the shared accounts list for counts,
 * items, binding and clicks, so that list must stay in step with what the list view shows.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.log.UiHelper;
import ke.co.hfgroup.android.FXBuyingActivity;
import ke.co.hfgroup.android.FXSellingActivity;
import ke.co.hfgroup.android.ForexStatementActivity;
import ke.co.hfgroup.android.R;

public class AccountListAdapter2 extends BaseAdapter {

    /**
     * Held by reference, not copied, so changes the caller makes to this list are what getCount,
     * getView and the click handlers see.
     */
    public ArrayList<AccountDetails> accounts;
    public Context context;
    /**
     * These three typeface fields are reassigned on every getView call, and the last assignments,
     * the Montserrat faces, are the ones the rows get.
     */
    public Typeface boldTypeface;
    public Typeface regularTypeface;
    public Typeface thinTypeface;
    /**
     * Overwritten with the code of whichever row was bound most recently, so it only describes the
     * current row inside getView.
     */
    public String currency;
    /**
     * US-locale number format with ',' as the grouping separator, so 1234567.5 would format as
     * "1,234,567.5".
     */
    public DecimalFormat amountFormat;

    /**
     * The fragment argument is not kept; this simply delegates to the two-argument constructor.
     */
    public AccountListAdapter2(Context context, ArrayList<AccountDetails> accounts, AccountListFragment fragment) {
        this(context, accounts);
    }

    public AccountListAdapter2(Context context, ArrayList<AccountDetails> accounts) {
        super();
        this.context = context;
        this.accounts = accounts;
        // NumberFormat.getInstance returns a DecimalFormat for Locale.US, which is why the cast is
        // needed to reach the symbol settings.
        amountFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols decimalFormatSymbols = amountFormat.getDecimalFormatSymbols();
        decimalFormatSymbols.setGroupingSeparator(',');
        // The symbols are read as a copy, so they must be set back for the new separator to take
        // effect.
        amountFormat.setDecimalFormatSymbols(decimalFormatSymbols);
    }

    @Override
    public int getCount() {

        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so ids are not stable when items are added, removed or
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {

            // Every font is created from assets again on each call.
            Typeface titilliumLight = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
            Typeface titilliumSemiBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
            thinTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
            regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
            boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");

            Typeface titilliumBold = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Light.ttf");
            Typeface montBold = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Medium.ttf");
            thinTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Thin.ttf");
            regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");
            boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf");

            // A fresh holder is tagged onto a newly inflated row. A recycled row gives back its
            // earlier holder instead.
            ViewHolder holder = new ViewHolder();

            int count = accounts.size();

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.add_new_account_item_layout, null);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // These lookups run on every call, not only after inflation, so the holder's fields
            // are always refreshed from the current view.
            holder.cardPounds = (CardView) convertView.findViewById(R.id.imageViewPounds);
            holder.poundsLabel = (TextView) convertView.findViewById(R.id.tvPoundsLabel);
            holder.reference = (TextView) convertView.findViewById(R.id.tvRef);
            holder.accountNumber = (TextView) convertView.findViewById(R.id.tvaccountNumber);
            holder.statementIcon = (ImageView) convertView.findViewById(R.id.imgviewStatement);
            holder.statementLabel = (TextView) convertView.findViewById(R.id.tvstatement);

            holder.title = (TextView) convertView.findViewById(R.id.tvtitle);
            holder.exchangeRate = (TextView) convertView.findViewById(R.id.tvexchangerate);
            holder.currencyLabel = (TextView) convertView.findViewById(R.id.tvcurrency);
            holder.balanceTitle = (TextView) convertView.findViewById(R.id.tvaccBalancetitle);
            holder.balance = (TextView) convertView.findViewById(R.id.tvaccBalance);
            holder.buyLink = (LinearLayout) convertView.findViewById(R.id.LinkBuyPounds);
            holder.buyLabel = (TextView) convertView.findViewById(R.id.tvBuyPounds);
            holder.sellLink = (LinearLayout) convertView.findViewById(R.id.LinkSellPounds);
            holder.sellLabel = (TextView) convertView.findViewById(R.id.tvSellPounds);
            holder.statementLink = (LinearLayout) convertView.findViewById(R.id.link_Statement);

            // The account's type field is what this row shows as the account number, and the click
            // handlers pass the same field as "accNum".
            holder.accountNumber.setText(accounts.get(position).type);
            holder.currencyIcon=(ImageView)convertView.findViewById(R.id.currency);

            holder.poundsLabel.setTypeface(boldTypeface);
            holder.reference.setTypeface(thinTypeface);
            holder.accountNumber.setTypeface(thinTypeface);
            holder.statementLabel.setTypeface(regularTypeface);
            holder.title.setTypeface(regularTypeface);
            holder.exchangeRate.setTypeface(boldTypeface);
            holder.currencyLabel.setTypeface(boldTypeface);
            holder.balanceTitle.setTypeface(regularTypeface);
            holder.balance.setTypeface(boldTypeface);
            holder.buyLabel.setTypeface(regularTypeface);
            holder.sellLabel.setTypeface(regularTypeface);

            String name = "";
            String type = "";
            String desc = "";
            String status = "";
            String amount = "";
            name = accounts.get(position).type;
            desc = accounts.get(position).name;
            amount = accounts.get(position).number;
            // The account's number field is shown as the exchange rate, rounded by
            // AppUtils.roundDecimals with a precision of 2.
            holder.exchangeRate.setText(AppUtils.roundDecimals(amount, 2));
            type = accounts.get(position).description;
            currency = accounts.get(position).currency;
            amount = accounts.get(position).number;
            status = accounts.get(position).status;

            // An empty name field shows "0" as the balance. A null name would throw here and end
            // binding in the catch block below.
            if (desc.equals(""))
                holder.balance.setText("0");
            else
                holder.balance.setText(accounts.get(position).name);

            String currencyTrace = ">>>>>>>>>>>" + currency;
            String accountTrace = ">>>>>>>>>>>" + accounts.get(position).type;
            String balanceTrace = ">>>>>>>>>>>" + accounts.get(position).name;

            // The currency code picks the label set: "8" or "11" gives dollars, "9" or "12" euros,
            // and "10" or "13" pounds. Any other code leaves the label texts and icon as they
            // already are, which on a recycled row means the previous account's.
            if(currency.equals("8") ||currency.equals("11")){
                holder.poundsLabel.setText("US DOLLARS");
                holder.currencyIcon.setImageResource(R.drawable.dollar_currency_symbol);
                holder.buyLabel.setText("BUY DOLLARS");
                holder.sellLabel.setText("SELL DOLLARS");
                // Within each branch, the description field chooses the suffix. For currency "11"
                // with description "8", the label becomes "US DOLLARS - CURRENT"; with any other
                // description it becomes "US DOLLARS - SAVINGS".
                if (type.equals("8"))
                    holder.poundsLabel.setText("US DOLLARS - CURRENT");
                else
                    holder.poundsLabel.setText("US DOLLARS - SAVINGS");
            }
            else if(currency.equals("9") ||currency.equals("12")){
                holder.poundsLabel.setText("EUROS");
                holder.currencyIcon.setImageResource(R.drawable.euro);
                holder.buyLabel.setText("BUY EUROS");
                holder.sellLabel.setText("SELL EUROS");
                if (type.equals("9"))
                    holder.poundsLabel.setText("EUROS - CURRENT");
                else
                    holder.poundsLabel.setText("EUROS - SAVINGS");
            }
            else if(currency.equals("10")|| currency.equals("13")){
                holder.poundsLabel.setText("POUNDS");
                holder.currencyIcon.setImageResource(R.drawable.pound_sterling);
                holder.buyLabel.setText("BUY POUNDS");
                holder.sellLabel.setText("SELL POUNDS");
                if (type.equals("10"))
                    holder.poundsLabel.setText("POUNDS - CURRENT");
                else
                    holder.poundsLabel.setText("POUNDS - SAVINGS");
            }

            // Each handler captures the position and reads the list only when clicked, so the list
            // must still hold the same account at that index.
            holder.statementLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String name = accounts.get(position).type;

                    Intent intent = new Intent(context, ForexStatementActivity.class);
                    intent.putExtra("accNum", accounts.get(position).type);
                    context.startActivity(intent);
                }
            });
            holder.buyLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String name = accounts.get(position).type;

                    Intent intent = new Intent(context, FXBuyingActivity.class);
                    // The buy screen receives the status field as its rate, while the sell handler
                    // below sends the number field, the same value shown rounded as the exchange
                    // rate.
                    intent.putExtra("buyrate", accounts.get(position).status);
                    intent.putExtra("currency", accounts.get(position).currency);
                    intent.putExtra("accNum", accounts.get(position).type);
                    context.startActivity(intent);
                }
            });
            holder.sellLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String name = accounts.get(position).type;

                    Intent intent = new Intent(context, FXSellingActivity.class);
                    intent.putExtra("sellrate", accounts.get(position).number);
                    intent.putExtra("currency", accounts.get(position).currency);
                    intent.putExtra("accNum", accounts.get(position).type);
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            UiHelper uiHelper = null;
            uiHelper.logConcatException("1 --> ", e);
        }
        // Returns the inflated or recycled row even if an exception stopped binding partway
        // through.
        return convertView;
    }

    /**
     * Inner class stored as the row's tag so a recycled view can hand back its holder object.
     */
    public class ViewHolder {
        public CardView cardPounds;
        public TextView poundsLabel;
        public TextView reference;
        public TextView accountNumber;
        public ImageView statementIcon;
        public TextView statementLabel;
        public TextView title;
        public TextView exchangeRate;
        public TextView currencyLabel;
        public TextView balanceTitle;
        public TextView balance;
        public LinearLayout buyLink;
        public TextView buyLabel;
        public LinearLayout sellLink;
        public TextView sellLabel;
        public LinearLayout statementLink;
        public ImageView currencyIcon;
    }
}
