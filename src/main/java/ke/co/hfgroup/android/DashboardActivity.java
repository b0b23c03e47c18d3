/*
 * Builds the dashboard screen: a header with the signed-in user's name, phone number and profile
 * picture, above a swipeable pager of account and budget fragments with custom-styled tabs.
 * onCreate fills the static accountInfo map from the session before the header is drawn, creates
 * the fragments, and hands them to the nested TabsPagerAdapter, which returns those same instances
 * to the pager. The static fields hold data shared with other classes and kept across recreation
 * in the same process. A static reloadRequested flag is checked on every resume and, when set,
 * restarts the activity in a fresh task.
 */
package ke.co.hfgroup.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.WindowDecorActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.ui.AccountsHolder;
import app.ui.AppUtils;
import app.ui.BalancesFragment;
import app.ui.BudgetFragment;
import app.ui.ButtonStyle;
import app.ui.DashboardPageChangeListener;
import app.ui.CircleLayoutFragment;
import app.ui.MarketRecord;
import app.ui.PaymentRecord;
import app.log.UiHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.TreeMap;

import widget.BezelImageView;
import widget.SlidingTabLayout;

public class DashboardActivity extends AppCompatActivity implements ActionBar.TabListener {
    public MyApplication app;
    /**
     * Built in onCreate from the US locale with ',' as the grouping separator, so 1234567.5
     * formats as "1,234,567.5".
     */
    public DecimalFormat amountFormat;
    public TextView accountNameView,
                     accountAmountView,
                     accountAmountLabel,
                     accountNumView;

    public BezelImageView profileImage;
    public Typeface montserratLight, montserratRegular, montserratSemiBold;
    public ImageView selectAccountIcon;
    public ActionBar actionBar;
    public SharedPreferences prefs;

    public BalancesFragment accountsFragment;
    public CircleLayoutFragment budgetFragment;
    public BudgetFragment budgetsFragment;

    public ViewPager viewPager;
    public SlidingTabLayout tabLayout = null;
    public TabsPagerAdapter pagerAdapter;

