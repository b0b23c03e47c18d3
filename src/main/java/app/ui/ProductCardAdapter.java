/*
 * List adapter that renders product cards, each with a title, a summary, a remote image and one
 * tappable row per child product. The constructor keeps the caller's list and loads the two
 * typefaces used in binding. getView inflates or reuses a card, rebuilds its child rows, then
 * binds the text and image. Tapping a child row writes that product into static fields of
 * ProductDetailsActivity and ProductDetailsFragment3 before starting the activity from the
 * adapter's context.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.log.UiHelper;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.ProductDetailsActivity;
import ke.co.hfgroup.android.R;

import com.squareup.picasso.Picasso;

public class ProductCardAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with its argument, so the adapter works on the caller's list
     * itself rather than a copy.
     */
    public ArrayList<ProductItem> items = new ArrayList<>();
    public Context context;
    public Typeface lightFont;
    public Typeface regularFont;

    public ProductCardAdapter(Context context, MyApplication application, ArrayList<ProductItem> list) {
        this.context = context;
        this.items = list;
        Resources res = context.getResources();
        res.getInteger(R.integer.down_sample_headline_image_width);
        res.getInteger(R.integer.down_sample_headline_image_width);
        this.lightFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        this.regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        if (this.items != null) {
            items.size();
        }
    }

    @Override
    public int getCount() {
        // Counts top-level cards only. Child products are rows inside a card, not separate list
        // items.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return (long)position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        final ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        final ProductItem currentItem = items.get(position);
        // Sub-item rows are rebuilt on every bind, so a reused view shows the rows of the
        // current item.
        if (convertView == null) {
            // A new card caches its child views in a ViewHolder stored as the view's tag. A reused
            // convertView gets the holder back from the tag and skips the findViewById lookups.
            view = inflater.inflate(R.layout.product_card_layout, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView)view.findViewById(R.id.title);
            holder.itemsContainer = (ViewGroup)view.findViewById(R.id.items);
            holder.summary = (TextView)view.findViewById(R.id.summary);
            holder.image = (ImageView)view.findViewById(R.id.item_image);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder)view.getTag();
        }
        // Old rows are removed first, so a recycled card never keeps rows from earlier binds. For
        // an item with 3 children, each bind ends with exactly 3 rows.
        holder.itemsContainer.removeAllViews();
            // children must not be null, or the loop throws. An empty list leaves the card with no
            // rows.
            for (final ProductItem subItem : currentItem.children) {
                View itemView = inflater.inflate(R.layout.product_card_item_layout, holder.itemsContainer, false);
                TextView subTitle = (TextView)itemView.findViewById(R.id.item_title);
                subTitle.setTypeface(this.lightFont);
                subTitle.setText(subItem.title);
                // The loop variable subItem is effectively final, so each row's listener captures
                // its own product rather than the last one in the loop.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any exception from building or starting the intent is caught and logged,
                        // so a failed tap only does nothing.
                        try {
                            // The statics are set before startActivity, so they hold this product
                            // when the details screen is created. productList gets a new list
                            // containing only this product.
                            ProductDetailsActivity.productName = subItem.title;
                            ProductDetailsActivity.selectedCode = subItem.code;
                            ArrayList list = new ArrayList();
                            list.add(subItem);
                            ProductDetailsFragment3.productList = list;
                            Intent intent = new Intent(context, ProductDetailsActivity.class);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            UiHelper.log(">>>>>>>>>>", e);
                        }
                    }
                });
                holder.itemsContainer.addView(itemView);
            }
        holder.title.setTypeface(this.regularFont);
        holder.summary.setTypeface(this.lightFont);
        // No extra spacing is added, and lines are spaced at 1.5 times the normal height.
        holder.title.setLineSpacing(0.0f, 1.5f);
        // The card image URL is taken from the item's subtitle field.
        String imageUrl = currentItem.subtitle;
        // A null or empty URL skips loading, and the image view is cleared.
        if (imageUrl != null && !imageUrl.equals("")) {
            // Picasso loads asynchronously and replaces any request already pending for this image
            // view, which matters for recycled cards.
            Picasso.get().load(imageUrl).into(holder.image, null);
        } else {
            // Cancelling stops a load started for the card's previous item from finishing later
            // and showing the wrong image.
            Picasso.get().cancelRequest(holder.image);
            holder.image.setImageDrawable(null);
        }
        holder.title.setText(currentItem.title);
        holder.summary.setText(currentItem.label);
        return view;
    }

    /**
     * Holds the four views of one card so rebinding skips the lookups. As an inner class, each
     * instance also keeps a reference to its adapter.
     */
    public class ViewHolder {
        public ViewGroup itemsContainer;
        public ImageView image;
        public TextView title;
        public TextView summary;
    }
}
