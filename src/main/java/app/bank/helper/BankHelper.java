/*
 * Static helpers for a mobile banking client that read and write one private SharedPreferences
 * store, turn JSON into account, loan and configuration objects (often after decrypting it with
 * AesCipher), and compute service fees from tariff strings kept in that store. The fee methods
 * share one tariff format: comma-separated entries split on '*' into a code, a type, an amount and
 * an extra field, where the type picks a flat, proportional, banded or formula fee.
 * loadUserSession rebuilds the in-memory session on the application object from stored flags and
 * keys, then decrypts the saved accounts. Two account parsers can also overwrite the static
 * DashboardActivity.accountInfo selection. getSimSubscriberId reads a SIM subscriber id through
 * reflection, choosing its route by API level and telephony variant.
 */
package app.bank.helper;

import app.telephony.SimUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;

import app.device.InstallationId;
import app.error.AppException;
import app.log.UiHelper;
import app.net.AesCipher;
import app.ui.AccountInfo;
import app.ui.AccountsHolder;
import app.ui.AppConstants;
import app.ui.AppUtils;
import app.ui.HomeCardsConfig;
import app.ui.LatLngPoint;
import app.ui.RecordItem;
import app.ui.UserProfile;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ke.co.hfgroup.android.DashboardActivity;
import ke.co.hfgroup.android.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; everything it changes lives in SharedPreferences, the application's
 * session or DashboardActivity.accountInfo.
 */
public class BankHelper {

	/**
	 * Drop the first character of a string
	 * 
	 * @param text Text to shorten
	 * @return The text without its first character
	 */
	public static String removeFirstChar(String text) {
		// An empty string throws StringIndexOutOfBoundsException, because substring(1) needs a
		// length of at least 1; for example "abc" gives "bc".
		return text.substring(1);
	}

	/**
	 * Ensure the caller runs on the main thread
	 */
	public static void assertMainThread() {
		// Looper.myLooper() is null on a thread that has no looper, so such threads also fail this
		// check and get the exception.
		if (Looper.getMainLooper() != Looper.myLooper()) {
			throw new IllegalStateException("Must be called from the main thread.");
		}
	}

	/**
	 * Configure home screen cards visibility based on the user's dialing code
	 * 
	 * @param context App context
	 */
	public static HomeCardsConfig getHomeCardsConfig(Context context) {
		// Every helper here opens this same preference file name; a different name would read an
		// empty store and fall back to all defaults.
		SharedPreferences prefs = context.getSharedPreferences(
				"lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);

		HomeCardsConfig config = new HomeCardsConfig();

		// A missing dialing code is treated as "254", the same default loadUserSession uses, so a
		// user with no stored code gets the else branch.
		String mStoredDialCode = prefs.getString(
				"PS_USER_DIALING_CODE", "254");

		// These four codes only change the defaults passed to getBoolean, and a value saved under
		// a key wins in either branch. Compared with the other branch, the defaults here hide
		// stocks, deals and offers and show the map. Forex is shown in both branches, and the
		// calculator, headlines, mortgage and stock cards are hidden in both.
		if (mStoredDialCode.equals("250") || mStoredDialCode.equals("256")
				|| mStoredDialCode.equals("255")
				|| mStoredDialCode.equals("257")) {
			config.showStocks = prefs.getBoolean(
					"PS_HOME_CARDS_SHOW_STOCKS", false);
			config.showForex = prefs.getBoolean(
					"PS_HOME_CARDS_SHOW_FOREX", true);
			config.showForexCalc = prefs.getBoolean(
					"PS_HOME_CARDS_SHOW_FOREXCALC", false);
			config.showMap = prefs.getBoolean(
					"PS_HOME_CARDS_SHOW_MAP", true);
			config.showHeadlines = prefs.getBoolean(
					"PS_HOME_CARDS_SHOW_HEADLINES", false);
			config.showDeals = prefs.getBoolean(
					"PS_HOME_CARDS_SHOW_DEALS", false);
			config.showMortgage = prefs
					.getBoolean("PS_HOME_CARDS_SHOW_MORTGAGE", false);
			config.showOffers = prefs.getBoolean(
					"PS_HOME_CARDS_SHOW_OFFERS", false);
			config.showHfStock = prefs.getBoolean(
					"PS_HOME_CARDS_SHOW_HF_STOCK", false);

		} else {
			config.showStocks = prefs.getBoolean(
					"PS_HOME_CARDS_SHOW_STOCKS", true);
			config.showForex = prefs.getBoolean(
					"PS_HOME_CARDS_SHOW_FOREX", true);
			config.showForexCalc = prefs.getBoolean(
					"PS_HOME_CARDS_SHOW_FOREXCALC", false);
			config.showMap = prefs.getBoolean(
					"PS_HOME_CARDS_SHOW_MAP", false);
			config.showHeadlines = prefs.getBoolean(
					"PS_HOME_CARDS_SHOW_HEADLINES", false);
			config.showDeals = prefs.getBoolean(
					"PS_HOME_CARDS_SHOW_DEALS", true);
			config.showMortgage = prefs
					.getBoolean("PS_HOME_CARDS_SHOW_MORTGAGE", false);
			config.showOffers = prefs.getBoolean(
					"PS_HOME_CARDS_SHOW_OFFERS", true);
			config.showHfStock = prefs.getBoolean(
					"PS_HOME_CARDS_SHOW_HF_STOCK", false);
		}

		// The selection lists are read the same way for every dialing code; headlines default to
		// the comma list "1,2,3,4,5", while stocks and forex default to empty.
		config.myStocks = prefs
				.getString("PS_HOME_CARDS_MYSTOCKS", "");
		config.myForex = prefs.getString("PS_HOME_CARDS_MYFOREX", "");
		config.myHeadlines = prefs.getString(
				"PS_HOME_CARDS_MYHEADLINES", "1,2,3,4,5");

		return config;
	}

	/**
	 * Parses a list of account summaries stored in JSON format into a list
	 * 
	 * @param accountsStr account summary list in JSON format
	 * @return A list of {@link HashMap} each of which represents an account
	 */
	public static ArrayList<HashMap<String, String>> parseAccountsList(
			String accountsStr) {
		// An empty input returns an empty list; a null input throws on the equals call before any
		// parsing starts.
		ArrayList<HashMap<String, String>> myAccountList = new ArrayList<HashMap<String, String>>();

		String accounts_str = "acct_bal>>>>>>>>>>>>>>>>>>>>>>>>>>"
				+ "accountsStr" + " " + accountsStr + "\n\n\n";

		if (!accountsStr.equals("")) {
			try {
				// Expects a JSON array of objects. Each key is copied only when present, so the
				// maps can differ in which keys they hold. getString turns numbers into text, so a
				// balance of 1500 is stored as "1500".
				JSONArray jsonAccounts = new JSONArray(accountsStr);

				for (int i = 0; i < jsonAccounts.length(); i++) {
					HashMap<String, String> mAccount = new HashMap<String, String>();

					JSONObject jsonAcc = jsonAccounts.getJSONObject(i);

					if (jsonAcc.has("accName")) {
						mAccount.put("accName",
								jsonAcc.getString("accName"));
					}

					if (jsonAcc.has("accNum")) {
						mAccount.put(
								"accNum",
								jsonAcc.getString("accNum")
								);
					}

					if (jsonAcc.has("accType")) {
						mAccount.put(
								"accType",
								jsonAcc.getString("accType")
								);

					}

					if (jsonAcc.has(AccountsHolder.balanceKey)) {
						mAccount.put(
								AccountsHolder.balanceKey,
								jsonAcc.getString(AccountsHolder.balanceKey)
								);
					}

					if (jsonAcc.has("lgbal")) {
						mAccount.put(
								"lgbal",
								jsonAcc.getString("lgbal")
								);
					}

					if (jsonAcc.has("accCur")) {
						mAccount.put(
								"accCur",
								jsonAcc.getString("accCur")
								);

					}

					if (jsonAcc.has("type")) {
						mAccount.put(
								"type",
								jsonAcc.getString("type")
								);

					}

					if (jsonAcc.has("target")) {
						mAccount.put(
								"target",
								jsonAcc.getString("target")
								);
					}

					if (jsonAcc.has("title")) {
						mAccount.put("title",
								jsonAcc.getString("title"));
					}

					if (jsonAcc.has("summary")) {
						mAccount.put(
								"summary",
								jsonAcc.getString("summary")
								);

					}

					if (jsonAcc.has("date")) {
						mAccount.put(
								"date",
								jsonAcc.getString("date")
								);

					}

					if (jsonAcc.has("nmtargets")) {
						mAccount.put(
								"nmtargets",
								jsonAcc.getString("nmtargets")
								);

					}

					if (jsonAcc.has("bkbal")) {
						mAccount.put(
								"bkbal",
								jsonAcc.getString("bkbal")
								);

					}

					myAccountList.add(mAccount);

					// Keeps the shared dashboard selection current: when this entry's accNum
					// matches the selected account, the fresh map replaces it, so later reads see
					// the new balances. Each entry needs accNum and DashboardActivity.accountInfo
					// must be set; otherwise a NullPointerException is thrown, which the
					// JSONException catch does not take, so it reaches the caller.
					if (mAccount.get("accNum").equals(
							DashboardActivity.accountInfo.get("accNum"))) {
						DashboardActivity.accountInfo = mAccount;
					}
				}
			} catch (JSONException e) {
				// A malformed entry stops the loop here, but the maps already added are still
				// returned, so the result can be a leading part of the array.
				UiHelper.logConcatException("APP MAP ERROR>>>>>>>>>>>>>>>>>>>>>>>>>>",
						e);
			}
		}

		return myAccountList;

	}

	/**
	 * Parses a JSON object of account summaries into a list
	 * 
	 * @param accountsStr The JSON-formatted account summaries list 
	 * @return A list of accounts represented by {@link HashMap}
	 */
	public static ArrayList<HashMap<String, String>> parseAccountsMap(
			String accountsStr) {
		ArrayList<HashMap<String, String>> accountsList = new ArrayList<HashMap<String, String>>();

		if (!accountsStr.equals("")) {
			try {
				// Expects a JSON object whose values are account objects; the outer keys are only
				// used to reach those values, and the list follows the object's key iteration
				// order.
				JSONObject jsonAccounts = new JSONObject(accountsStr);

				Iterator<String> accounts = jsonAccounts.keys();

				while (accounts.hasNext()) {
					HashMap<String, String> mAccount = new HashMap<String, String>();

					JSONObject jsonAcc = jsonAccounts.getJSONObject(accounts
							.next());

					// All four keys are required. A missing one raises JSONException, the empty
					// catch drops it, and the list keeps only the accounts read before it.
					mAccount.put("accName", jsonAcc.getString("accName"));
					mAccount.put("accNum", jsonAcc.getString("accNum"));
					mAccount.put("type", jsonAcc.getString("type"));
					mAccount.put("accType", jsonAcc.getString("accType"));

					accountsList.add(mAccount);
				}
			} catch (JSONException e) {
			}
		}

		return accountsList;

	}

	/**
	 * Parse app configuration parameters stored in JSON format into
	 * {@link UserProfile} object
	 * 
	 * @param appConfigs String containing JSON-formatted app configuration
	 * @return {@link UserProfile} object containing app configuration parameters
	 */
	public static UserProfile parseAppConfig(String appConfigs) {

		// Fields are filled one at a time into this profile, so on any failure the caller gets a
		// partly filled profile and never null.
		UserProfile appconfigs = new UserProfile();

		try {

			// Every key read from here through invitemsg must be present, and they are read in
			// this order. The first missing or mistyped key throws, and every field after it,
			// including all the optional ones below, keeps its UserProfile default.
			JSONObject jsonAccounts = new JSONObject(appConfigs);

			appconfigs.websiteUrl = jsonAccounts.getString("w");
			appconfigs.email = jsonAccounts.getString("e");
			appconfigs.phone = jsonAccounts.getString("p");
			jsonAccounts.getString("g");
			appconfigs.tariff = jsonAccounts.getString("t");
			appconfigs.fee = jsonAccounts.getString("f");
			jsonAccounts.getString("l");
			jsonAccounts.getString("v").trim();
			appconfigs.feePercent = jsonAccounts.getString("fp");
			appconfigs.feeExtra = jsonAccounts.getString("fe");
			appconfigs.airtelPref = jsonAccounts.getString("airtelPref");
			appconfigs.yuPref = jsonAccounts.getString("yuPref");
			jsonAccounts.getInt("agentcodelength");
			jsonAccounts.getString("inviteimg");
			appconfigs.inviteMessage = jsonAccounts.getString("invitemsg");
			
			// Optional rates: an empty string leaves the default. Non-numeric text throws
			// NumberFormatException, which the outer catch takes, so the remaining optional keys
			// are skipped. For example "0.5" sets the rate to 0.5.
			if (jsonAccounts.has("redeemairtrate")) {
				String rate = jsonAccounts.getString("redeemairtrate");
				if(!rate.equals("")){
					appconfigs.redeemAirtimeRate=Double.parseDouble(rate);
				}
			}
			if (jsonAccounts.has("redeemcashrate")) {
				String rate = jsonAccounts.getString("redeemcashrate");
				if(!rate.equals("")){
					appconfigs.redeemCashRate=Double.parseDouble(rate);
				}
			}
			
			if (jsonAccounts.has("redeempaybillrate")) {
				String rate = jsonAccounts.getString("redeempaybillrate");
				if(!rate.equals("")){
					appconfigs.redeemPaybillRate=Double.parseDouble(rate);
				}
			}
			
			if (jsonAccounts.has("redeem_airtime_options")) {
				appconfigs.redeemAirtimeOptions=jsonAccounts.getString("redeem_airtime_options");
			}
			
			if (jsonAccounts.has("bank_message")) {
				appconfigs.bankMessage=jsonAccounts.getString("bank_message");
			}
			
			if (jsonAccounts.has("limits")) {
				appconfigs.limits=jsonAccounts.getString("limits");
			}
			
			if (jsonAccounts.has("neg_msg")) {
				appconfigs.negMsg=jsonAccounts.getString("neg_msg");
			}
			
			if (jsonAccounts.has("neg_enabled")) {
				appconfigs.negEnabled=jsonAccounts.getString("neg_enabled");
			}
			if (jsonAccounts.has("fixed_save_periods")) {
				appconfigs.fixedSavePeriods=jsonAccounts.getString("fixed_save_periods");
			}
			if (jsonAccounts.has("target_save_periods")) {
				appconfigs.targetSavePeriods=jsonAccounts.getString("target_save_periods");
			}
			
			if (jsonAccounts.has("areas")){
				appconfigs.areas=jsonAccounts.getString("areas");
			}
		} catch (Exception e) {

		}

		return appconfigs;

	}

	/**
	 * Convert a phone number from local format to international format
	 * without the leading plus sign
	 * 
	 * @param accountName Phone number to convert
	 * @param dialingCode country dial code
	 * @return Converted phone number
	 */
	public static String normalizePhoneNumber(String accountName,
			String dialingCode) {
		// All whitespace is removed, not only at the ends, so "0700 123 456" becomes "0700123456"
		// before the prefix rules run.
		String formatedName = accountName.trim().replaceAll("\\s", "");

		// The order of checks matters. A number that already starts with the code is kept.
		// Otherwise a leading plus is dropped, a leading zero is replaced by the code, and
		// anything else gets the code in front. With "254": "0700123456", "+254700123456" and
		// "700123456" all become "254700123456". A number with another country's prefix, such as
		// "+1555", only loses the plus and becomes "1555".
		if (!formatedName.startsWith(dialingCode)) {
			if (formatedName.startsWith("+"))
				formatedName = formatedName.substring(1);
			else if (formatedName.startsWith("0"))
				formatedName = UiHelper.newBuilder(dialingCode)
						.append(formatedName.substring(1)).toString();
			else
				formatedName = UiHelper.concat(dialingCode, formatedName);
		}

		return formatedName;
	}

	/**
	 * Get stored app configuration parameters
	 * 
	 * @param context App context
	 * @return {@link UserProfile} object containing app config parameters
	 */
	public static UserProfile getAppConfig(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);

		// An empty stored string skips parsing and returns a default profile. Any other string
		// goes through parseAppConfig, which catches everything and so never throws, but may
		// return a partly filled profile.
		String appConfigs = prefs.getString("PS_APP_CONFIGS", "");

		UserProfile uProfile = new UserProfile();
		if (!appConfigs.equals("")) {
			uProfile = parseAppConfig(appConfigs);
		}

		return uProfile;
	}

