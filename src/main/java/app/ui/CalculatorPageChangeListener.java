/*
 * Keeps the calculators screen's tab styling in step with its pager: each newly selected page
 * index is passed to updateTabStyles, while scroll progress and scroll state changes are ignored.
 */
package app.ui;

import androidx.viewpager.widget.ViewPager;

import ke.co.hfgroup.android.CalculatorsActivity;

public class CalculatorPageChangeListener implements ViewPager.OnPageChangeListener {
    public final CalculatorsActivity activity;

    public CalculatorPageChangeListener(CalculatorsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        CalculatorsActivity.updateTabStyles(activity, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
