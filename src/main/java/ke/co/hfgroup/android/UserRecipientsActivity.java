/*
 * Screen for sending money to saved beneficiaries. Once contacts permission is held, a background
 * task fetches the user's recipients, decodes each '*'-separated name into a ListItem, puts them
 * in RecipientListFragment's shared list and builds a two-page pager: saved beneficiaries and a
 * new transfer. The menu offers linking or delinking the phone number; both paths take a passcode
 * from the session or from PasscodeActivity, run LinkTask, and report through a result dialog or a
 * retry dialog. Much of the state is static and shared with other screens: serviceType here, plus
 * fields on TransferState, FundsTransferActivity, LoanStatusFragment and MvisaServiceActivity. Tab
 * styling depends on the SlidingTabLayout children, which exist only after the pager is attached.
 */
package ke.co.hfgroup.android;

import android.Manifest;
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
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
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

import app.device.InstallationId;
import app.log.UiHelper;
import app.net.AesCipher;
import app.bank.helper.BankHelper;

import app.ui.AppUtils;
import app.ui.ApiClient;
import app.ui.ServiceRequests;
import app.ui.ListItem;
import app.ui.ServiceItem;
import app.ui.AppConstants;
import app.ui.LoanStatusFragment;
import app.ui.PagerChangeListener;
import app.ui.RecipientListFragment;
import app.ui.RecipientsDialogClickListener;
import app.ui.RecipientsDismissListener;
import app.ui.RecipientsDismissListener2;
import app.ui.DismissDialogClickListener3;
import app.ui.SessionState;
import app.ui.TermsAcceptListener2;
import app.ui.TransferState;
import app.ui.UserRecipientsPageListener;
import app.ui.WebsiteLinkSpan4;

import com.renlelix.contacts.ContactsListFragment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import widget.SlidingTabLayout;

/**
 * Implements ActionBar.TabListener only to move the pager to a tapped tab. Of the
 * ContactsListFragment callbacks, one does nothing and the other opens FundsTransferActivity.
 */
public class UserRecipientsActivity extends AppCompatActivity implements ActionBar.TabListener, ContactsListFragment.ContactsCallback {
    /**
     * Static, so it outlives any one instance and is read as it stands at each use. Value 9
     * switches the toolbar colors in onCreate and the fragments built by TabPagerAdapter.
     * LoadRecipientsTask also reads it when it fills the tab titles.
     */
    public static int serviceType=0;
    public ActionBar actionBar;
    public ViewPager viewPager;
    public LinearLayout header;
    /**
     * Static views bound in onCreate. Each new instance overwrites them, so they point at the
     * layout of the activity created last. navigateBack hides transferScreen when leaving page 1.
     */
    public static LinearLayout confirmScreen;
    public static LinearLayout transferScreen;
    public SlidingTabLayout slidingTabs = null;
    public ArrayList<String> tabTitles = new ArrayList<>();
    public TabPagerAdapter pagerAdapter;
    /**
     * Sent with every link and fetch request through getChannel. Nothing in this class changes it
     * from 1.
     */
    public int channel = 1;

    /**
     * Holds whichever dialog was built last. The retry dialog's buttons dismiss through this
     * field, so building another dialog replaces the reference to any earlier one.
     */
    public AlertDialog dialog;
    public MyApplication myApplication;
    /**
     * Both stay null until onCreateOptionsMenu runs, and updateMenuItems does nothing while either
     * is null.
     */
    public MenuItem linkItem;
    public MenuItem delinkItem;
    /**
     * color and colordark hold resource ids chosen in onCreate. homeTabIndex is the last page
     * other than 1 that styleTabs received, and navigateBack returns to it.
     */
    public int color,colordark,homeTabIndex = 0;
    /**
     * Passcode sent with each LinkTask request. verifyPasscode sets it from the saved session pin,
     * or linkWithPasscode sets it after PasscodeActivity returns; both do so before runLinkTask is
     * called.
     */
    public String Passcode = "";

    /**
     * Loaded from assets in onCreate and reused for the text in every dialog and tab.
     */
    public Typeface lightTypeface;
    public Typeface regularTypeface;
    public Typeface mediumTypeface;

