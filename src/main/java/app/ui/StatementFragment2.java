/*
 * Shows an account statement for a chosen period of 2, 3 or 6 months, and can share it as a PDF. A
 * tap on a period link persists the choice and calls reloadStatement, which uses the session's
 * saved pin or first opens the passcode screen (request 522). Then StatementLoadTask fetches and
 * parses the statement in the background and groups its entries into months. Its onPostExecute
 * either draws the month rows through showMonths or shows a dialog. In the PDF path, sharePdf sets
 * pdfRequested, so the same task saves the returned document to the cache directory and offers it
 * to shareFile.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import app.bank.helper.BankHelper;
import app.log.UiHelper;
import app.net.AesCipher;
import app.codec.PdfByteConverter;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.StatementFilterActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in public fields shared by the fragment and its inner tasks and listeners, so
 * the AsyncTask callbacks read and write the same lists and totals that the UI code later
 * displays.
 */
public class StatementFragment2 extends Fragment {
	public MyApplication app;
	public Typeface fontMedium, fontLight, fontBold;
	public ListView listView;
	public TextView moneyInView,moneyOutView;
	public TextView transactionStatusLabel;
	
	public TextView filterLabel;
	public LinearLayout filterLayout;
	public TextView amtLabel,amountText,summaryText,actionButton;
	public LinearLayout serviceStatusLayout;
	public AlertDialog pinBox;
	public TextView moneyInTitle,moneyOutTitle;
	public double monthIn,monthOut;

	public FirebaseAnalytics analytics;
	public DecimalFormat amtFormat;
	public SharedPreferences prefs;
	public SharedPreferences.Editor editor;
	public RelativeLayout filterClick;
	
