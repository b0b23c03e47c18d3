package ke.co.hfgroup.android;

import a.a.k.n;
import a.j.a.d_2;
import a.j.a.i;
import a.j.a.s;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import app.ui.ProductsFragment2;
import app.ui.ProductsResponseListener;

import b.e.a.a.e.n.e_2;

import java.util.ArrayList;

public class HFProductsSingleViewActivity extends n implements e_2.c_2 {
	
	public a.a.k.a_2 actionBar;
	
	public HFProductsSingleViewActivity() {
		new ArrayList<>();
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// The status bar colour calls need API 21.
    	if (Build.VERSION.SDK_INT >= 21) {			
		    Window window = getWindow();			 
		    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		    window.setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
		}
		
		// The activity passes itself twice; it implements e_2.c_2, and its a(b_2) override below
		// is that interface's callback.
		e_2.a_2 httpClientBuilder = new e_2.a_2(this);
    	httpClientBuilder.a(this, this);
    	httpClientBuilder.a((b.e.a.a.e.n.a_2) b.e.a.a.b.a_2.c);
    	
    	e_2 httpClient = httpClientBuilder.a();
    	
    	// This runs before setContentView, so no view of this layout exists yet when the listener
    	// is registered.
    	b.e.a.a.b.a_2.d.a(httpClient, this, false).a(
    		new ProductsResponseListener(this)
    	);
        
        setContentView(R.layout.airtime_activity);
        
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.color.client_default_color); 
        a(toolbar);
        actionBar = o();
    	actionBar.c(true);
    	actionBar.a("Products");
        
        final i fragmentManager = h();
        
        
        // Gets an empty argument bundle, the same as the "Browse" tab in HFProductsActivity.
        d_2 searchFragment = new ProductsFragment2();
		
		Bundle fParams = new Bundle();
		searchFragment.l(fParams);
		
		s transaction = fragmentManager.a();
		transaction.a(R.id.fragment_holder, searchFragment);  // fragment container id in first parameter is the container of the Activity
		transaction.a();
        
    }
    
    @Override
    @TargetApi(11)
    public boolean onOptionsItemSelected(MenuItem aItem) {
    	switch (aItem.getItemId()) {
    		
    		case android.R.id.home:
    			finish();
    			return true;
    			
    		default:
    			// Unlike HFProductsActivity, unhandled items are passed to the superclass.
    			return super.onOptionsItemSelected(aItem);
    	}
    }
    
    @Override
	public void a(b.e.a.a.e.b_2 result) {
		String message = "onConnectionFailed:" + result;
	}   
    
}
