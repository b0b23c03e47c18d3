/*
 * Lets the user pick a school from a list fetched from the server, and passes the pick to
 * BillFragment2 through that class's static fields. onCreate loads the typefaces and onCreateView
 * binds the views. onActivityCreated then builds the adapters, attaches the text watchers and
 * click listeners, and starts either LoadCountriesTask (serviceType 7) or LoadInstitutionsTask.
 * LoadInstitutionsTask builds Institution objects on a pool thread. Its onPostExecute replaces
 * allInstitutions and calls showInstitutionResults, which copies them into shownInstitutions, the
 * list the adapter shows. Typing narrows shownInstitutions or filteredCountries in place. Because
 * the institution lists are static, every instance of this fragment shares them.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.log.UiHelper;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.UserRecipientsActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.fragment.app.Fragment;

public class SchoolSearchFragment extends Fragment {

    /**
     * allInstitutions holds the last full load. shownInstitutions is the institution adapter's
     * backing list, so it is only ever cleared and refilled in place, followed by
     * notifyDataSetChanged.
     */
    public static ArrayList<Institution> allInstitutions = new ArrayList<Institution>();
    public static ArrayList<Institution> shownInstitutions = new ArrayList<Institution>();

    static {
        new ArrayList<Institution>();
        new ArrayList<Institution>();
    }

    /**
     * filteredCountries is the list countryAdapter was built on, so it must be changed in place
     * and never reassigned. allCountries keeps every row read from the asset.
     */
    public ArrayList<AccountInfo> allCountries = new ArrayList<AccountInfo>();
    public ArrayList<AccountInfo> filteredCountries = new ArrayList<AccountInfo>();

    public Institution selectedInstitution;
    public SharedPreferences preferences;
    public MyApplication app;
    public LinearLayout noResultsHolder;
    public RelativeLayout resultsLayout;
    public DecimalFormat amountFormat;
    public ProgressBar searchProgress, loadingProgress, countryProgress;

    public TextView noResultsTitle;
    public TextView noResultsSummary;
    /**
     * onResume consumes this flag once: it resets it to false before reloading, so later resumes
     * do not reload again.
     */
    public static boolean UPDATE_ACCOUNTS;
    public EditText searchText, searchText2, countrySearchText;
    public ListView institutionList, secondResultList, countryList;
    public BankItemAdapter institutionAdapter;
    public CountryCodeAdapter2 countryAdapter;
    public ImageView cancelIcon, searchIcon, searchIcon2, cancelIcon2, countrySearchIcon, countryCancelIcon;
    public InstitutionFilterWatcher searchWatcher;
    public CountryFilterWatcher countryWatcher;
    public NoOpTextWatcher emptyWatcher;
    public RelativeLayout searchHolder1, searchHolder2, countrySearchHolder;
    public ProgressDialog progressDialog;
    public static String selectedValue;
    public Typeface regularTypeface, lightTypeface;

    public SchoolSearchFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Falls back to fetching the application object if app has not been set yet.
        if (app == null) {
            app = ((MyApplication) getActivity().getApplication());
        }

        if (UPDATE_ACCOUNTS) {
            UPDATE_ACCOUNTS = false;
            loadInstitutions();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout has three search areas: the institution list, a second list with its own
        // search field, and the country list.
        View view = inflater.inflate(R.layout.initialize_hfc_school_fees_fragment, container, false);
        institutionList = (ListView) view.findViewById(android.R.id.list);
        searchText = (EditText) view.findViewById(R.id.filter_search_text);
        cancelIcon = (ImageView) view.findViewById(R.id.cancel_image);
        searchIcon = (ImageView) view.findViewById(R.id.search_icon);
        searchProgress = (ProgressBar) view.findViewById(R.id.search_progress);
        noResultsTitle = (TextView) view.findViewById(R.id.no_searched_results_title);
        noResultsSummary = (TextView) view.findViewById(R.id.no_searched_results_summary);
        noResultsHolder = (LinearLayout) view.findViewById(R.id.no_searched_results_holder);
        resultsLayout = (RelativeLayout) view.findViewById(R.id.search_results_layout);
        searchHolder1 = (RelativeLayout) view.findViewById(R.id.filter_search_text_holder);
        loadingProgress = (ProgressBar) view.findViewById(R.id.loading_progress);

        secondResultList = (ListView) view.findViewById(R.id.list2);
        searchText2 = (EditText) view.findViewById(R.id.filter_search_text_2);
        cancelIcon2 = (ImageView) view.findViewById(R.id.cancel_image_2);
        searchIcon2 = (ImageView) view.findViewById(R.id.search_icon_2);
        countryProgress = (ProgressBar) view.findViewById(R.id.search_progress_2);
        searchHolder2 = (RelativeLayout) view.findViewById(R.id.filter_search_text_holder_2);

        countryList = (ListView) view.findViewById(R.id.list3);
        countrySearchText = (EditText) view.findViewById(R.id.filter_search_text_3);
        countryCancelIcon = (ImageView) view.findViewById(R.id.cancel_image_3);
        countrySearchIcon = (ImageView) view.findViewById(R.id.search_icon_3);
        countrySearchHolder = (RelativeLayout) view.findViewById(R.id.filter_search_text_holder_3);

        return view;
    }

    /**
     * Puts the chosen school on BillFragment2 and blanks its four account and code fields, so the
     * payment screen starts without values left over from an earlier payment.
     */
    public final void openPaymentDetails(Institution selectedInstitution) {
        BillFragment2.selectedSchool = selectedInstitution;
        BillFragment2.sourceAccount = "";
        BillFragment2.recipientAccount = "";
        BillFragment2.secondaryCode = "";
        BillFragment2.tertiaryCode = "";

        Intent i = new Intent(getActivity(), BillFragment2.class);
        startActivity(i, null);
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        // The typefaces are created here because onActivityCreated, which runs later, applies them
        // to the no-results texts.
        Resources resources = getResources();
        int imageWidth = resources.getInteger(R.integer.down_sample_image_width_news_slider);

        lightTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        Typeface meduimTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");

    }

    /**
     * A null or empty query restores every country. Otherwise it keeps rows whose lowercased
     * accountName or accountType contains the lowercased query.
     */
    public void filterCountries(String s) {
        // Cleared first so each call rebuilds the result rather than adding to the last one.
        filteredCountries.clear();
        if (s == null || s.equals("")) {
            filteredCountries.addAll(allCountries);
            countryList.setVisibility(ListView.VISIBLE);
        } else {
            for (AccountInfo rrow : allCountries) {
                // The query is compared in lowercase, so "KE" and "ke" both match a row whose name
                // holds "Ke".
                if (rrow.accountName.toLowerCase().contains(s.toLowerCase()) || rrow.accountType.toLowerCase().contains(s.toLowerCase())) {
                    filteredCountries.add(rrow);
                }
            }

            if (!filteredCountries.isEmpty()) {
                countryList.setVisibility(ListView.VISIBLE);
            } else {
                countryList.setVisibility(ListView.GONE);
            }
        }
        // The search holder is shown in every case. The list is hidden only when a non-empty query
        // matched nothing.
        countrySearchHolder.setVisibility(RelativeLayout.VISIBLE);
        countryAdapter.notifyDataSetChanged();
    }

    /**
     * These static accessors take the fragment as an argument. The inner tasks call them with
     * SchoolSearchFragment.this.
     */
    public static ProgressDialog getProgressDialog(SchoolSearchFragment recipientListFragment) {
        return recipientListFragment.progressDialog;
    }

    public static ImageView getSearchIcon(SchoolSearchFragment recipientListFragment) {
        return recipientListFragment.searchIcon;
    }

    public static RelativeLayout getCountrySearchHolder(SchoolSearchFragment recipientListFragment) {
        return recipientListFragment.countrySearchHolder;
    }

    public static ListView getCountryList(SchoolSearchFragment recipientListFragment) {
        return recipientListFragment.countryList;
    }

    /**
     * The constructor argument is not kept. onTextChanged always reads countrySearchText.
     */
    public class CountryFilterWatcher implements TextWatcher {
        public CountryFilterWatcher(EditText searchText) {
            super();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            countryCancelIcon.setVisibility(View.VISIBLE);

            String ser = countrySearchText.getText().toString();
            // Empty text skips filtering, so deleting the query key by key leaves the last
            // filtered rows. The country cancel icon restores the full list instead.
            if (ser.length() > 0) {
                filterCountries(ser);
            }
        }
    }

    /**
     * Ignores every text event.
     */
    public class NoOpTextWatcher implements TextWatcher {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Only the institution name is searched, in lowercase. For example, "hill" keeps "Green Hill
     * Academy". The watcher passes only non-empty text.
     */
    public final void filterInstitutions(String sear) {

        sear = sear.toLowerCase();
        if (sear == null || sear.equals("")) {
            shownInstitutions.addAll(allInstitutions);
        } else {
            // A non-empty query clears shownInstitutions and then refills it with the matches.
            shownInstitutions.clear();

            for (Institution rrow : allInstitutions) {
                if (rrow.name.toLowerCase().contains(sear)) {
                    shownInstitutions.add(rrow);
                }
            }
        }

        institutionAdapter.notifyDataSetChanged();
    }

    /**
     * Hands the school to BillFragment2, marks its payment type as set, and finishes the hosting
     * activity.
     */
    public final void selectInstitution(Institution instValue) {

        BillFragment2.selectedSchool = instValue;
        BillFragment2.paymentTypeSet = true;
        getActivity().finish();
    }

    /**
     * Runs the same load as loadInstitutions but leaves the progress dialog and loading spinner
     * alone. The thread-pool executor lets it run alongside other AsyncTasks.
     */
    public final void reloadInstitutions() {
        LoadInstitutionsTask task = new LoadInstitutionsTask();
        int sdkVersion = Build.VERSION.SDK_INT;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void loadInstitutions() {

        // A new dialog is made for each load but is not shown here. onPostExecute reads
        // progressDialog, so this method must have run before any task finishes.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        loadingProgress.setVisibility(View.VISIBLE);
        LoadInstitutionsTask task = new LoadInstitutionsTask();
        int sdkVersion = Build.VERSION.SDK_INT;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * newList is filled on the worker thread and read only in onPostExecute on the main thread.
     * allInstitutions is therefore changed only on the main thread. mode stays 0 unless a caller
     * sets it.
     */
    public class LoadInstitutionsTask extends AsyncTask<String, Integer, Boolean> {

        public ArrayList<Institution> newList = new ArrayList<Institution>();
        public int mode;

        @Override
        public Boolean doInBackground(String... params) {

            try {

                int activity = 1;
                JSONObject responseObj = ServiceRequests.fetchInstitutions(SchoolSearchFragment.this.getActivity(), app, activity);
                int sta = responseObj.getInt("status");

                // Any status other than 1 ends the task with newList empty. onPostExecute then
                // clears allInstitutions, and showInstitutionResults shows the no-results holder.
                if (sta != 1) {
                    return null;
                }

                // A missing "inst" key throws a JSONException, which is reported in the outer
                // catch.
                JSONArray arr = responseObj.getJSONArray("inst");
                String ninstitutionName = "";
                String ninstitutionCode = "";

                // Debug text for the response; it is built but not written anywhere
                String dump = ">>>   " + arr;
                if (arr.toString().length() > 4000) {
                    String sizeMessage = "sb.length = " + arr.length();
                    int chunkCount = arr.toString().length() / 4000;     // integer division
                    for (int i = 0; i <= chunkCount; i++) {
                        int max = 4000 * (i + 1);
                        if (max >= arr.toString().length()) {
                            String chunk = "chunk " + i + " of " + chunkCount + ":" + arr.toString().substring(4000 * i);
                        } else {
                            String chunk = "chunk " + i + " of " + chunkCount + ":" + arr.toString().substring(4000 * i, max);
                        }
                    }
                } else {
                    arr.toString();
                }

                for (int i = 0; i < arr.length(); i++) {
                    JSONObject objIn;
                    // A missing institutionCode or institutionName stops the whole load. For
                    // example, if item 3 of 10 fails here, items 0 to 2 stay in newList and are
                    // shown, and items 3 to 9 are dropped.
                    try {
                        objIn = arr.getJSONObject(i);
                        ninstitutionCode = objIn.getString("institutionCode");
                        ninstitutionName = objIn.getString("institutionName");
                    } catch (JSONException eItem) {
                        String itemError = "APP -1 >>>>>>>>>>>>>>>>>>>>>>>>>>" + eItem;
                        return null;
                    }

                    // A missing key from here on skips only this item, through the catch blocks
                    // below, and the loop moves on.
                    try {
                        String paymentName = objIn.getString("paymentName");
                        String paymentCode = objIn.getString("paymentCode");
                        String cbsExtra1 = objIn.getString("cbsExtra1");
                        String cbsExtra2 = objIn.getString("cbsExtra2");
                        String cbsExtra3 = objIn.getString("cbsExtra3");
                        String cbsExtra4 = objIn.getString("cbsExtra4");
                        String fields = objIn.getString("fields");

                        try {
                            String paymentType = objIn.getString("paymentType");

                            // A paymentType without '^' becomes a single "paymentCode,paymentName"
                            // entry. For example, code "01" and name "Tuition" give "01,Tuition".
                            if (!paymentType.contains("^")) {
                                paymentType = paymentCode + "," + paymentName;
                            }
                            // Reading indices 1 and 2 needs at least three '*'-separated parts.
                            // "Admission No*adm*x" passes, but "Admission No*adm*" splits into two
                            // parts because split drops trailing empty strings, so it throws and
                            // the item is skipped.
                            final String[] ppr = fields.split("\\*");
                            final String field1 = ppr[1];
                            final String field2 = ppr[2];

                            try {
                                String otps = "ACME:::::::.....paymentName" + paymentName;
                                otps = "ACME:::::::.....paymentType" + paymentType;
                                // cbsExtra1 to cbsExtra4 fill institutionAccount, branch,
                                // reference and displayName, in that order.
                                Institution object = new Institution(ninstitutionName, ninstitutionCode, paymentName, paymentCode, cbsExtra1, cbsExtra2, cbsExtra3, cbsExtra4, fields);
                                object.setPaymentType(paymentType);
                                newList.add(object);
                            } catch (Exception ebp) {
                                String itemError = "APP - 2>>>>>>>>>>>>>>>>>>>>>>>>>>" + ebp;
                            }
                        } catch (Exception e1d6) {
                            String itemError = "APP - 2>>>>>>>>>>>>>>>>>>>>>>>>>>" + e1d6;
                        }
                    } catch (Exception ebtp) {
                        String itemError = "APP - 2>>>>>>>>>>>>>>>>>>>>>>>>>>" + ebtp;
                    }
                }
            } catch (IOException ebtp) {
                UiHelper.report("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", ebtp);
            } catch (JSONException ebtp) {
                UiHelper.report("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", ebtp);
            } catch (Exception ebtp) {
                UiHelper.report("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", ebtp);
            }

            // The result is always null. onPostExecute ignores it and reads newList.
            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {

            // Wrapped in try because dismissing a dialog whose window is already gone can throw.
            if (getProgressDialog(SchoolSearchFragment.this).isShowing()) {
                try {
                    getProgressDialog(SchoolSearchFragment.this).dismiss();
                } catch (Exception efe) {
                }
            }

            loadingProgress.setVisibility(View.GONE);

            getSearchIcon(SchoolSearchFragment.this).setVisibility(View.VISIBLE);
            // Clearing before addAll makes each load fully replace the earlier one.
            // showInstitutionResults then copies the list into shownInstitutions.
            allInstitutions.clear();

            int serviceType = UserRecipientsActivity.serviceType;
            allInstitutions.addAll(newList);
            showInstitutionResults(SchoolSearchFragment.this);
        }

        @Override
        public void onPreExecute() {
            // Runs on the main thread before the background work, so newList starts empty.
            newList.clear();
            // Mode 2 opens the second search area with its progress bar. Otherwise only the search
            // spinner is hidden.
            if (mode == 2) {
                loadingProgress.setVisibility(View.VISIBLE);
                countryProgress.setVisibility(View.VISIBLE);
                secondResultList.setVisibility(View.VISIBLE);
                cancelIcon2.setVisibility(View.VISIBLE);
                searchIcon2.setVisibility(View.INVISIBLE);
            } else {
                searchProgress.setVisibility(View.GONE);
            }

        }

    }

    public class InstitutionFilterWatcher implements TextWatcher {

        public InstitutionFilterWatcher(EditText searchText) {
        }

        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        /**
         * Any change in the main search hides the whole second search area. Only non-empty text
         * filters. The cancel icon brings back the full list.
         */
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            cancelIcon.setVisibility(View.VISIBLE);
            searchText2.setVisibility(View.GONE);
            secondResultList.setVisibility(View.GONE);
            cancelIcon2.setVisibility(View.GONE);
            searchIcon2.setVisibility(View.VISIBLE);

            String ser = searchText.getText().toString();
            if (ser.length() > 0) {
                filterInstitutions(ser);
            }
        }

    }

    /**
     * Called when the user taps the no-results holder.
     */
    public static void retryLoad(SchoolSearchFragment recipientListFragment) {
        recipientListFragment.loadInstitutions();
    }

    public static void hideKeyboard(SchoolSearchFragment recipientListFragment) {
        InputMethodManager imm = (InputMethodManager) recipientListFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Runs only when a view has focus. Clearing that focus afterwards also removes the cursor
        // from the field.
        if (recipientListFragment.getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(recipientListFragment.getActivity().getCurrentFocus().getWindowToken(), 0);
            recipientListFragment.getActivity().getCurrentFocus().clearFocus();
        }
    }

    /**
     * Resets shownInstitutions to everything in allInstitutions, which drops any active filter. An
     * empty load shows the tap-to-retry holder instead of the list.
     */
    public static void showInstitutionResults(SchoolSearchFragment recipientListFragment) {

        recipientListFragment.resultsLayout.setVisibility(RelativeLayout.VISIBLE);
        recipientListFragment.cancelIcon.setVisibility(View.GONE);
        if (allInstitutions.isEmpty()) {
            recipientListFragment.noResultsHolder.setVisibility(LinearLayout.VISIBLE);
            recipientListFragment.institutionList.setVisibility(ListView.GONE);
        } else {
            shownInstitutions.clear();
            shownInstitutions.addAll(allInstitutions);
            recipientListFragment.institutionAdapter.notifyDataSetChanged();

            recipientListFragment.noResultsHolder.setVisibility(LinearLayout.GONE);
            recipientListFragment.institutionList.setVisibility(ListView.VISIBLE);
            recipientListFragment.searchHolder1.setVisibility(View.VISIBLE);

            recipientListFragment.institutionList.setSelection(0);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        preferences = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        preferences.edit();

        // Uses the US number format with ',' as the grouping mark. For example, 1234567.5 formats
        // as "1,234,567.5".
        amountFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = amountFormat.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        amountFormat.setDecimalFormatSymbols(symbols);

        noResultsTitle.setTypeface(regularTypeface);
        noResultsSummary.setTypeface(lightTypeface);

        app = ((MyApplication) getActivity().getApplication());

        // Both adapters keep the list instances passed here. Later filtering must change these
        // lists, not replace them.
        filteredCountries.clear();
        countryAdapter = new CountryCodeAdapter2(getActivity(), app, filteredCountries, true);
        countryList.setAdapter(countryAdapter);

        institutionAdapter = new BankItemAdapter(getActivity(), app,
                shownInstitutions);
        institutionList.setAdapter(institutionAdapter);

        // Clears rows that a previous instance left in the static lists, so nothing stale is shown
        // before the new load ends.
        allInstitutions.clear();
        shownInstitutions.clear();
        institutionAdapter.notifyDataSetChanged();

        searchWatcher = new InstitutionFilterWatcher(searchText);
        countryWatcher = new CountryFilterWatcher(countrySearchText);
        searchText.addTextChangedListener(searchWatcher);
        countrySearchText.addTextChangedListener(countryWatcher);

        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchText2.setVisibility(android.view.View.GONE);
                secondResultList.setVisibility(android.view.View.GONE);
                // setText("") fires the watcher, which shows cancelIcon again. It is hidden on the
                // next line, so that order must stay.
                searchText.setText("");
                cancelIcon.setVisibility(android.view.View.GONE);
                searchIcon.setVisibility(android.view.View.VISIBLE);
                // Restores the unfiltered list, because the watcher skips empty text.
                showInstitutionResults(SchoolSearchFragment.this);
                hideKeyboard(SchoolSearchFragment.this);
            }
        });

        cancelIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchText2.setText("");
                secondResultList.setVisibility(android.view.View.GONE);
                cancelIcon2.setVisibility(android.view.View.GONE);
                searchIcon2.setVisibility(android.view.View.VISIBLE);
                resetCountryFilter();
                hideKeyboard(SchoolSearchFragment.this);
            }
        });

        countryCancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The watcher does not filter empty text, so filterCountries("") below restores
                // every country. The cancel icon is hidden after the watcher has shown it again.
                countrySearchText.setText("");
                countryCancelIcon.setVisibility(android.view.View.GONE);
                countrySearchIcon.setVisibility(android.view.View.VISIBLE);
                filterCountries("");
                hideKeyboard(SchoolSearchFragment.this);
            }
        });

        noResultsHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryLoad(SchoolSearchFragment.this);
            }
        });

        institutionList.setOnItemClickListener(new RecipientItemClickListener2(this));
        countryList.setOnItemClickListener(new CountryItemClickListener(this));

        // In this branch only countries are loaded. Institutions come later, through the
        // UPDATE_ACCOUNTS flag in onResume or a reload.
        if (UserRecipientsActivity.serviceType == 7) {
            searchText.setHint("SEARCH SCHOOL");
            countrySearchText.setHint("Search country");
            LoadCountriesTask lcountriesTask = new LoadCountriesTask();
            int sdkVersion = Build.VERSION.SDK_INT;
            lcountriesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            searchText.setHint("SEARCH SCHOOL");
            loadInstitutions();
        }

    }

    public final void resetCountryFilter() {
    }

    /**
     * Reads the bundled country_codes.json. Each object must have "code", "name" and "dial_code".
     * Any exception ends parsing silently and keeps the rows read so far.
     */
    public class LoadCountriesTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        public Boolean doInBackground(String... params) {
            try {

                InputStream is = getActivity().getAssets().open("country_codes.json");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                String json = new String(buffer, "UTF-8");
                JSONArray arr = new JSONArray(json);

                for (int i = 0; i < arr.length(); i++) {
                    JSONObject country = arr.getJSONObject(i);
                    // The arguments are passed in the order code, name, dial code.
                    AccountInfo info = new AccountInfo(country.getString("code"), country.getString("name"), country.getString("dial_code"));
                    allCountries.add(info);
                }

            } catch (Exception exep) {
            }

            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            loadingProgress.setVisibility(View.GONE);
            getCountryList(SchoolSearchFragment.this).setVisibility(View.VISIBLE);
            getCountrySearchHolder(SchoolSearchFragment.this).setVisibility(View.VISIBLE);

            // filteredCountries was cleared in onPreExecute, so this fills it once with every row
            // without duplicates.
            filteredCountries.addAll(allCountries);
            countryAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPreExecute() {

            // Both lists are cleared on the main thread before the worker starts appending to
            // allCountries.
            allCountries.clear();
            filteredCountries.clear();
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }
}
