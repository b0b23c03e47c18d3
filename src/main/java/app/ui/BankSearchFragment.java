/*
 * Lets the user pick a destination bank and, for service type 7, a country and an intermediary
 * bank. Lists load in the background and are filtered as the user types. onCreateView caches
 * views, and onActivityCreated binds adapters, wires the three search watchers and cancel icons,
 * then either reads country_codes.json or calls startBankLoad. loadBanks fetches entries through
 * ServiceRequests.fetchMarkets on a worker thread and swaps them into allBanks or
 * allIntermediaries on the main thread. selectBank and openTransfer pass the chosen bank on
 * through TransferState. The bank lists, countryCode and loadPending are static, so every instance
 * shares them.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import ke.co.hfgroup.android.FundsTransferActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.UserRecipientsActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.fragment.app.Fragment;

/**
 * The static lists outlive any single instance, so onActivityCreated clears them before a new
 * screen uses them.
 */
public class BankSearchFragment extends Fragment{
	public EditText bankSearchText;
	public EditText countrySearchText;
	public ImageView bankCancelIcon;
	public ImageView countryCancelIcon;
	public ImageView countrySearchIcon;
	/**
	 * Handed to the adapters in onActivityCreated, then only changed in place (clear/addAll), with
	 * notifyDataSetChanged called afterwards.
	 */
	public static ArrayList<ServiceItem> allBanks = new ArrayList<ServiceItem>();
	/**
	 * Backs bankAdapter; filterBanks and refreshBankList rebuild it from allBanks.
	 */
	public static ArrayList<ServiceItem> filteredBanks = new ArrayList<ServiceItem>();
	/**
	 * Backs intermediaryAdapter; rebuilt from allIntermediaries by filterIntermediaries and by a
	 * mode-2 load.
	 */
	public static ArrayList<ServiceItem> filteredIntermediaries = new ArrayList<ServiceItem>();
	/**
	 * Replaced as a whole when a loadBanks call with searchMode 2 finishes.
	 */
	public static ArrayList<ServiceItem> allIntermediaries = new ArrayList<ServiceItem>();
	public RelativeLayout searchResultsLayout;
	public LinearLayout noResultsHolder;
	public TextView noResultsSummary;
	public TextView noResultsTitle;
	public RelativeLayout bankFilterHolder;
	public ProgressBar loadingProgress;
	public SharedPreferences preferences;
	public Typeface regularTypeface;
	public ListView bankList;
	public BankAdapter bankAdapter;
	public MyApplication application;
	public Typeface lightTypeface;
	public ProgressBar searchProgress;
	/**
	 * When true, the next onResume() call clears it and starts one bank load.
	 */
	public static boolean loadPending;
	public RelativeLayout countryFilterHolder;
	public ListView intermediaryList;
	public BankAdapter intermediaryAdapter;
	public ListView countryList;
	/**
	 * Filled by CountryLoadTask on its worker thread, then copied into filteredCountries on the
	 * main thread in onPostExecute.
	 */
	public ArrayList<AccountInfo> allCountries = new ArrayList<AccountInfo>();
	/**
	 * Backs countryAdapter and is rebuilt by filterCountries.
	 */
	public ArrayList<AccountInfo> filteredCountries = new ArrayList<AccountInfo>();
	public CountryCodeAdapter2 countryAdapter;
	public EditText intermediarySearchText;
	public ImageView intermediaryCancelIcon;
	public ImageView intermediarySearchIcon;
	public ProgressBar intermediaryProgress;
	public RelativeLayout intermediaryFilterHolder;
	/**
	 * loadBanks with searchMode 2 reads its countryCode, and it refuses to start while this is
	 * null.
	 */
	public ServiceItem selectedBank;
	/**
	 * Country sent with the international list. A non-intermediary load for any other service type
	 * overwrites it with "KE", and being static that value stays for later instances.
	 */
	public static String countryCode;
	public DecimalFormat decimalFormat;
	/**
	 * Created fresh by each startBankLoad; loadBanks only dismisses it, and only when it is
	 * showing.
	 */
	public ProgressDialog progressDialog;
	public BankSearchWatcher bankWatcher;
	public ImageView bankSearchIcon;
	public IntermediarySearchWatcher intermediaryWatcher;
	public CountrySearchWatcher countryWatcher;

