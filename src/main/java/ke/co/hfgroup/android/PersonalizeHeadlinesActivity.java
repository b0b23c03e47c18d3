/*
 * Lets the user choose news categories and saves each change straight away. onCreate loads
 * HomeCardsConfig, splits its myHeadlines string into selectedHeadlines and checks the boxes for
 * ids "1" to "5". It then gives each checkbox and row a listener object built with this activity.
 * selectHeadline and deselectHeadline edit the list and call saveHeadlines, which joins the list
 * back into a string, commits it and sets PersonalizeActivity.needsRefresh so that screen reloads
 * when resumed.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.bank.helper.BankHelper;

import app.ui.HeadlineToggleClickListener;
import app.ui.HeadlineToggleListener;
import app.ui.HeadlinesCheckClickListener;
import app.ui.HeadlinesCheckListener;
import app.ui.HeadlinesToggleListener;
import app.ui.HeadlinesToggleListener2;
import app.ui.HomeCardsConfig;
import app.ui.PersonalizeClickListener7;
import app.ui.PersonalizeHeadlinesClickListener;
import app.ui.PersonalizeToggleListener;
import app.ui.PersonalizeToggleListener3;

import java.util.ArrayList;

    /**
     * Screen for picking news categories. Choices are held in selectedHeadlines as the id strings
     * "1" to "5" and stored as one comma-joined string in settings.myHeadlines and under
     * "PS_HOME_CARDS_MYHEADLINES".
     */
    public class PersonalizeHeadlinesActivity extends AppCompatActivity {

        public SharedPreferences prefs;
        /**
         * Created once in onCreate and reused by every saveHeadlines call.
         */
        public SharedPreferences.Editor prefsEditor;
        /**
         * Loaded in onCreate; saveHeadlines overwrites its myHeadlines field as well as the stored
         * preference.
         */
        public HomeCardsConfig settings;

        public Typeface regularFont;

        public TextView newsLabel, businessLabel, lifestyleLabel, sportsLabel, worldLabel;
        public RelativeLayout newsHolder, businessHolder, lifestyleHolder, sportsHolder, worldHolder;
        public CheckBox newsCheck, businessCheck, lifestyleCheck, sportsCheck, worldCheck;

        /**
         * Holds the stored ids in their saved order, followed by ids added later. selectHeadline
         * keeps it free of duplicates, and saveHeadlines writes it exactly as it stands.
         */
        public ArrayList <String> selectedHeadlines = new ArrayList<String>();

        // Action Bar
        public ActionBar actionBar;


        /**
         * Static, taking the activity as a parameter. Adds the id only if absent, then saves even
         * when nothing changed; for example, ["1","4"] plus "2" becomes ["1","4","2"] and is
         * stored as "1,4,2".
         */
        public static void selectHeadline (PersonalizeHeadlinesActivity activity, String headlineId) {
            // Add the headlineId if not already present
            if (!activity.selectedHeadlines.contains(headlineId)) {
                activity.selectedHeadlines.add(headlineId);
            }

            activity.saveHeadlines();
        }

        /**
         * Removes the id if present and always saves. Removing an absent id leaves the list
         * unchanged but still rewrites the same string and sets needsRefresh.
         */
        public static void deselectHeadline (PersonalizeHeadlinesActivity activity, String headlineId) {
            // Remove the headlineId
            if (activity.selectedHeadlines.contains(headlineId)) {
                activity.selectedHeadlines.remove(headlineId);
            }

            activity.saveHeadlines();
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

            setContentView(R.layout.customize_headlines_activity);

            MyApplication app = (MyApplication) getApplication();

            settings = BankHelper.getHomeCardsConfig(PersonalizeHeadlinesActivity.this);

            prefs = this.getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();

            // Toolbar
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            // Action bar
            actionBar = getSupportActionBar();

            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Customize News Categories");

            Typeface lightFont = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Light.ttf");
            regularFont = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Regular.ttf");
            Typeface mediumFont = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Medium.ttf");

            // Refs
            newsLabel = (TextView) findViewById(R.id.headline_name_1);
            businessLabel = (TextView) findViewById(R.id.headline_name_2);
            lifestyleLabel = (TextView) findViewById(R.id.headline_name_3);
            sportsLabel = (TextView) findViewById(R.id.headline_name_4);
            worldLabel = (TextView) findViewById(R.id.headline_name_5);

            TextView entertainmentLabel = (TextView) findViewById(R.id.headline_name_6);

            newsCheck = findViewById(R.id.checkbox_headline_1);
            businessCheck = findViewById(R.id.checkbox_headline_2);
            lifestyleCheck = findViewById(R.id.checkbox_headline_3);
            sportsCheck = findViewById(R.id.checkbox_headline_4);
            worldCheck = findViewById(R.id.checkbox_headline_5);

            CheckBox entertainmentCheck = findViewById(R.id.checkbox_headline_6);

            newsHolder = findViewById(R.id.headline_holder_1);
            businessHolder = findViewById(R.id.headline_holder_2);
            lifestyleHolder = findViewById(R.id.headline_holder_3);
            sportsHolder = findViewById(R.id.headline_holder_4);
            worldHolder = findViewById(R.id.headline_holder_5);

            RelativeLayout entertainmentHolder = findViewById(R.id.headline_holder_6);

            // Processing
            {
                selectedHeadlines.clear();

                // An empty stored string means no categories, since splitting it would give one
                // empty id. For example, "1,4" becomes ["1","4"], so News and Sports are checked
                // below.
                if(!settings.myHeadlines.equals("")) {
                    String headlineStrings[] = settings.myHeadlines.split(",");

                    for (String headlineString : headlineStrings) {
                        selectedHeadlines.add(headlineString);
                    }
                }

                newsLabel.setText("News");
                businessLabel.setText("Business");
                lifestyleLabel.setText("Lifestyle");
                sportsLabel.setText("Sports");
                worldLabel.setText("World");

                // Ids 1 to 5 map in order to News, Business, Lifestyle, Sports and World. Any
                // other stored id stays in the list and is saved again, but has no checkbox.
                if (selectedHeadlines.contains(String.valueOf(1))) {
                    newsCheck.setChecked(true);
                } else {
                    newsCheck.setChecked(false);
                }

                if (selectedHeadlines.contains(String.valueOf(2))) {
                    businessCheck.setChecked(true);
                } else {
                    businessCheck.setChecked(false);
                }

                if (selectedHeadlines.contains(String.valueOf(3))) {
                    lifestyleCheck.setChecked(true);
                } else {
                    lifestyleCheck.setChecked(false);
                }

                if (selectedHeadlines.contains(String.valueOf(4))) {
                    sportsCheck.setChecked(true);
                } else {
                    sportsCheck.setChecked(false);
                }

                if (selectedHeadlines.contains(String.valueOf(5))) {
                    worldCheck.setChecked(true);
                } else {
                    worldCheck.setChecked(false);
                }

                // Fonts
                newsLabel.setTypeface(regularFont);
                businessLabel.setTypeface(regularFont);
                lifestyleLabel.setTypeface(regularFont);
                sportsLabel.setTypeface(regularFont);
                worldLabel.setTypeface(regularFont);

                // Listeners
                newsCheck.setOnClickListener(new HeadlinesCheckClickListener(PersonalizeHeadlinesActivity.this));
                newsHolder.setOnClickListener(new HeadlineToggleListener(PersonalizeHeadlinesActivity.this));

                businessCheck.setOnClickListener(new PersonalizeToggleListener3(PersonalizeHeadlinesActivity.this));
                businessHolder.setOnClickListener(new HeadlinesToggleListener2(PersonalizeHeadlinesActivity.this));

                lifestyleCheck.setOnClickListener(new PersonalizeHeadlinesClickListener(PersonalizeHeadlinesActivity.this));
                lifestyleHolder.setOnClickListener(new HeadlinesToggleListener(PersonalizeHeadlinesActivity.this));

                sportsCheck.setOnClickListener(new PersonalizeToggleListener(PersonalizeHeadlinesActivity.this));
                sportsHolder.setOnClickListener(new HeadlineToggleClickListener(PersonalizeHeadlinesActivity.this));

                worldCheck.setOnClickListener(new HeadlinesCheckListener(PersonalizeHeadlinesActivity.this));
                worldHolder.setOnClickListener(new PersonalizeClickListener7(PersonalizeHeadlinesActivity.this));
            }
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // Handle item selection
            switch (item.getItemId()) {
                case android.R.id.home:
                    // Up simply finishes, returning to the screen beneath in the back stack,
                    // whereas PersonalizeActivity restarts home.
                    finish();
                    return true;

                default:
                    return super.onOptionsItemSelected(item);
            }
        }

        /**
         * Sets needsRefresh before writing, so PersonalizeActivity reloads its config on its next
         * onResume. Joins the list in order with commas and no trailing comma: ["2","5"] gives
         * "2,5", a single item gives just that id, and an empty list gives "", which readers treat
         * as no selection. The string is kept in settings and committed synchronously under
         * PS_HOME_CARDS_MYHEADLINES.
         */
        public final void saveHeadlines() {
            PersonalizeActivity.needsRefresh = true;

            String selectedHeadlinesStringBuilder = "";

            for(String selection : selectedHeadlines) {
                if (selectedHeadlinesStringBuilder.equals("")) {
                    selectedHeadlinesStringBuilder = selectedHeadlinesStringBuilder + selection;
                } else {
                    selectedHeadlinesStringBuilder = selectedHeadlinesStringBuilder + "," + selection;
                }
            }

            settings.myHeadlines = selectedHeadlinesStringBuilder;
            prefsEditor.putString("PS_HOME_CARDS_MYHEADLINES", settings.myHeadlines);
            prefsEditor.commit();
        }
    }
