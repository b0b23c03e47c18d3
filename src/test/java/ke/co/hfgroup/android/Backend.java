package ke.co.hfgroup.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.WindowManagerGlobal;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import app.activation.ActivationParser;
import app.bank.helper.BankHelper;
import app.device.InstallationId;
import app.net.AesCipher;
import app.ui.AppUtils;
import app.ui.HomeFragment;
import app.ui.ServiceRequests;

/**
 * Starts the replacement backend from stubs/server once per test JVM on a free port of this
 * machine and points the app's backend URL setting at it.
 */
public final class Backend {

    private static String url;
    private static String givenUrl;
    private static String serverFor;
    /**
     * The windows of the test that last used the backend. Robolectric keeps them running into the
     * next test, where a late picture or reply would lay one out over lists that test changes; they
     * are stopped, as an app's windows are once it is left.
     */
    private static WindowManagerGlobal screens;

    private static String callingTestClass() {
        String outermost = "";
        for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
            String name = frame.getClassName();
            if (name.endsWith("Test") || name.endsWith("AppStart")) {
                outermost = name;
            }
        }
        return outermost;
    }

    private Backend() {
    }

    /**
     * Each test class gets a backend freshly loaded from its data file, so that classes do not
     * depend on the order they run in; the tests of one class share it.
     */
    public static synchronized String start() throws Exception {
        if (givenUrl == null) {
            givenUrl = System.getProperty("backend.url", "");
        }
        String testClass = callingTestClass();
        if (givenUrl.isEmpty() && !testClass.equals(serverFor)) {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            bankstub.Server.main(new String[] {String.valueOf(port), "stubs/server"});
            url = "http://127.0.0.1:" + port + "/";
            serverFor = testClass;
        } else if (!givenUrl.isEmpty()) {
            url = givenUrl;
        }
        System.setProperty("backend.url", url);
        prepareHost();
        return url;
    }

    /**
     * What a device gives the app and Robolectric does not: a signing certificate in the package
     * info, and Picasso's content provider started with the app.
     */
    private static void prepareHost() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[] {new android.content.pm.Signature("3082010a0282010100")};
        org.robolectric.Robolectric.buildContentProvider(com.squareup.picasso.PicassoProvider.class).create();
        if (screens != WindowManagerGlobal.getInstance()) {
            if (screens != null) {
                screens.setStoppedState(null, true);
            }
            screens = WindowManagerGlobal.getInstance();
        }
    }

    /** Runs the main looper (and lets background tasks reach the backend) until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting for the screen", condition.getAsBoolean());
    }

    /**
     * Runs the main looper until Home's startup loads (onCreate's and the one the Play-services
     * connection failure starts) and the tasks they start have ended, and returns the fragment that
     * stays current: no background task running or queued on two polls in a row.
     */
    public static HomeFragment awaitHome(HomeActivity home) throws InterruptedException {
        int[] quietPolls = {0};
        await(() -> (quietPolls[0] = poolIsQuiet() ? quietPolls[0] + 1 : 0) > 1 && home.currentFragment != null);
        return home.currentFragment;
    }

    /** No background task of the AsyncTask thread pool is running or queued. */
    public static boolean poolIsQuiet() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    /** The latest one-time-code message the backend "sent" to this number. */
    public static JSONObject lastSms(String msisdn) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(start() + "otp?msisdn=" + msisdn).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Activates this device for the customer as the app's one-time-PIN screen does: MBACTPRE sends
     * the activation SMS, and its code (read by ActivationParser as the SMS receiver does) goes out
     * with the PIN in MBACT. Returns the MBACT reply; nothing is stored on the device.
     */
    public static JSONObject activate(String msisdn, String pin) throws Exception {
        return activate(msisdn, pin, InstallationId.getInstallationId(RuntimeEnvironment.getApplication()));
    }

    /** As activate, from the phone with this installation id. */
    public static JSONObject activate(String msisdn, String pin, String deviceId) throws Exception {
        start();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        String imsi = AppUtils.getSubscriberIdentifier(app, app);
        String alias = app.getSession().phoneNumber;
        app.getSession().setAlias(msisdn);
        AppUtils.restoreAppKey(app, prefs);
        AppUtils.restoreUserKey(app, prefs);
        AesCipher cipher = new AesCipher(app, true);

        JSONObject pre = ServiceRequests.sendProductRequest(app, cipher, app, 1, "MBACTPRE", deviceId, imsi, msisdn, pin, "254");
        assertTrue(pre.toString(), pre.getInt("status") == 1);
        String code = ActivationParser.parseActivation(lastSms(msisdn).getString("sms")).code;
        JSONObject json = ServiceRequests.activateProduct(app, cipher, app, 3, deviceId, imsi, msisdn, pin, pin, "254", "", code);
        assertTrue(json.toString(), json.getInt("status") == 1);
        app.getSession().setAlias(alias);
        return json;
    }

    /**
     * Activates this device for the customer and logs in as the app does: activate, then the
     * reply is stored by AppUtils.loginUser and loaded by BankHelper.loadUserSession (which also
     * fetches the user keys, USK).
     */
    public static void signIn(String msisdn, String pin) {
        try {
            JSONObject json = activate(msisdn, pin);
            MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
            SharedPreferences prefs = app.getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
            String name = json.getString("cust_details").split("\\*")[0];
            AppUtils.loginUser(prefs.edit(), app, msisdn, json.getString("accounts"), name, json.getString("top"),
                    AppUtils.getSubscriberIdentifier(app, app), BankHelper.getKenyaCountry());
            AppUtils.resetActivationFlags(app);
            app.getSession().setDisplayName(name);
            BankHelper.loadUserSession(app, app);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
