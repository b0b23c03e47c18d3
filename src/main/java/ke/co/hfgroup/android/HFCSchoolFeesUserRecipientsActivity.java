/*
 * Shows a two-page screen for picking or adding a payment recipient, and links or unlinks the
 * user's phone number with a transfer service. onCreate checks the contacts permission, and once
 * it is granted LoadRecipientsTask fetches the saved recipients. The task copies them into static
 * lists of the biller fragments and then builds the ViewPager, its sliding tabs and
 * TabPagerAdapter. The static flowType chooses the colours, the fragments and whether the user's
 * own accounts are added, so callers must set it before starting the activity. The link and unlink
 * menu actions run LinkTask with a PIN taken from the session or from PasscodeActivity, whose
 * result returns through onActivityResult.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.bank.helper.BankHelper;
import app.device.InstallationId;
import app.log.UiHelper;
import app.net.AesCipher;
import app.ui.ApiClient;
import app.ui.ServiceRequests;
import app.ui.AppConstants;
import app.ui.AppUtils;
import app.ui.BillerAccountsFragment;
import app.ui.BillerAccountsFragment2;
import app.ui.DismissDialogClickListener;
import app.ui.DismissRecipientsListener;
import app.ui.LoanStatusFragment;
import app.ui.Institution;
import app.ui.ListItem;
import app.ui.SessionState;
import app.ui.RecipientsPageChangeListener;
import app.ui.SchoolFeesDialogClickListener;
import app.ui.SchoolFeesDismissListener;
import app.ui.BillFragment2;
import app.ui.SchoolFeesPageListener;
import app.ui.TermsAcceptListener;
import app.ui.WebsiteLinkSpan2;

import com.renlelix.contacts.ContactsListFragment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import widget.SlidingTabLayout;

/**
 * Implements ActionBar.TabListener so action-bar tab selections move the pager, and
 * ContactsListener so the contacts fragment can ask for a new recipient.
 */
public class HFCSchoolFeesUserRecipientsActivity extends AppCompatActivity implements ActionBar.TabListener, ContactsListFragment.ContactsListener {
	
	/**
	 * Cast from getApplication() in onCreate and restored in onActivityResult if null; every
	 * request reads the user's session from it.
	 */
	MyApplication app;
	private Typeface typefaceLight, typefaceRegular, typefaceMedium;
	ActionBar actionBar;
	LinearLayout headerLayout;

    TabPagerAdapter pagerAdapter;
    ViewPager viewPager;
    /**
     * Static so code outside this instance can reach the views; goBackTab hides transferScreen
     * when leaving page 1.
     */
    public static LinearLayout confirmScreen,transferScreen;
	/**
	 * initialTab is passed as the last argument of both service requests. previousTab keeps the
	 * last page other than 1, starting at 0, so that back navigation from page 1 knows where to
	 * return.
	 */
	private int initialTab = 1, previousTab = 0;
	/**
	 * Read in onCreate, LoadRecipientsTask.onPostExecute and TabPagerAdapter.getItem; value 9 and
	 * the set 4, 5, 6, 7, 8, 13 select different branches there.
	 */
	public static int flowType;
	public SlidingTabLayout slidingTabs = null;
	/**
	 * Its size is the page count that TabPagerAdapter reports, so it must be filled before the
	 * adapter is attached.
	 */
	ArrayList<String> tabTitles = new ArrayList<String>();

	/**
	 * Static, so it keeps its value across instances; the load task overwrites it for each parsed
	 * recipient that has more than one field.
	 */
	static String currentSchoolId = "";
	/**
	 * Set by startLinkRequest or setPinAndExecute before a LinkTask starts, and read by that task
	 * on its background thread.
	 */
	private String pin = "";

	/**
	 * Null until onCreateOptionsMenu runs, which is why showMenuOptions checks both before
	 * changing visibility.
	 */
	MenuItem linkMenuItem, delinkMenuItem;

	/**
	 * Colour resource ids chosen at the start of onCreate and applied to the toolbar and status
	 * bar.
	 */
	int toolbarColorRes, statusBarColorRes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Flow type 9 uses the client default colours; every other flow gets a transparent toolbar
		// and the darker blue status bar.
		if(flowType == 9){
			toolbarColorRes = R.color.client_default_color;
			statusBarColorRes = R.color.client_default_color_darker;
		}else{
			toolbarColorRes = android.R.color.transparent;
			statusBarColorRes = R.color.theme_color_blue_darker;
		}

