/*
 * Hosts the app's landing screen. It builds a navigation drawer whose rows depend on a stored
 * dialing code and login flag, connects a Google Play services client for location, and runs
 * StartupTask to load session and configuration data before filling the drawer header and showing
 * HomeFragment. Drawer taps go through DrawerItemClickListener to one of four select*DrawerItem
 * methods, chosen by the session country code, which launch other activities or background tasks.
 * Much state is passed through public static fields on this class and on the activities it starts,
 * set just before each startActivity call. StatusRequestTask, MvisaStatusTask and
 * ReverseGeocodeTask do network or geocoder work off the main thread and report back through
 * dialogs or views.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.net.AesCipher;
import app.device.InstallationId;
import app.log.UiHelper;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import app.bank.helper.BankHelper;
import app.drawer.DrawerAdapter;

import app.ui.ActivationFragment;
import app.ui.AirtimeFragment;
import app.ui.ApiClient;
import app.ui.ServiceRequests;
import app.ui.AppUtils;
import app.ui.ActionFragment;
import app.ui.DialogDismissClickListener;
import app.ui.DialogDismissListener2;
import app.ui.DialogDismissListener7;
import app.ui.HomeActionListener;
import app.ui.HomeCardsConfig;
import app.ui.HomeClickListener;
import app.ui.HomeDrawerToggle;
import app.ui.HomeFragment;
import app.ui.LocationFormatter;
import app.ui.MpesaFragment;
import app.ui.NavigationItemListener;
import app.ui.TagTransactionFragment;
import app.ui.UserProfile;

import com.google.android.gms.location.LocationRequest;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import widget.BezelImageView;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.security.ProviderInstaller;

/**
 * Implements the location and Play services callbacks so that apiClient, built in onCreate,
 * reports connection events and location updates back to this activity. ProviderInstallListener
 * receives the outcome of the installIfNeededAsync call made in onPostResume.
 */
public class HomeActivity extends AppCompatActivity implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        ProviderInstaller.ProviderInstallListener {

    public static int iterationTime = 9;
    /**
     * navMode starts from this value. StartupTask resets navMode to the literal 1 after taking the
     * bills path.
     */
    public static int defaultNavMode = 1;
    /**
     * Read and cleared by StartupTask.onPostExecute, which then shows the update dialog once. When
     * both flags are set, this one takes precedence over showActivatePrompt.
     */
    public static boolean showUpdateDialog;
    /**
     * Checked only when showUpdateDialog is false, and cleared once the activation dialog has been
     * shown.
     */
    public static boolean showActivatePrompt;
    public static boolean notifyPending;
    public static String pendingMessage = "";
    /**
     * The header views are static so other classes can update the drawer header. Each onCreate
     * replaces them with views from its own freshly inflated header.
     */
    public static BezelImageView profileImage;
    /**
     * Copied into selectedIndex whenever showHomeFragment installs the home page.
     */
    public static int baseIndex;
    public static String fcmToken;
    public static double defaultLatitude = 0.4;
    public static double defaultLongitude = 37.85;
    public static int selectedIndex;
    public static boolean userLoggedIn = true;
    public static boolean subsequentTime;
    public static ImageView backgroundImage;
    public static TextView phoneNumberText;
    public static TextView profileNameText;
    public static TextView accountsCountText;
    /**
     * When this equals billsNavMode as StartupTask finishes, the activity opens billers instead of
     * the home fragment and resets the value to 1, so the redirect happens only once.
     */
    public static int navMode = HomeActivity.defaultNavMode;
    private static final int billsNavMode = 2;

    /**
     * Request codes routed by onActivityResult. 9000 is passed to startResolutionForResult in
     * onConnectionFailed, and 7 is the only code onRequestPermissionsResult acts on.
     */
    private static final int REQUEST_INVITE = 0;
    private static final int REQUEST_APP_SETTINGS = 1;
    private static final int REQUEST_READ_CONTACTS = 7;
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    // The update interval
    private static final int UPDATE_INTERVAL_IN_SECONDS = 5;

    // A fast interval ceiling
    private static final int FAST_CEILING_IN_SECONDS = 1;

    // Update interval in milliseconds
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS =
            1000 * UPDATE_INTERVAL_IN_SECONDS;

    // A fast ceiling of update intervals, used when the app is visible
    private static final long FAST_INTERVAL_CEILING_IN_MILLISECONDS =
            1000 * FAST_CEILING_IN_SECONDS;

    public ProgressBar addressProgress;
    public TextView connectionStateText;
    public TextView connectionStatusText;
    public LinearLayout loadingLayout;
    /**
     * A separate preferences file that holds just the location-updates flag, written in onPause
     * and read back in onResume.
     */
    public SharedPreferences locationPrefs;
    public SharedPreferences.Editor locationPrefsEditor;
    public Typeface lightFont;
    public Typeface regularFont;
    public Typeface mediumFont;
    public Typeface thinFont;
    public DrawerAdapter drawerAdapter;
    public DrawerLayout drawerLayout;
    public ListView drawerList;
    public ActionBarDrawerToggle drawerToggle;
    public AlertDialog alertDialog;
    public View headerView;
    public TextView tutorialTitle;
    public TextView tutorialSummary;
    /**
     * The main preferences, holding login flags, dialing code, GCM_ payload keys and onboarding
     * flags. The single appPrefsEditor is shared by the tasks, which commit from their own
     * threads.
     */
    public SharedPreferences appPrefs;
    public SharedPreferences.Editor appPrefsEditor;
    public MyApplication appContext;
    public HomeFragment currentFragment;
    public NavigationView navigationView;
    public Toolbar toolbar;
    public ActionBar actionBar;
    public String dialingCode;
    /**
     * The fragment that asked for the contacts permission. Together with pendingRequest (2 or 3),
     * it decides in onRequestPermissionsResult which fragment method continues after a grant, so
     * both must be set before the permission is requested.
     */
    public Fragment permissionFragment;
    public String productCode;
    public String deviceId;
    public String customerPhone;
    public String securityQuestionData;
    public int pendingRequest;
    public FirebaseAnalytics analytics;
    public HomeCardsConfig sessionInfo;
    /**
     * Set when the app settings screen returns and consumed by onPostResume.
     */
    public boolean returnedFromSettings;
    public LocationRequest locationRequest;
    /* client for Google Play Services */
    public GoogleApiClient apiClient;
    /*Location Coordinates & Address*/
    public TextView latLngText;
    public TextView addressText;
    public UserProfile userProfile = new UserProfile();
    /**
     * Persisted across pause and resume through locationPrefs; startUpdates and stopUpdates flip
     * it.
     */
    public boolean locationUpdatesRequested = false;

    public HomeActivity() {
        new ArrayList<>();
    }

    /**
     * Static accessor that StartupTask.onPostExecute uses to hide the loading overlay.
     */
    public static LinearLayout getLoadingLayout(HomeActivity homeActivity) {
        return homeActivity.loadingLayout;
    }

    /**
     * Static entry point used by the cancel listener of the Play services error dialog to reach
     * onDialogDismissed.
     */
    public static void notifyDialogDismissed(HomeActivity homeActivity) {
        homeActivity.onDialogDismissed();
    }

    /**
     * Share a Play Store link to the app
     */
    public final void shareApp() {
        // An ACTION_SEND intent with a text/plain type can be received by any app that shares
        // plain text.
        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        //Play Store Link
        String apkName = "ke.co.hfgroup.android";
        String playStoreLink = "https://play.google.com/store/apps/details?id=" + apkName;
        // The text is userProfile.inviteMessage, a space, then the store link. userProfile is replaced
        // by StartupTask, so a share before it finishes uses the default UserProfile.
        String shareText = new StringBuilder().append(userProfile.inviteMessage).append(" ").append(playStoreLink).toString();
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Nova Pay App");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        // Wrapping the intent in a chooser shows the share sheet every time instead of reusing a
        // default target.
        startActivity(Intent.createChooser(sendIntent, "Share Using"));
        AppUtils.logEvent(HomeActivity.this, "share_app");
        logEvent("share_app");
    }

