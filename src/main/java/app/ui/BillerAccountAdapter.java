/*
 * Binds a list of saved biller accounts to rows showing a logo, a title, an account summary, an
 * optional amount and an optional reminder day. A row tap either goes straight to payment or, for
 * a non-status-2 account with quantity 1, first runs BillFetchTask to ask the server for the bill
 * amount. Both paths end in launchBillPayment, which passes the item to BillPaymentActivity
 * through static fields on ActionFragment. The row's options link hands the item to
 * host.showAccountOptions.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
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

import app.log.UiHelper;
import app.net.AesCipher;
import ke.co.hfgroup.android.BillPaymentActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

import org.json.JSONObject;
import com.squareup.picasso.Picasso;

public class BillerAccountAdapter extends BaseAdapter {

	/**
	 * Replaced by the caller's list in the constructor and held by reference, so getCount and
	 * getView read whatever that list holds when called.
	 */
	public ArrayList<ListItem> billAccounts = new ArrayList<>();
	public DecimalFormat amountFormat;
	public BillSelection host;
	public int layoutRes;
	public MyApplication app;
	public Typeface regularFont, lightFont;
	public int billType = 1;

	public BillerAccountAdapter(BillSelection host, MyApplication app, ArrayList<ListItem> billAccounts, DecimalFormat amountFormat) {
		this.host = host;
		this.billAccounts = billAccounts;
		this.amountFormat = amountFormat;
		this.app  = app;
		this.layoutRes = R.layout.user_biller_account_item_layout;
        // Both fonts are loaded from assets once per adapter, so the host must already be attached
        // to an activity when the adapter is built.
        this.regularFont = Typeface.createFromAsset(host.getActivity().getAssets(),
	            "fonts/Roboto-Regular.ttf");
        this.lightFont = Typeface.createFromAsset(host.getActivity().getAssets(),
	            "fonts/Roboto-Light.ttf");
        new DecelerateInterpolator();
	}

	@Override
	public int getCount() {
		return billAccounts.size();
	}

	@Override
	public Object getItem(int position) {
		return billAccounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		BillerViewHolder billerViewHolder;
		
		
		// View holder pattern: child views are looked up once per inflated row and cached in the
		// tag, so recycled rows skip findViewById.
		if (null == convertView) {

			convertView = LayoutInflater.from(host.getActivity()).inflate(layoutRes, parent, false);
			billerViewHolder = new BillerViewHolder();
			billerViewHolder.billerImage = (ImageView) convertView.findViewById(R.id.biller_image);
			billerViewHolder.amountView = (TextView) convertView.findViewById(R.id.amount);
			billerViewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
			billerViewHolder.summaryView = (TextView) convertView.findViewById(R.id.summary);
			billerViewHolder.optionsLink = (LinearLayout) convertView.findViewById(R.id.options_link);
            billerViewHolder.scheduleView = (TextView) convertView.findViewById(R.id.schedule_date);
			convertView.setTag(billerViewHolder);
		} else {

			billerViewHolder = (BillerViewHolder) convertView.getTag();
		}
		
		billerViewHolder.titleView.setTypeface(regularFont);
		billerViewHolder.summaryView.setTypeface(lightFont);
		billerViewHolder.scheduleView.setTypeface(lightFont);
		final ListItem item = billAccounts.get(position);
		OfferModel account = item.account;

        // A recycled ImageView may still have a load pending from the row it showed before.
        // Cancelling it stops that image landing on this row.
        Picasso.get().cancelRequest(billerViewHolder.billerImage);
        // Status 2 accounts use the built-in icon. Their title is account.title plus split element
        // 1 of the description, trimmed and uppercased. For example, title "Pay" with description
        // "Till - shop" gives "Pay - SHOP".
        if(account.status == 2){
            billerViewHolder.billerImage.setVisibility(View.VISIBLE);
            billerViewHolder.billerImage.setImageResource(R.drawable.mpesa_biller_icon);

            String billerTitle = account.description;

            // Use only the part after the dash as the title
            if(billerTitle.contains("-")){
                String title[] = billerTitle.split("-");
                if(title.length > 1){
                    billerTitle = title[1].trim();
                }
            }

            billerViewHolder.titleView.setText(account.title + " - " + billerTitle.toUpperCase());
        }else{
            // address is loaded as an image URL. If it is null, empty or the literal string
            // "null", a bundled icon is shown instead, and both cases title the row with the
            // uppercased description.
            if (null != item.account.address && !item.account.address.equals("") && !item.account.address.equals("null")) {
                billerViewHolder.billerImage.setVisibility(View.VISIBLE);
                Picasso.get().load(item.account.address).into(billerViewHolder.billerImage, null);
                billerViewHolder.titleView.setText(item.account.description.toUpperCase());

            } else {
                billerViewHolder.billerImage.setVisibility(View.VISIBLE);
                billerViewHolder.billerImage.setImageResource(R.drawable.transaction_details_merchant_blue);
                billerViewHolder.titleView.setText(item.account.description.toUpperCase());
            }
        }

        // The summary is "Acc: " plus code for status 2 or when the title is empty or "null".
        // Otherwise it reads "title - code".
        if (item.account.status == 2) {
			UiHelper.appendAndSetText(UiHelper.newBuilder("Acc: "),
					item.code, billerViewHolder.summaryView);

		} else {

			if (!item.title.equals("") && !item.title.equals("null")) {
				UiHelper.appendAndSetText(new StringBuilder().append(item.title).append(" - "), item.code,
						billerViewHolder.summaryView);
			} else {

				UiHelper.appendAndSetText(UiHelper.newBuilder("Acc: "), item.code,
						billerViewHolder.summaryView);

			}
		}
		
		// A rate of 0 hides the amount view. Any other rate is written through
		// UiHelper.appendAppPrefixed and appendFormattedAndSet using amountFormat.
		if (0 != item.rate) {
			billerViewHolder.amountView.setVisibility(View.VISIBLE);
			StringBuilder amountText = new StringBuilder();
			UiHelper.appendAppPrefixed(app, amountText, " ");
			UiHelper.appendFormattedAndSet(amountFormat, item.rate, amountText,
					billerViewHolder.amountView);
		} else {
			billerViewHolder.amountView.setVisibility(View.GONE);
		}

        // A positive count shows, for example, "REMINDER ON 5" followed by the uppercased
        // AppUtils.getDaySuffix result. A count of 0 or less hides the line.
        if(item.count > 0){
            billerViewHolder.scheduleView.setVisibility(View.VISIBLE);
            billerViewHolder.scheduleView.setText(UiHelper.newBuilder("REMINDER ON ").append(item.count).append(AppUtils.getDaySuffix(item.count).toUpperCase()).toString());
        }else{
            billerViewHolder.scheduleView.setVisibility(View.GONE);
        }

		
		// Listeners are set again on each bind so that a recycled row acts on the item it now
		// shows, which the final local captures.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(item.account.status == 2){
					proceedWith(BillerAccountAdapter.this, item);
				}else{
					// Billers with quantity 1 need their bill fetched first
					if(item.account.quantity == 1){
						fetchBill(item);
					}else{
						proceedWith(BillerAccountAdapter.this, item);
					}
				}
			}
		});

		billerViewHolder.optionsLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				host.showAccountOptions(item);
			}
		});

		return convertView;
	}
	
	/**
	 * Static entry point shared by the row click and BillFetchTask. It only forwards to
	 * launchBillPayment.
	 */
	public static void proceedWith(BillerAccountAdapter adapter, ListItem billAccount) {
		
		adapter.launchBillPayment(billAccount);
	}
	
	
	/**
	 * Hands the payment over through static fields on ActionFragment, which must all be set
	 * before the activity starts. selectedBiller is item.account itself, so writing code and
	 * sequence changes the list item too.
	 */
	public final void launchBillPayment(ListItem billAccount) {
		
		ActionFragment.billAccount = billAccount;
        ActionFragment.selectedBiller = billAccount.account;
        ActionFragment.selectedBiller.code = billAccount.code;

		// A zero rate leaves the account's own amount alone. A non-zero rate, including one filled
		// in by a fetch, goes through roundAmount.
		if(billAccount.rate != 0){
			
			ActionFragment.selectedBiller.roundAmount(billAccount.rate);
		}

		// A zero startTime leaves the account's existing sequence untouched.
		if(billAccount.startTime != 0){
			ActionFragment.selectedBiller.sequence = billAccount.startTime;
		}

        // -1 stands for no reminder, so a value from an earlier launch is overwritten either way.
        if(billAccount.count > 0){
            ActionFragment.scheduledDays = billAccount.count;
        }else{
            ActionFragment.scheduledDays = -1;
        }
		ActionFragment.recipientAccount = billAccount.code;
		// The reference and service code are reset on every launch so values from an earlier
		// payment do not carry over.
		ActionFragment.billReference ="";
		ActionFragment.serviceCode = AppConstants.noSelection;
		
		Intent intent = new Intent(host.getActivity(), BillPaymentActivity.class);
		host.getActivity().startActivity(intent);
	}
	
	
	public class BillerViewHolder {
		
		public ImageView billerImage;
		public TextView amountView;
		public TextView titleView;
		public TextView summaryView;
		public LinearLayout optionsLink;
        public TextView scheduleView;
	}
	
	/**
	 * Runs one BPSFETCH request off the main thread behind a progress dialog. The outcome is kept
	 * in status and message rather than in the Boolean result, which is always null.
	 */
	public class BillFetchTask extends AsyncTask<Integer, Integer, Boolean> {

		public String message;
		public int status;
		public ProgressDialog progressDialog;
		public ListItem bill;
		
		public BillFetchTask(ListItem bill) {
			this.progressDialog = new ProgressDialog(host.getActivity());
			this.bill = bill;
		}

		@Override
		public Boolean doInBackground(Integer... params) {

				try {
					final AesCipher cipher = new AesCipher(app, true);
					final String clientToken = AppUtils.generateTimestampToken(cipher);
					final String mSession = app.getSession().phoneNumber;
					// Sends the bill's code and its account's name with a zero amount, plus
					// installation, subscriber, phone and default account values read from the
					// session.
					JSONObject responseJson = ApiClient.payBiller(host.getActivity(), cipher, app,
                            "BPSFETCH",
                            app.getSession().installationId,
                            app.getSession().subscriberId,
                            app.getSession().phoneNumber,
                            app.getSession().defaultAccount.get("accNum"),
                            app.getSession().phoneNumber,
                            bill.code, "",
                            0.0, bill.account.name,
                            1, 0L,
                            mSession, 0L,
                            "", clientToken, "",
                            "", "", billType);
					this.status = responseJson.getInt("status");
					this.message = responseJson.getString("message");
					// Any status other than 1 replaces the server's message with a fixed apology.
					if (this.status != 1) {
						this.message = "Dear customer, we are sorry we could not fetch your bill.\n";
					}
				} catch (Exception e) {
					// Status 4 marks a local failure. The message gains a connection hint only
					// when no network is found.
					this.status = 4;
					this.message = "An error occurred.";
					UiHelper.logConcatException(">>>>>>>>>>>>>>>>ERROR>>>", e);
					if (!AppUtils.isNetworkConnected(host.getActivity())) {
						this.message = "An error occurred. Kindly check your internet connection";
					}
				}
			return null;
		}

		@Override
		public void onPostExecute(Boolean result) {
			
			try{
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// On success the message carries the fetched bill amount
				if (status == 1) {
					// On success the message should parse as a number. If it does not, the payment
					// screen still opens, just without a fetched amount.
					try {
						double betAmount = Double.parseDouble(message);
						bill.account.roundAmount(betAmount);
						// Setting rate as well lets launchBillPayment's non-zero-rate branch apply
						// the fetched amount.
						bill.rate = betAmount;
					} catch (NumberFormatException nfe) {
						UiHelper.logConcatException(">>>>>>>>>>>>>>>>ERROR>>>", nfe);
					}
				
					proceedWith(BillerAccountAdapter.this, bill);

				} else {
					// A failed fetch still opens the payment screen, using the item's earlier
					// values.
					proceedWith(BillerAccountAdapter.this, bill);
				}
			}catch(Exception ex){}
		}

		@Override
		public void onPreExecute() {

			this.progressDialog.setMessage("Processing...");
			this.progressDialog.show();
		}
	}
	
	/**
	 * Each call builds a new task, because an AsyncTask instance can be executed only once.
	 */
	public void fetchBill(ListItem item) {
		new BillFetchTask(item).execute();
	}

}
