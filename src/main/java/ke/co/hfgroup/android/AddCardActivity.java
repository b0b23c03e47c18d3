/*
 * Collects a card number, a name for it and, for numbers that AppUtils.isCollectionBank accepts,
 * an expiry date and date of birth, then sends them to the server as an add-card request. The
 * listeners attached in onCreate receive this activity and reach its public fields and methods
 * such as updateCardPreview and validateAndSubmit. validateAndSubmit checks the fields in a fixed
 * order and stops at the first failure with a red separator and a toast, then rejects numbers or
 * names already in DashboardActivity.accountList. proceedWithCard stores the card fields and
 * either starts AddCardTask at once with a saved PIN or opens PasscodeActivity and resumes in
 * onActivityResult. AddCardTask posts the request off the main thread and reports the outcome in a
 * dialog that closes the screen only on success.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.log.UiHelper;
import app.net.AesCipher;
import app.ui.AddCardClickListener;
import app.ui.AddCardTextWatcher;
import app.ui.AddCardTextWatcher2;
import app.ui.AddCardTextWatcher3;
import app.ui.AddCardTextWatcher4;
import app.ui.AppUtils;
import app.ui.BalancesFragment;
import app.ui.CardFieldWatcher;
import app.ui.CardNumberWatcher;
import app.ui.CardUtils;
import app.ui.ClearErrorWatcher;
import app.ui.ApiClient;
import app.ui.ServiceRequests;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Stack;

import org.json.JSONObject;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

public class AddCardActivity extends AppCompatActivity {

	/**
	 * confirmDialog holds the latest result dialog so its button listeners can dismiss it;
	 * waitDialog is dismissed, when not null, before each AddCardTask starts.
	 */
	public AlertDialog confirmDialog, waitDialog;
	public MyApplication app;
	public SharedPreferences prefs;
	public FirebaseAnalytics firebaseAnalytics;

	/*
    Layout Shit
     */
	public LinearLayout linkSubmit, cardDatesLayout1, cardDatesLayout2;
	public TextView linkSubmitLabel, cardPan, cardExpiryLabel, dateOfBirthLabel,
			separator1, separator2, separator3_1, separator3_2, separator4_1, separator4_2, separator4_3;
	public EditText cardNumberField, cardAlias, expiryDateMm, expiryDateYy, dobdd, dobmm, dobyyyy;
	Stack<Integer> changes = new Stack<>();

	public ActionBar actionBar;
	public Typeface regular, medium, regularFont;
	/**
	 * Sent unchanged as the last argument of ApiClient.postCardPayment; nothing in this class
	 * changes it.
	 */
	public int cardType = 1;
	/*
	Vars for processing the payment
	 */
	public String service, accountNo = "";
	/**
	 * Stays 0 here and is sent as the request amount.
	 */
	public double amount = 0;
	/**
	 * AddCardTask reads these fields instead of taking parameters; exDate and dob are rebuilt only
	 * for collection-bank cards, so for other cards they keep "" or whatever an earlier attempt
	 * set.
	 */
	public String cardNumber = "", cardName = "", exDate = "", dob = "";

	/**
	 * Holds either the session's saved PIN or the value returned from the passcode screen, and is
	 * what AddCardTask sends.
	 */
	public String encodedPassCode = "";

	public static void trackEventStatic(AddCardActivity activity, int status) {
		activity.trackEvent(status);
	}

	/**
	 * Status 1 logs add_card with an empty bundle; any other status, including 4 from a caught
	 * exception in AddCardTask, logs transaction_failed with the current service.
	 */
	public final void trackEvent(int status) {
		if (status == 1) {
			Bundle bundle = new Bundle();
			firebaseAnalytics.logEvent("add_card", bundle);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("service", service);
			firebaseAnalytics.logEvent("transaction_failed", bundle);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 522) {
			if (app == null) {
				app = (MyApplication) getApplication();
			}
			if (resultCode == RESULT_OK) {
				if ((app != null)) {
					String s = app.getSelectedAccount();
					if ((s != null) && s.length() > 0) {
						continueWithPasscode(app.getSelectedAccount());
					}
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setStatusBarColor exists only from API 21, so older devices keep the default status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(this.getResources().getColor(R.color.client_default_color_darker));
		}

		setContentView(R.layout.add_card_activity);
		/*
    The Firebase Analytics
     */
		firebaseAnalytics = FirebaseAnalytics.getInstance(AddCardActivity.this);

		// The light face is used for the fields and labels, medium for the card number preview and
		// regular for the result dialog title.
		regularFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
		regular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		medium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
		Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

		app = ((MyApplication) getApplication());
		prefs = getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
		prefs.edit();

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView pageTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		pageTitle.setTypeface(regularFont);
		pageTitle.setText("Add Card");
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		// The up arrow this enables is handled in onOptionsItemSelected, which finishes the
		// activity.
		actionBar.setDisplayHomeAsUpEnabled(true);

		linkSubmit = (LinearLayout) findViewById(R.id.link_submit);
		linkSubmitLabel = (TextView) findViewById(R.id.link_submit_label);
		cardNumberField = (EditText) findViewById(R.id.card_number);

		cardPan = (TextView) findViewById(R.id.card_pan);

		cardDatesLayout1 = (LinearLayout) findViewById(R.id.card_dates_layout_1);
		cardDatesLayout2 = (LinearLayout) findViewById(R.id.card_dates_layout_2);

		cardExpiryLabel = (TextView) findViewById(R.id.card_expiry_label);
		expiryDateMm = (EditText) findViewById(R.id.expiry_date_mm);
		expiryDateYy = (EditText) findViewById(R.id.expiry_date_yy);
		separator3_1 = (TextView) findViewById(R.id.separator_3_1);
		separator3_2 = (TextView) findViewById(R.id.separator_3_2);

		dateOfBirthLabel = (TextView) findViewById(R.id.date_of_birth_label);
		dobdd = (EditText) findViewById(R.id.date_of_birth_dd);
		dobmm = (EditText) findViewById(R.id.date_of_birth_mm);
		dobyyyy = (EditText) findViewById(R.id.date_of_birth_yyyy);
		separator4_1 = (TextView) findViewById(R.id.separator_4_1);
		separator4_2 = (TextView) findViewById(R.id.separator_4_2);
		separator4_3 = (TextView) findViewById(R.id.separator_4_3);

		separator1 = (TextView) findViewById(R.id.separator_1);
		separator2 = (TextView) findViewById(R.id.separator_2);

		cardAlias = (EditText) findViewById(R.id.card_alias);

		dateOfBirthLabel = (TextView) findViewById(R.id.date_of_birth_label);

		// These preview views are declared further down the class and are switched by
		// updateCardPreview.
		cardImage = (ImageView) findViewById(R.id.card_image);

		cardImageHolder = (RelativeLayout) findViewById(R.id.card_image_holder);
		cardImageDefault = (RelativeLayout) findViewById(R.id.card_image_default);

		TextView cardSeparator = (TextView) findViewById(R.id.card_separator);

		/*
		Fonts
		 */
		cardNumberField.setTypeface(regularFont);

		cardExpiryLabel.setTypeface(regularFont);
		cardPan.setTypeface(medium);
		expiryDateMm.setTypeface(regularFont);
		expiryDateYy.setTypeface(regularFont);

		dobdd.setTypeface(regularFont);
		dobmm.setTypeface(regularFont);
		dobyyyy.setTypeface(regularFont);

		cardAlias.setTypeface(regularFont);

		dateOfBirthLabel.setTypeface(regularFont);
		linkSubmitLabel.setTypeface(regularFont);

		/*
		Listeners
		 */

		linkSubmit.setOnClickListener(new AddCardClickListener(this));

		// Each watcher and the submit click listener is constructed with this activity, so all of
		// them act through its public fields and methods.
		cardNumberField.addTextChangedListener(new CardNumberWatcher(this));
		cardAlias.addTextChangedListener(new CardFieldWatcher(this));

		expiryDateMm.addTextChangedListener(new AddCardTextWatcher3(this));
		expiryDateYy.addTextChangedListener(new AddCardTextWatcher4(this));

		dobdd.addTextChangedListener(new AddCardTextWatcher(this));
		dobmm.addTextChangedListener(new AddCardTextWatcher2(this));
		dobyyyy.addTextChangedListener(new ClearErrorWatcher(this));



		/*
		Tracker code for Firebase
		 */
		Bundle bundle = new Bundle();
		// onCreate runs again when the activity is recreated, so this event is logged each time,
		// not once per visit.
		firebaseAnalytics.logEvent("view_my_cards_dashboard", bundle);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the toolbar up arrow is handled; it finishes at once and discards anything typed.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public ImageView cardImage;
	public RelativeLayout cardImageHolder;
	public RelativeLayout cardImageDefault;

	public static void submitCard(AddCardActivity activity) {
		activity.validateAndSubmit();
	}


	/**
	 * Runs one check at a time and returns after the first failure, so the user sees one toast and
	 * one red separator per tap.
	 */
	public final void validateAndSubmit() {

		String accountNo;

		Context context;
		int deviceVersion = Build.VERSION.SDK_INT;
		if (deviceVersion >= Build.VERSION_CODES.HONEYCOMB) {
			context = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		} else {
			context = this;
		}

		String accountAlias;
		accountNo = UiHelper.getTrimmedText(cardNumberField);
		accountAlias = UiHelper.getTrimmedText(cardAlias);

		/*
		 The Card dates, if it's not a known card, these values won't matter
		 */
		String exDate_mm = UiHelper.getTrimmedText(expiryDateMm);
		String exDate_yy = UiHelper.getTrimmedText(expiryDateYy);
		String dob_dd = UiHelper.getTrimmedText(dobdd);
		String dob_mm = UiHelper.getTrimmedText(dobmm);
		String dob_yyyy = UiHelper.getTrimmedText(dobyyyy);

		// Removes the spaces formatCardNumber inserts, so "1234 5678 9012 3456" becomes
		// "1234567890123456" before the checks, the duplicate lookup and the request.
		accountNo = accountNo.replace(" ", "");


		// When both are empty, the number is flagged and the name is not.
		if (accountNo.equals("") || accountAlias.equals("")) {
			int colResId = accountNo.equals("") ? R.color.red_text_color : R.color.red_text_color;
			(accountNo.equals("") ? separator1 : separator2).setBackgroundResource(colResId);
			String message = accountNo.equals("") ? "Please enter card number" : "Please enter card name";
			Toast.makeText(AddCardActivity.this, message, Toast.LENGTH_LONG).show();

		} else if (!AppUtils.validate_name_with_apostrophe(accountAlias)) {
			int colResId = R.color.red_text_color;
			separator2.setBackgroundResource(colResId);
			String message = "Please enter a valid name";
			Toast.makeText(AddCardActivity.this, message, Toast.LENGTH_LONG).show();
		} else if (!AppUtils.isValidCardNumber(accountNo)) {
			int colResId = R.color.red_text_color;
			separator1.setBackgroundResource(colResId);
			String message = "Please enter a valid card number";
			Toast.makeText(AddCardActivity.this, message, Toast.LENGTH_LONG).show();
		} else {
			// Only collection-bank numbers need dates, matching updateCardPreview, which shows the
			// date rows only for such numbers.
			boolean isKnownAccount = AppUtils.isCollectionBank(accountNo);

			/*
			First verify input.
			 */
			if (isKnownAccount) {
				// The expiry month is only required to be non-empty, while the year must be
				// exactly two characters.
				if (exDate_mm.equals("")) {
					int colResId = R.color.red_text_color;
					separator3_1.setBackgroundResource(colResId);
					String message = "Please enter card expiry date";
					Toast.makeText(AddCardActivity.this, message, Toast.LENGTH_LONG).show();
					return;
				} else if (exDate_yy.length()!= 2) {
					int colResId = R.color.red_text_color;
					separator3_2.setBackgroundResource(colResId);
					String message = "Card expiry year invalid";
					Toast.makeText(AddCardActivity.this, message, Toast.LENGTH_LONG).show();
					return;
				}
				/*
				Next DOB dd and mm
				 */
				else if (dob_dd.equals("")) {
					int colResId = R.color.red_text_color;
					separator4_1.setBackgroundResource(colResId);
					String message = "Please enter your date of birth";
					Toast.makeText(AddCardActivity.this, message, Toast.LENGTH_LONG).show();
					return;
				} else if (dob_mm.equals("")) {
					int colResId = R.color.red_text_color;
					separator4_2.setBackgroundResource(colResId);
					String message = "Please enter your date of birth";
					Toast.makeText(AddCardActivity.this, message, Toast.LENGTH_LONG).show();
					return;
				}
				/*
				Next The year
				 */
				else if (dob_yyyy.length() != 4) {
					int colResId = R.color.red_text_color;
					separator4_3.setBackgroundResource(colResId);
					String message = "Date of birth year invalid";
					Toast.makeText(AddCardActivity.this, message, Toast.LENGTH_LONG).show();
					return;
				}
				/*
				Proceeding from hyar means the dates are all fine.
				 */
				else {
					/*
					Format the card expiry date in mmyy format
					 */
					String fmDate = String.format("%02d", Integer.parseInt(exDate_mm));
					exDate = fmDate + exDate_yy;
					/*
					Parse date of Birth ddmmyyyy
					 */
					fmDate = String.format("%02d", Integer.parseInt(dob_dd));
					String sdmm = String.format("%02d", Integer.parseInt(dob_mm));
					dob = fmDate + sdmm + dob_yyyy;
				}

			}
			/*
			Check duplicates..
			 */
			boolean doubleAdd = hasAccountName(accountNo);
			boolean name = isDuplicateName(accountAlias);
			if (doubleAdd || name) {
				int colResId = doubleAdd ? R.color.red_text_color : R.color.red_text_color;
				(doubleAdd ? separator1 : separator2).setBackgroundResource(colResId);
				String message = doubleAdd ? "Already Added" : "Name Already Used";
				Toast.makeText(AddCardActivity.this, message, Toast.LENGTH_LONG).show();
			} else {
				/*
				Valid card > proceed with passcode validation? and sending the request
				 */
				proceedWithCard(accountNo, accountAlias);
			}

		}

	}

	/**
	 * Only entries with data are compared, by their "accNum" value. The
	 * match is exact and case-sensitive.
	 */
	public boolean hasAccountName(String name) {
		/**Check if its in account list**/
		for (HashMap<String, String> data : DashboardActivity.accountList) {
			if (!data.isEmpty()) {

				// name is never null here, so a missing accNum key simply gives false.
				if (name.equals(data.get("accNum"))) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * From six digits on, the brand logo from CardUtils.getCardLogo replaces the default image and
	 * the number text turns white; with fewer digits the default image returns. The date rows
	 * follow AppUtils.isCollectionBank on every call, so they hide again if the number stops
	 * matching.
	 */
	public final void updateCardPreview(String cardNumberString) {
		/*
		Here we have to look at the card number format and get new values
		 */
		cardNumberString = cardNumberString.replace(" ", "");//Just in case

		if (cardNumberString.length() >= 6) {
			int resId = CardUtils.getCardLogo(cardNumberString);
			cardImageDefault.setVisibility(View.GONE);
			cardImageHolder.setVisibility(View.VISIBLE);
			cardImage.setImageResource(resId);

			cardPan.setTextColor(ContextCompat.getColor(AddCardActivity.this, android.R.color.white));

		} else {
			cardImageDefault.setVisibility(View.VISIBLE);
			cardImageHolder.setVisibility(View.GONE);

			cardPan.setTextColor(ContextCompat.getColor(AddCardActivity.this, R.color.client_default_color));
		}

		if (AppUtils.isCollectionBank(cardNumberString)) {
			cardDatesLayout1.setVisibility(View.VISIBLE);
			cardDatesLayout2.setVisibility(View.VISIBLE);
		}
		else {
			cardDatesLayout1.setVisibility(View.GONE);
			cardDatesLayout2.setVisibility(View.GONE);
		}
	}

	/*
	Result stuff
	 */
	public static void showResultDialog(AddCardActivity activity, boolean res, String t, String msg) {
		activity.showConfirmDialog(res, t, msg);
	}

	/**
	 * Picks the service from the number, stores the card fields for AddCardTask, then uses the
	 * session's saved PIN if it is non-empty; otherwise it opens PasscodeActivity with request
	 * code 522 and continues in onActivityResult.
	 */
	public void proceedWithCard(String cardNumber, String cardName) {//Here take in passcode key before the request
		boolean isKnown = AppUtils.isCollectionBank(cardNumber);
		service = isKnown ? "CRCARDADD" : "CARDACT";


		this.cardNumber = cardNumber;
		this.cardName = cardName;

		if (!app.getSession().savedPin.equals("")) {
			encodedPassCode = app.getSession().savedPin;

			if (waitDialog != null) {
				waitDialog.dismiss();
			}

			// The empty array is only there to satisfy execute; doInBackground ignores its params.
			new AddCardTask(encodedPassCode).execute(new Integer[0]);
		} else {
			Intent intent = new Intent(this, PasscodeActivity.class);
			this.startActivityForResult(intent, 522);
			overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
		}

	}

	public void continueWithPasscode(String passcode) {
		encodedPassCode = passcode;
		if (waitDialog != null) {
			waitDialog.dismiss();
		}
		new AddCardTask(encodedPassCode).execute(new Integer[0]);
	}

	/**
	 * Compares the accName of each non-empty entry exactly and case-sensitively with the new name.
	 */
	public boolean isDuplicateName(String name) {
		/**Check if its in account list**/
		for (HashMap<String, String> data : DashboardActivity.accountList) {
			if (!data.isEmpty()) {

				if (data.get("accName").equals(name)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * status and message are written in doInBackground and read in onPostExecute, which AsyncTask
	 * runs on the main thread after the background work ends. The progress dialog is built with
	 * the activity when the task is constructed.
	 */
	public class AddCardTask extends AsyncTask {

		public int status;
		public String message;
		public ProgressDialog pDialog = new ProgressDialog(AddCardActivity.this);
		public String passcode;
		public AddCardTask(String passcode) {
			this.passcode = passcode;
		}

		@Override
		public void onPreExecute() {
			pDialog.setMessage("Processing...");
			pDialog.show();
		}

		@Override
		public Object doInBackground(Object... params) {
			try {

				// A new cipher is made per request; it produces the timestamp token and is passed
				// on to postCardPayment.
				AesCipher cipher = new AesCipher(app, true);

				// These three request values are always sent empty from this screen.
				String accountNumber = "";
				String toAccount = "";
				String comments = "";

				String token = AppUtils.generateTimestampToken(cipher);

				// The trimmed values are written back to the activity, and accountNo is set to the
				// card number, so both the account and card slots of the request carry the same
				// number.
				cardNumber = cardNumber.trim();
				cardName = AddCardActivity.this.cardName.trim();


				accountNo = cardNumber;

				JSONObject jsonObject = ApiClient.postCardPayment(AddCardActivity.this, cipher, AddCardActivity.this.app, service,
						app.getSession().installationId, app.getSession().subscriberId, app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"), passcode, accountNo, amount,
						cardNumber, cardName, exDate, dob, 1, token,
						accountNumber, toAccount, comments, cardType);

				status = jsonObject.getInt("status");
				message = jsonObject.getString("message");

				if (status == 1) {
					if (service.equals("CARDSTAT")) {
						message = AppUtils.formatMiniStatement(message);
					}
				}

			} catch (Exception e) {
				status = 4;
				message = "An error occurred.";

				if (!AppUtils.isNetworkConnected(AddCardActivity.this)) {
					message = "An error occurred. Kindly check your internet connection";
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(Object result) {
			try {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}

				// Only status 1 counts as success; any other value, including 4, shows a Failure
				// dialog with the server's or the error message, and trackEvent runs after either
				// dialog.
				if (status == 1) {
					BalancesFragment.pendingFetch = true;
					showResultDialog(AddCardActivity.this, true, "Success", message);
				} else {
					showResultDialog(AddCardActivity.this, false, "Failure", message);
				}

				trackEvent(status);

			} catch (Exception e) {
			}
		}
	}

	/*
	Confirm dialog stuff
	 */
	public final void showConfirmDialog(boolean isSuccess, String title, String summary) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogView = inflater.inflate(R.layout.dialog_view, null);

		TextView dialogTitle = (TextView) dialogView.findViewById(R.id.title);
		TextView dialogSummary = (TextView) dialogView.findViewById(R.id.summary);
		TextView action_ok = (TextView) dialogView.findViewById(R.id.action_ok);
		TextView action_cancel = (TextView) dialogView.findViewById(R.id.action_cancel);

		RelativeLayout link_action_ok = (RelativeLayout) dialogView.findViewById(R.id.link_action_ok);
		RelativeLayout link_action_cancel = (RelativeLayout) dialogView.findViewById(R.id.link_action_cancel);

		dialogSummary.setText(summary);
		dialogTitle.setText(title);
		action_ok.setText("OKAY");
		link_action_cancel.setVisibility(View.INVISIBLE);

		/*
		Custom font
		 */
		dialogTitle.setTypeface(regular);
		dialogSummary.setTypeface(regularFont);
		action_ok.setTypeface(regularFont);
		action_cancel.setTypeface(regularFont);

		float topPadding = 0, lineSpace = 1.3f;
		confirmDialog = UiHelper.createLineSpacedDialog(dialogSummary, topPadding, lineSpace, builder, dialogView);

		Window window = confirmDialog.getWindow();
		WindowManager.LayoutParams wlp = confirmDialog.getWindow().getAttributes();
		wlp.gravity = Gravity.CENTER;
		window.setAttributes(wlp);
		// The dialog is centred and the window behind it is not dimmed.
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// Back or an outside touch closes the dialog without finishing, even after a success; only
		// the OK button finishes, and only when isSuccess is true.
		confirmDialog.setCancelable(true);
		confirmDialog.setCanceledOnTouchOutside(true);

		link_action_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
				// On failure the form stays open with its values so the user can correct them and
				// submit again.
				if (isSuccess) {
					AddCardActivity.this.finish();
				}
			}
		});

		link_action_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
				AddCardActivity.this.finish();
			}
		});

		confirmDialog.show();

	}


	public final String formatCardNumber(CharSequence charEntered) {
		/*
		Keeps only the digits and puts a space before every fourth digit,
		giving the 1234 5678 9876 5432 layout.
		 */
		StringBuilder builder = new StringBuilder();
		int listedDigitIndex = 0;
		for (int i = 0; i < charEntered.length(); i++) {
			char currentChar = charEntered.charAt(i);
			if (Character.isDigit(currentChar)) {
				// A space goes before the fifth, ninth, thirteenth digit and so on: "4111-1111 11"
				// yields digits 4111111111 and returns "4111 1111 11"; non-digits are dropped.
				if (((listedDigitIndex % 4) == 0) && listedDigitIndex > 0) {
					builder.append(" ");//Append space.
				}
				builder.append(charEntered.charAt(i));
				listedDigitIndex++;
			}
		}
		return builder.toString();
	}
}
