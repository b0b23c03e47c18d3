/*
 * Shows a searchable list of stocks loaded from the server and marks those whose names appear in
 * the saved list from the home cards config. onActivityCreated reads that saved list, builds the
 * adapter over filteredStocks, starts StocksLoadTask and wires up the search box and clear icon.
 * The task clears both lists on the UI thread, fetches and parses items in the background, then
 * fills filteredStocks and allStocks and refreshes the adapter. filterStocks rebuilds
 * filteredStocks from allStocks on each search change, so allStocks stays the full set and
 * filteredStocks is what the list shows.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.fragment.app.Fragment;
import app.bank.helper.BankHelper;
import app.log.UiHelper;

public class PersonalizeStocksFragment extends Fragment {

    /**
     * Full set from the last load; filterStocks reads it but never changes it.
     */
    public ArrayList<Merchant> allStocks = new ArrayList<>();
    /**
     * Cleared and refilled in place, never reassigned; it is the list handed to the adapter, and
     * each refill is followed by notifyDataSetChanged.
     */
    public ArrayList<Merchant> filteredStocks = new ArrayList<>();
    /**
     * Names split from accountInfo.myStocks; a loaded stock is marked selected when its trimmed
     * name equals one of them.
     */
    public ArrayList<String> savedStockNames = new ArrayList<>();
    public CustomizeStockAdapter stockAdapter;
    public HomeCardsConfig accountInfo;
    public MyApplication app;

    /**
     * One-shot flag. The next onActivityCreated(Bundle) call clears it, focuses the search box and forces the soft
     * keyboard to show.
     */
    public static boolean shouldFocusSearch;

    /**
     * Created only when a load finishes with no items.
     */
    public AlertDialog errorDialog;

    public ListView stocksList;
    public EditText searchText;
    public ImageView clearImage;
    public ImageView searchIcon;

    public PersonalizeStocksFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int cols = getResources().getInteger(R.integer.down_sample_image_width_news_slider);
        Typeface light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        Typeface med = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");

    }


    @Override
    public void onResume() {
        super.onResume();

        if (app == null) {
            app = (MyApplication) getActivity().getApplication();
        }

    }

    /**
     * Despite the parameter name, true shows the list and hides the progress bar, while false
     * shows the progress bar and hides the list and the search box. The search box holder shows
     * only when filteredStocks has items. Any exception, such as getView() returning null when no
     * view exists, is swallowed, so the call then leaves the views as they were.
     */
    public final void setLoading(boolean toLoading) {
        try {
            ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
            if (toLoading) {
                stocksList.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                if (filteredStocks.isEmpty()) {
                    getView().findViewById(R.id.filter_search_text_holder).setVisibility(View.GONE);
                } else {
                    getView().findViewById(R.id.filter_search_text_holder).setVisibility(View.VISIBLE);
                }
            } else {
                stocksList.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.filter_search_text_holder).setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.personalize_stocks_fragment, container, false);

        stocksList = (ListView) root.findViewById(android.R.id.list);
        searchText = (EditText) root.findViewById(R.id.filter_search_text);
        clearImage = (ImageView) root.findViewById(R.id.cancel_image);
        searchIcon = (ImageView) root.findViewById(R.id.search_icon);

        return root;
    }

    /**
     * Keeps a stock when the filter is a case-insensitive substring of its merchantName or
     * accountNumber: with filter "ab", a stock named "Kabc" is kept. An empty filter copies every
     * stock back and leaves the visibility of the list and both icons as it was, so callers that
     * clear the text reset the icons themselves.
     */
    public static void filterStocks(PersonalizeStocksFragment fragment) {
        String filter = fragment.searchText.getText().toString();
        fragment.filteredStocks.clear();

        if (!filter.equals("")) {
            for (Merchant s : fragment.allStocks) {
                if (s.merchantName.toLowerCase().contains(filter.toLowerCase()) || s.accountNumber.toLowerCase().contains(filter.toLowerCase())) {
                    fragment.filteredStocks.add(s);
                }
            }
            // Hides the list when nothing matches, so an empty list is not shown.
            if (!fragment.filteredStocks.isEmpty()) {
                fragment.stocksList.setVisibility(View.VISIBLE);
            } else {
                fragment.stocksList.setVisibility(View.GONE);
            }
            fragment.clearImage.setVisibility(View.VISIBLE);
            fragment.searchIcon.setVisibility(View.GONE);
            String filterText = ">>>>>>>" + filter;
        } else {
            fragment.filteredStocks.addAll(fragment.allStocks);
        }
        // stockAdapter must already exist, so this cannot run before onActivityCreated(Bundle) has created it.
        fragment.stockAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here as well as in onResume, because onActivityCreated runs first and the adapter
        // below needs app.
        app = (MyApplication) getActivity().getApplication();
        accountInfo = BankHelper.getHomeCardsConfig(getActivity());
        savedStockNames.clear();
        // Must be filled before the task starts, because doInBackground checks each parsed name
        // against this list.
        savedStockNames.addAll(AppUtils.splitCommaList(accountInfo.myStocks));

        stockAdapter = new CustomizeStockAdapter(getActivity(), app, filteredStocks, savedStockNames);

        // execute() runs onPreExecute on this thread before returning, which clears both lists and
        // shows the progress bar. stocksList already exists from onCreateView, and the adapter can
        // be set afterwards because parsed items only arrive in onPostExecute.
        new StocksLoadTask().execute();
        stocksList.setAdapter(stockAdapter);


        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the setText("") made by the clear icon.
                clearImage.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.GONE);
                filterStocks(PersonalizeStocksFragment.this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") fires onTextChanged at once, which shows clearImage and filters. The
                // next two lines must come after it to hide the clear icon again, and filterStocks
                // then runs a second time with the empty text.
                searchText.setText("");
                clearImage.setVisibility(View.GONE);
                searchIcon.setVisibility(View.VISIBLE);
                filterStocks(PersonalizeStocksFragment.this);

                // The keyboard is hidden and focus dropped only when some view holds focus, since
                // the window token comes from that view.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getActivity().getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    getActivity().getCurrentFocus().clearFocus();
                }
            }
        });


        if (shouldFocusSearch) {
            shouldFocusSearch = false;
            searchText.requestFocus();
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }


    }

    /**
     * Loads stocks in the background. onPostExecute then copies them into filteredStocks and
     * allStocks, so both start with the same items.
     */
    public class StocksLoadTask extends AsyncTask<String, Void, Boolean> {
        public final PersonalizeStocksFragment outer = PersonalizeStocksFragment.this;
        /**
         * Only doInBackground writes to this list; onPostExecute copies it into the fragment's
         * lists on the UI thread.
         */
        private final ArrayList<Merchant> loadedStocks = new ArrayList<>();
        @Override
        public void onPreExecute() {
            // false shows the progress bar and hides the list and the search box while loading.
            setLoading(false);
            filteredStocks.clear();
            allStocks.clear();
        }

        @Override
        public Boolean doInBackground(String... params) {
            try {
                JSONObject topServer = ApiClient.fetchStocks(getActivity());

                // Any STATUS other than 1 leaves loadedStocks empty, which onPostExecute reports
                // with the error dialog.
                if (topServer.getInt("STATUS") == 1) {
                    JSONArray dataArray = topServer.getJSONArray("DATA");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject stockItem = dataArray.getJSONObject(i);

                        // Fields are read by the keys "1" to "7". A missing or mistyped key throws
                        // and ends the loop. Items added before that point are discarded.
                        long transId = stockItem.getLong("1");
                        String name = stockItem.getString("2").trim();
                        String date = stockItem.getString("3");
                        double amt = stockItem.getDouble("4");
                        double currentBalance = stockItem.getDouble("5");
                        double interest = stockItem.getDouble("6");
                        String team = stockItem.getString("7");
                        Merchant m = new Merchant(transId, name, date, amt, currentBalance, interest, team);
                        // Exact, case-sensitive match on the trimmed name: saved "ABC" matches
                        // "ABC " from the server but not "abc".
                        if (savedStockNames.contains(name)) {
                            m.selected = true;
                        }
                        loadedStocks.add(m);
                    }
                }
            } catch (Exception e) {
                // The error is only logged; after the clear, the empty-list dialog is the only
                // sign of failure.
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                loadedStocks.clear();
            }
            // The result is always null and onPostExecute ignores it; success is judged by whether
            // any items were loaded.
            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            filteredStocks.addAll(loadedStocks);
            allStocks.addAll(filteredStocks);
            stockAdapter.notifyDataSetChanged();

            // true shows the list and hides the progress bar before the empty check below. Any
            // exception while updating views or building the dialog is swallowed.
            try {

                setLoading(true);

                // Empty here covers a STATUS other than 1, any exception in doInBackground and an
                // empty DATA array.
                if (filteredStocks.isEmpty()) {
                    //show error message
                    stocksList.setVisibility(View.GONE);
                    errorDialog = new AlertDialog.Builder(getActivity()).create();
                    errorDialog.setTitle("Sorry");
                    errorDialog.setMessage("We experienced a problem while loading stocks");
                    errorDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DismissAndFinishListener8(this));
                    errorDialog.show();
                }
            } catch (Exception er) {
            }

        }
    }


}
