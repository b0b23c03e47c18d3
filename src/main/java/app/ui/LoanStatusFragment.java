/*
 * Drives a send-money form. PreloadTask loads the user session, then populateForm fills and wires
 * the views. showConfirmDialog validates the input and asks for confirmation, and
 * requestPinThenSubmit or onActivityResult supplies a PIN to submitTransfer, which runs
 * TransferTask. A 301 reply starts a 30-second wait: authReceiver takes the broadcast code and
 * transferWithAuthCode resends, while authTimer shows a timeout dialog if no code comes. Results
 * reach TransactionStatusActivity through its static fields. The token, recipient, preset account
 * and currency are static, so they are shared across instances.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateFormat;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.util.Date;

import app.log.UiHelper;
import app.net.AesCipher;
import app.bank.helper.BankHelper;
import ke.co.hfgroup.android.MvisaPayeeActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.TransactionStatusActivity;

import org.json.JSONObject;

import widget.BezelImageView;
import androidx.fragment.app.Fragment;

public class LoanStatusFragment extends Fragment { 
    
	/**
	 * Last status from the server or set locally: 1 is treated as success, 301 as waiting for an
	 * authorization code, 404 as an expired session, and 4 is set when the request throws.
	 */
	public int responseStatus;
	/**
	 * Stops a second authorization code from being used for the same request; authReceiver sets it
	 * and a 301 reply clears it.
	 */
	public boolean authReceived=false;
	
	public Typeface lightFont,regularFont,mediumFont;
	
	public EditText recipientAccountField,recipientNameField,amountField;
	public BezelImageView profileImage,defaultProfileImage;
	public RelativeLayout profileAccountHeader,submitButton,accountsHolder;
	public LinearLayout profileInfoHolder;
	public TextView accountNameView,accountNumberView,submitLabel;
    
	public int profileImageWidth,profileImageHeight ;
	public ProgressDialog progressDialog;
	
	public SharedPreferences preferences;
	
	/**
	 * TransferTask reuses this token while it is non-empty; openTransactionStatus and
	 * transferWithAuthCode empty it, so the next request generates a new one.
	 */
	public static String cachedToken="";
	public Spinner currencySpinner;
	
	/**
	 * Sent as the currency of every payment; this class never assigns it after this line.
	 */
	public static String currency=AppConstants.noSelection;
	
	public AlertDialog timeoutDialog,pinDialog,confirmDialog;
	/**
	 * When non-zero this number is the recipient: populateForm locks the recipient fields and
	 * showConfirmDialog sends to it instead of the typed account.
	 */
	public static long presetAccount; 
	/**
	 * populateForm copies these into the form and showConfirmDialog writes them back from it;
	 * TransferTask sends recipientName.
	 */
	public static String recipientAccount="",recipientName=""; 
	public String pin="",transactionId="";
	public double transferAmount;
	/**
	 * Reference from a 301 reply, sent back together with the authorization code; while it is
	 * empty, authReceiver ignores broadcasts.
	 */
	public String serviceAuthRef="";
	public MyApplication app;
	
	static{
		recipientAccount=recipientName="";
	}
	
	/**
	 * Waits 30 seconds for the authorization broadcast after a 301; the 1.5-second ticks do
	 * nothing.
	 */
	public CountDownTimer authTimer=new CountDownTimer(30*1000,1500) {
		public void onTick(long millisUntilFinished) {
	 	
		}
	 
	 	@Override
	 	public void onFinish() {
	 	  // Without a code the pending reference is dropped, so a late broadcast is ignored; the
	 	  // timeout dialog opens only if the progress dialog is still showing.
	 	  if(!authReceived){
			serviceAuthRef="";
			try{
			if(progressDialog!=null&&progressDialog.isShowing()){
			   progressDialog.dismiss();
		       showTimeoutDialog();
			}
			}catch(Exception ex){
				  
			}
	 	  }
		}
    };
    
    
/**
 * Builds the timeout dialog with RETRY and CANCEL actions, centred and without dimming; on API
 * levels at or below FROYO nothing is shown.
 */
