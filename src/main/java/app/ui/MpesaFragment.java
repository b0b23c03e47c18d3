/*
 * Sends money from one of the user's bank accounts to a phone number and shows the outcome.
 * onActivityCreated loads the session on a background task whose completion runs setupViews, which
 * sets fonts, the service type by country code, listeners, the recipient prefill and the account
 * spinner. Submitting either goes straight to submitPayment in balance mode or first collects a
 * pin through the passcode screen and onActivityResult. SendMoneyTask posts the request; a 301
 * reply starts authTimer and waits for authReceiver, which resends with the code. Static fields
 * carry the recipient in, and carry results out to TransactionStatusActivity.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.renlelix.contacts.ContactsListActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Stack;

import ke.co.hfgroup.android.MPESAActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.TransactionStatusActivity;

import org.json.JSONObject;

import widget.BezelImageView;

import app.net.AesCipher;
import app.log.UiHelper;
import app.bank.helper.BankHelper;
import app.base.AppBaseView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

/**
 * Lifecycle order matters: views are bound in onCreateView, the session is loaded and views wired
 * only after the task started in onActivityCreated finishes, and authReceiver is registered in
 * onResume and unregistered in onPause. Most fields are public and the static helpers take the
 * fragment as an argument, so the listener objects built in setupViews receive this fragment and
 * reach its state directly.
 */
public class MpesaFragment extends Fragment {
	public MyApplication app;
	public SharedPreferences sharedPrefs;
	public SharedPreferences.Editor sharedPrefsEditor;

	/**
	 * Created in onActivityCreated with a grouping pattern; submitPayment passes it to the
	 * grouped-number parser when reading the amount field.
	 */
	public DecimalFormat decim;
	/**
	 * Down-sampling target sizes read from integer resources, used whenever the profile image
	 * bitmap is loaded for the header or the recipient image.
	 */
	public int imgW;
	public int imgH;
	public ProgressDialog progressDialog;
	public Typeface lightFont;
	public Typeface regularFont;
	/**
	 * Resource ids set in setupViews: the spinner popup background and the text colour handed to
	 * the account adapter.
	 */
	public int popupBgId;
	public int spinnerTxtClrId;
	
	/**
	 * Static, so the value is shared with any code that sets it and outlives this fragment;
	 * setupViews forces it back to "2" for country codes other than 256, 255 and 250. It is sent
	 * as the network field of every transfer and on the 255 path also joined as "code*code" into
	 * the extras.
	 */
	public static String networkCode = "2"; //default is mpesa
	/**
	 * Both static. phoneNumber is a picked recipient number applied in onResume only while
	 * prefillPending is set. An empty securityToken makes doInBackground generate a new one;
	 * openTransactionStatus and submitWithAuthCode clear it so the next request gets a fresh
	 * token.
	 */
	public static String phoneNumber = "", securityToken = "";
	/**
	 * Only a starting value: setupViews and every submitPayment recompute it from the session
	 * country code.
	 */
	public String serviceType = "MPS";
	
