/*
 * Renders a list of PaymentDetails entries for SchoolAccountsFragment2. Each row shows either an
 * image loaded by Picasso from the entry's description or a coloured badge with the name's first
 * letter, followed by the name, a summary and, when non-zero, a formatted balance. Badge colours
 * come from placeholderStack, which is shared across all binds. Tapping a row stores the entry in
 * the static OptionsScreen.selectedPayment and then starts SchoolFeesActivity. Tapping the options
 * link hands the entry to the fragment's showAccountOptions.
 */
package app.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Stack;

import app.log.UiHelper;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.SchoolFeesActivity;

import com.squareup.picasso.Picasso;

public class SchoolListAdapter extends BaseAdapter {
    public Typeface regularFont, lightFont;
    public ArrayList<PaymentDetails> billers=new ArrayList<PaymentDetails>();
    public SchoolAccountsFragment2 fragment;
    public int layoutId;
    /**
     * Holds badge drawables waiting to be used. It is refilled with seven entries whenever it runs
     * empty and is popped once for each bind that has no image.
     */
    public Stack<Integer> placeholderStack=new Stack<Integer>();
    /**
     * Formats the balance shown in the amount view.
     */
    public DecimalFormat formatter;
    public MyApplication application;
    /**
     * Stores the caller's list reference. Fonts are read through fragment.getResources(), so the
     * fragment must already be attached when the adapter is constructed.
     */
    public SchoolListAdapter(SchoolAccountsFragment2 fragment,MyApplication application,  ArrayList<PaymentDetails> billers, DecimalFormat formatter){
        this.fragment = fragment;
        this.billers = billers;
        this.formatter  = formatter;
        this.application= application;
        layoutId = R.layout.user_school_item_layout;
        regularFont = Typeface.createFromAsset(fragment.getResources().getAssets(),"fonts/Roboto-Regular.ttf");
        lightFont = Typeface.createFromAsset(fragment.getResources().getAssets(),"fonts/Roboto-Light.ttf");
        new DecelerateInterpolator();
    }
    @Override
    public int getCount() {
        return billers.size();
    }

    @Override
    public Object getItem(int position) {
        return billers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    @TargetApi(14)
    public View getView(int position, View convertView, ViewGroup parent){
        // Uses the same holder pattern as the other adapters: inflate and cache the views only
        // when no recycled view is given.
        BillerHolder billerHolder;
        if(convertView==null){
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(layoutId, parent, false);
            billerHolder = new BillerHolder();
            billerHolder.icon = (ImageView) convertView.findViewById(R.id.biller_image);
            billerHolder.amountView = (TextView) convertView.findViewById(R.id.amount);
            billerHolder.titleView = (TextView) convertView.findViewById(R.id.title);
            billerHolder.summaryView = (TextView) convertView.findViewById(R.id.summary);
            billerHolder.optionsLink = (LinearLayout) convertView.findViewById(R.id.options_link);
            billerHolder.initialsView = (TextView) convertView.findViewById(R.id.school_image_alt);
            convertView.setTag(billerHolder);
        }else {
            billerHolder = (BillerHolder) convertView.getTag();
        }
        billerHolder.titleView.setTypeface(regularFont);
        billerHolder.summaryView.setTypeface(lightFont);
        final PaymentDetails biller = billers.get(position);
        // An empty description, or the literal text "null", counts as having no image URL.
        // Otherwise the description is loaded as the image source.
        if(biller.description.equals("")||biller.description.equals("null")){

            // No image: show the initial on a rotating coloured circle
            billerHolder.icon.setVisibility(View.GONE);
            billerHolder.initialsView.setVisibility(View.VISIBLE);
            TextView initialsView = billerHolder.initialsView;
            if(placeholderStack.isEmpty()){
                placeholderStack.add(R.drawable.contact_image_circle_1);
                placeholderStack.add(R.drawable.contact_image_circle_2);
                placeholderStack.add(R.drawable.contact_image_circle_7);
                placeholderStack.add(R.drawable.contact_image_circle_4);
                placeholderStack.add(R.drawable.contact_image_circle_5);
                placeholderStack.add(R.drawable.contact_image_circle_6);
                placeholderStack.add(R.drawable.contact_image_circle_3);
            }

            // Pops are last-in first-out, so after a refill the colours come out in the order
            // circle_3, 6, 5, 4, 7, 2, 1, and then the stack refills. Because a colour depends on
            // bind order rather than position, a row can change colour when it scrolls back into
            // view.
            initialsView.setBackgroundResource(placeholderStack.pop());

        }else {
            billerHolder.icon.setVisibility(View.VISIBLE);
            billerHolder.initialsView.setVisibility(View.GONE);
            Picasso.get()
                    .load(biller.description)
                    .into(billerHolder.icon, null);

        }
        // Only the first character is shown, upper-cased. A null or empty name shows no letter.
        TextView initialsView = billerHolder.initialsView;
        String getFirstName = biller.name;
        initialsView.setText("");
        if(getFirstName!=null){
            if(!getFirstName.equals(""))
                initialsView.setText((getFirstName.substring(0, 1)).toUpperCase());
        }
        billerHolder.titleView.setText(biller.name);
        // When notes are empty or "null", the summary is the category, a space and the reference
        // on one line. Otherwise it is the notes, a newline and the reference. Either text is
        // built with UiHelper.appendAndSetText.
        if(biller.notes.equals("")||biller.notes.equals("null")){
            UiHelper.appendAndSetText(new StringBuilder().append(biller.category).append(" "), biller.reference, billerHolder.summaryView);
        }else {
            UiHelper.appendAndSetText(new StringBuilder().append(biller.notes).append("\n"), biller.reference, billerHolder.summaryView);
        }
        // A balance of exactly 0 hides the amount view. Any other value, negative included, is
        // shown after UiHelper.appendAppPrefixed writes its prefix and " " into the builder.
        if(biller.balance !=0){
            billerHolder.amountView.setVisibility(View.VISIBLE);
            StringBuilder amountStringBuilder = new StringBuilder();
            UiHelper.appendAppPrefixed(application, amountStringBuilder, " ");
            UiHelper.appendFormattedAndSet(formatter,biller.balance, amountStringBuilder, billerHolder.amountView);
            
        }else {
            billerHolder.amountView.setVisibility(View.GONE);
        }
        // Keeps the extra line spacing at 0 and uses a multiplier of 1.3, which spaces out the
        // two-line notes summary.
        billerHolder.summaryView.setLineSpacing(0, (float) 1.3);
        // Both listeners are replaced on every bind, so a recycled row captures the current final
        // biller rather than the entry it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static selection is set before the activity starts, so it already holds this
                // entry when SchoolFeesActivity is created.
                OptionsScreen.selectedPayment = biller;
                Intent i = new Intent(fragment.getActivity(), SchoolFeesActivity.class);
                fragment.getActivity().startActivity(i);
            }
        });
        billerHolder.optionsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.showAccountOptions(biller);
            }
        });

        return convertView;
    }
    /**
     * Caches the six views of one school row.
     */
    public class BillerHolder{
        public ImageView icon;
        public TextView initialsView;
        public TextView titleView;
        public TextView summaryView;
        public TextView amountView;
        public LinearLayout optionsLink;
    }
}
