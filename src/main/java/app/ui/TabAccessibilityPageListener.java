/*
 * Speaks the name of the newly selected tab of the activity's ViewPager through accessibility
 * services. The scrolling callbacks are ignored.
 */
package app.ui;

import android.annotation.TargetApi;
import android.os.Build;

import androidx.viewpager.widget.ViewPager;

import ke.co.hfgroup.android.MortgageTabbedActivity;

public class TabAccessibilityPageListener implements ViewPager.OnPageChangeListener {

    public final MortgageTabbedActivity activity;

    public TabAccessibilityPageListener(MortgageTabbedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    @TargetApi(value = 16)
    public void onPageSelected(int position) {
        int sdkVersion = Build.VERSION.SDK_INT;
        // Only page 0 announces Properties. Every other position, such as 1 or 2, announces
        // Trends.
        String title = position == 0 ? "Properties" : "Trends";
        // announceForAccessibility needs API 16, which matches the TargetApi annotation.
        this.activity.viewPager.announceForAccessibility(title);
    }
}
