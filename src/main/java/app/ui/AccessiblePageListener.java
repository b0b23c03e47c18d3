/*
 * Reacts to a ViewPager page change in the recipients activity. The tab layout announces the new
 * tab's title to accessibility services, then the position goes to the activity's onTabChanged.
 */
package app.ui;

import android.annotation.TargetApi;
import android.os.Build;

import androidx.viewpager.widget.ViewPager;

import ke.co.hfgroup.android.HFCUserRecipientsActivity;

public class AccessiblePageListener implements ViewPager.OnPageChangeListener {
    public final HFCUserRecipientsActivity activity;

    public AccessiblePageListener(HFCUserRecipientsActivity activity) {
        this.activity = activity;
    }

    // Called when a page is selected.
    @TargetApi(16)
    @Override
    public void onPageSelected(int position) {
        // announceForAccessibility exists only from API 16, so older devices skip the announcement
        // but still switch tabs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            activity.tabLayout.announceForAccessibility(activity.getTabTitle(position));
        }
        HFCUserRecipientsActivity.onTabChanged(activity, position);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
