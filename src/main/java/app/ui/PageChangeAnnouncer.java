/*
 * Listens to the biller-accounts ViewPager. On each page selection it announces the selected tab's
 * title to accessibility services and restyles the tabs for the new position. Scroll callbacks are
 * ignored.
 */
package app.ui;

import android.annotation.TargetApi;

import androidx.viewpager.widget.ViewPager;

import ke.co.hfgroup.android.UserBillerAccountsActivity;

public class PageChangeAnnouncer implements ViewPager.OnPageChangeListener {
    public final UserBillerAccountsActivity activity;

    public PageChangeAnnouncer(UserBillerAccountsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    @TargetApi(16)
    public void onPageSelected(int position) {
        activity.tabLayout.announceForAccessibility(UserBillerAccountsActivity.tabTitle(activity, position));
        UserBillerAccountsActivity.updateTabStyles(activity, position);
    }
}
