/*
 * Lets the user search a list of schools and pick one as a payment target. onCreateView looks up
 * the views and onActivityCreated, which dereferences them and so needs that order, fills schools
 * from a cached list in shared preferences and attaches SchoolSearchAdapter. Each text change
 * calls searchSchools, which starts a SchoolSearchTask; the task fetches results in doInBackground
 * through ApiClient.searchSchools. On the main thread, onPostExecute copies the results into
 * schools, and updateResultsVisibility then shows either the list or the no-results text. A tapped
 * row is stored in OptionsScreen.selectedPayment.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.log.UiHelper;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.fragment.app.Fragment;

public class SchoolAccountsFragment extends Fragment{
	
	
	public Typeface regularFont;
	public ListView accountsList,searchResults;
	public MyApplication app;
	public SharedPreferences prefs;
	public DecimalFormat amountFormat;
	
	public RelativeLayout searchResultsLayout;
	public EditText searchInput;
	public ImageView cancelButton,searchIcon;
	/**
	 * The list given to the adapter; it is only ever cleared and refilled in place, never
	 * replaced, so the adapter and this fragment keep referring to the same object.
	 */
	public ArrayList<PaymentDetails> schools = new ArrayList<PaymentDetails>();
	public SchoolSearchAdapter schoolAdapter;
	public ProgressBar progressBar;
	/**
	 * Set to the newest task before it runs; onPostExecute compares against it by identity to drop
	 * results from older tasks.
	 */
	public SchoolSearchTask latestSearch;
    public TextView noResultsText;
	public static ProgressBar getProgressBar(SchoolAccountsFragment frag) {
		return frag.progressBar;
	}

	/**
	 * From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the thread pool is
	 * requested to let searches overlap. Results can then finish out of order, so only the most
	 * recently started search replaces the list.
	 */
	public final void searchSchools(String key) {
		SchoolSearchTask networkTask = new SchoolSearchTask();
		// Assigned before execution, so any task still running from an earlier keystroke fails the
		// identity check when it finishes.
		latestSearch = networkTask;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		    networkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,key);
		else
			networkTask.execute(key);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final Resources resources = getResources();
		int sliderWidth = resources.getInteger(R.integer.down_sample_image_width_news_slider);
		
		Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
		Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
		// Only the regular face is kept; onActivityCreated applies it to noResultsText, which
		// relies on onCreate having run first.
		regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		
		
		
		
	}
	@Override
	public void onResume() {
		super.onResume();
        // Fills app if it is still unset when the fragment resumes; onActivityCreated also assigns
        // it.
        if (app == null)
        	app = (MyApplication) getActivity().getApplication();
	}
	
	
	/**
	 * The adapter is notified only when there are results; with an empty list the ListView is
	 * hidden instead.
	 */
	public final void updateResultsVisibility(){
		if (schools.isEmpty()) {	
        	noResultsText.setVisibility(View.VISIBLE);	
        	searchResults.setVisibility(View.GONE);
        }
		else{
			UiHelper.newBuilder("APP>>>>>>>2: schools: ").append(schools.size()).toString();
			schoolAdapter.notifyDataSetChanged();
			noResultsText.setVisibility(View.GONE);	
			searchResults.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		        // Every view field is assigned here, and onActivityCreated and the task callbacks
		        // dereference them, so nothing that uses them may run before this method.
		        View view = inflater.inflate(R.layout.user_school_accounts_fragment,
				container, false);

				this.accountsList = (ListView)view.findViewById(android.R.id.list);
				this.searchResults = (ListView)view.findViewById(R.id.list_searched_schools);
				this.searchInput = (EditText)view.findViewById(R.id.filter_search_text);
				this.cancelButton = (ImageView)view.findViewById(R.id.cancel_image);
				this.searchIcon = (ImageView)view.findViewById(R.id.search_icon);
				this.progressBar = (ProgressBar)view.findViewById(R.id.search_progress);
				this.noResultsText=(TextView)view.findViewById(R.id.no_searched_results);
				this.searchResultsLayout = (RelativeLayout)view.findViewById(R.id.search_results_layout);
				
				
				return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
		prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
      	SharedPreferences.Editor editor = prefs.edit();
      	
      	// US number format with ',' grouping, handed to the adapter: 1234567.5 formats as
      	// "1,234,567.5".
      	amountFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
    	
    	DecimalFormatSymbols symbols = amountFormat.getDecimalFormatSymbols();
    	symbols.setGroupingSeparator(',');
    	amountFormat.setDecimalFormatSymbols(symbols);
      	
    	noResultsText.setTypeface(regularFont);
    	searchInput.setHint("SEARCH FOR A SCHOOL");
     
        app = (MyApplication)getActivity().getApplication(); 

	    // schools list
		ArrayList<PaymentDetails> campus = AppUtils.parse_AppInitJson(prefs.getString("PS_SCHOOLS", ""));
		 // A cached list that parses to nothing leaves schools unchanged, so the initial view
		 // shows whatever it already held, which at first is empty.
		 if (!campus.isEmpty()) {
			 schools.clear();
			 schools.addAll(campus);
		 }
		 
		schoolAdapter = new SchoolSearchAdapter(getActivity(), app, schools, amountFormat);
		
		searchResults.setAdapter(schoolAdapter);
		
		// Shows both containers so the cached list is visible before any search;
		// updateResultsVisibility then picks the list or the no-results text.
		searchResultsLayout.setVisibility(View.VISIBLE);
        accountsList.setVisibility(View.VISIBLE);

		 updateResultsVisibility();

		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit, including deleting down to an empty field, starts a new network
				// search.
				String term = searchInput.getText().toString();
		        searchSchools(term);
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the input leaves the text empty, so the onPreExecute of the following
				// searches does not show the results layout or the cancel button again.
				searchInput.setText("");
				searchResultsLayout.setVisibility(View.GONE);
		        cancelButton.setVisibility(View.GONE);
		        searchIcon.setVisibility(View.VISIBLE);
				//hide soft keyboard
   				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
   				// getCurrentFocus can be null when no view has focus; hiding the keyboard and
   				// clearing focus need a focused view.
   				if (getActivity().getCurrentFocus() != null) {  
   					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);  
   					getActivity().getCurrentFocus().clearFocus();  
   				}
		        searchSchools("");
			}
		});
		
		searchResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	
            	// The position indexes schools directly because the adapter shows this same list;
            	// the choice is only stored, and no navigation happens here.
            	OptionsScreen.selectedPayment = schools.get(position);
				//hide soft keyboard
   				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
   				if (getActivity().getCurrentFocus() != null) {  
   					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);  
   					getActivity().getCurrentFocus().clearFocus();  
   				}

			}
		});

		
		
		// Keeps the soft keyboard hidden when the window gains focus, so it appears only when the
		// user taps the search field.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
	}
	
	
	/**
	 * Parsed results collect in campus on the background thread and are copied into schools on the
	 * main thread in onPostExecute, so schools is never touched off the main thread.
	 */
	public class SchoolSearchTask extends AsyncTask<Object, Object,Object> {
		public ArrayList<PaymentDetails> campus = new ArrayList<PaymentDetails>();
		@Override
		public Object doInBackground(Object... params) {
			String searchTerm = (String)params[0];
			try {
				JSONObject jResponse = ApiClient.searchSchools(getActivity(),
						app, 
						searchTerm);
				
				if (jResponse!=null) {
					
					// Only a status of 1 is read; the "message" value is a string that itself
					// holds a JSON array of schools.
					if (jResponse.getInt("status") == 1) {
						String msg = jResponse.getString("message");
						try {
							JSONArray registerResponse = new JSONArray(msg); 
												
							try {
								// Each element needs id, name, acc, logo, schacclabel and msisdn.
								// A missing key throws and ends the loop, keeping earlier entries:
								// of three elements where the second lacks "logo", only the first
								// is kept.
								for (int i = 0; i < registerResponse.length(); i++) {
									JSONObject curSelect = registerResponse.getJSONObject(i);
									long localId = curSelect.getLong("id");
									String label = curSelect.getString("name").trim();
									String code = curSelect.getString("acc").trim();
									String icon = curSelect.getString("logo").trim();
									String serviceCode = curSelect.getString("schacclabel");
									String msisdn = curSelect.getString("msisdn");
									
									PaymentDetails school = new PaymentDetails(localId, label, code, icon,serviceCode,msisdn,0,"","");
									
							 		campus.add(school);
								}
								
							} catch (JSONException e) {
							}
							
						} catch (Exception e) {
							
						}
					}  
					
				}
			}catch (Exception e) {								
			}
			

			// The result is carried in campus, not the return value; on a null response, another
			// status or any exception, campus stays empty and the no-results text is shown.
			return null;
		}

		@Override
		public void onPostExecute(Object unused) {
			// A task that is no longer latestSearch returns here, leaving the progress bar and
			// icon to the newest task.
			if (this != latestSearch) return;
	        getProgressBar(SchoolAccountsFragment.this).setVisibility(ProgressBar.INVISIBLE);
			searchIcon.setVisibility(View.VISIBLE);
			schools.clear();
			schools.addAll(campus);
			updateResultsVisibility();
	
		}
		
		@Override
		public void onPreExecute() {
			// Clearing at the start keeps a task's results limited to this one search.
			campus.clear();
	        getProgressBar(SchoolAccountsFragment.this).setVisibility(ProgressBar.VISIBLE);
	        // The results layout and cancel button are shown only when there is a search term; an
	        // empty term leaves their visibility as it is.
	        if (searchInput.getText().length() > 0) {
	        	searchResultsLayout.setVisibility(View.VISIBLE);
	        	cancelButton.setVisibility(View.VISIBLE);
	        }
	        searchIcon.setVisibility(View.INVISIBLE);
	       
		}
		
	}
}
