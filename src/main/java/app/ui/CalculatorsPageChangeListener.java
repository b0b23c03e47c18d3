/*
 * Page listener for the calculators pager: each page selection announces that tab's title for
 * accessibility and then restyles the tabs, while scroll callbacks are ignored.
 */
package app.ui;

import android.annotation.TargetApi;
import android.os.Build;

import androidx.viewpager.widget.ViewPager;

import ke.co.hfgroup.android.CalculatorsActivity;

public class CalculatorsPageChangeListener implements ViewPager.OnPageChangeListener {
    public final CalculatorsActivity activity;

    public CalculatorsPageChangeListener(CalculatorsActivity calculatorsActivity) {
        activity = calculatorsActivity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onPageSelected(int position) {
        int sdkVersion = Build.VERSION.SDK_INT;
        // announceForAccessibility exists from API 16, which the TargetApi annotation on this
        // method declares.
        activity.slidingTabs.announceForAccessibility(CalculatorsActivity.getTabTitleFor(activity, position));
        // Called with the same position as the announcement, so the tab styling follows the newly
        // selected page.
        CalculatorsActivity.updateTabStyles(activity, position);
    }
}
