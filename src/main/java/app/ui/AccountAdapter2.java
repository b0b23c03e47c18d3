/*
 * Builds list rows for account-like ListItems from one row layout, caching a view holder as each
 * row's tag so recycled rows skip the findViewById lookups. Each row shows either a placeholder
 * panel or an account panel, chosen by item type, plus an initial on a coloured circle, the
 * upper-cased name and up to two detail lines parsed from fieldsSpec. Circle backgrounds come from
 * a shared stack that is refilled when empty, so a row's colour depends on how many rows were
 * bound before it, not on its position. A row tap opens the school fees activity, and the options
 * link hands the item back to the owning fragment.
 */
package app.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Stack;

import app.log.UiHelper;
import ke.co.hfgroup.android.HFCFundsTransferActivity;
import ke.co.hfgroup.android.HFCSchoolFeesActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

import widget.BezelImageView;
import androidx.fragment.app.Fragment;

public class AccountAdapter2 extends BaseAdapter {

    /**
     * Backing list; the constructor replaces it with the list passed in, and getCount, getItem and
     * getView read it by position.
     */
    public ArrayList<ListItem> items = new ArrayList<ListItem>();
    /**
     * Drawable ids, one popped for each bound row; after ten binds it is empty and getView refills
     * it.
     */
    public Stack<Integer> colorStack = new Stack<Integer>();
    /**
     * Supplies the activity for assets, inflation and launching, and the options link casts it to
     * a concrete fragment type.
     */
    public Fragment fragment;
    public Typeface regularTypeface;
    public Typeface lightTypeface;

    /**
     * Views looked up once when a row is inflated and stored as the row's tag; every later bind of
     * that row reads them back from the tag.
     */
    public class ViewHolder {

        public TextView primaryText;
        public TextView secondaryText;
        public TextView tertiaryText;
        public TextView quaternaryText;
        public TextView initialsView;
        public BezelImageView iconView;
        public RelativeLayout accountHolder;
        public LinearLayout placeholderHolder;
        public LinearLayout optionsLink;
        public TextView placeholderTitle;

    }

