package ke.co.hfgroup.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/**
 * Starts the replacement backend from stubs/server once per test JVM on a free port of this
 * machine and points the app's backend URL setting at it.
 */
public final class Backend {

    private static String url;

    private Backend() {
    }

    public static synchronized String start() throws Exception {
        if (url == null) {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            bankstub.Server.main(new String[] {String.valueOf(port), "stubs/server"});
            url = "http://127.0.0.1:" + port + "/";
        }
        System.setProperty("backend.url", url);
        return url;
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

    /** The latest one-time-code message the backend "sent" to this number. */
    public static JSONObject lastSms(String msisdn) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(start() + "otp?msisdn=" + msisdn).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
