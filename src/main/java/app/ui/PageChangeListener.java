/*
 * Reports each newly selected ViewPager page to HFCUserRecipientsActivity.onTabChanged; scroll
 * progress and scroll-state changes are ignored.
 */
package app.ui;

import androidx.viewpager.widget.ViewPager;

import ke.co.hfgroup.android.HFCUserRecipientsActivity;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final HFCUserRecipientsActivity activity;

    public PageChangeListener(HFCUserRecipientsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Called when a new page becomes selected, whether by swipe or by setCurrentItem, with
        // that page's index.
        HFCUserRecipientsActivity.onTabChanged(activity, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