public final void showTimeoutDialog(){
		
		//setstyle
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;;
		if (currentapiVersion > android.os.Build.VERSION_CODES.FROYO){
		ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
	    
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctw);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		final View dialogView = inflater.inflate(R.layout.dialog_view, null);
		
		TextView txtDialogTitle=(TextView)dialogView.findViewById(R.id.title);
		TextView txtDialogSummary=(TextView)dialogView.findViewById(R.id.summary);
		TextView txtOk=(TextView)dialogView.findViewById(R.id.action_ok);
		TextView txtCancel=(TextView)dialogView.findViewById(R.id.action_cancel);
		
		UiHelper.setThreeTexts("Seems like we did not receive the Authorization Code in time.", txtDialogSummary, txtDialogTitle, "Oops!", txtOk, "RETRY");
		txtCancel.setText("CANCEL"); 
		txtDialogTitle.setTypeface(regularFont);
		txtDialogSummary.setTypeface(lightFont);
		txtOk.setTypeface(lightFont);
		txtCancel.setTypeface(lightFont);
		
		timeoutDialog=UiHelper.createLineSpacedDialog(txtDialogSummary, 0f, 1.4f, alertDialogBuilder, dialogView);
 
		Window dialogWindow=timeoutDialog.getWindow();
		 WindowManager.LayoutParams lp=timeoutDialog.getWindow().getAttributes();
		 lp.gravity=Gravity.CENTER;
		 dialogWindow.setAttributes(lp);
		 dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		 
		 timeoutDialog.setCancelable(true);
		 timeoutDialog.setCanceledOnTouchOutside(true);
		 
		
		  //set action to button
		  txtOk.setOnClickListener(new DismissClickListener21(this));
		  
		  //set action to button
		  txtCancel.setOnClickListener(new DismissFinishListener3(this));

		//show dialog
		timeoutDialog.show();
		 }
	}
	
	
	/**
	 * Sends one payment in the background; an empty authCode marks a first attempt, and a
	 * non-empty one resends with the code from the broadcast.
	 */
	public class TransferTask extends AsyncTask<Integer, Void, Boolean>{
		public String responseMessage;
		public String authCode="";
		public double amount;
		public String pin,recipientAccount;
		
		public TransferTask(String pin,double amount,String recipientAccount,String authCode){
			
			this.pin=pin;this.amount=amount;this.recipientAccount=recipientAccount;this.authCode=authCode;
		}
		
		@Override
		protected Boolean doInBackground(Integer... arg0) {
			boolean success=true;
			try{
				AesCipher cipher=new AesCipher(app, true);
				//generate a token only when none is cached, otherwise resend the previous one
				 if(cachedToken.equals("")) {
					 cachedToken=AppUtils.generateTimestampToken(cipher);
				 }
				// The sender's default account and session identifiers, the static recipientName
				// and currency, the token and the current serviceAuthRef go into every request.
				JSONObject json=ServiceRequests.sendPayment(getActivity(), cipher, app, "MVISASEND", app.getSession().installationId, app.getSession().subscriberId,
						app.getSession().phoneNumber,app.getSession().defaultAccount.get("accNum"), pin, recipientAccount, amount, 10,
						   recipientName, currency, cachedToken, serviceAuthRef, authCode); 
				
				responseStatus=json.getInt("status"); 
				responseMessage=json.getString("message"); 
				
				 // A 301 means the server wants an authorization code: the reference is kept, and
				 // authReceived is reset so the next broadcast is accepted.
				 if(responseStatus==301){
					authReceived=false;
					serviceAuthRef=json.getString("svc_auth_ref"); 
				}else{
					 
				// On success the transaction id is kept for the status screen, and today's date in
				// the device's medium format is stored as the last send date.
				if(responseStatus==1){
					transactionId=json.getString("trxid");
					   
					Date date = new Date();
					
					String dateStr = DateFormat.getMediumDateFormat(getActivity()).format(date);
					
				new ProductRecord(1L, 1, "Funds Transfer", responseMessage, dateStr);
		
				//put last date of transaction in preferences
				SharedPreferences.Editor editor=getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE).edit();
				editor.putString("PS_LAST_TIME_OPTION_4", dateStr);
				editor.commit();
				}  
				
				}
			}catch(Exception ex){
				// Any exception, including a missing JSON key, becomes status 4 with a generic
				// message, which turns more specific when there is no network.
				success=false;
			    setResponseStatus(LoanStatusFragment.this, 4);
			    responseMessage="An error occurred.";
		   		    		    	
		   		if(!AppUtils.isNetworkConnected(getActivity())){
		  			responseMessage="An error occurred. Kindly check your internet connection";
		   		}
			}
			
			return success;
		}
		 
		 
		   /**
		    * Runs on the UI thread: 404 opens the session-timeout dialog, 301 keeps the progress
		    * dialog up while the timer waits, and every other status closes it and opens the
		    * result screen.
		    */
		   protected void onPostExecute(Boolean success) {
			   	 
			  try{ 
			   if(responseStatus==404){
					
					 if(progressDialog.isShowing())
					    progressDialog.dismiss();
					 AppUtils.showSessionTimeoutDialog(getActivity()); 
				
			   }else if(responseStatus==301){
	        	   
	        	   // Cancelling first makes a repeated 301 restart the full 30 seconds instead of
	        	   // leaving the earlier countdown running.
	        	   authTimer.cancel(); authTimer.start();
	        	   
	           }else{
			     if(progressDialog.isShowing())
				    progressDialog.dismiss();
				
				//store pin for reuse again
				if(responseStatus==1){
					// Only a PIN that led to status 1 is cached in the session, so
					// requestPinThenSubmit can skip the passcode screen next time.
					app.getSession().savedPin=pin;
					app.restartTimer();
				} 
				
				// Cleared for every status but 301 and 404, so a later send needs the cached PIN
				// or a newly entered one.
				LoanStatusFragment.this.pin="";//reset
				//open transaction results screen
				openTransactionStatus(responseMessage, amount);
	           }
			  }catch(Exception ex){
				  
			  }
	     }
		   
		   
		   @Override
		   protected void onPreExecute() {
		          // The same dialog stays open through a 301 and is shown again when
		          // transferWithAuthCode runs the second task.
		          progressDialog.setMessage("Processing...");
		          progressDialog.setCanceledOnTouchOutside(false); 
		          progressDialog.show();
		   }
	}
	 
	/**
	 * authReceived is set before the code is read, so even a failed attempt blocks further
	 * broadcasts until the next 301 resets it.
	 */
	public BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	
        	if(authReceived||serviceAuthRef.equals("")) return;
        	authReceived=true;
        	
        	try{
         	 	String authCode=intent.getStringExtra("HFSVCAUTHCODE");
                transferWithAuthCode(authCode);
        	}catch(Exception ex){
        		  
        	}
        }
    };
	
	/**
	 * Lets the inner task set the status on the given fragment; returns the status it set.
	 */
	public static int setResponseStatus(LoanStatusFragment sendMoneyFrag,int status){
		sendMoneyFrag.responseStatus=status;
		return status;
	}
	
	/**
	 * Needs the views from onCreateView and the loaded session, so PreloadTask calls it after
	 * loadUserSession; the header is filled only when the session has bank accounts.
	 */
	public static void populateForm(LoanStatusFragment fragment){
		fragment.accountNameView.setTypeface(fragment.regularFont);
		fragment.accountNumberView.setTypeface(fragment.regularFont);
		fragment.recipientAccountField.setTypeface(fragment.lightFont);
		fragment.recipientNameField.setTypeface(fragment.lightFont);
		fragment.amountField.setTypeface(fragment.lightFont);
		fragment.submitLabel.setTypeface(fragment.lightFont);
		fragment.submitButton.setOnClickListener(new RepayGuardClickListener(fragment));
		
		if(!fragment.app.getSession().bankAccounts.isEmpty()){
			// The display name "Me" is replaced by a fixed label; in both cases the masked mVisa
			// number is shown.
			if(!fragment.app.getSession().displayName.equals("Me")){
				fragment.accountNameView.setText(fragment.app.getSession().displayName);
				fragment.accountNumberView.setText(AppUtils.maskAccountNumber(DashboardFragment.displayMvisaNumber));
			}else{
				fragment.accountNameView.setText("mVisa Number");
				fragment.accountNumberView.setText(AppUtils.maskAccountNumber(DashboardFragment.displayMvisaNumber));
			}
			if(!fragment.app.getSession().profileImagePath.equals("")){
				fragment.profileImage.setImageBitmap(AppUtils.loadSampledBitmap(fragment.app.getSession().profileImagePath, fragment.profileImageWidth, fragment.profileImageHeight));
				fragment.profileImage.setVisibility(View.VISIBLE);
				fragment.defaultProfileImage.setVisibility(View.GONE);
			}
			fragment.profileAccountHeader.setOnClickListener(new NoOpClickListener8(fragment));
		}
		
		fragment.recipientAccountField.setText(recipientAccount);
		fragment.recipientNameField.setText(recipientName.toUpperCase());
		
		//a preset account cannot be edited
		if(presetAccount!=0){
			fragment.recipientNameField.setEnabled(false);
			fragment.recipientAccountField.setEnabled(false);
			fragment.amountField.requestFocus();
		}else{
			fragment.recipientNameField.setEnabled(true);
			fragment.recipientAccountField.setEnabled(true);
			fragment.recipientAccountField.requestFocus();
		}
		
		fragment.recipientNameField.setVisibility(View.VISIBLE);
		fragment.amountField.addTextChangedListener(new AmountTextWatcher10(fragment));
		fragment.currencySpinner.setVisibility(View.GONE);
		fragment.profileInfoHolder.setVisibility(View.VISIBLE);
		fragment.accountsHolder.setVisibility(View.GONE);
	}
	
	/**
	 * The loading dialog is built from the activity in the constructor, so the task is created in
	 * onActivityCreated.
	 */
	public class PreloadTask extends AsyncTask<String, Void, Boolean>{
		public ProgressDialog  loadingDialog;  
		
		PreloadTask(){loadingDialog = new ProgressDialog(getActivity());}
		
		@Override
		protected Boolean doInBackground(String... arg0) {
			    boolean success=true; 
			   
			    // The result is not checked: populateForm runs afterwards whatever loadUserSession
			    // did, and any exception it throws is caught and dropped.
			    BankHelper.loadUserSession(getActivity(), app);  
			    
			   return success;
		}
		 
		 
		   protected void onPostExecute(Boolean success) { 
			    
			  try{
			   if(loadingDialog.isShowing()) loadingDialog.dismiss();
			   populateForm(LoanStatusFragment.this);
			  }catch(Exception ex){
				  
			  }
		   }
		   
		   
		   @Override
		   protected void onPreExecute() {
			   loadingDialog.setMessage("Loading...");
			   loadingDialog.show();
		   }
	}
	
	/**
	 * Fonts are loaded here so they exist before populateForm and the dialogs apply them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  lightFont=Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
		  regularFont=Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		  mediumFont=Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
	}  
	
	
	
	/**
	 * Registered on each resume and unregistered in onPause, so codes arrive only while the
	 * fragment is resumed. From API 33 the receiver is not exported; before that, senders must
	 * hold the permission from AppUtils.authCodePermission.
	 */
	@Override 
	public void onResume() {
		super.onResume(); 
		
		if(app==null) app=(MyApplication)getActivity().getApplication();
		   
		//initialize and create receiver
	      IntentFilter intentFilter=new IntentFilter("HFMvisaSendMessage.intent.MAIN");  
			
	      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
	    	  getActivity().registerReceiver(authReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
	      }else{
	    	  getActivity().registerReceiver(authReceiver, intentFilter, AppUtils.authCodePermission(getActivity()), null);
	      }
	}  
	
	 
	@Override
	public void onPause() {  super.onPause();  
		
		 getActivity().unregisterReceiver(authReceiver);  
	}
 
	 
	/**
	 * Reads the form and stores the recipient in the static fields, then shows a summary of the
	 * amount, the masked mVisa number and the recipient. Its PROCEED button continues the send;
	 * nothing is shown at or below FROYO.
	 */
	public final void showConfirmDialog(){
	 
		if(presetAccount!=0){
			recipientAccount=String.valueOf(presetAccount);
		 }else{
		   recipientAccount = recipientAccountField.getText().toString();	
	     }
		
		String currencyAndRecipient=recipientAccountField.getText().toString();
		recipientName=recipientNameField.getText().toString();
		String amount=amountField.getText().toString();   
		// The amount is checked before the recipient, so when both are empty only the amount
		// message appears.
		if(amount.equals("")){
			Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show(); return;
		}
		if(recipientAccount.equals("")){
			Toast.makeText(getActivity(), "Please the recipient acc", Toast.LENGTH_LONG).show(); return;
		} 
		// With name "AB" and account field "0712" the text is "AB 0712"; with an empty name it is
		// "mVisa number 0712".
		String accountToSend=!recipientName.equals("")
				?recipientName.concat(" ").concat(currencyAndRecipient)
				  :"mVisa number ".concat(currencyAndRecipient);
		
		StringBuilder messageBuilder=new StringBuilder("Send ");
		UiHelper.appendAmount(app, messageBuilder, " ", amount, " from your mvisa account ");
		String message=messageBuilder.append(AppUtils.maskAccountNumber(DashboardFragment.displayMvisaNumber))
				.append("  to ").append(accountToSend).toString();
		  
		//setstyle
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;;
		if (currentapiVersion > android.os.Build.VERSION_CODES.FROYO){
		ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
	    
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctw);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		final View dialogView = inflater.inflate(R.layout.dialog_view_confirmation, null);
		
		TextView txtDialogTitle=(TextView)dialogView.findViewById(R.id.title);
		TextView txtDialogSummary=(TextView)dialogView.findViewById(R.id.summary);
		TextView txtOk=(TextView)dialogView.findViewById(R.id.action_ok);
		TextView txtCancel=(TextView)dialogView.findViewById(R.id.action_cancel);
		
		UiHelper.setThreeTexts(message, txtDialogSummary, txtDialogTitle, "Send Money", txtOk, "PROCEED");
		txtCancel.setVisibility(View.GONE);
		txtDialogTitle.setTypeface(regularFont);
		txtDialogSummary.setTypeface(lightFont);
		txtOk.setTypeface(mediumFont);
		txtCancel.setTypeface(mediumFont);
		 
	    txtCancel.setVisibility(View.GONE);
	    
	    pinDialog=UiHelper.createLineSpacedDialog(txtDialogSummary, 0f, 1.3f, alertDialogBuilder, dialogView);
		 
		
		 Window dialogWindow=pinDialog.getWindow();
		 WindowManager.LayoutParams lp=pinDialog.getWindow().getAttributes();
		 lp.gravity=Gravity.CENTER;
		 dialogWindow.setAttributes(lp);
		 dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		 
		 pinDialog.setCancelable(true);
		 pinDialog.setCanceledOnTouchOutside(true);
		  
		
		  //set action to button
		  txtOk.setOnClickListener(new DismissAndRunListener(this));
		  
		//show dialog
		pinDialog.show();
		 }
	}
	
	/**
	 * Submits at once with the session's cached PIN if there is one; otherwise it opens
	 * PasscodeActivity with request code 522, which onActivityResult handles.
	 */
	public static void requestPinThenSubmit(LoanStatusFragment fragment){
		//if PIN is cached then use it, else prompt for it
		if(!fragment.app.getSession().savedPin.equals("")){
			fragment.pin=fragment.app.getSession().savedPin;  
			fragment.submitTransfer();
		 }else{
			
			Intent intent = new Intent(fragment.getActivity(), PasscodeActivity.class);
			fragment.startActivityForResult(intent, 522, null);
			fragment.getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
		 }
	}
	
