/*
 * Lets the user send money from one of their bank accounts to a phone number, either their own or
 * one typed or picked from contacts. The Send button validates the input, normalizes the number
 * and shows a confirmation dialog. promptForPin either reuses a saved PIN or opens a keypad
 * dialog; submitPayment then parses the amount and runs SendMoneyTask off the UI thread, which
 * leaves its outcome in the shared fields statusCode, responseMessage and pendingReference. A
 * status of 301 stores an auth reference and starts a 30-second timer. An auth code arriving
 * through authReceiver, which is registered only between onResume and onPause, triggers a resend
 * through sendWithAuthCode; if no code arrives in time, the timer shows a retry dialog.
 */
package app.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renlelix.contacts.ContactsListActivity;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import ke.co.hfgroup.android.MasterPassActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

import org.json.JSONObject;

import widget.BezelImageView;

import app.base.AppBaseView;
import app.net.AesCipher;
import app.log.UiHelper;
import app.bank.helper.BankHelper;

public class SendMoneyFragment extends Fragment {
	public MyApplication app;

	/**
	 * Preference key under which saveLastTimePref stores the medium-format date of the last
	 * transfer that returned status 1.
	 */
	private final static String PS_LAST_TRANS_TIME = "PS_LAST_TIME_OPTION_1";
	public ProgressDialog progressDialog;
	public TextView recipientInitials, userAccountName, userAccountNumber, amountCurrency, phoneNumberView, enterPinLabel,
			keypadDigit1, keypadDigit2, keypadDigit3, keypadDigit4, keypadDigit5, keypadDigit6, keypadDigit7,
			keypadDigit8, keypadDigit9, keypadDigit0, keypadExtra1, keypadExtra2, keypadExtra3, keypadExtra4,
			keypadExtra5, keypadExtra6, keypadExtra7, keypadExtra8, keypadExtra9, keypadExtra0, meLabel;
	public Typeface lightFont, regularFont, mediumFont;
	public RadioButton selfRadio, otherRadio;
	public LinearLayout pinHolder, keypadDigit1Holder, keypadDigit2Holder, keypadDigit3Holder, keypadDigit4Holder,
			keypadDigit5Holder, keypadDigit6Holder, keypadDigit7Holder, keypadDigit8Holder, keypadDigit9Holder,
			keypadDigit0Holder, keypadDeleteHolder;
	public EditText recipientName, recipientAccount, amountField;
	public Button submitButton, goButton;
	public RelativeLayout profileImageHolder, recipientImageHolder, profileAccountHeader;
	public BezelImageView profileImage, recipientImage;
	public AlertDialog confirmDialog, passcodeDialog, retryDialog, accountDialog;
	/**
	 * pendingReference starts empty and takes svc_auth_ref from a 301 response. From then on,
	 * every SendMoneyTask of this instance sends it, including the resend that carries the auth
	 * code. recipientPhone holds the number after normalization by the Send button.
	 */
	public String pendingReference = "", recipientPhone;
	public int profileImageWidth, profileImageHeight, statusCode;
	/**
	 * Digits accumulate here as a string. promptForPin clears it before showing the keypad, or
	 * replaces it with the saved PIN.
	 */
	public String pinEntered = "";
	/**
	 * Set by submitPayment from the amount field. sendWithAuthCode reuses it, so a resend carries
	 * the same value as the first attempt.
	 */
	public double amount;
	/**
	 * Dot drawables for PIN entry, consumed by submitDigit. Because add pushes onto the top and
	 * pop takes from the top, the six entries come out as dot7, dot1, dot2, dot3, dot4, dot6. A
	 * seventh digit finds the stack empty and refills it.
	 */
	public Stack<Integer> dotImages = new Stack<>();
	/**
	 * Static, so it is shared by all instances. When it is empty, SendMoneyTask generates a new
	 * token; otherwise the existing token is reused across tasks.
	 */
	public static String sessionKey = "";
	/**
	 * Static and defaulting to "2". The Send button forces "2" for any country code other than
	 * 250, 256 or 255. For those three codes, an empty value blocks submission.
	 */
	public static String operatorCode = "2";
	public String lastTransactionTime;
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	/**
	 * When true, the next onResume clears the recipient fields once and resets the flag before
	 * doing anything else.
	 */
	public static boolean resetFormPending;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated with attachToRoot false because the fragment framework attaches the returned
		// view itself.
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.mpesa, container, false);

		amountField = (EditText) rootView.findViewById(R.id.amount);
		recipientAccount = (EditText) rootView.findViewById(R.id.recipient_acc);
		recipientName = (EditText) rootView.findViewById(R.id.recipient_name);
		EditText pin = (EditText) rootView.findViewById(R.id.pin);
		amountCurrency = (TextView) rootView.findViewById(R.id.amount_currency);
		recipientInitials = (TextView) rootView.findViewById(R.id.recipient_image_alt);
		userAccountName = (TextView) rootView.findViewById(R.id.user_account_name);
		userAccountNumber = (TextView) rootView.findViewById(R.id.user_account_num);
		profileAccountHeader = (RelativeLayout) rootView.findViewById(R.id.profile_account_header);
		submitButton = (Button) rootView.findViewById(R.id.submit_button);
		profileImage = (BezelImageView) rootView.findViewById(R.id.profile_image);
		profileImageHolder = (RelativeLayout) rootView.findViewById(R.id.profile_image_holder);
		recipientImage = (BezelImageView) rootView.findViewById(R.id.recipient_image);
		recipientImageHolder = (RelativeLayout) rootView.findViewById(R.id.recipient_image_holder);
		meLabel = (TextView) rootView.findViewById(R.id.me_label);
		selfRadio = (RadioButton) rootView.findViewById(R.id.radio_self);
		otherRadio = (RadioButton) rootView.findViewById(R.id.radio_other);
		RelativeLayout profileInfoHolder = (RelativeLayout) rootView.findViewById(R.id.profile_info_holder);

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so authReceiver only handles broadcasts while
		// the fragment is resumed. A code broadcast while paused is not seen here.
		getActivity().unregisterReceiver(authReceiver);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The three typefaces are created once per fragment instance and shared by every view and
		// dialog built later. createFromAsset throws if the font file is absent from the assets.
		lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
		regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
	}

	@Override
	public void onResume() {
		super.onResume();

		// Assigns app only if it is still null; onActivityCreated also assigns it unconditionally.
		if (app == null)
			app = (MyApplication) getActivity().getApplication();

		// Consumes the reset flag before clearing, so the reset happens once per time the flag is
		// raised.
		if (resetFormPending) {
			resetFormPending = false;
			recipientName.setText("");
			recipientAccount.setText("");
			String recPhotoURL = "";

			if (recPhotoURL != "") {
				FragmentActivity activity = getActivity();

				TypedValue tv = new TypedValue();

				getActivity().getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, tv, true);
				DisplayMetrics dm = new DisplayMetrics();

				getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Converts the theme's list item height attribute into pixels for the current
				// display; that pixel size is passed to the image loader.
				int pixelVal = (int) tv.getDimension(dm);
				AppBaseView bitmapLoader = new ImageBitmapLoader(this, activity, pixelVal);
				bitmapLoader.setPlaceholder(R.drawable.avatar);
				bitmapLoader.addImageCache(getActivity().getSupportFragmentManager(), 0.1f);

				if (recPhotoURL != "") {
					bitmapLoader.loadImage(recPhotoURL, recipientImage);
				}
				recipientImage.setVisibility(View.VISIBLE);
				recipientInitials.setVisibility(View.GONE);
			} else {
				// Shows the initials view in place of the photo whenever this branch is taken.
				recipientImage.setVisibility(View.GONE);
				recipientInitials.setVisibility(View.VISIBLE);
			}
		}
		// The auth broadcast must carry this action to reach authReceiver. Registration is
		// repeated on each resume because onPause unregisters it each time.
		IntentFilter intentFilter = new IntentFilter("HFMpsMessage.intent.MAIN");
		AppUtils.registerAuthReceiver(getActivity(), authReceiver, intentFilter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Everything below reads the session through app, so the session must already hold
		// accounts, the phone number and the default account.
		app = (MyApplication) getActivity().getApplication();

		// assign profile image dimensions
		profileImageWidth = getResources().getInteger(R.integer.down_sample_profile_image_width);
		profileImageHeight = getResources().getInteger(R.integer.down_sample_profile_image_height);
		// prefsEditor is kept as a field so setUserAccount can write the default account later
		// without reopening the preferences.
		prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		meLabel.setTypeface(regularFont);
		userAccountName.setTypeface(regularFont);
		userAccountNumber.setTypeface(regularFont);
		recipientAccount.setTypeface(regularFont);
		recipientName.setTypeface(regularFont);
		amountField.setTypeface(lightFont);
		amountCurrency.setTypeface(lightFont);
		submitButton.setTypeface(lightFont);
		submitButton.setText("Send");
		selfRadio.setTypeface(lightFont);
		otherRadio.setTypeface(lightFont);

		// One progress dialog is shared by every SendMoneyTask. Its showing state decides whether
		// the timeout dialog appears.
		progressDialog = new ProgressDialog(getActivity());
		int apiVersion = Build.VERSION.SDK_INT;

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				app.getSession().bankAccounts.isEmpty();

				// An empty number shows a toast and returns before normalization, so no
				// confirmation dialog opens. A non-empty number is normalized with the session
				// country code and stored in the field that SendMoneyTask later reads.
				recipientPhone = recipientAccount.getText().toString();
				recipientName.getText().toString();
				String amount = amountField.getText().toString();

				if (recipientPhone.equals("")) {
					Toast.makeText(getActivity(), "Please enter the phone number you wish to send to",
							Toast.LENGTH_LONG).show();
					return;
				} else {

					recipientPhone = BankHelper.normalizePhoneNumber(recipientPhone,
							app.getSession().countryCode);

					// The amount text is only checked for being non-empty here. Parsing happens
					// later in submitPayment.
					if (amount.equals("")) {
						Toast.makeText(getActivity(), "Please enter amount", Toast.LENGTH_LONG).show();
						return;
					} else {

						// For these three country codes an operator must already be chosen; every
						// other country code forces operatorCode to "2".
						if (app.getSession().countryCode.equals("250")
								|| app.getSession().countryCode.equals("256")
								|| app.getSession().countryCode.equals("255")) {
							if (operatorCode.equals("")) {
								Toast.makeText(getActivity(), "Please select the network operator", Toast.LENGTH_LONG)
										.show();
								return;
							}
						} else {
							operatorCode = "2";
						}

						String capNetwr = ">>>>>" + app.getSession().countryCode + ">>>>>" + operatorCode;

						// The label defaults to "number" and is replaced only on an exact match of
						// country code and operator code. For example, country 250 with operator
						// "2" matches none of its three cases, so the label stays "number". Any
						// country code outside the three listed gets the fixed label in the last
						// else.
						String opAcctName = "number";

						if (app.getSession().countryCode.equals("250")) {
							if (operatorCode.equals("167")) {
								opAcctName = "Airtel number";
							} else if (operatorCode.equals("MTN")) {
								opAcctName = "MTN number";
							} else if (operatorCode.equals("TGO")) {
								opAcctName = "Tigo number";
							}
						} else if (app.getSession().countryCode.equals("256")) {
							if (operatorCode.equals("28")) {
								opAcctName = "Airtel number";
							} else if (operatorCode.equals("MTN")) {
								opAcctName = "MTN number";
							}
						} else if (app.getSession().countryCode.equals("255")) {

							if (operatorCode.equals("amcashin")) {
								opAcctName = "Airtel number";
							} else if (operatorCode.equals("vmcashin") || operatorCode.equals("tpcashin")) {
								opAcctName = "MPESA number";
							}
						} else {
							opAcctName = "MPESA number";
						}

						// Builds the confirmation text in this order: amount and values added by
						// UiHelper, default account name, masked account number, operator label,
						// then the normalized recipient number.
						StringBuilder confirmBuilder = UiHelper.newBuilder("Send ");
						UiHelper.appendAppValues(app, confirmBuilder, " ", amount, " from account ");
						String confirmMsgErr = confirmBuilder
								.append(app.getSession().defaultAccount.get("accName"))
								.append(" ")
								.append(AppUtils.maskAccountNumber(app.getSession().defaultAccount.get("accNum")))
								.append(" to ").append(opAcctName).append(" ").append(recipientPhone).toString();

						// Country codes 250 and 256 get the title "Send Money"; every other code,
						// including 255, gets the longer title.
						String txnHumanName = app.getSession().countryCode.equals("250")
								|| app.getSession().countryCode.equals("256") ? "Send Money" : "Send Money to MPESA";

						int buildVer = Build.VERSION.SDK_INT;
						ContextThemeWrapper someThemeWrapper = new ContextThemeWrapper(getActivity(),
								android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(someThemeWrapper);
						LayoutInflater inflater = getActivity().getLayoutInflater();
						View dialogLayout = inflater.inflate(R.layout.dialog_view_confirmation, null);
						TextView txtTitle = (TextView) dialogLayout.findViewById(R.id.title);
						final TextView txtSummary = (TextView) dialogLayout.findViewById(R.id.summary);
						TextView txtOk = (TextView) dialogLayout.findViewById(R.id.action_ok);
						TextView txtCancel = (TextView) dialogLayout.findViewById(R.id.action_cancel);

						UiHelper.setThreeTexts(confirmMsgErr, txtSummary, txtTitle, txnHumanName, txtOk, "PROCEED");
						// With the cancel action hidden, the dialog closes only through PROCEED,
						// the back key or a touch outside, as allowed by the two cancelable
						// settings below.
						txtCancel.setVisibility(View.GONE);

						txtTitle.setTypeface(regularFont);
						txtSummary.setTypeface(lightFont);
						txtOk.setTypeface(mediumFont);
						txtCancel.setTypeface(mediumFont);
						txtCancel.setVisibility(View.GONE);
						confirmDialog = UiHelper.createLineSpacedDialog(txtSummary, 0f, 1.3f, alertDialogBuilder,
								dialogLayout);
						Window window = confirmDialog.getWindow();
						WindowManager.LayoutParams wlp = confirmDialog.getWindow().getAttributes();
						wlp.gravity = Gravity.CENTER;
						window.setAttributes(wlp);
						window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
						confirmDialog.setCancelable(true);
						confirmDialog.setCanceledOnTouchOutside(true);

						// PROCEED is handled by DismissRetryListener, which receives this
						// fragment.
						txtOk.setOnClickListener(new DismissRetryListener(SendMoneyFragment.this));

						confirmDialog.show();

					}
				}

			}
		});

		profileImageHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int bpwidth_id = getResources().getInteger(R.integer.down_sample_headline_image_width);
				// The adapter is given the session's bankAccounts list itself, so rows reflect
				// that list as it is when they are drawn.
				AccountListAdapter alAdapter = new AccountListAdapter(getActivity(), app.getSession().bankAccounts);

				int apiVersion = Build.VERSION.SDK_INT;
				ContextThemeWrapper someThemeWrapper = new ContextThemeWrapper(getActivity(),
						android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(someThemeWrapper);
				LayoutInflater inflater = getActivity().getLayoutInflater();
				View dialogLayout = inflater.inflate(R.layout.select_user_account, null);

				LayoutInflater inflater_ = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View semiTransparentView = inflater_.inflate(R.layout.user_accounts_header, null, false);
				ListView userProfileList = (ListView) dialogLayout.findViewById(R.id.list_profile);

				// The header is added before setAdapter; older Android versions require that order
				// for ListView headers.
				userProfileList.addHeaderView(semiTransparentView);

				userProfileList.setAdapter(alAdapter);

				TextView accSummary = (TextView) semiTransparentView
						.findViewById(R.id.user_account_profile_summary);
				accSummary.setText("Select Account");
				accSummary.setTypeface(regularFont);
				alertDialogBuilder.setView(dialogLayout);

				// Kept in a field so that row and checkbox clicks in AccountListAdapter can
				// dismiss it after a selection.
				accountDialog = alertDialogBuilder.create();

				Window window = accountDialog.getWindow();
				WindowManager.LayoutParams wlp = accountDialog.getWindow().getAttributes();
				wlp.gravity = Gravity.CENTER;
				window.setAttributes(wlp);
				window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				accountDialog.setCancelable(true);
				accountDialog.setCanceledOnTouchOutside(true);
				accountDialog.show();
			}
		});

		recipientImageHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches to other-recipient mode: clears both fields, lets the number be typed,
				// locks the name and flips the radios. Then it opens the contact picker, asking
				// for the contacts permission first if needed.
				recipientAccount.setText("");
				recipientName.setText("");
				recipientImage.setImageResource(R.drawable.avatar);
				recipientAccount.setEnabled(true);
				recipientName.setEnabled(false);
				otherRadio.setChecked(true);
				selfRadio.setChecked(false);

				// open contact picker
				int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
						Manifest.permission.READ_CONTACTS);

				if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
					// Request code 7 must match the case in onRequestPermissionsResult, which
					// opens the picker once permission is granted.
					requestPermissions(
							new String[] { Manifest.permission.READ_CONTACTS }, 7);
				} else {
					openContactPicker();
				}
			}
		});

		recipientImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same behaviour as tapping the image holder, so either target starts a contact
				// pick.
				recipientAccount.setText("");
				recipientName.setText("");
				recipientImage.setImageResource(R.drawable.avatar);
				recipientAccount.setEnabled(true);
				recipientName.setEnabled(false);
				otherRadio.setChecked(true);
				selfRadio.setChecked(false);

				// open contact picker
				int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
						Manifest.permission.READ_CONTACTS);

				if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(
							new String[] { Manifest.permission.READ_CONTACTS }, 7);
				} else {
					openContactPicker();
				}
			}
		});

		// With no bank accounts, the header labels, default recipient and profileAccountHeader
		// click listener are all left unset.
		if (!app.getSession().bankAccounts.isEmpty()) {
			UiHelper.appendAndSetText(UiHelper.newBuilder("Me - "), 
					app.getSession().phoneNumber, meLabel);
			meLabel.setText("From");

			// The form starts with the user's own number as recipient.
			setSelfAsRecipient();
			amountCurrency.setText(AppUtils.getCurrencyCode(app));
			userAccountName.setText(app.getSession().defaultAccount.get("accName"));
			userAccountNumber.setText(AppUtils
					.maskAccountNumber(app.getSession().defaultAccount.get("accNum")));

			// set default profile picture
			if (!(app.getSession().profileImagePath).equals("")) {
				profileImage.setImageBitmap(AppUtils.loadSampledBitmap(app.getSession().profileImagePath,
						profileImageWidth, profileImageHeight));
			}
			profileAccountHeader.setOnClickListener(new RqClickListener(this));
		}

		selfRadio.setOnClickListener(new ActionClickListener25(this));

		otherRadio.setOnClickListener(new ContactPickClickListener(this));

		amountField.addTextChangedListener(new AmountTextWatcher12(this));
	}

	/**
	 * Submits with the saved PIN if there is one, otherwise shows the PIN keypad dialog.
	 */
	public void promptForPin() {
		// After a successful send, onPostExecute stores the PIN in the session. Later sends in the
		// same session then skip the keypad and submit at once.
		if (!app.getSession().savedPin.equals("")) {
			pinEntered = app.getSession().savedPin;
			submitPayment();
			return;
		}

		// Cleared so digits from an earlier keypad session cannot prefix the new PIN.
		pinEntered = "";
		int bpwidth_id = getResources().getInteger(R.integer.down_sample_headline_image_width);
		int apiVersion = Build.VERSION.SDK_INT;
		ContextThemeWrapper someThemeWrapper = new ContextThemeWrapper(getActivity(),
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(someThemeWrapper);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View dialogLayout = inflater.inflate(R.layout.passcode_layout, null);

		phoneNumberView = (TextView) dialogLayout.findViewById(R.id.phone_number);
		enterPinLabel = (TextView) dialogLayout.findViewById(R.id.enter_pin_label);

		phoneNumberView.setLineSpacing(0, 1.1f);

		// pinHolder is a field because submitDigit adds one dot view to it per digit. It must be
		// set before any digit is pressed.
		pinHolder = (LinearLayout) dialogLayout.findViewById(R.id.pin_holder);
		keypadDigit1 = (TextView) dialogLayout.findViewById(R.id.number_1);
		keypadDigit2 = (TextView) dialogLayout.findViewById(R.id.number_2);
		keypadDigit3 = (TextView) dialogLayout.findViewById(R.id.number_3);
		keypadDigit4 = (TextView) dialogLayout.findViewById(R.id.number_4);
		keypadDigit5 = (TextView) dialogLayout.findViewById(R.id.number_5);
		keypadDigit6 = (TextView) dialogLayout.findViewById(R.id.number_6);
		keypadDigit7 = (TextView) dialogLayout.findViewById(R.id.number_7);
		keypadDigit8 = (TextView) dialogLayout.findViewById(R.id.number_8);
		keypadDigit9 = (TextView) dialogLayout.findViewById(R.id.number_9);
		keypadDigit0 = (TextView) dialogLayout.findViewById(R.id.number_0);
		ImageView keypadDelete = (ImageView) dialogLayout.findViewById(R.id.number_delete_image);

		keypadExtra1 = (TextView) dialogLayout.findViewById(R.id.number_extras_1);
		keypadExtra2 = (TextView) dialogLayout.findViewById(R.id.number_extras_2);
		keypadExtra3 = (TextView) dialogLayout.findViewById(R.id.number_extras_3);
		keypadExtra4 = (TextView) dialogLayout.findViewById(R.id.number_extras_4);
		keypadExtra5 = (TextView) dialogLayout.findViewById(R.id.number_extras_5);
		keypadExtra6 = (TextView) dialogLayout.findViewById(R.id.number_extras_6);
		keypadExtra7 = (TextView) dialogLayout.findViewById(R.id.number_extras_7);
		keypadExtra8 = (TextView) dialogLayout.findViewById(R.id.number_extras_8);
		keypadExtra9 = (TextView) dialogLayout.findViewById(R.id.number_extras_9);
		keypadExtra0 = (TextView) dialogLayout.findViewById(R.id.number_extras_0);

		keypadDigit1Holder = (LinearLayout) dialogLayout.findViewById(R.id.number_1_holder);
		keypadDigit2Holder = (LinearLayout) dialogLayout.findViewById(R.id.number_2_holder);
		keypadDigit3Holder = (LinearLayout) dialogLayout.findViewById(R.id.number_3_holder);
		keypadDigit4Holder = (LinearLayout) dialogLayout.findViewById(R.id.number_4_holder);
		keypadDigit5Holder = (LinearLayout) dialogLayout.findViewById(R.id.number_5_holder);
		keypadDigit6Holder = (LinearLayout) dialogLayout.findViewById(R.id.number_6_holder);
		keypadDigit7Holder = (LinearLayout) dialogLayout.findViewById(R.id.number_7_holder);
		keypadDigit8Holder = (LinearLayout) dialogLayout.findViewById(R.id.number_8_holder);
		keypadDigit9Holder = (LinearLayout) dialogLayout.findViewById(R.id.number_9_holder);
		LinearLayout goKeypadDigitHolder = (LinearLayout) dialogLayout
				.findViewById(R.id.go_holder);
		keypadDigit0Holder = (LinearLayout) dialogLayout.findViewById(R.id.number_0_holder);
		keypadDeleteHolder = (LinearLayout) dialogLayout
				.findViewById(R.id.number_delete_holder);
		goButton = (Button) dialogLayout.findViewById(R.id.go_button);

		keypadDigit1.setTypeface(mediumFont);
		keypadDigit2.setTypeface(mediumFont);
		keypadDigit3.setTypeface(mediumFont);
		keypadDigit4.setTypeface(mediumFont);
		keypadDigit5.setTypeface(mediumFont);
		keypadDigit6.setTypeface(mediumFont);
		keypadDigit7.setTypeface(mediumFont);
		keypadDigit8.setTypeface(mediumFont);
		keypadDigit9.setTypeface(mediumFont);
		keypadDigit0.setTypeface(mediumFont);

		keypadExtra1.setTypeface(lightFont);
		keypadExtra2.setTypeface(lightFont);
		keypadExtra3.setTypeface(lightFont);
		keypadExtra4.setTypeface(lightFont);
		keypadExtra5.setTypeface(lightFont);
		keypadExtra6.setTypeface(lightFont);
		keypadExtra7.setTypeface(lightFont);
		keypadExtra8.setTypeface(lightFont);
		keypadExtra9.setTypeface(lightFont);
		keypadExtra0.setTypeface(lightFont);

		phoneNumberView.setTypeface(lightFont);
		enterPinLabel.setTypeface(regularFont);

		enterPinLabel.setText("Enter Mobi PIN");

		// Each key holder gets its own listener instance, and each is given this fragment.
		keypadDigit1Holder.setOnClickListener(new TabClickListener2(this));
		keypadDigit2Holder.setOnClickListener(new ModeClickListener2(this));
		keypadDigit3Holder.setOnClickListener(new ActionListener(this));
		keypadDigit4Holder.setOnClickListener(new ActionClickListener10(this));
		keypadDigit5Holder.setOnClickListener(new StepClickListener6(this));
		keypadDigit6Holder.setOnClickListener(new SectionClickListener(this));
		keypadDigit7Holder.setOnClickListener(new KeypadDigit7Listener(this));
		keypadDigit8Holder.setOnClickListener(new HideClickListener(this));
		keypadDigit9Holder.setOnClickListener(new ModeSelectListener(this));
		keypadDigit0Holder.setOnClickListener(new SelectClickListener(this));
		keypadDeleteHolder.setOnClickListener(new KeypadDeleteListener(this));
		goButton.setOnClickListener(new DismissClickListener13(this));

		alertDialogBuilder.setView(dialogLayout);

		passcodeDialog = alertDialogBuilder.create();

		// Unlike the other dialogs here, which clear the dim flag, the PIN dialog dims what is
		// behind it and requests fullscreen.
		WindowManager.LayoutParams wlp = passcodeDialog.getWindow().getAttributes();
		passcodeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		passcodeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		passcodeDialog.getWindow().setAttributes(wlp);
		passcodeDialog.show();
	}

	/**
	 * Set true by authReceiver and reset to false when a 301 response arrives. timeoutTimer reads
	 * it to decide whether a timeout happened.
	 */
	public boolean authReceived = false;
	/**
	 * Starts as "MPS". The non-255 branch of SendMoneyTask overwrites it with "MSTPSSFTCHS", and
	 * the value then stays for any later 255 request from the same instance.
	 */
	public String serviceCode = "MPS";

	/**
	 * Runs for 30000 ms with ignored ticks every 1500 ms. onPostExecute cancels and restarts it on
	 * each 301, so only one countdown is live at a time.
	 */
	public CountDownTimer timeoutTimer = new CountDownTimer(30000, 1500) {
		public void onTick(long millisUntilFinished) {
		}

		public void onFinish() {
			// An auth code already received means no timeout dialog.
			if (SendMoneyFragment.this.authReceived) {
				return;
			}
			try {
				// The retry dialog appears only if the progress dialog is still up. Any exception,
				// such as from a detached fragment, is swallowed, and nothing is shown.
				if (SendMoneyFragment.this.progressDialog != null && SendMoneyFragment.this.progressDialog.isShowing()) {
					SendMoneyFragment.this.progressDialog.dismiss();
					showTimeoutDialog();
				}
			} catch (Exception ex) {
			}
		}
	};

	public BroadcastReceiver authReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Marked before the resend so that a timer finishing meanwhile does not show the
			// timeout dialog.
			authReceived = true;

			try {
				// getStringExtra returns null when the extra is absent, and that null is passed on
				// as the auth code.
				String authCode = intent.getStringExtra("HFSVCAUTHCODE");
				sendWithAuthCode(authCode);
			} catch (Exception ex) {

			}
		}
	};

	/**
	 * The view named cancel is the action_ok slot labelled RETRY, wired to
	 * PasscodeRetryClickListener. The view named dismiss is the action_cancel slot labelled
	 * CANCEL, wired to DialogCloseListener.
	 */
	public final void showTimeoutDialog() {
		int buildVer = Build.VERSION.SDK_INT;
		ContextThemeWrapper someThemeWrapper = new ContextThemeWrapper(getActivity(),
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(someThemeWrapper);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View dialogLayout = inflater.inflate(R.layout.dialog_view, null);

		TextView titleTxt = (TextView) dialogLayout.findViewById(R.id.title);
		TextView summary = (TextView) dialogLayout.findViewById(R.id.summary);
		TextView cancel = (TextView) dialogLayout.findViewById(R.id.action_ok);
		TextView dismiss = (TextView) dialogLayout.findViewById(R.id.action_cancel);

		UiHelper.setThreeTexts("Seems like we did not receive the Authorization Code in time.", summary, titleTxt,
				"Oops!", cancel, "RETRY");
		dismiss.setText("CANCEL");

		titleTxt.setTypeface(regularFont);
		summary.setTypeface(lightFont);
		cancel.setTypeface(lightFont);
		dismiss.setTypeface(lightFont);

		retryDialog = UiHelper.createLineSpacedDialog(summary, 0f, 1.4f, alertDialogBuilder, dialogLayout);

		Window window = retryDialog.getWindow();
		WindowManager.LayoutParams wlp = retryDialog.getWindow().getAttributes();
		wlp.gravity = Gravity.CENTER;
		window.setAttributes(wlp);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		retryDialog.setCancelable(true);
		retryDialog.setCanceledOnTouchOutside(true);

		cancel.setOnClickListener(new PasscodeRetryClickListener(this));

		dismiss.setOnClickListener(new DialogCloseListener(this));

		retryDialog.show();
	}

	public final void sendWithAuthCode(String authCode) {
		// Clearing the static key makes the next task generate a fresh token. The PIN, amount and
		// number come from the fields set for the first attempt.
		sessionKey = "";
		new SendMoneyTask(pinEntered, amount, recipientPhone, authCode).execute();
	}

	public final void submitPayment() {

		// An empty PIN shows a toast and returns without closing the keypad dialog.
		if (pinEntered.equals("")) {
			Toast.makeText(getActivity(), "Please enter pin", Toast.LENGTH_LONG).show();
			return;
		}

		AlertDialog passcodeDialog = this.passcodeDialog;
		if (passcodeDialog != null) {
			passcodeDialog.dismiss();
		}

		// The "#,###" pattern accepts comma grouping, so text such as 1,500 parses to 1500.
		amount = UiHelper.parseGroupedDouble(new DecimalFormat("#,###"),
				amountField.getText().toString(), "");
		// The first attempt sends an empty auth code; any later code arrives through
		// sendWithAuthCode.
		new SendMoneyTask(pinEntered, amount, recipientPhone, "").execute();
	}

	/**
	 * Async task that submits the send-money request
	 */
	public class SendMoneyTask extends AsyncTask<Integer, Integer, Boolean> {
		public String responseMessage;
		public String pin;
		public double amount;
		public String recipient;
		public String authCode;

		/**
		 * Captures the PIN, amount, recipient and auth code at creation. operatorCode,
		 * serviceCode, sessionKey and pendingReference are still read from the fragment while the
		 * task runs.
		 */
		public SendMoneyTask(String pin, double amount, String recipient, String authCode) {
			this.pin = pin;
			this.amount = amount;
			this.recipient = recipient;
			this.authCode = authCode;
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			try {
				AesCipher aesCipher = new AesCipher(app, true);

				// A token is generated only when the static key is empty; otherwise the token from
				// an earlier task is reused.
				if (sessionKey.equals("")) {
					MyApplication app = SendMoneyFragment.this.app;
					sessionKey = AppUtils.generateTimestampToken(aesCipher);
				}

				JSONObject response;
				// Both branches make the same queryAccount call. They differ only in the service
				// code: 255 uses the current serviceCode, while every other code first sets it to
				// "MSTPSSFTCHS".
				if (app.getSession().countryCode.equals("255")) {
					String channelCode = AppConstants.appChannel;
					String token = operatorCode + "*" + operatorCode;
					FragmentActivity activity = getActivity();
					MyApplication app = SendMoneyFragment.this.app;
					String currentServiceCode = serviceCode;
					String customerId = app.getSession().installationId;

					response = ApiClient.queryAccount(activity, aesCipher, app, currentServiceCode, customerId, app.getSession().subscriberId,
							app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"),
							pin, recipient, amount, pendingReference, authCode);
				} else {
					String freturnErr = ">>>>>>>>>>>>>>>>MNO Code: " + operatorCode;
					serviceCode = "MSTPSSFTCHS";
					FragmentActivity activity = getActivity();
					MyApplication app = SendMoneyFragment.this.app;
					String currentServiceCode = serviceCode;
					String customerId = app.getSession().installationId;

					response = ApiClient.queryAccount(activity, aesCipher, app, currentServiceCode, customerId, app.getSession().subscriberId,
							app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"),
							pin, recipient, amount, pendingReference, authCode);
				}

				// A missing status or message key makes the JSON getters throw, which lands in the
				// catch below with status 4.
				statusCode = response.getInt("status");
				responseMessage = response.getString("message");

				// A 301 clears authReceived and keeps the reference for the resend. onPostExecute
				// then leaves the progress dialog up and starts the timeout.
				if (statusCode == 301) {
					authReceived = false;
					pendingReference = response.getString("svc_auth_ref");
				} else if (statusCode == 1) {
					lastTransactionTime = "";

					Date dt = new Date();
					String timestamp = DateFormat.getMediumDateFormat(getActivity()).format(dt);
					String category = "Mpesa";
					int alias = 2;
					long threadId = 1;
					String message = responseMessage;
					LogEntry logEntry = new LogEntry(threadId, alias, category, message, timestamp);

					getActivity();
					MyApplication app = SendMoneyFragment.this.app;
					if (response.has("cust_name")) {
						String custAccalias = response.getString("cust_name");
						app.getSession().setDisplayName(custAccalias);
					} else {
						String oldCustName = app.getSession().displayName;
						String newCustName = AppUtils.extractCustomerName(responseMessage,
								oldCustName);
						app.getSession().setDisplayName(newCustName);
					}

					String customerName = app.getSession().displayName;
					saveLastTimePref(timestamp);
				}

			} catch (Exception ex) {
				// Any failure, including a null response or a detached fragment, yields status 4
				// and a generic message. A connection hint is added when no network is found.
				statusCode = 4;
				responseMessage = "An error occurred.";
				UiHelper.logConcatException(">>>>>>>>>>>>>>>>ERROR>>>", ex);
				boolean isConnected = AppUtils.isNetworkConnected(SendMoneyFragment.this.getActivity());

				if (!isConnected) {
					responseMessage = "An error occurred. Kindly check your internet connection";
				}
			}

			// Always returns null; onPostExecute reads the statusCode field instead of the result.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				// 404 closes progress and shows the session timeout dialog. 301 keeps progress up
				// and restarts the timer. Every other status closes progress, and status 1 also
				// notifies the host activity, saves the PIN and restarts the app timer. Exceptions
				// here, including a host that is not MasterPassActivity, are swallowed.
				if (statusCode == 404) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					AppUtils.showSessionTimeoutDialog(getActivity());
				} else if (statusCode == 301) {
					timeoutTimer.cancel();
					timeoutTimer.start();
				} else {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					if (statusCode == 1) {
						((MasterPassActivity) getActivity()).onPermissionGranted();
						app.getSession().savedPin = pin;
						app.restartTimer();
					}
				}
			} catch (Exception ex) {
			}
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background work. Touching outside cannot close the
			// dialog; it closes only from onPostExecute or timeoutTimer.
			progressDialog.setMessage("Processing...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	/**
	 * Called from doInBackground, so commit writes synchronously on the worker thread and its
	 * result is ignored. A detached fragment makes getActivity null, which the task's catch turns
	 * into status 4.
	 */
	private void saveLastTimePref(String dateStamp) {
		SharedPreferences.Editor editor = SendMoneyFragment.this.getActivity()
				.getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE).edit();
		editor.putString(PS_LAST_TRANS_TIME, dateStamp);
		editor.commit();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		// Only request code 7 is handled; the picker opens only when the first result is a grant,
		// and an empty array means the request was cancelled.
		case 7: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// permission was granted
				openContactPicker();
			}
			return;
		}
		}
	}

	/**
	 * Sets static options on ContactsListActivity before launching it. Because it uses
	 * startActivity rather than a result request, nothing is returned to this fragment.
	 */
	public final void openContactPicker() {
		ContactsListActivity.pickMode = 1;
		ContactsListActivity.multiSelect = false;
		ContactsListActivity.searchMode = false;
		Intent contactsIntent = new Intent(getActivity(), ContactsListActivity.class);
		startActivity(contactsIntent, null);
	}

	/**
	 * Fills the recipient with the session phone number and locks both fields. The recipient image
	 * shows the profile photo when a path is stored, otherwise the default avatar.
	 */
	public final void setSelfAsRecipient() {
		
		String singleMsisdn = app.getSession().phoneNumber;
		recipientAccount.setText(singleMsisdn);
		recipientName.setText("My number");
		recipientAccount.setEnabled(false);
		recipientName.setEnabled(false);
		selfRadio.setChecked(true);
		otherRadio.setChecked(false);

		if (!(app.getSession().profileImagePath).equals("")) {
			recipientImage.setImageBitmap(AppUtils.loadSampledBitmap(app.getSession().profileImagePath,
					profileImageWidth, profileImageHeight));
		} else {
			recipientImage.setImageResource(R.drawable.avatar);
		}
	}

	public class AccountListAdapter extends BaseAdapter {
		/**
		 * The constructor replaces this initial list with the one passed in; that list is stored,
		 * not copied.
		 */
		public List<HashMap<String, String>> accounts = new ArrayList<HashMap<String, String>>();
		public Context context;

		public AccountListAdapter(Context context, List<HashMap<String, String>> accounts) {
			this.context = context;
			this.accounts = accounts;
		}

		public int getCount() {
			return accounts.size();
		}

		public Object getItem(int position) {
			return accounts.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView through the ViewHolder tag, so the three findViewById lookups happen
		 * only for newly inflated rows.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater li = LayoutInflater.from(context);
			final HashMap<String, String> currentItem = accounts.get(position);
			SendMoneyFragment.ViewHolder viewHolderRef = null;

			if (convertView == null) {
				convertView = li.inflate(R.layout.user_account_layout, parent, false);
				viewHolderRef = new SendMoneyFragment.ViewHolder();

				viewHolderRef.nameView = (TextView) convertView.findViewById(R.id.user_account_name);
				viewHolderRef.numberView = (TextView) convertView.findViewById(R.id.user_account_number);
				viewHolderRef.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_account);

				convertView.setTag(viewHolderRef);
			} else {
				viewHolderRef = (SendMoneyFragment.ViewHolder) convertView.getTag();
			}

			viewHolderRef.nameView.setTypeface(regularFont);
			viewHolderRef.numberView.setTypeface(lightFont);

			viewHolderRef.nameView.setText(currentItem.get("accName"));
			
			viewHolderRef.numberView.setText(AppUtils.maskAccountNumber(currentItem.get("accNum")));

			// The checkbox is checked only for the row whose accNum equals the session default
			// account's accNum. Both branches set the state, so a recycled row never keeps an old
			// check.
			if (currentItem.get("accNum").equals(app.getSession().defaultAccount.get("accNum"))) {
				viewHolderRef.checkBox.setChecked(true);
			} else {
				viewHolderRef.checkBox.setChecked(false);
			}

			convertView.setTag(viewHolderRef);

			// The row and its checkbox both make the account the default and close accountDialog,
			// which must already exist.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setUserAccount(currentItem);
					SendMoneyFragment.this.accountDialog.dismiss();
				}
			});

			viewHolderRef.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setUserAccount(currentItem);
					SendMoneyFragment.this.accountDialog.dismiss();
				}
			});

			return convertView;
		}
	}

	/**
	 * Updates the header labels and the session default at once, then persists the account as
	 * hex-encoded encrypted JSON under PS_DEFAULT_ACCOUNT. Encryption or write failures are
	 * swallowed, leaving the session changed but the stored default unchanged.
	 */
	public void setUserAccount(HashMap<String, String> account) {
		userAccountName.setText(account.get("accName"));
		userAccountNumber.setText(AppUtils.maskAccountNumber(account.get("accNum")));

		app.getSession().defaultAccount = account;

		String acctJsonStr = UiHelper.mapToJson(account);

		try {
			// ENCRYPT
			AesCipher aesCipher = new AesCipher(app, true);
			String encryptedAccIds = AesCipher.toHex(aesCipher.encrypt(acctJsonStr));
			prefsEditor.putString("PS_DEFAULT_ACCOUNT", encryptedAccIds);
			prefsEditor.commit();
		} catch (Exception ex) {
		}
	}

	/**
	 * Holds the views of an account row
	 */
	public class ViewHolder {
		public TextView nameView, numberView;
		public CheckBox checkBox;
	}

	/**
	 * Appends a digit to the entered PIN and shows a dot for it
	 * 
	 * @param digit
	 */
	public void submitDigit(int digit) {
		// Appends the digit to pinEntered, then inflates one dot view into pinHolder, so pinHolder
		// must come from the current keypad dialog.
		pinEntered += String.valueOf(digit);
		// append pin entry

		LayoutInflater infInflater = getActivity().getLayoutInflater();
		View pinEntry = infInflater.inflate(R.layout.passcode_pin_entry, pinHolder, false);
		ImageView pinDot = (ImageView) pinEntry.findViewById(R.id.pin_entry);

		// Refills the stack only when empty, so the dot pattern repeats every six digits.
		if (dotImages.isEmpty()) {
			dotImages.add(R.drawable.dot6);
			dotImages.add(R.drawable.dot4);
			dotImages.add(R.drawable.dot3);
			dotImages.add(R.drawable.dot2);
			dotImages.add(R.drawable.dot1);
			dotImages.add(R.drawable.dot7);
		}

		pinDot.setImageResource(dotImages.pop());

		pinHolder.addView(pinEntry);
	}

	/**
	 * Returns null when the fragment is not attached or the file is not found. Otherwise it opens
	 * the URI read-only and decodes a sample bounded by reqWidth in both dimensions. The
	 * descriptor is closed in finally on both paths.
	 */
	public Bitmap decodeUri(String selectedImage, int reqWidth) {
		if (!isAdded() || getActivity() == null)
			return null;

		AssetFileDescriptor fileDescriptor = null;
		Bitmap bitmap = null;

		try {

			int sdk = Build.VERSION.SDK_INT;
			Uri selectedImageUri = Uri.parse(selectedImage);

			fileDescriptor = getActivity().getContentResolver().openAssetFileDescriptor(selectedImageUri, "r");

			FileDescriptor getFD = fileDescriptor.getFileDescriptor();

			if (getFD != null) {
				bitmap = AppBaseView.decodeSampledBitmap(getFD, reqWidth, reqWidth);
			}
		} catch (FileNotFoundException e) {
		} finally {
			try {
				if (fileDescriptor != null)
					fileDescriptor.close();
			} catch (IOException e) {
			}
		}

		return bitmap;
	}

}
