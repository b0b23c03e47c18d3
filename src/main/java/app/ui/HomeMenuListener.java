package app.ui;

import android.view.View;

import ke.co.hfgroup.android.HomeActivity;

public class HomeMenuListener implements View.OnClickListener {
    public final HomeFragment owner;

    public HomeMenuListener(HomeFragment owner) {
        this.owner = owner;
    }

    /**
     * owner.getActivity() must be a HomeActivity, or the cast throws.
     */
    @Override
    public void onClick(View v) {
        ((HomeActivity)owner.getActivity()).openInitializeBillers();
    }
}
