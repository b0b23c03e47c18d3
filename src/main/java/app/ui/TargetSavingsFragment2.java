/*
 * Shows the user's target savings accounts and a form for opening a new one. onActivityCreated
 * starts PreloadTask, which loads the user session off the main thread and then calls bindData to
 * set up the fonts, spinners and click listeners. checkPasscode starts SavingsLoadTask with a
 * passcode. A 301 reply starts a 30-second authTimer and waits for an authorization-code
 * broadcast, whose receiver runs the load again. A successful reply fills the static account list
 * and config strings. Each account of type "5" becomes a row whose progress bar compares balance
 * with target against today's position in the month.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Stack;

import androidx.fragment.app.Fragment;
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

 public class TargetSavingsFragment2 extends Fragment {
	
	/**
	 * Loaded from assets in onCreate and used by bindData, addTargetRow and every dialog, so none
	 * of these may run before onCreate.
	 */
	public Typeface lightFont, regularFont, mediumFont;
	
	/**
	 * Created in onActivityCreated and dismissed by authTimer when the authorization code does not
	 * arrive in time; PreloadTask shows a separate dialog of its own.
	 */
	public ProgressDialog progressDialog;
	
	/**
	 * showMessage and showComingSoon each replace messageDialog, and their button listeners
	 * dismiss whatever the field holds when clicked, which is the most recently built dialog.
	 */
	public AlertDialog messageDialog, confirmDialog;
	
	public MyApplication app;
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	
	public LinearLayout addTargetLayout, loadingLayout, targetsLayout;
	public ScrollView contentScroll;
	public RelativeLayout profileAccountHeader, accountSpinnerHolder, reasonSpinnerHolder, durationSpinnerHolder, submitLink;
	public TextView submitLabel, durationLine;
	public EditText amountInput, targetAmountInput, reasonInput;
	public Spinner accountSpinner, durationSpinner, reasonSpinner;
	
	public BezelImageView defaultProfileImage, profileImage;
	public int profileImageWidth, profileImageHeight;
	
	/**
	 * Written by SavingsLoadTask.doInBackground and read in onPostExecute: 1 is success, 301 asks
	 * for an authorization code, 404 is a session timeout, and 4 is set locally when the request
	 * throws.
	 */
	public int responseCode;
	
	/**
	 * Only authReceiver sets this to true, and nothing in this class sets it back to false. Once a
	 * code has arrived, a later timer expiry shows no prompt.
	 */
	public boolean authReceived = false;
	
	/**
	 * Filled from the saved PIN or from the passcode screen's result, and cleared in onPostExecute
	 * after any reply other than 301.
	 */
	public String passcode = "", authRef;
			
	/**
	 * Parsed from the form in showConfirmation; initialDeposit is also the value that logRequest
	 * reports on success.
	 */
	public double initialDeposit, targetAmount;
	/**
	 * bindData sets this from the first duration option, and showConfirmation refuses to continue
	 * while it is 0.
	 */
	public long durationMonths = 0L;
	
	/**
	 * Filled by bindData from a JSON array saved in preferences; only its first element is read.
	 */
	public ArrayList<HashMap<String, String>> durationList = new ArrayList<HashMap<String, String>>();
	
	public String reasonText, accountRef = "", pendingText;
	
	/**
	 * Static, so these outlive the fragment and are shared by every instance. doInBackground
	 * creates sessionToken only when it is empty, and loadWithAuthCode and the RETRY button clear
	 * it so the next request builds a fresh token.
	 */
	public static String sessionToken = "", reservedToken = "", backupToken = "", extraToken = "", spareToken = "";
	
	/**
	 * Set from the "nmtargets" value of a successful fetch reply, when the reply has one.
	 */
	public static int targetCount;

	/**
	 * Static selection state shared across instances; nothing in this class writes to these.
	 */
	public static String selectedAccountNumber = "", selectedAccountName = "", selectedTarget = "", selectedAccountDetail = "",
			maturityDate = "", accountNumber = "", accountName = "";
	
	/**
	 * Cleared at the start of every fetch and replaced with the decrypted savings accounts on
	 * success, so a failed fetch leaves it empty.
	 */
	public static ArrayList<HashMap<String, String>> accountList = new ArrayList<HashMap<String, String>>();
	
	// allocated but never stored
	{
		new Stack<>();
	}
	
	/**
	 * Number of rows added on the last successful load; reset to 0 before the rows are rebuilt.
	 */
	public int visibleTargetCount = 0;
	
	/**
	 * bindData appends five entries and nothing in this class clears the list. Index 0 is the
	 * "Saving Duration ?" placeholder shared by the reason and duration spinners.
	 */
	public ArrayList<HashMap<String, String>> durationOptions = new ArrayList<HashMap<String, String>>();
	
	/**
	 * Filled by parseConfigs from targetSavingsConfigs; parseConfigs does not read
	 * fixedSavingsConfigs, which is only stored.
	 */
	public static ArrayList<Double> targetAmounts = new ArrayList<Double>();
	public static String targetSavingsConfigs = "", fixedSavingsConfigs = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int downSampleImageWidth = getResources().getInteger(R.integer.down_sample_image_width_news_slider);
		
		// Loaded here because the fragment is attached by onCreate, so getActivity() returns the
		// host and its assets.
		lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
	    regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
	    mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    { 
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.target_savings_display_fragment, container, false);
       
        RelativeLayout mainLayout = (RelativeLayout)rootView.findViewById(R.id.recipient_info_holder);
        
        // These views are kept in fields because bindData, the load tasks and authTimer all switch
        // their visibility or read them later.
        contentScroll = (ScrollView)rootView.findViewById(R.id.scroll_view);
        
        addTargetLayout = (LinearLayout)rootView.findViewById(R.id.layout_add_target_savings);
        targetsLayout =  (LinearLayout)rootView.findViewById(R.id.target_savings_layout);
        loadingLayout = (LinearLayout)rootView.findViewById(R.id.loading_layout);
        amountInput = (EditText)rootView.findViewById(R.id.amount);
        targetAmountInput = (EditText)rootView.findViewById(R.id.target_amount);
        reasonInput = (EditText)rootView.findViewById(R.id.reason);
        durationLine = (TextView)rootView.findViewById(R.id.duration_line);
        
        TextView addCardLabel = (TextView)rootView.findViewById(R.id.label_add_card);
        
        
        profileAccountHeader = (RelativeLayout)rootView.findViewById(R.id.profile_account_header);
		
		defaultProfileImage = (BezelImageView)rootView.findViewById(R.id.profile_image_default);
		profileImage = (BezelImageView)rootView.findViewById(R.id.profile_image);
		durationSpinnerHolder = (RelativeLayout)rootView.findViewById(R.id.spinner_durations_holder);
		
		RelativeLayout profileImageHolder = (RelativeLayout)rootView.findViewById(R.id.profile_image_holder);
		
		submitLabel = (TextView)rootView.findViewById(R.id.link_submit_label);
		submitLink = (RelativeLayout)rootView.findViewById(R.id.link_submit);
		accountSpinnerHolder = (RelativeLayout)rootView.findViewById(R.id.spinner_accounts_holder);
		reasonSpinnerHolder = (RelativeLayout)rootView.findViewById(R.id.spinner_reasons_holder);
		accountSpinner = (Spinner)rootView.findViewById(R.id.spinner_accounts);
		durationSpinner = (Spinner)rootView.findViewById(R.id.spinner_durations);
		reasonSpinner = (Spinner)rootView.findViewById(R.id.spinner_reasons);
       
        return rootView;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	    
		// Opens the app's private preferences file; bindData reads the saved duration list from
		// it.
		app = (MyApplication)getActivity().getApplication();
	   	prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
	  	prefsEditor = prefs.edit();
	    
	    progressDialog = new ProgressDialog(getActivity());
	    
	    profileImageWidth = getResources().getInteger(R.integer.down_sample_profile_image_width);
		profileImageHeight = getResources().getInteger(R.integer.down_sample_profile_image_height);
		
	    // On API 11 and above the task goes to the thread pool so other AsyncTasks on the serial
	    // executor cannot hold it up; older devices use plain execute.
	    PreloadTask task = new PreloadTask();
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{}); else task.execute(new String[]{});
	}
	
	/**
	 * Shows its own dialog, separate from the fragment's progressDialog field.
	 */
	public class PreloadTask extends AsyncTask {
		/**
		 * Shadows the fragment's progressDialog; it is created when the task object is built, so
		 * getActivity() must already be non-null.
		 */
		public ProgressDialog progressDialog = new ProgressDialog(getActivity());
		
		@Override
	    public void onPreExecute() 
	   	{
	   		progressDialog.setMessage("Loading...");
			progressDialog.show();
	   	}
		
		@Override
		public Object doInBackground(Object[] urls) 
		{
			// bindData reads app.getSession() afterwards, so binding waits until this call has
			// returned on the worker thread.
			BankHelper.loadUserSession(getActivity(), app);

			return null;
		}
		
		@Override
	    public void onPostExecute(Object result) 
	    {
			// Any exception here, from dismissing the dialog or from bindData, is swallowed; the
			// screen is then left partly bound with no message.
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				
				bindData(TargetSavingsFragment2.this); 
				
			} catch (Exception ignored)	{}
	    }
	}
	
	@Override
	public void onPause() {
		super.onPause();
									
		// Pairs with the registration in onResume, so authorization codes are received only while
		// the fragment is resumed.
		getActivity().unregisterReceiver(authReceiver);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Re-reads the application object in case onResume runs with app still unset.
		if(app == null){
    		app = (MyApplication)getActivity().getApplication();
    	}
					
		IntentFilter authIntentFilter = new IntentFilter("HFMlrqMessage.intent.MAIN");
		// From Android 13 a receiver flag is required, and RECEIVER_NOT_EXPORTED accepts only the
		// app's own broadcasts. Older versions limit senders with the permission string from
		// AppUtils, and a null handler delivers onReceive on the main thread.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(authReceiver, authIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(authReceiver, authIntentFilter, AppUtils.authCodePermission(getActivity()), null);
		}
	}
	
	/**
	 * Counts 30 seconds with 1.5-second ticks that do nothing. onPostExecute cancels and restarts
	 * it on every 301 reply, so each wait starts a full 30 seconds.
	 */
	public CountDownTimer authTimer = new CountDownTimer(30000, 1500) 
	{
	     public void onTick(long millisUntilFinished) 
	     {	         
	     }
	     
	     public void onFinish() 
	     {
	    	 // Prompts only when no code has arrived and the loading layout is still showing.
	    	 // RETRY in that prompt clears sessionToken and runs checkPasscode again.
	    	 if(authReceived == false){
	    		 try{
		    			// The loading layout stays visible only while a load is pending, because
		    			// both the success and failure paths of onPostExecute hide it.
		    			if ((loadingLayout != null) && (loadingLayout.getVisibility() == View.VISIBLE)) {
		    				progressDialog.dismiss();
		    				
		    				showMessage("Oops!", "Seems like we did not receive the Authorization Code in time.", "RETRY", "CANCEL");
		    			}
		    		} catch (final Exception e) {
		    		}
	    	 }
	     }
	};
	
	public BroadcastReceiver authReceiver = new BroadcastReceiver() 
    {
         @Override
         public void onReceive(Context context, Intent intent) 
         {
        	 // Set before the extra is read, so even a broadcast that fails to process stops the
        	 // timeout prompt.
        	 authReceived = true;
        	 
        	 try
             {
        		 // getStringExtra returns null when the broadcast lacks this key, and that null is
        		 // passed on.
        		 String secureCode = intent.getStringExtra("HFSVCAUTHCODE");
        		 
        		 // Clears sessionToken and starts a new SavingsLoadTask. That task stores its
        		 // first constructor argument, the current passcode, as its authCode.
        		 loadWithAuthCode(secureCode);
        		 
             } catch (final Exception e) {}
         }
    };
    
    /**
     * Static and called with the fragment from PreloadTask.onPostExecute, after the session has
     * loaded and the views exist.
     */
    public static void bindData(final TargetSavingsFragment2 parent)
	{	
    	parent.amountInput.setTypeface(parent.lightFont);
    	parent.reasonInput.setTypeface(parent.lightFont);
		
    	parent.targetAmountInput.setTypeface(parent.lightFont);
    	
		parent.submitLabel.setTypeface(parent.lightFont);
    	
		// With the empty default, new JSONArray throws, the catch below swallows it, and
		// durationList stays empty.
		String loadedDurationString = parent.prefs.getString("PS_MOBILOAN_DURATIONS_STR", "");
		parent.durationList.clear();
		JSONArray durationJSON;
				
		try{
		    durationJSON = new JSONArray(loadedDurationString); 
		    
		    // Runs once, copying only element 0. An empty array makes getJSONObject throw, which
		    // also leaves the list empty.
		    for(int d = 0; d < 1; d++)
		    {
		          JSONObject e = durationJSON.getJSONObject(d);
		          
		          if (d < 1)
		          {
		        	  HashMap<String, String> item = new HashMap<String, String>();
		        	  
		        	  item.put(AppConstants.keyId, e.getString(AppConstants.keyId));
		        	  item.put(AppConstants.keyLabel, e.getString(AppConstants.keyLabel));
		        	  
		        	  parent.durationList.add(d, item);
		          }
		    }
		} catch (final Exception e) {
		}
		
		// The two calls after this branch make both the duration line and the spinner holder
		// visible whatever requestType is.
		if(HFCLoanProfileActivity.requestType == 0){
			parent.durationSpinnerHolder.setVisibility(View.GONE);
			parent.durationLine.setVisibility(View.VISIBLE);
		} else {
			parent.durationSpinnerHolder.setVisibility(View.GONE);
			parent.durationLine.setVisibility(View.GONE);
		}
		
		parent.durationLine.setVisibility(View.VISIBLE);
		parent.durationSpinnerHolder.setVisibility(View.VISIBLE);
        
		parent.accountSpinnerHolder.setVisibility(View.GONE);
		
		// With no bank accounts the user is sent to HomeActivity; the spinners are not set up, but
		// the click listeners after this block are still attached.
		if(parent.app.getSession().bankAccounts.isEmpty()){
    		Intent i = new Intent(parent.getActivity(), HomeActivity.class);
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) parent.getActivity().overridePendingTransition(0, 0);
			parent.startActivity(i, null);
    	}
		else 
		{					    		
    		// An empty profileImagePath keeps the default image; otherwise a bitmap down-sampled
    		// to the sizes read in onActivityCreated replaces it.
    		if (!parent.app.getSession().profileImagePath.equals("")){
				parent.profileImage.setImageBitmap(AppUtils.loadSampledBitmap(parent.app.getSession().profileImagePath, parent.profileImageWidth, parent.profileImageHeight));
				
				parent.profileImage.setVisibility(View.VISIBLE);
			    parent.defaultProfileImage.setVisibility(View.GONE);
			}
			
			AccountSpinnerAdapter3 accountSpinnerAdapter = new AccountSpinnerAdapter3(parent.getActivity(), parent.app, parent.app.getSession().getBankAccounts(), R.color.client_default_color);
			parent.accountSpinner.setAdapter(accountSpinnerAdapter);
			
			accountSpinnerAdapter.notifyDataSetChanged();
		    
		    // Compares every account number with the default account's. If several match, the last
		    // one stays selected; if none match, the spinner keeps its first item.
		    for(int m = 0; m < parent.app.getSession().bankAccounts.size(); m++)
		    {
				if (parent.app.getSession().bankAccounts.get(m).get("accNum").equals(parent.app.getSession().defaultAccount.get("accNum"))) {
					parent.accountSpinner.setSelection(m);
				}
			}
		    
		    // add listener for accounts spinner
		    parent.accountSpinner.setOnItemSelectedListener(new AccountSpinnerSelectListener(parent));
		    parent.profileAccountHeader.setOnClickListener(new ClickPerformTenListener(parent));
		    parent.profileImage.setOnClickListener(new SpinnerClickListener(parent));
			
		    // This adapter and its listener are replaced further down, where the duration spinner
		    // gets optionSpinnerAdapter and ItemSelectListener.
		    DurationSpinnerAdapter2 durationSpinnerAdapter = new DurationSpinnerAdapter2(parent.getActivity(), parent.app, parent.durationList, R.color.client_default_color);
		    parent.durationSpinner.setAdapter(durationSpinnerAdapter);
		    
		    durationSpinnerAdapter.notifyDataSetChanged();
		    
			// add listener for durations spinner
			parent.durationSpinner.setOnItemSelectedListener(new SpinnerSelectListener2(parent));
			
			// Each option gets a label and an icon, and putIconAndValue receives key "4" with a
			// month value: "0" for the placeholder, then "1", "2", "3" and "6".
			HashMap<String, String> item1 = new HashMap<String, String>();
			HashMap<String, String> item2 = new HashMap<String, String>();
			HashMap<String, String> item3 = new HashMap<String, String>();
			HashMap<String, String> item4 = new HashMap<String, String>();
			HashMap<String, String> item5 = new HashMap<String, String>();
			
			item1.put(AppConstants.sourceId, String.valueOf(1));
			item1.put(AppConstants.sourceLabel, "Saving Duration ?");
			UiHelper.putIconAndValue(R.drawable.ic_buy_goods, item1, AppConstants.sourceIcon, "4", "0");
			
			item2.put(AppConstants.sourceId, String.valueOf(1));
			item2.put(AppConstants.sourceLabel, "1 MONTH");
			UiHelper.putIconAndValue(R.drawable.ic_buy_goods, item2, AppConstants.sourceIcon, "4", "1");
			
			item3.put(AppConstants.sourceId, String.valueOf(1));
			item3.put(AppConstants.sourceLabel, "2 MONTHS");
			UiHelper.putIconAndValue(R.drawable.ic_buy_goods, item3, AppConstants.sourceIcon, "4", "2");
			
			item4.put(AppConstants.sourceId, String.valueOf(2));
			item4.put(AppConstants.sourceLabel, "3 MONTHS");
			UiHelper.putIconAndValue(R.drawable.ic_send_mpesa, item4, AppConstants.sourceIcon, "4", "3");
									
			item5.put(AppConstants.sourceId, String.valueOf(2));
			item5.put(AppConstants.sourceLabel, "6 MONTHS");
			UiHelper.putIconAndValue(R.drawable.ic_send_mpesa, item5, AppConstants.sourceIcon, "4", "6");
			
			parent.durationOptions.add(item1);
			parent.durationOptions.add(item2);
			parent.durationOptions.add(item3);
			parent.durationOptions.add(item4);
			parent.durationOptions.add(item5);
			
			// Reads key "4" of the placeholder entry. If it is absent, parseLong(null) throws
			// NumberFormatException, which escapes to PreloadTask's catch.
			String durationString = parent.durationOptions.get(0).get("4");
	
			parent.durationMonths = Long.parseLong(durationString);
			
			// One adapter over durationOptions serves both the reason and duration spinners, so
			// both show the same five entries.
			OptionSpinnerAdapter optionSpinnerAdapter = new OptionSpinnerAdapter(parent.getActivity(), parent.app, parent.durationOptions, R.color.client_default_color, R.color.client_default_color);
			parent.reasonSpinner.setAdapter(optionSpinnerAdapter);
			parent.durationSpinner.setAdapter(optionSpinnerAdapter);
			
			optionSpinnerAdapter.notifyDataSetChanged();
			
			parent.durationSpinner.setOnItemSelectedListener(new ItemSelectListener(parent));
		}
		
		// These listeners are attached on both paths, including when the user was sent to
		// HomeActivity.
		parent.accountSpinnerHolder.setOnClickListener(new AltButtonForwardListener(parent));
		parent.durationSpinnerHolder.setOnClickListener(new SecondaryClickPerformListener(parent));
		parent.reasonSpinnerHolder.setOnClickListener(new ForwardClickListener210(parent));
		parent.submitLink.setOnClickListener(new ActionClickListener26(parent));
		
		// The watcher formats the amount as it is typed; showConfirmation strips the grouping
		// separators again before parsing.
		parent.amountInput.addTextChangedListener(new ThousandsFormatWatcher(parent));
		parent.addTargetLayout.setOnClickListener(new TargetSavingsClickListener(parent));
	}
    
	/**
	 * Passes the current passcode as the task's first argument, which the task stores as authCode
	 * and sends with the request.
	 */
	public final void loadAccounts()
	{
		SavingsLoadTask task = new SavingsLoadTask(passcode, ""); 
		task.execute();
	}
	
	public final void loadWithAuthCode(String authCode)
	{
		// An empty token makes doInBackground generate a new one for this request.
		sessionToken = "";
		
		SavingsLoadTask task = new SavingsLoadTask(passcode, authCode); 
		task.execute();
	}
	
	public static void refreshConfigs(final TargetSavingsFragment2 parent)
	{
		parent.parseConfigs();
	}
	
	/**
	 * Expects fields split by "^". Field 0 is a "*"-separated list of amounts, and field 2 is
	 * "label:ref". For example, "1000*5000^x^ref:A1" gives accountRef "A1" and targetAmounts
	 * [1000.0, 5000.0]. With fewer than three fields nothing is added, and a bad amount keeps the
	 * amounts parsed before it. It runs on SavingsLoadTask's worker thread.
	 */
	public final void parseConfigs()
	{
		targetAmounts.clear();
		
		try{
			String[] mainElements = targetSavingsConfigs.split("\\^");
			
			String[] targetAmountsArray = mainElements[0].split("\\*");
			
			String[] accountRefArray = mainElements[2].split("\\:");
			
			accountRef = accountRefArray[1];
						
			for(String s : targetAmountsArray)
			{
				double targetAmount = Double.parseDouble(s);
				targetAmounts.add(targetAmount);
			}
		} 
		catch (final Exception e) {
    		UiHelper.logConcatException(">>>>>>>>>>exception>>>>>>>>>>>", e);
		}
	}
	
	/**
	 * Uses the session token as the passcode when there is one. Otherwise it asks for a passcode,
	 * and the result arrives in onActivityResult under request code 522.
	 */
	public void checkPasscode()
	{
    	// The saved PIN from the session is used when present, so the load starts without the
    	// passcode screen.
    	if(!app.getSession().savedPin.equals("")){
			passcode = app.getSession().savedPin;
    		loadAccounts();
			
		} else {
			Intent i = new Intent(getActivity(), PasscodeActivity.class);
			// Request code 522 is the one onActivityResult handles.
			startActivityForResult(i, 522, null);
			getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
		}
    }
	
	public class SavingsLoadTask extends AsyncTask 
	{
		public String authCode, errorMessage;
		
		/**
		 * Only the first argument is kept, as authCode; the second is ignored. Both callers pass
		 * the passcode first.
		 */
		public SavingsLoadTask(String authCode, String accountRef)
		{
			this.authCode = authCode;
		}
		
		@Override
	    public void onPreExecute() 
	   	{
			// Hides the content and shows the loading layout; authTimer relies on that layout
			// staying visible while a code is awaited.
			contentScroll.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			targetsLayout.setVisibility(View.GONE);
			addTargetLayout.setVisibility(View.GONE);
	   	}

		@Override
		public Object doInBackground(Object[] urls) 
		{
			try
			{					
				// This cipher is used only to generate sessionToken when there is none yet.
				AesCipher requestCipher = new AesCipher(app, true);
				
				if (sessionToken.equals("")) {
					sessionToken = AppUtils.generateTimestampToken(requestCipher);
				}
			
				AesCipher responseCipher;
				
				String runningText = "running here>>>>"+app.getSession().defaultAccount.get("accNum");
				
				responseCipher = new AesCipher(app, true);
								
				// Sends the "TGTFTCH" fetch with the session's installation, subscriber, phone and
				// default-account values plus authCode; the reply is decoded with responseCipher.
				JSONObject responseParams = ApiClient.sendFetchRequest(getActivity(), responseCipher, app, "TGTFTCH", app.getSession().installationId, app.getSession().subscriberId, app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"), authCode, app.getSession().phoneNumber, 1, 1, "SVC", "");
				
				// getInt and getString throw when a key is missing, which sends control to the
				// catch and sets code 4.
				responseCode = responseParams.getInt("status");
				
				errorMessage = responseParams.getString("message");
				
				// Cleared before the status check, so every reply other than 1 leaves no accounts
				// for onPostExecute to draw.
				accountList.clear();
				
				if (responseCode == 1)
				{
					String acctDetails = responseParams.getString("acct_bal");
					
					if(responseParams.has("nmtargets")){
						targetCount = Integer.parseInt(responseParams.getString("nmtargets"));
					}
					
					if(!acctDetails.equals(""))
					{
						accountList = BankHelper.decryptSavingsAccounts(acctDetails, responseCipher);
					} 
					
					if(responseParams.has("targetsavingsconfigs")){
						targetSavingsConfigs = responseParams.getString("targetsavingsconfigs");
						
						// If the reply carries both config strings, refreshConfigs runs twice, and
						// both runs parse targetSavingsConfigs.
						refreshConfigs(TargetSavingsFragment2.this);
					}
					
					if(responseParams.has("fixedsavingsconfigs")){
						fixedSavingsConfigs = responseParams.getString("fixedsavingsconfigs");
						
						refreshConfigs(TargetSavingsFragment2.this);
					}
				}
				
				// For 301 the auth reference is kept and no service use is recorded; a status of 1
				// records "MLRQ" use.
				if (responseCode == 301)
				{
					authRef = responseParams.getString("svc_auth_ref");
				}
				else
				{
					if (responseCode == 1)
					{
						BankHelper.recordServiceUse(getActivity(), "MLRQ");						
					}
				}
				
			} catch (final Exception e) {
				// Any failure, including a missing status, becomes code 4 with a general message,
				// which is made more specific when there is no network.
				responseCode = 4;
				errorMessage = "An error occurred.";
				
				if (!AppUtils.isNetworkConnected(getActivity())) {
					errorMessage = "An error occurred. Kindly check your internet connection";	
				}
			}

			return null;
		}
		
		@Override
	    public void onPostExecute(Object result) 
	    {
			try
			{
				// A 301 reply leaves the loading layout up and waits for authReceiver, with
				// authTimer as the fallback prompt.
				if (responseCode == 301)
				{
					authTimer.cancel();
			    	authTimer.start();
				}
				else
				{
					InputMethodManager inputManager = (InputMethodManager)
						    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
	
					if(getActivity().getCurrentFocus() != null){
						inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 
						    InputMethodManager.RESULT_UNCHANGED_SHOWN);
						getActivity().getCurrentFocus().clearFocus();
					}
					
					// The passcode is dropped after every completed reply, so the next load must
					// get it again through checkPasscode or the passcode screen.
					passcode = "";
	    			
	    			if (responseCode == 404) {
						AppUtils.showSessionTimeoutDialog(getActivity());
	    			} else {
			    		if (responseCode == 1)
	    				{
			    			contentScroll.setVisibility(View.VISIBLE);
	    					loadingLayout.setVisibility(View.GONE);
	    					targetsLayout.setVisibility(View.VISIBLE);
	    					addTargetLayout.setVisibility(View.VISIBLE);
	    					
	    					visibleTargetCount = 0;
	    					
	    					// Only accounts of type "5" become rows; type "1" and other types are
	    					// skipped. An entry missing "type" or the balance key makes trim
	    					// throw, and the inner catch skips just that entry.
	    					for (HashMap<String, String> accountDetails : accountList) {
	    						try {    							
	    							final String thisType = accountDetails.get("type").trim();
	    							final String balance = accountDetails.get(AccountsHolder.balanceKey).trim();
	    							final String thisCurrency = accountDetails.get("accCur");
	    							
	    							if ((thisType.equals("1"))) {
	    								
	    							} 	
	    							else {
	    								if (thisType.equals("5")) {
	    									visibleTargetCount ++;
	    									addTargetRow(TargetSavingsFragment2.this, accountDetails);
	    								}
	    							}
	    							
	    						} catch (final Exception e) {
	    							final String debug = "Exception: " + e;
	    						}
	    					}
	    					
	    					
	    				} else {
							// Any other code shows RETRY/CANCEL and reveals the content, which
							// holds no rows because accountList was cleared.
							showMessage("Oops!", errorMessage, "RETRY", "CANCEL");
							contentScroll.setVisibility(View.VISIBLE);
  					  		loadingLayout.setVisibility(View.GONE);
  					  		targetsLayout.setVisibility(View.VISIBLE);
  					  		addTargetLayout.setVisibility(View.VISIBLE);
  					  		
						}
	    			}
					
					// Runs for every reply except 301, so each finished attempt is logged once.
					logRequest(TargetSavingsFragment2.this, responseCode, initialDeposit);
				}
				
			} catch(final Exception e) {}
	    }
	}
	
	/**
	 * Success logs a "request_mobiloan" event with initialDeposit as its value; every other code
	 * logs "transaction_failed" for service "MLRQ".
	 */
	public static void logRequest(final TargetSavingsFragment2 parent, final int responseCode, final double initialDeposit)
	{
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(parent.getActivity());
		
		if (responseCode == 1) {
			Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.VALUE, String.valueOf(initialDeposit));
			UiHelper.putCurrencyAndLog(parent.app, params, FirebaseAnalytics.Param.CURRENCY, mFirebaseAnalytics, "request_mobiloan", params);
	
		} else {
			Bundle params = new Bundle();
			params.putString("service", "MLRQ");
			mFirebaseAnalytics.logEvent("transaction_failed", params);
		}
	}
	
	/**
	 * Checks run in order: deposit text, target text, zero deposit, zero target, then zero
	 * duration, and the first failure shows a toast and stops. A deposit typed as "12,500" is
	 * stripped to "12500" and parsed as 12500.0, while the target text is parsed as typed.
	 */
	public final void showConfirmation()
	{
		String amountStr, targetAmountStr;
    	
		targetAmountStr = UiHelper.getTrimmedText(targetAmountInput);
		amountStr = UiHelper.getTrimmedText(amountInput);
    	
		reasonText = UiHelper.getTrimmedText(reasonInput);
    	
		DecimalFormat decimalFormat = new DecimalFormat("#,###");			
		amountStr = UiHelper.replaceGroupingSeparator(decimalFormat, amountStr.toString(), "");
    	
		// Both values are parsed only when their text is non-empty, so the empty-text checks below
		// run before any zero test.
		if (!amountStr.equals("")) initialDeposit = Double.parseDouble(amountStr);
		if (!targetAmountStr.equals("")) targetAmount = Double.parseDouble(targetAmountStr);
		
    	if(amountStr.equals("")){
    		Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
    		
    	} else if (targetAmountStr.equals("")){
    		Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
    		
    	} else if ((initialDeposit == 0.0) || (initialDeposit == 0)){
    		Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
    		
    	} else if ((targetAmount == 0.0) || (targetAmount == 0)){
    		Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
    		
    	} else if (durationMonths == 0){
    		Toast.makeText(getActivity(), "Please enter duration", Toast.LENGTH_LONG).show();
    		
    	} else {
    		String durationString = "";
    		
    		// Picks the plural: 1 gives "1 month." and 6 gives "6 months.".
    		if(durationMonths > 1)
    		{
    			durationString = durationMonths + " months.";
    			
    		} else {
    			durationString = durationMonths + " month.";
    		}
    		
    		StringBuilder mainBuilder = new StringBuilder();
			
			mainBuilder.append("Set a target savings account of ");
			UiHelper.appendAppPrefixed(app, mainBuilder, " ");
			mainBuilder.append(AppUtils.formatDecimal(targetAmount));
			
			mainBuilder.append(" for ");
			mainBuilder.append(reasonText);
			mainBuilder.append(" for a period of ");
			mainBuilder.append(durationString);
			
			mainBuilder.append("Initial deposit amount is  ");
			
			UiHelper.appendAppPrefixed(app, mainBuilder, " ");
			mainBuilder.append(AppUtils.formatDecimal(initialDeposit));
			
			String confirmationString = mainBuilder.toString();
			
			StringBuilder reasonBuilder = new StringBuilder();
			
			// reasonText is re-read from the input at the start of each call, so it carries a
			// single trailing "*" by the time the Proceed listener runs.
			reasonBuilder.append(reasonText);
			reasonBuilder.append("*");
			
			reasonText = reasonBuilder.toString();
    		
    		int apiLevel = android.os.Build.VERSION.SDK_INT;
    		
    		Context dialogContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

    		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
			
			LayoutInflater inflater = getActivity().getLayoutInflater();
			
			View dialogLayout = inflater.inflate(R.layout.dialog_view_confirmation, null);
			
			// set the custom dialog components - text and buttons
			TextView dialogTitle = (TextView) dialogLayout.findViewById(R.id.title);
			TextView dialogText = (TextView) dialogLayout.findViewById(R.id.summary);
			TextView dialogOk = (TextView) dialogLayout.findViewById(R.id.action_ok);
			TextView dialogQuit = (TextView) dialogLayout.findViewById(R.id.action_cancel);
			
			dialogText.setText(MyApplication.toHtmlText(confirmationString));
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				dialogText.setTextColor(getResources().getColor(R.color.banking_service_label));
			
			} else {
				dialogText.setTextColor(getResources().getColor(R.color.banking_service_label));
			}

			dialogTitle.setText("Target Saving");
			dialogOk.setText("PROCEED");
			dialogQuit.setText("REJECT");
			
			dialogTitle.setTypeface(regularFont);
			dialogText.setTypeface(lightFont);
			dialogOk.setTypeface(mediumFont);
			dialogQuit.setTypeface(mediumFont);
			
			dialogQuit.setVisibility(View.VISIBLE);
			
			// Builds the dialog with 1.3 line spacing on the summary text; it shows undimmed and
			// closes on an outside touch.
			confirmDialog = UiHelper.createLineSpacedDialog(dialogText, 0f, 1.3f, builder, dialogLayout);
			
			Window confirmWindow = confirmDialog.getWindow();
			WindowManager.LayoutParams wlp = confirmDialog.getWindow().getAttributes();

			wlp.gravity = Gravity.CENTER;
			confirmWindow.setAttributes(wlp);
	
			confirmWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    		
    		confirmDialog.setCancelable(true);
    		confirmDialog.setCanceledOnTouchOutside(true);
    		
    		// Proceed and Reject are handled by separate listener classes that receive this
    		// fragment.
    		dialogOk.setOnClickListener(new RetryDialogListener(this));
    		dialogQuit.setOnClickListener(new DismissClickListener12(this));
    		
    		confirmDialog.show();
    	}
	}
	
	/**
	 * Static entry point for listeners that hold the fragment.
	 */
	public static void confirmSubmit(final TargetSavingsFragment2 parent)
	{
		parent.showConfirmation();
	}
	
	/**
	 * Inflates one row without attaching it and adds it only at the end, so an exception partway
	 * through leaves no row.
	 */
	public static void addTargetRow(final TargetSavingsFragment2 parent, final HashMap<String, String> accountDetails)
	{
		final LayoutInflater inflater = LayoutInflater.from(parent.getActivity());
		final View mView = inflater.inflate(R.layout.target_savings_item_layout, parent.targetsLayout, false);
		
		final RelativeLayout rel1 = (RelativeLayout) mView.findViewById(R.id.rel1);
		final RelativeLayout rel2 = (RelativeLayout) mView.findViewById(R.id.rel2);
		
		final TextView title = (TextView) mView.findViewById(R.id.title);
		final TextView amount = (TextView) mView.findViewById(R.id.amount);
		final TextView amount2 = (TextView) mView.findViewById(R.id.amount_2);
		final TextView dateFrom = (TextView) mView.findViewById(R.id.my);
		
		rel2.setVisibility(View.GONE);
		
		final RelativeLayout topUpLink = (RelativeLayout) mView.findViewById(R.id.link_top_up);
		final RelativeLayout unlockLink = (RelativeLayout) mView.findViewById(R.id.link_unlock);
		final RelativeLayout stoLink = (RelativeLayout) mView.findViewById(R.id.link_sto);
		final RelativeLayout statementLink = (RelativeLayout) mView.findViewById(R.id.link_statement);
		
		final TextView topUpLabel = (TextView) mView.findViewById(R.id.link_top_up_label);
		final TextView unlockLabel = (TextView) mView.findViewById(R.id.link_unlock_label);
		final TextView statementLabel = (TextView) mView.findViewById(R.id.link_statement_label);
		final TextView stoLabel = (TextView) mView.findViewById(R.id.link_sto_label);
		
		title.setVisibility(View.INVISIBLE);
		amount.setVisibility(View.INVISIBLE);
		amount2.setVisibility(View.INVISIBLE);
		
		TextView budgetProgressText = (TextView) mView.findViewById(R.id.expenses_total);
		TextView budgetText = (TextView) mView.findViewById(R.id.budget_total);
		
		TextView budgetsIndicator = (TextView)mView.findViewById(R.id.budgets_indicator);
		
		LinearLayout todayIndicatorLayout = (LinearLayout)mView.findViewById(R.id.budgets_today_indicator);
		
		budgetProgressText.setTypeface(parent.lightFont);
		budgetText.setTypeface(parent.regularFont);
		
		amount2.setTypeface(parent.regularFont);
		amount2.setTypeface(parent.lightFont);
		title.setTypeface(parent.lightFont);
		
		dateFrom.setTypeface(parent.lightFont);
		topUpLabel.setTypeface(parent.lightFont);
		unlockLabel.setTypeface(parent.lightFont);
		statementLabel.setTypeface(parent.lightFont);
		stoLabel.setTypeface(parent.lightFont);
		
		// Throws if the account has no "title"; the caller's per-entry catch then skips the row.
		dateFrom.setText(accountDetails.get("title").toUpperCase());
		
		rel1.setOnClickListener(new ToggleVisibilityClickListener(parent, rel2));
		
		// a missing balance entry switches the shared balance key to "0"
		if(accountDetails.get(AccountsHolder.balanceKey) == null){
			// balanceKey is static, so later rows, in this call and later ones, look up key "0".
			AccountsHolder.balanceKey = "0";
		}
		
		if(accountDetails.get("target") != null && !accountDetails.get("target").equals("")){
			budgetText.setText(AppUtils.getCurrencyCode(parent.app) + " " + AppUtils.formatMoney(AppUtils.formatDecimal(Double.parseDouble(accountDetails.get("target")))));
		}
		
		// The balance shows with the app prefix; a missing or empty balance shows the currency
		// code with a zero amount.
		if(accountDetails.get(AccountsHolder.balanceKey) != null && !accountDetails.get(AccountsHolder.balanceKey).equals("")){
			StringBuilder mainBuilder = new StringBuilder();
			
			UiHelper.appendAppPrefixed(parent.app, mainBuilder, " ");
			mainBuilder.append(AppUtils.formatMoney(AppUtils.formatDecimal(Double.parseDouble(accountDetails.get(AccountsHolder.balanceKey)))));
			
			budgetProgressText.setText(mainBuilder.toString());
			
		} else {
			budgetProgressText.setText(AppUtils.getCurrencyCode(parent.app) + " " + AppUtils.formatMoney(AppUtils.formatDecimal(0)));
		}
		
		float expensesProgress = 0;
		
		if (!(accountDetails.get(AccountsHolder.balanceKey) == null || accountDetails.get(AccountsHolder.balanceKey).equals(""))){
			expensesProgress = Float.parseFloat(accountDetails.get(AccountsHolder.balanceKey));	
		}
		
		// Parsed without a null check, so an account without "target" throws here and gets no row.
		float budgetTotal = Float.parseFloat(accountDetails.get("target"));
		
		// For example, balance 2500 and target 10000 give 25. Anything at or above 100 is capped
		// at 100, and a zero target with a zero balance gives NaN, which passes the cap unchanged.
		float budgetProgress = (expensesProgress / budgetTotal) * 100;
		
		if (budgetProgress >= 100) {
			budgetProgress = 100;
		}
		
		LinearLayout.LayoutParams messageLayoutParams = (LinearLayout.LayoutParams)budgetsIndicator.getLayoutParams();
		messageLayoutParams.weight = budgetProgress;
		budgetsIndicator.setLayoutParams(messageLayoutParams);
		
		Calendar mCalendar = Calendar.getInstance();
		int dayOfMonth = mCalendar.get(Calendar.DAY_OF_MONTH);
		int daysOfMonth = mCalendar  .getActualMaximum(Calendar.DAY_OF_MONTH);
		
		// Marks today's position in the month; day 15 of a 30-day month gives 50.
		float datePosition = (((float) dayOfMonth / (float) daysOfMonth)) * 100;
		 
		LinearLayout.LayoutParams datePositionLayoutParams = (LinearLayout.LayoutParams)todayIndicatorLayout.getLayoutParams();
		datePositionLayoutParams.weight = datePosition;
		todayIndicatorLayout.setLayoutParams(datePositionLayoutParams);
		
		// Green when the month has moved further than the savings, as with 50 against 25; red when
		// the savings have kept pace or are ahead.
		if(datePosition > budgetProgress){
			budgetsIndicator.setBackgroundResource(R.drawable.card_bg_rect_loan_header_green_green);
			
		} else {
			budgetsIndicator.setBackgroundResource(R.drawable.card_bg_rect_loan_header_budgets_red);
		}

		// Each row's actions receive that account's details map.
		topUpLink.setOnClickListener(new TopUpAccountListener(parent, accountDetails));
		unlockLink.setOnClickListener(new UnlockSavingsClickListener(parent, accountDetails));
		stoLink.setOnClickListener(new StandingOrderClickListener(parent, accountDetails));
		statementLink.setOnClickListener(new StatementClickListener3(parent, accountDetails));
		
		parent.targetsLayout.addView(mView);
	}
	
	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data) 
	{
		// Only 522, the passcode screen, is handled; other request codes are ignored.
		switch(requestCode) 
	    {
		    case 522:
		    	if (app == null){
		    		app = (MyApplication)getActivity().getApplication();
		    	}
		    	
			    if (resultCode == Activity.RESULT_OK) 
			    {
			    	if(app != null){
			    		// The entered passcode is read from app.getSelectedAccount() rather than
			    		// from the result Intent, and an empty value starts no load.
			    		if ((app.getSelectedAccount() != null) && (app.getSelectedAccount().length() > 0)){
							passcode = app.getSelectedAccount();
							loadAccounts();
				    	}
			    	} 
			      	
			    } 
			    break; 
	    }
	}
	
	/**
	 * df becomes the title and the body is fixed; only OK is shown, and an outside touch does not
	 * dismiss it.
	 */
	public final void showComingSoon(String df)
	{
		int apiLevel = android.os.Build.VERSION.SDK_INT;
		
		Context dialogContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		
		LayoutInflater inflater = getLayoutInflater();
		
		View dialogLayout = inflater.inflate(R.layout.dialog_coming_soon_alt, null);
		
		// set the custom dialog components - text, checkbox and buttons
		TextView dialogTitle = (TextView) dialogLayout.findViewById(R.id.title);
		TextView dialogText = (TextView) dialogLayout.findViewById(R.id.summary);
		TextView dialogOk = (TextView) dialogLayout.findViewById(R.id.action_ok);
		TextView dialogQuit = (TextView) dialogLayout.findViewById(R.id.action_cancel);
		CheckBox dialogCheck = (CheckBox) dialogLayout.findViewById(R.id.checkbox_terms);
		dialogCheck.setVisibility(View.GONE);
		
		dialogText.setText(MyApplication.toHtmlText("Service coming soon"));
		dialogTitle.setText(df);
		dialogOk.setText("OK");
		dialogQuit.setText("CANCEL");
		dialogQuit.setVisibility(View.GONE);
		
		dialogTitle.setTypeface(regularFont);
		dialogText.setTypeface(lightFont);
		dialogOk.setTypeface(regularFont);
		dialogQuit.setTypeface(regularFont);
		dialogCheck.setTypeface(lightFont);
		
		messageDialog = UiHelper.createLineSpacedDialog(dialogText, 0f, 1.3f, builder, dialogLayout);
		
		Window messageWindow = messageDialog.getWindow();
		WindowManager.LayoutParams wlp = messageDialog.getWindow().getAttributes();

		wlp.gravity = Gravity.CENTER;
		messageWindow.setAttributes(wlp);

		messageWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		messageDialog.setCancelable(true);
		messageDialog.setCanceledOnTouchOutside(false);
		
		dialogOk.setOnClickListener(new View.OnClickListener() {
	      public void onClick(View v) {
	        messageDialog.dismiss();
	      }              
		});

		dialogQuit.setOnClickListener(new View.OnClickListener() {
	      public void onClick(View v) {	
	    	  messageDialog.dismiss();
	      }              
		});
		
		messageDialog.show();
	}
	
	/**
	 * Takes the title, body, positive label and negative label in that order. The positive button
	 * clears sessionToken and reruns checkPasscode, and the negative button finishes the host
	 * activity.
	 */
	public final void showMessage(String df, String dfDesc, String df_ok, String df_no)
	{
		int apiLevel = android.os.Build.VERSION.SDK_INT;
		
		Context dialogContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		
		LayoutInflater inflater = getActivity().getLayoutInflater();
		
		View dialogLayout = inflater.inflate(R.layout.dialog_view, null);
		
		// set the custom dialog components - text and buttons
		TextView dialogTitle = (TextView) dialogLayout.findViewById(R.id.title);
		TextView dialogText = (TextView) dialogLayout.findViewById(R.id.summary);
		
		TextView dialogOk = (TextView) dialogLayout.findViewById(R.id.action_ok);
		TextView dialogQuit = (TextView) dialogLayout.findViewById(R.id.action_cancel);
		
		UiHelper.setThreeTexts(dfDesc, dialogText, dialogTitle, df, dialogOk, df_ok);
		dialogQuit.setText(df_no);

		dialogTitle.setTypeface(regularFont);
		dialogText.setTypeface(lightFont);
		dialogOk.setTypeface(lightFont);
		dialogQuit.setTypeface(lightFont);
		
		messageDialog = UiHelper.createLineSpacedDialog(dialogText, 0f, 1.4f, builder, dialogLayout);
		
		Window messageWindow = messageDialog.getWindow();
		WindowManager.LayoutParams wlp = messageDialog.getWindow().getAttributes();

		wlp.gravity = Gravity.CENTER;
		messageWindow.setAttributes(wlp);

		messageWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		messageDialog.setCancelable(true);
		messageDialog.setCanceledOnTouchOutside(true);
		
		dialogOk.setOnClickListener(new View.OnClickListener() {
	      public void onClick(View v) {
	        messageDialog.dismiss();
	        // Clearing the token before checkPasscode makes the retried fetch generate a new one.
	        sessionToken = "";
	        checkPasscode();
	      }              
		});
		
		dialogQuit.setOnClickListener(new View.OnClickListener() {
	      public void onClick(View v) {
	    	  messageDialog.dismiss();
	    	  
	    	  getActivity().finish();
	      }              
		});
		
		messageDialog.show();
	}
}
