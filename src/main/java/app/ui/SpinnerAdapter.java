/*
 * Adapts a list of string maps to a spinner, showing each map's value under key "2"
 * (AppConstants.sourceLabel). Position 0 acts as a prompt: it cannot be selected, and in the
 * drop-down it gets the regular font and its own color, while the other drop-down rows use the
 * light font and black. The closed spinner view always uses the light font and the color resource
 * passed to the constructor. Both view builders reuse recycled rows through a holder stored in the
 * view's tag.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ke.co.hfgroup.android.R;

import androidx.core.content.ContextCompat;

public class SpinnerAdapter extends BaseAdapter {

    /**
     * Caches the title view of a drop-down row, so recycled rows skip findViewById.
     */
    private class DropDownHolder {
        TextView title;
    }

    private class ItemHolder {
        TextView title;
        ImageView dropdownImage;
    }

    /**
     * The constructor replaces this list with the caller's list by reference, without copying it,
     * so later edits to that list show through the adapter.
     */
    public List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
    public Context context;
    public Typeface lightFont;
    public Typeface regularFont;
    /**
     * A color resource id, resolved with ContextCompat.getColor on each getView call; it is not a
     * color value.
     */
    public int textColorId;

    /**
     * Loads the font assets on every construction. If a font file is missing from the assets,
     * createFromAsset throws.
     */
    public SpinnerAdapter(Context context, ArrayList<HashMap<String, String>> centres, int textColorId, int bgColorId) {
        this.context = context;
        this.items = centres;
        lightFont = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Light.ttf");
        regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface semiBoldFont = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-SemiBold.ttf");
        Typeface thinFont = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Thin-Italic.ttf");
        this.textColorId = textColorId;
        if (this.items != null) {
            this.items.size();
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so an item's id changes when items before it are added or
        // removed.
        return (long) i;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        DropDownHolder holder;
        HashMap<String, String> userSelection;
        // convertView is null when no row can be recycled. In that case a new row is inflated and
        // its holder is attached with setTag; otherwise the holder is taken back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.spinner_general_dropdown_layout, parent, false);
            holder = new DropDownHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            ImageView imgView = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (DropDownHolder) convertView.getTag();
        }
        // Row 0 is styled as the prompt. The color and font are set on every call, not only on
        // inflation, because a recycled row may have been styled for the other case.
        if (position == 0) {
            int textColor = this.context.getResources().getColor(R.color.text_black);
            holder.title.setTextColor(textColor);
            holder.title.setTypeface(this.regularFont);
        } else {
            holder.title.setTextColor(this.context.getResources().getColor(android.R.color.black));
            holder.title.setTypeface(this.lightFont);
        }
        // The label comes from key "2". A map without that key yields null, which setText shows as
        // empty text.
        userSelection = this.items.get(position);
        holder.title.setText(userSelection.get(AppConstants.sourceLabel));
        convertView.setFocusable(false);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        HashMap<String, String> userSelection;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.spinner_general_layout, parent, false);
            holder = new ItemHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.dropdownImage = (ImageView) convertView.findViewById(R.id.image_dropdown);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        userSelection = this.items.get(position);
        if (position == 0) {
            int textColor = ContextCompat.getColor(this.context, this.textColorId);
            holder.title.setTextColor(textColor);
        } else {
            int textColor2 = ContextCompat.getColor(this.context, this.textColorId);
            holder.title.setTextColor(textColor2);
        }
        holder.title.setTypeface(this.lightFont);
        holder.dropdownImage.setVisibility(View.VISIBLE);

        holder.title.setText(userSelection.get(AppConstants.sourceLabel));
        return convertView;
    }

    /**
     * Disabling position 0 keeps the prompt row from being picked in the drop-down. It can still
     * be the spinner's starting selection.
     */
    @Override
    public boolean isEnabled(int position) {
        boolean enable = true;
        if (position == 0) {
            enable = false;
        }
        return enable;
    }
}
