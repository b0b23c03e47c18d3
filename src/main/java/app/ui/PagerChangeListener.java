/*
 * Keeps the UserRecipientsActivity's tab strip in step with its ViewPager: when a page is selected
 * it announces that page's tab title for accessibility and then restyles the tabs for that
 * position, while scroll callbacks do nothing.
 */
package app.ui;

import android.annotation.TargetApi;
import android.os.Build;

import androidx.viewpager.widget.ViewPager;

import ke.co.hfgroup.android.UserRecipientsActivity;

public class PagerChangeListener implements ViewPager.OnPageChangeListener
{
    public final UserRecipientsActivity activity;

    public PagerChangeListener(UserRecipientsActivity userRecipientsActivity)
    {
        activity = userRecipientsActivity;
    }

    @Override
    public void onPageScrolled(int i, float f, int j)
    {
    }

    @Override
    @TargetApi(16)
    public void onPageSelected(int i)
    {
        int sdkInt = Build.VERSION.SDK_INT;
        // announceForAccessibility exists from API 16, which the TargetApi annotation marks.
        activity.slidingTabs.announceForAccessibility(UserRecipientsActivity.getTabTitleFor(activity, i));
        UserRecipientsActivity.styleTabs(activity, i);
    }

    @Override
    public void onPageScrollStateChanged(int i)
    {
    }
}