    /**
     * The colors must be chosen before the status bar and toolbar are painted below. The
     * recipients load is not started directly; checkContactsPermission starts it at once if
     * READ_CONTACTS is already granted, otherwise only after the permission prompt is answered.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // serviceType 9 uses the client default color pair. Every other value gives a transparent
        // toolbar with the darker blue status bar.
        if(serviceType==9){
            color=R.color.client_default_color;
            colordark= R.color.client_default_color_darker;

        }else{
            color = android.R.color.transparent;
            colordark= R.color.theme_color_blue_darker;
        }

        // Status bar coloring exists only from Lollipop on; older versions keep the default bar.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams
                    .FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colordark));
        }

        setContentView(R.layout.user_biller_accounts_activity);
        this.lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        this.regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        this.mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        myApplication = (MyApplication) getApplication();
        final Toolbar toolbar = findViewById(R.id.toolbar);
        TextView textView = toolbar.findViewById(R.id.toolbar_title);
        textView.setTypeface(lightTypeface);
        textView.setText("Transfer Cash");
        toolbar.setBackgroundResource(color);
        setSupportActionBar(toolbar);

        // getSupportActionBar returns this toolbar's action bar only because setSupportActionBar
        // installed the toolbar just above.
        actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Account Transfer");
        RelativeLayout fragmentHolder = findViewById(R.id.fragment_holder);
        LinearLayout mainContent = findViewById(R.id.main_content);
        header = findViewById(R.id.header);
        viewPager = findViewById(R.id.view_pager);
        slidingTabs = findViewById(R.id.sliding_tabs);
        // The tabs stay hidden until LoadRecipientsTask has filled tabTitles and attached the
        // pager.
        slidingTabs.setVisibility(View.GONE);
        confirmScreen = findViewById(R.id.confirmScreen);
        transferScreen = findViewById(R.id.transferScreen);
        // Comes last because the task it may start uses the views and the application object
        // looked up above.
        checkContactsPermission();
    }

    /**
     * Runs LinkTask for the given request code: 723 sends the delink request type and any other
     * code sends the register type. From Honeycomb on, the thread pool executor is used so the
     * task is not queued behind other AsyncTasks on the serial default executor.
     */
    @TargetApi(11)
    public final void runLinkTask(int requestCode) {
        final LinkTask linkTask = new LinkTask(requestCode);
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB) {
            linkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } else {
            linkTask.execute(new String[0]);
        }

    }

    @Override
    public void onContactsUpdated() {

    }

    /**
     * FundsTransferActivity gets its settings through static fields rather than Intent extras, so
     * they are set before startActivity.
     */
    @Override
    public void onNewTransferRequested() {
        FundsTransferActivity.serviceType=4;
        FundsTransferActivity.referenceId=0;
        Intent intent = new Intent(this, FundsTransferActivity.class);
        startActivity(intent);
    }

    /**
     * Static accessor that LinkTask uses to read the current passcode while it builds the request.
     */
    public static String getPasscode(UserRecipientsActivity recipientListActivity) {
        return recipientListActivity.Passcode;
    }

    /**
     * On page 1, back returns to homeTabIndex and hides transferScreen instead of closing the
     * screen. On any other page it falls through to the normal back behavior. onBackPressed and
     * the toolbar home item both route here.
     */
    public final void navigateBack() {
        if(viewPager.getCurrentItem() == 1) {
            UiHelper.newBuilder(">>>>>>>>>.............").append(homeTabIndex).toString();
            viewPager.setCurrentItem(homeTabIndex);
            transferScreen.setVisibility(View.GONE);
        } else  {
            super.onBackPressed();
        }


    }

    /**
     * Shows a single-button, cancelable dialog: the cancel view is hidden and OK goes to
     * RecipientsDismissListener2. The new dialog replaces this.dialog.
     */
    public final void showResultDialog(String title,String message,String action) {
        final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        final AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        final View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_view_results, null);
        TextView titleField = dialogLayout.findViewById(R.id.title);
        TextView summaryfield = dialogLayout.findViewById(R.id.summary);
        TextView okAction = dialogLayout.findViewById(R.id.action_ok);
        TextView cancelAction = dialogLayout.findViewById(R.id.action_cancel);
        UiHelper.setThreeTexts(message, summaryfield, titleField, title, okAction, action);
        cancelAction.setVisibility(View.GONE);
        titleField.setTypeface(this.regularTypeface);
        summaryfield.setTypeface(this.lightTypeface);
        okAction.setTypeface(this.mediumTypeface);
        cancelAction.setTypeface(this.mediumTypeface);
        this.dialog = UiHelper.createLineSpacedDialog(summaryfield, 0.0f, 1.3f, builder, dialogLayout);
        // Window attributes can only be changed once createLineSpacedDialog has produced the
        // dialog. The same gravity and cleared-flag settings recur in every dialog in this class.
        Window window = this.dialog.getWindow();
        WindowManager.LayoutParams attributes = this.dialog.getWindow().getAttributes();
        attributes.gravity = 17;
        window.setAttributes(attributes);
        window.clearFlags(2);
        this.dialog.setCancelable(true);
        this.dialog.setCanceledOnTouchOutside(true);
        okAction.setOnClickListener(new RecipientsDismissListener2(this));
        this.dialog.show();
    }


    /**
     * Builds a dialog the user cannot dismiss by back or an outside touch, so they must choose.
     * RETRY dismisses it and calls verifyPasscode again with the same request code, repeating the
     * same link or delink request. CANCEL only dismisses it.
     */
    public final void showRetryDialog(String title,String message,int requestCode) {
        final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

        final AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        final View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_view_results, null);
        TextView titleField = dialogLayout.findViewById(R.id.title);
        TextView summaryfield = dialogLayout.findViewById(R.id.summary);
        TextView okAction = dialogLayout.findViewById(R.id.action_ok);
        TextView cancelAction = dialogLayout.findViewById(R.id.action_cancel);
        UiHelper.setThreeTexts(message, summaryfield, titleField, title,
                okAction, "RETRY");
        cancelAction.setText("CANCEL");
        titleField.setTypeface(this.regularTypeface);
        summaryfield.setTypeface(this.lightTypeface);
        okAction.setTypeface(this.mediumTypeface);
        cancelAction.setTypeface(this.mediumTypeface);
        this.dialog = UiHelper.createLineSpacedDialog(summaryfield, 0.0f, 1.3f, builder, dialogLayout);
        Window window = this.dialog.getWindow();
        WindowManager.LayoutParams attributes = this.dialog.getWindow().getAttributes();
        attributes.gravity = 17;
        window.setAttributes(attributes);
        window.clearFlags(2);
        this.dialog.setCancelable(false);
        this.dialog.setCanceledOnTouchOutside(false);
        okAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserRecipientsActivity.this.dialog.dismiss();
                UserRecipientsActivity.verifyPasscode(UserRecipientsActivity.this, requestCode);
            }
        });
        cancelAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserRecipientsActivity.this.dialog.dismiss();
            }
        });
        this.dialog.show();
    }

    /**
     * A non-empty saved session pin is reused and LinkTask starts at once. Otherwise
     * PasscodeActivity opens for a result under requestCode. onActivityResult resumes only for
     * codes 722 and 723 and hands any other code to super, so with another code the link task
     * never runs.
     */
    public static void verifyPasscode(UserRecipientsActivity recipientListActivity, int requestCode) {
        if(!recipientListActivity.myApplication.getSession().savedPin.equals("")) {
            String passcode = recipientListActivity.myApplication.getSession().savedPin;
            recipientListActivity.Passcode = passcode;
            recipientListActivity.runLinkTask(requestCode);
        } else {
            Intent passcodeIntent = new Intent(recipientListActivity, PasscodeActivity.class);
            recipientListActivity.startActivityForResult(passcodeIntent, requestCode);
            recipientListActivity.overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        }
    }

    /**
     * Only position 0 gives BENEFICIARIES. Every other position, including out-of-range ones,
     * gives NEW.
     */
    public final String getTabTitle(int position) {
        String title = "";
        if(position == 0) {
            title = "BENEFICIARIES";
        } else  {
            title = "NEW";
        }

        return title;
    }

    /**
     * Exactly one of the link and delink items is shown: delink when the number is linked, link
     * otherwise. Called before the menu exists, it does nothing; onCreateOptionsMenu later applies
     * TransferState's flag itself.
     */
    public static void updateMenuItems(UserRecipientsActivity recipientListActivity, boolean linkedAccount) {
        if(recipientListActivity.delinkItem != null && recipientListActivity.linkItem != null) {
            if(linkedAccount) {
                recipientListActivity.delinkItem.setVisible(true);
                recipientListActivity.linkItem.setVisible(false);
            } else  {
                recipientListActivity.delinkItem.setVisible(false);
                recipientListActivity.linkItem.setVisible(true);
            }
        }
    }

    /**
     * Static forwarders to the two dialog builders, called from LinkTask.onPostExecute on the UI
     * thread.
     */
    public static void showRetry(UserRecipientsActivity recipientListActivity, String title , String message,int requestCode) {
        recipientListActivity.showRetryDialog(title, message,requestCode);
    }

    public static void showResult(UserRecipientsActivity recipientListActivity, boolean success,String title , String message,String action) {
        recipientListActivity.showResultDialog(title, message,action);
    }

    /**
     * Sends one link or delink request off the UI thread. doInBackground writes status and
     * message, and onPostExecute reads them. status stays 0 on any exception, so every failure
     * leads to the retry dialog with the generic message.
     */
    public class LinkTask extends AsyncTask<String, Integer, Boolean> {
        public int requestCode;
        public int status = 0;
        public String message = "";

        /**
         * Created along with the task, shown in onPreExecute and dismissed in onPostExecute.
         */
        public ProgressDialog progressDialog = new ProgressDialog(UserRecipientsActivity.this);

        public LinkTask(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String requestType = "PLNKREG";
                // Request code 723 sends PLNKDLNK; 722 and any other code send PLNKREG.
                if(requestCode == 723) {
                    requestType = "PLNKDLNK";
                }
                AesCipher cipher = new AesCipher(myApplication, true);
                MyApplication application = myApplication;
                String timestampToken = AppUtils.generateTimestampToken(cipher);
                // The results of these two calls are not used here; the ids sent below are read
                // from the session fields.
                InstallationId.getInstallationId(UserRecipientsActivity.this);
                AppUtils.getSubscriberIdentifier(UserRecipientsActivity.this, myApplication);
                // The request carries the session's default account number and the current
                // passcode, with an amount of 0 and the channel from getChannel.
                JSONObject response = ApiClient.sendTransfer(UserRecipientsActivity.this, cipher, myApplication, requestType,
                        myApplication.getSession().installationId,
                        myApplication.getSession().subscriberId,
                        myApplication.getSession().phoneNumber,
                        myApplication.getSession().defaultAccount.get("accNum"),
                        getPasscode(UserRecipientsActivity.this), myApplication.getSession().phoneNumber, 0d,
                        "",   1, timestampToken, "", "",
                        "", getChannel(UserRecipientsActivity.this));
                // getInt and getString throw JSONException when a key is missing. That is caught
                // below, so status stays 0 and the generic message is shown.
                status = response.getInt("status");
                message = response.getString("message");


            } catch (IOException e) {
                UiHelper.logConcatException("APP7>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                message = "An error occurred during processing of your request";

            } catch (JSONException e) {
                UiHelper.logConcatException("APP8>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                message = "An error occurred during processing of your request";

            } catch (Exception e) {
                UiHelper.logConcatException("APP9>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                message = "An error occurred during processing of your request";

            }

            // The Boolean result is always null; onPostExecute works only from status and message.
            return null;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Processing...");
            progressDialog.show();
        }

        protected void onPostExecute(Boolean result) {
            try {
                progressDialog.dismiss();
                // Status 1 shows the success dialog with the server message. Any other status
                // shows the retry dialog with either the server message or the generic one.
                if (status == 1) {
                    showResult(UserRecipientsActivity.this, true, "Success", message, "OKAY");
                } else {
                    showRetry(UserRecipientsActivity.this, "Oops", message, requestCode);
                }
                // Only after success is the passcode saved as the session pin, so later attempts
                // skip PasscodeActivity. The timer is restarted and the menu flips: a successful
                // 723 leaves the number shown as unlinked, any other code as linked.
                if (status == 1) {
                    myApplication.getSession().savedPin = getPasscode(UserRecipientsActivity.this);
                    myApplication.restartTimer();
                    if (requestCode == 723) {
                        updateMenuItems(UserRecipientsActivity.this, false);
                    } else {
                        updateMenuItems(UserRecipientsActivity.this, true);
                    }
                }
            } catch (Exception e){
            }

        }


    }

    public void onBackPressed() {
        navigateBack();
    }


    /**
     * Keeps both menu items so updateMenuItems can toggle them. TransferState's registered flag is
     * applied at once because the recipients load may have finished before the menu existed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pesalink, menu);
        linkItem = menu.findItem(R.id.menu_item_link);
        delinkItem = menu.findItem(R.id.menu_item_delink);
        updateMenuItems(this, TransferState.pesalinkRegistered);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Delink opens a confirmation with a single DELINK button, handled by
     * RecipientsDialogClickListener. Link opens a dialog with a terms checkbox; its LINK button
     * goes to TermsAcceptListener2 along with that checkbox. Home behaves like back. Unknown items
     * return false so other handlers may take them.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_delink:
                AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(UserRecipientsActivity.this);
                final View confirmLayout = getLayoutInflater().inflate(R.layout.dialog_view_confirmation, (ViewGroup)null);
                TextView confirmTitle = confirmLayout.findViewById(R.id.title);
                TextView confirmSummary = confirmLayout.findViewById(R.id.summary);
                TextView confirmOk = confirmLayout.findViewById(R.id.action_ok);
                TextView confirmCancel = confirmLayout.findViewById(R.id.action_cancel);
                UiHelper.setThreeTexts("De-Link my phone number from PESALINK?", confirmSummary, confirmTitle, "DELINK PESALINK",
                        confirmOk, "DELINK");
                // With the cancel view hidden, the dialog closes through DELINK, back or an
                // outside touch.
                confirmCancel.setVisibility(View.GONE);
                confirmTitle.setTypeface(UserRecipientsActivity.this.regularTypeface);
                confirmSummary.setTypeface(UserRecipientsActivity.this.lightTypeface);
                confirmOk.setTypeface(UserRecipientsActivity.this.mediumTypeface);
                confirmCancel.setTypeface(UserRecipientsActivity.this.mediumTypeface);
                UserRecipientsActivity.this.dialog = UiHelper.createLineSpacedDialog(confirmSummary, 0.0F, 1.3F, confirmBuilder,
                        confirmLayout);
                Window win = UserRecipientsActivity.this.dialog.getWindow();
                android.view.WindowManager.LayoutParams lp = UserRecipientsActivity.this.dialog.getWindow().getAttributes();
                lp.gravity = 17;
                win.setAttributes(lp);
                win.clearFlags(2);
                UserRecipientsActivity.this.dialog.setCancelable(true);
                UserRecipientsActivity.this.dialog.setCanceledOnTouchOutside(true);
                confirmOk.setOnClickListener(new RecipientsDialogClickListener(UserRecipientsActivity.this));
                confirmCancel.setOnClickListener(new DismissDialogClickListener3(UserRecipientsActivity.this));
                UserRecipientsActivity.this.dialog.show();
                return true;
            case R.id.menu_item_link:
                final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

                final AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
                // Uses the register layout, which adds the terms checkbox to the usual title,
                // summary and two actions.
                final View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_view_register, null);
                TextView titleField = dialogLayout.findViewById(R.id.title);
                TextView summaryfield = dialogLayout.findViewById(R.id.summary);
                TextView okAction = dialogLayout.findViewById(R.id.action_ok);
                TextView cancelAction = dialogLayout.findViewById(R.id.action_cancel);
                CheckBox acceptTermsBox = dialogLayout.findViewById(R.id.checkbox_terms);
                UiHelper.setThreeTexts("Link my phone number on PESALINK", summaryfield, titleField, "LINK PESALINK",
                        okAction, "LINK");
                cancelAction.setText("CANCEL");
                titleField.setTypeface(this.regularTypeface);
                summaryfield.setTypeface(this.lightTypeface);
                okAction.setTypeface(this.regularTypeface);
                cancelAction.setTypeface(this.regularTypeface);
                acceptTermsBox.setTypeface(this.lightTypeface);
                this.dialog = UiHelper.createLineSpacedDialog(summaryfield, 0.0f, 1.3f, builder, dialogLayout);
                Window window = this.dialog.getWindow();
                WindowManager.LayoutParams attributes = this.dialog.getWindow().getAttributes();
                attributes.gravity = 17;
                window.setAttributes(attributes);
                window.clearFlags(2);
                this.dialog.setCancelable(true);
                this.dialog.setCanceledOnTouchOutside(true);
                okAction.setOnClickListener(new TermsAcceptListener2(this, acceptTermsBox));
                cancelAction.setOnClickListener(new RecipientsDismissListener(this));
                this.dialog.show();
                // The checkbox label is built after show(). It is the same CheckBox instance, so
                // the text appears in the open dialog.
                SpannableStringBuilder termsText = new SpannableStringBuilder();
                termsText.append("I agree to ");
                termsText.append("Terms and Conditions");
                WebsiteLinkSpan4 termsSpan = new WebsiteLinkSpan4(UserRecipientsActivity.this, acceptTermsBox);
                // The span covers the last 20 characters, exactly 'Terms and Conditions' (5 + 1 +
                // 3 + 1 + 10 = 20). Only that phrase becomes the link and takes the color;
                // different wording would need a matching length here.
                termsText.setSpan(termsSpan, termsText.length() - 20, termsText.length(), 33);
                termsText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color_9)), termsText.length() - 20, termsText.length(), 33);
                acceptTermsBox.setText(termsText);
                // Without LinkMovementMethod the text view does not pass taps to the clickable
                // span.
                acceptTermsBox.setMovementMethod(LinkMovementMethod.getInstance());
                return true;
            case android.R.id.home:
                navigateBack();
                return true;
        }

        return false;
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {}

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {}


    /**
     * Request codes 722 and 723 are handled here; verifyPasscode opens PasscodeActivity under its
     * caller's code. myApplication is looked up again if it is null. The selected-account value
     * becomes the passcode only when the result is RESULT_OK and the value is non-empty; a
     * cancelled or empty result drops the request silently. Other codes go to super.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 722:
            case 723:
                if(myApplication == null) {
                    myApplication = (MyApplication) getApplication();
                }
                if(resultCode == RESULT_OK && myApplication != null && myApplication.getSelectedAccount() != null && myApplication.getSelectedAccount().length() > 0) {
                    linkWithPasscode(myApplication.getSelectedAccount(), requestCode);
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The passcode is stored first because LinkTask reads it through getPasscode in the
     * background.
     */
    public void linkWithPasscode(String accountPasscode,int requestCode) {
        this.Passcode = accountPasscode;
        runLinkTask(requestCode);
    }


    /**
     * Fetches the user's saved recipients, parses them into ListItem entries and then builds
     * the two-page pager.
     */
    public class LoadRecipientsTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * Created in onPreExecute rather than at construction, so each run gets its own dialog.
         */
        public ProgressDialog progressDialog;
        /**
         * Filled on the worker thread, then copied into RecipientListFragment.visibleRecipients in
         * onPostExecute. It is cleared first so that repeated runs do not add duplicates.
         */
        public ArrayList<ListItem> recipients = new ArrayList<ListItem>();

        @Override
        protected void onPreExecute() {
            recipients.clear();
            progressDialog = new ProgressDialog(UserRecipientsActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Runs on the worker thread before the session fields below are read.
            BankHelper.loadUserSession(UserRecipientsActivity.this, myApplication);
            int emoneyType = UserRecipientsActivity.serviceType;

            try {
                String installationId = InstallationId.getInstallationId(UserRecipientsActivity.this);
                String subscriberId = AppUtils.getSubscriberIdentifier(UserRecipientsActivity.this, myApplication);
                AesCipher cipher = new AesCipher(myApplication, true);
                // Sends request FTFETCHUSERRECIFT with the session phone number in four
                // parameters, plus the session country code and the channel.
                JSONObject response = ServiceRequests.fetchBeneficiaries(UserRecipientsActivity.this,
                        cipher, myApplication, "FTFETCHUSERRECIFT",
                        installationId, subscriberId,
                        UserRecipientsActivity.this.myApplication.getSession().phoneNumber,
                        UserRecipientsActivity.this.myApplication.getSession().phoneNumber,
                        UserRecipientsActivity.this.myApplication.getSession().phoneNumber,
                        UserRecipientsActivity.this.myApplication.getSession().phoneNumber,
                        "",
                        UserRecipientsActivity.this.myApplication.getSession().countryCode,
                        getChannel(UserRecipientsActivity.this));
                // Any status other than 1 leaves recipients empty and the registered flag
                // unchanged; onPostExecute still builds the tabs.
                if (response.getInt("status") == 1) {
                    JSONArray recipientsArray = response.getJSONArray("userrec");
                    // The loop walks backwards and inserts at index 0, so the list ends up in
                    // array order. For [A, B, C]: C gives [C], then B gives [B, C], then A gives
                    // [A, B, C].
                    for (int index = recipientsArray.length() - 1; index >= 0; --index) {
                        JSONObject recipientJson = recipientsArray.getJSONObject(index);
                        long recipientId = recipientJson.getLong("id");
                        String recipientName = recipientJson.getString("name").trim();
                        String recipientAccount = recipientJson.getString("acc").trim();
                        // The name field packs the transfer type and bank details as '*'-separated values
                        String[] nameParts = recipientName.split("\\*");
                        // ListItem fields are reused: dueTime holds the recipient id and tags
                        // holds every '*' part. title comes from part 1 when there are at least
                        // two parts.
                        ListItem billRecipient = new ListItem(1, "", recipientAccount);
                        billRecipient.dueTime = recipientId;
                        billRecipient.tags = nameParts;
                        // A name without '*' splits into one part, so the item keeps only its
                        // account, id and tags. Part 0 picks the layout, and each branch checks
                        // that enough parts exist before indexing.
                        if (nameParts != null && nameParts.length > 1) {
                            String transferType = nameParts[0].trim();
                            billRecipient.title = nameParts[1].trim();
                            // Part 2 is the bank code, part 3 the bank name and the optional part
                            // 8 the branch code. Example: 'PLNKA2A*NAME*01*BANK*X' has 5 parts, so
                            // branchCode falls back to bankCode '01'. Only PLNKA2P is also marked
                            // saved.
                            if ((transferType.equals("PLNKA2A") || transferType.equals("PLNKA2P") || transferType.equals("PLNKA2C")) && nameParts.length > 4) {
                                String bankCode = nameParts[2].trim();
                                String bankName = nameParts[3].trim();
                                String branchCode = nameParts.length > 8 ? nameParts[8].trim() : bankCode;
                                billRecipient.fromAccount = new ServiceItem(bankName, branchCode, "", bankCode, "", "", 1, "");
                                billRecipient.selected = true;

                                if(transferType.equals("PLNKA2P")){
                                    billRecipient.saved = true;
                                }
                            } else if (transferType.equals("RTGS") && nameParts.length > 4) {
                                String bankCode = nameParts[2].trim();
                                String bankName = nameParts[3].trim();
                                String branchCode = nameParts.length > 8 ? nameParts[8].trim() : bankCode;
                                String branchName = nameParts.length > 9 ? nameParts[9].trim() : bankCode;
                                billRecipient.fromAccount = new ServiceItem(bankName, branchCode, branchName, bankCode, "", "", 1, "");
                                billRecipient.selected = true;
                            } else if (transferType.equals("IFTMSISDN") && nameParts.length > 4) {
                                String mobileNumber = nameParts[2].trim();
                                String bankName = nameParts[3].trim();
                                billRecipient.fromAccount = new ServiceItem(bankName, mobileNumber, mobileNumber, mobileNumber, "", "", 1, "");
                                billRecipient.saved = true;
                            } else if (transferType.equals("MB2BB") && nameParts.length > 4) {
                                String bankCode = nameParts[2].trim();
                                String bankName = nameParts[3].trim();
                                String branchCode = bankCode;
                                if (nameParts.length > 8) {
                                    branchCode = nameParts[8].trim();
                                }
                                String branchName = bankCode;
                                if (nameParts.length > 9) {
                                    branchName = nameParts[9].trim();
                                }
                                ServiceItem bankInfo = new ServiceItem(bankName, branchCode, branchName, bankCode, "", "", 1, "");
                                billRecipient.selected = true;
                                billRecipient.fromAccount = bankInfo;
                            } else if (transferType.equals("SWIFT") && nameParts.length > 10) {
                                String swiftCode = nameParts[2].trim();
                                String bankName = nameParts[3].trim();
                                String bankAddress = nameParts[4].trim();
                                String bankCountry = nameParts[5].trim();
                                int bankType = Integer.parseInt(nameParts[6]);
                                String intermediaryCode = nameParts[7].trim();
                                String intermediaryName = nameParts[8].trim();
                                String address = nameParts[9].trim();
                                String city = nameParts[10].trim();
                                ServiceItem bankInfo = new ServiceItem(bankName, bankName, swiftCode, swiftCode, bankAddress, bankCountry, bankType, "");
                                billRecipient.pending = true;
                                billRecipient.fromAccount = bankInfo;
                                // A bank type other than 1 adds the intermediary bank from parts 7
                                // and 8 as toAccount. Type 1 leaves toAccount unset.
                                if (bankType != 1) {
                                    billRecipient.toAccount = new ServiceItem(intermediaryName, intermediaryName, intermediaryCode, intermediaryCode, bankAddress, bankCountry, 1, "");
                                }

                                billRecipient.note = address;
                                billRecipient.memo = city;
                            }
                        }
                        recipients.add(0, billRecipient);
                    }

                    // The registered flag comes back as a number in the response's 'message'
                    // field. 1 sets TransferState's flag and any other number clears it; a
                    // non-numeric value throws and leaves the flag unchanged.
                    String pesalinkRegistered = response.getString("message");
                     if (Integer.parseInt(pesalinkRegistered) == 1) {
                                TransferState.pesalinkRegistered= true;

                     } else {
                         TransferState.pesalinkRegistered= false;
                    }
                }
            } catch (IOException e) {
                // Failures are only logged. recipients may hold a partial list, and onPostExecute
                // runs either way.
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
            } catch (JSONException e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
            } catch (Exception e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
            }

            return null;
        }

        /**
         * Runs on the UI thread: it publishes the recipients, fills tabTitles, attaches a new
         * adapter and SlidingTabLayout, styles each tab and picks the starting page. The order
         * matters: the adapter's count comes from tabTitles, and customizeTab needs the tab views
         * that setViewPager creates.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // Failures while dismissing are swallowed so the tab setup below still runs.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            } catch (Exception e){}

            int emoneyType = UserRecipientsActivity.serviceType;
            // Both branches copy the same list into the static visibleRecipients shared with
            // RecipientListFragment.
            if(emoneyType!=7&&emoneyType!=5&&emoneyType!=6
                    &&emoneyType!=13&&emoneyType!=8){
                RecipientListFragment.visibleRecipients.clear();
                RecipientListFragment.visibleRecipients.addAll(recipients);

            }else {
                RecipientListFragment.visibleRecipients.clear();
                RecipientListFragment.visibleRecipients.addAll(recipients);
            }
            slidingTabs.setVisibility(View.VISIBLE);
            tabTitles.clear();

            // Every serviceType ends with the same two titles, so the pager always has two pages
            // and styleTabs can rely on two tab views.
            if(emoneyType==7||emoneyType==5||emoneyType==6
                    ||emoneyType==13||emoneyType==8||emoneyType==4){
                tabTitles.add("BENEFICIARIES");
                tabTitles.add("NEW");
            }else if(emoneyType == 9) {
                tabTitles.add("BENEFICIARIES");
                tabTitles.add("NEW");
            }else {
                if(myApplication.getSession().bankAccounts.size() > 1 || !RecipientListFragment.visibleRecipients.isEmpty()) {
                    tabTitles.add("BENEFICIARIES");
                    tabTitles.add("NEW");
                } else {
                    tabTitles.add("BENEFICIARIES");
                    tabTitles.add("NEW");
                }
            }

            // A new adapter is created on each load; its getCount reads tabTitles, filled just
            // above.
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            slidingTabs.setCustomTabView(R.layout.tab_view_paybill, android.R.id.text1);
            slidingTabs.setBackgroundResource(android.R.color.white);
            slidingTabs.setTabText(0, getTabTitle(0));
            getResources();
            // A transparent indicator hides the strip's underline. customizeTab and styleTabs mark
            // the selection with the separator and dropdown views instead.
            slidingTabs.setSelectedIndicatorColors(ContextCompat.getColor(UserRecipientsActivity.this, android.R.color.transparent));
            slidingTabs.setDistributeEvenly(true);
            slidingTabs.setViewPager(viewPager);
            slidingTabs.setOnPageChangeListener(new PagerChangeListener(UserRecipientsActivity.this));
            // Relies on setViewPager above having created one child per page inside the strip.
            for(int tabIndex = 0; tabIndex < pagerAdapter.getCount(); tabIndex++) {
                customizeTab(tabIndex);
            }
            // Registered before the page is chosen below so that it receives those selections.
            viewPager.setOnPageChangeListener(new UserRecipientsPageListener(UserRecipientsActivity.this));
            // An empty list leaves the pager on the new-transfer page. Otherwise, selecting page 1
            // and then page 0 sends two page-selected events to the listener above; a single
            // setCurrentItem(0) on an already current page 0 would send none.
            if(RecipientListFragment.visibleRecipients.isEmpty()) {
                viewPager.setCurrentItem(1);
            } else  {
                viewPager.setCurrentItem(1);
                viewPager.setCurrentItem(0);
            }
            UiHelper.setPagingEnabled(viewPager, true);
            // Copies the registered flag onto the menu. updateMenuItems skips this if the menu is
            // not inflated yet.
            if(TransferState.pesalinkRegistered == true){
                updateMenuItems(UserRecipientsActivity.this, true);
            } else  {
                updateMenuItems(UserRecipientsActivity.this, false);
            }


        }
    }

    /**
     * The page count comes from tabTitles. FragmentPagerAdapter keeps created fragments in the
     * FragmentManager, so getItem runs only when a page's fragment does not exist yet.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public float getPageWidth(int position) {
            // Each page spans the full width of the pager.
            return (1f);
        }

        @Override
        public int getCount() {
            return UserRecipientsActivity.this.tabTitles.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // serviceType 9 shows SessionState and a LoanStatusFragment; any other type shows the
            // recipient list and a TransferState form. Before building page 1, the static
            // recipient, account and token fields on those classes are reset.
            if(UserRecipientsActivity.serviceType==9){
                if(position == 0) {
                    fragment = SessionState.newInstance();
                } else  {
                    LoanStatusFragment.currency=AppConstants.defaultSelection;
                    LoanStatusFragment.presetAccount = 0;
                    LoanStatusFragment.recipientAccount = "";
                    LoanStatusFragment.recipientName="" ;
                    LoanStatusFragment.cachedToken="";
                    MvisaServiceActivity.serviceType = "MVISASEND";
                    fragment = new LoanStatusFragment();
                }
            }else {

                if(position == 0) {
                    fragment = new RecipientListFragment();
                    fragment.setArguments(new Bundle());
                } else  {
                    TransferState.intermediaryBank = null;
                    TransferState.recipientName= "";
                    TransferState.recipientAccount = "";
                    TransferState.recipientAddress = "";
                    TransferState.recipientCity = "";
                    fragment = TransferState.newInstance(3, 0L, AppConstants.defaultSelection,1);
                }
            }
            return fragment;

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Delegates to getTabTitle, so titles come from position alone, not from tabTitles.
            return UserRecipientsActivity.getTabTitleFor(UserRecipientsActivity.this, position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // Give the fragment's saved state bundle the fragment class loader
            try {
                // Looks the field up by its name. If it is absent or not a Bundle, the
                // exception is swallowed and the item is returned unchanged.
                Field savedStateField = Fragment.class.getDeclaredField("mSavedFragmentState");
                // getDeclaredField can return a non-public field, and setAccessible is needed
                // before get can read it.
                savedStateField.setAccessible(true);
                Bundle savedState = (Bundle)savedStateField.get(item);
                if(savedState != null) {
                    savedState.setClassLoader(Fragment.class.getClassLoader());
                }
            } catch(Exception e) {
            }

            return item;
        }
    }

    /**
     * The recipients load starts only while READ_CONTACTS is held. Otherwise permission is
     * requested with code 7, which onRequestPermissionsResult answers.
     */
    public void checkContactsPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {

                // Permission is not granted
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        7);
        } else {

            // From Honeycomb on, the pool executor keeps the load from queuing behind other
            // AsyncTasks.
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB) {
                new LoadRecipientsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } else {
                new LoadRecipientsTask().execute(new String[0]);
            }
        }
    }

    /**
     * A grant starts the recipients load. A denial, or a cancelled prompt with empty results,
     * finishes the activity, so the screen cannot be used without contacts access. Other request
     * codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 7: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
                        new LoadRecipientsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    } else {
                        new LoadRecipientsTask().execute(new String[0]);
                    }


                } else {
                    finish();
                }
                return;
            }
        }
    }
    /**
     * Finds the tab view at index inside the strip (child 0 of the SlidingTabLayout) and sets its
     * title and typeface. The separator and dropdown are shown only for tab 0, matching the
     * starting selection that styleTabs then maintains.
     */
    public LinearLayout customizeTab(int index) {
        final String title = getTabTitle(index);
        final int justSelected = (index == 0) ? View.VISIBLE : View.INVISIBLE;
        final LinearLayout tabStrip = (LinearLayout) ((ViewGroup) slidingTabs.getChildAt(0)).getChildAt(index);
        final TextView tabTitle = (TextView) tabStrip.findViewById(android.R.id.text1);
        final TextView tabSeparator = (TextView) tabStrip.findViewById(R.id.separator);
        final ImageView dropdownView = (ImageView) tabStrip.findViewById(R.id.image_dropdown);

        tabSeparator.setVisibility(justSelected);
        dropdownView.setVisibility(justSelected);

        // Touches are forwarded to the tab view, and returning false lets the title go on with its
        // own handling while the tab still sees the event.
        tabTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tabStrip.onTouchEvent(event);
                return (false);
            }
        });

        tabTitle.setText(title);
        tabTitle.setTypeface(lightTypeface);
        return (tabStrip);
    }

    /**
     * Static accessor that both background tasks use to put the channel into their requests.
     */
    public static int getChannel(UserRecipientsActivity myBillersActivity) {
        return myBillersActivity.channel;
    }

    /**
     * Takes a page position. Any position other than 1 becomes homeTabIndex for navigateBack.
     * Position 1 hides the header, resets the static transfer fields on TransferState,
     * FundsTransferActivity, LoanStatusFragment and MvisaServiceActivity, and sets
     * FundsTransferActivity.serviceType to 3. Other positions show the header.
     */
    public static void styleTabs(UserRecipientsActivity myBillersActivity, int position) {
        if(position != 1) {
            myBillersActivity.homeTabIndex = position;
        }

        if(position == 1) {
            myBillersActivity.header.setVisibility(View.GONE);
            FundsTransferActivity.referenceId=0;
            FundsTransferActivity.selection = AppConstants.defaultSelection;
            TransferState.intermediaryBank = null;
            TransferState.recipientName= "";
            TransferState.recipientAccount = "";
            TransferState.recipientAddress = "";
            TransferState.recipientCity = "";  FundsTransferActivity.serviceType=3;
            LoanStatusFragment.presetAccount = 0;
            LoanStatusFragment.currency=AppConstants.defaultSelection;
            LoanStatusFragment.recipientAccount = "";
            LoanStatusFragment.recipientName="" ;
            LoanStatusFragment.cachedToken="";
            MvisaServiceActivity.serviceType = "MVISASEND";
        } else {
            myBillersActivity.header.setVisibility(View.VISIBLE);
        }
        // Reads the first two tab views from the strip; LoadRecipientsTask always creates two.
        LinearLayout firstTab = (LinearLayout)((ViewGroup)myBillersActivity.slidingTabs.getChildAt(0)).getChildAt(0);
        LinearLayout secondTab = (LinearLayout)((ViewGroup)myBillersActivity.slidingTabs.getChildAt(0)).getChildAt(1);
        TextView firstTitle = firstTab.findViewById(android.R.id.text1);
        TextView secondTitle = secondTab.findViewById(android.R.id.text1);
        TextView firstSeparator = firstTab.findViewById(R.id.separator);
        TextView secondSeparator = secondTab.findViewById(R.id.separator);
        ImageView firstDropdown = firstTab.findViewById(R.id.image_dropdown);
        ImageView secondDropdown = secondTab.findViewById(R.id.image_dropdown);
        firstDropdown.setColorFilter(myBillersActivity.getResources().getColor(R.color.send_funds_color));
        secondDropdown.setColorFilter(myBillersActivity.getResources().getColor(R.color.send_funds_color));
        // The titles keep one color in every case; only the dropdown and separator move to the
        // selected tab. Any position other than 0 styles the second tab as selected.
        switch(position) {
            case 0:
                firstTitle.setTextColor(ContextCompat.getColor(myBillersActivity, R.color.send_funds_color));
                secondTitle.setTextColor(ContextCompat.getColor(myBillersActivity, R.color.send_funds_color));
                secondDropdown.setVisibility(View.INVISIBLE);
                firstDropdown.setVisibility(View.VISIBLE);
                secondSeparator.setVisibility(View.INVISIBLE);
                firstSeparator.setVisibility(View.VISIBLE);
                break;
            case 1:
                firstTitle.setTextColor(ContextCompat.getColor(myBillersActivity, R.color.send_funds_color));
                secondTitle.setTextColor(ContextCompat.getColor(myBillersActivity, R.color.send_funds_color));
                secondDropdown.setVisibility(View.VISIBLE);
                firstDropdown.setVisibility(View.INVISIBLE);
                secondSeparator.setVisibility(View.VISIBLE);
                firstSeparator.setVisibility(View.INVISIBLE);
                break;
            default:
                firstTitle.setTextColor(ContextCompat.getColor(myBillersActivity, R.color.send_funds_color));
                secondTitle.setTextColor(ContextCompat.getColor(myBillersActivity, R.color.send_funds_color));
                secondDropdown.setVisibility(View.VISIBLE);
                firstDropdown.setVisibility(View.INVISIBLE);
                secondSeparator.setVisibility(View.VISIBLE);
                firstSeparator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Static accessor used by TabPagerAdapter.getPageTitle.
     */
    public static String getTabTitleFor(UserRecipientsActivity myBillersActivity, int position) {
        return myBillersActivity.getTabTitle(position);
    }
}
