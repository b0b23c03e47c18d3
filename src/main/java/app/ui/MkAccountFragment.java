/*
 * Shows a market-account summary screen backed by a bank service. onActivityCreated starts
 * InitTask, which loads the user session on a worker thread and then calls setupViews. setupViews
 * styles the views, wires their click listeners, and either reuses the session's saved PIN or
 * opens PasscodeActivity with request code 522. With a PIN, AccountDetailsTask fetches balances,
 * savings and loans into the static accountSummary Record, and updateSummaryViews renders the loan
 * state and due-date text. The requestType field records which action is waiting for the passcode
 * (MKPOS load, MKCSD statement, MKTSTSO stop standing order), so onActivityResult can resume that
 * action.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Stack;

import app.bank.helper.BankHelper;
import app.net.AesCipher;
import app.device.InstallationId;
import app.log.UiHelper;

import ke.co.hfgroup.android.MkAccountStatementActivity;
import ke.co.hfgroup.android.MkStandingOrdersActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import widget.BezelImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class MkAccountFragment extends Fragment {
	public MyApplication app;
	/**
	 * Static, so it is shared by every instance; when true, the next onResume clears it and reruns
	 * initScreen once.
	 */
	public static boolean reloadOnResume;
	/**
	 * Starts as the account-details load; requestStopStandingOrder, requestAccountStatement and
	 * onActivityCreated overwrite it, and onActivityResult dispatches on its current value.
	 */
	public String requestType = "MKPOS";
	/**
	 * Set by updateSummaryViews: true when the active loan is due within five days, today or
	 * overdue, false when later; it is left untouched when the due date fails to parse.
	 */
	public static boolean loanDue;
	public SharedPreferences prefs;
	public Typeface fontMedium;
	/**
	 * Holds 1, 2 or 3 from the stop-standing-order option the user tapped, and SubmitTask sends it
	 * as the last argument of submitPaymentDuration.
	 */
	public int orderOption;
	public ImageView summaryImage;
	public LinearLayout summaryHolder;
	public Typeface fontLight;
	public Typeface fontRegular;
	public DecimalFormat amountFormat;
	/**
	 * These view fields are bound in onCreateView but only get fonts and listeners in setupViews,
	 * after InitTask finishes.
	 */
	public TextView loanStatusView;
	public TextView dueDateView;
	public TextView loanAmountView;
	public TextView accountAmountView;
	public BezelImageView profileImage;
	public TextView profileNameView;
	public TextView mobileView;

	public RelativeLayout loanActionLayout;
	public TextView loanActionTitle;
	public TextView statementLink;
	public RelativeLayout depositLayout;
	public TextView depositText;
	public RelativeLayout withdrawLayout;
	public TextView withdrawText;
	/**
	 * Reassigned by SubmitTask, showStandingOrderOptions and showResultDialog; their click
	 * listeners dismiss whatever dialog the field holds when the click happens.
	 */
	public AlertDialog dialog;// use same dialog throughout
	public AlertDialog pinDialog;

	/**
	 * Written by AccountDetailsTask on a successful reply and read by updateSummaryViews; group is
	 * the active loan, or null when no loan has a positive balance.
	 */
	public static Record accountSummary;
	public static ArrayList<HashMap<String, String>> statementRows;

	/**
	 * Filled either from the session's savedPin or from app.getSelectedAccount() after the
	 * passcode screen; loadAccountDetails refuses to run while it is empty.
	 */
	public String pin = "";

	static {
		new ArrayList<>();
		statementRows = new ArrayList<>();
	}

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public MkAccountFragment() {
		new Stack<>();
	}

	/**
	 * Static entry point used by AccountDetailsTask to show a failure through the instance's
	 * showResultDialog.
	 */
	public static void showResultFor(MkAccountFragment fragment, String title,
			String message) {
		fragment.showResultDialog(title, message);
	}

	public static void hideKeyboard(MkAccountFragment fragment) {
		// Close the on-screen keyboard if it's open
		InputMethodManager imm = (InputMethodManager) fragment.getActivity()
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to hide from, so the method then does
		// nothing.
		if (fragment.getActivity().getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus()
					.getWindowToken(), 0);
			fragment.getActivity().getCurrentFocus().clearFocus();
		}
	}

	/**
	 * requestType is set before branching so that, if the passcode screen is needed,
	 * onActivityResult resumes the stop request; orderOption must already hold the chosen option.
	 */
	public static void requestStopStandingOrder(MkAccountFragment fragment) {
		fragment.requestType = "MKTSTSO";
		if (!fragment.app.getSession().savedPin.equals("")) {
			fragment.pin = fragment.app.getSession().savedPin;
			fragment.submitStandingOrder();
		} else {
			fragment.requestPasscode();
		}
	}

	/**
	 * Same pattern as the stop request, but tagged MKCSD so a passcode result opens the statement
	 * screen.
	 */
	public static void requestAccountStatement(MkAccountFragment fragment) {
		fragment.requestType = "MKCSD";
		if (!fragment.app.getSession().savedPin.equals("")) {
			fragment.pin = fragment.app.getSession().savedPin;
			fragment.openAccountStatement();
		} else {
			fragment.requestPasscode();
		}
	}

	// fragment creation: load the fonts
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getResources().getInteger(R.integer.down_sample_image_width_news_slider);
		// Fonts are created here because setupViews and every dialog in this class read them; they
		// must exist before InitTask completes.
		fontLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
		fontRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		fontMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
	}

	// fragment resumed
	@Override
	public void onResume() {
		super.onResume();
		// The application object is looked up lazily, since initScreen's path reads the session
		// through it.
		if (app == null) {
			app = (MyApplication) getActivity().getApplication();
		}
		if (reloadOnResume) {
			// Clearing the flag before reloading makes one request trigger exactly one reload.
			reloadOnResume = false;
			initScreen();
		}
	}

	public final void openAccountStatement() {
		Intent intent;
		// The statement screen is given pin through the static
		// AccountStatementFragment.accountNumber before its activity starts.
		AccountStatementFragment.accountNumber = pin;

		intent = new Intent(getActivity(), MkAccountStatementActivity.class);
		startActivity(intent, null);
	}

	/**
	 * Builds its progress dialog when the task is constructed, so it must be created while the
	 * fragment is attached; any exception thrown by setupViews in onPostExecute is swallowed.
	 */
	public class InitTask extends AsyncTask<String, Void, Boolean> {
		public ProgressDialog progressDialog = new ProgressDialog(getActivity());

		@Override
		public void onPreExecute() {
			progressDialog.setMessage("Loading...");
			progressDialog.show();
		}

		@Override
		public Boolean doInBackground(String... params) {
			// The session load runs off the main thread; the return value is not used, and
			// onPostExecute ignores its argument.
			BankHelper.loadUserSession(getActivity(), app);
			return null;

		}

		@Override
		public void onPostExecute(final Boolean success) {
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Must run after the session load because setupViews reads profileImagePath and
				// savedPin from the session.
				setupViews(MkAccountFragment.this);
				return;
			} catch (Exception e) {
				return;
			}
		}
	}

	/**
	 * Sends the stop-standing-order request built from requestType, pin and orderOption, then
	 * reports the outcome in an AlertDialog titled Success or Failure.
	 */
	public class SubmitTask extends AsyncTask<String, Void, Boolean> {
		public final MkAccountFragment outer = MkAccountFragment.this;
		public int status;
		public String message;
		public String resultText;
		public ProgressDialog progressDialog = new ProgressDialog(getActivity());

		@Override
		public void onPreExecute() {
			progressDialog.setMessage("Processing...");
			progressDialog.show();
		}

		@Override
		public Boolean doInBackground(String... params) {
			try {
				String installationId = InstallationId
						.getInstallationId(getActivity());
				String accountMobile = AppUtils
						.getSubscriberIdentifier(getActivity(), app);

				// call bank service
				JSONObject jsonObject = ServiceRequests.submitPaymentDuration(
						getActivity(), new AesCipher(app, true), app,
						requestType, installationId, accountMobile, app
								.getSession().phoneNumber, pin, orderOption);

				// A reply missing status or message throws JSONException, which falls to status 4
				// below.
				status = jsonObject.getInt("status");
				message = jsonObject.getString("message");
				// Only status 1 counts as success; any other value, including a service error
				// code, is titled Failure.
				if (status == 1) {
					resultText = "Success";
				} else {
					resultText = "Failure";
				}
			} catch (IOException e) {
				// Status 4 marks a local failure such as a network or parse error, with a fixed
				// generic message.
				status = 4;
				message = "An error occurred";
				resultText = "Failure";
			} catch (JSONException e) {
				status = 4;
				message = "An error occurred";
				resultText = "Failure";
			} catch (Exception e) {
				status = 4;
				message = "An error occurred";
				resultText = "Failure";
			}
			return null;

		}

		@Override
		public void onPostExecute(final Boolean success) {
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// The keyboard is closed before the result dialog appears so it does not cover the
				// dialog.
				MkAccountFragment.hideKeyboard(MkAccountFragment.this);

				// A plain AlertDialog is used here rather than the themed result dialog; its OK
				// listener receives this task.
				dialog = new AlertDialog.Builder(getActivity()).create();
				dialog.setTitle(resultText);
				dialog.setMessage(message);
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
						new DismissParentDialogListener(this));
				dialog.show();

				if (status == 1) {// only on success
					// Saving the PIN lets later actions skip the passcode screen for this session.
					app.getSession().savedPin = pin;
					app.restartTimer();
				}

			} catch (Exception e) {
			}
		}

	}

	/**
	 * Starts PasscodeActivity for result; the 522 code is matched in onActivityResult. Callers set
	 * requestType first so the result is routed to the right action.
	 */
	public final void requestPasscode() {
		Intent loginActivity = new Intent(getActivity(), PasscodeActivity.class);
		startActivityForResult(loginActivity, 522, null);
		getActivity().overridePendingTransition(R.anim.right_slide_in,
				R.anim.right_slide_out);
	}

	@TargetApi(11)
	public final void submitStandingOrder() {
		// always submit on worker thread
		SubmitTask task = new SubmitTask();
		// THREAD_POOL_EXECUTOR lets the task run in parallel instead of on the serial default
		// executor; executeOnExecutor needs API 11, hence the TargetApi annotation.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new String[] {});
	}

	public final void loadAccountDetails() {
		// Without a PIN the method shows a toast and sends no request.
		if (pin.equals("")) {
			Toast.makeText(getActivity(), "Please enter pin", Toast.LENGTH_LONG)
					.show();
			return;
		}

		if (pinDialog != null) {
			pinDialog.dismiss();// dismiss pin entry dialog if its open
		}
		// always submit on worker thread
		AccountDetailsTask accountTask = new AccountDetailsTask();
		accountTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new String[] {});
	}

	/**
	 * Fetches the account position and loans for pin, fills accountSummary on status 1, and in
	 * onPostExecute either renders the summary, shows the timeout dialog, or offers RETRY or
	 * CANCEL.
	 */
	public class AccountDetailsTask extends AsyncTask<String, Void, Boolean> {
		public int status;
		public String message;
		public ProgressDialog progressDialog = new ProgressDialog(getActivity());

		@Override
		public void onPreExecute() {
			progressDialog.setMessage("Loading...");
			// A touch outside must not dismiss the loading dialog while the request is in flight.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

		@Override
		public Boolean doInBackground(String... params) {

			try {
				String installationId = InstallationId
						.getInstallationId(getActivity());
				String accountMobile = AppUtils
						.getSubscriberIdentifier(getActivity(), app);

				JSONObject jsonObject = ApiClient.sendMarketPosRequest(
						getActivity(), new AesCipher(app, true), app,
						installationId, accountMobile, app.getSession().phoneNumber,
						pin, app.getSession().countryCode);

				status = jsonObject.getInt("status");
				message = jsonObject.getString("message");

				// The body is parsed only on status 1; otherwise accountSummary keeps its previous
				// value.
				if (status == 1) {
					JSONObject details = jsonObject.getJSONObject("mkaccmap");
					// The mkloanperiods array must be present even though it is not kept: if it is
					// missing, this throws and the whole reply becomes status 4.
					jsonObject.getJSONArray("mkloanperiods");

					String availableBal = details.getString("mkaccbal");
					String creditLimit = details.getString("mkcreditlimit");
					JSONArray fixedSaving = null;
					String fixedSBal = "";
					// Savings arrays are optional; only the first entry is read, and an absent or
					// empty array leaves the matching strings as "".
					if (jsonObject.has("mkfixedsavingaccs")) {
						fixedSaving = jsonObject.getJSONArray("mkfixedsavingaccs");
						if(fixedSaving.length()>0){
							fixedSBal = fixedSaving.getJSONObject(0).getString("mkbalance");
						}
					}
					
					JSONArray targetSaving = null;
					String targetBalance = "";
					String targetAmount = "";
					String targetMaturityDate = "";
					
					if (jsonObject.has("mktargetsavingaccs")) {
						targetSaving = jsonObject.getJSONArray("mktargetsavingaccs");
						if(targetSaving.length()>0){
							JSONObject targetSavingObject = targetSaving.getJSONObject(0);
							targetBalance = targetSavingObject.getString("mkbalance");
							targetAmount = targetSavingObject.getString("mkamount");
							targetMaturityDate = targetSavingObject.getString("mkmaturitydate");
						}
					}
					
					// A credit limit that is not numeric throws NumberFormatException, which the
					// generic catch turns into status 4.
					accountSummary = new Record(availableBal,
							Double.parseDouble(creditLimit));
					// The Record's general-purpose setters carry the savings data: name gets the
					// fixed-saving balance, title the target balance, code the target amount, and
					// label the target maturity date.
					accountSummary.setName(fixedSBal);
					accountSummary.setTitle(targetBalance);
					accountSummary.setCode(targetAmount);
					accountSummary.setLabel(targetMaturityDate);

					ArrayList<LoanItem> items = new ArrayList<LoanItem>();
					if (jsonObject.has("mkloans")) {
						JSONArray loans = jsonObject.getJSONArray("mkloans");
						LoanItem group = null;
						for (int i = 0; i < loans.length(); i++) {
							JSONObject loan = loans.getJSONObject(i);
							String balance = loan.getString("mkbalance");
							String openDate = loan.getString("mkopendate");
							String maturityDate = loan
									.getString("mkmaturitydate");
							// Commas are stripped before parsing, so "1,250.00" gives 1250.0; for
							// balances "0", "500", "0" in that order, group ends as the second
							// loan, and if every balance is zero, group stays null.
							double size = Double.parseDouble(balance.replaceAll(",", ""));
							LoanItem loanItem = new LoanItem(balance, balance,
									openDate, maturityDate);
							// the last loan with an outstanding balance is the active one
							if (size > 0) {
								group = loanItem;
							}
							
							items.add(loanItem);
						}
						// group and items are assigned only when the reply contains mkloans.
						accountSummary.group = group;
						accountSummary.setItems(items);
					}
				}
			} catch (IOException e) {
				// Status 4 sends onPostExecute to the Sorry dialog with this message.
				status = 4;
				this.message = "An error occurred";
			} catch (JSONException e) {
				status = 4;
				this.message = "An error occurred";
			} catch (Exception e) {
				status = 4;
				this.message = "An error occurred";
			}
			return null;

		}

		@Override
		public void onPostExecute(final Boolean success) {
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// 404 from the service means the session has timed out. If an exception occurs,
				// status is 4 and the message is shown under "Sorry".
				if (status == 404) {
					AppUtils.showSessionTimeoutDialog(getActivity());
				} else {
					if (status == 1) {
						// show ui elements
						updateSummaryViews(MkAccountFragment.this);
					} else {
						showResultFor(MkAccountFragment.this, "Sorry", message);
					}

				}
				// The PIN is stored only after the service accepts it, so a rejected PIN is asked
				// for again next time.
				if (status == 1) {// only on success
					app.getSession().savedPin = pin;
					app.restartTimer();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * A type of MKTSTSO makes the three options stop orders with orderOption 1 to 3; any other
	 * type sets StandingOrderFragment.transferMode 1 to 3 and opens MkStandingOrdersActivity.
	 * Every option dismisses the dialog before acting.
	 */
	public void showStandingOrderOptions(final String type) {
		ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctw);

		final View dialogView = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_view_mk_standing_order, null);

		TextView title = (TextView) dialogView.findViewById(R.id.title);
		TextView actionOption1 = (TextView) dialogView
				.findViewById(R.id.link_text_standing_order_option_1);
		TextView actionOption2 = (TextView) dialogView
				.findViewById(R.id.link_text_standing_order_option_2);
		TextView actionOption3 = (TextView) dialogView
				.findViewById(R.id.link_text_standing_order_option_3);

		LinearLayout optionLayout1 = (LinearLayout) dialogView
				.findViewById(R.id.link_standing_order_option_1);
		LinearLayout optionLayout2 = (LinearLayout) dialogView
				.findViewById(R.id.link_standing_order_option_2);
		LinearLayout optionLayout3 = (LinearLayout) dialogView
				.findViewById(R.id.link_standing_order_option_3);

		actionOption1.setTypeface(fontRegular);
		actionOption2.setTypeface(fontRegular);
		actionOption3.setTypeface(fontRegular);
		title.setTypeface(fontRegular);

		if(type.equals("MKTSTSO")){
			title.setText("Stop Standing Order");
		} else {
			title.setText("Setup Standing Order");
		}

		dialogBuilder.setView(dialogView);
		dialog = dialogBuilder.create();
		Window window = dialog.getWindow();
		LayoutParams wlp = dialog.getWindow().getAttributes();
		wlp.gravity = Gravity.CENTER;
		window.setAttributes(wlp);
		// Clearing FLAG_DIM_BEHIND keeps the screen behind the dialog undimmed.
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		optionLayout1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(type.equals("MKTSTSO")){
					orderOption = 1;
					MkAccountFragment.requestStopStandingOrder(MkAccountFragment.this);

				} else {
					StandingOrderFragment.transferMode = 1;
					Intent intent = new Intent(getActivity(), MkStandingOrdersActivity.class);
					startActivity(intent, null);
				}
			}
		});

		optionLayout2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(type.equals("MKTSTSO")){
					orderOption = 2;
					MkAccountFragment
							.requestStopStandingOrder(MkAccountFragment.this);

				} else {
					StandingOrderFragment.transferMode = 2;
					Intent intent = new Intent(getActivity(), MkStandingOrdersActivity.class);
					startActivity(intent, null);
				}
			}
		});

		optionLayout3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(type.equals("MKTSTSO")){
					orderOption = 3;
					MkAccountFragment
							.requestStopStandingOrder(MkAccountFragment.this);
				} else {
					StandingOrderFragment.transferMode = 3;
					Intent intent = new Intent(getActivity(), MkStandingOrdersActivity.class);
					startActivity(intent, null);
				}
			}
		});

		dialog.show();
	}

	// creates the fragment's view
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to its
		// container itself.
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.mk_layout,
				container, false);

		profileImage = (BezelImageView) rootView
				.findViewById(R.id.profile_image);
		summaryImage = (ImageView) rootView
				.findViewById(R.id.image_acc_summary);
		summaryHolder = (LinearLayout) rootView.findViewById(R.id.mk_holder);

		statementLink = (TextView) rootView
				.findViewById(R.id.link_statement_link);
		loanStatusView = (TextView) rootView.findViewById(R.id.loan_status);
		loanAmountView = (TextView) rootView.findViewById(R.id.loan_amount);
		dueDateView = (TextView) rootView.findViewById(R.id.due_date);
		loanActionLayout = (RelativeLayout) rootView
				.findViewById(R.id.loan_action);
		loanActionTitle = (TextView) rootView
				.findViewById(R.id.title_loan_action);

		mobileView = (TextView) rootView.findViewById(R.id.mobile_number);
		accountAmountView = (TextView) rootView
				.findViewById(R.id.mk_account_amount);

		depositLayout = (RelativeLayout) rootView
				.findViewById(R.id.link_deposit);
		withdrawLayout = (RelativeLayout) rootView
				.findViewById(R.id.link_withdraw);
		depositText = (TextView) rootView.findViewById(R.id.link_deposit_text);
		withdrawText = (TextView) rootView
				.findViewById(R.id.link_withdraw_text);
		profileNameView = (TextView) rootView.findViewById(R.id.profile_name);

		return rootView;
	}

	/**
	 * Runs on the main thread from InitTask.onPostExecute after the session is loaded: it applies
	 * fonts, shows the saved profile photo, starts the details load or the passcode screen, and
	 * attaches the click listeners.
	 */
	public static void setupViews(MkAccountFragment fragment) {

		fragment.statementLink.setTypeface(fragment.fontLight);
		fragment.loanStatusView.setTypeface(fragment.fontLight);
		fragment.loanAmountView.setTypeface(fragment.fontLight);
		fragment.dueDateView.setTypeface(fragment.fontRegular);
		fragment.mobileView.setTypeface(fragment.fontLight);
		fragment.accountAmountView.setTypeface(fragment.fontLight);
		fragment.profileNameView.setTypeface(fragment.fontLight);
		fragment.loanActionTitle.setTypeface(fragment.fontRegular);
		fragment.dueDateView.setTypeface(fragment.fontRegular);
		// loanActionTitle is set twice, so fontLight, the later call, is what remains.
		fragment.loanActionTitle.setTypeface(fragment.fontLight);

		fragment.depositText.setTypeface(fragment.fontLight);
		fragment.withdrawText.setTypeface(fragment.fontLight);

		// display profile pic bitmap from saved
		if (!(fragment.app.getSession().profileImagePath.equals(""))) {
			fragment.profileImage
					.setImageBitmap(AppUtils.loadSampledBitmap(
							fragment.app.getSession().profileImagePath, 200, 200));
			// Padding is cleared so the loaded photo fills the bezel frame.
			fragment.profileImage.setPadding(0, 0, 0, 0);

		}

		// With no saved PIN, the passcode result goes through onActivityResult, which routes by
		// whatever requestType currently holds.
		if (!fragment.app.getSession().savedPin.equals("")) {
			fragment.pin = fragment.app.getSession().savedPin;
			fragment.loadAccountDetails();
		} else {
			fragment.requestPasscode();
		}

		// click listeners
		fragment.summaryImage.setOnClickListener(new MkcsdClickListener(fragment));
		fragment.statementLink.setOnClickListener(new CodeSelectListener(fragment));
		fragment.accountAmountView.setOnClickListener(new SubmitClickListener4(fragment));
		fragment.depositLayout.setOnClickListener(new MkServicesClickListener2(fragment));
		fragment.withdrawLayout.setOnClickListener(new OpenServicesListener(fragment));
		fragment.loanActionLayout.setOnClickListener(new LoanActionClickListener(fragment));

		// allow same width for relative layouts
		if (fragment.withdrawLayout.getWidth() < fragment.depositLayout.getWidth()) {
			// getWidth returns 0 before the first layout pass, in which case the minimum width
			// applied is 0.
			fragment.withdrawLayout.setMinimumWidth(fragment.depositLayout.getWidth());
		} else {
			fragment.depositLayout.setMinimumWidth(fragment.withdrawLayout.getWidth());
		}

	}

	/**
	 * Requires accountSummary to be set; it branches on whether an active loan exists (REPAY with
	 * due-date text) or not (BORROW with the credit amount).
	 */
	public static void updateSummaryViews(MkAccountFragment fragment) {
		fragment.summaryHolder.setVisibility(View.VISIBLE);

		if (accountSummary.group != null) {
			StringBuilder amountBuilder = new StringBuilder();
			UiHelper.appendAppPrefix(fragment.app, amountBuilder, " ");
			fragment.loanAmountView.setText(amountBuilder.append(accountSummary.group.getBalance()).toString());

			StringBuilder formattedDueDate = UiHelper.newBuilder("DUE ON ");
			String dueDate = accountSummary.group.getMaturityDate();

			Date loanDueDate = new Date();
			try {
				// If parsing fails, dueDate keeps the raw maturity string, and both the colours
				// and loanDue stay as they were.
				loanDueDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(dueDate);
				Date todaysDate = new Date();

				Calendar calendar = Calendar.getInstance();
				calendar.setTime(loanDueDate);
				long dueTime = calendar.getTimeInMillis();
				// A yyyy-MM-dd date parses to local midnight, so today is truncated to midnight
				// too; rounding absorbs days of 23 or 25 hours, which divide to about 0.96 or 1.04
				// and round to 1.
				Calendar todayCalendar = Calendar.getInstance();
				todayCalendar.setTime(todaysDate);
				todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
				todayCalendar.set(Calendar.MINUTE, 0);
				todayCalendar.set(Calendar.SECOND, 0);
				todayCalendar.set(Calendar.MILLISECOND, 0);

				// whole days from today until the due date
				long diffDays = Math.round((dueTime - todayCalendar.getTimeInMillis()) / 86400000.0);

				// Both dates are taken at midnight and the gap is rounded to whole days. A due
				// date of today gives 0 and shows TODAY, tomorrow gives 1, and yesterday gives
				// -1, so it shows OVERDUE BY 1 DAY.
				if (diffDays == 0) {
					loanDue = true;
					dueDate = "TODAY";
					fragment.dueDateView.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.client_default_color));
					fragment.loanActionTitle.setTextColor(ContextCompat.getColor(
							fragment.getActivity(),
							R.color.client_default_color));
					fragment.loanActionLayout
							.setBackgroundResource(R.drawable.rectangle_with_green_border);
				} else if (diffDays < 0) {
					loanDue = true;
					if (diffDays == -1) {
						dueDate = "OVERDUE BY 1 DAY";
					} else {
						// For example, diffDays of -3 gives "OVERDUE BY 3 DAYS".
						dueDate = "OVERDUE BY " + Math.abs(diffDays) + " DAYS";

					}
					fragment.dueDateView.setTextColor(ContextCompat.getColor(
							fragment.getActivity(), R.color.mk_loan_due_red_color));
					fragment.loanActionTitle.setTextColor(ContextCompat.getColor(
							fragment.getActivity(), R.color.mk_loan_due_red_color));
					fragment.loanActionLayout
							.setBackgroundResource(R.drawable.rectangle_with_red_border);
				} else if (diffDays <= 5) {
					// For 1 to 5 days the text counts down, for example 3 gives "3 DAYS TO DUE
					// DATE".
					loanDue = true;
					if (diffDays == 1) {
						dueDate = diffDays + " DAY TO DUE DATE";
					} else {
						dueDate = diffDays + " DAYS TO DUE DATE";
					}
					fragment.dueDateView.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.client_default_color));
					fragment.loanActionTitle.setTextColor(ContextCompat.getColor(
							fragment.getActivity(),
							R.color.client_default_color));
					fragment.loanActionLayout
							.setBackgroundResource(R.drawable.rectangle_with_green_border);
				} else {
					// More than five days away shows the month abbreviation and day in capitals
					// instead of a countdown.
					loanDue = false;
					new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
					dueDate = DateFormat.format("MMM dd", loanDueDate.getTime())
							.toString().toUpperCase();
					fragment.dueDateView.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.client_default_color));
					fragment.loanActionTitle.setTextColor(ContextCompat.getColor(
							fragment.getActivity(),
							R.color.client_default_color));
					fragment.loanActionLayout
							.setBackgroundResource(R.drawable.rectangle_with_green_border);

				}
			} catch (ParseException e) {
			}
			// The shown text is "DUE ON " plus dueDate, for example "DUE ON TODAY".
			UiHelper.appendAndSetText(formattedDueDate, dueDate, fragment.dueDateView);

			// This check compares the maturity date at midnight against the current instant, so a
			// loan due today is labelled LOAN OVERDUE; if parsing fails, timeDiff stays "" and the
			// status line is blank.
			String overdue = accountSummary.group.getMaturityDate();

			String timeDiff = "";
			try {
				SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
				Date currentDate = new Date();
				Date loanMaturityDate = date.parse(overdue);
				if (loanMaturityDate.compareTo(currentDate) > 0) {
					timeDiff = "LOAN BALANCE";
				} else {
					timeDiff = "LOAN OVERDUE";
				}
			} catch (Exception e) {
			}

			fragment.loanStatusView.setText(timeDiff);
			fragment.loanActionTitle.setText("REPAY");
			fragment.dueDateView.setVisibility(View.VISIBLE);
		} else {
			// No active loan: the credit amount is shown through amountFormat, which
			// onActivityCreated must have set, and the due-date line is hidden.
			StringBuilder amountBuilder = new StringBuilder();
			UiHelper.appendAppPrefix(fragment.app, amountBuilder, " ");
			UiHelper.appendFormattedAndSet(fragment.amountFormat,
					accountSummary.amount, amountBuilder, fragment.loanAmountView);
			fragment.loanStatusView.setText("CREDIT SCORE");
			fragment.dueDateView.setVisibility(View.GONE);
			fragment.loanActionTitle.setText("BORROW");
			fragment.loanActionLayout
					.setBackgroundResource(R.drawable.rectangle_with_green_border);
			fragment.loanAmountView.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.client_default_color));

		}

		// show the account balance with the app prefix
		StringBuilder balanceBuilder = new StringBuilder();
		// The balance line shows accountSummary.name after the app prefix; the profile name is
		// upper-cased.
		UiHelper.appendAppPrefix(fragment.app, balanceBuilder, " ");
		UiHelper.appendAndSetText(balanceBuilder, accountSummary.name,
				fragment.accountAmountView);
		fragment.profileNameView.setText(fragment.app.getSession().displayName.toUpperCase());
		fragment.mobileView.setText(fragment.app.getSession().phoneNumber);

	}

	/**
	 * Builds the themed failure dialog; the RETRY and CANCEL labels are fixed here regardless of
	 * the message.
	 */
	public final void showResultDialog(String title, String message) {

		ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctw);

		final View dialogView = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_view_results, null);
		TextView titleView = (TextView) dialogView.findViewById(R.id.title);
		TextView summaryView = (TextView) dialogView.findViewById(R.id.summary);
		TextView ok = (TextView) dialogView.findViewById(R.id.action_ok);
		TextView cancel = (TextView) dialogView.findViewById(R.id.action_cancel);

		UiHelper.setThreeTexts(message, summaryView, titleView, title, ok, "RETRY");
		cancel.setText("CANCEL");

		// set fonts
		titleView.setTypeface(fontRegular);
		summaryView.setTypeface(fontLight);
		ok.setTypeface(fontMedium);
		cancel.setTypeface(fontMedium);

		dialog = UiHelper.createLineSpacedDialog(summaryView, 0f, 1.3f, dialogBuilder, dialogView);
		
		Window window = dialog.getWindow();
		LayoutParams wlp = dialog.getWindow().getAttributes();
		wlp.gravity = Gravity.CENTER;
		window.setAttributes(wlp);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// The OK button reads RETRY and reruns the whole load through initScreen. CANCEL calls
		// finish() on getActivity().
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				initScreen();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				getActivity().finish();
			}
		});
		dialog.show();
	}

	// result of a started activity
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 522 is the code used by requestPasscode; other request codes are ignored.
		if (requestCode == 522) {
			if (app == null) {
				app = (MyApplication) getActivity().getApplication();
			}
			if (resultCode == Activity.RESULT_OK) {
				if (app != null && app.getSelectedAccount() != null
						&& app.getSelectedAccount().length() > 0) {
					// The passcode screen returns the PIN through the application's selected
					// account rather than through the result Intent.
					pin = app.getSelectedAccount();
					// requestType records which action was waiting for the passcode. It is set by
					// requestStopStandingOrder, requestAccountStatement and onActivityCreated.
					if (requestType.equals("MKPOS")) {
						loadAccountDetails();
					} else if (requestType.equals("MKCSD")) {
						openAccountStatement();
					} else if (requestType.equals("MKTSTSO")) {
						submitStandingOrder();
					}

				} else {
					// A cancelled or empty passcode closes the activity only for the initial load;
					// a cancelled statement or stop request leaves the screen open.
					if (requestType.equals("MKPOS")) {
						getActivity().finish();
					}
				}
			} else {
				if (requestType.equals("MKPOS")) {
					getActivity().finish();
				}
			}
		}
	}

	// hosting activity created
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FirebaseAnalytics  mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
		// Reset to the details load, so the first passcode result after creation loads the
		// account.
		requestType = "MKPOS";
		app = (MyApplication) getActivity().getApplication();

		prefs = getActivity().getSharedPreferences(
				"lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
		prefs.edit();

		// amountFormat must be ready before initScreen, since updateSummaryViews formats the
		// credit amount with it.
		amountFormat = AppUtils.createMoneyFormat();
		initScreen();

	}

	/**
	 * A fresh InitTask is made on each call because an AsyncTask can be executed only once; it is
	 * called on creation, on a flagged resume, and from RETRY.
	 */
	public final void initScreen() {
		InitTask task = new InitTask();
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new String[] {});
	}

}
