/*
 * Supplies list rows for institutions, each showing the name and a round badge with the name's
 * first letter in place of an image. The constructor keeps the caller's list and creates both
 * typefaces once. getView inflates or recycles a row, caches its child views in a ViewHolder tag,
 * and takes the next badge background from a shared stack of seven circle drawables.
 */
package app.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Stack;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

public class BankItemAdapter extends BaseAdapter {
    public Context context;
    /**
     * Replaced by the constructor's list; the adapter reads that list directly, so the caller's
     * changes appear after notifyDataSetChanged.
     */
    public ArrayList<Institution> items = new ArrayList();
    public int itemLayoutId;
    /**
     * Backgrounds are popped once per bind, so colours follow the order rows are bound, not their
     * positions; scrolling back can give a row a different colour.
     */
    public Stack<Integer> iconStack = new Stack<>();
    public Typeface summaryTypeface;
    public Typeface titleTypeface;

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {
        public ImageView image;
        public TextView imageAlt;
        public TextView separator;
        public TextView summary;
        public TextView title;

        public ViewHolder() {
        }
    }

    public BankItemAdapter(Context forwardContext, MyApplication app, ArrayList<Institution> data) {
        this.context = forwardContext;
        this.items = data;
        this.itemLayoutId = R.layout.bank_item_layout;
        Resources resources = this.context.getResources();
        int desiredWidth = resources.getInteger(R.integer.down_sample_headline_image_width);
        int desiredHeight = resources.getInteger(R.integer.down_sample_headline_image_width);
        // Both typefaces are created once here and reused by every getView call.
        this.titleTypeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/Roboto-Regular.ttf");
        this.summaryTypeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/Roboto-Light.ttf");
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    @TargetApi(14)
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means there is no row to recycle, so one is inflated against viewGroup
        // without attaching it, and its views are stored in the tag.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(this.itemLayoutId, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.image = view.findViewById(R.id.image);
            viewHolder.title = view.findViewById(R.id.title);
            viewHolder.summary = view.findViewById(R.id.summary);
            viewHolder.imageAlt = view.findViewById(R.id.image_alt);
            viewHolder.separator = view.findViewById(R.id.separator);
            view.setTag(viewHolder);
        } else {
            // A recycled row already carries the ViewHolder set in the inflate branch.
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.title.setTypeface(this.titleTypeface);
        viewHolder.summary.setTypeface(this.summaryTypeface);
        viewHolder.title.setText(this.items.get(position).name);
        String institutionName = this.items.get(position).name;
        String code = this.items.get(position).code;
        String paymentTypeTitle = this.items.get(position).paymentTypeTitle;
        String paymentCode = this.items.get(position).paymentCode;
        String institutionAccount = this.items.get(position).institutionAccount;
        String branch = this.items.get(position).branch;
        String reference = this.items.get(position).reference;
        String displayName = this.items.get(position).displayName;
        String fieldsSpec = this.items.get(position).fieldsSpec;

        // The image is always hidden and the letter badge shown, so a recycled row never keeps an
        // image.
        viewHolder.image.setVisibility(View.GONE);
        viewHolder.imageAlt.setVisibility(View.VISIBLE);
        TextView imageAlt = viewHolder.imageAlt;
        // Refill the circle backgrounds once every colour has been handed out
        if (iconStack.isEmpty()) {
            iconStack.add(R.drawable.contact_image_circle_1);
            iconStack.add(R.drawable.contact_image_circle_2);
            iconStack.add(R.drawable.contact_image_circle_7);
            iconStack.add(R.drawable.contact_image_circle_4);
            iconStack.add(R.drawable.contact_image_circle_5);
            iconStack.add(R.drawable.contact_image_circle_6);
            iconStack.add(R.drawable.contact_image_circle_3);
        }

        // Example: with a freshly filled stack the first bound row gets circle_3, then circle_6,
        // 5, 4, 7, 2 and 1, after which the stack is refilled.
        imageAlt.setBackgroundResource(iconStack.pop());

        viewHolder.separator.setVisibility(View.GONE);

        TextView imageAlt2 = viewHolder.imageAlt;
        String name = this.items.get(position).name;
        // Null or empty names clear the letter, so a recycled view shows none.
        if (!(name == null || name.equals(""))) {
            // Only the first character is kept, upper-cased; the name "alpha" gives the badge "A".
            imageAlt2.setText(name.substring(0, 1).toUpperCase());
        } else {
            imageAlt2.setText("");
        }

        return view;
    }
}