	/**
	 * Caches every view reference. onActivityCreated, the watchers and the static helpers use these fields
	 * without null checks.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Passing false for attachToRoot leaves attaching the returned view to the fragment
			// manager.
			ViewGroup root = (ViewGroup)inflater.inflate( ke.co.hfgroup.android.R.layout.initialize_ext_ft_fragment, container, false ) ;

			bankList = (ListView)root.findViewById(android.R.id.list);

			bankSearchText = (EditText)root.findViewById( ke.co.hfgroup.android.R.id.filter_search_text );
			bankCancelIcon = (ImageView)root.findViewById(ke.co.hfgroup.android.R.id.cancel_image);
			bankSearchIcon = (ImageView)root.findViewById(ke.co.hfgroup.android.R.id.search_icon);
			searchProgress = (ProgressBar)root.findViewById(ke.co.hfgroup.android.R.id.search_progress);
			noResultsTitle = (TextView)root.findViewById(ke.co.hfgroup.android.R.id.no_searched_results_title);
			noResultsSummary = (TextView)root.findViewById(ke.co.hfgroup.android.R.id.no_searched_results_summary);
			noResultsHolder = (LinearLayout)root.findViewById(ke.co.hfgroup.android.R.id.no_searched_results_holder);
			searchResultsLayout = (RelativeLayout)root.findViewById(ke.co.hfgroup.android.R.id.search_results_layout);
			bankFilterHolder = (RelativeLayout)root.findViewById(ke.co.hfgroup.android.R.id.filter_search_text_holder);
			loadingProgress = (ProgressBar)root.findViewById(ke.co.hfgroup.android.R.id.loading_progress);
			intermediaryList = (ListView)root.findViewById(ke.co.hfgroup.android.R.id.list2);
			intermediarySearchText = (EditText)root.findViewById( ke.co.hfgroup.android.R.id.filter_search_text_2 );
			intermediaryCancelIcon = (ImageView)root.findViewById(ke.co.hfgroup.android.R.id.cancel_image_2);
			intermediarySearchIcon = (ImageView)root.findViewById(ke.co.hfgroup.android.R.id.search_icon_2);
			intermediaryProgress = (ProgressBar)root.findViewById(ke.co.hfgroup.android.R.id.search_progress_2);
			intermediaryFilterHolder = (RelativeLayout)root.findViewById(ke.co.hfgroup.android.R.id.filter_search_text_holder_2);
			countryList = (ListView)root.findViewById(ke.co.hfgroup.android.R.id.list3);
			countrySearchText = (EditText)root.findViewById( ke.co.hfgroup.android.R.id.filter_search_text_3);
			countryCancelIcon = (ImageView)root.findViewById(ke.co.hfgroup.android.R.id.cancel_image_3);
			countrySearchIcon = (ImageView)root.findViewById(ke.co.hfgroup.android.R.id.search_icon_3);
			countryFilterHolder = (RelativeLayout)root.findViewById(ke.co.hfgroup.android.R.id.filter_search_text_holder_3);
			return root;
	}
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		int width = getResources().getInteger( ke.co.hfgroup.android.R.integer.down_sample_image_width_news_slider );
		
		// onActivityCreated applies regularTypeface and lightTypeface to the no-results texts.
		lightTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
		Typeface boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
		regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Fills application if onResume runs while it is still unset; onActivityCreated also
		// assigns it.
		if (application==null){
			application = (MyApplication)getActivity().getApplication();
		}
		if (loadPending){
			loadPending = false;
			startBankLoad();
		}
	}
	
	/**
	 * Each call starts a fresh full load: an empty query with mode 1 fetches the whole destination
	 * list for the current service type.
	 */
	public final void startBankLoad(){
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Loading...");
		loadingProgress.setVisibility(View.VISIBLE);
		loadBanks("",1);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		preferences = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		// The US locale gives '.' as the decimal mark; the grouping separator is then set to ','.
		decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols formatSymbols = decimalFormat.getDecimalFormatSymbols();
        formatSymbols.setGroupingSeparator(',');
        // getDecimalFormatSymbols hands back a copy, so the changed symbols only take effect once
        // set back on the format.
        decimalFormat.setDecimalFormatSymbols(formatSymbols);
        
        
        // onCreate has already created these typefaces, because it runs before onActivityCreated.
        noResultsTitle.setTypeface(regularTypeface);
        noResultsSummary.setTypeface(lightTypeface);
		application = (MyApplication)getActivity().getApplication();
		filteredCountries.clear();
		countryAdapter = new CountryCodeAdapter2(getActivity(), application, filteredCountries, true);
		countryList.setAdapter(countryAdapter);
		// The adapters hold the static lists themselves, so the later in-place clear/addAll calls
		// followed by notifyDataSetChanged are what update the screen.
		bankAdapter = new BankAdapter(getActivity(), application, filteredBanks);
		intermediaryAdapter = new BankAdapter(getActivity(), application, filteredIntermediaries);
		bankList.setAdapter(bankAdapter);
		intermediaryList.setAdapter(intermediaryAdapter);
		// Clears results left by an earlier instance. allIntermediaries keeps its contents until
		// the next mode-2 load replaces it.
		allBanks.clear();
		filteredBanks.clear();
		filteredIntermediaries.clear();
		bankAdapter.notifyDataSetChanged();
		intermediaryAdapter.notifyDataSetChanged();
		bankWatcher = new BankSearchWatcher(bankSearchText);
		intermediaryWatcher = new IntermediarySearchWatcher(intermediarySearchText);
		countryWatcher = new CountrySearchWatcher(countrySearchText);
		bankSearchText.addTextChangedListener(bankWatcher);
		intermediarySearchText.addTextChangedListener(intermediaryWatcher);
		countrySearchText.addTextChangedListener(countryWatcher);
		
		// setText("") fires BankSearchWatcher, which makes the cancel icon visible again. Hiding
		// the icon after setText undoes that. refreshBankList then restores the full list.
		bankCancelIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intermediarySearchText.setVisibility(View.GONE);
				intermediaryList.setVisibility(View.GONE);
				bankSearchText.setText("");
				bankCancelIcon.setVisibility(View.GONE);
				bankSearchIcon.setVisibility(View.VISIBLE);
				refreshBankList(BankSearchFragment.this);
				hideKeyboard(BankSearchFragment.this);
			}
		});
		
		intermediaryCancelIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The empty text fires IntermediarySearchWatcher, which skips empty strings. So
				// filterIntermediaries("") is what restores the full intermediary list, even
				// though the list stays hidden.
				intermediarySearchText.setText("");
				intermediaryList.setVisibility(View.GONE);
				intermediaryCancelIcon.setVisibility(View.GONE);
				intermediarySearchIcon.setVisibility(View.VISIBLE);
				filterIntermediaries("");
				hideKeyboard(BankSearchFragment.this);
			}
		});
		
		countryCancelIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// As with the bank icon, the watcher shows the cancel icon on setText, so the next
				// line hides it again. filterCountries("") then shows every country.
				countrySearchText.setText("");
				countryCancelIcon.setVisibility(View.GONE);
				countrySearchIcon.setVisibility(View.VISIBLE);
				filterCountries("");
				hideKeyboard(BankSearchFragment.this);
			}
		});
		
		noResultsHolder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping the no-results view retries the full bank load.
				restartBankLoad(BankSearchFragment.this);
			}
		});
		
		bankList.setOnItemClickListener(new RecipientItemClickListener(this));
		intermediaryList.setOnItemClickListener(new SuggestionItemClickListener(this));
		countryList.setOnItemClickListener(new SearchResultItemClickListener(this));
		// 7 is the international transfer type
		if(UserRecipientsActivity.serviceType==7){
			bankSearchText.setHint("SEARCH BANK");
			intermediarySearchText.setHint("Choose intermediary bank");
			countrySearchText.setHint("Search country");
			
			// From Honeycomb on, plain execute() runs tasks one after another on a single
			// background thread; the thread pool lets this task run alongside others.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new CountryLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new CountryLoadTask().execute();
			}
		}
		else{
			bankSearchText.setHint("SEARCH BANK");
			// Every other service type loads the bank list right away.
			startBankLoad();
		}
	}
	
	/**
	 * Reads the bundled country list, builds one AccountInfo per entry from code, name and
	 * dial_code, and shows the list when done.
	 */
	public class CountryLoadTask extends AsyncTask<String, String, Boolean> {

		@Override
		public void onPreExecute() {
			// Runs on the main thread before doInBackground, so both lists are empty when the
			// worker starts adding.
			allCountries.clear();
			filteredCountries.clear();
			loadingProgress.setVisibility(View.VISIBLE);
		}

		@Override
		public Boolean doInBackground(String... params) {
			try {
				AssetManager manager = getActivity().getAssets();
				InputStream stream = manager.open("country_codes.json");

				int size = stream.available();

				byte[] buffer = new byte[size];

				stream.read(buffer);

				stream.close();

				// The asset is decoded as UTF-8 and must be a JSON array of objects.
				String json = new String(buffer, "UTF-8");

				JSONArray jArray = new JSONArray(json);
				for (int i = 0; i < jArray.length(); i++) {

					JSONObject c = jArray.getJSONObject(i);
					// getString throws when a key is missing. The outer catch then ends the loop,
					// so entries before the bad one stay and the rest are dropped; for example, a
					// bad third entry leaves two countries.
					AccountInfo info = new AccountInfo(c.getString("code"),
							c.getString("name"),c.getString("dial_code"));
					allCountries.add(info);
				}

			} catch (Exception e) {
				
			}
			
			// The result is always null, and onPostExecute does not use it.
			return null;
		}

		@Override
		public void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Shows the list and its filter even when loading failed, in which case the list is
			// simply empty.
			loadingProgress.setVisibility(View.GONE);
			getCountryList(BankSearchFragment.this).setVisibility(View.VISIBLE);
			getCountryFilterHolder(BankSearchFragment.this).setVisibility(View.VISIBLE);
			filteredCountries.addAll(allCountries);
			countryAdapter.notifyDataSetChanged();
			
		}
	}
	
	public class BankSearchWatcher implements TextWatcher {
        public void afterTextChanged(Editable editable) {
        }

        public BankSearchWatcher(EditText parameterFilterSearchText) {
        }

        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        /**
         * Any bank edit hides the intermediary search, since a new bank search makes the earlier
         * intermediary choice stale. Filtering runs only for non-empty text; clearing is handled
         * by the cancel icon through refreshBankList.
         */
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            bankCancelIcon.setVisibility(View.VISIBLE);
            intermediarySearchText.setVisibility(View.GONE);
            intermediaryList.setVisibility(View.GONE);
            intermediaryCancelIcon.setVisibility(View.GONE);
            intermediarySearchIcon.setVisibility(View.VISIBLE);
            String string = bankSearchText.getText().toString();
            if (string.length() > 0) {
				filterBanks(string);
            }
        }
    }
	/**
	 * Case-insensitive substring match on name or url. For example, "TRUST" becomes "trust" and
	 * keeps any item whose lowercased name or url contains it. An empty term restores every
	 * intermediary. searchTerm must be non-null, because toLowerCase is called before any check.
	 */
	public final void filterIntermediaries(String searchTerm) {
    	
		String lowerCase = searchTerm.toLowerCase();
        if (lowerCase != null && !lowerCase.equals("")) {
        	filteredIntermediaries.clear();
            Iterator<ServiceItem> iterator = allIntermediaries.iterator();
            while (iterator.hasNext()) {
            	ServiceItem info = iterator.next();
                if (info.name.toLowerCase().contains(lowerCase) || info.url.toLowerCase().contains(lowerCase))
                	filteredIntermediaries.add(info);
            }
        }
        else {
        	filteredIntermediaries.clear();
        	filteredIntermediaries.addAll(allIntermediaries);
        }
        intermediaryAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Same matching as filterIntermediaries, over allBanks. For example, with "Alpha Bank" and
	 * "Beta Bank", the term "ALP" keeps only "Alpha Bank". The only caller in this file, the bank
	 * watcher, passes non-empty terms.
	 */
	public final void filterBanks(String searchTerm) {
			
			String lowerCase = searchTerm.toLowerCase();
            if (lowerCase != null && !lowerCase.equals("")) {
                filteredBanks.clear();
                Iterator<ServiceItem> iterator = allBanks.iterator();
                while (iterator.hasNext()) {
                	ServiceItem info = iterator.next();
                    if (info.name.toLowerCase().contains(lowerCase) || info.url.toLowerCase().contains(lowerCase))
                    	filteredBanks.add(info);
                }
            }
            else {
            	filteredBanks.addAll(allBanks);
            }
            bankAdapter.notifyDataSetChanged();
    }
	
	public class IntermediarySearchWatcher implements TextWatcher {
        public void afterTextChanged(Editable editable) {
        }

        public IntermediarySearchWatcher(EditText parameterFilterSearchText) {
        }

        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        /**
         * Empty text is ignored here, so the list keeps its last filtered contents until the
         * cancel icon resets it.
         */
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            String string = intermediarySearchText.getText().toString();
            if (string.length() > 0) {
				filterIntermediaries(string);
            }
        }
    }
	public class CountrySearchWatcher implements TextWatcher {
        public void afterTextChanged(Editable editable) {
        }

        public CountrySearchWatcher(EditText parameterFilterSearchText) {
        }

        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        /**
         * Unlike the bank watcher, this one leaves the other search sections alone.
         */
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            countryCancelIcon.setVisibility(View.VISIBLE);
            String string = countrySearchText.getText().toString();
            if (string.length() > 0) {
				filterCountries(string);
            }
        }
    }
	
	/**
	 * Accepts null, which is treated like an empty term and shows every country. A non-empty term
	 * matches against code or accountType, case-insensitively; with no match the list is hidden
	 * rather than shown empty. The filter box always stays visible.
	 */
	public void filterCountries(String searchTerm) {
		
    	
        String lowerCase = searchTerm == null ? null : searchTerm.toLowerCase();
        filteredCountries.clear();
        if (lowerCase == null || lowerCase.equals("")) {
            filteredCountries.addAll(allCountries);
            countryList.setVisibility(View.VISIBLE);
        } 
        else {
            Iterator<AccountInfo> iterator = allCountries.iterator();
            while (iterator.hasNext()) {
            	AccountInfo info = iterator.next();
                if (info.code.toLowerCase().contains(lowerCase) || info.accountType.toLowerCase().contains(lowerCase)){
                	filteredCountries.add(info);
                }
            }
            
            if(!filteredCountries.isEmpty())
            countryList.setVisibility(View.VISIBLE);
            else
            countryList.setVisibility(View.GONE);
        }
      countryFilterHolder.setVisibility(View.VISIBLE);
      countryAdapter.notifyDataSetChanged();
    }
	
	// searchMode 2 loads intermediary banks, any other value the destination bank list
	public final void loadBanks(final String query, final int searchMode) {
        // Results collect in the task's own banks list and reach the shared static lists only in
        // onPostExecute, on the main thread.
        AsyncTask<String, String, Boolean> task = new AsyncTask<String, String, Boolean>() {
            ArrayList<ServiceItem> banks = new ArrayList<ServiceItem>();

            @Override
            public void onPreExecute() {
            	banks.clear();
            	
            	// Mode 2 shows the intermediary area with its spinner in place of the search icon;
            	// other modes only hide searchProgress.
            	if (searchMode == 2){
            		loadingProgress.setVisibility(View.VISIBLE);
            		intermediaryProgress.setVisibility(View.VISIBLE);
            		intermediaryList.setVisibility(View.VISIBLE);
            		intermediaryCancelIcon.setVisibility(View.VISIBLE);
            		intermediarySearchIcon.setVisibility(View.INVISIBLE);
            	}
            	else
            		searchProgress.setVisibility(View.GONE);
            }

            @Override
            public Boolean doInBackground(String... search) {
            	// The order must match the execute call below: query, country code, list type.
            	String searchTerm = search[0];
            	String countryCode = search[1];
            	String countrySearchMode = search[2];
                try {
                    // The session's own country code is sent next to the requested country and
                    // list type.
                    JSONObject bankResponse = ServiceRequests.fetchMarkets(getActivity(),
                    		application.getSession().countryCode,
                            searchTerm,countryCode,countrySearchMode);
                    // Any status other than 1 leaves banks empty. A mode-2 load then hides the
                    // intermediary list; any other load shows the no-results view.
                    if (bankResponse.getInt("status") == 1) {
                        JSONArray cObj = bankResponse.getJSONArray("bcodes");

                        try {
                            for (int i = 0; i < cObj.length(); i++) {
                                JSONObject ob = cObj.getJSONObject(i);

                                // Each entry has its own try, so an entry missing any of its seven
                                // keys is skipped while the others are still kept.
                                try {
                                String bankName = ob.getString("bank").trim();
                                String bCode = ob.getString("bankcode").trim();
                                String swiftCode = ob.getString("swiftcode").trim();
                                String branchCode = ob.getString("code").trim();
                                String countyCode = ob.getString("countrycode");
                                String country = ob.getString("country");
                                int relation = ob.getInt("relation");
                                ServiceItem info = new ServiceItem(bankName, bCode,
                                		swiftCode, branchCode,country,countyCode,
                                		relation, "");
                                    banks.add(info);
                                } catch (JSONException ex) {
                                	String exceptionString = "APP>>>>>>>>>>>>>>>>>>>>>>>>>>"+ex;
                                }
                            }
                        } catch (JSONException ex2) {
                        	String exceptionString = "APP>>>>>>>>>>>>>>>>>>>>>>>>>>"+ex2;
                        }
                    }
                } catch (IOException p) {
                	String exceptionString = "APP>>>>>>>>>>>>>>>>>>>>>>>>>>"+p;
                } catch (JSONException j) {
                	String exceptionString = "APP>>>>>>>>>>>>>>>>>>>>>>>>>>"+j;
                } catch (Exception e) {
                	String exceptionString = "APP>>>>>>>>>>>>>>>>>>>>>>>>>>"+e;
                }
                return null;
            }

            @Override
            public void onPostExecute(Boolean result) {
            	// Any exception from dismiss is ignored, so the rest of onPostExecute still runs.
            	if (getProgressDialog(BankSearchFragment.this).isShowing()){
            		try{
            			getProgressDialog(BankSearchFragment.this).dismiss();
            		}
            		catch (Exception e){
            			
            		}
                }
            	loadingProgress.setVisibility(View.GONE);
            	// Both intermediary lists take the new results; setSelection(0) scrolls a
            	// non-empty list back to the top.
            	if (searchMode == 2){
            		getIntermediaryProgress(BankSearchFragment.this).setVisibility(View.INVISIBLE);
            		intermediarySearchIcon.setVisibility(View.VISIBLE);
            		filteredIntermediaries.clear();
            		filteredIntermediaries.addAll(banks);
            		allIntermediaries.clear();
            		allIntermediaries.addAll(banks);
            		if (filteredIntermediaries.isEmpty()){
            			intermediaryList.setVisibility(View.GONE);
            		}
            		else{
            			intermediaryAdapter.notifyDataSetChanged();
            			intermediaryList.setVisibility(View.VISIBLE);
            			intermediaryList.setSelection(0);
            		}
            	}
            	else{
            		// refreshBankList decides between the list and the no-results view based on
            		// the new allBanks.
            		getBankSearchIcon(BankSearchFragment.this).setVisibility(View.VISIBLE);
            		allBanks.clear();
	                allBanks.addAll(banks);
	                refreshBankList(BankSearchFragment.this);
            	}
            }
        };
       
        String code;
        String listType;
        // Picks the country and list type. For example, service type 7 with countryCode "UG" sends
        // (query, "UG", "INTERNATIONALLIST"), while mode 2 uses the chosen bank's country with
        // "INTERMEDIARY".
        if (searchMode == 2){
        	// Returns after the toast, before the task runs, so nothing is fetched and no list
        	// changes.
        	if (selectedBank == null) {
        		Toast.makeText(getActivity(), "Please choose the destination bank", Toast.LENGTH_LONG).show();
        		return;
        	}
        	code = selectedBank.countryCode;
        	listType = "INTERMEDIARY";
        }
        else if (UserRecipientsActivity.serviceType == 7) {
        	code = countryCode;
        	listType = "INTERNATIONALLIST";
        }
        else {
        	code = "KE";
        	countryCode = "KE";
        	listType = "MPESALIST";
        }
        // The thread pool, as for CountryLoadTask, keeps this load from queuing behind other
        // tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query , code, listType);
        } else {
            task.execute(query , code, listType);
        }
        
    }

	public static ProgressBar getIntermediaryProgress(BankSearchFragment bankSearchFragment) {
		return bankSearchFragment.intermediaryProgress;
	}

	public static MyApplication getApplication2(BankSearchFragment bankSearchFragment) {
		return bankSearchFragment.application;
	}

	/**
	 * Passes the choice back through static TransferState fields, marks a reload as pending, and
	 * closes the hosting activity.
	 */
	public final void selectBank(ServiceItem bankInfo) {
        TransferState.selectedBank = bankInfo;
		TransferState.reloadPending = true;
		getActivity().finish();
	}
	
	/**
	 * Clears the recipient fields and resets FundsTransferActivity's statics before starting it,
	 * so values from an earlier transfer do not carry over into the new one.
	 */
	public final void openTransfer(ServiceItem bankInfo, ServiceItem intermediaryBank) {
		// Start the funds transfer activity

        TransferState.selectedBank = null;
		TransferState.selectedBank = bankInfo;
		TransferState.intermediaryBank = intermediaryBank;
		FundsTransferActivity.selection = AppConstants.defaultSelection;
		FundsTransferActivity.serviceType = UserRecipientsActivity.serviceType;
        TransferState.recipientName = "";
        TransferState.recipientAccount = "";
		FundsTransferActivity.referenceId =0;
        TransferState.recipientAddress = "";
        TransferState.recipientCity = "";
		Intent tansferIntent = new Intent(getActivity(), FundsTransferActivity.class);
		startActivity(tansferIntent, null);
	}

	public static void restartBankLoad(BankSearchFragment bankSearchFragment) {
		bankSearchFragment.startBankLoad();
		
	}

	public static ProgressDialog getProgressDialog(BankSearchFragment bankSearchFragment) {
		return bankSearchFragment.progressDialog;
	}

	public static ListView getCountryList(BankSearchFragment bankSearchFragment) {
		return bankSearchFragment.countryList;
	}

	public static RelativeLayout getCountryFilterHolder(BankSearchFragment bankSearchFragment) {
		return bankSearchFragment.countryFilterHolder;
	}

	public static ImageView getBankSearchIcon(BankSearchFragment bankSearchFragment) {
		return bankSearchFragment.bankSearchIcon;
	}

	/**
	 * Does nothing when no view has focus. Otherwise it hides the keyboard using that view's
	 * window token and then clears the focus.
	 */
	public static void hideKeyboard(BankSearchFragment bankSearchFragment) {
	    InputMethodManager im = (InputMethodManager)bankSearchFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    if(bankSearchFragment.getActivity().getCurrentFocus()!=null){
	        im.hideSoftInputFromWindow(bankSearchFragment.getActivity().getCurrentFocus().getWindowToken(), 0);
	        bankSearchFragment.getActivity().getCurrentFocus().clearFocus();
	    }
	}

	/**
	 * An empty allBanks shows the no-results view and returns before filteredBanks is touched.
	 * Otherwise the whole list is shown again and scrolled to the top. Either way the results area
	 * becomes visible and the cancel icon is hidden.
	 */
	public static void refreshBankList(BankSearchFragment bankSearchFragment) {
		bankSearchFragment.searchResultsLayout.setVisibility(View.VISIBLE);
        bankSearchFragment.bankCancelIcon.setVisibility(View.GONE);
        if (allBanks.isEmpty()) {
            bankSearchFragment.noResultsHolder.setVisibility(View.VISIBLE);
            bankSearchFragment.bankList.setVisibility(View.GONE);
            return;
        }
        filteredBanks.clear();
        filteredBanks.addAll(allBanks);
        bankSearchFragment.bankAdapter.notifyDataSetChanged();
        bankSearchFragment.noResultsHolder.setVisibility(View.GONE);
        bankSearchFragment.bankList.setVisibility(View.VISIBLE);
        bankSearchFragment.bankFilterHolder.setVisibility(View.VISIBLE);
        bankSearchFragment.bankList.setSelection(0);
	}
}
