/*
 * Drives the home screen, its menus, the banking hub, the wallet menu and the personalise screens
 * under Robolectric, after signing in with AccountsJobsTest's number and PIN before each test.
 * Several tests start from loadedHome, which waits for the properties card and then empties the
 * queue of started activities, so each later getNextStartedActivity returns only what the test's
 * own clicks start. tap sends a touch at a view's centre through its topmost ancestor, and
 * shownText finds visible text to tap. One test puts a local HTTP proxy in front of the backend
 * and replaces the AsyncTask executor so that two competing home loads finish in a chosen order.
 */
package ke.co.hfgroup.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.stream.IntStream;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.loader.CategoryRecordLoader;
import app.ui.AccountsJobsTest;
import app.ui.HomeFragment;
import app.ui.NewsEventsFragment;
import app.ui.ServicesFragment;

@RunWith(RobolectricTestRunner.class)
public class HubsTest {

    @Before
    public void signIn() {
        // Runs before each test, so every screen opens in a signed-in state.
        Backend.signIn(AccountsJobsTest.MSISDN, AccountsJobsTest.PIN);
    }

    @Test
    public void homeLoadsTheBanksDataAndLeadsToTheBankingHub() throws Exception {
        // The file name is given here as it stands; the test reads and clears the same preferences
        // the app writes to.
        android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        // Removes any earlier value, so the wait below passes only after this run's home load has
        // written the offers again.
        prefs.edit().remove("PS_OFFERS").commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.await(() -> !prefs.getString("PS_OFFERS", "").isEmpty());
        // The drawer holds seven entries, and index 5, the sixth, is the forgotten-PIN entry.
        assertEquals(7, home.drawerAdapter.getCount());
        assertEquals("FORGOT PIN ?", home.drawerAdapter.getItem(5));
        assertTrue(prefs.getBoolean("PS_SUBSEQUENT_TIME", false));

        // Backend.awaitHome returns the home fragment, whose links are then clicked one by one;
        // each click's intent is taken off the queue before the next click.
        HomeFragment hub = Backend.awaitHome(home);
        hub.mobileBankingLink.performClick();
        Intent banking = shadowOf(home).getNextStartedActivity();
        assertEquals(BankingActivity.class.getName(), banking.getComponent().getClassName());
        hub.analyticsLink.performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        hub.topServiceLink44.performClick();
        assertEquals(UserRecipientsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The top-service tile sets the recipients screen's static serviceType to 3 before
        // starting it.
        assertEquals(3, UserRecipientsActivity.serviceType);

        // The properties card is filled from a later load, so the test waits for its first
        // headline to have text before checking the card.
        Backend.await(() -> hub.mortgageHeadline1.getText().length() > 0);
        assertEquals(View.VISIBLE, hub.mortgageCard.getVisibility());
        assertTrue(hub.forexContainer.isShown());
        // The forex card is shown, but its amount field is not, because no currency has been
        // picked for the calculator.
        assertFalse(hub.fromAmount.isShown());
        assertEquals("Garden Estate 3BR Villa", hub.mortgageHeadline1.getText().toString());
        assertEquals("Kilimani Court 2BR", hub.mortgageHeadline3.getText().toString());
        Backend.await(() -> hub.mortgageImage1.getDrawable() != null);
        // The second property opens the details screen, and the chosen listing is handed over
        // through the static destination field.
        hub.mortgageItem2.performClick();
        Intent listing = shadowOf(home).getNextStartedActivity();
        assertEquals(DestinationDetailsActivity.class.getName(), listing.getComponent().getClassName());
        assertEquals("Lavington Green 4BR Townhouse", DestinationDetailsActivity.destination.title);
        DestinationDetailsActivity details = Robolectric.buildActivity(DestinationDetailsActivity.class, listing).setup().get();
        // Idling runs the fragment transactions of the details screen, which adds one picture
        // fragment for each of the listing's two images.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, details.getSupportFragmentManager().getFragments().size());
        for (Fragment picture : details.getSupportFragmentManager().getFragments())
            Backend.await(() -> ((DestinationDetailsActivity.DestinationImageFragment) picture).imageView.getDrawable() != null);
        hub.propertiesLayout.performClick();
        assertEquals(MortgageTabbedActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the screen where the view stands: the touch goes to whatever lies under the finger there. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        View content = view;
        while (content.getParent() instanceof View && !(content.getParent() instanceof ScrollView))
            content = (View) content.getParent();
        // at receives the target's window position and origin receives the ancestor's; their
        // difference is the target's offset inside the ancestor.
        int[] at = new int[2], origin = new int[2];
        view.getLocationInWindow(at);
        content.getLocationInWindow(origin);
        float x = at[0] - origin[0] + view.getWidth() / 2f, y = at[1] - origin[1] + view.getHeight() / 2f;
        // Both events use time 0 and no meta state; an up that follows a down at the same point
        // counts as a click.
        content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts Home and waits for its properties card to load; the screens started meanwhile are let go. */
    private static HomeActivity loadedHome() throws Exception {
        // Builds and sets up Home, then waits on its fragment and the first property headline, so
        // the views the tests tap are filled.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeFragment hub = Backend.awaitHome(home);
        Backend.await(() -> hub.mortgageHeadline1.getText().length() > 0);
        // The loop has an empty body and discards every activity Home started while loading, until
        // the queue returns null.
        while (shadowOf(home).getNextStartedActivity() != null)
            ;
        return home;
    }

    /**
     * Home's two start-up loads (onCreate's, and the one the Play-services failure starts, whose
     * fragment takes the first one's place) may end in either order. Here the first fragment's
     * load is sent first and its answer held back until the shown fragment's pager has its offers;
     * Home is laid out after both.
     */
    @Test
    public void homesOffersStayLaidOutWhenTheReplacedHomesLoadEndsLast() throws Exception {
        // firstLoadSent opens once the proxy holds the first INIT request; answerFirstLoad opens
        // when the test lets that request's answer through.
        CountDownLatch firstLoadSent = new CountDownLatch(1), answerFirstLoad = new CountDownLatch(1);
        // Port 0 lets the system choose a free port, which is read back below to build the proxy's
        // address.
        HttpServer slowBackend = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets other requests pass while one handler thread sits blocked on the held
        // request.
        slowBackend.setExecutor(Executors.newCachedThreadPool());
        // backend is the real test backend's address; the proxy forwards every request there and
        // the finally block restores it.
        String backend = Backend.start();
        slowBackend.createContext("/", request -> {
            byte[] body = request.getRequestBody().readAllBytes();
            // ISO-8859-1 maps each byte to one character, so any body decodes and can be searched
            // for the INIT service code. Only the first matching request is held, because the
            // latch's count is 0 after that.
            if (new String(body, StandardCharsets.ISO_8859_1).contains("&svc_code=INIT&") && firstLoadSent.getCount() > 0) {
                firstLoadSent.countDown();
                try {
                    answerFirstLoad.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            // The request path without its leading slash is appended to the backend address, which
            // is expected to end in a slash, as the proxy's own address below does.
            HttpURLConnection pass = (HttpURLConnection) new URL(backend + request.getRequestURI().toString().substring(1)).openConnection();
            pass.setRequestMethod(request.getRequestMethod());
            // Output is opened only when there is a body, so requests without a body are sent on
            // without one.
            pass.setDoOutput(body.length > 0);
            if (body.length > 0) pass.getOutputStream().write(body);
            byte[] answer = pass.getInputStream().readAllBytes();
            // Only the status code and body are passed back, and the length given matches the
            // bytes then written.
            request.sendResponseHeaders(pass.getResponseCode(), answer.length);
            request.getResponseBody().write(answer);
            request.close();
        });
        slowBackend.start();
        // Points the backend.url property at the proxy, so later requests that read it go through
        // the hold above.
        System.setProperty("backend.url", "http://127.0.0.1:" + slowBackend.getAddress().getPort() + "/");
        // Single-element arrays let the executor lambda update a count and a fragment reference it
        // cannot reassign.
        int[] startups = {0};
        HomeFragment[] firstLoaded = {null};
        // Every AsyncTask is handed to this executor as an inner runnable; outer of it is the
        // AsyncTask, and outer of that is the object that made the task.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // The first HomeDataTask seen records the HomeFragment it belongs to, which is the
            // fragment that is later replaced.
            if (outer(task) instanceof HomeFragment.HomeDataTask && firstLoaded[0] == null)
                firstLoaded[0] = (HomeFragment) outer(outer(task));
            // The post-increment makes this true only for the second StartupTask, since the count
            // is 1 only when that second task arrives. A new thread holds it until the first
            // load's request is held at the proxy, so the replacing load is sent second.
            if (outer(task) instanceof HomeActivity.StartupTask && startups[0]++ == 1)
                new Thread(() -> {
                    try {
                        firstLoadSent.await();
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
                }).start();
            else AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        });
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // Waits until the first fragment is known, Home shows a different fragment, and that
            // fragment's offers pager has an adapter. Only then is the held answer released.
            Backend.await(() -> firstLoaded[0] != null && home.currentFragment != firstLoaded[0] && home.currentFragment.promoPager.getAdapter() != null);
            HomeFragment hub = home.currentFragment;
            answerFirstLoad.countDown();
            Backend.awaitHome(home);
            View window = home.getWindow().getDecorView();
            // Measures and lays out the whole window at 480 by 4000 pixels, so the pager's
            // visibility and children reflect the state after both loads.
            window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            window.layout(0, 0, 480, 4000);
            assertTrue(hub.promoPager.isShown() && hub.promoPager.getChildCount() > 0);
            // The shown fragment's pager still has the two offers after the replaced fragment's
            // load ended last.
            assertEquals(2, hub.promoPager.getAdapter().getCount());
        } finally {
            // Opening both latches here frees the proxy's held handler and the deferred start-up
            // thread even when an assertion fails.
            firstLoadSent.countDown();
            answerFirstLoad.countDown();
            slowBackend.stop(0);
            System.setProperty("backend.url", backend);
        }
    }

    /** The object an inner class's instance was made in (an AsyncTask's, for the work it hands an executor). */
    private static Object outer(Object inner) {
        try {
            Field field = inner.getClass().getDeclaredField("this$0");
            field.setAccessible(true);
            return field.get(inner);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    @Test
    public void aTapOnAPropertysPictureOrTitleOnHomeOpensTheProperty() throws Exception {
        HomeActivity home = loadedHome();
        HomeFragment hub = home.currentFragment;
        // tap is used instead of performClick, so the test also covers whatever view lies over the
        // picture and the headline.
        tap(hub.mortgageImage1);
        assertEquals(DestinationDetailsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Garden Estate 3BR Villa", DestinationDetailsActivity.destination.title);
        tap(hub.mortgageHeadline2);
        assertEquals(DestinationDetailsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Lavington Green 4BR Townhouse", DestinationDetailsActivity.destination.title);
    }

    @Test
    public void aTapOnAHomeTilesLabelOrPictureOpensItsService() throws Exception {
        HomeActivity home = loadedHome();
        HomeFragment hub = home.currentFragment;
        // Both the tile's label and its picture must pass the tap on to the tile's service screen.
        tap(hub.topServiceLabel44);
        assertEquals(UserRecipientsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tap(hub.schoolFeesImage);
        assertEquals(HFCSchoolFeesUserRecipientsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * isShown is false when the view or any ancestor is not visible, so these checks hold whether
     * a card's child or the card itself is hidden.
     */
    @Test
    public void homesHiddenCardsShowNoneOfTheirViews() throws Exception {
        HomeFragment hub = loadedHome().currentFragment;
        assertEquals(View.GONE, hub.dealsBannerLayout.getVisibility());
        assertFalse(hub.dealsPager.isShown());
        assertFalse(hub.dealsSectionName.isShown());
        assertFalse(hub.openMoreDealsLayout.isShown());
        assertFalse(hub.mortgageHeadline3.isShown());
        assertFalse(hub.mortgageImage3.isShown());
        assertFalse(hub.mortgagePrice3.isShown());
        assertFalse(hub.newsImage1.isShown());
        assertFalse(hub.newsHeadline2.isShown());
        assertFalse(hub.headlinesLayout.isShown());
        assertEquals(View.GONE, hub.openAccountLayout.getVisibility());
        assertFalse(hub.openAccountLinkText.isShown());
    }

    @Test
    public void homeShowsOnlyTheViewsItFillsAndItsSectionsHoldTheirViews() throws Exception {
        HomeActivity home = loadedHome();
        HomeFragment hub = home.currentFragment;
        View screen = hub.getView();
        // Each of these views exists in the layout but is not shown, directly or through a hidden
        // parent.
        for (int id : new int[] {R.id.spinner_services, R.id.quick_service_img, R.id.quick_services_label, R.id.top_service_link_1,
                R.id.view_locations, R.id.time, R.id.place, R.id.open_forex_layout, R.id.section_name_kcb_stock, R.id.stock_name,
                R.id.top_service_label_11, R.id.text_email})
            assertFalse(screen.findViewById(id).isShown());
        // The change text and image are looked up inside the stocks header's parent and must stay
        // hidden there.
        View stocksHeader = (View) hub.stocksSectionName.getParent();
        assertFalse(stocksHeader.findViewById(R.id.change_text).isShown());
        assertFalse(stocksHeader.findViewById(R.id.change_image).isShown());
        assertEquals("Track my stocks", hub.stocksPortfolioText.getText().toString());
        tap(hub.stocksPortfolioText);
        assertEquals(StockPortfolioActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homesPicturesShowAndNegotiateRateOpensItsDialog() throws Exception {
        HomeFragment hub = loadedHome().currentFragment;
        View screen = hub.getView();
        // 48 dp in pixels for the current density; at density 1 that is 48, and at 1.5 it is 72.
        int size = Math.round(48 * screen.getResources().getDisplayMetrics().density);
        for (int id : new int[] {R.id.top_service_image_2, R.id.top_service_image_3, R.id.top_service_image_4,
                R.id.top_service_image_22, R.id.top_service_image_33, R.id.top_service_image_44, R.id.top_service_image_8}) {
            ImageView picture = screen.findViewById(id);
            assertTrue(picture.isShown());
            assertNotNull(picture.getDrawable());
            assertEquals(size, picture.getWidth());
            assertEquals(size, picture.getHeight());
        }
        ImageView back = screen.findViewById(R.id.backimg);
        assertNotNull(back.getDrawable());
        int[] at = new int[2], card = new int[2];
        back.getLocationInWindow(at);
        hub.profileHolder.getLocationInWindow(card);
        // The back image's top edge must sit at the same window height as the profile card's top
        // edge.
        assertEquals(card[1], at[1]);

        assertNotNull(((ImageView) screen.findViewById(R.id.forex_convert_indicator_image)).getDrawable());
        assertNotNull(((ImageView) hub.forexContainer.findViewById(R.id.negotiate_image)).getDrawable());
        // The matching text is found among the forex card's shown views, then tapped through the
        // touch path.
        tap(shownText(hub.forexContainer, "Negotiate Rate"));
        assertEquals("Negotiate Forex Exchange Rate", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
    }

    /** The shown text view under the given view that reads the given words. */
    public static TextView shownText(View view, String words) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(words))
            return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shownText(((ViewGroup) view).getChildAt(i), words);
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void propertiesOpenedAgainListEachDestinationOnce() throws Exception {
        NewsEventsFragment list = null;
        // The properties screen is built twice, so the second visit must not repeat the rows the
        // first one loaded.
        for (int visit = 0; visit < 2; visit++) {
            MortgageTabbedActivity properties = Robolectric.buildActivity(MortgageTabbedActivity.class).setup().get();
            for (Fragment tab : properties.getSupportFragmentManager().getFragments())
                if (tab instanceof NewsEventsFragment)
                    list = (NewsEventsFragment) tab;
            NewsEventsFragment shown = list;
            // The condition also runs CategoryRecordLoader for category 1 directly on the calling
            // thread, and it holds only once the fragment reports loaded and three records are
            // stored.
            Backend.await(() -> shown.loaded && ((java.util.List<?>) new CategoryRecordLoader(properties, 1).loadInBackground()).size() == 3);
        }
        // list is the fragment from the second visit, and it must hold three events, not six.
        assertEquals(3, list.events.size());
        ListView rows = list.listView;
        // Waits for three laid-out rows, exactly two of which have a drawable in their second
        // picture.
        Backend.await(() -> rows.getChildCount() == 3 && IntStream.range(0, 3)
                .filter(row -> ((ImageView) rows.getChildAt(row).findViewById(R.id.headline_image_2)).getDrawable() != null).count() == 2);
        // The Kilimani Court row is the one with a single picture, so its second image has zero
        // height; every row's third image has zero height.
        for (int row = 0; row < 3; row++) {
            View card = rows.getChildAt(row);
            boolean onePicture = ((TextView) card.findViewById(R.id.headline_title)).getText().toString().equals("Kilimani Court 2BR");
            assertEquals(onePicture, card.findViewById(R.id.headline_image_2).getHeight() == 0);
            assertEquals(0, card.findViewById(R.id.headline_image_3).getHeight());
        }
    }

    @Test
    public void theBankingHubPayTabOffersTheNinePaymentServices() throws Exception {
        BankingActivity banking = Robolectric.buildActivity(BankingActivity.class).setup().get();
        // The hub's pager adapter holds three pages.
        assertEquals(3, banking.mAdapter.getCount());
        ServicesFragment pay = null;
        for (Fragment tab : banking.getSupportFragmentManager().getFragments())
            if (tab instanceof ServicesFragment)
                pay = (ServicesFragment) tab;
        assertEquals("BUY GOODS", pay.optionLabel1.getText().toString());
        assertEquals(View.VISIBLE, pay.optionLink9.getVisibility());
        // Tile 6 holds its picture as child 0 and its label as child 1.
        assertEquals(pay.optionImage6, pay.optionLink6.getChildAt(0));
        assertEquals("WITHDRAW CASH", ((TextView) pay.optionLink6.getChildAt(1)).getText().toString());
        pay.optionLink6.performClick();
        assertEquals(WithdrawActivity.class.getName(), shadowOf(banking).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homesMenuOpensTheInboxPersonaliseTheTariffGuideAndTools() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.awaitHome(home);
        while (shadowOf(home).getNextStartedActivity() != null)
            ;
        // The toolbar menu has exactly four items, and each one starts its matching screen, with
        // the two arrays kept in the same order.
        Menu menu = home.toolbar.getMenu();
        int[] items = {R.id.action_inbox, R.id.action_personalize, R.id.action_tariff_guide, R.id.action_about};
        Class<?>[] screens = {AlertsActivity.class, PersonalizeActivity.class, TariffActivity.class, ToolsActivity.class};
        assertEquals(items.length, menu.size());
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction returns true only when the item exists and its action was
            // handled.
            assertTrue(menu.performIdentifierAction(items[i], 0));
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void personaliseHidesTheCalculatorRowWithItsNameAndBoxWhenStocksAreUnticked() {
        PersonalizeActivity personalise = Robolectric.buildActivity(PersonalizeActivity.class).setup().get();
        assertTrue(personalise.card2Check.isChecked());
        assertTrue(personalise.card4Name.isShown() && personalise.card4Check.isShown());
        // Clicking the stocks box unticks it, which hides the calculator row's name and box while
        // the stocks name stays shown.
        personalise.card2Check.performClick();
        assertFalse(personalise.card4Name.isShown());
        assertFalse(personalise.card4Check.isShown());
        assertTrue(personalise.card2Name.isShown());
    }

    @Test
    public void personaliseChoosesTheForexCardsCurrenciesAndItsCalculatorOnHome() throws Exception {
        ActivityController<PersonalizeActivity> controller = Robolectric.buildActivity(PersonalizeActivity.class);
        PersonalizeActivity personalise = controller.setup().get();
        personalise.card4Holder.performClick();
        personalise.card3Check.performClick();
        personalise.card3Check.performClick();
        // The clicks above leave the forex currency picker as the next recorded start.
        Intent next = shadowOf(personalise).getNextStartedActivity();
        PersonalizeForexActivity forex = Robolectric.buildActivity(PersonalizeForexActivity.class, next).setup().get();
        // Waits until the picker's list is shown with three rates; laying the list out then
        // creates its rows so the GBP row can be found by its currency code.
        Backend.await(() -> forex.forexFragment2.listView.getVisibility() == View.VISIBLE && forex.forexFragment2.rates.size() == 3);
        ListView list = forex.forexFragment2.listView;
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.currency_code)).getText().toString().equals("GBP"))
                list.getChildAt(i).findViewById(R.id.forex_checkbox).performClick();
        // Pausing and resuming runs personalise's resume work, which updates the count of chosen
        // currencies shown as "[ 1 ]".
        controller.pause().resume();
        assertEquals("[ 1 ]", personalise.card3Number.getText().toString());

        // Going back from personalise starts Home, which the test builds from that recorded
        // intent.
        personalise.onBackPressed();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(personalise).getNextStartedActivity()).setup().get();
        HomeFragment shown = Backend.awaitHome(home);
        Backend.await(() -> shown.loadingLayout.getVisibility() == View.GONE);
        // Home's forex card now lists only GBP, with the calculator shown and converting into KES.
        assertEquals(1, home.currentFragment.forexRates.size());
        assertEquals("GBP", home.currentFragment.forexRates.get(0).code);
        assertTrue(home.currentFragment.fromAmount.isShown());
        assertEquals("KES", home.currentFragment.toCurrency.getText().toString());
        // After typing a source amount, a value typed into the target field stays as typed.
        home.currentFragment.fromAmount.setText("10");
        home.currentFragment.toAmount.setText("5000");
        assertEquals("5000", home.currentFragment.toAmount.getText().toString());

        // A second Home is built without the personalise intent and still shows the calculator
        // once it loads.
        HomeFragment again = Backend.awaitHome(Robolectric.buildActivity(HomeActivity.class).setup().get());
        Backend.await(() -> again.fromAmount.isShown());
        // Typing 1 while the rates load, then 6 and 5000 after loading ends, checks that a
        // finishing load does not overwrite what is typed next.
        again.fromAmount.setText("1");
        Backend.await(() -> again.loadingLayout.getVisibility() == View.GONE);
        again.fromAmount.setText("6");
        assertEquals("6", again.fromAmount.getText().toString());
        again.toAmount.setText("5000");
        assertEquals("5000", again.toAmount.getText().toString());
    }

    @Test
    public void theWalletsMenuOffersToStopAStandingOrderAndTheTariffGuide() throws Exception {
        MKActivity wallet = Robolectric.buildActivity(MKActivity.class).setup().get();
        // Idling lets the wallet screen finish setting up its toolbar menu before the menu is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) wallet.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.performIdentifierAction(R.id.action_stop_standing_orders, 0));
        // Stopping a standing order opens a dialog titled as checked here.
        assertEquals("Stop Standing Order", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        assertTrue(menu.performIdentifierAction(R.id.action_tariff_guide, 0));
        Intent next = shadowOf(wallet).getNextStartedActivity();
        // Skips any other screens the wallet started until the tariff guide; if the queue runs out
        // first, the null intent throws and the test fails.
        while (!next.getComponent().getClassName().equals(TariffActivity.class.getName()))
            next = shadowOf(wallet).getNextStartedActivity();
    }
}
