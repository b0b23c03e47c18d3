/*
 * Builds the home screen's cards (profile header, quick-service links, account card, stocks, forex
 * with a converter, news, property listings, bills, offers and deals) and starts the screens
 * behind them. onCreateView only looks up views and stores them in fields; onActivityCreated reads
 * configuration and preferences, wires the header by session state, and then either binds lists
 * already in memory or starts LocalCacheTask. LocalCacheTask redraws from saved preferences and
 * then always starts HomeDataTask, which fetches fresh data into its own lists and copies them
 * into the fragment on the main thread before rebuilding the sections. Each open* method hands its
 * inputs to the next screen by setting static fields on that screen's classes before starting it.
 * The static methods that take a HomeFragment forward to its instance methods.
 */
package app.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import ke.co.hfgroup.android.ActivationActivity;
import ke.co.hfgroup.android.AirtimeActivity;
import ke.co.hfgroup.android.BillPaymentActivity;
import ke.co.hfgroup.android.DealsActivity;
import ke.co.hfgroup.android.DestinationDetailsActivity;
import ke.co.hfgroup.android.ForexAccountCreationActivity;
import ke.co.hfgroup.android.FullEventActivity;
import ke.co.hfgroup.android.HFCLoanProfileActivity;
import ke.co.hfgroup.android.HFCStkPushActivity;
import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.InitializeBillersActivity;
import ke.co.hfgroup.android.MPESAActivity;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.OffersActivity;
import ke.co.hfgroup.android.R;
import ke.co.hfgroup.android.SavingsTabsActivity;
import ke.co.hfgroup.android.SplashActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import widget.BezelImageView;

import app.bank.helper.BankHelper;
import app.net.AesCipher;
import app.device.InstallationId;
import app.loader.DestinationLoader;
import app.log.UiHelper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import com.squareup.picasso.Picasso;

public class HomeFragment extends Fragment implements Marker {
	/**
	 * Static fields are shared by every HomeFragment and outlive the view. HomeDataTask clears the
	 * bill lists before refilling them, and puts the offers and deals it fetched in place of those
	 * lists' as it ends.
	 */
	public static String offersHeader = "You may like...";
	/**
	 * Decides how buildStocksSection works: when true, it sums holdings into a portfolio value and
	 * gain; when false, it shows each stock's fee field as its change. LocalCacheTask sets it true
	 * when a saved portfolio string exists, and both background tasks reset it to false before
	 * parsing.
	 */
	public static boolean hasStockPortfolio;
	/**
	 * onResume clears this flag and asks HomeActivity to restart, then goes on with the rest of
	 * onResume.
	 */
	public static boolean refreshOnResume;
	public static int homeLayoutId = R.layout.home_fragment;
	/**
	 * bindNewsCards uses this as the news card's header text.
	 */
	public static String newsTitle = "News";
	public static boolean showDealsPrompt;
	// Set by HomeActivity while Google Play services cannot connect and offers no resolution.
	public static boolean sessionFlag;
	/**
	 * Static, so it points at the view from the most recently created HomeFragment. HomeDataTask
	 * hides it while loading, and refreshSections and the card binders show it again when they
	 * finish.
	 */
	public static BezelImageView profileImage;
	public static Typeface mediumFont;
	public static Typeface regularFont;
	/**
	 * Filled in onCreateView; bindAccessLinks loads the saved background picture into it when the
	 * session has a path for one.
	 */
	public static ImageView backgroundImage;
	/**
	 * The pending lists are consumed by onActivityCreated only when they hold more than two items, and are
	 * cleared once copied.
	 */
	public static ArrayList<HistoryItem> pendingNews = new ArrayList<>();
	public static ArrayList<Currency> pendingForex = new ArrayList<>();
	public static ArrayList<Merchant> pendingStocks = new ArrayList<>();
	/**
	 * OffersPagerAdapter and DealsPagerAdapter read the current size of these lists at the time
	 * they are asked for a count.
	 */
	public static ArrayList<ContentSettings> offers = new ArrayList<>();
	public static ArrayList<DealModel> deals = new ArrayList<>();
	public static boolean refreshAfterBill = false;
	/**
	 * Copied from appConfig.limits in onActivityCreated and saved under AppConstants.prefLimits;
	 * openHfcLoan passes it to the next screen as the "limits" extra.
	 */
	public static String transferLimits = "";
	/**
	 * Copied from appConfig.tariff in onActivityCreated and saved under
	 * AppConstants.prefNegotiatedFxMessage.
	 */
	public static String termsText = "";
	/**
	 * configureBillsSection shows bills when this list has items and falls back to unpaidBills
	 * only when it is empty. HomeDataTask refills both from the fourth and fifth "^^" sections of
	 * the response.
	 */
	public static ArrayList<ListItem> bills = new ArrayList<>();
	public static ArrayList<OfferModel> unpaidBills = new ArrayList<>();
	/**
	 * Starts at 0.4 and is replaced in onActivityCreated by the float parsed from
	 * R.string.page_width_deals. DealsPagerAdapter returns it as each page's width.
	 */
	public static float pageWidthRatio = 0.4f;
	/**
	 * Used by bindBillList to sort the static bills list in place before the first two are shown.
	 */
	public static Comparator<ListItem> billDateComparator = new Comparator<ListItem>() {
		@Override
		public int compare(ListItem o1, ListItem o2) {
			// Orders by rate, highest first. With rates 500 and 1200, compare(item500, item1200)
			// returns 1, so the 1200 bill comes first. Equal rates return 0, and Collections.sort
			// is stable, so such bills keep their existing order.
			return o2.rate > o1.rate ? 1 : (o2.rate < o1.rate ? -1 : 0);
		}
	};

	/**
	 * Replaced with a new adapter on the child fragment manager each time initOffersPager or
	 * initDealsPager runs.
	 */
	public OffersPagerAdapter offersSection;
	public DealsPagerAdapter dealsAdapter;
	public ForexAdapter forexAdapter;
	/**
	 * Each calculator field has one watcher. They are always replaced together, and the old
	 * instances are removed first so that a field never carries two watchers.
	 */
	public FromForexWatcher fromWatcher;
	public ToForexWatcher toWatcher;
	public FirebaseAnalytics analytics;
	/**
	 * Loaded in onActivityCreated. Its showHeadlines, showStocks, showForex and showForexCalc
	 * flags pick the sections to load and draw, and myForex lists the currency codes for the forex
	 * card.
	 */
	public HomeCardsConfig sessionConfig;
	/**
	 * Loaded in onActivityCreated. It supplies the phone and email used by the negotiate dialog,
	 * the limits and tariff texts, and the startup banner message.
	 */
	public UserProfile appConfig;
	public MyApplication app;
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	public LatLng userLocation;
	/**
	 * The currency the converter uses. setupForexCalculator sets it to the first home-card rate,
	 * and a tap in the picker replaces it. The watchers skip conversion while it is null.
	 */
	public Currency selectedForex;
	/**
	 * Built in onActivityCreated from the US locale with ',' grouping, so 2500 prints as "2,500".
	 * It is null before then, so no section builder may run earlier.
	 */
	public DecimalFormat amountFormat;
	public Typeface lightFont;
	public Typeface thinFont;
	public Typeface primaryFont;
	/**
	 * Bounds for downsampling the profile and background pictures, read from integer resources in
	 * onActivityCreated.
	 */
	public int imageWidth;
	public int imageHeight;
	/**
	 * The account state read from the PS_USER_HAS_ACC_KEY preference. bindOpenAccountCard picks
	 * the card text from it, and the card's click handlers read it again at click time.
	 */
	public int accountStatus;
	public boolean showNewIcon;

	/**
	 * activationDialog is reused by showActivationDialog, showResultDialog, showActionDialog and
	 * the open-account dialog. Their button handlers read the field when clicked, so they act on
	 * whichever of these dialogs was created last.
	 */
	public AlertDialog accountDialog;
	public AlertDialog forexPickerDialog;
	public AlertDialog negotiateDialog;
	public AlertDialog activationDialog;

	public LinearLayout userBillsContainer;
	public LinearLayout headlinesLayout;
	public LinearLayout propertiesLayout;
	public LinearLayout stocksPortfolioLayout;
	public LinearLayout billersLayout;
	public LinearLayout stocksContainer;
	public LinearLayout forexContainer;
	public LinearLayout forexCalculatorLayout;
	public LinearLayout promoBannerLayout;
	public LinearLayout dealsBannerLayout;
	public LinearLayout newsCard;
	public LinearLayout openAccountLayout;
	public LinearLayout billersSectionLayout;
	public LinearLayout loadingLayout;
	public LinearLayout analyticsLink;
	public LinearLayout mobileBankingLink;
	public LinearLayout openMoreOffersLayout;
	public LinearLayout openMoreDealsLayout;

	public RelativeLayout openStocksLayout;
	public RelativeLayout mortgageCard;
	public RelativeLayout profileHolder;
	public RelativeLayout topServiceLink2;
	public RelativeLayout topServiceLink3;
	public RelativeLayout topServiceLink4;
	public RelativeLayout topServiceLink22;
	public RelativeLayout topServiceLink33;
	public RelativeLayout topServiceLink44;
	public RelativeLayout topServiceLink7;
	public RelativeLayout topServiceLink8;
	public RelativeLayout topServiceLink9;
	public RelativeLayout forexLink;
	public RelativeLayout mortgageItem1;
	public RelativeLayout mortgageItem2;
	public RelativeLayout mortgageItem3;
	public RelativeLayout newsItem1;
	public RelativeLayout newsItem2;

	public TextView topServicesLabel;
	public TextView topServiceLabel1;
	public TextView topServiceLabel2;
	public TextView topServiceLabel3;
	public TextView topServiceLabel4;
	public TextView topServiceLabel11;
	public TextView topServiceLabel22;
	public TextView topServiceLabel33;
	public TextView topServiceLabel44;
	public TextView topServiceLabel7;
	public TextView topServiceLabel8;
	public TextView topServiceLabel9;
	public TextView forexLabel;
	public TextView openStocksLink;
	public TextView openHeadlinesLink;
	public TextView openPropertiesLink;
	public TextView stocksPortfolioText;
	public TextView openAccountLinkText;
	public TextView openBillersLabel;
	public TextView emailText;
	public TextView stocksSectionName;
	public TextView forexSectionName;
	public TextView mortgageSectionName;
	public TextView forexCalculatorTitle;
	public TextView newsSectionName;
	public TextView promoSectionName;
	public TextView dealsSectionName;
	public TextView openMoreOffersLabel;
	public TextView openMoreDealsLabel;
	public TextView billsSectionName;
	public TextView mortgageHeadline1;
	public TextView mortgageHeadline2;
	public TextView mortgageHeadline3;
	public TextView mortgageSummary1;
	public TextView mortgageSummary2;
	public TextView mortgageSummary3;
	public TextView mortgagePrice1;
	public TextView mortgagePrice2;
	public TextView mortgagePrice3;
	public TextView newsHeadline1;
	public TextView newsHeadline2;
	public TextView newsSummary1;
	public TextView newsSummary2;
	public TextView profileNameText;
	public TextView mobileBankingText;
	public TextView analyticsText;
	public TextView fromCurrency;
	public TextView toCurrency;
	public TextView startupMessage;
	public TextView versionText;
	public TextView openAccountSummary;
	public TextView openAccountTitle;

	public ImageView newsImage1;
	public ImageView newsImage2;
	public ImageView schoolFeesImage;
	public ImageView whizzLogo;
	public ImageView mortgageImage1;
	public ImageView mortgageImage2;
	public ImageView mortgageImage3;
	public ImageView fromImage;
	public ImageView negotiateImage;

	public EditText fromAmount;
	public EditText toAmount;

	public ViewPager promoPager;
	public ViewPager dealsPager;

	/**
	 * Despite the name, parseQuickServices fills this list with the trimmed currency codes from
	 * sessionConfig.myForex. LocalCacheTask uses it to choose which cached rates appear on the
	 * forex card.
	 */
	public ArrayList<String> accountNumbers;
	/**
	 * Set from the sqk and forcesecquesupdate keys of the home data response. HomeDataTask shows
	 * the security-question dialog only when they are "0" and 1.
	 */
	public String securityQuestionState;
	public int forceSecurityUpdate;
	/**
	 * Sent with the home data request. It starts as "1", and checkFirstTime turns it to "0" only
	 * on the first run on Android 10 or later.
	 */
	public String accountStatusLabel;
	/**
	 * HomeDataTask replaces this list on its worker thread. bindMortgageCards reads the first
	 * three items, so it is called only when the list holds more than two.
	 */
	public ArrayList<Destination> mortgageListings;
	public ArrayList<HistoryItem> newsItems;
	/**
	 * forexRates feeds the home card and the converter's default currency; allForexRates feeds the
	 * currency picker. The two are filtered differently by each loader.
	 */
	public ArrayList<Currency> forexRates;
	public ArrayList<Currency> allForexRates;
	public ArrayList<Merchant> stocks;
	/**
	 * Sent as the device token with the home data request; it starts as "".
	 */
	public String deviceToken;

	/**
	 * Gives each instance empty per-screen lists. accountStatusLabel starts at "1", which the
	 * first-run check can change.
	 */
	public HomeFragment() {
		new TreeMap<>();
		accountNumbers = new ArrayList<>();
		securityQuestionState = "";
		forceSecurityUpdate = 0;
		accountStatusLabel = "1";
		mortgageListings = new ArrayList<>();
		newsItems = new ArrayList<>();
		forexRates = new ArrayList<>();
		allForexRates = new ArrayList<>();
		stocks = new ArrayList<>();
		new ArrayList<>();
		new ArrayList<>();
		new ArrayList<>();
		deviceToken = "";
	}

	/**
	 * Each static method of this kind takes the fragment and calls the instance method of the same
	 * name on it. This lets listener objects that hold only a HomeFragment reference reach
	 * members.
	 */
	public static void openMpesa(HomeFragment homeFragment, String phone) {
		homeFragment.openMpesa(phone);
	}

	public static void showForexPicker(HomeFragment homeFragment) {
		homeFragment.showForexPicker();
	}

	public static void openAirtime(HomeFragment homeFragment) {
		homeFragment.openAirtime();
	}

	public static void openOffers(HomeFragment homeFragment) {
		homeFragment.openOffers();
	}

	public static void openDeals(HomeFragment homeFragment) {
		homeFragment.openDeals();
	}

	/**
	 * Returns the currency-code list built by parseQuickServices. LocalCacheTask reads it as its
	 * forex filter.
	 */
	public static ArrayList getAccountNumbers(HomeFragment homeFragment) {
		return homeFragment.accountNumbers;
	}

	public static void refreshSections(HomeFragment homeFragment) {
		homeFragment.refreshSections();
	}

