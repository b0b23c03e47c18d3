/*
 * Shows a welcome heading with a skip button that leads into the loading flow. onCreate styles the
 * heading and titles and reads the stored welcome flag. The skip handler resets the static
 * activation flags on ActivationFragment, copies whether an activation request was already sent
 * from preferences into showManualActivation, and starts LoadingActivity. Back sends the whole
 * task to the background instead of closing this screen.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.ActivationFragment;

public class IntroActivity
        extends AppCompatActivity
{
    public SharedPreferences preferences;
    public TextView headingView, title1View, title2View;
    public LinearLayout skipButton;
    public Typeface robotoLight;

    public IntroActivity() {

    }

    @Override
    public void onCreate(
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.intro_layout);
        // The status bar tint is applied only on API 21 and later, where setStatusBarColor exists.
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.darker_shade_tint));
        }

        this.robotoLight =
                Typeface.createFromAsset(this.getAssets(),
                        "fonts/Roboto-Light.ttf");

        headingView = (TextView) this.findViewById(R.id.txt4);
        title1View = (TextView) this.findViewById(R.id.txt1);
        title2View = (TextView) this.findViewById(R.id.txt2);

        headingView.setTypeface(robotoLight);
        title2View.setTypeface(robotoLight);

        // A line spacing multiplier of 0.95 with no extra spacing draws the lines slightly closer
        // than normal.
        headingView.setLineSpacing( 0f, 0.95f);
        title2View.setLineSpacing( 0f, 0.95f);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setLetterSpacing exists only from API 21, so older devices show default spacing;
            // 0.15 is in ems.
            headingView.setLetterSpacing(0.15f);
            title1View.setLetterSpacing(0.15f);
        }

        headingView.setText("Welcome to the Brightpay digital banking experience.");

        skipButton = (LinearLayout) this.findViewById(R.id.skip);

        preferences =
                this.getSharedPreferences("lukalaKOCELAHFMeBankPrefs",
                        Context.MODE_PRIVATE);

        final boolean welcomePreviouslyShown =
                preferences.getBoolean("PS_WELCOME_SCREEN_SHOWN",
                        false);

        skipButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(
                            View v) {

                        // on button press, the pending check for the new account should be closed
                        ActivationFragment.pendingAccountCheck = false;
                        ActivationFragment.pendingPinCheck = false;
                        // Defaults to false when the key has never been written, so on a first run
                        // the manual activation path is off.
                        ActivationFragment.showManualActivation = preferences.getBoolean("PS_ACTIVATION_REQUEST_ALREADY_SENT", false);

                        openLoading();

                    }
                });
    }

    /**
     * startActivity does not finish this screen, so it stays on the back stack under
     * LoadingActivity.
     */
    public final void openLoading(){
        Intent i = new Intent(this, LoadingActivity.class);
        this.startActivity(i);
    }

    @Override
    public void onBackPressed() {

            // moveTaskToBack(true) hides the task without destroying this activity, so returning
            // to the app shows this screen again.
            this.moveTaskToBack(true);

    }

}
