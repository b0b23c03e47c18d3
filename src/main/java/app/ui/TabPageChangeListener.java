/*
 * Recolours four views of the activity when a page is selected: the text colour of firstText and
 * thirdText, and the background of secondText and fourthText. Only selection drives this; the
 * scroll callbacks do nothing, so colours do not change during a drag.
 */
package app.ui;

import androidx.viewpager.widget.ViewPager;

import ke.co.hfgroup.android.HfActivationActivity;
import ke.co.hfgroup.android.R;

public class TabPageChangeListener implements ViewPager.OnPageChangeListener {

    public final HfActivationActivity activity;

    public TabPageChangeListener(HfActivationActivity activity) {
        this.activity =  activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 puts the first pair in theme_color_5 and the second pair in title_separator;
        // every other page swaps them, so pages 1 and up all look the same.
        if (position == 0) {
            activity.firstText.setTextColor(activity.getResources()
                    .getColor(R.color.theme_color_5));
            activity.secondText.setBackgroundColor(activity.getResources()
                    .getColor(R.color.theme_color_5));
            activity.thirdText.setTextColor(activity.getResources().getColor(R.color.title_separator));
            activity.fourthText.setBackgroundColor(activity.getResources()
                    .getColor(R.color.title_separator));
        } else {
            activity.firstText.setTextColor(activity.getResources().getColor(R.color.title_separator));
            activity.secondText.setBackgroundColor(activity.getResources().getColor(R.color.title_separator));
            activity.thirdText.setTextColor(activity.getResources()
                    .getColor(R.color.theme_color_5));
            activity.fourthText.setBackgroundColor(activity.getResources()
                    .getColor(R.color.theme_color_5));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

}
