/*
 * Shows a welcome screen that greets the user by the capitalised first word of the session's
 * display name and sets Montserrat faces on its text views. Tapping the submit link hands control
 * to OpenAccountClickListener2, built with this activity. onCreate also stores the first name and
 * this activity in static fields, and nothing here clears them.
 */
package ke.co.hfgroup.android;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.OpenAccountClickListener2;

public class WelcomeScreenForexActivity extends AppCompatActivity {

    public MyApplication app;
    public Typeface mediumTypeface, semiBoldTypeface, boldTypeface;
    /**
     * Static; holds the first whitespace-separated word of the display name as typed, before the
     * case change used for the greeting.
     */
    public static String firstName;
	public static Activity currentActivity;
	public LinearLayout submitLinkLayout;
    public TextView titleView, forexTitleView, greetingView, confirmationView, submitButtonView;

    @Override
    public void onCreate(Bundle savedInstanceState){
        
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forex_welcome);
        
        app = (MyApplication) getApplication();

        //get first name, trim and make ready for body text display
        firstName = app.getSession().displayName.trim();
        // Splits on runs of whitespace. Example: "aLEX   KIM" gives aLEX, shown as "Hi Alex,".
        // displayName must not be null and must contain a non-space character, since
        // substring(0,1) needs at least one character.
        firstName = firstName.split("\\s+")[0];
        String displayName = firstName.substring(0,1).toUpperCase() + firstName.substring(1).toLowerCase();

        titleView = (TextView) findViewById(R.id.tvwelcometitle);
        forexTitleView = (TextView) findViewById(R.id.tvforextradingtitle);
        greetingView = (TextView) findViewById(R.id.tvgreeting_name);
        confirmationView = (TextView) findViewById(R.id.tvconfirmation_message);
        submitButtonView = (TextView) findViewById(R.id.tvsubmitbtn);
        submitLinkLayout = (LinearLayout) findViewById(R.id.submit_link);
        
        greetingView.setText("Hi " + displayName + ",");
		
		// Static reference to the most recently created instance.
		currentActivity = this;
        
        Typeface lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.ttf");
        mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
    	semiBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-SemiBold.ttf");
    	Typeface regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
    	boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
    	
    	titleView.setTypeface(mediumTypeface);
    	forexTitleView.setTypeface(boldTypeface);
    	greetingView.setTypeface(semiBoldTypeface);
    	confirmationView.setTypeface(semiBoldTypeface);
    	submitButtonView.setTypeface(mediumTypeface);
    	
        // The listener receives this activity as its only argument.
        submitLinkLayout.setOnClickListener(new OpenAccountClickListener2(this));
    }
}
