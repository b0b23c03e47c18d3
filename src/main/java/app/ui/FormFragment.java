/*
 * Runs a PIN-change and activation screen. submitPin checks the three PIN fields, then reads the
 * installed Google Play services version code. At 10200000 or above it starts a Play services
 * task, and the two listeners are handed the fragment. Below that, it runs PhoneVerifyTask
 * directly. A status of 1 or 801 from that request starts a 30-second timer while waiting for an
 * auth-code broadcast. When the code arrives, SubmitPinTask sends the current PIN, new PIN and
 * code, and success opens WelcomeActivity. The static PIN strings carry the values from submitPin
 * to both background tasks.
 */
package app.ui;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import app.bank.helper.BankHelper;
import app.device.InstallationId;
import app.log.UiHelper;
import app.net.AesCipher;
import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.WelcomeActivity;

import org.json.JSONException;
import org.json.JSONObject;
import androidx.fragment.app.Fragment;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

public class FormFragment extends Fragment {

	/**
	 * Bound in onCreateView and read by submitPin each time the form is submitted.
	 */
	public EditText currentPinField, newPinField, confirmPinField;
	/**
	 * Static, so these outlive any one fragment instance; submitPin writes them and the background
	 * tasks read them off the UI thread.
	 */
	public static String currentPin = "";
	public static String newPin = "";
	public static String confirmPin = "";

	/**
	 * Cleared on every valid submission and sent as-is with the activation request.
	 */
	public String extraCode = "";

	/**
	 * The "Line" views are strips under each field that submitPin turns red when that field fails
	 * a check.
	 */
	public TextView newPinLine, confirmPinLine, welcomeNote, infoText,
			currentPinLine;

	public static String savedPin = "";

	/**
	 * Set when the auth-code broadcast arrives and reset at the start of each verification; the
	 * timer checks it so no timeout dialog appears after a code has come in.
	 */
	public boolean authReceived = false;

	public LinearLayout submitLayout;
	public TextView submitLabel;

	public Typeface lightTypeface, regularTypeface, mediumTypeface;

	/**
	 * resultDialog is reused by the result and timeout dialogs, so it only ever refers to the most
	 * recently built one.
	 */
	public AlertDialog verifyDialog, resultDialog;

	/**
	 * Read once in onActivityCreated and then cleared, so a later recreation of the fragment
	 * starts with an empty current-PIN field.
	 */
	public static String prefillPin = "";
	public static String currentPinLabel = "Current PIN";

	public static String pinHint = currentPinLabel;

	public MyApplication app;

	public SharedPreferences prefs;

	public SharedPreferences.Editor prefsEditor;

	public ProgressDialog progressDialog;

	/**
	 * Static and sent with both requests; SubmitPinTask sets it to 3, so any verification request
	 * made afterwards also sends 3.
	 */
	public static int attemptCount;

	/**
	 * Holds the last activation message and is passed to WelcomeActivity under the "message"
	 * extra.
	 */
	public String serverMessage = "";

