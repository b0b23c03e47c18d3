/*
 * Lets the user choose which home-page cards show, saving each choice to shared preferences as
 * soon as it is made. onCreate loads a HomeCardsConfig from BankHelper, finds the views, draws
 * them through refreshCards and wires each row and checkbox. Each toggle copies the checkbox state
 * into settings and calls saveCardPrefs, which commits every card flag together. Turning stocks or
 * forex on also shows the forex calculator row and opens the matching picker. When a sub-screen
 * such as the headlines one sets the static needsRefresh, onResume reloads the config and redraws;
 * Back and the up arrow both restart HomeActivity as a fresh task.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.bank.helper.BankHelper;

import app.ui.HomeCardsConfig;

import java.util.ArrayList;

/**
 * Screen where the user picks which info cards appear on the home page. Every toggle is written
 * straight to the "lukalaKOCELAHFMeBankPrefs" file, so there is no separate save step and leaving by any
 * route keeps what was set.
 */
public class PersonalizeActivity extends AppCompatActivity {

    /**
     * The application object, read here only for the session country code that decides which rows
     * are hidden.
     */
    public MyApplication app;
    public SharedPreferences prefs;
    /**
     * One editor is made in onCreate and reused for every write, including the background write in
     * MarkOpenedTask; each write ends with commit, which writes synchronously.
     */
    public SharedPreferences.Editor prefsEditor;
    /**
     * In-memory copy of the card choices: listeners change its fields first and saveCardPrefs then
     * persists them, so it must be loaded before any listener can fire.
     */
    public HomeCardsConfig settings;
    /**
     * Shared across screens because it is static: PersonalizeHeadlinesActivity.saveHeadlines sets
     * it, and onResume clears it and reloads settings.
     */
    public static boolean needsRefresh;

    /**
     * Recomputed in refreshCards: selectedCardCount is the number of comma-separated stock ids and
     * selectedSectionCount the number of forex ids, with 0 meaning none chosen.
     */
    public int selectedCardCount = 0;
    public int selectedSectionCount = 0;

    public Typeface lightFont, regularFont;

    public TextView card1Name, card2Name, card3Name, card4Name, offersName, dealsName, notificationsName, card1Number, card2Number, card3Number, card4Number, offersNumber, summaryLabel, cardsSectionLabel, notificationsSectionLabel;
    public RelativeLayout card1Holder, card2Holder, card3Holder, card4Holder, dealsHolder, offersHolder, notificationsHolder;
    public CheckBox card1Check, card2Check, card3Check, card4Check, offersCheck, dealsCheck, notificationsCheck;
    public TextView card2Separator, card4Separator, offersSeparator, notificationsSeparator;

    static {
        new ArrayList<>();
        new ArrayList<>();
    }

    // Action Bar
    public ActionBar actionBar;

