/*
 * Builds the payment screen: it chooses a toolbar title, styles the status bar and toolbar, and
 * places a fresh ActionFragment in the fragment holder. The title depends on two static values set
 * elsewhere: InitializeBillersActivity.loaded, and otherwise the name of
 * ActionFragment.selectedBiller. The confirmation layout is published through a static field, and
 * the up arrow closes the activity.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.ActionFragment;

import java.util.ArrayList;
import java.util.HashMap;
import androidx.core.content.ContextCompat;

/**
 * Hosts the bill payment fragment.
 */
public class BillPaymentActivity extends AppCompatActivity {

    private ArrayList<HashMap<String, String>> billersList = new ArrayList<>();
    public ActionBar actionBar;
    /**
     * Static, so it can be reached without an activity reference; each onCreate overwrites it, so
     * it points at the layout of the most recently created instance.
     */
    public static LinearLayout confirmScreen;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = "Pay Bill";
        // When this flag is false, selectedBiller must already be set, because its name is read
        // with no null check; a name that matches none of the four cases keeps the default "Pay
        // Bill".
        if (InitializeBillersActivity.loaded) {
            title = "Redeem and Pay";
        } else {
            if (ActionFragment.selectedBiller.name.equals("MPESAPAYBILL")) {
                title = "Pay Bill";
            } else if (ActionFragment.selectedBiller.name.equals("MPESAPAYTILL")) {
                title = "Buy Goods";
            } else if (ActionFragment.selectedBiller.name.equals("MPESABUYFLOAT")) {
                title = "M-PESA Float";
            } else if (ActionFragment.selectedBiller.name.equals("MPESAWITHDRAW")) {
                title = "M-PESA Withdraw";
            }
        }


        // Status bar colouring needs API 21; older devices keep the theme's default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(BillPaymentActivity.this, R.color.theme_color_blue_darker));
        }
        setContentView(R.layout.pay_activity);
        Typeface typeface = Typeface.createFromAsset(BillPaymentActivity.this.getAssets(), "fonts/Roboto-Light.ttf");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        final TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(typeface);
        toolbar.setBackgroundResource(android.R.color.transparent);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        toolbarTitle.setText(title);

        confirmScreen = (LinearLayout) findViewById(R.id.confirmScreen);

        // Begin the transaction
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace rather than add, so an activity recreated after a configuration change shows one
        // ActionFragment instead of a stacked copy.
        ft.replace(R.id.fragment_holder, new ActionFragment());
        ft.commit();

        //  set keyboard behaviour
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


    }

    @Override
    @TargetApi(11)
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow enabled in onCreate; it simply finishes, returning to the
        // screen underneath.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
