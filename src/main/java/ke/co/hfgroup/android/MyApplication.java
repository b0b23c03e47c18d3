/*
 * Process-wide holder for login state, the current AccountsHolder session, the selected account,
 * the passcode and the config, reached by activities through getApplication(). onCreate registers
 * the context with AppContext and sets up the Facebook SDK and Firebase from string resources. An
 * inactivity timer clears the session's saved PIN 40 seconds after the last restartTimer call. The
 * static helpers turn escaped server text into displayable HTML.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spanned;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import app.core.AppContext;
import app.ui.AccountsHolder;
import app.ui.AppConfig;

public class MyApplication extends MultiDexApplication {
    public boolean loggedIn;
    public String userId;

    public static float displayScale;

    public AccountsHolder session;

    public String selectedAccount;
    public String passcode;
    public boolean timerRunning;

    public void setSession(AccountsHolder session) {
        this.session = session;
    }

    public MyApplication() {
        loggedIn = false;
        session = new AccountsHolder();
        selectedAccount = "";
        timerRunning = false;

        // Set in the constructor, so it takes effect before any activity inflates vector
        // resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public String getAppUserId() {
        return this.userId;
    }

    public String getSelectedAccount(){
        return this.selectedAccount;
    }

    public AccountsHolder getSession(){
        return this.session;
    }

    public AppConfig config = new AppConfig();

    public AppConfig getConfig() {
        return config;
    }

    public String getKeyText() {
        return config.keyText;
    }

    public String getIvText() {
        return config.ivText;
    }

    /**
     * Makes the account at this index of the session's bank account list the default account.
     */
    public void setAccountIndex(int index) {
        session.defaultAccount = session.getBankAccounts().get(index);
    }

    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.setContext(this);
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
        FacebookSdk.setClientToken(getString(R.string.facebook_client_token));
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        // Firebase is initialised only if no app exists yet, so a second default app is never
        // created.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId(getString(R.string.google_app_id))
                    .setApiKey(getString(R.string.google_api_key))
                    .setGcmSenderId(getString(R.string.gcm_defaultSenderId))
                    .setProjectId(getString(R.string.project_id))
                    .build());
        }
    }


    /**
     * Both literal escape text such as backslash-n and real line breaks become <br/>, then every
     * remaining backslash is removed, the result is trimmed, and it is parsed as HTML. For
     * example, "Hi\nthere" with a real newline becomes "Hi<br/>there".
     */
    public static Spanned toHtmlText(String string){
        String sanitizedString = string
                .replaceAll("(?:\\\\n|\\\\r\\\\n|\\\\r\\\\r\\\\n|\\\\r|\\n|\\r\\n|\\r\\r\\n|\\r)", "<br/>")
                .replaceAll("(?:\\\\)","");

        sanitizedString = sanitizedString.trim();

        return Html.fromHtml(sanitizedString);
    }

    /**
     * Removes every backslash; the text a\b becomes ab.
     */
    public static String stripEscapes(String string){
        return string.replace("\\", "");
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSelectedAccount(String selected){
        this.selectedAccount = selected;
    }

    /**
     * Runs for 40000 ms with ticks every 3000 ms; the ticks do nothing, and only the finish
     * matters.
     */
    public CountDownTimer inactivityTimer = new CountDownTimer(40000, 3000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }
        @Override
        public void onFinish() {
            // Clearing savedPin forces the next opt-in retry to ask for the passcode again.
            getSession().savedPin = "";
            timerRunning = false;
        }
    };

    public String getPasscode() {
        return passcode;
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    /**
     * If the timer is running, cancel followed by start gives it a fresh 40 seconds; otherwise it
     * is marked running and started.
     */
    public void restartTimer(){
        if(timerRunning){
            inactivityTimer.cancel();
            inactivityTimer.start();
        }else{
            timerRunning = true;
            inactivityTimer.start();
        }
    }
}