	public AppCompatRadioButton radioSelf, radioOther;
	public LinearLayout topView;
	public RelativeLayout accountHeader, recipientHeader, recipientImgHolder,spinnerAccountsHolder , linkLayoutSubmit;
	public EditText amountInput, recipientAccount;
	public TextView linkTextLabelSubmit;
	public ImageView spinnerIcon, imgHdr, imgPickContacts;
	public AlertDialog passcodeDialog;
	/**
	 * Static photo sources read in onResume; recipientPhotoUrl is loaded into the recipient image
	 * when it is non-empty and not the text "null".
	 */
	public static String fallbackPhotoUrl = "";
	public static String recipientPhotoUrl = "";
	public BezelImageView recImgGreen, recImgDefault, imgPlaceholderGreen, imgPlaceholderDefault;
	public Spinner spinnerAccounts;
	
	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public MpesaFragment() {
		new Stack<>();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fonts are loaded here, before any view exists, so setupViews and showAuthTimeoutDialog
        // can apply them later.
        lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
		// Not attached to the container because the fragment manager attaches the returned view.
		// This method only looks views up; typefaces, listeners and content are applied in
		// setupViews once the session has loaded.
		ViewGroup view = (ViewGroup)inflater.inflate(R.layout.mpesa_alt_3, container, false);
            
        FrameLayout v = (FrameLayout) view.findViewById(R.id.container);
        
    	amountInput = (EditText) view.findViewById(R.id.amount);
    	recipientAccount = (EditText) view.findViewById(R.id.recipient_acc);
    	TextView recipientImgAlt = (TextView) view.findViewById(R.id.recipient_image_alt);
    	TextView amountLabel = (TextView) view.findViewById(R.id.amount_line);
    	spinnerIcon = (ImageView) view.findViewById(R.id.image_spinner_accounts);
    	imgHdr = (ImageView) view.findViewById(R.id.img4);
		imgHdr.setColorFilter(getActivity().getResources().getColor(R.color.puple));
    	topView = (LinearLayout) view.findViewById(R.id.top_view);
    	accountHeader = (RelativeLayout) view.findViewById(R.id.profile_account_header);
    	linkLayoutSubmit = (RelativeLayout) view.findViewById(R.id.link_submit);
		linkTextLabelSubmit = (TextView) view.findViewById(R.id.link_submit_label);
    	spinnerAccountsHolder = (RelativeLayout) view.findViewById(R.id.spinner_accounts_holder);
    	imgPlaceholderGreen = (BezelImageView) view.findViewById(R.id.profile_image);
    	imgPlaceholderDefault = (BezelImageView) view.findViewById(R.id.profile_image_default);
    	recImgGreen = (BezelImageView) view.findViewById(R.id.recipient_image);
		recImgDefault = (BezelImageView) view.findViewById(R.id.recipient_image_default);
    	recipientHeader = (RelativeLayout) view.findViewById(R.id.recipient_account_header);
		radioSelf = (AppCompatRadioButton) view.findViewById(R.id.radio_self);
		radioOther = (AppCompatRadioButton) view.findViewById(R.id.radio_other);
		LinearLayout layTypeHolder = (LinearLayout) view.findViewById(R.id.type_holder);
		imgPickContacts = (ImageView) view.findViewById(R.id.image_pick_contacts);
		recipientImgHolder = (RelativeLayout)view.findViewById(R.id.arrow_holder);
        spinnerAccounts = (Spinner)view.findViewById(R.id.spinner_accounts);
        
        return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The application object is taken here; onResume and onActivityResult reassign it if it is
		// still null when they run.
		app = (MyApplication) getActivity().getApplication();
		
		imgW = getResources().getInteger(R.integer.down_sample_profile_image_width);
		imgH = getResources().getInteger(R.integer.down_sample_profile_image_height);
		
		// Private preferences file; selectAccount writes the encrypted default account into it
		// under PS_DEFAULT_ACCOUNT.
		sharedPrefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
		sharedPrefsEditor = sharedPrefs.edit();
		
		// Groups thousands with commas, so 1250000 formats as "1,250,000".
		decim = new DecimalFormat("#,###");
		
		getResources().getInteger(android.R.integer.config_shortAnimTime);
		
		spinnerIcon.setColorFilter(getActivity().getResources().getColor(R.color.puple));
		
		//load user accounts in the background and populate spinner
		LoadingTask currTask = new LoadingTask();
		// Runs on the thread pool, not the default serial executor, so it does not queue behind
		// other tasks; setupViews runs only in its onPostExecute, so no listener exists before the
		// session is loaded.
		currTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Static accessors used by SendMoneyTask to read the fragment's auth reference and payment
	 * mode into each request.
	 */
	public static String getServiceAuthRef(MpesaFragment fragment) {
		return fragment.serviceAuthRef;
	}

	public static int getPaymentMode(MpesaFragment fragment) {
		return fragment.paymentMode;
	}

	/**
	 * Stores the server status on the fragment and returns it; onPostExecute and
	 * openTransactionStatus both branch on this shared field.
	 */
	public static int setStatus(MpesaFragment fragment, int status) {
		fragment.status = status;
		return status;
	}

	/**
	 * Called once from LoadingTask.onPostExecute; it needs the views bound in onCreateView and the
	 * session loaded. It resets paymentMode to the passcode mode, so a balance-mode account only
	 * takes effect once selectAccount runs for it.
	 */
	public static void setupViews(MpesaFragment fragment) {
		fragment.paymentMode = PASSCODE_REQUIRED;
		
		fragment.popupBgId = R.color.theme_color_blue_shade_1;
		fragment.spinnerTxtClrId = R.color.client_default_color;
		
		fragment.recipientAccount.setTypeface(fragment.lightFont);		
		fragment.amountInput.setTypeface(fragment.lightFont);
		fragment.linkTextLabelSubmit.setTypeface(fragment.lightFont);
		fragment.radioSelf.setTypeface(fragment.lightFont);
		fragment.radioOther.setTypeface(fragment.lightFont);
		// SendMoneyTask, dismissProgress and authTimer all use this dialog, so setupViews must
		// have run before any transfer starts.
		fragment.progressDialog= new ProgressDialog(fragment.getActivity());
        	
		//set the service type for the session's country
		if (fragment.app.getSession().countryCode.equals("256")) {
			if (networkCode == "MTN") {
				fragment.serviceType = "B2MTN";
				// INVISIBLE keeps the radio's space in the layout, so the row does not shift.
				fragment.radioOther.setVisibility(View.INVISIBLE);
			} else {
				fragment.serviceType = "B2W";
			}
		} else if (fragment.app.getSession().countryCode.equals("255")) {
			fragment.serviceType = "BPS";
		} else if (fragment.app.getSession().countryCode.equals("250")) {
			fragment.serviceType = "B2W";
		} else {
			fragment.serviceType = "MPS";
			networkCode = "2";
		}
		
		//event listeners
		fragment.linkLayoutSubmit.setOnClickListener(new SendMoneyClickListener(fragment));
		fragment.recipientHeader.setOnClickListener(new XpClickListener(fragment));
		fragment.recImgGreen.setOnClickListener(new FormClickListener(fragment));
		fragment.spinnerAccountsHolder.setOnClickListener(new ActionClickListener2(fragment));
		
		//initialise recipient number and photo
		boolean prefill = true;
		// With a filtered session, prefilling happens only when bank accounts exist; otherwise
		// prefill stays true.
		if (fragment.app.getSession().isFiltered) {
			prefill = !fragment.app.getSession().bankAccounts.isEmpty();
		} else {
			fragment.app.getSession().phoneNumber.equals("");
		}
		if (prefill) {
			// prefillRecipient itself checks the session phone number and falls back to the
			// contact picker when it is empty.
			fragment.prefillRecipient();
			//prefill profile image
			if (!fragment.app.getSession().profileImagePath.equals("")) {
				fragment.imgPlaceholderGreen.setImageBitmap(AppUtils.loadSampledBitmap(fragment.app.getSession().profileImagePath, fragment.imgW, fragment.imgH));
				fragment.imgPlaceholderGreen.setVisibility(View.VISIBLE);
				fragment.imgPlaceholderDefault.setVisibility(View.GONE);
			}
		}
		
		//event listeners
		fragment.radioSelf.setOnClickListener(new InvokeActionClickListener(fragment));
		fragment.radioOther.setOnClickListener(new ActionClickListener13(fragment));
		fragment.imgPickContacts.setOnClickListener(new DelegatingClickListener3(fragment));
		fragment.amountInput.addTextChangedListener(new ThousandsSeparatorWatcher3(fragment));		
		
		// The adapter is built from the session's bank accounts, so the spinner rows follow that
		// list's order.
		AccountSpinnerAdapter3 adapter = new AccountSpinnerAdapter3(fragment.getActivity(), fragment.app, fragment.app.getSession().getBankAccounts(), fragment.spinnerTxtClrId);
		
		fragment.spinnerAccounts.setPopupBackgroundResource(fragment.popupBgId);
		
		fragment.spinnerAccounts.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		// Selects the row whose accNum matches the session default account; the loop does not
		// break, so with duplicates the last match wins, and with no match the spinner keeps its
		// initial row.
		for (int i = 0; i < fragment.app.getSession().bankAccounts.size(); i++) {
			if (fragment.app.getSession().bankAccounts.get(i).get("accNum").equals(fragment.app.getSession().defaultAccount.get("accNum"))) {
				fragment.spinnerAccounts.setSelection(i);
			}
		}
		
		//update the shared variable holding current account
		fragment.spinnerAccounts.setOnItemSelectedListener(new SpinnerItemSelectListener2(fragment));
		fragment.accountHeader.setOnClickListener(new ProxyClickListener4(fragment));
		fragment.imgPlaceholderGreen.setOnClickListener(new ProxyClickListener2(fragment));
	}
	
	/**
	 * Set the currently selected account in the session and shared preferences
	 * @param account
	 */
	public final void selectAccount(HashMap<String, String> account) {
		// Type "2" switches to balance mode, which lets onSubmitClick skip the passcode screen;
		// type "3" and any other type require the passcode. Only the last branch updates the
		// session default account and persists it, so types "2" and "3" change paymentMode alone.
		// A missing "type" key throws on equals.
		if (account.get("type").equals("3")) {
			paymentMode = PASSCODE_REQUIRED;
		} else if (account.get("type").equals("2")) {
			paymentMode = MPESA_BALANCE;
		} else {
			paymentMode = PASSCODE_REQUIRED;
			
			// The session default account is what SendMoneyTask sends as the source account
			// number.
			app.getSession().defaultAccount = account;
			//save encrypted json string of account
			String jsonString = UiHelper.mapToJson(account);
			AesCipher crypto;
			try {
				crypto = new AesCipher(app, true);
				byte[] encryptedText = crypto.encrypt(jsonString);
				String secret = AesCipher.toHex(encryptedText);
				
				sharedPrefsEditor.putString("PS_DEFAULT_ACCOUNT", secret);
		        sharedPrefsEditor.commit();
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Holds PASSCODE_REQUIRED (1) or MPESA_BALANCE (2); each request sends it to the server
	 * through getPaymentMode.
	 */
	public int paymentMode = PASSCODE_REQUIRED;

	public static void onSubmitClick(MpesaFragment fragment) {
		// In balance mode the pin is set to "0" so it passes submitPayment's empty-pin check.
		// Otherwise the passcode activity is started with request code 522, which onActivityResult
		// matches before reading the pin and submitting.
		if (fragment.paymentMode == MPESA_BALANCE) {
			//skip the passcode screen
			fragment.pin = "0";
			fragment.submitPayment();
		} else {
			//start the passcode activity
			Intent intent = new Intent(fragment.getActivity(), PasscodeActivity.class);
			fragment.startActivityForResult(intent, 522, null);

    		//transition effect
    		fragment.getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
		}
	}
	
	/**
	 * Clears the recipient, makes it editable, switches the radios to "other" and shows the
	 * default recipient image.
	 */
	public final void resetRecipientInput() {
		recipientAccount.setText("");
		recipientAccount.setFocusable(true);
		recipientAccount.setClickable(false);
		recipientAccount.setEnabled(true);
		radioOther.setChecked(true);
		radioSelf.setChecked(false);
				
		showRecipientImage(false);
	}
	
	/**
	 * Reuse the user's own number and image if they exist
	 */
	public static void refreshRecipient(MpesaFragment fragment) {
		fragment.prefillRecipient();
	}
	
	/**
	 * Clear the recipient and ask the activity for the contacts permission
	 */
	public static void returnToMpesa(MpesaFragment fragment) {
		// The cast requires the host activity to be MPESAActivity; any other host throws
		// ClassCastException.
		fragment.resetRecipientInput();
		((MPESAActivity)fragment.getActivity()).requestContactsPermission();
	}

	public static void proceedWithTransfer(MpesaFragment fragment) {
		fragment.startTransfer();
	}
	
	public void goToContacts() {
		// The recipient is cleared before launching the contact list, and static flags on that
		// activity are set first so it starts with the shown pick, single-select and non-search
		// settings. It is started without a result request; onResume applies phoneNumber and
		// recipientPhotoUrl only if prefillPending has been set.
		resetRecipientInput();
		//button which launches contact selection
    	ContactsListActivity.pickMode = 1;
    	ContactsListActivity.multiSelect = false;
		ContactsListActivity.searchMode = false;
		Intent i = new Intent(getActivity(), ContactsListActivity.class);
		startActivity(i, null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Guards against app still being unset when onResume runs.
		if (app == null) {
			app = (MyApplication) getActivity().getApplication();
		}
		// The recipient field is re-enabled on every resume.
		recipientAccount.setEnabled(true);
		
		if (prefillPending) {
			// The flag is cleared before use so a picked number is applied only once and later
			// resumes keep the user's edits.
			prefillPending = false;
			
			// Spaces, plus signs and hyphens are removed, so "+12 34-5" becomes "12345"; the
			// static field itself is rewritten.
			if (phoneNumber.contains(" ")) {
				phoneNumber = phoneNumber.replace(" ", "");
			}
			
			if (phoneNumber.contains("+")) {
				phoneNumber = phoneNumber.replace("+", "");
			}
			
			if (phoneNumber.contains("-")) {
				phoneNumber = phoneNumber.replace("-", "");
			}
			
			recipientAccount.setText(phoneNumber);
			
			//move cursor to end
			recipientAccount.setSelection(recipientAccount.getText().length());
				
			// Skips null, the empty string and the literal text "null".
			if (recipientPhotoUrl != null && recipientPhotoUrl != "" && !recipientPhotoUrl.equals("null")) {
				//not null or null presented as a String
				final String loadUrl = recipientPhotoUrl;
				FragmentActivity activity = getActivity();
				//use list preferred height
				TypedValue tv = new TypedValue();
	            getActivity().getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, tv, true);
	            DisplayMetrics dm = new DisplayMetrics();
	            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
	            int itemHeight = (int) tv.getDimension(dm);
	            
				PhotoBitmapLoader imgLoader = new PhotoBitmapLoader(this, activity, itemHeight);
        		imgLoader.setPlaceholder(R.drawable.avatar_white);
            	imgLoader.addImageCache(getActivity().getSupportFragmentManager(), 0.1f);

				if (loadUrl != "" && !loadUrl.equals("null")) {
					imgLoader.loadImage(loadUrl, recImgGreen);
				}
				
				// The recipient image is switched to the photo view whether or not the load later
				// succeeds.
				showRecipientImage(true);
			} else {
				// Without a recipient photo, the default image is shown only when a fallback URL
				// is set; with both empty the image state is left unchanged.
				if (!fallbackPhotoUrl.equals("")) {
					showRecipientImage(false);
				}
			}
		}
		
		//register broadcast receiver
		IntentFilter filter = new IntentFilter("HFMpsMessage.intent.MAIN");
		// From API 33 a receiver must declare whether it is exported; RECEIVER_NOT_EXPORTED limits
		// delivery to broadcasts from this app. Older versions pass a broadcast permission from
		// AppUtils so only senders holding it can deliver. onPause unregisters it, so there is one
		// registration at a time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(authReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(authReceiver, filter, AppUtils.authCodePermission(getActivity()), null);
		}
	}
	
	/**
	 * Static so it can be set while the fragment is paused; onResume consumes it.
	 */
	static public boolean prefillPending = false;
	/**
	 * Filled from svc_auth_ref on a 301 reply and sent back with the code submission;
	 * submitPayment resets it, so each new attempt starts a fresh auth exchange.
	 */
	public String serviceAuthRef = "";
	
	public final void submitPayment() {
		// An empty pin means none was entered; balance mode supplies "0" to pass this check.
		if (pin.equals("")) {
			Toast.makeText(getActivity(), "Please enter pin", Toast.LENGTH_LONG).show();
			return;
		}

		if (passcodeDialog != null) {
			passcodeDialog.dismiss();
		}
		
		String strAmount = UiHelper.getTextValue(amountInput);
		// The amount is parsed from the grouped text once here and kept on the fragment, so a
		// later code resubmission reuses it.
		amount = UiHelper.parseGroupedDouble(decim, strAmount, "");
		
		//retain service auth ref for first instance of use only
		serviceAuthRef = ""; //reset
		// Reset so authTimer's onFinish treats the coming 301 wait as unanswered until
		// authReceiver fires.
		authReceived = false;
		
		//set service type
		if (app.getSession().countryCode.equals("256")) {
			if (networkCode == "MTN") {
				serviceType = "B2MTN";
			} else {
				serviceType = "B2W";
			}
		} else if (app.getSession().countryCode.equals("255")) {
			serviceType = "BPS";
		} else if (app.getSession().countryCode.equals("250")) {
			serviceType = "B2W";
		} else {
			serviceType = "MPS";
		}
		
		// The version code of the com.google.android.gms package is read; if the package is
		// missing it stays 0 and the transfer starts directly.
		long playServicesMinVersion = 10200000L;
		long versionCode = 0;
        try {
            PackageInfo packageInfo = (getActivity().getPackageManager().getPackageInfo("com.google.android.gms",0));
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException nameNotFoundException) { }
        UiHelper.logValue(">>>>>>>>>>>>>>>>>>>>>>v::", versionCode);
        
        // At or above the minimum version a task from UiHelper.buildRequest is started instead,
        // and its success callback and its failure callback, which runs on the main thread, take
        // over.
        if (versionCode >= playServicesMinVersion) {
        	Task installTask = UiHelper.buildRequest(getActivity());            
            installTask.addOnSuccessListener(new RefreshOnSuccessCallback(this));
            FailureCallback2 failureListener = new FailureCallback2(this);
            installTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, failureListener);
        } else {
        	startTransfer();
        }
	}
	
	/**
	 * The pin is passed as the task's first argument (stored as accNum), recipientNumber as note,
	 * and an empty data5 meaning no auth code yet. It runs on the thread pool.
	 */
	public final void startTransfer() {
		AsyncTask<Integer, Integer, Boolean> sendMoneyTask = new SendMoneyTask(pin, amount, recipientNumber, "");
		sendMoneyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Sends the transfer request and handles the server's response
	 */
	public class SendMoneyTask extends AsyncTask<Integer, Integer, Boolean> {
		
		/**
		 * message and reference come from the response; on a 902 reply reference is decrypted into
		 * the fragment's authMessage.
		 */
		public String message, reference;
		public double amount;
		public String accNum;
		public String note;
		public String data5;
		public AesCipher crypto;
		
		public SendMoneyTask(String accNum, double amount, String note, String data5) {
			this.accNum = accNum;
			this.amount = amount;
			this.note = note;
			this.data5 = data5;
			// The cipher is created on the thread that constructs the task, before doInBackground
			// runs.
			crypto = new AesCipher(app, true);
		}
		
		@Override
        protected void onPreExecute() {
			// Shown before the request; onPostExecute dismisses it except on 301, where it stays
			// up while the app waits for the auth code.
			progressDialog.setMessage("Processing...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
        }
        
		@Override
		protected Boolean doInBackground(final Integer... params) {
			try {
				// The token is generated only when empty, so a retry reuses it until it is
				// cleared.
				if (securityToken.equals("")) {
					securityToken = AppUtils.generateTimestampToken(crypto);
				}
				
				JSONObject jsonObject;
				
				// Country 255 uses payBiller with the bus key and extras such as
				// "vmcashin*vmcashin" for networkCode "vmcashin"; other countries use
				// sendTransfer. Both send the session default account as source, this task's
				// accNum and note, the auth ref, data5, authMessage and paymentMode.
				if (app.getSession().countryCode.equals("255")) {
					String busKey = AppConstants.CONST_BUS_KEY;
	        		String extras = networkCode+"*"+networkCode;
	        		jsonObject = ApiClient.payBiller(getActivity(),
	        				crypto, 
	    					app, serviceType, 
	    					app.getSession().installationId, 
	    					app.getSession().subscriberId, 
	    					app.getSession().phoneNumber,
	    					app.getSession().defaultAccount.get("accNum"),
	    					accNum, 
	    					note, 
	    					"",
	    					amount,
	    					networkCode,
	    					10, 
	    					0L, 
	    					extras, 
	    					0L,
	    					busKey,
	    					securityToken, 
	    					getServiceAuthRef(MpesaFragment.this), 
	    					this.data5, 
	    					authMessage,
	    					getPaymentMode(MpesaFragment.this));
	        	} else {
	        		jsonObject = ApiClient.sendTransfer(getActivity(), 
	    					crypto, 
	    					app, serviceType, 
	    					app.getSession().installationId, 
	    					app.getSession().subscriberId, 
	    					app.getSession().phoneNumber,
	    					app.getSession().defaultAccount.get("accNum"),
	    					accNum, 
	    					note, 
	    					amount,
	    					networkCode,
	    					11, 
	    					securityToken, 
	    					getServiceAuthRef(MpesaFragment.this), 
	    					this.data5, 
	    					authMessage,
	    					getPaymentMode(MpesaFragment.this));
		        }
            	// "statuscode" is optional; when absent, statusCode keeps its previous value.
            	setStatus(MpesaFragment.this, jsonObject.getInt("status"));
            	message = jsonObject.getString("message");
            	
            	if (jsonObject.has("statuscode")) {
            		statusCode = jsonObject.getInt("statuscode");
            	}
            	
            	// A 301 stores the auth reference for the resubmission. Statuses 1, 901 and 902
            	// require "trxid" and "ref"; a missing key throws and falls into the catch as
            	// status 4. Service use is recorded only for MPS.
            	if (status == 301) { //auth code will be sent
		        	serviceAuthRef= jsonObject.getString("svc_auth_ref");
            	} else if (status == 1 ||
						status == 901 ||
						status == 902) {
	        		
	    			transactionId = jsonObject.getString("trxid");
	    			reference = jsonObject.getString("ref");
	    			
	    			if (serviceType.equals("MPS")) {
	    				BankHelper.recordServiceUse(getActivity(), serviceType);
	    			}
	    		}
			} catch (Exception e) {
				// Any failure, network or parsing, becomes status 4 with a generic message,
				// extended with a connection hint when offline. The task always returns null, so
				// onPostExecute branches on status, not its argument.
				setStatus(MpesaFragment.this, 4);
	    		message = "An error occurred.";
	    		if (!AppUtils.isNetworkConnected(getActivity())) {
	    			message += " Kindly check your internet connection";
	    		}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(final Boolean success) {
			try {
				// 404 shows the session timeout dialog. 301 restarts the 30-second authTimer,
				// cancelling first so a repeated 301 begins a full countdown. 902 decrypts the
				// reference into authMessage, which the next request sends. Every other status
				// clears the pin and opens the status screen. Exceptions here are swallowed.
				if (status == 404) {
					dismissProgress(MpesaFragment.this);
					AppUtils.showSessionTimeoutDialog(getActivity());
				} else if (status == 301) {
					//wait for the auth code to arrive
					authTimer.cancel();
					authTimer.start();
				} else if (status == 902) {
					dismissProgress(MpesaFragment.this);
					authMessage = new String(crypto.decrypt(reference));
					authMessage = authMessage.trim();
				} else {
					dismissProgress(MpesaFragment.this);
					if (status == 1) {
						// Success clears the session payable id.
						app.getSession().payableId = ""; //reset payable id
					}
					pin = "";
					openTransactionStatus(message, amount);
				}
        	} catch (Exception e) {}
		}
	}
	
	/**
	 * Dismiss the progress dialog if it is showing
	 */
	public static void dismissProgress(final MpesaFragment fragment) {
        // Safe to call repeatedly; an already-dismissed dialog is left alone.
        if(fragment.progressDialog.isShowing()) {
        	fragment.progressDialog.dismiss();
        }
	}
	
	public int status;
	public int statusCode;
	
	public final void openTransactionStatus(final String message, final double amount) {
		// The token is cleared so the next transfer generates a new one. Results go to
		// TransactionStatusActivity through static fields, which must be set before it starts.
		securityToken = "";
		TransactionStatusActivity.trxType = status;
		TransactionStatusActivity.statusSummary = message;
		TransactionStatusActivity.description = message;
		TransactionStatusActivity.selectedTagId = transactionId;
		TransactionStatusActivity.amountValue = amount;
		TransactionStatusActivity.errorCode = statusCode;
		// serviceCode is always "MPS", whatever serviceType was used.
		TransactionStatusActivity.serviceCode = "MPS";
		// Countries 250, 256 and 255 use tagIndex 10 with a label chosen by networkCode, falling
		// back to "SENT"; any other country uses tagIndex 11.
		if (app.getSession().countryCode.equals("250")) {
			TransactionStatusActivity.tagIndex = 10;
			if (networkCode == "TGO") {
				TransactionStatusActivity.statusLabelText = "SENT TO TIGO";
			} else if (networkCode == "MTN") {
				TransactionStatusActivity.statusLabelText = "SENT TO MTN";
			} else {
				TransactionStatusActivity.statusLabelText = "SENT";	
			}
		} else if (app.getSession().countryCode.equals("256")) {
			TransactionStatusActivity.tagIndex = 10;
			if (networkCode == "28") {
				TransactionStatusActivity.statusLabelText = "SENT TO AIRTEL";
			} else if (networkCode == "MTN") {
				TransactionStatusActivity.statusLabelText = "SENT TO MTN";
			} else {
				TransactionStatusActivity.statusLabelText = "SENT";	
			}
		} else if (app.getSession().countryCode.equals("255")) {
			TransactionStatusActivity.tagIndex = 10;
			if (networkCode == "amcashin") {
				TransactionStatusActivity.statusLabelText = "SENT TO AIRTEL";
			} else if (networkCode == "vmcashin") {
				TransactionStatusActivity.statusLabelText = "SENT TO M-PESA";
			} else if (networkCode == "tpcashin") {
				TransactionStatusActivity.statusLabelText = "SENT TO TIGO";
			} else {
				TransactionStatusActivity.statusLabelText = "SENT";	
			}
		} else {
			TransactionStatusActivity.tagIndex = 11;
			TransactionStatusActivity.statusLabelText = "SENT TO MPESA";
		}
  	 	
  	 	startActivity(new Intent(getActivity(), TransactionStatusActivity.class), null);
		
		//Log analytics transaction
		FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getActivity());
		// Status 1 logs send_to_mpesa with the amount as text, the currency and, if set, the
		// category label from TagTransactionFragment.selectedAccount; every other status logs
		// transaction_failed with the service type.
		if (status == 1) {
			Bundle bundle = new Bundle();
			bundle.putString("value", String.valueOf(amount));
			bundle.putString("currency", AppUtils.getCurrencyCode(app));
			ButtonStyle category = TagTransactionFragment.selectedAccount;
			if (category != null) {
				bundle.putString("expense_category", category.label);
			}
			analytics.logEvent("send_to_mpesa", bundle);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("service", serviceType);
			analytics.logEvent("transaction_failed", bundle);
		}
		
		// Statuses 1 and 901 clear the amount and finish the host activity; other statuses leave
		// the form in place for a retry.
		if (status == 1 || status == 901) {
			//clear the amount in the entry
			amountInput.setText("");
			getActivity().finish();
		} 
	}

	/**
	 * Set from the decrypted reference of a 902 reply and sent with every later request.
	 */
	public String authMessage = ""; //decoded auth message
	/**
	 * Set by authReceiver before it resubmits; authTimer's onFinish shows the timeout dialog only
	 * while it is false.
	 */
	public boolean authReceived = false; //broadcast receiver received auth code from server
	
	public final void showAuthTimeoutDialog() {
		String strMessage = "Seems like we did not receive the Authorization Code in time.";
		String strTitle = "Oops!";
		String strOk = "RETRY";
		String strCancel = "CANCEL";
			
		// Built with a Holo light dialog theme and the shared dialog_view layout, so the title,
		// summary and both actions come from that layout.
		ContextThemeWrapper mainContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mainContext);
			
		//set views
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_view, null);
			
		//instantiate views
		TextView titleLabel = (TextView) view.findViewById(R.id.title);
		TextView mainLabel = (TextView) view.findViewById(R.id.summary);
		TextView okLabel = (TextView) view.findViewById(R.id.action_ok);
		TextView cancelLabel = (TextView) view.findViewById(R.id.action_cancel);
		
		UiHelper.setThreeTexts(strMessage, mainLabel, titleLabel, strTitle, okLabel, strOk);
		cancelLabel.setText(strCancel);
			
		//set typefaces
		titleLabel.setTypeface(regularFont);
		mainLabel.setTypeface(lightFont);
		okLabel.setTypeface(lightFont);
		cancelLabel.setTypeface(lightFont);
		
		timeoutDialog = UiHelper.createLineSpacedDialog(mainLabel, 0.0F, 1.4F, dialogBuilder, view);
		
		Window window = timeoutDialog.getWindow();
		WindowManager.LayoutParams wlp = timeoutDialog.getWindow().getAttributes();
        // Centred, with background dimming turned off, and cancelable by back press or outside
        // touch.
        wlp.gravity = Gravity.CENTER; //make the gravity positioning as center
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        
        timeoutDialog.setCancelable(true);
        timeoutDialog.setCanceledOnTouchOutside(true);
				
		//click listeners
		okLabel.setOnClickListener(new DismissClickListener18(this));
		cancelLabel.setOnClickListener(new DismissClickListener19(this));
		
        timeoutDialog.show();
	}
	
	public AlertDialog timeoutDialog;
	/**
	 * Counts 30000 ms, ticking every 1500 ms with nothing done per tick. onFinish acts only if no
	 * code arrived and the progress dialog is still showing, replacing it with the timeout dialog.
	 */
	public CountDownTimer authTimer = new CountDownTimer(30000, 1500) {
		@Override
	     public void onTick(long millisUntilFinished) {
	         
	     }

		@Override
	     public void onFinish() {
	    	 //guard against the receiver having already handled the auth code
	    	 if (!authReceived) {
	 	    	try {
		 	    	if (progressDialog != null && progressDialog.isShowing()) {
		 	    		progressDialog.dismiss();
		 	    		//pop up dialog stating that we did not receive auth code in time
		 	    		showAuthTimeoutDialog();
		 	    	}
	 	    	} catch (Exception e) {}
	 	    }
	     }
	   };
	
	public final void submitWithAuthCode(final String authenticationCode) {
		// The token is cleared so a new one is generated; pin, amount and recipient are reused,
		// the code goes in data5, and serviceAuthRef from the 301 reply is still set. This run
		// uses the serial executor, unlike startTransfer.
		securityToken = "";
		new SendMoneyTask(pin, amount, recipientNumber, authenticationCode).execute();
	}

	/**
	 * Filled from "trxid" on statuses 1, 901 and 902 and passed to the status screen.
	 */
	public String transactionId = "";

	public BroadcastReceiver authReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Set first, so authTimer stands down even if reading the code fails. A missing extra
			// gives null, which is still submitted.
			authReceived = true; 
	    	
	        try {
	            String authCode = intent.getStringExtra("HFSVCAUTHCODE");

	            //submit the code
	            submitWithAuthCode(authCode);
	        } catch (Exception e) {
	        }
	    }
	};
	
	/**
	 * Loads the user session in the background, then sets up the views
	 */
	public class LoadingTask extends AsyncTask<String, Integer, Boolean> {
		
        /**
         * Created with the activity when the task is constructed, so the task must be built while
         * the fragment is attached.
         */
        public ProgressDialog loadingDialog = new ProgressDialog(getActivity());
		
		public LoadingTask() {
		}

        @Override
        protected Boolean doInBackground(String... values) {
        	// Loads the session off the main thread; the return value is ignored by onPostExecute.
        	BankHelper.loadUserSession(getActivity(), app);
            return null;
        }

        @Override
        protected void onPreExecute() {
        	loadingDialog.setMessage("Loading...");
			loadingDialog.show();
        }

        @Override
        protected void onPostExecute(final Boolean success) {
        	try {
	        	if (loadingDialog.isShowing()) {
	        		loadingDialog.dismiss();
	        	}
	            
	        	// Runs on the main thread after loading; any exception during setup is turned into
	        	// a toast using the application context.
	        	setupViews(MpesaFragment.this);
	        	
        	} catch (Exception e) {
        		Toast.makeText(app, "An error occurred.", Toast.LENGTH_LONG).show();
        	}
		}
    }
	
	/**
	 * Parsed amount and pin kept between the passcode screen, the first request and any auth-code
	 * resubmission.
	 */
	public double amount;
	public String recipientNumber;
	/**
	 * Empty means no pin entered yet; it is cleared again after each completed transfer.
	 */
	public String pin = "";
	private static final int PASSCODE_REQUIRED = 1;
	private static final int MPESA_BALANCE = 2;
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		UiHelper.logConcatMixed("------Req code: ", requestCode, "; Res code: ", resultCode);
	    // 522 matches the passcode launch in onSubmitClick. Only RESULT_OK with a non-empty value
	    // from app.getSelectedAccount is used as the pin and submitted; a cancel or empty value
	    // does nothing.
	    if (requestCode == 522) {
	    	if (app == null) {
	        	app = (MyApplication) getActivity().getApplication();
	        }
	        
	        if (resultCode == PasscodeActivity.RESULT_OK) {
	        	//pick pin from application
	            if (app != null && app.getSelectedAccount() != null && !(app.getSelectedAccount().length() <= 0)) {
	            	pin = app.getSelectedAccount();
	            	//submit payment
	            	submitPayment();
	            }
	        }
	    }
	}
	
