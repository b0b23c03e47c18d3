/*
 * Presents a Help screen with nine tutorial links, each wired to its own listener class that
 * receives this activity. Tutorials open through openTutorial, which writes the section and title
 * into the static fields of TutorialDetailsActivity before starting it, since that activity reads
 * them in onCreate. A search intent is answered by matching its query against the link labels and
 * clicking the first match; with no match it opens section 3, "Transact". For four country codes
 * in the session, six of the links are hidden.
 */
package ke.co.hfgroup.android;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Locale;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ui.TutorialClickListener3;
import app.ui.ActivateAppClickListener;
import app.ui.TutorialClickListener;
import app.ui.ManageCardsListener;
import app.ui.TutorialsMpesaListener;
import app.ui.MobiloanTutorialListener;
import app.ui.TutorialClickListener2;
import app.ui.SimbaPointsClickListener;
import app.ui.TransactTabClickListener;

public class TutorialsActivity extends AppCompatActivity {
    public Typeface mediumTypeface;
    public ActionBar actionBar;

    public TextView basicsLink;
    public TextView activateLink;
    public TextView openAccountLink;
    public TextView transactLink;
    public TextView mkLink;
    public TextView mobiloanLink;
    public TextView cardsLink;
    public TextView activityLink;
    public TextView simbaPointsLink;


    /**
     * Static entry point that simply forwards to openTutorial on the given parent.
     */
    public static void startDetails(TutorialsActivity parent, int section, String title) {
        parent.openTutorial(section, title);
    }

    /**
     * Create Activity
     *
     * @param savedInstanceState Instance Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
        }

        // typeface
        this.mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        // The light face is used only for the toolbar title, so it stays local; the medium face is
        // kept in a field.
        Typeface lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        setContentView(R.layout.tutorials_activity);

        // action bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title text lives inside the toolbar layout and is set before the toolbar becomes the
        // action bar.
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setTypeface(lightTypeface);
        title.setText("Help");
        setSupportActionBar(toolbar);

        // views
        this.basicsLink = findViewById(R.id.link_basics);
        this.openAccountLink = findViewById(R.id.link_open_acc);
        this.activateLink = findViewById(R.id.link_activate);
        this.transactLink = findViewById(R.id.link_transact);
        this.mkLink = findViewById(R.id.link_mk);
        this.mobiloanLink = findViewById(R.id.link_mobiloan);
        this.cardsLink = findViewById(R.id.link_cards);
        this.activityLink = findViewById(R.id.link_activity);
        this.simbaPointsLink = findViewById(R.id.link_simba_points);

        // action bar
        this.actionBar = getSupportActionBar();
        // The Up arrow is handled in onOptionsItemSelected by finishing the activity.
        this.actionBar.setDisplayHomeAsUpEnabled(true);

        // set click listeners
        this.basicsLink.setOnClickListener(new TutorialClickListener(this));
        // Each link gets its own listener, constructed with this activity.
        this.openAccountLink.setOnClickListener(new TutorialClickListener2(this));
        this.activateLink.setOnClickListener(new ActivateAppClickListener(this));
        this.transactLink.setOnClickListener(new TransactTabClickListener(this));
        this.mkLink.setOnClickListener(new TutorialsMpesaListener(this));
        this.mobiloanLink.setOnClickListener(new MobiloanTutorialListener(this));
        this.cardsLink.setOnClickListener(new ManageCardsListener(this));
        this.activityLink.setOnClickListener(new TutorialClickListener3(this));
        this.simbaPointsLink.setOnClickListener(new SimbaPointsClickListener(this));

        // set views typeface
        this.basicsLink.setTypeface(this.mediumTypeface);
        this.activateLink.setTypeface(this.mediumTypeface);
        this.openAccountLink.setTypeface(this.mediumTypeface);
        this.transactLink.setTypeface(this.mediumTypeface);
        this.mkLink.setTypeface(this.mediumTypeface);
        this.mobiloanLink.setTypeface(this.mediumTypeface);
        this.cardsLink.setTypeface(this.mediumTypeface);
        this.activityLink.setTypeface(this.mediumTypeface);
        this.simbaPointsLink.setTypeface(this.mediumTypeface);

        // set views data
        this.basicsLink.setText("HF App Basics");
        // These labels are also the text openMatchingTutorial searches, so renaming a link changes
        // which queries reach it.
        this.openAccountLink.setText("Open a HF Account");
        this.activateLink.setText("Activate App");
        this.transactLink.setText("Transact");
        this.mkLink.setText("M-MPESA");
        this.mobiloanLink.setText("Mobiloan");
        this.cardsLink.setText("Manage Cards");
        this.activityLink.setText("Track Account Activity");
        this.simbaPointsLink.setText("Simba Points");


        // handle search link
        if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
            // The search text arrives in the SearchManager.QUERY extra of the launching intent.
            final String searchText = getIntent().getStringExtra(SearchManager.QUERY);

            // For example, "cards" matches "Manage Cards" and clicks it, while "xyz" matches
            // nothing and falls through to the Transact tutorial.
            if (!openMatchingTutorial(searchText)) {
                // The static fields must be set before startActivity because the details screen
                // reads them in its onCreate.
                TutorialDetailsActivity.section = 3;

                TutorialDetailsActivity.title = "Transact";
                startActivity(new Intent(this, TutorialDetailsActivity.class));
            }
        }

        // check country code
        MyApplication application = (MyApplication) getApplication();
        // Only the application and session are checked here; countryCode itself must be non-null
        // because equals is called on it.
        if (application != null && application.getSession() != null) {
            String countryCode = application.getSession().countryCode;
            // hide menus for these country codes
            if (countryCode.equals("250") || countryCode.equals("256") || countryCode.equals("255")
                    || countryCode.equals("257")) {
                this.openAccountLink.setVisibility(View.GONE);
                this.mkLink.setVisibility(View.GONE);
                this.mobiloanLink.setVisibility(View.GONE);
                this.cardsLink.setVisibility(View.GONE);
                this.simbaPointsLink.setVisibility(View.GONE);
                this.transactLink.setVisibility(View.GONE);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override // options menu
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation simply closes this screen; any other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean openMatchingTutorial(String query) {
        // A null or blank query returns false, so the caller falls back to the Transact tutorial.
        if (query == null || query.trim().isEmpty()) {
            return false;
        }
        // Both query and labels are lowercased with Locale.ROOT, so matching ignores case and does
        // not depend on the device locale.
        String q = query.trim().toLowerCase(Locale.ROOT);
        // Array order decides ties: "a" is contained in several labels, but "HF App Basics" comes
        // first and wins.
        TextView[] links = {basicsLink, openAccountLink, activateLink, transactLink, mkLink,
                mobiloanLink, cardsLink, activityLink, simbaPointsLink};
        for (TextView link : links) {
            if (link.getText().toString().toLowerCase(Locale.ROOT).contains(q)) {
                // performClick runs the same listener a tap would, so search and touch open
                // tutorials the same way.
                link.performClick();
                return true;
            }
        }
        return false;
    }

    /**
     * The intent carries no extras; section and title pass through static fields, so two rapid
     * calls leave only the last values in place.
     */
    public final void openTutorial(int section, String title) {
        Intent intent = new Intent(this, TutorialDetailsActivity.class);
        TutorialDetailsActivity.section = section;
        TutorialDetailsActivity.title = title;
        startActivity(intent);
    }

}
