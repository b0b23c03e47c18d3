/*
 * Shows the page at the static url in a WebView, with a progress bar in a custom action bar view
 * that hides when a page finishes loading. Callers must set url before starting this activity. An
 * empty url makes onCreate finish at once without creating the WebView. Links tapped in the page
 * load in the same WebView, and the back key steps back through its history before leaving. Menu
 * items open url in an external app or share it as text ending with shareData.shareVia.
 */
package ke.co.hfgroup.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.bank.helper.BankHelper;
import app.ui.UserProfile;

public class ViewWebLinkActivity extends AppCompatActivity {
	public ActionBar actionBar;  
	public WebView webView;
	/**
	 * Static, so it is set before launch and kept across instances. Only the empty string counts
	 * as absent, and it must not be null because onCreate calls equals on it.
	 */
	public static String url = "";
	public MyApplication app;
	/**
	 * Configuration from BankHelper.getAppConfig; its shareVia text ends the shared message.
	 */
	public UserProfile shareData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			
			Window window = getWindow();		
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
		}
		
		setContentView(R.layout.view_web_link);
		
		app = (MyApplication) getApplication();
        shareData = BankHelper.getAppConfig(this);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setHomeButtonEnabled(true);
		
		// The custom view fills the bar and sits at the left, vertically centred, in place of the
		// hidden title.
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
	    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT);
	    layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
	    final View customNavView = getLayoutInflater().inflate(R.layout.custom_view_action_bar_web_link, null);
	    // Handed to ProgressWebViewClient, which shows it when the client is built and hides it in
	    // each onPageFinished.
	    ProgressBar webLoadProgress = (ProgressBar) customNavView.findViewById(R.id.progress_bar);
	    actionBar.setCustomView(customNavView, layoutParams);
		
		if (!url.equals("")) {
			
			webView = (WebView) findViewById(R.id.webview);
			// JavaScript stays enabled for every page this WebView loads, including pages reached
			// through links.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new ProgressWebViewClient(webLoadProgress));
			
			webView.loadUrl(url);
		}
		else {
			
			finish();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.view_web_link, menu);
		return true;
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the WebView has history, back goes to the previous page and the event is consumed.
		// With no history the activity finishes and the event still goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			
			webView.goBack();
			return true;
		}
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			finish();
		}
	    return super.onKeyDown(keyCode, event);
	}

	public class ProgressWebViewClient extends WebViewClient {
		
		public ProgressBar progressBar;
		
		public ProgressWebViewClient(ProgressBar progressBar) {
			
			this.progressBar = progressBar;
			// Visible from the moment the client is built, before loadUrl starts the first page.
			this.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            
        	super.onPageFinished(view, url);
        	progressBar.setVisibility(View.GONE);
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlId) {
            
        	// Loads every navigation into this same view; returning true tells WebView the request
        	// was handled here.
        	view.loadUrl(urlId);
            return true;
        }
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
		
		switch (menuItem.getItemId()) {
			
			case R.id.menu_item_go_to:				
			
				try {
					
					// Opens the static url, not whatever page the WebView shows after navigation.
					// Any failure, such as no app able to handle the intent, ends in a toast.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);
				}
				catch(Exception ex) {
					
					Toast.makeText(this, "Sorry, a problem occurred while opening link.", Toast.LENGTH_LONG).show();
				}
		        
		        return true;
				
			case R.id.menu_item_share:
				
				try {
					
		            Intent intent = new Intent(Intent.ACTION_SEND);
		            intent.setType("text/plain");
		            
		            int os_build_version = Build.VERSION.SDK_INT;
		            // From API 22 the share target opens as its own document; older versions flag
		            // it to be cleared when the task is reset.
		            if (os_build_version >= Build.VERSION_CODES.LOLLIPOP_MR1) {
		            	
		            	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		            }
		            else {
		            	
		                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		            }
		            
		            intent.putExtra(Intent.EXTRA_SUBJECT, "");
		            // Example: the message reads "Check out - " followed by url, " via " and
		            // shareVia.
		            String extraText = "Check out - " + url + " via " + shareData.shareVia;
		            intent.putExtra(Intent.EXTRA_TEXT, extraText);
		                        
		            String shareTitle = "Share Image";
		            startActivity(Intent.createChooser(intent, shareTitle));
		        }
		        catch (Exception e) {
		            
		        	Toast.makeText(this, "Sorry, an error occurred", Toast.LENGTH_LONG).show();
		        }
				
				return true;
				
			case android.R.id.home:
				
				finish();
	        	return true;
				
	        default:
	            
	        	return super.onOptionsItemSelected(menuItem);
	    }
	}
	
	@Override
    public void onResume() {
        
    	super.onResume();
    	// Fetches the application object again if the field is null.
    	if(app == null){app = (MyApplication) getApplication();}
    }
}
