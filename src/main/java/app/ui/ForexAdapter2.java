/*
 * List adapter that shows currencies with a flag, code, name and checkbox, and keeps a list of
 * checked currency codes in step with the checkboxes. Each checkbox click updates that Currency's
 * selected flag and the selectedItems list. saveHomeCards then joins the list with commas, stores
 * the text in the home-cards config and in private shared preferences, and sets
 * PersonalizeActivity.needsRefresh. The selections list is the caller's own object, so the caller
 * sees every change made here.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.bank.helper.BankHelper;
import app.log.UiHelper;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PersonalizeActivity;
import ke.co.hfgroup.android.R;

public class ForexAdapter2 extends BaseAdapter
{
    public Context context;
    /**
     * Replaced by the constructor's entries argument; getCount and getView call it directly, so it
     * must not be null once the adapter is in use.
     */
    public ArrayList<Currency> items = new ArrayList<Currency>();
    /**
     * Currency codes now checked; saveHomeCards writes them in this list's order.
     */
    public ArrayList<String> selectedItems = new ArrayList<String>();
    public Typeface regularTypeface;
    public Typeface lightTypeface;

    /**
     * Row layout that getView inflates when no recycled row is offered.
     */
    public int itemResource;

    public HomeCardsConfig homePageCardConfig;


    public ForexAdapter2(Context xContext, MyApplication xApp, ArrayList<Currency> entries, ArrayList<String> selections) {
        context = xContext;


        this.items = entries;
        this.selectedItems = selections;

        // Config object whose myForex field saveHomeCards overwrites on every checkbox click.
        homePageCardConfig = BankHelper.getHomeCardsConfig(context);

        itemResource = R.layout.customize_forex_item_layout;

        Resources myResources = context.getResources();
        int downWidth = myResources.getInteger(R.integer.down_sample_headline_image_width);
        int downSampleHeight = myResources.getInteger(R.integer.down_sample_headline_image_width);

        // Get the desired font.
        regularTypeface = Typeface
                .createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");

        lightTypeface = Typeface
                .createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");

        if (this.items != null)
        {
            final int size = this.items.size();
        }

    }

    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int i)
    {
        return items.get(i);
    }

    public long getItemId(int i)
    {
        // The position is used as the id, so an id follows a row's place in items rather than the
        // currency in it.
        return i;
    }



    /**
     * While dd is still empty, the next code is added with no separator; after that each code is
     * joined with a comma, so there is no leading comma. An empty selectedItems leaves dd empty.
     */
    public final void saveHomeCards()
    {
        SharedPreferences.Editor prefs = context.getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE).edit();
        String dd = "";
        for(String vv:selectedItems)
        {
            if(dd.equals(""))
            {
                dd = UiHelper.concat(dd, vv);
            }
            else
            {
                dd = UiHelper.concat3(dd,",", vv);
            }

        }

        // Static flag set on every save to mark that the saved home cards have changed.
        PersonalizeActivity.needsRefresh = true;

        homePageCardConfig.myForex = dd;
        // The same joined string goes to the config object and to preferences; commit() writes
        // synchronously and returns only once the write is done.
        prefs.putString("PS_HOME_CARDS_MYFOREX",dd);
        prefs.commit();
    }

    /**
     * Caches a row's child views in the row's tag so a recycled row skips findViewById.
     */
    public class ViewHolder
    {
        public TextView currencyCode;
        public TextView currencyName;
        public CheckBox checkBox;
        public ImageView flagImage;
    }


    public View getView(int position, View view, ViewGroup viewgroup)
    {
        ViewHolder holder;
        // A null view means there is no recycled row, so a new one is inflated and its holder
        // built.
        if (view == null) {
            holder = new ViewHolder();

            LayoutInflater li = LayoutInflater.from(context);

            view = li.inflate(itemResource, viewgroup, false);

            holder.flagImage = (ImageView)view.findViewById(R.id.forex_image);

            holder.currencyCode = (TextView)view
                    .findViewById(R.id.currency_code);

            holder.currencyName = (TextView)view
                    .findViewById(R.id.currency_name);

            holder.checkBox = (CheckBox)view
                    .findViewById(R.id.forex_checkbox);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.currencyCode.setTypeface(regularTypeface);
        holder.currencyName.setTypeface(lightTypeface);

        final Currency currency = items.get(position);

        holder.currencyCode.setText(currency.code);
        holder.currencyName.setText(currency.label);

        holder.flagImage.setImageResource(currency.getIconResource());

        // Set on every bind, because a recycled row still shows the checkbox state of the item it
        // held before.
        if(currency.selected)
        {
            holder.checkBox.setChecked(true);
        }
        else
        {
            holder.checkBox.setChecked(false);
        }

        final ViewHolder viewHolder = holder;

        // A new listener is attached on each bind and replaces the one left from the row's earlier
        // item, so a click always acts on the currency now shown.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A CheckBox toggles itself before calling its click listener, so isChecked
                // already gives the new state.
                if(viewHolder.checkBox.isChecked())
                {
                    currency.selected = true;
                    String code = currency.code;
                    // The contains check keeps each code in selectedItems at most once.
                    if(!selectedItems.contains(code))
                    {
                        selectedItems.add(code);
                    }
                    saveHomeCards();
                }
                else
                {
                    currency.selected = false;
                    String code = currency.code;
                    if(selectedItems.contains(code))
                    {
                        // remove(Object) drops the first entry equal to this code.
                        selectedItems.remove(code);
                    }
                    saveHomeCards();
                }
            }
        });

        return view;
    }
}
