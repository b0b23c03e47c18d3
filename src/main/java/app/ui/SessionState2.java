/*
 * Fragment for a cash withdrawal screen. onCreate loads fonts and onCreateView binds views.
 * onActivityCreated sets up app, prefs and formats, then runs LoadAccountsTask, whose
 * onPostExecute calls initViews to attach adapters and listeners. A submission takes a pin from
 * checkPinAndSubmit or from onActivityResult, then goes through submitWithdrawal into SubmitTask,
 * which calls ApiClient off the main thread. A 301 reply starts a 30-second timer. Either
 * authReceiver delivers a code that triggers a second SubmitTask, or the timer shows a retry
 * dialog. showResult hands the outcome to TransactionStatusActivity through static fields.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Stack;

import androidx.fragment.app.Fragment;
import app.net.AesCipher;
import app.log.UiHelper;
import app.bank.helper.BankHelper;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.TransactionStatusActivity;

import org.json.JSONObject;

import widget.BezelImageView;

public class SessionState2 extends Fragment {

	public MyApplication app;
	public Typeface fontLight;
	public Typeface fontRegular;
	public Typeface fontMedium;
	
	public ProgressDialog progressDialog;
	public AlertDialog pinDialog;

	public EditText recipientField;
	public TextView recipientLine;
	public EditText amountField;
	public BezelImageView profileImage;
	public BezelImageView defaultProfileImage;
	public RelativeLayout profileHeader;
	public RelativeLayout submitLayout;
	public Spinner accountSpinner;

	public TextView submitLabel;
	
	public int profileImageWidth;
	public int profileImageHeight;
	public DecimalFormat amountFormat;

	/**
	 * Set to 1 or 2 by saveSelectedAccount and sent with each request; 2 makes checkPinAndSubmit
	 * use pin "0" without asking for a passcode.
	 */
	public int withdrawMode = 1;
	public AlertDialog confirmDialog;
	public AlertDialog authDialog;

	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;

	public UserProfile bankInfo;
	
	/**
	 * Reset by submitWithdrawal and set by authReceiver; the timeout timer shows its dialog only
	 * while this is false.
	 */
	public boolean authReceived = false;
	/**
	 * Cleared at the start of each withdrawal, filled from a 301 response and sent with every
	 * following SubmitTask.
	 */
	public String svcAuthRef = "";
	/**
	 * Filled from the decrypted ref of a 902 response and sent with later submissions.
	 */
	public String clientRef = "";
	
	/**
	 * Static, so it is shared by every instance. It is generated lazily in SubmitTask when empty
	 * and reused until showResult or submitWithAuthRef clears it.
	 */
	public static String cachedAuth = "";

	public LinearLayout typeHolder;
	public RadioButton atmRadio;
	public RadioButton kcbRadio;
	public TextView typeLabel;
	
	/**
	 * An empty string means no pin yet; submitWithdrawal refuses to run in that case.
	 */
	public String pin="";
	public String transactionType;
	public double amount;
	/**
	 * 1 sends the request through ApiClient.payBiller; any other value uses
	 * ApiClient.sendTransfer.
	 */
	public int agentType=1;
	public String extraData="";
	public String accountType="Account";
	public String transactionId="";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fonts must be ready here because initViews and showTimeoutDialog apply them later.
		fontLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
		fontRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		fontMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
		// Only binds views here; listeners are attached in initViews after the session and
		// accounts have loaded.
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.withdraw, container, false);

		this.amountField = (EditText) view.findViewById(R.id.amount);
		this.recipientField = (EditText) view.findViewById(R.id.recipient_acc);
		this.recipientLine = (TextView) view.findViewById(R.id.recipient_acc_line);
		this.profileHeader = (RelativeLayout) view.findViewById(R.id.profile_account_header);
		this.profileImage = (BezelImageView) view.findViewById(R.id.profile_image);
		this.defaultProfileImage = (BezelImageView) view.findViewById(R.id.profile_image_default);

		final RelativeLayout imageHolder = (RelativeLayout) view.findViewById(R.id.profile_image_holder);
		final RelativeLayout imageHolder2 = (RelativeLayout) view.findViewById(R.id.recipient_image_holder);
		final RelativeLayout imageHolder3 = (RelativeLayout) view.findViewById(R.id.profile_info_holder);

		this.submitLabel = (TextView) view.findViewById(R.id.link_submit_label);
		this.submitLayout = (RelativeLayout) view.findViewById(R.id.link_submit);

		this.accountSpinner = (Spinner) view.findViewById(R.id.spinner_accounts);
		
		this.atmRadio = (RadioButton) view.findViewById(R.id.radio_type_atm);
		this.kcbRadio = (RadioButton) view.findViewById(R.id.radio_type_kcb);
		this.typeHolder = (LinearLayout) view.findViewById(R.id.type_holder);
		this.typeLabel = (TextView) view.findViewById(R.id.type_label);
		
		return view;
	}

	/**
	 * Depends on app, the fonts and every bound view. LoadAccountsTask calls it only after
	 * loadUserSession has run, so session data such as the bank accounts and the country code is
	 * available.
	 */
	public static void initViews(SessionState2 fragment) {

		fragment.submitLabel.setTypeface(fragment.fontLight);
		fragment.recipientField.setTypeface(fragment.fontLight);
		fragment.amountField.setTypeface(fragment.fontLight);
		
		fragment.typeLabel.setTypeface(fragment.fontRegular);
		fragment.atmRadio.setTypeface(fragment.fontRegular);
		fragment.kcbRadio.setTypeface(fragment.fontRegular);
		
		fragment.submitLayout.setOnClickListener(new WithdrawClickListener5(fragment));
		
		fragment.withdrawMode = 1;
		
		// The profile image, spinner and header listeners are set up only when the session is
		// unfiltered or has accounts. The text watchers, radios and transaction mode below are set
		// up in every case.
		if (!fragment.app.getSession().isFiltered || !fragment.app.getSession().bankAccounts.isEmpty()) {
			
		if (!(fragment.app.getSession().profileImagePath.equals("")))
		{
			fragment.profileImage.setImageBitmap(AppUtils.loadSampledBitmap(fragment.app.getSession().profileImagePath,fragment.profileImageWidth, fragment.profileImageHeight));
			fragment.profileImage.setVisibility(View.VISIBLE);
			fragment.defaultProfileImage.setVisibility(View.GONE);
		}
		
		BaseAdapter sp= new AccountSpinnerAdapter3(fragment.getActivity(),fragment.app, 
				fragment.app.getSession().getBankAccounts(), 
				R.color.theme_color_4);			
		fragment.accountSpinner.setAdapter(sp);
		sp.notifyDataSetChanged();
		
		// Selects the account whose accNum matches the session default. If several match, the last
		// one wins; if none match, the spinner keeps its current position.
		for (int i=0;i<fragment.app.getSession().bankAccounts.size();i++)
		{
		if (fragment.app.getSession().bankAccounts.get(i).get("accNum").equals(
				fragment.app.getSession().defaultAccount.get("accNum"))) {
			fragment.accountSpinner.setSelection(i);  // Set initial selection 
		}
		}
		fragment.accountSpinner
		.setOnItemSelectedListener(new SpinnerSelectionListener2(fragment));
		
		fragment.profileHeader.setOnClickListener(new ForwardClickListener7(fragment));
		fragment.profileImage.setOnClickListener(new ProxyClickListener6(fragment));
		fragment.defaultProfileImage.setOnClickListener( new ForwardClickListener10(fragment));
		
		}
		fragment.recipientField.addTextChangedListener(new TextChangeWatcher(fragment));
		fragment.amountField.addTextChangedListener(new GroupingTextWatcher(fragment));
		
		fragment.atmRadio.setOnCheckedChangeListener(new AtwCheckListener(fragment));
		fragment.kcbRadio.setOnCheckedChangeListener(new ToggleCheckedListener(fragment));

		// The ATM/agent type choice is shown only when the session country code is "254".
		if (fragment.app.getSession().countryCode.equals("254"))
			fragment.typeHolder.setVisibility(View.VISIBLE);
		else
			fragment.typeHolder.setVisibility(View.GONE);
		
		// The radio listeners are already attached, so these setChecked calls can reach them.
		// switchToAgentCode then leaves the screen in ABW mode with an empty recipient field.
		fragment.kcbRadio.setChecked(true);
		fragment.atmRadio.setChecked(false);
		fragment.switchToAgentCode();
	}

	/**
	 * Puts the form in ABW mode with agentType 2 and shows the recipient field with an agent code
	 * hint.
	 */
	public final void switchToAgentCode() {
		
		transactionType="ABW";
		agentType=2;
		recipientField.setHint("AGENT CODE");

		setRecipientVisibility(true);
	}

	public static void useAgentCode(SessionState2 fragment) {
		fragment.switchToAgentCode();
	}

	/**
	 * true shows an empty field for the user to fill. false hides the field but fills it with the
	 * session phone number, so the field still holds a value.
	 */
	public final void setRecipientVisibility(boolean recipient) {
		
		if (recipient) {
			recipientField.setText("");
			recipientField.setVisibility(View.VISIBLE);
			recipientLine.setVisibility(View.VISIBLE);
		} else {
			recipientField.setText(app.getSession().phoneNumber);
			recipientField.setVisibility(View.GONE);
			recipientLine.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Types "3" and "2" only change withdrawMode. Any other type becomes the session default, is
	 * serialized to JSON, encrypted and stored as hex under PS_DEFAULT_ACCOUNT. If encryption
	 * fails, the in-memory default stays changed but nothing is saved.
	 */
	public final void saveSelectedAccount(HashMap<String, String> selected) {
		if (selected.get("type").equals("3")) {
			withdrawMode = 1;
		} else if (selected.get("type").equals("2")) {
			withdrawMode = 2;
		} else {

			withdrawMode = 1;
			app.getSession().defaultAccount = selected;
			String plaintext = UiHelper.mapToJson(selected);
			try {
				AesCipher cipher = new AesCipher(app, true);
				byte[] encrypted = cipher.encrypt(plaintext);
				String atmAccHex = AesCipher.toHex(encrypted);
				prefsEditor.putString("PS_DEFAULT_ACCOUNT", atmAccHex);
				prefsEditor.commit();
			} catch (Exception e) {
			}
		}
	}
	
	
	@Override public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    // app, prefs and amountFormat must be set before LoadAccountsTask finishes, because
	    // initViews and later submissions read them.
	    app = (MyApplication) getActivity().getApplication();
	    progressDialog = new ProgressDialog(getActivity());
		profileImageWidth = getResources().getInteger(R.integer.down_sample_profile_image_width);
		profileImageHeight = getResources().getInteger(R.integer.down_sample_profile_image_height);
		prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		amountFormat = new DecimalFormat("#,###");
		int version = Build.VERSION.SDK_INT;
		new LoadAccountsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Paired with the registration in onResume, so auth broadcasts reach this fragment only while
	 * it is resumed; a code sent during a pause is missed and the timer may then show the timeout
	 * dialog.
	 */
	@Override public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(authReceiver);
	}
	
	@Override public void onResume() {
		super.onResume();
		if (app == null) app = (MyApplication) getActivity().getApplication();
		IntentFilter filter = new IntentFilter("HFAbwMessage.intent.MAIN");
		// From Android 13 a dynamic receiver needs an explicit export flag. Older versions
		// register with a permission that the sender must hold.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(authReceiver,filter,Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(authReceiver, filter, AppUtils.authCodePermission(getActivity()), null);
		}
	}
	
	
	/**
	 * Its progress dialog is created when the task is constructed on the main thread.
	 * doInBackground loads the user session and app config, and onPostExecute builds the screen.
	 * Exceptions from initViews are swallowed, which can leave the screen only partly set up.
	 */
	public class LoadAccountsTask extends AsyncTask<String,Void,Boolean> {

		public ProgressDialog progDialog = new ProgressDialog(getActivity());
		
		@Override
		protected void onPreExecute() {
			progDialog.setMessage("Loading...");
		    progDialog.show();			
		}

		@Override
		protected Boolean doInBackground(String... params) {
			BankHelper.loadUserSession(getActivity(),app);
			bankInfo=BankHelper.getAppConfig(getActivity());
			return null;
		}

		
		@Override
		protected void onPostExecute(Boolean result) {
			try {
				if (progDialog.isShowing())
					progDialog.dismiss();
				
				initViews(SessionState2.this);

			} catch (Exception e) {}
		}
	}
	
	public int responseStatus;

	public class SubmitTask extends AsyncTask<Integer,Void,Boolean> {

		public AesCipher cipher;
		public double amount;
		public String refNumber;
		public String resultMessage;
		public String accountNumber;
		public String accountName;
		public String extraInfo;

		/**
		 * The pin travels in the accountNumber slot (see submitWithdrawal), and on status 1 it is
		 * stored back as savedPin.
		 */
		public SubmitTask(String accountNumber,double amount,String accountName,String extraInfo) {	
			this.accountNumber=accountNumber;
			this.amount=amount;
			this.accountName=accountName;
			this.extraInfo=extraInfo;
			this.cipher = new AesCipher(app, true);
		}
		
		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("Processing...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			try {

				// Reused across the first attempt and the auth-code retry until showResult or
				// submitWithAuthRef clears it.
				if (cachedAuth.equals("")) cachedAuth = AppUtils.generateTimestampToken(cipher);

				JSONObject jsonResponse;
				
				// The biller path sends extra data joined by "*": offer name, description, session
				// phone number and the no-selection constant.
				if (agentType==1) {
				
					OfferModel offer = AppUtils.createWithdrawBiller();

					String selectionData = AppConstants.noSelection;
					String extraData = offer.name+"*"+offer.description + "*" +
							app.getSession().phoneNumber+
							"*"+selectionData;
					
					jsonResponse = ApiClient.payBiller(
							getActivity(),
							cipher, 
							app,
							transactionType,
							app.getSession().installationId,
							app.getSession().subscriberId,
							app.getSession().phoneNumber,
							app.getSession().defaultAccount.get("accNum"),
							accountNumber, 
							accountName, 
							accountType,
							amount, 
							offer.name,
							offer.rating,
							offer.accountId,
							extraData,
							0L,
							selectionData,
							cachedAuth,
							svcAuthRef, 
							this.extraInfo, 
							clientRef, 
							withdrawMode);
					
				} else {
				
				jsonResponse = ApiClient.sendTransfer(
						getActivity(),
						cipher, 
						app,
						transactionType,
						app.getSession().installationId,
						app.getSession().subscriberId,
						app.getSession().phoneNumber,
						app.getSession().defaultAccount.get("accNum"),
						accountNumber, 
						accountName, 
						amount, 
						"", 
						1,
						cachedAuth,
						svcAuthRef, 
						this.extraInfo, 
						clientRef,
						withdrawMode);
				
				}

				// The status picks what to read next. 301 gives svc_auth_ref for the auth-code
				// round. 1, 901 and 902 give trxid and ref and record ABW service use for the ABW,
				// MB2ABW and ATW types.
				responseStatus = jsonResponse.getInt("status");
				resultMessage = jsonResponse.getString("message");

				if (responseStatus == 301) {
				 
					svcAuthRef=jsonResponse.getString("svc_auth_ref");
				
				} else if (responseStatus == 1 || responseStatus == 901 || responseStatus == 902) {

					transactionId = jsonResponse.getString("trxid");
					refNumber = jsonResponse.getString("ref");
					
					if (transactionType.equals("MB2ABW")||transactionType.equals("ABW")||transactionType.equals("ATW")) {
						BankHelper.recordServiceUse(getActivity(), "ABW");
					}
					
				} else if (responseStatus == 901) {

					if (transactionType.equals("MB2ABW")||transactionType.equals("ABW")||transactionType.equals("ATW")) {
						BankHelper.recordServiceUse(getActivity(), "ABW");
					}
				}

			} catch (Exception e) {
				// Any failure, including a missing JSON key, is mapped to status 4 with a generic
				// message, which names the connection when the network is down.
				responseStatus = 4;
				resultMessage = "An error occurred.";
				
				if (!AppUtils.isNetworkConnected(getActivity())) {
					resultMessage = "An error occurred. Kindly check your internet connection";	
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				// 404 dismisses progress and shows the session timeout dialog. 301 keeps the
				// progress dialog up and restarts the 30-second wait for the auth broadcast. 902
				// decrypts ref into clientRef before showing the result. Every other status
				// dismisses progress, clears pin and shows the result.
				if (responseStatus==404) {
					
					dismissProgress(SessionState2.this);
					AppUtils.showSessionTimeoutDialog(getActivity());
					
				} else if (responseStatus==301) {
					
					// cancel before start makes a repeated 301 restart the full 30 seconds instead
					// of continuing the earlier countdown.
					timeoutTimer.cancel();
					timeoutTimer.start();
				
				} else if (responseStatus == 902) {
					
					dismissProgress(SessionState2.this);
					
					clientRef = new String(cipher.decrypt(refNumber)).trim();
					showResult(resultMessage,amount);
					
				} else {
					
					
					dismissProgress(SessionState2.this);
					
					if (responseStatus==1) {
					
						// Storing the pin lets the next checkPinAndSubmit skip the passcode
						// screen; restartTimer is called only on this success path.
						app.getSession().savedPin = accountNumber;
						
						app.restartTimer();
					}
					
					pin="";
					
					showResult(resultMessage,amount);
				}
			} catch (Exception e) {}
		}
	}

	public static void dismissProgress(SessionState2 fragment) {
		if (fragment.progressDialog.isShowing()) {
			fragment.progressDialog.dismiss();
		}
	}
	
	/**
	 * There are three routes. Mode 2 uses "0". An empty savedPin opens PasscodeActivity with
	 * request 522 and returns, continuing later in onActivityResult. Otherwise savedPin is used
	 * directly.
	 */
	public static void checkPinAndSubmit(SessionState2 fragment) {

		if (fragment.withdrawMode == 2) {
			fragment.pin="0";
		} else if (fragment.app.getSession().savedPin.equals("")) {

			final Intent intent = new Intent(fragment.getActivity(), PasscodeActivity.class);
			fragment.startActivityForResult(intent, 522, null);

			fragment.getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);

			return;
		} else
			fragment.pin=fragment.app.getSession().savedPin;

		fragment.submitWithdrawal();
	}
	
	/**
	 * Marks the code as received before submitting, so a timer expiring later does not show the
	 * timeout dialog. The extra may be null; it is passed on as is.
	 */
	public BroadcastReceiver authReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//handle broadcast
			try {
				
				authReceived=true;
				String auth = intent.getStringExtra("HFSVCAUTHCODE");
				submitWithAuthRef(auth);
				
				
			} catch (Exception e) {}
		}
	};

	/**
	 * Builds a centered, non-dimming dialog with RETRY and CANCEL actions whose listeners receive
	 * this fragment; it can be cancelled by back press or an outside touch.
	 */
	public final void showTimeoutDialog() {

		int version = Build.VERSION.SDK_INT;

		ContextThemeWrapper cw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

		AlertDialog.Builder builder = new AlertDialog.Builder(cw);

		LayoutInflater inflater = getActivity().getLayoutInflater();
		
		View dialogView = inflater.inflate(R.layout.dialog_view, null);
		
		TextView dialogTitle = (TextView) dialogView.findViewById(R.id.title);
		TextView dialogSummary = (TextView) dialogView.findViewById(R.id.summary);
		TextView dialogActionOk = (TextView) dialogView.findViewById(R.id.action_ok);
		TextView dialogActionCancel = (TextView) dialogView.findViewById(R.id.action_cancel);
		
		UiHelper.setThreeTexts(
				"Seems like we did not receive the Authorization Code in time.",
				dialogSummary,
				dialogTitle,
				"Oops!",
				dialogActionOk,
				"RETRY");
		dialogActionCancel.setText("CANCEL");
		
		dialogTitle.setTypeface(fontRegular);
		dialogSummary.setTypeface(fontLight);
		dialogActionOk.setTypeface(fontLight);
		dialogActionCancel.setTypeface(fontLight);

		authDialog = UiHelper.createLineSpacedDialog(dialogSummary,0.f,1.4f,builder,dialogView);
	
		Window window = authDialog.getWindow();
		WindowManager.LayoutParams layoutParams = authDialog.getWindow().getAttributes();
		
		layoutParams.gravity = Gravity.CENTER;
		window.setAttributes(layoutParams);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		authDialog.setCancelable(true);
		authDialog.setCanceledOnTouchOutside(true);
		
		dialogActionOk
		.setOnClickListener(new ResetDialogClickListener(
		this));
		
		dialogActionCancel
		.setOnClickListener(new DismissExitClickListener(
		this));
		
		authDialog.show();
	}

	/**
	 * Clears svcAuthRef and authReceived so a new withdrawal does not reuse an earlier auth round.
	 * ATW with agentType 1 is chosen only when the country code is "254" and the ATM radio is
	 * checked; otherwise ABW with agentType 2. The task gets pin in the accountNumber slot,
	 * extraData as the account name and an empty extra info.
	 */
	public final void submitWithdrawal() {

		if (pin.equals("")) {
			Toast.makeText(getActivity(), "Please enter pin", Toast.LENGTH_LONG).show();

			return;
		}

		if (pinDialog != null)
			pinDialog.dismiss();
		amount = UiHelper.parseGroupedDouble(amountFormat, UiHelper.getTextValue(amountField), "");
		svcAuthRef="";
		authReceived=false;
		
		if (app.getSession().countryCode.equals("254")&&atmRadio.isChecked()) {
			transactionType="ATW";
			agentType=1;
		} else {
			transactionType="ABW";
			agentType=2;
		}
		
		int version = Build.VERSION.SDK_INT;
		new SubmitTask(pin,amount,extraData,"").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	public final void showResult(String message, double amount) {
		// Clearing the shared token means the next submission generates a fresh one.
		cachedAuth = "";

		// The status is captured before any other step so that the analytics and finish decisions
		// below use this value.
		int status = responseStatus;

		// ATW takes priority, so an ATW reply with 902 is still labelled as an ATM withdrawal.
		if (transactionType.equals("ATW")) {
			TransactionStatusActivity.statusLabelText="ATM WITHDRAWAL";
		} else if (responseStatus == 902) {
			TransactionStatusActivity.statusLabelText="IN PROGRESS";
		} else {
			TransactionStatusActivity.statusLabelText="CASH WITHDRAWN";
		}
		
		// TransactionStatusActivity reads these static fields, so they must be set before
		// startActivity.
		TransactionStatusActivity.trxType=responseStatus;
		TransactionStatusActivity.statusSummary=message;
		TransactionStatusActivity.description=message;
		TransactionStatusActivity.selectedTagId=transactionId;
		TransactionStatusActivity.amountValue=amount;
		TransactionStatusActivity.serviceCode="ABW";
		TransactionStatusActivity.tagIndex=1;

		startActivity(new Intent(getActivity(), TransactionStatusActivity.class), null);
		
		FirebaseAnalytics mFirebaseAnalytics =
				FirebaseAnalytics.getInstance(getActivity());
		if (status == 1) {
			
			Bundle conversionValue = new Bundle();
			conversionValue.putString(FirebaseAnalytics.Param.VALUE, String.valueOf(amount));
			conversionValue.putString(FirebaseAnalytics.Param.CURRENCY, AppUtils.getCurrencyCode(app));
			
			ButtonStyle selectedCategory = TagTransactionFragment.selectedAccount;			
			if (selectedCategory != null)
				conversionValue.putString(
						"expense_category", 
						selectedCategory.label);
			
			mFirebaseAnalytics.logEvent(
				"withdraw_at_agent", conversionValue);

			
		} else {
			UiHelper.logEventWithBundle("service", "ABW",
					mFirebaseAnalytics,"transaction_failed");
		}
		
		// Only 1 and 901 close the host activity; 902 and failures leave the form open.
		if ((status == 1) || status == 901) {
			getActivity().finish();
		}
	}

	/**
	 * Retries with the pin and amount of the earlier submission and the received code as extra
	 * info. It uses execute(), the default executor, unlike the thread-pool runs elsewhere.
	 */
	public final void submitWithAuthRef(String svcAuthCode) {
		
		cachedAuth="";
		
		new SubmitTask(pin,amount,extraData,svcAuthCode).execute();

	}

	public SessionState2() {
		new Stack<String>();
	}
	
	/**
	 * Only request 522 from checkPinAndSubmit is handled. A non-empty value from
	 * app.getSelectedAccount becomes the pin and resubmits; a cancelled result or an empty value
	 * does nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		UiHelper.logConcatMixed("------Req code: ",requestCode,"; Res code: ",resultCode);
		if (requestCode == 522) {
			if (app==null) app = (MyApplication) getActivity().getApplication();

			if (resultCode == Activity.RESULT_OK) {
					if (app != null) {
						String selectedAccount = app.getSelectedAccount();
						if (selectedAccount != null) {
							if (selectedAccount.length() > 0) {
								pin = selectedAccount;
								submitWithdrawal();
							}
						}
					}
			}
		}
	}
	
	
	/**
	 * Waits 30 seconds for the auth broadcast and ignores ticks; it is started only by a 301
	 * response.
	 */
	public CountDownTimer timeoutTimer = new CountDownTimer(
			30000L,1500L) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {

        	// The dialog appears only if no code arrived and the progress dialog is still showing,
        	// which a 301 leaves in place.
        	if (!authReceived) {
        	
	    		try {
					if (progressDialog != null && progressDialog.isShowing()) {
					
						progressDialog.dismiss();
						showTimeoutDialog();
					}
				} catch (Exception e) {}
		    }
		}
     };
	
}
