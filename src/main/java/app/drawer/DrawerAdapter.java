/*
 * Adapter that fills a navigation drawer with one row per HTML title string. The constructor picks
 * two row indexes, lockThreshold and separatorIndex, from the zone code and the user flag, and
 * getView compares each position against them for lock and separator visibility. Each row is
 * inflated once, and its child views are cached in a DrawerViewHolder stored as the view's tag.
 * Every bind also reads the static HomeActivity.userLoggedIn and HomeActivity.selectedIndex.
 */
package app.drawer;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.R;

public class DrawerAdapter extends BaseAdapter {

    public String[] titles;
    public Typeface typeface;
    public Context context;
    /**
     * getView compares positions against this index: rows below it are lock candidates, and the
     * row equal to it takes the separator branch. The constructor always reassigns it.
     */
    public int lockThreshold = 2;
    /**
     * Second index that takes the separator branch in getView; in a drawer with 133 or fewer
     * titles the value 133 never matches a position.
     */
    public int separatorIndex = 133;

    public DrawerAdapter(Context context, String[] titles,int[] icons,String zone,boolean isUser) {
        this.context = context;
        this.titles = titles ;

        // Zone codes 250, 255, 256 and 257 get the same values as non-users. Example: zone 254
        // with isUser true falls to the last branch, giving lockThreshold 2 and separatorIndex
        // 133. A null zone throws NullPointerException here.
        if(zone.equals("250") || zone.equals("256")|| zone.equals("255")
                || zone.equals("257"))
        {
            lockThreshold = 133;
            separatorIndex = 88;
        }
        else if(!isUser)
        {
            lockThreshold = 133;
            separatorIndex = 88;
        }
        else
        {
            lockThreshold = 2;
            separatorIndex = 133;
        }

        // Only the light face is kept; getView applies it to each title.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrawerViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so a row is inflated and its
        // children are cached in a holder set as the tag. Later binds read the holder back instead
        // of calling findViewById.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.drawer_list_item, parent,
                    false);

            viewHolder = new DrawerViewHolder();
            viewHolder.title = (TextView) convertView
                    .findViewById(R.id.drawer_title);
            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.drawer_icon);
            viewHolder.lock = (ImageView) convertView
                    .findViewById(R.id.drawer_lock);
            viewHolder.holder =  (RelativeLayout) convertView.findViewById(R.id.list_item_holder);
            viewHolder.separator1 = (TextView)convertView.findViewById(R.id.separator_1);
            viewHolder.separator2 = (TextView)convertView.findViewById(R.id.separator_2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DrawerViewHolder) convertView.getTag();
        }

        // Titles are parsed as HTML, so markup in a title renders as styled text instead of
        // literal tags.
        viewHolder.title.setText(Html.fromHtml(titles[position]));
        if(HomeActivity.userLoggedIn)
        {
            viewHolder.lock.setVisibility(View.GONE);
        }
        else
        {
            if(position < lockThreshold)
            {
                viewHolder.lock.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.lock.setVisibility(View.GONE);
            }
        }
        // lock and icon are always hidden in the end
        viewHolder.lock.setVisibility(View.GONE);
        viewHolder.icon.setVisibility(View.GONE);

        if((position == lockThreshold) || (position == separatorIndex))
        {
         viewHolder.separator1.setVisibility(View.GONE);
            viewHolder.separator2.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.separator1.setVisibility(View.VISIBLE);
            viewHolder.separator2.setVisibility(View.GONE);
            // Rows at lockThreshold or separatorIndex skip this step, so they keep whatever layout
            // params the inflated or recycled view already had.
            int listHeight = context.getResources().getDimensionPixelOffset(R.dimen.drawer_list_item_height);
            viewHolder.holder.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,listHeight));

            if(HomeActivity.selectedIndex == position)
            {

            }
        }
        // every row finally shows the second separator only
        viewHolder.separator2.setVisibility(View.VISIBLE);
        viewHolder.separator1.setVisibility(View.GONE);
        viewHolder.title.setTypeface(typeface);

        return convertView;
    }

    public class DrawerViewHolder {
        public ImageView icon;
        public TextView title;
        public RelativeLayout holder;
        public TextView separator1,separator2;
        public ImageView lock;
    }
}
