/*
 * Restyles the deals tabs whenever the pager settles on a new page, by passing the activity and
 * the selected position to DealsActivity.updateTabStyles; scroll progress and scroll state changes
 * do nothing.
 */
package app.ui;

import androidx.viewpager.widget.ViewPager;

import ke.co.hfgroup.android.DealsActivity;

public class DealsPageListener implements ViewPager.OnPageChangeListener {
    public final DealsActivity activity;

    public DealsPageListener(DealsActivity dealsActivity) {
        activity = dealsActivity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        DealsActivity.updateTabStyles(activity, position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
