/*
 * Drives a funds-transfer form: it sets up the form for a numeric transfer type, lets the user
 * choose a source account, bank or recipient, shows a confirmation overlay inside the host
 * activity, collects a PIN and posts the transfer on a background task. Setup runs in this order:
 * onCreate loads fonts, onCreateView looks up views, onActivityCreated reads arguments, prefs and
 * the progress dialog, and PreloadTask then calls bindViews once the session is loaded. A
 * submission goes showConfirmation, proceedAfterPasscode, passcode result 522, submitTransfer,
 * then TransferTask. A 301 reply waits up to 30 seconds for an auth-code broadcast, which re-sends
 * through executeTransferWithAuth. Static fields carry the bank, recipient and auth code across
 * instances and other screens, and transferType is rewritten at several steps, which changes the
 * service code that is finally sent.
 */
package app.ui;

import android.annotation.TargetApi;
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.renlelix.contacts.ContactsListActivity;
import com.renlelix.views.LockableScrollView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import app.bank.helper.BankHelper;
import app.loader.HistoryLoader;
import app.log.UiHelper;
import app.net.AesCipher;
import ke.co.hfgroup.android.FundsTransferActivity;
import ke.co.hfgroup.android.InitializeExtFundsTransferActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.TransactionStatusActivity;
import ke.co.hfgroup.android.UserRecipientsActivity;

import org.json.JSONObject;

import widget.BezelImageView;

/**
 * Implements the raw LoaderCallbacks type, so onLoadFinished casts the loader result itself;
 * onCreateLoader always returns a HistoryLoader whose items are expected to be ListItem.
 */
public class TransferState extends Fragment implements LoaderManager.LoaderCallbacks {
	/**
	 * Static flags shared with other screens. reloadPending makes the next onResume re-read the
	 * static recipient and bank values once and then clears itself. pesalinkRegistered mirrors the
	 * PS_USER_PESALINK_REGISTERED preference. termsRequired is set by the confirmation overlay and
	 * checked by its proceed button.
	 */
	public static boolean reloadPending, pesalinkRegistered, termsRequired;
	/**
	 * authCode is static: while it is empty, TransferTask generates a timestamp token before
	 * sending. executeTransferWithAuth and onTransferComplete clear it so that the next request
	 * builds a fresh one.
	 */
	public static String authCode = "", recipientAccount = "", recipientName = "", reference = "";
	/**
	 * selectedBank is static and is set to null by openBankSelection and selectMobileRecipient.
	 * TransferTask for types 7, 8, 5, 6, 13, 4 and 11, submitTransfer for type 4, and onResume for
	 * types 13 and 11 read its fields directly, so it must be set before those paths run.
	 */
	public static ServiceItem selectedBank;
	public static boolean pesalinkPending;
	/**
	 * intermediaryBank is only read for type 7. bindViews needs it unless selectedBank.position is
	 * 1, and TransferTask sends an empty code and name when it is null.
	 */
	public static ServiceItem intermediaryBank;
	public static String recipientAddress = "", recipientCity = "";
	/**
	 * Rebuilt by onLoadFinished from the session accounts other than the default one, followed by
	 * the loaded history items.
	 */
	public static ArrayList<ListItem> recipientList = new ArrayList<ListItem>();
	/**
	 * Static backing list of CurrencyAdapter; bindViews fills it only for transfer type 7.
	 */
	public static ArrayList<String> currencyCodes = new ArrayList<String>();

	public MyApplication app;
	public TextView summary, addressLine, cityLine, referenceLine, selectBankText, selectBankMobileText,
			rtgsLabel, linkSubmitLabel, bankLabel, kcbLabel, otherBankLabel, mobileLabel, narrationLine;
	public EditText recipientAccountField, recipientNameField, referenceField,
			addressField, cityField, amountField, narrationField;
	public RadioButton chargesBenRadio, chargesShaRadio;
	public AppCompatRadioButton kcbRadio, otherBankRadio, mobileRadio, rtgsRadio;
	public RelativeLayout selectBankHolder, selectBankMobileHolder, rtgsHolder,
			profileAccountHeader, accountsHolder, kcbHolder, otherBankHolder,
			mobileHolder, linkSubmit;
	public BezelImageView profileImage, profileImageDefault;
	public LinearLayout bankHolder, radioHolder, profileInfoHolder;
	/**
	 * Source account kind: 2 skips the passcode screen and sends pin "0", and any other value goes
	 * through PasscodeActivity. The value is also passed as the last argument of
	 * ServiceRequests.transferFunds.
	 */
	public int accountType = 1;
	public Spinner accountsSpinner, currencySpinner;
	public LockableScrollView scrollView;
	public ArrayList<ListItem> accounts = new ArrayList<ListItem>();
	public ProgressDialog progressDialog;
	public ImageView accountsImage;
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	/**
	 * serviceCode is chosen from transferType in submitTransfer and decides both the payload
	 * layout and the analytics event. authReference holds svc_auth_ref from a 301 reply and is
	 * cleared at the start of every submitTransfer.
	 */
	public String purpose = "", currencyCode, pin = "", serviceCode, channelCode = AppConstants.defaultChannel,
			authReference = "";
	/**
	 * Set to false when a 301 reply starts pollTimer and set to true by authReceiver, so the
	 * timer's onFinish shows the timeout dialog only when no broadcast arrived.
	 */
	public boolean authReceived = false;
	public DecimalFormat amountFormat;
	public double amount;
	/**
	 * resultCode and statusCode are filled from the transfer response ("status" and the optional
	 * "statuscode") and read by onPostExecute and onTransferComplete.
	 */
	public int imageHeight, maxNarrationLength = 40, resultCode, statusCode;
	public int imageWidth;
	public AlertDialog pinDialog, dialog;
	public RelativeLayout parentView;
	public boolean pesalinkPending2;
	/**
	 * recipientId comes from the arguments. 0 puts focus on the account field; -2 masks the shown
	 * account number and switches saveAccount to AppConstants.ownAccountCode before sending; any
	 * other non-zero value for types 8, 5, 6, 13 and 4 shows the bank name in place of the radio
	 * row.
	 */
	public long recipientId;
	/**
	 * saveAccount is read from the "SAVEACC" argument and sent both inside the payload and as its
	 * own argument. chargesCode starts as "BEN" and is reset to "BEN" for type 7.
	 */
	public String saveAccount = AppConstants.noSelection, pendingRecipient = "", chargesCode = "BEN";

	public Typeface lightFont, regularFont, mediumFont;
	/**
	 * Numeric transfer kind mapped to a service code in submitTransfer: 7 SWIFT, 5 PLNKA2A, 13
	 * PLNKA2C, 6 PLNKA2P, 8 MB2BB, 4 IFTMSISDN or PLNKA2P, 3 IFT, 10 EFT, 11 RTGS, and any other
	 * value IFT.
	 */
	public int transferType;
	/**
	 * 1 hosts the confirmation and chooser overlays in UserRecipientsActivity's static containers;
	 * any other value uses FundsTransferActivity's.
	 */
	public int activityType = 1;
	/**
	 * Layout inflated for the confirmation overlay; showConfirmation looks up the type, cancel,
	 * proceed, checkbox, radio and spinner ids in it, so that layout must provide all of them.
	 */
	public int itemLayoutId;

	public CurrencyAdapter currencyAdapter;

	/**
	 * transactionId comes from "trxid" on codes 1, 901 and 902 and is handed to the status screen.
	 * transactionRef is decrypted from "ref" on a 902 reply and sent with every later transfer
	 * through getTransactionRef.
	 */
	public String transactionId = "";
	public String transactionRef = "";

	public TransferState() {
		// allocated but never kept
		new Stack<String>();
	}

	/**
	 * onTick does nothing, so the timer only acts once, when 30000 ms have passed since start; the
	 * 1500 ms tick interval has no effect. A 301 reply cancels and restarts it.
	 */
	public CountDownTimer pollTimer = new CountDownTimer(30000L, 1500L) {

		public void onTick(long millisUntilFinished) {
		}

		public void onFinish() {
			try {
				// The timeout dialog appears only when no auth broadcast came and the processing
				// dialog is still up; dismissing the dialog first keeps the two from stacking.
				if( !authReceived ) {
					if( progressDialog != null && progressDialog.isShowing() ) {
						progressDialog.dismiss();
						showAuthTimeout();
					}
				}
			} catch( Exception e ) {
			}
		}
	};

