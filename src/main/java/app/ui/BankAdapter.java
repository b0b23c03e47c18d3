/*
 * Binds a list of ServiceItem entries to rows that show either a logo image or a coloured circle
 * with an initial letter. getView inflates rows once, then reuses them through a ViewHolder stored
 * as the view's tag. The item with code "HF1" at position 0 gets the app launcher icon and a
 * visible separator. Other items load their extra field as an image URL with Picasso, or fall back
 * to the initial letter on a background taken from colorStack.
 */
package app.ui;

import android.annotation.TargetApi;
import android.content.Context;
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

import java.util.ArrayList;
import java.util.Stack;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import com.squareup.picasso.Picasso;

public class BankAdapter extends BaseAdapter	{
	public int layoutId;
	public ArrayList<ServiceItem> banks;

	public Context context;
	public Typeface regularFont,lightFont;
	/**
	 * Shared by all rows: each bound row without a logo pops one background, and the stack is
	 * refilled when empty. Colours follow binding order rather than position, so a recycled row
	 * can change colour when it is bound again.
	 */
	public Stack<Integer> colorStack = new Stack<Integer>();
	
	public BankAdapter(Context ctx, MyApplication app,ArrayList<ServiceItem> banks) {
		this.context = ctx;
		this.banks = banks;
		this.layoutId = R.layout.bank_item_layout;
		
		final Resources resources = ctx.getResources();
		
		int requestedWidth = resources.getInteger(R.integer.down_sample_headline_image_width);

		int requestHeight= resources.getInteger(R.integer.down_sample_headline_image_width);
		
		// Both typefaces are loaded once per adapter and applied to every row in getView.
		this.regularFont = Typeface.createFromAsset(ctx.getAssets(),
				"fonts/Roboto-Regular.ttf");
		this.lightFont = Typeface.createFromAsset(ctx.getAssets(),
				"fonts/Roboto-Light.ttf");
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

		final DecelerateInterpolator interpolator = new DecelerateInterpolator();
	}

	public int getCount() {
		return banks.size();
	}

	public Object getItem(int index) {
		return this.banks.get(index);
	}

	/**
	 * Ids are the positions themselves, so the same item gets a different id if banks is
	 * reordered.
	 */
	public long getItemId(int pos){
		 return pos;
	 }

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		// A new row is inflated only when there is no recycled view; the looked-up child views are
		// cached in a ViewHolder so later binds skip findViewById.
		if (convertView == null) {
			view = LayoutInflater.from(this.context).inflate(this.layoutId,
					parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.image);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.summary = (TextView) view.findViewById(R.id.summary);

         	holder.initialText = (TextView)view.findViewById(R.id.image_alt);
         	holder.separator = (TextView)view.findViewById(R.id.separator);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		// Applied on every bind, whether the row was just inflated or recycled.
		holder.title.setTypeface(regularFont);
		holder.summary.setTypeface(lightFont);
		

		// Retrieve bank object.
        ServiceItem bank = this.banks.get(pos);
      
        // Only an item with code "HF1" at position 0 gets the launcher icon and a visible separator.
        // The same code at any other position takes the normal path. The code must not be null.
        if(bank.code.equals("HF1") && pos==0){
      	  holder.icon.setVisibility(View.VISIBLE);
          
			holder.initialText.setVisibility(View.GONE);
			// Cancelling any pending Picasso load for this recycled ImageView stops a logo from an
			// earlier bind replacing the launcher icon.
			Picasso.get().cancelRequest(holder.icon);
			holder.icon.setImageResource(R.drawable.ic_launcher);
			
			// Each branch sets the separator and both visibilities explicitly, because a recycled
			// row keeps whatever state its last item left.
			holder.separator.setVisibility(View.VISIBLE);
      
        }else{

		// extra must not be null; an empty string or the literal text "null" both mean there is no
		// logo URL.
		if (bank.extra.equals("") || bank.extra.equals("null")) {
			holder.icon.setVisibility(View.GONE);
			holder.initialText.setVisibility(View.VISIBLE);
			final TextView initialContainer = holder.initialText;
			// Refilled in push order, so pops come out in reverse: the first logo-less row gets
			// circle_3, the seventh gets circle_1, and the eighth triggers a refill and gets
			// circle_3 again.
			if	(colorStack.isEmpty()){
				colorStack.add(R.drawable.contact_image_circle_1);
				colorStack.add(R.drawable.contact_image_circle_2);
				colorStack.add(R.drawable.contact_image_circle_7);
				colorStack.add(R.drawable.contact_image_circle_4);
				colorStack.add(R.drawable.contact_image_circle_5);
				colorStack.add(R.drawable.contact_image_circle_6);
				colorStack.add(R.drawable.contact_image_circle_3);
			}
			initialContainer.setBackgroundResource(colorStack.pop());
			holder.separator.setVisibility(View.GONE);
		} else {
			holder.icon.setVisibility(View.VISIBLE);
			holder.initialText.setVisibility(View.GONE);
			// Loads extra as the image source into the icon, with no callback.
			Picasso.get().load(bank.extra).into(holder.icon, null);
			
			holder.separator.setVisibility(View.GONE);
			
		}
		
      }
		  

		// The letter comes from name, not code. A null or empty name clears the letter.
		final TextView contactInitial = holder.initialText;

		String photoUrl = bank.name;

		if (photoUrl != null && !photoUrl.equals("")) {            		
			// Takes the first character and upper-cases it in the default locale: a name of
			// "equity" shows "E".
			contactInitial.setText(photoUrl.substring(0, 1).toUpperCase());           
		} else {
			contactInitial.setText("");
		}
        
		// Only the title receives text here; the summary view is styled but its text is never set
		// in this method.
		holder.title.setText(bank.name);

		return view;
	}

	/**
	 * Caches the five child views of one row so getView can rebind a recycled row without looking
	 * them up again.
	 */
	public class ViewHolder {
		public ImageView icon;
		public TextView title;
		public TextView summary;
		public TextView initialText;
		public TextView separator;
	}

}
