/*
 * Links the activity's ViewPager to its tabs by forwarding each selected page index to the static
 * changeTab.
 */
package app.ui;

import androidx.viewpager.widget.ViewPager;

import ke.co.hfgroup.android.HFCSchoolFeesUserRecipientsActivity;

public class SchoolFeesPageListener implements ViewPager.OnPageChangeListener {
    public final HFCSchoolFeesUserRecipientsActivity activity;

    public SchoolFeesPageListener(HFCSchoolFeesUserRecipientsActivity activity) {
        this.activity = activity;
    }

    /**
     * Scroll progress is ignored, so the tab changes only once a page is selected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        HFCSchoolFeesUserRecipientsActivity.changeTab(this.activity, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
