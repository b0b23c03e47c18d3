/*
 * Screen for setting up a recurring payment: the user types an amount and a day of month and picks
 * a duration from a dialog list, and the account header opens an account picker. Submitting
 * validates the form and shows a confirmation summary whose proceed button goes to
 * PinDialogClickListener; digits reach pinInput through addPinDigit, and submitPin starts
 * StandingOrderTask with them. The task sends the request in the background, stores the status in
 * resultCode and the text in message, and onPostExecute hands both to TransactionStatusActivity
 * through its static fields. Lifecycle order matters: onCreate loads fonts, onCreateView binds
 * views, and onActivityCreated styles and wires those views using both.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import app.log.UiHelper;
import app.net.AesCipher;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.TransactionStatusActivity;

import org.json.JSONObject;

import widget.BezelImageView;
import androidx.fragment.app.Fragment;

public class StandingOrderFragment extends Fragment{
	
	public EditText amountField;
	public EditText dayField;
	public EditText durationField;
	public RelativeLayout durationInfoHolder;
	
	/**
	 * Status from the service response, or 4 when the request throws; a value of 1 counts as
	 * success, which saves the PIN, restarts the app timer and finishes the host activity.
	 */
	public int resultCode;
	
	public RelativeLayout profileAccountHeader;
	public BezelImageView profileImage;
	public ImageView defaultProfileImage;
	public TextView meLabel,accountNameView,accountNumberView;
	public Button submitButton;
	
	/**
	 * Loaded in onCreate, so they already exist when onActivityCreated, the dialogs and the list
	 * adapters apply them.
	 */
	public Typeface fontLight,fontRegular,fontMedium;
	/**
	 * Assigned in onActivityCreated and again in onResume if still null; the task, the adapters
	 * and the dialogs all read the session through it.
	 */
	public MyApplication app;
	public int profileImageWidth,profileImageHeight;
	/**
	 * Private preferences file; the editor is reused by the account picker to store the encrypted
	 * default account.
	 */
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	
	/**
	 * Each dialog is kept in a field so the listeners inside it can dismiss it later; every call
	 * to a show method replaces the previous reference with a new dialog.
	 */
	public AlertDialog accountDialog,pendingDialog,confirmDialog,durationDialog;
	
	/**
	 * Static, so one value is shared by every instance of this fragment; it selects one of three
	 * from/to wording pairs in the summary (1, 2 or any other value, including the default 0) and
	 * is sent with the request.
	 */
	public static int transferMode;
	/**
	 * durationMonths stays 0 until a duration row is tapped, and showConfirmationDialog refuses to
	 * continue while it is 0; dayOfMonth is parsed from dayField only once validation gets that
	 * far.
	 */
	public int dayOfMonth,durationMonths=0;
	/**
	 * Parsed from amountField in showConfirmationDialog, then read by the task for the request and
	 * by openTransactionStatus for display.
	 */
	public double amountValue;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int woosh=getResources().getInteger(R.integer.down_sample_image_width_news_slider);
		// Fonts are read from the app's assets here, before any view exists.
		fontLight = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Roboto-Light.ttf");
		fontRegular = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Roboto-Regular.ttf");
		fontMedium = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Roboto-Medium.ttf");
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Looks the application object up only when it is still unset, so the field is filled
		// whenever the fragment resumes.
		if(app==null){
			app=(MyApplication) getActivity().getApplication();
		}
	}
	 @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        // Runs after onCreateView, so every view field used below is already bound.
	        app = (MyApplication)getActivity().getApplication();
	        prefs=getActivity().getSharedPreferences(
					"lukalaKOCELAHFMeBankPrefs",
					Context.MODE_PRIVATE);
			prefsEditor=prefs.edit();
			// Target size used to downsample the stored profile picture before it is shown.
			profileImageWidth=getResources().getInteger(R.integer.down_sample_profile_image_width);
			profileImageHeight=getResources().getInteger(R.integer.down_sample_profile_image_height);
			amountField.setTypeface(fontLight);
			dayField.setTypeface(fontLight);
			durationField.setTypeface(fontRegular);
			submitButton.setTypeface(fontLight);
			
			
			UiHelper.appendAndSetText(UiHelper.newBuilder("Me - "), app.getSession().phoneNumber, meLabel);
			meLabel.setText("From");
			accountNameView.setText(app.getSession().displayName);
			accountNumberView.setText(app.getSession().phoneNumber);
			// The photo is shown only when the session holds a non-empty image path; otherwise the
			// default image takes its place, and exactly one of the two is visible.
			if(!app.getSession().profileImagePath.equals("")){
				Bitmap aniMeInCage=AppUtils.loadSampledBitmap(app.getSession().profileImagePath, profileImageWidth, profileImageHeight);
				profileImage.setImageBitmap(aniMeInCage);
				profileImage.setVisibility(View.VISIBLE);
				defaultProfileImage.setVisibility(View.GONE);
			}else{
				profileImage.setVisibility(View.GONE);
				defaultProfileImage.setVisibility(View.VISIBLE);
			}
			
			// The duration holder and the duration field share the same listener type, so tapping
			// either one behaves the same.
			profileAccountHeader.setOnClickListener(new ProfileClickListener(this));
			durationInfoHolder.setOnClickListener(new OptionsClickListener2(this));
			durationField.setOnClickListener(new OptionsClickListener2(this));
			// Submitting only opens the confirmation dialog; nothing is sent until a PIN is
			// entered and submitPin runs.
			submitButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onSubmitClicked();
					
				}
			});
			// AmountTextWatcher5 is given this fragment so it can observe edits to the amount.
			amountField.addTextChangedListener(new AmountTextWatcher5(this));
	    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Binds the view fields used by the rest of the class; this must run before onActivityCreated.
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.mk_standing_order, container, false);
		durationInfoHolder=(RelativeLayout) rootView.findViewById(R.id.duration_info_holder);
		RelativeLayout durationHeader=(RelativeLayout) rootView.findViewById(R.id.duration_header_holder);
		TextView separator=(TextView) rootView.findViewById(R.id.separator_1);
		amountField =(EditText) rootView.findViewById(R.id.amount);	
		dayField =(EditText) rootView.findViewById(R.id.date);
		durationField =(EditText) rootView.findViewById(R.id.duration);
		accountNameView=(TextView) rootView.findViewById(R.id.user_account_name);
		accountNumberView=(TextView) rootView.findViewById(R.id.user_account_num);
		profileAccountHeader=(RelativeLayout) rootView.findViewById(R.id.profile_account_header);
		defaultProfileImage=(ImageView) rootView.findViewById(R.id.default_profile_image);
		profileImage=(BezelImageView) rootView.findViewById(R.id.profile_image);
		RelativeLayout imageHolder=(RelativeLayout) rootView.findViewById(R.id.profile_image_holder);
		meLabel=(TextView) rootView.findViewById(R.id.me_label);;
		submitButton=(Button) rootView.findViewById(R.id.submit_button);
		
		
		return rootView;
	}
	/**
	 * Makes a service call to submit Standing Order. 
	 */
	public class StandingOrderTask extends AsyncTask<Integer, Void, Boolean> {

		/**
		 * Created when the task object is built, using the activity at that moment, so the task
		 * must be constructed while the fragment is attached.
		 */
		ProgressDialog dialog = new ProgressDialog(getActivity());
		private String message;
		/**
		 * Captured at construction; it is stored in the session on success.
		 */
		private String pin;

		public StandingOrderTask(String pin) {
			this.pin = pin;
		}

		/**
		 * Runs off the main thread and sends the request with service code MKSSO, session
		 * identity, PIN, amount, day, duration and transfer mode. onPostExecute works from
		 * resultCode and message rather than the returned value.
		 */
		@Override
		protected Boolean doInBackground(Integer... params) {

			try {
				// A new cipher is built for every request and passed to the request helper.
				AesCipher cryptor = new AesCipher(app,true);
				JSONObject responseJson = ServiceRequests.submitPaymentValueDated( getActivity(),cryptor,app,
						"MKSSO",
						app.getSession().installationId, app.getSession().subscriberId,
						app.getSession().phoneNumber, pin,getAmountValue(StandingOrderFragment.this),
						dayOfMonth, getDurationMonths(StandingOrderFragment.this), transferMode);
				// A response without status or message makes JSONObject throw, which lands in the
				// catch block below like any network failure.
				setResultCode(StandingOrderFragment.this, responseJson.getInt("status"));
				message = responseJson.getString("message");
				
			} catch (Exception e) {				
				// Code 4 marks a failure raised on the device rather than a status returned by the
				// service.
				setResultCode(StandingOrderFragment.this, 4);
				message = "An error occurred.";
				// The connectivity hint is added only when no network is detected, e.g. "An error
				// occurred. Kindly check your internet connection".
				if (!AppUtils.isNetworkConnected(getActivity())) {
					message += " Kindly check your internet connection";
				}
			}
			return null;
		}

		/**
		 * Runs on the main thread: it closes the progress dialog and hides the keyboard, stores
		 * the PIN and restarts the timer only on status 1, then opens the status screen. If any
		 * step throws, the PIN is still cleared and the message appears as a toast instead.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
				try{
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				hideKeyboard();
				
				if (getResultCode(StandingOrderFragment.this) == 1) {
					app.getSession().savedPin=pin;
					app.restartTimer();
				}
				// The PIN string is cleared on success and on failure, so a retry starts from
				// empty input.
				clearPinInput();
				openTransactionStatus(message, getAmountValue(StandingOrderFragment.this), "");
				}catch(Exception exp){
					clearPinInput();
					Toast.makeText(app, message, Toast.LENGTH_LONG).show();
				}
			
		}

		/**
		 * Shows the blocking progress dialog before the background work starts; a tap outside it
		 * does not close it.
		 */
		@Override
		protected void onPreExecute() {
			dialog.setMessage("Processing...");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}
	/**
	 * Label of the chosen duration row, mirrored into durationField.
	 */
	public String selectedDurationText;
	/**
	 * Passes the outcome to TransactionStatusActivity by setting its static fields before
	 * startActivity. With status 1 it also sets MkAccountFragment.reloadOnResume and finishes the
	 * host activity; with status 4 the status screen shows the error and this screen stays open
	 * underneath.
	 */
	public void openTransactionStatus(String statusMessage, double amount,
			String accountNumber) {
		
		TransactionStatusActivity.trxType =getResultCode(this);
		TransactionStatusActivity.statusSummary = statusMessage;
		TransactionStatusActivity.description = statusMessage;
		TransactionStatusActivity.selectedTagId = "";
		TransactionStatusActivity.statusLabelText = "REQUEST RECEIVED";
		TransactionStatusActivity.amountValue = amount;
		TransactionStatusActivity.serviceCode = "MKSSO";
		TransactionStatusActivity.tagIndex = 1;
		Intent i = new Intent(getActivity(),TransactionStatusActivity.class);
		startActivity(i,null);
		if (getResultCode(this) == 1) {
			MkAccountFragment.reloadOnResume=true;
			getActivity().finish();
		}
	}

	public LinearLayout pinContainer;
	/**
	 * addPinDigit adds one dot view to pinHolder per digit, so pinHolder must be set before the
	 * first digit arrives.
	 */
	public LinearLayout pinHolder, topRow, middleRow, bottomRow, optionsRow, summaryRow, keypadRow, headerRow, footerRow,
			detailRow, buttonRow;
	public TextView infoView, enterPinLabel, headerLabel, detailLabel, noteLabel, dateLabel, actionLabel, feeLabel,
			totalLabel, statusLabel, hintLabel, errorLabel, balanceLabel, accountLabel, reviewLabel, sourceLabel,
			targetLabel, frequencyLabel, startLabel, endLabel, subtitleLabel, footerLabel;
	public Button cancelButton;

	/**
	 * Digits in the order they were entered; submitPin sends this string as the PIN.
	 */
	public String pinInput = "";
	
	/**
	 * Drawable ids for the PIN dots, popped one per digit. Refills push dot6, dot4, dot3, dot2,
	 * dot1, dot7, so digits one to six get dot7, dot1, dot2, dot3, dot4, dot6, and the seventh
	 * digit triggers a refill.
	 */
	public Stack<Integer> pinDotStack=new Stack<Integer>();
	
	/**
	 * Builds the account picker from the session's bankAccounts, with a "Select Account" header,
	 * and keeps it in accountDialog so a row tap can close it.
	 */
	public static void showAccountDialog(StandingOrderFragment controller) {
		int woosh=controller.getResources().getInteger(R.integer.down_sample_headline_image_width);
		// An inner-class instance needs its outer fragment, because the adapter reads that
		// fragment's fonts, header views, app and prefsEditor.
		AccountAdapter adapter=controller.new AccountAdapter(controller.getActivity(),controller.app.getSession().bankAccounts);
		final int sdk = Build.VERSION.SDK_INT;
		ContextThemeWrapper ctx = new ContextThemeWrapper(controller.getActivity(),android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		View view = controller.getActivity().getLayoutInflater().inflate(R.layout.select_user_account, null);	
		LayoutInflater inflater = (LayoutInflater)controller.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View header=inflater.inflate(R.layout.user_accounts_header, null, false);
		ListView profileList=(ListView) view.findViewById(R.id.list_profile);
		// The header takes the first ListView slot, but row taps are handled by listeners set on
		// each row view, so the header offset never shifts which account is chosen.
		profileList.addHeaderView(header);
		profileList.setAdapter(adapter);
		TextView desc=(TextView) header.findViewById(R.id.user_account_profile_summary);
		desc.setText("Select Account");
		desc.setTypeface(controller.fontRegular);
		builder.setView(view);
		controller.accountDialog = builder.create();
		
		Window window = controller.accountDialog.getWindow();
		WindowManager.LayoutParams wlp = controller.accountDialog.getWindow().getAttributes();
		wlp.gravity = Gravity.CENTER;
		window.setAttributes(wlp);
		//Removes the dimmed background behind the dialog
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
		// Back or an outside tap closes the picker without changing the default account.
		controller.accountDialog.setCancelable(true);
		controller.accountDialog.setCanceledOnTouchOutside(true);
		controller.accountDialog.show();

	}
	/**
	 * Lists account maps keyed by accName and accNum, and checks the row whose accNum equals the
	 * session default account's.
	 */
	public class AccountAdapter extends BaseAdapter{

		public Context context;
	     
		 public List<HashMap<String,String>> accounts=new ArrayList<HashMap<String,String>>();
		 
			public AccountAdapter(Context context,List<HashMap<String,String>> accounts) {
				this.context=context;
				// The given list replaces the initial empty list and is used as it stands.
				this.accounts=accounts;
			}
			@Override
			public int getCount() {
			    
				return accounts.size();
			}

			@Override
			public Object getItem(int position) {
				
				return accounts.get(position);
			}

			@Override
			public long getItemId(int position) {
				
				return position;
			}

			/**
			 * Uses the view holder pattern: a recycled row keeps its holder in the tag, and each
			 * bind resets the check state and sets a new click listener, so a reused row never
			 * keeps the previous position's action.
			 */
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LayoutInflater inflater = LayoutInflater.from(context);
				 final HashMap<String,String> account=accounts.get(position);
				
				 AccountViewHolder holder;
				 
						if (convertView == null) {
							convertView = inflater.inflate(R.layout.user_account_layout, parent, false);
							holder= new AccountViewHolder();
							holder.accountNameText = (TextView) convertView.findViewById(R.id.user_account_name);
							holder.accountNumberText = (TextView) convertView.findViewById(R.id.user_account_number);
							holder.accountCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox_account);
							convertView.setTag(holder);
						} else {
							holder = (AccountViewHolder) convertView.getTag();
						}
						holder.accountNameText.setTypeface(fontLight);
						holder.accountNumberText.setTypeface(fontLight);
						accountNameView.setText(app.getSession().displayName);
						accountNumberView.setText(app.getSession().phoneNumber);
						// Every row must have an accNum and the session must hold a default
						// account, or this comparison throws.
						if(account.get("accNum").equals(app.getSession().defaultAccount.get("accNum"))){
							holder.accountCheckBox.setChecked(true);
						}else{
							holder.accountCheckBox.setChecked(false);
						}
						
						
						convertView.setTag(holder);
						
						//set item listener
						convertView.setOnClickListener(new View.OnClickListener() {
							
							// A tap shows the account name and masked number in the header and
							// makes the account the session default. It then stores the account as
							// encrypted JSON under PS_DEFAULT_ACCOUNT and closes the dialog.
							@Override
							public void onClick(View v) {
								accountNameView.setText(account.get("accName"));
								accountNumberView.setText(AppUtils.maskAccountNumber(account.get("accNum")));
								app.getSession().defaultAccount=account;
								String jsonAccount=UiHelper.mapToJson(account);
								// A failed encryption or write is ignored: the choice still holds
								// in memory for this session, but it is not stored.
								try {
									String encryptedJsonAccount=AesCipher.toHex(new AesCipher(app,true).encrypt(jsonAccount));
									prefsEditor.putString("PS_DEFAULT_ACCOUNT", encryptedJsonAccount);
									prefsEditor.commit();
								} catch (Exception e) {}
								accountDialog.dismiss();
							}
						});
			
				return convertView;
			}
	         
	    }
	    
	    //ViewHolder for account list rows
	    public class AccountViewHolder{
	        public TextView accountNameText,accountNumberText;
	        public CheckBox accountCheckBox;

	    }

	/**
	 * Same dialog setup as the account picker, but it lists durations under a "Select Duration"
	 * header and is stored in durationDialog.
	 */
	public static void showDurationDialog(StandingOrderFragment controller) {
		int woosh=controller.getResources().getInteger(R.integer.down_sample_headline_image_width);
		DurationAdapter adapter=controller.new DurationAdapter();
		final int sdk = Build.VERSION.SDK_INT;
		ContextThemeWrapper ctx = new ContextThemeWrapper(controller.getActivity(),android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		View view = controller.getActivity().getLayoutInflater().inflate(R.layout.select_user_account, null);	
		LayoutInflater inflater = (LayoutInflater)controller.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View header=inflater.inflate(R.layout.user_accounts_header, null, false);
		ListView profileList=(ListView) view.findViewById(R.id.list_profile);
		profileList.addHeaderView(header);
		profileList.setAdapter(adapter);
		TextView desc=(TextView) header.findViewById(R.id.user_account_profile_summary);
		desc.setText("Select Duration");
		desc.setTypeface(controller.fontRegular);
		builder.setView(view);
		controller.durationDialog = builder.create();
		
		Window window = controller.durationDialog.getWindow();
		WindowManager.LayoutParams wlp = controller.durationDialog.getWindow().getAttributes();
		wlp.gravity = Gravity.CENTER;
		window.setAttributes(wlp);
		//Removes the dimmed background behind the dialog
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
		controller.durationDialog.setCancelable(true);
		controller.durationDialog.setCanceledOnTouchOutside(true);
		controller.durationDialog.show();

	}
	/**
	 * Rows come from the static MkAccountFragment.statementRows; each map supplies an integer id
	 * under AppConstants.keyId and display text under AppConstants.keyLabel.
	 */
	public class DurationAdapter extends BaseAdapter{

			@Override
			public int getCount() {
			    
				return MkAccountFragment.statementRows.size();
			}

			@Override
			public Object getItem(int position) {
				
				return MkAccountFragment.statementRows.get(position);
			}

			@Override
			public long getItemId(int position) {
				
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				
				 DurationViewHolder holder;
				 
						// Uses the same holder reuse as the account rows; both listeners are set
						// on every bind, so each one always refers to the current position.
						if (convertView == null) {
							convertView = inflater.inflate(R.layout.duration_item, parent, false);
							holder= new DurationViewHolder();
							holder.durationText = (TextView) convertView.findViewById(R.id.duration_label);
							holder.durationCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox);
							convertView.setTag(holder);
						} else {
							holder = (DurationViewHolder) convertView.getTag();
						}
						final HashMap<String,String> duration=MkAccountFragment.statementRows.get(position);
						// The id must be an integer string or parseInt throws. For a row with id
						// "12", a tap sets durationMonths to 12, and reopening the dialog shows
						// that row checked.
						final int durationId=Integer.parseInt(duration.get(AppConstants.keyId));
						final String durationLabel=duration.get(AppConstants.keyLabel);
						if(durationId==durationMonths){
							holder.durationCheckBox.setChecked(true);
						}else{
							holder.durationCheckBox.setChecked(false);
						}
						holder.durationText.setTypeface(fontRegular);
						holder.durationText.setText(durationLabel);
						convertView.setTag(holder);
						//set item listener
						convertView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								durationMonths = durationId;
								selectedDurationText = durationLabel;
								durationField.setText(selectedDurationText);
								durationDialog.dismiss();
							}
						});
						// The checkbox gets its own listener because a CheckBox handles its own
						// taps instead of passing them to the row; both paths make the same
						// selection.
						holder.durationCheckBox.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								durationMonths = durationId;
								selectedDurationText = durationLabel;
								durationField.setText(selectedDurationText);
								durationDialog.dismiss();
							}

						});
				return convertView;
			}
	         
	    }
	    
	    //ViewHolder for duration list rows
	    public class DurationViewHolder{
	        public TextView durationText;
	        public CheckBox durationCheckBox;

	    }
	/**
	 * Submit only opens the confirmation dialog.
	 */
	private void onSubmitClicked() {
		showConfirmationDialog();
	}
	/**
	 * Checks the amount, then the day, then the duration. The first missing one shows a toast and
	 * stops; otherwise it builds the summary and shows the confirmation.
	 */
	public final void showConfirmationDialog() {
		DecimalFormat formatter = new DecimalFormat("#,###");
		String amountEntered =amountField.getText().toString();
		if (amountEntered.equals("")) {
			Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
			return;
		}
		String day =dayField.getText().toString();
		if (day.equals("")) {
			Toast.makeText(getActivity(), "Please enter the day of month", Toast.LENGTH_LONG).show();
			return;
		}else{
			// The day field must hold an integer string, or parseInt throws.
			dayOfMonth=Integer.parseInt(day);
		}
		
		// A value of 0 means no duration row has been tapped yet.
		if (durationMonths==0) {
			Toast.makeText(getActivity(), "Please enter duration", Toast.LENGTH_LONG).show();
			return;
		}
		// The amount is parsed with a grouping pattern, so input with thousands separators is
		// accepted.
		amountValue=UiHelper.parseGroupedDouble(formatter, amountEntered, "");
		String fromAccountType="";
		String toAccountType="";
		// Modes 1 and 2 share the same source wording and differ only in the target.
		if(transferMode==2){
			fromAccountType="MPESA";
			toAccountType="target savings account";
		}else if(transferMode==1){
			fromAccountType="MPESA";
			toAccountType="KCB M-PESA account";
		}else{
			fromAccountType="KCB M-PESA account";
			toAccountType="target savings account";
		}
		StringBuilder summaryBuilder = UiHelper.newBuilder("Setup a standing order ");
		UiHelper.suffixAccount(app, summaryBuilder, " ");
		// amountValue is appended as a double, so an amount of 1500 appears as "1500.0" in the
		// summary.
		String summary = summaryBuilder.append(amountValue).append(" ").append("from " + fromAccountType+" to your "+toAccountType)
				.toString();
				final int sdk = Build.VERSION.SDK_INT;
				ContextThemeWrapper ctx = new ContextThemeWrapper(getActivity(),android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_view_confirmation, null);	
				TextView title=(TextView) view.findViewById(R.id.title);
				TextView desc=(TextView) view.findViewById(R.id.summary);
				TextView ok=(TextView) view.findViewById(R.id.action_ok);
				TextView no_thanks=(TextView) view.findViewById(R.id.action_cancel);
				UiHelper.setThreeTexts(summary, desc, title, "Setup Standing Order", ok, "PROCEED");
				// Only the proceed action stays visible; back or an outside tap is the only other
				// way out.
				no_thanks.setVisibility(View.GONE);
				title.setTypeface(fontRegular);
				desc.setTypeface(fontLight);
				ok.setTypeface(fontMedium);
				no_thanks.setTypeface(fontMedium);
				no_thanks.setVisibility(View.GONE);
				// Kept in confirmDialog so it can be closed later.
				confirmDialog = UiHelper.createLineSpacedDialog(desc, 0, 1.3f, builder,view);
				
				Window window = confirmDialog.getWindow();
				WindowManager.LayoutParams wlp = confirmDialog.getWindow().getAttributes();
				wlp.gravity = Gravity.CENTER;
				window.setAttributes(wlp);
				//Removes the dimmed background behind the dialog
				window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
				confirmDialog.setCancelable(true);
				confirmDialog.setCanceledOnTouchOutside(true);
				// Proceeding is handed to PinDialogClickListener with this fragment.
				ok.setOnClickListener(new PinDialogClickListener(this));
				confirmDialog.show();
	}
	/**
	 * Each digit is appended to pinInput and adds one dot view to pinHolder.
	 */
	public static void addPinDigit(StandingOrderFragment controller,int digit) {
		// The digit goes into the PIN string before its dot is drawn, so the dot count follows the
		// string length.
		controller.pinInput+=String.valueOf(digit);
		final LayoutInflater inflater = controller.getActivity().getLayoutInflater();
		// Inflated without attaching so it takes pinHolder's layout params, then added explicitly
		// below.
		final View rowView = inflater.inflate(R.layout.passcode_pin_entry, controller.pinHolder, false);
		ImageView pinDot=(ImageView) rowView.findViewById(R.id.pin_entry);
		// Refill the dot drawables once all have been used
		if(controller.pinDotStack.isEmpty()){
			controller.pinDotStack.add(R.drawable.dot6);
		    controller.pinDotStack.add(R.drawable.dot4);
		    controller.pinDotStack.add(R.drawable.dot3);
		    controller.pinDotStack.add(R.drawable.dot2);
		    controller.pinDotStack.add(R.drawable.dot1);
		    controller.pinDotStack.add(R.drawable.dot7);
		}
		pinDot.setImageResource(controller.pinDotStack.pop());
		controller.pinHolder.addView(rowView);
	}
        /**
         * The task keeps its own reference to the current PIN string, and strings are immutable,
         * so a later clearPinInput does not change what the task sends.
         */
        public final void submitPin() {
        	new StandingOrderTask(pinInput).execute();
		}
	    
	    /**
	     * Resets only the PIN string; the dot views and the stack are left as they are.
	     */
	    public final void clearPinInput(){
    		pinInput="";
	    }
	/**
	 * Static accessors used by the inner task through StandingOrderFragment.this.
	 */
	public static void setResultCode(StandingOrderFragment mkStandingOrderController,int statusCode) {
		mkStandingOrderController.resultCode=statusCode;
	}
	public static int getResultCode(StandingOrderFragment mkStandingOrderController) {
		
		return mkStandingOrderController.resultCode;
	}
	public static double getAmountValue(StandingOrderFragment mkStandingOrderController) {
		
		return mkStandingOrderController.amountValue;
	}
	public static int getDurationMonths(StandingOrderFragment mkStandingOrderController) {
		
		return mkStandingOrderController.durationMonths;
	}
	/**
	 * Hides the soft keyboard for the focused view and clears that focus.
	 */
	private void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// check if no view has focus:
		View v = getActivity().getCurrentFocus();
		// With nothing focused there is no window token to hide from, so the method does nothing.
		if (v != null) {
			inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
					InputMethodManager.RESULT_UNCHANGED_SHOWN);
			getActivity().getCurrentFocus().clearFocus();
		}
	}
}
