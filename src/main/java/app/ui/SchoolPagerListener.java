/*
 * Forwards each page selection of a ViewPager to UserSchoolsActivity.updateTabStyles with the new
 * page index; scroll progress and scroll-state changes are ignored.
 */
package app.ui;

import androidx.viewpager.widget.ViewPager;

import ke.co.hfgroup.android.UserSchoolsActivity;

public class SchoolPagerListener implements ViewPager.OnPageChangeListener {
    public final UserSchoolsActivity activity;

    public SchoolPagerListener(UserSchoolsActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {
    }


    @Override
    public void onPageSelected(int arg0) {
        // arg0 is the index of the page just selected.
        UserSchoolsActivity.updateTabStyles(activity, arg0);
    }
}
