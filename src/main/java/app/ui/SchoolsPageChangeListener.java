/*
 * Keeps the schools tab strip in step with the pager. Only page selection acts, and scroll
 * callbacks are left empty.
 */
package app.ui;

import android.annotation.TargetApi;
import android.os.Build;

import androidx.viewpager.widget.ViewPager;

import ke.co.hfgroup.android.UserSchoolsActivity;

public class SchoolsPageChangeListener implements ViewPager.OnPageChangeListener {
    public final UserSchoolsActivity activity;

    public SchoolsPageChangeListener(UserSchoolsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onPageSelected(int position) {
        // Announces the selected tab's title for accessibility, a call added in API 16, then
        // restyles the tabs for the new position.
        activity.slidingTabs.announceForAccessibility(UserSchoolsActivity.titleForTab(activity, position));
        UserSchoolsActivity.updateTabStyles(activity, position);
    }
}
