/*
 * Expandable list of deal filters whose groups are ItemGroup objects and whose children are
 * TimedLabel options. Tapping a child writes the chosen label and limit into static fields of
 * DealsActivity, and group rows read those same statics back to show the current choice. The two
 * sides stay in step only through that shared static state. Group type 1 maps to the search query,
 * type 2 to the category filter, and type 3 shows a price range bar instead of a text choice.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import ke.co.hfgroup.android.DealsActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class FilterExpandableAdapter extends BaseExpandableListAdapter{

	public Context context;
	/**
	 * Replaced by the list given to the constructor; every accessor indexes into it, so it must
	 * not be null once the adapter is in use.
	 */
	public ArrayList<ItemGroup> groups= new ArrayList<ItemGroup>();
	
	/**
	 * Loaded once in the constructor, so binding rows does not reload fonts from assets.
	 */
	public Typeface regularTypeface, lightTypeface;
	
	
	public FilterExpandableAdapter(Context context, MyApplication mApplication,
			ArrayList<ItemGroup> list){

		this.context = context;
		this.groups = list;
		
		regularTypeface = Typeface.createFromAsset(context
				.getAssets(), "fonts/Roboto-Regular.ttf");
		lightTypeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Light.ttf");
		Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Thin.ttf");
		
		if (groups!=null) {
			groups.size();
		}
    		
		new DecimalFormat("#,###");
		
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		ArrayList<TimedLabel> sublist= groups.get(groupPosition).children;
		return sublist.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Inflates the child layout only when no recycled view is passed in, and caches the TextView
	 * in a ChildViewHolder tag so later binds skip the lookup.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		
		ChildViewHolder holder;
		
		if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.filter_child_item_layout, parent, false);
            holder = new ChildViewHolder();
            
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ChildViewHolder) convertView.getTag();
        }
		
    	holder.name.setTypeface(lightTypeface);
    	TimedLabel item = groups.get(groupPosition).children.get(childPosition);
    	holder.name.setText(item.label);
    	
    	final TimedLabel child= item;

    	// The listener is set again on every bind because a recycled row may now show a different
    	// child; it captures this bind's child and group position.
    	convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Groups of any type other than 1 or 2, the range group included, ignore child
				// taps.
				int type= groups.get(groupPosition).type;
				// A limit of 0 means no filter: the 0 is still stored, but the query becomes
				// empty. Any other limit also stores the child's label as the query.
				if (type==1)
				{
					DealsActivity.lastFetchTime=
							child.limit;
					if (child.limit!=0)
					{
						DealsActivity.searchQuery=
								child.label;
					}
					else
					{
						DealsActivity.searchQuery="";
					}
					
				}
				else if (type==2)
				{
					DealsActivity.lastUpdateTime=
							child.limit;
					if (child.limit!=0)
					{
						DealsActivity.categoryFilter=
								child.label;
					}
					else
					{
						DealsActivity.categoryFilter="";
					}
					
				}
				
			}
		});
    	
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<TimedLabel> sublist= groups.get(groupPosition).children;
		return sublist.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		
		GroupViewHolder holder;
		
		if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.filter_parent_item_layout, parent, false);
            holder = new GroupViewHolder();
            
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.selectedItem = (TextView) convertView.findViewById(R.id.selected_item);
            holder.separator= (TextView) convertView.findViewById(R.id.separator);
            holder.priceRangeBar= (RangeSeekBar<Long>) convertView.findViewById(R.id.rangebar_price);
            convertView.setTag(holder);
        }
        else
        {
            holder = (GroupViewHolder) convertView.getTag();
        }
		
		
    	holder.name.setTypeface(regularTypeface);
    	holder.selectedItem.setTypeface(lightTypeface);
    	
    	ItemGroup item = groups.get(groupPosition);
    	holder.name.setText(item.name);
    	
    	// The range bar is shown for type 3 only; every other group shows the selected-item text
    	// and hides the bar.
    	if (item.type==3)
    	{
    		holder.selectedItem.setVisibility(View.GONE);
    		holder.priceRangeBar.setVisibility(View.VISIBLE);
    		
    		// A stored minimum of -1 or 0 falls back to 100, the bar's lower bound.
    		long min=DealsActivity.selectedDealId;
    		if (min==-1 || min==0){min=100;}
    		
    		long max=DealsActivity.selectedOfferId;
    		
    		// The upper bound is the second child's lastUpdated when that child exists and its
    		// value is positive; otherwise it is 140000. Example: selectedDealId -1,
    		// selectedOfferId -1 and a second child at 50000 give a range of 100 to 50000, with
    		// both thumbs at the ends.
    		if (item.children.size()>1 && 
    				item.children.get(1).lastUpdated>0)
    		{
    			if (max==-1){max=item.children.get(1).lastUpdated;}
    			holder.priceRangeBar.setRangeValues((Long)100L, (Long)item.children.get(1).lastUpdated);
    			
    			holder.priceRangeBar.setSelectedMinValue(min);
    			holder.priceRangeBar.setSelectedMaxValue(max);
    		}
    		else
    		{
    			if (max==-1){max=140000;}
    			holder.priceRangeBar.setRangeValues((Long)100L, (Long)140000L);
    			
    			holder.priceRangeBar.setSelectedMinValue(min);
    			holder.priceRangeBar.setSelectedMaxValue(max);
    		}
    		
    		
    		
    		holder.priceRangeBar.setOnRangeSeekBarChangeListener
    		(new RangeChangeListener(this));
    	}
    	else
    	{
    		holder.selectedItem.setVisibility(View.VISIBLE);
    		holder.priceRangeBar.setVisibility(View.GONE);
    	}
    	
    	// The final else blanks the text, so a recycled row does not keep the previous group's
    	// choice.
    	if (item.type==1 && !DealsActivity.searchQuery.equals(""))
    	{
    		holder.selectedItem.setText(DealsActivity.searchQuery);
    	}
    	else if (item.type==2 && !DealsActivity.categoryFilter.equals(""))
    	{
    		holder.selectedItem.setText(DealsActivity.categoryFilter);
    	}
    	else
    	{
    		holder.selectedItem.setText("");
    	}
    	
		// The separator is hidden under an expanded group and after the last group, so only
		// collapsed groups that are not last draw it.
		if (isExpanded)
		{
			holder.separator.setVisibility(View.GONE);
		}
		else
		{
			if (groupPosition==groups.size()-1)
			{
				holder.separator.setVisibility(View.GONE);
			}
			else
			{
				holder.separator.setVisibility(View.VISIBLE);
			}
		}
    	
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public class ChildViewHolder
	{
		public TextView name;
	}
	
	public class GroupViewHolder
	{
		public TextView name, selectedItem, separator;
		public RangeSeekBar<Long> priceRangeBar;
	}

	

}
