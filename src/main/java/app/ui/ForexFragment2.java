/*
 * Shows foreign exchange rates in a list. On activity creation it reads the user's saved currency
 * codes from the home cards config, builds the adapter over the rates and selectedCodes lists, and
 * starts ForexLoadTask. The task shows a progress bar and fetches rates through ApiClient off the
 * main thread. It keeps EUR, USD and GBP and flags the codes the user saved. It then refreshes the
 * adapter and restores the list, showing an error dialog if no rate was kept.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import app.bank.helper.BankHelper;
import app.log.UiHelper;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.fragment.app.Fragment;

public class ForexFragment2 extends Fragment {
    public View emptyView;
    public ListView listView;
    // variables
    public MyApplication app;
    public ForexAdapter2 forexAdapter;
    public HomeCardsConfig prefs;
    public AlertDialog errorDialog;
    // main container
    public ArrayList<Currency> rates = new ArrayList<>();
    // selected currencies from preferences
    public ArrayList<String> selectedCodes = new ArrayList<>();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int newsImageWidth = getResources().getInteger(R.integer.down_sample_image_width_news_slider);
        final Typeface typefaceR = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        final Typeface typefaceM = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
    }

    // makes sure the application reference is available
    @Override
    public void onResume() {
        super.onResume();
        // This only restores the application reference when it is missing; onActivityCreated runs
        // earlier and sets it too.
        if (app == null) {
            app = (MyApplication) getActivity().getApplication();
        }
    }

    /**
     * Switches between the loading and content states: false shows only the progress bar, true
     * hides it and shows the list and empty view. Any exception, such as getView() returning null
     * once the view is gone, is swallowed, so the call then does nothing.
     */
    public final void toggleContent(final boolean initLoad) {
        try {
            // progress indicator
            final ProgressBar accountRefresh = (ProgressBar) getView().findViewById(R.id.progressBar);
            if (initLoad) {
                // show content views
                listView.setVisibility(View.VISIBLE);
                accountRefresh.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                // show refresh views
                listView.setVisibility(View.GONE);
                accountRefresh.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        } catch (final Exception e) {
            // ignore
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.forex_fragment, container, false);
        listView = (ListView) view.findViewById(android.R.id.list);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app = (MyApplication) getActivity().getApplication();
        // initiate home cards data (model: HomeCardsConfig)
        prefs = BankHelper.getHomeCardsConfig(getActivity());
        // collect selected currency codes from preferences
        selectedCodes.clear();
        // myForex holds comma-separated codes; an empty value leaves the list empty, and "USD,
        // EUR" yields USD and EUR after trimming.
        if (!prefs.myForex.equals("")) {
            for (String code : prefs.myForex.split(",")) {
                selectedCodes.add(code.trim());
            }
        }
        // list view elements
        forexAdapter = new ForexAdapter2(getActivity(), app, rates, selectedCodes);
        // perform async load task
        final ForexLoadTask loadTask = new ForexLoadTask();
        // execute() runs onPreExecute on this thread before returning, so the progress bar is
        // shown and rates cleared before the adapter is attached.
        loadTask.execute();
        listView.setAdapter(forexAdapter);
    }

    // background asynchronous task to fetch forex data from api
    public class ForexLoadTask extends AsyncTask<String, String, Boolean> {
        public final ForexFragment2 fragment = ForexFragment2.this;
        @Override
        public void onPreExecute() {
            toggleContent(false);
            // Clearing first keeps a repeated load from appending duplicates to the shared list.
            rates.clear();
        }

        @Override
        public Boolean doInBackground(final String... args) {
            try {
                // perform api get
                final JSONObject jsonResponse = ApiClient.fetchForex(getActivity(), app);
                // Any STATUS other than 1 adds nothing, which onPostExecute then reports as an
                // error.
                if (jsonResponse.getInt("STATUS") == 1) {
                    final JSONArray responseBody = jsonResponse.getJSONArray("DATA");
                    for (int pos = 0; pos < responseBody.length(); pos++) {
                        JSONObject rate = responseBody.getJSONObject(pos);
                        // Each entry keys its fields by position: 1 id, 2 code, 3 name, 4 buy, 5
                        // sell, 6 symbol.
                        long id = rate.getLong("1");
                        String code = rate.getString("2");
                        String name = rate.getString("3");
                        double buy = rate.getDouble("4");
                        double sell = rate.getDouble("5");
                        String symbol = rate.getString("6");
                        Currency currency = new Currency(id, code, name, buy, sell, symbol);
                        if (selectedCodes.contains(currency.code)) {
                            currency.selected = true;
                        }
                        // Only these three codes reach the list; a saved code such as JPY is
                        // flagged but then dropped.
                        if (currency.code.equals("EUR") || currency.code.equals("USD") || currency.code.equals("GBP")) {
                            rates.add(currency);
                        }
                    }
                }
            } catch (Exception e) {
                // A network or JSON failure stops the loop, and rates keeps only the entries added
                // before it.
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
            }
            return null;
        }

        @Override
        public void onPostExecute(Boolean safeToReport) {
            forexAdapter.notifyDataSetChanged();
            try {
                toggleContent(true);
                // The returned value is ignored here. An empty list covers a failed request, a
                // status other than 1, or a response with no EUR, USD or GBP entry.
                if (rates.isEmpty()) {
                    errorDialog = new AlertDialog.Builder(getActivity()).create();
                    errorDialog.setTitle("Sorry");
                    errorDialog.setMessage("We experienced a problem while fetching forex data");
                    errorDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                            new ConfirmExitClickListener(this)
                    );
                    errorDialog.show();
                }
            } catch (final Exception e) {
                // do nothing
            }
        }
    }
}
