/*
 * Hosts TagTransactionFragment under a transparent toolbar titled "Tag Transaction", and builds a
 * custom action-bar view whose done area and separator both end editing. Every exit path (the up
 * arrow, the done menu item, the custom done views and back) goes through finishEditing.
 * finishEditing reads TagTransactionFragment's static hasSelection and accountName, clears
 * hasSelection, and raises a pending flag on either TransactionDetailsFragment or
 * TransactionStatusActivity before finishing.
 */
package ke.co.hfgroup.android;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ui.AppUtils;
import app.ui.TagTransactionFragment;
import app.ui.TransactionDetailsFragment;

/**
 * Allows users to tag a selected transaction.
 */
public class TagTransactionActivity extends AppCompatActivity {

    public ActionBar actionBar;

    public View customActionView;
    public RelativeLayout doneLayout;
    public TextView titleView;
    public TextView separatorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.client_default_color_darker));
        }

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        setContentView(R.layout.edit_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(android.R.color.transparent);
        TextView titleText = toolbar.findViewById(R.id.toolbar_title);
        titleText.setTypeface(typeface);
        titleText.setText("Tag Transaction");
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        // With custom display off, the custom view set below is attached but not shown while this
        // flag stays false.
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Tag Transaction");

        // The custom view fills the action bar, and its content sits at the left and is centered
        // vertically.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

        // The view is inflated with no parent, and its size and placement come from layoutParams
        // when setCustomView attaches it.
        customActionView = getLayoutInflater().inflate(R.layout.custom_actionbar_tag_transaction, null);
        doneLayout = customActionView.findViewById(R.id.layout_done);
        titleView = customActionView.findViewById(R.id.action_bar_title);
        titleView = customActionView.findViewById(R.id.action_bar_title);
        separatorView = customActionView.findViewById(R.id.separator);

        titleView.setTypeface(typeface);

        actionBar.setCustomView(customActionView, layoutParams);

        // Records a "tag_transaction" event through AppUtils each time the screen is created.
        AppUtils.logEvent(this, "tag_transaction");

        Fragment fragment = new TagTransactionFragment();

        Bundle args = new Bundle();
        // The fragment receives an empty arguments bundle.
        fragment.setArguments(args);

        // Set the fragment in place
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_holder, fragment);
        fragmentTransaction.commit();


        // The done area and the separator both end editing the same way, through onDoneClicked.
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDoneClicked(TagTransactionActivity.this);
            }
        });

        separatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDoneClicked(TagTransactionActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishEditing runs after the default back handling, so a selection still raises its
        // pending-tag flag when the user leaves with back.
        finishEditing();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finishEditing();
            return true;
        } else if (id == R.id.action_done) {
            finishEditing();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A static entry point that the click listeners use to reach finishEditing on the given
     * activity.
     */
    public static void onDoneClicked(TagTransactionActivity activity) {
        activity.finishEditing();
    }

    public final void finishEditing() {

        // The flag is cleared before routing, so a second call in the same exit (such as back
        // followed by finish) raises no pending flag again.
        if (TagTransactionFragment.hasSelection) {

            TagTransactionFragment.hasSelection = false;

            // An accountName of "TRXDETAILS" routes the pending tag to TransactionDetailsFragment.
            // Any other value routes it to TransactionStatusActivity.
            if (TagTransactionFragment.accountName.equals("TRXDETAILS")) {
                TransactionDetailsFragment.pendingTag = true;
            } else {
                TransactionStatusActivity.pendingTagRefresh = true;
            }

        }

        finish();
        return;
    }
}
