package com.renlelix.contacts;

import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import ke.co.hfgroup.android.R;

/**
 * Contact picker. Callers set the static flags before starting it: pickMode says which screen
 * receives the picked contact (1 M-PESA, 2 airtime, 3 funds transfer), multiSelect lets several
 * contacts be checked and returned together when the picker closes, and searchMode shows the
 * search field above the list.
 */
public class ContactsListActivity extends AppCompatActivity {

    public static int pickMode = 3;
    public static boolean multiSelect = false;
    public static boolean searchMode = false;

    public ContactsListFragment fragment;
    public ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_list_activity);

        Typeface lightFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView pageTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        pageTitle.setTypeface(lightFont);
        pageTitle.setText(multiSelect ? "Select Contacts" : "Select Contact");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        fragment = new ContactsListFragment();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_holder, fragment);
        transaction.commit();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                close();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        close();
    }

    /**
     * In multiSelect mode the checked contacts are handed back as the picker closes.
     */
    public final void close() {
        if (multiSelect && fragment != null) {
            fragment.deliverChecked();
        }
        finish();
    }
}
