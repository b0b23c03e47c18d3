/*
 * Adapts a list of ButtonStyle items to rows with an icon and a label, highlighting the item whose
 * sortOrder equals selectedIndex. Rows are reused through a ViewHolder kept in the view's tag, and
 * every bind resets the icon and colour so that a recycled row never keeps an earlier highlight.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

public class TransactionListAdapter3 extends BaseAdapter {

	public Context context;
	public int itemLayoutRes;
	public Typeface regular;
	public ArrayList<ButtonStyle> items = new ArrayList<ButtonStyle>();
	/**
	 * -1 highlights no row unless some item's sortOrder is also -1; it is compared with sortOrder,
	 * not with the row position.
	 */
	public int selectedIndex = -1;

	public TransactionListAdapter3(Context context, MyApplication app,
			ArrayList<ButtonStyle> items) {
		this.context = context;

		// The caller's list is held by reference, so later changes to it appear after
		// notifyDataSetChanged.
		this.items = items;

		itemLayoutRes = R.layout.tag_transaction_item_layout;

		Resources res = context.getResources();
		int widthDp = res
				.getInteger(R.integer.down_sample_headline_image_width);
		int widthPx = res
				.getInteger(R.integer.down_sample_headline_image_width);

		regular = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Regular.ttf");
		Typeface light = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Light.ttf");

		if (items != null)
			if (items.size() > 0) {

			} else {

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
		// The row position doubles as the id, so ids follow the rows rather than the items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when there is no view to recycle; otherwise the holder stored in
		// its tag saves the view lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(itemLayoutRes,
					parent, false);

			holder = new ViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.item_name);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.item_image);

			convertView.setTag(holder);

		} else
			holder = (ViewHolder) convertView.getTag();

		holder.nameView.setTypeface(regular);

		ButtonStyle cat = items.get(position);
		holder.iconView.setImageResource(cat.position);
		holder.nameView.setText(cat.label);
		holder.nameView.setTextColor(context.getResources().getColor(
				R.color.color_white));

		// A selected row uses level as its icon with green text; any other row uses position as
		// its icon with white text.
		if (selectedIndex == cat.sortOrder) {
			convertView.setBackgroundResource(android.R.color.transparent);
			holder.iconView.setImageResource(cat.level);
			holder.nameView.setTextColor(context.getResources().getColor(
					R.color.color_green_alt));
		} else {
			convertView.setBackgroundResource(android.R.color.transparent);
			holder.iconView.setImageResource(cat.position);
			holder.nameView.setTextColor(context.getResources().getColor(
					R.color.color_white));

		}

		return convertView;
	}

	public class ViewHolder {
		public TextView nameView;
		public ImageView iconView;
	}
}
