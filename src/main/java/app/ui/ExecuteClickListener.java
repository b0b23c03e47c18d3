/*
 * Click handler that asks the home fragment to open the forex account screen through the
 * fragment's own method.
 */
package app.ui;

import android.view.View;

/**
 * Open forex
 */
public class ExecuteClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    @Override
    public void onClick(View v) {
        fragment.openForexAccount();
    }

    public ExecuteClickListener(HomeFragment homefrag) {
        fragment = homefrag;
    }
}
