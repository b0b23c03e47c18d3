/*
 * Shows a two-page screen: one page of saved transfer recipients and one new-transfer form. It
 * also lets the user link or de-link their phone number with PESALINK from the options menu.
 * onCreate styles the window and asks for the contacts permission; once granted,
 * LoadRecipientsTask fetches the beneficiary list, parses each entry, fills the static list in
 * BillerAccountsFragment2 and only then builds the pager and tabs. Link and de-link go through
 * proceedWithPasscode, which reuses the session PIN or opens PasscodeActivity and resumes in
 * onActivityResult; PesalinkLinkTask then sends the request and swaps the menu items on success.
 * Much state travels through static fields shared with other screens, notably flowType, which must
 * be set before the activity starts.
 */
package ke.co.hfgroup.android;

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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.bank.helper.BankHelper;
import app.device.InstallationId;
import app.net.AesCipher;
import app.log.UiHelper;

import app.ui.AccessiblePageListener;
import app.ui.AppConstants;
import app.ui.AppUtils;
import app.ui.BillerAccountsFragment2;
import app.ui.DismissClickListener6;
import app.ui.DismissDialogListener9;
import app.ui.TransferFragment;
import app.ui.LoanStatusFragment;
import app.ui.ListItem;
import app.ui.PageChangeListener;
import app.ui.SessionState;
import app.ui.ServiceItem;
import app.ui.ApiClient;
import app.ui.ServiceRequests;
import app.ui.TermsClickListener;
import app.ui.UserRecipientsDismissListener;
import app.ui.UserRecipientsDismissListener2;
import app.ui.WebsiteLinkSpan3;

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
 * Implements the action bar tab callbacks and the contacts-list callbacks. The visible tabs come
 * from SlidingTabLayout, which LoadRecipientsTask sets up.
 */
public class HFCUserRecipientsActivity extends AppCompatActivity implements ActionBar.TabListener, ContactsListFragment.ContactsListener {

    /**
     * Static so other classes can reach it without an activity reference. It is assigned in
     * onCreate, so it points at the views of the most recently created instance.
     */
    public static LinearLayout confirmScreen;
    /**
     * goBackToTabs hides this view when leaving the new-transfer page.
     */
    public static LinearLayout transferScreen;
    /**
     * Read in onCreate, in the pager adapter and in LoadRecipientsTask to pick colours, fragments
     * and list contents. Value 9 selects the client colours and the
     * SessionState/LoanStatusFragment pages. Being static, it must be set before the activity is
     * launched.
     */
    public static int flowType;
    /**
     * Colour resource ids, not colour values: both are passed to setBackgroundResource or
     * ContextCompat.getColor.
     */
    public int toolbarColor, darkThemeColor;
    /**
     * Sent unchanged to both the beneficiary fetch and the PESALINK request.
     */
    public int transferType = 1;
    // Appearance
    public Typeface lightTypeface,regularTypeface,mediumTypeface;
    /**
     * Assigned in onCreate; onActivityResult reassigns it if it is still null.
     */
    public MyApplication app;
    /**
     * Last page other than page 1 that the user was on; goBackToTabs returns there. It starts at
     * 0, so back from page 1 goes to the list by default.
     */
    public int lastTabIndex = 0;
    // the viewpager
    public ViewPager viewPager;
    // the action bar
    public ActionBar actionBar;
    // the sliding tab layout
    public SlidingTabLayout tabLayout = null;
    // the tab titles
    public ArrayList<String> tabTitles = new ArrayList<String>();
    /**
     * Hidden while the new-transfer page is showing and shown again on any other page.
     */
    public LinearLayout header;
    // the tabs pager adapter
    public RecipientsPagerAdapter pagerAdapter;
    /**
     * Every dialog built here is stored in this one field, so it refers only to the most recently
     * built one; the retry dialog's button handlers dismiss through it.
     */
    public AlertDialog dialog;
    /**
     * PIN sent by PesalinkLinkTask; set by startPinTask or proceedWithPasscode before the task
     * runs.
     */
    public String pin = "";

    /**
     * Moves the pager to match an action bar tab; the two unselect/reselect callbacks below need
     * no action.
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        viewPager.setCurrentItem(tab.getPosition());
    }


    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    /**
     * Any position other than 0 is titled NEW, including positions past the two pages.
     */
    public final String getTabTitle(int position) {
        if (position == 0)
            return "BENEFICIARIES";
        else
            return "NEW";
    }

    /**
     * Contacts-list callback: opens the funds transfer screen with its amount reset to 0 and
     * transferMode set to 4. The values reach that activity through its static fields, not through
     * intent extras.
     */
    @Override
    public void onNewTransferRequested() {
        // These static writes must come before startActivity so the new screen reads them.
        HFCFundsTransferActivity.transferAmount = 0;
        HFCFundsTransferActivity.transferMode = 4;
        Intent i = new Intent(HFCUserRecipientsActivity.this, HFCFundsTransferActivity.class);
        startActivity(i);
    }

    /**
     * Nothing to clear here; the callback is only implemented to satisfy the listener interface.
     */
    @Override
    public void onListCleared() {
    }

