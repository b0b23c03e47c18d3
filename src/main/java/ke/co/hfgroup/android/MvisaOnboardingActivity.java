/*
 * Shows three swipeable teaser pages and signs the user up for mVisa in the background. The opt-in
 * starts once a passcode is known: either the session's saved PIN, or the value handed back after
 * the passcode screen returns with request code 522 and reaches setPasscode. OptInTask sends a
 * "MVISAOPTIN" request and then shows a success dialog or a retry dialog. Confirming success
 * stores PS_MVISA_ONBOARDED and replaces this screen with MvisaActivity. The button, text and
 * pager listeners are built with this activity, and the static getPasscode and ...For helpers give
 * them access to its state and dialogs.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.device.InstallationId;
import app.log.UiHelper;
import app.net.AesCipher;
import app.ui.ApiClient;
import app.ui.ServiceRequests;
import app.ui.AppUtils;
import app.ui.NextPageClickListener2;
import app.ui.OnboardingClickListener2;
import app.ui.OnboardingPageClickListener;
import app.ui.OnboardingPageListener;
import app.ui.OnboardingToastListener;
import app.ui.TeaserFragment;

import com.renlelix.views.JazzyViewPager;

import java.io.IOException;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class MvisaOnboardingActivity extends AppCompatActivity {
    /**
     * Passcode sent by OptInTask. It stays empty until setPasscode or the retry dialog fills it,
     * and on a successful opt-in it is copied into the session's savedPin.
     */
    public String passcode = "";
    public SharedPreferences prefs;
    /**
     * Created once in onCreate; only the success dialog's OK handler writes and commits through
     * it.
     */
    public SharedPreferences.Editor prefsEditor;
    public JazzyViewPager viewPager;
    public LinearLayout nextButton, skipButton;
    public TextView titleText, subtitleText;
    public OnboardingPagerAdapter pagerAdapter;
    /**
     * Holds the most recently built dialog; success and retry dialogs both overwrite it, and their
     * button handlers dismiss through this field.
     */
    public AlertDialog resultDialog;
    public Typeface lightFont, regularFont, mediumFont;
    public MyApplication app;

    public MvisaOnboardingActivity() {
        new Stack<>();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 522 is the request code the retry dialog uses when it launches PasscodeActivity.
        switch (requestCode){
            // returning from passcode entry
            case 522:
                // Falls back to the Application object if the field has not been set yet.
                if(app == null){
                    app = (MyApplication) getApplication();
                }
                if(resultCode == RESULT_OK){
                    // The application's selectedAccount value becomes the passcode here; a
                    // RESULT_OK with a null or empty value starts nothing.
                    if(app!=null && app.getSelectedAccount()!=null && app.getSelectedAccount().length()>0){
                        setPasscode(app.getSelectedAccount());
                    }
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // The pager is made visible before the test, so every back press takes the page-stepping
        // branch.
        viewPager.setVisibility(View.VISIBLE);

        if (viewPager != null &&
                viewPager.getVisibility() == View.VISIBLE) {

            // Back moves one page left through pages 2, 1, 0 and closes the activity only from
            // page 0. These indices match the three pages returned by the adapter's getCount().
            if (viewPager.getCurrentItem() == 2) {

                viewPager.setCurrentItem(1);
            } else if (viewPager.getCurrentItem() == 1) {

                viewPager.setCurrentItem(0);
            } else {

                super.onBackPressed();
            }
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.theme_color_2_darker));
        }

        setContentView(R.layout.hf_teaser_layout);
        app = (MyApplication) getApplication();

        prefs = this.getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);

        SharedPreferences online_user_prefs = getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        // The dialogs below use this editor and the fonts loaded next, so they depend on onCreate
        // having run first.
        prefsEditor = prefs.edit();

        viewPager = (JazzyViewPager) findViewById(R.id.first_time_pager);

        titleText = (TextView) findViewById(R.id.txt1);
        subtitleText = (TextView) findViewById(R.id.txt2);
        ImageView sep_one, sep_two, sep_three;
        sep_one = (ImageView) findViewById(R.id.separator_1);
        sep_two = (ImageView) findViewById(R.id.separator_2);
        sep_three = (ImageView) findViewById(R.id.separator_3);
        nextButton = (LinearLayout) findViewById(R.id.next);
        skipButton = (LinearLayout) findViewById(R.id.skip);

        lightFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        regularFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        mediumFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");

        subtitleText.setTypeface(regularFont);
        titleText.setTypeface(regularFont);

        pagerAdapter = new OnboardingPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Accordion);

        // The subtitle and the skip button each get their own OnboardingClickListener2 instance,
        // both bound to this activity.
        subtitleText.setOnClickListener(new OnboardingClickListener2(this));

        titleText.setOnClickListener(new OnboardingPageClickListener(this));

        nextButton.setOnClickListener(new NextPageClickListener2(this));

        skipButton.setOnClickListener(new OnboardingClickListener2(this));

        titleText.setTextColor(getResources().getColor(R.color.client_default_color));
        subtitleText.setTextColor(getResources().getColor(R.color.theme_color_5));
        skipButton.setBackgroundResource(R.drawable.rect_transparent_two);
        nextButton.setBackgroundResource(R.drawable.rect_darker_back);

        // Page changes are reported to OnboardingPageListener, which also receives this activity.
        viewPager.setOnPageChangeListener(new OnboardingPageListener(this));
    }

    /**
     * Builds a new task on every call, because an AsyncTask instance can be executed only once;
     * from Honeycomb on, the thread pool executor lets it run alongside other tasks instead of
     * queuing on the serial default.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void startOptIn(){
        OptInTask getHelplineTask = new OptInTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getHelplineTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            getHelplineTask.execute();
        }
    }

    /**
     * Supplies exactly three pages, matching the indices 0 to 2 that onBackPressed steps through.
     */
    public class OnboardingPagerAdapter extends FragmentPagerAdapter {

        public OnboardingPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {

            Fragment fragment = null;
            fragment = new TeaserFragment();

            Bundle arguments = new Bundle();
            arguments.putInt("FRAGMENTPOSITION", i);
            fragment.setArguments(arguments);

            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    public static String getPasscode(MvisaOnboardingActivity activity){
        return activity.passcode;
    }

    /**
     * Builds a centred, undimmed dialog from dialog_view_results with the cancel button hidden.
     * With onSuccess true, OK records onboarding and moves to MvisaActivity; with false, OK only
     * dismisses. Because the dialog can be dismissed with back or an outside touch, a success
     * dismissed that way records nothing and the user stays on the pager.
     */
    public final void showResultDialog(final boolean onSuccess, String header, String message, String positiveBtnText) {
        AlertDialog.Builder messageDialog = null;
        // The Holo light dialog theme is used only on API 11 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            messageDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
        } else {
            messageDialog = new AlertDialog.Builder(this);
        }
        View mAlertView = getLayoutInflater().inflate(R.layout.dialog_view_results, null);
        TextView headerView = (TextView) mAlertView.findViewById(R.id.title);
        TextView messageView = (TextView) mAlertView.findViewById(R.id.summary);
        TextView okView = (TextView) mAlertView.findViewById(R.id.action_ok);
        TextView cancelView = (TextView) mAlertView.findViewById(R.id.action_cancel);

        UiHelper.setDialogTexts(message, messageView, headerView, header, okView, positiveBtnText);
        cancelView.setVisibility(View.GONE);

        headerView.setTypeface(regularFont);
        messageView.setTypeface(lightFont);
        okView.setTypeface(mediumFont);
        cancelView.setTypeface(mediumFont);

        resultDialog = UiHelper.createDialog(messageView, 0.0f, 1.3f, messageDialog, mAlertView);
        Window window = resultDialog.getWindow();
        WindowManager.LayoutParams wlp = resultDialog.getWindow().getAttributes();

        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        // Clearing FLAG_DIM_BEHIND keeps the screen behind at full brightness.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        resultDialog.setCancelable(true);
        resultDialog.setCanceledOnTouchOutside(true);

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
                if(onSuccess){
                    prefsEditor.putBoolean("PS_MVISA_ONBOARDED", true);
                    // commit writes synchronously, so the flag is already stored when
                    // MvisaActivity starts.
                    prefsEditor.commit();

                    Intent it = new Intent(MvisaOnboardingActivity.this, MvisaActivity.class);
                    startActivity(it);
                    // Finishing removes onboarding from the back stack, so back from MvisaActivity
                    // does not land here.
                    finish();
                }
            }
        });
        resultDialog.show();
    }

    public static void showResultDialogFor(MvisaOnboardingActivity activity, boolean onSuccess, String header, String message, String positiveBtnText){
        activity.showResultDialog(onSuccess, header, message, positiveBtnText);
    }

    /**
     * This dialog cannot be cancelled, so the user must press RETRY or CANCEL. CANCEL only
     * dismisses it. RETRY either reuses the session PIN or collects a new one through
     * PasscodeActivity, and both paths end in startOptIn.
     */
    public final void showRetryDialog(String header, String message) {
        AlertDialog.Builder messageDialog = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            messageDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
        } else {
            messageDialog = new AlertDialog.Builder(this);
        }
        View mAlertView = getLayoutInflater().inflate(R.layout.dialog_view_results, null);
        TextView headerView = (TextView) mAlertView.findViewById(R.id.title);
        TextView messageView = (TextView) mAlertView.findViewById(R.id.summary);
        TextView okView = (TextView) mAlertView.findViewById(R.id.action_ok);
        TextView cancelView = (TextView) mAlertView.findViewById(R.id.action_cancel);

        UiHelper.setDialogTexts(message, messageView, headerView, header, okView, "RETRY");
        cancelView.setText("CANCEL");

        headerView.setTypeface(regularFont);
        messageView.setTypeface(lightFont);
        okView.setTypeface(mediumFont);
        cancelView.setTypeface(mediumFont);

        resultDialog = UiHelper.createDialog(messageView, 0.0f, 1.3f, messageDialog, mAlertView);
        Window window = resultDialog.getWindow();
        WindowManager.LayoutParams wlp = resultDialog.getWindow().getAttributes();

        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        resultDialog.setCancelable(false);
        resultDialog.setCanceledOnTouchOutside(false);

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
                // savedPin is reset to "" when the application's 40-second inactivity timer
                // finishes. After that, RETRY opens the passcode screen instead of resending
                // straight away.
                if(!app.getSession().savedPin.equals("")){
                    passcode = app.getSession().savedPin;
                    startOptIn();
                }else {
                    Intent passcodeIntent = new Intent(MvisaOnboardingActivity.this, PasscodeActivity.class);
                    startActivityForResult(passcodeIntent, 522);
                    overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultDialog.dismiss();
            }
        });
        resultDialog.show();
    }

    public static void showRetryDialogFor(MvisaOnboardingActivity activity, String header, String message){
        activity.showRetryDialog(header, message);
    }

    /**
     * The outcome travels in status and message, not in the return value, which is null on every
     * path. If any exception is thrown before status is read, status stays at its default of 0.
     */
    public class OptInTask extends AsyncTask<String, String, Boolean> {
        /**
         * Created together with the task, using this activity as its context.
         */
        public ProgressDialog progressDialog = new ProgressDialog(MvisaOnboardingActivity.this);
        public int status;
        public String message;

        @Override
        public Boolean doInBackground(String... params) {

            try {
                String deviceMAC = InstallationId.getInstallationId(MvisaOnboardingActivity.this);
                String deviceIMSI = "";
                deviceIMSI = AppUtils.getSubscriberIdentifier(MvisaOnboardingActivity.this, app);

                AesCipher cipher = new AesCipher(app, true);

                // Sends the installation id, subscriber identifier, session phone number, passcode
                // and country code under request type "MVISAOPTIN".
                JSONObject jsonObject = ServiceRequests.sendServiceRequest(MvisaOnboardingActivity.this, cipher, app, "MVISAOPTIN", deviceMAC, deviceIMSI, app.getSession().phoneNumber, passcode, app.getSession().phoneNumber, app.getSession().countryCode);

                // A missing "status" or "message" key throws JSONException and falls into the
                // handler below, which sets the generic message.
                status = jsonObject.getInt("status");
                message = jsonObject.getString("message");

            } catch (IOException e){
                UiHelper.logConcatException("APP7>>>>>>>>>>>>>>>>>>>>>>>>>>", e);
                message = "An error occurred during processing of your request";
            }
            catch (JSONException e2){
                UiHelper.logConcatException("APP8>>>>>>>>>>>>>>>>>>>>>>>>>>", e2);
                message = "An error occurred during processing of your request";
            }
            catch (Exception e1) {
                UiHelper.logConcatException("APP9>>>>>>>>>>>>>>>>>>>>>>>>>>", e1);
                message = "An error occurred during processing of your request";
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            progressDialog.setMessage("Processing...");
            progressDialog.show();
        }

        @Override
        public void onPostExecute(Boolean result) {
            try {
                progressDialog.dismiss();

                // Only status 1 counts as success; 0 from a failure, or any other value, leads to
                // the retry dialog.
                if (status == 1){

                    MvisaOnboardingActivity.showResultDialogFor(MvisaOnboardingActivity.this, true, "Success", message, "OKAY");

                }else{
                    MvisaOnboardingActivity.showRetryDialogFor(MvisaOnboardingActivity.this, "Oops", message);
                }

                // Saving the passcode and restarting the timer lets a retry within the next 40
                // seconds reuse it without asking again.
                if (status == 1) {
                    app.getSession().savedPin = passcode;
                    app.restartTimer();
                }

            } catch (Exception e) {

            }

        }
    }

    /**
     * Stores the passcode and immediately starts a new opt-in request with it.
     */
    public void setPasscode(String pass) {
        this.passcode = pass;
        startOptIn();
    }

}
