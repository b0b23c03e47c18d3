/*
 * Spinner adapter over a list of string maps, where each row shows its AppConstants.targetLabel
 * value in upper case. getView builds the closed spinner view in the light font and the configured
 * colour. getDropDownView builds each open-list row in the regular font with the layout's own
 * colour. Both reuse recycled rows through holder objects kept in the view tag, and both hide the
 * row's image.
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

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

import androidx.core.content.ContextCompat;

public class QuickServiceAdapter extends BaseAdapter {
	public Context 							context;
	/**
	 * Replaced by the constructor argument; getCount and both view methods read it, so it needs to
	 * be non-null.
	 */
	public List<HashMap<String, String>> 		items = new ArrayList<HashMap<String, String>>(); 			
	public Typeface 							lightFont;
	public Typeface 							regularFont;
	/**
	 * A colour resource id, resolved with ContextCompat.getColor each time a closed view is bound.
	 */
	public int textColor;

	
    public QuickServiceAdapter(Context context, MyApplication thisApp, ArrayList<HashMap<String, String>> items, int thisTextColor) {
        this.context = context;
        this.items = items;
        this.regularFont = Typeface.createFromAsset(this.context.getAssets(),"fonts/Roboto-Regular.ttf");
        this.lightFont = Typeface.createFromAsset(this.context.getAssets(),"fonts/Roboto-Light.ttf");
        this.textColor = thisTextColor;
        
        if (this.items != null) {
        	int itemCount = this.items.size();
        }
    }


    public int getCount() {
        return this.items.size();
    }


    public Object getItem(int position) {
        return this.items.get(position);
    }


    /**
     * The position doubles as the id, so ids change if the items change order.
     */
    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
       final ViewHolder holder;
       View currView = convertView;

        // A new row is inflated only when no recycled view is offered; the holder stored in its
        // tag saves repeated findViewById calls.
        if (currView == null) {
        	currView = LayoutInflater.from(this.context).inflate(R.layout.spinner_quick_service_view_alt, parent, false);
            holder = new ViewHolder();
            holder.title = currView.findViewById(R.id.title);
            holder.image = currView.findViewById(R.id.image_dropdown);
            currView.setTag(holder);
        } 
        else {
            holder = (ViewHolder) currView.getTag();
        }

        HashMap<String, String> item = this.items.get(position);    
        holder.title.setTypeface(this.lightFont);
        holder.image.setVisibility(View.GONE);
        holder.title.setTextColor(ContextCompat.getColor(this.context, this.textColor));
        // Every item needs a non-null targetLabel value, or toUpperCase throws.
        holder.title.setText(item.get(AppConstants.targetLabel).toUpperCase());        
        
        return currView;
    }

    
    //View for Item When the Dropdown is clicked
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
       final DropDownViewHolder holder;
       View currView = convertView;

        if (currView == null) {
        	currView = LayoutInflater.from(this.context).inflate(R.layout.spinner_dropdown_quick_service_item_layout_alt_2, parent, false);
            holder = new DropDownViewHolder();
            holder.title = currView.findViewById(R.id.title);
            holder.image = currView.findViewById(R.id.img);
            currView.setTag(holder);
        } 
        else {
            holder = (DropDownViewHolder) currView.getTag();
        }

        HashMap<String, String> item = this.items.get(position);    
        holder.title.setTypeface(this.regularFont);
        holder.image.setVisibility(View.GONE);
        holder.title.setText(item.get(AppConstants.targetLabel).toUpperCase());
        currView.setFocusable(false);
        return currView;
    }
    
    
    /**
     * These are non-static inner classes, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder {

        public TextView title;
        public ImageView image;
    }

    public class DropDownViewHolder {

        public TextView title;
        public ImageView image;
    }
        
}
