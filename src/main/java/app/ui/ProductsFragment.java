/*
 * onActivityCreated starts FetchProductsTask, whose three steps share the static cachedItems list.
 * onPreExecute empties that list and shows the progress bar. doInBackground posts fixed parameters
 * through ApiClient and parses the JSON reply into ProductItems. onPostExecute restores the
 * content views and then either hands the list to the tabbed activity or shows a toast.
 */
package app.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.log.UiHelper;

import ke.co.hfgroup.android.BiasharaSmartTabbedActivity;
import ke.co.hfgroup.android.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the product list in the background on activity creation, then opens the tabbed activity
 * with what was loaded. A failed fetch opens nothing and shows a message instead.
 */
public class ProductsFragment extends Fragment{
   	// view instances
	public ViewPager pager;
	
	// storage
	public static ArrayList<ProductItem> cachedItems= new ArrayList<ProductItem>();
	
	@Override
	public void onCreate(Bundle saved){
		super.onCreate(saved);
	}
	
	/**
	 * Inner, non-static task: it reaches the fragment's getActivity and views, so it must finish
	 * while the fragment is attached.
	 */
	public class FetchProductsTask extends AsyncTask<String,Void,Boolean>{
		@Override
		public void onPreExecute(){
			// Runs on the UI thread before the fetch, so an old list is never shown alongside new
			// results.
			cachedItems.clear();
			// done=false shows the progress bar and hides pager and indicators.
			setLoadingState(ProductsFragment.this, false);
		}

		@Override
		public Boolean doInBackground(String... dummy){
			ArrayList<ProductItem> cache= cachedItems;
			// Read once here; getActivity can return null if the fragment detaches during the
			// fetch.
			FragmentActivity host= getActivity();
			// Items are gathered locally and added to the cache only after the whole reply parses,
			// so a failure partway leaves the cache empty.
			ArrayList<ProductItem> items= new ArrayList<ProductItem>();

			// Any network or parse failure is logged and nothing is added to the cache.
			try{
                List<NameValuePair> params= new ArrayList<NameValuePair>(2);
                params.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
                params.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
                params.add(new BasicNameValuePair("svc_code", "INVST"));
                params.add(new BasicNameValuePair("handler", "Products"));
                params.add(new BasicNameValuePair("task", "biasharaSmart"));
                params.add(new BasicNameValuePair("APPID", "YOUR_APP_ID"));
                params.add(new BasicNameValuePair("PASSWD", "YOUR_APP_PASSWORD"));

                // trim drops surrounding whitespace before parsing, which JSONObject would
                // otherwise see.
                String response= ApiClient.post(host, params).trim();
                JSONObject root= new JSONObject(response);
                int status= root.getInt("status");
                // A status other than 1 adds nothing yet still returns true, so the activity opens
                // with an empty list.
                if(status==1){
                    JSONArray data=root.getJSONArray("data");
                    for(int i= 0; i< data.length(); ++i){
                        JSONObject n= data.getJSONObject(i);
                        // Every key is read with a getter that throws JSONException if the key is
                        // missing, failing the whole fetch; e.g. one item without "extra" discards
                        // all of them.
                        int id= n.getInt("id");
                        String name= n.getString("name");
                        String imageUrl= n.getString("image_url");
                        String link= n.getString("link");
                        String loan= n.getString("loan");
                        String account= n.getString("account");
                        String website= n.getString("website");
                        String device= n.getString("device");
                        String bundles= n.getString("bundles");
                        String extra= n.getString("extra");
                        ProductItem item= new ProductItem(id, name, imageUrl, link, loan, account, website, bundles, device, extra);
                        items.add(item);
                    }
                }
			}catch(Exception e){
				UiHelper.logConcatException(">>>>>>>>>>>>an excption occurred>>>>>", e);
				return false;
			}
			
			// Runs on the background thread.
			cache.addAll(items);
			
			// True when the fetch completed without an error.
			return true;
			
			}
		
		@Override
		public void onPostExecute(Boolean result){
			// Restores the content views on both outcomes, so the bar never stays up after a
			// failure.
			setLoadingState(ProductsFragment.this, true);
			// Only opened when the fetch completed without an error.
			if(Boolean.TRUE.equals(result)){
				openTabbedActivity();
			}else{
				Toast.makeText(getActivity(), "We experienced a problem while loading products", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * done=true shows pager and indicators; false shows only the progress bar.
	 */
	public static void setLoadingState(ProductsFragment fragment, boolean done){
		fragment.toggleProgress(done);
	}

	/**
	 * The parameter means content visible: true hides the bar and shows the pager.
	 */
	public final void toggleProgress(boolean showing) {
		// getView returns null before onCreateView or after the view is destroyed; the resulting
		// NullPointerException is swallowed and visibility is left unchanged.
		try{
			ProgressBar bar= (ProgressBar)getView().findViewById(R.id.progressBar);
		    LinearLayout indicators= (LinearLayout)getView().findViewById(R.id.indicators);

	    	if(showing){
	    		pager.setVisibility(View.VISIBLE);
	    		bar.setVisibility(View.GONE);
	    		indicators.setVisibility(View.VISIBLE);
	    	}else{
	    		pager.setVisibility(View.GONE);
	    		bar.setVisibility(View.VISIBLE);
	    		indicators.setVisibility(View.GONE);
	    	}
		}catch(Exception e){}
	}

	// launch intent
	public final void openTabbedActivity(){
		try{
			// Assigns the same list object, not a copy, so a later fetch that clears cachedItems
			// also empties the activity's tabs.
			BiasharaSmartTabbedActivity.tabs= this.cachedItems;
			Intent intent= new Intent(getActivity(), BiasharaSmartTabbedActivity.class);
			// null means no launch options.
			startActivity(intent, null);
		}catch(Exception e){
				// some problem opening app ..
			UiHelper.logConcatException(">>>>>>>>>>>>an excption occurred>>>>>", e);
			}
		}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved){
		ViewGroup root= (ViewGroup)inflater.inflate(R.layout.biashara_products_list, container, false);
		// The pager is found here and used by toggleProgress; before this, pager is null.
		pager= (ViewPager)root.findViewById(R.id.pager);
		TextView separator1= (TextView)root.findViewById(R.id.separator_1);
		TextView separator2= (TextView)root.findViewById(R.id.separator_2);
		TextView separator3= (TextView)root.findViewById(R.id.separator_3);
		TextView separator4= (TextView)root.findViewById(R.id.separator_4);
		TextView separator5= (TextView)root.findViewById(R.id.separator_5);

		return root;
	}
	
	@Override
	public void onActivityCreated(Bundle saved){
		super.onActivityCreated(saved);
		// Started once the activity exists; a recreated fragment starts a fresh fetch.
		new FetchProductsTask().execute();
	}

}
