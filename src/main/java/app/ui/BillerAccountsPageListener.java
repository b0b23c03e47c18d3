/*
 * Keeps the biller accounts activity's tab styling in step with its ViewPager by passing each
 * selected page index to the activity's static helper. Scroll and scroll-state callbacks are
 * ignored.
 */
package app.ui;

import androidx.viewpager.widget.ViewPager;

import ke.co.hfgroup.android.UserBillerAccountsActivity;

/**
 * Page change listener
 */
public class BillerAccountsPageListener implements ViewPager.OnPageChangeListener {
    public final UserBillerAccountsActivity activity;

    public BillerAccountsPageListener(UserBillerAccountsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int value) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPx) {
    }

    @Override
    public void onPageSelected(int index) {
        // The index is the newly selected page position, not a scroll offset.
        UserBillerAccountsActivity.updateTabStyles(activity, index);
    }
}
