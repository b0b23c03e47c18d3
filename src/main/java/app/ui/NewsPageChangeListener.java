/*
 * On each page selection in the news pager, announces the category label for accessibility and
 * logs a view_item_list analytics event with that label as item_category. The page index must be a
 * valid index into NewsActivity.categories.
 */
package app.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import ke.co.hfgroup.android.NewsActivity;

public class NewsPageChangeListener
    implements androidx.viewpager.widget.ViewPager.OnPageChangeListener
{

    public final NewsActivity activity;

    public NewsPageChangeListener(NewsActivity newsactivity)
    {
        activity = newsactivity;
    }

    public void onPageScrollStateChanged(int i)
    {
    }

    public void onPageScrolled(int i, float f, int j)
    {
    }

    @TargetApi(16)
    public void onPageSelected(int i)
    {
        // announceForAccessibility exists only from API 16 (Jelly Bean), hence the version check
        // and @TargetApi; the analytics event is logged on every version.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            activity.tabLayout.announceForAccessibility(NewsActivity.categories.get(i).label);
        Bundle bundle = new Bundle();
        bundle.putString("item_category", NewsActivity.categories.get(i).label);
        activity.analytics.logEvent("view_item_list", bundle);
    }
}