		//SYSTEM BAR COLOR
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			this.getWindow().setStatusBarColor(ContextCompat.getColor(this, statusBarColorRes));
		}

		// Must come before the findViewById calls below, which would otherwise return null.
		setContentView(R.layout.sf_user_hfc_accounts_activity);

		// The three fonts are loaded once here and reused by tabs, dialogs and menus for the life
		// of the activity.
		typefaceLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
		typefaceRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		typefaceMedium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");

		app = (MyApplication) getApplication();

		//app bar
		Toolbar toolbar = findViewById(R.id.toolbar);
		TextView toolbarText = toolbar.findViewById(R.id.toolbar_title);
		toolbarText.setTypeface(typefaceLight);
		toolbarText.setText("School Fees");
		toolbar.setBackgroundResource(toolbarColorRes);

		// getSupportActionBar returns the toolbar only after setSupportActionBar; without this
		// call actionBar would be null.
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Account Transfer");

		RelativeLayout fragmentHolder = findViewById(R.id.fragment_holder);
		LinearLayout mainContent = findViewById(R.id.main_content);

		headerLayout = findViewById(R.id.header);
		viewPager = findViewById(R.id.view_pager);
		slidingTabs = findViewById(R.id.sliding_tabs);
		// Hidden until LoadRecipientsTask.onPostExecute has built the pager and tab views.
		slidingTabs.setVisibility(View.GONE);

		confirmScreen = findViewById(R.id.confirmScreen);
		transferScreen = findViewById(R.id.transferScreen);
		
		// Starts the recipient load, either at once when the permission is held or later from
		// onRequestPermissionsResult.
		checkContactsPermission();
	}
	
    @Override
    public void onBackPressed() {
    	// Routes the system back key through goBackTab so that page 1 returns to the earlier page
    	// instead of closing.
    	goBackTab();
    }
    
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void executeLinkRequest(int mode) {
		AsyncTask<String, String, Boolean> statusTask = new LinkTask(mode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	statusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
        	statusTask.execute();
        }
	}
	
	@Override
	public void onNewTransferRequested() {
		HFCSchoolFeesActivity.userRecipientId = 0;
		HFCSchoolFeesActivity.cashTransferType = 4; //create new hfc recipient
		startActivity(new Intent(this, HFCSchoolFeesActivity.class));
	}

	@Override
	public void onListCleared() {

	}

	/**
	 * From page 1 it returns to previousTab (0 if none was recorded) and hides transferScreen; on
	 * any other page the default back handling closes the activity.
	 */
	void goBackTab(){
    	if(viewPager.getCurrentItem() == 1){
    		UiHelper.newStringBuilder(">>>>>>>>>.............").append(previousTab).toString();
    		viewPager.setCurrentItem(previousTab);
    		transferScreen.setVisibility(View.GONE);
    	}else {
			super.onBackPressed();
		}
	}

    //set selected tab
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Maps an action-bar tab position directly to the pager page with the same index.
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}
	
	/**
	 * Every position other than 1 is recorded as previousTab for goBackTab. Entering position 1
	 * resets the static fields of HFCSchoolFeesActivity, BillFragment2 and
	 * LoanStatusFragment to their defaults.
	 */
	public static void changeTab(HFCSchoolFeesUserRecipientsActivity myActivity, int position){
		// Page 1 is left out so that previousTab always names a page that goBackTab can return to.
		if(position != 1){
			myActivity.previousTab = position;
		}
		if(position == 1){
			// The header is hidden only on page 1 and shown again on any other page.
			myActivity.headerLayout.setVisibility(View.GONE);

			//clear data
			HFCSchoolFeesActivity.userRecipientId = 0;
			HFCSchoolFeesActivity.saveAccount = AppConstants.DEFAULT_ACCOUNT;
			//schools
			BillFragment2.authInfo = null;
			BillFragment2.sourceAccount = "";
			BillFragment2.recipientAccount = "";
			BillFragment2.secondaryCode = "";
			BillFragment2.tertiaryCode = "";

			//funds transfer
			HFCSchoolFeesActivity.cashTransferType = 3;
			LoanStatusFragment.presetAccount = 0;
			LoanStatusFragment.currency = AppConstants.DEFAULT_ACCOUNT;
			LoanStatusFragment.recipientAccount = "";
			LoanStatusFragment.recipientName = "";
			LoanStatusFragment.cachedToken = "";
			MvisaServiceActivity.serviceType = "MVISASEND";
		}else{
			myActivity.headerLayout.setVisibility(View.VISIBLE);
		}


		// Takes the tab views as children 0 and 1 of slidingTabs' first child, so two tabs built
		// from hfc_tab_view_paybill must already exist.
		LinearLayout tabs = (LinearLayout) ((ViewGroup) myActivity.slidingTabs.getChildAt(0)).getChildAt(0);
		LinearLayout tabs2 = (LinearLayout) ((ViewGroup) myActivity.slidingTabs.getChildAt(0)).getChildAt(1);


		TextView tab1txt = (TextView) tabs.findViewById(android.R.id.text1);
		TextView tab2txt = (TextView) tabs2.findViewById(android.R.id.text1);

		TextView separator1 = (TextView) tabs.findViewById(R.id.separator);
		TextView separator2 = (TextView) tabs2.findViewById(R.id.separator);

		ImageView image_dropdown1 = (ImageView) tabs.findViewById(R.id.image_dropdown);
		ImageView image_dropdown2 = (ImageView) tabs2.findViewById(R.id.image_dropdown);

		// Both dropdown icons are tinted the same colour, whichever page is selected.
		image_dropdown1.setColorFilter(myActivity.getResources().getColor(R.color.hfc_funds_color));
		image_dropdown2.setColorFilter(myActivity.getResources().getColor(R.color.hfc_funds_color));

		// Every case sets the same text colour, so the selection is shown only by which tab's
		// separator and dropdown are visible. Page 0 marks tab 0, and page 1 or any other value
		// marks tab 1; position 2, for example, looks the same as 1.
		switch (position){
			case 0:
				tab1txt.setTextColor(ContextCompat.getColor(myActivity, R.color.hfc_funds_color));
				tab2txt.setTextColor(ContextCompat.getColor(myActivity, R.color.hfc_funds_color));
				image_dropdown2.setVisibility(View.INVISIBLE);
				image_dropdown1.setVisibility(View.VISIBLE);
				separator2.setVisibility(View.INVISIBLE);
				separator1.setVisibility(View.VISIBLE);
				break;
			case 1:
				tab1txt.setTextColor(ContextCompat.getColor(myActivity, R.color.hfc_funds_color));
				tab2txt.setTextColor(ContextCompat.getColor(myActivity, R.color.hfc_funds_color));
				image_dropdown2.setVisibility(View.VISIBLE);
				image_dropdown1.setVisibility(View.INVISIBLE);
				separator2.setVisibility(View.VISIBLE);
				separator1.setVisibility(View.INVISIBLE);
				break;
			default:
				tab1txt.setTextColor(ContextCompat.getColor(myActivity, R.color.hfc_funds_color));
				tab2txt.setTextColor(ContextCompat.getColor(myActivity, R.color.hfc_funds_color));
				image_dropdown2.setVisibility(View.VISIBLE);
				image_dropdown1.setVisibility(View.INVISIBLE);
				separator2.setVisibility(View.VISIBLE);
				separator1.setVisibility(View.INVISIBLE);
		}
	}
	
	//load recipients
  	class LoadRecipientsTask extends AsyncTask<String, String, Boolean>{
  		
  		ProgressDialog dialog;
  		/**
  		 * Filled on the background thread and read in onPostExecute; AsyncTask makes work done in
  		 * doInBackground visible to onPostExecute.
  		 */
  		private ArrayList<ListItem> recipients = new ArrayList<ListItem>();
  		private boolean loadFailed = false;
  		
  		LoadRecipientsTask(){
  			
  		}
  		
  		@Override
    	protected void onPreExecute() {
  			recipients.clear();
  			//show progress bar
  			dialog = new ProgressDialog(HFCSchoolFeesUserRecipientsActivity.this);
  			dialog.setMessage("Loading...");
  			dialog.show();
    	}
  		
  		@Override
    	protected Boolean doInBackground(String... urls) {
  			
  			// Loads the session first, because the phone number and country code read just below
  			// come from it.
  			BankHelper.loadUserSession(HFCSchoolFeesUserRecipientsActivity.this, app);
  			int apiSource = flowType;
  			
  			JSONObject jobj;
  			try {
  				String imei2 = InstallationId.getInstallationId(HFCSchoolFeesUserRecipientsActivity.this);
  				String simCN = AppUtils.getSubscriberIdentifier(HFCSchoolFeesUserRecipientsActivity.this, app);
  				AesCipher cipher = new AesCipher(app, true);
  				// Sends the FTFETCHUSERRECINST command with the installation id, subscriber
  				// identifier, the session phone number in four positions, the country code and
  				// initialTab.
  				jobj = ServiceRequests.fetchBeneficiaries(HFCSchoolFeesUserRecipientsActivity.this, cipher, app,
  													"FTFETCHUSERRECINST", 
  													imei2, 
  													simCN, 
  													app.getSession().phoneNumber, 
  													app.getSession().phoneNumber, 
  													app.getSession().phoneNumber, 
  													app.getSession().phoneNumber,
  													"",
  													app.getSession().countryCode,
													initialTab);
  				
  				int status = jobj.getInt("status");
  				// Any status other than 1 leaves recipients empty without setting loadFailed, so
  				// the pager opens with no items and no error dialog.
  				if(status == 1){
  					JSONArray jArray = jobj.getJSONArray("userrec");
  					
  					// Walks the array backwards and inserts each item at index 0, which keeps the
  					// server order. For [A, B, C]: C gives [C], B gives [B, C], A gives [A, B, C].
  					for(int j=jArray.length()-1; j>=0; j--){
  						JSONObject jObj = jArray.getJSONObject(j);
  						
  						String abc = ">>>>>>>>>>>>>>>here in i " + j + ">>>>>>......" + jArray.length();
  								
  						// The "id" value is read as a long and stored as the item's dueTime.
  						long createdDate = jObj.getLong("id");
  						String address = jObj.getString("name").trim();
  						String receipNo = jObj.getString("acc").trim();
                        String referenceText = jObj.getString("acc");
                        String firstGroup = jObj.getString("name");
                        String dueDateVal = jObj.getString("id");
  						String branchName = jObj.getString("name");

                        String[] fieldsArr = null;
                        // The length check matters because splitting a value such as "|" on '|'
                        // gives an empty array. The first '|' segment is then split on '*': for
                        // example "a*b*c*d*e*f|x" gives six fields, a to f.
                        if (address.split("\\|").length > 0) {
                            String tt = address.split("\\|")[0];
                            String abc1 = ">>>>>>>>>>>>>>>>>>>fieldsArr:::::" + tt;
                            fieldsArr = address.split("\\|")[0].split("\\*");
                        }

  						ListItem item = new ListItem(1, "", receipNo);
  						item.dueTime = createdDate;
  						if(fieldsArr != null){
                            // Uses fields 0, 2, 3 and 5. An exception raised while reading them is
                            // caught below and stops parsing, leaving the items added so far and
                            // setting loadFailed.
                            if (fieldsArr.length > 1) {
                                item.tags = fieldsArr;

                                // Because the loop runs backwards, the value left here after the
                                // loop comes from the first array element that had more than one
                                // field.
                                currentSchoolId = fieldsArr[0];
                                //add Institution details
                                String accountId = fieldsArr[0].trim();
                                String institutionCode = fieldsArr[2].trim();
                                String institutionName = fieldsArr[3].trim();
                                String groupId = fieldsArr[5].trim();//payment type
								String abc2 = ">>>>>>>>>>>>>>>paymentType:::" + groupId;
                                // The Institution keeps the whole raw name string as its last
                                // argument, alongside the code and name taken from the fields.
                                Institution institution = new Institution(institutionName, institutionCode, "", "",
                                        "", "", "", "", address);
								institution.setPaymentType(groupId);
                                item.details = institution;
                                // Marks each parsed institution item as selected.
                                item.selected = true;//selected as default item
                                String abc3 = ">>>>>>>rec selectedSchool::" + item.details.name.trim();
                                String abc4 = ">>>>>>> recselectedSchool extra::" + item.details.fieldsSpec;
							}
  						}
						recipients.add(0, item);
  					}
  					
  					//pesalink registration flag is returned in the message field
  					int pesalinkStatus = Integer.parseInt(jobj.getString("message"));
					if(pesalinkStatus==1){
						BillFragment2.pesalinkRegistered = true;
					}else{
						BillFragment2.pesalinkRegistered = false;
					}
  					
  				}
  				
  			}catch(IOException e){
  				// All three handlers do the same thing: they mark the load as failed and log. They
  				// are ordered from the most specific exception to the most general.
  				loadFailed = true;
  				UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>",e);
  			}catch (JSONException e) {
  				loadFailed = true;
  				UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>",e);
  			}catch(Exception e){
  				loadFailed = true;
  				UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>",e);
  			}
  			
  			
  			return null;
  		}
  		
  		@Override
  		protected void onPostExecute(Boolean result) {
  			// Dismissal errors, for example when the dialog's window is already gone, are ignored
  			// so that the pager is still built.
  			try{
  				if(dialog.isShowing()){
  					dialog.dismiss();
  				}
  			}catch(Exception e){}
  			
  			// Each branch replaces BillerAccountsFragment.filteredAccounts with exactly the loaded
  			// recipients, whatever the value of currentSchoolId.
  			if(currentSchoolId.equals("2")){

                BillerAccountsFragment.filteredAccounts.clear();
                BillerAccountsFragment.filteredAccounts.addAll(recipients);

            }else if(currentSchoolId.equals("1")){

                BillerAccountsFragment.filteredAccounts.clear();
                BillerAccountsFragment.filteredAccounts.addAll(recipients);

            }else {

                BillerAccountsFragment.filteredAccounts.clear();
                BillerAccountsFragment.filteredAccounts.addAll(recipients);
            }

			// Outside flows 5, 6, 7, 8 and 13, when the session holds more than one bank account,
			// each account is inserted in front marked cancelled. For accounts [X, Y] and
			// recipients [R] the list becomes [Y, X, R].
			if(flowType != 7 && flowType != 5 && flowType != 6 && flowType != 13 && flowType != 8){
				BillerAccountsFragment2.filteredItems.clear();
				BillerAccountsFragment2.filteredItems.addAll(recipients);
				//add the user's own accounts when there is more than one
				if(app.getSession().bankAccounts.size() > 1){

					ListItem mShwariItem;
					for (HashMap<String, String> mShwariAccount : app.getSession().bankAccounts) {
						String accountName = mShwariAccount.get("accName").trim();
						String accountId = mShwariAccount.get("accNum").trim();
						mShwariItem = new ListItem(1, accountName, accountId);
						mShwariItem.cancelled = true;
						BillerAccountsFragment2.filteredItems.add(0, mShwariItem);
					}

				}
			}else{
				BillerAccountsFragment2.filteredItems.clear();
				BillerAccountsFragment2.filteredItems.addAll(recipients);
			}
			
			// The tabs become visible only now that the recipient data is ready.
			slidingTabs.setVisibility(View.VISIBLE);
			//reset tab titles
			tabTitles.clear();
			
			// Each branch adds the same two titles, so the adapter always reports two pages.
			if(flowType == 7 || flowType == 5 || flowType == 6 || flowType == 13 || flowType == 8 || flowType == 4){
				//add all tabs regardless of payee
				tabTitles.add("BENEFICIARIES");
				tabTitles.add("NEW");
			}else{
				if(flowType == 9){
					tabTitles.add("BENEFICIARIES");
					tabTitles.add("NEW");
				}else if(app.getSession().bankAccounts.size() <= 1 && BillerAccountsFragment2.filteredItems.isEmpty()){
					tabTitles.add("BENEFICIARIES");
					tabTitles.add("NEW");
				}else{
					tabTitles.add("BENEFICIARIES");
					tabTitles.add("NEW");
				}
			}
			
	        // A new adapter is created on each load, which replaces any earlier one on the pager.
	        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
	        
	        viewPager.setAdapter(pagerAdapter);
	        
	        // The custom layout must be set before setViewPager creates the tab views that
	        // changeTab and setupTabView later search.
	        slidingTabs.setCustomTabView(R.layout.hfc_tab_view_paybill, android.R.id.text1);
			slidingTabs.setBackgroundResource(android.R.color.white);
	        slidingTabs.setTabText(0, getTabLabel(0));
			getResources();
			// The indicator is transparent because the selection is shown instead through the
			// separator and dropdown visibility in setupTabView and changeTab.
			slidingTabs.setSelectedIndicatorColors(ContextCompat.getColor(HFCSchoolFeesUserRecipientsActivity.this, android.R.color.transparent));
	        slidingTabs.setDistributeEvenly(true);
	        
	        // Associate the SlidingTabLayout with the ViewPager
			slidingTabs.setViewPager(viewPager);
			// Page changes are reported through two listeners: RecipientsPageChangeListener on the
			// tabs and SchoolFeesPageListener on the pager.
			slidingTabs.setOnPageChangeListener(new RecipientsPageChangeListener(HFCSchoolFeesUserRecipientsActivity.this));
	        
	        // getCount() returns tabTitles.size(), which is two here. setupTabView reads the tab views
	        // inside slidingTabs, so this loop has to come after setCustomTabView and
	        // setViewPager.
	        for (int i = 0; i<pagerAdapter.getCount(); i++) {
	      	  setupTabView(i);
	      	}

            viewPager.setOnPageChangeListener(new SchoolFeesPageListener( HFCSchoolFeesUserRecipientsActivity.this));
			//Set first default tab
	        if (BillerAccountsFragment2.filteredItems.isEmpty()) {
                viewPager.setCurrentItem(1);
	        } else {
				viewPager.setCurrentItem(1);
				viewPager.setCurrentItem(0);
	        }
	        UiHelper.setPagingEnabled(viewPager, true);

			// Shows the link action when unregistered and the unlink action when registered.
			// Before the menu exists this does nothing, and onCreateOptionsMenu applies the same
			// flag later.
			if(BillFragment2.pesalinkRegistered){
				showMenuOptions(false);
			}else{
				showMenuOptions(true);
			}

			if(loadFailed){
				// Shown after the pager is built, so a partly parsed list stays usable behind the
				// dialog.
				showMessageDialog("Oops", "An error occurred during processing of your request", "OKAY");
			}
  			
  		}
  		
  	}
  	
  	//tab methods
	public String getTabLabel(int position) {
			// Position 0 gives the list label; any other position, including out-of-range ones,
			// gives the new-entry label.
			return position==0? "BENEFICIARIES": "NEW";
	}
		
	/**
	 * Supplies the two pages. FragmentPagerAdapter calls getItem only when no fragment exists yet
	 * for a position, so the static resets inside getItem run only when a page is first created,
	 * whereas changeTab resets them on each entry to page 1.
	 */
	public class TabPagerAdapter extends FragmentPagerAdapter {

			    public TabPagerAdapter(FragmentManager fm) {
					super(fm);
				}

				@Override
				public int getCount() {
					// Equals the number of titles added in onPostExecute, which is two.
					return tabTitles.size();
				}

				@Override
		        public CharSequence getPageTitle(int position) {
			            return getTabLabel(position);
		        }

			    @Override
			    public Fragment getItem(int position) {

					Fragment fragment;

			    	// Flow type 9 pairs SessionState with LoanStatusFragment, whose
			    	// static fields are reset just before it is created. Every other flow pairs a
			    	// biller accounts page with BillFragment2, whose static fields are reset
			    	// the same way.
			    	if(flowType == 9){
						if(position == 0){
							fragment = SessionState.newInstance();
						}else{
							//funds transfer
							LoanStatusFragment.currency = AppConstants.DEFAULT_ACCOUNT;
							LoanStatusFragment.presetAccount = 0;
							LoanStatusFragment.recipientAccount = "";
							LoanStatusFragment.recipientName = "";
							LoanStatusFragment.cachedToken = "";
							MvisaServiceActivity.serviceType = "MVISASEND";

							fragment = new LoanStatusFragment();
						}

					}else {
						// The fragment returned for page 0 is the BillerAccountsFragment created
						// second, with an empty arguments bundle; it reads its data from the
						// static filteredAccounts list filled in onPostExecute.
						if(position == 0){
							fragment = new BillerAccountsFragment2();

							//pass data through bundle
							Bundle bundle = new Bundle();
							fragment.setArguments(bundle);

							fragment = new BillerAccountsFragment();
							//pass data through bundle
							Bundle bundle2 = new Bundle();
							fragment.setArguments(bundle2);
						}else{
							//clear data
							//schools
							BillFragment2.authInfo = null;
							BillFragment2.sourceAccount = "";
							BillFragment2.recipientAccount = "";
							BillFragment2.secondaryCode = "";
							BillFragment2.tertiaryCode = "";

							// Page 1 gets a fresh BillFragment2 after the static state it reads
							// has been cleared.
							fragment = BillFragment2.newInstance(3, 0, AppConstants.DEFAULT_ACCOUNT, 1);
						}
					}

				    return fragment;
			    }

				@Override
				public float getPageWidth(int position) {
					// Each page takes the full width of the pager.
					return 1f;
				}

				@Override
			    public Object instantiateItem(ViewGroup container, int position) {
					Object instantiatedItem = super.instantiateItem(container, position);
					try {
						Field mSavedState = Fragment.class.getDeclaredField("mSavedFragmentState");
						mSavedState.setAccessible(true);
						Bundle oldArgs = (Bundle) mSavedState.get(instantiatedItem);
						if (oldArgs != null) oldArgs.setClassLoader(Fragment.class.getClassLoader());
					} catch (Exception e) {}
					return instantiatedItem;
				}
		}
		
	/**
	 * Finds the tab view at this position inside the tab strip and sets its title and light font.
	 * The separator and dropdown start visible only on tab 0, matching page 0.
	 */
	LinearLayout setupTabView(int position) {
		String title = getTabLabel(position);
		int separatorVisibility = position==0 ? View.VISIBLE : View.INVISIBLE;

		LinearLayout tabs = (LinearLayout) ((ViewGroup) slidingTabs.getChildAt(0)).getChildAt(position);

		TextView tabTextView = (TextView) tabs.findViewById(android.R.id.text1);
		TextView separator = (TextView) tabs.findViewById(R.id.separator);
		ImageView image_dropdown = (ImageView) tabs.findViewById(R.id.image_dropdown);
		separator.setVisibility(separatorVisibility);
		image_dropdown.setVisibility(separatorVisibility);
		
		// Passes touches on the text to the enclosing tab layout. Returning false leaves the event
		// unconsumed, so the text view's own handling still runs.
		tabTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tabs.onTouchEvent(event);
                 return false; 
           }
       });

		tabTextView.setText(title);
		tabTextView.setTypeface(typefaceLight);
	
		return tabs;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

			case 722: case 723:
				if(app == null){
					app = (MyApplication) getApplication();
				}
				if (resultCode == Activity.RESULT_OK) {
					if(app!=null && app.getSelectedAccount() != null && app.getSelectedAccount().length() > 0){
						setPinAndExecute(app.getSelectedAccount(), requestCode);
					}
				}
				break;

			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	/**
	 * Shared by every dialog this activity shows, so each new dialog replaces the reference, and
	 * click handlers that dismiss read whatever it holds at click time.
	 */
	public AlertDialog dialog;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Keeps both menu items so that showMenuOptions can switch between them later, including
		// after a LinkTask finishes.
		getMenuInflater().inflate(R.menu.pesalink, menu);
		linkMenuItem = menu.findItem(R.id.menu_item_link);
		delinkMenuItem = menu.findItem(R.id.menu_item_delink);
		showMenuOptions(!BillFragment2.pesalinkRegistered);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			goBackTab();
			return true;
		// Builds the link dialog. From Honeycomb it uses a Holo light themed context;
		// TermsAcceptListener receives the checkbox so it can check acceptance.
		case R.id.menu_item_link:

			// Link Account
			ContextThemeWrapper ctx = null;
			AlertDialog.Builder alertDialog;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				alertDialog = new AlertDialog.Builder(this);
			} else {
				ctx = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
				alertDialog = new AlertDialog.Builder(ctx);
			}

			LayoutInflater inflater = this.getLayoutInflater();
			View row = inflater.inflate(R.layout.dialog_view_register, null);

			TextView linkNumberTxt = (TextView) row.findViewById(R.id.title);
			TextView summaryTxt = (TextView) row.findViewById(R.id.summary);
			TextView linkTxt = (TextView) row.findViewById(R.id.action_ok);
			TextView cancelTxt = (TextView) row.findViewById(R.id.action_cancel);
			CheckBox checkboxTerms = (CheckBox) row.findViewById(R.id.checkbox_terms);
			
			UiHelper.setThreeTexts("Link my phone number on PESALINK", summaryTxt, linkNumberTxt, "LINK PESALINK", linkTxt, "LINK");
			cancelTxt.setText("CANCEL");
			linkNumberTxt.setTypeface(typefaceRegular);
			summaryTxt.setTypeface(typefaceLight);
			linkTxt.setTypeface(typefaceRegular);
			cancelTxt.setTypeface(typefaceRegular);

			checkboxTerms.setTypeface(typefaceLight);

			dialog = UiHelper.createLineSpacedDialog(summaryTxt, 0, 1.3f, alertDialog, row);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            // The dialog can be closed with back or by touching outside; CANCEL dismisses it
            // through DismissDialogClickListener.
            dialog.setCancelable(true);
    		dialog.setCanceledOnTouchOutside(true);

			linkTxt.setOnClickListener(new TermsAcceptListener(HFCSchoolFeesUserRecipientsActivity.this, checkboxTerms));
			cancelTxt.setOnClickListener(new DismissDialogClickListener(HFCSchoolFeesUserRecipientsActivity.this));

			dialog.show();

			//checkbox text with a clickable terms link
			SpannableStringBuilder stringBuilder=new SpannableStringBuilder();
			stringBuilder.append("I agree to ");
			stringBuilder.append("Terms and Conditions");
			//set link
			stringBuilder.setSpan(new WebsiteLinkSpan2(HFCSchoolFeesUserRecipientsActivity.this, checkboxTerms), stringBuilder.length()-20, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			//set color
			stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color_9)), stringBuilder.length()-20, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			checkboxTerms.setText(stringBuilder);
			// Without LinkMovementMethod the click span on the checkbox text would not receive
			// taps.
			checkboxTerms.setMovementMethod(LinkMovementMethod.getInstance());

			return true;

		// Builds the unlink confirmation. Its cancel button is hidden, so the only exits are the
		// confirm button, back, or a touch outside.
		case R.id.menu_item_delink:
			// Delink Account
			AlertDialog.Builder alertDialog1;

			alertDialog1 = new AlertDialog.Builder(this);

			LayoutInflater inflater2 = this.getLayoutInflater();
			View row2 = inflater2.inflate(R.layout.dialog_view_confirmation, null);

			TextView delinkNumberTxt = (TextView) row2.findViewById(R.id.title);
			TextView summaryTxt2 = (TextView) row2.findViewById(R.id.summary);
			TextView linkTxt2 = (TextView) row2.findViewById(R.id.action_ok);
			TextView cancelTxt2 = (TextView) row2.findViewById(R.id.action_cancel);

			UiHelper.setThreeTexts("De-Link my phone number from PESALINK?", summaryTxt2, delinkNumberTxt, "DELINK PESALINK", linkTxt2, "DELINK");
			//set no cancel button
			cancelTxt2.setVisibility(View.GONE);
			delinkNumberTxt.setTypeface(typefaceRegular);
			summaryTxt2.setTypeface(typefaceLight);
			linkTxt2.setTypeface(typefaceMedium);
			cancelTxt2.setTypeface(typefaceMedium);

			dialog = UiHelper.createLineSpacedDialog(summaryTxt2, 0, 1.3f, alertDialog1, row2);

			Window window2 = dialog.getWindow();
			WindowManager.LayoutParams wlp2 = dialog.getWindow().getAttributes();
			wlp2.gravity = Gravity.CENTER;
			window2.setAttributes(wlp2);
			window2.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			
			linkTxt2.setOnClickListener(new SchoolFeesDialogClickListener(HFCSchoolFeesUserRecipientsActivity.this));
			cancelTxt2.setOnClickListener(new DismissRecipientsListener(HFCSchoolFeesUserRecipientsActivity.this));

			dialog.show();


			return true;
		default:
			break;
		}

		return false;
	}

	//TASK TO LINK/DELINK PESALINK
	class LinkTask extends AsyncTask<String, String, Boolean> {

		ProgressDialog progressDialog;
		/**
		 * status starts at 0, so any exception leaves it at 0 and leads to the retry dialog with
		 * the error message set below.
		 */
		int status, mode;//723 for delink, otherwise link
		String message;
   		
   		LinkTask(int mode){
   			this.progressDialog = new ProgressDialog(HFCSchoolFeesUserRecipientsActivity.this);
   			this.mode = mode;
   		}
   		
   		@Override
    	protected void onPreExecute() {
	    	super.onPreExecute();
	    	progressDialog.setMessage("Processing...");
	    	progressDialog.show();
   		}
   		
   		@Override
    	protected Boolean doInBackground(String... urls) {
			try{

				// Mode 723 selects the unlink command; any other mode sends the link command.
				String method = "PLNKREG";
				if(mode == 723){
					method = "PLNKDLNK";
				}

				AesCipher cipher = new AesCipher(app, true);
				// A timestamp token made with the same cipher instance is sent with the request.
				String timestamp = AppUtils.generateTimestampToken(cipher);
				String imei2 = InstallationId.getInstallationId(HFCSchoolFeesUserRecipientsActivity.this);
				String simCN = AppUtils.getSubscriberIdentifier(HFCSchoolFeesUserRecipientsActivity.this, app);

				// Sends the command with the session ids, phone number, default account number,
				// the pin field and an amount of 0.0.
				JSONObject jobj = ApiClient.sendTransfer(HFCSchoolFeesUserRecipientsActivity.this, cipher, app,
						method, app.getSession().installationId, app.getSession().subscriberId,
						app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"), pin,
						app.getSession().phoneNumber, 0.0, "",
						1, timestamp, "", "", "", initialTab);

				status = jobj.getInt("status");
				message = jobj.getString("message");

			}catch(IOException e){
				message = "An error occurred during processing of your request";
				UiHelper.logConcatException("APP7>>>>>>>>>>>>>>>>>>>>>>>>>>",e);
			}catch (JSONException e) {
				message = "An error occurred during processing of your request";
				UiHelper.logConcatException("APP8>>>>>>>>>>>>>>>>>>>>>>>>>>",e);
			}catch(Exception e){
				message = "An error occurred during processing of your request";
				UiHelper.logConcatException("APP9>>>>>>>>>>>>>>>>>>>>>>>>>>",e);
			}
   			return null;
   		}
   		
   		@Override
   		protected void onPostExecute(Boolean result) {
   			// On status 1 it shows the server message, saves the PIN in the session, restarts the
   			// timer and swaps the menu items. Any other status opens a retry dialog for the same
   			// mode. Exceptions here are ignored.
   			try{
   				progressDialog.dismiss();
   				if(status == 1){
   					showMessageDialog("Success", message, "OKAY");
   				}else{
   					showRetryDialog("Oops", message, mode);
   				}
   				if(status == 1){
   					app.getSession().savedPin = pin;
   					app.restartTimer();
					// After an unlink the link action is offered again, and after a link the
					// unlink action is offered.
					if(mode == 723){
						showMenuOptions(true);
					}else{
						showMenuOptions(false);
					}
   				}

   			}catch(Exception e){}
   		}
	}

	/**
	 * true shows link and hides unlink, false does the reverse; it does nothing until both menu
	 * items exist.
	 */
	void showMenuOptions(boolean status){

		if(linkMenuItem != null && delinkMenuItem != null){
			if(status){
				linkMenuItem.setVisible(true);
				delinkMenuItem.setVisible(false);
			}else{
				linkMenuItem.setVisible(false);
				delinkMenuItem.setVisible(true);
			}

		}
	}

	//use the saved passcode if present, otherwise ask for one
	public void startLinkRequest(int mode){
		// A non-empty saved PIN is reused without a prompt. Otherwise PasscodeActivity is opened
		// with the mode as request code, and onActivityResult continues only for 722 or 723.
		if(!app.getSession().savedPin.equals("")){
			pin = app.getSession().savedPin;
			executeLinkRequest(mode);
		}else{//no saved passcode, so get one
			Intent i = new Intent(HFCSchoolFeesUserRecipientsActivity.this, PasscodeActivity.class );
			startActivityForResult(i, mode);
			HFCSchoolFeesUserRecipientsActivity.this.overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
		}
	}
	
	//set pin and execute
		public void setPinAndExecute(String pin, int mode){
			// Stores the PIN before the task starts, because doInBackground reads the field.
			this.pin = pin;
			//execute request
			AsyncTask<String, String, Boolean> statusTask = new LinkTask(mode);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				statusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				statusTask.execute();
			}
		}
		
		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

				// Request code 7 matches checkContactsPermission. An empty result array, which
				// means the request was cancelled, or a denial closes the activity; a grant starts
				// the recipient load.
				switch (requestCode) {
				case 7:
						// If request is cancelled, the result arrays are empty.
						if(grantResults.length > 0
								&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
								// permission was granted
								AsyncTask<String, String, Boolean> statusTask = new LoadRecipientsTask();
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
									statusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								} else {
									statusTask.execute();
								}

						} else {
								finish();

						}
						break;

				default:
						break;
				}
		}

	/**
	 * Loads recipients at once if READ_CONTACTS is held. Otherwise it asks for it with request
	 * code 7, and the load waits for onRequestPermissionsResult.
	 */
	void checkContactsPermission() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
				!= PackageManager.PERMISSION_GRANTED) {

			// Permission is not granted, request it
			ActivityCompat.requestPermissions(this,
			 		new String[]{Manifest.permission.READ_CONTACTS},
			 		7);
		} else {
			AsyncTask<String, String, Boolean> statusTask = new LoadRecipientsTask();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				statusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				statusTask.execute();
			}
		}

	}

	/**
	 * Single-button result dialog: the cancel view is hidden and the confirm button goes to
	 * SchoolFeesDismissListener. Back and outside touches also close it.
	 */
	private void showMessageDialog(String mTitle, String mMessage, String btnText) {
		ContextThemeWrapper ctx = null;
		AlertDialog.Builder alertDialog;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			alertDialog = new AlertDialog.Builder(this);
		} else {
			ctx = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
			alertDialog = new AlertDialog.Builder(ctx);
		}

		LayoutInflater inflater = this.getLayoutInflater();
		View row = inflater.inflate(R.layout.dialog_view_results, null);

		TextView helpNumberTxt = (TextView) row.findViewById(R.id.title);
		TextView summaryTxt = (TextView) row.findViewById(R.id.summary);
		TextView confirmTxt = (TextView) row.findViewById(R.id.action_ok);
		TextView cancelTxt = (TextView) row.findViewById(R.id.action_cancel);

		UiHelper.setThreeTexts(mMessage, summaryTxt, helpNumberTxt, mTitle, confirmTxt, btnText);
		//set no cancel button
		cancelTxt.setVisibility(View.GONE);
		helpNumberTxt.setTypeface(typefaceRegular);
		summaryTxt.setTypeface(typefaceLight);
		confirmTxt.setTypeface(typefaceMedium);
		cancelTxt.setTypeface(typefaceMedium);

		dialog = UiHelper.createLineSpacedDialog(summaryTxt, 0, 1.3f, alertDialog, row);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
		wlp.gravity = Gravity.CENTER;
		window.setAttributes(wlp);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		confirmTxt.setOnClickListener(new SchoolFeesDismissListener(HFCSchoolFeesUserRecipientsActivity.this));

		dialog.show();
	}

	/**
	 * Two-button dialog that cannot be cancelled by back or outside touches, so the user must
	 * choose retry or cancel.
	 */
	private void showRetryDialog(String mTitle, String mMessage, final int mode) {
		ContextThemeWrapper ctx = null;
		AlertDialog.Builder alertDialog;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			alertDialog = new AlertDialog.Builder(this);
		} else {
			ctx = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
			alertDialog = new AlertDialog.Builder(ctx);
		}

		LayoutInflater inflater = this.getLayoutInflater();
		View row = inflater.inflate(R.layout.dialog_view_results, null);

		TextView helpNumberTxt = (TextView) row.findViewById(R.id.title);
		TextView summaryTxt = (TextView) row.findViewById(R.id.summary);
		TextView confirmTxt = (TextView) row.findViewById(R.id.action_ok);
		TextView cancelTxt = (TextView) row.findViewById(R.id.action_cancel);

		UiHelper.setThreeTexts(mMessage, summaryTxt, helpNumberTxt, mTitle, confirmTxt, "RETRY");
		cancelTxt.setText("CANCEL");
		helpNumberTxt.setTypeface(typefaceRegular);
		summaryTxt.setTypeface(typefaceLight);
		confirmTxt.setTypeface(typefaceMedium);
		cancelTxt.setTypeface(typefaceMedium);

		dialog = UiHelper.createLineSpacedDialog(summaryTxt, 0, 1.3f, alertDialog, row);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
		wlp.gravity = Gravity.CENTER;
		window.setAttributes(wlp);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		confirmTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry dismisses and starts the same mode again through startLinkRequest, which
				// reuses a saved PIN or asks for a new one.
				dialog.dismiss();
				//retry execute
				startLinkRequest(mode);
			}
		});
		
		cancelTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}			
		});

		dialog.show();
	}

}
