/*
 * Collects a token number and an amount, confirms the payment in a dialog, takes a PIN, and sends
 * the payment from a background task before opening a status screen. The PIN is either the one
 * saved in the session or one typed on a keypad dialog. When PaymentTask gets status 301, it
 * stores svcAuthRef and starts timeoutTimer. The receiver registered in onResume then waits for an
 * auth code broadcast and resends through submitWithAuthCode, and if the timer ends first the
 * timeout dialog appears. The flow shares pin, amount, tokenNumber, svcAuthRef, authReceived,
 * status and the static cachedToken, and the account picker changes the session's default account
 * and stores it encrypted in preferences.
 */
package app.ui;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import app.log.UiHelper;
import app.net.AesCipher;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.TransactionStatusActivity;

import org.json.JSONObject;

import widget.BezelImageView;
import androidx.fragment.app.Fragment;

public class AmountInputFragment extends Fragment {

	public Button goButton;
	public Button submitButton;
	public RelativeLayout profileImageHolder, profileAccountHeader, recipientImageHolder;
	public EditText amountField, recipientField;
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	public TextView meLabel, enterPinLabel;
	public TextView amountCurrency, userAccountName, userAccountNum;
	public TextView number1, number2, number3, number4, number5, number6,
	number7, number8, number9, number0;
	public TextView phoneNumber;
	public TextView numberExtras1, numberExtras2, numberExtras3, numberExtras4, numberExtras5, numberExtras6,
	numberExtras7, numberExtras8, numberExtras9, numberExtras0;
	public Typeface lightTypeface, regularTypeface, mediumTypeface;
	public ProgressDialog progressDialog;
	public MyApplication app;
	public LinearLayout pinHolder;
	public LinearLayout number0Holder, number1Holder, number2Holder, number3Holder,
	number4Holder, number5Holder, number6Holder, number7Holder,
	number8Holder, number9Holder, numberDeleteHolder;
	public BezelImageView profileImage;
	public int profileImageWidth, profileImageHeight;
	public ImageView defaultProfileImage;
	
	/**
	 * Read from recipientField only when the submit button passes its checks, so it stays null
	 * until then, which the recipient image click handler tests for.
	 */
	public String tokenNumber;
	public AlertDialog timeoutDialog;
	/**
	 * Cleared by submitPayment and set by the first broadcast accepted by authReceiver, so later
	 * broadcasts are dropped and timeoutTimer shows its dialog only when no code arrived.
	 */
	public boolean authReceived = false;
	/**
	 * Empty means no auth step is pending, and authReceiver ignores broadcasts while it is empty;
	 * it is filled from a 301 response and sent back with the resend.
	 */
	public String svcAuthRef = "";
	
