/*
 * Runs as an IntentService: each incoming intent carries TYPE, TITLE and MESSAGE extras, and
 * onHandleIntent stores them in the three public fields and routes the type to one of four fetch
 * methods. Each fetch method calls ApiClient and goes on only when the response status is 1. It
 * then caches the raw JSON payload in the lukalaKOCELAHFMeBankPrefs preferences file and hands the
 * first item, or for bills every group, to one of four show methods. Every show method builds a
 * NotificationCompat notification with lights, vibration and sound and posts it under id 1, so a
 * new notification of any type replaces the one before. Network, JSON and other failures are
 * caught inside each fetch method and only logged, so a failed fetch ends the intent with nothing
 * posted.
 */
package ke.co.hfgroup.android;

import androidx.core.app.NotificationCompat;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;

import app.bank.helper.BankHelper;
import app.log.UiHelper;

import app.ui.AccountsHolder;
import app.ui.ApiClient;
import app.ui.AppUtils;
import app.ui.HomeCardsConfig;
import app.ui.ItemRecord;
import app.ui.ServiceRequests;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService runs onHandleIntent on a worker thread, one intent at a time, which is why the
 * blocking ApiClient calls and bitmap downloads in these methods can run directly.
 */
public class NewsNotificationService extends IntentService {

	/**
	 * Written from the intent extras in onHandleIntent before any fetch runs. showBillReminder
	 * reads notificationType from this field rather than from its type parameter, so if the field
	 * is still null its equals call throws and the catch there only logs it.
	 */
	public String notificationType;
    public String title;
    public String message;

	public NewsNotificationService() {
		super("NewsNotificationService");
		MyApplication application = (MyApplication) getApplication();
	}