/**
 * Needs a non-empty pin. The amount is parsed with a "#,###" pattern so grouping separators are
 * accepted, the pending reference is cleared, and a first attempt with no auth code runs on the
 * thread pool from Honeycomb up.
 */
@TargetApi(11)
public final void submitTransfer(){
		
		if(pin.equals("")){
		Toast.makeText(getActivity(), "Please enter pin", Toast.LENGTH_LONG).show(); 
		return;
		  } 
		
		if(confirmDialog!=null){
			confirmDialog.dismiss();//close dialog
		}
		
		DecimalFormat myFormatter = new DecimalFormat("#,###");
		transferAmount=UiHelper.parseGroupedDouble(myFormatter, UiHelper.getTextValue(amountField), "");
			
		//reset serviceAuthRef
		serviceAuthRef="";
		/* Determine SDK version of Android device used */
		AsyncTask task=new TransferTask(pin,transferAmount,recipientAccount,"");
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
		}else{
			task.execute(new Integer[0]);
		}
		
}

/**
 * TransactionStatusActivity's static fields must be set before startActivity. Status 1 logs a
 * mvisa_send_money event with value, currency and optional category, then finishes this activity
 * and flags MvisaPayeeActivity to finish; any other status logs transaction_failed.
 */
public final void openTransactionStatus(String message, double amount){
	cachedToken="";
	TransactionStatusActivity.trxType=responseStatus;
	TransactionStatusActivity.statusSummary=message;
	TransactionStatusActivity.description=message;
	TransactionStatusActivity.selectedTagId=transactionId;
	TransactionStatusActivity.statusLabelText="CASH SENT";
	TransactionStatusActivity.amountValue=amount;
	TransactionStatusActivity.serviceCode="IFT";
	TransactionStatusActivity.tagIndex=10;
	startActivity(new Intent(getActivity(), TransactionStatusActivity.class), null);
	
	int status=responseStatus;
	FirebaseAnalytics analytics=FirebaseAnalytics.getInstance(getActivity());
	if(status==1){
		Bundle bundle=new Bundle();
		bundle.putString("value", String.valueOf(amount));
		bundle.putString("currency", AppUtils.getCurrencyCode(app));
		ButtonStyle category=TagTransactionFragment.selectedAccount;
		if(category!=null){
			bundle.putString("expense_category", category.label);
		}
		analytics.logEvent("mvisa_send_money", bundle);
	}else{
		UiHelper.logEvent("service", "MVISASEND", analytics, "transaction_failed");
	}
	
	if(responseStatus==1){
		getActivity().finish();
		MvisaPayeeActivity.finishRequested=true;
	}
}

