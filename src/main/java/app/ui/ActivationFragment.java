/*
 * Drives phone-number activation from one screen. Static fields act as the handoff from the
 * screens that open it and from the country list, while SharedPreferences carry the temporary
 * phone number and the request-sent flag between visits. submitPhone validates and normalises the
 * number, then hands control to ActivationActivity's permission check. Network calls run in two
 * inner AsyncTasks on the thread pool, and their onPostExecute moves between a verifying dialog, a
 * manual-code dialog, a result dialog and the next activity. The activation receiver is registered
 * only between onResume and onPause, so it handles codes only while the screen is in front.
 */
package app.ui;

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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import java.io.InputStream;
import java.util.ArrayList;

import app.bank.helper.BankHelper;
import app.device.InstallationId;
import app.log.UiHelper;
import app.net.AesCipher;
import ke.co.hfgroup.android.ActivationActivity;
import ke.co.hfgroup.android.HFCActivateActivity;
import ke.co.hfgroup.android.HFCSecurityQuestionsActivity;
import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.WelcomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activation screen of ActivationActivity: country, phone number and residence country. ACTIVATE
 * goes through the activity's READ_PHONE_STATE check to requestSafetyNetAttestation, which sends
 * PES. The activation reference then arrives by SMS (broadcast HFActMessage) or is typed in the
 * manual dialog, and PES with that code logs the user in. The statics below are set by the screens
 * that open activation.
 */
public class ActivationFragment extends Fragment {

	/**
	 * Both are reset by every screen that opens activation. When either is set, ACTIVATE goes to the
	 * security questions instead of PES.
	 */
	public static boolean pendingAccountCheck = false;
	public static boolean pendingPinCheck = false;
	/**
	 * Set when activation was opened from inside the app: SKIP then only closes the screen.
	 */
	public static boolean closeOnSkip = false;
	/**
	 * Gates pendingPhone: onActivityCreated uses that phone, and the country it carries, only when
	 * this is true.
	 */
	public static boolean hasPendingPhone = false;
	public static String pendingPhone = "";
	/**
	 * Mirrors PS_ACTIVATION_REQUEST_ALREADY_SENT: the manual code dialog opens at once.
	 */
	public static boolean showManualActivation = false;
	/**
	 * Set with selectedCountry by the country list (CountryCodesFragment). onResume applies it.
	 */
	public static boolean resetCountryPending = false;
	/**
	 * Static, so a country picked here stays for the life of the process and applies to the next
	 * activation screen as well.
	 */
	public static AccountInfo selectedCountry = BankHelper.getKenyaCountry();

	public MyApplication app;
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	public Typeface lightFont, regularFont, mediumFont;

	/**
	 * countries is searched for code lookups; homeCountries is filled from it as the residence
	 * spinner's data, so spinner positions match list positions.
	 */
	public ArrayList<AccountInfo> countries = new ArrayList<>();
	public ArrayList<AccountInfo> homeCountries = new ArrayList<>();
	/**
	 * Committed at login as PS_USER_RESIDENCE_COUNTRY_DIALING_CODE; setDefaultHomeCountry moves it
	 * along with the dialing country.
	 */
	public AccountInfo homeCountry = BankHelper.getKenyaCountry();

	public EditText phoneInput, countryCodeInput;
	public TextView countryView, phoneLabel, phoneErrorView, emailLabel, submitLabel, skipLabel, termsText;
	public Spinner homeCountrySpinner;
	public RelativeLayout submitButton;
	public AlertDialog resultDialog, verificationDialog, manualDialog;
	public ProgressDialog progressDialog;

