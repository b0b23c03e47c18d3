/*
 * Runs a top-up of a target savings account: it loads the user session, checks the amount,
 * confirms it, obtains a PIN and posts the transfer in a background task. LoadingTask loads the
 * session, then setupViews wires the form; the PIN comes from the session or from
 * PasscodeActivity, and checkPlayServicesThenSubmit either sends TransactionTask at once or goes
 * through a Play services task. A 301 reply keeps the progress dialog up while a 30-second timer
 * waits for a broadcast carrying an authorization code, which starts a second request with the
 * returned authRef. The static sessionToken is reused across these requests until cleared.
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
import android.content.res.Resources;
import android.graphics.Bitmap;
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Stack;

import androidx.fragment.app.Fragment;
import app.bank.helper.BankHelper;
import app.log.UiHelper;
import app.net.AesCipher;
import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.SavingsTabsActivity;
import ke.co.hfgroup.android.TransactionStatusActivity;

import org.json.JSONObject;

import widget.BezelImageView;

public class TopUpFragment extends Fragment
{
	public EditText amountField;
	public TextView submitLabel;

	public Typeface lightFont;
	public Typeface regularFont;
	public Typeface mediumFont;

	public RelativeLayout accountsHolder;

	public Spinner accountSpinner;

	public RelativeLayout profileHeader;
	public BezelImageView profileImage;
	public BezelImageView defaultProfileImage;

	public int imageWidth;
	public int imageHeight;

	/**
	 * Parsed by showConfirmDialog and read by TransactionTask and the status screen; it keeps its
	 * last value when the field is left empty.
	 */
	public double amount;

	/**
	 * Set from svc_auth_ref when the server answers 301 and sent back with the follow-up request
	 * that carries the authorization code.
	 */
	public String authRef = "";
	/**
	 * Status of the last TransactionTask reply, or 4 when the request threw; read by
	 * onPostExecute, openTransactionStatus and the analytics call.
	 */
	public int statusCode;

	public MyApplication app;
	public RelativeLayout submitButton;
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	public AlertDialog timeoutDialog;
	public ProgressDialog progressDialog;
	/**
	 * Optional statuscode from the reply, reset to 0 at the start of each request and handed to
	 * the status screen as its error code.
	 */
	public int serverStatusCode = 0;
	public CountDownTimer authTimer;
	public BroadcastReceiver receiver;
	/**
	 * Cleared when a 301 starts the wait and set by the receiver, so the timer's onFinish shows
	 * the timeout dialog only when no code came.
	 */
	public boolean received = false;

	/**
	 * PIN sent with each request, taken from the saved session PIN or the passcode screen; cleared
	 * after any result other than 301.
	 */
	public String token = "";
	/**
	 * Either 1 or 2, chosen by selectAccount from the account type and sent with every request.
	 */
	public int transactionMode = 1;
	public AlertDialog confirmDialog;
	/**
	 * The value 2 switches the confirmation text to the wording without a masked account number;
	 * the constructor sets 1.
	 */
	public int serviceId;
	/**
	 * Static, so it outlives a single fragment instance; TransactionTask generates it only when
	 * empty, so retries reuse one token until it is cleared.
	 */
	public static String sessionToken = "";

	public TopUpFragment()
	{
		new Stack<HashMap<String, String>>();
		serviceId = 1;
		// Thirty seconds in total with a tick every 1.5 seconds; onTick does nothing, so only the
		// end of the period matters.
		authTimer = new CountDownTimer(30 * 1000, 1500)
		{
			@Override
			public void onFinish()
			{
				// no authorization code arrived in time
				if (!received)
				{
					try
					{
						// A progress dialog that is still showing means the request is still
						// waiting; if it was already dismissed, no timeout dialog appears.
						if (progressDialog != null)
							if (progressDialog.isShowing())
							{
								progressDialog.dismiss();
								showTimeoutDialog();
							}
					}
					catch (Exception e)
					{

					}
				}
			}

			@Override
			public void onTick(long millisUntilFinished)
			{
			}
		};

		// Registered in onResume and unregistered in onPause, so authorization codes are caught
		// only while the fragment is resumed.
		receiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// Set before sending the follow-up so that a later onFinish of the still-running
				// timer does nothing.
				received = true;
				try
				{
					String authCode = intent.getStringExtra("HFSVCAUTHCODE");
					requestWithAuthCode(authCode);
				}
				catch (Exception e)
				{

				}
			}
		};
	}

	/**
	 * Uses the session's saved PIN when one exists and submits at once; otherwise opens
	 * PasscodeActivity with request code 522, whose result onActivityResult turns into the token
	 * before submitting.
	 */
	public static void checkPasscode(TopUpFragment fragment)
	{
		if (!fragment.app.getSession().savedPin.equals(""))
		{
			fragment.token = fragment.app.getSession().savedPin;
			fragment.checkPlayServicesThenSubmit();
		}
		else
		{
			Intent i = new Intent(fragment.getActivity(), PasscodeActivity.class);
			fragment.startActivityForResult(i, 522, null);
			fragment.getActivity().overridePendingTransition(R.anim.right_slide_in,
					R.anim.right_slide_out);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (app == null)
			app = (MyApplication)getActivity().getApplication();
		IntentFilter filter = new IntentFilter("HFMlrpMessage.intent.MAIN");
		// From Android 13 the receiver is registered as not exported, so other apps' broadcasts
		// cannot reach it; older versions instead require senders to hold the permission returned
		// by AppUtils.authCodePermission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			getActivity().registerReceiver(receiver, filter, AppUtils.authCodePermission(getActivity()), null);
	}

	public final void checkPlayServicesThenSubmit()
	{
		// Stays 0 when the Play services package is not installed, which leads to the direct path
		// below.
		long j = 0;
		try
		{
			j = getActivity().getPackageManager()
					.getPackageInfo("com.google.android.gms", 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}

		UiHelper.logConcatLong(">>>>>>>>>>>>>>>>>>>>>>v::", j);

		// older Play services: send the request directly
		if (j < 10200000)
		{
			retryRequest();
		}
		else
		{
			// On newer versions the request goes through a Play services task; its success and
			// failure listeners are each given this fragment and decide what follows.
			Task playTask = UiHelper.requestPlayTask(getActivity());
			playTask.addOnSuccessListener(new VoidSuccessListener3(TopUpFragment.this));
			PlayTaskMainListener mainListener = new PlayTaskMainListener(TopUpFragment.this);
			playTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, mainListener);
		}

	}

	/**
	 * Shown by the timer when no authorization code arrived; RETRY gets RetryClickListener2 and
	 * CANCEL gets DismissAndFinishListener5, both built on this fragment.
	 */
	public final void showTimeoutDialog()
	{
		int v = Build.VERSION.SDK_INT;
		Context dialogContext = new ContextThemeWrapper(getActivity(),
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

		AlertDialog.Builder timeoutDialogBuilder = new AlertDialog.Builder(
				dialogContext);

		LayoutInflater factory = getActivity().getLayoutInflater();
		final View dialogView = factory.inflate(R.layout.dialog_view, null);

		TextView titleTextView = (TextView)dialogView.findViewById(R.id.title);
		TextView summaryTextView = (TextView)dialogView
				.findViewById(R.id.summary);
		TextView actionOK = (TextView)dialogView.findViewById(R.id.action_ok);
		TextView actionCancel = (TextView)dialogView
				.findViewById(R.id.action_cancel);
		UiHelper
				.setThreeTexts(
						"Seems like we did not receive the Authorization Code in time.",
						summaryTextView, titleTextView, "Oops!", actionOK, "RETRY");
		actionCancel.setText("CANCEL");

		titleTextView.setTypeface(regularFont);
		summaryTextView.setTypeface(lightFont);
		actionOK.setTypeface(lightFont);
		actionCancel.setTypeface(lightFont);

		timeoutDialog = UiHelper.createLineSpacedDialog(summaryTextView, 0.0f,
				1.4f, timeoutDialogBuilder, dialogView);

		Window popupWindow = timeoutDialog.getWindow();

		WindowManager.LayoutParams wmlp = timeoutDialog.getWindow().getAttributes();
		wmlp.gravity = Gravity.CENTER;
		popupWindow.setAttributes(wmlp);
		// Clearing FLAG_DIM_BEHIND leaves the screen behind the centred dialog undimmed.
		popupWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		timeoutDialog.setCancelable(true);
		timeoutDialog.setCanceledOnTouchOutside(true);

		actionOK.setOnClickListener(new RetryClickListener2(TopUpFragment.this));

		actionCancel.setOnClickListener(new DismissAndFinishListener5(TopUpFragment.this));

		timeoutDialog.show();
	}

	/**
	 * Sends a request with the literal token "0" and no authorization code, unlike retryRequest,
	 * which uses the stored PIN.
	 */
	public final void submitDefaultRequest()
	{
		new TransactionTask("0", "")
				.execute();
	}

	/**
	 * Sends with the current PIN and an empty authorization code; used directly when Play services
	 * is older or missing.
	 */
	public final void retryRequest()
	{
		new TransactionTask(token, "")
				.execute();
	}

	/**
	 * Checks the amount, then shows a confirmation whose PROCEED button gets ConfirmClickListener;
	 * an empty or zero amount only shows a toast and returns.
	 */
	public final void showConfirmDialog()
	{
		DecimalFormat formatter = new DecimalFormat("#,###");
		// The text goes through UiHelper.replaceGroupingSeparator with the "#,###" formatter and
		// an empty replacement before Double.parseDouble, so grouping characters do not reach the
		// parser.
		String content = UiHelper.getTextValue(amountField);
		content = UiHelper.replaceGroupingSeparator(formatter, content, "");
		if (!content.equals(""))
			amount = Double.parseDouble(content);

		if (content.equals(""))
		{
			Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG)
					.show();
			return;
		}

		if (amount == 0 || amount == 0)
		{
			Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG)
					.show();
			return;
		}

		String message;

		// Both wordings name the account selected in TargetSavingsFragment2; only the non-2 branch
		// adds the default account number, masked by AppUtils.maskAccountNumber.
		if (serviceId == 2)
		{
			StringBuilder builder = UiHelper
					.newBuilder("Top up your Target Saving Account for ");
			builder.append(TargetSavingsFragment2.selectedAccountName);
			builder.append(" ");
			builder.append(TargetSavingsFragment2.selectedAccountNumber);
			builder.append(" with ");
			UiHelper.appendAppPrefixed(app, builder, " ");
			message = builder.append(amount).append(" from M-PESA ").toString();
		}
		else
		{
			StringBuilder builder = UiHelper
					.newBuilder("Top up your Target Saving Account for ");
			builder.append(TargetSavingsFragment2.selectedAccountName);
			builder.append(" ");
			builder.append(TargetSavingsFragment2.selectedAccountNumber);
			builder.append(" with ");
			UiHelper.appendAppPrefixed(app, builder, " ");
			message = builder.append(amount).append(" from account  ")
					.append(AppUtils.maskAccountNumber(app.getSession().defaultAccount.get("accNum")))
					.toString();
		}

		int v = Build.VERSION.SDK_INT;
		Context dialogContext = new ContextThemeWrapper(getActivity(),
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

		AlertDialog.Builder confirmDialogBuilder = new AlertDialog.Builder(
				dialogContext);

		LayoutInflater factory = getActivity().getLayoutInflater();
		final View dialogView = factory.inflate(
				R.layout.dialog_view_confirmation, null);

		TextView titleTextView = (TextView)dialogView.findViewById(R.id.title);
		TextView summaryTextView = (TextView)dialogView
				.findViewById(R.id.summary);
		TextView actionOK = (TextView)dialogView.findViewById(R.id.action_ok);
		TextView actionCancel = (TextView)dialogView
				.findViewById(R.id.action_cancel);

		summaryTextView.setText(MyApplication
				.toHtmlText(message));
		summaryTextView.setTextColor(getResources().getColor(
				R.color.banking_service_label));

		titleTextView.setText("Top Up");
		actionOK.setText("PROCEED");
		// With cancel hidden, the dialog closes only through PROCEED, the back key or a touch
		// outside, since it is cancelable.
		actionCancel.setVisibility(View.GONE);

		titleTextView.setTypeface(regularFont);
		summaryTextView.setTypeface(lightFont);
		actionOK.setTypeface(mediumFont);
		actionCancel.setTypeface(mediumFont);

		actionCancel.setVisibility(View.GONE);

		confirmDialog = UiHelper.createLineSpacedDialog(summaryTextView, 0.0f,
				1.3f, confirmDialogBuilder, dialogView);
		Window popupWindow = confirmDialog.getWindow();

		WindowManager.LayoutParams wmlp = confirmDialog.getWindow().getAttributes();
		wmlp.gravity = Gravity.CENTER;
		popupWindow.setAttributes(wmlp);
		popupWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		confirmDialog.setCancelable(true);
		confirmDialog.setCanceledOnTouchOutside(true);
		actionOK.setOnClickListener(new ConfirmClickListener(TopUpFragment.this));

		confirmDialog.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Only looks up views; fonts, adapters and listeners are applied later by setupViews once
		// the session has loaded.
		ViewGroup v = (ViewGroup)inflater
				.inflate(R.layout.top_up_fragment, container, false);

		amountField = (EditText)v.findViewById(R.id.amount);

		profileHeader = (RelativeLayout)v
				.findViewById(R.id.profile_account_header);

		defaultProfileImage = (BezelImageView)v
				.findViewById(R.id.profile_image_default);

		profileImage = (BezelImageView)v
				.findViewById(R.id.profile_image);

		RelativeLayout profileHolder = (RelativeLayout)v
				.findViewById(R.id.profile_image_holder);

		submitLabel = (TextView)v
				.findViewById(R.id.link_submit_label);

		submitButton = (RelativeLayout)v
				.findViewById(R.id.link_submit);

		accountSpinner = (Spinner)v
				.findViewById(R.id.spinner_accounts);

		accountsHolder = (RelativeLayout)v
				.findViewById(R.id.spinner_accounts_holder);

		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Resources res = getResources();
		int windowWidth = res
				.getInteger(R.integer.down_sample_image_width_news_slider);
		// These fonts are used by setupViews and both dialogs, so they must exist before any of
		// those run.
		lightFont = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Light.ttf");
		regularFont = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Regular.ttf");
		mediumFont = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Medium.ttf");
	}

	/**
	 * Called by the receiver with the broadcast code; clearing sessionToken makes TransactionTask
	 * generate a fresh one, while the PIN survives because a 301 result does not clear it.
	 */
	public final void requestWithAuthCode(String authCode)
	{
		sessionToken = "";

		new TransactionTask(token, authCode)
				.execute();
	}

	/**
	 * Runs on the main thread after LoadingTask has loaded the session; with no bank accounts it
	 * sends the user to HomeActivity in a fresh task instead of wiring the account views.
	 */
	public static void setupViews(TopUpFragment fragment)
	{
		fragment.amountField.setTypeface(fragment.lightFont);
		fragment.submitLabel.setTypeface(fragment.lightFont);

		if (fragment.app.getSession().bankAccounts.isEmpty())
		{
			Intent i = new Intent(fragment.getActivity(), HomeActivity.class);
			fragment.getActivity().overridePendingTransition(0, 0);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			fragment.startActivity(i, null);
		}
		else
		{
			if (!fragment.app.getSession().profileImagePath.equals(""))
			{
				String filePath = fragment.app.getSession().profileImagePath;
				// Sampled down to the imageWidth and imageHeight read in onActivityCreated.
				Bitmap b = AppUtils
						.loadSampledBitmap(filePath, fragment.imageWidth, fragment.imageHeight);
				fragment.profileImage.setImageBitmap(b);
				fragment.profileImage.setVisibility(View.VISIBLE);
				fragment.defaultProfileImage.setVisibility(View.GONE);
			}

			BaseAdapter spinnerAdapter1 = new AccountSpinnerAdapter3(fragment.getActivity(), fragment.app,
					fragment.app.getSession().copyAccountsWithMpesa(),
					R.color.button_color_2_shade_2);
			fragment.accountSpinner.setAdapter(spinnerAdapter1);
			spinnerAdapter1.notifyDataSetChanged();

			// Selects the index whose account number equals the default account's; if several
			// match, the last one wins because the loop does not stop early.
			for (int i = 0; i < fragment.app.getSession().bankAccounts.size(); i++)
			{
				if (fragment.app.getSession().bankAccounts.get(i).get("accNum")
						.equals(fragment.app.getSession().defaultAccount.get("accNum")))
				{
					fragment.accountSpinner.setSelection(i);
				}
			}

			fragment.accountSpinner.setOnItemSelectedListener(new AccountSpinnerListener3(fragment));

			fragment.profileHeader
					.setOnClickListener(new ProxyClickListener7(fragment));

			fragment.profileImage.setOnClickListener(new ProxyClickListener9(fragment));

			fragment.accountsHolder
					.setOnClickListener(new ForwardClickListener72(fragment));
		}

		// The submit and amount-watcher listeners are attached on both paths, including the
		// redirect to HomeActivity.
		fragment.submitButton.setOnClickListener(new ForexClickListener(fragment));
		fragment.amountField.addTextChangedListener(new ThousandsSeparatorWatcher9(fragment));
	}

	/**
	 * Passes the result through static fields of TransactionStatusActivity, which must be set
	 * before the activity starts because it is given nothing else.
	 */
	public final void openTransactionStatus(String msg, double amount_)
	{
		sessionToken = "";
		TransactionStatusActivity.trxType = statusCode;
		TransactionStatusActivity.statusSummary = msg;
		TransactionStatusActivity.description = msg;
		TransactionStatusActivity.selectedTagId = "";
		TransactionStatusActivity.statusLabelText = "REQUEST RECEIVED";
		TransactionStatusActivity.amountValue = amount_;
		TransactionStatusActivity.errorCode = serverStatusCode;
		TransactionStatusActivity.serviceCode = "MLRQ";
		TransactionStatusActivity.tagIndex = 1;

		Intent i = new Intent(getActivity(), TransactionStatusActivity.class);
		startActivity(i, null);

		// For status 1 or 901 the host activity closes and SavingsTabsActivity is flagged to
		// restart; other statuses leave the form behind the status screen.
		if (statusCode == 1 || statusCode == 901)
		{
			getActivity().finish();
			SavingsTabsActivity.needsRestart = true;
		}
	}

	/**
	 * Type "3" sets mode 1 and type "2" sets mode 2 without changing anything else; any other
	 * account becomes the session default and is saved encrypted and hex-encoded under
	 * PS_DEFAULT_ACCOUNT, which needs prefsEditor from onActivityCreated.
	 */
	public final void selectAccount(HashMap<String, String> account)
	{
		if (account.get("type").equals("3"))
		{
			transactionMode = 1;
		}
		else if (account.get("type").equals("2"))
		{
			transactionMode = 2;
		}
		else
		{
			transactionMode = 1;
			app.getSession().defaultAccount = account;
			String use = UiHelper.mapToJson(account);
			// If encryption or saving throws, the in-memory default has already changed but
			// nothing is stored.
			try
			{
				AesCipher aesCipher = new AesCipher(app, true);
				byte[] ciphertext = aesCipher.encrypt(use);
				String s = AesCipher.toHex(ciphertext);
				prefsEditor.putString("PS_DEFAULT_ACCOUNT", s);
				prefsEditor.commit();
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Status 1 logs a success event with the amount as a string value; any other status, 404
	 * included, logs a failure event tagged with the service code.
	 */
	public static void logTransactionAnalytics(TopUpFragment fragment, int code, double amount)
	{
		FirebaseAnalytics mFirebaseAnalytics;
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(fragment.getActivity());
		if (code == 1)
		{
			Bundle bundle = new Bundle();
			bundle.putString("value", String.valueOf(amount));
			UiHelper.putAndLogEvent(fragment.app, bundle, "currency",
					mFirebaseAnalytics, "repay_mobiloan", bundle);
		}
		else
		{
			UiHelper
					.logEventWithBundle("service", "MLRP", mFirebaseAnalytics, "transaction_failed");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 522 matches the one used by checkPasscode.
		if (requestCode == 522)
		{
			if (app == null)
			{
				app = (MyApplication)getActivity().getApplication();
			}
			if (resultCode == Activity.RESULT_OK)
			{
				// The passcode screen's result is read from app.getSelectedAccount(); a null or
				// empty value leaves the request unsent.
				if (app != null && app.getSelectedAccount() != null
						&& app.getSelectedAccount().length() > 0)
				{
					token = app.getSelectedAccount();
					checkPlayServicesThenSubmit();
				}
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// These must be set before LoadingTask runs, because setupViews reads app and the image
		// sizes and TransactionTask shows progressDialog.
		app = (MyApplication)getActivity().getApplication();
		prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		progressDialog = new ProgressDialog(getActivity());
		Resources res = getResources();
		imageWidth = res.getInteger(R.integer.down_sample_profile_image_width);
		imageHeight = res
				.getInteger(R.integer.down_sample_profile_image_height);
		new LoadingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Posts one transfer and stores the reply in the fragment's status fields; inside this class
	 * the task's own token field hides the fragment's token.
	 */
	public class TransactionTask extends
			AsyncTask<Integer, Void, Boolean>
	{
		public String responseMessage;
		public String token;
		public String authCode;

		public TransactionTask(String token, String authCode_)
		{
			this.token = token;
			authCode = authCode_;
		}

		@Override
		public Boolean doInBackground(Integer... params)
		{
			serverStatusCode = 0;
			try
			{
				AesCipher cipher = new AesCipher(app, true);
				// Generated only when empty, so requests after a 301 reuse it until
				// requestWithAuthCode or openTransactionStatus clears it.
				if (sessionToken.equals(""))
				{
					sessionToken = AppUtils.generateTimestampToken(cipher);
				}

				String sourceProduct, comments, realPhoneNumber;
				// The target account comes from a static field of TargetSavingsFragment2.
				sourceProduct = TargetSavingsFragment2.selectedAccountNumber;

				comments = "";

				realPhoneNumber = "";
				int originatorType = 1;

				JSONObject json = ApiClient.sendAmountSourcedTransfer(getActivity(),
						cipher, app, "TGT_TP",
						app.getSession().installationId,
						app.getSession().subscriberId,
						app.getSession().phoneNumber,
						app.getSession().defaultAccount.get("accNum"), token,
						sourceProduct, amount, comments, originatorType,
						sessionToken, authRef, authCode, realPhoneNumber,
						transactionMode, serviceId);

				statusCode = json
						.getInt("status");

				responseMessage = json
						.getString("message");

				// statuscode is optional; without it serverStatusCode stays at the 0 set above.
				if (json.has("statuscode"))
					serverStatusCode = json.getInt("statuscode");

				// A 301 reply supplies the auth reference that the follow-up request must send;
				// status 1 records the service as used.
				if (statusCode == 301)
				{
					authRef = json.getString("svc_auth_ref");
				}
				else if (statusCode == 1)
				{
					BankHelper.recordServiceUse(getActivity(), "MLRP");
				}
			}
			catch (Exception e)
			{
				// Any exception, including a missing JSON key, becomes status 4, with a message
				// mentioning the connection when the network is down.
				statusCode = 4;
				responseMessage = "An error occurred.";
				if (!AppUtils.isNetworkConnected(getActivity()))
					responseMessage = "An error occurred. Kindly check your internet connection";
			}

			return null;
		}

		@Override
		public void onPreExecute()
		{
			progressDialog.setMessage("Processing...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

		@Override
		public void onPostExecute(Boolean result)
		{
			try
			{
				// status 301: wait for the authorization code broadcast
				if (statusCode == 301)
				{
					// Restarting rather than only starting the timer gives each 301 a full 30
					// seconds, while the progress dialog stays up.
					received = false;
					authTimer.cancel();
					authTimer.start();
				}
				else
				{
					if (progressDialog.isShowing())
						progressDialog.dismiss();

					Fragment fragment = TopUpFragment.this;
					// hide the keyboard if a view has focus
					InputMethodManager inputManager = (InputMethodManager)fragment
							.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (fragment.getActivity().getCurrentFocus() != null)
					{
						inputManager.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus()
								.getWindowToken(), 0);
						fragment.getActivity().getCurrentFocus().clearFocus();
					}

					// Clears the fragment's PIN; the token stored below on success is the task's
					// own copy, which this line does not touch.
					TopUpFragment.this.token = "";

					// A 404 shows only the session timeout dialog, with no status screen, though
					// the analytics call below still runs.
					if (statusCode == 404)
					{
						// session timeout dialog
						AppUtils.showSessionTimeoutDialog(getActivity());
					}
					else
					{
						if (statusCode == 1)
						{
							// Success saves the PIN this task sent as the session PIN, so
							// checkPasscode can skip the passcode screen next time.
							app.getSession().savedPin = token;
							app.restartTimer();
						}
						openTransactionStatus(responseMessage, amount);
					}
					logTransactionAnalytics(TopUpFragment.this, statusCode, amount);
				}
			}
			catch (Exception e)
			{

			}
		}
	}

	/**
	 * Loads the user session off the main thread, then calls setupViews; the dialog is created
	 * when the task is constructed, so the fragment must be attached at that point.
	 */
	public class LoadingTask extends AsyncTask<String, String, Boolean>
	{
		public ProgressDialog loadingDialog = new ProgressDialog(getActivity());

		@Override
		public Boolean doInBackground(String... urls)
		{
			BankHelper.loadUserSession(getActivity(), app);
			return null;
		}

		@Override
		public void onPostExecute(Boolean result)
		{
			try
			{
				if (loadingDialog.isShowing())
					loadingDialog.dismiss();
				setupViews(TopUpFragment.this);
			}
			catch (Exception e)
			{

			}
		}

		@Override
		public void onPreExecute()
		{
			loadingDialog.setMessage("Loading...");
			loadingDialog.show();
		}
	}

}
