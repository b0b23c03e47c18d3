/*
 * Shows a welcome screen that greets the signed-in user by first name and displays a message
 * passed in the starting intent. It offers two actions. Skip just closes the screen. Deposit
 * resets a static retry counter and a stored preference flag, then opens HFCStkPushActivity and
 * closes this screen. The preferences editor created in onCreate is the one startStkPush later
 * commits through, so onCreate must run first.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.AppUtils;
import app.ui.FormFragment2;

public class DepositForLoanAccessActivity extends AppCompatActivity {

    public TextView welcomeMessageText, descriptionText, cancelText, footerText;
    public LinearLayout depositButton, skipButton;

    /**
     * Despite the field names, regularFont is loaded from the Thin font file, mediumFont from
     * Regular and lightFont from Medium; only regularFont is applied to the texts below.
     */
    public Typeface regularFont, mediumFont, lightFont;

    public MyApplication app;

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_to_hf_layout);

        regularFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        mediumFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        lightFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");

        app = (MyApplication) getApplication();
        preferences = getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        // The editor is created once here and reused by startStkPush, so onCreate must run before
        // either button can be pressed.
        editor = preferences.edit();

        welcomeMessageText = (TextView) findViewById(R.id.txt_welcome_message);
        descriptionText = (TextView) findViewById(R.id.txt4);
        cancelText = (TextView) findViewById(R.id.txt1);
        footerText = (TextView) findViewById(R.id.txt5);

        skipButton = (LinearLayout) findViewById(R.id.skip);
        depositButton = (LinearLayout) findViewById(R.id.deposit);

        welcomeMessageText.setTypeface(regularFont);
        descriptionText.setTypeface(regularFont);
        cancelText.setTypeface(regularFont);
        footerText.setTypeface(regularFont);

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeScreen();
            }
        });

        depositButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDeposit();
            }
        });

        cancelText.setText("CANCEL");

        String name = "";

        // If the application, session or display name is missing, name stays empty and the
        // greeting ends with a trailing space.
        if(app != null && app.getSession() != null && app.getSession().displayName != null){

            String[] names = app.getSession().displayName.trim().split(" ");

            if(names != null && names.length > 0){

                String firstName = names[0].trim();

                // an empty name has no first letter to capitalise
                if(!firstName.isEmpty()){
                    name = firstName.substring(0, 1).toUpperCase() + firstName.substring(1).toLowerCase();
                }

            }
        }

        welcomeMessageText.setText(AppUtils.getGreeting() + " " + name);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setLetterSpacing only exists from API 21, so older devices keep the default spacing.
            descriptionText.setLetterSpacing(0.11f);
        }

        // Adds no extra line spacing and multiplies the line height by 1.2.
        descriptionText.setLineSpacing(0f, 1.2f);

        Intent intent = getIntent();
        // When the intent has no "message" extra this is null, and TextView shows null as empty
        // text.
        String message = intent.getStringExtra("message");

        descriptionText.setText(message);
    }

    public void closeScreen(){
        finish();


    }

    public  void startDeposit(){
        // Deposit has no steps of its own and goes straight to the push flow.
        startStkPush();
    }

    public final void startStkPush(){

        // The shared static counter on FormFragment2 is set back to 1 before the push screen
        // opens.
        FormFragment2.retryCount = 1;

        editor.putInt("PREFS_RESTART_ACTIVITY_STATUS", 0);
        // commit writes synchronously, so the flag is stored as 0 before HFCStkPushActivity starts
        // and can read it.
        editor.commit();

        Intent startStkPushActivity = new Intent(this, HFCStkPushActivity.class);

        startActivity(startStkPushActivity);

        // Finishing removes this screen from the back stack, so leaving the push screen does not
        // return here.
        finish();
    }
}
