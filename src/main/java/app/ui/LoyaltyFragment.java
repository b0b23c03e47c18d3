/*
 * Shows the user's loyalty points balance with links to redeem and enroll, and fetches the balance
 * from the server once a PIN is available. Lifecycle order matters: onCreate loads the fonts,
 * onCreateView binds the views, and onActivityCreated styles them, wires the click listeners and
 * calls loadBalance. Each request goes through the shared fields pendingAction and pin.
 * startPinFlow either reuses the session's saved PIN or opens the passcode screen, whose result
 * comes back in onActivityResult and is dispatched on pendingAction. BalanceTask and EnrollTask
 * make the server calls off the main thread and report back through dialogs, the points views and
 * the PS_ENROLLED_ON_LOYALTY preference.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import widget.BezelImageView;

import app.bank.helper.BankHelper;
import app.list.HeadlineHost;
import app.device.InstallationId;
import app.log.UiHelper;
import app.net.AesCipher;

public class LoyaltyFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener  {
	/**
	 * PIN for the next server call. It is set from the session's saved PIN or from the passcode
	 * screen result, and verifyPin refuses to start a request while it is empty.
	 */
	public String pin="";
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	/**
	 * Names the flow the next PIN is meant for; onActivityResult runs the balance check for
	 * "LPBAL" and the enrollment task for "LENR".
	 */
	public String pendingAction;
	public FirebaseAnalytics analytics;
	/**
	 * Loaded from assets in onCreate, which runs before the views and dialogs that use these fonts
	 * exist.
	 */
	public Typeface lightFont,thinFont,regularFont,mediumFont;
	public MyApplication app;
	public UserProfile pointsSettings;
	/**
	 * activeDialog holds the dialog most recently built by the show methods, so that their button
	 * listeners can dismiss it; verifyPin dismisses loadingDialog only when it is non-null.
	 */
	public AlertDialog activeDialog,loadingDialog;
	ArrayList<HashMap<String, String>> billersList = new ArrayList();
	Stack<String> fetchedList= new Stack<String>();
	public TextView paybillLabel;
	public TextView airtimeSummary;
	public RelativeLayout airtimeLink;
	public RelativeLayout cashLink;
	public TextView profileName;
	public TextView mobileNumber;
	public TextView moreLabel;
	public TextView enrollLabel;

	public TextView offersHeader;
	public TextView redeemedPoints;
	public TextView pointsLabel;
	public TextView redeemedPointsLabel;
	public TextView cashText;
	public LinearLayout pointsLayout;
	public RelativeLayout enrollLink;
	public TextView cashSummary;
	public TextView airtimeText;
	public BezelImageView profileImage;
	public TextView myPoints;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		analytics = FirebaseAnalytics.getInstance(getActivity());
		HeadlineHost t= new HeadlineHost();
		app=(MyApplication)getActivity().getApplication();
		// Supplies the cash and airtime redeem rates that updateBalanceDisplay reads.
		pointsSettings=BankHelper.getAppConfig(getActivity());
		// Private preferences file holding the PS_ENROLLED_ON_LOYALTY flag, which BalanceTask
		// writes through prefsEditor.
		prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		AppUtils.createMoneyFormat();
		 myPoints.setTypeface(lightFont);
		 redeemedPoints.setTypeface(lightFont);
		 pointsLabel.setTypeface(thinFont);
		 redeemedPointsLabel.setTypeface(thinFont);
		 profileName.setTypeface(lightFont);
		 mobileNumber.setTypeface(lightFont);
		 offersHeader.setTypeface(regularFont);
		 airtimeSummary.setTypeface(lightFont);
		 airtimeText.setTypeface(lightFont);
		 cashSummary.setTypeface(lightFont);
		 cashText.setTypeface(lightFont);
		 paybillLabel.setTypeface(regularFont);
		 moreLabel.setTypeface(lightFont);
		 enrollLabel.setTypeface(lightFont);
		// setLetterSpacing exists only from API 21, so older devices keep the default spacing.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			airtimeText.setLetterSpacing(0.2f);
			cashText.setLetterSpacing(0.2f);
		}
		// A stored image path replaces the placeholder with a bitmap sampled to 200x200, and the
		// view's padding is cleared.
		if (!app.getSession().profileImagePath.equals(""))
		{
			profileImage.setImageBitmap(AppUtils.loadSampledBitmap(app.getSession().profileImagePath,200,200));
			profileImage.setPadding(0,0,0,0);
		}
		// A display name of "Me" is treated as no real name: the name is blanked and the phone
		// number is hidden.
		if (!app.getSession().displayName.equals("Me"))
		{
			profileName.setText(app.getSession().displayName);
			mobileNumber.setText(app.getSession().phoneNumber);
			mobileNumber.setVisibility(View.VISIBLE);
		}
		else
		{
			profileName.setText("");
			mobileNumber.setVisibility(View.GONE);
		}

		enrollLink.setOnClickListener(new ProceedClickListener(this));
		airtimeLink.setOnClickListener(new AirtimeClickListener2(this));
		cashLink.setOnClickListener(new RedeemClickListener(this));
		paybillLink.setOnClickListener(new BillersStartListener(this));
		moreLink.setOnClickListener(new StaticActionListener(this));

		// Once a successful balance call has stored the flag, the enroll link is hidden before the
		// new balance arrives.
		if (prefs.getBoolean("PS_ENROLLED_ON_LOYALTY", false))
			enrollLink.setVisibility(View.GONE);
		// Runs on every activity creation; onRefresh repeats the same flow, including the PIN
		// step.
		loadBalance();
		

	}


	/**
	 * Both stay at -1 until updateBalanceDisplay parses a two-part balance string.
	 */
	public long cashPoints = -1;
	public long airtimePoints = -1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup v, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		ViewGroup localView = (ViewGroup) inflater.inflate(R.layout.loyalty, v, false);
		offersHeader=(TextView)localView.findViewById(R.id.offers_header);
		profileImage=(BezelImageView)localView.findViewById(R.id.profile_image);
		profileName=(TextView)localView.findViewById(R.id.profile_name);
		mobileNumber=(TextView)localView.findViewById(R.id.mobile_number);
		redeemedPoints=(TextView)localView.findViewById(R.id.redeemed_points);
		myPoints=(TextView)localView.findViewById(R.id.my_points);
		pointsLabel=(TextView)localView.findViewById(R.id.points_label);
		redeemedPointsLabel=(TextView)localView.findViewById(R.id.redeemed_points_label);
		pointsLayout=(LinearLayout)localView.findViewById(R.id.points_layout);
		enrollLink=(RelativeLayout)localView.findViewById(R.id.link_enroll);
		cashLink=(RelativeLayout)localView.findViewById(R.id.link_redeem_cash);
		airtimeLink=(RelativeLayout)localView.findViewById(R.id.link_redeem_airtime);
		paybillLink=(RelativeLayout)localView.findViewById(R.id.link_redeem_pay_bill);

		moreLink=(LinearLayout)localView.findViewById(R.id.link_redeem_more);
		redeemLinks=(LinearLayout)localView.findViewById(R.id.redeem_links);
		airtimeSummary=(TextView)localView.findViewById(R.id.link_redeem_airtime_text_summary);
		airtimeText=(TextView)localView.findViewById(R.id.link_redeem_airtime_text);
		cashSummary=(TextView)localView.findViewById(R.id.link_redeem_cash_text_summary);
		cashText=(TextView)localView.findViewById(R.id.link_redeem_cash_text);
		paybillLabel=(TextView)localView.findViewById(R.id.label_redeem_pay_bill);
		moreLabel=(TextView)localView.findViewById(R.id.label_redeem_more);
		enrollLabel=(TextView)localView.findViewById(R.id.link_enroll_label);
		return localView;
	}

	@Override
	public void onRefresh()
	{
		loadBalance();
	}
	@Override
	public void onResume() {
		super.onResume();
		if(app == null){
			app = (MyApplication) getActivity().getApplication();
		}

	}

	public RelativeLayout paybillLink;
	public LinearLayout redeemLinks;
	public LinearLayout moreLink;

	/**
	 * Checks that a PIN is present and then starts BalanceTask. An empty PIN only shows a toast
	 * and sends no request.
	 */
	public final void verifyPin() {

		if (pin.equals("")) {
			Toast.makeText(getActivity(), "Please enter pin",
					Toast.LENGTH_LONG).show();
		} else {
			// Clears any earlier loading dialog, since BalanceTask shows its own progress dialog.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// From Honeycomb on, plain execute() runs tasks one at a time on a serial executor, so
			// the thread pool is requested to avoid waiting behind other tasks.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				new BalanceTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				new BalanceTask().execute();

		}

	}


	/**
	 * A saved session PIN skips the passcode screen entirely. Otherwise the PIN arrives later
	 * through onActivityResult, which checks pendingAction to decide what runs next.
	 */
	public final void startPinFlow() {
		if (!app.getSession().savedPin.equals("")) {
			pin = app.getSession().savedPin;
			verifyPin();
		} else {
			openPasscodeScreen();
		}

	}

	/**
	 * A session that is not filtered only shows the activation dialog and makes no network call.
	 * Otherwise the balance flow is tagged "LPBAL" so that the passcode result leads back to
	 * verifyPin.
	 */
	public final void loadBalance() {
		if (!app.getSession().isFiltered) {
			AppUtils.showActivateDialog(getActivity());
		} else {
			pendingAction = "LPBAL";
			startPinFlow();
		}
	}
	/**
	 * Fetches the points balance in the background and updates the screen from the server's
	 * status: 1 is success, 404 is a session timeout, and any other value is a failure.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public class BalanceTask extends AsyncTask {
		// Built when the task is constructed, so the task must be created while the fragment is
		// attached to an activity.
		public ProgressDialog progressDialog = new ProgressDialog(getActivity());
		// Stays 0 when the request fails before the status is read, and onPostExecute then takes
		// the failure branch.
		public int status;
		public String message,statusDesc="";

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("Loading...");
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(final Object... strings) {
			try {
				String installationId = InstallationId.getInstallationId(getActivity());
				String subscriberId = AppUtils.getSubscriberIdentifier(
						getActivity(), app);

				// Sends the installation id, subscriber id, session phone number, PIN and country
				// code.
				JSONObject localJSONObject = ApiClient
						.fetchPointsBalance(getActivity(), new AesCipher(app,
								true), app, installationId, subscriberId, app
								.getSession().phoneNumber, pin, app.getSession().countryCode);
				status = localJSONObject.getInt("status");
				message = localJSONObject.getString("message");
				// status_desc holds the star-separated balance string that onPostExecute passes on
				// to updateBalanceDisplay.
				statusDesc = localJSONObject.getString("status_desc");
				// A successful lookup marks the user as enrolled, so onActivityCreated hides the
				// enroll link next time. commit writes synchronously, which is acceptable here
				// because this runs on the worker thread.
				if(status==1){
					getPrefsEditor(LoyaltyFragment.this).putBoolean("PS_ENROLLED_ON_LOYALTY",true);
					getPrefsEditor(LoyaltyFragment.this).commit();
				}

			} catch (JSONException e) {
				message = "An error occurred";
			} catch (IOException e) {
				message = "An error occurred";
			} catch (Exception e) {
				message = "An error occurred";
			}

			return null;
		}


		@Override
		protected void onPostExecute(final Object result) {
			try {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				Bundle params = new Bundle();

				// 404 means the server session has ended, so the timeout dialog appears in place
				// of the result dialog.
				if (status == 404) {
					AppUtils.showSessionTimeoutDialog(getActivity());
				} else if (status == 1) {
					updateBalanceFor(LoyaltyFragment.this,statusDesc);
					analytics.logEvent("opened_multiple_bills_screen", params);
				} else {
					// A failure switches to the not-enrolled layout and shows a non-cancelable
					// dialog whose RETRY runs startPinFlow again.
					pointsLayout.setVisibility(View.GONE);
					enrollLink.setVisibility(View.VISIBLE);
					showResultDialog("Oops", message);
					params.putString("service",getPendingAction(LoyaltyFragment.this));
					analytics.logEvent("transaction_failed", params);
				}
				// Only a successful call caches the PIN in the session, so later refreshes skip
				// the passcode screen, and it also restarts the app's timer.
				if (status == 1) {
					app.getSession().savedPin = pin;

					app.restartTimer();
				}
			} catch (Exception ex) {
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 522 is the request code that openPasscodeScreen uses.
		if(requestCode == 522){
			if (app == null){
				app = (MyApplication)  getActivity().getApplication();
			}
			if (resultCode == Activity.RESULT_OK) {
				// The passcode screen hands the entered PIN back through app.getSelectedAccount();
				// an empty or null value counts as no PIN.
				if (app != null && app.getSelectedAccount() != null && app.getSelectedAccount().length() > 0) {
					pin = app.getSelectedAccount();
					if(pendingAction.equals("LPBAL"))
						verifyPin();
					else if(pendingAction.equals("LENR"))
						runEnrollTask();
				} else if(pendingAction.equals("LPBAL")){
					getActivity().finish();
				}
			} else if(pendingAction.equals("LPBAL")){
				getActivity().finish();
			}
		}
	}

	@SuppressWarnings({"unused", "rawtypes"})
	public final void showResultDialog(String title, String message) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			ContextThemeWrapper ctw = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
			AlertDialog.Builder myDialog = new AlertDialog.Builder(ctw);

			View layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_view_results, null);

			// set values for custom dialog components - text, image and button
			TextView dTitle = (TextView) layout.findViewById(R.id.title);
			TextView dSummary = (TextView) layout.findViewById(R.id.summary);
			TextView accept = (TextView) layout.findViewById(R.id.action_ok);
			TextView decline = (TextView) layout.findViewById(R.id.action_cancel);
			UiHelper.setThreeTexts(message, dSummary, dTitle, title, accept, "RETRY");
			decline.setText("CANCEL");
			dTitle.setTypeface(regularFont);
			dSummary.setTypeface(lightFont);
			accept.setTypeface(mediumFont);
			decline.setTypeface(mediumFont);
			activeDialog = UiHelper.createLineSpacedDialog(dSummary, 0.0f, 1.3f, myDialog, layout);
			final Window window = activeDialog.getWindow();
			WindowManager.LayoutParams wlp = activeDialog.getWindow()
					.getAttributes();
			// Centers the dialog and turns off the dim behind it.
			wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
			window.setAttributes(wlp);
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			// Blocking back and outside taps forces the user to choose RETRY or CANCEL.
			activeDialog.setCancelable(false);
			activeDialog.setCanceledOnTouchOutside(false);
			accept.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activeDialog.dismiss();
					startPinFlow();
				}
			});
			decline.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activeDialog.dismiss();
					getActivity().finish();

				}
			});
			activeDialog.show();

		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 thinFont = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Thin.ttf");
		 lightFont = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Light.ttf");
		 regularFont = Typeface.createFromAsset(
				getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		 mediumFont = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Medium.ttf");

	}


	@SuppressWarnings({"unused", "rawtypes"})
	public final void showMessageDialog(String title, String message,String action) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			ContextThemeWrapper ctw = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
			AlertDialog.Builder myDialog = new AlertDialog.Builder(ctw);

			View layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_view_results, null);

			// set values for custom dialog components - text, image and button
			TextView dTitle = (TextView) layout.findViewById(R.id.title);
			TextView dSummary = (TextView) layout.findViewById(R.id.summary);
			TextView accept = (TextView) layout.findViewById(R.id.action_ok);
			TextView decline = (TextView) layout.findViewById(R.id.action_cancel);
			UiHelper.setThreeTexts(message, dSummary, dTitle, title, accept, action);
			decline.setVisibility(View.GONE);
			dTitle.setTypeface(regularFont);
			dSummary.setTypeface(lightFont);
			accept.setTypeface(mediumFont);
			decline.setTypeface(mediumFont);
			activeDialog = UiHelper.createLineSpacedDialog(dSummary, 0.0f, 1.3f, myDialog, layout);
			final Window window = activeDialog.getWindow();
			WindowManager.LayoutParams wlp = activeDialog.getWindow()
					.getAttributes();
			wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
			window.setAttributes(wlp);
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			activeDialog.setCancelable(true);
			activeDialog.setCanceledOnTouchOutside(true);
			accept.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activeDialog.dismiss();
				}
			});
			activeDialog.show();

		}
	}


	/**
	 * Sends the enrollment request tagged "LENR" in the background, then reports the server's
	 * message in a Success or Oops dialog.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public class EnrollTask extends AsyncTask {
		public ProgressDialog progressDialog = new ProgressDialog(getActivity());
		public int status;
		public String message;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Registering...");
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(final Object... strings) {
			try {
				String installationId = InstallationId.getInstallationId(getActivity());
				String subscriberId = AppUtils.getSubscriberIdentifier(
						getActivity(), app);

				// The session phone number is sent twice, along with the PIN and country code.
				JSONObject localJSONObject = ServiceRequests
						.fetchUserSecurity(getActivity(), new AesCipher(app,
										true), app,"LENR", installationId,subscriberId,
								app.getSession().phoneNumber, pin,
								app.getSession().phoneNumber, app.getSession().countryCode);
				status = localJSONObject.getInt("status");
				message = localJSONObject.getString("message");

			} catch (IOException e) {
				// Each failure path logs under its own tag and sets a generic message. If the
				// status was never read it stays 0, which leads to the Oops dialog.
				UiHelper.logConcatException("APP7>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
				message = "An error occurred during processing of your request";
			} catch (JSONException e) {
				UiHelper.logConcatException("APP8>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
				message = "An error occurred during processing of your request";
			} catch (Exception e) {
				UiHelper.logConcatException("APP9>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
				message = "An error occurred during processing of your request";
			}

			return null;
		}

		@Override
		protected void onPostExecute(final Object result) {
			try {
				progressDialog.dismiss();
				Bundle params = new Bundle();
				if (status == 1) {
					showMessageDialogFor(LoyaltyFragment.this,"Success",message,"Okay");
					analytics.logEvent("opened_multiple_bills_screen", params);
				} else {
					showMessageDialogFor(LoyaltyFragment.this,"Oops",message,"Okay");
					params.putString("service",getPendingAction(LoyaltyFragment.this));
					analytics.logEvent("transaction_failed", params);
				}
			} catch (Exception ex) {
			}
		}
	}


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public final void runEnrollTask() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			new EnrollTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			new EnrollTask().execute();
	}

	public final void openWebsite()
	{
		// Starting the view intent can fail, for example when no app handles the link; that case
		// shows a toast.
		try {
			Uri webpage = Uri.parse("https://www.bank.example");
			Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
			startActivity(myIntent);
		} catch (Exception ex) {
			Toast.makeText(getActivity(),
					"Sorry, a problem occurred while opening link.",
					Toast.LENGTH_LONG).show();
		}
	}
	@SuppressWarnings("unused")
	public final void showTermsEnrollDialog() {
		String message="Enroll using mobile number "+app.getSession().phoneNumber;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
			ContextThemeWrapper ctw = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
			AlertDialog.Builder myDialog = new AlertDialog.Builder(ctw);

			View layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_view_register, null);


			// set values for custom dialog components - text, image and button
			TextView dTitle = (TextView) layout.findViewById(R.id.title);

			TextView dSummary = (TextView) layout.findViewById(R.id.summary);
			TextView accept = (TextView) layout.findViewById(R.id.action_ok);
			TextView decline = (TextView) layout.findViewById(R.id.action_cancel);
			CheckBox checkbox = (CheckBox) layout.findViewById(R.id.checkbox_terms);
			UiHelper.setThreeTexts(message,dSummary,dTitle,"Enroll for Simba Points",accept,"ENROLL");
			decline.setText("CANCEL");
			dTitle.setTypeface(regularFont);
			dSummary.setTypeface(lightFont);
			accept.setTypeface(mediumFont);
			decline.setTypeface(mediumFont);
			checkbox.setTypeface(lightFont);
			final CheckBox dTermsCheckbox = checkbox;


			activeDialog = UiHelper.createLineSpacedDialog(dSummary, 0.0f, 1.3f, myDialog, layout);
			final Window window = activeDialog.getWindow();
			WindowManager.LayoutParams wlp = activeDialog.getWindow()
					.getAttributes();
			wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
			window.setAttributes(wlp);
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			activeDialog.setCancelable(true);
			activeDialog.setCanceledOnTouchOutside(true);
			accept.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An unticked box keeps the dialog open and only shows a toast.
					if(!dTermsCheckbox.isChecked())
					{
						Toast.makeText(getActivity(),
								"Please accept terms and conditions to proceed", Toast.LENGTH_LONG)
								.show();
					}
					else
					{
						activeDialog.dismiss();
						// Reusing the saved PIN skips the passcode round trip.
						if (!app.getSession().savedPin.equals("")) {
							pin = app.getSession().savedPin;

							runEnrollTask();

						} else {

							openPasscodeScreen();
						}

					}
				}
			});
			decline.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activeDialog.dismiss();
				}
			});
			activeDialog.show();
			//Linkify the message	
			SpannableStringBuilder tcText=new SpannableStringBuilder();
			String term1="I agree to ";
			String term2="Terms and Conditions";
			tcText.append(term1);
			tcText.append(term2);
			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View textView) {
					// Opening the terms clears the checkbox, so the user has to tick it again
					// after reading them.
					dTermsCheckbox.setChecked(false);
					try {
						Uri webpage = Uri.parse("https://www.bank.example");
						Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
						startActivity(myIntent);
					} catch (Exception ex) {
						Toast.makeText(getActivity(),
								"Sorry, a problem occurred while opening.",
								Toast.LENGTH_LONG).show();
					}
				}
			};
			tcText.setSpan(clickableSpan, tcText.length()-term2.length(),tcText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.button_color_1));
			tcText.setSpan(fcs, tcText.length()-term2.length(), tcText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			dTermsCheckbox.setText(tcText);
			// Without LinkMovementMethod the ClickableSpan would not receive taps inside the
			// checkbox text.
			dTermsCheckbox.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}


	/**
	 * Opens the passcode screen for a result and slides it in; the PIN comes back in
	 * onActivityResult under request code 522.
	 */
	public final void openPasscodeScreen()
	{

		startActivityForResult(new Intent(getActivity(),
				PasscodeActivity.class), 522);//passcode Auth
		getActivity().overridePendingTransition(R.anim.right_slide_in,
				R.anim.right_slide_out);
	}


	/**
	 * Static accessors that let code holding a fragment reach its members; the inner tasks use
	 * getPrefsEditor, getPendingAction, showMessageDialogFor and updateBalanceFor.
	 */
	public static SharedPreferences.Editor getPrefsEditor(LoyaltyFragment frag) {
		return frag.prefsEditor;
	}

	public static String getPendingAction(LoyaltyFragment frag) {
		return frag.pendingAction;
	}

	public static void showMessageDialogFor(LoyaltyFragment frag, String title, String message, String action) {
		frag.showMessageDialog(title, message, action);
	}
	public static void openWebsiteFor(LoyaltyFragment frag) {
		frag.openWebsite();
	}

	public static void updateBalanceFor(LoyaltyFragment frag, String statusDesc) {
		frag.updateBalanceDisplay(statusDesc);
	}
	/**
	 * Splits the balance string on a literal star and shows both values with grouping separators.
	 * For example, "1500*200" gives cashPoints 1500 and airtimePoints 200, shows "1,500" and "200"
	 * and reveals the redeem links, while "" or "1500" yields fewer than two parts and shows the
	 * enroll link instead.
	 */
	public final void updateBalanceDisplay(String statusDesc) {
		DecimalFormat format=new DecimalFormat("#,###");
		// The star is escaped because split takes a regular expression, in which a bare star is a
		// quantifier.
		String[] splitBalances=statusDesc.split("\\*");
		if (splitBalances.length>1){
			//yourPoints*redeemedPoints
			cashPoints = Long.parseLong(splitBalances[0]);
			airtimePoints = Long.parseLong(splitBalances[1]);
			myPoints.setText(String.format("%,d",cashPoints));
			redeemedPoints.setText(String.format("%,d",airtimePoints));
			double cashValue=pointsSettings.redeemCashRate;
			double airtimeValue=pointsSettings.redeemAirtimeRate;
			pointsLayout.setVisibility(View.VISIBLE);
			enrollLink.setVisibility(View.GONE);

			// Redeem links appear only when the first balance is positive; 0 hides them.
			if (cashPoints>0){
				redeemLinks.setVisibility(View.VISIBLE);
			}
			else
			{
				redeemLinks.setVisibility(View.GONE);
			}
			
			// The second value's view is hidden when it is zero or less.
			if (airtimePoints>0){
				
				redeemedPoints.setVisibility(View.VISIBLE);
			}
			else
			{
				redeemedPoints.setVisibility(View.GONE);
			}
			
		}
		else
		{
			// The not-enrolled state hides the points and redeem links and offers enrollment.
			pointsLayout.setVisibility(View.GONE);
			enrollLink.setVisibility(View.VISIBLE);
			redeemLinks.setVisibility(View.GONE);
		}
		
	}
	
}