	/**
	 * The normalised number set by submitPhone, sent by both tasks and shown in the verifying
	 * dialog; if still empty, the manual dialog restores it from PS_USER_PHONE_NUMBER_TEMP.
	 */
	public String phoneNumber = "";
	/**
	 * Cleared when a code-less request starts and set by the receiver; the timer reads it so it
	 * does not open the manual dialog after a code arrived.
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
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.activation_fragment, container, false);

		countryView = (TextView) rootView.findViewById(R.id.country_name);
		countryCodeInput = (EditText) rootView.findViewById(R.id.phone_code);
		phoneErrorView = (TextView) rootView.findViewById(R.id.phone_code_line);
		phoneInput = (EditText) rootView.findViewById(R.id.phone);
		phoneLabel = (TextView) rootView.findViewById(R.id.phone_number_line);
		homeCountrySpinner = (Spinner) rootView.findViewById(R.id.country);
		termsText = (TextView) rootView.findViewById(R.id.terms_link);
		submitButton = (RelativeLayout) rootView.findViewById(R.id.link_submit);
		submitLabel = (TextView) rootView.findViewById(R.id.link_submit_label);
		skipLabel = (TextView) rootView.findViewById(R.id.skip);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		app = (MyApplication) getActivity().getApplication();
		prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
		// One editor is kept for the whole fragment, and every write below is saved with commit(),
		// which writes synchronously.
		prefsEditor = prefs.edit();
		progressDialog = new ProgressDialog(getActivity());

		countryView.setTypeface(lightFont);
		countryCodeInput.setTypeface(lightFont);
		phoneInput.setTypeface(lightFont);
		submitLabel.setTypeface(regularFont);
		skipLabel.setTypeface(regularFont);
		termsText.setTypeface(lightFont);

		// Countries must load before the adapter, countryOf and setDefaultHomeCountry, since all
		// of them search these lists; if the asset cannot be read the lists stay empty and the
		// default country stays in place.
		loadCountries();
		homeCountries.addAll(countries);
		homeCountrySpinner.setAdapter(new CountryCodeAdapter2(getActivity(), app, homeCountries, false));

		// A phone handed over by account opening or the home card shows the country whose code it carries.
		if (hasPendingPhone) {
			// A pending phone that does not start with the current code switches to the first
			// country in the list whose code begins it.
			selectedCountry = countryOf(pendingPhone);
		}
		countryView.setText(selectedCountry.accountType);
		countryCodeInput.setText(selectedCountry.code);
		setDefaultHomeCountry();

		// A phone handed over by account opening or the home card is filled in for the user, less the country code.
		if (hasPendingPhone) {
			// With code 254 and pending 254712345678 the field shows 712345678; a pending phone
			// without that prefix is shown whole.
			phoneInput.setText(pendingPhone.startsWith(selectedCountry.code) ? pendingPhone.substring(selectedCountry.code.length()) : pendingPhone);
		}

		countryView.setOnClickListener(new CountryCodeClickListener(this));
		countryCodeInput.addTextChangedListener(new CountryTextWatcher(this));
		countryCodeInput.addTextChangedListener(new DefaultBackgroundWatcher(this));
		phoneInput.addTextChangedListener(new SearchTextWatcher3(this));
		homeCountrySpinner.setOnItemSelectedListener(new AdapterSelectListener(this));

		SpannableStringBuilder terms = new SpannableStringBuilder();
		terms.append("By activating, you agree with the ");
		terms.append("Terms and Conditions");
		// Both spans cover only the last 20 characters, the words Terms and Conditions, so only
		// those are tappable and coloured.
		terms.setSpan(new TermsLinkSpan4(this), terms.length() - "Terms and Conditions".length(), terms.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		terms.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.client_default_color)),
				terms.length() - "Terms and Conditions".length(), terms.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		termsText.setText(terms);
		// LinkMovementMethod is what passes taps to the clickable span; without it the text would
		// not react.
		termsText.setMovementMethod(LinkMovementMethod.getInstance());

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitPhone();
			}
		});

		skipLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				skipActivation();
			}
		});

		// A request sent earlier is finished with the code the user already received.
		if (showManualActivation) {
			// The static flag is set after a code-less request succeeded, so coming back to this
			// screen goes straight to entering the code.
			showManualActivationDialog();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (app == null)
			app = (MyApplication) getActivity().getApplication();

		IntentFilter filter = new IntentFilter("HFActMessage.intent.MAIN");
		// RECEIVER_NOT_EXPORTED, or below API 33 the app's own signature permission, keeps other apps from sending this action.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			getActivity().registerReceiver(activationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			getActivity().registerReceiver(activationReceiver, filter, AppUtils.authCodePermission(getActivity()), null);

		// Cleared first so each country pick is applied once; the session reference is then set to
		// the new dial code.
		if (resetCountryPending) {
			resetCountryPending = false;
			countryView.setText(selectedCountry.accountType);
			countryCodeInput.setText(selectedCountry.code);
			setDefaultHomeCountry();
			app.getSession().setReference(selectedCountry.code);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Registered again in every onResume, so every pause unregisters it.
		getActivity().unregisterReceiver(activationReceiver);
	}

	/**
	 * Reads country_codes.json from the assets: an array of {code, name, dial_code}.
	 */
	public final void loadCountries() {
		// Cleared first so a second call does not duplicate entries.
		countries.clear();
		try {
			InputStream stream = getActivity().getAssets().open("country_codes.json");
			int size = stream.available();
			byte[] buffer = new byte[size];
			stream.read(buffer);
			stream.close();

			// A parse error partway through keeps the countries already added; the error is only
			// logged.
			JSONArray jArray = new JSONArray(new String(buffer, "UTF-8"));
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject c = jArray.getJSONObject(i);
				countries.add(new AccountInfo(c.getString("code"), c.getString("name"), c.getString("dial_code")));
			}
		} catch (Exception e) {
			UiHelper.logConcatException(">>>>>>>>>> countries ", e);
		}
	}

	/**
	 * The country whose dial code is the given text, or null when none has it.
	 */
	public final AccountInfo findCountry(String dialCode) {
		for (AccountInfo country : countries) {
			// Surrounding whitespace in the typed text is ignored, e.g. " 254 " matches 254; an
			// empty or unknown code gives null, which submitPhone reports.
			if (country.code.equals(dialCode.trim())) {
				return country;
			}
		}
		return null;
	}

	/**
	 * The country whose code the phone carries, where the chosen country's code does not begin it; else the chosen one.
	 */
	public final AccountInfo countryOf(String phone) {
		// List order decides between codes that share a start: a shorter code such as 1 listed
		// first wins over a longer one beginning with 1.
		if (!phone.startsWith(selectedCountry.code)) {
			for (AccountInfo country : countries) {
				if (phone.startsWith(country.code)) {
					return country;
				}
			}
		}
		return selectedCountry;
	}

	/**
	 * The residence country follows the dialing country until the user picks another one.
	 */
	public final void setDefaultHomeCountry() {
		// If no residence country has the dialing code, homeCountry and the spinner keep their
		// previous values.
		for (int i = 0; i < homeCountries.size(); i++) {
			if (homeCountries.get(i).code.equals(selectedCountry.code)) {
				homeCountry = homeCountries.get(i);
				homeCountrySpinner.setSelection(i);
				return;
			}
		}
	}

	public final void submitPhone() {
		// Spaces anywhere are removed, e.g. "0712 345 678" becomes 0712345678.
		String phone = phoneInput.getText().toString().trim().replace(" ", "");
		if (phone.equals("")) {
			// Marks the number's underline red; nothing is sent and nothing is saved.
			phoneLabel.setBackgroundResource(R.color.red_text_color);
			Toast.makeText(getActivity(), "Please enter your phone number", Toast.LENGTH_LONG).show();
			return;
		}
		// The code field's text must match a loaded country before anything is sent.
		if (findCountry(countryCodeInput.getText().toString()) == null) {
			phoneErrorView.setBackgroundResource(R.color.red_text_color);
			Toast.makeText(getActivity(), "Please enter a valid country code", Toast.LENGTH_LONG).show();
			return;
		}
		// 0712345678, 712345678, 254712345678 and +254712345678 in Kenya all become 254712345678.
		phoneNumber = BankHelper.normalizePhoneNumber(phone, selectedCountry.code);
		// A number typed with another country's code shows that country, as a handed-over one does.
		AccountInfo typedCountry = countryOf(phoneNumber);
		// Compared by reference: countryOf returns selectedCountry itself when its code starts the
		// number.
		if (typedCountry != selectedCountry) {
			countryCodeInput.setText(typedCountry.code);
		}
		// The number is put in the session alias and the temporary preference before the
		// permission check, so the tasks and a later manual entry can use it.
		app.getSession().setAlias(phoneNumber);
		prefsEditor.putString("PS_USER_PHONE_NUMBER_TEMP", phoneNumber);
		prefsEditor.commit();

		if (pendingAccountCheck || pendingPinCheck) {
			((ActivationActivity) getActivity()).checkPhonePermissionAndSetFlag(true);
		} else {
			((ActivationActivity) getActivity()).checkPhonePermissionAndStart(true);
		}
	}

	/**
	 * Below Play services 10200000 (or without it) PES goes out at once. Otherwise the SMS
	 * Retriever is started first so the activation SMS can be read, and its listeners send PES.
	 */
	public final void requestSafetyNetAttestation() {
		long version = 0;
		try {
			version = getActivity().getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		UiHelper.logConcatLong(">>>>>>>>>>>>>>>>>>>>>>v::", version);

		// E.g. a Play services versionCode of 9800000 sends PES at once, while 12451000 starts the
		// SMS Retriever first.
		if (version < 10200000) {
			startActivationTask(this);
		} else {
			Task task = UiHelper.startSmsRetriever(getActivity());
			task.addOnSuccessListener(new ResultCallback2(this));
			// Failure callbacks are delivered on the main thread through
			// TaskExecutors.MAIN_THREAD.
			task.addOnFailureListener(TaskExecutors.MAIN_THREAD, new FailureListener3(this));
		}
	}

	/**
	 * Forgot-PIN and new-device path: the user's security question is fetched (PFUSRSQ) and, on 1
	 * or 715, the question screen opens.
	 */
	public final void startSecurityQuestions(boolean showTrustBar) {
		// showTrustBar picks the verifying dialog instead of the plain progress dialog while the
		// question is fetched.
		SecurityQuestionTask task = new SecurityQuestionTask(showTrustBar);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public static void startActivationTask(ActivationFragment fragment) {
		// Static so code holding only a fragment reference, such as the listeners added in
		// requestSafetyNetAttestation, can start a code-less request.
		fragment.new ActivationTask("").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public final void submitActivationCode(String code) {
		// A non-empty code makes the task show the Activating progress dialog and send that code
		// instead of "0".
		new ActivationTask(code).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Hands over to the one-time PIN activation (FormFragment2) for the phone entered here.
	 */
	public final void openActivateWithPin(int variant, String deviceId) {
		// FormFragment2 reads these statics as its input, so they must be set before
		// HFCActivateActivity starts; the empty prefilledPin clears any earlier value.
		FormFragment2.transactionType = variant;
		FormFragment2.customerRef = deviceId;
		FormFragment2.phoneNumber = phoneNumber;
		FormFragment2.pinHintText = "PIN RECEIVED";
		FormFragment2.prefilledPin = "";

		Intent intent = new Intent(getActivity(), HFCActivateActivity.class);
		startActivity(intent, null);
	}

	public final void skipActivation() {
		if (closeOnSkip) {
			getActivity().finish();
		} else {
			// The welcome screen is marked as shown, and Home then replaces the whole task so Back
			// does not return here.
			prefsEditor.putBoolean("PS_WELCOME_SCREEN_SHOWN", true);
			prefsEditor.commit();
			Intent intent = new Intent(getActivity(), HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent, null);
		}
	}

	public final void openWelcome(String message) {
		Intent intent = new Intent(getActivity(), WelcomeActivity.class);
		intent.putExtra("message", message);
		// NEW_TASK with CLEAR_TASK removes every activity below, so the welcome screen is left as
		// the only one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent, null);
	}

	public BroadcastReceiver activationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Set first so the 30 s timer, even if it fires next, does not open the manual dialog.
			codeReceived = true;
			try {
				String code = intent.getStringExtra("HFACTCODE");
				if (verificationDialog != null && verificationDialog.isShowing()) {
					// The verifying dialog closes before the code goes out; the task then shows
					// its own progress dialog.
					verificationDialog.dismiss();
				}
				submitActivationCode(code);
			} catch (Exception e) {
				UiHelper.logConcatException("Exception activationReceiver", e);
			}
		}
	};

	/**
	 * Waits 30 s for the activation SMS, then offers to type the code.
	 */
	public CountDownTimer codeTimer = new CountDownTimer(30000L, 1500L) {
		// The 1500 ms ticks do nothing; only onFinish acts.
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			// The manual dialog replaces the verifying one only if that dialog is still up, so a
			// user who closed it is not interrupted.
			if (!codeReceived) {
				try {
					if (verificationDialog != null && verificationDialog.isShowing()) {
						verificationDialog.dismiss();
						showManualActivationDialog();
					}
				} catch (Exception e) {
				}
			}
		}
	};

	public final void showVerifyingDialog() {
		ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		AlertDialog.Builder builder = new AlertDialog.Builder(ctw);

		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_activation_progress, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView summary = (TextView) view.findViewById(R.id.summary);
		TextView phone = (TextView) view.findViewById(R.id.phone_number);

		title.setText("Phone Number Verification");
		summary.setText(MyApplication.toHtmlText("Please wait as we verify your phone number"));
		// phoneNumber is kept without a plus, e.g. 254712345678 is shown as +254712345678.
		phone.setText(MyApplication.toHtmlText("+" + phoneNumber));

		title.setTypeface(regularFont);
		summary.setTypeface(lightFont);

		verificationDialog = UiHelper.createLineSpacedDialog(summary, 0.0f, 1.3f, builder, view);

		Window window = verificationDialog.getWindow();
		WindowManager.LayoutParams lp = verificationDialog.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
		// The dialog stays centred with nothing dimmed behind it; Back can cancel it, but touches
		// outside cannot.
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		verificationDialog.setCancelable(true);
		verificationDialog.setCanceledOnTouchOutside(false);
		verificationDialog.show();
	}

	public final void showManualActivationDialog() {
		ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		AlertDialog.Builder builder = new AlertDialog.Builder(ctw);

		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_view_manual_activation, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView summary = (TextView) view.findViewById(R.id.summary);
		final EditText codeInput = (EditText) view.findViewById(R.id.activation_code);
		// emailLabel is reused as the code field's underline so the ACTIVATE handler can mark it
		// red.
		emailLabel = (TextView) view.findViewById(R.id.activation_code_line);
		TextView ok = (TextView) view.findViewById(R.id.action_ok);
		TextView cancel = (TextView) view.findViewById(R.id.action_cancel);

		UiHelper.setThreeTexts("Please enter the activation reference sent to you by SMS.", summary, title,
				"Activation Reference", ok, "ACTIVATE");
		cancel.setText("CANCEL");

		title.setTypeface(regularFont);
		summary.setTypeface(lightFont);
		codeInput.setTypeface(lightFont);
		ok.setTypeface(lightFont);
		cancel.setTypeface(lightFont);

		codeInput.addTextChangedListener(new TextChangeListener(this));

		manualDialog = UiHelper.createLineSpacedDialog(summary, 0.0f, 1.4f, builder, view);

		Window window = manualDialog.getWindow();
		WindowManager.LayoutParams lp = manualDialog.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		manualDialog.setCancelable(true);
		manualDialog.setCanceledOnTouchOutside(true);

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = codeInput.getText().toString().trim();
				// An empty code keeps the dialog open and marks its line red.
				if (code.equals("")) {
					emailLabel.setBackgroundResource(R.color.red_text_color);
					return;
				}
				manualDialog.dismiss();
				// The phone is the one the request was sent for, kept since in the preferences.
				if (phoneNumber.equals("")) {
					phoneNumber = prefs.getString("PS_USER_PHONE_NUMBER_TEMP", "");
				}
				submitActivationCode(code);
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manualDialog.dismiss();
			}
		});

		manualDialog.show();
	}

	/**
	 * A one-button result dialog. withPinAction shows ACTIVATE, which continues with the one-time
	 * PIN activation.
	 */
	public final void showResultDialog(String titleText, String message, boolean withPinAction) {
		ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		AlertDialog.Builder builder = new AlertDialog.Builder(ctw);

		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_view, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView summary = (TextView) view.findViewById(R.id.summary);
		TextView ok = (TextView) view.findViewById(R.id.action_ok);
		TextView cancel = (TextView) view.findViewById(R.id.action_cancel);

		UiHelper.setThreeTexts(message, summary, title, titleText, ok, withPinAction ? "ACTIVATE" : "OK");
		cancel.setText("CANCEL");
		// CANCEL appears only with the PIN action, since plain OK just closes.
		cancel.setVisibility(withPinAction ? View.VISIBLE : View.GONE);

		title.setTypeface(regularFont);
		summary.setTypeface(lightFont);
		ok.setTypeface(lightFont);
		cancel.setTypeface(lightFont);

		resultDialog = UiHelper.createLineSpacedDialog(summary, 0.0f, 1.4f, builder, view);

		Window window = resultDialog.getWindow();
		WindowManager.LayoutParams lp = resultDialog.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		resultDialog.setCancelable(true);
		resultDialog.setCanceledOnTouchOutside(true);

		if (withPinAction) {
			// ACTIVATE is handled by a listener built with this fragment, 1 and the selected dial
			// code; CANCEL only closes the dialog.
			ok.setOnClickListener(new DialogActionClickListener2(this, 1, selectedCountry.code));
		} else {
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					resultDialog.dismiss();
				}
			});
		}
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resultDialog.dismiss();
			}
		});

		resultDialog.show();
	}

	/**
	 * PES for the entered phone and country. Without a code the server sends the activation
	 * reference by SMS; with the code, status 1 carries accounts, top and cust_details and the
	 * user is logged in. 801 means the number has to be activated with a one-time PIN.
	 */
	public class ActivationTask extends AsyncTask<Integer, Void, Boolean> {
		/**
		 * An empty string means the first, code-less request that asks for the SMS.
		 */
		public String code;
		/**
		 * status, message and loggedIn are written on the worker thread in doInBackground and read
		 * in onPostExecute, which AsyncTask runs afterwards.
		 */
		public int status;
		public String message = "";
		public boolean loggedIn = false;

		public ActivationTask(String code) {
			this.code = code;
		}

		@Override
		public void onPreExecute() {
			// A code-less request shows the verifying dialog and resets codeReceived, so the timer
			// started afterwards can tell whether the SMS came.
			if (code.equals("")) {
				codeReceived = false;
				showVerifyingDialog();
			} else {
				progressDialog.setMessage("Activating...");
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
			}
		}

		@Override
		public Boolean doInBackground(Integer... params) {
			try {
				String installationId = InstallationId.getInstallationId(getActivity());
				String subscriberId = AppUtils.getSubscriberIdentifier(getActivity(), app);
				// The session alias and both keys are restored before the cipher is created from
				// app.
				app.getSession().setAlias(phoneNumber);
				AppUtils.restoreAppKey(app, prefs);
				AppUtils.restoreUserKey(app, prefs);
				AesCipher cipher = new AesCipher(app, true);

				JSONObject json = ServiceRequests.sendPesRequest(getActivity(), cipher, app, 1, installationId,
						subscriberId, phoneNumber, "0", code.equals("") ? "0" : code, selectedCountry.code);
				status = json.getInt("status");
				message = json.getString("message");

				if (status == 1 && json.has("accounts")) {
					// The name is the text before the first * in cust_details, e.g. A*B gives A.
					String name = json.getString("cust_details").split("\\*")[0];
					AppUtils.loginUser(prefsEditor, app, phoneNumber, json.getString("accounts"), name,
							json.getString("top"), subscriberId, selectedCountry);
					// The residence country may differ from the dialing country.
					prefsEditor.putString("PS_USER_RESIDENCE_COUNTRY_DIALING_CODE", homeCountry.code);
					prefsEditor.commit();
					// Activation flags are reset only after the login data has been committed.
					AppUtils.resetActivationFlags(getActivity());
					app.getSession().setDisplayName(name);
					loggedIn = true;
				}
			} catch (Exception e) {
				UiHelper.logConcatException(">>>>>>>>>> activation ", e);
				// Status 4 leads to the Oops dialog, with a message that depends on whether the
				// network is connected.
				status = 4;
				message = "Sorry an error occurred while processing request";
				if (!AppUtils.isNetworkConnected(getActivity())) {
					message = "An error occurred. Kindly check your internet connection";
				}
			}
			// The result is always null; onPostExecute reads the fields instead.
			return null;
		}

		@Override
		public void onPostExecute(Boolean result) {
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// A completed login is checked first, and it also clears the manual-entry flag so
				// the dialog does not open again.
				if (loggedIn) {
					showManualActivation = false;
					openWelcome(message);
				} else if (status == 1 && code.equals("")) {
					// The request is out: the reference comes by SMS within 30 s or is typed in.
					showManualActivation = true;
					prefsEditor.putBoolean("PS_ACTIVATION_REQUEST_ALREADY_SENT", true);
					prefsEditor.commit();
					// Cancelling before starting restarts the 30 s wait from now if an earlier
					// wait was still running; the verifying dialog stays up meanwhile.
					codeTimer.cancel();
					codeTimer.start();
				} else {
					if (verificationDialog != null && verificationDialog.isShowing()) {
						verificationDialog.dismiss();
					}
					// Any other status, including 1 with a code but no accounts, ends here; 801
					// adds the ACTIVATE action.
					showResultDialog("Oops", message, status == 801);
				}
			} catch (Exception e) {
				UiHelper.logConcatException(">>>>>>>>>> activation ", e);
			}
		}
	}

	/**
	 * Uses the same key and cipher setup as ActivationTask, but sends a timestamp token and no
	 * code.
	 */
	public class SecurityQuestionTask extends AsyncTask<String, Void, Boolean> {
		public boolean showTrustBar;
		public int status;
		public String message = "";

		public SecurityQuestionTask(boolean showTrustBar) {
			this.showTrustBar = showTrustBar;
		}

		@Override
		public void onPreExecute() {
			if (showTrustBar) {
				showVerifyingDialog();
			} else {
				progressDialog.setMessage("Loading...");
				progressDialog.show();
			}
		}

		@Override
		public Boolean doInBackground(String... params) {
			try {
				String installationId = InstallationId.getInstallationId(getActivity());
				String subscriberId = AppUtils.getSubscriberIdentifier(getActivity(), app);
				app.getSession().setAlias(phoneNumber);
				AppUtils.restoreAppKey(app, prefs);
				AppUtils.restoreUserKey(app, prefs);
				AesCipher cipher = new AesCipher(app, true);

				JSONObject json = ServiceRequests.fetchUserSecurity(getActivity(), cipher, app, installationId,
						subscriberId, phoneNumber, "0", selectedCountry.code, AppUtils.generateTimestampToken(cipher));
				status = json.getInt("status");
				// Falls back to status_desc when message is absent; if neither key is there, the
				// catch branch sets status 5.
				message = json.has("message") ? json.getString("message") : json.getString("status_desc");
				if (json.has("datarr")) {
					// The raw datarr text is committed under PREFS_USER_SET_SECURITY_QUESTION
					// before the question screen opens.
					prefsEditor.putString("PREFS_USER_SET_SECURITY_QUESTION", json.getString("datarr"));
					prefsEditor.commit();
				}
			} catch (Exception e) {
				UiHelper.logConcatException(">>>>>>>>>> security question ", e);
				// Status 5 leads to the Oops dialog without ACTIVATE.
				status = 5;
				message = "An error occurred while processing your request. Please try again.";
				if (!AppUtils.isNetworkConnected(getActivity())) {
					message = "An error occurred while processing your request. Please check network connectivity and try again";
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(Boolean result) {
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (verificationDialog != null && verificationDialog.isShowing()) {
					verificationDialog.dismiss();
				}
				if (status == 715 || status == 1) {
					startActivity(new Intent(getActivity(), HFCSecurityQuestionsActivity.class), null);
				} else if (status != 1004 && !message.equals("CUSTOMER_BLOCKED")) {
					showResultDialog("Oops", message, false);
				}
			} catch (Exception e) {
				UiHelper.logConcatException(">>>>>>>>>> security question ", e);
			}
		}
	}
}
