/*
 * Collects a target-savings request (initial deposit, target amount, reason, duration and
 * account), checks it against limits parsed from TargetSavingsFragment2.targetSavingsConfigs,
 * shows a confirmation dialog and sends it in SendRequestTask. onActivityCreated starts InitTask,
 * which loads the session and then calls populateForm to fill the spinners and attach listeners. A
 * request runs startTransaction, then checkPlayServices, then sendRequest, and the server's status
 * decides the next step: 301 stores an auth reference and starts the 30-second timer, while other
 * statuses go to handleServerResponse and TransactionStatusActivity. authReceiver is registered in
 * onResume and unregistered in onPause, and it resends the request with the received code.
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
import android.content.pm.PackageManager;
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
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import java.util.regex.Pattern;

import ke.co.hfgroup.android.HFCLoanProfileActivity;
import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.SavingsTabsActivity;
import ke.co.hfgroup.android.TransactionStatusActivity;

import org.json.JSONObject;

import widget.BezelImageView;

import app.bank.helper.BankHelper;
import app.log.UiHelper;
import app.net.AesCipher;
import androidx.fragment.app.Fragment;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

public class ConfirmDialogFragment extends Fragment {
	
	public TextView durationLine, submitLabel;
	
	/**
	 * Set true when an authorization code arrives, so a timer that finishes later does nothing.
	 * Reset to false each time the server answers 301.
	 */
	public boolean timedOut=false;
	public RelativeLayout reasonsHolder;
	public RelativeLayout accountsHolder;
	public RelativeLayout durationsHolder;
	public RelativeLayout submitButton;
	public EditText reasonField;
	public EditText amountField;
	public EditText targetAmountField;
	private ArrayList<View> buttons=new ArrayList<View>();
	public String passcode="";
	/**
	 * validateForm reads reasonText from the reason field, builds the dialog message from it, then
	 * appends "*" to it before it is sent.
	 */
	public String reasonText, label, interestRate = "";
	/**
	 * statusCode holds the last status written through setLastStatus. serverStatusCode keeps the
	 * optional "statuscode" value and is passed on as the result screen's error code.
	 */
	public int serverStatusCode=0,statusCode;
	public double initialDeposit, targetAmount;
	/**
	 * Empty until the server answers 301. The request that is resent with the authorization code
	 * carries this reference.
	 */
	public String authRef="";
	public Spinner accountsSpinner, durationsSpinner, reasonsSpinner;
	/**
	 * validateForm refuses to continue while this is zero.
	 */
	public long durationMonths=0;
	
	private Stack<Short> opStack=new Stack<Short>();
	/**
	 * Rebuilt by populateForm from the second '^' section of the config string. Each map holds the
	 * id, label and extra parts of one entry and feeds the duration spinner.
	 */
	public ArrayList<HashMap<String,String>> savingsConfigs = new ArrayList<HashMap<String,String>>();
	/**
	 * Static, so one list is shared by all instances. validateForm reads indices 0 (minimum
	 * target), 1 (maximum target) and 4 (minimum deposit), so fewer than five parsed values make
	 * get throw IndexOutOfBoundsException.
	 */
	public static ArrayList<Double> targetLimits = new ArrayList<Double>();
	
	public int channel = 1;
	public Typeface lightFont, mediumFont, regularFont;
	/**
	 * Static and generated lazily when empty. showResult and sendRequestWithAuth clear it, so the
	 * next request builds a fresh token.
	 */
	public static String sessionToken="";
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	/**
	 * Shared with SendRequestTask. The timer treats an open dialog as a request that is still
	 * waiting for its code.
	 */
	public ProgressDialog progressDialog;
	public AlertDialog confirmationDialog,timeoutDialog;
	// Gives up waiting for the authorization code after 30 seconds
	public CountDownTimer timeoutTimer = new CountDownTimer(30000, 1500) {
	     public void onTick(long millisUntilFinished) {
	    	 
	     }
	     public void onFinish() {
		        // Acts only when no code has arrived and the progress dialog is still showing.
		        // Exceptions are swallowed, for example when the fragment has lost its activity.
		        if(!timedOut)
		        try{
		            
		        	if(progressDialog!=null &&progressDialog.isShowing()){
		        		progressDialog.dismiss();	
		        		showTimeoutDialog();
		        	}
		        }catch(Exception e){}
	    	 
	     }
	  };
	public MyApplication app;	
	
	public BezelImageView defaultProfileImage, profileImage;
	public RelativeLayout profileHeader;
	public int profileImageWidth, profileImageHeight;
	
	
	
	// Receives the authorization code and resends the request with it
	public BroadcastReceiver authReceiver=new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// This is set before resending, so a timer that finishes during the resend won't also
			// show the timeout dialog.
			timedOut=true;
			try{
				
		    	String authCode=intent.getStringExtra("HFSVCAUTHCODE");	    	
		    	// The code travels as SendRequestTask's reason argument. sendRequestWithAuth also
		    	// clears the session token first.
		    	sendRequestWithAuth(authCode);
			}catch(Exception e){
				
			}
			
		}
		
	};
	
	/**
	 * Loads the user session off the main thread with its own progress dialog, then builds the
	 * form on the main thread. populateForm reads bankAccounts and defaultAccount, so it must run
	 * after the load.
	 */
	public class InitTask extends AsyncTask<String,Integer,Boolean>{
		public ProgressDialog progressDialog;
		public InitTask(){
			progressDialog = new ProgressDialog(getActivity());
		}
		@Override
		public void onPreExecute() {
			progressDialog.setMessage("Loading...");
            progressDialog.show();		
		}

		@Override
		public Boolean doInBackground(String... arg0) {
			BankHelper.loadUserSession(getActivity(), app);
			// The result is ignored, so null is enough.
			return null;
		}
		
		@Override
		public void onPostExecute(Boolean validLogins){
			try{
				if (progressDialog.isShowing()) {
		            progressDialog.dismiss();
		            
		        }				
				populateForm(ConfirmDialogFragment.this);
			}catch(Exception e){}
		}
	}
	
	
	/**
	 * reason is "" on a first attempt and holds the authorization code on a resend. passcode is
	 * copied, so clearing the fragment's passcode later doesn't affect a task that is already
	 * running.
	 */
	public class SendRequestTask extends AsyncTask<Integer,Integer,Boolean>{
		public String passcode, message, reason;
		public SendRequestTask(String passcode, String reason){
			this.passcode=passcode;
			this.reason = reason;
		}
		@Override
		public void onPreExecute() {
			progressDialog.setMessage("Processing...");
			progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();		
		}

		@Override
		public Boolean doInBackground(Integer... arg0) {
			try{
				AesCipher cipher = new AesCipher(app, true);
				// The token is reused across a 301 round trip unless something clears it.
				if(sessionToken.equals("")){
					sessionToken = AppUtils.generateTimestampToken(cipher);
				}
				// authRef is empty on a first attempt and holds the 301 reference on the resend,
				// which lets the server match the code to the pending request.
				JSONObject json = ApiClient.createSavingsAccount(getActivity(), cipher, app, "TGT_CR", app.getSession().installationId, app.getSession().subscriberId, app.getSession().phoneNumber,
						app.getSession().defaultAccount.get("accNum"), passcode, app.getSession().phoneNumber, initialDeposit, durationMonths, sessionToken, authRef, reason, reasonText, targetAmount, channel);
				statusCode = setLastStatus(ConfirmDialogFragment.this, json.getInt("status"));
				message = json.getString("message");
				if(json.has("statuscode")){
					serverStatusCode = json.getInt("statuscode");
				}
				// 301 means the server wants an authorization code, so the reference is kept. 1
				// means success and is recorded as a service use.
				if(statusCode==301){
					authRef=json.getString("svc_auth_ref");
				}else if(statusCode==1){
					BankHelper.recordServiceUse(getActivity(), "MLRQ");
				}
				
			}catch(Exception e)
				{ 
				// Any failure, such as a network error or a missing "status" or "message" key,
				// becomes status 4. The message changes when no network connection is found.
				statusCode = setLastStatus(ConfirmDialogFragment.this, 4);
				message = "An error occurred.";
				if(!AppUtils.isNetworkConnected(getActivity())){
					message = "An error occurred. Kindly check your internet connection";
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(Boolean loginSuccess) {
			try{
			
			// On 301 the progress dialog stays open and the timer restarts at a full 30 seconds.
			// The open dialog is what onFinish checks.
			if(statusCode==301){
				timedOut=false;
				timeoutTimer.cancel();
				timeoutTimer.start();
			}else{
			if (progressDialog.isShowing()) {
	            progressDialog.dismiss();
	            
	        }
			// Hides the soft keyboard before the result screen or session dialog appears.
			InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if(getActivity().getCurrentFocus()!=null){
				inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
				getActivity().getCurrentFocus().clearFocus();
			}
			// The passcode is cleared only after a final answer. After a 301 it is kept, so
			// sendRequestWithAuth can reuse it.
			ConfirmDialogFragment.this.passcode="";
			handleServerResponse();
			}
			}catch(Exception ex){
				
			}
		}
		/**
		 * Status 404 shows the session-timeout dialog instead of the result screen. Success stores
		 * the passcode as the saved PIN and restarts the app timer. Analytics are logged for every
		 * status.
		 */
		private void handleServerResponse(){
			try{
				if(statusCode==404){
					AppUtils.showSessionTimeoutDialog(getActivity());					
				}else{
					if(statusCode==1){
						app.getSession().savedPin=passcode;
						app.restartTimer();
					}
					showResult(message, initialDeposit);
				}
				logAnalytics(ConfirmDialogFragment.this, statusCode, initialDeposit);
			}catch(Exception e){}
		}
	}
	
	public static void resendRequest(ConfirmDialogFragment fragment){
		fragment.sendRequest();
	}
	
	/**
	 * Hands the outcome to TransactionStatusActivity through its static fields before starting it.
	 * On status 1 or 901 the host activity finishes and SavingsTabsActivity is flagged for
	 * restart.
	 */
	public final void showResult(String desc, double amount) {
		sessionToken="";
		TransactionStatusActivity.trxType=statusCode;
		TransactionStatusActivity.statusSummary=desc;
		TransactionStatusActivity.description=desc;
		TransactionStatusActivity.selectedTagId="";
		TransactionStatusActivity.statusLabelText="REQUEST PROCESSED";
		TransactionStatusActivity.amountValue=amount;
		TransactionStatusActivity.errorCode=serverStatusCode;
		TransactionStatusActivity.serviceCode="MLRQ";
		TransactionStatusActivity.tagIndex=1;
		Intent targetIntent=new Intent(getActivity(), TransactionStatusActivity.class);
		startActivity(targetIntent, null);
		if(statusCode==1||statusCode==901){
			getActivity().finish();
			SavingsTabsActivity.needsRestart=true;
			
		}
		
	}

	
	
	/**
	 * The config string holds '^'-separated sections, and each section has a ':' before its
	 * values. Section 0 holds '*'-separated numbers. Section 1 holds comma-separated
	 * "id*label*extra" entries. For example, "L:1000*1000000*0*0*500^D:3*3 Months*a,6*6 Months*b"
	 * gives limits [1000, 1000000, 0, 0, 500] and two duration entries.
	 */
	public static void populateForm(ConfirmDialogFragment fragment){
		fragment.amountField.setTypeface(fragment.lightFont);
		fragment.reasonField.setTypeface(fragment.lightFont);
		fragment.targetAmountField.setTypeface(fragment.lightFont);
		fragment.submitLabel.setTypeface(fragment.lightFont);
		fragment.savingsConfigs.clear();
		
		try{
			String logLine=">>>>>> targetSavingsConfigs ::::  "+TargetSavingsFragment2.targetSavingsConfigs;
		      // A malformed section or an entry with fewer than three parts throws. The exception
		      // is logged, and entries parsed before it are kept.
		      String[] details=TargetSavingsFragment2.targetSavingsConfigs.split(Pattern.quote("^"))[1].split(Pattern.quote(":"))[1].split(",");
		      
			for(String detail:details){
				 String[] transparts=detail.split(Pattern.quote("*"));
				 HashMap<String, String> detpairs=new HashMap<String, String>();
				 detpairs.put(AppConstants.keyId, transparts[0]);
				 detpairs.put(AppConstants.keyLabel, transparts[1]);
				 detpairs.put(AppConstants.keyExtra, transparts[2]);				 			  				 
				 fragment.savingsConfigs.add(detpairs);	 						 
			}
			
		}catch(Exception e){
			UiHelper.logException(">>>>>>>>>>exception>>>>>>>>>>>", e);
		}
		
		
		// Cleared first, so limits never pile up across calls.
		targetLimits.clear();
		try{
			String logLine=">>>>>>>> targetSavingsConfigs  here :::: "+TargetSavingsFragment2.targetSavingsConfigs;
		      String[] details=TargetSavingsFragment2.targetSavingsConfigs.split(Pattern.quote("^"))[0].split(Pattern.quote(":"))[1].split(Pattern.quote("*"));
		      
			for(String detail:details){				 
					 // A non-numeric value throws here. Parsing stops, and only the earlier limits
					 // are kept.
					 double amt=Double.parseDouble(detail);
					 String limitLine=">>>>>>>> limits :::: "+amt;
					 targetLimits.add(amt);
					 
			}
		}catch(Exception e){
			UiHelper.logException(">>>>>>>>>>exception>>>>>>>>>>>", e);
		}
		
		   
		if(HFCLoanProfileActivity.requestType==0){
			fragment.durationsHolder.setVisibility(View.GONE);
			fragment.durationLine.setVisibility(View.VISIBLE);
		}else{
			fragment.durationsHolder.setVisibility(View.GONE);
			fragment.durationLine.setVisibility(View.GONE);
			
		}
		fragment.durationLine.setVisibility(View.VISIBLE);
		fragment.durationsHolder.setVisibility(View.VISIBLE);
		fragment.accountsHolder.setVisibility(View.VISIBLE);
		// With no bank accounts, the app restarts at HomeActivity in a cleared task. The holder
		// listeners below are still attached.
		if(fragment.app.getSession().bankAccounts.isEmpty()){
			Intent restartIntent=new Intent(fragment.getActivity(), HomeActivity.class);
			fragment.getActivity().overridePendingTransition(0, 0);
			
			restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NO_ANIMATION);
			fragment.startActivity(restartIntent, null);
		}else{
			
			// The default image stays visible when no profile image path is stored.
			if(!fragment.app.getSession().profileImagePath.equals("")){
				fragment.profileImage.setImageBitmap(AppUtils.loadSampledBitmap(fragment.app.getSession().profileImagePath, fragment.profileImageWidth, fragment.profileImageHeight));
				fragment.profileImage.setVisibility(View.VISIBLE);
				fragment.defaultProfileImage.setVisibility(View.GONE);
			}
			// The spinner's list comes from copyAccountsWithMpesa, but the selection index below
			// is taken from bankAccounts.
			AccountAdapter recipientAdapter=new AccountAdapter(fragment.getActivity(), fragment.app, fragment.app.getSession().copyAccountsWithMpesa(), R.color.client_default_color);
			fragment.accountsSpinner.setAdapter(recipientAdapter);
			
				
			
			recipientAdapter.notifyDataSetChanged();
			// Selects the default account. If it appears more than once, the last match wins.
			for(int i=0;i<fragment.app.getSession().bankAccounts.size();i++){
				if(fragment.app.getSession().bankAccounts.get(i).get("accNum").equals(fragment.app.getSession().defaultAccount.get("accNum"))){
					fragment.accountsSpinner.setSelection(i);
				}
			}
			fragment.accountsSpinner.setOnItemSelectedListener(new AccountSelectListener(fragment));
			fragment.profileHeader.setOnClickListener(new ProxyButtonClickListener(fragment));
			fragment.profileImage.setOnClickListener(new ButtonClickForwarder(fragment));
			DurationSpinnerAdapter spinnerAdapter=new DurationSpinnerAdapter(fragment.getActivity(),fragment.app, fragment.savingsConfigs, R.color.client_default_color);
			fragment.durationsSpinner.setAdapter(spinnerAdapter);
			
			spinnerAdapter.notifyDataSetChanged();
			fragment.durationsSpinner.setOnItemSelectedListener(new OptionSelectListener(fragment));
		
		}
		
		fragment.accountsHolder.setOnClickListener(new ForwardClickListener25(fragment));
		fragment.durationsHolder.setOnClickListener(new ForwardClickListener28(fragment));
		fragment.reasonsHolder.setOnClickListener(new ClickDelegateListener(fragment));
		fragment.submitButton.setOnClickListener(new ActionClickListener(fragment));
		fragment.amountField.addTextChangedListener(new AmountFormatWatcher(fragment));	
	}
	
	public static void onConfirmClick(ConfirmDialogFragment fragment){
		fragment.validateForm();
	}
	
	/**
	 * Checks run in a fixed order, and the first failure shows a toast and returns without a
	 * dialog. The fields are assigned before the empty checks, and text that won't parse as a
	 * number throws NumberFormatException out of this method.
	 */
	public final void validateForm(){
		DecimalFormat format=new DecimalFormat("#,###");
		String aParam,tParam;
        aParam=UiHelper.readText(amountField);
    	tParam=UiHelper.readText(targetAmountField);
    	reasonText=UiHelper.readText(reasonField);
    	 	
		aParam=UiHelper.replaceGroupingSeparator(format, aParam, "");
		tParam=UiHelper.replaceGroupingSeparator(format, tParam, "");
		if(!aParam.equals("")){
			initialDeposit=Double.parseDouble(aParam);
		}
		if(!tParam.equals("")){
			targetAmount=Double.parseDouble(tParam);
		}
		if(aParam.equals("")){
			Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
			return;
		}
		
		 if(tParam.equals("")){
			Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
			return;
		}
		
		if(initialDeposit==0||initialDeposit==0){
			Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
			return;
		}
		
		if(targetAmount==0||targetAmount==0){
			Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
			return;
		}
		
		
		if(durationMonths==0){
			
			Toast.makeText(getActivity(), "Please enter duration", Toast.LENGTH_LONG).show();
			return;
		}
		
        // With limits [1000, 1000000, 0, 0, 500], a target of 800 or 2000000 is rejected, a
        // deposit of 300 is rejected, and a 3000 deposit against a 2000 target fails the next
        // check.
        if(targetAmount<targetLimits.get(0)){
			
			Toast.makeText(getActivity(), UiHelper.newBuilder("The target amount should be KES ").append(format.format(targetLimits.get(0))).append(" or more").toString(), Toast.LENGTH_LONG).show();
			return;
		}
        
        if(targetAmount>targetLimits.get(1)){
			
			Toast.makeText(getActivity(), UiHelper.newBuilder("The target amount should not be more than KES ").append(format.format(targetLimits.get(1))).toString(), Toast.LENGTH_LONG).show();
			return;
		}
        
        if(initialDeposit<targetLimits.get(4)){
			
			Toast.makeText(getActivity(), UiHelper.newBuilder("The initial deposit should be KES ").append(format.format(targetLimits.get(4))).append(" or more").toString(), Toast.LENGTH_LONG).show();
			return;
		}
        
        if(initialDeposit>targetAmount){
			
			Toast.makeText(getActivity(), "The initial deposit cannot be more than the target amount", Toast.LENGTH_LONG).show();
			return;
		}
        
        String appendString = null;
        
        // The rate shown in the dialog is this fixed value.
        interestRate = "6.3";
        // 1 gives "1 month" and 6 gives "6 months".
        if(durationMonths>1){
		   appendString=durationMonths+" months";
        }else{
			   appendString=durationMonths+" month";

        }
        
 		StringBuilder messageBuilder=UiHelper.newBuilder("Open a target saving account for ");

 		
 		messageBuilder.append(reasonText).append(" of ");
 		UiHelper.appendAppPrefixed(app, messageBuilder, " ");
 		messageBuilder.append(AppUtils.formatDecimal(targetAmount)).append(" for a period of ").append(appendString).append(" earning an interest of ");
		String message=UiHelper.appendTwoAndGet(messageBuilder, interestRate, "%  p.a");
 		
 		// The "*" is appended after the message is built, so the dialog shows the plain reason.
 		// Each call re-reads the field, so the suffix doesn't pile up.
 		reasonText = UiHelper.appendTwoAndGet(new StringBuilder(), reasonText, "*");
		ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(),android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
 		AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
		
		View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_view_confirmation, null);

		TextView title = (TextView) dialogView.findViewById(R.id.title);
		TextView text = (TextView) dialogView.findViewById(R.id.summary);
		TextView proceed = (TextView) dialogView.findViewById(R.id.action_ok);
		TextView reject = (TextView) dialogView.findViewById(R.id.action_cancel);
		
		text.setText(MyApplication.toHtmlText(message));
		text.setTextColor(getResources().getColor(R.color.banking_service_label));
		title.setText("Target Saving");
		proceed.setText("PROCEED");
		reject.setText("REJECT");
		
		title.setTypeface(regularFont);
		text.setTypeface(lightFont);
		proceed.setTypeface(mediumFont);
		reject.setTypeface(mediumFont);
	    
 		reject.setVisibility(View.VISIBLE);
	    
 		confirmationDialog =UiHelper.createLineSpacedDialog(text, 0.0f, 1.3f, builder, dialogView);
 		Window window = confirmationDialog.getWindow();
 		WindowManager.LayoutParams wlp =confirmationDialog.getWindow().getAttributes();

		wlp.gravity = Gravity.CENTER;
		window.setAttributes(wlp);
		
		
		// Clearing the dim flag leaves the form behind the dialog undimmed.
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    confirmationDialog.setCancelable(true);
	    confirmationDialog.setCanceledOnTouchOutside(true);
	    proceed.setOnClickListener(new DialogOkClickListener(this));
	    reject.setOnClickListener(new DismissClickListener14(this));
	    confirmationDialog.show();
	    
	}
	
	/**
	 * Offers a retry or a cancel once the timer ends without a code.
	 */
	public final void showTimeoutDialog(){
		ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(),android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
 		AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
		
		View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_view, null);

		TextView title = (TextView) dialogView.findViewById(R.id.title);
		TextView text = (TextView) dialogView.findViewById(R.id.summary);
		TextView retry = (TextView) dialogView.findViewById(R.id.action_ok);
		TextView cancel = (TextView) dialogView.findViewById(R.id.action_cancel);
		
		UiHelper.setDialogTexts("Seems like we did not receive the Authorization Code in time.", text, title, "Oops!", retry, "RETRY");
		cancel.setText("CANCEL");
		
		title.setTypeface(regularFont);
		text.setTypeface(lightFont);
		retry.setTypeface(lightFont);
		cancel.setTypeface(lightFont);
	    
 		timeoutDialog =UiHelper.createLineSpacedDialog(text, 0.0f, 1.4f, builder, dialogView);
 		Window window = timeoutDialog.getWindow();
 		WindowManager.LayoutParams wlp =timeoutDialog.getWindow().getAttributes();

		wlp.gravity = Gravity.CENTER;
		window.setAttributes(wlp);
		
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    timeoutDialog.setCancelable(true);
	    timeoutDialog.setCanceledOnTouchOutside(true);
	    retry.setOnClickListener(new DismissAndRetryListener3(this));
	    cancel.setOnClickListener(new CloseClickListener(this));
	    timeoutDialog.show();
	}
	
	/**
	 * Stores the status on the fragment and returns the same value, so callers can store and
	 * assign it in one expression.
	 */
	public static int setLastStatus(ConfirmDialogFragment fragment, int status){
		fragment.statusCode=status;
		return status;
	}
	
	public final void sendRequestWithAuth(String auth){
		sessionToken="";
    	new SendRequestTask(ConfirmDialogFragment.this.passcode, auth).execute();
		
	}
	
	/**
	 * Only looks views up. Fonts, adapters and listeners are attached later by populateForm once
	 * InitTask finishes.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView=(ViewGroup) inflater.inflate(R.layout.target_savings_fragment,container, false);			
		RelativeLayout recipientHolder=(RelativeLayout) rootView.findViewById(R.id.recipient_info_holder);
		amountField=(EditText) rootView.findViewById(R.id.amount);
		targetAmountField=(EditText) rootView.findViewById(R.id.target_amount);
		reasonField=(EditText) rootView.findViewById(R.id.reason);
		durationLine=(TextView) rootView.findViewById(R.id.duration_line);
		profileHeader=(RelativeLayout) rootView.findViewById(R.id.profile_account_header);
		defaultProfileImage=(BezelImageView) rootView.findViewById(R.id.profile_image_default);
		profileImage=(BezelImageView) rootView.findViewById(R.id.profile_image);
		
		durationsHolder=(RelativeLayout)rootView.findViewById(R.id.spinner_durations_holder);
		RelativeLayout imageHolder=(RelativeLayout) rootView.findViewById(R.id.profile_image_holder);
		submitLabel=(TextView) rootView.findViewById(R.id.link_submit_label);
		submitButton=(RelativeLayout) rootView.findViewById(R.id.link_submit);
		accountsHolder=(RelativeLayout)rootView.findViewById(R.id.spinner_accounts_holder);
		reasonsHolder=(RelativeLayout)rootView.findViewById(R.id.spinner_reasons_holder);
		accountsSpinner=(Spinner) rootView.findViewById(R.id.spinner_accounts);
		durationsSpinner=(Spinner) rootView.findViewById(R.id.spinner_durations);
		reasonsSpinner=(Spinner) rootView.findViewById(R.id.spinner_reasons);
		
		return rootView;
	}
	
	// Uses the stored passcode, or asks the user for one first
	public static void startTransaction(ConfirmDialogFragment fragment){
		if(!fragment.app.getSession().savedPin.equals("")){
			fragment.passcode=fragment.app.getSession().savedPin;
			fragment.checkPlayServices();
		}else{
			// Request code 522 is the one onActivityResult checks for.
			fragment.startActivityForResult(new Intent(fragment.getActivity(), PasscodeActivity.class), 522, null);
			fragment.getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
		}
	}

	/**
	 * Takes the passcode from app.getSelectedAccount(). If the result isn't OK or the value is
	 * null or empty, no request is sent.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,	final Intent data) {
		if(requestCode == 522) {
			if(app==null){
				app=(MyApplication)getActivity().getApplication();
			}
        	if (resultCode == Activity.RESULT_OK) {
        		if(app!=null&&app.getSelectedAccount()!=null&&app.getSelectedAccount().length()>0){
	        		passcode=app.getSelectedAccount();
	        		checkPlayServices();
        		}
        	}
        }
	}
	
	/**
	 * If the package lookup fails, versionCode stays 0 and the request is sent directly. At or
	 * above the threshold, the task's success and failure listeners take over.
	 */
	public final void checkPlayServices(){
    	long versionCode=0;
    	try{
    		versionCode=getActivity().getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
    	}catch(PackageManager.NameNotFoundException ex){
    		
    	}
    	
    	UiHelper.logEvent(">>>>>>>>>>>>>>>>>>>>>>v::", versionCode);
		if(versionCode<10200000L){
			sendRequest();
		}else{
			
		
    	Task playTask = UiHelper.getPlayServicesTask(getActivity());
		playTask.addOnSuccessListener(new RefreshCallback(this));
		IgnoreFailureListener3 failureListener = new IgnoreFailureListener3(this);
		playTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, failureListener);
		}
    }
    
    /**
     * A first attempt: the reason is empty, and authRef holds whatever an earlier 301 left in it.
     */
    public final void sendRequest(){
    	
    	new SendRequestTask(passcode, "").execute();
    	
    }
    
    
	
	
	@Override
	public void onPause(){
		// Unregisters authReceiver. It must stay paired with the registration in onResume, because
		// unregistering a receiver that is not registered throws IllegalArgumentException.
		super.onPause();
		// Pairs with onResume, so the code is received only while the fragment is resumed.
		getActivity().unregisterReceiver((ConfirmDialogFragment.this.authReceiver));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		float textSize=getResources().getInteger(R.integer.down_sample_image_width_news_slider);
		lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
    	regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
    	mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        
	}
	@Override
	public void onResume(){
		super.onResume();
		if(app==null){
			app=(MyApplication)getActivity().getApplication();
		}
    	
    	// From Android 13 the receiver is registered as not exported. Older versions require the
    	// permission from AppUtils.authCodePermission instead.
    	IntentFilter intentFilter=new IntentFilter("HFMlrqMessage.intent.MAIN");
    	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
    		getActivity().registerReceiver((ConfirmDialogFragment.this.authReceiver), intentFilter, Context.RECEIVER_NOT_EXPORTED);
    	}else{
    		getActivity().registerReceiver((ConfirmDialogFragment.this.authReceiver), intentFilter, AppUtils.authCodePermission(getActivity()), null);
    	}

		
	}
	
	/**
	 * Sends with the passcode "0" and an empty reason.
	 */
	public final void sendInitialRequest(){
		new SendRequestTask("0", "").execute();
	}
	
	@Override
	public void onActivityCreated(Bundle args){
		super.onActivityCreated(args);
		app=(MyApplication)getActivity().getApplication();
		
		prefs=getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
    	prefsEditor=prefs.edit();
		progressDialog=new ProgressDialog(getActivity());
		profileImageWidth=getResources().getInteger(R.integer.down_sample_profile_image_width);
		profileImageHeight=getResources().getInteger(R.integer.down_sample_profile_image_height);
		// On HONEYCOMB and later, InitTask runs on the thread-pool executor.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			new InitTask().execute();
		}
	}
	
	
	/**
	 * Success logs the amount as a currency event for target_savings. Any other status logs a
	 * transaction_failed event for TGT_CR.
	 */
	public static void logAnalytics(ConfirmDialogFragment fragment, int statusCode, double amount) {
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(fragment.getActivity());
		if(statusCode==1){
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.VALUE, String.valueOf(amount));
			UiHelper.logCurrencyEvent(fragment.app, bundle, FirebaseAnalytics.Param.CURRENCY, firebaseAnalytics, "target_savings", bundle);
			
		}else{
			UiHelper.logEventWithBundle("service", "TGT_CR", firebaseAnalytics, "transaction_failed");
			
		}
		
	}
}