	public final void showRecipientImage(final boolean showImage) {
		LinearLayout.LayoutParams lp;
		
		// Showing the photo swaps the two images and sizes the holder with the _4_alt width,
		// otherwise the _4 width; height, vertical margins and uniform padding are the same in
		// both. The params are LinearLayout params, so the holder's parent must be a LinearLayout.
		if (showImage) {
			recImgGreen.setVisibility(View.VISIBLE);
			recImgDefault.setVisibility(View.GONE);
			
			lp = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.profile_activity_image_height_4_alt), (int)getResources().getDimension(R.dimen.service_fragment_arrow_image_height));
		} else {
			recImgGreen.setVisibility(View.GONE);
			recImgDefault.setVisibility(View.VISIBLE);
			
			lp = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.profile_activity_image_height_4), (int)getResources().getDimension(R.dimen.service_fragment_arrow_image_height));
		}
		
		lp.setMargins(0, (int)getResources().getDimension(R.dimen.left_margin_smaller), 0, (int)getResources().getDimension(R.dimen.left_margin_smaller));
		recipientImgHolder.setLayoutParams(lp);		
		int padding = (int)getResources().getDimension(R.dimen.send_to_arrow_padding);
		recipientImgHolder.setPadding(padding, padding, padding, padding);
	}
	
	public final void prefillRecipient() {
		// With a session phone number, the user's own number is filled in, both radios show with
		// "self" checked, the contact picker is hidden and the profile image is used when it
		// exists. Without one, the radios are hidden and the picker shown.
		if (!app.getSession().phoneNumber.equals("")) { 
			//set the recipient number
			recipientAccount.setText(app.getSession().phoneNumber);
			
			//move cursor to end
			recipientAccount.setSelection(recipientAccount.getText().length());
			
			//set visibility of radios
			radioSelf.setVisibility(View.VISIBLE);
			radioOther.setVisibility(View.VISIBLE);
			imgPickContacts.setVisibility(View.GONE);
			
			radioSelf.setChecked(true);
			radioOther.setChecked(false);
			
			if (!app.getSession().profileImagePath.equals("")) {
				recImgGreen.setImageBitmap(AppUtils.loadSampledBitmap(app.getSession().profileImagePath, imgW, imgH));
				showRecipientImage(true);
			} else {
				showRecipientImage(false);
			}
		} else {
			radioSelf.setVisibility(View.GONE);
			radioOther.setVisibility(View.GONE);
			imgPickContacts.setVisibility(View.VISIBLE);
		}
	}
	
	public static Bitmap loadImageFromUri(final MpesaFragment fragment, final String uri, final int pixelSize) {
		// Returns null when the fragment is not added, has no activity, the file is not found or
		// the descriptor is null; otherwise decodes a bitmap sampled to pixelSize in both
		// dimensions. The descriptor is closed in finally, and a close failure is ignored.
		boolean added = fragment.isAdded();
		Bitmap d = null;
		
	    if (added && fragment.getActivity() != null) {
		    AssetFileDescriptor fileDescriptor = null;
		    try {
		    	Uri u = Uri.parse(uri);
		    	fileDescriptor = fragment.getActivity().getContentResolver()
		                .openAssetFileDescriptor(u, "r");
		    	
		    	FileDescriptor fd = fileDescriptor.getFileDescriptor();
				if (fd != null) {
					d = AppBaseView.decodeSampledBitmap(fd, pixelSize, pixelSize);
				}
		    } catch (FileNotFoundException e) {
		    } finally {
		      if (fileDescriptor != null) {
		        try {
		        	fileDescriptor.close();
		        } catch (IOException e) {
		          // ignore above exception
		        }
		      }
		    }
	    }
	    return d;
	}

	@Override
	public void onPause() {
		// Pairs with the registration in onResume, so the receiver never stays registered while
		// the fragment is paused.
		super.onPause();
		//unregister broadcast receiver
		getActivity().unregisterReceiver(authReceiver);
	}
}
