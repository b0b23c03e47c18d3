/*
 * Hosts LoadCardFragment in the fragment_holder container under a toolbar titled "Load Card".
 * onCreate tints the status bar, styles the toolbar title with a light font and enables the up
 * arrow. Selecting up finishes the activity, and every other menu item goes to the default
 * handling.
 */
package ke.co.hfgroup.android;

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
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.LoadCardFragment;

import java.util.ArrayList;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

public class LoadOtherCardActivity extends AppCompatActivity {

    public ActionBar actionBar;

    public LoadOtherCardActivity() {
        new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar tint needs API 21 or later; older devices keep the system default.
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.LOLLIPOP){

            Window window = this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.theme_color_blue_darker));

        }

        Typeface robotoLight = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Light.ttf");

        // load_card_activity must provide toolbar, toolbar_title and fragment_holder for the
        // lookups and the transaction below.
        setContentView(R.layout.load_card_activity);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(robotoLight);
        toolbar.setBackgroundResource(R.color.theme_color_blue);
        toolbarTitle.setText("Load Card");
        this.setSupportActionBar(toolbar);
        actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The fragment is built with two empty strings and false for its factory arguments.
        LoadCardFragment cardsFragment = LoadCardFragment.newInstance("","",false);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace, not add, so after a configuration change the restored fragment is swapped for
        // this new one instead of being stacked under it.
        fragmentTransaction.replace(R.id.fragment_holder, cardsFragment);
        fragmentTransaction.commit();


    }

    /**
     * TargetApi only silences lint about the API level; it has no effect at run time.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