    public AccountAdapter2(Fragment fragment, MyApplication app, ArrayList<ListItem> items) {
        this.fragment = fragment;
        this.items = items;
        // Fonts are loaded once here and reused on every bind, so the fragment must already have
        // an activity when the adapter is built.
        this.regularTypeface = Typeface.createFromAsset(this.fragment.getActivity()
                .getAssets(), "fonts/Roboto-Regular.ttf");
        this.lightTypeface = Typeface.createFromAsset(this.fragment.getActivity().getAssets(),
                "fonts/Roboto-Light.ttf");
        Typeface.createFromAsset(this.fragment.getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        if (this.items != null) {
            int x = this.items.size();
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
        // The position itself serves as the id, so ids follow list order rather than item
        // identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
        ViewHolder holder;

        // A null convertView means there is no row to recycle, so the layout is inflated without
        // attaching it to parent and its views are cached in a new holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.school_fees_beneficiary_view,
                    parent, false);
            holder = new ViewHolder();
            holder.primaryText = (TextView) convertView.findViewById(android.R.id.text1);
            holder.secondaryText = (TextView) convertView.findViewById(android.R.id.text2);
            holder.tertiaryText = (TextView) convertView.findViewById(R.id.text3);
            holder.quaternaryText = (TextView) convertView.findViewById(R.id.text4);
            holder.iconView = (BezelImageView) convertView.findViewById(android.R.id.icon);
            holder.initialsView = (TextView) convertView.findViewById(R.id.image_alt);
            holder.accountHolder = (RelativeLayout) convertView.findViewById(R.id.account_holder);
            holder.placeholderHolder = (LinearLayout) convertView.findViewById(R.id.placeholder_holder);
            holder.placeholderTitle = (TextView) convertView.findViewById(R.id.placeholder_title);
            holder.optionsLink = (LinearLayout) convertView.findViewById(R.id.options_link);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ListItem item = items.get(position);

        // Both panels are set on every bind because a recycled row may still be in the other
        // state.
        if (item.type == 1002) {
            holder.placeholderHolder.setVisibility(View.VISIBLE);
            holder.accountHolder.setVisibility(View.GONE);

        } else {
            holder.placeholderHolder.setVisibility(View.GONE);
            holder.accountHolder.setVisibility(View.VISIBLE);
        }

        TextView imageAltText = holder.initialsView;

        String name = item.details.name;

        // A null or empty name leaves the circle blank; otherwise the first character after
        // trimming is shown in upper case, e.g. " mary" becomes "M".
        if (name != null && !name.equals("")) {
            String firstLetter = name.trim().substring(0, 1);
            imageAltText.setText(firstLetter.toUpperCase());
        } else {
            imageAltText.setText("");
        }

        holder.placeholderTitle.setText(item.details.name);
        holder.iconView.setVisibility(View.GONE);
        holder.initialsView.setVisibility(View.VISIBLE);

        TextView bgShape = holder.initialsView;

        // The stack is refilled only when empty and is popped in reverse of the add order, so the
        // first bind gets circle_9, the second circle_8, and the eleventh starts over at circle_9.
        if (colorStack.isEmpty()) {
            colorStack.add(R.drawable.contact_image_circle_2);
            colorStack.add(R.drawable.contact_image_circle_7);
            colorStack.add(R.drawable.contact_image_circle_4);
            colorStack.add(R.drawable.contact_image_circle_5);
            colorStack.add(R.drawable.contact_image_circle_6);
            colorStack.add(R.drawable.contact_image_circle_3);
            colorStack.add(R.drawable.contact_image_circle_10);
            colorStack.add(R.drawable.contact_image_circle_11);
            colorStack.add(R.drawable.contact_image_circle_8);
            colorStack.add(R.drawable.contact_image_circle_9);
        }
        int currentColor = colorStack.pop();
        bgShape.setBackgroundResource(currentColor);
        holder.primaryText.setTypeface(this.regularTypeface);
        holder.secondaryText.setTypeface(this.lightTypeface);
        holder.tertiaryText.setTypeface(this.lightTypeface);
        holder.quaternaryText.setTypeface(this.lightTypeface);


        holder.primaryText.setText(name != null ? name.toUpperCase() : "");
        // Both detail lines are hidden before parsing so a recycled row never keeps text from an
        // earlier item; each line is shown only when its segment parses.
        holder.secondaryText.setVisibility(View.GONE);
        holder.tertiaryText.setVisibility(View.GONE);

        // fieldsSpec is split on '|', and segments 1 and 2 are each split on '*' to show "FIRST -
        // THIRD". For example, "x|a*b*c|d*e*f" shows "A - C" and "D - F", and segment 0 is never
        // shown.
        try {
            // A null fieldsSpec, or a segment 2 with fewer than three '*' parts, throws inside
            // this try and the catch logs it; a line already set before the failure stays visible.
            String details = item.details.fieldsSpec;
            String[] liner = details.split("\\|");
            String line1;
            String line2;
            if (liner.length > 1 && liner[1].split("\\*").length > 2) {
                line1 = liner[1];
                String[] lineSplit = line1.split("\\*");
                String lineFirst = lineSplit[0].trim();
                String lineLast = lineSplit[2].trim();
                String fullName = lineFirst.toUpperCase() + " - " + lineLast.toUpperCase();
                holder.secondaryText.setText(fullName);
                holder.secondaryText.setVisibility(View.VISIBLE);
            }
            if (liner.length > 2) {
                line2 = liner[2];
                String[] lineSplit = line2.split("\\*");
                String lineFirst = lineSplit[0].trim();
                String lineLast = lineSplit[2].trim();
                String fullName = lineFirst.toUpperCase() + " - " + lineLast.toUpperCase();
                holder.tertiaryText.setText(fullName);
                holder.tertiaryText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            UiHelper.logConcatException(">>>>>>>>", e);
        }

        holder.quaternaryText.setVisibility(View.GONE);

        holder.optionsLink.setVisibility(View.VISIBLE);

        // Listeners are set on every bind, replacing those of the recycled row, and capture the
        // final item for this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The row's data is passed on through static fields rather than Intent extras,
                    // and all of them are assigned before startActivity.
                    HFCFundsTransferActivity.transferType = AppConstants.noSelection;
                    HFCSchoolFeesActivity.userRecipientId = item.dueTime;
                    BillFragment2.selectedSchool = item.details;
                    Intent intent = new Intent(fragment.getActivity(), HFCSchoolFeesActivity.class);
                    fragment.getActivity().startActivity(intent);
                } catch (Exception e) {
                    UiHelper.logConcatException(">>>>>>>>>>", e);
                }
            }
        });

        // options
        holder.optionsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 3 items cast the fragment to SessionState and all others to
                // BillerAccountsFragment. The adapter must be given the matching fragment or the
                // cast throws.
                if (item.type == 3) {
                    SessionState ownerfragment = (SessionState) fragment;
                    ownerfragment.showAccountOptions(item);
                } else {
                    BillerAccountsFragment ownerfragment = (BillerAccountsFragment) fragment;
                    ownerfragment.showAccountOptions(item);
                }
            }
        });


        return convertView;
    }


}