    /**
     * Track stock portfolio button clicks
     */
    public void openStockPortfolio() {
        startActivity(new Intent(HomeActivity.this,
                StockPortfolioActivity.class));
        logEvent("open_stock_portfolio_section");
    }

    /**
     * Track stock transactions button
     */
    public void openStocks() {
        StocksActivity.needsRefresh = false;
        startActivity(new Intent(HomeActivity.this,
                StocksActivity.class));
        logEvent("open_stocks_section");
    }

    /*
     * Open profile or send to activation page
     */
    public void openProfileOrActivation() {
        // Users with a filtered or linked session go to their profile. Everyone else goes through
        // activation, with ActivationFragment's static flags reset first because those statics
        // keep their values between launches.
        if (appContext.getSession().isFiltered ||
                appContext.getSession().isLinked) {
            startActivity(new Intent(HomeActivity.this,
                    ProfileActivity.class));
        } else {
            ActivationFragment.pendingAccountCheck = false;
            ActivationFragment.pendingPinCheck = false;
            ActivationFragment.closeOnSkip = true;
            ActivationFragment.hasPendingPhone = false;
            ActivationFragment.pendingPhone = "";
            // StartupTask writes this preference back to false each time it runs, so it reads true
            // only if something set it after the latest StartupTask finished.
            ActivationFragment.showManualActivation = appPrefs.getBoolean("PS_ACTIVATION_REQUEST_ALREADY_SENT", false);
            startActivity(new Intent(HomeActivity.this,
                    ActivationActivity.class));
        }
    }

    /**
     * Installs a new HomeFragment in fragment_holder, replacing whatever was there, and marks
     * baseIndex as the selected index.
     */
    public final void showHomeFragment() {
        selectedIndex = baseIndex;
        currentFragment = new HomeFragment();

        Bundle mybundle = new Bundle();
        mybundle.putBoolean("BELOWBANKING", false);
        currentFragment.setArguments(mybundle);
        try {
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            ft.replace(R.id.fragment_holder,
                    currentFragment);
            // commit throws IllegalStateException if the activity has already saved its state, for
            // example when StartupTask finishes while the activity is in the background. The catch
            // logs the exception, and the home page is then not shown.
            ft.commit();
        } catch (Exception e) {
            UiHelper.logConcatException(">>>>>>>>>>>>>>>>>>>>>>>>Exception<<<<<>>>>>", e);
        }
    }

    /**
     * Resets InitializeBillersActivity and ActionFragment static state before launch.
     * openBillers launches without this reset.
     */
    public void openInitializeBillers() {
        // Clear session token
        InitializeBillersActivity.loaded = false;
        // These statics are set before launch so InitializeBillersActivity starts with an empty
        // token, openUserAccounts off and paymentMode 1.
        ActionFragment.sessionToken = "";
        InitializeBillersActivity.openUserAccounts = false;
        InitializeBillersActivity.paymentMode = 1;
        startActivity(new Intent(HomeActivity.this,
                InitializeBillersActivity.class));
    }

    /**
     * Open the branch locator
     */
    public void openBranchLocator() {
        // The static branch cache is cleared before every launch, so FindUsActivity starts from an
        // empty list.
        FindUsActivity.hasCachedBranches = false;
        FindUsActivity.cachedBranches = new ArrayList<>();
        startActivity(new Intent(HomeActivity.this, FindUsActivity.class));
        logEvent("open_ban_llocations_section");
    }

    /**
     * Open the security questions page
     */
    public void openSecurityQuestions() {
        startActivity(new Intent(HomeActivity.this, HFCSecurityQuestionsActivity.class));
    }

    /**
     * Compute the digest of the application signing certificates
     */
    public void checkAppSignature() {
        try {
            for (final Signature signature : getPackageManager().getPackageInfo(
                    "ke.co.hfgroup.android",
                    PackageManager.GET_SIGNATURES).signatures) {
                // The "SHA" algorithm name selects SHA-1 in the standard Java providers. A fresh
                // digest is created for each signature, so each certificate is hashed on its own.
                final MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
            }
        } catch (final PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }
    }

