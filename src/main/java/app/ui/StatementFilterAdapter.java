/*
 * Binds a list of period labels, showing each row as an uppercased label with a checkbox. Choosing
 * a row writes the period into static fields of DashboardActivity, CircleLayoutFragment or
 * StatementFragment2, depending on StatementFilterActivity.filterMode. It then raises that
 * target's refresh flag and finishes the hosting activity.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import ke.co.hfgroup.android.DashboardActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.StatementFilterActivity;

/**
 * Single-choice list of filter periods. The checked row is
 * StatementFilterActivity.thisMonth. A tap on either the row or the checkbox applies that
 * choice and closes the screen.
 */
public class StatementFilterAdapter extends BaseAdapter {

	public Context context;
	public ArrayList<String> items= new ArrayList<String>();
	public Typeface lightTypeface;
	/**
	 * The given list becomes the adapter's data directly, and of the fonts loaded, only
	 * lightTypeface is kept.
	 */
	public StatementFilterAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.items = list;
		final Resources resources = context.getResources();
		resources
				.getInteger(R.integer.down_sample_headline_image_width);
		resources
				.getInteger(R.integer.down_sample_headline_image_width);
		
		Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
		lightTypeface  = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Light.ttf");
		Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Thin.ttf");
		
    	if (items!=null)
    	{
    		items.size();
    	}
    	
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.statement_filter_item, parent, false);
            holder = new ItemViewHolder();
            
            holder.title= (TextView) convertView.findViewById(R.id.title);
            holder.checkBox= (CheckBox) convertView.findViewById(R.id.checkbox);
            
            convertView.setTag(holder);
        }
        else
        {
            holder = (ItemViewHolder) convertView.getTag();
        }
		
		
    	holder.title.setTypeface(lightTypeface);
    	String note= items.get(position);
    	holder.title.setText(note.toUpperCase());
    	// The checked state is recomputed on every bind, so a recycled row never keeps a stale
    	// check.
    	boolean checked=false;
    	if (position==StatementFilterActivity.thisMonth){checked=true;}
    	holder.checkBox.setChecked(checked);
    	
    	convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				selectFromAdapter(position);
			}
		});
		
    	// The checkbox needs its own listener because, being clickable, it takes its own taps, and
    	// the row listener would not run for them.
    	holder.checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				selectFromAdapter(position);
			}
		});
    	
    	
		return convertView;
	}
	
	public class ItemViewHolder
	{
		public TextView title;
		public CheckBox checkBox;
	}

	// mode 1 sets the dashboard summary period, mode 2 the statement period
	public final void selectFromAdapter(final int position)
	{
		int mode=StatementFilterActivity.filterMode;
		
		// Position 2 becomes a three-month record, position 1 last month, and any other position,
		// 0 included, this month. For example, position 1 gives PaymentRecord(2, lastMonthLabel,
		// 1).
		if (mode==1)
		{
			String log="summary>>>>>"+position;
			if (position==2)
			{
				DashboardActivity.currentPeriod=new PaymentRecord
	    				(3, StatementFilterActivity.threeMonthsLabel, position);
			}
			else if (position==1)
			{
				DashboardActivity.currentPeriod=new PaymentRecord
	    				(2, StatementFilterActivity.lastMonthLabel, position);
			}
			else
			{
				DashboardActivity.currentPeriod=new PaymentRecord
	    				(1, StatementFilterActivity.thisMonthLabel, position);
			}
			CircleLayoutFragment.needsRefresh=true;
		}
		else if (mode==2)
		{
			String log="statement>>>>>"+position;
			
			// Positions map to month counts: 3 to 6, 2 to 3, 1 to 2, and anything else to 1.
			// filterIndex stores the raw position alongside.
			if (position==3)
			{
				StatementFragment2.statementPeriod=6;
			}
			else if (position==2)
			{
				StatementFragment2.statementPeriod=3;
			}
			else if (position==1)
			{
				StatementFragment2.statementPeriod=2;
			}
			else
			{
				StatementFragment2.statementPeriod=1;
			}
			
			StatementFragment2.needsReload=true;
			StatementFragment2.filterIndex=position;
		}
		
		// Runs for every mode, including values other than 1 or 2 that change nothing. The context
		// must be an Activity, or this cast throws.
		Activity activity=(Activity)context;
		activity.finish();
	}
}
