/*
 * Shows a forex statement under a toolbar with a share icon. onCreate tints the status bar,
 * inflates the statements layout, sets up the action bar and adds a new StatementFragment. It then
 * points the static shareButton at this instance's share_statement view, whose taps call the
 * fragment's shareStatement. onDestroy undoes the static link only when it still belongs to this
 * instance.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.StatementFragment;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

/**
 * Forex account statement screen; its share icon hands off to the hosted StatementFragment.
 */
public class ForexStatementActivity extends AppCompatActivity {
    public ActionBar actionBar;
    public StatementFragment statementFragment;
    /**
     * Static, so it refers to the view from the latest created instance only.
     */
    public static ImageView shareButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.theme_color_blue_darker));
        }

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        // share_statement must be in this layout, or the listener setup below throws.
        setContentView(R.layout.statements_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv = (TextView) toolbar.findViewById(R.id.toolbar_title);
        tv.setTypeface(typeface);
        toolbar.setBackgroundResource(R.color.theme_color_blue);
        tv.setText("Forex Statement");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        statementFragment = new StatementFragment();
        final FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.fragment_holder, statementFragment);
        trans.commit();

        shareButton = (ImageView) findViewById(R.id.share_statement);
        // The anonymous listener keeps a reference to this activity and reads statementFragment at
        // tap time.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statementFragment.shareStatement();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears only when the static still holds this instance's view. With instances A then B,
        // shareButton is B's view, so destroying A leaves it alone. Removing the listener drops
        // the view's link to this activity before the static is nulled.
        if (shareButton != null && shareButton == findViewById(R.id.share_statement)) {
            shareButton.setOnClickListener(null);
            shareButton = null;
        }
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
