/*
 * Lists stocks loaded from the server and lets the hosting StocksActivity filter them. stocks
 * holds the full download, and the adapter is built over the static filteredStocks list.
 * refreshList copies every stock into filteredStocks, and filterStocks narrows it by text; both
 * then call notifyDataSetChanged. onActivityCreated starts StocksLoadTask when stocks is empty and
 * otherwise reuses the loaded rows. It then attaches the adapter and the item click handler. After
 * loading, the task either shows an error dialog or refreshes the list and reapplies the
 * activity's searchQuery.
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
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import androidx.fragment.app.Fragment;

import app.log.UiHelper;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.StocksActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class StocksFragment extends Fragment {   
    /**
     * The full, unfiltered download, kept per instance, so an instance that already loaded skips a
     * new request.
     */
    public ArrayList<Merchant> stocks = new ArrayList<>();
    /**
     * Static, so every StocksFragment shares it. It is the list passed to StockListAdapter, and
     * each change to it is followed by notifyDataSetChanged.
     */
    public static ArrayList<Merchant> filteredStocks = new ArrayList<>();
    public AlertDialog errorDialog;
    public MyApplication app;
    public ListView listView;
    public StockListAdapter adapter;
    /**
     * One-shot static flag: when set, the next onActivityCreated clears it and forces the soft
     * keyboard visible.
     */
    public static boolean softInputAdjustPending = false;
    
    /**
     * Null or empty text restores every stock. Otherwise the name and account number are
     * lowercased but filterText is not, so callers must pass lowercase text: "abc" matches a stock
     * named "ABC Ltd", while "ABC" matches none. The list is hidden when nothing matches; the
     * empty-text path leaves its visibility as it was.
     */
    public void filterStocks(String filterText) {
        filteredStocks.clear();
        if (filterText == null || filterText.equals("")) {                    
            filteredStocks.addAll(stocks);
        } else {
            for (Merchant s : stocks) {                            if (s.merchantName.toLowerCase().contains(filterText) || s.accountNumber.toLowerCase().contains(filterText)) {
                    filteredStocks.add(s);                                    
                }
            }
            if (!filteredStocks.isEmpty()) {
                listView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.GONE);
            }
        }
        adapter.notifyDataSetChanged();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int imageWidth = getResources().getInteger(R.integer.down_sample_image_width_news_slider);
        Typeface reg = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        Typeface bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");        
        Typeface light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
    }
    
    @Override
    public void onStart() {
        super.onStart();
        if (app == null) {
            app = (MyApplication)getActivity().getApplication();
        }
    }
    
    /**
     * true means loading is done: the list is shown, the progress bar hidden, and the search box
     * holder shown only when filteredStocks has rows. false hides the list and search box behind
     * the progress bar. Exceptions, such as getView() being null after the view is gone, are
     * swallowed.
     */
    public void setLoadingState(boolean state) {
        try {
            ProgressBar progressBar = (ProgressBar)getView().findViewById(R.id.progressBar);
            if (state) {
                listView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                if (!filteredStocks.isEmpty()) {
                    getView().findViewById(R.id.filter_search_text_holder).setVisibility(View.VISIBLE);        
                } else {
                   getView().findViewById(R.id.filter_search_text_holder).setVisibility(View.GONE);
                }               
            } else {
                listView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.filter_search_text_holder).setVisibility(View.GONE);
            }
        } catch(Exception e) {
        }
    }
    
    /**
     * setLoadingState(true) runs before the refill, so its check of filteredStocks sees the
     * contents from before this call.
     */
    public void refreshList() {
        setLoadingState(true);
        filteredStocks.clear();
        filteredStocks.addAll(stocks);
        adapter.notifyDataSetChanged();
    }
    
    public static void setLoading(StocksFragment p1, boolean p2) {
        p1.setLoadingState(p2);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {        
        ViewGroup mainView = (ViewGroup) inflater.inflate(R.layout.stocks_fragment, parent, false);
        listView = (ListView)mainView.findViewById(android.R.id.list);
        return mainView;        
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app = (MyApplication)getActivity().getApplication();
        adapter = new StockListAdapter(getActivity(), app, filteredStocks);
        // A non-empty stocks list means this instance already holds data, so the rows are shown
        // again without a new request.
        if (stocks.isEmpty()) {            
            new StocksLoadTask().execute();
        } else {
            refreshList();
        } 
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new StockItemClickListener(this));
        if (softInputAdjustPending) {
            softInputAdjustPending = false;        
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }        
    
    public class StocksLoadTask extends AsyncTask<String,String,Boolean> {
        public final StocksFragment exitDialogs = StocksFragment.this;
        @Override
        public Boolean doInBackground(String[] p1) {
            try {
                final JSONObject response = ApiClient.fetchStocks(getActivity());                                
                long merchantId;
                String merchantName, accountNumber, transactionCutoutTimes;
                double minAmount, maxAmount, fee;
                // Only status 1 adds rows. Each item's keys "1" to "7" map in order to merchantId,
                // merchantName, accountNumber, minAmount, maxAmount, fee and
                // transactionCutoutTimes. An exception stops parsing and is logged, keeping any
                // rows already added.
                if (response.getInt("status") == 1) {
                    JSONArray data = response.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        merchantId = item.getLong("1");     
                        merchantName = item.getString("2");
                        accountNumber = item.getString("3");
                        minAmount = item.getDouble("4");     
                        maxAmount = item.getDouble("5");
                        fee = item.getDouble("6");
                        transactionCutoutTimes = item.getString("7");
                        Merchant stock = new Merchant(merchantId, merchantName, accountNumber, minAmount, maxAmount, fee, transactionCutoutTimes);                        
                        stocks.add(stock); 
                    }                            
                }                            
            } catch (Exception e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);    
            }
        // The result is unused; onPostExecute judges success by whether stocks is empty.
        return null;
        }
		@Override
		public void onPostExecute(Boolean result) {	
			try {
				if (stocks.isEmpty()) {
                    listView.setVisibility(View.GONE);
					errorDialog = new AlertDialog.Builder(getActivity()).create();
					errorDialog.setTitle("Sorry");
					errorDialog.setMessage("We experienced a problem while loading stocks");
					errorDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new ExitDialogClickListener(this));
					errorDialog.show();
				} else {
                    // refreshList copies all stocks, then filterStocks reapplies the activity's
                    // current searchQuery, so text typed while loading still narrows the list. A
                    // host that is not a StocksActivity throws here, and the catch below swallows
                    // the exception.
                    refreshList();
                    filterStocks(((StocksActivity) getActivity()).searchQuery);
                }
			} catch (Exception e) {
				
			}
		}
		@Override
		public void onPreExecute() {
            // false shows the progress bar; stocks is cleared so the background parse appends to
            // an empty list.
            setLoading(StocksFragment.this, false);            
			stocks.clear();
		}	
    }	
}
