/*
 * Shows the user's savings cards from a fetch service and lets them enter an initial deposit,
 * target amount, reason and duration for a new target savings plan. After the activity is created,
 * InitDataTask loads the user session off the main thread and then calls setupScreen, which wires
 * fonts, spinners and listeners and ends by calling requireSession. requireSession either reuses
 * the saved PIN or opens the passcode screen, and then SavingsFetchTask sends the request. Status
 * 1 fills the card list, 301 starts authTimer and waits for authReceiver to deliver a code that
 * reruns the fetch, 404 shows the session timeout dialog, and 4 offers a retry.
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
import android.text.format.DateFormat;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Stack;

import app.bank.helper.BankHelper;
import app.log.UiHelper;
import app.net.AesCipher;

import ke.co.hfgroup.android.HFCLoanProfileActivity;
import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

import widget.BezelImageView;

public class AccountSettingsFragment extends Fragment{

	/**
	 * Service code and group passed to ApiClient.sendFetchRequest on every SavingsFetchTask run.
	 */
	private static final String SERVICE_MNEMONIC = "FXDFTCH";
    private static final String SERVICE_GROUP = "SVC";
	
	public LinearLayout targetSavingsLayout;
	public ScrollView scrollView;
    
    public RelativeLayout profileHeader;
    public RelativeLayout submitLayout;

	public RelativeLayout accountsSpinnerHolder;
	public RelativeLayout durationsSpinnerHolder;
    public RelativeLayout reasonsSpinnerHolder;


	public Spinner accountsSpinner; 
	public Spinner durationsSpinner; 
	public Spinner reasonsSpinner; 


    public BezelImageView profileImage;
    public BezelImageView defaultProfileImage;
    public TextView submitLabel;

	public EditText amountInput;
	public EditText targetAmountInput;
	public EditText reasonInput;
	public TextView durationLine;
    
    
    public Typeface lightFont;
    public Typeface regularFont;
    public Typeface mediumFont;
    
    /**
     * Set by showConfirmation from the amount field. The value stays from the previous call when
     * the field is empty. It is also the value passed to logRequestEvent after each fetch.
     */
    public double amount;
    public double targetAmount;
    public String reasonText;
    /**
     * Filled from the response only when the fetch returns status 301.
     */
    public String authReference;
    /**
     * authReceiver sets this to true, and SavingsFetchTask sets it back to false before restarting
     * authTimer. If it is still false when the timer finishes, the retry dialog is offered.
     */
    public boolean authCodeReceived=false;
    
    public LinearLayout loadingLayout;
    public LinearLayout addTargetLayout;
    
    
    /**
     * The PIN or selected-account value sent with the next fetch. onPostExecute clears it after
     * every response except 301, so a later fetch needs requireSession to supply it again.
     */
    public String sessionToken = "";
    
    /**
     * Written by doInBackground on a worker thread and read afterwards in onPostExecute. The
     * handled values are 1, 301, 404 and 4, and 4 is also set for any exception.
     */
    public int responseStatus;
    public String pendingMessage;
    
    /**
     * Static, so it outlives this fragment instance. SavingsFetchTask generates it only while it
     * is empty, so one token is reused across fetches until fetchWithAuthCode or the retry button
     * clears it.
     */
    public static String timestampToken="";

    public static String savedText="";
    public static String savedText2="";
    public static String savedText3="";

    /**
     * Month count checked by showConfirmation. It starts from the placeholder entry of
     * durationList, which holds 0, so the form is rejected with the duration toast until the value
     * changes.
     */
    public long durationMonths=0;
    
    /**
     * Built in setupScreen from the durations JSON stored in preferences, and used as the data for
     * DurationSpinnerAdapter.
     */
    public ArrayList<HashMap<String, String>> durationOptions = new ArrayList<HashMap<String, String>>();

    public int profileImageWidth;
    public int profileImageHeight;
         
    private Stack<Object> allData = new Stack<Object>();

    /**
     * Number of type "6" accounts turned into cards by the last status-1 response. It is reset to
     * 0 before the accounts are counted.
     */
    public int savingsAccountCount=0;
    /**
     * Taken from the optional "nmfixed" response field. It is left unchanged when the field is
     * absent.
     */
    public static int numberOfSavingsAccounts;

	
	/**
	 * Static and shared by all instances. SavingsFetchTask clears it for every parsed response and
	 * then replaces it with the decrypted list when the balance text is non-empty.
	 */
	public static ArrayList<HashMap<String, String>> fixedSavingsAccounts = new ArrayList<HashMap<String, String>>();

	
    
    /**
     * Holds a "Saving Duration ?" placeholder followed by 1, 2, 3 and 6 months. The month count
     * sits under key "4", and this list backs both the reasons and durations spinners.
     */
    public ArrayList<HashMap<String, String>> durationList = new ArrayList<HashMap<String, String>>();


	public AlertDialog dialog;

	public AlertDialog confirmDialog;
    
    public ProgressDialog progressDialog;
    public MyApplication application;
    public SharedPreferences preferences;
	public SharedPreferences.Editor preferencesEditor;
	/**
	 * Amounts parsed from fixedSavingsConfigs by parseSavingsConfigs. The list is static, so every
	 * instance sees the same list.
	 */
	public static ArrayList<Double> configAmounts = new ArrayList<>();

	/**
	 * Raw "fixedsavingsconfigs" text from the last status-1 response that carried that field.
	 */
	public static String fixedSavingsConfigs="";
	
	
	
	/**
	 * Gives the auth code 30 seconds to arrive. If authReceiver has not set authCodeReceived by
	 * then and the loading layout is showing, the retry dialog is offered instead. Ticks do
	 * nothing.
	 */
	public CountDownTimer authTimer=new CountDownTimer(30000, 1500) {

	     public void onTick(long millisUntilFinished) {
	         
	     }

	     public void onFinish() {
	    	 if(!authCodeReceived){
	    		 try {
	    			// Only SavingsFetchTask.onPreExecute shows loadingLayout, and only statuses 1
	    			// and 4 hide it again. So a countdown that ends after the screen has loaded
	    			// shows nothing.
	    			if(loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE){
	    				progressDialog.dismiss();
	    				showMessageDialog("Oops!", "Seems like we did not receive the Authorization Code in time.", "RETRY", "CANCEL");
	    			}
		         } catch (Exception e) {
		         }
	    	 }
	     }
	};
        
    /**
     * Rebuilds configAmounts from fixedSavingsConfigs. A parse error is logged and ends the loop,
     * keeping the amounts already added. An empty config string makes parseDouble fail at once, so
     * the list stays empty.
     */
    public void parseSavingsConfigs(){
		configAmounts.clear();
		try {
			// Only the text before the first '^' is used, split on '*'. For example, "500*1000^x"
			// gives the pieces "500" and "1000", so configAmounts becomes [500.0, 1000.0].
			String[] confStr=fixedSavingsConfigs.split("\\^")[0].split("\\*");
			
			for(String conf:confStr){
				double myAmount=Double.parseDouble(conf);
				configAmounts.add(myAmount);
			}
			
		} catch (Exception e) {
			UiHelper.logConcatException(">>>>>>>>>>exception>>>>>>>>>>>", e);
		}

	}


    /**
     * Handles the broadcast carrying the auth code that the fetch waits for after status 301. It
     * is registered in onResume and removed in onPause, so a code only arrives while the fragment
     * is resumed.
     */
    public BroadcastReceiver authReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {

        	// Set before the fetch starts, so an authTimer that finishes afterwards does not also
        	// offer the retry dialog.
        	authCodeReceived=true;
        	
        	try {
				String authCode = intent.getStringExtra("HFSVCAUTHCODE");
				fetchWithAuthCode(authCode);
			} catch (Exception e) {
			}
        	
        }
    };

    
    /**
     * Uses the PIN kept in the session when there is one and fetches at once. Otherwise it opens
     * the passcode screen with request code 522, and onActivityResult handles the result. The
     * session PIN is stored after a status-1 fetch, so later calls skip the passcode screen.
     */
    public void requireSession(){
    	if(!application.getSession().savedPin.equals("")){
    		sessionToken = application.getSession().savedPin;
    		fetchSavingsAccounts();
    	}else{
            Intent intent = new Intent(getActivity(), PasscodeActivity.class);
            startActivityForResult(intent, 522, null);
            getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    	}
    }


    
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int tempImageWidth = getResources().getInteger(R.integer.down_sample_image_width_news_slider);

        // The three Roboto faces are loaded once per fragment and reused by setupScreen, the
        // dialogs and every card.
        lightFont = Typeface.createFromAsset (getActivity().getAssets(), "fonts/Roboto-Light.ttf"); 
        regularFont = Typeface.createFromAsset (getActivity().getAssets(), "fonts/Roboto-Regular.ttf"); 
        mediumFont = Typeface.createFromAsset (getActivity().getAssets(), "fonts/Roboto-Medium.ttf"); 

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only binds views to fields. Data and listeners are attached later in setupScreen, after
        // the session has loaded.
        View view = inflater.inflate(R.layout.fixed_savings_display_fragment, container, false);
        
        RelativeLayout recipientInfoHolder=(RelativeLayout)view.findViewById(R.id.recipient_info_holder);
        
        scrollView=(ScrollView)view.findViewById(R.id.scroll_view);
        addTargetLayout=(LinearLayout)view.findViewById(R.id.layout_add_target_savings);
		targetSavingsLayout=(LinearLayout)view.findViewById(R.id.target_savings_layout);
        loadingLayout=(LinearLayout)view.findViewById(R.id.loading_layout);
        
        amountInput=(EditText)view.findViewById(R.id.amount);
        targetAmountInput=(EditText)view.findViewById(R.id.target_amount);
        reasonInput=(EditText)view.findViewById(R.id.reason);
        durationLine = (TextView) view.findViewById(R.id.duration_line);
        TextView labelAddtargetSavings=(TextView)view.findViewById(R.id.label_add_card);
        
        profileHeader=(RelativeLayout)view.findViewById(R.id.profile_account_header);
        defaultProfileImage=(BezelImageView)view.findViewById(R.id.profile_image_default);
        profileImage=(BezelImageView)view.findViewById(R.id.profile_image);
        durationsSpinnerHolder=(RelativeLayout)view.findViewById(R.id.spinner_durations_holder);
        
        
        RelativeLayout layoutProfileImageHolder=(RelativeLayout)view.findViewById(R.id.profile_image_holder);
		
        submitLabel=(TextView)view.findViewById(R.id.link_submit_label);
        submitLayout=(RelativeLayout)view.findViewById(R.id.link_submit);
        
        accountsSpinnerHolder=(RelativeLayout)view.findViewById(R.id.spinner_accounts_holder);
        reasonsSpinnerHolder=(RelativeLayout)view.findViewById(R.id.spinner_reasons_holder);
        accountsSpinner=(Spinner)view.findViewById(R.id.spinner_accounts);
        durationsSpinner=(Spinner)view.findViewById(R.id.spinner_durations);
        reasonsSpinner=(Spinner)view.findViewById(R.id.spinner_reasons);
        
        
        
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // application and preferences must be set before InitDataTask runs, because both its
        // background work and setupScreen read them.
        application = (MyApplication)getActivity().getApplication();
        preferences = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        progressDialog = new ProgressDialog(getActivity());
        

        profileImageWidth = getResources().getInteger(R.integer.down_sample_profile_image_width);
        profileImageHeight = getResources().getInteger(R.integer.down_sample_profile_image_height);
        
        // The session has to be loaded before setupScreen, which reads bankAccounts,
        // defaultAccount and profileImagePath from it.
        InitDataTask initTask = new InitDataTask();
        // From API 11 on, plain execute() runs tasks one after another on a serial executor. The
        // thread pool keeps this load from waiting behind other AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        	initTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
        	initTask.execute();   	    
        

    }
    
    
    @Override
    public void onResume(){

    	 super.onResume();

	    if (application == null) {
			application = (MyApplication) getActivity().getApplication();
		}

    	
    	
         // Matches the unregisterReceiver call in onPause. It runs on every resume, so each pause
         // and resume cycle registers the receiver again.
         IntentFilter intentFilter = new IntentFilter("HFMlrqMessage.intent.MAIN");
         AppUtils.registerAuthReceiver(getActivity(), authReceiver, intentFilter);

         
    }

    @Override
    public void onPause(){
    	super.onPause();

        getActivity().unregisterReceiver(authReceiver);

    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 522 is the passcode request started by requireSession.
		if(requestCode==522){
            if (application == null) {
        		application = (MyApplication) getActivity().getApplication();
            }

			
			// Only RESULT_OK with a non-empty selected-account value starts a fetch, using that
			// value as the token. Otherwise the screen stays as it is, with no fetch running.
			if(resultCode == Activity.RESULT_OK && application!=null && application.getSelectedAccount()!= null && application.getSelectedAccount().length()>0){
				sessionToken =  application.getSelectedAccount();
				fetchSavingsAccounts();
			}
		}
	}

    /**
     * The loading dialog is created in the constructor, so the task must be built on the main
     * thread while the fragment has an activity.
     */
    public class InitDataTask extends AsyncTask<String, Integer, Boolean>{
    	
    	public ProgressDialog loadingDialog;
    	
    	
    	
    	public InitDataTask() {
    		loadingDialog = new ProgressDialog(getActivity());
		}

		@Override
		public Boolean doInBackground(String... arg0) {
      			// The result is ignored; onPostExecute only needs the session to have been loaded.
      			BankHelper.loadUserSession(getActivity(), 
  						application);
			return null;
		}
		
		@Override
		public void onPreExecute() {
			loadingDialog.setMessage("Loading...");
			loadingDialog.show();
		}
		
    	@Override
    	public void onPostExecute(Boolean result) {
    		// Any exception from setupScreen is caught here. The steps after the failing one,
    		// including requireSession, are then simply not run.
    		try {
				if(loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				setupScreen();
				
			} catch (Exception e) {
			}
   		}
    }
	
    /**
     * Applies fonts, fills the duration data and spinners, and attaches every click and text
     * listener. The last step calls requireSession, which starts the first fetch.
     */
    public void setupScreen(){
    	amountInput.setTypeface(lightFont);
    	reasonInput.setTypeface(lightFont);
    	targetAmountInput.setTypeface(lightFont);
    	submitLabel.setTypeface(lightFont);

		// A JSON array text. If it is empty or invalid, the JSONArray constructor throws, and
		// durationOptions is left empty.
		String moBiloanDurationsStr = preferences.getString("PS_MOBILOAN_DURATIONS_STR", "");

		durationOptions.clear();
		try {
			JSONArray jArray = new JSONArray(moBiloanDurationsStr);
			// only the first configured duration is read
			for(int i=0; i<1; i++){
				JSONObject jObj = jArray.getJSONObject(i);

		        HashMap<String, String> dataMap = new HashMap<String, String>();

		        dataMap.put(AppConstants.DURATION_VALUE, jObj.getString(AppConstants.DURATION_VALUE));
		        dataMap.put(AppConstants.DURATION_UNIT, jObj.getString(AppConstants.DURATION_UNIT));

				// Each entry is inserted at index 0, so entries end up in reverse of the order
				// they were read.
				durationOptions.add(0, dataMap);
				
			}
		} catch (Exception e) {
		}

		if(HFCLoanProfileActivity.loanType==0)
		{
	        durationsSpinnerHolder.setVisibility(View.GONE);
			durationLine.setVisibility(View.VISIBLE);
		}else{
	        durationsSpinnerHolder.setVisibility(View.GONE);
			durationLine.setVisibility(View.GONE);
		}

		// Whichever loanType branch ran, both the duration line and the duration spinner holder
		// are visible from here on.
		durationLine.setVisibility(View.VISIBLE);
		durationsSpinnerHolder.setVisibility(View.VISIBLE);

        // The account picker stays hidden. Its adapter and selection below are still set up, but
        // they are not shown.
        accountsSpinnerHolder.setVisibility(View.GONE);
        
    	// With no bank accounts, HomeActivity is started and the spinner setup below is skipped.
    	// The holder listeners and requireSession after this branch still run.
    	if(application.getSession().bankAccounts.isEmpty()){
        	Intent intent = new Intent(getActivity(), HomeActivity.class);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    		getActivity().overridePendingTransition(0, 0);//Disable the previous transition
	    		startActivity(intent, null);
			}else
			{
				startActivity(intent);
			}
        }
        else{

			// The image is down-sampled to the sizes read in onActivityCreated. The default image
			// stays visible when no path is stored.
			if(!application.getSession().profileImagePath.equals("")){
				profileImage.setImageBitmap(AppUtils.loadSampledBitmap(application.getSession().profileImagePath, profileImageWidth, profileImageHeight));
				profileImage.setVisibility(View.VISIBLE);
				defaultProfileImage.setVisibility(View.GONE);
			}
			
			BaseAdapter adapter = new AccountAdapter(getActivity(), 
					application, 
					application.getSession().getBankAccounts(),
					R.color.client_default_color);
			
			
			
			
			accountsSpinner.setAdapter(adapter);
	        adapter.notifyDataSetChanged();
	        
	        // Selects the account whose accNum equals the default account's accNum. If several
	        // match, the last one wins, and with no match the spinner keeps position 0.
	        for(int i=0;i<application.getSession().bankAccounts.size();i++){
	        	if(application.getSession().bankAccounts.get(i).get("accNum").equals(application.getSession().defaultAccount.get("accNum"))){
	        		accountsSpinner.setSelection(i);
	        	}
	        }
	        
	        accountsSpinner.setOnItemSelectedListener(new AccountSpinnerListener(this));
	        
	        profileHeader.setOnClickListener(new ForwardClickListener3(this));
            profileImage.setOnClickListener(new ForwardClickListener5(this));
            
			// This adapter and listener are replaced further down. A Spinner keeps only its most
			// recent adapter and item-selected listener.
			BaseAdapter durationSpinnerAdapter = new DurationSpinnerAdapter(getActivity(),
					application,
					durationOptions,
					R.color.client_default_color);

			durationsSpinner.setAdapter(durationSpinnerAdapter);
			durationSpinnerAdapter.notifyDataSetChanged();
			durationsSpinner.setOnItemSelectedListener(new AccountSpinnerListener2(this));

			HashMap<String, String> dataMap = new HashMap<String, String>();
			HashMap<String, String> dataMap2 = new HashMap<String, String>();
			HashMap<String, String> dataMap3 = new HashMap<String, String>();
			HashMap<String, String> dataMap4 = new HashMap<String, String>();
			HashMap<String, String> dataMap5 = new HashMap<String, String>();
			// key "4" holds the number of months for each option
			dataMap.put(AppConstants.CATEGORY, String.valueOf(1));
			dataMap.put(AppConstants.LABEL, "Saving Duration ?");
			dataMap.put(AppConstants.ICON, String.valueOf(R.drawable.ic_buy_goods));
			dataMap.put("4", "0");
		
			dataMap2.put(AppConstants.CATEGORY, String.valueOf(1));
			dataMap2.put(AppConstants.LABEL, "1 MONTH");
			dataMap2.put(AppConstants.ICON, String.valueOf(R.drawable.ic_buy_goods));
			dataMap2.put("4", "1");
			

			dataMap3.put(AppConstants.CATEGORY, String.valueOf(1));
			dataMap3.put(AppConstants.LABEL, "2 MONTHS");
			dataMap3.put(AppConstants.ICON, String.valueOf(R.drawable.ic_buy_goods));
			dataMap3.put("4", "2");
			

			dataMap4.put(AppConstants.CATEGORY, String.valueOf(2));
			dataMap4.put(AppConstants.LABEL, "3 MONTHS");
			dataMap4.put(AppConstants.ICON, String.valueOf(R.drawable.ic_send_mpesa));
			dataMap4.put("4", "3");
			
			dataMap5.put(AppConstants.CATEGORY, String.valueOf(2));
			dataMap5.put(AppConstants.LABEL, "6 MONTHS");
			dataMap5.put(AppConstants.ICON, String.valueOf(R.drawable.ic_send_mpesa));
			dataMap5.put("4", "6");
			durationList.add(dataMap);
			durationList.add(dataMap2);
			durationList.add(dataMap3);
			durationList.add(dataMap4);
			durationList.add(dataMap5);





			// The placeholder entry holds "0", so durationMonths starts at 0.
			durationMonths=Long.parseLong(durationList.get(0).get("4"));


			BaseAdapter reasonsadapter = new OptionSpinnerAdapter(getActivity(),
					application,
					durationList,
					R.color.client_default_color, R.color.client_default_color);

			// One adapter over durationList backs both reasonsSpinner and durationsSpinner. It
			// replaces the DurationSpinnerAdapter set above, and AccountSpinnerListener8 likewise
			// replaces AccountSpinnerListener2.
			reasonsSpinner.setAdapter(reasonsadapter);
			durationsSpinner.setAdapter(reasonsadapter);
			reasonsadapter.notifyDataSetChanged();

			durationsSpinner.setOnItemSelectedListener(new AccountSpinnerListener8(this));

        }
		
		
        // These listeners are attached whether or not bank accounts exist.
        accountsSpinnerHolder.setOnClickListener(new ForwardClickListener3(this));
        
        durationsSpinnerHolder.setOnClickListener(new ClickDelegate(this));
        reasonsSpinnerHolder.setOnClickListener(new ForwardClickListener15(this));
        
        submitLayout.setOnClickListener(new ValidateClickListener(this));

        amountInput.addTextChangedListener(new NumericInputWatcher(this));

		addTargetLayout.setOnClickListener(new AddFixedSavingsListener(this));
		// Runs last, so the whole screen is wired before the first fetch can change its
		// visibility.
		requireSession();
    	
    }

	/**
	 * An empty auth reference marks the first attempt, which may come back with status 301.
	 */
	public void fetchSavingsAccounts(){
		new SavingsFetchTask(sessionToken, "").execute();
	}
    
    /**
     * Clearing timestampToken makes the follow-up task generate a fresh token before it sends the
     * request.
     */
    public void fetchWithAuthCode(String code){
		timestampToken="";

    	new SavingsFetchTask(sessionToken, code).execute();

    }
    

    /**
     * Validates the form and, if it passes, shows the confirmation dialog. The checks run in
     * order: amount text, target text, parsed amount, parsed target, then durationMonths. Only the
     * first one that fails shows its toast.
     */
    public void showConfirmation(){
		// "#,###" is used only to find the grouping separator, so "1,500" becomes "1500" before
		// parsing, in both amounts. Text that is still not a number, such as ".", counts as zero.
		DecimalFormat d = new DecimalFormat("#,###");
    	String amountInputText = UiHelper.getTrimmedText(amountInput);
    	String targetInputText =  UiHelper.getTrimmedText(targetAmountInput);
    	reasonText =  UiHelper.getTrimmedText(reasonInput);

		String amountStrWithOutCommas= UiHelper.replaceGroupingSeparator(d, amountInputText.toString(), "");

		// An empty field leaves amount at its previous value, but the empty-text check below still
		// rejects the form.
		if(!amountStrWithOutCommas.equals("")){
			try {
				amount=Double.parseDouble(amountStrWithOutCommas);
			} catch (NumberFormatException e) {
				amount=0;
			}
		}

		// The target goes through UiHelper.parseGroupedDouble with the same format, not
		// Double.parseDouble.
		if(!targetInputText.equals("")){
			try {
				targetAmount=UiHelper.parseGroupedDouble(d, targetInputText, "");
			} catch (NumberFormatException e) {
				targetAmount=0;
			}
		}
    	if(amountStrWithOutCommas.equals("")){
    		Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
    	}
		else if(targetInputText.equals("")){
			Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
		}
    	else if(amount==0 || amount == 0){
    		Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
    	}
		else if(targetAmount==0 || targetAmount == 0){
			Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
		}
    	else if(durationMonths==0){
    		Toast.makeText(getActivity(), "Please enter duration", Toast.LENGTH_LONG).show();
    	}else{
    		
			String durDisplay = "";
			
			// Chooses singular or plural. For example, 1 gives "1 month." and 6 gives "6 months.".
			if(durationMonths>1){
				durDisplay=durationMonths+" months.";
			}else{
				durDisplay=durationMonths+" month.";
			}
			
			// The summary lists the target amount, the reason, the period and the initial deposit,
			// in that order. Both amounts are formatted with AppUtils.formatDecimal.
			StringBuilder content = UiHelper.newBuilder("Set a target savings account of ");
					UiHelper.appendAppPrefixed(application, content, " ");
					content.append(AppUtils.formatDecimal(targetAmount));
					content.append(" for ");
					UiHelper.appendFour(content, reasonText, " for a period of ", durDisplay, "Initial deposit amount is  ");
					UiHelper.appendAppPrefixed(application, content, " ");
					content.append(AppUtils.formatDecimal(amount));

			String message=content.toString();
			// The "*" is added after the message is built, so the dialog shows the reason without
			// it. reasonText is read from the input again on each call, so the suffix does not
			// build up.
			reasonText=reasonText+"*";
			int sdk = android.os.Build.VERSION.SDK_INT;

			ContextThemeWrapper ctw = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
			AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View dialogLayout = inflater.inflate(R.layout.dialog_view_confirmation, null);
			TextView title=(TextView)dialogLayout.findViewById(R.id.title);
			TextView summary=(TextView)dialogLayout.findViewById(R.id.summary);
			TextView okButton=(TextView)dialogLayout.findViewById(R.id.action_ok);
			TextView cancelButton=(TextView)dialogLayout.findViewById(R.id.action_cancel);

			// The message goes through MyApplication.toHtmlText, so markup in the reason text is
			// treated as HTML.
			CharSequence sequence = MyApplication.toHtmlText(message);

			summary.setText(sequence);
			summary.setTextColor(getResources().getColor(R.color.banking_service_label));

			title.setText("Target Saving");
			okButton.setText("PROCEED");
			cancelButton.setText("REJECT");

			title.setTypeface(regularFont);
			summary.setTypeface(lightFont);
			okButton.setTypeface(mediumFont);
			cancelButton.setTypeface(mediumFont);
			cancelButton.setVisibility(View.VISIBLE);

			confirmDialog = UiHelper.createLineSpacedDialog(summary, 0f, 1.3f, builder, dialogLayout);

			Window window = confirmDialog.getWindow();
			WindowManager.LayoutParams wlp = confirmDialog.getWindow().getAttributes();

			wlp.gravity = Gravity.CENTER;
			window.setAttributes(wlp);
			// Removing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			// The dialog can be dismissed with back or by touching outside it, in which case
			// neither button listener runs.
			confirmDialog.setCancelable(true);
			confirmDialog.setCanceledOnTouchOutside(true);

			// The PROCEED and REJECT actions live in listener classes that get this fragment, so
			// they can read amount, targetAmount, reasonText and durationMonths.
			okButton.setOnClickListener(new DismissClickListener5(this));
			cancelButton.setOnClickListener(new DismissClickListener8(this));


			confirmDialog.show();
    	}
    }
    
    /**
     * Sends the fetch request on a worker thread and sorts the result by responseStatus.
     * onPostExecute then updates the screen on the main thread.
     */
    public class SavingsFetchTask extends AsyncTask<Integer, Integer, Boolean>{
    	public String responseMessage;
    	public String token;
        
        public SavingsFetchTask(String token, String authRef){
        	this.token = token;
        }
    	
		@Override
		public Boolean doInBackground(Integer... arg0) {
			try {
				
				AesCipher cipher = new AesCipher(application, true);
				
				// The token is generated only while the static field is empty, so it is shared
				// across fetches until it is cleared.
				if(timestampToken.equals("")){
					timestampToken = AppUtils.generateTimestampToken(cipher);
				}
				
				cipher = new AesCipher(application, true);
				// Sends the session's installation, subscriber and phone details, the default
				// account number and the token. The phone number is passed twice.
				JSONObject jSon = ApiClient.sendFetchRequest(getActivity(), cipher, application, SERVICE_MNEMONIC,
						application.getSession().installationId, application.getSession().subscriberId, application.getSession().phoneNumber,
						application.getSession().defaultAccount.get("accNum"), token, application.getSession().phoneNumber,
						1,
						1,
						SERVICE_GROUP,
						"");
				// A response without an integer "status" throws here, and the catch block turns
				// that into status 4.
				responseStatus = jSon.getInt("status");

				responseMessage = jSon.getString("message");
				// Cleared for every parsed response, so any status other than 1 leaves the shared
				// list empty.
				fixedSavingsAccounts.clear();

				if(responseStatus==1){
					
					// On status 1, "acct_bal" is required. If it is missing, an exception sets
					// status 4.
					String accountsBalance = jSon.getString("acct_bal");
					if (jSon.has("nmfixed")) {
						// A "nmfixed" value that is not an integer also throws, which turns a
						// status-1 response into status 4.
						numberOfSavingsAccounts = Integer.parseInt(jSon.getString("nmfixed"));
						String countText = ">>>>>>>>>>>>> numberofSavingsAccount :::::: "+ numberOfSavingsAccounts;
					}
					// An empty balance text leaves fixedSavingsAccounts empty, so no cards are
					// added.
					if(!accountsBalance.equals("")){
						fixedSavingsAccounts = BankHelper.decryptAccountList(accountsBalance, cipher);
					}
					if (jSon.has("fixedsavingsconfigs")) {
						fixedSavingsConfigs = jSon.getString("fixedsavingsconfigs");
						parseSavingsConfigs();
					}
				}
				// Status 301 means an auth code is needed. onPostExecute then starts authTimer,
				// and authReceiver reruns the fetch when the code arrives.
				if(responseStatus==301){
					authReference = jSon.getString("svc_auth_ref");
				}else if(responseStatus==1){
					BankHelper.recordServiceUse(getActivity(), "MLRQ");
				}

			} catch (Exception e) {
				// Any failure becomes status 4, which the retry dialog handles. The message
				// mentions the internet connection only when no network is found.
				responseStatus = 4;
				responseMessage = "An error occurred.";
				if(!AppUtils.isNetworkConnected(getActivity())){
					responseMessage = "An error occurred. Kindly check your internet connection";
				}
			}
			return null;
		}
		
		@Override
		public void onPreExecute() {
			// The loading view replaces the content until onPostExecute shows it again for status
			// 1 or 4.
			loadingLayout.setVisibility(View.VISIBLE);
			targetSavingsLayout.setVisibility(View.GONE);
			scrollView.setVisibility(View.GONE);
			addTargetLayout.setVisibility(View.GONE);
		}
		
    	@Override
    	public void onPostExecute(Boolean result) {
			try {
				// The timer is cancelled and then started, so an earlier countdown cannot finish
				// during the new 30-second wait. The loading view stays up while waiting.
				if(responseStatus==301){
					authCodeReceived = false;
					authTimer.cancel();
					authTimer.start();
				}else{
			        // For every status except 301, the keyboard is hidden and focus cleared, if a
			        // view has focus.
			        InputMethodManager inputManager = (InputMethodManager)
			        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			        if(getActivity().getCurrentFocus()!=null){
			        	inputManager.hideSoftInputFromWindow(
			        			getActivity().getCurrentFocus().getWindowToken(), 0);
			        	getActivity().getCurrentFocus().clearFocus();
			        }

					// Cleared for all these statuses, so a retry goes through requireSession to
					// get a token again.
					sessionToken = "";

					// On 404 only the timeout dialog is shown. The loading view stays visible and
					// the content stays hidden.
					if(responseStatus==404){
						AppUtils.showSessionTimeoutDialog(getActivity());
					}else if(responseStatus==1){
						
						loadingLayout.setVisibility(View.GONE);
						scrollView.setVisibility(View.VISIBLE);
						targetSavingsLayout.setVisibility(View.VISIBLE);
						addTargetLayout.setVisibility(View.VISIBLE);
				    	// Saving the token as the session PIN lets later requireSession calls
				    	// fetch without the passcode screen.
				    	application.getSession().savedPin = token;
				    	application.restartTimer();
						savingsAccountCount=0;

						String accountsText = ">>>>>>>>>>.  myFixedSavingsAccounts :::::: "+ fixedSavingsAccounts;

                        // Only accounts whose type is "6" become cards. Type "1" and every other
                        // type are skipped. An exception on one account, including one thrown
                        // inside addTargetSavingsItem, skips only that account.
                        for(HashMap<String, String> account : fixedSavingsAccounts){
							try {
								// A missing "type" or balance entry throws here, and that account
								// is skipped.
								String type=account.get("type").trim();
								String amount=account.get(AccountsHolder.balanceKey).trim();
								String currency=account.get("accCur");

									if(type.equals("1")){


									}else{


										if(type.equals("6")){
											savingsAccountCount+=1;

                                            addTargetSavingsItem(account);

										}
									}

							} catch (Exception e) {
							}

						}

					}else if(responseStatus==4){
						// The retry dialog appears over the content, which is revealed at the same
						// time.
						showMessageDialog("Oops!", responseMessage, "RETRY", "CANCEL");
						
						loadingLayout.setVisibility(View.GONE);
						scrollView.setVisibility(View.VISIBLE);
						targetSavingsLayout.setVisibility(View.VISIBLE);
						addTargetLayout.setVisibility(View.VISIBLE);
					}
					
					// Runs for every status except 301, including 404. amount here is the fragment
					// field: the last deposit parsed by showConfirmation, or 0.0 if it has never
					// run.
					logRequestEvent(responseStatus, amount);
				}
			} catch (Exception ex) {
			}
   		}
	}
    
    /**
     * Logs a success event carrying the amount when status is 1, and a failure event for any other
     * status.
     */
    public void logRequestEvent(int status, double amount) {

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

    	// The amount is sent as text through String.valueOf, so 1500.0 is logged as "1500.0".
    	if( status == 1 ){
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.VALUE, String.valueOf(amount));
            UiHelper.putAndLogEvent(application, bundle, FirebaseAnalytics.Param.CURRENCY, mFirebaseAnalytics, "request_mobiloan", bundle);
    	}else {
            UiHelper.logEventWithBundle("service", "MLRQ", mFirebaseAnalytics, "transaction_failed");
    	}
    	
    }

    /**
     * Shows a two-button message dialog. Its OK button retries the fetch and its cancel button
     * closes the host activity. authTimer and the status-4 branch of SavingsFetchTask both use it.
     */
    public void showMessageDialog(String title_text, String message_text, String ok_text, String cancel_text){
		int sdk = android.os.Build.VERSION.SDK_INT;

		ContextThemeWrapper ctw = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View dialogLayout = inflater.inflate(R.layout.dialog_view, null);
		TextView title=(TextView)dialogLayout.findViewById(R.id.title);
		TextView summary=(TextView)dialogLayout.findViewById(R.id.summary);
		TextView okButton=(TextView)dialogLayout.findViewById(R.id.action_ok);
		TextView cancelButton=(TextView)dialogLayout.findViewById(R.id.action_cancel);
        

		UiHelper.setDialogTexts(message_text, summary, title, title_text, okButton, ok_text);
		cancelButton.setText(cancel_text);

        title.setTypeface(regularFont);
        summary.setTypeface(lightFont);
        okButton.setTypeface(lightFont);
        cancelButton.setTypeface(lightFont);
        
        // Stored in the field dialog, which the button listeners read when clicked.
        dialog = UiHelper.createLineSpacedDialog(summary, 0f, 1.4f, builder, dialogLayout);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();

		wlp.gravity = Gravity.CENTER;
		window.setAttributes(wlp);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		// Handles the OK button, which dismisses the dialog and starts the fetch again.
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				dialog.dismiss();

				// Clearing the token before requireSession makes the retried fetch generate a new
				// one.
				timestampToken="";

				requireSession();
			}
		});

		// Cancel closes the host activity instead of just the dialog.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				dialog.dismiss();

				getActivity().finish();

			}
		});


		dialog.show();
    }
    
	/**
	 * Inflates one card for the given account and appends it to targetSavingsLayout. The card
	 * shows the name, due date, balance, a savings-progress bar and a month-progress bar.
	 * Exceptions are not caught here, so a bad account makes the caller's loop skip the card.
	 */
	public void addTargetSavingsItem(final HashMap<String, String> accountDetails){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.target_savings_item_layout, targetSavingsLayout, false);
        
        RelativeLayout rel1 = (RelativeLayout)view.findViewById(R.id.rel1);
        RelativeLayout rel2 = (RelativeLayout)view.findViewById(R.id.rel2);
        TextView myTitle=(TextView)view.findViewById(R.id.title);
        TextView myAmount=(TextView)view.findViewById(R.id.amount);
        TextView targetamount=(TextView)view.findViewById(R.id.amount_2);
        TextView myName=(TextView)view.findViewById(R.id.my);
        
        
        
        
        RelativeLayout topUpLayout=(RelativeLayout)view.findViewById(R.id.link_top_up);
		RelativeLayout unlockLayout=(RelativeLayout)view.findViewById(R.id.link_unlock);
		RelativeLayout statementLayout=(RelativeLayout)view.findViewById(R.id.link_statement);

		TextView topUpLabel=(TextView)view.findViewById(R.id.link_top_up_label);
		TextView unlockLabel=(TextView)view.findViewById(R.id.link_unlock_label);
		TextView statementLabel=(TextView)view.findViewById(R.id.link_statement_label);
        
        
        
        // The detail row starts hidden. rel1's listener is given rel2 so it can change its
        // visibility.
        rel2.setVisibility(View.GONE);
        myTitle.setVisibility(View.INVISIBLE);
        myAmount.setVisibility(View.INVISIBLE);
        targetamount.setVisibility(View.INVISIBLE);


		TextView expensesTotal=(TextView)view.findViewById(R.id.expenses_total);
		TextView budgetTotal=(TextView)view.findViewById(R.id.budget_total);
		TextView budgetIndicator=(TextView)view.findViewById(R.id.budgets_indicator);
		LinearLayout budgetsTodayIndicator=(LinearLayout)view.findViewById(R.id.budgets_today_indicator);
		Calendar calendar = Calendar.getInstance();


		expensesTotal.setTypeface(lightFont);
		budgetTotal.setTypeface(regularFont);
		targetamount.setTypeface(regularFont);
		targetamount.setTypeface(lightFont);
		myTitle.setTypeface(lightFont);
		myName.setTypeface(lightFont);

		topUpLabel.setTypeface(lightFont);
		unlockLabel.setTypeface(lightFont);
		statementLabel.setTypeface(lightFont);

        
        
        
        
        // A missing "title" throws a NullPointerException, so no card is added for that account.
        myName.setText(accountDetails.get("title").toUpperCase());
        
        rel1.setOnClickListener(new ToggleVisibilityListener(this, rel2));
        
		// A date like "yyyy-MM-dd HH:mm:ss" is shown as "MMM dd, yyyy" in English month names. If
		// parsing fails, the raw text is shown after "Due : " instead.
		if(accountDetails.get("date")!=null && !accountDetails.get("date").equals("")){

			StringBuilder content = UiHelper.newBuilder("Due : ");
			String finalDate = accountDetails.get("date");

			Date parsed = new Date();
			try {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
				parsed = formatter.parse(finalDate);
				SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
				CharSequence output = DateFormat.format("MMM dd, yyyy", parsed.getTime());
				finalDate = output.toString();
			} catch(ParseException pe) {

			}
			UiHelper.appendAndSetText(content, finalDate, budgetTotal);
		}
        
        // The balance must parse as a double, or the card is skipped.
        if(accountDetails.get(AccountsHolder.balanceKey)!=null && !accountDetails.get(AccountsHolder.balanceKey).equals("")){
        	StringBuilder myBal = new StringBuilder();
        	UiHelper.appendAppPrefixed(application, myBal, " ");
        	myBal.append(AppUtils.formatMoney(AppUtils.formatDecimal(Double.parseDouble(accountDetails.get(AccountsHolder.balanceKey)))));
			expensesTotal.setText(myBal.toString());
        }

		// Savings progress is balance divided by target, times 100. For example, a balance of 2500
		// and a target of 10000 give 25. A missing or non-numeric value for either throws, and the
		// card is skipped.
		float percentage_bill = (Float.parseFloat(accountDetails.get(AccountsHolder.balanceKey))/ Float.parseFloat(accountDetails.get("target")))*100;

		// Caps the bar at 100. A target of 0 with a positive balance gives Infinity, which also
		// becomes 100.
		if(percentage_bill>=100)
			percentage_bill=100;

		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) budgetIndicator.getLayoutParams();
		params1.weight = percentage_bill;
		budgetIndicator.setLayoutParams(params1);



		float percentage_bill_month;

		// Month progress is today's day over the days in this month, times 100. For example, day
		// 15 of a 30-day month gives 50.
		int daysInMonth = calendar.getActualMaximum(calendar.DAY_OF_MONTH);
		int currentDay = calendar.get(calendar.DAY_OF_MONTH);

		// The result becomes the month bar's layout weight, which is compared with the savings
		// weight below.
		percentage_bill_month =  ((((float)currentDay)/(float)daysInMonth)*100);


		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) budgetsTodayIndicator.getLayoutParams();
		params2.weight = percentage_bill_month;

		budgetsTodayIndicator.setLayoutParams(params2);



		// Green when the month has gone further than the savings, for example 50 against 25. Red
		// when savings progress is equal or ahead.
		if(percentage_bill_month>percentage_bill){
			budgetIndicator.setBackgroundResource(R.drawable.card_bg_rect_loan_header_green_green);
		}else{
			budgetIndicator.setBackgroundResource(R.drawable.card_bg_rect_loan_header_budgets_red);
		}


		// The top-up link is hidden, but its listener is still attached.
		topUpLayout.setVisibility(View.GONE);
		topUpLayout.setOnClickListener(new TopUpClickListener(this, accountDetails));
        unlockLayout.setOnClickListener(new UnlockClickListener(this, accountDetails));
        statementLayout.setOnClickListener(new StatementClickListener(this, accountDetails));

        
        // Cards are appended after any views already in targetSavingsLayout.
        targetSavingsLayout.addView(view);
        
    }
}
