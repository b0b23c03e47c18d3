/*
 * Calls AirtimeFragment.submitOrAuthenticate for the owner, then re-enables every view under its
 * topContainer. It then hides AirtimeActivity.confirmScreen and removes the given view from it.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.AirtimeActivity;

public class DismissViewClickListener implements View.OnClickListener {
    public final AirtimeFragment owner;
    public final View view;

    public DismissViewClickListener(AirtimeFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        AirtimeFragment.submitOrAuthenticate(owner);

        // Enable views
        AppUtils.setViewEnabledRecursive(owner.topContainer, true);
        AirtimeActivity.confirmScreen.setVisibility(View.GONE);
        AirtimeActivity.confirmScreen.removeView(view);
    }
}
