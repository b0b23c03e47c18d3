/*
 * Shows the product list as a single ProductsFragment2, placed under a toolbar without tabs.
 * Before the layout is inflated, onCreate builds an auto-managed GoogleApiClient with the App
 * Invite API and asks it for any pending invitation. The result of that request goes to
 * ProductsResponseListener. The fragment is then put into fragment_holder with a replace
 * transaction.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import app.ui.ProductsFragment2;
import app.ui.ProductsResponseListener;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import androidx.appcompat.app.ActionBar;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;

public class HFProductsSingleViewActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
	
	public ActionBar actionBar;
	
	public HFProductsSingleViewActivity() {
		new ArrayList<>();
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {			
		    Window window = getWindow();			 
		    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		    window.setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
		}
		
		// The activity passes itself twice; it implements GoogleApiClient.OnConnectionFailedListener, and its onConnectionFailed override below
		// is that interface's callback.
		GoogleApiClient.Builder httpClientBuilder = new GoogleApiClient.Builder(this);
    	// enableAutoManage ties the client to this activity's lifecycle. It connects on start and
    	// disconnects on stop, so the code never calls connect or disconnect itself.
    	httpClientBuilder.enableAutoManage(this, this);
    	httpClientBuilder.addApi((Api) AppInvite.API);
    	
    	GoogleApiClient httpClient = httpClientBuilder.build();
    	
    	// Passing false for autoLaunchDeepLink means no deep link is launched on its own;
    	// ProductsResponseListener receives the result instead.
    	AppInvite.AppInviteApi.getInvitation(httpClient, this, false).setResultCallback(
    		new ProductsResponseListener(this)
    	);
        
        setContentView(R.layout.airtime_activity);
        
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar background is set here instead of coming from the layout, so this screen
        // uses client_default_color.
        toolbar.setBackgroundResource(R.color.client_default_color); 
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
    	actionBar.setDisplayHomeAsUpEnabled(true);
    	actionBar.setTitle("Products");
        
        final FragmentManager fragmentManager = getSupportFragmentManager();
        
        
        Fragment searchFragment = new ProductsFragment2();
		
		Bundle fParams = new Bundle();
		searchFragment.setArguments(fParams);
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// This runs on every onCreate, including re-creation after a configuration change. Any
		// fragment restored into fragment_holder is swapped for a fresh ProductsFragment2.
		transaction.replace(R.id.fragment_holder, searchFragment);  // fragment container id in first parameter is the container of the Activity
		transaction.commit();
        
    }
    
    @Override
    @TargetApi(11)
    public boolean onOptionsItemSelected(MenuItem aItem) {
    	// The up arrow finishes the activity. Other items go to the superclass.
    	switch (aItem.getItemId()) {
    		
    		case android.R.id.home:
    			finish();
    			return true;
    			
    		default:
    			return super.onOptionsItemSelected(aItem);
    	}
    }
    
    @Override
	public void onConnectionFailed(ConnectionResult result) {
		String message = "onConnectionFailed:" + result;
	}   
    
}
