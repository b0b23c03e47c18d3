/*
 * Turns a pending push notification into a launch of the home screen. onCreate reads the saved
 * notification category from shared preferences and clears it; for digest-style categories it also
 * parses saved market and headline JSON into static pending lists on HomeFragment. openCategory
 * then sets static fields on HomeActivity, HomeFragment and InitializeBillersActivity that choose
 * the screen and layout to show, starts HomeActivity in a fresh task, and logs a
 * received_notification analytics event. Those static fields are the only channel to the next
 * screen, so they are written before startActivity, and analytics is assigned in onCreate before
 * any openCategory call needs it.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import app.ui.Currency;
import app.ui.HistoryItem;
import app.ui.HomeFragment;
import app.ui.AppUtils;
import app.ui.Merchant;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationHandlerActivity extends AppCompatActivity {
    public FirebaseAnalytics analytics;

	/**
	 * Maps a category tag to navigation state, then opens the home screen. Tags starting with
	 * feature_, plus updateapp and activateapp, use navMode 1 and the standard home layout, each
	 * with one flag. BILLREMINDER and billremindermulti use navMode 2. stockportfolio picks the
	 * stocks layout. Every other tag, including digest, picks the digest layout titled Business
	 * Digest.
	 */
	public final void openCategory(String categoryTag){
        String logMessage = ">>>>>>>>>>>>" + categoryTag;
        if(categoryTag.startsWith("feature_")){
            HomeActivity.navMode = 1;
            HomeFragment.homeLayoutId = R.layout.home_fragment;
            HomeActivity.notifyPending = true;
        }else if(categoryTag.equals("updateapp")){
            HomeActivity.navMode = 1;
            HomeFragment.homeLayoutId = R.layout.home_fragment;
            HomeActivity.showUpdateDialog = true;
        }else if(categoryTag.equals("activateapp")){
            HomeActivity.navMode = 1;
            HomeFragment.homeLayoutId = R.layout.home_fragment;
            HomeActivity.showActivatePrompt = true;

        }else if (categoryTag.equals("BILLREMINDER")||categoryTag.equals("billremindermulti")){
            // Bill reminders leave HomeFragment.homeLayoutId untouched and choose the biller
            // payment mode instead: 3 for the multi variant, 2 for the single one.
            HomeActivity.navMode = 2;
            if (categoryTag.equals("billremindermulti")) {
                InitializeBillersActivity.paymentMode = 3;
            }
            else {
                InitializeBillersActivity.paymentMode = 2;
            }
        }else {
            if (categoryTag.equals("stockportfolio")) {
                HomeActivity.navMode = 1;
                HomeFragment.homeLayoutId = R.layout.home_fragment_stocks;
            }else {
                HomeActivity.navMode = 1;
                HomeFragment.homeLayoutId = R.layout.home_fragment_digest;
                HomeFragment.newsTitle = "Business Digest";
            }
        }
        // Every flag above is set before this launch, because HomeActivity reads them as static
        // state when it starts.
        Intent intent = new Intent(NotificationHandlerActivity.this, HomeActivity.class);
        // open the home screen in a fresh task without animation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // NEW_TASK with CLEAR_TASK discards the activities already in the task, so the home
            // screen starts fresh instead of stacking on an older copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        startActivity(intent);
        // log this analytics event here
        Bundle bundle = new Bundle();
        // The raw tag is recorded rather than the screen chosen, so feature_ tags are logged with
        // their suffix.
        bundle.putString("category", categoryTag);
        analytics.logEvent("received_notification", bundle);
    }

	/**
	 * Reads and consumes the saved notification category, defaulting to digest when none is
	 * stored, and routes it through openCategory.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        final MyApplication app = (MyApplication) getApplication();
        setContentView(R.layout.full_event_layout);
        analytics = FirebaseAnalytics.getInstance(this);

        // reading the category from preferences
		final SharedPreferences prefs = getSharedPreferences(
        "lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = prefs.edit();
		// The tag is overwritten right after reading, so the same notification is not replayed on
		// a later launch; a cleared tag matches none of the branches below and follows the digest
		// path.
		String categoryTag = prefs.getString("GCM_NOTIFICATION_TYPE", "digest");
        edit.putString("GCM_NOTIFICATION_TYPE", "");
        edit.commit();
        if(categoryTag.startsWith("feature_")){
            // split with limit -1 keeps trailing empty parts, so index 1 exists for any feature_
            // tag: feature_promo gives promo, feature_ gives an empty message, and feature_a_b
            // gives only a.
            HomeActivity.pendingMessage = categoryTag.split("_", -1)[1];
            openCategory(categoryTag);
            return;
		}else if(categoryTag.equals("updateapp")||categoryTag.equals("activateapp")||categoryTag.equals("feature_")){
            openCategory(categoryTag);
            return;
        }else if (categoryTag.equals("BILLREMINDER")||categoryTag.equals("billremindermulti")){
            openCategory(categoryTag);
            return;
        }
            // Only tags other than the ones above reach here. Both JSON payloads are read and then
            // blanked in one commit, so they are consumed once even if parsing below fails.
            try {
                String marketsJsonData = prefs.getString("GCM_DIGEST_MARKETS_JSON","");
                edit.putString("GCM_DIGEST_MARKETS_JSON","");
                String headlinesJsonData = prefs.getString("GCM_DIGEST_HEADLINES_JSON","");
                edit.putString("GCM_DIGEST_HEADLINES_JSON","");
            edit.commit();
                if(!marketsJsonData.equals("")) {
                    JSONObject holder = new JSONObject(marketsJsonData);
                    int status = holder.getInt("STATUS");
                    // Market data is used only when STATUS is 1; any other status leaves the
                    // pending lists and the stored cards unchanged.
                    if (status == 1) {
                        JSONArray paymentCats = holder.getJSONArray("FOREX");
                        JSONArray prepaidCats = holder.getJSONArray("STOCKS");
                        String jsonStocksPortfolio = "";
                        // Without a STOCKPORTFOLIO key, each STOCKS entry (string keys 1 to 7)
                        // becomes a Merchant. With that key, AppUtils parses the portfolio string
                        // instead, and the STOCKS array is not turned into Merchants.
                        if (!holder.has("STOCKPORTFOLIO")) {
                            // then there is no stock portfolio
                            HomeFragment.hasStockPortfolio = false;
                            for (int i = 0; i < prepaidCats.length(); i++) {
                                JSONObject entry = prepaidCats.getJSONObject(i);
                                long code = entry.getLong("1");
                                String shortName = entry.getString("2");
                                String name = entry.getString("3");
                                double shareValue = entry.getDouble("4");
                                double priceChange = entry.getDouble("5");
                                double averagePrice = entry.getDouble("6");
                                String sector = entry.getString("7");
                                Merchant m = new Merchant(code, shortName, name,
                                        shareValue, priceChange, averagePrice, sector);
                                HomeFragment.pendingStocks.add(m);
                            }
                        } else {
                            HomeFragment.hasStockPortfolio = true;
                            jsonStocksPortfolio = holder.getString("STOCKPORTFOLIO");
                            HomeFragment.pendingStocks.addAll(AppUtils.parseOtherPortfolio(jsonStocksPortfolio, true));
                        }
                        // paymentCats holds the FOREX array, and at most three of its entries
                        // become Currency cards: 5 entries give 3, 2 entries give 2.
                        int useLen = paymentCats.length() > 3 ? 3 : paymentCats.length();
                        for (int i = 0; i < useLen; i++) {
                            JSONObject entry = paymentCats.getJSONObject(i);
                            long code = entry.getLong("1");
                            String shortName = entry.getString("2");
                            String name = entry.getString("3");
                            double shareValue = entry.getDouble("4");
                            double priceChange = entry.getDouble("5");
                            String sector = entry.getString("6");
                            Currency m = new Currency(code, shortName, name,
                                    shareValue, priceChange, sector);
                            HomeFragment.pendingForex.add(m);
                        }

                        // Going by the values, the STOCKS array is stored under
                        // PS_HOME_CARDS_STOCKS and the FOREX array under PS_HOME_CARDS_FOREX. The
                        // portfolio string stays empty when no portfolio was sent, and FOREX is
                        // stored whole, beyond the first three entries.
                        String jsonPaymentCats = prepaidCats.toString();
                        String jsonPrepaidCats = paymentCats.toString();
                        edit.putString("PS_HOME_CARDS_STOCK_PORTFOLIO", jsonStocksPortfolio);
                        edit.putString("PS_HOME_CARDS_STOCKS", jsonPaymentCats);
                        edit.putString("PS_HOME_CARDS_FOREX", jsonPrepaidCats);
                        edit.commit();
                    }
                }

                if (!headlinesJsonData.equals("")) {
                    // Headline entries use string keys 1 to 10; keys 8 and 9 pass through
                    // MyApplication.stripEscapes before each HistoryItem is queued in
                    // HomeFragment.pendingNews.
                    JSONArray headlines = new JSONArray(headlinesJsonData);
                    for (int i = 0; i < headlines.length(); i++) {
                        JSONObject entry = headlines.getJSONObject(i);
                        long code = entry.getLong("1");
                        int status = entry.getInt("2");
                        String ddescription = entry.getString("3");
                        String title = entry.getString("4");
                        String date = entry.getString("5");
                        String url = entry.getString("6");
                        String icon = entry.getString("7");
                        String name = MyApplication.stripEscapes(entry.getString("8"));
                        String category = MyApplication.stripEscapes(entry.getString("9"));
                        String method = entry.getString("10");
                        HistoryItem m = new HistoryItem(code, status, ddescription, title, icon, date, url,
                                name, category, icon, method);
                        HomeFragment.pendingNews.add(m);
                    }
                }
            }catch(Exception e){
                // A parse error stops the rest of the parsing but keeps whatever was already added
                // to the pending lists, and the home screen is still opened below.
                String errorLog = "FULL>>>>>>>>ERROR" + e;
            }
        // Digest-style tags end here; the other known tags have already returned after their own
        // openCategory call.
        openCategory(categoryTag);
	}
}