	/**
	 * Static, so the selected account survives across instances; onActivityCreated fills it from
	 * the session's default account only while it is still empty.
	 */
	public static HashMap<String, String> accountInfo = new HashMap<String, String>();
	public TextView twoMonthsLink,threeMonthsLink,sixMonthsLink;
	/**
	 * Period codes used throughout: 1 means two months, 2 means three months and 5 means six
	 * months; any other value is labelled and highlighted as two months.
	 */
	public static int statementPeriod=1;
	/**
	 * Static, so StatementFilterActivity can be handed the current index before it is started.
	 */
	public static int filterIndex=0;
	public LinearLayout linksHolder,statementContainer;
	public ImageView shareButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both fontMedium and fontBold load the same Medium asset, so text styled "bold" here
		// renders in Roboto-Medium.
		fontLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
		fontMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
		fontBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
		Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		
		// Installs a VM policy built with no detections enabled, replacing whatever process-wide
		// VM policy was set before.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
	}

	// Reloads for a newly chosen period, or only when nothing is loaded yet for the current one
	public final void changePeriod(int period) {
		// The comparison must happen before statementPeriod is overwritten, which is why link
		// handlers call this ahead of selectPeriod.
		if (period == statementPeriod) {
			reloadIfEmpty();
		} else {
			statementPeriod = period;
			reloadStatement();
		}
	}
	
	/**
	 * Persists the period on a background AsyncTask and logs an analytics event whose
	 * statement_period text matches the codes 1, 2 and 5.
	 */
	public final void selectPeriod(int period) {
		(new SavePeriodTask(period)).execute();
		String periodMonths = "";
		if (period == 5) {
			periodMonths = "6 Months";
		} else if (period == 2) {
			periodMonths = "3 Months";
		} else {
			periodMonths = "2 Months";
		}

		Bundle bundle = UiHelper.bundleOf("statement_period", periodMonths);
		analytics.logEvent("view_full_statement",
				bundle);
	}

	/**
	 * Writes the period to shared preferences off the UI thread, because commit() blocks until the
	 * write finishes; any failure is swallowed and the task always returns null.
	 */
	public class SavePeriodTask extends AsyncTask<String, String, Boolean> {
		public int period;

		public SavePeriodTask(int period) {
			this.period = period;
		}

		@Override
		public Boolean doInBackground(String... params) {
			try {
				editor.putInt("PS_STATEMENT_PERIOD", period);
				editor.commit();
			} catch (Exception ex) {
			}
			return null;
		}
	}

	/**
	 * Entry point for PDF sharing; it requires the storage permission, marks the next load as a
	 * PDF request and reuses a cached pin when one exists.
	 */
	public void sharePdf() {
		if (ContextCompat.checkSelfPermission(getActivity(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
		) {
			// When permission is missing it only asks for it with request code 6 and returns, so
			// sharing happens only on a later call once permission is granted.
			ActivityCompat.requestPermissions(getActivity(),
					new String[] {
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE }
					, 6);

			return;
		}
		try {
			String phoneNumber = app.getSession().phoneNumber;
			// Set before either branch, so whichever StatementLoadTask runs next, directly or
			// after the passcode result, takes the PDF path.
			pdfRequested = true;
			if (!app.getSession().savedPin.equals("")) {
				pin = app.getSession().savedPin;
				loadStatement();
				return;
			} else {
				openPasscode();
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Static flag consumed once in onResume: it triggers a single reload and is cleared first, so
	 * later resumes do not reload again.
	 */
	public static boolean needsReload;
	
	@Override public void onResume() {
		super.onResume();

		if(app==null) {
			app = (MyApplication) getActivity().getApplication();
		}
		
		if (needsReload) {
			needsReload = false;
			reloadStatement();
		}
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// Only binds views to fields here; listeners and typefaces are attached in
		// onActivityCreated, once app and the preferences exist.
		ViewGroup inflatedView = (ViewGroup) inflater.inflate(
                R.layout.analytics_fragment, parent, false);
		
		ExpandableListView expListView = (ExpandableListView) inflatedView.findViewById(R.id.transactions_list);
		
		listView = (ListView) inflatedView.findViewById(R.id.listView);		
		transactionStatusLabel = (TextView) inflatedView.findViewById(R.id.status_transaction_status);
		serviceLabel = (TextView) inflatedView.findViewById(R.id.status_service_label);
		
		moneyInView = (TextView) inflatedView.findViewById(R.id.money_in);
		moneyOutView = (TextView) inflatedView.findViewById(R.id.money_out);
		
		moneyInTitle = (TextView) inflatedView.findViewById(R.id.money_in_title);
		moneyOutTitle = (TextView) inflatedView.findViewById(R.id.money_out_title);
		amtLabel = (TextView) inflatedView.findViewById(R.id.status_amount_label);
		amountText = (TextView) inflatedView.findViewById(R.id.status_amount);
		summaryText = (TextView) inflatedView.findViewById(R.id.status_summary);
		actionButton = (TextView) inflatedView.findViewById(R.id.status_action);
		
		TextView separator = (TextView) inflatedView.findViewById(R.id.status_amount_separator);
		
		serviceStatusLayout = (LinearLayout) inflatedView.findViewById(R.id.service_status_layout);
		
		// This local TextView shadows the static accountInfo map inside this method only.
		TextView accountInfo = (TextView) inflatedView.findViewById(R.id.user_account_info);
		RelativeLayout profileInfoHolder = (RelativeLayout) inflatedView.findViewById(R.id.profile_info_holder);

		
		linksHolder = (LinearLayout) inflatedView.findViewById(R.id.links_holder);
		
		twoMonthsLink = (TextView) inflatedView.findViewById(R.id.link_1);
		threeMonthsLink = (TextView) inflatedView.findViewById(R.id.link_2);
		sixMonthsLink = (TextView) inflatedView.findViewById(R.id.link_3);
		
		filterLabel = (TextView) inflatedView.findViewById(R.id.link_filter_label);
		filterLayout = (LinearLayout) inflatedView.findViewById(R.id.link_filter);
		filterClick = (RelativeLayout) inflatedView.findViewById(R.id.link_filter_click);
		statementContainer = (LinearLayout) inflatedView.findViewById(R.id.linearStatementView);
		shareButton = (ImageView) inflatedView.findViewById(R.id.share_statement);
		
		return inflatedView;
	}
	
	/**
	 * Shared by every dialog builder below; the dismiss listeners read this field when clicked, so
	 * a dialog created later replaces what they dismiss.
	 */
	public AlertDialog dialog;
	/**
	 * Cleared before each load and used by reloadIfEmpty as the test for whether a reload is
	 * needed.
	 */
	public ArrayList<BillItem> items = new ArrayList<BillItem>();
	public int responseStatus;
	
	public double totalOut = 0;
	public double totalIn = 0;

	public TextView serviceLabel;
	
	public String pin = "";
	public String statusDesc = "";
	
	/**
	 * Only cleared, at the start of reloadStatement.
	 */
	public HashMap<String,Integer> monthIndex = new HashMap<String,Integer>();
	
	public ArrayList<BillItem> pendingItems = new ArrayList<BillItem>();
	public ArrayList<SectionGroup> months = new ArrayList<SectionGroup>();
	/**
	 * Identity of the list most recently passed to showMonths; background row building checks it
	 * to drop rows from an older call.
	 */
	public ArrayList<SectionGroup> shownMonths;
	public ArrayList<TransactionData> entries = new ArrayList<TransactionData>();
	
	/**
	 * Overwritten for every parsed entry, so it ends up holding the currency of the last entry
	 * processed.
	 */
	public String currency;
	/**
	 * Empty until savePdf succeeds; showShareDialog shares whatever path is stored here.
	 */
	public String pdfPath = "";
	
	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		analytics = FirebaseAnalytics.getInstance(getActivity());
		app = (MyApplication) getActivity().getApplication();
		
		// Private preferences file holding the saved statement period under PS_STATEMENT_PERIOD.
		prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
		editor = prefs.edit();

		// A US-locale number format whose grouping separator is set explicitly to a comma.
		amtFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
		DecimalFormatSymbols symbols = amtFormat.getDecimalFormatSymbols();
		symbols.setGroupingSeparator(',');
		amtFormat.setDecimalFormatSymbols(symbols);

		if (accountInfo.isEmpty()) {
			accountInfo = app.getSession().defaultAccount;
		}
		
		serviceStatusLayout.setVisibility(View.GONE);
		
		// Restores the last persisted period, defaulting to code 1 (two months) on first use.
		statementPeriod = prefs.getInt("PS_STATEMENT_PERIOD", 1);
		
		filterIndex = 0;
		
		filterClick.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				// The filter activity reads these static fields, so they must be set before the
				// intent is started.
				StatementFilterActivity.filterMode = 2;
				StatementFilterActivity.thisMonth = filterIndex;
				StatementFilterActivity.titleText = "Select Duration";
				
				Intent intent = new Intent(getActivity(), StatementFilterActivity.class);
				startActivity(intent, null);
			}
		});
		
		// Also starts PreloadTask on the thread pool after this, so the user session loads in
		// parallel with the statement request made at the end of this method.
		shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sharePdf();
			}
		});

		(new PreloadTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
		filterLabel.setTypeface(fontLight);
		transactionStatusLabel.setTypeface(fontLight);
		amountText.setTypeface(fontMedium);
		amtLabel.setTypeface(fontLight);
		transactionStatusLabel
				.setTypeface(fontLight);
		serviceLabel.setTypeface(fontLight);
		
		summaryText.setTypeface(fontLight);
		actionButton.setTypeface(fontMedium);
		twoMonthsLink.setTypeface(fontLight);
		threeMonthsLink.setTypeface(fontLight);
		sixMonthsLink.setTypeface(fontLight);
		
		// Highlights the link for the restored period; any code other than 5 or 2 highlights the
		// two-month link.
		if (statementPeriod == 5) {
			highlightPeriod(sixMonthsLink);
		} else if (statementPeriod == 2) {
			highlightPeriod(threeMonthsLink);
		} else {
			highlightPeriod(twoMonthsLink);
		}
		
		// A no-op listener makes the holder clickable, so taps on gaps between the links are
		// consumed by it instead of falling through.
		linksHolder.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) { }
		});
		
		// Each link does three steps in order: restyle, reload if needed, then persist and log the
		// choice.
		twoMonthsLink.setOnClickListener(new OnClickListener(){
			@Override public void onClick(View v) {
				highlightPeriod(twoMonthsLink);
				changePeriod(1);
				selectPeriod(1);
			}
		});
		
		threeMonthsLink.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				highlightPeriod(threeMonthsLink);
				changePeriod(2);
				selectPeriod(2);
			}
		});
		
		sixMonthsLink.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				highlightPeriod(sixMonthsLink);
				changePeriod(5);
				selectPeriod(5);
			}
		});

		reloadIfEmpty();
	}
	
	/**
	 * Resets all three links to the default colour and light face first, so exactly one link, the
	 * clicked one, ends up highlighted.
	 */
	public final void highlightPeriod(TextView clicked) {
		twoMonthsLink.setTextColor(ContextCompat
				.getColor(getActivity(),
						R.color.analytics_links_default));
		threeMonthsLink.setTextColor(ContextCompat.getColor(
				getActivity(),
				R.color.analytics_links_default));
		sixMonthsLink.setTextColor(ContextCompat.getColor(
				getActivity(),
				R.color.analytics_links_default));
		
		twoMonthsLink.setTypeface(fontLight);
		threeMonthsLink.setTypeface(fontLight);
		sixMonthsLink.setTypeface(fontLight);
		
		clicked.setTextColor(ContextCompat
				.getColor(getActivity(),
						R.color.analytics_links_highlighted));
		clicked.setTypeface(fontMedium);
	}

	/**
	 * Starts a load only when items is empty; otherwise the current display is kept.
	 */
	public final void reloadIfEmpty() {
		if (items.isEmpty()) {
			reloadStatement();
		}
	}
	
	/**
	 * One-shot flag: set by sharePdf and reset inside StatementLoadTask as soon as it picks the
	 * PDF request.
	 */
	public boolean pdfRequested;

	/**
	 * Uses the session's cached pin when there is one; with an empty pin it goes through the
	 * passcode screen, whose result re-enters through onActivityResult.
	 */
	public final void reloadStatement() {
		monthIndex.clear();

		if (!app.getSession().savedPin.equals("")) {
			pin = app.getSession().savedPin;
			loadStatement();
		} else {
			UiHelper.newBuilder("Fetch statement for account ").append(app.getSession().defaultAccount.get("accNum")).toString();
			openPasscode();
		}
	}

	public final void openPasscode() {
		final Intent intent = new Intent(getActivity(), PasscodeActivity.class);
		// Request code 522 is matched in onActivityResult to pick up the entered pin.
		startActivityForResult(intent, 522, null);
		getActivity()
				.overridePendingTransition(R.anim.right_slide_in,
						R.anim.right_slide_out);
	}

	public final void loadStatement() {
		// Guards the request: with an empty pin it only shows a toast and no task starts.
		if (pin.equals("")) {
			Toast.makeText(getActivity(), "Please enter pin", Toast.LENGTH_LONG).show();
			return;
		}
		
		// Dismisses any open pin dialog before the load task starts on the thread pool executor.
		if (pinBox != null) {
			pinBox.dismiss();
		}
		
		(new StatementLoadTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Orders month groups by subtitle in reverse string order, so a larger subtitle comes first;
	 * subtitle holds the toYearMonthCompact value for the month.
	 */
	public class MonthComparator implements Comparator
	{
	   public int compare(Object o1, Object o2)
	   {
		   SectionGroup p1 = (SectionGroup) o1;
		   SectionGroup p2 = (SectionGroup) o2;
	      return p2.subtitle.compareTo(p1.subtitle);
	   }
	}

	/**
	 * Orders entries within a month by description in reverse string order; description holds the
	 * entry's key "2" value, the one the date formatters read.
	 */
	public class EntryComparator implements Comparator
	{
	   public int compare(Object o1, Object o2)
	   {
		   TransactionData p1 = (TransactionData) o1;
		   TransactionData p2 = (TransactionData) o2;
	      return p2.description.compareTo(p1.description);
	   }
	}

	/**
	 * Loads either the statement or the PDF, depending on pdfRequested; onPreExecute clears shared
	 * state on the UI thread, doInBackground fills it, and onPostExecute renders it or reports
	 * failure.
	 */
	public class StatementLoadTask extends AsyncTask<String, String, Boolean> {

		/**
		 * Built when the task is constructed, which is always on the UI thread in this class, from
		 * the fragment's activity.
		 */
		public ProgressDialog progressDialog = new ProgressDialog(getActivity());
		/**
		 * Read at construction time; a missing "type" entry leaves this null, and the equals call
		 * below then throws into the catch that sets status 0.
		 */
		public String accountType = accountInfo.get("type");
		public String acctType="";
		public String pdfData = "";
		
		@Override public Boolean doInBackground(String... params) {
			try {				
				// Type codes map to request names as 1 to STATS, 5 to STATS_TERM_DEPOSIT, 7 to
				// STATS_NYUMBA_YANGU and 6 to STATS_TERM_DEPOSIT_FXD; any other code leaves
				// acctType empty.
				if(accountType.equals("1")) {
					acctType="STATS";
				}else if(accountType.equals("5")) {
					acctType="STATS_TERM_DEPOSIT";
				}else if(accountType.equals("7")) {
					acctType="STATS_NYUMBA_YANGU";
				} else if (accountType.equals("6")) {
					acctType = "STATS_TERM_DEPOSIT_FXD";
				}
				
				JSONObject json;
				AesCipher cipher = new AesCipher(app, true);
				
				if (pdfRequested) {
					// Cleared before the request so that the following loads are ordinary
					// statement loads, even if this one fails.
					pdfRequested = false;
					acctType = "PDFSTATS";
					json = ApiClient.fetchStatement(getActivity(), cipher, app,
							acctType, app.getSession().installationId, app.getSession().subscriberId, app
									.getSession().phoneNumber, accountInfo
									.get("accNum"), pin, app.getSession().phoneNumber, 0.0, statementPeriod);
				} else {
					// The ordinary request passes the literal STATS as its type and the current
					// statementPeriod code; acctType is afterwards only compared with PDFSTATS.
					json = ApiClient.fetchStatement(getActivity(), cipher, app,
							"STATS", app.getSession().installationId, app.getSession().subscriberId, app
									.getSession().phoneNumber, accountInfo
									.get("accNum"), pin, app.getSession().phoneNumber, 0.0, statementPeriod);
				}

				// Both keys are required; if either is missing, getInt or getString throws and the
				// catch below sets status 0 with the generic message.
				responseStatus = json.getInt("status");
				statusDesc = json.getString("status_desc");
				
				if (!acctType.equals("PDFSTATS")) {
					if (responseStatus == 1) {
						monthIn = 0;
						monthOut = 0;
						
						// Monthly in and out totals are reset only on a successful response, so a
						// failed load leaves the previous values in place.
						JSONObject stats = json.getJSONObject("statement");

						// A TreeMap orders the keys as strings, not numbers: keys 1, 2 and 10 sort
						// as 1, 10, 2.
						SortedMap<String, String> sortedParts = new TreeMap<String, String>();
						Iterator<String> keys = stats.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							sortedParts.put(key, stats.getString(key));
						}

						ArrayList<String> partIds = new ArrayList<String>(
								sortedParts.keySet());
						// Walks the sorted keys from last to first, so for keys 1, 2 and 10 the
						// order is 2, 10, 1, and currency ends with the entry under key 1.
						for (int i = partIds.size() - 1; i >= 0; i--) {
							final String key = partIds.get(i);
							final String value = sortedParts.get(key);

							// Each statement value is itself a JSON string whose numeric-string
							// keys 1 to 6 hold the entry's fields; a missing key throws and fails
							// the whole load.
							JSONObject entryObject = new JSONObject(value);
							
							String associatedAcc = entryObject.getString("1");
							String amountValue = entryObject.getString("4").trim();
							final double bFormatValueDouble = entryObject.getDouble("5");
							String narration = entryObject.getString("2").trim();
							String currencyCode = entryObject.getString("6").trim();
							String foreignAmount = entryObject.getString("3");
							
							// Overwritten on every entry, so the summary prefix comes from the
							// last entry processed.
							currency = currencyCode;
							
							ParsedTransaction entry = new ParsedTransaction(associatedAcc, amountValue, bFormatValueDouble, currencyCode, narration, foreignAmount);
							// The constructor argument order puts key 3 into account, key 4 into
							// reference and key 2 into description, which showMonths and
							// EntryComparator rely on.
							TransactionData data = new TransactionData(associatedAcc, bFormatValueDouble, currencyCode, foreignAmount, amountValue, narration);
							
							String postedDate = AppUtils.toYearMonthCompact(entry.currency)
									.trim();
							String groupDate = AppUtils.formatMonthYearLong(entry.currency).trim();
							
							String currentMonth = AppUtils.formatMonthShort(entry.currency)
									.trim();
							
							String monthDate = AppUtils
									.formatMonthYear(entry.currency).trim();
							
							// Only a name equal to "+" counts as money in; every other value adds
							// to the out totals.
							if (entry.name.equals("+")) {
								totalIn += entry.balance;
								monthIn += entry.balance;
							} else {
								totalOut += entry.balance;
								monthOut += entry.balance;
							}
							
							entries.add(data);

							// A month group is created only when currentMonth is non-empty and no
							// existing group has the same long title, so duplicate months are
							// merged.
							boolean monthAdded = true;
							SectionGroup sectionGroup = new SectionGroup();
							if(!currentMonth.equals("")) {

								sectionGroup.title = groupDate;
								sectionGroup.subtitle = postedDate;
								
								for (int j = 0; j < months.size(); j++) {
									if (months.get(j).title.equals(groupDate)) {
										monthAdded = false;
										break;
									}
								}
								if (monthAdded) {
									months.add(sectionGroup);
								}
							}

						}
						
						// Buckets entries by matching each entry's long month-year text against
						// each group title, giving months × entries comparisons; each match adds a
						// fresh TransactionData copy.
						for(int q=0; q< months.size(); q++) {
							String currentMonthName = months.get(q).title;
							for(int p=0; p<entries.size(); p++) {
								TransactionData tempData = new TransactionData(entries.get(p).name, entries.get(p).amount, entries.get(p).currency, entries.get(p).account, entries.get(p).reference, entries.get(p).description);
								if(AppUtils.formatMonthYearLong(entries.get(p).description).equals(currentMonthName)) {									
									months.get(q).items.add(tempData);
								}
							}
						}
						
						// Now sort the months list
						Comparator comparator12 = new MonthComparator();
						// Months are sorted first, then the entries inside each month, using the
						// two comparators above.
						Collections.sort(months, comparator12);
						

						// Now sort the individual entries
						for(int q=0; q<months.size(); q++) {
							comparator12 = new EntryComparator();
							Collections.sort(months.get(q).items, comparator12);
						}
						

					}
				} else {
					// pdfData falls back to an empty string when the key is absent, which is
					// passed straight to the converter.
					if (responseStatus == 1) {
						pdfData = json.optString("pdfData");
						
						// Status is forced to 0 before saving, then set to 1 only when savePdf
						// returns a non-empty path, since an empty path signals failure.
						responseStatus = 0;
						pdfPath = savePdf(pdfData);
						responseStatus = pdfPath.equals("") ? 0 : 1;
					}
				}

			} catch(IOException | JSONException e) {
				// Any failure, including parse or I/O errors, leaves status 0 and the same generic
				// message for onPostExecute to show.
				responseStatus = 0;
				statusDesc = "Sorry, we could not process your request.";
			} catch(Exception ex) {
				responseStatus = 0;
				statusDesc = "Sorry, we could not process your request.";
			}

			return null;
		}
		
		@Override
		public void onPostExecute(final Boolean success) {
			// Runs on the UI thread; any exception while rendering falls back to a toast, but only
			// while the fragment is still attached to an activity.
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				
				if (!acctType.equals("PDFSTATS")) {					
					// A non-empty months list alone decides between drawing rows and the retry
					// dialog, independent of responseStatus.
					if (!months.isEmpty()) {
						filterLayout.setVisibility(View.VISIBLE);
						refreshSummary();
						// Passes a copy, so a later onPreExecute clearing months cannot empty the
						// list the row-building thread is still iterating.
						showMonths(new ArrayList<SectionGroup>(months));
					} else {
						// A status message that reads as success but produced no months is
						// rewritten to say the account has no entries.
						if (statusDesc.contains("successfully") || statusDesc.contains("processed")){
							statusDesc = "There are currently no statement entries for this account.";
						} 
						
						showRetryDialog("Sorry",statusDesc);
					}
					
					// The pin is cached in the session only after a successful response, so a
					// wrong pin is not reused by later reloads.
					if (responseStatus == 1) {
						app.getSession().savedPin = pin;
						app.restartTimer();
					}
				} else {
					// In the PDF path, success offers sharing; statuses 4 and others both show a
					// Sorry dialog whose RETRY button calls sharePdf again.
					if(responseStatus == 1) {
						showShareDialog("Share Statement", "The statement shared will be in the form of a password protected PDF document. In order to access the document, use the first 6 digits of this account's account number.");
					} else {
						if (responseStatus == 4) {
							
							if (statusDesc.contains("successfully") || statusDesc.contains("processed")){
								statusDesc = "There are currently no statement entries for this account.";
							} 
							
							showDialog("Sorry",
									statusDesc,
									"RETRY", "CANCEL");
						} else {
							if (statusDesc.contains("successfully") || statusDesc.contains("processed")){
								statusDesc = "There are currently no statement entries for this account.";
							} 
							
							showDialog("Sorry",
									statusDesc,
									"RETRY", "CANCEL");
						}
					}
				}
			} catch(Exception ex) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "Sorry, we could not process your request.", Toast.LENGTH_LONG).show();
				}
			}

		}

		@Override
		public void onPreExecute() {
			progressDialog.setMessage("Processing...");
			progressDialog.show();
			// Clears the lists and totals on the UI thread before the background work starts, so
			// entries from an earlier load are not counted twice.
			items.clear();
			pendingItems.clear();
			months.clear();
			entries.clear();
			totalIn = 0;
			totalOut = 0;
		}
	}
	
	/**
	 * Shows the monthly in and out amounts prefixed by the last parsed currency code and hides the
	 * plain list view.
	 */
	public void refreshSummary() {
		moneyInView.setTypeface(fontMedium);
		moneyOutView.setTypeface(fontMedium);
		moneyInTitle.setTypeface(fontLight);
		moneyOutTitle.setTypeface(fontLight);
		
		StringBuilder sb = new StringBuilder();
		// If no entry has ever been parsed, currency is still null and the prefix becomes the text
		// "null ".
		sb.append(currency+" ");
		UiHelper.showFormattedDouble(monthIn, sb, moneyInView);
		
		sb = new StringBuilder();
		sb.append(currency+" ");
		UiHelper.showFormattedDouble(monthOut, sb, moneyOutView);
		
		listView.setVisibility(View.GONE);
	}
	
	/**
	 * Decodes the PDF text to bytes and writes them to a statements folder in the app cache,
	 * returning the file path or an empty string on any failure.
	 */
	public final String savePdf(String data) {
		try {
			// The name has day precision only, with the month abbreviation taken from the device
			// locale, so two saves on the same day overwrite the same file.
			SimpleDateFormat df = new SimpleDateFormat("MMM_dd,yyyy", Locale.getDefault());
			String currentDateandTime = df.format(new Date()); 
		
			String fileName = currentDateandTime+".pdf";
			// Kept in a field; mkdirs creates the folder when it is missing and has no effect if
			// it already exists.
			pdfDir = new File(getActivity().getCacheDir(), "statements");
			
			pdfDir.mkdirs();
			
			byte[] pdfAsBytes = PdfByteConverter.toBytes(data);
			File pdfFile = new File(pdfDir, fileName);
			DataOutputStream os = new DataOutputStream(
					new FileOutputStream(pdfFile));
			try {
				os.write(pdfAsBytes);
			} finally {
				os.close();
			}
			
			// Reached only after the stream is closed by the finally block above.
			return pdfFile.getPath();
		} catch (Exception e) {
			// On any failure it builds an error dialog with a single OK action before returning an
			// empty string.
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
					android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(
					R.layout.dialog_view, null);

			TextView title = (TextView) layout.findViewById(R.id.title);
			TextView summary = (TextView) layout.findViewById(R.id.summary);
			TextView retake = (TextView) layout
					.findViewById(R.id.action_ok);
			TextView cancel = (TextView) layout
					.findViewById(R.id.action_cancel);

			title.setText("Error");

			RelativeLayout linkOk = (RelativeLayout) layout
					.findViewById(R.id.link_action_ok);
			RelativeLayout linkCancel = (RelativeLayout) layout
					.findViewById(R.id.link_action_cancel);
			
			retake.setText("OK");
			cancel.setText("CANCEL");
			summary.setLineSpacing(0, 1.4f);
			
			dialog = UiHelper.createTextDialog(summary, "An error occurred while processing your request", builder, layout);
			
			Window window = dialog.getWindow();

			WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();

			wlp.gravity = Gravity.CENTER;
			window.setAttributes(wlp);
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

			linkOk.setOnClickListener(new DismissClickListener20(this));
			// The cancel link gets a listener but is hidden, so OK is the only visible action.
			linkCancel.setVisibility(View.GONE);
			linkCancel
					.setOnClickListener(new DismissDialogListener10(this));

			dialog.show();
			e.printStackTrace();
			
			return "";
		}
	}
	
	/**
	 * Last directory used by savePdf; null until the first save attempt.
	 */
	public File pdfDir;
	
	@Override public void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		// Handles only the passcode request opened by openPasscode.
		if(requestCode == 522 ) {
			if (app == null) {
				app = (MyApplication) getActivity().getApplication();
			}
			
			if (resultCode == Activity.RESULT_OK) {
				if (app != null && app.getSelectedAccount() != null
						&& app.getSelectedAccount().length() > 0) {
					// The non-empty value from app.getSelectedAccount() is taken as the entered
					// pin and the load starts immediately.
					pin = app.getSelectedAccount();
					loadStatement();
					return;
				}
			}
			
			// Cancelling or returning no pin while no statement rows are shown closes the host
			// activity instead of leaving an empty screen.
			if (statementContainer.getChildCount() == 0) {
				getActivity().finish();
			}
		}
	}
	
	/**
	 * Loads the user session in the background while a Loading progress dialog is shown; dismissal
	 * errors in onPostExecute are ignored.
	 */
	public class PreloadTask extends AsyncTask<String, String, Boolean> {

		public ProgressDialog progressDialog = new ProgressDialog(getActivity());

		@Override
		public Boolean doInBackground(String... params) {
			BankHelper.loadUserSession(getActivity(), app);
			
			return null;
		}

		@Override
		public void onPostExecute(final Boolean success) {
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}catch(Exception ex) {}
		}

		@Override
		public void onPreExecute() {
			progressDialog.setMessage("Loading...");
			progressDialog.show();
		}
	}

	/**
	 * Builds the cancelable error dialog used by the PDF path; okStyle and cancelStyle are used
	 * only as the button captions.
	 */
	public final void showDialog(String title, String message, String okStyle, String cancelStyle) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(
				R.layout.dialog_view, null);

		TextView title2 = (TextView) layout.findViewById(R.id.title);
		TextView summary = (TextView) layout.findViewById(R.id.summary);
		TextView retake = (TextView) layout.findViewById(R.id.action_ok);
		TextView cancel = (TextView) layout
				.findViewById(R.id.action_cancel);

		title2.setText(title);

		retake.setText(okStyle);
		cancel.setText(cancelStyle);
		summary.setLineSpacing(0, 1.4f);
		
		dialog = UiHelper.createTextDialog(summary, message, builder, layout);
		
		Window window = dialog.getWindow();

		WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();

		wlp.gravity = Gravity.CENTER;
		window.setAttributes(wlp);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		
		// The first button retries the whole PDF flow through sharePdf, including the permission
		// and pin checks.
		OnClickListener listener = new OnClickListener() {
			@Override public void onClick(View v) {
				dialog.dismiss();
				
				sharePdf();
			}
		};

		retake.setOnClickListener(listener);
		cancel.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
	/**
	 * Shows a non-cancelable notice about the password-protected PDF; its only visible button
	 * shares the file stored in pdfPath.
	 */
	public final void showShareDialog(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
		
		LayoutInflater inflater = getActivity().getLayoutInflater();

		View layout = inflater.inflate(
				R.layout.dialog_view_results, null);

		TextView title2 = (TextView) layout.findViewById(R.id.title);
		TextView summary = (TextView) layout.findViewById(R.id.summary);
		TextView retake = (TextView) layout.findViewById(R.id.action_ok);
		TextView cancel = (TextView) layout
				.findViewById(R.id.action_cancel);

		// The message is converted by MyApplication.toHtmlText before being set on the summary
		// view.
		summary.setText(MyApplication.toHtmlText(message));
		summary.setTextColor(getResources()
				.getColor(R.color.text_black));
		
		title2.setText(title);

		retake.setText("OKAY");
		cancel.setText("CANCEL");
		
		title2.setTypeface(fontMedium);
		summary.setTypeface(fontLight);
		retake.setTypeface(fontBold);
		cancel.setTypeface(fontBold);
		
		dialog = UiHelper.createLineSpacedDialog(summary, 0, 1.3f, builder, layout);
		
		Window window = dialog.getWindow();

		WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();

		wlp.gravity = Gravity.CENTER;
		window.setAttributes(wlp);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		
		retake.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				dialog.dismiss();
				
				shareFile(pdfPath);
			}
		});

		// Cancel is hidden, so the user can leave the dialog only by sharing.
		cancel.setVisibility(View.GONE);
		cancel.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
	/**
	 * Non-cancelable dialog shown when a statement load returns no months; the user must either
	 * retry or leave the screen.
	 */
	public final void showRetryDialog(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
		LayoutInflater inflater = getActivity().getLayoutInflater();

		View layout = inflater.inflate(
				R.layout.dialog_view_results, null);

		TextView title2 = (TextView) layout.findViewById(R.id.title);
		TextView summary = (TextView) layout.findViewById(R.id.summary);
		TextView retake = (TextView) layout.findViewById(R.id.action_ok);
		TextView cancel = (TextView) layout.findViewById(R.id.action_cancel);

		UiHelper.setDialogTexts(message, summary, title2, title, retake, "RETRY");
		cancel.setText("CANCEL");
		
		title2.setTypeface(fontMedium);
		summary.setTypeface(fontLight);
		retake.setTypeface(fontBold);
		cancel.setTypeface(fontBold);
		
		dialog = UiHelper.createLineSpacedDialog(summary, 0, 1.3f, builder, layout);
		
		Window window = dialog.getWindow();

		WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();

		wlp.gravity = Gravity.CENTER;
		window.setAttributes(wlp);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		// Retry goes through reloadIfEmpty, which reloads only while items is empty.
		retake.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				dialog.dismiss();
				reloadIfEmpty();
			}
		});

		// Cancel finishes the host activity rather than only closing the dialog.
		cancel.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View arg0) {
				dialog.dismiss();
				getActivity().finish();
			}
		});

		dialog.show();
	}

	/**
	 * Clears the container and records this list as the one being shown before building rows for
	 * it.
	 */
	public final void showMonths(final ArrayList<SectionGroup> months) {
		UiHelper.newBuilder(">>>>>> month sizes ").append(months.size()).toString();

		statementContainer.removeAllViews();
		shownMonths = months;
		final Activity activity = getActivity();
		
		// Rows are inflated off the UI thread and attached through runOnUiThread
		new Thread(new Runnable() {
			@Override public void run() {

			// Each month row is built with its header title, then one detail row per entry, before
			// the month row itself is posted.
			for (int p = 0; p < months.size(); p++) {
				final View mainLayout = (LayoutInflater.from(activity)).inflate(
						R.layout.trans_main_row, statementContainer,
						false);

				final TextView monthName = (TextView) mainLayout
						.findViewById(R.id.date);

				final LinearLayout linearLayoutDetails = (LinearLayout) mainLayout
						.findViewById(R.id.detail_holder);
				
				monthName.setTypeface(fontBold);
				monthName.setText(months.get(p).title);

				for (int q = 0; q < months.get(p).items.size(); q++) {

					final View subLayout = (LayoutInflater.from(activity)).inflate(
							R.layout.trans_detail_row,
							linearLayoutDetails, false);
					final TextView summary = (TextView) subLayout
							.findViewById(R.id.summary);
					final TextView amount = (TextView) subLayout
							.findViewById(R.id.amount);
					final TextView date = (TextView) subLayout
							.findViewById(R.id.date);
					final ImageView img = (ImageView) subLayout
							.findViewById(R.id.img);
					
					amount.setTypeface(fontMedium);
					date.setTypeface(fontLight);
					summary.setTypeface(fontLight);
					
					StringBuilder sb = new StringBuilder();
					sb.append(months.get(p).items.get(q).currency+" ");
					UiHelper.showFormattedDouble(months.get(p).items
							.get(q).amount, sb, amount);
					
					// The summary line shows the entry's account field, which holds the key "3"
					// value from the response.
					summary.setText(months.get(p).items.get(q).account);
					
					date.setText(AppUtils
							.formatDateLong(
									months.get(p).items
											.get(q).description)
							.toUpperCase());

					// A "+" anywhere in reference shows the down arrow; every other entry gets the
					// up arrow.
					if (months.get(p).items.get(q).reference
							.contains("+")) {
						img.setImageResource(R.drawable.down_arrow_2);
					} else {
						img.setImageResource(R.drawable.ic_up_arrow);
					}

					// Detail rows are attached on the UI thread to their month's holder, which is
					// not on screen yet.
					activity
							.runOnUiThread(new Runnable() {
								@Override
								public void run() {

									linearLayoutDetails
											.addView(subLayout);
								}
							});
				}

				// Posted after all of that month's detail posts, so the UI thread handles those
				// first, in order, and the month appears complete.
				activity.runOnUiThread(
						new Runnable() {
							@Override
							public void run() {

								// The month row is attached only if no newer showMonths call has
								// replaced shownMonths, so rows from a superseded load never
								// appear.
								if (shownMonths == months)
									statementContainer
											.addView(mainLayout);
							}
						});

			}
			}
		}).start();
	}
	
	/**
	 * Sends the file through a chooser as a FileProvider content URI.
	 */
	public final void shareFile(String path){
		final File file = new File(path);

		UiHelper.newBuilder(">>>>>>>>>>> file path ::: ").append(file.getAbsolutePath()).toString();
		
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// The MIME type is guessed from the file name extension alone.
		shareIntent.setType(URLConnection.guessContentTypeFromName(file.getName()));
		// Needs a FileProvider registered under AppConstants.FILE_PROVIDER_AUTHORITY that covers
		// the cache statements folder; getUriForFile throws for paths outside its configured
		// roots.
		shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), AppConstants.FILE_PROVIDER_AUTHORITY, file));
		// Grants the receiving app temporary read access to the content URI.
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		getActivity().startActivity(Intent.createChooser(shareIntent, "Share File"));
	}
	
}
