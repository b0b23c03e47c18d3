/*
 * Hosts the funds-transfer fragment under a transparent toolbar titled "Transfer Cash". onCreate
 * keeps the confirm and transfer layouts in static fields. It then builds TransferState from the
 * static serviceType, referenceId and selection, as they stand at that moment, and places it in
 * fragment_holder. Back and the Up arrow both finish the screen.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.AppConstants;
import app.ui.TransferState;

/**
 * Hosts TransferState. Its parameters come from the static fields below, which must be
 * set before this activity starts.
 */
public class FundsTransferActivity extends AppCompatActivity {

	/**
	 * Passed to TransferState as the service type.
	 */
	public static int serviceType;
	/**
	 * Defaults to AppConstants.noSelection when no caller has set a selection.
	 */
	public static String selection = AppConstants.noSelection;
	public static long referenceId;
	/**
	 * Static references to layouts looked up in onCreate. The back press hides transferScreen
	 * before finishing.
	 */
	public static LinearLayout confirmScreen;
	public static LinearLayout transferScreen;
	public ActionBar actionBar;
	 
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed(){ 
	  // Hides the transfer layout before finishing the activity.
	  transferScreen.setVisibility(View.GONE); 
	  finish();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      MyApplication app = (MyApplication) getApplication();
      
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
    	  getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);		   
    	  getWindow().setStatusBarColor(getResources().getColor(R.color.theme_color_blue_darker));
      }

      setContentView(R.layout.funds_transfer_activity);

  	  final Typeface typefaceLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"); 
  	  final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar); 
  	  TextView toolbarText = (TextView)toolbar.findViewById(R.id.toolbar_title); 
  	  toolbarText.setTypeface(typefaceLight);
  	  // A transparent background lets the layout behind show through the toolbar.
  	  toolbar.setBackgroundResource(android.R.color.transparent);
  	  setSupportActionBar(toolbar);

  	  actionBar = getSupportActionBar();
  	  actionBar.setDisplayHomeAsUpEnabled(true);

	  int currentService = FundsTransferActivity.serviceType;
	  toolbarText.setText("Transfer Cash");
	  
	  confirmScreen = (LinearLayout) findViewById(R.id.confirmScreen);
      transferScreen = (LinearLayout) findViewById(R.id.transferScreen);
		
	  // The fragment is built from the static fields, so callers must set them before this
	  // activity starts.
	  TransferState fundsTransfer = TransferState.newInstance(FundsTransferActivity.serviceType, referenceId, selection, 2);
	  FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	  // replace swaps out whatever fragment is already in fragment_holder for this one.
	  transaction.replace(R.id.fragment_holder, fundsTransfer); 
	  transaction.commit();
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB) 
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
  	int id = item.getItemId();

	  switch (id) {
	    	// The Up arrow finishes, the same as back.
	    	case android.R.id.home:{finish(); return true;}
	    	default:break;
	  }
	  return super.onOptionsItemSelected(item);
  }	
}