	/**
	 * Written by PaymentTask.doInBackground and read on the UI thread by onPostExecute and
	 * openStatusScreen: 1 is success, 301 asks for an auth code, 404 shows the session timeout
	 * dialog, and 4 is set when the request throws.
	 */
	public int status;
	/**
	 * Parsed once in submitPayment and reused by submitWithAuthCode, so the auth-code resend
	 * carries the first amount even if the field was edited while waiting.
	 */
	public double amount;
	/**
	 * Drawable ids popped one per PIN digit; addPinDigit refills it with six ids whenever it is
	 * empty, so the dot images repeat every six digits.
	 */
	public Stack<Integer> dotResources = new Stack<Integer>();
	public AlertDialog confirmDialog;
	public AlertDialog accountDialog;
	public AlertDialog pinDialog;
	/**
	 * Digits appended by addPinDigit, or the session's saved PIN copied in by showPinDialog.
	 */
	public String pin="";
	/**
	 * Static, so every instance of this fragment shares it; doInBackground generates it only when
	 * empty. submitWithAuthCode and openStatusScreen clear it, so those requests and the next
	 * payment get a fresh one.
	 */
	public static String cachedToken = "";
	/**
	 * Set from the response's trxid only on status 1 and handed to the status screen; it keeps an
	 * earlier value if a later attempt fails.
	 */
	public String transactionId = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.ra_payment_fragment, container, false);

		// Views are cached here and only wired up in onActivityCreated, which runs after this
		// returns, so these fields must be assigned before that call.
		amountField = (EditText) view.findViewById(R.id.amount);
		recipientField = (EditText) view.findViewById(R.id.recipient_acc);
		EditText pin = (EditText) view.findViewById(R.id.pin);
		amountCurrency = (TextView) view.findViewById(R.id.amount_currency);
		userAccountName = (TextView) view.findViewById(R.id.user_account_name);
		userAccountNum = (TextView) view.findViewById(R.id.user_account_num);
		profileAccountHeader = (RelativeLayout) view.findViewById(R.id.profile_account_header);
		submitButton = (Button) view.findViewById(R.id.submit_button);
		defaultProfileImage = (ImageView) view.findViewById(R.id.default_profile_image);
		profileImage = (BezelImageView) view.findViewById(R.id.profile_image);
		profileImageHolder = (RelativeLayout) view.findViewById(R.id.profile_image_holder);
		recipientImageHolder = (RelativeLayout) view.findViewById(R.id.recipient_image_holder);
		meLabel = (TextView) view.findViewById(R.id.me_label);
		RelativeLayout editProfileHolder = (RelativeLayout) view.findViewById(R.id.profile_info_holder);



		return view;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded once per fragment in onCreate, before any view exists, because onActivityCreated,
		// the adapter and every dialog apply these typefaces.
		lightTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
		regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
	}

	@Override
	public void onResume() {
		super.onResume();
		if (app == null){
			app = ((MyApplication) getActivity().getApplication());
		}

		// Registered on every resume and unregistered in onPause, so auth codes are received only
		// while the fragment is in the foreground; a code sent while paused is missed and
		// timeoutTimer may then show the timeout dialog.
		IntentFilter filter = new IntentFilter();

		filter.addAction("HFRraMessage.intent.MAIN");
		// From API 33 the receiver is registered as not exported, so only broadcasts from this app
		// reach it; older versions instead require the sender to hold the permission from
		// AppUtils.authCodePermission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(authReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(authReceiver, filter, AppUtils.authCodePermission(getActivity()), null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(authReceiver);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		app = (MyApplication) getActivity().getApplication();
		progressDialog = new ProgressDialog(getActivity());

		//image size for profile photo holder - used when loading the bitmaps
		profileImageWidth = getResources().getInteger(R.integer.down_sample_profile_image_width);
		profileImageHeight = getResources().getInteger(R.integer.down_sample_profile_image_height);

		// The editor is kept in a field because selectAccount writes the chosen account through it
		// later.
		prefs = getActivity().getSharedPreferences(
				"lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		meLabel.setTypeface(regularTypeface);
		userAccountName.setTypeface(regularTypeface);
		userAccountNum.setTypeface(regularTypeface);
		recipientField.setTypeface(regularTypeface);
		amountField.setTypeface(lightTypeface);
		amountCurrency.setTypeface(lightTypeface);
		submitButton.setTypeface(lightTypeface);
		
		// Extra padding is applied only above API 15; older versions keep the layout's own
		// padding.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			recipientField.setPadding(getResources().getDimensionPixelOffset(R.dimen.top_margin_medium), 
					getResources().getDimensionPixelOffset(R.dimen.funds_transfer_recipient_acc_alt_margin_top), 
					getResources().getDimensionPixelOffset(R.dimen.top_margin_medium), 
					getResources().getDimensionPixelOffset(R.dimen.funds_transfer_recipient_acc_alt_margin_top));
		}
		

		amountCurrency.setText(AppUtils.getCurrencyCode(app));

		// Without any bank account the user is sent to activation; otherwise the token and amount
		// are checked, the token first, and a confirmation dialog is built whose PROCEED action
		// continues the payment.
		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (app.getSession().bankAccounts.isEmpty()) {
					AppUtils.showActivateDialog(getActivity());
				}
				else{
					// tokenNumber is captured here and read later by PaymentTask, so a token typed
					// after confirming is not used.
					tokenNumber = recipientField.getText().toString();
					String amntStr = amountField.getText().toString();
					if (tokenNumber.equals("")){
						Toast.makeText(getActivity(), "Please enter the token number", Toast.LENGTH_LONG).show();
						return;
					}else
					if (amntStr.equals("")){
						Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
						return;
					}

					
					StringBuilder sb = UiHelper.newBuilder("Pay ");
					UiHelper.appendAppValues(app, sb, " ", amntStr, " from account ");
					// Uses the session's defaultAccount as it is at click time, with the number
					// masked, so choosing another account in the picker changes the next
					// confirmation text.
					sb.append(app.getSession().defaultAccount.get("accName")).append(" ").append(AppUtils.maskAccountNumber(app.getSession().defaultAccount.get("accNum")))
					.append(" to Rwanda Revenue Authority;\nToken number: ").append(tokenNumber);
					String message = sb.toString();

					AlertDialog.Builder alertDialogBuilder = null;

					// Above API 11 the builder is wrapped in a light holo dialog theme; older
					// versions use the activity's own theme.
					if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
						alertDialogBuilder = new AlertDialog.Builder(
								new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
					}else {
						alertDialogBuilder = new AlertDialog.Builder(getActivity());
					}
					View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_view_confirmation, null);
					TextView title = (TextView) dialogView.findViewById(R.id.title);
					TextView summary = (TextView) dialogView.findViewById(R.id.summary);
					TextView actionOk = (TextView) dialogView.findViewById(R.id.action_ok);
					TextView actionCancel = (TextView) dialogView.findViewById(R.id.action_cancel);
					
					UiHelper.setThreeTexts(message, summary, title, "Make Payment", actionOk, "PROCEED");
					actionCancel.setVisibility(View.GONE);

					title.setTypeface(regularTypeface);
					summary.setTypeface(lightTypeface);
					actionOk.setTypeface(mediumTypeface);
					actionCancel.setTypeface(mediumTypeface);
					actionCancel.setVisibility(View.GONE);

					confirmDialog = UiHelper.createLineSpacedDialog(summary, 0, 1.3f,
					alertDialogBuilder, dialogView);

					// Centred with no dimming; back or an outside touch dismisses it, which is the
					// only way to cancel because the cancel action is hidden.
					Window window = confirmDialog.getWindow();
					WindowManager.LayoutParams wlp = confirmDialog.getWindow().getAttributes();

					wlp.gravity = Gravity.CENTER;
					window.setAttributes(wlp);
					window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					confirmDialog.setCancelable(true);
					confirmDialog.setCanceledOnTouchOutside(true);

					// The listener receives the fragment itself, so it can reach pin, tokenNumber
					// and the dialogs.
					OnClickListener positiveBtnListener = new ConfirmDismissListener2(AmountInputFragment.this);
					actionOk.setOnClickListener(positiveBtnListener);

					confirmDialog.show();

				}

			}

		});

		profileImageHolder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showAccountPicker(AmountInputFragment.this);


			}
		});
		
		// Only shows a toast while tokenNumber is null or empty; since tokenNumber is set only by
		// a valid submit, the toast appears on every tap before the first confirmation.
		recipientImageHolder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tokenNumber == null || tokenNumber.equals("")){
					Toast.makeText(getActivity(), "enter the agent code", Toast.LENGTH_LONG).show();
					return;
				}
			}
		});

		// The header is filled from the session's defaultAccount, read by the accName and accNum
		// keys, only when at least one account exists; otherwise the layout's own text stays.
		if (!app.getSession().bankAccounts.isEmpty()){
			UiHelper.appendAndSetText(UiHelper.newBuilder("Me - "), app.getSession().phoneNumber, meLabel);
			meLabel.setText("From");
			userAccountName.setText(app.getSession().defaultAccount.get("accName"));
			userAccountNum.setText(AppUtils.maskAccountNumber(app.getSession().defaultAccount.get("accNum")));
			
			// An empty profileImagePath falls back to the default image; otherwise the bitmap is
			// loaded down-sampled to the integer resource sizes read above.
			if(!(app.getSession().profileImagePath.equals(""))){
				profileImage.setImageBitmap(AppUtils.loadSampledBitmap(app.getSession().profileImagePath,
						profileImageWidth, profileImageHeight));
				profileImage.setVisibility(View.VISIBLE);
				defaultProfileImage.setVisibility(View.GONE);
			}else{
				profileImage.setVisibility(View.GONE);
				defaultProfileImage.setVisibility(View.VISIBLE);
			}
			


			profileAccountHeader.setOnClickListener(new ActionClickListener21(this));
		}

		// The watcher gets the fragment so it can reach amountField while the user types.
		amountField.addTextChangedListener(new GroupingTextWatcher3(this));

	}
	
	/**
	 * Called by timeoutTimer.onFinish after it dismisses the progress dialog. It builds the
	 * centred, undimmed dialog for when no auth code arrived, and its RETRY and CANCEL actions are
	 * handled by listeners that receive this fragment.
	 */
	public final void showTimeoutDialog() {
		AlertDialog.Builder alertDialogBuilder = null;

		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
			alertDialogBuilder = new AlertDialog.Builder(
					new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
		}else {
			alertDialogBuilder = new AlertDialog.Builder(getActivity());
		}
		View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_view, null);
		TextView title = (TextView) dialogView.findViewById(R.id.title);
		TextView summary = (TextView) dialogView.findViewById(R.id.summary);
		TextView actionOk = (TextView) dialogView.findViewById(R.id.action_ok);
		TextView actionCancel = (TextView) dialogView.findViewById(R.id.action_cancel);

		UiHelper.setThreeTexts("Seems like we did not receive the Authorization Code in time.", summary, title, "Oops!", 
				actionOk, "RETRY");
		actionCancel.setText("CANCEL");
		title.setTypeface(regularTypeface);
		summary.setTypeface(lightTypeface);
		actionOk.setTypeface(lightTypeface);
		actionCancel.setTypeface(lightTypeface);

		timeoutDialog = UiHelper.createLineSpacedDialog(summary, 0, 1.4f,
				alertDialogBuilder, dialogView);

		Window window = timeoutDialog.getWindow();
		WindowManager.LayoutParams wlp = timeoutDialog.getWindow().getAttributes();

		wlp.gravity = Gravity.CENTER;
		window.setAttributes(wlp);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		timeoutDialog.setCancelable(true);
		timeoutDialog.setCanceledOnTouchOutside(true);


		actionOk.setOnClickListener(new ClearDialogListener(this));
		actionCancel.setOnClickListener(new DialogDismissFinishListener(this));
		timeoutDialog.show();

	}

	/**
	 * With an empty PIN only a toast is shown and the PIN dialog stays open. Otherwise the amount
	 * is parsed with the same grouping pattern used for display, and a first request without an
	 * auth code is started.
	 */
	public final void submitPayment() {
		if (pin.equals("")) {
			Toast.makeText(getActivity(), "Please enter pin", Toast.LENGTH_LONG).show();
		}else {
			if (pinDialog != null) {
				pinDialog.dismiss();
			}
			amount = UiHelper.parseGroupedDouble(new DecimalFormat("#,###"),
					UiHelper.getTextValue(amountField), "");
			// Resetting both before the request means a broadcast left over from an earlier
			// attempt is ignored until this request returns 301 with a new reference.
			svcAuthRef = "";
			authReceived = false;

			new PaymentTask(pin, amount, tokenNumber, "").execute();
		}
	}
	
	/**
	 * Reuses pin, amount and tokenNumber from the first attempt. Clearing cachedToken makes
	 * doInBackground generate a new token for the resend.
	 */
	public final void submitWithAuthCode(String authCode){
		cachedToken = "";
		new PaymentTask(pin, amount, tokenNumber, authCode).execute();
	}


	/**
	 * Uses the session's saved PIN when there is one, and that PIN is stored only after a
	 * successful payment, so after one success later payments skip the keypad and submit straight
	 * away. Otherwise a dimmed, fullscreen keypad dialog is built with one listener per key.
	 */
	public static void showPinDialog(AmountInputFragment fragment) {
		if (!fragment.app.getSession().savedPin.equals("")){
			fragment.pin = fragment.app.getSession().savedPin;
			fragment.submitPayment();
		}else {
			// Cleared so digits from an earlier keypad session are not prefixed to the new PIN.
			fragment.pin = "";
			float zoom = fragment.getResources().getInteger(R.integer.down_sample_headline_image_width);
			AlertDialog.Builder alertDialogBuilder = null;

			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
				alertDialogBuilder = new AlertDialog.Builder(
						new ContextThemeWrapper(fragment.getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
			}else {
				alertDialogBuilder = new AlertDialog.Builder(fragment.getActivity());
			}
			View dialogView = fragment.getActivity().getLayoutInflater().inflate(R.layout.passcode_layout, null);
			fragment.phoneNumber = (TextView) dialogView.findViewById(R.id.phone_number);
			fragment.enterPinLabel = (TextView) dialogView.findViewById(R.id.enter_pin_label);
			fragment.phoneNumber.setLineSpacing(0, 1.1f);
			fragment.pinHolder = (LinearLayout) dialogView.findViewById(R.id.pin_holder);
			fragment.number1 = (TextView) dialogView.findViewById(R.id.number_1);
			fragment.number2 = (TextView) dialogView.findViewById(R.id.number_2);
			fragment.number3 = (TextView) dialogView.findViewById(R.id.number_3);
			fragment.number4 = (TextView) dialogView.findViewById(R.id.number_4);
			fragment.number5 = (TextView) dialogView.findViewById(R.id.number_5);
			fragment.number6 = (TextView) dialogView.findViewById(R.id.number_6);
			fragment.number7 = (TextView) dialogView.findViewById(R.id.number_7);
			fragment.number8 = (TextView) dialogView.findViewById(R.id.number_8);
			fragment.number9 = (TextView) dialogView.findViewById(R.id.number_9);
			fragment.number0 = (TextView) dialogView.findViewById(R.id.number_0);
			ImageView numberDeleteImage = (ImageView) dialogView.findViewById(R.id.number_delete_image);
			fragment.numberExtras1 = (TextView) dialogView.findViewById(R.id.number_extras_1);
			fragment.numberExtras2 = (TextView) dialogView.findViewById(R.id.number_extras_2);
			fragment.numberExtras3 = (TextView) dialogView.findViewById(R.id.number_extras_3);
			fragment.numberExtras4 = (TextView) dialogView.findViewById(R.id.number_extras_4);
			fragment.numberExtras5 = (TextView) dialogView.findViewById(R.id.number_extras_5);
			fragment.numberExtras6 = (TextView) dialogView.findViewById(R.id.number_extras_6);
			fragment.numberExtras7 = (TextView) dialogView.findViewById(R.id.number_extras_7);
			fragment.numberExtras8 = (TextView) dialogView.findViewById(R.id.number_extras_8);
			fragment.numberExtras9 = (TextView) dialogView.findViewById(R.id.number_extras_9);
			fragment.numberExtras0 = (TextView) dialogView.findViewById(R.id.number_extras_0);
			fragment.number1Holder = (LinearLayout) dialogView.findViewById(R.id.number_1_holder);
			fragment.number2Holder = (LinearLayout) dialogView.findViewById(R.id.number_2_holder);
			fragment.number3Holder = (LinearLayout) dialogView.findViewById(R.id.number_3_holder);
			fragment.number4Holder = (LinearLayout) dialogView.findViewById(R.id.number_4_holder);
			fragment.number5Holder = (LinearLayout) dialogView.findViewById(R.id.number_5_holder);
			fragment.number6Holder = (LinearLayout) dialogView.findViewById(R.id.number_6_holder);
			fragment.number7Holder = (LinearLayout) dialogView.findViewById(R.id.number_7_holder);
			fragment.number8Holder = (LinearLayout) dialogView.findViewById(R.id.number_8_holder);
			fragment.number9Holder = (LinearLayout) dialogView.findViewById(R.id.number_9_holder);
			LinearLayout goHolder = (LinearLayout) dialogView.findViewById(R.id.go_holder);
			fragment.number0Holder = (LinearLayout) dialogView.findViewById(R.id.number_0_holder);
			fragment.numberDeleteHolder = (LinearLayout) dialogView.findViewById(R.id.number_delete_holder);
			fragment.goButton = (Button) dialogView.findViewById(R.id.go_button);

			fragment.number1.setTypeface(fragment.mediumTypeface);
			fragment.number2.setTypeface(fragment.mediumTypeface);
			fragment.number3.setTypeface(fragment.mediumTypeface);
			fragment.number4.setTypeface(fragment.mediumTypeface);
			fragment.number5.setTypeface(fragment.mediumTypeface);
			fragment.number6.setTypeface(fragment.mediumTypeface);
			fragment.number7.setTypeface(fragment.mediumTypeface);
			fragment.number8.setTypeface(fragment.mediumTypeface);
			fragment.number9.setTypeface(fragment.mediumTypeface);
			fragment.number0.setTypeface(fragment.mediumTypeface);
			fragment.numberExtras1.setTypeface(fragment.lightTypeface);
			fragment.numberExtras2.setTypeface(fragment.lightTypeface);
			fragment.numberExtras3.setTypeface(fragment.lightTypeface);
			fragment.numberExtras4.setTypeface(fragment.lightTypeface);
			fragment.numberExtras5.setTypeface(fragment.lightTypeface);
			fragment.numberExtras6.setTypeface(fragment.lightTypeface);
			fragment.numberExtras7.setTypeface(fragment.lightTypeface);
			fragment.numberExtras8.setTypeface(fragment.lightTypeface);
			fragment.numberExtras9.setTypeface(fragment.lightTypeface);
			fragment.numberExtras0.setTypeface(fragment.lightTypeface);
			fragment.phoneNumber.setTypeface(fragment.lightTypeface);
			fragment.enterPinLabel.setTypeface(fragment.regularTypeface);
			fragment.enterPinLabel.setText("Enter Mobi PIN");


			// Each digit holder has its own listener class, so the digit that key adds is decided
			// inside that class rather than here.
			fragment.number1Holder.setOnClickListener(new ModeClickListener6(fragment));
			fragment.number2Holder.setOnClickListener(new SetModeClickListener3(fragment));
			fragment.number3Holder.setOnClickListener(new SelectModeClickListener(fragment));
			fragment.number4Holder.setOnClickListener(new ExpandClickListener(fragment));
			fragment.number5Holder.setOnClickListener(new StepClickListener3(fragment));
			fragment.number6Holder.setOnClickListener(new DigitKeyListener(fragment));
			fragment.number7Holder.setOnClickListener(new ActivateSevenListener(fragment));
			fragment.number8Holder.setOnClickListener(new MenuClickListener(fragment));
			fragment.number9Holder.setOnClickListener(new DigitKeyListener3(fragment));
			fragment.number0Holder.setOnClickListener(new PinKeyListener(fragment));


			fragment.numberDeleteHolder.setOnClickListener(new BackspaceClickListener(fragment));

			// The go button's listener receives the fragment and therefore has access to pin and
			// submitPayment.
			fragment.goButton.setOnClickListener(new DismissAndRetryListener2(fragment));

			alertDialogBuilder.setView(dialogView);
			fragment.pinDialog = alertDialogBuilder.create();

			WindowManager.LayoutParams wlp = fragment.pinDialog.getWindow().getAttributes();

			fragment.pinDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			fragment.pinDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			fragment.pinDialog.getWindow().setAttributes(wlp);
			fragment.pinDialog.show();
		}
	}


	/**
	 * Takes pin, amount, token and auth code as they are at construction. Its results go into the
	 * outer fields status and transactionId and into its own message, which onPostExecute reads;
	 * the Boolean result is not used.
	 */
	public class PaymentTask extends AsyncTask<Integer, Void, Boolean> {
		public String message;
		public String pin;
		public double amount;
		public String tokenNumber;
		public String authCode;

		public PaymentTask(String pin, double amount, String tokenNumber, String authCode){
			this.pin = pin;
			this.amount = amount;
			this.tokenNumber = tokenNumber;
			this.authCode = authCode;
		}

		@Override
		public Boolean doInBackground(Integer... params) {
			try {
				JSONObject response = null;
				AesCipher aesCipher = new AesCipher(app, true);
				// The token is generated only when empty, so a request made after a 301 without
				// clearing it sends the same token again.
				if (cachedToken.equals("")){
					cachedToken = AppUtils.generateTimestampToken(aesCipher);
				}
				String trToken = tokenNumber + "*" + tokenNumber + "*" + tokenNumber + "*" + tokenNumber + "*" + tokenNumber + "*" 
						+ tokenNumber + "*" + tokenNumber + "*" + tokenNumber + "*" + tokenNumber + "*" 
						+ tokenNumber + "*" + tokenNumber + "*" + tokenNumber + "*" + tokenNumber + "*" 
						+ tokenNumber + "*" + tokenNumber + "*" + tokenNumber; // the token number 16 times, joined by "*"

				String localTransactionId = ">>>>>>>>>" + trToken;

				// Sends the session identifiers, the default account number, the PIN and amount,
				// plus svcAuthRef (empty on a first attempt, set after a 301) and authCode (empty
				// unless this is the resend).
				response = ServiceRequests.sendCountryPayment(getActivity(),
						aesCipher,
						app, "RRA", app.getSession().installationId, app.getSession().subscriberId,
						app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"), pin, tokenNumber, amount,
						trToken, 1, cachedToken, svcAuthRef, authCode);

				status = response.getInt("status");
				message = response.getString("message");

				// A 301 only records the auth reference; the payment is finished by the resend
				// that authReceiver triggers when the code arrives.
				if (status == 301){
					svcAuthRef = response.getString("svc_auth_ref");
				}else{
					// On success the display name is taken from cust_name when the response has
					// it, otherwise it is extracted from the message, and today's formatted date
					// is saved under the option key.
					if (status == 1){
						transactionId = response.getString("trxid");
						Date d = new Date();
						String today = DateFormat.getMediumDateFormat(getActivity()).format(d);
						String title = "MTAANI";
						LogEntry logEntry = new LogEntry(1L, 5, title, message, today);

						if (response.has("cust_name")) {
							app.getSession().setDisplayName(response.getString("cust_name"));
						} else {
							String customerName = AppUtils.extractCustomerName(message, app.getSession().displayName);
							app.getSession().setDisplayName(customerName);
						}

						SharedPreferences.Editor editor = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE).edit();
						editor.putString("PS_LAST_TIME_OPTION_5", today);
						editor.commit();
					}
				}

			} catch (Exception e) {
				// Any exception, including a null response or a missing key, gives status 4; the
				// message then mentions the connection when no network is found.
				status = 4;
				message = "An error occurred.";
				if (!AppUtils.isNetworkConnected(getActivity())){
					message = "An error occurred. Kindly check your internet connection";
				}
			}
			return null;
		}



		@Override
		public void onPostExecute(Boolean result) {
			try{
				if (status == 404){
					progressDialog.dismiss();
					AppUtils.showSessionTimeoutDialog(
							getActivity());
				}else {
					if (status == 301) {
						// cancel before start restarts the 30 second wait from zero for each 301,
						// instead of letting an earlier countdown finish early.
						timeoutTimer.cancel();
						timeoutTimer.start();
						
						
					}else {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						openStatusScreen(message, amount);
						if (status == 1){
							// Saving the PIN only on success is what lets showPinDialog skip the
							// keypad next time.
							app.getSession().savedPin = pin;
							app.restartTimer();
						}
					}
				}
			}catch (Exception ee){
				// If any step above throws, the server message is shown as a toast and the
				// progress dialog is closed, with errors during that close ignored.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
				}
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
				}
			}

		}

		@Override
		public void onPreExecute() {
			// The progress dialog stays open through a 301, and timeoutTimer uses whether it is
			// still showing to decide on the timeout dialog.
			progressDialog.setMessage("Processing...");
			progressDialog.show();
		}
	}

	/**
	 * Appends one digit to the PIN and one dot view to pinHolder. The stack is filled in the order
	 * dot6, dot4, dot3, dot2, dot1, dot7 and pops from the end, so digits one to six show dot7,
	 * dot1, dot2, dot3, dot4, dot6, and the seventh digit refills it and shows dot7 again.
	 */
	public static void addPinDigit(AmountInputFragment fragment, int digit){
		fragment.pin = fragment.pin + String.valueOf(digit);

		// Inflated with attachToRoot false so it takes pinHolder's layout params, then added
		// explicitly.
		View pinEntry = fragment.getActivity().getLayoutInflater().inflate(R.layout.passcode_pin_entry, fragment.pinHolder, false);
		ImageView imageView = (ImageView) pinEntry.findViewById(R.id.pin_entry);
		if (fragment.dotResources.isEmpty()) {
			fragment.dotResources.add(R.drawable.dot6);
			fragment.dotResources.add(R.drawable.dot4);
			fragment.dotResources.add(R.drawable.dot3);
			fragment.dotResources.add(R.drawable.dot2);
			fragment.dotResources.add(R.drawable.dot1);
			fragment.dotResources.add(R.drawable.dot7);
		}

		imageView.setImageResource(fragment.dotResources.pop());
		fragment.pinHolder.addView(pinEntry);
	}

	/**
	 * Builds a centred, undimmed, cancellable dialog listing the session's bank accounts, with a
	 * Select Account header row; tapping a row or its checkbox calls selectAccount.
	 */
	public static void showAccountPicker(AmountInputFragment fragment){
		int zoom = fragment.getResources().getInteger(R.integer.down_sample_headline_image_width);
		AccountAdapter accountAdapter = fragment.new AccountAdapter(fragment.getActivity(), fragment.app.getSession().bankAccounts);
		AlertDialog.Builder alertDialogBuilder = null;

		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
			alertDialogBuilder = new AlertDialog.Builder(
					new ContextThemeWrapper(fragment.getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
		}else {
			alertDialogBuilder = new AlertDialog.Builder(fragment.getActivity());
		}
		View dialogView = fragment.getActivity().getLayoutInflater().inflate(R.layout.select_user_account, null);
		View view = ((LayoutInflater) fragment.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.user_accounts_header, null, false);
		ListView headerView = (ListView) dialogView.findViewById(R.id.list_profile);
		// The header is added before setAdapter, and as the list's first row it shifts every
		// account row down one list position.
		headerView.addHeaderView(view);
		headerView.setAdapter(accountAdapter);

		TextView headerKey = (TextView) view.findViewById(R.id.user_account_profile_summary);
		headerKey.setText("Select Account");
		headerKey.setTypeface(fragment.regularTypeface);

		alertDialogBuilder.setView(dialogView);
		fragment.accountDialog = alertDialogBuilder.create();

		Window window = fragment.accountDialog.getWindow();
		WindowManager.LayoutParams wlp = fragment.accountDialog.getWindow().getAttributes();

		wlp.gravity = Gravity.CENTER;
		window.setAttributes(wlp);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		fragment.accountDialog.setCancelable(true);
		fragment.accountDialog.setCanceledOnTouchOutside(true);
		fragment.accountDialog.show();
	}

	/**
	 * Adapter over the session's account maps, read by the accName and accNum keys; rows are
	 * recycled through an AccountViewHolder stored in each view's tag.
	 */
	public class AccountAdapter extends BaseAdapter{
		public Context context;
		public List<HashMap<String, String>> accounts = new ArrayList<HashMap<String, String>>();

		public AccountAdapter(Context context, List<HashMap<String, String>> accounts) {
			this.context = context;
			this.accounts = accounts;

		}

		@Override
		public int getCount() {
			return this.accounts.size();
		}

		@Override
		public Object getItem(int position) {
			return accounts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(this.context);
			final HashMap<String, String> account = accounts.get(position);
			// A recycled convertView already carries its holder in the tag, so the child views are
			// looked up only when a row is first inflated.
			AccountViewHolder accountViewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.user_account_layout, parent, false);
				accountViewHolder = new AccountViewHolder();
				accountViewHolder.nameView = (TextView) convertView.findViewById(R.id.user_account_name);
				accountViewHolder.numberView = (TextView) convertView.findViewById(R.id.user_account_number);
				accountViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_account);
				convertView.setTag(accountViewHolder);
			}else{
				accountViewHolder = (AccountViewHolder) convertView.getTag();
			}

			accountViewHolder.nameView.setTypeface(regularTypeface);
			accountViewHolder.numberView.setTypeface(lightTypeface);

			accountViewHolder.nameView.setText(account.get("accName"));
			accountViewHolder.numberView.setText(AppUtils.maskAccountNumber(account.get("accNum")));

			final String accNum = account.get("accNum");
			// The checkbox is set on every bind, not just on inflate, because a recycled row may
			// still be checked for a different account.
			if (accNum.equals(app.getSession().defaultAccount.get("accNum"))){
				accountViewHolder.checkBox.setChecked(true);
			}else{
				accountViewHolder.checkBox.setChecked(false);
			}

			convertView.setTag(accountViewHolder);
			// Row and checkbox both select the account and close the dialog, so tapping either
			// gives the same result.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					selectAccount(AmountInputFragment.this, account);
					accountDialog.dismiss();
				}
			});

			accountViewHolder.checkBox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					selectAccount(AmountInputFragment.this, account);
					accountDialog.dismiss();
				}
			});
			return convertView;
		}	

	}

	/**
	 * Updates the header and the session's default account, then stores the account map as JSON,
	 * encrypted and hex-encoded, under PS_DEFAULT_ACCOUNT. If encryption throws, the session and
	 * header still show the new account while the stored preference keeps its earlier value.
	 */
	public static void selectAccount(AmountInputFragment fragment, HashMap<String, String> account){
		fragment.userAccountName.setText(account.get("accName"));
		fragment.userAccountNum.setText(AppUtils.maskAccountNumber(account.get("accNum")));
		fragment.app.getSession().defaultAccount = account;

		String accJson = UiHelper.mapToJson(account);

		try {

			byte[] encjsonByte = new AesCipher(fragment.app, true).encrypt(accJson);

			String encryptedAcc = AesCipher.toHex(encjsonByte);

			fragment.prefsEditor.putString("PS_DEFAULT_ACCOUNT", encryptedAcc);
			fragment.prefsEditor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * Holds the three child views of a recycled account row so getView can rebind them without
	 * another lookup.
	 */
	public class AccountViewHolder {
		public TextView nameView;
		public TextView numberView;
		public CheckBox checkBox;
	}

	/**
	 * Runs 30000 ms with a tick every 1500 ms; the ticks do nothing, so only the finish after 30
	 * seconds matters.
	 */
	public CountDownTimer timeoutTimer = new CountDownTimer(30000, 1500) {

		public void onTick(long millisUntilFinished) {
		}

		public void onFinish() {
			// The timeout dialog appears only if no code was accepted and the progress dialog is
			// still up, so a finish after the request ended or the dialog closed does nothing.
			if (!authReceived){
				try {
					if (progressDialog != null && progressDialog.isShowing()){
						progressDialog.dismiss();
						showTimeoutDialog();
					}
				} catch (Exception e) {
				}
			}
			
		}
	};
	
	/**
	 * Accepts only the first broadcast after a 301. The flag is set before resubmitting so a
	 * duplicate arriving during the resend is dropped, and the code is read from the HFSVCAUTHCODE
	 * extra.
	 */
	public BroadcastReceiver authReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (authReceived || svcAuthRef.equals("")) {
				return;
			}
			authReceived = true;
			try{
				String authCode = intent.getStringExtra("HFSVCAUTHCODE");
				submitWithAuthCode(authCode);
				
			}catch (Exception e) {
			}
		}
	};


	/**
	 * Hands status, message, transaction id, amount and labels to TransactionStatusActivity
	 * through its static fields before starting it, then logs a success or failure analytics
	 * event.
	 */
	public final void openStatusScreen(String message, double amount){
		// Clearing the shared token here means the next payment, from this or another instance,
		// generates a new one.
		cachedToken = "";
		TransactionStatusActivity.trxType = status;
		TransactionStatusActivity.statusSummary = message;
		TransactionStatusActivity.description = message;
		TransactionStatusActivity.selectedTagId = transactionId;
		TransactionStatusActivity.statusLabelText = "PAID TO RRA";
		TransactionStatusActivity.amountValue = amount;
		TransactionStatusActivity.serviceCode = "RRA";
		TransactionStatusActivity.tagIndex = 1;

		Intent intent = new Intent(getActivity(), TransactionStatusActivity.class);
		startActivity(intent, null);
		
		FirebaseAnalytics firebaseAnalyticsInstance = FirebaseAnalytics.getInstance(getActivity());
		if (status == 1){
			Bundle bundle = new Bundle();

			bundle.putString(FirebaseAnalytics.Param.VALUE, String.valueOf(amount));
			bundle.putString(FirebaseAnalytics.Param.CURRENCY, AppUtils.getCurrencyCode(app));

			// The expense category is added only when TagTransactionFragment has a selected value;
			// otherwise the event carries just value and currency.
			ButtonStyle ec = TagTransactionFragment.selectedAccount;
			if (ec != null){
				bundle.putString("expense_category", ec.label);
			}

			firebaseAnalyticsInstance.logEvent("rra_payment", bundle);
		}else{
			UiHelper.logEventWithBundle("service", "RRA", firebaseAnalyticsInstance, "transaction_failed");
		}

		// The host activity is finished only on success; after a failure it stays open behind the
		// status screen so the user can try again.
		if (status == 1){
			getActivity().finish();
		}
	}
}