	public static String getAccountStatusLabel(HomeFragment homeFragment) {
		return homeFragment.accountStatusLabel;
	}

	/**
	 * Skipped entirely when the session's country code is "256", leaving the bills section as the
	 * layout declares it.
	 */
	public static void configureBillsSection(HomeFragment homeFragment) {
		if (!homeFragment.app.getSession().countryCode.equals("256")) {
			homeFragment.billsSectionName.setTypeface(homeFragment.lightFont);
			// Saved bills win over unpaid billers. For example, with one saved bill and three
			// unpaid billers, the card shows "MY BILLS" with that bill. With no saved bills it
			// shows "PAY BILL" with up to two unpaid billers. With neither, the section is hidden.
			if (!bills.isEmpty()) {
				homeFragment.billersSectionLayout.setVisibility(View.VISIBLE);
				homeFragment.bindBillList(true);
				homeFragment.billsSectionName.setText("MY BILLS");
				homeFragment.openBillersLabel.setText("MORE BILLS");
			} else if (!unpaidBills.isEmpty()) {
				homeFragment.billersSectionLayout.setVisibility(View.VISIBLE);
				homeFragment.bindBillList(false);
				homeFragment.billsSectionName.setText("PAY BILL");
				homeFragment.openBillersLabel.setText("MORE BILLS");
			} else {
				homeFragment.billersSectionLayout.setVisibility(View.GONE);
			}
			homeFragment.openBillersLabel.setTypeface(homeFragment.lightFont);
			// The "more bills" link gets its handler in every branch, including the hidden one.
			homeFragment.billersLayout.setOnClickListener(new HomeMenuListener(homeFragment));
		}
	}

	/**
	 * Call only after the static offers list has been filled. The header uses offersHeader, which
	 * HomeDataTask may have replaced with the server's offers_header value.
	 */
	public static void initOffersPager(HomeFragment homeFragment) {
		homeFragment.promoSectionName.setTypeface(regularFont);
		homeFragment.openMoreOffersLabel.setTypeface(homeFragment.primaryFont);
		homeFragment.promoSectionName.setText(offersHeader);
		// A new adapter is created on the child fragment manager, so the pager rebuilds its pages
		// from the current offers list.
		homeFragment.offersSection = homeFragment.new OffersPagerAdapter(homeFragment.getChildFragmentManager());
		homeFragment.promoPager.setAdapter(homeFragment.offersSection);
		homeFragment.promoSectionName.setOnClickListener(new AccountClickListener(homeFragment));
		homeFragment.openMoreOffersLayout.setOnClickListener(new RefreshClickListener(homeFragment));
	}

	public static LinearLayout getPromoBannerLayout(HomeFragment homeFragment) {
		return homeFragment.promoBannerLayout;
	}

	/**
	 * The deals counterpart of initOffersPager. Its pages are sized by pageWidthRatio, so several
	 * deals can show at once.
	 */
	public static void initDealsPager(HomeFragment homeFragment) {
		homeFragment.dealsSectionName.setTypeface(regularFont);
		homeFragment.openMoreDealsLabel.setTypeface(homeFragment.primaryFont);
		homeFragment.dealsSectionName.setText("Deals");
		homeFragment.dealsAdapter = homeFragment.new DealsPagerAdapter(homeFragment.getChildFragmentManager());
		homeFragment.dealsPager.setAdapter(homeFragment.dealsAdapter);
		homeFragment.dealsSectionName.setOnClickListener(new RefreshClickListener2(homeFragment));
		homeFragment.openMoreDealsLayout.setOnClickListener(new MoreDealsClickListener(homeFragment));
	}

	public static LinearLayout getDealsBannerLayout(HomeFragment homeFragment) {
		return homeFragment.dealsBannerLayout;
	}

	public static void openHfcLoan(HomeFragment homeFragment) {
		homeFragment.openHfcLoan();
	}

	public static void bindOpenAccountCard(HomeFragment homeFragment) {
		homeFragment.bindOpenAccountCard();
	}

	public static void openSavings(HomeFragment homeFragment) {
		homeFragment.openSavings();
	}

	/**
	 * Rebuilds the stocks card from the stocks list: a header with portfolio totals, up to three
	 * stock rows, and a footer link. refreshSections calls it only when stocks is not empty.
	 */
	public final void buildStocksSection() {
		// Clearing first means repeated refreshes replace the card rather than adding a second
		// copy of every row.
		stocksContainer.removeAllViews();
		View introView = LayoutInflater.from(getActivity())
				.inflate(R.layout.home_section_layout_stocks_header, stocksContainer, false);
		View separator = LayoutInflater.from(getActivity())
				.inflate(R.layout.home_section_layout_separator, stocksContainer, false);
		TextView header = (TextView) introView.findViewById(R.id.stock_portfolio_header);
		TextView subHeader = (TextView) introView.findViewById(R.id.stock_portfolio_header_label);
		LinearLayout movement = (LinearLayout) introView.findViewById(R.id.layout_stock_portfolio_change);
		TextView change = (TextView) introView.findViewById(R.id.change_text);
		ImageView changeImage = (ImageView) introView.findViewById(R.id.change_image);
		stocksSectionName = (TextView) introView.findViewById(R.id.section_name_stocks);
		stocksSectionName.setTypeface(regularFont);
		header.setTypeface(primaryFont);
		change.setTypeface(lightFont);
		subHeader.setTypeface(lightFont);
		if (hasStockPortfolio) {
			header.setVisibility(View.VISIBLE);
			movement.setVisibility(View.VISIBLE);
			subHeader.setVisibility(View.VISIBLE);
			// Portfolio totals: cost sums balance × expiresAt and value sums expiresAt ×
			// minAmount. With one holding of balance 20, expiresAt 100 and minAmount 25, cost is
			// 2000, value 2500, change 500 and the percentage 25.0.
			double value = 0;
			double cost = 0;
			for (Merchant merchant : stocks) {
				cost = merchant.balance * merchant.expiresAt + cost;
				value += merchant.expiresAt * merchant.minAmount;
			}
			double changeValue = value - cost;
			double percentage = changeValue / cost * 100;

			// The sign of the percentage picks the colour and the arrow; an exact zero uses the
			// neutral colour and hides the arrow.
			if (percentage > 0) {
				change.setTextColor(getResources().getColor(R.color.stock_positive));
				changeImage.setImageResource(R.drawable.arrow_positive);
				changeImage.setVisibility(View.VISIBLE);
			} else if (percentage < 0) {
				change.setTextColor(getResources().getColor(R.color.stock_negative));
				changeImage.setImageResource(R.drawable.arrow_negative);
				changeImage.setVisibility(View.VISIBLE);
			} else {
				change.setTextColor(getResources().getColor(R.color.stock_neutral));
				changeImage.setVisibility(View.GONE);
			}

			// The header shows the value prefixed by UiHelper.appendAppPrefixed, such as "<prefix>
			// 2,500". The change line follows the same pattern with the percentage to two places,
			// for example "<prefix> 500 (25.00%)".
			StringBuilder stringBuilder = new StringBuilder();
			UiHelper.appendAppPrefixed(app, stringBuilder, " ");
			header.setText(stringBuilder.append(amountFormat.format(value)).toString());
			StringBuilder changeText = new StringBuilder();
			UiHelper.appendAppPrefixed(app, changeText, " ");
			change.setText(changeText.append(amountFormat.format(changeValue)).append(" (")
					.append(String.format("%.2f", percentage)).append("%)").toString());
			stocksSectionName.setText("Stocks");

		} else {
			header.setVisibility(View.GONE);
			movement.setVisibility(View.GONE);
			subHeader.setVisibility(View.GONE);
			stocksSectionName.setText("Stocks");
		}

		introView.setOnClickListener(new StocksIntroClickListener(this));

		stocksContainer.addView(introView);
		stocksContainer.addView(separator);
		// Shows at most three rows. With five stocks, count stays 3; with two, it becomes 2.
		int count = 3;
		if (stocks.size() <= 3) {
			count = stocks.size();
		}
		for (int i = 0; i < count; i++) {
			View layout = LayoutInflater.from(getActivity())
					.inflate(R.layout.home_section_layout_stock_item, stocksContainer, false);
			TextView code = (TextView) layout.findViewById(R.id.stock_title);
			TextView name = (TextView) layout.findViewById(R.id.stock_summary);
			TextView price = (TextView) layout.findViewById(R.id.stock_value);
			TextView gain = (TextView) layout.findViewById(R.id.stock_gain);
			ImageView statsImage = (ImageView) layout.findViewById(R.id.stats_image);

			Merchant stockItem = stocks.get(i);
			code.setText(stockItem.accountNumber);
			price.setText("" + stockItem.minAmount);
			if (stockItem.merchantName != null) {
				name.setText(stockItem.merchantName);
			}
			code.setTypeface(lightFont);
			name.setTypeface(thinFont);
			price.setTypeface(lightFont);
			gain.setTypeface(lightFont);

			double gainPercentage;

			// With a portfolio, each row's gain uses the same formula as the header for that one
			// holding, so the example holding shows "25.0%". Without one, the item's fee value is
			// shown as is, so -1.5 reads "-1.5%" in the negative colour.
			if (hasStockPortfolio) {
				double cost = stockItem.balance * stockItem.expiresAt;
				double value = stockItem.expiresAt * stockItem.minAmount;
				gainPercentage = (value - cost) / cost * 100;
			} else {
				gainPercentage = stockItem.fee;
			}
			if (gainPercentage > 0) {
				gain.setTextColor(getResources().getColor(R.color.stock_positive));
				statsImage.setImageResource(R.drawable.stock_stats_positive);
			} else if (gainPercentage < 0) {
				gain.setTextColor(getResources().getColor(R.color.stock_negative));
				statsImage.setImageResource(R.drawable.stock_stats_negative);
			} else {
				gain.setTextColor(getResources().getColor(R.color.stock_neutral));
				// A zero gain makes the chart icon invisible while keeping its space in the row.
				statsImage.setVisibility(View.INVISIBLE);
			}

			gain.setText(String.format("%.1f", gainPercentage) + "%");

			layout.setOnClickListener(new StockOpenClickListener(this, i));
			stocksContainer.addView(layout);
		}

		View moreView = LayoutInflater.from(getActivity()).inflate(R.layout.home_section_layout_stocks_link, stocksContainer, false);
		openStocksLayout = (RelativeLayout) moreView.findViewById(R.id.open_stocks_layout);
		openStocksLink = (TextView) moreView.findViewById(R.id.open_stocks);
		stocksPortfolioLayout = (LinearLayout) moreView.findViewById(R.id.stocks_portfolio_layout);
		stocksPortfolioText = (TextView) moreView.findViewById(R.id.text_stock_portfolio);
		openStocksLink.setTypeface(primaryFont);
		stocksPortfolioText.setTypeface(primaryFont);

		// The footer link reads "View my stocks" for a portfolio holder and "Track my stocks" when
		// the session is filtered or selected. Otherwise it is INVISIBLE, which keeps the footer's
		// height the same.
		if (hasStockPortfolio) {
			stocksPortfolioLayout.setVisibility(View.VISIBLE);
			stocksPortfolioText.setText("View my stocks");

		} else {
			if (app.getSession().isFiltered || app.getSession().isSelected) {
				stocksPortfolioLayout.setVisibility(View.VISIBLE);
				stocksPortfolioText.setText("Track my stocks");
			} else {
				stocksPortfolioLayout.setVisibility(View.INVISIBLE);
			}

		}
		openStocksLayout.setOnClickListener(new HomeClickListener2(this));
		stocksPortfolioLayout.setOnClickListener(new HomeMenuClickListener2(this));

		stocksContainer.addView(moreView);

	}

