/*
 * Adapter that renders recipient and account ListItems for a host fragment, reusing row views
 * through RecipientViewHolder tags. Each bind picks the row's layout from the item's flags, gives
 * the avatar letter a background popped from a shared stack, and installs fresh click listeners. A
 * row tap hands the item's data to the next screen only through static fields of
 * LoanStatusFragment, MvisaServiceActivity, HFCFundsTransferActivity and TransferFragment, which
 * are written just before startActivity. The options link calls back into the host fragment
 * instead.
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
import ke.co.hfgroup.android.HFCFundsTransferActivity;
import ke.co.hfgroup.android.MvisaServiceActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

import widget.BezelImageView;

public class RecipientAdapter2 extends BaseAdapter {
	/**
	 * Supplies the Activity for asset loading, inflation and starting screens, and the options
	 * link casts it to a concrete fragment type, so it must stay attached while rows are bound or
	 * tapped.
	 */
	public Fragment host;
    /**
     * Replaced by the constructor's list. getCount and getItem read it directly with no null
     * check, so it must be non-null once the adapter is queried.
     */
    public ArrayList<ListItem> items = new ArrayList<ListItem>();
	public Typeface regularFont, lightFont;
    /**
     * Drawable ids for the avatar circles. One is popped per getView call, not per position, so a
     * row that is scrolled away and back can return in a different colour.
     */
    public Stack<Integer> backgroundStack;
	
	/**
	 * Loads the regular and light Roboto fonts from the host activity's assets, so the host must
	 * already be attached to an activity when the adapter is built.
	 */
	public RecipientAdapter2(Fragment host, 
			MyApplication application, ArrayList<ListItem> items) {
		backgroundStack = new Stack<Integer>();
		this.host = host;
		this.items = items;
		regularFont = Typeface.createFromAsset
				(host.getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		lightFont = Typeface.createFromAsset
				(host.getActivity().getAssets(), "fonts/Roboto-Light.ttf");
		Typeface.createFromAsset
				(host.getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
		if (items != null) {
			items.size();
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

	/**
	 * Ids are list positions, so they change whenever the list changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item;
		final LayoutInflater inflater = LayoutInflater.
				from(host.getActivity());
		final RecipientViewHolder holder; 		
		
		// A recycled row already carries its holder as a tag, so the views are looked up only when
		// a new row is inflated.
		if (convertView == null) {
			item = inflater.inflate(
					R.layout.recipient_account_item, parent, false);
			holder = new RecipientViewHolder();
			holder.title = (TextView) item.findViewById(android.R.id.text1);
			holder.subtitle = (TextView) item.findViewById(android.R.id.text2);
			holder.detailText  = (TextView) item.findViewById(R.id.text3);
			holder.detailText2  = (TextView) item.findViewById(R.id.text4);
			holder.icon =  (BezelImageView)
					item.findViewById(android.R.id.icon);
			holder.imageAlt = (TextView) item.findViewById(R.id.image_alt);
			holder.accountHolder = (RelativeLayout)
					item.findViewById(R.id.account_holder);
			holder.placeholderHolder  = (LinearLayout)
					item.findViewById(R.id.placeholder_holder);
			holder.placeholderTitle = (TextView)
					item.findViewById(R.id.placeholder_title);
			holder.optionsLink = (LinearLayout)
					item.findViewById(R.id.options_link);
			item.setTag(holder);
		} else {
			item = convertView;
			holder =  (RecipientViewHolder) item.getTag();
		}
		
		final ListItem item1 = items.get(position);
		// Type 1002 shows only the placeholder block with the title; every other type shows the
		// account block.
		if (item1.type == 1002) {
			holder.placeholderHolder.setVisibility(View.VISIBLE);
			holder.accountHolder.setVisibility(View.GONE);
		} else {
			holder.placeholderHolder.setVisibility(View.GONE);
			holder.accountHolder.setVisibility(View.VISIBLE);
		}
		
		TextView altText = holder.imageAlt;
		final String title = item1.title;
		// The avatar letter is the uppercased first character. A null or empty title shows no
		// letter.
		altText.setText("");
		if (title != null) {
			if (!title.equals("")) {
				altText.setText(title.substring(0, 1).toUpperCase());
			}
		}
		
		holder.placeholderTitle.setText(item1.title);
		holder.icon.setVisibility(View.GONE);
		holder.imageAlt.setVisibility(View.VISIBLE);
		TextView altImage = holder.imageAlt;
		
		// refill the circle backgrounds once all have been used
		if (backgroundStack.isEmpty()) {
			backgroundStack.add(R.drawable.contact_image_circle_2);
			backgroundStack.add(R.drawable.contact_image_circle_7);
			backgroundStack.add(R.drawable.contact_image_circle_4);
			backgroundStack.add(R.drawable.contact_image_circle_5);
			backgroundStack.add(R.drawable.contact_image_circle_6);
			backgroundStack.add(R.drawable.contact_image_circle_3);
			backgroundStack.add(R.drawable.contact_image_circle_10);
			backgroundStack.add(R.drawable.contact_image_circle_11);
			backgroundStack.add(R.drawable.contact_image_circle_8);
			backgroundStack.add(R.drawable.contact_image_circle_9);
		}
		// Pop returns the last id pushed, so a refilled stack yields circle_9, then circle_8,
		// circle_11, circle_10, circle_3, circle_6, circle_5, circle_4, circle_7 and circle_2, and
		// is then refilled.
		altImage.setBackgroundResource(backgroundStack.pop());
		
		holder.title.setTypeface(regularFont);
    	holder.subtitle.setTypeface(lightFont);
    	holder.detailText.setTypeface(regularFont);
    	holder.detailText2.setTypeface(lightFont);
		// The flags are checked in the order pending, selected, cancelled, so an item with several
		// flags set uses the first match. Every branch sets the visibility of detailText,
		// detailText2 and optionsLink; otherwise a recycled row would keep the visibility of its
		// last item. Unlike the avatar code, these branches call toUpperCase on title, so title
		// must be non-null. The pending branch reads tags[3] and tags[4], so its item needs at
		// least five tags.
		if (item1.pending) {
			holder.title.setText(item1.title.toUpperCase());
		   	holder.subtitle.setText(AppUtils.maskAccountNumber(item1.code));
		   	
		   	holder.detailText2.setText((item1.tags[3]
		   			+ " - " + item1.tags[4]).toUpperCase());
			holder.detailText2.setVisibility(View.VISIBLE);
			holder.detailText.setVisibility(View.GONE);
			holder.optionsLink.setVisibility(View.VISIBLE);
		} else if (item1.selected) {
			// Saved items show the full code; all others show it through maskAccountNumber.
			if (item1.saved) {
		    	holder.subtitle.setText(item1.code);
		    } else {
		    	holder.subtitle.setText(AppUtils.maskAccountNumber(item1.code));
		    }
			// If tags[0], trimmed, is PLNKA2P, the second detail line is hidden; any other value
			// shows tags[3] there in upper case.
			if (item1.tags[0].trim().equals("PLNKA2P")) {
				holder.detailText2.setVisibility(View.GONE);
			} else {
				holder.detailText2.setText(item1.tags[3].toUpperCase());
				holder.detailText2.setVisibility(View.VISIBLE);
			}
		   	holder.title.setText(item1.title.toUpperCase());
			holder.detailText.setVisibility(View.GONE);
			holder.optionsLink.setVisibility(View.VISIBLE);
		} else if (item1.cancelled) {
			holder.title.setText(item1.title.toUpperCase());
		   	holder.subtitle.setText(AppUtils.maskAccountNumber(item1.code));
			holder.detailText.setText(" (own acc)");
			holder.detailText.setVisibility(View.VISIBLE);
			holder.detailText2.setVisibility(View.GONE);
			holder.optionsLink.setVisibility(View.GONE);
		} else {
			if (item1.saved) {
		    	holder.subtitle.setText(item1.code);
		    } else {
		    	holder.subtitle.setText(AppUtils.maskAccountNumber(item1.code));
		    }
		   	holder.title.setText(item1.title.toUpperCase());
			holder.detailText.setVisibility(View.GONE);
			holder.detailText2.setVisibility(View.GONE);
			holder.optionsLink.setVisibility(View.VISIBLE);
		}
	   	
    	// A new listener replaces the previous one on each bind and captures this position's item,
    	// so a recycled row never acts on the item it showed before.
    	item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 3 items open MvisaServiceActivity with the MVISASEND service type; every
				// other type opens HFCFundsTransferActivity.
				if (item1.type == 3) {
					// The target screen reads these statics after it starts, so they must be set
					// before startActivity.
					LoanStatusFragment.recipientAccount = item1.code;
		            LoanStatusFragment.presetAccount = item1.dueTime;
	                LoanStatusFragment.recipientName = item1.title;

	                try {
		                // Sets the cached token to empty and the currency to noSelection, so the
		                // new screen starts without them.
		                LoanStatusFragment.cachedToken = "";
		        		LoanStatusFragment.currency = AppConstants.noSelection;
		        		MvisaServiceActivity.serviceType = "MVISASEND";
			            Intent intent = new Intent(host.getActivity(), 
				                MvisaServiceActivity.class);
		                host.getActivity().startActivity(intent);
	                } catch (Exception e) {
	        			Toast.makeText(host.getActivity(), "Sorry, a problem occurred while opening...", Toast.LENGTH_LONG).show();
	        		}
	        	} else {
	        		// Any exception in this branch, such as one from a tags array with no entries,
	        		// is swallowed, so no screen opens and no message is shown.
	        		try {
	        			// Mode 3 is the default. It is kept for cancelled items and for any
	        			// tags[0] value not listed below; for example, tags[0] " PLNKA2C " trims
	        			// to PLNKA2C and gives mode 13.
	        			int transactionMode = 3;
		        		if (!item1.cancelled) {
		        			String svc = item1.tags[0].trim();
		        			String message = ">>>>>>>>>svc........svc: " + svc;
			        		if (svc.equals("SWIFT")) {
				        		transactionMode = 7;
		        			} else if (svc.equals("MB2BB")) {
				        		transactionMode = 8;
				        	} else if (svc.equals("PLNKA2A")) {
				        		transactionMode = 5;
				        	} else if (svc.equals("PLNKA2P")) {
				        		transactionMode = 6;
					        } else if (svc.equals("PLNKA2C")) {
					        	transactionMode = 13;
					        } else if (svc.equals("IFTMSISDN")) {
					        	transactionMode = 4;
					        }
						}

		        		HFCFundsTransferActivity.transferType = AppConstants.noSelection;
	        			HFCFundsTransferActivity.transferMode = transactionMode;
	        			
	        			TransferFragment.recipientName = item1.title;
	        			TransferFragment.recipientAccount = item1.code;
	        			// Cancelled items send -2 as the amount instead of dueTime.
	        			if (item1.cancelled) {
		        			HFCFundsTransferActivity.transferAmount = -2;
		        		} else {
		        			HFCFundsTransferActivity.transferAmount = item1.dueTime;
		        		}
	        			String message = ">>>>>>>>>here in ft........userRecID: " + FundsTransferActivity.referenceId;
	        			TransferFragment.selectedBank = item1.fromAccount;
	        			TransferFragment.intermediaryBank = item1.toAccount;
	        			
	        			TransferFragment.recipientAddress = item1.note;
	        			TransferFragment.recipientCity = item1.memo;
	        			
			            Intent intent = new Intent(host.getActivity(), 
				                HFCFundsTransferActivity.class);
			                   
		            	host.getActivity().startActivity(intent);
		            } catch (Exception e) {}
	        		
	        	}
			}
		});
    	
    	holder.optionsLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The host must be a SessionState for type 3 and a BillerAccountsFragment2
				// otherwise, or the cast throws ClassCastException.
				if (item1.type == 3) {
					((SessionState) host).showAccountOptions(item1);
				} else {
					((BillerAccountsFragment2) host). showOptionsDialog(item1);
				}
			}
		});
		
		return item;
	}
	
	/**
	 * Holds the row's views. They are looked up once when the row is inflated and stored as the
	 * row's tag, so recycled rows skip findViewById.
	 */
	public class RecipientViewHolder {
		public TextView title, subtitle, detailText, detailText2;
		public TextView imageAlt;
		public RelativeLayout accountHolder;
		public BezelImageView icon;
		
		public LinearLayout placeholderHolder, optionsLink;
		public TextView placeholderTitle;
	}
}
