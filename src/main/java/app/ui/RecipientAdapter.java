/*
 * Binds a list of ListItem recipients to list rows and turns each row tap into a screen launch.
 * getView inflates a row once and caches its child views in a ViewHolder. It then chooses one of
 * five presentations from the item's type and its pending, selected and cancelled flags. A row tap
 * copies the item into static fields of LoanStatusFragment, TransferState and
 * FundsTransferActivity and starts the matching activity without intent extras. A tap on the
 * options area calls back into the owner. Badge colours come from a shared stack that refills
 * itself.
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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Stack;

import androidx.fragment.app.Fragment;
import ke.co.hfgroup.android.FundsTransferActivity;
import ke.co.hfgroup.android.MvisaServiceActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

import widget.BezelImageView;

public class RecipientAdapter extends BaseAdapter {

    /**
     * The hosting fragment. It supplies the activity used for inflating rows, loading fonts and
     * starting screens, and its class decides which options callback runs.
     */
    public Fragment owner;
    public Typeface boldFont;
    public Typeface lightFont;

    /**
     * The constructor stores the caller's list itself rather than a copy, so the rows show
     * whatever that list holds.
     */
    public ArrayList<ListItem> recipients = new ArrayList<ListItem>();

    /**
     * Holds one row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    public class ViewHolder {
        public BezelImageView avatarView;
        public TextView nameText;
        public TextView detailText;
        public TextView ownAccountText;
        public TextView initialText;
        public TextView placeholderTitle;
        public TextView amountText;
        public LinearLayout optionsLink;
        public RelativeLayout accountHolder;
        public LinearLayout placeholderHolder;
    }

    /**
     * Drawable ids for the initial badge. getView pops one per bind and refills all ten when the
     * stack is empty, so colours are handed out in the order circle 9, 8, 11, 10, 3, 6, 5, 4, 7,
     * 2, then repeat.
     */
    public Stack<Integer> avatarColors = new Stack<>();

    /**
     * The owner must be attached to an activity here, because the fonts load from its assets. A
     * detached fragment returns null from getActivity, and this constructor then throws.
     */
    public RecipientAdapter(Fragment context, MyApplication application, ArrayList<ListItem> values) {
        this.owner = context;
        this.recipients = values;

        //cached variables
        boldFont = Typeface.createFromAsset(owner.getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        lightFont = Typeface.createFromAsset(owner.getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        Typeface.createFromAsset(owner.getActivity().getAssets(), "fonts/Roboto-Medium.ttf");

        int count = 0;
        if(recipients != null)
            count = recipients.size();
    }

    @Override
    public int getCount() {
        return recipients.size();
    }

    @Override
    public Object getItem(int i) {
        return recipients.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions, so an item's id changes when the list is reordered.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        // When convertView is null, a new row is inflated and given a holder. Otherwise the
        // recycled row keeps its holder and only its contents are reset below.
        View rowView = convertView;
        ViewHolder holder = null;

        LayoutInflater inflater = LayoutInflater.from(owner.getActivity());
        if(convertView == null) {
            rowView = inflater.inflate(R.layout.recipient_account_item, parent, false);
            //setup the holder
            holder = new ViewHolder();
            holder.nameText = (TextView)rowView.findViewById(android.R.id.text1);
            holder.detailText = (TextView)rowView.findViewById(android.R.id.text2);
            //mini details
            holder.ownAccountText = (TextView)rowView.findViewById(R.id.text3);
            holder.amountText = (TextView)rowView.findViewById(R.id.text4);
            //avatar
            holder.avatarView = (BezelImageView)rowView.findViewById(android.R.id.icon);
            holder.initialText = (TextView)rowView.findViewById(R.id.image_alt);
            holder.accountHolder = (RelativeLayout)rowView.findViewById(R.id.account_holder);
            holder.placeholderHolder = (LinearLayout)rowView.findViewById(R.id.placeholder_holder);
            holder.placeholderTitle = (TextView)rowView.findViewById(R.id.placeholder_title);
            //options tap
            holder.optionsLink = (LinearLayout)rowView.findViewById(R.id.options_link);
            //set the holder on the row
            rowView.setTag(holder);
        } else {
            //recycle the holder
            holder = (ViewHolder) rowView.getTag();
        }

        final ListItem item = recipients.get(i);

        //placeholder rows show only the placeholder area
        if(item.type == 1002) {
            // Both visibilities are set in each case, because a recycled row still shows whichever
            // area its previous item used.
            holder.placeholderHolder.setVisibility(View.VISIBLE);
            holder.accountHolder.setVisibility(View.GONE);
        } else {
            holder.placeholderHolder.setVisibility(View.GONE);
            holder.accountHolder.setVisibility(View.VISIBLE);
        }
        // The badge shows "*" for a null or empty title, and otherwise the title's first character
        // in upper case, e.g. "savings" gives "S".
        String firstLetter = "*";
        TextView imageView = holder.initialText;
        String recipientName = item.title;
        if(recipientName != null && !recipientName.equals("")) {
            firstLetter = recipientName.substring(0, 1);
            firstLetter = firstLetter.toUpperCase();
        }
        imageView.setText(firstLetter);
        //set the text
        holder.placeholderTitle.setText(item.title);

        String lefthand = "    "+item.title;
        // The image avatar is always hidden and the letter badge always shown, which clears
        // whatever a recycled row displayed before.
        holder.avatarView.setVisibility(View.GONE);
        holder.initialText.setVisibility(View.VISIBLE);

        TextView mCanvas = holder.initialText;

        if(avatarColors.isEmpty()) {
            avatarColors.add(R.drawable.contact_image_circle_2);
            avatarColors.add(R.drawable.contact_image_circle_7);
            avatarColors.add(R.drawable.contact_image_circle_4);
            avatarColors.add(R.drawable.contact_image_circle_5);
            avatarColors.add(R.drawable.contact_image_circle_6);
            avatarColors.add(R.drawable.contact_image_circle_3);
            avatarColors.add(R.drawable.contact_image_circle_10);
            avatarColors.add(R.drawable.contact_image_circle_11);
            avatarColors.add(R.drawable.contact_image_circle_8);
            avatarColors.add(R.drawable.contact_image_circle_9);
        }
        // A colour is taken per bind, not per item, so a row scrolled away and back can come back
        // in a different colour.
        int sequence = avatarColors.pop();
        mCanvas.setBackgroundResource(sequence);

        // Fonts are set on every bind because one holder serves rows of every kind.
        holder.nameText.setTypeface(boldFont);
        holder.detailText.setTypeface(lightFont);
        holder.ownAccountText.setTypeface(boldFont);
        holder.amountText.setTypeface(lightFont);

        if(item.pending) {
            //main text
            holder.nameText.setText(item.title.toUpperCase());
            // Pending is tested before selected and cancelled, so an item with several flags
            // renders as pending. This branch reads tags 0, 3 and 4, e.g. tags 3 and 4 of "a" and
            // "b" give "A - B".
            holder.detailText.setText(AppUtils.maskAccountNumber(item.code));
            //mini details
            holder.amountText.setText((item.tags[3]+" - "+item.tags[4]).toUpperCase());
            //show just amount
            holder.amountText.setVisibility(View.VISIBLE);
            holder.ownAccountText.setVisibility(View.GONE);
            //open options
            holder.optionsLink.setVisibility(View.VISIBLE);
            lefthand = "    "+item.tags[0];
        } else if(item.selected) {
            //main text
            if(item.saved) { //show the account number instead
                // Saved items show the full account code. Other items show it through
                // AppUtils.maskAccountNumber.
                holder.detailText.setText(item.code);
            } else {
                holder.detailText.setText(AppUtils.maskAccountNumber(item.code));
            }
            // Tag 0 is trimmed before the comparison, so padded codes still match. A "PLNKA2P"
            // item shows no amount, and any other code shows tag 3 in upper case.
            if(item.tags[0].trim().equals("PLNKA2P")) {
                holder.amountText.setVisibility(View.GONE);
            } else {
                holder.amountText.setText(item.tags[3].toUpperCase());
                holder.amountText.setVisibility(View.VISIBLE);
            }
            holder.nameText.setText(item.title.toUpperCase());
            holder.ownAccountText.setVisibility(View.GONE);
            //open options
            holder.optionsLink.setVisibility(View.VISIBLE);
            lefthand = "    "+item.tags[0];
        } else if(item.cancelled) {
            //main text
            holder.nameText.setText(item.title.toUpperCase());
            // Cancelled items get the own-account label and no options link, so a tap on the row
            // is the only action they offer.
            holder.detailText.setText(AppUtils.maskAccountNumber(item.code));
            //mini details
            holder.ownAccountText.setText(" (own acc)");
            holder.ownAccountText.setVisibility(View.VISIBLE);
            holder.amountText.setVisibility(View.GONE);
            //hide options
            holder.optionsLink.setVisibility(View.GONE);
            lefthand = "    "+item.tags[0];
        } else {
            //main text
            if(item.saved) { //show the account number instead
                holder.detailText.setText(item.code);
            } else {
                holder.detailText.setText(AppUtils.maskAccountNumber(item.code));
            }
            // The default branch hides both the amount and the own-account label but keeps the
            // options link.
            holder.nameText.setText(item.title.toUpperCase());
            //mini details
            holder.ownAccountText.setVisibility(View.GONE);
            holder.amountText.setVisibility(View.GONE);
            //open options
            holder.optionsLink.setVisibility(View.VISIBLE);

        }

        // Listeners are replaced on every bind and capture the final item, so a recycled row never
        // acts on the item it showed before.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Service reference kept when tag 0 matches none of the codes below, and always
                // kept for cancelled items, which skip the matching.
                int reference = 3;
                // Type 3 items open MvisaServiceActivity. The recipient is handed over through
                // static fields on LoanStatusFragment and MvisaServiceActivity, all set before
                // startActivity.
                if(item.type == 3) {
                    LoanStatusFragment.recipientAccount = item.code;
                    LoanStatusFragment.presetAccount = item.dueTime;
                    LoanStatusFragment.recipientName = item.title;
                    try {
                        LoanStatusFragment.cachedToken = "";
                        LoanStatusFragment.currency = AppConstants.noSelection;
                        MvisaServiceActivity.serviceType = "MVISASEND";
                        Intent i = new Intent(owner.getActivity(), MvisaServiceActivity.class);
                        owner.getActivity().startActivity(i);
                    } catch (Exception e) {
                        Toast.makeText(owner.getActivity(), "Sorry, a problem occurred while opening...", Toast.LENGTH_LONG).show();
                    }
                } else {
                    try {
                        if(!item.cancelled) {
                            // Example: a tag 0 of " RTGS " trims to "RTGS" and selects reference
                            // 11, while an unlisted code such as "ABC" leaves the reference at 3.
                            String ttype = item.tags[0].trim();
                            String txt = "svcsvcsvcsvcsvc>>>>>>>>>>>>>>>>" + ttype;
                            if(ttype.equals("SWIFT")) {
                                reference = 7;
                            } else if(ttype.equals("MB2BB")) {
                                reference = 8;
                            } else if(ttype.equals("PLNKA2A")) {
                                reference = 5;
                            } else if(ttype.equals("PLNKA2P")) {
                                reference = 6;
                            } else if(ttype.equals("PLNKA2C")) {
                                reference = 13;
                            } else if(ttype.equals("IFTMSISDN")) {
                                reference = 4;
                            } else if(ttype.equals("RTGS")) {
                                reference = 11;
                            }
                        }
                        // Any exception in this block shows a message, and then no screen opens.
                        FundsTransferActivity.selection = AppConstants.noSelection;
                        FundsTransferActivity.serviceType = reference;
                        TransferState.recipientName = item.title;
                        TransferState.recipientAccount = item.code;
                        TransferState.recipientAddress = item.note;
                        TransferState.recipientCity = item.memo;
                        // Cancelled items pass -2 as the reference id instead of their dueTime.
                        if(item.cancelled) {
                            FundsTransferActivity.referenceId = -2L;
                        } else {
                            FundsTransferActivity.referenceId = item.dueTime;
                        }
                        // The bank fields take the item's fromAccount and toAccount values.
                        TransferState.selectedBank = item.fromAccount;
                        TransferState.intermediaryBank = item.toAccount;
                        Intent i = new Intent(owner.getActivity(), FundsTransferActivity.class);
                        owner.getActivity().startActivity(i);
                    } catch (Exception e) {
                        Toast.makeText(owner.getActivity(), "Sorry, a problem occurred while opening...", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        holder.optionsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The owner is cast by item type, so it must be a SessionState for type 3 and
                // a RecipientListFragment otherwise, or the cast throws.
                if(item.type == 3) {
                    ((SessionState) owner).showAccountOptions(item);
                } else {
                    ((RecipientListFragment) owner).showOptionsDialog(item);
                }
            }
        });
        // The same view is returned whether it was inflated or recycled.
        return rowView;
    }
}
