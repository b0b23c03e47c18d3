/*
 * Decides where the app goes at launch and opens screens for incoming deep links. onCreate sets up
 * analytics, hands any Firebase Dynamic Link in the launch intent to the SplashLinkListener and
 * SplashFailureListener, then checks a saved welcome-shown flag. When the flag is set it opens
 * HomeActivity, first saving push-notification fields from the intent extras to shared preferences
 * if a logged-in user received a non-empty body. When the flag is not set, a delayed runnable
 * shows the splash layout and opens IntroActivity. handleDeepLink maps link prefixes to screens
 * and logs one analytics event per match, and several routes pass state to other screens through
 * static fields such as loansFlag, payBillFlag and ActionFragment's fields.
 */
package ke.co.hfgroup.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.ActionFragment;
import app.ui.ActivationFragment;
import app.ui.AppConstants;
import app.ui.AppUtils;
import app.ui.SplashFailureListener;
import app.ui.SplashLinkListener;

import app.log.UiHelper;

import com.renlelix.fcm.MyFirebaseMessagingService;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public class SplashActivity extends AppCompatActivity {

    /**
     * Private preferences that hold the welcome and login flags and receive the saved notification
     * fields.
     */
    public SharedPreferences prefs;
    public RelativeLayout splashLayout;
    /**
     * Set to 1 by openPayBill just before HomeActivity is opened, and never reset in this class.
     */
    public static int payBillFlag = 0;
    /**
     * Created in onCreate; logDeepLinkEvent relies on it being set by then.
     */
    public FirebaseAnalytics firebaseAnalytics;

    /**
     * Set to 1 by openLoans just before HomeActivity is opened, and never reset in this class.
     */
    public static int loansFlag = 0;

    /**
     * Each open method starts one screen and catches and logs any exception from building or
     * starting the intent, so a failed route does not end the splash screen.
     */
    public void openToolsActivity(){
        try {
            Intent intent = new Intent(SplashActivity.this, ToolsActivity.class);
            startActivity(intent);

        } catch (Exception e) {
            UiHelper.logConcatException("exception>>>>", e);
        }
    }

    public void openHfcRecipients(){
        try {
            Intent intent = new Intent(SplashActivity.this, HFCUserRecipientsActivity.class);
            startActivity(intent);

        } catch (Exception e) {
            UiHelper.logConcatException("exception>>>>", e);
        }
    }

    /**
     * Loans have no screen of their own here: the flag is raised and the home screen is opened in
     * its place.
     */
    public void openLoans() {
        try {
            loansFlag =1;
            openHome();

        } catch (Exception e) {
            UiHelper.logConcatException("exception>>>>", e);
        }
    }

    public void openCalculators(){
        try {
            Intent intent = new Intent(SplashActivity.this, CalculatorsActivity.class);
            startActivity(intent);

        } catch (Exception e) {
            UiHelper.logConcatException("exception>>>>", e);
        }
    }

    public void openFindUs(){
        try {
            Intent intent = new Intent(SplashActivity.this, FindUsActivity.class);
            startActivity(intent);

        } catch (Exception e) {
            UiHelper.logConcatException("exception>>>>", e);
        }
    }

    public void openForex() {
        try {
            Intent intent = new Intent(SplashActivity.this, ForexActivity.class);
            startActivity(intent);

        } catch (Exception e) {
            UiHelper.logConcatException("exception>>>>", e);
        }
    }


    public void openMpesa(){
        try {
            Intent intent = new Intent(SplashActivity.this, MPESAActivity.class);
            startActivity(intent);

        } catch (Exception e) {
            UiHelper.logConcatException("exception>>>>", e);
        }
    }

    /**
     * Like openLoans, this raises a flag and opens the home screen; any exception from openHome is
     * caught and logged here.
     */
    public void openPayBill(){
        try {
            payBillFlag = 1;
            openHome();

        } catch (Exception e) {
            UiHelper.logConcatException("exception>>>>", e);
        }
    }

    public void openDashboard() {
        try {
            Intent intent = new Intent(SplashActivity.this, DashboardActivity.class);
            startActivity(intent);

        } catch (Exception e) {
            UiHelper.logConcatException("exception>>>>", e);
        }
    }

    public void openAirtime(){
        try {
            Intent intent = new Intent(SplashActivity.this, AirtimeActivity.class);
            startActivity(intent);

        } catch (Exception e) {
            UiHelper.logConcatException("exception>>>>", e);
        }
    }

    /**
     * Resets ActionFragment's shared static fields, which are the buy-goods biller, an empty
     * account and reference, zero scheduled days and the default service code, so
     * BillPaymentActivity does not start with values left over from an earlier payment.
     */
    public void openBuyGoods(){
        try {
            ActionFragment.selectedBiller = AppUtils.createBuyGoodsBiller();
            ActionFragment.recipientAccount = "";
            ActionFragment.billReference = "";
            ActionFragment.scheduledDays = 0;
            ActionFragment.serviceCode = AppConstants.defaultSelection;

            Intent intent = new Intent(SplashActivity.this, BillPaymentActivity.class);
            startActivity(intent);

        } catch (Exception e) {
            UiHelper.logConcatException("exception>>>>", e);
        }
    }

    public void openStkPush(){
        try {
            Intent intent = new Intent(SplashActivity.this, HFCStkPushActivity.class);
            startActivity(intent);

        } catch (Exception e) {
            UiHelper.logConcatException("exception>>>>", e);
        }
    }

    public void openUserRecipients(){
        try {
            Intent intent = new Intent(SplashActivity.this, UserRecipientsActivity.class);
            startActivity(intent);

        } catch (Exception e) {
            UiHelper.logConcatException("exception>>>>", e);
        }
    }

    public void openProperties(){
        try {
            // Clears StocksActivity.showHeader before the properties screen opens.
            StocksActivity.showHeader = false;
            Intent intent = new Intent(SplashActivity.this, PropertiesActivity.class);
            startActivity(intent);

        } catch (Exception e) {
            UiHelper.logConcatException("exception>>>>", e);
        }
    }

    /**
     * Unlike the open methods above, this has no try block, so exceptions reach its caller; the
     * update dialog flag is cleared first.
     */
    public final void openHome(){
        HomeActivity.showUpdateDialog = false;
        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
        startActivity(intent);
    }

    public final void openIntro() {
        Intent intent = new Intent(SplashActivity.this, IntroActivity.class);
        startActivity(intent);
    }

    /**
     * Checks prefixes in order and the first match wins; since startsWith is used, anything after
     * a known prefix still matches, so a loans link with an extra path segment opens loans and
     * logs "deep_link_loans". A link matching no prefix opens nothing and logs nothing.
     */
    public void handleDeepLink(String deepLink) {
        if (deepLink.startsWith("https://mobile.example/help")) {
            openToolsActivity();
            logDeepLinkEvent("deep_link_help");
        }

        else if (deepLink.startsWith("https://mobile.example/locator")) {
            openFindUs();
            logDeepLinkEvent("deep_link_locator");
        }

        else if (deepLink.startsWith("https://mobile.example/properties")) {
            openProperties();
            logDeepLinkEvent("deep_link_property");
        }

        else if (deepLink.startsWith("https://mobile.example/calculators")) {
            openCalculators();
            logDeepLinkEvent("deep_link_calculators");
        }

        else if (deepLink.startsWith("https://mobile.example/forex")) {
            openForex();
            logDeepLinkEvent("deep_link_forex");
        }

        else if (deepLink.startsWith("https://mobile.example/account")) {
            openDashboard();
            logDeepLinkEvent("deep_link_account_budget");
        }

        else if (deepLink.startsWith("https://mobile.example/loans")) {
            openLoans();
            logDeepLinkEvent("deep_link_loans");
        }

        else if (deepLink.startsWith("https://mobile.example/mpesa")) {
            openMpesa();
            logDeepLinkEvent("deep_link_send_mpesa");
        }

        else if (deepLink.startsWith("https://mobile.example/eft")) {
            openUserRecipients();
            logDeepLinkEvent("deep_link_eft");
        }

        else if (deepLink.startsWith("https://mobile.example/ift")) {
            openHfcRecipients();
            logDeepLinkEvent("deep_link_ift");
        }
        else if (deepLink.startsWith("https://mobile.example/airtime")) {
            openAirtime();
            logDeepLinkEvent("deep_link_airtime");
        }
        else if (deepLink.startsWith("https://mobile.example/buygoods")) {
            openBuyGoods();
            logDeepLinkEvent("deep_link_buy_goods");
        }
        else if (deepLink.startsWith("https://mobile.example/paybill")) {
            openPayBill();
            logDeepLinkEvent("deep_link_pay_bill");
        }
        else if (deepLink.startsWith("https://mobile.example/deposit")) {
            openStkPush();
            logDeepLinkEvent("deep_link_deposit");
        }
    }

    /**
     * Logs only the event name, with an empty parameter bundle.
     */
    public void logDeepLinkEvent(String eventName) {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent(eventName, params);
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_layout);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            getWindow().setStatusBarColor(getResources().getColor(R.color.darker_shade_tint));
        }

        // Created before the dynamic link lookup so that deep-link events can be logged.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);


        /** FIREBASE DYNAMIC LINKS **/
        FirebaseDynamicLinks firebaseDynamicLinks = null;

        // getDynamicLink reads any dynamic link carried by the launch intent and returns a Task
        // that completes later, off this call.
        Task<PendingDynamicLinkData> dynamicLinkTask = firebaseDynamicLinks.getInstance().getDynamicLink(getIntent());

        // These listeners are scoped to this activity, so they are dropped when it stops. Results
        // arrive in SplashLinkListener or SplashFailureListener.
        dynamicLinkTask
                .addOnSuccessListener(this, new SplashLinkListener(this))
                .addOnFailureListener(this, new SplashFailureListener(this));




        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);

        splashLayout = (RelativeLayout) findViewById(R.id.splash);
        // Hidden at first; only the first-launch path shows it, just before the intro opens.
        splashLayout.setVisibility(View.GONE);

        // Decides between the two paths below: the home screen with optional notification
        // handling, or the delayed intro.
        final boolean welcomeShown = prefs.getBoolean("PS_WELCOME_SCREEN_SHOWN", false);

        if (welcomeShown) {

            // Extras are null on a plain launcher start, which leads straight to the home screen.
            Bundle extras = getIntent().getExtras();

            String mbankBundle = "Bundle " + extras;

            String title = "", message = "", sourceId = "", trxId = "", amountLbl = "", currencyCd = "", summary = "", txBody = "", txLink = "", txImgUrl = "", txPaymentExtra = "";

            if(extras != null) {
                for (String key: extras.keySet())
                {
                    String extraEntry = "Extras received at onCreate:  Key: " + key + " Value: " + extras.get(key);
                }

                // A non-empty "body" extra marks the launch as coming from a push notification.
                title = extras.getString("title");
                message = extras.getString("body");

                if (message != null) {

                    if (message.length() > 0) {
                        // A notification is saved only for a logged-in user; otherwise the home
                        // screen opens without storing anything.
                        if (prefs.getBoolean("PS_USER_LOGGED_IN", false)) {
                            // Removing these extras from the intent stops a later read of the same
                            // intent from treating it as a new notification; the local extras
                            // keeps them because getExtras returns a copy.
                            getIntent().removeExtra("title");
                            getIntent().removeExtra("body");

                            // Each optional field is read only when its key is present and is
                            // trimmed; a missing key leaves the field as an empty string.
                            if (extras.containsKey("svc_code")){
                                sourceId = extras.getString("svc_code").trim();
                            }

                            if (extras.containsKey("trxid")){
                                trxId = extras.getString("trxid").trim();
                            }
                            if (extras.containsKey("amount")){
                                amountLbl = extras.getString("amount").trim();
                            }
                            if (extras.containsKey("cur")){
                                currencyCd = extras.getString("cur").trim();
                            }
                            if (extras.containsKey("TYPE")){
                                extras.getString("TYPE").trim();
                            }
                            if (extras.containsKey("summary")){
                                summary = extras.getString("summary").trim();
                            }
                            if (extras.containsKey("body")){
                                txBody = extras.getString("body").trim();
                            }
                            if (extras.containsKey("link")){
                                txLink = extras.getString("link").trim();
                            }
                            if (extras.containsKey("imgurl")){
                                txImgUrl = extras.getString("imgurl").trim();
                            }
                            if (extras.containsKey("paymentextra")){
                                txPaymentExtra = extras.getString("paymentextra").trim();
                            }

                            // commit writes synchronously, so the values are stored before
                            // openHome starts HomeActivity; the status is fixed at "1" and
                            // ALERTS_COUNT is set to 1 rather than increased.
                            final SharedPreferences.Editor rescueDataEditor = getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE).edit();
                            rescueDataEditor.putBoolean("GCM_SHOWTRXRESP", true);
                            rescueDataEditor.putString("GCM_MESSAGE", message);
                            rescueDataEditor.putString("GCM_SVCCODE", sourceId);
                            rescueDataEditor.putString("GCM_TRXID", trxId);
                            rescueDataEditor.putString("GCM_TRXSTATUS", "1");
                            rescueDataEditor.putString("GCM_TRXAMT", amountLbl);
                            rescueDataEditor.putString("GCM_TRXCUR", currencyCd);
                            rescueDataEditor.putString("GCM_TITLE", title);
                            rescueDataEditor.putInt("ALERTS_COUNT", 1);
                            rescueDataEditor.commit();

                            // Also records the alert with its title, summary and link through the
                            // messaging service helper.
                            MyFirebaseMessagingService.saveAlertEvent(SplashActivity.this, title, summary, txLink);

                            openHome();
                            // Returning ends onCreate here, skipping the remaining branches.
                            return;
                        }
                        else{
                            splashLayout.setVisibility(View.GONE);
                            openHome();
                        }
                    }
                    else{

                        splashLayout.setVisibility(View.GONE);

                        openHome();
                    }
                }
                else{

                    splashLayout.setVisibility(View.GONE);
                    openHome();
                }
            }
            else{

                splashLayout.setVisibility(View.GONE);

                openHome();
            }
        }
        else {
            // This branch runs only when welcomeShown is false, so the runnable, which captures
            // that value, always takes its else branch after the 1500 ms delay.
            final Handler handler = new Handler();
            final Runnable runnable;
            runnable = new Runnable() {

                public void run() {
                    if (welcomeShown) {
                        splashLayout.setVisibility(View.GONE);
                        openHome();
                    }
                    else {
                        splashLayout.setVisibility(View.VISIBLE);
                        // Clears the pending activation checks, and shows manual activation only
                        // if an activation request was already recorded as sent, before the intro
                        // opens.
                        ActivationFragment.pendingAccountCheck= false;
                        ActivationFragment.pendingPinCheck = false;
                        ActivationFragment.showManualActivation = prefs.getBoolean("PS_ACTIVATION_REQUEST_ALREADY_SENT", false);

                        openIntro();
                    }
                }
            };
            handler.postDelayed(runnable, 1500);
        }

    }

}