/**
 * Resends with the same PIN, amount and recipient plus the code; the PIN is still set because
 * onPostExecute does not clear it after a 301.
 */
public final void transferWithAuthCode(String authCode){
	cachedToken="";
	new TransferTask(pin,transferAmount,recipientAccount,authCode).execute(new Integer[0]);
}
	
/**
 * For request 522 with RESULT_OK, the entered PIN is read from app.getSelectedAccount() and the
 * transfer submitted; a null or empty value does nothing.
 */
@Override
public void onActivityResult(int requestCode, int resultCode,Intent imageReturnedIntent) {
		
		if(requestCode==522){
			
			if(app==null) app=(MyApplication)getActivity().getApplication();
			
			if(resultCode == Activity.RESULT_OK){  
				if(app!=null&&app.getSelectedAccount()!=null&&app.getSelectedAccount().length()>0){
				 pin=app.getSelectedAccount();
				 submitTransfer();
				} 
			}
		}
 }

 

	/**
	 * Runs after onCreateView; it sets up the progress dialog that TransferTask shows and the
	 * image sizes populateForm uses, and only then starts PreloadTask.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		  super.onActivityCreated(savedInstanceState);
		  app=(MyApplication)getActivity().getApplication();
		  progressDialog=new ProgressDialog(getActivity());
		  Resources resource=getResources();
		  
		  profileImageWidth=resource.getInteger(R.integer.down_sample_profile_image_width);
		  profileImageHeight=resource.getInteger(R.integer.down_sample_profile_image_height);
		  
		 preferences=getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
         preferences.edit();
		  
		  /* Determine SDK version of Android device used */
			AsyncTask task=new PreloadTask();
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			}else{
				task.execute(new String[0]);
			}
	} 

	/**
	 * Looks up the views that populateForm and showConfirmDialog use; those fields stay null until
	 * this runs.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
 		 ViewGroup rootView = (ViewGroup) inflater.inflate(
					R.layout.mvisa_fundstransfer_fragment, container, false); 
		
		amountField=(EditText)rootView.findViewById(R.id.amount); 
		recipientAccountField=(EditText)rootView.findViewById(R.id.recipient_acc); 
		recipientNameField=(EditText)rootView.findViewById(R.id.recipient_name); 
		currencySpinner=(Spinner)rootView.findViewById(R.id.spinner_currency); 
		   
		profileInfoHolder=(LinearLayout)rootView.findViewById(R.id.profile_info_holder);
		accountsHolder=(RelativeLayout)rootView.findViewById(R.id.spinner_accounts_holder);
		accountNameView=(TextView)rootView.findViewById(R.id.user_account_name);
		accountNumberView=(TextView)rootView.findViewById(R.id.user_account_num);
		profileAccountHeader=(RelativeLayout)rootView.findViewById(R.id.profile_account_header);
		defaultProfileImage=(BezelImageView)rootView.findViewById(R.id.profile_image_default);
		profileImage=(BezelImageView)rootView.findViewById(R.id.profile_image);
		
		RelativeLayout profileImageHolder=(RelativeLayout)rootView.findViewById(R.id.profile_image_holder);
		
		BezelImageView recipientImage=(BezelImageView)rootView.findViewById(R.id.recipient_image); 
		TextView recipientImageAlt=(TextView)rootView.findViewById(R.id.recipient_image_alt);
		RelativeLayout recipientImageHolder=(RelativeLayout)rootView.findViewById(R.id.recipient_image_holder);
		    
	    submitLabel=(TextView)rootView.findViewById(R.id.link_submit_label); 
		submitButton=(RelativeLayout)rootView.findViewById(R.id.link_submit);
	    final Spinner accountsSpinner=(Spinner)rootView.findViewById(R.id.spinner_accounts); 
		
    return rootView;
	} 
    
}
