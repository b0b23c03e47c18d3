/*
 * Feeds Firebase push messages to MyFirebaseMessagingService and checks what the app stores in its
 * preferences, which notification it posts and where a tap on that notification leads. The TYPE
 * data key of each RemoteMessage selects how the service handles it. Each test then reads the
 * posted notification through the shadow NotificationManager and follows its content intent into
 * NotificationHandlerActivity or the target screen. Types that need backend data go through
 * handedOn, which runs the NewsNotificationService that the push started against the backend from
 * Backend.start.
 */
package com.renlelix.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import app.ui.HomeFragment;

import ke.co.hfgroup.android.Backend;
import ke.co.hfgroup.android.FullEventActivity;
import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.InitializeBillersActivity;
import ke.co.hfgroup.android.NewsNotificationService;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.NotificationHandlerActivity;
import ke.co.hfgroup.android.PayMultipleBillsActivity;
import ke.co.hfgroup.android.PersonalizeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    /**
     * Opens the same private preferences file the app writes, so assertions read exactly what the
     * service stored.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
    }

    /**
     * The tests treat index 0 of the shadow manager's list as the notification posted last. If
     * nothing was posted, get(0) throws IndexOutOfBoundsException, so the test fails there instead
     * of at the later assertion.
     */
    static Notification latest() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /**
     * A transaction result must set the show flag and store the transaction id. It must also count
     * one alert and add the title to the alert events JSON, and its notification opens
     * HomeActivity directly rather than through the handler.
     */
    @Test
    public void aTransactionResultIsKeptForHomeAndNotified() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // This type carries its text under lowercase title and body keys, unlike the uppercase
        // TITLE and MESSAGE of the other types below.
        service.onMessageReceived(new RemoteMessage.Builder("bank@fcm.googleapis.com").addData("TYPE", "TRXRESPv2")
                .addData("title", "Transfer complete").addData("body", "KES 500 sent to 0711000001.").addData("svc_code", "FT")
                .addData("trxid", "T778").addData("status", "1").addData("amt", "500").addData("cur", "KES").build());

        assertTrue(prefs().getBoolean("GCM_SHOWTRXRESP", false));
        assertEquals("T778", prefs().getString("GCM_TRXID", ""));
        // ALERTS_COUNT defaults to 0 here, so a single message must leave it at exactly 1.
        assertEquals(1, prefs().getInt("ALERTS_COUNT", 0));
        assertTrue(prefs().getString("PS_ALERT_EVENTS_JSON", "").contains("Transfer complete"));
        // getSavedIntent on the shadow PendingIntent returns the Intent the tap would fire,
        // without sending it.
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

        // showUpdateDialog is static and outlives a test, so it is forced to false first; the next
        // assertion then proves that the handler set it.
        HomeActivity.showUpdateDialog = false;
        NotificationHandlerActivity handler = Robolectric.buildActivity(NotificationHandlerActivity.class, tap).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(handler).getNextStartedActivity().getComponent().getClassName());
        assertTrue(HomeActivity.showUpdateDialog);
        // The default passed is "digest", not "", so this passes only if the handler stored an
        // empty type. A key that was removed would read back as "digest".
        assertEquals("", prefs().getString("GCM_NOTIFICATION_TYPE", "digest"));
    }

    @Test
    public void aFeatureMessageWithoutItsNameOpensHome() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("bank@fcm.googleapis.com").addData("TYPE", "feature_")
                .addData("TITLE", "New in the app").addData("MESSAGE", "See what is new.").build());
        Intent tap = shadowOf(latest().contentIntent).getSavedIntent();

        NotificationHandlerActivity handler = Robolectric.buildActivity(NotificationHandlerActivity.class, tap).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(handler).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Delivers a push of the given type, then takes the service intent the push started from the
     * shadow application. It calls NewsNotificationService.onHandleIntent on the test thread, so
     * the backend fetch and the notification are done when this returns. It returns the intent so
     * callers can check its target.
     */
    static Intent handedOn(String type, String title) {
        MyFirebaseMessagingService push = Robolectric.setupService(MyFirebaseMessagingService.class);
        push.onMessageReceived(new RemoteMessage.Builder("bank@fcm.googleapis.com").addData("TYPE", type)
                .addData("TITLE", title).addData("MESSAGE", "Today's stories").addData("IMGURL", "").build());
        // Robolectric only records started services without running them, hence the manual build
        // and onHandleIntent call below.
        Intent handed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(NewsNotificationService.class, handed).create().get().onHandleIntent(handed);
        return handed;
    }

    @Test
    public void aPlainPushAndANotificationPushAreShownAndKeptAsAlertsUntilOffersAreSwitchedOff() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The gcm.n.* keys form the notification part of the message as RemoteMessage reads it
        // from the bundle, with no TYPE key at all.
        Bundle plain = new Bundle();
        plain.putString("gcm.n.e", "1");
        plain.putString("gcm.n.title", "Branch hours");
        plain.putString("gcm.n.body", "Branches open on Saturday.");
        service.onMessageReceived(new RemoteMessage(plain));
        assertEquals("Branch hours", latest().extras.getString(Notification.EXTRA_TITLE));

        service.onMessageReceived(new RemoteMessage.Builder("bank@fcm.googleapis.com").addData("TYPE", "NOTIFICATION")
                .addData("TITLE", "New rates").addData("MESSAGE", "Savings now earn 8%.").addData("URL", "").addData("DATE", "2024-05-08 09:00:00").build());
        assertEquals("New rates", latest().extras.getString(Notification.EXTRA_TITLE));
        assertTrue(prefs().getString("PS_ALERT_EVENTS_JSON", "").contains("Branches open on Saturday."));
        assertTrue(prefs().getString("PS_ALERT_EVENTS_JSON", "").contains("Savings now earn 8%."));

        // One click on notificationsHolder switches the setting off from its starting state in a
        // fresh test. A second click would switch it back on.
        Robolectric.buildActivity(PersonalizeActivity.class).setup().get().notificationsHolder.performClick();
        service.onMessageReceived(new RemoteMessage.Builder("bank@fcm.googleapis.com").addData("TYPE", "NOTIFICATION")
                .addData("TITLE", "Rates again").addData("MESSAGE", "Loans now cost 12%.").addData("URL", "").addData("DATE", "2024-05-09 09:00:00").build());
        // The title is still "New rates", so the third push posted no notification.
        assertEquals("New rates", latest().extras.getString(Notification.EXTRA_TITLE));
        assertFalse(prefs().getString("PS_ALERT_EVENTS_JSON", "").contains("Loans now cost 12%."));
    }

    @Test
    public void aProductAdPushShowsTheOffersLinkBesideItsPictureAndKeepsTheOffersWithImageLinksAtTheBank() throws Exception {
        String bank = Backend.start();
        handedOn("productad", "New offers");
        // For this type the notification text is the offers link, not the MESSAGE text sent in the
        // push.
        assertEquals("https://offers.example/homes", latest().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        String ads = prefs().getString("GCM_PRODUCTS_AD_JSON", "");
        // The stored JSON is passed as the assertion message, so a failure shows what was actually
        // kept.
        assertTrue(ads, ads.contains(bank + "img/o1.png") && ads.contains(bank + "img/o2.png"));
    }

    @Test
    public void aDigestPushFetchesTheHeadlinesAndItsNotificationOpensHome() throws Exception {
        Backend.start();
        Intent handed = handedOn("digest", "Business Digest");
        // handedOn returns the service intent so this test can check that a digest push started
        // NewsNotificationService.
        assertEquals(NewsNotificationService.class.getName(), handed.getComponent().getClassName());

        assertEquals("digest", prefs().getString("GCM_NOTIFICATION_TYPE", ""));
        assertTrue(prefs().getString("GCM_DIGEST_HEADLINES_JSON", "").contains("Stock market closes higher"));
        Intent tap = shadowOf(latest().contentIntent).getSavedIntent();
        NotificationHandlerActivity handler = Robolectric.buildActivity(NotificationHandlerActivity.class, tap).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(handler).getNextStartedActivity().getComponent().getClassName());
        // Once the handler has run, the digest layout is chosen for HomeFragment. The headlines
        // are moved out of preferences, which are left empty, into the static pendingNews list,
        // and the first item's category field carries the story link.
        assertEquals(R.layout.home_fragment_digest, HomeFragment.homeLayoutId);
        assertEquals("", prefs().getString("GCM_DIGEST_HEADLINES_JSON", ""));
        assertEquals("https://news.example/105", HomeFragment.pendingNews.get(0).category);
    }

    @Test
    public void aWeeklyStoryPushOpensTheStory() throws Exception {
        Backend.start();
        handedOn("weeklystory", "Story of the week");
        Intent tap = shadowOf(latest().contentIntent).getSavedIntent();
        FullEventActivity story = Robolectric.buildActivity(FullEventActivity.class, tap).setup().get();

        // isFinishing is false when FullEventActivity accepted the tapped intent instead of
        // closing. Its static currentItem then holds the fetched story's fields.
        assertFalse(story.isFinishing());
        assertEquals("Banks cut mortgage arrangement fees", FullEventActivity.currentItem.title);
        assertEquals("Fees drop to 1% of the loan.", FullEventActivity.currentItem.subtitle);
        assertEquals("https://news.example/105", FullEventActivity.currentItem.category);
        assertEquals("vid003", FullEventActivity.currentItem.code);
    }

    @Test
    public void aSeveralBillsReminderPushLeadsToPayingTheBillsTogether() throws Exception {
        // signIn starts the backend, activates this number and logs in, because the bills path
        // needs a signed-in customer.
        Backend.signIn("254711000001", "1234");
        handedOn("billremindermulti", "Bills due");
        Intent tap = shadowOf(latest().contentIntent).getSavedIntent();
        NotificationHandlerActivity handler = Robolectric.buildActivity(NotificationHandlerActivity.class, tap).setup().get();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(handler).getNextStartedActivity()).setup().get();
        // Home and the billers screen start their next activity only after background loads. The
        // peek does not consume the intent, so the getNextStartedActivity call that follows still
        // receives it.
        Backend.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        InitializeBillersActivity billers = Robolectric.buildActivity(InitializeBillersActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Backend.await(() -> shadowOf(billers).peekNextStartedActivity() != null);
        assertEquals(PayMultipleBillsActivity.class.getName(), shadowOf(billers).getNextStartedActivity().getComponent().getClassName());
    }
}
