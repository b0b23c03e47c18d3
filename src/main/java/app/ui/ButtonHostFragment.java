/*
 * Once the activity exists, it fills the three choice spinners and the account spinner, attaches
 * the income watcher and builds the terms link. openPasscode gets a PIN, submitRegistration builds
 * the income and the two string halves, and resetState starts RegistrationTask without a code. A
 * 301 reply keeps the progress dialog up and starts a 30-second timer. The code broadcast then
 * starts a second RegistrationTask that carries the code; if the timer runs out first, a retry
 * dialog appears. pin, authRef and the static pendingValue are shared by both rounds until a final
 * status clears the token.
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import app.device.InstallationId;
import app.log.UiHelper;
import app.net.AesCipher;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;

import org.json.JSONObject;

/**
 * Loan registration form of RequestMobiloanUserInfoActivity: education level, occupation, source
 * of income, monthly income and the account. After the passcode it sends MLRG with the details as
 * the USSD-style string "education*occupation*source*income" (A2 on 301, broadcast HFMlrq) and, on
 * 1 or 901, marks the user as registered for loans. The two halves of the string stay in
 * ussdInitialString and ussdClosingString for HFCLoanReadSmsActivity.
 */
public class ButtonHostFragment extends Fragment {

	/**
	 * Row 0 of each list is the prompt. fillItems stores every row's array index as its id and
	 * extra, so choosing Degree in the education spinner yields position 4.
	 */
	public String[] educationNames = {"Select Education Level", "Primary", "Secondary", "Diploma", "Degree", "Post Graduate"};
	public String[] occupationNames = {"Select Occupation Type", "Employed", "Self Employed", "Business", "Student", "Unemployed"};
	public String[] sourceNames = {"Select Source of Income", "Salary", "Business", "Farming", "Remittances", "Other"};

	/**
	 * Static, so the last choice and token outlive the screen. pendingValue is the request token;
	 * clearing it makes the next request build a new one.
	 */
	public static String selectedSource = "";
	/**
	 * The token is kept through a 301 reply, so the second request, which carries the code, sends
	 * the same token as the first. onPostExecute clears it on any other status.
	 */
	public static String pendingValue = "";
	/**
	 * Set in submitRegistration; joined with "*" they give the details string. For example, halves
	 * 4*1 and 1*50000 make 4*1*1*50000.
	 */
	public static String ussdInitialString = "";
	public static String ussdClosingString = "";

	public MyApplication app;
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	public Typeface lightFont, regularFont, mediumFont;
	/**
	 * Shared by both request rounds: shown by the first onPreExecute, left up through the 301
	 * wait, and dismissed by the final reply or by the timer.
	 */
	public ProgressDialog progressDialog;
	public AlertDialog dialog;

	public Spinner educationSpinner, occupationSpinner, sourceSpinner, accountsSpinner;
	public RelativeLayout accountsHolder, actionButton;
	public LinearLayout borderView;
	public EditText amountInput;
	public CheckBox termsCheckBox;
	public TextView linkButton, submitLabel;

	/**
	 * Filled from the name arrays by fillItems, which clears each list first, so recreating the
	 * view does not duplicate rows.
	 */
	public ArrayList<HashMap<String, String>> educationItems = new ArrayList<>();
	public ArrayList<HashMap<String, String>> occupationItems = new ArrayList<>();
	public ArrayList<HashMap<String, String>> sources = new ArrayList<>();
	/**
	 * Positions chosen in the education, occupation and source spinners; 0 is the prompt row.
	 */
	public int sessionId = 0;
	public int lastRequestTime = 0;
	public int selectedIndex = 0;

