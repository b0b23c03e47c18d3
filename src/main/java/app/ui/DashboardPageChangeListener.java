/*
 * Keeps the dashboard's two custom tab headers in step with the view pager. On each page selection
 * it announces the tab title for accessibility and restyles both headers. The scroll progress and
 * scroll state callbacks do nothing. The header views are looked up again from the tab layout on
 * every call, so the listener holds no view state beyond its activity.
 */
package app.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.core.content.ContextCompat;
import ke.co.hfgroup.android.DashboardActivity;
import ke.co.hfgroup.android.R;

public class DashboardPageChangeListener implements ViewPager.OnPageChangeListener {
    public final DashboardActivity activity;

    public DashboardPageChangeListener(DashboardActivity dashboardActivity) {
        activity = dashboardActivity;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onPageSelected(int position) {
        activity.tabLayout.announceForAccessibility(activity.getTabTitle(position));

        // Assumes the tab layout's first child is a container whose children 0 and 1 are
        // LinearLayouts, each holding a text1 title, a separator and an image_dropdown arrow; any
        // other layout fails these casts or lookups.
        LinearLayout pagerItemOne = ((LinearLayout) ((ViewGroup) activity.tabLayout.getChildAt(0)).getChildAt(0));
        LinearLayout pagerItemTab = ((LinearLayout) ((ViewGroup) activity.tabLayout.getChildAt(0)).getChildAt(1));

        TextView serviceTitle = (TextView) pagerItemOne.findViewById(R.id.text1);
        TextView accountTitle = (TextView) pagerItemTab.findViewById(R.id.text1);

        TextView serviceUnderline = (TextView) pagerItemOne.findViewById(R.id.separator);
        TextView accountUnderline = (TextView) pagerItemTab.findViewById(R.id.separator);

        ImageView serviceArrow = (ImageView) pagerItemOne.findViewById(R.id.image_dropdown);
        ImageView accountArrow = (ImageView) pagerItemTab.findViewById(R.id.image_dropdown);

        // Any nonzero position counts as the second tab: position 1 gives the second header the
        // theme colour, a visible underline and the arrow, while position 0 gives them to the
        // first header.
        if (position != 0) {
            accountTitle.setTextColor(ContextCompat.getColor(activity, R.color.theme_color_2));
            serviceTitle.setTextColor(ContextCompat.getColor(activity, R.color.title_color_1));
            accountUnderline.setVisibility(View.VISIBLE);
            serviceUnderline.setVisibility(View.INVISIBLE);

            serviceArrow.setVisibility(View.INVISIBLE);
            accountArrow.setVisibility(View.VISIBLE);
        } else {
            serviceTitle.setTextColor(ContextCompat.getColor(activity, R.color.theme_color_2));
            accountTitle.setTextColor(ContextCompat.getColor(activity, R.color.title_color_1));
            serviceUnderline.setVisibility(View.VISIBLE);
            accountUnderline.setVisibility(View.INVISIBLE);

            serviceArrow.setVisibility(View.VISIBLE);
            accountArrow.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
