/*
 * Builds a tools-and-contact menu. onCreate loads fonts and contact settings, styles the toolbar,
 * looks up each row with its title and summary views, and applies fonts. It gives each row a click
 * listener constructed with this activity, then hides several rows and their separators depending
 * on the session's country code. The public open, send and dial methods start the matching
 * intents; openWebsite and sendEmail read the website and email address from contactInfo, and all
 * of them can be called from outside the activity. onActivityResult handles the result for
 * REQUEST_INVITE.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.bank.helper.BankHelper;

import app.ui.UserProfile;
import app.ui.AppUtils;
import app.ui.CallClickListener2;
import app.ui.EmailClickListener;
import app.ui.FacebookClickListener;
import app.ui.TutorialsLaunchListener;
import app.ui.LoanCalculatorClickListener;
import app.ui.OpenWebsiteListener;
import app.ui.ShareAppClickListener;
import app.ui.TariffGuideClickListener;
import app.ui.TermsClickListener3;
import app.ui.ToolsClickListener;
import app.ui.ToolsClickListener2;
import app.ui.ToolsClickListener3;
import app.ui.ToolsClickListener4;
import app.ui.ToolsClickListener5;
import app.ui.TwitterClickListener;

import java.util.ArrayList;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import com.google.android.gms.appinvite.AppInviteInvitation;

public class ToolsActivity extends AppCompatActivity {
    /**
     * Request code that onActivityResult matches before reading invitation results.
     */
    private static final int REQUEST_INVITE = 0;
    public MyApplication app;
    /**
     * App configuration returned by BankHelper.getAppConfig in onCreate; openWebsite and sendEmail
     * dereference it.
     */
    public UserProfile contactInfo;
    public LinearLayout dealsLink;
    public LinearLayout loanCalculatorsLink;
    public LinearLayout shareAppLink;
    public LinearLayout rateUsLink;
    public LinearLayout updateAppLink;
    public LinearLayout helpLink;
    public LinearLayout tariffGuideLink;
    public LinearLayout termsLink;
    public LinearLayout callLink;
    public LinearLayout whatsappLink;
    public LinearLayout emailLink;
    public LinearLayout twitterLink;
    public LinearLayout facebookLink;
    public LinearLayout websiteLink;
    public ActionBar supportActionBar;
    public Typeface lightTypeface;
    public TextView dealsTitle;
    public TextView loanCalculatorsTitle;
    public TextView shareAppTitle;
    public TextView rateUsTitle;
    public TextView updateAppLabel;
    public TextView termsTitle;
    public TextView tariffGuideTitle;
    public TextView helpTitle;
    public TextView dealsSummary;
    public TextView loanCalculatorsSummary;
    public TextView shareAppSummary;
    public TextView rateUsSummary;
    public TextView helpSummary;
    public TextView tariffGuideSummary;
    public TextView termsSummary;
    public TextView updateSummary;
    public Typeface regularTypeface;

    static {
        new ArrayList<>();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only a request code equal to REQUEST_INVITE is handled; results for any other code are
        // ignored.
        if (requestCode == REQUEST_INVITE) {
            if (resultCode == RESULT_OK) {
                // Get the invitation IDs of all sent messages
                String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
                // getInvitationIds reads the IDs from the returned intent; each ID only goes into
                // a local message string.
                for (String id : ids) {
                    String message = "onActivityResult: sent invitation " + id;
                }
            } else {
                String message = "onActivityResult: sent invitation failed: " + resultCode;
                // Any result code other than RESULT_OK, including a cancel, shows the send_failed
                // string as a short toast.
                Toast toast = Toast.makeText(this, getString(R.string.send_failed), Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21; below that the theme's status bar colour
        // stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.theme_color_2));
        }

        setContentView(R.layout.tools_activity);

        lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");

        app = (MyApplication) getApplication();
        // openWebsite and sendEmail read websiteUrl and email from contactInfo, so it must
        // be set before any link can be clicked.
        contactInfo = BankHelper.getAppConfig(this);

        int maxHeadlineImageWidth = getResources().getInteger(
                R.integer.down_sample_headline_image_width);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar colour matches the status bar colour set above; both use theme_color_2.
        toolbar.setBackgroundResource(R.color.theme_color_2);
        TextView titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleView.setTypeface(lightTypeface);
        titleView.setText("TOOLS & ABOUT");
        setSupportActionBar(toolbar);
        supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        // findViewById returns null for an id absent from tools_activity. The setVisibility and
        // setOnClickListener calls below would then throw, so every id looked up here must exist
        // in that layout.
        loanCalculatorsLink = findViewById(R.id.loan_calculators_link);

        dealsLink = findViewById(R.id.deals_link);
        termsLink = findViewById(R.id.terms_link);
        helpLink = findViewById(R.id.help_link);
        tariffGuideLink = findViewById(R.id.tariff_guide_link);

        updateAppLink = findViewById(R.id.link_update_app);
        rateUsLink = findViewById(R.id.rate_us_link);
        shareAppLink = findViewById(R.id.share_app_link);

        // These four rows and their separators are hidden before the country-code check. Neither
        // branch below makes anything visible again, so all four stay hidden whatever the country
        // code.
        loanCalculatorsLink.setVisibility(View.GONE);
        dealsLink.setVisibility(View.GONE);
        tariffGuideLink.setVisibility(View.GONE);
        helpLink.setVisibility(View.GONE);
        findViewById(R.id.deals_separator).setVisibility(View.GONE);
        findViewById(R.id.loan_separator).setVisibility(View.GONE);
        findViewById(R.id.tariff_guide_separator).setVisibility(View.GONE);
        findViewById(R.id.help_separator).setVisibility(View.GONE);

        // Text Views
        loanCalculatorsTitle = findViewById(R.id.loan_calculators_title);
        termsTitle = (TextView) findViewById(R.id.terms_title);

        helpTitle = findViewById(R.id.help_title);
        tariffGuideTitle = findViewById(R.id.tariff_guide_title);

        rateUsTitle = (TextView) findViewById(R.id.rate_us_title);
        shareAppTitle = (TextView) findViewById(R.id.share_app_title);
        dealsTitle = findViewById(R.id.deals_title);

        updateAppLabel = (TextView) findViewById(R.id.link_update_app_label);

        updateSummary = (TextView) findViewById(R.id.update_summary);

        loanCalculatorsSummary = (TextView) findViewById(R.id.loan_calculators_summary);
        termsSummary = findViewById(R.id.terms_summary);

        helpSummary = findViewById(R.id.help_summary);
        tariffGuideSummary = findViewById(R.id.tariff_guide_summary);

        rateUsSummary = findViewById(R.id.rate_us_summary);
        shareAppSummary = findViewById(R.id.share_app_summary);
        dealsSummary = findViewById(R.id.deals_summary);

        twitterLink = (LinearLayout) findViewById(R.id.link_twitter);
        facebookLink = (LinearLayout) findViewById(R.id.link_facebook);
        websiteLink = (LinearLayout) findViewById(R.id.link_website);
        callLink = (LinearLayout) findViewById(R.id.link_call);
        whatsappLink = (LinearLayout) findViewById(R.id.link_whatsapp);
        emailLink = (LinearLayout) findViewById(R.id.link_email);

        // Row titles use the regular face and summaries use the light face.
        updateAppLabel.setTypeface(regularTypeface);
        updateSummary.setTypeface(lightTypeface);

        loanCalculatorsTitle.setTypeface(regularTypeface);
        tariffGuideTitle.setTypeface(regularTypeface);
        helpTitle.setTypeface(regularTypeface);
        termsTitle.setTypeface(regularTypeface);

        rateUsTitle.setTypeface(regularTypeface);
        shareAppTitle.setTypeface(regularTypeface);
        dealsTitle.setTypeface(regularTypeface);

        loanCalculatorsSummary.setTypeface(lightTypeface);
        tariffGuideSummary.setTypeface(lightTypeface);
        helpSummary.setTypeface(lightTypeface);
        termsSummary.setTypeface(lightTypeface);

        rateUsSummary.setTypeface(lightTypeface);
        shareAppSummary.setTypeface(lightTypeface);
        dealsSummary.setTypeface(lightTypeface);

        // Each listener receives this activity as its only constructor argument. The requests row
        // is wired straight from findViewById and has no field.
        dealsLink.setOnClickListener(new ToolsClickListener2(this));
        loanCalculatorsLink
                .setOnClickListener(new LoanCalculatorClickListener(this));

        termsLink.setOnClickListener(new TermsClickListener3(this));
        findViewById(R.id.requests_link).setOnClickListener(new ToolsClickListener5(this));
        rateUsLink.setOnClickListener(new ToolsClickListener3(this));
        shareAppLink
                .setOnClickListener(new ShareAppClickListener(this));

        helpLink.setOnClickListener(new TutorialsLaunchListener(this));
        tariffGuideLink.setOnClickListener(new TariffGuideClickListener(this));
        updateAppLink.setOnClickListener(new ToolsClickListener4(this));

        callLink.setOnClickListener(new CallClickListener2(this));

        whatsappLink.setOnClickListener(new ToolsClickListener(this));

        emailLink.setOnClickListener(new EmailClickListener(this));
        twitterLink.setOnClickListener(new TwitterClickListener(this));
        facebookLink.setOnClickListener(new FacebookClickListener(this));
        websiteLink.setOnClickListener(new OpenWebsiteListener(this));

        // Logs the screen visit under the event name tools_activity each time onCreate runs,
        // including after recreation.
        AppUtils.logEvent(this, "tools_activity");

        // getSession() and its countryCode must be non-null here, since equals is called on
        // countryCode. For any countryCode other than "254" the tariff guide, help and deals rows
        // are hidden; for "254" the loan calculator row is hidden as well.
        if (!app.getSession().countryCode.equals("254")) {
            tariffGuideLink.setVisibility(View.GONE);
            helpLink.setVisibility(View.GONE);

            dealsLink.setVisibility(View.GONE);

            findViewById(R.id.tariff_guide_separator).setVisibility(View.GONE);
            findViewById(R.id.help_separator).setVisibility(View.GONE);
            findViewById(R.id.deals_separator).setVisibility(View.GONE);
        } else {
            loanCalculatorsLink.setVisibility(View.GONE);

            dealsLink.setVisibility(View.GONE);
            tariffGuideLink.setVisibility(View.GONE);
            helpLink.setVisibility(View.GONE);

            findViewById(R.id.deals_separator).setVisibility(View.GONE);
            findViewById(R.id.loan_separator).setVisibility(View.GONE);
            findViewById(R.id.tariff_guide_separator).setVisibility(View.GONE);
            findViewById(R.id.help_separator).setVisibility(View.GONE);
        }
    }

    @TargetApi(11)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate arrives as android.R.id.home and closes the screen;
            // other items go to the superclass.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // app is assigned in onCreate, so this only acts if it was cleared after that.
        if (app == null) {
            app = (MyApplication) getApplication();
        }
    }

    /**
     * Both this and openOffers start their screen with an explicit intent and no extras.
     */
    public final void openQuickServices() {
        Intent intent = new Intent(this, QuickServicesActivity.class);
        startActivity(intent);
    }

    public void openOffers() {
        Intent intent = new Intent(this, OffersActivity.class);
        startActivity(intent);
    }

    public final void openWebsite() {
        // contactInfo.websiteUrl is parsed as is. If no installed app handles the VIEW intent,
        // startActivity throws ActivityNotFoundException, which is not caught here.
        Intent webIntent = new Intent("android.intent.action.VIEW",
                Uri.parse(contactInfo.websiteUrl));
        startActivity(webIntent);
    }

    public final void openPlayStore() {
        Intent openPlayStoreIntent = new Intent(Intent.ACTION_VIEW);
        openPlayStoreIntent
                .setData(Uri
                        .parse("https://play.google.com/store/apps/details?id=ke.co.hfgroup.android"));

        // opening tracks whether startActivity has succeeded. It turns false only when
        // ActivityNotFoundException is thrown, which Android raises when no app can handle the
        // VIEW intent.
        boolean opening = true;
        try {
            startActivity(openPlayStoreIntent);
        } catch (ActivityNotFoundException error) {
            opening = false;
        }

        // Retry once before reporting that the store could not be opened
        if (!opening) {
            openPlayStoreIntent
                    .setData(Uri
                            .parse("https://play.google.com/store/apps/details?id=ke.co.hfgroup.android"));
            opening = true;
            try {
                startActivity(openPlayStoreIntent);
            } catch (ActivityNotFoundException error) {
                opening = false;
            }
        }

        // opening is false here only when both attempts threw, for example on a device with no app
        // handling https links; a short toast is then the only feedback.
        if (!opening) {
            Toast toast = Toast.makeText(this,
                    "Could not open Google Play Store", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public final void sendEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL takes an array of recipients; here it holds the single address from
        // contactInfo.
        emailIntent.putExtra(Intent.EXTRA_EMAIL,
                new String[]{contactInfo.email});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Greetings");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        // The message/rfc822 type limits the chooser to apps that accept email-style messages.
        // createChooser shows the picker every time instead of using a default app.
        emailIntent.setType("message/rfc822");
        startActivity(Intent.createChooser(emailIntent,
                "Choose an Email client :"));
    }

    public final void openWhatsapp() {
        try {
            // getPackageInfo throws NameNotFoundException when the com.whatsapp package is not
            // installed, so the call serves as the install check; its return value is not used.
            getPackageManager()
                    .getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The link is fixed: the same target and prefilled text are opened on every call.
            intent.setData(
                    Uri.parse("https://wa.me/254700000000?text=Hi"));
            startActivity(intent);
        } catch (PackageManager.NameNotFoundException error) {
            Toast.makeText(this, "Whatsapp app not installed in your phone",
                    Toast.LENGTH_SHORT).show();
            error.printStackTrace();
        }
    }

    public final void dialPhone(String phoneNumber) {
        Intent phoneIntent = new Intent("android.intent.action.DIAL");
        // phoneNumber is appended to tel: unchanged, so any spaces or symbols in it reach the
        // dialer as given.
        phoneIntent.setData(Uri.parse("tel:" + phoneNumber));
        // ACTION_DIAL needs no permission, so the intent is started whatever the check result.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != 0) {
            startActivity(phoneIntent);
            return;
        }
        startActivity(phoneIntent);
    }

    public final void openWebLink(String url) {
        try {
            // The URL is handed to ViewWebLinkActivity through a static field rather than an
            // intent extra. It must be assigned before startActivity, and a later call overwrites
            // it.
            ViewWebLinkActivity.url = url;
            Intent intent = new Intent(this, ViewWebLinkActivity.class);
            startActivity(intent);
        } catch (Exception error) {
            // Any exception from setting the field or starting the activity shows a long toast
            // instead of propagating.
            Toast toast = Toast.makeText(this,
                    "Sorry, a problem occurred while trying open link",
                    Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
