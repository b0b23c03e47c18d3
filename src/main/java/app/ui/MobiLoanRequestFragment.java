/*
 * Collects a loan amount, duration and reason, shows the computed fee for confirmation, and posts
 * the loan request to the server from a background task. After the view is built, DataLoadTask
 * loads the user session off the main thread and then setupScreen fills the spinners and attaches
 * listeners. validateAndSubmit checks the form and shows the confirmation dialog.
 * showPasscodeScreen opens the passcode screen, whose result arrives in onActivityResult, which
 * starts LoanRequestTask either at once or after starting the SMS Retriever. A server status of
 * 301 stores an auth reference and waits up to 30 seconds for an authorization code broadcast,
 * which resubmits the request with that code; any other status closes the shared progressDialog
 * and opens TransactionStatusActivity.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Stack;

import app.bank.helper.BankHelper;
import app.net.AesCipher;
import ke.co.hfgroup.android.HFCLoanProfileActivity;
import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.TransactionStatusActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import widget.BezelImageView;

/**
 * Form state sits in public fields so the static helpers, LoanRequestTask and the listener objects
 * built with this fragment can read and change it.
 */
public class MobiLoanRequestFragment extends Fragment {
	/**
	 * Loan amount parsed from amountInput once grouping separators are removed; it is set only
	 * when the input is non-empty, so an empty input leaves the previous value in place.
	 */
	public double amount;
	/**
	 * Computed in validateAndSubmit by whichever BankHelper call fits the product and duration,
	 * then sent as text with the loan request.
	 */
	public double monthlyInstallment = 0.0;
	/**
	 * Value of the "loan_product" intent extra: "4" and "2" pick the two request variants in
	 * LoanRequestTask, and "4" also fixes the duration list and the 10% fee.
	 */
	public String loanProduct;
	public EditText amountInput, reasonInput;
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	/**
	 * Set from "svc_auth_ref" when the server answers 301, and sent back with the follow-up
	 * request that carries the authorization code.
	 */
	public String authRef = "";
	private Stack<String> pathStack = new Stack<>();
	public UserProfile userData;
	public MyApplication app;
	public ProgressDialog progressDialog;
	public AlertDialog timeoutDialog, confirmationDialog;
	public Typeface lightFont, regularFont, mediumFont;
	/**
	 * Set by authReceiver; pollTimer shows the timeout dialog only while this is still false.
	 */
	public boolean authReceived = false;
	public RelativeLayout submitButton;
	public RelativeLayout accountsSpinnerHolder, reasonsSpinnerHolder;
	public Spinner accountsSpinner, reasonsSpinner;
	public RelativeLayout durationsSpinnerHolder;
	public Spinner durationsSpinner;
	/**
	 * responseStatus holds the "status" of the last response, or 4 after an exception;
	 * serverStatusCode holds the optional "statuscode" and reaches the status screen as errorCode.
	 */
	public int responseStatus, serverStatusCode = 0;
	/**
	 * mobileNumber is filled from the application's selected account after the passcode screen and
	 * cleared once a response other than 301 is handled; selectedReason starts as the prompt label
	 * of the first reason option.
	 */
	public String mobileNumber = "", selectedReason = "";
	/**
	 * Both start at 0, and validateAndSubmit will not go on while either is still 0.
	 */
	public long selectedDuration = 0, selectedReasonId = 0;
	public TextView durationLine, submitLabel;
	/**
	 * Static, so the token outlives any one fragment instance; when it is empty, LoanRequestTask
	 * generates a fresh timestamp token before posting.
	 */
	public static String requestHeaders = "";
	public RelativeLayout profileHeader;
	public BezelImageView defaultProfileImage, profileImage;
	public int profileImageWidth, profileImageHeight;
	/**
	 * Compared with the placeholder texts "SELECT DURATION" and "Select Duration" to tell that no
	 * duration was chosen.
	 */
	public String durationLabel = "";
	/**
	 * Duration rows holding keyId and keyLabel entries, rebuilt by loadDurationsForAmount and
	 * handed to the duration spinner adapter.
	 */
	public ArrayList<HashMap<String, String>> durationOptions = new ArrayList<HashMap<String, String>>();
	/**
	 * Kept as text and parsed with Integer.parseInt in validateAndSubmit; onActivityCreated sets
	 * it to "1000".
	 */
	public String minimumAmount = "";
	/**
	 * Reason rows built in setupScreen; index 0 is the prompt row.
	 */
	public ArrayList<HashMap<String, String>> reasonOptions = new ArrayList<>();