	/**
	 * Builds the request from the user's home-card choices and login state, fetches headlines,
	 * caches the NEWS payload together with the given type and shows the first headline as a news
	 * notification.
	 */
	public void fetchAndShowDigest(String title, String message, String type) {
		try {

			SharedPreferences settings = NewsNotificationService.this.getSharedPreferences(
					"lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);

			// Custom tools settings
			HomeCardsConfig config = new HomeCardsConfig();
			// Each home-card flag defaults to true and each saved list to empty when its key has
			// never been written, so on a fresh install every card flag is on.
			config.showStocks = settings.getBoolean("PS_HOME_CARDS_SHOW_STOCKS", true);
			config.showForex = settings.getBoolean("PS_HOME_CARDS_SHOW_FOREX", true);
			config.showForexCalc = settings.getBoolean("PS_HOME_CARDS_SHOW_FOREXCALC", true);
			config.showMap = settings.getBoolean("PS_HOME_CARDS_SHOW_MAP", true);
			config.showHeadlines = settings.getBoolean("PS_HOME_CARDS_SHOW_HEADLINES", true);
			config.showMortgage = settings.getBoolean("PS_HOME_CARDS_SHOW_MORTGAGE", true);
			config.myStocks = settings.getString("PS_HOME_CARDS_MYSTOCKS", "");
			config.myForex = settings.getString("PS_HOME_CARDS_MYFOREX", "");

			// User settings
			boolean isLoggedIn = settings.getBoolean("PS_USER_LOGGED_IN", false);
			String alias = settings.getString("PS_USER_PHONE_NUMBER", "");
			String countryCode = settings.getString("PS_USER_DIALING_CODE", "254");

			// Account info for the request
			AccountsHolder holder = new AccountsHolder();
			// A logged-in user's phone alias is attached to the holder. Otherwise the holder is
			// sent as constructed, with nothing set on it here.
			if (isLoggedIn) {
				holder.isFiltered = isLoggedIn;
				holder.setAlias(alias);
			}

			// Latitude and longitude ke
			double userLatitude = 0.4;
			// These coordinates are fixed values, not read from the device.
			double userLongitude = 37.85;

			// Finally get headlines
			JSONObject serviceResponse = ApiClient.fetchHeadlines(this,
					userLatitude, userLongitude, 500005, 1L, config, holder);
			// getInt throws JSONException if STATUS is missing, which lands in the catch below.
			// Any value other than 1 ends the method silently.
			int status = serviceResponse.getInt("STATUS");
			if (status == 1) {
				String headlinesJson = serviceResponse.getString("NEWS");
				// NEWS holds the array as a JSON string, so it is parsed again here. The string,
				// not the parsed array, is what gets cached.
				JSONArray headlines = new JSONArray(headlinesJson);

				// Get the first headline
				if (headlines.length() > 0 ) {
					// Only element 0 is used. Its fields are read by the string keys 4, 5, 6 and
					// 8, and a missing key throws before anything is cached.
					JSONObject lastStory = headlines.getJSONObject(0);
					String headline = lastStory.getString("4");
					String headlineSummary = lastStory.getString("5");
					String url = lastStory.getString("6");
					String imgUrl = MyApplication.stripEscapes(lastStory.getString("8"));

					// Persist headlines json
					saveHeadlinesDigest(headlinesJson, type);
					// Display news notification
					if (headline != null && !headline.equals("") && !headline.equals("null")) {
						// The list is already cached at this point, so a blank headline, or one
						// whose text is the word null, still updates the stored digest but posts
						// no notification.
						showNewsNotification(title, headline, url, headlineSummary, imgUrl);
					}
				}
			}
		} catch (IOException ex) {
			// All three catch blocks log in the same way; every failure in this method ends here
			// and is otherwise ignored.
			UiHelper.logException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", ex);
		} catch (JSONException ex) {
			UiHelper.logException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", ex);
		} catch (Exception ex) {
			UiHelper.logException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", ex);
		}
	}

    /**
     * Loads the user session, fetches biller accounts, caches the DATA payload and builds one
     * inbox line per bill group. The lines are then posted as a single inbox notification with the
     * caller's title and message.
     */
    public void showBillReminder(String title, String message, String type) {
        try {
            // Number formatter
            DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
            symbols.setGroupingSeparator(',');
            formatter.setDecimalFormatSymbols(symbols);

            // Preferences to store last data
            SharedPreferences preferences = this.getSharedPreferences(
                    "lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            MyApplication application = (MyApplication) getApplication();

            // Load the session
            BankHelper.loadUserSession(this, application);

            // The initial 1 is always replaced: billremindermulti selects 3 and every other type,
            // including BILLREMINDER, selects 2. The check reads the notificationType field, not
            // the type parameter.
            int uid = 1;
            if (notificationType.equals("billremindermulti")) {
                uid = 3;
            } else {
                uid = 2;
            }
            JSONObject serviceResponse = ApiClient.fetchBillers(this, application, uid);
            int status = serviceResponse.getInt("STATUS");
            if (status == 1) {
                String message1 = "";
                String colorUrl = "";
                String description = "";

                String data = serviceResponse.getString("DATA");
                // An empty DATA string skips both caching and the notification. Otherwise the raw
                // payload and type are committed before parsing, so a payload that then fails to
                // parse is still stored.
                if (!data.equals("")) {
                    // Save the latest payload and data type
                    editor.putString("GCM_USER_BILLER_ACCOUNTS_JSON", data);
                    editor.putString("GCM_NOTIFICATION_TYPE", type);
                    editor.commit();

                    // Parse payload
                    JSONObject dataResponse = new JSONObject(data);
                    // Bill group totals
                    JSONArray groupTotals = dataResponse.getJSONArray("1");

                    // billers collects one line per group in server order. description joins the
                    // same lines, each followed by a period and a space.
                    ArrayList<String> billers = new ArrayList<>();
                    // With no groups, no notification is posted.
                    if (groupTotals.length() > 0) {
                        // Load bills
                        for (int y = 0; y < groupTotals.length(); y++) {
                            JSONObject groupTotal = groupTotals.getJSONObject(y);
                            // Group info
                            JSONObject groupInfo = groupTotal.getJSONObject("1");
                            groupTotal.getString("2").trim();
                            groupTotal.getString("3").trim();

                            // Account Totals
                            double totalBalance = groupTotal.getDouble("5");
                            groupInfo.getString("1").trim();
                            // message1 and colorUrl are overwritten on every pass, so after the
                            // loop colorUrl holds the last group's value, which becomes the large
                            // icon.
                            message1 = groupInfo.getString("2").trim();
                            colorUrl = groupInfo.getString("3").trim();

                            // Add amount
                            if (totalBalance > 0) {
                                // Only a positive total is appended. A group named Water with
                                // total 1500 becomes Water - currency 1,500, while a zero or
                                // negative total leaves just the name.
                                message1 = message1 + " - " + AppUtils.currencyForCountryCode(application.getSession().countryCode) + " " + formatter.format(totalBalance);
                            }
                            billers.add(message1);
                            // For lines A and B, description ends as "A. B. " with a trailing
                            // space and is used as the collapsed text.
                            description += message1 + ". ";
                        }
                        // Display notification
                        showInboxNotification(title, message, colorUrl, billers, description);
                    }
                }
            }
        } catch (IOException ex) {
            UiHelper.logException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", ex);
        } catch (JSONException ex) {
            UiHelper.logException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", ex);
        } catch (Exception ex) {
            UiHelper.logException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", ex);
        }
    }

	/**
	 * Stores the headlines payload and the type that produced it under fixed keys, replacing any
	 * earlier digest. commit writes before returning, and this runs on the service's worker
	 * thread.
	 */
	public final void saveHeadlinesDigest(String headlinesJson, String type) {

		// Save the headlines
		SharedPreferences settings = getSharedPreferences(
				"lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Cache headlines json
		editor.putString("GCM_DIGEST_HEADLINES_JSON", headlinesJson);
		editor.putString("GCM_NOTIFICATION_TYPE", type);
		editor.commit();
	}

	/**
	 * Routes on the exact, case-sensitive TYPE value; a type not listed here does nothing. A
	 * missing extras bundle or missing TYPE makes the first getString or equals call throw, and
	 * the catch below only logs it.
	 */
	@Override
	public void onHandleIntent(Intent intent) {
		try {
			Bundle data = intent.getExtras();
            // Stored in fields so that showBillReminder, which reads notificationType, sees the
            // current intent's type.
            notificationType = data.getString("TYPE");
            title = data.getString("TITLE");
            message = data.getString("MESSAGE");
			String imgUrl = data.getString("IMGURL");

			if (notificationType.equals("digest") || notificationType.equals("stockportfolio")) {
				// fetch and show news headlines
				fetchAndShowDigest(title, message, notificationType);
			} else if (notificationType.equals("productad")) {
				fetchProductAd(title, message);
			} else if (notificationType.equals("weeklystory")) {
				fetchWeeklyStory(title, message);
            } else if (notificationType.equals("BILLREMINDER") || notificationType.equals("billremindermulti"))	{
                showBillReminder(title, message, notificationType);
            }
		} catch (Exception e) {
			UiHelper.logException("ERROR>>>>>>>>>>>>>>>>>>>>>>", e);
		}
	}

	/**
	 * Posts a fixed parameter list through ApiClient.post, caches the offers array from the
	 * response and shows the first offer with its picture.
	 */
	public void fetchProductAd(String title, String message) {
		try {

			// app_id, app_pass, svc_code
			List<NameValuePair> nameValuePairs = new ArrayList<>(2);
			nameValuePairs.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
			nameValuePairs.add(new BasicNameValuePair("app_pass", "YOUR_APP_PASSWORD"));
			nameValuePairs.add(new BasicNameValuePair("svc_code", "INVST"));
			nameValuePairs.add(new BasicNameValuePair("handler", "Products"));
			nameValuePairs.add(new BasicNameValuePair("task", "FetchOffers"));
			nameValuePairs.add(new BasicNameValuePair("APPID", "YOUR_APP_ID"));
			nameValuePairs.add(new BasicNameValuePair("PASSWD", "YOUR_APP_PASSWORD"));

			// Fetch the product offers from the server
			String responseString = ApiClient.post(this, nameValuePairs).trim();
			JSONObject serverResponse = new JSONObject(responseString);

			// Unlike the other fetches, this response uses the lower-case keys status and data.
			int status = serverResponse.getInt("status");
			if (status == 1) {
				String data = serverResponse.getString("data");

				// Product ads
				JSONArray productAds = new JSONArray(data);
				if (productAds.length() > 0 ) {
					// The first offer gives url from key 1, imageLink from key 2 and description
					// from key 3; a missing key throws before anything is cached.
					JSONObject lastAd = productAds.getJSONObject(0);
					String url = lastAd.getString("1");
					String imageLink = lastAd.getString("2");
					String description = lastAd.getString("3");

					// Save the product ads
					saveProductsAdJson(data);
					// Display Product Ad notification
					if (imageLink != null && !imageLink.equals("") && !imageLink.equals("null")) {
						// Offers are cached before this check, but only an offer with a real image
						// link is shown. showHomeNotification takes the image link as its third
						// argument, which it loads as the picture, and the offer link as its
						// fourth, which it shows as the collapsed text.
						showHomeNotification(title, message, imageLink, url);
					}
				}
			}
		} catch (IOException ex) {
			UiHelper.logException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", ex);
		} catch (JSONException ex) {
			UiHelper.logException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", ex);
		} catch (Exception ex) {
			UiHelper.logException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", ex);
		}
	}

	/**
	 * Same flow as fetchAndShowDigest, but it uses ApiClient.fetchNews and its DATA key, caches
	 * the array as events and posts a notification that opens FullEventActivity.
	 */
	public void fetchWeeklyStory(String title, String message) {
		try {
			SharedPreferences settings = NewsNotificationService.this.getSharedPreferences(
					"lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);

			// Custom tools settings
			String myStocks = settings.getString("PS_HOME_CARDS_MYSTOCKS", "");
			String myForex	= settings.getString("PS_HOME_CARDS_MYFOREX", "");

			// Record
			ItemRecord newsItem = new ItemRecord(700007, 1,
					"Weekly", 1, 1, 1,
					R.drawable.news, 1);

			// Fetch the events json
			JSONObject serviceResponse = ApiClient.fetchNews(this);
			int status = serviceResponse.getInt("STATUS");
			if (status == 1) {
				String eventsJson = serviceResponse.getString("DATA");
				JSONArray events = new JSONArray(eventsJson);

				// Get the first story
				if (events.length() > 0 ) {
					JSONObject lastStory = events.getJSONObject(0);
					String headline = lastStory.getString("4");
					String headlineSummary = lastStory.getString("5");
					String url = lastStory.getString("6");
					String imgUrl = MyApplication.stripEscapes(lastStory.getString("8"));

					// Persist events json
					saveEventsJson(eventsJson);
					// Display event notification
					if (headline != null && !headline.equals("") && !headline.equals("null")) {
						// As with headlines, the events list is cached before this check, so a
						// blank story headline still refreshes the cache.
						showEventNotification(title, headline, url, headlineSummary, imgUrl);
					}
				}
			}
		} catch (IOException ex) {
			UiHelper.logException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", ex);
		} catch (JSONException ex) {
			UiHelper.logException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", ex);
		} catch (Exception ex) {
			UiHelper.logException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", ex);
		}
	}

	/**
	 * Stores the events payload and sets GCM_FETCH_EVENTS_JSON to true; nothing in this file sets
	 * it back to false.
	 */
	public final void saveEventsJson(String eventsJson) {

		// Save the events
		SharedPreferences settings = getSharedPreferences(
				"lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Cache events json
		editor.putString("GCM_EVENTS_JSON", eventsJson);
		editor.putBoolean("GCM_FETCH_EVENTS_JSON", true);
		editor.commit();
	}

	/**
	 * Stores the offers payload and sets GCM_FETCH_PRODUCTS_AD_JSON to true; nothing in this file
	 * clears it.
	 */
	public final void saveProductsAdJson(String productsAdJson) {

		// Save the product ads
		SharedPreferences settings = getSharedPreferences(
				"lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Cache product ads json
		editor.putString("GCM_PRODUCTS_AD_JSON", productsAdJson);
		editor.putBoolean("GCM_FETCH_PRODUCTS_AD_JSON", true);
		editor.commit();
	}

    // Show weekly story
    public final void showEventNotification(String title, String headline, String url, String headlineSummary, String imgUrl) {
        // The tap intent targets FullEventActivity and carries no extras.
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Intent resultIntent = new Intent(this, FullEventActivity.class);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing PendingIntent for the same
        // activity intent instead of creating another.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this,
                0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, (String) null);
        mBuilder.setSmallIcon(R.drawable.notification);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(headline);

        NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle();

        // Build the paragraphs
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        // The expanded text is the bold headline followed by the url argument as HTML. Each img
        // tag is removed by a lazy match from its opening to its first closing bracket, so Rates,
        // an img tag, then " up" becomes "Rates up".
        bigText.bigText(Html.fromHtml("<b>" + headline + "</b>" + url.replaceAll("<img.+?>", "")));
        mBuilder.setStyle(bigText);

        // Load icon and prepare big view
        if (!imgUrl.equals("")) {
            // Load image
            Bitmap publisherImage = AppUtils.loadBitmapFromUrl(imgUrl, 250, 250);
            // An empty imgUrl skips the download and sets no large icon.
            mBuilder.setLargeIcon(publisherImage);
            s.bigPicture(publisherImage);
        }

        s.setBigContentTitle(headline);
        s.setSummaryText(headlineSummary);

        mBuilder.setContentIntent(resultPendingIntent);

        // Lights, vibration and sound are combined as bit flags.
        int defaults = 0;
        defaults = defaults | Notification.DEFAULT_LIGHTS;
        defaults = defaults | Notification.DEFAULT_VIBRATE;
        defaults = defaults | Notification.DEFAULT_SOUND;

        mBuilder.setDefaults(defaults);
        // Set autocancel
        mBuilder.setAutoCancel(true);
        // Id 1 is shared by all four show methods, so this replaces whichever notification was
        // posted last.
        mNotificationManager.notify(1, mBuilder.build());
    }

    /**
     * Built the same way as showEventNotification, except that a tap opens
     * NotificationHandlerActivity.
     */
    public final void showNewsNotification(String title, String headline, String url, String headlineSummary, String imgUrl) {
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Intent resultIntent = new Intent(this, NotificationHandlerActivity.class);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(this,
                0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, (String) null);
        mBuilder.setSmallIcon(R.drawable.notification);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(headline);

        NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle();

        // Build the paragraphs
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(Html.fromHtml("<b>" + headline + "</b>" + url.replaceAll("<img.+?>", "")));
        mBuilder.setStyle(bigText);

        // Load icon and prepare big view
        if (!imgUrl.equals("")) {
            // Load image
            Bitmap publisherImage = AppUtils.loadBitmapFromUrl(imgUrl, 250, 250);
            mBuilder.setLargeIcon(publisherImage);
            s.bigPicture(publisherImage);
        }

        s.setBigContentTitle(headline);
        s.setSummaryText(headlineSummary);

        mBuilder.setContentIntent(resultPendingIntent);

        int defaults = 0;
        defaults = defaults | Notification.DEFAULT_LIGHTS;
        defaults = defaults | Notification.DEFAULT_VIBRATE;
        defaults = defaults | Notification.DEFAULT_SOUND;

        mBuilder.setDefaults(defaults);
        // Set autocancel
        mBuilder.setAutoCancel(true);
        mNotificationManager.notify(1, mBuilder.build());
    }

    // Show product ad
    public final void showHomeNotification(String title, String summary, String url, String imgUrl) {
        // Unlike the two story notifications, this one applies the big-picture style, with the
        // title as the expanded title and the summary beneath the picture.
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Intent resultIntent = new Intent(this, HomeActivity.class);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(this,
                0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, (String) null);
        mBuilder.setSmallIcon(R.drawable.notification);
        mBuilder.setContentTitle(title);
        // The fourth argument, named imgUrl here, is shown as the collapsed text.
        mBuilder.setContentText(imgUrl);

        NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle();

        // Load icon and prepare big view
        if (!url.equals("")) {
            // Load image
            Bitmap publisherImage = AppUtils.loadBitmapFromUrl(url, 250, 250);
            mBuilder.setLargeIcon(publisherImage);
            s.bigPicture(publisherImage);
        }

        s.setBigContentTitle(title);
        s.setSummaryText(summary);
        mBuilder.setStyle(s);

        mBuilder.setContentIntent(resultPendingIntent);

        int defaults = 0;
        defaults = defaults | Notification.DEFAULT_LIGHTS;
        defaults = defaults | Notification.DEFAULT_VIBRATE;
        defaults = defaults | Notification.DEFAULT_SOUND;

        mBuilder.setDefaults(defaults);
        // Set autocancel
        mBuilder.setAutoCancel(true);
        mNotificationManager.notify(1, mBuilder.build());
    }

    // Show inbox notification
    public final void showInboxNotification(String title, String message, String colorUrl, ArrayList<String> billList, String description) {
        // The collapsed view shows description, which joins the same lines that are listed below.
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Intent resultIntent = new Intent(this, NotificationHandlerActivity.class);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(this,
                0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, (String) null);
        mBuilder.setSmallIcon(R.drawable.notification);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(description);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        // Moves events into the expanded layout
        for (String text : billList) {
            inboxStyle.addLine(text);
        }
        // The message also goes into the expanded layout
        inboxStyle.setSummaryText(message);

        mBuilder.setStyle(inboxStyle);

        // A non-empty colorUrl is downloaded as the large icon; an empty one falls back to the
        // bundled notifications_5_0 drawable.
        if (!colorUrl.equals("")) {
            Bitmap largeIcon = AppUtils.loadBitmapFromUrl(colorUrl, 250, 250);
            mBuilder.setLargeIcon(largeIcon);
        } else {
            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.notifications_5_0);
            mBuilder.setLargeIcon(largeIcon);
        }

        mBuilder.setContentIntent(resultPendingIntent);

        int defaults = 0;
        defaults = defaults | Notification.DEFAULT_LIGHTS;
        defaults = defaults | Notification.DEFAULT_VIBRATE;
        defaults = defaults | Notification.DEFAULT_SOUND;

        mBuilder.setDefaults(defaults);
        // Set autocancel
        mBuilder.setAutoCancel(true);
        // Posted under the same id 1 as the others, replacing any headline, event or offer
        // notification still showing.
        mNotificationManager.notify(1, mBuilder.build());
    }
}
