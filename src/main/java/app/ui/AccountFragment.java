/*
 * Shows an account's transactions as a list, with a line chart of the amounts in the list header.
 * Rows come from one of two places. loadEntries takes them from the dashboard's in-memory month
 * groups. Otherwise CardStatusTask fetches them remotely with a CARDSTAT request, started by
 * checkPasscode once it has a saved number or the passcode screen returns one. Both paths fill
 * allEntries, and then populateChart copies it into filteredEntries, which backs the adapter, and
 * redraws the chart. The static settings must be set before onActivityCreated runs, because its
 * normalColor and sortOrder are read there.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;

import androidx.core.content.ContextCompat;
import app.log.UiHelper;
import app.net.AesCipher;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import ke.co.hfgroup.android.AccountActivityListActivity;
import ke.co.hfgroup.android.DashboardActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.PasscodeActivity;
import ke.co.hfgroup.android.R;

import org.json.JSONException;
import org.json.JSONObject;
import androidx.fragment.app.Fragment;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class AccountFragment extends Fragment {
	public ListView listView;
	public Typeface fontMedium, fontLight, fontRegular;
	/**
	 * Every row loaded or parsed for the current view; callers clear it before refilling, and
	 * populateChart plots it from the last entry to the first.
	 */
	public ArrayList<MarketRecord> allEntries = new ArrayList<>();
	/**
	 * The adapter is built over this same list instance, so it is only changed in place with clear
	 * and addAll, followed by notifyDataSetChanged.
	 */
	public ArrayList<MarketRecord> filteredEntries = new ArrayList<>();	
	public LineChart chart;
	public LinearLayout chartHolder;
	public TransactionListAdapter2 adapter;
	/**
	 * US-locale number format with ',' grouping, set up in onActivityCreated and handed to the
	 * adapter.
	 */
	public DecimalFormat amountFormat;
	/**
	 * Merchant id to merchant name, filled from the saved preferences JSON in onActivityCreated
	 * and shared with the adapter.
	 */
	public HashMap<String, String> merchants = new HashMap<>();
	/**
	 * Static one-shot flag. The next onResume call clears it and reloads the entries once.
	 */
	public static boolean reloadPending = false;
	public MyApplication app;
	/**
	 * Read by CardStatusTask for accNum and accName; when non-null and sortOrder is -1,
	 * onActivityCreated takes the remote path through checkPasscode.
	 */
	public static HashMap<String, String> accountDetails;
	/**
	 * Must be set before onActivityCreated, which reads normalColor for the chart background and
	 * sortOrder to choose how rows are loaded and filtered.
	 */
	public static ButtonStyle settings;
	public static MarketRecord currentAccount;
	/**
	 * One-shot flag: onActivityCreated clears it and forces the soft keyboard visible once.
	 */
	public static boolean keyboardAdjust = false;
	public AlertDialog loadingDialog;
	public AlertDialog resultDialog;
	/**
	 * Number sent with each CardStatusTask; it comes from the saved session pin or from the
	 * account selected on the passcode screen.
	 */
	public String accountNumber = "";
	/**
	 * Orders records newest first; for timestamps 100 and 200 it returns 1 when o1 is 100, placing
	 * 200 ahead. Comparing rather than subtracting keeps the result at -1, 0 or 1.
	 */
	public static Comparator<MarketRecord> byDate = new Comparator<MarketRecord>() {
		public int compare(MarketRecord o1, MarketRecord o2) {
			return o2.timestamp > o1.timestamp ? 1 : (o2.timestamp < o1.timestamp ? -1 : 0);

		}
	};

	public View headerView;

	public AccountFragment() {
		new Stack<>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getResources().getInteger(R.integer.down_sample_image_width_news_slider);
		// Loaded once here and reused by showResultDialog for the dialog text.
		fontLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
		fontRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		fontMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf"); 
	}	

	@Override
	public void onResume() {
		super.onResume();     
		
		// Fetched here as well, in case onResume runs while app is still unset.
		if (app == null) {
			app = (MyApplication) getActivity().getApplication();
		}

		if (reloadPending) {
			reloadPending = false;
			loadEntries();
		} 
	}

	/**
	 * true shows the list and hides the spinner; false does the reverse and also hides the search
	 * bar. If getView() returns null, the exception is caught and nothing changes.
	 */
	public final void setLoading(boolean swap) {
		try {
			final ProgressBar progressBar =  (ProgressBar) getView().findViewById(R.id.progressBar);

			if (swap) {	
				listView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);

				// The search bar appears only when there are rows to filter.
				if (!filteredEntries.isEmpty()) {			
					getView().findViewById(R.id.filter_search_text_holder).setVisibility(View.VISIBLE);	
				} else {
					getView().findViewById(R.id.filter_search_text_holder).setVisibility(View.GONE);
				}

			} else {
				listView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				getView().findViewById(R.id.filter_search_text_holder).setVisibility(View.GONE);
			}
		} catch (Exception e) {}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment		
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.account_activity_list_fragment, container, false);
		listView = (ListView) rootView.findViewById(android.R.id.list);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);


		app = (MyApplication) getActivity().getApplication();
		// NumberFormat.getInstance for the US locale returns a DecimalFormat, which the cast
		// relies on; the grouping separator is then fixed to ','.
		amountFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
		DecimalFormatSymbols formatSymbols = amountFormat.getDecimalFormatSymbols();
		formatSymbols.setGroupingSeparator(',');
		amountFormat.setDecimalFormatSymbols(formatSymbols);

		// The stored JSON is an object whose key "2" holds one child per merchant, with "1" as the
		// id and "3" as the name, both trimmed. An empty preference skips parsing, and a parse
		// error stops the loop but keeps the merchants already added.
		String jsonResult = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE).getString("PS_MERCHANTS", "");

		if (!jsonResult.equals("")) {
			try {
				JSONObject merchantsGroup = (new JSONObject(jsonResult)).getJSONObject("2");
				Iterator<String> groupIterator = merchantsGroup.keys();

				while(groupIterator.hasNext()) {
					String currentGroupKey = groupIterator.next();
					JSONObject merchantObject = merchantsGroup.getJSONObject(currentGroupKey);
					String merchantId = merchantObject.getString("1").trim();
					String merchantName = merchantObject.getString("3").trim();
					merchants.put(merchantId, merchantName);	

				}

			} catch (JSONException e) {
			}


		}


		adapter = new TransactionListAdapter2(getActivity(), app, filteredEntries, merchants, amountFormat);
				
		LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);	    	 
		headerView = mInflater.inflate(R.layout.account_list_fragment_header, null, false);

		chartHolder = (LinearLayout) headerView.findViewById(R.id.chart_holder);
		chart = (LineChart) headerView.findViewById(R.id.chart);

		chartHolder.setBackgroundResource(AccountFragment.settings.normalColor);

		// The header is added before setAdapter because older platform versions reject
		// addHeaderView after an adapter is set.
		listView.addHeaderView(headerView);		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new TransactionItemClickListener(this));

		

		if (keyboardAdjust ) {
			keyboardAdjust  = false;
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}

		// sortOrder -1 with accountDetails present fetches rows remotely through checkPasscode,
		// whose task shows the spinner while it runs; every other case loads from the dashboard's
		// month groups and shows the list at once.
		if (settings.sortOrder == -1) {
			if (accountDetails != null) {
				checkPasscode();
			} else {
				loadEntries();
				setLoading(true);
			}
		} else {
			loadEntries();
			setLoading(true);
		}

	}



	/**
	 * Parses the newline-separated statement text produced by CardStatusTask. A null or empty
	 * result leaves the current rows and chart untouched. Otherwise both lists are cleared, each
	 * parsable row becomes a MarketRecord, and populateChart fills filteredEntries; rows stay in
	 * the order received, unsorted.
	 */
	public final void parseEntries(final String result) {
		if (result != null && !result.equals("")) {
			allEntries.clear();
			filteredEntries.clear();	
			String[] rows = result.split("\n");

			for (String rowData : rows) {
				try {
					// Each row: three date words first, amount and status as the last two words
					String[] frags = rowData.split(" ");
					// For the words A B C, D 1,250.00 X the date string "A B C," loses its
					// trailing comma, the amount becomes 1250.0 and the status is "X". A row with
					// fewer than three words, or a non-numeric second-to-last word, throws and is
					// skipped.
					String dateString = frags[0].trim() + " " + frags[1].trim() + " " + frags[2].trim();
					frags[frags.length - 2] = frags[frags.length - 2].replace(",", "");
					double amount = Double.parseDouble(frags[frags.length - 2].trim());
					String status = frags[frags.length - 1].trim();
					if (dateString.endsWith(",")) {
						dateString = dateString.substring(0, dateString.length() - 1);
					} 

					MarketRecord ae = new MarketRecord(1, settings.sortOrder, amount, "", "", "", rowData, "", dateString, status);
					allEntries.add(ae);

				} catch (Exception e) {

				}

			}

			populateChart();
		}
	}

	/**
	 * Copies allEntries into filteredEntries, which callers clear first. It styles the chart with
	 * white axes and text on a transparent background, plots one point per entry, animates the
	 * chart and notifies the adapter. With allEntries sorted newest first, the backward loop makes
	 * the x index run from oldest to newest.
	 */
	public final void populateChart() {
		filteredEntries.addAll(allEntries);
		chart.getAxisLeft().setEnabled(true);
		chart.getAxisRight().setEnabled(false);
		chart.getXAxis().setEnabled(true);
		chart.setBackgroundColor(0x00000000);
		chart.setDrawGridBackground(false);
		chart.getXAxis().setAxisLineColor(-1);
		chart.getXAxis().setTextColor(-1);
		chart.getAxisLeft().setAxisLineColor(-1);
		chart.getAxisLeft().setTextColor(-1);
		
			chart.getAxisLeft().setGridColor(ContextCompat.getColor(getActivity(), R.color.color_white_shade_1));
	        chart.getXAxis().setDrawGridLines(false);
		chart.setDescription("");    
		chart.setNoDataTextDescription("");
		chart.setDrawMarkerViews(false);    

		chart.getXAxis().setAvoidFirstLastClipping(true);
		chart.getXAxis().setDrawAxisLine(true);
		chart.getXAxis().setAxisLineColor(ContextCompat.getColor(getActivity(), android.R.color.white));
		chart.getXAxis().setAxisLineColor(ContextCompat.getColor(getActivity(), android.R.color.white));
		chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
		chart.setTouchEnabled(true);
		chart.setDragEnabled(true);
		chart.setScaleEnabled(true);
		chart.setPinchZoom(true);
		chart.getLegend().setEnabled(false);
		new ArrayList<>();


		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		int xx = 0;
		// Labels and entries are appended in step with xx as the x index, which is how LineData
		// pairs each label with its point.
		for(int j = allEntries.size() - 1; j >= 0; j--) {
			String xAxisValue;

			// For sortOrder -1 the currency field holds a date in the form MMM dd, yyyy, which is
			// reduced to the day of month plus an ordinal suffix. If parsing fails, the raw string
			// stays as the label and the error is logged.
			if (settings.sortOrder == -1) {

				xAxisValue = allEntries.get(j).currency;			
				Date date = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
				try {
					date = sdf.parse(xAxisValue);	        

					Calendar cal = Calendar.getInstance();
					cal.setTime(date);

					// The suffix is wrapped in single quotes so DateFormat.format treats it as
					// literal text, not as pattern letters.
					CharSequence suffix = android.text.format.DateFormat.format("d'" + AppUtils.getOrdinalSuffix(cal.get(Calendar.DAY_OF_MONTH)) + "'", date.getTime());
					CharSequence monthPeriod = android.text.format.DateFormat.format("MMMM", date.getTime());
					xAxisValue = suffix.toString();
				} catch (ParseException e) {

					UiHelper.logConcatException("DATE>>>>>>>>>", e);
				}
			} else {
				xAxisValue = AppUtils.formatDayOfMonth(allEntries.get(j).currency);
			}

			// Narrowed to float because chart entries hold float values.
			final float floatAmount = (float) allEntries.get(j).price;
			xVals.add(xAxisValue);
			yVals.add(new Entry(floatAmount, xx++));

		}

		LineDataSet set1 = new LineDataSet(yVals, "");
		set1.setColor(ContextCompat.getColor(getActivity(),android.R.color.white));
		set1.setCircleColor(ContextCompat.getColor(getActivity(),android.R.color.white));

		set1.setLineWidth(0.5f);
		set1.setCircleSize(2f);
		set1.setFillAlpha(65);

		set1.setFillColor(Color.BLACK);

		set1.setDrawValues(false);

		ArrayList<LineDataSet> dataSets = new ArrayList<>();	      
		dataSets.add(set1); // add the datasets
		LineData lineData = new LineData(xVals, dataSets);
		chart.setData(lineData);
		// animateX reveals the line from left to right over 2500 ms; invalidate then forces a
		// redraw with the new data.
		chart.animateX(2500, Easing.EasingOption.EaseInOutQuart);
		chart.invalidate();		
		adapter.notifyDataSetChanged();               
	}



	/**
	 * Fetches the account's statement with a CARDSTAT request and hands it to parseEntries. status
	 * and message are written in doInBackground and read in onPostExecute, which runs on the UI
	 * thread after the background work ends. An instance can run only once, so callers build a new
	 * one for each attempt.
	 */
	public class CardStatusTask extends AsyncTask <Integer, Void, Boolean> {			
		public int status;
		public String message;
		public String accountNumber;

		public CardStatusTask(String accountNumber) {	
			this.accountNumber = accountNumber;
		} 

		@Override
		protected Boolean doInBackground(Integer... params) {

			try {				
				AesCipher cipher = new AesCipher(app, true);

				String clientToken = AppUtils.generateTimestampToken(cipher);

				// accountDetails must be non-null here; its accNum and accName fill the
				// destination fields of the request.
				String destinationAccount = accountDetails.get("accNum").trim();
				String destinationName = accountDetails.get("accName").trim();

				JSONObject results = ApiClient.postCardPayment(
						getActivity(), cipher, app, "CARDSTAT",
						app.getSession().installationId, app.getSession().subscriberId, 
						app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"), accountNumber, destinationAccount, 0, destinationAccount, destinationName, "" ,"", 1, clientToken, "", "", "", 1);

				// status 1 means success; message then holds statement text, which
				// formatMiniStatement turns into the newline-separated rows parseEntries expects.
				status = results.getInt("status");
				message = results.getString("message");

				if (status == 1) {
					message = AppUtils.formatMiniStatement(message);
				}

			} catch (Exception ex) {
				// Any failure becomes status 4, which onPostExecute shows in the retry dialog; the
				// message adds a connectivity hint when the device has no network.
				status = 4;
				message = "An error occurred.";

				if (!AppUtils.isNetworkConnected(getActivity())) {
					message = "An error occurred. Kindly check your internet connection";
				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			try {

				setLoading(true);

				// 404 opens the session timeout dialog; any other status except 1, including 4,
				// opens the retry dialog.
				if (status == 404) {
					AppUtils.showSessionTimeoutDialog(getActivity());					
				} else if (status == 1) {
					// The working number is saved as the session pin, so the next checkPasscode
					// call reuses it without opening the passcode screen.
					app.getSession().savedPin = accountNumber;
					app.restartTimer();

					parseEntries(message);
					setLoading(true);
					// The rows arrive after the screen's search ran, so it runs again on them.
					((AccountActivityListActivity) getActivity()).filterTransactions();
				} else {
					// This is a failure message
					showResultDialog("Sorry", message);
				}
			} catch (Exception e) {

			}
		}

		@Override
		protected void onPreExecute() {                
			// Runs on the UI thread before the background work and hides the list behind the
			// spinner.
			setLoading(false);				
		}
	}

	/**
	 * Reuses the saved account number if there is one. Otherwise it opens the passcode screen with
	 * request code 522, whose result is handled by onActivityResult.
	 */
	public final void checkPasscode() {
		if (!app.getSession().savedPin.equals("")) {	
			accountNumber = app.getSession().savedPin;	

			// Any open loading dialog is closed before the task shows its own spinner.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}

			CardStatusTask cst = new CardStatusTask(accountNumber);
			cst.execute();
		} else {
			Intent passcodeActivity = new Intent(getActivity(), PasscodeActivity.class);      		
			startActivityForResult(passcodeActivity, 522, null);			
			getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
		}
	}


	/**
	 * Rebuilds allEntries from DashboardActivity.transactionsByMonth according to
	 * currentPeriod.id. Id 1 takes the first month key, 2 takes the second (only when there are at
	 * least two), 3 takes every month, and any other id adds nothing. sortOrder 0 keeps every
	 * record; any other value keeps only records whose quantity equals it.
	 */
	public final void loadEntries() {
		allEntries.clear();
		filteredEntries.clear();
		// Which month counts as first follows the key iteration order of transactionsByMonth.
		List<String> months = new ArrayList<String>(DashboardActivity.transactionsByMonth.keySet());

		if (DashboardActivity.currentPeriod.id == 1) {
			for(MarketRecord entry: DashboardActivity.transactionsByMonth.get(months.get(0))) {

				if (settings.sortOrder == 0) {
					allEntries.add(entry);
				} else {
					if (entry.quantity == settings.sortOrder) {
						allEntries.add(entry);
					}

				}				
			}
		} else if (DashboardActivity.currentPeriod.id == 2) {
			if (DashboardActivity.transactionsByMonth.size() > 1) {
				for(MarketRecord entry: DashboardActivity.transactionsByMonth.get(months.get(1))) {

					if (settings.sortOrder == 0) {
						allEntries.add(entry);
					} else {
						if (entry.quantity == settings.sortOrder) {
							allEntries.add(entry);
						}

					}

				}
			} 
		} else if (DashboardActivity.currentPeriod.id == 3) {
			for (String month: months) {
				for(MarketRecord entry: DashboardActivity.transactionsByMonth.get(month)) {
					if (settings.sortOrder == 0) {
						allEntries.add(entry);
					} else {
						if (entry.quantity == settings.sortOrder) {
							allEntries.add(entry);
						}
					}
				}
			}

		}

		// Sorting newest first lets populateChart's backward loop plot from oldest to newest.
		Collections.sort(allEntries, byDate);
		populateChart();
	}

	/**
	 * Retries the current accountNumber with a fresh task, since an AsyncTask instance cannot be
	 * executed twice.
	 */
	public final void retryRequest() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		CardStatusTask cst = new CardStatusTask(accountNumber);
		cst.execute();   
	}

	/**
	 * Shows a centered, non-dimming dialog that back or an outside touch cannot dismiss, so the
	 * user must choose. RETRY runs checkPasscode again, which reuses the saved pin or opens the
	 * passcode screen; CANCEL finishes the activity.
	 */
	public final void showResultDialog(final String title, final String message) {
		AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(getActivity());
		View viewInflated = getActivity().getLayoutInflater().inflate(R.layout.dialog_view_results, null);
		TextView titleTextView = (TextView) viewInflated.findViewById(R.id.title);
		TextView summationView = (TextView) viewInflated.findViewById(R.id.summary);
		TextView okayView = (TextView) viewInflated.findViewById(R.id.action_ok);
		TextView cancelView = (TextView) viewInflated.findViewById(R.id.action_cancel);


		UiHelper.setThreeTexts(message, summationView, titleTextView, title, okayView, "RETRY");

		cancelView.setText("CANCEL");

		titleTextView.setTypeface(fontRegular);
		summationView.setTypeface(fontLight);
		okayView.setTypeface(fontMedium);
		cancelView.setTypeface(fontMedium);


		resultDialog = UiHelper.createLineSpacedDialog(summationView, 0, 1.3f, alertDialog2, viewInflated);
		Window window = resultDialog.getWindow();
		WindowManager.LayoutParams wlp = resultDialog.getWindow().getAttributes();

		wlp.gravity = Gravity.CENTER;
		window.setAttributes(wlp);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


		resultDialog.setCancelable(false);	    	
		resultDialog.setCanceledOnTouchOutside(false);	   

		okayView.setOnClickListener(new View.OnClickListener() {	

			@Override
			public void onClick(View v) {
				resultDialog.dismiss();
				checkPasscode();
			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {	

			@Override
			public void onClick(View v) {
				resultDialog.dismiss();
				getActivity().finish();
			}
		});	


		resultDialog.show();
	}


	/**
	 * Handles only request 522 from checkPasscode. RESULT_OK with a non-empty selected account
	 * retries with that number; a cancelled result, a null or empty account, or a null app
	 * finishes the activity.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		if (requestCode == 522) {
			if (app == null) {
				app = (MyApplication) getActivity().getApplication();
			}


			if (resultCode == Activity.RESULT_OK) {
				if (app != null && app.getSelectedAccount() != null) {
					if (app.getSelectedAccount().length() > 0) {
						accountNumber = app.getSelectedAccount();						
						retryRequest();
					} else {
						getActivity().finish();
					}
				} else {
					getActivity().finish();
				}
			} else {
				getActivity().finish();
			}			
		}
	}

}
