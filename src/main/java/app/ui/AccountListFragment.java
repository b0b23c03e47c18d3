/*
 * After the passcode screen returns OK, a background task fetches the customer's accounts,
 * decrypts the returned balance groups and builds one AccountDetails per entry for the list
 * adapter. Control runs from onActivityCreated or onResume to openPasscode, and then
 * onActivityResult starts LoadAccountsTask. That task's onPostExecute chooses what follows by the
 * server status: a timeout dialog, the welcome screen when no accounts came back, or a retry
 * dialog. The status field and the static sessionToken are shared by the task and the alert
 * dialog. The dialog's OK clears the token and, unless status is 0, reopens the passcode screen so
 * the fetch runs again.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import app.bank.helper.BankHelper;
import app.log.UiHelper;
import app.net.AesCipher;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.WelcomeScreenForexActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import androidx.fragment.app.Fragment;

/**
 * Lists the customer's forex accounts with their balances and rates after the
 * passcode has been entered.
 * Includes a footer where the user can add a new account.
 */
public class AccountListFragment extends Fragment {
	public MyApplication app;
	public AccountListAdapter2 adapter;
	public ProgressDialog progressDialog;
	/**
	 * Written by the background task (the server's value, or 4 after any exception) and read on
	 * the UI thread by onPostExecute and by the alert dialog's OK button. Status 1 leads to
	 * parsing accounts, 404 to the timeout dialog, and 301 skips all UI follow-up.
	 */
	public int status;
	public ListView listView;
	public LinearLayout loadingLayout;
    public TextView instructionsView;
	public AlertDialog alertDialog;
    public Typeface lightTypeface, mediumTypeface;
	/**
	 * Static, so every instance shares one token. The task creates it only while it is empty, and
	 * the alert dialog's OK button empties it so the next fetch creates a new one.
	 */
	public static String sessionToken = "";
	/**
	 * Static flag checked in onResume. When it equals statusZero, the passcode screen opens and
	 * the flag goes back to statusOne, so one setting causes one reopen.
	 */
	public static int pageState = AppConstants.statusOne;
	/**
	 * Copied from the application's selected account when the passcode screen returns OK, and
	 * emptied again in onPostExecute for any status except 301.
	 */
	public String selectedAccount = "";
	/**
	 * Only index 0 of these arrays is written or read. Each account gets its own account-level
	 * rate, replaced by its last forex entry that had one.
	 */
	public String[] buyingRates = new String[1000000];
	public String[] sellingRates = new String[1000000];
	/**
	 * Set to 0 once a status-1 load leaves accountList non-empty.
	 */
	public int selectedIndex;
	public ArrayList<Object> forexItems = new ArrayList<Object>();
	/**
	 * Static list of the decrypted account groups, shared by all instances. When it is empty after
	 * a status-1 fetch, onPostExecute opens the welcome screen instead of the list.
	 */
	public static ArrayList<HashMap<String, String>> accountList = new ArrayList<HashMap<String, String>>();
	/**
	 * Cleared and rebuilt on each successful load; the adapter is constructed with this same list
	 * object.
	 */
	public ArrayList<AccountDetails> accounts = new ArrayList<AccountDetails>();

    @Override
    public void onResume() {
        super.onResume();
        // Resetting to statusOne right after opening keeps later resumes, such as the return from
        // the passcode screen itself, from opening it again.
        if (pageState == AppConstants.statusZero) {
            openPasscode();
            pageState = AppConstants.statusOne;
        }
    }
	
