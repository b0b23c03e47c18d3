/*
 * Shows a list of forex rates fetched from the server. onActivityCreated builds a ForexAdapter
 * over the forexRates list, starts ForexLoadTask and attaches the adapter. Before running, the
 * task clears the list and shows the progress bar. It then fills the list from the JSON response
 * in the background. Afterwards it refreshes the adapter, switches back to the list views and
 * shows an error dialog when nothing was loaded. setLoadingState is the single switch between the
 * progress bar and the list views.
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

import androidx.fragment.app.Fragment;

import app.log.UiHelper;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForexFragment extends Fragment {   
    /**
     * The same list object is handed to ForexAdapter and filled by ForexLoadTask, so new rows
     * reach the screen only after notifyDataSetChanged.
     */
    public ArrayList<Currency> forexRates = new ArrayList<Currency>();
    public AlertDialog errorDialog;
    public MyApplication app;
    public ListView listView;
    public ForexAdapter adapter;
    public View loadingView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int imageWidth = getResources().getInteger(R.integer.down_sample_image_width_news_slider);
        Typeface reg = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        Typeface bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");        
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Keeps an existing reference and only looks the application up when it is still null.
        if (app == null) {
            app = (MyApplication)getActivity().getApplication();
        }
    }
    
    /**
     * true means loading is over: the list and loadingView are shown and the progress bar hidden;
     * false is the reverse. Any exception, such as getView() returning null once the view is
     * destroyed, is swallowed, so the call does nothing.
     */
    public void setLoadingState(boolean state) {
        try {
            ProgressBar progressBar = (ProgressBar)getView().findViewById(R.id.progressBar);
            if (state) {
                listView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
        } catch(Exception e) {
        }
    }
    
    public static void setLoading(ForexFragment p1, boolean p2) {
        p1.setLoadingState(p2);
    }
    
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {        
        ViewGroup mainView = (ViewGroup) inflater.inflate(R.layout.forex_fragment, parent, false);
        listView = (ListView)mainView.findViewById(android.R.id.list);
        return mainView;        
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        app = (MyApplication)getActivity().getApplication();
        adapter = new ForexAdapter(getActivity(), app, forexRates);
        // execute runs onPreExecute on this thread before returning, so the list is already
        // cleared and the progress bar shown when the adapter is attached.
        new ForexLoadTask().execute();
        listView.setAdapter(adapter);
    }        
    
    public class ForexLoadTask extends AsyncTask<String,String,Boolean> {
        public final ForexFragment forexFragment = ForexFragment.this;
        @Override
        public Boolean doInBackground(String[] p1) {
            try {
				final JSONObject response = ApiClient.fetchForex(getActivity(), app);
                
                long id;
                String currency, name, selling;
                double rate, comparedToLkr;
                // Only status 1 adds rows. Each item's keys "1" to "6" map in order to id,
                // currency, name, rate, comparedToLkr and selling. An exception stops parsing and
                // is logged, keeping any rows added before it.
                if (response.getInt("status") == 1) {
                    JSONArray data = response.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        id = item.getLong("1");
                        currency = item.getString("2");
                        name = item.getString("3");
                        rate = item.getDouble("4");
                        comparedToLkr = item.getDouble("5");
                        selling = item.getString("6");
                        Currency c = new Currency(id, currency, name, rate, comparedToLkr, selling);
                        forexRates.add(c);
                    }                            
                }
            } catch (Exception e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
            }
        // The result is unused; onPostExecute judges success from forexRates alone.
        return null;
        }
		@Override
		public void onPostExecute(Boolean result) {
            adapter.notifyDataSetChanged();
			try {
                setLoading(ForexFragment.this, true);
				// An empty list after loading counts as failure; the dialog's OK button is given
				// this task through DismissClickListener3.
				if (forexRates.isEmpty()) {
					errorDialog = new AlertDialog.Builder(getActivity()).create();
					errorDialog.setTitle("Sorry");
					errorDialog.setMessage("We experienced a problem while fetching forex data");
					errorDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DismissClickListener3(this));
					errorDialog.show();
				}
			} catch (Exception e) {
				
			}
		}
		@Override
		public void onPreExecute() {
            setLoading(ForexFragment.this, false);
			forexRates.clear();
		}	
    }	
}
