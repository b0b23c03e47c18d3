/*
 * Opens the forex screen on click by casting the fragment's host activity to HomeActivity and
 * calling its openForex.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.HomeActivity;

public class HomeMenuClickListener implements View.OnClickListener {
    public final HomeFragment owner;

    public HomeMenuClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ((HomeActivity) this.owner.getActivity()).openForex();
    }
}