	/**
	 * Parses an account summary stored in JSON format into a hash map
	 * 
	 * @param accountStr The JSON-formatted account summary
	 * @return account info represented by {@link HashMap}
	 */
	public static HashMap<String, String> parseAccount(String accountStr) {
		// All four keys are required. A missing one prints the stack trace, and the map keeps only
		// the keys put before it, in the order accName, accNum, type, accType.
		HashMap<String, String> myAccount = new HashMap<String, String>();
		if (!accountStr.equals("")) {
			try {
				JSONObject account_json_obj = new JSONObject(accountStr);

				myAccount.put("accName", account_json_obj.getString("accName"));
				myAccount.put("accNum", account_json_obj.getString("accNum"));
				myAccount.put("type", account_json_obj.getString("type"));
				myAccount.put("accType", account_json_obj.getString("accType"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return myAccount;
	}

	/**
	 * Get Kenya Country details
	 * 
	 * @return {@link AccountInfo} Kenya country details
	 */
	public static AccountInfo getKenyaCountry() {
		return new AccountInfo("KE", "Kenya", "+254");
	}

	/**
	 * Load user session credentials to memory from storage
	 * 
	 * One load at a time: its key steps swap the application's key while another load (Home runs
	 * two startup loads at once) may be decrypting the accounts with it.
	 */
	public static synchronized void loadUserSession(Context context,
			MyApplication appInstance) {
		SharedPreferences session = context.getSharedPreferences(
				"lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);

		// This method never commits the editor itself; it only hands it to syncUserKeys.
		SharedPreferences.Editor editor = session.edit();
		MyApplication appInstanceCopy;

		// With no application passed in, context must be an Activity. Any other Context throws
		// ClassCastException here, outside the try, so the exception reaches the caller.
		if (appInstance == null) {
			appInstanceCopy = (MyApplication) (((Activity) context)
					.getApplication());
		} else {
			appInstanceCopy = appInstance;
		}

		AccountsHolder sessionCopy = appInstanceCopy.getSession();
		// An existing session object is reused when there is one, so any field not set below keeps
		// its earlier value.
		sessionCopy = sessionCopy != null ? sessionCopy : new AccountsHolder();

		try {
			boolean isLoggedIn = session.getBoolean(
					"PS_USER_LOGGED_IN", false);
			boolean isMkAccountLinked = session.getBoolean(
					"PS_USER_LOGGED_IN_MK", false);
			boolean isLoggedInCard = session.getBoolean(
					"PS_USER_LOGGED_IN_CARD", false);
			String phoneNumber = session.getString(
					"PS_USER_PHONE_NUMBER", "");
			String mkAccountNumber = session.getString(
					"PS_USER_MK_ACCOUNT_NO", "");
			String dialingCode = session.getString(
					"PS_USER_DIALING_CODE", "254");
			String userName = session.getString("PS_USER_NAME", "Me");
			String profileImageUrl = session.getString("PS_USER_IMAGE_URL",
					"");
			String backImageUrl = session.getString("PS_BACK_IMAGE_URL",
					"");
			String dob = session.getString("PS_USER_DOB", "");
			String gender = session.getString("PS_USER_GENDER", "");
			String email = session.getString(
					"PS_USER_EMAIL_ADDRESS", "");
			String idNumber = session.getString("PS_USER_ID_NUMBER",
					"");
			String accountsStr = session.getString(
					"PS_USER_ACCOUNTS", "");
			String myAccount = session.getString("PS_DEFAULT_ACCOUNT",
					"");

			// An empty stored name is replaced by "Me", the same value used when the key is
			// absent.
			userName = userName.equals("") ? "Me" : userName;

			boolean registeredOnMobiLoan = session.getBoolean(
					"PS_USER_REGISTERED_ON_MOBILOAN", false);
			boolean keySynced = session
					.getBoolean("PS_USER_KEY_SYNCED", false);

			// The three login flags are checked in priority order, so only one branch runs even
			// when several are set. Only the card branch accepts an empty phone number, using "0"
			// as the alias, and it installs a placeholder default account whose four fields are
			// all "0".
			if (isLoggedIn) {
				sessionCopy.isFiltered = isLoggedIn;
				sessionCopy.setAlias(phoneNumber);
				sessionCopy.profileImagePath = profileImageUrl;
				sessionCopy.backImagePath = backImageUrl;
				sessionCopy.isLinked = isMkAccountLinked;
				sessionCopy.installationId = InstallationId
						.getInstallationId(context);
				sessionCopy.subscriberId = AppUtils
						.getSubscriberIdentifier(context, appInstanceCopy);
			} else if (isMkAccountLinked) {
				sessionCopy.isLinked = isMkAccountLinked;
				sessionCopy.setAlias(phoneNumber);
				sessionCopy.installationId = InstallationId
						.getInstallationId(context);
				sessionCopy.subscriberId = AppUtils
						.getSubscriberIdentifier(context, appInstanceCopy);
				sessionCopy.profileImagePath = profileImageUrl;
				sessionCopy.backImagePath = backImageUrl;
			} else if (isLoggedInCard) {
				sessionCopy.isSelected = isLoggedInCard;
				sessionCopy.setAlias(phoneNumber.equals("") ? "0" : phoneNumber);
				sessionCopy.installationId = InstallationId
						.getInstallationId(context);
				sessionCopy.subscriberId = AppUtils
						.getSubscriberIdentifier(context, appInstanceCopy);
				sessionCopy.profileImagePath = profileImageUrl;
				sessionCopy.backImagePath = backImageUrl;

				HashMap<String, String> myDefaultAccount = new HashMap<String, String>();
				myDefaultAccount.put("accName", "0");
				myDefaultAccount.put("accNum", "0");
				myDefaultAccount.put("type", "0");
				myDefaultAccount.put("accType", "0");

				sessionCopy.defaultAccount = myDefaultAccount;
			}

			// These fields are set whatever the login state, including when no flag is set at all.
			sessionCopy.keySynced = keySynced;
			sessionCopy.setReference(dialingCode);
			sessionCopy.setDisplayName(userName);
			sessionCopy.balance = email;

			// The session is installed before the key steps because the checks below read the
			// flags back through appInstanceCopy.getSession().
			appInstanceCopy.setSession(sessionCopy);

			// A synced key is restored, and only a failed user-key restore falls back to a full
			// sync. An unsynced user who is logged in or linked is synced. Anyone else gets both
			// keys restored; the card branch and the no-login branch take identical steps.
			if (sessionCopy.keySynced) {
				AppUtils.restoreAppKey(appInstanceCopy, session);
				if (!AppUtils.restoreUserKey(appInstanceCopy, session))
					AppUtils.syncUserKeys(context, editor, appInstanceCopy,
							session);
			} else {
				if (appInstanceCopy.getSession().isFiltered
						|| appInstanceCopy.getSession().isLinked) {
					AppUtils.syncUserKeys(context, editor, appInstanceCopy,
							session);
				} else if (appInstanceCopy.getSession().isSelected) {
					AppUtils.restoreAppKey(appInstanceCopy, session);
					AppUtils.restoreUserKey(appInstanceCopy, session);
				} else {
					AppUtils.restoreAppKey(appInstanceCopy, session);
					AppUtils.restoreUserKey(appInstanceCopy, session);
				}
			}

			// Accounts are decrypted only for a fully logged-in user, and only after the key steps
			// above; those steps are why concurrent loads are serialised by synchronized.
			if (sessionCopy.isFiltered) {
				AesCipher cipher = new AesCipher(appInstanceCopy, true);

				try {
					String accountsLis = new String(cipher
							.decrypt(accountsStr)).trim();
					String accountString = new String(cipher.decrypt(myAccount))
							.trim();

					// Both decrypted strings are trimmed before parsing. parseAccountsMap and
					// parseAccount swallow JSON errors, so a bad plaintext gives empty or partial
					// results here, not an exception.
					appInstanceCopy.getSession().setAccounts(parseAccountsMap(accountsLis));
					appInstanceCopy.getSession().defaultAccount = parseAccount(accountString);
					appInstanceCopy.getSession().isFiltered = true;


				} catch (Exception e) {
					// A decrypt failure marks the user as not logged in for this session only; the
					// stored preferences are left unchanged.
					appInstanceCopy.getSession().isFiltered = false;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Parse list of account summaries stored in encrypted JSON format into a list
	 * 
	 * @param accountsStr The encrypted JSON-formated account summaries
	 * @param cipher A cipher instance for decrypting the accountsStr
	 * @return A list of accounts represented by {@link HashMap}
	 */
	public static ArrayList<HashMap<String, String>> decryptAccountGroups(
			String accountsStr, AesCipher cipher) {
		ArrayList<HashMap<String, String>> myAccountList = new ArrayList<HashMap<String, String>>();

		// Decryption runs outside the try, so a cipher failure reaches the caller; an empty
		// plaintext returns an empty list.
		accountsStr = new String(cipher.decrypt(accountsStr)).trim();

		String accounts_str = "acct_bal>>>>>>>>>>>>>>>>>>>>>>>>>>"
				+ "accountsStr" + " " + accountsStr + "\n\n\n";
		if (!accountsStr.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(accountsStr);

				// Groups are read from the optional keys "8", "9" and "10", each holding a JSON
				// array. Entries are appended group by group, so the list holds group 8 first,
				// then 9, then 10.
				if (jsonObject.has("8")) {
					String dBalancesTemp = jsonObject.getString("8");
					JSONArray jsonArrTransactions = new JSONArray(dBalancesTemp);
					for (int i = 0; i < jsonArrTransactions.length(); i++) {
						HashMap<String, String> b;

						b = new HashMap<String, String>();
						JSONObject jsonObjBB = jsonArrTransactions
								.getJSONObject(i);

						// Only the six listed keys are copied, each when present; an entry that
						// has none of them still adds an empty map.
						if (jsonObjBB.has("accNum")) {
							b.put("accNum", jsonObjBB.getString("accNum"));
						}

						if (jsonObjBB.has(AccountsHolder.balanceKey)) {
							b.put(AccountsHolder.balanceKey, jsonObjBB.getString(AccountsHolder.balanceKey));
						}

						if (jsonObjBB.has("lgbal")) {
							b.put("lgbal", jsonObjBB.getString("lgbal"));
						}

						if (jsonObjBB.has("accCur")) {
							b.put("accCur", jsonObjBB.getString("accCur"));
						}

						if (jsonObjBB.has("forex")) {
							b.put("forex", jsonObjBB.getString("forex"));
						}

						if (jsonObjBB.has("accType")) {
							b.put("accType", jsonObjBB.getString("accType"));
						}

						myAccountList.add(b);

					}
				}

				// The per-entry copy is the same as for group "8". A malformed entry in any group
				// stops all later entries and groups, and the entries added before it are still
				// returned.
				if (jsonObject.has("9")) {
					String dBalancesTemp = jsonObject.getString("9");
					JSONArray jsonArrTransactions = new JSONArray(dBalancesTemp);
					for (int i = 0; i < jsonArrTransactions.length(); i++) {
						HashMap<String, String> b;

						b = new HashMap<String, String>();
						JSONObject jsonObjBB = jsonArrTransactions
								.getJSONObject(i);

						if (jsonObjBB.has("accNum")) {
							b.put("accNum", jsonObjBB.getString("accNum"));
						}

						if (jsonObjBB.has(AccountsHolder.balanceKey)) {
							b.put(AccountsHolder.balanceKey, jsonObjBB.getString(AccountsHolder.balanceKey));
						}

						if (jsonObjBB.has("lgbal")) {
							b.put("lgbal", jsonObjBB.getString("lgbal"));
						}

						if (jsonObjBB.has("accCur")) {
							b.put("accCur", jsonObjBB.getString("accCur"));
						}

						if (jsonObjBB.has("forex")) {
							b.put("forex", jsonObjBB.getString("forex"));
						}

						if (jsonObjBB.has("accType")) {
							b.put("accType", jsonObjBB.getString("accType"));
						}

						myAccountList.add(b);

					}
				}

				if (jsonObject.has("10")) {
					String dBalancesTemp = jsonObject.getString("10");
					JSONArray jsonArrTransactions = new JSONArray(dBalancesTemp);
					for (int i = 0; i < jsonArrTransactions.length(); i++) {
						HashMap<String, String> b;

						b = new HashMap<String, String>();
						JSONObject jsonObjBB = jsonArrTransactions
								.getJSONObject(i);

						if (jsonObjBB.has("accNum")) {
							b.put("accNum", jsonObjBB.getString("accNum"));
						}

						if (jsonObjBB.has(AccountsHolder.balanceKey)) {
							b.put(AccountsHolder.balanceKey, jsonObjBB.getString(AccountsHolder.balanceKey));
						}

						if (jsonObjBB.has("lgbal")) {
							b.put("lgbal", jsonObjBB.getString("lgbal"));
						}

						if (jsonObjBB.has("accCur")) {
							b.put("accCur", jsonObjBB.getString("accCur"));
						}

						if (jsonObjBB.has("forex")) {
							b.put("forex", jsonObjBB.getString("forex"));
						}

						if (jsonObjBB.has("accType")) {
							b.put(
									"accType",
									jsonObjBB.getString("accType"));
						}

						myAccountList.add(b);

					}
				}
				
			} catch (JSONException e) {
				UiHelper.logConcatException("APP MAP ERROR>>>>>>>>>>>>>>>>>>>>>>>>>> 123 ",
						e);
			}

		}

		String accounts = ">>>>>>     " + myAccountList;

		return myAccountList;

	}

	/**
	 * Decrypt an encrypted list of accounts
	 * 
	 * @param accountsStr Encrypted account list
	 * @param cipher A cipher for decrypting the accounts list
	 * @return A list of accounts
	 */
	public static ArrayList<HashMap<String, String>> decryptAccountList(
			String accountsStr, AesCipher cipher) {

		// Decrypts, then delegates to parseAccountsList, so this shares its update of
		// DashboardActivity.accountInfo and its need for accNum in every entry; decryption errors
		// reach the caller.
		ArrayList<HashMap<String, String>> myAccountList = parseAccountsList(new String(
				cipher.decrypt(accountsStr)).trim());

		String accounts = ">>>>>>     " + myAccountList;

		return myAccountList;

	}

	/**
	 * Decrypt an encrypted list of accounts, leaving out those of type 1
	 * 
	 * @param accountsStr Encrypted account list
	 * @param cipher A cipher for decrypting the accounts list
	 * @return A list of eligible accounts
	 */
	public static ArrayList<HashMap<String, String>> decryptTransferAccounts(
			String accountsStr, AesCipher cipher) {
		ArrayList<HashMap<String, String>> myAccountList = new ArrayList<HashMap<String, String>>();

		accountsStr = new String(cipher.decrypt(accountsStr)).trim();

		if (!accountsStr.equals("")) {
			try {
				JSONArray jsonAccounts = new JSONArray(accountsStr);

				for (int i = 0; i < jsonAccounts.length(); i++) {
					HashMap<String, String> mAccount = new HashMap<String, String>();

					JSONObject jsonAcc = jsonAccounts.getJSONObject(i);

					// All seven values are read before the type filter, so even an entry that is
					// left out must carry every key. A missing key ends parsing, and the catch
					// returns only the entries kept before it.
					mAccount.put("accName", jsonAcc.getString("accName"));
					mAccount.put("accNum", jsonAcc.getString("accNum"));
					mAccount.put("type", jsonAcc.getString("type"));
					mAccount.put("accType", jsonAcc.getString("accType"));
					mAccount.put(AccountsHolder.balanceKey, jsonAcc.getString(AccountsHolder.balanceKey));
					mAccount.put("lgbal", jsonAcc.getString("lgbal"));
					mAccount.put("accCur", jsonAcc.getString("accCur"));

					// Only entries whose type is exactly the string "1" are left out; for example
					// types "0" and "2" are kept.
					if(!jsonAcc.getString("type").equals("1"))
					myAccountList.add(mAccount);
				}
			} catch (JSONException e) {
			}
		}

		return myAccountList;
	}

	/**
	 * Parse list of loans stored in JSON format into a list
	 * 
	 * @param accountsStr The JSON-formatted list of loans
	 * @return A list of loan accounts represented by {@link HashMap}
	 */
	public static ArrayList<HashMap<String, String>> parseLoans(
			String accountsStr) {
		// An empty input gives an empty list. Each loan needs all five keys; the first missing key
		// ends parsing without a log, keeping the loans read before it.
		ArrayList<HashMap<String, String>> myAccountList = new ArrayList<HashMap<String, String>>();

		if (!accountsStr.equals("")) {
			try {
				JSONArray jsonAccounts = new JSONArray(accountsStr);

				for (int i = 0; i < jsonAccounts.length(); i++) {
					HashMap<String, String> mAccount = new HashMap<String, String>();

					JSONObject jsonAcc = jsonAccounts.getJSONObject(i);

					mAccount.put("loan_balance",
							jsonAcc.getString("loan_balance"));
					mAccount.put("loan_product",
							jsonAcc.getString("loan_product"));
					mAccount.put("loan_account",
							jsonAcc.getString("loan_account"));
					mAccount.put("amount_repaid",
							jsonAcc.getString("amount_repaid"));
					mAccount.put("loan_maturity",
							jsonAcc.getString("loan_maturity"));

					myAccountList.add(mAccount);
				}
			} catch (JSONException e) {
			}
		}

		String accounts = ">>>>>>     " + myAccountList;

		return myAccountList;

	}

	/**
	 * Get tariff for a specified service 
	 * 
	 * @param service Service whose tariff is required
	 * @return The service tariff info represented by {@link RecordItem}
	 */
	public static RecordItem findServiceTariff(Context context, String service) {
		RecordItem item;

		try {
			SharedPreferences prefs = context.getSharedPreferences(
					"lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);

			String tariffsStr = prefs.getString(
					"PS_SERVICES_TARIFFS", "");

			String tariffs = "Monthly>>>>>>>>>>>>>>   tariffs  ::::  "
					+ tariffsStr;
			String serv = ">>>>>>>>>>>>>>   service  ::::  " + service;

			// Here the entry fields are code*type*extra, so the third field becomes extra and the
			// amount passed to RecordItem is always 0. For example "MLRQ7*3*0-5000:100" gives type
			// 3 and extra "0-5000:100".
			String[] rangeList = tariffsStr.split(",");

			for (int i = 0; i < rangeList.length; i++) {
				String[] serviceDetails = rangeList[i].split("\\*");

				String serv2 = serviceDetails[0].trim();

				double fee = 0;

				// The first entry with a matching code wins, so a later duplicate is never seen.
				// The type is parsed without trimming, so a value like " 3" throws and the method
				// returns null.
				if (serv2.equals(service)) {
					int type = Integer.parseInt(serviceDetails[1]);
					String extra = serviceDetails[2].trim();

					item = new RecordItem(serv2, "", fee, type, extra);

					return item;
				}
			}
		} catch (Exception e) {
			UiHelper.logConcatException("Exception: ", e);
		}

		// null means no entry matched or the matching entry could not be parsed; callers that read
		// fields of the result must handle it.
		return null;
	}

	/**
	 * Get tariff for a specified service 
	 * 
	 * @param service Service whose tariff is required
	 * @return The service tariff info represented by {@link RecordItem}
	 */
	public static RecordItem findTariff(Context context, String service) {
		RecordItem item;

		try {
			SharedPreferences prefs = context.getSharedPreferences(
					"lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);

			// MLRQ12 is charged with the tariff of MLRQ2; the alias is applied before the lookup.
			if (service.equals("MLRQ12")) {
				service = "MLRQ2";
			}

			String tariffsStr = prefs.getString(
					"PS_SERVICES_TARIFFS", "");

			String tariffs = ">>>>>>>>>>>>>>   tariffs  ::::  " + tariffsStr;
			String serv = ">>>>>>>>>>>>>>   service  ::::  " + service;

			String[] rangeList = tariffsStr.split(",");

			for (int i = 0; i < rangeList.length; i++) {
				String[] serviceDetails = rangeList[i].split("\\*");

				String serv2 = serviceDetails[0].trim();

				double fee;
				String extra = "";

				// Unlike findServiceTariff, the third field is the amount and an optional fourth
				// field is extra: "IFT*2*0.01" gives type 2, amount 0.01 and extra "".
				// Double.parseDouble accepts surrounding spaces, but Integer.parseInt does not.
				if (serv2.equals(service)) {
					int type = Integer.parseInt(serviceDetails[1]);
					fee = Double.parseDouble(serviceDetails[2]);

					extra = serviceDetails.length > 3 ? serviceDetails[3]
							.trim() : "";

					item = new RecordItem(serv2, "", fee, type, extra);

					return item;
				}
			}
		} catch (Exception e) {
			// Any parse failure is logged and treated as if no tariff existed.
			UiHelper.logConcatException("Exception: ", e);
		}

		return null;
	}

	/**
	 * Get the tariff rate of a service; a type 4 tariff gives the rate of the range holding the
	 * amount
	 * 
	 * @return The rate, or 0 when the service has no tariff
	 */
	public static double getFeeRate(Context context, String service,
			String amount, MyApplication appInstance) {
		// No tariff gives 0; for every type other than 4, the stored amount is returned as the
		// rate.
		RecordItem item = findTariff(context, service);

		if (item == null)
			return 0;

		// The type 4 extra is a '^'-separated list of low-high:rate bands with both ends
		// inclusive, and the first match wins. Extra "0-1000:0.02^1001-5000:0.015" with amount
		// "2,500" gives 0.015. An amount between bands, such as 1000.5, or a parse error falls
		// back to item.amount.
		if (item.count == 4) {
			try {
				DecimalFormat df = new DecimalFormat("#,###");
				// The current locale's grouping character is removed before parsing, so "2,500"
				// becomes 2500.0 where that character is a comma.
				double value = Double.parseDouble(amount.replace(String.valueOf(
						df.getDecimalFormatSymbols().getGroupingSeparator()), ""));
				String[] rangeList = item.extra.split("\\^");

				for (int i = 0; i < rangeList.length; i++) {
					String[] rangeDetails = rangeList[i].split("\\:");
					String[] rangeItems = rangeDetails[0].split("-");

					if (value >= Double.parseDouble(rangeItems[0])
							&& value <= Double.parseDouble(rangeItems[1]))
						return Double.parseDouble(rangeDetails[1]);
				}
			} catch (Exception e) {
				UiHelper.logConcatException("Exception: ", e);
			}
		}

		return item.amount;
	}

	/**
	 * Computes a loan-related fee from the service's tariff through findServiceTariff, after
	 * renaming the loan codes MLRQ1, MLRQ12, MLRQ3 and MLRQ6 to MLRQ7, MLRQ8, MLRQ9 and MLRQ10.
	 * valuet is the period count n in type 6 and a divisor in type 5.
	 */
	public static double calculateLoanFee(Context context, String service,
			String amount, MyApplication appInstance, long valuet) {
		RecordItem item;

		double fee = 0;
		// Exemption gate: when the default account's accType is one of these two codes, any
		// service outside this list costs 0. It runs before the try, so a session with no default
		// account or no accType throws NullPointerException to the caller.
		if ((appInstance.getSession().defaultAccount.get("accType")
				.equals("31705") || appInstance.getSession().defaultAccount.get(
				"accType").equals("31111"))
				&& !(service.equals("MLRQ1")|| service.equals("MLRQ2")
						|| service.equals("MLRQ3")
						|| service.equals("MLRQ6")
						|| service.equals("MLRQ12")
						|| service.equals("MLTOPUP1")
						|| service.equals("MLTOPUP3")
						|| service.equals("MLTOPUP6")
						|| service.equals("MLTOPUP12")
						|| service.equals("SCHLNINTEREST") 
						|| service.equals("SCHLNPROCESSINGFEE")
						|| service.equals("IFT") || service.equals("RTGS")
						|| service.equals("PLNKA2A")
						|| service.equals("PLNKA2C")
						|| service.equals("PLNKA2P")))
			return fee;

		try {
			DecimalFormat df = new DecimalFormat("#,###");

			char thousandSeparator = df.getDecimalFormatSymbols()
					.getGroupingSeparator();

			// fee starts as the entered amount and is reused as the result in the branches below.
			fee = Double.parseDouble(amount.toString().replace(
					String.valueOf(thousandSeparator), ""));

			// Only these four codes are renamed; MLRQ2 and every other code is looked up as given.
			if (service.equals("MLRQ1"))
				service = "MLRQ7";
			else if (service.equals("MLRQ12"))
				service = "MLRQ8";
			else if (service.equals("MLRQ3"))
				service = "MLRQ9";
			else if (service.equals("MLRQ6"))
				service = "MLRQ10";

			// findServiceTariff always sets amount to 0, so types 1 and 2 yield 0 here. A null
			// result fails on item.extra, and the catch returns 0.
			item = findServiceTariff(context, service);

			String serviceLog = ">>>>>>>>>  selected service code >>>>>"
					+ service;

			String extraLog = ">>>>>>>>>  getExtra >>>>>" + item.extra;
			String typeLog = ">>>>>>>>>  getType >>>>>" + item.count;

			if (item.count == 1) {
				return item.amount;
			} else if (item.count == 2) {
				fee = item.amount * fee;

				return fee;

			} else if (item.count == 3) {

				// Type 3 returns the flat fee of the band that holds the amount. Extra
				// "0-5000:100^5001-20000:250" with amount 8000 gives 250. An amount in no band
				// falls through to item.amount.
				String trangeList = item.extra;

				String[] rangeList = trangeList.split("\\^");

				// split drops trailing empty strings, so only an extra made entirely of '^'
				// characters gives length 0. An empty extra gives one empty entry, whose parse
				// throws and ends in the catch.
				if (rangeList.length == 0)
					return item.amount;

				for (int i = 0; i < rangeList.length; i++) {
					String item2 = rangeList[i];

					String[] rangeDetails = item2.split("\\:");

					String[] rangeItems = rangeDetails[0].split("-");

					double lowerBound = Double.parseDouble(rangeItems[0]);

					double upperBound = Double.parseDouble(rangeItems[1]);

					if (fee >= lowerBound && fee <= upperBound) {
						fee = Double.parseDouble(rangeDetails[1]);

						return fee;
					}
				}
			} else if (item.count == 4) {
				// Type 4 multiplies the amount by the rate of the matching band: extra
				// "0-10000:0.03" with amount 4000 gives 120.
				String trangeList = item.extra;

				String[] rangeList = trangeList.split("\\^");

				if (rangeList.length == 0)
					return item.amount * fee;

				for (int i = 0; i < rangeList.length; i++) {
					String item2 = rangeList[i];

					String[] rangeDetails = item2.split("\\:");

					String[] rangeItems = rangeDetails[0].split("-");

					double lowerBound = Double.parseDouble(rangeItems[0]);

					double upperBound = Double.parseDouble(rangeItems[1]);

					if (fee >= lowerBound && fee <= upperBound) {
						fee = Double.parseDouble(rangeDetails[1]) * fee;

						return fee;
					}
				}

				return item.amount * fee;
			} else if (item.count == 5) {
				// The type 5 extra is a^b^c, and all three must parse as numbers or the catch
				// returns 0. interest becomes a/1200.
				String extra = item.extra;

				String[] details = extra.split("\\^");

				double amount_tot = Double.parseDouble(details[0]);
				double comm = Double.parseDouble(details[1]);
				double int_tot = Double.parseDouble(details[2]);
				double interest = amount_tot / 12;
				interest = interest / 100;

				String loanLog = "amount >>>>>>> " + fee + ">>>>>>>> comm >>>>>>>" + comm + ">>>>>>>> interest >>>>>>>" + interest + ">>>>>>>> tax >>>>>>>" + int_tot;

                // Multiplying by 12 undoes the division above, so loanBalance is a percent of the
                // amount. With a = 12, amount 12000 and valuet 12: loanBalance is 1440, schFee is
                // 1440/12 = 120, and the result is 120 + 12000/12 = 1120.
                double loanBalance = (interest * 12) * fee;
                
                double schFee = valuet / 12.0 * loanBalance / valuet;
                
                loanBalance = schFee + (fee/valuet);
                
                return loanBalance;
                
			} else if (item.count == 6) {

				String extra = item.extra;

				String[] details = extra.split("\\^");

				double p = fee;

				double r = Double.parseDouble(details[0]);

				String commissionLog = " commission --> " + r;

				double i = Double.parseDouble(details[1]);

				String interestLog = " interest --> " + i;

				// Type 6 example: principal 1000, rate 0.01 per period and n = 12. (1.01)^12 ≈
				// 1.1268, so 1000 × 0.01 × 1.1268 / 0.1268 ≈ 88.85. Both extra fields must parse
				// or the catch returns 0.
				double n = new Long(valuet).doubleValue();

				// Annuity installment: p * i * (1 + i)^n / ((1 + i)^n - 1)
				fee = new Double(p * i * Math.pow((1 + i), n))
						/ new Double(Math.pow((1 + i), n) - 1);

				String.valueOf(p * i
						* Math.pow((1 + i), n));
				String.valueOf(Math.pow((1 + i), n) - 1);
				String.valueOf(fee);

				return fee;

			}

			// Types outside 1 to 6, and type 3 with no matching band, return the stored amount,
			// which findServiceTariff always sets to 0.
			return item.amount;
		} catch (Exception exce) {
			UiHelper.logConcatException(">>>>>>>>>  exce >>>>>", exce);

			// Any failure, including a missing tariff, returns 0 instead of throwing.
			return 0;
		}
	}

	/**
	 * Get device's phone card subscriber id
	 * 
	 * @param context App context
	 * @param cardIndex index of the phone card for which the ID is required
	 * @return The phone card subscriber id or null if no phone card is found to be inserted
	 * in the phone
	 */
	public static String getSimSubscriberId(Context context, int cardIndex)
			throws AppException {

		// First decides whether the device has two SIM slots, then picks the service name for the
		// requested slot, then reads the id by the route that fits the API level and telephony
		// variant.
		boolean isMultisim = false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			int count = 0;
			try {
				// From API 21, the hidden getSimCount is reached by reflection, and two or more
				// SIMs mean multi-SIM. Reflection failures are wrapped in AppException.
				Method method = TelephonyManager.class
						.getDeclaredMethod("getSimCount");
				method.setAccessible(true);
				count = (Integer) method.invoke(tm);
			} catch (NoSuchMethodException e) {
				throw new AppException(e);
			} catch (IllegalAccessException e) {
				throw new AppException(e);
			} catch (InvocationTargetException e) {
				// A RuntimeException thrown inside the invoked method is rethrown as itself, so
				// callers see the platform's own error rather than a wrapper; checked causes are
				// wrapped.
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				throw new AppException(cause);
			}
			isMultisim = count >= 2;
		} else {
			// Before API 21, each SimUtils check is tried in turn, and system services are probed
			// by name only when both checks fail.
			isMultisim = SimUtils.hasExtendedTelephony();
			if (!isMultisim) {
				isMultisim = SimUtils.isMediatek();
				if (!isMultisim) {
					try {
						Class<?> serviceManagerClass = Class
								.forName("android.os.ServiceManager");
						Method getService = serviceManagerClass
								.getDeclaredMethod("getService", String.class);
						getService.setAccessible(true);

						// One device model registers its phone services as phone0 and phone1.
						// Other devices are probed for phone/phone2 and then for
						// telephony.registry/telephony.registry2, and either pair being present
						// means multi-SIM.
						if ("Philips T939".equals(Build.MODEL)) {
							if (getService.invoke(null, "phone0") != null
									&& getService.invoke(null, "phone1") != null) {
								isMultisim = true;
							}
						} else if (getService.invoke(null, "phone") != null
								&& getService.invoke(null, "phone2") != null) {
							isMultisim = true;
						} else if (getService.invoke(null, "telephony.registry") != null
								&& getService.invoke(null, "telephony.registry2") != null) {
							isMultisim = true;
						}
					} catch (ClassNotFoundException e) {
						throw new AppException(e);
					} catch (NoSuchMethodException e) {
						throw new AppException(e);
					} catch (InvocationTargetException e) {
						Throwable cause = e.getCause();
						if (cause instanceof RuntimeException) {
							throw (RuntimeException) cause;
						}
						throw new AppException(cause);
					} catch (IllegalAccessException e) {
						throw new AppException(e);
					}
				}
			}
		}

		// Build.MODEL is only used for comparison here; the variable is always replaced below, or
		// the method exits first.
		String serviceName = android.os.Build.MODEL;

		// Slot 0 maps to iphonesubinfo0 on that one model and to iphonesubinfo elsewhere; slot 1
		// maps to iphonesubinfo1 or iphonesubinfo2. Slot 1 on a single-SIM device returns null.
		// Any other index throws IllegalArgumentException, but only after the detection above has
		// run.
		if (cardIndex == 0) {
			if ("Philips T939".equals(serviceName)) {
				serviceName = "iphonesubinfo0";
			} else {
				serviceName = "iphonesubinfo";
			}
		} else if (cardIndex == 1) {
			if (!isMultisim)
				return null;

			if ("Philips T939".equals(serviceName)) {
				serviceName = "iphonesubinfo1";
			} else {
				serviceName = "iphonesubinfo2";
			}
		} else {
			throw new IllegalArgumentException(
					"cardIndex can only be 0 or 1");
		}

		if (isMultisim) {
			// The API 21 route passes the slot through SimUtils.getSubIdForSlot to the hidden
			// getSubscriberId(int).
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				try {
					Method method = TelephonyManager.class
							.getDeclaredMethod("getSubscriberId", int.class);
					method.setAccessible(true);
					String subscriberId = (String) method
							.invoke(((TelephonyManager) context
									.getSystemService(Context.TELEPHONY_SERVICE)),
									SimUtils.getSubIdForSlot(cardIndex));
					return subscriberId;
				} catch (NoSuchMethodException e) {
					throw new AppException(e);
				} catch (IllegalAccessException e) {
					throw new AppException(e);
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					if (cause instanceof RuntimeException) {
						throw (RuntimeException) cause;
					}
					throw new AppException(cause);
				}
			} else {
				// The extended-telephony route converts the slot with SimUtils.toExtendedSlotId
				// before it calls getSubscriberIdExt.
				if (SimUtils.hasExtendedTelephony()) {
					try {
						Object onjectOnInstance = SimUtils.getExtendedTelephony();
						Method method = onjectOnInstance.getClass()
								.getMethod("getSubscriberIdExt", int.class);
						String subscriberId = (String) method.invoke(
								onjectOnInstance,
								SimUtils.toExtendedSlotId(cardIndex));
						return subscriberId;
					} catch (NoSuchMethodException e) {
						throw new AppException(e);
					} catch (IllegalAccessException e) {
						throw new AppException(e);
					} catch (InvocationTargetException e) {
						Throwable cause = e.getCause();
						if (cause instanceof RuntimeException) {
							throw (RuntimeException) cause;
						}
						throw new AppException(cause);
					}
				} else if (SimUtils.isMediatek()) {
					// This route passes the raw slot index to the TelephonyManagerEx singleton
					// that getDefault returns.
					Class<?> classForName;
					try {
						classForName = Class
								.forName("com.mediatek.telephony.TelephonyManagerEx");
						Method method = classForName
								.getDeclaredMethod("getDefault");
						method.setAccessible(true);
						Object onjectOnInstance = method.invoke(null);
						method = classForName.getDeclaredMethod(
								"getSubscriberId", int.class);
						method.setAccessible(true);
						String subscriberId = (String) method.invoke(
								onjectOnInstance, cardIndex);
						return subscriberId;
					} catch (ClassNotFoundException e) {
						throw new AppException(e);
					} catch (NoSuchMethodException e) {
						throw new AppException(e);
					} catch (IllegalAccessException e) {
						throw new AppException(e);
					} catch (InvocationTargetException e) {
						Throwable cause = e.getCause();
						if (cause instanceof RuntimeException) {
							throw (RuntimeException) cause;
						}
						throw new AppException(cause);
					}
				} else {
					Class<?> serviceManagerClass;
					try {
						serviceManagerClass = Class
								.forName("android.os.ServiceManager");
						Method getService = serviceManagerClass
								.getDeclaredMethod("getService", String.class);
						getService.setAccessible(true);
						// Last route: fetch the subscriber-info binder by name, wrap it with
						// IPhoneSubInfo.Stub.asInterface, and call getSubscriberId on the proxy.
						Object oServiceProxy = getService.invoke(null,
								serviceName);

						// When iphonesubinfo2 is not registered, slot 1 retries under the name
						// iphonesubinfo1; if no binder exists under either name, the method
						// returns null.
						if (oServiceProxy == null && cardIndex == 1) {
							oServiceProxy = getService.invoke(null,
									"iphonesubinfo1");
						}
						if (oServiceProxy == null) {
							return null;
						}
						Class<?> stubClass = Class
								.forName("com.android.internal.telephony.IPhoneSubInfo$Stub");
						Method asInterface = stubClass.getDeclaredMethod(
								"asInterface", IBinder.class);
						asInterface.setAccessible(true);

						Object service = asInterface.invoke(null,
								oServiceProxy);

						Method getSubIdMethod = service.getClass().getMethod(
								"getSubscriberId");
						String subId = (String) getSubIdMethod.invoke(service);

						return subId;
					} catch (ClassNotFoundException e) {
						throw new AppException(e);
					} catch (NoSuchMethodException e) {
						throw new AppException(e);
					} catch (InvocationTargetException e) {
						Throwable cause = e.getCause();
						if (cause instanceof RuntimeException) {
							throw (RuntimeException) cause;
						}
						throw new AppException(cause);
					} catch (IllegalAccessException e) {
						throw new AppException(e);
					}
				}
			}
		} else {
			// Single-SIM devices skip the slot name and use the public TelephonyManager call for
			// the default SIM; slot 1 never gets here, because it returned null above.
			return ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		}
	}

	/**
	 * Describe the source of a funds transfer operation
	 * 
	 * @param fromMasterPass Source type; 2 means Masterpass
	 * @param appInstance Session holding the selected account
	 * @return funds source description
	 */
	public static String describeTransferSource(int fromMasterPass, AccountsHolder appInstance) {
		String message = "";
	
			// Any value other than 2 describes the session's default account, as "from account "
			// plus the account name and the number formatted by AppUtils.maskAccountNumber;
			// defaultAccount must be set.
			if (fromMasterPass==2) {

				message = "from Masterpass";
			} else {

				message = UiHelper.newBuilder("from account ")
						.append(appInstance.defaultAccount.get("accName")).append(" ")
						.append(AppUtils.maskAccountNumber(appInstance.defaultAccount.get("accNum")))
						.toString();
			}
		return message;
	}

	/**
	 * Get tariff for a selected card service
	 * 
	 * @param service Service whose tariff is required
	 * @return The service tariff info represented by {@link RecordItem}
	 */
	public static RecordItem findCardTariff(Context context, String service) {

		try {
			SharedPreferences prefs = context.getSharedPreferences(
					"lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);

			// Same entry format and matching rules as findTariff, but read from
			// PS_CARD_SERVICES_TARIFFS and without the MLRQ12 alias. Parse errors are swallowed
			// and give null with no log.
			String trangeList = prefs.getString(
					"PS_CARD_SERVICES_TARIFFS", "");

			String[] tariffsList = trangeList.split(",");

			for (int i = 0; i < tariffsList.length; i++) {
				String[] serviceDetails = tariffsList[i].split("\\*");

				String serv2 = serviceDetails[0].trim();

				double fee;
				String extra = "";

				if (serv2.equals(service)) {
					int type = Integer.parseInt(serviceDetails[1]);
					fee = Double.parseDouble(serviceDetails[2]);

					extra = serviceDetails.length > 3 ? serviceDetails[3]
							.trim() : "";

					return new RecordItem(serv2, "", fee, type, extra);
				}
			}
		} catch (Exception e) {

		}

		return null;
	}

	/**
	 * Calculate commission range amount
	 * 
	 * @param service Service whose tariff is required
	 * @return The service commission info represented by {@link LatLngPoint}
	 */
	public static LatLngPoint findCommissionRange(Context context,
			String service, String amount) {
		RecordItem item;
		// The point is returned on every path. It only carries values when a type 6 band matches:
		// latitude holds the band's minimum and longitude its maximum.
		LatLngPoint point = new LatLngPoint();
		double fee;
		try {
			DecimalFormat df = new DecimalFormat("#,###");

			char thousandSeparator = df.getDecimalFormatSymbols()
					.getGroupingSeparator();

			fee = Double.parseDouble(amount.toString().replace(
					String.valueOf(thousandSeparator), ""));

			// A missing tariff makes item null; the NullPointerException on item.amount is caught
			// and the empty point is returned.
			item = findTariff(context, service);

			// A zero amount, type 1 and type 2 all return the point unchanged.
			if (item.amount == 0)
				return point;

			if (item.count == 1) {
				return point;
			} else if (item.count == 2) {
				return point;

			}

			else if (item.count == 3) {

				String trangeList = item.extra;

				String[] rangeList = trangeList.split("\\^");

				System.out.println("here 1");
				if (rangeList.length == 0) {
					System.out.println("here 2");
					fee = item.amount;
					return point;
				}

				System.out.println("here 3");
				for (int i = 0; i < rangeList.length; i++) {
					System.out.println("here...");
					String item2 = rangeList[i];

					String[] rangeDetails = item2.split("\\:");

					String[] rangeItems = rangeDetails[0].split("-");

					double lowerBound = Double.parseDouble(rangeItems[0]);

					double upperBound = Double.parseDouble(rangeItems[1]);

					if (fee >= lowerBound && fee <= upperBound) {
						System.out.println("here 5");

						fee = Double.parseDouble(rangeDetails[1]);

						return point;
					}
				}
				System.out.println("here 4");
			}

			else if (item.count == 6) {
				// Type 6 bands take the form low-high:rate:min:max. Extra "0-10000:1:50:500" with
				// amount 2000 sets latitude to 50 and longitude to 500. A band with fewer parts
				// makes the catch return the point as it stands.
				String trangeList = item.extra;

				String[] rangeList = trangeList.split("\\^");

				System.out.println("here 1");
				if (rangeList.length == 0) {
					System.out.println("here 2");
					fee = item.amount;
					return point;
				}

				System.out.println("here 3");
				for (int i = 0; i < rangeList.length; i++) {
					System.out.println("here...");
					String item2 = rangeList[i];

					String[] rangeDetails = item2.split("\\:");

					String[] rangeItems = rangeDetails[0].split("-");

					double lowerBound = Double.parseDouble(rangeItems[0]);

					double upperBound = Double.parseDouble(rangeItems[1]);

					// Bounds are inclusive, and the first band that holds the amount wins.
					if (fee >= lowerBound && fee <= upperBound) {
						System.out.println("here 5");

						Double.parseDouble(rangeDetails[1]);
						double min = Double.parseDouble(rangeDetails[2]);
						double max = Double.parseDouble(rangeDetails[3]);
						Double.parseDouble(rangeDetails[1]);

						point.latitude = min;
						point.longitude = max;

						return point;
					}
				}
				System.out.println("here 4");
			}

			return point;
		} catch (Exception exce) {
			System.out.println(">>>>>>exce >>>>>" + exce);

			return point;
		}
	}

	/**
	 * Calculate fund transfer fee
	 * 
	 * @return The calculated fee
	 */
	public static double calculateTransferFee(Context context, String service,
			String amount, MyApplication appInstance, long valuet) {

		double fee;

		RecordItem item;

		// Same exemption gate as calculateLoanFee, but this list also contains MLRQ7 to MLRQ10. It
		// runs outside the try, so a missing default account throws to the caller.
		if ((appInstance.getSession().defaultAccount.get("accType")
				.equals("31705") || appInstance.getSession().defaultAccount.get(
							"accType").equals("31111"))
				&& !(service.equals("MLRQ1") 
						|| service.equals("MLRQ2")
						|| service.equals("MLRQ3") || service.equals("MLRQ6")
						|| service.equals("MLRQ12")
						|| service.equals("MLRQ7") || service.equals("MLRQ8")
						|| service.equals("MLRQ9") || service.equals("MLRQ10")
						|| service.equals("MLTOPUP1")
						|| service.equals("MLTOPUP3")
						|| service.equals("MLTOPUP6")
						|| service.equals("MLTOPUP12")
						|| service.equals("SCHLNINTEREST") 
						|| service.equals("SCHLNPROCESSINGFEE")
						|| service.equals("IFT") || service.equals("RTGS") 
						|| service.equals("PLNKA2A") || service.equals("PLNKA2C") || service
							.equals("PLNKA2P")))
			return 0;

		try {
			DecimalFormat df = new DecimalFormat("#,###");

			char thousandSeparator = df.getDecimalFormatSymbols()
					.getGroupingSeparator();

			fee = Double.parseDouble(amount.toString().replace(
					String.valueOf(thousandSeparator), ""));

			// Looks the service up with findTariff, so amount is the entry's third field, and no
			// code is renamed except MLRQ12, which becomes MLRQ2.
			item = findTariff(context, service);

			String extraLog = ">>>>>>>>>  getExtra >>>>>" + item.extra;
			String typeLog = ">>>>>>>>>  getType >>>>>" + item.count;

			// A zero amount means no fee for every type and is checked before the type switch. A
			// missing tariff already fails on item.extra above, and the catch returns 0.
			if (item.amount == 0)
				return 0;

			// Type 1 is a flat amount. Type 2 multiplies the amount by the entered value, for
			// example 0.01 × 20000 = 200.
			if (item.count == 1) {
				return item.amount;

			} else if (item.count == 2) {
				fee = item.amount * fee;

				return fee;

			}

			else if (item.count == 3) {

				// Type 3 uses the same band lookup as calculateLoanFee; when no band matches,
				// control falls through to item.amount at the end.
				String trangeList = item.extra;

				String[] rangeList = trangeList.split("\\^");

				if (rangeList.length == 0)
					return item.amount;

				for (int i = 0; i < rangeList.length; i++) {
					String item2 = rangeList[i];

					String[] rangeDetails = item2.split("\\:");

					String[] rangeItems = rangeDetails[0].split("-");

					double lowerBound = Double.parseDouble(rangeItems[0]);

					double upperBound = Double.parseDouble(rangeItems[1]);

					if (fee >= lowerBound && fee <= upperBound) {
						fee = Double.parseDouble(rangeDetails[1]);
					
						return fee;
					}
				}
			}

			else if (item.count == 4) {
				// Type 4 returns the band rate times the value, or item.amount times the value
				// when no band matches.
				String trangeList = item.extra;

				String[] rangeList = trangeList.split("\\^");

				if (rangeList.length == 0)
					return item.amount * fee;

				for (int i = 0; i < rangeList.length; i++) {
					String item2 = rangeList[i];

					String[] rangeDetails = item2.split("\\:");

					String[] rangeItems = rangeDetails[0].split("-");

					double lowerBound = Double.parseDouble(rangeItems[0]);

					double upperBound = Double.parseDouble(rangeItems[1]);

					if (fee >= lowerBound && fee <= upperBound) {
						fee = Double.parseDouble(rangeDetails[1]) * fee;

						return fee;
					}
				}

				return item.amount * fee;
			}

			else if (item.count == 5) {
				// Type 5 extra a^b^c: the fee is value × a/1200, plus b percent of the value as
				// commission, plus c percent of that commission. "12^2^20" with 10000 gives 100 +
				// 200 + 40 = 340.
				String extra = item.extra;

				String[] details = extra.split("\\^");

				double amount_tot = Double.parseDouble(details[0]);
				double comm = Double.parseDouble(details[1]);
				double int_tot = Double.parseDouble(details[2]);
				double interest = amount_tot / 12;
				interest = interest / 100;

				String loanLog = "amount >>>>>>> " + fee + ">>>>>>>> comm >>>>>>>" + comm + ">>>>>>>> interest >>>>>>>" + interest + ">>>>>>>> tax >>>>>>>" + int_tot;


				double loanBalance = (comm / 100) * fee;

				fee = interest * fee + ((int_tot / 100) * loanBalance)
						+ loanBalance;

				return fee;

			} else if (item.count == 6) {

				// Type 6 charges details[0] percent of the value, for example "1.5^0" with 10000
				// gives 150; details[1] must also parse or the catch returns 0.
				String extra = item.extra;

				String[] details = extra.split("\\^");

				double r = Double.parseDouble(details[0]);

				String commissionLog = " commission --> " + r;

				double i = Double.parseDouble(details[1]);

				String interestLog = " interest --> " + i;

				fee = (r / 100) * fee;

				return fee;

			}

			// Other types, and type 3 with no matching band, return the flat amount.
			return item.amount;
		} catch (Exception exce) {
			UiHelper.logConcatException(">>>>>>>>>  exce >>>>>", exce);

			return 0;
		}
	}

	/**
	 * Get list of services the user has previously used
	 * 
	 * @param context App context
	 * @return {@link HashMap} containing services and service counters
	 */
	public static HashMap<String, Long> getTopServices(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);

		HashMap<String, Long> topServicesList = new HashMap<String, Long>();

		try {
			prefs = context.getSharedPreferences(
					"lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);

			// Stored as entries joined by '*', each of the form "code count": "IFT 3*RTGS 1" gives
			// {IFT=3, RTGS=1}. Entries without a space are skipped, and a later duplicate code
			// overwrites an earlier one. A count that is not a whole number throws and ends
			// reading, keeping the entries read before it.
			String topServices = prefs.getString(
					"PS_USER_TOP_SERVICES", "");

			String[] list = topServices.split("\\*");

			for (String item : list) {
				String[] record = item.split(" ");

				if (record.length > 1) {
					topServicesList.put(record[0], Long.parseLong(record[1]));
				}

			}
		} catch (Exception e) {

		}

		return topServicesList;
	}

	/**
	 * Record a service use
	 * 
	 * @param context App context
	 * @param service Service to be recorded
	 */
	public static void recordServiceUse(Context context, String service) {
		try {
			// Reads, increments and writes back the whole map: a new code starts at 1, and an
			// existing one goes up by one, for example from 3 to 4. Any failure is swallowed, and
			// the stored counts stay as they were.
			HashMap<String, Long> existingServices = getTopServices(context);

			if (!existingServices.containsKey(service)) {
				existingServices.put(service, (long) 1);
			} else {
				existingServices.put(service,
						existingServices.get(service) + 1);
			}

			saveTopServices(context, existingServices);
		} catch (Exception e) {

		}
	}

	/**
	 * Save list of services the user has previously used
	 * 
	 * @param context App context
	 * @param topServicesList {@link HashMap} containing list of services and service counters
	 */
	public static void saveTopServices(Context context,
			HashMap<String, Long> topServicesList) {
		SharedPreferences.Editor editor;
		SharedPreferences prefs = context.getSharedPreferences(
				"lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);

		String topServices = "";

		// Entries are written in HashMap iteration order, which is unspecified, so the saved order
		// carries no ranking and readers must sort by count themselves.
		Iterator<Map.Entry<String, Long>> iterator = topServicesList.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Long> entry = iterator.next();
			String term = entry.getKey();

			// The separator goes before every entry except the first. getTopServices splits on
			// '*', so AppConstants.wildcard has to be that character for the counts to survive a
			// save and reload.
			if (!topServices.equals(""))
				topServices = UiHelper.newBuilder(topServices)
						.append(AppConstants.wildcard).toString();

			topServices = UiHelper.newBuilder(topServices).append(term)
					.append(" ").append(entry.getValue()).toString();
		}

		editor = prefs.edit();
		editor.putString("PS_USER_TOP_SERVICES", topServices);
		// commit writes synchronously, so the new counts are stored when this returns; an empty
		// map stores an empty string.
		editor.commit();
	}

	/**
	 * Decrypt an encrypted list of savings accounts
	 * 
	 * @param accountsStr Encrypted list of savings accounts
	 * @param cipher A cipher for decrypting the accounts list
	 * @return A list of savings accounts
	 */
	public static ArrayList<HashMap<String, String>> decryptSavingsAccounts(
			String accountsStr, AesCipher cipher) {

		ArrayList<HashMap<String, String>> myAccountList = new ArrayList<HashMap<String, String>>();

		// Decryption failures reach the caller. The plaintext is a JSON array like the one
		// parseAccountsList reads, and the same optional keys are copied.
		accountsStr = new String(cipher.decrypt(accountsStr)).trim();

		String accounts_str = " in target savings -->  " + accountsStr
				+ "\n\n\n";
		if (!accountsStr.equals("")) {
			try {
				JSONArray jsonAccounts = new JSONArray(accountsStr);

				for (int i = 0; i < jsonAccounts.length(); i++) {
					HashMap<String, String> mAccount = new HashMap<String, String>();

					JSONObject jsonAcc = jsonAccounts.getJSONObject(i);

					if (jsonAcc.has("accName")) {
						mAccount.put("accName",
								jsonAcc.getString("accName"));
					}

					if (jsonAcc.has("accNum")) {
						mAccount.put("accNum",
								jsonAcc.getString("accNum"));
					}

					if (jsonAcc.has("accType")) {
						mAccount.put("accType",
								jsonAcc.getString("accType"));
					}

					if (jsonAcc.has(AccountsHolder.balanceKey)) {
						if (jsonAcc.getString(AccountsHolder.balanceKey) == null) {
							mAccount.put(AccountsHolder.balanceKey, "0.0");

						} else {
							mAccount.put(AccountsHolder.balanceKey,
									jsonAcc.getString(AccountsHolder.balanceKey));
						}

						String balB = mAccount.get(AccountsHolder.balanceKey);

					}

					if (jsonAcc.has("lgbal")) {
						if (jsonAcc.getString("lgbal") == null) {
							mAccount.put("lgbal", "0.0");
						} else {
							mAccount.put("lgbal", jsonAcc.getString("lgbal"));
						}

						String balB = mAccount.get("lgbal");
					}

					if (jsonAcc.has("accCur")) {
						mAccount.put("accCur",
								jsonAcc.getString("accCur"));

					}

					if (jsonAcc.has("type")) {
						mAccount.put("type",
								jsonAcc.getString("type"));

					}

					if (jsonAcc.has("target")) {
						mAccount.put("target",
								jsonAcc.getString("target"));
					}

					if (jsonAcc.has("title")) {
						mAccount.put("title",
								jsonAcc.getString("title"));
					}

					if (jsonAcc.has("summary")) {
						mAccount.put("summary",
								jsonAcc.getString("summary"));

					}

					if (jsonAcc.has("date")) {
						mAccount.put("date",
								jsonAcc.getString("date"));

					}

					if (jsonAcc.has("nmtargets")) {
						mAccount.put(
								"nmtargets",
								jsonAcc
										.getString("nmtargets"));

					}

					if (jsonAcc.has("bkbal")) {
						mAccount.put("bkbal",
								jsonAcc.getString("bkbal"));

					}

					myAccountList.add(mAccount);

					// Like parseAccountsList, this replaces DashboardActivity.accountInfo with the
					// entry whose account number matches. Every entry needs accNum, or a
					// NullPointerException escapes the JSONException catch.
					if (mAccount.get("accNum").equals(
							DashboardActivity.accountInfo.get("accNum"))) {
						DashboardActivity.accountInfo = mAccount;

					}
				}
			} catch (JSONException e) {
				UiHelper.logConcatException("APP MAP ERROR>>>>>>>>>>>>>>>>>>>>>>>>>>",
						e);
			}
		}

		String accounts = ">>>>>>     " + myAccountList;

		return myAccountList;

	}

	/**
	 * Describe the source of a payment operation
	 * 
	 * @param holder Source type; 2 means Masterpass
	 * @param appInstance Session holding the selected account
	 * @return payment source description
	 */
	public static String describePaymentSource(int holder, AccountsHolder appInstance) {
		String message = "";
	
			// Same as describeTransferSource except that the case for 2 reads "using" rather than
			// "from"; every other value needs the session's defaultAccount.
			if (holder==2) {

				message = "using Masterpass";
			} else {

				message = UiHelper.newBuilder("from account ")
						.append(appInstance.defaultAccount.get("accName")).append(" ")
						.append(AppUtils.maskAccountNumber(appInstance.defaultAccount.get("accNum")))
						.toString();
			}
		return message;
	}

	/**
	 * Calculate selected card service fee
	 * 
	 * @param service Service whose fee is required
	 * @return The service fee
	 */
	public static double calculateCardFee(Context context, String service,
			String amount) {
		RecordItem item;

		double fee, rate;
		try {
			DecimalFormat df = new DecimalFormat("#,###");

			char thousandSeparator = df.getDecimalFormatSymbols()
					.getGroupingSeparator();

			// The amount is parsed first, so a non-numeric amount returns 0 even when the service
			// has no tariff.
			fee = Double.parseDouble(amount.toString().replace(
					String.valueOf(thousandSeparator), ""));

			item = findCardTariff(context, service);

			// No card tariff, or a zero rate, means no fee.
			if (item == null)
				return 0;

			rate = item.amount;

			if (rate == 0)
				return 0;

			// Type 1 is a flat rate and type 2 a proportion: rate 0.02 on "1,500" gives 30. Every
			// other type returns the rate as a flat fee.
			if (item.count == 1) {
				return rate;
			} else if (item.count == 2) {
				fee = rate * fee;

				return fee;

			}

			return rate;
		} catch (Exception exce) {
			return 0;
		}
	}

	/**
	 * Calculate fund transfer processing fee
	 * 
	 * @return The calculated processing fee
	 */
	public static double calculateProcessingFee(Context context,
			String service, String amount, MyApplication appInstance,
			long valuet) {
		RecordItem item;

		double fee;

		// Same exemption gate, code renaming and findServiceTariff lookup as calculateLoanFee.
		// Because that lookup sets amount to 0, types 1 and 2 yield 0 here as well.
		if ((appInstance.getSession().defaultAccount.get("accType")
				.equals("31705") || appInstance.getSession().defaultAccount.get(
				"accType").equals("31111"))
				&& !(service.equals("MLRQ1") || service.equals("MLRQ2")
						|| service.equals("MLRQ3")
						|| service.equals("MLRQ6")
						|| service.equals("MLRQ12")
						|| service.equals("MLTOPUP3")
						|| service.equals("MLTOPUP6")
						|| service.equals("MLTOPUP12") 
						|| service.equals("MLTOPUP1")
						|| service.equals("SCHLNINTEREST") 
						|| service.equals("SCHLNPROCESSINGFEE")
						|| service.equals("IFT") || service.equals("RTGS")
						|| service.equals("PLNKA2A")
						|| service.equals("PLNKA2C") 
						|| service.equals("PLNKA2P")))
			return 0;

		try {
			DecimalFormat df = new DecimalFormat("#,###");

			char thousandSeparator = df.getDecimalFormatSymbols()
					.getGroupingSeparator();

			fee = Double.parseDouble(amount.toString().replace(
					String.valueOf(thousandSeparator), ""));

			if (service.equals("MLRQ1"))
				service = "MLRQ7";
			else if (service.equals("MLRQ12"))
				service = "MLRQ8";
			else if (service.equals("MLRQ3"))
				service = "MLRQ9";
			else if (service.equals("MLRQ6"))
				service = "MLRQ10";

			item = findServiceTariff(context, service);

			String serviceLog = ">>>>>>>>>  selected service code >>>>>"
					+ service;

			String extraLog = ">>>>>>>>>  getExtra >>>>>" + item.extra;
			String typeLog = ">>>>>>>>>  getType >>>>>" + item.count;

			if (item.count == 1) {
				return item.amount;
			} else if (item.count == 2) {
				fee = item.amount * fee;

				return fee;

			} else if (item.count == 3) {

				String trangeList = item.extra;

				String[] rangeList = trangeList.split("\\^");

				if (rangeList.length == 0)
					return item.amount;

				for (int i = 0; i < rangeList.length; i++) {
					String item2 = rangeList[i];

					String[] rangeDetails = item2.split("\\:");

					String[] rangeItems = rangeDetails[0].split("-");

					double lowerBound = Double.parseDouble(rangeItems[0]);

					double upperBound = Double.parseDouble(rangeItems[1]);

					if (fee >= lowerBound && fee <= upperBound) {
						fee = Double.parseDouble(rangeDetails[1]);

						return fee;
					}
				}
			} else if (item.count == 4) {
				String trangeList = item.extra;

				String[] rangeList = trangeList.split("\\^");

				if (rangeList.length == 0)
					return item.amount * fee;

				for (int i = 0; i < rangeList.length; i++) {
					String item2 = rangeList[i];

					String[] rangeDetails = item2.split("\\:");

					String[] rangeItems = rangeDetails[0].split("-");

					double lowerBound = Double.parseDouble(rangeItems[0]);

					double upperBound = Double.parseDouble(rangeItems[1]);

					if (fee >= lowerBound && fee <= upperBound) {
						fee = Double.parseDouble(rangeDetails[1]) * fee;

						return fee;
					}
				}

				return item.amount * fee;
			} else if (item.count == 5) {
				String extra = item.extra;

				String[] details = extra.split("\\^");

				double amount_tot = Double.parseDouble(details[0]);
				double comm = Double.parseDouble(details[1]);
				double int_tot = Double.parseDouble(details[2]);
				double interest = amount_tot / 12;
				interest = interest / 100;

				String loanLog = "amount >>>>>>> " + fee + ">>>>>>>> comm >>>>>>>" + comm + ">>>>>>>> interest >>>>>>>" + interest + ">>>>>>>> tax >>>>>>>" + int_tot;

                // Same as type 5 in calculateLoanFee: a = 6, amount 24000 and valuet 6 give
                // loanBalance 1440, schFee 120 and a result of 120 + 4000 = 4120.
                double loanBalance = (interest * 12) * fee;
                
                double schFee = valuet / 12.0 * loanBalance / valuet;
                
                loanBalance = schFee + (fee/valuet);
                
                return loanBalance;

			} else if (item.count == 6) {

				String extra = item.extra;

				String[] details = extra.split("\\^");

				// Type 6 here is a plain percentage of the value, with no annuity formula: "2" on
				// 50000 gives 1000.
				double appraisal_fee = fee;

				double r = Double.parseDouble(details[0]);

				String appraisalLog = " appraisal_fee --> " + (r / 100) * appraisal_fee;

				fee = (r / 100) * appraisal_fee;

				return fee;

			}

			return item.amount;
		} catch (Exception exce) {
			UiHelper.logConcatException(">>>>>>>>>  exce >>>>>", exce);

			return 0;
		}
	}

	/**
	 * Calculate fund transfer transaction fee
	 * 
	 * @return The calculated transaction fee
	 */
	public static double calculateTransactionFee(Context context,
			String service, String amount, MyApplication appInstance) {
		RecordItem item;

		double fee;

		// Same gate and exempt list as calculateTransferFee; it runs outside the try, so a missing
		// default account throws to the caller.
		if ((appInstance.getSession().defaultAccount.get("accType")
				.equals("31705") || appInstance.getSession().defaultAccount.get(
				"accType").equals("31111"))
				&& !(service.equals("MLRQ1") 
						|| service.equals("MLRQ2")
						|| service.equals("MLRQ3") || service.equals("MLRQ6")
						|| service.equals("MLRQ12")
						|| service.equals("MLRQ7") || service.equals("MLRQ8")
						|| service.equals("MLRQ9") || service.equals("MLRQ10")
						|| service.equals("MLTOPUP3")
						|| service.equals("MLTOPUP6")
						|| service.equals("MLTOPUP12") 
						|| service.equals("MLTOPUP1")
						|| service.equals("SCHLNINTEREST") 
						|| service.equals("SCHLNPROCESSINGFEE")
						|| service.equals("IFT") || service.equals("RTGS") 
						|| service.equals("PLNKA2A") || service.equals("PLNKA2C") || service
							.equals("PLNKA2P")))
			return 0;

		try {

			DecimalFormat df = new DecimalFormat("#,###");

			char thousandSeparator = df.getDecimalFormatSymbols()
					.getGroupingSeparator();

			fee = Double.parseDouble(amount.toString().replace(
					String.valueOf(thousandSeparator), ""));

			// Looks the service up with findTariff and does not rename loan codes. Types 1 to 5
			// follow calculateTransferFee, but type 6 has no branch here and returns the flat
			// amount.
			item = findTariff(context, service);

			String serviceLog = ">>>>>>>>>  transaction fee >>>>>" + service;

			String extraLog = ">>>>>>>>>  getExtra >>>>>" + item.extra;
			String typeLog = ">>>>>>>>>  getType >>>>>" + item.count;

			// A zero amount returns 0 before any type is examined.
			if (item.amount == 0)
				return 0;

			if (item.count == 1) {
				return item.amount;

			} else if (item.count == 2) {
				fee = item.amount * fee;

				return fee;

			}

			else if (item.count == 3) {

				String trangeList = item.extra;

				String[] rangeList = trangeList.split("\\^");

				if (rangeList.length == 0)
					return item.amount;

				for (int i = 0; i < rangeList.length; i++) {
					String item2 = rangeList[i];

					String[] rangeDetails = item2.split("\\:");

					String[] rangeItems = rangeDetails[0].split("-");

					double lowerBound = Double.parseDouble(rangeItems[0]);

					double upperBound = Double.parseDouble(rangeItems[1]);

					if (fee >= lowerBound && fee <= upperBound) {
						fee = Double.parseDouble(rangeDetails[1]);

						return fee;
					}
				}
			}

			else if (item.count == 4) {
				String trangeList = item.extra;

				String[] rangeList = trangeList.split("\\^");

				if (rangeList.length == 0)
					return item.amount * fee;

				for (int i = 0; i < rangeList.length; i++) {
					String item2 = rangeList[i];

					String[] rangeDetails = item2.split("\\:");

					String[] rangeItems = rangeDetails[0].split("-");

					double lowerBound = Double.parseDouble(rangeItems[0]);

					double upperBound = Double.parseDouble(rangeItems[1]);

					if (fee >= lowerBound && fee <= upperBound) {
						fee = Double.parseDouble(rangeDetails[1]) * fee;

						return fee;
					}
				}

				return item.amount * fee;
			}

			else if (item.count == 5) {
				// Type 5 example: "24^1^10" with 5000 gives 5000 × 0.02 = 100 of interest, 50 of
				// commission and 5 on the commission, a total of 155.
				String extra = item.extra;

				String[] details = extra.split("\\^");

				double amount_tot = Double.parseDouble(details[0]);
				double comm = Double.parseDouble(details[1]);
				double int_tot = Double.parseDouble(details[2]);
				double interest = amount_tot / 12;
				interest = interest / 100;

				String loanLog = "amount >>>>>>> " + fee + ">>>>>>>> comm >>>>>>>" + comm + ">>>>>>>> interest >>>>>>>" + interest + ">>>>>>>> tax >>>>>>>" + int_tot;


				double loanBalance = (comm / 100) * fee;

				fee = interest * fee + ((int_tot / 100) * loanBalance)
						+ loanBalance;

				return fee;

			}

			return item.amount;
		} catch (Exception exce) {
			UiHelper.logConcatException(">>>>>>>>>  exce >>>>>", exce);

			// Parse errors and a missing tariff both end here with 0.
			return 0;
		}
	}
}
