/*
 * Hosts the deposit screen. It applies the status bar colour and toolbar, then adds a
 * CashTransferFragment whose arguments copy the static cashTransferType, userRecipientId and
 * saveAccount, plus ACTVYTYPE 2. Home and back share one rule on FormFragment2.retryCount. When it
 * equals 1 they zero it and start HomeActivity in a cleared task; otherwise they only finish.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.AppConstants;
import app.ui.CashTransferFragment;
import app.ui.FormFragment2;

public class HFCStkPushActivity extends AppCompatActivity {

    public static LinearLayout confirmScreen;
    public ActionBar delegate;

    public static int cashTransferType;
    public static long userRecipientId;
    /**
     * Stays AppConstants.noSelection unless a caller assigns it before launch.
     */
    public static String saveAccount = AppConstants.noSelection;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        MyApplication app = (MyApplication) getApplication();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.theme_color_blue_darker));
        }

        // Reuses the airtime layout, which must supply toolbar, confirmScreen and fragment_holder.
        setContentView(R.layout.airtime_activity);

        Typeface fontLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        Toolbar toolbar = findViewById(R.id.toolbar);

        TextView myTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbar.setBackgroundResource(android.R.color.transparent);

        setSupportActionBar(toolbar);
        delegate = getSupportActionBar();
        delegate.setDisplayHomeAsUpEnabled(true);

        String title = "Deposit"; //Stk push

        myTitle.setTypeface(fontLight);
        myTitle.setText(title);

        confirmScreen = findViewById(R.id.confirmScreen);

        Fragment myFragment = new CashTransferFragment();
        Bundle bundle = new Bundle();
        // The fragment reads these keys, so they must match what it expects; the statics are
        // copied at creation time.
        bundle.putInt("CASHTRANSFERTYPE", cashTransferType);
        bundle.putLong("USERRECIPIENTID", userRecipientId);
        bundle.putString("SAVEACC", saveAccount);
        bundle.putInt("ACTVYTYPE", 2);

        myFragment.setArguments(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_holder, myFragment);
        ft.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                // Zeroing the count first means the next visit starts fresh. With any other value
                // the screen simply closes.
                if (FormFragment2.retryCount == 1) {
                    FormFragment2.retryCount = 0;

                    Intent homIntent = new Intent(this, HomeActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the back stack, leaving HomeActivity as its
                    // only entry.
                    homIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(homIntent);
                } else {
                    finish();
                }

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Hides the confirmation layout before leaving, then applies the same retry rule as the
        // home button.
        confirmScreen.setVisibility(View.GONE);

        if (FormFragment2.retryCount == 1) {
            FormFragment2.retryCount = 0;

            Intent homIntent = new Intent(this, HomeActivity.class);
            homIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(homIntent);
        } else {
            finish();
        }

    }

}