    public final void openPasscode() { 
    	// Request code 522 is the value onActivityResult matches before starting the account
    	// fetch.
    	startActivityForResult(new Intent(getActivity(), PasscodeActivity.class), 522, null);
		getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup mainView = (ViewGroup) inflater.inflate(R.layout.forex_account_creation_fragment, container, false);
        listView = (ListView) mainView.findViewById(android.R.id.list);
        loadingLayout = (LinearLayout) mainView.findViewById(R.id.loading_layout);
        instructionsView = (TextView) mainView.findViewById(R.id.textview_Instructions);
		instructionsView.setTypeface(lightTypeface);
		return mainView;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 522) {
			if (app == null) {
				app = (MyApplication) getActivity().getApplication();
			}
			if (resultCode == Activity.RESULT_OK) {
				// A fetch starts only when the result is OK and the application holds a non-empty
				// selected account; any other result leaves the screen unchanged.
				if ((app != null) && (app.getSelectedAccount() != null) 
						&& (app.getSelectedAccount().length() > 0)) {
					this.selectedAccount = app.getSelectedAccount();
					String pin = this.selectedAccount;
					String message = "";
					// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead
					// of queueing on the default serial executor.
					new LoadAccountsTask(pin,message).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
				}
			}
		}
	}
	
	@SuppressWarnings("unused")
    @Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		progressDialog = new ProgressDialog(getActivity());
		app = (MyApplication) getActivity().getApplication();
		
		lightTypeface = Typeface.createFromAsset(
				getActivity().getAssets(), "fonts/Roboto-Light.ttf");
		instructionsView.setTypeface(lightTypeface);
		
		mediumTypeface = Typeface.createFromAsset(
				getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
		
		Typeface thinTypeface = Typeface.createFromAsset(
				getActivity().getAssets(), "fonts/Roboto-Thin.ttf");
		
		Typeface regularTypeface = Typeface.createFromAsset(
				getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		
		Typeface boldTypeface = Typeface.createFromAsset(
				getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
		
		// The passcode screen opens each time the hosting activity is created, and its result
		// drives the first fetch through onActivityResult.
		openPasscode();
		
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View newAccount = inflater.inflate(R.layout.add_new_account_footer, null, false);
	    ImageView imageAdd = (ImageView) newAccount.findViewById(R.id.image_add);
	    TextView textAdd = (TextView) newAccount.findViewById(R.id.text_add);
	    textAdd.setTypeface(mediumTypeface);
	    textAdd.setText("ADD NEW ACCOUNT");
	    // The footer sits below the account rows. It is added here, before the task sets an
	    // adapter, which older platform versions require of addFooterView.
	    listView.addFooterView(newAccount);
	    // The whole footer row and its image get separate listeners, each given this fragment.
	    newAccount.setOnClickListener(new CreateAccountClickListener(this));
	    imageAdd.setOnClickListener(new OpenCreateAccountClickListener(this));
	}
	
	public final void showAlertDialog(String infoPage, final String msg, String success, 
			String cancel) {
		final int currentApiVersion = android.os.Build.VERSION.SDK_INT;
 		ContextThemeWrapper newContext = new ContextThemeWrapper(getActivity(), 
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
 		AlertDialog.Builder builder = new AlertDialog.Builder(newContext);
 		LayoutInflater inflater = getActivity().getLayoutInflater();
 		View alertView = inflater.inflate(R.layout.dialog_view, null);
 		TextView infoTitle = (TextView) alertView.findViewById(R.id.title);
 		TextView alertSummary = (TextView) alertView.findViewById(R.id.summary);
 		TextView alertOk = (TextView) alertView.findViewById(R.id.action_ok);
 		TextView alertCancel = (TextView) alertView.findViewById(R.id.action_cancel);
 		UiHelper.setThreeTexts(msg, alertSummary, infoTitle, infoPage, alertOk, success);
 		alertCancel.setText(cancel);
 		infoTitle.setTypeface(mediumTypeface);
 		alertSummary.setTypeface(lightTypeface);
 		alertOk.setTypeface(lightTypeface);
 		alertCancel.setTypeface(lightTypeface);
 		alertDialog = UiHelper.createLineSpacedDialog(alertSummary, 0, 1.4f, builder, alertView);
 		Window window = alertDialog.getWindow();
        WindowManager.LayoutParams wlp = alertDialog.getWindow().getAttributes();
 		wlp.gravity = Gravity.CENTER;
 		window.setAttributes(wlp);
 		// Clearing FLAG_DIM_BEHIND leaves the screen behind the centred dialog undimmed.
 		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
 		alertDialog.setCancelable(true);
 		alertDialog.setCanceledOnTouchOutside(true);
 		alertOk.setOnClickListener(new View.OnClickListener() {
 			@Override
 		public void onClick(View v) {
 				alertDialog.dismiss();
 				// Emptying the shared token makes the next task generate a fresh one.
 				sessionToken = "";
 				// With status 0, OK only closes the dialog. Any other status, such as the 4 set
 				// after an exception, reopens the passcode screen, and its OK result starts a new
 				// fetch, so this is the RETRY path.
 				if (status == 0) {
 					return;
 				} else {
 					openPasscode();
 				}
 			}
 		});  
 		alertCancel.setOnClickListener(new View.OnClickListener() {
 			@Override
 		public void onClick(View v) {
 				alertDialog.dismiss();
 				// Cancel finishes the whole hosting activity, not just the fragment.
 				getActivity().finish();
 			}
 		});
 		alertDialog.show();
	}
	
	/**
	 * Loads the customer's forex accounts with their balances and rates.
	 */
	public class LoadAccountsTask extends AsyncTask<Integer, Void, Boolean> {
		public String pin;
		public String message;
		
		/**
		 * Only pin is stored; the message field starts null and is filled in doInBackground.
		 */
		public LoadAccountsTask(String pin, String message) {
			this.pin = pin;
		}
		
		/**
		 * Runs off the UI thread and reports through the status and message fields, which
		 * onPostExecute reads; onPostExecute ignores the returned value.
		 */
		@Override public Boolean doInBackground(Integer... params) {
			try {    
				String accNum = "";
                String balance = "";
                String currency = "";
                String accType = "";
				AesCipher aesCipher = new AesCipher(app, true);
				// While the token is non-empty, it is reused across fetches and instances.
				if (sessionToken.equals("")) {
					sessionToken = AppUtils.generateTimestampToken(aesCipher);
				}
				
				String log1 = "running here>>>>" + String.valueOf(app.getSession().defaultAccount.get("accNum"));
				String log2 = "phoneID>>>>>>>" + app.getSession().installationId;
				String log3 = "IMSI>>>>>>>" + app.getSession().subscriberId;
				String log4 = "phoneNumber>>>>>" + String.valueOf((app.getSession().phoneNumber));
				String log5 = "defaultAccount>>>>>" + String.valueOf((app.getSession().
						defaultAccount.get("accNum")));
				String log6 = "pin>>>>>>>" + String.valueOf((pin));
				String log7 = "phoneNumber>>>>>" + String.valueOf((app.getSession().phoneNumber));
				String log8 = "recipientAcc>>>>>" + String.valueOf((app.getSession().phoneNumber));
				String log9 = "TypeDefault>>>>" + String.valueOf(1);
				String log10 = "CategoryDefault>>>>>>" + String.valueOf(1);
				String log11 = "ServiceDefault>>>>>" + "SVC";
				
				aesCipher = new AesCipher(app, true);
				// Sends an FXFTCH request built from the session's installation id, subscriber id,
				// phone number and default account, plus the pin. Any exception from the call or
				// from reading status or message lands in the outer catch, which sets status 4.
				JSONObject jsonRemittanceFetch = ApiClient.sendFetchRequest(getActivity(),
						aesCipher, app, "FXFTCH",
						app.getSession().installationId, app.getSession().subscriberId, (app.getSession().
								phoneNumber),(app.getSession().defaultAccount.get("accNum")), pin,
								(app.getSession().phoneNumber), 1, 1, "SVC", "");
				status = jsonRemittanceFetch.getInt("status");
				
				message = jsonRemittanceFetch.getString("message");
				if (status == 1) {
					String result = jsonRemittanceFetch.getString("acct_bal");
					
					// An empty acct_bal string counts as no accounts: accountList becomes an empty
					// list, which onPostExecute turns into the welcome screen.
					if (!result.equals("")) {
						String dm = ">>>>>acct_bal:::::" + result;
						accountList = BankHelper.decryptAccountGroups(result, aesCipher);
						// The list of maps is wrapped in a JSONArray so each map can be read back
						// as a JSONObject with has and getString.
						JSONArray array = new JSONArray(accountList);
						// Cleared before rebuilding so that a repeated fetch does not append
						// duplicate accounts.
						accounts.clear();
						// accNum, balance, currency, accType and the rates are reset for each
						// account, so an entry without one of these keys gets no value from another.
						for (int i = 0; i < array.length(); i++) {
							JSONObject a = array.getJSONObject(i);
							accNum = ""; balance = ""; currency = ""; accType = "";
							buyingRates[0] = null; sellingRates[0] = null;
							if (a.has("accNum")) {
								accNum = a.getString("accNum");	
							}
							if (a.has("avbal")) {
								balance = a.getString("avbal");	
							}
							if (a.has("accCur")) {
								currency = a.getString("accCur");	
							}
							if (a.has("buying")) {
								buyingRates[0] = a.getString("buying");	
							}
							if (a.has("selling")) {
								sellingRates[0] = a.getString("selling");	
							}
							if (a.has("accType")) {
								accType = a.getString("accType");	
							}
							// Any error inside a forex entry is logged, and the account is
							// still added with whatever rates it already holds.
							try {
								if (a.has("forex")) {
                                    String jsonArray = "forex";
                                    // getString returns the forex value as text, so it is parsed
                                    // again as a JSONArray; a value that is not an array throws
                                    // and is logged by the middle catch.
                                    String forex = a.getString(jsonArray);
									try {
										JSONArray forexArray = new JSONArray(forex);
										forexItems.clear();
										try {
											// For forex
											// [{buying:"110"},{buying:"112",selling:"115"}], the
											// account ends with buying 112 and selling 115.
											for (int j = 0; j < forexArray.length(); j++) {
												JSONObject b = forexArray.getJSONObject(j);
												if (b.has("buying")) {
													String newString = b.getString("buying");
													buyingRates[0] = newString;
												}
												if (b.has("selling")) {
													String newString = b.getString("selling");
													sellingRates[0] = newString;
												}
											}
										} catch (Exception e) {
											UiHelper.logConcatException(">>>>>>>>>>>>>>>>ERROR>>>", e);
										}
									} catch (Exception e) {
										UiHelper.logConcatException(">>>>>>>>>>>>>>>>ERROR>>>", e);
									}
								}
							} catch (Exception e) {
								UiHelper.logConcatException(">>>>>>>>>>>>>>>>ERROR>>>", e);
							}
							
							String log13 = ">>>>>>>>>>>" + accNum;
							String log14 = ">>>>>>>>>>>" + balance;
							String log15 = ">>>>>>>>>>>" + currency;
							String log16 = ">>>>>>>>>>>" + buyingRates[0];
							String log17 = ">>>>>>>>>>>" + sellingRates[0];
							
							// Missing keys leave balance, number, currency and type as empty
							// strings and the rates as null.
							AccountDetails accountDetails = new AccountDetails(balance, accNum, 
									currency, buyingRates[0], sellingRates[0], accType);
							accounts.add(accountDetails);
						}
						final ArrayList<AccountDetails> allAccounts = accounts;
						// Adapter and listener changes must happen on the UI thread, so this block
						// is posted there from the background thread.
						getActivity().runOnUiThread(new Runnable() {
							@Override public void run() {
								// Each load builds a new adapter, replacing the previous adapter
								// and its item click listener.
								adapter = new AccountListAdapter2(getActivity(),
						    			allAccounts, AccountListFragment.this);
								listView.setAdapter(adapter);
								listView.setOnItemClickListener(new AccountListClickListener(
										AccountListFragment.this, adapter));
								adapter.notifyDataSetChanged();
							}
						});
					} else {
						accountList = new ArrayList<HashMap<String, String>>();
					}
				}
				// Service use is recorded only after a status-1 fetch.
				if (status != 301) {
					if (status == 1) {
						BankHelper.recordServiceUse(getActivity(), "MLRQ");
					}
				}
			} catch (Exception ex) {
				// Any exception, including a missing status key, becomes status 4, which
				// onPostExecute shows as the retry dialog.
				status = 4;
				message = "An error occurred.";
				UiHelper.logConcatException(">>>>>>>>>>>>>>>>ERROR>>>", ex);
				// The message mentions the internet connection only when the device reports no
				// network.
				if (!AppUtils.isNetworkConnected(getActivity())) {
					message = 
							"An error occurred. Kindly check your internet connection";
				}
			}
			return null;
		}
		
		/**
		 * Shown before the fetch; onPostExecute hides it only for statuses 1 and 4.
		 */
		@Override public void onPreExecute() {
			loadingLayout.setVisibility(View.VISIBLE);
		}
		
		@Override public void onPostExecute(Boolean result) {
			try {
				ArrayList<HashMap<String, String>> newAccountList = new ArrayList<HashMap<String, String>>();
				// Status 301 skips all UI follow-up, leaving the keyboard, focus and selected
				// account untouched.
				if (status != 301) {
					if (getProgressDialog(AccountListFragment.this).isShowing()) {
						getProgressDialog(AccountListFragment.this).dismiss();
					}
					InputMethodManager imManager = (InputMethodManager) getActivity()
							.getSystemService(Activity.INPUT_METHOD_SERVICE);
					// The keyboard is hidden and focus cleared only when a view holds focus, so
					// there is always a window token to pass.
					if (getActivity().getCurrentFocus() != null) {
						imManager.hideSoftInputFromWindow(
								getActivity().getCurrentFocus().getWindowToken(), 0);
						getActivity().getCurrentFocus().clearFocus();
					}
					clearSelectedAccount(AccountListFragment.this);
					
					// Statuses other than 404, 1 and 4 fall through with the loading layout still
					// visible and no dialog.
					if (status == 404) {
						AppUtils.showSessionTimeoutDialog(getActivity());
					} else if (status == 1) {
						loadingLayout.setVisibility(View.GONE);		
						app.getSession().pendingAccount = "";
						// A status-1 fetch has just set accountList; when it is empty, the welcome
						// screen opens instead of the list.
						if (accountList.isEmpty()) {	
							Intent creationIntent = new Intent(getActivity(), WelcomeScreenForexActivity.class);
							startActivity(creationIntent, null);
						} else {
							selectedIndex = 0;
						}
					} else if (status == 4) {
						loadingLayout.setVisibility(View.GONE);
						clearSelectedAccount(AccountListFragment.this);
						app.getSession().pendingAccount = "";
						// RETRY is the dialog's OK button, which reopens the passcode screen
						// because status is 4.
						showAlertDialogFor(AccountListFragment.this, "Oops!", 
								message, "RETRY", "CANCEL");
					}
				}
			} catch (Exception ex) {
				// Any exception here, such as getActivity returning null after the fragment is
				// detached, is only logged.
				UiHelper.logConcatException(">>>>>>>exception>>>>", ex);
			}
		}
	}
	
	/**
	 * Show alert dialog for.
	 *
	 * @param accountListFragment the account list fragment
	 * @param infoPage the info page
	 * @param msg the msg
	 * @param success the success
	 * @param cancel the cancel
	 */
	public static void showAlertDialogFor(AccountListFragment accountListFragment,
			String infoPage, String msg, String success, String cancel) {
		accountListFragment.showAlertDialog(infoPage, msg, success, cancel);
	}

	/**
	 * Gets the progress dialog.
	 *
	 * @param accountListFragment the account list fragment
	 * @return the progress dialog
	 */
	public static ProgressDialog getProgressDialog(AccountListFragment accountListFragment) {
		return accountListFragment.progressDialog;
	}
	
	/**
	 * Clear selected account.
	 *
	 * @param accountListFragment the account list fragment
	 */
	public static void clearSelectedAccount(AccountListFragment accountListFragment) {
		accountListFragment.selectedAccount = "";
	}

	/**
	 * Sets the status.
	 *
	 * @param accountListFragment the account list fragment
	 * @param status the status
	 * @return the int
	 */
	public static int setStatus(AccountListFragment accountListFragment, int status) {
		// Sets the field read by the dialog's OK button: 0 makes OK only dismiss, while any other
		// value reopens the passcode screen.
		accountListFragment.status = status;
		return status;
	}
}
