/*
 * List adapter that shows AccountInfo entries as rows with a name and an optional code. The
 * constructor keeps the list and the showCode flag and loads two Roboto fonts from assets. getView
 * inflates or recycles a row, caches its text views in a ViewHolder tag and fills them from the
 * entry at that position, whose index is also its item id.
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

import app.log.UiHelper;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

public class CountryCodeAdapter2 extends BaseAdapter {
    
    public ArrayList<AccountInfo> items = new ArrayList<>();
    public Context context;
    public int layoutId;
    /**
     * When true, rows show the entry's rawCode; when false the code view is hidden.
     */
    public boolean showCode;

    public Typeface regularFont;
    public Typeface lightFont;

    public CountryCodeAdapter2(Context ctxt, MyApplication mApp, ArrayList<AccountInfo> data, boolean addCode)
    {
	context = ctxt;
	// Kept by reference; getCount and getView read it directly, so it must be non-null by then.
	items = data;
	showCode = addCode;
	layoutId = R.layout.country_code_item_layout;		
	Resources res = context.getResources();
	int imageWidth = res.getInteger(R.integer.down_sample_headline_image_width);
	int imageHeight = res.getInteger(R.integer.down_sample_headline_image_width);

	regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
	lightFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");

	if (items != null) {
	    int count = items.size();
	}

    }

    /**
     * Caches a row's two text views so recycled rows skip the lookups.
     */
    public class ViewHolder {
	public TextView nameView;
	public TextView codeView;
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
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View itemView = convertView;
        CountryCodeAdapter2.ViewHolder holder;
        // With no row to recycle, inflate one unattached to parent and store its holder as the
        // tag; otherwise reuse the tagged holder.
        if (convertView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            itemView = inflater.inflate(layoutId, parent, false);
            holder = new CountryCodeAdapter2.ViewHolder();
            holder.nameView = (TextView) itemView.findViewById(R.id.country_name);
            holder.codeView = (TextView) itemView.findViewById(R.id.phone_code);
            itemView.setTag(holder);

        } else {
            holder = (CountryCodeAdapter2.ViewHolder) convertView.getTag();
        }

        holder.nameView.setTypeface(regularFont);
        holder.codeView.setTypeface(lightFont);

        final AccountInfo entry = items.get(position);
        // The row's name text is the entry's accountType.
        holder.nameView.setText(entry.accountType);

        if (showCode){        
            holder.codeView.setVisibility(View.VISIBLE);
            UiHelper.appendAndSetText(UiHelper.newBuilder(""),entry.rawCode,holder.codeView);
        }
        else{
            holder.codeView.setVisibility(View.GONE);
        }


        return itemView;
    }
}