    // keeps the last list tab, resets the new transfer form and highlights the selected tab
    public static void onTabChanged(HFCUserRecipientsActivity activity, int position) {
        // Page 1 is never recorded, so returning from the form lands on the list page seen before
        // it. Example: page 0 then page 1 leaves lastTabIndex at 0.
        if (position != 1) {
            activity.lastTabIndex = position;
        }
        // Entering page 1 clears every static recipient, amount, account and token field shared
        // with TransferFragment, LoanStatusFragment and MvisaServiceActivity. The form therefore
        // opens empty instead of carrying a recipient picked on the list page.
        if (position == 1) {
            activity.header.setVisibility(View.GONE);
            HFCFundsTransferActivity.transferAmount = 0;
            HFCFundsTransferActivity.transferType = AppConstants.KENYA_CURRENCY;
            TransferFragment.intermediaryBank = null;
            TransferFragment.recipientName = "";
            TransferFragment.recipientAccount = "";
            TransferFragment.recipientAddress = "";
            TransferFragment.recipientCity = "";
            HFCFundsTransferActivity.transferMode = 3;
            LoanStatusFragment.presetAccount = 0;
            LoanStatusFragment.currency = AppConstants.KENYA_CURRENCY;
            LoanStatusFragment.recipientAccount = "";
            LoanStatusFragment.recipientName = "";
            LoanStatusFragment.cachedToken = "";
            MvisaServiceActivity.serviceType = "MVISASEND";
        } else {
            // The header is visible on every page except page 1.
            activity.header.setVisibility(View.VISIBLE);
        }

        // Tab views are found by index in the tab layout's first child, so at least two tabs must
        // exist. With fewer, getChildAt returns null and the casts or findViewById calls fail.
        LinearLayout firstTab = (LinearLayout) ((ViewGroup) activity.tabLayout.getChildAt(0)).getChildAt(0);
        LinearLayout secondTab = (LinearLayout) ((ViewGroup) activity.tabLayout.getChildAt(0)).getChildAt(1);
        TextView firstTitle = (TextView) firstTab.findViewById(android.R.id.text1);
        TextView secondTitle = (TextView) secondTab.findViewById(android.R.id.text1);
        TextView firstSeparator = (TextView) firstTab.findViewById(R.id.separator);
        TextView secondSeparator = (TextView) secondTab.findViewById(R.id.separator);
        ImageView firstDropdown = (ImageView) firstTab.findViewById(R.id.image_dropdown);
        ImageView secondDropdown = (ImageView) secondTab.findViewById(R.id.image_dropdown);
        // Both dropdown icons get the same tint, whichever page is selected.
        firstDropdown.setColorFilter(activity.getResources().getColor(R.color.hfc_funds_color));
        secondDropdown.setColorFilter(activity.getResources().getColor(R.color.hfc_funds_color));

        // Only the dropdown and separator move between tabs; both titles get the same colour in
        // every case. Any position other than 0 is drawn like position 1.
        switch (position) {
            case 0:
                firstTitle.setTextColor(ContextCompat.getColor(activity, R.color.hfc_funds_color));
                secondTitle.setTextColor(ContextCompat.getColor(activity, R.color.hfc_funds_color));
                secondDropdown.setVisibility(View.INVISIBLE);
                firstDropdown.setVisibility(View.VISIBLE);
                secondSeparator.setVisibility(View.INVISIBLE);
                firstSeparator.setVisibility(View.VISIBLE);
                break;
            case 1:
                firstTitle.setTextColor(ContextCompat.getColor(activity, R.color.hfc_funds_color));
                secondTitle.setTextColor(ContextCompat.getColor(activity, R.color.hfc_funds_color));
                secondDropdown.setVisibility(View.VISIBLE);
                firstDropdown.setVisibility(View.INVISIBLE);
                secondSeparator.setVisibility(View.VISIBLE);
                firstSeparator.setVisibility(View.INVISIBLE);
                break;
            default:
                firstTitle.setTextColor(ContextCompat.getColor(activity, R.color.hfc_funds_color));
                secondTitle.setTextColor(ContextCompat.getColor(activity, R.color.hfc_funds_color));
                secondDropdown.setVisibility(View.VISIBLE);
                firstDropdown.setVisibility(View.INVISIBLE);
                secondSeparator.setVisibility(View.VISIBLE);
                firstSeparator.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Back on the new-transfer page returns to the remembered list page and hides transferScreen
     * instead of closing the activity. On any other page the default back handling runs, which
     * normally finishes the activity.
     */
    public final void goBackToTabs() {
        //for funds transfer, return to the prior tab
        if (viewPager.getCurrentItem() == 1) {
            UiHelper.newBuilder(">>>>>>>>>.............").append(lastTabIndex).toString();
            // Example: lastTabIndex 0 moves the pager from page 1 to page 0.
            viewPager.setCurrentItem(lastTabIndex);
            transferScreen.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The toolbar up button is routed to goBackToTabs as well, so both behave the same.
        goBackToTabs();
    }


    /**
     * Sets up colours, fonts and views, but leaves the tab layout hidden; tabs and pages are only
     * built after the recipient list has loaded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // flowType 9 uses the client colour for both the toolbar and the status bar. Other flows
        // use a transparent toolbar with a dark blue status bar.
        if (flowType == 9) {
            toolbarColor = R.color.client_default_color;
            darkThemeColor = R.color.client_default_color_darker;
        } else {
            toolbarColor = android.R.color.transparent;
            darkThemeColor = R.color.theme_color_blue_darker;
        }

        // setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exist only from API 21, hence
        // the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(HFCUserRecipientsActivity.this, darkThemeColor));
        }

        // Layout is set before any findViewById below; before this, every lookup would return
        // null.
        setContentView(R.layout.user_hfc_accounts_activity);


        lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        // Cast requires the manifest application class to be MyApplication.
        app = (MyApplication) getApplication();


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleTextView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleTextView.setTypeface(lightTypeface);
        titleTextView.setText("Send HFC");
        // toolbarColor holds a resource id, so setBackgroundResource is used rather than
        // setBackgroundColor.
        toolbar.setBackgroundResource(toolbarColor);

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Account Transfer");

        RelativeLayout fragmentholder = (RelativeLayout) findViewById(R.id.fragment_holder);
        LinearLayout baseview = (LinearLayout) findViewById(R.id.main_content);
        // The header is kept so onTabChanged can hide it on the new-transfer page.
        header = (LinearLayout) findViewById(R.id.header);


        // tabs pager
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        // Hidden until LoadRecipientsTask has filled tabTitles and attached the pager, so no empty
        // tab strip appears.
        tabLayout.setVisibility(View.GONE);

        // The static screen references are overwritten by each new instance of this activity.
        confirmScreen = (LinearLayout) findViewById(R.id.confirmScreen);
        transferScreen = (LinearLayout) findViewById(R.id.transferScreen);

        // Starts loading: the recipient list is fetched only once READ_CONTACTS is granted, either
        // immediately or through onRequestPermissionsResult.
        requestContactsPermission();
    }

    /**
     * Request code 7 matches the one passed in requestContactsPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 7:
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LoadRecipientsTask task1 = new LoadRecipientsTask();
                    int sdkVersion = Build.VERSION.SDK_INT;
                    task1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // Denial closes the screen, since loading never starts without the permission.
                    finish();
                }
        }

    }

    /**
     * If READ_CONTACTS is already granted, loading starts at once; otherwise the system prompt is
     * shown and onRequestPermissionsResult continues the flow.
     */
    public void requestContactsPermission() {
        if (ContextCompat.checkSelfPermission(HFCUserRecipientsActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(HFCUserRecipientsActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 7);
        } else {
            LoadRecipientsTask task1 = new LoadRecipientsTask();
            int sdkVersion = Build.VERSION.SDK_INT;
            task1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }


    /**
     * The menu may be created before or after LoadRecipientsTask finishes. It keeps the item
     * references and applies the current registration flag, so either order shows the right item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pesalink, menu);
        // Stored so updateMenuItems can toggle them later; until this runs both are null and
        // updateMenuItems does nothing.
        linkMenuItem = menu.findItem(R.id.menu_item_link);
        delinkMenuItem = menu.findItem(R.id.menu_item_delink);
        updateMenuItems(this, TransferFragment.pesalinkRegistered);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Up, link and de-link are handled here; any other item returns false so the default handling
     * can run.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                goBackToTabs();
                return true;
            // Link: shows a centred, non-dimming dialog with a terms checkbox. The confirm
            // button's handler is given that checkbox.
            case R.id.menu_item_link:

                int sdkVersion = Build.VERSION.SDK_INT;
                // A Holo light dialog theme is applied through a ContextThemeWrapper instead of
                // the activity theme.
                ContextThemeWrapper ctw = new ContextThemeWrapper(HFCUserRecipientsActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

                AlertDialog.Builder mBuilder = new AlertDialog.Builder(ctw);

                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.dialog_view_register, null);

                TextView d_main_title = (TextView) dialogLayout.findViewById(R.id.title);
                TextView confirmText = (TextView) dialogLayout.findViewById(R.id.summary);
                TextView confirmBtn = (TextView) dialogLayout.findViewById(R.id.action_ok);
                TextView cancelBtn = (TextView) dialogLayout.findViewById(R.id.action_cancel);
                CheckBox checkBoxTerms = (CheckBox) dialogLayout.findViewById(R.id.checkbox_terms);
                UiHelper.setThreeTexts("Link my phone number on PESALINK", confirmText, d_main_title, "LINK PESALINK", confirmBtn, "LINK");
                cancelBtn.setText("CANCEL");
                d_main_title.setTypeface(regularTypeface);
                confirmBtn.setTypeface(regularTypeface);
                confirmText.setTypeface(lightTypeface);
                cancelBtn.setTypeface(regularTypeface);
                checkBoxTerms.setTypeface(lightTypeface);


                // The summary text is given 1.3 line spacing; the returned dialog replaces the
                // shared dialog field.
                dialog = UiHelper.createLineSpacedDialog(confirmText, 0, (float) 1.3, mBuilder, dialogLayout);

                // Centres the dialog and removes the dimmed background behind it.
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
                wlp.gravity = Gravity.CENTER;
                window.setAttributes(wlp);
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                // Back and outside touches close the link dialog; the retry dialog below disables
                // both.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);


                // TermsClickListener receives the checkbox; what it checks before proceeding lives
                // in that class.
                confirmBtn.setOnClickListener(new TermsClickListener(HFCUserRecipientsActivity.this, checkBoxTerms));

                cancelBtn.setOnClickListener(new UserRecipientsDismissListener(HFCUserRecipientsActivity.this));

                // The checkbox text is filled after show(); the spans below still apply because
                // they only change the text of an existing view.
                dialog.show();


                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append("I agree to ");
                builder.append("Terms and Conditions");

                // The span range is the last 20 characters: total length 31 minus 20 gives start
                // 11, so it covers exactly "Terms and Conditions".
                builder.setSpan(
                        new WebsiteLinkSpan3(HFCUserRecipientsActivity.this, checkBoxTerms), //Span to add
                        builder.length() - "Terms and Conditions".length(), //Start of the span (inclusive)
                        builder.length(),//End of the span (exclusive)
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                builder.setSpan(
                        new ForegroundColorSpan(getResources().getColor(R.color.theme_color_9)),
                        builder.length() - "Terms and Conditions".length(),
                        builder.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                checkBoxTerms.setText(builder);
                // LinkMovementMethod is required for the clickable span to receive taps; without
                // it, tapping the text would only toggle the checkbox.
                checkBoxTerms.setMovementMethod(LinkMovementMethod.getInstance());


                return true;
            // De-link: a confirmation dialog whose cancel button is hidden, so it closes through
            // confirm, back or an outside touch.
            case R.id.menu_item_delink:

                AlertDialog.Builder mBuilder2 = new AlertDialog.Builder(HFCUserRecipientsActivity.this);
                LayoutInflater inflater2 = getLayoutInflater();
                View dialogLayout2 = inflater2.inflate(R.layout.dialog_view_confirmation, null);

                TextView d_main_title2 = (TextView) dialogLayout2.findViewById(R.id.title);
                TextView confirmText2 = (TextView) dialogLayout2.findViewById(R.id.summary);
                TextView confirmBtn2 = (TextView) dialogLayout2.findViewById(R.id.action_ok);
                TextView cancelBtn2 = (TextView) dialogLayout2.findViewById(R.id.action_cancel);

                UiHelper.setThreeTexts("De-Link my phone number from PESALINK?", confirmText2, d_main_title2, "DELINK PESALINK", confirmBtn2, "DELINK");
                // The cancel button still gets a typeface and a listener below, although it is
                // hidden.
                cancelBtn2.setVisibility(View.GONE);

                d_main_title2.setTypeface(regularTypeface);
                confirmText2.setTypeface(lightTypeface);
                confirmBtn2.setTypeface(mediumTypeface);
                cancelBtn2.setTypeface(mediumTypeface);

                // Uses the default dialog theme, unlike the link dialog's Holo light wrapper.
                dialog = UiHelper.createLineSpacedDialog(confirmText2, 0, (float) 1.3, mBuilder2, dialogLayout2);

                Window window2 = dialog.getWindow();
                WindowManager.LayoutParams wlp2 = dialog.getWindow().getAttributes();
                wlp2.gravity = Gravity.CENTER;
                window2.setAttributes(wlp2);
                window2.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);


                // Confirm hands over to UserRecipientsDismissListener2 with this activity.
                confirmBtn2.setOnClickListener(new UserRecipientsDismissListener2(HFCUserRecipientsActivity.this));
                cancelBtn2.setOnClickListener(new DismissClickListener6(HFCUserRecipientsActivity.this));

                dialog.show();

                return true;
            // Unknown items return false so the framework or fragments may handle them.
            default:
                return false;
        }
    }

    // method to customize tabs.
    public LinearLayout customizeTab(final int tabposition) {
        // Position 0 gets BENEFICIARIES; every other position gets NEW.
        final String tabtitle = getTabTitle(tabposition); // calling method to get the title
        final int visibility;
        // Only the first tab starts with its separator and dropdown visible; onTabChanged moves
        // them later as pages change.
        if (tabposition != 0)// only the first tab shows the separator and dropdown
            visibility = View.INVISIBLE;
        else
            visibility = View.VISIBLE;

        // the tab view created by the sliding tab layout
        final LinearLayout tabView = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tabposition);
        // Relies on the custom tab layout hfc_tab_view_paybill, which contains text1, separator
        // and image_dropdown; a tab without them would throw here.
        TextView tabTextView = (TextView) tabView.findViewById(android.R.id.text1);
        TextView separatorView = (TextView) tabView.findViewById(R.id.separator);
        ImageView imageDropdown = (ImageView) tabView.findViewById(R.id.image_dropdown);
        separatorView.setVisibility(visibility);
        imageDropdown.setVisibility(visibility);
        //apply on touch to the tabs
        tabTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // forward the touch event to the action tab's view
                tabView.onTouchEvent(event);
                // Returning false leaves the touch unconsumed, so the text view's own handling
                // still runs after the tab view has received the event.
                return false; // notify android that we didn't handle the touch event
            }
        });
        // set the text of the text view
        tabTextView.setText(tabtitle);
        tabTextView.setTypeface(lightTypeface);
        return tabView;
    }


    /**
     * Builds pages lazily from tabTitles, which holds two titles in every flow, so there are two
     * pages. The page contents depend on flowType.
     */
    public class RecipientsPagerAdapter extends FragmentPagerAdapter {

        public RecipientsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Count follows tabTitles, so tabTitles must be filled before this adapter is attached
            // to the pager.
            return tabTitles.size();
        }


        /**
         * Called by the FragmentPagerAdapter when a page's fragment does not exist yet in the
         * fragment manager.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // flowType 9: SessionState on page 0 and LoanStatusFragment on page 1. Any other flow:
            // BillerAccountsFragment2 and a TransferFragment.
            if (flowType == 9) {
                if (position == 0) {
                    fragment = SessionState.newInstance();
                } else {
                    // Clears LoanStatusFragment's static recipient, account and token fields
                    // before building it, so no recipient chosen earlier stays in them.
                    LoanStatusFragment.currency = AppConstants.KENYA_CURRENCY;
                    LoanStatusFragment.presetAccount = 0;
                    LoanStatusFragment.recipientAccount = "";
                    LoanStatusFragment.recipientName = "";
                    LoanStatusFragment.cachedToken = "";
                    MvisaServiceActivity.serviceType = "MVISASEND";

                    fragment = new LoanStatusFragment();
                }
                return fragment;
            } else {
                // Page 0 is given an empty arguments Bundle.
                if (position == 0) {
                    fragment = new BillerAccountsFragment2();
                    Bundle args = new Bundle();
                    fragment.setArguments(args);
                } else {
                    // Same clearing for TransferFragment's static recipient fields before the form
                    // is created.
                    TransferFragment.intermediaryBank = null;
                    TransferFragment.recipientName = "";
                    TransferFragment.recipientAccount = "";
                    TransferFragment.recipientAddress = "";
                    TransferFragment.recipientCity = "";

                    // The four arguments are passed as given; their meaning is defined in
                    // TransferFragment.newInstance.
                    fragment = TransferFragment.newInstance(3, 0, AppConstants.KENYA_CURRENCY, 1);
                }
                return fragment;
            }
        }

        @Override
        public float getPageWidth(int position) {
            // 1f makes each page exactly as wide as the pager, so only one page shows at a time.
            return 1f;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return getTabTitle(position);
        }

        /**
         * Sets the class loader on a restored fragment's saved state Bundle before that state is
         * read.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass either reuses the fragment already in the fragment manager or creates
            // it through getItem.
            Object fragment = super.instantiateItem(container, position);

            // A Bundle uses its class loader to rebuild stored Parcelable objects. Setting the
            // fragment class's loader lets app classes be found when the state is unpacked.
            try {
                // read the fragment's saved state bundle through reflection
                Field field = Fragment.class.getDeclaredField("mSavedFragmentState");
                // The field is private in Fragment, so it must be made accessible before get().
                // Any failure, such as the field not existing, is swallowed and the fragment is
                // returned unchanged.
                field.setAccessible(true);
                // A fragment created fresh has no saved state, so null is skipped.
                Bundle savedState = (Bundle) field.get(fragment);
                if (savedState != null)
                    savedState.setClassLoader(Fragment.class.getClassLoader());
            } catch (Exception e) {
                //do nothing
            }
            return fragment;
        }
    }// pager adapter ends

    /**
     * Stores the given value as the PIN and then starts the link or de-link request chosen by
     * requestCode.
     */
    public void startPinTask(String pin, int requestCode) {
        this.pin = pin;


        // Both tasks run on the thread pool executor, so they can run alongside the recipient load
        // instead of waiting behind it.
        PesalinkLinkTask task = new PesalinkLinkTask(requestCode);
        int sdkVersion = Build.VERSION.SDK_INT;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Like startPinTask but keeps the pin already in the field; proceedWithPasscode sets it from
     * the session first.
     */
    @TargetApi(11)
    public final void runLinkTask(int requestCode) {
        PesalinkLinkTask task = new PesalinkLinkTask(requestCode);
        int sdkVersion = Build.VERSION.SDK_INT;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Handles the return from PasscodeActivity for request codes 722 and 723. All other codes go
     * to the superclass, so fragment results still arrive.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 722 || requestCode == 723) {
            // app may be null if this result arrives before onCreate has assigned it.
            if (app == null)
                app = (MyApplication) this.getApplication();

            if (resultCode == Activity.RESULT_OK) {
                // The value of app.getSelectedAccount() becomes the PIN. A cancelled result, or a
                // null or empty value, starts no request.
                if (app != null && app.getSelectedAccount() != null && app.getSelectedAccount().length() > 0) {
                    startPinTask(app.getSelectedAccount(), requestCode);
                }
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * One-button result dialog with the given title, message and button text; it can be dismissed
     * by back or an outside touch.
     */
    public final void showResultDialog(String title, String message, String button) {
        int sdkVersion = Build.VERSION.SDK_INT;
        ContextThemeWrapper ctw = new ContextThemeWrapper(HFCUserRecipientsActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(ctw);

        LayoutInflater inflater = getLayoutInflater();
        // Uses the same results layout as showRetryDialog, with the cancel button hidden here.
        View dialogLayout = inflater.inflate(R.layout.dialog_view_results, null);

        TextView d_main_title = (TextView) dialogLayout.findViewById(R.id.title);
        TextView confirmText = (TextView) dialogLayout.findViewById(R.id.summary);
        TextView confirmBtn = (TextView) dialogLayout.findViewById(R.id.action_ok);
        TextView cancelBtn = (TextView) dialogLayout.findViewById(R.id.action_cancel);

        UiHelper.setThreeTexts(message, confirmText, d_main_title, title, confirmBtn, button);
        cancelBtn.setVisibility(View.GONE);

        d_main_title.setTypeface(regularTypeface);
        confirmText.setTypeface(lightTypeface);
        confirmBtn.setTypeface(mediumTypeface);
        cancelBtn.setTypeface(mediumTypeface);

        dialog = UiHelper.createLineSpacedDialog(confirmText, 0, (float) 1.3, mBuilder, dialogLayout);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // The single button's handling lives in DismissDialogListener9.
        confirmBtn.setOnClickListener(new DismissDialogListener9(HFCUserRecipientsActivity.this));

        dialog.show();
    }

    /**
     * Two-button dialog shown after a failed link or de-link request. RETRY repeats the same
     * request with the same requestCode; CANCEL only closes it.
     */
    public final void showRetryDialog(String title, String message, final int requestCode) {
        int sdkVersion = Build.VERSION.SDK_INT;
        ContextThemeWrapper ctw = new ContextThemeWrapper(HFCUserRecipientsActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(ctw);

        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_view_results, null);

        TextView d_main_title = (TextView) dialogLayout.findViewById(R.id.title);
        TextView confirmText = (TextView) dialogLayout.findViewById(R.id.summary);
        TextView confirmBtn = (TextView) dialogLayout.findViewById(R.id.action_ok);
        TextView cancelBtn = (TextView) dialogLayout.findViewById(R.id.action_cancel);

        // The confirm button is always labelled RETRY, whatever the caller passes.
        UiHelper.setThreeTexts(message, confirmText, d_main_title, title, confirmBtn, "RETRY");
        cancelBtn.setText("CANCEL");

        d_main_title.setTypeface(regularTypeface);
        confirmText.setTypeface(lightTypeface);
        confirmBtn.setTypeface(mediumTypeface);
        cancelBtn.setTypeface(mediumTypeface);

        dialog = UiHelper.createLineSpacedDialog(confirmText, 0, (float) 1.3, mBuilder, dialogLayout);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Not cancelable, so the user must choose RETRY or CANCEL.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Both handlers dismiss through the shared dialog field, which still points at this dialog
        // unless another dialog was built meanwhile.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Retrying goes back through the PIN check, so an empty session PIN reopens the
                // passcode screen.
                proceedWithPasscode(HFCUserRecipientsActivity.this, requestCode);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Reuses a PIN saved in the session after an earlier successful request. Otherwise it opens
     * PasscodeActivity, and the flow resumes in onActivityResult with the same requestCode.
     */
    public static void proceedWithPasscode(HFCUserRecipientsActivity activity, final int requestCode) {
        // Calls equals on savedPin, so savedPin must not be null here.
        if (!activity.app.getSession().savedPin.equals("")) {
            activity.pin = activity.app.getSession().savedPin;
            activity.runLinkTask(requestCode);
        } else {
            // The request code must be 722 or 723 for onActivityResult to continue the flow; other
            // codes fall through to the superclass.
            Intent i = new Intent(activity, PasscodeActivity.class);
            activity.startActivityForResult(i, requestCode);
            activity.overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        }
    }

    /**
     * Fetches and parses the saved recipients in the background, then fills the shared list and
     * builds tabs and pages on the UI thread.
     */
    public class LoadRecipientsTask extends AsyncTask<String, Integer, Boolean> {

        public ProgressDialog progressDialog;
        /**
         * Filled in doInBackground and read in onPostExecute; AsyncTask makes the background
         * writes visible to onPostExecute.
         */
        public ArrayList<ListItem> items = new ArrayList<ListItem>();

        protected void onPreExecute() {
            // Clearing here means a reused task object would not keep entries from an earlier run.
            items.clear();

            progressDialog = new ProgressDialog(HFCUserRecipientsActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

        }

        /**
         * Returns false when an exception is caught and null otherwise. A response with a status
         * other than 1 returns null with an empty list and no error dialog.
         */
        protected Boolean doInBackground(String... parms) {
            // The session is loaded first because the request below reads its phone number and
            // country code.
            BankHelper.loadUserSession(HFCUserRecipientsActivity.this, app);

            try {
                String installationId = InstallationId.getInstallationId(HFCUserRecipientsActivity.this);
                String subscriberId = AppUtils.getSubscriberIdentifier(HFCUserRecipientsActivity.this, app);
                AesCipher cipher = new AesCipher(app, true);

                // The phone number is passed for four separate parameters of the fetch request.
                JSONObject response = ServiceRequests.fetchBeneficiaries(HFCUserRecipientsActivity.this, cipher, app, "FTFETCHUSERRECIFT", installationId, subscriberId, app.getSession().phoneNumber, app.getSession().phoneNumber, app.getSession().phoneNumber,
                        app.getSession().phoneNumber, "", app.getSession().countryCode, transferType);
                int status = response.getInt("status");

                // Only status 1 fills the list and updates the PESALINK registration flag; any
                // other status leaves both unchanged.
                if (status == 1) {
                    JSONArray receArray = response.getJSONArray("userrec");
                    // Walks the array from the end and inserts each item at index 0, so the final
                    // order matches the response. Example: [A, B, C] builds [C], then [B, C], then
                    // [A, B, C].
                    for (int i = receArray.length() - 1; i >= 0; i--) {
                        JSONObject rece = receArray.getJSONObject(i);
                        long id = rece.getLong("id");
                        String name = rece.getString("name").trim();
                        String acc = rece.getString("acc").trim();

                        // Splits on a literal asterisk. tags[0] is the record kind and tags[1] the
                        // display title; a name without an asterisk gives one tag, leaving only
                        // the account set.
                        String[] tags = name.split("\\*");

                        // Each record becomes an item carrying its account. The record id goes
                        // into dueTime, and the raw tags are kept on the item.
                        ListItem ti = new ListItem(1, "", acc);

                        ti.dueTime = id;
                        ti.tags = tags;
                        // Split never returns null, so the check that matters is at least two
                        // tags. With fewer, the item keeps an empty title and no account details.
                        if (tags != null && tags.length > 1) {

                            String initialTag = tags[0].trim();
                            ti.title = tags[1].trim();
                            String recipientName = ti.title;
                            // Nickname defaults to the title, captured before recipientName is
                            // overwritten from tags[3].
                            String recipientNickname = recipientName;
                            String recipientAcc;
                            String recipientAccountType = "";


                            // PESALINK kinds need at least five tags: account at index 2, name at
                            // 3, optional nickname at 8. All three mark the item selected; only
                            // PLNKA2P also marks it saved.
                            if (initialTag.equals("PLNKA2A") || initialTag.equals("PLNKA2P") || initialTag.equals("PLNKA2C")) {

                                if (tags.length > 4) {
                                    recipientAcc = tags[2].trim();
                                    recipientName = tags[3].trim();
                                    // Example: nine or more tags take the nickname from tags[8];
                                    // with exactly five to eight it stays the title.
                                    if (tags.length > 8)
                                        recipientNickname = tags[8].trim();


                                    ServiceItem accountTo = new ServiceItem(recipientName, recipientNickname, "", recipientAcc, "", "", 1, "");
                                    ti.fromAccount = accountTo;
                                    ti.selected = true;

                                    if (initialTag.equals("PLNKA2P"))
                                        ti.saved = true;

                                }
                            } else if (initialTag.equals("RTGS")) {

                                // RTGS reads the same fields as PESALINK plus an optional account
                                // type from tags[9]; without it the type stays empty.
                                if (tags.length > 4) {
                                    recipientAcc = tags[2].trim();
                                    recipientName = tags[3].trim();
                                    if (tags.length > 8)
                                        recipientNickname = tags[8].trim();
                                    if (tags.length > 9)
                                        recipientAccountType = tags[9].trim();

                                    ServiceItem accountTo = new ServiceItem(recipientName, recipientNickname, recipientAccountType, recipientAcc, "", "", 1, "");
                                    ti.selected = true;
                                    ti.fromAccount = accountTo;
                                }
                            } else if (initialTag.equals("IFTMSISDN")) {


                                // Mobile-number records reuse the account as both nickname and
                                // account type, and are marked saved rather than selected.
                                if (tags.length > 4) {
                                    recipientAcc = tags[2].trim();
                                    recipientName = tags[3].trim();
                                    recipientNickname = recipientAcc;
                                    recipientAccountType = recipientAcc;


                                    ServiceItem accountTo = new ServiceItem(recipientName, recipientNickname, recipientAccountType, recipientAcc, "", "", 1, "");
                                    ti.saved = true;
                                    ti.fromAccount = accountTo;
                                }
                            } else if (initialTag.equals("MB2BB")) {
                                // biz to biz transfers

                                if (tags.length > 4) {
                                    // Same layout as RTGS, but a missing nickname or account type
                                    // falls back to the account instead of the title or an empty
                                    // string.
                                    recipientAcc = tags[2].trim();
                                    recipientName = tags[3].trim();

                                    if (tags.length > 8) {
                                        recipientNickname = tags[8].trim();
                                    } else {
                                        recipientNickname = recipientAcc;
                                    }

                                    if (tags.length > 9) {
                                        recipientAccountType = tags[9].trim();
                                    } else {
                                        recipientAccountType = recipientAcc;
                                    }

                                    ServiceItem accountTo = new ServiceItem(recipientName, recipientNickname, recipientAccountType, recipientAcc, "", "", 1, "");
                                    ti.selected = true;
                                    ti.fromAccount = accountTo;
                                }
                            } else if (initialTag.equals("SWIFT")) {

                                // SWIFT needs at least nine tags: indices 4 to 8 carry currency,
                                // product name, account type, intermediary account and
                                // intermediary name. Note and remarks at 9 and 10 are optional and
                                // default to empty.
                                if (tags.length > 8) {

                                    recipientAcc = tags[2].trim();
                                    recipientName = tags[3].trim();

                                    String userCcy = tags[4].trim();
                                    String productName = tags[5].trim();
                                    // tags[6] must be an integer; otherwise NumberFormatException
                                    // reaches the last catch and the whole load ends with false.
                                    int accType = Integer.parseInt(tags[6]);
                                    String intermAcc = tags[7].trim();

                                    String intermAccName = tags[8].trim();
                                    String note = tags.length > 9 ? tags[9].trim() : "";
                                    String remarks = tags.length > 10 ? tags[10].trim() : "";

                                    // fromAccount holds the recipient itself here, with the
                                    // account number also passed as the third argument.
                                    ServiceItem accountFrom = new ServiceItem(recipientName, recipientName, recipientAcc, recipientAcc, userCcy, productName, accType, "");
                                    ti.fromAccount = accountFrom;

                                    // SWIFT items are marked pending instead of selected or saved.
                                    ti.pending = true;

                                    // When the account type is not 1, the intermediary bank is
                                    // stored as toAccount; type 1 keeps no intermediary.
                                    if (accType != 1) {
                                        ServiceItem accountTo = new ServiceItem(intermAccName, intermAccName, intermAcc, intermAcc, userCcy, productName, 1, "");
                                        ti.toAccount = accountTo;
                                    }

                                    ti.note = note;
                                    ti.memo = remarks;
                                }

                            }

                        }
                        // Every record is added, including unknown kinds and ones with too few
                        // tags; those keep only their account, tags and possibly a title.
                        items.add(0, ti);
                    }

                    // message is read as an integer: 1 marks the number as registered, and any
                    // other integer marks it unregistered. A non-numeric message throws after the
                    // list is built, so the items are still shown but the result is false.
                    String message = response.getString("message");
                    int messageInt = Integer.parseInt(message);
                    if (messageInt == 1) {
                        TransferFragment.pesalinkRegistered = true;
                    } else {
                        TransferFragment.pesalinkRegistered = false;
                    }
                }
            } catch (IOException e) {
                // All three catch blocks log and return false, which makes onPostExecute show the
                // error dialog after building the tabs.
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>",e);
                return false;
            } catch (JSONException e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>",e);
                return false;
            } catch (Exception e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>",e);
                return false;
            }

            // The result is null on success and false after an exception; the tab setup runs
            // after both success and failure.
            return null;
        }

        /**
         * Always builds the tabs and pages, even after a failed load. The error dialog is shown
         * last so it appears on top of the built screen.
         */
        protected void onPostExecute(Boolean kk) {
            // Dismissal is wrapped because it can throw if the window is already gone, which must
            // not stop the tab setup below.
            try {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (Exception ex) {
            }

            // Flow types 7, 5, 6, 13 and 8 show only the fetched recipients. All others also list
            // the user's own accounts.
            switch (flowType) {
                case 7:
                case 5:
                case 6:
                case 13:
                case 8:

                    // The static list is replaced, not appended to, so repeated loads do not
                    // duplicate entries.
                    BillerAccountsFragment2.filteredItems.clear();
                    BillerAccountsFragment2.filteredItems.addAll(items);

                    break;
                default:
                    BillerAccountsFragment2.filteredItems.clear();
                    BillerAccountsFragment2.filteredItems.addAll(items);

                    ListItem temp;
                    // Own accounts are added only when the user has at least two. With one, that
                    // account would be the only place to send to, so nothing is added.
                    if (app.getSession().bankAccounts.size() > 1) {
                        for (HashMap<String, String> map : app.getSession().bankAccounts) {
                            final String recipientName = map.get("accName").trim();
                            String recipientAcc = map.get("accNum").trim();

                            temp = new ListItem(1, recipientName, recipientAcc);
                            temp.cancelled = true;
                            // Each own account is inserted at the top and marked cancelled.
                            // Example: session accounts [X, Y] give [Y, X, ...recipients].
                            BillerAccountsFragment2.filteredItems.add(0, temp);
                        }
                    }

                    break;
            }


            // The tab strip becomes visible only now that the pages are about to exist.
            tabLayout.setVisibility(View.VISIBLE);
            tabTitles.clear();

            // Every branch adds the same two titles, so the pager always has two pages whichever
            // flow is active.
            switch (flowType) {
                case 7:
                case 5:
                case 6:
                case 13:
                case 8:
                case 4:
                    tabTitles.add("BENEFICIARIES");
                    tabTitles.add("NEW");
                    break;
                case 9:
                    tabTitles.add("BENEFICIARIES");
                    tabTitles.add("NEW");
                    break;
                default:
                    if (app.getSession().bankAccounts.size() > 1
                            || !BillerAccountsFragment2.filteredItems.isEmpty()) {
                        tabTitles.add("BENEFICIARIES");
                        tabTitles.add("NEW");
                    } else {
                        tabTitles.add("BENEFICIARIES");
                        tabTitles.add("NEW");
                    }
                    break;
            }

            // A new adapter is built on each load, after tabTitles is filled, so getCount already
            // returns 2.
            pagerAdapter = new RecipientsPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);


            // The custom tab layout must provide text1, separator and image_dropdown, which
            // customizeTab and onTabChanged look up.
            tabLayout.setCustomTabView(R.layout.hfc_tab_view_paybill, android.R.id.text1);
            tabLayout.setBackgroundResource(android.R.color.white);
            tabLayout.setContentDescription(0, getTabTitle(0));

            getResources();
            // A transparent indicator hides the underline; onTabChanged marks the selected tab
            // with its separator and dropdown instead.
            tabLayout.setSelectedIndicatorColors(ContextCompat.getColor(HFCUserRecipientsActivity.this, android.R.color.transparent));
            tabLayout.setDistributeEvenly(true);

            // set the viewPager
            tabLayout.setViewPager(viewPager);
            tabLayout.setOnPageChangeListener(new AccessiblePageListener(HFCUserRecipientsActivity.this));


            // customizeTab looks up each tab view by index inside the tab layout, so it runs after
            // setViewPager here.
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                customizeTab(i);
            }

            // The pager gets its own page-change listener in addition to the one set on the tab
            // layout above.
            viewPager.setOnPageChangeListener(new PageChangeListener(HFCUserRecipientsActivity.this));


            // An empty list opens the new-transfer page. Otherwise the pager steps to page 1 and
            // back to 0; ViewPager only reports a change of page, so this makes the listener see
            // page 0 being selected.
            if (BillerAccountsFragment2.filteredItems.isEmpty()) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(1);
                viewPager.setCurrentItem(0);
            }
            UiHelper.setPagingEnabled(viewPager, true);


            // Applies the flag set during parsing; if the menu has not been created yet,
            // onCreateOptionsMenu applies it later.
            if (TransferFragment.pesalinkRegistered) {
                updateMenuItems(HFCUserRecipientsActivity.this, true);
            } else {
                updateMenuItems(HFCUserRecipientsActivity.this, false);
            }

            // Only an explicit false means an exception occurred; the null returned on success
            // shows no dialog.
            if (Boolean.FALSE.equals(kk))
                showResultDialog("Oops", "An error occurred during processing of your request", "OKAY");

        }//post execute ends

    }

    /**
     * Sends the PESALINK link or de-link request with the current pin. On success it saves that
     * pin in the session and swaps the menu items; on failure it offers a retry.
     */
    public class PesalinkLinkTask extends AsyncTask<String, Integer, Boolean> {

        public ProgressDialog progressDialog;
        public String message;
        public int status;
        public int requestCode;

        /**
         * The progress dialog is created here on the calling thread, which is the UI thread for
         * every caller shown.
         */
        public PesalinkLinkTask(int requestCode) {
            this.progressDialog = new ProgressDialog(HFCUserRecipientsActivity.this);
            this.requestCode = requestCode;
        }

        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.setMessage("Processing...");
            progressDialog.show();

        }

        /**
         * Always returns null; the outcome travels in the status and message fields, which
         * onPostExecute reads.
         */
        protected Boolean doInBackground(final String... args) {
            try {

                // Request code 723 sends PLNKDLNK; every other code, including 722, sends PLNKREG.
                String actionType = "PLNKREG";

                if (requestCode == 723)
                    actionType = "PLNKDLNK";
                // The timestamp token is generated with the same cipher instance used for the
                // request.
                AesCipher cipher = new AesCipher(app, true);
                String tokenToSend = AppUtils.generateTimestampToken(cipher);
                String installationId = InstallationId.getInstallationId(HFCUserRecipientsActivity.this);
                String subscriberId = AppUtils.getSubscriberIdentifier(HFCUserRecipientsActivity.this, app);

                // Uses the installation and subscriber ids stored in the session, with a zero
                // amount and the default account number.
                JSONObject head = ApiClient.sendTransfer(HFCUserRecipientsActivity.this, cipher, app, actionType, app.getSession().installationId, app.getSession().subscriberId, app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"), pin, app.getSession().phoneNumber, 0.0, "", 1, tokenToSend, "", "", "", transferType);

                // On any exception status keeps its default of 0, so onPostExecute shows the retry
                // dialog with the generic error message.
                status = head.getInt("status");
                message = head.getString("message");
            } catch (IOException ex) {
                UiHelper.logConcatException("APP7>>>>>>>>>>>>>>>>>>>>>>>>>>",ex);
                message = "An error occurred during processing of your request";
            } catch (JSONException e) {
                UiHelper.logConcatException("APP8>>>>>>>>>>>>>>>>>>>>>>>>>>",e);
                message = "An error occurred during processing of your request";
            } catch (Exception e) {
                UiHelper.logConcatException("APP9>>>>>>>>>>>>>>>>>>>>>>>>>>",e);
                message = "An error occurred during processing of your request";
            }


            return null;
        }

        /**
         * The whole body is wrapped so a failure, such as showing a dialog after the activity has
         * closed, is silently ignored.
         */
        protected void onPostExecute(final Boolean success) {

            try {
                progressDialog.dismiss();


                // Status 1 shows the server message as a success. Any other status, including 0
                // after an exception, shows a retry dialog for the same request code.
                if (status == 1) {
                    showResultDialog("Success", message, "OKAY");
                } else {
                    showRetryDialog("Oops", message, requestCode);
                }

                // The pin is saved only after success, so the next request through
                // proceedWithPasscode skips the passcode screen.
                if (status == 1) {
                    app.getSession().savedPin = pin;
                    app.restartTimer();

                    // After a de-link (723) the link item is shown; after a link the de-link item
                    // is shown.
                    if (requestCode == 723)
                        updateMenuItems(HFCUserRecipientsActivity.this, false);
                    else
                        updateMenuItems(HFCUserRecipientsActivity.this, true);
                }
            } catch (Exception e) {
            }

        }//post execute ends

    }

    /**
     * A true argument shows the de-link item and hides link; false does the reverse. Calls made
     * before onCreateOptionsMenu find null items and change nothing.
     */
    public static void updateMenuItems(HFCUserRecipientsActivity activity, boolean isDelink) {
        if (activity.delinkMenuItem != null && activity.linkMenuItem != null) {
            if (isDelink) {
                activity.delinkMenuItem.setVisible(true);
                activity.linkMenuItem.setVisible(false);
            } else {
                activity.delinkMenuItem.setVisible(false);
                activity.linkMenuItem.setVisible(true);
            }
        }
    }

    /**
     * Both stay null until onCreateOptionsMenu runs, which updateMenuItems checks before using
     * them.
     */
    public MenuItem delinkMenuItem;
    public MenuItem linkMenuItem;
}