    /**
     * Gives outside code the same editor this screen writes with, so values put through it are
     * saved by the next commit on that editor.
     */
    public static SharedPreferences.Editor getPrefsEditor(PersonalizeActivity activity) {
        return activity.prefsEditor;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Colouring the status bar needs API 21; older devices keep the default bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.client_default_color_darker));
        }

        setContentView(R.layout.customize_cards_activity);

        app = (MyApplication) getApplication();

        // Loaded before refreshCards and the listeners, all of which read or write this object.
        settings = BankHelper.getHomeCardsConfig(PersonalizeActivity.this);

        prefs = this.getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Toolbar
        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Action bar
        actionBar = getSupportActionBar();

        // Shows the up arrow; a press on it arrives in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Personalize");

        lightFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        regularFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface mediumFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");

        // Refs
        summaryLabel = findViewById(R.id.summary);
        cardsSectionLabel = findViewById(R.id.section_name_cards);
        notificationsSectionLabel = findViewById(R.id.section_name_notifications);

        card1Name = findViewById(R.id.card_name_1);
        card2Name = findViewById(R.id.card_name_2);
        card3Name = findViewById(R.id.card_name_3);
        card4Name = findViewById(R.id.card_name_4);

        offersName = findViewById(R.id.card_name_offers);
        dealsName = findViewById(R.id.card_name_deals);

        card1Number = findViewById(R.id.card_number_1);
        card2Number = findViewById(R.id.card_number_2);
        card3Number = findViewById(R.id.card_number_3);
        card4Number = findViewById(R.id.card_number_4);

        offersNumber = findViewById(R.id.card_number_offers);
        TextView dealsNumber = findViewById(R.id.card_number_deals);

        notificationsName = findViewById(R.id.notifications_name_1);
        TextView notificationsNumber1 = findViewById(R.id.separator_card_1);
        card2Separator = findViewById(R.id.separator_card_2);
        TextView card3Separator = findViewById(R.id.separator_card_3);
        card4Separator = findViewById(R.id.separator_card_4);
        offersSeparator = findViewById(R.id.separator_card_offers);
        TextView dealsSeparator = findViewById(R.id.separator_card_deals);
        notificationsSeparator = findViewById(R.id.separator_notifications_1);

        card1Check = findViewById(R.id.checkbox_card_1);
        card2Check = findViewById(R.id.checkbox_card_2);
        card3Check = findViewById(R.id.checkbox_card_3);
        card4Check = findViewById(R.id.checkbox_card_4);

        offersCheck = findViewById(R.id.checkbox_card_offers);
        dealsCheck = findViewById(R.id.checkbox_card_deals);
        notificationsCheck = findViewById(R.id.checkbox_notifications_1);

        card1Holder = findViewById(R.id.card_holder_1);
        card2Holder = findViewById(R.id.card_holder_2);
        card3Holder = findViewById(R.id.card_holder_3);
        card4Holder = findViewById(R.id.card_holder_4);
        offersHolder = findViewById(R.id.card_holder_offers);
        dealsHolder = findViewById(R.id.card_holder_deals);
        notificationsHolder = findViewById(R.id.notifications_holder_1);

        summaryLabel.setText("Please select preferred Home page info cards");
        // The summary text is set, but the label stays hidden.
        summaryLabel.setVisibility(View.GONE);

        // Fonts
        summaryLabel.setTypeface(regularFont);
        cardsSectionLabel.setTypeface(regularFont);
        notificationsSectionLabel.setTypeface(regularFont);

        card1Name.setTypeface(regularFont);
        card2Name.setTypeface(regularFont);
        card3Name.setTypeface(regularFont);
        card4Name.setTypeface(regularFont);
        dealsName.setTypeface(regularFont);
        offersName.setTypeface(regularFont);
        notificationsName.setTypeface(regularFont);

        card1Number.setTypeface(lightFont);
        card2Number.setTypeface(lightFont);
        card3Number.setTypeface(lightFont);
        card4Number.setTypeface(lightFont);
        offersNumber.setTypeface(lightFont);

        // Fills names, counts, checkbox states and country-based row visibility from settings
        // before the user can interact.
        refreshCards();

        // Listeners
        card2Holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStocksSettings();
            }
        });

        card3Holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onForexChecked(PersonalizeActivity.this);
            }
        });

        // Row taps flip the checkbox by hand and then save. A CheckBox has already flipped itself
        // when its own click listener runs, so the checkbox handlers only read the new state.
        card1Holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                card1Check.setChecked(!(card1Check.isChecked()));
                settings.showMap = card1Check.isChecked();
                saveCardPrefs();
            }
        });

        card1Check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.showMap = card1Check.isChecked();
                saveCardPrefs();
            }
        });

        // Turning stocks on shows the calculator row and opens the stock picker, and turning it
        // off hides that row. The row follows whichever of stocks or forex was toggled last.
        card2Check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.showStocks = card2Check.isChecked();
                saveCardPrefs();

                if (card2Check.isChecked()) {
                    setCard4Visible(true);
                    openStocksSettings();
                } else {
                    setCard4Visible(false);
                }
            }
        });

        // Delegates to onForexChecked, which reads the state the checkbox already holds after the
        // click.
        card3Check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onForexChecked(PersonalizeActivity.this);
            }
        });

        // This is the handler the forex row keeps, since it is set after the earlier one on
        // card3Holder. It flips the box itself and then repeats the steps of onForexChecked
        // inline.
        card3Holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                card3Check.setChecked(!(card3Check.isChecked()));
                settings.showForex = card3Check.isChecked();
                saveCardPrefs();

                if (card3Check.isChecked()) {
                    setCard4Visible(true);
                    openForexSettings();
                } else {
                    setCard4Visible(false);
                }
            }
        });

        card4Holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                card4Check.setChecked(!(card4Check.isChecked()));
                settings.showForexCalc = card4Check.isChecked();
                saveCardPrefs();
            }
        });

        card4Check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.showForexCalc = card4Check.isChecked();
                saveCardPrefs();
            }
        });

        offersHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offersCheck.setChecked(!(offersCheck.isChecked()));
                settings.showOffers = offersCheck.isChecked();
                saveCardPrefs();
            }
        });

        offersCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.showOffers = offersCheck.isChecked();
                saveCardPrefs();
            }
        });

        dealsHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealsCheck.setChecked(!(dealsCheck.isChecked()));
                settings.showDeals = dealsCheck.isChecked();
                saveCardPrefs();
            }
        });

        dealsCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.showDeals = dealsCheck.isChecked();
                saveCardPrefs();
            }
        });

        // The offer-notification choice is not part of HomeCardsConfig, so it goes straight to its
        // own key rather than through saveCardPrefs.
        notificationsHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationsCheck.setChecked(!(notificationsCheck.isChecked()));
                prefsEditor.putBoolean("PS_OFFER_NOTIFICATIONS_ON", notificationsCheck.isChecked());
                prefsEditor.commit();
            }
        });

        notificationsCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefsEditor.putBoolean("PS_OFFER_NOTIFICATIONS_ON", notificationsCheck.isChecked());
                prefsEditor.commit();
            }
        });

        {
            // Mark that user has opened customize cards
            MarkOpenedTask task = new MarkOpenedTask();
            // Runs on a background thread, so the synchronous commit of the opened flag does not
            // block the UI thread.
            task.execute();
        }
    }

    @Override
    public void onBackPressed() {
        // Back also goes through goHome, so it rebuilds the home task instead of returning to the
        // previous screen.
        goHome();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A sub-screen set this after changing stored selections. Reloading from BankHelper picks
        // up the new comma lists so the row counts are redrawn, and clearing the flag first means
        // one reload per change.
        if (needsRefresh) {
            needsRefresh = false;
            settings = BankHelper.getHomeCardsConfig(PersonalizeActivity.this);
            refreshCards();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                goHome();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Rebuilds every label, count, checkbox and row visibility from settings and prefs, so it can
     * run again after settings is reloaded. Counts come from splitting the stored comma lists: a
     * myStocks of "3,7,12" gives 3 and the stocks row shows "[ 3 ]", while an empty string skips
     * the split and shows "[ + ]". The emptiness test matters because splitting "" yields one
     * empty element, which would count as 1. The lists must be non-null because equals is called
     * on them.
     */
    public final void refreshCards() {
        selectedCardCount = 0;
        selectedSectionCount = 0;

        if (!settings.myStocks.equals("")) {
            String[] idStrings = settings.myStocks.split(",");

            if (idStrings != null) {
                selectedCardCount = idStrings.length;
            }
        }

        if (!settings.myForex.equals("")) {
            String[] idStrings = settings.myForex.split(",");

            if (idStrings != null) {
                selectedSectionCount = idStrings.length;
            }
        }

        if (!settings.myHeadlines.equals("")) {
            int selectedHeadlineCount = 0;
            String[] idStrings = settings.myHeadlines.split(",");

            if (idStrings != null) {
                selectedHeadlineCount = idStrings.length;
            }
        }

        if (selectedCardCount != 0) {
            card2Number.setText("[ " + String.valueOf(selectedCardCount) + " ]");
        } else {
            card2Number.setText("[ + ]");
        }

        if (selectedSectionCount != 0) {
            card3Number.setText("[ " + String.valueOf(selectedSectionCount) + " ]");
        } else {
            card3Number.setText("[ + ]");
        }

        card1Name.setText("Map");
        card2Name.setText("Stocks");
        card3Name.setText("Forex");
        card4Name.setText("Forex calculator");

        dealsName.setText("Deals");
        offersName.setText("Offers");
        notificationsName.setText("Receive offers");

        card1Check.setChecked(settings.showMap);
        card2Check.setChecked(settings.showStocks);
        card3Check.setChecked(settings.showForex);
        card4Check.setChecked(settings.showForexCalc);

        offersCheck.setChecked(settings.showOffers);
        dealsCheck.setChecked(settings.showDeals);

        // A missing key counts as on, so offers are received until the user turns them off.
        notificationsCheck.setChecked(prefs.getBoolean("PS_OFFER_NOTIFICATIONS_ON", true));

        // For the four listed country codes, the stocks, calculator, offers and notification rows
        // and their separators are hidden. Any other code shows them all, which also brings back a
        // calculator row that setCard4Visible had hidden.
        if (app.getSession().countryCode.equals("250") || app.getSession().countryCode.equals("256") || app.getSession().countryCode.equals("255") || app.getSession().countryCode.equals("257")) {
            // Hide non-applicable stuff
            card2Holder.setVisibility(View.GONE);
            card4Holder.setVisibility(View.GONE);
            offersHolder.setVisibility(View.GONE);
            notificationsHolder.setVisibility(View.GONE);
            card2Separator.setVisibility(View.GONE);
            card4Separator.setVisibility(View.GONE);
            offersSeparator.setVisibility(View.GONE);
            notificationsSeparator.setVisibility(View.GONE);
        } else {
            card2Holder.setVisibility(View.VISIBLE);
            card4Holder.setVisibility(View.VISIBLE);
            offersHolder.setVisibility(View.VISIBLE);
            notificationsHolder.setVisibility(View.VISIBLE);

            card2Separator.setVisibility(View.VISIBLE);
            card4Separator.setVisibility(View.VISIBLE);
            offersSeparator.setVisibility(View.VISIBLE);
            notificationsSeparator.setVisibility(View.VISIBLE);
        }
    }

    public final void onIdle() {

    }

    /**
     * Writes the opened flag with the shared editor off the UI thread; onCreate starts one per
     * creation of the screen.
     */
    public class MarkOpenedTask extends AsyncTask<String, Integer, String> {

        @Override
        public String doInBackground(String... urls) {
            prefsEditor.putBoolean("PS_USER_HAS_OPENED_CUSTOMIZE_CARDS", true);
            prefsEditor.commit();
            return null;
        }
    }

    /**
     * Writes all nine card flags in one commit, including the headlines, mortgage and showHfStock
     * flags that this screen never edits. Those three are rewritten with the values loaded from
     * BankHelper each time any toggle saves.
     */
    public final void saveCardPrefs() {
        prefsEditor.putBoolean("PS_HOME_CARDS_SHOW_STOCKS", settings.showStocks);
        prefsEditor.putBoolean("PS_HOME_CARDS_SHOW_FOREX", settings.showForex);
        prefsEditor.putBoolean("PS_HOME_CARDS_SHOW_FOREXCALC", settings.showForexCalc);
        prefsEditor.putBoolean("PS_HOME_CARDS_SHOW_MAP", settings.showMap);
        prefsEditor.putBoolean("PS_HOME_CARDS_SHOW_HEADLINES", settings.showHeadlines);
        prefsEditor.putBoolean("PS_HOME_CARDS_SHOW_MORTGAGE", settings.showMortgage);
        prefsEditor.putBoolean("PS_HOME_CARDS_SHOW_HF_STOCK", settings.showHfStock);
        prefsEditor.putBoolean("PS_HOME_CARDS_SHOW_OFFERS", settings.showOffers);
        prefsEditor.putBoolean("PS_HOME_CARDS_SHOW_DEALS", settings.showDeals);
        prefsEditor.commit();
    }

    /**
     * Static, so the anonymous listeners pass the activity in. Copies the forex checkbox into
     * settings and saves; if forex is now on it shows the calculator row and opens the forex
     * picker, otherwise it hides the row.
     */
    public static void onForexChecked(PersonalizeActivity activity) {
        activity.settings.showForex = activity.card3Check.isChecked();
        activity.saveCardPrefs();

        if (activity.card3Check.isChecked()) {
            activity.setCard4Visible(true);
            activity.openForexSettings();
        } else {
            activity.setCard4Visible(false);
        }
    }

    /**
     * A show request is honoured only when the session country is not one of the listed codes.
     * Otherwise, and on any hide request, the calculator row and its separator both go; for
     * example, country "256" with isVisible true still hides the row.
     */
    public final void setCard4Visible(boolean isVisible) {
        if (isVisible && !isCard4HiddenForCountry()) {
            card4Holder.setVisibility(View.VISIBLE);
            card4Separator.setVisibility(View.VISIBLE);
        } else {
            card4Holder.setVisibility(View.GONE);
            card4Separator.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same country list as the hiding block in refreshCards; the two lists must be kept
     * in step.
     */
    private boolean isCard4HiddenForCountry() {
        String code = app.getSession().countryCode;
        return code.equals("250") || code.equals("256") || code.equals("255") || code.equals("257");
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void goHome() {
        // Finishes this screen and starts HomeActivity as a new task with the old task cleared, so
        // Back from home does not come here again. Animations are turned off, and both Back and
        // the up arrow use this method.
        Intent intent = new Intent(this, HomeActivity.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            overridePendingTransition(0, 0);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        finish();
        startActivity(intent);
    }

    /**
     * Opens the stock picker on top of this screen; on return, onResume redraws if needsRefresh
     * was set in the meantime.
     */
    public final void openStocksSettings() {
        Intent intent = new Intent(this, PersonalizeStocksActivity.class);
        startActivity(intent);
    }

    public final void openForexSettings() {
        Intent intent = new Intent(this, PersonalizeForexActivity.class);
        startActivity(intent);
    }
}
