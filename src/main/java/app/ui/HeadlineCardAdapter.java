/*
 * Binds Destination items into cards of a caller-chosen layout. Each card gets a title, a
 * location, a main image loaded by Picasso and thumbnails picked from the images list; rating and
 * distance stay hidden. The animation state lives in the adapter, not the views, so the first-seen
 * tracking survives view recycling across calls to getView. Speed from the HeadlineHost settings
 * is read at animation time to set the duration.
 */
package app.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;

import app.list.HeadlineHost;
import ke.co.hfgroup.android.R;
import com.squareup.picasso.Picasso;

/**
 * List adapter for Destination cards. Each card has a main image, up to two thumbnails taken from
 * the comma-separated images, and a one-time entry animation per row while scrolling down.
 */
public class HeadlineCardAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<Destination> headlines = new ArrayList<>();
    public HeadlineHost settings;
    public Typeface lightTypeface, regularTypeface;
    /**
     * List size captured at construction. It only sizes animated; getCount reads the live list.
     */
    public int count;
    public int layoutRes;
    /**
     * Per-position flag, set once a row's entry animation has been started.
     */
    public SparseBooleanArray animated;
    /**
     * Highest position animated so far. It starts at -1 so position 0 qualifies first.
     */
    public int lastAnimated;
    /**
     * Display height in pixels, used as the starting vertical offset so an animated row slides up
     * from one screen below.
     */
    public int screenHeight;
    public long animDelay;
    public Interpolator interpolator;
    public double scaleFactor;

    public HeadlineCardAdapter(Context context, HeadlineHost settings, ArrayList<Destination> items, int layoutRes) {
        super();

        this.context = context;
        this.headlines = items;
        this.settings = settings;
        this.layoutRes = layoutRes;

        Resources res = context.getResources();
        final int thumbImageWidthHorizontal = res.getInteger(R.integer.down_sample_headline_image_width), thumbImageHeightHorizontal = res.getInteger(R.integer.down_sample_headline_image_width);

        regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");

        if (this.headlines != null) {
            count = headlines.size();
        }

        lastAnimated = -1;
        animated = new SparseBooleanArray(count);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        interpolator = new DecelerateInterpolator();
    }

    @Override
    public int getCount() {
        return headlines.size();
    }

    @Override
    public Object getItem(int position) {

        return headlines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(14)
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        HeadlineHolder holder;

        // A new view is inflated and its children cached in a HeadlineHolder tag; a recycled view
        // reuses that holder.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);

            view = inflater.inflate(layoutRes, parent, false);
            holder = new HeadlineHolder();

            holder.headlineImage = (ImageView) view.findViewById(R.id.headline_image);
            holder.thumbnailOne = (ImageView) view.findViewById(R.id.headline_image_2);
            holder.thumbnailTwo = (ImageView) view.findViewById(R.id.headline_image_3);

            holder.titleView = (TextView) view.findViewById(R.id.headline_title);
            holder.distanceView = (TextView) view.findViewById(R.id.distance);
            holder.locationView = (TextView) view.findViewById(R.id.location);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);

            view.setTag(holder);
        } else {
            holder = (HeadlineHolder) view.getTag();
        }

        Destination headline = headlines.get(position);
        holder.titleView.setTypeface(regularTypeface);
        holder.locationView.setTypeface(lightTypeface);
        holder.distanceView.setTypeface(lightTypeface);

        String imageUrl = headline.imageFileName;

        // With a null or empty imageUrl, headlineImage is cleared, so a recycled view does not keep
        // its earlier image.
        if (imageUrl != null && !imageUrl.equals("")) {
            holder.headlineImage.setVisibility(View.VISIBLE);

            // The image is loaded with no callback, so load results are not reported here.
            Picasso.get().load(imageUrl).into(holder.headlineImage, null);
        } else {
            Picasso.get().cancelRequest(holder.headlineImage);
            holder.headlineImage.setImageDrawable(null);
        }

        holder.locationView.setText(headline.location);
        holder.titleView.setText(headline.title);
        holder.ratingBar.setVisibility(View.GONE);

        holder.distanceView.setVisibility(View.GONE);

        // images must not be null. Blank entries are dropped. For example, "a, ,b,c" gives [a,
        // b, c]: b goes to thumbnailOne, c to thumbnailTwo, and a is not used here.
        String images = headline.images;
        ArrayList<String> imagesList = new ArrayList<>();
        String[] imageArray = images.split(",");

        for (String item : imageArray) {
            if (item != null && !item.trim().equals("")) {
                imagesList.add(item);
            }
        }

        // Thumbnails are cleared and their pending loads cancelled before new ones start. This way
        // a recycled row shows nothing from its earlier item when this item has fewer images.
        Picasso.get().cancelRequest(holder.thumbnailOne);
        holder.thumbnailOne.setImageDrawable(null);
        Picasso.get().cancelRequest(holder.thumbnailTwo);
        holder.thumbnailTwo.setImageDrawable(null);

        if (imagesList.size() > 1) {
            if (!imagesList.get(1).equals("")){
                Picasso.get().load(imagesList.get(1)).into(holder.thumbnailOne, null);
            }
        }

        if (imagesList.size() > 2) {
            if (!imagesList.get(2).equals("")){
                Picasso.get().load(imagesList.get(2)).into(holder.thumbnailTwo, null);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Animate each row once, the first time it appears while scrolling down.
            if (!animated.get(position) && position > lastAnimated) {
                scaleFactor = this.settings.speed;
                // Duration is 15000 divided by speed, capped at 1000 ms. Speed 30 gives 500 ms;
                // speed 10 gives 1500, capped to 1000. Any speed whose integer part is 0, such as
                // 0.5, gives 1000.
                animDelay = (int) scaleFactor == 0 ? 1000L : (long) ((1d / scaleFactor) * 15000.0);
                if (animDelay > 1000L) animDelay = 1000L;

                // lastAnimated moves up before the animation starts. Rows at or below it, reached
                // again by scrolling back, fail the position test and do not animate.
                lastAnimated = position;

                view.setTranslationX(0f);
                // The row starts one screen height low, tilted 45 degrees about the X axis and
                // scaled to 70% by 55%. It then animates back to no offset, no tilt and full size.
                view.setTranslationY(screenHeight);
                view.setRotationX(45.0f);
                view.setScaleX(0.7f);
                view.setScaleY(0.55f);
                view.animate()
                .rotationX(0f)
                .rotationY(0f)
                .translationX(0f).translationY(0f)
                        .setDuration(animDelay)
                .scaleX(1f).scaleY(1f)
                .setInterpolator(interpolator)
                .setStartDelay(0)
                .start();

                animated.put(position, true);
            }
        }
        return view;
    }

    public class HeadlineHolder {
        public ImageView headlineImage, thumbnailOne, thumbnailTwo;
        public TextView titleView, locationView, distanceView;
        public RatingBar ratingBar;
    }
}
