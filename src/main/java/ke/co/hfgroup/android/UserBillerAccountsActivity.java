/*
 * Hosts a pager of bill-payment pages with a sliding tab strip above it and a toolbar title that
 * follows the page shown. onCreate attaches the adapter and the tab strip, calls setupTab once per
 * page, and registers listeners on both the strip and the pager. The static updateTabStyles takes
 * the activity, restyles the tabs for the selected page and records the last page other than index
 * 2 in previousTab. The adapter gives three pages when the session country code is "254" and two
 * otherwise. The third page's fragment reads statics that getItem assigns just before building it.
 * Back and the toolbar home arrow both go through handleBack.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.log.UiHelper;
import app.ui.AppConstants;
import app.ui.BillSelection;
import app.ui.BillerAccountsPageListener;
import app.ui.BillersFragment;
import app.ui.BillPaymentFragment;
import app.ui.OfferModel;
import app.ui.PageChangeAnnouncer;

import java.lang.reflect.Field;

import widget.SlidingTabLayout;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

public class UserBillerAccountsActivity extends AppCompatActivity implements ActionBar.TabListener {
	
	/**
	 * Static, so other code sets it. When true, handleBack starts HomeActivity in a cleared task
	 * instead of the default back behaviour, unless the pager is on page 2.
	 */
	public static boolean returnToHome;
	/**
	 * Static, so other classes can reach this view without a reference to the activity; each
	 * onCreate replaces it with the newly inflated view.
	 */
	public static LinearLayout confirmScreen;
    
	public MyApplication app;
	public BillerAccountsPagerAdapter pagerAdapter;
	public Typeface lightTypeface;
	public ViewPager viewPager;
	/**
	 * Last page index other than 2 passed to updateTabStyles; handleBack returns here when leaving
	 * page 2. Starts at 0, the "MY BILLS" page.
	 */
	public int previousTab = 0;
	public SlidingTabLayout tabLayout = null;
	public ActionBar actionBar;
	public TextView toolbarTitle;
	public LinearLayout header;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
		// setStatusBarColor exists only from API 21, and the status bar colour is drawn only while
		// the window has the system-bar-backgrounds flag.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { 			
		  getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		  getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.theme_color_blue_darker));
		}
		
	    setContentView(R.layout.user_biller_accounts_activity_alt);
	      
        lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
	    app = (MyApplication) getApplication();
	    
	    final Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
	    toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
	    toolbarTitle.setTypeface(lightTypeface);
	    toolbar.setBackgroundResource(android.R.color.transparent);
	    toolbarTitle.setText("Pay Bill");
	    
	    // The toolbar has to be installed as the support action bar first, or getSupportActionBar
	    // on the next line has nothing to return.
	    this.setSupportActionBar(toolbar);
	 
	    actionBar = getSupportActionBar();
	    actionBar.setDisplayHomeAsUpEnabled(true);
	    
	    confirmScreen = (LinearLayout) findViewById(R.id.confirmScreen);
		final RelativeLayout fragmentHolder = (RelativeLayout) findViewById(R.id.fragment_holder);

		final LinearLayout mainContent = (LinearLayout) findViewById(R.id.main_content);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		
		header = (LinearLayout) findViewById(R.id.header);
				
		// The adapter must be on the pager before setViewPager below, because the strip is
		// attached to the pager.
		pagerAdapter = new BillerAccountsPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
				
		tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		
		// The tab view layout must contain a TextView with the id android.R.id.text1.
		tabLayout.setCustomTabView(R.layout.tab_view_paybill, android.R.id.text1);
			
		tabLayout.setBackgroundResource(android.R.color.white);
		
		final RelativeLayout popularBills = (RelativeLayout) findViewById(R.id.link_popular_bills);
		final RelativeLayout mpesaPaybill = (RelativeLayout) findViewById(R.id.link_mpesa_paybill);
		final TextView popularText = (TextView) findViewById(R.id.txt_popular_bills);
		final TextView mpesaPaybillText = (TextView) findViewById(R.id.txt_mpesa_paybill);
		
		// Sets the first tab's title ("MY BILLS") before the strip is attached to the pager.
		tabLayout.setTabTitle(0, getTabTitle(0));
		
		getResources();
		// The sliding indicator is made transparent; setupTab and updateTabStyles mark the
		// selected tab with its separator and dropdown views instead.
		tabLayout.setSelectedIndicatorColors(ContextCompat.getColor(this, android.R.color.transparent));
		tabLayout.setDistributeEvenly(true);
		tabLayout.setViewPager(viewPager);
		tabLayout.setOnPageChangeListener(new PageChangeAnnouncer(UserBillerAccountsActivity.this));
		
		// setupTab reads tab views out of the strip, so this loop runs after setViewPager. It
		// covers two or three tabs, depending on getCount.
		for(int x = 0; x < pagerAdapter.getCount(); ++x) {
		  setupTab(x);
		}
		
		// Both branches first show page 1 ("POPULAR"). With saved accounts, the pager then moves
		// to the index held in InitializeBillersActivity.retryCount, and that static is reset to 0
		// so it is used once. For example, a retryCount of 0 lands on "MY BILLS".
		if(BillSelection.filteredAccounts.isEmpty()) {
			viewPager.setCurrentItem(1);
		}
		
		else {
		   viewPager.setCurrentItem(1);
		   viewPager.setCurrentItem(InitializeBillersActivity.retryCount);
		   InitializeBillersActivity.retryCount = 0;
		}
		
		UiHelper.setPagingEnabled(viewPager, true);
		viewPager.setOnPageChangeListener(new BillerAccountsPageListener(this));
	}
	
	/**
	 * Takes the tab at position from the strip's first child and sets its title and typeface. Its
	 * separator and dropdown are VISIBLE only for position 0; other tabs get INVISIBLE, which
	 * keeps their space in the layout. The tab view needs text1, separator and image_dropdown
	 * children, or the lookups return null.
	 */
	public LinearLayout setupTab(final int position) {
		String title = getTabTitle(position);
		int visible;
		
		if(position == 0) {
			visible  = View.VISIBLE;
		}
		else {
		   visible  = View.INVISIBLE;
		}
		
  		final LinearLayout tab = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(position);
  	    TextView text = (TextView) tab.findViewById(android.R.id.text1);
  	    TextView separator = (TextView) tab.findViewById(R.id.separator);
  	    ImageView dropdown = (ImageView) tab.findViewById(R.id.image_dropdown);  	    
  	  	  	  
  	    separator.setVisibility(visible);
  	    dropdown.setVisibility(visible);
  	      	       
        // Touches on the title are passed to the tab view. Returning false leaves the event
        // unconsumed, so the text view's own handling still runs.
        text.setOnTouchListener(new View.OnTouchListener() {
    	   @Override
    	   public boolean onTouch(View v, MotionEvent event) {
    	    // Forward touches on the title to the whole tab
    	    tab.onTouchEvent(event);
    	    
    	    return false;
    	   }
    	});
        
        text.setText(title);
		
        text.setTypeface(lightTypeface);
  		  
  	    return tab;
	}
	
	@Override
	public void onBackPressed() {
	   handleBack();
	}
	
	/**
	 * Builds the pages from the session country code. The count and getItem must agree, so both
	 * use the same comparison.
	 */
	public class BillerAccountsPagerAdapter extends FragmentPagerAdapter {
		
		public BillerAccountsPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public int getCount() {
			
			// Three pages ("MY BILLS", "POPULAR", "PAY BILL") when the code is "254", otherwise
			// the first two only.
			if(app.getSession().countryCode.equals("254"))  return 3;
			else
			   return 2; 
		}
		
		/**
		 * Besides returning the fragment, this changes the toolbar title. FragmentPagerAdapter
		 * calls getItem only when the fragment for that position is not already held by the
		 * FragmentManager, so these title changes happen on first creation only.
		 */
		@Override
		public Fragment getItem(int position) {
						
			Fragment frag;
			
			if(app.getSession().countryCode.equals("254")) {
			
			    if(position ==  0) {
	              frag = new BillSelection();
	              frag.setArguments(new Bundle());
	              toolbarTitle.setText("Pay Bill");
				}
				else 
				   if(position == 1) {
					  frag =  BillersFragment.newInstance();
					  toolbarTitle.setText("Pay Bill");					  
				   }
				
				   else {
					   // These statics are assigned before the fragment is built. They overwrite
					   // any values left by an earlier launch: a fixed offer, an empty account,
					   // reference and paybill number, no scheduled day and no saved selection.
					   BillPaymentFragment.selectedBiller = new OfferModel(1L, "MPESAPAYBILL", "Pay Bill", "", "Pay Bill", "Account No", 11, 1, 0.0, OfferModel.DEFAULT_DAYS_BEFORE_DUE);
					  BillPaymentFragment.accountNumber = "";
					  BillPaymentFragment.referenceCode = "";
					  BillPaymentFragment.paybillNumber = "";
					  BillPaymentFragment.scheduledDays = 0;
					  BillPaymentFragment.clientId = AppConstants.noSelection;
					  frag = new BillPaymentFragment();
					  // The title changes only if the pager is already on this page. When the page
					  // is built ahead of time as a neighbour of page 1, the title shown stays as
					  // it is.
					  if(viewPager.getCurrentItem() == position) toolbarTitle.setText("M-PESA PayBill");
				   }
			}
			
			else {
				
				if(position ==  0) {
	              frag = new BillSelection();
	              frag.setArguments(new Bundle());
				}
				else {
					 frag =  BillersFragment.newInstance();
				}
			}
			
			return frag;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitle(UserBillerAccountsActivity.this, position);
		}
		
		@Override
		public float getPageWidth(int position) {
			
			// Each page fills the full pager width.
			return 1f;
		}
		
		@Override
	    public Object instantiateItem(ViewGroup container, int position) {
	        // The field is looked up by the name mSavedFragmentState. If the lookup or cast fails, the exception
	        // is ignored and the fragment is returned unchanged.
	        final Object fragment = super.instantiateItem(container, position);
	        try {
	            // Give the restored state bundle the fragment class loader
	            final Field field = Fragment.class.getDeclaredField("mSavedFragmentState");
	            field.setAccessible(true);
	            // A restored state bundle exists only when the fragment comes back from saved
	            // state; for a new fragment it is null and nothing is set.
	            final Bundle oldState = (Bundle) field.get(fragment);
	            if (oldState != null) oldState.setClassLoader(Fragment.class.getClassLoader());
	        } catch (Exception e) { 
	        }
	        return fragment;
	    }
	}
	
	/**
	 * Static wrapper that delegates to getTabTitle on the given activity.
	 */
	public static String tabTitle(UserBillerAccountsActivity context, int position){
		return  context.getTabTitle(position);
	}
	
	/**
	 * Any position other than 0 or 1, including negative values, yields "PAY BILL".
	 */
	public final String getTabTitle(int position) {
		
		if(position == 0) {
			return "MY BILLS";
		}
		
		else 
		   if(position == 1) {
			   return "POPULAR";
		   }
		
		   else {
			   return "PAY BILL";
		   }
		
	}
	
	/**
	 * Records the page in previousTab unless it is 2, and hides the header only on page 2. Every
	 * tab's icon and separator are first tinted, then only the selected tab's pair is shown; any
	 * position above 1 takes the default branch. For example, position 1 sets previousTab to 1,
	 * shows the header, shows the second tab's dropdown and line, and sets the title "Pay Bill".
	 */
	public static void updateTabStyles(UserBillerAccountsActivity context, int position) {
				
		if(position != 2) {
		   context.previousTab = position;
		}
		
		if(position == 2) {
			context.header.setVisibility(View.GONE);
			context.toolbarTitle.setText("M-PESA Pay Bill");
		}
		
		else {
		   context.header.setVisibility(View.VISIBLE); 
		}	
		
  		 // Reads three tab views by index from the strip's first child, the same container
  		 // setupTab uses.
  		 final LinearLayout  firstTab = ((LinearLayout) ((ViewGroup) context.tabLayout.getChildAt(0)).getChildAt(0));
		 final LinearLayout secondTab = ((LinearLayout) ((ViewGroup) context.tabLayout.getChildAt(0)).getChildAt(1));
		 final LinearLayout  thirdTab = ((LinearLayout) ((ViewGroup) context.tabLayout.getChildAt(0)).getChildAt(2));
		
  	    TextView  firstTabTitle = ( TextView) firstTab.findViewById(android.R.id.text1);
  	    TextView secondTabTitle = ( TextView) secondTab.findViewById(android.R.id.text1);
  	    TextView  thirdTabTitle = ( TextView) thirdTab.findViewById(android.R.id.text1);
  
  	    TextView  firstTabLine = (TextView) firstTab.findViewById(R.id.separator);
  	    TextView secondTabLine = (TextView) secondTab.findViewById(R.id.separator);
  	    TextView  thirdTabLine = (TextView) thirdTab.findViewById(R.id.separator);
  	    
  	    ImageView  firstTabImage = (ImageView) firstTab.findViewById(R.id.image_dropdown);
  	    ImageView secondTabImage = (ImageView) secondTab.findViewById(R.id.image_dropdown);
  	    ImageView  thirdTabImage = (ImageView) thirdTab.findViewById(R.id.image_dropdown);
  	    
  	    firstTabImage.setColorFilter(context.getResources().getColor(R.color.lightBlue)); 
  	    secondTabImage.setColorFilter(context.getResources().getColor(R.color.lightBlue)); 
  	    thirdTabImage.setColorFilter(context.getResources().getColor(R.color.lightBlue)); 
  	    
  	    firstTabLine.setBackgroundResource(R.color.lightBlue);
  	    secondTabLine.setBackgroundResource(R.color.lightBlue);
  	    thirdTabLine.setBackgroundResource(R.color.lightBlue);
  	    
  	  switch(position) {
	      
	      case 0 :
	    	  
	    	  firstTabTitle.setTextColor(ContextCompat.getColor(context, R.color.lightBlue));
	    	  secondTabTitle.setTextColor(ContextCompat.getColor(context, R.color.lightBlue));
	    	  thirdTabTitle.setTextColor(ContextCompat.getColor(context, R.color.lightBlue));
	    		
	    	  firstTabImage.setVisibility(View.VISIBLE);
	  	      secondTabImage.setVisibility(View.INVISIBLE);
	  	   	  thirdTabImage.setVisibility(View.INVISIBLE);
	    	  
	    	  firstTabLine.setVisibility(View.VISIBLE);
	  	      secondTabLine.setVisibility(View.INVISIBLE);
	  	   	  thirdTabLine.setVisibility(View.INVISIBLE);
	  	   context.toolbarTitle.setText("Pay Bill");
	  	   	
	    	  break;
	    
	      case 1 : 
	    	  
	    	  firstTabTitle.setTextColor(ContextCompat.getColor(context, R.color.lightBlue));
	    	  secondTabTitle.setTextColor(ContextCompat.getColor(context, R.color.lightBlue));
	    	  thirdTabTitle.setTextColor(ContextCompat.getColor(context, R.color.lightBlue));
	    	  
	    	  secondTabImage.setVisibility(View.VISIBLE);
	    	  firstTabImage.setVisibility(View.INVISIBLE);
	    	  thirdTabImage.setVisibility(View.INVISIBLE); 
	    	  
	    	  secondTabLine.setVisibility(View.VISIBLE);
	    	  firstTabLine.setVisibility(View.INVISIBLE);
	    	  thirdTabLine.setVisibility(View.INVISIBLE); 
	    	  
	    	  context.toolbarTitle.setText("Pay Bill");
	    	  break;
	      
	      default: 
	    	  
	    	  firstTabTitle.setTextColor(ContextCompat.getColor(context, R.color.lightBlue));
	    	  secondTabTitle.setTextColor(ContextCompat.getColor(context, R.color.lightBlue));
	    	  thirdTabTitle.setTextColor(ContextCompat.getColor(context, R.color.lightBlue));
	    		  
	    	  thirdTabImage.setVisibility(View.VISIBLE);
	    	  firstTabImage.setVisibility(View.INVISIBLE);
	    	  secondTabImage.setVisibility(View.INVISIBLE);
	    	  
	    	  thirdTabLine.setVisibility(View.VISIBLE);
	    	  firstTabLine.setVisibility(View.INVISIBLE);
	    	  secondTabLine.setVisibility(View.INVISIBLE);
	    	  context.toolbarTitle.setText("M-PESA Pay Bill");
	    	  break;
	      }
   	}
        
   /**
    * The toolbar's home arrow goes through the same path as the back key; other items return
    * false.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem menuItem) {
	   
	   switch (menuItem.getItemId()) {
	      case android.R.id.home:
	          handleBack();
		     
	          return true;
	   }
	      
	   return false;
   }
   
   /**
    * On page 2, back returns to previousTab and the activity stays open. For example, moving from
    * page 1 to page 2 and pressing back shows page 1. On other pages, returnToHome chooses between
    * navigateHome and the default back behaviour.
    */
   public final void handleBack() {
	   
	   if(viewPager.getCurrentItem() == 2) {
		   	UiHelper.newBuilder(">>>>>>>>>.............").append(previousTab).toString();
			viewPager.setCurrentItem(previousTab);
		}
		
		else if(returnToHome) {
		  navigateHome();
		}
		
		else {
		  super.onBackPressed();
		}
	}
   
   @TargetApi(Build.VERSION_CODES.HONEYCOMB)
   public void navigateHome() {
			
		// NEW_TASK with CLEAR_TASK makes HomeActivity the root of a fresh task, which removes this
		// activity. The pending transition is overridden before startActivity is called.
		Intent intent = new Intent(this, HomeActivity.class);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			overridePendingTransition(0, 0);			
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		}
		
		startActivity(intent);
    }
   
   @Override
	public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
		
	}

	/**
	 * Of the three ActionBar tab callbacks, only selection acts: it moves the pager to the tab's
	 * position.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab arg0, FragmentTransaction arg1) {
		viewPager.setCurrentItem(arg0.getPosition());		
	}

	@Override
	public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
		
	}
}
