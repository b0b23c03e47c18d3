/*
 * Feeds a spinner a list of strings. The closed spinner and its drop-down each inflate their own
 * layout, set the same light typeface and show the string at that position, and item ids are
 * simply positions.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

public class RecipientTypeAdapter extends BaseAdapter {
    public Context context;
    public MyApplication app;
    public ArrayList<String> items;
    public Typeface lightFont;

    public RecipientTypeAdapter(Context context, MyApplication app, ArrayList<String> items) {
        this.context = context;
        this.app = app;
        this.items = items;
        // The font is loaded once per adapter and reused for every row in both views.
        lightFont = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Light.ttf");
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A null convertView inflates the closed-spinner layout; otherwise the recycled row is
            // just rebound.
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_general_layout, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setTypeface(lightFont);
        title.setText(items.get(position));
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_general_dropdown_layout, parent, false);
            // The image is hidden only at inflation. Recycled drop-down rows keep it hidden
            // because nothing here shows it again.
            convertView.findViewById(R.id.img).setVisibility(View.GONE);
        }
        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setTypeface(lightFont);
        title.setText(items.get(position));
        return convertView;
    }
}
