/*
 * Shows a two-page loan and deposit calculator screen and lets the user link or delink their phone
 * number through the options menu. On creation it checks the contacts permission. Once that
 * permission is granted, or if it is already held, LoadRecipientsTask fetches the user's saved
 * recipients in the background, parses them into ListItem objects and fills
 * RecipientListFragment.visibleRecipients; show() then builds the pager, tabs and page listeners.
 * Link requests reach LinkRequestTask either through launchLinkFlow with a saved PIN or after
 * PasscodeActivity returns to onActivityResult with code 722 or 723, where 723 selects delinking.
 * State shared across these steps includes the static transferType, the single dialog field,
 * selectedAccountNumber and the TransferState registration flag, which decides which menu item is
 * visible.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

import app.ui.AmountEntryFragment;
import app.ui.ApiClient;
import app.ui.ServiceRequests;
import app.ui.AppUtils;
import app.ui.ServiceItem;
import app.ui.CalculatorDismissListener;
import app.ui.CalculatorLaunchListener;
import app.ui.CalculatorPageChangeListener;
import app.ui.CalculatorsPageChangeListener;
import app.ui.AppConstants;
import app.ui.DismissDialogListener;
import app.ui.DismissDialogListener5;
import app.ui.ListItem;
import app.ui.RecipientListFragment;
import app.ui.TermsCheckListener;
import app.ui.TransferState;
import app.ui.WebsiteLinkSpan;

import com.renlelix.contacts.ContactsListFragment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import widget.SlidingTabLayout;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class CalculatorsActivity extends AppCompatActivity implements ActionBar.TabListener, ContactsListFragment.ContactsListener {
    public MyApplication app;
    /**
     * Passed as the last argument of both server calls through getInitialTab; it starts at 1 and
     * no method here changes it.
     */
    public int initialTab = 1;
    public ActionBar actionBar;
    /**
     * Page indexes in the pager: page 0 is LOAN and page 1 is DEPOSIT, matching the order show()
     * adds the tab titles.
     */
    private final static int DEPOSIT_TAB = 1;
    private final static int LOAN_TAB = 0;
    /**
     * Page that navigateBack returns to when the user presses back on the DEPOSIT page.
     */
    public int homeTab = LOAN_TAB;
    /**
     * Holds a color resource id, not a resolved color; onCreate resolves it with
     * ContextCompat.getColor.
     */
    public int statusBarColor;
    public int toolbarBackground;
    public Typeface lightTypeface,mediumTypeface,regularTypeface;
    public TabPagerAdapter pagerAdapter;
    /**
     * Every dialog this activity builds is stored here, so whichever dialog was shown last is the
     * one the retry dialog's buttons dismiss.
     */
    public AlertDialog dialog;
    public ViewPager viewPager;
    public SlidingTabLayout slidingTabs = null;
    /**
     * Drives TabPagerAdapter.getCount, so the pager has no pages until show() fills this list with
     * two titles.
     */
    public ArrayList<String> tabTitles = new ArrayList<String>();
    /**
     * Account or PIN value that LinkRequestTask sends; set by launchLinkFlow or startLinkRequest
     * just before the task runs.
     */
    public String selectedAccountNumber = "";
    /**
     * Both are null until onCreateOptionsMenu runs, and setLinkMenuVisible does nothing while
     * either one is null.
     */
    public MenuItem linkMenuItem,delinkMenuItem;
    /**
     * Static selector read by LoadRecipientsTask: 7 picks the SWIFT fetch code, 5, 6 and 8 pick
     * the EFT code, and 5 to 8 also skip adding the user's own accounts to the list.
     */
    public static int transferType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbarBackground = android.R.color.transparent;
        statusBarColor = R.color.darker_shade_tint;
        // On Lollipop and later, the window must be flagged to draw system bar backgrounds before
        // setStatusBarColor has any effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, statusBarColor));
        }
        this.setContentView(R.layout.calculators_accounts_activity);

        lightTypeface = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Light.ttf");
        regularTypeface = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Regular.ttf");
        mediumTypeface = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Medium.ttf");

        app = (MyApplication) getApplication();

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        TextView toolbarTitleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitleView.setTypeface(lightTypeface);
        toolbarTitleView.setText("Calculators");
        toolbar.setBackgroundResource(toolbarBackground);
        this.setSupportActionBar(toolbar);
        actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setTitle("Account Transfer");


        final RelativeLayout fragmentHolder = (RelativeLayout) this.findViewById(R.id.fragment_holder);
        final RelativeLayout mainContent = (RelativeLayout) this.findViewById(R.id.main_content);
        final LinearLayout header = (LinearLayout) this.findViewById(R.id.header);
        this.viewPager = (ViewPager) this.findViewById(R.id.view_pager);

        slidingTabs = (SlidingTabLayout) this.findViewById(R.id.sliding_tabs);

        // Tabs stay hidden until show() runs after the recipient load, so no tabs appear before
        // their pages exist.
        slidingTabs.setVisibility(View.GONE);

        // Starts the recipient load now, or after the permission result arrives in
        // onRequestPermissionsResult.
        requestContactsAndLoad();

        AppUtils.logEvent(this,"calculator_activity");

    }

    /**
     * Styles the first two tab containers inside the SlidingTabLayout strip, which must already
     * hold them, as show() arranges through setViewPager. Both titles stay white and both
     * drop-down images stay hidden; only the separator moves. Position 0 shows the first
     * separator, while 1 or any other value shows the second.
     */
    public static void updateTabStyles(CalculatorsActivity activity, int position) {
        LinearLayout v1,v2;
        ViewGroup vg = (ViewGroup) activity.slidingTabs.getChildAt(0);
        v1 = (LinearLayout) vg.getChildAt(0);
        v2 = (LinearLayout) vg.getChildAt(1);
        TextView tab1 = (TextView)v1.findViewById(android.R.id.text1);
        TextView tab2 = (TextView)v2.findViewById(android.R.id.text1);
        TextView sep1 = (TextView)v1.findViewById(R.id.separator);
        TextView sep2 = (TextView)v2.findViewById(R.id.separator);
        ImageView dropDown1 = (ImageView)v1.findViewById(R.id.image_dropdown);
        ImageView dropDown2 = (ImageView)v2.findViewById(R.id.image_dropdown);

        sep1.setBackgroundResource(R.color.theme_color_2);
        sep2.setBackgroundResource(R.color.theme_color_2);
        dropDown1.setColorFilter(activity.getResources().getColor(R.color.theme_color_2));
        dropDown2.setColorFilter(activity.getResources().getColor(R.color.theme_color_2));
        switch (position){
            case LOAN_TAB:
                tab1.setTextColor(ContextCompat.getColor(activity, R.color.color_white));
                tab2.setTextColor(ContextCompat.getColor(activity,R.color.color_white));
                dropDown2.setVisibility(View.INVISIBLE);
                dropDown1.setVisibility(View.INVISIBLE);
                sep1.setVisibility(View.VISIBLE);
                sep2.setVisibility(View.INVISIBLE);

                break;
            case DEPOSIT_TAB:
                tab1.setTextColor(ContextCompat.getColor(activity, R.color.color_white));
                tab2.setTextColor(ContextCompat.getColor(activity, R.color.color_white));
                dropDown2.setVisibility(View.INVISIBLE);
                dropDown1.setVisibility(View.INVISIBLE);
                sep1.setVisibility(View.INVISIBLE);
                sep2.setVisibility(View.VISIBLE);

                break;
            default:
                tab1.setTextColor(ContextCompat.getColor(activity,R.color.color_white));
                tab2.setTextColor(ContextCompat.getColor(activity,R.color.color_white));
                dropDown2.setVisibility(View.INVISIBLE);
                dropDown1.setVisibility(View.INVISIBLE);
                sep1.setVisibility(View.INVISIBLE);
                sep2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Styles the tab container that the sliding tab strip already created at this position. Only
     * position 0 starts with its separator and drop-down visible. Example: position 1 gets both
     * views INVISIBLE and the title "DEPOSIT" from getTabTitle.
     */
    public LinearLayout createTabView(final int position) {
        final String tabTitle = getTabTitle(position);
        LinearLayout tabContainer;
        ViewGroup vg;
        TextView tv;
        TextView sep;
        ImageView img;
        // Tab 0 is the only tab whose separator and drop-down start out shown.
        int visibility = position == 0 ? View.VISIBLE : View.INVISIBLE;
        vg = (ViewGroup) slidingTabs.getChildAt(0);
        tabContainer = (LinearLayout) vg.getChildAt(position);
        tv = (TextView)tabContainer.findViewById(android.R.id.text1);
        sep = (TextView)tabContainer.findViewById(R.id.separator);
        img = (ImageView)tabContainer.findViewById(R.id.image_dropdown);
        sep.setVisibility(visibility);
        img.setVisibility(visibility);
        final LinearLayout finalTabContainer = tabContainer;
        // forward touches on the title to the whole tab
        tv.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        LinearLayout lv = finalTabContainer;
                        lv.onTouchEvent(event);

                        // Returning false after forwarding lets the title view go on with its own
                        // handling of the same event.
                        return false;
                    }
                });

        tv.setText(tabTitle);
        tv.setTypeface(lightTypeface);

        return tabContainer;
    }



    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void executeLinkRequest(int code) {
        LinkRequestTask evt = new LinkRequestTask(code);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            evt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else
            evt.execute();
    }

    public static int getInitialTab(CalculatorsActivity standingOrdersActivity){
        return standingOrdersActivity.initialTab;
    }

    @Override
    public void onListCleared() {

    }

    @Override
    public void onNewTransferRequested() {
        FundsTransferActivity.selection = AppConstants.noSelection;
        FundsTransferActivity.referenceId = 0L;
        FundsTransferActivity.serviceType = 4;

        Intent xfer = new Intent(this, FundsTransferActivity.class);
        startActivity(xfer);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pesalink, menu);
        linkMenuItem = menu.findItem(R.id.menu_item_link);
        delinkMenuItem = menu.findItem(R.id.menu_item_delink);
        setLinkMenuVisible(this, !TransferState.pesalinkRegistered);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                navigateBack();
                return true;

            case R.id.menu_item_link:
                // The link dialog is built only on Honeycomb and later; on older versions the case
                // breaks out and the method returns false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ContextThemeWrapper cw = new ContextThemeWrapper( this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar );
                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(cw);

                    final LayoutInflater inflater = getLayoutInflater();
                    final View view = inflater.inflate(R.layout.dialog_view_register, null);

                    final TextView titleView = (TextView) view.findViewById(R.id.title);
                    final TextView messageView = (TextView) view.findViewById(R.id.summary);
                    final TextView okButton = (TextView) view.findViewById(R.id.action_ok);
                    final TextView cancelButton = (TextView) view.findViewById(R.id.action_cancel);
                    final CheckBox termsCheck = (CheckBox) view.findViewById(R.id.checkbox_terms);


                    UiHelper.setThreeTexts( "Link my phone number on PESALINK", messageView, titleView, "LINK PESALINK", okButton, "LINK" );
                    cancelButton.setText( "CANCEL" );
                    titleView.setTypeface( regularTypeface );
                    messageView.setTypeface( lightTypeface );
                    okButton.setTypeface( regularTypeface );
                    cancelButton.setTypeface( regularTypeface );
                    termsCheck.setTypeface( lightTypeface );

                    dialog = UiHelper.createLineSpacedDialog( messageView, 0,1.3f, alertDialogBuilder, view);

                    final Window window = dialog.getWindow();
                    final WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

                    wmlp.gravity = Gravity.CENTER;
                    window.setAttributes(wmlp);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    // TermsCheckListener gets the checkbox, so the OK action can take its checked
                    // state into account.
                    okButton.setOnClickListener( new TermsCheckListener( this, termsCheck ) );
                    cancelButton.setOnClickListener(new DismissDialogListener(this));

                    dialog.show();

                    // adding clickable spans...
                    SpannableStringBuilder spanTermsText= new SpannableStringBuilder();
                    spanTermsText.append( "I agree to " );
                    spanTermsText.append( "Terms and Conditions" );
                    spanTermsText.setSpan( new WebsiteLinkSpan( this, termsCheck ), spanTermsText.length() - 20, spanTermsText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                    spanTermsText.setSpan(new ForegroundColorSpan( this.getResources().getColor(R.color.theme_color_9)),spanTermsText.length() - 20,spanTermsText.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    termsCheck.setText( spanTermsText );
                    // A LinkMovementMethod is needed for the clickable span inside the checkbox
                    // label to receive taps.
                    termsCheck.setMovementMethod( LinkMovementMethod.getInstance() );
                    return true;
                }
                break;

            case R.id.menu_item_delink:

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                final LayoutInflater inflater = getLayoutInflater();
                final View view = inflater.inflate(R.layout.dialog_view_confirmation, null);

                final TextView titleView = (TextView) view.findViewById(R.id.title);
                final TextView messageView = (TextView) view.findViewById(R.id.summary);

                final TextView okButton = (TextView) view.findViewById(R.id.action_ok);
                final TextView cancelButton = (TextView) view.findViewById(R.id.action_cancel);
                UiHelper.setThreeTexts( "De-Link my phone number from PESALINK?", messageView, titleView, "DELINK PESALINK", okButton, "DELINK" );
                // The delink confirmation shows only its OK button; the listener set on the hidden
                // cancel button below can never be triggered.
                cancelButton.setVisibility( View.GONE );
                titleView.setTypeface( regularTypeface );
                messageView.setTypeface( lightTypeface );
                okButton.setTypeface( mediumTypeface );
                cancelButton.setTypeface( mediumTypeface );


                dialog = UiHelper.createLineSpacedDialog( messageView, 0,1.3f, alertDialogBuilder, view);

                Window window = dialog.getWindow();
                WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

                wmlp.gravity = Gravity.CENTER;
                window.setAttributes(wmlp);
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                okButton.setOnClickListener(new CalculatorLaunchListener(this));
                cancelButton.setOnClickListener(new CalculatorDismissListener(this));
                dialog.show();

                return true;

        }

        return false;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        viewPager.setCurrentItem(tab.getPosition());

    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }
    @Override
    public void onBackPressed() {
        navigateBack();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 722 and 723 come back from PasscodeActivity through launchLinkFlow. The code is
        // passed on unchanged, so LinkRequestTask delinks for 723 and registers for 722.
        if (requestCode == 722 || requestCode == 723) {
            if (app == null) {
                app = (MyApplication) getApplication();
            }
            if (resultCode == RESULT_OK) {
                // A cancelled result, or an empty or null selected account, ends the flow with no
                // request and no message.
                if (app != null && app.getSelectedAccount() != null && app.getSelectedAccount().length() > 0) {
                    startLinkRequest(app.getSelectedAccount(), requestCode);
                }
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 7 is the one requestContactsAndLoad passes to requestPermissions. An empty
            // result array, which Android returns when the request is interrupted, is handled like
            // a denial and closes the activity.
            case 7: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LoadRecipientsTask evt = new LoadRecipientsTask();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        evt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else
                        evt.execute();
                } else {
                    finish();
                }
                return;
            }
        }
    }

    /**
     * Called once from onCreate; both branches end in LoadRecipientsTask, either now or from
     * onRequestPermissionsResult once the permission is granted.
     */
    public void requestContactsAndLoad() {
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted, request it
            ActivityCompat.requestPermissions(CalculatorsActivity.this,
                    new String[]{android.Manifest.permission.READ_CONTACTS}, 7);

        } else {
            // Permission has already been granted
            LoadRecipientsTask evt = new LoadRecipientsTask();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                evt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else
                evt.execute();
        }

    }

    /**
     * Both the toolbar's home button and the system back key come here. On the DEPOSIT page, back
     * moves the pager to homeTab (LOAN) instead of leaving; on any other page the default back
     * behavior runs.
     */
    public final void navigateBack() {
        int currentPageIndex = viewPager.getCurrentItem();

        if (currentPageIndex == DEPOSIT_TAB) {
            UiHelper.newBuilder(">>>>>>>>>.............").append( homeTab ).toString();
            viewPager.setCurrentItem( homeTab );
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Fetches the user's saved recipients and parses each one into a ListItem on a background
     * thread. On the UI thread it then publishes the list to
     * RecipientListFragment.visibleRecipients and calls show(). Any exception is logged and
     * swallowed, so show() runs even when the fetch fails.
     */
    public class LoadRecipientsTask extends AsyncTask<String, Void, Boolean> {
        public ProgressDialog progressDialog;
        public ArrayList<ListItem> recipients = new ArrayList<ListItem>();

        public LoadRecipientsTask() {
        }

        @Override
        public void onPreExecute() {
            // Clears the list so a reused task instance never keeps entries from an earlier run.
            recipients.clear();
            progressDialog = new ProgressDialog(CalculatorsActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

        }


        @Override
        public Boolean doInBackground(final String... params) {
            BankHelper.loadUserSession(CalculatorsActivity.this, app);
            AesCipher cc;
            JSONObject loginResponse;
            String transfType = "";

            try {

                // Picks the fetch code from the static transferType. Example: transferType 6 sends
                // "FTFETCHUSERRECEFT", and any value outside 5 to 8 sends "FTFETCHUSERREC".
                if(transferType == 7){
                    //SWIFT
                    transfType = "FTFETCHUSERRECSWFT";
                }else if (transferType == 5 || transferType == 6 || transferType == 8){
                    transfType = "FTFETCHUSERRECEFT";
                }else{
                    transfType = "FTFETCHUSERREC";
                }

                String instId = InstallationId.getInstallationId(CalculatorsActivity.this);
                String imsi = AppUtils.getSubscriberIdentifier(CalculatorsActivity.this, app);
                cc = new AesCipher(app, true);
                // The session phone number fills four argument slots; the last argument is
                // initialTab, read through getInitialTab.
                loginResponse = ServiceRequests.fetchBeneficiaries(CalculatorsActivity.this, cc, app, transfType, instId, imsi, app.getSession().phoneNumber, app.getSession().phoneNumber, app.getSession().phoneNumber, app.getSession().phoneNumber, "", app.getSession().countryCode, getInitialTab(CalculatorsActivity.this));


                int status = loginResponse.getInt("status");

                // Any status other than 1 leaves the list empty and leaves the registration flag
                // as it was.
                if (status == 1) {

                    JSONArray beneficiaries = loginResponse.getJSONArray("userrec");

                    // Walks the array backwards and inserts each item at index 0, so the final
                    // order matches the server order. Example: [a,b,c] becomes [c], then [b,c],
                    // then [a,b,c].
                    for (int i = beneficiaries.length() - 1; i >= 0; i--) {

                        JSONObject ben = beneficiaries.getJSONObject(i);
                        long id = ben.getLong("id");
                        String payeename = ben.getString("name").trim();
                        String acc = ben.getString("acc").trim();
                        // The name field is a '*'-separated record whose first part is the record
                        // type and second part is the title. A name with no '*' gives one part, so
                        // only the account number and id are set.
                        String[] tags = payeename.split("\\*");

                        ListItem recipient = new ListItem(1, "", acc);
                        // Keeps the server id in dueTime.
                        recipient.dueTime = id;

                        recipient.tags = tags;
                        if (tags != null) {
                                if (tags.length > 1) {
                                    String type = tags[0].trim();
                                    String title = tags[1].trim();
                                    recipient.title = title;
                                    // Both of these types read tags 2, 3, 8 and 9, so they need at
                                    // least 10 parts; shorter records keep only their title. Only
                                    // PLNKA2A and PLNKA2P records with enough parts are marked
                                    // selected, and only PLNKA2P records are also marked saved.
                                    if (type.equals("PLNKA2A") || type.equals("PLNKA2P")) {
                                        if(tags.length > 9) {
                                            String accountID = tags[2].trim();
                                            String bankName = tags[3].trim();
                                            String bankCode = tags[8].trim();
                                            String branchCode = tags[9].trim();

                                            ServiceItem source = new ServiceItem(bankName, bankCode, branchCode, accountID, "", "", 1, "");
                                            recipient.fromAccount = source;
                                            recipient.selected = true;
                                            if(type.equals("PLNKA2P")) {
                                                recipient.saved = true;
                                            }
                                        }
                                    }else if (type.equals("RTGS")) {
                                        if(tags.length > 9) {
                                            String accountNo = tags[2].trim();
                                            String merchantName = tags[3].trim();
                                            String bankCode = tags[8].trim();
                                            String branchCode = tags[9].trim();
                                            ServiceItem source = new ServiceItem(merchantName, bankCode, branchCode, accountNo, "", "", 1, "");
                                            recipient.fromAccount = source;
                                            recipient.selected = true;
                                        }
                                    } else if (type.equals("IFTMSISDN")) {
                                        // Only parts 2 and 3 are read here, and the account number
                                        // also fills the bank code and branch code slots.
                                        if(tags.length > 4) {
                                            String accountNo = tags[2].trim();
                                            String merchantName = tags[3].trim();
                                            ServiceItem source = new ServiceItem(merchantName, accountNo, accountNo, accountNo, "", "", 1, "");
                                            recipient.fromAccount = source;
                                            recipient.saved = true;
                                        }
                                    } else if (type.equals("MB2BB")) {
                                        if(tags.length > 4) {
                                            String accountNo = tags[2].trim();
                                            String merchantName = tags[3].trim();
                                            // Parts 8 and 9 are optional for this type. Example: a
                                            // 6-part record has no part 8 or 9, so the account
                                            // number is used for both bank code and branch code.
                                            ServiceItem bank = new ServiceItem(merchantName, tags.length > 8 ? tags[8].trim() : accountNo, tags.length > 9 ? tags[9].trim() : accountNo, accountNo, "", "", 1, "");
                                            recipient.selected = true;
                                            recipient.fromAccount = bank;
                                        }
                                    } else if (type.equals("SWIFT")) {
                                        // Needs 11 parts because index 10 is read. Part 6 is
                                        // parsed as an integer without trimming, so a value that
                                        // is not a plain integer throws and the generic catch ends
                                        // the whole load.
                                        if(tags.length > 10) {
                                            String accountName = tags[2].trim();
                                            String accountNumber = tags[3].trim();
                                            String bankCode = tags[4].trim();
                                            String branchCode = tags[5].trim();
                                            int isPersonal = Integer.parseInt(tags[6]);
                                            String targetCurrency = tags[7].trim();
                                            String targetAmount = tags[8].trim();
                                            String targetCountry = tags[9].trim();
                                            String targetBank = tags[10].trim();

                                            ServiceItem source = new ServiceItem(accountNumber, accountNumber, accountName, accountName, bankCode, branchCode, isPersonal, "");
                                            recipient.pending = true;
                                            recipient.fromAccount = source;


                                            // A second target account holding the amount and
                                            // currency is attached only when the flag parsed from
                                            // part 6 is not 1.
                                            if (isPersonal != 1) {
                                                ServiceItem targetAccount = new ServiceItem(targetAmount, targetAmount, targetCurrency, targetCurrency, bankCode, branchCode, 1, "");
                                                recipient.toAccount = targetAccount;
                                            }
                                            recipient.note = targetCountry;
                                            recipient.memo = targetBank;
                                        }
                                    }
                                }

                        }

                        recipients.add(0, recipient);
                    }

                    // The message field must hold an integer string. Code 1 marks the number as
                    // registered and any other number clears the flag; a non-numeric value throws
                    // into the generic catch with the recipients already filled.
                    int messageCode = Integer.parseInt(loginResponse.getString("message"));
                    if (messageCode == 1) {
                        TransferState.pesalinkRegistered = true;
                    } else {
                        TransferState.pesalinkRegistered = false;
                    }
                }


            } catch (IOException e) {
                // Each failure is logged and swallowed. Because items are added as they are
                // parsed, an error part-way through keeps only the records from the end of the
                // array that were already read.
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>",e);

            } catch (JSONException e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>",e);

            }catch (Exception ee){
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>",ee);

            }


            return null;
        }

        @Override
        public void onPostExecute(final Boolean result) {
            // Dismissing can throw if the activity's window is already gone, so any exception here
            // is ignored and the list is still published.
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            } catch (Exception e) {

            }

            if(transferType == 7 || transferType == 5 || transferType == 6 || transferType == 8) {
                RecipientListFragment.visibleRecipients.clear();
                RecipientListFragment.visibleRecipients.addAll(this.recipients);
            }else{
                RecipientListFragment.visibleRecipients.clear();
                RecipientListFragment.visibleRecipients.addAll(this.recipients);

                // For other transfer types, the user's own accounts are put in front, but only
                // when there is more than one, and they are marked cancelled. Example: accounts
                // [A,B] are each inserted at 0 and give [B,A,recipients…].
                if (app.getSession().bankAccounts.size() > 1) {
                    for (HashMap<String, String> acc : app.getSession().bankAccounts) {
                        String nm = acc.get("accName").trim();
                        String no = acc.get("accNum").trim();
                        ListItem rec = new ListItem(1, nm, no);
                        rec.cancelled = true;
                        RecipientListFragment.visibleRecipients.add(0, rec);
                    }
                }

            }

            show();
        }
    }

    /**
     * Called once the recipient load ends. Tab titles must be filled before the adapter is
     * attached, because getCount reads tabTitles.size(). setViewPager creates the tab views that
     * createTabView and updateTabStyles then look up by index.
     */
    private void show() {
        slidingTabs.setVisibility(View.VISIBLE);
        tabTitles.clear();
        tabTitles.add("LOAN");
        tabTitles.add("DEPOSIT");

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        slidingTabs.setCustomTabView(R.layout.tab_view_paybill_alt,android.R.id.text1);
        slidingTabs.setBackgroundResource(android.R.color.transparent);

        slidingTabs.setTabTitle(0,getTabTitle(0));
        this.getResources();
        slidingTabs.setSelectedIndicatorColors(ContextCompat.getColor(this, android.R.color.transparent));
        slidingTabs.setDistributeEvenly(true);
        slidingTabs.setViewPager(viewPager);
        slidingTabs.setOnPageChangeListener(new CalculatorsPageChangeListener(this));

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            createTabView(i);
        }


        viewPager.setOnPageChangeListener(new CalculatorPageChangeListener(this));

        // Both branches first move to DEPOSIT. With recipients present, the pager then moves to
        // LOAN, so that page is reached as a real change from another page rather than as a no-op
        // on the page already current.
        if (RecipientListFragment.visibleRecipients.isEmpty()) {
            viewPager.setCurrentItem(DEPOSIT_TAB);
        } else {
            viewPager.setCurrentItem(DEPOSIT_TAB);
            viewPager.setCurrentItem(LOAN_TAB);
        }
        UiHelper.setPagingEnabled(viewPager, true);
        // Runs after the load has set the registration flag: registered shows delink, unregistered
        // shows link.
        if(TransferState.pesalinkRegistered){
            setLinkMenuVisible(this, false);
        }else{
            setLinkMenuVisible(this, true);
        }

    }

    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super( fm );
        }

        /**
         * Each page takes the full pager width.
         */
        @Override
        public float getPageWidth(int position) {
            return 1;
        }

        /**
         * Two pages once show() has filled the titles; zero before that.
         */
        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Builds the page for this position, so page 0 is the loan page and page 1 the deposit
            // page, in step with the tab titles.
            return AmountEntryFragment.newInstance(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTabTitleFor(CalculatorsActivity.this, position);
        }


        /**
         * After the base call, reads the fragment class's field mSavedFragmentState by reflection. If it
         * holds a Bundle, it gets that class's loader. Any reflection failure is ignored and the
         * page is still returned.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            try {
                Field mSavedState = Fragment.class.getDeclaredField("mSavedFragmentState");
                mSavedState.setAccessible(true);
                Bundle savedState = (Bundle) mSavedState.get(object);

                if (savedState != null){
                    // Bundles read later resolve parcelled classes through the loader set here.
                    savedState.setClassLoader(Fragment.class.getClassLoader());
                }

            } catch ( Exception e) {
                //ignore
            }
            return object;
        }
    }

    /**
     * Only position 0 maps to "LOAN"; every other value, even one out of range such as 5, maps to
     * "DEPOSIT".
     */
    public final String getTabTitle(int position) {
        String title = position == LOAN_TAB ? "LOAN" : "DEPOSIT";
        return title;
    }

    public static String getTabTitleFor(CalculatorsActivity standingOrdersActivity, int position) {
        return standingOrdersActivity.getTabTitle(position);
    }

    public static String getSelectedAccount(CalculatorsActivity standingOrdersActivity){
        return standingOrdersActivity.selectedAccountNumber;
    }

    public static void showErrorFor(CalculatorsActivity activity, String title, String message, int requestCode){
        activity.showRetryDialog( title, message, requestCode );
    }

    /**
     * Passes title, message and action on to showResultDialog.
     */
    public static void showMessageFor(CalculatorsActivity activity, boolean success, String title, String message, String action){
        activity.showResultDialog( title, message, action );
    }

    /**
     * Keeps exactly one of the two items visible: true shows link and hides delink, and false does
     * the reverse. It is a no-op until the menu has been created.
     */
    public static void setLinkMenuVisible(CalculatorsActivity activity, boolean visible){
        if (activity.linkMenuItem != null && activity.delinkMenuItem != null) {
            if(visible){
                activity.linkMenuItem.setVisible(true);
                activity.delinkMenuItem.setVisible(false);
            }else{
                activity.linkMenuItem.setVisible(false);
                activity.delinkMenuItem.setVisible(true);
            }
        }
    }

    /**
     * Shows a dismissable result dialog with a single OK button labelled with action; the cancel
     * button is hidden.
     */
    public final void showResultDialog( String title, String message, String action) {
        AlertDialog.Builder alertDialogBuilder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ContextThemeWrapper current = new ContextThemeWrapper( this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar );
            alertDialogBuilder = new AlertDialog.Builder(current);
        } else
            alertDialogBuilder = new AlertDialog.Builder(this);

        final LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_view_results, null);

        final TextView titleView = (TextView) view.findViewById(R.id.title);
        final TextView messageView = (TextView) view.findViewById(R.id.summary);
        final TextView okButton = (TextView) view.findViewById(R.id.action_ok);
        final TextView cancelButton = (TextView) view.findViewById(R.id.action_cancel);

        UiHelper.setThreeTexts( message, messageView, titleView, title, okButton, action );
        cancelButton.setVisibility( View.GONE );
        titleView.setTypeface( regularTypeface );
        messageView.setTypeface( lightTypeface );
        okButton.setTypeface( mediumTypeface );
        cancelButton.setTypeface( mediumTypeface );


        dialog = UiHelper.createLineSpacedDialog( messageView, 0,1.3f, alertDialogBuilder, view);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

        wmlp.gravity = Gravity.CENTER;
        window.setAttributes(wmlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        okButton.setOnClickListener( new DismissDialogListener5(this) );

        dialog.show();
    }

    /**
     * Shows a dialog that cannot be cancelled by the back key or an outside touch, so the user
     * must choose RETRY or CANCEL. RETRY runs launchLinkFlow again with the same request code, so
     * the same link or delink action is tried again.
     */
    public final void showRetryDialog( String title, String message, final int requestCode) {
        AlertDialog.Builder alertDialogBuilder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ContextThemeWrapper current = new ContextThemeWrapper( this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar );
            alertDialogBuilder = new AlertDialog.Builder(current);
        } else
            alertDialogBuilder = new AlertDialog.Builder(this);

        final LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_view_results, null);

        final TextView titleView = (TextView) view.findViewById(R.id.title);
        final TextView messageView = (TextView) view.findViewById(R.id.summary);
        final TextView okButton = (TextView) view.findViewById(R.id.action_ok);
        final TextView cancelButton = (TextView) view.findViewById(R.id.action_cancel);

        UiHelper.setThreeTexts( message, messageView, titleView, title, okButton, "RETRY" );
        cancelButton.setText( "CANCEL" );
        titleView.setTypeface( regularTypeface );
        messageView.setTypeface( lightTypeface );
        okButton.setTypeface( mediumTypeface );
        cancelButton.setTypeface( mediumTypeface );


        dialog = UiHelper.createLineSpacedDialog( messageView, 0,1.3f, alertDialogBuilder, view);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

        wmlp.gravity = Gravity.CENTER;
        window.setAttributes(wmlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // The click handlers dismiss whatever the shared dialog field holds at click time, which
        // is this dialog as long as no other dialog is opened in between.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                launchLinkFlow(CalculatorsActivity.this, requestCode);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * With a non-empty savedPin, its value becomes selectedAccountNumber and the request runs at
     * once. Otherwise PasscodeActivity is started for a result with the same code, and
     * onActivityResult continues the flow.
     */
    public static void launchLinkFlow(CalculatorsActivity activity,int code){
        if (!activity.app.getSession().savedPin.equals("")) {
            activity.selectedAccountNumber = activity.app.getSession().savedPin;
            activity.executeLinkRequest(code);
        } else {
            Intent pin = new Intent(activity, PasscodeActivity.class);
            activity.startActivityForResult(pin, code);
            activity.overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);

        }
    }

    /**
     * Used by onActivityResult: stores the selected account for LinkRequestTask to read, then runs
     * the task.
     */
    public void startLinkRequest(String account, int code){
        selectedAccountNumber = account;
        LinkRequestTask evt = new LinkRequestTask(code);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            evt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else
            evt.execute();
    }


    /**
     * Sends one link or delink request and shows the outcome. Status and message are kept in
     * fields so onPostExecute can read what doInBackground set. Status stays 0 on any exception,
     * which leads to the retry dialog.
     */
    public class LinkRequestTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Built together with the task, and shown in onPreExecute before the background work
         * starts.
         */
        public ProgressDialog progressDialog = new ProgressDialog(CalculatorsActivity.this);
        public String message;
        public int status;
        public int requestCode;
        public LinkRequestTask(int requestCode){
            this.requestCode = requestCode;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Processing...");
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(String... params) {
            try {
                AesCipher cc;
                JSONObject loginResponse;
                String action = "";
                // Code 723 selects delinking; every other code, 722 included, selects
                // registration.
                if(requestCode == 723){
                    action = "PLNKDLNK";
                }else action = "PLNKREG";

                cc = new AesCipher(app, true);
                String timestampToken = AppUtils.generateTimestampToken(cc);
                InstallationId.getInstallationId(CalculatorsActivity.this);
                AppUtils.getSubscriberIdentifier(CalculatorsActivity.this, app);
                // Sends the session's default account number together with selectedAccountNumber,
                // a zero amount and the timestamp token made from the same cipher.
                loginResponse = ApiClient.sendTransfer(CalculatorsActivity.this, cc, app, action, app.getSession().installationId, app.getSession().subscriberId, app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"), getSelectedAccount(CalculatorsActivity.this),
                        app.getSession().phoneNumber, 0.0, "", 1, timestampToken, "", "", "", getInitialTab(CalculatorsActivity.this));

                status = loginResponse.getInt("status");
                message = loginResponse.getString("message");
            }catch(IOException e){
                UiHelper.logConcatException("APP7>>>>>>>>>>>>>>>>>>>>>>>>>>",e);
                // Every failure path replaces the message with the same generic text, which then
                // appears in the retry dialog.
                message = "An error occurred during processing of your request";
            }catch(JSONException e){
                UiHelper.logConcatException("APP8>>>>>>>>>>>>>>>>>>>>>>>>>>",e);
                message = "An error occurred during processing of your request";
            }catch(Exception e){
                UiHelper.logConcatException("APP9>>>>>>>>>>>>>>>>>>>>>>>>>>",e);
                message = "An error occurred during processing of your request";
            }
            return null;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            try {
                progressDialog.dismiss();
                // On success the sent value is saved as the session's savedPin, so a later
                // launchLinkFlow skips the passcode screen, and the timer is restarted. After a
                // delink the link item is shown, and after a registration the delink item is
                // shown.
                if (status == 1) {
                    app.getSession().savedPin = getSelectedAccount(CalculatorsActivity.this);
                    app.restartTimer();
                    if(requestCode == 723){
                        setLinkMenuVisible(CalculatorsActivity.this, true);
                    }else{
                        setLinkMenuVisible(CalculatorsActivity.this, false);
                    }
                }
                if(status == 1){
                    showMessageFor(CalculatorsActivity.this, true, "Success", message, "OKAY");
                }else{
                    // A failure opens the retry dialog carrying this task's request code, so RETRY
                    // repeats the same action.
                    showErrorFor(CalculatorsActivity.this, "Oops", message, requestCode);
                }
            }catch(Exception e){
                UiHelper.logConcatException("APP10>>>>>>>>>>>>>>>>>>>>>>>>>>",e);
            }
        }
    }

}
