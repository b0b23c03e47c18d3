/*
 * Binds a list of PaymentDetails to school search rows and opens the school fees screen for the
 * row that is tapped. getView reuses recycled rows through a view holder kept in the row's tag.
 * Each row shows either an image that Picasso loads from description or a coloured letter badge,
 * with the name as title and the reference in the summary. A tap stores the row's details in the
 * static OptionsScreen.selectedPayment before starting SchoolFeesActivity. All rows share one
 * stack of badge colours.
 */
package app.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Stack;

import app.log.UiHelper;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.SchoolFeesActivity;

public class SchoolSearchAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<PaymentDetails> items = new ArrayList<PaymentDetails>();
    public Typeface regularTypeface;
    public Typeface lightTypeface;
    public int itemLayoutId;
    /**
     * Badge backgrounds still to hand out. One is popped for each badge row and the stack is
     * refilled when empty, so colours follow the order in which getView is called, not the list
     * position.
     */
    public Stack<Integer> pendingColors = new Stack<Integer>();


    /**
     * Builds an instance of <code>SchoolSearchAdapter</code>.
     *
     * @param context <code>Context</code> instance.
     * @param items   items to display in the list.
     */
    public SchoolSearchAdapter(Context context, MyApplication app, ArrayList<PaymentDetails> items, DecimalFormat formatter) {
        this.context = context;
        this.items = items;
        itemLayoutId = R.layout.searched_school_item_layout;

        // Fetch desired image dimensions
        Resources res = context.getResources();
        res.getInteger(R.integer.down_sample_headline_image_width);
        res.getInteger(R.integer.down_sample_headline_image_width);


        // Both fonts are loaded once here and reused for every row in getView.
        regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");


        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        new DecelerateInterpolator();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }


    /**
     * Every branch sets the visibility of both the image and the badge, because a recycled row may
     * still show whichever one its previous item used.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SchoolViewHolder holder;

        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(itemLayoutId, parent, false);

            holder = new SchoolViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.biller_image);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.summaryView = (TextView) convertView.findViewById(R.id.summary);
            holder.altLabel = (TextView) convertView.findViewById(R.id.school_image_alt);
            convertView.setTag(holder);
        } else {
            holder = (SchoolViewHolder) convertView.getTag();
        }

        holder.titleView.setTypeface(regularTypeface);
        holder.summaryView.setTypeface(lightTypeface);

        final PaymentDetails details = items.get(position);

        // An empty description, or the literal text "null", means there is no image, so the badge
        // is shown instead.
        if ((details.description.equals("") || details.description.equals("null"))) {

            holder.image.setVisibility(View.GONE);
            holder.altLabel.setVisibility(View.VISIBLE);
            // refill the colour stack once every colour has been used
            if (pendingColors.isEmpty()) {
                // Pushed in this order, the stack pops circle 3 first, then 6, 5, 4, 7 and 2, and
                // finally 1 before refilling.
                pendingColors.add(R.drawable.contact_image_circle_1);
                pendingColors.add(R.drawable.contact_image_circle_2);
                pendingColors.add(R.drawable.contact_image_circle_7);
                pendingColors.add(R.drawable.contact_image_circle_4);
                pendingColors.add(R.drawable.contact_image_circle_5);
                pendingColors.add(R.drawable.contact_image_circle_6);
                pendingColors.add(R.drawable.contact_image_circle_3);
            }
            holder.altLabel.setBackgroundResource(pendingColors.pop());
        } else {
            holder.image.setVisibility(View.VISIBLE);
            holder.altLabel.setVisibility(View.GONE);
            // The description is used as the image location for Picasso, with no success or error
            // callback.
            Picasso.get().load(details.description).into(holder.image, null);

        }


        final TextView textView = holder.altLabel;
        // With no name, the alt label shows no letter.
        if (details.name != null && !details.name.equals("")) {
            textView.setText(details.name.substring(0, 1).toUpperCase());
        } else {
            textView.setText("");
        }
        holder.titleView.setText(details.name);
        // The builder passed to appendAndSetText starts with the notes and " - ", or with "Acc: "
        // when the notes are empty or the text "null"; the reference is passed alongside it.
        if (!details.notes.equals("") && !details.notes.equals("null")) {

            UiHelper.appendAndSetText(new StringBuilder().append(details.notes).append(" - "), details.reference, holder.summaryView);


        } else {

            UiHelper.appendAndSetText(UiHelper.newBuilder("Acc: "), details.reference, holder.summaryView);


        }


        // A new listener is set on every bind so it captures this position's details, not those of
        // the item the row showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionsScreen.selectedPayment = details;

                Intent paymentIntent = new Intent(context, SchoolFeesActivity.class);
                context.startActivity(paymentIntent);

            }
        });
        return convertView;
    }

    /**
     * The row id is just the position.
     */
    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    public class SchoolViewHolder {
        public ImageView image;
        public TextView titleView;
        public TextView summaryView;
        public TextView altLabel;
    }
}