	/**
	 * Registered in onResume and unregistered in onPause. Marking authReceived first stops a
	 * pending pollTimer from showing the timeout dialog; the code extra is then used to re-send
	 * the transfer.
	 */
	public BroadcastReceiver authReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			authReceived = true;
			try {
				// A missing extra gives null, which is passed on as the code value of the new
				// request.
				String code = intent.getStringExtra("HFSVCAUTHCODE");
				executeTransferWithAuth(code);
			} catch( final Exception e ) {
			}
		}
	};

	/**
	 * Returns the code it stores so callers can assign and test in one expression; TransferTask
	 * uses it to store 4 on any failure.
	 */
	public static int setResultCode(TransferState fragment, int code) {
		fragment.resultCode = code;
		return code;
	}

	public static void runMobileSelection(TransferState fragment) {
		fragment.selectMobileRecipient();
	}

	public static void runContactsPicker(TransferState fragment) {
		fragment.openContacts();
	}

	public static void runTransferTask(TransferState fragment) {
		fragment.executeTransferTask();
	}

	/**
	 * Read at send time, so a reference stored by an earlier 902 reply goes out with the next
	 * transfer from this fragment.
	 */
	public static String getTransactionRef(TransferState b) {
		return b.transactionRef;
	}

	/**
	 * progressDialog is created in onActivityCreated(Bundle) and must exist before this is called.
	 */
	public static void dismissProgress(TransferState fragment) {
		if( fragment.progressDialog.isShowing() )
			fragment.progressDialog.dismiss();
	}

	public static SharedPreferences.Editor getPrefsEditor(TransferState b) {
		return b.prefsEditor;
	}

	public static void runBankSelection(TransferState fragment) {
		fragment.openBankSelection();
	}

	/**
	 * Branches on the map's "type" entry, so a map without "type" throws. "3" and "2" only set
	 * accountType. Any other type becomes the session default account and is stored encrypted; for
	 * example, type "1" gives accountType 1, a new defaultAccount and a new PS_DEFAULT_ACCOUNT
	 * value.
	 */
	public final void saveSelectedAccount(HashMap<String, String> account) {
		if( account.get("type").equals("3") )
			accountType = 1;
		else if( account.get("type").equals("2") )
			accountType = 2;
		else {
			accountType = 1;
			app.getSession().defaultAccount = account;
			// The account map is turned into JSON, encrypted with AesCipher, hex-encoded and
			// committed synchronously. Any failure is swallowed, which leaves the in-memory
			// default changed while the stored one stays as it was.
			String json = UiHelper.mapToJson(account);
			try {
				byte encryptedByteArray[];
				String hexString;
				AesCipher requestHelper = new AesCipher(app,true);
				encryptedByteArray = requestHelper.encrypt(json);
				hexString = AesCipher.toHex(encryptedByteArray);
				prefsEditor.putString("PS_DEFAULT_ACCOUNT", hexString);
				prefsEditor.commit();
			} catch( Exception e ) {
			}
		}
	}

	/**
	 * Builds the "Oops!" dialog from dialog_view. The action_ok view is labelled RETRY and
	 * restarts payment through PaymentClickListener, and action_cancel is labelled CANCEL and goes
	 * through DismissAndExitListener. The dialog is stored in the shared dialog field.
	 */
	public final void showAuthTimeout() {

		int SDK_INT = android.os.Build.VERSION.SDK_INT;
		ContextThemeWrapper materialDesignTheme = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(materialDesignTheme);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		final View textEntryView = inflater.inflate(R.layout.dialog_view, null);
		final TextView titleTextView = (TextView) textEntryView
				.findViewById(R.id.title);
		final TextView summaryTextView = (TextView) textEntryView
				.findViewById(R.id.summary);
		final TextView summaryNegTextView = (TextView) textEntryView
				.findViewById(R.id.action_ok);
		final TextView summaryPosTextView = (TextView) textEntryView
				.findViewById(R.id.action_cancel);
		UiHelper.setThreeTexts("Seems like we did not receive the Authorization Code in time.", summaryTextView, titleTextView, "Oops!", summaryNegTextView, "RETRY");
		summaryPosTextView.setText("CANCEL");
		titleTextView.setTypeface(regularFont);
		summaryTextView.setTypeface(lightFont);
		summaryNegTextView.setTypeface(lightFont);
		summaryPosTextView.setTypeface(lightFont);
		dialog = UiHelper.createLineSpacedDialog(summaryTextView, 0, 1.4f,
				alertBuilder, textEntryView);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Centres the window and removes the dimming, so the form behind stays fully visible while
		// the dialog is up.
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		summaryNegTextView.setOnClickListener(new PaymentClickListener(this));
		summaryPosTextView
				.setOnClickListener(new DismissAndExitListener(this));
		dialog.show();
	}

	public void showPendingScreen() {
	}

	/**
	 * Returns the form to a bank-picking state. Type 11 keeps the RTGS radio and any other type
	 * checks the other-bank radio. It then clears the fields and opens the bank picker, which also
	 * sets selectedBank to null until a new bank is chosen.
	 */
	public static void resetBankSelection(TransferState fragment) {

		if( fragment.transferType == 11 ) {
			fragment.kcbRadio.setChecked(false);
			fragment.mobileRadio.setChecked(false);
			fragment.otherBankRadio.setChecked(false);
			fragment.rtgsRadio.setChecked(true);
			fragment.narrationField.setVisibility(View.VISIBLE);
			fragment.narrationLine.setVisibility(View.VISIBLE);
		} else {
			fragment.kcbRadio.setChecked(false);
			fragment.mobileRadio.setChecked(false);
			fragment.otherBankRadio.setChecked(true);
			fragment.narrationField.setVisibility(View.VISIBLE);
			fragment.narrationLine.setVisibility(View.VISIBLE);
		}
		fragment.resetFields();
		fragment.selectBankHolder.setVisibility(View.VISIBLE);
		fragment.selectBankMobileHolder.setVisibility(View.GONE);
		fragment.selectBankText.setText("SELECT BANK");
		fragment.recipientAccountField.setHint("RECIPIENT ACCOUNT");
		fragment.openBankSelection();
	}

	/**
	 * With accountType 2 the transfer goes out at once with pin "0". Otherwise PasscodeActivity is
	 * started and the flow continues in onActivityResult when request 522 returns RESULT_OK.
	 */
	public static void proceedAfterPasscode(TransferState fragment) {

		if( fragment.accountType == 2 ) {
			fragment.pin = "0";
			fragment.submitTransfer();
		} else {
			Intent i = new Intent(fragment.getActivity(), PasscodeActivity.class);
			// 522 must match the case in onActivityResult, or the entered passcode is never used.
			fragment.startActivityForResult(i, 522, null);
			fragment.getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
		}
	}

	/**
	 * Runs from PreloadTask.onPostExecute after the session load, so the session's accounts,
	 * default account and profile image path are ready. It applies fonts, fills the account
	 * spinner, sets field visibility and prefill for the transfer type, and attaches every click
	 * listener. Its final block can change transferType to 3 through selectAccountRecipient.
	 */
	public static void bindViews(TransferState fragment) {

		fragment.recipientAccountField
				.setTypeface(fragment.lightFont);
		fragment.recipientNameField
				.setTypeface(fragment.lightFont);
		fragment.referenceField
				.setTypeface(fragment.lightFont);
		fragment.addressField
				.setTypeface(fragment.lightFont);
		fragment.cityField
				.setTypeface(fragment.lightFont);
		fragment.amountField
				.setTypeface(fragment.lightFont);
		fragment.summary
				.setTypeface(fragment.lightFont);
		fragment.linkSubmitLabel
				.setTypeface(fragment.lightFont);
		fragment.kcbRadio.setTypeface(fragment.lightFont);
		fragment.otherBankRadio.setTypeface(fragment.lightFont);
		fragment.mobileRadio.setTypeface(fragment.lightFont);
		fragment.kcbLabel.setTypeface(fragment.lightFont);
		fragment.otherBankLabel.setTypeface(fragment.lightFont);
		fragment.mobileLabel.setTypeface(fragment.lightFont);
		fragment.selectBankText.setTypeface(fragment.lightFont);
		fragment.selectBankMobileText
				.setTypeface(fragment.lightFont);
		fragment.narrationField.setTypeface(fragment.lightFont);
		fragment.bankLabel.setTypeface(fragment.lightFont);
		fragment.rtgsLabel
				.setTypeface(fragment.lightFont);

		fragment.linkSubmit.setOnClickListener(new TransferSubmitListener(fragment));
		fragment.accountType = 1;

		// A filtered session with no bank accounts skips the whole profile and account-spinner
		// block, so accountsSpinner keeps no adapter.
		if( fragment.app.getSession().isFiltered && fragment.app.getSession().bankAccounts.isEmpty() ) {
		} else {
			// The profile image is decoded at the size read in onActivityCreated, but both image
			// views are then set to GONE.
			if( !fragment.app.getSession().profileImagePath.equals("") ) {
				fragment.profileImage.setImageBitmap(AppUtils
						.loadSampledBitmap(fragment.app.getSession().profileImagePath,
								fragment.imageWidth,
								fragment.imageHeight));
				fragment.profileImage.setVisibility(View.GONE);
				fragment.profileImageDefault
						.setVisibility(View.GONE);
			}

			BaseAdapter adapter = new AccountSpinnerAdapter(
					fragment.getActivity(), fragment.app,
					fragment.app.getSession().getBankAccounts(),
					R.color.button_color_12_shade_2, true);
			fragment.accountsSpinner.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			// Selects the spinner row whose accNum equals the default account's; if several rows
			// match, the last one wins. A missing accNum in either map throws.
			for( int i = 0; i < fragment.app.getSession().bankAccounts
					.size(); i++ ) {
				if( fragment.app.getSession().bankAccounts.get(i)
						.get("accNum").equals(
								fragment.app.getSession().defaultAccount
										.get("accNum")) )
					fragment.accountsSpinner.setSelection(i);
			}

			fragment.accountsSpinner
					.setOnItemSelectedListener(new AccountSelectListener5(
							fragment));

			fragment.profileAccountHeader
					.setOnClickListener(new SecondForwardClickListener(
							fragment));
			fragment.profileImage
					.setOnClickListener(new ActionDelegateListener(fragment));
			fragment.profileImageDefault
					.setOnClickListener(new ActionDelegateListener(fragment));
		}

		fragment.summary.setVisibility(View.GONE);
		fragment.radioHolder.setVisibility(View.VISIBLE);

		if( fragment.transferType == 7 ) {
			// Position 1 is the only case allowed without an intermediary bank. For example,
			// position 2 with no intermediaryBank shows the toast and asks the activity to finish.
			if( selectedBank.position != 1
					&& intermediaryBank == null ) {
				Toast.makeText(fragment.getActivity(), "Please choose an intermediary bank", Toast.LENGTH_LONG).show();
				// finish() only asks the activity to close; this method keeps going and binds the
				// SWIFT fields anyway.
				fragment.getActivity().finish();
			}
			fragment.serviceCode = "SWIFT";
			fragment.getActivity().setTitle("SWIFT");

			fragment.referenceField.setVisibility(View.VISIBLE);
			fragment.addressField.setVisibility(View.VISIBLE);
			fragment.cityField.setVisibility(View.VISIBLE);
			fragment.referenceLine.setVisibility(View.VISIBLE);
			fragment.addressLine.setVisibility(View.VISIBLE);
			fragment.cityLine.setVisibility(View.VISIBLE);
			fragment.currencySpinner.setVisibility(View.VISIBLE);

			// SWIFT starts with BEN charges; the BEN and SHA radios change chargesCode later
			// through their listeners.
			fragment.chargesCode = "BEN";
			fragment.chargesBenRadio.setChecked(true);
			fragment.chargesShaRadio.setChecked(false);

			fragment.recipientAccountField.setText(recipientAccount);
			fragment.recipientNameField.setText(recipientName.toUpperCase());
			fragment.addressField.setText(recipientAddress);
			fragment.cityField.setText(recipientCity);
			// This second setText replaces the upper-cased name set above, so the SWIFT name field
			// shows the name as stored.
			fragment.recipientNameField.setText(recipientName);
		} else if( fragment.transferType == 8
				|| fragment.transferType == 5
				|| fragment.transferType == 6
				|| fragment.transferType == 13 || fragment.transferType == 4 ) {
			// Bank and phone transfers check the other-bank radio and hide the SWIFT-only fields.
			// With a saved recipient (recipientId not 0), the bank name replaces the radio row.
			fragment.kcbRadio.setChecked(false);
			fragment.rtgsRadio.setChecked(false);
			fragment.otherBankRadio.setChecked(true);
			fragment.referenceField.setVisibility(View.GONE);
			fragment.addressField.setVisibility(View.GONE);
			fragment.cityField.setVisibility(View.GONE);
			fragment.referenceLine.setVisibility(View.GONE);
			fragment.addressLine.setVisibility(View.GONE);
			fragment.cityLine.setVisibility(View.GONE);
			fragment.currencySpinner.setVisibility(View.GONE);

			fragment.recipientAccountField.setText(recipientAccount);
			fragment.recipientNameField.setText(recipientName.toUpperCase());
			if( fragment.recipientId != 0 ) {
				fragment.summary.setText(selectedBank.name);
				fragment.summary.setVisibility(View.VISIBLE);
				fragment.radioHolder.setVisibility(View.GONE);
			}
		} else if( fragment.transferType == 11 ) {
			// RTGS checks its own radio and shows the chosen bank name, which reads
			// selectedBank.name and so needs a bank set.
			fragment.kcbRadio.setChecked(false);
			fragment.rtgsRadio.setChecked(true);
			fragment.otherBankRadio.setChecked(false);

			// recipientId -2 shows only a masked form of the account number; the unmasked static
			// recipientAccount is still the one sent.
			if( fragment.recipientId == -2 )
				fragment.recipientAccountField
						.setText(AppUtils.maskAccountNumber(recipientAccount));
			else
				fragment.recipientAccountField.setText(recipientAccount);
			fragment.recipientNameField.setText(recipientName.toUpperCase());
			fragment.selectBankText.setText(selectedBank.name);
		} else if( fragment.transferType == 3 ) {
			// Own-bank transfer: service code IFT with both recipient fields editable.
			fragment.serviceCode = "IFT";
			fragment.referenceField.setVisibility(View.GONE);
			fragment.referenceField.setVisibility(View.GONE);
			fragment.addressField.setVisibility(View.GONE);
			fragment.cityField.setVisibility(View.GONE);
			fragment.referenceLine.setVisibility(View.GONE);
			fragment.addressLine.setVisibility(View.GONE);
			fragment.cityLine.setVisibility(View.GONE);
			fragment.currencySpinner.setVisibility(View.GONE);

			if( fragment.recipientId == -2 )
				fragment.recipientAccountField.setText(AppUtils.maskAccountNumber(recipientAccount));
			else
				fragment.recipientAccountField.setText(recipientAccount);
			fragment.recipientNameField.setText(recipientName.toUpperCase());
			fragment.recipientNameField.setEnabled(true);
			fragment.recipientAccountField.setEnabled(true);
		} else {
			// Any other type starts as IFT, and selectAccountRecipient then sets transferType to
			// 3. For example, type 1 reaches here, becomes 3, and the block at the end of this
			// method then checks the kcb radio and hides the bank holders.
			fragment.serviceCode = "IFT";
			fragment.referenceField.setVisibility(View.GONE);
			fragment.referenceField.setVisibility(View.GONE);
			fragment.addressField.setVisibility(View.GONE);
			fragment.cityField.setVisibility(View.GONE);
			fragment.referenceLine.setVisibility(View.GONE);
			fragment.addressLine.setVisibility(View.GONE);
			fragment.cityLine.setVisibility(View.GONE);
			fragment.currencySpinner.setVisibility(View.GONE);

			if( fragment.recipientId == -2 )
				fragment.recipientAccountField.setText(AppUtils
						.maskAccountNumber(recipientAccount));
			else
				fragment.recipientAccountField.setText(recipientAccount);
			fragment.recipientNameField.setText(recipientName.toUpperCase());
			fragment.recipientNameField.setEnabled(true);
			fragment.recipientAccountField.setEnabled(true);
			fragment.recipientAccountField
					.setHint("RECIPIENT ACCOUNT");
			fragment.recipientNameField.setHint("RECIPIENT NAME");

			fragment.selectAccountRecipient();
		}

		// A recipient passed in without the noSelection flag stays editable. With the flag and a
		// non-empty static account, both recipient fields are locked so the prefilled values go
		// out unchanged.
		if( AppConstants.noSelection.equals(fragment.saveAccount)
				&& !"".equals(recipientAccount) ) {
			fragment.recipientNameField.setEnabled(false);
			fragment.recipientAccountField.setEnabled(false);
			if( fragment.recipientId == -2 )
				fragment.recipientAccountField.setText(AppUtils
						.maskAccountNumber(recipientAccount));
			else
				fragment.recipientAccountField.setText(recipientAccount);
		}

		// A known recipient only needs an amount, so focus goes there; otherwise it starts at the
		// account field.
		if( fragment.recipientId != 0 )
			fragment.amountField.requestFocus();
		else
			fragment.recipientAccountField.requestFocus();

		// These listeners stay in place for the fragment's lifetime; each listener class receives
		// the fragment and works through its public fields and static helpers.
		fragment.kcbHolder.setOnClickListener(new SelectTabClickListener2(fragment));
		fragment.kcbRadio.setOnClickListener(new CashOptionClickListener(fragment));
		fragment.otherBankHolder.setOnClickListener(new OtherBankSelectListener(fragment));
		fragment.rtgsHolder.setOnClickListener(new RadioSelectClickListener(fragment));
		fragment.otherBankRadio.setOnClickListener(new SelectTabClickListener(fragment));
		fragment.rtgsRadio.setOnClickListener(new CheckOptionClickListener(fragment));
		fragment.mobileHolder.setOnClickListener(new MobileSelectionClickListener(fragment));
		fragment.mobileRadio.setOnClickListener(new MobileSelectionClickListener(fragment));
		fragment.chargesBenRadio.setOnClickListener(new BeneficiarySelectListener(fragment));
		fragment.chargesShaRadio.setOnClickListener(new ShaSelectListener(fragment));
		fragment.amountField.addTextChangedListener(new AmountTextWatcher8(fragment));
		fragment.selectBankHolder.setOnClickListener(new ClickForwarder3(fragment));
		// A view holds a single click listener, so rtgsHolder ends with BalanceTabClickListener in
		// place of the RadioSelectClickListener set above.
		fragment.rtgsHolder.setOnClickListener(new BalanceTabClickListener(fragment));
		fragment.selectBankMobileHolder.setOnClickListener(new ClearClickListener(fragment));
		fragment.accountsHolder.setOnClickListener(new SecondaryClickListener(fragment));

		// For type 7, the static currency list is cleared first so repeated binding does not
		// append duplicates; it ends with seven codes and a fresh CurrencyAdapter.
		if( fragment.transferType == 7 ) {
			currencyCodes.clear();
			if( fragment.transferType == 7 ) {
				currencyCodes.add("AUD");
				currencyCodes.add("CAD");
				currencyCodes.add("CHF");
				currencyCodes.add("EUR");
				currencyCodes.add("GBP");
				currencyCodes.add("KES");
				currencyCodes.add("USD");
			} else
				currencyCodes.add("KES");

			fragment.currencyAdapter = fragment.new CurrencyAdapter(fragment.getActivity(), currencyCodes);
			fragment.currencySpinner.setAdapter(fragment.currencyAdapter);
			fragment.currencyAdapter.notifyDataSetChanged();
		}

		fragment.profileInfoHolder.setVisibility(View.GONE);
		fragment.accountsHolder.setVisibility(View.VISIBLE);

		// This also covers types that selectAccountRecipient turned into 3 above, so own-bank mode
		// always ends with the kcb radio checked and no bank picker.
		if( fragment.transferType == 3 ) {
			fragment.otherBankRadio.setChecked(false);
			fragment.kcbRadio.setChecked(true);
			fragment.rtgsRadio.setChecked(false);
			fragment.transferType = 3;
			fragment.narrationField.setVisibility(View.VISIBLE);
			fragment.narrationLine.setVisibility(View.VISIBLE);
			fragment.selectBankHolder.setVisibility(View.GONE);
			fragment.selectBankMobileHolder.setVisibility(View.GONE);
		}
	}

	/**
	 * These keys must match the ones read back in onActivityCreated(Bundle).
	 */
	public static TransferState newInstance(int cashTransferType, long recipientId, String saveAccount, int activityType) {

		// The arguments Bundle survives fragment re-creation, unlike the fields, which is why the
		// values are read back from it in onActivityCreated.
		TransferState fragment = new TransferState();

		Bundle b = new Bundle();
		b.putInt("CASHTRANSFERTYPE", cashTransferType);
		b.putLong("USERRECIPIENTID", recipientId);
		b.putString("SAVEACC", saveAccount);
		b.putInt("ACTVYTYPE", activityType);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only looks views up and keeps them in fields. The prefill and listeners are added later
		// by bindViews, and onActivityCreated uses several of these fields, so every view it
		// touches must be found here first.
		View view = inflater.inflate(R.layout.fundstransfer_fragment,
				container, false);
		scrollView = (LockableScrollView) view.findViewById(R.id.scrollView);
		final LinearLayout serviceRequestLayout2 = (LinearLayout) view
				.findViewById(R.id.service_request_layout);
		parentView = (RelativeLayout) view.findViewById(R.id.parentView);
		final LinearLayout confirmScreen = (LinearLayout) view.findViewById(R.id.confirmScreen);
		amountField = (EditText) view.findViewById(R.id.amount);
		recipientAccountField = (EditText) view
				.findViewById(R.id.recipient_acc);
		accountsImage = (ImageView) view
				.findViewById(R.id.image_spinner_accounts);
		recipientNameField = (EditText) view
				.findViewById(R.id.recipient_name);
		// getColor(int) on Resources is the older overload without a theme argument; the same
		// colour is later used to tint accountsImage.
		recipientNameField.setTextColor(getActivity().getResources().getColor(R.color.client_default_color));
		referenceField = (EditText) view.findViewById(R.id.recipient_ref);
		addressField = (EditText) view.findViewById(R.id.recipient_address);
		cityField = (EditText) view.findViewById(R.id.recipient_city);
		narrationField = (EditText) view.findViewById(R.id.narration);
		narrationLine = (TextView) view.findViewById(R.id.narration_line);
		final TextView amountLine = (TextView) view
				.findViewById(R.id.amount_line);
		final TextView recipientAccLine = (TextView) view
				.findViewById(R.id.recipient_acc_line);
		final TextView recipientNameLine = (TextView) view
				.findViewById(R.id.recipient_name_line);
		referenceLine = (TextView) view.findViewById(R.id.recipient_ref_line);
		addressLine = (TextView) view
				.findViewById(R.id.recipient_address_line);
		cityLine = (TextView) view.findViewById(R.id.recipient_city_line);
		bankLabel = (TextView) view.findViewById(R.id.radio_bank_label);
		rtgsLabel = (TextView) view.findViewById(R.id.radio_bank_rtgs_label);
		summary = (TextView) view.findViewById(R.id.summary);
		ImageView dropdownImage = (ImageView) view
				.findViewById(R.id.image_dropdown);
		profileAccountHeader = (RelativeLayout) view
				.findViewById(R.id.profile_account_header);
		profileImageDefault = (BezelImageView) view
				.findViewById(R.id.profile_image_default);
		profileImage = (BezelImageView) view.findViewById(R.id.profile_image);
		final RelativeLayout profileImageHolder = (RelativeLayout) view
				.findViewById(R.id.profile_image_holder);
		chargesBenRadio = (RadioButton) view.findViewById(R.id.radio_charges_ben);
		chargesShaRadio = (RadioButton) view.findViewById(R.id.radio_charges_sha);
		currencySpinner = (Spinner) view.findViewById(R.id.spinner_currency);
		profileInfoHolder = (LinearLayout) view
				.findViewById(R.id.profile_info_holder);
		accountsHolder = (RelativeLayout) view
				.findViewById(R.id.spinner_accounts_holder);
		linkSubmitLabel = (TextView) view.findViewById(R.id.link_submit_label);
		linkSubmit = (RelativeLayout) view.findViewById(R.id.link_submit);
		accountsSpinner = (Spinner) view.findViewById(R.id.spinner_accounts);
		selectBankHolder = (RelativeLayout) view
				.findViewById(R.id.select_bank_holder);
		selectBankMobileHolder = (RelativeLayout) view
				.findViewById(R.id.select_bank_holder_mobile);
		rtgsHolder = (RelativeLayout) view
				.findViewById(R.id.radio_bank_rtgs_holder);
		selectBankText = (TextView) view.findViewById(R.id.select_bank);
		selectBankMobileText = (TextView) view.findViewById(R.id.select_bank_mobile);
		bankHolder = (LinearLayout) view.findViewById(R.id.bank_holder);
		radioHolder = (LinearLayout) view.findViewById(R.id.radio_holder);
		kcbRadio = (AppCompatRadioButton) view.findViewById(R.id.radio_bank_kcb);
		otherBankRadio = (AppCompatRadioButton) view
				.findViewById(R.id.radio_bank_other);
		mobileRadio = (AppCompatRadioButton) view.findViewById(R.id.radio_mobile);
		rtgsRadio = (AppCompatRadioButton) view.findViewById(R.id.radio_bank_rtgs);
		kcbHolder = (RelativeLayout) view
				.findViewById(R.id.radio_bank_kcb_holder);
		otherBankHolder = (RelativeLayout) view
				.findViewById(R.id.radio_bank_other_holder);
		mobileHolder = (RelativeLayout) view
				.findViewById(R.id.radio_mobile_holder);
		kcbLabel = (TextView) view.findViewById(R.id.radio_bank_kcb_label);
		otherBankLabel = (TextView) view
				.findViewById(R.id.radio_bank_other_label);
		mobileLabel = (TextView) view.findViewById(R.id.radio_mobile_label);
		kcbHolder.setVisibility(View.VISIBLE);

		// Starts with the whole form enabled and scrollable; showConfirmation disables both and
		// its buttons call enableForm again.
		enableForm();

		return view;
	}

	public static void showAccountLookupResult(TransferState fragment, String recipientName, ArrayList<HashMap<String, String>> bankAccounts) {
		fragment.showRecipientConfirmation(recipientName, bankAccounts);
	}

	/**
	 * Builds the confirmation text from purpose, currencyCode, the source description and the
	 * looked-up name. For example, purpose "5,000", code "KES" and name "JANE" give "Transfer
	 * 5,000 KES <source>  to JANE", with two spaces before "to".
	 */
	public final void showRecipientConfirmation(final String name, final ArrayList<HashMap<String, String>> accounts) {
		showConfirmation("Transfer " + purpose + " " + currencyCode
				+ " " + BankHelper.describeTransferSource(accountType, app.getSession()) + "  to "
				+ name, accounts);
	}

	/**
	 * Shows a confirmation card over the form inside the host activity's confirmScreen container.
	 * The accounts list comes from LookupTask and is only used for type 6. Proceed checks the
	 * terms checkbox and starts the passcode step; cancel only removes the card. Both restore the
	 * form.
	 */
	public final void showConfirmation(String summary2, final ArrayList<HashMap<String, String>> accounts) {

		// Holds the lookup banks converted to QuickServiceAdapter rows; the item-selected listener
		// indexes into it by spinner position.
		final ArrayList<HashMap<String, String>> bankAccounts = new ArrayList<HashMap<String, String>>();

		// Blocks input and scrolling on the form while the card is up, so the transfer values
		// cannot change between confirming and sending.
		AppUtils.setViewEnabledRecursive(parentView, false);
		scrollView.setScrollingEnabled(false);

		final View confirmationView;
		// The card is inflated with the container as parent but not attached; it is added at the
		// end, after all listeners are set, and removed by the proceed or cancel handler.
		if( activityType == 1 ) {
			UserRecipientsActivity.confirmScreen.setVisibility(View.VISIBLE);
			confirmationView = LayoutInflater.from(
					getActivity()).inflate(itemLayoutId,
					UserRecipientsActivity.confirmScreen, false);
		} else {
			FundsTransferActivity.confirmScreen.setVisibility(View.VISIBLE);
			confirmationView = LayoutInflater.from(
					getActivity()).inflate(itemLayoutId,
					FundsTransferActivity.confirmScreen, false);
		}
		final LinearLayout serviceRequestLayout = (LinearLayout) confirmationView
				.findViewById(R.id.type);
		final LinearLayout confirmScreen = (LinearLayout) confirmationView
				.findViewById(R.id.cancel);
		final LinearLayout confirmScreen2 = (LinearLayout) confirmationView
				.findViewById(R.id.proceed);
		final RelativeLayout linkSubmitHolder = (RelativeLayout) confirmationView.findViewById(R.id.spinner_accounts_holder);
		// The bank-account spinner row is hidden by default and only shown for type 6 when the
		// lookup returned accounts.
		linkSubmitHolder.setVisibility(View.GONE);
		final Spinner linkAccountSpinner = (Spinner) confirmationView
				.findViewById(R.id.spinner_accounts);
		final CheckBox chkBox = (CheckBox) confirmationView
				.findViewById(R.id.checkbox);
		chkBox.setChecked(false);
		TextView title = (TextView) confirmationView
				.findViewById(R.id.title);
		TextView summary = (TextView) confirmationView
				.findViewById(R.id.summary);
		TextView summaryNegTextView = (TextView) confirmationView
				.findViewById(R.id.action_ok);
		TextView summaryPosTextView = (TextView) confirmationView
				.findViewById(R.id.action_cancel);
		final TextView chktxtTextView = (TextView) confirmationView
				.findViewById(R.id.chktxt);
		final AppCompatRadioButton radioPesalink = (AppCompatRadioButton) confirmationView
				.findViewById(R.id.radio_pesalink);
		final AppCompatRadioButton radioRtgs = (AppCompatRadioButton) confirmationView
				.findViewById(R.id.radio_rtgs);
		final AppCompatRadioButton radioEft = (AppCompatRadioButton) confirmationView
				.findViewById(R.id.radio_eft);
		final LinearLayout pesalinkLayout = (LinearLayout) confirmationView
				.findViewById(R.id.linkpesalink);
		final LinearLayout rtgsLayout = (LinearLayout) confirmationView
				.findViewById(R.id.linkrtgs);
		final LinearLayout eftLayout = (LinearLayout) confirmationView
				.findViewById(R.id.linkeft);

		// Re-reads registration from prefs each time, so a registration committed by a completed
		// transfer is seen the next time this card opens.
		pesalinkRegistered = prefs.getBoolean("PS_USER_PESALINK_REGISTERED", false);

		// Types outside 8, 10, 5, 6 and 13 hide every method row. A type 4 becomes 6 here, so for
		// example a phone transfer of type 4 then gets the terms check and bank-spinner handling
		// of type 6 and later maps to PLNKA2P.
		if( transferType != 8 && transferType != 10
				&& transferType != 5 && transferType != 6
				&& transferType != 13 ) {
			serviceRequestLayout.setVisibility(View.GONE);
			pesalinkLayout.setVisibility(View.GONE);
			rtgsLayout.setVisibility(View.GONE);
			eftLayout.setVisibility(View.GONE);
			if( transferType == 4
					|| transferType == 6 )
				transferType = 6;
		} else if( transferType == 5 ) {
			// Type 5 also hides the method rows but pre-checks the first radio and wires all three
			// radios, so a click can switch the transfer to 11 or 10 before proceeding.
			serviceRequestLayout.setVisibility(View.GONE);
			pesalinkLayout.setVisibility(View.GONE);
			rtgsLayout.setVisibility(View.GONE);
			eftLayout.setVisibility(View.GONE);
			radioPesalink.setChecked(true);
			radioRtgs.setChecked(false);
			radioEft.setChecked(false);
			transferType = 5;

			// Re-selecting this option restores type 5 and, for an unregistered user, shows the
			// terms checkbox pre-checked with a tappable terms link.
			radioPesalink.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View view) {

					radioPesalink.setChecked(true);
					radioRtgs.setChecked(false);
					radioEft.setChecked(false);
					transferType = 5;

					if( pesalinkRegistered ) {
						chktxtTextView.setVisibility(View.GONE);
						chkBox.setVisibility(View.GONE);
						termsRequired = false;
					} else {

						chktxtTextView.setVisibility(View.VISIBLE);
						chkBox.setVisibility(View.VISIBLE);
						chkBox.setChecked(true);
						termsRequired = true;

						// The link opens a browser through ACTION_VIEW; if no activity can handle
						// it, a toast is shown in place of a crash.
						ClickableSpan clickableSpan = new ClickableSpan() {
							public void onClick(View widget) {
								try {
									Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.bank.example"));
									TransferState.this.startActivity(in, null);
								} catch( Exception e ) {
									UiHelper
											.showToast(
													TransferState.this,
													"Sorry, a problem occurred while opening. ",
													Toast.LENGTH_LONG);
								}
							}
						};

						SpannableStringBuilder termsBuilder = UiHelper
								.buildSpannable("You will be registered on Pesalink. ", "You hereby accept Terms and Conditions");

						// 38 is the character count of "You hereby accept Terms and Conditions",
						// so the clickable and coloured spans cover exactly the last 38 characters
						// of the builder.
						termsBuilder.setSpan(clickableSpan, termsBuilder.length() - 38, termsBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						termsBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.button_color_1)), termsBuilder.length() - 38, termsBuilder.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						chktxtTextView.setText(termsBuilder);
						chktxtTextView.setMovementMethod(LinkMovementMethod.getInstance());
					}
				}
			});

			// Switches to type 11, which submitTransfer maps to RTGS; terms are not needed for it.
			radioRtgs.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View view) {
					radioPesalink.setChecked(false);
					radioRtgs.setChecked(true);
					radioEft.setChecked(false);
					transferType = 11;
					chktxtTextView.setVisibility(View.GONE);
					chkBox.setVisibility(View.GONE);
					termsRequired = false;
				}
			});

			// Switches to type 10, which submitTransfer maps to EFT; terms are not needed for it.
			radioEft.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View view) {
					radioPesalink.setChecked(false);
					radioRtgs.setChecked(false);
					radioEft.setChecked(true);
					transferType = 10;
					chktxtTextView.setVisibility(View.GONE);
					chkBox.setVisibility(View.GONE);
					termsRequired = false;
				}
			});
		} else {
			serviceRequestLayout.setVisibility(View.GONE);
			pesalinkLayout.setVisibility(View.GONE);
			rtgsLayout.setVisibility(View.GONE);
			eftLayout.setVisibility(View.GONE);
		}

		// Checked after the branch above may have turned 4 into 6. For types 5, 6 and 13 with an
		// unregistered user, the terms checkbox starts checked, so proceeding works unless the
		// user unticks it.
		if( (transferType == 5
				|| transferType == 6
				|| transferType == 13) && !pesalinkRegistered ) {
			chkBox.setVisibility(View.VISIBLE);
			chktxtTextView.setVisibility(View.VISIBLE);
			chkBox.setChecked(true);
			termsRequired = true;

			ClickableSpan clickableSpan = new ClickableSpan() {
				public void onClick(View widget) {
					try {
						Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.bank.example"));
						TransferState.this.startActivity(in, null);
					} catch( Exception e ) {
						UiHelper
								.showToast(TransferState.this,"Sorry, a problem occurred while opening. ",Toast.LENGTH_LONG);
					}
				}
			};

			SpannableStringBuilder termsBuilder = UiHelper
					.buildSpannable("You will be registered on Pesalink. ", "You hereby accept Terms and Conditions");

			termsBuilder.setSpan(clickableSpan, termsBuilder.length() - 38, termsBuilder.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			termsBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.button_color_1)),termsBuilder.length() - 38, termsBuilder.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			chktxtTextView.setText(termsBuilder);
			chktxtTextView.setMovementMethod(LinkMovementMethod.getInstance());
		}

		// Type 6 shows a spinner of the banks returned by LookupTask. Tapping the row opens the
		// spinner, and the selection writes the chosen bank into the shared selectedBank.
		if( transferType == 6 ) {
			linkSubmitHolder.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					linkAccountSpinner.performClick();
				}
			});

			HashMap<String,String> itemA;
			if( !accounts.isEmpty() ) {
				linkSubmitHolder.setVisibility(View.VISIBLE);
				for (HashMap<String,String> item : accounts) {
					itemA = new HashMap<String, String>();
					// Each lookup item must carry accBnkId and accBnkNm; trimming a missing value
					// throws.
					String bankCode = item.get("accBnkId").trim();
					String bankName = item.get("accBnkNm").trim();
					itemA.put(AppConstants.targetId, bankCode);
					itemA.put(AppConstants.targetLabel, bankName);
					bankAccounts.add(itemA);
				}
				// The first returned bank is preselected before any spinner event, so selectedBank
				// is valid even if the user never touches the spinner. selectedBank itself must
				// not be null here.
				selectedBank.code = accounts.get(0).get("accBnkId");
				selectedBank.name = accounts.get(0).get("accBnkNm");
				BaseAdapter adapter = new QuickServiceAdapter(getActivity(), app, bankAccounts,R.color.color_white);
				linkAccountSpinner.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				linkAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						HashMap<String, String> bankItem = bankAccounts.get(position);
						selectedBank.code = bankItem.get(AppConstants.targetId);
						selectedBank.name = bankItem.get(AppConstants.targetLabel);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}

				});
			}
		}

		UiHelper.setThreeTexts(summary2, summary, title, "CONFIRM", summaryNegTextView, "PROCEED");
		summaryPosTextView.setVisibility(View.GONE);
		title.setTypeface(regularFont);
		summary.setTypeface(lightFont);
		summaryNegTextView.setTypeface(regularFont);
		summaryPosTextView.setTypeface(regularFont);
		summaryPosTextView.setVisibility(View.VISIBLE);

		summary.setLineSpacing(0, 1.3f);

		// Proceed starts the passcode or direct submit first, then re-enables the form and removes
		// the card.
		confirmScreen2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				// Blocks only when terms apply, the user is unregistered, the box is unticked and
				// the type is not 3. For example, type 13 unregistered with the box unticked shows
				// the toast and keeps the card.
				if( termsRequired && !pesalinkRegistered
						&& !chkBox.isChecked() && transferType != 3 ) {

					UiHelper
							.showToast(TransferState.this,"Please accept terms and conditions to proceed",Toast.LENGTH_LONG);
				} else {
					proceedAfterPasscode(TransferState.this);
					enableForm();
					if( activityType == 1 ) {
						UserRecipientsActivity.confirmScreen.setVisibility(View.GONE);
						UserRecipientsActivity.confirmScreen.removeView(confirmationView);
					} else {
						FundsTransferActivity.confirmScreen.setVisibility(View.GONE);
						FundsTransferActivity.confirmScreen.removeView(confirmationView);
					}
				}
			}
		});

		// Cancel removes the card and re-enables the form without touching transferType, so a
		// radio switch made on the card stays in effect.
		confirmScreen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				enableForm();
				if( activityType == 1 ) {
					UserRecipientsActivity.confirmScreen.setVisibility(View.GONE);
					UserRecipientsActivity.confirmScreen.removeView(confirmationView);
				} else {
					FundsTransferActivity.confirmScreen.setVisibility(View.GONE);
					FundsTransferActivity.confirmScreen.removeView(confirmationView);
				}
			}
		});

		if( activityType == 1 )
			UserRecipientsActivity.confirmScreen.addView(confirmationView);
		else
			FundsTransferActivity.confirmScreen.addView(confirmationView);
	}

	/**
	 * Undoes the disable done by showConfirmation; it is also called from onCreateView, so
	 * parentView must already be assigned there.
	 */
	public void enableForm() {
		AppUtils.setViewEnabledRecursive(parentView, true);
		scrollView.setScrollingEnabled(true);
	}

	/**
	 * Clears recipient, amount and bank text. Type 4 makes the account field a non-focusable
	 * button that opens the contacts picker; any other type restores normal typing and removes
	 * that click handler.
	 */
	public final void resetFields() {
		recipientAccountField.setText("");
		recipientNameField.setText("");
		amountField.setText("");
		selectBankText.setText("");
		selectBankMobileText.setText("");

		if( transferType == 4 ) {
			recipientAccountField.setHint("RECIPIENT NUMBER");
			recipientAccountField.setFocusable(false);
			recipientAccountField.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View view) {
					runContactsPicker(TransferState.this);
				}
			});
		} else {
			recipientAccountField.setHint("RECIPIENT ACCOUNT");
			recipientAccountField.setOnClickListener(null);
			recipientAccountField.setFocusable(true);
			recipientAccountField.setFocusableInTouchMode(true);
			recipientAccountField.setClickable(true);
			recipientAccountField.setText("");
		}

		// Own-bank mode keeps the kcb radio checked after the reset.
		if( transferType == 3 ) {
			otherBankRadio.setChecked(false);
			kcbRadio.setChecked(true);
		}
	}

	/**
	 * Clears selectedBank before launching the bank picker, so until a bank is chosen, paths that
	 * read selectedBank see null.
	 */
	public final void openBankSelection() {

		selectBankText.setText("SELECT BANK");
		selectedBank = null;

		Intent transferIntent = new Intent(getActivity(),
				InitializeExtFundsTransferActivity.class);
		startActivity(transferIntent, null);
	}

	/**
	 * Sets the contacts screen's static pick options before launching it; a failed launch is
	 * ignored silently.
	 */
	public final void openContacts() {
		try {
			ContactsListActivity.pickMode = 3;
			ContactsListActivity.multiSelect = false;
			ContactsListActivity.searchMode = false;
			Intent intent = new Intent(getActivity(), ContactsListActivity.class);
			startActivity(intent, null);
		} catch( Exception e ) { }
	}

	/**
	 * Forces own-bank mode: type 3, published to UserRecipientsActivity.serviceType, cleared
	 * fields and hidden bank pickers.
	 */
	public final void selectAccountRecipient() {

		transferType = 3;
		UserRecipientsActivity.serviceType = transferType;

		kcbRadio.setChecked(true);
		otherBankRadio.setChecked(false);
		mobileRadio.setChecked(false);

		resetFields();

		selectBankHolder.setVisibility(View.GONE);
		selectBankMobileHolder.setVisibility(View.GONE);
		narrationField.setVisibility(View.VISIBLE);
		narrationLine.setVisibility(View.VISIBLE);
	}

	/**
	 * Switches to picking a recipient from contacts. The earlier selectedBank is replaced with
	 * AppUtils.createPesalinkBank() before the contacts screen opens, so the bank is set when the
	 * picked contact comes back.
	 */
	public final void selectMobileRecipient() {

		selectedBank = null;
		// Publishes the current transferType to UserRecipientsActivity before resetFields, whose
		// type 4 check decides whether the account field opens contacts.
		UserRecipientsActivity.serviceType = transferType;

		mobileRadio.setChecked(true);
		kcbRadio.setChecked(false);
		otherBankRadio.setChecked(true);
		selectBankText.setText("");

		resetFields();
		selectBankHolder.setVisibility(View.GONE);
		selectBankMobileHolder.setVisibility(View.GONE);
		selectBankMobileText.setText("SELECT BANK");
		narrationField.setVisibility(View.VISIBLE);
		narrationLine.setVisibility(View.VISIBLE);

		selectedBank = AppUtils.createPesalinkBank();
		openContacts();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration at the end of onResume; the two must stay balanced, since
		// unregistering a receiver that is not registered throws.
		getActivity().unregisterReceiver(authReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// app may still be unset if onResume runs before onActivityCreated has assigned it.
		if( app == null )
			app = (MyApplication) getActivity().getApplication();

		// Consumes the reload flag once and refreshes the form from the static recipient and bank
		// values left by the picker or contacts screen.
		if( reloadPending ) {
			reloadPending = false;
			if( transferType == 4 || transferType == 6 ) {
				// Phone-based types reformat the picked number with the session country code
				// before showing it.
				recipientAccount = BankHelper.normalizePhoneNumber(recipientAccount, app.getSession().countryCode);
				if( recipientName != null )
					recipientNameField.setText(recipientName.toUpperCase());
				if( recipientAccount != null )
					recipientAccountField.setText(recipientAccount);
				if( selectedBank != null ) {
					selectBankText.setText(selectedBank.name.toUpperCase());
					selectBankMobileText.setText(selectedBank.name.toUpperCase());
				}
			} else if( transferType == 13 ) {
				// Bank code "0" turns the transfer into type 8 and any other code keeps 13; for
				// example, a bank with code "0" gives 8, which later maps to MB2BB.
				selectBankText.setText(selectedBank.name.toUpperCase());
				selectBankMobileText.setText(selectedBank.name.toUpperCase());
				if( selectedBank.code.equals("0") )
					transferType = 8;
				else
					transferType = 13;
			} else if( transferType == 8 || transferType == 5 ) {
				// Types 8 and 5 are chosen by the bank code in the same way: code "0" gives 8 and
				// any other code gives 5. Nothing changes when no bank was picked.
				if( selectedBank != null ) {
					selectBankText.setText(selectedBank.name.toUpperCase());
					selectBankMobileText.setText(selectedBank.name.toUpperCase());
					if( selectedBank.code.equals("0") )
						transferType = 8;
					else
						transferType = 5;
				}
			} else if( transferType == 11 ) {
				// RTGS reads selectedBank.name here before the null check further down, so a bank
				// must be set for type 11.
				selectBankText.setText(selectedBank.name.toUpperCase());
				selectBankMobileText.setText(selectedBank.name.toUpperCase());
				transferType = 11;
				if( recipientName != null )
					recipientNameField.setText(recipientName.toUpperCase());
				if( recipientAccount != null )
					recipientAccountField.setText(recipientAccount);
				if( selectedBank != null ) {
					selectBankText.setText(selectedBank.name.toUpperCase());
					selectBankMobileText.setText(selectedBank.name.toUpperCase());
				}
				UiHelper
						.newBuilder("yes  - ")
						.append(transferType).toString();
			}

			recipientAccountField.requestFocus();
		}

		// Narration shows only for types 11, 13, 6 and 5 and is hidden for every other type, which
		// overrides the visibility set in bindViews.
		if( transferType == 11
				|| transferType == 13
				|| transferType == 6
				|| transferType == 5 ) {
			narrationField.setVisibility(View.VISIBLE);
			narrationLine.setVisibility(View.VISIBLE);
		} else {
			narrationField.setVisibility(View.GONE);
			narrationLine.setVisibility(View.GONE);
		}

		// RTGS re-checks its radio and shows the bank picker on every resume.
		if( transferType == 11 ) {
			otherBankRadio.setChecked(false);
			kcbRadio.setChecked(false);
			rtgsRadio.setChecked(true);
			selectBankText.setVisibility(View.VISIBLE);
			selectBankHolder.setVisibility(View.VISIBLE);
			String logMessage = "yes  - 1212 - " + transferType;
		}

		// The auth receiver listens only while the fragment is resumed, so a broadcast that
		// arrives while paused is missed and the poll timer may then show the timeout.
		final IntentFilter authIntentFilter = new IntentFilter(
				"HFFtMessage.intent.MAIN");
		AppUtils.registerAuthReceiver(getActivity(), authReceiver, authIntentFilter);
	}

	/**
	 * Sends with the current pin, amount and static recipientAccount; on HONEYCOMB and later it
	 * uses the thread pool so it does not wait behind other AsyncTasks.
	 */
	public final void executeTransferTask() {
		TransferTask transferTask = new TransferTask(pin, amount, recipientAccount, "");
		if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			transferTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			transferTask.execute();
	}

	/**
	 * Clearing authCode makes doInBackground generate a fresh token, while the received code goes
	 * out as the separate code argument with the stored authReference.
	 */
	public final void executeTransferWithAuth(String code) {
		authCode = "";
		new TransferTask(pin, amount, recipientAccount, code).execute();
	}

	/**
	 * Shows the transfer-type chooser overlay in place of the confirmation card, with all three
	 * options visible and unchecked. transferType defaults to 5 until a listener changes it.
	 */
	public static void showTransferTypeChooser(TransferState fragment) {

		View transferLayout = null;
		if( fragment.activityType == 1 ) {
			UserRecipientsActivity.confirmScreen.setVisibility(View.GONE);
			UserRecipientsActivity.transferScreen.setVisibility(View.VISIBLE);
			transferLayout = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.transfer_type_layout, UserRecipientsActivity.transferScreen, false);
		} else {
			FundsTransferActivity.confirmScreen.setVisibility(View.GONE);
			FundsTransferActivity.transferScreen.setVisibility(View.VISIBLE);
			transferLayout = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.transfer_type_layout, FundsTransferActivity.transferScreen, false);
		}
		final AppCompatRadioButton radioAccount = (AppCompatRadioButton) transferLayout.findViewById(R.id.radio_account);
		final AppCompatRadioButton radioCard = (AppCompatRadioButton) transferLayout.findViewById(R.id.radio_card);
		final AppCompatRadioButton radioPhone = (AppCompatRadioButton) transferLayout.findViewById(R.id.radio_phone);
		final LinearLayout sendAccount = (LinearLayout) transferLayout.findViewById(R.id.sendAccount);
		final LinearLayout sendCard = (LinearLayout) transferLayout.findViewById(R.id.sendCard);
		final LinearLayout sendPhone = (LinearLayout) transferLayout.findViewById(R.id.sendPhone);
		sendAccount.setVisibility(View.VISIBLE);
		sendCard.setVisibility(View.VISIBLE);
		sendPhone.setVisibility(View.VISIBLE);
		radioAccount.setChecked(false);
		radioPhone.setChecked(false);
		radioCard.setChecked(false);
		fragment.transferType = 5;

		// The argument order of the three radios is not the same across these listener
		// constructors, so any change must follow each constructor's own order.
		radioAccount.setOnClickListener(new PaymentOptionClickListener(fragment,radioAccount, radioPhone, radioCard, transferLayout));
		radioCard.setOnClickListener(new RecipientTypeListener(fragment,radioAccount, radioCard, radioPhone, transferLayout));
		radioPhone.setOnClickListener(new RecipientTypeClickListener(fragment,radioAccount, radioCard, radioPhone, transferLayout));

		if( fragment.activityType == 1 )
			UserRecipientsActivity.transferScreen.addView(transferLayout);
		else
			FundsTransferActivity.transferScreen.addView(transferLayout);
	}

	/**
	 * Sends one transfer request off the main thread and reacts to its status code on the main
	 * thread. It shares resultCode, statusCode, authReference, transactionId and transactionRef
	 * with the fragment.
	 */
	public class TransferTask extends AsyncTask<Integer, Integer, Boolean> {

		public String accountNumber, recipientRef, pinOrCode, refNumber,
				resultMessage;
		public AesCipher requestHelper;
		public double amount;

		/**
		 * The first argument is the PIN; it is stored in accountNumber and sent in that argument
		 * position to transferFunds. The amount and recipient are copied at construction, so later
		 * edits to the form do not affect this request.
		 */
		public TransferTask(String PIN, double amt, String recipientAccount,
				String code) {
			requestHelper = new AesCipher(app, true);
			accountNumber = PIN;
			amount = amt;
			recipientRef = recipientAccount;
			pinOrCode = code;
		}

		@Override
		protected void onPreExecute() {
			// Uses the fragment's progressDialog, which onActivityCreated must already have
			// created; it cannot be dismissed by an outside touch while processing.
			progressDialog.setMessage("Processing...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {

			String jsonString = "";

			try {

				// The static authCode is reused across requests until it is cleared; it is only
				// generated when empty.
				if( authCode.equals("") ) {
					String authToken = AppUtils
							.generateTimestampToken(requestHelper);
					authCode = authToken;
				}

				// The payload is a star-separated string whose fields depend on transferType; this
				// default, service code and name, is used for any type not listed below.
				jsonString = serviceCode + "*" + recipientName;
				// SWIFT carries fourteen fields. For example, no intermediary bank gives
				// "SWIFT*NAME*code*name*category*country*position***address*city*BEN*purpose*reference",
				// with two empty fields in a row.
				if( transferType == 7 ) {
					String intermediaryCode = "";
					String intermediaryName = "";
					if( intermediaryBank != null ) {
						intermediaryCode = intermediaryBank.code;
						intermediaryName = intermediaryBank.name;
					}
					jsonString = serviceCode
							+ "*"
							+ recipientName
							+ "*"
							+ selectedBank.code
							+ "*"
							+ selectedBank.name
							+ "*"
							+ selectedBank.category
							+ "*"
							+ selectedBank.countryCode
							+ "*"
							+ selectedBank.position
							+ "*"
							+ intermediaryCode
							+ "*"
							+ intermediaryName
							+ "*"
							+ recipientAddress
							+ "*"
							+ recipientCity
							+ "*"
							+ chargesCode
							+ "*"
							+ purpose
							+ "*"
							+ reference;
				} else if( transferType == 8 ) {
					// MB2BB carries nine fields ending in saveAccount and the bank code; types 5,
					// 6, 13, 4 and 11 below add the bank category as a tenth field.
					jsonString = serviceCode + "*" + recipientName + "*"
							+ selectedBank.branchCode + "*" + selectedBank.name + "*"
							+ app.getSession().displayName + "*" + purpose + "*" + reference
							+ "*" + saveAccount + "*" + selectedBank.code;
				} else if( transferType == 5
						|| transferType == 6
						|| transferType == 13 ) {
					jsonString = serviceCode + "*" + recipientName + "*"
							+ selectedBank.branchCode + "*" + selectedBank.name + "*"
							+ app.getSession().displayName + "*" + purpose + "*" + reference + "*"
							+ saveAccount + "*" + selectedBank.code + "*" + selectedBank.category;
				} else if( transferType == 4 ) {
					jsonString = serviceCode + "*" + recipientName + "*"
							+ selectedBank.branchCode + "*" + selectedBank.name + "*"
							+ app.getSession().displayName + "*" + purpose + "*" + reference + "*"
							+ saveAccount + "*" + selectedBank.code + "*" + selectedBank.category;
				} else if( transferType == 11 ) {
					jsonString = serviceCode + "*" + recipientName + "*"
							+ selectedBank.branchCode + "*" + selectedBank.name + "*"
							+ app.getSession().displayName + "*" + purpose + "*" + reference + "*"
							+ saveAccount + "*" + selectedBank.code + "*" + selectedBank.category;
				}

				String logMessage = ">>>>>>> ::: serviceCode............................."
						+ serviceCode;

				// This runs after the payload is built, so the payload keeps the earlier
				// saveAccount while the separate saveAccount argument carries ownAccountCode.
				if( recipientId == -2 )
					saveAccount = AppConstants.ownAccountCode;

				// The source account is the session default account's accNum; the transaction
				// reference from a previous 902 reply, or an empty string, is passed as well.
				JSONObject response = ServiceRequests.transferFunds(
						getActivity(), requestHelper, app, serviceCode,
						app.getSession().installationId, app.getSession().subscriberId,
						app.getSession().phoneNumber,
						app.getSession().defaultAccount.get("accNum"), accountNumber,
						recipientRef, amount, purpose,
						jsonString,
						saveAccount, 10,
						authCode, authReference, pinOrCode,
						getTransactionRef(TransferState.this), channelCode, accountType);
				// "status" and "message" must be present; a missing key throws and lands in the
				// catch, which stores code 4.
				resultCode = response.getInt("status");
				resultMessage = response.getString("message");

				if( response.has("statuscode") )
					statusCode = response.getInt("statuscode");

				// 301 keeps the server's auth reference for the re-send; codes 1, 901 and 902 must
				// carry trxid and ref. Codes other than these fill neither.
				if( resultCode == 301 )
					authReference = response.getString("svc_auth_ref");
				else if( resultCode == 1
						|| resultCode == 901
						|| resultCode == 902 ) {
					transactionId = response.getString("trxid");
					refNumber = response.getString("ref");
					// Records service use under "IFT" for MB2BB, IFTMSISDN and IFT alike.
					if( serviceCode.equals("MB2BB")
							|| serviceCode.equals("IFTMSISDN")
							|| serviceCode.equals("IFT") )
						BankHelper.recordServiceUse(getActivity(), "IFT");
				}

				// Only MSTPSSFTCHS responses with a "userk" entry store a user key.
				if( serviceCode.equals("MSTPSSFTCHS") && response.has("userk") ) {
					String userKey = response.getString("userk").trim();
					AppUtils.saveUserKey(getActivity(), userKey);
				}
			} catch( final Exception e ) {
				// Any failure becomes code 4 with a generic message, extended with a connection
				// hint when the device reports no network.
				setResultCode(TransferState.this, 4);
				resultMessage = "An error occurred.";
				UiHelper
						.logConcatException(">>>>>>>>>>>>>>>>ERROR>>>", e);
				if( !AppUtils.isNetworkConnected(getActivity()) )
					resultMessage = "An error occurred. Kindly check your internet connection";
			}

			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			try {

				// 404 closes the dialog and shows the session-timeout dialog without the status
				// screen.
				if( resultCode == 404 ) {
					dismissProgress(TransferState.this);
					AppUtils.showSessionTimeoutDialog(getActivity());
				} else if( resultCode == 301 ) {
					// 301 keeps the processing dialog up and restarts the 30-second wait; the
					// broadcast or the timer's timeout dialog ends it.
					authReceived = false;
					pollTimer.cancel();
					pollTimer.start();
				} else if( resultCode == 902 ) {
					dismissProgress(TransferState.this);
					// 902 decrypts the reference for the next request and calls showPendingScreen,
					// which does nothing here, so the user stays on the form.
					transactionRef = new String(requestHelper.decrypt(refNumber)).trim();
					getTransactionRef(TransferState.this);
					showPendingScreen();
				} else {
					dismissProgress(TransferState.this);
					// A successful PLNKA2A, PLNKA2C or PLNKA2P transfer marks the user as
					// registered, both in memory and in prefs, so later confirmation cards skip
					// the terms box.
					if( resultCode == 1 ) {
						app.getSession().cachedBalance = "";
						prefsEditor = prefs.edit();
						if( serviceCode.equals("PLNKA2A") || serviceCode.equals("PLNKA2C") || serviceCode.equals("PLNKA2P") ) {
							pesalinkPending2 = false;
							pesalinkRegistered = true;
							getPrefsEditor(TransferState.this).putBoolean("PS_USER_PESALINK_REGISTERED", true);
							getPrefsEditor(TransferState.this).commit();
						}
					}
					// Clears the PIN before the status screen so a re-submit from this fragment
					// needs a new passcode, except for accountType 2.
					pin = "";
					onTransferComplete(resultMessage, amount);
				}
			} catch( Exception e ) {
				UiHelper
						.logConcatException(">>>>>>>exception>>>>", e);
			}
		}
	}

	/**
	 * Fills the status screen's static fields before starting it, since it reads them rather than
	 * intent extras. Analytics records the amount and currency on code 1 or the service code on
	 * failure. Codes 1 and 901 clear the amount and close this activity.
	 */
	public final void onTransferComplete(String message, double amount2) {

		authCode = "";
		TransactionStatusActivity.trxType = resultCode;
		TransactionStatusActivity.statusSummary = message;
		TransactionStatusActivity.description = message;
		TransactionStatusActivity.selectedTagId = transactionId;
		TransactionStatusActivity.statusLabelText = "CASH TRANSFERRED";
		TransactionStatusActivity.amountValue = amount2;
		TransactionStatusActivity.errorCode = statusCode;
		// The status screen is always given service code "IFT" and tag index 10, whatever service
		// was actually used.
		TransactionStatusActivity.serviceCode = "IFT";
		TransactionStatusActivity.tagIndex = 10;
		TransactionStatusActivity.amountPrefix = purpose;

		Intent intent = new Intent(getActivity(), TransactionStatusActivity.class);
		startActivity(intent, null);

		int trxType = resultCode;

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

		// Success events are named after SWIFT, RTGS or EFT, and every other service code,
		// including the PLNK ones, logs internal_funds_transfer.
		if( trxType == 1 ) {
			Bundle bundle = new Bundle();
			bundle.putString("value", String.valueOf(amount2));
			bundle.putString("currency", AppUtils.getCurrencyCode(app));
			ButtonStyle selectedAccountBtSty = TagTransactionFragment.selectedAccount;
			if( selectedAccountBtSty != null )
				bundle.putString("expense_category", selectedAccountBtSty.label);

			if( serviceCode.equals("SWIFT") )
				mFirebaseAnalytics.logEvent("swift", bundle);
			else if( serviceCode.equals("RTGS") )
				mFirebaseAnalytics.logEvent("rtgs", bundle);
			else if( serviceCode.equals("EFT") )
				mFirebaseAnalytics.logEvent("eft", bundle);
			else
				mFirebaseAnalytics.logEvent("internal_funds_transfer", bundle);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("service", serviceCode);
			mFirebaseAnalytics.logEvent("transaction_failed", bundle);
		}

		// Only 1 and 901 finish the activity; any other code leaves the form open behind the
		// status screen for another try.
		if( trxType == 1
				|| trxType == 901 ) {
			amountField.setText("");
			getActivity().finish();
		}
	}

	/**
	 * Always builds a HistoryLoader with 1 as its second argument, whatever the id and bundle
	 * passed in.
	 */
	@Override
	public Loader<List<ListItem>> onCreateLoader(int arg0, Bundle arg1) {
		return new HistoryLoader(getActivity(), 1);
	}

	/**
	 * An empty result leaves both lists unchanged. Otherwise accounts is replaced, and
	 * recipientList becomes the session accounts other than the default plus the loaded items; for
	 * example, accounts A (default), B and C with two loaded items give B, C and then those two.
	 */
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		@SuppressWarnings("unchecked")
		final List<ListItem> itemArrayList = (List<ListItem>) data;
		if( itemArrayList.size() > 0 ) {
			accounts.clear();
			accounts.addAll(itemArrayList);
			recipientList.clear();
			for (HashMap<String,String> y : app.getSession().bankAccounts) {
				if( !y.get("accNum")
						.equals(app.getSession().defaultAccount
								.get("accNum")) ) {
					String accBnkNm = y.get("accName").trim();
					String accNum = y.get("accNum").trim();
					// Own accounts enter the list as ListItem type 1 with trimmed name and number
					// and an empty last value.
					ListItem item = new ListItem(1,
							accBnkNm, accNum, "");
					recipientList.add(item);
				}
			}
			recipientList.addAll(accounts);
		}
	}

	@Override
	public void onLoaderReset(Loader arg0) {
	}

	/**
	 * Re-checks the PIN, parses the amount, picks the service code from transferType and then
	 * sends, either directly or after a Play services task depending on the installed Play
	 * services version.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public final void submitTransfer() {

		// A filtered session needs a PIN; the toast returns before anything is sent.
		if( pin.equals("") && app.getSession().isFiltered ) {
			UiHelper.showToast(this, "Please enter pin",Toast.LENGTH_LONG);
			return;
		}

		if( pinDialog != null )
			pinDialog.dismiss();
		String amountString = UiHelper.getTextValue(amountField);

		// The amount is parsed with the "#,###" format set up in onActivityCreated, so
		// amountFormat must exist before this call.
		amount = UiHelper
				.parseGroupedDouble(amountFormat, amountString,
						"");

		// Clears any auth reference from an earlier 301, so each new submission starts a fresh
		// auth round.
		authReference = "";

		if( transferType == 7 )
			serviceCode = "SWIFT";
		else if( transferType == 5 )
			serviceCode = "PLNKA2A";
		else if( transferType == 13 )
			serviceCode = "PLNKA2C";
		else if( transferType == 6 )
			serviceCode = "PLNKA2P";
		else if( transferType == 8 )
			serviceCode = "MB2BB";
		else if( transferType == 4 ) {
			// Type 4 with bank code "HF1" becomes IFTMSISDN and any other code becomes PLNKA2P;
			// for example, the bank set by selectMobileRecipient goes to whichever branch its code
			// selects.
			if( selectedBank.code.equals("HF1") )
				serviceCode = "IFTMSISDN";
			else
				serviceCode = "PLNKA2P";
		} else if( transferType == 3 )
			serviceCode = "IFT";
		else if( transferType == 10 )
			serviceCode = "EFT";
		else if( transferType == 11 )
			serviceCode = "RTGS";
		else
			serviceCode = "IFT";

		UiHelper
				.newBuilder("service code >>>>>>>>>>>>>>>>>>>>>  ")
				.append(serviceCode).toString();
		// If the com.google.android.gms package is not installed, versionNumber stays 0 and the
		// transfer runs directly.
		long versionNumber = 0;
		try {
			versionNumber = getActivity().getPackageManager().getPackageInfo(
					"com.google.android.gms", 0).versionCode;
		} catch( PackageManager.NameNotFoundException e1 ) { }

		UiHelper.logConcatLong(">>>>>>>>>>>>>>>>>>>>>>v::", versionNumber);

		if( versionNumber < 10200000 )
			executeTransferTask();
		else {
			// Otherwise the send waits for the Play task; OwnerSuccessCallback gets the success,
			// and a no-op listener on the main thread handles failure.
			Task result = UiHelper.getPlayTask(getActivity());
			result.addOnSuccessListener(new OwnerSuccessCallback(this));
			NoOpFailureListener2 noOpListener = new NoOpFailureListener2(this);
			Task lo = result;
			lo.addOnFailureListener(TaskExecutors.MAIN_THREAD, noOpListener);
		}
	}

	/**
	 * Only request 522, the passcode screen, is handled. The local pin and the resultCode
	 * parameter hide the fields of the same name, so the field pin is set through this.pin.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		UiHelper.logConcatMixed("------Req code: ", requestCode,
				"; Res code: ", resultCode);
		String pin = "";
		switch (requestCode) {

		case 522:
			if( this.app == null )
				app = (MyApplication) getActivity().getApplication();
			// RESULT_OK with a non-empty value from app.getSelectedAccount() becomes the PIN and
			// re-runs submitTransfer; a cancelled or empty result sends nothing.
			if( resultCode == Activity.RESULT_OK ) {
				if( app != null ) {
					if( app.getSelectedAccount() != null
							&& app.getSelectedAccount().length() > 0 ) {
						pin = app.getSelectedAccount();
						this.pin = pin;
						submitTransfer();
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Result dialog with a title, summary and one button labelled with the third argument;
	 * action_cancel is hidden and action_ok goes to FundsTransferProxyClickListener.
	 */
	public final void showResultDialog(String message, String summary2, String negative) {

		int SDK_INT = android.os.Build.VERSION.SDK_INT;
		ContextThemeWrapper materialDesignTheme = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(materialDesignTheme);
		LayoutInflater inflater = getLayoutInflater();
		final View textEntryView = inflater.inflate(R.layout.dialog_view_results, null);
		final TextView titleTextView = (TextView) textEntryView.findViewById(R.id.title);
		final TextView summaryTextView = (TextView) textEntryView.findViewById(R.id.summary);
		final TextView summaryPosTextView = (TextView) textEntryView.findViewById(R.id.action_ok);
		final TextView summaryNegTextView = (TextView) textEntryView.findViewById(R.id.action_cancel);
		UiHelper.setThreeTexts(summary2, summaryTextView, titleTextView, message, summaryPosTextView, negative);
		summaryNegTextView.setVisibility(View.GONE);

		titleTextView.setTypeface(regularFont);
		summaryTextView.setTypeface(lightFont);
		summaryPosTextView.setTypeface(mediumFont);
		summaryNegTextView.setTypeface(mediumFont);
		dialog = UiHelper.createLineSpacedDialog(summaryTextView, 0,
				1.3f, alertBuilder, textEntryView);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		summaryPosTextView.setOnClickListener(new FundsTransferProxyClickListener(this));
		dialog.show();
	}

	/**
	 * The hasButtons flag is ignored; the dialog always has a single button.
	 */
	public static void showResultDialogFor(TransferState fragment, boolean hasButtons, String res, String res2, String res3) {
		fragment.showResultDialog(res, res2, res3);
	}

	/**
	 * Reads the arguments written by newInstance, sets the default radios, creates the progress
	 * dialog, prefs and amount format, then either finishes the activity or starts PreloadTask.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		app = (MyApplication) getActivity().getApplication();

		// These overwrite the field defaults; a missing key gives 0, or null for SAVEACC.
		transferType = getArguments().getInt("CASHTRANSFERTYPE");
		recipientId = getArguments().getLong("USERRECIPIENTID");
		saveAccount = getArguments().getString("SAVEACC");
		activityType = getArguments().getInt("ACTVYTYPE");

		selectBankHolder.setVisibility(View.VISIBLE);
		selectBankMobileHolder.setVisibility(View.GONE);
		selectBankText.setText("SELECT BANK");

		if( transferType == 3 ) {
			rtgsRadio.setChecked(false);
			otherBankRadio.setChecked(false);
			kcbRadio.setChecked(true);
		} else {
			otherBankRadio.setChecked(true);
			kcbRadio.setChecked(false);
			rtgsRadio.setChecked(false);
		}

		accountsImage.setColorFilter(getActivity().getResources().getColor(R.color.client_default_color));

		// Created before any TransferTask can run, since TransferTask.onPreExecute and
		// dismissProgress use it without a null check.
		progressDialog = new ProgressDialog(getActivity());
		imageWidth = getResources().getInteger(
				R.integer.down_sample_profile_image_width);
		imageHeight = getResources().getInteger(
				R.integer.down_sample_profile_image_height);

		prefs = getActivity().getSharedPreferences(
				"lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		amountFormat = new DecimalFormat("#,###");

		// SWIFT without a chosen bank closes at once. Types 8 and 4 also need a bank and close
		// otherwise; all other types continue. For example, type 8 with selectedBank null
		// finishes, and type 3 proceeds.
		if( transferType == 7
				&& selectedBank == null ) {
			getActivity().finish();
			return;
		} else if( !(transferType == 8 || transferType == 4)
				|| selectedBank != null ) {

			// bankHolder is shown only when the session country code equals "254".
			if( app.getSession().countryCode.equals("254") )
				bankHolder.setVisibility(View.VISIBLE);
			else
				bankHolder.setVisibility(View.GONE);

			AppUtils.logEvent(getActivity(), "eft");

			// Narration edits are checked by NarrationLengthWatcher, which receives this fragment.
			narrationField.addTextChangedListener(new NarrationLengthWatcher(this));

			AsyncTask<String, Integer, Boolean> preTask;
			// Runs the session load in the background; on HONEYCOMB and later it uses the thread
			// pool so it starts right away.
			preTask = new PreloadTask();
			if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				preTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				preTask.execute();
		} else
			getActivity().finish();
	}

	/**
	 * Loads the user session off the main thread behind its own loading dialog, then binds the
	 * form. It has its own progressDialog field, separate from the fragment's.
	 */
	public class PreloadTask extends AsyncTask<String, Integer, Boolean> {

		public ProgressDialog progressDialog = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("Loading...");
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {

			BankHelper.loadUserSession(getActivity(), app);

			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				if( progressDialog.isShowing() )
					progressDialog.dismiss();

				// bindViews runs only after loadUserSession returns; any exception while binding
				// is swallowed, which can leave the form partly bound.
				bindViews(TransferState.this);

			} catch( Exception e ) {
			}
		}
	}

	/**
	 * Fonts are created here, before onCreateView and bindViews use them; a missing asset file
	 * throws here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lightFont = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Light.ttf");
		regularFont = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Regular.ttf");
		mediumFont = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Medium.ttf");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Looks up a phone or account number with service PLNKLKP and returns the customer name and
	 * banks. On success it opens the confirmation card with them; on failure it shows a result
	 * dialog.
	 */
	public class LookupTask extends AsyncTask<Integer, Integer, Boolean> {

		public AesCipher requestHelper;
		public String accountNumber, customerName, resultText,
				statusMessage;
		public int statusCode;
		public ProgressDialog progressDialog;
		public ArrayList<HashMap<String, String>> accountList = new ArrayList<HashMap<String, String>>();

		public LookupTask(String phoneOrAccountNumber) {
			accountNumber = phoneOrAccountNumber;
			requestHelper = new AesCipher(app, true);
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Processing...");
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {

			JSONObject resultJson;
			String jsonString = "";
			try {

				String authCode = AppUtils
						.generateTimestampToken(requestHelper);

				// Uses a fresh timestamp token, amount 0, currency "KES", an empty payload and
				// "NO" for saving; the number to look up goes in the recipient position.
				resultJson = ServiceRequests.transferFunds(getActivity(),
						requestHelper, app, "PLNKLKP", app.getSession().installationId,
						app.getSession().subscriberId, app.getSession().phoneNumber,
						app.getSession().defaultAccount.get("accNum"), "0",
						accountNumber, 0d, "KES", jsonString, "NO",
						10, authCode, "", "", "", "", 1);
				statusCode = resultJson.getInt("status");
				statusMessage = resultJson.getString("message");

				// On status 1, "accounts" and "cust_info" are decrypted with AesCipher and parsed
				// as JSON; a missing key or a bad decrypt throws into the catch.
				if( statusCode == 1 ) {
					resultText = "Success";
					String accountListResponse = resultJson
							.getString("accounts");
					String custInfoResponse = resultJson.getString("cust_info");
					String theResult = new String(
							requestHelper
									.decrypt(accountListResponse)).trim();
					String theResult2 = new String(
							requestHelper
									.decrypt(custInfoResponse)).trim();

					JSONObject accounts = new JSONObject(theResult);
					JSONObject cust_info = new JSONObject(theResult2);

					// Each key of the accounts object maps to an object with accBnkId and
					// accBnkNm; they become map entries under the same names, which
					// showConfirmation reads for type 6.
					Iterator<?> keys = accounts.keys();

					while( keys.hasNext() ) {
						HashMap<String, String> accountItem = new HashMap<String,String>();
						String key = (String) keys.next();
						JSONObject userObject = accounts.getJSONObject(key);
						String accBnkId = userObject.getString("accBnkId");
						String accBnkNm = userObject.getString("accBnkNm");
						accountItem.put("accBnkId", accBnkId);
						accountItem.put("accBnkNm", accBnkNm);
						accountList.add(accountItem);

					}
					customerName = cust_info.getString("accCustName");
				} else
					resultText = "Failure";

			} catch( Exception e ) {
				// On failure the network hint goes into resultText, which is shown as the dialog
				// title, while statusMessage is shown as its summary.
				statusCode = 4;
				resultText = "Failure";
				statusMessage = "An error occurred.";
				UiHelper
						.logConcatException(">>>>>>>>>>>>>>>>ERROR>>>", e);
				if( !AppUtils.isNetworkConnected(getActivity()) )
					resultText = "An error occurred. Kindly check your internet connection";
			}

			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				if( progressDialog.isShowing() )
					progressDialog.dismiss();

				// Status 1 opens the confirmation card with the name and banks; any other status
				// shows the result dialog with an "OKAY" button.
				if( statusCode == 1 )
					showAccountLookupResult(TransferState.this, customerName, accountList);
				else
					showResultDialogFor(TransferState.this, true, resultText, statusMessage, "OKAY");

			} catch( Exception e ) {
				UiHelper
						.logConcatException(">>>>>>>exception>>>>", e);
			}
		}
	}

	/**
	 * Spinner adapter for currency codes: the closed spinner uses R.id.TextView1 in
	 * spinner_currency, and the dropdown uses android text1 in spinner_dropdown_currency with
	 * text2 hidden.
	 */
	public class CurrencyAdapter extends ArrayAdapter<String> {

		public CurrencyAdapter(Context context, List<String> spinnerItems) {
			super(context, R.layout.spinner_currency, spinnerItems);
		}

		/**
		 * A recycled row is reused as it is; it is only inflated when convertView is null, and it
		 * is inflated without a parent.
		 */
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if( v == null ) {
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.spinner_dropdown_currency, null);
			}
			TextView tv1 = (TextView) v.findViewById(android.R.id.text1);
			TextView tv2 = (TextView) v.findViewById(android.R.id.text2);
			tv1.setText(getItem(position));
			tv2.setVisibility(View.GONE);

			return v;
		}

		/**
		 * The closed spinner shows the selected code alone; a recycled view is reused and only its
		 * text is replaced.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if( v == null ) {
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.spinner_currency, null);
			}

			TextView tv1 = (TextView) v.findViewById(R.id.TextView1);
			tv1.setText(getItem(position));
			return v;
		}
	}
}
