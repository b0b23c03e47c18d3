/*
 * Checks the application's idle timer. The process starts with a session, and the saved PIN
 * survives as long as restartTimer keeps being called. Once forty seconds pass without a restart,
 * the PIN is cleared.
 */
package ke.co.hfgroup.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void theProcessStartsWithASessionAndForgetsThePinAfterFortyIdleSeconds() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.getSession().savedPin = "4321";

        app.restartTimer();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        app.restartTimer();
        // Only 35 seconds have passed since the last restart, which is under forty; the 30 seconds
        // before it don't count.
        ShadowLooper.idleMainLooper(35, TimeUnit.SECONDS);
        assertEquals("4321", app.getSession().savedPin);
        assertTrue(app.timerRunning);

        // Six more seconds make 41 since the restart, past forty, so the PIN becomes empty and the
        // timer stops.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals("", app.getSession().savedPin);
        assertFalse(app.timerRunning);
    }
}
