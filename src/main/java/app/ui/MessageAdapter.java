/*
 * Adapts a list of ProductRecord entries to message rows, each with a coloured dot, a relative
 * date, a title and a narration. The adapter keeps the caller's list itself, so both addItems and
 * outside changes to that list reach getView once notifyDataSetChanged runs. Rows are recycled
 * through a ViewHolder stored in each view's tag.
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
import java.util.List;

import app.log.UiHelper;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

public class MessageAdapter extends BaseAdapter {
    public int layoutResId;
    public ArrayList<ProductRecord> items = new ArrayList<ProductRecord>();

    public Typeface lightTypeface;
    public Typeface boldTypeface;
    public Context context;

    /**
     * The list is kept by reference, not copied into the field's initial empty list. Typefaces are
     * loaded once per adapter rather than once per row.
     */
    public MessageAdapter(Context context, MyApplication app, ArrayList<ProductRecord> items) {
        this.context = context;
        this.items = items;
        layoutResId = R.layout.message_item_layout;
        Resources resources = context.getResources();
        final int imageWidth = resources.getInteger(R.integer.down_sample_headline_image_width);
        final int imageHeight = resources.getInteger(R.integer.down_sample_headline_image_width);
        boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        int itemCount = 0;
        if (this.items != null) {
            itemCount = this.items.size();
        }
    }

     public class ViewHolder {
        public TextView title;
        public TextView date;
        public TextView narration;
        public ImageView circle;
    }
    /**
     * Appends each record not already present by equals. Input order is kept, and duplicates are
     * skipped both against the list and within the input: adding [A, B, A] to [B] gives [B, A]. A
     * null argument only triggers a refresh.
     */
    public void addItems(List<ProductRecord> i) {
        int e = 0;
        if (i != null) {
            while (e < i.size()) {
                ProductRecord m = i.get(e);
                if (!items.contains(m)) { items.add(m);
                }
                e = e + 1;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() { return items.size();
    }

    @Override
    public Object getItem(int i) { return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id changes when items are inserted before
        // it.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are inflated and looked up only for a new row; a recycled row reuses the
        // holder from its tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.circle = (ImageView) view.findViewById(R.id.circle);
            viewHolder.date = (TextView) view.findViewById(R.id.date);
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.narration = (TextView) view.findViewById(R.id.narration);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();

        }
        viewHolder.date.setTypeface(lightTypeface);
        viewHolder.narration.setTypeface(lightTypeface);
        viewHolder.title.setTypeface(boldTypeface);

        ProductRecord item = items.get(position);

        // The record's order value picks the dot drawable. Values 1 to 7 each map to a dot, with 6
        // and 7 sharing one, and any other value falls back to dot2.
        final int type = item.order;

        //show the right image
        if (type == 1) {
            viewHolder.circle.setImageResource(R.drawable.dot3);
        } else if (type == 2) {
            viewHolder.circle.setImageResource(R.drawable.dot6);
        } else if (type == 3) {
            viewHolder.circle.setImageResource(R.drawable.dot4);
        } else if (type == 4) {
            viewHolder.circle.setImageResource(R.drawable.dot1);
        } else if (type == 5) {
            viewHolder.circle.setImageResource(R.drawable.dot7);
        } else if (type == 6) {
            viewHolder.circle.setImageResource(R.drawable.dot5);
        } else if (type == 7) {
            viewHolder.circle.setImageResource(R.drawable.dot5);
        } else {
            viewHolder.circle.setImageResource(R.drawable.dot2);
        }

        // The date text comes from passing subtitle through AppUtils.formatRelativeTime.
        viewHolder.date.setText(AppUtils.formatRelativeTime(item.subtitle));
        UiHelper.appendAndSetText(UiHelper.newBuilder(""), item.title,viewHolder.title);
        UiHelper.appendAndSetText(UiHelper.newBuilder(""), item.description,viewHolder.narration);
        return view;
    }
}