	/**
	 * Loads the three Roboto typefaces from assets once; setupScreen and both dialogs apply them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getResources().getInteger(R.integer.down_sample_image_width_news_slider);
		lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
		regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
	}

	/**
	 * Registers authReceiver for the "HFMlrqMessage.intent.MAIN" action on every resume and
	 * onPause removes it, so a code broadcast sent while the fragment is paused is missed and
	 * pollTimer may then show the timeout dialog.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (app == null)
			app = ((MyApplication) getActivity().getApplication());
		IntentFilter filter = new IntentFilter("HFMlrqMessage.intent.MAIN");
		AppUtils.registerAuthReceiver(getActivity(), authReceiver, filter);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Must stay paired with the registration in onResume, since unregistering a receiver that
		// is not registered throws IllegalArgumentException.
		getActivity().unregisterReceiver(authReceiver);
	}

	/**
	 * Only looks up views and reads the "loan_product" extra; adapters and listeners are attached
	 * later in setupScreen, once the session has loaded.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.request_mobiloan_fragment, container, false);

		RelativeLayout recpMobileHolder = (RelativeLayout) rootView.findViewById(R.id.recipient_info_holder);
		amountInput = (EditText) rootView.findViewById(R.id.amount);
		reasonInput = (EditText) rootView.findViewById(R.id.reason);
		// The free-text reason field stays hidden, leaving the reasons spinner as the visible
		// reason control.
		reasonInput.setVisibility(View.GONE);
		durationLine = (TextView) rootView.findViewById(R.id.duration_line);
		profileHeader = (RelativeLayout) rootView.findViewById(R.id.profile_account_header);
		defaultProfileImage = (BezelImageView) rootView.findViewById(R.id.profile_image_default);
		profileImage = (BezelImageView) rootView.findViewById(R.id.profile_image);
		durationsSpinnerHolder = (RelativeLayout) rootView.findViewById(R.id.spinner_durations_holder);
		RelativeLayout profileImageHolder = (RelativeLayout) rootView.findViewById(R.id.profile_image_holder);

		submitLabel = (TextView) rootView.findViewById(R.id.link_submit_label);
		submitButton = (RelativeLayout) rootView.findViewById(R.id.link_submit);

		accountsSpinnerHolder = (RelativeLayout) rootView.findViewById(R.id.spinner_accounts_holder);
		reasonsSpinnerHolder = (RelativeLayout) rootView.findViewById(R.id.spinner_reasons_holder);

		accountsSpinner = (Spinner) rootView.findViewById(R.id.spinner_accounts);
		durationsSpinner = (Spinner) rootView.findViewById(R.id.spinner_durations);
		reasonsSpinner = (Spinner) rootView.findViewById(R.id.spinner_reasons);
		// Read here, before onActivityCreated starts loading, so loadDurationsForAmount and the
		// fee logic can compare it with "4".
		loanProduct = getActivity().getIntent().getStringExtra("loan_product");
		return rootView;
	}

	/**
	 * Prepares preferences and the shared progressDialog, then starts DataLoadTask, which calls
	 * setupScreen once the session is loaded.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		app = ((MyApplication) getActivity().getApplication());
		userData = BankHelper.getAppConfig(getActivity());
		prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// Shared dialog: LoanRequestTask shows it, and pollTimer checks isShowing to decide
		// whether a timeout dialog is due.
		progressDialog = new ProgressDialog(getActivity());

		String senderMobile = userData.minimumLoanAmount;
		minimumAmount = "1000";

		profileImageWidth = getResources().getInteger(R.integer.down_sample_profile_image_width);
		profileImageHeight = getResources().getInteger(R.integer.down_sample_profile_image_height);

		// On Honeycomb and later, executeOnExecutor with the thread pool lets this task run in
		// parallel rather than on the default serial executor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			new DataLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			new DataLoadTask().execute();

		// Logs the screen-open event under the same name that logTransactionAnalytics uses for a
		// successful request.
		AppUtils.logEvent(getActivity(), "request_mobiloan");
	}

	/**
	 * Shows a loading dialog, runs BankHelper.loadUserSession off the main thread, then builds the
	 * screen back on the main thread.
	 */
	public class DataLoadTask extends AsyncTask<String, Integer, Boolean> {
		private ProgressDialog loadingDialog;

		public DataLoadTask() {
			loadingDialog = new ProgressDialog(getActivity());
		}

