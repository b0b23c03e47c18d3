/*
 * Robolectric tests of where the splash screen sends the user. Each test writes the flags it needs
 * into the app's shared preferences, builds SplashActivity and reads the next started activity
 * through nextStarted. They cover a first run that waits out the splash delay, a returning user, a
 * notification tap with and without a logged-in user, and a deep link.
 */
package ke.co.hfgroup.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.ActivationFragment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Pops one intent from the activity's started queue, so each call consumes it. It returns null
     * when nothing was started.
     */
    private static String nextStarted(SplashActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void aFirstRunOpensTheIntroAfterTheSplashDelay() {
        prefs().edit().putBoolean("PS_ACTIVATION_REQUEST_ALREADY_SENT", true).commit();
        ActivationFragment.pendingPinCheck = true;

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing starts right at setup. The intro waits for the delayed step.
        assertNull(nextStarted(splash));

        // Advances the main looper by 1500 ms so the delayed start runs.
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        assertEquals(IntroActivity.class.getName(), nextStarted(splash));
        assertFalse(ActivationFragment.pendingPinCheck);
        assertTrue(ActivationFragment.showManualActivation);
    }

    @Test
    public void aReturningUserGoesHomeAtOnce() {
        prefs().edit().putBoolean("PS_WELCOME_SCREEN_SHOWN", true).commit();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), nextStarted(splash));
    }

    @Test
    public void aNotificationTapIsStoredAsAnAlertOnlyForALoggedInUser() {
        // svc_code is padded with spaces. The stored GCM_SVCCODE is expected trimmed to "IFT".
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("title", "Transfer").putExtra("body", "You sent KES 500")
                .putExtra("svc_code", " IFT ").putExtra("trxid", "T42").putExtra("amount", "500").putExtra("cur", "KES");

        prefs().edit().putBoolean("PS_WELCOME_SCREEN_SHOWN", true).commit();
        // Each activity gets a copy of the intent, because the splash removes the notification
        // extras from its own intent (checked at the end). A shared intent would reach the second
        // activity already emptied.
        SplashActivity loggedOut = Robolectric.buildActivity(SplashActivity.class, new Intent(tap)).setup().get();
        assertEquals(HomeActivity.class.getName(), nextStarted(loggedOut));
        // While logged out, the tap still goes home but no alert is stored.
        assertFalse(prefs().contains("GCM_MESSAGE"));

        prefs().edit().putBoolean("PS_USER_LOGGED_IN", true).commit();
        SplashActivity loggedIn = Robolectric.buildActivity(SplashActivity.class, new Intent(tap)).setup().get();
        assertEquals(HomeActivity.class.getName(), nextStarted(loggedIn));
        assertEquals("You sent KES 500", prefs().getString("GCM_MESSAGE", ""));
        assertEquals("IFT", prefs().getString("GCM_SVCCODE", ""));
        assertEquals("T42", prefs().getString("GCM_TRXID", ""));
        // The stored tap is counted as one alert.
        assertEquals(1, prefs().getInt("ALERTS_COUNT", 0));
        assertFalse(loggedIn.getIntent().hasExtra("body"));
    }

    @Test
    public void aDeepLinkOpensItsScreen() {
        prefs().edit().putBoolean("PS_WELCOME_SCREEN_SHOWN", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Discards the home start made at setup, so the next read sees only what the deep link
        // started.
        nextStarted(splash);

        splash.handleDeepLink("https://mobile.example/locator");
        assertEquals(FindUsActivity.class.getName(), nextStarted(splash));
    }
}