    /**
     * Restart this activity without animation.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void restartActivity() {
        // Reuses the launching intent so the restarted instance receives the same extras. NEW_TASK
        // together with CLEAR_TASK removes the task's existing activities before the new instance
        // starts, and the zero transitions suppress animation.
        final Intent intent = getIntent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            HomeActivity.this.overridePendingTransition(0, 0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        HomeActivity.this.finish();
        HomeActivity.this.startActivity(intent);
    }

    /**
     * Verify that Google Play services is available before making a request.
     *
     * @return true if Google Play services is available, otherwise false
     */
    public final boolean checkPlayServices() {
        // Check that Google Play services is available
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == 0) {
            getString(R.string.play_services_available);
            // Zero is ConnectionResult.SUCCESS. Every other status, including ones the user could
            // fix, returns false without showing any dialog.
            return true;
        }
        return false;
    }

    /**
     * Dialing codes 250, 255, 256 and 257 open BankingAltActivity, which is given no tab. Every
     * other code opens BankingActivity on the requested tab, passed through its static initialTab.
     */
    public void openBanking(int tab) {
        if (!appContext.getSession().countryCode.equals("250") && !appContext.getSession().countryCode.equals("257")
                && !appContext.getSession().countryCode.equals("255")
                && !appContext.getSession().countryCode.equals("256")) {
            BankingActivity.initialTab = tab;
            startActivity(new Intent(HomeActivity.this, BankingActivity.class));
        } else {
            startActivity(new Intent(HomeActivity.this, BankingAltActivity.class));
        }
    }

    /**
     * Navigate to the page of the selected drawer item for logged in users.
     *
     * @param position that of the selected menu item in the list
     */
    public final void selectDrawerItem(int position) {
        boolean isHandled = false;
        // Position 0 is the profile header added with addHeaderView in onCreate, so menu item i
        // sits at position i+1. For example, 1 is CALCULATORS and 6 is FORGOT PIN ?, while 7, the
        // last row, falls to default and leaves the drawer open.
        switch (position) {
            case 0:
                isHandled = true;
                break;
            case 1:
                Intent buyintent = new Intent(HomeActivity.this,
                        CalculatorsActivity.class);
                startActivity(buyintent);
                isHandled = true;
                break;

            case 2:
                Intent cards = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://marketplace.nova.example:9090/"));
                startActivity(cards);
                isHandled = true;
                break;

            case 3:
                openBranchLocator();
                isHandled = true;
                break;

            case 4:
                openAboutUs();
                isHandled = true;
                break;

            case 5:
                drawerLayout.closeDrawers();
                shareApp();
                isHandled = true;
                break;

            case 6:
                drawerLayout.closeDrawers();
                // Passes false as mPerformLogin. StatusRequestTask then either opens the security
                // questions page on a matching status or shows the error text.
                fetchStatus(false);
                isHandled = true;
                break;

            default:

                break;
        }
        // Only handled positions close the drawer, so tapping an unmapped row leaves it open.
        if (isHandled) {
            drawerLayout.closeDrawers();
        }
    }

    /**
     * Navigate to the page of the selected drawer item for guests.
     *
     * @param position that of the selected menu item in the list
     */
    public final void selectGuestDrawerItem(int position) {
        boolean isHandled = false;
        // The header at 0 opens profile or activation. Positions 1 to 4 match the guest rows
        // BRANCH LOCATOR, CALCULATORS, CONTACTS & TOOLS and SHARE, in the order onCreate builds
        // them.
        switch (position) {
            case 0:
                openProfileOrActivation();
                isHandled = true;
                break;

            case 1:
                openBranchLocator();
                isHandled = true;
                break;

            case 2:
                Intent buyintent = new Intent(HomeActivity.this,
                        CalculatorsActivity.class);
                startActivity(buyintent);
                isHandled = true;
                break;

            case 3:
                openAboutUs();
                isHandled = true;
                break;

            case 4:
                drawerLayout.closeDrawers();
                shareApp();
                isHandled = true;
                break;

            default:

                break;
        }
        if (isHandled) {
            drawerLayout.closeDrawers();
        }
    }

    /**
     * Navigate to the page of the selected drawer item for the mVisa menu.
     *
     * @param position that of the selected menu item in the list
     */
    public final void selectMvisaDrawerItem(int position) {
        boolean isHandled = false;

        // Positions follow the 250 menu built in onCreate: the header at 0, then PAY WITH MVISA,
        // APPLY NOW, TOOLS & ABOUT and FIND US at 1 to 4.
        switch (position) {
            case 0:
                openProfileOrActivation();
                isHandled = true;
                break;

            case 1:
                // With no bank accounts, the activation dialog is shown. Otherwise the stored
                // onboarding flag skips the network check; MvisaStatusTask sets that flag when the
                // server returns status 815.
                if (appContext.getSession().bankAccounts.isEmpty()) {
                    AppUtils.showActivateDialog(HomeActivity.this);
                } else {
                    if (appPrefs.getBoolean("PS_MVISA_ONBOARDED", false)) {
                        startActivity(new Intent(HomeActivity.this, MvisaActivity.class));
                    } else {
                        // executeOnExecutor with the thread pool lets this task run alongside
                        // other AsyncTasks instead of queuing behind them on the default serial
                        // executor.
                        new MvisaStatusTask().executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
                isHandled = true;
                break;

            case 2:
                startActivity(new Intent(HomeActivity.this,
                        ApplyNowActivity.class));
                logEvent("open_products_section");
                isHandled = true;
                break;

            case 3:
                openAboutUs();
                isHandled = true;
                break;

            case 4:
                openBranchLocator();
                isHandled = true;
                break;

            default:

                break;
        }

        if (isHandled) {
            drawerLayout.closeDrawers();
        }
    }

    /**
     * Track address button clicks
     *
     * @param v
     */
    @SuppressLint("NewApi")
    public void getAddress(View v) {
        // Requires a Geocoder and Play services. The last known fused location is handed to
        // ReverseGeocodeTask, which later hides addressProgress and fills addressText.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            Toast.makeText(this, R.string.no_geocoder_available, Toast.LENGTH_LONG).show();
            return;
        }
        if (!Geocoder.isPresent()) {
            // No geocoder is present. Issue an error message
            Toast.makeText(this, R.string.no_geocoder_available, Toast.LENGTH_LONG).show();
            return;
        }
        if (checkPlayServices()) {
            // getLastLocation returns null when no fix is cached, and that null is passed to the
            // task unchanged.
            Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            addressProgress.setVisibility(View.VISIBLE);
            new ReverseGeocodeTask(HomeActivity.this).execute(currentLocation);
        }
    }

    /**
     * Shows the last known location without requesting updates, passing whatever getLastLocation
     * returns, possibly null, to LocationFormatter.
     */
    public void getLocation(View v) {
        // Get the location and show its latitude and longitude
        if (checkPlayServices()) {
            Location currentLocation =
                    LocationServices.FusedLocationApi.getLastLocation(apiClient);
            latLngText.setText(LocationFormatter.formatCoordinates(this, currentLocation));
        }
    }

    /**
     * Navigate to the page of the selected drawer item for the 255, 256 and 257 dialing codes.
     *
     * @param position that of the selected menu item in the list
     */
    public final void selectAltDrawerItem(int position) {
        // The header is at 0, followed by APPLY NOW, TOOLS & ABOUT and FIND US at 1 to 3, matching
        // the three-row menu built for 255, 256 and 257.
        boolean isHandled = false;
        switch (position) {
            case 0:
                openProfileOrActivation();
                isHandled = true;
                break;
            case 1:
                startActivity(new Intent(HomeActivity.this,
                        ApplyNowActivity.class));
                logEvent("open_products_section");
                isHandled = true;
                break;

            case 2:
                openAboutUs();
                isHandled = true;
                break;
            case 3:
                openBranchLocator();
                isHandled = true;
                break;
            default:

                break;
        }
        if (isHandled) {
            drawerLayout.closeDrawers();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Handles the Play services resolution started in onConnectionFailed, the invite flow, and
        // the return from app settings. Other codes go to super, which lets fragments still
        // receive their own results.
        switch (requestCode) {

            case CONNECTION_FAILURE_RESOLUTION_REQUEST:
                switch (resultCode) {
                    case RESULT_OK:
                        String app_resolved = getString(R.string.resolved);
                        // RESULT_OK means the user completed the resolution; this branch only
                        // updates the two status labels.
                        connectionStateText.setText(R.string.connected);
                        connectionStatusText.setText(R.string.resolved);
                        break;

                    default:
                        String no_resolution = getString(R.string.no_resolution);
                        connectionStateText.setText(R.string.disconnected);
                        connectionStatusText.setText(R.string.no_resolution);
                        break;
                }
                break;
            case REQUEST_INVITE:
                if (resultCode == RESULT_OK) {
                    // Get the invitation IDs of all sent messages
                    String[] ids = AppInviteInvitation.getInvitationIds(resultCode, intent);
                    for (String id : ids) {
                        String sentInvitation = "onActivityResult: sent invitation " + id;
                    }
                } else {
                    String app_shared_why_failed = "onActivityResult: sent invitation failed: "
                            + resultCode;
                    Toast.makeText(this,
                            HomeActivity.this
                                    .getString(R.string.send_failed),
                            Toast.LENGTH_SHORT).show();
                }
                break;

            case REQUEST_APP_SETTINGS:
                // onPostResume consumes this flag and then asks ProviderInstaller to update the
                // security provider.
                returnedFromSettings = true;
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Moves the whole task to the background instead of finishing, so the home screen and its
        // state survive a back press.
        HomeActivity.this.moveTaskToBack(true);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check build version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the window draws the system bar backgrounds itself, which is
            // what lets the status bar be made transparent.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
        }
        checkAppSignature();
        // The layout must be set before any of the findViewById calls below.
        setContentView(R.layout.home_activity);
        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);
        backgroundImage = (ImageView) findViewById(R.id.backimg_2);
        appContext = (MyApplication) getApplication();
        // Every appPrefs key used in this class lives in this one file.
        appPrefs = getSharedPreferences("lukalaKOCELAHFMeBankPrefs",
                Context.MODE_PRIVATE);
        appPrefsEditor = appPrefs.edit();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        ActionBar.LayoutParams titleParams = new ActionBar.LayoutParams(-1, -1, 3);
        titleParams.gravity = 19;
        View titleView = getLayoutInflater().inflate(R.layout.custom_app_title, null);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        // The default title is hidden and replaced by the custom title view; the toolbar itself
        // starts hidden through setToolbarVisible(false).
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(titleView, titleParams);
        setToolbarVisible(false);
        // The fonts are loaded before the header views and dialogs that apply them.
        lightFont = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Light.ttf");
        regularFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        mediumFont = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Medium.ttf");
        thinFont = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Thin.ttf");
        latLngText = (TextView) findViewById(R.id.lat_lng);
        addressText = (TextView) findViewById(R.id.address);
        addressProgress = (ProgressBar) findViewById(R.id.address_progress);
        connectionStateText = (TextView) findViewById(R.id.text_connection_state);
        connectionStatusText = (TextView) findViewById(R.id.text_connection_status);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        RelativeLayout tutorialLayout = (RelativeLayout) findViewById(R.id.app_tutorial_layout);
        tutorialTitle = (TextView) findViewById(R.id.app_tutorial_title);
        tutorialSummary = (TextView) findViewById(R.id.app_tutorial_summary);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.drawer_menu_list);

        findViewById(R.id.main_layout).setVisibility(View.GONE);
        // Create a new global location parameters object
        locationRequest = new LocationRequest();

        // Set the update interval
        locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        // Use high accuracy
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Set the interval ceiling
        locationRequest.setFastestInterval(FAST_INTERVAL_CEILING_IN_MILLISECONDS);
        // Note that location updates are off until the user turns them on
        locationUpdatesRequested = false;

        // Open the shared preferences
        locationPrefs = getSharedPreferences(
                "com.example.android.location.SHARED_PREFERENCES",
                Context.MODE_PRIVATE);
        // Get a SharedPreferences editor
        locationPrefsEditor = locationPrefs.edit();
        // Create a new Google API Client with access to Location Services
        GoogleApiClient.Builder clientBuilder = new GoogleApiClient.Builder(this);
        clientBuilder.addApi((Api) LocationServices.API);
        clientBuilder.addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this);
        clientBuilder.addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this);
        // The client is only built here. connect is called after the drawer is set up, and
        // onDestroy disconnects it.
        apiClient = clientBuilder.build();

        // When the keys are missing, the user is treated as a guest with dialing code 254, which
        // selects the guest menu.
        userLoggedIn = appPrefs.getBoolean("PS_USER_LOGGED_IN", false);
        boolean userHasActivatedpByPin = appPrefs.getBoolean("PS_USER_LOGGED_IN_MK", false);
        boolean userHasActivatedCard = appPrefs.getBoolean("PS_USER_LOGGED_IN_CARD", false);
        dialingCode = appPrefs.getString("PS_USER_DIALING_CODE",
                "254");
        LayoutInflater mInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated without a parent so it can be added to the ListView, and the
        // static view fields point into it.
        headerView = mInflater.inflate(
                R.layout.profile_header, null, false);
        profileImage = (BezelImageView) headerView.findViewById(R.id.profile_image);
        phoneNumberText = (TextView) headerView.findViewById(R.id.phone_number);
        profileNameText = (TextView) headerView.findViewById(R.id.profile_name);
        accountsCountText = (TextView) headerView.findViewById(R.id.num_accounts);
        phoneNumberText.setTypeface(thinFont);
        profileNameText.setTypeface(mediumFont);
        accountsCountText.setTypeface(thinFont);

        headerView.setOnClickListener(new HomeClickListener(this));
        profileImage.setOnClickListener(new HomeActionListener(this));
        // addHeaderView shifts every menu row down by one position, and the select*DrawerItem
        // switches rely on that offset.
        drawerList.addHeaderView(headerView);

        // The menu is chosen from the stored dialing code, while DrawerItemClickListener
        // dispatches on the session country code. The two must agree, or taps are mapped to the
        // wrong action.
        if (dialingCode.equals("256") || dialingCode.equals("255")
                || dialingCode.equals("257")) {
            String item1 = "APPLY NOW";
            String item2 = "TOOLS & ABOUT";
            String item3 = "FIND US";
            String[] items = {item1, item2, item3};
            int drawerIcons[] = {R.drawable.nav_transact, R.drawable.nav_apply, R.drawable.nav_loan_calc, R.drawable.drawer_item, R.drawable.nav_share};
            drawerAdapter = new DrawerAdapter(HomeActivity.this, items, drawerIcons, dialingCode, userLoggedIn);

        } else if (dialingCode.equals("250")) {

            String item1 = "PAY WITH MVISA";
            String item2 = "APPLY NOW";
            String item3 = "TOOLS & ABOUT";
            String item4 = "FIND US";

            String[] items = {item1, item2, item3, item4};
            int drawerIcons[] = {R.drawable.nav_transact, R.drawable.nav_apply, R.drawable.nav_loan_calc, R.drawable.drawer_item, R.drawable.nav_share};
            drawerAdapter = new DrawerAdapter(HomeActivity.this, items, drawerIcons, dialingCode, userLoggedIn);

        } else {

            // Logged-in users get seven rows, including FORGOT PIN ? and a version row; guests get
            // four.
            if (userLoggedIn) {
                String item1 = "CALCULATORS";
                String item2 = "NOVA MARKETPLACE";
                String item3 = "BRANCH LOCATOR";
                String item4 = "CONTACTS & TOOLS";
                String item5 = "SHARE";
                String item6 = "FORGOT PIN ?";
                String item7 = "Version 3.7";

                String[] items = {item1, item2, item3, item4, item5, item6, item7};
                int drawerIcons[] = {R.drawable.nav_transact,
                        R.drawable.nav_mobiloan,
                        R.drawable.nav_cards,
                        R.drawable.nav_loyalty,
                        R.drawable.nav_loyalty,
                        R.drawable.nav_loyalty};
                drawerAdapter = new DrawerAdapter(HomeActivity.this, items, drawerIcons, dialingCode, userLoggedIn);
            } else {
                String item1 = "BRANCH LOCATOR";
                String item2 = "CALCULATORS";
                String item3 = "CONTACTS & TOOLS";
                String item4 = "SHARE";

                String[] items = {item1, item2, item3, item4};
                int drawerIcons[] = {R.drawable.nav_transact,
                        R.drawable.nav_mobiloan,
                        R.drawable.nav_cards,
                        R.drawable.nav_loyalty,
                        R.drawable.loan_icon,
                        R.drawable.drawer_item,
                        R.drawable.nav_share,
                        R.drawable.nav_apply,
                        R.drawable.nav_loan_calc,
                        R.drawable.nav_video,
                        R.drawable.nav_help,
                        R.drawable.nav_help};
                drawerAdapter = new DrawerAdapter(HomeActivity.this, items, drawerIcons, dialingCode, userLoggedIn);
            }

        }

        // addHeaderView is called before setAdapter, which older platform versions require.
        drawerList.setAdapter(drawerAdapter);

        // Set the list's click listener
        drawerList.setOnItemClickListener(
                new DrawerItemClickListener());
        navigationView.setNavigationItemSelectedListener(new NavigationItemListener(this));
        // HomeDrawerToggle ties the drawer's open and close state to the toolbar's navigation
        // icon, and syncState sets the icon to match the current drawer state.
        ActionBarDrawerToggle toggle = new HomeDrawerToggle(this, this,
                drawerLayout, toolbar,
                R.string.openDrawer,
                R.string.closeDrawer);
        drawerLayout.setDrawerListener(toggle);

        toggle.syncState();

        //Location Services
        apiClient.connect();

        //tutorial
        tutorialSummary.setTypeface(lightFont);
        tutorialTitle.setTypeface(regularFont);
        tutorialSummary.setLineSpacing(0, 1.4f);
        // StartupTask runs last because its onPreExecute shows loadingLayout and its onPostExecute
        // uses the header views and preferences set up above.
        StartupTask su = new StartupTask();
        su.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toggle the drawer when the app icon is touched
        if (item.getItemId() == android.R.id.home) {
            // The home button toggles the drawer. Because the switch has no case for
            // android.R.id.home, the call still falls through to super.
            if (drawerLayout.isDrawerOpen(drawerList)) {
                drawerLayout.closeDrawer(drawerList);
            } else {
                drawerLayout.openDrawer(drawerList);
            }
        }

        switch (item.getItemId()) {
            case R.id.action_about:
                openAboutUs();
                return true;
            case R.id.action_inbox:
                openInbox();
                return true;
            case R.id.action_personalize:
                openPersonalize();
                return true;
            case R.id.action_tariff_guide:
                startActivity(new Intent(HomeActivity.this,
                        TariffActivity.class));
                logEvent("open_tariff_guide_section");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        try {
            // Saves the updates flag so onResume can restore it. Any failure is ignored so that
            // super.onPause still runs.
            locationPrefsEditor.putBoolean("com.example.android.location.KEY_UPDATES_REQUESTED",
                    locationUpdatesRequested);
            locationPrefsEditor.commit();
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        try {
            drawerToggle.syncState();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // ProviderInstaller reports back through onProviderInstalled or onProviderInstallFailed.
        // The flag is cleared either way, so the check runs once per return from settings.
        if (returnedFromSettings) {
            // Ask the security provider to update itself
            ProviderInstaller.installIfNeededAsync(this, this);
        }
        returnedFromSettings = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // Only the contacts request is handled. A denial, or a cancelled request that yields empty
        // arrays, does nothing.
        if (requestCode != REQUEST_READ_CONTACTS) {
            return;
        }
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // pendingRequest 3 expects an AirtimeFragment in permissionFragment, and 2 expects an
            // MpesaFragment; any other type there throws ClassCastException.
            if (pendingRequest == 3) {
                if (permissionFragment != null) {
                    ((AirtimeFragment) permissionFragment).openContactsPicker();
                    return;
                }
            }
            if (pendingRequest == 2) {
                if (permissionFragment != null) {
                    ((MpesaFragment) permissionFragment).goToContacts();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (appContext == null) {
            appContext = (MyApplication) getApplication();
        }

        // The first resume writes a false default so later reads find the key; after that, the
        // flag saved in onPause is restored.
        if (locationPrefs.contains(
                "com.example.android.location.KEY_UPDATES_REQUESTED")) {
            locationUpdatesRequested = locationPrefs.getBoolean(
                    "com.example.android.location.KEY_UPDATES_REQUESTED", false);
        } else {
            locationPrefsEditor.putBoolean(
                    "com.example.android.location.KEY_UPDATES_REQUESTED", false);
            locationPrefsEditor.commit();
        }

        //GCM
        boolean showTrxResponse = appPrefs.getBoolean("GCM_SHOWTRXRESP", false);
        // When GCM_SHOWTRXRESP is true, the transaction payload stored under the GCM_ keys is
        // copied into TransactionStatusActivity's statics and that screen is opened.
        if (showTrxResponse) {

            String trxId = appPrefs.getString("GCM_TRXID", "");
            String trxStatValue = appPrefs.getString("GCM_TRXSTATUS", "");
            final String trxAmtValue = appPrefs.getString("GCM_TRXAMT", "");
            final String trxCurrencyCode = appPrefs.getString("GCM_TRXCUR", "");
            String serviceCode = appPrefs.getString("GCM_SVCCODE", "");

            String message = appPrefs.getString("GCM_MESSAGE", "");
            String title = appPrefs.getString("GCM_TITLE", "");
            int trxStatus = 0;
            // An empty status means 1. Any other value must be an integer string; otherwise
            // Integer.parseInt throws NumberFormatException, and the exception leaves onResume.
            if (trxStatValue.equals("")) {
                trxStatus = 1;
            } else {
                trxStatus = Integer.parseInt(trxStatValue);
            }
            TransactionStatusActivity.trxType = trxStatus;
            TransactionStatusActivity.statusSummary = message;
            TransactionStatusActivity.description = message;
            TransactionStatusActivity.selectedTagId = trxId;
            TransactionStatusActivity.notificationMessage = title;
            String description = AppUtils.getMpesaActionText(trxStatus, serviceCode);
            TransactionStatusActivity.statusLabelText = description;
            TransactionStatusActivity.errorCode = 0;

            // The amount follows the same rule: empty gives 0.00, and otherwise Double.parseDouble
            // is used, so "150.5" gives 150.5.
            if (trxAmtValue.equals("")) {
                TransactionStatusActivity.amountValue = 0.00;
            } else {
                TransactionStatusActivity.amountValue = Double.parseDouble(trxAmtValue);
            }
            TransactionStatusActivity.serviceCode = serviceCode;
            int serviceCodeValue = AppUtils.getServiceFeeCode(serviceCode);
            TransactionStatusActivity.tagIndex = serviceCodeValue;
            TransactionStatusActivity.amountPrefix = trxCurrencyCode;
            TransactionStatusActivity.showTrxResponse = true;
            startActivity(new Intent(HomeActivity.this,
                    TransactionStatusActivity.class));
            double trxAmt = TransactionStatusActivity.amountValue;

            //LOG ANALYTICS EVENTS
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            // Status 1 logs a per-service event for the listed service codes, carrying value,
            // currency and, when a tagged account is selected, its label as the category; unlisted
            // codes log nothing. Any other status logs one transaction_failed event carrying the
            // service code.
            if (trxStatus == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("value", String.valueOf(trxAmt));
                bundle.putString("currency", AppUtils.getCurrencyCode(appContext));
                if (TagTransactionFragment.selectedAccount != null) {
                    bundle.putString("expense_category", TagTransactionFragment.selectedAccount.label);
                }
                if (serviceCode.equals("MB2ABW")) {
                    firebaseAnalytics.logEvent("mpesaagentwithdraw", bundle);
                } else if (serviceCode.equals("MB2ABW")) {
                    firebaseAnalytics.logEvent("mpesabuyfloat", bundle);
                } else if (serviceCode.equals("MB2BB")) {
                    firebaseAnalytics.logEvent("mpesabanktransfer", bundle);
                } else if (serviceCode.equals("MB2BPB")) {
                    firebaseAnalytics.logEvent("mpessapaybill", bundle);
                } else if (serviceCode.equals("MB2BPT")) {
                    firebaseAnalytics.logEvent("mpessapaytill", bundle);
                }
            } else {
                UiHelper.logEventWithBundle("service", serviceCode, firebaseAnalytics, "transaction_failed");
            }

        }


        // Logs the launch intent's message extra, which is null when the activity was started
        // without one.
        UiHelper.logConcat(">>>>>>>> notification message :: ", getIntent().getStringExtra("message"));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Balances the connect call made in onCreate.
        apiClient.disconnect();
        super.onDestroy();
    }

    /**
     * Track about us button clicks
     */
    public void openAboutUs() {
        startActivity(new Intent(HomeActivity.this, ToolsActivity.class));
        logEvent("open_about_us_section");
    }

    /**
     * Track button clicks for requesting location updates
     *
     * @param v
     */
    public void startUpdates(View v) {
        // The flag is set before the Play services check, so onPause saves it as requested even
        // when updates could not be started.
        locationUpdatesRequested = true;
        if (checkPlayServices()) {
            // Updates use the 5 s interval and 1 s fastest interval set in onCreate, and arrive in
            // onLocationChanged.
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
            connectionStateText.setText(R.string.location_requested);
        }
    }

    /**
     * Track button clicks for stopping location updates
     *
     * @param v
     */
    public void stopUpdates(View v) {
        locationUpdatesRequested = false;
        if (checkPlayServices()) {
            // Clears the flag first, then detaches this listener, which stops onLocationChanged
            // calls.
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            connectionStateText.setText(R.string.location_updates_stopped);
        }
    }

    /**
     * Open the inbox
     */
    public void openInbox() {
        startActivity(new Intent(HomeActivity.this,
                AlertsActivity.class));
    }

    /**
     * Unlike openInitializeBillers, this launches without resetting InitializeBillersActivity's
     * statics. StartupTask uses it for the billsNavMode redirect.
     */
    public final void openBillers() {
        startActivity(new Intent(HomeActivity.this,
                InitializeBillersActivity.class));
    }

    /**
     * Track personalize button clicks
     */
    public void openPersonalize() {
        startActivity(new Intent(HomeActivity.this,
                PersonalizeActivity.class));
        logEvent("open_personalize_section");
    }

    /**
     * Track dashboard button clicks
     */
    public void openDashboard() {
        // Only filtered sessions reach the dashboard, with savedPin cleared before launch; linked
        // and guest sessions get the activation dialog instead.
        if (appContext.getSession().isFiltered) {
            appContext.getSession().savedPin = "";
            startActivity(new Intent(HomeActivity.this,
                    DashboardActivity.class));
        } else {
            AppUtils.showActivateDialog(HomeActivity.this);
        }
    }

    public void openForex() {
        startActivity(new Intent(HomeActivity.this,
                ForexActivity.class));
        logEvent("open_forex_section");
    }

    public void openProperties() {
        startActivity(new Intent(HomeActivity.this,
                MortgageTabbedActivity.class));
        logEvent("open_properties_section");
    }

    public void openNews() {
        startActivity(new Intent(HomeActivity.this,
                NewsActivity.class));
        logEvent("open_news_section");
    }

    public static void showMessageDialog(HomeActivity activity, String title, String message, String
            okLabel) {

        // Static wrapper used by StatusRequestTask to show its error text in the single-button
        // result dialog.
        activity.showResultDialog(title, message, okLabel);
    }

    /**
     * Show or hide the top toolbar;
     */
    public void setToolbarVisible(boolean mShow) {

        // The guard lets this method be called before onCreate has found the toolbar.
        if (toolbar == null) {
            return;
        }

        if (mShow) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    public void logEvent(String eventName) {
        // Events sent through this method carry an empty parameter bundle. analytics is assigned
        // in onCreate, so calls must come after that point.
        Bundle bundle = new Bundle();
        analytics.logEvent(eventName, bundle);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Try to resolve the failure if Google Play services offers a resolution
        if (connectionResult.hasResolution()) {
            try {

                // The result arrives in onActivityResult under
                // CONNECTION_FAILURE_RESOLUTION_REQUEST.
                connectionResult.startResolutionForResult(this, CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {

            int errorCode = connectionResult.getErrorCode();

            // Error codes 1, 2 and 9 set HomeFragment.sessionFlag, and onConnected clears it
            // again.
            if (errorCode == 1 || errorCode == 2 || errorCode == 1 || errorCode == 9) {
                HomeFragment.sessionFlag = true;
            }

        }
        // A StartupTask runs on each connection failure in addition to the one onCreate starts, so
        // the loading overlay and the home fragment can be set up more than once.
        StartupTask su = new StartupTask();
        su.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Provide callback logic for when a connection to Google Play services is
     * established.
     */
    @Override
    public void onConnected(Bundle bundle) {
        connectionStatusText.setText(R.string.connected);
        try {
            LocationServices.FusedLocationApi.getLastLocation(apiClient);
        } catch (Exception e) {
        }
        // Clears the flag that onConnectionFailed may have set.
        HomeFragment.sessionFlag = false;
    }

    /**
     * Provide callback logic for when the connection to Google Play
     * services is suspended.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnect the client
        apiClient.connect();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Called for each fused update after startUpdates; it refreshes the status label and the
        // coordinates.
        connectionStatusText.setText(R.string.location_updated);
        latLngText.setText(LocationFormatter.formatCoordinates(this, location));
    }

    @Override
    public void onProviderInstallFailed(int statusCode, Intent errorResolutionIntent) {
        try {
            // Recoverable errors show Play services' own error dialog, whose cancel calls
            // onDialogDismissed. Any other status shows a dialog whose OK button opens the Play
            // services store listing.
            if (GooglePlayServicesUtil.isUserRecoverableError(statusCode)) {
                DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        HomeActivity.notifyDialogDismissed(HomeActivity.this);
                    }
                };
                // When isPlayServicesPossiblyUpdating reports an update in progress, a fixed code
                // replaces statusCode for the dialog.
                int dialogCode = GooglePlayServicesUtilLight.isPlayServicesPossiblyUpdating(this, statusCode) ? 18 : statusCode;
                GoogleApiAvailability.getInstance().showErrorDialogFragment(this, dialogCode, 1, cancelListener);
            } else {
                // The shared alertDialog field is reused, replacing any dialog that
                // showResultDialog stored there.
                alertDialog = new AlertDialog.Builder(this).create();

                alertDialog.setTitle("Google Play Services not installed");
                alertDialog.setMessage("Please install Google Play Services");

                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                HomeActivity.this.alertDialog.dismiss();

                                String url = "https://play.google.com/store/apps/details?id="
                                        + "com.google.android.gms";
                                HomeActivity activity = HomeActivity.this;

                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                // tryStartActivity reports whether any app handled the view
                                // intent. When none did, a toast is shown and onDialogDismissed
                                // runs.
                                boolean foundMarketOrBrowser = AppUtils.tryStartActivity(i, activity);


                                if (!foundMarketOrBrowser) {
                                    Toast.makeText(activity, "Sorry, an error occurred",
                                            Toast.LENGTH_SHORT).show();
                                }

                                if (!foundMarketOrBrowser) {
                                    HomeActivity.this.onDialogDismissed();
                                }

                            }
                        });

                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                HomeActivity.this.alertDialog.dismiss();
                                HomeActivity.this.onDialogDismissed();
                            }
                        });
                alertDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Request the status of the user's security questions
     */
    public void fetchStatus(boolean mPerformLogin) {
        StatusRequestTask st = new StatusRequestTask(mPerformLogin);
        st.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void showResultDialog(String title, String message, String okLabel) {
        // Builds a single-button dialog from dialog_view_results using the Holo light dialog
        // theme. The cancel button is hidden, and tapping OK, touching outside or pressing back
        // dismisses the dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
        View viewResults = getLayoutInflater().inflate(
                R.layout.dialog_view_results, null);
        TextView resultsTitle = (TextView) viewResults.findViewById(R.id.title);
        TextView resultsSummary = (TextView) viewResults.findViewById(R.id.summary);
        TextView okButton = (TextView) viewResults.findViewById(R.id.action_ok);
        TextView cancelButton = (TextView) viewResults.findViewById(R.id.action_cancel);
        UiHelper.bindResultTexts(message, resultsSummary, resultsTitle, title, okButton, okLabel);
        cancelButton.setVisibility(View.GONE);
        resultsTitle.setTypeface(regularFont);
        resultsSummary.setTypeface(lightFont);
        okButton.setTypeface(regularFont);
        cancelButton.setTypeface(regularFont);
        // The created dialog is stored in alertDialog, which the OK listener dismisses; a later
        // dialog overwrites this field.
        alertDialog = UiHelper.createSpacedDialog(resultsSummary, 0.0F, 1.3F, alertDialogBuilder, viewResults);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams wlp = alertDialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.this.alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public final void onDialogDismissed() {
    }

    @Override
    public void onProviderInstalled() {

    }

    // An AsyncTask class for requesting the security questions status
    public class StatusRequestTask extends
            AsyncTask<String, Void, Boolean> {
        /**
         * doInBackground writes these fields and onPostExecute reads them; AsyncTask makes the
         * background writes visible on the UI thread.
         */
        public int responseCode;
        public AesCipher cipher;
        public String responseString = "";
        public ProgressDialog pDialog;

        public StatusRequestTask(boolean shouldLogin) {
            // The ProgressDialog is created on the calling thread, which must be the UI thread
            // because AsyncTask is started from there.
            pDialog = new ProgressDialog(HomeActivity.this);
        }

        @Override
        public void onPreExecute() {
            // Showing progress dialog before sending http request
            pDialog.setMessage("Loading...");
            pDialog.show();
        }

        @Override
        public Boolean doInBackground(
                String... urls) {

            // Sets the activity's customerPhone and productCode fields from the session while on
            // the background thread.
            customerPhone = HomeActivity.this.appContext.getSession().phoneNumber;
            productCode = HomeActivity.this.appContext.getSession().countryCode;
            String applicationIdentifier = InstallationId.getInstallationId(HomeActivity.this);
            String subscriberIdentifier = AppUtils.getSubscriberIdentifier(HomeActivity.this,
                    HomeActivity.this.appContext);
            // The app and user keys are restored into appContext before the AesCipher is built
            // from it.
            AppUtils.restoreAppKey(appContext, appPrefs);
            AppUtils.restoreUserKey(appContext, appPrefs);
            cipher = new AesCipher(appContext, true);
            try {
                // On failure, deviceId keeps its previous value, which is null on the first run,
                // and the request is still sent.
                deviceId = AppUtils.generateTimestampToken(cipher);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //processing the data
            try {

                // A blocking request on this worker thread. The response fields status,
                // status_desc, the optional message and the optional datarr are read below.
                JSONObject responseObj = ServiceRequests.fetchUserSecurity(
                        HomeActivity.this, cipher, appContext,
                        applicationIdentifier,
                        subscriberIdentifier, customerPhone,
                        "0", productCode, deviceId);


                responseCode = responseObj.getInt("status");
                responseString = responseObj.getString("status_desc");
                // When present, message replaces status_desc as the text shown to the user.
                if (responseObj.has("message")) {
                    responseString = responseObj.getString("message");
                }

                if (responseObj.has("datarr")) {
                    securityQuestionData = responseObj.getString("datarr");
                }

                // Stored even when datarr is absent, in which case the earlier value of
                // securityQuestionData is written again.
                appPrefsEditor.putString("PREFS_USER_SET_SECURITY_QUESTION", securityQuestionData);
                appPrefsEditor.commit();

            } catch (IOException ex) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", ex);
                // Each failure maps to status 5 and a generic message, which gains a connectivity
                // hint when the device reports no network. Status 5 matches no other case, so the
                // error dialog is shown.
                responseCode = 5;
                responseString = "An error occurred while processing your request. Please try again.";
                if (!AppUtils.isNetworkConnected(
                        HomeActivity.this)) {
                    responseString = "An error occurred while processing your request. " +
                            "Please check network connectivity and try again";
                }
            } catch (JSONException e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                responseCode = 5;
                responseString = "An error occurred while processing your request. Please try again.";
                if (!AppUtils.isNetworkConnected(
                        HomeActivity.this)) {
                    responseString = "An error occurred while processing your request. " +
                            "Please check network connectivity and try again";
                }
            } catch (Exception e) {
                UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                responseCode = 5;
                responseString = "An error occurred while processing your request. Please try again.";
                if (!AppUtils.isNetworkConnected(
                        HomeActivity.this)) {
                    responseString = "An error occurred while processing your request. " +
                            "Please check network connectivity and try again";
                }
            }
            // Returns null, so onPostExecute receives a null success and decides from responseCode
            // alone.
            return null;
        }

        @Override
        public void onPostExecute(final Boolean success) {

            try {
                // Dismiss the progress dialog after sending request
                if (pDialog.isShowing())
                    pDialog.dismiss();


                // Status 715 or 1 opens the security questions page. Status 1004, or the text
                // CUSTOMER_BLOCKED, just closes the progress dialog. Any other status shows
                // responseString in an Oops dialog.
                if (responseCode == 715 || responseCode == 1) {
                    openSecurityQuestions();

                } else if (responseCode == 1004 ||
                        responseString.equals("CUSTOMER_BLOCKED")) {

                } else {
                    showMessageDialog(HomeActivity.this,
                            "Oops",
                            responseString, "OKAY");
                }

            } catch (Exception e) {

            }
        }
    }

    // An AsyncTask class for checking the mVisa onboarding status
    public class MvisaStatusTask extends AsyncTask<String, Void, Boolean> {
        /**
         * responseCode stays 0 when the request throws, which sends onPostExecute to the failure
         * dialog.
         */
        public int responseCode;
        public String responseString;
        public ProgressDialog progressDialog;

        public MvisaStatusTask() {
            progressDialog = new ProgressDialog(HomeActivity.this);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog before sending http request
            progressDialog.setMessage("Initializing...");
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(String... urls) {
            try {

                AesCipher cipher = new AesCipher(appContext, true);
                String deviceId = AppUtils.generateTimestampToken(cipher);
                // Sends a request with service code MVISAPES for the session's default account,
                // which must contain accNum. Any exception, including one from a missing session
                // value, becomes the generic error text.
                JSONObject responseObj = ServiceRequests.sendPayment(HomeActivity.this, cipher, appContext,
                        "MVISAPES", appContext.getSession().installationId,
                        appContext.getSession().subscriberId, appContext.getSession().phoneNumber,
                        appContext.getSession().defaultAccount.get("accNum"), "0",
                        appContext.getSession().phoneNumber, 0.0, 10,
                        "", "",
                        deviceId, "", "");

                responseCode = responseObj.getInt("status");
                responseString = responseObj.getString("status_desc");

            } catch (JSONException e) {
                responseString = "An error occurred while processing your request";
            } catch (Exception e) {
                responseString = "An error occurred while processing your request";
            }
            return null;
        }

        @Override
        public void onPostExecute(final Boolean success) {
            try {
                // Dismiss the progress dialog after sending request
                progressDialog.dismiss();

                // Status 815 records onboarding in preferences, so later taps go straight to
                // MvisaActivity. Status 801 opens onboarding. Anything else, including the 0 left
                // by a failure, shows responseString in a Failed dialog.
                if (responseCode == 815) {
                    appPrefsEditor.putBoolean("PS_MVISA_ONBOARDED", true);
                    appPrefsEditor.commit();
                    Intent newIntent = new Intent(HomeActivity.this,
                            MvisaActivity.class);
                    startActivity(newIntent);

                } else if (responseCode == 801) {

                    Intent newIntent = new Intent(HomeActivity.this,
                            MvisaOnboardingActivity.class);
                    startActivity(newIntent);

                } else {
                    final AlertDialog mvisaDialog = new AlertDialog.Builder(HomeActivity.this).create();
                    mvisaDialog.setTitle("Failed");
                    mvisaDialog.setMessage(responseString);
                    mvisaDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Okay", new DialogDismissListener7(this, mvisaDialog));
                    mvisaDialog.show();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Loads the home-card config, the app config and the user session off the main thread. It then
     * fills the drawer header and shows either the home page or the bills redirect, plus at most
     * one pending update or activation dialog.
     */
    public class StartupTask extends
            AsyncTask<String, Void, Boolean> {

        public StartupTask() {

        }

        @Override
        public void onPreExecute() {
            // The overlay stays visible until onPostExecute hides it.
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public Boolean doInBackground(String... urls) {

            try {
                // Read before the flag is set to true below, so subsequentTime is false on the
                // very first run and true on later runs.
                subsequentTime = appPrefs.getBoolean("PS_SUBSEQUENT_TIME", false);
                sessionInfo = BankHelper.getHomeCardsConfig(HomeActivity.this);
                userProfile = BankHelper.getAppConfig(HomeActivity.this);
                // An exception leaves sessionInfo and userProfile at their earlier values and the
                // session as far as it was loaded. The flags below are still written.
                BankHelper.loadUserSession(HomeActivity.this, appContext);
            } catch (Exception e) {
            }

            appPrefsEditor.putBoolean("PS_SUBSEQUENT_TIME", true);
            // Resets the activation-request flag on every start; openProfileOrActivation reads it
            // for showManualActivation.
            appPrefsEditor.putBoolean("PS_ACTIVATION_REQUEST_ALREADY_SENT", false);
            appPrefsEditor.commit();
            return null;
        }

        @Override
        public void onPostExecute(final Boolean success) {

            // Hide the loading layout
            getLoadingLayout(HomeActivity.this).setVisibility(View.GONE);

            // The bills redirect skips the header fill and the home fragment entirely. navMode is
            // reset so the next StartupTask shows the home page.
            if (HomeActivity.navMode == HomeActivity.billsNavMode) {
                HomeActivity.navMode = 1; // reset
                openBillers();
            } else {
                fcmToken = appPrefs.getString("PS_FCM_TOKEN", "");
                // The target size for decoding the profile image, read from resources.
                int landingWidth = HomeActivity.this.getResources().getInteger(R.integer.down_sample_profile_image_width);
                int landingHeight = HomeActivity.this.getResources().getInteger(R.integer.down_sample_profile_image_height);

                // Header content follows session state in priority order: filtered, then linked,
                // then selected, then guest.
                if (appContext.getSession().isFiltered) {
                    //load account and customer details
                    String formattedNumber = appContext.getSession().phoneNumber;
                    try {
                        // Formats a 12-digit number in groups of three, so 123456789012 becomes
                        // +123 456 789 012. A shorter number makes substring throw, and the raw
                        // number is kept.
                        formattedNumber = "+" + appContext.getSession().phoneNumber.substring(0, 3) +
                                " " + appContext.getSession().phoneNumber.substring(3, 6)
                                + " " + appContext.getSession().phoneNumber.substring(6, 9)
                                + " " + appContext.getSession().phoneNumber.substring(9, 12);
                    } catch (Exception e) {
                    }
                    HomeActivity.phoneNumberText.setText(formattedNumber);
                    profileNameText.setText(appContext.getSession().displayName.toUpperCase());
                    // Exactly one account reads "1 Account". Any other count, including 0, uses
                    // the plural, as in "0 Accounts".
                    if (appContext.getSession().bankAccounts.size() == 1) {
                        accountsCountText.setText(new StringBuilder("")
                                .append(appContext.getSession().bankAccounts.size())
                                .append(" Account")
                                .toString());
                    } else {
                        accountsCountText.setText(new StringBuilder("")
                                .append(appContext.getSession().bankAccounts.size())
                                .append(" Accounts")
                                .toString());
                    }


                    profileNameText.setText(appContext.getSession().displayName.toUpperCase());
                    // An empty path keeps the default header image; otherwise the file is decoded
                    // down-sampled and its padding removed. The selected-session branch below
                    // keeps the padding.
                    if (!appContext.getSession().profileImagePath.equals("")) {
                        HomeActivity.profileImage.setImageBitmap(AppUtils.loadSampledBitmap(appContext.getSession().profileImagePath, landingWidth, landingHeight));
                        HomeActivity.profileImage.setPadding(0, 0, 0, 0);
                    }
                } else if (appContext.getSession().isLinked) {
                    HomeActivity.phoneNumberText.setText(appContext.getSession().phoneNumber);
                    accountsCountText.setVisibility(View.GONE);
                    profileNameText.setText(appContext.getSession().displayName.toUpperCase());
                    if (!appContext.getSession().profileImagePath.equals("")) {
                        HomeActivity.profileImage.setImageBitmap(AppUtils.loadSampledBitmap(appContext.getSession().profileImagePath, landingWidth, landingHeight));
                        HomeActivity.profileImage.setPadding(0, 0, 0, 0);
                    }
                } else if (appContext.getSession().isSelected) {
                    HomeActivity.phoneNumberText.setText(appContext.getSession().phoneNumber);
                    accountsCountText.setVisibility(View.GONE);
                    profileNameText.setText(appContext.getSession().displayName.toUpperCase());
                    if (!appContext.getSession().profileImagePath.equals("")) {
                        HomeActivity.profileImage.setImageBitmap(AppUtils.loadSampledBitmap(appContext.getSession().profileImagePath, landingWidth, landingHeight));
                    }
                } else {
                    // Guests see an invitation line in place of a name, with no number and no
                    // account count.
                    profileNameText.setText("Join Nova Pay...");
                    phoneNumberText.setText("");
                    accountsCountText.setVisibility(View.GONE);
                }

                showHomeFragment();
            }


            // The update dialog takes precedence over the activation prompt. Each static flag is
            // cleared before its dialog is built, so the dialog appears once.
            if (showUpdateDialog) {
                showUpdateDialog = false;
                // The built-in texts are used only when the keys are absent. After this dialog the
                // keys are set to empty strings, so a later read returns empty text rather than
                // the defaults.
                String title = appPrefs.getString("GCM_TITLE", "Update App");
                String message = appPrefs.getString("GCM_MESSAGE", "We are happy to announce the latest version of this app. Please update to enjoy all the latest new features.");
                Typeface p = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
                Typeface r = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
                Typeface m = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(HomeActivity.this,
                        android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
                View viewActivate = getLayoutInflater().inflate(
                        R.layout.dialog_view, null);
                TextView resultsTitle = (TextView) viewActivate.findViewById(R.id.title);
                TextView resultsSummary = (TextView) viewActivate.findViewById(R.id.summary);
                TextView okButton = (TextView) viewActivate.findViewById(R.id.action_ok);
                TextView cancelButton = (TextView) viewActivate.findViewById(R.id.action_cancel);


                resultsTitle.setTypeface(r);
                resultsSummary.setTypeface(p);
                okButton.setTypeface(m);
                cancelButton.setTypeface(m);

                resultsSummary.setLineSpacing(0, 1.3f);
                resultsTitle.setText(title);
                resultsSummary.setText(message);
                okButton.setText("UPDATE");

                AlertDialog updateDialog = UiHelper.createTextDialog(cancelButton, "NOT NOW", alertDialogBuilder, viewActivate);

                Window window = updateDialog.getWindow();
                WindowManager.LayoutParams wlp = updateDialog.getWindow().getAttributes();

                wlp.gravity = Gravity.CENTER;
                window.setAttributes(wlp);
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                // The dialog cannot be cancelled, so the user must pick UPDATE or NOT NOW, whose
                // listeners are given the dialog to dismiss.
                updateDialog.setCancelable(false);
                updateDialog.setCanceledOnTouchOutside(false);

                //listen to buttons
                okButton.setOnClickListener(new DialogDismissListener2(HomeActivity.this, updateDialog));
                cancelButton.setOnClickListener(new DialogDismissClickListener(HomeActivity.this, updateDialog));

                updateDialog.show();

                // Clearing these shared keys also empties the title and message that onResume
                // would copy for a transaction response.
                appPrefsEditor.putString("GCM_TITLE", "");
                appPrefsEditor.putString("GCM_MESSAGE", "");
                appPrefsEditor.commit();

            } else if (showActivatePrompt) {
                showActivatePrompt = false;

                String title = appPrefs.getString("GCM_TITLE", "Activate Nova Pay");
                String message = appPrefs.getString("GCM_MESSAGE", "Please activate Nova Pay to access the full range of services");
                // Shows the activation prompt with the stored or default text before the shared
                // keys are cleared.
                AppUtils.showDialog(HomeActivity.this, title, message, "ACTIVATE NOW", "CANCEL");
                appPrefsEditor.putString("GCM_TITLE", "");
                appPrefsEditor.putString("GCM_MESSAGE", "");
                appPrefsEditor.commit();

            } else {
                boolean pending = notifyPending;
            }
        }
    }

    // The on-item-click listener for the drawer list
    public class DrawerItemClickListener implements ListView.OnItemClickListener {


        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Dispatches on the session country code to the handler for the menu built for that
            // code. For other codes, the login flag read in onCreate picks between the logged-in
            // and guest menus.
            if (appContext.getSession().countryCode.equals("256") || appContext.getSession().countryCode.equals("255")
                    || appContext.getSession().countryCode.equals("257")) {
                selectAltDrawerItem(position);
            } else if (appContext.getSession().countryCode.equals("250")) {
                selectMvisaDrawerItem(position);
            } else {
                if (userLoggedIn) {
                    selectDrawerItem(position);
                } else {
                    selectGuestDrawerItem(position);
                }
            }
        }
    }

    /**
     * A subclass of {@link AsyncTask} that calls getFromLocation() in the
     * background. The class definition has these generic types:
     * Location - A {@link Location} object containing the current location.
     * Void     - indicates that progress units are not used
     * String   - An address passed to onPostExecute()
     */
    public class ReverseGeocodeTask extends AsyncTask<Location, Void, String> {
        public Context mContext;

        public ReverseGeocodeTask(Context context) {
            super();
            // The context is kept for the Geocoder, which is created in doInBackground.
            mContext = context;
        }

        /**
         * Get a Geocoder instance, get the latitude and longitude
         * look up the address, and return it
         *
         * @param params A {@link Location} object containing
         *               the current location.
         * @return The address, or an error message
         */
        @Override
        public String doInBackground(Location... params) {
            // The Geocoder uses the device's default locale for the address text.
            Geocoder geocoder =
                    new Geocoder(mContext, Locale.getDefault());
            // Get the current location from the input parameter list
            Location loc = params[0];
            // Create a list to contain the result address
            List<Address> addresses = null;
            try {
                /*
                 * Return 1 address.
                 */
                addresses = geocoder.getFromLocation(loc.getLatitude(),
                        loc.getLongitude(), 1);
            } catch (IOException e1) {
                getString(R.string.IO_Exception_getFromLocation);
                e1.printStackTrace();
                // An IOException, such as a geocoder service that cannot be reached, returns a
                // message string instead of an address, so onPostExecute still gets text to show.
                return (getString(R.string.IO_Exception_getFromLocation));
            } catch (IllegalArgumentException e2) {
                // Error message to return
                String errorString = getString(
                        R.string.illegal_argument_exception,
                        loc.getLatitude(),
                        loc.getLongitude()
                );
                e2.printStackTrace();
                // An invalid latitude or longitude is reported with both values formatted into the
                // message.
                return errorString;
            }
            // If the reverse geocode returned an address
            if (addresses != null && addresses.size() > 0) {
                // Get the first address
                Address address = addresses.get(0);
                /*
                 * Format the first line of address (if available),
                 * city, and country name.
                 */
                String addressText = getString(R.string.address_output_string,
                        // If there's a street address, add it
                        address.getMaxAddressLineIndex() > 0 ?
                                address.getAddressLine(0) : "",
                        // Locality is usually a city
                        address.getLocality(),
                        // The country of the address
                        address.getCountryName()
                );
                // Return the text
                return addressText;
            } else {
                return getString(R.string.no_address_found);
            }
        }

        /**
         * Runs on the UI thread: it hides the progress bar shown by getAddress and shows either
         * the address or the error text.
         */
        @Override
        public void onPostExecute(String address) {

            // Set activity indicator visibility to "gone"

            addressProgress.setVisibility(View.GONE);

            // Display the results of the lookup.
            addressText.setText(address);
        }
    }

}
