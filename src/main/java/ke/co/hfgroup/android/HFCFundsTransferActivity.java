/*
 * Shows a cash transfer screen by hosting a TransferFragment, built in onCreate from three static
 * fields a caller sets before starting the activity, with 2 passed as the last argument. The
 * confirm and transfer panels are kept in static fields reassigned on each creation. Back hides
 * the transfer panel and finishes; the toolbar's up button finishes directly.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.AppConstants;
import app.ui.TransferFragment;
import androidx.appcompat.app.ActionBar;

public class HFCFundsTransferActivity extends AppCompatActivity {


    /**
     * Read only in onCreate, so they must be set before this activity starts; nothing here resets
     * them, so values carry over to later launches.
     */
    public static long transferAmount;
    public static String transferType = AppConstants.noSelection;
    public static int transferMode;

    /**
     * Reassigned by every onCreate, so they point into the layout of the most recently created
     * instance.
     */
    public static LinearLayout confirmScreen;
    public static LinearLayout transferScreen;

    public ActionBar actionBar;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }


    @Override
    public void onBackPressed() {
        // Replaces the default back handling; transferScreen must already be assigned by onCreate.
        transferScreen.setVisibility(View.GONE);
        this.finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final MyApplication application = (MyApplication) getApplication();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.theme_color_blue_darker));
        }

        setContentView(R.layout.airtime_activity);
        Typeface typeFaceLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(typeFaceLight);
        // Transparent background, unlike the blue toolbar on the get-started screen, so the layout
        // behind shows through.
        toolbar.setBackgroundResource(android.R.color.transparent);

        // Install the toolbar as the action bar
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbarTitle.setText("Transfer Cash");

        confirmScreen = (LinearLayout) findViewById(R.id.confirmScreen);
        transferScreen = (LinearLayout) findViewById(R.id.transferScreen);

        TransferFragment fundsTransferFragment = TransferFragment.newInstance(transferMode, transferAmount, transferType, 2);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment already sits in fragment_holder, so the container
        // holds only this new TransferFragment.
        transaction.replace(R.id.fragment_holder, fundsTransferFragment);
        transaction.commit();

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The up arrow enabled in onCreate finishes the activity without hiding the transfer
            // panel, unlike back.
            case android.R.id.home:

                this.finish();

                return true;

            default:

                return super.onOptionsItemSelected(item);

        }

    }


}