	/**
	 * Counts down 30000 ms with ticks every 1500 ms that are ignored; only onFinish matters.
	 * PhoneVerifyTask restarts it and onDestroy cancels it.
	 */
	public CountDownTimer timeoutTimer = new CountDownTimer(30000, 1500) {
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			if (authReceived)
				return;

			// Runs only while the verifying dialog is still open; any exception, for example from
			// a detached fragment, is swallowed.
			try {
				if (verifyDialog != null && verifyDialog.isShowing()) {
					verifyDialog.dismiss();

					showTimeoutDialog();
				}

			} catch (Exception e) {
			}
		}
	};

	public BroadcastReceiver authCodeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Set before anything that could throw, so the timer sees the code as received even if
			// handling it fails.
			authReceived = true;
			try {
				// Reads the "HFSVCAUTHCODE" extra; if it is missing, null is passed straight on to
				// the activation request.
				String authCode = intent.getStringExtra("HFSVCAUTHCODE");

				verifyAuthCode(authCode);
			} catch (Exception e) {

			}
		}
	};

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		// Only inflates the layout and caches the views; typefaces and listeners are applied later
		// in onActivityCreated.
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.hfc_reset_pin, container, false);

		currentPinField = (EditText) rootView
				.findViewById(R.id.current_pin);
		newPinField = (EditText) rootView.findViewById(R.id.new_pin);
		confirmPinField = (EditText) rootView
				.findViewById(R.id.new_pin_confirm);

		currentPinLine = (TextView) rootView.findViewById(R.id.current_pin_line);
		newPinLine = (TextView) rootView.findViewById(R.id.new_pin_line);
		confirmPinLine = (TextView) rootView.findViewById(R.id.new_pin_confirm_line);
		welcomeNote = (TextView) rootView.findViewById(R.id.txt_welcome_note);
		infoText = (TextView) rootView.findViewById(R.id.txt4);
		submitLabel = (TextView) rootView.findViewById(R.id.link_submit_label);
		submitLayout = (LinearLayout) rootView.findViewById(R.id.link_submit);

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onCreateView, so the fonts are ready when onActivityCreated applies them; it
		// needs the fragment to be attached.
		lightTypeface = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Light.ttf");

		regularTypeface = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Regular.ttf");
		mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Medium.ttf");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The application, progress dialog and preferences set here are used later by both
		// background tasks.
		app = (MyApplication) getActivity().getApplication();

		progressDialog = new ProgressDialog(getActivity());

		prefs = getActivity().getSharedPreferences(
				"lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
		// The editor is handed to AppUtils.loginUser when activation succeeds.
		prefsEditor = prefs.edit();

		currentPinField.setTypeface(lightTypeface);
		newPinField.setTypeface(lightTypeface);
		confirmPinField.setTypeface(lightTypeface);
		submitLabel.setTypeface(lightTypeface);
		infoText.setTypeface(lightTypeface);
		welcomeNote.setTypeface(lightTypeface);

		currentPinField.setHint(pinHint.toUpperCase());

		welcomeNote.setText(AppUtils.getGreeting());
		infoText.setText("Welcome to Nova Mobile! Kindly change your PIN to have a secure digital experience.");


		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			infoText.setLetterSpacing(0.11f);

		infoText.setLineSpacing(0f, 1.2f);


		// With a prefilled current PIN, focus skips ahead to the new-PIN field.
		if (!prefillPin.equals("")) {
			currentPinField.setText(prefillPin);

			newPinField.requestFocus();
		} else {
			currentPinField.requestFocus();
		}

		prefillPin = "";

		currentPinField.addTextChangedListener(new ClearErrorTextWatcher22(this));
		newPinField.addTextChangedListener(new FieldResetWatcher(this));
		confirmPinField.addTextChangedListener(new SearchTextWatcher2(this));
		submitLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitPin(FormFragment.this);
			}
		});

		// Keeps the soft keyboard hidden when the screen first opens.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onResume() {
		super.onResume();


		// Fetched again if it is still unset, because the tasks dereference app.
		if (app == null)
			app = (MyApplication) getActivity().getApplication();

		// On API 33 and above the receiver is registered as not exported; older versions instead
		// require senders to hold the permission returned by AppUtils.authCodePermission.
		IntentFilter intentFilter = new IntentFilter(
				"KCBPACTVPREMessage.intent.MAIN");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			getActivity().registerReceiver(authCodeReceiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		else
			getActivity().registerReceiver(authCodeReceiver, intentFilter, AppUtils.authCodePermission(getActivity()), null);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so the receiver only listens while the
		// fragment is resumed.
		getActivity().unregisterReceiver(authCodeReceiver);
	}

	@Override
	public void onDestroy() {
		// Cancelled so onFinish cannot run against a destroyed fragment.
		timeoutTimer.cancel();
		super.onDestroy();
	}

	/**
	 * Static entry point used by the submit button. Fields are checked for emptiness before
	 * trimming, so a field holding only spaces passes this check and is then judged on its trimmed
	 * value.
	 */
	public static void submitPin(FormFragment currentObject) {
		currentPin = currentObject.currentPinField.getText().toString();
		newPin = currentObject.newPinField.getText().toString();


		confirmPin = currentObject.confirmPinField.getText().toString();

		if (currentPin.equals("") || newPin.equals("")
				|| confirmPin.equals("")) {
			// Each empty field is marked on its own, so every missing field turns red at once.
			if (currentPin.equals(""))
				currentObject.currentPinLine
						.setBackgroundResource(R.color.red_text_color);

			if (newPin.equals(""))
				currentObject.newPinLine
						.setBackgroundResource(R.color.red_text_color);

			if (confirmPin.equals(""))
				currentObject.confirmPinLine
						.setBackgroundResource(R.color.red_text_color);

			Toast.makeText(currentObject.getActivity(), "Please fill all the fields",
					Toast.LENGTH_LONG).show();

			return;
		}

		currentPin = currentPin.trim();
		newPin = newPin.trim();
		confirmPin = confirmPin.trim();

		// Length is checked after trimming; for example, "12 " becomes "12", whose length of 2 is
		// rejected.
		if (newPin.length() < 4) {
			currentObject.newPinLine
					.setBackgroundResource(R.color.red_text_color);

			Toast.makeText(currentObject.getActivity(), "New Pin is short",
					Toast.LENGTH_LONG).show();

			return;
		}

		// On a mismatch only the confirmation field is cleared; the current and new PINs stay
		// filled in.
		if (!newPin.equals(confirmPin)) {
			currentObject.newPinLine
					.setBackgroundResource(R.color.red_text_color);

			Toast.makeText(currentObject.getActivity(),
					"Please confirm password again", Toast.LENGTH_LONG)
					.show();

			currentObject.confirmPinField.setText("");
		} else {

			currentObject.extraCode = "";


			// Stays 0 when Play services is not installed, which sends the flow down the direct
			// verification branch.
			long v = 0;

			try {
				PackageInfo pinfo = currentObject.getActivity().getPackageManager()
						.getPackageInfo("com.google.android.gms", 0);

				v = pinfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
			}

			UiHelper.logConcatLong(">>>>>>>>>>>>>>>>>>>>>>v::",v);

			if(v >= 10200000) {
				// The failure listener is set to run on the main thread.
				Task t = UiHelper.getPlayServicesTask(currentObject.getActivity());

				t.addOnSuccessListener(new SuccessCallback2(currentObject));
				t.addOnFailureListener(TaskExecutors.MAIN_THREAD, new FailureListener2(currentObject));
			}
			else {
				currentObject.startPhoneVerification();
			}
		}
	}

	public final void startPhoneVerification() {
		// Reset before each run so that a code received in an earlier round does not stop the new
		// timeout.
		authReceived = false;
		// Runs on the thread pool, so it is not queued behind other AsyncTasks on the serial
		// executor.
		new PhoneVerifyTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);

	}

	public static void startPhoneVerificationFor(FormFragment currentObject) {
		currentObject.startPhoneVerification();
	}

	public class PhoneVerifyTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * status stays 0 when the request throws, so onPostExecute takes the failure path and
		 * shows the fallback message.
		 */
		public int status;
		public String message = "";

		@Override
		public Boolean doInBackground(String... params) {
			try {
				String IMEINo = InstallationId.getInstallationId(getActivity());

				String SubscriberNo = AppUtils.getSubscriberIdentifier(getActivity(), app);
				// The session PIN is cleared and both keys are restored before the cipher is
				// built, because the cipher is created from the application state.
				app.getSession().savedPin = "";

				AppUtils.restoreAppKey(app, prefs);
				AppUtils.restoreUserKey(app, prefs);

				AesCipher cipher = new AesCipher(app, true);

				// Sends the "MBACTPRE" request with the current PIN and the shared attemptCount.
				JSONObject json = ServiceRequests.sendProductRequest(getActivity(), cipher, app,
						attemptCount, "MBACTPRE", IMEINo, SubscriberNo, "",
						currentPin, "254");

				status = json.getInt("status");
				message = json.getString("message");

			} catch(java.io.IOException e) {
				UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>> 1 ", e);

				message = "We were unable to verify your phone number";
			} catch (JSONException e) {
				UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>> 2 ",e);

				message = "We were unable to verify your phone number";
			} catch (Exception e) {

				UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>> 3 ",e);

				message = "We were unable to verify your phone number";
			}

			return null;
		}

		@Override
		public void onPreExecute() {
			// Shows the verifying dialog on the UI thread before the request starts.
			showVerifyingDialogFor(FormFragment.this);
		}

		@Override
		public void onPostExecute(Boolean t) {
			try {
				// Status 1 or 801 means the app now waits for the auth code. Cancelling before
				// starting makes sure only one countdown runs.
				if (status == 1 || status == 801) {
					timeoutTimer.cancel();
					timeoutTimer.start();
				} else {
					// Any other status, including 0 after an exception, closes the waiting dialog
					// and shows the server or fallback message.
					verifyDialog.dismiss();

					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(
									Context.INPUT_METHOD_SERVICE);

					showResultDialogFor(FormFragment.this,"Oops", message, "OK", false);
				}
			} catch (Exception e) {
			}

		}
	}

	public static void showResultDialogFor(FormFragment currentObject, String title,
											String message, String buttonLabel, boolean openHomeActivity) {
		currentObject.showResultDialog(title, message, buttonLabel, openHomeActivity);
	}

	/**
	 * Builds a one-button dialog with the cancel button hidden. OK dismisses it and opens
	 * HomeActivity only when openHomeActivity is true.
	 */
	public final void showResultDialog(String title, String message,
			String buttonLabel, final boolean openHomeActivity) {
		Context context = new ContextThemeWrapper(getActivity(),
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

		LayoutInflater inflater = getActivity().getLayoutInflater();


		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

		View dialogContentView = inflater.inflate(R.layout.dialog_view_results,
				null);

		TextView titleText = (TextView) dialogContentView
				.findViewById(R.id.title), mainText = (TextView) dialogContentView
				.findViewById(R.id.summary), okayButton = (TextView) dialogContentView
				.findViewById(R.id.action_ok), cancelButton = (TextView) dialogContentView
				.findViewById(R.id.action_cancel);

		UiHelper.setThreeTexts(message, mainText, titleText, title, okayButton, buttonLabel);

		cancelButton.setVisibility(View.GONE);

		titleText.setTypeface(regularTypeface);
		mainText.setTypeface(lightTypeface);
		okayButton.setTypeface(mediumTypeface);
		cancelButton.setTypeface(mediumTypeface);

		resultDialog = UiHelper.createLineSpacedDialog(mainText,
				0.0f,
				1.3f,
				dialogBuilder, dialogContentView);

		Window resultsWindow = resultDialog.getWindow();

		WindowManager.LayoutParams wmlp = resultDialog.getWindow()
				.getAttributes();

		// Centres the dialog and removes the dimmed background behind it.
		wmlp.gravity = Gravity.CENTER;

		resultsWindow.setAttributes(wmlp);

		resultsWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		resultDialog.setCancelable(true);
		resultDialog.setCanceledOnTouchOutside(true);

		okayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resultDialog.dismiss();

				if (openHomeActivity)
					openHomeActivity();
			}
		});

		resultDialog.show();
	}

	/**
	 * Starts SubmitPinTask with execute, so it runs on AsyncTask's default serial executor.
	 */
	public final void verifyAuthCode(String authCode) {
		new SubmitPinTask(authCode).execute();
	}

	public final void openWelcomeActivity() {
		Intent homeActivityIntent = new Intent(getActivity(),
				WelcomeActivity.class);
		homeActivityIntent.putExtra("message", serverMessage);

		// Clears the existing task, so pressing back from WelcomeActivity does not return to this
		// form.
		homeActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
				Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NO_ANIMATION);

		startActivity(homeActivityIntent, null);
	}

	public final void openHomeActivity() {
		Intent homeActivityIntent = new Intent(getActivity(),
				HomeActivity.class);

		homeActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
				Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NO_ANIMATION);

		startActivity(homeActivityIntent, null);
	}

	public static void showVerifyingDialogFor(FormFragment currentObject) {
		currentObject.showVerifyingDialog();
	}

	/**
	 * Builds and shows the waiting dialog and stores it in verifyDialog, which the timer and
	 * SubmitPinTask later dismiss.
	 */
	public final void showVerifyingDialog() {
		Context context = new ContextThemeWrapper(getActivity(),
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

		LayoutInflater inflater = getActivity().getLayoutInflater();


		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

		View dialogContentView = inflater.inflate(R.layout.dialog_activation_progress,
				null);

		TextView titleText = (TextView) dialogContentView
				.findViewById(R.id.title), mainText = (TextView) dialogContentView
				.findViewById(R.id.summary), phoneNumberText = (TextView) dialogContentView
				.findViewById(R.id.phone_number);

		titleText.setText("Phone Number Verification");
		mainText.setText(MyApplication
				.toHtmlText("Please wait as we verify your phone number"));
		phoneNumberText.setText(MyApplication.toHtmlText("+"
				+ ""));

		titleText.setTypeface(regularTypeface);
		mainText.setTypeface(lightTypeface);

		verifyDialog = UiHelper.createLineSpacedDialog(mainText,
				0.0f,
				1.3f,
				dialogBuilder, dialogContentView);

		Window activationWindow = verifyDialog.getWindow();

		WindowManager.LayoutParams wmlp = verifyDialog.getWindow()
				.getAttributes();

		wmlp.gravity = Gravity.CENTER;

		activationWindow.setAttributes(wmlp);

		activationWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		verifyDialog.setCancelable(true);
		// Back can close the dialog, but touching outside it cannot.
		verifyDialog.setCanceledOnTouchOutside(false);

		verifyDialog.show();
	}

	/**
	 * Built when the code does not arrive in time. RETRY and CANCEL are handed to
	 * TimeoutRetryListener and CloseDialogListener2, both given this fragment.
	 */
	public final void showTimeoutDialog() {
		Context context = new ContextThemeWrapper(getActivity(),
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

		LayoutInflater inflater = getActivity().getLayoutInflater();


		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

		View dialogContentView = inflater.inflate(R.layout.dialog_view,
				null);

		TextView titleText = (TextView) dialogContentView
				.findViewById(R.id.title), mainText = (TextView) dialogContentView
				.findViewById(R.id.summary), okayButton = (TextView) dialogContentView
				.findViewById(R.id.action_ok), cancelButton = (TextView) dialogContentView
				.findViewById(R.id.action_cancel);

		UiHelper.setThreeTexts("Seems like we did not receive the Authorization Code in time.", mainText,
				titleText,  "Oops!", okayButton, "RETRY");
		cancelButton.setText("CANCEL");

		titleText.setTypeface(regularTypeface);
		mainText.setTypeface(lightTypeface);
		okayButton.setTypeface(lightTypeface);
		cancelButton.setTypeface(lightTypeface);

		resultDialog = UiHelper.createLineSpacedDialog(mainText,
				0.0f,
				1.4f,
				dialogBuilder, dialogContentView);

		Window activationWindow = resultDialog.getWindow();

		WindowManager.LayoutParams wmlp = resultDialog.getWindow()
				.getAttributes();

		wmlp.gravity = Gravity.CENTER;

		activationWindow.setAttributes(wmlp);

		activationWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		resultDialog.setCancelable(true);
		resultDialog.setCanceledOnTouchOutside(true);

		okayButton.setOnClickListener(new TimeoutRetryListener(this));

		cancelButton.setOnClickListener(new CloseDialogListener2(this));

		resultDialog.show();
	}

	public class SubmitPinTask extends AsyncTask<String, Void, Boolean> {
		public String authCode;
		public int status;
		public String message;

		public SubmitPinTask(String authCode) {
			this.authCode = authCode;
		}

		@Override
		public Boolean doInBackground(String... params) {
			try {
				String IMEINo = InstallationId.getInstallationId(getActivity());
				String SubscriberNo = AppUtils.getSubscriberIdentifier(getActivity(), app);
				app.getSession().savedPin = "";

				AppUtils.restoreAppKey(app, prefs);
				AppUtils.restoreUserKey(app, prefs);

				AesCipher cipher = new AesCipher(app, true);

				// Written to the static field, so the value 3 stays in place for later requests.
				attemptCount = 3;


				// Sends the current PIN, new PIN, extraCode and the received authCode in one
				// request.
				JSONObject json = ServiceRequests.activateProduct(getActivity(), cipher, app,
						attemptCount, IMEINo, SubscriberNo, "", currentPin,
						newPin, "", extraCode, authCode);


				status = json.getInt("status");
				message = json.getString("message");

				serverMessage = json.getString("message");

				// On success, only the part of cust_details before the first '*' is kept; for
				// example, "A*B" gives "A". That part is used both to log in and as the display
				// name.
				if (status == 1) {
					String AccountsList = json.getString("accounts");
					String topMessage = json.getString("top");

					String imagePaths = "";
					String cust_master = json.getString("cust_details").split("\\*")[0];

					AppUtils.loginUser(prefsEditor, app, imagePaths, AccountsList,
							cust_master, topMessage, SubscriberNo,
							BankHelper.getKenyaCountry());

					AppUtils.resetActivationFlags(getActivity());

					app.getSession().setDisplayName(cust_master);
				}
			} catch (JSONException e) {
				// Every failure path sets status 4, so onPostExecute shows the "Failed" dialog
				// with a fixed message.
				status = 4;
				message = "Sorry an error occurred while processing request";
			} catch (IOException e) {
				UiHelper.logConcatException("APP 0>>>>>>>>>>>>>>>>>>>>>>>>>>", e);

				status = 4;
				message = "Sorry an error occurred while processing request";
			} catch (Exception e) {
				UiHelper.logConcatException("APP 1>>>>>>>>>>>>>>>>>>>>>>>>>>", e);

				status = 4;
				message = "Sorry an error occurred while processing request";

				UiHelper.logConcatException("APP 2>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
			}

			return null;
		}

		@Override
		public void onPreExecute() {
			progressDialog.setMessage("Processing...");
			progressDialog.show();
		}

		@Override
		public void onPostExecute(Boolean result) {
			try {
				// Both dialogs are closed before moving on, whichever way the request ended.
				if (progressDialog.isShowing())
					progressDialog.dismiss();

				if (verifyDialog != null && verifyDialog.isShowing())
					verifyDialog.dismiss();

				if (status == 1)
					openWelcomeActivity();
				else {
					showResultDialogFor(FormFragment.this, "Failed", message, "OK", false);
				}
			} catch (Exception e) {
			}
		}
	}

}
