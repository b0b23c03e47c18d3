/*
 * Screen for redeeming points as cash into a chosen bank account, with a second authorization step
 * whose code arrives by broadcast. onActivityCreated starts LoadTask, which loads the session and
 * config and then calls setupViews to show the maximum cash value and wire the account picker and
 * submit controls. After a passcode check returns through onActivityResult, SubmitTask sends the
 * request. A 301 status stores the service auth reference and waits up to RESULT_TIMEOUT for the
 * code, which authReceiver resubmits under the same pending request id. Final statuses close the
 * progress dialog, open TransactionStatusActivity through its static fields and log the outcome to
 * analytics.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Stack;

import androidx.fragment.app.Fragment;

import app.net.AesCipher;
import app.log.UiHelper;
import app.bank.helper.BankHelper;

import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.TransactionStatusActivity;

import org.json.JSONObject;

import widget.BezelImageView;

public class RedeemCashFragment extends Fragment
{
	// Timing Check
	public final static long RESULT_TIMEOUT = 30000;
	/**
	 * timeoutTimer waits RESULT_TIMEOUT (30 seconds) for an auth code and ticks every
	 * UPDATE_TIMEOUT; its ticks do nothing, so only the total wait has an effect.
	 */
	public final static long UPDATE_TIMEOUT = 1500;
	
	public TextView redeemLabel, submitLabel;
	public int profileImageWidth, profileImageHeight;
	public RelativeLayout submitLayout, profileHeader;
	public EditText amountField;
	/**
	 * Static, so every instance shares it; setupViews multiplies it by the configured redeem rate
	 * to get the cap shown to the user.
	 */
	public static double pointValue;
	public double amount;
	public MyApplication app;
	public Typeface regularFont, lightFont, mediumFont;
	public ProgressDialog progressDialog;
	public SharedPreferences prefs;
	/**
	 * accountType is 1 or 2, as chosen by saveDefaultAccount, and is sent with each request.
	 * responseStatus is written on the background thread by SubmitTask and read in onPostExecute:
	 * 1 success, 301 auth code needed, 404 session timeout, 4 set locally after an exception.
	 */
	public int accountType = 1, responseStatus;
	public SharedPreferences.Editor prefsEditor;
	public Spinner accountSpinner;
	/**
	 * Set by authReceiver and reset before each passcode-confirmed submit; timeoutTimer shows the
	 * timeout dialog only while this is false.
	 */
	public boolean authReceived = false;
	/**
	 * Reference returned with a 301 status and sent back with the follow-up request that carries
	 * the auth code.
	 */
	public String svcAuthRef = "";
	public UserProfile userData = new UserProfile();
	public BezelImageView profileImage, defaultProfileImage;
    public AlertDialog dialog;
    /**
     * Static token shared across instances. SubmitTask creates one only when it is empty, and
     * submitAuthCode and openTransaction clear it so the next request gets a fresh one.
     */
    public static String sessionId = "";
	
	private Stack<String> accountTypeCodes = new Stack<String>();
	
	/**
	 * Request id taken from the passcode result and kept while an auth code is awaited, so the
	 * resubmit uses the same id; cleared once a final status arrives.
	 */
	public String pendingRequestId = "";
	
	public AlertDialog timeoutDialog;
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ViewGroup v = (ViewGroup) inflater.inflate(R.layout.redeem_cash_fragment, container, false);
		
		amountField = (EditText) v.findViewById(R.id.amount);
		redeemLabel = (TextView) v.findViewById(R.id.redeem_label);
		profileHeader = (RelativeLayout) v.findViewById(R.id.profile_account_header);
		
		defaultProfileImage = (BezelImageView) v.findViewById(R.id.profile_image_default);
		profileImage = (BezelImageView) v.findViewById(R.id.profile_image);
		RelativeLayout profileImageHolder = (RelativeLayout) v.findViewById(R.id.profile_image_holder);
		
		submitLabel = (TextView) v.findViewById(R.id.link_submit_label);
		submitLayout = (RelativeLayout) v.findViewById(R.id.link_submit);
		accountSpinner = (Spinner) v.findViewById(R.id.spinner_accounts);
		
		return v;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		getResources().getInteger(R.integer.down_sample_image_width_news_slider);
		lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
		regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		// onActivityCreated normally sets app first; this covers the case where it is still null.
		if (app == null)
			app = (MyApplication) getActivity().getApplication();
		
		// Register SVC Auth Code reception broadcast
		IntentFilter intentFilter = new IntentFilter("HFLredeemMessage.intent.MAIN");
		// From Android 13 a runtime receiver must declare whether it is exported, and not exported
		// limits it to this app's own broadcasts. Earlier versions instead require senders to hold
		// the permission returned by AppUtils.authCodePermission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(authReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(authReceiver, intentFilter, AppUtils.authCodePermission(getActivity()), null);
		}

	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Pairs with the registration in onResume, so an auth code broadcast sent while the screen
		// is paused is not delivered here.
		getActivity().unregisterReceiver(authReceiver);

	}
	
	/**
	 * Sends the redeem request off the main thread. Its outcome travels through the fields
	 * responseStatus and message, not through the returned value, which is always null.
	 */
	public class SubmitTask extends AsyncTask<Integer, Boolean, Boolean>
	{
		public String message, requestId, authCode;
		
		
		
		public SubmitTask (String requestId, String authCode)
		{
			super();
			
			this.requestId = requestId;
			this.authCode = authCode;
			
		}

		@Override
		protected Boolean doInBackground(Integer... arg0)
		{
			try
			{
				AesCipher cipher = new AesCipher(app, true);
				
				
				// Keeps the current token unless it was cleared; an empty value makes the cipher
				// generate a new one.
				if (sessionId.equals(""))
				{
					sessionId = AppUtils.generateTimestampToken(cipher);
				}
				
				// authCode is empty on the first submit after the passcode and holds the received
				// code on the resubmit; svcAuthRef carries any reference from an earlier 301.
				JSONObject jsonObject = ApiClient.sendTransfer(getActivity(), cipher,
						app, "LRCSH",
						app.getSession().installationId, app.getSession().subscriberId,
						app.getSession().phoneNumber,
						app.getSession().defaultAccount.get("accNum"),
						requestId,
						app.getSession().phoneNumber, amount, "", 1,
						sessionId,
						svcAuthRef, authCode, "", accountType);

				
				// A missing status or message key throws into the catch below and is reported as
				// status 4.
				responseStatus = jsonObject.getInt("status");
				
				message = jsonObject.getString("message");
				
				// Check response code
				if (responseStatus == 301)
				{
					// Service is auth restricted
					svcAuthRef = jsonObject.getString("svc_auth_ref");
				}
				else if (responseStatus == 1)
				{
					// Record the successful use of this service
					BankHelper.recordServiceUse (getActivity(), "MLRP");
				}
				
			}
			catch (Exception e)
			{
				// Any failure, such as a network error or bad JSON, becomes status 4 with a
				// generic message, extended with a connection hint when the device is offline.
				responseStatus = 4;
				message = "An error occurred.";
	    		
				if (!AppUtils.isNetworkConnected(getActivity()))
					message += " Kindly check your internet connection";
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute (Boolean result)
		{
			try
			{
				// For 301 the progress dialog stays open and the timer restarts from the full 30
				// seconds. timeoutTimer's onFinish relies on that dialog still showing to report a
				// timeout.
				if (responseStatus == 301)
				{
					// Wait for the auth code - restart the time out timer
					timeoutTimer.cancel();
					timeoutTimer.start();
				}
				else
				{
					// Dismiss the loading progress dialog
					if (progressDialog.isShowing())
						progressDialog.dismiss();
					
					// Hide keyboard
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
					if (getActivity().getCurrentFocus() != null)
					{
						imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
						getActivity().getCurrentFocus().clearFocus();
					}
					
					// Clearing the pending id marks the request as finished.
					pendingRequestId = "";
					
					if (responseStatus == 404)
					{
						// Session timed out
						AppUtils.showSessionTimeoutDialog(getActivity());
					}
					else
					{
						// Every status other than 404 opens the status screen, failures included;
						// only success records the request id and restarts the app timer.
						if (responseStatus == 1)
						{
							// Remember the request and restart the app timer
							app.getSession().lastRequestId = requestId;
							app.restartTimer();
						}
						
						// Show transaction status window
						openTransaction(message, amount);
					}
					
					// Logged for every status except 301, including a session timeout.
					trackRepayment(RedeemCashFragment.this, responseStatus, amount);
				}
			}
			catch (Exception e)
			{
			}
			
		}
		
		@Override
		protected void onPreExecute()
		{
			// progressDialog is created in onActivityCreated, so a submit must not start before
			// that.
			progressDialog.setMessage("Processing...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			
		}
	}
	
	
	/**
	 * authReceived is set before the extra is read, so even a broadcast without a code suppresses
	 * the timeout dialog; the extra, possibly null, is then resubmitted.
	 */
	public BroadcastReceiver authReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Mark the auth code as received
			authReceived = true;
			
			try
			{
				// Extract SVC Auth Code
				String authCode = intent.getStringExtra("HFSVCAUTHCODE");
				submitAuthCode (authCode);
			}
			catch (Exception e) {}
			
			
		}
		
	};
	
	
	/**
	 * Clearing sessionId makes the resubmit generate a new token.
	 */
	public final void submitAuthCode (String authCode)
	{
		// Reset session ID
		sessionId = "";
		
		// Submit the authCode
		new SubmitTask(pendingRequestId, authCode).execute();
		
		
	}
	
	/**
	 * Request code 522 is the one onActivityResult checks before resuming the submit.
	 */
	public final void openPasscode ()
	{
		Intent intent = new Intent(getActivity(), PasscodeActivity.class);
		
		startActivityForResult(intent, 522, null);
		getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
		
	}
	
	/**
	 * Started only after a 301 response. onFinish acts only if no auth code arrived and the
	 * progress dialog is still showing, which means no final response came in meanwhile.
	 */
	public CountDownTimer timeoutTimer = new CountDownTimer(RESULT_TIMEOUT, UPDATE_TIMEOUT)
	{
		@Override
		public void onTick(long millisUntilFinished)
		{
			// Do nothing
			
		}
		
		@Override
		public void onFinish()
		{
			// Time out if the auth code has not arrived
			if (!authReceived)
			{
				try
				{
					if ((progressDialog != null) && (progressDialog.isShowing()))
					{
						progressDialog.dismiss();
						
						// Show auth timed out dialog
						showAuthTimeoutDialog();
					}
					
				}
				catch (Exception e) {}
			}
		}
	};
	
	public final void showAuthTimeoutDialog ()
	{
		int sdkVersion = Build.VERSION.SDK_INT;
		AlertDialog.Builder builder;
		// Before Honeycomb the default dialog theme is used; later versions get the Holo light
		// dialog theme without an action bar.
		if(sdkVersion < Build.VERSION_CODES.HONEYCOMB)
		{
			builder = new AlertDialog.Builder(getActivity());
		}
		else
		{
			builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
		}
			
	    LayoutInflater inflater = getActivity().getLayoutInflater();
	    View alertLayout = inflater.inflate(R.layout.dialog_view, null);
	    
	    TextView title = (TextView) alertLayout.findViewById(R.id.title);
	    TextView summary = (TextView) alertLayout.findViewById(R.id.summary);
	    TextView actionOk = (TextView) alertLayout.findViewById(R.id.action_ok);
	    TextView actionCancel = (TextView) alertLayout.findViewById(R.id.action_cancel);
	    
	    UiHelper.setThreeTexts("Seems like we did not receive the Authorization Code in time.", summary, title, "Oops!", actionOk, "RETRY");
	    actionCancel.setText("CANCEL");
	    
	    title.setTypeface(regularFont);
	    summary.setTypeface(lightFont);
	    actionOk.setTypeface(lightFont);
	    actionCancel.setTypeface(lightFont);

	    // The dialog is centered without background dimming and can be dismissed with back or an
	    // outside tap; RETRY and CANCEL are handled by listeners given this fragment.
	    timeoutDialog = UiHelper.createLineSpacedDialog(summary, 0.0f, 1.4f, builder, alertLayout);
	    // Set dialog gravity to center
		Window window = timeoutDialog.getWindow();
		WindowManager.LayoutParams wlp = timeoutDialog.getWindow().getAttributes();

		wlp.gravity = Gravity.CENTER;
		window.setAttributes(wlp);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		timeoutDialog.setCancelable(true);
		timeoutDialog.setCanceledOnTouchOutside(true);
		
	    actionOk.setOnClickListener (new DismissAndResetListener2(this));
	    actionCancel.setOnClickListener (new DismissFinishClickListener(this));

		timeoutDialog.show();

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// app, prefs, the editor and progressDialog are set here before anything uses them:
		// saveDefaultAccount writes through prefsEditor and SubmitTask shows progressDialog.
		app = (MyApplication) getActivity().getApplication();
		
		prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		
		progressDialog = new ProgressDialog(getActivity());
	    profileImageWidth  = getResources().getInteger(R.integer.down_sample_profile_image_width);
	    profileImageHeight  = getResources().getInteger(R.integer.down_sample_profile_image_height);
	    
	    LoadTask task = new LoadTask();
	    // From Honeycomb, plain execute runs tasks one at a time on a shared serial queue; the
	    // thread pool lets this load run alongside other tasks.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	    	task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	 	else
	 		task.execute();
	    
	}
	
	public class LoadTask extends AsyncTask<String, Boolean, Boolean>
	{
	    /**
	     * Built when the task is constructed, which happens in onActivityCreated while the
	     * activity is attached.
	     */
	    public ProgressDialog loadingDialog = new ProgressDialog(getActivity());
	    
		@Override
		protected Boolean doInBackground(String... params)
		{
			
			// Attempt to load user session
			BankHelper.loadUserSession(getActivity(), app);
			
		    return null;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			// Config is read and views are set only after the background session load, because
			// setupViews needs the loaded bank accounts and the redeem rate.
			try
			{
				if(loadingDialog.isShowing())
					loadingDialog.dismiss();
				
				// Load user config info
				userData = BankHelper.getAppConfig(getActivity());
				
			    // Set data on view widgets
			    setupViews (RedeemCashFragment.this);
				
			}
			catch (Exception e)
			{
				
			}
		}

		@Override
		protected void onPreExecute()
		{
			loadingDialog.setMessage("Loading...");
			loadingDialog.show();
			
		}
		
	}
	
	/**
	 * The cap is pointValue times redeemCashRate, so 2500 points at a rate of 0.5 give 1250. With
	 * no bank accounts the user is sent back to HomeActivity on a cleared task instead of filling
	 * the account picker. The submit and amount listeners are attached in both cases.
	 */
	public static void setupViews (RedeemCashFragment myClass)
	{
		// Zero the amounts
		double pointCashValue = 0.0;
	    double maxCashAmount = pointValue * myClass.userData.redeemCashRate;
	    
	    // Set fonts
	    myClass.amountField.setTypeface(myClass.lightFont);
	    myClass.redeemLabel.setTypeface(myClass.lightFont);
	    myClass.submitLabel.setTypeface(myClass.lightFont);
	    
	    // Check for default account
	    if (myClass.app.getSession().bankAccounts.isEmpty())
	     { 	
				// No accounts loaded - return to the home screen
				Intent myIntent = new Intent(myClass.getActivity(), HomeActivity.class);
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
				   myClass.getActivity().overridePendingTransition(0,0);
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				
				myClass.startActivity(myIntent, null);
				
	     }
	    else
	    {
	    	// An empty path keeps the default image; otherwise the photo is loaded downsampled to
	    	// the sizes read in onActivityCreated.
	    	if (!myClass.app.getSession().profileImagePath.equals(""))
	    	{
	       		 // User has a profile photo
				myClass.profileImage.setImageBitmap(AppUtils.loadSampledBitmap(myClass.app.getSession().profileImagePath, myClass.profileImageWidth, myClass.profileImageHeight));
				myClass.profileImage.setVisibility(View.VISIBLE);
				myClass.defaultProfileImage.setVisibility(View.GONE);
	    	}
	    	
	    	// Populate the account selector
	    	AccountAdapter adapter = new AccountAdapter (myClass.getActivity(), myClass.app, myClass.app.getSession().copyAccountsWithSimba(), R.color.button_color_2_shade_2);
	    	myClass.accountSpinner.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			
			// Set default account selection
			for (int i = 0; i < myClass.app.getSession().bankAccounts.size(); i++)
			{
				// Selects the index of the account whose accNum matches the default; the loop does
				// not stop at a match, so the last match wins.
				if (myClass.app.getSession().bankAccounts.get(i).get("accNum").equals(myClass.app.getSession().defaultAccount.get("accNum")))
				{
					myClass.accountSpinner.setSelection(i);
				}
				
			}
			
			myClass.accountSpinner.setOnItemSelectedListener(new AccountSpinnerListener4(myClass));
			
			// Register click listener for profile header
			myClass.profileHeader.setOnClickListener(new ForwardClickListener22(myClass));
			myClass.profileImage.setOnClickListener(new ForwardClickListener22(myClass));
			
	    }
		
		myClass.submitLayout.setOnClickListener(new RedeemConfirmListener(myClass));
		myClass.amountField.addTextChangedListener(new AmountFormatWatcher7(myClass));

		// Set formatter for currency panel amounts
	    DecimalFormat formatter = new DecimalFormat("#,###");
	    
	    pointCashValue = maxCashAmount;
	    
	    // The "#,###" pattern drops decimals, rounding half to even by default, so 1250.5 shows as
	    // 1,250 and 1250.6 as 1,251.
	    myClass.redeemLabel.setText(String.format(UiHelper.newBuilder("Redeem your points for up to ").append(AppUtils.getCurrencyCode(myClass.app)).append(" ").append(formatter.format(pointCashValue)).toString()));
	    
	    myClass.redeemLabel.setLineSpacing(0, 1.4f);
	    
	}
	
	/**
	 * Gives the status screen the current responseStatus as its type, along with the given amount.
	 * The hosting activity is finished only on success, so after a failure the user returns to
	 * this form.
	 */
	public final void openTransaction (String message, double txnAmount)
	{
		// Reset session ID
		sessionId = "";
		
		// Populate details for TransactionStatusActivity to display
		TransactionStatusActivity.trxType = responseStatus;
		TransactionStatusActivity.statusSummary = message;
		TransactionStatusActivity.description = message;
		TransactionStatusActivity.selectedTagId = "";
		TransactionStatusActivity.statusLabelText = "REQUEST RECEIVED";
		TransactionStatusActivity.amountValue = txnAmount;
		TransactionStatusActivity.serviceCode = "MLRQ";
		TransactionStatusActivity.tagIndex = 1;
		
		// Start the TransactionStatusActivity
		Intent intent = new Intent(getActivity(), TransactionStatusActivity.class);
		startActivity(intent, null);
		
		if (responseStatus == 1)
			getActivity().finish();
		
	}
	
	/**
	 * Type 3 and type 2 accounts only set accountType to 1 and 2. Any other type sets accountType
	 * to 1 and becomes the session default, stored in prefs as the hex of its encrypted JSON. A
	 * map without a type key throws at the first check.
	 */
	public final void saveDefaultAccount (HashMap<String, String> accountData)
	  {		  
		  // Only accounts of other types are saved as default
		  if (accountData.get("type").equals("3"))
		  {
			  accountType = 1;
		  }
		  else if (accountData.get("type").equals("2"))
		  {
			  accountType = 2;
		  }
		  else
		  {
			  accountType = 1;
			  
			  // Save account as user default account
			  app.getSession().defaultAccount = accountData;
			  
			  // Write to SharedPrefs
			  String dataString = UiHelper.mapToJson(accountData);
			  
			  // Encrypt and save
			  try
		  		{
					AesCipher cipher = new AesCipher(app, true);
					byte[] encryptedString = cipher.encrypt(dataString);
					
					dataString = AesCipher.toHex(encryptedString);
					
					prefsEditor.putString("PS_DEFAULT_ACCOUNT", dataString);
					// commit writes synchronously. An encryption or write failure is ignored,
					// leaving the session default changed but not stored.
					prefsEditor.commit();
				}
				catch (Exception e) {}
		  }
		  
	}
	
	/**
	 * Stores the code on the fragment and returns it, so a caller can set and test it in one
	 * expression.
	 */
	public static int setResponseStatus(RedeemCashFragment myClass, int statusCode)
    {
        myClass.responseStatus = statusCode;
		return myClass.responseStatus;
    }
	
	/**
	 * Success logs a repayment event with the amount as a string value and a currency parameter.
	 * Every other status, including 4 and 404, logs a failed transaction for the service.
	 */
	public static void trackRepayment(RedeemCashFragment myClass, int responseStatus, double amount)
    {
        // Fetch an analytics instance
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(myClass.getActivity());
		Bundle bundle;
		
		// Track the repayment
		if (responseStatus == 1)
		{
			bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.VALUE, String.valueOf(amount));
			UiHelper.putAndLogEvent(myClass.app,
					bundle,
					FirebaseAnalytics.Param.CURRENCY,
					mFirebaseAnalytics,
					"repay_mobiloan",
					bundle);
	    }
		else
		{
			UiHelper.logEventWithBundle("service",
	                "MLRP",
	                mFirebaseAnalytics,
	                "transaction_failed");
	    }
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The submit resumes only on RESULT_OK with a non-empty selected account string, which
		// serves as the request id. authReceived is reset so a new 301 wait can time out, and this
		// first submit carries an empty auth code.
		if (requestCode == 522)
		{
			if (app == null) app = (MyApplication) getActivity().getApplication();

			if ((resultCode == Activity.RESULT_OK) && (app != null)
					&& (app.getSelectedAccount() != null)
					&& (app.getSelectedAccount().length() > 0))
			{
				// Passcode info has been confirmed - resume request
				pendingRequestId = app.getSelectedAccount();
				authReceived = false;
				new SubmitTask(pendingRequestId, "").execute();
			}
		}
		
	}
	



}
