/*
 * Handles HomeActivity drawer selections: it flips the item's checked mark, closes the drawer, and
 * then shows a toast chosen by the item id.
 */
package app.ui;

import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.material.navigation.NavigationView;

import ke.co.hfgroup.android.HomeActivity;
import ke.co.hfgroup.android.R;

public class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {
    public final HomeActivity homeActivity;

    public NavigationItemListener(HomeActivity activity) {
        this.homeActivity = activity;
    }

    public boolean onNavigationItemSelected(MenuItem item) {
        // This toggles rather than sets the checked state, so selecting an item that is already
        // checked unchecks it.
        item.setChecked(!item.isChecked());
        this.homeActivity.drawerLayout.closeDrawers();
        switch (item.getItemId()) {
            case R.id.nav_item_transact:
                // Only a short toast; no screen opens.
                Toast.makeText(this.homeActivity.getApplicationContext(), "Inbox Selected", Toast.LENGTH_SHORT).show();
                return true;
            // Every other item id lands here; both branches return true, so each selection is
            // reported as handled.
            default:
                Toast.makeText(this.homeActivity.getApplicationContext(), "Somethings Wrong", Toast.LENGTH_SHORT).show();
                return true;
        }
    }
}
