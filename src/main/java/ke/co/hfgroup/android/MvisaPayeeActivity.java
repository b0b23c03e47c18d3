/*
 * Hosts the payee screens under a toolbar, and the layout depends on the static startMode set
 * before launch. Mode 1 attaches SessionState to the select holder and ActionScreen to the enter
 * holder, and the two tabs switch between them through selectTab. Mode 2 shows only the select
 * holder and mode 3 only the enter holder, with both tabs hidden. The static finishRequested flag
 * lets other code ask this screen to close the next time it resumes. Tab clicks go to
 * PayeeActivityListener and EnterPayeeTabListener, which receive this activity, and selectTabFor
 * is a static route into selectTab.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.EnterPayeeTabListener;
import app.ui.ActionScreen;
import app.ui.PayeeActivityListener;
import app.ui.SessionState;

public class MvisaPayeeActivity extends AppCompatActivity {

    public String title;

    public ActionBar mActionBar;

    /**
     * Read only in onCreate and never reset here, so the value persists across launches until a
     * caller changes it. Any value other than 1, 2 or 3 (such as the default 0) attaches no
     * fragment and leaves the title null.
     */
    public static int startMode = 0;

    /**
     * Set by other code and checked in onResume, which clears it before finishing.
     */
    public static boolean finishRequested = false;

    public RelativeLayout selectPayeeTab, enterPayeeTab;
    public TextView selectPayeeLabel, enterPayeeLabel;

    public RelativeLayout selectPayeeHolder, enterPayeeHolder;

    /**
     * Static entry point so the tab listeners can switch tabs on a given instance.
     */
    public static void selectTabFor(MvisaPayeeActivity activity, int position){
        activity.selectTab(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.mvisa_color_darker));
        }

        MyApplication app = (MyApplication) getApplication();
        setContentView(R.layout.mvisa_payee_activity);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.color.mvisa_color);
        setSupportActionBar(toolbar);
        mActionBar = getSupportActionBar();
        // The up arrow shown here is handled in onOptionsItemSelected as a finish.
        mActionBar.setDisplayHomeAsUpEnabled(true);

        selectPayeeHolder = (RelativeLayout) findViewById(R.id.select_payee_fragment_holder);
        enterPayeeHolder = (RelativeLayout) findViewById(R.id.enter_payee_fragment_holder);

        selectPayeeTab = (RelativeLayout) findViewById(R.id.mvisa_select_payee_link);
        enterPayeeTab = (RelativeLayout) findViewById(R.id.mvisa_enter_payee_link);

        selectPayeeLabel = (TextView) findViewById(R.id.select_payee_link);
        enterPayeeLabel = (TextView) findViewById(R.id.enter_payee_link);

        // Both fragments are created in every mode, even when only one of them is attached.
        SessionState plf = SessionState.newInstance();
        ActionScreen erf = new ActionScreen();

        // Tabs start visible; modes 2 and 3 hide them again.
        selectPayeeTab.setVisibility(View.VISIBLE);
        enterPayeeTab.setVisibility(View.VISIBLE);

        if(startMode == 1){
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.select_payee_fragment_holder, plf);
            fragmentTransaction.commit();

            // A separate transaction is used for each holder; both are committed asynchronously.
            FragmentTransaction fragmentTransaction2 = getSupportFragmentManager().beginTransaction();
            fragmentTransaction2.replace(R.id.enter_payee_fragment_holder, erf);
            fragmentTransaction2.commit();

            // Mode 1 opens on the select tab; selectTab also sets which holder is visible.
            selectTab(0);

            title = "Send Money";
        }else if(startMode == 2){
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.select_payee_fragment_holder, plf);
            fragmentTransaction.commit();

            // With no tabs in this mode, the holder visibility is set directly instead of through
            // selectTab.
            selectPayeeHolder.setVisibility(View.VISIBLE);
            enterPayeeHolder.setVisibility(View.GONE);

            enterPayeeTab.setVisibility(View.GONE);
            selectPayeeTab.setVisibility(View.GONE);

            title = "Payee List";
        }else if(startMode == 3){
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.enter_payee_fragment_holder, erf);
            fragmentTransaction.commit();

            enterPayeeHolder.setVisibility(View.VISIBLE);
            selectPayeeHolder.setVisibility(View.GONE);

            selectPayeeTab.setVisibility(View.GONE);
            enterPayeeTab.setVisibility(View.GONE);

            title = "Add Payee";
        }

        selectPayeeTab.setOnClickListener(new PayeeActivityListener(this));

        enterPayeeTab.setOnClickListener(new EnterPayeeTabListener(this));

        // title is null here if startMode matched none of the modes.
        mActionBar.setTitle(title);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action_bar clicked; go home
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Position 1 selects the enter tab; every other value, including 0, selects the select tab.
     * The chosen tab gets the selected background and a white label, and the other gets the
     * unselected background and the default client colour.
     */
    public final void selectTab(int pos){
        if(pos == 1){
            enterPayeeHolder.setVisibility(View.VISIBLE);
            selectPayeeHolder.setVisibility(View.GONE);

            enterPayeeTab.setBackgroundResource(R.drawable.card_bg_mvisa_payee_fragment_selected);
            selectPayeeTab.setBackgroundResource(R.drawable.card_bg_mvisa_payee_fragment_not_selected);

            selectPayeeLabel.setTextColor(getResources().getColor(R.color.client_default_color));
            enterPayeeLabel.setTextColor(getResources().getColor(android.R.color.white));
        }else{
            selectPayeeHolder.setVisibility(View.VISIBLE);
            enterPayeeHolder.setVisibility(View.GONE);

            selectPayeeTab.setBackgroundResource(R.drawable.card_bg_mvisa_payee_fragment_selected);
            enterPayeeTab.setBackgroundResource(R.drawable.card_bg_mvisa_payee_fragment_not_selected);

            enterPayeeLabel.setTextColor(getResources().getColor(R.color.client_default_color));
            selectPayeeLabel.setTextColor(getResources().getColor(android.R.color.white));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before finishing so that the next instance does not close on its
        // first resume.
        if(finishRequested){
            finishRequested = false;

            finish();
        }
    }
}
