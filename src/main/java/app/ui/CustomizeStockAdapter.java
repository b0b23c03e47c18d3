/*
 * List adapter that shows merchants, each with a checkbox, and keeps a list of chosen merchant
 * names in step with those checkboxes. getView binds a new or recycled row, and a tap on either
 * the checkbox or the whole row updates the same two things: the Merchant's selected flag and,
 * through addStock or removeStock, the name list. Every add or remove writes the whole list out
 * with AppUtils.saveHomeCards, using the home-cards config fetched when the adapter was built.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import app.bank.helper.BankHelper;
import app.log.UiHelper;

import java.util.ArrayList;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

public class CustomizeStockAdapter extends BaseAdapter {

    public ArrayList<Merchant> items = new ArrayList<Merchant>();
    public ArrayList<String> selected = new ArrayList<String>();
    public Context context;
    public HomeCardsConfig requestManager;
    public int layoutId;
    public Typeface regularFont;
    public Typeface lightFont;

    public CustomizeStockAdapter(final Context context, final MyApplication app, final ArrayList<Merchant> items, final ArrayList<String> selected) {
        super();
        this.items = new ArrayList<Merchant>();
        this.selected = new ArrayList<String>();
        this.context = context;
        this.items = items;
        // Stores the caller's list object rather than a copy, so addStock and removeStock change
        // the caller's list too.
        this.selected = selected;
        this.requestManager = BankHelper.getHomeCardsConfig(context);
        this.layoutId = R.layout.customize_stock_item_layout;
        final Resources resources = context.getResources();
        resources.getInteger(R.integer.down_sample_headline_image_width);
        resources.getInteger(R.integer.down_sample_headline_image_width);
        this.regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        this.lightFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        if (this.items != null) {
            this.items.size();
        }
    }

    /**
     * Adds the name only if it is absent, so the list holds no duplicates. The save runs even when
     * nothing was added.
     */
    public static void addStock(final CustomizeStockAdapter customizeStockAdapter, final String s) {
        if (!customizeStockAdapter.selected.contains(s)) {
            customizeStockAdapter.selected.add(s);
        }
        AppUtils.saveHomeCards(customizeStockAdapter.context, customizeStockAdapter.selected, customizeStockAdapter.requestManager);
    }

    /**
     * Removes the name if it is present. The list is saved either way, so a name that was never
     * there still causes a write.
     */
    public static void removeStock(final CustomizeStockAdapter customizeStockAdapter, final String s) {
        if (customizeStockAdapter.selected.contains(s)) {
            customizeStockAdapter.selected.remove(s);
        }
        AppUtils.saveHomeCards(customizeStockAdapter.context, customizeStockAdapter.selected, customizeStockAdapter.requestManager);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(final int n) {
        return this.items.get(n);
    }

    @Override
    public long getItemId(final int n) {
        // The position doubles as the id, so an id is stable only while the list order stays the
        // same.
        return n;
    }

    @Override
    public View getView(final int n, View inflate, final ViewGroup viewGroup) {
        ViewHolder tag;
        // A null convertView means a fresh row, which is inflated and has its three child views
        // cached in a ViewHolder tag. A recycled row reuses the cached holder.
        if (inflate == null) {
            inflate = LayoutInflater.from(this.context).inflate(this.layoutId, viewGroup, false);
            tag = new ViewHolder();
            tag.name = (TextView) inflate.findViewById(R.id.stock_name_1);
            tag.company = (TextView) inflate.findViewById(R.id.stock_company_1);
            tag.checkBox = (CheckBox)inflate.findViewById(R.id.checkbox_stock);
            inflate.setTag(tag);
        }
        else {
            tag = (ViewHolder)inflate.getTag();
        }
        tag.name.setTypeface(this.regularFont);
        tag.company.setTypeface(this.lightFont);
        final Merchant stock = this.items.get(n);
        tag.name.setText(stock.merchantName);
        UiHelper.appendAndSetText(UiHelper.newBuilder(""), stock.accountNumber, tag.company);
        // A recycled row keeps the checkbox state of the merchant it showed before, so the state
        // is reset from this merchant's flag on every bind.
        if (stock.selected) {
            tag.checkBox.setChecked(true);
        }
        else {
            tag.checkBox.setChecked(false);
        }
        // The listeners are replaced on each bind so they capture the current merchant. By the
        // time onClick runs, the checkbox has already toggled, so isChecked returns the new state.
        tag.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (tag.checkBox.isChecked()) {
                    stock.selected = true;
                    // Selection is keyed by merchantName. Two merchants that share a name share
                    // one list entry, so unchecking either one removes the entry for both.
                    addStock(CustomizeStockAdapter.this, stock.merchantName);
                }
                else {
                    stock.selected = false;
                    removeStock(CustomizeStockAdapter.this, stock.merchantName);
                }
            }
        });
        // A tap elsewhere on the row flips the checkbox by hand. For example, an unchecked box
        // becomes checked, selected becomes true and the name is added, just as with a direct tap
        // on the checkbox.
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final boolean b = !tag.checkBox.isChecked();
                tag.checkBox.setChecked(b);
                stock.selected = b;
                if (b) {
                    addStock(CustomizeStockAdapter.this, stock.merchantName);
                }
                else {
                    removeStock(CustomizeStockAdapter.this, stock.merchantName);
                }
            }
        });
        return inflate;
    }

    public class ViewHolder
    {
        public TextView name;
        public TextView company;
        public CheckBox checkBox;
    }
}
