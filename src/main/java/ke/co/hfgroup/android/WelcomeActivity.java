/*
 * Shows a greeting built from the first word of the session's display name, under a subtitle taken
 * from the launching intent's message extra, and offers two buttons. Skip clears the task and
 * starts HomeActivity. Deposit resets FormFragment2.retryCount, stores a restart flag in shared
 * preferences, and then clears the task for HFCStkPushActivity. Both routes use NEW_TASK with
 * CLEAR_TASK, so this screen and everything beneath it leave the back stack.
 */
package ke.co.hfgroup.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.log.UiHelper;
import app.ui.FormFragment2;

public class WelcomeActivity extends AppCompatActivity {
	/**
	 * Holds the message extra. getStringExtra returns null when the extra is missing, and setText
	 * then shows no text.
	 */
	public String message = "";
	public TextView welcomeMessage, subtitleText, titleText, detailText;
	public LinearLayout skipButton, depositButton;
	public Typeface thinTypeface, lightTypeface;
	public MyApplication app;
	public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_to_hf_layout);
		
		thinTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
		lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
		Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
		
		app = (MyApplication) getApplication();
        // Code that reads PREFS_RESTART_ACTIVITY_STATUS must open this same private preferences
        // file.
        prefs = getSharedPreferences("lukalaKOCELAHFMeBankPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
		
		welcomeMessage = (TextView) findViewById(R.id.txt_welcome_message);
		subtitleText = (TextView) findViewById(R.id.txt4);
		titleText = (TextView) findViewById(R.id.txt1);
		detailText = (TextView) findViewById(R.id.txt5);
		skipButton = (LinearLayout) findViewById(R.id.skip);
		depositButton = (LinearLayout) findViewById(R.id.deposit);
		
		welcomeMessage.setTypeface(thinTypeface);
		subtitleText.setTypeface(thinTypeface);
		titleText.setTypeface(lightTypeface);
		detailText.setTypeface(lightTypeface);
		
		skipButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				goToHome();
			}
		});
		
		depositButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
                goToStkPush();
			}
		});
		
		String firstName = "";
        // Each link in the chain is checked for null, so a missing session or name leaves
        // firstName empty.
        if (app != null && app.getSession() != null && app.getSession().displayName != null) {
        	
        	// Example: "  aLEX KIM " trims to "aLEX KIM", splits on single spaces into aLEX and
        	// KIM, and ends up as Alex.
        	String[] names = app.getSession().displayName.trim().split(" ");
        	// split never returns null. After the trim, the first piece is empty only for a blank
        	// name, which the length check rejects before substring(0,1) could fail.
        	if (names != null && names.length > 0 && names[0].length() > 0) {
        		
        		firstName = names[0].trim();
        		firstName = firstName.substring(0,1).toUpperCase() + firstName.substring(1).toLowerCase();
        	}
        }
        UiHelper.setConcatenatedText("Welcome ", firstName, welcomeMessage);
        
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

        	// Letter spacing exists only from API 21; the line spacing below applies on every
        	// version, as a 1.2 multiplier with no extra pixels.
        	subtitleText.setLetterSpacing(0.11f);
        }
        subtitleText.setLineSpacing(0, 1.2f);
		
		message = getIntent().getStringExtra("message");
		subtitleText.setText(message);
	}
	
	public final void goToHome() {
		
		Intent homeIntent = new Intent(WelcomeActivity.this, HomeActivity.class);
		int os_build_version = Build.VERSION.SDK_INT;
		// Clears the whole task and starts home as its new root, with no transition animation.
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(homeIntent);
	}
	
	public final void goToStkPush() {
		
		// Reset to 1 before the launch, along with the stored flag below.
		FormFragment2.retryCount = 1;
        prefsEditor.putInt("PREFS_RESTART_ACTIVITY_STATUS", 1);
        // commit writes synchronously, so the flag is saved before the next activity starts.
        prefsEditor.commit();
        
        Intent launchIntent = new Intent(WelcomeActivity.this, HFCStkPushActivity.class);
        int os_build_version = Build.VERSION.SDK_INT;
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(launchIntent);
	}
}
