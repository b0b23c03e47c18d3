/*
 * Decides the first screen after start-up and, on a first run, shows a three-page onboarding
 * pager. onCreate sets HomeActivity.iterationTime, then reads PS_WELCOME_SCREEN_SHOWN. If it is
 * set, HomeActivity opens with its update dialog off; if not, the ActivationFragment flags are
 * reset and either ActivationActivity opens, when an activation request was already sent, or the
 * first onboarding page is styled and the pager is wired. The skip, next and page-change listeners
 * are each given this activity. After either branch, onCreate computes hashes of the app's signing
 * signatures through PackageHashContext. Back moves the pager one page back before leaving.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.ActivationFragment;
import app.ui.LoadingClickListener;
import app.ui.NextPageClickListener;
import app.ui.OnboardingPageListener2;
import app.ui.PackageHashContext;
import app.ui.TeaserFragment;

import com.google.android.gms.common.api.GoogleApiClient;

import com.renlelix.views.JazzyViewPager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import com.google.android.gms.common.ConnectionResult;

public class LoadingActivity
        extends AppCompatActivity
        implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Both fields open the same preferences file, so either can read keys the other writes.
     */
    public SharedPreferences preferences, prefs;
    public JazzyViewPager pager;

    /**
     * These views are public, and this activity is passed to LoadingClickListener,
     * NextPageClickListener and OnboardingPageListener2.
     */
    public TextView title1View,title2View,headingView,subheadingView, sectionLabel, bodyView,separator1,
    separator2,separator3,separator4;

    public LinearLayout dot1, dot2,dot3,skipLayout;

    public RelativeLayout welcomeLayout,skipBackLayout;

    public OnboardingPagerAdapter pagerAdapter;

    public LinearLayout nextButton;

    public Typeface robotoLight;

    public String headingText,subheadingText,bodyText;

    public LoadingActivity() {

    }

    @Override
    public void onCreate(
            Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.service_status_tag_header_color));
        }

        // Fonts are loaded from assets on every onCreate; only the light face is applied to the
        // onboarding text.
        robotoLight =
                Typeface.createFromAsset(this.getAssets(),
                        "fonts/Roboto-Light.ttf");

        Typeface robotoRegular =
                Typeface.createFromAsset(this.getAssets(),
                        "fonts/Roboto-Regular.ttf");

        Typeface robotoMedium =
                Typeface.createFromAsset(this.getAssets(),
                        "fonts/Roboto-Medium.ttf");

        this.setContentView(R.layout.loading);
        Context context = this;
        FirebaseAnalytics analytics =
                FirebaseAnalytics.getInstance(context);


        // The file name matches the one used by IntroActivity and InitializeSchoolsActivity, so
        // they share stored flags.
        prefs =
                this.getSharedPreferences("lukalaKOCELAHFMeBankPrefs",
                        Context.MODE_PRIVATE);
        preferences =
                this.getSharedPreferences("lukalaKOCELAHFMeBankPrefs",
                        Context.MODE_PRIVATE);

        SharedPreferences.Editor prefsEditor =
                prefs.edit();

        pager = (JazzyViewPager) this.findViewById(R.id.first_time_pager);
        welcomeLayout = (RelativeLayout) this.findViewById(R.id.welcome_layout);
        skipBackLayout = (RelativeLayout) this.findViewById(R.id.skipback);
        title1View = (TextView) this.findViewById(R.id.txt1);
        title2View = (TextView) this.findViewById(R.id.txt2);

        separator1 = (TextView) this.findViewById(R.id.separator_1);
        separator2 = (TextView) this.findViewById(R.id.separator_2);
        separator3 = (TextView) this.findViewById(R.id.separator_3);
        separator4 = (TextView) this.findViewById(R.id.separator_4);

        nextButton = (LinearLayout) this.findViewById(R.id.next);
        skipLayout = (LinearLayout) this.findViewById(R.id.skip);


        dot1 = (LinearLayout) this.findViewById(R.id.dot1);
        dot2 = (LinearLayout) this.findViewById(R.id.dot2);
        dot3 = (LinearLayout) this.findViewById(R.id.dot3);


        headingView = (TextView) this.findViewById(R.id.txt5);
        subheadingView = (TextView) this.findViewById(R.id.txt6);
        sectionLabel = (TextView) this.findViewById(R.id.txt3);
        bodyView = (TextView) this.findViewById(R.id.txt4);


        // These fonts, paddings and letter spacings are applied again inside the onboarding branch
        // below.
        headingView.setTypeface(robotoLight);
        subheadingView.setTypeface(robotoLight);
        bodyView.setTypeface(robotoLight);
        headingView.setPadding(0,0,0,0);
        sectionLabel.setPadding(0,0,0,0);
        bodyView.setPadding(0,0,0,0);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Letter spacing is in ems, so 0.65 adds about two-thirds of a character width between
            // heading letters; it is only available from API 21.
            headingView.setLetterSpacing(0.65f);
            subheadingView.setLetterSpacing(0.45f);
        }

        Typeface tfhl =
                Typeface.createFromAsset(this.getAssets(),
                        "fonts/Roboto-Light.ttf");

        Typeface tfhb =
                Typeface.createFromAsset(this.getAssets(),
                        "fonts/Roboto-Regular.ttf");
        title2View.setTypeface(tfhl);
        title1View.setTypeface(tfhl);

        // Defaults to false, so a fresh install takes the onboarding or activation path rather
        // than going home.
        final boolean welcomePreviouslyShown =
                preferences.getBoolean("PS_WELCOME_SCREEN_SHOWN",
                        false);

        // The static iterationTime is set to 9 before any navigation, so it is in place when
        // HomeActivity starts.
        HomeActivity.iterationTime = 9;

        int appFlags = this.getApplicationInfo().flags;
        try {
            Build.HARDWARE.contains("goldfish");
            Build.HARDWARE.contains("ranchu");
        } catch (Exception e) {
            // ignored
        }

            // A returning user goes straight to HomeActivity; this activity is not finished, so it
            // remains below it on the back stack.
            if (welcomePreviouslyShown) {

                // The static flag is set before startActivity so HomeActivity sees it when it is
                // created.
                HomeActivity.showUpdateDialog = false;

                Intent i =
                        new Intent(this,
                                HomeActivity.class);
                this.startActivity(i);

            } else {

            // Any pending account or PIN check is cleared before choosing between activation and
            // onboarding.
            ActivationFragment.pendingAccountCheck = false;
            ActivationFragment.pendingPinCheck = false;
            // Reads false when the key is absent, which leads to the onboarding pager below.
            ActivationFragment.showManualActivation = preferences.getBoolean("PS_ACTIVATION_REQUEST_ALREADY_SENT", false);

            if (ActivationFragment.showManualActivation) {
                openActivation();
            }
            else {

                // The first-run layout hides the welcome block and shows the next button, with
                // SKIP and NEXT labels on the two footer titles.
                welcomeLayout.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                title2View.setText("NEXT");
                title1View.setText("SKIP");
                title1View.setTextColor(getResources().getColor(R.color.color_white));
                title2View.setTextColor(getResources().getColor(R.color.client_default_color));
                headingText = "MAKE";
                subheadingText = "PAYMENTS";
                bodyText = "Pay for your purchases and bills directly from your account using " +
                        "the buy goods and pay bill features. \nWe\u2019ve got you sorted.";
                headingView.setTextColor(getResources().getColor(R.color.theme_color_22));
                subheadingView.setTextColor(getResources().getColor(R.color.color_white));
                sectionLabel.setBackgroundColor(getResources().getColor(R.color.theme_color_22));
                bodyView.setTextColor(getResources().getColor(R.color.color_white));
                skipBackLayout.setBackgroundColor(getResources().getColor(R.color.darker_shade_tint));
                // Page 0 is marked by the orange first dot; the other two dots are grey.
                dot1.setBackgroundResource(R.drawable.rounded_orange);
                dot2.setBackgroundResource(R.drawable.rounded_grey);
                dot3.setBackgroundResource(R.drawable.rounded_grey);

                headingView.setTypeface(robotoLight);
                subheadingView.setTypeface(robotoLight);
                bodyView.setTypeface(robotoLight);
                headingView.setPadding(0,0,0,0);
                sectionLabel.setPadding(0,0,0,0);
                bodyView.setPadding(0,0,0,0);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    headingView.setLetterSpacing(0.65f);
                    subheadingView.setLetterSpacing(0.45f);

                }

                headingView.setText(headingText);
                subheadingView.setText(subheadingText);
                bodyView.setText(bodyText);

                skipLayout.setBackgroundResource(R.drawable.rect_transparent);
                nextButton.setBackgroundResource(R.drawable.rect_white_two);

                // The adapter uses the support fragment manager, so the pager's pages are retained
                // fragments keyed by position.
                pagerAdapter = new OnboardingPagerAdapter(this.getSupportFragmentManager());
                pager.setAdapter(pagerAdapter);

                pager.setTransitionEffect(JazzyViewPager.TransitionEffect.Accordion);

                // Each listener gets this activity so it can drive the pager, dots and navigation
                // from outside this class.
                skipLayout.setOnClickListener(new LoadingClickListener(this));
                nextButton.setOnClickListener(new NextPageClickListener(this));
                pager.setOnPageChangeListener(new OnboardingPageListener2(this));
            }
        }

        // The wrapper supplies the package name and package manager used for the signature lookup
        // below.
        ContextWrapper contextWrapper =
                new PackageHashContext(this);

        List<String> hashes =
                new ArrayList<String>();
        try {

            final String packageName =
                    contextWrapper.getPackageName();

            PackageInfo packageInfo =
                    contextWrapper.getPackageManager().getPackageInfo(packageName,
                            PackageManager.GET_SIGNATURES);

            // GET_SIGNATURES returns the signing certificates; each one's hex string is hashed
            // together with the package name, and a null hash is left out.
            for (Signature signature : packageInfo.signatures) {
                String hash =
                        PackageHashContext.computeHash(packageName, signature.toCharsString());
                if (hash != null) {
                    // Formatting with "%s" yields the hash string unchanged.
                    hashes.add(String.format("%s", hash));
                }
            }
        }
        catch(PackageManager.NameNotFoundException ignored) {
        }

        // The first hash is only built into a local string.
        if (
                !hashes.isEmpty()) {
            String msg =
                    ">>>>>>>>>>>>>Brightpay sig :::::::: " + hashes.get(0);
        }
    }

    /**
     * Pages are created on demand by position; FragmentPagerAdapter keeps created fragments in the
     * fragment manager, so getItem is normally called once per position.
     */
    public class OnboardingPagerAdapter
            extends FragmentPagerAdapter {
        public OnboardingPagerAdapter(
                FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(
                int position) {
            // Each page is a new TeaserFragment told its position through the FRAGMENTPOSITION
            // argument, so one fragment class renders all three pages.
            Fragment ListView =
                    new TeaserFragment();
            Bundle bundle =
                    new Bundle();
            bundle.putInt("FRAGMENTPOSITION",
                    position);
            ListView.setArguments(bundle);

            return ListView;
        }

        @Override
        public int getCount() {

                // Three pages, so valid positions are 0 to 2.
                return 3;
        }
    }

    /**
     * The static fields on ActivationFragment are reset before the activity starts, so it opens
     * with no pending phone and does not close on skip.
     */
    public final void openActivation(){

        ActivationFragment.closeOnSkip =
                false;
        ActivationFragment.hasPendingPhone =
                false;
        ActivationFragment.pendingPhone =
                "";

        Intent i =
                new Intent(this,
                        ActivationActivity.class);
        this.startActivity(i);
    }

    /**
     * A static entry point that forwards to openActivation on the given activity.
     */
    public static void continueToActivation(LoadingActivity instance){
        instance.openActivation();
    }

    @Override
    public void onBackPressed() {
        // The pager is made visible first, so back walks backwards through its pages: from page 2
        // to 1, from 1 to 0, and from page 0 the default back handling finishes the activity.
        pager.setVisibility(View.VISIBLE);
        if (pager != null && pager.getVisibility() == View.VISIBLE) {
                if (pager.getCurrentItem() == 3) {
                    pager.setCurrentItem(2);
                } else if (pager.getCurrentItem() == 2) {
                    pager.setCurrentItem(1);
                } else if (pager.getCurrentItem() == 1) {
                    pager.setCurrentItem(0);
                } else {
                    super.onBackPressed();
                }
            }
        else{
                this.moveTaskToBack(true);
            }
    }

    /**
     * Only builds a description string from the result; the user is not told of the failure.
     */
    @Override
    public void onConnectionFailed(
            ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        String msg =
                "onConnectionFailed:" + connectionResult;
    }

}
