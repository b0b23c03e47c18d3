/*
 * List adapter that shows tariff records, each row giving a record's code and its trimmed label as
 * HTML. Rows are inflated once and reused through a ViewHolder kept in the row's tag. One row
 * layout holds two alternative sections, and the shared static TariffDetailsActivity.tariffType
 * decides which is visible, so every row follows the same type. Three Roboto fonts are loaded from
 * assets once in the constructor and applied on each getView.
 */
package app.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.TariffDetailsActivity;

public class TariffAdapter extends BaseAdapter{
	public Context context;
	public ArrayList<RecordItem> items = new ArrayList<RecordItem>();
	public Typeface lightFont;
	public Typeface regularFont;
	public Typeface mediumFont;
	
	public TariffAdapter(Context ctx,MyApplication app,ArrayList<RecordItem> records) {
		super();
		this.context = ctx;
		// The field is set to the caller's list itself, replacing the empty list created at
		// declaration.
		this.items = records;
		context.getResources();
		
		this.lightFont = Typeface.createFromAsset(ctx.getAssets(),"fonts/Roboto-Light.ttf");
		this.regularFont = Typeface.createFromAsset(ctx.getAssets(),"fonts/Roboto-Regular.ttf");
		this.mediumFont = Typeface.createFromAsset(ctx.getAssets(),"fonts/Roboto-Medium.ttf");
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
		// The position itself serves as the id, so an id matches a record only while the list
		// order is unchanged.
		return position;
	}
	
	public class ViewHolder{
		public TextView title,title2,charge,summary2;
		public RelativeLayout holder1;
		public LinearLayout holder2;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public View getView(int position, View view, ViewGroup v) {
		ViewHolder holder;
		// A null view means there is no recycled row: inflate one without attaching it to the
		// parent and cache its child views in a tagged ViewHolder; otherwise reuse that holder.
		if(view == null){
			int layout = R.layout.tariff_item_layout;
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(layout, v, false);
			
			holder = new ViewHolder();
			
			holder.holder1 = (RelativeLayout)view.findViewById(R.id.holder_1);
			holder.holder2 = (LinearLayout)view.findViewById(R.id.holder_2);
			
			holder.title = (TextView)view.findViewById(R.id.item_title);
			holder.title2 = (TextView)view.findViewById(R.id.item_title_2);
			holder.charge = (TextView)view.findViewById(R.id.item_charge);
			holder.summary2 = (TextView)view.findViewById(R.id.item_summary_2);
		    
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}
		
		holder.title.setTypeface(regularFont);
		holder.title2.setTypeface(mediumFont);
		holder.charge.setTypeface(regularFont);
		holder.summary2.setTypeface(lightFont);
	    holder.summary2.setLineSpacing(0,1.5f);
	    RecordItem item = items.get(position);
	    // Trimmed before the check, so " 0 " also becomes FREE; any other label, e.g. "10", is
	    // shown as it stands, parsed as HTML.
	    String chg = item.label.trim();
		if(chg.equals("0")){
			chg = "FREE";
		}
	    
	    holder.title.setText(item.code);
	    holder.title2.setText(item.code);
	    // Both sections get the same code and charge text, so either one is filled whichever is
	    // visible.
	    holder.charge.setText(Html.fromHtml(chg));
	    holder.summary2.setText(Html.fromHtml(chg));
	    
	    int t = TariffDetailsActivity.tariffType;
	    // Types 1, 2 and 5 show holder_1 and hide holder_2, and any other type, e.g. 3, does the
	    // reverse. Both branches set both visibilities, because a recycled row keeps the state of
	    // its last use.
	    if(t == 1 || t == 5 || t == 2){
	    	holder.holder1.setVisibility(View.VISIBLE);
	    	holder.holder2.setVisibility(View.GONE);
	    }else{
	    	holder.holder1.setVisibility(View.GONE);
	    	holder.holder2.setVisibility(View.VISIBLE);
	    }
	    
		return view;
	}
	
}