    /**
     * Static, so these flags are shared by all instances and survive recreateActivity while the
     * process lives; reloadRequested is read and cleared in onResume.
     */
    public static boolean reloadRequested, syncEnabled, accountsLoaded;
    /**
     * Set by the budgets fetch when at least one budget came back.
     */
    public static boolean budgetsLoaded;
    /**
     * Replaced in onCreate by the session's default account map; updateAccountHeader and
     * updateAccountSummary read "accName", "accNum", "accCur" and the balance key from it.
     */
    public static HashMap<String, String> accountInfo = new HashMap<String, String>();
    /**
     * Both maps use a reversed comparator, so iteration runs from the greatest key to the
     * smallest.
     */
    public static TreeMap<String, ArrayList<MarketRecord>> transactionsByMonth = new TreeMap<String, ArrayList<MarketRecord>>(Collections.reverseOrder());
    public static TreeMap<String, Double> totalsByMonth = new TreeMap<String, Double>(Collections.reverseOrder());
    public static ArrayList<HashMap<String, String>> accountList = new ArrayList<HashMap<String, String>>();
    public static SparseArray<ButtonStyle> buttonStyles = new SparseArray<ButtonStyle>();
    /**
     * Reset in every onCreate to id 1 labelled "This month".
     */
    public static PaymentRecord currentPeriod;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar colouring needs API 21, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
        }

        app = ((MyApplication) getApplication());
        prefs = getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // NumberFormat.getInstance is cast to DecimalFormat; the symbols are copied, changed and
        // set back because changing the returned copy alone has no effect on the format.
        amountFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols amountFormatSymbols = amountFormat.getDecimalFormatSymbols();
        amountFormatSymbols.setGroupingSeparator(',');
        amountFormat.setDecimalFormatSymbols(amountFormatSymbols);
        final Typeface fontUrlLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        final Typeface fontUrlMedium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        final Typeface latoFontMedium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        final Typeface interstateFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        montserratLight = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.ttf");
        final Typeface montserratMedium = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
        montserratSemiBold = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-SemiBold.ttf");
        montserratRegular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");

        this.setContentView(R.layout.dashboard_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(montserratLight);
        toolbarTitle.setText("ACCOUNTS");

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);

        accountNameView = (TextView) this.findViewById(R.id.account_name);
        accountAmountView = (TextView) this.findViewById(R.id.account_amount);
        accountNumView = (TextView) this.findViewById(R.id.account_num);
        accountAmountLabel = (TextView) this.findViewById(R.id.account_amount_label);

        LinearLayout balanceArea = (LinearLayout) this.findViewById(R.id.account_num_holder);
        profileImage = (BezelImageView) this.findViewById(R.id.profile_image);
        selectAccountIcon = (ImageView) this.findViewById(R.id.image_select_account);

        viewPager = (ViewPager) this.findViewById(R.id.view_pager);
        tabLayout = (SlidingTabLayout) this.findViewById(R.id.sliding_tabs);

        // The fragments are created here, before the adapter, so the adapter's getItem hands back
        // these instances instead of building new ones.
        budgetFragment = new CircleLayoutFragment();
        accountsFragment = new BalancesFragment();
        budgetsFragment = BudgetFragment.newInstance();

        accountsFragment.showLoading();

        // The loading layout is only set once the fragment's view exists, so it is null for a
        // fragment just built here and the hide is skipped.
        if (budgetsFragment.loadingLayout != null) {
            budgetsFragment.loadingLayout.setVisibility(View.GONE);
        }

        currentPeriod = new PaymentRecord(1L, "This month", 0);
        // Must come before updateAccountHeader, which reads the name and number from this map; the
        // field now refers to the session's map itself, not a copy.
        accountInfo = app.getSession().defaultAccount;
        updateAccountHeader(false);

        accountNameView.setTypeface(montserratSemiBold);
        accountAmountView.setTypeface(montserratLight);
        accountAmountLabel.setTypeface(montserratLight);
        accountNumView.setTypeface(montserratRegular);
        // Tab titles and tab views below all depend on the pager having its adapter and on
        // setViewPager having built the tab strip.
        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setCustomTabView(R.layout.tab_view_alt_3, R.id.text1);
        tabLayout.setTabTitle(0, "Properties");
        tabLayout.setTabTitle(1, "Office");
        tabLayout.setTabTitle(2, "Land");

        getResources();

        tabLayout.setSelectedIndicatorColors(ContextCompat.getColor(this, android.R.color.transparent));
        tabLayout.setBackgroundResource(android.R.color.transparent);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setViewPager(viewPager);

        tabLayout.setOnPageChangeListener(new DashboardPageChangeListener(this));

        // Runs after setViewPager so that each tab view already exists in the strip; only
        // positions below getCount(), 0 and 1, are styled.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            createTabView(i);
        }

        UiHelper.setPagingEnabled(viewPager, true);
        // Keeps up to two pages on either side of the current one alive, which covers every page
        // of this adapter.
        viewPager.setOffscreenPageLimit(2);

        // The session path must be non-null; a custom photo is sampled down toward 200 by 200
        // pixels and its padding dropped, while an empty path falls back to the bundled avatar.
        if (!app.getSession().profileImagePath.equals("")) {
            profileImage.setImageBitmap(AppUtils.loadSampledBitmap(app.getSession().profileImagePath, 200, 200));
            profileImage.setPadding(0, 0, 0, 0);
        } else {
            profileImage.setImageResource(R.drawable.user_1);
        }

        viewPager.setCurrentItem(0);
    }

    @Override
    @TargetApi(11)
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // The toolbar's up arrow closes the screen; every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before recreating so the new instance does not restart itself again
        // on its own resume.
        if (reloadRequested) {
            reloadRequested = false;
            recreateActivity();
        }
    }

    @Override
    public void onTabUnselected(final ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabSelected(final ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // The cast ties this to tabs built by the support action bar; the tab's index is used as
        // the pager page.
        viewPager.setCurrentItem(((WindowDecorActionBar.TabImpl) tab).getPosition());
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    public void showAmounts() {
        // The fragment's loading layout is a static field, checked first so setLoadingVisible is
        // only called once it exists.
        if (BalancesFragment.loadingLayout != null) {
            accountsFragment.setLoadingVisible(true);
        }
    }

    public void openAnalytics() {
        Intent intent = new Intent(this, AnalyticsActivity.class);
        startActivity(intent);
    }

    public void hideAmounts() {
        if (BalancesFragment.loadingLayout != null) {
            accountsFragment.setLoadingVisible(false);
        }
    }

    @TargetApi(11)
    public void recreateActivity() {
        Intent intent = getIntent();

        overridePendingTransition(0, 0);
        // NEW_TASK with CLEAR_TASK drops the current task and starts the same launch intent as its
        // only activity; the no-animation flag and the zero transition hide the swap.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        finish();
        startActivity(intent);
    }

    public void updateAccountSummary() {
        updateAccountHeader(false);

        // The amount is only formatted when the balance key exists and is non-empty; a non-numeric
        // value would make Double.parseDouble throw.
        if (accountInfo.containsKey(AccountsHolder.balanceKey) && !accountInfo.get(AccountsHolder.balanceKey).equals("")) {
            accountAmountView.setText(accountInfo.get("accCur") + " " + amountFormat.format(Double.parseDouble(accountInfo.get(AccountsHolder.balanceKey))));
            accountAmountLabel.setVisibility(View.GONE);
            accountAmountView.setVisibility(View.GONE);
            selectAccountIcon.setVisibility(View.GONE);
        } else {
            accountAmountLabel.setVisibility(View.GONE);
            accountAmountView.setVisibility(View.GONE);
        }

        // With more than one account in the shared list the account picker icon is hidden.
        if (accountList.size() > 1) {
            selectAccountIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Name and number come first from accountInfo, then the session's display name and spaced
     * phone number are written over them, so those last values are what the header shows after any
     * call.
     */
    public final void updateAccountHeader(boolean showDetails) {
        String accountName = accountInfo.get("accName"),
               accountNumber = accountInfo.get("accNum");

        // Both values must be present, otherwise the account fields are left as they were.
        if (accountName != null && accountNumber != null) {
            accountNameView.setText(accountName.toUpperCase());

            // When showDetails is true the number passes through AppUtils.maskAccountNumber;
            // otherwise it is shown unchanged.
            if (showDetails) {
                accountNumView.setText(AppUtils.maskAccountNumber(accountNumber));
            } else {
                accountNumView.setText(accountNumber);
            }
        }

        // The session phone number must be non-null, since a StringBuilder cannot be built from
        // null.
        String accountNumString = app.getSession().phoneNumber;
        StringBuilder accountNumBuilder = new StringBuilder(accountNumString);

        // Insert a space after every three characters
        for (int i = 3; i < accountNumBuilder.length(); i += 4) {
            // The step is 4 because each inserted space shifts the rest by one: "123456789"
            // becomes "123 456" at index 3, then "123 456 789" at index 7, and stops at 11.
            accountNumBuilder.insert(i, " ");
        }

        accountNameView.setText(app.getSession().displayName);
        accountNumView.setText(accountNumBuilder.toString());
        accountAmountLabel.setVisibility(View.GONE);
        accountAmountView.setVisibility(View.GONE);
        selectAccountIcon.setVisibility(View.GONE);
    }

    /**
     * A null fragment is tolerated here, unlike in showAmounts and hideAmounts.
     */
    public void setAmountsVisible(final boolean makeVisible) {
        if (accountsFragment != null) {
            accountsFragment.setLoadingVisible(makeVisible);
        }
    }

    /**
     * Shows the tab strip again, then asks the balances fragment to repopulate and the budgets
     * fragment to reload for the given period.
     */
    public void refreshFragments(int selectedPeriod, String accountSearchString) {
        tabLayout.setVisibility(LinearLayout.VISIBLE);
        accountsFragment.populateBalances();
        budgetsFragment.populateBudgets(selectedPeriod);
    }

    /**
     * Reaches into the strip's first child, the row of tab views, and restyles the one at this
     * position; the title written here replaces the text the tab view held.
     */
    public LinearLayout createTabView(final int position) {
        final String tabTitle;

        if (position == 0) {
            tabTitle = "ACCOUNTS";
        } else if (position == 1) {
            tabTitle = "BUDGET";
        } else {
            tabTitle = "BUDGETS";
        }

        // Only the first tab shows its separator and dropdown icon; INVISIBLE keeps their space on
        // the other tabs so widths stay equal.
        int separatorVisibility = (position == 0 ? View.VISIBLE : View.INVISIBLE);

        LinearLayout tab = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(position);
        final LinearLayout tabView = tab;
        final TextView titleView = (TextView) tabView.findViewById(R.id.text1);
        final TextView separatorView = (TextView) tabView.findViewById(R.id.separator);
        final ImageView dropdownIcon = (ImageView) tabView.findViewById(R.id.image_dropdown);

        separatorView.setVisibility(separatorVisibility);
        dropdownIcon.setVisibility(separatorVisibility);

        // Forward touches on the title to the tab view
        titleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                tabView.onTouchEvent(motionEvent);
                // Returning false lets the title keep its own touch handling after the tab has
                // seen the event.
                return false;
            }
        });

        titleView.setText(tabTitle);
        titleView.setTypeface(montserratLight);

        return tabView;
    }

    /**
     * Hands the pager the activity's fragment fields, creating one only if that field is null, so
     * the pager and the activity share the same instances.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {
        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return DashboardActivity.this.getTabTitle(position);
        }

        @Override
        public int getCount() {
            // Only positions 0 and 1 are ever requested by the pager.
            return 2;
        }

        @Override
        public float getPageWidth(int position) {
            return 1f;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment tabFragment = null;

            if (position == 0) {
                if (accountsFragment == null) {
                    accountsFragment = new BalancesFragment();
                }

                tabFragment = accountsFragment;
            } else if (position == 1) {
                if (budgetFragment == null) {
                    budgetFragment = new CircleLayoutFragment();
                }

                tabFragment = budgetFragment;
            } else {
                if (budgetsFragment == null) {
                    budgetsFragment = BudgetFragment.newInstance();
                }

                tabFragment = budgetsFragment;
            }

            return tabFragment;
        }
    }

    /**
     * Maps 0 to "ACCOUNTS", 1 to "BUDGET" and every other position to "BUDGETS"; used as the
     * pager's page titles.
     */
    public final String getTabTitle(final int position) {
        String title = "";

        if (position == 0) {
            title = "ACCOUNTS";
        } else if (position == 1) {
            title = "BUDGET";
        } else {
            title = "BUDGETS";
        }

        return title;
    }
}