	/**
	 * Called from HomeDataTask.doInBackground before the request is built, because the request
	 * sends accountStatusLabel.
	 */
	public final void checkFirstTime() {
		// On Android 10 or later, the first call ever finds my_first_time missing (read as true),
		// sends "0" and stores false with a synchronous commit, so every later call sends "1".
		// Older versions always send "1".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			SharedPreferences firstRun = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
			if (firstRun.getBoolean("my_first_time", true)) {
				accountStatusLabel = "0";
				firstRun.edit().putBoolean("my_first_time", false).commit();
			} else {
				accountStatusLabel = "1";
			}
		} else {
			accountStatusLabel = "1";
		}
	}

	/**
	 * Resets ActionFragment's static inputs before starting, so values from an earlier
	 * payment do not carry over.
	 */
	public void openBillPayment() {
		ActionFragment.selectedBiller = AppUtils.createBuyGoodsBiller();
		ActionFragment.recipientAccount = "";
		ActionFragment.billReference = "";
		ActionFragment.scheduledDays = 0;
		ActionFragment.serviceCode = AppConstants.defaultSelection;
		startActivity(new Intent(getActivity(), BillPaymentActivity.class), null);
	}

	/**
	 * transferLimits is set in onActivityCreated, so this must run after it or the extra is "".
	 */
	public final void openHfcLoan() {
		Intent intent = new Intent(getActivity(), HFCStkPushActivity.class);
		intent.putExtra("limits", transferLimits);
		startActivity(intent, null);
	}

	public void openForexAccount() {
		startActivity(new Intent(getActivity(), ForexAccountCreationActivity.class), null);
	}

	/**
	 * Hides the loading view and redraws only the sections whose lists have items. An empty list
	 * leaves its container as it was rather than hiding it.
	 */
	public final void refreshSections() {
		try {
			loadingLayout.setVisibility(View.GONE);
			profileImage.setVisibility(View.VISIBLE);

			if (!stocks.isEmpty()) {
				buildStocksSection();
				stocksContainer.setVisibility(View.VISIBLE);
			}

			if (!forexRates.isEmpty()) {
				buildForexSection();
				forexContainer.setVisibility(View.VISIBLE);
				// The converter is set up only when the configuration allows it. It relies on
				// forexRates being non-empty, which the enclosing check ensures.
				if (sessionConfig.showForexCalc) {
					setupForexCalculator();
					forexCalculatorLayout.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
		}
	}

	public final void openSavings() {
		startActivity(new Intent(getActivity(), SavingsTabsActivity.class), null);
		AppUtils.logEvent(getActivity(), "target_savings");
		((HomeActivity) getActivity()).logEvent("target_savings");
	}

	/**
	 * Splits the comma-separated myForex setting and trims each part. For example, "USD, EUR"
	 * gives ["USD", "EUR"], and "" gives an empty list, which the forex loaders treat as "use EUR,
	 * USD and GBP".
	 */
	public final ArrayList<String> parseQuickServices() {
		ArrayList<String> results = new ArrayList<>();

		if (!sessionConfig.myForex.equals("")) {
			String[] array = sessionConfig.myForex.split(",");
			for (String item : array) {
				results.add(item.trim());
			}
		}
		return results;
	}

	/**
	 * Called for every session state except the selected one, so those users' quick links have no
	 * click handlers.
	 */
	public final void bindTopServiceClicks() {
		topServiceLink2.setOnClickListener(new InitializeBillersClickListener(this));
		topServiceLink3.setOnClickListener(new TopServiceClickListener1(this));
		topServiceLink4.setOnClickListener(new OpenLoanProfileListener(this));
		topServiceLink22.setOnClickListener(new ContactClickListener(this));
		topServiceLink33.setOnClickListener(new OptionTwoClickListener(this));
		topServiceLink44.setOnClickListener(new NewRecipientClickListener(this));
		topServiceLink7.setOnClickListener(new ActionClickListener16(this));
		if (showNewIcon) {
			schoolFeesImage.setImageResource(R.drawable.ic_school_fees);
		} else {
			schoolFeesImage.setImageResource(R.drawable.ic_school_fees);
		}
		topServiceLink8.setOnClickListener(new SchoolFeesClickListener(this));
		topServiceLink9.setOnClickListener(new ActionClickListener19(this));
		forexLink.setOnClickListener(new ExecuteClickListener(this));
		topServiceLabel1.setTypeface(primaryFont);
		topServiceLabel2.setTypeface(primaryFont);
		topServiceLabel3.setTypeface(primaryFont);
		topServiceLabel4.setTypeface(primaryFont);
		topServiceLabel11.setTypeface(primaryFont);
		topServiceLabel22.setTypeface(primaryFont);
		topServiceLabel33.setTypeface(primaryFont);
		topServiceLabel44.setTypeface(primaryFont);
		forexLabel.setTypeface(primaryFont);
		topServiceLabel7.setTypeface(primaryFont);
		topServiceLabel8.setTypeface(primaryFont);
		topServiceLabel9.setTypeface(primaryFont);
		profileNameText.setTypeface(mediumFont);
		topServicesLabel.setTypeface(lightFont);
		// setLetterSpacing exists only from Android 5.0 (API 21), so older devices keep the
		// default spacing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			topServiceLabel1.setLetterSpacing(.1f);
			topServiceLabel2.setLetterSpacing(.1f);
			topServiceLabel3.setLetterSpacing(.1f);
			topServiceLabel4.setLetterSpacing(.1f);
			topServiceLabel11.setLetterSpacing(.1f);
			topServiceLabel22.setLetterSpacing(.1f);
			topServiceLabel33.setLetterSpacing(.1f);
			topServiceLabel44.setLetterSpacing(.1f);
			forexLabel.setLetterSpacing(.1f);
			topServiceLabel7.setLetterSpacing(.1f);
			topServiceLabel8.setLetterSpacing(.1f);
			topServiceLabel9.setLetterSpacing(.1f);
			startupMessage.setLetterSpacing(.05f);
			versionText.setLetterSpacing(.05f);
		}
	}

	/**
	 * Runs the registration on the shared thread pool so that it does not wait behind other tasks
	 * on the default serial executor.
	 */
	@TargetApi(11)
	public final void submitOpenAccount() {
		OpenAccountTask task = new OpenAccountTask();
		int version = Build.VERSION.SDK_INT;
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Clears AirtimeFragment's static inputs so that a number or code from an earlier airtime
	 * purchase is not prefilled.
	 */
	public final void openAirtime() {
		AirtimeFragment.linkedMode = false;
		AirtimeFragment.authCode = "";
		AirtimeFragment.phoneNumber = "";
		AirtimeFragment.prefilledNumber = "";
		AirtimeFragment.recipientImageUrl = "";
		AirtimeFragment.pendingPrefill = false;
		startActivity(new Intent(getActivity(), AirtimeActivity.class), null);
	}

	/**
	 * Resets InitializeBillersActivity's static state and picks payment mode 1 before the activity
	 * starts. HomeDataTask calls this once when SplashActivity.payBillFlag is 1.
	 */
	public final void openBillers() {
		InitializeBillersActivity.loaded = false;
		ActionFragment.sessionToken = "";
		InitializeBillersActivity.retryCount = 0;
		InitializeBillersActivity.showBillers = false;
		InitializeBillersActivity.openUserAccounts = false;
		InitializeBillersActivity.paymentMode = 1;
		startActivity(new Intent(getActivity(), InitializeBillersActivity.class), null);
	}

	/**
	 * The activity is started before the event is logged, so a failed start skips logging and
	 * shows the toast. The cast also throws if the host is not a HomeActivity, which ends in the
	 * same toast.
	 */
	public final void openDeals() {
		try {
			startActivity(new Intent(getActivity(), DealsActivity.class), null);
			((HomeActivity) getActivity()).logEvent("open_deals_section");
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Sorry, a problem occurred while opening deals.", Toast.LENGTH_LONG).show();
		}
	}

	public final void openOffers() {
		try {
			startActivity(new Intent(getActivity(), OffersActivity.class), null);
			((HomeActivity) getActivity()).logEvent("open_promos_section");
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Sorry, a problem occurred while opening offers.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Portfolio holders go straight to their portfolio. Others go to the stocks list, with
	 * StocksFragment's softInputAdjustPending flag cleared first.
	 */
	public final void openHomeSection() {
		if (hasStockPortfolio) {
			((HomeActivity) getActivity()).openStockPortfolio();
		} else {
			StocksFragment.softInputAdjustPending = false;
			((HomeActivity) getActivity()).openStocks();
		}
	}

	/**
	 * Despite its name, it shows the selected currency's symbol and icon on the "from" side of the
	 * converter. selectedForex must be set before it is called.
	 */
	public final void bindProfileHeader() {
		fromCurrency.setText(selectedForex.getSymbol());
		fromImage.setImageResource(selectedForex.getIconResource());
	}

	/**
	 * Lists allForexRates in a dialog. Tapping a row is handled inside ForexAdapter, which also
	 * dismisses this dialog.
	 */
	public final void showForexPicker() {
		forexAdapter = new ForexAdapter(getActivity(), allForexRates);
		int apiVersion = Build.VERSION.SDK_INT;
		ContextThemeWrapper themedContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(themedContext);
		View dialogView = getActivity().getLayoutInflater().inflate(R.layout.select_user_account, null);
		ListView lv = (ListView) dialogView.findViewById(R.id.list_profile);
		View headerView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.select_forex_dialog_header, null, false);
		((TextView) headerView.findViewById(R.id.header)).setTypeface(primaryFont);

		// On Android versions before 4.4, addHeaderView must be called before setAdapter. Keeping
		// this order works on every version.
		lv.addHeaderView(headerView);
		lv.setAdapter(forexAdapter);

		dialogBuilder.setView(dialogView);
		forexPickerDialog = dialogBuilder.create();

		Window window = forexPickerDialog.getWindow();
		WindowManager.LayoutParams wlp = forexPickerDialog.getWindow().getAttributes();
		wlp.gravity = Gravity.CENTER;
		window.setAttributes(wlp);
		// The same window setup is used by every dialog here: centred, with no dimming of the
		// screen behind it.
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		forexPickerDialog.setCancelable(true);
		forexPickerDialog.setCanceledOnTouchOutside(true);
		forexPickerDialog.show();
	}

	/**
	 * Offers to call or email about a negotiated rate. Both actions dismiss the dialog first and
	 * then use the phone or email from appConfig.
	 */
	public final void showNegotiateDialog() {
		int apiVersion = Build.VERSION.SDK_INT;
		ContextThemeWrapper themedContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(themedContext);
		View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_negotiate, null);

		TextView negotiateTitle = (TextView) dialogView.findViewById(R.id.title);
		TextView merchantSummary = (TextView) dialogView.findViewById(R.id.summary);
		TextView actionCallUs = (TextView) dialogView.findViewById(R.id.action_call_us);
		TextView actionEmail = (TextView) dialogView.findViewById(R.id.action_email);
		TextView actionCancel = (TextView) dialogView.findViewById(R.id.action_cancel);
		negotiateTitle.setTypeface(primaryFont);
		merchantSummary.setTypeface(lightFont);
		actionCallUs.setTypeface(primaryFont);
		actionEmail.setTypeface(primaryFont);
		actionCancel.setTypeface(primaryFont);
		merchantSummary.setLineSpacing(0, 1.3f);

		negotiateTitle.setText("Negotiate Forex Exchange Rate");
		merchantSummary.setText("Please note that this applies for exchanges of more than USD 2000 or equivalent");
		actionCallUs.setText("Call Us");
		actionEmail.setText("Email Us");
		// UiHelper.createTextDialog sets the cancel label and returns the dialog built from this
		// builder and view.
		negotiateDialog = UiHelper.createTextDialog(actionCancel, "No, Thanks", dialogBuilder, dialogView);

		Window window = negotiateDialog.getWindow();
		WindowManager.LayoutParams wlp = negotiateDialog.getWindow().getAttributes();
		wlp.gravity = Gravity.CENTER;
		window.setAttributes(wlp);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		negotiateDialog.setCancelable(true);
		negotiateDialog.setCanceledOnTouchOutside(true);
		actionCallUs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				negotiateDialog.dismiss();
				callNumber(appConfig.phone);
			}
		});
		actionEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				negotiateDialog.dismiss();
				sendEmail(appConfig.email, "Negotiate on Forex Exchange Rate", "");
			}
		});
		actionCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				negotiateDialog.dismiss();
			}
		});
		negotiateDialog.show();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Asks for the account number of an unpaid biller. "FETCH BILL" looks the bill up first, and
	 * the second button, labelled "PAY", goes straight to payment with whatever was typed.
	 */
	public final void showBillDialog(final OfferModel item) {
		String title = item.description;
		String merchantName = UiHelper.newBuilder("Please enter your Bill ").append(item.category).toString();
		String billerAccount = item.category.toUpperCase();
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_view_enter_biller_account, null);
		TextView merchantTitle = (TextView) dialogView.findViewById(R.id.merchant_title);
		TextView merchantSummary = (TextView) dialogView.findViewById(R.id.summary);
		final EditText accountEdit = (EditText) dialogView.findViewById(R.id.biller_account);
		final TextView accountLine = (TextView) dialogView.findViewById(R.id.biller_account_line);
		TextView actionOk = (TextView) dialogView.findViewById(R.id.action_ok);
		TextView actionCancel = (TextView) dialogView.findViewById(R.id.action_cancel);
		RelativeLayout actionOkLayout = (RelativeLayout) dialogView.findViewById(R.id.link_action_ok);
		RelativeLayout linkCancel = (RelativeLayout) dialogView.findViewById(R.id.link_action_cancel);
		BezelImageView merchantImage = (BezelImageView) dialogView.findViewById(R.id.merchant_image);

		merchantTitle.setText(title);
		merchantSummary.setText(merchantName);
		actionOk.setText("FETCH BILL");
		actionCancel.setText("PAY");
		linkCancel.setVisibility(View.VISIBLE);
		// A count of 2 on the biller switches the field to a numeric keyboard; other values keep
		// the layout's input type.
		if (item.count == 2) {
			accountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		String imageUrl = item.address;
		if (imageUrl != null && !imageUrl.equals("")) {
			Picasso.get().load(item.address).into(merchantImage, null);
		}
		merchantTitle.setTypeface(primaryFont);
		merchantTitle.setTypeface(primaryFont);
		merchantSummary.setTypeface(lightFont);
		actionOk.setTypeface(lightFont);
		actionCancel.setTypeface(lightFont);
		merchantSummary.setLineSpacing(0, 1.3f);
		accountEdit.setHint(billerAccount);

		dialogBuilder.setView(dialogView);
		accountDialog = dialogBuilder.create();

		Window window = accountDialog.getWindow();
		WindowManager.LayoutParams wlp = accountDialog.getWindow().getAttributes();
		wlp.gravity = Gravity.CENTER;
		window.setAttributes(wlp);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		accountDialog.setCancelable(true);
		accountDialog.setCanceledOnTouchOutside(true);

		// An empty entry or one that fails AppUtils.isAlphanumericSpaced turns the underline red,
		// shows a toast naming the biller's category and keeps the dialog open. Only a valid entry
		// dismisses it and starts the fetch.
		actionOkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String accountNumber = UiHelper.getTrimmedText(accountEdit);

				if (accountNumber.equals("")) {
					accountLine.setBackgroundResource(R.color.red_text_color);
					FragmentActivity activity = getActivity();
					UiHelper.appendAndToast(UiHelper.newBuilder("Please enter the "), item.category, activity, Toast.LENGTH_SHORT);
					return;
				}
				if (!AppUtils.isAlphanumericSpaced(accountNumber)) {
					accountLine.setBackgroundResource(R.color.red_text_color);
					FragmentActivity activity = getActivity();
					UiHelper.appendAndToast(UiHelper.newBuilder("Please enter a valid "), item.category, activity, Toast.LENGTH_LONG);
					return;
				}
				accountDialog.dismiss();
				fetchBill(item, accountNumber);
			}
		});

		// Skips the fetch. The typed number replaces item.code only when it is not empty, while
		// the recipient account and bill reference are set to the typed text even when it is
		// empty.
		linkCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				accountDialog.dismiss();
				String accountNumber = UiHelper.getTrimmedText(accountEdit);
				if (!accountNumber.equals("")) {
					item.code = accountNumber;
				}

				ActionFragment.selectedBiller = item;
				ActionFragment.recipientAccount = accountNumber;
				ActionFragment.billReference = accountNumber;
				ActionFragment.scheduledDays = 0;
				ActionFragment.serviceCode = AppConstants.defaultSelection;
				Intent intent = new Intent(getActivity(), BillPaymentActivity.class);
				getActivity().startActivity(intent);
			}
		});
		accountDialog.show();

		// Any edit resets the underline from the red error colour to the theme colour. The watcher
		// is added after show, and it stays for the life of the dialog.
		accountEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				accountLine.setBackgroundResource(R.color.theme_color_2);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Runs after onActivityCreated, so prefs and the views are already set.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getActivity();
		if (app == null) {
			app = (MyApplication) getActivity().getApplication();
		}
		// refreshAfterBill restarts the host and returns at once. refreshOnResume also restarts
		// it, but the rest of this method still runs.
		if (refreshAfterBill) {
			refreshAfterBill = false;
			((HomeActivity) getActivity()).restartActivity();
			return;
		}
		if (refreshOnResume) {
			refreshOnResume = false;
			((HomeActivity) getActivity()).restartActivity();
		}
		showNewIcon = prefs.getBoolean(AppConstants.prefNewIconFlag, true);
		if (showNewIcon) {
			schoolFeesImage.setImageResource(R.drawable.ic_school_fees);
		} else {
			schoolFeesImage.setImageResource(R.drawable.ic_school_fees);
		}
	}

	/**
	 * Pulses the logo between normal size and 1.2× every 250 ms without end.
	 */
	public final void animateLogo() {
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(whizzLogo,
				PropertyValuesHolder.ofFloat("scaleX", 1.2f), PropertyValuesHolder.ofFloat("scaleY", 1.2f));
		animator.setDuration(250L);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.REVERSE);
		animator.start();
	}

	/**
	 * Leaves only the "from" watcher attached. The "to" watcher is attached the first time the
	 * "from" watcher fires, because each watcher re-adds both when it finishes.
	 */
	public final void setupForexCalculator() {
		fromAmount.removeTextChangedListener(fromWatcher);
		toAmount.removeTextChangedListener(toWatcher);
		fromWatcher = new FromForexWatcher();
		toWatcher = new ToForexWatcher();
		fromAmount.addTextChangedListener(fromWatcher);

		// Defaults to the first home-card rate; the picker can change it later.
		selectedForex = forexRates.get(0);
		bindProfileHeader();
		forexCalculatorTitle.setTypeface(regularFont);
		fromCurrency.setTypeface(regularFont);
		toCurrency.setTypeface(primaryFont);
		fromCurrency.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showForexPicker(HomeFragment.this);
			}
		});
		fromImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showForexPicker(HomeFragment.this);
			}
		});
	}

	/**
	 * Rebuilds the forex card from forexRates: a header with the negotiate icon, one row per rate
	 * with no cap, and a link. Tapping anywhere on the card opens the forex screen.
	 */
	public final void buildForexSection() {
		forexContainer.removeAllViews();
		// stocksContainer is passed only as the parent for layout parameters. With attachToRoot
		// false, nothing is added to it, and every view goes into forexContainer.
		View introView = LayoutInflater.from(getActivity()).inflate(R.layout.home_section_layout_forex_header, stocksContainer, false);
		View separator = LayoutInflater.from(getActivity()).inflate(R.layout.home_section_layout_separator, stocksContainer, false);
		forexSectionName = (TextView) introView.findViewById(R.id.section_name_forex);
		negotiateImage = (ImageView) introView.findViewById(R.id.negotiate_image);
		forexSectionName.setTypeface(regularFont);
		negotiateImage.setOnClickListener(new ForwardingClickListener2(this));
		forexSectionName.setOnClickListener(new HomeMenuClickListener(this));
		forexContainer.addView(introView);
		forexContainer.addView(separator);
		for (int i = 0; i < forexRates.size(); i++) {
			View layout = LayoutInflater.from(getActivity())
					.inflate(R.layout.home_section_layout_forex_item, stocksContainer, false);
			TextView currency = (TextView) layout.findViewById(R.id.forex_name);
			TextView name = (TextView) layout.findViewById(R.id.forex_buying);
			TextView price = (TextView) layout.findViewById(R.id.forex_selling);
			TextView label = (TextView) layout.findViewById(R.id.forex_buying_label);
			TextView sublabel = (TextView) layout.findViewById(R.id.forex_selling_label);
			TextView gain = (TextView) layout.findViewById(R.id.currency);

			Currency rate = forexRates.get(i);
			gain.setText(rate.getSymbol());
			currency.setText(rate.code);
			// The rate field is shown in the first column and limit in the second, both formatted
			// with grouping. These are the same fields the converter multiplies and divides by.
			name.setText(amountFormat.format(rate.rate));
			price.setText(amountFormat.format(rate.limit));
			currency.setTypeface(mediumFont);
			name.setTypeface(lightFont);
			price.setTypeface(lightFont);
			label.setTypeface(lightFont);
			sublabel.setTypeface(lightFont);
			gain.setTypeface(lightFont);
			forexContainer.addView(layout);
		}

		View moreView = LayoutInflater.from(getActivity()).inflate(R.layout.home_section_layout_forex_link, stocksContainer, false);
		TextView link = (TextView) moreView.findViewById(R.id.open_forex);
		link.setTypeface(primaryFont);
		forexContainer.addView(moreView);
		forexContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HomeActivity) getActivity()).openForex();
			}
		});
	}

	/**
	 * Binds the first three property listings to the fixed card views. Callers ensure there are
	 * more than two listings, so get(2) is safe.
	 */
	public final void bindMortgageCards() {
		// A separate formatter with ',' grouping, built on each call, formats prices. A price of
		// 4500000 shows as "<currency> 4,500,000".
		DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
		DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
		symbols.setGroupingSeparator(',');
		format.setDecimalFormatSymbols(symbols);
		Picasso.get().load(mortgageListings.get(0).imageFileName).into(mortgageImage1, null);
		Picasso.get().load(mortgageListings.get(1).imageFileName).into(mortgageImage2, null);
		Picasso.get().load(mortgageListings.get(2).imageFileName).into(mortgageImage3, null);
		mortgageHeadline1.setText(mortgageListings.get(0).title);
		mortgageHeadline2.setText(mortgageListings.get(1).title);
		mortgageHeadline3.setText(mortgageListings.get(2).title);
		mortgageSummary1.setText(mortgageListings.get(0).location + "- 1.8 miles");
		mortgageSummary2.setText(mortgageListings.get(1).location);
		mortgageSummary3.setText(mortgageListings.get(2).location);
		TextView price1 = mortgagePrice1;
		StringBuilder builder1 = new StringBuilder().append(mortgageListings.get(0).currency).append(" ");
		UiHelper.appendFormattedAndSet(format, mortgageListings.get(0).price, builder1, price1);
		TextView price2 = mortgagePrice2;
		StringBuilder builder2 = new StringBuilder().append(mortgageListings.get(1).currency).append(" ");
		UiHelper.appendFormattedAndSet(format, mortgageListings.get(1).price, builder2, price2);
		TextView price3 = mortgagePrice3;
		StringBuilder builder3 = new StringBuilder().append(mortgageListings.get(2).currency).append(" ");
		UiHelper.appendFormattedAndSet(format, mortgageListings.get(2).price, builder3, price3);
		mortgageHeadline1.setTypeface(primaryFont);
		mortgageHeadline2.setTypeface(primaryFont);
		mortgageHeadline3.setTypeface(primaryFont);
		mortgageSummary1.setTypeface(lightFont);
		mortgageSummary2.setTypeface(lightFont);
		mortgageSummary3.setTypeface(lightFont);
		mortgagePrice1.setTypeface(lightFont);
		mortgagePrice2.setTypeface(lightFont);
		mortgagePrice3.setTypeface(lightFont);
		mortgageSummary1.setLineSpacing(0, 1.2f);
		mortgageSummary2.setLineSpacing(0, 1.2f);
		mortgageSummary3.setLineSpacing(0, 1.2f);
		openPropertiesLink.setTypeface(primaryFont);
		mortgageSectionName.setTypeface(regularFont);

		propertiesLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HomeActivity) getActivity()).openProperties();
			}
		});
		mortgageSectionName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HomeActivity) getActivity()).openProperties();
			}
		});

		mortgageItem1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDestination(HomeFragment.this, 0);
			}
		});
		mortgageItem2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDestination(HomeFragment.this, 1);
			}
		});
		mortgageItem3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDestination(HomeFragment.this, 2);
			}
		});
		// The third card is filled and given a click handler, then hidden, so only two listings
		// show.
		mortgageItem3.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		profileImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Binds the first two news items to the fixed cards and shows their times relative to now. It
	 * needs at least two items, and its callers check for more than two.
	 */
	public final void bindNewsCards() {
		Picasso.get().load(newsItems.get(0).note).into(newsImage1, null);
		Picasso.get().load(newsItems.get(1).note).into(newsImage2, null);
		newsHeadline1.setText(newsItems.get(0).title);
		newsHeadline2.setText(newsItems.get(1).title);
		newsSummary1.setText(AppUtils.formatRelativeTime(newsItems.get(0).getRelativeDate()));
		newsSummary2.setText(AppUtils.formatRelativeTime(newsItems.get(1).getRelativeDate()));
		newsHeadline1.setTypeface(thinFont);
		newsHeadline2.setTypeface(thinFont);
		newsSummary1.setTypeface(thinFont);
		newsSummary2.setTypeface(thinFont);
		openHeadlinesLink.setTypeface(primaryFont);
		newsSectionName.setTypeface(regularFont);
		newsSectionName.setText(newsTitle);
		headlinesLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HomeActivity) getActivity()).openNews();
			}
		});
		newsSectionName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HomeActivity) getActivity()).openNews();
			}
		});
		newsItem1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					openEvent(HomeFragment.this, 0);
				} catch (Exception e) {
				}
			}
		});
		newsItem2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					openEvent(HomeFragment.this, 1);
				} catch (Exception e) {
				}
			}
		});

		loadingLayout.setVisibility(View.GONE);
		profileImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Picks the account card's text from the saved account state. In every state the click handler
	 * passes the field's value at click time to handleAccountStatus.
	 */
	public final void bindOpenAccountCard() {
		openAccountLinkText.setTypeface(primaryFont);
		openAccountSummary.setTypeface(lightFont);
		openAccountTitle.setTypeface(regularFont);
		openAccountSummary.setLineSpacing(0, 1.4f);
		// A missing key reads as AppConstants.selectedNone and falls to the "Link Account" branch.
		// OpenAccountTask stores selectedFirst after a successful registration.
		accountStatus = prefs.getInt("PS_USER_HAS_ACC_KEY", AppConstants.selectedNone);
		int status = accountStatus;
		if (status == AppConstants.selectedFirst) {
			openAccountTitle.setText("Account Created...");
			openAccountSummary.setText("To proceed you need to link your account to this app by tapping on the Activate App link");
			openAccountLinkText.setText("Activate App");
			openAccountLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleAccountStatus(accountStatus);
				}
			});
		} else if (status == AppConstants.selectedSecond) {
			openAccountTitle.setText("Account Created...");
			openAccountSummary.setText("The next step is to activate your account by depositing an initial amount.");
			openAccountLinkText.setText("Activate Account");
			openAccountLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleAccountStatus(accountStatus);
				}
			});

		} else {
			openAccountTitle.setText("Do more...");
			openAccountSummary.setText("Link your account today and do much more - transfer cash, buy airtime, " +
					"send to M-PESA, pay bills, track your spending, earn points");
			openAccountLinkText.setText("Link Account");
			openAccountLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleAccountStatus(accountStatus);
				}
			});
		}
	}

	/**
	 * Sets the profile header's name, saved pictures, links and fonts. Pictures are loaded only
	 * when their stored paths are not "".
	 */
	public final void bindAccessLinks() {
		mobileBankingText.setTypeface(primaryFont);
		analyticsText.setTypeface(lightFont);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mobileBankingText.setLetterSpacing(0.1f);
			analyticsText.setLetterSpacing(0.2f);
		}
		profileNameText.setText(app.getSession().displayName.toUpperCase());
		if (!app.getSession().profileImagePath.equals("")) {
			profileImage.setImageBitmap(AppUtils.loadSampledBitmap(app.getSession().profileImagePath, imageWidth, imageHeight));
			profileImage.setPadding(0, 0, 0, 0);
		}
		if (!app.getSession().backImagePath.equals("")) {
			backgroundImage.setImageBitmap(AppUtils.loadSampledBitmap(app.getSession().backImagePath, imageWidth, imageHeight));
			backgroundImage.setPadding(0, 0, 0, 0);
		}
		analyticsLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HomeActivity) getActivity()).openDashboard();
			}
		});
		mobileBankingLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HomeActivity) getActivity()).openBanking(0);
			}
		});
		profileImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HomeActivity) getActivity()).openProfileOrActivation();
			}
		});
		// This is hidden here, but every caller in onActivityCreated makes it visible again after this
		// returns.
		profileHolder.setVisibility(View.GONE);

		// Sessions with country code 250, 257, 255 or 256 label the banking link "TRANSACT"; all
		// others get the other label.
		if (app.getSession().countryCode.equals("250") || app.getSession().countryCode.equals("257") || app.getSession().countryCode.equals("255") || app.getSession().countryCode.equals("256")) {
			mobileBankingText.setText("TRANSACT");
		} else {
			mobileBankingText.setText("MYKASH");
		}
	}

	public static void openHomeSection(HomeFragment homeFragment) {
		homeFragment.openHomeSection();
	}

	/**
	 * Fonts are loaded from assets here, before any view exists. mediumFont and regularFont are
	 * static, so each new fragment overwrites them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thinFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Thin.ttf");
		lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
		primaryFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		mediumFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
		regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
	}

	/**
	 * Clears MpesaFragment's static inputs and puts the given phone into networkCode before
	 * starting the transfer screen.
	 */
	public final void openMpesa(String phone) {
		MpesaFragment.securityToken = "";
		MpesaFragment.networkCode = phone;
		MpesaFragment.phoneNumber = "";
		MpesaFragment.fallbackPhotoUrl = "";
		MpesaFragment.recipientPhotoUrl = "";
		MpesaFragment.prefillPending = false;
		startActivity(new Intent(getActivity(), MPESAActivity.class), null);
	}

	/**
	 * Acts on the account state: selectedFirst starts activation with the saved phone;
	 * selectedSecond shows the deposit instructions. Otherwise, a selected session gets the
	 * open-account dialog, and anyone else goes to activation.
	 */
	public final void handleAccountStatus(int accountStatus) {
		if (accountStatus == AppConstants.selectedFirst) {
			startActivation(prefs.getString("PS_USER_PHONE_NUMBER", ""));
		} else if (accountStatus == AppConstants.selectedSecond) {
			final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
			dialog.setTitle(AppConstants.activateAccountTitle);
			dialog.setMessage(Html.fromHtml(AppConstants.mpesaInstructionsPlain));
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Okay",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							dialog.dismiss();
						}
					});
			dialog.show();
		} else if (app.getSession().isSelected) {
			String openAccountMessage = UiHelper.newBuilder("Open Account using my mobile number ").append(app.getSession().phoneNumber).toString();
			int apiVersion = Build.VERSION.SDK_INT;
			ContextThemeWrapper themedContext = new ContextThemeWrapper(getActivity(),
					android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(themedContext);
			View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_view_register, null);
			TextView merchantTitle = (TextView) dialogView.findViewById(R.id.title);
			TextView merchantText = (TextView) dialogView.findViewById(R.id.summary);
			TextView actionOk = (TextView) dialogView.findViewById(R.id.action_ok);
			TextView actionCancel = (TextView) dialogView.findViewById(R.id.action_cancel);
			CheckBox linkTerms = (CheckBox) dialogView.findViewById(R.id.checkbox_terms);
			UiHelper.setThreeTexts(openAccountMessage, merchantText, merchantTitle, "Open Account", actionOk, "OPEN ACCOUNT");
			actionCancel.setText("CANCEL");
			merchantTitle.setTypeface(primaryFont);
			merchantText.setTypeface(lightFont);
			actionOk.setTypeface(mediumFont);
			actionCancel.setTypeface(mediumFont);
			linkTerms.setTypeface(lightFont);
			activationDialog = UiHelper.createLineSpacedDialog(merchantText, 0.0f, 1.3f, dialogBuilder, dialogView);
			Window window = activationDialog.getWindow();
			WindowManager.LayoutParams wlp = activationDialog.getWindow().getAttributes();
			wlp.gravity = Gravity.CENTER;
			window.setAttributes(wlp);
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			activationDialog.setCancelable(true);
			activationDialog.setCanceledOnTouchOutside(true);
			actionOk.setOnClickListener(new TermsClickListener2(this, linkTerms));
			actionCancel.setOnClickListener(new DismissListener3(this));
			activationDialog.show();
			SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
			spanBuilder.append("I agree to ");
			spanBuilder.append("Terms and Conditions");
			spanBuilder.setSpan(new WebsiteLinkSpan5(this, linkTerms), spanBuilder.length() - "Terms and Conditions".length(),
					spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.button_color_1)), spanBuilder.length() - "Terms and Conditions".length(),
					spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			linkTerms.setText(spanBuilder);
			// Without LinkMovementMethod, taps on the clickable span would not reach it.
			linkTerms.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			// Unlike startActivation, this opens activation with no pending phone and closeOnSkip
			// true. A saved PS_ACTIVATION_REQUEST_ALREADY_SENT flag enables manual activation.
			ActivationFragment.pendingAccountCheck = false;
			ActivationFragment.pendingPinCheck = false;
			ActivationFragment.closeOnSkip = true;
			ActivationFragment.hasPendingPhone = false;
			ActivationFragment.pendingPhone = "";
			ActivationFragment.showManualActivation = prefs.getBoolean("PS_ACTIVATION_REQUEST_ALREADY_SENT", false);
			startActivity(new Intent(getActivity(), ActivationActivity.class), null);
		}
	}

	/**
	 * Passes the listing through DestinationDetailsActivity's static field and logs a VIEW_ITEM
	 * event from it. Any exception, such as a position past the end of the list, is swallowed, so
	 * the tap does nothing.
	 */
	public final void openDestination(int position) {
		try {
			DestinationDetailsActivity.destination = mortgageListings.get(position);
			startActivity(new Intent(getActivity(), DestinationDetailsActivity.class), null);
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(DestinationDetailsActivity.destination.id));
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, DestinationDetailsActivity.destination.title);
			bundle.putString(FirebaseAnalytics.Param.VALUE, String.valueOf(DestinationDetailsActivity.destination.price));
			bundle.putString(FirebaseAnalytics.Param.CURRENCY, DestinationDetailsActivity.destination.currency);
			bundle.putString("item_opened_from", "Home");
			analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
		} catch (Exception e) {
		}
	}

	/**
	 * Passes the full news list and the tapped index to FullEventActivity, marks its slider ready,
	 * and logs a VIEW_ITEM event.
	 */
	public final void openEvent(int position) {
		try {
			// The screen gets a copy, so a later reload of newsItems does not change the list it
			// is showing.
			FullEventActivity.newsItems = new ArrayList<>(newsItems);
			HistoryItem item = newsItems.get(position);
			FullEventActivity.currentItem = item;
			FullEventActivity.selectedIndex = position;
			FullEventActivity.sliderReady = true;
			startActivity(new Intent(getActivity(), FullEventActivity.class), null);
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(item.timestamp));
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item.title);
			bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, item.reference);
			bundle.putString("item_opened_from", "Home");
			analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
		} catch (Exception e) {
		}
	}

	public static void openDestination(HomeFragment homeFragment, int position) {
		homeFragment.openDestination(position);
	}

	public static void showActionDialog(HomeFragment homeFragment, boolean singleAction, String title, String message,
			String okLabel, String cancelLabel) {
		homeFragment.showActionDialog(singleAction, title, message, okLabel, cancelLabel);
	}

	public static void openUserBill(HomeFragment homeFragment, ListItem bill) {
		homeFragment.openUserBill(bill);
	}

	public static void showBillDialog(HomeFragment homeFragment, OfferModel item) {
		homeFragment.showBillDialog(item);
	}

	/**
	 * Only inflates the layout and stores view references. Text, fonts and listeners are applied
	 * later in onActivityCreated and the section builders, which need configuration that is not
	 * loaded yet.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view fields point into this view alone; after onDestroyView they refer to views that
		// are no longer shown.
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.home_fragment, container, false);
		RelativeLayout airtimeLink = (RelativeLayout) view.findViewById(R.id.airtime_fragment_holder);
		RelativeLayout mpesaLink = (RelativeLayout) view.findViewById(R.id.mpesa_fragment_holder);
		RelativeLayout buyGoodsLink = (RelativeLayout) view.findViewById(R.id.buy_goods_fragment_holder);
		Spinner servicesSpinner = (Spinner) view.findViewById(R.id.spinner_services);
		ImageView quickServiceImage = (ImageView) view.findViewById(R.id.quick_service_img);
		TextView quickServicesLabel = (TextView) view.findViewById(R.id.quick_services_label);
		LinearLayout topServicesHolder = (LinearLayout) view.findViewById(R.id.top_services_holder);
		billersSectionLayout = (LinearLayout) view.findViewById(R.id.layout_billers);
		whizzLogo = (ImageView) view.findViewById(R.id.hf_whizz_logo);
		RelativeLayout topServiceLink1 = (RelativeLayout) view.findViewById(R.id.top_service_link_1);
		topServiceLink2 = (RelativeLayout) view.findViewById(R.id.top_service_link_2);
		topServiceLink3 = (RelativeLayout) view.findViewById(R.id.top_service_link_3);
		topServiceLink4 = (RelativeLayout) view.findViewById(R.id.top_service_link_4);
		topServiceLink22 = (RelativeLayout) view.findViewById(R.id.top_service_link_22);
		topServiceLink33 = (RelativeLayout) view.findViewById(R.id.top_service_link_33);
		topServiceLink44 = (RelativeLayout) view.findViewById(R.id.top_service_link_44);
		topServiceLink7 = (RelativeLayout) view.findViewById(R.id.top_service_link_7);
		topServiceLink8 = (RelativeLayout) view.findViewById(R.id.top_service_link_8);
		topServiceLink9 = (RelativeLayout) view.findViewById(R.id.top_service_link_9);
		forexLink = (RelativeLayout) view.findViewById(R.id.forex_link);
		topServicesLabel = (TextView) view.findViewById(R.id.top_services_label);
		TextView notifSection = (TextView) view.findViewById(R.id.top_service_separator);

		topServiceLabel1 = (TextView) view.findViewById(R.id.top_service_label_1);
		topServiceLabel2 = (TextView) view.findViewById(R.id.top_service_label_2);
		topServiceLabel3 = (TextView) view.findViewById(R.id.top_service_label_3);
		topServiceLabel4 = (TextView) view.findViewById(R.id.top_service_label_4);
		ImageView topServiceImage1 = (ImageView) view.findViewById(R.id.top_service_image_1);
		ImageView topServiceImage2 = (ImageView) view.findViewById(R.id.top_service_image_2);
		ImageView topServiceImage3 = (ImageView) view.findViewById(R.id.top_service_image_3);
		ImageView topServiceImage4 = (ImageView) view.findViewById(R.id.top_service_image_4);

		topServiceLabel11 = (TextView) view.findViewById(R.id.top_service_label_11);
		topServiceLabel22 = (TextView) view.findViewById(R.id.top_service_label_22);
		topServiceLabel33 = (TextView) view.findViewById(R.id.top_service_label_33);
		topServiceLabel44 = (TextView) view.findViewById(R.id.top_service_label_44);
		topServiceLabel7 = (TextView) view.findViewById(R.id.top_service_label_7);
		topServiceLabel8 = (TextView) view.findViewById(R.id.top_service_label_8);
		topServiceLabel9 = (TextView) view.findViewById(R.id.top_service_label_9);
		forexLabel = (TextView) view.findViewById(R.id.forex_label);

		ImageView serviceImage1 = (ImageView) view.findViewById(R.id.top_service_image_1);
		ImageView serviceImage2 = (ImageView) view.findViewById(R.id.top_service_image_2);
		ImageView serviceImage3 = (ImageView) view.findViewById(R.id.top_service_image_3);
		ImageView serviceImage4 = (ImageView) view.findViewById(R.id.top_service_image_4);
		ImageView serviceImage22 = (ImageView) view.findViewById(R.id.top_service_image_22);
		ImageView serviceImage33 = (ImageView) view.findViewById(R.id.top_service_image_33);
		ImageView serviceImage44 = (ImageView) view.findViewById(R.id.top_service_image_44);

		loadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
		promoPager = (ViewPager) view.findViewById(R.id.promo_banner_Page);

		openAccountSummary = (TextView) view.findViewById(R.id.open_acc_summary);
		openAccountTitle = (TextView) view.findViewById(R.id.section_name_open_acc);
		RelativeLayout openAccountLink = (RelativeLayout) view.findViewById(R.id.open_acc_link);
		openAccountLinkText = (TextView) view.findViewById(R.id.open_acc_link_text);
		openAccountLayout = (LinearLayout) view.findViewById(R.id.layout_open_acc);

		profileNameText = (TextView) view.findViewById(R.id.txtProfile);
		TextView viewLocations = (TextView) view.findViewById(R.id.view_locations);
		TextView timeText = (TextView) view.findViewById(R.id.time);
		TextView placeText = (TextView) view.findViewById(R.id.place);
		LinearLayout openLink = (LinearLayout) view.findViewById(R.id.open_link_layout);
		RelativeLayout mapHolder = (RelativeLayout) view.findViewById(R.id.map_fragment_holder);
		mortgageSectionName = (TextView) view.findViewById(R.id.section_name_mortgage);
		forexCalculatorTitle = (TextView) view.findViewById(R.id.section_name_forex_calculator);
		newsSectionName = (TextView) view.findViewById(R.id.section_name_news);
		promoSectionName = (TextView) view.findViewById(R.id.section_name_promo_banner);
		openMoreOffersLabel = (TextView) view.findViewById(R.id.open_more_offers_label);
		openMoreOffersLayout = (LinearLayout) view.findViewById(R.id.open_more_offers);
		LinearLayout emailLink = (LinearLayout) view.findViewById(R.id.link_email);
		LinearLayout shareLink = (LinearLayout) view.findViewById(R.id.link_share);
		LinearLayout callLink = (LinearLayout) view.findViewById(R.id.link_call);
		emailText = (TextView) view.findViewById(R.id.text_email);
		promoBannerLayout = (LinearLayout) view.findViewById(R.id.layout_promo_banner);
		dealsBannerLayout = (LinearLayout) view.findViewById(R.id.layout_deals_banner);
		dealsPager = (ViewPager) view.findViewById(R.id.deals_banner_Page);
		dealsSectionName = (TextView) view.findViewById(R.id.section_name_deals_banner);
		openMoreDealsLabel = (TextView) view.findViewById(R.id.open_more_deals_label);
		openMoreDealsLayout = (LinearLayout) view.findViewById(R.id.open_more_deals);
		stocksContainer = (LinearLayout) view.findViewById(R.id.layout_stocks);
		forexContainer = (LinearLayout) view.findViewById(R.id.layout_forex);
		RelativeLayout mapLayout = (RelativeLayout) view.findViewById(R.id.layout_map);
		mortgageCard = (RelativeLayout) view.findViewById(R.id.layout_mortgage_card);
		profileHolder = (RelativeLayout) view.findViewById(R.id.layout_holder_profile);
		newsCard = (LinearLayout) view.findViewById(R.id.layout_news_card);
		mortgageHeadline1 = (TextView) view.findViewById(R.id.headline_title_1_mortgage);
		mortgageHeadline2 = (TextView) view.findViewById(R.id.headline_title_2_mortgage);
		mortgageHeadline3 = (TextView) view.findViewById(R.id.headline_title_3_mortgage);
		mortgageSummary1 = (TextView) view.findViewById(R.id.summary_name_1_mortgage);
		mortgageSummary2 = (TextView) view.findViewById(R.id.summary_name_2_mortgage);
		mortgageSummary3 = (TextView) view.findViewById(R.id.summary_name_3_mortgage);
		mortgagePrice1 = (TextView) view.findViewById(R.id.price_1_mortgage);
		mortgagePrice2 = (TextView) view.findViewById(R.id.price_2_mortgage);
		mortgagePrice3 = (TextView) view.findViewById(R.id.price_3_mortgage);
		mortgageImage1 = (ImageView) view.findViewById(R.id.headline_image_1_mortgage);
		mortgageImage2 = (ImageView) view.findViewById(R.id.headline_image_2_mortgage);
		mortgageImage3 = (ImageView) view.findViewById(R.id.headline_image_3_mortgage);
		newsImage1 = (ImageView) view.findViewById(R.id.headline_image_1_news);
		newsImage2 = (ImageView) view.findViewById(R.id.headline_image_2_news);
		mobileBankingText = (TextView) view.findViewById(R.id.access_mobile_banking_text);
		analyticsText = (TextView) view.findViewById(R.id.access_analytics_text);
		analyticsLink = (LinearLayout) view.findViewById(R.id.access_analytics_link);
		mobileBankingLink = (LinearLayout) view.findViewById(R.id.access_mobile_banking_link);
		profileImage = (BezelImageView) view.findViewById(R.id.profile);
		mortgageItem1 = (RelativeLayout) view.findViewById(R.id.layout_item_1_mortgage);
		mortgageItem2 = (RelativeLayout) view.findViewById(R.id.layout_item_2_mortgage);
		mortgageItem3 = (RelativeLayout) view.findViewById(R.id.layout_item_3_mortgage);
		newsItem1 = (RelativeLayout) view.findViewById(R.id.layout_item_1_news);
		newsItem2 = (RelativeLayout) view.findViewById(R.id.layout_item_2_news);
		forexCalculatorLayout = (LinearLayout) view.findViewById(R.id.layout_forex_calculator);
		fromCurrency = (TextView) view.findViewById(R.id.from_currency);
		toCurrency = (TextView) view.findViewById(R.id.to_currency);
		fromAmount = (EditText) view.findViewById(R.id.from_amount);
		toAmount = (EditText) view.findViewById(R.id.to_amount);
		ImageView indicatorArrow = (ImageView) view.findViewById(R.id.forex_convert_indicator_image);
		fromImage = (ImageView) view.findViewById(R.id.from_image);
		newsHeadline1 = (TextView) view.findViewById(R.id.headline_title_1_news);
		newsHeadline2 = (TextView) view.findViewById(R.id.headline_title_2_news);
		newsSummary1 = (TextView) view.findViewById(R.id.summary_1_news);
		newsSummary2 = (TextView) view.findViewById(R.id.summary_2_news);
		mortgageImage1 = (ImageView) view.findViewById(R.id.headline_image_1_mortgage);
		mortgageImage2 = (ImageView) view.findViewById(R.id.headline_image_2_mortgage);
		mortgageImage3 = (ImageView) view.findViewById(R.id.headline_image_3_mortgage);
		RelativeLayout openForex = (RelativeLayout) view.findViewById(R.id.open_forex_layout);
		TextView openForexText = (TextView) view.findViewById(R.id.open_forex);
		headlinesLayout = (LinearLayout) view.findViewById(R.id.open_headlines_layout);
		openHeadlinesLink = (TextView) view.findViewById(R.id.open_headlines);
		propertiesLayout = (LinearLayout) view.findViewById(R.id.open_properties_layout);
		openPropertiesLink = (TextView) view.findViewById(R.id.open_properties);

		LinearLayout kcbStockLayout = (LinearLayout) view.findViewById(R.id.layout_kcb_stock);
		TextView kcbSectionName = (TextView) view.findViewById(R.id.section_name_kcb_stock);
		TextView kcbStockName = (TextView) view.findViewById(R.id.stock_name);
		TextView kcbStockValue = (TextView) view.findViewById(R.id.stock_value);
		TextView kcbStockGain = (TextView) view.findViewById(R.id.stock_gain);
		ImageView kcbStatsImage = (ImageView) view.findViewById(R.id.stats_image);

		billersLayout = (LinearLayout) view.findViewById(R.id.open_more_billers_link);
		openBillersLabel = (TextView) view.findViewById(R.id.open_more_billers_label);
		ViewPager billsPager = (ViewPager) view.findViewById(R.id.bills_pager);
		userBillsContainer = (LinearLayout) view.findViewById(R.id.layout_user_bills);
		billsSectionName = (TextView) view.findViewById(R.id.section_name_bills_banner);

		schoolFeesImage = (ImageView) view.findViewById(R.id.top_service_image_8);
		backgroundImage = (ImageView) view.findViewById(R.id.backimg);
		startupMessage = (TextView) view.findViewById(R.id.startupMessage);
		versionText = (TextView) view.findViewById(R.id.version);

		return view;
	}

	/**
	 * ACTION_CALL needs the CALL_PHONE permission, so a denied permission throws and shows the
	 * toast. A grant for request code 11 in onRequestPermissionsResult calls this again with
	 * appConfig.phone.
	 */
	public final void callNumber(String callerNumber) {
		try {
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + callerNumber));
			startActivity(intent, null);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "A problem occurred while trying make the call", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shown after a successful registration. The cancel action is hidden and the dialog cannot be
	 * cancelled, so the only way out is the button that starts activation with the given phone.
	 */
	public final void showActivationDialog(final String phone, String title, String message) {
		int apiVersion = Build.VERSION.SDK_INT;
		ContextThemeWrapper themedContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(themedContext);
		View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_view, null);
		TextView warningTitle = (TextView) dialogView.findViewById(R.id.title);
		TextView warningSummary = (TextView) dialogView.findViewById(R.id.summary);
		TextView actionOk = (TextView) dialogView.findViewById(R.id.action_ok);
		TextView actionCancel = (TextView) dialogView.findViewById(R.id.action_cancel);

		UiHelper.setThreeTexts(message, warningSummary, warningTitle, title, actionOk, "ACTIVATE APP");
		warningTitle.setTypeface(primaryFont);
		warningSummary.setTypeface(lightFont);
		actionOk.setTypeface(mediumFont);
		actionCancel.setTypeface(mediumFont);
		actionCancel.setVisibility(View.GONE);
		activationDialog = UiHelper.createLineSpacedDialog(warningSummary, 0.0f, 1.3f, dialogBuilder, dialogView);

		Window window = activationDialog.getWindow();
		WindowManager.LayoutParams wlp = activationDialog.getWindow().getAttributes();
		wlp.gravity = Gravity.CENTER;
		window.setAttributes(wlp);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		activationDialog.setCancelable(false);
		activationDialog.setCanceledOnTouchOutside(false);

		actionOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activationDialog.dismiss();
				startActivation(phone);
			}
		});

		actionCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activationDialog.dismiss();
			}
		});

		activationDialog.show();
	}

	/**
	 * Draws at most two rows into the bills card, from bills when showMyBills is true and from
	 * unpaidBills otherwise.
	 */
	public final void bindBillList(boolean showMyBills) {
		// Sorts the shared static list in place, so later readers also see it ordered by rate.
		Collections.sort(bills, billDateComparator);
		userBillsContainer.removeAllViews();

		if (showMyBills) {
			int count = bills.size();
			if (count > 2) {
				count = 2;
			}
			for (int i = 0; i < count; i++) {
				// Rows are skipped when the fragment is no longer attached, since inflating needs
				// the activity.
				if (getActivity() != null) {
					View layout = LayoutInflater.from(getActivity())
							.inflate(R.layout.home_section_layout_user_bill_item, userBillsContainer, false);
					TextView title = (TextView) layout.findViewById(R.id.title);
					TextView summary = (TextView) layout.findViewById(R.id.summary);
					TextView dateText = (TextView) layout.findViewById(R.id.date);
					TextView priceText = (TextView) layout.findViewById(R.id.amount);
					TextView linkPayText = (TextView) layout.findViewById(R.id.link_pay_label);
					LinearLayout linkPay = (LinearLayout) layout.findViewById(R.id.link_pay);

					title.setTypeface(lightFont);
					summary.setTypeface(thinFont);
					linkPayText.setTypeface(lightFont);
					dateText.setTypeface(lightFont);
					priceText.setTypeface(lightFont);

					ListItem item = bills.get(i);
					title.setText(item.account.description.toUpperCase());
					String account;
					// A title of "" or the text "null" falls back to "Acc <code>". For example,
					// title "KPLC" and code "1234" give "KPLC 1234", while title "null" gives "Acc
					// 1234".
					if (!item.title.equals("") && !item.title.equals("null")) {
						account = item.title + " " + item.code;
					} else {
						account = UiHelper.newBuilder("Acc ").append(item.code).toString();
					}

					// A positive due day is shown on the date label and added to the summary, both
					// as the number followed by AppUtils.getDaySuffix, in upper case.
					if (item.count > 0) {
						dateText.setVisibility(View.VISIBLE);
						dateText.setText((item.count + AppUtils.getDaySuffix(item.count)).toUpperCase());
						account = account + " - " + (item.count + AppUtils.getDaySuffix(item.count)).toUpperCase();
					} else {
						dateText.setVisibility(View.GONE);
					}
					summary.setText(account);
					// A rate of zero hides the amount but keeps its space.
					if (item.rate != 0) {
						priceText.setVisibility(View.VISIBLE);
						StringBuilder stringBuilder = new StringBuilder();
						UiHelper.appendAppPrefixed(app, stringBuilder, " ");
						UiHelper.appendFormattedAndSet(amountFormat, item.rate, stringBuilder, priceText);
					} else {
						priceText.setVisibility(View.INVISIBLE);
					}

					layout.setOnClickListener(new BillItemClickListener(this, item));
					userBillsContainer.addView(layout);
				}
			}
		} else {
			// Unpaid billers show only their name; the summary is left blank, and a tap is handled
			// by ItemActionListener.
			int count = unpaidBills.size();
			if (count > 2) {
				count = 2;
			}
			for (int i = 0; i < count; i++) {
				if (getActivity() != null) {
					View layout = LayoutInflater.from(getActivity())
							.inflate(R.layout.home_section_layout_user_bill_item, userBillsContainer, false);
					TextView title = (TextView) layout.findViewById(R.id.title);
					TextView summary = (TextView) layout.findViewById(R.id.summary);
					TextView dateText = (TextView) layout.findViewById(R.id.date);
					TextView priceText = (TextView) layout.findViewById(R.id.amount);
					TextView linkPayText = (TextView) layout.findViewById(R.id.link_pay_label);
					LinearLayout linkPay = (LinearLayout) layout.findViewById(R.id.link_pay);

					title.setTypeface(lightFont);
					summary.setTypeface(thinFont);
					linkPayText.setTypeface(lightFont);
					dateText.setTypeface(lightFont);
					priceText.setTypeface(lightFont);
					OfferModel item = unpaidBills.get(i);
					title.setText(item.description.toUpperCase());
					item.address.equals("");
					summary.setText("");

					layout.setOnClickListener(new ItemActionListener(this, item));
					userBillsContainer.addView(layout);
				}
			}
		}
	}

	/**
	 * Uses commit, which writes synchronously. OpenAccountTask calls it from its worker thread.
	 */
	public static void saveAccountStatus(HomeFragment homeFragment, int status) {
		homeFragment.prefsEditor.putInt("PS_USER_HAS_ACC_KEY", status);
		homeFragment.prefsEditor.commit();
	}

	public static void showNegotiateDialog(HomeFragment homeFragment) {
		homeFragment.showNegotiateDialog();
	}

	public static void openEvent(HomeFragment homeFragment, int position) {
		homeFragment.openEvent(position);
	}

	public static void openBiller(HomeFragment homeFragment, OfferModel biller) {
		homeFragment.openBiller(biller);
	}

	/**
	 * Opens activation with the phone preset (hasPendingPhone true) and closeOnSkip false.
	 */
	public final void startActivation(String phone) {
		ActivationFragment.pendingAccountCheck = false;
		ActivationFragment.pendingPinCheck = false;
		ActivationFragment.closeOnSkip = false;
		ActivationFragment.hasPendingPhone = true;
		ActivationFragment.pendingPhone = phone;

		Intent intent = new Intent(getActivity(), ActivationActivity.class);
		int version = Build.VERSION.SDK_INT;
		startActivity(intent, null);
	}

	/**
	 * A one-button notice whose button is handled by OpenProfileListener; tapping outside also
	 * closes it.
	 */
	public final void showResultDialog(String alertTitle, String message, String actionLabel) {
		int apiVersion = Build.VERSION.SDK_INT;
		ContextThemeWrapper themedContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(themedContext);
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_view_results, null);
		TextView warningTitle = (TextView) dialogView.findViewById(R.id.title);
		TextView warningSummary = (TextView) dialogView.findViewById(R.id.summary);
		TextView actionOk = (TextView) dialogView.findViewById(R.id.action_ok);
		TextView actionCancel = (TextView) dialogView.findViewById(R.id.action_cancel);

		UiHelper.setThreeTexts(message, warningSummary, warningTitle, alertTitle, actionOk, actionLabel);
		actionCancel.setVisibility(View.GONE);
		warningTitle.setTypeface(primaryFont);
		warningSummary.setTypeface(lightFont);
		actionOk.setTypeface(mediumFont);
		actionCancel.setTypeface(mediumFont);
		activationDialog = UiHelper.createLineSpacedDialog(warningSummary, 0.0f, 1.3f, dialogBuilder, dialogView);

		Window window = activationDialog.getWindow();
		WindowManager.LayoutParams wlp = activationDialog.getWindow().getAttributes();
		wlp.gravity = Gravity.CENTER;
		window.setAttributes(wlp);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		activationDialog.setCancelable(true);
		activationDialog.setCanceledOnTouchOutside(true);

		actionOk.setOnClickListener(new OpenProfileListener(this));

		activationDialog.show();
	}

	/**
	 * Setup order matters: app, the configurations and prefs must be set before bindAccessLinks
	 * and bindOpenAccountCard read them. amountFormat must exist before any section or watcher
	 * formats an amount.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new ProgressDialog(getActivity());
		analytics = FirebaseAnalytics.getInstance(getActivity());
		app = (MyApplication) getActivity().getApplication();
		sessionConfig = BankHelper.getHomeCardsConfig(getActivity());
		appConfig = BankHelper.getAppConfig(getActivity());
		startupMessage.setTypeface(primaryFont);
		startupMessage.setText(appConfig.bankMessage);
		versionText.setText("Version 3.7");
		versionText.setTypeface(primaryFont);
		// getArguments() is dereferenced here, so the fragment must be created with an arguments
		// bundle or this throws.
		getArguments().getBoolean("BELOWBANKING");
		getResources().getInteger(R.integer.down_sample_headline_image_width);
		imageWidth = getResources().getInteger(R.integer.down_sample_profile_image_width);
		imageHeight = getResources().getInteger(R.integer.down_sample_profile_image_height);
		// R.string.page_width_deals must hold a float such as "0.4", otherwise parseFloat throws
		// and setup stops here.
		pageWidthRatio = Float.parseFloat(getResources().getString(R.string.page_width_deals));
		Float.parseFloat(getResources().getString(R.string.page_width_billers));
		// The same preferences file name is used by checkFirstTime.
		prefs = getActivity().getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		transferLimits = appConfig.limits;
		prefsEditor.putString(AppConstants.prefLimits, transferLimits);
		prefsEditor.commit();
		termsText = appConfig.tariff;
		prefsEditor.putString(AppConstants.prefNegotiatedFxMessage, termsText);
		prefsEditor.commit();
		showNewIcon = prefs.getBoolean(AppConstants.prefNewIconFlag, true);
		// Built here rather than in a field initializer. Section builders and the watchers format
		// with it, so nothing may draw amounts before this line.
		amountFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
		DecimalFormatSymbols symbols = amountFormat.getDecimalFormatSymbols();
		symbols.setGroupingSeparator(',');
		amountFormat.setDecimalFormatSymbols(symbols);
		loadingLayout.setVisibility(View.VISIBLE);
		animateLogo();
		// Filtered and linked sessions get the same header with no account card. Selected sessions
		// see the account card but no quick-link handlers. All others get handlers and the card,
		// and their email label is set to "Email".
		if (app.getSession().isFiltered) {
			bindAccessLinks();
			bindTopServiceClicks();
			profileHolder.setVisibility(View.VISIBLE);
			openAccountLayout.setVisibility(View.GONE);
		} else if (app.getSession().isLinked) {
			bindAccessLinks();
			bindTopServiceClicks();
			profileHolder.setVisibility(View.VISIBLE);
			openAccountLayout.setVisibility(View.GONE);
		} else if (app.getSession().isSelected) {
			bindAccessLinks();
			profileHolder.setVisibility(View.VISIBLE);
			openAccountLayout.setVisibility(View.VISIBLE);
			bindOpenAccountCard();
		} else {
			bindAccessLinks();
			bindTopServiceClicks();
			openAccountLayout.setVisibility(View.VISIBLE);
			profileHolder.setVisibility(View.VISIBLE);
			emailText.setText("Email");
			bindOpenAccountCard();
		}

		// Must run after sessionConfig is loaded; LocalCacheTask filters cached rates by this
		// list.
		accountNumbers = parseQuickServices();

		// Removing the old watchers first keeps one watcher per field when the view is created
		// again.
		fromAmount.removeTextChangedListener(fromWatcher);
		toAmount.removeTextChangedListener(toWatcher);
		fromWatcher = new FromForexWatcher();
		toWatcher = new ToForexWatcher();
		fromAmount.addTextChangedListener(fromWatcher);
		animateLogo();

		// && binds tighter than ||, so a load starts when any shown section has fewer than two
		// items. For example, showStocks true with an empty stocks list starts LocalCacheTask,
		// which then starts HomeDataTask.
		if (sessionConfig.showHeadlines && pendingNews.size() < 2 && newsItems.size() < 2 ||
				sessionConfig.showStocks && stocks.size() < 2 ||
				sessionConfig.showForex && forexRates.size() < 2) {
			LocalCacheTask cacheTask = new LocalCacheTask();
			int version = Build.VERSION.SDK_INT;
			cacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else if (pendingNews.size() > 2) {
			// When no load is needed, held news is bound. Only the last branch moves pending
			// stocks and forex into place and calls refreshSections; the two news branches bind
			// the news card alone.
			newsItems.clear();
			newsItems.addAll(pendingNews);
			pendingNews.clear();
			newsCard.setVisibility(View.VISIBLE);
			bindNewsCards();
		} else if (newsItems.size() > 2) {
			newsCard.setVisibility(View.VISIBLE);
			bindNewsCards();
		} else {
			if (pendingStocks.size() > 2) {
				stocks.clear();
				stocks.addAll(pendingStocks);
				pendingStocks.clear();
			}
			if (pendingForex.size() > 2) {
				forexRates.clear();
				forexRates.addAll(pendingForex);
				pendingForex.clear();
			}
			refreshSections();
		}
	}

	/**
	 * The "message/rfc822" type limits the chooser to apps that handle email. A failure to start
	 * shows a toast.
	 */
	public final void sendEmail(String address, String subject, String message) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, message);
			intent.setType("message/rfc822");
			startActivity(Intent.createChooser(intent, "Choose an Email client :"), null);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "A problem occurred while trying invoke the email app", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * With singleAction the cancel button is hidden and OK only closes the dialog. Otherwise OK
	 * retries submitOpenAccount, which is how OpenAccountTask's "RETRY" works.
	 */
	public final void showActionDialog(final boolean singleAction, String title, String message, String okLabel, String cancelLabel) {
		int apiVersion = Build.VERSION.SDK_INT;
		ContextThemeWrapper themedContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(themedContext);
		View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_view, null);
		TextView warningTitle = (TextView) dialogView.findViewById(R.id.title);
		TextView warningSummary = (TextView) dialogView.findViewById(R.id.summary);
		TextView actionOk = (TextView) dialogView.findViewById(R.id.action_ok);
		TextView actionCancel = (TextView) dialogView.findViewById(R.id.action_cancel);

		UiHelper.setThreeTexts(message, warningSummary, warningTitle, title, actionOk, okLabel);
		actionCancel.setText(cancelLabel);
		warningTitle.setTypeface(primaryFont);
		warningSummary.setTypeface(lightFont);
		actionOk.setTypeface(mediumFont);
		actionCancel.setTypeface(mediumFont);
		if (singleAction) {
			actionCancel.setVisibility(View.GONE);
		}
		activationDialog = UiHelper.createLineSpacedDialog(warningSummary, 0.0f, 1.3f, dialogBuilder, dialogView);

		Window window = activationDialog.getWindow();
		WindowManager.LayoutParams wlp = activationDialog.getWindow().getAttributes();
		wlp.gravity = Gravity.CENTER;
		window.setAttributes(wlp);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		activationDialog.setCancelable(true);
		activationDialog.setCanceledOnTouchOutside(true);

		actionOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activationDialog.dismiss();
				if (!singleAction) {
					submitOpenAccount();
				}
			}
		});
		actionCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activationDialog.dismiss();
			}
		});
		activationDialog.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 11 is handled, and only a first result of PERMISSION_GRANTED places
		// the call.
		if (requestCode != 11) {
			return;
		}
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			callNumber(appConfig.phone);
		}
	}

	/**
	 * Hands the bill to ActionFragment through its static fields, which must all be set
	 * before the activity starts. bill.account is changed in place: its code becomes the bill's
	 * code, and its amount and billDate are overwritten only when the bill's values are non-zero,
	 * so earlier values survive on the shared object.
	 */
	public final void openUserBill(ListItem bill) {
		ActionFragment.billAccount = bill;
		ActionFragment.selectedBiller = bill.account;
		OfferModel biller = ActionFragment.selectedBiller;
		biller.code = bill.code;
		double amount = bill.rate;
		if (amount != 0.0) {
			biller.roundAmount(amount);
		}
		long billDate = bill.startTime;
		if (billDate != 0L) {
			ActionFragment.selectedBiller.sequence = billDate;
		}
		// A bill with no positive due day sets scheduledDays to -1, whereas the other payment
		// entry points here set 0.
		int dueDay = bill.count;
		if (dueDay > 0) {
			ActionFragment.scheduledDays = dueDay;
		} else {
			ActionFragment.scheduledDays = -1;
		}
		ActionFragment.recipientAccount = bill.code;
		ActionFragment.billReference = "";
		// Saved bills open with AppConstants.savedBillSelection; every other payment entry point
		// in this class uses defaultSelection.
		ActionFragment.serviceCode = AppConstants.savedBillSelection;
		Intent intent = new Intent(getActivity(), BillPaymentActivity.class);
		getActivity().startActivity(intent);
	}

	public void fetchBill(OfferModel biller, String accountNumber) {
		// Runs on AsyncTask's default serial executor, unlike the other tasks here, which use the
		// thread pool.
		new FetchBillTask(biller, accountNumber).execute();
	}

	public final void openBiller(OfferModel biller) {
		ActionFragment.selectedBiller = biller;
		ActionFragment.recipientAccount = biller.code;
		ActionFragment.billReference = "";
		ActionFragment.scheduledDays = 0;
		ActionFragment.serviceCode = AppConstants.defaultSelection;
		Intent intent = new Intent(getActivity(), BillPaymentActivity.class);
		getActivity().startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		UiHelper.logConcatInteger("fragment::::------Req code: ", requestCode, "; Res code: ", resultCode);
	}

	/**
	 * Looks up the amount owed for a biller account and then always opens the payment screen.
	 * Fields carry the outcome from the worker thread to onPostExecute.
	 */
	public class FetchBillTask extends AsyncTask<Integer, Void, Boolean> {
		public int status;
		public String message;
		/**
		 * Created when the task is constructed, so the fragment must be attached at that point.
		 */
		public ProgressDialog progress = new ProgressDialog(getActivity());
		public OfferModel biller;
		public String accountNumber;

		public FetchBillTask(OfferModel biller, String accountNumber) {
			this.biller = biller;
			this.accountNumber = accountNumber;
		}

		@Override
		public Boolean doInBackground(Integer... params) {
			try {
				AesCipher database = new AesCipher(app, true);
				MyApplication application = app;
				String sessionKey = AppUtils.generateTimestampToken(database);
				String phone = app.getSession().phoneNumber;
				// Sends a "BPSFETCH" request for the typed account, with the biller's name, the
				// session's identifiers and its default account number.
				JSONObject response = ApiClient.payBiller(getActivity(), database, app, "BPSFETCH", app.getSession().installationId, app.getSession().subscriberId,
						app.getSession().phoneNumber, app.getSession().defaultAccount.get("accNum"), app.getSession().phoneNumber, accountNumber, "", 0.0, biller.name, 1, 0L,
						phone, 0L, "", sessionKey, "", "", "", 1);
				status = response.getInt("status");
				message = response.getString("message");
				// On any status other than 1, message is replaced with the apology text, which
				// later fails to parse as an amount.
				if (status != 1) {
					message = "Dear customer, we are sorry we could not fetch your bill.\n";
				}
			} catch (Exception e) {
				// Failures set status 4 and a generic message, with a hint about the connection
				// when the device reports no network.
				status = 4;
				message = "An error occurred.";
				UiHelper.logConcatException(">>>>>>>>>>>>>>>>ERROR>>>", e);
				if (!AppUtils.isNetworkConnected(getActivity())) {
					message = "An error occurred. Kindly check your internet connection";
				}
			}
			// The result is always null; the outcome travels in status and message.
			return null;
		}

		@Override
		public void onPostExecute(Boolean result) {
			try {
				if (progress.isShowing()) {
					progress.dismiss();
				}
				ActionFragment.selectedBiller = biller;
				ActionFragment.recipientAccount = accountNumber;
				ActionFragment.billReference = "";
				ActionFragment.scheduledDays = 0;
				ActionFragment.serviceCode = AppConstants.defaultSelection;
				biller.code = accountNumber;
				// The message is read as the amount due. "1250.5" gives 1250.5, while the apology
				// or error text fails to parse and leaves 0.0. The payment screen opens in every
				// case.
				double amount = 0.0;
				try {
					amount = Double.parseDouble(message);
				} catch (Exception e) {
				}
				biller.roundAmount(amount);
				Intent intent = new Intent(getActivity(), BillPaymentActivity.class);
				getActivity().startActivity(intent);
			} catch (Exception e) {
			}
		}

		@Override
		public void onPreExecute() {
			progress.setMessage("Fetching Bill...");
			progress.show();
		}
	}

	/**
	 * Registers the customer with the session phone and country code. A status of 1 stores
	 * selectedFirst as the account state so that the card moves on to activation.
	 */
	public class OpenAccountTask extends AsyncTask<String, Void, Boolean> {
		public int status;
		public String message;
		/**
		 * Created at construction time, which needs an attached fragment, like FetchBillTask's
		 * dialog.
		 */
		public ProgressDialog progress = new ProgressDialog(getActivity());

		@Override
		public Boolean doInBackground(String... params) {
			try {
				String deviceId = InstallationId.getInstallationId(getActivity());
				String deviceInfo = AppUtils.getSubscriberIdentifier(getActivity(), app);
				FragmentActivity activity = getActivity();
				AesCipher database = new AesCipher(app, true);
				MyApplication application = app;
				String phone = app.getSession().phoneNumber;
				String phone2 = app.getSession().phoneNumber;
				String phone3 = app.getSession().phoneNumber;
				JSONObject response = ApiClient.registerCustomer(activity, database, application, deviceId, deviceInfo, phone, phone2,
						app.getSession().countryCode);
				// If the call or parsing throws, status stays 0, so onPostExecute takes the retry
				// path with the generic message.
				status = response.getInt("status");
				message = response.getString("message");
				if (status == 1) {
					saveAccountStatus(HomeFragment.this, AppConstants.selectedFirst);
				}
			} catch (IOException | JSONException e) {
				message = "An error occurred during processing of your request";
			} catch (Exception e) {
				message = "An error occurred during processing of your request";
			}
			return null;
		}

		@Override
		public void onPostExecute(Boolean result) {
			try {
				progress.dismiss();
				// On success the card is rebound, so it re-reads the new state and shows "Activate
				// App", and the activation dialog follows. Any other status offers "RETRY" or
				// "SKIP FOR NOW".
				if (status == 1) {
					bindOpenAccountCard(HomeFragment.this);
					showActivationDialog(app.getSession().phoneNumber, "Success", message);
				} else {
					showActionDialog(HomeFragment.this, false, "Oops", message, "RETRY", "SKIP FOR NOW");
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progress.setMessage("Processing...");
			progress.show();
		}
	}

	/**
	 * Pages the static deals list, one DealFragment per item, which receives its index as
	 * "DEALPOSITION".
	 */
	public class DealsPagerAdapter extends FragmentPagerAdapter {

		public DealsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return deals.size();
		}

		/**
		 * Returns pageWidthRatio, loaded from R.string.page_width_deals in onActivityCreated and 0.4 until
		 * then. The offers adapter returns 1f instead.
		 */
		@Override
		public float getPageWidth(int position) {
			return pageWidthRatio;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new DealFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("DEALPOSITION", position);
			fragment.setArguments(bundle);
			return fragment;
		}
	}

	public class OffersPagerAdapter extends FragmentPagerAdapter {

		public OffersPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return offers.size();
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new OfferBannerFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("OFFERPOSITION", position);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public float getPageWidth(int position) {
			return 1f;
		}
	}

	/**
	 * Row views cached in a tag so that recycled rows skip their findViewById calls.
	 */
	public class ForexItemHolder {
		public ImageView icon;
		public TextView code;
		public TextView name;
	}

	/**
	 * Lists currencies for the picker. It keeps the list it is given, not a copy, so changes to
	 * allForexRates appear at the next redraw.
	 */
	public class ForexAdapter extends BaseAdapter {
		public List<Currency> items = new ArrayList<>();
		public Context context;

		public ForexAdapter(Context context, List<Currency> entryItems) {
			this.context = context;
			this.items = entryItems;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);

			final Currency rate = items.get(position);
			ForexItemHolder view;
			// A fresh row is inflated and tagged only when there is no view to reuse; otherwise
			// the cached holder is read back from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.spinner_forex_item, parent, false);
				view = new ForexItemHolder();

				view.icon = (ImageView) convertView.findViewById(R.id.forex_item_image);
				view.code = (TextView) convertView.findViewById(R.id.currency_code);
				view.name = (TextView) convertView.findViewById(R.id.currency_name);

				convertView.setTag(view);
			} else {
				view = (ForexItemHolder) convertView.getTag();
			}

			view.code.setTypeface(primaryFont);
			view.name.setTypeface(lightFont);

			view.code.setText(rate.code);
			view.name.setText(rate.label);
			view.icon.setImageResource(rate.getIconResource());

			// A new listener is set on every bind and captures this position's currency, so a
			// recycled row selects the currency it now shows. The amounts are not recomputed until
			// the next edit.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						selectedForex = rate;
						bindProfileHeader();
						forexPickerDialog.dismiss();
					} catch (Exception e) {
					}
				}
			});
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	/**
	 * Fetches fresh home data on a worker thread into its own lists, then copies them into the
	 * fragment on the main thread and redraws. Static bills, offersHeader, mortgageListings and
	 * the security fields are written directly from the worker thread.
	 */
	public class HomeDataTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * These shadow the fragment's lists of the same names, so fetched rates, stocks, offers and
		 * deals are built separately. onPostExecute copies them over on the main thread.
		 */
		public ArrayList<ContentSettings> offers = new ArrayList<>();
		public ArrayList<DealModel> deals = new ArrayList<>();
		public ArrayList<Currency> forexRates = new ArrayList<>();
		public ArrayList<Currency> allForexRates = new ArrayList<>();
		public ArrayList<Merchant> stocks = new ArrayList<>();

		@Override
		public Boolean doInBackground(String... params) {
			double latitude;
			double longitude;
			// Without a known location, a fixed default point is used for the request and the
			// property search.
			if (userLocation != null) {
				latitude = userLocation.latitude;
				longitude = userLocation.longitude;
			} else {
				latitude = 0.4;
				longitude = 37.85;
			}
			try {
				// Must come before the request, which sends the label this sets.
				checkFirstTime();
				String tag = "::: " + getAccountStatusLabel(HomeFragment.this);
				JSONObject jsonString = ServiceRequests.loadInitialAppData(getActivity(), app, deviceToken, latitude, longitude,
						sessionConfig, getAccountStatusLabel(HomeFragment.this));
				// Any status other than 1 returns before any shared state changes. onPostExecute
				// still runs, so bills stay as onPreExecute cleared them and the offers and deals
				// already shown are kept.
				if (jsonString.getInt("status") != 1) {
					return null;
				}
				String message = jsonString.getString("message");
				// sqk and forcesecquesupdate are optional; a missing key keeps the earlier value,
				// initially "" or 0.
				if (jsonString.has("sqk")) {
					securityQuestionState = jsonString.getString("sqk");
				}
				if (jsonString.has("forcesecquesupdate")) {
					forceSecurityUpdate = jsonString.getInt("forcesecquesupdate");
				}
				// psk must be an integer string: "1" stores true and any other number false. A
				// non-numeric value throws NumberFormatException, which the last catch turns into
				// an early return. This put is committed with PS_OFFERS below.
				if (jsonString.has("psk")) {
					boolean pesalinkRegistered = Integer.parseInt(jsonString.getString("psk")) == 1;
					prefsEditor.putBoolean("PS_USER_PESALINK_REGISTERED", pesalinkRegistered);
				}
				// The message carries its sections separated by "^^".
				String[] sections = message.split("\\^\\^");
				// Fewer than three sections throws ArrayIndexOutOfBoundsException, caught by the
				// last catch, so bills and unpaidBills stay as onPreExecute left them. With
				// "p^^a^^c^^b" there are four sections, so bills is refilled and unpaidBills stays
				// empty.
				String profile = sections[0];
				String adData = sections[1];
				String configData = sections[2];
				if (sections.length > 3) {
					String billItems = sections[3];
					bills.clear();
					bills.addAll(AppUtils.parse_UtilityBills(billItems));
				}
				if (sections.length > 4) {
					String unpaidBillItems = sections[4];
					unpaidBills.clear();
					unpaidBills.addAll(AppUtils.parse_mBillers(unpaidBillItems));
				}
				String portfolio = "";
				// The sixth section is optional and is saved as "" when missing.
				String configSettings = sections.length > 5 ? sections[5] : "";
				BankHelper.parseAppConfig(profile);
				AppUtils.saveAppConfigs(prefsEditor, profile, adData, configData, configSettings);
				String offerItems = jsonString.getString("offers");
				// The fetched offers take the place of the static list's in onPostExecute, so a
				// pager already laid out keeps its count when another load ends later.
				offers.addAll(AppUtils.parse_News(offerItems));
				prefsEditor.putString("PS_OFFERS", offerItems);
				prefsEditor.commit();

				// A missing offers_header keeps the previous header.
				try {
					offersHeader = jsonString.getString("offers_header");
				} catch (Exception e) {
				}

				String dealItems = jsonString.getString("deals");
				deals.addAll(AppUtils.parse_statement(dealItems));
				JSONArray miniCardsArray = jsonString.getJSONArray("forex");
				// myForex picks which rates reach the home card, just as in LocalCacheTask.
				ArrayList<String> quickServices = parseQuickServices();
				for (int i = 0; i < miniCardsArray.length(); i++) {
					JSONObject object = miniCardsArray.getJSONObject(i);
					long a = object.getLong("1");
					String b = object.getString("2").trim();
					String c = object.getString("3");
					double d = object.getDouble("4");
					double e = object.getDouble("5");
					String g = object.getString("6");
					Currency currency = new Currency(a, b, c, d, e, g);
					// With no configured codes, only EUR, USD and GBP reach the home card. With
					// "USD, JPY", the USD and JPY rows are added and EUR is left out.
					if (quickServices.isEmpty()) {
						if (currency.code.equals("EUR") || currency.code.equals("USD") || currency.code.equals("GBP")) {
							forexRates.add(currency);
						}
					} else if (quickServices.contains(currency.code)) {
						forexRates.add(currency);
					}
					// The picker list always takes only these three codes, whatever is configured.
					// In the "USD, JPY" example, JPY appears on the card but not in the picker.
					if (currency.code.equals("EUR") || currency.code.equals("USD") || currency.code.equals("GBP")) {
						allForexRates.add(currency);
					}
				}

				JSONArray stockItems = jsonString.getJSONArray("stocks");
				if (jsonString.has("stockportfolio")) {
					portfolio = jsonString.getString("stockportfolio");
				}
				// Reset before stocks are parsed. Within this class only LocalCacheTask sets it
				// true, so after this load the stocks card shows per-item fee values.
				hasStockPortfolio = false;
				for (int i = 0; i < stockItems.length(); i++) {
					JSONObject object = stockItems.getJSONObject(i);
					long a = object.getLong("1");
					String b = object.getString("2");
					String c = object.getString("3");
					double d = object.getDouble("4");
					double e = object.getDouble("5");
					double f = object.getDouble("6");
					String g = object.getString("7");
					Merchant offer = new Merchant(a, b, c, d, e, f, g);
					stocks.add(offer);
				}
				// Runs the property loader synchronously on this worker thread and replaces the
				// fragment's list.
				mortgageListings = new ArrayList<>(new DestinationLoader(getActivity(), 1, latitude, longitude, "").loadInBackground());
				// Saves the raw stock and forex arrays, with the portfolio string ("" unless the
				// response had stockportfolio), so the next LocalCacheTask can redraw from
				// preferences.
				AppUtils.saveHomeCardsStocks(prefsEditor, portfolio, stockItems.toString(), miniCardsArray.toString());
				return null;
			} catch (IOException e) {
				return null;
			} catch (JSONException e) {
				UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
				return null;
			} catch (Exception e) {
				UiHelper.logConcatException("APP>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
				return null;
			}
		}

		@Override
		public void onPostExecute(Boolean param) {
			// Runs even after an early return or a failed fetch. Lists left empty keep what the
			// cache load drew, and news is rebound only if newsItems already holds more than two
			// items.
			try {
				// Reaches the static background view on HomeActivity and also casts the host
				// activity, so the host must be a HomeActivity; otherwise the exception skips the
				// rest of this method.
				HomeActivity.backgroundImage.setVisibility(View.VISIBLE);
				configureBillsSection(HomeFragment.this);
				((HomeActivity) getActivity()).setToolbarVisible(true);
				// Flags left by SplashActivity are cleared as they are acted on, so the bill or
				// loan screen opens only once.
				if (SplashActivity.payBillFlag == 1) {
					SplashActivity.payBillFlag = 0;
					openBillers();
				}
				if (SplashActivity.loansFlag == 1) {
					SplashActivity.loansFlag = 0;
					Intent intent = new Intent(getActivity(), HFCLoanProfileActivity.class);
					HomeFragment.this.startActivity(intent, null);
				}
				// Property cards need at least three listings, because bindMortgageCards reads the
				// first three.
				if (mortgageListings.size() > 2) {
					mortgageCard.setVisibility(View.VISIBLE);
					bindMortgageCards();
				}
				if (newsItems.size() > 2) {
					newsCard.setVisibility(View.VISIBLE);
					bindNewsCards();
				}
				// Only non-empty fetched lists replace the fragment's, so a failed fetch keeps the
				// cached stocks and rates, and refreshSections then redraws.
				if (!stocks.isEmpty()) {
					HomeFragment.this.stocks.clear();
					HomeFragment.this.stocks.addAll(stocks);
				}
				if (!forexRates.isEmpty()) {
					HomeFragment.this.forexRates.clear();
					HomeFragment.this.forexRates.addAll(forexRates);
				}
				if (!allForexRates.isEmpty()) {
					HomeFragment.this.allForexRates.clear();
					HomeFragment.this.allForexRates.addAll(allForexRates);
				}
				// Redraws stocks and forex from the lists just copied.
				refreshSections(HomeFragment.this);

				if (!offers.isEmpty()) {
					HomeFragment.offers.clear();
					HomeFragment.offers.addAll(offers);
					initOffersPager(HomeFragment.this);
					getPromoBannerLayout(HomeFragment.this).setVisibility(View.VISIBLE);
				} else {
					getPromoBannerLayout(HomeFragment.this).setVisibility(View.GONE);
				}
				if (!deals.isEmpty()) {
					HomeFragment.deals.clear();
					HomeFragment.deals.addAll(deals);
					initDealsPager(HomeFragment.this);
					getDealsBannerLayout(HomeFragment.this).setVisibility(View.GONE);
				} else {
					getDealsBannerLayout(HomeFragment.this).setVisibility(View.GONE);
				}

				// Shown only when the server reports no security question ("0") and requires an
				// update (1).
				if (securityQuestionState.equals("0") && forceSecurityUpdate == 1) {
					showResultDialog("Set Security Question",
							"Dear customer you have  not set a security question to help you do a self-pin reset. Kindly contact us on  +000 000 000 000 or DM @bankhelpdesk on Twitter, FB, Instagram or LinkedIn for  assistance.",
							"PROCEED");
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onPreExecute() {
			// This runs on the main thread before doInBackground. It clears the lists that the
			// background step appends to.
			loadingLayout.setVisibility(View.VISIBLE);
			profileImage.setVisibility(View.GONE);
			offers.clear();
			deals.clear();
			bills.clear();
			unpaidBills.clear();
		}
	}

	/**
	 * Fills stocks and forex from the last saved response so the cards can show before the network
	 * load. It always starts HomeDataTask when it finishes.
	 */
	public class LocalCacheTask extends AsyncTask<String, Void, Boolean> {

		@Override
		public Boolean doInBackground(String... params) {
			try {
				// Missing keys read as "", which skips that part.
				String stockItems = prefs.getString("PS_HOME_CARDS_STOCKS", "");
				String foreItems = prefs.getString("PS_HOME_CARDS_FOREX", "");
				String stockportfolio = prefs.getString("PS_HOME_CARDS_STOCK_PORTFOLIO", "");
				hasStockPortfolio = false;

				// A saved portfolio string wins over the plain stock list and marks the user as a
				// portfolio holder for buildStocksSection.
				if (!stockportfolio.equals("")) {
					hasStockPortfolio = true;
					stocks.addAll(AppUtils.parseOtherPortfolio(stockportfolio, false));
				} else if (!stockItems.equals("")) {
					JSONArray itemArray = new JSONArray(stockItems);
					for (int i = 0; i < itemArray.length(); i++) {
						JSONObject object = itemArray.getJSONObject(i);
						long a = object.getLong("1");
						String b = object.getString("2");
						String c = object.getString("3");
						double d = object.getDouble("4");
						double e = object.getDouble("5");
						double f = object.getDouble("6");
						String g = object.getString("7");

						Merchant offer = new Merchant(a, b, c, d, e, f, g);
						stocks.add(offer);
					}
				}
				// Each cached rate goes into allForexRates, not only EUR, USD and GBP as in
				// HomeDataTask. The home card is filtered by the configured codes, with the same
				// three-code default when none are set.
				if (!foreItems.equals("")) {
					JSONArray itemArray = new JSONArray(foreItems);
					for (int j = 0; j < itemArray.length(); j++) {
						JSONObject object = itemArray.getJSONObject(j);
						long a = object.getLong("1");
						String b = object.getString("2").trim();
						String c = object.getString("3");
						double d = object.getDouble("4");
						double e = object.getDouble("5");
						String g = object.getString("6");
						Currency currency = new Currency(a, b, c, d, e, g);

						if (getAccountNumbers(HomeFragment.this).isEmpty()) {
							if (currency.code.equals("EUR") || currency.code.equals("USD") || currency.code.equals("GBP")) {
								forexRates.add(currency);
							}
						} else if (getAccountNumbers(HomeFragment.this).contains(currency.code)) {
							forexRates.add(currency);
						}

						// onPreExecute does not clear allForexRates, so cached rows are added to
						// whatever it holds. HomeDataTask later replaces it only when its own
						// picker list is not empty.
						allForexRates.add(currency);
					}
				}

			} catch (JSONException error) {
			}
			return null;
		}

		@Override
		public void onPostExecute(Boolean result) {
			// Draws the cached data first, then starts the network load on the thread pool.
			refreshSections(HomeFragment.this);
			HomeDataTask dataTask = new HomeDataTask();
			int version = Build.VERSION.SDK_INT;
			dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		@Override
		public void onPreExecute() {
			// Clears the lists on the main thread before doInBackground appends to them.
			stocks.clear();
			forexRates.clear();
		}
	}

	/**
	 * Converts from the "to" amount back to the "from" amount by dividing by selectedForex.limit.
	 * With limit 110, typing 2200 writes "20".
	 */
	public class ToForexWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Both watchers are removed before setText and added back afterwards. Otherwise
			// writing into the other field would fire its watcher, which would write back here in
			// a loop.
			fromAmount.removeTextChangedListener(fromWatcher);
			toAmount.removeTextChangedListener(toWatcher);
			String amount = toAmount.getText().toString();
			if (!amount.equals("")) {
				if (selectedForex != null) {
					try {
						// Text that does not parse, such as "12.3.4", throws
						// NumberFormatException, which leaves the other field unchanged; an empty
						// field is skipped.
						double rate = selectedForex.limit;
						double value = Double.parseDouble(amount) / rate;
						fromAmount.setText(UiHelper.newBuilder("").append(amountFormat.format(value)).toString());
					} catch (NumberFormatException e) {
					}
				}
			}
			fromAmount.addTextChangedListener(fromWatcher);
			toAmount.addTextChangedListener(toWatcher);
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
	}

	/**
	 * Converts from the "from" amount by multiplying by selectedForex.rate and writes the
	 * formatted result. With rate 105.5, typing 10 writes "1,055".
	 */
	public class FromForexWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Detaches both watchers while writing, for the same reason as in ToForexWatcher. The
			// re-adds at the end also attach the "to" watcher the first time this runs.
			toAmount.removeTextChangedListener(toWatcher);
			fromAmount.removeTextChangedListener(fromWatcher);
			String amount = fromAmount.getText().toString();
			if (!amount.equals("")) {
				if (selectedForex != null) {
					try {
						double rate = selectedForex.rate;
						double value = Double.parseDouble(amount) * rate;
						toAmount.setText(UiHelper.newBuilder("").append(amountFormat.format(value)).toString());
						Bundle bundle = new Bundle();
						bundle.putString("from_currency", selectedForex.code);
						bundle.putString("to_currency", AppUtils.getCurrencyCode(app));
						// Logs a convert_forex event on every edit that parses, with the selected
						// code and the app's own currency code.
						analytics.logEvent("convert_forex", bundle);
					} catch (NumberFormatException e) {
					}
				}
			}
			toAmount.addTextChangedListener(toWatcher);
			fromAmount.addTextChangedListener(fromWatcher);
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
	}
}
