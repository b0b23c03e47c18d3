package com.renlelix.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.messaging.RemoteMessage;

import app.ui.HomeFragment;

import ke.co.hfgroup.android.Backend;
import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.NewsNotificationService;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.NotificationHandlerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
    }

    static Notification latest() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void aTransactionResultIsKeptForHomeAndNotified() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("bank@fcm.googleapis.com").addData("TYPE", "TRXRESPv2")
                .addData("title", "Transfer complete").addData("body", "KES 500 sent to 0711000001.").addData("svc_code", "FT")
                .addData("trxid", "T778").addData("status", "1").addData("amt", "500").addData("cur", "KES").build());

        assertTrue(prefs().getBoolean("GCM_SHOWTRXRESP", false));
        assertEquals("T778", prefs().getString("GCM_TRXID", ""));
        assertEquals(1, prefs().getInt("ALERTS_COUNT", 0));
        assertTrue(prefs().getString("PS_ALERT_EVENTS_JSON", "").contains("Transfer complete"));
        Intent tap = shadowOf(latest().contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void anUpdateMessageOpensHomeWithTheUpdateDialogOnce() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("bank@fcm.googleapis.com").addData("TYPE", "updateapp")
                .addData("TITLE", "New version").addData("MESSAGE", "Please update the app.").build());
        Intent tap = shadowOf(latest().contentIntent).getSavedIntent();
        assertEquals(NotificationHandlerActivity.class.getName(), tap.getComponent().getClassName());

        HomeActivity.showUpdateDialog = false;
        NotificationHandlerActivity handler = Robolectric.buildActivity(NotificationHandlerActivity.class, tap).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(handler).getNextStartedActivity().getComponent().getClassName());
        assertTrue(HomeActivity.showUpdateDialog);
        assertEquals("", prefs().getString("GCM_NOTIFICATION_TYPE", "digest"));
    }

    @Test
    public void aDigestRequestFetchesTheHeadlinesAndItsNotificationOpensHome() throws Exception {
        Backend.start();
        NewsNotificationService service = Robolectric.buildService(NewsNotificationService.class).create().get();
        service.onHandleIntent(new Intent().putExtra("TYPE", "digest").putExtra("TITLE", "Business Digest")
                .putExtra("MESSAGE", "Today's stories").putExtra("IMGURL", ""));

        assertEquals("digest", prefs().getString("GCM_NOTIFICATION_TYPE", ""));
        assertTrue(prefs().getString("GCM_DIGEST_HEADLINES_JSON", "").contains("Stock market closes higher"));
        Intent tap = shadowOf(latest().contentIntent).getSavedIntent();
        NotificationHandlerActivity handler = Robolectric.buildActivity(NotificationHandlerActivity.class, tap).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(handler).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.layout.home_fragment_digest, HomeFragment.homeLayoutId);
        assertEquals("", prefs().getString("GCM_DIGEST_HEADLINES_JSON", ""));
    }
}