		@Override
		protected void onPreExecute() {
			loadingDialog.setMessage("Loading...");
			loadingDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... paramArrayOfParams) {
			BankHelper.loadUserSession(getActivity(), app);
			// The result is not used; onPostExecute goes on to setupScreen whatever it is.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean resultBoolean) {
			try {
				if (loadingDialog.isShowing())
					loadingDialog.dismiss();

				// An exception thrown by setupScreen is caught and dropped here, which can leave
				// the screen only partly set up.
				setupScreen(MobiLoanRequestFragment.this);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Builds a new DurationSpinnerAdapter over durationOptions and sets it on the durations
	 * spinner.
	 */
	public final void populateDurationSpinner() {
		DurationSpinnerAdapter durationSpinnerAdapter = new DurationSpinnerAdapter(getActivity(), app,
				durationOptions, R.color.client_default_color);
		durationsSpinner.setAdapter(durationSpinnerAdapter);
		durationSpinnerAdapter.notifyDataSetChanged();
	}

	/**
	 * Picks a duration JSON list by product and amount band and rebuilds durationOptions from it.
	 * Product "4" always gets the monthly list. For other products, 50000 falls in 30001..100000
	 * and gets durationsQuarter, 999 gets durationsNone, and 2000000 shows a toast and gets
	 * durationsYear.
	 */
	public final void loadDurationsForAmount(int loanAmount) {

		// The adapter is built over durationOptions before that list is cleared and refilled
		// below.
		populateDurationSpinner();

		String durationsArray = "";

		if(loanProduct.equals("4")){
			durationsArray = AppConstants.durationsMonth;
		}else{
		// A negative amount matches no band, so durationsArray stays empty.
		if (loanAmount >= 0 && loanAmount < 1000) {
			durationsArray = AppConstants.durationsNone;
			// Zero, the value setupScreen passes when the screen opens, also shows a toast asking
			// for 1000 or more.
			if (loanAmount == 0) {

				Toast.makeText(getActivity(), "Please enter an amount that is 1000 and above before selecting the duration", Toast.LENGTH_SHORT).show();
			}
		} else if (loanAmount >= 1000 && loanAmount <= 30000) {
			durationsArray = AppConstants.durationsMonth;
		} else if (loanAmount >= 30001 && loanAmount <= 100000) {
			durationsArray = AppConstants.durationsQuarter;
		} else if (loanAmount >= 100001 && loanAmount <= 250000) {
			durationsArray = AppConstants.durationsHalfYear;
		} else if (loanAmount >= 250001 && loanAmount <= 1000000) {
			durationsArray = AppConstants.durationsYear;
		} else if (loanAmount > 1000000) {
			Toast.makeText(getActivity(), "Amount should not exceed 1,000,000", Toast.LENGTH_SHORT).show();
			durationsArray = AppConstants.durationsYear;
		}
		}
		String durationsLog = "--> " + durationsArray;

		// Cleared before parsing, so a failure below leaves only the rows added before the error.
		durationOptions.clear();

		// Each JSON object needs keyId and keyLabel; getString throws on a missing key and the
		// catch ends the loop at that row.
		try {
			JSONArray durationsResponse = new JSONArray(durationsArray);

			for (int i = 0; i < durationsResponse.length(); i++) {
				JSONObject transObject = durationsResponse.getJSONObject(i);

				HashMap<String, String> beneficiaryMap = new HashMap<>();

				beneficiaryMap.put(AppConstants.keyId, transObject.getString(AppConstants.keyId));
				beneficiaryMap.put(AppConstants.keyLabel, transObject.getString(AppConstants.keyLabel));

				durationOptions.add(i, beneficiaryMap);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Checks the form in a fixed order and stops at the first failure with a toast or dialog:
	 * empty or zero amount, placeholder duration label, amount under minimumAmount, duration 0,
	 * reason id 0, then the loan limit. When every check passes, it computes the installment and
	 * fee and shows the confirmation dialog.
	 */
	public final void validateAndSubmit() {
		// Only the grouping separator of the default locale's DecimalFormat symbols is removed, so
		// where commas group digits, "12,500" becomes "12500" before parsing.
		DecimalFormat decimalFormatter = new DecimalFormat("#,###");
		String transactionAmount = amountInput.getText().toString();
		transactionAmount = transactionAmount.replace(
				String.valueOf(decimalFormatter.getDecimalFormatSymbols().getGroupingSeparator()), "");

		if (!transactionAmount.equals(""))
			amount = Double.parseDouble(transactionAmount);

		if (transactionAmount.equals("")) {
			Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
		} else if (amount == 0 || amount == 0) {
			Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
		} else if (durationLabel.equals("SELECT DURATION") || durationLabel.equals("Select Duration")) {
			Toast.makeText(getActivity(), "Please select duration", Toast.LENGTH_LONG).show();
		} else {

			// With minimumAmount at "1000", an amount of 800 opens the LOAN LIMIT dialog below
			// rather than a toast.
			int minimumAmontInt = Integer.parseInt(minimumAmount);
			if (amount < minimumAmontInt) {

				AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

				alertDialog.setTitle("LOAN LIMIT");
				alertDialog.setMessage("You can only borrow a minimum of KES " + minimumAmount);
				alertDialog.setCancelable(false);

				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Okay", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});

				alertDialog.show();
			} else if (selectedDuration == 0) {
				Toast.makeText(getActivity(), "Please enter duration", Toast.LENGTH_LONG).show();
			} else if (selectedReasonId == 0) {
				Toast.makeText(getActivity(), "Please select loan reason", Toast.LENGTH_LONG).show();
			} else {
				// Either way, an amount above HFCLoanProfileActivity.loanLimit ends here with
				// showLoanLimitDialog.
				if (prefs.getBoolean("PS_REGISTERED_FOR_LOANS", false)) {
					if (amount > HFCLoanProfileActivity.loanLimit) {
						showLoanLimitDialog();
						return;
					}
				} else if (amount > HFCLoanProfileActivity.loanLimit) {
					showLoanLimitDialog();
					return;
				}

				double transactionFee;
				String feeKeyLog = ">>>>>>>>> transactionFee  --> MLRQ" + selectedDuration;

				// The BankHelper fee key is "MLRQ" plus the duration, for example "MLRQ3" for
				// duration 3. Product "4" charges a flat 10%: 20000 gives a fee of 2000, and the
				// dialog says 18000 will be sent.
				if(loanProduct.equals("4")){
					monthlyInstallment = BankHelper.calculateTransactionFee(getActivity(), "MLRQ" + selectedDuration, transactionAmount, app);
					transactionFee = amount * 0.1;
				}else if (selectedDuration == 1) {
					monthlyInstallment = BankHelper.calculateTransactionFee(getActivity(), "MLRQ" + selectedDuration, transactionAmount, app);
					transactionFee = BankHelper.calculateTransferFee(getActivity(), "MLRQ" + selectedDuration, transactionAmount, app, selectedDuration);
				} else {
					monthlyInstallment = BankHelper.calculateLoanFee(getActivity(), "MLRQ" + selectedDuration, transactionAmount, app, selectedDuration);
					String installmentLog = ">>>>>>>>> monthlyInstallment " + monthlyInstallment;
					transactionFee = BankHelper.calculateProcessingFee(getActivity(), "MLRQ" + selectedDuration, transactionAmount, app, selectedDuration);
				}

				String transactionFeeLog = ">>>>>>>>> transactionFee " + transactionFee;
				String loanProductLog = ">>>>>>>>> LOAN PRODUCT " + loanProduct;
				String confirmLabelText ="";

				// Product "4" and duration 1 show the fee as total cost, while longer durations
				// label it appraisal fee and add a monthly installment line; every variant shows
				// amount minus fee as the sum sent.
				if(loanProduct.equals("4")){
					confirmLabelText = "Borrow " + AppUtils.getCurrencyCode(app) + " " + AppUtils.formatDecimal(amount)
					+ " for " + durationLabel + "\n"
					+ "Total cost " + AppUtils.getCurrencyCode(app) + " " + AppUtils.formatDecimal(transactionFee) + ".\n "
					+ AppUtils.formatDecimal(amount - transactionFee) + " will be sent to your account. ";

				}else if (selectedDuration == 1) {
				confirmLabelText = "Borrow " + AppUtils.getCurrencyCode(app) + " " + AppUtils.formatDecimal(amount)
						+ " for " + durationLabel + "\n"
						+ "Total cost " + AppUtils.getCurrencyCode(app) + " " + AppUtils.formatDecimal(transactionFee) + ".\n "
						+ AppUtils.formatDecimal(amount - transactionFee) + " will be sent to your account. ";

				} else {
				confirmLabelText = "Borrow " + AppUtils.getCurrencyCode(app) + " " + AppUtils.formatDecimal(amount)
						+ " for " + durationLabel + "\n"
						+ "Appraisal Fee " + AppUtils.getCurrencyCode(app) + " " + AppUtils.formatDecimal(transactionFee) + ".\n "
						+ AppUtils.formatDecimal(amount - transactionFee) + " will be sent to your account. "
							+ "\n" +"Monthly Installments: KES " + AppUtils.formatDecimal(monthlyInstallment);
				}

				if(app.getSession().countryCode.equals("254")){
					if(BankHelper.calculateTransferFee(getActivity(), "MLRQ" + selectedDuration, transactionAmount, app, selectedDuration) != 0){
						DecimalFormat perc = (DecimalFormat) NumberFormat.getInstance(Locale.US);
						DecimalFormatSymbols angkaPerc = perc.getDecimalFormatSymbols();
						angkaPerc.setGroupingSeparator(',');
						perc.setDecimalFormatSymbols(angkaPerc);

					}
				}

				int currentAPIVersion = android.os.Build.VERSION.SDK_INT;
				// The Holo light dialog theme wraps the activity so the custom layout is drawn as
				// a plain dialog, and the window is then centered with dimming cleared.
				ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(),
						android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctw);
				LayoutInflater layoutInflater = getActivity().getLayoutInflater();
				View dialogView = layoutInflater.inflate(R.layout.dialog_view_confirmation, null);

				TextView titleTextView = (TextView) dialogView.findViewById(R.id.title);
				TextView summaryTextView = (TextView) dialogView.findViewById(R.id.summary);
				TextView okButton = (TextView) dialogView.findViewById(R.id.action_ok);
				TextView cancelButton = (TextView) dialogView.findViewById(R.id.action_cancel);

				summaryTextView.setText(confirmLabelText);
				titleTextView.setText("Request Loan");
				okButton.setText("PROCEED");

				cancelButton.setText("REJECT");

				titleTextView.setTypeface(regularFont);
				summaryTextView.setTypeface(lightFont);
				okButton.setTypeface(mediumFont);
				cancelButton.setTypeface(mediumFont);
				cancelButton.setVisibility(View.VISIBLE);

				summaryTextView.setLineSpacing(0.0f, 1.3f);
				alertDialog.setView(dialogView);
				confirmationDialog = alertDialog.create();
				Window window = confirmationDialog.getWindow();
				WindowManager.LayoutParams wlp = confirmationDialog.getWindow().getAttributes();
				wlp.gravity = Gravity.CENTER;
				window.setAttributes(wlp);
				window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

				// A back press or a touch outside closes the confirmation without running either
				// button listener.
				confirmationDialog.setCancelable(true);
				confirmationDialog.setCanceledOnTouchOutside(true);

				okButton.setOnClickListener(new ClickDismissListener(
						MobiLoanRequestFragment.this));
				cancelButton.setOnClickListener(new DismissListener4(MobiLoanRequestFragment.this));

				confirmationDialog.show();
			}

		}

	}

	/**
	 * Shows a non-cancelable alert quoting HFCLoanProfileActivity.loanLimit; only its Okay button
	 * closes it.
	 */
	public final void showLoanLimitDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

		alertDialog.setTitle("LOAN LIMIT");
		alertDialog.setMessage("You can only borrow upto KES " + HFCLoanProfileActivity.loanLimit);
		alertDialog.setCancelable(false);

		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Okay", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				alertDialog.dismiss();
			}
		});

		alertDialog.show();
	}

