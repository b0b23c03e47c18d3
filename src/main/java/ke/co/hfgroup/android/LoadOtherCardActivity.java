package ke.co.hfgroup.android;

import a.a.k.n;
import a.j.a.i;
import a.j.a.s;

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

/**
 * Hosts a LoadCardFragment under a "Load Card" toolbar. The home item closes the screen.
 */
public class LoadOtherCardActivity extends n {

    public a.a.k.a_2 actionBar;

    public LoadOtherCardActivity() {
        new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.LOLLIPOP){

            Window window = this.getWindow();

            // The status bar colour below only applies while this flag is set, and both need API
            // 21.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(a.g.f.a_2.a(this, R.color.theme_color_blue_darker));

        }

        // The path must match a file under assets/fonts, or createFromAsset throws.
        Typeface robotoLight = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Light.ttf");

        setContentView(R.layout.load_card_activity);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(robotoLight);
        toolbar.setBackgroundResource(R.color.theme_color_blue);
        toolbarTitle.setText("Load Card");
        this.a(toolbar);
        actionBar = this.o();
        actionBar.c(true);
        // Empty strings and false are passed as the fragment's start arguments. Their meaning is
        // decided inside LoadCardFragment.
        LoadCardFragment cardsFragment = LoadCardFragment.newInstance("","",false);
        i fragmentManager = this.h();
        s fragmentTransaction = fragmentManager.a();
        fragmentTransaction.a(R.id.fragment_holder, cardsFragment);
        fragmentTransaction.a();


    }

    /**
     * The home item finishes this activity rather than opening a parent. Every other item goes to
     * the default handling.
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
