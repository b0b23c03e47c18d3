/*
 * Binds a list of ItemRecord2 entries to list rows, each showing the record's label and
 * description in upper case. The constructor fixes the row layout and loads two Roboto typefaces
 * from assets once. getView then reuses recycled rows through a view holder stored as the row's
 * tag, so findViewById runs only when a row is first inflated.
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

import java.util.ArrayList;

import ke.co.hfgroup.android.R;

public class BankLocationAdapter extends BaseAdapter {

    public Context context;
    /**
     * Replaced by the constructor argument, so getCount and getView read the caller's list
     * directly. It must be non-null once the list is shown, because getCount calls size() on it.
     */
    public ArrayList<ItemRecord2> bankLocations = new ArrayList<ItemRecord2>();


    public int layoutRes;

    public Typeface regularTypeface;
    public Typeface lightTypeface;

    public BankLocationAdapter(Context context, ArrayList<ItemRecord2> bankLocations) {
        this.context = context;
        this.bankLocations = bankLocations;
        layoutRes = R.layout.bank_location_item_layout;




        Resources resources = context.getResources();
        int screenSize = resources.getInteger(R.integer.down_sample_headline_image_width);


        screenSize = resources.getInteger(R.integer.down_sample_headline_image_width);



        // Both typefaces are created here once per adapter rather than per row, and getView only
        // applies them.
        regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");

        if(bankLocations!=null){
            int data_size = bankLocations.size();
        }


    }

    @Override
    public int getCount() {
        return bankLocations.size();
    }

    @Override
    public Object getItem(int position) {
        return bankLocations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so it changes whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BankLocationViewHolder holder;

        View v = convertView;
        LayoutInflater inflater = LayoutInflater.from(context);

        // A new row is inflated only when the list has no recycled view. attachToRoot is false
        // because the ListView adds the returned row itself.
        if (v == null) {
            v = inflater.inflate(layoutRes, parent, false);

            holder = new BankLocationViewHolder();
            holder.nameView = (TextView) v.findViewById(R.id.name);
            holder.locationView = (TextView) v.findViewById(R.id.location);

            v.setTag(holder);
        } else {
            holder = (BankLocationViewHolder) v.getTag();
        }


        // Typefaces are reapplied on every bind, so recycled rows always end up with the same
        // fonts.
        holder.nameView.setTypeface(regularTypeface);
        holder.locationView.setTypeface(lightTypeface);

        ItemRecord2 location = bankLocations.get(position);

        // toUpperCase uses the default locale, and both label and description must be non-null.
        holder.nameView.setText(location.label.toUpperCase());
        holder.locationView.setText(location.description.toUpperCase());

        return v;
    }


    public class BankLocationViewHolder {

        public TextView nameView;
        public TextView locationView;

    }


}