	/**
	 * Comes from the session's saved PIN or from the passcode screen's result, and is stored back
	 * into the session after a success.
	 */
	public String pin = "";
	/**
	 * Empty on the first round; filled from svc_auth_ref of a 301 reply and sent with the code on
	 * the next round.
	 */
	public String authRef = "";
	/**
	 * Parsed from the amount field without grouping; 0 when the field is empty.
	 */
	public double income;
	/**
	 * Set by the code broadcast and reset by each 301 reply; the timer offers a retry only while
	 * it is false.
	 */
	public boolean codeReceived = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
		regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.request_mobiloan_user_info_fragment, container, false);

		educationSpinner = (Spinner) rootView.findViewById(R.id.spinner_education);
		occupationSpinner = (Spinner) rootView.findViewById(R.id.spinner_occupation);
		sourceSpinner = (Spinner) rootView.findViewById(R.id.spinner_income_source);
		amountInput = (EditText) rootView.findViewById(R.id.amount);
		accountsSpinner = (Spinner) rootView.findViewById(R.id.spinner_accounts);
		accountsHolder = (RelativeLayout) rootView.findViewById(R.id.spinner_accounts_holder);
		borderView = (LinearLayout) rootView.findViewById(R.id.terms_holder);
		termsCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_terms);
		linkButton = (TextView) rootView.findViewById(R.id.terms_link);
		actionButton = (RelativeLayout) rootView.findViewById(R.id.link_submit);
		submitLabel = (TextView) rootView.findViewById(R.id.link_submit_label);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		app = (MyApplication) getActivity().getApplication();
		prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		progressDialog = new ProgressDialog(getActivity());

		amountInput.setTypeface(lightFont);
		termsCheckBox.setTypeface(lightFont);
		linkButton.setTypeface(lightFont);
		submitLabel.setTypeface(regularFont);

		fillItems(educationItems, educationNames);
		fillItems(occupationItems, occupationNames);
		fillItems(sources, sourceNames);

		educationSpinner.setAdapter(new SpinnerAdapter(getActivity(), educationItems, android.R.color.black, R.color.grey));
		occupationSpinner.setAdapter(new SpinnerAdapter(getActivity(), occupationItems, android.R.color.black, R.color.grey));
		sourceSpinner.setAdapter(new SpinnerAdapter(getActivity(), sources, android.R.color.black, R.color.grey));

		educationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The raw position is stored and later becomes the first field of the details
				// string.
				sessionId = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		occupationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				lastRequestTime = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		sourceSpinner.setOnItemSelectedListener(new SpinnerSelectionListener3(this));

		BaseAdapter accountsAdapter = new AccountSpinnerAdapter3(getActivity(), app, app.getSession().getBankAccounts(),
				R.color.client_default_color);
		accountsSpinner.setAdapter(accountsAdapter);
		accountsAdapter.notifyDataSetChanged();
		// The session's default account is shown first.
		for (int i = 0; i < app.getSession().bankAccounts.size(); i++) {
			// Every row is compared and there is no break, so with repeated numbers the last match
			// wins. With no match, the spinner keeps its first row.
			if (app.getSession().bankAccounts.get(i).get("accNum").equals(app.getSession().defaultAccount.get("accNum"))) {
				accountsSpinner.setSelection(i);
			}
		}
		accountsSpinner.setOnItemSelectedListener(new AccountSpinnerListener5(this));
		accountsHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				accountsSpinner.performClick();
			}
		});

		// Groups digits as the user types; submitRegistration strips the separators again before
		// parsing.
		amountInput.addTextChangedListener(new ThousandsSeparatorWatcher5(this));

		SpannableStringBuilder terms = new SpannableStringBuilder();
		terms.append("I agree to the ");
		terms.append("Terms and Conditions");
		terms.setSpan(new TermsLinkSpan(this), terms.length() - "Terms and Conditions".length(), terms.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		terms.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.client_default_color)),
				terms.length() - "Terms and Conditions".length(), terms.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		linkButton.setText(terms);
		// Without LinkMovementMethod the TextView would not pass taps to the clickable span.
		linkButton.setMovementMethod(LinkMovementMethod.getInstance());
		termsCheckBox.setOnClickListener(new BorderToggleListener(this));

		actionButton.setOnClickListener(new EducationOccupationClickListener(this));
		submitLabel.setOnClickListener(new ForwardClickListener17(this));
	}

	/**
	 * Each row maps sourceId and sourceExtra to the index as text and sourceLabel to the name, so
	 * "Primary" gets id "1".
	 */
	public final void fillItems(ArrayList<HashMap<String, String>> items, String[] names) {
		items.clear();
		for (int i = 0; i < names.length; i++) {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put(AppConstants.sourceId, String.valueOf(i));
			hm.put(AppConstants.sourceLabel, names[i]);
			hm.put(AppConstants.sourceExtra, String.valueOf(i));
			items.add(hm);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (app == null)
			app = (MyApplication) getActivity().getApplication();
		// From API 33 the receiver must declare whether it is exported; it is registered as not
		// exported, so other apps cannot reach it. Older versions instead require the sender to
		// hold the permission from AppUtils.authCodePermission.
		IntentFilter filter = new IntentFilter("HFMlrqMessage.intent.MAIN");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			getActivity().registerReceiver(authReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			getActivity().registerReceiver(authReceiver, filter, AppUtils.authCodePermission(getActivity()), null);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume. A code broadcast sent while the fragment is paused is not
		// delivered, so codeReceived stays false and the running timer can end in the retry
		// dialog.
		getActivity().unregisterReceiver(authReceiver);
	}

	@Override
	public void onDestroy() {
		// Stops a pending countdown so onFinish cannot try to show a dialog after the fragment is
		// gone.
		authTimer.cancel();
		super.onDestroy();
	}

	/**
	 * A PIN kept from an earlier success is reused; otherwise PasscodeActivity answers on 522.
	 */
	public final void openPasscode() {
		if (!app.getSession().savedPin.equals("")) {
			pin = app.getSession().savedPin;
			submitRegistration();
		} else {
			Intent intent = new Intent(getActivity(), PasscodeActivity.class);
			startActivityForResult(intent, 522, null);
			getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 522) {
			if (app == null)
				app = (MyApplication) getActivity().getApplication();
			// The passcode comes back through app.getSelectedAccount(). A cancelled screen or an
			// empty value sends nothing and leaves the form as it was.
			if (resultCode == Activity.RESULT_OK && app.getSelectedAccount() != null
					&& app.getSelectedAccount().length() > 0) {
				pin = app.getSelectedAccount();
				submitRegistration();
			}
		}
	}

	public final void submitRegistration() {
		// Grouping separators are removed, so "50,000" becomes "50000". An empty field gives
		// income 0 and an empty last field.
		String incomeText = UiHelper.replaceGroupingSeparator(new DecimalFormat("#,###"), UiHelper.getTextValue(amountInput), "");
		income = incomeText.equals("") ? 0 : Double.parseDouble(incomeText);

		ussdInitialString = sessionId + "*" + lastRequestTime;
		ussdClosingString = selectedIndex + "*" + incomeText;

		// If Play services is not installed, the lookup throws, version stays 0 and the request
		// goes out at once.
		long version = 0;
		try {
			version = getActivity().getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Newer Play services read the code SMS through the SMS Retriever, started before the
		// request goes out.
		if (version < 10200000) {
			resetState();
		} else {
			// The request is sent only from the success listener, so it waits until the retriever
			// has started.
			Task task = UiHelper.startSmsRetriever(getActivity());
			task.addOnSuccessListener(new OnSuccessListener() {
				@Override
				public void onSuccess(Object result) {
					resetState();
				}
			});
		}
	}

	/**
	 * Sends the registration again from the start: no auth reference and no code.
	 */
	public final void resetState() {
		// Clearing authRef makes the request a first round again; pendingValue is not touched
		// here.
		authRef = "";
		new RegistrationTask("").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public BroadcastReceiver authReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Set before the task starts, so a timer finishing meanwhile does not show the retry
			// dialog.
			codeReceived = true;
			try {
				// This is the second round: authRef still holds the reference from the 301 reply,
				// and the code comes from the HFSVCAUTHCODE extra.
				new RegistrationTask(intent.getStringExtra("HFSVCAUTHCODE")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} catch (Exception e) {
				UiHelper.logConcatException("Exception authReceiver", e);
			}
		}
	};

	/**
	 * Runs for 30 seconds from each 301 reply; the ticks every 1.5 seconds do nothing, and only
	 * onFinish acts.
	 */
	public CountDownTimer authTimer = new CountDownTimer(30000L, 1500L) {
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			// The retry is offered only when no code has arrived and no final reply has already
			// dismissed the progress dialog.
			if (!codeReceived && progressDialog.isShowing()) {
				progressDialog.dismiss();
				showDialog("Oops!", "Seems like we did not receive the Authorization Code in time.", "RETRY", true);
			}
		}
	};

	/**
	 * retry: RETRY sends again with a new token and CANCEL closes the screen. Otherwise the single
	 * button closes the screen after a success and only the dialog after a failure.
	 */
	public final void showDialog(String titleText, String message, String action, boolean retry) {
		ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		AlertDialog.Builder builder = new AlertDialog.Builder(ctw);

		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_view, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView summary = (TextView) view.findViewById(R.id.summary);
		TextView ok = (TextView) view.findViewById(R.id.action_ok);
		TextView cancel = (TextView) view.findViewById(R.id.action_cancel);

		UiHelper.setThreeTexts(message, summary, title, titleText, ok, action);
		cancel.setText("CANCEL");

		title.setTypeface(regularFont);
		summary.setTypeface(lightFont);
		ok.setTypeface(lightFont);
		cancel.setTypeface(lightFont);

		dialog = UiHelper.createLineSpacedDialog(summary, 0.0f, 1.4f, builder, view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		if (retry) {
			ok.setOnClickListener(new DismissClickListener4(this));
			cancel.setOnClickListener(new CloseActivityClickListener(this));
		} else {
			cancel.setVisibility(View.GONE);
			if (action.equals("DONE")) {
				ok.setOnClickListener(new CloseActivityClickListener(this));
			} else {
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		}
		dialog.show();
	}

	/**
	 * Both rounds use this task. status and message carry the reply from doInBackground to
	 * onPostExecute; the Integer parameters and the Boolean result are unused.
	 */
	public class RegistrationTask extends AsyncTask<Integer, Void, Boolean> {
		public String authCode;
		public int status;
		public String message = "";

		public RegistrationTask(String authCode) {
			this.authCode = authCode;
		}

		@Override
		public void onPreExecute() {
			// The second round finds the dialog still showing from the first, so it is not shown
			// again.
			if (!progressDialog.isShowing()) {
				progressDialog.setMessage("Processing...");
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
			}
		}

		@Override
		public Boolean doInBackground(Integer... params) {
			try {
				AesCipher cipher = new AesCipher(app, true);
				// A token is made once per flow and reused until onPostExecute clears it.
				if (pendingValue.equals("")) {
					pendingValue = AppUtils.generateTimestampToken(cipher);
				}
				// Sends the session phone number twice, the default account, the PIN, the income,
				// the token, authRef, the code and the joined details string.
				JSONObject json = ApiClient.postLoanExtraRequest(getActivity(), cipher, app, "MLRG",
						InstallationId.getInstallationId(getActivity()), AppUtils.getSubscriberIdentifier(getActivity(), app),
						app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"), pin, app.getSession().phoneNumber,
						income, 0, pendingValue, authRef, authCode, ussdInitialString + "*" + ussdClosingString, "{}");
				status = json.getInt("status");
				message = json.getString("message");
				// Only a 301 reply carries svc_auth_ref; other replies leave authRef as it was.
				if (status == 301) {
					authRef = json.getString("svc_auth_ref");
				}
			} catch (Exception e) {
				UiHelper.logConcatException(">>>>>>>>>> loan registration ", e);
				// Any failure, including a missing field in the reply, becomes status 4 and ends
				// in the Oops dialog. The message mentions the connection when the network is
				// down.
				status = 4;
				message = "An error occurred.";
				if (!AppUtils.isNetworkConnected(getActivity())) {
					message = "An error occurred. Kindly check your internet connection";
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(Boolean result) {
			try {
				// A 301 means a code is on its way: the progress dialog stays up, the token is
				// kept, and the timer restarts. It is cancelled first so an earlier countdown
				// cannot also fire.
				if (status == 301) {
					codeReceived = false;
					authTimer.cancel();
					authTimer.start();
					return;
				}
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Every other status ends the flow, so the next request builds a new token.
				pendingValue = "";
				if (status == 404) {
					AppUtils.showSessionTimeoutDialog(getActivity());
				} else if (status == 1 || status == 901) {
					// Saving the PIN lets openPasscode skip the passcode screen next time; commit
					// writes the flag synchronously.
					app.getSession().savedPin = pin;
					app.restartTimer();
					prefsEditor.putBoolean("PS_REGISTERED_FOR_LOANS", true);
					prefsEditor.commit();
					showDialog("Loan Registration", message, "DONE", false);
				} else {
					// Any other status, including 4 from a failure, shows the reply's message with
					// a single OK that only closes the dialog.
					showDialog("Oops", message, "OK", false);
				}
			} catch (Exception e) {
				UiHelper.logConcatException(">>>>>>>>>> loan registration ", e);
			}
		}
	}
}
