/*
 * Hosts the school-fees screen. It applies the status bar colour and toolbar title, then places a
 * BillFragment2 into fragment_holder, built from the static cashTransferType, userRecipientId and
 * saveAccount. Those statics are read in onCreate, so they must be set before the activity starts.
 * The two layouts are kept in static fields, and back hides transferScreen before finishing.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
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
import app.ui.BillFragment2;

public class HFCSchoolFeesActivity extends AppCompatActivity {

    /**
     * Static, so these point at the views of the most recently created instance.
     */
    public static LinearLayout transferScreen, confirmScreen;
    public ActionBar delegate;

    public static int cashTransferType;
    public static long userRecipientId;
    /**
     * Stays AppConstants.noSelection unless a caller assigns it first.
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

        setContentView(R.layout.hfc_school_fees_activity);

        Typeface fontLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        Toolbar toolbar = findViewById(R.id.toolbar);

        TextView myTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbar.setBackgroundResource(android.R.color.transparent);

        setSupportActionBar(toolbar);
        delegate = getSupportActionBar();
        delegate.setDisplayHomeAsUpEnabled(true);

        String title = "School Fees";

        myTitle.setTypeface(fontLight);
        myTitle.setText(title);

        confirmScreen = (LinearLayout) findViewById(R.id.confirmScreen);
        transferScreen = (LinearLayout) findViewById(R.id.transferScreen);

        // The final argument 2 is passed to the fragment unchanged.
        BillFragment2 billFragment = BillFragment2.newInstance(cashTransferType, userRecipientId, saveAccount, 2);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_holder, billFragment);
        ft.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to super, which lets the hosted fragment receive results.
        super.onActivityResult(requestCode, resultCode, data);

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so back always hides the screen and finishes.
        transferScreen.setVisibility(View.GONE);
        finish();
    }


}