	/**
	 * Request code 522 is the one onActivityResult matches to continue the loan request after the
	 * passcode screen.
	 */
	public final void showPasscodeScreen() {
		startActivityForResult(new Intent(getActivity(), PasscodeActivity.class), 522, null);
		getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
	}

	/**
	 * Starts the first request with an empty authorization code, using the thread pool on
	 * Honeycomb and later.
	 */
	public final void startLoanRequestTask() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			new LoanRequestTask(mobileNumber, "")
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			new LoanRequestTask(mobileNumber, "").execute();
	}

	/**
	 * These static helpers give the listener classes and LoanRequestTask access to the fragment's
	 * fields and methods; setResponseStatus also returns the code it stores.
	 */
	public static int setResponseStatus(MobiLoanRequestFragment mobiLoanRequestFragment, int statusCode) {
		mobiLoanRequestFragment.responseStatus = statusCode;
		return statusCode;
	}

	public static long getSelectedDuration(MobiLoanRequestFragment mobiLoanRequestFragment) {
		return mobiLoanRequestFragment.selectedDuration;
	}

	public static void requestLoan(MobiLoanRequestFragment mobiLoanRequestFragment) {
		mobiLoanRequestFragment.startLoanRequestTask();
	}

	public static String getSelectedReason(MobiLoanRequestFragment mobiLoanRequestFragment) {
		return mobiLoanRequestFragment.selectedReason;
	}

