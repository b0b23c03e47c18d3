package app.ui;

import android.annotation.TargetApi;

import androidx.viewpager.widget.ViewPager;

import ke.co.hfgroup.android.UserBillerAccountsActivity;

public class PageChangeAnnouncer implements ViewPager.j {
    public final UserBillerAccountsActivity activity;

    public PageChangeAnnouncer(UserBillerAccountsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void a(int state) {
    }

    @Override
    @TargetApi(16)
    public void b(int position) {
        // Announces the description for position to accessibility services, then updates the
        // activity; announceForAccessibility exists from API 16, matching the annotation.
        activity.tabLayout.announceForAccessibility(UserBillerAccountsActivity.tabTitle(activity, position));
        UserBillerAccountsActivity.updateTabStyles(activity, position);
    }
}
