/*
 * Runs a school fees payment form for the institution held in the static selectedSchool: a payment
 * type and that school's own fields are filled in, then the fee is paid from an account or through
 * a school fees loan whose amount and term are picked in an overlay. newInstance stores the
 * arguments and onCreateView binds the views. onActivityCreated reads the arguments, presets the
 * payment radios and starts LoadingTask, whose onPostExecute calls setupViews to wire the
 * listeners and build the dynamic fields. The confirm overlays call proceedAfterPin, which submits
 * at once or opens PasscodeActivity with request code 522; onActivityResult then starts LoanTask
 * or submitPayment, and PaymentTask sends the request and hands its result to
 * onTransactionComplete. Much of the state is static (selectedSchool, paymentMethod, sessionKey,
 * recipientAccount, sourceAccount), so it outlives one fragment and can be read through the static
 * accessors.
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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

import app.bank.helper.BankHelper;
import app.loader.HistoryLoader;
import app.log.UiHelper;
import app.net.AesCipher;

import com.renlelix.views.LockableScrollView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import ke.co.hfgroup.android.HFCSchoolFeesActivity;
import ke.co.hfgroup.android.HFCSchoolFeesUserRecipientsActivity;
import ke.co.hfgroup.android.InitializeHfcSchoolFeesActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.RequestMobiloanUserInfoActivity;
import ke.co.hfgroup.android.TransactionStatusActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import widget.BezelImageView;
import androidx.fragment.app.Fragment;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

public class BillFragment2 extends Fragment implements LoaderManager.LoaderCallbacks {
	/**
	 * Static, so it outlives this fragment. onResume shows the payment type spinner and rebuilds
	 * empty dynamic fields when it is true, and the text label otherwise; PaymentTask resets it to
	 * false after a status 1 result.
	 */
	public static boolean paymentTypeSet;
	/**
	 * Set to true, together with the PS_USER_PESALINK_REGISTERED preference, after a status 1
	 * payment result.
	 */
	public static boolean pesalinkRegistered;
	/**
	 * Token shared by PaymentTask runs: PaymentTask builds one with
	 * AppUtils.generateTimestampToken only while this is empty, so a retry reuses it until
	 * startPaymentWithAuth or onTransactionComplete resets it to ""; LoanTask replaces it on every
	 * run.
	 */
	public static String sessionKey = "";
	/**
	 * loanBalance, creditScore and amountRepaid are parsed as doubles from the "loanmap" object by
	 * LoanTask when the loan status is 1 or 615; amountRepaid keeps its old value when the
	 * response has no "amount_repaid".
	 */
	public static double loanBalance;
	public static double creditScore;
	public static double amountRepaid;
	/**
	 * Also read from "loanmap", as a string.
	 */
	public static String loanAccount = "";
	/**
	 * Shown in accountInput by setupViews, masked through AppUtils.maskAccountNumber when
	 * recipientId is -2, and handed to the PaymentTask constructor.
	 */
	public static String recipientAccount = "";
	/**
	 * Shown upper-cased in value1Input by setupViews. PaymentTask overwrites it with the session
	 * phone number, and because it is static that value is what the next setupViews shows.
	 */
	public static String sourceAccount = "";
	/**
	 * Institution whose fieldsSpec and paymentTypesSpec drive the form; resetSchoolSelection sets
	 * it to null. populateDynamicFields, submitPayment for transferType 4 and PaymentTask
	 * dereference it, so it must be set before they run; onActivityCreated finishes the activity
	 * when it is null for transferType 7, 8 or 4.
	 */
	public static Institution selectedSchool;
	public static boolean autoSelect;
	public static ServiceItem authInfo;
	public static String secondaryCode = "";
	public static String tertiaryCode = "";
	/**
	 * "1", "2" or "3", set by updatePaymentMethod. It picks the branch in proceedAfterPin,
	 * submitPayment and PaymentTask ("1" IFT from amountInput, "2" with pin "0", "3" LOAN from the
	 * overlay's amount) and the analytics event name in onTransactionComplete.
	 */
	public static String paymentMethod = "1";
	/**
	 * Static views assigned in onCreateView, so they refer to the views of whichever instance
	 * created its view last.
	 */
	public static TextView paymentTypeText;
	public static TextView termText;
	/**
	 * Rebuilt by onLoadFinished: the session's bank accounts other than the default one, followed
	 * by the loader's items.
	 */
	public static ArrayList<ListItem> recipients = new ArrayList<>();
	/**
	 * Filled and bound to currencySpinner only for transferType 7.
	 */
	public static ArrayList<String> currencyList = new ArrayList<>();
	public String paymentTypeName;
	public RadioButton radioChargesBen;
	public String paymentTypeCode;
	public RadioButton radioChargesSha;
	public ImageView accountSpinnerIcon;
	public AlertDialog pinDialog;
	public MyApplication app;
	public boolean pendingFlag;
	public int imageWidth;
	public DecimalFormat amountFormat;
	public int imageHeight;
	public Typeface lightFont;
	public double amount;
	public Typeface regularFont;
	public Typeface mediumFont;
	public AlertDialog confirmDialog;
	public EditText amountInput;
	public EditText accountInput;
	public SharedPreferences prefs;
	public EditText addressInput;
	public SharedPreferences.Editor prefsEditor;
	public EditText cityInput;
	public BezelImageView profileImage;
	public EditText referenceInput;
	/**
	 * Status from the payment response: 1 is handled as success, 301 asks for an authorization
	 * code, and 4 is set when the request throws. onTransactionComplete reads it.
	 */
	public int transactionStatus;
	public EditText narrationInput;
	public Spinner currencySpinner;
	public TextView summaryText;
	public RelativeLayout parentLayout;
	public TextView amountLine;
	public TextView narrationLine;
	public TextView addressLine;
	public RelativeLayout paymentTypeLayout;
	public TextView cityLine;
	public Spinner paymentTypeSpinner;
	public TextView referenceLine;
	public RelativeLayout termHolder;
	public TextView selectBankText;
	public Spinner termSpinner;
	public TextView selectBankMobileText;
	public RelativeLayout loanLimitLayout;
	public TextView rtgsLabel;
	public TextView loanLimitLabel;
	public RelativeLayout profileHeader;
	public SchoolFeesSpinnerAdapter paymentTypeAdapter;
	public BezelImageView defaultProfileImage;
	public LinearLayout profileInfoHolder;
	public RelativeLayout accountsHolder;
	public EditText value1Input;
	public EditText value2Input;
	public ProgressDialog progressDialog;
	public EditText value3Input;
	public CurrencyAdapter currencyAdapter;
	public EditText value4Input;
	public LinearLayout dynamicHolder;
	public EditText value5Input;
	public String feeDescription;
	/**
	 * Optional "statuscode" from either response; it keeps its previous value when the key is
	 * absent, and 122 makes LoanTask show the wrong-pin dialog.
	 */
	public int statusCode;
	public RelativeLayout submitButton;
	public String loanAmountText;
	public TextView submitLabel;
	public String loanMaturity;
	public TextView bankLabel;
	public Spinner accountSpinner;
	/**
	 * "status" from the loan status response, or 4 when LoanTask throws.
	 */
	public int responseCode;
	public AppCompatRadioButton kcbRadio;
	public AppCompatRadioButton otherBankRadio;
	public AppCompatRadioButton mobileRadio;
	public AppCompatRadioButton rtgsRadio;
	public RelativeLayout selectBankHolder;
	public RelativeLayout selectBankMobileHolder;
	public String recipientRef;
	public String amountText = "", bankCode = "", paymentCode = "";
	public RelativeLayout rtgsHolder;
	public String recipientName;
	public LinearLayout bankHolder;
	public LinearLayout radioHolder;
	public RelativeLayout kcbHolder;
	public RelativeLayout otherBankHolder;
	public LockableScrollView scrollView;
	public RelativeLayout mobileHolder;
	/**
	 * Read from the CASHTRANSFERTYPE argument; 3 presets kcbRadio, 7 builds the currency list, and
	 * 7, 8 and 4 need a selectedSchool.
	 */
	public int transferType;
	public TextView kcbLabel;
	/**
	 * From USERRECIPIENTID. -2 masks the shown account and makes PaymentTask send
	 * AppConstants.ownAccountCode as savedAccount; any nonzero value makes setupViews prefill the
	 * dynamic fields and focus the amount.
	 */
	public long recipientId;
	public TextView otherBankLabel;
	public String serviceCode;
	public TextView mobileLabel;
	/**
	 * Field key to its label and current value; each row's text watcher writes the typed text into
	 * its AccountInfo2, and the map is cleared and refilled whenever a field group is rebuilt.
	 */
	public HashMap<String, AccountInfo2> dynamicFields = new HashMap<>();
	public String paymentRef = "";
	/**
	 * 2 when saveSelectedAccount gets an account of type "2"; proceedAfterPin then skips the
	 * passcode and uses pin "0". setupViews resets it to 1.
	 */
	public int cashMode = 1;
	public boolean authReceived = false;
	public String trxRef = "";
	/**
	 * From ACTVYTYPE; selects which host activity's static confirmScreen holds the overlays.
	 */
	public int activityMode = 1;
	public String savedAccount = AppConstants.noSelection;
	/**
	 * Loan term in months, 1 or 2, set by the overlay radios; it multiplies the interest part of
	 * the fee and sets the due date. LoanTask sets it to 1 before its request.
	 */
	public long durationMonths = 0L;
	/**
	 * Begins with a comma because showMessageDialog puts the title-cased display name in front of
	 * it.
	 */
	public String welcomeMessage = ", welcome to Northwind School Fees Loan facility. \n\nYou currently have a School Fees Limit of KES 0. Grow your bank deposit and continue transacting to increase your limit.";
	public String errorMessage = ", an error has occured while processing your School Fees loan status request.";
	/**
	 * Set by LoanTask when an entry of "loansarr" has loan_product "1", and cleared when the array
	 * is absent; when true, LoanTask shows showLoanTakenDialog instead of the loan overlay.
	 */
	public boolean pinRequired = false;
	/**
	 * credit_score of the loan_product "1" entry in "credscores_arr", or "0"; it becomes the limit
	 * shown and enforced in the loan overlay, and "0" or "0.0" shows the welcome message instead.
	 */
	public String creditScoreText = "";
	public String loanProduct = "";
	public String loanTypeName = "";
	public String chargesType = "BEN";
	public String transactionNote = "";
	public ArrayList<ListItem> accountItems = new ArrayList<>();
	/**
	 * Loan amount as typed in the overlay, grouping separators included; submitPayment and
	 * PaymentTask read it for payment method "3".
	 */
	public String amountValueText = "";
	/**
	 * Name of the chosen payment type; PaymentTask appends "*" and loanType to a local copy on the
	 * LOAN path.
	 */
	public String paymentTypeCodeText = "";
	/**
	 * Built from the chosen type's name, "," and code, and sent as the last segment of the details
	 * string.
	 */
	public String paymentTypeLabel = "";
	/**
	 * "1" or "2" by the chosen loan term.
	 */
	public String loanType = "1";
	/**
	 * Index 0 holds a "TYPE OF PAYMENT" placeholder, so spinner position p maps to
	 * paymentTypes.get(p) and to field group p - 1.
	 */
	public ArrayList<SchoolFee> paymentTypes;
	/**
	 * Pin from the passcode screen; cleared by clearPin after each payment result and after a loan
	 * status that yields a usable limit.
	 */
	public String pinCode;
	/**
	 * Only "1" makes onActivityResult start LoanTask; any other value goes straight to
	 * submitPayment.
	 */
	public String charges;
	/**
	 * Set once showLoanConfirmDialog has run; from then on a passcode result calls submitPayment
	 * instead of starting LoanTask again.
	 */
	public Boolean confirmationShown;
	/**
	 * "trxid" of a 1, 901 or 902 payment response, passed on to TransactionStatusActivity.
	 */
	public String feeRef;
	/**
	 * Registered in onResume and unregistered in onPause.
	 */
	public BroadcastReceiver authReceiver;

	public BillFragment2() {
		new Stack<>();
		new ArrayList<>();
		paymentTypes = new ArrayList<>();
		pinCode = "";
		charges = "0";
		confirmationShown = false;
		feeRef = "";
		// Authorization code timeout; the timer is created but not started here
		new CountDownTimer(30000L, 1500L) {

			@Override
			public void onFinish() {
				// Acts only when no authorization broadcast arrived and the progress dialog is
				// still up; it then swaps that dialog for showTimeoutDialog. Exceptions here are
				// swallowed.
				if (!authReceived) {
					try {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
							showTimeoutDialog();
						}
					} catch (Exception ex) {
					}
				}
			}

			@Override
			public void onTick(long millisUntilFinished) {
			}
		};
		authReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Set before the payment restarts, so a pending timeout does not show the timeout
				// dialog.
				authReceived = true;
				try {
					// The code from the HFSVCAUTHCODE extra goes to startPaymentWithAuth, which
					// resets sessionKey and runs PaymentTask again; any exception is swallowed.
					String authCode = intent.getStringExtra("HFSVCAUTHCODE");
					startPaymentWithAuth(authCode);
				} catch (Exception ex) {
				}
			}
		};
	}

	/**
	 * Static accessors and setters take the fragment as first argument and are used from the
	 * listener classes outside it; each setter stores the value and returns it, so a call can be
	 * used as an expression.
	 */
	public static int getTransferType(BillFragment2 fragment) {
		return fragment.transferType;
	}

	public static MyApplication getApp(BillFragment2 fragment) {
		return fragment.app;
	}

	public static EditText getAmountInput(BillFragment2 fragment) {
		return fragment.amountInput;
	}

	public static String getChargesType(BillFragment2 fragment) {
		return fragment.chargesType;
	}

	public static String setPaymentTypeCodeText(BillFragment2 fragment, String value) {
		fragment.paymentTypeCodeText = value;
		return value;
	}

	public static int getStatusCode(BillFragment2 fragment) {
		return fragment.statusCode;
	}

	public static String getWelcomeMessage(BillFragment2 fragment) {
		return fragment.welcomeMessage;
	}

	/**
	 * Shows a fixed notice that the current school fees loan must be cleared first, addressed to
	 * the session display name through toTitleCase. It reuses the loan-taken layout with the
	 * checkbox row hidden and replaces confirmDialog.
	 */
	public static void showLoanTakenDialog(BillFragment2 fragment) {
		String fullName = fragment.app.getSession().displayName;
		String[] words = fullName.split(" ");

		StringBuilder ucName = new StringBuilder();
		// Each word's first character is read with substring(0, 1), so an empty display name, or
		// two spaces in a row, throws StringIndexOutOfBoundsException before the dialog appears.
		for (String w : words) {
			String capitalized = w.substring(0, 1).toUpperCase() + w.substring(1);
			ucName.append(capitalized + " ");
		}

		String welcomeMessageText = UiHelper.concat(toTitleCase(fullName),
				", welcome to Northwind School Fees Loan facility. \nEnsure you have cleared your current school fees loan to be able to access another loan.");

		int sdkVersion = Build.VERSION.SDK_INT;
		ContextThemeWrapper ctw = new ContextThemeWrapper(fragment.getActivity(),
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		AlertDialog.Builder builder = new AlertDialog.Builder(ctw);

		// Inflated without a parent; the builder passed to UiHelper.createLineSpacedDialog hosts
		// it.
		View dialogView = fragment.getLayoutInflater().inflate(R.layout.dialog_loan_taken, null);

		TextView title = (TextView) dialogView.findViewById(R.id.title);
		TextView summary = (TextView) dialogView.findViewById(R.id.summary);
		TextView action_ok = (TextView) dialogView.findViewById(R.id.action_ok);
		TextView action_cancel = (TextView) dialogView.findViewById(R.id.action_cancel);

		TextView checkBoxText = (TextView) dialogView.findViewById(R.id.chktxt);
		CheckBox termCheck = (CheckBox) dialogView.findViewById(R.id.checkbox);

		termCheck.setVisibility(View.GONE);
		checkBoxText.setVisibility(View.GONE);
		summary.setText(welcomeMessageText);
		title.setText("CONFIRM");
		action_ok.setText("OKAY");
		action_cancel.setText("CANCEL");
		title.setTypeface(fragment.regularFont);
		summary.setTypeface(fragment.lightFont);
		checkBoxText.setTypeface(fragment.lightFont);
		action_ok.setTypeface(fragment.regularFont);
		action_cancel.setTypeface(fragment.regularFont);
		termCheck.setTypeface(fragment.lightFont);

		fragment.confirmDialog = UiHelper.createLineSpacedDialog(summary, 0.0f, 1.3f, builder, dialogView);

		Window window = fragment.confirmDialog.getWindow();
		WindowManager.LayoutParams lp = fragment.confirmDialog.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
		// Nothing behind the dialog is dimmed; back cancels it, but touches outside it do not.
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		fragment.confirmDialog.setCancelable(true);
		fragment.confirmDialog.setCanceledOnTouchOutside(false);
		checkBoxText.setOnClickListener(new CheckTextToggleListener(fragment, termCheck));
		action_ok.setOnClickListener(new CloseDialogClickListener(fragment));
		action_cancel.setOnClickListener(new SheetCloseListener(fragment));
		fragment.confirmDialog.show();
	}

	/**
	 * Clears the static school choice and its label, then opens InitializeHfcSchoolFeesActivity.
	 */
	public static void resetSchoolSelection(BillFragment2 fragment) {
		fragment.selectBankText.setText("SELECT RECIPIENT SCHOOL");
		selectedSchool = null;
		fragment.startActivity(new Intent(fragment.getActivity(), InitializeHfcSchoolFeesActivity.class), null);
	}

	public static String getLoanAmountText(BillFragment2 fragment) {
		return fragment.loanAmountText;
	}

	public static void clearPin(BillFragment2 fragment) {
		fragment.pinCode = "";
	}

	/**
	 * Three outcomes: cashMode 2 submits with pin "0"; payment method "2" submits at once, where
	 * submitPayment sets the pin to "0"; any other case asks PasscodeActivity for a pin and
	 * carries on in onActivityResult.
	 */
	public static void proceedAfterPin(BillFragment2 fragment) {
		if (fragment.cashMode == 2) {
			fragment.pinCode = "0";
			fragment.submitPayment();
		} else if (paymentMethod.equals("2")) {
			fragment.submitPayment();
		} else {
			// 522: passcode request code, handled in the activity result callback
			fragment.startActivityForResult(new Intent(fragment.getActivity(), PasscodeActivity.class), 522, null);
			fragment.getActivity().overridePendingTransition(R.anim.right_slide_in,
					R.anim.right_slide_out);
		}
	}

	/**
	 * Does nothing when the activity has no focused view; otherwise hides the soft keyboard from
	 * that view's window and then clears its focus.
	 */
	public static void hideKeyboard(BillFragment2 fragment) {
		InputMethodManager inputMethodManager = (InputMethodManager) fragment.getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (fragment.getActivity().getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(fragment.getActivity()
					.getCurrentFocus().getWindowToken(), 0);
			fragment.getActivity().getCurrentFocus().clearFocus();
		}
	}

	public static String getLoanType(BillFragment2 fragment) {
		return fragment.loanType;
	}

	public static DecimalFormat getAmountFormat(BillFragment2 fragment) {
		return fragment.amountFormat;
	}

	public static String getAmountValueText(BillFragment2 fragment) {
		return fragment.amountValueText;
	}

	public static String getPaymentTypeCodeText(BillFragment2 fragment) {
		return fragment.paymentTypeCodeText;
	}

	public static String getPaymentRef(BillFragment2 fragment) {
		return fragment.paymentRef;
	}

	public static void runPaymentTask(BillFragment2 fragment) {
		fragment.startPaymentTask();
	}

	public static String getServiceCode(BillFragment2 fragment) {
		return fragment.serviceCode;
	}

	public static String getTransactionNote(BillFragment2 fragment) {
		return fragment.transactionNote;
	}

	public static String getSavedAccount(BillFragment2 fragment) {
		return fragment.savedAccount;
	}

	public static long getRecipientId(BillFragment2 fragment) {
		return fragment.recipientId;
	}

	public static String getPaymentTypeLabel(BillFragment2 fragment) {
		return fragment.paymentTypeLabel;
	}

	public static int getCashMode(BillFragment2 fragment) {
		return fragment.cashMode;
	}

	public static int getTransactionStatus(BillFragment2 fragment) {
		return fragment.transactionStatus;
	}

	public static SharedPreferences.Editor getPrefsEditor(BillFragment2 fragment) {
		return fragment.prefsEditor;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume.
		getActivity().unregisterReceiver(authReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// populateDynamicFields below passes app to the spinner adapter, so it is fetched here if
		// still null.
		if (this.app == null) {
			this.app = ((MyApplication) getActivity().getApplication());
		}
		if (paymentTypeSet) {
			paymentTypeText.setVisibility(View.GONE);
			paymentTypeSpinner.setVisibility(View.VISIBLE);
			// Rebuilds the fields with no prefilled values, which needs selectedSchool to be
			// non-null.
			populateDynamicFields(false);
		} else {
			paymentTypeText.setVisibility(View.VISIBLE);
			paymentTypeSpinner.setVisibility(View.GONE);
		}

		int type = this.transferType;
		// narrationInput and narrationLine end up hidden for every transferType.
		if (type != 11 && type != 13 && type != 6 && type != 5) {
			narrationInput.setVisibility(View.GONE);
			narrationLine.setVisibility(View.GONE);
		} else {
			narrationInput.setVisibility(View.GONE);
			narrationLine.setVisibility(View.GONE);
		}

		IntentFilter filter = new IntentFilter("HFFtMessage.intent.MAIN");
		// RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app. This registration
		// must stay paired with the unregister in onPause, because unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		AppUtils.registerAuthReceiver(getActivity(), authReceiver, filter);
	}

	/**
	 * Undoes the form and scroll lock that showProceedDialog and showLoanConfirmDialog apply while
	 * their overlay is up.
	 */
	public void enableScroll() {
		AppUtils.setViewEnabledRecursive(parentLayout, true);
		scrollView.setScrollingEnabled(true);
	}

	/**
	 * The checks run in order, so the last checked radio wins: with rtgsRadio and otherBankRadio
	 * both checked the result is "3". With none of the three checked the previous static value
	 * stays, and mobileRadio maps to no value.
	 */
	public final void updatePaymentMethod() {
		if (kcbRadio.isChecked()) {
			paymentMethod = "1";
		}
		if (rtgsRadio.isChecked()) {
			paymentMethod = "2";
		}
		if (otherBankRadio.isChecked()) {
			paymentMethod = "3";
		}
	}

	/**
	 * Shown when the timer ends without an authorization code; it replaces confirmDialog, RETRY
	 * goes to DialogDismissListener11, CANCEL to CancelAndExitListener, and a touch outside
	 * cancels it.
	 */
	public final void showTimeoutDialog() {
		int sdkVersion = Build.VERSION.SDK_INT;
		ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(),
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);

		View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_view, null);

		TextView title = (TextView) dialogView.findViewById(R.id.title);
		TextView summary = (TextView) dialogView.findViewById(R.id.summary);
		TextView action_ok = (TextView) dialogView.findViewById(R.id.action_ok);
		TextView action_cancel = (TextView) dialogView.findViewById(R.id.action_cancel);

		UiHelper.setThreeTexts("Seems like we did not receive the Authorization Code in time.", summary, title, "Oops!",
				action_ok, "RETRY");

		action_cancel.setText("CANCEL");

		title.setTypeface(regularFont);
		summary.setTypeface(lightFont);
		action_ok.setTypeface(lightFont);
		action_cancel.setTypeface(lightFont);

		confirmDialog = UiHelper.createLineSpacedDialog(summary, 0.0f, 1.4f, builder, dialogView);

		Window window = confirmDialog.getWindow();
		WindowManager.LayoutParams lp = confirmDialog.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		confirmDialog.setCancelable(true);
		confirmDialog.setCanceledOnTouchOutside(true);
		action_ok.setOnClickListener(new DialogDismissListener11(this));
		action_cancel.setOnClickListener(new CancelAndExitListener(this));
		confirmDialog.show();
	}

	/**
	 * Checks the pin, works out the amount and service code, then starts PaymentTask directly or
	 * through a Play services task.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public final void submitPayment() {
		if (!paymentMethod.equals("2")) {
			// Methods other than "2" stop with a toast when no pin was entered and the session
			// isFiltered; method "2" sends pin "0".
			if (pinCode.equals("") && app.getSession().isFiltered) {
				Toast.makeText(getActivity(), "Please enter pin",
						Toast.LENGTH_LONG).show();
				return;
			}
		} else {
			pinCode = "0";
		}

		AlertDialog dialog = pinDialog;
		if (dialog != null) {
			dialog.dismiss();
		}

		// Method "3" takes the loan amount from the overlay, the others the amount field; both go
		// through UiHelper.parseGroupedDouble with amountFormat.
		if (paymentMethod.equals("3")) {
			String amountString = amountValueText.toString();
			amount = UiHelper.parseGroupedDouble(amountFormat, amountString, "");
		} else {
			String amountString = UiHelper.getTextValue(amountInput);
			amount = UiHelper.parseGroupedDouble(amountFormat, amountString, "");
		}

		trxRef = "";
		// Each branch sets "PAYINST"; the transferType 4 branch still reads selectedSchool.code,
		// so selectedSchool must be set for it.
		int type = this.transferType;
		if (type == 7) {
			serviceCode = "PAYINST";
		} else if (type == 5) {
			serviceCode = "PAYINST";
		} else if (type == 13) {
			serviceCode = "PAYINST";
		} else if (type == 6) {
			serviceCode = "PAYINST";
		} else if (type == 8) {
			serviceCode = "PAYINST";
		} else if (type == 4) {
			if (selectedSchool.code.equals("HF1")) {
				serviceCode = "PAYINST";
			} else {
				serviceCode = "PAYINST";
			}
		} else if (type == 3) {
			serviceCode = "PAYINST";
		} else if (type == 10) {
			serviceCode = "PAYINST";
		} else if (type == 11) {
			serviceCode = "PAYINST";
		} else {
			serviceCode = "PAYINST";
		}

		UiHelper.newBuilder("service code >>>>>>>>>>>>>>>>>>>>>  ").append(serviceCode).toString();
		long version = 0L;
		// A missing Play services package leaves version at 0, which takes the direct path below.
		try {
			version = getActivity().getPackageManager().getPackageInfo(
					"com.google.android.gms", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		UiHelper.logConcatLong(">>>>>>>>>>>>>>>>>>>>>>v::", version);

		// Below 10200000 the payment task starts straight away; otherwise AuthSuccessListener2
		// receives the success of UiHelper.getPlayTask on the main thread and DiscardErrorListener
		// its failure.
		if (version < 10200000L) {
			startPaymentTask();
		} else {
			Task authRequest = UiHelper.getPlayTask(getActivity());
			authRequest.addOnFailureListener(new DiscardErrorListener(this));
			AuthSuccessListener2 successListener = new AuthSuccessListener2(this);
			authRequest.addOnSuccessListener(TaskExecutors.MAIN_THREAD, successListener);
		}
	}

	/**
	 * Runs PaymentTask on the thread pool with an empty authorization code and the current
	 * pinCode, amount and recipientAccount.
	 */
	public final void startPaymentTask() {
		AsyncTask task = new PaymentTask(pinCode, amount, recipientAccount, "");
		int sdkVersion = Build.VERSION.SDK_INT;
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
	}

	public static String setTrxRef(BillFragment2 fragment, String value) {
		fragment.trxRef = value;
		return value;
	}

	public static int setStatusCode(BillFragment2 fragment, int value) {
		fragment.statusCode = value;
		return value;
	}

	public static String setLoanAmountText(BillFragment2 fragment, String value) {
		fragment.loanAmountText = value;
		return value;
	}

	/**
	 * Upper-cases the first character and each character that follows a space, and lower-cases the
	 * rest: "hello  wORLD" becomes "Hello  World". An empty string returns "", and only the space
	 * character separates words.
	 */
	public static String toTitleCase(String givenString) {
		if (givenString.length() == 0) {
			return "";
		}

		String titleCase = "" + Character.toUpperCase(givenString.charAt(0));

		for (int i = 1; i < givenString.length(); i++) {

			char c = givenString.charAt(i);

			if (givenString.charAt(i - 1) == ' ') {
				titleCase = titleCase + Character.toUpperCase(c);
			} else {
				titleCase = titleCase + Character.toLowerCase(c);
			}

		}

		return titleCase;
	}

	public static String setSavedAccount(BillFragment2 fragment, String value) {
		fragment.savedAccount = value;
		return value;
	}

	public static String setFeeRef(BillFragment2 fragment, String value) {
		fragment.feeRef = value;
		return value;
	}

	public static int setResponseCode(BillFragment2 fragment, int value) {
		fragment.responseCode = value;
		return value;
	}

	/**
	 * Same dialog as showLoanTakenDialog, but with the caller's message after the title-cased
	 * name; OKAY goes to DismissListener2 and CANCEL to CloseDialogListener. The same empty-word
	 * rule applies to the display name.
	 */
	public static void showMessageDialog(BillFragment2 fragment, String message) {
		String fullName = fragment.app.getSession().displayName;
		String[] words = fullName.split(" ");

		StringBuilder ucName = new StringBuilder();
		for (String w : words) {
			String capitalized = w.substring(0, 1).toUpperCase() + w.substring(1);
			ucName.append(capitalized + " ");
		}

		String welcomeMessageTextValue = UiHelper.concat(toTitleCase(fullName), message);

		int sdkVersion = Build.VERSION.SDK_INT;
		ContextThemeWrapper ctw = new ContextThemeWrapper(fragment.getActivity(),
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		AlertDialog.Builder builder = new AlertDialog.Builder(ctw);

		View dialogView = fragment.getLayoutInflater().inflate(R.layout.dialog_loan_taken, null);

		TextView title = (TextView) dialogView.findViewById(R.id.title);
		TextView summary = (TextView) dialogView.findViewById(R.id.summary);
		TextView action_ok = (TextView) dialogView.findViewById(R.id.action_ok);
		TextView action_cancel = (TextView) dialogView.findViewById(R.id.action_cancel);

		TextView checkBoxText = (TextView) dialogView.findViewById(R.id.chktxt);
		CheckBox termCheck = (CheckBox) dialogView.findViewById(R.id.checkbox);

		termCheck.setVisibility(View.GONE);
		checkBoxText.setVisibility(View.GONE);
		summary.setText(welcomeMessageTextValue);
		title.setText("CONFIRM");
		action_ok.setText("OKAY");
		action_cancel.setText("CANCEL");
		title.setTypeface(fragment.regularFont);
		summary.setTypeface(fragment.lightFont);
		checkBoxText.setTypeface(fragment.lightFont);
		action_ok.setTypeface(fragment.regularFont);
		action_cancel.setTypeface(fragment.regularFont);
		termCheck.setTypeface(fragment.lightFont);

		fragment.confirmDialog = UiHelper.createLineSpacedDialog(summary, 0.0f, 1.3f, builder, dialogView);

		Window window = fragment.confirmDialog.getWindow();
		WindowManager.LayoutParams lp = fragment.confirmDialog.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		fragment.confirmDialog.setCancelable(true);
		fragment.confirmDialog.setCanceledOnTouchOutside(false);
		checkBoxText.setOnClickListener(new CheckTextToggleListener(fragment, termCheck));
		action_ok.setOnClickListener(new DismissListener2(fragment));
		action_cancel.setOnClickListener(new CloseDialogListener(fragment));
		fragment.confirmDialog.show();
	}

	public static int setTransactionStatus(BillFragment2 fragment, int value) {
		fragment.transactionStatus = value;
		return value;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	public static boolean setPinRequired(BillFragment2 fragment, boolean value) {
		fragment.pinRequired = value;
		return value;
	}

	/**
	 * Loads the three typefaces from assets; setupViews, populateDynamicFields and the dialogs
	 * read them later.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
		regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// An empty list leaves both accountItems and recipients as they were.
		List list = (List) data;
		if (list.size() > 0) {
			accountItems.clear();
			accountItems.addAll(list);
			recipients.clear();
			// Each session account except the default, compared by "accNum", is added first with a
			// trimmed name and number; every account map needs "accNum" and "accName", and the
			// default account map needs "accNum".
			for (HashMap<String, String> bankAccount : app.getSession().bankAccounts) {
				if (!bankAccount.get("accNum").equals(app.getSession().defaultAccount.get("accNum"))) {
					String accName = bankAccount.get("accName").trim();
					String accNum = bankAccount.get("accNum").trim();
					ListItem lItem = new ListItem(1, accName, accNum, "");
					recipients.add(lItem);
				}
			}
			// Loader items follow the session accounts.
			recipients.addAll(accountItems);
		}
	}

	/**
	 * Clears sessionKey so the retried PaymentTask builds a fresh token, then runs it on
	 * AsyncTask's default serial executor.
	 */
	public final void startPaymentWithAuth(String autoAuthCode) {
		sessionKey = "";
		new PaymentTask(pinCode, amount, recipientAccount, autoAuthCode).execute(new Integer[0]);
	}

	/**
	 * Called from LoadingTask.onPostExecute once the session is loaded. It sets fonts, fills the
	 * account spinner, shows the recipient values, wires the click and text listeners and decides
	 * which rows show.
	 */
	public static void setupViews(BillFragment2 fragment) {
		fragment.accountInput.setTypeface(fragment.lightFont);
		fragment.value1Input.setTypeface(fragment.lightFont);
		fragment.referenceInput.setTypeface(fragment.lightFont);
		fragment.addressInput.setTypeface(fragment.lightFont);
		fragment.cityInput.setTypeface(fragment.lightFont);
		fragment.amountInput.setTypeface(fragment.lightFont);
		fragment.summaryText.setTypeface(fragment.lightFont);
		fragment.submitLabel.setTypeface(fragment.lightFont);
		fragment.kcbRadio.setTypeface(fragment.lightFont);
		fragment.otherBankRadio.setTypeface(fragment.lightFont);
		fragment.mobileRadio.setTypeface(fragment.lightFont);
		fragment.kcbLabel.setTypeface(fragment.lightFont);
		fragment.otherBankLabel.setTypeface(fragment.lightFont);
		fragment.mobileLabel.setTypeface(fragment.lightFont);
		fragment.selectBankText.setTypeface(fragment.lightFont);
		fragment.selectBankMobileText.setTypeface(fragment.lightFont);
		fragment.narrationInput.setTypeface(fragment.lightFont);
		fragment.bankLabel.setTypeface(fragment.lightFont);
		fragment.rtgsLabel.setTypeface(fragment.lightFont);
		paymentTypeText.setTypeface(fragment.lightFont);
		termText.setTypeface(fragment.lightFont);
		fragment.value2Input.setTypeface(fragment.lightFont);
		fragment.value3Input.setTypeface(fragment.lightFont);
		fragment.value4Input.setTypeface(fragment.lightFont);
		fragment.value5Input.setTypeface(fragment.lightFont);
		fragment.loanLimitLabel.setTypeface(fragment.mediumFont);
		fragment.submitButton.setOnClickListener(new PaymentClickListener5(fragment));

		// cashMode starts at 1 until an account selection changes it.
		fragment.cashMode = 1;
		// The profile and account spinner block is skipped only when the session isFiltered and
		// has no bank accounts.
		if (!(fragment.app.getSession().isFiltered && fragment.app.getSession().bankAccounts.isEmpty())) {

			if (!fragment.app.getSession().profileImagePath.equals("")) {
				fragment.profileImage.setImageBitmap(AppUtils.loadSampledBitmap(
						fragment.app.getSession().profileImagePath, fragment.imageWidth, fragment.imageHeight));
				fragment.profileImage.setVisibility(View.VISIBLE);
				fragment.defaultProfileImage.setVisibility(View.GONE);
			}

			MyApplication application;
			BaseAdapter adapter = new AccountSpinnerAdapter(fragment.getActivity(),
					application = fragment.app, application.getSession().getBankAccounts(),
					R.color.button_color_12_shade_2, true);
			fragment.accountSpinner.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			// Selects the default account by "accNum"; with duplicates, the last match stays
			// selected.
			for (int i = 0; i < fragment.app.getSession().bankAccounts.size(); i++) {
				if (fragment.app.getSession().bankAccounts.get(i).get("accNum")
						.equals(fragment.app.getSession().defaultAccount.get("accNum"))) {
					fragment.accountSpinner.setSelection(i);
				}
			}
			fragment.accountSpinner.setOnItemSelectedListener(new ListItemSelectionListener(fragment));
			fragment.profileHeader.setOnClickListener(new ForwardClickListener102(fragment));
			fragment.profileImage.setOnClickListener(new ServicesClickListener(fragment));
			fragment.defaultProfileImage.setOnClickListener(new ButtonDelegateListener(fragment));
		}
		fragment.summaryText.setVisibility(View.GONE);
		fragment.radioHolder.setVisibility(View.VISIBLE);
		fragment.serviceCode = "PAYINST";
		fragment.referenceInput.setVisibility(View.GONE);
		fragment.referenceInput.setVisibility(View.GONE);
		fragment.addressInput.setVisibility(View.GONE);
		fragment.cityInput.setVisibility(View.GONE);
		fragment.referenceLine.setVisibility(View.GONE);
		fragment.addressLine.setVisibility(View.GONE);
		fragment.cityLine.setVisibility(View.GONE);
		fragment.currencySpinner.setVisibility(View.GONE);

		// recipientId -2 shows recipientAccount masked; other values show it as it is.
		if (fragment.recipientId == -2L) {
			fragment.accountInput.setText(AppUtils.maskAccountNumber(recipientAccount));
		} else {
			fragment.accountInput.setText(recipientAccount);
		}
		fragment.value1Input.setText(sourceAccount.toUpperCase());
		fragment.value1Input.setEnabled(true);
		fragment.accountInput.setEnabled(true);
		// A saved recipient prefills the dynamic fields from selectedSchool, skipping the first
		// spec entry, and moves focus to the amount.
		if (fragment.recipientId != 0L) {
			UiHelper.newBuilder(">>>>>>>selectedSchool::").append(selectedSchool.name).toString();

			String ver = ">>>>>>>selectedSchool extra::" + selectedSchool.fieldsSpec;

			fragment.populateDynamicFields(true);
		}

		if (fragment.recipientId != 0L) {
			fragment.amountInput.requestFocus();
		}

		fragment.kcbHolder.setOnClickListener(new ClassicViewListener(fragment));
		fragment.kcbRadio.setOnClickListener(new ModeSelectClickListener(fragment));
		fragment.otherBankHolder.setOnClickListener(new SelectTabClickListener4(fragment));
		fragment.rtgsHolder.setOnClickListener(new ModeSwitchListener(fragment));
		fragment.otherBankRadio.setOnClickListener(new TabSelectListener(fragment));
		fragment.rtgsRadio.setOnClickListener(new PaymentModeClickListener(fragment));
		fragment.mobileHolder.setOnClickListener(new MobileOptionClickListener(fragment));
		fragment.mobileRadio.setOnClickListener(new MobileOptionClickListener(fragment));
		fragment.radioChargesBen.setOnClickListener(new BenSelectListener(fragment));
		fragment.radioChargesSha.setOnClickListener(new ShaSelectListener2(fragment));
		fragment.amountInput.addTextChangedListener(new AmountTextWatcher13(fragment));
		fragment.selectBankHolder.setOnClickListener(new SchoolSelectionClickListener(fragment));
		// A view keeps only one click listener, so this replaces the ModeSwitchListener set
		// on rtgsHolder above.
		fragment.rtgsHolder.setOnClickListener(new PaymentModeClickListener2(fragment));
		fragment.termHolder.setOnClickListener(new PerformClickListener2(fragment));
		fragment.paymentTypeLayout.setOnClickListener(new ForwardClickListener34(fragment));
		paymentTypeText.setOnClickListener(new ForwardClickListener23(fragment));
		fragment.selectBankMobileHolder.setOnClickListener(new RefreshClickListener5(fragment));
		fragment.accountsHolder.setOnClickListener(new PerformClickListener(fragment));

		// Only transferType 7 fills the currency list and binds currencySpinner; the spinner
		// itself was hidden above.
		if (fragment.transferType == 7) {
			currencyList.clear();
			if (fragment.transferType == 7) {
				currencyList.add("AUD");
				currencyList.add("CAD");
				currencyList.add("CHF");
				currencyList.add("EUR");
				currencyList.add("GBP");
				currencyList.add("KES");
				currencyList.add("USD");
			} else {
				currencyList.add("KES");
			}
			fragment.currencyAdapter = fragment.new CurrencyAdapter(fragment.getActivity(), currencyList);
			fragment.currencySpinner.setAdapter(fragment.currencyAdapter);
			fragment.currencyAdapter.notifyDataSetChanged();
		}
		// Both rows end hidden whatever the account setup above did.
		fragment.profileInfoHolder.setVisibility(View.GONE);
		fragment.accountsHolder.setVisibility(View.GONE);
	}

	/**
	 * serviceType becomes activityMode. 1 hosts the dialogs in
	 * HFCSchoolFeesUserRecipientsActivity's confirmScreen; any other value uses
	 * HFCSchoolFeesActivity's.
	 */
	public static BillFragment2 newInstance(int sectionNumber, long selectedRecipientId, String selectedAccount, int serviceType) {
		// The argument keys are read back in onActivityCreated.
		BillFragment2 fragment = new BillFragment2();
		Bundle args = new Bundle();
		args.putInt("CASHTRANSFERTYPE", sectionNumber);
		args.putLong("USERRECIPIENTID", selectedRecipientId);
		args.putString("SAVEACC", selectedAccount);
		args.putInt("ACTVYTYPE", serviceType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only binds views; values and listeners come later in onActivityCreated and setupViews,
		// which need the arguments and a loaded session.
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.hfc_school_fees_layout_2, container, false);

		this.scrollView = ((LockableScrollView) rootView.findViewById(R.id.scrollView));
		LinearLayout serviceRequestLayout = (LinearLayout) rootView.findViewById(R.id.service_request_layout);
		this.parentLayout = ((RelativeLayout) rootView.findViewById(R.id.parentView));
		LinearLayout confirmScreen = (LinearLayout) rootView.findViewById(R.id.confirmScreen);
		this.amountInput = ((EditText) rootView.findViewById(R.id.amount));
		this.accountInput = ((EditText) rootView.findViewById(R.id.recipient_acc));
		this.accountSpinnerIcon = ((ImageView) rootView.findViewById(R.id.image_spinner_accounts));
		this.referenceInput = ((EditText) rootView.findViewById(R.id.recipient_ref));
		this.addressInput = ((EditText) rootView.findViewById(R.id.recipient_address));
		this.cityInput = ((EditText) rootView.findViewById(R.id.recipient_city));
		this.narrationInput = ((EditText) rootView.findViewById(R.id.narration));
		this.narrationLine = ((TextView) rootView.findViewById(R.id.narration_line));
		this.amountLine = ((TextView) rootView.findViewById(R.id.amount_line));
		TextView accountLine = (TextView) rootView.findViewById(R.id.recipient_acc_line);
		this.referenceLine = ((TextView) rootView.findViewById(R.id.recipient_ref_line));
		this.addressLine = ((TextView) rootView.findViewById(R.id.recipient_address_line));
		this.cityLine = ((TextView) rootView.findViewById(R.id.recipient_city_line));
		this.bankLabel = ((TextView) rootView.findViewById(R.id.radio_bank_label));
		this.rtgsLabel = ((TextView) rootView.findViewById(R.id.radio_bank_rtgs_label));
		this.summaryText = ((TextView) rootView.findViewById(R.id.summary));
		ImageView imageDropDown = (ImageView) rootView.findViewById(R.id.image_dropdown);

		this.profileHeader = ((RelativeLayout) rootView.findViewById(R.id.profile_account_header));
		this.defaultProfileImage = ((BezelImageView) rootView.findViewById(R.id.profile_image_default));
		this.profileImage = ((BezelImageView) rootView.findViewById(R.id.profile_image));
		RelativeLayout profileImageHolder = (RelativeLayout) rootView.findViewById(R.id.profile_image_holder);
		this.radioChargesBen = ((RadioButton) rootView.findViewById(R.id.radio_charges_ben));
		this.radioChargesSha = ((RadioButton) rootView.findViewById(R.id.radio_charges_sha));
		this.currencySpinner = ((Spinner) rootView.findViewById(R.id.spinner_currency));
		this.profileInfoHolder = ((LinearLayout) rootView.findViewById(R.id.profile_info_holder));

		this.accountsHolder = ((RelativeLayout) rootView.findViewById(R.id.spinner_accounts_holder));
		this.submitLabel = ((TextView) rootView.findViewById(R.id.link_submit_label));
		this.submitButton = ((RelativeLayout) rootView.findViewById(R.id.link_submit));
		this.accountSpinner = ((Spinner) rootView.findViewById(R.id.spinner_accounts));

		this.selectBankHolder = ((RelativeLayout) rootView.findViewById(R.id.select_bank_holder));
		this.selectBankMobileHolder = ((RelativeLayout) rootView.findViewById(R.id.select_bank_holder_mobile));
		this.rtgsHolder = ((RelativeLayout) rootView.findViewById(R.id.radio_bank_rtgs_holder));
		this.selectBankText = ((TextView) rootView.findViewById(R.id.select_bank));
		this.selectBankMobileText = ((TextView) rootView.findViewById(R.id.select_bank_mobile));
		this.bankHolder = ((LinearLayout) rootView.findViewById(R.id.bank_holder));
		this.radioHolder = ((LinearLayout) rootView.findViewById(R.id.radio_holder));

		this.kcbRadio = ((AppCompatRadioButton) rootView.findViewById(R.id.radio_bank_kcb));
		this.otherBankRadio = ((AppCompatRadioButton) rootView.findViewById(R.id.radio_bank_other));
		this.mobileRadio = ((AppCompatRadioButton) rootView.findViewById(R.id.radio_mobile));
		this.rtgsRadio = ((AppCompatRadioButton) rootView.findViewById(R.id.radio_bank_rtgs));
		this.kcbHolder = ((RelativeLayout) rootView.findViewById(R.id.radio_bank_kcb_holder));
		this.otherBankHolder = ((RelativeLayout) rootView.findViewById(R.id.radio_bank_other_holder));
		this.mobileHolder = ((RelativeLayout) rootView.findViewById(R.id.radio_mobile_holder));
		this.kcbLabel = ((TextView) rootView.findViewById(R.id.radio_bank_kcb_label));
		this.otherBankLabel = ((TextView) rootView.findViewById(R.id.radio_bank_other_label));
		this.mobileLabel = ((TextView) rootView.findViewById(R.id.radio_mobile_label));
		this.kcbHolder.setVisibility(View.VISIBLE);

		this.paymentTypeLayout = ((RelativeLayout) rootView.findViewById(R.id.type_of_payment_layout));
		// These assignments write static fields, so a second instance's view redirects
		// paymentTypeText and termText to its own rows.
		paymentTypeText = ((TextView) rootView.findViewById(R.id.school_type_of_payment));
		paymentTypeSpinner = ((Spinner) rootView.findViewById(R.id.type_of_payment_spinner));
		dynamicHolder = ((LinearLayout) rootView.findViewById(R.id.dynamicHolder));
		value1Input = ((EditText) rootView.findViewById(R.id.value1));
		value2Input = ((EditText) rootView.findViewById(R.id.value2));
		value3Input = ((EditText) rootView.findViewById(R.id.value3));
		value4Input = ((EditText) rootView.findViewById(R.id.value4));
		value5Input = ((EditText) rootView.findViewById(R.id.value5));

		TextView value1Line = ((TextView) rootView.findViewById(R.id.value_1_line));
		TextView value2Line = ((TextView) rootView.findViewById(R.id.value_2_line));
		TextView value3Line = ((TextView) rootView.findViewById(R.id.value_3_line));
		TextView value4Line = ((TextView) rootView.findViewById(R.id.value_4_line));
		TextView value5Line = ((TextView) rootView.findViewById(R.id.value_5_line));
		this.value1Input.setTextColor(
				getActivity().getResources().getColor(R.color.client_default_color));

		termHolder = ((RelativeLayout) rootView.findViewById(R.id.term_spinner_holder));
		termText = ((TextView) rootView.findViewById(R.id.tvTerm));
		termSpinner = ((Spinner) rootView.findViewById(R.id.spinner_term));

		loanLimitLayout = ((RelativeLayout) rootView.findViewById(R.id.loan_limit_layout));
		loanLimitLabel = ((TextView) rootView.findViewById(R.id.loan_limit_label));
		// The form starts enabled with scrolling on.
		enableScroll();
		return rootView;
	}

	/**
	 * Builds one input row per field spec entry. fieldsSpec holds groups split by "^", fields
	 * within a group split by "|", and each field written as label*key or label*key*value;
	 * paymentTypesSpec holds "^"-separated name,code pairs.
	 */
	public final void populateDynamicFields(final boolean prefilled) {
		// When prefilled, the first field of the spec is skipped
		int startPos = prefilled ? 1 : 0;
		this.selectBankText.setText(selectedSchool.name.toUpperCase().trim());
		paymentTypeText.setText(selectedSchool.paymentTypeTitle.toUpperCase());
		paymentTypeText.setVisibility(View.GONE);
		this.paymentTypeSpinner.setVisibility(View.VISIBLE);
		this.paymentTypeLayout.setVisibility(View.VISIBLE);

		String extraText = selectedSchool.fieldsSpec;

		// With "^" only the first group is shown until a payment type is picked. For
		// "Name*nm|Adm*adm*A12^Ref*rf" with prefilled true, "Name*nm" is skipped and "Adm*adm*A12"
		// becomes a disabled row reading A12.
		if (extraText.contains("^")) {

			String ver = ">>>>>>>containes the ^, we're in::"
					+ extraText;

			String[] fields = extraText.split("\\^")[0].split("\\|");

			dynamicFields.clear();

			dynamicHolder.removeAllViews();
			for (int i = startPos; i < fields.length; i++) {
				String pair = fields[i];

				System.out.println(pair);
				// Each entry needs at least one "*", or keyValues[1] throws
				// ArrayIndexOutOfBoundsException.
				String[] keyValues = pair.split("\\*");
				String label = keyValues[0].trim();
				String key = keyValues[1].trim();

				View dynamicView = LayoutInflater.from(getActivity()).inflate(R.layout.dynamic_field_view, dynamicHolder, false);

				final EditText fieldInput = (EditText) dynamicView.findViewById(R.id.field);
				fieldInput.setTag(key);
				fieldInput.setTypeface(this.lightFont);
				final AccountInfo2 accInfo = new AccountInfo2();
				accInfo.key = key;
				accInfo.label = label;
				// A value is used only when prefilled; otherwise the row is editable with the
				// label as hint. A repeated key replaces the map entry but still adds a second
				// row.
				if (prefilled && keyValues.length > 2) {
					String value = accInfo.value = keyValues[2].trim();
					fieldInput.setEnabled(false);
					fieldInput.setText(value.toUpperCase());
				} else {
					fieldInput.setEnabled(true);
					fieldInput.setHint(label.toUpperCase());
				}

				dynamicFields.put(key, accInfo);

				dynamicHolder.addView(dynamicView);

				// Keeps the map value in step with the row's text after each edit.
				fieldInput.addTextChangedListener(new TextWatcher() {
					@Override
					public void afterTextChanged(Editable editable) {
						String ver = fieldInput.getText().toString();
						accInfo.value = ver;
						UiHelper.newBuilder(">>>>>>>>>MAP::").append(dynamicFields).toString();
					}

					@Override
					public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence sequence, int start, int before, int count) {
					}
				});
			}
		} else {

			// Without "^" the whole spec is one group, and choosing a payment type does not
			// rebuild it.
			String[] fields = selectedSchool.fieldsSpec.split("\\|");

			dynamicFields.clear();

			dynamicHolder.removeAllViews();
			for (int i = startPos; i < fields.length; i++) {
				String pair = fields[i];

				System.out.println(pair);
				String[] keyValues = pair.split("\\*");
				String label = keyValues[0].trim();
				String key = keyValues[1].trim();

				View dynamicView = LayoutInflater.from(getActivity()).inflate(R.layout.dynamic_field_view, dynamicHolder, false);

				final EditText fieldInput = (EditText) dynamicView.findViewById(R.id.field);
				fieldInput.setTag(key);
				fieldInput.setTypeface(this.lightFont);
				final AccountInfo2 accInfo = new AccountInfo2();
				accInfo.key = key;
				accInfo.label = label;
				if (prefilled && keyValues.length > 2) {
					String value = accInfo.value = keyValues[2].trim();
					fieldInput.setEnabled(false);
					fieldInput.setText(value.toUpperCase());
				} else {
					fieldInput.setEnabled(true);
					fieldInput.setHint(label.toUpperCase());
				}

				dynamicFields.put(key, accInfo);

				dynamicHolder.addView(dynamicView);

				fieldInput.addTextChangedListener(new TextWatcher() {
					@Override
					public void afterTextChanged(Editable editable) {
						String ver = fieldInput.getText().toString();
						accInfo.value = ver;
						UiHelper.newBuilder(">>>>>>>>>MAP::").append(dynamicFields).toString();
					}

					@Override
					public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence sequence, int start, int before, int count) {
					}
				});
			}
		}

		// For "Tuition,T1^Boarding,B2" the spinner shows the placeholder, Tuition and Boarding.
		// Each pair needs a comma, or splitItems[1] throws.
		String[] items = selectedSchool.paymentTypesSpec.split("\\^");
		paymentTypes.clear();
		paymentTypes.add(new SchoolFee("TYPE OF PAYMENT", "TYPE OF PAYMENT"));
		for (int i = 0; i < items.length; i++) {
			String[] splitItems = items[i].split(",");
			// paymentTypeName and paymentTypeCode are left holding the last pair.
			paymentTypeName = splitItems[0].trim();
			paymentTypeCode = splitItems[1].trim();
			paymentTypes.add(new SchoolFee(paymentTypeName, paymentTypeCode));
		}

		paymentTypeAdapter = new SchoolFeesSpinnerAdapter(
				getActivity(), app, paymentTypes, R.color.text_black, R.color.text_black);
		paymentTypeSpinner.setAdapter(paymentTypeAdapter);

		paymentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is the placeholder and changes nothing, so earlier values stay.
				if (position > 0) {
					SchoolFee schoolFee = paymentTypes.get(position);
					paymentTypeCodeText = schoolFee.name;
					String codeName = schoolFee.code;
					// paymentTypeLabel is built from the type's name, "," and its code through
					// UiHelper.appendThreeAndGet.
					paymentTypeLabel = UiHelper.appendThreeAndGet(new StringBuilder(), paymentTypeCodeText, ",", codeName);
					String extraText = selectedSchool.fieldsSpec;
					// Only a grouped spec is rebuilt: position 2 shows group 1. The spec needs a
					// group for each payment type or the index throws, and String.split drops
					// trailing empty groups, so "a*x^" has one group.
					if (extraText.contains("^")) {

						String ver = ">>>>>>>contains the ^, we're in ::"
								+ extraText;

						// Each payment type has its own field group
						String[] fields = extraText.split("\\^")[position - 1].split("\\|");

						dynamicFields.clear();

						dynamicHolder.removeAllViews();
						// This rebuild starts at the group's first entry with no skip, while the
						// prefilled flag of the outer call still decides whether spec values are
						// used.
						for (int i = 0; i < fields.length; i++) {
							String pair = fields[i];

							System.out.println(pair);
							String[] keyValues = pair.split("\\*");
							String label = keyValues[0].trim();
							String key = keyValues[1].trim();

							View dynamicView = LayoutInflater.from(getActivity()).inflate(R.layout.dynamic_field_view, dynamicHolder, false);

							final EditText fieldInput = (EditText) dynamicView.findViewById(R.id.field);
							fieldInput.setTag(key);
							fieldInput.setTypeface(lightFont);
							final AccountInfo2 accInfo = new AccountInfo2();
							accInfo.key = key;
							accInfo.label = label;
							if (prefilled && keyValues.length > 2) {
								String value = accInfo.value = keyValues[2].trim();
								fieldInput.setEnabled(false);
								fieldInput.setText(value.toUpperCase());
							} else {
								fieldInput.setEnabled(true);
								fieldInput.setHint(label.toUpperCase());
							}

							dynamicFields.put(key, accInfo);

							dynamicHolder.addView(dynamicView);

							fieldInput.addTextChangedListener(new TextWatcher() {
								@Override
								public void afterTextChanged(Editable editable) {
									String ver = fieldInput.getText().toString();
									accInfo.value = ver;
									UiHelper.newBuilder(">>>>>>>>>MAP::").append(dynamicFields).toString();
								}

								@Override
								public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
								}

								@Override
								public void onTextChanged(CharSequence sequence, int start, int before, int count) {
								}
							});
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		String ver = "SEL SCHOOL >>>" + selectedSchool.name.toUpperCase();

		String paymentTypeVer = "SEL PAYMENT TYPE >>>" + selectedSchool.paymentTypeTitle.toUpperCase();

		String fieldsVer = ">>>>>>>>>>>>>School Fields:" + selectedSchool.fieldsSpec;

		// Focus moves to the recipient account field once the rows are in place.
		this.accountInput.requestFocus();
	}

	/**
	 * Disables the form and scrolling while the dialog sits in the host's confirmScreen. Both
	 * buttons re-enable them and remove the dialog view; proceed calls proceedAfterPin first.
	 */
	public final void showProceedDialog(String message) {
		// The lock stays on until one of the overlay's buttons calls enableScroll.
		AppUtils.setViewEnabledRecursive(parentLayout, false);
		scrollView.setScrollingEnabled(false);
		int sdkVersion = Build.VERSION.SDK_INT;
		new ContextThemeWrapper(getActivity(),
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		// Final so both click handlers can remove this exact view from the confirmScreen it was
		// added to.
		final View dialogView;
		if (activityMode == 1) {
			HFCSchoolFeesUserRecipientsActivity.confirmScreen.setVisibility(View.VISIBLE);
			dialogView = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_view_school_fees_2,
					HFCSchoolFeesUserRecipientsActivity.confirmScreen, false);
		} else {
			HFCSchoolFeesActivity.confirmScreen.setVisibility(View.VISIBLE);
			dialogView = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_view_school_fees_2, HFCSchoolFeesActivity.confirmScreen,
					false);
		}

		TextView title = ((TextView) dialogView.findViewById(R.id.title));
		TextView summary = ((TextView) dialogView.findViewById(R.id.summary));
		TextView action_ok = (TextView) dialogView.findViewById(R.id.action_ok);
		TextView action_cancel = (TextView) dialogView.findViewById(R.id.action_cancel);
		LinearLayout cancel = (LinearLayout) dialogView.findViewById(R.id.cancel);
		LinearLayout proceed = (LinearLayout) dialogView.findViewById(R.id.proceed);
		summary.setText(message);
		title.setText("CONFIRM");
		action_ok.setText("PROCEED");
		action_cancel.setText("CANCEL");
		action_cancel.setVisibility(View.VISIBLE);
		title.setTypeface(regularFont);
		summary.setTypeface(lightFont);
		action_ok.setTypeface(regularFont);
		action_cancel.setTypeface(regularFont);
		summary.setLetterSpacing(0.05f);
		action_ok.setLetterSpacing(0.05f);
		summary.setLineSpacing(0.0f, 1.3f);
		proceed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The pin step or submission starts before the overlay is removed.
				proceedAfterPin(BillFragment2.this);
				enableScroll();
				if (activityMode == 1) {
					HFCSchoolFeesUserRecipientsActivity.confirmScreen.setVisibility(View.GONE);
					HFCSchoolFeesUserRecipientsActivity.confirmScreen.removeView(dialogView);
				} else {
					HFCSchoolFeesActivity.confirmScreen.setVisibility(View.GONE);
					HFCSchoolFeesActivity.confirmScreen.removeView(dialogView);
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				enableScroll();
				if (activityMode == 1) {
					HFCSchoolFeesUserRecipientsActivity.confirmScreen.setVisibility(View.GONE);
					HFCSchoolFeesUserRecipientsActivity.confirmScreen.removeView(dialogView);
				} else {
					HFCSchoolFeesActivity.confirmScreen.setVisibility(View.GONE);
					HFCSchoolFeesActivity.confirmScreen.removeView(dialogView);
				}
			}
		});

		// The view is added only after its handlers are wired; removal reads activityMode again at
		// click time.
		if (activityMode == 1) {
			HFCSchoolFeesUserRecipientsActivity.confirmScreen.addView(dialogView);
		} else {
			HFCSchoolFeesActivity.confirmScreen.addView(dialogView);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Arguments are read first because the rest of the setup depends on transferType and
		// selectedSchool.
		this.app = ((MyApplication) getActivity().getApplication());
		this.transferType = getArguments().getInt("CASHTRANSFERTYPE");
		recipientId = getArguments().getLong("USERRECIPIENTID");
		savedAccount = getArguments().getString("SAVEACC");
		activityMode = getArguments().getInt("ACTVYTYPE");
		this.selectBankHolder.setVisibility(View.VISIBLE);
		this.selectBankMobileHolder.setVisibility(View.GONE);
		this.selectBankText.setText("SELECT RECIPIENT SCHOOL");
		// transferType 3 presets kcbRadio, giving payment method "1"; every other type presets
		// otherBankRadio, giving "3".
		if (this.transferType == 3) {
			rtgsRadio.setChecked(false);
			otherBankRadio.setChecked(false);
			kcbRadio.setChecked(true);
			updatePaymentMethod();
		} else {
			otherBankRadio.setChecked(true);
			kcbRadio.setChecked(false);
			rtgsRadio.setChecked(false);
			updatePaymentMethod();
		}
		this.accountSpinnerIcon.setColorFilter(getActivity().getResources()
				.getColor(R.color.client_default_color));

		// Shared by PaymentTask and LoanTask, and checked by the timeout timer.
		progressDialog = new ProgressDialog(getActivity());
		imageWidth = getResources().getInteger(
				R.integer.down_sample_profile_image_width);
		imageHeight = getResources().getInteger(
				R.integer.down_sample_profile_image_height);
		// prefsEditor is reused by saveSelectedAccount and replaced by PaymentTask before its
		// commit.
		prefs = getActivity().getSharedPreferences(
				"lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		// Used to strip its grouping separator from typed amounts, so 12,345 reads as 12345.
		amountFormat = new DecimalFormat("#,###");
		if (this.transferType == 7 && selectedSchool == null) {
			getActivity().finish();
			return;
		}
		int type = this.transferType;
		// Java groups this as (type != 8 && type != 4) || selectedSchool != null: types 8 and 4 go
		// on only with a school chosen, and any other type goes on regardless.
		if (type != 8 && type != 4 || selectedSchool != null) {
			// The bank choice row shows only for country code "254".
			if (app.getSession().countryCode.equals("254")) {
				this.bankHolder.setVisibility(View.VISIBLE);
			} else {
				this.bankHolder.setVisibility(View.GONE);
			}
			AppUtils.logEvent(getActivity(), "eft");
			// LoadingTask loads the session off the main thread and then calls setupViews; the
			// return skips the finish below.
			AsyncTask task = new LoadingTask();
			int sdkVersion = Build.VERSION.SDK_INT;
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			return;
		}
		getActivity().finish();
	}

	/**
	 * Shows the loan amount and term form in the host activity's confirmScreen, chosen by
	 * activityMode, with the form behind it disabled. loanLimit is the credit score text from
	 * LoanTask and caps the amount.
	 */
	public final void showLoanConfirmDialog(final String loanLimit, String message) {
		// The form behind stays locked until proceed or cancel calls enableScroll.
		confirmationShown = true;
		AppUtils.setViewEnabledRecursive(parentLayout, false);
		scrollView.setScrollingEnabled(false);
		int sdkVersion = Build.VERSION.SDK_INT;
		new ContextThemeWrapper(getActivity(),
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		final View dialogView;
		if (activityMode == 1) {
			HFCSchoolFeesUserRecipientsActivity.confirmScreen.setVisibility(View.VISIBLE);
			dialogView = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_school_fees_loan_confirmation,
					HFCSchoolFeesUserRecipientsActivity.confirmScreen, false);
		} else {
			HFCSchoolFeesActivity.confirmScreen.setVisibility(View.VISIBLE);
			dialogView = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_school_fees_loan_confirmation,
					HFCSchoolFeesActivity.confirmScreen, false);
		}
		if (activityMode == 1) {
			HFCSchoolFeesUserRecipientsActivity.confirmScreen.addView(dialogView);
		} else {
			HFCSchoolFeesActivity.confirmScreen.addView(dialogView);
		}

		TextView title = (TextView) dialogView.findViewById(R.id.title);
		TextView summary = (TextView) dialogView.findViewById(R.id.summary);
		TextView loanLabel = (TextView) dialogView.findViewById(R.id.loan_label);
		TextView loanAmountLabel = (TextView) dialogView.findViewById(R.id.loan_amount_label);
		final EditText loanAmountInput = (EditText) dialogView.findViewById(R.id.etLoanAmount);
		TextView loanDurationLabel = (TextView) dialogView.findViewById(R.id.loan_duration_label);
		TextView totalAmountLabel = (TextView) dialogView.findViewById(R.id.total_amount_label);
		final TextView totalAmountText = (TextView) dialogView.findViewById(R.id.total_amount);
		TextView loanInterestLabel = (TextView) dialogView.findViewById(R.id.loan_interest_label);
		final TextView loanInterestText = (TextView) dialogView.findViewById(R.id.loan_interest);
		TextView dueDateLabel = (TextView) dialogView.findViewById(R.id.due_date_label);
		final TextView dueDateText = (TextView) dialogView.findViewById(R.id.due_date);
		TextView loanLimitText = (TextView) dialogView.findViewById(R.id.loan_limit_label);
		final TextView amountDueText = (TextView) dialogView.findViewById(R.id.amount_due);
		final AppCompatRadioButton oneMonthRadio = (AppCompatRadioButton) dialogView.findViewById(R.id.radio_one_month);
		final AppCompatRadioButton twoMonthsRadio = (AppCompatRadioButton) dialogView.findViewById(R.id.radio_two_months);
		LinearLayout cancel = (LinearLayout) dialogView.findViewById(R.id.cancel);
		LinearLayout proceed = (LinearLayout) dialogView.findViewById(R.id.proceed);
		TextView action_ok = (TextView) dialogView.findViewById(R.id.action_ok);
		TextView action_cancel = (TextView) dialogView.findViewById(R.id.action_cancel);
		// The message is passed through MyApplication.toHtmlText before display.
		summary.setText(MyApplication.toHtmlText(message));
		title.setText("CONFIRM");
		loanLimitText.setText(loanLimit);
		// Regroups the typed amount and recomputes due date, fee and net on each edit;
		// beforeTextChanged records whether the old text had a decimal separator, and
		// afterTextChanged uses that to choose the format.
		loanAmountInput.addTextChangedListener(new TextWatcher() {
			public DecimalFormat groupedFormat = new DecimalFormat("#,###");
			public DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
			public boolean hasDecimal = false;
			public boolean endsWithDecimal = false;

			@Override
			public void afterTextChanged(Editable editable) {
				// Removed while it rewrites the text, so its own setText does not call it again,
				// and re-added after.
				loanAmountInput.removeTextChangedListener(this);
				try {
					int length = loanAmountInput.getText().length();
					String plain = editable.toString()
							.replace(String.valueOf(decimalFormat.getDecimalFormatSymbols().getGroupingSeparator()), "");
					// Grouping separators are stripped before parsing; empty text throws
					// ParseException here, which is caught and skips the reformat.
					Number number = decimalFormat.parse(plain);
					int selectionStart = loanAmountInput.getSelectionStart();
					// The flags describe the text before this edit: typing "5" onto "1234" turns
					// "12345" into "12,345", while the character typed right after a trailing
					// separator is left unformatted.
					if (!this.endsWithDecimal) {
						if (this.hasDecimal) {
							loanAmountInput.setText(decimalFormat.format(number));
						} else {
							loanAmountInput.setText(groupedFormat.format(number));
						}
					}
					// The cursor keeps its distance from the end: "12345" with the cursor at 5
					// becomes "12,345" and the cursor moves to 6. An out-of-range result puts it
					// before the last character.
					int selection = loanAmountInput.getText().length() - length + selectionStart;
					if (selection > 0 && selection <= loanAmountInput.getText().length()) {
						loanAmountInput.setSelection(selection);
					} else {
						loanAmountInput.setSelection(loanAmountInput.getText().length() - 1);
					}
				} catch (NumberFormatException e) {
					String ver = ">>>>>>>>>>>>>>>>exception -" + e;
				} catch (ParseException e) {
					UiHelper.logConcatException(">>>>>>>>>>>>>>>>exception -", e);
				}
				loanAmountInput.addTextChangedListener(this);
				String text = loanAmountInput.getText().toString();
				amountDueText.setText(UiHelper.newBuilder("KES ").append(loanAmountInput.getText().toString()).toString());
				if (!text.equals("")) {
					// loanLimit must parse as a double; an amount above it shows a toast and hides
					// the keyboard, but the text stays.
					if (UiHelper.parseGroupedDouble(groupedFormat, text, "") > Double.parseDouble(loanLimit)) {
						Toast.makeText(getActivity(), "Amount Entered must be less than Loan Limit displayed", Toast.LENGTH_SHORT).show();
						hideKeyboard(BillFragment2.this);
					}
					// The checked term radio picks durationMonths and loanType, and the due date
					// is today plus that many months in dd-MM-yyyy.
					if (oneMonthRadio.isChecked()) {
						twoMonthsRadio.setChecked(false);
						oneMonthRadio.isChecked();
						durationMonths = 1L;
						Calendar dueDate = Calendar.getInstance();
						dueDate.add(Calendar.MONTH, (int) durationMonths);
						String dueDateString = new SimpleDateFormat("dd-MM-yyyy").format(dueDate.getTime());
						dueDateText.setText(dueDateString);
						loanType = "1";
						loanAmountText = loanAmountInput.getText().toString();
						double processingRate = BankHelper.getFeeRate(getActivity(), "SCHLNPROCESSINGFEE", loanAmountText, app);
						double interestRate = BankHelper.getFeeRate(getActivity(), "SCHLNINTEREST", loanAmountText, app);
						// fee = amount × interestRate × months + processingRate × amount, with the
						// rates from BankHelper.getFeeRate; with amount 10,000, rates 0.01 and
						// 0.02 and one month, fee is 100 + 200 = 300 and the net shown is 9,700.
						double fee = amount * interestRate * durationMonths + processingRate * amount;
						// After the fee, the field amount is set from the typed text without
						// grouping, and the net shown is amount - fee.
						String plainAmount = UiHelper.removeGrouping(groupedFormat, loanAmountText.toString(), "");
						if (!plainAmount.equals("")) {
							amount = Double.parseDouble(plainAmount);
						}
						String feeText = AppUtils.formatAmount(fee);
						String netText = AppUtils.formatAmount(amount - fee);
						UiHelper.newBuilder(">>> transactionFee duration ").append(durationMonths).toString();
						String feeVer = ">>>>>>>>> transactionFee " + fee;
						UiHelper.setPrefixedText("KES ", netText, totalAmountText);
						UiHelper.setPrefixedText("KES ", feeText, loanInterestText);
					} else {
						oneMonthRadio.setChecked(false);
						twoMonthsRadio.isChecked();
						durationMonths = 2L;
						Calendar dueDate = Calendar.getInstance();
						dueDate.add(Calendar.MONTH, (int) durationMonths);
						String dueDateString = new SimpleDateFormat("dd-MM-yyyy").format(dueDate.getTime());
						dueDateText.setText(dueDateString);
						loanType = "2";
						loanAmountText = loanAmountInput.getText().toString();
						double processingRate = BankHelper.getFeeRate(getActivity(), "SCHLNPROCESSINGFEE", loanAmountText, app);
						double interestRate = BankHelper.getFeeRate(getActivity(), "SCHLNINTEREST", loanAmountText, app);
						// With two months the interest part doubles: amount 10,000 with rates 0.01
						// and 0.02 gives 200 + 200 = 400 and a net of 9,600.
						double fee = amount * interestRate * durationMonths + processingRate * amount;
						String plainAmount = UiHelper.removeGrouping(groupedFormat, loanAmountText.toString(), "");
						if (!plainAmount.equals("")) {
							amount = Double.parseDouble(plainAmount);
						}
						String feeText = AppUtils.formatAmount(fee);
						String netText = AppUtils.formatAmount(amount - fee);
						UiHelper.newBuilder(">>> transaction2Fee duration ").append(durationMonths).toString();
						String feeVer = ">>>>>>>>> transaction2Fee " + fee;
						UiHelper.setPrefixedText("KES ", netText, totalAmountText);
						UiHelper.setPrefixedText("KES ", feeText, loanInterestText);
					}
				} else {
					// Empty text shows zero fee and net.
					totalAmountText.setText("KES 0.00");
					loanInterestText.setText("KES 0.00");
				}
			}

			// Records the decimal state of the text before the change, then runs the same
			// recomputation as afterTextChanged on that older text and resets the due amount to
			// KES 0.00.
			@Override
			public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
				String text = sequence.toString();
				if (UiHelper.endsWithDecimalSeparator(decimalFormat, text)) {
					this.endsWithDecimal = true;
					this.hasDecimal = true;
				} else {
					String sequenceText = sequence.toString();
					if (UiHelper.containsDecimalSeparator(decimalFormat, sequenceText)) {
						this.hasDecimal = true;
						this.endsWithDecimal = false;
					} else {
						this.hasDecimal = false;
						this.endsWithDecimal = false;
					}
				}
				String inputText = loanAmountInput.getText().toString();
				amountDueText.setText("KES 0.00");
				if (!inputText.equals("")) {
					if (UiHelper.parseGroupedDouble(groupedFormat, inputText, "") > Double.parseDouble(loanLimit)) {
						Toast.makeText(getActivity(), "Amount Entered must be less than Loan Limit displayed", Toast.LENGTH_SHORT).show();
						hideKeyboard(BillFragment2.this);
					}
					if (oneMonthRadio.isChecked()) {
						twoMonthsRadio.setChecked(false);
						oneMonthRadio.isChecked();
						durationMonths = 1L;
						Calendar dueDate = Calendar.getInstance();
						dueDate.add(Calendar.MONTH, (int) durationMonths);
						String dueDateString = new SimpleDateFormat("dd-MM-yyyy").format(dueDate.getTime());
						dueDateText.setText(dueDateString);
						loanType = "1";
						loanAmountText = loanAmountInput.getText().toString();
						double processingRate = BankHelper.getFeeRate(getActivity(), "SCHLNPROCESSINGFEE", loanAmountText, app);
						double interestRate = BankHelper.getFeeRate(getActivity(), "SCHLNINTEREST", loanAmountText, app);
						double fee = amount * interestRate * durationMonths + processingRate * amount;
						String plainAmount = UiHelper.removeGrouping(groupedFormat, loanAmountText.toString(), "");
						if (!plainAmount.equals("")) {
							amount = Double.parseDouble(plainAmount);
						}
						String feeText = AppUtils.formatAmount(fee);
						String netText = AppUtils.formatAmount(amount - fee);
						UiHelper.newBuilder(">>> transactionFee duration ").append(durationMonths).toString();
						String feeVer = ">>>>>>>>> transactionFee " + fee;
						UiHelper.setPrefixedText("KES ", netText, totalAmountText);
						UiHelper.setPrefixedText("KES ", feeText, loanInterestText);
					} else {
						oneMonthRadio.setChecked(false);
						twoMonthsRadio.isChecked();
						durationMonths = 2L;
						Calendar dueDate = Calendar.getInstance();
						dueDate.add(Calendar.MONTH, (int) durationMonths);
						String dueDateString = new SimpleDateFormat("dd-MM-yyyy").format(dueDate.getTime());
						dueDateText.setText(dueDateString);
						loanType = "2";
						loanAmountText = loanAmountInput.getText().toString();
						double processingRate = BankHelper.getFeeRate(getActivity(), "SCHLNPROCESSINGFEE", loanAmountText, app);
						double interestRate = BankHelper.getFeeRate(getActivity(), "SCHLNINTEREST", loanAmountText, app);
						double fee = amount * interestRate * durationMonths + processingRate * amount;
						String plainAmount = UiHelper.removeGrouping(groupedFormat, loanAmountText.toString(), "");
						if (!plainAmount.equals("")) {
							amount = Double.parseDouble(plainAmount);
						}
						String feeText = AppUtils.formatAmount(fee);
						String netText = AppUtils.formatAmount(amount - fee);
						UiHelper.newBuilder(">>> transaction2Fee duration ").append(durationMonths).toString();
						String feeVer = ">>>>>>>>> transaction2Fee " + fee;
						UiHelper.setPrefixedText("KES ", netText, totalAmountText);
						UiHelper.setPrefixedText("KES ", feeText, loanInterestText);
					}
				} else {
					totalAmountText.setText("KES 0.00");
					loanInterestText.setText("KES 0.00");
				}
			}

			// Runs the same recomputation on the new text before afterTextChanged regroups it, and
			// shows that text as the amount due.
			@Override
			public void onTextChanged(CharSequence sequence, int start, int before, int count) {
				String text = loanAmountInput.getText().toString();
				amountDueText.setText(UiHelper.newBuilder("KES ").append(loanAmountInput.getText().toString()).toString());
				if (!text.equals("")) {
					if (UiHelper.parseGroupedDouble(groupedFormat, text, "") > Double.parseDouble(loanLimit)) {
						Toast.makeText(getActivity(), "Amount Entered must be less than Loan Limit displayed", Toast.LENGTH_SHORT).show();
						hideKeyboard(BillFragment2.this);
					}
					if (oneMonthRadio.isChecked()) {
						twoMonthsRadio.setChecked(false);
						oneMonthRadio.isChecked();
						durationMonths = 1L;
						Calendar dueDate = Calendar.getInstance();
						dueDate.add(Calendar.MONTH, (int) durationMonths);
						String dueDateString = new SimpleDateFormat("dd-MM-yyyy").format(dueDate.getTime());
						dueDateText.setText(dueDateString);
						loanType = "1";
						loanAmountText = loanAmountInput.getText().toString();
						double processingRate = BankHelper.getFeeRate(getActivity(), "SCHLNPROCESSINGFEE", loanAmountText, app);
						double interestRate = BankHelper.getFeeRate(getActivity(), "SCHLNINTEREST", loanAmountText, app);
						double fee = amount * interestRate * durationMonths + processingRate * amount;
						String plainAmount = UiHelper.removeGrouping(groupedFormat, loanAmountText.toString(), "");
						if (!plainAmount.equals("")) {
							amount = Double.parseDouble(plainAmount);
						}
						String feeText = AppUtils.formatAmount(fee);
						String netText = AppUtils.formatAmount(amount - fee);
						UiHelper.newBuilder(">>> transactionFee duration ").append(durationMonths).toString();
						String feeVer = ">>>>>>>>> transactionFee " + fee;
						UiHelper.setPrefixedText("KES ", netText, totalAmountText);
						UiHelper.setPrefixedText("KES ", feeText, loanInterestText);
					} else {
						oneMonthRadio.setChecked(false);
						twoMonthsRadio.isChecked();
						durationMonths = 2L;
						Calendar dueDate = Calendar.getInstance();
						dueDate.add(Calendar.MONTH, (int) durationMonths);
						String dueDateString = new SimpleDateFormat("dd-MM-yyyy").format(dueDate.getTime());
						dueDateText.setText(dueDateString);
						loanType = "2";
						loanAmountText = loanAmountInput.getText().toString();
						double processingRate = BankHelper.getFeeRate(getActivity(), "SCHLNPROCESSINGFEE", loanAmountText, app);
						double interestRate = BankHelper.getFeeRate(getActivity(), "SCHLNINTEREST", loanAmountText, app);
						double fee = amount * interestRate * durationMonths + processingRate * amount;
						String plainAmount = UiHelper.removeGrouping(groupedFormat, loanAmountText.toString(), "");
						if (!plainAmount.equals("")) {
							amount = Double.parseDouble(plainAmount);
						}
						String feeText = AppUtils.formatAmount(fee);
						String netText = AppUtils.formatAmount(amount - fee);
						UiHelper.newBuilder(">>> transaction2Fee duration ").append(durationMonths).toString();
						String feeVer = ">>>>>>>>> transaction2Fee " + fee;
						UiHelper.setPrefixedText("KES ", netText, totalAmountText);
						UiHelper.setPrefixedText("KES ", feeText, loanInterestText);
					}
				} else {
					totalAmountText.setText("KES 0.00");
					loanInterestText.setText("KES 0.00");
				}
			}
		});
		// Checked before the term block below runs, so that block takes the one-month branch.
		oneMonthRadio.setChecked(true);
		// The radio handlers set their own term, clear the other radio and recompute due date, fee
		// and net from the current text; they strip grouping with amountFormat, which has the same
		// pattern as the watcher's.
		oneMonthRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				oneMonthRadio.isChecked();
				twoMonthsRadio.setChecked(false);
				durationMonths = 1L;
				Calendar dueDate = Calendar.getInstance();
				dueDate.add(Calendar.MONTH, (int) durationMonths);
				String dueDateString = new SimpleDateFormat("dd-MM-yyyy").format(dueDate.getTime());
				dueDateText.setText(dueDateString);
				loanType = "1";
				loanAmountText = loanAmountInput.getText().toString();
				double processingRate = BankHelper.getFeeRate(getActivity(), "SCHLNPROCESSINGFEE", loanAmountText, app);
				double interestRate = BankHelper.getFeeRate(getActivity(), "SCHLNINTEREST", loanAmountText, app);
				double fee = amount * interestRate * durationMonths + processingRate * amount;
				String plainAmount = UiHelper.removeGrouping(amountFormat, loanAmountText.toString(), "");
				if (!plainAmount.equals("")) {
					amount = Double.parseDouble(plainAmount);
				}
				String feeText = AppUtils.formatAmount(fee);
				String netText = AppUtils.formatAmount(amount - fee);
				UiHelper.newBuilder(">>> transactionFee duration ").append(durationMonths).toString();
				String feeVer = ">>>>>>>>> transactionFee " + fee;
				UiHelper.setPrefixedText("KES ", netText, totalAmountText);
				UiHelper.setPrefixedText("KES ", feeText, loanInterestText);
			}
		});
		// Two-month handler: the same steps with durationMonths 2 and loanType "2".
		View.OnClickListener twoMonthsListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				oneMonthRadio.setChecked(false);
				twoMonthsRadio.isChecked();
				durationMonths = 2L;
				Calendar dueDate = Calendar.getInstance();
				dueDate.add(Calendar.MONTH, (int) durationMonths);
				String dueDateString = new SimpleDateFormat("dd-MM-yyyy").format(dueDate.getTime());
				dueDateText.setText(dueDateString);
				loanType = "2";
				loanAmountText = loanAmountInput.getText().toString();
				double processingRate = BankHelper.getFeeRate(getActivity(), "SCHLNPROCESSINGFEE", loanAmountText, app);
				double interestRate = BankHelper.getFeeRate(getActivity(), "SCHLNINTEREST", loanAmountText, app);
				double fee = amount * interestRate * durationMonths + processingRate * amount;
				String plainAmount = UiHelper.removeGrouping(amountFormat, loanAmountText.toString(), "");
				if (!plainAmount.equals("")) {
					amount = Double.parseDouble(plainAmount);
				}
				String feeText = AppUtils.formatAmount(fee);
				String netText = AppUtils.formatAmount(amount - fee);
				UiHelper.newBuilder(">>> transaction2Fee duration ").append(durationMonths).toString();
				String feeVer = ">>>>>>>>> transaction2Fee " + fee;
				UiHelper.setPrefixedText("KES ", netText, totalAmountText);
				UiHelper.setPrefixedText("KES ", feeText, loanInterestText);
			}
		};
		twoMonthsRadio.setOnClickListener(twoMonthsListener);
		if (oneMonthRadio.isChecked()) {
			twoMonthsRadio.setChecked(false);
			durationMonths = 1L;
			Calendar dueDate = Calendar.getInstance();
			dueDate.add(Calendar.MONTH, (int) durationMonths);
			dueDateText.setText(new SimpleDateFormat("dd-MM-yyyy").format(dueDate.getTime()));
		} else {
			oneMonthRadio.setChecked(false);
			durationMonths = 2L;
			Calendar dueDate = Calendar.getInstance();
			dueDate.add(Calendar.MONTH, (int) durationMonths);
			dueDateText.setText(new SimpleDateFormat("dd-MM-yyyy").format(dueDate.getTime()));
		}
		action_ok.setText("PROCEED");
		action_cancel.setVisibility(View.GONE);
		title.setTypeface(regularFont);
		summary.setTypeface(lightFont);
		action_ok.setTypeface(regularFont);
		action_cancel.setTypeface(regularFont);
		action_cancel.setVisibility(View.VISIBLE);
		summaryText.setLineSpacing(0.0f, 1.3f);
		// Proceed needs a non-empty amount no larger than loanLimit; it then stores the text in
		// amountValueText for submitPayment and PaymentTask, runs proceedAfterPin and removes the
		// overlay.
		proceed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String text = loanAmountInput.getText().toString();
				if (text.equals("")) {
					Toast.makeText(getActivity(), "Please enter the loan amount you wish to borrow", Toast.LENGTH_LONG).show();
					return;
				}
				if (UiHelper.parseGroupedDouble(amountFormat, text, "") > Double.parseDouble(loanLimit)) {
					Toast.makeText(getActivity(), "Amount Entered must be less than Loan Limit displayed", Toast.LENGTH_SHORT).show();
					return;
				}
				amountValueText = loanAmountInput.getText().toString();
				String codeText = paymentTypeCodeText;
				String ref = paymentRef;
				proceedAfterPin(BillFragment2.this);
				enableScroll();
				if (activityMode == 1) {
					HFCSchoolFeesUserRecipientsActivity.confirmScreen.setVisibility(View.GONE);
					HFCSchoolFeesUserRecipientsActivity.confirmScreen.removeView(dialogView);
				} else {
					HFCSchoolFeesActivity.confirmScreen.setVisibility(View.GONE);
					HFCSchoolFeesActivity.confirmScreen.removeView(dialogView);
				}
			}
		});
		// Cancel only unlocks the form and removes the overlay; values the watcher already set
		// stay in the fields.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				enableScroll();
				if (activityMode == 1) {
					HFCSchoolFeesUserRecipientsActivity.confirmScreen.setVisibility(View.GONE);
					HFCSchoolFeesUserRecipientsActivity.confirmScreen.removeView(dialogView);
				} else {
					HFCSchoolFeesActivity.confirmScreen.setVisibility(View.GONE);
					HFCSchoolFeesActivity.confirmScreen.removeView(dialogView);
				}
			}
		});
	}

	@Override
	public Loader<List<ListItem>> onCreateLoader(int id, Bundle args) {
		// Supplies the loader whose results onLoadFinished merges into recipients.
		return new HistoryLoader(getActivity(), 1);
	}

	/**
	 * Types "3" and "2" only set cashMode; any other type becomes the session default and is
	 * saved, encrypted and hex-encoded, under PS_DEFAULT_ACCOUNT. A map without "type" throws
	 * NullPointerException, and an encryption failure is ignored, leaving the session default
	 * changed but unsaved.
	 */
	public final void saveSelectedAccount(HashMap<String, String> account) {
		if (account.get("type").equals("3")) {
			cashMode = 1;
		} else if (account.get("type").equals("2")) {
			cashMode = 2;
		} else {
			cashMode = 1;
			app.getSession().defaultAccount = account;
			String accountText = UiHelper.mapToString(account);
			try {
				String encrypted = AesCipher.toHex(new AesCipher(app, true).encrypt(accountText));
				prefsEditor.putString("PS_DEFAULT_ACCOUNT", encrypted);
				prefsEditor.commit();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * TransactionStatusActivity reads its static fields, so they are all set before it starts.
	 */
	public final void onTransactionComplete(String message, double amount) {
		sessionKey = "";
		TransactionStatusActivity.trxType = this.transactionStatus;
		TransactionStatusActivity.statusSummary = message;
		TransactionStatusActivity.description = message;
		TransactionStatusActivity.selectedTagId = this.feeRef;
		TransactionStatusActivity.statusLabelText = "REQUEST RECEIVED";
		TransactionStatusActivity.amountValue = amount;
		TransactionStatusActivity.errorCode = this.statusCode;
		TransactionStatusActivity.serviceCode = "PAYINST";
		TransactionStatusActivity.tagIndex = 7;
		TransactionStatusActivity.amountPrefix = this.transactionNote;

		startActivity(new Intent(getActivity(), TransactionStatusActivity.class), null);

		int transactionStatus = this.transactionStatus;

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
		// Status 1 logs an event named by payment method with the amount and currency, plus the
		// expense category when TagTransactionFragment.selectedAccount is set; other statuses log
		// transaction_failed.
		if (transactionStatus == 1) {
			Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.VALUE, String.valueOf(amount));
			params.putString(FirebaseAnalytics.Param.CURRENCY, AppUtils.getCurrencyCode(app));
			ButtonStyle category = TagTransactionFragment.selectedAccount;
			if (category != null) {
				params.putString("expense_category", category.label);
			}
			if (paymentMethod.equals("1")) {
				mFirebaseAnalytics.logEvent("school_fees_ift", params);
			} else if (paymentMethod.equals("2")) {
				mFirebaseAnalytics.logEvent("school_fees_mpesa", params);
			} else if (paymentMethod.equals("3")) {
				mFirebaseAnalytics.logEvent("school_fees_loan", params);
			}
		} else {
			UiHelper.logEventWithBundle("service", "PAYINST", mFirebaseAnalytics, "transaction_failed");
		}
		int finalStatus = this.transactionStatus;
		// Statuses 1 and 901 clear the amount and close the host activity; others leave the form
		// open.
		if (finalStatus == 1 || finalStatus == 901) {
			this.amountInput.setText("");

			getActivity().finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		UiHelper.logConcatMixed("------Req code: ", requestCode, "; Res code: ", resultCode);

		// Only request code 522 is handled; a non-OK result, or a null or empty value from
		// app.getSelectedAccount, leaves everything as it was.
		if (requestCode == 522) {
			if (app == null) {
				this.app = ((MyApplication) getActivity().getApplication());
			}
			if (resultCode == Activity.RESULT_OK) {
				MyApplication application = this.app;
				if (application != null && application.getSelectedAccount() != null && this.app.getSelectedAccount().length() > 0) {

					// The returned value becomes the pin for the next request.
					pinCode = this.app.getSelectedAccount();

					// Before the loan overlay has been shown, charges "1" first fetches the loan
					// status with LoanTask, whose result can open the overlay; once it has been
					// shown, the pin goes to submitPayment.
					if (!confirmationShown) {
						if (charges.equals("1")) {
							if (pinCode.equals("") && app.getSession().isFiltered) {
								UiHelper.showToastWithContext("Please enter pin", Toast.LENGTH_LONG);
							} else {
								AlertDialog dialog = pinDialog;
								if (dialog != null) {
									dialog.dismiss();
								}
								// trxRef is reset and challengeRef is empty, so the status request
								// carries no earlier authorization reference.
								trxRef = "";
								AsyncTask task = new LoanTask(pinCode, "");
								int sdkVersion = Build.VERSION.SDK_INT;
								task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
							}
						} else {
							submitPayment();
						}
					} else {
						submitPayment();
					}
				}
			}
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}

	/**
	 * Spinner adapter for currency codes with separate closed and drop-down layouts; a recycled
	 * row is reused instead of inflating a new one.
	 */
	public class CurrencyAdapter extends ArrayAdapter<String> {
		public CurrencyAdapter(Context context, List<String> objects) {
			super(context, R.layout.spinner_currency, objects);
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {

			// Drop-down rows show the code in text1 and hide text2.
			if (convertView == null) {
				convertView = View.inflate(getContext(),
						R.layout.spinner_dropdown_currency, null);
			}

			TextView tv1 = (TextView) convertView
					.findViewById(android.R.id.text1);
			TextView tv2 = (TextView) convertView
					.findViewById(android.R.id.text2);

			tv1.setText(getItem(position));
			tv2.setVisibility(View.GONE);

			return convertView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(),
						R.layout.spinner_currency, null);
			}

			((TextView) convertView.findViewById(R.id.TextView1)).setText(getItem(position));

			return convertView;
		}

	}

	/**
	 * Sends one school fees payment on a background thread, then on the main thread applies the
	 * result and calls onTransactionComplete. It reads and writes the fragment's fields directly.
	 */
	public class PaymentTask extends AsyncTask<Integer, Integer, Boolean> {
		public String resultMessage;
		public String pin;
		public double amount;
		public String recipient;
		public AesCipher dataHelper;

		public PaymentTask(String pin, double amount, String recipient, String authCode) {
			this.pin = pin;
			this.amount = amount;
			this.recipient = recipient;
			dataHelper = new AesCipher(app, true);
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			try {
				if (sessionKey.equals("")) {
					sessionKey = AppUtils.generateTimestampToken(dataHelper);
				}
				String r = serviceCode + "*" + sourceAccount;
				if (transferType == 7) {
					String initial;
					String redemption;
					if (authInfo != null) {
						initial = authInfo.getCode();
						redemption = authInfo.getName();
					} else {
						initial = "";
						redemption = "";
					}
					r = serviceCode + "*" + sourceAccount + "*"
							+ selectedSchool.getInstitutionCode() + "*" + selectedSchool.getInstitutionAccount()
							+ "*" + selectedSchool.getBranch() + "*"
							+ selectedSchool.getReference() + "*" + selectedSchool.getDisplayName()
							+ "*" + initial + "*" + redemption + "*" + secondaryCode + "*"
							+ tertiaryCode + "*"
							+ chargesType + "*" + transactionNote + "*";
				} else if (transferType == 8) {
					r = serviceCode + "*" + sourceAccount + "*"
							+ selectedSchool.getInstitutionCode() + "*" + selectedSchool.getInstitutionAccount() + "*"
							+ app.getSession().phoneNumber + "*"
							+ transactionNote + "**"
							+ savedAccount + "*"
							+ selectedSchool.getReference();
				} else if (transferType != 5 && transferType != 6 && transferType != 13) {
					if (transferType == 4) {
						r = serviceCode + "*" + sourceAccount + "*"
								+ selectedSchool.getInstitutionCode() + "*" + selectedSchool.getInstitutionAccount() + "*"
								+ app.getSession().phoneNumber + "*"
								+ transactionNote + "**"
								+ savedAccount + "*"
								+ selectedSchool.getReference() + "*" + selectedSchool.getReference();
					} else if (transferType == 11) {
						r = serviceCode + "*" + sourceAccount + "*"
								+ selectedSchool.getInstitutionCode() + "*" + selectedSchool.getInstitutionAccount() + "*"
								+ app.getSession().phoneNumber + "*"
								+ transactionNote + "**"
								+ savedAccount + "*"
								+ selectedSchool.getReference() + "*" + selectedSchool.getReference();
					}
				} else {
					r = serviceCode + "*" + sourceAccount + "*"
							+ selectedSchool.getInstitutionCode() + "*" + selectedSchool.getInstitutionAccount() + "*"
							+ app.getSession().phoneNumber + "*"
							+ transactionNote + "**"
							+ savedAccount + "*"
							+ selectedSchool.getReference() + "*" + selectedSchool.getReference();
				}
				// recipientId -2 replaces savedAccount with AppConstants.ownAccountCode before the
				// details string and the request use it.
				if (recipientId == -2L) {
					savedAccount = AppConstants.ownAccountCode;
				}
				// The request's recipient is the institution code, not the value given to the
				// constructor.
				recipient = selectedSchool.getInstitutionCode();
				// sourceAccount becomes the session phone number here and keeps that value after
				// the task.
				sourceAccount = app.getSession().phoneNumber;
				String accountNumber = sourceAccount;
				// A copy of the chosen type for this send: the LOAN term suffix below goes on it
				// alone, so a try after a failure starts again from the type's name.
				String paymentTypeCodeText = BillFragment2.this.paymentTypeCodeText;
				String method;
				// Methods "1" and "2" read amountInput with grouping stripped, so "12,500" gives
				// 12500.0; empty text makes parseDouble throw, which the catch turns into status
				// 4.
				if (paymentMethod.equals("1")) {
					method = "IFT";
					amount = Double.parseDouble(
							amountInput.getText().toString().toString().replace(
									String.valueOf(amountFormat.getDecimalFormatSymbols().getGroupingSeparator()), ""));
				} else if (paymentMethod.equals("2")) {
					method = "MPESA";
					pin = "0";
					amount = Double.parseDouble(
							amountInput.getText().toString().toString().replace(
									String.valueOf(amountFormat.getDecimalFormatSymbols().getGroupingSeparator()), ""));
				} else {
					method = "LOAN";
					// For "Tuition" with loanType "2", the code sent becomes "Tuition*2". The
					// suffixed value is written to the local copy only.
					String codeWithLoanType = paymentTypeCodeText + "*" + loanType;
					paymentTypeCodeText = codeWithLoanType;
					loanAmountText = amountValueText;
					loanAmountText = loanAmountText.toString().replace(
							String.valueOf(amountFormat.getDecimalFormatSymbols().getGroupingSeparator()), "");
					// The LOAN amount comes from amountValueText with grouping stripped;
					// loanAmountText keeps the stripped copy.
					amount = Double.parseDouble(loanAmountText);
				}
				// Details are method*phone*institution code*trimmed institution
				// account*savedAccount*paymentTypeLabel, and paymentRef is appended with no
				// separator, as in "IFT*<phone>*S01*123*<saved>*Tuition,T1".
				String details = method + "*" + app.getSession().phoneNumber + "*"
						+ selectedSchool.getInstitutionCode() + "*" + selectedSchool.getInstitutionAccount().trim() + "*"
						+ savedAccount + "*" + paymentTypeLabel;
				String ver = "Payment Code>>>>>> >>" + paymentTypeCodeText;
				String fullDetails = details + paymentRef;

				// The call returns its JSON result on this background thread, so the UI waits only
				// on the progress dialog.
				JSONObject results_session = ApiClient.paySchoolFees(getActivity(),
						dataHelper, app,
						app.getSession().installationId,
						app.getSession().subscriberId, app.getSession().phoneNumber,
						app.getSession().defaultAccount.get("accNum"),
						pin, recipient, amount,
						transactionNote, fullDetails, savedAccount, 7,
						sessionKey, "", "", "", paymentTypeCodeText,
						cashMode);
				// "message" and "status" are required; a missing key throws and the catch reports
				// status 4.
				resultMessage = results_session.getString("message");
				transactionStatus = results_session.getInt("status");
				if (results_session.has("statuscode")) {
					statusCode = results_session.getInt("statuscode");
				}

				// 301: an authorization code is required
				if (transactionStatus == 301) {
					trxRef = results_session.getString("svc_auth_ref");
				} else if (transactionStatus == 1
						|| transactionStatus == 901
						|| transactionStatus == 902) {
					feeRef = results_session.getString("trxid");
					results_session.getString("ref");

					if (serviceCode.equals("PAYINST") ||
							serviceCode.equals("PAYINST")
							|| serviceCode.equals("PAYINST")) {
						BankHelper.recordServiceUse(getActivity(), "PAYINST");
					}
				}

				// A "userk" value is trimmed and saved through AppUtils.saveUserKey.
				if (serviceCode.equals("PAYINST") && results_session.has("userk")) {
					String userKey = results_session.getString("userk")
							.trim();
					AppUtils.saveUserKey(getActivity(), userKey);
				}
			} catch (Exception e) {
				// Any failure becomes status 4, with a message that mentions the connection when
				// AppUtils.isNetworkConnected reports none.
				transactionStatus = 4;
				resultMessage = "An error occurred.";
				UiHelper.logConcatException(">>>>>>>>>>>>>>>>ERROR>>>", e);
				if (!AppUtils.isNetworkConnected(getActivity())) {
					resultMessage = "An error occurred. Kindly check your internet connection";
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				// Status 1 keeps the pin as the session's savedPin, restarts the app timer, resets
				// paymentTypeSet and stores the pesalinkRegistered flag in preferences.
				if (transactionStatus == 1) {
					app.getSession().savedPin = pin;
					app.restartTimer();
					prefsEditor = prefs.edit();
					paymentTypeSet = false;
					if (serviceCode.equals("PAYINST")
							|| serviceCode.equals("PAYINST")
							|| serviceCode.equals("PAYINST")) {
						pendingFlag = false;
						pesalinkRegistered = true;
						prefsEditor.putBoolean("PS_USER_PESALINK_REGISTERED", true);
						prefsEditor.commit();
					}
				}
				// clearPin and onTransactionComplete run whatever the status, 301 included.
				clearPin(BillFragment2.this);

				onTransactionComplete(resultMessage, amount);

			} catch (Exception ex) {
				UiHelper.logConcatException(">>>>>>>exception>>>>", ex);
			}
		}

		/**
		 * The progress dialog shown here is the one the timeout timer checks.
		 */
		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("Processing...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	/**
	 * Fetches the school fees loan status and credit score with the pin, then on the main thread
	 * chooses among the wrong-pin dialog, the loan-taken notice, a session timeout, a user info
	 * screen, a message dialog and the loan overlay.
	 */
	public class LoanTask extends AsyncTask<Integer, Integer, Boolean> {
		public final BillFragment2 owner = BillFragment2.this;
		public String responseMessage;
		public String pin;
		public String challengeRef;

		public LoanTask(String pin, String challengeRef) {
			this.pin = pin;
			this.challengeRef = challengeRef;
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			try {
				AesCipher dataHelper = new AesCipher(app, true);
				MyApplication application = app;
				// Each loan status request builds a fresh token.
				sessionKey = AppUtils.generateTimestampToken(dataHelper);
				// The request always uses a one-month term.
				durationMonths = 1L;
				JSONObject results_session = ApiClient.getLoanStatus(getActivity(),
						dataHelper, app, "MLS_SF",
						app.getSession().installationId, app.getSession().subscriberId,
						app.getSession().phoneNumber,
						app.getSession().defaultAccount.get("accNum"),
						pin,
						app.getSession().phoneNumber,
						amount, durationMonths, sessionKey,
						trxRef, challengeRef);
				responseCode = results_session.getInt("status");
				if (results_session.has("statuscode")) {
					statusCode = results_session.getInt("statuscode");
				}
				responseMessage = results_session.getString("message");
				// creditScoreText starts at "0" on each run; among the "credscores_arr" entries,
				// the last with loan_product "1" sets it.
				creditScoreText = "0";
				boolean hasScores = results_session.has("credscores_arr");
				int i = 0;
				if (hasScores) {
					JSONArray crsArray = results_session.getJSONArray("credscores_arr");

					for (int j = 0; j < crsArray.length(); j++) {

						JSONObject cred_scores = crsArray.getJSONObject(j);

						loanProduct = cred_scores.getString("loan_product");
						if (loanProduct.equals("1")) {
							creditScoreText = cred_scores.getString("credit_score");
						}
					}
				} else {
					creditScoreText = "0";
					showMessageDialog(BillFragment2.this, getWelcomeMessage(BillFragment2.this));
				}
				// Statuses 1 and 615 must carry "loanmap" with numeric credit_score and
				// loan_balance strings; amount_repaid is optional.
				if (responseCode == 1 || responseCode == 615) {
					JSONObject loanMap = results_session.getJSONObject("loanmap");
					creditScore = Double.parseDouble(loanMap.getString("credit_score"));
					loanBalance = Double.parseDouble(loanMap.getString("loan_balance"));
					loanMaturity = loanMap.getString("loan_maturity");
					loanAccount = loanMap.getString("loan_account");
					if (loanMap.has("amount_repaid")) {
						amountRepaid = Double.parseDouble(loanMap.getString("amount_repaid"));
					}
				}

				// A loan with product "1" sets pinRequired; an array without one leaves the
				// previous value, and no array clears it.
				if (results_session.has("loansarr")) {
					JSONArray loansArray = results_session.getJSONArray("loansarr");

					for (; i < loansArray.length(); i++) {

						JSONObject loan = loansArray.getJSONObject(i);
						loan.getString("loan_balance");

						if (loan.getString("loan_product").equals("1")) {
							pinRequired = true;
						}
					}
				} else {
					pinRequired = false;
				}

			} catch (Exception e) {
				// Failures set response 4, which onPostExecute shows as errorMessage.
				UiHelper.logConcatException(">>>>> 3", e);
				responseCode = 4;
				responseMessage = "An error occurred.";
				UiHelper.logConcatException(">>>>>>>>>>>>>>>>ERROR>>>", e);
				if (!AppUtils.isNetworkConnected(getActivity())) {
					responseMessage = "An error occurred. Kindly check your internet connection";
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				// 122: wrong pin
				if (statusCode == 122) {
					// The wrong-pin dialog cannot be dismissed with back; it clears savedPin and
					// offers OKAY through ClearDataConfirmListener and FORGOT PIN through
					// ForgotPinClickListener.
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setTitle("Message");
					alertDialog.setMessage(responseMessage);
					alertDialog.setCancelable(false);
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OKAY", new ClearDataConfirmListener(this, alertDialog));

					if (statusCode == 122) {
						app.getSession().savedPin = "";
						alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "FORGOT PIN ?", new ForgotPinClickListener(this, alertDialog));
					}

					alertDialog.show();
				} else if (pinRequired) {
					showLoanTakenDialog(BillFragment2.this);
				} else if (responseCode == 404) {
					AppUtils.showSessionTimeoutDialog(getActivity());
				} else if (responseCode == 601) {
					Intent intent = new Intent(getActivity(), RequestMobiloanUserInfoActivity.class);
					BillFragment2.this.startActivity(intent, null);
				} else if (responseCode != 1 && responseCode != 615) {
					if (responseCode == 4) {
						showMessageDialog(BillFragment2.this, errorMessage);
					}
				} else {
					// On 1 or 615 the pin is saved and the timer restarted; a credit score of "0"
					// or "0.0" shows the welcome message with its zero limit, and any other score
					// opens the loan overlay for payment method "3" with that score as the limit.
					app.getSession().savedPin = pin;
					app.restartTimer();
					if (!creditScoreText.equals("0") && !creditScoreText.equals("0.0")) {
						if (paymentMethod.equals("3")) {
							loanAmountText = "";
							String message = "Pay via Northwind School Fees Loan for " + loanTypeName + " - " + feeDescription
									+ selectedSchool.name.trim();
							showLoanConfirmDialog(creditScoreText, message);
						}
						clearPin(BillFragment2.this);
						if (loanBalance != 0.0) {
							double balance = loanBalance;
						}
						if (amountRepaid != 0.0) {
							double repaid = amountRepaid;
						}
					} else {
						showMessageDialog(BillFragment2.this, getWelcomeMessage(BillFragment2.this));
					}
				}
			} catch (Exception ex) {
				UiHelper.logConcatException(">>>>>>>exception>>>>", ex);
			}
		}

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("Processing...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	/**
	 * Loads the user session off the main thread behind its own Loading dialog, then runs
	 * setupViews. An exception in setupViews is swallowed, leaving the rest of that setup undone.
	 */
	public class LoadingTask extends AsyncTask<String, String, Boolean> {
		/**
		 * Its own dialog, separate from progressDialog, created when the task is.
		 */
		public ProgressDialog dialog = new ProgressDialog(getActivity());

		@Override
		protected Boolean doInBackground(String... paramTypes) {
			BankHelper.loadUserSession(getActivity(), app);
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				setupViews(BillFragment2.this);
			} catch (Exception ex) {
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Loading...");
			this.dialog.show();
		}
	}
}