	public static String getAuthRef(MobiLoanRequestFragment mobiLoanRequestFragment) {
		return mobiLoanRequestFragment.authRef;
	}

	public static void submitLoanForm(MobiLoanRequestFragment mobiLoanRequestFragment) {
		mobiLoanRequestFragment.validateAndSubmit();
	}

	// Gives up waiting for the authorization code after 30 seconds
	public CountDownTimer pollTimer = new CountDownTimer(30000, 1500) {
		// Ticks every 1.5 seconds but does nothing; only onFinish matters.
		@Override
		public void onTick(long millisUntilFinished) {

		}

		// Acts only if no code has arrived and the progress dialog from the 301 round is still
		// showing; it then swaps that dialog for the timeout dialog.
		@Override
		public void onFinish() {
			if (!authReceived) {
				try {
					if (progressDialog != null) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
							showAuthTimeoutDialog();
						}
					}
				} catch (Exception e) {
				}
			}
		}
	};

	/**
	 * Builds the RETRY/CANCEL dialog with the same theme and window setup as the confirmation
	 * dialog, keeps it in timeoutDialog, and hands this fragment to both button listeners.
	 */
	public final void showAuthTimeoutDialog() {

		int currentAPIVersion = android.os.Build.VERSION.SDK_INT;
		ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(),
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctw);
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		View dialogView = layoutInflater.inflate(R.layout.dialog_view, null);

		TextView titleTextView = (TextView) dialogView.findViewById(R.id.title);
		TextView summaryTextView = (TextView) dialogView.findViewById(R.id.summary);
		TextView okButton = (TextView) dialogView.findViewById(R.id.action_ok);
		TextView cancelButton = (TextView) dialogView.findViewById(R.id.action_cancel);

		String label = "Seems like we did not receive the Authorization Code in time.";
		summaryTextView.setText(label);
		titleTextView.setText("Oops!");
		okButton.setText("RETRY");

		cancelButton.setText("CANCEL");

		titleTextView.setTypeface(regularFont);
		summaryTextView.setTypeface(lightFont);
		okButton.setTypeface(lightFont);
		cancelButton.setTypeface(lightFont);

		summaryTextView.setLineSpacing(0.0f, 1.4f);
		alertDialog.setView(dialogView);
		timeoutDialog = alertDialog.create();
		Window window = timeoutDialog.getWindow();
		WindowManager.LayoutParams wlp = timeoutDialog.getWindow().getAttributes();
		wlp.gravity = Gravity.CENTER;
		window.setAttributes(wlp);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		timeoutDialog.setCancelable(true);
		timeoutDialog.setCanceledOnTouchOutside(true);

		okButton.setOnClickListener(new PinConfirmClickListener(MobiLoanRequestFragment.this));
		cancelButton.setOnClickListener(new DismissAndCloseClickListener(MobiLoanRequestFragment.this));

		timeoutDialog.show();
	}

	public BroadcastReceiver authReceiver = new BroadcastReceiver() {
		// Reads the "HFSVCAUTHCODE" extra and resubmits with it; authReceived is set before the
		// try, so the timer stays quiet even if resubmission throws.
		@Override
		public void onReceive(Context context, Intent intent) {
			authReceived = true;
			try {
				String authCode = intent.getStringExtra("HFSVCAUTHCODE");
				submitWithAuthCode(authCode);
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Clears requestHeaders so the follow-up request generates a new timestamp token, then runs
	 * LoanRequestTask with the code on the default executor.
	 */
	public final void submitWithAuthCode(String authCode) {

		requestHeaders = "";
		new LoanRequestTask(mobileNumber, authCode).execute();
	}

	/**
	 * Posts the loan request in the background and handles the response on the main thread; it
	 * runs once without a code and, after a 301 reply, again with the code from authReceiver.
	 */
	public class LoanRequestTask extends AsyncTask<Integer, Void, Boolean> {

		/**
		 * The task keeps its own copy of the number it was given, so clearing the fragment's
		 * mobileNumber in onPostExecute leaves this one unchanged.
		 */
		private String mobileNumber;
		private String responseMessage, authCode;

		public LoanRequestTask(String mobileNumber, String authCode) {
			this.mobileNumber = mobileNumber;
			this.authCode = authCode;
		}

		/**
		 * Builds the cipher, reuses or creates requestHeaders, and posts with service code
		 * "SLRYMLRQ" for product "4" or "MLRQ" for product "2". For any other product,
		 * tokenResponse stays an empty JSONObject, getInt("status") throws, and the catch sets
		 * status 4.
		 */
		@Override
		protected Boolean doInBackground(Integer... unused) {
			try {
				AesCipher mAesCipher = new AesCipher(app, true);

				if (requestHeaders.equals(""))
					requestHeaders = AppUtils.generateTimestampToken(mAesCipher);

				String installmentLog = "monthlyInstallment>>>>" + monthlyInstallment;

				JSONObject tokenResponse = new JSONObject();

				// Double.toString turns an installment of 1234.5 into "1234.5".
				String total_received_amount = Double.toString(monthlyInstallment);

				if(loanProduct.equals("4")){
					tokenResponse = ApiClient.postLoanProduct(getActivity(), mAesCipher, app, "SLRYMLRQ",
							app.getSession().installationId,
							app.getSession().subscriberId, app.getSession().phoneNumber,
							app.getSession().defaultAccount.get("accNum"), mobileNumber,
							app.getSession().phoneNumber,
							amount, getSelectedDuration(MobiLoanRequestFragment.this),
							requestHeaders, getAuthRef(MobiLoanRequestFragment.this),
							authCode, getSelectedReason(MobiLoanRequestFragment.this), loanProduct, total_received_amount);

				}else if(loanProduct.equals("2")){
					tokenResponse = ApiClient.postLoanProduct(getActivity(), mAesCipher, app, "MLRQ",
							app.getSession().installationId,
							app.getSession().subscriberId, app.getSession().phoneNumber,
							app.getSession().defaultAccount.get("accNum"), mobileNumber,
							app.getSession().phoneNumber,
							amount, getSelectedDuration(MobiLoanRequestFragment.this),
							requestHeaders, getAuthRef(MobiLoanRequestFragment.this),
							authCode, getSelectedReason(MobiLoanRequestFragment.this), loanProduct, total_received_amount);

				}

				// Stored through setResponseStatus so onPostExecute reads the status from the
				// fragment field.
				setResponseStatus(MobiLoanRequestFragment.this, tokenResponse.getInt("status"));

				responseMessage = tokenResponse.getString("message");

				if(tokenResponse.has("statuscode"))
					serverStatusCode = tokenResponse.getInt("statuscode");

				// A 301 reply calls for another round with an authorization code, so its auth
				// reference is kept for that round; status 1 records use of the MLRQ service.
				if (responseStatus == 301) {
					authRef = tokenResponse.getString("svc_auth_ref");
				} else if (responseStatus == 1) {
					BankHelper.recordServiceUse(getActivity(), "MLRQ");
				}

			} catch (Exception e) {
				// Any failure, network or parsing, becomes status 4 with a generic message, plus a
				// connection hint when no network is found.
				setResponseStatus(MobiLoanRequestFragment.this, 4);
				responseMessage = "An error occurred.";
				if (!AppUtils.isNetworkConnected(getActivity()))
					responseMessage = responseMessage + " Kindly check your internet connection";
			}
			return null;
		}

		/**
		 * On 301 it leaves the progress dialog up and restarts pollTimer; calling cancel before
		 * start makes a repeated 301 restart the full 30 seconds. Any other status closes the
		 * dialog, hides the keyboard and shows the result.
		 */
		@Override
		protected void onPostExecute(Boolean unused) {
			try {
				if (responseStatus == 301) {
					// Wait for the authorization code broadcast
					pollTimer.cancel();
					pollTimer.start();
				} else {
					if (progressDialog.isShowing())
						progressDialog.dismiss();

					InputMethodManager inputManager = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden only when a view has focus, since getCurrentFocus can
					// return null.
					if (getActivity().getCurrentFocus() != null) {
						inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
						getActivity().getCurrentFocus().clearFocus();
					}

					MobiLoanRequestFragment.this.mobileNumber = "";

					if (responseStatus == 404) {
						AppUtils.showSessionTimeoutDialog(getActivity());
					} else {

						if (responseStatus == 1) {
							// mobileNumber here is the task's own field, which still holds the
							// number the task was built with.
							app.getSession().savedPin = mobileNumber;
							app.restartTimer();
						}

						openTransactionStatus(responseMessage, amount);
					}
					// Runs for every status except 301, including 404.
					logTransactionAnalytics(MobiLoanRequestFragment.this, responseStatus, amount);

				}
			} catch (Exception e) {
			}
		}

		/**
		 * Shows the shared progressDialog, which an outside touch cannot dismiss; it stays up
		 * through a 301 reply until the final response or the timeout.
		 */
		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("Processing...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	/**
	 * Hands the result to TransactionStatusActivity through its static fields, which are set
	 * before the activity starts. Product "4" uses a fixed queued-for-processing description and
	 * service "SLRYMLRQ"; other products use the server message and "MLRQ".
	 */
	public final void openTransactionStatus(String message, double amount) {
		// Cleared so the next request starts with a fresh token.
		requestHeaders = "";

		if(loanProduct.equals("4")){
			TransactionStatusActivity.trxType = responseStatus;
			TransactionStatusActivity.statusSummary = message;
			TransactionStatusActivity.description = "Dear Customer, the loan request has been queued for processing. Please await confirmation SMS";
			TransactionStatusActivity.selectedTagId = "";
			TransactionStatusActivity.statusLabelText = "REQUEST PROCESSED";
			TransactionStatusActivity.amountValue = amount;

			TransactionStatusActivity.errorCode = serverStatusCode;
			TransactionStatusActivity.serviceCode = "SLRYMLRQ";
			TransactionStatusActivity.tagIndex = 1;

			Intent i = new Intent(getActivity(), TransactionStatusActivity.class);
			startActivity(i, null);
		}else{
		TransactionStatusActivity.trxType = responseStatus;
		TransactionStatusActivity.statusSummary = message;
		TransactionStatusActivity.description = message;
		TransactionStatusActivity.selectedTagId = "";
		TransactionStatusActivity.statusLabelText = "REQUEST PROCESSED";
		TransactionStatusActivity.amountValue = amount;

		TransactionStatusActivity.errorCode = serverStatusCode;
		TransactionStatusActivity.serviceCode = "MLRQ";
		TransactionStatusActivity.tagIndex = 1;


		Intent i = new Intent(getActivity(), TransactionStatusActivity.class);
		startActivity(i, null);
		}

		// Status 1 or 901 also finishes the host activity, so going back from the status screen
		// skips this form.
		if (responseStatus == 1 || responseStatus == 901)
			getActivity().finish();
	}

	/**
	 * Runs on the main thread once the session has loaded: it applies fonts, loads durations for
	 * amount 0, and then either sends the user home when there are no bank accounts or fills the
	 * account, duration and reason spinners.
	 */
	public static void setupScreen(final MobiLoanRequestFragment fragment) {

		fragment.amountInput.setTypeface(fragment.lightFont);
		fragment.reasonInput.setTypeface(fragment.lightFont);
		fragment.submitLabel.setTypeface(fragment.lightFont);

		// For products other than "4", amount 0 shows the enter-an-amount toast and loads the
		// durationsNone list.
		fragment.loadDurationsForAmount(0);

		// requestType 0 shows the duration picker; any other value hides it.
		if (HFCLoanProfileActivity.requestType == 0) {
			fragment.durationsSpinnerHolder.setVisibility(View.VISIBLE);
			fragment.durationLine.setVisibility(View.VISIBLE);
		} else {
			fragment.durationsSpinnerHolder.setVisibility(View.GONE);
			fragment.durationLine.setVisibility(View.GONE);
		}

		fragment.accountsSpinnerHolder.setVisibility(View.GONE);

		if (fragment.app.getSession().bankAccounts.isEmpty()) {
			// No accounts loaded: go back to the home screen
			Intent intent = new Intent(fragment.getActivity(), HomeActivity.class);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
				fragment.getActivity().overridePendingTransition(0, 0);
			// NEW_TASK combined with CLEAR_TASK starts HomeActivity as the only activity of a
			// fresh task.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			fragment.startActivity(intent, null);

		} else {
			// A downsampled bitmap at the configured width and height is loaded only when a
			// profile image path is stored; otherwise the default image stays.
			if (!fragment.app.getSession().profileImagePath.equals("")) {
				fragment.profileImage.setImageBitmap(AppUtils.loadSampledBitmap(fragment.app.getSession().profileImagePath, fragment.profileImageWidth,
						fragment.profileImageHeight));
				fragment.profileImage.setVisibility(View.VISIBLE);
				fragment.defaultProfileImage.setVisibility(View.GONE);
			}

			AccountSpinnerAdapter3 accountSpinnerAdapter = new AccountSpinnerAdapter3(fragment.getActivity(), fragment.app,
					fragment.app.getSession().getBankAccounts(), R.color.client_default_color);
			fragment.accountsSpinner.setAdapter(accountSpinnerAdapter);
			accountSpinnerAdapter.notifyDataSetChanged();
			// Selects the account whose accNum equals the default account's; if several match the
			// last one wins, and if none does the spinner keeps its first position.
			for (int i = 0; i < fragment.app.getSession().bankAccounts.size(); i++) {
				if (fragment.app.getSession().bankAccounts.get(i)
						.get("accNum")
						.equals(fragment.app.getSession().defaultAccount
								.get("accNum")))
					fragment.accountsSpinner.setSelection(i);
			}
			fragment.accountsSpinner.setOnItemSelectedListener(new AccountSelectionListener(fragment));

			fragment.profileHeader.setOnClickListener(new ForwardClickListener(fragment));

			fragment.profileImage.setOnClickListener(new ForwardClickListener(fragment));

			fragment.populateDurationSpinner();

			fragment.durationsSpinner.setOnItemSelectedListener(new PickerSelectListener(fragment));

			// Loan reason options for the reasons spinner
			HashMap<String, String> optionsOne = new HashMap<>();
			HashMap<String, String> optionsTwo = new HashMap<>();
			HashMap<String, String> optionsThree = new HashMap<>();
			HashMap<String, String> optionsFour = new HashMap<>();

			// Each option carries an id, a label, an icon resource and a "4" entry holding its
			// list position, "0" to "3"; the first option is the prompt row.
			optionsOne.put(AppConstants.sourceId, String.valueOf(1));
			optionsOne.put(AppConstants.sourceLabel, "Reason for the loan ?");
			optionsOne.put(AppConstants.sourceResId, String.valueOf(R.drawable.ic_buy_goods));
			optionsOne.put("4", "0");

			optionsTwo.put(AppConstants.sourceId, String.valueOf(1));
			optionsTwo.put(AppConstants.sourceLabel, "Business");
			optionsTwo.put(AppConstants.sourceResId, String.valueOf(R.drawable.ic_buy_goods));
			optionsTwo.put("4", "1");

			optionsThree.put(AppConstants.sourceId, String.valueOf(1));
			optionsThree.put(AppConstants.sourceLabel, "Personal");
			optionsThree.put(AppConstants.sourceResId, String.valueOf(R.drawable.ic_buy_goods));
			optionsThree.put("4", "2");

			optionsFour.put(AppConstants.sourceId, String.valueOf(2));
			optionsFour.put(AppConstants.sourceLabel, "Other");
			optionsFour.put(AppConstants.sourceResId, String.valueOf(R.drawable.ic_send_mpesa));
			optionsFour.put("4", "3");

			fragment.reasonOptions.add(optionsOne);
			fragment.reasonOptions.add(optionsTwo);
			fragment.reasonOptions.add(optionsThree);
			fragment.reasonOptions.add(optionsFour);

			// The reason starts as the prompt label while selectedReasonId stays 0, a value that
			// validateAndSubmit rejects.
			fragment.selectedReason = fragment.reasonOptions.get(0).get(AppConstants.sourceLabel);

			OptionSpinnerAdapter sourceSpinnerAdapter2 = new OptionSpinnerAdapter(fragment.getActivity(), fragment.app, fragment.reasonOptions,
					R.color.client_default_color, R.color.client_default_color);
			fragment.reasonsSpinner.setAdapter(sourceSpinnerAdapter2);
			sourceSpinnerAdapter2.notifyDataSetChanged();

			fragment.reasonsSpinner.setOnItemSelectedListener(new OptionSelectedListener2(fragment));
		}

		// These holder, submit and amount listeners are attached whether or not any accounts were
		// found.
		fragment.accountsSpinnerHolder.setOnClickListener(new ProxyClickListener10(fragment));
		fragment.durationsSpinnerHolder.setOnClickListener(new DurationClickListener2(fragment));
		fragment.reasonsSpinnerHolder.setOnClickListener(new ProfileClickListener2(fragment));
		fragment.submitButton.setOnClickListener(new StaticDelegateClickListener(fragment));

		// The watcher gets this fragment, whose public loadDurationsForAmount can rebuild the
		// durations for a new amount.
		fragment.amountInput.addTextChangedListener(new AmountInputWatcher(fragment));

	}

	/**
	 * Continues after the passcode screen: on RESULT_OK with a non-empty selected account, it
	 * stores that account as mobileNumber and sends the request. With a Google Play services
	 * versionCode below 10200000, or none installed, it sends at once; otherwise it first starts
	 * the SMS Retriever and hands this fragment to the success and failure callbacks.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from the passcode screen
		if (requestCode == 522) {
			// Fetched here if still null, because onActivityResult is delivered before onResume.
			if (app == null)
				app = ((MyApplication) getActivity().getApplication());

			if (resultCode == Activity.RESULT_OK) {
				if (app != null && app.getSelectedAccount() != null && app.getSelectedAccount().length() > 0) {
					mobileNumber = app.getSelectedAccount();

					long versionNumber = 0;
					try {
						// If the package is missing, versionNumber stays 0 and the direct-request
						// branch is taken.
						versionNumber = getActivity().getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;

					} catch (PackageManager.NameNotFoundException notFoundException) {
					}
					String versionLog = ">>>>>>>>>>>>>>>>>>>>>>v::" + versionNumber;
					if (versionNumber < 10200000) {
						startLoanRequestTask();
					} else {
						// Listen for the authorization code SMS before submitting
						Task<Void> retrieverTask = SmsRetriever.getClient(getActivity()).startSmsRetriever();
						retrieverTask.addOnSuccessListener(new FetchCompleteCallback(this));
						retrieverTask.addOnFailureListener(new RegistrationFailureListener(this));
					}
				}
			}
		}
	}

	/**
	 * Status 1 or 901 logs "request_mobiloan" with the amount and currency; every other status
	 * logs "transaction_failed" with service "MLRQ", whatever the product.
	 */
	public static void logTransactionAnalytics(MobiLoanRequestFragment fragment, int statusCode, double amount) {
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics
				.getInstance(fragment.getActivity());
		if (statusCode == 1 || statusCode == 901) {
			Bundle bundleTwo = new Bundle();
			bundleTwo.putString("value", String.valueOf(amount));
			bundleTwo.putString("currency", AppUtils.getCurrencyCode(fragment.app));
			mFirebaseAnalytics.logEvent("request_mobiloan", bundleTwo);
		} else {
			Bundle failureBundle = new Bundle();
			failureBundle.putString("service", "MLRQ");
			mFirebaseAnalytics.logEvent("transaction_failed", failureBundle);
		}
	}

}
