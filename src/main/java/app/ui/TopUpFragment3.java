/*
 * Runs a top-up from the user's chosen bank account. After the session loads in the background,
 * the user picks a source account and amount, confirms, and gives a PIN (the cached one or one
 * from PasscodeActivity); SubmitTask then sends the request. The server status lands in
 * responseCode, which steers what follows. With 301 an authorization code is due by broadcast, so
 * the progress dialog stays up, a 30-second timer starts, and the receiver resubmits with that
 * code; 404 shows a session-timeout dialog, and any other status opens TransactionStatusActivity.
 * Lifecycle order matters: onCreate loads fonts and onCreateView finds views before
 * onActivityCreated starts the load that ends in loadAccounts.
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
import android.content.pm.PackageInfo;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Stack;

import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.SavingsTabsActivity;
import ke.co.hfgroup.android.TransactionStatusActivity;

import org.json.JSONObject;

import widget.BezelImageView;

import app.log.UiHelper;
import app.net.AesCipher;
import app.bank.helper.BankHelper;
import androidx.fragment.app.Fragment;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

public class TopUpFragment3 extends Fragment {
	/**
	 * Parsed from amountInput in showConfirmDialog, then sent by SubmitTask and passed on to the
	 * status screen and analytics.
	 */
	public double amount = 0;
	public EditText amountInput;
    public TextView submitLabel;
	public RelativeLayout submitButton, profileAccountHeader;
	public BezelImageView defaultProfileImage, profileImage;
	/**
	 * accountType is 1 or 2, set by saveDefaultAccount from the picked account's type and sent
	 * with every request.
	 */
	public int accountType = 1, profileImageWidth, profileImageHeight;
    /**
     * passcode comes from the cached session PIN or the passcode screen and is cleared after any
     * non-301 result; svcAuthRef holds the reference from a 301 reply until retrySubmit clears it.
     */
    public String passcode = "", svcAuthRef = "";
    /**
     * Static, so one token is shared by every instance of this fragment; SubmitTask creates it
     * only when it is empty.
     */
    public static String sessionToken = "";
    public Typeface lightFont, regularFont, mediumFont;
	public Spinner accountSpinner;
    public AlertDialog confirmDialog, timeoutDialog;
    public ProgressDialog progressDialog;
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	public MyApplication app;
	public RelativeLayout accountSpinnerHolder;
    /**
     * responseCode is the last server status and is written only through setLastStatus. statusCode
     * keeps its old value when a reply has no "statuscode" key.
     */
    public int responseCode, statusCode = 0, channelId = 1;
    public boolean authReceived = false;
    /**
     * Only onFinish matters; it fires 30000 ms after start(), which SubmitTask calls on a 301
     * reply, and the 1500 ms ticks do nothing.
     */
    public CountDownTimer timeoutTimer = new CountDownTimer(30000, 1500) {

        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            try {
                // The timeout dialog appears only if no auth broadcast came and the progress
                // dialog is still up, so a late code or a closed dialog stops it.
                if(!authReceived && progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        showTimeoutDialog();
                    }
                }

            } catch (Exception e) {}
        }
    };
	private final Stack<Object> mHistory = new Stack<Object>();
	
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 522 matches the request code used by checkPasscode when it opens PasscodeActivity.
		if (requestCode == 522) {
			if (app == null) {
				app = (MyApplication) getActivity().getApplication();
			}

			if(resultCode == Activity.RESULT_OK) {
				if(app != null) {
					if(app.getSelectedAccount() != null && app.getSelectedAccount().length() > 0) {
						// The entered passcode is read back through app.getSelectedAccount(); if
						// that is null or empty, or the result is not OK, nothing is submitted.
						passcode = app.getSelectedAccount();
						checkPlayServices();
					}
				}
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        app = (MyApplication) getActivity().getApplication();
		prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

        progressDialog = new ProgressDialog(getActivity());

		profileImageWidth = getResources().getInteger(R.integer.down_sample_profile_image_width);
		profileImageHeight = getResources().getInteger(R.integer.down_sample_profile_image_height);
		
		// On API 11 and above plain execute() runs tasks one at a time, so the thread pool keeps
		// this load from queuing behind other AsyncTasks.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			new LoadingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new LoadingTask().execute();
		}
	}
    
    @Override
	public void onPause() {
		super.onPause();
		// authReceiver is registered in onResume and unregistered here. The two must stay paired, or
		// unregisterReceiver throws IllegalArgumentException.
		getActivity().unregisterReceiver(authReceiver);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(app == null) {
			app = (MyApplication) getActivity().getApplication();
		}

        // Between onPause and onResume the receiver is unregistered, so a broadcast in that gap
        // never reaches submitWithAuthCode.
        IntentFilter filter = new IntentFilter("HFMlrpMessage.intent.MAIN");
        AppUtils.registerAuthReceiver(getActivity(), authReceiver, filter);
	}
	
	public BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// The flag is set before the extra is read, so the timer will not show the timeout
        	// dialog even if reading or submitting fails.
        	authReceived = true;
        	try {
                String authCode = intent.getStringExtra("HFSVCAUTHCODE");
               
                submitWithAuthCode(authCode);
			} catch (Exception e) {}
        }
	};
	
	/**
	 * Built with the PIN and a remarks string. Remarks are empty for a normal submit and carry the
	 * broadcast auth code for the follow-up after a 301.
	 */
	public class SubmitTask extends AsyncTask<Integer, Integer, Boolean> {
		public String pin, message;
    	public String remarks;
    	
    	public SubmitTask(String pin, String remarks) {
    		this.pin = pin;
            this.remarks = remarks;
    	}
    	
		@Override
		public void onPreExecute() {
			progressDialog.setMessage("Processing...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

		@Override
		public Boolean doInBackground(Integer... params) {
			// AsyncTask makes fields written here visible in onPostExecute, which reads
			// responseCode, message and statusCode rather than the return value.
			try { 
				AesCipher aesCipher = new AesCipher(app, true);
                
                if(sessionToken.equals("")) {
                    sessionToken = AppUtils.generateTimestampToken(aesCipher);
                }
				
				// The source is the session's default account number, and the request also carries
				// AccountSettingsFragment.savedText, the shared sessionToken, svcAuthRef, remarks,
				// accountType and channelId.
				JSONObject jsonObj = ApiClient.sendAmountSourcedTransfer(getActivity(), aesCipher, app, "TGT_TP", 
						app.getSession().installationId, app.getSession().subscriberId,
						app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"), pin,
						AccountSettingsFragment.savedText, amount,
                        "", 1, sessionToken, svcAuthRef, remarks
                        , "", accountType, channelId);

				// A reply without "status" or "message" throws into the catch below, which records
				// status 4.
				setLastStatus(jsonObj.getInt("status"));
				message = jsonObj.getString("message");

                if(jsonObj.has("statuscode")) {
                    statusCode = jsonObj.getInt("statuscode");
                }


                // On 301 the reply must hold svc_auth_ref; if it is missing, getString throws and
                // the catch turns the result into status 4.
                if(responseCode == 301) {
                    authReceived = false;
                    svcAuthRef = jsonObj.getString("svc_auth_ref");
                } else if(responseCode == 1) {
                    BankHelper.recordServiceUse(getActivity(), "MLRP");
				}

			} catch (Exception e) {
				// Status 4 is not 301, 404 or 1, so onPostExecute shows the error message on the
				// status screen and logs a failed transaction.
				setLastStatus(4);
				message = "An error occurred.";
				if(!AppUtils.isNetworkConnected(getActivity())) {
					message = "An error occurred. Kindly check your internet connection";
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(Boolean result) {
			try{
                // 301: the authorization code arrives later by broadcast
                if (responseCode == 301) {
                    // Cancel then start restarts the full 30 s window for a repeated 301. The
                    // progress dialog is left showing so onFinish's isShowing check can pass.
                    timeoutTimer.cancel();
                    timeoutTimer.start();
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (getActivity().getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                        getActivity().getCurrentFocus().clearFocus();
                    }

                    // The next attempt needs the cached PIN or the passcode screen again; a
                    // success has just cached the PIN, so the screen is skipped then.
                    passcode = "";

                    // A 404 shows the session-timeout dialog instead of the status screen, but the
                    // analytics below still log it as failed.
                    if (responseCode == 404) {
                        AppUtils.showSessionTimeoutDialog(getActivity());
                    } else {
                        if (responseCode == 1) {
                            // The cached PIN lets checkPasscode skip the passcode screen on later
                            // top-ups.
                            app.getSession().savedPin = pin;
                            app.restartTimer();
                        }
                        openTransactionStatus(message, amount);
                    }

                    trackTransaction(responseCode, amount);
                }
			}catch(Exception e){}
		}
	}
	
	/**
	 * The dialog is made in the constructor, so the task must be created while the fragment is
	 * attached; onActivityCreated does so.
	 */
	public class LoadingTask extends AsyncTask<String, Integer, Boolean> {
		public ProgressDialog loadingDialog;
		
    	public LoadingTask() {
    		loadingDialog = new ProgressDialog(getActivity());
    	}
    	
		@Override
		public void onPreExecute() {
			loadingDialog.setMessage("Loading...");
			loadingDialog.show();
		}

		@Override
		public Boolean doInBackground(String... arg0) {
			BankHelper.loadUserSession(getActivity(), app);
			return null;
		}

		@Override
		public void onPostExecute(Boolean result) {
			try{
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}

				// loadAccounts runs on the main thread once the session is loaded, and any
				// exception here is swallowed.
				loadAccounts();
			}catch(Exception e){}
		}

	}
	
	/**
	 * Needs the views from onCreateView and fonts from onCreate. The submit listener and amount
	 * watcher are attached even when there are no accounts and HomeActivity is opened.
	 */
	public void loadAccounts() {
		amountInput.setTypeface(lightFont);
		submitLabel.setTypeface(lightFont);

        if(app.getSession().bankAccounts.isEmpty()) {
			Intent intent = new Intent(getActivity(), HomeActivity.class);          	
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
	    		getActivity().overridePendingTransition(0, 0);
	    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
	    				| Intent.FLAG_ACTIVITY_NO_ANIMATION);
        	}
        	startActivity(intent, null);
		} else {
            // profileImagePath must not be null here; an empty string keeps the default image.
            if (!app.getSession().profileImagePath.equals("")) {
                profileImage.setImageBitmap(AppUtils.loadSampledBitmap(app.getSession().profileImagePath, profileImageWidth, 
                        profileImageHeight));
                profileImage.setVisibility(View.VISIBLE);
                defaultProfileImage.setVisibility(View.GONE);
            }
    		
    		AccountAdapter accountAdapter = new AccountAdapter(getActivity(), app, app.getSession().getBankAccounts(), 
    				R.color.button_color_2_shade_2);
	    	accountSpinner.setAdapter(accountAdapter);
	    	accountAdapter.notifyDataSetChanged();
	    	
	    	// The loop does not break, so with duplicate numbers the last match wins; accounts A,
	    	// B, C with default B give selection 1.
	    	for (int i = 0; i < app.getSession().bankAccounts.size(); i++) {
	    		if (app.getSession().bankAccounts.get(i).get("accNum").equals(app.getSession().defaultAccount.get("accNum"))) {
	    			accountSpinner.setSelection(i);
	    		}
	    	}
	    	
	    	// Unlike the adapter-position lookup used elsewhere, this reads the row from the
	    	// spinner's own adapter, and each pick goes through saveDefaultAccount.
	    	accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					HashMap<String, String> account = (HashMap<String, String>) parent.getItemAtPosition(position);
					saveDefaultAccount(account);
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {}			
			});
	    	
	    	profileAccountHeader.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UiHelper.launchSettings(getActivity(), app);
				}
			});	    	
	    	
	    	profileImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    UiHelper.launchSettings(getActivity(), app);
				}
			});	    	
	    	
	    	accountSpinnerHolder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					accountSpinner.performClick();
				}
			});
		}
		
		// A fresh token is forced unless the last reply was 301, whose token is left for the
		// pending exchange.
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (responseCode != 301) {
                    sessionToken = "";
                }

                showConfirmDialog();
			}
		});
		
		amountInput.addTextChangedListener(new ThousandsSeparatorWatcher8(this));

	}
	
	/**
	 * Type "3" gives accountType 1 and type "2" gives 2, and neither changes the session default,
	 * so SubmitTask still sends the earlier default account number. Any other type gives 1,
	 * becomes the default and is stored encrypted; a missing "type" key throws
	 * NullPointerException.
	 */
	public final void saveDefaultAccount (HashMap<String, String> account) {
		if (account.get("type").equals("3")) {
			accountType = 1;
		} else if (account.get("type").equals("2")) {
			accountType = 2;
		} else {
			accountType = 1;
			app.getSession().defaultAccount = account;
			
			String accountJson = UiHelper.mapToJson(account);
			
			try {
				AesCipher aesCipher = new AesCipher(app, true);			
				
				// The JSON is encrypted and hex-encoded before being stored. commit() writes at
				// once, and a failure here leaves the session default already changed.
				String encryptedAccount = AesCipher.toHex(aesCipher.encrypt(accountJson));
				prefsEditor.putString("PS_DEFAULT_ACCOUNT", encryptedAccount);
				prefsEditor.commit();
			} catch (Exception e) {}
		}
	}
	
	public final void checkPlayServices() {
		long availableMbs = 0;
		
        try {
            // If the package is absent, availableMbs stays 0, which is below the threshold, so the
            // transaction is submitted directly.
            PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo("com.google.android.gms", 0);
            availableMbs = pinfo.versionCode;         		
        } catch (PackageManager.NameNotFoundException e) {}
        
        UiHelper.logConcatLong(">>>>>>>>>>>>>>>>>>>>>>v::", availableMbs);

        // At or above 10200000 the outcome goes to SuccessCallback4 and FailureListener, both
        // holding this fragment, and the failure one runs on the main thread.
        if (availableMbs >= 10200000) {
	    	Task playTask = UiHelper.getPlayClient(getActivity());
	    	playTask.addOnSuccessListener(new SuccessCallback4(this));
	    	
	    	FailureListener failureListener = new FailureListener(this);
	    	playTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, failureListener);
    	} else {
    		// Older Google Play services: submit directly
    		submitTransaction();
    	}
		
	}
	
	public void checkPasscode () {
		// savedPin must not be null; a non-empty cached PIN skips the passcode screen.
		if (!app.getSession().savedPin.equals("")) {
    		passcode = app.getSession().savedPin;
    		checkPlayServices();
		} else {
        	Intent intent = new Intent(getActivity(), PasscodeActivity.class);   	
        	startActivityForResult(intent, 522, null);
        	getActivity().overridePendingTransition(
        			R.anim.right_slide_in, R.anim.right_slide_out); 			
		}
	}
	
	/**
	 * Called from the timeout dialog's RETRY. It clears svcAuthRef and, after a 301, the token,
	 * then resubmits with the passcode still held from the 301 attempt.
	 */
	public void retrySubmit () {

        svcAuthRef = "";

        if(responseCode == 301) {
            sessionToken = "";
        }

        submitTransaction();
	}
	
	public final void submitTransaction(){
		// A normal submit sends empty remarks and reuses any existing token.
		new SubmitTask(passcode, "").execute();
	}
	
	public final void submitWithAuthCode(String authCode) {
		// The token is cleared so the follow-up request carrying the auth code gets a new one,
		// while svcAuthRef from the 301 reply is still sent.
		sessionToken = "";
		new SubmitTask(passcode, authCode).execute();
	}
	
	public final void showConfirmDialog() {
        // Grouping separators are stripped before parsing, e.g. "12,500" → "12500" → 12500.0. Text
        // that is not a plain number counts as zero.
        String amountStr = UiHelper.replaceGroupingSeparator(new DecimalFormat("#,###"),
                UiHelper.getTextValue(amountInput), "");

        if(!amountStr.equals("")) {
            try {
                amount = Double.parseDouble(amountStr);
            } catch (NumberFormatException e) {
                amount = 0;
            }
        }

		// Text that does not parse leaves amount at 0, so "abc" and "0" both get the same prompt
		// as empty input.
		if (amountStr.equals("")) {
			Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
		} else if (amount == 0 || Double.valueOf(amount) == 0) {
			Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
		} else {
			StringBuilder messageBuilder = UiHelper.newBuilder("Top up your Fixed Saving Account for ");
			messageBuilder.append(AccountSettingsFragment.savedText2);
			messageBuilder.append(" ");
			messageBuilder.append(AccountSettingsFragment.savedText);
			messageBuilder.append(" .With ");
			UiHelper.appendCurrency(app, messageBuilder, " ");
			// amount is appended as a double, so an entry of 12,500 reads "12500.0" in the
			// message, and the account number is masked.
			String message = messageBuilder.append(amount).append(" from account  ")
					.append(AppUtils.maskAccountNumber(app.getSession().defaultAccount.get("accNum"))).toString();

            
			int currentApiVersion = android.os.Build.VERSION.SDK_INT;
			ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
	        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(contextThemeWrapper);
	        LayoutInflater inflater = getActivity().getLayoutInflater();
	        View dialogView = inflater.inflate(R.layout.dialog_view_confirmation, null);
	        TextView header = (TextView) dialogView.findViewById(R.id.title);
	        TextView body = (TextView) dialogView.findViewById(R.id.summary);
	        TextView rightButton = (TextView) dialogView.findViewById(R.id.action_ok);
	        TextView leftButton = (TextView) dialogView.findViewById(R.id.action_cancel);
	        
	        body.setText(MyApplication.toHtmlText(message));
	        body.setTextColor(getResources().getColor(R.color.banking_service_label));
	        header.setText("Top Up");
	        rightButton.setText("PROCEED");
	        leftButton.setVisibility(View.GONE);
	        
	        header.setTypeface(regularFont);
	        body.setTypeface(lightFont);
	        
	        rightButton.setTypeface(mediumFont);
	        leftButton.setTypeface(mediumFont);
	        
	        leftButton.setVisibility(View.GONE);
	    	confirmDialog = UiHelper.createLineSpacedDialog(body, 0.0f, 1.3f, dialogBuilder, dialogView);
	    	Window window = confirmDialog.getWindow();
	    	WindowManager.LayoutParams wlp = confirmDialog.getWindow().getAttributes();
	    	wlp.gravity = Gravity.CENTER;
	    	window.setAttributes(wlp);
	    	// The dialog centres itself and does not dim the screen behind it; tapping outside
	    	// dismisses it without submitting.
	    	window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    	confirmDialog.setCancelable(true);
	    	confirmDialog.setCanceledOnTouchOutside(true);
	    	
	    	rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDialog.setCancelable(true);
			    	confirmDialog.setCanceledOnTouchOutside(true);
					confirmDialog.dismiss();
					
					// PROCEED is the only way on, because the cancel button is hidden.
					checkPasscode();
				}
			});
	    	
			confirmDialog.show();
		}
		
	}

	/**
	 * The only writer of responseCode, which onPostExecute, the submit button, retrySubmit and
	 * openTransactionStatus all read.
	 */
	public void setLastStatus (int status) {
		responseCode = status;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only finds views; listeners and fonts are applied later in loadAccounts once the session
		// has loaded.
		final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.top_up_fragment, container, false);
		amountInput = (EditText) rootView.findViewById(R.id.amount);
		
		profileAccountHeader = (RelativeLayout) rootView.findViewById(R.id.profile_account_header);
		defaultProfileImage = (BezelImageView) rootView.findViewById(R.id.profile_image_default);
		profileImage = (BezelImageView) rootView.findViewById(R.id.profile_image);
		RelativeLayout profileImageHolder = (RelativeLayout) rootView.findViewById(R.id.profile_image_holder);
		submitLabel = (TextView) rootView.findViewById(R.id.link_submit_label);
		submitButton = (RelativeLayout) rootView.findViewById(R.id.link_submit);
		accountSpinner = (Spinner)rootView.findViewById(R.id.spinner_accounts);
		accountSpinnerHolder = (RelativeLayout) rootView.findViewById(R.id.spinner_accounts_holder);
		return rootView;
	}

	@Override
	public void onCreate(Bundle onSaveIntstance) {
		super.onCreate(onSaveIntstance);
		int displayWidth = getResources().getInteger(R.integer.down_sample_image_width_news_slider);
		// Fonts are loaded here, before loadAccounts and the dialogs apply them.
		lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
		regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
	}

	public final void openTransactionStatus (String message, double amount) {
	    // Clearing the token means the next submit starts a new token even before the submit
	    // button clears it.
	    sessionToken = "";

		String tagId = "";
		String serviceCode = "MLRQ";

		// The status screen gets its data through these static fields; the intent carries no
		// extras.
		TransactionStatusActivity.trxType = responseCode;
		TransactionStatusActivity.statusSummary = message;
		TransactionStatusActivity.description = message;
		TransactionStatusActivity.selectedTagId = tagId;
		TransactionStatusActivity.statusLabelText = "REQUEST RECEIVED";
		TransactionStatusActivity.amountValue = amount;
        TransactionStatusActivity.errorCode = statusCode;
		TransactionStatusActivity.serviceCode = serviceCode;
		TransactionStatusActivity.tagIndex = 1;

		Intent intent = new Intent(getActivity(), TransactionStatusActivity.class);
		startActivity(intent, null);

		// Only results 1 and 901 close the hosting activity; any other status, such as 4 after an
		// exception, leaves the form open behind the status screen.
		if(responseCode == 1 || responseCode == 901) {
			getActivity().finish();
			SavingsTabsActivity.needsRestart = true;
		}
	}

    public final void showTimeoutDialog() {
        String message = "Seems like we did not receive the Authorization Code in time.";

        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(contextThemeWrapper);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_view, null);
        TextView header = (TextView) dialogView.findViewById(R.id.title);
        TextView body = (TextView) dialogView.findViewById(R.id.summary);
        TextView rightButton = (TextView) dialogView.findViewById(R.id.action_ok);
        TextView leftButton = (TextView) dialogView.findViewById(R.id.action_cancel);


        UiHelper.setThreeTexts(message, body, header, "Oops!", rightButton,
                "RETRY");

        leftButton.setText("CANCEL");

        header.setTypeface(regularFont);
        body.setTypeface(lightFont);

        rightButton.setTypeface(lightFont);
        leftButton.setTypeface(lightFont);

        timeoutDialog = UiHelper.createLineSpacedDialog(body, 0.0f, 1.4f, dialogBuilder, dialogView);
        Window window = timeoutDialog.getWindow();
        WindowManager.LayoutParams wlp = timeoutDialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        timeoutDialog.setCancelable(true);
        timeoutDialog.setCanceledOnTouchOutside(true);

        // RETRY resubmits at once without asking for the PIN again; CANCEL closes the activity,
        // and tapping outside only closes the dialog.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeoutDialog.setCancelable(true);
                timeoutDialog.setCanceledOnTouchOutside(true);
                timeoutDialog.dismiss();

                retrySubmit();
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeoutDialog.setCancelable(true);
                timeoutDialog.setCanceledOnTouchOutside(true);
                timeoutDialog.dismiss();

                getActivity().finish();
            }
        });

        timeoutDialog.show();
    }

	/**
	 * Runs for every non-301 result. Status 1 logs "repay_mobiloan" with the amount as text
	 * (12500.0 becomes "12500.0"); every other status, including 404 and 4, logs
	 * "transaction_failed" for service MLRP.
	 */
	public void trackTransaction (int status, double amount) {
		FirebaseAnalytics mFirebaseAnalytics;
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
		
		if(status == 1) {
			Bundle bundle = new Bundle();
	    	bundle.putString("value", String.valueOf(amount));
			UiHelper.putAndLogEvent(app, bundle, FirebaseAnalytics.Param.CURRENCY, mFirebaseAnalytics, "repay_mobiloan", bundle);
		} else {
            UiHelper.logEventWithBundle("service", "MLRP", mFirebaseAnalytics, "transaction_failed");
		}
	}
}
